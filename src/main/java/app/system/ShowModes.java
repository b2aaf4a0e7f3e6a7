package app.system;

import java.util.BitSet;

/**
 * The views of a running slide show that are on in an application (ids of their commands:
 * 513..515), as the presentation commands ask them (AppSystem.modeState). exit turns them all off.
 */
public class ShowModes {

	private final BitSet on = new BitSet();

	public boolean isOn(int mode) {
		return mode >= 0 && on.get(mode);
	}

	public void setOn(int mode, boolean value) {
		if (mode >= 0) {
			on.set(mode, value);
		}
	}

	/** Leaves the show's views: every mode is off afterwards. */
	public void exit() {
		on.clear();
	}
}
