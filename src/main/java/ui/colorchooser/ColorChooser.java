package ui.colorchooser;

import java.awt.Color;
import java.awt.Frame;

import javax.swing.JColorChooser;
import javax.swing.JPanel;

/**
 * The colour chooser of the program. choose shows it as a modal dialog over the frame and gives
 * the colour picked, or null when the dialog was cancelled.
 * Stand-in for the program's own chooser panel: the dialog is Swing's JColorChooser.
 */
public class ColorChooser extends JPanel {

	private static final long serialVersionUID = 1L;

	/** Shows the chooser (kind: the application asking) starting at the colour; null when cancelled. */
	public static Color choose(int kind, Frame owner, String title, Color initial) {
		return JColorChooser.showDialog(owner, title, initial != null ? initial : Color.black);
	}
}
