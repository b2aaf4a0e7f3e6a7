/*
 * Draws the pivot table's drop-zone overlay on a sheet view and routes the view's mouse events to
 * pivot-specific handling. paint runs only when the active cell lies in a pivot table and that
 * view's registered PivotDialog is visible. It outlines the page, row, column and data areas and
 * draws scaled grey hints in the empty ones. dispatchMouse sends presses to handlePress
 * (double-click dialogs, starting a drag), releases and clicks to handleRelease, and moves to
 * updateCursor. The static dialogs list and the consumed flag are shared by every view, so a press
 * and its release must pass through this class in order.
 */
package app.formula.eval;

import app.editor.CellObject;
import emo.ss1.Sheet;
import app.editor.StateQuery;
import app.sheet.util.ColorUtil;
import app.sheet.model.ControlBlock;
import app.sheet.model.FilterColumn;
import app.sheet.model.FilterItem;
import app.editor2.SheetView;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;

import emo.commonkit.font.FontUtil;
import app.paste.CellRange;
import emo.ss.dialog.pivot.PivotDialog;
import emo.ss.dialog.pivot.PivotFieldDialog;
import emo.ss.dialog.pivot.PivotRowColumnFieldDialog;
import emo.ss.dialog.pivot.PivotItemsDialog;
import emo.ss.dialog.pivot.PivotSortDialog;
import emo.ss1.cellops.SheetOps;
import app.system.ActionDispatcher;
import app.system.MessageDialog;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.util.Vector;

/**
 * 数据透视表拖拽 overlay 层。透视表对话框可见时渲染四区块(页/行/列/数据)的蓝色边框
 * 与空区域的灰色提示文字,并根据鼠标所在位置切换光标、处理鼠标按下与释放。
 */
public class PivotDragOverlay {

	/**
	 * Raw list of PivotDialog, created lazily by addDialog and searched from the end by findDialog
	 * and hideDialog; it stays null until the first dialog is added, which is why every reader
	 * checks for null first.
	 */
	private static Vector dialogs;
	/**
	 * Set by handlePress when a table's observer took the press; handleRelease clears it once and
	 * swallows that release, and MOUSE_DRAGGED returns it so drags after such a press are also
	 * reported as handled.
	 */
	private static boolean consumed;

    /**
     * 渲染透视表四区域边框和拖拽提示。
     *
     * @param view 当前 SheetView
     * @param g    画布图形上下文
     */
	public static void paint(SheetView view, Graphics g) {
		// The table is located from the active cell, not the mouse, so the overlay follows the
		// selection while the dialog is open.
		Sheet sheet = view.getSheet();
		BorderPainter o = (BorderPainter) DoorHitUtil.findTableAt(sheet, view
				.getActiveRow(), view.getActiveCol());
		if (o == null)
			return;
		// Nothing is drawn unless this exact view has a registered dialog that is showing.
		PivotDialog pd = findDialog(view);
		if (pd == null || pd.isVisible() == false)
			return;

		// The page area is optional; pageRect stays null when the table has none, and every later
		// use of it checks for null.
		Rectangle pageRect = null;

		CellRange pageArea = DoorHitUtil.getPageAreaBounds(o);
		// All cell bounds are taken in the active pane so the four rectangles share one coordinate
		// space.
		int z = view.getActivePane();

		if (pageArea != null) {
			Rectangle start = view.getCellBounds(z, pageArea.getStartX(), pageArea
					.getStartY(), false);
			Rectangle end = view.getCellBounds(z, pageArea.getEndX(), pageArea
					.getEndY(), false);
			// Spans from the top-left corner of the first cell to the bottom-right corner of the
			// last, e.g. start x=100, end x=300 with width 64 gives width 264.
			pageRect = new Rectangle(start.x, start.y, end.x + end.width
					- start.x, end.y + end.height - start.y);
		}

		CellRange area = DoorHitUtil.getRowAreaBounds(o);
		Rectangle start = view.getCellBounds(z, area.getStartX(), area
				.getStartY(), false);
		Rectangle end = view.getCellBounds(z, area.getEndX(), area.getEndY(),
				false);
		Rectangle rowRect = new Rectangle(start.x, start.y, end.x + end.width
				- start.x, end.y + end.height - start.y);

		area = DoorHitUtil.getColumnAreaBounds(o);
		start = view.getCellBounds(z, area.getStartX(), area.getStartY(), false);
		end = view.getCellBounds(z, area.getEndX(), area.getEndY(), false);
		Rectangle columnRect = new Rectangle(start.x, start.y, end.x + end.width
				- start.x, end.y + end.height - start.y);

		area = DoorHitUtil.getDataAreaBounds(o);
		int dataStartx = area.getStartX();
		int dataStarty = area.getStartY();
		start = view.getCellBounds(z, dataStartx, dataStarty, false);
		end = view.getCellBounds(z, area.getEndX(), area.getEndY(), false);
		Rectangle dataRect = new Rectangle(start.x, start.y, end.x + end.width
				- start.x, end.y + end.height - start.y);

		// In right-to-left views each rectangle is nudged one pixel left, presumably to keep the
		// 2-pixel border inside the grid.
		int plusx = 1;
		if (view.isRightToLeft()) {
			if (pageRect != null) pageRect.x -= plusx;
			rowRect.x -= plusx;
			columnRect.x -= plusx;
			dataRect.x -= plusx;
		}

		Graphics2D g2d = (Graphics2D) g;
		Color old = g2d.getColor();
		Stroke oldStroke = g2d.getStroke();
		// A 2-pixel stroke; the caller's colour and stroke are saved first and restored at the end
		// of the method.
		Stroke stroke = new BasicStroke(2.0f);
		g2d.setStroke(stroke);
		g2d.setColor(Color.BLUE);
		if (pageRect != null) {
            // With no primary items, the page border and hint appear only if no cell of the page
            // area holds a cell object; with items, only the border is drawn.
            if (o.getModel().getPrimaryItems().size() == 0) {
                int startx = pageArea.getStartX();
                int starty = pageArea.getStartY();
                int endx = pageArea.getEndX();
                int endy = pageArea.getEndY();
                boolean success = false;
                for (int i = startx; i <= endx; i++) {
                    for (int j = starty; j <= endy; j++) {
                        if (sheet.getCellObject(i, j) != null) {
                            success = true;
                            // Leaves only the inner loop, but the outer loop merely scans on and
                            // success stays true, so the result is unchanged.
                            break;
                        }
                    }
                }
                if (success == false) {
                    g2d.draw(pageRect);
                    String hint = "请将页字段拖至此处";
                    drawHint(g2d, view, hint, pageRect);
                }
            } else {
                g2d.draw(pageRect);
            }
        }

		g2d.setColor(Color.BLUE);
		g2d.draw(rowRect);
		g2d.draw(columnRect);
		g2d.draw(dataRect);


		// All three remaining hints are drawn only while the item list is empty; row and column
		// hints further need their own item lists to be empty.
		if (o.getModel().getItemList().size() == 0) {
			if (o.getModel().getSecondaryItems().size() == 0) {
				String hint = "将行字段拖至此处";
				drawHint(g2d, view, hint, rowRect);
			}
			if (o.getModel().getTertiaryItems().size() == 0) {
				String hint = "将列字段拖至此处";
				drawHint(g2d, view, hint, columnRect);
			}
			// xx and yy are the column and row spans minus one; area still holds the data bounds
			// from the last getDataAreaBounds call.
			int xx = area.getEndX() - dataStartx;
			int yy = area.getEndY() - dataStarty;
			// 提示文字最多占用数据区左上 13 列 x 6 行
			if (xx >= 13 || yy >= 6) {
				if (xx >= 13) xx = 12;
				if (yy >= 6) yy = 5;
				Rectangle corner = view.getCellBounds(z, dataStartx + xx, dataStarty + yy, false);
				// Width and height are measured from start, which is still the data area's first
				// cell, to the clamped corner cell.
				dataRect.width = corner.x + corner.width - start.x;
				dataRect.height = corner.y + corner.height - start.y;
			}
			String hint = "请将数据字段拖至此处";
			drawHint(g2d, view, hint, dataRect);
		}

		g.setColor(old);
		g2d.setStroke(oldStroke);
		return;

	}

	/**
     * 在给定矩形区域绘制占位提示文字:按区域大小缩放字体,水平/垂直居中,
	 * 区域高大于宽时旋转绘制;字体缩得过小时不绘制。
	 */
	private static void drawHint(Graphics2D g2d, SheetView view, String s, Rectangle rc) {
		// The text runs along the longer side, so the scale compares text width to that side and
		// text height to the shorter side.
		int w = rc.width;
		int h = rc.height;
		Font ft = ThemeManager.defaultFont;
		FontMetrics fm = FontUtil.getFontMetrics(ft);
		// Two pixels of padding are added to the unscaled width only; after rescaling the width is
		// measured without it.
		float sw = fm.stringWidth(s) + 2;
		float sh = fm.getHeight();
		float ws;
		// Example: w=200, h=20, text width 102, height 16 gives min(200·0.9/102, 20/16) =
		// min(1.76, 1.25) = 1.25, so a 12-point font becomes 15 points.
		if (w >= h) ws = Math.min(w * 0.9f / sw, h / sh);
		else ws = Math.min(h * 0.9f / sw, w / sh);
		if (ws != 1) {
			float sz = ft.getSize() * ws;
			// A scaled size of 2 points or less means the area is too small, and nothing is drawn.
			if (sz <= 2) return;
			ft = ft.deriveFont(sz);
			fm = FontUtil.getFontMetrics(ft);
			sw = fm.stringWidth(s);
			sh = fm.getHeight();
		}
		Font oft = g2d.getFont();
		g2d.setColor(ColorUtil.getColor(0x66, 0x66, 0x66));
		g2d.setFont(ft);
		if (w >= h) {
			AffineTransform trans = g2d.getTransform();
			int xx = rc.x;
			// For right-to-left the x is mirrored across the view width and the view's RTL
			// transform is applied, so the text reads normally in the flipped canvas; the saved
			// transform is restored afterwards.
			if (view.isRightToLeft()) {
				xx = view.getWidth() - rc.x - rc.width;
				trans = g2d.getTransform();
				g2d.transform(view.getRtlTransform());
			}
			float px = xx + (w - sw) / 2;
			float py = rc.y + (h - sh) / 2 + fm.getAscent();
			g2d.drawString(s, px, py);
			if (view.isRightToLeft()) g2d.setTransform(trans);
		} else {
			AffineTransform trans = g2d.getTransform();
			int xx = rc.x;
			if (view.isRightToLeft()) {
				xx = view.getWidth() - rc.x - rc.width;
				g2d.transform(view.getRtlTransform());
			}
			// Rotates a quarter turn about the rectangle's centre, so text centred as if unrotated
			// ends up centred and vertical in a tall area.
			g2d.rotate(1.5707963267948966, xx + w / 2, rc.y + h / 2);
			float px = xx + (w - sw) / 2;
			float py = rc.y + (h - sh) / 2 + fm.getAscent();
			g2d.drawString(s, px, py);
			g2d.setTransform(trans);
		}
		// Only the font is restored here; the grey colour stays set, and paint restores the colour
		// itself.
		g2d.setFont(oft);
	}

	/**
     * 根据鼠标所在单元格类型设置鼠标光标。
	 */
	public static boolean updateCursor(SheetView view, int mx, int my) {
		// Packs row into the high 32 bits and column into the low 32; unpacking keeps the full row
		// but casts the column to short, so only its low 16 bits survive.
		long P = (long) view.getRowAt(my) << 32 | view.getColAt(mx) & 0xFFFFFFFFL;
		int row = (int) (P >> 32);
		short col = (short) (int) P;
		BorderPainter o = (BorderPainter) DoorHitUtil.findTableAt(view.getSheet(), row, col);
		if (o == null)
			return false;
		// The low four bits of the result select the area kind; bits 0x10 and 0x40 then pick
		// between move, plain and default cursors.
		int type = DoorHitUtil.dropTarget(o, row, col, 6);
		switch (type & 0xf) {
		case 1:
			if ((type & 0x10) != 0) view.setCursor(DoorHitUtil
					.getMoveCursor());
			else {
				// Where the observer reports the mouse over its own control, the standard arrow
				// replaces the pivot cursors.
				if (o.getObserver().isCursorOver(view, mx, my)) view.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				else
					view.setCursor(DoorHitUtil.getPlainCursor());
			}
			break;
		case 2:
			if ((type & 0x10) == 0 || (type & 0x40) != 0) {
				view.setCursor(DoorHitUtil.getPlainCursor());
			} else {
				if (o.getObserver().isCursorOver(view, mx, my)) view.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				else
					view.setCursor(DoorHitUtil.getMoveCursor());
			}
			break;
		case 3:
			if ((type & 0x10) == 0 || (type & 0x40) != 0) {
				view.setCursor(DoorHitUtil.getPlainCursor());
			} else {
				if (o.getObserver().isCursorOver(view, mx, my)) view.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				else
					view.setCursor(DoorHitUtil.getMoveCursor());
			}
			break;
		case 4:
			view.setCursor(DoorHitUtil.getPlainCursor());
			break;
		case 5:
		case 6: {
			if ((type & 0x10) != 0) {
				view.setCursor(DoorHitUtil.getMoveCursor());
			} else {
				view.setCursor(DoorHitUtil.getPlainCursor());
			}
			break;
		}
		default:
			view.setCursor(DoorHitUtil.getPlainCursor());
			break;
		}
		// Always returns false, so mouse-move events are never reported as consumed.
		return false;
	}

    /**
     * 处理鼠标按下。返回 true 表示事件已被 overlay 消化,false 表示透传给 SheetView。
     * 双击字段时打开对应对话框,单击可拖动的字段时开始拖拽。
     */
    private static boolean handlePress(SheetView view, MouseEvent e, int mx, int my) {
        boolean dbclick = (e.getClickCount() > 1);

        if (!dbclick) {
            // Bit 0x10 is the drag bit handlePress sets with addFlags(16); a single press while a
            // drag is under way is swallowed.
            if ((view.getFlags() & 0x10) != 0) {
                return true;
            }
        }

        // Guard clauses in order: empty model or locked model with no selection hands the press to
        // the view, and a model that already indexes this application shows an error code and
        // swallows it.
        if (view.getPivotModel().isEmpty()) return false;

        if (view.getPivotModel().isLocked() && !view.hasSelection())
            return false;

        if (view.getPivotModel().indexOfField(view.getAppSystem()) != -1) {
            MessageDialog.showErrorCode("w10941");
            return true;
        }

        /* 根据鼠标事件的坐标点对应的单元格，取得当前的透视表label对象。
         */
        long P = (long) view.getRowAt(my) << 32 | view.getColAt(mx) & 0xFFFFFFFFL;
        int row = (int) (P >> 32);
        // Same packing as in updateCursor; P is kept so the original cell can be restored before a
        // drag starts, since row and col are rewritten below.
        int col = (short) (int) P;
        Sheet sheet = view.getSheet();
        // A press inside a merged range is treated as a press on its top-left cell.
        CellRange d = sheet.getMergedRange(row, col);
        if (d != null) {
            row = d.getStartX();
            col = d.getStartY();
        }
        BorderPainter o = (BorderPainter) DoorHitUtil.findTableAt(sheet, row, col);
        if (o == null)    /* 取得当前单元格对应的透视表对象为空，说明当前不是透视表区域*/
            return false;

        int modifier = e.getModifiersEx();
        // Middle-button presses are swallowed without any action.
        if ((modifier & InputEvent.BUTTON2_DOWN_MASK) != 0) return true;

        int type;

        // For a press that ComponentUtil2 reports as primary, arriving as a single press without
        // BUTTON1 in the extended modifiers, the selection is adjusted and popup 68 may be shown;
        // any other primary press is swallowed.
        if (ComponentUtil2.isPrimaryPress(e)) {
            if (!dbclick && (modifier & InputEvent.BUTTON1_DOWN_MASK) == 0) {
                Vector ranges = view.getSelectedRanges();

                int i = ranges.size();
                boolean found = false;
                // Scans the selected ranges from last to first; any range containing the cell
                // keeps the current selection.
                while (i-- > 0) {
                    if (((CellRange) ranges.get(i)).contains(row, col)) {
                        found = true;
                        break;
                    }
                }

                CellRange range;
                if (!found) {    /* 如果鼠标落点所对应的单元格不包含在当前选中的单元格区域*/
                    /* 把落点单元格设成当前的单元格 */
                    range = new CellRange(row, col, row, col);
                    view.selectRange(range);
                } else {
                    /* 取得最后一个选中区域 */
                    Vector b = view.getSelectedRanges();
                    range = (CellRange) b.get(b.size() - 1);
                }

                // The popup is shown only for a non-empty, non-full range; otherwise the press
                // goes on to the view.
                if (!range.isEmpty() && !range.isFullRange()) {
                    ActionDispatcher dis = new ActionDispatcher(view.getAppSystem());
                    dis.showPopup(68, view, e.getX(), e.getY());
                    return true;
                }
                return false;
            }
            return true;
        }

        /* 判断当前事件落点的类型 */
        type = DoorHitUtil.dropTarget(o, row, col, 22);

        boolean dragable = false;
        ControlBlock control = o.getModel();
        switch (type & 0xf) {
            case 1:
                if ((type & 0x10) != 0)
                {
                    if (dbclick) {
                        // Every dialog and toggle below first refuses when the sheet is protected
                        // and bit 0x1000 of its protection flags is clear, showing an error code
                        // instead.
                        if (sheet.isProtected() && (sheet.getProtection() & 0x1000) == 0) {
                            MessageDialog.showErrorCode("w10441");
                            return true;
                        }
                        /* 根据当前对象的字段属性，和当前对象的控制信息对象，显示
                         * 透视表字段对话框 */
                        PivotFieldDialog dialog = new PivotFieldDialog(view.getAppSystem().getMainFrame(), (FilterColumn) control
                                .getItemByRef(type), control, o);
                        dialog.setVisible(true);
                        return true;
                    } else {
                        dragable = true;
                    }
                } else {
                    // The observer gets the first chance at the press; if it takes it, consumed
                    // makes the matching release be swallowed too.
                    if (o.getObserver().handleMouse(view, e, mx, my)) {
                        consumed = true;
                        return true;
                    }
                    if (dbclick) {
                        MessageDialog.showErrorCode("w10936");
                        return true;
                    }
                }
                break;
            case 2:
            {
                if ((type & 0x20) != 0 && dbclick) {
                    MessageDialog.showErrorCode("w10936");
                    return true;
                }

                if (o.getObserver().handleMouse(view, e, mx, my)) {
                    consumed = true;
                    return true;
                }

                // From here row and col are relative to the table's document start, which the
                // getElement lookup and the page-start comparisons expect.
                row -= o.getDocument().getStartX();
                col -= o.getDocument().getStartY();
                Object obj = o.getElement(row, col, false);

                if (obj == null && dbclick) {
                    MessageDialog.showErrorCode("w10936");
                    return true;
                }

                if (obj instanceof FilterColumn) {
                    if (dbclick) {
                        if (sheet.isProtected() && (sheet.getProtection() & 0x1000) == 0) {
                            MessageDialog.showErrorCode("w10441");
                            return true;
                        }
                        PivotRowColumnFieldDialog dialog = new PivotRowColumnFieldDialog(view.getAppSystem().getMainFrame(),
                            (FilterColumn) obj, control, o, o.getModel().getSecondaryItems().lastElement() != obj);
                        dialog.setVisible(true);
                        return true;
                    }
                    // A field or cell object can start a drag only on the first row of the page
                    // range.
                    if (row == o.getPage().getStartX()) dragable = true;
                    break;
                }
                if (obj instanceof CellObject) {
                    if (row == o.getPage().getStartX())
                        dragable = true;
                    break;
                }
                if (obj instanceof FilterItem) {
                    /* 将当前选中的项的状态取反，并且重新布局并绘图 */
                    if (dbclick) {
                        if (sheet.isProtected() && (sheet.getProtection() & 0x1000) == 0) {
                            MessageDialog.showErrorCode("w10441");
                            return true;
                        }
                        FilterItem item = (FilterItem) obj;
                        // Flips the flag only long enough to copy the model, then flips it back,
                        // so the live model keeps its state and layout runs on the copy.
                        item.setExcluded(!item.isExcluded());
                        ControlBlock no = control.copy();
                        item.setExcluded(!item.isExcluded());
                        o.layoutOn(no, null);    // 重新布局
                        return true;
                    }
                    break;
                }
                /* 如果为扩展按钮或收缩按钮动作 */
                if (obj instanceof FilterColumn[] && ((FilterColumn[]) obj).length > 0 && dbclick) {
                    StateQuery sb = (StateQuery) o.getEntry(row, col, 8);
                    // A state object with width -1 is refused with an error code before the
                    // protection check.
                    if (sb != null && sb.getWidth() == -1) {
                        MessageDialog.showErrorCode("w10936");
                        return true;
                    }

                    if (sheet.isProtected() && (sheet.getProtection() & 0x1000) == 0) {
                        MessageDialog.showErrorCode("w10441");
                        return true;
                    }

                    PivotItemsDialog dialog = new PivotItemsDialog(view.getAppSystem().getMainFrame(), o,
                        (FilterColumn[]) obj, sb, 2);
                    dialog.setVisible(true);
                    return true;
                }
                break;
            }
            case 3:
            {
                if ((type & 0x20) != 0 && dbclick) {
                    MessageDialog.showErrorCode("w10936");
                    return true;
                }

                if (o.getObserver().handleMouse(view, e, mx, my)) {
                    consumed = true;
                    return true;
                }

                row -= o.getDocument().getStartX();
                col -= o.getDocument().getStartY();
                // Column area mirrors the row-area branch but reads getAttribute, compares with
                // getRoot, and passes false for the last-item argument.
                Object obj = o.getAttribute(row, col, false);

                if (obj == null && dbclick) {
                    MessageDialog.showErrorCode("w10936");
                    return true;
                }

                if (obj instanceof FilterColumn) {
                    if (dbclick) {
                        if (sheet.isProtected() && (sheet.getProtection() & 0x1000) == 0) {
                            MessageDialog.showErrorCode("w10441");
                            return true;
                        }
                        PivotRowColumnFieldDialog dialog = new PivotRowColumnFieldDialog(view.getAppSystem().getMainFrame(),
                            (FilterColumn) obj, control, o, false);
                        dialog.setVisible(true);
                        return true;
                    }
                    if (row == o.getRoot().getStartX()) dragable = true;
                    break;
                }
                if (obj instanceof CellObject) {
                    if (row == o.getRoot().getStartX())
                        dragable = true;
                    break;
                }
                if (obj instanceof FilterItem) {
                    /* 将当前选中的项的状态取反并重新布局,布局失败时恢复 */
                    if (dbclick) {
                        if (sheet.isProtected() && (sheet.getProtection() & 0x1000) == 0) {
                            MessageDialog.showErrorCode("w10441");
                            return true;
                        }
                        FilterItem item = (FilterItem) obj;
                        item.setExcluded(!item.isExcluded());
                        // Here the live model is toggled in place and laid out; if layoutOn
                        // returns false the flag is toggled back.
                        if (!o.layoutOn(o.getModel(), null)) {
                            item.setExcluded(!item.isExcluded());
                        }
                        return true;
                    }
                    break;
                }
                /* 如果为扩展按钮或收缩按钮动作 */
                if (obj instanceof FilterColumn[] && ((FilterColumn[]) obj).length > 0 && dbclick) {
                    StateQuery sb = (StateQuery) o.getLayer(row, col, 8);
                    if (sb != null && sb.getWidth() == -1) {
                        MessageDialog.showErrorCode("w10936");
                        return true;
                    }

                    if (sheet.isProtected() && (sheet.getProtection() & 0x1000) == 0) {
                        MessageDialog.showErrorCode("w10441");
                        return true;
                    }

                    PivotItemsDialog dialog = new PivotItemsDialog(view.getAppSystem().getMainFrame(), o,
                        (FilterColumn[]) obj, sb, 3);
                    dialog.setVisible(true);
                    return true;
                }
                break;
            }
            case 4   :{
            	if(dbclick){
            		// On a double-click the press is swallowed; a single press falls through to
            		// return false.
            		o.isInside(row - o.getDocument().getStartX(), col- o.getDocument().getStartY());
            		return true;
            	}
            }
            return false;
            case 5: {
                /* 根据当前单元格的位置，取得当前单元格中的字段项 */
                Object obj = o.getItemAt(row - o.getDocument().getStartX(),
                    col - o.getDocument().getStartY());
                if (obj == null && dbclick) {
                    MessageDialog.showErrorCode("w10936");
                    return true;
                } else if (obj instanceof FilterColumn) {
                    if (dbclick) {
                        if (sheet.isProtected() && (sheet.getProtection() & 0x1000) == 0) {
                            MessageDialog.showErrorCode("w10441");
                            return true;
                        }
                        PivotSortDialog dialog = new PivotSortDialog(view.getAppSystem().getMainFrame(),
                            0, control, o);
                        dialog.setVisible(true);
                        return true;
                    } else {
                        dragable = true;
                    }
                }
            }
            break;
            case 6: {
                if (dbclick) {
                    if (sheet.isProtected() && (sheet.getProtection() & 0x1000) == 0) {
                        MessageDialog.showErrorCode("w10441");
                        return true;
                    }
                    PivotSortDialog dialog = new PivotSortDialog(view.getAppSystem().getMainFrame(),
                        (type >> 8), control, o);
                    dialog.setVisible(true);
                    return true;
                } else {
                    dragable = true;
                }
            }
            break;
            default:
                return false;
        }

        if (dragable && !dbclick) {
            // Reselects the cell actually pressed, not the merged-range start or the
            // table-relative cell, before setting the drag bit 16 and showing the status text.
            row = (int) (P >> 32);
            col = (short) (int) P;
            CellRange r = new CellRange(row, col, row, col);
            view.selectRange(r);
            view.addFlags(16);
            DoorHitUtil.updateDragStatus(view.getAppSystem(), "通过鼠标拖放来透视或重排字段", -1);
        }
        // A drag start still returns false, so the press is also forwarded to the view.
        return false;
    }

    /**
     * 鼠标释放。如果本次按下已被 overlay 消化,清除标志并消费释放事件;
     * 拖拽中则结束拖拽状态并清除提示。
     */
    private static boolean handleRelease(SheetView view, MouseEvent e) {
        // Release of a press the observer took: clear the flag once and swallow this event.
        if (consumed) {
            consumed = false;
            return true;
        }

        if ((view.getFlags() & 0x10) == 0)
            return false;

        // Releases while BUTTON1 still reads as down are swallowed without ending the drag.
        if ((e.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) != 0)
            return true;

        // -17 is ~16, the complement of the drag bit that handlePress adds.
        view.setFlag(-17);
        DoorHitUtil.updateDragStatus(view.getAppSystem(), null, -1);
        return true;
    }

    /**
     * 透视表鼠标事件总入口。
     * 单击/释放交给 handleRelease,按下交给 handlePress(未消化时转给 SheetView),
     * 移动/进入时更新光标,拖动时返回当前消化标志。
     */
	public static boolean dispatchMouse(SheetView view, MouseEvent evt, int mx,
			int my) {
        // Read-only workbooks bypass the overlay entirely, so no pivot cursors, dialogs or drags
        // occur.
        if (SheetOps.isReadOnly(view.getWorkbook())) {
            return false;
        }
		int id = evt.getID();
		switch (id) {
		case MouseEvent.MOUSE_CLICKED:
		// Both clicks and releases go to handleRelease, so a click after a release is checked
		// against flags that may already be cleared.
		case MouseEvent.MOUSE_RELEASED:
			return handleRelease(view, evt);
		case MouseEvent.MOUSE_PRESSED:
			// A press is always reported handled; when handlePress declines it, the event is
			// passed on to the view first.
			boolean B = handlePress(view, evt, mx, my);
			if (!B) {
				view.forwardMouseEvent(evt);
			}
			return true;
		case MouseEvent.MOUSE_MOVED:
		case MouseEvent.MOUSE_ENTERED:
		    return updateCursor(view, mx, my);
		case MouseEvent.MOUSE_DRAGGED:
			return consumed;
		}
		return false;
	}

	/**
     * 在弹窗列表中查找与给定 SheetView 关联的透视表对话框;未找到返回 null。
	 */
	public static PivotDialog findDialog(SheetView view) {
		if (dialogs == null)
			return null;
		int i = dialogs.size();
		// Searching from the end makes the most recently added dialog win if several belong to one
		// view; null entries are skipped.
		while (i-- > 0) {
			if (dialogs.get(i) != null
					&& ((PivotDialog) dialogs.get(i)).getSheetView() == view)
				return (PivotDialog) dialogs.get(i);
		}
		return null;
	}

    /**
     * 将透视表对话框加入管理列表(同一对话框不会重复添加)。
     */
	public static void addDialog(PivotDialog dialog) {
		if (dialogs == null)
			dialogs = new Vector();
		int i = dialogs.size();
		while (i-- > 0) {
			// Duplicates are detected by identity, not equals.
			if (dialogs.get(i) == dialog)
				return;
		}
		dialogs.add(dialog);
	}

    /**
     * 隐藏指定 SheetView 的透视表对话框。
	 */
	public static void hideDialog(SheetView view) {
		if (dialogs == null)
			return;
		int i = dialogs.size();
		while (i-- > 0) {
			if (dialogs.get(i) != null
					&& ((PivotDialog) dialogs.get(i)).getSheetView() == view) {
				((PivotDialog) dialogs.get(i)).setVisible(false);
				// Only the last-added matching dialog is hidden; earlier matches for the same view
				// stay as they are.
				break;
			}
		}
	}


	/** The pivot field list of the view (its pivot table dialog), or null (see findDialog). */
	public static emo.ss.dialog.pivot.PivotDialog getFieldPane(SheetView view) {
		// Same lookup as findDialog, including null when no dialog is registered for the view.
		return findDialog(view);
	}
    // Member callers use that the class lacked (was a generated stand-in)
    /** The mouse hovers at (a1, a2): the overlay sets its cursor where it is over a pivot field (updateCursor). */
    public static boolean handleHover(app.editor2.SheetView a0, int a1, int a2) {
        // Delegates to updateCursor, so hovering always reports false.
        return updateCursor(a0, a1, a2);
    }
}
