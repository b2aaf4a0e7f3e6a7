/*
 * Paints one row of the custom animation list: a right-aligned index number, two icons spaced 24
 * px apart, and a caption cut short with "..." when it does not fit. setContent fills every field
 * at once and works out rightIndent from the number of digits. The single-field setters change one
 * value and repaint the owning SelectionList.
 */
package emo.pg.taskpane;

import app.doors.shape.TextDrawer;
import app.sheet.util.ColorUtil;
import app.sheet.util.SheetUtil;
import app.ui.ThemeManager;
import app.ui.grid.SelectionList;

import emo.commonkit.font.FontDescriptor;
import emo.commonkit.font.FontGraphics;
import emo.commonkit.font.EmoFont;
import emo.commonkit.font.FontFamilies;
import emo.commonkit.font.FontUtil;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * 自定义动画列表 单元格
 */
public final class ItemCellPanel extends JComponent
{
	private String indexText; // 动画索引
	private ImageIcon leftImg; // 动画图标
	private ImageIcon rightImg; // 呈现动画效果
	private String caption; // 动画标题
	private int rightIndent; // 索引文字的右边界
	private SelectionList owner;

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		g.setColor(ThemeManager.windowTextColor);
		FontGraphics mDC = FontGraphics.wrap((Graphics2D)g);
		String fontName = ThemeManager.fontNames[2];
		// 数字类型时第三个字体名改用 Unicode 字体
		EmoFont font = FontUtil.createFont(fontName, ThemeManager.fontNames[0], 
	            SheetUtil.isNumberType(this) ? FontFamilies.fallbackName : fontName, fontName, 0, 12);
		FontDescriptor fd = FontUtil.toDescriptor(font);
		mDC.setFont(font);
		int captionWidth = 0;
		int offsetX = 0;
		int h = getHeight();
		int width = getWidth();
		if (indexText != null) {
			offsetX = fd.stringWidth(indexText); 
		}
		if (caption != null) {
			captionWidth = fd.stringWidth(caption); // 标题字符串宽度
		}

		// With rightIndent 10, the icons start at x = 13 and 37 and the caption at 61.
		int outX = rightIndent + 3;// 图1距离左边的偏移量
		int outX2 = outX + 16 + 8;// 图2距离左边的偏移量
		int outX3 = outX2 + 16 + 8;// 标题距离左边的偏移量

		if (indexText != null) {
			// Starts the text at rightIndent minus its width, so every index ends at the same x.
			offsetX = rightIndent - offsetX;	// 索引右对齐
			TextDrawer.drawChars(indexText.toCharArray(), offsetX, 2 , mDC, fd, null, (byte)0, false, 0, (byte) 0, font.getStyle(), 1f, true);
		}

		if (leftImg != null) {
			g.drawImage(leftImg.getImage(), outX,
					(h - leftImg.getIconHeight()) / 2, null);
		}
		// Drawn with no null check, so rightImg must be set before the row is painted.
		g.drawImage(rightImg.getImage(), outX2,
				(h - rightImg.getIconHeight()) / 2, null);
		// Keeps the longest prefix whose width, with "..." added, still fits; if no prefix fits,
		// only "..." is drawn.
		if ((captionWidth) > (width - outX3)) {
			String s = "";
			for (int i = 1; i <= caption.length(); i++) {
				if (fd.stringWidth(caption.substring(0, i) + "...") <= (width - outX3))
					s = caption.substring(0, i);
				else
					break;
			}
			s = s + "...";
			TextDrawer.drawChars(s.toCharArray(), outX3, 2 , mDC, fd, null, (byte)0, false, 0, (byte) 0, font.getStyle(), 1f, true);
		} else {
			if (caption != null) {
				TextDrawer.drawChars(caption.toCharArray(), outX3, 2 , mDC, fd, null, (byte)0, false, 0, (byte) 0, font.getStyle(), 1f, true);
			}
		}
	}

	public ItemCellPanel(SelectionList owner) {
		rightIndent = 10;
		this.owner = owner;
		setBackground(ColorUtil.cellBackground);
	}

	public void setContent(int index, ImageIcon icon1, ImageIcon icon2,
			String caption) {
		// An index of -1 means no number is shown.
		indexText = index != -1 ? String
				.valueOf(index) : null;
		rightIndent = 10;
		// Adds 5 px for each digit after the first: "12" gives 15 and "123" gives 20, moving the
		// icons and caption right.
		if(indexText != null){
			int length = indexText.length();
			for(int i = 1; i < length; i++)
				rightIndent += 5;
		}
		leftImg = icon1;
		rightImg = icon2;
		this.caption = caption;
		repaint();
	}

	/**
	 * This does not recompute rightIndent, and it repaints the owner list, not this cell.
	 */
	public void setIndexText(String index) {
		indexText = index;

		owner.repaint();
	}

	public void setCaption(String caption) {
		this.caption = caption;

		owner.repaint();
	}

	public void setRightIcon(ImageIcon icon) {
		rightImg = icon;

		owner.repaint();
	}

	public void setLeftIcon(ImageIcon image) {
		this.leftImg = image;

		owner.repaint();
	}

}
