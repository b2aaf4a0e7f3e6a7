/*
 * Exposes one text-processing document model to macro code by forwarding each call to the model's
 * handler, view or text document and wrapping the results in macro-level objects. Most editing
 * methods first run the private guards: checkOffset bounds offsets against the model's end offset,
 * isSectionIndexValid bounds section indexes, and isDocumentProtected and isRangeProtected throw
 * MacroRunException when protection forbids the edit. Public protection constants are translated
 * to handler codes in protect and translated back in getProtectType, so the two mappings must stay
 * in step. Several wrappers (shapes, styles, tables, bookmarks, pages, captions) are built on
 * first use and then cached in fields. Document listeners are adapted into three underlying
 * listeners, which are kept in a map that is also handed to the handler.
 */
package application.workbooks.workbook.documents;

import application.IApplication;
import application.OfficeBaseImpl;
import application.event.DocumentListener;
import application.exceptions.MacroRunException;
import application.util.Utilities;
import application.workbooks.Workbook;
import application.workbooks.workbook.Shapes;
import application.workbooks.workbook.Tables;
import application.workbooks.workbook.charts.Chart;
import application.workbooks.workbook.documents.document.AutoCaptions;
import application.workbooks.workbook.documents.document.BookMarks;
import application.workbooks.workbook.documents.document.CaptionLabels;
import application.workbooks.workbook.documents.document.Column;
import application.workbooks.workbook.documents.document.DocumentField;
import application.workbooks.workbook.documents.document.DocumentView;
import application.workbooks.workbook.documents.document.Fields;
import application.workbooks.workbook.documents.document.FormatInfo;
import application.workbooks.workbook.documents.document.MailMerge;
import application.workbooks.workbook.documents.document.Pages;
import application.workbooks.workbook.documents.document.Paragraphs;
import application.workbooks.workbook.documents.document.PenMarkManager;
import application.workbooks.workbook.documents.document.Revisions;
import application.workbooks.workbook.documents.document.Section;
import application.workbooks.workbook.documents.document.Sentences;
import application.workbooks.workbook.documents.document.Styles;
import application.workbooks.workbook.documents.document.TableOfContent;
import application.workbooks.workbook.documents.document.TextRange;
import application.workbooks.workbook.documents.document.TrackChanges;
import application.workbooks.workbook.documents.document.WordBulletLevel;
import application.workbooks.workbook.documents.document.WordCount;
import application.workbooks.workbook.documents.document.WpComments;
import application.workbooks.workbook.documents.document.WpPageSetup;
import application.workbooks.workbook.documents.document.WpSelection;
import application.workbooks.workbook.documents.document.WpShapes;
import application.workbooks.workbook.documents.document.barcode.Barcode;
import application.workbooks.workbook.documents.document.section.BaseText;
import application.workbooks.workbook.documents.document.wpshapes.WpShape;
import application.workbooks.workbook.print.Print;
import application.workbooks.workbook.print.PrintPreview;
import application.workbooks.workbook.shapes.InlineShapes;
import application.workbooks.workbook.shapes.ShapeText;
import application.workbooks.workbook.style.border.BorderAttribute;
import application.workbooks.workbook.style.border.PageBorderAttribute;
import application.workbooks.workbook.style.border.ShadingAttribute;
import application.workbooks.workbook.style.fill.FillAttribute;
import application.workbooks.workbook.style.fill.WaterMarkAttribute;
import application.workbooks.workbook.style.font.FontAttribute;
import application.workbooks.workbook.tables.Table;

import core.kit.event.status.StatusListener;
import app.ui.AddressKeyListener;
import app.text.event.DocumentChangeListener;
import app.base.text.model.DocumentChangeEvent;
import core.table.model.TableSelectionBounds;
import app.dragdrop.DocUtils;
import app.dragdrop.DropValidator;
import app.dragdrop.PositionUtils;
import app.dragdrop.SelectionContext;
import core.wp.edit.mark.ProtectionChecker;
import core.wp.edit.compare.DocumentComparer;
import core.model.text.CheckBox;
import app.sheet.util.SheetUtil;
import emo.file.print.UnitConverter;
import core.model.attribute.BorderModel;
import core.model.attribute.FillModel;
import core.model.attribute.FontModel;
import core.model.attribute.PageBorderModel;
import core.model.attribute.ShadingModel;
import core.model.attribute.WatermarkModel;
import core.model.chart.ChartModel;
import core.model.document.DocumentCollection;
import core.model.shape.InlineShapesModel;
import app.ui.Measurable;
import core.model.shape.MShape;
import core.model.shape.ShapesModel;
import core.model.text.ActivatableComponent;
import core.model.text.AttrTable;
import core.model.text.CaptionModel;
import core.model.text.MDocument;
import app.ui.ColorCombo;
import core.model.text.DefaultArgs;
import core.model.text.DoorSession;
import core.model.text.ExcludedComponent;
import core.model.text.FieldList;
import core.model.text.FieldModel;
import core.model.text.MSection;
import app.ui.LayoutItem;
import core.model.text.MailMergeModel;
import core.model.text.RangeModel;
import core.model.text.RevisionsModel;
import core.model.text.SectionModel;
import app.dataimport.ui.SqlBuilder;
import emo.doors.edits.EditHandler;

import app.editor.toolstate.TextDocumentView;

import emo.commonkit.spell.thesaurus.ThesaurusDialog;
import emo.commonkit.spell.thesaurus.ThesaurusKit;
import emo.eiobeans.EIOComboBox;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class Document extends OfficeBaseImpl {
	
	/**
	 * Maps {DocumentListener, adapter} key arrays to the adapter. Arrays compare by identity, so
	 * an entry can only be found by iterating the keys and never by building a new key.
	 */
	private HashMap listenerMap;
	/**
	 * Collection that owns this document; close asks it to close the document by its current name.
	 */
	private DocumentCollection mdocs;
	private BookMarks bookmarks;
	private WpShapes shapes;
	private InlineShapes inlineshapes;
	private Styles styles;
	private Tables tables;
	/**
	 * The wrapped model. Nearly every method reaches the handler, view or text document through
	 * it, so it must stay set until dispose.
	 */
	MDocument document;
	/**
	 * Owning workbook, also passed to the superclass as the parent; used for forbid flags, tool
	 * state and event sources.
	 */
	Workbook book;
	private BaseText baseText;
	/**
	 * Sentence model fetched once from the handler; getSentences resets its range on each later
	 * call instead of fetching it again.
	 */
	private DefaultArgs msentences;
	private AutoCaptions autoCaptions;
	private CaptionLabels captionLabels;
	private Pages pages;
	private PenMarkManager penMark;

	/**
	 * Only stores references; every wrapper object is built lazily by its getter.
	 */
	public Document(final DocumentCollection mdocs,
			final MDocument document, final Workbook book) {
		super(book.getApplication(), book);

		this.mdocs = mdocs;
		this.document = document;
		this.book = book;

	}

	@Override
	public IApplication getApplication() {
		return super.getApplication();
	}

	/**
	 * The superclass received the workbook as parent, so the cast holds.
	 */
	@Override
	public Workbook getParent() {
		return (Workbook) super.getParent();
	}

	/**
	 * 判断此文档对象是否处于激活的状态。
	 * 
	 * @return
	 */
	public boolean isActivate() {
		// Compares identity with the active document of the active workbook, so a document in a
		// workbook that is not active always reports false.
		Workbook activeBook = book.getWorkBooks().getActiveWorkbook();
		Document doc = activeBook.getDocuments().getActiveDocument();
		if (doc != null && doc == this) {
			return true;
		}
		return false;
	}

	/**
	 * 激活文档
	 */
	public void activate() {
		document.getHandler().activate();
	}

	/**
	 * 获取对象的名称 String
	 */
	public String getName() {
		return document.getHandler().getName();
	}

	/**
	 * 设置对象的名称 String
	 */
	public void setName(String name) {
		// Null, empty or whitespace-only names throw before the character check. The handler is
		// only reached once both checks pass.
		if (name == null || name.trim().equals("") || name.equals("")) {
			throw new MacroRunException("参数不能为空: name");
		}
		if (!SheetUtil.isValidNameString(name)) {
			throw new MacroRunException("文档名称中含有非法字符");
		}
		document.getHandler().setName(name);
	}

	/**
	 * 获取文档的字符数。
	 */
	public long getLength() {
		// Subtracts one from the length of the handler's text at index 0, so a 10-character string
		// gives 9. This can differ from getLength1, which takes the handler's own length and is
		// the length the range methods here use.
		return document.getHandler().getText(0).length() - 1;
	}

	/**
	 * 获取文档的字符数。
	 */
	public long getLength1() {
		return document.getHandler().getLength();
	}

	/**
	 * 设置光标在文档的整体字符位置
	 */
	public void setOffset(long offset) {

		// The offset is bounds-checked first, and then a zero-length range at it must be editable.
		// Both checks throw instead of moving the caret.
		isOffsetValid(offset);

		isRangeProtected(offset, 0);

		document.getHandler().setOffset(offset);

	}

	/**
	 * 获取光标在文档的整体字符位置
	 */
	public long getOffset() {
		return document.getHandler().getOffset();
	}

	/**
	 * 选择指定的范围
	 */
	public void select(long start, long cnt, boolean needUpdate) {
		// Only start is bounds-checked here; cnt is clipped below before the protection test, so
		// an oversized count is shortened rather than rejected.
		isOffsetValid(start);
		if (cnt < 0) {
			throw new MacroRunException("参数越界: " + cnt);
		}
		// With needUpdate the count is cut at the document end: length 100, start 90, cnt 20 gives
		// cnt 10. Without it the count is capped at start: start 5, cnt 8 gives cnt 5.
		if (needUpdate) {
			if (start + cnt > getLength1()) {
				cnt = getLength1() - start;
			}
		} else {
			if (cnt > start) {
				cnt = start;
			}
		}

		// Protection is tested on the clipped range and not on the caller's original count.
		isRangeProtected(start, cnt);
		// Inside a table, the selection is snapped to the table's own selection bounds. The end
		// lookup uses the original start plus cnt.
		if (UnitConverter.isInTable(document.getTextDocument(), start)) {
			Table table = getTables().getTable(start);
			if (table != null) {
				TableSelectionBounds mTable = (TableSelectionBounds) table.getMTable();
				long end = start + cnt;
				start = mTable.getSelectionStart(start);
				cnt = mTable.getSelectionEnd(end) - start;
			}
		}
		// needUpdate is passed on unchanged after any table snapping.
		document.getHandler().select(start, cnt, needUpdate);
	}

	/**
	 * 选择指定的范围
	 */
	public void select(long start, long cnt) {
		// Uses needUpdate true, so the count is clipped at the document end.
		select(start, cnt, true);
	}

	/**
	 * 获取总页数。
	 */
	public int getPageCount() {
		return document.getHandler().getPageCount();
	}

	/**
	 * 获取当前页索引。
	 */
	public int getCurrentPageIndex() {
		return document.getHandler().getCurrentPageIndex();
	}

	/**
	 * 获取指定索引的节。 Item_No从0开始
	 */
	public Section getSection(int index) {
		// Out-of-range indexes return null rather than throwing: with 3 sections, index 3 gives
		// null. A new Section wrapper is built on each call.
		if (index < 0 || index > getSectionCount() - 1) {
			return null;
		}
		MSection section = document.getHandler().getSection(index);

		if (section == null) {
			return null;
		} else {
			return new Section(section, this);
		}
	}

	/**
	 * 获取文档中节的数目
	 */
	public int getSectionCount() {
		return document.getHandler().getSectionCount();
	}

	/**
	 * 根据全文索引获取节
	 * 
	 * @param offset
	 *            该参数值基于全文的起始位置，又部分对象以节为单位，因此在节中有一个起始位置和一个结束位置，若你获取起始位置索引为0
	 *            时，本次所选中的是索引范围在0-100，那么他是哪一节的索引？ 他就是第一节的索引
	 */
	public Section getSectionByOffset(long offset) {
		// The offset must be in bounds. The handler's section index then goes through getSection,
		// which turns an index out of range into null.
		isOffsetValid(offset);
		return getSection(document.getHandler().getSectionIndex(offset));
	}

	/**
	 * 根据整体起始位置获取所在节的索引
	 */
	public int getSectionIndex(long offset) {
		isOffsetValid(offset);
		return document.getHandler().getSectionIndex(offset);
	}

	/**
	 * 删除指定索引的节。
	 */
	public void deleteSection(int index) {
		// Index validation throws before the protection test, so a bad index is reported even on a
		// protected document.
		isSectionIndexValid(index);
		isDocumentProtected();
		document.getHandler().deleteSection(index);
	}

	/**
	 * 删除指定索引范围的节(包括 index0 和 index1)
	 */
	public void deleteSections(int index0, int index1) {
		// Both bounds are inclusive and must be in range with index0 <= index1; (1, 3) deletes
		// three sections.
		isSectionRangeValid(index0, index1);
		isDocumentProtected();
		document.getHandler().deleteSections(index0, index1);
	}

	/**
	 * 添加一个分页符
	 */
	public void insertBreak(long offset, int type, FontAttribute fontAttribute) {
		// The offset and its editability are checked before the type, so a bad type on a protected
		// range reports protection first.
		isOffsetValid(offset);
		isRangeProtected(offset, 0);

		// type2 becomes the handler's second argument and type1 its third. type1 stays -1 for
		// public types 4 to 6.
		int type1 = -1;
		int type2 = -1;
		switch (type) {

		// Public types 0 to 3 pass through as type1 with type2 fixed at 3; type 2 therefore calls
		// the handler with (offset, 3, 2).
		case 0:
		case 1:
		case 2:
		case 3:
			type1 = type;
			type2 = 3;
			break;
		case 4:
			type2 = 0;
			break;
		case 5:
			type2 = 1;
			break;
		case 6:
			type2 = 2;
			break;
		default:
			throw new MacroRunException("常量不存在: " + type);
		}
		// A null font is checked only after the type has been validated.
		if (fontAttribute == null) {
			throw new MacroRunException("参数不能为空: fontAttribute");
		}
		FontModel fontAttribute2 = fontAttribute.getMFontAttribute();
		document.getHandler().insertBreak(offset, type2, type1, fontAttribute2);
	}

	/**
	 * 添加一个分页符
	 * 
	 * @param offset
	 * @param type
	 */
	public void insertBreak(long offset, int type) {
		isOffsetValid(offset);
		isRangeProtected(offset, 0);
		// Takes the font at the insertion offset. If the handler has no font there,
		// getFontAttribute returns null and the three-argument form throws.
		insertBreak(offset, type, getFontAttribute(offset));
	}

	public void protect(int type, String password) {
		// Any existing protection, public type 0 included, blocks a new protect call.
		if (getProtectType() != -1) {
			throw new MacroRunException("该文档处于保护状态，请先取消文档保护");
		}
		int aTnsType = -1;
		if (type != -1 && password == null) {
			throw new MacroRunException("参数不能为空: newPassword");
		}
		// Counts bytes in the platform default charset, so six characters of three bytes each (18
		// bytes) are rejected while sixteen single-byte characters pass.
		if (password != null && password.getBytes().length > 16) {
			throw new MacroRunException("该字段不能超过 8 个字节");
		}
		switch (type) {
		// Only reached on an unprotected document, because the guard above throws otherwise;
		// unprotect turns a null password into an empty string.
		case -1: {
			unprotect(password);
			return;
		}
		// Public to handler codes: 0 to 1, 1 to 2, 2 to 3, 4 to 4, 6 to 6. getProtectType reverses
		// this mapping.
		case 0:
			aTnsType = 1;
			break;
		case 1:
			aTnsType = 2;
			break;
		case 2:
			aTnsType = 3;
			break;
		case 4:
			aTnsType = 4;
			break;
		case 6:
			aTnsType = 6;
			break;
		default:
			throw new MacroRunException("常量不存在: ");
		}
		// Type 4 is applied per section, with every section's flag set to true.
		if (aTnsType == 4) {
			boolean[] aaccept = new boolean[getSectionCount()];
			for (int i = 0; i < aaccept.length; i++) {
				aaccept[i] = true;
			}
			document.getHandler().protectSections(aaccept, password);
		} else {
			document.getHandler().protect(aTnsType, password);
		}
	}

	/**
	 * 给具体范围加保护
	 * 
	 * @param ranges
	 * @param password
	 */
	public void protect(TextRange[] ranges, String password) {
		// Converts each TextRange to its model range in order. Unlike protect(int, String), there
		// is no check for existing protection.
		RangeModel[] mranges = new RangeModel[ranges.length];
		for (int i = 0; i < mranges.length; i++) {
			mranges[i] = ranges[i].getMTextRange();
		}
		document.getHandler().protectRanges(mranges, password);
	}

	public void protect(TextRange[] ranges, String password, boolean flag) {
		RangeModel[] mranges = new RangeModel[ranges.length];
		for (int i = 0; i < mranges.length; i++) {
			mranges[i] = ranges[i].getMTextRange();
		}

		// flag chooses protectRanges when true and applyRangeProtection when false, with the same
		// converted ranges.
		if (flag) {
			document.getHandler().protectRanges(mranges, password);
		} else {
			document.getHandler().applyRangeProtection(mranges, password);
		}
	}

	public void protectSections(int[] indexs, String password) {
		if (getProtectType() != -1) {
			throw new MacroRunException("该文档处于保护状态，请先取消文档保护");
		}
		// An empty or null index list returns before the password check, so a null password is
		// only rejected when there is something to protect.
		if (indexs == null || indexs.length == 0) {
			return;
		}
		if (password == null) {
			throw new MacroRunException("参数不能为空: password");
		}
		int sectionLength = getSectionCount();
		boolean[] aaccept = new boolean[sectionLength];
		// Each index must lie in [0, sectionCount). Duplicates just set the same flag again: with
		// 4 sections, {0, 2, 2} gives {true, false, true, false}.
		for (int i = 0; i < indexs.length; i++) {
			if (indexs[i] < 0 || indexs[i] >= sectionLength) {
				throw new MacroRunException("参数越界: " + indexs[i]);
			}
			aaccept[indexs[i]] = true;
		}
		document.getHandler().protectSections(aaccept, password);
	}

	/**
	 * 判断该文档是否处于受保护的状态. 返回整型常量
	 * 
	 * @return
	 */
	public int getProtectType() {
		// Translates handler codes back to public constants: 0 to -1 (unprotected), 1 to 0, 2 to
		// 1, 3 to 2, while 4 and 6 stay the same. Any other code also reads as -1.
		int type = document.getHandler().getProtectType();
		switch (type) {
		case 0: {
			type = -1;
			break;
		}
		case 1:
			type = 0;
			break;
		case 2:
			type = 1;
			break;
		case 3:
			type = 2;
			break;
		case 4:
			break;
		case 6:
			type = 6;
			break;
		default:
			type = -1;
			break;
		}
		return type;
	}

	public int getProtect() {
		return getProtectType();
	}

	/**
	 * 取消文档保护
	 */
	public void unprotect(String oldPassword) {
		// Null is turned into an empty string so the handler always receives a string.
		if (oldPassword == null) {
			oldPassword = "";
		}
		document.getHandler().unprotect(oldPassword);
	}

	public WpShapes getShapes() {
		// The wrapper is built once over the handler's shapes model and reused afterwards.
		if (shapes != null) {
			return shapes;
		}
		ShapesModel mshapes = document.getHandler().getShapes();
		shapes = new WpShapes(this, mshapes);
		return shapes;
	}

	public InlineShapes getInlineShapes() {
		if (inlineshapes != null) {
			return inlineshapes;
		}
		// Built once over the full-content range that exists at the first call.
		InlineShapesModel mshapes = document.getHandler().getInlineShapes();
		inlineshapes = new InlineShapes(getContent(), mshapes);
		return inlineshapes;
	}

	public FillAttribute getFillAttribute() {
		FillModel fillAttribute = document.getHandler().getFillAttribute();
		// No fill model gives null rather than an empty wrapper.
		if (fillAttribute == null) {
			return null;
		}
		return new FillAttribute(fillAttribute);
	}

	public void setFillAttribute(FillAttribute fillAttribute) {
		// A null fill is ignored before the protection test, so it never throws.
		if (fillAttribute == null) {
			return;
		}
		isDocumentProtected();
		document.getHandler().setFillAttribute(fillAttribute.getFillAttr());
	}

	public void setDocBackground(Color color) {
		document.getHandler().setDocBackground(color);
	}

	public Color getDocBackground() {
		return document.getHandler().getDocBackground();
	}

	public BookMarks getBookmarks() {
		// Created once, but the protection test runs on every call, so a protected document throws
		// even after the object has been cached.
		if (bookmarks == null) {
			bookmarks = new BookMarks(this);
		}
		isDocumentProtected();
		return bookmarks;
	}

	public WaterMarkAttribute getWatermarkAttribute() {
		WaterMarkAttribute wmattr = null;
		// Reads the watermark of section 0 without an index check. Unlike the indexed overload, it
		// wraps whatever model the handler returns.
		WatermarkModel mwmattr = document.getHandler().getWatermarkAttribute(0);
		wmattr = new WaterMarkAttribute(mwmattr, this);
		return wmattr;
	}

	/**
	 * 获取水印属性
	 * 
	 * @param secIndex
	 *            按节的水印设置时，代表节的索引
	 * @return
	 */
	public WaterMarkAttribute getWatermarkAttribute(int secIndex) {
		// An invalid index throws, while a section without a watermark model gives null.
		isSectionIndexValid(secIndex);
		WaterMarkAttribute wmattr = null;
		WatermarkModel mwmattr = document.getHandler().getWatermarkAttribute(secIndex);
		if (mwmattr == null) {
			return null;
		}
		wmattr = new WaterMarkAttribute(mwmattr, this);
		return wmattr;
	}

	/**
	 * 设置边框属性
	 * 
	 * @param ba
	 */
	public void setBorderAttribute(BorderAttribute ba) {
		// The protection test runs even when ba is null. Apply type 0 is set on the attribute
		// before it is applied to the whole of text 0.
		isDocumentProtected();
		if (ba != null) {
			ba.setApplyType(0); /* 对全文设置边框 */
			document.getHandler().setBorderAttribute(0, document.getHandler().getTextLength(0),
					ba.getMBorderAttribute());
		}
	}

	public void setBorderAttribute(long start, long count, BorderAttribute ba) {
		isDocumentProtected();
		// Protection is tested first, then the range must fit the document. Apply type 1 marks the
		// attribute as applied to a span.
		checkOffset(start, count);
		if (ba != null) {
			ba.setApplyType(1); /* 对选中文本设置边框 */
			document.getHandler().setBorderAttribute(start, count,
					ba.getMBorderAttribute());
		}
	}

	/**
	 * 设置页面边框属性
	 * 
	 * @param pba
	 */
	public void setPageBorderAttribute(PageBorderAttribute pba) {
		// Apply type 0 is set on the attribute before the handler applies it as a page border.
		isDocumentProtected();
		if (pba != null) {
			pba.setApplyType(0); /* 对全文设置页边框 */
			document.getHandler().setPageBorderAttribute(
					pba.getMPageBorderAttribute());
		}
	}
	
	public void setShadingAttribute(long start , long count,ShadingAttribute shadingAttribute){
		// Bounds-checked only, with no protection test. Apply-to 1 is set before the handler gets
		// the span.
		checkOffset(start, count);
		if (shadingAttribute != null) {
			shadingAttribute.setShadingApplyTo(1); /* 对选中文本设置底纹 */
			document.getHandler().setShadingAttribute(start, count,
					shadingAttribute.getMShadingAttribute());
		}
	}

	/**
	 * 获取底纹属性
	 * @param start
	 * @return
	 */
	public ShadingAttribute getShadingAttribute(long start){
		// The offset must be in bounds. A position without shading gives null.
		checkOffset(start, 0);
		ShadingAttribute shadingAttribute = null;
		ShadingModel mshadingAttribute = document.getHandler().getShadingAttribute(start);
		if(mshadingAttribute != null){
			shadingAttribute = new ShadingAttribute(mshadingAttribute);
		}
		return shadingAttribute;
	}

	public Revisions getRevisions() {
		// Reads revisions from the view over a range covering the whole document, and gives null
		// when the handler has none.
		isDocumentProtected();
		TextRange tr = getRange(0, getLength1());
		RevisionsModel mrevisions = tr.getMTextRange()
				.getRevisions(document.getView());
		if (mrevisions == null) {
			return null;
		}
		return new Revisions(mrevisions, tr);
	}

	public void beginTrackRevision() {
		TextDocumentView docView2 = document.getView();
		// Starts tracking through the view's edit handler, which is cast to SelectionContext, with
		// fixed flags true and false.
		SelectionContext selectionContext = (SelectionContext) docView2.getEditHandler();
		selectionContext.beginTrackRevision(docView2, true, false);
	}

	public void stopTrackRevision() {
		// Stops tracking by clearing the track flag on the same edit handler, cast to EditHandler.
		TextDocumentView docView2 = document.getView();
		((EditHandler) docView2.getEditHandler()).setTrackRevision(docView2, false);
	}

	public boolean isTrackRevision() {
		return document.getHandler().isTrackRevision();
	}

	public void acceptAllRevision() {
		document.getHandler().acceptAllRevisions();
	}

	public void acceptAllRevisionsShown() {
		document.getHandler().acceptAllRevisionsShown();
	}

	public void rejectAllRevision() {
		document.getHandler().rejectAllRevisions();
	}

	public void rejectAllRevisionsShown() {
		document.getHandler().rejectAllRevisionsShown();
	}

	public Styles getStyles() {
		// Protection is tested on every call. A null styles model is not cached, so the next call
		// asks the handler again.
		isDocumentProtected();
		if (styles != null) {
			return styles;
		}
		AttrTable mstyles = document.getHandler().getStyles();
		if (mstyles == null) {
			return null;
		}
		styles = new Styles(mstyles);
		return styles;
	}

	public Print getPrint() {
		// A new Print object is built on each call, bound to the model rather than this wrapper.
		return new Print(document);
	}

	public PrintPreview getPrintPreview() {
		return new PrintPreview(this, 1);
	}

	/**
	 * 获取当前文档页面设置(主要用于返回默认的文档页面设置)
	 * 
	 * @return
	 */
	public WpPageSetup getPageSetup() {
		// The page setup is paired with section 0 as its default section.
		ExcludedComponent wppagesetup = document.getHandler()
				.getPageSetup();
		if (wppagesetup == null) {
			return null;
		}
		Section defaultSection = getSection(0);
		return new WpPageSetup(wppagesetup, defaultSection);
	}

	/**
	 * 设置当前文档页面设置(主要用于设置全文的页面设置)
	 * 
	 * @param ps
	 */
	public void setPageSetup(WpPageSetup ps) {
		// Null is ignored without a protection test. Otherwise the same model is set on each
		// section in index order.
		if (ps == null) {
			return;
		}
		isDocumentProtected();
		int sectionCount = document.getHandler().getSectionCount();
		for (int i = 0; i < sectionCount; i++) {
			document.getHandler().getSection(i)
					.setPageSetup(ps.getMWpPageSetup());
		}
	}

	/**
	 * 设置从某个位置到文档结束页面的页面设置
	 * 
	 * @param start
	 * @param ps
	 */
	public void setPageSetup(long start, WpPageSetup ps) {
		// Null is ignored without a protection test. Otherwise the span runs from start to one
		// past the last offset: with length 100 and start 40 the count is 61.
		if (ps == null) {
			return;
		}
		isDocumentProtected();
		isOffsetValid(start);
		long cnt = getLength1() - start + 1;
		CheckBox.setPageSetup(document.getView(), start, cnt,
				ps.getMWpPageSetup());
	}

	/**
	 * 获取指定某个字符位置分栏属性
	 * 
	 * @param start
	 * @return
	 */
	public Column getColumn(long start) {
		document.getHandler();
		// Uses a collapsed range at start, which getRange bounds-checks, and gives null when the
		// handler reports no column there.
		TextRange tr = getRange(start);
		ColorCombo mcolumn = tr.getMTextRange().getColumn();
		if (mcolumn == null) {
			return null;
		}
		return new Column(tr, mcolumn);
	}

	/**
	 * 对全文设置分栏
	 * 
	 * @param column
	 */
	public void setColumn(Column column) {
		// A null column throws. Apply type 0 marks whole-document use over the range from 0 to the
		// document length.
		if (column == null) {
			throw new MacroRunException("参数不能为空: column");
		}
		TextRange tr = getRange(0, getLength1());
		column.getMColumn().setApplyType(0);
		tr.getMTextRange().setColumn(column.getMColumn());
	}

	/**
	 * 设置光标之后的文档的分栏
	 * 
	 * @param column
	 */
	public void setColumn(long start, Column column) {

		if (column == null) {
			throw new MacroRunException("参数不能为空: column");
		}
		// getRange checks the span start..length, so start 10 with length 100 is checked as (10,
		// 90). Apply type 1 marks application from start onward.
		TextRange tr = getRange(start, getLength1());
		column.getMColumn().setApplyType(1);
		tr.getMTextRange().setColumn(column.getMColumn());
	}

	/**
	 * 关闭指定的文字处理文档,并限制用户作任何保存动作
	 */
	public void close() {
		// Closes by the name the handler reports now, so a rename before close changes which name
		// is passed.
		String filename = getName();
		mdocs.close(filename);
	}

	/**
	 * 全文检查拼写。将遍历全文并更新根据智能拼写选项所标记的未被拼写检查程序识别的词。 void
	 */
	public void checkSpelling() {
		isDocumentProtected();
		document.getHandler().checkSpelling();
	}

	/**
	 * 获取一个 WordCount 对象，表示对可见文本、所有文本和全文进行的字数统计信息。
	 * 
	 * @param all
	 * @return
	 */
	public WordCount getWordCount(boolean all) {
		// The all flag goes straight to the handler. A null statistics model gives null.
		SqlBuilder mwordcount = document.getHandler().getWordCount(all);
		if (mwordcount == null) {
			return null;
		}
		return new WordCount(getApplication(), this, mwordcount);
	}

	/**
	 * 在全文中，从光标位置处插入指定类型(word文件，txt文件)的一个或多个文件，从而添入新文件中的文字和图
	 */
	public void insertDocument(int pos, int mode, String filename, String password) {
		// The checks run in order: protection, pos in 0..4, mode in 0..3, then file existence.
		// Names starting with "http:" skip the existence check.
		isDocumentProtected();
		if (pos < 0 || pos > 4) {
			throw new MacroRunException("参数越界: " + pos);
		}
		if (mode < 0 || mode > 3) {
			throw new MacroRunException("参数越界: " + mode);
		}
		if (!filename.startsWith("http:")) {
			File file = new File(filename);
			if (!file.exists()) {
				throw new MacroRunException("文件不存在: " + file);
			}
		}
		document.getHandler().insertDocument(pos, mode, filename,
				password);
	}

	public void insertDocument(int type, String filename, String password) {
		// Uses mode 0 with the given type as the position argument.
		insertDocument(type, 0, filename, password);
	}

	/**
	 * 获取文档的边框属性
	 */
	public BorderAttribute getBorderAttribute() {
		BorderAttribute ba = null;
		// Sets scope 1 on the model the handler returned before wrapping it, so that model is
		// changed as well.
		BorderModel mba = document.getHandler()
				.getBorderAttribute();
		if (mba == null) {
			return null;
		}
		mba.setScope(1);
		ba = new BorderAttribute(mba);
		return ba;
	}

	/**
	 * 获取文档的页面边框属性
	 * 
	 * @return
	 */
	public PageBorderAttribute getPageBorderAttribute() {
		PageBorderAttribute pba = null;
		// Sets scope 2 on the handler's model before wrapping it.
		PageBorderModel mpba = document.getHandler()
				.getPageBorderAttribute();
		if (mpba == null) {
			return null;
		}
		mpba.setScope(2);
		pba = new PageBorderAttribute(mpba);
		return pba;
	}

	/**
	 * 选中整篇全文中的内容
	 */
	public void selectAll() {
		// Throws on a protected document instead of changing the selection.
		isDocumentProtected();
		document.getHandler().selectAll();
	}

	/**
	 * 将 WORD 文档指定页转换为 JPEG 图像
	 * 
	 * @param pageNo
	 * @param dir
	 */
	public void convertToJPEG(int pageNo, String dir) throws IOException,
			FileNotFoundException {
		// The target must already exist as a directory. getDocumentView also tests protection, and
		// view 0 is selected before conversion.
		File file = new File(dir);
		if (!(file.exists() && file.isDirectory())) {
			throw new MacroRunException("文件目录不存在" + dir);
		}
		DocumentView docView = getDocumentView();
		docView.switchView(0);
		int pageCount = getPageCount();
		// Pages past the end go to the last page, and zero or below converts every page: with 5
		// pages, 9 gives page 5 and 0 gives all.
		if (pageNo > pageCount) {
			pageNo = pageCount;
		}
		if (pageNo <= 0) {
			document.getHandler().convertToJPEG(dir);
		} else {
			document.getHandler().convertPageToJPEG(pageNo, dir);
		}
	}

	/**
	 * 将文档各页生成图片保存到指定的目录中
	 * 
	 * @param dir
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	public void convertToJPEG(String dir) throws IOException, FileNotFoundException {
		// Same directory and view handling as the paged form, but always converts all pages.
		File file = new File(dir);
		if (!(file.exists() && file.isDirectory())) {
			throw new MacroRunException("文件目录不存在" + dir);
		}
		DocumentView docView = getDocumentView();
		docView.switchView(0);
		document.getHandler().convertToJPEG(dir);
	}

	/**
	 * 将文档各页生成一张完整的图片保存到指定的目录中
	 * 
	 * @param filepath
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	public void convertToOneJPEG(String filepath) throws IOException, FileNotFoundException {
		// The view is switched before the path is checked. The directory is the text before the
		// last separator, so "/tmp/out/a.jpg" is checked as "/tmp/out".
		DocumentView docView = getDocumentView();
		docView.switchView(0);
		// A path with no separator makes lastIndexOf return -1, and substring then throws
		// StringIndexOutOfBoundsException.
		String dir = filepath.substring(0, filepath.lastIndexOf(File.separatorChar));
		File file = new File(dir);
		if (file == null || !file.exists()) {
			throw new MacroRunException("文件目录不存在" + dir);
		}
		document.getHandler().convertToOneJPEG(filepath);
	}

	/**
	 * 评注文件保存方法
	 * 
	 * @param filename
	 */
	public boolean saveToPostilFile(String filename) {
		// Null or empty names throw; otherwise the handler's success flag is returned.
		if (filename == null || filename.equals("")) {
			throw new MacroRunException("参数不能为空:  fileName");
		}
		return document.getHandler().saveToPostilFile(filename);
	}

	/**
	 * 设置水印属性
	 * 
	 * @param wmattr
	 */
	public void setWatermarkAttribute(WaterMarkAttribute wmattr) {
		isDocumentProtected();
		// Applies to sections 0 through count - 1. Only the whole-document protection test runs,
		// with no per-range editability test.
		int sectionCount = document.getHandler().getSectionCount();
		document.getHandler().setWatermarkAttribute(
				wmattr.getMWatermarkAttribute(), 0, sectionCount - 1);
	}

	/**
	 * 设置水印属性
	 * 
	 * @param wmattr
	 * @param secIndex
	 */
	public void setWatermarkAttribute(WaterMarkAttribute wmattr, int secIndex) {
		isDocumentProtected();
		// The section's span must be editable: a section from 200 to 350 is tested as (200, 150).
		SectionModel sectionModel = document.getHandler().getSection(secIndex).getSectionModel();
		long sectionStart = sectionModel.getStart();
		long sectionEnd = sectionModel.getEnd();
		isRangeProtected(sectionStart, sectionEnd - sectionStart);
		document.getHandler().setWatermarkAttribute(
				wmattr.getMWatermarkAttribute(), secIndex, secIndex);
	}

	/**
	 * 设置水印属性
	 * 
	 * @param wmattr
	 * @param firstSecIndex
	 * @param endSecIndex
	 */
	public void setWatermarkAttribute(WaterMarkAttribute wmattr,
			int firstSecIndex, int endSecIndex) {
		isDocumentProtected();
		// The tested span runs from the first section's start to the last section's end.
		long sectionStart = document.getHandler().getSection(
				firstSecIndex).getSectionModel().getStart();
		long sectionEnd = document.getHandler().getSection(
				endSecIndex).getSectionModel().getEnd();
		isRangeProtected(sectionStart, sectionEnd - sectionStart);
		document.getHandler().setWatermarkAttribute(
				wmattr.getMWatermarkAttribute(), firstSecIndex, endSecIndex);
	}

	public void clearWatermark() {
		isDocumentProtected();
		// Cleared through ProtectionChecker on the text document after the protection test.
		ProtectionChecker.clearWatermark(document.getTextDocument());
	}

	public long getSelectionStart() {
		return document.getHandler().getSelectionStart();
	}

	public long getSelectionEnd() {
		return document.getHandler().getSelectionEnd();
	}

	public Point getCursorLocation() {
		return document.getHandler().getCursorLocation();
	}

	public Point getCursorLocationAtPage() {
		return document.getHandler().getCursorLocationAtPage();
	}

	/**
	 * 通过待办事项名称，来显示相应内容的修订状态
	 * 
	 * @param name
	 *            ： 待办事项的名称
	 */
	public void showCustomRevisions(String name) {
		isDocumentProtected();
		document.getHandler().showCustomRevisions(name);
	}

	public DocumentView getDocumentView() {
		// A new view wrapper is built on each call, and protection is tested first, so view-based
		// methods here fail on protected documents.
		isDocumentProtected();
		return new DocumentView(this);
	}

	public void setFontAttribute(FontAttribute fontAttribute) {
		if (fontAttribute == null) {
			return;
		}
		isDocumentProtected();
		// Applies to the whole of text 0, with the handler's last flag fixed to true.
		document.getHandler().setFontAttribute(0,
				document.getHandler().getTextLength(0), fontAttribute.getMFontAttribute(), true);
	}

	public void setFontAttribute(FontAttribute fontAttribute,
			boolean applyToWestern) {
		if (fontAttribute == null) {
			return;
		}
		isDocumentProtected();
		// Same whole-text span, with the caller's flag passed as the handler's last argument.
		document.getHandler().setFontAttribute(0,
				document.getHandler().getTextLength(0), fontAttribute.getMFontAttribute(),
				applyToWestern);
	}

	public void setFontAttribute(long start, long count,
			FontAttribute fontAttribute) {
		if (fontAttribute == null) {
			return;
		}
		// A null font returns before any check. Otherwise bounds are tested, then editability of
		// the exact span.
		checkOffset(start, count);
		isRangeProtected(start, count);
		document.getHandler().setFontAttribute(start, count,
				fontAttribute.getMFontAttribute(), true);
	}

	public void setFontAttribute(long start, long count,
			FontAttribute fontAttribute, boolean applyToFarEast) {
		if (fontAttribute == null) {
			return;
		}
		checkOffset(start, count);
		isRangeProtected(start, count);
		// The flag is passed as the handler's last argument after the same bounds and editability
		// checks.
		document.getHandler().setFontAttribute(start, count,
				fontAttribute.getMFontAttribute(), applyToFarEast);
	}

	public FontAttribute getFontAttribute(long start) {
		FontAttribute fontAttr = null;
		// The offset must be in bounds. No font model there gives null.
		checkOffset(start, 0);
		FontModel mfontAttr = document.getHandler()
				.getFontAttribute(start);
		if (mfontAttr == null) {
			return null;
		}
		fontAttr = new FontAttribute(mfontAttr);
		return fontAttr;
	}

	public Chart insertChart() {
		isDocumentProtected();
		ChartModel chartModel = document.getHandler().insertChart();
		// The chart wrapper is bound to the workbooks' model application and not to this document.
		return new Chart(book.getWorkBooks().getMApplication(), chartModel);
	}

	public Fields getFields() {
		isDocumentProtected();
		// Protection is tested first. A new Fields wrapper is built on each call, or null when the
		// handler has no field list.
		FieldList mfields = document.getHandler().getFields();
		if (mfields == null) {
			return null;
		}
		return new Fields(this, document, mfields);
	}

	public WpComments getComments() {
		// No comments model gives null.
		LayoutItem comments = document.getHandler().getComments();
		if (comments == null) {
			return null;
		}
		return new WpComments(this, comments);
	}

	/**
	 * <p>
	 * This method highlights the input range
	 * </p>
	 */
	public long[] highlightForTTS(long start, long end,Color color,long[] is) {
		// Allocates a two-element array when none is given. The handler fills it and it is
		// returned, so callers can reuse one array across calls.
		if (is == null) {
			is = new long[2];
		}
		document.getHandler().highlightForTTS(start, end,color,is);
		return is;
	}
	
	/**
	 * <p>
	 * This method select a range.
	 * </p>
	 *
	 */
	public long[] selectRangeForTTS(long start,long end,Object obj,long[] is){
		// Same array handling as highlightForTTS: a two-element array is made when null, filled by
		// the handler and returned.
		if (is == null) {
			is = new long[2];
		}
		document.getHandler().selectRangeForTTS(start, end,obj,is);
		return is;
	}
	
	public long getModelToViewOffset(long offset){
		return document.getHandler().getModelToViewOffset(offset);
	}

	/**
	 * 对文档进行邮件合并
	 * 
	 * @return
	 */
	public MailMerge getMailMerge() {
		isDocumentProtected();
		// Protection is tested first. The merge wrapper gets the model, not this object.
		MailMergeModel mailMerge = document.getHandler().getMailMerge();
		return new MailMerge(mailMerge, document);
	}

	/**
	 * 获取目录
	 * @return TableOfContent 所引出的目录
	 */
	public TableOfContent getTableOfConstent() {
		//-- a tableOfConstent item is in section 0
		SectionModel section = document.getHandler().getSection(0).getSectionModel();
		// The search runs from 0 to section 0's end. A null session means no table of contents is
		// there.
		DoorSession session = section.getTableOfContent(0, section.getEnd());
		if (session == null) {
			return null;
		}
		// The wrapper reads from section 0's base text.
		BaseText baseText = getSection(0).getBaseText();
		return new TableOfContent(session, baseText);
	}
	
	/**
	 * 向(start)位置添加条形码
	 * 
	 * @param start
	 * @param barcode
	 */
	public void insertBarcode(long start, Barcode barcode){
		
		// The workbook's forbid flag 16 is checked before anything else, including protection.
		if (book.hasForbidden(16))
			throw new MacroRunException("禁止添加条码");
		
		isDocumentProtected();
		// The offset is checked, then the caret is moved there through setOffset, which also tests
		// editability, before the barcode is inserted at start.
		checkOffset(start, 0);
		this.setOffset(start);
		Vector paramsVector = getBarcodeModel(barcode);
		document.getView().getBarcodeHandler().insertBarCode(paramsVector, start);
	}
	
	/**
	 * 在当前光标处添加条形码
	 * 
	 * @param barcode
	 */
	public void insertBarcode(Barcode barcode){
		
		// Inserts at the current caret after the forbid and protection checks, with no offset
		// check.
		if (book.hasForbidden(16))
			throw new MacroRunException("禁止添加条码");
		
		isDocumentProtected();
		Vector paramsVector = getBarcodeModel(barcode);
		document.getView().getBarcodeHandler().insertBarCode(paramsVector);
	}
	
	private Vector getBarcodeModel(Barcode barcode){
		// The consumer reads entries by position. Each add(i, ...) appends because i equals the
		// current size, so the order of these lines sets the layout of the twelve entries.
		Vector<Object> paramsVector = new Vector<Object>(13);
		paramsVector.add(0, Boolean.TRUE);
		// Entry 1 is 0 for PDF417 and 1 otherwise, and it also decides whether entry 2 holds raw
		// content or the barcode info attributes.
		int mtype = barcode.isPDF417() ? 0 : 1;
		paramsVector.add(1, new Integer(mtype));
		if (barcode.isPDF417()) {
			paramsVector.add(2,barcode.getContent());
		} else {
			paramsVector.add(2, barcode.getBarcodeInfo().getBarcodeInfoAttr());
		}
		// Entry 3 is 0 when auto size is on and 1 otherwise. Entries 4 to 7 follow as module
		// height, module width, rows and columns.
		int mchoose = barcode.isAutoSize() ? 0 : 1;
		paramsVector.add(3, new Integer(mchoose));
		paramsVector.add(4, new Integer(barcode.getModuleHeight()));
		paramsVector.add(5, new Integer(barcode.getModuleWidth()));
		paramsVector.add(6, new Integer(barcode.getCodeRows()));
		paramsVector.add(7, new Integer(barcode.getCodeColumns()));
		paramsVector.add(8, barcode.getForeground());
		paramsVector.add(9, barcode.getBackground());
		paramsVector.add(10, new Integer(barcode.getErrorLevel()));
		paramsVector.add(11,Boolean.valueOf(barcode.isAutoPosition()));
		return paramsVector;
	}

	/**
	 * Returns the <code>Workbook</code> that holds this <code>Document</code>.
	 * 
	 * @return the <code>Workbook</code> of this <code>Document</code>
	 */
	public Workbook getWorkbook() {
		// The same workbook that getParent returns.
		return book;
	}

	/**
	 * 将交易页面转换
	 * 
	 */
	public void convertToPresentation() {
		document.getHandler().convertToPresentation();
	}
	
	public Tables getTables(){
		if (tables == null) {
			// Built once over the full-content range that exists at the first call and the
			// handler's tables model.
			tables = new Tables(this,getContent(),document.getHandler().getTables());
		}
		return tables;
	}
	
	public String getSelectedText(){
		return document.getView().getSelectedText();
	}
	
	public String getText(){
		// Returns the handler's text at index 0, the same string getLength measures.
		return document.getHandler().getText(0);
	}
	
	public BaseText getBaseText(){
		// Section 0 is looked up on every call but used only when the cached base text is first
		// created.
		Section section = getSection(0);
		if (baseText == null) {
			baseText = new BaseText(document,document.getHandler().getMainText(),section);
		}
		return baseText;
	}
	
	public TextRange getContent(){
		// Spans 0 to the handler's length, so it checks the same length as getLength1.
		return getRange(0, document.getHandler().getLength());
	}
	
	public TextRange getRange(long start, long end){
		// The count is end - start, so an end before start throws: (5, 3) is checked with count
		// -2. A null model gives null.
		checkOffset(start, end-start);
		RangeModel mrange = document.getHandler().getRange(start, end);
		if (mrange == null) {
			return null;
		}
		return new TextRange(mrange,this);
	}
	
	public TextRange getRange(long offset){
		// Collapsed range, with start and end both equal to offset.
		return getRange(offset, offset);
	}
	
	public TextRange getSelectionRange(){
		// The selection info array is read once and used both to build the range and to pick the
		// owner.
		long[] selectionInfo  = document.getHandler().getSelectionInfo();
		RangeModel mSelRange = document.getHandler().getSelectionRange(selectionInfo);
		
		if (mSelRange == null) {
			return null;
		}
		
		// Selection type 6, from element 2, ties the range to the active shape text of the active
		// workbook instead of to this document.
		if(DocUtils.getSelectionType(selectionInfo[2]) == 6){
			Shapes activeShapes = book.getWorkBooks().getActiveWorkbook().getActiveShapes();
			return new TextRange(mSelRange, activeShapes.getRange().getActiveText());
		}	
		
		return new TextRange(mSelRange,this);
	}
	
	public Paragraphs getParagraphs(){
		// Paragraphs of the range from 0 to the handler's length.
		return getRange(0, getLength1()).getParagraphs();
	}
	
	public void setScreenUpdating(boolean update){
		TextDocumentView documentView2 = document.getView();
		// The order matters: on enable the lock is cleared before updates resume; on disable
		// updates are suspended before the lock is set.
		if (update) {
			CheckBox.setUpdateLocked(documentView2, !update);
			CheckBox.resumeUpdate(documentView2);
		} else {
			CheckBox.suspendUpdate(documentView2);
			CheckBox.setUpdateLocked(documentView2, !update);
		}
	}
	
	public boolean isScreenUpdating(){
		// Reports the lock flag, not whether updates are currently suspended.
		return !(CheckBox.isUpdateLocked(document.getView()));
	}
	
	public AutoCaptions getAutoCaptions(){
		// The caption model is fetched once with the wrapper and then reused.
		if (autoCaptions == null) {
			CaptionModel autocpModel = document.getHandler().getAutoCaptions();
			autoCaptions = new AutoCaptions(this,autocpModel);
		}
		return autoCaptions;
	}
	
	public CaptionLabels getCaptionLabels(){
		if (captionLabels == null) {
			captionLabels = new CaptionLabels(this);
		}
		return captionLabels;
	}
	
	public void setVisible(boolean visible){
		document.getHandler().setVisible(visible);
	}
	
	public boolean isVisible(){
		return document.getHandler().isVisible();
	}
	
	public byte[] getBytes(int style){
		return document.getHandler().getBytes(style);
	}
	
	public Column getColumn(int index){
		// Goes through getSection, so an index out of range gives null.
		Section section = getSection(index);
		if (section != null) {
			return section.getColumn();
		}
		return null;
	}
	
	public void addDocumentListener(DocumentListener listener){
		// A listener already registered, compared by identity with the first element of each key,
		// is ignored, so adding it twice does not double the events.
		if(listenerMap == null){
			listenerMap = new HashMap();
		}else{
			// keys are {listener, wrapper} pairs
			for(Object key : listenerMap.keySet()){
				if(((Object[])key)[0] == listener){
					return;
				}
			}
		}
		DocumentChangeListener tagListener = new DocumentChangeListener(){

			// Returns an array of the same length in which only MShape entries are wrapped and all
			// others stay null. Null input gives null.
			private Object[] translateObject(Object[] shapes){
				Object[] objects = (Object[])null;
				if(shapes != null){
					objects = new Object[shapes.length];
					for(int i=0;i <shapes.length;i++){
						if(shapes[i] instanceof MShape){
							objects[i] = new WpShape((MShape)shapes[i]);
						}
					}
					return objects;
				}
				return null;
			}
			
			// Forwards wrapped shapes when the handler maps the changed objects to shape models,
			// and otherwise the document itself. Inserts use event kind 0.
			public void insertUpdate(DocumentChangeEvent ge) {
				Object[] objs = ge.getObjects();
				Object[] shapes = translateObject(document.getHandler().getShapeModels(objs));
				if(shapes != null){
					objs = shapes;
				}else{
					objs = new Object[]{Document.this};
				}
				application.event.DocumentEvent de = new application.event.DocumentEvent(Document.this,book,0,objs);
				listener.documentChanged(de);
			}

			// Same translation as insertUpdate, sent with event kind 1.
			public void removeUpdate(DocumentChangeEvent ge) {
				Object[] objs = ge.getObjects();
				Object[] shapes = translateObject(document.getHandler().getShapeModels(objs));
				if(shapes != null){
					objs = shapes;
				}else{
					objs = new Object[]{Document.this};
				}
				application.event.DocumentEvent de = new application.event.DocumentEvent(Document.this,book,1,objs);
				listener.documentChanged(de);
			}

			// Same translation as insertUpdate, sent with event kind 2.
			public void changedUpdate(DocumentChangeEvent ge) {
				Object[] objs = ge.getObjects();
				Object[] shapes = translateObject(document.getHandler().getShapeModels(objs));
				if(shapes != null){
					objs = shapes;
				}else{
					objs = new Object[]{Document.this};
				}
				application.event.DocumentEvent de = new application.event.DocumentEvent(Document.this,book,2,objs);
				listener.documentChanged(de);
			}

			@Override
			public void updateStructure(DocumentChangeEvent ge) {
			}
		};
		
		// Status 31 is forwarded as kind 8, 1000 as kind 3 and 1001 as kind 4; other statuses send
		// nothing.
		StatusListener statusListener = new StatusListener(){
			@Override
			public void statusChanged(int status) {
				application.event.DocumentEvent documentEvent = null;
				switch(status){
				case 31:{
					documentEvent = new application.event.DocumentEvent(Document.this,book,8,null);
					listener.documentChanged(documentEvent);
					break;
				}
				case 1000:{
					documentEvent = new application.event.DocumentEvent(Document.this,book,3,null);
					listener.documentChanged(documentEvent);
					break;
				}
				case 1001:{
					documentEvent = new application.event.DocumentEvent(Document.this,book,4,null);
					listener.documentChanged(documentEvent);
					break;
				}
				}
			}
		};
		
		MouseListener mouseListener = new MouseListener(){
			@Override
			public void mouseClicked(MouseEvent mouseevent) {
				application.event.DocumentEvent documentEvent = null;
				// A double click sends kind 5, and a right click sends kind 6. A right double
				// click sends both, kind 5 first.
				if(mouseevent.getClickCount() == 2){
					documentEvent = new application.event.DocumentEvent(Document.this,book,5,null);
					listener.documentChanged(documentEvent);
				}
				if(SwingUtilities.isRightMouseButton(mouseevent)){
					 documentEvent = new application.event.DocumentEvent(Document.this,book,6,null);
					 listener.documentChanged(documentEvent);
				}
			}

			@Override
			public void mouseEntered(MouseEvent mouseevent) {
				
			}

			@Override
			public void mouseExited(MouseEvent mouseevent) {
				
			}

			@Override
			public void mousePressed(MouseEvent mouseevent) {
				
			}

			@Override
			public void mouseReleased(MouseEvent mouseevent) {
				
			}
		};
		
		// The status and mouse adapters go on the view, while the change adapter goes on the text
		// document; removeDocumentListener undoes each in the same place.
		TextDocumentView docView2 = getMDocument().getView();
		docView2.addStatusListener(statusListener);
		docView2.addMouseListener(mouseListener);
		
		document.getTextDocument().addChangeListener(tagListener);

		// Each adapter gets its own key array, so one listener has three entries. The handler
		// receives the same map object, so it sees later changes.
		listenerMap.put(new Object[]{listener,tagListener}, tagListener);
		listenerMap.put(new Object[]{listener,statusListener}, statusListener);
		listenerMap.put(new Object[]{listener,mouseListener}, mouseListener);
		document.getHandler().setListenerMap(listenerMap);
	}
	
	public void removeDocumentListener(DocumentListener listener){
		if(listenerMap == null){
			return;
		}
		// Matching keys are gathered first and removed afterwards, so the key set is not changed
		// while it is being iterated.
		Vector v = new Vector();
		Iterator keyIterator = listenerMap.keySet().iterator();
		while(keyIterator.hasNext()){
			Object[] objs = (Object[])keyIterator.next();
			if(objs[0] == listener){
				v.add(objs);
			}
		}
		for(int i=0;i<v.size();i++){
			Object[] objectArrary = (Object[])v.get(i);
			// The adapter type in the key's second element decides where it is removed from: the
			// text document or the view.
			if(objectArrary[1] instanceof DocumentChangeListener){
				DocumentChangeListener tagListener = (DocumentChangeListener) objectArrary[1];
				if(tagListener != null){
					document.getTextDocument().removeChangeListener(tagListener);
					listenerMap.remove(objectArrary);
				}
			}else if(objectArrary[1] instanceof StatusListener){
				StatusListener statusListener = (StatusListener) objectArrary[1];
				if(statusListener != null){
					TextDocumentView docView2 = document.getView();
					docView2.removeStatusListener(statusListener);
					listenerMap.remove(objectArrary);
				}
			}else if(objectArrary[1] instanceof MouseListener){
				MouseListener mouseListener = (MouseListener) objectArrary[1];
				if(mouseListener != null){
					TextDocumentView docView2 = document.getView();
					docView2.removeMouseListener(mouseListener);
					listenerMap.remove(objectArrary);
				}
			}
		}
		
		// Once nothing is left, the map and the handler's copy are both set to null, which the
		// next add takes as a fresh start.
		if(listenerMap.isEmpty()){
			listenerMap = null;
			document.getHandler().setListenerMap(null);
		}
	}
	
	public boolean hasFormatInfo(){
		return document.getHandler().hasFormatInfo();
	}
	
	public FormatInfo getFormatInfo(){
		return new FormatInfo(this,document.getHandler().getFormatInfo());
	}

	public MDocument getMDocument() {
		return document;
	}

	/**
	 * Clears the model and some cached wrappers. Methods that reach the model fail afterwards, so
	 * this must be the last call.
	 */
	public void dispose() {
		document = null;
		mdocs = null;
		shapes = null;
		bookmarks = null;
		styles = null;
		tables = null;
	}

	/**
	 * 判断文档位置是否越界, true表示没有越界.
	 * 
	 * @param start
	 * @return
	 */
	private boolean isOffsetValid(long start) {
		// Either throws or returns true, so callers use it only for the check.
		checkOffset(start, 0);
		return true;
	}

	private void checkOffset(long start, long cnt) {
		// The length is the end offset of the view model's element 0. An offset equal to the
		// length is allowed.
		long documentLength = document.getView().getDocumentModel()
				.getEndOffset(0);
		if (start < 0) {
			throw new MacroRunException("字符位置不能为负数");
		}
		if (start > documentLength) {
			throw new MacroRunException("字符位置已经超出该文档长度。(文档长度 = "
					+ documentLength + ")");
		}
		// With length 100: (100, 0) and (95, 5) pass, while (95, 6) or a negative count throws.
		if (cnt >= 0 && (cnt + start <= documentLength)) {
			return;
		}
		throw new MacroRunException("参数越界: " + cnt);
	}

	private boolean isSectionIndexValid(int start) {
		// Unlike getSection, this throws: with 3 sections, index 3 fails and the message gives the
		// range [0, 2].
		if (start < 0 || start > getSectionCount() - 1) {
			throw new MacroRunException("数组越界。全文共有 ["
					+ 0
					+ ","
					+ (getSectionCount() - 1)
					+ "] 个章节，没有找到你所指定的第 "
					+ start + " 个章节");
		}
		return true;
	}

	private boolean isSectionRangeValid(int start, int end) {
		isSectionIndexValid(start);
		isSectionIndexValid(end);
		// Both ends are validated first, so this only catches reversed but valid indexes, such as
		// (3, 1).
		if (start > end) {
			throw new MacroRunException("参数越界: " + start + " > " + end);
		}
		return true;
	}

	private void isRangeProtected(long start, long cnt) {
		// The whole-document test runs first, then DropValidator must report the exact span as
		// editable in the view.
		isDocumentProtected();
		if (!DropValidator.isRangeEditable(document.getView(),
				start, cnt)) {
			throw new MacroRunException("该文档处于保护状态，请先取消文档保护");
		}
	}

	private void isDocumentProtected() {
		// Public type 0 passes this guard, so edits are only blocked for the other protection
		// types.
		if (getProtectType() != -1 && getProtectType() != 0) {
			throw new MacroRunException("该文档处于保护状态，请先取消文档保护");
		}
	}
	
	public void setStatusbarEnable(boolean enable){
		document.getView().getStatusBar().setEnabled(enable);
	}
	
	public boolean isProtected(){
		// Counts every type except -1 as protected, including type 0, which isDocumentProtected
		// still lets through.
		if(getProtectType() == -1){
			return false;
		}else{
			return true;
		}
	}
	
	private boolean isEnabled(int index){
		// Reads a numbered flag from the main control's tool state. The can* methods below each
		// ask for one fixed index.
		return book.getBinder().getMainControl().getToolState().isEnabled(index);
	}
	
	public boolean canCopy(){
		return isEnabled(21);
	}
	
	public boolean canCut(){
		return isEnabled(20);
	}
	
	public boolean canPaste(){
		return isEnabled(22);
	}
	
	public boolean canUndo(){
		return isEnabled(18);
	}
	
	public boolean canRedo(){
		return isEnabled(19);
	}
	
	public void undo(){
		((EditHandler) document.getView().getEditHandler()).undo(document.getView());
	}
	
	public void redo(){
		((EditHandler) document.getView().getEditHandler()).redo(document.getView());
	}
	
	public void setEditableAtRoot(boolean isEditable){
		// Set on the view, while isEditableAtRoot reads the flag from the text document.
		PositionUtils.setEditableAtRoot(document.getView(), isEditable);
	}
	
	public boolean isEditableAtRoot(){
		return PositionUtils.isEditableAtRoot(document.getTextDocument());
	}
	
	public String getTemplatePath(){
		return book.getBinder().getMainControl().getTemplateManager().getTemplatePath();
	}
	
	public Pages getPages(){
		// Built once over the handler's pages model.
		if (pages == null) {
			pages = new Pages(this,document.getHandler().getPages());
		}
		return pages;
	}
	
	public Sentences getSentences() { // 获取全文的句子集合
		// After the first fetch, the shared model's range is reset to 0..document length, so each
		// new Sentences wrapper covers the whole document.
		if (msentences == null) {
			msentences = document.getHandler().getSentences();
		} else {
			msentences.setStart(0);
			msentences.setEnd(getDocumentLength());
		}
		return new Sentences(this, msentences);
	}
	
	public DocumentField insertDocumentField(int type, long start, String name) {
		// The checks run in order: protection, type in 0..4, offset, name characters, then
		// uniqueness. The field is inserted with length 0 at start.
		isDocumentProtected();
		if (type < 0 || type > 4) {
			throw new MacroRunException("参数越界: position");
		}
		isOffsetValid(start);
		checkDocumentFieldName(name);
		if (document.getHandler().getDocumentField(name) != null) {
			throw new MacroRunException("公文域名称已存在，请重新命名");
		}
		FieldModel dModel = document.getHandler().insertDocumentField(type, start, 0, name);
		if (dModel != null) {
			return new DocumentField(dModel, this);
		}
		return null;
	}

	public DocumentField insertDocumentField(String name) {
		isDocumentProtected();
		checkDocumentFieldName(name);
		if (document.getHandler().getDocumentField(name) != null) {
			throw new MacroRunException("公文域名称已存在，请重新命名");
		}
		// Same name checks as above, but the handler picks where the field goes.
		FieldModel dModel = document.getHandler().addDocumentField(name);
		if (dModel != null) {
			return new DocumentField(dModel, this);
		}
		return null;
	}

	public DocumentField getDocumentField(String name) {
		// The name is validated first, so a null or blank name throws instead of returning null.
		checkDocumentFieldName(name);
		FieldModel dModel = document.getHandler().getDocumentField(name);
		if (dModel != null) {
			return new DocumentField(dModel, this);
		}
		return null;
	}
	
	public DocumentField[] getAllDocumentField(){
		// A new wrapper is built for each model. No models from the handler gives null, not an
		// empty array.
		FieldModel[] dModels = document.getHandler().getAllDocumentFields();
		if(dModels != null){
			DocumentField[] documentFields = new DocumentField[dModels.length];
			for(int i=0;i<dModels.length;i++){
				documentFields[i] = new DocumentField(dModels[i],this);
			}
			return documentFields;
		}
		return null;
	}

	public void deleteDocumentField(String name) {
		isDocumentProtected();
		checkDocumentFieldName(name);
		// A name that does not exist is skipped silently.
		if (document.getHandler().getDocumentField(name) != null) {
			document.getHandler().deleteDocumentField(name);
		}
	}

	public void gotoDocumentField(String name) {
		DocumentField documentField = getDocumentField(name);
		if (documentField != null) {
			documentField.select();
		}
	}
	
	public void renameDocumentField(String oldName, String name) {
		// A missing old name is ignored; the new name is checked by the field itself.
		DocumentField documentField = getDocumentField(oldName);
		if (documentField != null) {
			documentField.setName(name);
		}
	}

	public void deleteDocumentFieldTag(String oldName) {
		DocumentField field = getDocumentField(oldName);
		if (field != null) {
			document.getHandler().deleteDocumentFieldTag(oldName);
		}
	}

	public void documentFieldAllApply(boolean isHiden, boolean isPrint,
			boolean onlyRead) {
		// Sets hidden, print and read-only on each field in turn; nothing happens when there are
		// no fields.
		DocumentField[] fields = getAllDocumentField();
		if (fields != null && fields.length > 0) {
			for (int i = 0; i < fields.length; i++) {
				fields[i].setHidden(isHiden);
				fields[i].setPrint(isPrint);
				fields[i].setOnlyRead(onlyRead);
			}
		}
	}

	private void checkDocumentFieldName(String name) {
		// Null or blank names throw before the character scan.
		if (name == null || name.trim().equals("") || name.equals("")) {
			throw new MacroRunException("参数不能为空: " + "name");
		}
		for (int i = 0; i < name.length(); i++) {
			char ch = name.charAt(i);
			// "a#b" is rejected, while letters, digits, spaces, '-', '_', '.', ',' and ':' are not
			// in the list and pass.
			if (ch == '=' || ch == '!' || ch == '@' || ch == '#' || ch == '$'
					|| ch == '%' || ch == '^' || ch == '&' || ch == '*'
					|| ch == '(' || ch == ')' || ch == '+' || ch == '|'
					|| ch == '\\' || ch == '~' || ch == '`' || ch == '{'
					|| ch == '}' || ch == '[' || ch == ']' || ch == ';'
					|| ch == '\'' || ch == '"' || ch == '<' || ch == '>'
					|| ch == '/' || ch == '?') {
				throw new MacroRunException("公文域名称中含有非法字符");
			}

		}

	}
	
	public PenMarkManager getPenMarkManager(){
		if (penMark != null) {
			return penMark;
		}
		// Without a cached manager, a new wrapper is built over the handler's model on each call.
		Measurable penMarkManager = document.getHandler().getPenMarkManager();
		return new PenMarkManager(penMarkManager);
	}
	
	public WordBulletLevel getWordBulletLevel(int type , int level){
		// Type must be 1 or 2 and level 1 to 7, otherwise null. Only the first component returned
		// is wrapped.
		if(type < 1 || type > 2){
			return null;
		}
		if(level < 1 || level > 7){
			return null;
		}
		ActivatableComponent[] bulletComponents = document.getHandler().getBulletLevels(type, level);
		return new WordBulletLevel(bulletComponents[0],type,0);
	}
	
	public WordBulletLevel[] getBulletLevelArray(int level){
		if(level < 1 || level > 7){
			return null;
		}
		// Asks the handler with type 3 and wraps every component returned for the level.
		ActivatableComponent[] bulletComponents = document.getHandler().getBulletLevels(3, level);
		WordBulletLevel[] bulletLevels = new WordBulletLevel[bulletComponents.length];
		for(int i=0;i<bulletComponents.length;i++){
			bulletLevels[i] = new WordBulletLevel(bulletComponents[i],3,0);
		}
		return bulletLevels;
	}
	
	/**
	 * @param deleteUnused
	 *            如果true,则删除未使用的图片 默认为false
	 * @param compressPicture
	 *            如果true,则对未使用的图片进行压缩，降低显示分辨率
	 */
	public void compressPicture(boolean deleteUnused, boolean compressPicture){
		document.getHandler().compressPicture(deleteUnused, compressPicture);
	}
	
	/**
	 * 获取文档中的控件对象
	 * @param name  控件名称
	 * @return
	 */
	public Object getComponent(String name){
		return PositionUtils.getComponent(document.getView(), name);
	}
	
	/**
	 * 修改文档名称
	 * @param name
	 */
	public void renameDocument(String name){
		// Goes through setName, so the same empty-name and character checks apply.
		setName(name);
	}
	
	public String getDocumentName(){
		return getName();
	}
	
	public void unprotect(){
		unprotect("");
	}
	
	public long getDocumentLength(){
		return getLength1();
	}
	
	public long getDocumentEnd(){
		return getLength1();
	}
	
	public int getParagraphIndex(long pos){
		// Converts to a section-relative offset: with a section starting at 500, position 520
		// looks up paragraph offset 20. No section gives -1.
		Section section = getSectionByOffset(pos);
		if(section != null){
			BaseText baseText = section.getBaseText();
			return baseText.getParagraph(pos - baseText.getMAbstractText().getStart()).getIndex();
		}
		return -1;
	}
	
	public BookMarks getBookMarks(){
		return getBookmarks();
	}
	
	public WaterMarkAttribute getWaterMark(){
		return getWatermarkAttribute();
	}
	
	public void WPTransformPG(){
	}
	
	public void removeAllTables() {
		getTables().removeAllTables();
	}
	
	public int getTablesCount(){
		return getTables().getTablesCount();
	}
	
	public void insertSectionBreak(long offset, int type,FontAttribute fontAttribute) {
		insertBreak(offset, type,fontAttribute);
	}
	
	public void setWatermark(String path) throws FileNotFoundException{
		// The path is checked with Utilities.checkFileSuitable(path, 4) first, then the section-0
		// watermark is made a picture watermark (type 2) and applied to all sections.
		Utilities.checkFileSuitable(path, 4);
		WaterMarkAttribute watermarkAttribute = getWatermarkAttribute();
		watermarkAttribute.setType(2);
		watermarkAttribute.setPicturePath(path);
		setWatermarkAttribute(watermarkAttribute);
	}
	
	public void setWatermark(boolean isLean, int fontSize,String fontFamily, String text,Color color){
		// Section 0's watermark becomes text type 1 with the given settings and is applied to all
		// sections.
		WaterMarkAttribute watermarkAttribute = getWatermarkAttribute();
		watermarkAttribute.setType(1);
		watermarkAttribute.setLean(isLean);
		watermarkAttribute.setFontSize(fontSize);
		watermarkAttribute.setFontFamily(fontFamily);
		watermarkAttribute.setText(text);
		watermarkAttribute.setColor(color);
		setWatermarkAttribute(watermarkAttribute);
	}
	
	public void insertSectionBreak(long offset, int type) {
		insertBreak(offset, type);
	}
	
	public boolean getStatusValue(int index){
		return document.getView().getStatusModel().getValue(index);
	}
	
	public void setProtect(int type, String password){
		protect(type, password);
	}
	
	public void setSelection(long offset){
		// The current caret is the start and the argument is the count, clipped as select clips
		// it.
		select(getOffset(), offset);
	}
	
	public void setSelection(long start, long end, boolean isForward){
		select(getOffset(), end, isForward);
	}
	
	/**
	 * 获取文档中的控件对象
	 * @param name  控件名称
	 * @return
	 */
	public EIOComboBox getComboBox(String name){
		return PositionUtils.getComboBox(document.getView(), name);
	}
	
	public void compareDocument(Document comparedDocument,Color changeColor) {
		if (comparedDocument != null) {
			// The color is set on DocumentComparer before this view is compared with the other
			// document's view. A null document is ignored.
			DocumentComparer.setChangeColor(changeColor);
			DocumentComparer.compare(document.getView(), comparedDocument.document.getView());
		}
	}
	
	public void refresh(){
		// Repaints the view, refreshes its renderer, then fires action 15 on the edit handler.
		document.getView().repaint();
		document.getView().getRenderer().refresh(true);
		((EditHandler) document.getView().getEditHandler()).fireAction(document.getView(), 15);
	}
	
	public boolean protectedDoc(){
		return isProtected();
	}
	
	public void disableEditAtZero(){
		setEditableAtRoot(false);
	}
	
	public int getParagraghIndex(long offset){
		// Asks the text document directly, while getParagraphIndex goes through the section's base
		// text.
		return document.getTextDocument().getParagraphIndex(offset);
	}
	
	public void clearSearchResult(){
		document.getView().getSearchHandler().clearResults();
	}
	
	public void search(String message){
	}
	
	public void deleteSection(int index0,int index1){
		deleteSections(index0, index1);
	}
	
	public void languageThesaurus() {
		TextDocumentView doc = getMDocument().getView();
		ThesaurusKit th = new ThesaurusKit();
		// Returns without a dialog when no thesaurus session is available; otherwise the kit is
		// freed after the dialog constructor returns.
		if(th.getSession()==null)
			return;
		new ThesaurusDialog(th,book.getBinder().getMainControl().getFrame(), true, doc);
		th.freeThesaurus();
	}
	
	public void setShowProperty() {
		
	}
	
	public void setDesignMode(boolean on){
	}
	
	public FillAttribute getBackground() {
		return getFillAttribute();
	}
	
	public void setViewCode() {
	}
	
	public void insertSymbol(int filet) {
		FontAttribute fontAttribute = WpSelection.getFontAttribute();
		// Character.toChars gives one char for BMP code points and a surrogate pair above them,
		// and throws IllegalArgumentException for invalid code points.
		char[] chars = Character.toChars(filet);
		WpSelection.insertSymbol(new String(chars), fontAttribute.getFontFamily());
	}
	
	public TrackChanges getTrackChanges(){
    	// Built from the revisions model and a new range covering the whole document.
    	Revisions revisions = getRevisions();
		TextRange tr = getRange(0, getLength1());
    	return new TrackChanges(revisions.getMRevisions(),tr);
    }
    
    public boolean isTrackChanging(){
    	return isTrackRevision();
    }
    
    public  Vector getCrossReferenceItems(int Referencetype, String  ReferenceInfo) {
    	// Negative types throw. Types below 5 always pass null in place of ReferenceInfo.
    	if(Referencetype < 0)
    	{
    		throw new MacroRunException("参数越界: ");
    	}
    	if(Referencetype < 5)
    		return CheckBox.getCrossReferenceItems(document.getView(),Referencetype,null);
    	else
    		return CheckBox.getCrossReferenceItems(document.getView(),Referencetype, ReferenceInfo);
    }
    
    /**
     * 插入标识
     */
    public void insertInMark(){
    	document.getHandler().insertInMark();
    }
    
    /**
     * 设置是否需要插入标识
     * @param b
     */
    public void setNeedInMark(boolean b){
    	document.getHandler().setNeedInMark(b);
    }
    
    /**
     * 根据作者，隐藏或者显示标识 
     * @param author
     * @param b
     */
    public void hideMarkByAlternativeAuthor(String author, boolean b){
    	// Passes true as the handler's third argument, while setMarkHide passes false for each
    	// author.
    	document.getHandler().hideMarkByAuthor(author, b, true);
    }
    
    /**
     * 判断该作者的标识是否被隐藏 
     * @param author
     * @return
     */
    public boolean isMarkHide(String author){
    	return document.getHandler().isMarkHide(author);
    }
    
    /**
     * 获取全文替代的作者
     * @return
     */
    public List getAllAuthorByAlternative(){
    	return document.getHandler().getAllAuthorsByAlternative();
    }
    
    /**
     * 隐藏或者显示所有标识 
     * @param b
     */
    public void setMarkHide(boolean b){
    	// Sets the flag for each alternative author first, then sets the document-wide flag.
    	List list = getAllAuthorByAlternative();
    	if(list != null && list.size() > 0){
    		for(int i = 0 ; i<list.size() ; i++){
    			String author = list.get(i).toString();
    			document.getHandler().hideMarkByAuthor(author, b,false);
    		}
    	}
    	document.getHandler().setMarkHide(b);
    }
	/**
	 * 判断是否所有标识都隐藏了
	 * @return
	 */
    public boolean isAllMarkHide(){
    	return document.getHandler().isAllMarkHide();
    }
    
    
    public void insertDocument(byte[] data,String pwd){
    	// The bytes and password go to the handler with no protection or argument checks here.
    	document.getHandler().insertDocumentBytes(data, pwd);
    }
    
    public int getRealPageCount() {
    	return document.getHandler().getRealPageCount();
	}
    
	public void insertBookmarkByTextBox(String name,long startPos,String content){
		// A shape that is not found is ignored. getBookmarks tests protection, so a protected
		// document throws here.
		WpShape wpShape = getShapes().getShape(name);
		if(wpShape !=null){
			ShapeText st = wpShape.getShapeText();
			getBookmarks().add(startPos, 0, st, content);
		}
	}
	
	public void addPrintCountListener(AddressKeyListener listener) {
		// This and the print-count accessors below delegate to the text document with no checks.
		document.getTextDocument().addPrintCountListener(listener);
	}

	public void removePrintCountListener(AddressKeyListener listener) {
		document.getTextDocument().removePrintCountListener(listener);
	}

	public void setTotalPrintCount(int count) {
		document.getTextDocument().setTotalPrintCount(count);
	}
	public int getTotalPrintCount() {
		return  document.getTextDocument().getTotalPrintCount();
 	}
	public int getCurPrintCount() {
		return  document.getTextDocument().getCurPrintCount();
	}
	public void setPrintCountFlag(boolean flag) {
		document.getTextDocument().setPrintCountFlag(flag);
	}
	public boolean isPrintCountFlag() {
		return  document.getTextDocument().isPrintCountFlag();
	}
	public void setFirstPrintCount(int firstPrintCount) {
		document.getTextDocument().setFirstPrintCount(firstPrintCount);
	}
	public int getFirstPrintCount(){
		return  document.getTextDocument().getFirstPrintCount();
	}
	public void setPrintPoint(Point mprintPoint){
		document.getTextDocument().setPrintPoint(mprintPoint);
	}
	public Point getPrintPoint() {
		return  document.getTextDocument().getPrintPoint();
		
	}
	
	/***  
	 * 视图在编辑器内滚动，让指定的区域可见, 此区域以视图坐标表示.如果入参为null，则直接返回
	 * @param rect    要滚动到的区域
	 */
	public void scrollRectToVisible(Rectangle rect) {
		// A null rectangle returns before the handler is called.
		if(rect ==null ) return;
		document.getHandler().scrollRectToVisible(rect);
	}
	
	/** 
	 * 返回可视区域坐标
	 * @return 可视区的坐标
	 */
	public Rectangle getVisibleRect() {
		return  document.getHandler().getVisibleRect();
	}
	
	public Rectangle[] getPageView(){
		return  document.getHandler().getPageView();
	}
	
	public Rectangle[] getPageViewOnScreen(){
		return  document.getHandler().getPageViewOnScreen();
	}

	
	/** Whether the action is refused: 1 copying (the copy command is disabled); other kinds while the document is protected. */
	public boolean isRestricted(int kind) {
		// Kind 2 on a document protected with public type 0 still returns true, because
		// isProtected counts every type except -1.
		return kind == 1 ? !canCopy() : isProtected();
	}
}
