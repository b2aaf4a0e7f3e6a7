package office.resources.strings.wp;

/**
 * Names the text document gives its inserted objects (our wording; the original table is not in
 * this tree). Index 3 names an inserted table, 4 an inserted object.
 */
public final class DialogStrings {

    public static final String[] names = {"文本框", "图片", "艺术字", "表格", "对象"};

    /** Chapter number separators of captions (CaptionUtils keeps the characters in the same order). */
    public static final String[] separators = {"-\uff08\u8fde\u5b57\u7b26\uff09", ".\uff08\u53e5\u70b9\uff09",
        ":\uff08\u5192\u53f7\uff09", "\u2014\uff08\u957f\u5212\u7ebf\uff09", "\u2013\uff08\u77ed\u5212\u7ebf\uff09"};

    /** Where a caption goes: index 0 above the selected item, 1 below it. */
    public static final String[] positionNames = {"\u6240\u9009\u9879\u76ee\u4e0a\u65b9", "\u6240\u9009\u9879\u76ee\u4e0b\u65b9"};

    /** Kinds of items AutoCaptionDialog lists (matched against the item names to pick a default label). */
    public static final String[] labelNames = {"\u6587\u6863", "\u56fe\u7247", "\u56fe\u8868", "\u8868\u683c", "\u516c\u5f0f", "\u6587\u672c\u6846"};

    /** The built-in caption labels (they cannot be deleted): table, equation, object, figure, chart, text box. */
    public static final String[] builtinTags = {"\u8868", "\u516c\u5f0f", "\u5bf9\u8c61", "\u56fe", "\u56fe\u8868", "\u6587\u672c\u6846"};

    private DialogStrings() {
    }
}
