/*
 * Dispatches numbered menu commands for shapes and related UI against the shared context.
 * handleEvent switches on the command id and either calls a helper here, changes context state
 * (shape mode, tool states, navigator tree mode), runs a router command or opens a dialog.
 * handleQuery answers only id 95, passing the string to setTitle and returning this handler.
 * insertSolidObject sizes and places a new solid object, registers it as an undoable edit and
 * starts editing it. Several hooks here have empty bodies.
 */
package emo.system.action;

import app.dialog.options.SettingsDialog;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.editor.gui.EditorPane;
import app.ui.MouseOpenListener;
import app.editor.IWorkbook;
import app.fileicon.protect.settings.FileAssociationDialog;
import app.shapes.ShapeUtilities;
import app.sketch.ctx.PanelUpdater;
import app.tools.dialog.DialogUtil;
import app.ui.AboutDialog;
import app.ui.MenuButton;
import app.ui.ThemeManager;

import emo.ebeans.data.HandlerNode;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.ShapeView;
import app.system.CommandTarget;

import java.awt.Rectangle;

public class ShapeMenuHandler extends HandlerNode {
	public void setPageIndex(int index) {
	}

	/** The application the handler works in (the chain's context). */
	public app.system.AppSystem getMainControl() {
		return context;
	}

	protected void setTitle(String title) {
	}

	public void setViewMode(int mode) {
	}

	/**
	* 提示未安装剪贴画
	*/
	public void showUnavailableNotice() {
		AboutDialog.showMessage("星桥办公个人版没有安装剪贴画，请到星桥网站下载安装。");
	}

	/**
	* 插入对象并进入编辑状态
	*/
	public void insertSolidObject() {
		IShapeMediator mediator = context.getShapeMediator();
		ISolidObject obj = mediator.getSolidObject(15);
		ShapeView view = null;
		// When the mediator also implements MouseOpenListener, the view is resolved from the
		// active text document view; otherwise the mediator's own view is used.
		if (mediator instanceof MouseOpenListener) {
			view = mediator.getView(AppLookup.getActiveView(context));
		} else {
			view = mediator.getView();
		}
		// For app type 0 the shape is tied to the active workbook's name, active sheet id and view
		// id.
		if (view.getAppType() == 0) {
			IWorkbook workbook2 = context.getDoorManager().getBookManager().getActiveBook();
			obj.getShapeByPointer().setBookName(workbook2.getBookName());
			obj.getShapeByPointer().setSheetID(workbook2.getActiveSheet().getSheetId());
			obj.getShapeByPointer().setSheetViewID(workbook2.getViewId());
		}
		// App types other than 2 get a 311.81 by 113.39 box centred on the viewport; type 2 gets
		// 546.80 by 145.42 centred at (480, 350).
		float width;
		float height;
		if (view.getAppType() != 2) {
			width = 311.81F;
			height = 113.39F;
			Rectangle rect = mediator.getViewPortSize();
			// The viewport centre is computed in integer pixels and then divided by the scale;
			// e.g. rect.x 10, width 801 and scale 2.0 give (10+400)/2 = 205. y is divided by
			// viewScale/whScale instead.
			float x = (float) ((rect.x + rect.width / 2) / view.getViewScale());
			float y = (float) ((rect.y + rect.height / 2) / (view
					.getViewScale() / view.getWHScale()));
			if (view.getAppType() == 0) {
				// in a sheet the object goes to the active cell: its corner at the cell's
				emo.ss1.Sheet sheet = context.getDoorManager().getBookManager().getActiveBook().getActiveSheet();
				java.awt.geom.Point2D at = app.editor2.SheetLayout.getCellOrigin(sheet, sheet.getActiveRow(), sheet.getActiveColumn(), 0f, 0f);
				// x and y hold the centre, so adding half the size puts the box's top-left corner
				// on the cell origin.
				x = (float) at.getX() + width / 2;
				y = (float) at.getY() + height / 2;
			}
			obj.setChangeContent(false);
			// The bounds span the centre plus or minus half the size; centre 205 gives x from
			// 49.095 to 360.905.
			obj.setStartEnd(x - width / 2, y - height / 2, x + width / 2, y
					+ height / 2, false);
			obj.setChangeContent(true);
		} else {
			width = 546.80F;
			height = 145.42F;
			obj.setChangeContent(false);
			// The fixed bounds are x 206.6 to 753.4 and y 277.29 to 422.71.
			obj.setStartEnd(480 - width / 2, 350 - height / 2, 480 + width / 2,
					350 + height / 2, false);
			obj.setChangeContent(true);
			CommandTarget router = context.getActionRouterState();
			// Query 43 must return an Integer; only modes 0, 1 and 3 refresh the pane returned by
			// query 46 and send event 51 with the mode.
			int viewMode = ((Integer) router.queryValue(
					43, null)).intValue();
			if (viewMode == 1 || viewMode == 0 || viewMode == 3) {
				((EditorPane) router.queryValue(46, null)).refresh(null);
				router.notifyEvent(51, viewMode);
			}
		}
		// The new object becomes the only selection before it is added; addObject's result goes to
		// fireUndoableEditUpdate under the name from ShapeUtilities, and editing begins last.
		view.getMediator().deSelectAll();
		view.getMediator().select(obj, false);
		view.getMediator().synchronizeState(obj);
		String str = ShapeUtilities.getUndoName(obj);
		view.getMediator().fireUndoableEditUpdate(
				view.getMediator().addObject(obj, false), str);

		view.beginEdit(obj);
	}

	public void refreshTreeWithMode3() {
		context.getNavigator().setTreeMode(3);
		PanelUpdater p = context.getNavigator().getPanelUpdater();
		// With no panel updater yet, session flag 1 is set instead of refreshing.
		if (p == null) {
			context.sessionState.setFlag(
					1, true);
		} else {
			p.refreshTree();
		}
	}

	public void onEmptyAction() {
	}

	public void refreshTreeWithMode2() {
		context.getNavigator().setTreeMode(2);
		PanelUpdater p = context.getNavigator().getPanelUpdater();
		if (p == null) {
			context.sessionState.setFlag(
					1, true);
		} else {
			p.refreshTree();
		}
	}

	@Override
	public Object handleQuery(int Id, int type, Object obj) {
		switch (Id) {
		case 95: {
			setTitle((String) obj);
			return this;
		}
		}
		return null;
	}

	@Override
	protected boolean handleEvent(int Id, int type, MenuButton e,
			int param, int param2) {
		// Each listed id returns true after its work; any other id returns false.
		switch (Id) {
		case 103:
			insertSolidObject();
			break;
		case 104:
			// Shape state is reset and action 23 fired before param is read. Param 0 enters shape
			// mode 1 with params {27, 2, 0}, params 1 to 7 each open a different help topic, and
			// other values do nothing more.
			context.resetShape();
			context.getActionRouter().fireAction(23, null);

			switch (param) {
			case 0:
				context.setShapeMode(1);
				context.setShapeParams(new int[] {27, 2, 0});
				break;
			case 1: {
                context.getHelpProvider().showHelp(context, 2);
				break;
			}
			case 2:
                context.getHelpProvider().showHelp(context, 4);
				break;
			case 3:
                context.getHelpProvider().showHelp(context, 14);
				break;
			case 4:
                context.getHelpProvider().showHelp(context, 17);
				break;
			case 5:
                context.getHelpProvider().showHelp(context, 20);
				break;
			case 6:
                context.getHelpProvider().showHelp(context, 21);
				break;
			case 7:
                context.getHelpProvider().showHelp(context, 19);
				break;
			}
			break;
		case 123:
			if (!context.lockedState) {
				// Runs only while lockedState is false; param is one-based, so param 1 executes
				// command 0.
				context.executeCommand(null, param-1);
			}
			break;
		case 127: {
				refreshTreeWithMode3();
			break;
		}
		case 126:
			context.getToolStates().setEnabled(30, true);
			break;
		case 112: {
				refreshTreeWithMode2();
			break;
		}
		case 106: {
			if(param == 3) {
				// Param 3 prepares dialogs, resets editing and mode to 0 and begins selection
				// cache 16. If DialogUtil reports the view handled, the method returns true at
				// once, before selectionCache.end().
				DialogUtil.prepare(context);
				context.getActionRouter().setEditing(0);
				context.getActionRouter().setMode(0);
				context.selectionCache.begin(16);
				if (DialogUtil.isHandled(AppLookup.getActiveView(context))) {
					return true;
				}
				context.selectionCache.end();
			} else if(param == 0){
				TextDocumentView ve = AppLookup.getActiveView(context);
				ve.getViewModel().getHandler().apply(ve);
			}
			break;
		}
		case 111:
				onEmptyAction();
			break;
		case 125:
			if (param == 3) {
				// Only params 3, 1 and 0 act; other values do nothing.
				context.getShapeMediator().insertEvermorePlug();
			} else if(param == 1) {
				context.getActionRouter().dispatch(13, -34, -1, null, 0,0);
			} else if (param == 0) {
				// the item is off while its pictures are chosen and inserted
				context.getToolStates().setEnabled(125, false);
				setViewMode(param);
				context.getToolStates().setEnabled(125, true);
			}
			break;
		case 128: {
			// Item 128 is disabled while router command 11 runs and re-enabled afterwards.
			context.getToolStates().setEnabled(128, false);
			context.getActionRouter().execute(11, 128, -1, null);
			context.getToolStates().setEnabled(128, true);
			break;
		}
		case 129:
			// Param becomes the middle shape parameter, after auto shape 3840, selectButton 1 and
			// shape mode 1 are set.
			context.getAutoShapeManager().setAutoShape(3840);
			context.getAutoShapeManager().selectButton = 1;
			context.setShapeMode(1);
			context.setShapeParams(new int[] {15 , param , -1});
			break;
		case 571: {
			// The dialog is built only when ThemeManager.osType is 0; constructing it is the whole
			// action.
			if (ThemeManager.osType == 0)
					new FileAssociationDialog(context, context
							.getHostFrame(), true);
				break;
		}
		case 667:
			IShapeMediator mediator = context.getShapeMediator();
			// For app type 3 the mediator is swapped for the one returned by call(3, null) before
			// insertOrganization runs.
			if (mediator.getView().getAppType() == 3) {
				mediator = (IShapeMediator) mediator.call(
						3, null);
			} 
			mediator.insertOrganization();
			break;
		case 655:
			new SettingsDialog(context, context.getHostFrame(), true);
			break;
		default:
			return false;
		}
		return true;
	}

	/** Applies the automatic format to the selection (a handler taking it overrides this). */
	public void applyAutoFormat() {
	}
}
