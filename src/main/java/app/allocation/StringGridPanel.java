/*
 * Draws the model's cells in columns, with a vertical line at each column boundary, and handles no
 * mouse input. Painting stays off until updateLayout clears the ready flag and resizes the panel
 * from the model. Cells and column ends are read from the model again at each paint.
 */
package app.allocation;

import app.ui.BasePanel;
import app.ui.ThemeManager;

import java.awt.Dimension;
import java.awt.Graphics;

/**
 * <p>Title: StringGridPanel</p>
 * <p>Description: 该面板对数据进行显示，用来显示数据。</p>
 *
 */
public class StringGridPanel extends BasePanel
{
	private static final long serialVersionUID = 1L;
	private DataModel model; //内涵模型
	private String[][] cells; //该面板所需要用来显示的内容
	private int[] columnEnds; //各列右边界的横坐标
	private boolean ready = true; //为true时不绘制内容，直到调用updateLayout()
	private int width; //该内容面板的当前显示内容总宽度
	private int height; //该内容面板的当前显示内容总高度

	public StringGridPanel(DataModel model)
	{
		super(null);

		this.model = model;

		this.setFont(ThemeManager.defaultFont);
		this.setBackground(ThemeManager.frameBackgroundColor);
		this.setForeground(ThemeManager.windowTextColor);

		// Content width plus 40 and 2 pixels, raised to at least 614; the height adds 2 pixels.
		width = this.model.getContentWidth() + 40 + 2;
		height = this.model.getContentHeight() + 2;

		if (width < 614)
			width = 614;

		this.setPreferredSize(new Dimension(width, height));
		this.setOpaque(false);
	}

	public void paintComponent(Graphics g)
	{
		if (ready) //如果处于准备状态，则停止画图
			return;

		super.paintComponent(g);

		int xpos = 0;
		final int heightValue = 24;
		int ypos = (heightValue - this.getFontMetrics(ThemeManager.defaultFont).getHeight()) / 2
				+ this.getFontMetrics(ThemeManager.defaultFont).getAscent(); //当前字符串的Y坐标显示位置，其中包括字符的基线

		cells = model.getCells();
		// The row count comes from the cells array and the column count from each row's own
		// length, so rows of different lengths draw without overrunning.
		int maxRows = cells.length;
		ypos += heightValue * model.getRowOffset();
		columnEnds = model.getColumnEnds();

		for (int i = 0; i < maxRows; i++) //一排一排的画
		{
			xpos = 0;
			for (int j = 0; j < cells[i].length; j++)
			{
				if (cells[i][j] != null)
				{
					if (j != 0)
						xpos = columnEnds[j - 1] + 2;
					// Tabs and newlines become spaces only in the drawn text; the model's cells
					// are unchanged.
					g.drawString(cells[i][j].replace('\t', ' ').replace('\n', ' '), xpos, ypos);
				}
			}
			ypos += heightValue;
		}

		int to = columnEnds.length;
		// Draws a line at each column end except the last, so four ends give three lines.
		for (int i = 1; i < to; i++)
		{
			g.drawLine(columnEnds[i - 1], 0, columnEnds[i - 1], height);
		}
	}

	protected void updateLayout() //结束准备状态，并按模型重新计算面板尺寸
	{
		ready = false;

		width = model.getContentWidth() + 40 + 2;
		height = model.getContentHeight() + 2;

		if (width < 614)
			width = 614;

		setPreferredSize(new Dimension(width, height));
		this.revalidate();
		this.repaint();
	}

}
