package app.attr.style;

/**
 * Stand-in for the ParagraphFormatSettings that ShapeActions and SettingsUtil name; it has no members of its own
 * and the original is lost.
 */
public class ParagraphFormatSettings {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

}
