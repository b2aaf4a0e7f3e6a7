/*
 * Presents an ExtElement's page layout as a list. The count and icons come from the
 * PageLayouts.LAYOUT_ITEMS row chosen by the element's layout index.
 */
package app.print.setup;

import app.dialog.print.model.LayoutListView;
import app.layout.page.PageLayouts;
import app.link.area.ExtElement;
import app.system.IconLoader;

import javax.swing.Icon;

/**
 * LayoutList 	—— 页面布局列表通用类(用于页面布局列表模型定义)
 */
public class LayoutList implements LayoutListView {

	// 页面布局格式
	ExtElement element;
	
	/** 构造函数 */
	public LayoutList(ExtElement aFormat) {
		element = aFormat;
	}

	/** 返回列表计数。 */
	public int getCount() {
		return PageLayouts.LAYOUT_ITEMS[element.getLayoutIndex()].length;
	}

	/** 返回布局索引。 */
	public int getLayoutIndex() {
		return element.getLayoutIndex();
	}

	/** 返回选择标记。 */
	public boolean isSelected() {
		return element.getSelection() == 1;
	}

	/** 返回布局图标。 */
	public Icon getIcon(int aIndex) {
		// aIndex must be below getCount() for the current layout row.
		return IconLoader.loadIcon(PageLayouts.LAYOUT_ITEMS[element.getLayoutIndex()][aIndex]);
	}
}
