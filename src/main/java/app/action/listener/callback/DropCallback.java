package app.action.listener.callback;

/**
 * Marker of the tool-state controllers of a view (app.editor.toolstate.ToolStateController). No
 * caller in the program calls a member through this type, so it declares none.
 */
public interface DropCallback {
}
