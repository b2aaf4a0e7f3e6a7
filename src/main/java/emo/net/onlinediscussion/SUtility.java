package emo.net.onlinediscussion;

/**
 * Static helpers of the online discussion.
 */
public final class SUtility {
	private SUtility() {
	}
}
