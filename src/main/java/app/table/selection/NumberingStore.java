package app.table.selection;

import app.base.text.model.CalcContext;
import app.base.text.model.FormulaDescriptor;
import app.formula.shared.DocumentSettings;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The list numbering settings of a text model (of): the attributes its numbered paragraphs take.
 * STAND-IN: the plain-text model of this tree numbers nothing itself; the store keeps the
 * attributes set on it and gives them back (fillSettings, initSettings), and check finds nothing
 * to reset (0).
 */
public class NumberingStore extends app.actions.StyleSet implements app.core.attr.ParagraphAttributeReader {

    private static final Map<CalcContext, NumberingStore> STORES = new WeakHashMap<CalcContext, NumberingStore>();

    private final DocumentSettings settings = new DocumentSettings();

    // The model the store belongs to (of), for the style names used in its text.
    private java.lang.ref.WeakReference<CalcContext> modelRef;

    public NumberingStore() {
        super(null);
    }

    /** The store of the model (made on first use). */
    public static NumberingStore of(CalcContext model) {
        synchronized (STORES) {
            NumberingStore store = STORES.get(model);
            if (store == null) {
                store = new NumberingStore();
                store.modelRef = new java.lang.ref.WeakReference<CalcContext>(model);
                STORES.put(model, store);
            }
            return store;
        }
    }

    /** Non-zero when the model's numbering must be reset to the store's first settings. */
    public int check(FormulaDescriptor model) {
        return 0;
    }

    /** Puts the first settings of the numbering (level) into the set. */
    public void initSettings(DocumentSettings set, int level) {
        copy(set);
    }

    /** Puts the store's settings into the set (all of them, or only the changed ones). */
    public void fillSettings(DocumentSettings set, boolean changedOnly) {
        copy(set);
    }

    /** The numbering attribute with the key is set to the value. */
    public void putValue(int key, int value) {
        settings.putValue(key, value);
    }

    private void copy(DocumentSettings set) {
        short[] a = settings.getAttributes(null);
        for (int i = 0; i + 2 < a.length; i += 3) {
            set.putValue(a[i], settings.getValue(a[i], 0));
        }
    }

    // ---- the paragraph styles of the model (the style list) and the paragraph attribute readers

    /** The attribute key of the decimal count of a number format. */
    public static final int DECIMAL_COUNT = 22;

    private final java.util.List<app.data.format.FormatSpec> styles = new java.util.ArrayList<app.data.format.FormatSpec>();

    /** The names of the styles, by id (the normal style at least). */
    public String[] getStyleNames() {
        ensureDefaults();
        synchronized (styles) {
            String[] names = new String[styles.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = styles.get(i).getName();
            }
            return names;
        }
    }

    /** The id of the style of the name; -1 when there is none. */
    public int getStyleId(String name) {
        synchronized (styles) {
            for (int i = 0; i < styles.size(); i++) {
                if (styles.get(i).getName() != null && styles.get(i).getName().equals(name)) {
                    return i;
                }
            }
            return -1;
        }
    }

    /** The style of the id; null when there is none. */
    public app.data.format.FormatSpec getStyle(int id) {
        synchronized (styles) {
            return id < 0 || id >= styles.size() ? null : styles.get(id);
        }
    }

    /** Adds the style, or replaces the style of the same name. */
    public void putStyle(app.data.format.FormatSpec style) {
        synchronized (styles) {
            int id = getStyleId(style.getName());
            if (id < 0) {
                styles.add(style);
                id = styles.size() - 1;
            } else {
                styles.set(id, style);
            }
            style.setIndex(id);
        }
    }

    public void renameStyle(String oldName, String newName) {
        app.data.format.FormatSpec style = getStyle(getStyleId(oldName));
        if (style != null) {
            style.setName(newName);
        }
    }

    /** The style id a paragraph's style index names (the same id; -1 for none). */
    public int resolveStyleId(int styleIndex) {
        return styleIndex;
    }

    /** The decimal count of the number format of the attributes (2 when unset). */
    public int getDecimalCount(FormulaDescriptor attributes) {
        return attributes == null ? 2 : attributes.getValue(DECIMAL_COUNT, 2);
    }

    public int getFormatType(FormulaDescriptor attributes) {
        return attributes == null ? 0 : attributes.getValue(FORMAT_TYPE, 0);
    }

    public int getOrientation(FormulaDescriptor attributes) {
        return attributes == null ? 0 : attributes.getValue(ORIENTATION, 0);
    }

    public short[] getAlignAttrs(FormulaDescriptor attributes) {
        return attributes == null ? new short[0] : attributes.getAttributes(null);
    }

    public short[] getSpacingAttrs(FormulaDescriptor attributes) {
        return attributes == null ? new short[0] : attributes.getAttributes(null);
    }

    /** The value of the key in (key, high, low) triples; def when absent. */
    private static int valueOf(short[] triples, int key, int def) {
        return triples == null ? def : new FormulaDescriptor(triples).getValue(key, def);
    }

    /** Lengths are kept as float bits. */
    private static float floatOf(short[] triples, int key) {
        return Float.intBitsToFloat(valueOf(triples, key, 0));
    }

    public float getLeftGap(short[] spacing) {
        return floatOf(spacing, LEFT_GAP);
    }

    public float getRightGap(short[] spacing) {
        return floatOf(spacing, RIGHT_GAP);
    }

    public int getAlignment(short[] align) {
        return valueOf(align, ALIGNMENT, 0);
    }

    public int getLevelCount(FormulaDescriptor model) {
        return model == null ? 1 : model.getValue(LEVEL_COUNT, 1);
    }

    public float getFirstIndent(short[] align) {
        return floatOf(align, FIRST_INDENT);
    }

    public float getFirstSpacing(short[] align) {
        return floatOf(align, FIRST_SPACING);
    }

    public float getLeftIndent(short[] align) {
        return floatOf(align, LEFT_INDENT);
    }

    public float getLeftSpacing(short[] align) {
        return floatOf(align, LEFT_SPACING);
    }

    /** The default tab stop (21 pt, two characters, when unset). */
    public float getDefaultTab(FormulaDescriptor model) {
        return model == null || !model.hasValue(DEFAULT_TAB) ? 21f : Float.intBitsToFloat(model.getValue(DEFAULT_TAB, 0));
    }

    public float getTabSize(short[] align) {
        return floatOf(align, TAB_SIZE);
    }

    public int getTextDirection(FormulaDescriptor attributes) {
        return attributes == null ? 0 : attributes.getValue(TEXT_DIRECTION, 0);
    }

    // ---- the style list as the tool bars show it (ToolbarStateController.onSelectionActivatedText)

    /** Attribute keys this store reads: font size (float bits), numbering id, indent level, outline level. */
    public static final int FONT_SIZE = 40;
    public static final int NUMBERING_ID = 41;
    public static final int INDENT_LEVEL = 42;
    public static final int OUTLINE_LEVEL = 43;

    /** The names of the paragraph styles (the style list; the model keeps paragraph styles only). */
    public String[] getParagraphStyleNames() {
        return getStyleNames();
    }

    /** The names of the styles the user made (the model does not tell them apart: the style list). */
    public String[] getCustomStyleNames() {
        return getStyleNames();
    }

    /** The names of the styles in use (the style list). */
    public String[] getUsedStyleNames() {
        return getStyleNames();
    }

    public String[] getAllStyleNames() {
        return getStyleNames();
    }

    /** The attribute triples of the style of the name, or null when there is none. */
    public short[] getStyleAttributes(String name) {
        app.data.format.FormatSpec style = getStyle(getStyleId(name));
        return style == null || style.getAttributes() == null ? null : style.getAttributes().getAttributes(null);
    }

    /** The font size of the attributes in points (12 when unset). */
    public float getFontSize(DocumentSettings set) {
        return Float.intBitsToFloat(set.getValue(FONT_SIZE, Float.floatToIntBits(12F)));
    }

    /** The outline level of the style of the name (0 when unset or no such style). */
    public int getLevel(String name) {
        app.data.format.FormatSpec style = getStyle(getStyleId(name));
        return style == null || style.getAttributes() == null ? 0 : style.getAttributes().getValue(OUTLINE_LEVEL, 0);
    }

    /** The numbering the attributes use (-1: none). */
    public int getNumberingId(DocumentSettings set) {
        return set.getValue(NUMBERING_ID, -1);
    }

    /** The indent level of the numbering of the attributes (0 when unset). */
    public byte getIndentLevel(DocumentSettings set) {
        return (byte) set.getValue(INDENT_LEVEL, 0);
    }

    // ---- character settings the format commands put into a set (FormatActions on selected shapes)

    /** Attribute keys of the character settings: Latin and East Asian font name, colour (RGB) and palette index. */
    public static final int FONT_NAME = 44;
    public static final int EAST_ASIAN_FONT_NAME = 45;
    public static final int FONT_COLOR = 46;
    public static final int FONT_COLOR_INDEX = 47;

    public void setFontName(DocumentSettings set, String name) {
        set.putName(FONT_NAME, name);
    }

    public void setEastAsianFontName(DocumentSettings set, String name) {
        set.putName(EAST_ASIAN_FONT_NAME, name);
    }

    /** Puts the font size in points (as float bits, as getFontSize reads it). */
    public void setFontSize(DocumentSettings set, float size) {
        set.putValue(FONT_SIZE, Float.floatToIntBits(size));
    }

    public void setColor(DocumentSettings set, java.awt.Color color) {
        if (color != null) {
            set.putValue(FONT_COLOR, color.getRGB());
        }
    }

    public void setColorIndex(DocumentSettings set, int index) {
        set.putValue(FONT_COLOR_INDEX, index);
    }

    // ---- the style store of the model (the style pane, StylePanel). A style is a FormatSpec of the
    // style list (its id is its index) whose attribute triples hold its definition; KIND_KEY gives
    // its kind (0 paragraph style, 1 character style, 3 formula style), TYPE_KEY its type code
    // (0 built in, 4094 defined by the user), SIZE_KEY its level size. The runs of the text name
    // their style with CalcContext.STYLE_KEY. The built-in style "正文" (normal) is always there.
    // STAND-IN where the text engine is missing: runs carry no fields, notes or objects, so the
    // queries on such special content (hasFlagA .. countC) find none.

    public static final int KIND_KEY = -270;
    public static final int TYPE_KEY = -271;
    public static final int SIZE_KEY = -12;
    public static final int USER_TYPE = 4094;

    /** Puts the built-in normal style in when the store has no styles yet. */
    public void ensureDefaults() {
        synchronized (styles) {
            if (styles.isEmpty()) {
                FormulaDescriptor normal = new FormulaDescriptor();
                normal.putValue(KIND_KEY, 0);
                normal.putValue(TYPE_KEY, 0);
                putStyle(new app.data.format.FormatSpec("正文", normal));
            }
        }
    }

    /** The names of all styles. */
    public String[] allNames() {
        ensureDefaults();
        return getStyleNames();
    }

    /** The names of the styles that may be applied (all of them). */
    public String[] validNames() {
        return allNames();
    }

    /** The names of the styles the runs of the text name, and the normal style. */
    public String[] usedNames() {
        ensureDefaults();
        java.util.Set<Integer> ids = new java.util.TreeSet<Integer>();
        ids.add(Integer.valueOf(0));
        CalcContext model = modelRef == null ? null : modelRef.get();
        if (model != null) {
            for (app.formula.shared.SpanNode run = app.formula.shared.SpanNode.at(model, 0L); run != null; run = run.next()) {
                int id = styleIdOf(run.getCell() == null ? null : run.getCell().getDescriptor());
                if (id >= 0) {
                    ids.add(Integer.valueOf(id));
                }
            }
        }
        java.util.List<String> names = new java.util.ArrayList<String>();
        for (Integer id : ids) {
            String name = nameOf(id.intValue());
            if (name != null) {
                names.add(name);
            }
        }
        return names.toArray(new String[names.size()]);
    }

    /** As usedNames (the pane's second "in use" list). */
    public String[] usedNames2() {
        return usedNames();
    }

    /** The names of the styles one may pick singly (all valid ones). */
    public String[] singleNames() {
        return validNames();
    }

    /** The names of the styles the user defined. */
    public String[] customNames() {
        return namesOfType(TYPE_KEY, USER_TYPE);
    }

    /** The names of the formula styles (kind 3). */
    public String[] formulaNames() {
        return namesOfType(KIND_KEY, 3);
    }

    private String[] namesOfType(int key, int value) {
        ensureDefaults();
        java.util.List<String> names = new java.util.ArrayList<String>();
        synchronized (styles) {
            for (app.data.format.FormatSpec style : styles) {
                if (style.getAttributes() != null && style.getAttributes().getValue(key, Integer.MIN_VALUE) == value) {
                    names.add(style.getName());
                }
            }
        }
        return names.toArray(new String[names.size()]);
    }

    /** The id of the named style; -1 when there is none. */
    public int idOf(String name) {
        ensureDefaults();
        return name == null ? -1 : getStyleId(name);
    }

    /** The name of the style of the id; null when there is none. */
    public String nameOf(int id) {
        ensureDefaults();
        app.data.format.FormatSpec style = getStyle(id);
        return style == null ? null : style.getName();
    }

    /** The definition (attribute triples) of the style of the id; empty when there is none. */
    public short[] attributesOf(int id) {
        ensureDefaults();
        app.data.format.FormatSpec style = getStyle(id);
        return style == null || style.getAttributes() == null ? new short[0] : style.getAttributes().getAttributes(null);
    }

    public short[] attrsByName(String name) {
        return attributesOf(idOf(name));
    }

    /** The kind of the style (0 paragraph, 1 character, 3 formula). */
    public int kindOf(int id) {
        int kind = app.tools.bits.BitOps.findAttr(attributesOf(id), KIND_KEY);
        return kind == Integer.MIN_VALUE ? 0 : kind;
    }

    /** The type code of a style definition (0 built in, 4094 user defined). */
    public int typeCodeOf(short[] definition) {
        int code = app.tools.bits.BitOps.findAttr(definition, TYPE_KEY);
        return code == Integer.MIN_VALUE ? 0 : code;
    }

    /** The level size of a style definition (0 when unset). */
    public int sizeOf(FormulaDescriptor definition) {
        return definition == null ? 0 : definition.getValue(SIZE_KEY, 0);
    }

    /** The id of the style the attributes name; -1 when they name none. */
    public int styleIdOf(FormulaDescriptor attributes) {
        return attributes == null ? -1 : attributes.getValue(CalcContext.STYLE_KEY, -1);
    }

    /** The id of the style the run names; -1 when it names none. */
    public int styleIdOf(app.core.layout.style.CellText run) {
        return run == null ? -1 : styleIdOf(run.getDescriptor());
    }

    /** The named style takes the definition (a new user style when there is none of that name). */
    public void setAttributes(String name, short[] definition) {
        if (name == null) {
            return;
        }
        FormulaDescriptor attrs = new FormulaDescriptor(definition);
        if (idOf(name) < 0 && !attrs.hasValue(TYPE_KEY)) {
            attrs.putValue(TYPE_KEY, USER_TYPE);
        }
        putStyle(new app.data.format.FormatSpec(name, attrs));
    }

    /** Removes the named style (the built-in normal style stays). */
    public void remove(String name) {
        synchronized (styles) {
            int id = idOf(name);
            if (id > 0) {
                styles.remove(id);
                for (int i = 0; i < styles.size(); i++) {
                    styles.get(i).setIndex(i);
                }
                shiftStyleIds(id);
            }
        }
    }

    /** After the style of the id is removed, the runs and style types name the later styles by their new ids. */
    private void shiftStyleIds(int removed) {
        CalcContext model = modelRef == null ? null : modelRef.get();
        if (model != null) {
            for (app.formula.shared.SpanNode run = app.formula.shared.SpanNode.at(model, 0L); run != null; run = run.next()) {
                int sid = styleIdOf(run.getCell());
                // Runs may share one attribute set, so each run takes its own copy (setRangeStyleRaw).
                if (sid >= removed) {
                    model.setRangeStyleRaw(run.getStart(), run.getEnd() - run.getStart(), sid == removed ? 0 : sid - 1);
                }
            }
        }
        Map<Integer, Integer> types = new java.util.HashMap<Integer, Integer>();
        for (Map.Entry<Integer, Integer> e : styleTypes.entrySet()) {
            int sid = e.getKey().intValue();
            if (sid < removed) {
                types.put(e.getKey(), e.getValue());
            } else if (sid > removed) {
                types.put(Integer.valueOf(sid - 1), e.getValue());
            }
        }
        styleTypes.clear();
        styleTypes.putAll(types);
    }

    /** The set takes the definition of the style and names it. */
    public void writeAttrs(FormulaDescriptor set, int styleId) {
        if (set == null) {
            return;
        }
        short[] def = attributesOf(styleId);
        for (int i = 0; i + 2 < def.length; i += 3) {
            set.putValue(def[i], app.tools.bits.BitOps.pack(def[i + 1], def[i + 2]));
        }
        if (styleId >= 0) {
            set.putValue(CalcContext.STYLE_KEY, styleId);
        }
    }

    /** The set takes the definition of the normal style (the default format). */
    public void fillDefault(FormulaDescriptor set, boolean changedOnly) {
        writeAttrs(set, 0);
    }

    /** The value of the key in the triples; 0 when absent. */
    public int valueOf(short[] triples, int key) {
        int value = app.tools.bits.BitOps.findAttr(triples, key);
        return value == Integer.MIN_VALUE ? 0 : value;
    }

    /** The style definition as it holds for the run (runs do not change it here: the same triples). */
    public short[] adjustAttrs(short[] definition, FormulaDescriptor run) {
        return definition;
    }

    /** The special item of the two runs (a field or note): none kept. */
    public short[] specialValue(FormulaDescriptor first, FormulaDescriptor second) {
        return null;
    }

    public boolean hasFlagA(FormulaDescriptor run) {
        return false;
    }

    public boolean hasFlagB(FormulaDescriptor run) {
        return false;
    }

    public boolean flagC(FormulaDescriptor run) {
        return false;
    }

    public boolean flagD(FormulaDescriptor run) {
        return false;
    }

    public boolean flagE(FormulaDescriptor run) {
        return false;
    }

    public int countA(FormulaDescriptor run) {
        return 0;
    }

    public int countB(FormulaDescriptor run) {
        return 0;
    }

    public int countC(FormulaDescriptor run) {
        return 0;
    }

    public Object specialObject(FormulaDescriptor run) {
        return null;
    }

    public Object findX(FormulaDescriptor run) {
        return null;
    }

    // The text document's view kind (0 page, 1 web...) and layout mode, as set (NumberingStore.of keeps one per model).
    private int viewKind;
    private int layoutMode;

    public int getViewKind(office.core.doc.model.DocumentContext doc) {
        return viewKind;
    }

    public void setViewKind(int viewKind) {
        this.viewKind = viewKind;
    }

    public int getLayoutMode(office.core.doc.model.DocumentContext doc) {
        return layoutMode;
    }

    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    /** The kind of the paragraph (1: in a table cell). The plain text model has body paragraphs only (0). */
    public int getCellKind(app.core.layout.style.CellText paragraph) {
        return 0;
    }

    // Documents whose view zooms to fit the window (ZoomStepListener / EditController).
    private static final java.util.Set<CalcContext> FIT_TO_WINDOW =
            java.util.Collections.newSetFromMap(new WeakHashMap<CalcContext, Boolean>());

    public static boolean isFitToWindow(CalcContext model) {
        synchronized (FIT_TO_WINDOW) {
            return model != null && FIT_TO_WINDOW.contains(model);
        }
    }

    public static void setFitToWindow(CalcContext model, boolean fit) {
        if (model == null) {
            return;
        }
        synchronized (FIT_TO_WINDOW) {
            if (fit) {
                FIT_TO_WINDOW.add(model);
            } else {
                FIT_TO_WINDOW.remove(model);
            }
        }
    }

    private static float floatIn(app.formula.shared.DocumentSettings settings, String name, float missing) {
        Object v = settings == null ? null : app.docx.model.LayoutProperties.valueIn(settings.getAttributes(null), name);
        return v instanceof Number ? ((Number) v).floatValue() : missing;
    }

    /** The special indent kind of a style's attributes (0 none, 1 first line, 2 hanging). */
    public int getStyleIndentType(app.formula.shared.DocumentSettings settings) {
        return (int) floatIn(settings, "indentType", 0f);
    }

    /** Same as getStyleIndentType. */
    public int getIndentMode(app.formula.shared.DocumentSettings settings) {
        return getStyleIndentType(settings);
    }

    /** The left indent (points) of a style's attributes. */
    public float getStyleIndent(app.formula.shared.DocumentSettings settings) {
        return floatIn(settings, "leftIndent", 0f);
    }

    /** Same as getStyleIndent. */
    public float getIndentOffset(app.formula.shared.DocumentSettings settings) {
        return getStyleIndent(settings);
    }

    /** The font size (points) of a style's attributes, 10.5 where none is set. */
    public float getStyleFontSize(app.formula.shared.DocumentSettings settings) {
        return floatIn(settings, "fontSize", 10.5f);
    }

    /** Same as getStyleFontSize. */
    public float getDefaultFontSize(app.formula.shared.DocumentSettings settings) {
        return getStyleFontSize(settings);
    }

    /** Sets the style that follows a style (its id) in the style's attributes. */
    public void setNextStyle(app.formula.shared.DocumentSettings settings, int nextStyle) {
        if (settings != null) {
            settings.setAttributes(app.docx.model.LayoutProperties.withValue(settings.getAttributes(null), "nextStyle", nextStyle));
        }
    }

    /** The numbering of the text element (a paragraph's attributes), or null when it has none. */
    public Object getNumbering(Object element) {
        return element instanceof DocumentSettings && getNumberingId((DocumentSettings) element) >= 0 ? element : null;
    }

    /** The parameters of the text frame, kept by id (new ones for an unknown id). */
    private final java.util.Map<Integer, FrameParams> frameParams = new java.util.HashMap<Integer, FrameParams>();

    public FrameParams getFrameParams(int frameId) {
        FrameParams p = frameParams.get(Integer.valueOf(frameId));
        return p != null ? p : new FrameParams();
    }

    /** Keeps the parameters of the text frame with the id (given back by getFrameParams). */
    public void setFrameParams(int frameId, FrameParams params) {
        frameParams.put(Integer.valueOf(frameId), params);
    }

    /** Puts the frame parameters into the attribute set (kept with it). */
    public void applyFrameParams(DocumentSettings set, FrameParams params) {
        if (set != null && params != null) {
            frameParamsOfSet.put(set, params);
        }
    }

    private final java.util.Map<DocumentSettings, FrameParams> frameParamsOfSet = new java.util.WeakHashMap<DocumentSettings, FrameParams>();
    // Members that ToolbarStateController, StylePreview, DocxSettingsParser, DocxReader and others call on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    /** Attribute keys of the style settings the style dialog puts into a set: style mode, next style. */
    public static final int STYLE_MODE = 48;
    public static final int STYLE_REF = 49;
    /** The tab stops and update mode put into a set (object values, kept beside the set). */
    private final Map<DocumentSettings, Object> tabsOf = new WeakHashMap<DocumentSettings, Object>();
    private final Map<DocumentSettings, Object> updateModeOf = new WeakHashMap<DocumentSettings, Object>();
    /** The type of each style by id (0 when unset). */
    private final Map<Integer, Integer> styleTypes = new java.util.HashMap<Integer, Integer>();
    /** The tab stops of the positions given (triples), scaled by a1: a copy of the triples with each value scaled. */
    public Object createTabs(short[] a0, float a1) {
        short[] tabs = a0 == null ? new short[0] : (short[]) a0.clone();
        if (a1 != 1.0f) {
            for (int i = 0; i + 2 < tabs.length; i += 3) {
                int v = ((tabs[i + 1] & 0xFFFF) << 16) | (tabs[i + 2] & 0xFFFF);
                v = Math.round(v * a1);
                tabs[i + 1] = (short) (v >>> 16);
                tabs[i + 2] = (short) v;
            }
        }
        return tabs;
    }
    public int findStyle(String a0) {
        return getStyleId(a0);
    }
    public void setNumberingId(app.formula.shared.DocumentSettings a0, int a1) {
        a0.putValue(NUMBERING_ID, a1);
    }
    public void setNumberingLevel(app.formula.shared.DocumentSettings a0, byte a1) {
        a0.putValue(INDENT_LEVEL, a1);
    }
    /** The numbering level of the set (its indent level, as setNumberingLevel keeps it). */
    public byte getNumberingLevel(app.formula.shared.DocumentSettings a0) {
        return getIndentLevel(a0);
    }
    public void setStyleMode(app.formula.shared.DocumentSettings a0, int a1) {
        a0.putValue(STYLE_MODE, a1);
    }
    public void setStyleName(int a0, String a1) {
        app.data.format.FormatSpec style = getStyle(a0);
        if (style != null) {
            style.setName(a1);
        }
    }
    public void setStyleRef(app.formula.shared.DocumentSettings a0, int a1) {
        a0.putValue(STYLE_REF, a1);
    }
    public void setStyleType(int a0, int a1) {
        styleTypes.put(a0, a1);
    }
    /** The type set for the style (setStyleType); 0 when none was set. */
    public int getStyleType(int a0) {
        Integer t = styleTypes.get(a0);
        return t == null ? 0 : t.intValue();
    }
    public void setTabs(app.formula.shared.DocumentSettings a0, Object a1) {
        tabsOf.put(a0, a1);
    }
    public void setUpdateMode(app.formula.shared.DocumentSettings a0, Object a1) {
        updateModeOf.put(a0, a1);
    }
    /** Gives the style of the id the settings a1 (a2: the view to refresh, unused here). */
    public void updateStyle(int a0, app.formula.shared.DocumentSettings a1, Object a2) {
        app.data.format.FormatSpec style = getStyle(a0);
        if (style != null && a1 != null) {
            style.setAttributes(a1);
        }
    }
    // (end of the stand-in members)
}
