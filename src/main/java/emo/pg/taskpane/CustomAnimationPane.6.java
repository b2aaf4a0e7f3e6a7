package emo.pg.taskpane;

import app.event.model.SelectionListener;
import app.collab.DocumentModel;
import app.collab.ImageIo;
import app.show.collab.effect.AnimationEffect;
import app.show.collab.effectlist.AnimationEffectList;
import app.show.collab.effectlist.AnimationEffectListModel;
import app.show.collab.owner.AnimationOwner;
import app.show.dnd2.AnimationMediator;
import app.show.edit.AnimationEdit;
import app.ui.grid.CellProvider;
import app.ui.grid.CollapsibleList;
import app.ui.grid.PanelItem;
import app.ui.grid.SelectionList;
import emo.doors.undo.CompoundEdit;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.ShapeChangeListener;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Task pane for custom animations. It applies path and start-state settings to the selected list
 * rows and records undo data for them.
 */
public final class CustomAnimationPane extends JPanel implements
		ActionListener, FocusListener, CellProvider, PanelItem, KeyListener,
		SelectionListener, AnimationOwner, ShapeChangeListener {
	
	private SelectionList list;
	private ImageIcon mouseIcon;
	private ImageIcon timeIcon;
	private CollapsibleList attributeCombo;
	private DocumentModel model;
	private AnimationEffectListModel animationList;
	private Vector listVector;
	private AnimationEffectList item;
	private AnimationMediator mediator;
	
	/**
	 * Applies the attribute combo choice to every selected path object. Choices 0 and 1 unlock and
	 * lock the path, 3 flips its direction, and 2 changes nothing. The touched objects are then
	 * passed to the mediator as the new selection.
	 */
	private void setPathAttribute() {
		//动画列表
		int[] interval = list.getSelection();
		if(interval != null) {
			Vector vectors = new Vector();
			int len = interval.length;
			// With several rows selected, the lock edits go into one compound edit, so a single
			// undo reverts them all.
			if (len != 1) {
				CompoundEdit tmpEdit = new CompoundEdit();
				for(int i=0; i<len; i++) {
					int index = interval[i];
					ISolidObject curObj = this.getPathSolidObject(index);
					int modeIndex = attributeCombo.indexOfValue(attributeCombo.getSelectedValue());
					if (modeIndex < 2) {	//锁定状态
						curObj.setPathLock(modeIndex != 0);
						//记录UNDO数据
						AnimationEdit edit = new AnimationEdit(null, this.model);
						// The undo entry for a lock change is only recorded for choices 0 and 1.
						// Reversing adds no entry.
						edit.setChange(1, -3, -1, -1);
						edit.setTarget(curObj);
						tmpEdit.addEdit(edit);
					} else if (modeIndex == 3) {	//反向
						curObj.setPathReverse(!curObj.isPathReverse());
					}
					vectors.add(curObj);
				}
				// Nothing is fired when no lock edit was added, for example when only reversing.
				if (tmpEdit != null && !tmpEdit.isEmpty()) {
					this.model.fireUndoableEditUpdate(tmpEdit, "动画设置");
				}
			} else {
				int index = interval[0];
				ISolidObject curObj = this.getPathSolidObject(index);
				if (curObj != null) {
					int modeIndex = attributeCombo.indexOfValue(attributeCombo.getSelectedValue());
					if (modeIndex < 2) {	//锁定状态
						curObj.setPathLock(modeIndex != 0);
						//记录UNDO数据
						AnimationEdit edit = new AnimationEdit(null, this.model);
						edit.setChange(1, -3, -1, -1);
						edit.setTarget(curObj);
						this.model.fireUndoableEditUpdate(edit, "动画设置");
					} else if (modeIndex == 3) {	//反向
						curObj.setPathReverse(!curObj.isPathReverse());
					}
					vectors.add(curObj);
				}
			}
			this.mediator.setSelectedObjects(vectors);
		}
	}

	
	private void setListStartState(int startState) {
		this.setListStartState(startState, false);
	}
	
	/**
	 * Start states 0, 1 and 2 map to the mouse icon, no icon and the time icon. Any other value
	 * also leaves the row without an icon. When hasEditType is true, a type change is recorded
	 * only if it differs from the current type.
	 */
	private void setListStartState(int startState, boolean hasEditType) {
		ImageIcon icon = null;
		switch (startState) {
		case 0:
			icon = this.mouseIcon;
			break;
		case 1:
			icon = null;
			break;
		case 2:
			icon = this.timeIcon;
			break;
		}

		// If nothing is selected, the method returns before any model or list change.
		int[] interval = list.getSelection();
		if (interval == null)
			return;
		int len = interval.length;
		CompoundEdit tmpEdit = new CompoundEdit();
		Vector vectors = new Vector();
		if (len != 1) {
			for (int i = 0; i < len; i++) {
				int index = interval[i];
				AnimationEffect effect = this.getSelectedAnimation(index);
				if(hasEditType && effect.getEffectType() != startState) {
					AnimationEdit edit = new AnimationEdit(effect, this.model);
					//记录UNDO数据
					edit.setChange(2, -1, effect.getEffectType(), startState);
					tmpEdit.addEdit(edit);
					// The active range is reset only when the drawing holds more than one object
					// and the effect's object is a text or object placeholder.
					if(this.model.getDrawing().getObjectCount() > 1) {
						int textId = effect.getObjectId();
						ISolidObject obj = this.model.getDrawing().getObjectById(textId);
						if(obj != null && (ImageIo.isTextPlaceholder(obj.getPlaceHolderType()) || ImageIo.isObjectPlaceholder(obj.getPlaceHolderType()))) {
							this.model.getDrawing().setActiveRange(1, -1);
						}
					}
				}
				if (effect != null) {
					// The lookup key depends on which list is in use. The target id is used when
					// item is null, and the object id otherwise.
					int objId = -1;
					if (this.item == null) {
						objId = effect.getTargetId();
					} else {
						objId = effect.getObjectId();
					}
					// The selected effect's speed is copied to every other effect on the same
					// object, in both lists. Each copy is logged so that undo restores the
					// previous speeds. For example, if speed is 2 and another effect has 3, that
					// effect gets an edit recording 3 to 2.
					int speed = effect.getSpeed();
					if(this.item != null){
						int count = this.item.getCount();
						for (int j = 0; j < count; j++) {
							if (this.item.getIdAt(j) == objId) {
								AnimationEffect tmpObj = this.item.getEffectAt(j);
								int preSpeed = tmpObj.getSpeed();
								if(speed != preSpeed) {
									AnimationEdit edit = new AnimationEdit(tmpObj, this.model);
									//对speed的更改,也要记录下记录UNDO数据
			 		 				edit.setChange(16150, 0, preSpeed, speed);
			 		 				tmpEdit.addEdit(edit);
			 		 				tmpObj.setSpeed(speed);
								}
							}
						}
					}
					int[][] dataList = this.animationList.getIds();
					if (dataList != null) {
						for (int j = 0; j < dataList.length; j++) {
							// The last entry of each id row is not visited.
							for (int k = 0; k < dataList[j].length - 1; k++) {
								AnimationEffect onEffect = this.animationList.getEffectAt(j, k);
								if (onEffect != null) {
									if (onEffect.getTargetId() == objId) {
										int preSpeed = onEffect.getSpeed();
										if(speed != preSpeed) {
											//记录UNDO数据 对speed的更改
				 		 					AnimationEdit edit = new AnimationEdit(onEffect, this.model);
				 		 					edit.setChange(16150, 0, preSpeed, speed);
				 		 					tmpEdit.addEdit(edit);
				 		 					onEffect.setSpeed(speed);
										}
									}
								}
							}
						}
					}
					effect.setEffectType(startState);
				}
				// Selection indices above 0xFFFF do not refer to listVector rows, so the spring
				// list is rebuilt instead.
				if (interval[i] > 0xFFFF) {
					setSpringList();
				} else {
					((ItemCellPanel) listVector.get(interval[i]))
							.setLeftIcon(icon);
					this.resetList(this.item.getCount());
				}
				vectors.add(effect);
			}
		} else {
			int index = interval[0];
			AnimationEffect effect = this.getSelectedAnimation(index);
			if(effect == null) {
				return;
			}
			if(hasEditType && effect.getEffectType() != startState) {
				AnimationEdit edit = new AnimationEdit(effect, this.model);
				//记录UNDO数据
				edit.setChange(2, -1, effect.getEffectType(), startState);
				tmpEdit.addEdit(edit);
				if(this.model.getDrawing().getObjectCount() > 1) {
					int textId = effect.getObjectId();
					ISolidObject obj = this.model.getDrawing().getObjectById(textId);
					if(obj != null && (ImageIo.isTextPlaceholder(obj.getPlaceHolderType()) || ImageIo.isObjectPlaceholder(obj.getPlaceHolderType()))) {
						this.model.getDrawing().setActiveRange(1, -1);
					}
				}
			}
			int objId = -1;
			if (this.item == null) {
				objId = effect.getTargetId();
			} else {
				objId = effect.getObjectId();
			}
			int speed = effect.getSpeed();
			if(this.item != null) {
				int count = this.item.getCount();
				for (int i = 0; i < count; i++) {
					if (this.item.getIdAt(i) == objId) {
						AnimationEffect tmpObj = this.item.getEffectAt(i);
						int preSpeed = tmpObj.getSpeed();
						if(speed != preSpeed) {
							AnimationEdit edit = new AnimationEdit(tmpObj, this.model);
			 		 		//对speed的更改,也要记录下记录UNDO数据
			 		 		edit.setChange(16150, 0, preSpeed, speed);
			 		 		tmpEdit.addEdit(edit);
			 		 		tmpObj.setSpeed(speed);
						}
					}
				}
			}
			int[][] dataList = this.animationList.getIds();
			if (dataList != null) {
				for (int i = 0; i < dataList.length; i++) {
					for (int j = 0; j < dataList[i].length - 1; j++) {
						AnimationEffect onEffect = this.animationList.getEffectAt(i, j);
						if (onEffect != null) {
							if (onEffect.getTargetId() == objId) {
								int preSpeed = onEffect.getSpeed();
								if(speed != preSpeed) {
									AnimationEdit edit = new AnimationEdit(onEffect, this.model);
				 		 					//对speed的更改,也要记录下记录UNDO数据
				 		 					edit.setChange(16150, 0, preSpeed, speed);
				 		 					tmpEdit.addEdit(edit);
				 		 					onEffect.setSpeed(speed);
								}
							}
						}
					}
				}
			}
			effect.setEffectType(startState);
			if (interval[0] > 0xFFFF) {
				setSpringList();
			} else {
				((ItemCellPanel) listVector.get(interval[0])).setLeftIcon(icon);
				this.resetList(this.item.getCount());
			}
		}
		// The views are refreshed before the undo entry is fired. The compound edit is ended and
		// fired only if it holds edits.
		this.mediator.refreshAfterChange(this.model.getDrawing(), vectors, false, false);
		if(!tmpEdit.isEmpty()) {
			tmpEdit.end();
			this.model.fireUndoableEditUpdate(tmpEdit, "动画设置");
		}
	}
	
	public void setListData(int index, int startIdx, String effects) {
		this.setListDate(index, startIdx, effects, true, false);
	}

}
