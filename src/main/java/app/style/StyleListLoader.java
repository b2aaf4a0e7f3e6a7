/*
 * A background thread that builds one StyleListRow for each entry of dataIndex, starting at the
 * given start index. It stores each row in the shared cells array and left-aligns its preview
 * paragraph. When the loop finishes, the whole cells array is handed to the grid and focus returns
 * to the editor view. The fields are volatile so that cancel or release on another thread are seen
 * by the loop. The loop re-checks doc and app before every item.
 */
package app.style;

import app.base.text.model.CalcContext;
import app.doc.attr.PreviewParagraphAttributes;
import app.editor.toolstate.FileTypeItem;
import app.dragdrop.ChartHolder;
import app.ui.grid.SelectionGrid;

import app.system.AppSystem;

public class StyleListLoader extends Thread {
	// 列表
	private volatile SelectionGrid obj;

	// 显示的连续序列
	private StyleListRow[] cells;

	private int index;

	private int[] dataIndex;

	private int mode;

	private Object[] data;

	// 系統接口
	private volatile AppSystem app;

	private volatile CalcContext doc;

	/**
	 * 构造函数
	 *
	 * @param list
	 *            显示的列表
	 * @param cells
	 *            样式数组
	 * @param dataIndex
	 *            所有样式的索引
	 * @param start
	 *            开始查找的索引
	 * @param mode
	 *            模式
	 * @param data
	 *            风格参数
	 */
	public StyleListLoader(AppSystem app, CalcContext doc, SelectionGrid list,
			StyleListRow[] cells, int[] dataIndex, int start, int mode,
			Object[] data) {
		this.app = app;
		this.doc = doc;
		this.dataIndex = dataIndex;
		index = start;
		this.cells = cells;
		obj = list;
		this.mode = mode;
		this.data = data;
		setName("updataStyleList");
	}

	@Override
	public void run() {
		if (dataIndex == null) {
			return;
		}
		// 读取所有的风格项，创建并显示到列表上
		for (int i = index; i < dataIndex.length; i++) {
			// The fields are copied to locals so that one item uses a consistent pair even if
			// cancel or release clears them mid-item.
			CalcContext doc = this.doc;
			AppSystem app = this.app;
			if (doc == null || app == null) {
				return;
			}
			// cells must be at least as long as dataIndex, because it is filled by the same index.
			cells[i] = new StyleListRow(app, doc, dataIndex[i], mode, data, true);
			PreviewParagraphAttributes paragraphAttributes = (PreviewParagraphAttributes) cells[i].getPreview()
					.getContent().getParagraphAttributes();
			paragraphAttributes.setAlignment((short) 0);// 设置样式预览为左对齐
		}

		SelectionGrid obj = this.obj;
		// A cancelled load returns here without giving the grid any items.
		if (obj == null || doc == null) {
			return;
		}
		// All of cells.length is passed, including the slots before the start index, which this
		// thread did not fill.
		obj.setItems(0, null, cells.length, cells, null);

		// 设置编辑焦点
		ChartHolder holder = (ChartHolder) app.getActionRouterState();
		if (holder == null) {
			return;
		}
		app.editor.toolstate.TextDocumentView view = holder.getView();
		if (view == null) {
			return;
		}
		view.requestFocus();
		view.activate();
	}

	/** Stops the loading: the loop ends before the next item (the items are left to their owner). */
	public void cancel() {
		doc = null;
		interrupt();
	}

	// 销毁
	public void release() {
		// 销毁数组
		if (cells != null) {
			// Each row is disposed and its slot cleared, so a second release call does nothing
			// more to them.
			for (int i = 0; i < cells.length; i++) {
				if (cells[i] != null) {
					cells[i].dispose();
					cells[i] = null;
				}
			}
		}
		doc = null;
		obj = null;
		app = null;
	}
}
