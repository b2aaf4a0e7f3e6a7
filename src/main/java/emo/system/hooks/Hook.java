package emo.system.hooks;

/**
 * A hook told of the document events of applications (AppSystem.registerBinding); returning false
 * stops the event (the action is vetoed).
 */
public interface Hook {
	boolean handleEvent(Event event);
}
