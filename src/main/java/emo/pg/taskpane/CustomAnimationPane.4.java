package emo.pg.taskpane;

import app.event.model.SelectionListener;
import app.sheet.util.SelectionUtil;
import app.collab.DocumentModel;
import app.show.animation.effect.AnimationEffect;
import app.show.animation.list.AnimationEffectList;
import app.show.animation.list.AnimationEffectListModel;
import app.show.animation.list.SlideRef;
import app.show.animation.owner.AnimationOwner;
import app.show.edit.AnimationEdit;
import app.dnd2.PaneMediator;
import app.show.view.PresentationView;
import app.ui.MnemonicLabel;
import app.ui.TitleLabel;
import app.ui.grid.CellProvider;
import app.ui.grid.DropDownBox;
import app.ui.IconButton;
import app.ui.MenuButton;
import app.ui.grid.PanelItem;
import app.ui.grid.SelectionList;
import emo.doors.ChangeLog;
import emo.doors.undo.CompoundEdit;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.ShapeChangeListener;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.JPanel;

final public class CustomAnimationPane extends JPanel implements ActionListener, FocusListener, CellProvider, PanelItem, KeyListener, SelectionListener, AnimationOwner, ShapeChangeListener{

	private SelectionList list;
	private MenuButton addMenu;
	private IconButton delButton;
	private TitleLabel title;
	private MnemonicLabel start;
	private DropDownBox startCombo;
	private MnemonicLabel attribute;
	private DropDownBox attributeCombo;
	private MnemonicLabel speed;
	private DropDownBox speedCombo;
	private MnemonicLabel sort;
	private IconButton upButton;
	private IconButton downButton;
	private DocumentModel model;
	private AnimationEffectListModel animationList;
	private AnimationEffectList item;
	public PresentationView view;
	private PaneMediator mediator;
	private boolean notEditPath;
	private Hashtable groupIndexs;

	/**
	 * 设置任务泡泡的使用状态
	 * **/
	private void setPaneState(boolean enable){

		delButton.setEnabled(enable);

		if(!enable){

			title.setText("\u4fee\u6539\u6548\u679c");
			attribute.setText("\u5c5e\u6027:");
			startCombo.setSelectedIndex(-1);
			attributeCombo.setSelectedIndex(-1);
			attributeCombo.setValueVisible(false);
			speedCombo.setSelectedIndex(-1);
		}
		title.setEnabled(enable);
		start.setEnabled(enable);
		startCombo.setEnabled(enable);
		attribute.setEnabled(enable);
		attributeCombo.setEnabled(enable);
		speed.setEnabled(enable);
		speedCombo.setEnabled(enable);

		if(enable){
			//判断动画列表是否连续,如果连续的话，就使"上移"和"下移"生效
			int[] indexs =  list.getSelectedRows();
			if(indexs!=null && indexs.length>0){

				int len = indexs.length;
				int[] pageIndexs = new int[len];
				int[] rowIndexs = new int[len];

				for(int i=0; i<len; i++){
					// Rows above 65535 pack a page in the high half and a row in the low 16 bits,
					// so 131075 gives page 2, row 3. Smaller values are rows on page 0.
					if(indexs[i]>65535){

						pageIndexs[i] = indexs[i]/65536;
						rowIndexs[i] = (short)indexs[i];
					}else{
						pageIndexs[i] = 0;
						rowIndexs[i] = indexs[i];
					}
				}

				int[] rowIndexs2 = getInListIndex(pageIndexs, rowIndexs);
				len = rowIndexs2.length;

				boolean b = true;
				// A selection of several rows counts as contiguous only when its group indices
				// rise by exactly one at each step.
				if(len>1){

					for(int i=0; i<len; i++){

						if((i+1)<len){
							if(rowIndexs2[i]!=rowIndexs2[i+1]-1){
								b = false;
								break;
							}
						}
					}
				}

				// Sorting needs a contiguous selection that is not at both the top and the last
				// group at once. Up checks only the top end and down checks only the bottom end.
				sort.setEnabled((indexs[0]!=0 || rowIndexs2[len-1]!=groupIndexs.size()-1) && b);
				upButton.setEnabled(indexs[0]!=0 && b);
				downButton.setEnabled(rowIndexs2[len-1]!=groupIndexs.size()-1 && b);

			}

		}else{

			sort.setEnabled(false);
			upButton.setEnabled(false);
			downButton.setEnabled(false);
		}

	}



	/**
	 * 根据选中的对象设置列表中的选中项
	 * **/
	private void setListSelected(ISolidObject[] objects){

		addMenu.setText("\u6dfb\u52a0\u6548\u679c");

		//判断当前选择的对象中是否包括有表格
		boolean isTable = false;
		// Objects of type 8, whether direct or one level inside a group, disable adding and clear
		// the list.
		ISolidObject[] objects2 = SelectionUtil.filterObjects(objects);

		if(objects2!=null){

			int len = objects2.length;

			for(int i=0; i<len; i++){

				if(objects2[i]!=null){

					if(objects2[i].isGroup()){
						ISolidObject[] childs = objects2[i].getObjects();
						if(childs!=null){
							int childLen = childs.length;
							for(int j=0; j<childLen; j++){
								if(childs[j]!=null){
									if(childs[j].getObjectType()==8){
										isTable = true;
										break;
									}
								}
							}
						}
					}else if(objects2[i].getObjectType()==8){
						isTable = true;
						break;
					}
				}
			}
		}


		if(isTable){

			addMenu.setEnabled(false);
			setPaneState(false);
			clearList();
			list.setEnabled(false);

			animationList = model.getSlide().getEffectListModel();
			item = animationList.getEffectList();
			setPlayButtonState(item.getCurrentIndex());

		}else{

			boolean isPath = false;

			if(objects[0]!=null){
				isPath = objects[0].getObjectType()==20;
			}

			if(isPath){
				addMenu.setText("\u66f4\u6539");
			}

			Vector indexs = mediator.getEffectRows(objects, isPath, animationList);

			if(indexs!=null){

				int len = indexs.size();
				// notEditPath is set when a path object matches more than one effect row.
				notEditPath = len>1 && isPath;
				int[] rowIndexs = new int[len];

				for(int i=0; i<len; i++)
					rowIndexs[i] = (Integer)indexs.get(i);

				list.setSelectedRows(rowIndexs, false);
				setSelectedState();

			}else{

				list.setSelectedRows(null, list.isScrollable());
				setPaneState(false);

				boolean enable = true;
				if(objects[0]!=null){

					ISolidObject obj2 = (ISolidObject)objects[0].getParentObject();

					// Adding stays disabled when the first object sits inside a type 21 parent
					// that is not SmartArt.
					if(obj2!=null && obj2.getObjectType()==21 && !obj2.isSmartArt())
						enable = false;
				}

				addMenu.setEnabled(enable);
			}
		}

	}

	public void changeToPath(ISolidObject obj){

		int[] rowIndexs = list.getSelectedRows();

		if(rowIndexs==null)
			return;

		int len = rowIndexs.length;
		ChangeLog openBook = obj.getCellObjectSheet();
		// With several rows, all changes go into one compound edit so a single undo reverts them
		// together. A single row's edit is fired directly.
		CompoundEdit ae = len>1 ? new CompoundEdit() : null;
		AnimationEdit ces = null;
		AnimationEffect eff = null;
		int[] indexs = null;
		Vector effList = new Vector();
		Vector objList = new Vector();
		SlideRef sf = model.getSlide();

		// Rows are handled from last to first, so effList and objList end up in reverse selection
		// order.
		for(int i=len-1; i>=0; i--){

			eff = getSelectedAnimation(rowIndexs[i]);
			ISolidObject obj2 = null;
			ISolidObject obj3 = null;
			short[] states = null;
			int[] indexs2 = null;

			indexs = new int[1];
			indexs[0] = rowIndexs[i];
			// Packed page rows take their target from the effect. Plain rows take it from the
			// list's object id.
			if(rowIndexs[i]>65535)
				obj2 = sf.getSolidObject(eff.getTargetId());
			else
				obj2 = eff==null ? null : sf.getSolidObject(item.getObjectId(rowIndexs[i]));

			if(eff!=null){

				int type = eff.getEffectType();
				int subType = eff.getEffectSubType();

				ces = new AnimationEdit(sf, eff, model, 3);
				// The states are copied before the change so the edit keeps its own snapshot of
				// the old states.
				states = (short[])eff.getStates().clone();
				ces.setOldStates(states);
				ces.setEffectChange(type, subType, 3, 64, rowIndexs[i]>65535);

				// Every row except the first gets its own clone of the path object. The first row
				// uses obj itself, so no two effects share one path object.
				if(i>0){

					obj3 = (ISolidObject)obj.clone(openBook, openBook, openBook.getSheetId(), false);
					obj3.setColumnNumber(-1);

				}else
					obj3 = obj;

				// An effect that is already type 3 has a path. That old path is detached and
				// recorded in the edit before the new one is attached.
				if(eff.getEffectType()==3){

					//清除原有的动画路径
					ISolidObject pathSolidObject = getPathSolidObject(rowIndexs[i]);
					obj2.removeAnimationPath(pathSolidObject);
					ces.addPathObject(pathSolidObject);
				}

				obj2.addAnimationPath(obj3);
				ces.addPathObject(obj3);

				eff.setPathId(obj3.getColumnNumber());
				eff.setEffect(3, 64);

				//更改自选图形的内部属性
				mediator.applyPathEffect(obj2, obj3, eff.getPathInfo());
				states = (short[])eff.getStates().clone();
				ces.setNewStates(states);

				if(ae!=null)
					ae.addEdit(ces);
				else
					model.fireUndoableEditUpdate(ces, "\u52a8\u753b\u8bbe\u7f6e");

				// objList holds pairs, with the target at even positions followed by obj.
				objList.add(obj2);
				objList.add(obj);
				effList.add(eff);
			}
		}

		mediator.syncEffects(sf, effList, false, false);

		mediator.syncObjects(objList);

		if(ae!=null){
			ae.end();
			model.fireUndoableEditUpdate(ae, "\u52a8\u753b\u8bbe\u7f6e");
		}

		//更新列表其它项
		resetList(item.getCurrentIndex());

		setSelectedState();

		if(mayAutoPlay()){

			AnimationEffectList ael = sf.getEffectListModel().getEffectList();

			if(ael!=null){

				int[] starts = ael.getPlayObjectIds();
				int[] ends = ael.getPlayEffectIds();

				len = effList.size();
				int[] indexs2 = new int[len];
				int[] types = new int[len];
				int len0 = len-1;
				// Writing from the end restores selection order for the temporary playback lists.
				for(int i=0; i<len; i++){

					indexs2[len0-i] = ((ISolidObject)objList.get(i*2)).getObjectID();
					types[len0-i] = ((AnimationEffect)effList.get(i)).getEffectId();
				}

				ael.setPlayObjectIds(indexs2);
				ael.setPlayEffectIds(types);

				//按临时设置的对象和效果播放
				view.getEditor().performAction(6);

				//还原设置,播放结束
				ael.setPlayObjectIds(starts);
				ael.setPlayEffectIds(ends);
			}
		}
	}
}
