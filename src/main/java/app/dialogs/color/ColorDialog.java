package app.dialogs.color;

import java.awt.Color;
import java.awt.Component;

/**
 * The colour dialog the automation API's Dialogs shows: the program's colour chooser
 * (ui.colorchooser.ColorChooser) over the given owner window, giving the chosen colour (or null when cancelled).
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
		return ui.colorchooser.ColorChooser.choose(0, javax.swing.JOptionPane.getFrameForComponent(owner), title, initial);
	}

	public static Color showInDialog(Object context, Component owner, String title, Color initial) {
		return owner instanceof java.awt.Dialog ? ui.colorchooser.ColorChooser.showDialog(0, (java.awt.Dialog) owner, title, initial)
				: showInFrame(context, owner, title, initial);
	}
}
