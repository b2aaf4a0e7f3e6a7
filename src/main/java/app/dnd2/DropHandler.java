/*
 * Serves as both drop target and drag source for a SlideEditorPanel. Shape transfers go to a
 * ShapeTransferHandler delegate that is created on first use. Several drag callbacks also go to it
 * while DragDropHub reports a drag started by createTransferable. For other data, handleDrop
 * accepts the drop and lets extractData pick the first usable flavor, recording it in dropKind and
 * dropData. It then branches on dropKind: clip-item resources become links, files become images,
 * media or opened documents, and text becomes a new embedded text object. Insertions are gathered
 * through addItem into the edit recorder's current edit, which beginDragEdit starts and
 * commitDragEdit names.
 */
package app.dnd2;

import app.ui.MenuDataFactory;
import app.base.text.model.CalcContext;
import app.dnd.CursorFactory;
import app.dnd.HitTester;
import app.dnd.ShapeTransferHandler;
import shape.ops.CoordinateUtil;
import app.dnd.ops.InsertShapeEdit;
import app.edit.EditSupport;
import app.formula.shared.SharedFormula;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.media.MediaInserter;
import app.slide.action.ActionTable;
import app.slide.action.EditRecorder;
import app.slide.action.ResultDialog;
import app.collab.DocumentModel;
import app.present.collab.slide.SlideRef;
import app.slide.link.CellLinkInserter;
import app.slide.util.EditTargetUtil;
import app.slide.util.ShapePlacer;
import app.slide.util.ShapeTransferUtil;
import app.dragdrop.EmbeddedContent;
import app.table.selection.TypeCodes;
import emo.commonkit.image.ImageLoader;
import emo.doors.ChangeLog;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import app.system.AppSystem;
import app.system.DragDropHub;
import app.system.DragDropHandler;
import app.system.DropHandlerBase;
import app.system.ErrorLog;
import app.system.MessageDialog;
import app.system.Resource;
import emo.system.link.ClipItem;
import emo.system.link.drop.DragOptions;

import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.ShapeView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.InputStream;
import java.util.AbstractList;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

public final class DropHandler extends DropHandlerBase {
	/**
	 * Payload read by extractData for the current drop. Its runtime type follows dropKind: a
	 * Resource, a file list, a String or an InputStream.
	 */
	Object dropData;

	ISolidObject solidObject;

	/* 当前拖放的区域点 */
	Point dropPoint;

	/*
	 * 拖拽数据类型：-1 时为未识别的数据；1 时为Resource数据（ClipItem）拖拽；
	 * 2 时为文件列表拖拽（单个或多个文件）；3 时为字符串拖拽；
	 * 4 时为ASCII InputStream数据流拖拽；5 时为Unicode InputStream数据流拖拽
	 */
	int dropKind = -1;

	/* 重绘标识 */
	boolean skipRepaint;

	/**
	 * Panel this handler serves. dispose sets it to null, so no other method may run after
	 * dispose.
	 */
	SlideEditorPanel view;

	/* 数据传递对象 */
	private DragDropHub transferHandler;

	/**
	 * Created lazily by getDelegate; it handles shape transfers and drags that began in this
	 * panel.
	 */
	private DropHandlerBase delegate;

	/**
	 * False until setDragEnabled(true); createTransferable and isDragEnabled both require it.
	 */
	private boolean dragEnabled;

	/**
	 * Written only by insertDroppedData; handleDrop uses a local of the same name instead.
	 */
	private double scale = 1.0;

	private Point startPoint;

	/* 拖拽经过时进入编辑状态的对象 */
	private ISolidObject hoverObject;

	/**
	 * Reused by every hitTest call; it is created once with no hit object and index -1.
	 */
	private CursorFactory hitResult;

	/**
	 * The hub is tied to both the panel and this handler, and dispose releases it.
	 */
	public DropHandler(SlideEditorPanel view) {
		transferHandler = new DragDropHub(view, this);
		this.view = view;
	}

	@Override
	public void dragEnter(DropTargetDragEvent dtde) {
		// Shape transfers are passed on before the slide check, so in dragEnter they reach the
		// delegate even when no slide is current.
		if (ShapeTransferUtil.isShapeTransfer(dtde.getTransferable())) {
			getDelegate().dragEnter(dtde);
			return;
		}

		// Without a current slide there is nothing to drop onto, so the drag is refused.
		SlideRef slide = ((DocumentModel) view.getMediator().getModel()).getCurrentSlide();
		if (slide == null) {
			dtde.rejectDrag();
			return;
		}

		super.dragEnter(dtde);
	}

	@Override
	public void dragOver(DropTargetDragEvent dtde) {
		SlideRef slide = ((DocumentModel) view.getMediator().getModel()).getCurrentSlide();
		if (slide == null) {
			dtde.rejectDrag();
			return;
		}

		if (ShapeTransferUtil.isShapeTransfer(dtde.getTransferable())) {
			getDelegate().dragOver(dtde);
			return;
		}

		// Hovering a drag from a TextDocumentView over embedded content puts that object into edit
		// mode so the drop can land inside it. Leaving it ends editing only once the editor no
		// longer holds that object's data.
		if (DragDropHub.getSourceComponent() instanceof TextDocumentView) {
			// find the embedded content object under the cursor
			ISolidObject obj = hitTest(dtde.getLocation());
			// The obj != hoverObject test keeps select and beginEdit from repeating on every
			// dragOver event over the same object.
			if (obj != null && obj != hoverObject) {
				hoverObject = obj;
				view.getMediator().select(obj, true);
				view.beginEdit(obj);
			} else if (hoverObject != null && hoverObject != obj
					&& EditTargetUtil.getEditingData((DocumentModel) view.getMediator()
							.getModel()) != hoverObject.getDataByPointer()) {
				// Reached when no embedded object is under the cursor. The hover object is
				// deselected and forgotten, so a later hover over it opens it again.
				view.stopEdit();
				hoverObject.setSelected(view, false);
				hoverObject = null;
			}
		}

		super.dragOver(dtde);
	}

	/**
	 * Drag callbacks go to the delegate only while DragDropHub reports a drag started by
	 * createTransferable.
	 */
	@Override
	public void dragExit(DropTargetEvent dte) {
		// True only after createTransferable has set DragDropHub's dragging flag, meaning the drag
		// came from this panel.
		if (isActive()) {
			getDelegate().dragExit(dte);
			return;
		}

		super.dragExit(dte);
	}

	/**
	 * Walks the flavors in the order given and stops at the first usable one, setting dropKind to
	 * match. It returns null with dropKind -1 when no flavor matches. A failure while reading is
	 * logged, and whatever was read so far is returned.
	 */
	private Object extractData(Transferable t, DataFlavor flavors[]) {
		Object returnObject = null;
		dropKind = -1;
		try {
			for (int i = 0; i < flavors.length; i++) {
				DataFlavor current = flavors[i];

				// DataFlavor.equals does not compare human-presentable names, so the name is
				// checked too. This tells the resource flavor apart from other flavors that share
				// its MIME type.
				if (current.equals(DragDropHub.RESOURCE_FLAVOR)
						&& DragDropHub.RESOURCE_FLAVOR
								.getParameter("humanPresentableName")
								.equals(
										current
												.getParameter("humanPresentableName"))) {
					returnObject = t.getTransferData(DragDropHub.RESOURCE_FLAVOR);
					dropKind = 1;
					break;
				}
				if (current.equals(DataFlavor.javaFileListFlavor)) {
					returnObject = t
							.getTransferData(DataFlavor.javaFileListFlavor);
					dropKind = 2;
					break;
				}
				if (current.equals(DataFlavor.stringFlavor)) {
					returnObject = t.getTransferData(DataFlavor.stringFlavor);
					dropKind = 3;
					break;
				}
				// A text/plain flavor with a charset ends the scan even when its data is neither a
				// stream nor a String. One without a charset lets the next flavor be tried. A
				// stream in a charset other than ascii, unicode or utf-16le is returned with
				// dropKind left at -1.
				if (current.isMimeTypeEqual("text/plain")) {
					String charSet = current.getParameter("charset");
					if (charSet != null) {
						if ((t.getTransferData(current) instanceof InputStream)) {
							if (!charSet.equals("ascii")) { // other charsets
								returnObject = t.getTransferData(current);
								if ((charSet.equals("unicode"))
										|| charSet.equals("utf-16le")) {
									dropKind = 5;
								}
							} else { // ascii
								returnObject = t.getTransferData(current);
								dropKind = 4;
							}
						} else if ((t.getTransferData(current) instanceof String)) {
							returnObject = t.getTransferData(current);
							dropKind = 3;
						}
						break;
					}
				}
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
		return returnObject;
	}

	/*
	 * 拖拽输入文本到编辑器
	 */
	private CellCommand insertText(SlideEditorPanel view, String formula, float x,
			float y) {
		// Empty or null text creates nothing and returns null, so callers must check before adding
		// the result to an edit.
		if ((formula == null) || (formula.equals("")))
			return null;

		ChangeLog system = ((DocumentModel) view.getMediator().getModel()).getChangeLog();
		TextDocumentView docView = AppLookup.getInstance().getView(system, 14);
		CalcContext call = docView.getCalcContext();
		SharedFormula formualModel = (SharedFormula) TypeCodes.create(14, call);

		EmbeddedContent dbData = new EmbeddedContent(formualModel, null, system
				.getOwner().getContentId(), system, 14);

		ISolidObject object = view.getMediator().getSolidObject(dbData);
		CompoundEdit cmpedit = ResultDialog.createEdit(docView);
		docView.setEdit(cmpedit);

		cmpedit.addEdit(view.getMediator().addObject(object));

		double dx, dy;
		// x and y arrive already in model units, because handleDrop passes its converted
		// modelPoint. The other text branches instead divide screen offsets by the scale
		// themselves.
		dx = (double) x;
		dy = (double) y;
		object.setBounds((float) dx, (float) dy, 250f, 100f);
		ShapePlacer.place(object, view, false);
		view.getMediator().select(object, true);
		view.beginEdit(object);

		// The dropped text goes in at the start offset of the new formula model, after the object
		// has been opened for editing.
		call.insertString(formualModel.getStart(call), formula, null);
		EditSupport.refresh(object, view, 2);

		cmpedit.end();
		view.getMediator().synchronizeState(object);
		
		return cmpedit;
	}

	/*
	 * 处理拖放操作
	 */
	@Override
	public boolean handleDrop(DropTargetDropEvent dtde) {
		SlideRef slide = ((DocumentModel) view.getMediator().getModel()).getCurrentSlide();
		if (slide == null) {
			dtde.rejectDrop();
			return false;
		}

		// When the base class has an external handler, the whole drop is left to it; this handler
		// only restores focus afterwards.
		if (getExternalHandler() != null) {
			boolean result = super.handleDrop(dtde);
			refocusEditor();
			return result;
		}
		boolean result = false;
		Transferable t = dtde.getTransferable();

		// process the shape drag and drop
		boolean shapeDnd = ShapeTransferUtil.isShapeTransfer(t);
		// Shape drops are handed to the delegate first, but the slide content's owner is still
		// activated below before its result is returned.
		if (shapeDnd)
			result = getDelegate().handleDrop(dtde);

		DocumentModel m = (DocumentModel) view.getMediator().getModel();
		ShapeView dmView = null;
		AppSystem sys = m.getSysKit().getAppSystem();
		// dmView is kept only when the shape mediator's view is a different view than this panel.
		// It is repainted once the drop completes.
		if (sys.getShapeMediator().getView() != view) {
			dmView = sys.getShapeMediator().getView();
		}

		SlideRef sr = m.getCurrentSlide();
		if (sr != null && sr.getContent() != null) {
			ChangeLog sy = sr.getContent().getChangeLog();
			if (sy != null && sy.getOwner() != null) {
				sys.getViewManager().activate(sy.getOwner(), sy);
			}
		}

		if (shapeDnd)
			return result;

		// remember where the drop happened
		if (dtde != null) {
			startPoint = dtde.getLocation();

			// The drop is accepted with the user's action before its data is read. dropKind and
			// dropData are then refreshed for this drop.
			dtde.acceptDrop(dtde.getDropAction());
			dropData = extractData(dtde.getTransferable(), dtde
					.getCurrentDataFlavors());
			dropPoint = dtde.getLocation();
		}

		double scale = view.getViewScale();
		double whScale = scale / view.getWHScale();
		Point2D viewPoint = view.getViewLocation();
		Point2D modelPoint = CoordinateUtil.toModelPoint(dropPoint, scale, whScale,
				viewPoint);

		try {

			view.getMediator().deSelectAll();
			// Clip items without a data binder are ignored. Links are placed at the raw screen
			// point, not at modelPoint.
			if (dropKind == 1) {
				Resource snap = (Resource) dropData;

				ClipItem item = snap.getClipItem();
				if (item.getDataBinder() != null) {
					int x = dtde.getLocation().x;
					int y = dtde.getLocation().y;
					// 0x0002 is the AWT move action. The moving flag is raised only around the
					// insertLink call.
					if (dtde.getDropAction() == 0x0002) // move
					{
						DragOptions.setMoving(true);
					}
					CellLinkInserter.getInstance().insertLink(item, (DocumentModel) view
							.getMediator().getModel(), new Point2D.Float(x, y));
					DragOptions.setMoving(false);
				}
			} else if (dropKind == 2) {
				/*
				 * 拖放文件
				 */
				Vector v = new Vector();
				AbstractList list = (AbstractList) dropData;
				Object temp = null;

				if (list != null) {
					boolean intData = list.get(0) instanceof int[];
				}
				if (temp != null && temp instanceof String[]) {
					ChangeLog system = ((DocumentModel) view.getMediator()
							.getModel()).getChangeLog();
					TextDocumentView docView = AppLookup.getInstance().getView(system, 14);
					CalcContext call = docView.getCalcContext();

					SharedFormula formula = (SharedFormula) TypeCodes.create(14, call);
					EmbeddedContent dbData = new EmbeddedContent(formula, null,
							system.getOwner().getContentId(), system, 14);
					ISolidObject object = view.getMediator().getSolidObject(
							dbData);

					IShapeMediator med = view.getMediator();
					CompoundEdit command = new InsertShapeEdit(med, med
							.getSelectedObjects(), new ISolidObject[] { object },
							true);

					command.addEdit(med.addObject(object));
					command.end();
					
					int x = dtde.getLocation().x;
					int y = dtde.getLocation().y;
					float dx, dy;
					dx = (float) ((x - viewPoint.getX()) / scale);
					dy = (float) ((y - viewPoint.getY()) / scale);
					object.setBounds(dx, dy, 250f, 100f);
					ShapePlacer.place(object, view, false);
					view.getMediator().select(object, true);
					view.beginEdit(object);

					call.setFlag(0, true);
					docView
							.insertPair(
									((String[]) temp)[0],
									((String[]) temp)[1]);
					call.setFlag(0, false);
					docView.updateLayout();

					docView.setSelectionStart(formula.getStart(call));
					docView.setSelectionEnd(formula.getEnd(call));
					EditSupport.refresh(object, view, 2);
					view.getMediator().synchronizeState(object);
					
					med.fireUndoableEditUpdate(command, "插入符号");
					docView.finishEdit();
					return true;
				}
				int x = dtde.getLocation().x;
				int y = dtde.getLocation().y;

				// Predefined cursor 3 is the wait cursor. Every exit after this point resets the
				// default cursor.
				view.setCursor(Cursor.getPredefinedCursor(3));
				int end = list.size();

				// 列表为空或首项为文件时显示进度
				boolean isLog = !(end > 0 && !(list.get(0) instanceof File));
				if (isLog) {
					sys.refreshPanel(true);
					sys.primaryPanel.showProgress(0, 100, Color.blue, Color.lightGray,
							"", false, "正在拖放");
				}
				boolean tip = false;

				// The list is walked from last to first. Progress is (end - i) * 100 / end; with
				// four files, index 3 gives 25 and index 0 gives 100. Progress advances only for
				// images and media.
				for (int i = list.size() - 1; i >= 0; i--) {
					temp = list.get(i);
					if (temp instanceof File) {
						File f = (File) temp;
						String file = f.getAbsolutePath();
						// Entries that are not regular files, such as folders, are skipped. tip
						// limits the warning to one per drop.
						if (f == null || !f.isFile()) {
							if (!tip) {
								MessageDialog.showMessage("w10418");
								tip = true;
							}
							continue;
						}
						// 图片文件
						if (ImageLoader.getInstance().getImageInfo(file) != null) {
							PaneMediator paneMediator = (PaneMediator) view
									.getMediator();
							CellCommand subCommand = paneMediator.insertImage(
									file, x, y);
							if (subCommand != null) {
								// Each insertion joins the recorder's current edit, so a
								// multi-file drop adds them to that one edit.
								addItem(subCommand);
								view.getMediator().synchronizeState(
										view.getMediator().getSelectedObjects());
							}
							sys.primaryPanel.setProgress((end
									- i) * 100 / end);
						}
						else {
							// Only detected types 1, 2 and 3 go to insertMedia; any other file is
							// queued in v to be opened as a document.
							byte type = MediaInserter.detectMediaType(file);
							boolean validMedia = (type == 1)
									|| (type == 2)
									|| (type == 3);

							if (validMedia) {
								// Without the multimedia plugin the drop stops here and returns
								// false. Items inserted earlier in this loop remain.
								if (sys.checkMultimediaPlugin() == false) {
									if (isLog)
										sys.refreshPanel(false);
									view.setCursor(Cursor.getDefaultCursor());
									return false;
								}

								CellCommand subCommand = ((PaneMediator) view
										.getMediator()).insertMedia(
										file, x, y);
								if (subCommand != null) {
									addItem(subCommand);
									view.getMediator().synchronizeState(
											view.getMediator().getSelectedObjects());
								}
								sys.primaryPanel.setProgress((end
										- i) * 100 / end);
							} else {
								v.add(f);
							}
						}
					}
				}
				if(isLog)
				{
					sys.refreshPanel(false);
				}
				
				// The logging flag is on only while queued files open; finally turns it off even
				// if open throws.
				AppSystem.setLogging(true);
				try {
					// v was filled while walking the list backwards, so walking v backwards
					// restores list order. For a list [a, b, c], v is [c, b, a] and the files open
					// as a, b, c.
					for (int i = v.size() - 1; i >= 0; i--) {
						File f = (File) v.get(i);
						String file = f.getAbsolutePath();
						sys.fileHandler.open(file, 1, 1, "");
					}
				}
				finally {
					AppSystem.setLogging(false);
				}

				view.setCursor(Cursor.getDefaultCursor());
				view.requestFocus();
			} else if (dropKind == 3) /* 拖拽的字符串数据 */
			{
				// A dropped string becomes a new embedded object of type 14, recorded by an
				// InsertShapeEdit together with the selection as it was before.
				String formula = (String) dropData;
				ChangeLog system = ((DocumentModel) view.getMediator()
						.getModel()).getChangeLog();
				TextDocumentView docView = AppLookup.getInstance().getView(system, 14);
				CalcContext call = docView.getCalcContext();
				SharedFormula formualModel = (SharedFormula) TypeCodes.create(14,
						call);
				EmbeddedContent dbData = new EmbeddedContent(formualModel, null,
						system.getOwner().getContentId(), system, 14);
				ISolidObject object = view.getMediator()
						.getSolidObject(dbData);
				
				IShapeMediator med = view.getMediator();
				CompoundEdit command = new InsertShapeEdit(med, med
						.getSelectedObjects(), new ISolidObject[] { object },
						true);
				command.addEdit(med.addObject(object));
				docView.setEdit(command);
				
				int x = dtde.getLocation().x;
				int y = dtde.getLocation().y;
				float dx, dy;
				// Screen offset from the view origin, divided by scale. For example, x = 300, a
				// view x of 100 and scale 2 give dx = 100.
				dx = (float) ((x - viewPoint.getX()) / scale);
				dy = (float) ((y - viewPoint.getY()) / scale);
				object.setBounds(dx, dy, 250f, 100f);
				ShapePlacer.place(object, view, false);
				view.getMediator().select(object, true);
				view.beginEdit(object);

				call
						.insertString(formualModel.getStart(call), formula,
								null);
				docView.updateLayout();
				docView.setSelectionStart(
						formualModel.getStart(call));
				docView.setSelectionEnd(
						formualModel.getEnd(call));
				EditSupport.refresh(object, view, 2);
				view.getMediator().synchronizeState(object);
				
				docView.finishEdit();
			}
			else if ((dropKind == 4 || dropKind == 5)
					&& dropData instanceof InputStream) {
				// Ascii streams are read one byte per character until a zero byte or end of
				// stream. For example, bytes 0x48 0x69 0x00 give "Hi".
				InputStream is = (InputStream) dropData;
				boolean flag = true;
				boolean firstFlag = true;

				StringBuffer s = new StringBuffer();
				String formula = null;
				if (dropKind == 4) {
					do {
						int next = is.read();
						if (next == 0 || next == -1)
							flag = false;
						else
							s.append((char) next);
					} while (flag);
					formula = new String(s);
				} else if (dropKind == 5) {
					// Two bytes are combined low byte first: 0x41 then 0x00 gives 0x0041. A value
					// of 0xFFFE (the mark FE FF that starts "unicode" text, which is big-endian)
					// is skipped and clears firstFlag; the bytes after it are combined high byte
					// first: 0x00 then 0x41 gives 0x0041.
					int low = 0x00ff;
					do {
						int next = is.read();
						int high = is.read();
						if (next != -1)
							next = firstFlag ? (next & low) | ((high & low) << 8) : ((next & low) << 8) | (high & low);
						if (next == 0xfffe) // Unicode
						{
							firstFlag = false;
							continue;
						}
						// A zero unit or end of stream ends the text. A leading end of stream
						// therefore yields an empty string, which insertText skips.
						if (next == 0 || next == -1)
							flag = false;
						else
							s.append((char) next);
					} while (flag);
					formula = new String(s);
				}

				// Both stream kinds go through insertText at modelPoint. A null result means
				// nothing was inserted, so addItem is skipped.
				CellCommand cmd = insertText(view, formula,
						(float) modelPoint.getX(), (float) modelPoint.getY());
				if (cmd != null)
					addItem(cmd);
			}
		} catch (Exception e) {
			ErrorLog.log(e);
			sys.refreshPanel(false);
			view.setCursor(Cursor.getDefaultCursor());
			return false;
		}
		// skipRepaint suppresses the repaint and refocus for a single drop and is cleared here.
		if (!skipRepaint) {
			if (dmView != null)
				dmView.repaint(null, false);
			refocusEditor();
		} else {
			skipRepaint = false;
		}
		// Every non-shape drop that gets this far reports true, including data with dropKind -1
		// that nothing handled.
		result = true;

		return result;
	}

	/**
	 * Acts only when the owner's edit state mode is 2. Operations 0, 1 and 3 become 2, and 6
	 * becomes 5. Focus then goes to the editor if the view is editing, otherwise to the view
	 * itself. The selection state is synchronized in every case.
	 */
	private void refocusEditor() {
		DocumentModel model = (DocumentModel) view.getMediator().getModel();
		if (model.getChangeLog().getOwner().getEditState().mode == 2) {
			OfficeContext ac = (OfficeContext) model.getChangeLog().getOwner().getEditState().getHandler();
			int op = ac.getOperation();
			IShapeMediator m = ac.getMediator();
			if (op == 1
					|| op == 3
					|| op == 0) {
				ac.setOperation(2);
				if (m.getView().isEditing())
					m.getView().getEditor().requestFocus();
				else
					((Component) (m.getView())).requestFocus();
			} else if (op == 6) {
				ac.setOperation(5);
				if (m.getView().isEditing())
					m.getView().getEditor().requestFocus();
				else
					((Component) (m.getView())).requestFocus();
			} else if (m.getView() != null)
				if (m.getView().isEditing())
					m.getView().getEditor().requestFocus();
				else
					((Component) (m.getView())).requestFocus();
		}
		view.getMediator().synchronizeState(view.getMediator().getSelectedObjects());
	}

	/**
	 * Uses the view scale for both scale arguments. A hit group is resolved to its leaf object.
	 * Only objects whose data is EmbeddedContent are returned; anything else gives null.
	 */
	private ISolidObject hitTest(Point location) {
		IShapeMediator shapeMediator = view.getMediator();
		hitResult = (hitResult == null) ? CursorFactory.create(null,
				-1, null) : hitResult;
		hitResult = HitTester.hitTest(shapeMediator,
				view.getViewScale(), view.getViewScale(),
				view.getViewLocation(), false, false, false, hitResult, location);
		ISolidObject hitObj = hitResult.getHitObject();

		if (hitObj != null) { // process group object
			if (hitObj.isGroup())
				hitObj = hitResult.getLeafObject();

			if ((hitObj != null)
					&& (hitObj.getDataByPointer() instanceof EmbeddedContent)) {
				return hitObj;
			}
		}

		return null;
	}

	@Override
	public boolean importTransfer(Transferable t) {
		// Imports go through only during a drag that began in this panel; otherwise nothing is
		// imported.
		if (isActive()) {
			return getDelegate().importTransfer(t);
		}

		return false;
	}

	@Override
	public boolean canDropAt(Point p, Transferable t) {
		if (ShapeTransferUtil.isShapeTransfer(t)) {
			return getDelegate().canDropAt(p, t);
		}
		// Non-shape data may be dropped anywhere unless DragDropHub blocks drops.
		if (DragDropHub.isDropBlocked())
			return false;
		return true;
	}

	@Override
	public Transferable createTransferable(DragGestureEvent dragGestureevent) {
		ISolidObject sel[] = view.getMediator().getSelectedObjects();
		// A drag starts only with a non-empty selection and drag enabled. Setting the hub's
		// dragging flag routes later callbacks such as dragExit, importTransfer and getDragAction
		// to the delegate. Returning null means no drag begins.
		if (!(sel == null || sel.length <= 0 || dragEnabled == false))
		{
			DragDropHub.setDragging(true);
			return getDelegate().createTransferable(dragGestureevent);
		}
		return null;
	}

	@Override
	public boolean isDropAccepted(DropTargetDropEvent event) {
		if (isActive()) {
			return getDelegate().isDropAccepted(event);
		}

		return true;
	}

	// Resource data is always accepted; anything else depends on the drop location.
	@Override
	public boolean canAcceptDrop(DropTargetDropEvent event) {
		try {
			Transferable t = event.getTransferable();
			if (t.isDataFlavorSupported(DragDropHub.RESOURCE_FLAVOR)
					&& t.getTransferData(DragDropHub.RESOURCE_FLAVOR) instanceof Resource) {
				return true;
			}
		} catch (Exception e) {
			// A failure while reading the resource data rejects the drop rather than falling back
			// to canDropAt.
			return false;
		}
		return canDropAt(event.getLocation(), event.getTransferable());
	}

	@Override
	public DataFlavor[] getFlavors() {
		return null;
	}

	@Override
	public Object getTransferValue(Transferable t, DataFlavor flavor) {
		return null;
	}

	@Override
	public boolean isAutoscrollEnabled() {
		// Autoscroll is off, so autoscroll does nothing and the insets and bounds are null.
		return false;
	}

	@Override
	public Insets getAutoscrollInsets() {
		return null;
	}

	@Override
	public void autoscroll(Point p) {
	}

	@Override
	public Rectangle getAutoscrollBounds() {
		return null;
	}

	@Override
	public boolean isDragEnabled() {
		// Both this handler's flag and the delegate's own setting must be on.
		if ((dragEnabled) && (getDelegate().isDragEnabled()))
			return true;

		return false;
	}

	@Override
	public int getDragAction() {
		if (isActive()) {
			return getDelegate().getDragAction();
		}

		return 5;
	}

	/**
	 * @return the delegate
	 */
	public DropHandlerBase getDelegate() {
		if (delegate == null) {
			delegate = new ShapeTransferHandler(view, this);
		}
		return delegate;
	}

	private boolean isActive() {
		return DragDropHub.isDragging();
	}

	/**
	 * Turns drag handling on or off.
	 * 
	 * @param b
	 *            - if true, enables drag handling
	 */
	public void setDragEnabled(boolean b) {
		dragEnabled = b;
	}

	@Override
	public void beginDragEdit() {
		DocumentModel model = (DocumentModel) view.getMediator().getModel();
		EditRecorder actionTable = model.getSysKit().getEditRecorder();
		// Starts a fresh ActionTable as the current edit, so later addItem calls collect into it
		// instead of creating a CompoundEdit.
		actionTable.setCurrentEdit(new ActionTable((MenuDataFactory) model, (ISolidObject) null));
	}

	@Override
	public void endDrag() {
	}

	@Override
	public void commitDragEdit(int mode) {
		DocumentModel model = (DocumentModel) view.getMediator().getModel();
		EditRecorder actionTable = model.getSysKit().getEditRecorder();
		// The move and copy modes get their own names; any other mode, including link, gets the
		// link name.
		if (mode == TransferHandler.MOVE)
			actionTable.setEditName("拖放");
		else if (mode == TransferHandler.COPY)
			actionTable.setEditName("复制");
		else
			actionTable.setEditName("链接");
		model.getSysKit().getAppSystem().refreshState();
	}

	private void addItem(CellCommand subCommand) {
		EditRecorder actionTable = ((DocumentModel) view.getMediator().getModel())
				.getSysKit().getEditRecorder();
		// Creates a CompoundEdit only when none is current, so consecutive calls add to the same
		// edit.
		if (actionTable.getCurrentEdit() == null) {
			actionTable.setCurrentEdit(new CompoundEdit());
		}
		actionTable.getCurrentEdit().addEdit(subCommand);
	}

	@Override
	public JComponent getComponent() {
		return view;
	}

	/**
	 * True only when the source component is a TextDocumentView whose document differs from this
	 * panel's.
	 */
	public boolean isFromOtherDocument(DragDropHandler source, DragDropHandler target) {
		if (source.getComponent() instanceof TextDocumentView) {
			if (((TextDocumentView) source.getComponent())
					.getCalcContext().getDocument() != ((DocumentModel) view
					.getMediator().getModel()).getDocument()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void dispose() {
		// The hub is released at most once; the null check makes a second dispose skip it.
		if (transferHandler != null) {
			transferHandler.release();
			transferHandler = null;
		}
		view = null;
		delegate = null;
		hoverObject = null;
		hitResult = null;
	}

	@Override
	public boolean insertDroppedData(int kind, Object data, DropTargetDropEvent dtde) {
		// Follows the same steps as the string branch of handleDrop, and also stores the current
		// view scale in the scale field. Other kinds insert nothing and return false.
		if (kind == TEXT_KIND) /* 拖拽的字符串数据 */
		{
			String formula = (String) (data);
			ChangeLog system = ((DocumentModel) view.getMediator()
					.getModel()).getChangeLog();
			TextDocumentView docView = AppLookup.getInstance().getView(system, 14);
			CalcContext call = docView.getCalcContext();
			SharedFormula formualModel = (SharedFormula) TypeCodes.create(14, call);
			EmbeddedContent dbData = new EmbeddedContent(formualModel, null,
					system.getOwner().getContentId(), system, 14);
			ISolidObject object = view.getMediator().getSolidObject(
					dbData);
			
			IShapeMediator med = view.getMediator();
			CompoundEdit command = new InsertShapeEdit(med, med
					.getSelectedObjects(), new ISolidObject[] { object },
					true);
			command.addEdit(med.addObject(object));
			docView.setEdit(command);
			
			int x = dtde.getLocation().x;
			int y = dtde.getLocation().y;
			Point2D viewPoint = view.getViewLocation();
			scale = view.getViewScale();
			float dx, dy;
			dx = (float) ((x - viewPoint.getX()) / scale);
			dy = (float) ((y - viewPoint.getY()) / scale);
			object.setBounds(dx, dy, 250f, 100f);
			ShapePlacer.place(object, view, false);
			view.getMediator().select(object, true);
			view.beginEdit(object);

			call
					.insertString(
							formualModel.getStart(call), formula,
							null);
			docView.updateLayout();
			docView
					.setSelectionStart(
							formualModel.getStart(call));
			docView
					.setSelectionEnd(
							formualModel.getEnd(call));
			EditSupport.refresh(object, view, 2);
			view.getMediator().synchronizeState(object);
			docView.finishEdit();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public ShapeView getShapeView() {
		return view;
	}

	@Override
	public void dragDropEnd(DragSourceDropEvent dsde) {
		// The base class handles the end first; the delegate receives it as well only while the
		// drag flag is set.
		super.dragDropEnd(dsde);
		if (isActive())
			getDelegate().dragDropEnd(dsde);
	}

	@Override
	public Object handleMessage(int what, Object arg1, Object arg2) {
		// Returns null when no drag from this panel is running.
		if (isActive()) {
			return getDelegate().handleMessage(what, arg1, arg2);
		}

		return null;
	}

	@Override
	public void dragMouseMoved(DragSourceDragEvent dsde) {
		if (isActive()) {
			getDelegate().dragMouseMoved(dsde);
		}
	}
}
