package vba.word.event;

import application.event.ApplicationEvent;

/**
 * Listener of the word-processor macro object model (vba.word.Application.addApplicationListener):
 * told when a document window is activated or deactivated, before a document is saved, printed or
 * closed (setting the event's cancel flag stops it) and after a document is opened.
 */
public interface ApplicationListener {

	void windowActivate(ApplicationEvent event);

	void windowDeactivate(ApplicationEvent event);

	void documentBeforeSave(ApplicationEvent event);

	void documentBeforePrint(ApplicationEvent event);

	void documentBeforeClose(ApplicationEvent event);

	void documentOpen(ApplicationEvent event);
}
