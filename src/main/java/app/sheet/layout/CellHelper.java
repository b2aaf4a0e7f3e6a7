/*
 * Static helpers that edit cell text items and their formatting through the sheet's CalcContext,
 * which each call fetches with SheetUtil.getSheetInfo. Ranges are walked item by item from a start
 * offset. Text is replaced by deleting a span and then inserting at its start, and formats are
 * written as descriptors over [start, end) spans. A CellStyle serves as a change record:
 * readStyleInto fills its values and changed flags, and applyStyleChanges or buildFullStyle turn
 * it back into a descriptor. Factory methods build text runs and groups whose rows begin with a
 * row-start item, and mergeParagraphLines returns packed data that unmergeParagraphLines needs to
 * restore the rows.
 */
package app.sheet.layout;

import app.solid.image.CellStyle;
import app.editor.ExtendedAttribute;
import emo.ss1.Sheet;
import app.base.text.model.CalcContext;
import app.core.layout.style.CellText;
import app.base.text.model.FormulaDescriptor;
import app.editor.toolstate.AppLookup;
import app.formula.shared.TextRoot;
import app.formula.shared.DocumentSettings;
import app.formula.shared.SharedFormula;
import app.actions.StyleSet;
import app.formula.shared.TableOps;
import app.formula.shared.TextExtractor;
import app.formula.shared.TextRun;
import app.sheet.util.SheetUtil;

import emo.doors.ChangeLog;

import java.awt.Color;
import java.util.ArrayList;

public class CellHelper {

    /**
     * Single line feed that createParagraphGroup appends to the last run of a paragraph.
     */
    public static final char[] NEWLINE_CHARS = new char[]{'\n'};

    public static void applyCellValueFormat(ExtendedAttribute ea, ChangeLog cm) {
        // Only a SharedFormula value is updated; any other value type makes the call do nothing.
        if (ea.getCellValue() instanceof SharedFormula) {
            SharedFormula fgt = (SharedFormula) ea.getCellValue();
            CalcContext gg = AppLookup.getInstance().findModel(cm);
            // The formula is refreshed from its own start offset in the model found for the change
            // log, not in the sheet's context.
            TextExtractor.updateFormula(gg, fgt, fgt.getStartOffset(gg));
        }
    }

    public static ArrayList collectCellsInRange(Sheet sheet, SharedFormula range) {
        CalcContext gg = SheetUtil.getSheetInfo(sheet);
        long beg = range.getStartOffset(gg);
        long end = range.getEndOffset(gg);
        // The walk stops once beg passes end - 1, so end is exclusive; with end 0 the bound stays
        // at 0 and one item at offset 0 is still collected. Example: start 0 and end 10 with items
        // of length 4 and 6 visit offsets 0 and 4, then beg reaches 10 and the loop ends with two
        // items.
        long endPos = end > 0L ? end - 1L : 0L;
        ArrayList ret = new ArrayList();
        while (beg <= endPos) {
            CellText tem = gg.getItemAt(beg);
            // Adding the item's own length moves beg to the offset where the next item is looked
            // up.
            beg += tem.getLength(gg);
            ret.add(tem);
        }
        return ret;
    }

    public static ArrayList getRangeValues(Sheet sheet, SharedFormula range) {
        StyleSet tsm = SheetUtil.getStyleTable(sheet);
        CalcContext cg = SheetUtil.getSheetInfo(sheet);
        long beg = range.getStartOffset(cg);
        long end = range.getEndOffset(cg);
        // Same exclusive-end walk as collectCellsInRange, but each step records the color the
        // style table gives for the item instead of the item itself.
        long endPos = end > 0L ? end - 1L : 0L;
        ArrayList ret = new ArrayList();
        while (beg <= endPos) {
            CellText lj = cg.getItemAt(beg);
            beg += lj.getLength(cg);
            ret.add(tsm.getColor(lj));
        }
        return ret;
    }

    public static void prefixApostrophe(Sheet sheet, CellText item, FormulaDescriptor style) {
        CalcContext cg = SheetUtil.getSheetInfo(sheet);
        // The apostrophe is inserted at the item's absolute start offset with the given style,
        // ahead of the existing text.
        setItemText(sheet, item, item.getStartOffset(cg), "'", style);
    }

    public static CellStyle readStyleInto(Sheet sheet, FormulaDescriptor style, CellStyle cst) {
        StyleSet ts = SheetUtil.getSheetInfo(sheet).getStyles();
        // A null cst starts from a fresh CellStyle for the sheet, so callers must keep the
        // returned object.
        if (cst == null) {
            cst = new CellStyle(sheet);
        }
        String fontName = ts.getFontName(style);
        // Each attribute is copied, and its changed flag set, only when it differs from cst. Flags
        // are never cleared here, so on a reused cst they record every difference seen so far. The
        // existing fontName and asianFontName must be non-null for equals.
        if (!cst.fontName.equals(fontName)) {
            cst.fontNameChanged = true;
            cst.fontName = fontName;
        }
        String asianFontName = ts.getAsianFontName(style);
        if (!cst.asianFontName.equals(asianFontName)) {
            cst.asianFontNameChanged = true;
            cst.asianFontName = asianFontName;
        }
        int fontStyle = ts.getFontStyle(style);
        if (cst.fontStyle != fontStyle) {
            cst.fontStyleChanged = true;
            cst.fontStyle = fontStyle;
        }
        float fontSize = ts.getFontSize(style);
        if (cst.fontSize != fontSize) {
            cst.fontSizeChanged = true;
            cst.fontSize = fontSize;
        }
        Color color = ts.getColor(style);
        if (color != null && !color.equals(cst.color) || cst.color != null) {
            cst.colorChanged = true;
            cst.color = color;
        }
        int underline = ts.getUnderline(style);
        if (cst.underline != underline) {
            cst.underlineChanged = true;
            cst.underline = underline;
        }
        Color underlineColor = ts.getUnderlineColor(style);
        if (underlineColor != null && !underlineColor.equals(cst.underlineColor) || cst.underlineColor != null) {
            cst.underlineColorChanged = true;
            cst.underlineColor = underlineColor;
        }
        int strikethrough = ts.getStrikethrough(style);
        if (cst.strikethrough != strikethrough) {
            cst.strikethroughChanged = true;
            cst.strikethrough = strikethrough;
        }
        int script = ts.getScript(style);
        if (cst.script != script) {
            cst.scriptChanged = true;
            cst.script = script;
        }
        int emphasisMark = ts.getEmphasisMark(style);
        // A read emphasis mark of 2 is not copied and sets no flag, so cst keeps its previous
        // value.
        if (cst.emphasisMark != emphasisMark && emphasisMark != 2) {
            cst.emphasisMarkChanged = true;
            cst.emphasisMark = emphasisMark;
        }
        int caps = ts.getCaps(style);
        // Likewise a caps value of 1 is skipped, so cst keeps its earlier caps setting.
        if (cst.caps != caps && caps != 1) {
            cst.capsChanged = true;
            cst.caps = caps;
        }
        return cst;
    }

    private static FormulaDescriptor applyStyleChanges(Sheet sheet, CellStyle cst, int mode, FormulaDescriptor td) {
        StyleSet ts = SheetUtil.getSheetInfo(sheet).getStyles();
        // Writes go to a new DocumentSettings built from td's attributes. Only attributes whose
        // changed flag is set are written; all others keep td's values.
        DocumentSettings styleToUse = new DocumentSettings(td.getAttributes(SheetUtil.getSheetInfo(sheet)));
        if (cst.fontNameChanged) {
            ts.setFontName(styleToUse, cst.fontName);
        }
        if (cst.asianFontNameChanged) {
            ts.setAsianFontName(styleToUse, cst.asianFontName);
        }
        if (cst.fontStyleChanged) {
            // mode picks which font style field is written: 0 the font style, 1 the Asian one, 2
            // the complex one. Any other mode writes none of them, even when the flag is set.
            if (mode == 0) {
                ts.setFontStyle(styleToUse, cst.fontStyle);
            } else if (mode == 1) {
                ts.setAsianFontStyle(styleToUse, cst.asianFontStyle);
            } else if (mode == 2) {
                ts.setComplexFontStyle(styleToUse, cst.complexFontStyle);
            }
        }
        if (cst.fontSizeChanged) {
            ts.setFontSize(styleToUse, cst.fontSize);
        }
        if (cst.colorChanged) {
            ts.setColor(styleToUse, cst.color);
        }
        if (cst.underlineChanged) {
            ts.setUnderline(styleToUse, cst.underline);
        }
        if (cst.underlineColorChanged) {
            ts.setUnderlineColor(styleToUse, cst.underlineColor);
        }
        if (cst.strikethroughChanged) {
            ts.setStrikethrough(styleToUse, cst.strikethrough);
        }
        if (cst.scriptChanged) {
            ts.setScript(styleToUse, cst.script);
        }
        if (cst.emphasisMarkChanged) {
            ts.setEmphasisMark(styleToUse, cst.emphasisMark);
        }
        if (cst.capsChanged) {
            ts.setCaps(styleToUse, cst.caps);
        }
        return styleToUse;
    }

    private static FormulaDescriptor buildFullStyle(Sheet sheet, CellStyle cst, FormulaDescriptor td) {
        if (cst == null) {
            // Without a CellStyle the result is the same fixed descriptor that clearFormatRange
            // applies.
            return new DocumentSettings(new short[]{-9, 0, 0});
        }
        StyleSet ts = SheetUtil.getSheetInfo(sheet).getStyles();
        DocumentSettings styleToUse = new DocumentSettings(td.getAttributes(SheetUtil.getSheetInfo(sheet)));
        // Unlike applyStyleChanges, every attribute is written whatever its changed flag,
        // including all three font styles.
        ts.setFontName(styleToUse, cst.fontName);
        ts.setAsianFontName(styleToUse, cst.asianFontName);
        ts.setFontStyle(styleToUse, cst.fontStyle);
        ts.setAsianFontStyle(styleToUse, cst.asianFontStyle);
        ts.setComplexFontStyle(styleToUse, cst.complexFontStyle);
        ts.setFontSize(styleToUse, cst.fontSize);
        ts.setColor(styleToUse, cst.color);
        ts.setUnderline(styleToUse, cst.underline);
        ts.setUnderlineColor(styleToUse, cst.underlineColor);
        ts.setStrikethrough(styleToUse, cst.strikethrough);
        ts.setScript(styleToUse, cst.script);
        ts.setEmphasisMark(styleToUse, cst.emphasisMark);
        ts.setCaps(styleToUse, cst.caps);
        return styleToUse;
    }

    // ---- item primitive accessors ----

    public static FormulaDescriptor getItemAt(Sheet sheet, long pos) {
        // Returns the style of the item at the absolute position, not the item itself.
        return SheetUtil.getSheetInfo(sheet).getItemAt(pos).getStyle();
    }

    public static void resizeItem(Sheet sheet, CellText item, long offsetChars, long totalChars) {
        // offsetChars and totalChars are passed on as a start and an end, not as a start and a
        // length.
        resizeItemInGrid(SheetUtil.getSheetInfo(sheet), item, offsetChars, totalChars);
    }

    public static void resizeItemInGrid(CalcContext cg, CellText item, long s, long len) {
        // len is the end of the span, so len - s characters are removed. For a TextRun these are
        // offsets inside the run; for a SharedFormula they are absolute offsets in the context.
        // Any other item type is left unchanged. Example: s 2 and len 5 delete three characters.
        if (item instanceof TextRun) {
            ((TextRun) item).delete((int) s, (int) len - (int) s);
        } else if (item instanceof SharedFormula) {
            cg.delete(s, len - s);
        }
    }

    public static void setItemText(Sheet sheet, CellText item, long offsetChars, String text, FormulaDescriptor style) {
        CalcContext cg = SheetUtil.getSheetInfo(sheet);
        // For a TextRun the characters go in at offsetChars inside the run and style is ignored;
        // for a SharedFormula the context inserts them at that absolute offset with style.
        if (item instanceof TextRun) {
            ((TextRun) item).insert((int) offsetChars, text.toCharArray());
        } else if (item instanceof SharedFormula) {
            cg.insert(offsetChars, text, style);
        }
    }

    public static void setWholeText(Sheet sheet, CellText item, String text) {
        CalcContext cg = SheetUtil.getSheetInfo(sheet);
        long s = 0L;
        long len = item.getLength(cg);
        // A TextRun is replaced over its own 0..length offsets, while a SharedFormula needs
        // absolute offsets, so its start is added to both ends. Example: start 20 and length 5
        // replace [20, 25).
        if (item instanceof SharedFormula) {
            s = item.getStartOffset(cg);
            len += s;
        }
        // With a null style, a SharedFormula insert passes no style of its own to the context.
        setItemTextAndSize(sheet, item, s, len, text, null);
    }

    public static void applyStyleToCell(Sheet sheet, SharedFormula fgt, CellStyle cst) {
        CalcContext cg = SheetUtil.getSheetInfo(sheet);
        // Only the attributes changed in cst are laid over the style found at the cell's start,
        // using the primary font style (mode 0).
        FormulaDescriptor td = applyStyleChanges(sheet, cst, 0, getItemAt(sheet, fgt.getStartOffset(cg)));
        applyFormatToCell(sheet, fgt, td);
    }

    public static void applyFormatToCell(Sheet sheet, SharedFormula gt, FormulaDescriptor style) {
        CalcContext cg = SheetUtil.getSheetInfo(sheet);
        long pos = gt.getStartOffset(cg);
        // The span covers just the item at the start offset, from pos to pos plus that item's
        // length, not up to the cell's end offset.
        CellText p1 = cg.getItemAt(pos);
        long len = p1.getLength(cg);
        applyFormatToSpan(cg, pos, pos + len, style);
    }

    public static void applyFormatToRange(Sheet sheet, long start, long end, FormulaDescriptor style) {
        CalcContext cg = SheetUtil.getSheetInfo(sheet);
        // end is exclusive, and the context takes a start and a length.
        cg.applyStyle(start, end - start, style);
    }

    /**
     * Applies the format to the absolute character span {@code [start, end)}.
     */
    public static void applyFormatToSpan(CalcContext cg, long start, long end, FormulaDescriptor style) {
        cg.applyStyle(start, end - start, style);
    }

    public static void applyStyleWithMode(Sheet sheet, SharedFormula gt, CellStyle cst, int mode) {
        // Starting from an empty DocumentSettings means the descriptor holds only the changed
        // attributes, so attributes cst did not change are not written over the span.
        FormulaDescriptor td = applyStyleChanges(sheet, cst, mode, new DocumentSettings());
        CalcContext cg = SheetUtil.getSheetInfo(sheet);
        long s = gt.getStartOffset(cg);
        long len = gt.getEndOffset(cg);
        // The span runs from gt's start offset to its end offset, passed as a start and an
        // exclusive end.
        applyFormatToRange(sheet, s, len, td);
    }

    public static void applyStyleOverCell(Sheet sheet, SharedFormula style, CellStyle cst) {
        FormulaDescriptor td = buildFullStyle(sheet, cst, new DocumentSettings());
        CalcContext cg = SheetUtil.getSheetInfo(sheet);
        long s = style.getStartOffset(cg);
        // Here getLength is already the span length, so the values go straight to applyStyle as
        // start and length.
        long len = style.getLength(cg);
        cg.applyStyle(s, len, td);
    }

    /**
     * Replaces the format of the span {@code [start, end)} with the empty descriptor.
     */
    public static void clearFormatRange(Sheet sheet, long start, long end) {
        CalcContext cg = SheetUtil.getSheetInfo(sheet);
        cg.applyStyle(start, end - start, new DocumentSettings(new short[]{-9, 0, 0}));
    }

    /** Clear a cell's format from its start position to the cell end. */
    public static void clearFormatOfCell(Sheet sheet, SharedFormula fgt) {
        CalcContext cg = SheetUtil.getSheetInfo(sheet);
        long pos = fgt.getStartOffset(cg);
        // The end comes from the length of the item at the start offset, so only that item is
        // cleared, unlike clearFormatOfCellRange, which uses the group's end offset.
        long end = pos + cg.getItemAt(pos).getLength(cg);
        clearFormatRange(sheet, pos, end);
    }

    /** Clear the format of a cell range group from its start to its end offset. */
    public static void clearFormatOfCellRange(Sheet sheet, SharedFormula rangeGroup) {
        CalcContext cg = SheetUtil.getSheetInfo(sheet);
        long s = rangeGroup.getStartOffset(cg);
        long e = rangeGroup.getEndOffset(cg);
        clearFormatRange(sheet, s, e);
    }

    public static void refreshItem(Sheet sheet, CellText item) {
        refreshItemInGrid(SheetUtil.getSheetInfo(sheet), item);
    }

    public static void refreshItemInGrid(CalcContext cg, CellText item) {
        long pos = item.getStartOffset(cg);
        // pos + 1 is an end, so exactly one character is deleted at the item's start offset.
        long len = pos + 1L;
        resizeItemInGrid(cg, item, pos, len);
    }

    public static void setItemTextAndSize(Sheet sheet, CellText item, long offsetChars, long totalChars, String text, FormulaDescriptor style) {
        // Deleting first and then inserting at the same offset puts the new text where the old
        // span began; inserting first would shift the span that is to be deleted.
        resizeItem(sheet, item, offsetChars, totalChars);
        setItemText(sheet, item, offsetChars, text, style);
    }

    /**
     * Replaces the characters between {@code offsetChars} and {@code totalChars},
     * counted from the item's start, with {@code text}, keeping the style found at
     * the start of the replaced span (null if there is no item there).
     */
    public static void setItemTextAt(Sheet sheet, CellText item, long offsetChars, long totalChars, String text) {
        CalcContext cg = SheetUtil.getSheetInfo(sheet);
        long itemPos = item.getStartOffset(cg);
        // The style is read before the resize, because deleting the span can remove the item found
        // at that position.
        CellText styleItem = cg.getItemAt(itemPos + offsetChars);
        FormulaDescriptor savedStyle = styleItem == null ? null : styleItem.getStyle();
        FormulaDescriptor style = savedStyle;
        long absOffset = itemPos + offsetChars;
        long absTotal = itemPos + totalChars;
        // Both ends are turned into absolute offsets for resizeItem, and the insert also uses the
        // absolute start.
        resizeItem(sheet, item, absOffset, absTotal);
        setItemText(sheet, item, offsetChars + itemPos, text, style);
    }

    // ---- Cell / paragraph factories ----

    public static SharedFormula createGroupFromItems(Sheet owner, TextRun[] items) {
        CalcContext cg = SheetUtil.getSheetInfo(owner);
        // The single row begins with a row-start item spanning offsets 0 to 1, placed before the
        // runs.
        CellText extra = TextExtractor.createRowStart(cg, null, 0L, 1L);
        CellText[][] stage = new CellText[1][items.length + 1];
        stage[0][0] = extra;
        System.arraycopy(items, 0, stage[0], 1, items.length);
        // The group is built by passing 7 and the context's default style, the same call
        // createParagraphGroup uses.
        return TextExtractor.createGroup(7, cg, cg.getDefaultStyle(), stage);
    }

    public static SharedFormula createGroupFromItemsInGrid(CalcContext cg, TextRun[] items) {
        // Same single-row layout as createGroupFromItems, for callers that already hold the
        // context.
        CellText extra = TextExtractor.createRowStart(cg, null, 0L, 1L);
        CellText[][] stage = new CellText[1][items.length + 1];
        stage[0][0] = extra;
        System.arraycopy(items, 0, stage[0], 1, items.length);
        return TextExtractor.createGroup(7, cg, cg.getDefaultStyle(), stage);
    }

    public static TextRun createTextItem(Sheet sheet, String text, boolean isTitle) {
        if (isTitle) {
            // Title text goes through createLineItem, which adds a trailing '\r'; other text is
            // wrapped as it is.
            return createLineItem(sheet, text);
        }
        CalcContext cg = SheetUtil.getSheetInfo(sheet);
        // The run's style id is looked up for type 268435470 in the sheet's change log; every run
        // factory here uses that type.
        return new TextRun(findDefaultStyleId(sheet.getChangeLog(), 268435470), text, null, cg);
    }

    public static TextRun createTextItemFromChars(Sheet sheet, char[] chars, boolean isTitle) {
        if (isTitle) {
            return createCharLineItem(sheet, chars);
        }
        CalcContext cg = SheetUtil.getSheetInfo(sheet);
        return new TextRun(findDefaultStyleId(sheet.getChangeLog(), 268435470), chars, null, cg);
    }

    public static TextRun createTextItemInGrid(CalcContext cg, char[] chars, boolean isTitle) {
        if (isTitle) {
            return createCharLineItemInGrid(cg, chars);
        }
        return new TextRun(findDefaultStyleId(cg.getChangeLog(), 268435470), chars, null, cg);
    }

    public static TextRun createLineItem(Sheet sheet, String text) {
        CalcContext cg = SheetUtil.getSheetInfo(sheet);
        // Null or empty text gives an empty run with no '\r', so an empty title holds zero
        // characters. Example: "abc" becomes "abc\r", four characters.
        if (text == null || text.length() <= 0) {
            return new TextRun(findDefaultStyleId(sheet.getChangeLog(), 268435470), new char[0], null, cg);
        }
        text = text + '\r';
        return new TextRun(findDefaultStyleId(sheet.getChangeLog(), 268435470), text, null, cg);
    }

    public static TextRun createCharLineItem(Sheet sheet, char[] chars) {
        return createCharLineItemInGrid(SheetUtil.getSheetInfo(sheet), chars);
    }

    public static TextRun createCharLineItemInGrid(CalcContext cg, char[] chars) {
        if (chars == null || chars.length <= 0) {
            return new TextRun(findDefaultStyleId(cg.getChangeLog(), 268435470), new char[0], null, cg);
        }
        int len = chars.length;
        // The line end goes into a copy one longer than chars, leaving the caller's array
        // unchanged.
        char[] copy = new char[len + 1];
        System.arraycopy(chars, 0, copy, 0, len);
        copy[len] = '\r';
        return new TextRun(findDefaultStyleId(cg.getChangeLog(), 268435470), copy, null, cg);
    }

    public static SharedFormula createParagraphGroup(CalcContext cg, TextRun[] items) {
        // items must hold at least one run; an empty array makes lastIdx -1 and the call fails.
        int lastIdx = items.length - 1;
        // The '\n' is appended in place at the end of the caller's last run, so that run object is
        // changed.
        items[lastIdx].replace(items[lastIdx].getCharCount(), 0, NEWLINE_CHARS, 0, 1);
        long currentPos = 0L;
        ArrayList<CellText> itemList = new ArrayList<CellText>();
        itemList.add(TextExtractor.createRowStart(cg, null, currentPos, currentPos + 1L));
        int rowCount = 1;
        for (int i = 0; i < items.length; i++) {
            itemList.add(items[i]);
            currentPos += items[i].getCharCount();
            // The last run never opens a new row. Any other run ending in '\r' or '\n' is followed
            // by a row-start item at the running character position.
            if (i == items.length - 1) continue;
            char lastChar = items[i].charAt(items[i].getCharCount() - 1);
            if (lastChar != '\r' && lastChar != '\n') continue;
            // Example: runs "ab\r" and "cd" give the list [row start at 0, "ab\r", row start at 3,
            // "cd\n"] and rowCount 2.
            itemList.add(TextExtractor.createRowStart(cg, null, currentPos, currentPos + 1L));
            ++rowCount;
        }
        CellText[][] rows = new CellText[rowCount][];
        int totalItems = itemList.size();
        int[] rowBreaks = new int[rowCount + 1];
        // rowBreaks holds the list index where each row starts, plus a final entry equal to the
        // list size, so row r spans indices rowBreaks[r] up to rowBreaks[r + 1].
        rowBreaks[rowCount] = totalItems;
        int row = 0;
        for (int i = 0; i < totalItems; ++i) {
            // Row starts are found by item type 111, so the number of such items in the list must
            // equal rowCount or rowBreaks overflows. In the example, rowBreaks becomes [0, 2, 4]
            // and the rows are [row start, "ab\r"] and [row start, "cd\n"].
            if (((CellText) itemList.get(i)).getType() != 111) continue;
            rowBreaks[row] = i;
            ++row;
        }
        for (int r = 0; r < rowCount; ++r) {
            rows[r] = new CellText[rowBreaks[r + 1] - rowBreaks[r]];
            for (int i = rowBreaks[r]; i < rowBreaks[r + 1]; ++i) {
                rows[r][i - rowBreaks[r]] = (CellText) itemList.get(i);
            }
        }
        return TextExtractor.createGroup(7, cg, cg.getDefaultStyle(), rows);
    }

    /** Look up the style id of the given type in the document's style registry. */
    private static int findDefaultStyleId(ChangeLog dataSource, int type) {
        short[] s = new short[0];
        // The lookup passes an empty attribute array with the type to the document's attribute
        // store and returns the index it gives.
        return dataSource.getDocument().getAttrStore().indexOf(s, type);
    }

    // ---- Paragraph line merge / unmerge / setCharFlags ----

    /**
     * Merge all paragraph lines (rows) into a single line, turning the line ends into spaces.
     * @return packed info ((cell count of the first row) &lt;&lt; 32) + last row, for undo, or -1 if already 1 line
     */
    public static long mergeParagraphLines(SharedFormula paraCell, CalcContext cg) {
        int rowCount = (int) (paraCell.getLastRow(cg) - paraCell.getFirstRow(cg) + 1L);
        // One row, or a last row before the first, needs no merge and returns -1, which
        // unmergeParagraphLines treats as nothing to undo.
        if (rowCount <= 1) return -1L;

        // beginUpdate is paired with endUpdate in the finally block, so the context leaves update
        // mode on every exit, including exceptions.
        cg.beginUpdate();
        try {
            // The end offset is taken before any cell moves, so the merged first row can be given
            // the paragraph's old end.
            long savedEndPos = paraCell.getEndOffset(cg);
            ChangeLog tm = paraCell.getChangeLog();
            int startRow = (int) paraCell.getFirstRow(cg);
            // The first row's cell count is taken before cells are moved in, and it marks where
            // unmerge must split. target starts at the same count, so moved cells are appended
            // after the existing ones.
            long firstRowCellCount = TableOps.getCellCount(tm, startRow);
            int lastRow = (int) paraCell.getLastRow(cg);
            int target = TableOps.getCellCount(tm, startRow);

            // replace the line end of each row except the last with ' '
            for (int r = startRow; r < lastRow; r++) {
                // The last character of each row's last cell is its line end; writing a space into
                // the array from getChars turns it into an ordinary character.
                TextRun last = (TextRun) TableOps.getCell(tm, r, TableOps.getCellCount(tm, r) - 1);
                char[] data = last.getChars();
                data[data.length - 1] = ' ';
            }
            // move all cells of the following rows into the start row
            for (int r = startRow + 1; r <= lastRow; r++) {
                int cnt = TableOps.getCellCount(tm, r);
                // Column 0 of each following row is skipped, so only the cells after that row's
                // leading cell move, in their order.
                for (int c = 1; c < cnt; c++) {
                    TableOps.insertCell(cg, tm, startRow, target, TableOps.getCell(tm, r, c));
                    target++;
                }
            }
            paraCell.setLastRow(startRow);
            ((TextRoot) paraCell.getRow(cg, paraCell.getFirstRow(cg)))
                    .setEndOffset(savedEndPos);

            // Example: a first row of 3 cells and last row 5 pack to (3 << 32) + 5 = 12884901893;
            // unmerge reads 5 from the low 32 bits and 3 from the high bits.
            long packed = (firstRowCellCount << 32) + lastRow;
            return packed;
        } finally {
            cg.endUpdate();
        }
    }

    /**
     * Restore a merged paragraph back to its original multi-line state.
     * @param packed value returned by mergeParagraphLines
     */
    public static void unmergeParagraphLines(SharedFormula paraCell, CalcContext cg, long packed) {
        // -1 is what mergeParagraphLines returns when it changed nothing, so there is nothing to
        // restore.
        if (packed == -1L) return;
        cg.beginUpdate();
        try {
            int lastRow = (int) packed;
            int firstRowCellCount = (int) (packed >> 32);
            ChangeLog tm = paraCell.getChangeLog();
            int srcRow = (int) paraCell.getFirstRow(cg);
            int count = TableOps.getCellCount(tm, srcRow);

            // The last row is set before splitRow, which then moves the cells past the first row's
            // original count into the following rows.
            paraCell.setLastRow(lastRow);
            TableOps.splitRow(cg, paraCell, tm, srcRow, firstRowCellCount, count - firstRowCellCount, null);

            // restore trailing '\n' on all rows except the last
            for (int r = srcRow; r < lastRow; r++) {
                TextRun last = (TextRun) TableOps.getCell(tm, r, TableOps.getCellCount(tm, r) - 1);
                char[] data = last.getChars();
                data[data.length - 1] = '\n';
            }
            ((TextRoot) paraCell.getRow(cg, paraCell.getFirstRow(cg)))
                    .setEndOffset(((TextRoot) paraCell.getRow(cg, paraCell.getFirstRow(cg) + 1L)).getEndOffset());
            return;
        } finally {
            cg.endUpdate();
        }
    }

    /**
     * Updates the characters of every text run in the item's rows with the given flag.
     */
    public static void setCharFlagsInRange(SharedFormula item, boolean running) {
        // Row bounds are read with a null context. endRow is one past the last row, so the loop
        // covers first to last inclusive.
        int beginRow = (int) item.getFirstRow(null);
        int endRow = (int) item.getLastRow(null) + 1;
        for (int r = beginRow; r < endRow; r++) {
            int cnt = TableOps.getCellCount(item.getChangeLog(), r);
            // Column 0 is skipped and null cells are passed over, so only the text runs of each
            // row get flagged.
            for (int c = 1; c < cnt; c++) {
                TextRun tr = (TextRun) TableOps.getCell(item.getChangeLog(), r, c);
                if (tr == null) continue;
                char[] data = tr.getChars();
                // The flag is applied to every character of the run, from 0 to the array length.
                TextExtractor.setCharFlags(0, data.length, running, data);
            }
        }
    }
}
