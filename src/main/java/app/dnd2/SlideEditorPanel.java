package app.dnd2;

import javax.swing.JPanel;

/**
 * The panel a slide is edited in (the view of a slide pane's mediator).
 */
public class SlideEditorPanel extends JPanel {
}
