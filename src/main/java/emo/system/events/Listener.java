package emo.system.events;

/**
 * Told of the events of an application (AppSystem.addListener/notifyListeners).
 */
public interface Listener {
	void onEvent(int id, Object source);
}
