/*
 * Draws a column of row numbers beside the grid, one number per 24-pixel row, counting up from the
 * model's first row. The width is fixed at construction from the record count. The first row and
 * height are read from the model again at each paint, and only the rows touching the clip
 * rectangle are drawn.
 */
package app.allocation;

import app.ui.BasePanel;
import app.ui.ThemeManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * <p>Title: LineNumberPanel</p>
 * <p>Description: 显示在面板左侧的行号标尺。</p>
 *
 */
public class LineNumberPanel extends BasePanel
{
	private DataModel model; //内涵模型
	private int rowHeight; //面板的总高度（以象素来度量）
	private int firstRow; //当前开始的行号
	private int rulerWidth; //面板中刻度尺的当前宽度
	private FontMetrics metrics;

	public LineNumberPanel(DataModel model)
	{
		super(null);

		this.model = model;

		this.setFont(ThemeManager.defaultFont);
		this.setBackground(ThemeManager.frameBackgroundColor);

		firstRow = model.getFirstRow();
		rowHeight = model.getContentHeight() + 2;

		metrics = this.getFontMetrics(ThemeManager.defaultFont);
		// More than 100000 records leaves room for seven digits; otherwise the width fits five
		// digits, plus 2 pixels in either case.
		if (model.getRecords().length > 100000) //数据量较大时为行号预留更宽的位置
			rulerWidth = metrics.stringWidth("9999999") + 2;
		else
			rulerWidth = metrics.stringWidth("99999") + 2;
		
		Border border = BorderFactory.createLineBorder(Color.black);
		this.setBorder(border);
		this.setPreferredSize(new Dimension(rulerWidth, rowHeight));
	}

	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);

		firstRow = model.getFirstRow();
		rowHeight = model.getContentHeight() + 2;

		int heightValue = 24;
		int base = (heightValue - metrics.getHeight()) / 2 + metrics.getAscent(); //当前数字的垂直基线

		int startRow = firstRow;
		int topY = 0;
		int actBase = base;

		//只绘制可见区域中的行号
		Rectangle clipBounds = g.getClipBounds();
		// The clip's top and bottom are turned into row indexes: a clip at y=50 with height 100
		// gives from=2 and to=7, so rows firstRow+2 through firstRow+7 are drawn, one more than
		// the clip strictly reaches.
		int from = clipBounds.y / heightValue;
		int to = (clipBounds.y + clipBounds.height) / heightValue + 1;
		startRow += from;
		actBase += from * heightValue;
		topY += from * heightValue;

		for (int i = from; i <= to; i++)
		{
			String str = Integer.toString(startRow++);
			// Centres the number horizontally within the ruler width.
			int x = (rulerWidth - metrics.stringWidth(str)) / 2;

			g.setColor(Color.black);
			// A black line marks the top edge of each row.
			g.drawLine(0, topY, rulerWidth, topY);
			if (topY != 0)
			{
				g.drawLine(0, topY, rulerWidth, topY);
			}

			g.setColor(Color.red);
			g.drawString(str, x, actBase);

			actBase += heightValue;
			topY += heightValue;
		}
	}

}
