/*
 * Connects a workbook's sheets to a page setup dialog. The sheets' PageSetup objects are read into
 * fields and written into a DocSettings under numeric keys for the dialog to show. When OK
 * arrives, the values are read back from those keys onto each PageSetup. handle routes the calls:
 * id -1 fills a tab through preparePanel, and id 7 with modId 0 applies through applyPanel. When
 * several sheets differ on a value, that value is replaced by a marker (-1, Integer.MIN_VALUE,
 * positive infinity, 1 for three-way flags, or null text); applyAttributes skips such a marker, so
 * each sheet keeps its own value. After applying, updateSheet marks the sheet changed and
 * applyToPanel refreshes the tool states.
 */
package app.sheetformat;

import app.autofill.DefinedNameManager;
import app.dialog.DocSettings;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.ui.record.macro.Highlighter; // App.style2.print is not in this tree: the macro recorder's Highlighter records the step
import app.table.layout.CellPrintLayout;

import emo.doors.event.DoorEvent;

import emo.file.print.PageSetup;
import emo.file.print.PrintManager;
import app.headerfooter.PrintSetupDialog;

import emo.file.print.UnitConverter;

import app.system.AppSystem;

import java.awt.Frame;

public class PageStyleDialog extends PrintManager {

	private IWorkbook document;
	/**
	 * Sheet indexes being edited; entry i names the sheet whose page setup is targets[i].
	 */
	private int[] indices;
	/**
	 * Page setups the dialog reads from and writes to, filled by readTargets or showFor before the
	 * dialog opens; index 0 supplies the values each tab shows.
	 */
	private PageSetup[] targets;
	/** The values the dialog shows and gives back (tabs, fields and flags by key). */
	protected DocSettings window = newSettings();

	// fields filled for tab 1
	private int orientation;
	/**
	 * Index into PageSetup's paper tables, -1 when no listed paper matches, Integer.MIN_VALUE when
	 * the targets differ.
	 */
	private int pageSizeCode;
	private double width;
	private double height;

	private double leftMargin;
	private double rightMargin;
	private double topMargin;
	private double bottomMargin;
	private double headerMargin;
	private double footerMargin;
	private double gutterMargin;
	private int layoutMode;

	// fields filled for tab 4
	private String headerText;
	private String headerTextLeft;
	private String headerTextRight;

	/**
	 * Tab 4 values from captureHeaderFooter; an int that differs between targets becomes -1.
	 */
	private int scaleMode;
	private int scalePercent;
	private int pagesAcross;
	private int pagesDown;
	/**
	 * printHeaders, frameVisible and headingsVisible are three-way: 0 off, 2 on, 1 when the
	 * targets differ, which applyAttributes leaves untouched.
	 */
	private int printHeaders;
	private int frameVisible;
	private int headingsVisible;
	private int alignX;
	private int alignY;
	private int borderStyleA;
	private int borderStyleB;
	private int wrapFlag;

	public PageStyleDialog(IWorkbook doc, int[] shts) {
		// viewOf is static because it runs inside the super call, before any field exists; window
		// is initialised after super returns, so it is ready when setup runs.
		super(null, viewOf(doc));
		setup(doc, shts);
	}

	/**
	 * Sets the initial window state and flag 17 from whether a selection exists. With no indices
	 * the system selection is used, with one index that sheet, and with several the active sheet.
	 * A missing single sheet leaves flag 17 and object 0x30c unset. With no indices the dialog
	 * edits the book's selected sheets.
	 */
	private void setup(IWorkbook document, int[] indices) {
		this.document = document;
		// A null argument falls back to the book's selected sheets, so this.indices is never null
		// after this line.
		this.indices = indices != null ? indices : document.getSelectedSheetIndexes();
		window.setObject(0x308, "设为样式(Y)...");
		window.setInt(0x11A, 0x59);
		window.setInt(0x11B, 0x64);
		window.setFlag(7, false);
		window.setFlag(8, false);
		window.setFlag(9, true);
		window.setFlag(20, true);

		// The test reads the argument, not the field, so a null argument still takes the
		// system-selection branch after the field was filled.
		if (indices == null) {
			window.setFlag(17, document.getApp().getSystem().getSelection()
					.getSelectSize() > 0);
		} else if (indices.length == 1) {
			// With a single index, flag 17 and object 0x30c come from that sheet only if it
			// exists.
			Sheet sheet = document.getSheet(indices[0]);
			if (sheet != null) {
				window.setFlag(17, !sheet.getSelectedRanges().isEmpty());
				window.setObject(0x30c, sheet);
			}
		} else {
			// With several indices, the book's active sheet stands in for the selection state.
			Sheet sheet = document.getActiveSheet();
			window.setFlag(17, !sheet.getSelectedRanges().isEmpty());
			window.setObject(0x30c, sheet);
		}
	}

	public void showDialog(Frame parent, boolean pack) {
		// Targets must be read before the dialog opens, since preparePanel and applyPanel index
		// this.targets from the first call; the pack argument is not used.
		readTargets();
		open(parent);
	}

	/** Takes the sheets' print info as the values to show and apply (PrintManager asks this for a sheet's 工作表 tab). */
	public void readTargets() {
		targets = new PageSetup[this.indices.length];
		for (int i = this.indices.length; i-- > 0;) {
			targets[i] = document.getSheet(this.indices[i])
					.getPageSetup();
		}
	}

	public void showPreview(Frame parent, boolean pack) {
		// Sets flag 0x17 from pack and then takes the normal path; showDialog ignores the false
		// passed to it.
		window.setFlag(0x17, pack);
		showDialog(parent, false);
	}

	public void showLayout(Frame parent, boolean pack) {
		window.setFlag(0x16, pack);
		showDialog(parent, false);
	}

	public void showFor(Frame parent, PageSetup target) {
		// Only targets is replaced; applyPanel still pairs this single target with indices[0] when
		// it looks up the sheet to mark.
		targets = new PageSetup[] { target };
		open(parent);
	}

	public DocSettings preparePanel(DocSettings basepane,
			int id, int tab) {
		DocSettings ret = basepane;

		switch (tab) {
		case 1:
			// The writes below read the fields, so the capture has to run first; each write
			// carries either the first target's value or a mixed marker.
			captureFirstValues();
			ret.setInt(0x11D, orientation);
			ret.setInt(0x101, pageSizeCode);
			ret.setDouble(0x200, width);
			ret.setDouble(0x201, height);
			ret.setDouble(0x202, leftMargin);
			ret.setDouble(0x203, rightMargin);
			ret.setDouble(0x204, topMargin);
			ret.setDouble(0x205, bottomMargin);
			ret.setDouble(0x206, headerMargin);
			ret.setInt(0x102, layoutMode);
			ret.setDouble(0x207, footerMargin);
			ret.setDouble(0x208, gutterMargin);
			// Key 0x103 is also written by tab 4, from the zoom that captureHeaderFooter reads
			// again.
			ret.setInt(0x103, scalePercent);
			break;

		case 4:
			captureHeaderFooter();
			// With flag 0xe set, the three text keys are left as they are; captureHeaderFooter
			// also skips reading them in that case.
			if (!ret.getFlag(0xe)) {
				ret.setObject(0x304, headerText);
				ret.setObject(0x305, headerTextLeft);
				ret.setObject(0x306, headerTextRight);
			}

			ret.setInt(0x100, scaleMode);
			ret.setInt(0x103, scalePercent);
			ret.setInt(0x104, pagesAcross);
			ret.setInt(0x105, pagesDown);

			ret.setInt(0x129, printHeaders);
			ret.setInt(0x11E, frameVisible);
			ret.setInt(0x11F, headingsVisible);
			ret.setInt(0x106, alignX);
			ret.setInt(0x107, alignY);
			// Keys and fields cross over: 0x108 gets borderStyleB (read from getHorizontalAlign)
			// and 0x109 gets borderStyleA (from getVerticalAlign), matching setHorizontalAlign and
			// setVerticalAlign in applyAttributes.
			ret.setInt(0x108, borderStyleB);
			ret.setInt(0x109, borderStyleA);
			ret.setInt(0x128, wrapFlag);
			break;

		case 0xa:
			// Tab 0xa only checks the entered title texts and reports a problem through flag 0xd
			// and int 0x11c.
			ret = validateHeaderFooter(ret);
			break;
		}
		return ret;
	}

	private DocSettings validateHeaderFooter(DocSettings basepane) {
		// Key 0x305 carries the title rows text, the first text applyAttributes passes to
		// setPrintTitles.
		String headerLeft = (String) basepane
				.getObject(0x305);

		DoorEvent range = DefinedNameManager
				.toCellRange(this.document, headerLeft);
		if (range != null
				&& range.getEndRow() - range.getStartRow() >= 0xfffff) {
			basepane.setFlag(0xd, true);
			// Code 1 reports the rows text; the early return skips the column check, so at most
			// one problem is reported.
			basepane.setInt(0x11c, 1);
			return basepane;
		}

		String headerRight = (String) basepane
				.getObject(0x306);

		range = DefinedNameManager.toCellRange(this.document,
				headerRight);
		if (range != null
				&& range.getEndColumn() - range.getStartColumn() >= 0x3fff) {
			basepane.setFlag(0xd, true);
			basepane.setInt(0x11c, 2);
		}
		return basepane;
	}

	/**
	 * The page setup dialog's calls: id -1 fills (or checks) the tab given as modId, the OK button
	 * (id 7, modId 0) applies the values to the sheets; closing the window applies nothing.
	 */
	@Override
	public DocSettings handle(DocSettings settings, int id, int modId) {
		if (id == -1) {
			// once the page tab is filled its values are saved and applied on OK (flag 2)
			if (modId == 1) {
				settings.setFlag(2, true);
			}
			return preparePanel(settings, id, modId);
		}
		return id == 7 && modId == 0 ? applyPanel(settings) : settings;
	}

	/** Shows the page setup dialog over the frame with this dialog's values; modal. */
	private void open(Frame parent) {
		new PrintSetupDialog(parent, window, this).setVisible(true);
	}

	/** The window the page setup dialog reads: the book's application and sheets. */
	private static PrintManager.View viewOf(final IWorkbook doc) {
		// The view reads the book's application system and workbook live on each call instead of
		// storing them.
		return new PrintManager.View() {
			public AppSystem getAppSystem() {
				return doc.getApp().getSystem();
			}

			public IWorkbook getWorkbook() {
				return doc;
			}

			public void prepareApply() {
				doc.getApp().stopEditing();
			}
		};
	}

	/** The values the dialog starts with: its title and the papers listed on the page tab. */
	private static DocSettings newSettings() {
		DocSettings settings = new DocSettings(48, 16, 16);
		settings.setObject(775, "页面设置");
		// Entry i of the names goes with PAPER_SIZES[i]; the code treats index i of PAPER_SIZES
		// and PAPER_CODES as the same paper.
		settings.setObject(768, PageSetup.PAPER_NAMES);
		settings.setObject(769, PageSetup.PAPER_SIZES);
		return settings;
	}

	/** Index of the paper code in PageSetup.PAPER_CODES, -1 when it is not listed. */
	private static int paperIndexOf(int code) {
		// Linear search that returns the first matching entry.
		for (int i = 0; i < PageSetup.PAPER_CODES.length; i++) {
			if (PageSetup.PAPER_CODES[i] == code) {
				return i;
			}
		}
		return -1;
	}

	/** Index of the listed paper of that size (points, either orientation, within a point), else -1. */
	private static int findPaperIndex(double width, double height) {
		for (int i = 0; i < PageSetup.PAPER_SIZES.length; i++) {
			double[] size = PageSetup.PAPER_SIZES[i];
			// Each dimension must be within 1 of the listed size, in either orientation: a listed
			// 100 × 200 matches 100.4 × 199.7 and also 199.5 × 100.2, but not 101 × 200.
			if ((Math.abs(size[0] - width) < 1 && Math.abs(size[1] - height) < 1)
					|| (Math.abs(size[1] - width) < 1 && Math.abs(size[0] - height) < 1)) {
				return i;
			}
		}
		return -1;
	}

	protected DocSettings applyPanel(DocSettings basepane) {

		// Runs from the last target down to the first; targets[i] is applied and then its sheet
		// indexes[i] is updated.
		for (int i = this.targets.length; i-- > 0;) {
			applyAttributes(this.targets[i], basepane);
			// The recording happens after the attributes are set, so it sees the new values.
			Highlighter.applyPrintInfo(this.document.getApp().getSystem(),
					null, this.targets[i]);

			// With flag 0xe set, only the PageSetup objects change; no sheet is marked and the
			// preview is not refreshed.
			if (!basepane.getFlag(0xe)) {
				updateSheet(this.document.getSheet(this.indices[i]),
						this.targets[i]);
				// The preview is refreshed once for each updated sheet, not once after the loop.
				if (SheetPrintPreview.isPreviewShowing()) {
					SheetPrintPreview.refreshPreviewState(document);
				}
			}
		}
		return basepane;
	}

	protected boolean applyAttributes(PageSetup target,
			DocSettings basepane) {
		// True when either group of values was applied; applyPanel ignores the result.
		boolean needConfirm = false;

		// Flag 2 is set by handle once tab 1 has been filled, so the page values are applied only
		// if that tab was prepared.
		if (basepane.getFlag(0x2)) {
			needConfirm = true;
			int orientation = basepane.getInt(0x11d);
			if (orientation != -1) {
				// The dialog's 0 (landscape as read by captureFirstValues) becomes page direction
				// 1, and 1 becomes 0; -1 means the targets differed.
				target.setPageDirection(orientation == 0 ? 1 : 0);
			}

			int sizeFlag = basepane.getInt(0x101);
			// 0x80000000 is Integer.MIN_VALUE, the mixed marker that captureFirstValues stores for
			// pageSizeCode.
			if (sizeFlag != 0x80000000) {
				if (PageSetup.PAPER_CODES != null) {
					// The size code is an index into PageSetup.PAPER_CODES. An index outside the
					// table stores -1.
					target.setPaperKind(
							sizeFlag >= 0 && sizeFlag < PageSetup.PAPER_CODES.length ? PageSetup.PAPER_CODES[sizeFlag]
									: -1);
				}
			}

			double value;

			value = basepane.getDouble(0x200);
			// Positive infinity is the mixed marker for every size and margin, so each target
			// keeps its own value.
			if (value != Double.POSITIVE_INFINITY) {
				target.setPaperWidth(value);
			}
			value = basepane.getDouble(0x201);
			if (value != Double.POSITIVE_INFINITY) {
				target.setPaperHeight(value);
			}
			value = basepane.getDouble(0x202);
			if (value != Double.POSITIVE_INFINITY) {
				target.setLeftMargin(value);
			}
			value = basepane.getDouble(0x203);
			if (value != Double.POSITIVE_INFINITY) {
				target.setRightMargin(value);
			}
			value = basepane.getDouble(0x204);
			if (value != Double.POSITIVE_INFINITY) {
				target.setTopMargin(value);
			}
			value = basepane.getDouble(0x205);
			if (value != Double.POSITIVE_INFINITY) {
				target.setBottomMargin(value);
			}
			value = basepane.getDouble(0x206);
			if (value != Double.POSITIVE_INFINITY) {
				target.setHeaderMargin(value);
			}

			int layout = basepane.getInt(0x102);
			if (layout != -1) {
				target.setMarginMode(layout);
			}

			value = basepane.getDouble(0x207);
			if (value != Double.POSITIVE_INFINITY) {
				// The old margin is read before setFooterMargin, so a nonzero position moves by
				// the change in margin: position 50 with margin 20 set to 30 becomes 60. A zero
				// position stays zero.
				double oldValue = target.getFooterPosition();
				if (oldValue != 0) {
					target.setFooterPosition(oldValue
							- target.getFooterMargin()
							+ value);
				}
				target.setFooterMargin(value);
			}
			value = basepane.getDouble(0x208);
			if (value != Double.POSITIVE_INFINITY) {
				// The gutter position follows the same rule as the footer position: it moves by
				// the margin change unless it is 0.
				double oldValue = target.getGutterPosition();
				if (oldValue != 0) {
					target.setGutterPosition(oldValue
							- target.getGutterMargin()
							+ value);
				}
				target.setGutterMargin(value);
			}
		}

		// Flag 6 enables the second group: print area, titles, scaling and sheet print options.
		if (basepane.getFlag(0x6)) {
			needConfirm = true;

			// Null text, which captureHeaderFooter gives for several targets, an open preview or
			// flag 0xe, leaves print area and titles untouched.
			if (basepane.getObject(0x304) != null) {
				target.setPrintArea((String) basepane
						.getObject(0x304));
				target.setPrintTitles((String) basepane
						.getObject(0x305),
						(String) basepane.getObject(0x306));
			}

			int modeFlag = basepane.getInt(0x100);
			if (modeFlag != -1) {
				// Mode 0 takes the zoom from 0x103; any other value except -1 sets the page counts
				// and derives the zoom.
				target.setFitToPage(modeFlag == 1);
				if (modeFlag == 0) {
					if (basepane.getInt(0x103) != -1) {
						target.setZoom(basepane.getInt(0x103));
					}
				} else {
					if (basepane.getInt(0x104) != -1) {
						target.setFitPagesWide(basepane.getInt(0x104));
					}
					if (basepane.getInt(0x105) != -1) {
						target.setFitPagesTall(basepane.getInt(0x105));
					}

					CellPrintLayout layout = new CellPrintLayout();
					// The scale is computed against the book's active sheet for every target and
					// truncated: a scale of 0.456 stores zoom 45.
					float scale = layout.computeScale(target,
							document.getActiveSheet());
					target.setZoom((int) (100 * scale));
				}
			}

			int printH = basepane.getInt(0x129);
			// A three-way value of 1 (mixed) is skipped; 2 turns black and white on and 0 turns it
			// off.
			if (printH != 1) {
				target.setBlackAndWhite(printH == 2);
			}
			int showFlag = basepane.getInt(0x11e);
			if (showFlag != 1) {
				// This one is inverted: 2 (gridlines shown) sets no-gridlines to false, and 0 sets
				// it to true.
				target.setNoGridlines(showFlag != 2);
			}
			showFlag = basepane.getInt(0x11f);
			if (showFlag != 1) {
				target.setPrintColumnHeadings(showFlag == 2);
			}
			int alignFlag = basepane.getInt(0x106);
			if (alignFlag != -1) {
				// Key 0x106 round-trips with alignX, which captureHeaderFooter read from
				// getCommentMode; 0x107 does the same for alignY and getErrorMode.
				target.setCommentMode(alignFlag);
			}
			alignFlag = basepane.getInt(0x107);
			if (alignFlag != -1) {
				target.setErrorMode(alignFlag);
			}
			int borderFlag = basepane.getInt(0x108);
			if (borderFlag != -1) {
				target.setHorizontalAlign(borderFlag);
			}
			borderFlag = basepane.getInt(0x109);
			if (borderFlag != -1) {
				target.setVerticalAlign(borderFlag);
			}
			int boolValue = basepane.getInt(0x128);
			if (boolValue != -1) {
				// 1 means over-then-down, 0 the other order, -1 mixed.
				target.setOverThenDown(boolValue == 1);
			}
		}
		return needConfirm;
	}

	public void updateSheet(Sheet sheet,
			PageSetup target) {
		String header = target.getPrintArea();
		// An empty print area counts the same as none.
		if (header != null && header.length() > 0) {
			sheet.setHasPrintArea(true);
		} else {
			sheet.setHasPrintArea(false);
		}

		// A linked sheet gets dirty-flag bit 0x20000000 instead of the plain dirty mark.
		if (sheet.isLinked()) {
			sheet.setDirtyFlags(0x20000000L);
		} else {
			sheet.setDirty(true);
		}

		// applyToPanel is static; it refreshes the tool states from this sheet's page setup.
		this.applyToPanel(sheet.getApp().getSystem(),
				sheet);
	}

	private void captureFirstValues() {
		int index;
		PageSetup target = this.targets[0];

		// Orientation code 0 means landscape and 1 portrait, the inverse of what applyAttributes
		// passes to setPageDirection.
		orientation = target.isLandscape() ? 0 : 1;
		width = target.getPageWidth();
		height = target.getPageHeight();

		// Local copies shadow the fields so the lookup uses swapped sizes for landscape while the
		// fields keep the page's own width and height.
		double width = this.width, height = this.height;
		if (orientation == 0) {
			width = this.height;
			height = this.width;
		}
		pageSizeCode = findPaperIndex(width, height);

		leftMargin = target.getLeftMargin();
		rightMargin = target.getRightMargin();
		topMargin = target.getTopMargin();
		bottomMargin = target.getBottomMargin();
		headerMargin = target.getHeaderMargin();
		footerMargin = target.getFooterMargin();
		gutterMargin = target.getGutterMargin();
		layoutMode = target.getMarginMode();
		scalePercent = target.getZoom();

		// values that differ between the targets are marked as mixed
		for (int i = this.targets.length; i-- > 1;) {
			target = this.targets[i];

			if (orientation != (target.isLandscape() ? 0 : 1)) {
				orientation = -1;
			}

			// Other targets are matched by their paper kind first and fall back to their size when
			// the kind is not listed.
			index = paperIndexOf(target.getPaperKind());
			width = target.getPageWidth();
			height = target.getPageHeight();
			if (index == -1) {
				index = findPaperIndex(width, height);
			}
			if (index != pageSizeCode) {
				pageSizeCode = Integer.MIN_VALUE;
			}

			if (this.width != width) {
				this.width = Double.POSITIVE_INFINITY;
			}
			if (this.height != height) {
				this.height = Double.POSITIVE_INFINITY;
			}

			if (leftMargin != target.getLeftMargin()) {
				leftMargin = Double.POSITIVE_INFINITY;
			}
			if (rightMargin != target.getRightMargin()) {
				rightMargin = Double.POSITIVE_INFINITY;
			}
			if (topMargin != target.getTopMargin()) {
				topMargin = Double.POSITIVE_INFINITY;
			}
			if (bottomMargin != target.getBottomMargin()) {
				bottomMargin = Double.POSITIVE_INFINITY;
			}
			if (headerMargin != target.getHeaderMargin()) {
				headerMargin = Double.POSITIVE_INFINITY;
			}
			if (footerMargin != target.getFooterMargin()) {
				footerMargin = Double.POSITIVE_INFINITY;
			}
			if (gutterMargin != target.getGutterMargin()) {
				gutterMargin = Double.POSITIVE_INFINITY;
			}
			if (layoutMode != target.getMarginMode()) {
				layoutMode = -1;
			}

			if (scalePercent != target.getZoom()) {
				scalePercent = -1;
			}
		}
	}

	private void captureHeaderFooter() {

		PageSetup target = this.targets[0];

		// With flag 0xe set, the text fields keep whatever they held before.
		if (!window.getFlag(0xe)) {
			// no print area (the used range) shows as an empty field, as a null would disable the print area's fields
			headerText = target.getPrintArea() == null ? "" : target.getPrintArea();
			headerTextLeft = target.getPrintTitleRows();
			headerTextRight = target.getPrintTitleColumns();
		}

		boolean value = target.isFitToPage();
		this.scaleMode = value ? 1 : 0;
		this.scalePercent = target.getZoom();
		this.pagesAcross = target.getPagesWide();
		this.pagesDown = target.getPagesTall();

		value = target.isBlackAndWhite();
		// Booleans become 2 or 0 so that 1 is free for the mixed state.
		this.printHeaders = value ? 2 : 0;
		value = !target.isNoGridlines();
		this.frameVisible = value ? 2 : 0;
		value = target.isPrintColumnHeadings();
		this.headingsVisible = value ? 2 : 0;
		this.alignX = target.getCommentMode();
		this.alignY = target.getErrorMode();
		this.borderStyleA = target.getVerticalAlign();
		this.borderStyleB = target.getHorizontalAlign();
		value = target.isOverThenDown();
		this.wrapFlag = value ? 1 : 0;

		for (int i = this.targets.length; i-- > 1;) {
			target = this.targets[i];

			// Text that differs becomes an empty string; the right-hand text is not compared,
			// since the block at the end clears all three whenever there are several targets.
			if (!window.getFlag(0xe)) {
				if (headerText != null
						&& !headerText.equals(target
								.getPrintArea())) {
					headerText = "";
				}
				if (headerTextLeft != null
						&& !headerTextLeft.equals(target
								.getPrintTitleRows())) {
					headerTextLeft = "";
				}
			}

			if (scaleMode != (target.isFitToPage() ? 1 : 0)) {
				scaleMode = -1;
			}
			if (scalePercent != target.getZoom()) {
				scalePercent = -1;
			}
			if (pagesAcross != target.getPagesWide()) {
				pagesAcross = -1;
			}
			if (pagesDown != target.getPagesTall()) {
				pagesDown = -1;
			}

			if (printHeaders != (target.isBlackAndWhite() ? 2 : 0)) {
				printHeaders = 1;
			}
			if (frameVisible != (!target.isNoGridlines() ? 2 : 0)) {
				frameVisible = 1;
			}
			if (headingsVisible != (target.isPrintColumnHeadings() ? 2
					: 0)) {
				headingsVisible = 1;
			}
			if (alignX != target.getCommentMode()) {
				alignX = -1;
			}
			if (alignY != target.getErrorMode()) {
				alignY = -1;
			}
			if (borderStyleA != target.getVerticalAlign()) {
				borderStyleA = -1;
			}
			if (borderStyleB != target.getHorizontalAlign()) {
				borderStyleB = -1;
			}
			if (wrapFlag != (target.isOverThenDown() ? 1 : 0)) {
				wrapFlag = -1;
			}
		}

		// Null text makes preparePanel write nulls, which applyAttributes treats as no change to
		// print area and titles.
		if (this.targets.length > 1
				|| SheetPrintPreview.isPreviewShowing()
				|| window.getFlag(0xe)) {
			headerText = headerTextLeft = headerTextRight = null;
		}
	}
	
	public static String formatPageUnit(int page) {
		// The count is not used; every count gets the same suffix.
		String s = " 页";
		return s;
	}

	public static void applyToPanel(AppSystem paper, Sheet sheet) {
		PageSetup target = sheet.getPageSetup();

		// In fit-to-page mode the two items show the page counts, and a count of 0 or less shows
		// the automatic text; for example, 3 shows as "3" followed by the suffix.
		if (target.isFitToPage()) {

			int value = target.getPagesWide();
			paper.getToolStates().setItemState(813, 7, 18,
					value > 0 ? value + formatPageUnit(value) : "自动");
			value = target.getPagesTall();
			paper.getToolStates().setItemState(813, 7, 19,
					value > 0 ? value + formatPageUnit(value) : "自动");
			// Item 773 is disabled while fitting to pages; otherwise it is enabled and shows the
			// zoom, for example "85%".
			paper.getToolStates().setEnabled(773, false);
		} else {
			paper.getToolStates().setItemState(813, 7, 18, "自动");
			paper.getToolStates().setItemState(813, 7, 19, "自动");
			paper.getToolStates().setEnabled(773, true);
			paper.getToolStates().setText(773,
					target.getZoom() + "%");
		}

		paper.getToolStates().setChecked(814, 21, !target.isNoGridlines());
		paper.getToolStates().setChecked(814, 22, target.isPrintColumnHeadings());

		// The two landscape and portrait items are always set opposite to each other.
		paper.getToolStates().setChecked(9, 13, target.isLandscape());
		paper.getToolStates().setChecked(9, 14, !target.isLandscape());

		boolean done = false;

		// The presets are compared with exact equality against converted values, so a margin that
		// differs only slightly matches none of them. The three presets differ in left or top
		// margin, so at most one matches.
		if (target.getLeftMargin() == UnitConverter
				.fromFloatUnits(1.91)
				&& target.getRightMargin() == UnitConverter
						.fromFloatUnits(1.91)
				&& target.getTopMargin() == UnitConverter
						.fromFloatUnits(1.78)
				&& target.getBottomMargin() == UnitConverter
						.fromFloatUnits(1.78)
				&& target.getFooterMargin() == UnitConverter
						.fromFloatUnits(0.76)
				&& target.getGutterMargin() == UnitConverter
						.fromFloatUnits(0.76)) {
			paper.getToolStates().setState(777, 11);
			done = true;
		}

		if (target.getLeftMargin() == UnitConverter
				.fromFloatUnits(2.54)
				&& target.getRightMargin() == UnitConverter
						.fromFloatUnits(2.54)
				&& target.getTopMargin() == UnitConverter
						.fromFloatUnits(2.54)
				&& target.getBottomMargin() == UnitConverter
						.fromFloatUnits(2.54)
				&& target.getFooterMargin() == UnitConverter
						.fromFloatUnits(1.27)
				&& target.getGutterMargin() == UnitConverter
						.fromFloatUnits(1.27)) {
			paper.getToolStates().setState(777, 12);
			done = true;
		}

		if (target.getLeftMargin() == UnitConverter
				.fromFloatUnits(1.91)
				&& target.getRightMargin() == UnitConverter
						.fromFloatUnits(1.91)
				&& target.getTopMargin() == UnitConverter
						.fromFloatUnits(0.64)
				&& target.getBottomMargin() == UnitConverter
						.fromFloatUnits(0.64)
				&& target.getFooterMargin() == UnitConverter
						.fromFloatUnits(0.76)
				&& target.getGutterMargin() == UnitConverter
						.fromFloatUnits(0.76)) {

			paper.getToolStates().setState(777, 23);
			done = true;
		}

		// State 3 is used when no preset matched.
		if (!done) {
			paper.getToolStates().setState(777, 3);
		}

	}

	/**
	 * For the PrintCommandHandler zoom/paper commands: the sheet's page setup was changed in place;
	 * puts it on the sheet when it is another object and draws the book's views again.
	 */
	public void applyDocumentInfo(Sheet sheet, emo.file.print.PageSetup setup) {
		// Returns without doing anything when either argument is null; otherwise it only redraws
		// the book's views if a document is attached.
		if (sheet == null || setup == null) {
			return;
		}
		if (this.document != null) {
			this.document.getViewManager().refreshAll();
		}
	}

	/** Puts back the print settings captured before a page command changed them (FormatActionHandler). */
	public void restore(Sheet sheet, emo.file.print.PrintSettings settings) {
		if (sheet != null && settings != null) {
			sheet.setPrintSettings(settings);
		}
	}
}
