/*
 * Routes format menu commands for a spreadsheet and its embedded shapes to the matching dialog or
 * direct change. handleMouse maps menu item numbers to number formats, row and column sizing,
 * conditional formats, validation, font style, the message view and the dialog openers below.
 * Shape work is gated on the action router's state 81920. It goes through the shape mediator's
 * selection, turned into solid objects, and then to the TextDocumentView found for them. Cell work
 * goes through the active document's workbook sheet control, a FormatSession or a SheetView.
 * setShapeProperty is the path for property changes on selected shapes, and it fires a state
 * change event after each change so listeners stay in step.
 */
package app.chart.action;

import emo.ss1.Sheet;
import app.editor.LinkValue;
import app.command.CommandHandler;
import app.editor.toolstate.TextDocumentView;
import app.editor2.SheetView;
import app.sheetformat.FormatSession;
import app.chart.editor.format.ObjectFormatAction;
import app.sheetformat.CellStyleAction;
import app.sheetformat.FormatDialogLauncher;
import app.sheetformat.RowColumnSizeDialog;
import app.sheetformat.ConditionalFormatHelper;
import app.sheetformat.DataValidationAction;
import app.chart.link.LinkObjectDialog;
import app.chart.ui.font.CellFontDialog;
import app.actions.CellFormatActions;
import app.comment.SheetShapeView;
import app.ui.MenuButton;
import app.sheet.util.ChartFinder;
import app.sheet.util.SelectionUtil;
import app.text.edit.EquationTextFormat;
import app.editor.toolstate.Lookup;
import app.shape.ComponentHelper;
import app.editor.handler.ShapeTextFormat;
import app.dnd.ChangeEventFactory;
import app.solid.image.CellStyle;
import app.solid.image.FormatAttributes;
import app.solid.image.style.BorderStyle;
import app.text.fonts.FormatTables;
import emo.chart.control.ChartControl;
import emo.chart.control.ChartDialogs;
import emo.chart.control.ChartEditHelper;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import emo.ss.dialog.format.SheetFormatDialog;
import emo.system.action.AutoShapeCommands;

import java.awt.Component;
import java.util.Vector;

public class FormatMenuHandler extends AutoShapeCommands implements CommandHandler {

	/**
	 * 处理消息事件
	 * 
	 * @param type -
	 *            菜单项编号
	 * @param para -
	 *            菜单附加参数
	 * @param obj -
	 *            源对象
	 * @param p1 -
	 *            附加参数1
	 * @param p2 -
	 *            附加参数2
	 */
	@Override
	public boolean handleMouse(int type, int para, MenuButton obj, int p1, int p2) {

		// Each listed menu number returns true once handled. Any other number returns false and
		// nothing is done.
		switch (type) {
		case 137: {
			// 菜单传入格式名称时，按名称查找对应的数字格式
			if (obj != null) {
				// Property 7 of the menu button is read as a format name. The lookup below runs
				// only when p1 is 0.
				String name = (String) obj.queryProperty(7);
				if (name != null && p1 == 0) {
					// A name that is not found gives -1, so applyNumberFormat writes the current
					// cell's category name back to the menu instead of applying a format. A p1 of
					// 0 with no name reaches the default branch and queries decimal places.
					p1 = findNumberFormatId(name);
				}
			}
			applyNumberFormat(p1);
			return true;
		}
		case 139:

			applyObjectOption();
			return true;
		case 140:
			applyGridlines();

			return true;
		case 141:
			openCellFormatDialog();
			return true;
		case 142:
			new FormatDialogLauncher((SheetView) context.getCurrentPage())
					.openFormatPainterTip(context.getFrame());
			return true;
		case 143:
			applyBorderStyle();
			return true;
		case 144:
			applyFillStyle();
			return true;
		case 145:
			// For both columns (145) and rows (146), p1 means: 1 applies the default size, 2 fits,
			// 3 shows the hidden ones again, 4 opens the size dialog, 5 hides, and any other
			// value opens the standard-size dialog. Only case 2 refreshes the view afterwards.
			switch (p1) {
			case 1:
				// The boolean chooses columns (true) or rows (false), matching the row branch
				// below.
				new RowColumnSizeDialog(context, false).applyDefaultSize(true);
				return true;
			case 2:
				// A null range is passed. The second argument is true here and false in case 3,
				// which is the only difference between the two calls.
				context.getDoorManager().getActiveDocument().getWorkbook().getSheetControl().adjustColumnWidth(null, true);
				if (context.getCurrentPage() != null)
					((SheetView) context.getCurrentPage()).refresh();
				return true;
			case 3:
				context.getDoorManager().getActiveDocument().getWorkbook().getSheetControl().adjustColumnWidth(null, false);
				return true;
			case 4:
				new RowColumnSizeDialog(context, true).showColumnWidthDialog(context.getFrame());
				return true;
			case 5:
				// 隐藏
				context.getDoorManager().getActiveDocument().getWorkbook().getSheetControl().hideColumns();
				return true;
			default:
				new RowColumnSizeDialog(context, true).showStandardColumnWidthDialog(context.getFrame());
				return true;
			}
		case 146:
			switch (p1) {
			case 1:
				new RowColumnSizeDialog(context, false).applyDefaultSize(false);
				return true;
			case 2:
				context.getDoorManager().getActiveDocument().getWorkbook().getSheetControl().adjustRowHeight(null, true);
				if (context.getCurrentPage() != null)
					((SheetView) context.getCurrentPage()).refresh();
				return true;
			case 3:
				context.getDoorManager().getActiveDocument().getWorkbook().getSheetControl().adjustRowHeight(null, false);
				return true;
			case 4:
				new RowColumnSizeDialog(context, true).showRowHeightDialog(context.getFrame());
				return true;
			case 5:
				context.getDoorManager().getActiveDocument().getWorkbook().getSheetControl().hideRows();
				return true;
			default:
				new RowColumnSizeDialog(context, true).showStandardRowHeightDialog(context.getFrame());
				return true;
			}
		// Builds a fresh helper for each command. The new-rule dialog works on the active sheet of
		// the active workbook.
		case 148: {
			ConditionalFormatHelper cff = new ConditionalFormatHelper(context, context.getFrame());
			cff.showNewRuleDialog(context.getDoorManager().getActiveDocument().getWorkbook().getSheetControl().getSheet());
			return true;
		}
		case 149: {
			new SheetFormatDialog(
					context.getFrame(),
					context.getDoorManager().getActiveDocument().getWorkbook().getSheetControl());
			return true;
		}
		case 150: {
			DataValidationAction action = new DataValidationAction();
			action.showDialog(context, context.getFrame());
			return true;
		}
		case 161:
			applyAutoFormat(p1);
			return true;
		case 326: {
			// When text is selected, the command is forwarded to the action router as (11, 326,
			// p1). Otherwise it is applied to the in-cell editor or to the cells.
			if (context.getTextSelection().getSelectSize() > 0) {
				context.getActionRouter().execute(11, 326, p1, null);
			} else {
				// While a cell is being edited, the style goes to the editor's text view. If the
				// editor is missing or its component is not a TextDocumentView, nothing happens.
				if (((SheetView) context.getCurrentPage()).isEditing()) {
					Component component = ((SheetView) context.getCurrentPage()).getCellEditor() == null ? null
							: ((SheetView) context.getCurrentPage()).getCellEditor().getComponent();
					TextDocumentView docView = null;
					if (component != null && component instanceof TextDocumentView) {
						docView = (TextDocumentView) component;
					}
					if (docView != null)
						docView.getShapeController().setFontStyle((TextDocumentView) docView, p1 == 0);
				} else {
					new CellFormatActions((SheetView) context.getCurrentPage()).setFontStyle(p1 == 0);
				}
			}
			return true;
		}
		case 327: {
			// The message view is shown only when p2 is 1. It is refreshed only when the shape
			// view component is a SheetShapeView.
			boolean showMesgFrame = p2 == 1;
			context.getFrameControl().setMessageViewVisible(context, showMesgFrame);
			IShapeMediator shapeMediator = context.getShapeMediator();
			if (shapeMediator != null && shapeMediator.getView() != null
					&& shapeMediator.getView().getComponent() instanceof SheetShapeView) {
				((SheetShapeView) shapeMediator.getView().getComponent()).repaint();
			}
			return true;
		}
		case 583:
			applyAlignment();
			return true;
		case 768: {
			ConditionalFormatHelper cff = new ConditionalFormatHelper(context, context.getFrame());
			// clearFormats(false) here and clearFormats(true) for 769 are the only difference
			// between the two commands.
			cff.clearFormats(false);
			return true;
		}
		case 769: {
			ConditionalFormatHelper cff = new ConditionalFormatHelper(context, context.getFrame());
			cff.clearFormats(true);
			return true;
		}
		case 770: {
			ConditionalFormatHelper cff = new ConditionalFormatHelper(context, context.getFrame());
			cff.showRuleManager(context.getDoorManager().getActiveDocument().getWorkbook().getSheetControl().getSheet());
			return true;
		}

		default:
			return false;
		}
	}

	/**
	 * Passes index through as the action code of setShapeProperty.
	 */
	public Object applyProperty(Object value, int type, int index) { return setShapeProperty(value, type, index); }


	public Object setShapeProperty(Object param, int type, int action) {
		// Nothing is changed and null is returned unless router state 81920 is on, or when the
		// selection gives no solid objects.
		if (!context.getActionRouter().hasState(81920))
			return null;

		Object result = null;

		IShapeMediator mediator = context.getShapeMediator();
		ISolidObject[] obj = SelectionUtil.toSolidObjects(mediator.getSelectedObjects());
		if (obj == null) {
			return null;
		}

		// The text view is found from the selection. Most property types need it.
		TextDocumentView docView = Lookup.findView(obj);

		// The one case allowed with no text view is edit mode 2 with type 1. That case applies a
		// BorderStyle to the edited equation rather than a fill.
		int editMode = mediator.getView().getEditMode();
		// 编辑模式为2时，类型1无需文档视图
		if (docView == null && (editMode != 2 || type != 1)) {
			return null;
		}

		// Action 0 sets the property named by type, and action 4 removes it (only types 45 and
		// 79). Any other action or type changes nothing, but still fires the event below.
		if (action == 0) {
			if (type == 1) {
				if (editMode == 2) {
					EquationTextFormat.applyTextBorderStyle(context, (BorderStyle) param);
				} else {
					docView.getShapeController().setFill(docView, mediator, param);
				}
			} else if (type == 2) {
				docView.getShapeController().setLine(docView, mediator, param);
			} else if (type == 10) {
				// For type 10, param must be a Vector whose first element is an Integer shape
				// type. Otherwise the casts throw.
				docView.getShapeController().setShapeType((Integer) ((Vector) param).elementAt(0), docView, mediator);
			} else if (type == 3) {
				docView.getShapeController().setPosition(docView, param);
			} else if (type == 4) {
				docView.getShapeController().setRotation(docView, param);
			} else if (type == 18) {
				// Wrap type takes an Integer param and applies it relative to the first selected
				// object only.
				docView.getShapeController().setWrapType(docView, (Integer) param, obj[0]);
			} else if (type == 44) {
				docView.getShapeController().setAttach(docView, param);
			} else if (type == 45) {
				docView.getShapeController().setSecondAttach(docView, param);
			} else if (type == 79) {
				docView.getShapeController().setLink(docView, param);
			}
		} else if (action == 4) {
			if (type == 45) {
				docView.getShapeController().removeSecondAttach(docView, param);
			} else if (type == 79) {
				docView.getShapeController().removeLink(docView, param);
			}
		}

		// Fired after every call that passes the guards, so the model's listeners refresh even
		// when no branch matched.
		mediator.getModel().fireStateChangeEvent(ChangeEventFactory.createEvent(mediator.getView(),
				obj));

		// The property listener is updated only when a text view exists. The equation case skips
		// it.
		if (docView != null && docView.getPropertyListener() != null)
			docView.getPropertyListener().update(obj);

		return result;
	}

	private void applyNumberFormat(int para) {
		// The session and its attributes are created before the switch. Only cases 10 to 20,
		// except 12, change these attributes and reach applyFormatAttributes.
		FormatSession session = new FormatSession(context);
		FormatAttributes attrs = session.getFormatAttributes(context);
		switch (para) {
		case -1: {
			// 将当前单元格的格式类别名称显示到菜单上
			Sheet sheet = context.getDoorManager().getActiveDocument().getWorkbook().getSheetControl().getSheet();
			// With no active sheet, nothing is written to the menu.
			if (sheet != null) {
				CellStyle style = sheet.getCellStyle(sheet.getActiveRow(), sheet.getActiveColumn());
				// The cell style's category indexes the category name table. A cell with no style
				// gets a fixed fallback name.
				String name = style != null ? FormatTables.categoryNames[style.category] : "\u5e38\u89c4";
				context.getMenuState().setItemState(137, 0, -1, name);
			}
			return;
		}
		// Each case sets a category and a pattern together. For example, 17 sets category 6 with
		// "0.00%", and 14 and 15 share category 4 with different preset patterns.
		case 10:
			attrs.setNumberCategory(0);
			attrs.setNumberPattern("General");
			break;
		case 11:
			attrs.setNumberCategory(1);
			attrs.setNumberPattern("0.00_ ");
			break;
		case 12:
			// Case 12 does not use the session. It hands number style 0 to the cell format actions
			// and returns.
			new CellFormatActions((SheetView) context.getCurrentPage()).applyNumberStyle(0);
			return;
		case 13:
			attrs.setNumberCategory(3);
			attrs.setNumberPattern("_ ￥* #,##0.00_ ;_ ￥* -#,##0.00_ ;_ ￥* \"-\"??_ ;_ @_ ");
			break;
		case 14:
			attrs.setNumberCategory(4);
			attrs.setNumberPattern(FormatTables.presetFormats[0]);
			break;
		case 15:
			attrs.setNumberCategory(4);
			attrs.setNumberPattern(FormatTables.presetFormats[1]);
			break;
		case 16:
			attrs.setNumberCategory(5);
			attrs.setNumberPattern(FormatTables.presetFormats[2]);
			break;
		case 17:
			attrs.setNumberCategory(6);
			attrs.setNumberPattern("0.00%");
			break;
		case 18:
			attrs.setNumberCategory(7);
			attrs.setNumberPattern("# ?/?");
			break;
		case 19:
			attrs.setNumberCategory(8);
			attrs.setNumberPattern("0.00E+00");
			break;
		case 20:
			attrs.setNumberCategory(9);
			attrs.setNumberPattern("@");
			break;
		case 21:
			// 21 passes delta 1 and 22 passes delta 0 to applyDecimalPlaces.
			applyDecimalPlaces(1);
			return;
		case 22:
			applyDecimalPlaces(0);
			return;
		// Any other value, including 0 and indexes above 20, only queries the current decimal
		// places.
		default:
			queryDecimalPlaces();
			return;
		}
		session.applyFormatAttributes(context, attrs);
	}

	/**
	 * 按菜单中的格式名称查找数字格式编号
	 * 
	 * @param name
	 *            格式名称
	 * @return 数字格式编号，未找到时返回-1
	 */
	private int findNumberFormatId(String name) {
		// Surrounding spaces are trimmed before the exact match. The first matching entry wins.
		String trimmed = name.trim();
		int length = FormatTables.menuNames.length;
		int id = -1;
		for (int i = 0; i < length; i++) {
			if (FormatTables.menuNames[i].equals(trimmed)) {
				id = i;
				break;
			}
		}
		// Table indexes 0 to 10 become menu numbers 10 to 20. For example, a name at index 7 gives
		// 17, which applyNumberFormat turns into the "0.00%" pattern.
		switch (id) {
		case 0:
			id = 10;
			break;
		case 1:
			id = 11;
			break;
		case 2:
			id = 12;
			break;
		case 3:
			id = 13;
			break;
		case 4:
			id = 14;
			break;
		case 5:
			id = 15;
			break;
		case 6:
			id = 16;
			break;
		case 7:
			id = 17;
			break;
		case 8:
			id = 18;
			break;
		case 9:
			id = 19;
			break;
		case 10:
			id = 20;
			break;
		// An index above 10 is returned unchanged, and -1 means no match. handleMouse passes
		// either on to applyNumberFormat.
		default:
			break;
		}
		return id;
	}

	/**
	 * 增加或减少小数位数
	 * 
	 * @param delta
	 *            增减标志
	 * @return 视图可用时返回格式会话的结果，否则返回-1
	 */
	public int applyDecimalPlaces(int delta) {
		SheetView sheetView = (SheetView) context.getCurrentPage();
		// Nothing is done while a cell is being edited or when there is no current page. That case
		// returns -1.
		if (sheetView != null && !sheetView.isEditing()) {
			// The active sheet's current index tells the session which range to change.
			int idx = sheetView.getWorkbook().getActiveSheet().getCurrentIndex2();
			return new FormatSession(context).changeDecimalPlaces(context.getFrame(), idx, delta);
		}
		return -1;
	}

	/**
	 * 获取当前单元格的小数位数
	 * 
	 * @return 视图可用时返回格式会话的结果，否则返回-1
	 */
	public int queryDecimalPlaces() {
		SheetView sheetView = (SheetView) context.getCurrentPage();
		// Uses the same guard and index as applyDecimalPlaces, but only reads the value.
		if (sheetView != null && !sheetView.isEditing()) {
			int idx = sheetView.getWorkbook().getActiveSheet().getCurrentIndex2();
			return new FormatSession(context).getDecimalPlaces(context.getFrame(), idx);
		}
		return -1;
	}

	public void openCellFormatDialog() {
		IShapeMediator mediator = context.getShapeMediator();
		ISolidObject[] obj = SelectionUtil.toSolidObjects(mediator.getSelectedObjects());
		TextDocumentView docView = Lookup.findView(obj);
		// In edit mode 1 the text view's own cell format dialog is used. If there is no such view,
		// nothing opens.
		if (mediator.getView() != null && mediator.getView().getEditMode() == 1) { // No shape view: the cells
			if (docView == null) {
				return;
			}
			docView.showCellFormatDialog(context, this);
		} else {
			// Any other mode, or a null view, opens the general cell style dialog.
			new CellStyleAction(context).showDialog(context.getFrame());
		}
	}

	/**
	 * 显示所选对象的选项
	 */
	public void applyObjectOption() {
		// Requires router state 81920. It silently does nothing when no text view is found for the
		// selection.
		if (!context.getActionRouter().hasState(81920))
			return;
		IShapeMediator mediator = context.getShapeMediator();
		ISolidObject[] objs = SelectionUtil
				.toSolidObjects(mediator.getSelectedObjects());
		TextDocumentView docView = Lookup.findView(objs);
		if (docView != null) {
			docView.showObjectOptions(context, this);
		}
	}

	/**
	 * 显示边框类型、颜色和风格设置对话框
	 */
	public void applyBorderStyle() {
		if (!context.getActionRouter().hasState(81920))
			return;
		IShapeMediator mediator = context.getShapeMediator();
		ISolidObject[] objs = SelectionUtil
				.toSolidObjects(mediator.getSelectedObjects());
		if (objs == null)
			return;
		// Outside edit mode 1, a null first selected object stops the dialog. In edit mode 1 the
		// first object may be null. The same guard is repeated in applyFillStyle and
		// applyAlignment.
		if (mediator.getView().getEditMode() != 1 && objs[0] == null) {
			return;
		}
		TextDocumentView docView = Lookup.findView(objs);
		if (docView != null) {
			docView.showBorderDialog(context);
		}
	}

	/**
	 * 显示菜单项填充状态选择
	 */
	public void applyFillStyle() {
		// Same guards as applyBorderStyle. The fill dialog also receives this handler.
		if (!context.getActionRouter().hasState(81920))
			return;
		IShapeMediator mediator = context.getShapeMediator();
		ISolidObject[] objs = SelectionUtil
				.toSolidObjects(mediator.getSelectedObjects());
		if (objs == null)
			return;
		if (mediator.getView().getEditMode() != 1 && objs[0] == null) {
			return;
		}
		TextDocumentView docView = Lookup.findView(objs);
		if (docView != null) {
			docView.showFillDialog(context, this);
		}
	}

	/**
	 * 显示菜单项对齐方式状态选择
	 */
	public void applyAlignment() {
		// Same guards as applyBorderStyle, opening the alignment dialog.
		if (!context.getActionRouter().hasState(81920))
			return;
		IShapeMediator mediator = context.getShapeMediator();
		ISolidObject[] objs = SelectionUtil
				.toSolidObjects(mediator.getSelectedObjects());
		if (objs == null)
			return;
		if (mediator.getView().getEditMode() != 1 && objs[0] == null) {
			return;
		}
		TextDocumentView docView = Lookup.findView(objs);
		if (docView != null) {
			docView.showAlignmentDialog(context, this);
		}
	}

	/**
	 * 应用网格样式
	 */
	public void applyGridlines() {
		if (!context.getActionRouter().hasState(81920))
			return;
		IShapeMediator mediator = context.getShapeMediator();
		ISolidObject[] objs = SelectionUtil
				.toSolidObjects(mediator.getSelectedObjects());
		// In edit mode 1 the text view's dialog is shown. In any other mode the gridlines are
		// applied through ComponentHelper with -1 and 0.
		if (objs != null) {
			if (mediator.getView().getEditMode() == 1) {
				TextDocumentView docView = Lookup.findView(objs);
				if (docView != null) {
					docView.showGridlinesDialog(context, this);
				}
			} else
				ComponentHelper.applyGridlines(context, -1, 0);
		}
		// Runs after either branch, so the selection is repainted even when no dialog appeared.
		mediator.getView().repaint(objs, false);
	}

	/**
	 * 应用表格自动格式中的一些选项
	 * 
	 * @param param
	 *            自动格式编号
	 */
	public void applyAutoFormat(int param) {
		IShapeMediator shapeMediator = context.getShapeMediator();
		ISolidObject[] solids = SelectionUtil.toSolidObjects(shapeMediator
				.getSelectedObjects());
		// Here the selection is checked before the state, and the view is found from context
		// rather than from the selection.
		if (solids == null)
			return;
		if (!context.getActionRouter().hasState(81920))
			return;
		// The view is taken from the context. The fallback applies the style straight to the
		// selected shapes.
		TextDocumentView docView = Lookup.findActiveView(context);
		if (docView != null) {
			docView.applyAutoFormat(context, this, param);
		} else {
			// Auto format numbers start at 1, while style indexes start at 0. For example, param 3
			// applies style 2.
			ShapeTextFormat.applyStyle(shapeMediator, shapeMediator
					.getSelectedObjects(), param - 1);
			shapeMediator.getView().repaint(solids, false);
		}
	}

	public void openDefaultFormatDialog() {
		// Mode 0 opens the format dialog on its default page.
		openFormatDialog(0);
	}

	/** Format > Font (command 138; type 2 opens on the character spacing page). */
	@Override
	public void onAutoShapeType(int type) {
		openFormatDialog(type);
	}

	/**
	 * 打开所选图表、对象或单元格的格式对话框
	 * 
	 * @param mode
	 *            打开方式
	 */
	@Override
	public void openFormatDialog(int mode) {
		// Set before any dialog is built, so whichever dialog opens below starts on tab 1.
		if (mode == 2) {
			app.font.dialog.FormatDialog.setInitialTab(1);
		}
		ChartControl chart = (ChartControl) ChartFinder.findChart(context, false, false);
		// A chart with a selected element takes priority over the shape and cell paths.
		if (chart != null && chart.getSelectedIndex() >= 0) {
			ChartDialogs.openChartDialog(chart);
		} else if (context.getActionRouter().hasState(81920)) {
			IShapeMediator mediator = context.getShapeMediator();
			ISolidObject[] objs = SelectionUtil.toSolidObjects(mediator.getSelectedObjects());
			if (objs != null) {
				int editMode = mediator.getView().getEditMode();
				// Edit mode 2 formats the equation being edited and ignores the selection contents. Other
				// modes need edit mode 1 or a non-null first object.
				if (editMode == 2) {
					// The equation path opens the dialog with the equation's current border style
					// and 10. mode == 1 is passed as the last flag.
					new app.font.dialog.FormatDialog(context.getFrame(), true, EquationTextFormat.getTextBorderStyle(context), 10,
							this, mode == 1);
				} else if (editMode == 1 || objs[0] != null) {
					TextDocumentView docView = Lookup.findView(objs);
					if (docView != null) {
						docView.showFormatDialog(context, this, mode);
						// After the dialog, the mediator is synchronized with the same selection.
						mediator.synchronizeState(objs);
					}
				}
			}
		} else {
			// Without state 81920, the object format action opens with the same mode == 1 flag.
			new ObjectFormatAction(context).showDialog(context.getFrame(), mode == 1);
		}
	}

	@Override
	public void openTextFont() {
		showTextFontDialog();
	}

	/**
	 * 打开字体对话框：编辑中的对象使用文本字体对话框，否则使用单元格字体对话框
	 */
	@Override
	public void openFontDialog() {
		// Under state 16384, a single object whose link row is 79 and whose data is a LinkValue
		// opens the link dialog. 79 is also the type setShapeProperty sends to setLink. Every
		// other case there uses the text font dialog.
		if (context.getActionRouter().hasState(16384)) {
			ISolidObject[] objs = SelectionUtil.toSolidObjects(context.getShapeMediator().getSelectedObjects());
			if (objs != null && objs.length == 1) {
				ISolidObject object = objs[0];
				if (object != null && object.getLinkRow() == 79 && object.getDataByPointer() instanceof LinkValue) {
					new LinkObjectDialog().show(context.getFrame(), object);
				} else {
					showTextFontDialog();
				}
			} else {
				showTextFontDialog();
			}
		} else {
			ISolidObject[] objs = SelectionUtil.toSolidObjects(context.getShapeMediator().getSelectedObjects());
			// Without that state, only a single object that is being edited gets the text font
			// dialog. Otherwise the cell font dialog opens.
			if (objs != null && objs.length == 1) {
				ISolidObject object = objs[0];
				if (object != null && object.isEditing()) {
					showTextFontDialog();
				} else {
					// The cell font dialog is bound to the active workbook's sheet control.
					new CellFontDialog(context.getFrame(),
							context.getDoorManager().getActiveDocument().getWorkbook().getSheetControl());
				}
			} else {
				new CellFontDialog(context.getFrame(),
						context.getDoorManager().getActiveDocument().getWorkbook().getSheetControl());
			}
		}
	}


	/** The font dialog of the text being edited (the format dialog on its character format, text page). */
	protected void showTextFontDialog() {
		// Nothing opens when no current text view is found.
		TextDocumentView view = app.editor.toolstate.AppLookup.current(context);
		if (view != null) {
			Object format = view.getFormat();
			// A null or non-BorderStyle format falls back to a new BorderStyle, because instanceof
			// is false for null. 15 and false are passed where openFormatDialog uses 10 and the
			// mode flag.
			new app.font.dialog.FormatDialog(context.getFrame(), true,
					format instanceof BorderStyle ? (BorderStyle) format : new BorderStyle(), 15, this, false);
		}
	}
}
