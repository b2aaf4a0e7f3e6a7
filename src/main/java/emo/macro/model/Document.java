package emo.macro.model;

/**
 * Stand-in for the Document that MacroEditorContext, EditCommands, CommandDispatcher, PanelWindow and
 * others name; it has no members of its own and the original is lost.
 */
public class Document {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

}
