/*
 * Shows a palette's colours as a grid of swatch buttons in a popup and passes the chosen colour to
 * the attached PenColorField. Each swatch carries its index as its action command, and
 * actionPerformed reads that index back. It records the index and calls the field's colorChosen,
 * which notifies the field's listener.
 */
package app.ui.pen;

import app.solid.image.Palette;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * The colour palette a colour field (PenColorField) drops down: one swatch per colour of the
 * palette; the colour chosen (its index, -1 for one not of the palette) is kept.
 */
public class PenColorPopup extends JPopupMenu implements ActionListener {

	private static final long serialVersionUID = 1L;

	private final Color[] colors;
	private int selectedIndex = -1;
	private PenColorField field;

	public PenColorPopup(Palette palette) {
		Color[] c = palette == null ? null : palette.getColors();
		// A null palette, or one returning no colour array, falls back to these six colours.
		this.colors = c != null ? c : new Color[] { Color.black, Color.red, Color.green, Color.blue, Color.yellow,
				Color.white };
		// Eight columns, with as many rows as the colours need.
		JPanel grid = new JPanel(new GridLayout(0, 8, 2, 2));
		for (int i = 0; i < colors.length; i++) {
			JButton b = new JButton();
			b.setBackground(colors[i]);
			b.setPreferredSize(new java.awt.Dimension(16, 16));
			b.setActionCommand(Integer.toString(i));
			b.addActionListener(this);
			grid.add(b);
		}
		add(grid);
	}

	void setField(PenColorField field) {
		this.field = field;
	}

	public int getSelectedColorIndex() {
		return selectedIndex;
	}

	public void setSelectedColorIndex(int index) {
		// An index outside the colours becomes -1, and the field is then left unchanged. A valid
		// index only sets the field's colour, so the field's listener is not notified.
		selectedIndex = index >= 0 && index < colors.length ? index : -1;
		if (selectedIndex >= 0 && field != null) {
			field.setColor(colors[selectedIndex]);
		}
	}

	public Color getColor(int index) {
		return index >= 0 && index < colors.length ? colors[index] : null;
	}

	public void actionPerformed(ActionEvent e) {
		selectedIndex = Integer.parseInt(e.getActionCommand());
		if (field != null) {
			field.colorChosen(colors[selectedIndex]);
		}
		// Closes the popup after each pick.
		setVisible(false);
	}

	public void dispose() {
		// Drops the swatches and the field link, so later calls no longer reach a field.
		removeAll();
		field = null;
	}
}
