/*
 * Finds plug-in services in the JAR files of one directory and keeps them in a map keyed by name.
 * getInstance builds the single instance on its first call and runs initialise. That lists the
 * JARs, reads each manifest's service-class attribute, builds a URLClassLoader over the accepted
 * JARs, then creates each named class and registers those that implement PMPlus. getJars fills the
 * map from JAR URL to class name and setupClasses reads it, so that order is required. Progress
 * and failures are reported through the SocketStatusWriter instead of being thrown.
 */
package qlc.qsm.framework.plus;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import qlc.qsm.QSMConf;
import qlc.qsm.log.SocketStatusWriter;

public class PlusServiceManager 
{
	private static String jarDirectory =       decrypt("");
	private static String servicesAttributeName = decrypt("");
	/**
	 * Created on first use inside the synchronized getInstance and never reset afterwards.
	 */
	private static PlusServiceManager instance = null; 
	/**
	 * Static and set by setupClassLoader; setupClasses loads every service class through it, so
	 * the loader must be set up first.
	 */
	private static URLClassLoader classLoader;
	/**
	 * Maps the value of PMPlus.getName to the service object.
	 */
	private HashMap services;
	/**
	 * Maps the URL of each accepted JAR to the class name taken from its manifest attribute.
	 */
	private HashMap serviceClassNames;
	private SocketStatusWriter statusWriter;
			
	private PlusServiceManager()
	{
		statusWriter = SocketStatusWriter.getInstance();
		services = new HashMap();
		serviceClassNames = new HashMap();
	}
	
	/**
	 * Synchronized so that two first callers cannot both construct and initialise an instance.
	 */
	public static synchronized PlusServiceManager getInstance()
	{
		if(instance == null){
			instance = new PlusServiceManager();
			instance.initialise();
		}
		
		return instance;
	}
	
	public Collection getPlusServices()
	{ return services.values(); }
	
	public PMPlus getPlusService(String name)
	{ return (PMPlus)services.get(name); }
	
	/**
	 * Initialise the Plus Service Manager
	 */
	private void initialise()
	{
		log( decrypt("") + QSMConf.ProductName + decrypt("") );
		URL urls[] = getJars( jarDirectory );
		setupClassLoader( urls );
		setupClasses();
	}
	
	/**
	 * Locate all the JAR files in the jarDirectory, and create URLS 
	 * for them, which will be used to initialise the URL ClassLoader
	 */
	private URL[] getJars(String jarDirectory)
	{
		File dir = new File(jarDirectory);
		// listFiles returns null when the path is not a directory or cannot be read; that case
		// yields an empty URL array below.
		File jarFiles[] = dir.listFiles(new FilenameFilter(){
			public boolean accept(File d, String filename)
			{ return filename.toLowerCase().endsWith( decrypt("") ); }

			// XORs each character with this filter's five-value key cycle; the first character is always decoded
			private String decrypt(String str)
			{
				char[] buf = str.toCharArray();
				int len = buf.length;
				int i = 0;
				do{
					int key;
					switch(i % 5){
						case 0: key = 34; break;
						case 1: key = 124; break;
						case 2: key = 69; break;
						case 3: key = 89; break;
						default: key = 45; break;
					}
					buf[i] = (char)(buf[i] ^ key);
					i++;
				} while(i < len);
				return new String(buf);
			}
		});
		
		URL urls[];
			
		if(jarFiles == null)
			urls = new URL[0];
		else{
			ArrayList tmpUrls = new ArrayList();
			
			for(int j=0; j<jarFiles.length; j++){
				try{
					System.out.println( decrypt("") + jarFiles[j].getName());					
				
					JarFile jarfile = new JarFile( jarFiles[j] );
					Manifest manifest = jarfile.getManifest();
					String serviceClassname;
					
					// A JAR without a manifest, or without the attribute, is skipped: it gets no
					// class-name entry and no URL, so the class loader never sees it.
					if(manifest == null){
						log(decrypt("") +
						           jarFiles[j].getName());
						jarfile.close();
						continue;
					}
					else{
						Attributes attrs = manifest.getMainAttributes();
						jarfile.close();
						serviceClassname = attrs.getValue(
							new Attributes.Name( servicesAttributeName ) );
						if(serviceClassname == null){
							log( decrypt("") +
							           servicesAttributeName +
							           decrypt("") +
							           jarFiles[j] );	
							continue;	
						}
						else
							serviceClassNames.put( jarFiles[j].toURL(), serviceClassname );						
					}
					
					tmpUrls.add( jarFiles[j].toURL() );
				}
				catch (IOException ioe){
					// A JAR that cannot be read is logged and skipped, and the loop goes on with
					// the remaining files.
					log(decrypt("") +
					           ioe.getMessage());
				}
			}
			
			urls=new URL[tmpUrls.size()];
			
			for(int i=0, m=tmpUrls.size(); i<m; i++)
				urls[i]	= (URL)tmpUrls.get(i);					
		}
		
		return urls;
	}

	
	private void setupClassLoader(URL[] urls)
	{		
		classLoader = URLClassLoader.newInstance( urls );
		// Also made the current thread's context loader, so later lookups on this thread can reach
		// classes in the plug-in JARs.
		Thread.currentThread().setContextClassLoader( classLoader );
			
		urls = classLoader.getURLs();
		
		for(int i=0; i < urls.length; i++){
		}
	}

	private void setupClasses()
	{	
		Object o;
		
		for(Iterator i=serviceClassNames.values().iterator();
		      i.hasNext(); ){
			String plusService=null;
			
			try{
				plusService = (String)i.next();
				// Any failure to load or instantiate, such as a class that is not found or one
				// without an accessible no-argument constructor, reaches the catch below and only
				// skips this entry.
				o = classLoader.loadClass( plusService ).newInstance();
				
				if(!(o instanceof PMPlus))
					log(plusService + decrypt(""));
				else{
					String name = ((PMPlus)o).getName();
					
					// When two classes report the same name, the first one registered is kept and
					// the later one is logged and dropped; HashMap iteration order decides which
					// comes first.
					if(services.containsKey(name)){
						log(decrypt("") + 
						    name);
						continue;
					}

					services.put(name, o );
						
					log(decrypt("") + 
						           ((PMPlus)o).getFullName() +
					               " " + ((PMPlus)o).getVersion());
					
					new String(decrypt("") +
					                         ((PMPlus)o).getFullName() +
					                         " " + ((PMPlus)o).getVersion() );						
				}
			
			}
			catch(Exception e){
				log(decrypt("") + plusService);
				continue;
			}
		}
	}
	
	
	/**
	 * All status output goes through the shared SocketStatusWriter obtained in the constructor.
	 */
	private void log(String msg)
	{
		statusWriter.show(msg);			
    }

	// XORs each character with a five-value key cycle; the first character is always decoded
	private static String decrypt(String str)
	{
		char[] buf = str.toCharArray();
		int len = buf.length;
		int i = 0;
		do{
			int key;
			switch(i % 5){
				case 0: key = 22; break;
				case 1: key = 118; break;
				case 2: key = 83; break;
				case 3: key = 42; break;
				default: key = 11; break;
			}
			buf[i] = (char)(buf[i] ^ key);
			i++;
		} while(i < len);
		return new String(buf);
	}
	
}
