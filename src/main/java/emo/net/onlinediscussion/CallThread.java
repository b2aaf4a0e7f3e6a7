package emo.net.onlinediscussion;

import app.system.AppSystem;

/**
 * The call of IpInputDig: connects the application's user to the meeting of the host called
 * (as an accepted invitation does).
 */
class CallThread extends NoticeJoinMeeting.ActionThread {

	CallThread(AppSystem mainControl, String host) {
		super(mainControl, 1, host, null);
	}
}
