package app.print.setup;

import java.awt.Color;

/**
 * The colour settings ColorOptions passes through: a primary and a secondary colour, each with
 * its enabled state (the dialog page that showed them is lost; this keeps and gives back what is
 * set).
 */
public class PrintColorSettings {

	private Color primaryColor;
	private boolean primaryEnabled;
	private Color secondaryColor;
	private boolean secondaryEnabled;

	public Color getPrimaryColor() {
		return primaryColor;
	}

	public boolean isPrimaryEnabled() {
		return primaryEnabled;
	}

	public Color getSecondaryColor() {
		return secondaryColor;
	}

	public boolean isSecondaryEnabled() {
		return secondaryEnabled;
	}

	public void setPrimaryColor(Color aColor) {
		primaryColor = aColor;
	}

	public void setPrimaryEnabled(boolean aState) {
		primaryEnabled = aState;
	}

	public void setSecondaryColor(Color aColor) {
		secondaryColor = aColor;
	}

	public void setSecondaryEnabled(boolean aState) {
		secondaryEnabled = aState;
	}
}
