package app.core.macro.editor;

/**
 * Partly a stand-in for what FrameDesktopPane, MainWindowListener and MacroEntry ask of a
 * MacroCodeFrame (getIndicator, getMacroEntry, getTextComponent and setPending); the original is
 * lost. getIndicator does its work; the other members keep the values set on them and give them
 * back, and their actions change nothing.
 */
public class MacroCodeFrame extends app.desktop.DocumentFrame {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public MacroCodeFrame(app.system.AppSystem a0) {
        super(a0, null, null, null, 0, 0);
        values.put("arg0", a0);
    }

    public app.core.macro.editor.Indicator getIndicator() {
        Object v = values.get("Indicator");
        if (!(v instanceof app.core.macro.editor.Indicator)) {
            v = new app.core.macro.editor.Indicator();
            values.put("Indicator", v);
        }
        return (app.core.macro.editor.Indicator) v;
    }

    public Object getMacroEntry() {
        return values.get("MacroEntry");
    }

    public javax.swing.text.JTextComponent getTextComponent() {
        Object v = values.get("TextComponent");
        return v instanceof javax.swing.text.JTextComponent ? (javax.swing.text.JTextComponent) v : null;
    }

    public void setPending(boolean a0) {
        values.put("Pending", a0);
    }

}
