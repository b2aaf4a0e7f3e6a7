/*
 * Holds a formula text, a sheet index and a formula value (the context) for a reference object,
 * together with an encoded byte form of that value. The bytes and the context stand in for each
 * other: adjustAfterOpen decodes the bytes into a new context and drops them, setContext drops
 * them, and ensureData, called before saving, encodes the context back when they are missing.
 * computeRanges turns the context's references into a cached array of RangeArea clones and records
 * in state whether each reference's info names the same workbook with an equal, non -1 pair of
 * ints; the data and context setters reset state so the next query recomputes. resolveTarget,
 * matchesRange and getIndexIn read those cached areas, and matchesFormula compares texts ignoring
 * case after normalizing, remembering in compareMode whether its own text needs normalizing.
 */
package app.link.area;

import app.editor.FormulaValue;
import app.editor.IWorkbook;
import app.editor.LayoutElement;
import emo.ss1.Sheet;
import app.editor.FilterItem;
import app.dialog3.DataStream;
import app.solid.image.RangeArea;
import app.formula.ColumnNames;
import app.formula.FormulaTokens;
import app.door.check.SheetReference;
import app.autofill.DefinedNameManager;
import app.sheet.util.SheetUtil;
import b.g.format.StringUtil;

import emo.doors.ChangeLog;
import emo.doors.Disposable;
import emo.doors.AppDocument;
import emo.doors.DoorsCloneable;
import emo.doors.DoorsObject;
import emo.doors.model.ByteUtil;
import emo.doors.model.ByteWriter;
import emo.ss1.attr.ObjectValue;

import java.io.IOException;
import java.util.Objects;
import java.util.Vector;

public class EmbeddedObject implements DoorsObject, DoorsCloneable, Disposable, FilterItem{
	/**
	 * Starts empty; matchesFormula compares against it and getBytes writes it when it is not null.
	 */
	private String formula = "";
    /**
     * -1 means no sheet index (see hasIndex); loadFormulaInContext sets it from a sheet found by
     * name.
     */
    private int index = -1;
    /**
     * Encoded form of the context; null after setContext or adjustAfterOpen until ensureData
     * encodes the context again.
     */
    private byte[] data;
    /**
     * computeRanges and clone cast it to ObjectValue, so a non-null context has to be one.
     */
    private transient FormulaValue context;
    /**
     * Filled by computeRanges and kept for as long as state is not 0.
     */
    private transient RangeArea[] ranges;
    // 0：需要重新计算区域；1：所有区域都指向当前上下文；-1：没有区域或有区域指向别处
    private transient byte state;
    // 0：比较方式未确定；2：用规范化比较；-1：直接忽略大小写比较
    private transient byte compareMode;

    public EmbeddedObject(){
    }

    // Whether the object is live in an open item (false once its item was closed, DocNode).
    private transient boolean active = true;

    public boolean isActive(){
        return active;
    }

    public void setActive(boolean active){
        this.active = active;
    }

    public EmbeddedObject(String formula, int index, FormulaValue context){
        this.formula = formula;
        this.index = index;
        this.context = context;
    }

    public int getIndex(){
        return index;
    }

    public void setIndex(int index){
        this.index = index;
    }

    public String getFormulaText(){
        return getFormula();
    }

    public String getFormula(){
        return formula;
    }

    public void setFormulaText(String text){
        setFormula(text);
    }

    public void setFormula(String formula){
        this.formula = formula;
        compareMode = 0;
    }

    public boolean loadFormula(String name, String formula){
        SheetReference ref;
        try {
        	// Text that does not parse is rejected and leaves the object unchanged.
        	ref = new SheetReference(formula);
        }
        catch (Exception e) {
            return false;
        }
        String name0 = ref.getSheetName();
        // Sheet-qualified text must name the given sheet; only the bare address is kept, and
        // compareMode is reset because the text changed.
        if (name0 != null && !name0.equals(name)) {
            return false;
        }
        this.formula = ref.getAddress();
        compareMode = 0;
        return true;
    }

    public void loadFormulaInContext(IWorkbook ac, String str){
        SheetReference ref;
        try {
        	ref = new SheetReference(str);
        }
        catch (Exception e) {
            // Text that does not parse leaves both formula and index unchanged.
            return;
        }
        String name0 = ref.getSheetName();
        // The index follows the first sheet in the book whose name matches; when none matches it
        // keeps its old value, though the formula is still replaced.
        if (name0 != null) {
            Vector v = ac.getSheetList();
        	int k = 0, l = v.size();
            do {
                if (k >= l) {
                    break;
                }
                Sheet elm = (Sheet)v.get(k);
                if (name0.equals(elm.getName())) {
                    index = elm.getIndex();
                    break;
                }
                ++k;
            } while (true);
        }
        formula = ref.getAddress();
        compareMode = 0;
    }

    public boolean hasIndex(){
        return index != -1;
    }

    public Object getValue(){
        return getData();
    }

    public byte[] getData(){
        return data;
    }

    public FormulaValue getContext(){
        return context;
    }

    public void setContent(IWorkbook ac, Object value){
    	if (value instanceof byte[]) {
    		// Raw bytes and ObjectValue data become the encoded form; any other value is read as
    		// reference text, which replaces the context and clears data.
    		data = (byte[]) value;
        } else if (value instanceof ObjectValue) {
        	data = ((ObjectValue) value).getData();
        } else {
            setContextFromText(ac, value.toString());
        }
        // Every path invalidates the cached areas.
        state = 0;
    }

    public void setBytes(byte[] bs){
        setData(bs);
    }

    public void setContext(FormulaValue ac){
        context = ac;
        // Dropping data makes ensureData encode this new context at the next save instead of
        // writing the old bytes.
        data = null;
        state = 0;
    }

    public void setData(byte[] value){
        data = value;
        state = 0;
    }

    public void invalidate(){
        state = 0;
    }

    public boolean isComputedFor(Sheet element){
        // Recomputes only when state is 0; true only when areas exist and each passed the workbook
        // check.
        getRanges(element);
        return state == 1;
    }

	public boolean matchesFormula(String formula){
        boolean sameFormula = false;
        if (formula == null) {
            return false;
        }
        // The first comparison after a text change picks the mode: -1 when normalizing the own
        // text changes nothing, so later calls skip that step, and 2 when it does; the argument is
        // normalized on every call.
        if (compareMode == 0) {
            String s = StringUtil.normalize(this.formula);
            compareMode = s.equals(this.formula) ? (byte) -1 : (byte) 2;
            return s.equalsIgnoreCase(StringUtil.normalize(formula));
        }
        if (compareMode == 2) {
            sameFormula = StringUtil.normalize(this.formula).equalsIgnoreCase(StringUtil.normalize(formula));
        } else {
            sameFormula = this.formula.equalsIgnoreCase(StringUtil.normalize(formula));
        }
        return sameFormula;
    }

    public int getIndexIn(IWorkbook ac){
        Sheet element = resolveTarget(ac.getActiveSheet());
        // -1 when the first area names no sheet or its book is not open.
        return element != null ? element.getIndex() : -1;
    }

    public Sheet resolveTarget(Sheet element){
        RangeArea[] rangeArray = getRanges(element);
        // Only the first area decides the target, and an empty sheet name gives none.
        if (rangeArray == null || rangeArray[0] == null) {
            return null;
        }
        if (rangeArray[0].sheetName.length() == 0) {
            return null;
        }
        // An empty book file means the sheet is looked up in the element's own workbook; otherwise
        // the open document at bookDir + bookFile is searched, giving null when it is not open or
        // has no workbook.
        if (rangeArray[0].bookFile.length() == 0) {
            return element.getWorkbook().getSheet(rangeArray[0].sheetName);
        }
        AppDocument document2 = element.getWorkbook().getMainControl().getApp()
                .findDocument(rangeArray[0].bookDir + rangeArray[0].bookFile);
        if (document2 == null) {
            return null;
        }
        IWorkbook ac = document2.getWorkbook();
        if (ac == null) {
            return null;
        }
        return ac.getSheet(rangeArray[0].sheetName);
    }

    public boolean matchesRange(Sheet element, int startRow, int startColumn, int endRow, int endColumn){
        // Requires state 1, a single area, and a target that is this very sheet object, not just
        // an equal one.
        if (!isComputedFor(element)) {
            return false;
        }
        if (ranges.length > 1) {
            return false;
        }
        if (resolveTarget(element) != element) {
            return false;
        }
        if (ranges[0].firstRow != startRow || ranges[0].firstCol != startColumn) {
            return false;
        }
        // 结束位置为 -1 时按起始位置处理
        int lastRow = ranges[0].lastRow != -1 ? ranges[0].lastRow : ranges[0].firstRow;
        int lastColumn = ranges[0].lastCol != -1 ? ranges[0].lastCol : ranges[0].firstCol;
        // Example: an area with firstRow 2, firstCol 3 and both last values -1 matches only the
        // range 2, 3, 2, 3.
        if (lastRow != endRow || lastColumn != endColumn) {
            return false;
        }
        return true;
    }

    /** FilterItem's form: the element is a sheet (other elements give no areas). */
    public RangeArea[] getRanges(LayoutElement element){
        // The cast makes the compiler pick the Sheet overload, so this call does not recurse.
        return element instanceof Sheet ? getRanges((Sheet) element) : null;
    }

    public boolean isComputedFor(LayoutElement element){
        return element instanceof Sheet && isComputedFor((Sheet) element);
    }

    public RangeArea[] getRanges(Sheet element){
        return computeRanges(element, 0, 0);
    }

    public RangeArea[] computeRanges(Sheet element, int dc, int dr){
    	// Computes only when state is 0; later calls return the cached array whatever element, dc
    	// and dr are passed, until a setter or invalidate resets state.
    	if (state == 0) {
            Vector shiftedRefs = FormulaTokens.collectShiftedRanges(context == null ? null : ((ObjectValue)context).getStyles(),
            		element, dc, dr);
            int n2 = shiftedRefs != null ? shiftedRefs.size() : 0;
            // No references: ranges becomes null and state -1, so callers get null and
            // isComputedFor is false.
            if (n2 == 0) {
                ranges = null;
                state = -1;
                return ranges;
            }
            // The old array is reused when its length fits, and toArray fills it in place.
            if (ranges == null || ranges.length != n2) {
                ranges = new RangeArea[n2];
            }
            shiftedRefs.toArray(ranges);
            IWorkbook ac = element.getWorkbook();
            for (int i = 0; i < n2; ++i) {
                ranges[i] = (RangeArea) ranges[i].clone();
                Object[] extDoc = ac.getRefInfo(ranges[i].refIndex);
                // Missing info, another workbook, or an int pair that is -1 or unequal sets state
                // to -1; the loop still goes on so every entry is replaced by its clone.
                if (extDoc == null || ac != extDoc[0]) {
                    state = -1;
                    continue;
                }
                int[] ints = (int[]) extDoc[1];
                if (ints[0] == -1 || ints[0] != ints[1]) {
                    state = -1;
                    continue;
                }
            }
            // State is still 0 here only when every reference passed the checks.
            if (state != -1) {
                state = 1;
            }
        }
        return ranges;
    }

    public String formatValue(IWorkbook ac){
    	// No context gives an empty string, and a book with no active sheet gives the text "=".
    	if (context == null) {
            return "";
        }
    	Sheet element = ac.getActiveSheet();
    	if (element != null) {
            int row = element.getActiveRow();
            int col = element.getActiveColumn();
            // The text is produced relative to the active cell of the book's active sheet.
            return ColumnNames.toText(context, element, row, col);
        }
        return "=";
    }

    /** Sets what the name refers to from its text, read at the active cell of the book's active sheet. */
    public void setRefersTo(app.editor.IWorkbook book, String text){
        // A null book passes a null sheet to buildRefRange; setContext then clears data and resets
        // state.
        setContext(DefinedNameManager.buildRefRange(book == null ? null : book.getActiveSheet(), text));
    }

    /** The name text; the sheet it was typed on is not kept (its index is set apart). */
    public void setSheetAndName(String sheetName, String name){
        setFormula(name);
    }

    /** Whether the text names this name (compared as matchesFormula does). */
    public boolean isNamed(String name){
        return matchesFormula(name);
    }

    public void setContextFromText(IWorkbook ac, String text){
    	// Unlike setRefersTo, this reads the active sheet of ac directly, so ac must not be null.
    	setContext(DefinedNameManager.buildRefRange(ac.getActiveSheet(), text));
    }

    @Override
    public Object clone(){
        try {
            // super.clone copies fields shallowly, so the data array and compareMode are shared by
            // the copy while the context is cloned on its own; ranges and state are reset so the
            // copy recomputes its areas.
            EmbeddedObject object = (EmbeddedObject) super.clone();
            if (context != null) {
                object.context = (ObjectValue) (((DoorsCloneable) context).clone());
            }
            object.ranges = null;
            object.state = 0;
            return object;
        }
        catch (CloneNotSupportedException e) {
            // A CloneNotSupportedException gives null instead of a copy.
            return null;
        }
    }

    public DoorsObject clone(ChangeLog source, int sourceType, ChangeLog target, int targetType, int position){
        return (DoorsObject) clone();
    }

    public boolean sameData(FilterItem filterItem){
        // deepEquals compares array contents, and two null arrays count as equal.
        return Objects.deepEquals(data, filterItem.getData());
    }

    public void dispose(){
        // After dispose getData returns null, and ensureData would encode the context again.
        SheetUtil.disposeAll(data);
        data = null;
    }

    public int getDoorsObjectType(){
        return 3014656;
    }

    public int getInternalType(){
        return 3014656;
    }

    public void adjustAfterOpen(ChangeLog changeLog, int type, int position) {
        // The stored bytes are decoded against the change log's document into a new ObjectValue,
        // then data is cleared so ensureData encodes the context at the next save.
        context = new ObjectValue(6);
        ((ObjectValue) context).setData(data);
        FormulaTokens.decode(changeLog.getDocument(), context);
        data = null;
    }

    public void ensureData(AppDocument document)  {
        // Encodes only when no bytes are held, keeping existing bytes as they are; the context
        // must not be null at that point.
        if (data == null) {
            FormulaTokens.encode(document, context);
            data = context.getData();
        }
    }

    public void adjustBeforeSave(ChangeLog changeLog, int type, int position)  {
        ensureData(changeLog.getDocument());
    }

    public void clear(ChangeLog changeLog, int type, int position) {
    }

    public long getDoorsObjectSize(int type) {
        return 0L;
    }

    public void prepareMove(ChangeLog source, int sourceType, ChangeLog target, int targetType, int position, int flags) {
    }

    /**
     * No stream reading or writing happens here; both methods return -1.
     */
    public long readContent(DataStream dataStream, long offset, ChangeLog changeLog, int type, int position) throws IOException {
        return -1L;
    }

    public long writeContent(DataStream dataStream, ChangeLog changeLog, int type, int position) throws IOException {
        return -1L;
    }

    public long getCompatibleIndex() {
        return -10000L;
    }

    public void setCompatibleIndex(long compatibleIndex) {
    }

    public long adjustDOORSAddress(int type, int position, int start, int count, long address) {
        return -1L;
    }

    public void adjustAfterSave(ChangeLog changeLog, int type, int position){
    }

    /** The stored form of the object (the log and type do not change it). */
    public byte[] getBytes(){
        return getBytes(null, 0);
    }

    public byte[] getBytes(ChangeLog changeLog, int type){
    	ByteWriter writer = new ByteWriter();
        // The formula's bytes come first when it is not null, then the index as four bytes, then
        // the data bytes when held; nothing written here marks which optional parts are present.
        if (formula != null) {
        	writer.write(ByteUtil.stringToBytes(formula));
        }
        byte[] bs = new byte[4];
        ByteUtil.putInt(bs, 0, index);
        writer.write(bs);
        if (data != null) {
        	writer.write(data);
        }
        return writer.toByteArray();
    }

	public int getAttrType() {
		return 0;
	}

	@Override
	public int getSharedAttrIndex() {
		return 0;
	}

    /** Drops the computed value, so it is worked out again (see invalidate). */
    public void clearCache(){
        invalidate();
    }

    /** The computed value of the formula (see getValue). */
    public Object getContent(){
        return getValue();
    }
}
