package emo.ebeans.data;

import java.awt.Component;
import java.awt.event.KeyEvent;

/**
 * The keyboard accelerators of the menus, the base of app.system.MenuHandler. The data are the
 * accelerator bytes (/b/a0/accelerator) and the index chars (/b/a0/menuAccelerator), pairs of
 * (command id, accelerator) where an accelerator char holds the key code in its low byte and the
 * modifiers in its high byte (1 Shift, 2 Ctrl, 4 Alt). A key typed is looked up and handed to
 * handleCommand.
 * <p>
 * The accelerator bytes (my layout; the product's is not in the tree: this class defines it and
 * tools/menugen writes it from keys.tsv; little endian like menuData): byte 0 2 (the mark BarCustomData.load asks of saved data), byte 1
 * & 127 the version (0..3). From byte 2 a slot table of u16 offsets, slot s at byte 2 * s
 * (s >= 1), 0 = empty slot; the table ends at the first offset (or at the end of the data). At an
 * offset: u16 the accelerator char of the slot, then with version 0 the record, with version v
 * v u16 offsets of the records of view modes 0..v-1 (0 = the key has none in that mode; a higher
 * mode takes record 1 where v > 1, else 0, as MenuHandler.setAccelerators picks accelMode). A
 * record: [kind byte][u16 value 1]
 * [u16 value 2][u8 length n][n Latin-1 bytes of text]. Kinds as MenuHandler.handleCommand and
 * NameResolver.getDescriptionText read them (0 command: value 1 command id, value 2 menu id; 1, 2
 * description id in value 2; 5, 6, 8, 17 value 1 an id, 17 with the action name as text). The
 * default resource (entryCount * 2 zero bytes) is a table with no slots.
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
	/** Ends an editing session of the accelerators: its state bits are cleared. */
	public void clearState() {
		state = 0;
	}

	// ---- customised keys (STAND-IN: the product writes these into its accelerator data, whose
	// layout for them is not in the tree; here they are kept per encoded key (see encode, as the
	// marker bits) and per application slot 0..2 and given back by the getters below)

	/** Style bits of the encoded keys (applyMask). */
	private byte[] keyStyles;

	/** Per application slot, the enabled state of the encoded keys (enableSlot, addEntry). */
	private byte[][] keySlots;

	/** Per application slot and encoded key: {slot, flags, value, text} (addEntry). */
	private final java.util.HashMap<Integer, Object[]> keyEntries = new java.util.HashMap<Integer, Object[]>();

	/** Sets the style bits of the encoded key chosen by mask to those of bits (others stay); marks the session changed. */
	public void applyMask(int key, byte bits, byte mask) {
		if (key < 0 || key >= 2048) {
			return;
		}
		if (keyStyles == null) {
			keyStyles = new byte[2048];
		}
		keyStyles[key] = (byte) ((keyStyles[key] & ~mask) | (bits & mask));
		state |= 1;
	}

	/** The style bits of the encoded key (0 where none were set). */
	public int getKeyStyle(int key) {
		return keyStyles != null && key >= 0 && key < 2048 ? keyStyles[key] & 0xff : 0;
	}

	/** Sets the state of the encoded key in application slot (0..2), e.g. 1 to enable it there. */
	public void enableSlot(int key, int slot, int value) {
		if (key < 0 || key >= 2048 || slot < 0 || slot > 2) {
			return;
		}
		if (keySlots == null) {
			keySlots = new byte[3][2048];
		}
		keySlots[slot][key] = (byte) value;
		state |= 1;
	}

	/** The state of the encoded key in application slot (0..2) that enableSlot set (0 where none). */
	public int getSlotState(int key, int slot) {
		return keySlots != null && key >= 0 && key < 2048 && slot >= 0 && slot <= 2 ? keySlots[slot][key] : 0;
	}

	/**
	 * Binds the encoded key in application slot appSlot to an entry (slot, flags, value, text)
	 * and enables it there.
	 */
	public void addEntry(int slot, int flags, int value, String text, int appSlot, int key) {
		keyEntries.put(Integer.valueOf(appSlot << 16 | (key & 0xffff)), new Object[] { Integer.valueOf(slot),
				Integer.valueOf(flags), Integer.valueOf(value), text });
		enableSlot(key, appSlot, 1);
	}

	/** The entry addEntry bound to the encoded key in the application slot: {slot, flags, value, text}, or null. */
	public Object[] getEntry(int appSlot, int key) {
		return keyEntries.get(Integer.valueOf(appSlot << 16 | (key & 0xffff)));
	}

	/** Marker bits of customised entries (see encode). */
	public int[] markers;

	/** Runs the command of the accelerator at idx of the index chars; gives 1 where it was handled. */
	public abstract int handleCommand(Component comp, int id, int kind, int idx, int type, int local, int trusted);

	/** The u16 (little endian) at byte i of the accelerator bytes (0 past the end). */
	public char readValue(int i) {
		byte[] b = accelBytes;
		int n = b == null ? 0 : Math.min(accelByteCount, b.length);
		return i >= 0 && i + 1 < n ? (char) ((b[i] & 0xff) | (b[i + 1] & 0xff) << 8) : (char) 0;
	}

	/** The key of the record at idx for the kind, as the commands take it (its value 1). */
	protected Integer encodeKey(int kind, int idx) {
		return Integer.valueOf((kind << 16) | (readValue(idx + 1) & 0xffff));
	}

	/** The byte offset of slot s's data (0 = empty or no such slot). */
	private int slotOffset(int s) {
		int n = accelBytes == null ? 0 : Math.min(accelByteCount, accelBytes.length);
		int o = s >= 1 ? readValue(2 * s) : 0;
		return o != 0 && 2 * s < o && o + 7 < n ? o : 0;
	}

	/**
	 * The slot whose accelerator char is key: its number (>= 1); 0 where none has it and the key
	 * can be bound (Ctrl or Alt, or a function key), -1 where it cannot.
	 */
	public int findEntry(int key) {
		byte[] b = accelBytes;
		int n = b == null ? 0 : Math.min(accelByteCount, b.length);
		for (int s = 1, end = n; 2 * s + 1 < end; s++) {
			int o = readValue(2 * s);
			if (o == 0) {
				continue;
			}
			if (2 * s >= o) {
				break;
			}
			end = Math.min(end, o);
			if (o + 7 < n && readValue(o) == (char) key) {
				return s;
			}
		}
		return canBind(key) ? 0 : -1;
	}

	/** The byte offset of the record of slot s (its kind byte) in the view mode; 0 for none. */
	public int locateEntry(int s, int mode) {
		int o = slotOffset(s);
		int v = accelVersion;
		if (o == 0 || v == 0) {
			return o == 0 ? 0 : o + 2;
		}
		int j = readValue(o + 2 + 2 * (mode >= 0 && mode < v ? mode : v > 1 ? 1 : 0));
		return j + 5 < Math.min(accelByteCount, accelBytes.length) ? j : 0;
	}

	/**
	 * The state of accelerator slot s (a slot number findEntry gives) in the view mode: 1 where
	 * the slot holds a record for the mode, 0 where it has none or there is no such slot.
	 */
	public int getKeyState(int s, int mode) {
		return locateEntry(s, mode) != 0 ? 1 : 0;
	}

	/** The text of the record at offset j of slot s ("" for none). */
	public String readString(int s, int j) {
		byte[] b = accelBytes;
		int n = b == null ? 0 : Math.min(accelByteCount, b.length);
		if (j <= 0 || j + 5 >= n) {
			return "";
		}
		int len = b[j + 5] & 0xff;
		if (j + 6 + len > n) {
			len = n - j - 6;
		}
		return new String(b, 0, j + 6, len);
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
		// appIndex is the menu entry asking: where the key's command record of the current mode
		// runs another entry (commands that several items run with other selectors), not this one
		for (int accel : findAccelerators(commandId)) {
			int j = locateEntry(findEntry(accel), currentApp);
			if (j != 0 && (accelBytes[j] != 0 || readValue(j + 3) == (char) appIndex)) {
				return formatAccelerator((char) accel, mode);
			}
		}
		return null;
	}

	/**
	 * A key pressed in the view mode: its slot's record there goes to handleCommand; true where it
	 * was handled.
	 */
	public boolean processKey(Component comp, KeyEvent e, int mode) {
		int slot = e.getKeyCode() > 0 && e.getKeyCode() < 256 ? findEntry(toShortcutCode(e.getKeyCode(), e.getModifiers())) : -1;
		int j = slot > 0 ? locateEntry(slot, mode) : 0;
		return j != 0 && handleCommand(comp, e.getKeyCode(), mode, j, accelBytes[j], 0, 0) == 1;
	}

	/**
	 * The accelerators of a command: the pairs of the index chars whose command id is commandId
	 * (or altId where no pair has commandId). Form 5 gives the first as a KeyStroke, any other form
	 * all of them as an int[] of accelerator chars (key code in the low byte, modifiers 1 Shift,
	 * 2 Ctrl, 4 Alt in the high byte, as BaseMenuItem decodes them); null where there is none.
	 * mode, name and scope would pick another application's table; this one holds the current
	 * application's only.
	 */
	public Object lookup(int mode, int commandId, int altId, String name, int scope, int form) {
		int[] found = findAccelerators(commandId);
		if (found.length == 0 && altId != commandId) {
			found = findAccelerators(altId);
		}
		if (found.length == 0) {
			return null;
		}
		if (form == 5) {
			int mods = found[0] >> 8;
			int awt = ((mods & 1) != 0 ? java.awt.event.InputEvent.SHIFT_MASK : 0)
					| ((mods & 2) != 0 ? java.awt.event.InputEvent.CTRL_MASK : 0)
					| ((mods & 4) != 0 ? java.awt.event.InputEvent.ALT_MASK : 0);
			return javax.swing.KeyStroke.getKeyStroke(found[0] & 0xff, awt);
		}
		return found;
	}

	/** The accelerator chars of all pairs of the command id in the index chars. */
	private int[] findAccelerators(int commandId) {
		char[] c = accelChars;
		int[] all = new int[0];
		for (int i = 0; c != null && i + 1 < accelCharCount && i + 1 < c.length; i += 2) {
			if (c[i] == (char) commandId && c[i + 1] != 0) {
				all = java.util.Arrays.copyOf(all, all.length + 1);
				all[all.length - 1] = c[i + 1];
			}
		}
		return all;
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

	/**
	 * A key with AWT modifiers as an accelerator char (key code in the low byte, modifiers 1 Shift,
	 * 2 Ctrl, 4 Alt in the high byte); a plain key keeps its key code.
	 */
	public static int toShortcutCode(int keyCode, int modifiers) {
		int mods = ((modifiers & (java.awt.event.InputEvent.SHIFT_MASK | java.awt.event.InputEvent.SHIFT_DOWN_MASK)) != 0 ? 1 : 0)
				| ((modifiers & (java.awt.event.InputEvent.CTRL_MASK | java.awt.event.InputEvent.CTRL_DOWN_MASK)) != 0 ? 2 : 0)
				| ((modifiers & (java.awt.event.InputEvent.ALT_MASK | java.awt.event.InputEvent.ALT_DOWN_MASK)) != 0 ? 4 : 0);
		return (mods << 8) | (keyCode & 0xff);
	}

	/** The text of an accelerator char (lookup), "" for none. */
	public static String formatShortcut(int code) {
		String text = lookup(code);
		return text == null ? "" : text;
	}

	/** The text of an accelerator char (lookup), "" for none. */
	public static String toText(int accel) {
		return formatShortcut(accel);
	}
	/** The text of a key of the keyboard page (an accelerator char, see fromKeyEvent), e.g. "Ctrl+Shift+A". */
	public static String formatKey(int code) {
		return formatShortcut(code);
	}

	/** A key pressed on the keyboard page as the accelerator char it would be bound to (toShortcutCode). */
	public static int fromKeyEvent(int keyCode, int modifiers) {
		return toShortcutCode(keyCode, modifiers);
	}

	// ---- editing the keys (the keyboard page of the customize dialog edits a copy, NameResolver's
	// buffer, which the commit stores on the settings node and hands to the main window's table)

	/** Whether the key may be bound: it has Ctrl or Alt, or it is a function key. */
	private static boolean canBind(int accel) {
		int code = accel & 0xff;
		return (accel & 0x600) != 0 || code >= KeyEvent.VK_F1 && code <= KeyEvent.VK_F12;
	}

	/**
	 * The keys of the table (accelerator char -> the records of view modes 0..2, each
	 * [kind][u16 value 1][u16 value 2][u8 n][n bytes of text], null for none), in slot order.
	 */
	private java.util.LinkedHashMap<Integer, byte[][]> decodeKeys() {
		java.util.LinkedHashMap<Integer, byte[][]> keys = new java.util.LinkedHashMap<Integer, byte[][]>();
		int n = accelBytes == null ? 0 : Math.min(accelByteCount, accelBytes.length);
		for (int s = 1, end = n; 2 * s + 1 < end; s++) {
			int o = readValue(2 * s);
			if (o == 0) {
				continue;
			}
			if (2 * s >= o) {
				break;
			}
			end = Math.min(end, o);
			byte[][] recs = new byte[3][];
			for (int mode = 0; mode < 3; mode++) {
				int j = locateEntry(s, mode);
				if (j != 0) {
					recs[mode] = java.util.Arrays.copyOfRange(accelBytes, j, Math.min(n, j + 6 + (accelBytes[j + 5] & 0xff)));
				}
			}
			keys.put(Integer.valueOf(readValue(o)), recs);
		}
		return keys;
	}

	/**
	 * Writes the keys in the table's layout (version 3: a record per view mode) and the index
	 * chars from their command records; marks the session changed.
	 */
	private void encodeKeys(java.util.LinkedHashMap<Integer, byte[][]> keys) {
		int size = 2 + 2 * keys.size();
		for (byte[][] recs : keys.values()) {
			size += 8;
			for (byte[] rec : recs) {
				size += rec == null ? 0 : rec.length;
			}
		}
		byte[] b = new byte[size];
		b[0] = 2;
		b[1] = 3;
		java.util.LinkedHashSet<String> pairs = new java.util.LinkedHashSet<String>();
		int s = 1;
		int at = 2 + 2 * keys.size();
		for (java.util.Map.Entry<Integer, byte[][]> e : keys.entrySet()) {
			int accel = e.getKey().intValue();
			put16(b, 2 * s++, at);
			put16(b, at, accel);
			int j = at + 8;
			for (int mode = 0; mode < 3; mode++) {
				byte[] rec = e.getValue()[mode];
				if (rec != null) {
					put16(b, at + 2 + 2 * mode, j);
					System.arraycopy(rec, 0, b, j, rec.length);
					j += rec.length;
					// a command record: its pair (command id, key) in the index chars
					if (rec[0] == 0) {
						pairs.add(new String(new char[] { (char) ((rec[1] & 0xff) | (rec[2] & 0xff) << 8), (char) accel }));
					}
				}
			}
			at = j;
		}
		StringBuilder index = new StringBuilder();
		for (String pair : pairs) {
			index.append(pair);
		}
		accelBytes = b;
		accelByteCount = b.length;
		accelChars = index.toString().toCharArray();
		accelCharCount = accelChars.length;
		accelVersion = 3;
		state |= 1;
	}

	private static void put16(byte[] b, int i, int v) {
		b[i] = (byte) v;
		b[i + 1] = (byte) (v >> 8);
	}

	/** Whether the record is of the kind, its value 1 and (where flag >= 0) value 2, and its text (where given). */
	private static boolean matches(byte[] rec, byte kind, int code, int flag, String text) {
		return rec != null && rec[0] == kind && (char) ((rec[1] & 0xff) | (rec[2] & 0xff) << 8) == (char) code
				&& (flag < 0 || (char) ((rec[3] & 0xff) | (rec[4] & 0xff) << 8) == (char) flag)
				&& (text == null || text.equals(new String(rec, 0, 6, rec[5] & 0xff)));
	}

	/**
	 * The keys bound in the view mode to the record (kind, value 1 code, value 2 flag, text; a
	 * command: its id and its menu entry), as an int[] of accelerator chars; null where none is.
	 */
	public Object find(byte kind, int code, int flag, String text, int mode, int form) {
		int[] found = new int[0];
		for (java.util.Map.Entry<Integer, byte[][]> e : decodeKeys().entrySet()) {
			if (mode >= 0 && mode < 3 && matches(e.getValue()[mode], kind, code, flag, text)) {
				found = java.util.Arrays.copyOf(found, found.length + 1);
				found[found.length - 1] = e.getKey().intValue();
			}
		}
		return found.length == 0 ? null : found;
	}

	/**
	 * Binds the key in the view mode to the record (kind, value 1 code, value 2 flag, text), in place
	 * of what it ran there. 0: done; 3: the key cannot be bound (see findEntry).
	 */
	public int update(byte kind, int code, int flag, String text, int mode, int key) {
		if (!canBind(key) || mode < 0 || mode > 2) {
			return 3;
		}
		byte[] t = text == null ? new byte[0] : text.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
		int n = Math.min(t.length, 255);
		byte[] rec = new byte[6 + n];
		rec[0] = kind;
		rec[1] = (byte) code;
		rec[2] = (byte) (code >> 8);
		rec[3] = (byte) (flag < 0 ? 0 : flag);
		rec[4] = (byte) (flag < 0 ? 0 : flag >> 8);
		rec[5] = (byte) n;
		System.arraycopy(t, 0, rec, 6, n);
		java.util.LinkedHashMap<Integer, byte[][]> keys = decodeKeys();
		byte[][] recs = keys.get(Integer.valueOf(key));
		if (recs == null) {
			keys.put(Integer.valueOf(key), recs = new byte[3][]);
		}
		recs[mode] = rec;
		encodeKeys(keys);
		return 0;
	}

	/** Unbinds the key in the view mode. 0: done; 3: it ran nothing there. */
	public int remove(int key, int mode, int form) {
		java.util.LinkedHashMap<Integer, byte[][]> keys = decodeKeys();
		byte[][] recs = keys.get(Integer.valueOf(key));
		if (recs == null || mode < 0 || mode > 2 || recs[mode] == null) {
			return 3;
		}
		recs[mode] = null;
		if (recs[0] == null && recs[1] == null && recs[2] == null) {
			keys.remove(Integer.valueOf(key));
		}
		encodeKeys(keys);
		return 0;
	}
}
