/*
 * Keeps a shared presentation in step between collaborators. Local edits are packed into
 * ArrayLists whose first element is an ACTION_ code and sent through CollabChannel as message type
 * 0, and onRemoteEvent unpacks the same positional layout and replays the edit on the local
 * slides. Objects are addressed by their index in their parent, or by a negated column number when
 * indexOf returns -1, and most receiving handlers look up negative ids in the document item table
 * instead of the slide. Presence uses message type 1, tagged with ACTION_ADJUST_LAYOUT and
 * carrying a user id, and is tracked in two parallel lists of sender ids and user ids.
 * onModeChanged must run with isStart true before any remote edit is applied, because
 * onRemoteEvent drops every message while the active flag is false; the same method also locks and
 * unlocks toolbar states for the session.
 */
package app.collab;

import app.event.model.SelectionEvent;
import app.event.model.SelectionListener;
import app.event.model.SelectionModel;
import app.editor.content.ContentSource;
import app.base.text.model.CalcContext;
import app.editor.toolstate.TextDocumentView;
import app.editor.toolstate.AppLookup;
import app.formula.shared.DocumentSettings;
import app.formula.shared.SharedFormula;
import app.dragdrop.DragManager;
import app.dragdrop.EmbeddedContent;
import app.table.selection.TypeCodes;
import app.sheet.util.AttrReader;
import emo.commonkit.image.ImageUtils;
import app.sheet.AttrTable;
import app.sheet.util.SelectionUtil;
import app.awt.AwtContext;
import app.common.ShapeRelayout;
import app.solid.image.FormatResult;
import app.solid.image.Palette;
import app.image.palette.PresetStyle;
import shape.ops.CoordinateUtil;
import shape.ops.ShapeUtils;
import shape.ops.BaseShapeMediator;
import app.shape.ops.DoorSession;
import app.shape.ops.ShapeAligner;
import app.shape.ops.DistributeOps;
import app.shape.impl.ShapeObject;
import app.dnd.ChangeEventFactory;
import app.shape.kind.ConnectorShape;
import app.shape.model.line.FreeformLineShape;
import app.dnd2.PaneMediator;
import app.dnd2.OfficeContext;
import app.dnd2.SlideEditorPanel;
import app.present.collab.slide.SlideRef;
import app.present.collab.slide.SlideFrame;
import app.present.collab.slide.ImageFrame;
import app.present.clipboard.ClipExporter;
import app.present.clipboard.ClipboardSupport;
import app.present.clipboard.PasteHandler;
import app.present.util.PresentationViewUtil;
import app.present.util.SlideObjectUpdater;
import app.editor.actions.FormatActions;

import emo.commonkit.font.FontUtils;
import emo.doors.ChangeLog;
import emo.doors.AttrStore;
import emo.doors.AppDocument;
import emo.interfaces.graphics.IBaseShape;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.ShapeView;
import emo.interfaces.graphics.SolidContentInterface;
import emo.net.sync.CollabChannel;
import emo.net.collab.CollabListener;
import app.system.AppSystem;
import emo.system.link.ClipItem;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;

/**
 * 这个类监听shapepane中部分事件，同步此事件
 */
public class ShapeSyncListener implements CollabListener , SelectionListener {
    /**
     * Tool-state ids that onModeChanged disables when a session starts and enables again when it
     * ends.
     */
    private int[] toggleIds = {515, 516, 1};
    /**
     * Tool-state ids that setLockFlags sets to the lock value on session start, or when
     * sendContentUpdate meets content type 13, and to the unlock value when the session ends.
     */
    private int[] flagIds = {416, 417, 418, 419, 420, 421, 422, 41, 353, 677, 668, 669, 670, 671, 672, 690, 691, 351, 355,
            354, 545, 546, 547, 379, 380, 381, 382, 383, 384, 385, 386, 387, 320, 366, 20, 103, 104, 121, 756, 142, 357, 65, 186, 262, 362, 151, 160, 51, 52, 53, 79, 80, 652, 165, 392};
    /**
     * Set only by onModeChanged. While it is false, onRemoteEvent ignores every incoming message.
     * The send methods do not check it; they check isSyncAllowed instead.
     */
    private boolean active;

    /**
     * Sender ids from presence messages, kept index-aligned with peerIds: the entry at position i
     * in one list belongs with position i in the other. Every add, remove and clear in this class
     * therefore touches both lists together.
     */
    private ArrayList peerNames = new ArrayList();
    /**
     * User ids announced by each sender. findNameById searches this list to map an id back to the
     * sender id at the same position.
     */
    private ArrayList peerIds = new ArrayList();

    /**
     * Action codes written as element 0 of each type-0 message list and read back by the inner
     * switch of onRemoteEvent. ACTION_ADJUST_LAYOUT is also used as the tag in element 0 of the
     * Object[] presence message sent as type 1.
     */
    private static final int ACTION_UPDATE_DATA = 1;
    private static final int ACTION_SYNC_OBJECT = 2;
    private static final int ACTION_UPDATE_STYLE = 3;
    private static final int ACTION_ADJUST_LAYOUT = 4;
    private static final int ACTION_APPLY_STYLE = 5;
    private static final int ACTION_APPLY_FORMAT_BATCH = 6;
    private static final int ACTION_SELECT_OPTION = 7;
    private static final int ACTION_OPEN_FILE = 8;
    private static final int ACTION_APPLY_OPTION = 9;
    private static final int ACTION_SET_POSITION = 10;
    private static final int ACTION_ORDER_OBJECTS = 11;
    private static final int ACTION_INSERT_SHAPE = 12;
    private static final int ACTION_RESIZE_OBJECTS = 13;
    private static final int ACTION_INSERT_SHEET = 14;
    private static final int ACTION_ENSURE_DATA = 15;
    private static final int ACTION_PASTE = 16;
    private static final int ACTION_APPLY_CHART = 17;
    private static final int ACTION_MOVE_SHEET = 18;
    private static final int ACTION_ALIGN_LEFT = 19;
    private static final int ACTION_ALIGN_RIGHT = 20;
    private static final int ACTION_ALIGN_TOP = 21;
    private static final int ACTION_ALIGN_BOTTOM = 22;
    private static final int ACTION_DISTRIBUTE_HORIZONTAL = 23;
    private static final int ACTION_DISTRIBUTE_VERTICAL = 24;
    private static final int ACTION_GROUP = 25;



    /**
     * Re-announces the local user id as message type 1 whenever the slide model fires event kind
     * 105 or 103, so peers refresh their presence lists. onModeChanged adds this listener at
     * session start and removes it at the end, and the remote ACTION_INSERT_SHEET handler fires
     * kind 103 itself.
     */
    public void modelChanged(SelectionEvent e) {
        if(e.getKind()== 105 || e.getKind()==103) {
            // The event source is cast without a check, so only PresentationSlides sources may
            // fire these two kinds to this listener.
            PresentationSlides sheet = (PresentationSlides) e.getSource();
            CollabChannel.send(sheet.getCollabDocument(), 1, new Object[]{ACTION_ADJUST_LAYOUT, sheet.getSession().getUserId()}, 0);
        }
    }

    /**
     * Sends the same type-1 presence message as modelChanged for the given sheet, without any
     * event check.
     */
    public void announceSheet(PresentationSlides sheet){
        CollabChannel.send(sheet.getCollabDocument(), 1, new Object[]{ACTION_ADJUST_LAYOUT, sheet.getSession().getUserId()}, 0);
    }

    /**
     * 处理事件
     */
    public void onRemoteEvent(AppDocument doc, Object obj, int action, String senderId, Object actionData) {
        // Dispatches on the channel message type. Type 0 carries an ArrayList edit, type 1 a
        // presence Object[], and type 6 arrives when a peer starts its session. Type 7 drops the
        // sender from the peer lists, and types 2 to 5 return at once. Nothing is applied until
        // onModeChanged has activated the listener.
        if (!isActive()){
            return;
        }

        // obj must be the OfficeContext of the receiving window. Its sheet is the target of every
        // replayed edit below.
        OfficeContext context = (OfficeContext) obj;
        PresentationSlides sheet = context.getSheet();
        switch (action) {
            case 0:
                // A null or empty list returns without a repaint. Element 0 is the action code,
                // and what the later elements mean depends on that code.
                ArrayList data = actionData == null ? null : (ArrayList) actionData;
                if (null == data || data.size() < 1) {
                    return;
                }
                int actionType = (Integer)data.get(0);
                switch (actionType) {
                    case ACTION_UPDATE_DATA:
                        // A content update for a placeholder with content kind 14 carries no clip,
                        // so it has only three elements (code, id, slide index). In that case the
                        // receiver only repaints; see sendContentUpdate.
                        if (data.size() < 4) {
                            context.repaint();
                            return;
                        }
                        // Layout from sendContentUpdate: element 1 is the object id, element 2 the
                        // exported clip, element 3 the sender's active slide index.
                        int objectId = (Integer) data.get(1);
                        int sheetIndex = (Integer) data.get(3);
                        ISolidObject dataObject;
                        // A negative id means the sender did not find the object in its parent
                        // list and sent its negated column number. For example, -12 is looked up
                        // as document item (49, 12). Non-negative ids index into the slide given
                        // by element 3.
                        if (objectId < 0) {
                            dataObject = (ISolidObject) sheet.getDocument().getItem(49, -objectId);
                        } else {
                            dataObject = sheet.getSlide(sheetIndex).getObject(objectId);
                        }
                        // Only placeholder objects with a positive layout position are refreshed,
                        // and that happens before the pasted text replaces the current range.
                        if (AwtContext.isPlaceholder(dataObject.getPlaceHolderType()) && dataObject.getLayoutPosition() > 0) {
                            SlideObjectUpdater.updatePlaceholder(dataObject, (SlideEditorPanel) context.getShapeMediator().getView(), true);
                        }
                        EmbeddedContent cuds = (EmbeddedContent) dataObject.getDataByPointer();
                        TextDocumentView docView = cuds.getView();
                        // Pastes the sender's exported clip over the range from the content start
                        // to its end.
                        DragManager.instance.paste(docView, (ClipItem)data.get(2), new long[]{cuds.getStart(), cuds.getEnd()});
                        // Except for free tables, the layout is invalidated at position end - 1
                        // with a length of 1, before the object is relaid out and repainted.
                        if(!dataObject.isPGFreeTable()){
                            docView.getCellModel().getLayout().invalidate(cuds.getEnd() - 1,1L);
                        }
                        ShapeRelayout.relayout(dataObject, context.getShapeMediator().getView());
                        context.repaint();
                        break;
                    case ACTION_UPDATE_STYLE:
                        ISolidObject[] objs = null;

                        // A cleared result is applied directly through the style handler and needs
                        // none of the attribute data that follows.
                        FormatResult result = (FormatResult)data.get(1);
                        if(result.isCleared()) {
                            context.getStyleHandler().applyFormat(result);
                            return;
                        }

                        // The sender's raw attribute values are added to the local store, and the
                        // index the store returns replaces the one in result. Only values travel
                        // between peers, never store indexes.
                        short[] values = (short[])data.get(3);
                        int flag = sheet.getAttrStore().addAttributes(values, 268435479);
                        result.setStyleIndex(flag);
                        SlideRef slide = sheet.getSlide((Integer) data.get(2));
                        // When the result carries a style, an automatic style is stored on the
                        // slide as -1 instead of the new attribute index.
                        if(result.hasStyle()){
                            if (result.isAutomatic()){
                                flag = -1;
                            }
                            slide.setStyleIndex(flag);
                        }
                        // A toggle state of -1 leaves the slide toggle unchanged. Any other value
                        // sets it, with 0 meaning off.
                        if(result.getToggleState()!=-1) {
                            slide.setToggle(result.getToggleState() != 0);
                        }
                        break;
                    case ACTION_APPLY_STYLE:
                        // Layout from sendApplyStyle: element 1 is the object ids, 2 the value, 3
                        // the operation id, 4 the slide index.
                        int[] objectIds = (int[])data.get(1);
                        int id = (Integer) data.get(3);
                        int len = objectIds.length;
                        Object fontInfo = data.get(2);
                        DocumentSettings docSet;
                        // The value arrives either as DocumentSettings or as a font name String. A
                        // String is parsed into fresh settings using the context's font source.
                        if(fontInfo instanceof DocumentSettings){
                            docSet = (DocumentSettings) fontInfo;
                        }else {
                            String fontName = (String) data.get(2);
                            docSet = new DocumentSettings();
                            FontUtils.parseFont(fontName, context.getFontSource(), docSet, null);
                        }
                        int sheetId = (Integer) data.get(4);
                        ISolidObject[] tempObjs = new ISolidObject[len];
                        // Resolves ids like the other handlers do: negative ids through the
                        // document item table, the rest on the sender's slide.
                        for (int i = 0; i < tempObjs.length; i++) {
                            if (objectIds[i] < 0) {
                                tempObjs[i] = (ISolidObject) sheet.getDocument().getItem(49, -objectIds[i]);
                            } else {
                                tempObjs[i] = sheet.getSlide(sheetId).getObject(objectIds[i]);
                            }
                        }
                        // Applies the font settings with the sender's operation id to all resolved
                        // objects in one call.
                        AppLookup.applyFont(context.getShapePane(), tempObjs, docSet, id, context.getTextContext(), "粗体");
                        break;
                    case ACTION_APPLY_FORMAT_BATCH:
                        // Layout from sendApplyFormatBatch: element 1 is the ids, 2 the mask
                        // (passed on in objectId), 3 the boolean value, 4 the slide index.
                        objectIds = (int[]) data.get(1);
                        objectId = (Integer)data.get(2);
                        sheetId = (Integer) data.get(4);
                        len = objectIds.length;
                        tempObjs = new ISolidObject[len];
                        for (int i = 0; i < tempObjs.length; i++) {
                            if (objectIds[i] < 0) {
                                tempObjs[i] = (ISolidObject) sheet.getDocument().getItem(49, -objectIds[i]);
                            } else {
                                tempObjs[i] = sheet.getSlide(sheetId).getObject(objectIds[i]);
                            }
                        }
                        FormatActions.applyBorderToSelection(objectId, (Boolean) data.get(3), context.getShapeMediator(), context, sheet, tempObjs, context.getSystem());
                        break;
                    case ACTION_SELECT_OPTION:
                        // Element 1 is the slide index and element 2 the preset index from
                        // sendSelectOption.
                        int st =(Integer) data.get(1);
                        int objectIndex = (Integer) data.get(2);
                        SelectionModel mode = (SelectionModel) data.get(3);
                        ImageFrame imageFrame = sheet.getSlide(st);
                        // Select applies the preset, ReApply re-applies the current one, and any
                        // other mode changes nothing but still fires event 119 and repaints. A
                        // Select whose preset index is unknown returns before any event or
                        // repaint.
                        if(mode == SelectionModel.Select){
                            PresetStyle pl = PresetDesigns.getPreset(objectIndex);
                            if(pl == null) {
                                return;
                            }
                            imageFrame.applyPreset(pl);
                        }else if(mode == SelectionModel.ReApply){
                            imageFrame.reapplyPreset();
                        }
                        SelectionEvent event = new SelectionEvent(sheet, 119);
                        event.setModel(mode);
                        sheet.fireModelChanged(event);
                        context.repaint();
                        break;
                    case ACTION_OPEN_FILE:
                        int sheetPosition = (Integer) data.get(1);
                        mode = (SelectionModel) data.get(3);
                        Object picData = data.get(2);
                        // A String is the file path written by sendOpenFile and is opened as a
                        // local File, so the path must exist on this side. An Integer is passed on
                        // as a picture resource id.
                        if (picData instanceof String) {
                            context.getStyleHandler().insertPictureFile(new File((String) picData), mode, false, new ImageFrame[]{sheet.getSlide(sheetPosition)});
                        } else {
                            context.getStyleHandler().insertPictureResource((Integer) picData, mode, new ImageFrame[]{sheet.getSlide(sheetPosition)});
                        }
                        context.repaint();
                        break;
                    case ACTION_APPLY_OPTION:
                        sheetPosition = (Integer) data.get(1);
                        Palette palette = (Palette) data.get(2);
                        mode = (SelectionModel) data.get(3);
                        imageFrame = sheet.getSlide(sheetPosition);
                        // Select applies the palette to the slide frame directly and fires event
                        // 114. Other modes go through the style handler, which receives the mode.
                        if(mode == SelectionModel.Select){
                            imageFrame.applyPalette(palette);
                            event = new SelectionEvent(sheet, 114);
                            event.setModel(mode);
                            sheet.fireModelChanged(event);
                        }else{
                            context.getStyleHandler().applyPalette(palette, mode);
                        }
                        context.repaint();
                        break;
                    case ACTION_SET_POSITION:
                        sheetId = (Integer) data.get(1);
                        Object vis = data.get(2);
                        // sendPosition puts either a ChartView or two Integers after the slide
                        // index, so the type of element 2 picks the branch. The ChartView branch
                        // applies the chart's own value and does not use the slide index.
                        if (vis instanceof ChartView) {
                            ChartView ts = (ChartView) vis;
                            context.getStyleHandler().applyChart(ts, ts.getValue());
                        } else {
                            int id_ = (Integer)vis;
                            int pos = (Integer)data.get(3);
                            context.getStyleHandler().setPosition(id_, pos, new ImageFrame[]{sheet.getSlide(sheetId)});
                        }
                        break;
                    case ACTION_ORDER_OBJECTS:
                        // Unlike most handlers, these ids are plain parent indexes with no
                        // negative case, matching sendOrder, which never negates them.
                        int left = (Integer)data.get(1);
                        int[] sorts = (int[])data.get(2);
                        ISolidObject[] dos = new ISolidObject[sorts.length];
                        for(int i = 0; i < dos.length; i++){
                            dos[i] = sheet.getSlide(left).getObject(sorts[i]);
                        }
                        PaneMediator pm = (PaneMediator) context.getShapeMediator();
                        pm.reorder(dos,false);
                        break;
                    case ACTION_INSERT_SHAPE:
                        sheetId = (Integer) data.get(1);
                        // Reuses the obj parameter for element 2. context was read from obj
                        // earlier and is not read again.
                        obj = data.get(2);
                        // Layout from sendInsertShape: 1 slide, 2 content, 3 shape type, 4 object
                        // type, 5 bounds, 6 bold flag, 7 to 10 start and end points, then
                        // type-specific fields from element 11.
                        int type = (Integer) data.get(3);
                        int otype = (Integer) data.get(4);
                        Rectangle2D.Float objb = (Rectangle2D.Float) data.get(5);
                        ISolidObject so = buildShape(sheet, obj, type, otype, objb, (Boolean) data.get(6));
                        IBaseShape bso = so.getShapeByPointer();
                        bso.setStartPoint((Float) data.get(7), (Float) data.get(8));
                        bso.setEndPoint((Float) data.get(9), (Float) data.get(10));
                        // Freeform lines carry points, point types and line type in elements 11 to
                        // 13, and arrow sizes and styles in 14 to 17.
                        if (ImageUtils.isFreeform(type)) {
                            float[] rott = (float[]) data.get(11);
                            int[] step = (int[]) data.get(12);
                            ((FreeformLineShape) bso).setPoints(rott);
                            ((FreeformLineShape) bso).setPointTypes(step);
                            ((FreeformLineShape) bso).setLineType((Integer) data.get(13));
                            bso.setBeginArrowSize((Integer) data.get(14));
                            bso.setBeginArrowStyle((Integer) data.get(15));
                            bso.setEndArrowSize((Integer) data.get(16));
                            bso.setEndArrowStyle((Integer) data.get(17));
                        } else if (ImageUtils.isConnector(type, false)) {
                            int beginCellStyle = (Integer) data.get(11);
                            if (beginCellStyle > -1) {
                                ISolidObject tdo = sheet.getSlide(sheetId).getObject(beginCellStyle);
                                ((ConnectorShape) bso).connectStart(null, tdo);
                                tdo.addConnector(so);
                            }
                            int toFlag = (Integer) data.get(12);
                            if (toFlag > -1) {
                                ISolidObject tdo = sheet.getSlide(sheetId).getObject(toFlag);
                                ((ConnectorShape) bso).connectEnd(null, tdo);
                                tdo.addConnector(so);
                            }
                            bso.setBeginArrowSize((Integer) data.get(13));
                            bso.setBeginArrowStyle((Integer) data.get(14));
                            bso.setEndArrowSize((Integer) data.get(15));
                            bso.setEndArrowStyle((Integer) data.get(16));
                        }
                        // The object is added to the slide only after its geometry and links are
                        // set, and a change event for it follows.
                        SlideRef te = sheet.getSlide(sheetId);
                        te.addObject(so);
                        sheet.fireStateChangeEvent(ChangeEventFactory.create(context.getShapePane(), so, false, 1));
                        context.repaint();
                        break;
                    case ACTION_RESIZE_OBJECTS:
                        // Element 2 holds the ids and element 3 the bounds, as parallel arrays.
                        // Each object is looked up by plain index on the given slide and gets the
                        // sender's bounds.
                        sheetId = (Integer) data.get(1);
                        sorts = (int[]) data.get(2);
                        Rectangle2D.Float[] boundsArray = (Rectangle2D.Float[])data.get(3);
                        dos = new ISolidObject[boundsArray.length];
                        for (int i = 0; i < boundsArray.length; i++) {
                            ISolidObject cdo = sheet.getSlide(sheetId).getObject(sorts[i]);
                            cdo.setBounds(boundsArray[i].x, boundsArray[i].y, boundsArray[i].width, boundsArray[i].height, context.getShapeMediator());
                            dos[i] = cdo;
                        }
                        // Runs after every object has its new bounds, so the connector update sees
                        // the final positions of the whole set.
                        ShapeUtils.updateConnectorPathsEx(dos, false);
                        sheet.fireStateChangeEvent(ChangeEventFactory.createForAll(context.getShapePane(), dos, false, 104));
                        context.repaint();
                        break;
                    case ACTION_INSERT_SHEET:
                        // With zero slides, the new slide uses layout frame 0 with target type 0.
                        // Otherwise it takes the frame of the active slide with type 2, and a
                        // master frame is swapped for its first layout.
                        int ci = sheet.getActiveIndex();
                        // Inserts right after the sender's active slide: element 1 = 2 gives
                        // position 3. Element 2 is not read.
                        sheetPosition = (Integer) data.get(1) + 1;
                        int tartype = 0, oriPos = sheetPosition;
                        SlideFrame slideFrame = null;
                        if (sheet.getSlideCount() != 0) {
                            tartype = 2;
                            te = sheet.getSlide(sheet.getActiveIndex());
                            slideFrame = te.getFrame();
                        } else {
                            slideFrame = sheet.getLayoutFrame(0);
                        }
                        imageFrame = new DocumentModel.Slide();
                        sheet.insertSlide(sheetPosition, imageFrame);
                        if(slideFrame.isMaster() && tartype != 0) {
                            slideFrame = slideFrame.getFirstLayout();
                        }
                        imageFrame.setFrame(slideFrame);
                        imageFrame.initialize(sheetPosition, tartype, true);
                        sheet.fireModelChanged(new SelectionEvent(sheet, 103));
                        // Keeps the same slide selected locally. With ci = 3 and insertion at 3,
                        // ci becomes 4; with ci = 1 it stays 1.
                        if (ci >= oriPos) {
                            ci++;
                        }
                        PresentationViewUtil.selectSlide(sheet, ci);//对拷贝工作表进行了设置
                        break;
                    case ACTION_ENSURE_DATA:
                        // Element 1 is the object id, negative for items outside the parent list,
                        // and element 2 is the slide index.
                        objectId = (Integer) data.get(1);
                        objectIndex = (Integer) data.get(2);
                        if (objectId < 0) {
                            objs = new ISolidObject[1];
                            objs[0] = (ISolidObject) sheet.getDocument().getItem(49, -objectId);
                        } else {
                            objs = new ISolidObject[1];
                            objs[0] = sheet.getSlide(objectIndex).getObject(objectId);
                        }
                        // Only text-capable objects that have no content yet get new content, so a
                        // repeated message for the same object does nothing.
                        if (objs[0].getDataByPointer() == null && SelectionUtil.canHoldText(objs[0])) {
                            // A grouped object first gets its own copy of the text attributes
                            // before content is attached.
                            if (objs[0].getGroup() != null) {
                                objs[0].setTextAttLib(AttrTable.copyTextAttr(objs[0].getShareAttLib(), objs[0].getTextAttRow(), objs[0].getTextAttLib(), true));
                            }
                            // Creates content of kind 14 and stores it on the object before
                            // filling it. It then refreshes the parent if there is one, attaches
                            // the content and resets the content size.
                            ContentSource content = new EmbeddedContent(objs[0].getCellObjectSheet(), 14);
                            objs[0].setDataByPointer(content);
                            content.setContent(AppLookup.createContent(content.getView(), 1));
                            if(objs[0].getParent()!=null){
                                objs[0].getParent().refresh(objs[0]);
                            }
                            CoordinateUtil.attachContent(objs[0], content);
                            objs[0].resetContentSize(sheet.getMediator());
                        }
                        break;
                    case ACTION_PASTE:
                        id = (Integer) data.get(1);
                        int cellNumber = (Integer) data.get(2);
                        int cellStyle = (Integer) data.get(3);
                        ClipItem ret = (ClipItem) data.get(4);
                        boolean mvRagon = (Boolean)data.get(5);
                        // The sender's slide is made active for the paste, and the previous active
                        // slide is reselected afterwards, so the local user's view returns to
                        // where it was.
                        int indx = sheet.getActiveIndex();
                        sheet.setActiveIndex(id);
                        PasteHandler pasteAction = PasteHandler.getInstance();
                        // The keep-range flag is copied from the sender for this paste only and
                        // set back to false right after it.
                        pasteAction.setKeepRange(mvRagon);
                        pasteAction.paste(context.getSystem(), cellNumber, -1, cellStyle, ret);
                        pasteAction.setKeepRange(false);
                        PresentationViewUtil.selectSlide(sheet, indx);
                        context.repaint();
                        break;
                    case ACTION_APPLY_CHART:
                        sheetPosition = (Integer) data.get(1);
                        ColumnInfo cs = (ColumnInfo) data.get(2);
                        // The ColumnInfo carries the selection mode set by sendApplyChart, so no
                        // separate mode element is sent.
                        context.getStyleHandler().applyColumns(cs, cs.getSelectionModel(), new ImageFrame[]{sheet.getSlide(sheetPosition)});
                        context.repaint();
                        break;
                    case ACTION_MOVE_SHEET:
                        sheetPosition = (Integer) data.get(1);
                        // Element 1 is the slide to activate, and elements 2 and 3 go to
                        // moveSlide. The old active index is restored afterwards with
                        // setActiveIndex, not selectSlide.
                        int sheetPosition2 = (Integer) data.get(2);
                        int sheetCopyPosition = (Integer) data.get(3);
                        int ci1 = sheet.getActiveIndex();
                        sheet.setActiveIndex(sheetPosition);//将表格切过来
                        PresentationViewUtil.moveSlide(context, sheetPosition2, sheetCopyPosition);//移动工作表后对其进行设置
                        sheet.setActiveIndex(ci1);//退回原来的表格操作
                        break;
                    case ACTION_ALIGN_LEFT:
                        // All six alignment and distribution handlers share the layout from their
                        // send methods: 1 slide, 2 flag, 3 ids. Negative ids are resolved through
                        // the document item table.
                        sheetPosition = (Integer) data.get(1);
                        int alignFlag = (Integer) data.get(2);
                        IShapeMediator mediator = context.getShapeMediator();
                        int[] ids = (int[]) data.get(3);
                        objs = new ISolidObject[ids.length];
                        for (int i = 0; i < objs.length; i++) {
                            if (ids[i] < 0) {
                                objs[i] = (ISolidObject) sheet.getDocument().getItem(49, -ids[i]);
                            } else {
                                objs[i] = sheet.getSlide(sheetPosition).getObject(ids[i]);
                            }
                        }
                        ShapeAligner.alignLeft(mediator, alignFlag, objs);
                        break;
                    case ACTION_ALIGN_RIGHT:
                        sheetPosition = (Integer) data.get(1);
                        alignFlag = (Integer) data.get(2);
                        mediator = context.getShapeMediator();
                        ids = (int[]) data.get(3);
                        objs = new ISolidObject[ids.length];
                        for (int i = 0; i < objs.length; i++) {
                            if (ids[i] < 0) {
                                objs[i] = (ISolidObject) sheet.getDocument().getItem(49, -ids[i]);
                            } else {
                                objs[i] = sheet.getSlide(sheetPosition).getObject(ids[i]);
                            }
                        }
                        ShapeAligner.alignRight(mediator, alignFlag, objs);
                        break;
                    case ACTION_ALIGN_TOP:
                        sheetPosition = (Integer) data.get(1);
                        alignFlag = (Integer) data.get(2);
                        mediator = context.getShapeMediator();
                        ids = (int[]) data.get(3);
                        objs = new ISolidObject[ids.length];
                        for (int i = 0; i < objs.length; i++) {
                            if (ids[i] < 0) {
                                objs[i] = (ISolidObject) sheet.getDocument().getItem(49, -ids[i]);
                            } else {
                                objs[i] = sheet.getSlide(sheetPosition).getObject(ids[i]);
                            }
                        }
                        // Top alignment receives the bounds of the whole resolved selection
                        // together with the flag.
                        ShapeAligner.alignTop(mediator, SelectionUtil.getBounds(SelectionUtil.toList(objs)), alignFlag);
                        break;
                    case ACTION_ALIGN_BOTTOM:
                        sheetPosition = (Integer) data.get(1);
                        alignFlag = (Integer) data.get(2);
                        mediator = context.getShapeMediator();
                        ids = (int[]) data.get(3);
                        objs = new ISolidObject[ids.length];
                        for (int i = 0; i < objs.length; i++) {
                            if (ids[i] < 0) {
                                objs[i] = (ISolidObject) sheet.getDocument().getItem(49, -ids[i]);
                            } else {
                                objs[i] = sheet.getSlide(sheetPosition).getObject(ids[i]);
                            }
                        }
                        DoorSession.alignBottom(mediator, alignFlag, objs);
                        break;
                    case ACTION_DISTRIBUTE_HORIZONTAL:
                        sheetPosition = (Integer) data.get(1);
                        alignFlag = (Integer) data.get(2);
                        mediator = context.getShapeMediator();
                        ids = (int[]) data.get(3);
                        objs = new ISolidObject[ids.length];
                        for (int i = 0; i < objs.length; i++) {
                            if (ids[i] < 0) {
                                objs[i] = (ISolidObject) sheet.getDocument().getItem(49, -ids[i]);
                            } else {
                                objs[i] = sheet.getSlide(sheetPosition).getObject(ids[i]);
                            }
                        }
                        DistributeOps.distribute(mediator, alignFlag, objs);
                        break;
                    // Distribution runs only when the mediator is a BaseShapeMediator; otherwise
                    // the objects do not move.
                    case ACTION_DISTRIBUTE_VERTICAL:
                        sheetPosition = (Integer) data.get(1);
                        mediator = context.getShapeMediator();
                        ids = (int[]) data.get(3);
                        objs = new ISolidObject[ids.length];
                        for (int i = 0; i < objs.length; i++) {
                            if (ids[i] < 0) {
                                objs[i] = (ISolidObject) sheet.getDocument().getItem(49, -ids[i]);
                            } else {
                                objs[i] = sheet.getSlide(sheetPosition).getObject(ids[i]);
                            }
                        }
                        if (mediator instanceof BaseShapeMediator) {
                            ShapeUtils.distributeVertical((BaseShapeMediator) mediator, objs, null, 0.0F);
                        }
                        break;
                    // Codes without a case here are dropped without a repaint.
                    default:
                        break;
                }
                return;
            case 1:
                // Presence message: args[0] is the code and args[1] the sender's user id.
                Object[] args = (Object[])actionData;
                int argsNum = (Integer) args[0];
                if (argsNum == ACTION_ADJUST_LAYOUT) {
                    // Any earlier entry for this sender is removed first, so one sender keeps at
                    // most one entry, even if it re-announces under a new user id.
                    int index = peerNames.indexOf(senderId);
                    if (index >= 0) {
                        peerNames.remove(index);
                        peerIds.remove(index);
                    }
                    int sheetIdx2 = (Integer) args[1];
                    // The sender is recorded only when no entry already holds that user id. For
                    // example, if two senders both announce id 5, only the first stays in the
                    // lists.
                    String name = findNameById(sheetIdx2);
                    if (name == null) {
                        peerNames.add(senderId);
                        peerIds.add(sheetIdx2);
                    }
                    // If the local user's id is not in the lists, this side announces itself back
                    // on type 1.
                    name = findNameById(sheet.getSession().getUserId());
                    if (name == null) {
                        CollabChannel.send(context.getDocument(), 1, new Object[]{ACTION_ADJUST_LAYOUT, sheet.getSession().getUserId()}, 0);
                    }
                }
                context.repaint();
                return;
            case 2:
                return;
            case 3:
                return;
            case 4:
                return;
            case 5:
                return;
            case 6:
                // When a peer starts its session, this side re-announces if the local user name is
                // among the recorded sender ids.
                String senderName = context.getSystem().getUserName();
                if (peerNames.contains(senderName)) {
                    CollabChannel.send(sheet.getCollabDocument(), 1, new Object[]{ACTION_ADJUST_LAYOUT, sheet.getSession().getUserId()}, 0);
                }
                return;
            case 7:
                // Removes the sender from both lists at the same position: remove(Object) on
                // peerNames and remove(int) on peerIds.
                int pos = peerNames.indexOf(senderId);
                if (pos >= 0) {
                    peerNames.remove(senderId);
                    peerIds.remove(pos);
                }
                context.repaint();
                return;
        }
    }

    public void onModeChanged(AppDocument doc, Object obj, boolean isStart, int start) {
        // On start, the listener registers for model events, sends type 6 with no data, forces
        // view type 0 and mode combo index 1, disables the combo, the tool panel and the toggle
        // tools, and then locks the flag tools. On end, it clears both peer lists and undoes the
        // listener, enabling and locking steps; the view type and combo index are left as they
        // are.
        OfficeContext context = (OfficeContext) obj;
        AppSystem system = context.getSystem();
        setActive(isStart);
        if (!isStart) {
            peerNames.clear();
            peerIds.clear();
            context.getSheet().removeModelListener(this);
            context.getToolbar().getModeCombo().setEnabled(true);
            context.getToolPanel().setEnabled(true);
            setLockFlags(system, false);
            for(int i = 0; i < toggleIds.length; i++){
                system.getToolStates().setEnabled(toggleIds[i], true);
            }
        } else {
            context.getSheet().addModelListener(this);
            CollabChannel.send(context.getSheet().getCollabDocument(), 6, null, 0);
            context.setViewType(0);
            context.getToolbar().getModeCombo().setSelectedIndex(1);
            context.getToolbar().getModeCombo().setEnabled(false);
            context.getToolPanel().setEnabled(false);
            for(int i = 0; i < toggleIds.length; i++){
                system.getToolStates().setEnabled(toggleIds[i], false);
            }
            setLockFlags(system, true);
        }
        context.repaint();
    }

    /**
     * Applies one state value to every id in flagIds: the lock value when isLock is true, a
     * different value otherwise.
     */
    private void setLockFlags(AppSystem sm, boolean isLock) {
        for (int i = 0; i < flagIds.length; i++) {
            sm.getToolStates().setState(flagIds[i], isLock ? 536870912 : -536870913);
        }
    }

    public void sendEnsureData(ISolidObject object) {
        // An object without a parent has no owner to read the context from, so nothing is sent.
        if(object.getParent() == null){
            return;
        }
        if(!isSyncAllowed(((OfficeContext) object.getParent().getOwner().getContext()))) {
            return;
        }
        // Message layout: the code, the object id (negated column number when the object is not
        // found in its parent), then the owner's active slide index.
        ChangeLog doc = object.getCellObjectSheet().getChangeLog();
        int id = object.getParent().indexOf(object);
        if (id == -1) {
            id = -object.getColumnNumber();
        }
        ArrayList set = new ArrayList();
        set.add(ACTION_ENSURE_DATA);
        set.add(id);
        set.add(object.getParent().getOwner().getActiveIndex());
        CollabChannel.send(doc, 0, set, 0);
    }

    public void sendContentUpdate(ISolidObject object) {
        // Exports the object's text only for content type 7. Content type 13 locks the flag tools
        // instead, and any other type, or no content at all, sends nothing.
        ChangeLog doc = object.getCellObjectSheet().getChangeLog();
        PresentationSlides sheet = (PresentationSlides) AwtContext.getSheet(doc);
        SolidContentInterface data = object.getDataByPointer();
        if(!isSyncAllowed(sheet.getContext())) {
            return;
        }
        if (data == null) {
            return;
        }
        if(data.getContentType() != 7){
            if(data.getContentType() == 13){
                setLockFlags(sheet.getSystem(), true);
            }
            return;
        }
        int id = object.getParent().indexOf(object);
        if (id == -1) {
            id = -object.getColumnNumber();
        }
        EmbeddedContent cuds = (EmbeddedContent) data;
        TextDocumentView docView = cuds.getView();
        ArrayList set = new ArrayList();
        set.add(ACTION_UPDATE_DATA);
        set.add(id);
        // Placeholders (type above 0) whose content kind is 14 send no clip, which the receiver
        // treats as repaint-only. All other objects export their full range from start to end.
        if(object.getPlaceHolderType() <= 0 || cuds.getKind() != 14) {
            set.add(ClipExporter.getInstance().export(docView, cuds.getStart(), cuds.getEnd(), 0, sheet, sheet.getMediator(), 2, true));
        }
        //工作表位置
        set.add(sheet.getActiveIndex());
        sheet.getContext().repaint();
        CollabChannel.send(doc, 0, set, 0);
    }

    public void sendSelectOption(OfficeContext context, int sheetId, SelectionModel open) {
        if(!isSyncAllowed(context)) {
            return;
        }
        // The slide index is the sheet's active index. sheetId goes in as element 2, and the
        // receiver reads it as a preset index.
        int ci = context.getSheet().getActiveIndex();
        ArrayList set = new ArrayList();
        set.add(ACTION_SELECT_OPTION);
        set.add(ci);
        set.add(sheetId);
        set.add(open);
        CollabChannel.send(context.getDocument(), 0, set, 0);
    }

    public void sendOpenFile(OfficeContext context, File pic,
                             int id, SelectionModel model) {
        if(!isSyncAllowed(context)) {
            return;
        }
        int ci = context.getSheet().getActiveIndex();
        ArrayList set = new ArrayList();
        set.add(ACTION_OPEN_FILE);
        set.add(ci);
        // A picture file is sent as its absolute path, which the receiver opens directly. Without
        // a file, the resource id is sent instead.
        if (pic != null) {
            set.add(pic.getAbsolutePath());
        } else {
            set.add(id);
        }
        set.add(model);
        CollabChannel.send(context.getDocument(), 0, set, 0);
    }

    public void sendApplyOption(OfficeContext context, Palette palette, SelectionModel open) {
        if(!isSyncAllowed(context)) {
            return;
        }
        int ci = context.getSheet().getActiveIndex();
        ArrayList set = new ArrayList();
        set.add(ACTION_APPLY_OPTION);
        set.add(ci);
        set.add(palette);
        set.add(open);
        CollabChannel.send(context.getDocument(), 0, set, 0);
    }

    public void sendPosition(OfficeContext context, int sheetId, int x, ChartView chart) {
        if(!isSyncAllowed(context)) {
            return;
        }
        int ci = context.getSheet().getActiveIndex();
        ArrayList set = new ArrayList();
        set.add(ACTION_SET_POSITION);
        set.add(ci);
        // Either the chart alone or sheetId and x follow the slide index. The receiver tells them
        // apart by the type of element 2.
        if(chart != null){
            set.add(chart);
        } else {
            set.add(sheetId);
            set.add(x);
        }
        CollabChannel.send(context.getDocument(), 0, set, 0);
    }

    public void sendApplyChart(OfficeContext context,
                               ColumnInfo cs, SelectionModel open) {
        if(!isSyncAllowed(context)) {
            return;
        }
        int ci = context.getSheet().getActiveIndex();
        ArrayList set = new ArrayList();
        set.add(ACTION_APPLY_CHART);
        set.add(ci);
        // Stores the mode inside cs before sending, which also changes the caller's object.
        cs.setSelectionModel(open);
        set.add(cs);
        CollabChannel.send(context.getDocument(), 0, set, 0);
    }

    public void sendAck(ISolidObject object) {
        // Sends only the action code, with no object data. The object is used only to find the
        // change log.
        ArrayList set = new ArrayList();
        set.add(ACTION_SYNC_OBJECT);
        CollabChannel.send(object.getCellObjectSheet().getChangeLog(), 0, set, 0);
    }

    public void sendApplyStyle(ISolidObject[] objects, Object value, int operation){
        // The context comes from the first object's owner, so objects must be non-empty and all of
        // them placed in parents.
        if(!isSyncAllowed(((OfficeContext) objects[0].getParent().getOwner().getContext()))) {
            return;
        }
        ArrayList set = new ArrayList();
        set.add(ACTION_APPLY_STYLE);
        // Encodes each object as its parent index, or as its negated column number when indexOf
        // returns -1.
        int[] indexs = new int[objects.length];
        for (int i=0;i<objects.length;i++) {
            indexs[i] = objects[i].getParent().indexOf(objects[i]);
            if (indexs[i] == -1) {
                indexs[i] = -objects[i].getColumnNumber();
            }
        }
        set.add(indexs);
        set.add(value);
        set.add(operation);
        set.add(objects[0].getParent().getOwner().getActiveIndex());
        CollabChannel.send(objects[0].getCellObjectSheet().getChangeLog(), 0, set, 0);
    }

    public void sendApplyFormatBatch(ISolidObject[] objects, int mask, boolean value) {
        if (!isSyncAllowed(((OfficeContext) objects[0].getParent().getOwner().getContext()))) {
            return;
        }
        ArrayList set = new ArrayList();
        set.add(ACTION_APPLY_FORMAT_BATCH);
        int[] indexs = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            indexs[i] = objects[i].getParent().indexOf(objects[i]);
            if (indexs[i] == -1) {
                indexs[i] = -objects[i].getColumnNumber();
            }
        }
        set.add(indexs);
        set.add(mask);
        set.add(value);
        set.add(objects[0].getParent().getOwner().getActiveIndex());
        CollabChannel.send(objects[0].getCellObjectSheet().getChangeLog(), 0, set, 0);
    }

    public void sendTextFormat(PresentationSlides sheet, FormatResult result) {
        if(!isSyncAllowed(sheet.getContext())) {
            return;
        }
        ArrayList set = new ArrayList();
        // Sends the result together with the attribute values behind its style index, because the
        // receiver builds its own index from those values.
        set.add(ACTION_UPDATE_STYLE);
        set.add(result);
        set.add(sheet.getActiveIndex());
        set.add(sheet.getAttrStore().getAttributes(268435479, result.getStyleIndex()));
        CollabChannel.send(sheet.getCollabDocument(), 0, set, 0);
    }

    public void sendInsertSheet(PresentationSlides sheet, int index){
        if(!isSyncAllowed(sheet.getContext())) {
            return;
        }
        ArrayList set = new ArrayList();
        // The receiver inserts after element 1. The index in element 2 is sent but not read by the
        // ACTION_INSERT_SHEET handler.
        set.add(ACTION_INSERT_SHEET);
        set.add(sheet.getActiveIndex());
        set.add(index);
        CollabChannel.send(sheet.getCollabDocument(), 0, set, 0);
    }

    public void sendOrder(ISolidObject[] objects, OfficeContext context){
        if(!isSyncAllowed(context)) {
            return;
        }
        PresentationSlides sheet = context.getSheet();
        ArrayList set = new ArrayList();
        set.add(ACTION_ORDER_OBJECTS);
        set.add(sheet.getActiveIndex());
        int[] ordered = new int[objects.length];
        for (int i = 0; i < ordered.length; i++) {
            // Plain parent indexes only; the receiver looks them up the same way on the given
            // slide.
            ordered[i] = objects[i].getParent().indexOf(objects[i]);
        }
        set.add(ordered);
        CollabChannel.send(sheet.getCollabDocument(), 0, set, 0);
    }

    public void sendInsertShape(PresentationSlides sheet, ISolidObject object) {
        if(!isSyncAllowed(sheet.getContext())) {
            return;
        }
        ArrayList set = new ArrayList();
        set.add(ACTION_INSERT_SHAPE);
        set.add(sheet.getActiveIndex());
        // The element order from here on must match the ACTION_INSERT_SHAPE handler index for
        // index, so adding a field means changing both places.
        set.add(object.getDataByPointer());
        set.add(object.getShapeType());
        set.add(object.getObjectType());
        set.add(new Rectangle2D.Float(object.getX(), object.getY(), object.getWidth(), object.getHeight()));
        // Sends true when the text bold attribute equals 1; buildShape turns it back into bold
        // text.
        set.add(AttrTable.getBold(object.getShareAttLib(), object.getTextAttRow(), object.getTextAttLib()) == 1);
        IBaseShape shape = object.getShapeByPointer();
        set.add(shape.getStartX());
        set.add(shape.getStartY());
        set.add(shape.getEndX());
        set.add(shape.getEndY());
        if (ImageUtils.isFreeform(object.getShapeType())) {
            set.add(((FreeformLineShape) shape).getPoints());
            set.add(((FreeformLineShape) shape).getPointTypes());
            set.add(((FreeformLineShape) shape).getLineType());
            set.add(shape.getBeginArrowSize());
            set.add(shape.getBeginArrowStyle());
            set.add(shape.getEndArrowSize());
            set.add(shape.getEndArrowStyle());
        } else if (ImageUtils.isConnector(object.getShapeType(), false)) {
            ConnectorShape cssc = (ConnectorShape) shape;
            ISolidObject start = cssc.getStartAim();
            // A connector end without a target is sent as -1, and the receiver skips that side.
            set.add((start != null) ? start.getParent().indexOf(start) : -1);
            ISolidObject end = cssc.getEndAim();
            set.add((end != null) ? end.getParent().indexOf(end) : -1);
            set.add(shape.getBeginArrowSize());
            set.add(shape.getBeginArrowStyle());
            set.add(shape.getEndArrowSize());
            set.add(shape.getEndArrowStyle());
        }
        CollabChannel.send(sheet.getCollabDocument(), 0, set, 0);
    }

    public void sendResize(PresentationSlides sheet, ISolidObject[] objects){
        if(!isSyncAllowed(sheet.getContext())) {
            return;
        }
        ArrayList set = new ArrayList();
        set.add(ACTION_RESIZE_OBJECTS);
        set.add(sheet.getActiveIndex());
        int[] indexs = new int[objects.length];
        // Indexes and bounds are parallel arrays of the same length, read together by the
        // ACTION_RESIZE_OBJECTS handler.
        Rectangle2D.Float[] frameBounds = new Rectangle2D.Float[objects.length];
        for (int i = 0; i < frameBounds.length; i++) {
            indexs[i] = objects[i].getParent().indexOf(objects[i]);
            frameBounds[i] = new Rectangle2D.Float(objects[i].getX(), objects[i].getY(), objects[i].getWidth(), objects[i].getHeight());
        }
        set.add(indexs);
        set.add(frameBounds);
        CollabChannel.send(sheet.getCollabDocument(), 0, set, 0);
    }

    public void sendPaste(OfficeContext context, int cellNumber, int cellStyle, ClipItem ret){
        if(!isSyncAllowed(context)) {
            return;
        }
        // Pastes made while the view is editing text are not sent.
        if(context.getShapeMediator().getView().isEditing()) {
            return;
        }
        PresentationSlides sheet = context.getSheet();
        ArrayList set = new ArrayList();
        set.add(ACTION_PASTE);
        set.add(sheet.getActiveIndex());
        set.add(cellNumber);
        set.add(cellStyle);
        set.add(ret);
        // The keep-range flag of the shared paste handler is captured at send time and replayed by
        // the receiver.
        boolean mvRagon = PasteHandler.getInstance().isKeepRange();
        set.add(mvRagon);
        CollabChannel.send(sheet.getCollabDocument(), 0, set, 0);
    }

    public void sendMoveSheet(OfficeContext context, int sheetId, int cellNumber) {
        if (!isSyncAllowed(context)) {
            return;
        }
        PresentationSlides sheet = context.getSheet();
        ArrayList set = new ArrayList();
        set.add(ACTION_MOVE_SHEET);
        set.add(sheet.getActiveIndex());
        set.add(sheetId);
        set.add(cellNumber);
        CollabChannel.send(sheet.getCollabDocument(), 0, set, 0);
    }

    public void sendAlignRight(OfficeContext context, int alignFlag) {
        if (!isSyncAllowed(context)) {
            return;
        }
        PresentationSlides sheet = context.getSheet();
        ArrayList set = new ArrayList();
        set.add(ACTION_ALIGN_RIGHT);
        set.add(sheet.getActiveIndex());
        set.add(alignFlag);
        // Works on the mediator's current selection, not on a passed-in array. Each id is the
        // parent index, or the negated column number when the object is not found in its parent.
        ISolidObject[] objs = context.getShapeMediator().getSelectedObjects();
        int[] indexs = new int[objs.length];
        for (int i = 0; i < indexs.length; i++) {
            indexs[i] = objs[i].getParent().indexOf(objs[i]);
            if (indexs[i] == -1) {
                indexs[i] = -objs[i].getColumnNumber();
            }
        }
        set.add(indexs);
        CollabChannel.send(sheet.getCollabDocument(), 0, set, 0);
    }

    public void sendAlignLeft(OfficeContext context, int alignFlag) {
        if (!isSyncAllowed(context)) {
            return;
        }
        PresentationSlides sheet = context.getSheet();
        ArrayList set = new ArrayList();
        set.add(ACTION_ALIGN_LEFT);
        set.add(sheet.getActiveIndex());
        set.add(alignFlag);
        ISolidObject[] objs = context.getShapeMediator().getSelectedObjects();
        int[] indexs = new int[objs.length];
        for (int i = 0; i < indexs.length; i++) {
            indexs[i] = objs[i].getParent().indexOf(objs[i]);
            if (indexs[i] == -1) {
                indexs[i] = -objs[i].getColumnNumber();
            }
        }
        set.add(indexs);
        CollabChannel.send(sheet.getCollabDocument(), 0, set, 0);
    }

    public void sendAlignTop(OfficeContext context, int alignFlag) {
        if (!isSyncAllowed(context)) {
            return;
        }
        PresentationSlides sheet = context.getSheet();
        ArrayList set = new ArrayList();
        set.add(ACTION_ALIGN_TOP);
        set.add(sheet.getActiveIndex());
        set.add(alignFlag);
        ISolidObject[] objs = context.getShapeMediator().getSelectedObjects();
        int[] indexs = new int[objs.length];
        for (int i = 0; i < indexs.length; i++) {
            indexs[i] = objs[i].getParent().indexOf(objs[i]);
            if (indexs[i] == -1) {
                indexs[i] = -objs[i].getColumnNumber();
            }
        }
        set.add(indexs);
        CollabChannel.send(sheet.getCollabDocument(), 0, set, 0);
    }

    public void sendAlignBottom(OfficeContext context, int alignFlag) {
        if (!isSyncAllowed(context)) {
            return;
        }
        PresentationSlides sheet = context.getSheet();
        ArrayList set = new ArrayList();
        set.add(ACTION_ALIGN_BOTTOM);
        set.add(sheet.getActiveIndex());
        set.add(alignFlag);
        ISolidObject[] objs = context.getShapeMediator().getSelectedObjects();
        int[] indexs = new int[objs.length];
        for (int i = 0; i < indexs.length; i++) {
            indexs[i] = objs[i].getParent().indexOf(objs[i]);
            if (indexs[i] == -1) {
                indexs[i] = -objs[i].getColumnNumber();
            }
        }
        set.add(indexs);
        CollabChannel.send(sheet.getCollabDocument(), 0, set, 0);
    }

    public void sendDistributeHorizontal(OfficeContext context, int arg_) {
        if (!isSyncAllowed(context)) {
            return;
        }
        PresentationSlides sheet = context.getSheet();
        ArrayList set = new ArrayList();
        set.add(ACTION_DISTRIBUTE_HORIZONTAL);
        set.add(sheet.getActiveIndex());
        set.add(arg_);
        ISolidObject[] objs = context.getShapeMediator().getSelectedObjects();
        int[] indexs = new int[objs.length];
        for (int i = 0; i < indexs.length; i++) {
            indexs[i] = objs[i].getParent().indexOf(objs[i]);
            if (indexs[i] == -1) {
                indexs[i] = -objs[i].getColumnNumber();
            }
        }
        set.add(indexs);
        CollabChannel.send(sheet.getCollabDocument(), 0, set, 0);
    }

    public void sendDistributeVertical(OfficeContext context, int arg) {
        if (!isSyncAllowed(context)) {
            return;
        }
        PresentationSlides sheet = context.getSheet();
        ArrayList set = new ArrayList();
        set.add(ACTION_DISTRIBUTE_VERTICAL);
        set.add(sheet.getActiveIndex());
        set.add(arg);
        ISolidObject[] objs = context.getShapeMediator().getSelectedObjects();
        int[] indexs = new int[objs.length];
        for (int i = 0; i < indexs.length; i++) {
            indexs[i] = objs[i].getParent().indexOf(objs[i]);
            if (indexs[i] == -1) {
                indexs[i] = -objs[i].getColumnNumber();
            }
        }
        set.add(indexs);
        CollabChannel.send(sheet.getCollabDocument(), 0, set, 0);
    }

    public void sendGroup(OfficeContext context, int arg) {
        if (!isSyncAllowed(context)) {
            return;
        }
        PresentationSlides sheet = context.getSheet();
        ArrayList set = new ArrayList();
        // Uses the same layout as the alignment messages: slide index, argument, then ids.
        set.add(ACTION_GROUP);
        set.add(sheet.getActiveIndex());
        set.add(arg);
        ISolidObject[] objs = context.getShapeMediator().getSelectedObjects();
        int[] indexs = new int[objs.length];
        for (int i = 0; i < indexs.length; i++) {
            indexs[i] = objs[i].getParent().indexOf(objs[i]);
            if (indexs[i] == -1) {
                indexs[i] = -objs[i].getColumnNumber();
            }
        }
        set.add(indexs);
        CollabChannel.send(sheet.getCollabDocument(), 0, set, 0);
    }

    private boolean isSyncAllowed(OfficeContext context) {
        // Document mode 8 blocks every send method that calls this check; any other mode allows
        // sending.
        if (context.getDocument().getProperties().getMode() == 8) {
            return false;
        }
        return true;
    }

    /**
     * Searches peerIds in order for the first equal user id and returns the sender id at that
     * position, or null when none matches. Integer values are unboxed for the comparison.
     */
    public String findNameById(int id) {
        String name = null;
        int index = -1;
        for (int i = 0; i < peerIds.size(); i++) {
            if ((Integer) peerIds.get(i) == id) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            name = (String) peerNames.get(index);
        }
        return name;
    }

    /**
     * Builds a new shape from the sender's data without adding it to any slide. Embedded text
     * content gets a fresh formula-backed document of kind 14; any other object becomes a plain
     * ShapeObject whose fill and stroke visibility follow the base shape.
     */
    private ISolidObject buildShape(PresentationSlides doc, Object obj, int type, int otype, Rectangle2D.Float objb, boolean value) {
        ChangeLog cc = doc.getDocument();
        PaneMediator sc = doc.getMediator();
        ShapeView vg = sc.getView();
        ISolidObject so;
        if (obj instanceof EmbeddedContent) {
            CalcContext ctx = AppLookup.getFactory().create(cc, 14).getCalcContext();
            SharedFormula sf = (SharedFormula) TypeCodes.createFormula(14, ctx);
            EmbeddedContent cuds = new EmbeddedContent(sf, null, cc.getProperties().getDefaults(), cc,
                    14);
            so = new ShapeObject(cc, cuds, type, null, sc);
            so.setTextSize(null);
            SlideObjectUpdater.initShape(so, vg, true);
            ClipboardSupport.register(doc, ctx, sf);
            AttrStore attStore = doc.getAttrStore();
            // For an object with id -1 and object type 7, the fill and line attributes are reset
            // from the attribute store.
            if (so.getObjectID() == -1 && otype == 7) {
                so.setFillAttLib(AttrReader.resetAttr(attStore, so.getFillAttRow(), so.getFillAttLib(), false));
                so.setLineOtherLib(AttrReader.resetAttr(attStore, so.getFillAttRow(), so.getLineOtherLib(), false));

            }
            // The sender's bold flag is applied again to the text attributes.
            if (value) {
                so.setTextAttLib(AttrTable.setBold(attStore, so.getTextAttRow(), so.getTextAttLib(), 1));
            }
        } else {
            so = new ShapeObject(cc, otype, type, null, sc);
            // Object type 27 always gets its fill and stroke hidden, and types 8 and 17 skip the
            // attribute adjustment entirely.
            boolean ts = (otype == 27);
            if (otype != 8 && otype != 17) {
                IBaseShape cso = so.getShapeByPointer();
                AttrStore as = so.getShareAttLib();
                int attrRow = so.getFillAttRow();
                int attrCol = so.getFillAttLib();
                int attrFill = -233;
                // The fill visibility is rewritten when attribute -233 is missing or the base
                // shape has no fill. The stroke follows the same rule using the line attributes.
                if (!as.hasAttribute(attrRow, attrCol, attrFill) || !cso.hasFill()) {
                    so.setFillAttLib(so.getFillInfo().withVisible(as, attrRow, attrCol, ts ? false : cso.hasFill()));
                }
                attrCol = so.getLineOtherLib();
                if (!as.hasAttribute(attrRow, attrCol, attrFill) || !cso.hasStroke()) {
                    so.setLineOtherLib(so.getLineInfo().withVisible(as, attrRow, attrCol, ts ? false : cso.hasStroke()));
                }
            }
        }
        // Bounds are set last, after content and attributes, on both branches.
        so.setBounds(objb.x, objb.y, objb.width, objb.height);

        return so;
    }

    private void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }
}
