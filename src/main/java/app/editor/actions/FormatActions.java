/*
 * Routes formatting, table and slide commands from menus, toolbars and combo boxes either to the
 * selected drawing objects or to the text/table view that Lookup finds for the system. Most
 * setters read the shape mediator's selection and edit mode first. Edit mode 2 goes to
 * NotesTextFormat. A selection that is not being text-edited goes to ComponentHelper,
 * ShapeTextFormat or SelectionUtil. Otherwise the TextDocumentView's actions object does the work.
 * handleMouse maps numeric menu ids onto these methods, and the table drawing pen settings live in
 * the TableDrawingPen singleton, mirrored into menu items 520 to 522.
 */
package app.editor.actions;

import app.formula.shared.DocumentSettings;
import app.formula.shared.SharedFormula;
import app.cells.number.NumberingTextRegistrar;
import app.text.field.format.EscapedText;
import app.editor.toolstate.TextDocumentView;
import app.base.dialog.FormatDialog;
import app.event.model.SelectionModel;
import app.core.listener.api.CommandHandler;
import app.base.text.model.CalcContext;
import app.ui.border.AppFrame;
import app.ui.border.BorderSettings;
import ui.colorchooser.ColorChooser;
import app.dialog.palette.PaletteColors;
import app.dnd.ChangeEventFactory;
import app.draw.group.GroupObject;
import app.dnd2.OfficeContext;
import app.dnd2.PaneMediator;
import app.dnd2.ToolbarHelper;
import app.editor.dialog.SlideNotesDialog;
import app.present.util.PresentationViewUtil;
import app.editor.handler.FormatActionsHelper;
import app.editor.handler.ShapeTextFormat;
import app.editor.model.PresentationModel;
import app.editor.model.para.ParagraphStyle;
import app.present.clipboard.PasteHandler;
import app.editor.table.ActionTable;
import app.fields.base.format.DateFormats;
import app.sheet.util.ColorUtil;
import app.sheet.util.SelectionUtil;
import app.sheet.util.SheetUtil;
import app.notes.edit.NotesTextFormat;
import app.awt.AwtContext;
import app.shape.ComponentHelper;
import app.editor.toolstate.Lookup;
import app.ui.Measurable;
import app.sheet.settings.border.BorderShadow;
import app.dragdrop.EmbeddedContent;
import app.table.engine.write.CellStorage;
import app.table.engine.write.DataWriter;
import app.table.selection.DocumentModel;
import app.table.selection.NumberingStore;
import app.table.spell.SpellChecker;
import app.text.prefs.PaneFreezeState;
import app.text.style.TableDrawingPen;
import app.solid.image.font.FontListSource;
import app.text.style.FontSizes;
import app.format.condition.view.FormatRange;
import app.text.style.ParagraphFormat;
import app.doors.shape.ShapeStyle;
import app.text.style.StyleItem;
import app.dnd2.ToolbarState;
import app.tools.cell.CellStyleHelper;
import app.tools.cell.TablePenViewUpdater;
import app.ui.ComboBox;
import app.ui.MenuButton;
import app.ui.ToolbarButton;
import emo.doors.undo.UndoEdit;
import emo.interfaces.macro.MacroComponent;
import emo.pg.taskpane.TemplatePanel;
import app.system.AppSystem;
import app.system.MessageDialog;
import emo.system.action.ViewFormatHandler;
import emo.system.link.object.ObjectLinker;

import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.SolidContentInterface;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Uses the inherited system field for every lookup. It acts as a CommandHandler so the style
 * dialog opened from handleMouse can report back through handleDialogResult.
 */
public class FormatActions extends ViewFormatHandler implements CommandHandler {
	/**
	 * Last accepted font size, starting at 24. setFontSize restores it when a new entry is
	 * rejected and writes it back into the combo box after a parse error.
	 */
	private float fontSize = 24.0F;

	@Override
	public void setFontName(Object font) {
		// A ComboBox argument contributes its selected entry; a String argument is used directly.
		String name = (font instanceof String) ? (String) font : (String) ((ComboBox) font).getSelected();
		// The name must be one of the inherited fontNames. An unknown name changes nothing; a
		// combo box is reset to the format state's current font, while a String argument is simply
		// ignored.
		TreeSet<Object> fonts=new TreeSet<>((Collection) Arrays.asList(fontNames));
		if (!fonts.contains(name)) {
			if (font instanceof ComboBox)
				 ((ComboBox) font).setSelected2(system.getFormatState().fontName);
			return;
		}
		IShapeMediator  container = system.getShapeMediator();
		ISolidObject[] selection = container.getSelectedObjects();
		// Edit mode 2 goes to notes text. Mode 0 with a selection formats the selected shapes. Any
		// other mode, or no selection, goes to the active view.
		int mode = container.getView().getEditMode();
		if (mode == 2) {
			NotesTextFormat.setFontName(system, name);
			return;
		}
		if ((mode == 0) && (selection != null)) {
			Component parent = ComponentHelper.getComponent(system);
			TextDocumentView docView = Lookup.forObjects(selection);
			if (docView == null)
				return;
			NumberingStore settings = (NumberingStore) docView.getContext().getStore();
			// A fresh DocumentSettings carries only the new attributes. The Latin and East Asian
			// font names are both set to the same name before applyFormat applies them to every
			// selected object, with the string as the edit's label.
			DocumentSettings listSetting = new DocumentSettings();
			settings.setFontName(listSetting, name);
			settings.setEastAsianFontName(listSetting, name);
			ComponentHelper.applyFormat(parent, selection, (DocumentSettings) listSetting, 0, docView, "字体");
			return;
		} else {
			TextDocumentView docView= Lookup.forSystem(system);
			if (docView == null)
				return;
			// The view receives the original argument (String or combo box), not the extracted
			// name.
			docView.getActions().setFontName(docView, font);
		}
	}

	@Override
	public void setFontSize(ComboBox size) {
		String value = (String) size.getSelected();
		// This is assigned before validation, so currentSize holds the parsed value even when the
		// checks below reject it.
		FontListSource.currentSize = FontSizes.parse(value);
		float oldSize = fontSize;
		try {
			fontSize = FontSizes.parse(value);
			// A parse result of -1 is rejected: a message is shown, command 114 is sent to the
			// combo box and the previous size is restored.
			if (fontSize == -1.0F) {
				MessageDialog.show("w10611");
				size.dispatchCommand(114, null);
				fontSize = oldSize;
				return;
			}
			// The accepted range is 1 to 1638 inclusive. For example, 0.5 or 2000 shows w10347 and
			// puts the previous size back.
			if ((fontSize < 1.0F) || (fontSize > 1638.0F)) {
				MessageDialog.show("w10347");
				size.dispatchCommand(114, null);
				fontSize = oldSize;
				return;
			}
			IShapeMediator  container = system.getShapeMediator();
			ISolidObject[] selection = container.getSelectedObjects();
			int mode = container.getView().getEditMode();
			if (mode == 2) {
				NotesTextFormat.setFontSize(system, fontSize);
				return;
			}
			if ((mode == 0) && (selection != null)) {
				Component parent = ComponentHelper.getComponent(system);
				TextDocumentView docView = Lookup.forObjects(selection);
				if (docView == null)
					return;
				NumberingStore settings = (NumberingStore) docView.getContext().getStore();

				// Only the size is set in these settings, so applyFormat leaves the objects' other
				// text attributes alone.
				DocumentSettings listSetting = new DocumentSettings();

				settings.setFontSize(listSetting, fontSize);

				ComponentHelper.applyFormat(parent, selection, (DocumentSettings) listSetting, 0, docView, "字号");
				return;
			} else {
				TextDocumentView  docView= Lookup.forSystem(system);
				if (docView != null)
					docView.getActions().setFontSize(docView, size);
				return;
			}
		} catch (NumberFormatException nfex) {
			// fontSize still holds the previous value here because the failed parse never assigned
			// it. String.valueOf turns 24 into "24.0" for the box.
			MessageDialog.show("w10148");

			size.setSelected2(String.valueOf(fontSize));
		}
	}

	@Override
	public void setBold(boolean on) {
		IShapeMediator container = system.getShapeMediator();
		ISolidObject[] selection = container.getSelectedObjects();
		// Selected shapes that are not in text edit go to SelectionUtil.applyToShapes. The on flag
		// is only passed along on the view path.
		if ((selection != null) && (!container.getView().isEditing())) {
			SelectionUtil.applyToShapes(selection);
			return;
		}
		TextDocumentView docView = Lookup.forSystem(system);
		if (docView == null)
			return;
		docView.getActions().setBold(docView, on);
	}

	@Override
	public void setItalic(boolean on) {
		IShapeMediator container = system.getShapeMediator();
		 ISolidObject[] selection = container.getSelectedObjects();
		// Same routing as setBold: shapes outside text editing go to SelectionUtil, otherwise the
		// view's actions receive the flag.
		if ((selection != null) && (!container.getView().isEditing())) {
			SelectionUtil.applyToShapes(selection);
		} else {
			TextDocumentView docView = Lookup.forSystem(system);
			if (docView == null)
				return;
			docView.getActions().setItalic(docView, on);
		}
	}

	@Override
	public void setUnderline(boolean on) {
		TextDocumentView docView = Lookup.forSystem(system);
		if (docView != null) {
			// setUnderlineStyle takes a mode as its last argument: 0 here and in highlight, 1 for
			// script style, 2 for colour. Style 1 turns underline on and -1 turns it off.
			if (on)
				docView.getActions().setUnderlineStyle(docView, 1, null, 0);
			else
				docView.getActions().setUnderlineStyle(docView, -1, null, 0);
		}
	}

	@Override
	public void setScriptStyle(int style) {
		TextDocumentView docView = Lookup.forSystem(system);
		if (docView != null)
			docView.getActions().setUnderlineStyle(docView, style, null, 1);
		else
			system.getActionRouter().postCommand(11, 299, style << 16 | 0x6, null);
	}

	@Override
	public void setFontColor(Color color) {
		// The view call passes -1 as the style so that only the colour, in mode 2, is applied.
		// Without a view, command 299 carries the plain value 7 together with the colour.
		TextDocumentView docView = Lookup.forSystem(system);
		if (docView != null)
			docView.getActions().setUnderlineStyle(docView, -1, color, 2);
		else
			system.getActionRouter().postCommand(11, 299, 7, color);
	}

	@Override
	public void setHighlightColor(int menu, Color color) {
		TextDocumentView docView = Lookup.forSystem(system);
		// Without a view, the menu id is packed into the upper 16 bits over the low value 8. For
		// example, menu 1 gives 0x10008, or 65544.
		if (docView != null)
			docView.getActions().setUnderlineStyle(docView, menu, color, 0);
		else
			system.getActionRouter().postCommand(11, 299, menu << 16 | 0x8, color);
	}

	@Override
	public void setBorderLine(int side, boolean selected) {
		// Nothing is applied when selected is false; only the border state is cleared below.
		if (selected) {
			IShapeMediator container = system.getShapeMediator();
			ISolidObject[] selection = container.getSelectedObjects();
			if ((selection != null) && (!container.getView().isEditing())) {
				SelectionUtil.applyToShapes(selection);
			} else {
				TextDocumentView docView = Lookup.forSystem(system);
				if (docView == null)
					return;
				// Sides 1 to 5 map to view border indices 0 to 4 (side minus one). Any other side
				// applies nothing.
				switch (side) {
				case 1:
					docView.getActions().setBorderLine(docView, 0);
					break;
				case 2:
					docView.getActions().setBorderLine(docView, 1);
					break;
				case 3:
					docView.getActions().setBorderLine(docView, 2);
					break;
				case 4:
					docView.getActions().setBorderLine(docView, 3);
					break;
				case 5:
					docView.getActions().setBorderLine(docView, 4);
				}
			}
		}
		// Reached after applying or when selected is false, but not after the early return for a
		// missing view.
		system.getFormatState().selectBorder(side, false);
	}

	@Override
	public void setShrinkToFit() {
		TextDocumentView docView = Lookup.forSystem(system);
		if (docView == null)
			return;
		// This has no shape path; it forwards straight to the view with false.
		docView.getActions().setShrinkToFit(docView, false);
	}

	@Override
	public void setWrapText() {
		TextDocumentView docView = Lookup.forSystem(system);
		if (docView == null)
			return;
		// Like setShrinkToFit, this has no shape path and forwards to the view with false.
		docView.getActions().setWrapText(docView, false);
	}

	/**
	 * Despite the name, this switches bullets (code 2) and numbering (code 3) on or off for shapes
	 * or the view.
	 */
	@Override
	public void setCellBorder(int code, boolean selected) {
		int style = code;
		// Menu states 311, 313 and 314 record the chosen code while it is on, and -1 once it is
		// switched off.
		system.getMenuState().setState(311, selected ? style : -1);
		system.getMenuState().setState(313, selected ? style : -1);
		system.getMenuState().setState(314, selected ? style : -1);
		IShapeMediator shapeMediator = system.getShapeMediator();
		OfficeContext appContext = (OfficeContext) system.getActionRouterState();
		PresentationModel model = appContext.getModel();
		ISolidObject[] selection = shapeMediator.getSelectedObjects();
		if ((selection != null) && (!shapeMediator.getView().isEditing())) {
			// The list panel, when present, is updated before the list is applied to the shapes.
			if (appContext.hasListPanel())
				appContext.getListPanel().applyList(selection, style, selected);
			applyBorderToSelection(style, selected, shapeMediator, appContext, model, selection, system);
		} else {
			TextDocumentView docView = Lookup.forSystem(system);
			if (docView == null)
				return;
			if (selected) {
				// Only codes 3 and 2 do anything when switching on; other codes leave the view
				// unchanged.
				if (style == 3) {
					docView.getActions().applyNumbering(docView);
				}
				if (style == 2) {
					docView.getActions().applyBullets(docView);
				}
			} else {
				// Switching off first re-registers the paragraph's list text, then clears list
				// formatting over the selected ranges.
				ParagraphFormat pg = (ParagraphFormat) ComponentHelper
						.findParagraph(system, docView, docView.getSelectionRanges(), -1);
				if (pg != null) {
					EscapedText textRun = pg.getListText();
					// Skipped when the paragraph has no list text or is locked. A deactivated
					// clone is registered in the numbering store.
					if ((textRun != null) && (!pg.isLocked())) {
						CalcContext calcContext = appContext.getActiveView()
								.getContext();
						textRun = (EscapedText) textRun.clone();
						textRun.setActive(false);
						NumberingTextRegistrar.register((NumberingStore) calcContext.getStore(),
								textRun);

						DataWriter dataWriter = (DataWriter) calcContext.getPart(5);
						byte type = textRun.getType();
						// Types 23 and -1 go through insert; every other type goes through add.
						if ((type == 23) || (type == -1)) {
							dataWriter.insert(textRun);
						} else {
							dataWriter.add(textRun);
						}
					}
				}
				// beginEdit/beginChange(1023) are paired with endEdit/endChange below in reverse
				// order. Removing either pair would leave the view's edit or change bracket open.
				docView.beginEdit();
				docView.getActions().beginChange(docView, 1023);
				CalcContext context = (CalcContext) docView.getContext();
				long[] sheetSelect = docView.getSelectionRanges();
				CellStorage storage5 = (CellStorage) context.getPart(5);
				// Clears part 5's stored data for the selected ranges, which removes the list from
				// those cells.
				storage5.clearRanges(sheetSelect, true);
				String patternName = null;

				// The endEdit label depends on the code: 2 selects the bullet label and anything
				// else the numbering label.
				if (style == 2) {
					patternName = "默认项目符号";
				} else {
					patternName = "默认编号";
				}
				docView.endEdit(patternName);
				docView.getActions().endChange(docView, 1023);
				docView.refresh();
			}
		}
	}

	/**
	 * Applies or removes bullets or numbering on drawing objects as one undoable edit. Code 3
	 * becomes list style 8, and code 2 or any other code becomes style 1; style 1 later picks the
	 * bullet label for endEdit. For example, code 3 gives style 8 and the numbering label.
	 */
	public static void applyBorderToSelection(int code, boolean selected, IShapeMediator shapeMediator,
			OfficeContext appContext, PresentationModel model, ISolidObject[] selection, AppSystem appSystem) {
		int style = 1;
		switch (code) {
		case 3:
			style = 8;
			break;
		case 2:
			style = 1;
		}
		// The edit opened here is closed by endEdit at the end of the method. The ActionTable undo
		// entry is recorded before any object changes.
		appContext.getActiveView().beginEdit();
		model.getUndoSupport().getManager().addEdit(new ActionTable(model, selection));

		boolean isSingleEditEmbedd = false;

		// When removing, the paragraph's list text is re-registered the same way as in
		// setCellBorder, and then every embedded table is refreshed.
		if (!selected) {
			Object parentObject = ComponentHelper.findParagraphFor(appSystem, selection);
			EscapedText textRun;
			if (parentObject != null) {
				textRun = ((ParagraphFormat) parentObject).getListText();
				if ((textRun != null) && (!((ParagraphFormat) parentObject).isLocked())) {
					textRun = (EscapedText) textRun.clone();
					textRun.setActive(false);

					NumberingTextRegistrar.register((NumberingStore) appContext.getActiveView().getContext().getStore(),
							textRun);

					DataWriter dataWriter = (DataWriter) appContext.getActiveView().getContext().getPart(5);
					byte type = textRun.getType();
					if ((type == 23) || (type == -1))
						dataWriter.insert(textRun);
					else {
						dataWriter.add(textRun);
					}
				}
			}
			for (int i = 0; i < selection.length; i++) {
				SolidContentInterface parentShape = selection[i]
						.getDataByPointer();
				// For embedded content, the cell at the formula's row and column is refreshed in
				// the child context. Then the box is updated, its text box recalculated with mode
				// 2, and linked objects updated.
				if ((parentShape instanceof EmbeddedContent)) {
					EmbeddedContent box = (EmbeddedContent) parentShape;
					CalcContext childContext = (CalcContext) box
							.getView().getContext();
					SharedFormula embObj = box.getFormula();
					CellStorage.refresh(childContext,
							embObj.getRow(),
							embObj.getColumn());

					box.update();

					shapeMediator.getView().recalcTextBox(selection[i],
							2);

					ObjectLinker.update(selection[i]);
				} else if (selection[i].isComposite()) {
					GroupObject groupObject = (GroupObject) selection[i];
					ISolidObject[] groupObjects = groupObject
							.getSelectedObjects();
					if (groupObjects == null) {
						groupObjects = groupObject.getObjects();
					}
					for (int j = 0; j < groupObjects.length; j++) {
						SolidContentInterface shapeObject = groupObjects[j]
								.getDataByPointer();
						if ((shapeObject instanceof EmbeddedContent)) {
							EmbeddedContent box = (EmbeddedContent) shapeObject;
							CalcContext childContext = (CalcContext) box
									.getView().getContext();
							SharedFormula embObj = box.getFormula();

							CellStorage.refresh(childContext,
									embObj.getRow(),
									embObj.getColumn());

							box.update();

							shapeMediator.getView().recalcTextBox(groupObjects[j],
									2);

							ObjectLinker.update(groupObjects[j]);
						}
					}
				}
			}
			// The active view is refreshed only when one exists.
			if (appContext.getActiveView() != null)
				appContext.getActiveView().refresh();
		} else {
			for (int i = 0; i < selection.length; i++) {
				// The condition can only hold for a one-object selection, so prepareEdit runs at
				// most once, before that object's list is applied.
				if ((Lookup.forObjects(selection) == null)
						&& (selection.length == 1) && (selection[0] != null))
				{
					isSingleEditEmbedd = ComponentHelper.prepareEdit(selection[0], model);
				}
				ShapeTextFormat.applyList(selection[i], shapeMediator.getView(), style);
			}

		}

		appContext.getActiveView().endEdit(style == 1 ? "默认项目符号" : "默认编号");
		ShapeTextFormat.refresh(selection);
		// If prepareEdit reported that the single object was being edited, editing is resumed
		// after the change.
		if (isSingleEditEmbedd)
			shapeMediator.getView().beginEdit(selection[0]);
	}

	@Override
	public void setFillColor(Color color, int value) {
		// Outside view mode 2 the colour index is discarded and set to -1, so only the Color
		// object is applied.
		if (system.getViewMode() != 2) {
			value = -1;
		}
		IShapeMediator  container = system.getShapeMediator();
		ISolidObject[] selection = container.getSelectedObjects();
		int mode = container.getView().getEditMode();
		// Edit mode 2 sends colour, name and size to NotesTextFormat instead of the shapes.
		if (mode == 2) {
			NotesTextFormat.setFontColor(system, color);
			return;
		}
		if ((mode == 0) && (selection != null)) {
			// A single non-embedded object that is not being edited goes through prepareEdit. Its
			// result decides whether editing is resumed after the colour is applied.
			boolean isSingleEditEmbedd = false;
			if ((selection != null) && (!container.getView().isEditing())
					&& (selection.length == 1)) {
				SolidContentInterface parentShape = selection[0]
						.getDataByPointer();
				if (!(parentShape instanceof EmbeddedContent)) {
					isSingleEditEmbedd = ComponentHelper.prepareEdit(
							selection[0], (PresentationModel) container.getModel());
				}
			}
			Component parent = ComponentHelper.getComponent(system);
			TextDocumentView docView = Lookup.forObjects(selection);
			if (docView == null)
				return;
			NumberingStore settings = (NumberingStore) docView.getContext().getStore();

			DocumentSettings listSetting = new DocumentSettings();

			// Despite the method name, the index and colour are written as text colour settings
			// and applied through applyFormat.
			settings.setColorIndex(listSetting, value);
			settings.setColor(listSetting, color);

			ComponentHelper.applyFormat(parent, selection, (DocumentSettings) listSetting, 0, docView, "字体颜色");
			// A state change event is fired so listeners see the new colour on the selected
			// objects.
			container.getModel().fireStateChangeEvent(ChangeEventFactory.create(
					container.getView(), selection, true));
			if (isSingleEditEmbedd)
				container.getView().beginEdit(selection[0]);
		} else {
			TextDocumentView  docView= Lookup.forSystem(system);
			if (docView != null)
				docView.getActions().setFontColor(docView, value, color);
		}
	}

	@Override
	public float setZoomLevel(Object font, int type) {
		OfficeContext context = (OfficeContext) system.getActionRouterState();

		String value = null;

		ComboBox box = (font instanceof ComboBox) ? (ComboBox) font : null;
		value = (String) (box != null ? box.getSelected() : font);
		float scale = -1.0F;
		// The fit entry turns on fit mode and sizes the view to the window; scale stays -1.
		if (value.equalsIgnoreCase("最佳大小")) {
			context.prepareZoom();
			context.setFitZoom(true);
			context.fitToWindow();
			ToolbarState.updateFitZoom();
		} else {
			context.prepareZoom();

			// A trailing percent sign is cut off and the rest trimmed. For example, "150 %"
			// becomes "150". "1%5" does not end with a percent sign, is kept and fails to parse.
			if ((value.indexOf("%") >= 0) && (value.endsWith("%"))) {
				value = value.substring(0, value.indexOf("%")).trim();
			}

			int zoom = 100;
			try {
				// The value is parsed as a float and truncated. For example, "87.9" gives zoom 87
				// and scale 0.87.
				zoom = (int) Float.parseFloat(value);
				context.updateZoomBounds();
				int minZoom = context.getMinZoom();
				int maxZoom = context.getMaxZoom();
				// The bounds come from updateZoomBounds. An out-of-range value shows them in
				// w10718 and returns 0 without changing or saving the zoom.
				if ((zoom < minZoom) || (zoom > maxZoom)) {
					MessageDialog.showFormatted("w10718",
							String.valueOf(minZoom), String.valueOf(maxZoom),
							true);

					return 0.0F;
				}
			} catch (Exception ex) {
				// Any parse failure shows w10085 and returns 0, also without saving.
				MessageDialog.show("w10085");
				return 0.0F;
			}
			scale = zoom / 100.0F;
			context.setFitZoom(false);
			context.setZoom(zoom);
			ToolbarState.updateZoom(zoom / 100.0F);
		}
		// Reached only by the fit entry and by a valid zoom, so only those are saved.
		PresentationViewUtil.saveZoom(context);
		return scale;
	}

	@Override
	public void setParagraphModeFlag(boolean map) {
		// Nothing
	}

	@Override
	public void editMacro() {
		system.setMacroVisible(true);
	}

	@Override
	public void editHyperlink() {
		// Popups are closed and hyperlink handling is prepared before the dialog opens.
		ToolbarState.closePopups();
		system.prepareHyperlink(true);
		ISolidObject[] objs = SelectionUtil.filter(system.getShapeMediator()
				.getSelectedObjects());
		// Exactly one filtered object of type 8 has its existing link edited, using its sheet and
		// its data as the macro component. Anything else inserts a new link.
		if ((objs != null) && (objs.length == 1)
				&& (objs[0].getObjectType() == 8))
			system.getHyperlinkManager().editHyperlink(objs[0].getCellObjectSheet(),
					(MacroComponent) objs[0].getDataByPointer());
		else
			system.getHyperlinkManager().insertHyperlink(null);
	}

	@Override
	public void showFormatDialog() {
		// The selected tab index is passed on only with a single type 8 object, together with its
		// parent index and object id; otherwise every argument is -1.
		int tab = ((OfficeContext) system.getActionRouterState()).getTabs().getSelectedIndex();
		ISolidObject[] objs = SelectionUtil.filter(system.getShapeMediator()
				.getSelectedObjects());

		if ((objs != null) && (objs.length == 1)
				&& (objs[0].getObjectType() == 8))
			FormatDialog.show(system, tab, objs[0].getParent()
					.getIndex(), objs[0].getObjectID());
		else
			FormatDialog.show(system, -1, -1, -1);
	}

	public void setParagraphMode(int mode) {
		// Only acts in view mode 2 when the context type is 7.
		if ((system.getViewMode() != 2)
				|| ((system.getViewMode() == 2) && (((OfficeContext) system
						.getActionRouterState()).getContextType() != 7)))
			return;
		ParagraphStyle paraStyle = ((OfficeContext) system.getActionRouterState()).getModel()
				.getParagraphStyle();
		// The mode maps to an alignment: 1 to 5 become 0 to 4, 0 becomes 5, 6 stays 6, and any
		// other mode keeps the default 3. For example, mode 3 gives 2.
		int value = 3;
		switch (mode) {
		case 6:
			value = 6;
			break;
		case 1:
			value = 0;
			break;
		case 2:
			value = 1;
			break;
		case 3:
			value = 2;
			break;
		case 4:
			value = 3;
			break;
		case 5:
			value = 4;
			break;
		case 0:
			value = 5;
		}

		paraStyle.setAlignment(value);
		// The new alignment is saved into the container document's stream before the repaint, so
		// the repaint shows the stored value.
		paraStyle.justSave(paraStyle.getContainer().getDocument().getStream(),
				paraStyle.getContainer(), paraStyle.getContent(), 1, false, 1);

		system.getShapeMediator().getView().repaint(null, false);
	}

	@Override
	public void setFormatPainter(int mode) {
		// docType stays 0 outside view mode 2. In that case only text editing decides between the
		// view and the shape painter.
		int docType = 0;
		if (system.getViewMode() == 2) {
			OfficeContext context = (OfficeContext) system.getActionRouterState();
			// With painter state 2 and no selection, menu state 288 is set to 1 before the painter
			// is started.
			if (context.getFormatPainter().state == 2
					&& system.getShapeMediator().getSelectedObjects() == null) {
				system.getMenuState().setState(288, 1);
			}

			docType = context.getContextType();
			// Context types 6, 4 and 0 in view mode 2 hand the painter to the presentation utility
			// and stop there.
			if ((docType == 6) || (docType == 4)
					|| (docType == 0)) {
				PresentationViewUtil.startFormatPainter(context, mode);

				return;
			}
		}
		// Text editing, or context types 1 and 3, uses the view's painter; otherwise the shape
		// mediator's painter mode is set.
		if ((system.getShapeMediator().getView().isEditing()) || (docType == 1)
				|| (docType == 3)) {
			TextDocumentView  docView= Lookup.forSystem(system);
			if (docView != null)
				docView.getActions().setFormatPainter(docView, mode);
		} else {
			system.getShapeMediator().setFormatPainterMode(mode);
		}
	}

	@Override
	public void setAutoFit(boolean autoFit) {
		IShapeMediator container = system.getShapeMediator();
		ISolidObject[] selection = container.getSelectedObjects();
		boolean isSingleEditEmbedd = false;
		// Selected shapes outside text editing get auto-fit turned on; a single non-embedded shape
		// is prepared first and re-entered afterwards.
		if ((selection != null) && (!container.getView().isEditing())) {
			if ((selection != null) && (selection.length == 1)) {
				SolidContentInterface parentShape = selection[0]
						.getDataByPointer();
				if (!(parentShape instanceof EmbeddedContent)) {
					isSingleEditEmbedd = ComponentHelper.prepareEdit(
							selection[0], (PresentationModel) container.getModel());
				}
			}
			ShapeTextFormat.setAutoFit(container, selection, true);
			if (isSingleEditEmbedd)
				container.getView().beginEdit(selection[0]);
			return;
		}
		TextDocumentView docView = Lookup.forSystem(system);
		if (docView == null)
			return;
		// The view path also passes true to the view's setAutoFit.
		docView.getActions().setAutoFit(docView, true);
	}

	@Override
	public void alignObjectsLeft() {
		IShapeMediator  container = system.getShapeMediator();
		ISolidObject[] selection = container.getSelectedObjects();
		boolean isSingleEditEmbedd = false;
		if ((selection != null) && (!container.getView().isEditing())) {
			if ((selection != null) && (selection.length == 1)) {
				SolidContentInterface parentShape = selection[0]
						.getDataByPointer();
				if (!(parentShape instanceof EmbeddedContent)) {
					isSingleEditEmbedd = ComponentHelper.prepareEdit(
							selection[0], (PresentationModel) container.getModel());
				}
			}
			ShapeTextFormat.setAutoFit(container, selection, false);
			if (isSingleEditEmbedd)
				container.getView().beginEdit(selection[0]);
			return;
		}
		TextDocumentView  docView= Lookup.forSystem(system);
		if (docView == null)
			return;
		docView.getActions().setAutoFit(docView, false);
	}

	public void setHeadFootVerticalTop(ComboBox fontPopup) {
		// Nothing
	}

	public void setHeadFootVerticalCenter(ComboBox fontPopup) {
		// Nothing
	}

	public void onSheetReady() {
		// Nothing
	}

	public void showNoteDialog() {
		// Only runs in view mode 2 with context type 4, and only when at least one slide is
		// selected.
		if ((system.getViewMode() != 2)
				|| ((system.getViewMode() == 2) && (((OfficeContext) system
						.getActionRouterState()).getContextType() != 4)))
			return;
		OfficeContext appContext = (OfficeContext) system.getActionRouterState();

		if (appContext.getSlideSelection().getIndices().size() == 0) {
			return;
		}
		// Only the first selected slide index is used, even when several slides are selected.
		Integer index = (Integer) appContext.getSlideSelection().getIndices()
				.elementAt(0);

		SlideNotesDialog dlg = new SlideNotesDialog(
				system.getFrame(), true,
				appContext.getModel().getSlide(index.intValue()));

		dlg.show();
	}

	public void sortAscending() {
		// Forwards to the view's actions and does nothing when no view is found.
		TextDocumentView docView = Lookup.forSystem(system);
		if (docView == null)
			return;
		docView.getActions().sortAscending(docView);
	}

	public void sortDescending() {
		TextDocumentView docView = Lookup.forSystem(system);
		if (docView == null)
			return;
		docView.getActions().sortDescending(docView);
	}

	public void clearSort() {
		// Nothing
	}

	public void insertRow() {
		// Row insertion and deletion go through Lookup, while the column and row-visibility
		// methods below use the active view and require view mode 2.
		TextDocumentView docView = Lookup.forSystem(system);
		if (docView == null)
			return;
		docView.getActions().insertRow(docView);
	}

	public void deleteRow() {
		TextDocumentView docView = Lookup.forSystem(system);
		if (docView == null)
			return;
		docView.getActions().deleteRow(docView);
	}

	public void insertColumn() {
		if (system.getViewMode() != 2)
			return;
		// The active view is cast to TextDocumentView; a null active view skips the call.
		TextDocumentView  docView = (TextDocumentView) ((OfficeContext) system.getActionRouterState())
				.getActiveView();
		if (docView != null)
			docView.getActions().insertColumn(docView);
	}

	public void deleteColumn() {
		if (system.getViewMode() != 2)
			return;
		TextDocumentView docView = (TextDocumentView) ((OfficeContext) system.getActionRouterState())
				.getActiveView();
		if (docView != null)
			docView.getActions().deleteColumn(docView);
	}

	public void hideRows() {
		if (system.getViewMode() != 2)
			return;
		TextDocumentView docView = (TextDocumentView) ((OfficeContext) system.getActionRouterState())
				.getActiveView();
		if (docView != null)
			docView.getActions().hideRows(docView);
	}

	public void showRows() {
		if (system.getViewMode() != 2)
			return;
		TextDocumentView docView = (TextDocumentView) ((OfficeContext) system.getActionRouterState())
				.getActiveView();
		if (docView != null)
			docView.getActions().showRows(docView);
	}

	public void setFreezePanes(int appId) {
		if (system.getViewMode() != 2)
			return;
		OfficeContext appContext = (OfficeContext) system.getActionRouterState();
		// Only appId 1 freezes; any other value unfreezes. The shared flag is set before both
		// views are told to apply it.
		if (appId == 1) {
			PaneFreezeState.setFrozen(true);
		} else {
			PaneFreezeState.setFrozen(false);
		}
		TextDocumentView docView = appContext.getActiveView();
		if (docView != null)
			docView.getActions().setFreezePanes(docView);
		// The secondary view, when present, gets the same freeze setting as the active one.
		docView = appContext.getSecondaryView();
		if (docView != null)
			docView.getActions().setFreezePanes(docView);
	}

	@Override
	public void setTextDirection(int direction, boolean vertical) {
		// The mediator must be a PaneMediator here, because ComponentHelper.setTextDirection is
		// given it.
		PaneMediator ms = (PaneMediator) system.getShapeMediator();
		ISolidObject[] selected = ms.getSelectedObjects();
		// Edit mode 0 with a selection changes the direction of the selected objects; otherwise
		// the view handles it.
		if ((ms.getView().getEditMode() == 0)
				&& (selected != null)) {
			Component comp = ComponentHelper.getComponent(system);
			ComponentHelper.setTextDirection(comp, selected, direction, vertical,
					ms);
			return;
		}
		TextDocumentView docView = Lookup.forSystem(system);
		if (docView == null)
			return;
		docView.getActions().setTextDirection(docView, direction, vertical);
	}

	@Override
	public void applyNoOpToggle(int id, boolean selected) {
	}

	public void openLinkSettings() {
		ObjectLinker.showSettings(system.getShapeMediator());
	}

	public void openSpellCheck() {
		new SpellChecker().run();
	}

	public void applyStyleA() {
		TextDocumentView docView = Lookup.forSystem(system);
		if (docView == null)
			return;
		// Each style method passes the current menu state of its own id (402, 404 or 405),
		// defaulting to 0.
		docView.getActions().applyStyleA(docView, system.getMenuState().getState(402, 0));
	}

	public void applyStyleB() {
		TextDocumentView docView = Lookup.forSystem(system);
		if (docView == null)
			return;
		docView.getActions().applyStyleB(docView, system.getMenuState().getState(404, 0));
	}

	public void applyStyleC() {
		TextDocumentView docView = Lookup.forSystem(system);
		if (docView == null)
			return;
		docView.getActions().applyStyleC(docView, system.getMenuState().getState(405, 0));
	}

	public void clearFormats() {
		TextDocumentView docView = Lookup.forSystem(system);
		if (docView == null)
			return;
		// The view's clearFormats is called with an empty string argument.
		docView.getActions().clearFormats(docView, "");
	}

	public void setBorderStyleFromMenu(ComboBox fontPopup) {
		TextDocumentView view = Lookup.forSystem(system);
		if (view == null)
			return;
		Object item = fontPopup.getSelected();
		// The view gets the position of the selected entry in the combo box, not the entry itself.
		int index = fontPopup.indexOfValue(item);
		view.getActions().setBorderStyle(view, index);
	}

	public void toggleGridlines() {
		TextDocumentView view = Lookup.forSystem(system);
		if (view == null)
			return;
		view.getActions().toggleGridlines(view);
	}

	public void toggleHeadings() {
		TextDocumentView view = Lookup.forSystem(system);
		if (view == null)
			return;
		view.getActions().toggleHeadings(view);
	}

	public void enableTextWrap() {
		// Despite the name, these two methods show or hide the slide manager's pane; context type
		// 9 skips the change.
		OfficeContext context = (OfficeContext) system.getActionRouterState();
		int contextType = context.getContextType();
		if (contextType != 9)
			context.getSlideManager().setHidden(false);
	}

	public void disableTextWrap() {
		OfficeContext context = (OfficeContext) system.getActionRouterState();
		int contextType = context.getContextType();
		if (contextType != 9)
			context.getSlideManager().setHidden(true);
	}

	public void applyCellFillColor(Color color, boolean noFill) {
		IShapeMediator ms = system.getShapeMediator();
		ISolidObject[] selected = ms.getSelectedObjects();
		// In edit mode 0 with a selection, a single non-embedded shape is prepared, filled, then
		// put back into editing; noFill is passed along with the colour.
		if ((ms.getView().getEditMode() == 0)
				&& (selected != null)) {
			boolean isSingleEditEmbedd = false;
			if ((selected != null) && (selected.length == 1)) {
				SolidContentInterface parentShape = selected[0]
						.getDataByPointer();
				if (!(parentShape instanceof EmbeddedContent)) {
					isSingleEditEmbedd = ComponentHelper.prepareEdit(
							selected[0], (PresentationModel) ms.getModel());
				}
			}
			ShapeTextFormat.setFillColor(ms, selected, color, noFill);
			if (isSingleEditEmbedd)
				ms.getView().beginEdit(selected[0]);
			return;
		}
		TextDocumentView view = Lookup.forSystem(system);
		if (view == null)
			return;
		// The view variant receives the shape mediator as well as the colour and flag.
		view.getActions().applyFillColor(view, ms, color, noFill);
	}

	public void applyCellBorderColor(Color color, boolean noBorder) {
		IShapeMediator ms = system.getShapeMediator();
		ISolidObject[] selected = ms.getSelectedObjects();
		// Same flow as applyCellFillColor, but for the line colour; noBorder travels with the
		// colour.
		if ((ms.getView().getEditMode() == 0)
				&& (selected != null)) {
			boolean isSingleEditEmbedd = false;
			if ((selected != null) && (selected.length == 1)) {
				SolidContentInterface parentShape = selected[0]
						.getDataByPointer();
				if (!(parentShape instanceof EmbeddedContent)) {
					isSingleEditEmbedd = ComponentHelper.prepareEdit(
							selected[0], (PresentationModel) ms.getModel());
				}
			}
			ShapeTextFormat.setLineColor(ms, selected, color, noBorder);
			if (isSingleEditEmbedd)
				ms.getView().beginEdit(selected[0]);
			return;
		}
		TextDocumentView view = Lookup.forSystem(system);
		if (view == null)
			return;
		view.getActions().applyBorderColor(view, ms, color, noBorder);
	}

	/**
	 * Sets the table drawing pen's style from the combo box's StyleItem and updates menu items 520
	 * to 522 to match.
	 */
	void applyCellStyleFromValue(ComboBox fontPopup, TextDocumentView view) {
		StyleItem style = (StyleItem) fontPopup.getSelected();
		int cellTypeOffset = style.getIndex();

		system.getMenuState().setItem(520, style);

		TableDrawingPen action = TableDrawingPen.getInstance();
		// Index -1 disables items 521 and 522 and sets pen index 0. Any other index is stored one
		// higher, so index 0 becomes pen index 1, and item 522 shows the style's colour.
		if (cellTypeOffset == -1) {
			system.getMenuState().setEnabled(521, false);
			system.getMenuState().setEnabled(522, false);
			action.setStyleIndex(0);
		} else {
			system.getMenuState().setEnabled(521, true);
			system.getMenuState().setEnabled(522, true);
			action.setStyleIndex(cellTypeOffset + 1);

			system.getMenuState().setItem(521, style);

			system.getMenuState().setItemState(522, 9, -1, style.getColor());
		}
		// Menu state 510 is set to 1, then the status hint, the pen view and the router are
		// refreshed.
		system.getMenuState().setState(510, 1);
		refreshFormatHint(view);
		TablePenViewUpdater.update(view);
		system.getActionRouter().refresh();
	}

	void applyCellSizeFromValue(ComboBox fontPopup, TextDocumentView view) {
		StyleItem style = (StyleItem) fontPopup.getSelected();
		// Only the pen width changes; the chosen StyleItem is also shown in item 520.
		float p = style.getWidth();

		TableDrawingPen action = TableDrawingPen.getInstance();
		action.setWidth(p);

		system.getMenuState().setItem(520, style);

		system.getMenuState().setState(510, 1);
		refreshFormatHint(view);
		TablePenViewUpdater.update(view);
	}

	void applyCellColorPalette(Color color, TextDocumentView view) {
		TableDrawingPen action = TableDrawingPen.getInstance();

		// The colour is set on the pen before getCurrent is read, and the new entry keeps the
		// current index and width with the new colour.
		action.setColor(color);

		StyleItem oldStyle = action.getCurrent();
		StyleItem entry = new StyleItem(
				oldStyle.getIndex(), color, oldStyle.getWidth());

		system.getMenuState().setItem(520, entry);

		system.getMenuState().setItem(521, entry);

		system.getMenuState().setState(510, 1);
		refreshFormatHint(view);
	}

	/**
	 * The view must be non-null, since the status bar is reached through it. The message is set
	 * and the detail line cleared.
	 */
	private void refreshFormatHint(TextDocumentView view) {
		((OfficeContext) view.getSystem().getActionRouterState())
				.getStatusBar().setMessage("单击并拖动可创建表格并绘制行、列和边框。");
		((OfficeContext) view.getSystem().getActionRouterState())
				.getStatusBar().setDetail("");
	}

	@Override
	public boolean handleMouse(int type, int commandId, MenuButton button,
			int intParam, int tag) {
		// The view may be null. Several cases check it, but cases 520 to 522 pass it on as it is.
		TextDocumentView view = Lookup.forSystem(system);
		switch (type) {
		// Ids 285, 286 and 287 open paste special in modes 0, 1 and 2 under the same title.
		case 285:
			PasteHandler.getInstance().setTitle("选择性粘贴");
			PasteHandler.getInstance().paste(system, 0, -1, -1);
			return true;
		case 286:
			PasteHandler.getInstance().setTitle("选择性粘贴");
			PasteHandler.getInstance().paste(system, 1, -1, -1);
			return true;
		case 287:
			PasteHandler.getInstance().setTitle("选择性粘贴");
			PasteHandler.getInstance().paste(system, 2, -1, -1);
			return true;
		case 296:
			OfficeContext sm = (OfficeContext) system.getActionRouterState();
			PresentationModel model = sm.getModel();

			int selectedTemplateIndex = intParam;
			// Template selector: 0 leaves mode 513 while presenting, or otherwise shows the
			// designs when none of modes 513 to 515 is on. 1 opens the apply dialog.
			if (selectedTemplateIndex == 0) {
				if (system.presenting && system.modeState.isOn(513)) {
					system.modeState.exit();

					return true;
				}
				if (!system.modeState.isOn(513) && !system.modeState.isOn(514)
						&& !system.modeState.isOn(515)) {
					sm.getSlideManager().showDesigns();
				}
			} else if (selectedTemplateIndex == 1) {
				TemplatePanel.showApplyDialog(sm);
			} else if (selectedTemplateIndex >= 200) {
				int index = selectedTemplateIndex - 200;

				ArrayList recFiles = new ArrayList();
				ToolbarHelper.collectRecentFiles(system, recFiles, null, null);

				File file = (File) recFiles.get(index);

				// Layout type 5 applies the file to the master or the slides, depending on master
				// view. Otherwise the design goes to the selection when more than one slide is
				// selected, and to the master otherwise.
				if (model.getLayoutType() == 5) {
					if (sm.isMasterView()) {
						sm.getSlideManager().applyMasterFile(file);
					} else {
						sm.getSlideManager().applyFile(file);
					}

				} else if (model.getSlideSelectionCount() > 1) {
					sm.getSlideManager().applyDesign(file, SelectionModel.Select,
							false);
				} else {
					sm.getSlideManager().applyDesign(file, SelectionModel.Master,
							false);
				}
			} else if (selectedTemplateIndex >= 100) {
				// Values 100 to 199 pick a built-in template (value minus 100), with the same
				// layout and selection branching. Values 2 to 99 and negative values do nothing
				// but still count as handled.
				selectedTemplateIndex -= 100;

				if (model.getLayoutType() == 5) {
					if (sm.isMasterView())
						sm.getSlideManager().applyMasterTemplate(selectedTemplateIndex);
					else
						sm.getSlideManager().applyTemplate(selectedTemplateIndex);
				} else if (model.getSlideSelectionCount() > 1)
					sm.getSlideManager().applyDesignTemplate(selectedTemplateIndex, SelectionModel.Select);
				else {
					sm.getSlideManager().applyDesignTemplate(selectedTemplateIndex, SelectionModel.Master);
				}

			}
			return true;
		case 312:
			setLeftAlign(intParam);
			return true;
		case 323:
			// The menu value may be a Color, which is applied, or Boolean.FALSE, which means no
			// fill. Any other value gives a null colour with the flag off.
			Object fillColor = system.getFormatState().getMenuValue(
					type, intParam);
			applyCellFillColor(
					fillColor instanceof Color ? (Color) fillColor : null,
					fillColor == Boolean.FALSE);
			return true;
		case 324:
			Object borderColor = system.getFormatState().getMenuValue(
					type, intParam);
			applyCellBorderColor(
					borderColor instanceof Color ? (Color) borderColor
							: null,
					borderColor == Boolean.FALSE);
			return true;
		case 331:
			openLinkSettings();
			return true;
		case 388:
			setBorderStyleFromMenu((ComboBox) button);
			return true;
		case 391:
			IShapeMediator shapeMediator = system.getShapeMediator();
			shapeMediator.showSelectComment();
			return true;
		case 392:
			if (view != null)
				view.getActions().editComment(view);
			return true;
		case 393:
			if (view != null)
				view.getActions().deleteComment(view);
			return true;
		case 402:
			applyStyleA();
			return true;
		case 404:
			applyStyleB();
			return true;
		case 405:
			applyStyleC();
			return true;
		case 406:
			clearFormats();
			return true;
		case 408:
			openSpellCheck();
			return true;
		case 409:
			enableTextWrap();
			return true;
		case 410:
			disableTextWrap();
			return true;
		case 413:
			toggleGridlines();
			return true;
		case 414:
			toggleHeadings();
			return true;
		case 446:
			return true;
		case 447:
			sortAscending();
			return true;
		case 448:
			sortDescending();
			return true;
		case 449:
			clearSort();
			return true;
		case 450:
			insertRow();
			return true;
		case 451:
			deleteRow();
			return true;
		case 452:
			insertColumn();
			return true;
		case 453:
			deleteColumn();
			return true;
		case 454:
		case 455:
			// Rows are hidden when intParam is 0 with a nonzero tag, or intParam is 1 with tag 0.
			// For example, intParam 1 with tag 0 hides, and intParam 0 with tag 0 shows.
			if (((intParam == 0) && (tag != 0))
					|| ((intParam == 1) && (tag == 0))) {
				system.getMenuState().setChecked(454, intParam, true);
				hideRows();
			} else {
				system.getMenuState().setChecked(455, intParam, true);
				showRows();
			}
			return true;
		case 456:
			// The tag becomes setFreezePanes' appId, so only tag 1 freezes.
			setFreezePanes(tag);
			return true;
		case 477:
			((OfficeContext) system.getActionRouterState()).getSlideManager().newSlide();
			// the slide layout pane's 插入新幻灯片时显示此面板
			if (system.getLayoutHelper().isPanelOnInsert()) {
				system.getSessionState().showPanel(512, true);
			}
			return true;
		case 478:
			((OfficeContext) system.getActionRouterState()).getSlideManager().setLayout(tag);
			return true;
		case 479:
			((OfficeContext) system.getActionRouterState()).getSlideManager().duplicateSlide();
			return true;
		case 235:
			// Format > 配色方案: the slide colour schemes of the task pane (SchemePanel, pane 514); with 1, Format > 幻灯片版式:
			// the slide layouts (SlideLayoutPanel, pane 512)
			system.getSessionState().showPanel(intParam == 1 ? 512 : 514, true);
			return true;
		case 236:
			// Insert > 幻灯片搜索器: slides of another presentation file inserted into this one
			new app.presentdialog.SlideFinderDialog(system.getHostFrame(), true, (OfficeContext) system.getActionRouterState()).setVisible(true);
			return true;
		case 480:
			((OfficeContext) system.getActionRouterState()).getSlideManager().deleteSlide();
			return true;
		case 481:
			((OfficeContext) system.getActionRouterState()).resetSlide();
			return true;
		case 482:
			setParagraphMode(intParam);
			return true;
		case 483:
			setHeadFootVerticalTop((ComboBox) button);
			return true;
		case 484:
			setHeadFootVerticalCenter((ComboBox) button);
			return true;
		case 485:
			onSheetReady();
			return true;
		case 486:
			showNoteDialog();
			return true;
		case 520:
			applyCellStyleFromValue((ComboBox) button, view);

			// Choosing a style clears item 521's state, and choosing a size below clears item
			// 520's, so only the last choice stays marked.
			system.getMenuState().setItemState(521, -1, -1, null);

			return true;
		case 521:
			applyCellSizeFromValue((ComboBox) button, view);

			system.getMenuState().setItemState(520, -1, -1, null);

			return true;
		case 522:
			Color selectedColor = null;
			// A toolbar button opens the style dialog instead of choosing a colour.
			if ((button instanceof ToolbarButton)) {
				StyleItem[] items = TableDrawingPen.getInstance().getStyles();
				// Pen style 0 is left out and the rest are cloned. For example, five pen styles
				// give four dialog styles.
				StyleItem[] styles = new StyleItem[items.length - 1];
				for (int i = 1; i < items.length; i++) {
					styles[(i - 1)] = ((StyleItem) items[i].clone());
				}
				AppFrame.setStyles(styles);
				ShapeStyle shapeStyle = CellStyleHelper.getShapeStyle(view);
				FormatRange range = CellStyleHelper.getRange(view);

				String styleName = "";

				boolean isOn = system.getOptions().isEnabled(37);
				long cellID = view.getSelectionStart();

				BorderSettings border = BorderShadow.applyCellBorders(new BorderSettings(),
						(DocumentModel) view.getContext(), cellID);

				// Five parameters go in at indices 0 to 4, so the vector grows past its initial
				// capacity. Index 1 holds option 37 as 1 or 0, and index 3 holds the borders of
				// the selection start cell.
				Vector parameters = new Vector(4);
				parameters.add(0, styleName);
				parameters.add(1, ColorUtil.toInteger(isOn ? 1 : 0));
				parameters.add(2, shapeStyle);
				parameters.add(3, border);
				parameters.add(4, range);

				// Dialog id 4 returns through the handler found as target 6; handleDialogResult
				// handles id 4 when it comes back.
				new AppFrame(
						system.getFrame(), true, 4, parameters,
						(CommandHandler) system.getActionRouter().findTarget(6), 0);
				return true;
			}
			// Entry 41 opens a colour chooser seeded with the item's current colour. Cancelling
			// returns a null colour, and the method then returns with nothing changed.
			if (intParam == 41) {
				selectedColor = ColorChooser.choose(2, system.getFrame(), "颜色", (Color) system
						.getMenuState().getItemValue(type, 9));
				if (selectedColor == null) {
					return true;
				}
			} else {
				// Other entries use their low six bits as a palette index, with 40 meaning no
				// colour. For example, 69 & 63 = 5 selects colors[5].
				int index = intParam & 0x3F;
				selectedColor = index == 40 ? null : PaletteColors.colors[index];
			}
			// The chosen colour is shown on the item, given to the pen, and items 520 and 521 are
			// cleared.
			system.getMenuState().setItemState(type, 9, -1, selectedColor);

			applyCellColorPalette(selectedColor, view);

			system.getMenuState().setItemState(520, -1, -1, null);

			system.getMenuState().setItemState(521, -1, -1, null);

			return true;
		case 565:
			setHorizontalAlign(intParam);
			return true;
		case 576:
			setVerticalAlignMenu(intParam);
			return true;
		default:
			break;
		}
		// False tells the caller that this handler did not recognise the id.
		return false;
	}

	@Override
	public Object performAction(int code, int param, Object value) {
		switch (code) {
		// Code 320 sets the autoshape fill colour from param and returns this; every other code
		// goes to the superclass.
		case 320:
			system.getShapeMediator().setAutoShapeFillColor(param);
			return this;
		default:
			break;
		}

		return super.performAction(code, param, value);
	}

	private void setLeftAlign(int param) {
		TextDocumentView view = Lookup.forSystem(system);
		int value = param;
		// Value 5 acts as a toggle. When item 312's flag 8 is unset, the stored alignment is
		// applied; when it is set, 0 is applied. Any other value becomes the stored alignment.
		if (value == 5) {
			boolean isSelected2 = system.getMenuState().getItemValue(312, 8) != null;
			if (!isSelected2) {
				value = system.getFormatState().alignment;
			} else {
				value = 0;
			}
		} else {
			system.getFormatState().alignment = value;
		}
		// The view takes the alignment when one exists; otherwise every selected object does, with
		// a single object prepared and re-entered into editing.
		if (view != null) {
			view.getActions().setAlignment(view, value);
		} else {
			IShapeMediator shapeMediator = system.getShapeMediator();
			ISolidObject[] selectedObjects = shapeMediator
					.getSelectedObjects();
			if ((selectedObjects != null) && (selectedObjects.length > 0)) {
				boolean hasEditing = false;
				if ((selectedObjects != null)
						&& (selectedObjects.length == 1))
					hasEditing = ComponentHelper.prepareEdit(
							selectedObjects[0],
							(PresentationModel) shapeMediator.getModel());
				ShapeTextFormat.setAlignment(selectedObjects, value);
				ShapeTextFormat.refresh(selectedObjects);
				if (hasEditing)
					shapeMediator.getView().beginEdit(
							selectedObjects[0]);
			}
		}
		// Flag 8 is set when a nonzero alignment was applied and cleared otherwise. For example,
		// stored 2 and two presses of 5 apply 2 and then 0, while menu state 312 keeps showing 2.
		system.getMenuState().setItemState(312, 8, 5, value != 0 ? Boolean.TRUE
				: null);
		system.getMenuState().setState(312, system.getFormatState().alignment);
	}

	private void setVerticalAlignMenu(int param) {
		TextDocumentView view = Lookup.forSystem(system);

		int value = param;
		// Value 0 works like setLeftAlign's 5: with item 576's flag 8 unset, the stored vertical
		// alignment is used. Nonzero values become the stored value. No menu state is updated
		// here.
		if (value == 0) {
			boolean isSelected2 = system.getMenuState().getItemValue(576, 8) != null;
			if (!isSelected2) {
				value = system.getFormatState().verticalAlignment;
			}
		} else {
			system.getFormatState().verticalAlignment = value;
		}
		if (view != null) {
			view.getActions().setVerticalAlignment(view, value);
		} else {
			IShapeMediator shapeMediator = system.getShapeMediator();
			ISolidObject[] selectedObjects = shapeMediator
					.getSelectedObjects();
			if ((selectedObjects != null) && (selectedObjects.length > 0)) {
				boolean hasEditing = false;
				if ((selectedObjects != null)
						&& (selectedObjects.length == 1))
					hasEditing = ComponentHelper.prepareEdit(
							selectedObjects[0],
							(PresentationModel) shapeMediator.getModel());
				ShapeTextFormat.setVerticalAlignment(selectedObjects, value);

				ShapeTextFormat.refresh(selectedObjects);

				if (hasEditing)
					shapeMediator.getView().beginEdit(
							selectedObjects[0]);
			}
		}
	}

	private void setHorizontalAlign(int param) {
		TextDocumentView view = Lookup.forSystem(system);

		IShapeMediator shapeMediator = system.getShapeMediator();
		if (view != null) {
			// The view's actions must be a FormatActionsHelper. Param 0 turns horizontal centring
			// on, and any other param turns it off.
			FormatActionsHelper helper = (FormatActionsHelper) view.getActions();
			helper.setHorizontalCenter(view, shapeMediator,
					param == 0);
		} else {
			ISolidObject[] selectedObjects = shapeMediator.getSelectedObjects();
			if ((selectedObjects != null) && (selectedObjects.length > 0)) {
				boolean hasEditing = false;
				if ((selectedObjects != null)
						&& (selectedObjects.length == 1))
					hasEditing = ComponentHelper
							.prepareEdit(selectedObjects[0],
									(PresentationModel) shapeMediator
											.getModel());
				ShapeTextFormat.setHorizontalCenter(
						selectedObjects,
						shapeMediator.getView(),
						param == 0);

				ShapeTextFormat.refresh(selectedObjects);

				if (hasEditing)
					shapeMediator.getView().beginEdit(
							selectedObjects[0]);
			}
		}
	}

	public void setFormatPainterInfo() {
		int type = -1;
		// The document attribute at (0, 56, 1) holds an Integer format type; when it is absent,
		// type stays -1 and format 7 is used.
		if (system.getDocument().getAttribute(0, 56, 1) != null) {
			type = (Integer) system.getDocument().getAttribute(0, 56, 1);
			// A stored type at or above the pattern count falls back to -1, which then uses format 7.
			if (type >= DateFormats.patterns.length)
				type = -1;
		}
		UndoEdit edit = createUndoEdit(2, 1,
				type == -1 ? 7 : type);

		system.getShapeMediator().fireUndoableEditUpdate(
				edit,
				"IUndoConstants.DATA_FIELD_69");
	}

	public void insertTimeUndo() {
		int format = -1;
		// A stored type at or above the pattern count gives type minus that count, and anything
		// lower gives 0. For example, with 10 patterns, 13 gives 3 and 4 gives 0; when absent, 0
		// is used.
		if (system.getDocument().getAttribute(0, 56, 1) != null) {
			int type = (Integer) system.getDocument().getAttribute(0, 56, 1);
			if (type < DateFormats.patterns.length)
				format = -1;
			else
				format = type - DateFormats.patterns.length;
		}
		UndoEdit edit = createUndoEdit(2, 5,
				format == -1 ? 0 : format);

		system.getShapeMediator().fireUndoableEditUpdate(
				edit,
				"IUndoConstants.TIME_FIELD_70");
	}

	private UndoEdit createUndoEdit(int part, int type,
			int format) {
		for (int j = 1; j < 65536; j++) {

		}
		if (((TextDocumentView) system.getShapeMediator().getView()
				.getEditor()) == null) {
			return null;
		}

		return null;
	}

	public Object handleDialogResult(Object arg1, int id, int arg2) {
		// Only dialog id 4 with result 0 is handled; the edited styles are taken back from
		// AppFrame and given to the pen.
		if ((id == 4) && (arg2 == 0)) {
			StyleItem[] cellStyles = AppFrame.getStyles();

			TableDrawingPen action = TableDrawingPen.getInstance();

			action.setStyles(cellStyles);
			if (arg1 != null)
			{
				// Element 3 of the returned vector is the selected style type. The pen selects it,
				// and the selection is shown in items 520 and 521.
				int type = (Integer) ((Vector) arg1).get(3);

				action.select(type);

				StyleItem entry = action.getSelected();

				system.getMenuState().setItem(520, entry);

				system.getMenuState().setItem(521, entry);
			}
		}

		return null;
	}

}
