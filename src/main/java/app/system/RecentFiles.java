/*
 * Keeps the recent-file list in the DocumentManager property store under (0,4), with slot 1
 * holding the count and slots from 2 holding paths, newest first. itemCount caches and repairs the
 * count, while addFile and removeFile shift the slots, update the count and notify listeners with
 * 8192. createItemComponents and collectFileNames show only entries that getSupportedFileName
 * accepts for the current application mode.
 */
package app.system;

import emo.doors.DocumentManager;
import emo.ebeans.data.MenuItemData;
import emo.enative.ENativeMethods;
import emo.enative.Neighborhood;

import app.dialog4.FileUtils;
import app.savedialog.SaveAsDialog;
import app.ui.MenuButton;
import app.ui.ComponentUtil2;
import app.viewer.ViewUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

public class RecentFiles implements ActionListener
{
	/** 已记录的文件数 */
	private int				selectedIndex;
	/** 最多保存的文件数 */
	private int 			maxCount;
	/** 应用程序主对象 */
	AppSystem 	host;
	/**
	 * Upper bound on kept entries; itemCount also caps its slot scan at 100.
	 */
	private static final int MAX_FILES = 100;				//最大文件数

	
	/**
	 * Loads and repairs the stored count at construction.
	 */
	RecentFiles(AppSystem host) {
		this.host = host;
		this.selectedIndex = -1;
		this.itemCount(-1);
	}
	
	/**
	 * 创建最近打开文件菜单的菜单项组件
	 * @param flags 为-1时只检查是否存在可用的文件
	 * @return 菜单项列表
	 */
	
	public Object createItemComponents(int flags){
		// Returns null when the store holds no entries at all.
		int maxlen = itemCount(-1);
		if (maxlen == 0) {
			return null;
		}
		int maxLineCount = host.getOptions().getRecentFileCount();
		ArrayList list = new ArrayList(maxLineCount + 1);
		int lengths = 0;
		// All items share one enabled state, taken from tool state 1.
		boolean hasWindow = host.toolStates.isEnabled(1);
		for (int i = 0; i < maxlen && lengths < maxLineCount; i++) {
			String name = getSupportedFileName(i);
			if (name != null) {
				// With flags -1 this only probes: it returns this at the first supported file, or
				// null once the loop ends.
				if (flags == -1) {
					return this;
				}
				Component item;
				// Mnemonics count only the items shown, so the first gets '1' even if earlier
				// slots were skipped.
				char c = (char)('0' + ++lengths);				//由1开始的数字助记符
				String path = ComponentUtil2.abbreviatePath(name, null, 0f, c);
				item = MenuItemData.createComponent(path, this, i << 16, flags, c);
				// a path: the item's text is shortened as a path (FlatMenuItemUI, style bit 0x10000000)
				if(item instanceof MenuButton)
					((MenuButton)item).styleFlags |= 0x10000000;
				item.setEnabled(hasWindow);
				list.add(item);
			}
		}
		if (flags == -1) {
			return null;
		}
		// The returned list ends with a null element after the items.
		list.add(null);
		return list;
	}

	/**
	 * 默认获取最近打开的文件名列表
	 * @return 文件名列表
	 */
	public String[] getFileNames() {
		return collectFileNames(false);
	}

	/**
	 * 获取最近打开的文件名列表
	 * @param all true-直接返回所有文件列表; false-按配置取有效文件
	 * @return 文件名列表
	 */
    public String[] collectFileNames(boolean all) {
		// Unsupported entries are skipped and do not use up the limit; a limit of 0 or less, or no
		// match, gives null rather than an empty array.
		int len = this.itemCount(-1);
		if (len > 0) {
			int limit;
			if(all)
				limit = len;
			else
				limit = host.getOptions().getRecentFileCount();
			if (limit > 0) {
				ArrayList list = new ArrayList(limit);
				int i = 0;
				for (int j = 0; j < len && limit > 0; j++) {
					String name = getSupportedFileName(j);
					if (name != null) {
						list.add(name);
						--limit;
						++i;
					}
				}
				if (i > 0) {
					String[] names = new String[i];
					list.toArray(names);
					return names;
				}
			}
		}
		return null;
	}

	/**
	 * 获取当前应用支持的文件名称
	 * @param index 配置项序号
	 * @return 文件名称，不支持时返回null
	 */
	private String getSupportedFileName(int index) {
		// The slot is index + 2 because slot 1 holds the count; a non-String slot yields null.
		Object obj = host.getDoorManager().getProperty(0, 4, index + 2);
		if (obj instanceof String) {
			String fileName = (String)obj;
			int mode = AppSystem.modeCache;
			// A negative mode accepts every file.
			if (mode < 0) {
				return fileName;
			}
			String lowerName = fileName.toLowerCase();
			// Matching is case-insensitive, so "Report.DOCX" passes in mode 1. Modes 0, 1 and 2
			// test their own extensions, then fall through to the shared types below. Any other
			// mode accepts only .pdf, and only when it equals the PDF reader mode.
			switch (mode) {
			case 0:									//表格文档编辑应用
				if (lowerName.endsWith(".xls") || lowerName.endsWith(".xlt")
						|| lowerName.endsWith(".xlsx")
						|| lowerName.endsWith(".txt")
						|| lowerName.endsWith(".uos")
						|| lowerName.endsWith(".csv")
						|| lowerName.endsWith(".dbf")
						|| lowerName.endsWith(".db")
						|| lowerName.endsWith(".xltx")
						|| lowerName.endsWith(".xml")
						|| lowerName.endsWith(".eiw")){
					return fileName;
				}
				break;
			case 1:									//文字文档编辑应用
				if (lowerName.endsWith(".doc") || lowerName.endsWith(".dot")
						|| lowerName.endsWith(".docx")
						|| lowerName.endsWith(".rtf")
						|| lowerName.endsWith(".txt")
						|| lowerName.endsWith(".uot")
						|| lowerName.endsWith(".dotx")
						|| lowerName.endsWith(".xml")){
					return fileName;
				}
				break;
			case 2:									//演示文档编辑应用
				if (lowerName.endsWith(".ppt") || lowerName.endsWith(".pot")
						|| lowerName.endsWith(".pptx") 
						|| lowerName.endsWith(".uop")
						|| lowerName.endsWith(".potx")){
					return fileName;
				}
				break;
			//PDF阅读器模式
			default:
				if(mode == ViewUtils.pdfReaderMode() && lowerName.endsWith(".pdf")){		//PDF阅读器支持类型
					return fileName;
				}
				return null;
			}
			//编辑应用共同支持的类型
			if (lowerName.endsWith(".htm") || lowerName.endsWith(".html")
					|| lowerName.endsWith(".eio")
					|| lowerName.endsWith(".eit")
					|| lowerName.endsWith(".uof")) {
				return fileName;
			}
		}
		return null;
	}

	/**
	 * 返回列表中最近打开的文件个数
	 * @param itemCount 新的文件个数，小于0时重新统计
	 * @return 文件个数
	 */
	private int itemCount(int itemCount) {
		// A non-negative argument is stored as the new count. A negative one returns the cached
		// count, or if none is cached, counts consecutive String slots from 2 (at most 100) and
		// writes that back. For example, a stored 5 with only 3 paths becomes 3.
		int saveItemCount = itemCount;
		DocumentManager service = host.getDoorManager();
		if (itemCount < 0) {
			// maxCount is reset to MAX_FILES on each recount.
			this.maxCount = MAX_FILES;				//最大文件数量
			saveItemCount = this.selectedIndex;
			if (saveItemCount < 0) {
				Object obj = service.getProperty(0, 4, 1);
				if (obj instanceof Number) {
					this.selectedIndex = ((Number)obj).intValue();			//获取保存的文件数
				}
				for (saveItemCount = 0; saveItemCount < 100 && service.getProperty(0, 4, saveItemCount + 2) instanceof String; ++saveItemCount) {
					//统计实际保存的文件项
				}
			}
			if (saveItemCount > 100) {
				saveItemCount = 100;
			}
		}
		if (saveItemCount != this.selectedIndex) {
			this.selectedIndex = saveItemCount;
			service.setIntProperty(0, 4, 1, this.selectedIndex);
		}
		return saveItemCount;
	}

	/**
	 * 添加一个文件到最近打开的列表中
	 * @param fileName 文件路径
	 */
	public void addFile(String fileName) {
		// A path already present (ignoring case) moves to the front. A new one is put in front,
		// shifting the others down, and with maxCount entries the last is dropped. For example,
		// [A,B,C] plus B gives [B,A,C], and plus D gives [D,A,B,C] with count 4.
		int saveItemCount = this.itemCount(-1);
		String[] files = new String[saveItemCount];
		DocumentManager service = host.getDoorManager();
		for (int i = 0; i < saveItemCount; i++) {
			files[i] = (String) service.getProperty(0, 4, i + 2);
		}
		int index = -1;
		for (int n1 = 0; n1 < saveItemCount; n1++) {
			if (fileName.equalsIgnoreCase(files[n1])) {
				index = n1;
				break;
			}
		}
		if (index < 0) {
			index = saveItemCount;
			if (saveItemCount < this.maxCount) {
				this.itemCount(index + 1);
			} else {
				index--;
			}
		}
		while (index-- > 0) {
			service.setProperty(0, 4, index + 3, files[index]);
		}
		service.setProperty(0, 4, 2, fileName);
		Neighborhood neighborhood = Neighborhood.getNeighborhood();
		if (neighborhood.isLoad()) {
			int  n2 = -1;
			if (fileName.startsWith("ftp://")) {
				n2 = fileName.lastIndexOf('/');
			} else {
				n2 = fileName.lastIndexOf(File.separatorChar);
			}
			String s1 = (n2 > 0 ? fileName.substring(n2 + 1) : fileName);			//文件名称
			neighborhood.createLink(fileName, FileUtils.getShortcutFolder().concat(File.separator).concat(s1).concat(".lnk"), "");		//生成快捷方式
			FileUtils.updateShortcut(s1);
			ENativeMethods.unloadneighbor();
		}
		this.host.notifyListeners(8192, null);						//通知更新列表
	}

	/**
	 * 从最近打开文件列表中移除一个文件
	 * @param fileName 文件路径
	 */
	public void removeFile(String fileName) {
		// Only the first case-insensitive match is removed: later entries shift up one slot and
		// the freed last slot is set to null. [A,B,C] minus B gives [A,C]; with no match nothing
		// changes and no one is notified.
		int saveItemCount = this.itemCount(-1);
		String[] saveItems = new String[saveItemCount];
		for (int i = 0; i < saveItemCount; i++) {
			saveItems[i] = (String) host.getDoorManager().getProperty(0, 4, i + 2);
		}
		for (int i = 0; i < saveItemCount; i++) {
			if (fileName.equalsIgnoreCase(saveItems[i])) {
				i++;
				while (i < saveItemCount) {
					host.getDoorManager().setProperty(0, 4, i + 1, saveItems[i]);
					i++;
				}
				host.getDoorManager().setProperty(0, 4, i + 1, (String) null);
				this.itemCount(saveItemCount - 1);
				this.host.notifyListeners(8192, null);
				return;
			}
		}
	}

	/**
	 * 单击菜单项时，根据选中的文件打开相应文档
	 */
	public void actionPerformed(ActionEvent event) {
		// Runs only when the low 16 bits of the group index are below 9, and then reads the slot
		// at index + 2.
		int index = ((MenuButton)event.getSource()).groupIndex;
		if ((char)index < '\t') {
			Object obj = host.getDoorManager().getProperty(0, 4, index + 2);
			if (obj instanceof String) {
				openFile((String)obj);
			}
		}
	}

	/**
	 * 打开指定的文件
	 * @param name 文件全路径
	 */
	public void openFile(String name) {
		if (name.toLowerCase().startsWith("ftp://")) {
			name = SaveAsDialog.downloadFtpFile(this.host, name);
		}
		this.host.fileHandler.open(name, 1, 1, "");
	}

	/**
	 * 搜索指定全路径的文件窗口，优先返回可见的窗口
	 * @param name 文件全路径
	 */
	public DocumentWindow findWindow(String name) {
		// Windows without a document are skipped. A visible match is returned at once; otherwise
		// the last hidden match is returned, or null.
		DocumentWindow  doc_ = null;
		DocumentWindow[] windows = host.documentState.windows;
		DocumentWindow win = null;
		for (int i = 0; i < windows.length; i++){
			win = windows[i];
			if (win.document != null && name.equalsIgnoreCase(win.document.getFilePath())) {
				if (win.isVisible()) {
					return win;
				}
				doc_ = win;
			}
		}
		return doc_;
	}

}
