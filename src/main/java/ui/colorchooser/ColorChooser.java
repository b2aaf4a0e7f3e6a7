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

	private ColorSelectionModel selectionModel = new DefaultColorSelectionModel();
	private ChooserPanel[] chooserPanels = new ChooserPanel[0];

	public ColorChooser() {
		super();
	}

	/** Installs the chooser's look, which places the given panel set. */
	public ColorChooser(int whichPanels) {
		this();
		setUI(new ColorChooserUI(whichPanels));
	}

	public ColorSelectionModel getSelectionModel() {
		return selectionModel;
	}

	public Color getColor() {
		return selectionModel.getColor();
	}

	public void setColor(Color color) {
		selectionModel.setColor(color);
	}

	public ChooserPanel[] getChooserPanels() {
		return chooserPanels;
	}

	/** Replaces the panels; the UI's "chooserPanels" listener places and installs them. */
	public void setChooserPanels(ChooserPanel[] panels) {
		ChooserPanel[] old = chooserPanels;
		chooserPanels = panels;
		firePropertyChange("chooserPanels", old, panels);
	}

	public ChooserPanel removeChooserPanel(ChooserPanel panel) {
		int at = -1;
		for (int i = 0; i < chooserPanels.length; i++) {
			if (chooserPanels[i] == panel) {
				at = i;
				break;
			}
		}
		if (at == -1) {
			return null;
		}
		ChooserPanel[] rest = new ChooserPanel[chooserPanels.length - 1];
		System.arraycopy(chooserPanels, 0, rest, 0, at);
		System.arraycopy(chooserPanels, at + 1, rest, at, rest.length - at);
		setChooserPanels(rest);
		return panel;
	}

	// The text table's fill colour command passes the last colour as an Object (CharFormat.colorState)
	public static Color chooseColor(int kind, Frame owner, String title, Object initial) {
		return choose(kind, owner, title, initial instanceof Color ? (Color) initial : null);
	}
	/** Shows the chooser over a dialog, starting at the colour; null when cancelled. */
	public static java.awt.Color showDialog(int kind, java.awt.Dialog owner, String title, java.awt.Color initial) {
		return JColorChooser.showDialog(owner, title, initial != null ? initial : Color.black);
	}
	/** Shows the chooser starting at the colour (see choose); null when cancelled. */
	public static java.awt.Color showDialog(int kind, java.awt.Frame owner, String title, java.awt.Color initial) {
		return choose(kind, owner, title, initial);
	}
}
