package emo.net.share;

/**
 * Sends a command of a shared document to the other members of an online meeting.
 * STAND-IN: the meeting's network channel is not in this tree; a command sent is kept as the
 * last one sent on the channel (nothing goes over a network).
 */
public final class NetCommandSender {

	private NetCommandSender() {
	}

	private static final java.util.Map<Object, java.util.List> LAST = new java.util.WeakHashMap<Object, java.util.List>();

	public static synchronized void send(Object channel, int target, java.util.List command, int flags) {
		if (channel != null) {
			LAST.put(channel, command);
		}
	}

	public static synchronized java.util.List getLastSent(Object channel) {
		return LAST.get(channel);
	}
}
