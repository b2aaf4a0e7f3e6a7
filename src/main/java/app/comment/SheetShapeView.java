/*
 * Paints the drawn objects of a spreadsheet sheet (shapes, charts, comments and embedded
 * components) on a transparent layer over the cells, and handles mouse, key and focus input for
 * them. Painting runs from paintComponent through paintShapes, which works out each split pane's
 * rectangle, then paintCellShape, which derives the pane's scale and origin from column widths,
 * row heights and scroll, then paintRange and paintObjects, and finally paintObject for each
 * object. Hit testing in contains caches its last coordinates and result, and stateChanged or
 * resetLayout clear that cache. Editing starts and ends through beginEdit and stopEdit, and these
 * attach the text editor to the shape views of every other window of the workbook. Child editors
 * added to this view are put into one overlay panel that is kept positioned and clipped to the
 * active pane of a split sheet.
 */
package app.comment;

import app.editor.CommandReceiver;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import emo.chart.control.ChartEditor;
import app.core.chart.ContentHolder;
import app.richtext.editor.LayoutEditor;
import app.editor.content.ContentSource;
import app.base.text.model.CalcContext;
import app.core.layout.style.CellText;
import app.base.text.model.DocumentChangeEvent;
import app.base.text.range.ContentState;
import app.sheet.cellvalue.ChartContent;
import app.chart.editor.ChartEditorView;
import app.awt.AwtContext;
import app.render.TextLayoutUtil;
import app.dnd.BaseShapeView;
import app.dnd.ChangeEventFactory;
import app.dnd.CursorFactory;
import app.shape.HitTester;
import app.shape.ShapeController;
import app.draw.group.GroupObject;
import shape.ops.CoordinateUtil;
import shape.ops.BaseShapeMediator;
import app.shape.ops.ShapeChecks;
import app.shape.mediator.PendingAction;
import app.shapes.ShapeLookup;
import app.shape.mediator.CommentInfo;
import app.editor2.SheetLayout;
import app.sheet.layout.SheetLayoutUtils;
import app.sheet.validation.DataValidator;
import app.paste.CellRange;
import app.ui.layout3.ScrollLayout;
import app.editor2.EditTaskController;
import app.editor2.SheetView;
import app.text.cell.CellLookup;
import app.text.cell.ContentRange;
import app.editor.toolstate.AppLookup;
import app.text.event.DocumentChangeListener;
import app.editor.toolstate.TextDocumentView;
import emo.file.print.UnitConverter;
import app.ui.ThemeManager;
import app.util.AttrUtil;
import app.sheet.util.EmbedHelper;
import emo.commonkit.image.ImageUtils;
import app.sheet.util.SelectionUtil;
import app.sheet.util.SheetUtil;

import emo.chart.control.ChartControl;
import emo.chart.control.ChartEditHelper;
import emo.chart.dialog.wizard.ChartWizard;
import emo.doors.AttrStore;
import emo.doors.ChangeLog;
import emo.doors.Disposable;
import emo.eiobeans.EIOTextBox;
import emo.interfaces.graphics.IAutoShapeManager;
import emo.interfaces.graphics.IBaseShape;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.IToolbarInfo;
import emo.interfaces.graphics.SolidContentInterface;
import emo.interfaces.macro.MacroComponent;
import emo.ss1.cellops.SheetOps;
import app.system.AppSystem;
import app.system.DocumentWindow;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class SheetShapeView extends BaseShapeView implements Disposable, MouseListener, DocumentChangeListener, ComponentListener {
    /**
     * Main control taken from the mediator. It is used for the edit-permission check
     * canEditShapes, draw-mode and tool state, the status bar and the chart wizard toolbar.
     */
    private AppSystem system;
    /**
     * The mediator's selection as last read by the constructor, updateSelection, endChartEditFor
     * or beginChartEdit. It can be out of date between those reads, and it is null after a
     * deselect or after dispose.
     */
    ISolidObject[] selectedObjects;
    /**
     * Copy of scaleX/scaleY from the last derivation. Every derivation in setScale and
     * paintCellShape sets both pairs equal. A difference can only come from setScaleX or setScaleY
     * storing a value directly, and paintCellShape then derives the scale again on its next call.
     */
    private double lastScaleX = 1.0;
    private double lastScaleY = 1.0;
    /**
     * Horizontal and vertical pixel factors, taken as the zoomed pixel extent of the sheet's
     * columns (or rows) divided by their unzoomed extent. getWHScale divides one by the other.
     */
    private double scaleX = 1.0;
    private double scaleY = 1.0;
    /**
     * Static, so it is shared by every instance. While it is set, contains returns true without
     * hit testing, stopEdit leaves the chart edit running, and key handling sends F11 and Escape
     * to the chart editor instead of to the object layer.
     */
    static boolean chartEditActive;
    /**
     * When set, paintObject takes printFlag as the paint mode instead of the sheet view's mode.
     * Charts use printFlag as it is; for other objects the value SheetUtil.UNSET turns into mode
     * 2, except for linked charts, type 9 objects and groups.
     */
    private boolean fixedPrint;
    /**
     * Line-edit state saved when the view is deselected and restored when it is selected again
     * with pNeedEndEdit set (see updateSelection).
     */
    private boolean savedLineEdit;
    private MouseListener savedMouseListener;
    /**
     * Hit-test cache used by contains. -1 never matches, because contains only reaches the cache
     * check with non-negative coordinates, so resetting the fields to -1 forces a fresh hit test.
     */
    private int lastHitX = -1;
    private int lastHitY = -1;
    private boolean lastHitResult;
    /**
     * Reusable point that is filled with the tested view coordinates and passed to HitTester, so
     * no new Point is allocated per mouse move.
     */
    private Point hitPoint = new Point();
    private Vector pendingItems = new Vector<>();
    /**
     * Result of the last hit test: it carries the hit object and hit type. getPopupMenu creates it
     * lazily, and contains passes it back into HitTester as the object to reuse.
     */
    private CursorFactory cachedMenu;
    /**
     * View location seen by the previous contains call. A hit test runs only when the freshly
     * computed location equals this one, so the first call after a scroll just records the new
     * location.
     */
    private Point2D viewLocation = new Point2D.Float(0.0F, 0.0F);
    /**
     * Cell range shown when the view paints a fixed block of cells instead of a scrolled sheet. It
     * is used by cell mode, getViewLocation and the fixed-range visibility checks in paintObjects.
     */
    private CellRange cellShape;
    /**
     * Used as zoom factors, not pixel offsets. getCellViewLocation passes them to the width and
     * height sums, and in cell mode paintCellShape takes them as zoomX/zoomY.
     */
    private float offsetX;
    private float offsetY;
    private boolean cellMode;
    /**
     * Passed to every object's paint call. updateAutoPaint recomputes it per pane before that pane
     * is painted.
     */
    private boolean autoPaint;
    /**
     * Paint mode seen at the previous chart paint. When AwtContext's mode differs from it, the
     * chart control is marked dirty so the chart redraws in the new mode.
     */
    private int lastFlag = 0;
    private int printFlag = 0;
    private boolean dataOnly;
    /**
     * Object id set by setReserved, or -1 for none. The highlighted object is treated as in range
     * and visible, and a chart with that id is scaled to highlightX by highlightY, unless dataOnly
     * is set.
     */
    private int highlightId = -1;
    private float highlightX;
    private float highlightY;
    /**
     * When true, isCellEditable takes the chart editor from this view's selection. When false it
     * looks only at chart sheets and the active cell.
     */
    private boolean chartEditFlag;
    /**
     * Transparent panel created by the first addImpl. Every editor component added to this view
     * lives inside it, so moving and sizing the panel clips the editor to the active pane of a
     * split sheet.
     */
    private JPanel overlayPanel;

    /**
     * Recomputes the text frame of a text-bearing object from its text attributes, margins,
     * alignments and measured text, stores it as the object's text size, resizes auto-fitting
     * boxes, moves an open editor and notifies the model. Mode 0 suppresses the state-change
     * event, and mode 2 forces the update even when the frame is unchanged. Null objects, objects
     * without ContentSource data and objects with link data are left untouched.
     */
    @Override
    public void recalcTextBox(ISolidObject object, int mode) {
        if (object == null) {
            return;
        }
        SolidContentInterface dataByPointer = object.getDataByPointer();
        if (dataByPointer != null && dataByPointer instanceof ContentSource && object.getLinkData() == null) {
            float width = object.getWidth();
            float height = object.getHeight();
            ContentSource content = (ContentSource) dataByPointer;
            int applicationType = object.getApplicationType();
            AttrStore shareAttLib = object.getShareAttLib();
            int textAttRow = object.getTextAttRow();
            int textAttLib = object.getTextAttLib();
            boolean autoFit = AttrUtil.isAutoFit(shareAttLib, textAttRow, textAttLib);
            int textDirection = AttrUtil.getTextDirection(shareAttLib, textAttRow, textAttLib);
            boolean vertical = TextLayoutUtil.isVertical(textDirection);
            boolean wrapText = AttrUtil.isWrapText(shareAttLib, textAttRow, textAttLib);
            // fitToBox is computed before the free-table override below, so that override does not
            // change it. The early return then lets type 2 objects through, along with other types
            // that auto-fit or do not wrap; a wrapped, non-auto-fit box of another type keeps its
            // frame.
            boolean fitToBox = applicationType != 2 && !autoFit && !wrapText;
            if (applicationType != 2 && !autoFit && !fitToBox) {
                return;
            }
            TextDocumentView view = content.getView();
            CalcContext document = view.getDocument();
            Rectangle2D bounds = new Rectangle2D.Float();
            // The frame starts from the object's default text box, and alignment then moves the
            // text inside it.
            bounds.setFrame(object.getDefaultTextSize());
            // A type 1 object whose selection state is invalid has its text size cleared, and no
            // frame is computed.
            if (applicationType == 1 && content.getSelectionState() != null
                    && !((ContentState) content.getSelectionState()).isValid()) {
                object.setTextSize(null);
                return;
            }
            double extentWidth = 0.0;
            double textHeight = 0.0;
            // A free table behaves as auto-fit without wrapping for the rest of the computation.
            if (object.isPGFreeTable()) {
                autoFit = true;
                wrapText = false;
            }
            ChangeLog cellObjectSheet = object.getCellObjectSheet();
            byte layoutType = content.getLayoutType();
            boolean editing = content.isEditing();
            // The text is measured unless a type 2 object is neither editing nor of layout type
            // -1. In that case the extent stays 0, and textWidth falls back to 1 below so no frame
            // width is zero.
            if (applicationType != 2 || layoutType == -1 || editing) {
                float[] extent = content.getTextExtent();
                extentWidth = extent[0];
                textHeight = extent[1];
            }
            float leftMargin = UnitConverter.toPoints(AttrUtil.getLeftMargin(shareAttLib, textAttRow, textAttLib));
            float rightMargin = UnitConverter.toPoints(AttrUtil.getRightMargin(shareAttLib, textAttRow, textAttLib));
            float topMargin = UnitConverter.toPoints(AttrUtil.getTopMargin(shareAttLib, textAttRow, textAttLib));
            float bottomMargin = UnitConverter.toPoints(AttrUtil.getBottomMargin(shareAttLib, textAttRow, textAttLib));
            // The text origin starts inside the top-left margins of the default box; the switches
            // below move it for alignment.
            double textX = bounds.getX() + leftMargin;
            double textY = bounds.getY() + topMargin;
            double textWidth = extentWidth == 0.0 ? 1.0 : extentWidth;
            int verticalAlignment = AttrUtil.getVerticalAlignment(shareAttLib, textAttRow, textAttLib);
            // Vertical alignment applies only to type 2 objects that are not free tables. Cases 1
            // and 4 centre the text. Example, horizontal text: box height 100, text height 40, top
            // and bottom margins 5. Then textY -= (40 - 100 + 10) / 2 = -25, so textY = y + 5 + 25
            // = y + 30 and the 40-point band spans 30 to 70.
            if (applicationType == 2 && !object.isPGFreeTable()) {
                switch (verticalAlignment) {
                    case 1:
                    case 4:
                        if (vertical) {
                            textX -= (textWidth - bounds.getWidth() + leftMargin + rightMargin) / 2.0;
                            break;
                        }
                        textY -= (textHeight - bounds.getHeight() + bottomMargin + topMargin) / 2.0;
                        break;
                    // Cases 2 and 5 align to the far edge. Horizontal text goes to the bottom.
                    // Vertical text moves to the right edge only with text direction 2, and
                    // otherwise keeps its x.
                    case 2:
                    case 5:
                        if (vertical && applicationType == 2) {
                            if (textDirection == 2) {
                                textX = bounds.getX() + bounds.getWidth() - textWidth - rightMargin;
                            }
                            break;
                        }
                        textY = bounds.getY() + bounds.getHeight() - textHeight - bottomMargin;
                        break;
                    // Other alignments keep horizontal text at the top. Vertical text, unless its
                    // direction is 2, is pushed to the right edge.
                    default:
                        if (vertical && textDirection != 2) {
                            textX = bounds.getX() + bounds.getWidth() - textWidth - rightMargin;
                        }
                        break;
                }
            }
            // Wrapped text fills the box between the margins across its line direction: the width
            // for horizontal text, the height for vertical text.
            if (wrapText) {
                if (vertical) {
                    textHeight = bounds.getHeight() - topMargin - bottomMargin;
                } else {
                    textWidth = bounds.getWidth() - leftMargin - rightMargin;
                }
            } else if (applicationType == 2 && !object.isPGFreeTable()) {
                int horizontalAlignment = 1;
                if (verticalAlignment < 3) {
                    ContentRange range = content.getRange();
                    if (range != null) {
                        int row = range.getRowIndex(document);
                        ChangeLog sheet;
                        if (content.getSheetKind() == 10) {
                            sheet = cellObjectSheet.getCommentSheet();
                        } else {
                            sheet = cellObjectSheet.getCellSheet();
                        }
                        CellText cell = CellLookup.getCell(sheet, row, 0);
                        horizontalAlignment = document.getStyleTable().getHorizontalAlignment(cell.getStyleIndex());
                    }
                }
                // Case 1 centres, case 2 aligns to the far edge, and other values leave the origin
                // alone. Example: box width 200, margins 5 and 5, text width 50. Then textX +=
                // (200 - 10 - 50) / 2 = 70, so the text starts at x + 75.
                switch (horizontalAlignment) {
                    case 1:
                        if (vertical) {
                            textY += (bounds.getHeight() - topMargin - bottomMargin - textHeight) / 2.0;
                            break;
                        }
                        textX += (bounds.getWidth() - leftMargin - rightMargin - textWidth) / 2.0;
                        break;
                    case 2:
                        if (vertical) {
                            textY = bounds.getY() + bounds.getHeight() - bottomMargin - textHeight;
                            break;
                        }
                        textX = bounds.getX() + bounds.getWidth() - rightMargin - textWidth;
                        break;
                    default:
                        break;
                }
            }
            // Unwrapped type 1 text is capped at the content's maximum width.
            if (!wrapText && applicationType == 1) {
                float maxWidth = content.getMaxWidth();
                if (textWidth > maxWidth) {
                    textWidth = maxWidth;
                }
            }
            // The frame is the text rectangle grown by the margins again. Example: textX 30, left
            // margin 5, text width 50, right margin 5 gives frameX 25 and frameWidth 60.
            double frameX = textX - leftMargin;
            double frameY = textY - topMargin;
            double frameWidth = textWidth + (leftMargin + rightMargin);
            double frameHeight = textHeight + (topMargin + bottomMargin);
            // A fit-to-box frame keeps the box's own extent across the text flow: its height for
            // horizontal text and its width for vertical text.
            if (fitToBox) {
                if (vertical) {
                    frameWidth = bounds.getWidth();
                } else {
                    frameHeight = bounds.getHeight();
                }
                bounds.setFrame(frameX, frameY, frameWidth, frameHeight);
            } else {
                bounds.setFrame(frameX, frameY, frameWidth, frameHeight);
            }
            Rectangle2D textSize = object.getTextSize();
            // Unless forced with mode 2, the method stops when the new frame equals the stored
            // text size after truncation to whole points. Sub-point changes therefore do not
            // resize the shape or fire events.
            if (mode != 2 && (int) bounds.getX() == (int) textSize.getX() && (int) bounds.getY() == (int) textSize.getY()
                    && (int) bounds.getWidth() == (int) textSize.getWidth()
                    && (int) bounds.getHeight() == (int) textSize.getHeight()) {
                return;
            }
            // Auto-fit and fit-to-box objects take the frame as their new shape bounds, and the
            // mediator records the text-driven change.
            if (autoFit || fitToBox) {
                object.changeShapeByText((float) frameX, (float) frameY, (float) frameWidth, (float) frameHeight);
                if (getMediator() != null) {
                    getMediator().changeTextAction(object);
                }
            }
            object.setTextSize(bounds);
            if (!autoFit && applicationType == 2 && document.hasVerticalText()) {
                TextLayoutUtil.adjustVerticalText(object, bounds, view, vertical);
            }
            // An open editor of a type other than 1 is moved to the text bounds plus margins, in
            // view pixels. Example: text bounds x 10, left margin 5, view scale 2, view location x
            // -40: editorX = 15 * 2 - 40 = -10. Y is also divided by getWHScale, which turns the
            // horizontal view scale into the vertical one.
            if (editing && applicationType != 1) {
                Rectangle2D textBounds = CoordinateUtil.getTextBounds(object, 1.0, 1.0, null);
                double editorX = (textBounds.getX() + leftMargin) * getViewScale();
                double editorY = (textBounds.getY() + topMargin) * getViewScale() / getWHScale();
                Point2D viewLocation = getViewLocation();
                if (viewLocation != null) {
                    editorX += viewLocation.getX();
                    editorY += viewLocation.getY();
                }
                // An editor without a selection gets one (kind 6) from the content's saved
                // selection state before it is sized.
                if (view.getCaretModel().getSelection() == null) {
                    view.getCaretModel().setSelection((byte) 6, content.getSelectionState(), false);
                }
                Dimension preferredSize = view.getPreferredSize();
                // Plain documents keep their size. Otherwise an application type 0 editor is only
                // resized, and the other types are also moved to the computed position.
                if (!AppLookup.isPlainDocument(view.getDocumentType())) {
                    if (applicationType == 0) {
                        view.setSize(preferredSize.width, preferredSize.height);
                    } else {
                        view.setBounds((int) editorX, (int) editorY, preferredSize.width, preferredSize.height);
                    }
                }
            }
            // A model state-change event is fired unless mode is 0, there is no mediator,
            // CoordinateUtil.suppressEvents is set, or compatibility mode is on with layout mode
            // 2. For type 1 objects it is fired only when the shape's width or height changed
            // during this call.
            if (mode != 0 && getMediator() != null && !CoordinateUtil.suppressEvents
                    && (!AwtContext.compatMode || view.getContext().getViewSettings().layoutMode != 2)
                    && (applicationType != 1 || width != object.getWidth() || height != object.getHeight())) {
                getMediator().getModel().fireStateChangeEvent(
                        ChangeEventFactory.create(this, new ISolidObject[]{object}, true));
            }
        }
    }

    /**
     * Registers with the mediator in the same way as the two-argument constructor with bl true.
     */
    public SheetShapeView(BaseShapeMediator shapeconfig) {
        this(shapeconfig, true);
        system = shapeconfig.getMainControl();
    }

    /**
     * A custom cursor set on the parent sheet view takes precedence over this view's own cursor.
     */
    @Override
    public Cursor getCursor() {
        Container container = getParent();
        if (container instanceof SheetView) {
            Cursor cursor = ((SheetView) container).getCustomCursor();
            if (cursor != null) {
                return cursor;
            }
        }
        return super.getCursor();
    }

    /**
     * Fixed name, whatever the view's state.
     */
    @Override
    public String getName() {
        return ".S00";
    }

    /**
     * Registers the view with the mediator (bl is passed through), listens to model state changes
     * and to its own mouse presses, makes itself transparent with manual layout, and caches the
     * current selection. shapeconfig is dereferenced before its null check, so it must not be
     * null.
     */
    public SheetShapeView(BaseShapeMediator shapeconfig, boolean bl) {
        this.shapeMediator = shapeconfig;
        system = shapeconfig.getMainControl();
        if (shapeconfig != null) {
            shapeconfig.registerView(this, bl);
            if (shapeconfig.getModel() != null) {
                shapeconfig.getModel().addStateChangeListener(this);
            }
        }
        addMouseListener(this);
        initialize();
        setAutoscrolls(false);
        selectedObjects = shapeconfig.getSelectedObjects();
    }

    /** The view lies over the sheet: transparent, and its editors are placed by hand. */
    private void initialize() {
        setOpaque(false);
        setLayout(null);
    }

    /**
     * The drag state is also given to the parent sheet view's drag handler, so cell dragging and
     * object dragging agree.
     */
    @Override
    public void setDndDragging(boolean bl) {
        super.setDndDragging(bl);
        if (getParent() instanceof SheetView) {
            ((SheetView) getParent()).getDragHandler().setDragging(bl);
        }
    }

    /**
     * Ends any edit, then deselects every current object on every selected sheet of the workbook.
     * A chart object also has its inner edit stopped and committed, and its selected element reset
     * to -1. This works only inside a sheet view.
     */
    public void deselectChartObjects() {
        if (getEditMode() != 0) {
            stopEdit();
        }
        if (getParent() instanceof SheetView) {
            SheetView sheetview = (SheetView) getParent();
            IWorkbook workbook2 = sheetview.getWorkbook();
            int[] sheetIndexes = sheetview.getSelectedSheets();
            for (int sheetIndex : sheetIndexes) {
                ISolidObject[] solidObjectArray = ((CellExtension) workbook2.getSheet(sheetIndex).getObjectModel()).getCurrentObjects();
                if (solidObjectArray != null) {
                    for (int i = 0; i < solidObjectArray.length; i++) {
                        solidObjectArray[i].setSelected(this, false);
                        if (solidObjectArray[i].getObjectType() == 3
                                && solidObjectArray[i].getDataByPointer() instanceof ChartContent) {
                            ChartContent chartContent = (ChartContent) solidObjectArray[i].getDataByPointer();
                            ChartControl chartControl = chartContent.getChartControl();
                            chartContent.stopEdit(this);
                            chartControl.commitEdit();
                            chartControl.setSelectedElement(-1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Created once with no object, hit type -1 and no point, then reused. contains replaces
     * cachedMenu with what HitTester returns.
     */
    private CursorFactory getPopupMenu() {
        if (cachedMenu == null) {
            cachedMenu = CursorFactory.create(null, -1, null);
        }
        return cachedMenu;
    }

    /**
     * True when rows are limited and rows 0 up to the limit are all locked, or else when columns
     * are limited and columns 0 up to the limit are all locked. Example: row limit 2 with rows 0,
     * 1 and 2 locked gives true; one unlocked row moves the check on to columns. Limits are
     * inclusive because of the <= loops.
     */
    protected boolean isLockedForEdit() {
        if (getParent() instanceof SheetView) {
            Sheet sheet = ((SheetView) getParent()).getSheet();
            boolean rowsLocked = sheet.isRowsLimited();
            if (rowsLocked) {
                int rowLimit = sheet.getRowLimit();
                for (int i = 0; i <= rowLimit; i++) {
                    if (!sheet.isRowLocked(i)) {
                        rowsLocked = false;
                        break;
                    }
                }
            }
            if (rowsLocked) {
                return rowsLocked;
            }
            boolean columnsLocked = sheet.isColumnsLimited();
            if (columnsLocked) {
                int columnLimit = sheet.getColumnLimit();
                for (int i = 0; i <= columnLimit; i++) {
                    if (!sheet.isColumnLocked(i)) {
                        return false;
                    }
                }
                return columnsLocked;
            }
            return columnsLocked;
        }
        return false;
    }

    /** Whether the view's selection is the active one (objects of it selected). */
    private boolean active;

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    /** Whether shown pictures are cut to their crop frame (set by the mediator with the selection). */
    private boolean pictureClip;

    public void setPictureClip(boolean pictureClip) {
        this.pictureClip = pictureClip;
    }

    public boolean isPictureClip() {
        return pictureClip;
    }

    /** The pane of the sheet view this view draws in (the view's active pane), -1 outside a sheet view. */
    public int getPaneIndex() {
        Container container = getParent();
        return container instanceof SheetView ? ((SheetView) container).getActivePane() : -1;
    }

    /** Drops what was worked out for the objects' places (the hit cache, the layer's layout). */
    public void resetLayout() {
        lastHitX = -1;
        lastHitY = -1;
        if (shapeMediator != null && shapeMediator.getModel() instanceof CellExtension) {
            ((CellExtension) shapeMediator.getModel()).setLayoutDirty(true);
        }
    }

    /** Repaints the view: the whole of it (all) or its visible part; at once when immediate. */
    public void refreshView(boolean all, boolean immediate) {
        // Example: with all false and the view scrolled, only the visible rectangle is repainted;
        // with immediate true, paintImmediately paints synchronously instead of queueing.
        Rectangle area = all ? new Rectangle(0, 0, getWidth(), getHeight()) : getVisibleRect();
        if (immediate) {
            paintImmediately(area);
        } else {
            repaint(area);
        }
    }

    /** Lays the objects out again and repaints; revalidates the view when asked. */
    public void rebuild(boolean revalidate) {
        resetLayout();
        if (revalidate) {
            revalidate();
        }
        refreshView(true, false);
    }

    /** How the view paints (its sheet view's paint mode, AwtContext), 0 outside a sheet view. */
    public int getRenderMode() {
        Container container = getParent();
        return container instanceof SheetView && ((SheetView) container).getRenderSettings() != null
                ? ((SheetView) container).getRenderSettings().getMode() : 0;
    }

    /**
     * View index of the parent sheet view, or -1 when the view is not inside one.
     */
    public int getPageIndex() {
        Container container = getParent();
        if (container instanceof SheetView) {
            return ((SheetView) container).getViewIndex();
        }
        return -1;
    }

    /**
     * Decides whether a point in this view's coordinates belongs to the object layer, so that
     * Swing sends the mouse there instead of to the cells below. Locked sheets, layout lock, chart
     * sheets, negative points and split-bar bands return false. An interaction in progress, inner
     * chart edit, drag, draw, insert or image drag returns true without a hit test. Otherwise the
     * cached or freshly computed hit result decides.
     */
    @Override
    public boolean contains(int x, int y) {
        if (getParent() instanceof SheetView) {
            SheetView sheetView = (SheetView) getParent();
            if (!isLockedForEdit() && !SheetLayout.layoutLocked) {
                Sheet sheet = sheetView.getSheet();
                if (sheet.isChartSheet()) {
                    return false;
                }
                // While the interaction state is non-zero, a chart is edited inside, or cells are
                // being dragged, the view keeps every event by returning true at the end of this
                // branch.
                if (getInteraction().getState() == 0 && !chartEditActive
                        && (sheetView.getDragHandler() == null || sheetView.getDragHandler().getDragSource() == null)) {
                    if (x >= 0 && y >= 0) {
                        // In draw mode, insert mode or while an image is dragged, every
                        // non-negative point belongs to the view so the tool receives the press.
                        if (!ImageUtils.isDrawMode(shapeMediator.getMainControl())
                                && !CoordinateUtil.isInsertMode(shapeMediator.getMainControl(), null, -1)
                                && !ImageUtils.isDragging(this)) {
                            // A comment mediator whose layer has no auto shapes takes no points,
                            // so clicks reach the cells.
                            if (shapeMediator instanceof CommentMediator
                                    && !((CommentMediator) shapeMediator).isHasAutoShape()) {
                                return false;
                            }
                            if (lastHitX == x && lastHitY == y) {
                                return lastHitResult;
                            }
                            if (!super.contains(x, y)) {
                                lastHitResult = false;
                                return false;
                            }
                            double viewScale = getViewScale();
                            // Vertical pixels per point. Dividing the horizontal scale by
                            // getWHScale gives scaleY, for example 1.5 / 1.2 = 1.25.
                            double heightScale = viewScale / getWHScale();
                            int pane = SheetLayout.getPaneAt(sheetView, false, getX() + x, getY() + y);
                            int splitFlags = sheetView.getSplitFlags();
                            // Split bar width: 5 pixels for flag 2, 1 pixel for flag 8, else 0.
                            int gap = 0;
                            if ((splitFlags & 2) == 2) {
                                gap = 5;
                            } else if ((splitFlags & 8) == 8) {
                                gap = 1;
                            }
                            // Points strictly inside the split bar belong to the sheet view.
                            // Example: splitX 300, origin 0, gap 5. x from 301 to 304 returns
                            // false, while 300 and 305 go on to the hit test. Right-to-left sheets
                            // measure splitX from the right edge.
                            if (splitFlags != 0) {
                                int splitX = sheet.isRightToLeft() ? sheetView.getWidth() - sheetView.getSplitX()
                                        : sheetView.getSplitX();
                                if (x > splitX - sheetView.getOriginX() && x < splitX + gap - sheetView.getOriginX()) {
                                    return false;
                                }
                                if (y > sheetView.getSplitY() - sheetView.getOriginY()
                                        && y < sheetView.getSplitY() + gap - sheetView.getOriginY()) {
                                    return false;
                                }
                            }
                            // Points in panes right of or below the split are shifted by the bar
                            // width before the pane's origin is applied. Pane 1 shifts x, pane 2
                            // shifts y, and pane 3 shifts both.
                            int shiftX = 0;
                            int shiftY = 0;
                            switch (pane) {
                                case 1:
                                    shiftX += gap;
                                    break;
                                case 2:
                                    shiftY += gap;
                                    break;
                                case 3:
                                    shiftX += gap;
                                    shiftY += gap;
                                    break;
                                default:
                                    break;
                            }
                            hitLocation = getViewLocation(sheetView, x + shiftX, y + shiftY);
                            // the hit test only runs once the view location is the same as on the previous call
                            if (viewLocation.getX() == hitLocation.getX() && viewLocation.getY() == hitLocation.getY()) {
                                viewLocation = hitLocation;
                                lastHitX = x;
                                lastHitY = y;
                                lastHitResult = true;
                                hitPoint.x = x;
                                hitPoint.y = y;
                                // Hit tests the layer at the model point, reusing the cached
                                // result object, which then records the hit object and hit type
                                // for later use.
                                cachedMenu = HitTester.hitTest(shapeMediator, viewScale, heightScale, hitLocation,
                                        ImageUtils.getHitMode(shapeMediator.getMainControl()), false, false,
                                        getPopupMenu(), hitPoint);
                                ISolidObject object = cachedMenu.getObject();
                                if (object != null) {
                                    int objectType = object.getObjectType();
                                    // Without shape-edit permission, only a comment that is the
                                    // active object or is selected can be hit; everything else
                                    // lets the point through to the cells.
                                    if (!system.getLayoutHelper().canEditShapes(system) && (objectType != 10
                                            || objectType == 10 && activeObject != object && !object.isSelected())) {
                                        lastHitResult = false;
                                        return false;
                                    }
                                    lastHitResult = true;
                                    // A chart remembers what was hit, so a following press or menu
                                    // acts on that chart element.
                                    if (object.getObjectType() == 3 && object.getDataByPointer() instanceof ChartContent) {
                                        ChartControl chartControl = ((ChartContent) object.getDataByPointer()).getChartControl();
                                        if (chartControl != null) {
                                            chartControl.setHitElement(cachedMenu.getHitType());
                                            chartControl.setHitObject(object);
                                        }
                                    }
                                    // When the pointer is over the component that is currently
                                    // active, the view's cursor is cleared so the component's own
                                    // cursor shows.
                                    if (objectType == 8 && ((MacroComponent) cachedMenu.getObject().getDataByPointer())
                                            .getComponent() == shapeMediator.getCurrentBean() && getCursor() != null) {
                                        setCursor(null);
                                    }
                                    return true;
                                }
                                // With no object hit, a selection handle under the point (handle
                                // index not -1) still claims it, as long as the frame is unlocked
                                // and nothing is edited. lastHitResult stays true from above.
                                if (!sheetView.getMainControl().lockedState && !isEditing()
                                        && getInteraction() != null && getInteraction().getHandle() != null
                                        && getInteraction().getHandle().getIndex() != -1) {
                                    return true;
                                }
                                lastHitResult = false;
                                return false;
                            }
                            // The location changed since the last call. It is recorded and the
                            // previous result is returned; the next call at the same location runs
                            // the test.
                            viewLocation = hitLocation;
                            return lastHitResult;
                        }
                        return true;
                    }
                    return false;
                }
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Goes straight to paintComponent, so the border and children painting done by paint are
     * skipped for update calls.
     */
    @Override
    public void update(Graphics graphics) {
        paintComponent(graphics);
    }

    /** The view paints the objects of its layer over the cells: those in the area painted (in sheet pixels). */
    @Override
    protected void paintComponent(Graphics graphics) {
        Rectangle clip = graphics.getClipBounds();
        if (clip != null) {
            Point2D at = getViewLocation();
            // A zero or negative view scale is treated as 1 to avoid dividing by zero. Example:
            // clip x 250, view location x 50, scale 2 gives model x 100; a clip width of 101 gives
            // ceil(50.5) = 51.
            double scale = getViewScale() > 0 ? getViewScale() : 1;
            clip.setBounds((int) ((clip.x - at.getX()) / scale), (int) ((clip.y - at.getY()) / scale),
                    (int) Math.ceil(clip.width / scale), (int) Math.ceil(clip.height / scale));
        }
        // Kept in the clipShape field: paintObjects and paintActiveComment test objects against it
        // in model units. A null clip disables that test, so every passing object is painted.
        clipShape = clip;
        paintShapes(graphics);
    }

    /**
     * Only ChangeEventFactory events are handled. They mark the view changed, let the base class
     * react, and repaint the nearest sheet view ancestor. Type 142 also clears the hit cache, so
     * the next contains call hit tests again.
     */
    @Override
    public void stateChanged(Object pChangeEvent) {
        if (!(pChangeEvent instanceof ChangeEventFactory)) {
            return;
        }
        ChangeEventFactory cChangeEvent = (ChangeEventFactory) pChangeEvent;
        changed = true;
        super.stateChanged(cChangeEvent);
        for (Component container = getParent(); container != null; container = container.getParent()) {
            if (container instanceof SheetView) {
                ((SheetView) container).refreshView();
                break;
            }
        }
        if (cChangeEvent.getType() == 142) {
            lastHitY = -1;
            lastHitX = -1;
        }
    }

    /**
     * Selection of the view is kept in the layer model, so every view of the same model reports
     * the same value.
     */
    @Override
    public boolean isSelected() {
        return ((CellExtension) shapeMediator.getModel()).isViewSelected();
    }

    public void setEditFlag(boolean pFlag) {
        setEditFlagAndPropagate(pFlag, false);
    }

    @Override
    public void setChanged(boolean pFlag) {
        setEditFlagAndPropagate(pFlag, true);
    }

    /**
     * Sets the changed flag, through super.setChanged when pRecursive is set and by direct
     * assignment otherwise. When the workbook has more than one window, the flag is copied to the
     * shape views of the other windows whose flag is still false, so all windows agree on the
     * change.
     */
    protected void setEditFlagAndPropagate(boolean pFlag, boolean pRecursive) {
        if (pRecursive) {
            super.setChanged(pFlag);
        } else {
            this.changed = pFlag;
        }
        if (getParent() instanceof SheetView) {
            SheetView sheetView = (SheetView) getParent();
            DocumentWindow[] pWindows = SheetLayout.getWindows(sheetView.getWorkbook());
            if (pWindows != null) {
                int length = pWindows.length;
                if (length > 1) {
                    for (int i = 0; i < length; i++) {
                        if (pWindows[i] != null && pWindows[i].getHandler() instanceof EditTaskController) {
                            SheetView cView = (SheetView) ((EditTaskController) pWindows[i].getHandler()).getSession();
                            if (!sheetView.equals(cView) && cView.getShapeView() != null && !cView.getShapeView().changed) {
                                if (pRecursive) {
                                    cView.getShapeView().setChanged(pFlag);
                                } else {
                                    cView.getShapeView().changed = pFlag;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Without shape-edit permission only comments (type 10) or a null shape start editing; nothing
     * starts without a workbook or while the frame is locked. Cell input and the validation hint
     * are closed first, and the draw tool button is reset.
     */
    @Override
    public void beginEdit(ISolidObject pShape) {
        if (!system.getLayoutHelper().canEditShapes(system) && pShape != null && pShape.getObjectType() != 10) {
            return;
        }
        if (getParent() instanceof SheetView) {
            SheetView cView = (SheetView) getParent();
            if (cView.getWorkbook() == null || cView.getMainControl().lockedState) {
                return;
            }
            cView.getInputState().setEditingCell(false);
            DataValidator.closeHint(cView, false);
            if (ImageUtils.isDrawMode(shapeMediator.getMainControl())) {
                cView.getMainControl().getAutoShapeManager().resetButton(false);
            }
            prepareEdit(pShape);
            cView.repaint();
            // The main control's undo manager is added as a kind-12 listener on the edited
            // object's sheet, and stopEdit removes it again. The text editor also gets this view
            // and every other window's shape view attached, so typing repaints the object in all
            // windows.
            if (getEditObject() != null) {
                AppLookup.getRegistry().getListeners(getEditObject().getCellObjectSheet(), 12)
                        .add(EmbedHelper.resolveUndoManager(cView.getMainControl()));
                SolidContentInterface dataByPointer = getEditObject().getDataByPointer();
                if (dataByPointer instanceof ContentSource) {
                    TextDocumentView cEditor = ((ContentSource) dataByPointer).getView();
                    cEditor.addAttachedView(this);
                    DocumentWindow[] pWindows = SheetLayout.getWindows(cView.getWorkbook());
                    if (pWindows != null) {
                        int length = pWindows.length;
                        if (length > 1) {
                            for (int i = 0; i < length; i++) {
                                if (pWindows[i] != null && pWindows[i].getHandler() instanceof EditTaskController) {
                                    SheetView cView2 = (SheetView) ((EditTaskController) pWindows[i].getHandler()).getSession();
                                    if (!cView.equals(cView2) && cView2.getShapeView() != null) {
                                        cEditor.addAttachedView(cView2.getShapeView());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Editing starts only when the filtered selection holds exactly one object; none or several
     * leave things as they are.
     */
    @Override
    public void beginEdit() {
        ISolidObject[] pShapes = SelectionUtil.filterEditable(getMediator().getSelectedObjects());
        if (pShapes != null && pShapes.length == 1) {
            beginEdit(pShapes[0]);
        }
    }

    /**
     * Clears command flags and the formula field before the edit. A comment is activated through
     * the sheet view's shape view after hover and focus are reset and it is scrolled into view.
     * Another object's edit does not start while a component is active; that component takes the
     * focus instead. The mediator is cast to CommentMediator on both paths, so it must be one.
     */
    private void prepareEdit(ISolidObject pShape) {
        if (getParent() instanceof SheetView) {
            SheetView cView = (SheetView) getParent();
            cView.getMainControl().getCommandState().removeFlags(160, -33);
            CellExtension dModel = (CellExtension) shapeMediator.getModel();
            cView.getInputBar().setFormulaFieldText("");
            if (pShape != null && pShape.getObjectType() == 10) {
                dModel.setHoverComment(null);
                ((CommentMediator) shapeMediator).resetCommentFocus();
                ((CommentMediator) shapeMediator).scrollShapeToVisible(this, pShape);
                cView.getShapeView().beginEditCore(pShape);
                ((CommentMediator) shapeMediator).activate(pShape);
            } else {
                Component beanComp = shapeMediator.getCurrentBean();
                if (beanComp != null) {
                    beanComp.requestFocus();
                    return;
                }
                beginEditCore(pShape);
                ((CommentMediator) shapeMediator).activate(pShape);
                if (ImageUtils.isTextBox(pShape) || ImageUtils.isTextShape(pShape)) {
                    // The status bar shows a fixed edit message for text boxes and text shapes.
                    cView.getMainControl().getStatusBar().panel.setStatus("\u7f16\u8f91");
                }
            }
        }
    }

    /**
     * A null shape hands the choice to the base class's no-argument beginEdit. A comment also
     * needs its cell edit started before its editor view exists, which is why startCellEdit comes
     * before getView.
     */
    private void beginEditCore(ISolidObject pShape) {
        if (pShape == null) {
            super.beginEdit();
        } else {
            super.beginEdit(pShape);
        }
        if (pShape != null && pShape.getObjectType() == 10) {
            ContentSource aData = (ContentSource) pShape.getDataByPointer();
            // the comment's text gets its editing view when the edit starts
            app.editor.toolstate.Lookup.startCellEdit(pShape, null);
            TextDocumentView cEditor = aData.getView();
            // The caret is placed one before the end of the text (of the comment's text document).
            // Example: range start 100 and text length 6 give offset 105.
            cEditor.getCaret().setPosition(aData.getRange().getStartOffset(cEditor.getDocument()) + aData.getTextDocument().length() - 1L);
            cEditor.refreshCaret();
        }
    }

    /**
     * Only a press on this view itself requests focus, and only when the workbook is writable and
     * the frame is not locked. Outside the drawing tools the press goes to the view's mouse tool,
     * which selects the object under it, as on a slide.
     */
    public void mousePressed(MouseEvent pEvent) {
        if (!SheetOps.isReadOnly(((SheetView) getParent()).getWorkbook())
                && !((SheetView) getParent()).getMainControl().lockedState) {
            if (pEvent.getSource() == this && !hasFocus()) {
                requestFocus();
            }
        }
        // drawing needs both the draw bit in the shape mode and draw mode. A press outside drawing
        // goes to the mouse tool, which selects and moves objects, and the view repaints. A
        // drawing press with shape parameter 7 only records its point for mouseReleased.
        boolean drawing = (system.getShapeModeChecked() & AppSystem.SHAPE_DRAW) != 0 && ImageUtils.isDrawMode(system);
        drawStart = drawing && system.getShapeParams()[0] == 7 ? pEvent.getPoint() : null;
        if (!drawing) {
            getMouseOpenListener().mousePressed(pEvent);
            repaint();
        }
    }

    /** Where a drag of the text box tool (Insert > 文本框: drawing mode, shape type 7) began, or null. */
    private Point drawStart;

    /**
     * The end of a drag of the text box tool: a text box of the dragged rectangle is added to the
     * sheet's objects (one undo step), selected and edited (typed text goes into it); the tool ends.
     * Other releases go to the view's mouse tool.
     */
    public void mouseReleased(MouseEvent pEvent) {
        if (drawStart == null) {
            getMouseOpenListener().mouseReleased(pEvent);
            return;
        }
        // Adding the release point to a rectangle at the start point gives a normalised box for
        // any drag direction. Example: start (50, 40) and end (10, 100) give x 10, y 40, width 40,
        // height 60.
        Rectangle r = new Rectangle(drawStart);
        r.add(pEvent.getPoint());
        drawStart = null;
        double scale = getViewScale();
        // View to model: the corner uses the horizontal scale and the vertical scale (scale over
        // getWHScale). Example: scale 2 and ratio 1 turn 40 by 60 pixels into 20 by 30 points.
        Point2D corner = CoordinateUtil.toModelPoint(r.getLocation(), scale, scale / getWHScale(), getViewLocation());
        ISolidObject box = shapeMediator.getSolidObject(7);
        ContentSource text = new ContentSource();
        text.setContentType(7);
        box.setDataByPointer(text);
        box.setBounds((float) corner.getX(), (float) corner.getY(), (float) (r.width / scale), (float) (r.height * getWHScale() / scale));
        // The drawing tool is reset and the selection tool restored before the box is added, so
        // the following edit is not taken for another draw.
        system.resetShape();
        system.getToolStates().setSelected(364, false);
        system.getAutoShapeManager().setSelectObjectMode();
        // Adding the box and recording it as one undoable edit under a fixed label; the cell edit
        // is then started so the box's text view exists before beginEdit.
        shapeMediator.fireUndoableEditUpdate(shapeMediator.addObject(box, true), "\u63d2\u5165\u6587\u672c\u6846");
        app.editor.toolstate.Lookup.startCellEdit(box, null);
        beginEdit(box);
        repaint();
    }

    /**
     * No action for clicks, enter or exit: presses and releases carry the work here.
     */
    public void mouseClicked(MouseEvent pEvent) {
    }

    public void mouseEntered(MouseEvent pEvent) {
    }

    public void mouseExited(MouseEvent pEvent) {
    }

    @Override
    public void stopEdit() {
        if (getParent() instanceof SheetView) {
            ISolidObject dEditShape = getEditObject();
            ContentSource content = null;
            SolidContentInterface dataByPointer;
            // Type 10 content has its caret reset to 0 before the edit ends, and the comment is no
            // longer the one shown for editing (the layer's tip): it shows as its own flag says.
            if (dEditShape != null && (dataByPointer = dEditShape.getDataByPointer()) instanceof ContentSource) {
                content = (ContentSource) dataByPointer;
                if (dEditShape.getObjectType() == 10) {
                    content.setCaret(0L);
                    ((CellExtension) shapeMediator.getModel()).closeEditor(dEditShape, true);
                }
            }
            // Inner chart editing survives this call only while chartEditActive is set;
            // stopEditCore below still calls stopChartEdit after the base edit ends.
            if (!chartEditActive) {
                stopChartEdit();
            }
            shapeMediator.removeBean();
            // The edit mode is read before stopEditCore, so the command flag below is masked
            // according to the mode the edit had.
            boolean textEditMode = false;
            if (getEditMode() == 1) {
                textEditMode = true;
            }
            stopEditCore();
            SheetView cSpread = (SheetView) getParent();
            if (textEditMode) {
                cSpread.getMainControl().getCommandState().maskFlags(-65537);
            }
            // Undoes the undo-listener registration and the editor attachments made by beginEdit,
            // for this window and the others of the workbook.
            if (dEditShape != null) {
                AppLookup.getRegistry().getListeners(dEditShape.getCellObjectSheet(), 12)
                        .remove(EmbedHelper.resolveUndoManager(cSpread.getMainControl()));
            }
            if (dEditShape != null && content != null) {
                TextDocumentView cEditor = content.getView();
                cEditor.removeAttachedView(this);
                DocumentWindow[] pWindows = SheetLayout.getWindows(cSpread.getWorkbook());
                if (pWindows != null) {
                    int length = pWindows.length;
                    if (length > 1) {
                        for (int i = 0; i < length; i++) {
                            if (pWindows[i] != null && pWindows[i].getHandler() instanceof EditTaskController) {
                                SheetView cView = (SheetView) ((EditTaskController) pWindows[i].getHandler()).getSession();
                                if (!cSpread.equals(cView) && cView.getShapeView() != null) {
                                    cEditor.removeAttachedView(cView.getShapeView());
                                }
                            }
                        }
                    }
                }
            }
            cSpread.getInputBar().setFormulaFieldText("");
        }
    }

    private void stopEditCore() {
        super.stopEdit();
        stopChartEdit();
    }

    /**
     * Calls getEditMode and discards the value.
     */
    public void refreshEditMode() {
        getEditMode();
    }

    /**
     * The model's active comment is left out by paintObjects and painted here instead, so it draws
     * over everything else. Nothing is painted during playback or when its bounds miss the clip; a
     * selected active comment also gets its frame.
     */
    @Override
    public void paintActiveComment(Graphics2D pG, double pWidthScale, double pHeightScale, Point2D pPoint) {
        ISolidObject object = ((CellExtension) shapeMediator.getModel()).getActiveComment();
        if (object != null && !shapeMediator.getMainControl().getPlaybackState().isRunning()
                && intersectsShape(clipShape, object.getShowBounds(1).getBounds2D())) {
            paintObject(pG, object, pWidthScale, pHeightScale, pPoint, CoordinateUtil.isPrinting(pG));
            if (object.isSelected()) {
                paintSelection(pG, object, pWidthScale, pHeightScale, pPoint);
            }
        }
    }

    /**
     * Hidden objects (getHide above 0) are skipped. Macro components, directly or one level inside
     * a group, get the mediator before painting. The corner is the origin plus the object's
     * position times the scale. Example: origin x -100, object x 150, scale 2 gives corner x 200.
     */
    @Override
    public void paintObject(Graphics2D g, ISolidObject pShape, double incX, double incY, Point2D pPoint, boolean pIsPrint) {
        if (pShape.getHide() > 0) {
            return;
        }
        if (pShape.getObjectType() == 8) {
            ((MacroComponent) pShape.getDataByPointer()).setShapeMediator(shapeMediator);
        } else if (pShape.isComposite()) {
            ISolidObject[] cSolidObjects = ((GroupObject) pShape).getObjects();
            for (int i = 0; i < cSolidObjects.length; i++) {
                if (cSolidObjects[i].getObjectType() == 8) {
                    ((MacroComponent) cSolidObjects[i].getDataByPointer()).setShapeMediator(shapeMediator);
                }
            }
        }
        IBaseShape aObject = pShape.getShapeByPointer();
        int objectType = pShape.getObjectType();
        // the object is painted with its corner at the origin given (the pane's origin moved by its place)
        Point2D corner = new Point2D.Double(pPoint.getX() + pShape.getX() * incX, pPoint.getY() + pShape.getY() * incY);
        boolean pageMode = false;
        if (getParent() instanceof SheetView) {
            pageMode = ((SheetView) getParent()).getMainControl().getViewMode() == 1;
        }
        // A chart is told its data-only, render and print settings and its solid object before
        // painting. The paint mode is printFlag when fixedPrint is set, 0 in page mode (view mode
        // 1), and otherwise AwtContext's mode.
        if (objectType == 3) {
            ((ChartContent) pShape.getDataByPointer()).setDataOnly(dataOnly);
            ((ChartContent) pShape.getDataByPointer()).setRenderMode(getRenderMode());
            ((ChartContent) pShape.getDataByPointer()).setPrinting(false);
            ((ChartContent) pShape.getDataByPointer()).setSolidObject(pShape);
            if (lastFlag != AwtContext.getPaintMode()) {
                ((ChartContent) pShape.getDataByPointer()).getChartControl().setDirty(true);
            }
            int paintMode = fixedPrint ? printFlag : pageMode ? 0 : AwtContext.getPaintMode();
            // The highlighted chart is scaled to fit the highlight size. Example: highlightX 201
            // and show width 100 give scale 2. The origin is moved so the chart's own bounds start
            // at -pPoint.
            if (highlightId >= 0 && pShape.getObjectID() == highlightId) {
                Rectangle2D.Float showBounds = pShape.getShowBounds();
                double highlightScaleX = (highlightX - 1.0F) / showBounds.width;
                double highlightScaleY = (highlightY - 1.0F) / showBounds.height;
                pShape.paint(g, highlightScaleX, highlightScaleY,
                        new Point2D.Double(-pPoint.getX() - showBounds.x * highlightScaleX,
                                -pPoint.getY() - showBounds.y * highlightScaleY),
                        false, autoPaint, paintMode, pIsPrint, paintOptions);
            } else {
                pShape.paint(g, incX, incY, corner, false, autoPaint, paintMode, pIsPrint, paintOptions);
                // the chart itself, unless its control is in the view (edited)
                ChartControl chart = ((ChartContent) pShape.getDataByPointer()).getChartControl();
                if (chart.getParent() != this) {
                    Rectangle r = new Rectangle2D.Double(corner.getX(), corner.getY(), pShape.getWidth() * incX,
                            pShape.getHeight() * incY).getBounds();
                    chart.setSize(r.width, r.height);
                    Graphics2D cg = (Graphics2D) g.create(r.x, r.y, r.width, r.height);
                    chart.paintComponent(cg);
                    cg.dispose();
                }
            }
            lastFlag = AwtContext.getPaintMode();
        } else if (objectType != 10 || !fixedPrint && !pIsPrint || aObject.getSheetID() < 100000
                && shapeMediator.getMainControl().getDoorManager().getDocument(aObject.getBookName()).getWorkbook()
                        .getSheet(aObject.getSheetID()).getPageSetup().getCommentMode() == 2) {
            boolean paintShape = true;
            boolean listenerRemoved = false;
            // A macro component that does not paint its own shape is set to autoPaint for this
            // paint, and this view stops listening to it. Sizes set while painting then do not
            // reach componentMoved or componentResized. Both changes are undone after the paint.
            if (objectType == 8) {
                MacroComponent cCont = (MacroComponent) pShape.getDataByPointer();
                paintShape = cCont.isPaintShape();
                if (!paintShape) {
                    cCont.setPaintShape(autoPaint);
                    ComponentListener[] listeners = cCont.getComponent().getComponentListeners();
                    for (int i = 0; i < listeners.length; i++) {
                        if (listeners[i] == this) {
                            listenerRemoved = true;
                            cCont.getComponent().removeComponentListener(this);
                        }
                    }
                }
            }
            int paintMode;
            if (fixedPrint && printFlag == SheetUtil.UNSET) {
                if (!pShape.isLinkChartType() && objectType != 9 && !pShape.isComposite()) {
                    paintMode = 2;
                } else {
                    paintMode = printFlag;
                }
            } else if (pageMode) {
                paintMode = 0;
            } else {
                paintMode = AwtContext.getPaintMode();
            }
            pShape.paint(g, incX, incY, corner, false, autoPaint, paintMode, pIsPrint, paintOptions);
            if (objectType == 8) {
                ((MacroComponent) pShape.getDataByPointer()).setPaintShape(paintShape);
                if (listenerRemoved) {
                    ((MacroComponent) pShape.getDataByPointer()).getComponent().addComponentListener(this);
                }
            }
        }
    }

    @Override
    public Point2D getViewLocation() {
        // Cell mode, or a view without a sheet view parent but with a cell range, takes the origin
        // from the cell range. Without either it is (0, 0). Otherwise it is the active pane's
        // origin.
        if (cellMode && cellShape != null) {
            return getCellViewLocation();
        }
        SheetView sheetView = (SheetView) getParent();
        if (sheetView == null) {
            if (cellShape != null) {
                return getCellViewLocation();
            }
            return new Point2D.Float(0.0F, 0.0F);
        }
        int activePane = sheetView.getActivePane();
        return getViewLocation(sheetView, sheetView.getSheet(), activePane);
    }

    /**
     * The origin is the pixel width of the columns before the range and the pixel height of the
     * rows before it, at the offsetX/offsetY zoom. A fixed range measures from row 0 and column 0
     * through SheetLayoutUtils.
     */
    private Point2D getCellViewLocation() {
        Sheet sheet = cellShape.getWorkbook().getSheet(cellShape.getSheetIndex());
        if (cellShape.isFixed()) {
            int originRow = 0;
            int row = cellShape.getStartRow();
            int originColumn = 0;
            int column = cellShape.getStartColumn();
            return new Point2D.Float(
                    SheetLayoutUtils.getColumnsWidth(sheet, originRow, originColumn, row, column, offsetX),
                    SheetLayoutUtils.getRowsHeight(sheet, originRow, originColumn, row, column, offsetY));
        }
        return new Point2D.Float(sheet.getColumnsWidth(0, cellShape.getStartColumn(), offsetX),
                sheet.getRowsHeight(0, cellShape.getStartRow(), offsetY));
    }

    /**
     * A right-to-left sheet mirrors x within the view's width before the pane under the point is
     * found.
     */
    @Override
    public Point2D getViewLocation(CommandReceiver pWindow, int pX, int pY) {
        Sheet sheet = ((SheetView) pWindow).getSheet();
        if (sheet.isRightToLeft()) {
            pX = getWidth() - pX;
        }
        return getViewLocation(pWindow, sheet, SheetLayout.getPaneAt((SheetView) pWindow, false, pX + getX(), pY + getY()));
    }

    /**
     * Origin of one pane, in view pixels: the negated scroll of the pane's cell range, plus the
     * split offset for panes right of or below the split. Example: split flag 2, splitX 300,
     * origin 0, giving 305; pane 1 with scroll x 1000 gives x -695. It is (0, 0) when no ranges
     * exist or the pane is missing.
     */
    @Override
    public Point2D getViewLocation(CommandReceiver pWindow, Sheet pSheet, int pPosition) {
        SheetView sheetView = (SheetView) pWindow;
        int viewIndex = sheetView.getViewIndex();
        int originX = sheetView.getOriginX();
        int originY = sheetView.getOriginY();
        int splitFlags = sheetView.getSplitFlags();
        CellRange[] cCellRangeArray = ((ScrollLayout) sheetView.getScrollLayout()).getRanges();
        if (cCellRangeArray != null) {
            int splitX = 0;
            int splitY = 0;
            int spareX = 0;
            int spareY = 0;
            // Width of the row header in pixels, at the sheet zoom and the smaller of its two
            // scale factors, rounded. Right-to-left origins subtract it.
            int headerWidth = (int) (pSheet.getHeaderWidth() * pSheet.getZoom()
                    * Math.min(pSheet.getScaleX(), pSheet.getScaleY()) + 0.5);
            int width = getWidth();
            if (cCellRangeArray[0] != null) {
                if ((splitFlags & 2) == 2) {
                    splitX = sheetView.getSplitX() - originX + 5;
                    int paneWidth = splitX;
                } else if ((splitFlags & 8) == 8) {
                    splitX = sheetView.getSplitX() - originX;
                } else {
                    int paneWidth = sheetView.getWidth() - sheetView.getScrollbarWidth(viewIndex);
                }
                if ((splitFlags & 1) == 1) {
                    if (sheetView.getSplitY() - originY + 5 > sheetView.getHeight() - sheetView.getScrollbarHeight(viewIndex)) {
                        int paneHeight = sheetView.getHeight() - sheetView.getScrollbarHeight(viewIndex);
                    }
                    splitY = sheetView.getSplitY() - originY + 5;
                } else if ((splitFlags & 4) == 4) {
                    splitY = sheetView.getSplitY() - originY;
                } else {
                    int paneHeight = sheetView.getHeight() - sheetView.getScrollbarHeight(viewIndex);
                }
                if (pPosition == 0) {
                    int locationX;
                    if (sheetView.isRightToLeft()) {
                        // Right-to-left pane 0 simplifies to scrollX + width - headerWidth.
                        // Example: scroll 100, width 800, header 40 gives 860.
                        locationX = -(-cCellRangeArray[0].getScrollX() - splitX) + (width - splitX) - headerWidth;
                    } else {
                        locationX = -cCellRangeArray[0].getScrollX();
                    }
                    return new Point2D.Float(locationX, -cCellRangeArray[0].getScrollY());
                }
                if (cCellRangeArray[1] != null && pPosition == 1) {
                    int locationX;
                    if (sheetView.isRightToLeft()) {
                        locationX = -(-cCellRangeArray[1].getScrollX()) + (width - splitX) - headerWidth;
                    } else {
                        locationX = -cCellRangeArray[1].getScrollX() + splitX;
                    }
                    return new Point2D.Float(locationX, -cCellRangeArray[1].getScrollY());
                }
            }
            if (cCellRangeArray[2] != null) {
                int paneHeight = sheetView.getHeight() - splitY - sheetView.getScrollbarHeight(viewIndex);
                if (pPosition == 2) {
                    int locationX;
                    if (sheetView.isRightToLeft()) {
                        locationX = -(-cCellRangeArray[2].getScrollX() - splitX) + (width - splitX) - headerWidth;
                    } else {
                        locationX = -cCellRangeArray[2].getScrollX();
                    }
                    return new Point2D.Float(locationX, -cCellRangeArray[2].getScrollY() + splitY);
                }
                if (cCellRangeArray[3] != null && pPosition == 3) {
                    int locationX;
                    if (sheetView.isRightToLeft()) {
                        locationX = -(-cCellRangeArray[3].getScrollX()) + (width - splitX) - headerWidth;
                    } else {
                        locationX = -cCellRangeArray[3].getScrollX() + splitX;
                    }
                    return new Point2D.Float(locationX, -cCellRangeArray[3].getScrollY() + splitY);
                }
            }
        }
        return new Point2D.Float(0.0F, 0.0F);
    }

    /**
     * Non-positive and unchanged scales are ignored. Inside a sheet view the requested scale is
     * replaced by the actual one: the pixel width of the columns up to the last visible one at
     * that scale, divided by their width at scale 1. Rounding per column makes it differ slightly.
     * Example: 1.5 requested, 1000 base pixels and 1498 scaled gives 1.498.
     */
    @Override
    public void setScale(double pScale) {
        if (pScale > 0.0 && getViewScale() != pScale) {
            if (getParent() instanceof SheetView) {
                SheetView cSpread = (SheetView) getParent();
                Sheet cSheet = cSpread.getSheet();
                CellRange[] cCellRanges = cSpread.getScrollLayout().getRanges();
                int lastColumn = cSpread.getLastColumn(cCellRanges[0].getPaneIndex());
                int lastRow = cSpread.getLastRow(cCellRanges[0].getPaneIndex());
                double scaledWidth = cSheet.getColumnsWidth(0, lastColumn, (float) pScale);
                double scaledHeight = cSheet.getRowsHeight(0, lastRow, (float) pScale);
                double baseWidth = cSheet.getColumnsWidth(0, lastColumn, 1.0F);
                double baseHeight = cSheet.getRowsHeight(0, lastRow, 1.0F);
                scaleX = scaledWidth / baseWidth;
                scaleY = scaledHeight / baseHeight;
                lastScaleX = scaleX;
                lastScaleY = scaleY;
                super.setScale(scaleX);
            } else {
                super.setScale(pScale);
            }
        }
    }

    /**
     * Panes other than the active one of a split sheet are painted automatically. The active pane
     * is painted automatically only when nothing is edited, no chart makes cell input editable and
     * no component is active.
     */
    private void updateAutoPaint(int activePane, int pane, boolean split) {
        if (split && activePane != pane) {
            autoPaint = true;
        } else if (getEditMode() == 0 && !isCellEditable() && shapeMediator.getCurrentBean() == null) {
            autoPaint = true;
        } else {
            autoPaint = false;
        }
    }

    /**
     * Cell mode paints the whole view as one range. Otherwise painting stops early when no object
     * is visible, no comment is active and the sheet view is not in mode 1. After that each pane's
     * rectangle is computed and painted with its own cell range.
     */
    @Override
    public void paintShapes(Graphics g) {
        if (cellMode && cellShape != null) {
            paintCellShape(g, null, cellShape.getWorkbook().getSheet(cellShape.getSheetIndex()), cellShape.getEndColumn(),
                    cellShape.getEndRow(), 0, 0, getWidth(), getHeight(), cellShape);
            return;
        }
        SheetView sheetView = (SheetView) getParent();
        Sheet sheet = sheetView.getSheet();
        if (!hasVisibleObjects() && ((CellExtension) sheet.getObjectModel()).getActiveComment() == null
                && sheetView.getMode() != 1) {
            return;
        }
        int viewIndex = sheetView.getViewIndex();
        int left = 0;
        int top = 0;
        int originX = sheetView.getOriginX();
        int originY = sheetView.getOriginY();
        int splitFlags = sheetView.getSplitFlags();
        CellRange[] cCellRangeArray = sheetView.getScrollLayout().getRanges();
        if (cCellRangeArray != null) {
            int splitX = 0;
            int splitY = 0;
            int leftWidth = 0;
            int spare = 0;
            int activePane = sheetView.getActivePane();
            // The split counts as vertical only for flags 1, 2 or 3, and as horizontal only for
            // flags 4, 8 or 12; other combinations count as neither, for updateAutoPaint.
            boolean verticalSplit = splitFlags == 3 || splitFlags == 2 || splitFlags == 1;
            boolean horizontalSplit = splitFlags == 12 || splitFlags == 8 || splitFlags == 4;
            if (cCellRangeArray[0] != null) {
                // Left pane width. A thick split (flag 2) adds 5 to splitX. Example: split 300,
                // origin 0 gives splitX 305 and leftWidth 300. A thin split (flag 8) gives
                // leftWidth 299 and splitX 300. Without a vertical split the pane fills the view
                // up to the scrollbar.
                if ((splitFlags & 2) == 2) {
                    splitX = sheetView.getSplitX() - originX + 5;
                    leftWidth = splitX - left - 5;
                } else if ((splitFlags & 8) == 8) {
                    leftWidth = sheetView.getSplitX() - originX - left - 1;
                    splitX = left + leftWidth + 1;
                } else {
                    leftWidth = sheetView.getWidth() - originX - sheetView.getScrollbarWidth(viewIndex);
                }
                int topHeight;
                // Top pane height with a thick split (flag 1), capped so it stays above the
                // scrollbar, then shortened by the 5-pixel bar. A thin split (flag 4) uses the
                // split minus 1.
                if ((splitFlags & 1) == 1) {
                    topHeight = sheetView.getSplitY() - originY - top + 5;
                    if (top + topHeight > sheetView.getHeight() - sheetView.getScrollbarHeight(viewIndex) - top) {
                        topHeight = sheetView.getHeight() - sheetView.getScrollbarHeight(viewIndex) - top - 5;
                    } else {
                        topHeight -= 5;
                    }
                    splitY = sheetView.getSplitY() - originY + 5;
                } else if ((splitFlags & 4) == 4) {
                    topHeight = sheetView.getSplitY() - originY - top - 1;
                    splitY = topHeight + top + 1;
                } else {
                    topHeight = sheetView.getHeight() - top - sheetView.getScrollbarHeight(viewIndex);
                }
                // On right-to-left sheets the pane's x is moved left by the part of the view not
                // covered by the pane.
                int paneX = sheet.isRightToLeft() ? left - (getWidth() - leftWidth) : left;
                updateAutoPaint(activePane, 0, verticalSplit || horizontalSplit);
                paintCellShape(g, sheetView, sheet, sheetView.getLastColumn(cCellRangeArray[0].getPaneIndex()),
                        sheetView.getLastRow(cCellRangeArray[0].getPaneIndex()), paneX, top, leftWidth, topHeight,
                        cCellRangeArray[0]);
                if (cCellRangeArray[1] != null) {
                    int rightX = sheet.isRightToLeft() ? splitX - (getWidth()
                            - (sheetView.getWidth() - splitX - sheetView.getScrollbarWidth(viewIndex))) : splitX;
                    updateAutoPaint(activePane, 1, verticalSplit || horizontalSplit);
                    paintCellShape(g, sheetView, sheet, sheetView.getLastColumn(cCellRangeArray[1].getPaneIndex()),
                            sheetView.getLastRow(cCellRangeArray[1].getPaneIndex()), rightX, top,
                            sheetView.getWidth() - splitX - sheetView.getScrollbarWidth(viewIndex), topHeight,
                            cCellRangeArray[1]);
                }
            }
            if (cCellRangeArray[2] != null) {
                int bottomHeight = sheetView.getHeight() - splitY - sheetView.getScrollbarHeight(viewIndex);
                int paneX = sheet.isRightToLeft() ? left - (getWidth() - leftWidth) : left;
                updateAutoPaint(activePane, 2, verticalSplit || horizontalSplit);
                paintCellShape(g, sheetView, sheet, sheetView.getLastColumn(cCellRangeArray[2].getPaneIndex()),
                        sheetView.getLastRow(cCellRangeArray[2].getPaneIndex()), paneX, splitY, leftWidth, bottomHeight,
                        cCellRangeArray[2]);
                if (cCellRangeArray[3] != null) {
                    int rightX = sheet.isRightToLeft() ? splitX - (getWidth()
                            - (sheetView.getWidth() - splitX - sheetView.getScrollbarWidth(viewIndex))) : splitX;
                    updateAutoPaint(activePane, 3, verticalSplit || horizontalSplit);
                    paintCellShape(g, sheetView, sheet, sheetView.getLastColumn(cCellRangeArray[3].getPaneIndex()),
                            sheetView.getLastRow(cCellRangeArray[3].getPaneIndex()), rightX, splitY,
                            sheetView.getWidth() - splitX - sheetView.getScrollbarWidth(viewIndex), bottomHeight,
                            cCellRangeArray[3]);
                }
            }
        }
    }

    /**
     * Paints one pane: (x, y, width, height) is its rectangle in view pixels and pRange its cell
     * range. A pane reaching the sheet's last column 16383 or last row 1048575 is widened or
     * lengthened to the pane extent CommentController reports. Nothing is painted when the
     * graphics clip misses the pane.
     */
    private void paintCellShape(Graphics g, SheetView sheetView, Sheet sheet, int col, int row, int x, int y, int width,
            int height, CellRange pRange) {
        int viewWidth = getWidth();
        if (sheetView != null) {
            int[] extent = CommentController.getPaneExtent(sheetView, this, sheet, sheetView.getViewIndex(),
                    pRange.getPaneIndex());
            if (sheetView.getLastColumn(pRange.getPaneIndex()) == 16383) {
                width = extent[0] - x;
            }
            if (sheetView.getLastRow(pRange.getPaneIndex()) == 1048575) {
                height = extent[1] - y;
            }
        }
        boolean isRTL = sheet.isRightToLeft();
        Rectangle clip = g.getClipBounds();
        int clipX = isRTL ? -x : x;
        if (isRTL && sheetView != null) {
            clipX += getOffsetForShape(sheet, viewWidth, pRange.getStartColumn(), sheetView.getLastColumn(pRange.getPaneIndex()));
        }
        if (clip.intersects(clipX, y, width, height)) {
            Rectangle rectangle = clipRect(clip, clipX, y, width, height);
            // The scale is derived again when anything makes it differ from 1: a changed stored
            // scale, page layout, cell offsets, sheet scale factors, a non-normal mode, an active
            // comment, or a zoomed split view. The derivation also clears the layer's layout-dirty
            // flag.
            if (lastScaleX != scaleX || lastScaleY != scaleY
                    || ((CellExtension) sheet.getObjectModel()).isPageLayout() && sheet.getScaleY() != 1.0F
                    || offsetX != 0.0F || offsetY != 0.0F || sheet.getScaleX() != 1.0F || sheet.getScaleY() != 1.0F
                    || sheetView != null && sheetView.getMode() != 0
                    || ((CellExtension) sheet.getObjectModel()).getActiveComment() != null
                    || sheetView != null && sheetView.getSplitFlags() != 0
                    && sheet.getZoom(sheetView.getViewIndex()) != 1.0F) {
                ((CellExtension) sheet.getObjectModel()).setLayoutDirty(false);
                float zoom = (sheetView == null ? sheet.getZoom() : sheet.getZoom(sheetView.getViewIndex()))
                        * Math.min(sheet.getScaleY(), sheet.getScaleX());
                // In cell mode the cell offsets act as the zoom, and the range's scroll is set to
                // the pixel size of the rows and columns before it, so the range's first cell
                // lands at the pane's origin.
                float zoomX = cellMode ? offsetX : zoom;
                float zoomY = cellMode ? offsetY : zoom;
                double scaledWidth;
                double scaledHeight;
                if (cellMode) {
                    if (cellShape != null && cellShape.isFixed()) {
                        int originRow = 0;
                        int lastRow = pRange.getStartRow() - 1;
                        int originColumn = 0;
                        int lastColumn = pRange.getStartColumn() - 1;
                        if (pRange.getStartRow() >= 0) {
                            pRange.setScrollX((int) (SheetLayoutUtils.getColumnsWidth(sheet, originRow, originColumn,
                                    lastRow, lastColumn, zoomX) + 0.5));
                        }
                        if (pRange.getStartColumn() >= 0) {
                            pRange.setScrollY((int) (SheetLayoutUtils.getRowsHeight(sheet, originRow, originColumn,
                                    lastRow, lastColumn, zoomY) + 0.5));
                        }
                        scaledWidth = SheetLayoutUtils.getColumnsWidth(sheet, pRange.getStartRow(), 0, pRange.getEndRow(),
                                col, zoomX);
                        scaledHeight = SheetLayoutUtils.getRowsHeight(sheet, 0, pRange.getStartColumn(), row,
                                pRange.getEndColumn(), zoomY);
                    } else {
                        if (pRange.getStartRow() >= 0) {
                            pRange.setScrollX(sheet.getColumnsWidth(0, pRange.getStartColumn() - 1, zoomX));
                        }
                        if (pRange.getStartColumn() >= 0) {
                            pRange.setScrollY(sheet.getRowsHeight(0, pRange.getStartRow() - 1, zoomY));
                        }
                        scaledWidth = sheet.getColumnsWidth(0, col, zoomX);
                        scaledHeight = sheet.getRowsHeight(0, row, zoomY);
                    }
                } else {
                    scaledWidth = sheet.getColumnsWidth(0, col, zoomX);
                    scaledHeight = sheet.getRowsHeight(0, row, zoomY);
                }
                // Same ratio as setScale: zoomed extent over unzoomed extent of the columns and
                // rows up to the last visible ones. Example: 1200 pixels against 1000 points gives
                // scaleX 1.2.
                double baseWidth = sheet.getColumnsWidth(0, col, 1.0F);
                double baseHeight = sheet.getRowsHeight(0, row, 1.0F);
                scaleX = scaledWidth / baseWidth;
                scaleY = scaledHeight / baseHeight;
                lastScaleX = scaleX;
                lastScaleY = scaleY;
                setScale(scaleX);
            }
            // Pane origin: pane position minus scroll. A fixed cell range in page view paints at
            // 0. On right-to-left sheets x is mirrored within the pane and the row header width is
            // taken off.
            int locationX = cellMode && pageView && cellShape.isFixed() ? 0 : -pRange.getScrollX() + x;
            int locationY = cellMode && pageView && cellShape.isFixed() ? 0 : -pRange.getScrollY() + y;
            if (isRTL) {
                if (cellMode && pageView) {
                    locationX = (int) ((sheet.getColumnsWidth(0, cellShape.getEndColumn(), 1.0F)
                            + sheet.getColumnsWidth(0, cellShape.getStartColumn() - 1, 1.0F) - sheet.getHeaderWidth())
                            * scaleX + 0.5);
                } else if (sheetView != null) {
                    locationX = -locationX + width
                            - (int) (sheet.getHeaderWidth() * sheet.getZoom() * Math.min(sheet.getScaleX(), sheet.getScaleY()) + 0.5)
                            + getOffsetForShape(sheet, viewWidth, pRange.getStartColumn(),
                                    sheetView.getLastColumn(pRange.getPaneIndex()));
                }
            }
            // The high bit of the theme refresh counter marks that objects are being painted. The
            // finally clears it even when painting throws, so the counter's low bits are left
            // untouched.
            try {
                ThemeManager.refreshCount |= 0x80000000;
                paintRange(g, new Point2D.Float(locationX, locationY), rectangle, scaleX, scaleY, pRange);
            } finally {
                ThemeManager.refreshCount &= 0x7fffffff;
            }
        }
    }

    /**
     * Blank space left of the columns in a right-to-left view. It is non-zero only when the range
     * ends at the sheet's last column 16383 and the columns are narrower than the view. Example:
     * view width 800 and columns 600 give 200.
     */
    private int getOffsetForShape(Sheet pSheet, int pWidth, int pStartColumn, int pEndColumn) {
        if (pEndColumn == 16383) {
            int columnsWidth = pSheet.getColumnsWidth(pStartColumn, pEndColumn,
                    pSheet.getZoom() * Math.min(pSheet.getScaleY(), pSheet.getScaleX()));
            if (columnsWidth < pWidth) {
                return pWidth - columnsWidth;
            }
        }
        return 0;
    }

    /**
     * True when a non-comment object is not hidden, or a comment is shown (flag 1 and not hidden),
     * being edited or selected. These are the same comment rules paintObjects uses to skip
     * comments.
     */
    private boolean hasVisibleObjects() {
        ISolidObject[] cSolidObjects = getObjects();
        if (cSolidObjects != null) {
            for (int i = 0; i < cSolidObjects.length; i++) {
                if (cSolidObjects[i].getObjectType() == 10) {
                    if (cSolidObjects[i].getCommentVisible() == 1 && cSolidObjects[i].getHide() == 0
                            || getEditObject() == cSolidObjects[i] || cSolidObjects[i].isSelected()) {
                        return true;
                    }
                } else if (cSolidObjects[i].getObjectType() != 10 && cSolidObjects[i].getHide() == 0) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Intersects r with the given rectangle in place and returns r. The sums use long so large
     * coordinates do not overflow. Example: r (0, 0, 100, 100) and area (50, 20, 100, 30) give
     * (50, 20, 50, 30). Without an overlap the width or height comes out negative, which is why
     * paintCellShape calls this only after intersects.
     */
    private Rectangle clipRect(Rectangle r, int x, int y, int w, int h) {
        int x1 = r.x;
        int y1 = r.y;
        int x2 = x;
        int y2 = y;
        long x1len = (long) x1 + r.width;
        long y1len = (long) y1 + r.height;
        long x2len = (long) x2 + w;
        long y2len = (long) y2 + h;
        if (x1 < x2) {
            x1 = x2;
        }
        if (y1 < y2) {
            y1 = y2;
        }
        if (x1len > x2len) {
            x1len = x2len;
        }
        if (y1len > y2len) {
            y1len = y2len;
        }
        if ((x1len -= (long) x1) < Integer.MIN_VALUE) {
            x1len = Integer.MIN_VALUE;
        }
        if ((y1len -= (long) y1) < Integer.MIN_VALUE) {
            y1len = Integer.MIN_VALUE;
        }
        r.setBounds(x1, y1, (int) x1len, (int) y1len);
        return r;
    }

    /**
     * Paints the given shapes for one pane or cell range. The shape being edited, or a single
     * selected chart, is held back in the loop and painted last, so it draws over the others.
     * The window is the pane's cell range (a CellRange).
     */
    @Override
    public void paintObjects(Graphics2D pG, ISolidObject[] pShapes, double pWidthScale, double pHeightScale,
            Point2D pPoint, CommandReceiver pWindow) {
        paintObjects(pG, pShapes, pWidthScale, pHeightScale, pPoint, (CellRange) pWindow);
    }

    /**
     * Paints the layer's objects for one pane: clipped to the rectangle, at the pane's scales, with
     * the pane's origin (its position minus its scroll).
     */
    private void paintRange(Graphics g, Point2D origin, Rectangle clip, double scaleX, double scaleY, CellRange range) {
        ISolidObject[] objects = shapeMediator == null || shapeMediator.getModel() == null ? null
                : shapeMediator.getModel().getCurrentObjects();
        if (objects == null || objects.length == 0) {
            return;
        }
        // A copy of the graphics carries the pane clip, so the clip does not leak into the
        // caller's graphics; it is disposed in finally.
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.clip(clip);
            paintObjects(g2, objects, scaleX, scaleY, origin, range);
        } finally {
            g2.dispose();
        }
    }

    /**
     * Paints the passing objects of one pane. Objects outside the pane's cells, outside the clip,
     * comments hidden from view and the active comment are skipped. The edited object, or the
     * chart when exactly one object is selected, is held back and painted last so it draws over
     * the others. AwtContext's global paint mode is set from the sheet view and restored at the
     * end.
     */
    private void paintObjects(Graphics2D pG, ISolidObject[] pShapes, double pWidthScale, double pHeightScale,
            Point2D pPoint, CellRange cRange) {
        SheetView sheetView = null;
        int paneIndex = 0;
        int startColumn;
        int startRow;
        int columnCount;
        int rowCount;
        if (cellMode) {
            startColumn = cRange.getStartColumn();
            startRow = cRange.getStartRow();
            columnCount = cRange.getEndColumn() - startColumn + 1;
            rowCount = cRange.getEndRow() - startRow + 1;
        } else {
            if (getParent() instanceof SheetView) {
                sheetView = (SheetView) getParent();
                if (sheetView == null) {
                    return;
                }
                if (sheetView.getRenderSettings() == null) {
                    AwtContext.setPaintMode(0);
                } else {
                    AwtContext.setPaintMode(sheetView.getRenderSettings().getMode());
                }
            }
            paneIndex = sheetView.getActivePane();
            if (cRange == null) {
                cRange = (CellRange) ((ScrollLayout) sheetView.getScrollLayout())
                        .getRange(paneIndex);
            } else {
                paneIndex = cRange.getPaneIndex();
            }
            startColumn = cRange.getStartColumn();
            startRow = cRange.getStartRow();
            columnCount = sheetView.getLastColumn(paneIndex) - startColumn + 1;
            rowCount = sheetView.getLastRow(paneIndex) - startRow + 1;
        }
        // The first cell is clamped to the sheet's range, columns 0 to 16383 and rows 0 to
        // 1048575, and the counts are cut so they do not pass the last column or row. Example:
        // first column 16380 with 10 columns gives 16383 - 16380 + 1 = 4.
        int firstColumn = startColumn < 0 ? 0 : startColumn > 16383 ? 16383 : startColumn;
        int firstRow = startRow < 0 ? 0 : startRow > 1048575 ? 1048575 : startRow;
        int maxColumns = firstColumn + columnCount > 16383 ? 16383 - firstColumn + 1 : columnCount;
        int maxRows = firstRow + rowCount > 1048575 ? 1048575 - firstRow + 1 : rowCount;
        ISolidObject currentChart = null;
        int selectedCount = 0;
        for (int i = 0; i < pShapes.length; i++) {
            if (pShapes[i].isSelected()) {
                selectedCount++;
            }
        }
        boolean canEdit = system.getLayoutHelper().canEditShapes(system);
        boolean isPrint = CoordinateUtil.isPrinting(pG);
        for (int i = 0; i < pShapes.length; i++) {
            // a comment is drawn only while shown (its flag), selected or edited, as hasVisibleObjects counts it
            if (pShapes[i].getObjectType() == 10 && pShapes[i].getCommentVisible() != 1 && !pShapes[i].isSelected()
                    && getEditObject() != pShapes[i]) {
                continue;
            }
            // Without edit permission only a comment that is active or selected gets through; the
            // inner test on type is true for any comment.
            if (canEdit || pShapes[i].getObjectType() == 10 && (pShapes[i].getObjectType() != 10
                    || activeObject == pShapes[i] || pShapes[i].isSelected())) {
                // Holding back: the selected object being edited, or the first chart when it is
                // the only selected object. Printing draws only objects whose print mode is 1.
                if (getEditMode() != 0 && pShapes[i].isSelected() && getEditObject() == pShapes[i]
                        || selectedCount == 1 && currentChart == null && pShapes[i].isSelected()
                        && pShapes[i].getDataByPointer() instanceof ChartContent && pShapes[i].getObjectType() == 3) {
                    currentChart = pShapes[i];
                } else if (!isPrint || pShapes[i].getPrintMode() == 1) {
                    boolean visible = false;
                    int shapeType = pShapes[i].getShapeType();
                    // Comments, objects of cell position 1, lines, freeforms, groups, anchored or
                    // connected objects, and objects inside the pane's cells are tested against
                    // the clip. Any other object stays invisible and is painted only when there is
                    // no clip.
                    if (pShapes[i].getObjectType() == 10 || pShapes[i].getCellPosition() == 1
                            || ImageUtils.isLineShape(shapeType, true) || ImageUtils.isFreeform(shapeType)
                            || pShapes[i] instanceof GroupObject
                            || isInRange(firstColumn, firstRow, maxColumns, maxRows, pShapes[i])
                            || ShapeChecks.isAnchored(pShapes[i]) || ShapeChecks.isConnected(pShapes[i])) {
                        Shape aShape;
                        // Under a fixed cell range, a comment whose cell is in the range but whose
                        // box lies outside it is placed by its print bounds.
                        if (pShapes[i].getObjectType() == 10 && cellShape != null && cellShape.isFixed()
                                && isCommentInCell(pShapes[i])) {
                            aShape = pShapes[i].getCommentPrintUseShowBounds(1);
                        } else {
                            aShape = pShapes[i].getShowBounds(1);
                        }
                        Rectangle r = aShape instanceof Rectangle ? (Rectangle) aShape : aShape.getBounds();
                        if (highlightId >= 0 && pShapes[i].getObjectID() == highlightId && !dataOnly) {
                            visible = true;
                        } else {
                            // Rectangular clips use an inclusive test in which zero width or
                            // height counts as 1. Example: an object at x 100 with width 0 gets
                            // right edge 101, and a clip starting at 101 still shows it.
                            if (clipShape instanceof Rectangle) {
                                Rectangle bounds = (Rectangle) clipShape;
                                int left = r.x;
                                int top = r.y;
                                int width = r.width;
                                int right = (width == 0 ? 1 : width) + left;
                                int height = r.height;
                                int bottom = (height == 0 ? 1 : height) + top;
                                int clipLeft = bounds.x;
                                int clipTop = bounds.y;
                                int clipRight = clipLeft + bounds.width;
                                int clipBottom = clipTop + bounds.height;
                                if (clipRight > clipLeft && clipBottom > clipTop && right >= clipLeft && bottom >= clipTop
                                        && clipRight >= left && clipBottom >= top) {
                                    visible = true;
                                }
                            } else {
                                if (r.width == 0) {
                                    r.width = 1;
                                }
                                if (r.height == 0) {
                                    r.height = 1;
                                }
                                visible = intersectsShape(clipShape, r);
                            }
                            // Under a fixed cell range, objects outside that range stay hidden
                            // whatever the clip says.
                            if (cellShape != null && cellShape.isFixed()) {
                                int iTop = cellShape.getStartRow();
                                int iLeft = cellShape.getStartColumn();
                                if (!isInRange(iLeft, iTop, cellShape.getEndColumn() - iLeft + 1,
                                        cellShape.getEndRow() - iTop + 1, pShapes[i])) {
                                    visible = false;
                                }
                            }
                        }
                    }
                    ISolidObject cEditComp = ((CellExtension) this.shapeMediator.getModel()).getActiveComment();
                    // The active comment, or a comment on its cell, is skipped here because
                    // paintActiveComment paints it on top.
                    if ((clipShape == null || visible) && (cEditComp == null || pShapes[i].getObjectType() != 10
                            || pShapes[i].getCommentRow() != cEditComp.getCommentRow()
                            || pShapes[i].getCommentColumn() != cEditComp.getCommentColumn())) {
                        // The highlighted object is moved by the range's scroll, so its origin no
                        // longer includes the scroll.
                        if (highlightId >= 0 && pShapes[i].getObjectID() == highlightId && !dataOnly) {
                            Point2D.Double shifted = new Point2D.Double(pPoint.getX() - cRange.getScrollX(),
                                    pPoint.getY() - cRange.getScrollY());
                            paintObject(pG, pShapes[i], pWidthScale, pHeightScale, shifted, isPrint);
                        } else {
                            paintObject(pG, pShapes[i], pWidthScale, pHeightScale, pPoint, isPrint);
                        }
                        // a selected object is framed on screen, as on a slide
                        if (pShapes[i].isSelected() && !isPrint) {
                            paintSelection(pG, pShapes[i], pWidthScale, pHeightScale, pPoint);
                        }
                    }
                }
            }
        }
        // In cell mode the held-back object is painted last when an edit is running or it is a
        // chart inside the range; no selection frame is drawn for it. Otherwise it also gets its
        // frame when not printing.
        if (cellMode) {
            if (getEditMode() != 0 && currentChart != null || currentChart != null
                    && currentChart.getDataByPointer() instanceof ChartContent
                    && isInRange(cRange.getStartColumn(), cRange.getStartRow(),
                            cRange.getEndColumn() - cRange.getStartColumn() + 1,
                            cRange.getEndRow() - cRange.getStartRow() + 1, currentChart)) {
                if (highlightId >= 0 && currentChart.getObjectID() == highlightId && !dataOnly) {
                    paintObject(pG, currentChart, pWidthScale, pHeightScale,
                            new Point2D.Double(pPoint.getX() - cRange.getScrollX(), pPoint.getY() - cRange.getScrollY()),
                            isPrint);
                } else {
                    paintObject(pG, currentChart, pWidthScale, pHeightScale, pPoint, isPrint);
                }
            }
        } else {
            if (getEditMode() != 0 && currentChart != null || currentChart != null && currentChart.getObjectType() == 3
                    && currentChart.getDataByPointer() instanceof ChartContent
                    && isInRange(cRange.getStartColumn(), cRange.getStartRow(),
                            sheetView.getLastColumn(paneIndex) - cRange.getStartColumn() + 1,
                            sheetView.getLastRow(paneIndex) - cRange.getStartRow() + 1, currentChart)) {
                paintObject(pG, currentChart, pWidthScale, pHeightScale, pPoint, isPrint);
                if (!isPrint) {
                    paintSelection(pG, currentChart, pWidthScale, pHeightScale, pPoint);
                }
            }
            if (sheetView.getRenderSettings() != null) {
                AwtContext.setPaintMode(sheetView.getRenderSettings().getMode());
            }
        }
        // In a split sheet the active component is moved into the overlay panel if it is not there
        // yet, so it is clipped to the active pane. The mediator is cast to CommentMediator here.
        if (sheetView != null && sheetView.getSplitFlags() != 0 && this.shapeMediator.getCurrentBean() != null
                && this.shapeMediator.getCurrentBean().getParent() != overlayPanel) {
            attachCurrentBean(((CommentMediator) this.shapeMediator).getMacroHandler(), sheetView.getActivePane());
        }
    }

    /**
     * Places the active component on its shape's rectangle in view pixels, adds it (addImpl puts
     * it into the overlay panel) and gives it focus. Text boxes have page sizing turned off while
     * their bounds are set.
     */
    private void attachCurrentBean(MacroComponent pNote, int pPosition) {
        if (pNote.getSolidObject() instanceof ISolidObject) {
            ISolidObject pShape = (ISolidObject) pNote.getSolidObject();
            Component pComp = shapeMediator.getCurrentBean();
            if (pComp.getParent() == overlayPanel) {
                return;
            }
            Shape pRectangle = ImageUtils.toViewShape(pShape, getViewScale(), getViewScale() / getWHScale(),
                    getViewLocation(), true);
            if (pComp instanceof EIOTextBox) {
                ((EIOTextBox) pComp).setDoPageSize(false);
                pComp.setBounds(pRectangle.getBounds());
                ((EIOTextBox) pComp).setDoPageSize(true);
            } else {
                pComp.setBounds(pRectangle.getBounds());
            }
            add(pComp);
            pComp.requestFocus();
        }
    }

    /**
     * True when the comment's cell lies in the cell range but the comment's own box is outside it.
     */
    private boolean isCommentInCell(ISolidObject shape) {
        int iTop = cellShape.getStartRow();
        int iLeft = cellShape.getStartColumn();
        int iBottom = cellShape.getEndRow();
        int iRight = cellShape.getEndColumn();
        int nRow = shape.getCommentRow();
        int nCol = shape.getCommentColumn();
        if (nRow >= iTop && nRow <= iBottom && nCol >= iLeft && nCol <= iRight
                && !isInRange(iLeft, iTop, iRight - iLeft + 1, iBottom - iTop + 1, shape)) {
            return true;
        }
        return false;
    }

    /**
     * An edge of one rectangle lying on the opposite edge of the other counts as meeting, before
     * Shape.intersects is asked. Example: a clip ending at x 100 and an object starting at x 100
     * return true whatever their y.
     */
    private boolean intersectsShape(Shape rec21, Rectangle2D rec1) {
        Rectangle2D rec2 = rec21.getBounds2D();
        double x1 = rec2.getX();
        double y1 = rec2.getY();
        double x2 = x1 + rec2.getWidth();
        double y2 = y1 + rec2.getHeight();
        double x3 = rec1.getX();
        double y3 = rec1.getY();
        double x4 = x3 + rec1.getWidth();
        double y4 = y3 + rec1.getHeight();
        if (x1 == x4 || y1 == y4) {
            return true;
        }
        if (x2 == x3 || y2 == y3) {
            return true;
        }
        return rec21.intersects(rec1);
    }

    /**
     * No frame is drawn during line edit. A comment is framed only when it is edited, selected or
     * its visibility flag is not 0. The paint mode is set from the sheet view around the call and
     * set again afterwards.
     */
    @Override
    public void paintSelection(Graphics2D g, ISolidObject pShape, double pWidthScale, double pHeightScale, Point2D pPoint) {
        if (!isLineEdit() && (pShape.getObjectType() != 10 || getEditObject() == pShape || pShape.isSelected()
                || pShape.getCommentVisible() != 0)) {
            SheetView sheetView = null;
            if (getParent() instanceof SheetView) {
                sheetView = (SheetView) getParent();
                if (sheetView.getRenderSettings() != null) {
                    AwtContext.setPaintMode(sheetView.getRenderSettings().getMode());
                } else {
                    AwtContext.setPaintMode(0);
                }
            }
            CoordinateUtil.paintSelection(this, g, pShape, pWidthScale, pHeightScale, pPoint, false);
            if (sheetView != null && sheetView.getRenderSettings() != null) {
                AwtContext.setPaintMode(sheetView.getRenderSettings().getMode());
            }
        }
    }

    /**
     * The highlighted object counts as in range. Spans are normalised when the end comes before
     * the start. Example: columns 5 to 3 become start 3, span 3. An object is out when it ends at
     * or before the range's first cell, or starts at or after the range's end.
     */
    public boolean isInRange(int column, int row, int columnCount, int rowCount, ISolidObject pShape) {
        if (highlightId >= 0 && pShape.getObjectID() == highlightId && !dataOnly) {
            return true;
        }
        int startCol = pShape.getStartColumn();
        int startRow = pShape.getStartRow();
        int endCol = pShape.getEndColumn();
        int endRow = pShape.getEndRow();
        int columnSpan = endCol - startCol;
        int rowSpan = endRow - startRow;
        if (columnSpan < 0) {
            columnSpan = Math.abs(columnSpan) + 1;
            startCol = endCol;
        } else {
            columnSpan++;
        }
        if (rowSpan < 0) {
            rowSpan = Math.abs(rowSpan) + 1;
            startRow = endRow;
        } else {
            rowSpan++;
        }
        int shapeRight = columnSpan + startCol;
        int shapeBottom = rowSpan + startRow;
        // Example: range column 10, count 5, end 15. An object in columns 3 to 5 ends at 6, which
        // is at most 10, so it is out. One in columns 8 to 12 ends at 13 and starts before 15, so
        // it is in if its rows also overlap.
        int rangeRight = columnCount + column;
        int rangeBottom = rowCount + row;
        if (shapeRight >= startCol && shapeRight <= column || shapeBottom >= startRow && shapeBottom <= row
                || rangeRight >= column && rangeRight <= startCol || rangeBottom >= row && rangeBottom <= startRow) {
            return false;
        }
        return true;
    }

    public void setSelectionState(boolean pSelected) {
        updateSelection(pSelected, true);
    }

    /**
     * Selecting syncs the mediator with its selection and clears the pending edit, or clears the
     * selection if the view is not selected. Deselecting saves the line-edit state and turns it
     * off; selecting with pNeedEndEdit restores it. A single selected chart selects its element 0
     * and refreshes the toolbar. Deselecting also removes the active component and resets the
     * status bar.
     */
    public void updateSelection(boolean pSelected, boolean pNeedEndEdit) {
        if (pSelected) {
            if (isSelected()) {
                this.shapeMediator.synchronizeState(selectedObjects = this.shapeMediator.getSelectedObjects());
                Container container = getParent();
                if (container instanceof SheetView) {
                    ((SheetView) container).getSystem().getEditState().pendingEdit = null;
                }
            } else {
                IShapeMediator mediator = this.shapeMediator;
                selectedObjects = null;
                mediator.synchronizeState((ISolidObject[]) null);
            }
            if (((CellExtension) this.shapeMediator.getModel()).isLineEditEnabled() && pNeedEndEdit
                    && savedLineEdit != isLineEdit()) {
                setLineEdit(savedLineEdit);
            }
        } else if (((CellExtension) this.shapeMediator.getModel()).isLineEditEnabled() && (savedLineEdit = isLineEdit())) {
            setLineEdit(pSelected);
        }
        if (pSelected && selectedObjects != null && selectedObjects.length == 1 && selectedObjects[0].getObjectType() == 3) {
            ChartContent content = (ChartContent) selectedObjects[0].getDataByPointer();
            content.getChartControl().selectElement(0, false);
            ChartWizard.updateToolbar(system, content.getChartControl());
        }
        setActive(pSelected);
        if (pSelected) {
            repaint();
        } else {
            Container container = getParent();
            if (container instanceof SheetView) {
                // On a chart sheet the auto-shape manager is told that no object is selected.
                // Elsewhere the mediator is cleared, except during playback.
                if (((SheetView) container).getWorkbook().getActiveSheet().isChartSheet()) {
                    CommentInfo info = new CommentInfo(this.shapeMediator);
                    info.setSheetChart(false);
                    ((SheetView) container).getMainControl().getAutoShapeManager().setSelectedObject(null, info);
                } else if (!this.shapeMediator.getMainControl().getPlaybackState().isRunning()) {
                    this.shapeMediator.synchronizeState((ISolidObject[]) null);
                }
            }
            this.shapeMediator.removeBean();
            if (!AppSystem.exiting) {
                this.system.getStatusBar().reset();
            }
        }
    }

    /**
     * Dividing the view scale by this ratio gives the vertical scale when the view scale is
     * scaleX, as setScale sets it. Example: scaleX 1.5, scaleY 1.25 gives ratio 1.2, and 1.5 / 1.2
     * = 1.25.
     */
    @Override
    public double getWHScale() {
        return scaleX / scaleY;
    }

    /**
     * setScale may replace the stored value with the derived sheet scale at once. setScaleY only
     * stores its value, and the next paintCellShape derives both again.
     */
    public void setScaleX(double pScaleX) {
        scaleX = pScaleX;
        setScale(pScaleX);
    }

    public void setScaleY(double pScaleY) {
        scaleY = pScaleY;
    }

    /**
     * Repaints the sheet view's registered shape view and the sheet view itself.
     */
    public void refreshParentView() {
        Container container = getParent();
        if (container != null && container instanceof SheetView) {
            SheetView sheetView = (SheetView) container;
            sheetView.getShapeView().repaint();
            sheetView.repaint();
        }
    }

    public void setFixedPrint(boolean pFixedPrint) {
        fixedPrint = pFixedPrint;
    }

    /** Whether a chart is being edited inside (its elements rather than the drawn object). */
    private boolean isInnerEditing() {
        return chartEditActive;
    }

    /**
     * Static, so it affects every view.
     */
    public static void setChartEditActive(boolean pActive) {
        chartEditActive = pActive;
    }

    @Override
    public void stopChartEdit() {
        endChartEdit(false);
    }

    public void endChartEdit(boolean pKeepSelected) {
        endChartEditFor(pKeepSelected, false, false);
    }

    public void endChartEditSelection(boolean pKeepSelected, boolean pClearSelection) {
        endChartEditFor(pKeepSelected, pClearSelection, false);
    }

    /**
     * For each selected chart: the linked shape is deselected when clearing, the inner edit is
     * stopped and committed, and the chart is deselected when clearing. Keeping reselects the
     * object. Any flag resets the chart element to -1. The additional flag also clears the chart's
     * own selection, and keeping finally selects the chart.
     */
    public void endChartEditFor(boolean pKeepSelected, boolean pClearSelection, boolean pAdditionalDeselect) {
        selectedObjects = shapeMediator.getSelectedObjects();
        if (selectedObjects != null) {
            int length = selectedObjects.length;
            Object unused = null;
            for (int i = 0; i < length; i++) {
                if (selectedObjects[i].getObjectType() == 3) {
                    ISolidObject pShape = selectedObjects[i];
                    if (pShape != null && getParent() != null && getParent() instanceof SheetView) {
                        ISolidObject pChart = ShapeLookup.findLinkedShape(pShape);
                        if (pChart != null && pClearSelection) {
                            pChart.setSelected(this, false);
                        }
                        if (pShape.getDataByPointer() instanceof ChartContent) {
                            ChartContent current = (ChartContent) pShape.getDataByPointer();
                            ChartControl dChart = current.getChartControl();
                            current.stopEdit(this);
                            dChart.commitEdit();
                            if (pClearSelection) {
                                pShape.setSelected(this, false);
                            }
                            if (pKeepSelected) {
                                shapeMediator.setObjectSelected(true);
                            }
                            if (pAdditionalDeselect || pKeepSelected || pClearSelection) {
                                dChart.setSelectedElement(-1);
                                if (pAdditionalDeselect) {
                                    dChart.getMediator().deSelectAll(false);
                                }
                            }
                            if (pKeepSelected) {
                                ChartEditHelper.select(dChart);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts the inner edit of each selected chart not yet editing. The editor box is the shape's
     * text size in view pixels. Example: text size (10, 20, 100, 50), ratio 2, width-height ratio
     * 1, location (-40, 0) gives (-20, 40, 200, 100). The chart control takes the two view scales.
     */
    public void beginChartEdit() {
        selectedObjects = shapeMediator.getSelectedObjects();
        if (selectedObjects != null) {
            int length = selectedObjects.length;
            Object unused = null;
            for (int i = 0; i < length; i++) {
                if (selectedObjects[i].getObjectType() == 3) {
                    ISolidObject pShape = selectedObjects[i];
                    if (pShape != null && getParent() != null && getParent() instanceof SheetView
                            && pShape.getDataByPointer() instanceof ChartContent) {
                        ChartContent current = (ChartContent) pShape.getDataByPointer();
                        if (current != null && !current.isEditing()) {
                            Rectangle2D textSize = pShape.getShapeByPointer().getTextSize();
                            double ratio = getViewScale();
                            Rectangle pBounds = new Rectangle();
                            Point2D pt = getViewLocation();
                            pBounds.setFrame(textSize.getX() * ratio + pt.getX(),
                                    textSize.getY() * ratio / getWHScale() + pt.getY(),
                                    textSize.getWidth() * ratio, textSize.getHeight() * ratio / getWHScale());
                            ChartControl oleControl = current.getChartControl();
                            oleControl.setScaleX((float) ratio);
                            oleControl.setScaleY((float) (ratio / getWHScale()));
                            current.beginEdit(this, pBounds.x, pBounds.y, pBounds.width, pBounds.height, 0.0,
                                    (float) ratio);
                        }
                    }
                }
            }
        }
    }

    /**
     * Releases the UI delegate, the mouse listener and cached references. contains writes
     * hitPoint, so a disposed view is not to be hit tested.
     */
    @Override
    public void dispose() {
        super.dispose();
        if (ui != null) {
            ui.uninstallUI(this);
            ui = null;
        }
        if (savedMouseListener != null) {
            removeMouseListener(savedMouseListener);
            savedMouseListener = null;
        }
        setAutoscrolls(false);
        selectedObjects = null;
        hitPoint = null;
        if (pendingItems != null) {
            pendingItems.removeAllElements();
            pendingItems = null;
        }
        overlayPanel = null;
        cachedMenu = null;
    }

    /**
     * Focus goes to the first that applies: nothing while the sheet view is busy, the active
     * component, and then, with a single-size selection, the help provider for an equation, the
     * text editor, the chart's text view, a chart editor's edited text, or the chart editor view.
     * Otherwise the view itself takes focus.
     */
    @Override
    public void requestFocus() {
        SheetView cContainer = null;
        IAutoShapeManager cAutoShape = null;
        if (getParent() instanceof SheetView) {
            cContainer = (SheetView) getParent();
            cAutoShape = cContainer.getMainControl().getAutoShapeManager();
        }
        if (cContainer != null && cContainer.isBusy()) {
            return;
        }
        if (shapeMediator.getCurrentBean() != null) {
            shapeMediator.getCurrentBean().requestFocus();
            return;
        }
        if (cAutoShape != null && cAutoShape.selectSize == 1) {
            if (cAutoShape.selectEquation != -1 && shapeMediator.getMainControl().getHelpProvider().isActive()) {
                ((JComponent) shapeMediator.getMainControl().getHelpProvider()).requestFocus();
                return;
            }
            if (isEditing()) {
                getEditor().requestFocus();
                return;
            }
            ISolidObject[] selShapes = shapeMediator.getSelectedObjects();
            if (selShapes != null && selShapes[0] != null && selShapes[0].getObjectType() == 3) {
                ChartControl dChart = ((ChartContent) selShapes[0].getDataByPointer()).getChartControl();
                if (dChart.isTextEditing()) {
                    dChart.getTextView().requestFocus();
                    return;
                }
                ChartEditorView cView = dChart.getEditorView();
                if (cView != null && cView.isEditing() && cView.getEditObject() != null) {
                    SolidContentInterface dContent = cView.getEditObject().getDataByPointer();
                    if (dContent instanceof ContentSource) {
                        TextDocumentView cEditor = ((ContentSource) dContent).getView();
                        if (cEditor != null) {
                            cEditor.requestFocus();
                            return;
                        }
                    }
                }
                if (dChart.getMediator() != null && dChart.getMediator().getSelectedObjects() != null) {
                    cView.requestFocus();
                    return;
                }
            }
        }
        super.requestFocus();
    }

    /**
     * Same order as requestFocus, but a busy sheet view still lets this view request focus. Before
     * the chart editor view gets focus its inner chart edit is started.
     */
    @Override
    public boolean requestFocusInWindow() {
        SheetView cContainer = null;
        IAutoShapeManager cAutoShape = null;
        if (getParent() instanceof SheetView) {
            cContainer = (SheetView) getParent();
            cAutoShape = cContainer.getMainControl().getAutoShapeManager();
        }
        if (cContainer != null && cContainer.isBusy()) {
            return super.requestFocusInWindow();
        }
        if (shapeMediator.getCurrentBean() != null) {
            return shapeMediator.getCurrentBean().requestFocusInWindow();
        }
        if (cAutoShape != null && cAutoShape.selectSize == 1) {
            if (cAutoShape.selectEquation != -1 && shapeMediator.getMainControl().getHelpProvider().isActive()) {
                return ((JComponent) shapeMediator.getMainControl().getHelpProvider()).requestFocusInWindow();
            }
            if (isEditing()) {
                return getEditor().requestFocusInWindow();
            }
            ISolidObject[] selShapes = shapeMediator.getSelectedObjects();
            if (selShapes != null && selShapes[0] != null && selShapes[0].getObjectType() == 3) {
                ChartControl dChart = ((ChartContent) selShapes[0].getDataByPointer()).getChartControl();
                if (dChart.isTextEditing()) {
                    TextDocumentView cEditor = dChart.getTextView();
                    if (cEditor != null) {
                        return cEditor.requestFocusInWindow();
                    }
                }
                ChartEditorView cView = dChart.getEditorView();
                if (cView != null && cView.isEditing() && cView.getEditObject() != null) {
                    SolidContentInterface dContent = cView.getEditObject().getDataByPointer();
                    if (dContent instanceof ContentSource) {
                        TextDocumentView cEditor = ((ContentSource) dContent).getView();
                        if (cEditor != null) {
                            return cEditor.requestFocusInWindow();
                        }
                    }
                }
                if (dChart.getMediator() != null && dChart.getMediator().getSelectedObjects() != null) {
                    beginChartEdit();
                    return cView.requestFocusInWindow();
                }
            }
        }
        return super.requestFocusInWindow();
    }

    @Override
    public void processFocusEvent(FocusEvent pEvent) {
        // Gaining focus selects the view without restoring line edit. Losing it deselects and
        // removes the active component. Both happen before super, so focus listeners see the new
        // state.
        if (pEvent.getID() == FocusEvent.FOCUS_GAINED) {
            updateSelection(true, false);
        } else if (pEvent.getID() == FocusEvent.FOCUS_LOST) {
            setSelectionState(false);
            shapeMediator.removeBean();
        }
        super.processFocusEvent(pEvent);
    }

    @Override
    public void processKeyEvent(KeyEvent pEvent) {
        int keyCode = pEvent.getKeyCode();
        // These masks are InputEvent's CTRL_MASK (2), SHIFT_MASK (1) and ALT_MASK (8).
        boolean ctrl = (2 & pEvent.getModifiers()) != 0;
        boolean shift = (pEvent.getModifiers() & 1) != 0;
        boolean alt = (pEvent.getModifiers() & 8) != 0;
        // During playback keys go to the sheet view and nothing here handles them.
        if (shapeMediator.getMainControl().getPlaybackState().isRunning()) {
            ((SheetView) getParent()).dispatchEvent(pEvent);
            return;
        }
        // An equation object being edited takes the characters typed, Backspace and Enter (EquationEditor.takeKey).
        if (shapeMediator.getMainControl().getEquationEditor().takeKey(pEvent)) {
            return;
        }
        if (getParent() instanceof SheetView) {
            // While a chart is active, keys other than Tab and Ctrl+Shift+PageUp/PageDown go to
            // it. Focus moves to its text view if it edits text; otherwise the key goes to the
            // chart's own object view if something is selected there, and to the chart control if
            // not.
            ChartControl helper = ((SheetView) getParent()).getActiveChart();
            if (helper != null && keyCode != KeyEvent.VK_TAB && (!shift || !ctrl || keyCode != KeyEvent.VK_PAGE_DOWN && keyCode != KeyEvent.VK_PAGE_UP)) {
                IShapeMediator cMediator = helper.getMediator();
                if (cMediator != null && cMediator.getSelectedObjects() != null) {
                    ISolidObject[] pShapes = cMediator.getSelectedObjects();
                    if (pShapes != null && pShapes.length == 1 && pShapes[0].getObjectType() == 3) {
                        ChartContent cContent = (ChartContent) pShapes[0].getDataByPointer();
                        if (cContent != null && cContent.getChartControl().isTextEditing()
                                && cContent.getChartControl().getTextView() != null) {
                            cContent.getChartControl().getTextView().requestFocusInWindow();
                            return;
                        }
                    }
                    ChartEditorView cView = (ChartEditorView) cMediator.getView();
                    cView.dispatchEvent(pEvent);
                    cView.requestFocusInWindow();
                    return;
                }
                helper.dispatchEvent(pEvent);
                return;
            }
        }
        if (pEvent.getID() == KeyEvent.KEY_PRESSED) {
            // A single selected chart whose inner objects are selected takes the pressed key in
            // its editor view.
            ISolidObject[] pShapes = shapeMediator.getSelectedObjects();
            if (pShapes != null && pShapes.length == 1 && pShapes[0].getObjectType() == 3
                    && pShapes[0].getObjectType() == 3) {
                ChartControl dChart = ((ChartContent) pShapes[0].getDataByPointer()).getChartControl();
                if (dChart.getMediator() != null && dChart.getMediator().getSelectedObjects() != null) {
                    dChart.getEditorView().dispatchEvent(pEvent);
                    return;
                }
            }
            // Arrows nudge the selection: 1 up, 2 down, 3 left, 4 right, and Ctrl or Alt sets the
            // second argument. They are ignored for a single chart with a selected element (0 or
            // more, or -2), which moves inside the chart instead.
            if (keyCode == KeyEvent.VK_UP) {
                if (pShapes != null && pShapes.length == 1 && pShapes[0].getObjectType() == 3
                        && pShapes[0].getObjectType() == 3) {
                    int nStatus = ((ChartContent) pShapes[0].getDataByPointer()).getChartControl().getSelectedElement();
                    if (nStatus >= 0 || nStatus == -2) {
                        return;
                    }
                }
                shapeMediator.nudgeObjects(1, ctrl || alt);
            } else if (keyCode == KeyEvent.VK_DOWN) {
                if (pShapes != null && pShapes.length == 1 && pShapes[0].getObjectType() == 3
                        && pShapes[0].getObjectType() == 3) {
                    int nStatus = ((ChartContent) pShapes[0].getDataByPointer()).getChartControl().getSelectedElement();
                    if (nStatus >= 0 || nStatus == -2) {
                        return;
                    }
                }
                shapeMediator.nudgeObjects(2, ctrl || alt);
            } else if (keyCode == KeyEvent.VK_LEFT) {
                if (pShapes != null && pShapes.length == 1 && pShapes[0].getObjectType() == 3
                        && pShapes[0].getObjectType() == 3) {
                    int nStatus = ((ChartContent) pShapes[0].getDataByPointer()).getChartControl().getSelectedElement();
                    if (nStatus >= 0 || nStatus == -2) {
                        return;
                    }
                }
                shapeMediator.nudgeObjects(3, ctrl || alt);
            } else if (keyCode == KeyEvent.VK_RIGHT) {
                if (pShapes != null && pShapes.length == 1 && pShapes[0].getObjectType() == 3
                        && pShapes[0].getObjectType() == 3) {
                    int nStatus = ((ChartContent) pShapes[0].getDataByPointer()).getChartControl().getSelectedElement();
                    if (nStatus >= 0 || nStatus == -2) {
                        return;
                    }
                }
                shapeMediator.nudgeObjects(4, ctrl || alt);
            } else if (keyCode == KeyEvent.VK_TAB && !shift) {
                if (pShapes != null && pShapes.length == 1) {
                    int nType = pShapes[0].getObjectType();
                    if (nType == 3) {
                        if (((ChartContent) pShapes[0].getDataByPointer()).getChartControl().getSelectedElement() >= 0) {
                            return;
                        }
                    } else if (nType == 10) {
                        return;
                    }
                }
                IWorkbook cBook = ((SheetView) getParent()).getWorkbook();
                Sheet sheet = cBook.getActiveSheet();
                int selectedElement = -1;
                if (sheet.isChartSheet()) {
                    selectedElement = cBook.getChartHolder(sheet.getIndex()).getEditor().getSelectedElement();
                }
                if (selectedElement < 0) {
                    shapeMediator.focusNext(true);
                }
            } else if (keyCode == KeyEvent.VK_TAB && shift) {
                shapeMediator.focusNext(false);
            } else if (keyCode == KeyEvent.VK_C && ctrl && shift) {
                shapeMediator.copyFormatInfo();
            } else if (keyCode == KeyEvent.VK_V && ctrl && shift) {
                shapeMediator.pasteFormatInfo();
            } else if (keyCode == KeyEvent.VK_A && ctrl) {
                shapeMediator.selectAll();
            } else if (keyCode == KeyEvent.VK_F10 && shift || keyCode == KeyEvent.VK_CONTEXT_MENU) {
                if (AppSystem.debugEnabled || ImageUtils.menuSuppressed) {
                    return;
                }
                if (pShapes != null && pShapes.length == 1 && pShapes[0].getObjectType() == 3) {
                    ChartContent dataObj = (ChartContent) pShapes[0].getDataByPointer();
                    ChartControl oleControl = dataObj.getChartControl();
                    if (oleControl != null && oleControl.getSelectedElement() > 0) {
                        if (!dataObj.isEditing()) {
                            Rectangle2D textSize = pShapes[0].getShapeByPointer().getTextSize();
                            double ratio = getViewScale();
                            Rectangle pBounds = new Rectangle();
                            Point2D pt = getViewLocation();
                            pBounds.setFrame(textSize.getX() * ratio + pt.getX(),
                                    textSize.getY() * ratio / getWHScale() + pt.getY(),
                                    textSize.getWidth() * ratio, textSize.getHeight() * ratio / getWHScale());
                            dataObj.beginEdit(this, pBounds.x, pBounds.y, pBounds.width, pBounds.height, 0.0,
                                    (float) ratio);
                        }
                        oleControl.commitEdit();
                        oleControl.dispatchEvent(pEvent);
                        pEvent.consume();
                        return;
                    }
                }
                Point2D pt = new Point2D.Float();
                ISolidObject eLocation = null;
                // The menu appears at the leftmost selected object. The y is that object's y, not
                // the smallest y. Example: objects at (50, 80) and (30, 120) give (30, 120). With
                // no selection it is at (0, 0) with no object.
                if (pShapes != null) {
                    float minX = Float.MAX_VALUE;
                    float minY = Float.MAX_VALUE;
                    for (int i = 0; i < pShapes.length; i++) {
                        if (pShapes[i].getX() < minX) {
                            minX = pShapes[i].getX();
                            minY = pShapes[i].getY();
                            eLocation = pShapes[i];
                        }
                    }
                    pt.setLocation(minX, minY);
                }
                CursorFactory menu = CursorFactory.create(eLocation, 14, new Point((int) pt.getX(), (int) pt.getY()));
                Point2D rMenuLoc = CoordinateUtil.toViewPoint(pt, getViewScale(), getViewScale() / getWHScale(),
                        getViewLocation());
                getMediator().popupMenu(menu.getObject(), menu.getHitType(),
                        new Point((int) rMenuLoc.getX(), (int) rMenuLoc.getY()), false, false, getComponent());
            } else if (keyCode == KeyEvent.VK_F11 && !alt && !ctrl && !shift || keyCode == KeyEvent.VK_F1 && alt && !ctrl && !shift) {
                if (pShapes != null && pShapes.length > 0 && shapeMediator instanceof CommentMediator) {
                    if (isInnerEditing()) {
                        return;
                    }
                    if (getParent() instanceof SheetView) {
                        IWorkbook cBook = ((SheetView) getParent()).getWorkbook();
                        if (cBook != null) {
                            Sheet sheet = cBook.getActiveSheet();
                            if (sheet != null && !sheet.isProtected()) {
                                ChartWizard.open((CommentMediator) shapeMediator);
                            }
                        }
                    }
                }
            } else if (keyCode == KeyEvent.VK_ESCAPE) {
                // Escape goes to a single chart with a selected element above 0, or to its editor
                // view during an inner edit. While cells are marked for cut the layer does not
                // handle it, so the sheet can cancel the cut.
                if (pShapes != null && pShapes.length == 1 && pShapes[0].getObjectType() == 3
                        && pShapes[0].getObjectType() == 3) {
                    ChartControl dChart = ((ChartContent) pShapes[0].getDataByPointer()).getChartControl();
                    if (dChart.getSelectedElement() > 0) {
                        dChart.dispatchEvent(pEvent);
                        pEvent.consume();
                        return;
                    }
                    if (isInnerEditing()) {
                        dChart.getEditorView().processKeyEvent(pEvent);
                        pEvent.consume();
                        return;
                    }
                }
                boolean needESC = true;
                Container pParent = getParent();
                if (pParent instanceof SheetView && ((SheetView) pParent).getCutRanges() != null) {
                    needESC = false;
                }
                if (needESC) {
                    processEscAction();
                    controller.handleEscape(pEvent);
                    pEvent.consume();
                    return;
                }
            } else if (keyCode == KeyEvent.VK_ENTER && getEditor() == null) {
                // Enter and F2 both call enterAction; F2 passes true. While a text is edited, Enter
                // does not end the edit: its typed '\n' goes into the text (inputAction).
                shapeMediator.enterAction(false);
            } else if (keyCode == KeyEvent.VK_F2) {
                shapeMediator.enterAction(true);
            } else if ((keyCode == KeyEvent.VK_DELETE && !shift || keyCode == KeyEvent.VK_BACK_SPACE) && getEditor() == null) {
                // Delete without Shift, or Backspace, does nothing for a single chart. A pending
                // delete is confirmed instead of deleting again. Otherwise the selection is
                // deleted as one undoable edit. While a text is edited, their typed characters
                // edit it (inputAction).
                if (pShapes != null && pShapes.length == 1 && pShapes[0].getObjectType() == 3) {
                    return;
                }
                if (PendingAction.isPending()) {
                    PendingAction.finish(true);
                    return;
                }
                shapeMediator.fireUndoableEditUpdate(shapeMediator.deleteSelectObjects(), "\u6e05\u9664");
                ((SheetView) getParent()).refreshFocus(true);
            }
        } else if (pEvent.getID() == KeyEvent.KEY_TYPED) {
            shapeMediator.inputAction(pEvent);
        }
        // When input is locked the key is consumed here, then super still passes it to key
        // listeners.
        if (((SheetView) getParent()).getMainControl().isInputLocked()) {
            pEvent.consume();
        }
        super.processKeyEvent(pEvent);
    }

    @Override
    public void processEscAction() {
        // On a chart sheet, Escape also resets the chart editor to element 0. An Escape that ends an
        // edit leaves the object selected and the keys here (Delete deletes it); once nothing is
        // selected the cells get them, the tools are told (as a click on a cell tells them) and the
        // view shows it.
        shapeMediator.escAction();
        SheetView cSheet = (SheetView) getParent();
        if (shapeMediator.getSelectedObjects() == null) {
            cSheet.refreshFocus(true);
            system.updateSelection();
            repaint();
        }
        DataValidator.hideHint(cSheet);
        IWorkbook cBook = cSheet.getWorkbook();
        Sheet sheet = cBook.getActiveSheet();
        if (sheet.isChartSheet()) {
            ChartEditor activeEditor = cBook.getChartHolder(sheet.getIndex()).getEditor();
            activeEditor.setSelectedElement(0);
            ((JComponent) activeEditor).repaint();
        }
    }

    /**
     * Key and mouse interaction runs through a CommentController; setSheetIndexes casts to it, so
     * overriding this must keep that type.
     */
    @Override
    protected ShapeController createController() {
        return new CommentController(this);
    }

    public void setSheetIndexes(int[] pSheets) {
        ((CommentController) controller).setSheetIndexes(pSheets);
    }

    /**
     * Finds the chart editor in use: the selected chart's, or on a chart sheet its editor (or the
     * chart selected on it while not in object select), or the chart in the active cell. It
     * reports whether that editor edits text. The mediator is used before its null check.
     */
    public boolean hasChartEditor() {
        boolean bHasChartEditMode = false;
        if (getParent() instanceof SheetView) {
            SheetView cSheetSpread = (SheetView) getParent();
            IWorkbook cBook = cSheetSpread.getWorkbook();
            Sheet sheet = cSheetSpread.getSheet();
            ChartEditor pEditor = null;
            ISolidObject pShape = null;
            ISolidObject[] selShape = shapeMediator.getSelectedObjects();
            if (shapeMediator != null && selShape != null && selShape.length > 0 && selShape[0] != null) {
                pShape = selShape[0];
            }
            if (pShape != null && pShape.getObjectType() == 3) {
                pEditor = ((ContentHolder) pShape.getDataByPointer()).getEditor();
            } else if (sheet != null && sheet.isChartSheet()) {
                ContentHolder dBook = cBook.getChartHolder(sheet.getIndex());
                if (dBook != null) {
                    pEditor = dBook.getEditor();
                }
                if (pEditor != null) {
                    IShapeMediator cMediatorSheet = pEditor.getMediator();
                    ISolidObject[] cShapeSheet = cMediatorSheet.getSelectedObjects();
                    if (cShapeSheet != null && cShapeSheet.length == 1 && !cMediatorSheet.isObjectSelect()
                            && cShapeSheet[0] != null && cShapeSheet[0].isChartType()
                            && cShapeSheet[0].getDataByPointer() instanceof ContentHolder) {
                        pEditor = ((ContentHolder) cShapeSheet[0].getDataByPointer()).getEditor();
                    }
                }
            } else {
                Object dObject = sheet.getObjectAt(sheet.getActiveRow(), sheet.getActiveColumn());
                if (dObject instanceof ContentHolder) {
                    pEditor = ((ContentHolder) dObject).getEditor();
                }
            }
            if (pEditor != null && pEditor.isTextEditing()) {
                bHasChartEditMode = true;
            }
        }
        return bHasChartEditMode;
    }

    /**
     * cellShape and the offsets set here are read only when cellMode is set, except that
     * getViewLocation also uses the range when the view has no parent.
     */
    public void setCellShape(CellRange pShape) {
        this.cellShape = pShape;
    }

    public CellRange getCellShape() {
        return cellShape;
    }

    public void setOffsetX(float pOffsetX) {
        this.offsetX = pOffsetX;
    }

    public void setOffsetY(float pOffsetY) {
        this.offsetY = pOffsetY;
    }

    public void setCellMode(boolean bool) {
        cellMode = bool;
    }

    /**
     * Moves the editor to the active object again. The editor of a LayoutEditor is its parent
     * container. The view's listener is removed while the base class and this class move it, so
     * those moves do not call back into componentMoved, and it is added again once.
     */
    @Override
    public void resetEditorBounds() {
        if (activeObject == null) {
            return;
        }
        if (getParent() instanceof SheetView) {
            SheetView sheetView = (SheetView) getParent();
            Container editComp = getEditor();
            if (editComp instanceof LayoutEditor) {
                editComp = editComp.getParent();
            }
            if (editComp == null) {
                return;
            }
            ComponentListener[] listeners = editComp.getComponentListeners();
            for (int i = 0; i < listeners.length; i++) {
                if (listeners[i] == this) {
                    editComp.removeComponentListener(this);
                }
            }
            super.resetEditorBounds();
            updateEditorPosition(editComp, sheetView, null);
            updateEditorSize(editComp, sheetView);
            editComp.addComponentListener(this);
        }
    }

    /**
     * Outside edit modes 1, 2 and 4 it moves an inner-edited chart control and the active macro
     * component to their objects' view rectangles, unless command 341 is checked. In those modes
     * it calls resetEditorBounds. The result tells whether anything was moved.
     */
    public boolean updateEditorBounds() {
        if (getParent() instanceof SheetView) {
            SheetView sheetView = (SheetView) getParent();
            boolean bool = false;
            if (getEditMode() != 1 && getEditMode() != 2 && getEditMode() != 4) {
                ISolidObject[] selShape = shapeMediator.getSelectedObjects();
                double ratio = getViewScale();
                if (selShape != null && selShape.length == 1 && selShape[0].getObjectType() == 3) {
                    ChartContent dData = (ChartContent) selShape[0].getDataByPointer();
                    if (dData.isEditing()) {
                        Shape pRectangle = ImageUtils.toViewShape(selShape[0], ratio, ratio / getWHScale(),
                                getViewLocation(), true);
                        ChartControl oleControl = dData.getChartControl();
                        ComponentListener[] listeners = oleControl.getComponentListeners();
                        for (int i = 0; i < listeners.length; i++) {
                            if (listeners[i] == this) {
                                oleControl.removeComponentListener(this);
                            }
                        }
                        oleControl.setBounds(pRectangle.getBounds());
                        updateEditorPosition(oleControl, sheetView, null);
                        updateEditorSize(oleControl, sheetView);
                        oleControl.addComponentListener(this);
                        bool = true;
                    }
                }
                ISolidObject[] objects = getObjects();
                if (objects != null && !sheetView.getMainControl().getCommandState().isChecked(341)) {
                    for (int i = 0; i < objects.length; i++) {
                        if (objects[i].getObjectType() == 8) {
                            Component activeComp = ((MacroComponent) objects[i].getDataByPointer()).getComponent();
                            Component currentBean = shapeMediator.getCurrentBean();
                            if (currentBean != null && activeComp.equals(currentBean)) {
                                Shape pRectangle = ImageUtils.toViewShape(objects[i], ratio, ratio / getWHScale(),
                                        getViewLocation(), true);
                                ComponentListener[] listeners = activeComp.getComponentListeners();
                                for (int j = 0; j < listeners.length; j++) {
                                    if (listeners[j] == this) {
                                        activeComp.removeComponentListener(this);
                                    }
                                }
                                activeComp.setBounds(pRectangle.getBounds());
                                updateEditorPosition(activeComp, sheetView, null);
                                updateEditorSize(activeComp, sheetView);
                                activeComp.addComponentListener(this);
                                revalidate();
                                bool = true;
                            }
                        }
                    }
                    return bool;
                }
            } else {
                resetEditorBounds();
                bool = true;
            }
            return bool;
        }
        return false;
    }

    /**
     * In a right-to-left sheet view positions depend on the view width, so every resize moves the
     * editors as well.
     */
    @Override
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        if (getParent() instanceof SheetView && ((SheetView) getParent()).isRightToLeft()) {
            updateEditorBounds();
        }
    }

    /**
     * With dataOnly set, the target view scrolls so the highlighted object's cell sits one row and
     * one column in. Example: start row 10, column 0 scrolls to row 9, column 0. Only the first
     * matching object counts.
     */
    public void setHighlight(boolean dataOnly, SheetView target) {
        this.dataOnly = dataOnly;
        if (dataOnly && visibleObjects != null) {
            for (ISolidObject obj : visibleObjects) {
                if (highlightId >= 0 && obj.getObjectID() == highlightId) {
                    int startRow = obj.getStartRow();
                    int startCol = obj.getStartColumn();
                    target.scrollToCell(0, startRow > 0 ? startRow - 1 : startRow, startCol > 0 ? startCol - 1 : startCol);
                    return;
                }
            }
        }
    }

    /**
     * x and y are the size the highlighted chart is scaled to, plus 1 (see paintObject).
     */
    public void setReserved(int id, float x, float y) {
        this.highlightId = id;
        this.highlightX = x;
        this.highlightY = y;
    }

    public void setPrintFlagDummy(boolean b2) {
    }

    /**
     * Sends the controller a synthetic MOUSE_MOVED event (id 503) at the pointer's current
     * position in view coordinates, so the cursor and hover state follow changes without a real
     * move. This happens only in draw mode or view mode 0.
     */
    public void fakeMouseMove() {
        if (getParent() instanceof SheetView) {
            SheetView sv = (SheetView) getParent();
            if (ImageUtils.isDrawMode(sv.getMainControl()) || sv.getMainControl().getViewMode() == 0) {
                Point p2 = MouseInfo.getPointerInfo().getLocation();
                SwingUtilities.convertPointFromScreen(p2, this);
                MouseEvent me2 = new MouseEvent(this, 503, System.currentTimeMillis(), 0, p2.x, p2.y, 0, false);
                controller.mouseMoved(me2);
            }
        }
    }

    public void setPrintFlag(int flag) {
        printFlag = flag;
    }

    @Override
    public void setChartEdit(boolean mode) {
        this.chartEditFlag = mode;
    }

    // The text document's change events: inserted, removed or changed text changes the data the
    // view shows; a structure change is a layout change.
    public void insertUpdate(DocumentChangeEvent e) {
        onDataChanged(e);
    }

    public void removeUpdate(DocumentChangeEvent e) {
        onDataChanged(e);
    }

    public void changedUpdate(DocumentChangeEvent e) {
        onDataChanged(e);
    }

    public void updateStructure(DocumentChangeEvent e) {
        onLayoutChanged(e);
    }

    public void onSelectionClear(DocumentChangeEvent e2) {
    }

    public void onSelectionChanged(DocumentChangeEvent e2) {
    }

    /**
     * The edited text repaints itself, so the view repaints only when the sheet is split or the
     * workbook has more than one window, where other panes show the same object.
     */
    public void onDataChanged(DocumentChangeEvent e2) {
        if (getParent() instanceof SheetView) {
            SheetView sv = (SheetView) getParent();
            int flag = sv.getSplitFlags();
            DocumentWindow[] windows = SheetLayout.getWindows(sv.getWorkbook());
            if (flag != 0 || windows != null && windows.length > 1) {
                repaint();
            }
        }
    }

    public void onLayoutChanged(DocumentChangeEvent e2) {
    }

    @Override
    public int getAppType() {
        return 0;
    }

    /**
     * True when the chart editor in use has a selected element (0 or more, or -2), has its own
     * selection, or is editing, or when a chart sheet has no selection or shapes may not be
     * edited. The view's selection is consulted only while chartEditFlag is set, and a chart
     * sheet's editor is given its mediator.
     */
    public boolean isCellEditable() {
        boolean bCellEditable = false;
        if (getParent() instanceof SheetView) {
            SheetView cSheet = (SheetView) getParent();
            IWorkbook cBook = cSheet.getWorkbook();
            Sheet sheet = cSheet.getSheet();
            ChartEditor pEditor = null;
            ISolidObject pShape = null;
            ISolidObject[] selShape = (ISolidObject[]) null;
            boolean blocked = false;
            if (chartEditFlag && shapeMediator != null) {
                selShape = shapeMediator.getSelectedObjects();
            }
            if (selShape != null && selShape.length == 1 && selShape[0] != null) {
                pShape = selShape[0];
            }
            if (pShape != null && pShape.getObjectType() == 3) {
                pEditor = ((ContentHolder) pShape.getDataByPointer()).getEditor();
            } else if (sheet != null && sheet.isChartSheet()) {
                ContentHolder dBook = cBook.getChartHolder(sheet.getIndex());
                if (dBook != null) {
                    pEditor = dBook.getEditor(sheet.getSelectedChartIndex());
                }
                if (pEditor != null) {
                    IShapeMediator cMediator = pEditor.getMediator();
                    ISolidObject[] cShapeSheet = cMediator.getSelectedObjects();
                    if (cShapeSheet != null && cShapeSheet.length == 1 && !cMediator.isObjectSelect()
                            && cShapeSheet[0] != null && cShapeSheet[0].getObjectType() == 3) {
                        pEditor = ((ContentHolder) cShapeSheet[0].getDataByPointer()).getEditor();
                        pEditor.setMediator(cMediator);
                    }
                    if (cShapeSheet == null || !system.getLayoutHelper().canEditShapes(system)) {
                        blocked = true;
                    }
                }
            } else {
                Object dObject = cBook.getSheet(sheet.getIndex()).getObjectAt(sheet.getActiveRow(), sheet.getActiveColumn());
                if (dObject instanceof ContentHolder) {
                    pEditor = ((ContentHolder) dObject).getEditor(sheet.getSelectedChartIndex());
                }
            }
            if (pEditor != null) {
                if (pEditor.getSelectedElement() >= 0 || pEditor.getSelectedElement() == -2 || blocked) {
                    bCellEditable = true;
                }
                IShapeMediator cMediator = pEditor.getMediator();
                if (cMediator != null && cMediator.getSelectedObjects() != null) {
                    bCellEditable = true;
                }
                if (cMediator != null && cMediator.getView().isEditing()) {
                    return true;
                }
            }
        }
        return bCellEditable;
    }

    /**
     * Uses the same choice of chart editor as isCellEditable, without the chartEditFlag check, and
     * returns that editor's mediator, or null when no editor applies.
     */
    public IShapeMediator getActiveMediator() {
        IShapeMediator cMediator = null;
        if (getParent() instanceof SheetView) {
            SheetView cSheet = (SheetView) getParent();
            IWorkbook cBook = cSheet.getWorkbook();
            Sheet sheet = cSheet.getSheet();
            ChartEditor pEditor = null;
            ISolidObject pShape = null;
            ISolidObject[] selShape = shapeMediator.getSelectedObjects();
            if (shapeMediator != null && selShape != null && selShape.length > 0 && selShape[0] != null) {
                pShape = selShape[0];
            }
            if (pShape != null && pShape.getObjectType() == 3) {
                pEditor = ((ContentHolder) pShape.getDataByPointer()).getEditor();
            } else if (sheet != null && sheet.isChartSheet()) {
                ContentHolder dBook = cBook.getChartHolder(sheet.getIndex());
                if (dBook != null) {
                    pEditor = dBook.getEditor(sheet.getSelectedChartIndex());
                }
                if (pEditor != null) {
                    ISolidObject[] cShapeTmp = pEditor.getMediator().getSelectedObjects();
                    if (cShapeTmp != null && cShapeTmp.length == 1 && !pEditor.getMediator().isObjectSelect()
                            && cShapeTmp[0] != null && cShapeTmp[0].getObjectType() == 3) {
                        pEditor = ((ContentHolder) cShapeTmp[0].getDataByPointer()).getEditor();
                    }
                }
            } else {
                Object dObject = cBook.getSheet(sheet.getIndex()).getObjectAt(sheet.getActiveRow(), sheet.getActiveColumn());
                if (dObject instanceof ContentHolder) {
                    pEditor = ((ContentHolder) dObject).getEditor(sheet.getSelectedChartIndex());
                }
            }
            if (pEditor != null) {
                cMediator = pEditor.getMediator();
            }
        }
        return cMediator;
    }

    public void componentHidden(ComponentEvent e2) {
    }

    /**
     * A moved editor brings the overlay panel along. The component's parent is passed so its
     * position inside the panel is converted into view coordinates.
     */
    public void componentMoved(ComponentEvent e2) {
        if (getParent() instanceof SheetView) {
            SheetView sheetView = (SheetView) getParent();
            Component pComp = e2.getComponent();
            updateEditorPosition(pComp, sheetView, pComp.getParent());
            updateEditorSize(pComp, sheetView);
        }
    }

    /**
     * Acts only on components inside the overlay panel. With a split whose active pane is not the
     * first one (pane 1 on right-to-left sheets), the panel starts at the split line so the editor
     * part beyond it is cut off. Otherwise the panel sits at the component's place and the
     * component at (0, 0) inside it.
     */
    protected void updateEditorPosition(Component component, SheetView sheetView, Component container) {
        if (overlayPanel != null && component.getParent() == overlayPanel) {
            int splitFlags = sheetView.getSplitFlags();
            int activePane = sheetView.getActivePane();
            int compX = component.getX();
            int compY = component.getY();
            if (splitFlags != 0 && activePane != (sheetView.isRightToLeft() ? 1 : 0)) {
                // Split bar width: 5 for thick splits (flag 1 or 2), 1 otherwise.
                int gap = 1;
                if ((splitFlags & 2) == 2 || (splitFlags & 1) == 1) {
                    gap = 5;
                }
                int splitX = sheetView.getSplitX();
                if (sheetView.isRightToLeft()) {
                    splitX = sheetView.getWidth() - splitX - gap;
                }
                Point splitPoint = SwingUtilities.convertPoint(sheetView, splitX, sheetView.getSplitY(), this);
                if (container == overlayPanel) {
                    Point converted = SwingUtilities.convertPoint(component, 0, 0, this);
                    compX = converted.x;
                    compY = converted.y;
                }
                if (sheetView.isRightToLeft()) {
                    switch (activePane) {
                        case 0: {
                            splitPoint.x += gap;
                            int panelX = splitPoint.x;
                            int innerX = compX - splitPoint.x;
                            if (compX > panelX) {
                                panelX = compX;
                                innerX = 0;
                            }
                            ComponentListener[] listeners = component.getComponentListeners();
                            for (int i = 0; i < listeners.length; i++) {
                                if (listeners[i] == this) {
                                    component.removeComponentListener(this);
                                }
                            }
                            if (component instanceof EIOTextBox) {
                                ((EIOTextBox) component).setDoPageSize(false);
                                component.setLocation(innerX, 0);
                                ((EIOTextBox) component).setDoPageSize(true);
                            } else {
                                component.setLocation(innerX, 0);
                            }
                            component.addComponentListener(this);
                            overlayPanel.setLocation(panelX, compY);
                            break;
                        }
                        case 2: {
                            splitPoint.x += gap;
                            int panelX = splitPoint.x;
                            int innerX = compX - splitPoint.x;
                            if (compX > panelX) {
                                panelX = compX;
                                innerX = 0;
                            }
                            splitPoint.y += gap;
                            int panelY = splitPoint.y;
                            int innerY = compY - splitPoint.y;
                            if (compY > panelY) {
                                panelY = compY;
                                innerY = 0;
                            }
                            overlayPanel.setLocation(panelX, panelY);
                            ComponentListener[] listeners = component.getComponentListeners();
                            for (int i = 0; i < listeners.length; i++) {
                                if (listeners[i] == this) {
                                    component.removeComponentListener(this);
                                }
                            }
                            if (component instanceof EIOTextBox) {
                                ((EIOTextBox) component).setDoPageSize(false);
                                component.setLocation(innerX, innerY);
                                ((EIOTextBox) component).setDoPageSize(true);
                            } else {
                                component.setLocation(innerX, innerY);
                            }
                            component.addComponentListener(this);
                            break;
                        }
                        case 3: {
                            splitPoint.y += gap;
                            int panelY = splitPoint.y;
                            int innerY = compY - splitPoint.y;
                            if (compY > panelY) {
                                panelY = compY;
                                innerY = 0;
                            }
                            overlayPanel.setLocation(compX, panelY);
                            ComponentListener[] listeners = component.getComponentListeners();
                            for (int i = 0; i < listeners.length; i++) {
                                if (listeners[i] == this) {
                                    component.removeComponentListener(this);
                                }
                            }
                            if (component instanceof EIOTextBox) {
                                ((EIOTextBox) component).setDoPageSize(false);
                                component.setLocation(0, innerY);
                                ((EIOTextBox) component).setDoPageSize(true);
                            } else {
                                component.setLocation(0, innerY);
                            }
                            component.addComponentListener(this);
                            break;
                        }
                        default:
                            break;
                    }
                } else {
                    switch (activePane) {
                        case 1: {
                            // Example: split at x 300, gap 5 gives 305. A component at x 280 puts
                            // the panel at 305 and the component at -25 inside it, cutting off 25
                            // pixels. A component at x 320 puts the panel at 320 and the component
                            // at 0.
                            splitPoint.x += gap;
                            int panelX = splitPoint.x;
                            int innerX = compX - splitPoint.x;
                            if (compX > panelX) {
                                panelX = compX;
                                innerX = 0;
                            }
                            // The listener is removed while the component moves, so the move does
                            // not call componentMoved again, and it is added back once.
                            ComponentListener[] listeners = component.getComponentListeners();
                            for (int i = 0; i < listeners.length; i++) {
                                if (listeners[i] == this) {
                                    component.removeComponentListener(this);
                                }
                            }
                            if (component instanceof EIOTextBox) {
                                ((EIOTextBox) component).setDoPageSize(false);
                                component.setLocation(innerX, 0);
                                ((EIOTextBox) component).setDoPageSize(true);
                            } else {
                                component.setLocation(innerX, 0);
                            }
                            component.addComponentListener(this);
                            overlayPanel.setLocation(panelX, compY);
                            break;
                        }
                        case 2: {
                            splitPoint.y += gap;
                            int panelY = splitPoint.y;
                            int innerY = compY - splitPoint.y;
                            if (compY > panelY) {
                                panelY = compY;
                                innerY = 0;
                            }
                            overlayPanel.setLocation(compX, panelY);
                            ComponentListener[] listeners = component.getComponentListeners();
                            for (int i = 0; i < listeners.length; i++) {
                                if (listeners[i] == this) {
                                    component.removeComponentListener(this);
                                }
                            }
                            if (component instanceof EIOTextBox) {
                                ((EIOTextBox) component).setDoPageSize(false);
                                component.setLocation(0, innerY);
                                ((EIOTextBox) component).setDoPageSize(true);
                            } else {
                                component.setLocation(0, innerY);
                            }
                            component.addComponentListener(this);
                            break;
                        }
                        case 3: {
                            splitPoint.x += gap;
                            int panelX = splitPoint.x;
                            int innerX = compX - splitPoint.x;
                            if (compX > panelX) {
                                panelX = compX;
                                innerX = 0;
                            }
                            splitPoint.y += gap;
                            int panelY = splitPoint.y;
                            int innerY = compY - splitPoint.y;
                            if (compY > panelY) {
                                panelY = compY;
                                innerY = 0;
                            }
                            overlayPanel.setLocation(panelX, panelY);
                            ComponentListener[] listeners = component.getComponentListeners();
                            for (int i = 0; i < listeners.length; i++) {
                                if (listeners[i] == this) {
                                    component.removeComponentListener(this);
                                }
                            }
                            if (component instanceof EIOTextBox) {
                                ((EIOTextBox) component).setDoPageSize(false);
                                component.setLocation(innerX, innerY);
                                ((EIOTextBox) component).setDoPageSize(true);
                            } else {
                                component.setLocation(innerX, innerY);
                            }
                            component.addComponentListener(this);
                            break;
                        }
                        default:
                            break;
                    }
                }
                return;
            }
            if (container == overlayPanel) {
                Point converted = SwingUtilities.convertPoint(component, 0, 0, this);
                compX = converted.x;
                compY = converted.y;
            }
            overlayPanel.setLocation(compX, compY);
            ComponentListener[] listeners = component.getComponentListeners();
            for (int i = 0; i < listeners.length; i++) {
                if (listeners[i] == this) {
                    component.removeComponentListener(this);
                }
            }
            if (component instanceof EIOTextBox) {
                ((EIOTextBox) component).setDoPageSize(false);
                component.setLocation(0, 0);
                ((EIOTextBox) component).setDoPageSize(true);
            } else {
                component.setLocation(0, 0);
            }
            component.addComponentListener(this);
        }
    }

    /**
     * Resized editors resize the overlay panel to match.
     */
    public void componentResized(ComponentEvent e2) {
        if (getParent() instanceof SheetView) {
            SheetView sheetView = (SheetView) getParent();
            updateEditorSize(e2.getComponent(), sheetView);
        }
    }

    /**
     * Without a split the panel equals the component's size. With one, edges that cross the split
     * line toward the other panes are cut. Example: left-to-right pane 0, split point (300, 200),
     * component (250, 150, 100, 100) gives 50 by 50. A thin split also takes 1 pixel off each cut
     * edge, giving 49 by 49.
     */
    protected void updateEditorSize(Component component, SheetView sheetView) {
        if (overlayPanel != null && component.getParent() == overlayPanel) {
            int splitFlags = sheetView.getSplitFlags();
            if (splitFlags == 0) {
                overlayPanel.setSize(component.getWidth(), component.getHeight());
                return;
            }
            int activePane = sheetView.getActivePane();
            int inset = 1;
            int gap = 1;
            if ((splitFlags & 2) == 2 || (splitFlags & 1) == 1) {
                inset = 0;
                gap = 5;
            }
            int splitX = sheetView.getSplitX();
            if (sheetView.isRightToLeft()) {
                splitX = sheetView.getWidth() - splitX - gap;
            }
            Point splitPoint = SwingUtilities.convertPoint(sheetView, splitX, sheetView.getSplitY(), this);
            int compx = component.getX();
            int compy = component.getY();
            if (component.getParent() == overlayPanel) {
                Point converted = SwingUtilities.convertPoint(component, 0, 0, this);
                compx = converted.x;
                compy = converted.y;
            }
            int compw = component.getWidth();
            int comph = component.getHeight();
            int right = compw + compx;
            int bottom = comph + compy;
            if (sheetView.isRightToLeft()) {
                switch (activePane) {
                    case 1:
                        if (right > splitPoint.x && splitPoint.x > 0) {
                            compw -= right - splitPoint.x;
                        }
                        if (bottom > splitPoint.y && splitPoint.y > 0) {
                            comph -= bottom - splitPoint.y;
                        }
                        overlayPanel.setSize(compw - inset, comph - inset);
                        break;
                    case 2:
                        overlayPanel.setSize(compw, comph);
                        break;
                    case 3:
                        if (right > splitPoint.x && splitPoint.x > 0) {
                            compw -= right - splitPoint.x;
                        }
                        overlayPanel.setSize(compw - inset, comph);
                        break;
                    default:
                        if (bottom > splitPoint.y && splitPoint.y > 0) {
                            comph -= bottom - splitPoint.y;
                        }
                        overlayPanel.setSize(compw, comph - inset);
                        break;
                }
            } else {
                switch (activePane) {
                    case 1:
                        if (bottom > splitPoint.y && splitPoint.y > 0) {
                            comph -= bottom - splitPoint.y;
                        }
                        overlayPanel.setSize(compw, comph - inset);
                        break;
                    case 2:
                        if (right > splitPoint.x && splitPoint.x > 0) {
                            compw -= right - splitPoint.x;
                        }
                        overlayPanel.setSize(compw - inset, comph);
                        break;
                    case 3:
                        overlayPanel.setSize(compw, comph);
                        break;
                    default:
                        if (right > splitPoint.x && splitPoint.x > 0) {
                            compw -= right - splitPoint.x;
                        }
                        if (bottom > splitPoint.y && splitPoint.y > 0) {
                            comph -= bottom - splitPoint.y;
                        }
                        overlayPanel.setSize(compw - inset, comph - inset);
                        break;
                }
            }
        }
    }

    public void componentShown(ComponentEvent e2) {
    }

    /**
     * The overlay panel and renderer panes are added directly. Every other component goes into the
     * overlay panel, which is created on first use and added to the view. The component gets this
     * view as its listener once, and is then placed and sized for the active pane.
     */
    @Override
    protected void addImpl(Component comp, Object constraints, int index) {
        if (comp == overlayPanel || comp instanceof CellRendererPane) {
            super.addImpl(comp, constraints, index);
            return;
        }
        if (overlayPanel == null) {
            overlayPanel = new JPanel();
            overlayPanel.setOpaque(false);
            overlayPanel.setLayout(null);
            overlayPanel.setBorder(null);
        }
        overlayPanel.add(comp, constraints, index);
        add((Component) overlayPanel);
        ComponentListener[] listeners = comp.getComponentListeners();
        for (int i = 0; i < listeners.length; i++) {
            if (listeners[i] == this) {
                comp.removeComponentListener(this);
            }
        }
        comp.addComponentListener(this);
        if (getParent() instanceof SheetView) {
            SheetView sheetView = (SheetView) getParent();
            updateEditorPosition(comp, sheetView, null);
            updateEditorSize(comp, sheetView);
        }
    }

    /**
     * Renderer panes, the overlay itself, or any component before an overlay exists are removed
     * directly. Otherwise the component leaves the overlay and the overlay leaves the view; the
     * overlay object is kept for later adds.
     */
    @Override
    public void remove(Component comp) {
        if (comp instanceof CellRendererPane) {
            super.remove(comp);
            return;
        }
        if (overlayPanel == null || comp == overlayPanel) {
            super.remove(comp);
            return;
        }
        ComponentListener[] listeners = comp.getComponentListeners();
        for (int i = 0; i < listeners.length; i++) {
            if (listeners[i] == this) {
                comp.removeComponentListener(this);
            }
        }
        overlayPanel.remove(comp);
        super.remove((Component) overlayPanel);
    }

    /**
     * Only objects that report needing a delayed paint are gathered and repainted in one call.
     * Nothing happens when no object needs it.
     */
    @Override
    public void repaintDelay() {
        if (shapeMediator == null) {
            return;
        }
        ISolidObject[] shapes = getObjects();
        if (shapes == null) {
            return;
        }
        ArrayList data = null;
        for (ISolidObject shape : shapes) {
            if (shape.needDelayPaint()) {
                if (data == null) {
                    data = new ArrayList<>();
                }
                data.add(shape);
            }
        }
        if (data != null) {
            ISolidObject[] delayShapes = new ISolidObject[data.size()];
            data.toArray(delayShapes);
            repaint(delayShapes, false);
        }
    }

    // While hidden, changes of the objects are not drawn (the comment code skips its refresh).
    private boolean hiddenMode;

    public boolean isHiddenMode() {
        return hiddenMode;
    }

    public void setHiddenMode(boolean hiddenMode) {
        this.hiddenMode = hiddenMode;
    }

    /** The sheet view this object view lies in, or null. */
    public SheetView getSheetView() {
        Container parent = getParent();
        return parent instanceof SheetView ? (SheetView) parent : null;
    }
    // Member callers use that the class lacked (was a generated stand-in)
    /** The hover state of the view (what the mouse is over; made on first use). */
    private app.comment.HoverState hoverState;
    public app.comment.HoverState getHoverState() {
        if (hoverState == null) {
            hoverState = new app.comment.HoverState();
        }
        return hoverState;
    }
}
