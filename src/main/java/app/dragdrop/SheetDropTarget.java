/*
 * Runs drag and drop for a text document view: it builds the transferable when a drag starts,
 * follows the pointer with a tracked drop position and an XOR insertion line, checks whether the
 * drop is allowed, and pastes the dropped clip item. When DragDropHub's dragging flag is set
 * (createTransferable sets it for selected shapes), calls go to the ShapeTransferHandler delegate;
 * when an external handler is present, they go to DropHandlerBase. For internal text drags,
 * dragOver and canAcceptDrop keep dropIndex as a marker handle in the document, handleDrop copies
 * it to droppedIndex, and dropAt reads it back. For a move, dropAt first calls applyDrop on the
 * source view's handler, which deletes the source ranges recorded by importTransfer. rejectDrop
 * clears dropAllowed and handleDrop consumes it, so a rejected check stops the drop that follows.
 */
package app.dragdrop;

import app.api.doc.layout.LayoutNode;
import app.api.doc.layout.LayoutObject;
import app.base.text.model.CalcContext;
import app.api.doc.model.Element;
import app.base.text.caret.TextCaret;
import app.editor.handler.FormatActionsHelper;
import app.api.struct.table.Table;
import app.api.struct.table.TableAssistant;
import app.api.struct.table.TableCell;
import app.dnd.ShapeTransferHandler;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.EditController;
import app.editor.toolstate.TextDocumentView;
import app.editor.objects.ObjectFinder;
import app.editor.text.ParagraphElement;
import office.resources.strings.wp.DialogStrings;
import app.tables.core.TableLookup;
import app.tables.core.TableRanges;
import app.tables.core.TableUtils;
import app.ui.ThemeManager;
import app.clip.range.RangeClipAssistant;
import app.wp.handler.comment.CommentHandler;
import app.wp.handler.content.ContentHandler;
import app.wp.handler.input.InputHelper;
import office.wp.model.solid.SolidHelper;
import app.wp.handler.range.RangeSnapshot;
import app.wp.handler.region.RegionHandler;
import emo.interfaces.graphics.IShapeMediator;
import shape.ops.ShapeUtils;
import app.wp.layout.DragSelectionLayer;
import app.wp.layout.InputBox;
import app.wp.layout.LayoutPosition;
import app.wp.layout.LayoutUtil;
import app.wp.layout.LineView;
import app.table.selection.DocumentModel;
import app.wp.model.Positions;
import app.wp.paste.LinkPaster;

import app.system.AppSystem;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.ShapeView;
import emo.interfaces.graphics.SolidContentInterface;
import app.system.DropHandlerBase;
import app.system.Resource;
import app.desktop.ContextMenu;
import app.system.DragDropHandler;
import app.system.DragDropHub;
import app.system.ErrorLog;
import app.system.MessageDialog;
import emo.system.link.ClipItem;
import emo.system.link.bridge.LinkState;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.geom.Point2D;

import javax.swing.JComponent;
import javax.swing.MenuSelectionManager;

public class SheetDropTarget extends DropHandlerBase {

    /**
     * The view this handler serves; document, caret, mediator and graphics all come from it.
     * dispose sets it to null, and getAutoscrollInsets and getAutoscrollBounds then fall back to
     * fixed values.
     */
    protected TextDocumentView editor;

    /**
     * Created by initialize, reset at the end of each drag in dragDropEnd and released by dispose.
     * dragDropEnd calls reset without a null check, so initialize has to run before the first drag
     * ends.
     */
    DragDropHub dragManager;

    /**
     * The embedded-content shape under the pointer in the latest dragOver, or null.
     * updateSelection selects this shape and starts editing it after a drop.
     */
    private ISolidObject dropTargetObject;

    /**
     * Handle returned by the document markers' addMark, or -1 when none is registered. Reading it
     * through getMarkers().getPosition gives the tracked position after later edits, which is why
     * a handle is kept here instead of a raw position.
     */
    private int dropIndex;

    /**
     * Width in pixels of the band along each visible edge that starts autoscroll. It is also the
     * distance of each scroll step and the extra amount added to every inset.
     */
    private int scrollMargin = 20;

    /**
     * One Insets object that getAutoscrollInsets overwrites and returns on each call; callers
     * receive the same instance each time.
     */
    private Insets scrollInsets = new Insets(scrollMargin, scrollMargin, scrollMargin, scrollMargin);

    /**
     * The last position where dragOver found a valid drop and drew the line. dropAt, commitDrop
     * and insertDroppedData fall back to it, and the indicator is erased at it.
     */
    protected long dropPosition;

    /**
     * Kind of indicator now on screen: -1 before the first draw, 0 after an erase, 1 while an
     * insertion line is shown. drawDropIndicator reads it to decide how to repaint the old area.
     */
    private int indicatorState = -1;

    /**
     * The same Rectangle instance is overwritten on each draw and is never replaced, so the erase
     * step always reads the last drawn bounds.
     */
    private Rectangle indicatorBounds = new Rectangle(); // 上次绘制的指示器区域

    /**
     * Created lazily by getDelegate; protected, so a subclass can install its own delegate before
     * first use.
     */
    protected DropHandlerBase delegate;

    public boolean dropActive;

    /**
     * Content type of the selection start when the drag began, taken from getPositionType in
     * createTransferable.
     */
    private long dragStartType = 0;

    /**
     * Document position of the most recently drawn insertion line; it is written only when a line,
     * not an erase, is drawn.
     */
    private long lastIndicatorPosition = -1;

    /**
     * Besides the handleDrop rule, dragDropEnd also sets this flag back to true on the handler of
     * the view that started the drag.
     */
    private boolean dropAllowed = true;

    /**
     * Set by canAcceptDrop when the source selection kind is 8, 3, 2, 9 or 4. dropAt reads it to
     * skip the merged-cell shift, and dragDropEnd clears it.
     */
    private boolean textEditDrag;

    /**
     * One-element flag passed to getCaretBounds as its bias argument; dragOver sets it to true
     * before each hit test.
     */
    protected boolean[] hitFlags = new boolean[1];

    /**
     * 1 while the last position check passed, 0 after a rejection. dragOver calls acceptDrag only
     * on the change from 0 to 1, so the accept call is not repeated on every move.
     */
    private int dragAccepted = 1;

    /**
     * Set by canAcceptDrop for table selections of kind 3 when the action is not copy. When
     * sameTable holds, dropAt uses it to choose the end rather than the start of the target
     * column's first cell.
     */
    private boolean insertAfter;

    /**
     * True when the source selection and the drop position lie in the same table. dropAt then
     * moves the target to the first row of that table.
     */
    private boolean sameTable;

    /**
     * Element 0 is multiplied in place by the zoom on each line draw, then added to the line's y
     * (or x when horizontal); element 1 is not read here.
     */
    float[] fontOffset = new float[2];

    private boolean needsStructureRefresh;

    /**
     * Together with indicatorVertical, records the geometry of the drawn line, so that erasing it
     * repaints an area wide enough to cover the slant.
     */
    private boolean indicatorSlanted;

    private boolean indicatorVertical = true;

    /**
     * -1 when idle. The external-drag path sets it to 0 after switching the edit mode, and
     * dragOver then counts ignored events upward until it resets the value to -1.
     */
    private byte nestedDragDelay = -1;

    /**
     * Reused point that holds the latest event location and is passed to drawDropIndicator, so no
     * Point is created per event.
     */
    protected Point2D.Float textPadding;

    /**
     * False makes dragOver reject shape drags; dragEnter clears it where the point refuses a drop,
     * and handleDrop and dragDropEnd set it.
     */
    private boolean suppressed;

    /**
     * The drop event held back while the context menu is open, so the menu action can finish the
     * drop later through getLastDropEvent.
     */
    private DropTargetDropEvent lastDropEvent;

    private Object droppedData;

    /**
     * -1 until handleDrop copies dropIndex into it. dropAt aborts when this handle no longer
     * resolves to a non-negative position.
     */
    private int droppedIndex;

    private int cachedStart;

    private int cachedEnd;

    /**
     * Tracker handles of the source ranges in selection layout; null until importTransfer runs,
     * and applyDrop does nothing while it is null.
     */
    private int[] savedSelection;

    public SheetDropTarget(TextDocumentView lk) {
        // Both marker handles start at -1. dragManager is created only in initialize, not here.
        editor = lk;
        dropIndex = -1;
        droppedIndex = -1;
        textPadding = new Point2D.Float();
    }

    /**
     * Must be called once after construction, because several drag callbacks use dragManager.
     */
    public void initialize() {
        dragManager = new DragDropHub(editor, this);
    }

    @Override
    public Transferable createTransferable(DragGestureEvent dge) {
        // Shape selections either take the delegate path or get their anchor selected in the text.
        // Then a clip item is built from the selection, through the region handler when there is
        // one, otherwise from the selection ranges.
        CalcContext l = editor.getDocument();
        // The shared dragging flag is cleared first, so isNativeDrag below is true only when the
        // check that follows sets it again.
        DragDropHub.setDragging(false);
        ISolidObject inf[] = editor.getMediator().getSelectedObjectsAndComment(2);
        // One or more selected objects whose first item is not of layout type 6, with the shape
        // view not editing, make this a shape drag that the delegate will carry.
        if (inf != null && inf.length > 0 && inf[0].getLayoutType() != 6 && !editor.getMediator().getView().isEditing()) {
            DragDropHub.setDragging(true);
        } else if (inf != null && inf.length == 1 && inf[0].getLayoutType() == 6) {
            SolidContentInterface sci = inf[0].getDataByPointer();
            if (sci != null) {
                if ((sci instanceof EmbeddedContent && !((EmbeddedContent) sci).isEditing())
                        || !(sci instanceof EmbeddedContent)) {
                    long psxpos = ((DocumentModel) l).getMarkers().getPosition(inf[0].getPositionID());
                    TextCaret c = editor.getCaret();
                    editor.getCaret().setNotifyEnabled(false);
                    c.setDot(psxpos);
                    c.moveDot(psxpos + 1);
                    editor.getCaret().setNotifyEnabled(true);
                }
            }
        }
        // Shape drags take their transferable from the delegate; none of the text clip-item work
        // below runs for them.
        if (isNativeDrag()) {
            return getDelegate().createTransferable(dge);
        }
        if (getExternalHandler() != null) {
            return super.createTransferable(dge);
        }
        ClipItem item = new ClipItem(editor.getSystem());
        long ap[] = editor.getSelectionRanges();
        // Links are suspended and locked while the clip item is built. Both return paths below
        // clear these flags again before they return.
        LinkState.setSuspended(true);
        LinkState.setLocked(true);
        // With a region handler registered as handler 23, the selection becomes a range snapshot
        // carried by a RangeClipAssistant. The item is marked with source application type 1, and
        // handleDrop checks that type before it offers its context menu.
        if (editor.getDocument().getHandler(23) instanceof RegionHandler) {
            RegionHandler gf = (RegionHandler) editor.getDocument().getHandler(23);
            RangeSnapshot rangeObj = gf.createSnapshot(editor.getDocument(), editor.getSelectionStart(), editor.getSelectionEnd(), true);
            if (rangeObj != null) {
                RangeClipAssistant assistant = new RangeClipAssistant();
                assistant.setItemList(new java.util.ArrayList<Object>(java.util.Collections.singletonList(rangeObj)));
                item.setAssistant(assistant);
                item.setSourceApplicationType(1);
                item.setSourceBinderName(l.getDocument().getName());
                item.setSourceSheetID(editor.getId());
                LinkState.setLocked(false);
                LinkState.setSuspended(false);
                String name = editor.getSelectedText();
                // The snapshot path returns a Resource of kind 64; the plain path at the end
                // returns kind 0.
                dragStartType = getPositionType(editor.getSelectionStart());
                return DragDropHub.wrap(new Resource(item, 64), getFlavors());
            }
        }
        ClipItem lzi = null;
        // Slot 0 of the selection array holds the range count. With more than one range,
        // DragManager builds the item from the editor's whole selection.
        if (ap[0] != 1) {
            long mas[] = new long[(int) ap[0] * dataLength];
            for (int i = 0; i < ap[0] * dataLength; i++) {
                mas[i] = ap[i + 2];
            }
            lzi = DragManager.instance.createClipItem(editor);
        } else {
            // Single range: the end is pulled back by one when it sits at a line end, the start
            // lies past rangeStart(end - 1), and the range is longer than one. For example 10 to
            // 21, with 21 at a line end, is carried as 10 to 20.
            long end = ap[3];
            if (ap[2] > l.rangeStart(end - 1) && DocUtils.isAtLineEnd(editor, ap[3], true) && end - 1 != ap[2]) {
                end = ap[3] - 1;
            }
            lzi = DragManager.instance.createRangeClipItem(editor, new long[]{ap[2], end});
        }
        LinkState.setLocked(false);
        LinkState.setSuspended(false);
        String name = editor.getSelectedText();
        dragStartType = getPositionType(editor.getSelectionStart());
        return DragDropHub.wrap(new Resource(lzi, 0), getFlavors());
    }

    @Override
    public void dragOver(DropTargetDragEvent dropTargetDragEvent) {
        // A hub-wide block rejects every drop target before any other test runs.
        if (DragDropHub.isDropBlocked()) {
            dropTargetDragEvent.rejectDrag();
            return;
        }
        int tp = AppLookup.getProtectionType(editor.getDocument());
        // Protection type 5 and edit mode 23 reject every drop; handleDrop makes the same check.
        if (tp == 5 || editor.getEditMode() == 23) {
            dropTargetDragEvent.rejectDrag();
            return;
        }

        // Shape drag: an edit mode other than 0 or 25 is switched to mode 0 inside an update
        // bracket, and this event is then dropped without accept or reject.
        if (isDragActive(dropTargetDragEvent.getTransferable())) {
            int mode = editor.getEditMode();
            if (mode != 0 && mode != 25) {
                editor.endUpdate();
                editor.getController().switchMode(editor, 0);
                editor.beginUpdate();
                return;
            }
            if (!isSuppressed()) {
                dropTargetDragEvent.rejectDrag();
                return;
            }
            // Only after the mode and suppression checks does the delegate see the event.
            getDelegate().dragOver(dropTargetDragEvent);
            return;
        }
        // External drag: edit mode 23 is refused. Another mode that the lookup does not allow is
        // switched to 0 only once, because nestedDragDelay leaves -1 after the first switch.
        if (getExternalHandler() != null) {
            if (editor.getEditMode() == 23) {
                dropTargetDragEvent.rejectDrag();
                return;
            }
            if (editor.getEditMode() != 0 && !AppLookup.isModeSwitchAllowed(editor)) {
                if (nestedDragDelay < 0) {
                    editor.endUpdate();
                    editor.getController().switchMode(editor, 0);
                    editor.beginUpdate();
                    nestedDragDelay = 0;
                }
                return;
            }
            // 切换编辑模式后先忽略几次拖动事件
            if (nestedDragDelay >= 0) {
                // The counter goes 1 to 5 on the next five events, which all return. The sixth
                // reaches 6, resets to -1 and goes on to the feedback below.
                if (++nestedDragDelay < 6) {
                    return;
                }
                nestedDragDelay = -1;
            }
            // Drag feedback for shapes is updated before the protection check, so it follows the
            // pointer even where the drop is then rejected.
            ShapeUtils.updateDragFeedback(editor.getRootView(), getShapeView(), dropTargetDragEvent.getLocation());
            // Only protection types 0 and 1 let an external drop through to DropHandlerBase.
            if (tp == 0 || tp == 1) {
                super.dragOver(dropTargetDragEvent);
            } else {
                dropTargetDragEvent.rejectDrag();
            }
            return;
        }
        CalcContext l = editor.getDocument();
        // The first internal event registers a marker at the selection start, so dropIndex is
        // valid even if the pointer never reaches an accepted spot.
        if (dropIndex == -1) {
            dropIndex = ((DocumentModel) l).getMarkers().addMark(editor.getSelectionStart(), true);
        }
        long index = 0;
        Point p = dropTargetDragEvent.getLocation();
        // The object under the pointer is hit-tested. View kinds 1 and 2 skip this and always
        // resolve a plain position.
        ISolidObject sldOb = DocUtils.getObjectAt(editor, p);
        dropTargetObject = null;
        hitFlags[0] = true;
        int nn = editor.getKind();
        if (sldOb != null && nn != 1 && nn != 2) {
            SolidContentInterface sci = sldOb.getDataByPointer();
            // Over embedded content, the position is found with the content type of the shape's
            // start under the point, so it falls inside the shape's text. A result before the
            // content's start leaves this event with nothing updated.
            if (sci instanceof EmbeddedContent) {
                dropTargetObject = sldOb;
                long index1 = DocUtils.getContentStart(editor, dropTargetDragEvent.getLocation());
                float dragPosition = (float) dropTargetDragEvent.getLocation().getX();
                float dragPosition1 = (float) dropTargetDragEvent.getLocation().getY();
                index = editor.findPosition(Positions.getType(index1), (int) dragPosition, (int) dragPosition1);
                if (index < ((EmbeddedContent) sci).getStart()) {
                    return;
                }
            } else {
                float dragPosition = (float) dropTargetDragEvent.getLocation().getX();
                float dragPosition1 = (float) dropTargetDragEvent.getLocation().getY();
                index = editor.findPosition(0L, (int) dragPosition, (int) dragPosition1);
            }
        } else {
            float dragPosition = (float) dropTargetDragEvent.getLocation().getX();
            float dragPosition1 = (float) dropTargetDragEvent.getLocation().getY();
            index = editor.findPosition(0L, (int) dragPosition, (int) dragPosition1);
        }
        ISolidObject pictures[] = editor.getMediator().getSelectedObjects();
        // A target whose content type differs from the source's, or a target outside any object
        // while the source and its selected pictures are inside one with another type, gets no
        // indicator. Only the marker is moved: to the target when there is no source view, or to
        // the source's cell start in cell mode.
        if (getPositionType(index) != getPositionType(editor.getSelectionStart())
                || (!AppLookup.isInObject(index) && AppLookup.isInObject(editor.getSelectionStart()) && pictures != null
                        && getPositionType(index) != getPositionType(DocUtils.positionOf(l, pictures)))) {
            if (getSourceEditor() == null) {
                dropIndex = ((DocumentModel) l).getMarkers().addMark(index, true);
            }
            if (getSourceEditor() != null) {
                if (DocUtils.isCellMode(getSourceEditor().getViewType(), getSourceEditor().getSelectionStart())) {
                    long pos = editor.getSelectionStart();
                    long cellPos = PositionUtils.getCellStart(l, DocUtils.getCell(editor, pos));
                    dropIndex = ((DocumentModel) l).getMarkers().addMark(cellPos, true);
                }
            }
            return;
        } else {
            // validPosition with flag 0 decides acceptance. A rejected event sets dragAccepted to
            // 0, and the first accepted one after it calls acceptDrag and turns the view's drop
            // feedback off.
            if (!DropValidator.validPosition(editor, index, 0)) {
                dropTargetDragEvent.rejectDrag();
                dragAccepted = 0;
            } else {
                if (dragAccepted == 0) {
                    dropTargetDragEvent.acceptDrag(dropTargetDragEvent.getDropAction());
                    editor.setDropFeedback(false);
                }
                dragAccepted = 1;
            }
            // dropIndex now tracks the hit-tested position, even if that spot was just rejected,
            // so canAcceptDrop checks this exact point.
            dropIndex = ((DocumentModel) l).getMarkers().addMark(index, true);
            // The line is drawn and dropPosition advanced only at valid spots, so dropPosition
            // keeps the last good position while the pointer is over a bad one.
            if (DropValidator.validPosition(editor, index, 0)) {
                textPadding.setLocation(dropTargetDragEvent.getLocation());
                drawDropIndicator(1, index, textPadding);
                dropPosition = index;
            }
        }
    }

    /**
     * 显示拖放位置的指示器。类型为 0 时不做任何事；类型为 1 时
     * 在指定位置绘制插入线；类型为 2 时只擦除上一次的指示器。
     */
    protected void drawDropIndicator(int type, long index, Point2D.Float p) {
        // Measures the caret rectangle at the position, adjusts it to font height and italic
        // slant, erases the old indicator by repainting its area, and XOR-draws the new line.
        CalcContext l = editor.getDocument();
        int oldState = indicatorState;
        // An erase when the indicator is already erased returns at once, so dragExit and
        // rejectDrop can erase as often as they like.
        if (type == 0 || (oldState == 0 && type == 2)) {
            return;
        }
        TextDocumentView lk = editor;
        Rectangle newInfo = indicatorBounds;
        Rectangle shapeRect = null;

        boolean flag = true;
        if (type == 1) {
            if (index != -1) {
                try {
                    // The direction is read from the paragraph, and inside a table the cell
                    // format's direction replaces it. Directions 0 and 4 give a vertical line of
                    // caret height; other directions give a horizontal line.
                    Element cell = Positions.getParagraph(l, index);
                    if (cell != null) {

                        int targetFlag = 0;
                        byte flags = (byte) Positions.getDirection(editor.getDocument(), (ParagraphElement) cell);
                        if (TableUtils.isInTable(l, index)) {
                            TableCell shape = TableLookup.findTable(index, l).getCell(index, l);
                            if (shape != null) {
                                flags = shape.getFormat().getDirection();
                            }
                        }
                        flag = flags == 0 || flags == 4;

                        // View types 8, 1, 2 and 11 force the vertical line whatever the text
                        // direction.
                        targetFlag = editor.getViewType();
                        if (targetFlag == 8 || targetFlag == 1 || targetFlag == 2 || targetFlag == 11) {
                            flag = true;
                        }

                        // Without caret bounds nothing is drawn and the previous indicator stays
                        // on screen.
                        shapeRect = lk.getCaretBounds(index, hitFlags[0]);
                        if (shapeRect == null)
                            return;

                        Font font = editor.getFont();
                        if (font != null) {
                            FontMetrics fm = lk.getGraphics().getFontMetrics(font);
                            float zoom = lk.getZoom();
                            // Each metric is scaled and truncated on its own. For example ascent
                            // 12, descent 3 and leading 1 at zoom 1.5 give 18 + 4 + 1 = 23 pixels.
                            int fontHeight = (int) (fm.getAscent() * zoom) + (int) (fm.getDescent() * zoom)
                                    + (int) (fm.getLeading() * zoom);
                            // Because the value is multiplied in place, repeated draws compound
                            // the zoom on fontOffset[0].
                            fontOffset[0] *= zoom;
                            if (flag) {
                                shapeRect.y += fontOffset[0];
                                shapeRect.height = fontHeight;
                            } else {
                                shapeRect.x += fontOffset[0];
                                shapeRect.width = fontHeight;
                            }
                        }

                    } // end cell != null
                } catch (Exception ex) {
                    ErrorLog.report("WP073012", ex);
                }
            }

            if (shapeRect == null) {
                return;
            }
            // An unchanged line is not redrawn; drawing it again in XOR mode would wipe it out.
            if ((oldState == type) && shapeRect.equals(newInfo)) {
                return;
            }
        }

        int tan = 0;
        // Italic is taken from the view's font (the text of a view has one font).
        Font s = editor.getFont();
        if (s.isItalic() && type == 1) {
            // Italic slant: tan(0.16) is about 0.1614, so a 23-pixel line gives tan = 3. The top
            // end then shifts right by 1 and the bottom end left by 1, since tan / 2 is 1.
            tan = (int) (flag ? shapeRect.height * Math.tan(0.16) : shapeRect.width * Math.tan(0.16));
        }
        Graphics2D g = (Graphics2D) lk.getGraphics();

        Stroke oldStroke = g.getStroke();
        float[] dashes1 = {1.0F, 1.0F};
        // XOR against white means a second draw at the same spot restores the pixels. The old line
        // is still removed by repaint below, not by a second draw.
        g.setStroke(new BasicStroke(2.0F, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10.0F, dashes1, 0.0F));
        g.setXORMode(Color.white);
        // The old indicator's area is repainted. For a line, the area is widened by the slant
        // stored at draw time; for state -1 or a rectangle, it is the stored bounds grown by one
        // pixel on each side.
        if (oldState != 0 && newInfo != null) {
            int endHorizontal = newInfo.x;
            int endVertical = newInfo.y;
            int h = newInfo.height;
            if (oldState > 0) {
                int xM = 0;
                if (indicatorSlanted) {
                    xM = (int) (indicatorVertical ? newInfo.height * Math.tan(0.16) : newInfo.width * Math.tan(0.16));
                }
                if (indicatorVertical) {
                    editor.repaint(endHorizontal - 2 - xM / 2, endVertical - 2, xM + 4, h + 1);
                } else {
                    editor.repaint(endHorizontal - 2, endVertical - 2 - (xM / 2), newInfo.width + 1, 4 + xM);
                }
            } else {
                editor.repaint(endHorizontal - 1, endVertical - 1, newInfo.width + 2, h + 2);
            }
            // State 0 marks the screen as clean, so a following type-2 call returns early.
            indicatorState = 0;
        }
        // For an erase shapeRect is still null, so only the repaint above happens and the bounds
        // and state are not replaced.
        if (shapeRect != null) {
            if (type > 0) {
                if (flag) {
                    g.drawLine(shapeRect.x + (tan / 2), shapeRect.y, shapeRect.x - (tan / 2),
                            shapeRect.y + shapeRect.height - 1);
                } else {
                    g.drawLine(shapeRect.x, shapeRect.y - (tan / 2), shapeRect.x + shapeRect.width - 1,
                            shapeRect.y + (tan / 2));
                }
                lastIndicatorPosition = index;
            } else {
                g.draw(shapeRect);
            }
            // These values are what the next call uses to erase this line.
            indicatorBounds.setBounds(shapeRect);
            indicatorState = type;
            indicatorSlanted = s.isItalic();
            indicatorVertical = flag;
        }
        // Paint mode and stroke are restored before dispose; the Graphics came from getGraphics,
        // so this method owns it and must release it.
        g.setPaintMode();
        g.setStroke(oldStroke);
        g.dispose();
    }

    @Override
    public boolean canAcceptDrop(DropTargetDropEvent dropTargetDropEvent) {
        // The drop target is the tracked marker position, checked for editability before anything
        // else.
        long position = ((DocumentModel) editor.getDocument()).getMarkers().getPosition(dropIndex);
        if (dropIndex != -1 && !DropValidator.isRangeEditable(editor, position, 0)) {
            return false;
        }

        Transferable t = dropTargetDropEvent.getTransferable();
        Point pos = dropTargetDropEvent.getLocation();
        // Shape drags are decided by the delegate at the event point.
        if (isDragActive(t)) {
            return getDelegate().canDropAt(pos, t);
        }
        if (getExternalHandler() != null) {
            return super.canAcceptDrop(dropTargetDropEvent);
        }

        CalcContext l = editor.getDocument();
        TextDocumentView other = getSourceEditor();
        // A drop can arrive with no dragOver before it; a marker at the selection start is then
        // registered.
        if (dropIndex == -1) {
            dropIndex = ((DocumentModel) l).getMarkers().addMark(editor.getSelectionStart(), true);
        }

        // A source in this view or in this document goes through the full range checks below. A
        // source elsewhere, or none, only needs the same content type and a passing paste check.
        if (other != null && (other == editor || other.getDocument() == l)) {
            long[] thers;
            long start = -1;
            long end = -1;
            thers = other.getSelectionRanges();
            // Ranges are read in selection layout (count in slot 0, range i at 2*i and 2*i+1).
            // After the loop, start and end hold the last range.
            for (int t2 = 1; t2 <= thers[0]; t2++) {
                start = thers[dataLength * t2];
                end = thers[dataLength * t2 + 1];

                // startType is the content type of the drop target, despite its name; the dialogs
                // below compare it with fixed type constants.
                long startType = Positions.getType(position);
                // A move of a type-0 range (any action but copy) is refused when the target lies
                // inside an inner block or frame of the source and the target's type matches. For
                // example, a block over 50 to 80 with the target at 60 is refused.
                if (Positions.getType(start) == 0 && dropTargetDropEvent.getDropAction() != 1) {
                    Element tab[] = Positions.getInnerBlocks(l, start, end - start);
                    Element bf[] = Positions.getInnerFrames(l, start, end - start);
                    if (tab != null && tab.length != 0) {
                        if (startType == 4611686018427387904L) {
                            for (int i = 0; i < tab.length; i++) {
                                long tabStart = tab[i].getStart(l);
                                if (position <= tab[i].getEnd(l) && position >= tabStart) {
                                    return rejectDrop(dropTargetDropEvent);
                                }
                            }
                        }
                    }
                    if (bf != null && bf.length != 0) {
                        if (startType == 3458764513820540928L) {
                            for (int i = 0; i < bf.length; i++) {
                                long start2 = bf[i].getStart(l);
                                if (position <= bf[i].getEnd(l) && position >= start2) {
                                    return rejectDrop(dropTargetDropEvent);
                                }
                            }
                        }
                    }
                } // end checkDrop
                textEditDrag = false;
                insertAfter = false;
                sameTable = false;
                // Table selection kind of the source view. Kind 3 records whether a cell insert is
                // possible and whether source and target share a table.
                int type = TableUtils.getSelectionKind(other);
                if (type == 3) {
                    insertAfter = dropTargetDropEvent.getDropAction() != 1
                            ? canInsertAt(other, position)
                            : false;
                    sameTable = TableLookup.findTable(other.getSelectionStart(), l) == TableLookup.findTable(position, l);
                }
                // Kinds 8, 3, 2, 9 and 4 count as text-edit drags; kinds 2 and 3 also ask
                // dragDropEnd to refresh the table structure.
                boolean textEdit = type == 8 || type == 3
                        || type == 2 || type == 9
                        || type == 4;
                if (textEdit) {
                    if (type == 3 || type == 2) {
                        needsStructureRefresh = true;
                    }
                    textEditDrag = true;
                    // Caret ranges come as start/end pairs with no count slot, unlike the
                    // selection array above.
                    long[] range = other.getCaret().getRanges();
                    long textStart = range[0];
                    long textEnd = range[1];

                    // 检查目标位置是否在源选区内
                    for (int i = 0; i < range.length / 2; i++) {
                        long start2 = range[2 * i];
                        // A move inside the dragging view onto any source range is refused. With a
                        // range of 10 to 20, a target of 15 is refused, while 20 itself is allowed
                        // because the end is exclusive.
                        if (position < range[2 * i + 1] && position >= start2
                                && dropTargetDropEvent.getDropAction() == 2
                                && DragDropHub.getActiveComponent().equals(editor)) {
                            return rejectDrop(dropTargetDropEvent);
                        }
                    }

                    // For kind 4, a move onto the end of the last caret range is refused as well.
                    if (type == 4 && range[range.length - 1] == position
                            && dropTargetDropEvent.getDropAction() == 2) {
                        return rejectDrop(dropTargetDropEvent);
                    }

                    // A drop is refused when exactly one of the target and the source start is in
                    // a comment; both or neither may pass.
                    boolean startComment = DocUtils.isInComment(editor, position);
                    boolean endComment = DocUtils.isInComment(editor, start);

                    if (startComment || endComment) {
                        if (!(startComment && endComment)) {
                            return rejectDrop(dropTargetDropEvent);
                        }
                    }
                } else {
                    // 检查源范围是否包含目标位置
                    if (position <= end && position >= start
                            && dropTargetDropEvent.getDropAction() == 2
                            && DragDropHub.getActiveComponent().equals(editor)) {
                        // For a move inside this view onto the closed source range, only three
                        // cases pass: the table's end, a row end just past the source start, or an
                        // empty source outside a table.
                        Table cell = null;
                        cell = TableUtils.getTableAt(editor, pos);

                        if (!((cell != null && position == end && end == cell.getEnd())
                                || (cell != null && position == end && position > start
                                        && TableLookup.isRowEnd(position - 1, l))
                                || (cell == null && start == end))) {
                            return rejectDrop(dropTargetDropEvent);
                        }
                    }
                }

                long[] range = other.getCaret().getRanges();
                boolean durian = true;
                if (textEdit) {
                    if (range != null) {
                        // Text-edit drags also need the source ranges to form a valid table
                        // selection in the table found for them.
                        Table tr = TableRanges.findTable(l, range);
                        durian = TableUtils.isValidSelection(tr, range);
                    }
                }

                if (!durian) {
                    return rejectDrop(dropTargetDropEvent);
                }

                // A target with no paragraph cannot take a drop.
                Element cell = Positions.getParagraph(l, position);
                if (cell == null) {
                    return rejectDrop(dropTargetDropEvent);
                }
                Element cell2 = cell;
                int rt = Positions.getDirection(l, cell2);

                // A confirm dialog answered with anything other than 0 refuses the drop. Answer 0
                // sets DragManager.forceDrop and returns true at once, which skips every later
                // check and range; dropAt clears the flag after pasting.
                if (textEdit && startType == 5764607523034234880L && rt != 0 && rt != 4) {
                    if (MessageDialog.showConfirm("q21140") != 0) {
                        return rejectDrop(dropTargetDropEvent);
                    } else {
                        DragManager.forceDrop = true;
                    }
                    return true;
                }
                if (textEdit) {
                    // The same direction prompt applies when the layout at the target is of type
                    // 66, using that layout element's direction.
                    LayoutNode o = LayoutUtil.getLayoutAt(editor, position, false);
                    if (o != null && o.getType() == 66) {
                        rt = Positions.getDirection(l, o.getElement());
                        if (!(rt == 0 || rt == 4)) {
                            if (MessageDialog.showConfirm("q21140") != 0) {
                                return rejectDrop(dropTargetDropEvent);
                            } else {
                                DragManager.forceDrop = true;
                            }
                            return true;
                        }
                    }
                }
                // Dropping a table-boundary source into a table cell asks for confirmation.
                // Accepting it runs the table ops' addItemAt before the drop itself.
                if (TableUtils.isInTableCell(editor, position) && TableUtils.isTableBoundary(editor, start)) {
                    if (MessageDialog.showConfirm("w21060") != 0) {
                        return rejectDrop(dropTargetDropEvent);
                    } else {
                        addItemAt(l, position, editor);
                    }
                    return true;
                }
                // A source that contains comments may not land inside a comment.
                if (CommentHandler.of(editor.getDocument()).containsComment(start, end) && DocUtils.isInComment(editor, position)) {
                    return rejectDrop(dropTargetDropEvent);
                }
                // 确保没有拖放到形状中
                if (Math.abs(end - start) == 1) {
                    // A single-position source that is an embedded-content object is refused when
                    // dropPosition lies inside an object.
                    ISolidObject shape = ObjectFinder.findObject(editor, start);
                    if (shape != null) {
                        SolidContentInterface sci = shape.getDataByPointer();
                        if ((sci instanceof EmbeddedContent)) {
                            if (AppLookup.isInObject(dropPosition)) {
                                return rejectDrop(dropTargetDropEvent);
                            }
                        }
                    }
                }

                // A move also needs the source span to be deletable, since applyDrop removes it.
                if (dropTargetDropEvent.getDropAction() == 2) {
                    if (!ContentHandler.of(editor.getDocument()).canDelete(start, end - start)) {
                        return rejectDrop(dropTargetDropEvent);
                    }
                }

                // Any object in the source span with position lock 1 blocks the drop.
                ISolidObject cells[] = ObjectFinder.findObjects(l, start, end);
                if (cells != null) {
                    for (int i = 0; i < cells.length; i++) {
                        if (cells[i] != null && cells[i].getPositionLock() == 1) {
                            return rejectDrop(dropTargetDropEvent);
                        }
                    }
                }
                Table tr = TableLookup.findTable(position, l);
                TableCell s2 = tr != null ? tr.getCell(position, l) : null;
                // Here startComment is true when the target cell is merged. It exempts non-text
                // drags from the canInsert test and moves their target one position on at 702.
                boolean startComment = s2 != null && s2.isMerged();

                if (!editor.canInsert(position, 0) && !textEdit && !startComment) {
                    return rejectDrop(dropTargetDropEvent);
                }
                try {
                    // Links pointing back at this spot and items DragManager cannot paste there
                    // are refused. A failure while reading the data is printed, and the checks go
                    // on.
                    if (t.isDataFlavorSupported(DragDropHub.flavor)) {
                        Object obj = t.getTransferData(DragDropHub.flavor);
                        if (obj instanceof Resource) {
                            ClipItem item = ((Resource) obj).getClipItem();
                            if (LinkPaster.isSelfReference(editor, item, position, position)) {
                                return rejectDrop(dropTargetDropEvent);
                            }
                            if (!DragManager.instance.canPaste(l, position, item)) {
                                return rejectDrop(dropTargetDropEvent);
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Same one-position shift as dropAt makes for merged cells, so the boundary test
                // below sees the real target.
                if (!textEdit && startComment) {
                    position++;
                }

                // A target on a table boundary asks for confirmation; accepting it runs the table
                // ops' moveItemTo, and the drop still goes ahead.
                if (TableUtils.isTableBoundary(editor, position)) {
                    if (MessageDialog.showConfirm("w50949") != 0) {
                        return rejectDrop(dropTargetDropEvent);
                    } else {
                        moveItemTo(position, l, editor);
                    }
                }
            }
            return true;
        } else {
            // Other source: a content-type mismatch refuses the drop. Otherwise the answer rests
            // on the self-reference and canPaste checks, and missing or other data is accepted.
            if (getPositionType(position) != getPositionType(editor.getSelectionStart())) {
                return rejectDrop(dropTargetDropEvent);
            } else {
                try {
                    if (t.isDataFlavorSupported(DragDropHub.flavor)) {
                        Object obj = t.getTransferData(DragDropHub.flavor);
                        if (obj instanceof Resource) {
                            ClipItem item = ((Resource) obj).getClipItem();
                            if (LinkPaster.isSelfReference(editor, item, position, position)) {
                                return rejectDrop(dropTargetDropEvent);
                            }
                            if (DragManager.instance.canPaste(l, position, item)) {
                                return true;
                            } else {
                                return rejectDrop(dropTargetDropEvent);
                            }
                        } else {
                            return true;
                        }
                    } else {
                        return true;
                    }
                } catch (Exception e) {
                }
            }
        }
        // Reached when reading the data throws in the branch above, which then counts as accepted.
        return true;
    }

    private void moveItemTo(long position, CalcContext l, TextDocumentView lk) {
        lk.getTableOps().moveItemTo(position, l);
    }

    private void addItemAt(CalcContext l, long position, TextDocumentView lk) {
        lk.getTableOps().addItemAt(l, position);
    }

    @Override
    public boolean canDropAt(Point point, Transferable t) {
        if (!DropValidator.canDrop(editor)) {
            return false;
        }
        if (isDragActive(t)) {
            return getDelegate().canDropAt(point, t);
        }
        return true;
    }

    @Override
    public boolean isDropAccepted(DropTargetDropEvent dropTargetDropEvent) {
        // dropAllowed is set to true on entry, so any rejection made before this call no longer
        // blocks the drop.
        dropAllowed = true;
        if (!DropValidator.canDrop(editor)) {
            return false;
        }
        if (isNativeDrag()) {
            return getDelegate().isDropAccepted(dropTargetDropEvent);
        }
        if (getExternalHandler() != null) {
            return super.isDropAccepted(dropTargetDropEvent);
        }
        int rt = TableUtils.getSelectionKind(editor);

        // Table selections of kinds 3 and 2 in an unlocked view need the table ops to confirm the
        // move; refusal is recorded through rejectDrop.
        if ((rt == 3 || rt == 2) && !editor.isLocked()) {
            if (!editor.getTableOps().confirmMove(true, editor, -1)) {
                return rejectDrop(dropTargetDropEvent);
            }
        }
        return true;
    }

    /**
     * 保存拖动开始时选区的位置索引。
     */
    @Override
    public boolean importTransfer(Transferable t) {
        if (isNativeDrag()) {
            return getDelegate().importTransfer(t);
        }
        if (getExternalHandler() != null) {
            return super.importTransfer(t);
        }
        // Each source range end is turned into a tracker handle. Start and end are registered with
        // different addMark flags, and slot 1 of the array is left unset.
        long mas[] = editor.getSelectionRanges();
        savedSelection = new int[mas.length];
        savedSelection[0] = (int) mas[0];
        for (int i = 1; i <= mas[0]; i++) {
            savedSelection[dataLength * i] = ((DocumentModel) editor.getDocument()).getMarkers().addMark(mas[dataLength * i], true);
            savedSelection[dataLength * i + 1] = ((DocumentModel) editor.getDocument()).getMarkers().addMark(mas[dataLength * i + 1], false);
        }
        return true;
    }

    private void applyDrop() {
        // Without importTransfer there is nothing to remove.
        if (savedSelection == null) {
            return;
        }
        // Opens an update on the source view before the removal.
        editor.beginUpdate();

        CalcContext l = editor.getDocument();
        long mas[] = new long[savedSelection.length];
        mas[0] = savedSelection[0];
        // The indices in savedSelection are tracker handles from importTransfer, so reading them
        // back gives the source ranges as they stand now, after any edit made since the drag
        // began. The array keeps the selection layout: slot 0 holds the range count, slot 1 is
        // unused, and range i sits at 2*i and 2*i+1. For example {2, 0, 10, 15, 30, 40} is two
        // ranges, 10 to 15 and 30 to 40.
        for (int i = 1; i <= mas[0]; i++) {
            mas[dataLength * i] = ((DocumentModel) l).getMarkers().getPosition(savedSelection[dataLength * i]);
            mas[dataLength * i + 1] = ((DocumentModel) l).getMarkers().getPosition(savedSelection[dataLength * i + 1]);
        }
        // Link updates are suspended only when the dragging view shares this document; the lock
        // below applies in every case.
        JComponent originComponent = DragDropHub.getActiveComponent();
        if (originComponent instanceof TextDocumentView) {
            TextDocumentView orig2 = (TextDocumentView) originComponent;
            if (orig2.getDocument().getDocument() == l.getDocument())
                LinkState.setSuspended(true);
        }
        LinkState.setLocked(true);
        // Table selections of kinds 4, 2 and 3 in an unlocked view are cut, copied (only when
        // checkMerge returns 0) or moved by the table ops. Kind 3 also moves the table structure
        // that holds the first selected cell.
        int rt = TableUtils.getSelectionKind(editor);
        long pos[] = TableUtils.getSelectedCells(editor);
        if (rt == 4 && !editor.isLocked()) {
            cutRange(l, pos, editor);
        } else if (rt == 2 && !editor.isLocked()) {
            if (editor.getTableOps().checkMerge(1, pos) == 0) {
                copyRange(l, pos, editor);
            }
        } else if (rt == 3 && !editor.isLocked()) {
            moveRange(l, pos, editor);
            Table stru = TableLookup.findTable(pos[0], l);
            if (stru != null) {
                moveStructure(stru, editor);
            }
        } else {
            // Other selections remove the tracked ranges; one range is rebuilt as {1, 0, start,
            // end} in selection layout.
            if (mas[0] == 1) {
                FormatActionsHelper actions = editor.getActions();
                actions.removeRanges(editor, new long[]{1, 0, mas[2], mas[3]}, false, true);
            } else {
                editor.getActions().removeRanges(editor, mas, false, true);
            }
        }

        // A special-view source skips the selection update after removal.
        if (originComponent instanceof TextDocumentView) {
            TextDocumentView orig = (TextDocumentView) originComponent;
            if (!AppLookup.isSpecialView(orig.getViewType())) {
                updateSelection();
            }
        } else {
            updateSelection();
        }
        LinkState.setLocked(false);
        LinkState.setSuspended(false);
    }

    private void moveStructure(Table stru, TextDocumentView lk) {
        lk.getTableOps().moveStructure(stru, lk);
    }

    private void moveRange(CalcContext l, long pos[], TextDocumentView lk) {
        lk.getTableOps().moveRange(l, pos);
    }

    private void copyRange(CalcContext l, long pos[], TextDocumentView lk) {
        lk.getTableOps().copyRange(l, pos);
    }

    private void cutRange(CalcContext l, long pos[], TextDocumentView lk) {
        lk.getTableOps().cutRange(l, pos);
    }

    @Override
    public boolean handleDrop(DropTargetDropEvent dropTargetDropEvent) {
        // Dropping re-enables shape drags for dragOver, whatever the outcome.
        setSuppressed(true);
        // dropAllowed is cleared by rejectDrop during canAcceptDrop or isDropAccepted. A cleared flag is
        // consumed here: it is set back to true and this drop reports failure, so the next drag
        // starts allowed.
        if (!dropAllowed) {
            dropAllowed = true;
            return false;
        }

        CalcContext l = editor.getDocument();
        int layoutType = AppLookup.getProtectionType(l);
        // Same protection and mode refusal as dragOver.
        if (layoutType == 5 || editor.getEditMode() == 23) {
            return false;
        }
        AppSystem doc = editor.getSystem();
        // A cancelled drag erases the indicator, clears the drag flags and reports success without
        // changing the document.
        if (shouldCancelDrag()) {
            textPadding.setLocation(dropTargetDropEvent.getLocation());
            drawDropIndicator(2, dropPosition, textPadding);
            editor.fireChanged();
            editor.setDropActive(false);
            editor.repaintSelection();
            editor.setDragging(false);
            return true;
        }

        Object data = null;
        Transferable trans = dropTargetDropEvent.getTransferable();
        try {
            // The clip data and the tracked drop index are kept in fields because dropAt reads
            // them rather than the event; this matters when dropAt runs later from the context
            // menu. If reading fails, droppedData is cleared.
            if (trans.isDataFlavorSupported(DragDropHub.flavor)) {
                data = trans.getTransferData(DragDropHub.flavor);
                droppedData = data;
                droppedIndex = dropIndex;
            }
        } catch (Exception e) {
            droppedData = null;
        }

        // Shape drops are completed by the delegate. The controller's finish runs only when bit
        // 0x1000 of the hub modifiers is clear.
        if (isDragActive(trans)) {
            boolean isSuccess = getDelegate().handleDrop(dropTargetDropEvent);
            editor.setDragging(false);
            editor.fireChanged();
            EditController explorer = editor.getController();
            // The same bit selects the context-menu path for internal drops further down.
            if ((DragDropHub.modifiers & 0x1000) == 0) {
                explorer.finish(editor);
            }
            editor.setDragging(false);
            editor.setDropActive(false);
            editor.repaintSelection();
            return isSuccess;
        }

        // External drops refresh the view with flag 1023 after DropHandlerBase has handled them.
        if (getExternalHandler() != null) {
            boolean isSuccess = super.handleDrop(dropTargetDropEvent);

            editor.fireChanged();
            editor.getActions().refreshView(editor, 1023);
            editor.setDropActive(false);
            editor.repaintSelection();
            editor.setDragging(false);
            return isSuccess;
        }
        // With bit 0x1000 set and a clip item of source application type 1, the drop is not done
        // now. Context menu 66 opens at the drop point, and the event is kept for the menu action.
        boolean isMedia = (DragDropHub.modifiers & 0x1000) != 0;
        if (isMedia) {
            boolean from_web = false;
            if (droppedData instanceof Resource) {
                ClipItem item = ((Resource) droppedData).getClipItem();
                if (item.getSourceApplicationType() == 1)
                    from_web = true;
            }

            if (from_web) {
                lastDropEvent = dropTargetDropEvent;
                // Action -50 takes the enabled state of action 21 before the menu shows.
                doc.getMainControl().getActionManager().setActionEnabled(-50, doc.getMainControl().getActionManager().isEnabled(21));

                int x = (int) dropTargetDropEvent.getLocation().getX();
                int y = (int) dropTargetDropEvent.getLocation().getY();
                ContextMenu egDesktop = new ContextMenu(doc.getMainControl(), false, false);
                egDesktop.show(66, this.getComponent(), x, y);
                return true;
            }
        }

        // -1 means dropAt takes copy or move from the event itself.
        boolean isSucced = dropAt(dropTargetDropEvent, -1);
        return isSucced;
    }

    public DropTargetDropEvent getLastDropEvent() {
        return lastDropEvent;
    }

    public boolean dropAt(DropTargetDropEvent dropTargetDropEvent, int button) {
        CalcContext l = editor.getDocument();
        AppSystem doc = editor.getSystem();
        // Drop action 1 is ACTION_COPY, so action true means copy. A button other than -1 replaces
        // the event: button 1 copies, any other value moves.
        boolean action = dropTargetDropEvent.getDropAction() == 1;
        if (button != -1) {
            action = button == 1;
        }
        // Opens the undoable edit; the early returns close it through endDrag, the normal path
        // through setFeedback.
        beginDragEdit();
        TextDocumentView lk = getSourceEditor();
        // True when a different view started the drag; only then is the source edit bracketed and
        // a change fired here.
        boolean docWasModified = lk != null && lk != this.editor;
        // A handle that no longer resolves to a position aborts the drop before anything is
        // removed.
        if (((DocumentModel) l).getMarkers().getPosition(droppedIndex) < 0) {
            endDrag();
            return false;
        }
        if (action == false) {
            // A move first has the source view's handler delete the source ranges. The target
            // handle is read again afterwards, so it follows the deletion: a target at 30 after
            // removing 10 to 15 reads 25.
            if (dropTargetDropEvent.getDropAction() == 2 && lk != null) {
                if (docWasModified) {
                    lk.beginEdit();
                }
                ((SheetDropTarget) lk.getDropHandler()).applyDrop();
                if (docWasModified) {
                    lk.endEdit("移动");
                }
            }
        }
        long index = ((DocumentModel) l).getMarkers().getPosition(droppedIndex);
        if (index < 0) {
            endDrag();
            return false;
        }

        if (docWasModified) {
            editor.fireChanged();
        }

        long index1 = ContentHandler.of(editor.getDocument()).adjustPosition(index);
        // If the adjusted position lands strictly between the lower and upper bounds derived from
        // dropPosition, the hit-tested dropPosition is used instead. commitDrop and insertDroppedData
        // apply the same rule.
        if (index1 < PositionUtils.getUpperBound(l, dropPosition) && index1 > PositionUtils.getLowerBound(l, dropPosition)) {
            index1 = dropPosition;
        }
        // A link drop pastes a link at one collapsed range {1, 0, p, p}. A caret position left
        // pending by LinkPaster is applied with caret repaint off and then cleared.
        if (dropTargetDropEvent.getDropAction() == DnDConstants.ACTION_LINK) {
            try {
                if (dropTargetDropEvent.isDataFlavorSupported(DragDropHub.flavor) && droppedData instanceof Resource) {
                    ClipItem item = ((Resource) droppedData).getClipItem();
                    long[] mas = new long[4];
                    mas[0] = 1;
                    mas[2] = index1;
                    mas[3] = index1;
                    LinkPaster.pasteLink(editor, item, editor.getMediator(), mas);
                    if (LinkPaster.getPendingCaret() != 0) {
                        editor.endUpdate();
                        editor.getCaret().setRepaintEnabled(false);
                        editor.getCaret().setPosition(LinkPaster.getPendingCaret());
                        editor.getCaret().setRepaintEnabled(true);
                        LinkPaster.setPendingCaret(0);
                    }
                    editor.endUpdate();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Paths other than link refresh the view registry inside an update bracket before
            // pasting.
            editor.beginUpdate();
            AppLookup.getViewRegistry().refresh(editor);
            try {
                if (droppedData instanceof Resource) {
                    // A copy whose source view is this view deselects the first selected object
                    // here. resolveTarget returns its argument, so the test reduces to the source
                    // being this view.
                    if (action) {
                        JComponent originComponent = DragDropHub.getSourceComponent();
                        if (originComponent instanceof TextDocumentView) {
                            TextDocumentView orig = (TextDocumentView) originComponent;
                            TextDocumentView origOrig = (resolveTarget(orig) != null) ? resolveTarget(orig) : orig;
                            orig = (resolveTarget(editor) != null) ? resolveTarget(editor) : editor;
                            if (origOrig == orig && resolveTarget(editor) != null) {
                                ISolidObject sldObjs[] = resolveTarget(editor).getMediator().getSelectedObjectsAndComment(0);
                                if (sldObjs != null) {
                                    sldObjs[0].setSelected(resolveTarget(editor).getMediator().getView(), false);
                                }
                            }
                        }
                    }

                    ClipItem item = ((Resource) droppedData).getClipItem();
                    if (item != null && item.getDataBinder() != null) {
                        // The selection is updated before pasting only when DragManager can paste
                        // the item at the target.
                        if (DragManager.instance.canPaste(l, index1, item)) {
                            updateSelection();
                        }

                        // For a move, links stay suspended and locked during the paste; they are
                        // released after it and also in the catch block.
                        if (!action && dropTargetDropEvent.getDropAction() == 2) {
                            LinkState.setSuspended(true);
                            LinkState.setLocked(true);
                        }

                        // An open input box is closed and the caret moved to the target, so the
                        // paste does not go into that box.
                        InputBox center = InputHelper.findInput(editor);
                        if (center != null) {
                            InputHelper.close(center, editor);
                            center.active = false;
                            editor.getCaret().setPosition(index1);
                        }
                        // Outside a text-edit drag, a target in a merged cell moves one position
                        // forward; canAcceptDrop makes the same shift for its checks.
                        if (TableUtils.isInTable(l, index1) && !this.textEditDrag) {
                            // A table target takes its cell from the table found there; a merged
                            // cell moves the target on by one.
                            TableCell s = TableLookup.findTable(index1, l).getCell(index1, l);
                            if (s.isMerged()) {
                                index1++;
                            }
                        }

                        if (this.sameTable) {
                            Table stru = TableLookup.findTable(index1, l);
                            if (stru != null) {
                                TableCell s1 = stru.getCell(index1, l);
                                int index2 = s1.getColumn();
                                // The target column is clamped to the first row's last cell. With
                                // column 4 and three cells in row 0, i is 2, so cell (0, 2) is
                                // used, and insertAfter picks its end.
                                int i = stru.getRow(0).getCellCount() - 1;
                                if (i < index2) {
                                    index2 = i;
                                }
                                s1 = stru.getCellAt(0, index2);
                                index1 = insertAfter ? s1.getEnd() : s1.getStart();
                            }
                        }

                        // The position is resolved once more just before the paste.
                        long pactualPosi = PositionUtils.resolvePosition(editor, index1);
                        pasteItem(editor, pactualPosi, item);
                        DragManager.forceDrop = false;

                        if (!action && dropTargetDropEvent.getDropAction() == 2) {
                            LinkState.setSuspended(false);
                            LinkState.setLocked(false);
                        }
                        editor.endUpdate();
                        TextCaret c = editor.getCaret();
                        // After the paste the caret's mark is kept as the far end, so the pasted
                        // content is reselected from the paste point back to it.
                        long end = c.getMark();
                        if (!TableUtils.isTableBoundary(editor, c.getDot())) {
                            editor.getCaret().setNotifyEnabled(false);
                            boolean isTarget = editor.getCaret().isKeepSelection();
                            editor.getCaret().setKeepSelection(true);
                            // With a paired view, the dot stays where the paste left it; otherwise
                            // it goes to the paste position. Table items are not extended.
                            editor.getCaret().setDot(AppLookup.getPairedView(editor.getId()) != null ? c.getDot() : pactualPosi);
                            // keepSelection is forced on for these moves and then restored to its
                            // earlier value.
                            if ((item.getAssistant() instanceof TableAssistant) == false && end != pactualPosi) {
                                editor.getCaret().moveDot(end);
                            }
                            editor.getCaret().setSelectionVisible(true);
                            editor.getCaret().setKeepSelection(isTarget);
                            editor.getCaret().setNotifyEnabled(true);
                        }
                        DocUtils.refreshSelection(editor, editor.getSelectionStart());
                        // A single selected object of layout type 6 and object type 0 gets
                        // defaults applied through handler 16.
                        ISolidObject o[] = editor.getMediator().getSelectedObjects();
                        if (o != null && o.length == 1 && o[0].getLayoutType() == 6) {
                            if (o[0].getObjectType() == 0) {
                                SolidHelper adj = (SolidHelper) editor.getDocument().getHandler(16);
                                adj.applyDefaults(DialogStrings.names[2], editor, o[0]);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A failed paste still clears forceDrop and the link flags, so the next drag
                // starts with them reset.
                DragManager.forceDrop = false;
                if (!action && dropTargetDropEvent.getDropAction() == 2) {
                    LinkState.setSuspended(false);
                    LinkState.setLocked(false);
                }
                e.printStackTrace();
            }
            // Focus goes to the target view even if the paste threw.
            editor.requestFocus();
        }

        editor.repaintSelection();
        editor.setDropActive(false);
        editor.setDragging(false);
        editor.fireChanged();
        // Closes the undoable edit opened by beginDragEdit, labelled by the action; a copy passes
        // ACTION_COPY.
        this.setFeedback(action ? 1 : dropTargetDropEvent.getDropAction());
        return true;
    }

    /**
     * Pastes the clip item into the target editor at the given position.
     */
    protected void pasteItem(TextDocumentView lk, long position, ClipItem item) {
        // The item is pasted at a collapsed range, start equal to end.
        DragManager.instance.paste(lk, item, new long[]{position, position});
    }

    /**
     * 拖动结束后恢复编辑器状态。
     */
    @Override
    public void dragDropEnd(DragSourceDropEvent dsde) {
        // The drag selection layer registered under id 10 is hidden.
        LayoutObject tools = this.editor == null ? null : AppLookup.getViewRegistry().findObject(this.editor.getDocument(), POSITION_INSTR_ID);
        if (tools != null && tools.getType() == POSITION_INSTR_ID) {
            ((DragSelectionLayer) tools).hideSelection();
        }
        this.setSuppressed(true);
        editor.setCaretVisible(true);
        editor.setDragging(false);
        editor.setDropActive(false);
        super.dragDropEnd(dsde);
        // -1 makes the next dragOver or canAcceptDrop register a fresh handle.
        dropIndex = -1;
        // Modifiers exactly 1152 mean a widget drag, which is switched off here.
        if (DragDropHub.modifiers == 1152) {
            editor.setWidgetDrag(false);
        }
        // The hub is reset for every drag, before the shape, external or text branches.
        dragManager.reset();

        // After a shape drag, the system state is refreshed only when no menu is open and the OS
        // type is 0.
        if (isNativeDrag()) {
            getDelegate().dragDropEnd(dsde);
            editor.repaint();
            AppSystem menu = editor.getSystem();
            if (menu != null) {
                if (MenuSelectionManager.defaultManager().getSelectedPath().length == 0 && ThemeManager.osType == 0) {
                    menu.refreshState();
                }
            }
            return;
        }

        if (getExternalHandler() != null) {
            super.dragDropEnd(dsde);
            return;
        }

        // Text drags refresh table structure, caret, view, drawing pane and status bar.
        AppSystem menu = editor.getSystem();
        // needsStructureRefresh is set by canAcceptDrop for selection kinds 2 and 3.
        if (needsStructureRefresh) {
            editor.getTableOps().refreshStructure();
        }
        if (menu != null) {
            menu.refreshState();
        }
        editor.setDragging(false);
        editor.setAutoScroll(false);
        editor.getCaret().update();
        editor.refresh();
        editor.getDrawingPane().setDragging(false);
        editor.repaint();
        editor.getStatusBar().update(editor);
        textEditDrag = false;
        // The dragging view's own handler gets dropAllowed back, because handleDrop on another
        // target may have left it cleared.
        JComponent dragComp = DragDropHub.getActiveComponent();
        if (dragComp != null && dragComp instanceof TextDocumentView) {
            TextDocumentView dragLk = ((TextDocumentView) dragComp);
            ((SheetDropTarget) dragLk.getDropHandler()).dropAllowed = true;
        }
    }

    @Override
    public void dragEnter(DropTargetDragEvent event) {
        // Shows the drag selection layer that dragDropEnd hides.
        LayoutObject tools = this.editor == null ? null : AppLookup.getViewRegistry().findObject(this.editor.getDocument(), POSITION_INSTR_ID);
        if (tools != null && tools.getType() == POSITION_INSTR_ID) {
            ((DragSelectionLayer) tools).showSelection();
        }
        int ot = AppLookup.getProtectionType(editor.getDocument());
        // With protection type 0 or 1, shape drags enter anywhere. Other protection types test the
        // point and set the suppressed flag that dragOver checks.
        boolean isSelect = ot == 0 || ot == 1;
        if (isDragActive(event.getTransferable())) {
            if (!isSelect) {
                Point p = event.getLocation();
                if (!DocUtils.isDropAllowed(editor, p)) {
                    setSuppressed(false);
                    event.rejectDrag();
                    return;
                }
            }
            setSuppressed(true);
            getDelegate().dragEnter(event);
            return;

        }
        // Text and external drags take the base class's enter handling.
        super.dragEnter(event);
    }

    @Override
    public void dragExit(DropTargetEvent dropTargetEvent) {
        if (isNativeDrag()) {
            getDelegate().dragExit(dropTargetEvent);
            return;
        }
        if (getExternalHandler() != null && DragDropHub.dragSource != null) {
            super.dragExit(dropTargetEvent);
            return;
        }
        // Internal text drags leaving the view erase the insertion line at dropPosition.
        drawDropIndicator(2, dropPosition, null);
    }

    public void commitDrop() {
        // Ends the update and places the caret at the tracked drop position, with the same
        // fallback to dropPosition as dropAt.
        editor.endUpdate();
        CalcContext l = editor.getDocument();
        long posi = ((DocumentModel) l).getMarkers().getPosition(dropIndex);

        if (posi < PositionUtils.getUpperBound(l, dropPosition) && posi > PositionUtils.getLowerBound(l, dropPosition)) {
            posi = dropPosition;
        }
        // Object selection is cleared before the caret moves.
        editor.getMediator().deSelectAll();
        updateSelection();
        editor.getCaret().setPosition(posi);
    }

    private void updateSelection() {
        TextDocumentView other = getSourceEditor();
        // A source view without a controller leaves the selection as it is.
        if (other != null) {
            EditController explorer = other.getController();
            if (explorer == null) {
                return;
            }
        }

        IShapeMediator sel = other != null ? other.getObjectSelection() : null;
        // Only the first selected object in the source view is considered.
        ISolidObject sso = sel != null && sel.getSelectedObjects() != null ? sel.getSelectedObjects()[0] : null;

        // If the source object is itself the drop target, nothing changes.
        if (sso != null && dropTargetObject != null) {
            if (sso.equals(dropTargetObject)) {
                return;
            }
        }

        boolean contains = false;
        if (sso != null && sel != null) {
            IShapeMediator shapes = (IShapeMediator) other.getMediator();
            ShapeView view = shapes.getView();
            // The source object is deselected and its editing stopped. A drop target holding
            // embedded content is then selected and edited in the source's shape view, with the
            // editing-shape flag raised only for the beginEdit call.
            sso.setSelected(view, false);
            view.stopEdit();

            // Select a dropped shape, if any
            if (dropTargetObject != null) {
                SolidContentInterface sci = dropTargetObject.getDataByPointer();
                if (sci instanceof EmbeddedContent && (EmbeddedContent) dropTargetObject.getDataByPointer() != null) {
                    contains = true;
                    dropTargetObject.setSelected(view, true);
                    AppLookup.setEditingShape(true);
                    editor.getMediator().getView().beginEdit(dropTargetObject);
                    AppLookup.setEditingShape(false);
                }
            }

            if (sso.getDataByPointer() instanceof EmbeddedContent) {
                EmbeddedContent ec2 = (EmbeddedContent) sso.getDataByPointer();
                DocumentModel gdm = ec2.getDocument();
                long pos0 = ec2.getSelectionStart();
                long pos1 = ec2.getSelectionEnd();
                // The source object's own text selection is put back only when its start is at or
                // above that type constant.
                if (pos0 >= 5764607523034234880L) {
                    other.beginUpdate();
                    gdm.getPane().setSelection(pos0, pos1);
                    other.endUpdate();
                }
            }
        }

        // When nothing was selected in the source, the drop target is selected and edited in this
        // view's shape view.
        if (!contains && dropTargetObject != null) {
            if (dropTargetObject.getDataByPointer() instanceof EmbeddedContent && (EmbeddedContent) dropTargetObject.getDataByPointer() != null) {
                ShapeView view = editor.getMediator().getView();
                dropTargetObject.setSelected(view, true);
                AppLookup.setEditingShape(true);
                view.beginEdit(dropTargetObject);
                AppLookup.setEditingShape(false);
            }
        }
    }

    @Override
    public DataFlavor[] getFlavors() {
        return super.getFlavors();
    }

    @Override
    public Object getTransferValue(Transferable t, DataFlavor df) {
        Object ret = null;
        // A failed read returns null instead of throwing.
        try {
            ret = t.getTransferData(df);
        } catch (Exception ex) {
        }
        return ret;
    }

    @Override
    public int getDragAction() {
        // Shape drags take the delegate's action, external drags the base class's, text drags the
        // fixed value 5.
        if (isNativeDrag()) {
            return getDelegate().getDragAction();
        }

        if (getExternalHandler() != null) {
            return super.getDragAction();
        }

        return 5;
    }

    @Override
    public Insets getAutoscrollInsets() {
        // Without a view, the insets from the last computation (or the initial 20s) are returned.
        if (editor == null) {
            return scrollInsets;
        }
        int width = editor.getWidth();
        int height = editor.getHeight();

        Rectangle r = editor.getVisibleRect();
        if (r == null)
            return scrollInsets;

        // For example, a visible rectangle at x 0, y 100, 500 wide and 400 high in a 600 by 2000
        // view gives 120, 20, 1520 and 120.
        int left = r.y + scrollMargin;
        int top = r.x + scrollMargin;
        int right = height - r.y - r.height + scrollMargin;
        int bottom = width - r.x - r.width + scrollMargin;

        scrollInsets.set(left, top, right, bottom);
        return scrollInsets;
    }

    @Override
    public void autoscroll(Point cursorLocn) {
        int tp = editor.getViewType();
        // View types 12, 13 and 14 never autoscroll.
        if (tp == 13 || tp == 14 || tp == 12) {
            return;
        }
        int depth = 0;
        int width = 0;
        Rectangle r = editor.getVisibleRect();
        // depth is the horizontal step and width the vertical one. A cursor within 20 pixels of an
        // edge scrolls 20 pixels that way, but an edge already at its limit returns without
        // scrolling either axis.
        if (cursorLocn.x < r.x + scrollMargin) {
            if (r.x <= 0)
                return;
            depth = -scrollMargin;
        } else if (cursorLocn.x > r.x + r.width - scrollMargin) {
            if (r.x + r.width >= editor.getWidth())
                return;
            depth = scrollMargin;
        }
        if (cursorLocn.y < r.y + scrollMargin) {
            if (r.y <= 0)
                return;
            width = -scrollMargin;
        } else if (cursorLocn.y > r.y + r.height - scrollMargin) {
            if (r.y + r.height >= editor.getHeight())
                return;
            width = scrollMargin;
        }

        // The view is repainted only when a step was taken.
        editor.scrollBy(depth, width);
        if (depth != 0 || width != 0) {
            editor.repaintView();
        }
    }

    private Rectangle boundsCache;

    @Override
    public Rectangle getAutoscrollBounds() {
        // The rectangle is created once and then reused; it covers the whole view.
        if (boundsCache == null) {
            boundsCache = new Rectangle();
        }
        if (editor != null) {
            boundsCache.setBounds(0, 0, editor.getWidth(), editor.getHeight());
        } else {
            boundsCache.setBounds(0, 0, 0, 0);
        }
        return boundsCache;
    }

    @Override
    public void beginDragEdit() {
        // Pairs with endDrag or setFeedback, which close this edit.
        editor.beginEdit();
    }

    @Override
    public void endDrag() {
        // Closes the edit with the label that setFeedback uses for a move.
        editor.endEdit("移动");
    }

    @Override
    public void commitDragEdit(int curAction) {

    }

    public void setFeedback(int action) {

        // Each DnD action maps to its own edit label.
        if (action == DnDConstants.ACTION_MOVE) {
            editor.endEdit("移动");
        } else if (action == DnDConstants.ACTION_COPY) {
            editor.endEdit("复制");
        } else if (action == DnDConstants.ACTION_LINK) {
            editor.endEdit("链接");
        }
    }

    @Override
    public JComponent getComponent() {
        return editor;
    }

    @Override
    public void dispose() {
        // After this the handler cannot serve drag callbacks; the delegate is kept.
        editor = null;
        fontOffset = null;
        if (dragManager != null) {
            dragManager.release();
            dragManager = null;
        }
    }

    /**
     * @return 选区内没有内嵌块时返回 true。
     */
    public boolean hasNoInnerBlocks() {
        // The span length is taken from the selected text's length.
        Element tab[] = Positions.getInnerBlocks(editor.getDocument(), editor.getSelectionStart(), editor.getSelectedText().length());
        if (tab == null || tab.length == 0) {
            return true;
        }
        return false;
    }

    @Override
    public ShapeView getShapeView() {
        return editor.getMediator().getView();
    }

    /**
     * @return 始终为 true。
     */
    public boolean isDropSupported() {
        return true;
    }

    private TextDocumentView resolveTarget(TextDocumentView lk) {
        // Returns its argument unchanged.
        return lk;
    }

    @Override
    public boolean isDragEnabled() {
        return editor.isEditable();
    }

    @Override
    public boolean isAutoscrollEnabled() {
        return true;
    }

    private boolean isDragActive(Transferable t) {
        // The transferable is not consulted; this is the same hub flag as isNativeDrag.
        return DragDropHub.isDragging();
    }

    private boolean isNativeDrag() {
        return DragDropHub.isDragging();
    }

    private TextDocumentView getSourceEditor() {
        // The hub's source component, or null when it is not a text view.
        JComponent originComponent = DragDropHub.getSourceComponent();
        if (originComponent instanceof TextDocumentView) {
            return (TextDocumentView) originComponent;
        }
        return null;
    }

    private long getPositionType(long position) {
        long contentType = Positions.getType(position);

        // Two content type constants are folded to 0, so content in those two types matches
        // ordinary content.
        if (contentType == 4611686018427387904L
                || contentType == 3458764513820540928L) {
            contentType = 0;
        }

        // Inside an object, the position is replaced by the matching comment position when it is
        // in a comment, otherwise by the object's anchor, and then typed again.
        if (AppLookup.isInObject(position)) {
            ISolidObject sldObjs[];
            sldObjs = new ISolidObject[]{ObjectFinder.findObject(editor, position)};

            if (sldObjs != null) {
                if (sldObjs[0] != null && DocUtils.isInComment(editor, position)) {
                    long start = sldObjs[0].getWpCommentStart();
                    CommentHandler comms = CommentHandler.of(editor.getDocument());
                    position = comms.getCommentPosition(start, position);
                } else
                    position = DocUtils.positionOf(editor.getDocument(), sldObjs);
            }
            contentType = Positions.getType(position);
        }
        return contentType;
    }

    /**
     * 判断位置是否落在源选区所在表格的某个未合并单元格中。
     */
    public static boolean canInsertAt(TextDocumentView lk, long position) {
        CalcContext l = lk.getDocument();
        TextCaret rd = lk.getCaret();
        long[] pos = rd.getRanges();
        // Ranges come as start/end pairs, so count is the number of ranges.
        int count = pos.length / dataLength;
        // The outermost table around the first range start is searched, using the cell at the
        // first range end.
        Table stru = TableLookup.findOuterTable(pos[0], l);
        if (stru != null) {
            TableCell s = stru.getCell(pos[1], l);
            // With no cell at that end, or when the end is not hidden, each range end cell is
            // checked. The first unmerged cell whose [start, end) holds the position gives true.
            if (s == null || !TableUtils.isHidden(pos[1], l)) {
                for (int i = 0; i < count; i++) {
                    TableCell shape = stru.getCell(pos[dataLength * i + 1], l);
                    if (shape == null) {
                        return false;
                    }
                    long sect_start = shape.getStart();
                    long sect_end = shape.getEnd();
                    // For example, a cell over 40 to 50 accepts 40 through 49 and rejects 50.
                    if (position >= sect_start && position < sect_end) {
                        if (!shape.isMerged()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private boolean rejectDrop(DropTargetDropEvent dropTargetDropEvent) {
        // Clearing dropAllowed makes the following handleDrop return false; the indicator at
        // dropPosition is erased with type 2 so no insertion line stays on screen.
        dropAllowed = false;
        textPadding.setLocation(dropTargetDropEvent.getLocation());
        drawDropIndicator(2, dropPosition, textPadding);
        return false;
    }

    /**
     * Width of one range in selection and caret arrays.
     */
    private static final int dataLength = 2;

    /**
     * Id of the drag selection layer shown in dragEnter and hidden in dragDropEnd.
     */
    private static final int POSITION_INSTR_ID = 10;

    public DropHandlerBase getDelegate() {
        // Created on first use over this view's shape view, with this handler passed to it.
        if (delegate == null)
            delegate = new ShapeTransferHandler(editor.getMediator().getView(editor), this);
        return delegate;
    }

    /**
     * @return 两个处理器的编辑器属于不同文档时返回 true。
     */
    public boolean isDifferentDocument(DragDropHandler h1, DragDropHandler h2) {

        // Components that are not text views are counted as the same document.
        if (h1.getComponent() instanceof TextDocumentView && h2.getComponent() instanceof TextDocumentView) {
            TextDocumentView editor1 = (TextDocumentView) h1.getComponent();

            TextDocumentView editor2 = (TextDocumentView) h2.getComponent();

            if (editor1.getDocument().getDocument() != editor2.getDocument().getDocument()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called when a String containing text is to be imported into the document.
     */
    @Override
    public boolean insertDroppedData(int textFlavor, Object oneTextImported, DropTargetDropEvent droppedAt) {
        boolean isSuccess = false;
        // Only TEXT_KIND is handled; other flavors return false.
        if (textFlavor == TEXT_KIND) {
            String text_line = (String) oneTextImported;
            CalcContext l = editor.getDocument();
            if (text_line != null) {
                // The same position adjustment and dropPosition fallback as dropAt are used here.
                long index = ((DocumentModel) l).getMarkers().getPosition(dropIndex);
                index = ContentHandler.of(editor.getDocument()).adjustPosition(index);
                if (index < PositionUtils.getUpperBound(l, dropPosition) && index > PositionUtils.getLowerBound(l, dropPosition)) {
                    index = dropPosition;
                }
                editor.getCaret().setPosition(index);
                PositionUtils.insertText(text_line, editor, true, true, index, index, false);
                // The inserted text is left selected: "abc" dropped at 40 selects 40 to 43.
                editor.getCaret().setEndPosition(index + text_line.length());
            }

            AppSystem doc = editor.getSystem();
            editor.fireChanged();
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * Inserts a picture at the caret, or a media object at the given point.
     *
     * @param lk         the editor in which to insert
     * @param evX        the x coordinate of the drop point
     * @param evY        the y coordinate of the drop point
     * @param filenm     the file to insert
     * @param inlineMode 0 inserts a picture, 1 to 3 a media object (2 for sound)
     */
    public static void insertMedia(TextDocumentView lk, int evX, int evY, String filenm, int inlineMode) {
        // Mode 0 inserts the picture at the current selection and ignores the point.
        boolean inline = inlineMode == 0;
        long caret = lk.getSelectionStart();
        if (inline) {
            IShapeMediator shapes = (IShapeMediator) lk.getMediator();
            shapes.insertPicture(filenm);
        } else {
            // Modes 1 to 3 resolve a position from the point the same way dragOver does, then
            // place the caret there and insert the media.
            boolean pasteAsSound = inlineMode == 1 || inlineMode == 2 || inlineMode == 3;
            if (pasteAsSound) {
                boolean[] hitFlags = {true};
                Point p = new Point(evX, evY);
                ISolidObject sldOb = DocUtils.getObjectAt(lk, p);
                long index = 0;
                if (sldOb != null) {
                    SolidContentInterface sci = sldOb.getDataByPointer();
                    if ((sci instanceof EmbeddedContent)) {
                        long index1 = DocUtils.getContentStart(lk, p);
                        index = lk.findPosition(Positions.getType(index1), evX, evY);
                        if (index < ((EmbeddedContent) sci).getStart())
                            return;
                    } else {
                        index = lk.findPosition(0L, evX, evY);
                    }
                } else {
                    index = lk.findPosition(0L, evX, evY);
                    CalcContext l = lk.getDocument();
                    long startType = Positions.getType(index);
                    // For the first type constant, a missing story or one of length 1 makes
                    // findPosition run again with the same arguments.
                    if (startType == 1152921504606846976L) {
                        Element cell = Positions.getStory(l, index);
                        if (cell == null || cell.getLength(l) == 1) {
                            index = lk.findPosition(0L, evX, evY);
                        }
                    } else if (startType == 2305843009213693952L) {
                        // For a frame that is missing or of length 1, the layout lines at the
                        // point choose the position type used to find the position.
                        Element cell = Positions.getFrame(l, index);
                        if (cell == null || cell.getLength(l) == 1) {
                            LayoutPosition mposInfo2 = LayoutUtil.getPositionAt(lk, evX, evY, true);
                            LayoutNode item = mposInfo2.getFirstChild();
                            int idx = 0;
                            int os = -1;
                            boolean eflag = false;
                            // 查找首个有上下间距的行
                            for (; item != null && (os == -1 || !eflag); item = item.getNext()) {
                                // The scan stops once a line with top space and a line with bottom
                                // space have both been seen; only type-5 lines count.
                                idx++;
                                if (item.getType() == 5) {
                                    if (os == -1 && ((LineView) item).getTopSpace() > 0.0F) {
                                        os = 0;
                                    }
                                    if (!eflag && ((LineView) item).getBottomSpace() > 0.0F) {
                                        eflag = true;
                                    }
                                }
                            }
                            // When top space was seen, os is replaced by the layout flag of the
                            // element at the point.
                            if (os == 0) {
                                Element cell2 = mposInfo2.getElement();
                                os = Positions.getLayoutFlag(l, cell2);
                            }
                            long q;
                            // Layout flag 0 picks one type constant. Otherwise bottom space picks
                            // the other, and top space alone, or neither, picks the first constant
                            // or 0.
                            if (os == 0) {
                                q = 3458764513820540928L;
                            } else {
                                q = eflag ? 4611686018427387904L : os != -1 ? 3458764513820540928L : 0L;
                            }
                            index = lk.findPosition(q, evX, evY);
                        }
                    }
                }
                // The caret is moved to the target before insertMedia, which inserts at the caret.
                // Mode 2 selects the first edit label, any other mode the second.
                lk.getCaret().setPosition(index);
                ((IShapeMediator) lk.getMediator()).insertMedia(filenm,
                        inlineMode == 2 ? "插入声音" : "插入影片");
                // The view scrolls to the selection end so the inserted object is visible.
                DocUtils.scrollToPosition(lk, lk.getSelectionEnd(), lk.getSelectionEnd(), false);

            }
        }
    }

    @Override
    public Object handleMessage(int action, Object x, Object y) {
        if (isNativeDrag()) {
            return getDelegate().handleMessage(action, x, y);
        }

        // Code 0x10e combined with the modifiers shifted 16 places returns the default move-drop
        // cursor; modifiers 1 give 0x1010e.
        if (action == (0x10e | DragDropHub.modifiers << 16)) {
            return DragSource.DefaultMoveDrop;
        }
        return super.handleMessage(action, x, y);
    }

    @Override
    public void dragMouseMoved(DragSourceDragEvent dsde) {
        // Only shape drags forward pointer moves to the delegate.
        if (isNativeDrag()) {
            getDelegate().dragMouseMoved(dsde);
        }
    }

    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }

    public boolean isSuppressed() {
        return suppressed;
    }
}
