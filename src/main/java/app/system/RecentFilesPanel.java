/*
 * Side panel that lists open documents in a SelectionGrid, with Open and Switch buttons above it.
 * It serves as the grid's CellProvider by painting itself as each row, and updateItems responds to
 * host document events. Name, path and icon are cached per document in rowCache, and icons per
 * extension in iconCache. willBeRemoved drops the children and caches, and hasBeenAdded rebuilds
 * them. Grid rows index into items, the Vector taken from doorManager.getDocuments() at
 * construction.
 */
package app.system;

import app.dialog4.FileUtils;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.MenuButton;
import app.ui.ThemeManager;
import app.ui.grid.CellProvider;
import app.ui.grid.DeferredDisableButton;
import app.ui.grid.PanelItem;
import app.ui.grid.SelectionGrid;
import emo.doors.AppDocument;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class RecentFilesPanel extends JPanel implements ActionListener, CellProvider, PanelItem, ConfigHost.DocumentListener
{
	/** "打开"按纽 */
	private DeferredDisableButton openButton;
	/** "切换到"按纽 */
	private DeferredDisableButton switchButton;
	/** "单击切换文件:"标签 */
	private MnemonicLabel		hintLabel;
	/** 用于显示已打开的文档 */
	private SelectionGrid		fileList;
	/** 文档列表的滚动面板 */
	private JScrollPane 		scrollPane;
	/** 应用程序主对象 */
	private AppSystem 	host;
	/** 显示按纽面板 */
	private JPanel				panel;
	/** 当前单元索引 */
	private int					cellIndex;
	/** 保存文件图标的缓存 */
	private Hashtable 			iconCache;
	/** 缓存已经创建的行 */
	private Hashtable			rowCache;
	/** 显示字体 */
	private Font				font;
	/** 文档列表 */
	private Vector				items;

	public RecentFilesPanel(AppSystem host) {
		super(null);
		this.host = host;
		// panel must exist before createChildren fills it.
		panel = new JPanel(null);
		this.createChildren();
		this.iconCache = new Hashtable();
		this.rowCache = new Hashtable();
		this.font = ThemeManager.defaultFont.deriveFont(Font.BOLD);
		this.items = this.host.doorManager.getDocuments();
	}

	public JComponent getComponent(){
		return panel;
	}

	public int getMinHeight(int barWidth) {
		// The base is 115 px, plus 25 when both buttons and a 20 px gap don't fit in barWidth, the
		// same case in which checkInfo wraps the switch button; labels of 60 and 70 at barWidth
		// 140 give 140.
		int reuslt = 0x73;
		if ((short)this.openButton.getLabelWidth() + (short)this.switchButton.getLabelWidth() + 20 > barWidth) {
			reuslt += 25;
		}
		return reuslt;
	}

	/**
	 * Drops child references and cached rows. hasBeenAdded recreates the children, registers the
	 * listener again and rebuilds the list.
	 */
	public void willBeRemoved() {
		// Caches are cleared so rows and icons are rebuilt later, and the listener is removed so
		// no updates arrive while detached.
		ComponentUtil2.disposeTree(this);
		this.switchButton = null;
		this.openButton = null;
		this.hintLabel = null;
		this.fileList = null;
		this.scrollPane = null;
		this.iconCache.clear();
		this.rowCache.clear();
		this.host.removeListener(this);
	}

	public void hasBeenAdded() {
		if (this.fileList == null) {
			this.createChildren();
		}
		host.addListener(this);
		// Refreshes the row count and selection without changing items.
		this.updateItems(0, null);
	}

	private void createChildren() {
		MenuHandler ms = host.systemConfig;
		// removeAll keeps repeated calls from stacking duplicate children.
		this.panel.removeAll();
		String  s1 = ms.getMenuText(4, 3);
		openButton = new DeferredDisableButton(s1, s1, ms.getIcon(5761));
		openButton.setAction(ms.getAction(3));
		this.panel.add(openButton);
		String s2 = ms.getMenuText(6, 3);
		switchButton = new DeferredDisableButton(s2, s2, ms.getIcon(5760));
		switchButton.setAction(ms.getAction(5));
		this.panel.add(switchButton);
		this.hintLabel = new MnemonicLabel("单击切换文件:");
		this.panel.add(hintLabel);
		fileList = new SelectionGrid(1, this, 0, 0x3a, 0, 1570);
		fileList.setActionListener(this);
		this.panel.add(scrollPane = fileList.getScrollPane());
	}

	public Object checkInfo(int index, Object compInstance) {
		// Code 16388 requests layout and gets this back; other codes get null. The switch button
		// sits beside Open at x a1 + 15, or 25 px lower when it doesn't fit. The list fills the
		// remaining height, but heights of 90..117 snap to 89: panel height 160 without wrap gives
		// 105, which becomes 89.
		if (index == 16388) {
			if (compInstance != null) {
				int bbox = panel.getWidth() - 2 * 5;
				int rowIndex = 0;
				int a1 = (short)this.openButton.getLabelWidth();
				ComponentUtil2.setPreferredBounds(this.openButton, this.panel, 5, 5, a1, 20);
				int a2 = (short)this.switchButton.getLabelWidth();
				int x = a1 + a2 + 10 > bbox ? 5 : a1 + 15;
				if (a1 + a2 + 10 > bbox) {
					rowIndex = 25;
				}
				ComponentUtil2.setPreferredBounds(this.switchButton, this.panel, x, 5 + rowIndex, a2, 20);
				rowIndex += 25;
				ComponentUtil2.setPreferredBounds(this.hintLabel, this.panel, 5, 5 + rowIndex, 0, 20);
				rowIndex += 20;
				int length = this.panel.getHeight() - (5 + rowIndex) - 5;
				if (length > 0x59 && length < 0x76) {
					length = 0x59;
				}
				ComponentUtil2.setPreferredBounds(this.scrollPane, this.panel, 5, 5 + rowIndex, bbox, length);
			}
			return this;
		}
		return null;
	}

	/**
	 * State 0 adds od if absent and state 1 removes it along with its cached row; both reset the
	 * grid row count and return early with -1 when empty. State 2 drops od's row so the next paint
	 * rebuilds it. Other states do nothing; the rest select the active document's row (-1 if
	 * absent).
	 */
	public void updateItems(int state, Object od) {
		switch (state) {
			case 0:
			case 1:
				{
					if (od != null) {
						if (state == 1) {
							this.items.remove(od);
							this.rowCache.remove(od);
						} else if (this.items.indexOf(od) < 0) {
							this.items.add(od);
						}
					}
					int cnt = this.items.size();
					if (cnt == 0) {
						this.fileList.setItems(0, null, -1, null, null);
						return;
					}
					this.fileList.setItems(0, null, cnt, null, null);
					break;
				}
			case 2:
				if (od != null) {
					this.rowCache.remove(od);
				}
				break;
			default:
				return;
		}
		int cnt = this.items.indexOf(this.host.getDocumentState().activeDocument);
		this.fileList.setSelectedIndex(cnt);
		this.fileList.repaint();
	}

	public void actionPerformed(ActionEvent event) {
		Object obj = event.getSource();
		AppSystem host = this.host;
		if (obj == this.fileList) {
			// A grid action activates the first window of the selected document.
			AppDocument  doc = (AppDocument)this.items.get(this.fileList.getSelectedIndex());
			host.documentState.findWindows(doc, -1, null)[0].activate(true);
		}else if (obj instanceof MenuButton) {
			// A low byte of 0 closes the document at items[index >> 8].
			int index = ((MenuButton)obj).groupIndex;
			switch ((byte)index) {
			default:
				break;
			case 0:
				host.documentState.closeDocument(this.items.get(index >> 8), true, false);
				break;
			}
		} 
	}

	public Component getCellRenderer(Component com, Object od, int index, boolean bset, boolean bfocus){
		// One component renders every row, so the index is stored for the paint call that follows.
		this.cellIndex = index;
		return this;
	}

	@Override
	public void paint(Graphics g) {
		int panelWidth;
		// A cached row is reused; otherwise name, path and icon are resolved once and stored.
		AppDocument doc = (AppDocument)this.items.get(this.cellIndex);
		Icon ic = null;
		Object[] data = (Object[])this.rowCache.get(doc);
		String  fileName;
		String filePath;
		if (data != null) {
			fileName = (String)data[0];
			filePath = (String)data[1];
			ic = (Icon)data[2];
		} else {
			fileName = doc.getFileName();
			filePath = doc.getFilePath();
			int  pos = fileName.lastIndexOf('.');
			if (pos > 0) {
				String ext = fileName.substring(pos + 1).toLowerCase();
				// eio/eit files use the editor's document icon. Others use the per-extension
				// cache, then the system icon of an existing file. Lookup errors are ignored, and
				// icon 1130 is the fallback.
				if (ext.endsWith("eio") || ext.endsWith("eit")) {
					ic = this.host.editorManager.getDocumentIcon();
				}
				if (ic == null) {
					ic = (Icon)this.iconCache.get(ext);
					if (ic == null) {
						try {
							File file = new File(filePath);
							if (file.exists()) {
								ic = FileUtils.fileSystemView.getSystemIcon(file);
								if (ic != null) {
									this.iconCache.put(ext, ic);
								}
							}
						} catch (Throwable ign) {
							// 取不到系统图标时使用默认图标
						}
					}
				}
			}
			Object[] row = new Object[3];
			row[0] = fileName;
			row[1] = filePath;
			row[2] = ic;
			this.rowCache.put(doc, row);
		}
		panelWidth = this.getWidth();
		if (ic == null) {
			ic = this.host.systemConfig.getIcon(1130);
		}
		if (ic != null) {
			// The icon is centred in a 25x30 box at the left, so a 16x16 icon is drawn at (4,7);
			// text starts at x 25.
			ic.paintIcon(this, g, (0x19 - ic.getIconWidth()) / 2, (30 - ic.getIconHeight()) / 2);
		}
		g.setColor(Color.black);
		int h = ComponentUtil2.getTextHeight(ThemeManager.defaultFont, 0) + 1;
		ComponentUtil2.drawText(g, fileName, 25, 3, this.font, 0);
		// Path line count is the space left after margins and the name line: height 58 with h 16
		// gives 2.
		int lc = (this.getHeight() - 6 - h) / h;
		ComponentUtil2.drawMultilineText(g, filePath, 25, 3 + h, ThemeManager.defaultFont, panelWidth - 25 - 10, 0, lc, 0, 17408);
	}

	public Object getCellToolTip(Component com, Object data,int index){
		return null;
	}

	public Component[] getPopupMenus(Component compo, Object data, int index){
		MenuHandler ms = host.systemConfig;
		// The close item carries 0x43 | index << 16 and listens only when tool state 2 is enabled.
		MenuButton mi = MenuButton.createFull(ms.getMenuText(3, 0), ms.getIcon(5762), null, 0x43 | index << 16, 0, 0);
		if (this.host.getToolStates().isEnabled(2)) {
			mi.addActionListener(this);
		} else {
			mi.setEnabled(false);
		}
		return new Component[]{mi};
	}

	public boolean hasPopupMenu(Component compo, Object data, int index){
		return true;
	}

}
