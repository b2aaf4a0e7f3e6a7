/*
 * List cell renderer that draws each entry from a "name;detail" string. Entries with a detail show
 * the name on the left and the detail in a column near the right; entries without one show an icon
 * followed by the name. getListCellRendererComponent only records state on this single shared
 * label, and paint draws from that state, so each cell must be prepared before it is painted.
 */
package emo.system.template;

import app.ui.Borders;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;
import app.system.IconLoader;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class FileCellRenderer extends MnemonicLabel implements ListCellRenderer {
	final TemplateCenterPanel panel;
	private int cellHeight;
	private int cellWidth;
	boolean selected; //是否选中
	private String name;
	private String detail;
	
	private ImageIcon icon;
	private javax.swing.border.Border defaultBorder;
	private FontMetrics fontMetrics;
	/**
	 * X position of the text: a fixed 43 pixels for entries without detail, leaving room for the
	 * icon, otherwise the distance of the detail column from the right edge.
	 */
	private int textOffset;
	private Color highlightColor;
	private Color textColor;

	FileCellRenderer(TemplateCenterPanel panel) {
		selected = false;
		highlightColor = new Color(240, 222, 122);
		fontMetrics = getFontMetrics(ThemeManager.defaultFont);
		this.panel = panel;
	}

	public Component getListCellRendererComponent(JList jlist, Object obj, int i, boolean isSelected, boolean cellHasFocus) {
		cellHeight = jlist.getFixedCellHeight();
		// The cell width is taken from the whole list, so the highlight and the detail column span
		// the list's full width.
		cellWidth = jlist.getWidth();
		selected = isSelected;
		name = "";
		detail = "";
		textColor = ResourceCard.textColor;
		if(obj != null) {
			// 文本格式为 “名称;详情”
			String s1 = obj.toString();
			// Only the first semicolon splits the text: "a;b;c" gives name "a" and detail "b;c". A
			// null value leaves both empty and is drawn as an icon entry.
			int sep = s1.indexOf(";");
			if(sep >= 0) {
				name = s1.substring(0, sep);
				detail = s1.substring(sep + 1, s1.length());
			} else {
				name = s1;
			}
		}
		if(detail.equals("")) {
			icon = IconLoader.getIcon(6009);
			setIcon(icon);
			textOffset = 43;
		} else {
			// Example: in a 300-pixel list the detail starts at 300 - 100 = 200.
			textOffset = cellWidth / 3;
		}
		if(cellHasFocus) {
			setBorder(Borders.focusBorder);
		} else {
			// The light line border is created once and reused for every unfocused cell.
			if(defaultBorder == null) {
				defaultBorder = new javax.swing.border.LineBorder(new Color(252, 252, 252));
			}
			setBorder(defaultBorder);
		}
		return this;
	}

	public void paint(Graphics g) {
		// Only the border is painted by the label; highlight, icon and text are drawn by hand
		// below, bypassing the label's own text and icon painting.
		super.paintBorder(g);
		if(selected && highlightColor != null) {
			g.setColor(highlightColor);
			g.fillRect(0, 0, cellWidth, cellHeight);
		}
		g.setFont(ThemeManager.defaultFont);
		g.setColor(textColor);
		// Both texts use half the font height as their y argument, independent of cellHeight.
		int i = getFontMetrics(ThemeManager.defaultFont).getHeight();
		if(detail.length() > 0) {
			ComponentUtil2.drawText(g, name, 10, i/2, ThemeManager.defaultFont, 2);
			ComponentUtil2.drawText(g, detail, cellWidth-textOffset, i/2, ThemeManager.defaultFont, 2);
		} else if(getIcon() != null) {
			getIcon().paintIcon(this, g, 10, (cellHeight-getIcon().getIconHeight())/2);
			ComponentUtil2.drawText(g, name, textOffset, i/2, ThemeManager.defaultFont, 2);
		}
	}
}
