/*
 * Renders one file-list cell as an icon followed by a name, with a selection highlight and a
 * dashed focus box. getTableCellRendererComponent stores the text, icon and state in fields and
 * paint draws from them, so each paint shows what the last such call prepared. In model mode, set
 * by the boolean constructor, a cell is mapped to a flat item index and its name and int[] item
 * info come from the model; otherwise they come from the table value and column + 4.
 */
package app.dialog4;

import app.dialogs.file.chooser.FileListTableModel;
import app.ui.IconFilter;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;

import emo.enative.ENativeMethods;
import emo.enative.Neighborhood;

import java.awt.BasicStroke;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTable;

public class FileCellRenderer extends MnemonicLabel implements
		javax.swing.table.TableCellRenderer {
	protected boolean focused;

	private boolean selected, showIcon, fromModel;

	private int iconWidth = 16, iconHeight = 16;

	private Icon icon;

	/**
	 * textWidth is the full text width measured in getTableCellRendererComponent; clipText and
	 * getRequiredWidth read it.
	 */
	private int textWidth, iconType, itemType;

	private String text;

	private JComponent emptyPanel;

	private final static BasicStroke dashedStroke = new BasicStroke(1.0f,
			BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1.0f,
			new float[] { 1f, 2f }, 1.0f);

	public FileCellRenderer() {
		setForeground(ThemeManager.windowTextColor);
		setBackground(ThemeManager.frameBackgroundColor);
	}

	public FileCellRenderer(boolean displayIcon) {
		showIcon = displayIcon;
		fromModel = true;
		setForeground(ThemeManager.windowTextColor);
		setBackground(ThemeManager.frameBackgroundColor);
	}

	public java.awt.Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean isfocused, int row,
			int column) {
		if (fromModel) {
			// Items run down columns of FileUtils.rowsPerColumn rows: with 10 rows per column,
			// cell (3, 2) is item 23, and if the table reports 20 rows that index is past 19 and
			// gets the blank panel, built once and reused.
			int count = table.getRowCount(), realIndex = row + FileUtils.rowsPerColumn
					* column;
			if (realIndex > count - 1) {
				if (emptyPanel == null) {
					emptyPanel = new MnemonicLabel();
					emptyPanel.setBackground(ThemeManager.frameBackgroundColor);
					return emptyPanel;
				} else {
					return emptyPanel;
				}
			}
			// [0]项目类型
			int[] itemInfo = (int[]) table.getModel()
					.getValueAt(realIndex, 4);
			itemType = itemInfo[0];
			iconType = itemInfo[1];
			Object realValue = table.getModel().getValueAt(realIndex, 0);
			text = realValue.toString();
			if (showIcon) {
				icon = FileUtils.getIcon(iconType, realValue, true);
			} else {
				// Without showIcon, the last getIcon argument is true only for indexes at or past
				// the model's folder count; with showIcon it is always true.
				icon = FileUtils.getIcon(iconType, realValue, realIndex >= ((FileListTableModel) table
						.getModel()).getFolderCount());
			}

		} else {

			int[] itemInfo = (int[]) table.getValueAt(row, column
					+ 4);
			itemType = itemInfo[0];
			iconType = itemInfo[1];
			// A null value returns the renderer with the text, icon and colours left from the
			// previous call.
			if (value == null) {
				return this;
			}
			text = value.toString();
			icon = FileUtils.getIcon(iconType, value, row >= ((FileListTableModel) table
					.getModel()).getFolderCount());

		}
		if (itemType == 2) {
			text = ENativeMethods.getMyDocDisplayName();
		} else if (itemType == 4) {
			text = FileUtils.getDisplayName(text);
			// The shortcut is resolved from the model's path plus the name; when that gives a
			// non-empty string only the .lnk suffix is dropped, so "a.lnk" shows as "a" rather
			// than as the resolved target.
			if (text.endsWith(".lnk") && Neighborhood.getNeighborhood().isLoad()
					&& table.getModel() instanceof FileListTableModel) {//Windows快捷方式
				String realname = ShortcutResolver
						.resolveName(((FileListTableModel) table.getModel()).getPath() //父目录
								.concat(text));
				if (realname != null && !realname.equals("")) {
					text = text.length() > 4 ? text.substring(0, text.length() - 4) : text;
				}
			}
		} else if (itemType == 5) {
			text = FileUtils.getDisplayName(text);
		} else if (itemType == 10) {
			// Here the suffix is dropped before getDisplayName and without resolving the shortcut;
			// the length check leaves a bare ".lnk" unchanged.
			if (text.endsWith(".lnk") && Neighborhood.getNeighborhood().isLoad()) {
				text = text.length() > 4 ? text.substring(0, text.length() - 4) : text;
			}
			text = FileUtils.getDisplayName(text);
		} else if (itemType == 7) {
			text = "ftp://".concat(text);
		} else if (itemType == 8) {
			text = ENativeMethods.getDesktopPath().concat(text);
		} else if (itemType == 13 && Neighborhood.getNeighborhood().isLoad()) {
			text = FileUtils.getNetPlaceName(text);
		}
		selected = isSelected;
		focused = isfocused;
		if (isSelected) {

			setBackground(ThemeManager.selectionBackgroundColor);
			setForeground(ThemeManager.selectionTextColor);
		} else {

			setBackground(ThemeManager.frameBackgroundColor);
			setForeground(ThemeManager.windowTextColor);
		}
		// Null text becomes empty and the method returns before measuring, so textWidth keeps the
		// previous cell's value.
		if (text==null) {
			text = "";
			return this;
		}
		textWidth = ComponentUtil2.measureAndTruncate(text,
				ThemeManager.defaultFont, 0, 0);
		return this;
	}

	public void paint(Graphics g) {

		super.paintComponent(g);
		int componetHeight = getHeight();
		FontMetrics metric = getFontMetrics(ThemeManager.defaultFont);
		int baselineHeight = metric.getAscent();

		int imageRealHeight = (componetHeight - iconHeight) / 2;
		int ypaint = imageRealHeight + baselineHeight;

		int imageRealWidth = 0;

		Graphics2D g2 = (Graphics2D) g;
		g2.setFont(ThemeManager.defaultFont);

		g2.setColor(ThemeManager.frameBackgroundColor);
		// 绘制背景
		g2.fillRect(0, 0, getWidth(), getHeight());
		// 绘制图标
		if (icon != null) {
			icon.paintIcon(this, g, imageRealWidth, imageRealHeight);
		}
		// 绘制文本，默认！
		g2.setColor(getForeground());
		// The clipped string is stored back into text, so the highlight and focus widths below are
		// measured on what is actually drawn.
		text = clipText(text);
		ComponentUtil2.drawText(g2, text, iconWidth + 4, 5,
				ThemeManager.defaultFont, 0);
		if (selected) {
			// 选中状态下，图标状态变化
			Icon newIcon = IconFilter.filterIcon(icon, 1);
			if (newIcon != null)
				newIcon.paintIcon(this, g, imageRealWidth, imageRealHeight);
			g2.setColor(getBackground());
			// 选中状态下，文本背景变化
			g2.fillRect(iconWidth + 2, 0, ComponentUtil2.measureAndTruncate(text,
					ThemeManager.defaultFont, getWidth(), 0) + 6, getHeight());
			g2.setColor(getForeground());
			ComponentUtil2.drawText(g2, text, iconWidth + 4, 5,
					ThemeManager.defaultFont, 0);

		}
		if (focused) {
			// 焦点框
			g2.setColor(ThemeManager.selectionTextColor);
			g2.setStroke(dashedStroke);
			g2.drawRect(iconWidth + 2, 0, ComponentUtil2.measureAndTruncate(text,
					ThemeManager.defaultFont, getWidth(), 0) + 6, getHeight() - 1);
		}
	}

	public String clipText(String text) {
		String str = text;
		int j = str.length();
		// Clipping only happens when the full width plus icon and padding exceeds the cell. Each
		// pass cuts one more character and re-adds "...": "abcdefgh" becomes "abcd...", then
		// "abc...", and so on down to "..." while it still does not fit.
		if (textWidth + iconWidth + 4 > getWidth()) {
			int testWidth = ComponentUtil2.measureAndTruncate(str, ThemeManager.defaultFont,
					0, 0)
					+ iconWidth + 4;
			while (testWidth > getWidth() && --j >= 3) {
				str = str.substring(0, j - 3).concat("...");
				testWidth = ComponentUtil2.measureAndTruncate(str, ThemeManager.defaultFont,
						0, 0)
						+ iconWidth + 4;
			}

		}

		return str;
	}

	public int getRequiredWidth() {
		return textWidth + iconWidth + 4;
	}
}
