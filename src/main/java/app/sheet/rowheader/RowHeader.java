/*
 * Draws the numbered row strip beside a sheet view and turns mouse events over it into row
 * selection, row resizing, hiding and unhiding. handleMouse dispatches by event type. Mouse moves
 * call updateCursor, which hit-tests the pointer against row borders and sets mode and activeRow.
 * Press, drag and release then act on those two fields. While a resize is dragged, the drag fields
 * hold a preview that is drawn as XOR lines on the view and also read by getRowHeight, so paint
 * shows the new heights; release commits them to the workbook inside a CompoundEdit.
 */
package app.sheet.rowheader;

import app.ui.layout3.ScrollLayout;
import app.paste.ClipPasteHelper;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.editor.ExtendedAttribute;
import app.editor.toolstate.TextDocumentView;
import app.editor2.SheetView;
import app.sheet.selection.CalcSettings;
import app.editor2.SheetLayout;
import app.sheet.layout.SelectionHelper;
import app.sheet.util.ColorUtil;
import app.sheet.util.EmbedHelper;
import app.sheet.util.SheetUtil;
import app.sheet.util.LengthUnits;
import app.solid.image.CellStyle;
import app.ui.TooltipManager;
import app.ui.ThemeManager;
import app.ui.ComponentUtil2;
import app.dnd.CursorFactory;
import app.system.AppSystem;
import app.system.ActionDispatcher;
import emo.commonkit.font.ChartFont;
import emo.commonkit.font.FontDescriptor;

import emo.doors.Disposable;
import emo.doors.DocumentUnits;
import app.paste.CellRange;
import emo.doors.undo.CompoundEdit;
import shape.ops.BaseShapeMediator;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.Vector;

public class RowHeader implements Disposable {
	/**
	 * Unscaled upper bound for a dragged row height; updateFont multiplies it by the zoom into
	 * scaledBaseWidth, so zoom 1.5 gives 882.
	 */
	private final int defaultWidth = 588;
	private final int maxDigits = 2;

	/**
	 * One-pixel stroke with a one-on, one-off dash, used only for the XOR preview lines of a
	 * resize drag.
	 */
	private final BasicStroke dashStroke = new BasicStroke(1f, 0, 1, 10f,
			new float[] { 1, 1 }, 0);

	private Cursor hideRowCursor;
	private Cursor resizeRowCursor;
	private Cursor defaultCursor;
	private Cursor rtlCursor;
	/**
	 * textCache is a ring of 256 labels indexed by row % 256; cacheStart is the highest row of the
	 * window it covers, which is cacheStart-255 through cacheStart, so it starts out covering rows
	 * 0 to 255.
	 */
	private int cacheStart = 255;
	private int cacheSize = 256;

	private String[] textCache = new String[cacheSize];

	private SheetView view;

	private IWorkbook model;

	private Rectangle bounds = new Rectangle(0, 0, 0, 0);

	private boolean highlightEnabled;

	private Font font;
	private FontMetrics fontMetrics;
	private float scale;
	private final static int defaultDigitCount = 3;
	private int headerWidth;
	private int scaledBaseWidth;

	/**
	 * 0 means no action and no cursor; 1 selects rows; 2 resizes the row in activeRow; 3 is the
	 * hidden-row border; 4 is the format-brush or embed mode. updateCursor sets it, and the press,
	 * drag and release handlers branch on it.
	 */
	private int mode;
	private int activeRow = -1;

	private int pressY;
	/**
	 * -2 means the drag does not collapse any row. Otherwise rows dragTarget+1 through activeRow
	 * are being collapsed and dragTarget itself takes the height dragOffset; it is -1 when no
	 * visible row lies above.
	 */
	private int dragTarget = -2;
	private int dragOffset;
	/**
	 * dragBaseY is the top of activeRow minus one. dragHeight is the previewed height, which is
	 * zero or less when the row is being collapsed. dragOriginalHeight is the offset of the line
	 * last drawn, so the next XOR draw can erase it.
	 */
	private int dragHeight;
	private int dragBaseY;
	private int dragOriginalHeight;

	/**
	 * Either 0 or 2, matching the ScrollLayout ranges of the upper and lower pane; getSection sets
	 * it.
	 */
	private int section;

	/**
	 * Set only once a resize drag has moved inside the view; while it is true, getRowHeight and
	 * paint show the preview, and release commits only when it is set.
	 */
	private boolean dragging;

	private int digitCount = defaultDigitCount;

	/**
	 * The last row above a frozen split, which drawRow gives a black bottom border; -1 when there
	 * is none. paint recomputes it on every call.
	 */
	private int highlightRow = -1;

	public RowHeader(SheetView view) {
		// While AppSystem.exiting is set, every cursor falls back to the platform default instead
		// of a custom cursor built from the SheetLayout images.
		if (!AppSystem.exiting) {
			Toolkit tk = Toolkit.getDefaultToolkit();
			hideRowCursor = tk.createCustomCursor(
					SheetLayout.rightBorderImage, SheetLayout.hotSpot,
					"show hide row ");
			resizeRowCursor = tk.createCustomCursor(
					SheetLayout.bottomBorderImage, SheetLayout.hotSpot,
					"chage row height");
			defaultCursor = tk.createCustomCursor(
					SheetLayout.autoFillImage, SheetLayout.hotSpot, "default");
			rtlCursor  = tk.createCustomCursor(
					SheetLayout.autoFillDisabledImage, SheetLayout.hotSpot,
					"rigth to left");
		} else {
			hideRowCursor = Cursor.getDefaultCursor();
			resizeRowCursor = Cursor.getDefaultCursor();
			defaultCursor = Cursor.getDefaultCursor();
			rtlCursor = Cursor.getDefaultCursor();
		}
		// view and model must be assigned before updateFont, which reads the zoom from the view
		// and the default style from the model.
		this.view = view;
		model = this.view.getWorkbook();
		updateFont();
	}

	/**
	 * MOUSE_CLICKED goes to handleDoubleClick, which acts only when the click count is 2. Every
	 * handled type returns true, and any other event type returns false.
	 */
	public boolean handleMouse(MouseEvent e, int x, int y) {
		switch (e.getID()) {
		case MouseEvent.MOUSE_MOVED:
			return handleMouseMove(x, y);
		case MouseEvent.MOUSE_PRESSED:
			return handleMousePressed(e, x, y);
		case MouseEvent.MOUSE_DRAGGED:
			return handleMouseDrag(y);
		case MouseEvent.MOUSE_RELEASED:
			return handleMouseReleased(e);
		case MouseEvent.MOUSE_CLICKED:
			return handleDoubleClick(e, x, y);
		default:
			return false;
		}
	}

	public boolean isRowDragging() {
		// True in the selection mode 1 and the brush mode 4, and false in the resize modes 2 and
		// 3.
		return mode == 1 || mode == 4 ? true : false;
	}

	public void setBounds(int x, int y, int w, int h) {
		bounds.x = x;
		bounds.y = y;
		bounds.width = w;
		bounds.height = h;
	}

	public Rectangle getBounds() {
		return bounds;
	}

	public boolean containsPoint(int x, int y) {
		// When bit 0x100 of the view flags is set, every point counts as inside, whatever the
		// bounds.
		int flag = view.getFlags();
		if ((flag & 0x100) == 0
				&& (x < bounds.x || y < bounds.y || x >= bounds.x + bounds.width || y >= bounds.y
						+ bounds.height))
			return false;

		return true;
	}

	public void setHighlightEnabled(boolean onHighlight) {
		highlightEnabled = onHighlight;
	}

	private boolean handleDoubleClick(MouseEvent e, int x, int y) {
		// A click that arrives while button 1 is still held is swallowed.
		if ((e.getModifiersEx() & e.BUTTON1_DOWN_MASK) != 0)
				return true;
		if (e.getClickCount() == 2) {
			Sheet sheet = view.getSheet();
			Vector ranges = new Vector();
			// Double click on a hidden-row border: walk up from activeRow past the hidden run,
			// then pass rows from there through activeRow across the full width to
			// applyRowOpWithFlag with false. Release makes the same call before it gives a hidden
			// row a height. For example, if rows 4 to 6 are hidden and activeRow is 6, then
			// lastClearRow is 3 and the range is 4..6.
			if (mode == 3) {
				CompoundEdit edit = new CompoundEdit();
				int lastClearRow = activeRow;
				while (lastClearRow >= 0 && sheet.isRowHidden(lastClearRow))
					lastClearRow--;
				ranges.add(new CellRange(lastClearRow + 1, 0, activeRow, 16383));
				edit.add(model.applyRowOpWithFlag(ranges, false, true));
				edit.end();
				EmbedHelper.embedInto(edit, model, "设置行高");
			}
			// Double click on a resize border applies to every selected range when activeRow lies
			// in a selection made only of full-width rows, and to activeRow alone otherwise.
			if (mode == 2) {
				int start = findRangeStart(sheet, activeRow);
				if (start >= 0) {
					ranges = sheet.getSelectedRanges();
				} else {
					ranges.add(new CellRange(activeRow, 0, activeRow, 16383));
				}
				model.setRowHeightsFor(ranges);
			}
			view.repaint();
			// The borders may have moved, so the mode and cursor are refreshed for the same point.
			updateCursor(x, y);
		}
		return true;
	}

	/**
	 * Returns the y just below the last row of the pane that contains y: the total height of all
	 * rows at the current zoom, plus the content top, minus the pane's scroll offset. The lower
	 * pane is used when a second range exists and y lies past the split, which is moved down 5
	 * pixels for split mode bit 1.
	 */
	private int getDividerY(int y) {
		ScrollLayout sheetLayout = view.getScrollLayout();
		int separatorWidth = view.getSheet().getRowsHeight(0, 1048576, scale);
		int separatorY = view.getContentTop() + separatorWidth
				- (int) view.getViewTop(0);

		if (sheetLayout.getRange(2) != null) {
			int befor2ndSheet = view.getSplitY();
			int spliteLayout = sheetLayout.getSplitMode();
			if ((spliteLayout & 1) != 0) {
				befor2ndSheet = befor2ndSheet + 5;
			}
			if (y > befor2ndSheet) {
				separatorY = befor2ndSheet + separatorWidth
						- (int) view.getViewTop(2);
			}
		}
		return separatorY;
	}

	/**
	 * Sets activeRow and the mode for the point. Points outside the header leave both unchanged.
	 * Points more than 3 pixels below the last row give mode 0. The 3-pixel band just below the
	 * last row counts as its bottom border, and there the row is taken as 1048575.
	 */
	private void updateCursor(int x, int y) {
		if (!containsPoint(x, y))
			return;
		section = getSection(y);
		activeRow = view.getRowAt(section, y, true);
		int dividerY = getDividerY(y);
		boolean isDivider = false;
		if (y >= dividerY) {
			if (y > dividerY + 3) {
				setMode(0);
				return;
			}
			isDivider = true;
		}
		BaseShapeMediator editorView = view.getEditorView();
		// In reference mode, cell editing or shape edit mode, no resizing is offered: the point
		// selects rows, except on the bottom divider, where it gives mode 0.
		if (view.getInputState().isReferenceMode()
				|| view.isCellEditing() || editorView.getView().getEditMode() != 0) {
			if (isDivider) {
				setMode(0);
				return;
			} else {
				setMode(1);
				return;
			}
		} else {
			// rBottom is the top y of activeRow; hitTestRow compares it with y to decide whether
			// the pointer is on the top or the bottom border of that row.
			int rBottom = view.getRowY(section, activeRow, true);
			int state = -1;
			int uppderRang = -1;
			if (isDivider) {
				uppderRang = 1048575;
			} else {
				Sheet sheet = view.getSheet();
				// On a protected sheet, borders are hit-tested only when protection flag bit 16 is
				// set; otherwise the pointer falls through to selection.
				if (!sheet.isProtected() || (sheet.getProtectionFlags() & 16) != 0) {
					uppderRang = hitTestRow(section, y, activeRow, rBottom);
				}
			}
			if (uppderRang >= 0) {
				state = 1;
			}
			if (state >= 0) {
				activeRow = uppderRang;
				// When the border row is hidden, the first 2 pixels below the border resize the
				// visible row above, and the rest of the band gives the hidden-row mode 3. For
				// example, with rows 4 and 5 hidden and the pointer 1 pixel below the top of row
				// 6, hitTestRow returns row 3 and the mode is 2; at 3 pixels it returns row 5 and
				// the mode is 3.
				if (view.getSheet().isRowHidden(activeRow)) {
					if (y >= rBottom && y <= rBottom + 2)
						state = 2;
					else
						state = 3;
				} else
					state = 2;
			} else {
				// Away from any border, command state 360 disables the header, an active embed
				// mode or a format painter gives mode 4, and anything else selects rows.
				if (view.getMainControl().getCommandState().isChecked(360)) {
					setMode(0);
					return;
				}
				int embedMode = EmbedHelper.getMode();
				if (embedMode != 0) {
					setMode(4);
					return;
				} else if (view.getEditorView().getFormatPainterInfo() == 1) {
					view.setCursor(CursorFactory.getBrushCursor(view.getMainControl()));
					setMode(4);
					return;
				} else {
					state = 1;
				}
			}
			setMode(state);
		}
	}

	private void setMode(int mode) {
		// Passes -129, the complement of the 0x80 bit that handleMouseDrag sets, to
		// updateStateMask before every mode change.
		view.updateStateMask(-129);
		this.mode = mode;
		switch (this.mode) {
		case 0:
			view.setCursor(null);
			break;
		case 1:
			view.setCursor(view.isRightToLeft() ? rtlCursor
					: defaultCursor);
			break;
		case 2:
			view.setCursor(resizeRowCursor);
			break;
		case 3:
			view.setCursor(hideRowCursor);
			break;
		case 4:
			view.setCursor(SheetLayout.formatBrushCursor);
			break;
		}
	}

	/**
	 * Returns the row whose bottom border lies under y, or -1. The hit band is 3 pixels for rows
	 * taller than 8 and a third of the height otherwise, so a row 6 pixels high gives 2. A point
	 * near the top of uppderRang belongs to the row above. The first row of a pane, whose top
	 * equals the pane top, has no border above it.
	 */
	private int hitTestRow(int section, int y, int uppderRang, int rBottom) {
		if (uppderRang == -1)
			return uppderRang;

		int rheight = view.getRowHeight(uppderRang);
		int eps = rheight > 8 ? 3 : rheight / 3;
		int preRow;

		if (y >= rBottom && y <= rBottom + eps) {
			Sheet sheet = view.getSheet();
			if (sheet.isRowHidden(uppderRang - 1)) {
				if (y <= rBottom + 2) {
					int i = uppderRang - 1;
					while (i >= 0 && view.getSheet().isRowHidden(i))
						i--;
					preRow = i;
				} else
					preRow = uppderRang - 1;
			} else {
				int regionTop = section==0?bounds.y:getHeaderEnd();
				if (rBottom == regionTop)
					return -1;
				preRow = uppderRang - 1;
			}
			uppderRang = preRow;
		} else if (y <= rBottom + rheight && y >= rBottom + rheight - eps) {
			return uppderRang;
		} else
			uppderRang = -1;
		return uppderRang;
	}

	private boolean handleMousePressed(MouseEvent e, int x, int y) {
		// Pressing another button while button 1 is held is ignored.
		if ((e.getModifiersEx() & e.BUTTON1_DOWN_MASK) != 0) {
			if (e.getButton() != 1)
				return true;
		}
		Sheet sheet = view.getSheet();
		// On a protected sheet without protection flag bit 1, a press on a row that holds any
		// flagged cell does nothing.
		if (sheet.isProtected() && (sheet.getProtectionFlags() & 1) == 0) {
			if (SelectionHelper.hasFlaggedCellInRect(sheet, activeRow, 0, activeRow, 16383)) {
				return true;
			}
		}
		updateCursor(x, y);
		// Stays set until handleMouseReleased clears it.
		SheetLayout.rangeSelectionLocked = true;
		// When every row has zero height there is no row under the pointer, so the press targets
		// the last row.
		if (view.getSheet().getRowsHeight(0, 1048576, 1f) <= 0) {
			this.activeRow = 1048575;
		}
		// Ctrl alone, or select mode 2, adds to the selection; Shift alone, or select mode 1,
		// extends it. Pressing both keys gives neither.
		boolean ctrl = (!e.isShiftDown() && e.isControlDown())
				|| view.getInputState().getSelectMode() == 2;
		boolean shift = (e.isShiftDown() && !e.isControlDown())
				|| view.getInputState().getSelectMode() == 1;
		// In reference mode, the press only edits the reference picker, and only when
		// isPrimaryPress is false and view flag 0x200 is clear. The method returns here in every
		// reference-mode case.
		if (view.getInputState().isReferenceMode()) {
			// if pressed right button,not reset the selection.
			if (!ComponentUtil2.isPrimaryPress(e)
					&& (view.getFlags() & 0x200) == 0) {
				Component tc = view.getInputBar() == null ? null : view
						.getInputBar().getCellEditorField();
				// In a TextDocumentView the reference change is wrapped in beginEdit/endEdit.
				if (tc != null && tc instanceof TextDocumentView) {
					TextDocumentView tview = (TextDocumentView) tc;
					tview.beginEdit();
					if (shift)
						view.getReferencePicker().extendTo(
								activeRow, true);
					else if (ctrl)
						view.getReferencePicker()
								.add(
										activeRow, true);
					else {
						view.getReferencePicker().clear();
						view.getReferencePicker().add(activeRow, true);
					}
					tview.endEdit("键入");
				} else {
					if (shift)
						view.getReferencePicker().extendTo(
								activeRow, true);
					else if (ctrl)
						view.getReferencePicker()
								.add(
										activeRow, true);
					else {
						view.getReferencePicker().clear();
						view.getReferencePicker().add(activeRow, true);
					}
					view.updateEditor();
				}
			}
			return true;
		}

		view.commitObjectEdit();
		view.getEditor().stopEdit();
		// A failed commit of the cell editor cancels the press.
		if (!view.stopEditing())
			return true;

		if (mode == 0)
			return true;
		CalcSettings ds = view.getCalcSettings();
		// When isPrimaryPress is true, the row is selected only if no full-width selection already
		// contains it, so a menu over an existing row selection keeps that selection. The
		// ActionDispatcher menu then opens, unless the sheet lacks permission 32.
		if (ComponentUtil2.isPrimaryPress(e)) {
			if ((e.getModifiersEx() & e.BUTTON1_DOWN_MASK) != 0)
				return true;
			boolean ce = view.getEditorView().getView().isSelected();
			if (ce) {
				view.getEditorView().deSelectAll();
				if (view.getMainControl().getAutoShapeManager().selectedState == 2)
					view.getMainControl().getAutoShapeManager().selectedState = 0;
				view.getMainControl().refreshSelection();
			}
			view.requestGridFocus();
			view.setCellFocus(!ce);
			boolean lastStat = view.getInputState().isLocked();
			// The input state is locked only while a shape was selected, and the previous lock is
			// restored right after the selection change.
			view.getInputState().setLocked(ce);
			if (!isRowInSelection(activeRow)) {
				ds.clearSelection();
				updateScrollPosition(y);
				ds.selectLine(activeRow, 0, true);
			}
			view.getInputState().setLocked(lastStat);

			if (!view.getSheet().isAllowed(32))
				return true;

			view.refreshToolbar();

			ActionDispatcher menu = new ActionDispatcher(view.getMainControl(),
					false,
					view.isLocked() ? 128
							: 0, false, false, false);
			menu.show(1, (Component) e.getSource(), e.getX(), y);

			// A pending brush operation is applied by pasting the internal clip, and then the
			// header returns to mode 0.
			if (mode == 4)
				ClipPasteHelper.pasteInternalClip(model);
			setMode(0);
			return true;
		}
		if (mode != 4)
			ComponentUtil2.applyCursor(view, view.getCursor(), 3);

		// Starts a resize. Picker auto-update is held off until release. The press y and the row's
		// current height are kept as the base of the drag, the first preview line is XOR-drawn,
		// and a tooltip shows the height. In right-to-left layout the tooltip is placed from the
		// right edge, less three quarters of the header width and the tooltip width.
		if (mode == 2 || mode == 3) {
			view.getReferencePicker().setAutoUpdate(false);
			this.pressY = y;
			dragBaseY = view.getRowY(section, activeRow, true) - 1;
			this.dragHeight = dragOriginalHeight = view
					.getRowHeight(activeRow);
			dragTarget = -2;
			drawDragLine();
			int x2;
			if (view.isRightToLeft()) {
				x2 = view.getWidth() - headerWidth * 3 / 4
						- TooltipManager.instance.getWidth();
			} else {
				x2 = headerWidth;
			}
			TooltipManager.updateTip(view, formatHeightLabel(view.getSheet()
					.getRowHeight(activeRow)), 0, x2, dragBaseY);
		}
		if (mode == 1 || mode == 4) {
			boolean ce = view.getEditorView().getView().isSelected();
			if (ce) {
				// With a shape selected, brush mode stops here, and only row selection first
				// deselects the shapes.
				if (mode != 1)
					return true;

				view.getEditorView().deSelectAll();
				if (view.getMainControl().getAutoShapeManager().selectedState == 2)
					view.getMainControl().getAutoShapeManager().selectedState = 0;

				view.getMainControl().refreshSelection();
			}
			view.requestGridFocus();
			view.setCellFocus(!ce);
			boolean lastStat = view.getInputState().isLocked();
			view.getInputState().setLocked(ce);
			if (ctrl) {
				ds.selectLine(activeRow, 0, true);
			} else {
				if (!shift) {
					ds.clearSelection();
					updateScrollPosition(y);
					ds.selectLine(activeRow, 0, true);
				} else
					ds.extendLine(activeRow, 0, true);
			}

			view.getInputState().setLocked(lastStat);
		}
		return true;
	}

	/**
	 * Selects the lower pane as the active area when a split exists and y lies below the header
	 * end, and the upper pane otherwise.
	 */
	private void updateScrollPosition(int y) {
		int sec = 0;
		int endClip = getHeaderEnd();
		if (endClip > 0 && y > endClip)
			sec = 2;
		view.setActiveArea(sec);
	}

	/**
	 * If the specified row is in selection.
	 * 
	 * @param row
	 *            a row index
	 * @return boolean true if the specified row is in selection.
	 */
	private boolean isRowInSelection(int row) {
		// Only ranges that span every column count, and a null selection gives false.
		Vector selected = model.getSelectedRanges();
		if (selected != null) {
			for (int i = selected.size() - 1; i >= 0; --i) {
				CellRange r = (CellRange) selected.get(i);
				if (r.isColSpanFull() && r.contains(row, 0))
					return true;
			}
		} else
			return false;

		return false;
	}

	/**
	 * Converts the pixel height to points and then to the display unit, formats it with two
	 * decimals, and appends the unit name and the raw pixel count in parentheses.
	 */
	private String formatHeightLabel(int h) {
		return "高度: "
				+ new DecimalFormat("0.00").format(LengthUnits.toDisplayUnit(
						view.getMainControl(), LengthUnits.toPoints(h)))
				+ LengthUnits
						.getWidthUnit(view.getMainControl())
				+ ' ' + '(' + Integer.toString(h) + " 像素)";

	}

	private boolean handleMouseMove(int x, int y) {
		updateCursor(x, y);
		return true;
	}

	private boolean handleMouseDrag(int y) {
		if (mode == 0)
			return true;

		// Resize drag: the preview height is the row's stored height plus the vertical travel;
		// with a 20-pixel row pressed at y 100 and dragged to 130 it is 50. When the line would
		// leave the view, the stored height is kept and the drag stops counting.
		if (mode == 2 || mode == 3) {
			dragging = true;
			int rheight = view.getRowHeight(activeRow);
			dragHeight = rheight + (y - pressY);
			// if the line leaves the component, keep the old height.
			int cy = dragBaseY + dragHeight;
			if (cy <= 0 || cy >= view.getHeight()) {
				dragHeight = rheight;
				dragging = false;
			}
			// clamp the line to the top of the section.
			int endClip = section==0?bounds.y:getHeaderEnd();
			endClip--;
			if (cy > 0 && cy <= endClip) {
				cy = endClip;
				dragHeight = cy - dragBaseY;
			} // clamp the line to the bottom of the header.
			if (cy >= bounds.y + bounds.height && y < view.getHeight()) {
				cy = bounds.y + bounds.height;
				dragHeight = cy - dragBaseY;
			}
			// A collapse shows rows down to activeRow at height 0. At the pane top, dragTarget is
			// the nearest row above the pane with a nonzero height, which keeps its full height.
			// Otherwise the row under the line keeps the part above it. For example, with row 5 at
			// top 200 and row 6 active at 220 (dragBaseY 219), a line at 210 collapses row 6 and
			// leaves row 5 with 210 - 199 = 11 pixels.
			if (dragHeight <= 0 && dragging) {
				if (cy == endClip) // line at the section top: find the nearest visible row above.
				{
					int row = view.getRowAt(section, endClip + 1, true);
					dragTarget = row;
					while (true) {
						dragTarget--;
						if (dragTarget < 0)
							break;

						dragOffset = view.getRowHeight(dragTarget);
						if (dragOffset != 0)
							break;
					}
				} else // the row under the line keeps the height up to the line
				{
					int tmpRow = view.getRowAt(section, cy, true);
					dragTarget = tmpRow;
					int rh = view.getRowY(section, dragTarget, true) - 1;
					dragOffset = cy - rh;
				}
			} else {
				dragTarget = -2;
				// A positive height is capped at scaledBaseWidth.
				if (scaledBaseWidth > 0 && scaledBaseWidth < dragHeight)
					dragHeight = scaledBaseWidth;
			}
			int dt2 = dragHeight > 0 ? dragHeight : 0;
			int x2;
			if (view.isRightToLeft()) {
				x2 = view.getWidth() - TooltipManager.instance.getWidth()
						- headerWidth * 3 / 4;
			} else {
				x2 = headerWidth;
			}
			// The tooltip shows the height without zoom, rounded: 30 pixels at zoom 1.5 reads as
			// 20.
			int actualHeight = (int) (dt2 / scale + 0.5);

			TooltipManager.updateTip(view, formatHeightLabel(actualHeight),
					-2, x2, dragBaseY);
			drawDragLines();
			// Records the line just drawn so the next drawDragLines call can erase it with XOR.
			dragOriginalHeight = dragHeight;

		}
		// Selection drag extends the selection to the row under the pointer. With frozen panes
		// (split bit 4), crossing the split switches to pane 2 and sets state bit 0x80 once. If
		// pane 2 is scrolled away from the frozen row, the target is clamped to the frozen row so
		// that pane scrolls back.
		if (mode == 1 || mode == 4) {
			ScrollLayout sheetLayout = view.getScrollLayout();
			int splitLayout = sheetLayout.getSplitMode();
			int tmpRow2 = -1;
			int newrow = -1;
			int row = section;
			int tmpRow = row;
			int area = 0;
			if ((splitLayout & 4) != 0) {
				int topRow = sheetLayout.getFrozenRow();
				int befor2ndSheet = view.getSplitY();
				if (row == 0) {
					if (y >= befor2ndSheet) {
						tmpRow = 2;
						int flag = view.getStateMask();
						if ((flag & 0x80) == 0) {
							view.updateStateMask(0x80);
							int vtop = view.getTopRow(tmpRow);
							if (vtop != topRow)
								tmpRow2 = topRow;
						}
					} else {
						int flag = view.getStateMask();
						if ((flag & 0x80) != 0
								&& view.getTopRow(2) != topRow) {
							tmpRow = 2;
							tmpRow2 = view.getRowAt(tmpRow, y, true);
							if (tmpRow2 < topRow)
								tmpRow2 = topRow;
						}
					}
				} else {
					if (y < befor2ndSheet) {
						int tmp = view.getTopRow(row);
						if (tmp != topRow) {
							tmpRow2 = view.getRowAt(row, y, true);
							if (tmpRow2 < topRow)
								tmpRow2 = topRow;
						}
					}
				}
			} else if ((splitLayout & 1) != 0) {
				if ((section == 0 && y > getHeaderEnd())
						|| (section == 2 && y < view.getSplitY())) {
					area = 1;
				}
			}
			if (tmpRow2 >= 0) {
				newrow = tmpRow2;
				area = 1;
			} else {
				// At or above the header top, row 0 is taken only when the top row of pane 0 sits
				// at y 0; otherwise the row under the pointer is used.
				if (y <= bounds.y && view.getRowY(0, view.getTopRow(0), false)==0) {
					newrow = 0;
				}else
					newrow = view.getRowAt(tmpRow, y, true);
			}
			boolean lastStat = view.getInputState().isLocked();
			view.getInputState().setLocked(false);
			// The view scrolls when a pane change is forced or the pointer is above or below the
			// header, which gives auto-scroll while dragging outside it.
			if (area != 0 || y < bounds.y
					|| y > bounds.y + bounds.height)
				view.scrollTo(tmpRow, newrow, view
						.getLeftColumn(0));

			// Nothing changes while the pointer stays on the same row.
			if (activeRow == newrow) {
				view.getInputState().setLocked(lastStat);
				return true;
			}
			activeRow = newrow;

			if (!view.getInputState().isReferenceMode()) {
				view.getCalcSettings().extendLine(activeRow,
								0, true);
			} else {
				if ((view.getFlags() & 0x200) == 0)
					view
							.getReferencePicker()
							.extendTo(
									activeRow, true);
			}
			view.getInputState().setLocked(lastStat);
		}
		// Repaints only the header strip, mirrored to the right side in right-to-left layout.
		int x1 = bounds.x;
		if (view.isRightToLeft()) {
			x1 = view.getWidth() - x1 - bounds.width;
		}
		view.repaint(x1, bounds.y, bounds.width, bounds.height);

		return true;
	}

	private boolean handleMouseReleased(MouseEvent e) {
		if ((e.getModifiersEx() & e.BUTTON1_DOWN_MASK) != 0)
			return true;
		// Ends the lock that handleMousePressed started, for every mode.
		SheetLayout.rangeSelectionLocked = false;
		if (mode == 1) {
			view.getSelectionController().endSelection();
		}
		if (mode == 4) {
			view.getSelectionController().endSelection();
			// Brush mode applies its format on release by pasting the internal clip.
			ClipPasteHelper.pasteInternalClip(model);
		}
		if (mode == 2 || mode == 3) {
			view.getReferencePicker().setAutoUpdate(true);
			TooltipManager.hideTip();
			// The preview lines are erased by XOR whether or not anything is committed, and a
			// press without movement only refreshes the layout.
			eraseDragLines();
			if (dragging) {
				CompoundEdit edit = new CompoundEdit();
				Sheet sheet = view.getSheet();
				int start = findRangeStart(sheet, activeRow);
				// When activeRow lies in a selection made only of full-width rows, every selected
				// range is changed. A height of zero or less hides them; otherwise they are shown
				// first and then given dragHeight.
				if (start >= 0) {
					Vector ranges = model.getSelectedRanges();
					if (dragHeight <= 0) {
						edit.add(model.applyRowOpWithFlag(ranges, true, true));
					} else {
						edit
								.add(model.applyRowOpWithFlag(
										ranges, false, true));
						edit.add(model.applyCellsWithHeight(ranges,
								dragHeight, true));
					}
				} else {
					Vector ranges = new Vector();
					int maxCol = 16383;
					// A single-row collapse hides rows dragTarget+1 through activeRow and gives
					// dragTarget the height dragOffset, when such a row exists.
					if (dragHeight <= 0) {
						ranges.add(new CellRange(dragTarget + 1, 0,
								activeRow, maxCol));
						edit.add(model.applyRowOpWithFlag(ranges, true, true));
						if (dragTarget >= 0) {
							ranges.clear();
							ranges.add(new CellRange(dragTarget, 0,
									dragTarget, maxCol));
							edit.add(model.applyCellsWithHeight(ranges,
									dragOffset, true));
						}
					} else {
						ranges.add(new CellRange(activeRow, 0, activeRow,
								maxCol));
						// A hidden row is shown before it gets the new height.
						if (sheet.isRowHidden(activeRow))
							edit.add(model.applyRowOpWithFlag(ranges, false, true));

						edit.add(model.applyCellsWithHeight(ranges, dragHeight, true));
					}
				}
				edit.end();
				dragging = false;
				dragTarget = -2;
			}
			view.refreshLayout();
		}
		return true;
	}

	/**
	 * Returns -1 when there is no selection or any selected range is not full width, that is,
	 * columns 0 to 16383. Otherwise it returns the smallest start row among the ranges that
	 * contain row, or -1 if none does. For example, full-width ranges 2..8 and 5..10 with row 6
	 * give 2.
	 */
	private int findRangeStart(Sheet sheet, int row) {
		Vector rs = sheet.getSelectedRanges();
		if ((rs == null) || (rs.size() == 0))
			return -1;

		int res = -1;
		int maxCol = 16383;
		for (int i = 0, size = rs.size(); i < size; i++) {
			CellRange r = (CellRange) rs.get(i);
			if (r.getStartColumn() != 0 || r.getEndColumn() != maxCol) // not whole row,
												// return
				return -1;
			if (row >= r.getStartRow() && row <= r.getEndRow()) {
				res = (res < r.getStartRow() && res >= 0) ? res : r.getStartRow();
			}
		}
		return res;
	}

	public int getHeaderWidth() {
		return getWidthForScale(view.getZoom());
	}

	/**
	 * The font and width are refreshed only when the metrics are missing or the scale differs from
	 * the cached one; updateFont itself reads the zoom from the view.
	 */
	public int getWidthForScale(float scale) {
		if (fontMetrics == null || scale != this.scale) {
			updateFont();
		}
		return headerWidth;
	}

	/**
	 * The split y, plus 5 for the divider when a second range exists and the split mode is exactly
	 * 1 or 3.
	 */
	private int getHeaderEnd() {
		int result = view.getSplitY();
		ScrollLayout layout = view.getScrollLayout();
		if (layout.getRange(2) != null) {
			int split = layout.getSplitMode();
			if (split == 1 || split == 3)
				result += 5;
		}
		return result;
	}

	/**
	 * Panes are numbered 0 and 2 to match the ScrollLayout ranges. A point counts as lower only
	 * when the split is positive and the point lies past it plus the divider.
	 */
	private int getSection(int y) {
		int befor2ndSheet = view.getSplitY();
		ScrollLayout spitLayout = view.getScrollLayout();
		int splitMode = spitLayout.getSplitMode();
		if ((splitMode & 1) != 0)
			befor2ndSheet = befor2ndSheet + 5;
		// when split, we give the latter to the second section
		if (befor2ndSheet > 0 && y > befor2ndSheet)
			return 2;

		return 0;
	}

	/**
	 * Paints rows from startRow downward, clipped to the band start..end. Rows above the band are
	 * skipped. Rows that end inside the band are drawn normally, and the row that crosses the
	 * band's end is drawn with isLastRow set, which lets drawRow check the header width. When
	 * nextRowIndex skips ahead, the walk continues from the row just before the index it returned,
	 * and a negative index ends it.
	 */
	private void paintRows(Graphics g, int startRow, int x, int y, final int w,
			Rectangle clip, final int start, int end) {
		Sheet sheet = view.getSheet();
		int ny = y;

		int rheight = getRowHeight(startRow);

		int endRow, row = startRow;
		// skip the rows above the clip
		while (ny + rheight < start && row < 1048575) {
			ny = ny + rheight;
			endRow = sheet.nextRowIndex(row);
			if (endRow < 0)
				break;
			if (endRow > row + 1)
				row = endRow - 1;
			else
				row++;
			rheight = getRowHeight(row);
		}

		// draw the rows inside the clip
		while (ny + rheight < end && row < 1048575) {
			if (rheight > 0)
				drawRow(g, sheet, x, ny, w, rheight, row, clip, false);
			ny = ny + rheight;
			endRow = sheet.nextRowIndex(row);
			if (endRow < 0)
				break;
			if (endRow > row + 1)
				row = endRow - 1;
			else
				row++;
			rheight = getRowHeight(row);
		}
		if (rheight > 0) {
			drawRow(g, sheet, x, ny, w, rheight, row, clip, true);

			ny = ny + rheight;
		}
		// while dragging, fill the area below the last row.
		if (dragging && row == 1048575) {
			g.setColor(
					ThemeManager.mdiBackgroundColor);

			g.fillRect(x, ny, w, end - ny);
		}
	}

	/**
	 * Heights as the preview shows them: dragTarget takes dragOffset, rows after it through
	 * activeRow take 0, and activeRow takes a positive dragHeight. Every other row, and every row
	 * when not dragging, uses the view's height.
	 */
	private int getRowHeight(int row) {
		if (dragging) {
			if (row == dragTarget)
				return dragOffset;

			if (dragTarget != -2) {
				if (row > dragTarget && row <= activeRow)
					return 0;
			}
			if (row == activeRow)
				if (dragHeight > 0)
					return dragHeight;
		}
		return view.getRowHeight(row);
	}

	/**
	 * Finds the last visible row across both panes, walking up past hidden rows, and uses the last
	 * row when no visible one is found. The result is the label length, at least 3; row 12344
	 * gives "12345", or 5, and a field sheet prefix adds one more.
	 */
	private int computeDigitCount() {
		Sheet sheet = view.getSheet();
		int row;
		if (view.getSheet().getRowsHeight(0, 1048576, 1f) <= 0) {
			row = 1048575;
		} else {
			ScrollLayout sheetLayout = (ScrollLayout) sheet
					.getScrollLayout(view.getSheetIndex());
			row = Math.max(view.getLastRow(0),
					((CellRange) sheetLayout.getRange(2)) == null ? -1 : view
							.getLastRow(2));
		}
		while (sheet.isRowHidden(row) && row >= 0)
			row--;

		if (row < 0)
			row = 1048575;
		String res;
		if (sheet.isFieldSheet()) {
			res = getRowLabel(row);
			res = decorateLabel(sheet, row, res);
		} else {
			res = getRowLabel(row);
		}
		return Math.max(res.length(), defaultDigitCount);
	}

	private void recalculateWidth() {
		digitCount = computeDigitCount();
		float charWidth = ComponentUtil2.charWidth('5', font);
		if (charWidth < 2)
			charWidth = 2;
		// Width is the digits plus 1.7, times the width of '5' (at least 2), rounded; 3 digits at
		// 7 pixels give 33.
		headerWidth = (int) ((digitCount + 1.7f) * charWidth + 0.5);
	}

	/**
	 * Caches the zoom, uses the default style's font or the document default, derives a scaled
	 * font when the zoom is not 1, and then recomputes scaledBaseWidth and the header width.
	 */
	public void updateFont() {
		scale = view.getZoom();
		CellStyle style = model.getDefaultStyle();
		// a default style without a font of its own (none was set) takes the default font
		if (style != null && style.font != null)
			font = style.font;
		else
			font = DocumentUnits.defaultFont;

		if (scale != 1) {
			font = SheetUtil.deriveFont(font, scale);
		}
		fontMetrics = SheetUtil.getFontMetrics(font);
		scaledBaseWidth = (int) (defaultWidth * scale + 0.5);

		recalculateWidth();
	}

	private void paintSection(Graphics g,
			CellRange sheetLayout, int x, int y, int width, int height, Rectangle clip,
			int start, int end) {
		// Skips the pane when it has no range or its rectangle misses the band; otherwise it fills
		// the background only over the overlapping span before drawing rows from the pane's first
		// row.
		if ((sheetLayout == null) || !SheetUtil.rectsOverlap(
						clip.x, start, clip.width, end - start, x, y,
						width, height))
			return;

		int[] res = SheetUtil.computeIntersection(
				clip.x, start, clip.width, end - start, x, y,
				width, height);
		g.setColor(ThemeManager.controlColor);
		g.fillRect(x, res[1], width,res[3]);
		paintRows(g, sheetLayout.getFirstRow(), x, y, width,
				clip, start, end);
	}

	/**
	 * Paints one pane, or both when the layout has a second range. While dragging, the band runs
	 * to the bottom of the clip instead of the pane, so preview rows past the pane edge are
	 * painted.
	 */
	public void paint(Graphics g, Rectangle clip) {
		int x = bounds.x;
		if (view.isRightToLeft()) {
			x = view.getWidth() - x - bounds.width;
		}
		if (!SheetUtil.rectsOverlap(clip.x, clip.y, clip.width, clip.height, x,
				bounds.y, bounds.width, bounds.height)) {
			return; // clip and bounds is not overlaped, return
		}

		ScrollLayout sheetLayout = view.getScrollLayout();
		CellRange section1 = sheetLayout.getRange(0);
		CellRange section2 = sheetLayout.getRange(2);
		if (section2 == null) {
			highlightRow = -1;
			Rectangle rec = view.getAreaBounds(0);
			int start = rec.y > clip.y ? rec.y : clip.y;
			int end;
			if (dragging) {
				end = clip.y + clip.height;
			} else {
				end = rec.y + rec.height > clip.y + clip.height ? clip.y
						+ clip.height : rec.y + rec.height;
			}
			paintSection(g, section1, x, bounds.y, bounds.width,
					bounds.height, clip, start, end);
			return;
		}

		int split = sheetLayout.getSplitMode();
		int divider = 0;
		if ((split & 1) != 0)
			divider = 5;

		int befor2ndSheet = view.getSplitY();
		// With frozen panes, the row just above the split is recorded so drawRow marks its bottom
		// border in black.
		if ((split & 4) != 0) {
			int vend = befor2ndSheet - 1;
			highlightRow = view.getRowAt(0, vend, true);
		} else
			highlightRow = -1;

		int regionTop2 = befor2ndSheet + divider;
		// A split at y 0 or above leaves only the lower pane to paint, from the header top.
		if (befor2ndSheet <= 0) {
			Rectangle rec = view.getAreaBounds(2);
			int start = rec.y > clip.y ? rec.y : clip.y;
			int end;
			if (dragging) {
				end = clip.y + clip.height;
			} else {
				end = rec.y + rec.height > clip.y + clip.height ? clip.y
						+ clip.height : rec.y + rec.height;
			}
			paintSection(g, section2, x, bounds.y, bounds.width,
					bounds.y + bounds.height, clip, start, end);
		} else {
			Rectangle rec = view.getAreaBounds(0);
			int start = rec.y > clip.y ? rec.y : clip.y;
			int end;
			if (dragging) {
				end = clip.y + clip.height;
			} else {
				end = rec.y + rec.height > clip.y + clip.height ? clip.y
						+ clip.height : rec.y + rec.height;
			}
			paintSection(g, section1, x, bounds.y, bounds.width, befor2ndSheet
					- bounds.y, clip, start, end);
			rec = view.getAreaBounds(2);
			start = rec.y > clip.y ? rec.y : clip.y;
			if (dragging) {
				end = clip.y + clip.height;
			} else {
				end = rec.y + rec.height > clip.y + clip.height ? clip.y
						+ clip.height : rec.y + rec.height;
			}
			paintSection(g, section2, x, regionTop2, bounds.width, bounds.y
					+ bounds.height - regionTop2, clip, start, end);
		}
	}

	/**
	 * The drag preview line spans the sheet's total width.
	 */
	private int getMarkerWidth() {
		Sheet sheet = view.getSheet();

		int columnHeaderWidth = sheet.getTotalWidth();
		return columnHeaderWidth;
	}

	/**
	 * Draws the first preview. XOR mode makes a second identical draw erase the line, so
	 * eraseDragLines repeats exactly these lines. The row's top line is drawn only in mode 2 and
	 * only when it is not the pane top.
	 */
	private void drawDragLine() {
		Graphics2D g = (Graphics2D) view.getGraphics();
		int x = view.getContentX();
		int columnHeaderWidth = getMarkerWidth();
		int x1, x2;
		g.setColor(Color.black);
		g.setStroke(dashStroke);
		g.setXORMode(Color.white);

		if (view.isRightToLeft()) {
			int w = view.getWidth();
			x1 = w - x - columnHeaderWidth;
			x2 = w - x;
		} else {
			x1 = x;
			x2 = x + columnHeaderWidth;
		}

		if (mode == 2 && dragBaseY != (getHeaderEnd() - 1)
				&& dragBaseY != (bounds.y - 1)) {
			g.drawLine(x1, dragBaseY, x2, dragBaseY);
		}
		g.drawLine(x1, dragBaseY + dragHeight, x2, dragBaseY
				+ dragHeight);
		g.dispose();
	}

	/**
	 * Moves the preview: XOR-erases the line at the old offset and draws the line at the new one.
	 */
	private void drawDragLines() {
		int columnHeaderWidth = getMarkerWidth();
		int x = view.getContentX();
		int x1, x2;
		if (view.isRightToLeft()) {
			int w = view.getWidth();
			x1 = w - x - columnHeaderWidth;
			x2 = w - x;
		} else {
			x1 = x;
			x2 = x + columnHeaderWidth;
		}
		Graphics2D g = (Graphics2D) view.getGraphics();
		g.setColor(Color.black);
		g.setStroke(dashStroke);
		g.setXORMode(Color.white);
		g.drawLine(x1, dragBaseY + dragOriginalHeight, x2, dragBaseY
				+ dragOriginalHeight);
		g.drawLine(x1, dragBaseY + dragHeight, x2, dragBaseY
				+ dragHeight);
		g.dispose();
	}

	private void eraseDragLines() {
		Graphics2D g = (Graphics2D) view.getGraphics();
		int x = view.getContentX();
		int columnHeaderWidth = getMarkerWidth();
		int x1, x2;
		if (view.isRightToLeft()) {
			int w = view.getWidth();
			x1 = w - x - columnHeaderWidth;
			x2 = w - x;
		} else {
			x1 = x;
			x2 = x + columnHeaderWidth;
		}
		g.setColor(Color.black);
		g.setStroke(dashStroke);
		g.setXORMode(Color.white);
		g.drawLine(x1, dragBaseY + dragOriginalHeight, x2, dragBaseY
				+ dragOriginalHeight);
		if (mode == 2 && dragBaseY != (getHeaderEnd() - 1)
				&& dragBaseY != (bounds.y - 1)) {
			g.drawLine(x1, dragBaseY, x2, dragBaseY);
		}
		g.dispose();
	}

	/**
	 * Returns 0 for a plain row, 1 for a row in some selection, 2 for a row in a full-width
	 * selection and 3 when a selection covers the whole sheet. The first full-width or whole-sheet
	 * match ends the scan. Formula editing on another sheet, disabled highlighting or header
	 * highlight bits 0 and 1 both clear also give 0.
	 */
	private byte getRowMark(int row) {
		if (view.getInputState().isFormulaEditing()) {
			if (view.getInputState().getEditSheet() != null
					&& view.getSheet().getId() != view
							.getInputState().getEditSheet().getId()) {
				return 0;
			}
		}
		byte state = 0;
		if ((view.getCalcSettings().getHeaderHighlight() & 3) != 0) {
			Vector selections = view.getSelectedRanges();
			if (highlightEnabled && selections != null) {
				for (int i = 0, size = selections.size(); i < size; i++) {
					CellRange r = (CellRange) selections.get(i);
					if (row >= r.getStartRow() && row <= r.getEndRow()) {
						state = 1;
						if (r.getStartRow() == 0 && r.getEndRow() == 1048575
								&& r.getStartColumn() == 0 && r.getEndColumn() == 16383)
							return 3;
						if (r.getStartColumn() == 0 && r.getEndColumn() == 16383)
							return 2;
					}
				}
			}
		}
		return state;
	}

	/**
	 * Draw a row.
	 * 
	 * @param g
	 *            the graphics
	 * @param sheet
	 *            a sheet
	 * @param x
	 *            top left x
	 * @param y
	 *            top left y
	 * @param w
	 *            width
	 * @param h
	 *            height
	 * @param row
	 *            row index
	 */
	private void drawRow(Graphics g, Sheet sheet, int x, int y, int w, int h,
			int row, Rectangle clip, boolean isLastRow) {
		String res;
		if (sheet.isFieldSheet()) {
			res = getRowLabel(row);
			res = decorateLabel(sheet, row, res);
		} else {
			res = getRowLabel(row);
		}
		// when font is changed, maybe need recalulate the digit count.
		if (isLastRow) {
			int temCount = Math.max(res.length(), defaultDigitCount);
			if ((digitCount != temCount)) {
				if ((computeDigitCount() != digitCount)) {
					recalculateWidth();
					view.revalidate();
					view.repaint();
					return;
				}
			}
		}
		Color textColor = null;
		Color borderColor = null;
		textColor = ((sheet.getHeaderTextColor(row)));

		if (textColor == null)
			textColor = ThemeManager.menuTextColor;
		// Field sheets always use blue text.
		if (sheet.isFieldSheet()) {
			textColor = Color.BLUE;
		}
		byte state = getRowMark(row);
		if (state == 1) // row lies in a selection
		{
			Color backColor = ThemeManager.selectionTranslucent;

			borderColor = Color.gray;

			// if selection back color is not opaque,should redraw control
			// back.
			if (backColor.getAlpha() != 255) {
				g.setColor(ThemeManager.controlColor);
				g.fillRect(x, y, w, h);
			}
			g.setColor(backColor);
			g.fillRect(x, y, w, h);
		} else if (state == 3 || state == 2) {
			Color backColor = ThemeManager.deepBlueColor;
			// Full-row and whole-sheet marks draw on deep blue with each text channel inverted, so
			// black becomes white; text that is already deep blue uses the menu text color.
			if (textColor != ThemeManager.deepBlueColor)
				textColor = ColorUtil.getColor(255 - textColor.getRed(),
						255 - textColor.getGreen(), 255 - textColor.getBlue());
			else
				textColor = ThemeManager.menuTextColor;

			borderColor = Color.white;

			// if selection back color is not opaque,should redraw control
			// back.
			if (backColor.getAlpha() != 255) {
				g.setColor(ThemeManager.controlColor);
				g.fillRect(x, y, w, h);
			}
			g.setColor(backColor);
			g.fillRect(x, y, w, h);

		} else
			borderColor = Color.gray;

		g.setColor(textColor);

		// Text is centered horizontally, and its y is the row bottom minus the line height, taken
		// from ChartFont or FontDescriptor when the metrics are of those types.
		int x1 = x
				+ (w - fontMetrics.stringWidth(res)) / 2;
		int strHeight;
		if (fontMetrics instanceof ChartFont) {
			ChartFont audit = (ChartFont) fontMetrics;
			strHeight = (int) (audit.getLineHeight(null) + 0.5);
		} else if ((Object) fontMetrics instanceof FontDescriptor) {
			FontDescriptor audit = (FontDescriptor) (Object) fontMetrics;
			strHeight = (int) (audit.lineHeight(null) + 0.5);
		} else
			strHeight = fontMetrics.getHeight();

		int y1 = y + h - strHeight;
		// if row hight is lower than text height,we shoud use a clip when
		// draw this row

		if (strHeight > h) {
			g.clipRect(x, y, w, h);
			ComponentUtil2.drawText(g, res, x1, y1,
					font, 512);
			g.setClip(clip);
		} else {
			ComponentUtil2.drawText(g, res, x1, y1,
					font,
					512);
		}

		g.setColor(borderColor);

		boolean preRowHidden = false;
		// A top border is drawn only under a hidden row; during a collapse drag, the row after
		// activeRow also gets one.
		if (dragging && row - 1 == activeRow) {
			preRowHidden = dragTarget != -2;
		} else
			preRowHidden = row > 0 ? sheet.isRowHidden(row - 1)
					: false;

		// only if prev row hidden we draw the top line

		if (preRowHidden)
			g.drawLine(x, y, x + w, y);

		g.drawLine(x, y, x, y + h - 1);
		g.drawLine(x + w - 1, y, x + w - 1, y + h - 1);

		if (row == highlightRow)
			g.setColor(Color.BLACK);
		g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
	}

	/**
	 * Returns the 1-based label for a row, using the ring cache. A row past the window clears up
	 * to 256 slots that the window leaves behind and moves cacheStart to the row. A row before it
	 * clears slots from the top and sets cacheStart to the row plus 255. For example, from the
	 * window 0..255, row 300 clears slots 0 to 44 and the window becomes 45..300.
	 */
	private String getRowLabel(int row) {
		if (textCache == null)
			textCache = new String[cacheSize];
		int index = row % 256;

		if (row > cacheStart) {
			int c = cacheStart - 255;
			for (int i = 0; i < row - cacheStart; i++) {
				if (i >= 256)
					break;
				textCache[(c + i) % 256] = null;
			}
			cacheStart = row;
		}

		else {
			int c = cacheStart - 255;
			if (row < c) {
				for (int i = 0; i <= c - row; i++) {
					if (i >= 256)
						break;
					textCache[(cacheStart - i) % 256] = null;
				}
				cacheStart = row + 255;
			}
		}

		if (textCache[index] == null)
			textCache[index] = String.valueOf(row + 1);
		return textCache[index];
	}

	/**
	 * On a field sheet, a row attribute read at column -1 with value 1 for key 16402 adds the
	 * prefix 'R', and value 2 adds 'N'.
	 */
	private String decorateLabel(Sheet sheet, int row, String label) {
		ExtendedAttribute attr;
		if (sheet.isFieldSheet() && (attr = sheet.getCellAttribute(row, -1)) != null) {
			int val = attr.getExtAttrValue(16402);
			if (val == 1)
				label = String.valueOf('R') + label;
			else if (val == 2)
				label = String.valueOf('N') + label;
		}
		return label;
	}

	public int getMinDigits() {
		return defaultDigitCount;
	}

	/**
	 * Drops the references to the view, model, font, bounds and label cache.
	 */
	@Override
	public void dispose() {
		view = null;
		model = null;
		font = null;
		fontMetrics = null;
		bounds = null;
		if (textCache != null) {
			for (int i = 0; i < textCache.length; i++) {
				textCache[i] = null;
			}
			textCache = null;
		}
	}
}
