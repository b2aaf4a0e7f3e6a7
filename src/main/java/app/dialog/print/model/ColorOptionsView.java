package app.dialog.print.model;

import java.awt.Color;

/** Primary and secondary colour with their enabled states (app.print.setup.ColorOptions). */
public interface ColorOptionsView {
	Color getPrimaryColor();
	boolean isPrimaryEnabled();
	Color getSecondaryColor();
	boolean isSecondaryEnabled();
	void setPrimaryColor(Color aColor);
	void setPrimaryEnabled(boolean aState);
	void setSecondaryColor(Color aColor);
	void setSecondaryEnabled(boolean aState);
}
