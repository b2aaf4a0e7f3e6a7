/*
 * Wraps a ChartControl as a white Swing component that paints by delegating to the chart, resizing
 * the chart to its own bounds first; the chart can be swapped with setChart or disposed with
 * releaseChart.
 */
package emo.chart.dialog.wizard;

import emo.chart.control.ChartControl;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

public class ChartContainer extends JComponent
{
	private ChartControl chart;

	public ChartContainer(ChartControl chart)
	{
		setOpaque(true);
		setBorder(null);
		setBackground(Color.white);
		this.chart = chart;
		this.chart.setSize(354, 153);
		setBounds(1, 1, 354, 153);
	}

	public void paint(Graphics g)
	{
		// Resize only on mismatch, so a chart moved into a differently sized preview area lays out
		// for that area before it is drawn.
		if (chart.getWidth() != getWidth() ||
		    chart.getHeight() != getHeight())
			chart.setSize(getWidth(), getHeight());
		chart.paint(g);
	}

	public ChartControl getChart()
	{
		return chart;
	}

	public void setChart(ChartControl chart)
	{
		this.chart = chart;
	}

	public void releaseChart()
	{
		if (chart != null)
			chart.dispose();
		chart = null;
	}
}
