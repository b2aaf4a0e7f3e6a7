package emo.pg.taskpane;

import app.event.model.ObjectChangeEvent;
import app.event.model.SelectionEvent;
import app.event.model.SelectionListener;
import app.dnd.ChangeEventFactory;
import app.draw.shape.anim.AnimationStates;
import app.slide.edit.AnimationEdit;
import app.collab.DocumentModel;
import app.slide.model.PlaceHolderTypes;
import app.slide.model.animation.AnimationOwner;
import app.slide.model.effect.AnimationEffect;
import app.slide.model.list.AnimationEffectList;
import app.slide.model.list.AnimationEffectListModel;
import app.slide.model.list.ImageFrame;
import app.slide.model.list.SlideRef;
import app.dnd2.AppContext2;
import app.dnd2.PaneMediator;
import app.ui.FocusManager2;
import app.ui.IconCheckBox;
import app.ui.grid.CellProvider;
import app.ui.grid.CollapsibleList;
import app.ui.grid.DeferredDisableButton;
import app.ui.grid.PanelItem;
import app.ui.grid.SelectionList;
import emo.doors.undo.CellCommand;
import emo.doors.undo.GroupEdit;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.ShapeChangeListener;
import emo.interfaces.graphics.ShapeView;
import app.system.IconLoader;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import javax.swing.JPanel;

public final class CustomAnimationPane extends JPanel implements ActionListener, FocusListener, CellProvider,
		PanelItem, KeyListener, SelectionListener, AnimationOwner, ShapeChangeListener {

	private SelectionList	list;
	private CollapsibleList attributeCombo;
	private IconCheckBox	autoCheck;
	private DeferredDisableButton play;

	private DocumentModel model;

	private AnimationEffectListModel animationList;
	private static int[] 		 mediaIconConst;
	private AnimationEffectList item;
	public static int[][]         stressState;
	
	private int animationType = -1;			//动画类型
	private int effectIndex = -1;
	public AppContext2	view;
	private ColorCombo colorCombo;
	private Color[] colors;
	private int colorIndex = -1;
	private Color color;
	
	private PaneMediator mediator;
    private int smartartType;
	
	private boolean	reviewing; // 是否开启预览模式

	private Hashtable	groupIndexs;	//数据结构：Map

	/**
	 * 根据颜色索引设置颜色下拉框的颜色
	 */
	private void setColorCombo(){
		if(animationType == 1){
			// This reads stressState[effectIndex], so effectIndex must be a valid row whenever
			// animationType is 1.
			if(stressState[effectIndex][0] == 1){
				if(colorCombo != null){
					// Indices 0 to 7 pick from colors. Indices 64 to 103 map through their low six
					// bits plus 0x100, so 70 becomes 262. An index of -1 keeps the combo's current
					// color, and any other index reapplies the color left from the last call.
					if(colorIndex >=0 && colorIndex <= 7){			//根据所存储的颜色索引值，确定颜色值
						color = colors[colorIndex];
					}
					else if(colorIndex >= 64 && colorIndex <= 103){
						color = (Color) FocusManager2.resolveColor(null, (colorIndex & 0x3f) + 0x100, null);
					}
					else if(colorIndex == -1){
						color = colorCombo.getSelectedColor();
					}
					if(color != null){
						colorCombo.setSelectedColor(color);		//设置选择的颜色
					}
				}
			}
		}
	}

	@Override
	public CellCommand refreshComp(int index, boolean modelChange) {
		AnimationEffectList list;
		AnimationEffect effect;
		for (int i=0; i<animationList.getListCount(); i++){
			list = animationList.getList(i);
			for (int j=0; j<list.getEffectCount(); j++){
				effect = list.getEffect(j);
				// Resets with the current list's count for each effect past the first in a later
				// list whose trigger type is 0, so it may reset more than once. The method always
				// returns null.
				if ( i>0 && effect.getTriggerType() == 0 && j>0) {
					resetList(item.getEffectCount());
				}
			}
		}
		return null;
	}

	@Override
	public void modelChanged(SelectionEvent se) {
		int kind = se.getKind();
		if (kind == 115) {
			//Update selection
			setSelectedState();
			if(animationList!=null)
			{
		    resetList(item.getEffectCount());
			}
		} else if (kind == 116 || kind == 117 || kind == 118) {
			if(animationList!=null)
			{
		    	resetList(item.getEffectCount());
			}
		} else {
			setSlideList();
		}
	}
	
	@Override
	public void objectChanged(ObjectChangeEvent ce) {
		int kind = ce.getChangeKind();
		if ((kind == 201 
				|| kind == 203) && animationList!=null) {
			resetList(item.getEffectCount());
		}
	}

	@Override
	public void stateChanged(Object obj) {
		
		if(!(obj instanceof ChangeEventFactory))
			return;
		ChangeEventFactory cef = (ChangeEventFactory) obj;
		int t = cef.getType();
		
		if (t != 1000) {
			return;
		}
		if (list == null) {
			return;
		}
		int[] selections = list.getSelection();
		if (selections == null) {
			return;
		}
		int length = selections.length;
		AnimationEffect effect;
		// A single selection is fired as its own edit; several are gathered into one GroupEdit so
		// one undo reverts them all.
		GroupEdit ce = length == 1?null:new GroupEdit();
		for(int i = 0; i < length; i++){
			effect = getSelectedAnimation(selections[i]);
			if (effect == null) {
				return;
			}
			ISolidObject so = null;
			// Indices above 65535 are packed list/effect values, so the shape comes from the
			// effect itself rather than from the current list.
			if(selections[i] > 65535){
				int shapeIndex = effect.getShapeIndex();
				SlideRef slideRef = model.getSlideRef();
				so = slideRef.getShapeById(shapeIndex);
			}
			else{
				int shapeIndex = item.getShapeIndexAt(selections[i]);
				SlideRef slideRef = model.getSlideRef();
				so = slideRef.getShapeById(shapeIndex);
			}

			//获取动画路径
			ISolidObject p = so.getAnimationPath(effect.getPathIndex());
			if(p != null){
				//设置新的动画路径
				AnimationEdit editor = new AnimationEdit(effect, model);
				editor.setRange(1, -2, -1, -1);
				editor.setPath(p);
				if(ce == null){
					model.fireUndoableEditUpdate(editor,"动画设置");
				}
				else{
					ce.add(editor);
				}
			}
		}
		if(ce != null && !ce.isEmpty()) {
		    model.fireUndoableEditUpdate(ce, "动画设置");
		}
		// Replays after the path change when the auto-play box is checked.
		if (mayAutoPlay()) {
			view.getEditor().executeAction(6);
		}
	}

	@Override
	public void focusGained(FocusEvent e) {
		if(e.getSource() == attributeCombo){
			setColorCombo();
		}
	}

	@Override
	public void focusLost(FocusEvent e) {
		if(e.getSource() == attributeCombo){
			setColorCombo();
		}
		
	}
	
	public boolean mayAutoPlay() {
		return autoCheck.isSelected();
	}
	public void setMayAutoPlay(boolean b) {
		autoCheck.setSelected(b);
	}

	/**
	 * 返回表示是否只支持单词动画
	 */
	public boolean isOnlyWordsAnimation(int list, int value) {
		return isOnlyWordsAnimation(list, value, false);
	}

	public boolean isOnlyWordsAnimation(int list, int value, boolean smartartSlideText) {
		short[][] animateStatus = null;
		
		switch(list){
		case 0:				//进入动画
			if(smartartSlideText) return false;
			animateStatus = AnimationStates.entranceStates;
			break;
		case 1:				//强调动画
			// For SmartArt text, only emphasis values 10 and 11 are looked up; every other case
			// returns false.
			if(smartartSlideText && value != 10 && value != 11)	 return false;
			animateStatus = AnimationStates.emphasisStates;
			break;
		case 2:				//退出动画
			if(smartartSlideText) return false;
			animateStatus = AnimationStates.exitStates;
			break;
		default:
			return false;
		}
		
		// value is a flat position across all rows, and sum is the position of row i's first
		// entry. With rows of 4 and 3 entries, row 1 entry 2 is value 6. An entry counts when bit
		// 0 is clear.
		for (int i = 0; i < animateStatus.length; i++){
			int totalItem = animateStatus[i].length;			//每行列表中的条目
			int count = i;
			int sum = 0;
			
			while (--count >= 0){
				sum += animateStatus[count].length;				//获取在此动画列表中此行第一个条目的序号
			}
			
			for (int j = 0; j < totalItem; j++){
				if ((animateStatus[i][j] & 0x0001) == 0){
					if (sum + j == value){
						return true;
					}
				}
			}
		}
		return false;
	}


	/**
	 * 多页时，若效果所在形状为占位符，则重新设置页面模式
	 * @param list 动画效果列表
	 * @param index 效果在列表中的索引
	 */
	private void refreshAnimationScheme(AnimationEffectList list, int index) {
		// Only entries of the current list are checked.
		if (index > 65535) {
			return;
		}
		SlideRef slideRef = model.getSlideRef();
		int pageCount = slideRef.getPageCount();
		// The page mode is reset only when there is more than one page, and only for the listed
		// placeholder kinds.
		if (pageCount > 1) {
			int shapeIndex = list.getShapeIndexAt(index);
			ISolidObject shape = slideRef.getShapeById(shapeIndex);
			int phType = shape.getPlaceHolderType();
			if (PlaceHolderTypes.isPlaceholderPicture(phType)			//占位符类型
				|| PlaceHolderTypes.isPlaceholderChart(phType) 
				|| phType == 1 
				|| phType == 2 
				|| phType == 3
				|| phType == 10)
			{
				slideRef.setPageMode(1, -1);
			}
		}
	}
	
	/**
	 * 停止文字录入
	 */
	@Override
	public void stopTextEdit() {
		ShapeView view = model.getEditor().getView();
		if(view != null){
			view.stopEdit();
		}
	}

	@Override
	public void itemSelectedAction(int[] na) {
		list.setSelectedIndices(na, list.isMultiSelect());
	}
	
	private void refreshList() {
		if (model != null) {
			SlideRef sr = model.getSlideRef();
			if(sr != null) {
				animationList = sr.getEffectListModel();
				item = animationList.getCurrentList();				
			}
		}
	}
	
	/**
	 * 根据选择项，返回对应动画效果在当前显示动画列表中的起始索引
	 * 
	 * @return 动画效果顺序索引的整型数组
	 */
	private int[]	getInListIndex(int[] lis, int[] eis) {
		refreshList();
		
		groupIndexs = getInfoIndexs(animationList, true);

		int length = lis.length;
		int[] ns = new int[length];
		for (int i = 0; i < length; ++i) {
			// Pairs with no entry leave 0 in the result.
			Integer v = (Integer) groupIndexs.get(lis[i] + " " + eis[i]);
			if (v != null) {
				ns[i] = v.intValue();
			}
		}
		return ns;
	}
	
	/**
	 * Gives every shown effect a running position keyed "list effect". The current list uses list
	 * 0; each row of getLists() adds its length minus one entries under list i+1. For a current
	 * list of 3 effects and one row of length 3, "0 0" to "0 2" map to 0 to 2, and "1 0" and "1 1"
	 * map to 3 and 4.
	 */
	private Hashtable getInfoIndexs(AnimationEffectListModel model, boolean isForceUpdate) {
		// The table is rebuilt only when forced or not yet built; a null model returns the
		// previous table, which may be null.
		if (model != null && (isForceUpdate || groupIndexs == null)) {
			groupIndexs = new Hashtable();
			
			int index = 0;
			AnimationEffectList firstList = model.getCurrentList();
			if (firstList != null) {
				int count = firstList.getEffectCount();
				for (int j = 0; j < count; j++) {
					groupIndexs.put("0 " + j, Integer.valueOf(index++));
				}
			}
			
			int[][] lists = model.getLists();
			if(lists != null) {
				for(int i = 0, length1 = lists.length; i < length1; ++i) {
					for(int j = 0, length2 = lists[i].length; j < length2-1; ++j) {
						groupIndexs.put((i+1) + " " + j, Integer.valueOf(index++));
					}
				}
			}
		}
		
		return groupIndexs;
	}
	
	/**
	 * 按拖动信息调整动画顺序
	 * @return 列表索引 * 65536 + 效果索引，无法调整时返回 -1
	 */
	private int adjustAnimationSeq(int[][] navs, boolean up) {
		SlideRef sr = model.getSlideRef();
		if (navs == null || navs.length <= 1 || sr == null) {
			return -1;
		}

		GroupEdit ce = new GroupEdit();
		
		animationList = sr.getEffectListModel();
		item 		  = animationList.getCurrentList();
		int ec = item.getEffectCount();
		
		int[][] lists = animationList.getLists();	// 原有的其余列表
		int length = navs.length;
		
		
		AnimationEdit ae1 = new AnimationEdit(animationList, model, -1);
		ae1.setOld(animationList.getCurrentList().getIds(), animationList.getCurrentList().getOrders());
		
		AnimationEdit ae2 = null;
		if(lists != null) {
			ae2 = new AnimationEdit(sr, animationList, 7);
			// The clone is taken before any row is replaced. Rows below are swapped for new arrays
			// rather than written in place, so the clone keeps the old contents.
			ae2.setOldLists(lists.clone());
		}
		
		// 计算当前拖动的最终目标位置
		int ei = -1, li = -1;
		
		if (up) {	// 向上交换，即元素序号变小
			// Up: the drop lands one before the first dragged segment's start. A segment starting
			// at effect 0 goes to the end of the preceding list. At the top of the current list,
			// ei becomes -1 and nothing moves.
			if (navs[0][0] == 0) {
				li = 0;
				ei = navs[1][0] - 1;
			} else if(navs[0][0] == 1) {
				if(navs[1][0] == 0) {
					li = 0;
					ei = ec;
				} else {
					li = 1;
					ei = navs[1][0] - 1;
				}
			} else {
				if(navs[1][0] == 0) {
					li = navs[0][0] - 1;
					ei = lists[li - 1].length - 1;
				} else {
					li = navs[0][0];
					ei = navs[1][0] - 1;
				}
			}
		} else {	// 向下交换，即元素序号变大
			int last1 = navs[length-1][1];
			// Down: when the last dragged segment is in the current list and ends at its last
			// effect, the drop goes to the start of the first other list, or fails when there are
			// none.
			if (navs[0][length-2] == 0) {
				if(last1 == ec - 1) {
					if(lists == null) {
						ei = -1;
					} else {
						li = 1;
						ei = 0;
					}
				} else {
					li = 0;
					ei = last1 - navs[1][1] + navs[1][0] + 1;
				}
				
			} else {
				if(last1 < lists[navs[0][length-2] - 1].length - 2) {
					li = navs[0][length-2];
					ei = last1 - navs[length-1][1] + navs[length-1][0] + 1;
				} else if(navs[0][length-2] < lists.length) {
					li = navs[0][length-2] + 1;
					ei = 0;
				}
			}
		}
		// A negative ei means there is no place to move to; nothing has been changed yet.
		if (ei < 0) {
			return -1;
		}

		// 移除所拖动的列表或效果
		int fis = li;	// final li
		List<AnimationEffect> selectedEffects = new ArrayList<AnimationEffect>();	// 暂存选中的效果对象
		Hashtable<Integer, Integer> ht = new Hashtable<Integer, Integer>();
		for(int i = 0; i < length - 1; ++i) {
			int[] arr = navs[i+1];
			int n = arr[1] - arr[0] + 1;	// 拖动长度
			if(navs[0][i] == 0) {	// 即有拖动原始动画列表的情形
				int[] ids = item.getIds();
				int[] oo  = item.getOrders();

				AnimationEffect effect;
				for(int j = arr[0]; j <= arr[1]; ++j) {
					effect = item.getEffect(j);
					if(effect != null) {
						selectedEffects.add(effect);
						
						// The original order is stored on the effect so it can be written back
						// when the effect is reinserted.
						effect.setOrder(oo[j]);
					}
				}
				
				// If the whole current list is dragged, it is removed and a target of list 0 moves
				// to list 1.
				if(n == ec) {	// 全部移除
					animationList.removeList(0);
					if(fis == 0) {
						fis = 1;
					}
				} else {	// 部分移除
					int[] ni = new int[ec - n];	// 移除后的动画效果列表
					int[] no = new int[ec - n];
					System.arraycopy(ids, 0, ni, 0, arr[0]);
					System.arraycopy(oo, 0, no, 0, arr[0]);
					System.arraycopy(ids, arr[1] + 1, ni, arr[0], ec - arr[1] - 1);
					System.arraycopy(oo, arr[1] + 1, no, arr[0], ec - arr[1] - 1);
					item.setIds(ni);
					item.setOrders(no);
				}
			} else {	// 拖动的是其余列表的效果
				for(int j = arr[0]; j <= arr[1]; ++j) {	// 暂存选中的效果
					selectedEffects.add(animationList.getEffect(navs[0][i] - 1, j));
				}
				
				if(n == lists[navs[0][i] - 1].length - 1) {	// 全部移除
					// Whole rows are only marked here and dropped after insertion, so the row
					// indices in navs stay valid through the loop.
					ht.put(navs[0][i] - 1, navs[0][i] - 1);	// 被移除列表的索引，将在随后做真正移除
					// The target row moves down by one for each emptied row before it.
					if(fis > navs[0][i] - 1) {	// 最终插入的索引需要在拖动列表以后
						--fis;
					}
				} else {	// 部分移除
					// In the other lists, slot 0 is not an effect; effect j sits at slot j+1. This
					// is why the offsets here are +1 and +2 and why the full-row checks use length
					// - 1.
					int[] sis = lists[navs[0][i] - 1];
					int[] ri  = new int[sis.length - n];	// 移除后的动画效果列表
					System.arraycopy(sis, 0, ri, 0, arr[0] + 1);
					System.arraycopy(sis, arr[1] + 2, ri, arr[0] + 1, sis.length - arr[1] - 2);
					lists[navs[0][i] - 1] = ri;
				}
			}
		}
		
		// 向指定列表插入拖动的动画效果
		int sn = selectedEffects.size();
		if(li == 0) {	// 插入到首列表
			int length1 = item.getEffectCount();
			int[] ids = item.getIds();
			int[] oo  = item.getOrders();
			int[] ni = new int[length1 + sn];
			int[] no = new int[length1 + sn];
			if(ids != null && length1 > 0) {
				System.arraycopy(ids, 0, ni, 0, ei);
				System.arraycopy(oo, 0, no, 0, ei);
				System.arraycopy(ids, ei, ni, ei + sn, length1 - ei);
				System.arraycopy(oo, ei, no, ei + sn, length1 - ei);
			}
			
			AnimationEffect effect;
			for(int i = ei; i < ei + sn; ++i) {
				effect = selectedEffects.get(i - ei);
				ni[i] = effect.getId();
				no[i] = effect.getOrder();	// 记录原始顺序
			}
			
			item.setIds(ni);
			item.setOrders(no);
			
			// 真正移除空列表
			int n = ht.size();
			if(n > 0) {
				int tlc = lists.length;	// tlc: 动画列表中临时总个数
				int[][] rs = new int[tlc - n][];
				for(int i = 0, j = 0; i < tlc; ++i) {
					if(ht.get(Integer.valueOf(i)) == null) {
						rs[j] = lists[i];
						++j;
					}
				}
				sr.setLists(rs);
			}
		} else {	// 插入到其余列表
			int index = li - 1;
			int[] cs = lists[index];		// 需添加的动画效果列表
			int[] ds = new int[cs.length + sn];	// 插入后的动画效果列表
			System.arraycopy(cs, 0, ds, 0, ei + 1);
			System.arraycopy(cs, ei + 1, ds, ei + 1 + sn, cs.length - ei - 1);

			int i = 0, k = 0;
			for(i = ei + 1; i < ei + sn + 1; ++i) {
				AnimationEffect o = selectedEffects.get(k++);
				// Rows of the other lists hold orders, not ids.
				ds[i] = o.getOrder();
				o.setSourceId(o.getId());
			}
			
			lists[index] = ds;
			
			// 真正移除空列表
			int n = ht.size();
			if(n > 0) {
				int length1 = lists.length;
				int[][] rs = new int[length1 - n][];
				for(i = 0, k = 0; i < length1; ++i) {
					if(ht.get(Integer.valueOf(i)) == null) {
						rs[k] = lists[i];
						++k;
					}
				}
				lists = rs;
			}
			
			sr.setLists(lists);	// 只更新其余列表
		}
		
		// The result packs the target as list index * 65536 + effect index; for example, list 2,
		// effect 3 gives 131075. Values above 65535 therefore point outside the current list,
		// which is how stateChanged and refreshAnimationScheme tell them apart.
		int nin = fis * 65536 + ei;

		ae1.setNew(animationList.getCurrentList().getIds(), animationList.getCurrentList().getOrders());
		ce.add(ae1);
		if (ae2 != null) {
			// A model without rows records null as the new state instead of the local array.
			if(sr.getLists() == null) {
				ae2.setNewLists(null);
			} 
			else {
				ae2.setNewLists(lists.clone());
			}
			ce.add(ae2);
		}

		// Both list edits go into one GroupEdit so a single undo restores the order.
		ce.close();
		model.fireUndoableEditUpdate(ce, "动画设置");
		
		return nin;
	
	}

	@Override
	public void setPlayButton() {
	
		play.setText("播放");
		play.setIcon(IconLoader.loadIcon(mediaIconConst[0]));
		
		
	}

	/**
	 * 获取所选元素的类型 -- 是否为SmartArt
	 */
	public int getSmartartType() {
		return smartartType;
	}

	/**
	 * 设置所选元素smartart的类型
	 */
	public void setSmartartType(int smartartType) {
		this.smartartType = smartartType;
	}
	@Override
	public void keyTyped(KeyEvent e) { }

	@Override
	public void keyPressed(KeyEvent e) {
		if(e.getSource() == list){
			int keyCode = e.getKeyCode();
			int modifiers = e.getModifiers();
			if (modifiers == KeyEvent.CTRL_MASK && (keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_DOWN)) {
				int[] selections = list.getSelection();
				if (selections != null) {
					for (int selection : selections) {
						AnimationEffect effect = getSelectedAnimation(selection);		//表示当前动画效果
						// Ctrl+Up and Ctrl+Down only set the direction of custom-path effects
						// (type 3): 1 for up, 0 for down.
						if (effect != null && effect.getType() == 3
								&& effect.isCustomPath()){
					        if (keyCode == KeyEvent.VK_UP) {
					        	effect.setDirection(1);
					        } else {
					        	effect.setDirection(0);
					        }
						}
					}
				}
			}
			else if (keyCode == KeyEvent.VK_HOME || keyCode == KeyEvent.VK_END 
					|| keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_DOWN 
					|| keyCode == KeyEvent.VK_PAGE_UP || keyCode == KeyEvent.VK_PAGE_DOWN 
					|| modifiers == KeyEvent.CTRL_MASK && keyCode == KeyEvent.VK_A) {
				int[] selections = list.getSelection();
				if(selections != null) {
					int length = selections.length;
					for(int i = 0; i < length; ++i) {
						AnimationEffect effect = this.getSelectedAnimation(selections[i]);		//表示当前动画效果
						if (effect == null) {
							continue;
						}
						
						if(effect.getType() == 3) {
							// 选择对应效果的动画路径
							ISolidObject p = getPathSolidObject(selections[i]);
							
							if (p != null) {
								// Passes true only when a single effect is selected.
								mediator.select(p, length<2, false);
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void keyReleased(KeyEvent e) { }
	
	/**
	 * 获取当前是否预览
	 */
	public boolean isPreviewing() {
		return reviewing;
	}
	
	/**
	 * 获取当前文档是否预览效果
	 */
	public static boolean getPreviewState(DocumentModel model) {
		SlideRef slideModel = model.getSlideRef();
		if (slideModel != null) {
			if (slideModel.hasFrame()) {
				// Either branch is true when the slide has shapes, effects in its current list or
				// more than one layer. With a frame, the cast requires the slide to be an
				// ImageFrame, and the framed slide's effects also count.
				if (slideModel.getShapeCount() > 0
						|| slideModel.getEffectListModel().getCurrentList().getEffectCount() > 0
						|| ((ImageFrame)slideModel).getSlideRef().getEffectListModel().getCurrentList().getEffectCount() > 0
						|| slideModel.getLayerCount() > 1) {
					return true;
				} else {
					return false;
				}
			} 
			else {
				if (slideModel.getShapeCount() > 0
						|| slideModel.getEffectListModel().getCurrentList().getEffectCount() > 0
						|| slideModel.getLayerCount() > 1) {
					return true;
				} else {
					return false;
				}
			}
		}
		
		return false;
	}
}
