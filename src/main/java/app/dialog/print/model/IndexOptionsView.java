package app.dialog.print.model;

/** The mode of an index-type format item (app.print.setup.IndexOptions). */
public interface IndexOptionsView extends app.view.draw.items.ObjectView {
	int getMode();
	void setMode(int aMode);
}
