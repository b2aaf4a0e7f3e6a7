package app.dragdrop;

import app.editor.toolstate.DocumentView2;

/**
 * Finds the standard paper of a size for a text view (the paper list of the page setup).
 * The paper list: 0 custom, 1 Letter, 2 A4, 3 A5, 4 B5 (JIS); sizes in points, either way round.
 */
public class ItemUtil {

	private static final double[][] PAPERS = { { 612.0, 792.0 }, { 595.35, 842.0 }, { 419.6, 595.35 },
			{ 515.95, 728.6 } };

	private final DocumentView2 view;
	private final Object source;

	public ItemUtil(DocumentView2 view, Object source) {
		this.view = view;
		this.source = source;
	}

	/** The place of the paper of width x height in the paper list above (from 0), -1 for none. */
	public int findPaperSize(double width, double height) {
		for (int i = 0; i < PAPERS.length; i++) {
			double w = PAPERS[i][0], h = PAPERS[i][1];
			if ((Math.abs(w - width) < 1 && Math.abs(h - height) < 1)
					|| (Math.abs(h - width) < 1 && Math.abs(w - height) < 1)) {
				return i;
			}
		}
		return -1;
	}

	/** The paper index of the page setup for a place found by findPaperSize (0: custom). */
	public int getPaperIndex(int found) {
		return found < 0 ? 0 : found + 1;
	}

    /** The grid settings the grid dialog opens with: what the view's grid command last applied, else none. */
    public static java.util.List getGridItems(DocumentView2 view) {
        Object v = view == null ? null : view.getCommands().getApplied("grid");
        return v instanceof java.util.List ? (java.util.List) v : new java.util.Vector();
    }
}
