package app.dialog.print.model;

/** The mode of an index-type format item (app.print.setup.IndexOptions). */
public interface IndexOptionsView {
	int getMode();
	void setMode(int aMode);
}
