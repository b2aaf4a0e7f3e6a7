package app.dialog.print.model;

/** Scale value and mode of a number-type format item (app.print.setup.NumberOptions). */
public interface NumberOptionsView extends app.view.draw.items.ObjectView {
	int getScale();
	int getMode();
	boolean isModeActive();
	void setModeActive(boolean aState);
	void setValue(int aValue);
	void setMode(int aMode);
}
