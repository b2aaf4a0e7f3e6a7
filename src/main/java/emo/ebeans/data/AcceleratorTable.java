package emo.ebeans.data;

import java.awt.Component;
import java.awt.event.KeyEvent;

/**
 * The keyboard accelerators of the menus, the base of app.system.MenuHandler. The data are the
 * accelerator bytes (two bytes per menu entry; byte 1 & 127 is the table's version) and the index
 * chars, pairs of (command id, accelerator) where an accelerator char holds the key code in its low
 * byte and the modifiers in its high byte (1 Shift, 2 Ctrl, 4 Alt). A key typed is looked up and
 * handed to handleCommand.
 */
public abstract class AcceleratorTable {
	/** The number of menu entries the accelerator bytes cover. */
	public static int entryCount = 4096;

	public byte[] accelBytes;
	public char[] accelChars;
	protected int accelByteCount;
	protected int accelCharCount;
	protected int accelVersion;
	protected int accelMode;
	/** Nonzero while a command runs (keys are not handled then). */
	protected int busy;
	/** State bits of an editing session of the accelerators (1, 2: changed; 4: store). */
	public int state;
	/** Marker bits of customised entries (see encode). */
	public int[] markers;

	/** Runs the command of the accelerator at idx of the index chars; gives 1 where it was handled. */
	public abstract int handleCommand(Component comp, int id, int kind, int idx, int type, int local, int trusted);

	/** The index char at i (0 past the end). */
	public char readValue(int i) {
		char[] c = accelChars;
		return c != null && i >= 0 && i < accelCharCount && i < c.length ? c[i] : (char) 0;
	}

	/** The key of the entry at idx for the kind, as the commands take it. */
	protected Integer encodeKey(int kind, int idx) {
		return Integer.valueOf((kind << 16) | (readValue(idx) & 0xffff));
	}

	/** The index of a key (major, minor) in the marker bits. */
	public static int encode(int major, int minor) {
		return ((major & 0x3f) << 5) | (minor & 31);
	}

	public static int toIndex(int type, int key) {
		return (type << 16) | (key & 0xffff);
	}

	/** The name of the item of the group, e.g. "12:5". */
	public static String getName(int group, int item) {
		return group + ":" + item;
	}

	public static int resolveKey(int group, int item) {
		return toIndex(group, item);
	}

	/** The position in the index chars of the pair of the command id, or -1. */
	public int getKeyEntry(int commandId) {
		char[] c = accelChars;
		for (int i = 0; c != null && i + 1 < accelCharCount && i + 1 < c.length; i += 2) {
			if (c[i] == (char) commandId) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The text of the accelerator of the command id (in name's table where given, else in the
	 * current one), or null where it has none.
	 */
	protected Object lookupAccelerator(int mode, int commandId, int appIndex, String name, int currentApp, int flags) {
		int i = getKeyEntry(commandId);
		return i >= 0 ? formatAccelerator(accelChars[i + 1], mode) : null;
	}

	/** The text of a key with AWT modifiers, in the form of formatAccelerator, e.g. "Ctrl+S". */
	public static String getKeyText(int keyCode, int modifiers) {
		StringBuilder b = new StringBuilder();
		if ((modifiers & (java.awt.event.InputEvent.CTRL_MASK | java.awt.event.InputEvent.CTRL_DOWN_MASK)) != 0) {
			b.append("Ctrl+");
		}
		if ((modifiers & (java.awt.event.InputEvent.ALT_MASK | java.awt.event.InputEvent.ALT_DOWN_MASK)) != 0) {
			b.append("Alt+");
		}
		if ((modifiers & (java.awt.event.InputEvent.SHIFT_MASK | java.awt.event.InputEvent.SHIFT_DOWN_MASK)) != 0) {
			b.append("Shift+");
		}
		return b.append(KeyEvent.getKeyText(keyCode)).toString();
	}

	/** The text of an accelerator char (key code in the low byte, modifiers in the high byte), e.g. "Ctrl+S"; null for 0. */
	public static String lookup(int accel) {
		if ((char) accel == 0) {
			return null;
		}
		int mods = (char) accel >> 8;
		StringBuilder b = new StringBuilder();
		if ((mods & 2) != 0) {
			b.append("Ctrl+");
		}
		if ((mods & 4) != 0) {
			b.append("Alt+");
		}
		if ((mods & 1) != 0) {
			b.append("Shift+");
		}
		return b.append(KeyEvent.getKeyText(accel & 0xff)).toString();
	}

	/** The text of an accelerator char, e.g. "Ctrl+S". */
	protected String formatAccelerator(char accel, int mode) {
		if (accel == 0) {
			return null;
		}
		int mods = accel >> 8;
		StringBuilder b = new StringBuilder();
		if ((mods & 2) != 0) {
			b.append("Ctrl+");
		}
		if ((mods & 4) != 0) {
			b.append("Alt+");
		}
		if ((mods & 1) != 0) {
			b.append("Shift+");
		}
		return b.append(KeyEvent.getKeyText(accel & 0xff)).toString();
	}
}
