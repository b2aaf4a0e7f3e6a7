package ui.colorchooser;

import java.awt.Color;
import java.awt.Frame;

import javax.swing.JPanel;

/**
 * The colour chooser of the program. choose shows it in its modal dialog (ColorChooserDialog: the
 * swatches, the 16 custom colours kept by the program, 添加 and 重新设置) over the window and gives
 * the colour picked when OK closes it, or null when the dialog was cancelled.
 */
public class ColorChooser extends JPanel {

	private static final long serialVersionUID = 1L;

	/** Shows the chooser (kind: the application asking) starting at the colour; null when cancelled. */
	public static Color choose(int kind, Frame owner, String title, Color initial) {
		return showDialog(kind, (java.awt.Window) owner, title, initial);
	}

	/** Shows the chooser in its dialog over the window (over a program dialog: a dialog of that dialog). */
	private static Color showDialog(int kind, java.awt.Window owner, String title, Color initial) {
		ColorChooser chooser = new ColorChooser(kind);
		chooser.setColor(initial != null ? initial : Color.black);
		// the custom colours kept by the dialog's OK (ColorChooserDialog.applyColors), empty ones left grey
		CustomSwatchPanel custom = ((SwatchChooserPanel) chooser.getChooserPanels()[0]).customPanel;
		for (int i = 0; i < 16; i++) {
			Object rgb = app.system.AppSystem.getInstance(owner).getDoorManager().getValue(0, 16, i + 1);
			if (rgb instanceof Integer) {
				custom.getSwatch(i).setPaint(new Color(((Integer) rgb).intValue()));
			}
		}
		ColorChooserDialog dialog = owner instanceof app.ui.KeyNavDialog
				? new ColorChooserDialog((app.ui.KeyNavDialog) owner, title, true, chooser)
				: new ColorChooserDialog(owner, title, true, chooser);
		// the colour of the chooser when OK is pressed (its listener runs before the dialog's own, which closes it)
		ColorCaptureListener ok = new ColorCaptureListener(chooser);
		dialog.defaultButton.addActionListener(ok);
		dialog.show();
		return ok.getColor();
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
		return showDialog(kind, (java.awt.Window) owner, title, initial);
	}
	/** Shows the chooser starting at the colour (see choose); null when cancelled. */
	public static java.awt.Color showDialog(int kind, java.awt.Frame owner, String title, java.awt.Color initial) {
		return choose(kind, owner, title, initial);
	}
}
