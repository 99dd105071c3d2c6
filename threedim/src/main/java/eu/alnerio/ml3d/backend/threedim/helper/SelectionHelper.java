package eu.alnerio.ml3d.backend.threedim.helper;

/**
 * Takes apart selection strings of the form
 * "OperatorGraph/&lt;og node&gt;/&lt;slot&gt;/&lt;sg root&gt;/.../&lt;sg node&gt;[:appendix]".
 */
public class SelectionHelper {

	public static String getOGNodeName(String selection) {
		// Index 1 is used because index 0 is "OperatorGraph". A path with fewer parts throws
		// ArrayIndexOutOfBoundsException.
		return getSGPath(selection).split("/")[1];
	}

	public static String getOGSlotName(String selection) {
		return getSGPath(selection).split("/")[2];
	}

	/**
	 * Gets the name of the last scene graph node of the path.
	 */
	public static String getSGNodeName(String selection) {
		String path = getSGPath(selection);
		// Without a '/' the whole path is returned, since lastIndexOf gives -1.
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * Gets the path without its appendix; a path without one is returned unchanged.
	 */
	public static String getSGPath(String selection) {
		// The first ':' starts the appendix, so a ':' inside a name would cut the path there.
		int appendix = selection.indexOf(':');
		return appendix < 0 ? selection : selection.substring(0, appendix);
	}
}
