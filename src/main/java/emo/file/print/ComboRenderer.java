package emo.file.print;

/** A running export (print to PDF) task, as its progress dialog stops it. */
public interface ComboRenderer {

	/** Asks the task to stop (true) after the page it is on. */
	void setStopped(boolean stopped);
}
