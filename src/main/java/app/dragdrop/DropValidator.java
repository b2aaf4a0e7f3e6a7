package app.dragdrop;

import app.editor.toolstate.TextDocumentView;

/**
 * Checks of positions of a text view before something is put or selected there.
 */
public final class DropValidator {

	private DropValidator() {
	}

	/**
	 * Whether the position (with the offset added) lies in the view's text and is not in a
	 * protected part (a protected caret of the view).
	 */
	public static boolean validPosition(TextDocumentView view, long position, long offset) {
		if (view == null || view.getContext() == null) {
			return false;
		}
		long p = position + offset;
		if (p < 0 || p > view.getContext().getCellCount(0)) {
			return false;
		}
		return view.getCaret() == null || !view.getCaret().isProtected();
	}

	/** True when something may be dropped into the view (it is not read-only). */
	public static boolean canDrop(TextDocumentView view) {
		return view != null && !view.isReadOnly();
	}

	/**
	 * 0 when the text is the built-in password of the protection kind; this program has none, so
	 * every text gives -1 (the unprotect dialog then asks the document's own password).
	 */
	public static int checkPassword(String password, int kind) {
		return -1;
	}

	/** The lock mode of a range item of the user group at the index (-1: everyone, mode 0). */
	public static int modeFor(int groupIndex) {
		return groupIndex < 0 ? 0 : groupIndex + 1;
	}

	/**
	 * Gives the user or group name the editable ranges (offset pairs) in the view's document (its
	 * bookmark part, list 7): the entries of that name are replaced; mode is kept in each entry.
	 */
	public static boolean applyRanges(TextDocumentView view, String name, int[] ranges, java.util.ArrayList current, int mode) {
		if (view == null || view.getContext() == null || name == null) {
			return false;
		}
		Object part = view.getContext().getHandler(0);
		if (!(part instanceof app.text.cell.IndexContainer)) {
			return false;
		}
		java.util.ArrayList list = ((app.text.cell.IndexContainer) part).ensureItems(7);
		removeNamed(list, name);
		for (int i = 0; ranges != null && i + 1 < ranges.length; i += 2) {
			list.add(new app.text.cell.TextCell(ranges[i], ranges[i + 1], name, mode, 0L));
		}
		return true;
	}

	/** Takes the editable ranges of the user or group name out of the view's document. */
	public static boolean clearRanges(TextDocumentView view, String name) {
		if (view == null || view.getContext() == null) {
			return false;
		}
		Object part = view.getContext().getHandler(0);
		if (!(part instanceof app.text.cell.IndexContainer)) {
			return false;
		}
		java.util.ArrayList list = ((app.text.cell.IndexContainer) part).getItems(7);
		if (list != null) {
			removeNamed(list, name);
		}
		return true;
	}

	private static void removeNamed(java.util.ArrayList list, String name) {
		for (int i = list.size(); i-- > 0;) {
			Object o = list.get(i);
			if (o instanceof app.text.cell.TextCell && name.equals(((app.text.cell.TextCell) o).getText())) {
				list.remove(i);
			}
		}
	}

	// ---- The editing restriction of a text document (app.lock.ProtectionPanel)

	/** Per document: {protection type (0 none, 1 tracked changes, 2 comments, 3 forms/sections, 6 read only)}. */
	private static final java.util.Map<app.base.text.model.CalcContext, Object[]> PROTECTION = java.util.Collections
			.synchronizedMap(new java.util.WeakHashMap<app.base.text.model.CalcContext, Object[]>());

	/** The protection type of the document (0: not protected). */
	public static int getProtectionType(app.base.text.model.CalcContext context) {
		Object[] p = context == null ? null : PROTECTION.get(context);
		return p == null ? 0 : ((Integer) p[0]).intValue();
	}

	public static boolean isProtected(app.base.text.model.CalcContext context) {
		return getProtectionType(context) != 0;
	}

	/**
	 * Protects the view's document with the type (0 takes the protection off): the password (may
	 * be null) goes to the document's checker, the protected sections (type 3) are kept.
	 */
	public static void applyProtection(TextDocumentView view, int type, String password, boolean[] sections, Object extra) {
		if (view == null || view.getContext() == null) {
			return;
		}
		// type 1 records the changes as revisions: the view tracks them while it holds
		if (type == 1 || getProtectionType(view.getContext()) == 1) {
			view.getActions().setRevisionMode(view, type == 1);
		}
		if (type == 0) {
			PROTECTION.remove(view.getContext());
		} else {
			PROTECTION.put(view.getContext(), new Object[] { Integer.valueOf(type), sections == null ? null : sections.clone() });
		}
		app.data.security.core.PasswordChecker.forOwner(view.getContext()).setPassword(type == 0 ? null : password);
		view.repaint();
	}

	/** The protected sections kept with a type 3 protection, or null. */
	public static boolean[] getProtectedSections(app.base.text.model.CalcContext context) {
		Object[] p = context == null ? null : PROTECTION.get(context);
		return p == null || p[1] == null ? null : ((boolean[]) p[1]).clone();
	}

	/** The colour index of an editable range (kept in the range's cell). */
	public static int colorOf(app.text.cell.TextCell cell) {
		return cell == null ? 0 : cell.getAlignment();
	}

	private static final java.awt.Color[] RANGE_COLORS = { new java.awt.Color(255, 255, 153), new java.awt.Color(204, 255, 204),
			new java.awt.Color(204, 236, 255), new java.awt.Color(255, 204, 204), new java.awt.Color(255, 204, 255),
			new java.awt.Color(255, 230, 204), new java.awt.Color(230, 230, 230), new java.awt.Color(204, 204, 255) };

	/** The colour number of the user or group at the index (-1: everyone, colour 0); see rangeColor. */
	public static int colorForIndex(int index) {
		return index < 0 ? 0 : index + 1;
	}

	/** The colour editable ranges of the colour number are marked with (0: everyone's, grey). */
	public static java.awt.Color rangeColor(int colorNumber) {
		return colorNumber <= 0 ? new java.awt.Color(230, 230, 230) : RANGE_COLORS[(colorNumber - 1) % RANGE_COLORS.length];
	}

	/** Marks the editable ranges in the active text view (it is drawn again). */
	public static void showEditableRegions(app.system.AppSystem system) {
		TextDocumentView view = app.editor.toolstate.AppLookup.getActiveView(system);
		if (view != null) {
			view.repaint();
		}
	}
	/**
	 * Whether the count characters from start may be edited: the view is not read-only and its document not
	 * protected, or protected with tracked changes (type 1: the edits become revisions), or the characters lie in
	 * a range left editable (list 7 of the bookmark part).
	 */
	public static boolean isRangeEditable(app.editor.toolstate.TextDocumentView a0, long a1, long a2) {
		if (a0 == null || a0.isReadOnly()) {
			return false;
		}
		int type = getProtectionType(a0.getContext());
		if (type == 0 || type == 1) {
			return true;
		}
		Object part = a0.getContext().getHandler(0);
		java.util.ArrayList list = part instanceof app.text.cell.IndexContainer ? ((app.text.cell.IndexContainer) part).getItems(7) : null;
		for (int i = 0; list != null && i < list.size(); i++) {
			if (list.get(i) instanceof app.text.cell.TextCell) {
				app.text.cell.TextCell range = (app.text.cell.TextCell) list.get(i);
				if (range.getStart(a0.getContext()) <= a1 && a1 + a2 <= range.getEnd(a0.getContext())) {
					return true;
				}
			}
		}
		return false;
	}

	// Dropping into a protected text is allowed only while the document properties dialog runs
	// (FormatActionHandler.showProperties).
	private static volatile boolean allowed;

	public static void setAllowed(boolean on) {
		allowed = on;
	}

	public static boolean isAllowed() {
		return allowed;
	}
    // Members that PageController calls on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    private static final java.util.HashMap<Object, Object> KEPT_STATIC_VALUES = new java.util.HashMap<>();
    /** Marks the ranges (pairs of start, end) in the view: they become its selection ranges (markRangesLong). */
    public static Object markRanges(app.editor.toolstate.TextDocumentView a0, String a1, int[] a2, String a3) {
        long[] ranges = new long[a2 == null ? 0 : a2.length];
        for (int i = 0; i < ranges.length; i++) {
            ranges[i] = a2[i];
        }
        return markRangesLong(a0, ranges, a3);
    }
    /** The ranges (pairs of start, end) become the view's selection ranges; the colour is not painted (no highlight engine here). */
    public static Object markRangesLong(app.editor.toolstate.TextDocumentView a0, long[] a1, String a2) {
        if (a0 != null && a1 != null) {
            a0.setSelectionRanges(a1, false);
        }
        return null;
    }
    public static int matchName(String a0, int a1) {
        return keptIntOf(KEPT_STATIC_VALUES.get("matchName"));
    }
    private static int keptIntOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }
    // (end of the stand-in members)
}
