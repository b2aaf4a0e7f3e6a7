/*
 * Reads and applies list numbering paragraph formats, either to a sheet's selected ranges or to
 * selected floating objects whose content is EmbeddedContent. The constructor chooses the mode:
 * the first form binds a sheet view, and the second sets fromSelection for an object array.
 * createData produces the current format, and apply writes a ParagraphFormat back through
 * ObjectFormatter. A code of -1 does nothing and 0 removes numbering. Any other code splits into a
 * level and a type 1..7, the numbering text is registered in the NumberingStore, and the result is
 * applied with undo naming and refreshes.
 */
package app.headerfooter2;

import app.base.text.model.CalcContext;
import app.doc.format.NumberingTextsInUse;
import app.text.field.format.EscapedText;
import app.doc.format.text.FormatOptions;
import app.formula.shared.DocumentSettings;
import app.formula.shared.SharedFormula;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.sheet.util.SelectionUtil;
import app.table.selection.DocumentData;
import app.table.selection.NumberingStore;
import app.dragdrop.EmbeddedContent;
import app.dragdrop.SelectionContext;
import app.ui.ColorCombo;
import app.office.ui.fontlist.FontListHelper;
import app.page.layout.style.ListStyleApplier;
import app.dnd2.OfficeContext;
import app.show.undo.ActionTable;
import app.editor.handler.ShapeTextFormat;
import app.text.style.ParagraphFormat;
import app.shape.ComponentHelper;
import app.editor.toolstate.Lookup;
import app.dnd.shape.ShapeHelper;

import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.SolidContentInterface;
import app.system.AppSystem;
import app.system.CommandTarget;
import emo.system.link.object.ObjectLinker;

import java.util.ArrayList;

public class SheetFormatAction implements ColorCombo {
	private CalcContext sheetModel;
	private AppSystem application;
	private TextDocumentView sheet;
	private ISolidObject[] objects;
	private boolean fromSelection;
	/**
	 * Set only by the sheet constructor; selection mode keeps -1.
	 */
	private int sheetIndex = -1;

	public AppSystem getApplication() {
		return application;
	}

	/**
	 * @param application 应用程序
	 * @param obj 工作表
	 * */
	public SheetFormatAction(AppSystem application, Object obj, int sheetIndex) {
		this.application = application;
		this.sheetIndex = sheetIndex;
		// When obj is not a TextDocumentView, sheet and sheetModel stay null, and apply then
		// returns without doing anything in sheet mode.
		if (obj instanceof TextDocumentView) {
			sheet = (TextDocumentView)obj;
			sheetModel = sheet.getCalcContext();
		}
	}

	/**
	 * @param ctx 应用程序
	 * @param objects 当前选择对象
	 * */
	public SheetFormatAction(AppSystem ctx, ISolidObject[] objects){
		this.application = ctx;
		this.objects = objects;
		fromSelection = true;
		//获得工作表浮动对象所在的工作表
		TextDocumentView obj = Lookup.findView(objects);
		if(obj != null){
			sheet = obj;
			sheetModel = obj.getCalcContext();
		} else {
			// Fallback when no view is found from the objects. It looks up the view of the first
			// object's cell sheet, so objects must not be empty here.
			AppLookup lu = AppLookup.getInstance();
			sheet = lu.getView(objects[0].getCellObjectSheet(), 14);
			sheetModel = sheet.getCalcContext();
		}
	}

	/**
	* 清除已引用的所有对象.
	*/
	public void clear() {
		sheet = null;
		sheetModel = null;
		objects = null;
	}
	public TextDocumentView getSheet(){
		return sheet;
	}

	public Object createData(){
		if(fromSelection){
			// Keeps objects whose content is EmbeddedContent, plus embedded children of composite
			// objects. Children come from getObjects, or from SelectionUtil.expand when that is
			// null. Only one level of nesting is searched, and null entries are skipped.
			int size = objects.length;
			ArrayList array = new ArrayList();
			for(int i = 0; i < size; i++){
				ISolidObject object = objects[i];
				if(object == null) continue;
				SolidContentInterface sci = object.getDataByPointer();
				if(sci instanceof EmbeddedContent){
					array.add(object);
				} else {
					if(object.isComposite()){
						ISolidObject[] objs = object.getObjects();
						if (objs == null){
							objs = SelectionUtil.expand(new ISolidObject[]{object});
						}
						if(objs != null){
							for(int k = 0; k < objs.length; k++){
								if(objs[k] == null) continue;
								sci = objs[k].getDataByPointer();
								if(sci instanceof EmbeddedContent){
									array.add(objs[k]);
								}
							}
						}
					}
				}
			}
			size = array.size();
			// With no embedded text in the selection, a hidden ParagraphFormat of type 2 is
			// returned instead.
			if(size == 0) return createDefaultAttr();
			ISolidObject[] objs = new ISolidObject[size];
			for(int i = 0 ; i < size; i++){
				objs[i] = (ISolidObject)array.get(i);
			}
			return ComponentHelper.findParagraphFor(application, objs);
		} else {
			// In sheet mode the format is read for the sheet's current ranges on sheetIndex.
			long[] ranges = sheet.getRanges();
			return ComponentHelper.findParagraph(application, sheet, ranges, sheetIndex);
		}
	}

	private Object createDefaultAttr() {
		ParagraphFormat format = new ParagraphFormat();
		format.setType(2);
		format.setHidden(true);
		return format;
	}

	public void apply(Object obj) {
		if(obj == null) return;
		if(fromSelection){
			applyToObjects(objects, obj);
		} else {
			if(sheet == null) return;
			// The edit is wrapped in a SelectionContext and a batch. The finally block ends both
			// even when applyToSheet throws.
			SelectionContext sc = new SelectionContext(application);
			sc.begin(sheet, 0);
			sheet.startBatch();
			try {
				sheet.prepareEdit();
				applyToSheet(sheet, obj);
				sheet.setUndoName("\u9879\u76ee\u7b26\u53f7\u548c\u7f16\u53f7");
			} finally {
				sheet.endBatch();
				sc.end(sheet, 15);
			}
		}
	}

	private void applyToObjects(ISolidObject[] objects, Object obj) {
		if(obj == null) return;
		//获得工作表类型
		int kind = objects[0].getCellObjectSheet().getSheetType();
		IShapeMediator mediator = application.getShapeMediator();
		ParagraphFormat pf = null;
		if(obj instanceof ParagraphFormat){
			pf = (ParagraphFormat)obj;
		}
		int code = pf.getCode();
		if(code == -1) return;
		// Without an active editor, an ActionTable over the objects is posted to a view's model
		// for undo. With an editor, the editor is committed instead.
		if(Lookup.findEditor(application) == null){
			if(kind == 2){
				TextDocumentView sheet = this.sheet;
				sheet.getCalcContext().postEdit(new ActionTable(sheet, objects));
			} else {

				TextDocumentView obj1 = AppLookup.getInstance().getView(objects[0].getCellObjectSheet(), 12);
				ActionTable act = new ActionTable(null, objects);
				obj1.getCalcContext().postEdit(act);
			}
		} else {
			Lookup.findEditor(application).commit();
		}
		//0表示取消项目符号及编号
		if(code == 0){
			// The flag v clears the first or second range only once, on the model of the first
			// embedded content found. Every embedded content then has its formula span, from start
			// to end, reapplied, refreshed and relinked.
			boolean v = true;
			for(int i = 0; i < objects.length; i++){
				SolidContentInterface sci = objects[i].getDataByPointer();
				if (sci instanceof EmbeddedContent){
					EmbeddedContent ec = (EmbeddedContent)sci;
					EmbeddedContent owner = ec.getOwner();
					CalcContext model = owner.getDocument().getCalcContext();
					if(v){
						ObjectFormatter of = ObjectFormatter.of(model);
						if(pf.getMode() == 0){
							of.setFirstRange(null);
						}
						if(pf.getMode() ==1){
							of.setSecondRange(null);
						}
						v = false;
					}
					SharedFormula sf = ec.getFormula();
					long start = sf.getStart(model);
					long end = sf.getEnd(model);
					ObjectFormatter.applyRange(model, start, end);
					ec.refresh(model);
					//刷新浮动对象
		            ShapeHelper.refreshObject(mediator, objects[i]);
		            //更新对象的链接信息
	            	ObjectLinker.relink(objects[i]);
				} else {
					if(objects[i].isComposite()){
						ISolidObject[] objs = objects[i].getObjects();
						if(objs == null)
							objs = SelectionUtil.expand(new ISolidObject[]{objects[i]});
						for(int j = 0; j < objs.length; j++){
							sci = objs[j].getDataByPointer();
							if (sci instanceof EmbeddedContent){
								EmbeddedContent ec = (EmbeddedContent)sci;
								EmbeddedContent owner = ec.getOwner();
								CalcContext model = owner.getDocument().getCalcContext();
								if(v){
									ObjectFormatter of = ObjectFormatter.of(model);
									if(pf.getMode() == 0){
										of.setFirstRange(null);
									}
									if(pf.getMode() == 1){
										of.setSecondRange(null);
									}
									v = false;
								}
								SharedFormula sf = ec.getFormula();
								long start = sf.getStart(model);
								long end = sf.getEnd(model);
								ObjectFormatter.applyRange(model, start, end);
								ec.refresh(model);
								//刷新浮动对象
					            ShapeHelper.refreshObject(mediator, objs[j]);
					            //更新对象的链接信息
				            	ObjectLinker.relink(objs[j]);
							}
						}
					}
				}
			}
			if(kind == 2){
				TextDocumentView sheet = this.sheet;
				sheet.setUndoName("\u9879\u76ee\u7b26\u53f7\u548c\u7f16\u53f7");
				//shift objects
				ShapeTextFormat.refresh(objects);
			} else {
				sheet.setUndoName("\u9879\u76ee\u7b26\u53f7\u548c\u7f16\u53f7");
			}
			return;
		}
		//级别， 范围，
		int level = (code - 1)/7 + 1;
		int type = code % 7 == 0? 7 : code % 7;
		boolean enabled = pf.isEnabled();
		int mode = pf.getMode();
		boolean wrap = pf.isWrap();
		boolean autoLine = wrap;
		// A slot of -1 is treated as 0.
		byte slot = pf.getSlot() == -1? (byte)0 : pf.getSlot();
		FormatOptions options = new FormatOptions();
		// count is fixed at 1, so texts starts with one slot and options.setEnabled below always
		// receives true.
		int count = 1;
		int sharedID = pf.getSpan();
		EscapedText[] texts = new EscapedText[count];
		NumberingStore store = (NumberingStore)sheetModel.getNumberingStore();
		EscapedText attr = pf.getListText();
		EscapedText text = null;
		if(attr != null){
			text = (EscapedText)attr.clone();
		}
		// Without list text there is nothing to register, so the method stops before any format is
		// written.
		if(text == null) return;
		text.setLocked(false);
		NumberingTextsInUse.register(store, text);
		//处理范围
		if(level == 1){
			texts[0] = text;
		} else if(level == 2){
			// At level 2, a positive slot with enabled forces autoLine. With mode 0 the array is
			// then replaced by runs from createRuns, and its first entry is overwritten with this
			// text.
			if(slot > 0 && enabled){
				autoLine = true;
			}
			if(autoLine && mode == 0){
				texts = FontListHelper.createRuns(application, (NumberingStore)sheetModel.getNumberingStore(), level, type, true);
			}
			texts[0] = text;
		}
	    boolean isEdit = false;
		//应用格式
		if(application.isBusy()){
			// The page style type is the same 1..7 value as type.
			int s = (code % 7) == 0? 7 : code % 7;
			ListStyleApplier.applyPageStyle(sheet, text, autoLine, sharedID, (byte)level, s);
		}
		options.setCode((byte)4);
		options.setEnabled(count == 1);
		options.setScope(0);
		// The view from the objects receives the range and undo name, and falls back to
		// this.sheet.
		TextDocumentView obj3 = Lookup.findView(objects);
		if(obj3 == null) obj3 = this.sheet;
		if(kind == 2){
			TextDocumentView sheet = this.sheet;
			// For a single object, prepareEdit's result is kept so that editing can be resumed
			// through beginEdit at the end.
			if(objects.length == 1){
				isEdit = ComponentHelper.prepareEdit(objects[0], null);
			}
			ObjectFormatter of = ObjectFormatter.of(sheet.getCalcContext());
			if(level == 1){
				of.setFirstRange(texts[0]);
			} else {
				of.setSecondRange(texts[0]);
			}
		} else {
			//注册格式
			ObjectFormatter of = ObjectFormatter.of(obj3.getCalcContext());
			if(level == 1){
				of.setFirstRange(texts[0]);
			} else {
				of.setSecondRange(texts[0]);
			}
		}

		// One format id is registered in sheetModel and used for every object's applyFormat below.
		int id = ObjectFormatter.registerFormat(sheetModel, options, texts);
	    for(int i = 0; i < objects.length; i++){
			SolidContentInterface sci = objects[i].getDataByPointer();
			if (sci instanceof EmbeddedContent){
				EmbeddedContent ec = (EmbeddedContent)sci;
				//更新嵌入式
				EmbeddedContent owner = ec.getOwner();
				CalcContext model = owner.getDocument().getCalcContext();
				SharedFormula sf = ec.getFormula();
				long start = sf.getStart(model);
				long end = sf.getEnd(model);
				ObjectFormatter of = ObjectFormatter.of(model);
				of.applyFormat(owner, start, end, options, texts, id);
				ec.refresh(model);
				//刷新浮动对象
	            ShapeHelper.refreshObject(mediator, objects[i]);
	            //更新对象的链接信息
            	ObjectLinker.relink(objects[i]);
			} else {
				if(objects[i].isComposite()){
					ISolidObject[] objs = null;
					objs = objects[i].getObjects();
					if (objs == null){
						objs = SelectionUtil.expand(new ISolidObject[]{objects[i]});
					}
					for(int j = 0; j < objs.length; j++){
						sci = objs[j].getDataByPointer();
						if (sci instanceof EmbeddedContent){
							EmbeddedContent ec = (EmbeddedContent)sci;
							EmbeddedContent owner = ec.getOwner();
							CalcContext model = owner.getDocument().getCalcContext();
							SharedFormula sf = ec.getFormula();
							long start = sf.getStart(model);
							long end = sf.getEnd(model);
							ObjectFormatter of = ObjectFormatter.of(model);
							of.applyFormat(owner, start, end, options, texts, id);
							ec.refresh(model);
							//刷新浮动对象
				            ShapeHelper.refreshObject(mediator, objs[j]);
				            //更新对象的链接信息
			            	ObjectLinker.relink(objs[j]);
						}
					}
				}
			}
	    }
		if(kind == 2){
			TextDocumentView sheet = this.sheet;
			sheet.setUndoName("\u9879\u76ee\u7b26\u53f7\u548c\u7f16\u53f7");
		} else {
			obj3.setUndoName("\u9879\u76ee\u7b26\u53f7\u548c\u7f16\u53f7");
		}
		//shift objects
		ShapeTextFormat.refresh(objects);
		// The action router's editor, if there is one, is refreshed so it shows the new
		// formatting.
		CommandTarget target = application.getActionRouterState();
		if(target instanceof OfficeContext){
			OfficeContext ctx = (OfficeContext)target;
			if(ctx.getEditor() != null)
				ctx.getEditor().refreshAll();
		}
		if(isEdit){
			this.sheet.beginEdit();
		}
	}

	/**
	 * The sheet counterpart of applyToObjects. The same -1 and 0 handling and level/type decoding
	 * apply, but the result goes through applyFormatRequest on the sheet view.
	 */
	public void applyToSheet(TextDocumentView sheet2, Object obj) {
		if(obj == null) return;
		CalcContext model = sheet2.getCalcContext();
		ParagraphFormat pf = null;
		if(obj instanceof ParagraphFormat){
			pf = (ParagraphFormat)obj;
		}
		int code = pf.getCode();
		if(code == -1) return;
		ObjectFormatter of = ObjectFormatter.of(model);
		//0表示取消项目符号及编号
		if(code == 0){
			if(pf.getMode() == 0){
				of.setFirstRange(null);
			}
			if(pf.getMode() ==1){
				of.setSecondRange(null);
			}
			// Removing numbering clears the range on the model and the format on the view, with
			// nothing further applied.
			ObjectFormatter.clearFormat(sheet2);
			return;
		}
		//级别， 范围，
		int level = (code - 1)/7 + 1;
		// The computed level is stored back into pf, which is later passed to applyFormatRequest.
		pf.setLevel(level);
		int type = code % 7 == 0? 7 : code % 7;
		boolean enabled = pf.isEnabled();
		int mode = pf.getMode();
		boolean wrap = pf.isWrap();
		byte slot = pf.getSlot() == -1? (byte)0 : pf.getSlot();
		boolean autoLine = wrap;
		int sourceIndex = pf.getSourceIndex();
		FormatOptions options = new FormatOptions();
		EscapedText[] runs = null;
		// A source index of -1 or less leaves runs null.
		if(sourceIndex > -1){
			runs = new EscapedText[1];
			runs[0] = (EscapedText)DocumentData.getCell(model.getChangeLog(), 53, sourceIndex);
		}
		int sharedID = pf.getSpan();
		EscapedText[] texts = new EscapedText[1];
		NumberingStore store = (NumberingStore)model.getNumberingStore();
		EscapedText text = pf.getListText();
		text.setLocked(false);
		NumberingTextsInUse.register(store, text);
		//处理范围
		if(level == 1){
			texts[0] = text;
			of.setFirstRange(texts[0]);
		} else if(level == 2){
			if(slot > 0 && enabled){
				autoLine = true;
			}
			if(autoLine && mode == 0){
				// Level 2 uses the same autoLine rule as applyToObjects, and the first entry is
				// overwritten with this text.
				texts = FontListHelper.createRuns(application, store, level, type, true);
			}
			texts[0] = text;
			of.setSecondRange(texts[0]);
		}
		if(application.isBusy()){
			int s = (code % 7) == 0? 7 : code % 7;
			ListStyleApplier.applyPageStyle(sheet2, text, autoLine, sharedID,(byte)level, s);
		}
		options.setCode((byte)4);
		options.setEnabled(true);
		ObjectFormatter.applyFormatRequest(sheet2, options, texts, autoLine, 2, pf);
	}

	/**
	 * 按范围应用编号属性
	 * */
	public static void applyRanges(CalcContext model, long[] ranges, boolean autoLine) {
		// ranges[0] holds the pair count, and pair i occupies indices 2i and 2i+1 as start and
		// end, so index 1 is not read. Settings are filled once from the store and shared. For
		// example, {2, x, 10, 15, 30, 42} sets attributes at 10 with length 5 and at 30 with
		// length 12.
		NumberingStore store = (NumberingStore)model.getNumberingStore();
		DocumentSettings attrs = new DocumentSettings();
		store.fillSettings(attrs, autoLine);
		for (int i = 1; i <= ranges[0]; i++) {
			long start = ranges[2 * i];
			model.setAttributes(start, ranges[2 * i + 1] - start, attrs);
		}
	}

}
