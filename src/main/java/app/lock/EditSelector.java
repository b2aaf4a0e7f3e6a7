package app.lock;

import app.base.text.model.CalcContext;
import app.base.text.caret.TextCaret;
import app.editor.content.ContentSource;
import app.doc.label.TextViewHost;
import app.editor.objects.DrawingObjectPositions;
import app.editor.toolstate.TextDocumentView;
import app.editor.toolstate.AppLookup;
import app.word.fields.layout.SectionLayout;
import app.layout.TextObjectAnchors;
import app.table.selection.TypeCodes;
import app.table.selection.DocumentModel;
import app.find2.FindLabels;
import app.find2.FindUtils;
import app.find2.HostTextFinder;
import app.graphics.ObjectStates;
import app.solid.image.marks.PositionMarkers;

import emo.interfaces.graphics.ISolidObject;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.util.ArrayList;

/**
 * EditSelector
 *
 * 可编辑区域选择器
 *
 */
public class EditSelector {
	/** view */
	private TextDocumentView view;

	/** 数据模型 */
	private DocumentModel model;

	/** 整个范围的开始位置 */
	private long anchorStart = -1;

	/** 整个范围的结束位置,即要编辑的对象 */
	private long anchorEnd = -1;

	/** 当前选中范围，始终为整个Range内 */
	private long rangeStart;

	/** 当前要处理的范围页尾 */
	private long lastPos;

	/** 当前搜索的开始位置 */
	private long scanStart = -1;

	/** 搜索时的最末位置 */
	private long scanEnd = -1;

	/** 匹配到的开始位置 */
	private long hitStart = -1;

	/** 匹配到的结束位置 */
	private long hitEnd = -1;

	/** 选中对象开始位置，即对象实际要选中的位置 */
	private long objectStart = -1;

	/** 选中对象结束位置，即对象实际要选中的位置 */
	private long objectEnd = -1;

	/** 当前处理模式：0文字、1对象、2单元格、3条件格式、4坐标、5文件 */
	protected int mode = -1;

	/** 动态记录anchorStart位置 */
	private int anchorStartMark;

	/** 动态记录anchorEnd位置 */
	private int anchorEndMark;

	/** 动态记录Range的开始位置 */
	private int rangeStartMark;

	/** 动态记录要处理页尾位置 */
	private int lastMark;

	/** 动态记录Range结束位置 */
	private int rangeEndMark;

	/** 是否已经到达对象（或超链接）结尾 */
	private boolean atEnd;

	/** 上次搜索中是否已经到达对象（或超链接）结尾 */
	private boolean lastAtEnd;

	/** 是否可编辑打开 */
	private boolean canEdit;

	/** 是否含有可选择对象 */
	private boolean hasSelectable;

	/** 是否已有选择边界 */
	private boolean rangeChanged;

	/** 类型，对应于DocumentModel的类型 */
	private int selectType = -1;

	/** 当前位于selects 的第几个 */
	private int objectIndex;

	/** 位置标记 */
	private PositionMarkers markers;

	/**
	 * The text host that supplies the caret and the model, is searched by searchRange, and
	 * receives the final select call.
	 */
	private TextViewHost host;

	/** 对象数组 */
	private ISolidObject[] selectables;

	/** 系统接口 */
	private AppSystem app;

	/**
	 * The end of the last match found by searchRange. It is only updated when a search actually
	 * runs, that is, when start < end.
	 */
	private long resultEnd;

	/**
	 * Set once the scan has met the user's own anchor selection as a match. updateRange clears it
	 * whenever the selection changes, so each new selection is skipped exactly once.
	 */
	private boolean found;

	/**
	 * 构造函数
	 *
	 * @param app
	 */
	public EditSelector(AppSystem app) {
		this.app = app;
		// If there is no app or no view, view, host and model stay unset.
		attachView();
	}

	/**
	 * 应用至当前编辑器
	 */
	private void attachView() {
		if (app == null) {
			return;
		}
		view = AppLookup.getView(app);
		if (view == null)
			return;
		host = view.getLabels();
		loadModel();
	}

	/**
	 * 应用数据模型
	 */
	private void loadModel() {
		model = (DocumentModel) host.getModel();
		reset();
	}

	/**
	 * 重置预定义的状态
	 */
	private void reset() {
		// Requires view and model to be set. It re-reads the host because setView may have
		// replaced the view.
		host = view.getLabels();
		host.resetState();
		markers = model.getMarkers();
		selectType = mapType(FindUtils.getObjectType(model,
				FindUtils.getCaretPosition(view)));
		hitEnd = -1;
		hitStart = -1;
	}

	/**
	 * 获取数据模型
	 */
	public CalcContext getModel() {
		return model;
	}

	/**
	 * 设置视图
	 *
	 * @param view
	 */
	public void setView(TextDocumentView view) {
		if (view == null)
			return;
		if (this.view == view)
			return;

		this.view = view;
		// Unlike loadModel, the model here is taken from the view's document rather than from the
		// host.
		model = (DocumentModel) view.getDocument();
		reset();
	}

	/**
	 * 开始选择
	 */
	public void apply() {
		// refreshState always returns true, so a scan runs on every call.
		if (refreshState())
			selectRange(scanStart, scanEnd);
	}

	/**
	 * 更新被选中的区域为当前状态
	 */
	private boolean refreshState() {
		// The mode starts from the mapped type of the object at the caret. chooseMode may raise it
		// later while scanning.
		mode = mapType(FindUtils.getObjectType(model,
				FindUtils.getCaretPosition(view)));

		// 更新
		if (updateRange(getStartPos(), getEndPos())) {
			loadRange();
		}

		if (hasSelectable
				&& selectType == 0)
			canEdit = true;
		else
			canEdit = false;

		return true;
	}

	/**
	 * 选择的开始位置
	 *
	 * @return
	 */
	public long getStartPos() {
		return view.getSelectionStart();
	}

	/**
	 * 选择的结束位置
	 *
	 * @return
	 */
	public long getEndPos() {
		return view.getSelectionEnd();
	}

	/**
	 * 装入字符区域等信息
	 *
	 */
	private void loadRange() {
		model = (DocumentModel) host.getModel();
		if (app == null) {
			view = AppLookup.getInstance().findView(model);
		} else {
			if (view == null) {
				view = AppLookup.getView(app);
			}
		}

		TextCaret caret = host.getCaret();
		// The lower of dot and mark is used, so a selection made backwards gives the same start.
		long start = Math.min(caret.getDot(), caret.getMark());
		objectStart = model.getAreaStart(start);
		objectEnd = model.getAreaEnd(start);

		if (mode == 4) {
			objectStart = model.getCoordinate(start).getStart(model);
			objectEnd = model.getCoordinate(start).getEnd(model);
		} else if (mode == 5) {
			objectStart = model.getFile(start).getStart(model);
			objectEnd = model.getFile(start).getEnd(model);
		}

		anchorStart = getStartPos();
		anchorEnd = getEndPos();

		// 描点，这两个点动态变化的位置 ，以便文字在添加删除时光标能保持文字位置而移动位置
		if ((mode == 0 || mode == 4 || mode == 5)
				&& (objectStart < anchorStart && selectables != null)) {
			// Leading '\b' characters that anchor objects of any layout type other than 6 are
			// stepped over, stopping at anchorStart or at the first character that does not
			// qualify.
			while (objectStart < anchorStart
					&& model.charAt(objectStart) == '\b') {
				ISolidObject obj = TextObjectAnchors.getObjectAt(
						model, objectStart);
				if (obj != null && obj.getLayoutType() != 6)
					objectStart = objectStart
							+ 1;
				else
					break;
			}
		} else if (mode == 6) {
			String script = model.getText(objectStart, objectEnd
					- objectStart);
			// Skips past the first character with code 7. If there is none, indexOf returns -1 and
			// objectStart does not move.
			objectStart += (script.indexOf(7) + 1);
		}

		markers.setPosition(anchorStartMark, anchorStart);
		markers.setPosition(anchorEndMark, anchorEnd);
		rangeStart = anchorStart;
		scanStart = rangeStart;
		scanEnd = objectEnd;

		// True when the range begins on the area's last character and the area is longer than one
		// character. For example, with area 10..20 and rangeStart 19 it is true; with area 19..20
		// it is false.
		atEnd = (rangeStart == objectEnd - 1)
				&& (rangeStart != objectStart);

		markers.removeMark(rangeStartMark);
		rangeStartMark = markers.addMark(rangeStart, false);
		markers.removeMark(rangeEndMark);
		rangeEndMark = markers.addMark(scanEnd, true);

		lastPos = -1;
		hitEnd = -1;
		hitStart = -1;
	}

	/**
	 * 选择指定字符串范围
	 *
	 * @param start
	 * @param end
	 */
	private void selectRange(long start, long end) {
		long objectPos = 0;

		// Each pass searches [start, end). A hit is committed and the method returns. A miss
		// either wraps once to the area start, switches mode, or warns and restores the anchor
		// selection.
		while (start <= end) {
			objectPos = searchRange(start, end);
			if (objectPos > -1) {
				end = resultEnd;
				// 第一次回到起始锚点范围时，从其后继续搜索
				if (objectPos == anchorStart && end == anchorEnd
						&& !found) {
					found = true;

					if (hasSelectable
							&& selectType == 0)
						canEdit = true;
					hitStart = objectPos;
					hitEnd = end;
					lastPos = hitEnd;
					markers.removeMark(lastMark);
					lastMark = markers.addMark(lastPos, true);
					scanEnd = objectEnd;
					markers.removeMark(rangeEndMark);
					rangeEndMark = markers.addMark(scanEnd, true);
					objectPos = hitStart + 1;
					start = objectPos;
					end = scanEnd;
					continue;
				}
				hitStart = objectPos;
				hitEnd = end;
				// The first real hit becomes the wrap stop lastPos. The exception is a range that
				// began on the last character of the area after atEnd was already cleared.
				if (lastPos == -1) {
					if (rangeStart == objectEnd - 1) {
						if (atEnd) {
							lastPos = hitStart;
							markers.removeMark(lastMark);
							lastMark = markers.addMark(
									lastPos, true);
						}
					} else {
						lastPos = hitStart;
						markers.removeMark(lastMark);
						lastMark = markers.addMark(lastPos, true);
					}
				}

				// 如果选择对象,需先反选原先对象 并且更新操作面板
				commitSelection(hitStart, hitEnd);// 标记当前的页尾（页首），为下次搜索做准备

				// Starting one past the hit keeps the same delimiter from matching again on the
				// next call.
				scanStart = hitStart + 1;

				// 作一个对象查找的结果标志
				lastAtEnd = (hitStart == objectEnd - 1)
						&& (hitEnd == objectEnd);
				return;
			}
			if (atEnd) {
				// 这里可能到达了列表项或是超链的对象结尾，处理尚在起始对象内的搜索
				// 第一次到达结尾时，要搜索捕捉型和对象。接下来的都进行捕捉搜索。
				start = objectStart;
				// 第一次到达末尾时，要包含上次的有对象结尾，其后要提前到开始的对象位置来搜索
				scanEnd = lastAtEnd ? lastPos : objectEnd;
				markers.removeMark(rangeEndMark);
				rangeEndMark = markers.addMark(scanEnd, true);

				end = scanEnd;
				atEnd = false;
				continue;
			} else if (end == lastPos) {
				if ((mode == 0 && !hasSelectable)
						|| (mode >= 0 && !canEdit)) {
					// 找不到可以待选的对象
					MessageDialog.showWarning("w11537");
					hitEnd = -1;
					hitStart = -1;
					commitSelection(anchorStart, anchorEnd);
					return;
				}

				// 交换另外状态再查找一次
				mode = chooseMode(mode);
				if (mode == -1 || !moveToNext()) {
					MessageDialog.showWarning("w11537");
					// 找不到其他项时要重选刚开始的项目
					hitEnd = -1;
					hitStart = -1;
					commitSelection(anchorStart, anchorEnd);
					return;
				}
				start = objectStart;
				end = objectEnd;
				continue;
			} else if (end < objectEnd) {
				return;
			} else if (rangeStart == objectStart
					|| // 列表项
					rangeStart == objectEnd - 1)// 链接项
			{
				if ((mode == 0 && !hasSelectable)
						|| (mode >= 0 && !canEdit)) {
					// 找不到可以待选的对象
					MessageDialog.showWarning("w11537");
					hitEnd = -1;
					hitStart = -1;
					commitSelection(anchorStart, anchorEnd);
					return;
				}

				if (!canEdit) {
					// 已选择对象
					return;
				}

				mode = chooseMode(mode);
				if (mode == -1 || !moveToNext()) {
					MessageDialog.showWarning("w11537");
					hitEnd = -1;
					hitStart = -1;
					commitSelection(anchorStart, anchorEnd);
					return;
				}
				start = objectStart;
				end = objectEnd;
			}

			// First wrap-around. When no hit has set lastPos, it becomes objectEnd. For example, a
			// miss from the anchor to the end sets lastPos to objectEnd and searches again from
			// objectStart. A second miss then lands in the end == lastPos branch.
			start = objectStart;
			if (lastPos == -1) {
				lastPos = objectEnd;
				markers.removeMark(lastMark);
				lastMark = markers.addMark(lastPos, true);
			}
			scanEnd = lastPos;
			markers.removeMark(rangeEndMark);
			rangeEndMark = markers.addMark(scanEnd, true);
			end = scanEnd;
		}
	}

	public long searchRange(long start, long end) {
		// 按分隔符查找
		HostTextFinder finder = new HostTextFinder(host, false);
		StringBuffer buf = new StringBuffer();
		buf.append('\u0013');
		finder.setPattern(buf.toString());
		long objectPos = -1;
		if (start < end) {
			objectPos = finder.find(start, end);
			resultEnd = finder.getFoundEnd();
			return objectPos;
		}
		return objectPos;
	}

	/**
	 * 依次选择mode为0-5（存在的）
	 *
	 * @param mode
	 *            -1(搜索完) 0(文字) 1(对象) 2(单元格) 3(条件格式) 4(最后一个坐标) 5(上一个文件)
	 * @return 新的状态
	 */
	private int chooseMode(int mode) {
		// Returns the first category, in the order 1 to 5, that exists and is higher than the
		// current mode, or -1 if none is. In mode 1 with several selectables it stays in mode 1
		// and advances objectIndex. For example, with 3 objects and index 0 it returns 1 with
		// index 1. Once the last index is reached it moves on.
		if (selectables != null) {
			mode = 1;
			if (mode > this.mode)
				return mode;

			// 处理一个模式有多项的情况，在移动到下一个对象前移动到同一对象的下一项
			if (this.mode == 1
					&& selectables.length > 1
					&& objectIndex != selectables.length - 1) {
				objectIndex++;
				return mode;
			}
		}
		objectIndex = 0;
		if (model.getCellCount() >= 1) {
			mode = 2;
			if (mode > this.mode)
				return mode;
		}

		if (model.getFormatCount() >= 1) {
			mode = 3;
			if (mode > this.mode)
				return mode;
		}

		if (model.getCoordinateCount() > 0
				&& !(TypeCodes.isRestricted(model))) {
			mode = 4;
			if (mode > this.mode)
				return mode;
		}

		if (model.getFileCount() > 0
				&& !(TypeCodes.isRestricted(model))) {
			mode = 5;
			if (mode > this.mode)
				return mode;
		}

		return -1;
	}

	/**
	 * 选择当前模式的下一个目标
	 *
	 * @return
	 */
	private boolean moveToNext() {
		// A result of -1 means the mode has no target. This includes mode 1 when selectables is
		// null.
		objectStart = modeToValue(mode);
		if (objectStart == -1)
			return false;

		objectEnd = model.getAreaEnd(objectStart);

		// 坐标和文件取其自身的范围
		if (mode == 4) {
			// Coordinates and files use FindUtils ranges instead of the area around the value.
			objectStart = FindUtils.getRangeStart(model, true);
			objectEnd = FindUtils
					.getRangeEnd(model, true);
		} else if (mode == 5) {
			objectStart = FindUtils.getRangeStart(model, false);
			objectEnd = FindUtils.getRangeEnd(model, false);
		} else if (mode == 6) {
			String scirpt = model.getText(objectStart, objectEnd
					- objectStart);
			objectStart += (scirpt.indexOf(7) + 1);
		}

		// The new object becomes the whole scan window: the range starts at its start, and the
		// stop and scan end are both set to its end.
		rangeStart = objectStart;
		markers.removeMark(rangeStartMark);
		rangeStartMark = markers.addMark(rangeStart, false);
		lastPos = objectEnd;
		markers.removeMark(lastMark);
		lastMark = markers.addMark(lastPos, true);
		scanEnd = objectEnd;
		markers.removeMark(rangeEndMark);
		rangeEndMark = markers.addMark(scanEnd, true);

		return true;
	}

	/**
	 * @param hitStart
	 * @param hitEnd
	 */
	private void commitSelection(long hitStart, long hitEnd) {
		// 起止都在锚点结尾时，先尝试直接选中对象
		if (hitStart == anchorEnd && hitEnd == anchorEnd) {
			if (trySelectObject())
				return;
		}
		// 到达对象结尾时减一
		if (hitStart == objectEnd) {
			// A hit sitting exactly at the area end is moved back one character, so updateView
			// reads the type of a position inside the area.
			hitStart--;
		}

		updateView(hitStart);
		host.select(hitStart, hitEnd);
	}

	/**
	 * 选中新的整个对象
	 *
	 * @return 是否对对象的情况
	 */
	private boolean trySelectObject() {
		if (host instanceof FindLabels) {
			// 只有选择叶子项时才进行选择而不是更新操作面板
			if (Math.abs(anchorEnd - anchorStart) == 1
					&& TextObjectAnchors.getObjectAt(
							model, anchorStart) != null) {
				// 此处避免一个对象打开后在打开另一个对象产生闪烁
				host.getCaret().setVisible(false);
				((FindLabels) host).getSectionLayout().select(TextObjectAnchors.getObjectAt(model,
						anchorStart), true);
				return true;
			}
		}
		return false;
	}

	/**
	 * 更新编辑面板及被选中对象的状态
	 *
	 * @param location
	 */
	private void updateView(long location) {
		// This uses the raw object type from FindUtils, not the mode number produced by mapType.
		int objectType = FindUtils.getObjectType(model,
				location);
		SectionLayout anchor = null;
		if (host instanceof FindLabels) {
			anchor = ((FindLabels) host).getSectionLayout();
		}

		if (anchor != null) {
			if (objectType == 5 ||
					objectType == 6) {
				// 更新编辑面板
				if (view.isEditPanelVisible()) {
					view.setEditPanelVisible(false);
				}
				// For type 5, the current selectable is put into edit mode unless it is already
				// the edit object. The previous one is deselected.
				if (objectType == 5 &&
						selectables != null && canEdit) {
					// 自动选中对象并显示其编辑框
					ISolidObject edit = anchor.getView(view).getEditObject();
					if(edit == null || edit != selectables[objectIndex]){
						anchor.stopAll();
						selectables[objectIndex].setSelected(anchor.getView(), true);
						if(objectIndex > 0){
							// 取消前项的选中
							selectables[objectIndex - 1].setSelected(anchor.getView(), false);
						}
						anchor.getView().beginEdit(selectables[objectIndex]);
					}
				}
			} else {
				// Any other type clears all object selection and editing. The edit panel is then
				// shown only for types 1 and 2.
				anchor.deSelectAll();
				//停止所有对象的可编辑状态
				if(selectables != null){
					anchor.stopAll();
					int lastIndex = selectables.length - 1;
					if(selectables[lastIndex].isSelected()){
						selectables[lastIndex].setSelected(anchor.getView(), false);
					}
				}

				if(objectType == 1 ||
						objectType == 2){
					view.setEditPanelVisible(true);
				}else{
					view.setEditPanelVisible(false);
				}
			}
		}
	}

	/**
	 * 将一个模式转为相应的样式值
	 *
	 * @param mode
	 * @return
	 */
	private long modeToValue(int mode) {
		long id = -1;
		// Mode 0 yields position 0. canEdit is switched on only when selectables exist. Modes 2 to
		// 5 return fixed values, and any other mode returns -1.
		if (mode == 0) {
			// 文字
			id = 0;
			if (!hasSelectable)
				return id;
			canEdit = true;
		} else if (mode == 1 && selectables != null) {
			// 取得下一个对象
			id = DrawingObjectPositions.getObjectPosition(model,
					selectables[objectIndex]);
		} else if (mode == 2) {
			id = 3458764513820540928L;
		} else if (mode == 3) {
			id = 4611686018427387904L;
		} else if (mode == 4) {
			id = 1152921504606846976L;
		} else if (mode == 5) {
			id = 2305843009213693952L;
		}
		return id;
	}

	/**
	 * 更新range范围，如果变更则返回true
	 *
	 * @return 是否更新的标志
	 */
	protected boolean updateRange(long listItem, long offset) {
		boolean isUpdate = false;
		// The anchor is compared with the last hit, not with the previous anchor. The old anchor
		// marks are only removed if an anchor was set before.
		if (hitStart != listItem || hitEnd != offset) {
			if (this.anchorStart != -1) {
				markers.removeMark(anchorStartMark);
				markers.removeMark(anchorEndMark);
			}
			this.anchorStart = listItem;
			this.anchorEnd = offset;
			anchorStartMark = markers.addMark(anchorStart, true);
			anchorEndMark = markers.addMark(anchorEnd, !rangeChanged);
			selectType = mapType(FindUtils.getObjectType(model,
					FindUtils.getCaretPosition(view)));
			loadSelectables(true);
			isUpdate = true;
			found = false;
		}
		return isUpdate;
	}

	/**
	 * 可供子类调用，以便更新可供选择的对象数据表
	 *
	 * @param markChanged
	 *            此次更新是否需要标志一定范围内的已经查找过，用以防止无限循环
	 */
	public void loadSelectables(boolean markChanged) {
		// rangeChanged is set only here, so once set it stays true. From then on it makes the
		// anchor end mark use false as its second argument.
		if (markChanged && getStartPos() != getEndPos()) {
			rangeChanged = true;
		}
		hasSelectable = false;

		int doc = view.getDocType();
		// Only document types 0 and 25 are inspected. For any other type hasSelectable stays false
		// and selectables keeps its earlier value.
		if (doc == 0 || doc == 25) {
			if ((model.getCoordinateCount() > 0 || model.getFileCount() > 0)
					&& !(TypeCodes.isRestricted(model))) {
				hasSelectable = true;
			}

			if (model.getCellCount() > 0) {
				hasSelectable = true;
			}

			if (model.getFormatCount() > 0) {
				hasSelectable = true;
			}

			ISolidObject[] temps = TextObjectAnchors.getObjects(
					model, true);

			ArrayList l = new ArrayList();
			int len = temps != null ? temps.length : 0;

			for (int i = 0; i < len; i++) {
				ContentSource anchor = (ContentSource) temps[i].getDataByPointer();
				// An object is kept when it has no content source, when it is not locked, or when
				// it counts as selectable.
				if (anchor == null
						|| (!(ObjectStates.isLocked(temps[i])) || DrawingObjectPositions.isSelectable(temps[i]))) {
					l.add(temps[i]);
				}
			}
			Object[] tmp = l.toArray();
			// selectables is cleared when no object qualifies.
			if (tmp != null && tmp.length > 0) {
				selectables = new ISolidObject[tmp.length];
				for (int i = 0; i < selectables.length; i++) {
					selectables[i] = (ISolidObject) tmp[i];
				}
			} else {
				selectables = null;
			}

			// 如果view中存在可供选择的节点，在搜索之前要重置被选择的对象列表
			if (selectables != null) {
				objectIndex = 0;
				hasSelectable = true;
			}
		}
	}

	/**
	 * 将DocumentModel的类型转为从字符串查找得到的value
	 *
	 * @param type
	 * @return
	 */
	public int mapType(int type) {
		// Maps a FindUtils object type to a mode: 0 to 0, 5 to 1, 3 to 2, 4 to 3, 1 to 4, 2 to 5
		// and 6 to 6. Any other type gives -1.
		if (type == 0) {
			return 0;
		}

		if (type == 5)
			return 1;

		if (type == 6)
			return 6;

		if (type == 3)
			return 2;

		if (type == 4)
			return 3;

		if (type == 1)
			return 4;

		if (type == 2) {
			return 5;
		}

		return -1;
	}

	public void release() {
		if (selectables != null)
			selectables = null;
		if (markers != null) {
			// All five marks are removed before the markers reference is dropped.
			markers.removeMark(anchorStartMark);
			markers.removeMark(anchorEndMark);
			markers.removeMark(rangeStartMark);
			markers.removeMark(lastMark);
			markers.removeMark(rangeEndMark);
			markers = null;
		}

		if (view != null) {
			view.detach();
			view = null;
		}
		model = null;
		host = null;
		app = null;
	}
}
