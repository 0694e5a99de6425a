package qlc.qsm.util;

import java.util.Hashtable;

/**
 * This is a tree object
 * which can be use for creating tree structure
 *
 */
public class NodeObject
{
   String name="";
   boolean selected=false;
   int nodeType=0;
   String imagePath="";
   Hashtable children=new Hashtable();
   boolean status=false;
   boolean dashBoardStatus=false;
   String parent="";
   String port="";

   public NodeObject()
   {
      
   }
   /**
    * Constructor for NodeObject.
    * @param name Name of the node
    */
   public NodeObject(String name)
   {
      this.setName(name);
   }

   /**
    * @return port
    */
   public String getPort() {
	return port;
	}
	/**
	 * @param port
	 */
	public void setPort(String port) {
		this.port = port;
	}
	
		
	/**
    * Returns the node name
    * @return String name of the node.
    * @see NodeObject#setName(String)
    */
   public String getName()
   {
      return name;
   }

   /**
    * Sets the name of the node
    * @param name  Must contain a non empty name of this node.
    * @see NodeObject#getName()
    */
   public void setName(String name)
   {
      this.name = name;
   }

   
   /**
    * Inserts a child to this NodeObject. 
    * @param name name of the child node
    * @param child actual child node
    */
   public void insertChild(String name,NodeObject child)
   {
      children.put(name.trim(),child);
   }

   /**
    * Returns child with specified name.
    * @param  name     Non null string contains name of the desired child node.
    * @return    node which corresponds to specified name.Will be null, 
    *            if no corresponding child node exists. 
    */
   public NodeObject getChild(String name)
   {
      return (NodeObject)children.get(name.trim());
   }
   /**
    * Returns the children of the current node
    * @return Hashtable List of children
    */
   public Hashtable getChildren()
   {
      return children;
   }

   /**
    * Returns no. of childrens present.
    */
   public int getChildCount()
   {
      return children.size();
   }

   /**
    * Returns the NodeType
    * @return int nodetype
    */
   public int getNodeType()
   {
      return nodeType;
   }

   /**
    * Sets the Node type 
    * @param nodeType type of this node
    */
   public void setNodeType(int nodeType)
   {
      this.nodeType = nodeType;
   }

   /**
    * Returns the image path to represent this  node
    * @return Path of the image
    * @see NodeObject#setImagePath(String)
    */
   public String getImagePath()
   {
      return imagePath;
   }

   /**
    * Sets the image path of this node
    * @param path Must contain the path of this image, must be a non null string
    * @see NodeObject#getImagePath()
    */
   public void setImagePath(String path)
   {
      imagePath = path;
   }

  /**
    *Checks wheather <i>directory_name</i> exists in the subNodes or not
    *@param directory_name name of the directory to check
    *@return boolean true if it exists false otherwise
    */
   public boolean isChildExists(String directory_name)
   {
      return children.containsKey(directory_name);
   }

   /**
    * this returns the status of the Object
    * @return boolean
    */
   public boolean getStatus() {
   	return status;
   }
   /**
    * @param status
    */
   public void setStatus(boolean status) {
   	this.status = status;
   }

	/**
    * this sets the dashboard status of the Object
    * @param status
    */
   public void setDashBoardStatus(boolean status) {
   	this.dashBoardStatus = status;
   }
   /**
	 * @return returns the dashboardstaus of the Object.
	 */
	public boolean getDashBoardStatus() {
		return this.dashBoardStatus;
	}
	/**
	 * @param parent
	 */
	public void setParent(String parent) {
		this.parent= parent;
		}
	/**
	 * @return parent
	 */
	public String getParent() {
		return this.parent;
		}

	public void removeAllChild(){
		children.clear();
	}
  
}//end class
