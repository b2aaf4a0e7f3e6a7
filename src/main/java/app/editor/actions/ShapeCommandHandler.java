/*
 * Routes toolbar and menu command ids to methods that insert media, tables and objects, open
 * dialogs, move between pages, and edit the hyperlinks and click or move actions of selected
 * shapes. Nearly every method reads the shared `system` field, which childFor refreshes from
 * `context` before dispatch, and casts its action router state to OfficeContext and its shape
 * mediator to PaneMediator or BaseShapeMediator. Changes to a shape's hyperlink or actions are
 * recorded by building an undoable edit from the old and new pointers and firing it through the
 * shape mediator. Link targets containing ".eio-" are split into a file path, an entry key, a
 * document name and a page number; then either an open window with that name is focused, or the
 * matching entry is opened at that page. Dialog results are applied by handleDialogResult, keyed
 * by dialog id and flags.
 */
package app.editor.actions;

import app.core.command.handler.CommandHandler;
import app.base.doors.DoorEntry;
import app.doc.text.format.TextFormatter;
import app.editor.toolstate.TextDocumentView;
import app.editor.dialog.InsertObjectDialog;
import app.editor.dialog.action.ActionSettingsDialog;
import app.editor.element.ElementHelper;
import app.shape.group.ShapeElement;
import app.dnd2.OfficeContext;
import app.dnd2.PaneMediator;
import app.editor.table.TableInserter;
import app.undo.ActionUndoableEdit;
import app.editor.undo.HyperlinkUndoableEdit;
import app.view.window.ChildWindow;
import app.ui.DocWindow;
import app.editor.window.ObjectSelection;
import app.wp.dialog.font.FontDialog;
import app.table.dialog.InsertTableDialog;
import app.wp.dialog.list.ListDialog;
import app.wp.dialog.tablesize.TableSizeDialog;
import app.wp.edit.link.LinkResolver;
import app.wp.kit.content.ContentKit;
import app.sheet.util.DialogUtil;
import app.office.data.TableData;
import app.office.hyperlink.HyperLink;
import app.office.hyperlink.HyperLinkDialog;
import app.office.hyperlink.HyperLinkHelper;
import app.media.MediaInserter;
import app.model.GridSize;
import app.model.action.ObjectAction;
import app.base.doors.DoorFile;
import app.shape.locate.ShapeLocator;
import app.layout.ViewLocator;
import app.dialog.SoundRecorderDialog;
import app.dialog.document.DocumentDialog;
import office.dialogs.formula.FormulaDialog;
import app.dialog.property.ObjectPropertiesDialog;
import app.ui.MenuButton;
import app.ui.ThemeManager;
import app.dnd.BaseShapeView;
import app.dnd.ChangeEventFactory;
import app.shape.GroupEditable;
import shape.ops.BaseShapeMediator;
import app.tool.bar.state.ToolbarSync;

import emo.commonkit.font.FontUtils;
import emo.commonkit.image.ImageUtils;
import emo.doors.AppDocument;
import emo.doors.DocumentUnits;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.ShapeView;
import app.system.AppSystem;
import app.system.MessageDialog;
import emo.system.action.ShapeMenuHandler;

import java.util.List;
import java.util.Vector;

/**
 * Handles the ids listed in handleEvent and handleQuery itself and passes query ids it does not
 * know, and event 125, to ShapeMenuHandler.
 */
public class ShapeCommandHandler extends ShapeMenuHandler implements CommandHandler {

	/** The system the handler works for: the context the handler chain hands over (as DoorFile keeps it). */
	public AppSystem system;

	@Override
	protected emo.ebeans.data.HandlerNode childFor(int eventId) {
		// A null context keeps the previous system, so a handler that has been used once still has
		// a system for later commands.
		if (context != null)
			system = context;
		return super.childFor(eventId);
	}


	@Override
	public void setViewMode(int mode) {
		// The router state is assumed to be an OfficeContext; the cast throws if it is any other
		// type.
		OfficeContext editor = (OfficeContext) system.getActionRouterState();
		editor.getNavigation().setViewMode(mode);
	}

	public void insertImageFromFile() {
		// Inserts a picture chosen through picker mode 3. A null path ends the command without a
		// message, and on osType 1 a path that MediaInserter rejects shows an error and is not
		// inserted.
		if (!system.checkMultimediaPlugin())
			return;
		String filePath =
			ImageUtils.insertMedia
			( system, 3 );
		if ( filePath == null )
			return;
		if ( ThemeManager.osType == 1 )
		{
			if ( !MediaInserter.isSupportedMedia
			( filePath ) )
			{
				MessageDialog.showErrorCode
				( "w10406" );
				return;
			}
		}
		// The path reaches the pane mediator with false as the second argument;
		// insertImageFromFileBrowser follows the same steps but passes true.
		PaneMediator paneMediator =
			(PaneMediator) system
			.getShapeMediator();
		paneMediator.insertMedia( filePath, false );
	}

	public void insertImageFromNet() {
		// Same checks as insertImageFromFile, but the path comes from picker mode 4 and is
		// inserted with false.
		if (!system.checkMultimediaPlugin())
			return;
		String pathNet =
			ImageUtils.insertMedia
			( system, 4 );
		if ( pathNet == null )
			return;
		if ( ThemeManager.osType == 1 )
		{
			if ( !MediaInserter.
					isSupportedMedia
					( pathNet ) )
			{
				MessageDialog
						.showErrorCode
						( "w10406" );
				return;
			}
		}
		PaneMediator paneMediator =
			(PaneMediator) system
			.getShapeMediator();
		paneMediator.insertMedia( pathNet, false );
	}

	public void insertImageFromFileBrowser()
	{
		// Same checks as insertImageFromFile, but the path comes from picker mode 1 and is the
		// only picker path inserted with true.
		if ( !system
				.checkMultimediaPlugin() )
			return;
		String filePath =
			ImageUtils.insertMedia
			( system,
					1 );
		if ( filePath == null )
			return;
		if ( ThemeManager.osType == 1 )
		{
			if ( !MediaInserter.isSupportedMedia
			( filePath ) )
			{
				MessageDialog.showErrorCode
				( "w10406" );
				return;
			}
		}
		PaneMediator paneMediator =
			(PaneMediator) system
			.getShapeMediator();
		paneMediator.insertMedia( filePath, true );
	}

	public void insertFileObject() {
		// Records a take in a SoundRecorderDialog and hands the recorded file path to the pane
		// mediator with true.
		if (!system.checkMultimediaPlugin())
			return;
		SoundRecorderDialog dlg = new SoundRecorderDialog(system.getHostFrame(), true);
		// Media is inserted only when a take was recorded and the dialog closed with OK.
		if (!dlg.cancelPending && dlg.recording) {
			String path = dlg.getFilePath();
			PaneMediator paneMatiator = (PaneMediator) system.getShapeMediator();
			paneMatiator.insertMedia( path, true );
		}
	}
	public void openObjectDialog() {
		// Opens the insert-object dialog on the pane mediator, only when the multimedia plugin
		// check passes.
		if (!system.checkMultimediaPlugin()) {
			return;
		}

		new InsertObjectDialog( system.getHostFrame(), true, (PaneMediator) system.getShapeMediator(), null );
	}

	public void editObjectHyperlinkOrAction() {
		// Only the first selected object is used, and findSelectedLeaf resolves it to the edited
		// or selected child when that object is a group.
		ISolidObject[] o = system.getShapeMediator().getSelectedObjects();
		if (o != null) {// 对象被选中
			ISolidObject selected = findSelectedLeaf(o[0]);
			if (selected != null) {
				// While the shape view is in text editing, the hyperlink is edited in the text
				// editor's view; otherwise the object's action or hyperlink dialog runs.
				if (system.getShapeMediator().getView().isEditing()) {
					TextDocumentView view = (TextDocumentView) system.getShapeMediator().getView().getEditor();
					if (view == null) {
						return;
					}
					view.getController().editHyperlink(view, null);
				} else {
					applyObjectAction(selected);
				}
			}
		} else {
			// With nothing selected, a hyperlink is edited in the current text view only when the
			// app type is 1.
			OfficeContext editor = (OfficeContext) system.getActionRouterState();
			if (editor.getAppType() == 1) {
				TextDocumentView view = ViewLocator.getCurrentView(system);
				if (view != null)
				view
						.getController().editHyperlink(view, null);
			}
		}
	}

	private boolean isCompatibleAction(ObjectAction clickOne, ObjectAction moveOne) {
		// Returns true only when the move action is an animation and the click action is either
		// also an animation, or is type 1, not looping, not stopped and has a macro other than 4.
		// Example: a move animation with a type 1 click, loop false, stopped false, macro 2 gives
		// true; the same click with macro 4 gives false.
		boolean rv = false;

		if (moveOne.isAnimation()) {

			if (clickOne.isAnimation()) {
				rv = true;
			} else if (
					clickOne.getActionType() == 1
							&& !clickOne.isLoop()
							&& !clickOne.isStopped()
							&& clickOne.getMacro() != 4) {
				rv = true;
			}
		}

		return rv;
	}

	// 选择动作时打开动作及动画设置对话框
	private void applyObjectAction(ISolidObject selected) {
		// Takes one of three paths: the full action settings dialog when click and move actions
		// both exist and are not compatible; the hyperlink dialog that updates the click action
		// when both exist and are compatible; and a plain hyperlink dialog when neither exists.
		ObjectAction clickTmp = selected.getActionClickByPointer();
		ObjectAction moveTmp = selected.getActionMoveByPointer();
		int oldClickPointer = -1;
		int oldMovePointer = -1;
		// The old pointers are captured only when both actions exist and stay -1 otherwise. They
		// are used for undo and are written back after a compatible hyperlink update.
		if (clickTmp != null && moveTmp != null) {
			oldClickPointer = selected.getActionClickPointer();
			oldMovePointer = selected.getActionMovePointer();
		}
		// Both inner branches require both actions, so an object that has exactly one of the two
		// actions is left unchanged.
		if (clickTmp != null || moveTmp != null) {// Action不为空，进入动作Action设置对话框
			if (clickTmp != null && moveTmp != null && !isCompatibleAction(clickTmp, moveTmp)) {
				int oldHyperlink = -1;
				int oldActionClickOne = -1, oldActionMoveOne = -1;
				// The dialog gets the presentation's slide names, so the shape mediator must be a
				// PaneMediator here.
				ActionSettingsDialog d1 = new ActionSettingsDialog(system.getHostFrame(),
						true, selected,
						((PaneMediator)system.getShapeMediator()).getPresentation().getSlideNames());
				if (!d1.isConfirmed()) {// 点击取消
					return;
				}
				// Each pointer is read right after its action is set, so the undo edit receives
				// the new pointers; the object's hyperlink pointer is then taken from the new
				// click action.
				ObjectAction actionClick =d1.getClickAction();
				selected.setActionClickByPointer(actionClick);
				oldActionClickOne = selected.getActionClickPointer();
				ObjectAction actionMove = d1.getMoveAction();
				selected.setActionMoveByPointer(actionMove);
				oldActionMoveOne = selected.getActionMovePointer();
				selected.setHyperLinkPointer(actionClick.getHyperLinkPointer());
				ActionUndoableEdit actionEdit =
					new ActionUndoableEdit( selected, oldClickPointer, oldMovePointer,
					oldActionClickOne, oldActionMoveOne );
				system.getShapeMediator().fireUndoableEditUpdate( actionEdit, "动作设置" );
			} else if (clickTmp != null && moveTmp != null && isCompatibleAction(clickTmp, moveTmp)) {
				// While HyperLinkHelper is both active and locked, no hyperlink dialog is opened.
				if (HyperLinkHelper.isActive() && HyperLinkHelper.isLocked()) {
					return;
				}
				int oldHyperlink = -1;
				HyperLink hl = null;
				// The dialog starts from the object's own hyperlink when it has one; otherwise it
				// starts from a copy of the click action's hyperlink, and that action's pointer
				// becomes the old value for undo.
				if (selected.getHyperLinkByPointer() == null) {
					hl = new HyperLink(clickTmp.getHyperLink());
					oldHyperlink = clickTmp.getHyperLinkPointer();
				} else if (selected.getHyperLinkByPointer() != null) {
					hl = (HyperLink) selected.getHyperLinkByPointer();
					oldHyperlink = selected.getHyperLinkPointer();
				}
				HyperLinkDialog hyperLinkOpt2 = new HyperLinkDialog(system.getHostFrame(), true, 2, hl, selected.getCellObjectSheet(), "<<在文档中选定的内容>>", false);
				if (hyperLinkOpt2.isCanceled()) {
					return;
				} else if (hyperLinkOpt2.isRemoved()) {
					// Removing the link also resets the click action to type 0 with no hyperlink
					// and an empty target, then records the change for undo.
					selected.setHyperLinkByPointer(null);
					clickTmp.setActionType(0);
					clickTmp.setHyperLink(null);
					clickTmp.setTarget("");
					HyperlinkUndoableEdit x = new HyperlinkUndoableEdit(selected, oldHyperlink, -1);
					system.getShapeMediator().fireUndoableEditUpdate(x, "删除超链接");
					return;
				}
				HyperLink newHyperLink = null;
				newHyperLink = hyperLinkOpt2.getHyperLink();

				selected.setHyperLinkByPointer(newHyperLink);
				// The new pointer is read after setting, because setHyperLinkByPointer is what
				// assigns it.
				int newHyperlink = selected.getHyperLinkPointer();
				// If the dialog returns no hyperlink, the object's link is still set to null, but
				// no undo edit is fired and the click action keeps its settings.
				if (newHyperLink != null) {
					HyperlinkUndoableEdit x = new HyperlinkUndoableEdit(selected, oldHyperlink, newHyperlink);
					system.getShapeMediator().fireUndoableEditUpdate(x, "插入超链接");
					// Chooses the click action's link kind. For scope 1 with format 2, link type 4
					// becomes kind 5; any other link type is copied as is, and the slide index is
					// copied too when the location is 0. A link whose address equals the recently
					// viewed slide text becomes kind 4, and any other link becomes kind 11.
					// Example: scope 1, format 2, link type 3, location 0 gives kind 3 plus the
					// link's slide index.
					if (
							newHyperLink.getScope() == 1
									&& newHyperLink.getFormat() == 2
					) {
						int tpys = newHyperLink.getLinkType();
						if (tpys == 4) {
							clickTmp.setLinkKind(5);
						} else {
							clickTmp.setLinkKind(tpys);
							if (newHyperLink.getLocation() == 0) {
								clickTmp.setSlideIndex(newHyperLink.getSlideIndex());
							}
						}
					} else if (newHyperLink.getAddress().equals("最近观看的幻灯片")) {
						clickTmp.setLinkKind(4);
					} else {
						clickTmp.setLinkKind(11);
					}
					// The click action becomes type 1 with the link's address and pointer. The
					// object's click and move pointers are then set back to the values captured at
					// the start of the method.
					clickTmp.setActionType(1);
					clickTmp.setTarget(newHyperLink.getAddress());
					clickTmp.setHyperLinkPointer(newHyperlink);
					selected.setActionClickPointer(oldClickPointer);
					selected.setActionMovePointer(oldMovePointer);
				}
			}
		} else {// Action为空，进入超链接设置对话框
			if (HyperLinkHelper.isActive() && HyperLinkHelper.isLocked()) {
				return;
			}
			// The old pointer is -1 when the object has no hyperlink, so undoing a newly added
			// link leaves no link.
			HyperLink hl = (HyperLink) selected.getHyperLinkByPointer();
			int oldHyperlink;
			if (hl != null) {
				oldHyperlink = selected.getHyperLinkPointer();
			} else {
				oldHyperlink = -1;
			}
			HyperLinkDialog hyperLinkOpt2 = new HyperLinkDialog(system.getHostFrame(), true, 2, hl, selected.getCellObjectSheet(), "<<在文档中选定的内容>>", false);
			if (hyperLinkOpt2.isCanceled()) {// 取消
				return;
			} else if (hyperLinkOpt2.isRemoved()) {
				selected.setHyperLinkByPointer(null);
				HyperlinkUndoableEdit x = new HyperlinkUndoableEdit(selected, oldHyperlink, -1);
				system.getShapeMediator().fireUndoableEditUpdate(x, "删除超链接");
				return;
			}
			HyperLink newHyperLink =
				hyperLinkOpt2
				.getHyperLink();
			// The new link is bound to the object's sheet before it is stored, so the pointer read
			// next belongs to the bound link.
			LinkResolver.bindSheet(newHyperLink, selected.getCellObjectSheet());
			selected.setHyperLinkByPointer(newHyperLink);
			int newHyperlink = selected.getHyperLinkPointer();
			HyperlinkUndoableEdit x = new HyperlinkUndoableEdit(selected, oldHyperlink, newHyperlink);
			system.getShapeMediator().fireUndoableEditUpdate(x, "插入超链接");
		}
	}

	private ISolidObject findSelectedLeaf(ISolidObject selected) {
		// For a group, returns the child being edited in the editable group first, then the first
		// child marked selected, and otherwise the group itself. A non-group object is returned
		// unchanged.
		if (selected.isGroup()) {
			GroupEditable groupEditable = ((BaseShapeMediator) system.getShapeMediator()).getSelectionManager().getEditableGroup();
			if (groupEditable != null) {
				ISolidObject sub = groupEditable.getEditingChild();
				if (sub != null)
					return sub;
			}
			ISolidObject[] children = selected.getObjects();
			for (int i = 0; i < children.length; i++) {
				if (children[i].isSelected())
					return children[i];
			}
			return selected;
		} else
			return selected;
	}

	/**
	 * 打开超链接指向的文档
	 */
	public static void openLinkedDocument(String cHyperLink, AppSystem system) {
		// Parses the link and opens its document. Example: "docs/a.eio-Part#12.x" gives the path
		// "docs/a.eio", the entry key "Part", the document name "docs/a.eio-Part" and page 12,
		// which becomes page index 11.
		String path = null;
		String doorID = null;
		ChildWindow child;
		String pageString = null;
		int pageNumber = -1;
		String docName = null;
		int index = -1;
		int door = -1;
		int pageIndex = -1;
		DoorFile viewDoor = null;
		// The marker is found ignoring case. The three characters after its dot become the file
		// extension, so the path keeps the link's own spelling of them.
		int index1 = cHyperLink.toLowerCase().indexOf(".eio-");
		doorID = cHyperLink.substring(index1 + 1, index1 + 4);
		path = cHyperLink.substring(0, index1);
		path = path + "." + doorID;
		int status = cHyperLink.indexOf('#');
		// A link with no '#', or with '#' as its first character, shows a message and returns
		// before any file is opened.
		if (status <= 0) {
			MessageDialog.showMessage(system.hostFrame,
					"w10130");
			return;
		}
		docName = cHyperLink.substring(0, status);

		// From here on, each exit closes this file, except the path that hands it to view.open.
		viewDoor = new DoorFile(path, system);

		DoorEntry[] da = viewDoor.getEntries();
		String key =
			cHyperLink
			.substring( cHyperLink
					.indexOf( doorID + "-" )
							+ 4,
							cHyperLink
							.lastIndexOf( '#' ) );
		// Only entry names without '#' are compared with the key. If several match, the last one
		// wins.
		for (int j = 0; j <= da.length - 1; j++) {
			String entryKey = da[j].getHeader().getName();
			if (entryKey.indexOf('#') == -1) {
				if (key.equals(entryKey)) {
					door = j;
				}
			}
		}
		// The page is the text after the last '#', up to its first '.'. A page with no '.' closes
		// the file and ends the method.
		pageString = cHyperLink.substring(cHyperLink.lastIndexOf('#') + 1, cHyperLink.length());
		if (pageString.indexOf('.') == -1) {
			viewDoor.close();
			return;
		}
		pageString = pageString.substring(0, pageString.indexOf('.'));
		try {
			pageNumber = Integer.parseInt(pageString);
		} catch (NumberFormatException e) {
			// A page that is not a number closes the layout item and leaves pageNumber at -1, but
			// the window lookup below still runs; no entry is opened with the closed item.
			if (viewDoor != null)
				viewDoor.close();
			pageNumber = -1;
			viewDoor = null;
		}

		// Window names are compared with the document name ignoring case. If several match, the
		// last window wins.
		DocWindow winList = OfficeContext.getWindowList();
		if (winList.getCount() != 0)
		{
			for (int k = 0; k <= winList
					.getCount() - 1; k++)
			{
				if (docName.equalsIgnoreCase
				(
						winList.getName( k ) ) )
				{
					index = k;
				}
			}
		}
		// An already open window is focused instead of opening the entry again; it is brought to
		// the front only on osType 1.
		if (index != -1) {
			child = winList.getWindow(index);
			child.requestFocus();
			if (ThemeManager.osType == 1) {
				child.toFront();
			}
			if (viewDoor != null)
				viewDoor.close();
		} else {
			// A new window opens only when a matching entry was found and the page parsed. It is
			// made the active child before its page (pageNumber - 1) and name are set.
			if (door != -1 && viewDoor != null) {
				ObjectSelection view = new ObjectSelection(da[door], 0);
				child =
					(ChildWindow) view
					.getWindow();
				OfficeContext.activeChild = child;
				child.setPage(pageNumber - 1);
				child.setDocName(docName);

				view.open(true, viewDoor);
			} else if (viewDoor != null) {
				viewDoor.close();
			}
		}
	}

	public void applyObjectCommand(int selectedCommand) {
		// A current text view takes priority: when there is one, commands 1, 2 and 7 go to its
		// controller and the selected shape is ignored.
		ISolidObject[] o = system.getShapeMediator().getSelectedObjects();
		ISolidObject selected = null;
		if (o != null) {// 对象被选中
			selected = findSelectedLeaf(o[0]);
		}
		TextDocumentView view = ViewLocator.getCurrentView(system);
		if (view != null) {
			switch (selectedCommand) {
				case 1:
					view
							.getController().editHyperlink(view, null);
					break;
				case 2:
					view
							.getController().openHyperlink(view);
					break;
				case 7:
					view
							.getController().removeHyperlink(view);
					break;
				default:
					break;
			}
		} else if (selected != null) {// 对象被选中
			// These four locals are never read.
			Object pendingClick = null;
			Object pendingMove = null;
			Object pendingLink = null;
			Object pendingSheet = null;
			switch (selectedCommand) {
				case 1:
					applyObjectAction(selected);
					break;
				case 2: {
					ISolidObject selection = selected;
					ObjectAction click = selection.getActionClickByPointer();

					HyperLink hl = (HyperLink) selection.getHyperLinkByPointer();

					// Because && binds tighter than ||, the branch runs when, outside text
					// editing, either the object has a hyperlink or its click action is type 1 and
					// has a hyperlink.
					if (hl != null && !system.getShapeMediator().getView().isEditing()
							|| (click != null
							&& click.getActionType() == 1
							&& click.getHyperLink() != null
							&& !system.getShapeMediator().getView().isEditing())
					) {
						// When only the click action carries a link, a copy of it is used, so the
						// object's own hyperlink is not changed.
						if (hl == null) {
							hl = new HyperLink(click.getHyperLink());
						}
						String target = hl.getTarget(system);
						// Targets without the ".eio-" marker (checked ignoring case) are opened by
						// HyperLinkHelper; the rest are parsed here the same way
						// openLinkedDocument does.
						if (target.toLowerCase().indexOf(".eio-") == -1) {
							HyperLinkHelper.open(hl);
						} else {
							String path = null;
							int index = -1; // 用于记录文档间的index
							int door = -1; // 用于记录文档中间的door
							Object pendingEntry = null;
							DoorFile viewDoor = null;
							String pageString = null;
							int pageNumber = -1;
							String docName = null;

							ChildWindow child = null;
							// The marker is looked up with its exact case first and then ignoring
							// case. In both cases the path is rebuilt with a lowercase ".eio"
							// extension.
							int index1 = target
									.indexOf( ".eio-" );
							if (index1 >= 0) {
								String temp = target.substring(0, index1);
								path = temp + ".eio";
							} else {
								index1 = target.toLowerCase().indexOf( ".eio-" );
								String temp = target.substring(0, index1);
								path = temp + ".eio";
							}
							// Unlike openLinkedDocument, this check also accepts a '#' at index 0,
							// and a missing '#' shows a different message.
							int status = target.indexOf('#');
							if (status < 0) {

								MessageDialog.showMessage(system.getHostFrame(), "w10071");
								return;
							}
							docName = target.substring(0, status);

							viewDoor = new DoorFile(path, system);

							DoorEntry[] da = viewDoor.getEntries();
							// The key starts five characters after the marker, that is, right
							// after "-". Example: "x.eio-Part#3.y" gives "Part".
							String key =
								target
								.substring( index1
										+ 5,
										target
										.lastIndexOf( '#' ) );
							for (int j = 0; j <= da.length - 1; j++) {
								String entryKey = da[j].getHeader().getName();
								if (entryKey.indexOf('#') == -1) {
									if (key.equals(entryKey)) {
										door = j;
									}
								}
							}
							int pageIndex = -1;
							pageString = target.substring(target.lastIndexOf('#') + 1, target.length());
							if (pageString.indexOf('.') == -1) {
								viewDoor.close();
								return;
							}

							pageString = pageString.substring(0, pageString.indexOf('.'));

							// A page that is not a number closes the file and clears viewDoor, so
							// the lookup below can only focus an existing window.
							try {
								pageNumber = Integer.parseInt(pageString);
							} catch (NumberFormatException e) {
								if (viewDoor != null)
									viewDoor.close();
								pageNumber = -1;
								viewDoor = null;
							}

							DocWindow winList = OfficeContext.getWindowList();
							if (winList.getCount() != 0)
							{
								for (int k
										= 0; k <= winList
												.getCount() - 1; k++)
								{
									if (docName
											.equalsIgnoreCase
									(
											winList.getName( k ) ) )
									{
										index = k;
									}
								}
							}
							if (index != -1) {
								child = winList.getWindow(index);
								child.requestFocus();
								if (ThemeManager.osType == 1) {
									child.toFront();
								}
								if (viewDoor != null)
									viewDoor.close();
							} else {
								// Opens the matching entry in a new window at page index
								// pageNumber - 1. The file is handed over open and is not closed
								// here.
								if (door != -1 && viewDoor != null) {
									ObjectSelection objectSelection =
										new ObjectSelection(da[door], 0);
									child = (ChildWindow) objectSelection.getWindow();
									OfficeContext.activeChild = child;
									child.setPage(pageNumber - 1);
									child.setDocName(docName);
									objectSelection.open(true, viewDoor);
								} else if (viewDoor != null) {
									viewDoor.close();
								}
							}

						}
					}
					break;
				}
				case 7: { // 处理超链接
					ISolidObject selection = selected;
					ObjectAction selectedAction = selection.getActionClickByPointer();
					ObjectAction moveAction = selection.getActionMoveByPointer();

					HyperLink hyperLink = (HyperLink) selection .getHyperLinkByPointer();
					// Same condition as the open command: outside text editing, a hyperlink on the
					// object or a type 1 click action that carries one.
					if (hyperLink != null && !system.getShapeMediator().getView().isEditing()
							|| (selectedAction != null && selectedAction.getActionType() == 1 && selectedAction.getHyperLink() != null
							&& !system.getShapeMediator().getView().isEditing())
					) {

						// With both an object hyperlink and a click action, the link is removed
						// with undo, and the click action is then reset to type 0.
						if (hyperLink != null && selectedAction != null) {
							int oldPointer = selection.getHyperLinkPointer();
							selection.setHyperLinkByPointer(null);
							HyperlinkUndoableEdit x = new HyperlinkUndoableEdit(selection, oldPointer, -1);
							system.getShapeMediator().fireUndoableEditUpdate(x, "删除超链接");
							selection.getActionClickByPointer().setActionType(0);
						} else if (hyperLink != null) {// 如果是超链接
							int oldPointer = selection.getHyperLinkPointer();
							selection.setHyperLinkByPointer(null);
							HyperlinkUndoableEdit x = new HyperlinkUndoableEdit(selection, oldPointer, -1);
							system.getShapeMediator().fireUndoableEditUpdate(x, "删除超链接");
						} else if ((selectedAction != null && moveAction != null)) {// 如果是动作
							int oldCPointer = selection.getActionClickPointer();
							int oldMPointer = selection.getActionMovePointer();
							int newCPointer = -1;
							int newMPointer = -1;
							selection.setActionClickPointer(newCPointer);
							selection.setActionMovePointer(newMPointer);
							ActionUndoableEdit x =
								new ActionUndoableEdit( selection,
										oldCPointer, oldMPointer,
										newCPointer, newMPointer );
							system.getShapeMediator().fireUndoableEditUpdate(x, "动作设置");
						}
						// The toolbar is refreshed whenever the outer condition held, even if no
						// branch removed anything.
						ToolbarSync.refresh();
					}
					break;
				}
				default:
					break;
			}
		}
	}

	public void setPageNumber(int result) {
		// Called from handleEvent with 0 for id 90 and 1 for id 91; the true flag is passed
		// through to moveTo.
		OfficeContext editor = (OfficeContext) system.getActionRouterState();
		editor.getNavigation().moveTo(result, true);
	}

	public void refreshDocument() {
		// Does nothing for app type 1 or when there is no current text view. The active view is
		// also repainted when the document's view type is 10.
		TextDocumentView view = ViewLocator.getCurrentView(system);
		OfficeContext editor = (OfficeContext) system.getActionRouterState();
		if (view != null && editor.getAppType() != 1) {
			view
					.getController().refresh(view);
			if (view.getDocument().getViewType() == 10) {
				editor.getActiveView().repaint();
			}
		}
	}

	private void applyFontOption(int value) {
		// A nonzero value inserts the punctuation for that value: into the equation editor when
		// the edit mode is 2, otherwise as a symbol in the current text view.
		if (value != 0) {
			if (system.getShapeMediator().getView().getEditMode() == 2) {
				system.getEquationEditor().insertText(FontUtils.getPunctuation(value, false), ThemeManager.fontNames[0]);
			} else {
				TextDocumentView view = ViewLocator.getCurrentView(system);
				if (view != null)
					view
							.getController().insertSymbol(view, value);
			}
			return;
		}
		// With value 0, the formula dialog is bound to the equation editor only when selectSize is
		// 1, an equation is selected and the editor is editing; otherwise it is bound to the
		// current text view.
		if (system.getAutoShapeManager().selectSize == 1
				&& system.getAutoShapeManager().selectEquation != -1
				&& system.getEquationEditor().isEditing()) {
			new FormulaDialog(system.getHostFrame(), true, system.getEquationEditor());
			return;
		}
		new FormulaDialog(system.getHostFrame(), true, ViewLocator.getCurrentView(system));
	}

	private void handleSelectionResult(Object result) {
		// A String[] result carries the font name at index 0 and the style at index 1. It goes to
		// the equation editor under the same three conditions as in applyFontOption, otherwise to
		// the current text view.
		if (result instanceof String[]) {
			String fontName = ((String[]) result)[0];
			String fontStyle = ((String[]) result)[1];
			if (system.getAutoShapeManager().selectSize == 1 && system.getAutoShapeManager().selectEquation != -1 && system.getEquationEditor().isEditing()) {
				system.getEquationEditor().insertText(fontName, fontStyle);
			} else {
				TextDocumentView view = ViewLocator.getCurrentView(system);
				if (view != null)
					view.applyFont(fontName, fontStyle);
			}
		} else {
			// Other results are ignored while an equation is being edited.
			if (system.getAutoShapeManager().selectSize == 1 && system.getAutoShapeManager().selectEquation != -1
					&& system.getEquationEditor().isEditing()) {
				return;
			}
			if (result instanceof AppDocument) {
				// The selected objects come from router query 13/562. Text built from the document
				// model's current element and the first selection is applied to all selections,
				// and the system is then refreshed.
				Object obj = system.getActionRouter().query(13, 562,
						0, null);
				ISolidObject[] selections = null;
				if (obj instanceof ISolidObject[])
					selections = (ISolidObject[]) obj;
				if (selections != null) {
					OfficeContext editor = (OfficeContext) system.getActionRouterState();
					if (editor.getDocumentModel().getCurrentElement() != null) {
						ISolidObject o = selections[0];
						((BaseShapeView) system.getShapeMediator().getView()).getTextHandler()
								.applyText(system.getShapeMediator().getBaseShape(), ElementHelper.createTextData(editor.getDocumentModel(), o),
										false, selections);
						system.refresh();
					}
				}
			}
		}
	}

	public void showFormatDialog() {
		TextDocumentView view = ViewLocator.getCurrentView(system);
		if (view == null) {
			return;
		}
		// The font dialog gets a vector holding 1 and the view's font name, plus this handler as
		// its owner.
		Vector fontParams = new Vector(4);
		fontParams.add(new Integer(1));
		fontParams.add(view.getFontName());
		new FontDialog(system.getHostFrame(), true, fontParams, this, view.getFontList());
	}

	public void showTableSizeDialog() {
		// The table size dialog starts from a vector holding zeros at indexes 0 and 1.
		Vector size = new Vector(5);
		size.add(0, new Integer(0));
		size.add(1, new Integer(0));
		new TableSizeDialog(system.getHostFrame(), true, size, this);
	}

	public void showBarCodeDialog() {
		system.getShapeMediator().showBarCodeDlg(this); // 条形码
	}

	public void runFormatOption() {
		// The data dialog opens in mode 0 only when DocumentUnits.check(1, 0, null) passes.
		if (DocumentUnits.check(1, 0, null))
			DialogUtil.showDialog(system.getHostFrame(), system.getActionRouterState(),
					system.getDoorManager().getMainDoor(),
					0, 2, false);
		else {
			showUnavailableNotice();
		}
	}

	public void applyLayoutTwo() {
		// Needs the multimedia plugin and a passing DocumentUnits check, then opens the dialog in
		// mode 2. A failed check shows one error code on osType 1 and another elsewhere.
		if ( !system
				.checkMultimediaPlugin() )
			return;
		if (DocumentUnits.check(1, 0, null))
			{
				DialogUtil.showDialog(system.getHostFrame(), system.getActionRouterState(),
						system.getDoorManager().getMainDoor(),
						2, 2, false);
			}
		else {
			if ( ThemeManager.osType == 1 )
				MessageDialog
						.showErrorCode
						( "w11546" );
			else
				MessageDialog
						.showErrorCode( "w10602" );
		}
	}

	public void applyLayoutOne() {
		// Same as applyLayoutTwo, but opens the dialog in mode 1.
		if ( !system
				.checkMultimediaPlugin() )
			return;
		if (DocumentUnits.check(1, 0, null))
			{
				DialogUtil.showDialog(system.getHostFrame(), system.getActionRouterState(),
						system.getDoorManager().getMainDoor(),
						1, 2, false);
			}
		else {
			if ( ThemeManager.osType == 1 )
				MessageDialog
						.showErrorCode
						( "w11546" );
			else
				MessageDialog
						.showErrorCode( "w10602" );
		}
	}

	public void handleSheetNavigation() {
		OfficeContext editor = (OfficeContext) system.getActionRouterState();
		int appType = editor.getAppType();
		// App type 2 gets a default page first when the document has none.
		if (editor.getDocumentModel().getPageCount() < 1 && appType == 2) {
			editor.addDefaultPage();
		}
		// Outside text editing, for app types other than 1 and 3, the user is asked first. An
		// answer of 0 dispatches router command 2/81, with a last argument of 1 for app types 2,
		// 5, 6 and 0 and 0 for app types 7, 8 and 9. The method then returns without opening the
		// properties dialog.
		if (!editor.getShapeMediator().getView().isEditing() && appType != 1 && appType != 3) {
			int status = MessageDialog.showErrorCode("w20520");
			if (status == 0) {
				if (appType == 2 || appType == 5 || appType == 6 || appType == 0) {
					system.getActionRouter().dispatch(2, 81, -1, null, 0, 1);
				} else if (appType == 7 || appType == 8 || appType == 9) {
					system.getActionRouter().dispatch(2, 81, -1, null, 0, 0);
				}
			}
			return;
		}
		new ObjectPropertiesDialog(system.getHostFrame(), true, ContentKit.getProperties(ViewLocator.getCurrentView(system)), this);
	}

	public void showListDialog() {
		// Needs a current text view; the list dialog gets that view's titles and this handler.
		TextDocumentView view = ViewLocator.getCurrentView(system);
		if (view == null) {
			return;
		}
		List titles = ContentKit.getTitles(view);
		new ListDialog(system, system.getHostFrame(), true, titles, this);
	}

	public void showDocumentDialog() {
		new DocumentDialog(system, system.getHostFrame(), true, 2);
		// Tool state 95 matches the event id that opens this dialog in handleEvent; it is disabled
		// after the dialog is created.
		system.getToolStates().setEnabled(95, false);
	}

	@Override
	public void setTitle(String title) {
		// The title goes to the current text view's controller. Without a view, nothing happens.
		TextDocumentView view = ViewLocator.getCurrentView(system);
		if (view == null) {
			return;
		}
		view
				.getController().setTitle(view, title);
	}

	public void insertTable() {
		OfficeContext editor = (OfficeContext) (system.getActionRouterState());
		// A locked table state ends the command before any dialog is shown.
		if (editor.isTableLocked()) {
			return;
		}
		// The dialog fills in this 2 by 2 size; the rows and columns are read back only after it
		// is confirmed.
		GridSize size = new GridSize(2, 2);
		InsertTableDialog bPuttingDialog =
			new InsertTableDialog( system.getHostFrame(), true,
					"插入表格",
					size );
		if (bPuttingDialog.isConfirmed()) {
			int row = size.getRows();
			int columns = size.getColumns();
			// The toolbar is synced first, then the table is inserted, and then any table listener
			// is told the final size.
			ToolbarSync.setTableSize(row, columns, false);
			TableInserter.insert( editor , row, columns );
			if (editor.hasTableListener()) {
				editor.getTableListener().tableInserted(editor, row, columns);
			}
		}
	}

	public void switchEditMode() {
		// Text editing is ended only when the system view mode is 2.
		if (system.getViewMode() == 2) {
			((PaneMediator) system.getShapeMediator()).exitTextEdit();
		}
	}

	@Override
	public boolean handleEvent(int id, int iData, MenuButton item, int jData, int kData) {
		switch (id) {
		case 89: {
			OfficeContext editor = (OfficeContext) system.getActionRouterState();
			editor.getNavigation().showNavigator();
			break;
		}
		case 90:
			// Ids 90 and 91 depend on their own tool state. State 0 moves to a page, and state 1
			// resets the first or last page.
			switch (system.getToolStates().getState(id, -1)) {
			case 0:
				if (jData == 0) {
					setPageNumber(0);
				} else {
					OfficeContext editor =
						(OfficeContext) system.getActionRouterState();
					// jData is a one-based page number. Example: jData 3 goes to page index 2,
					// while jData 0 calls setPageNumber(0).
					editor.getNavigation().gotoPage(jData - 1);
				}
				break;
			case 1: {
				OfficeContext editor = (OfficeContext) system.getActionRouterState();
				editor.getNavigation().resetFirstPage();
				break;
			}
			default:
				break;
			}
			break;
		case 91:
			switch (system.getToolStates().getState(id, -1)) {
			case 0:
				setPageNumber(1);
				break;
			case 1: {
				OfficeContext editor = (OfficeContext) system.getActionRouterState();
				editor.getNavigation().resetLastPage();
				break;
			}
			default:
				break;
			}
			break;
		case 92:
			showFormatDialog();
			break;
		case 94:
			handleSheetNavigation();
			break;
		case 95:
			showDocumentDialog();
			break;
		case 96:
			showListDialog();
			break;
		case 97:
		case 99:
			// The title comes from MenuButton.current, not from the item argument.
			setTitle(MenuButton.current.getActionCommand());
			break;
		case 101:
			showTableSizeDialog();
			break;
		case 110:
			applyFontOption(jData);
			break;
		case 113:
			showBarCodeDialog();
			break;
		case 114:
			refreshDocument();
			break;
		case 120:
			switchEditMode();
			break;
		case 121: {
			OfficeContext editor = (OfficeContext) system.getActionRouterState();
			editor.getNavigation().showLastColumn();
			break;
		}
		case 124:
			runFormatOption();
			break;
		case 130:
			// Only jData 1 and 3 insert a picture; any other value is still reported as handled.
			if (jData == 1) {
				insertImageFromFile();
			} else if (jData == 3) {
				insertImageFromFileBrowser();
			}
			break;
		case 131:
			applyLayoutOne();
			break;
		case 132:
			openObjectDialog();
			break;
		case 133:
			insertFileObject();
			break;
		case 134:
			applyObjectCommand(2);
			break;
		case 135:
			applyObjectCommand(7);
			break;
		case 136:
			// jData 0 edits the selection's hyperlink or action. Any other value is passed on as a
			// command, and only 1, 2 and 7 have an effect there.
			if (jData == 0) {
				editObjectHyperlinkOrAction();
			} else {
				applyObjectCommand(jData);
			}
			break;
		case 291: {
			OfficeContext editor = (OfficeContext) system.getActionRouterState();
			TextDocumentView view = editor.getActiveView();
			if (view != null) {
				view.getController().notifyState(view, 1022);
			}
			// Tool 37 is selected for any nonzero kData.
			system.getToolStates().setSelected(37, kData != 0);
			// kData 1 checks whether the view's shape element, unless it is of kind 9, belongs to
			// a free table. If so, it sets tool state 510 and shows a drawing hint in the status
			// bar. Any other kData posts event 53.
			if (kData == 1) {
				ShapeElement element = view != null ? (ShapeElement) ShapeLocator.findElement(view.getDocument()) : null;
				if (element != null && element.getKind() != 9) {
					ISolidObject object = ShapeLocator.getSolidObject(element);
					if (object != null && object.isPGFreeTable()) {
						system.getToolStates().setState(510, 1);
						editor.getStatusBar().setMessage("单击并拖动可创建表格并绘制行、列和边框。");
						editor.getStatusBar().setHint("");
					}
				}
			} else {
				editor.postEvent(53, null);
			}
			break;
		}
		case 652:
			showPropertiesPanel();
			break;
		case 692:
			insertImageFromNet();
			break;
		case 125:
			// Insert > Picture > From File: the shared handler's case, which runs this handler's setViewMode (the pictures go on the slide)
			return super.handleEvent(id, iData, item, jData, kData);
		default:
			return false;
		}
		return true;
	}

	@Override
	public Object handleQuery(int id, int iData, Object oData) {

		switch (id) {
		case 110:
			handleSelectionResult(oData);
			return this;
		case 125:
			ignoreFormatChange(oData);
			return this;
		case 130:
			ignoreStyleChange(oData);
			return this;
		case 191:
			if (oData == null) {
				insertTable();
			}
			return this;

		}

		return super.handleQuery(id, iData, oData);
	}

	public Object handleDialogResult( Object source, int id, int flags )
	{
		// The view is looked up once. Every branch except ids 11/33, 11/34 and 61 dereferences it,
		// so those branches need a current text view.
		TextDocumentView view = ViewLocator.getCurrentView(system);
		if (id == 11) {
			if (flags == 0) {
				// The list holds the new document id at index 0, the text box type at 1 and the
				// default id at 2. The box spans the current selection, and the last argument is
				// true when the new document id is 0.
				List textBoxDlg = (List) source;
				int textBoxType = ((Integer) textBoxDlg.get(1)).intValue();
				int newDocID = ((Integer) textBoxDlg.get(0)).intValue();
				String defaultID = (String) textBoxDlg.get(2);
				view.getController().insertTextBox(view, view.getSelectionStart(), view.getSelectionEnd(), textBoxType, defaultID, newDocID == 0);
			} else if (flags == 33) {
				// 取得文本区的前缀名称
				Vector items = TextFormatter.getTextBoxNames(system, false);
				// The names are copied into a String[] through toString in vector order.
				String[] textboxNames = new String[items.size()];
				for (int i = 0; i < textboxNames.length; i++) {
					textboxNames[i] = items.get(i).toString();
				}
				return textboxNames;
			} else if (flags == 34) {
				return null;
			}
		} else if (id == 27) {

			// 设置文档的背景

			if (flags == 5) {
				view.getController().setBackground(view, source);
			}
		} else if (id == 22) {
			if (flags == 0) {
				view.getController().setAudit(view, source);
			}
		} else if (id == 14) {
			if (flags == 0) {
				view.getController().applySetting(view, source);
			} else if (flags == 1) {
				view.getController().applyAlternateSetting(view, source);
			}
		} else if (id == 61) {
			if (flags == 0) { // 条形码
				system.getShapeMediator().insertBarCode(source);
			} else if (flags == 44) {
				system.getShapeMediator().formatAutoShape();
			} else if (flags == 47) {
				// The list holds the target object (or null), the items, a maximum width and a
				// maximum height.
				List bPuttingData = (List) source;
				ISolidObject choosen = (ISolidObject) bPuttingData.get(0);
				Vector collection = (Vector) bPuttingData.get(1);
				int maxPageW = ((Integer) bPuttingData.get(2)).intValue();
				int maxPageH = ((Integer) bPuttingData.get(3)).intValue();
				if (choosen != null) {
					TableData contentData =
						(TableData) choosen
						.getDataByPointer();
					contentData.setItems(collection);
					contentData.layout();
					// A layout with more cells than maxPageW * (maxPageH - 2) returns a non-null
					// object instead of null. Example: 10 rows by 8 columns is 80 cells, and
					// limits 12 and 8 allow 72, so the object is returned.
					if (contentData.getRowCount() * contentData.getColumnCount() > maxPageW * (maxPageH - 2)) {
						return new Object();
					}
					// A table that fits resizes the object to its new layout, and a state change
					// event is fired so the view updates.
					choosen.setSize(contentData.getWidth(), contentData.getHeight());
					IShapeMediator mediator = system.getShapeMediator();
					mediator.getModel().fireStateChangeEvent(
							ChangeEventFactory.createChangeEvent(mediator.getView(), choosen, true));
				} else {
					TableData contentData =
						new TableData();
					contentData.setItems(collection);
					// Without a target object, only the new layout is checked against the limit;
					// nothing is inserted here.
					contentData.layoutNew();
					if (contentData.getRowCount() * contentData.getColumnCount() > maxPageW * (maxPageH - 2)) {
						return new Object();
					}
				}
				return null;
			}
		} else if (id == 50) {
			if (flags == 0) {
				view.getController().setTextBoxIndex(view, source);
			}
		}
		return null;
	}

	private boolean showPropertiesPanel() {
		// Stops any text editing and clears the selection before the properties panel is shown.
		// Always returns true, even without an OfficeContext.
		OfficeContext appContext = (OfficeContext) system.getActionRouterState();
		if (appContext != null) {
			ShapeView currentView = appContext.getShapeMediator().getView();
			/**
			 * 如果该对象正处于编辑状态，需要设置为不可编辑才显示属性面板
			 */
			if (currentView != null && currentView.isEditing()) {
				currentView.stopEdit();
				appContext.getShapeMediator().deSelectAll();
			}

			/**
			 * 属性面板显示
			 */
			ElementHelper.getPropertiesPanel(appContext).show();
		}

		return true;
	}

	/**
	 * Query 130 is accepted without any change.
	 */
	private void ignoreStyleChange(Object oData) {
	}

	/**
	 * Query 125 is accepted without any change.
	 */
	private void ignoreFormatChange(Object oData) {
	}

	// The dialogs' host (app.core.command.handler.CommandHandler): the window, its text view, results

	public app.system.AppSystem getDocument() {
		// Falls back to the chain's context until childFor has set system.
		return system != null ? system : context;
	}

	public app.editor.toolstate.TextDocumentView getView() {
		// Looks the view up from context, not from system.
		return app.editor.toolstate.Lookup.find(context);
	}

	/** Results handed back by its dialogs: the handler applies them in its own methods, so nothing is left to do. */
	public Object execute(Object value, int id, int modId) {
		return null;
	}
}
