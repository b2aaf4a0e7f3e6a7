/*
 * Push button that only paints one line of text, vertically centred and shifted right by an
 * adjustable offset. Its size is fixed at construction, and it cannot take focus.
 */
package app.allocation;

import app.ui.PushButton;
import app.ui.ThemeManager;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * <p>Title: TextLabel</p>
 * <p>Description: 此按钮用来显示文本标签。</p>
 *
 */
public class TextLabel extends PushButton
{
	private FontMetrics metrics; //当前系统默认字体所对应的FontMetrics
	private int height; //该构件的高度（以像素为单位）
	private int width; //该构件的宽度（以像素为单位）
	private int offset; //当前字符串开始显示的X方向的偏移量（默认为0）
	private String text; //该按钮当前的文本字符串

	public TextLabel(int width, int height, String label)
	{
		this.width = width;
		this.height = height;
		this.text = label;
		offset = 0;

		metrics = this.getFontMetrics(ThemeManager.defaultFont);
		this.setPreferredSize(new Dimension(this.width, this.height));
		this.setFocusable(false);
		this.buttonStyle = 1024;
	}

	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);

		int x = 1;
		// Centres the text's ascent-minus-descent band in the height: with height 24, ascent 12
		// and descent 3, the baseline is at y=16.
		int y = (this.getHeight() + metrics.getAscent() - metrics.getDescent()) / 2;

		g.drawString(text, x + offset, y);
	}

	/**
	 * A positive offset moves the text right; the repaint shows the change at once.
	 */
	protected void setOffset(int offset)
	{
		this.offset = offset;
		this.repaint();
	}

	public void setText(String text)
	{
		this.text = text;
		this.repaint();
	}

}
