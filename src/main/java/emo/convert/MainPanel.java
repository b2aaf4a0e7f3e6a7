package emo.convert;

/** The content panel of the file converter window (its controls are laid out by position). */
class MainPanel extends app.ui.BasePanel {

	private static final long serialVersionUID = 1L;

	MainPanel() {
		super();
		setLayout(null);
	}
}
