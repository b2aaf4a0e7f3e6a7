/*
 * Renders a list row either as centered text, when the value is a String, or as a paint swatch
 * taken by row index from the owner's solidPaints or gradientPaints, chosen by the kind given at
 * construction. getListCellRendererComponent only records the paint, background and border; paint
 * then draws the swatch or the text itself.
 */
package app.filter;

import app.ui.MnemonicLabel;
import app.ui.ThemeManager;
import app.ui.Borders;

import emo.dialog.texture.ColorGradientPaint;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * 颜色单元格渲染器。
 */
class PaintCellRenderer extends MnemonicLabel implements ListCellRenderer {

	/**
	 * Light line border for cells that are not both selected and focused, created on first use and
	 * then reused.
	 */
	private javax.swing.border.Border border;

	/** 标签文字的绘制位置 */
	private float textX = -1, textY = -1;

	// 0纯色，1渐变色
	private int sourceKind;

	private Paint paint;

	private Color background;

	/**
	 * Its paint lists are read by list row index, so they must line up with the list's entries.
	 */
	final PaintSelector owner;

	public PaintCellRenderer(PaintSelector owner, int kind) {
		this.owner = owner;
		this.sourceKind = kind;
		// Not opaque, so the label does not fill its own background; paint fills it inside the
		// border instead.
		super.setOpaque(false);
	}

	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		super.setEnabled(list.isEnabled());
		if (value instanceof String) {
			this.paint = null;
			super.setText((String) value);
		} else {
			super.setText("");
			if (sourceKind == 0) {
				this.paint = (Paint) owner.solidPaints.get(index);
			} else {
				this.paint = (Paint) owner.gradientPaints.get(index);
			}
		}

		if (isSelected) {
			this.background = list.getSelectionBackground();
		} else {
			this.background = list.getBackground();
		}
		super.setBackground(this.background);

		if (cellHasFocus && isSelected) {
			super.setBorder(Borders.selectedBorder);
		} else {
			if (this.border == null) {
				this.border = new javax.swing.border.LineBorder(new Color(252, 252, 252));
			}
			super.setBorder(this.border);
		}

		return this;
	}

	public void paint(Graphics g) {
		super.paint(g);
		Graphics2D g2d = (Graphics2D) g;
		Color c = g2d.getColor();
		g2d.setColor(this.getBackground());
		// Fills inside a 1 px edge so the border drawn by super.paint stays visible.
		g2d.fillRect(1, 1, this.getWidth() - 2, this.getHeight() - 2);
		if (this.paint != null) {
			Paint p = g2d.getPaint();
			if (this.paint instanceof ColorGradientPaint) {// 渐变色，设置坐标
				((ColorGradientPaint) this.paint).setBounds(new Rectangle(10,
						2, this.getWidth() - 20, this.getHeight() - 4));
			}
			g2d.setPaint(this.paint);
			g2d.fillRect(10, 2, this.getWidth() - 20, this.getHeight() - 4);
			g2d.setColor(this.getForeground());
			g2d.drawRect(10, 2, this.getWidth() - 20, this.getHeight() - 4);
			g2d.setPaint(p);
			if (!isEnabled()) {
				Color ca = ThemeManager.thumbDarkColor;
				// Alpha 150 of 255 greys the swatch out while the list is disabled.
				g2d.setColor(new Color(ca.getRed(), ca.getGreen(), ca.getBlue(), 150));
				g2d.fillRect(10, 2, this.getWidth() - 20, this.getHeight() - 4);
			}
		} else {
			// Computed on every paint from the current text and size. For a cell 100 wide and text
			// 40 wide, textX = 30, with the baseline 2 px above the bottom.
			if (this.getText() != null) { // 标签需要居中显示
				FontMetrics fm = this.getFontMetrics(this.getFont());
				this.textX = (this.getWidth() - fm.stringWidth(this.getText())) / 2;
				this.textY = this.getHeight() - 2;
			}
			g2d.setFont(this.getFont());
			if (this.isEnabled()) {
				g2d.setColor(this.getForeground());
			} else {
				g2d.setColor(ThemeManager.thumbDarkColor);
			}
			g2d.drawString(this.getText(), textX, textY);
		}
		// Only the colour is restored here; the previous paint was restored after the swatch was
		// drawn.
		g2d.setColor(c);
	}

}
