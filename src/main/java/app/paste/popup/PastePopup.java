/*
 * Places a small paste-options button in its own non-focusable window next to the caret in a text
 * view and opens a menu of paste choices when clicked. updatePopup runs when the view marks a
 * popup as pending: it decides from the selection whether to clear that flag, checks editor state,
 * reuses or creates the view's popup and derives a screen point from the caret or an anchored
 * object. updatePosition and refresh later move or hide the same popup from the stored position
 * and cell offset. Screen points are view coordinates times zoom plus the view's screen location;
 * release disposes the window.
 */
package app.paste.popup;

import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.ui.LayoutItem;
import app.model.text.objects.AnchoredObject;
import app.base.text.model.CalcContext;
import app.base.text.caret.TextCaret;
import app.ui.ButtonAction;
import app.model.view.geom.Rect;
import app.dragdrop.BaseStyledPane;
import app.paste.layout.LayoutUtil;
import app.table.layout.PageInfo;
import app.paste.layout.RectUtil;
import app.paste.layout.ShapeItem;
import app.table.selection.NumberingStore;
import app.text.util.AnchoredObjects;
import emo.file.print.UnitConverter;
import app.ui.PushButton;
import app.ui.MenuButton;
import app.ui.ToolbarButton;

import app.system.ActionTable;
import app.system.AppSystem;
import app.system.IconLoader;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

public class PastePopup extends JPanel implements ActionListener {

    private static final long serialVersionUID = 1L;
    //悬浮窗宽度
    private static final int POPUP_SIZE = 25;
    //距离选中的单元格边界的距离
    private int gap = 3;
    /**
     * Document position the popup is tied to; refresh keeps it, while updatePosition may replace
     * it.
     */
    private long position;
    /**
     * True when an item ends just before the position and none covers the position itself; the
     * popup is then anchored to the object before it.
     */
    private boolean atBoundary;
    /**
     * Caret pane offset divided by zoom, saved by updatePopup and reused by updatePosition to
     * recompute the caret rectangle.
     */
    private Point2D.Float cellOffset = new Point2D.Float();
    private AppSystem editor;
    private PushButton button;
    private JWindow popupWindow;
    private ToolbarButton menu;


    public PastePopup(AppSystem editor, TextDocumentView view) {
        super(null);
        this.editor = editor;
        popupWindow = new JWindow(SwingUtilities.getWindowAncestor(view));
        popupWindow.getContentPane().add(this);
        // Window and panel are not focusable, so showing them leaves focus in the view.
        popupWindow.setFocusable(false);
        popupWindow.setLayout(null);
        // The overridden setSize takes (height, width), giving 25 wide by 22 high to match the
        // button; it must follow the window's creation because the override resizes the window
        // too.
        this.setSize(22, 25);
        this.setFocusable(false);

        button = new PushButton();
        button.setToolTipText("粘贴选项");
        button.setIcon(IconLoader.getIcon(438));
        button.addActionListener(this);
        button.setFocusable(false);
        button.setBounds(0, 0, 25, 22);
        this.add(button);
    }

    private void showMenu() {
        // A new menu button and items are built on every click.
        this.menu = new ToolbarButton(3853);
        MenuButton next = (MenuButton) this.editor.systemConfig.createItem(1409, 0x4001);
        MenuButton next2 = (MenuButton) this.editor.systemConfig.createItem(1410, 0x4001);
        MenuButton next3 = (MenuButton) this.editor.systemConfig.createItem(1411, 0x4001);
        this.menu.add(next);
        this.menu.add(next2);
        this.menu.add(next3);
        MenuButton next4 = (MenuButton) this.editor.systemConfig.createItem(1412, 0x4001);
        next4.setIcon(IconLoader.getIcon(643));
        this.menu.getPopup().addSeparator();
        this.menu.add(next4);
        // Shown relative to the popup window at offset (0, 3).
        this.menu.showAt(this.popupWindow, 0, 3);
    }

    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == this.button) {
            showMenu();
            return;
        }
    }

    /**
     * 设置显示
     */
    public static void updatePopup(TextDocumentView view) {
        // Does nothing unless the view has a pending request.
        if (!view.isPopupPending()) {
            return;
        }
        long start = view.getSelectionStart();
        long end = view.getSelectionEnd();
        // An empty selection clears the flag and goes on to the checks below.
        if (start == end) {
            view.setPopupPending(false);
        } else {
            //两个cell
            LayoutItem cell1 = UnitConverter.getItemAt(start, view.getContext());
            LayoutItem cell2 = UnitConverter.getItemAt(end - 1, view.getContext());
            //在同一个cell
            if (cell1 != null && cell1 == cell2) {
                if (end >= cell1.getSpan(start, view.getContext()).getEnd()) {
                    return;
                }
                LayoutItem cell3 = UnitConverter.getOuterItemAt(start, view.getContext());
                if (cell3 != cell1 && cell3 != null) {
                    LayoutItem cell4 = UnitConverter.getOuterItemAt(end - 1, view.getContext());
                    if (cell4 != null && cell3 == cell4) {
                        if (end >= cell3.getSpan(start, view.getContext()).getEnd()) {
                            return;
                        }
                    }
                }
            }
            view.setPopupPending(false);
        }

        AppSystem editor = view.getSystem();
        ActionTable actionTable = editor.getToolStates();
        // Each check returns without showing anything: actions 285 and 22 enabled, pane not
        // restricted, layout helper active, mode supported and a document active.
        if (!actionTable.isEnabled(285)) {
            return;
        }
        if (view instanceof BaseStyledPane && ((BaseStyledPane) view).isRestricted()) {
            return;
        }
        boolean inactive = editor.getDocumentState().activeIndex == -1;
        if (!editor.getLayoutHelper().isActive() || !actionTable.isEnabled(22) || !AppLookup.isSupportedMode(view.getMode()) || inactive) {
            return;
        }

        PastePopup popup = view.lookupPastePopup(editor);
        if (popup == null) {
            popup = new PastePopup(editor, view);
        }
        //当前光标
        TextCaret cursor = view.getCaret();
        popup.position = cursor.getPosition();
        float scale = view.getZoom();
        Point viewPoint = view.getLocationOnScreen();

        CalcContext charLayout = view.getContext();
        NumberingStore listmgr = (NumberingStore) charLayout.getStore();
        //是否列表前
        boolean isBeforeList = listmgr.getNumbering(charLayout.getElementAt(popup.position - 1)) != null;
        //是否列表内
        boolean isInList = listmgr.getNumbering(charLayout.getElementAt(popup.position)) != null;
        LayoutItem detect1 = UnitConverter.getItemAt(popup.position, view.getContext());
        LayoutItem detect2 = UnitConverter.getItemAt(popup.position - 1, view.getContext());
        popup.atBoundary = false;
        AnchoredObject paragraph;
        // Outside lists, past an item with none at the caret, the popup anchors to the object
        // before the caret if one exists.
        if (!isBeforeList && !isInList && detect1 == null && detect2 != null) {//不在列表内
            popup.atBoundary = true;
            paragraph = (AnchoredObject) AnchoredObjects.getObjectAt(view, popup.position - 1);
            if (paragraph != null) {
                popup.positionForObject(view, paragraph, viewPoint, scale);
                return;
            }
        } else if (isBeforeList) {
            if (!isInList) {
                popup.position = popup.position - 1;
            }
            return;
        }

        isInList = listmgr.getNumbering(charLayout.getElementAt(popup.position)) != null;
        Rect objRect = RectUtil.obtain();
        Point2D.Float paneOffset = cursor.getPaneOffset();
        // Stored unscaled and truncated to whole units for updatePosition.
        popup.cellOffset.x = (int) (double) ((float) paneOffset.x / scale);
        popup.cellOffset.y = (int) (double) ((float) paneOffset.y / scale);
        objRect = cursor.getBounds(popup.position, cursor.getBias(), objRect);
        Rect cellRect = objRect;
        ButtonAction graph = null;
        short align = 0;
        // The found shape's alignment picks which corner of the caret rectangle the popup uses;
        // without a shape it is 0.
        graph = LayoutUtil.findShapeAt(view, popup.position, (int) objRect.x, (int) objRect.y, true, scale);
        if (graph != null) {
            align = graph.getAlignment();
        }

        double xPos = 0.0d;
        double yPos = 0.0d;
        int px = 0;
        int py = 0;
        // 0 puts it below-right with the gap: x 100, width 20, y 50, height 15 at zoom 1.5 with
        // the view at (10, 20) gives xPos 180, yPos 97.5 and screen (193, 120).
        if (align == 0) {
            xPos = (cellRect.x + cellRect.width) * scale;
            yPos = (cellRect.y + cellRect.height) * scale;
            px = ((int) xPos) + viewPoint.x + popup.gap;
            py = ((int) yPos) + viewPoint.y + popup.gap;
        } else if (align == 1) {
            xPos = cellRect.x * scale;
            yPos = (cellRect.y + cellRect.height) * scale;
            px = ((((int) xPos) + viewPoint.x) - popup.gap) - POPUP_SIZE;
            py = ((int) yPos) + viewPoint.y + popup.gap;
        } else if (align == 2) {
            xPos = cellRect.x * scale;
            yPos = cellRect.y * scale;
            px = ((int) xPos) + viewPoint.x;
            py = ((int) yPos) + viewPoint.y + popup.gap;
        } else if (align == 3) {
            xPos = cellRect.x * scale;
            yPos = cellRect.y * scale;
            px = ((int) xPos) + viewPoint.x;
            py = ((((int) yPos) + viewPoint.y) - popup.gap) - 22;
        }
        // Shown only outside lists and at non-negative screen coordinates.
        if (!isInList) {
            if (px >= 0 && py >= 0) {
                popup.popupWindow.setLocation(px, py);
                popup.popupWindow.setVisible(true);
            }
            cellRect.recycle();
        }
    }

    public static void refresh(TextDocumentView view) {
        // Long.MIN_VALUE tells updatePosition to keep the stored position and boundary flag.
        updatePosition(view, Long.MIN_VALUE);
    }

    public static void updatePosition(TextDocumentView view, long position) {
        AppSystem editor = view.getSystem();
        PastePopup popup = view.getPastePopup(editor);
        // Returns unless a popup exists, the view is showing, its mode is supported and it is the
        // active view.
        if (popup == null || !view.isShowing()) {
            return;
        }

        if (!AppLookup.isSupportedMode(view.getMode())) {
            return;
        }

        TextDocumentView activeView = AppLookup.getActiveView(editor);
        if (activeView == null || activeView != view) {
            return;
        }
        Point viewPoint = view.getLocationOnScreen();
        float scale = view.getZoom();

        // -1 is treated like the sentinel. A new position recomputes atBoundary from items alone,
        // without list checks.
        if (position != Long.MIN_VALUE && position != -1) {
            popup.position = position;
            LayoutItem cell1 = UnitConverter.getItemAt(position, view.getContext());
            LayoutItem cell2 = UnitConverter.getItemAt(position - 1, view.getContext());
            popup.atBoundary = false;
            if (cell1 == null && cell2 != null) {
                popup.atBoundary = true;
            }
        }
        AnchoredObject paragraph;
        if (popup.atBoundary) {
            paragraph = (AnchoredObject) AnchoredObjects.getObjectAt(view, popup.position - 1);
            if (paragraph != null) {
                popup.positionForObject(view, paragraph, viewPoint, scale);
                return;
            }
        }
        TextCaret cursor = view.getCaret();
        CalcContext charLayout = view.getContext();
        NumberingStore listmgr = (NumberingStore) charLayout.getStore();
        boolean isInList = listmgr.getNumbering(charLayout.getElementAt(popup.position)) != null;
        Rect temp = RectUtil.obtain();
        // Caret rectangle is recomputed from the layout with the cell offset saved by updatePopup.
        Rect objRect = view.getEditorContext().getTextLayout().computeCaretRect(popup.position, cursor.getBias(), popup.cellOffset, temp);
        Rect cellRect = objRect;
        Rectangle viewRect = view.getVisibleRect();
        ButtonAction graph = null;
        short align = 0;
        graph = LayoutUtil.findShapeAt(view, popup.position, (int) objRect.x, (int) objRect.y, true, scale);
        if (graph != null) {
            align = graph.getAlignment();
        }

        double xPos = 0.0d;
        double yPos = 0.0d;
        //popup顶点
        int px = 0;
        int py = 0;
        // Same corner rules as updatePopup.
        if (align == 0) {
            xPos = (cellRect.x + cellRect.width) * scale;
            yPos = (cellRect.y + cellRect.height) * scale;
            px = ((int) xPos) + viewPoint.x + popup.gap;
            py = ((int) yPos) + viewPoint.y + popup.gap;
        } else if (align == 1) {
            xPos = cellRect.x * scale;
            yPos = (cellRect.y + cellRect.height) * scale;
            px = ((((int) xPos) + viewPoint.x) - popup.gap) - POPUP_SIZE;
            py = ((int) yPos) + viewPoint.y + popup.gap;
        } else if (align == 2) {
            xPos = cellRect.x * scale;
            yPos = cellRect.y * scale;
            px = ((int) xPos) + viewPoint.x;
            py = ((int) yPos) + viewPoint.y + popup.gap;
        } else if (align == 3) {
            xPos = cellRect.x * scale;
            yPos = cellRect.y * scale;
            px = ((int) xPos) + viewPoint.x;
            py = ((((int) yPos) + viewPoint.y) - popup.gap) - 22;
        }
        // In a list with a type 66 shape at the position, the popup stays only if the anchor point
        // lies inside that shape's bounds plus page offset, widened by 6 px left and right and 5
        // px top and bottom; otherwise it is hidden.
        if (isInList) {
            ButtonAction button = LayoutUtil.getShapeAt(view, popup.position, false);
            boolean ctrExist = false;
            if (button != null && button.getType() == 66) {
                Rectangle2D rect = ((ShapeItem) button).getBounds(scale);
                PageInfo pageAnchor = LayoutUtil.getPageInfo(view, popup.position);
                double buttonMinX = rect.getX() + pageAnchor.getOffsetX() * scale - 6.0d;
                double buttonMinY = rect.getY() + pageAnchor.getOffsetY() * scale - 5.0d;
                double buttonMaxX = (rect.getWidth() + 12.0d) + buttonMinX;
                double buttonMaxY = (rect.getHeight() + 10.0d) + buttonMinY;
                if (xPos >= buttonMinX && yPos >= buttonMinY && xPos < buttonMaxX && yPos < buttonMaxY) {
                    ctrExist = true;
                }
                if (!ctrExist) {
                    popup.popupWindow.setVisible(false);
                    cellRect.recycle();
                    return;
                }
            }
        }

        // The anchor point and the point one popup size (25 by 22) beyond it must both be in the
        // visible rect, still in view coordinates; otherwise the popup is hidden.
        if (viewRect.contains(xPos, yPos) && viewRect.contains(((double) POPUP_SIZE) + xPos, ((double) 22) + yPos)) {
            popup.popupWindow.setLocation(px, py);
            popup.popupWindow.setVisible(true);
        } else {
            popup.popupWindow.setVisible(false);
        }
        cellRect.recycle();
    }

    /**
     * Anchors at the scaled bottom-right corner of the object's bounds plus the gap, with the same
     * visibility test as updatePosition.
     */
    private void positionForObject(TextDocumentView view, AnchoredObject paragraph, Point viewPoint, float scale) {
        int xPos;
        int yPos;
        int px;
        int py;
        Rectangle viewRect;
        Rect objRect = Rect.obtain();
        LayoutUtil.fillBounds(paragraph, objRect);
        viewRect = view.getVisibleRect();
        xPos = (int) ((objRect.x + objRect.width) * scale);
        yPos = (int) ((objRect.y + objRect.height) * scale);
        px = xPos + this.gap + viewPoint.x;
        py = yPos + this.gap + viewPoint.y;
        if (viewRect.contains(xPos, yPos) && viewRect.contains(xPos + POPUP_SIZE, yPos + 22)) {
            this.popupWindow.setLocation(px, py);
            this.popupWindow.setVisible(true);
        } else {
            this.popupWindow.setVisible(false);
        }
        objRect.recycle();
    }

    /**
     * setSize resizes the window directly, so it needs the window this method clears.
     */
    public void release() {
        this.button = null;
        if (this.popupWindow != null) {
            this.popupWindow.dispose();
        }
        this.popupWindow = null;
    }

    @Override
    public void setVisible(boolean visible) {
        // The window is toggled only when its state differs; the panel's own flag is set
        // regardless.
        if (this.popupWindow != null && visible != this.popupWindow.isVisible()) {
            this.popupWindow.setVisible(visible);
        }
        super.setVisible(visible);
    }

    @Override
    public boolean isVisible() {
        // While the window exists, its visibility is what counts.
        if (this.popupWindow != null) {
            return this.popupWindow.isVisible();
        }
        return super.isVisible();
    }

    /**
     * 显示大小, 参数顺序为(高, 宽)
     *
     * @param h 高
     * @param w 宽
     */
    @Override
    public void setSize(int h, int w) {
        // Arguments are swapped back for Component.setSize(width, height); the window gets the
        // same size and is revalidated.
        super.setSize(w, h);
        this.popupWindow.setSize(w, h);
        this.popupWindow.validate();
    }
}
