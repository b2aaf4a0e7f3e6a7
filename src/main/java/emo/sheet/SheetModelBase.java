/*
 * Base model that keeps three listener lists for table, value-change and row events, plus a
 * SheetEvent that gathers indexes and event-type bits. Changes are recorded through
 * updateAfterChange, updateCellAt, markBlank or setCellValueAt. update then merges every sheet's
 * pending change flags into the recorder, refreshes Borders, fires the gathered event to table
 * listeners and resets it. markBlank and setCellValueAt only record the change and mark the sheet,
 * so it reaches listeners at the next update. dispose empties and nulls all three lists and the
 * recorder.
 */
package emo.sheet;

import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.editor.LayoutElement;
import app.editor.ValueChangeEvent;
import app.editor.ValueChangeListener;
import app.editor.SheetEvent;
import app.editor.ViewItem;
import app.core.editor.SheetRowListener;
import app.core.editor.HintEvent;
import app.sheet.util.SheetUtil;
import app.editor2.SheetView;

import java.io.Serializable;
import java.util.Vector;

import javax.swing.event.EventListenerList;

/**
 * 电子表格模型基类，管理表、行和变更监听器并分发更新事件
 */
public abstract class SheetModelBase extends LayoutElement implements Serializable {
	/**
	 *   忙碌标志
	 */
	boolean updating;

	/**
	 *   是否允许分发更新
	 */
	protected boolean enabled = true;

	/**
	 *   变更监听器列表
	 */
	private EventListenerList changeListeners = new EventListenerList();

	/**
	 *   表监听器列表
	 */
	protected EventListenerList tableListeners = new EventListenerList();

	/**
	 *   行监听器列表
	 */
	private EventListenerList rowListeners = new EventListenerList();

	/**
	 *   记录待分发的变更
	 */
	protected SheetEvent changeRecorder = new SheetEvent(this);

	/**
	 * Converts a column number to its letter form through SheetUtil.
	 */
	public String format(int column) {
		return SheetUtil.toColumnLetters(column);
	}

	/**
	 * 将给定的表监听器添加到监听器列表中。
	 *
	 * @param listener  表监听器
	 */
	public void addTableListener(ViewItem listener) {
		tableListeners.add(ViewItem.class, listener);
	}

	/**
	 * 删除前面注册的表监听器。
	 *
	 * @param listener  要删除的表监听器
	 */
	public void removeTableListener(ViewItem listener) {
		if(tableListeners != null) {
			tableListeners.remove(ViewItem.class, listener);
		}
	}

	/**
	 * 向所有表监听器分发变更事件
	 *
	 * @param diffs 	包含改变之处的事件
	 * @return 是否有监听器收到事件
	 */
	private boolean fireTableChanged(SheetEvent diffs) {
		Object[] listeners = tableListeners.getListenerList();
		boolean fired = false;
		// EventListenerList stores class and listener pairs in one array, so stepping back by two
		// from the end calls the most recently added listener first.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ViewItem.class) {
				((ViewItem) listeners[i + 1]).tableChanged(diffs);
				fired = true;
			}

		}
		// Reports whether any ViewItem was called; update does not use the result.
		return fired;
	}

	/**
	 * 记录事件类型后更新
	 *
	 * @param book       	工作簿
	 * @param eventType 	事件类型
	 */
	public void updateAfterChange(IWorkbook book, long eventType) {

		// The type is added to changeRecorder before update, so it counts toward the zero check
		// and is part of the fired event.
		changeRecorder.addEventType(eventType);
		update(book);
	}

	/**
	 * 记录索引和事件类型后更新
	 * @param book
	 * @param setRow
	 * @param eventType
	 */
	public void updateCellAt(IWorkbook book, int setRow, long eventType) {
		changeRecorder.addIndex(setRow);
		changeRecorder.addEventType(eventType);
		update(book);
	}

	public void markBlank(Sheet sheet, int row) {
		changeRecorder.addIndex(row);
		// Only marks the sheet; the refresh and firing wait for a later update.
		sheet.markChanged(1073741824L);
	}

	public void setCellValueAt(Sheet sheet, int setCol, long eventType) {
		changeRecorder.addIndex(setCol);
		sheet.markChanged(eventType);
	}

	/**
	 * 将指定的更改监听器注册到监听器列表。
	 * @param listener
	 */
	public void addChangeListener(ValueChangeListener listener) {
		changeListeners.add(ValueChangeListener.class, listener);
	}

	/**
	 * 从侦听器列表中删除更改侦听器
	 * @param listener
	 */
	public void removeChangeListener(ValueChangeListener listener) {
		if(changeListeners != null) {
			changeListeners.remove(ValueChangeListener.class, listener);
		}
	}

	/**
	 * 向所有变更监听器分发事件
	 *
	 * @param event 变更事件
	 */
	private void fireChange(ValueChangeEvent event) {
		Object[] listeners = changeListeners.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ValueChangeListener.class) {
				((ValueChangeListener) listeners[i + 1]).valueChanged(event);
			}
		}
	}

	public void fireRangeChanged(int minRow, int maxRow) {
		fireChange(new ValueChangeEvent(this, minRow, maxRow));
	}

	/**
	 * 将指定的行监听器注册到监听器列表
	 * @param listener 行变更监听对象
	 */
	public void addRowListener(SheetRowListener listener) {
		rowListeners.add(SheetRowListener.class, listener);
	}

	/**
	 * 从侦听器列表中删除行侦听器
	 *
	 * @param listener 要删除的行侦听程序
	 */
	public void removeRowListener(SheetRowListener listener) {
		if(rowListeners != null) {
			rowListeners.remove(SheetRowListener.class, listener);
		}
	}

	/**
	 * 向所有行监听器分发事件
	 * @param event	行事件
	 */
	private void fireRowEvent(HintEvent event) {
		Object[] listeners = rowListeners.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == SheetRowListener.class) {
				((SheetRowListener) listeners[i + 1]).layoutChanged(event);
			}

		}

	}

	public void fireRowChanged() {
		fireRowEvent(new HintEvent(this));
	}

	public boolean isEnabled(){
		return enabled;
	}

	/**
	 * The busy flag is only stored and read here; update does not consult it.
	 */
	public void setBusy(boolean updating){
		this.updating = updating;
	}

	public boolean isBusy() {
		return updating;
	}

	/**
	 * 先收集各工作表的待处理变更，再向表监听器分发变更事件
	 *
	 * @param book	工作簿
	 */
	public void update(IWorkbook book) {
		// While disabled, nothing is flushed or fired and the recorder keeps its contents.
		if(!enabled) {
			return;
		}
		// Runs first so that flags merged from the sheets count toward the zero check below.
		refreshDependents(book);
		long eventType = changeRecorder.getEventType();
		// With no recorded type there is no border refresh and no event, and the recorder is not
		// reset.
		if(eventType == 0) {
			return;
		}
		// Bit 0x10 or 0x20 also invalidates the view state's borders before the refresh. Any other
		// non-zero type only refreshes.
		if((eventType & 0x10) != 0 || (eventType & 0x20) != 0) {
			Borders.invalidate(book.getView().getViewState());
		}
		Borders.refresh();
		fireTableChanged(changeRecorder);
		// Reset after firing, so the next update starts from an empty event.
		changeRecorder.reset();
	}

	private void refreshDependents(IWorkbook book) {
		// Disabled during the merge so that any update reached from beginFlush, merge or endFlush
		// returns at once.
		enabled = false;
		Vector dependentSheets = book.getSheets();
		// A null sheet vector counts as no sheets, and the sheets are visited from last to first.
		for(int count = dependentSheets == null ? 0 : dependentSheets.size(), i = count - 1; i >= 0; i--) {
			Sheet sheet = (Sheet)dependentSheets.get(i);
			long eventType = sheet.getChangeFlags();
			if(eventType == 0) {
				continue;
			}

			// Only sheets with non-zero flags are merged, each between beginFlush and endFlush.
			sheet.beginFlush();
			changeRecorder.merge(book.getBookId(), eventType);
			sheet.endFlush();
		}

		// The auxiliary sheets are copied into an array first and then handled exactly like the
		// main sheets.
		Sheet referencingSheets[] = book.getAuxSheets() == null ? null : (Sheet[]) book.getAuxSheets().toArray(new Sheet[0]);
		for(int count = referencingSheets == null ? 0 : referencingSheets.length, i = count - 1; i >= 0; i--) {
			Sheet sheet = referencingSheets[i];
			long eventType = sheet.getChangeFlags();
			if(eventType == 0) {
				continue;
			}
			sheet.beginFlush();
			changeRecorder.merge(book.getBookId(), eventType);
			sheet.endFlush();
		}

		enabled = true;
	}

	/**
	 * 删除表监听器；若其为SheetView，同时删除所属对象ID相同的其它SheetView监听器
	 * @param listener
	 */
	public void removeTableListenerSafely(ViewItem listener) {
		if(tableListeners != null) {
			tableListeners.remove(ViewItem.class, listener);
			// For a SheetView, every other SheetView listener whose sheet has the same id is
			// removed too.
			if(listener instanceof SheetView) {
				int lsId = ((SheetView)listener).getSheet().getId();
				Object[] listeners = tableListeners.getListenerList();
				// getListenerList returns the array as it was, and remove installs a new one, so
				// removing inside the loop does not shift the indexes being walked.
				for(int i = listeners.length - 2; i >= 0; i -= 2) {
					if(listeners[i] == ViewItem.class && listeners[i + 1] instanceof SheetView && lsId == ((SheetView)listeners[i + 1]).getSheet().getId()) {
						tableListeners.remove(ViewItem.class, (ViewItem)listeners[i + 1]);
					}
				}

			}
		}
	}

	public void dispose() {
		Object[] listeners = tableListeners.getListenerList();
		// 从后向前移除所有监听器
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ViewItem.class) {
				tableListeners.remove(ViewItem.class, (ViewItem) listeners[i + 1]);
				listeners[i + 1] = null;
			}
		}
		// After dispose the list fields are null. The remove methods check for that, so they stay
		// callable afterwards.
		tableListeners = null;
		listeners = changeListeners.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ValueChangeListener.class) {
				changeListeners.remove(ValueChangeListener.class, (ValueChangeListener)listeners[i + 1]);
				listeners[i + 1] = null;
			}
		}
		changeListeners = null;
		listeners = rowListeners.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == SheetRowListener.class) {
				rowListeners.remove(SheetRowListener.class, (SheetRowListener) listeners[i + 1]);
				listeners[i + 1] = null;
			}
		}
		rowListeners = null;
		changeRecorder = null;
	}
}
