/*
 * Holds the sheet and FormatRange for page-layout editing and reads or writes per-slot values,
 * flags, indices and objects on the ExtElement format. PageItem views are created lazily per slot
 * and reuse this model as their back end.
 */
package app.print.setup;

import emo.ss1.Sheet;
import app.dialog.print.model.PageItemView;
import app.dialog.print.model.PageSetup;
import app.layout.page.PageLayouts;
import app.link.area.ExtElement;
import app.format.condition.view.FormatRange;

/**
 * PageSetupModel —— 页面布局设置的数据模型
 */
public class PageSetupModel implements PageSetup {

	private ExtElement document;
	private Sheet sheet;
	protected FormatRange formatRange;
	

	private PageItemView item0, item1, item2, item3, item4;

	/** 构造函数 */
	public PageSetupModel(Sheet sheet, FormatRange formatRange) {
		this.sheet = sheet;
		this.formatRange = formatRange;
		// The format must be an ExtElement; any other type throws ClassCastException here.
		this.document = (ExtElement) formatRange.getFormat();		
	}

	/** 获取格式范围。 */
	public FormatRange getDocument() {
		return formatRange;
	}
	
	/** 获取工作表。 */
	public Sheet getView() {
		return sheet;
	}

	/** 返回所有布局数。 */
	public int getLayoutCount() {
		return PageLayouts.LAYOUT_ITEMS[document.getLayoutIndex()].length;
	}

	/** 返回页面项。 */
	public PageItemView getItem(int aIndex) {
		// Slots 0 to 4 each create their PageItem on first request and return the same instance
		// afterwards; any other index returns null.
		switch (aIndex) {
		case 0:
			return item0 == null ? item0 = new PageItem(this, aIndex) : item0;
		case 1:
			return item1 == null ? item1 = new PageItem(this, aIndex) : item1;
		case 2:
			return item2 == null ? item2 = new PageItem(this, aIndex) : item2;
		case 3:
			return item3 == null ? item3 = new PageItem(this, aIndex) : item3;
		case 4:
			return item4 == null ? item4 = new PageItem(this, aIndex) : item4;
		default:
			return null;
		}
	}

	/** 设置布局值。 */
	public void setLayoutValue(int aIndex, int aValue) {
		document.setValue(aIndex, aValue);
	}

	/** 获取布局值。 */
	public int getLayoutValue(int aIndex) {
		// Stored values, flags and indices are converted to int through KeyedValues.asInt.
		return emo.doors.KeyedValues.asInt(document.getValue(aIndex));
	}

	/** 设置布局标记。 */
	public void setLayoutFlag(int aIndex, int aFlag) {
		document.setFlag(aIndex, aFlag);
	}

	/** 返回布局标记。 */
	public int getLayoutFlag(int aIndex) {
		return emo.doors.KeyedValues.asInt(document.getFlag(aIndex));
	}

	/** 获取布局列表索引。 */
	public int getLayoutIndex(int aIndex) {
		return emo.doors.KeyedValues.asInt(document.getIndex(aIndex));
	}

	/** 设置布局列表索引。 */
	public void setLayoutIndex(int aIndex, int aValue) {
		document.setIndex(aIndex, aValue);
	}

	/** 返回布局对象。 */
	public Object getLayoutObject(int aIndex) {
		return document.getObject(aIndex);
	}

	/** 设置布局对象。 */
	public void setLayoutObject(int aIndex, Object aObject) {
		// The object is first passed through ItemValueResolver with the sheet and the format's
		// ranges. The stored object can therefore differ from the argument, and getLayoutObject
		// returns the resolved form.
		aObject = ItemValueResolver.resolveValue(sheet, formatRange.getRanges(), aObject);
		document.setObject(aIndex, aObject);
	}
}
