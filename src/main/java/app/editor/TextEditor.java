package app.editor;

/**
 * The application's text editor panel (AppSystem.textEditor), shown beside the documents while
 * one is set: its text and title are cleared when the last window closes (FrameDesktopManager).
 */
public interface TextEditor {

	void setText(String text);

	void setTitle(String title);
}
