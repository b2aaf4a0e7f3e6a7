package emo.enative;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Vector;

/**
 * Stand-in for the product's native library bridge (emo.enative.ENativeMethods, JNI calls into a
 * Windows DLL that is served nowhere). Each method gives the portable result where Java can give
 * one (paths, file times, printer data kept in a small byte array) and otherwise reports "not
 * available" (false, 0, null, no handle); the callers check these results before using the
 * native services (Windows clipboard formats, media devices, shell links).
 */
public final class ENativeMethods {
	/** Link registry values per application (0 spreadsheet, 1 text, 2 presentation). */
	public static final String[] SET_LINK_BY_APPLICATION = { "", "", "" };
	public static final String[] UN_LINK_BY_APPLICATION = { "", "", "" };
	public static final String[] SET_LINK_FOR_INTEGRATED_OFFICE = { "", "", "", "" };
	public static final String[] UN_LINK_FOR_INTEGRATED_OFFICE = { "", "", "", "" };
	/** Hosts of the network neighbourhood that could not be reached. */
	public static final Vector unconnectHostList = new Vector();
	/** Whether data may be copied out of the program (to the system clipboard). */
	public static boolean canCopyOut = true;

	private static int runningCount;
	private static long clipboardSequence;

	// Printer data: [0] copies (2 bytes), [2] duplex, [3] colour, [4] orientation, [5] paper index
	// (2 bytes), [7] scale (2 bytes), [9] paper width, [11] paper height (1/100 inch, 2 bytes each),
	// [13] x dpi, [15] y dpi (2 bytes each).
	private static final int DATA_LENGTH = 17;

	private ENativeMethods() {
	}

	private static int get16(byte[] data, int at) {
		return data == null || data.length < at + 2 ? 0 : ((data[at] & 0xff) << 8) | (data[at + 1] & 0xff);
	}

	private static void set16(byte[] data, int at, int value) {
		if (data != null && data.length >= at + 2) {
			data[at] = (byte) (value >> 8);
			data[at + 1] = (byte) value;
		}
	}

	// ---- printer data

	/** The settings of the printer as data the get/set methods below read and change. */
	public static byte[] getDefaultPropertiesData(String printerName) {
		byte[] data = new byte[DATA_LENGTH];
		set16(data, 0, 1);
		data[2] = 1;
		data[3] = 2;
		data[4] = 1;
		set16(data, 5, 9);
		set16(data, 7, 100);
		set16(data, 9, 827);
		set16(data, 11, 1169);
		set16(data, 13, 600);
		set16(data, 15, 600);
		return data;
	}

	public static int getCopiesFromData(byte[] data) {
		return get16(data, 0);
	}

	public static byte[] setCopiesToData(byte[] data, int copies) {
		set16(data, 0, copies);
		return data;
	}

	public static int getDuplexFromData(byte[] data) {
		return data == null || data.length < 3 ? 0 : data[2];
	}

	public static byte getColorFromData(byte[] data) {
		return data == null || data.length < 4 ? 0 : data[3];
	}

	public static int getOrientationFromData(byte[] data) {
		return data == null || data.length < 5 ? 0 : data[4];
	}

	public static byte[] setOrientationToData(byte[] data, int orientation) {
		if (data != null && data.length >= 5) {
			data[4] = (byte) orientation;
		}
		return data;
	}

	public static int getPaperIndexFromData(byte[] data) {
		return get16(data, 5);
	}

	public static int getScaleFromData(byte[] data) {
		return get16(data, 7);
	}

	public static byte[] setScaleToData(byte[] data, int scale) {
		set16(data, 7, scale);
		return data;
	}

	public static int[] getPaperSizeFromData(byte[] data) {
		return new int[] { get16(data, 9), get16(data, 11) };
	}

	public static byte[] setPaperSizeToData(byte[] data, int index, int width, int height) {
		set16(data, 5, index);
		set16(data, 9, width);
		set16(data, 11, height);
		return data;
	}

	public static int[] getDPIFromData(byte[] data) {
		return new int[] { get16(data, 13), get16(data, 15) };
	}

	public static boolean isPrinterSupportCollate(String printerName) {
		return false;
	}

	// ---- clipboard (Windows formats: not available)

	public static boolean openClipboard() {
		return false;
	}

	public static boolean emptyClipboard() {
		return false;
	}

	public static void closeClipboard() {
	}

	public static boolean clipboardHasData() {
		return false;
	}

	public static long getClipboardSequenceNumber() {
		return clipboardSequence;
	}

	public static int registerClipboardFormat(String name) {
		return 0;
	}

	public static int getClipboardFormatID(String name) {
		return 0;
	}

	public static int[] getFormats() {
		return new int[4];
	}

	public static boolean setDataToClipboard(int format, byte[] data) {
		return false;
	}

	public static boolean setDataFromFileToClipboard(int format, String fileName) {
		return false;
	}

	public static boolean getClipboardContent(String fileName, int format) {
		return false;
	}

	public static boolean getClipboardContent(String fileName) {
		return false;
	}

	public static boolean getClipboardEMFImage(String fileName) {
		return false;
	}

	public static int createClipboardHWD() {
		return 0;
	}

	public static void createClipboardListener(int hwnd) {
	}

	public static void closeClipboardListener(int hwnd) {
	}

	public static boolean hasDropObject() {
		return false;
	}

	public static String[] getDropFileList() {
		return null;
	}

	public static boolean hasExternOleObject() {
		return false;
	}

	// ---- running instances and memory

	public static synchronized int getRuningEIOCount() {
		return runningCount;
	}

	public static synchronized void addEIORuningCount() {
		runningCount++;
	}

	public static void setEIOWorkingSetSize(int min, int max) {
	}

	public static void lockMemory() {
	}

	public static void unlockMemory() {
	}

	public static void blockNativeThread(boolean block) {
	}

	public static boolean isQuickStartRunFlagSet() {
		return false;
	}

	public static boolean writeVersionCode(String code) {
		return false;
	}

	public static void SetSnapshotEnable(boolean enable) {
	}

	public static void makeGrabTextEnable() {
	}

	public static void makeGrabTextDisable() {
	}

	public static void setDefaultLoadKeyboardLayouts() {
	}

	/** The state of the key (bit 0x80: down); -1: not available (callers then go by the key events). */
	public static int getKeyState(int key) {
		return -1;
	}

	// ---- windows, shell and links

	public static int getComponentHwnd(Component c) {
		return 0;
	}

	public static void setTopWindow(int hwnd, boolean top) {
	}

	public static void setWindowPos(String device, int x, int y, int w, int h) {
	}

	/** Runs a shell verb on a file; false where the shell is not available. */
	public static boolean shellExe(int flags, String verb, String file, String args, int show) {
		return false;
	}

	public static void shellExeSetRegVal(Object args) {
	}

	public static void sendMsgToShell(String message, String slot) {
	}

	/** The program registered for the file extension, or null. */
	public static String sendString(String extension) {
		return null;
	}

	public static void addFileToSysRecentList(String path) {
	}

	public static boolean isLinkFile(String key) {
		return false;
	}

	public static boolean isRtfLink() {
		return false;
	}

	public static boolean isRtfLinkByWp() {
		return false;
	}

	public static boolean isMSOfficeLink(int index) {
		return false;
	}

	public static boolean isMSOfficeLinkByApplication(int mode) {
		return false;
	}

	public static String getDefValFromCLD(String cld) {
		return null;
	}

	public static String getCLSIDFromFile(String path, boolean embedded) {
		return null;
	}

	public static boolean getCertInfo(String folder, String store) {
		return false;
	}

	public static Vector getPDFList() {
		return new Vector();
	}

	// ---- paths and files

	private static String home() {
		return System.getProperty("user.home");
	}

	public static String getDesktopPath() {
		File f = new File(home(), "Desktop");
		return (f.isDirectory() ? f.getPath() : home()) + File.separator;
	}

	public static String getMyDocForParsing() {
		File f = new File(home(), "Documents");
		return f.isDirectory() ? f.getPath() : home();
	}

	public static String getMyDocDisplayName() {
		return new File(getMyDocForParsing()).getName();
	}

	public static String getAllUsersCommonAppData() {
		return System.getProperty("java.io.tmpdir");
	}

	public static String getWinOsSystemPath() {
		String root = System.getenv("SystemRoot");
		return root != null ? root + File.separator + "system32" : "";
	}

	public static String getLibHome() {
		return System.getProperty("user.dir");
	}

	public static String getYOZODir() {
		return System.getProperty("user.dir");
	}

	public static String getCreateFileTemplatePath() {
		return System.getProperty("user.dir") + File.separator + "Templates";
	}

	public static String getEIOTypeFileName(int id) {
		return null;
	}

	public static String getDriveName() {
		return "";
	}

	public static boolean isPartitionAccessible(String fileName) {
		File f = new File(fileName);
		File root = f.getAbsoluteFile();
		while (root.getParentFile() != null) {
			root = root.getParentFile();
		}
		return root.exists();
	}

	/** Fills times with the creation, last write and last access times of the file (ms); false where unreadable. */
	public static boolean getFileTimeInfo(String path, long[] times) {
		try {
			BasicFileAttributes a = Files.readAttributes(new File(path).toPath(), BasicFileAttributes.class);
			if (times != null && times.length >= 3) {
				times[0] = a.creationTime().toMillis();
				times[1] = a.lastModifiedTime().toMillis();
				times[2] = a.lastAccessTime().toMillis();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static int getFileIconNum(String path) {
		return 0;
	}

	public static boolean getFileIconByIndex(String source, String name, int index, String target) {
		return false;
	}

	public static boolean createNullEmf(String source, String target) {
		return false;
	}

	public static boolean isCanDrawImageDirect() {
		return false;
	}

	public static boolean compress(String target, String source) {
		return false;
	}

	public static boolean unCompress(String source, String target) {
		return false;
	}

	// ---- network neighbourhood

	public static boolean hasNeighbor() {
		return false;
	}

	public static String getNeighborName() {
		return null;
	}

	public static void unloadneighbor() {
	}

	// ---- media devices (not available: no handle)

	public static int openSoundDev(String device, String path) {
		return 0;
	}

	public static int openVideoDev(Component window, String device, String path) {
		return 0;
	}

	public static int openFlashDev(int hwnd, int x, int y, int w, int h) {
		return 0;
	}

	public static int playSound(int handle, String device) {
		return -1;
	}

	public static int playVideo(int handle, String device, boolean loop) {
		return -1;
	}

	public static int playFlash(int handle, String path, boolean loop) {
		return -1;
	}

	public static void pause(int handle) {
	}

	public static void resume(int handle) {
	}

	public static void close(int handle) {
	}

	public static void closeFlash(int handle) {
	}
}
