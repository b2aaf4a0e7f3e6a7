/*
 * Part of the stand-in sound device (see SoundDevice): the device and its lines have no controls
 * (volume, balance ...).
 */
package sound.device;

import javax.sound.sampled.Control;
import javax.sound.sampled.Line;

interface NoControls extends Line {

	default Control[] getControls() {
		return new Control[0];
	}

	default boolean isControlSupported(Control.Type control) {
		return false;
	}

	default Control getControl(Control.Type control) {
		throw new IllegalArgumentException("Unsupported control type: " + control);
	}
}
