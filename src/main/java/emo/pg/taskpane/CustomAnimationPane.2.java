package emo.pg.taskpane;

import app.config.preset.FeatureFlags;
import app.event.model.SelectionListener;
import app.dnd2.PaneMediator;
import app.presentation.helper.AnimationHelper;
import app.collab.DocumentModel;
import app.presentation.model.animation.AnimationOwner;
import app.presentation.model.effect.AnimationEffect;
import app.presentation.model.effects.AnimationEffectList;
import app.presentation.model.effects.AnimationEffectListModel;
import app.presentation.text.EffectNames;
import app.res.strings.animation.AnimationStrings;
import app.dnd.ChangeEventFactory;
import app.shape.factory.ShapeFactory;
import app.ui.ComponentUtil;
import app.ui.MenuButton;
import app.ui.SubMenu;
import app.ui.grid.CellProvider;
import app.ui.grid.CollapsibleList;
import app.ui.grid.PanelItem;
import app.ui.grid.SelectionList;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.ShapeChangeListener;
import app.system.IconLoader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public final class CustomAnimationPane extends JPanel implements
		ActionListener, FocusListener, CellProvider, PanelItem, KeyListener,
		SelectionListener, AnimationOwner, ShapeChangeListener {

	private SelectionList list; //自定义动画的列表

	private ItemCellPanel animationComp; //自定义动画
	private ImageIcon mouseIcon; 		 //自定义动画列表框里的“鼠标”图标
	private ImageIcon timeIcon;			 //自定义动画列表框里的“时钟”图标
	
	//自定义动画
	private SubMenu enterMenu;
	private SubMenu stressMenu;
	private SubMenu exitMenu;
	private SubMenu pathMenu;
	
	private CollapsibleList startCombo;		//“开始”下拉菜单
	private CollapsibleList attributeCombo; //“属性”下拉菜单
	private CollapsibleList speedCombo;     //“速度”下拉菜单
	private Vector enter;
	private Vector stress;
	private Vector exit;
	private Vector path;
	
	private MenuButton enterOtherItem;
	private MenuButton stressOtherItem;
	private MenuButton exitOtherItem;
	private MenuButton pathOtherItem;
	
	private SubMenu customMenu;

	private MenuButton lineItem;
	private MenuButton curveItem;
	private MenuButton freeItem;
	private MenuButton freecurveItem;
	
	private DocumentModel model;
	private AnimationEffectListModel animationList;
	
	//动画效果Page index
	private static int enterIconConst[];
	private static int stressIconConst[];
	private static int exitIconConst[];
	private static int pathIconConst[];

	private Vector listVector;								//列表的所有动画
	private AnimationEffectList item;
	private int number;
	public static int stressState[][];
	private int animationType = -1;
	private int effectIndex = -1;
	private boolean isAttributeEnable;
	private boolean isSpeedEnable;
	private int speedCount;
	private int selectState[]; //确定自定义动画段落里“属性”和“速度”是否可用
	private ColorCellRenderer colorCombo;				   //颜色下拉菜单
	private int colorIndex = -1;					  //保存开始编辑之前的颜色index
	private boolean fontStyle[] = new boolean[3];
	public int value = 0;
	
	private PaneMediator mediator;
	
	private MenuButton enterMenus[];
	private MenuButton stressMenus[];
	private MenuButton exitMenus[];

	private ArrayList triggerTipList; //保存该幻灯片页中所有的trigger对象
	private ArrayList tipList; //保存该幻灯片页中所有的对象
	
	private Vector aniPath;

	/**
	 * Rebuilds the list rows and tooltips from item, renumbering as it goes. number holds the last
	 * click-triggered sequence number so later rows can continue from it.
	 */
	private void initAnimationList(int size) {

		number = 0;
		// 列表中显示的序号
		int effectNum = -1;
		
		//判断对象基本信息
		/** 点击效果列的部分ISolidObject */
		ISolidObject object = null;
		
		/** 编辑快捷方式的ISolidObject  */
		ISolidObject editObj = null;
		
		// The object being edited in the view is matched by ID so that its path effects can be
		// hidden below.
		if (mediator.getView() != null) {
			editObj = mediator.getView().getEditObject();
		}
		
		int editPathType = -1;
		int editObjId = -1;
		
		if (editObj != null) {
			// Objects of type 13 never record an edit path type or ID, so none of their effects
			// are skipped here.
			if (editObj.getObjectType() != 13) {
				editPathType = AnimationHelper.getPathType(editObj);
				editObjId = editObj.getObjectID();
			}
		}
		
		for (int i = 0; i < size; i++) {

			if (item == null) {
				return;
			}
			AnimationEffect tempEffect = item.getEffect(i);
			
			// A null effect is removed in place, so i and size step back to revisit the slot the
			// next effect shifted into.
			if (tempEffect == null) {
				
				// 对象列表中有可能有空对象
				item.removeEffect(i);
				
				i--;
				size--;
				effectNum--;
				number = effectNum;
			} else {
			
				int startType = tempEffect.getStartType();
				
				// Only click-started effects (start type 0) get a visible sequence number. Others
				// show 0 when first in the list and -1 after that. For example, click,
				// with-previous, click gives 1, -1, 2.
				if (startType == 0) {
					effectNum = (i == 0 ? (startType == 0 ? i + 1 : i) : (i > 0 ? number + 1 : -1));
					number = effectNum;
				} else if (startType > 0) {
					effectNum = (i == 0 ? 0 : -1);
				}

				int objId = item.getObjectId(i);
				
				if (objId == editObjId) {
					object = editObj;
					
					int pathLevel = tempEffect.getPathLevel();
					
					// Path effects of the edited object at or above its current path type are left
					// out of the list, and the counters are stepped back as if the effect were not
					// there.
					if (pathLevel > -1 && editPathType <= pathLevel) {
						i--;
						size--;
						effectNum--;
						number = effectNum;
						continue;
					}
				} else {
					
					//当首个对象不是同一个object时，对象列表中有可能有空对象，这时应该加载正确的对象
					if (object == null || object.getObjectID() != objId) {
						if (model.getSlide() != null) {
							object = model.getSlide().getObject(objId);
						}
					}
				}
	
				// An effect whose object cannot be found is skipped, and the numbering is stepped
				// back.
				if (object == null) {
					effectNum--;
					number = effectNum;
				} else {
					boolean isSelected = true;
					
					// Path effects and whole-object builds show only their own text. Other effects
					// are prefixed by the object's type name.
					if (tempEffect.getPathLevel() > -1 || (tempEffect.getBuildType() == 0 && !tempEffect.isBuildEnabled())) {
						isSelected = true;
					} else {
						isSelected = false;	
					}
					
					String tipString = animationList.getObjectText(object);
					
					if (tipString != null) {
						// Text that trims to empty and starts with a line break counts as no text,
						// and the type name is shown instead.
						if (tipString.trim().length() == 0 && tipString.length() != 0
								&& (tipString.charAt(0) == '\r' || tipString.charAt(0) == '\n')) {
							isSelected = false;
						}
					} else {
						isSelected = false;						
					}
					
					String groupString = isSelected ? "" : model.getSlide().getObjectTypeName(object.getObjectID());

					if (isSelected) {
						int pathLevel = tempEffect.getPathLevel();
						if (pathLevel > -1) {
							tipString = AnimationHelper.getPathDescription(object, pathLevel);
						}
					}

					// A null type name drops the row and takes back the number it would have used.
					if (groupString != null) {
						listVector.add(getAnimationComp(tempEffect, effectNum,
								groupString, tipString, false));
					} else {
						number--;
					}
				}
			}
		}

	}

	/**
	 * Builds one list row and records its tooltip in triggerTipList when isFirst is set, otherwise
	 * in tipList. It also overwrites the animationType and effectIndex fields.
	 */
	private ItemCellPanel getAnimationComp(AnimationEffect effect,
			int effectNum, String groupName, String pictureName, boolean isFirst) {
		
		int effectType = effect.getStartType();
		
		String fullName = null;		//动画部分段落字符串
		ImageIcon startIcon = null;

		switch (effectType) {
		case (0):
			startIcon = mouseIcon;
			break;
		case (1):
			startIcon = null;
			break;
		case (2):
			startIcon = timeIcon;
			break;
		}

		int aniType = effect.getAnimationType();
		animationType = aniType;

		int aniIndex = effect.getEffectIndex();
		effectIndex = aniIndex;

		// Same blank-text rule as in initAnimationList: a whitespace-only name starting with a
		// line break falls back to groupName.
		if (pictureName != null) {
			if (pictureName.trim().length() == 0 && pictureName.length() != 0
					&& (pictureName.charAt(0) == '\r' || pictureName.charAt(0) == '\n')) {
				fullName = groupName;
			} else {
				
				if (effect.getPathLevel() > -1 || (effect.getBuildType() == 0 && !effect.isBuildEnabled())) {
					fullName = pictureName;
				} else {
					fullName = groupName.concat(" :  ").concat(pictureName);
				}
			}
		} else {
			fullName = groupName;
		}

		ItemCellPanel comp = new ItemCellPanel(list);
		comp.setContent(effectNum, startIcon, getImageIcon(aniType,
				aniIndex), fullName);
		
		if (isFirst) {
			triggerTipList.add(new String[] {
					getStartTip(effectType),
					EffectNames.getEffectName(effect)
							.concat(" : ").concat(fullName) });
		} else {
			tipList.add(new String[] {
					getStartTip(effectType),
					EffectNames.getEffectName(effect)
							.concat(" : ").concat(fullName) });
		}

		return comp;
	}

	
	//添加自定义动画时，更新列表中动画的信息
	private void createAnimationComp(ISolidObject object, boolean isGroup,
			String objectTypeName, int animationType, int effectIndex,
			AnimationEffect effectt, boolean flag) {
		
		String groupString = isGroup ? "" : model.getSlide().getObjectTypeName(object.getObjectID());
		String fullName = null;		//动画部分段落字符串								

		objectTypeName = isGroup ? objectTypeName : animationList.getObjectText(object);
		
		animationComp = new ItemCellPanel(list);
		
		ImageIcon startIcon = null;

		int attributeIndex = 0;
		int speedIndex = 0;

		int startIndex = startCombo.getItemIndex((String) startCombo
				.getSelectedValue());

		switch (startIndex) {
		case (0):
			startIcon = mouseIcon;
			break;
		case (1):
			startIcon = null;
			break;
		case (2):
			startIcon = timeIcon;
			break;
		}

		if (objectTypeName != null) {
			if (objectTypeName.trim().length() == 0 && objectTypeName.length() != 0
					&& (objectTypeName.charAt(0) == '\r' || objectTypeName
							.charAt(0) == '\n')) {
				fullName = groupString;
			} else {
				if (isGroup) {
					fullName = objectTypeName;
				} else {
					fullName = groupString.concat(" :  ").concat(objectTypeName);
				}
			}
		} else {
			fullName = groupString;
		}

		// A click start takes the next number. Any other start shows 0 when nothing has been
		// numbered yet, otherwise -1. For -1 the counter is restored afterwards, so number=3
		// followed by a with-previous effect leaves number at 3.
		int saveNumber = number;

		if (number == 0) {
			number = (startIndex == 0 ? number + 1 : 0);
		} else {
			number = (startIndex == 0 ? number + 1 : -1);
		}
		
		animationComp.setContent(number, startIcon, getImageIcon(animationType,
				effectIndex), fullName);

		listVector.add(animationComp);

		tipList.add(new String[] {
				getStartTip(startIndex),
				EffectNames.getEffectName(effectt)
						.concat(" : ").concat(fullName) });

		if (number == -1) {
			number = saveNumber;
		}

		//刷新幻灯片窗口
		Vector newEffectVector = new Vector();
		Vector insertedObjects = new Vector();
		
		// Type 3 is a motion path. A preset path shape is created and attached to the object
		// before the effect is stored.
		if (animationType == 3) {
			Dimension d = model.getSlideSize();
			int w = (int) d.getWidth();
			int h = (int) d.getHeight();

			// The path box takes a 4:3 ratio from one side of the slide. 1000x600 gives w=800,
			// 600x1000 gives h=450, and 800x780 gives w=1040.
			if (w >= h) {
				w = (h * 4) / 3;
			} else {
				h = (w * 3) / 4;
			}

			ISolidObject path = ShapeFactory.createPath(model.getSlide().getDrawing().getLayer(), 
					EffectNames.getPathPreset(effectIndex), w, h);

			//设置结束点个数
			if(effectIndex>=17&&effectIndex<=47)
				path.setPathObjectInfo(1);
			else
				path.setPathObjectInfo(9);
			object.addAnimationPath(path);

			// The path's column number must be stored on the effect before the path is registered
			// and handed to the mediator.
			effectt.setPathColumn(path.getColumnNumber());
				
			addAnimationPath(path);
			mediator.setAnimationPath(object, path, effectt.getPathLevel());
			
			mediator.getModel().fireStateChangeEvent(
					ChangeEventFactory.createEvent(mediator.getView(), new ISolidObject[]{object, path}, false));
			
			// Collected so notifyObjectsChanged at the end reports both the object and its new
			// path.
			insertedObjects.add(object);
			insertedObjects.add(path);
		}

		effectt.setEffect(animationType, effectIndex);
		
		effectt.setStartType(startCombo.getItemIndex(startCombo
				.getSelectedValue()));

		// For type 1, stressState[effectIndex][0] selects how the attribute is read: 0 from the
		// attribute combo, 1 as a colour, 2 as the combo's text.
		if (isAttributeEnable) {
			if (animationType == 1) {
				if (stressState[effectIndex][0] == 0) {
					attributeIndex = attributeCombo
							.getItemIndex(attributeCombo.getSelectedValue());
					if (effectIndex == 0) {
						effectt.setAttributeIndex(attributeIndex);
						effectt.setSizeValue(getSize(attributeIndex,
								effectIndex));
						// selectState[1] is stored with an offset of 4 removed.
						effectt
								.setSpinDirection(selectState[1] - 4);
					} else if (effectIndex == 3 || effectIndex == 7) {
						effectt.setAttributeIndex(attributeIndex);
						effectt.setSizeValue(getSize(attributeIndex,
								effectIndex));
					} else if (effectIndex == 6) {
						setBold(fontStyle[0]);
						setItalic(fontStyle[1]);
						setUnline(fontStyle[2]);

						effectt.setFontStyle(value);
					} else if (effectIndex == 8) {
						effectt.setAttributeIndex(attributeIndex);
						effectt.setSizeValue(getSize(attributeIndex,
								effectIndex));
						effectt
								.setDirectionMode(selectState[1] - 4);
					}
				} else if (stressState[effectIndex][0] == 1) {
					// Indices 0-7 store a colour index. Indices 64-103 store an RGB value taken
					// from indexed colour (colorIndex & 63) + 256, so 64 maps to 256 and 103 to
					// 295. -1 uses the colour combo's colour, if there is one.
					if (colorIndex >= 0 && colorIndex <= 7) { //standard color
						effectt.setColorIndex(colorIndex);
					} else if (colorIndex >= 64 && colorIndex <= 64 + 39) { //custom color
						effectt.setColorIndex(-1);
						effectt
								.setColorRGB(((Color) ComponentUtil.getIndexedColor(null, (colorIndex & 63) + 256, null)).getRGB());
					} else if (colorIndex == -1) {
						effectt.setColorIndex(-1);
						if (colorCombo != null) {
							effectt
									.setColorRGB(colorCombo.getColor().getRGB());
						}
					} 
				} else if (stressState[effectIndex][0] == 2) {
					effectt.setAttributeText((String) attributeCombo
							.getSelectedValue());
				}
			} else {
				attributeIndex = attributeCombo
						.getItemIndex(attributeCombo.getSelectedValue());
				effectt.setAttribute(attributeIndex);
			}
		}

		if (isSpeedEnable) {
			speedIndex = speedCombo.getItemIndex(speedCombo
					.getSelectedValue());
			// These stress effects have 7 built-in speeds and other effects have 5. A longer list
			// has one extra leading entry, so the index is shifted down by one.
			if (animationType == 1
					&& (effectIndex == 4 || effectIndex == 6 || effectIndex == 7
							|| effectIndex == 28 || effectIndex == 30)) {
				effectt.setStressSpeed(speedCount == 7 ? speedIndex
						: speedIndex - 1);

				// When that extra first entry is selected, its text up to the first space is
				// parsed as a float and added to the start time. For example, "2.5 x" with start
				// 1.0 gives the range 1.0 to 3.5. Text with no space leaves the time range
				// unchanged.
				if (speedCount > 7) {
					if (speedIndex == 0) {
						String str = (String) speedCombo.getSelectedValue();
						int inde = str.indexOf(" ");

						if (inde != -1) {
							float spData = Float.parseFloat(str.substring(0, inde));
							effectt.setTimeRange(effectt.getStartTime(), effectt.getStartTime() + spData);
						}
					}
				}
			} else {
				effectt.setSpeed(
						speedCount == 5 ? speedIndex : speedIndex - 1);
				if (speedCount > 5) {
					if (speedIndex == 0) {
						String str = (String) speedCombo.getSelectedValue();
						int inde = str.indexOf(" ");

						if (inde != -1) {
							float spData = Float.parseFloat(str.substring(0, inde));
							effectt.setTimeRange(effectt.getStartTime(), effectt.getStartTime() + spData);
						}
					}
				}
			}
		} 

		// With flag false, effectt is assumed to be in item already and is only updated and pushed
		// to the mediator.
		if (flag) {
			item.addEffect(object.getObjectID(), effectt);
		}

		newEffectVector.add(effectt);

		mediator.updateEffects(model.getSlide(), newEffectVector, true, false);
		mediator.notifyObjectsChanged(insertedObjects);

	}

	/**
	 * Start types 1 and 2 return fixed text. Any other value returns an empty string.
	 */
	private String getStartTip(int effectType) {
		switch (effectType) {
		case (0):
			return AnimationStrings.START_TIPS[0];
		case (1):
			return "\u4e0e\u4e0a\u4e00\u52a8\u753b\u540c\u65f6";
		case (2):
			return "\u4e0a\u4e00\u52a8\u753b\u4e4b\u540e";
		}

		return "";
	}

	/**
	 * The vector is created on first use.
	 */
	public void addAnimationPath(ISolidObject object){
		if(aniPath==null)
			aniPath=new Vector();
		aniPath.add(object);
	}
	
	public Vector getAnimationPaths(){
		return aniPath;		
	}

	/**
	 * Resets the field to null, so getAnimationPaths returns null until another path is added.
	 */
	public void clearTempAnimationPaths(){
		if(aniPath!=null){
			aniPath.clear();
			aniPath=null;
		}			
	}
	
	/**
	 * Each effect menu lists the configured names that match its name table, ignoring case. With
	 * no configuration, the first five entries are used with fixed icons.
	 */
	private void initMenuItem() {
		// Holds at most 9 items each. A tenth entry in enter, stress or exit would overflow in
		// createMenuItem.
		enterMenus = new MenuButton[9];
		stressMenus = new MenuButton[9];
		exitMenus = new MenuButton[9];
		
		String str[];
		int j = 0;
		
		str = FeatureFlags.getEnterEffects();
		
		enter = new Vector();
		
		if (str != null) {
			int strLength = str.length;
			int listLength = AnimationStrings.ENTER_NAMES.length;
			int index = -1;
			
			for (int i = 0; i < strLength; i++) {
				for (j = 0; j < listLength; j++) {
					if (str[i] != null) {
						if (str[i].equalsIgnoreCase(AnimationStrings.ENTER_NAMES[j])) {
							index = j;
							break;
						}
					}
				}
				
				if (index != -1) {
					enter.add(new Object[] {IconLoader.getIcon(enterIconConst[index]), AnimationStrings.ENTER_NAMES[index], Integer.valueOf(index)});
				}
			}
		} else {
			enter
			.add(new Object[] { IconLoader.getIcon(1721), AnimationStrings.ENTER_NAMES[0], Integer.valueOf(0) });
			enter
					.add(new Object[] { IconLoader.getIcon(1722), AnimationStrings.ENTER_NAMES[1], Integer.valueOf(1) });
			enter
					.add(new Object[] { IconLoader.getIcon(1723), AnimationStrings.ENTER_NAMES[2], Integer.valueOf(2) });
			enter
					.add(new Object[] { IconLoader.getIcon(1724), AnimationStrings.ENTER_NAMES[3], Integer.valueOf(3) });
			enter
					.add(new Object[] { IconLoader.getIcon(1725), AnimationStrings.ENTER_NAMES[4], Integer.valueOf(4) });
		}
		str = FeatureFlags.getStressEffects();
		
		stress = new Vector();
		
		if (str != null) {
			int strLength = str.length;
			int listLength = AnimationStrings.STRESS_NAMES.length;
			int index = -1;
			
			for (int i = 0; i < strLength; i++) {
				for (j = 0; j < listLength; j++) {
					if (str[i] != null) {
						if (str[i].equalsIgnoreCase(AnimationStrings.STRESS_NAMES[j])) {
							index = j;
							break;
						}
					}
				}
				
				if (index != -1) {
					stress.add(new Object[] {IconLoader.getIcon(stressIconConst[index]), AnimationStrings.STRESS_NAMES[index], Integer.valueOf(index)});
				}
			}
		} else {
			stress
			.add(new Object[] { IconLoader.getIcon(1773), AnimationStrings.STRESS_NAMES[0], Integer.valueOf(0) });
			stress
					.add(new Object[] { IconLoader.getIcon(1774), AnimationStrings.STRESS_NAMES[1], Integer.valueOf(1) });
			stress
					.add(new Object[] { IconLoader.getIcon(1775), AnimationStrings.STRESS_NAMES[2], Integer.valueOf(2) });
			stress
					.add(new Object[] { IconLoader.getIcon(1776), AnimationStrings.STRESS_NAMES[3], Integer.valueOf(3) });
			stress
					.add(new Object[] { IconLoader.getIcon(1777), AnimationStrings.STRESS_NAMES[4], Integer.valueOf(4) });
		}
		str = FeatureFlags.getExitEffects();
		
		exit = new Vector();
		
		if (str != null) {
			int strLength = str.length;
			int listLength = AnimationStrings.EXIT_NAMES.length;
			int index = -1;
			
			for (int i = 0; i < strLength; i++) {
				for (j = 0; j < listLength; j++) {
					if (str[i] != null) {
						if (str[i].equalsIgnoreCase(AnimationStrings.EXIT_NAMES[j])) {
							index = j;
							break;
						}
					}
				}
				
				if (index != -1) {
					exit.add(new Object[] {IconLoader.getIcon(exitIconConst[index]), AnimationStrings.EXIT_NAMES[index], Integer.valueOf(index)});
				}
			}
		} else {
			exit
			.add(new Object[] { IconLoader.getIcon(1804), AnimationStrings.EXIT_NAMES[0], Integer.valueOf(0) });
			exit
					.add(new Object[] { IconLoader.getIcon(1805), AnimationStrings.EXIT_NAMES[1], Integer.valueOf(1) });
			exit
					.add(new Object[] { IconLoader.getIcon(1806), AnimationStrings.EXIT_NAMES[2], Integer.valueOf(2) });
			exit
					.add(new Object[] { IconLoader.getIcon(1807), AnimationStrings.EXIT_NAMES[3], Integer.valueOf(3) });
			exit
					.add(new Object[] { IconLoader.getIcon(1808), AnimationStrings.EXIT_NAMES[4], Integer.valueOf(4) });
		}
		str = FeatureFlags.getPathEffects();
		
		path = new Vector();
		
		if (str != null) {
			int strLength = str.length;
			int listLength = AnimationStrings.PATH_NAMES.length;
			int index = -1;
			
			for (int i = 0; i < strLength; i++) {
				for (j = 0; j < listLength; j++) {
					if (str[i] != null) {
						if (str[i].equalsIgnoreCase(AnimationStrings.PATH_NAMES[j])) {
							index = j;
							break;
						}
					}
				}
				
				if (index != -1) {
					path.add(new Object[] {IconLoader.getIcon(pathIconConst[index]), AnimationStrings.PATH_NAMES[index], Integer.valueOf(index)});
				}
			}
		} else {
			path
			.add(new Object[] { IconLoader.getIcon(1856), AnimationStrings.PATH_NAMES[0], Integer.valueOf(0) });
			path
					.add(new Object[] { IconLoader.getIcon(1857), AnimationStrings.PATH_NAMES[1], Integer.valueOf(1) });
			path
					.add(new Object[] { IconLoader.getIcon(1858), AnimationStrings.PATH_NAMES[2], Integer.valueOf(2) });
			path
					.add(new Object[] { IconLoader.getIcon(1859), AnimationStrings.PATH_NAMES[3], Integer.valueOf(3) });
			path
					.add(new Object[] { IconLoader.getIcon(1860), AnimationStrings.PATH_NAMES[4], Integer.valueOf(4) });
		}

		enterMenu = new SubMenu(AnimationStrings.MENU_NAMES[0], IconLoader.getIcon(1707), 'E');
		
		setIconText(enter, enterMenu);

		// clearPopup runs after the numbered items have been added, and the "other" item is
		// appended last with an ID equal to the item count.
		enterMenu.clearPopup();

		enterOtherItem = MenuButton.createWithListener(
				AnimationStrings.OTHER_ITEMS[0], 'M', enter.size(),
				this);
		enterMenu.add(enterOtherItem);

		stressMenu = new SubMenu(AnimationStrings.MENU_NAMES[1], IconLoader.getIcon(1708), 'M');
		setIconText(stress, stressMenu);

		stressMenu.clearPopup();

		stressOtherItem = MenuButton.createWithListener(
				AnimationStrings.OTHER_ITEMS[0], 'M', stress.size(),
				this);
		stressMenu.add(stressOtherItem);

		exitMenu = new SubMenu(AnimationStrings.MENU_NAMES[2], IconLoader.getIcon(1711), 'X');
		setIconText(exit, exitMenu);

		exitMenu.clearPopup();
		
		exitOtherItem = MenuButton.createWithListener(
				AnimationStrings.OTHER_ITEMS[0], 'M', exit.size(),
				this);
		exitMenu.add(exitOtherItem);

		pathMenu = new SubMenu(
				AnimationStrings.MENU_NAMES[3], IconLoader
						.getIcon(1706), 'P');
		setIconText(path, pathMenu);

		pathMenu.clearPopup();

		customMenu = new SubMenu(AnimationStrings.OTHER_ITEMS[1],
				IconLoader.getIcon(1921), 'D');
		// The custom path items use IDs 0-3, and pathOtherItem below takes path.size() + 1.
		lineItem = MenuButton.createWithListener(
				AnimationStrings.CUSTOM_PATH_NAMES[0], 'L', 0, this);
		lineItem.setIcon(IconLoader.getIcon(1463));
		customMenu.add(lineItem);
		curveItem = MenuButton.createWithListener(
				AnimationStrings.CUSTOM_PATH_NAMES[1], 'C',  1, this);
		curveItem.setIcon(IconLoader.getIcon(1466));
		customMenu.add(curveItem);
		freeItem = MenuButton.createWithListener(
				AnimationStrings.CUSTOM_PATH_NAMES[2], 'F', 2, this);
		freeItem.setIcon(IconLoader.getIcon(1467));
		customMenu.add(freeItem);
		freecurveItem = MenuButton.createWithListener(
				AnimationStrings.CUSTOM_PATH_NAMES[3], 'S', 3, this);
		freecurveItem.setIcon(IconLoader.getIcon(1468));
		customMenu.add(freecurveItem);
		pathMenu.add(customMenu);

		pathOtherItem = MenuButton.createWithListener(
				AnimationStrings.OTHER_ITEMS[2], 'M',
				path.size() + 1, this);
		pathMenu.add(pathOtherItem);
	}

	/**
	 * Each entry is {icon, name, index}. A slot of the wrong type reuses the previous entry's icon
	 * or name.
	 */
	private void setIconText(Vector vector, SubMenu menu) {
		ImageIcon imageIcon = null;
		String str = "";
		Object objs[] = (Object[]) null;
		int vectorSize = vector.size();

		for (int i = 0; i < vectorSize; i++) {
			objs = (Object[]) vector.get(i);
			if (objs[0] instanceof ImageIcon) {
				imageIcon = (ImageIcon) objs[0];
			}
			if (objs[1] instanceof String) {
				str = ((String) objs[1]);
			}
			createMenuItem(menu,  i + 1, imageIcon, str);
		}

	}

	/**
	 * index is 1-based. It gives the label number and a digit mnemonic (valid only for 1-9), and
	 * index - 1 is both the menu position and the button ID.
	 */
	private void createMenuItem(SubMenu menu, int index, ImageIcon icon, String title) {

		MenuButton menuItem = MenuButton.createWithListener(String
				.valueOf(index).concat(". ").concat(title), (char) (index + '0'), index - 1, 
				this);

		menuItem.setIcon(icon);
		menu.add(menuItem, index - 1);
		
		if (menu.equals(enterMenu)) {
			enterMenus[index - 1] = menuItem;
		} else if (menu.equals(stressMenu)) {
			stressMenus[index - 1] = menuItem;
		} else if (menu.equals(exitMenu)) {
			exitMenus[index - 1] = menuItem;
		}
	}
}
