package app.system;

import javax.swing.JPanel;

/**
 * STAND-IN for the scrolling advert strip of the floating application switcher: the advert
 * services are not rebuilt, so it shows nothing.
 */
public class AdvertScrollPanel extends JPanel {
	private FloatingToolBar owner;
	private AdvertModel model;

	public AdvertScrollPanel(FloatingToolBar owner, AdvertModel model) {
		super(null);
		this.owner = owner;
		this.model = model;
		setOpaque(false);
	}

	public AdvertModel getModel() {
		return model;
	}

	/** Lets go of the owner and the model. */
	public void dispose() {
		removeAll();
		owner = null;
		model = null;
	}
}
