package app.system;

import java.io.File;

/**
 * The directories the program uses, by index: 0 the user's documents, 4 the root of the program's
 * files, 5 the picture folder, 6 the user's data folder (holds "Temp"), 7 the install folder (holds
 * "System", "Config", "Templates"). The install folder is the system property "eio.home" where set,
 * else the working directory; the user's data folder is "eio.userdata", else ~/.eio.
 */
public final class SystemPaths {
	private static final String[] paths = new String[8];
	private static int linkFlags = -1;

	private SystemPaths() {
	}

	public static synchronized String getPath(int index) {
		if (index < 0 || index >= paths.length) {
			index = 7;
		}
		String p = paths[index];
		if (p == null) {
			String home = System.getProperty("user.home");
			switch (index) {
			case 0:
				File docs = new File(home, "Documents");
				p = docs.isDirectory() ? docs.getPath() : home;
				break;
			case 5:
				p = getPath(7) + File.separator + "Images";
				break;
			case 6:
				p = System.getProperty("eio.userdata", home + File.separator + ".eio");
				break;
			case 1:
			case 2:
			case 3:
			case 4:
			case 7:
			default:
				p = System.getProperty("eio.home", System.getProperty("user.dir"));
				break;
			}
			paths[index] = p;
		}
		return p;
	}

	/** The install folder. */
	public static String getPath() {
		return getPath(7);
	}

	public static String get(int index) {
		return getPath(index);
	}

	public static String resolve(int index) {
		return getPath(index);
	}

	public static String getDirectory(int index) {
		return getPath(index);
	}

	public static String getSystemPath(int index) {
		return getPath(index);
	}

	/** The folder at index, made if missing (used for temporary files). */
	public static String getTempDir(int index) {
		String p = getPath(index);
		new File(p).mkdirs();
		return p;
	}

	public static File getDefaultPath(int index) {
		return new File(getPath(index));
	}

	public static String getInstallDir() {
		return getPath(7);
	}

	public static String getRootPath() {
		return getPath(4) + File.separator;
	}

	/** The home of the program's install: the install folder, which holds the program's own Jre (and its plug-ins). */
	public static String getHome() {
		return getPath(7);
	}

	public static String getDesktopPath() {
		String home = System.getProperty("user.home");
		File desktop = new File(home, "Desktop");
		return desktop.isDirectory() ? desktop.getPath() : home;
	}

	/** True where the program runs from a plain Java install rather than from an installer's layout. */
	public static boolean isJavaInstall() {
		return !new File(getPath(7), "System").isDirectory();
	}

	/** True where the user may not write into the install folder. */
	public static boolean isRestrictedUse() {
		return !new File(getPath(7)).canWrite();
	}

	public static synchronized int getLinkFlags() {
		return linkFlags < 0 ? 0 : linkFlags;
	}

	public static synchronized void setLinkFlags(int flags) {
		linkFlags = flags;
	}

	/** True when no link flags were stored yet (the defaults apply). */
	public static synchronized boolean isDefaultLink() {
		return linkFlags < 0;
	}
}
