package app.text.fonts;

/**
 * Names of the scheme colours the colour choosers show beside the palette's colours (in
 * palette index order). The program's own name table is lost; these are plain labels chosen
 * for this project.
 */
public final class SchemeColorNames {

    public static final String[] defaultNames = {
        "\u9ed1\u8272", "\u767d\u8272", "\u7ea2\u8272", "\u7eff\u8272", "\u84dd\u8272", "\u9ec4\u8272",
        "\u7c89\u7ea2", "\u9752\u8272", "\u6df1\u7ea2", "\u6df1\u7eff", "\u6df1\u84dd", "\u6df1\u9ec4",
        "\u7d2b\u8272", "\u84dd\u7eff", "\u7070\u8272 25%", "\u7070\u8272 50%"
    };

    private SchemeColorNames() {
    }
}
