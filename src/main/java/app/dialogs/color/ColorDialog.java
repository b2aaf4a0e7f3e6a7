package app.dialogs.color;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JColorChooser;

/**
 * The colour dialog the automation API's Dialogs shows: a javax.swing.JColorChooser over the
 * given owner window, giving the chosen colour (or null when cancelled).
 */
public class ColorDialog {

	/** The application context the dialog belongs to (the window's AppSystem). */
	private final Object context;

	public ColorDialog(Object context) {
		this.context = context;
	}

	public Object getContext() {
		return context;
	}

	public static Color showInFrame(Object context, Component owner, String title, Color initial) {
		return JColorChooser.showDialog(owner, title, initial);
	}

	public static Color showInDialog(Object context, Component owner, String title, Color initial) {
		return JColorChooser.showDialog(owner, title, initial);
	}
}
