package office.wp.settings.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import app.editor.toolstate.TextDocumentView;

/**
 * The settings of a text view that the text dialogs open with. Each is what the view's commands
 * last applied of that kind (ViewCommands.getApplied), or an empty list; the paragraph dialog's are the paragraphs' own.
 */
public final class SettingsUtil {

    private SettingsUtil() {
    }

    private static List applied(TextDocumentView view, String kind) {
        Object value = view == null ? null : view.getCommands().getApplied(kind);
        if (value instanceof List) {
            return (List) value;
        }
        Vector list = new Vector();
        if (value != null) {
            list.add(value);
        }
        return list;
    }

    public static List getRulerSettings(TextDocumentView view) {
        return applied(view, "applyTabs");
    }

    /**
     * The paragraph attribute keys of the paragraph dialog's options (DoorState's): 孤行控制, 段中不分页, 与下段同页, 段前分页
     * (StyleSet's 609, 607, 606, 608), 取消行号 (636), 按中文习惯控制首尾字符 (621, the line break rule), 允许西文在单词中间换行 (637),
     * 允许标点溢出边界 (622, hanging punctuation), 允许行首标点压缩 (638), 自动调整中文与西文的间距 (613, auto spacing),
     * 自动调整中文与数字的间距 (639) and 文本对齐方式 (615, the text alignment: its index); the keys StyleSet has none for are the
     * dialog's own. An option is 1 where it is on, its index for the alignment.
     */
    public static final int[] PARAGRAPH_KEYS = {609, 607, 606, 608, 636, 621, 637, 622, 638, 613, 639, 615};

    /**
     * What the paragraph dialog opens with: the settings of the paragraphs from the selection's start to its end, read from
     * their attributes (those of each paragraph's first character, PARAGRAPH_KEYS; an empty last paragraph holds none); an option the paragraphs differ in
     * is mixed (1; the alignment none, -1), none is marked changed.
     */
    public static List getParagraphSettings(TextDocumentView view) {
        app.base.text.model.CalcContext model = view.getContext();
        String text = model.getTextRange(0, model.getLength(0));
        int[] values = null;
        int at = (int) Math.min(view.getSelectionStart(), text.length());
        while (at > 0 && "\r\n\f".indexOf(text.charAt(at - 1)) < 0) {
            at--;
        }
        do {
            app.core.layout.style.CellText run = at < text.length() ? model.getItemAt(at) : null;
            app.base.text.model.FormulaDescriptor attrs = run == null ? null : run.getDescriptor();
            int[] these = new int[PARAGRAPH_KEYS.length];
            for (int i = 0; i < these.length; i++) {
                these[i] = attrs == null ? 0 : attrs.getValue(PARAGRAPH_KEYS[i], 0);
                these[i] = values != null && values[i] != these[i] ? Integer.MIN_VALUE : these[i];
            }
            values = these;
            while (at < text.length() && "\r\n\f".indexOf(text.charAt(at)) < 0) {
                at++;
            }
            at++;
        } while (at < Math.min(view.getSelectionEnd(), text.length()));
        byte[] b = new byte[values.length];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) (values[i] == Integer.MIN_VALUE ? 1 : values[i] != 0 ? 2 : 0);
        }
        app.solid.image.state.DoorState state = new app.solid.image.state.DoorState();
        state.setWidowControl(b[0]);
        state.setNoBreakInParagraph(b[1]);
        state.setKeepWithNextParagraph(b[2]);
        state.setPageBreakBefore(b[3]);
        state.setSuppressLineNumber(b[4]);
        state.setWrapChineseCharacters(b[5]);
        state.setWesternWordWrap(b[6]);
        state.setAllowPunctuationOverflow(b[7]);
        state.setCompressLeadingPunctuation(b[8]);
        state.setChineseWesternSpacing(b[9]);
        state.setChineseDigitSpacing(b[10]);
        state.setAlignIndex(values[11] == Integer.MIN_VALUE ? -1 : values[11]);
        Vector list = new Vector();
        list.add(state);
        return list;
    }

    /** What AutoTextDialog opens with: [0] the text of the new entry (the view's selected text). */
    public static List getAutoTextEntries(TextDocumentView view) {
        Vector list = new Vector();
        list.add(view == null || view.getSelectedText() == null ? "" : view.getSelectedText());
        return list;
    }

    /**
     * What FootnoteDialog opens with: [0] kind (0 footnote, 1 endnote), [1] lock, [2]/[3] footnote/endnote
     * position, [4]/[5] footnote/endnote settings {format code, start, numbering}, [6] scope kind, [7] 1 when
     * there are notes to convert, [8] convert mode, [9]/[10] mark and its font; from the options last applied
     * (the dialog's list: kind, positions, settings, mark, font, scope), else the defaults.
     */
    public static List getFootnoteSettings(TextDocumentView view) {
        List last = applied(view, "applyFootnoteOptions");
        boolean kept = last.size() >= 8;
        return new Vector(java.util.Arrays.asList(kept ? last.get(0) : 0, 0, kept ? last.get(1) : 0, kept ? last.get(2) : 0,
                kept ? last.get(3) : new int[]{0, 1, 0}, kept ? last.get(4) : new int[]{2, 1, 0}, 1,
                applied(view, "notes").isEmpty() ? 0 : 1, 0, kept ? last.get(5) : null, kept ? last.get(6) : null));
    }

    /**
     * What AutoCaptionDialog opens with: the settings its OK last gave (dialog 48, action 0, kept as
     * "applyTableOfFigures"), else [0]/[1] the caption labels and their settings, [2] per kind of item whether
     * it gets a caption when inserted (none), [3] its label (not chosen), [4] the kinds of item the text inserts
     * (UNSURE names: table, picture, equation).
     */
    public static List getAutoCaptionSettings(TextDocumentView view) {
        List last = applied(view, "applyTableOfFigures");
        if (last.size() >= 5) {
            return last;
        }
        java.util.Map<String, Long> labels = view.getCommands().getCaptionLabels();
        String[] items = {"\u8868\u683c", "\u56fe\u7247", "\u516c\u5f0f"};
        return new Vector(java.util.Arrays.asList(new Vector(labels.keySet()), new Vector(labels.values()),
                new boolean[items.length], new String[items.length], items));
    }

    /**
     * What CaptionEditDialog opens with: [0] the label names, [1] their numbering settings (Long, CaptionUtils'
     * packing), [2] their styles (Integer), [3] the chapter numbers (none), [4] the position can be chosen,
     * [5] the label last used (else the first), [6] no value to restore.
     */
    public static List getCaptionSettings(TextDocumentView view) {
        java.util.Map<String, Long> labels = view.getCommands().getCaptionLabels();
        Vector names = new Vector(labels.keySet());
        Vector types = new Vector();
        for (int i = 0; i < names.size(); i++) {
            types.add(Integer.valueOf(0));
        }
        List last = applied(view, "applyCaption");
        Object current = last.isEmpty() || !labels.containsKey(last.get(0)) ? names.get(0) : last.get(0);
        return new Vector(java.util.Arrays.asList(names, new Vector(labels.values()), types, null, Boolean.TRUE, current, null));
    }

    /** The targets a cross reference can point at (the captions applied). */
    public static List getReferenceTargets(TextDocumentView view) {
        return applied(view, "insertCaption");
    }

    /** The names of the levels up to the level (Level 1 ... Level n). */
    public static String[] getLevelNames(TextDocumentView view, int level) {
        List<String> names = new ArrayList<String>();
        for (int i = 1; i <= Math.max(level, 1); i++) {
            names.add("\u7ea7\u522b " + i);
        }
        return names.toArray(new String[0]);
    }

    /** The outline level at the caret (1 when none is set). */
    public static int getCurrentLevel(TextDocumentView view) {
        Object value = view == null ? null : view.getCommands().getApplied("level");
        return value instanceof Integer ? ((Integer) value).intValue() : 1;
    }

    /**
     * The view options the view options dialog opens with (what the view's options last applied,
     * else five unset entries: the dialog reads up to the fifth).
     */
    public static List getViewOptions(TextDocumentView view) {
        List list = applied(view, "applyViewOptions");
        while (list.size() < 5) {
            list.add(Boolean.FALSE);
        }
        return list;
    }
}
