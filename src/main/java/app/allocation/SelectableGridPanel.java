/*
 * Draws the model's cells in columns whose right edges come from the model, with a vertical line
 * between columns, and inverts one selected column with an XOR fill. A left press selects the
 * column under the pointer, repaints, and passes that column's pattern code to the
 * ColumnFormatPanel. Painting stays off until refresh, showSelection or selectColumn clears the
 * ready flag. Cells and column ends are read from the model again at each paint.
 */
package app.allocation;

import app.ui.BasePanel;
import app.ui.ThemeManager;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * <p>Title: SelectableGridPanel</p>
 * <p>Description: 该面板对要分配的数据进行显示，并可用鼠标选择其中一列。</p>
 *
 */
public class SelectableGridPanel extends BasePanel
{
	private static final long serialVersionUID = 1L;
	private DataModel model; //内涵模型
	private ColumnFormatPanel handler; //列格式选择面板

	private int[] columnEnds; //各列右边界的横坐标
	private String[][] cells; //内容面板中用来显示的数据格子
	private int selectedColumn; //该面板中被选中的列索引
	private boolean ready = true; //为true时不绘制内容

	private int width; //该内容面板的当前显示内容总宽度
	private int height; //该内容面板的当前显示内容总高度

	public SelectableGridPanel(DataModel model, ColumnFormatPanel handler)
	{
		super(null);

		this.handler = handler;

		this.setFont(ThemeManager.defaultFont);
		this.setBackground(ThemeManager.frameBackgroundColor);
		this.setForeground(ThemeManager.windowTextColor);

		// The width is the content width plus 40, raised to at least 614; the height is the
		// model's content height unchanged.
		width = model.getContentWidth() + 40;
		height = model.getContentHeight();

		selectedColumn = 0;

		this.model = model;
		columnEnds = model.getColumnEnds();
		cells = model.getCells();

		if (width < 614)
			width = 614;

		this.setPreferredSize(new Dimension(width, height));
		this.enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}

	protected void processMouseEvent(MouseEvent evt)
	{
		int id = evt.getID();
		if (id == MouseEvent.MOUSE_PRESSED)
		{
			int modifiers = evt.getModifiers();
			if ((modifiers & InputEvent.BUTTON1_MASK) == 0) //如果不是鼠标左击
				return;

			selectColumnAt(evt.getX());
		}
	}

	public void paintComponent(Graphics g)
	{
		if (ready) //如果处于准备状态，则停止画图
			return;

		super.paintComponent(g);

		columnEnds = model.getColumnEnds();
		int xpos = 0;
		final int heightValue = 24;
		int ypos = (heightValue - this.getFontMetrics(ThemeManager.defaultFont).getHeight()) / 2
				+ this.getFontMetrics(ThemeManager.defaultFont).getAscent(); //当前字符串的Y坐标显示位置，其中包括字符的基线
		cells = model.getCells();

		ypos += heightValue * model.getRowOffset();

		int maxRows = model.getRowCount(); //显示的行数
		int maxColumns = model.getColumnCount();

		for (int i = 0; i < maxRows; i++)
		{ //一排一排的画
			xpos = 0;
			for (int j = 0; j < maxColumns; j++)
			{
				if (cells[i][j] != null)
				{
					// Column 0 starts at x=0, and each later column starts 2 pixels right of the
					// previous column's right edge.
					if (j != 0)
						xpos = columnEnds[j - 1] + 2;
					g.drawString(cells[i][j].replace('\t', ' ').replace('\n', ' '), xpos, ypos);
				}
			}
			ypos += heightValue;
		}

		if (maxColumns > 1)
		{
			// Lines go at every column end except the last, so three columns get two separator
			// lines.
			for (int i = 0; i < maxColumns - 1; i++)
			{
				g.drawLine(columnEnds[i], 0, columnEnds[i], height);
			}
		}

		int w = 0;
		// XOR with white inverts the selected column. Column 0 ends at columnEnds[0], or at the
		// full width when it is the only column, and the last column runs to the panel width. With
		// ends {100, 250, 400}, column 1 fills x 100 to 250, and column 2 fills from 250 to the
		// width.
		g.setXORMode(Color.white);
		if (selectedColumn == 0)
		{
			if (maxColumns == 1)
				w = width;
			else if (columnEnds != null && columnEnds.length > 0)
				w = columnEnds[0];
			g.fillRect(0, 0, w, height);
		}
		else
		{
			if (selectedColumn == maxColumns - 1)
				w = width - columnEnds[selectedColumn - 1];
			else if (columnEnds != null && columnEnds.length > 0 && columnEnds.length > selectedColumn && selectedColumn > 0)
				w = columnEnds[selectedColumn] - columnEnds[selectedColumn - 1];
			g.fillRect(columnEnds[selectedColumn - 1], 0, w, height);
		}

	}

	private void showSelection(int index)
	{
		selectedColumn = index;
		this.ready = false;
		this.repaint();
	}

	protected int getSelectedColumn()
	{
		return selectedColumn;
	}

	/**
	 * Changes only the index, with no repaint and no update to the format panel.
	 */
	protected void setSelectedColumn(int index)
	{
		selectedColumn = index;
	}

	protected void refresh()
	{
		ready = false;

		width = model.getContentWidth() + 40;
		height = model.getContentHeight();

		if (width < 614)
			width = 614;

		this.setPreferredSize(new Dimension(width, height));
		revalidate();
		repaint();

	}

	private void selectColumnAt(int xpos)
	{
		int maxColumns = model.getColumnCount();

		// A point at or before the first end selects column 0, a point past the last end selects
		// the last column, and any other point is matched by scanning from the right for the range
		// (previous end, end]. With ends {100, 250, 400}, x=180 selects 1 and x=500 selects 2.
		if (xpos <= columnEnds[0])
		{
			selectedColumn = 0;
		}
		else if (xpos <= columnEnds[maxColumns - 1])
		{
			for (int i = maxColumns - 1; i > 0; i--)
			{
				if (xpos <= columnEnds[i] && xpos > columnEnds[i - 1])
				{
					selectedColumn = i;
					break;
				}
			}
		}
		else
		{
			selectedColumn = maxColumns - 1;
		}

		selectColumn(selectedColumn);
	}

	protected void selectColumn(int index)
	{
		int pattern = model.getColumnPatterns()[index];

		showSelection(index);

		// Pattern codes below 10 are passed on directly as the format choice. Any larger code
		// selects format 2 with date order pattern % 20, so 23 gives format 2 and date order 3.
		if (pattern < 10)
		{
			handler.setFormatSelection(pattern);
		}
		else
		{
			handler.setFormatSelection(2);
			handler.setDateOrder(pattern % 20);
		}
		ready = false;
	}

	protected void releaseHandler() //释放对格式选择面板的引用
	{
		handler = null;
		return;
	}

}
