package app.editor.view.panel;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * A panel of the macro editor shown in a window of its own (PanelWindow): it holds one of the
 * editor's panels.
 */
public class MacroPanelHolder extends JPanel {

    public MacroPanelHolder() {
        super(new BorderLayout());
    }
    // R4J-BEGIN: members callers use that the class lacked (stand-ins: keep what is set)
    private final java.util.HashMap<Object, Object> r4jValues = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> R4J_STATIC_VALUES = new java.util.HashMap<>();
    public void addChild() {
        r4jValues.put("addChild", Boolean.TRUE);
    }
    public void removeChild() {
        r4jValues.put("removeChild", Boolean.TRUE);
    }
    // R4J-END
}
