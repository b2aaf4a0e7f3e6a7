package app.system;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the advert strip model of the floating application switcher: the advert services
 * are not rebuilt, so nothing is loaded and the strip has no width (getBaseX 0). It keeps its
 * on/off state and its listeners.
 */
public class AdvertModel {
	private final FloatingToolBar owner;
	private boolean enabled;
	private final List<ActionListener> listeners = new ArrayList<ActionListener>();

	public AdvertModel(FloatingToolBar owner) {
		this.owner = owner;
	}

	public FloatingToolBar getOwner() {
		return owner;
	}

	/** Width of the advert strip: nothing is shown. */
	public int getBaseX() {
		return 0;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void addListener(ActionListener l) {
		if (l != null && !listeners.contains(l)) {
			listeners.add(l);
		}
	}

	/** Starts loading the adverts: there is no advert service, nothing to load. */
	public void startLoading() {
	}

	/** Follows the configuration again: there is no advert service, nothing to follow. */
	public void syncWithConfig() {
	}

	public void release() {
		listeners.clear();
		enabled = false;
	}
}
