package app.dialog3;

import java.util.Vector;

import app.paste.CellRange;
import emo.ss1.Sheet;

/**
 * Change messages of a sheet command for the shared (co-)editing log: a type character at
 * TYPE_INDEX, the sheet ids, the cell rectangles and an option text. The receiving side
 * (app.door.check.RangeCommandReplay.dispatch) reads them back with decode.
 * <p>
 * Stand-in: the program's share session (network transport) is not in the tree. All record,
 * notify and log calls encode the message and keep it with its payload in a pending list
 * (takePending) for a session to send; nothing is sent anywhere.
 * Layout of a message: type char, sheet count, sheet ids, rect count, rects (startRow, startCol,
 * endRow, endCol), then the option text. Every number takes two chars (high, low 16 bits).
 */
public final class RangeCodec {

	/** Position of the type character in a message. */
	public static final int TYPE_INDEX = 0;

	private static final Vector<Object[]> pending = new Vector<Object[]>();

	private RangeCodec() {
	}

	// ---------------------------------------------------------------- encoding

	/**
	 * Builds a message. sheets: Integer, int[], Sheet, Sheet[] or Vector of those; ranges:
	 * CellRange, CellRange[], int[][] or Vector of CellRange/int[]; two Integers (row, column)
	 * stand for one cell on no named sheet.
	 */
	public static String encode(String type, Object sheets, Object ranges, Object opts) {
		int[] ids;
		int[][] rects;
		if (sheets instanceof Number && ranges instanceof Number) {
			int row = ((Number) sheets).intValue(), col = ((Number) ranges).intValue();
			ids = new int[0];
			rects = new int[][] { { row, col, row, col } };
		} else {
			ids = toIds(sheets);
			rects = toRects(ranges);
		}
		StringBuilder sb = new StringBuilder();
		sb.append(type != null && type.length() > 0 ? type.charAt(0) : '\0');
		putInt(sb, ids.length);
		for (int id : ids) {
			putInt(sb, id);
		}
		putInt(sb, rects.length);
		for (int[] r : rects) {
			for (int k = 0; k < 4; k++) {
				putInt(sb, r[k]);
			}
		}
		if (type != null && type.length() > 1) {
			// a type given with more text (e.g. a quoted sheet name) keeps that text in front of the options
			sb.append(type.substring(1));
		}
		if (opts != null) {
			sb.append(opts);
		}
		return sb.toString();
	}

	/** Reads a message back: { int[] sheets, int[][] rects, String options }. */
	public static Object[] decode(String t) {
		int[] p = { TYPE_INDEX + 1 };
		int n = getInt(t, p);
		int[] ids = new int[n];
		for (int i = 0; i < n; i++) {
			ids[i] = getInt(t, p);
		}
		int m = getInt(t, p);
		int[][] rects = new int[m][4];
		for (int i = 0; i < m; i++) {
			for (int k = 0; k < 4; k++) {
				rects[i][k] = getInt(t, p);
			}
		}
		return new Object[] { ids, rects, p[0] < t.length() ? t.substring(p[0]) : "" };
	}

	public static Object[] parse(String t) {
		return decode(t);
	}

	public static char getType(String t) {
		return t.charAt(TYPE_INDEX);
	}

	public static int[] getSheets(String t) {
		return (int[]) decode(t)[0];
	}

	public static CellRange[] getRanges(String t) {
		int[][] rects = (int[][]) decode(t)[1];
		CellRange[] ranges = new CellRange[rects.length];
		for (int i = 0; i < rects.length; i++) {
			ranges[i] = new CellRange(rects[i][0], rects[i][1], rects[i][2], rects[i][3]);
		}
		return ranges;
	}

	// ---------------------------------------------------------------- recording

	/**
	 * Keeps a message with the book it belongs to and its payload for the share session. rest
	 * holds, in this order and as far as given: sheets, ranges, option text, payload objects.
	 */
	public static void post(Object book, String type, Object... rest) {
		Object[] args = rest == null ? new Object[0] : rest;
		Object sheets = args.length > 0 ? args[0] : null;
		Object ranges = args.length > 1 ? args[1] : null;
		Object opts = args.length > 2 ? args[2] : null;
		Object[] payload = args.length > 3 ? new Object[args.length - 3] : new Object[0];
		if (args.length > 3) {
			System.arraycopy(args, 3, payload, 0, args.length - 3);
		}
		String message = encode(type, sheets, ranges, opts instanceof String ? opts : (opts != null ? String.valueOf(opts) : null));
		pending.add(new Object[] { book, message, payload.length == 1 ? payload[0] : payload });
	}

	/** Gives the kept messages ({book, message, payload} each) and empties the list. */
	public static Object[][] takePending() {
		synchronized (pending) {
			Object[][] all = pending.toArray(new Object[pending.size()][]);
			pending.clear();
			return all;
		}
	}

	public static void send(Object book, String type, Object... rest) { post(book, type, rest); }
	public static void record(Object book, String type, Object... rest) { post(book, type, rest); }
	public static void recordBefore(Object book, String type, Object... rest) { post(book, type, rest); }
	public static void recordAfter(Object book, String type, Object... rest) { post(book, type, rest); }
	public static void recordAction(Object book, String type, Object... rest) { post(book, type, rest); }
	public static void recordChange(Object book, String type, Object... rest) { post(book, type, rest); }
	public static void recordChangeWithAttr(Object book, String type, Object... rest) { post(book, type, rest); }
	public static void recordRangeChange(Object book, String type, Object... rest) { post(book, type, rest); }
	public static void recordRange(Object book, String type, Object... rest) { post(book, type, rest); }
	public static void recordRows(Object book, String type, Object... rest) { post(book, type, rest); }
	public static void recordRowsFull(Object book, String type, Object... rest) { post(book, type, rest); }
	public static void recordMove(Object book, String type, Object... rest) { post(book, type, rest); }
	public static void recordDelete(Object book, String type, Object... rest) { post(book, type, rest); }
	public static void notifyChange(Object book, String type, Object... rest) { post(book, type, rest); }
	public static void notifyBefore(Object book, String type, Object... rest) { post(book, type, rest); }
	public static void notifyAfter(Object book, String type, Object... rest) { post(book, type, rest); }
	public static void notifyApplied(Object book, String type, Object... rest) { post(book, type, rest); }
	public static void logChange(Object book, String type, Object... rest) { post(book, type, rest); }
	public static void logStyled(Object book, String type, Object... rest) { post(book, type, rest); }
	public static void logCommit(Object book, String type, Object... rest) { post(book, type, rest); }
	public static void logBegin(Object book, String type, Object... rest) { post(book, type, rest); }
	public static void logEnd(Object book, String type, Object... rest) { post(book, type, rest); }
	public static void beginAction(Object book, String type, Object... rest) { post(book, type, rest); }
	public static void commitAction(Object book, String type, Object... rest) { post(book, type, rest); }
	public static void encodeRanges(Object book, String type, Object... rest) { post(book, type, rest); }
	public static void encode(Object book, String type, Object... rest) { post(book, type, rest); }
	public static void writeRangeOp(Object book, String type, Object... rest) { post(book, type, rest); }
	public static void writeRangeRef(Object book, String type, Object... rest) { post(book, type, rest); }
	public static void storeDragInfo(Object book, String type, Object... rest) { post(book, type, rest); }
	public static void bindRanges(Object book, String type, Object... rest) { post(book, type, rest); }
	public static void appendRangeInfo(Object book, String type, Object... rest) { post(book, type, rest); }
	public static void updateRangeInfo(Object book, String type, Object... rest) { post(book, type, rest); }

	// ---------------------------------------------------------------- helpers

	private static void putInt(StringBuilder sb, int v) {
		sb.append((char) (v >>> 16)).append((char) (v & 0xFFFF));
	}

	private static int getInt(String t, int[] p) {
		if (p[0] + 1 >= t.length()) {
			p[0] = t.length();
			return 0;
		}
		int v = (t.charAt(p[0]) << 16) | t.charAt(p[0] + 1);
		p[0] += 2;
		return v;
	}

	private static int[] toIds(Object sheets) {
		if (sheets == null) {
			return new int[0];
		}
		if (sheets instanceof int[]) {
			return (int[]) sheets;
		}
		if (sheets instanceof Number) {
			return new int[] { ((Number) sheets).intValue() };
		}
		if (sheets instanceof Sheet) {
			return new int[] { ((Sheet) sheets).getIndex() };
		}
		if (sheets instanceof Object[]) {
			Object[] a = (Object[]) sheets;
			int[] ids = new int[a.length];
			for (int i = 0; i < a.length; i++) {
				int[] one = toIds(a[i]);
				ids[i] = one.length > 0 ? one[0] : -1;
			}
			return ids;
		}
		if (sheets instanceof Vector) {
			return toIds(((Vector<?>) sheets).toArray());
		}
		return new int[0];
	}

	private static int[][] toRects(Object ranges) {
		if (ranges == null) {
			return new int[0][];
		}
		if (ranges instanceof int[][]) {
			return (int[][]) ranges;
		}
		if (ranges instanceof int[]) {
			int[] r = (int[]) ranges;
			return r.length >= 4 ? new int[][] { { r[0], r[1], r[2], r[3] } } : new int[0][];
		}
		if (ranges instanceof CellRange) {
			CellRange r = (CellRange) ranges;
			return new int[][] { { r.getStartRow(), r.getStartColumn(), r.getEndRow(), r.getEndColumn() } };
		}
		if (ranges instanceof Object[] || ranges instanceof Vector) {
			Object[] a = ranges instanceof Vector ? ((Vector<?>) ranges).toArray() : (Object[]) ranges;
			Vector<int[]> all = new Vector<int[]>();
			for (Object o : a) {
				for (int[] r : toRects(o)) {
					all.add(r);
				}
			}
			return all.toArray(new int[all.size()][]);
		}
		return new int[0][];
	}
}
