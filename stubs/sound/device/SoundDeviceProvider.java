/*
 * Offers the stand-in sound device (SoundDevice) to Java Sound, registered as its mixer provider in
 * META-INF/services/javax.sound.sampled.spi.MixerProvider. The device is offered only where no
 * mixer of the machine's own providers has a line to play or record on.
 */
package sound.device;

import java.util.ServiceLoader;

import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;
import javax.sound.sampled.spi.MixerProvider;

public class SoundDeviceProvider extends MixerProvider {

	/** Whether the machine has a sound device of its own; found on first use. */
	private static Boolean ownDevice;

	private static SoundDevice device;

	public Mixer.Info[] getMixerInfo() {
		return hasOwnDevice() ? new Mixer.Info[0] : new Mixer.Info[] { SoundDevice.INFO };
	}

	public Mixer getMixer(Mixer.Info info) {
		if (hasOwnDevice() || (info != null && !SoundDevice.INFO.equals(info))) {
			throw new IllegalArgumentException("Mixer not supported: " + info);
		}
		synchronized (SoundDeviceProvider.class) {
			if (device == null) {
				device = new SoundDevice();
			}
			return device;
		}
	}

	private static synchronized boolean hasOwnDevice() {
		if (ownDevice == null) {
			ownDevice = Boolean.FALSE;
			for (MixerProvider provider : ServiceLoader.load(MixerProvider.class)) {
				if (!(provider instanceof SoundDeviceProvider) && plays(provider)) {
					ownDevice = Boolean.TRUE;
				}
			}
		}
		return ownDevice.booleanValue();
	}

	private static boolean plays(MixerProvider provider) {
		try {
			for (Mixer.Info info : provider.getMixerInfo()) {
				Mixer mixer = provider.getMixer(info);
				if (mixer.isLineSupported(new Line.Info(SourceDataLine.class))
						|| mixer.isLineSupported(new Line.Info(TargetDataLine.class))) {
					return true;
				}
			}
		} catch (RuntimeException e) {
			// a provider that fails gives no device
		}
		return false;
	}
}
