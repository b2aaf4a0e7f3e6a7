package emo.enative;

import java.util.Vector;

/**
 * Stand-in for the product's native network neighbourhood (Windows network resources and shell
 * links, emo.enative.Neighborhood, served nowhere): it is never loaded, lists no resources, makes
 * no links and resolves a link file to itself.
 */
public class Neighborhood {
	private static Neighborhood instance;
	private final Vector listResources = new Vector();

	public static synchronized Neighborhood getNeighborhood() {
		if (instance == null) {
			instance = new Neighborhood();
		}
		return instance;
	}

	/** True once the neighbourhood was read (never: not available). */
	public boolean isLoad() {
		return false;
	}

	public boolean hasNetName(String name) {
		return false;
	}

	public int getNeighborNum() {
		return 0;
	}

	public int getpNeighborNetresource(int index) {
		return -1;
	}

	public String getNetResourceName(int resource) {
		return null;
	}

	public int getNetResourceDisplayType(int resource) {
		return 0;
	}

	public Vector getpListResource() {
		return listResources;
	}

	public Vector getpTempResource() {
		return new Vector();
	}

	/** The computers of the neighbourhood as list rows (none: not available). */
	public Vector getpNeighbor() {
		return new Vector();
	}

	public boolean constructTempNetresource(int index) {
		return false;
	}

	public void clearListRes() {
		listResources.clear();
	}

	public void removeListRes(int index) {
		if (index >= 0 && index < listResources.size()) {
			listResources.remove(index);
		}
	}

	/** Makes a shell link to the file (not available: false). */
	public boolean createLink(String target, String linkFile, String description) {
		return false;
	}

	/** The file a shell link points to; the path itself where it is no link. */
	public String resolveLink(String path) {
		return path;
	}
}
