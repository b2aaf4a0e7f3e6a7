package app.dragdrop;

import app.editor.toolstate.TextDocumentView;

/**
 * Finds the standard paper of a size for a text view (the paper list of the page setup).
 * The paper list: 0 custom, 1 Letter, 2 A4, 3 A5, 4 B5 (JIS); sizes in points, either way round.
 */
public class ItemUtil {

	private static final double[][] PAPERS = { { 612.0, 792.0 }, { 595.35, 842.0 }, { 419.6, 595.35 },
			{ 515.95, 728.6 } };

	private final TextDocumentView view;
	private final Object source;

	public ItemUtil(TextDocumentView view, Object source) {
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
    public static java.util.List getGridItems(TextDocumentView view) {
        Object v = view == null ? null : view.getCommands().getApplied("grid");
        return v instanceof java.util.List ? (java.util.List) v : new java.util.Vector();
    }

	// The page settings of the text view for the page commands (FormatActionHandler). Keys of
	// DocSettings: 257 paper index (0 custom), 285 orientation, 512/513 sizes in points, 514..517
	// margins, 269 header/footer, 271/274 layout. The settings applied last are those the view's
	// format commands keep (FormatActionsHelper.applySettings, "pageSettings").

	private app.dialog.DocSettings settings;

	/** The settings of the view's current page (the view's page settings; all pages share them). */
	public void loadCurrentPage() {
		Object kept = view == null ? null : view.getActions().getApplied("pageSettings");
		if (kept instanceof app.dialog.DocSettings) {
			settings = (app.dialog.DocSettings) ((app.dialog.DocSettings) kept).clone();
		} else {
			settings = new app.dialog.DocSettings(8, 8, 4);
			loadDefaults(settings, -1, 1);
			loadDefaults(settings, -1, 11);
		}
	}

	public void loadAllPages() {
		loadCurrentPage();
	}

	public app.dialog.DocSettings getSettings() {
		if (settings == null) {
			loadCurrentPage();
		}
		return settings;
	}

	/** Puts the defaults of the group into the settings: 1 paper (A4 portrait, normal margins), 11 layout. */
	public void loadDefaults(app.dialog.DocSettings ds, int page, int group) {
		if (group == 1) {
			ds.setInt(285, 0);
			ds.setDouble(512, PAPERS[1][1]);
			ds.setDouble(513, PAPERS[1][0]);
			ds.setInt(257, getPaperIndex(1));
			ds.setDouble(514, app.sheet.util.LengthUnits.toPageUnits(2.54f));
			ds.setDouble(515, app.sheet.util.LengthUnits.toPageUnits(2.54f));
			ds.setDouble(516, app.sheet.util.LengthUnits.toPageUnits(3.18f));
			ds.setDouble(517, app.sheet.util.LengthUnits.toPageUnits(3.18f));
		} else if (group == 11) {
			ds.setInt(271, 0);
			ds.setInt(274, 0);
		}
	}

	/** The paper list (points, width and height). */
	public double[][] getPaperSizes() {
		return PAPERS;
	}

	/** The paper index of the settings' page size (0: custom); the given index when nothing is loaded. */
	public int resolvePage(int index) {
		if (settings == null) {
			return index;
		}
		return getPaperIndex(findPaperSize(settings.getDouble(512), settings.getDouble(513)));
	}

	/**
	 * The page setup dialog. STAND-IN: the text page setup dialog is not wired in this tree; the
	 * settings stay as loaded.
	 */
	public void showPageSetup(java.awt.Frame owner, boolean paperTab, boolean marginTab) {
	}

	/** Prints the view (the system print dialog, then the view's pages). */
	public void showDialog(java.awt.Frame owner) {
		if (view == null) {
			return;
		}
		java.awt.print.PrinterJob job = java.awt.print.PrinterJob.getPrinterJob();
		job.setPrintable((g, format, page) -> {
			if (page > 0) {
				return java.awt.print.Printable.NO_SUCH_PAGE;
			}
			java.awt.Graphics2D g2 = (java.awt.Graphics2D) g;
			g2.translate(format.getImageableX(), format.getImageableY());
			view.printAll(g2);
			return java.awt.print.Printable.PAGE_EXISTS;
		});
		if (job.printDialog()) {
			try {
				job.print();
			} catch (java.awt.print.PrinterException e) {
				// The printer refused the job: nothing is printed.
				app.system.MessageDialog.showMessageInDialog(null, "无法打印文档：" + e.getMessage(), "打印",
						app.system.MessageDialog.FLAG_DEFAULT);
			}
		}
	}
}
