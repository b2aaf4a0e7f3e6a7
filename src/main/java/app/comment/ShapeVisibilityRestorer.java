/*
 * Keeps the shape states of a sheet so that undo and redo swap them back and forth. The
 * constructor takes a ShapeState snapshot of every current solid object of the sheet's
 * CellExtension. After each successful base undo or redo, processIgnores first snapshots the
 * objects as they are now. It then applies the stored state to each object that has one and
 * refreshes the affected shapes. Finally it keeps the new snapshot, so the next undo or redo
 * restores the opposite state.
 */
package app.comment;

import app.dialog3.FileCopier;
import emo.ss1.Sheet;
import app.graphics.group.GroupShape;
import app.graphics.shape.RefreshableShape;

import emo.doors.ChangeLog;
import emo.doors.undo.UndoableEdit;
import emo.interfaces.graphics.IBaseShape;
import emo.interfaces.graphics.ISolidObject;

import java.util.HashMap;

/**
 * 维护表格形状的隐藏或显示状态
 */
public class ShapeVisibilityRestorer extends UndoableEdit {

	/**
	 * Keyed by the ISolidObject itself. The empty initial map means an early return in the
	 * constructor leaves nothing to restore.
	 */
	private HashMap savedStates = new HashMap();			// 保存的形状状态
	private Sheet sheet;					// 目标 Sheet

	/**
	 * 构造形状隐藏状态恢复器并保存当前状态
	 * @param sheet Sheet 文档对象
	 */
	public ShapeVisibilityRestorer(Sheet sheet) {
		this.sheet = sheet;

		// With a null sheet nothing is saved, and processIgnores returns at once for the same
		// reason.
		if (sheet == null) {
			return;
		}

		/****** 保存文档中形状的当前状态 ******/
		ISolidObject[] objers = ((CellExtension) sheet.getExtension()).getCurrentObjects();
		// No current objects leaves the map empty, so later undo or redo only records a snapshot
		// and changes no shape.
		if (objers == null) {
			return;
		}

		// 保存的形状状态
		savedStates = new HashMap();

		for (int i = 0, count = objers.length; i < count; ++i) {
			savedStates.put(objers[i], new ShapeState(objers[i]));
		}
	}

	/**
	 * 撤销事件
	 */
	@Override
	public boolean undo() {
		// The states are swapped only when the base edit accepts the undo.
		if (!super.undo()) {
			return false;
		}
		processIgnores();
		return true;
	}

	/**
	 * 重做事件
	 */
	@Override
	public boolean redo() {
		if (!super.redo()) {
			return false;
		}
		processIgnores();
		return true;
	}

	/**
	 * 恢复保存的形状隐藏状态，并记录当前状态
	 */
	private void processIgnores() {
		if (sheet == null) {
			return;
		}
		if (sheet.getExtension() == null) {
			return;
		}

		ISolidObject[] objs = ((CellExtension) sheet.getExtension()).getCurrentObjects();
		if (objs == null) {
			return;
		}

		// The states are collected here before anything is restored, so they become the values
		// that the following undo or redo puts back.
		HashMap ignores = new HashMap();
		// 当前文档中形状的数量
		int size = objs.length;

		// 文档复制器
		FileCopier wr = sheet.getBook().getFileCopier();
		// 事件的修改日志
		ChangeLog log = sheet.getChangeLog();
		// 循环遍历当前文档中形状的状态
		for (int i = 0; i < size; i++) {
			ignores.put(objs[i], new ShapeState(objs[i]));

			ShapeState ie = (ShapeState) savedStates.get(objs[i]);
			// Objects with no saved entry, such as ones that appeared after the snapshot, are
			// recorded but left unchanged.
			if (ie == null) {
				continue;
			}
			ShapeStateUtils.restoreState(objs[i], ie,
					 wr, log);
			objs[i].setHide(ie.hidden);
			// A group's hidden flag is also passed to its member objects.
			if (objs[i].isGroup()) {
				ShapeStateUtils.setGroupHidden(((GroupShape) objs[i]).getObjects(), ie.hidden);
			}

			// The changed flag is set while SSRC is false. SSRC is then left true whatever its
			// earlier value was.
			objs[i].setSSRC(false);
			objs[i].getShapeByPointer().setChanged(true);
			objs[i].setSSRC(true);
		}

		// 刷新需要单独处理的图形，组合中的图形逐个处理
		for (int i = 0; i < objs.length; i++) {
			IBaseShape shape = objs[i].getShapeByPointer();
			if (shape instanceof RefreshableShape) {
				ShapeStateUtils.refreshShape(shape);
			} else if (objs[i].isGroup()) {
				ISolidObject[] objects = ((GroupShape) objs[i])
						.getObjects();
				for (int j = objects.length - 1; j >= 0; j--) {
					IBaseShape shape2 = objects[j].getShapeByPointer();
					if (shape2 instanceof RefreshableShape) {
						ShapeStateUtils.refreshShape(shape2);
					}
				}
			}
		}

		savedStates = ignores;

		// The sheet event is sent only when the sheet is active.
		if (sheet.isActive()) {
			sheet.fireEvent(536870912L);
		}
	}

}
