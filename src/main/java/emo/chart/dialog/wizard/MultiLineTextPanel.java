/*
 * Bevelled panel that draws a set of text lines wrapped to its width, but only while it has no
 * child components; once a chart preview is added as a child, the text is not drawn. setLines
 * stores the array without copying and repaints, and releaseLines clears it.
 */
package emo.chart.dialog.wizard;

import app.ui.BaseButton;
import app.ui.BasePanel;
import app.ui.PopupMode;
import emo.commonkit.font.FontDescriptor;
import emo.commonkit.font.FontGraphics;
import emo.commonkit.font.FontUtil;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.BorderFactory;

public class MultiLineTextPanel extends BasePanel
{
	private String[] lines;
	private FontDescriptor textFont;

	public MultiLineTextPanel()
	{
		super();
		textFont = FontUtil.toDescriptor(PopupMode.defaultFont);
		setLayout(null);
		setOpaque(true);
		setFont(PopupMode.defaultFont);
		setForeground(PopupMode.windowTextColor);
		setBackground(PopupMode.frameBackgroundColor);
		setBorder(BorderFactory.createBevelBorder(1));
	}

	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		// Text starts at x 8, baseline 40, with 20 pixels per line, and wraps 16 pixels narrower
		// than the panel, for example at 340 for a 356-wide panel.
		int x = 8;
		int y = 40;
		// Text is drawn only when the panel has no children.
		if (getComponentCount() == 0)
			{
				String[] tarr = WizardTextHelper.wrapLines(lines, textFont, getWidth() - 16);
			int j = tarr.length;
			if (0 != 0)
				{
					int y1 = 10;
				FontGraphics fg1 = FontGraphics.wrap((Graphics2D)g);
				FontDescriptor fontInfo1 = FontUtil.toDescriptor(PopupMode.defaultFont);
				for (int i = 0; i < j; i++)
					{
						fg1.setFont(fontInfo1); fg1.drawChars(tarr[i].toCharArray(), 0, tarr[i].length(), x + getWidth() - 16 - fontInfo1.stringWidth(tarr[i]), y1);
						y1+=20;
					}
				}
			else for (int i = 0; i < j; i++)
				{
					g.drawString(tarr[i], x, y);
					y+=20;
				}
			}
		else
			{
				for (int i = 0; i < 5; i++)
					{
				g.drawString("", x, y);
				y += 20;
					}
			}
	}

	protected void setLines(String[] lines)
	{
		this.lines = lines;
		repaint();
	}

	/**
	 * The array is emptied in place, so the caller's array passed to setLines loses its entries
	 * too.
	 */
	public void releaseLines()
	{
		if (lines != null)
			{
				for (int i = 0, len = lines.length; i < len; i++)
					if (lines[i] != null)
						lines[i] = null;
			}
		textFont = null;
	}
}
