/*
 * Keeps the cell IDs selected for one position of a workbook model and tells ValueChangeListeners
 * when that position's value is set. Incoming IDs go through model.resolveId with the type chosen
 * in the constructor. After dispose the model and listener list are null, so only
 * removeChangeListener may still be called.
 */
package app.ui.splitter;

import app.editor.SelectionHolder;
import app.editor.ValueChangeEvent;
import app.editor.ValueChangeListener;
import app.editor.IWorkbook;

import javax.swing.event.EventListenerList;

public class CellValueModel implements SelectionHolder {
	private IWorkbook model; //数据模型
	private int       position; //模型上的指定单元格地址
	private byte      type; //类型
	private int []    values; //与模型中对应的单元格ID数组
	private int       value; //数据模型中对应的单元格内容
	boolean         changing; //指示值是否正在改变

	/**
	 * 事件监听器列表
	 */
	private EventListenerList listeners;

	/**
	 * 构造一个新的对象
	 */
	public CellValueModel (IWorkbook model, int position)
	{
		listeners = new EventListenerList();
		this.model = model;
		this.position = position;
		// The type passed to every resolveId call depends only on whether position falls in this
		// range.
		type = position >= 465537 && position <= 475536 ? (byte) 10 : (byte) 0;
		values = new int[0];
	}

	protected void setPosition(int pos) {
		position = pos;
	}

    /**
     *设置当前选定的单元格的ID数组
     */
	public void setSelection(int[] ids) {
		// Only IDs that resolve to a positive value are kept, in order. For example, ids {5, 7}
		// resolving to {12, 0} leave values {12}.
		values = new int[ids.length];
		for (int i = 0; i < ids.length; i++) {
			values[i] = model.resolveId(type, ids[i]);
		}
		int len = 0;
		int[] newIDs = new int[values.length];
		for (int i = 0; i < values.length; i++) {
			if (values[i] > 0) {
				newIDs[len++] = values[i];
			}
		}
		// 当没有选择时，选择当前单元格
		if (len == 0) {
			// With nothing left, the current cell's ID is used unresolved, and its address is also
			// written as the named area of this position.
			values = new int[]{model.getCellSelection().getCurrentId()};
			int[] refs = {model.toAddress(model.getCellSelection().getCurrentId())};
			model.setNamedAreas(refs, position, 0L);
		} else {
			values = new int[len];
			System.arraycopy(newIDs, 0, values, 0, len);
		}
	}

	/**
	 *读取当前选定的单元格的ID数组
	 */
	public int[] getSelection() {
		return values;
	}

	/**
	 *读取当前选定的单元格的ID数组
	 */
	public int[] getCellValues() {
		// Returns a new array each call, with each kept ID turned into an address by the model.
		int len = values.length;
		int[] result = new int[len];
		for (int i = 0; i < len; i++) {
			result[i] = model.toAddress(values[i]);
		}
		return result;
	}

	/**
	 * 设置模型上对应的值
	 */
	public void setCount(int count) {
		// The resolved value is kept for getValue, but the model receives the raw count.
		value = model.resolveId(type, count);
		model.setNamedValue(position, count);
		// The changing flag is true only while listeners run, and the event always carries 0 as
		// the old value.
		changing = true;
		fireChange(0);
		changing = false;
	}

	/**
	 * 读取模型上对应的值
	 */
	public int getValue() {
		return value;
	}

	/**
	 * 向视图中绑定模型监加事件
	 */
	public void bind(ValueChangeListener l) {
		listeners.add(ValueChangeListener.class, l);
	}

	/**
	 * 向视图中删除模型监事事件
	 */
	public void removeChangeListener(ValueChangeListener l) {
		if (listeners != null) {
			listeners.remove(ValueChangeListener.class, l);
		}
	}

	/**
	 * 触发特定事件ValueChangedEvent
	 */
	private void fireValueChanged(ValueChangeEvent evt) {
		Object[] ls = listeners.getListenerList();
		// The list holds class and listener pairs, so stepping back by 2 visits each listener,
		// last added first.
		for (int i = ls.length - 2; i >= 0; i -= 2) {
			if (ls[i] == ValueChangeListener.class)
				((ValueChangeListener)ls[i + 1]).valueChanged(evt);
		}
	}

	/**
	 * 触发特定事件ValueChangedEvent
	 */
	public void fireChange(int oldValue) {
		fireValueChanged(new ValueChangeEvent(this, oldValue, model.getChangeSource()));
	}

	/**
	 *清除监听器
	 */
	public void dispose() {
		values = null;
		model = null;

		Object[] ls = listeners.getListenerList();
		for (int i = ls.length - 2; i >= 0; i -= 2) {
			if (ls[i] == ValueChangeListener.class) {
				listeners.remove(ValueChangeListener.class, (ValueChangeListener)ls[i + 1]);
				// The pair is nulled after removal because the loop walks the array fetched before
				// the loop.
				ls[i + 1] = null;
			}
		}
		listeners = null;
	}
}
