package app.resources.strings.style;

/**
 * The heading styles a chapter number can come from (PageNumberDialog), levels 1 to 9.
 */
public final class StyleNames {

    public static final String[] styleNames = {
        "\u6807\u9898 1", "\u6807\u9898 2", "\u6807\u9898 3", "\u6807\u9898 4", "\u6807\u9898 5",
        "\u6807\u9898 6", "\u6807\u9898 7", "\u6807\u9898 8", "\u6807\u9898 9",
    };

    private StyleNames() {
    }
}
