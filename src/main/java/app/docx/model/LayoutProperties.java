/*
 * Collects layout properties by name in an insertion-ordered map, then turns them into a flat
 * short array of three-short triples and back. Every setter goes through set, and the typed
 * getters read through getInt, getFloat and getBoolean with a default for absent names, so a flag
 * kept as Boolean can also be read as an int. toArray numbers each name through one class-wide
 * table shared by all instances, and load, valueIn and withValue only understand keys that table
 * already holds. Only numbers and booleans survive the round trip; strings, colours, arrays and
 * other objects stay in the map but never reach the array.
 */
package app.docx.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The layout (paragraph, run, section, border) properties read from a DOCX part, gathered before
 * they become an attribute array of the text model (toArray).
 * Stand-in: the text model's attribute encoding is not part of this tree. The properties are kept by
 * name (each setter stores its value, each getter gives back what was stored); toArray gives the
 * values as an attribute array of (key, high, low) shorts, the key being the property's number in
 * the order of first use.
 */
public class LayoutProperties {

	/**
	 * Shared by every instance and touched only inside the synchronized keyOf and nameOf, so
	 * arrays made by different instances use the same numbers; a name keeps its number for as long
	 * as the class is loaded.
	 */
	private static final Map<String, Integer> KEYS = new LinkedHashMap<String, Integer>();

	/**
	 * Insertion order makes toArray write triples in the order names were first set; replacing a
	 * value keeps its place, while removing it and setting it again moves it to the end.
	 */
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();
	/**
	 * Only sizes the first buffer in toArray; it does not limit how many properties the set can
	 * keep.
	 */
	private final int capacity;
	private Object model;
	private Object options;
	private int documentId;
	private int mode;

	public LayoutProperties() {
		// Sixteen triples, so the first toArray buffer is 48 shorts.
		this(16);
	}

	/** A set for about capacity properties. */
	public LayoutProperties(int capacity) {
		this.capacity = capacity;
	}

	/** Binds the set to the text model, the options and the document (id) it is read for. */
	public void init(Object model, Object options, int documentId, int mode) {
		// References are stored as given; dispose clears model and options, but documentId and
		// mode stay until init runs again.
		this.model = model;
		this.options = options;
		this.documentId = documentId;
		this.mode = mode;
	}

	public Object getModel() {
		return model;
	}

	public Object getOptions() {
		return options;
	}

	public int getDocumentId() {
		return documentId;
	}

	/** Drops the properties set (the binding stays). */
	public void reset() {
		// The binding stays, so the same set can be refilled for the next run or paragraph of the
		// same document.
		values.clear();
	}

	/** Drops the properties and the binding. */
	public void dispose() {
		// documentId and mode are not touched, so getDocumentId still answers the old id after
		// dispose.
		values.clear();
		model = null;
		options = null;
	}

	public boolean isEmpty() {
		return values.isEmpty();
	}

	/** Keeps the value under the name (null removes it). */
	public void set(String name, Object value) {
		// Overloads that take an Integer or Object, such as setStyle(Integer) or setZoom, pass
		// null straight here, which clears the name; get then answers null and the typed getters
		// their default.
		if (value == null) {
			values.remove(name);
		} else {
			values.put(name, value);
		}
	}

	/** The value kept under the name, or null. */
	public Object get(String name) {
		return values.get(name);
	}

	protected int getInt(String name, int missing) {
		Object v = values.get(name);
		// Booleans read as 1 or 0, so a flag kept with a boolean setter is also readable as an
		// int; a Float is truncated, e.g. 2.9f gives 2; strings, arrays and colours give missing.
		return v instanceof Number ? ((Number) v).intValue() : v instanceof Boolean ? (((Boolean) v) ? 1 : 0) : missing;
	}

	protected float getFloat(String name, float missing) {
		Object v = values.get(name);
		// Unlike getInt, a Boolean is not converted here and yields missing.
		return v instanceof Number ? ((Number) v).floatValue() : missing;
	}

	protected boolean getBoolean(String name) {
		Object v = values.get(name);
		// Both forms are accepted because load turns every stored Boolean into an Integer 1 or 0;
		// a number counts as true when its intValue is non-zero, so Float 0.5f reads false.
		return v instanceof Boolean ? (Boolean) v : v instanceof Number && ((Number) v).intValue() != 0;
	}

	private static synchronized int keyOf(String name) {
		Integer k = KEYS.get(name);
		if (k == null) {
			// Numbering starts at 1 because toArray marks floats by negating the key, and 0 has no
			// negative to tell the two apart.
			k = KEYS.size() + 1;
			KEYS.put(name, k);
		}
		return k;
	}

	/** The name of a key toArray wrote, or null. */
	public static synchronized String nameOf(int key) {
		// A linear scan over every name ever encoded; load and valueIn call this once per triple.
		for (Map.Entry<String, Integer> e : KEYS.entrySet()) {
			// The Integer is unboxed against the int, so this compares values, not references.
			if (e.getValue() == key) {
				return e.getKey();
			}
		}
		return null;
	}

	/**
	 * The properties as an attribute array: for each number, boolean or float (as its raw bits) value,
	 * (key, high 16 bits, low 16 bits), the key negative for a float; other values (arrays, objects)
	 * are not encoded.
	 */
	public short[] toArray() {
		// Room for max(capacity, size) triples; with the default 16 and three properties the
		// buffer is 48 shorts, trimmed at the end to the 9 written.
		short[] out = new short[Math.max(capacity, values.size()) * 3];
		int n = 0;
		for (Map.Entry<String, Object> e : values.entrySet()) {
			Object v = e.getValue();
			int bits;
			// A Double is narrowed to float here, so load gives back a Float, not the Double that
			// was set.
			boolean isFloat = v instanceof Float || v instanceof Double;
			if (isFloat) {
				// Example: 12.0f has bits 0x41400000 and is written as -key, 0x4140, 0x0000.
				bits = Float.floatToIntBits(((Number) v).floatValue());
			} else if (v instanceof Number) {
				// Byte, Short, Integer and Long all land here; a Long keeps only its low 32 bits.
				bits = ((Number) v).intValue();
			} else if (v instanceof Boolean) {
				bits = ((Boolean) v) ? 1 : 0;
			} else {
				// A skipped entry takes no key, so a name only ever holding a string, colour or
				// array never gets a number.
				continue;
			}
			if (n + 3 > out.length) {
				out = java.util.Arrays.copyOf(out, out.length * 2 + 3);
			}
			// keyOf runs only here, so names are numbered in the order toArray first meets them,
			// not in the order the setters ran.
			out[n++] = (short) (isFloat ? -keyOf(e.getKey()) : keyOf(e.getKey()));
			// Arithmetic shift: for -1 both halves are 0xFFFF; for 70000 (0x00011170) the high
			// half is 1 and the low half 0x1170, i.e. 4464.
			out[n++] = (short) (bits >> 16);
			out[n++] = (short) bits;
		}
		// Trims to the triples written; with no numeric or boolean values the result is an empty
		// array, not null.
		return java.util.Arrays.copyOf(out, n);
	}

	/**
	 * Each setter below boxes its argument under a fixed name; that box decides the encoding in
	 * toArray: float as a negative-key float, int, short or byte as an int, boolean as 1 or 0,
	 * while String, Color, short[] and float[] values are kept only for get.
	 */
	public void setAdjustLineHeightInTable(boolean value) {
		set("adjustLineHeightInTable", value);
	}

	public void setAdjustRightIndent(boolean value) {
		set("adjustRightIndent", value);
	}

	public void setAfterAutoSpacing(boolean value) {
		set("afterAutoSpacing", value);
	}

	public void setAlignTablesRowByRow(boolean value) {
		set("alignTablesRowByRow", value);
	}

	public void setAlignment(int value) {
		set("alignment", value);
	}

	public void setAsciiFont(String value) {
		set("asciiFont", value);
	}

	public void setAutoSpaceDE(boolean value) {
		set("autoSpaceDE", value);
	}

	public void setAutoSpaceDN(boolean value) {
		set("autoSpaceDN", value);
	}

	public void setBalanceCharWidth(boolean value) {
		set("balanceCharWidth", value);
	}

	public void setBalanceSingleByteDoubleByteWidth(boolean value) {
		set("balanceSingleByteDoubleByteWidth", value);
	}

	public void setBeforeAutoSpacing(boolean value) {
		set("beforeAutoSpacing", value);
	}

	/**
	 * setBetweenBorder and setBorderBetween keep different names, so a value set through one is
	 * not seen under the other's name.
	 */
	public void setBetweenBorder(short[] value) {
		set("betweenBorder", value);
	}

	public void setBidi(int value) {
		set("bidi", value);
	}

	public void setBidiLanguage(int value) {
		set("bidiLanguage", value);
	}

	public void setBold(boolean value) {
		set("bold", value);
	}

	public void setBoldComplex(boolean value) {
		set("boldComplex", value);
	}

	public void setBoldCs(boolean value) {
		set("boldCs", value);
	}

	public void setBorderAttributes(short[] value) {
		set("borderAttributes", value);
	}

	public void setBorderBetween(short[] value) {
		set("borderBetween", value);
	}

	public void setBorderBottom(short[] value) {
		set("borderBottom", value);
	}

	public void setBorderFirstPageOnly(boolean value) {
		set("borderFirstPageOnly", value);
	}

	public void setBorderInFront(boolean value) {
		set("borderInFront", value);
	}

	public void setBorderLeft(short[] value) {
		set("borderLeft", value);
	}

	public void setBorderNotFirstPage(boolean value) {
		set("borderNotFirstPage", value);
	}

	public void setBorderOffsetFrom(int value) {
		set("borderOffsetFrom", value);
	}

	public void setBorderOptions(short[] value) {
		set("borderOptions", value);
	}

	public void setBorderRight(short[] value) {
		set("borderRight", value);
	}

	public void setBorderShadow(boolean value) {
		set("borderShadow", value);
	}

	public void setBorderTop(short[] value) {
		set("borderTop", value);
	}

	public void setBottomBorder(short[] value) {
		set("bottomBorder", value);
	}

	public void setBottomMargin(float value) {
		set("bottomMargin", value);
	}

	/**
	 * This float form stores a Float (negative key in toArray) and the int form below an Integer
	 * under the same name, so the last call decides how bottomSpace is encoded and what load gives
	 * back.
	 */
	public void setBottomSpace(float value) {
		set("bottomSpace", value);
	}

	public void setBottomSpace(int value) {
		set("bottomSpace", value);
	}

	public void setBreakWords(boolean value) {
		set("breakWords", value);
	}

	public void setCaps(int value) {
		set("caps", value);
	}

	/**
	 * Shares the name with the short[] form below; a null through this form removes the border.
	 */
	public void setCharBorder(Object value) {
		set("charBorder", value);
	}

	public void setCharBorder(short[] value) {
		set("charBorder", value);
	}

	public void setCharBorderFrame(Object value) {
		set("charBorderFrame", value);
	}

	public void setCharBorderFrame(short[] value) {
		set("charBorderFrame", value);
	}

	public void setCharPitch(float value) {
		set("charPitch", value);
	}

	public void setCharScale(float value) {
		set("charScale", value);
	}

	public void setCharShading(short[] value) {
		set("charShading", value);
	}

	public void setCharSnapToGrid(boolean value) {
		set("charSnapToGrid", value);
	}

	/**
	 * Kept as float[] for get; toArray leaves it out.
	 */
	public void setClearedTabs(float[] value) {
		set("clearedTabs", value);
	}

	/**
	 * A Color is not a Number, so colours never reach the attribute array.
	 */
	public void setColor(java.awt.Color value) {
		set("color", value);
	}

	/**
	 * The Short is widened by intValue, so -1 is written as 0xFFFF, 0xFFFF and comes back from
	 * load as Integer -1.
	 */
	public void setCombineBrackets(short value) {
		set("combineBrackets", value);
	}

	public void setCombineId(int value) {
		set("combineId", value);
	}

	public void setCombineId(short value) {
		set("combineId", value);
	}

	public void setCombineType(int value) {
		set("combineType", value);
	}

	public void setComplexFont(String value) {
		set("complexFont", value);
	}

	public void setCompressPunctuation(boolean value) {
		set("compressPunctuation", value);
	}

	public void setContextualSpacing(boolean value) {
		set("contextualSpacing", value);
	}

	public void setDefaultTabStop(float value) {
		set("defaultTabStop", value);
	}

	public void setDoNotBreakWrappedTables(boolean value) {
		set("doNotBreakWrappedTables", value);
	}

	public void setDoNotExpandShiftReturn(boolean value) {
		set("doNotExpandShiftReturn", value);
	}

	public void setDoNotUseHtmlParagraphAutoSpacing(boolean value) {
		set("doNotUseHtmlParagraphAutoSpacing", value);
	}

	public void setDocGrid(short[] value) {
		set("docGrid", value);
	}

	public void setEastAsiaFont(String value) {
		set("eastAsiaFont", value);
	}

	public void setEastAsiaHint(boolean value) {
		set("eastAsiaHint", value);
	}

	public void setEastAsiaLanguage(int value) {
		set("eastAsiaLanguage", value);
	}

	public void setEmboss(boolean value) {
		set("emboss", value);
	}

	public void setEmphasisMark(int value) {
		set("emphasisMark", value);
	}

	public void setEndnotePosition(int value) {
		set("endnotePosition", value);
	}

	public void setEvenAndOddHeaders(boolean value) {
		set("evenAndOddHeaders", value);
	}

	public void setExceptFirstPage(boolean value) {
		set("exceptFirstPage", value);
	}

	public void setFillColor(java.awt.Color value) {
		set("fillColor", value);
	}

	public void setFirstPageOnly(boolean value) {
		set("firstPageOnly", value);
	}

	public void setFitTextWidth(int value) {
		set("fitTextWidth", value);
	}

	public void setFontSize(float value) {
		set("fontSize", value);
	}

	public void setFontSizeComplex(float value) {
		set("fontSizeComplex", value);
	}

	public void setFontSizeCs(float value) {
		set("fontSizeCs", value);
	}

	public void setFooterDistance(float value) {
		set("footerDistance", value);
	}

	public void setGridDisplayMode(int value) {
		set("gridDisplayMode", value);
	}

	public void setGridHorizontalEvery(int value) {
		set("gridHorizontalEvery", value);
	}

	public void setGridHorizontalMode(int value) {
		set("gridHorizontalMode", value);
	}

	public void setGridHorizontalOrigin(float value) {
		set("gridHorizontalOrigin", value);
	}

	public void setGridHorizontalSpacing(float value) {
		set("gridHorizontalSpacing", value);
	}

	public void setGridOriginFromMargins(boolean value) {
		set("gridOriginFromMargins", value);
	}

	public void setGridType(int value) {
		set("gridType", value);
	}

	public void setGridVerticalEvery(int value) {
		set("gridVerticalEvery", value);
	}

	public void setGridVerticalOrigin(float value) {
		set("gridVerticalOrigin", value);
	}

	public void setGridVerticalSpacing(float value) {
		set("gridVerticalSpacing", value);
	}

	public void setGutter(float value) {
		set("gutter", value);
	}

	/**
	 * Stored as a Byte, but load gives it back as an Integer.
	 */
	public void setGutterAtTop(byte value) {
		set("gutterAtTop", value);
	}

	public void setHeaderDistance(float value) {
		set("headerDistance", value);
	}

	public void setHidden(boolean value) {
		set("hidden", value);
	}

	public void setHighlight(java.awt.Color value) {
		set("highlight", value);
	}

	public void setImprint(boolean value) {
		set("imprint", value);
	}

	public void setInFront(boolean value) {
		set("inFront", value);
	}

	public void setItalic(boolean value) {
		set("italic", value);
	}

	public void setItalicComplex(boolean value) {
		set("italicComplex", value);
	}

	public void setItalicCs(boolean value) {
		set("italicCs", value);
	}

	public void setJustification(int value) {
		set("justification", value);
	}

	public void setKeepLines(boolean value) {
		set("keepLines", value);
	}

	public void setKeepNext(boolean value) {
		set("keepNext", value);
	}

	public void setKerning(float value) {
		set("kerning", value);
	}

	public void setKinsoku(boolean value) {
		set("kinsoku", value);
	}

	public void setLanguage(int value) {
		set("language", value);
	}

	public void setLeftBorder(short[] value) {
		set("leftBorder", value);
	}

	public void setLeftIndent(float value) {
		set("leftIndent", value);
	}

	public void setLeftIndentChars(float value) {
		set("leftIndentChars", value);
	}

	public void setLeftMargin(float value) {
		set("leftMargin", value);
	}

	public void setLeftSpace(float value) {
		set("leftSpace", value);
	}

	public void setLeftSpace(int value) {
		set("leftSpace", value);
	}

	public void setLineBreakRules(boolean value) {
		set("lineBreakRules", value);
	}

	public void setLineColor(java.awt.Color value) {
		set("lineColor", value);
	}

	public void setLineNumberCountBy(int value) {
		set("lineNumberCountBy", value);
	}

	public void setLineNumberDistance(float value) {
		set("lineNumberDistance", value);
	}

	public void setLineNumberRestart(int value) {
		set("lineNumberRestart", value);
	}

	public void setLineNumberStart(int value) {
		set("lineNumberStart", value);
	}

	public void setLineNumbering(boolean value) {
		set("lineNumbering", value);
	}

	public void setLinePitch(float value) {
		set("linePitch", value);
	}

	public void setLineSpacing(float value) {
		set("lineSpacing", value);
	}

	public void setLineSpacingRule(byte value) {
		set("lineSpacingRule", value);
	}

	public void setLineSpacingRule(int value) {
		set("lineSpacingRule", value);
	}

	public void setLineStyle(int value) {
		set("lineStyle", value);
	}

	public void setLineType(int value) {
		set("lineType", value);
	}

	public void setLineWidth(float value) {
		set("lineWidth", value);
	}

	public void setLockTrackedChanges(boolean value) {
		set("lockTrackedChanges", value);
	}

	public void setNoBreakWrappedTables(boolean value) {
		set("noBreakWrappedTables", value);
	}

	public void setNoExpandShiftReturn(boolean value) {
		set("noExpandShiftReturn", value);
	}

	public void setNoHtmlAutoSpacing(boolean value) {
		set("noHtmlAutoSpacing", value);
	}

	public void setNoLineBreaksAfter(String value) {
		set("noLineBreaksAfter", value);
	}

	public void setNoLineBreaksBefore(String value) {
		set("noLineBreaksBefore", value);
	}

	public void setNoPunctuationKerning(boolean value) {
		set("noPunctuationKerning", value);
	}

	public void setNoTabHangIndent(boolean value) {
		set("noTabHangIndent", value);
	}

	public void setOffsetFrom(int value) {
		set("offsetFrom", value);
	}

	public void setOrientation(int value) {
		set("orientation", value);
	}

	public void setOutline(boolean value) {
		set("outline", value);
	}

	public void setOutlineLevel(int value) {
		set("outlineLevel", value);
	}

	public void setOverflowPunctuation(boolean value) {
		set("overflowPunctuation", value);
	}

	public void setPageBorderBottom(short[] value) {
		set("pageBorderBottom", value);
	}

	public void setPageBorderLeft(short[] value) {
		set("pageBorderLeft", value);
	}

	public void setPageBorderRight(short[] value) {
		set("pageBorderRight", value);
	}

	public void setPageBorderTop(short[] value) {
		set("pageBorderTop", value);
	}

	public void setPageBottomBorder(short[] value) {
		set("pageBottomBorder", value);
	}

	public void setPageBreakBefore(boolean value) {
		set("pageBreakBefore", value);
	}

	public void setPageHeight(float value) {
		set("pageHeight", value);
	}

	public void setPageLeftBorder(short[] value) {
		set("pageLeftBorder", value);
	}

	public void setPageMargins(short[] value) {
		set("pageMargins", value);
	}

	public void setPageRightBorder(short[] value) {
		set("pageRightBorder", value);
	}

	public void setPageSetup(short[] value) {
		set("pageSetup", value);
	}

	public void setPageSize(short[] value) {
		set("pageSize", value);
	}

	public void setPageTopBorder(short[] value) {
		set("pageTopBorder", value);
	}

	public void setPageWidth(float value) {
		set("pageWidth", value);
	}

	public void setPaperSize(int value) {
		set("paperSize", value);
	}

	public void setParagraphShading(short[] value) {
		set("paragraphShading", value);
	}

	public void setPattern(int value) {
		set("pattern", value);
	}

	public void setPatternColor(java.awt.Color value) {
		set("patternColor", value);
	}

	public void setProtectTrackedChanges(boolean value) {
		set("protectTrackedChanges", value);
	}

	public void setProtectionType(int value) {
		set("protectionType", value);
	}

	public void setPunctuationKerning(boolean value) {
		set("punctuationKerning", value);
	}

	public void setRightBorder(short[] value) {
		set("rightBorder", value);
	}

	public void setRightIndent(float value) {
		set("rightIndent", value);
	}

	public void setRightIndentChars(float value) {
		set("rightIndentChars", value);
	}

	public void setRightMargin(float value) {
		set("rightMargin", value);
	}

	public void setRightSpace(float value) {
		set("rightSpace", value);
	}

	public void setRightSpace(int value) {
		set("rightSpace", value);
	}

	public void setRightToLeft(int value) {
		set("rightToLeft", value);
	}

	public void setSectionType(int value) {
		set("sectionType", value);
	}

	public void setShadingBackground(java.awt.Color value) {
		set("shadingBackground", value);
	}

	public void setShadingForeground(java.awt.Color value) {
		set("shadingForeground", value);
	}

	public void setShadingPattern(int value) {
		set("shadingPattern", value);
	}

	public void setShadow(boolean value) {
		set("shadow", value);
	}

	public void setSnapToGrid(boolean value) {
		set("snapToGrid", value);
	}

	public void setSpaceAfter(float value) {
		set("spaceAfter", value);
	}

	public void setSpaceAfterLines(float value) {
		set("spaceAfterLines", value);
	}

	public void setSpaceBefore(float value) {
		set("spaceBefore", value);
	}

	public void setSpaceBeforeLines(float value) {
		set("spaceBeforeLines", value);
	}

	public void setStrike(int value) {
		set("strike", value);
	}

	/**
	 * Unlike the int form, a null here clears the style.
	 */
	public void setStyle(Integer value) {
		set("style", value);
	}

	public void setStyle(int value) {
		set("style", value);
	}

	public void setStyleIndex(Integer value) {
		set("styleIndex", value);
	}

	public void setStyleIndex(int value) {
		set("styleIndex", value);
	}

	public void setSuppressAutoHyphens(boolean value) {
		set("suppressAutoHyphens", value);
	}

	public void setSuppressLineNumbers(boolean value) {
		set("suppressLineNumbers", value);
	}

	public void setTabs(short[] value) {
		set("tabs", value);
	}

	public void setTextAlignment(int value) {
		set("textAlignment", value);
	}

	public void setTextDirection(int value) {
		set("textDirection", value);
	}

	public void setTextFlow(int value) {
		set("textFlow", value);
	}

	public void setTextShadow(boolean value) {
		set("textShadow", value);
	}

	public void setTitlePage(boolean value) {
		set("titlePage", value);
	}

	public void setTopBorder(short[] value) {
		set("topBorder", value);
	}

	public void setTopLinePunctuation(boolean value) {
		set("topLinePunctuation", value);
	}

	public void setTopMargin(float value) {
		set("topMargin", value);
	}

	public void setTopSpace(float value) {
		set("topSpace", value);
	}

	public void setTopSpace(int value) {
		set("topSpace", value);
	}

	public void setTrackRevisions(boolean value) {
		set("trackRevisions", value);
	}

	public void setUnderline(int value) {
		set("underline", value);
	}

	public void setUnderlineColor(java.awt.Color value) {
		set("underlineColor", value);
	}

	public void setUnderlineTrailSpace(boolean value) {
		set("underlineTrailSpace", value);
	}

	public void setUnderlineTrailingSpace(boolean value) {
		set("underlineTrailingSpace", value);
	}

	public void setUseMarginsForGridOrigin(boolean value) {
		set("useMarginsForGridOrigin", value);
	}

	public void setVerticalAlign(int value) {
		set("verticalAlign", value);
	}

	public void setVerticalAlignment(int value) {
		set("verticalAlignment", value);
	}

	public void setVerticalPosition(int value) {
		set("verticalPosition", value);
	}

	public void setViewMode(int value) {
		set("viewMode", value);
	}

	public void setViewType(int value) {
		set("viewType", value);
	}

	public void setWidowControl(boolean value) {
		set("widowControl", value);
	}

	/**
	 * Any object is kept; only a Number or Boolean is encoded by toArray.
	 */
	public void setZoom(Object value) {
		set("zoom", value);
	}

	/** Styles' attribute arrays by style id (kept for the run and paragraph reads). */
	public final java.util.HashMap<Object, Object> styleAttributes = new java.util.HashMap<Object, Object>();
	/** Style layouts by style id. */
	public final java.util.HashMap<Object, Object> styleCache = new java.util.HashMap<Object, Object>();

	/** Keeps a raw attribute (key of the text model) with its value. */
	public void setAttribute(int key, int value) {
		set("attr" + key, value);
	}

	/** Loads the properties of an attribute array made by toArray. */
	public void load(short[] attributes) {
		// A null array leaves the set as it was, the same as an empty one.
		if (attributes == null) {
			return;
		}
		// The bound i + 2 < length reads only whole triples; with length 7 the triples at 0 and 3
		// are read and the last short is ignored.
		for (int i = 0; i + 2 < attributes.length; i += 3) {
			// Math.abs strips the float mark; a key the shared table does not hold gives null and
			// that triple is dropped, and the map is not cleared first, so other properties
			// already set stay.
			String name = nameOf(Math.abs(attributes[i]));
			if (name != null) {
				values.put(name, valueAt(attributes, i));
			}
		}
	}

	public int getCaps() {
		return getInt("caps", 0);
	}

	public float getCharScale() {
		// 100 when no scale was set.
		return getFloat("charScale", 100f);
	}

	public float getCharSpacing() {
		// No setter in this class writes charSpacing; it is filled only by load or a direct set.
		return getFloat("charSpacing", 0f);
	}

	public float getFirstLineIndent() {
		return getFloat("firstLineIndent", 0f);
	}

	/** The first line indent in characters. */
	public float getFirstLineValue() {
		return getFloat("firstLineChars", 0f);
	}

	public float getFontSize() {
		// 10.5 when no size was set.
		return getFloat("fontSize", 10.5f);
	}

	/** The kind of special indent: 0 none, 1 first line, 2 hanging. */
	public int getIndentType() {
		return getInt("indentType", 0);
	}

	public int getSpecialIndent() {
		// Falls back to indentType, so with only indentType 2 kept this answers 2; a kept
		// specialIndent wins.
		return getInt("specialIndent", getIndentType());
	}

	public float getLeftIndent() {
		return getFloat("leftIndent", 0f);
	}

	public float getRightIndentChars() {
		return getFloat("rightIndentChars", 0f);
	}

	public int getStrike() {
		return getInt("strike", 0);
	}

	public int getStyle() {
		return getInt("style", 0);
	}

	public int getStyleIndex() {
		return getInt("styleIndex", 0);
	}

	public short[] getTabs() {
		// Answers null when no tabs are kept; the cast expects the short[] that setTabs stores.
		return (short[]) get("tabs");
	}

	public boolean isFirstLineInChars() {
		// Tests presence only, so a firstLineChars of 0 still counts as in characters; only set
		// with null clears it.
		return values.containsKey("firstLineChars");
	}

	public boolean isLeftIndentInChars() {
		return values.containsKey("leftIndentChars");
	}

	public boolean isRightIndentInChars() {
		return values.containsKey("rightIndentChars");
	}

	public void setFirstLineChars(float value) {
		set("firstLineChars", value);
	}

	public void setIndentType(int value) {
		set("indentType", value);
	}

	public void setFirstLineIndent(float value) {
		set("firstLineIndent", value);
	}

	private static Object valueAt(short[] attributes, int i) {
		// Each half is masked before combining so a negative low half does not spread sign bits
		// over the high half: high 1 and low 4464 rebuild 70000, and high 0 with low -1 gives
		// 65535, not -1.
		int bits = ((attributes[i + 1] & 0xFFFF) << 16) | (attributes[i + 2] & 0xFFFF);
		// A negative key gives a Float, any other an Integer, so booleans return as 1 or 0 and
		// shorts or bytes as Integer.
		return attributes[i] < 0 ? (Object) Float.intBitsToFloat(bits) : (Object) bits;
	}

	/** The value of the named property in an attribute array made by toArray (Integer or Float), or null. */
	public static Object valueIn(short[] attributes, String name) {
		if (attributes == null) {
			return null;
		}
		// The first triple carrying the name wins; toArray never writes a name twice.
		for (int i = 0; i + 2 < attributes.length; i += 3) {
			// Names are compared, not keys, so both the float and int encodings of a name match.
			if (name.equals(nameOf(Math.abs(attributes[i])))) {
				return valueAt(attributes, i);
			}
		}
		return null;
	}

	/** A copy of the attribute array with the named int property set (replaced or added). */
	public static short[] withValue(short[] attributes, String name, int value) {
		// A fresh, unbound set with the default capacity, so the caller's own set and the input
		// array are left unchanged.
		LayoutProperties p = new LayoutProperties();
		p.load(attributes);
		// The int is stored as an Integer, so it is encoded with a positive key even when the old
		// value was a float; an existing name keeps its place, a new one is appended, e.g. a
		// triple (k, 0, 5) for the name becomes (k, 0, 7) when value is 7.
		p.set(name, value);
		return p.toArray();
	}

	public void setPageNumbering(app.base.page.PageNumbering value) {
		set("pageNumbering", value);
	}

	public app.base.page.PageNumbering getPageNumbering() {
		// Answers null when none is kept; a PageNumbering is not a Number, so it is never written
		// by toArray.
		return (app.base.page.PageNumbering) get("pageNumbering");
	}
}
