package emo.system.event;

import emo.system.events.Listener;

/**
 * An application listener (AppSystem.addListener) that takes the events as change notices:
 * onNotify(code, data) is called with the event id and its source.
 */
public interface ChangeListener extends Listener {

	void onNotify(int code, Object data);

	@Override
	default void onEvent(int id, Object source) {
		onNotify(id, source);
	}
}
