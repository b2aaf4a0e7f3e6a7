/*
 * Draws a red ruler 30 pixels high, with a separator at its bottom edge. It places a short tick
 * every tickStep+1 pixels, plus a tall, doubled tick and a number at every labelInterval-th tick.
 */
package app.allocation;

import app.ui.BasePanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JSeparator;

/**
 * <p>Title: TickRulerPanel</p>
 * <p>Description: 显示在面板上方的刻度标尺。</p>
 *
 */
public class TickRulerPanel extends BasePanel
{
	private int totalWidth; //标尺面板的总宽度
	private int tickStep; //在刻度尺上每间隔的像素个数
	private int labelInterval; //在刻度尺上显示竖线下标签所间隔的竖线个数

	public TickRulerPanel(int totalWidth, int labelInterval, int tickStep)
	{
		super(null);

		this.tickStep = tickStep;
		this.labelInterval = labelInterval;
		this.totalWidth = totalWidth + 40;
		// A width below 614 after adding 40 becomes 616.
		if (this.totalWidth < 614)
			this.totalWidth = 616;

		JSeparator javax_separator = new JSeparator();
		javax_separator.setBounds(0, 29, this.totalWidth, 2);
		this.add(javax_separator);
		this.setPreferredSize(new Dimension(this.totalWidth, 30));
	}

	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);

		int bottom = 28; //刻度尺竖线的最低端
		int top = bottom - 2; //刻度尺竖线的最高端
		int step = 0;
		int index = 0;
		// When labelInterval is even, a tall tick also marks each half interval. With
		// labelInterval 10, ticks 5, 15 and so on are tall, and ticks 0, 10 and 20 carry the
		// labels 0, 10 and 20.
		int actLabel = labelInterval % 2;
		int labelWidth = labelInterval / 2;

		g.setColor(Color.red);

		// The loop adds tickStep and then 1, so with tickStep 5 the ticks fall at x 0, 6 and 12.
		for (int i = 0; i < this.totalWidth; i += this.tickStep, i++) //每次前进tickStep + 1个像素画一条刻度线
		{
			g.drawLine(i, top, i, bottom);
			// The && short-circuits, so labelInterval 1 never divides by its zero half-interval.
			if ((actLabel == 0) && (step % labelWidth == 0)) //call this when labelInterval is even，只有偶数个间隔才会执行到
			{
				g.drawLine(i, top - 3, i, bottom);
			}

			if (step % labelInterval == 0)
			{
				g.drawLine(i, top - 3, i, bottom);
				g.drawLine(i + 1, top - 3, i + 1, bottom);

				// Each label is the tick count at that point, drawn 5 pixels left of its tick; the
				// first label sits at x=0 so it is not cut off at the left edge.
				if (index != 0) //如果不是第一个标签
					g.drawString(Integer.toString(index * labelInterval), i - 5, top - 5);
				else
					g.drawString(Integer.toString(0), 0, top - 5);
				index++;
			}

			step++;
		}
	}

}
