/*
 * Wraps one numbered slot of a PageSetupModel as a page item. It forwards value, flag, extra index
 * and object reads and writes to the model by its index. apply additionally re-lays out the
 * ExtElement and repaints the sheet, while setValue only stores.
 */
package app.print.setup;

import emo.ss1.Sheet;
import app.dialog.print.model.PageItemView;
import app.link.area.ExtElement;
import app.format.condition.view.FormatRange;
import app.doors.shift.LinkOps;
import app.paste.CellRange;

/**
 * 	PageItem —— 页面视图项信息
 */
public class PageItem implements PageItemView {

	private PageSetupModel model;
	private int index;
	
	/** 构造函数 */
	public PageItem(PageSetupModel model, int index) {
		this.model = model;
		this.index = index;	
	}

	/** 应用。 */
	public void apply(int aValue) {
		// The value is stored first, then setLayout is called again with the element's own layout
		// index, orientation and duplex mode.
		model.setLayoutValue(index, aValue);

		// 重新布局页面项
		FormatRange format = model.getDocument();
		ExtElement ext = (ExtElement) format.getFormat();
		ext.setLayout(ext.getLayoutIndex(), 1, ext.getOrientation(), ext.getDuplexMode());
		
		// 更新文档
		Sheet view = model.getView();
		view.beginUpdate();
		// Links inside the format's combined range are refreshed and dirty flags are set before
		// the viewer repaints.
		CellRange area = format.getCombinedRange();
		LinkOps.refreshLinksInRect(area.getStartRow(), area.getStartColumn(), area.getEndRow(), area.getEndColumn(), view);
		view.setDirtyFlags(16777216L);
		view.getViewer().repaint();
	}

	/** 获取数值。 */
	public int getValue() {
		return model.getLayoutValue(index);
	}

	/** 设置数值。 */
	public void setValue(int aValue) {
		model.setLayoutValue(index, aValue);
	}

	/** 获取标志。 */
	public int getFlag() {
		return model.getLayoutFlag(index);
	}

	/** 获取页面项索引。 */
	public int getIndex() {
		return index;
	}

	/** 获取参数索引。 */
	public int getExtra() {
		return model.getLayoutIndex(index);
	}

	/** 设置参数索引。 */
	public void setExtra(int aValue) {
		model.setLayoutIndex(index, aValue);
	}

	/** 获取对象。 */
	public Object getObject() {
		return model.getLayoutObject(index);
	}

	/** 设置对象。 */
	public void setObject(Object aObject) {
		model.setLayoutObject(index, aObject);
	}
}
