package emo.pg.taskpane;

import app.ui.fill.ColorPreview;
import app.dialog4.PreviewHost;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * 颜色列表器
 * 
 */
public final class ColorCellRenderer extends ColorPreview implements ListCellRenderer {

	private Color color;

	public ColorCellRenderer(PreviewHost screen) {
		super(screen);
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		// One instance serves every row. value and index are ignored, so the colour comes only
		// from setColor.
		return this;
	}

	@Override
	public void paintComponent(Graphics g) {
		// Nothing at all is painted while no colour is set.
		if (color == null)
			return;

		super.paintComponent(g);
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public Color getColor() {
		return color;
	}

	/** The colour used when the automatic colour is chosen (the effect's colour as it was). */
	private Color defaultColor;

	public Color getSelectedColor() {
		return getColor();
	}

	public void setSelectedColor(Color color) {
		setColor(color);
	}

	public Color getDefaultColor() {
		return defaultColor;
	}

	public void setDefaultColor(Color color) {
		defaultColor = color;
	}

	/** Selects the item: a colour is shown, anything else (null) clears the colour. */
	public void setSelectedItem(Object item) {
		setColor(item instanceof Color ? (Color) item : null);
	}
}
