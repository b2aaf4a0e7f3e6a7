/*
 * Shows the model's row texts with one cell of cellGap+1 pixels per bit and lets the user set or
 * clear vertical divider marks between bits with the left mouse button. Nothing is painted until
 * updateLayout clears the ready flag and resizes the panel from the model. Pressing draws a
 * temporary XOR line at the bit under the pointer, and dragging erases that line and redraws it at
 * the new bit. Releasing writes 1 into the model's splitter array at the release bit and clears
 * the pressed bit when the two differ, while a double-click writes 0. Each write to the splitter
 * array is followed by model.updateSplitters() and a repaint.
 */
package app.allocation;

import app.ui.BasePanel;
import app.ui.ThemeManager;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JScrollPane;

/**
 * <p>Title: BitEditPanel</p>
 * <p>Description: 此面板对指定的Bit列数据进行编辑，通过鼠标在各位之间设置或清除竖线分隔符。</p>
 *
 */
public class BitEditPanel extends BasePanel
{
	private JScrollPane scrollPane; //包含此面板的滚动面板
	private FontMetrics metrics; //用来获取当前字体的必要参数
	private DataModel model; //内涵模型

	private int hoverIndex; //当前鼠标所在的列索引
	private int pressedIndex; //当前鼠标点击所在的列索引

	private int contentHeight; //当前内容总高度
	private int contentWidth; //当前内容总宽度
	private int cellGap; //内涵单元之间的间隔（以像素个数来代表）

	private boolean ready = true; //为true时不绘制内容，直到调用updateLayout()

	public BitEditPanel(DataModel model, int cellGap, JScrollPane scrollPane)
	{
		super(null);

		this.setFont(ThemeManager.defaultFont);
		metrics = this.getFontMetrics(ThemeManager.defaultFont);

		this.setBackground(ThemeManager.frameBackgroundColor);
		this.setForeground(ThemeManager.windowTextColor);

		this.model = model;
		this.scrollPane = scrollPane;
		this.cellGap = cellGap;

		// The width adds 40 plus 2 pixels to the model's content width and is raised to at least
		// 614, so a content width of 300 gives 342 and then 614; updateLayout repeats this
		// computation.
		contentWidth = this.model.getContentWidth() + 40 + 2;
		contentHeight = this.model.getContentHeight() + 2;

		if (contentWidth < 614)
			contentWidth = 614;

		this.setPreferredSize(new Dimension(contentWidth, contentHeight));
		// enableEvents makes processMouseEvent and processMouseMotionEvent receive events without
		// any listener, and the two masks are distinct bits, so adding them equals OR-ing them.
		this.enableEvents(AWTEvent.MOUSE_EVENT_MASK + AWTEvent.MOUSE_MOTION_EVENT_MASK);
		this.setOpaque(false);
	}

	public void paintComponent(Graphics g)
	{
		if (ready) //如果处于准备状态，则不用重画图像
			return;

		super.paintComponent(g);

		int xpos = 0;
		final int heightValue = 24;
		// Centres the font's height in a 24-pixel row, and the model's row offset then pushes the
		// first baseline down by whole rows.
		int ypos = (heightValue - metrics.getHeight()) / 2 + metrics.getAscent(); //当前字符串的Y坐标显示位置，其中包括字符的基线
		g.setColor(Color.black);
		ypos += model.getRowOffset() * heightValue;

		int rows = model.getRowCount(); //当前显示的行数
		int[] dividers = model.getSplitters(); //DataModel当前的数据分隔符标记
		String[] text = model.getRowTexts(); //DataModel当前的每行数据
		String show = null;
		int width = 0;
		int actGap = 0;

		for (int i = 0; i < rows; i++) //一行一行的画
		{
			show = text[i].replaceAll("\t", " "); //将单元中的制表符替换为空格，并不影响数据
			for (int j = 0; j < show.length(); j++)
			{
				String ch = show.substring(j, j + 1);
				width = metrics.stringWidth(ch);
				// Gives the number of bit cells a glyph covers, rounded up: with cellGap 5 each
				// cell is 6 pixels, so an 8-pixel glyph takes 2 cells and the next glyph starts 12
				// pixels further right.
				actGap = width / (cellGap + 1); //应该画出间隔的个数
				if (width % (cellGap + 1) > 0)
					actGap++;

				g.drawString(ch, xpos, ypos);
				xpos += actGap * (cellGap + 1); //重设下一个字符串的显示位置
			}
			xpos = 0;
			ypos += heightValue;
		}

		g.setColor(Color.blue);
		for (int i = 0; i < dividers.length; i++) //在被当做分割符的位的右侧画竖实线
		{
			if (dividers[i] == 1) //值为1时才画线
			{ 
				// The divider for bit i sits on the last pixel of cell i, so with cellGap 5 bit 0
				// is drawn at x=5 and bit 2 at x=17.
				xpos = (i + 1) * (cellGap + 1) - 1; //是提前一个空格划，这样才是当前列的分界符
				g.drawLine(xpos, 0, xpos, contentHeight);
			}
		}
	}

	protected void updateLayout() //结束准备状态，并按模型重新计算面板尺寸
	{
		ready = false;

		contentWidth = model.getContentWidth() + 40 + 2;
		contentHeight = model.getContentHeight() + 2;

		if (contentWidth < 614)
			contentWidth = 614;

		this.setPreferredSize(new Dimension(contentWidth, contentHeight));
		this.revalidate();
		this.repaint();
	}

	protected void processMouseMotionEvent(MouseEvent evt)
	{
		super.processMouseMotionEvent(evt);

		int dataBits = model.getBitCount(); //当前数据的位数
		int[] splitters = model.getSplitters(); //DataModel当前的数据分隔符标记

		int id = evt.getID();
		if (id == MouseEvent.MOUSE_DRAGGED)
		{
			int modifiers = evt.getModifiers();
			if ((modifiers & InputEvent.BUTTON1_MASK) == 0) //如果不是鼠标左击
				return;

			// Unlike the press handler this index is not clamped, so dragging past the last bit or
			// left of the panel gives an index outside the splitter array, which is why the
			// drawing below tests both bounds.
			int hoverindex = (evt.getX() - 3) / (cellGap + 1); //在拖动动作中的鼠标指向的索引号

			Graphics g = this.getGraphics();
			// In XOR mode, drawing the same line twice in the same colour restores the pixels
			// underneath. The old line is erased by redrawing it in the colour chosen from its
			// unchanged splitter value: red for an unmarked or out-of-range bit, green for a
			// marked bit.
			g.setXORMode(this.getBackground());

			//首先擦除上一次位置的拖动线
			if (hoverIndex >= 0)
			{
				if (hoverIndex < dataBits)
				{
					if (splitters[hoverIndex] == 0)
					{
						g.setColor(Color.red);
						int xpos = (hoverIndex + 1) * (cellGap + 1) - 1;
						g.drawLine(xpos, 0, xpos, contentHeight);
					}
					else
					{
						g.setColor(Color.green);
						int xpos = (hoverIndex + 1) * (cellGap + 1) - 1;
						g.drawLine(xpos, 0, xpos, contentHeight);
					}
				}
				else
				{
					g.setColor(Color.red);
					int xpos = (hoverIndex + 1) * (cellGap + 1) - 1;
					g.drawLine(xpos, 0, xpos, contentHeight);
				}
			}

			//接着画出当前位置的拖动线
			if (hoverindex >= 0)
			{
				if (hoverindex < dataBits)
				{
					if (splitters[hoverindex] == 0)
					{
						g.setColor(Color.red);
						int xpos = (hoverindex + 1) * (cellGap + 1) - 1;
						g.drawLine(xpos, 0, xpos, contentHeight);
					}
					else
					{
						g.setColor(Color.green);
						int xpos = (hoverindex + 1) * (cellGap + 1) - 1;
						g.drawLine(xpos, 0, xpos, contentHeight);
					}
				}
				else
				{
					g.setColor(Color.red);
					int xpos = (hoverindex + 1) * (cellGap + 1) - 1;
					g.drawLine(xpos, 0, xpos, contentHeight);
				}
			}

			// Kept so the next drag event can erase this line.
			hoverIndex = hoverindex;
			g.dispose();
		}
	}

	protected void processMouseEvent(MouseEvent evt)
	{
		super.processMouseEvent(evt);

		int dataBits = model.getBitCount();
		int[] splitters = model.getSplitters();

		int id = evt.getID();

		if (id == MouseEvent.MOUSE_CLICKED)
		{
			int modifiers = evt.getModifiers();
			if ((modifiers & InputEvent.BUTTON1_MASK) == 0) //如果不是鼠标左击
				return;

			int posx = evt.getX();
			// Clamping to 0 and to the last bit keeps the index inside the splitter array when the
			// model has at least one bit.
			int pos = (posx - 3 > 0 ? posx - 3 : 0); //所得需要将它的X坐标下限设为0
			int index = pos / (cellGap + 1);

			if (index > dataBits - 1)
				index = dataBits - 1;

			// AWT sends the click after the release, so on a double-click the release has just set
			// this bit to 1, and this step clears it again.
			if (evt.getClickCount() >= 2) //如果双击，则将该分隔符清除
			{
				splitters[index] = 0;
				model.updateSplitters();
				this.repaint();
			}
		}
		else if (id == MouseEvent.MOUSE_PRESSED)
		{
			int modifiers = evt.getModifiers();
			if ((modifiers & InputEvent.BUTTON1_MASK) == 0) //如果不是鼠标左击
				return;

			int posx = evt.getX();
			int pos = (posx - 3 > 0 ? posx - 3 : 0); //所得需要将它的X坐标下限设为0
			int index = pos / (cellGap + 1);

			if (index > dataBits - 1)
				index = dataBits - 1;

			// Remembered so the release handler can clear the bit where the drag began.
			pressedIndex = index;
			hoverIndex = index;

			Graphics g = this.getGraphics();
			g.setXORMode(this.getBackground());

			if (splitters[hoverIndex] == 0)
				g.setColor(Color.red);
			else
				g.setColor(Color.green);

			int xpos = (index + 1) * (cellGap + 1) - 1;
			g.drawLine(xpos, 0, xpos, contentHeight);

			g.dispose();
		}
		else if (id == MouseEvent.MOUSE_RELEASED)
		{
			int modifiers = evt.getModifiers();
			if ((modifiers & InputEvent.BUTTON1_MASK) == 0) //如果不是鼠标左击
				return;

			int posx = evt.getX();
			int y = evt.getY();

			int index = -1;
			Rectangle rectangle = scrollPane.getViewport().getViewRect(); //当前滚动面板中内容显示的可视区域

			// If the release falls outside the visible part of the viewport, index stays -1 and no
			// bit is set, so the check below clears the pressed bit.
			if ((posx >= rectangle.x) && (y >= rectangle.y) && (posx < rectangle.x + rectangle.width)
					&& (y < rectangle.y + rectangle.height))
			{
				int pos = (posx - 3 > 0 ? posx - 3 : 0); //所得需要将它的X坐标下限设为0
				index = pos / (cellGap + 1);

				if (index > dataBits - 1)
					index = dataBits - 1;

				splitters[index] = 1;

				model.updateSplitters();
			}

			// If the release lands on a different bit, the mark moves: pressing on bit 4 and
			// releasing on bit 7 sets bit 7 and clears bit 4. Releasing on the pressed bit leaves
			// it set.
			if (index != pressedIndex)
			{
				splitters[pressedIndex] = 0;

				model.updateSplitters();
			}

			this.repaint(); //重画面板
		}
	}

	/**
	 * The release handler reads scrollPane, so this should be called only once the panel no longer
	 * receives mouse releases.
	 */
	protected void releaseScrollPane() //释放对滚动面板的引用
	{
		scrollPane = null;
		return;
	}

}
