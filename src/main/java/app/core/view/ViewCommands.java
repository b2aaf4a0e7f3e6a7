package app.core.view;

import app.data.format.FormatSpec;
import app.editor.toolstate.FileTypeItem;
import app.table.selection.NumberingStore;

import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The format commands of a document view (FileTypeItem.getCommands): what the format dialogs
 * apply to the view's selection.
 * STAND-IN: the text engine that lays formatted text out is not in this tree. Each command keeps
 * the value it applied (by kind) together with the selection it applied to, and gives it back
 * (getApplied); cell styles are kept in the model's store (NumberingStore); autoFormat changes the text.
 */
public class ViewCommands {

    private final Map<String, Object> applied = new HashMap<String, Object>();
    private final Map<String, long[]> appliedTo = new HashMap<String, long[]>();
    private boolean autoFit;
    private int lastCommand = -1;

    private void keep(String kind, FileTypeItem view, Object value) {
        applied.put(kind, value);
        appliedTo.put(kind, view == null ? null : new long[]{view.getStartCell(), view.getEndCell()});
        if (view != null) {
            view.updateView();
        }
    }

    /** The value last applied for the kind ("border", "paragraph", "font", ...); null when none. */
    public Object getApplied(String kind) {
        return applied.get(kind);
    }

    /** The selection {start, end} the kind was last applied to; null when none. */
    public long[] getAppliedRange(String kind) {
        return appliedTo.get(kind);
    }

    private static NumberingStore store(FileTypeItem view) {
        return view == null || view.getContext() == null ? null : view.getContext().getStore();
    }

    public void restoreFormat(FileTypeItem view, int formatType, ISolidObject editObject, boolean special) {
        keep("numberFormat", view, Integer.valueOf(formatType));
    }

    public void setAlignment(FileTypeItem view, int alignment, ISolidObject editObject) {
        keep("alignment", view, Integer.valueOf(alignment));
    }

    public void applyRuleSettings(FileTypeItem view, Object settings) {
        keep("rule", view, settings);
    }

    public void applyLineStyle(int style, FileTypeItem view, IShapeMediator shapes) {
        keep("lineStyle", view, Integer.valueOf(style));
    }

    public void applyBorder(FileTypeItem view, IShapeMediator shapes, Object border) {
        keep("border", view, border);
    }

    public void applyParagraph(FileTypeItem view, IShapeMediator shapes, Object paragraph) {
        keep("paragraph", view, paragraph);
    }

    public void applyFontAttributes(FileTypeItem view, Object font) {
        keep("font", view, font);
    }

    public void applyNumberFormat(FileTypeItem view, Object format) {
        keep("numberFormat", view, format);
    }

    public void applyAlignmentAttributes(FileTypeItem view, Object alignment) {
        keep("alignment", view, alignment);
    }

    /** Applies the conditional formats; gives back the conditions applied. */
    public Object applyConditions(FileTypeItem view, Object conditions) {
        keep("conditions", view, conditions);
        return conditions;
    }

    public void applyDataSettings(FileTypeItem view, Object settings) {
        keep("dataSettings", view, settings);
    }

    public void applyDropCapAttributes(FileTypeItem view, Object value) {
        keep("dropCapAttributes", view, value);
    }

    /**
     * Combines the selected characters (CharMergeDialog's {text, font name, size}): the selection
     * becomes the dialog's text in that font (latin and East Asian) and size (key 6, as
     * StyleSet.setFontSize), marked combined (StyleSet.COMBINED: the view shows it in two rows).
     */
    public void applyCharMerge(app.editor.toolstate.TextDocumentView view, Object value) {
        java.util.List values = (java.util.List) value;
        app.formula.shared.DocumentSettings attributes = new app.formula.shared.DocumentSettings();
        app.formula.shared.DocumentSettings.setLatinFont(attributes, (String) values.get(1));
        app.formula.shared.DocumentSettings.setEastAsianFont(attributes, (String) values.get(1));
        attributes.putValue(6, Float.floatToIntBits(((Float) values.get(2)).floatValue()));
        attributes.putValue(app.actions.StyleSet.COMBINED, 1);
        replaceSelection(view, (String) values.get(0), attributes);
    }

    /**
     * Fits the text between the offsets to the width in points (ColumnWidthDialog, 调整宽度): its characters
     * are drawn wider or narrower by the scale that gives that width; width 0 takes the fit off.
     */
    public void fitWidth(app.editor.toolstate.TextDocumentView view, long start, long end, float width) {
        float natural = view.getTextWidth(start, end, true);
        app.formula.shared.DocumentSettings set = new app.formula.shared.DocumentSettings();
        view.getContext().getStyleSet().setCharScale(set, width > 0 && natural > 0 ? width / natural : 1f);
        view.getContext().setRangeFormat(start, end - start, set);
        view.updateView();
    }

    /** Removes the combination (CharMergeDialog's Delete): the dialog's text stays, in the default format. */
    public void removeCharMerge(app.editor.toolstate.TextDocumentView view, Object value) {
        replaceSelection(view, (String) ((java.util.List) value).get(0), null);
    }

    private static void replaceSelection(app.editor.toolstate.TextDocumentView view, String text,
            app.base.text.model.FormulaDescriptor attributes) {
        long start = view.getSelectionStart();
        view.insertText(text, start, view.getSelectionEnd() - start, attributes);
        view.setSelection(start, start + text.length());
        view.updateView();
    }

    public void applyMerge(FileTypeItem view, Object value) {
        keep("merge", view, value);
    }

    public void previewMerge(FileTypeItem view, Object value) {
        keep("mergePreview", view, value);
    }

    public void refreshHeader(FileTypeItem view) {
        if (view != null) {
            view.refresh();
        }
    }

    public void applyClear(FileTypeItem view, Object value) {
        keep("clear", view, value);
    }

    public void applyPivot(FileTypeItem view, Object value) {
        keep("pivot", view, value);
    }

    public void applyIconSet(FileTypeItem view, Object value, boolean apply) {
        keep(apply ? "iconSet" : "iconSetPreview", view, value);
    }

    public void setAutoFit(FileTypeItem view, boolean on) {
        autoFit = on;
        keep("autoFit", view, Boolean.valueOf(on));
    }

    public boolean isAutoFit() {
        return autoFit;
    }

    // ---- cell styles (kept in the model's store)

    private static String nameOf(Object spec) {
        return spec instanceof FormatSpec ? ((FormatSpec) spec).getName() : spec == null ? null : spec.toString();
    }

    /** Boolean.TRUE when a style of the spec's name exists. */
    public Object checkCellStyle(FileTypeItem view, Object spec) {
        NumberingStore s = store(view);
        return Boolean.valueOf(s != null && s.getStyleId(nameOf(spec)) >= 0);
    }

    public void modifyCellStyle(FileTypeItem view, Object spec) {
        NumberingStore s = store(view);
        if (s != null && spec instanceof FormatSpec) {
            s.putStyle((FormatSpec) spec);
        }
        keep("cellStyle", view, spec);
    }

    public void applyCellStyle(FileTypeItem view, Object spec) {
        keep("cellStyle", view, spec);
    }

    public void addCellStyle(FileTypeItem view, Object spec) {
        modifyCellStyle(view, spec);
    }

    /** The style of the spec's name; null when there is none. */
    public Object findCellStyle(FileTypeItem view, Object spec) {
        NumberingStore s = store(view);
        return s == null ? null : s.getStyle(s.getStyleId(nameOf(spec)));
    }

    /** Renames a style: spec is {old name, new name} (String[]) or the style spec with its new name. */
    public void renameCellStyle(FileTypeItem view, Object spec) {
        NumberingStore s = store(view);
        if (s != null && spec instanceof String[] && ((String[]) spec).length >= 2) {
            s.renameStyle(((String[]) spec)[0], ((String[]) spec)[1]);
        } else if (s != null && spec instanceof FormatSpec) {
            s.putStyle((FormatSpec) spec);
        }
        keep("cellStyleName", view, spec);
    }

    public void resetCellStyle(FileTypeItem view) {
        keep("cellStyle", view, null);
    }

    public void clearCellStyle(FileTypeItem view) {
        keep("cellStyle", view, null);
    }

    /** The style spec of the name (spec or String); null when none. */
    public Object queryCellStyle(FileTypeItem view, Object spec) {
        return findCellStyle(view, spec);
    }

    /** True when the command may run on the view: not while the view's caret is protected. */
    public boolean canExecute(FileTypeItem view, int command) {
        return view != null && (view.getCaret() == null || !view.getCaret().isProtected());
    }

    /** Runs a view command (15: the style list shows the style at the caret anew). */
    public void execute(FileTypeItem view, int command) {
        lastCommand = command;
        if (view != null) {
            view.updateView();
        }
    }

    public int getLastCommand() {
        return lastCommand;
    }

    // The text document's menu commands (app.command.TableMenuActions); each keeps what it applied
    // (getApplied) like the format commands above.

    private void keep(String kind, app.editor.toolstate.TextDocumentView view, Object value) {
        applied.put(kind, value);
        appliedTo.put(kind, view == null ? null : new long[]{view.getSelectionStart(), view.getSelectionEnd()});
        if (view != null) {
            view.updateView();
        }
    }

    public void addBookmark(app.editor.toolstate.TextDocumentView view, Object data) {
        keep("addBookmark", view, data);
        // The bookmark (BookmarkDialog's PlatformInfo: name, start, end) goes into the
        // document's bookmarks (part 0), where the bookmark dialog and the commands read them
        app.text.cell.IndexContainer marks = bookmarksOf(view);
        if (marks != null && data instanceof app.solid.image.PlatformInfo) {
            app.solid.image.PlatformInfo info = (app.solid.image.PlatformInfo) data;
            marks.removeCell(info.getName());
            marks.addCell(view.getDocument(), info.getStart(),
                    new app.text.cell.TextCell(info.getStart(), info.getEnd(), info.getName(), 0, view.getDocument()));
        }
    }

    /** The bookmarks of the view's document (its part 0), or null. */
    private static app.text.cell.IndexContainer bookmarksOf(app.editor.toolstate.TextDocumentView view) {
        Object part = view == null || view.getDocument() == null ? null : view.getDocument().getComponent(0);
        return part instanceof app.text.cell.IndexContainer ? (app.text.cell.IndexContainer) part : null;
    }

    /** Adds the AutoText entry AutoTextDialog made ([0] its name, [1] its text) to the entries in force. */
    public void applyAutoText(app.editor.toolstate.TextDocumentView view, Object data) {
        keep("applyAutoText", view, data);
        java.util.List<?> values = (java.util.List<?>) data;
        app.autocorrect.AutoCompletePanel.getEntries().put(values.get(0), values.get(1));
    }

    /**
     * The number of the numbering dialog (SerialNumberDialog: [0] the number, [1] its format switch,
     * one of FormatNames.formatValues) takes the place of the selected text, written in that format.
     */
    public void applyBorders(app.editor.toolstate.TextDocumentView view, Object data) {
        java.util.List<?> values = (java.util.List<?>) data;
        int format = java.util.Arrays.asList(app.region.ui.FormatNames.formatValues).indexOf(values.get(1));
        String number = app.table.edit.field.TextUtil.formatPage(format, ((Integer) values.get(0)).intValue());
        long start = view.getSelectionStart();
        long end = view.getSelectionEnd();
        view.insertText(number, Math.min(start, end), Math.abs(end - start), null);
    }

    /**
     * Puts a caption (CaptionEditDialog: [0] label, [1] text after its number, [2] above the selected item) in a
     * paragraph of its own above the paragraph of the selection's start or below that of its end: the label, its
     * next number (one more than the captions of that label, in the label's number format) and the text; the
     * caption is kept with the document's caption fields (part 12). Chapter numbers are not put (UNSURE).
     */
    public void applyCaption(app.editor.toolstate.TextDocumentView view, Object data) {
        keep("applyCaption", view, data);
        java.util.List<?> values = (java.util.List<?>) data;
        String label = (String) values.get(0);
        app.base.text.model.CalcContext model = view.getContext();
        office.wp.model.field.CaptionField captions = (office.wp.model.field.CaptionField) model.getComponent(12);
        int number = 1 + java.util.Collections.frequency(captions.getLabels(0, Long.MAX_VALUE), label);
        long settings = getCaptionLabels().getOrDefault(label, 0L);
        String caption = label + " " + app.table.edit.field.TextUtil.formatPage(app.document.field.caption.CaptionUtils.formatIndexOf(
                app.document.field.caption.CaptionUtils.infoOf(settings)), number) + values.get(1);
        long at;
        if (Boolean.TRUE.equals(values.get(2))) {
            at = paragraphStart(view, view.getSelectionStart());
            view.insertText(caption + "\n", at, 0, null);
        } else {
            String after = model.getTextRange(view.getSelectionEnd(), Long.MAX_VALUE);
            int mark = after.replace('\r', '\n').indexOf('\n');
            long end = mark < 0 ? view.getSelectionEnd() + after.length() : view.getSelectionEnd() + mark;
            view.insertText("\n" + caption, end, 0, null);
            at = end + 1;
        }
        captions.add(at, label);
    }

    /** The caption labels of the document: name -> numbering settings (CaptionUtils' packing), the built-in ones first. */
    public java.util.Map<String, Long> getCaptionLabels() {
        return (java.util.Map<String, Long>) applied.computeIfAbsent("captionLabels", k -> {
            java.util.Map<String, Long> labels = new java.util.LinkedHashMap<String, Long>();
            for (String tag : office.resources.strings.wp.DialogStrings.builtinTags) {
                labels.put(tag, app.document.field.caption.CaptionUtils.createValue(0, false, 0, false, 0));
            }
            return labels;
        });
    }

    /** Adds the caption label named [0] (numbered 1, 2, 3 below the item, as the caption dialog shows a new one). */
    public void applyCaptionLabel(app.editor.toolstate.TextDocumentView view, Object data) {
        keep("applyCaptionLabel", view, data);
        getCaptionLabels().put((String) ((java.util.List<?>) data).get(0), app.document.field.caption.CaptionUtils.createValue(0, false, 0, false, 0));
    }

    /** Sets the numbering of the caption label ([0] name, [1] settings as a Long). */
    public void applyCaptionNumbering(app.editor.toolstate.TextDocumentView view, Object data) {
        keep("applyCaptionNumbering", view, data);
        java.util.List<?> values = (java.util.List<?>) data;
        getCaptionLabels().put((String) values.get(0), (Long) values.get(1));
    }

    public void applyColumns(app.editor.toolstate.TextDocumentView view, Object data) {
        keep("applyColumns", view, data);
    }

    public void applyDomain(app.editor.toolstate.TextDocumentView view, Object data) {
        keep("applyDomain", view, data);
    }

    public void applyDomainOptions(app.editor.toolstate.TextDocumentView view, Object data) {
        keep("applyDomainOptions", view, data);
    }

    /**
     * Inserts the field of the field dialog (RegionDialog: [0] its field code) in place of the selection as its
     * result: PAGE the caret's page, NUMPAGES / SECTIONPAGES the pages (as the view counts them: no page
     * layout), DATE / CREATEDATE today's date, TIME the time; other codes go in as the
     * field code in braces (UNSURE: as field codes show). The code is kept (queryField/queryFieldCode).
     */
    public void applyField(app.editor.toolstate.TextDocumentView view, Object data) {
        keep("applyField", view, data);
        String code = String.valueOf(((java.util.List<?>) data).get(0)).trim();
        String name = code.split("\\s+")[0].toUpperCase();
        long start = Math.min(view.getSelectionStart(), view.getSelectionEnd());
        String result;
        if (name.equals("PAGE")) {
            result = String.valueOf(1 + view.getPageOf(start));
        } else if (name.equals("NUMPAGES") || name.equals("SECTIONPAGES")) {
            result = String.valueOf(view.getPageCount());
        } else if (name.equals("DATE") || name.equals("CREATEDATE")) {
            result = new java.text.SimpleDateFormat("yyyy/M/d").format(new java.util.Date());
        } else if (name.equals("TIME")) {
            result = new java.text.SimpleDateFormat("H:mm").format(new java.util.Date());
        } else {
            result = "{ " + code + " }";
        }
        view.insertText(result, start, Math.abs(view.getSelectionEnd() - view.getSelectionStart()), null);
    }

    /**
     * Inserts a footnote (FootnoteDialog's list: [0] 0 footnote, 1 endnote; [3]/[4] the footnote/endnote
     * settings {format code (NumberFormatter), start number, numbering}; [5] a mark of one's own or null):
     * its reference mark goes into the text at the caret, raised, its run naming the kind (NOTE_KEY: it moves
     * with the text), and the note into the document's notes (getApplied("notes"), each {kind, offset}).
     */
    public void applyFootnote(app.editor.toolstate.TextDocumentView view, Object data) {
        keep("applyFootnote", view, data);
        java.util.List<?> values = (java.util.List<?>) data;
        int kind = ((Integer) values.get(0)).intValue();
        int[] settings = (int[]) values.get(3 + kind);
        java.util.List<long[]> notes = (java.util.List<long[]>) applied.computeIfAbsent("notes", k -> new java.util.ArrayList<long[]>());
        String mark = (String) values.get(5);
        if (mark == null) {
            int number = settings[1] + (int) notes.stream().filter(n -> n[0] == kind).count();
            String symbols = "*\u2020\u2021\u00a7";
            // format codes 0 arabic, 1/2 upper/lower roman, 3/4 upper/lower letters, 9 symbols, 10 circled, 11 Chinese
            int code = settings[0];
            mark = code == 9 ? symbols.substring((number - 1) % 4, (number - 1) % 4 + 1)
                    : code == 10 && number <= 20 ? String.valueOf((char) ('\u2460' + number - 1))
                    : app.table.edit.field.TextUtil.formatPage(code == 1 ? 5 : code == 2 ? 4 : code == 3 ? 3 : code == 4 ? 2 : code == 11 ? 6 : 0, number);
        }
        long at = view.getSelectionStart();
        view.insertText(mark, at, view.getSelectionEnd() - at, null);
        app.formula.shared.DocumentSettings set = new app.formula.shared.DocumentSettings();
        view.getContext().getStyleSet().setScript(set, 1);
        set.putValue(NOTE_KEY, kind);
        view.getContext().setRangeFormat(at, mark.length(), set);
        notes.add(new long[]{kind, at});
        view.updateView();
    }

    /** The key of the run attribute of a note's reference mark: the note's kind (0 footnote, 1 endnote). */
    private static final int NOTE_KEY = -310;

    public void applyFootnoteOptions(app.editor.toolstate.TextDocumentView view, Object data) {
        keep("applyFootnoteOptions", view, data);
    }

    public void applyFormat(app.editor.toolstate.TextDocumentView view, Object data) {
        keep("applyFormat", view, data);
    }

    public void applyHyperlink(app.editor.toolstate.TextDocumentView view, Object data) {
        keep("applyHyperlink", view, data);
    }

    public void applyIndents(app.editor.toolstate.TextDocumentView view, Object data) {
        keep("applyIndents", view, data);
    }

    /**
     * Marks an index entry: the field command IndexDialog builds (as ` XE "Apple:Red" \b `) goes in after the
     * selection as a field ({ } as field codes show, UNSURE) in hidden text, where an index finds it.
     */
    public void applyIndex(app.editor.toolstate.TextDocumentView view, Object data) {
        keep("applyIndex", view, data);
        app.formula.shared.DocumentSettings set = new app.formula.shared.DocumentSettings();
        view.getContext().getStyleSet().setHidden(set, true);
        long at = Math.max(view.getSelectionStart(), view.getSelectionEnd());
        view.insertText("{" + data + "}", at, 0, set);
    }

    public void applyParagraph(app.editor.toolstate.TextDocumentView view, Object data) {
        keep("applyParagraph", view, data);
        if (!(data instanceof app.solid.image.state.DoorState)) {
            return;
        }
        // the options the dialog changed (on or off, not mixed) go to the selected paragraphs as their attributes
        // (SettingsUtil.PARAGRAPH_KEYS, in its order), where the dialog reads them again; the view's layout starts a
        // page before a paragraph with 段前分页
        app.solid.image.state.DoorState d = (app.solid.image.state.DoorState) data;
        boolean[] changed = {d.isWidowControlChanged(), d.isNoBreakInParagraphChanged(), d.isKeepWithNextParagraphChanged(),
                d.isPageBreakBeforeChanged(), d.isSuppressLineNumberChanged(), d.isChineseWrapChanged(), d.isWesternWordWrapChanged(),
                d.isPunctuationOverflowChanged(), d.isCompressLeadingPunctuationChanged(), d.isChineseWesternSpacingChanged(),
                d.isChineseDigitSpacingChanged(), d.isAlignIndexChanged()};
        int[] values = {d.isWidowControl(), d.isNoBreakInParagraph(), d.isKeepWithNextParagraph(), d.isPageBreakBefore(),
                d.isSuppressLineNumber(), d.isWrapChineseCharacters(), d.isWesternWordWrap(), d.isAllowPunctuationOverflow(),
                d.getCompressLeadingPunctuation(), d.getChineseWesternSpacing(), d.getChineseDigitSpacing(), d.getAlignIndex()};
        app.formula.shared.DocumentSettings list = new app.formula.shared.DocumentSettings();
        for (int i = 0; i < changed.length; i++) {
            if (changed[i]) {
                list.putValue(office.wp.settings.util.SettingsUtil.PARAGRAPH_KEYS[i], i == changed.length - 1 ? values[i] : values[i] == 2 ? 1 : 0);
            }
        }
        if (list.getPropertyIds().length > 0) {
            app.editor.handler.FormatActionsHelper.setParagraphs(view.getContext(), view.getSelectionStart(), view.getSelectionEnd(), list);
        }
    }

    public void applyShading(app.editor.toolstate.TextDocumentView view, Object data) {
        keep("applyShading", view, data);
    }

    public void applyTableOfAuthorities(app.editor.toolstate.TextDocumentView view, Object data) {
        keep("applyTableOfAuthorities", view, data);
    }

    public void applyTableOfContents(app.editor.toolstate.TextDocumentView view, Object data) {
        keep("applyTableOfContents", view, data);
    }

    public void applyTableOfFigures(app.editor.toolstate.TextDocumentView view, Object data) {
        keep("applyTableOfFigures", view, data);
    }

    public void applyTabs(app.editor.toolstate.TextDocumentView view, Object data) {
        keep("applyTabs", view, data);
    }

    public void clearTabs(app.editor.toolstate.TextDocumentView view, Object data) {
        keep("clearTabs", view, data);
    }

    public void convertFootnotes(app.editor.toolstate.TextDocumentView view, Object data) {
        keep("convertFootnotes", view, data);
    }

    public void deleteBookmark(app.editor.toolstate.TextDocumentView view, Object data) {
        keep("deleteBookmark", view, data);
        // Takes the bookmark of that name out of the document's bookmarks
        app.text.cell.IndexContainer marks = bookmarksOf(view);
        if (marks != null && data instanceof app.solid.image.PlatformInfo) {
            marks.removeCell(((app.solid.image.PlatformInfo) data).getName());
        }
    }

    /** Deletes the caption label named [0]. */
    public void deleteCaptionLabel(app.editor.toolstate.TextDocumentView view, Object data) {
        keep("deleteCaptionLabel", view, data);
        getCaptionLabels().remove(((java.util.List<?>) data).get(0));
    }

    public void gotoBookmark(app.editor.toolstate.TextDocumentView view, Object data) {
        keep("gotoBookmark", view, data);
    }

    /**
     * The text of the AutoText entry of the name, null where there is none: the user's entries, else the built-in
     * entries of headers and footers (作者, 文件名称, 第 X 页 共 Y 页...), made from the saved document (HeaderFooterText
     * gives another name back as it is).
     */
    public Object autoTextOf(app.editor.toolstate.TextDocumentView view, Object name) {
        Object text = app.autocorrect.AutoCompletePanel.getEntries().get(name);
        app.system.AppSystem system = view.getApp();
        if (text == null && name instanceof String && system != null && system.getDoorManager().getDocument() != null
                && system.getDoorManager().getDocument().getFilePath() != null) {
            text = new app.autocorrect.HeaderFooterText(system, (String) name).getText();
            text = name.equals(text) ? null : text;
        }
        return text;
    }

    /**
     * Puts the text of the AutoText entry named by data ([0] of a list, or the name itself) in place of the
     * selection; a name no entry has may be a built-in header and footer entry (HeaderFooterText).
     */
    public void insertAutoText(app.editor.toolstate.TextDocumentView view, Object data) {
        keep("insertAutoText", view, data);
        Object name = data instanceof java.util.List ? ((java.util.List<?>) data).get(0) : data;
        Object text = autoTextOf(view, name);
        if (text != null) {
            long start = view.getSelectionStart();
            view.insertText(text.toString(), start, view.getSelectionEnd() - start, null);
        }
    }

    /**
     * Puts the break SectionBreakDialog chose ([1] kind: 0 page, 1 column, 2 text wrapping, 3 section; [2] where
     * the new section starts: 0 next page, 1 continuous, 2 even page, 3 odd page) at the caret: a section break
     * is a section mark (a form feed, as CalcContext.insertBreak writes it) whose attributes give the new
     * section's start (StyleSet.setSectionIndex; UNSURE key); a page break is a form feed too (the new page starts
     * after it; the view lays it out so). Page and column breaks get their paragraph mark from the caller.
     */
    public void insertBreak(app.editor.toolstate.TextDocumentView view, Object data) {
        keep("insertBreak", view, data);
        java.util.List<?> values = (java.util.List<?>) data;
        if (((Integer) values.get(1)).intValue() == 0) {
            long at = view.getSelectionStart();
            view.insertText("\f", at, view.getSelectionEnd() - at, null);
        } else if (((Integer) values.get(1)).intValue() == 3) {
            long at = view.getSelectionStart();
            app.formula.shared.DocumentSettings set = new app.formula.shared.DocumentSettings();
            view.getContext().getStyleSet().setSectionIndex(set, ((Integer) values.get(2)).intValue());
            view.insertText("\f", at, view.getSelectionEnd() - at, set);
        }
    }

    public void insertCaption(app.editor.toolstate.TextDocumentView view, Object data) {
        keep("insertCaption", view, data);
    }

    public void updateField(app.editor.toolstate.TextDocumentView view, Object data) {
        keep("updateField", view, data);
    }

    public void applyDropCapAttributes(app.editor.toolstate.TextDocumentView view, Object data) {
        keep("applyDropCapAttributes", view, data);
    }

    public void applyCommand(app.editor.toolstate.TextDocumentView view, String command) {
        keep("applyCommand", view, command);
    }

    public void addDomain(app.editor.toolstate.TextDocumentView view, app.domain.DomainSettings domain) {
        keep("domain", view, domain);
        // the field (FieldDomainDialog's name over its start..end) goes into the document's fields
        // (part 23), where the field dialog reads them
        Object part = view == null || view.getDocument() == null || domain == null ? null : view.getDocument().getComponent(23);
        if (part instanceof app.text.cell.IndexContainer) {
            app.text.cell.IndexContainer fields = (app.text.cell.IndexContainer) part;
            fields.removeCell(domain.getDomainName());
            fields.addCell(view.getDocument(), domain.getStartTime(), new app.text.cell.TextCell(domain.getStartTime(),
                    domain.getEndTime(), domain.getDomainName(), 0, view.getDocument()));
        }
    }

    /** Selects the text of the field of the domain's name (FieldDomainDialog's locate). */
    public void gotoDomain(app.editor.toolstate.TextDocumentView view, app.domain.DomainSettings domain) {
        app.text.cell.TextCell field = domain == null ? null : ((app.text.cell.IndexContainer) view.getDocument().getComponent(23)).find(domain.getDomainName());
        if (field != null) {
            view.setSelection(field.getStart(view.getDocument()), field.getEnd(view.getDocument()));
        }
    }

    /** Takes the field of the domain's name out of the document's fields (FieldDomainDialog's delete); withText: its text too. */
    public void removeDomain(app.editor.toolstate.TextDocumentView view, app.domain.DomainSettings domain, boolean withText) {
        app.text.cell.IndexContainer fields = (app.text.cell.IndexContainer) view.getDocument().getComponent(23);
        app.text.cell.TextCell field = fields.find(domain.getDomainName());
        if (field != null) {
            long start = field.getStart(view.getDocument());
            long end = field.getEnd(view.getDocument());
            fields.removeCell(domain.getDomainName());
            if (withText) {
                view.getDocument().delete(start, end - start);
            }
        }
    }

    public void applyQuickStyle(app.editor.toolstate.TextDocumentView view) {
        keep("applyQuickStyle", view, Boolean.TRUE);
    }

    public void autoFit(app.editor.toolstate.TextDocumentView view) {
        autoFit = true;
        keep("autoFit", view, Boolean.TRUE);
    }

    public void disableWrap(app.editor.toolstate.TextDocumentView view) {
        keep("wrap", view, Boolean.FALSE);
    }

    public void enableWrap(app.editor.toolstate.TextDocumentView view) {
        keep("wrap", view, Boolean.TRUE);
    }

    public void toggleTableDrawing(app.editor.toolstate.TextDocumentView view) {
        keep("tableDrawing", view, Boolean.valueOf(!Boolean.TRUE.equals(applied.get("tableDrawing"))));
    }

    public void refresh(app.editor.toolstate.TextDocumentView view) {
        if (view != null) {
            view.refresh();
        }
    }

    public void removeHyperlink(app.editor.toolstate.TextDocumentView view) {
        applied.remove("applyHyperlink");
        keep("removeHyperlink", view, Boolean.TRUE);
    }

    public void cancelMode(app.editor.toolstate.TextDocumentView view, int modes) {
        keep("cancelMode", view, Integer.valueOf(modes));
    }

    public void setEraseMode(app.editor.toolstate.TextDocumentView view, int mode) {
        keep("eraseMode", view, Integer.valueOf(mode));
    }

    public void setInlineMode(app.editor.toolstate.TextDocumentView view, boolean inline) {
        keep("inlineMode", view, Boolean.valueOf(inline));
    }

    /** Inserts the pictures chosen (null: none) at the caret: each a picture object of the view's drawn objects (its mediator's insertPicture). */
    public void insertImages(app.editor.toolstate.TextDocumentView view, String[] files, int mode) {
        keep("insertImages", view, files);
        keep("insertImagesMode", view, Integer.valueOf(mode));
        for (int i = 0; files != null && view != null && view.getShapeMediator() != null && i < files.length; i++) {
            view.getShapeMediator().insertPicture(files[i]);
        }
    }

    /** Inserts the sound or movie chosen (null: none) at the caret: a media object of the view's drawn objects (its mediator's insertMedia). */
    public void insertMedia(app.editor.toolstate.TextDocumentView view, String path) {
        keep("insertMedia", view, path);
        if (path != null && view != null && view.getShapeMediator() != null) {
            view.getShapeMediator().insertMedia(path, "\u63d2\u5165\u58f0\u97f3");
        }
    }

    /** Inserts the sound recorder's take at the caret, as insertMedia. */
    public void insertRecording(app.editor.toolstate.TextDocumentView view, String path) {
        insertMedia(view, path);
    }

    public void insertPunctuation(app.editor.toolstate.TextDocumentView view, int code) {
        keep("insertPunctuation", view, Integer.valueOf(code));
    }

    /**
     * Puts a cross reference to the bookmark of the name in place of start..end (CrossReferenceDialog): kind 0 the
     * bookmarked text, 1 its page number (as the view counts pages: the plain-text model has no page
     * layout). The reference is kept with the document's cross-reference fields (part 13); asLink (insert as a
     * hyperlink) is kept with the rest (UNSURE: no hyperlink is made).
     */
    public void insertCrossReference(app.editor.toolstate.TextDocumentView view, long start, long end, int kind, String name, boolean asLink) {
        keep("insertCrossReference", view, new Object[]{Long.valueOf(start), Long.valueOf(end), Integer.valueOf(kind), name, Boolean.valueOf(asLink)});
        app.text.cell.TextCell mark = bookmarksOf(view) == null ? null : bookmarksOf(view).find(name);
        if (mark == null) {
            return;
        }
        app.base.text.model.CalcContext model = view.getContext();
        long from = mark.readStartPos(view.getDocument());
        String text = kind == 1 ? String.valueOf(1 + view.getPageOf(from))
                : model.getTextRange(from, mark.readEndPos(view.getDocument()));
        view.insertText(text, Math.min(start, end), Math.abs(end - start), null);
        ((office.wp.model.field.CrossRefField) model.getComponent(13)).add(Math.min(start, end), name);
    }

    public Object getFootnoteState(app.editor.toolstate.TextDocumentView view) {
        return applied.get("applyFootnote");
    }

    /** The kinds of note the text holds (applyFootnote): 1 footnotes, 2 endnotes, 3 both, 0 none. */
    public int getNoteKinds() {
        int kinds = 0;
        for (long[] note : (java.util.List<long[]>) applied.getOrDefault("notes", java.util.Collections.emptyList())) {
            kinds |= 1 << note[0];
        }
        return kinds;
    }

    /**
     * View > 查看脚注 (FootnoteViewDialog's choice: 0 the footnotes, 1 the endnotes): the first note of the
     * kind in the text is selected, its reference mark where the text has it now (the run naming the kind,
     * NOTE_KEY; the text keeps no note area of its own).
     */
    public void showNotes(app.editor.toolstate.TextDocumentView view, int kind) {
        app.base.text.model.CalcContext model = view.getContext();
        for (long at = 0, end = model.getLength(0); at < end; at = model.rangeEnd(at)) {
            if (model.getRunAt(at).getStyle().getValue(NOTE_KEY, -1) == kind) {
                view.setSelection(at, model.rangeEnd(at));
                return;
            }
        }
    }

    public Object queryField(app.editor.toolstate.TextDocumentView view, Object data) {
        return applied.get("applyField");
    }

    public Object queryFieldCode(app.editor.toolstate.TextDocumentView view, Object data) {
        return applied.get("updateField") != null ? applied.get("updateField") : applied.get("applyField");
    }

    public Object queryFieldResult(app.editor.toolstate.TextDocumentView view, Object data) {
        return applied.get("applyField");
    }

    /** Keeps the chosen gallery item (index) for the selection. */
    public void selectIndex(app.editor.toolstate.TextDocumentView view, int index) {
        keep("selectIndex", view, Integer.valueOf(index));
    }

    // The font and character commands of a text document (font dialog, change case, drop cap, text
    // direction): they change the runs of the document model (app.actions.StyleSet keys).

    /** Gives the selected text the attributes the font dialog marked changed (a BorderStyle). */
    public void applyFont(app.editor.toolstate.TextDocumentView view, Object value) {
        app.solid.image.style.BorderStyle style = (app.solid.image.style.BorderStyle) value;
        app.actions.StyleSet keys = view.getContext().getStyleSet();
        app.formula.shared.DocumentSettings set = new app.formula.shared.DocumentSettings();
        if (style.isLatinFontNameChanged() && style.getLatinFontName() != null) {
            keys.setFontName(set, style.getLatinFontName());
        }
        if (style.isAsianFontNameChanged() && style.getAsianFontName() != null) {
            keys.setAsianFontName(set, style.getAsianFontName());
        }
        if (style.isFontSizeChanged() && style.getFontSize() > 0) {
            keys.setFontSize(set, style.getFontSize());
        }
        if (style.isFontStyleChanged() && style.getFontStyle() >= 0) {
            // the style list's order (FontTables.fontStyles): 0 regular, 1 bold, 2 italic, 3 both
            keys.setFontStyle(set, style.getFontStyle());
        }
        if (style.isFontColorChanged() && style.getFontColor() != null) {
            keys.setColor(set, style.getFontColor());
        }
        if (style.isUnderlineStyleChanged()) {
            keys.setUnderline(set, style.getUnderlineStyle());
        }
        if (style.isUnderlineColorChanged() && style.getUnderlineColor() != null) {
            keys.setUnderlineColor(set, style.getUnderlineColor());
        }
        if (style.isStrikethroughChanged()) {
            keys.setStrikethrough(set, style.getStrikethrough() == 2 ? 1 : 0);
        }
        if (style.isSuperscriptChanged() || style.isSubscriptChanged()) {
            // 1 superscript, 2 subscript, 0 on the line
            keys.setScript(set, style.getSuperscript() == 2 ? 1 : style.getSubscript() == 2 ? 2 : 0);
        }
        if (style.isEmphasisMarkChanged()) {
            keys.setEmphasisMark(set, style.getEmphasisMark());
        }
        if (style.isHiddenChanged()) {
            keys.setHidden(set, style.getHidden() == 2);
        }
        long start = view.getSelectionStart();
        view.getContext().setRangeFormat(start, view.getSelectionEnd() - start, set);
        view.updateView();
    }

    /**
     * Changes the case or width of the selected text (CaseChangeDialog's choice: 0 sentence case, 1
     * lower case, 2 upper case, 3 each word capitalized, 4 case toggled, 5 half width, 6 full width);
     * each run keeps its attributes.
     */
    public void changeCase(app.editor.toolstate.TextDocumentView view, int kind) {
        long start = view.getSelectionStart();
        long end = view.getSelectionEnd();
        app.base.text.model.CalcContext model = view.getContext();
        char[] text = model.getTextRange(start, end).toCharArray();
        boolean first = true;
        for (int i = 0; i < text.length; i++) {
            char c = text[i];
            if (kind == 0) {
                text[i] = first ? Character.toUpperCase(c) : Character.toLowerCase(c);
            } else if (kind == 1) {
                text[i] = Character.toLowerCase(c);
            } else if (kind == 2) {
                text[i] = Character.toUpperCase(c);
            } else if (kind == 3) {
                text[i] = first ? Character.toUpperCase(c) : c;
            } else if (kind == 4) {
                text[i] = Character.isUpperCase(c) ? Character.toLowerCase(c) : Character.toUpperCase(c);
            } else if (kind == 5) {
                text[i] = c == '\u3000' ? ' ' : c >= '\uff01' && c <= '\uff5e' ? (char) (c - 0xfee0) : c;
            } else if (kind == 6) {
                text[i] = c == ' ' ? '\u3000' : c >= '!' && c <= '~' ? (char) (c + 0xfee0) : c;
            }
            // a sentence starts after . ! ? and a paragraph mark; a word after any white space
            if (kind == 0) {
                first = c == '.' || c == '!' || c == '?' || c == '\u3002' || c == '\r' || c == '\n' || first && Character.isWhitespace(c);
            } else {
                first = Character.isWhitespace(c);
            }
        }
        String changed = new String(text);
        // written back run by run, so that each keeps its attributes
        for (long at = start; at < end; ) {
            long runEnd = Math.min(end, Math.max(at + 1, model.rangeEnd(at)));
            app.core.layout.style.CellText run = model.getItemAt(at);
            view.insertText(changed.substring((int) (at - start), (int) (runEnd - start)), at, runEnd - at,
                    run == null ? null : run.getDescriptor());
            at = runEnd;
        }
        view.setSelection(start, end);
        view.updateView();
    }

    /**
     * Sets the drop cap of the paragraph holding the caret (DropCapDialog's list: 1 font, 2 kind: 0
     * none, 1 dropped, 2 in the margin, 3 lines, 4 distance from the text): its first letter takes
     * the font and the drop cap (StyleSet.DROP_CAP keys).
     */
    public void applyDropCap(app.editor.toolstate.TextDocumentView view, java.util.List settings) {
        long first = paragraphStart(view, view.getSelectionStart());
        app.formula.shared.DocumentSettings set = new app.formula.shared.DocumentSettings();
        int kind = ((Integer) settings.get(2)).intValue();
        set.putValue(app.actions.StyleSet.DROP_CAP, kind);
        if (kind != 0) {
            view.getContext().getStyleSet().setFontName(set, (String) settings.get(1));
            view.getContext().getStyleSet().setAsianFontName(set, (String) settings.get(1));
            set.putValue(app.actions.StyleSet.DROP_LINES, ((Integer) settings.get(3)).intValue());
            set.putValue(app.actions.StyleSet.DROP_DISTANCE, Float.floatToIntBits(((Float) settings.get(4)).floatValue()));
        }
        view.getContext().setRangeFormat(first, 1, set);
        view.updateView();
    }

    /** Where the paragraph holding the position starts (after the paragraph mark before it). */
    public static long paragraphStart(app.editor.toolstate.TextDocumentView view, long position) {
        String text = view.getContext().getTextRange(0, position);
        return Math.max(text.lastIndexOf('\r'), text.lastIndexOf('\n')) + 1;
    }

    /**
     * Sets the text direction TextDirectionDialog gives (direction in the low nibble, in the high one
     * where: 0 this section, 1 after the insertion point, 2 the whole document, 3 the selected text, 4
     * the selected sections; the text has one section) on the text it names (StyleSet.setDirection).
     */
    public void applyTextDirection(app.editor.toolstate.TextDocumentView view, int value) {
        long length = view.getContext().getTextRange(0, Integer.MAX_VALUE).length();
        int where = value >> 4 & 15;
        long start = where == 3 ? view.getSelectionStart() : where == 1 ? view.getSelectionEnd() : 0;
        long end = where == 3 ? view.getSelectionEnd() : length;
        app.formula.shared.DocumentSettings set = new app.formula.shared.DocumentSettings();
        view.getContext().getStyleSet().setDirection(set, value & 15);
        view.getContext().setRangeFormat(start, end - start, set);
        view.updateView();
    }

    /**
     * AutoFormat now (the text AutoFormatDialog, result id 38): the AutoFormat options of the
     * AutoCorrect dialog are applied to the selected text, or to the whole text when nothing is
     * selected: straight quotes become curly ones, "--" a dash, 1/2 1/4 3/4 fraction characters.
     * Each replacement is made from the end in the attributes of the run it starts in, also where
     * it spans runs (typed text is held in short runs).
     */
    public void autoFormat(app.editor.toolstate.TextDocumentView view) {
        app.base.text.model.CalcContext model = view.getContext();
        long start = view.getSelectionStart();
        long end = view.getSelectionEnd();
        if (start >= end) {
            start = 0;
            end = model.getTextRange(0, Integer.MAX_VALUE).length();
        }
        String text = model.getTextRange(start, end);
        char before = start > 0 ? model.getTextRange(start - 1, start).charAt(0) : ' ';
        java.util.List<int[]> found = autoFormatMatches(text, before);
        int length = text.length();
        for (int k = found.size() - 1; k >= 0; k--) {
            int[] f = found.get(k);
            app.core.layout.style.CellText run = model.getItemAt(start + f[0]);
            view.insertText(String.valueOf((char) f[2]), start + f[0], f[1] - f[0], run == null ? null : run.getDescriptor());
            length -= f[1] - f[0] - 1;
        }
        view.setSelection(start, start + length);
        view.updateView();
    }

    /** The AutoFormat replacements of the text, in order: {from, to, the character put in} (before: the character ahead of the text). */
    private static java.util.List<int[]> autoFormatMatches(String text, char before) {
        java.util.List<int[]> found = new java.util.ArrayList<>();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            char prev = i > 0 ? text.charAt(i - 1) : before;
            String fraction = i + 3 <= text.length() ? text.substring(i, i + 3) : "";
            boolean alone = !Character.isDigit(prev) && (i + 3 >= text.length() || !Character.isDigit(text.charAt(i + 3)));
            if ((c == '"' || c == '\'') && app.editor.settings.autocorrect.AutoCorrectOptions.isQuoteReplace()) {
                // a quote opens after white space or an opening bracket, else it closes
                boolean open = Character.isWhitespace(prev) || "([{\u201c\u2018".indexOf(prev) >= 0;
                found.add(new int[] {i, i + 1, c == '"' ? (open ? '\u201c' : '\u201d') : (open ? '\u2018' : '\u2019')});
            } else if (c == '-' && i + 1 < text.length() && text.charAt(i + 1) == '-'
                    && app.editor.settings.autocorrect.AutoCorrectOptions.isDashReplace()) {
                found.add(new int[] {i, i + 2, '\u2014'});
                i++;
            } else if (alone && (fraction.equals("1/2") || fraction.equals("1/4") || fraction.equals("3/4"))
                    && app.editor.settings.autocorrect.AutoCorrectOptions.isFraction()) {
                found.add(new int[] {i, i + 3, fraction.equals("1/2") ? '\u00bd' : fraction.equals("1/4") ? '\u00bc' : '\u00be'});
                i += 2;
            }
        }
        return found;
    }
}
