package qlc.qsm.util;

/**
 * <P>Represents the major, minor and build version number of the component,
 * with an optional extension.</P>
 *
 */
public final class Version implements Comparable
{
    private int major;
    private int minor;
    private int build;
    
    /** Extension for the build version, or <code>null</code> if there is none. */
    private String extension;
  
    /**
     * @param major	Major Version number.
     * @param minor	Minor Version number
     * @param build	Build number of the version.
     * @param extension Extension for the build version.
     */
    public Version (int major, int minor, int build, String extension) {
	this.major = major;
	this.minor = minor;
	this.build = build;
	this.extension = extension;
    }
    
    public Version (int major, int minor, int build) {
	this (major, minor, build, null);
    }
  
    
    public int getMajor() { return (major); }
    
    public int getMinor() { return (minor); }
    
    public int getBuild() { return (build); }
    
    public String getExtension() { return (extension); }
    
    public boolean equals (Object version) {
	if (!(version instanceof Version))
	    return (false);
	
	Version o = (Version) version;
	
	return ((0 == compareTo (o)) ? (areExtensionsEqual (extension,
							   o.getExtension())) : (false));
    }
	
    
    public int hashCode() {
	return java.util.Objects.hash (major, minor, build, extension);
    }
	
    public int compareTo (Object version) {
	Version o = (Version) version;
	
	/* The major version numbers differ */
	if (major != o.getMajor()) {
	    return ((major > o.getMajor()) ? (1) : (-1));
	}
	
	/* Major is same, check on minor */
	if (minor != o.getMinor()) {
	    return ((minor > o.getMinor()) ? (1) : (-1));
	}
	
	/* Major and Minor are same, check on build */
	if (build != o.getBuild()) {
	    return ((build > o.getBuild()) ? 1 : (-1));
	}
	
	/* All is simply equal... */
	return (0);
    }
    
    private boolean areExtensionsEqual (String str1, String str2) {
	if ((str1 == null) && (str2 == null))
	    return (true);
	if (((str1 == null) && (str2 != null)) 
	    || 
	    ((str1 != null) && (str2 == null)))
	{
	    return (false);
	}
	    
	return (str1.equals (str2));
    }
    
    public String toString() {
        String strBuild = "";
        if (build < 10) strBuild = "0"+build;
        else strBuild = ""+build;
	return major + "." + minor + "." + strBuild +
	    ((extension == null) ? ("") : (extension));
    }

}
