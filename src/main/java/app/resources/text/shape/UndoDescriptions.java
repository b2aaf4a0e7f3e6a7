package app.resources.text.shape;

/**
 * Stand-in (the original is lost): the undo names of the line property commands (the product's own names are lost; ours);
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class UndoDescriptions {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static final String[] descriptions = {"更改线条", "更改线条", "更改线条", "旋转线条", "旋转线条", "设置线条格式", "设置线条格式", "设置线条格式", "设置线条格式", "设置线条格式", "设置线条格式"};

}
