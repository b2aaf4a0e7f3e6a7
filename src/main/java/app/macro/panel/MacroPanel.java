package app.macro.panel;

import javax.swing.JPanel;

/** The add-in list panel of the macro editor (the add-in dialog refreshes it). */
public class MacroPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/** Shows the add-ins anew. */
	public void refresh() {
		revalidate();
		repaint();
	}
}
