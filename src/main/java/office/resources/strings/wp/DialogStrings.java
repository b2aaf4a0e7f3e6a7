package office.resources.strings.wp;

/**
 * Names the text document gives its inserted objects (our wording; the original table is not in
 * this tree). Index 4 names an inserted object.
 */
public final class DialogStrings {

    public static final String[] names = {"文本框", "图片", "艺术字", "图表", "对象"};

    private DialogStrings() {
    }
}
