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
}
