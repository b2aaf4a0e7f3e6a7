package emo.pg.taskpane;

import app.collab.DocumentModel;
import app.collab.anim.effect.AnimationEffect;
import app.collab.anim.event.AnimationOwner;
import app.collab.anim.list.AnimationEffectList;
import app.collab.anim.list.AnimationEffectListModel;
import app.dnd2.PaneMediator;
import app.collab.text.AnimationNames;
import app.event.model.SelectionListener;
import app.draw.fill.ColorPalette;
import app.res.text.pg.StringArrays;
import app.ui.MnemonicLabel;
import app.ui.TextLabel2;
import app.ui.ThemeManager;
import app.ui.grid.CellProvider;
import app.ui.grid.CollapsibleList;
import app.ui.grid.PanelItem;
import app.ui.grid.SelectionList;
import app.ui.grid.TitledIconButton;
import app.sheet.util.BooleanConverter;
import app.sheet.util.ColorUtil;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.ShapeChangeListener;
import app.system.AppSystem;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.util.Vector;
import javax.swing.JPanel;

/**
 * Task pane for editing slide animations. Effect types 0, 1, 2 and 3 are read from the enter,
 * emphasis, exit and motion path tables, and type 4 from AnimationNames.effectNames.
 */
public final class CustomAnimationPane extends JPanel implements ActionListener,
        FocusListener, CellProvider, PanelItem, KeyListener, SelectionListener,
        AnimationOwner, ShapeChangeListener {

    /**
     * 动画列表
     */
    private SelectionList list;
    /**
     * 添加效果按钮
     */
    private TitledIconButton addMenu;
    private TextLabel2 title;

    private CollapsibleList startCombo;
    private MnemonicLabel attribute;
    private CollapsibleList attributeCombo;
    private MnemonicLabel speed;
    private CollapsibleList speedCombo;
    private DocumentModel model;
    /**
     * 该list绑定的动画model
     */
    private AnimationEffectListModel animationList;
    private Vector listVector;// 当前展开幻灯片的动画列表
    private AnimationEffectList item;

    /*
     * enterState[i][0]为第i个进入效果的属性类别，-1表示没有属性；
     * enterState[i][1]、enterState[i][2]为该效果属性的起点和终点；
     * enterState[i][5]为-1表示该效果没有速度
     */
    public static int[][] enterState;
    /*
     * stressState[i][0]为第i个强调效果的属性类别，-1表示没有属性；
     * stressState[i][5]为-1表示该效果没有速度
     */
    public static int[][] stressState;
    /*
     * exitState[i][0]为第i个退出效果的属性类别，-1表示没有属性；
     * exitState[i][1]、exitState[i][2]为该效果属性的起点和终点；
     * exitState[i][5]为-1表示该效果没有速度
     */
    public static int[][] exitState;

    public String[] stressAttrTitle;
    /**
     * Attribute index shown in the attribute combo, set to -1 when a multi-selection disagrees.
     */
    public int isSelected;
    private boolean isAttributeEnable, isSpeedEnable;
    /**
     * Number of entries currently in the speed combo, including a leading duration entry when
     * there is one.
     */
    private int speedCount;
    /**
     * Index 1 holds an effect amount stored with an offset of 4.
     */
    private int[] selectState;

    private boolean isLock;
    public String[] fontNames;
    private ColorCombo colorCombo;
    /**
     * -1 means the shown color is an explicit color rather than a scheme slot.
     */
    private int colorIndex = -1;
    /**
     * Bold, italic and underline-style bits 1, 2 and 4 of the selected effect, in that order.
     */
    private boolean[] fontStyle = new boolean[3];
    private PaneMediator mediator;

    private boolean notEditPath;
    /**
     * Counters rebuilt on each multi-selection. A nonzero speedDisable disables speed, and a
     * nonzero speedState leaves the speed combo without a selection.
     */
    public int speedDisable, speedState;
    private AppSystem mainControl;

    /**
     * id is not used. The name comes from the effect at index in item.
     */
    private String getAnimationName(int id, int index) {
        return AnimationNames.getName(item.getAnimation(index));
    }

    /**
     * Refreshes the list first so the lookup uses the current slide's effects. A null result means
     * no effect at that position.
     */
    private AnimationEffect getSelectedAnimation(int index) {
        refreshList();
        AnimationEffect animation = null;
        // Selection rows above 0xffff are packed group references, not row numbers. The high 16
        // bits hold the group number plus one and the low 16 bits hold the position inside that
        // group, so every value from 0x10000 to 0x1ffff refers to group 0.
        if (index > 0xffff) {
            // 高16位为分组序号加一，低16位为组内序号
            final int group = index / 0x10000 - 1;
            // The cast to short keeps only the low 16 bits. For example, 0x20003 (131075) gives
            // group 2 - 1 = 1 and entry 3. A low half of 0x8000 or more comes out as a negative
            // short.
            animation = animationList.getAnimation(group, (short) index);
        } else {
            animation = item.getAnimation(index);
        }
        return animation;
    }

    /**
     * Returns the motion path object of the effect at a selection index, or null when the effect
     * or its shape is missing. Packed group references take the shape id from the effect, and
     * plain rows take it from the list row.
     */
    private ISolidObject getPathSolidObject(int index) {
        final AnimationEffect animation = getSelectedAnimation(index);
        if (animation == null) {
            return null;
        }
        ISolidObject pathObj;
        ISolidObject so = null;
        if (index > 0xffff) {
            so = model.getCurrentSlide().getSolidObject(animation.getObjectId());
        } else {
            so = model.getCurrentSlide().getSolidObject(item.getObjectId(index));
        }
        if (so != null) {
            pathObj = so.getAnimationPath(animation.getPathId());
        } else {
            pathObj = null;
        }
        return pathObj;
    }

    /**
     * Syncs the title, start, attribute and speed controls with the selected effects. With one
     * selection they show its values. With several they show a shared value, or no selection where
     * the effects differ.
     */
    public void setSelectedState() {
        refreshList();
        final int[] indexList = list.getSelection();
        // A null selection means no row is selected. Add stays available only while objects are
        // selected on the slide, and tool state 772 follows whether an effect row is selected.
        if (indexList == null) {
            addMenu.setEnabled(mediator.getSelectedObjects() != null);
            setPaneState(false);
            mainControl.getToolStates().setState(772, false);
            return;
        }
        mainControl.getToolStates().setState(772, true);
        addMenu.setEnabled(true);
        setPaneState(true);
        speedDisable = 0;
        speedState = 0;
        int type, subIndex, listSize;
        listSize = indexList.length;
        AnimationEffect animation = null, other = null;
        if (listSize == 1) { // 单选对应选择项
            // With one selection this is the same row as indexList[0]. Rows inside listVector are
            // plain rows of item, and anything beyond is either a packed group reference or a row
            // without an effect.
            if (indexList[listSize - 1] < listVector.size()) {
                // An empty effect list ends the update with the pane already enabled.
                if (item.getAnimationCount() == 0) {
                    return;
                }
                animation = getSelectedAnimation(indexList[0]);
            } else {
                if (indexList[0] > 0xffff) {
                    // Failures of the packed lookup are ignored. animation stays null, and the
                    // check below ends the update.
                    try {
                        animation = getSelectedAnimation(indexList[0]);
                    }catch (Exception e) {

                    }
                } else {
                    // A row past the effect list that is not a packed reference has no effect, so
                    // the pane is disabled.
                    addMenu.setEnabled(mediator.getSelectedObjects() != null);
                    setPaneState(false);
                    return;
                }
            }
            if (animation == null) {
                return;
            }
            type = animation.getType();
            subIndex = animation.getSubType();
            startCombo.selectIndex(animation.getStartMode());
            // The font branch unhides the combo contents and the color branch installs its own
            // renderer. Both are reset here so that a previous selection does not carry over.
            attributeCombo.setHideContents(true);
            attributeCombo.setCellRenderer(null);
            speed.setText("速度:");
            switch (type) {
                case 0:
                    title.setText("修改:" + " " + StringArrays.enterState[subIndex]);
                    if (enterState[subIndex][0] == -1) {
                        attribute.setText("属性:");
                        attribute.setEnabled(false);
                        attributeCombo.setEnabled(false);
                        isAttributeEnable = false;
                    } else {
                        attribute.setEnabled(true);
                        if (subIndex == 8) {
                            attribute.setText(StringArrays.attrTitles[0]);
                        } else if (subIndex == 29) {
                            attribute.setText("显示比例:");
                        } else {
                            attribute.setText("方向:");
                        }
                        attributeCombo.setEnabled(true);
                        attributeCombo.setItems(StringArrays.compond_attr[subIndex]);
                        isSelected = animation.getDirection();
                        setAttributeCombo(attributeCombo,
                                enterState[subIndex][1],
                                enterState[subIndex][2],
                                StringArrays.compond_attr[subIndex]);
                        attributeCombo.selectIndex(isSelected);
                    }
                    if (enterState[subIndex][5] == -1) {
                        speed.setEnabled(false);
                        speedCombo.setEnabled(false);
                    } else {
                        speed.setEnabled(true);
                        speedCombo.setEnabled(true);
                        int speedIndex = animation.getSpeedIndex();
                        // A speed index of -1 means the effect has a custom duration. That
                        // duration, rounded to two places, becomes the first entry ahead of the
                        // presets. For example, start 0.5 and end 2.25 give "1.75 秒" at index 0,
                        // and speedCount becomes 6.
                        if (speedIndex == -1) {
                            float f = (float) BooleanConverter.round(animation.getEndTime() - animation.getStartTime(), 2);
                            speedCombo.setItems(new Object[]{f + " 秒", StringArrays.TIME[0], StringArrays.TIME[1], StringArrays.TIME[2], StringArrays.TIME[3], StringArrays.TIME[4]});
                            speedCombo.selectIndex(0);
                            speedCount = 5 + 1;
                            // This break leaves the whole type switch, so the fixed-duration
                            // subtypes below are not considered for custom durations.
                            break;
                        }
                        // Subtypes 32 and 51 always show a fixed duration ahead of the presets, so
                        // their combo has 6 entries.
                        if (subIndex == 32) {
                            speedCombo.setItems(new Object[]{"0.08" + " 秒", StringArrays.TIME[0], StringArrays.TIME[1], StringArrays.TIME[2], StringArrays.TIME[3], StringArrays.TIME[4]});
                            speedCount = 6;
                        } else if (subIndex == 51) {
                            speedCombo.setItems(new Object[]{"15.0" + " 秒", StringArrays.TIME[0], StringArrays.TIME[1], StringArrays.TIME[2], StringArrays.TIME[3], StringArrays.TIME[4]});
                            speedCount = 6;
                        }else {
                            speedCombo.setItems(StringArrays.TIME);
                            speedCount = StringArrays.TIME.length;
                        }
                        // A duration entry put in front of the presets moves every preset down by
                        // one. The stored index is used directly only when the combo holds exactly
                        // the 5 preset entries. For example, speedIndex 2 selects entry 3 when
                        // "0.08 秒" is first.
                        if (speedCount == 5) {
                            speedCombo.selectIndex(speedIndex);
                        } else {
                            speedCombo.selectIndex(speedIndex + 1);
                        }
                    }
                    break;
                case 1:
                    title.setText("修改:" + " " + StringArrays.stressState[subIndex]);
                    if (stressState[subIndex][0] == -1) {
                        attribute.setText("属性:");
                        attribute.setEnabled(false);
                        attributeCombo.setEnabled(false);
                        isAttributeEnable = false;
                    } else {
                        isAttributeEnable = true;
                        attribute.setEnabled(true);
                        attribute.setText(stressAttrTitle[subIndex]);
                        attributeCombo.setEnabled(true);
                        switch (stressState[subIndex][0]) {
                            case 0: // 位置attr
                                attributeCombo.setItems(StringArrays.POSITIONS[subIndex]);
                                if (subIndex == 0) {
                                    isSelected = animation.getAttributeIndex();
                                    // The amount is stored with an offset of 4. An amount of 0 is
                                    // kept as 4, and -4 as 0.
                                    selectState[1] = animation.getAmount() + 4;
                                } else if (subIndex == 3 || subIndex == 7) {
                                    isSelected = animation.getAttributeIndex();
                                } else if (subIndex == 6) {
                                    // Bits 1, 2 and 4 of the font style map to fontStyle[0..2].
                                    // The lowest set bit picks the combo entry, so style 6 selects
                                    // entry 1. When no bit is set, the combo shows sample text
                                    // instead.
                                    int font = animation.getFontStyle();
                                    fontStyle[0] = (font & 1) != 0;
                                    fontStyle[1] = (font & 2) != 0;
                                    fontStyle[2] = (font & 4) != 0;
                                    if (fontStyle[0]) {
                                        attributeCombo.selectIndex(0);
                                    } else if (fontStyle[1]) {
                                        attributeCombo.selectIndex(1);
                                    } else if (fontStyle[2]) {
                                        attributeCombo.selectIndex(2);
                                    } else {
                                        attributeCombo.setText("示例");
                                    }
                                } else if (subIndex == 8) {
                                    isSelected = animation.getAttributeIndex();
                                    selectState[1] = animation.getSecondaryAmount() + 4;
                                }
                                // Subtype 6 has already made its selection from the style bits.
                                // Subtypes other than 0, 3, 7 and 8 leave isSelected unchanged
                                // from the previous call.
                                if (subIndex != 6) {
                                    attributeCombo.selectIndex(isSelected);
                                }

                                break;
                            case 1:
                                colorIndex = animation.getColorIndex();
                                // A color index of -1 means the effect holds an explicit color
                                // rather than a scheme slot, so the picker is set to that color.
                                if (colorIndex == -1) {
                                    if (colorCombo != null) {
                                        colorCombo.setSelectedColor(ColorUtil.toColor(animation.getColor()));
                                    } else {
                                        // The color combo is created on first use with the palette
                                        // of the slide that is current at that moment, and then
                                        // reused.
                                        colorCombo = new ColorCombo(
                                                new ColorPalette(
                                                        model.getCurrentSlide().getColorScheme()));
                                        colorCombo.setSelectedColor(ColorUtil.toColor(animation.getColor()));
                                    }
                                }
                                setStressAttriColorCombo(attributeCombo);
                                attributeCombo.repaint();
                                break;
                            case 2:

                                attributeCombo.setHideContents(false);
                                attributeCombo.setItems(fontNames);
                                String ff = animation.getFontName();
                                if (ff != null) {
                                    final int l = fontNames.length;
                                    boolean jud = false;
                                    for (int i = 0; i < l; i++) {
                                        if (ff.equalsIgnoreCase(fontNames[i])) {
                                            jud = true;
                                            break;
                                        }
                                    }
                                    if (!jud) {
                                        // A font name that is not in fontNames (case-insensitive)
                                        // or is null is replaced by the default font. It is also
                                        // written back to the effect, so only displaying the
                                        // selection can change the model.
                                        ff = ThemeManager.defaultFontName;
                                        animation.setFontName(ff);
                                    }
                                } else {
                                    ff = ThemeManager.defaultFontName;
                                    animation.setFontName(ff);
                                }
                                attributeCombo.setSelected2(ff);
                                break;
                        }
                    }
                    if (stressState[subIndex][5] == -1) {
                        speed.setEnabled(false);
                        speedCombo.setEnabled(false);
                        isSpeedEnable = false;
                    } else {
                        isSpeedEnable = true;
                        speed.setEnabled(true);
                        speedCombo.setEnabled(true);
                        // Emphasis subtypes 4, 6, 7, 28 and 30 use the SET_CHANGE labels and title
                        // instead of the speed presets. Their stored index selects the entry
                        // directly, without a shift.
                        if (subIndex == 4 || subIndex == 6 || subIndex == 7 ||
                                subIndex == 28 || subIndex == 30) {
                            speed.setText(StringArrays.SETTING_CHANGE[0]);
                            int speedIndex = animation.getSpeedIndex();
                            if (speedIndex == -1) {
                                float f = (float) BooleanConverter.round(animation.getEndTime() - animation.getStartTime(), 2);
                                speedCombo.setItems(new Object[]{f + " 秒", StringArrays.SET_CHANGE[0],
                                StringArrays.SET_CHANGE[1], StringArrays.SET_CHANGE[2],
                                StringArrays.SET_CHANGE[3], StringArrays.SET_CHANGE[4],
                                StringArrays.SET_CHANGE[5], StringArrays.SET_CHANGE[6]});
                                speedCombo.selectIndex(0);
                                // The custom duration adds one entry in front of the SET_CHANGE
                                // labels.
                                speedCount = StringArrays.SET_CHANGE.length + 1;
                                break;
                            }
                            speedCombo.setItems(StringArrays.SET_CHANGE);
                            speedCount = StringArrays.SET_CHANGE.length;
                            speedCombo.selectIndex(speedIndex);
                        } else {
                            speed.setText("速度:");
                            int speedIndex = animation.getSpeedIndex();
                            if (speedIndex == -1) {
                                float f = (float) BooleanConverter.round(animation.getEndTime() - animation.getStartTime(), 2);
                                speedCombo.setItems(new Object[]{f + " 秒", StringArrays.TIME[0], StringArrays.TIME[1], StringArrays.TIME[2], StringArrays.TIME[3], StringArrays.TIME[4]});
                                speedCombo.selectIndex(0);
                                speedCount = 6;
                                break;
                            }
                            speedCombo.setItems(StringArrays.TIME);
                            speedCount = StringArrays.TIME.length;
                            speedCombo.selectIndex(speedIndex);
                        }
                    }
                    break;
                case 2:
                    title.setText("修改:" + " " + StringArrays.exit_state[subIndex]);
                    if (exitState[subIndex][0] == -1) {
                        attribute.setText("属性:");
                        attribute.setEnabled(false);
                        attributeCombo.setEnabled(false);
                        isAttributeEnable = false;
                    } else {
                        attribute.setEnabled(true);
                        if (subIndex == 7) {
                            attribute.setText(StringArrays.attrTitles[0]);
                        } else if (subIndex == 29) {
                            attribute.setText("显示比例:");
                        } else {
                            attribute.setText("方向:");
                        }
                        attributeCombo.setEnabled(true);
                        attributeCombo.setItems(StringArrays.compond_exit_attr[subIndex]);
                        isSelected = animation.getDirection();
                        setAttributeCombo(attributeCombo,
                                exitState[subIndex][1],
                                exitState[subIndex][2],
                                StringArrays.compond_exit_attr[subIndex]);
                        attributeCombo.selectIndex(isSelected);
                    }
                    if (exitState[subIndex][5] == -1) {
                        speed.setEnabled(false);
                        speedCombo.setEnabled(false);
                    } else {
                        speed.setEnabled(true);
                        speedCombo.setEnabled(true);
                        int speedIndex = animation.getSpeedIndex();
                        if (speedIndex == -1) {
                            float f = (float) BooleanConverter.round(animation.getEndTime() - animation.getStartTime(), 2);
                            speedCombo.setItems(new Object[]{f + " 秒", StringArrays.TIME[0], StringArrays.TIME[1], StringArrays.TIME[2], StringArrays.TIME[3], StringArrays.TIME[4]});
                            speedCombo.selectIndex(0);
                            speedCount = 6;
                            break;
                        }
                        if (subIndex == 32) {
                            speedCombo.setItems(new Object[]{"0.08" + " 秒", StringArrays.TIME[0], StringArrays.TIME[1], StringArrays.TIME[2], StringArrays.TIME[3], StringArrays.TIME[4]});
                            speedCount = 6;
                        } else if (subIndex == 51) {
                            speedCombo.setItems(new Object[]{"15.0" + " 秒", StringArrays.TIME[0], StringArrays.TIME[1], StringArrays.TIME[2], StringArrays.TIME[3], StringArrays.TIME[4]});
                            speedCount = 6;
                        }else {
                            speedCombo.setItems(StringArrays.TIME);
                            speedCount = StringArrays.TIME.length;
                        }
						if (speedCount == 5) {
							speedCombo.selectIndex(speedIndex);
						} else {
							speedCombo.selectIndex(speedIndex + 1);
						}
                    }
                    break;
                case 3:
                    // Without a current slide the path and speed controls are not updated.
                    if (model.getCurrentSlide() == null) {
                        break;
                    }
                    title.setText("修改:" + " " + StringArrays.FRAME_BORDER[subIndex]);
                    attribute.setText(StringArrays.motionState[0]);
                    attributeCombo.setItems(StringArrays.pathLockList);
                    // 路径锁定
                    ISolidObject so = null;
                    // A packed group reference reads the object id from the effect itself. A plain
                    // row reads it from the list row.
                    if (indexList[0] > 0xffff) {
                        so = model.getCurrentSlide().getSolidObject(animation.getObjectId());
                    } else {
                        final int rowIndex = indexList[0];
                        final int id = item.getObjectId(rowIndex);
                        so = model.getCurrentSlide().getSolidObject(id);
                    }
                    if (so != null) {
                        // When the effect's path is gone, the method returns before the speed
                        // controls are updated, so they keep whatever the previous selection left
                        // in them.
                        if (so.getAnimationPath(animation.getPathId()) == null) {
                            return;
                        }
                        isLock = so.getAnimationPath(animation.getPathId()).isPathLock();
                        // Entry 1 means the path is locked and entry 0 means it is not.
                        attributeCombo.selectIndex(isLock ? 1 : 0);
                    } else {
                        isLock = false;
                        attributeCombo.selectIndex(0);
                    }

                    int speedIndex = animation.getSpeedIndex();
                    if (speedIndex == -1) {
                        float f = (float) BooleanConverter.round(animation.getEndTime() - animation.getStartTime(), 2);
                        speedCombo.setItems(new Object[]{f + " 秒", StringArrays.TIME[0],
                                StringArrays.TIME[1], StringArrays.TIME[2], StringArrays.TIME[3], StringArrays.TIME[4]});
                        speedCombo.selectIndex(0);
                        speedCount = 6;
                        break;
                    }
                    speedCombo.setItems(StringArrays.TIME);
                    speedCount = StringArrays.TIME.length;
                    // A stored index beyond the preset list is clamped to the last entry and
                    // written back to the effect. For example, with 5 presets an index of 7
                    // becomes 4.
                    if (speedIndex >= speedCount) {
                        animation.setSpeedIndex(speedCount - 1);
                        speedCombo.selectIndex(speedCount - 1);
                    } else {
                        speedCombo.selectIndex(speedIndex);
                    }
                    break;
                // Effects of type 4 have neither an attribute nor a speed to edit.
                case 4:
                    title.setText("修改:" + " " + AnimationNames.effectNames[subIndex]);
                    attribute.setText("属性:");
                    attribute.setEnabled(false);
                    attributeCombo.setEnabled(false);
                    isAttributeEnable = false;

                    speed.setEnabled(false);
                    speedCombo.setEnabled(false);
                    isSpeedEnable = false;
                    break;
            }
        } else if (listSize > 1) { //多选，要实现对应选项的操作
            animation = getSelectedAnimation(indexList[0]);
            String temp_text = "";     //temp_text为首个选中动画效果的名称
            String later_text = "";
            int Text_State = 0,
                    Start_Combo_State = 0,
                    Attribute_Text_State = 0;//标记
            int DisableCount = 0;

            String[] attr_list = null, later_attr_list = null;
            String[] speeds = StringArrays.TIME, later_speeds = StringArrays.TIME;
            // Each later selection is compared against the first one only. Every counter below
            // counts the pairs that disagree, and any nonzero count makes the matching control
            // show no selection (-1) instead of a value.
            for (int i = 1; i < listSize; i++) {
                //文本框
                other = getSelectedAnimation(indexList[i]);

                // A missing effect anywhere in a multi-selection ends the update here. Controls
                // already changed above keep their new state.
                if (animation == null || other == null) {
                    return;
                }
                type = animation.getType();
                subIndex = animation.getSubType();

                int later_type = other.getType();
                int later_subIndex = other.getSubType();
                int DisableSpeed = 0;// 默认有速度
                int later_DisableSpeed = 0;
                int attrState = 0;
                int later_attrState = 0;
                attr_list = null;
                later_attr_list = null;
                speeds = StringArrays.TIME;
                later_speeds = StringArrays.TIME;
                switch (type) {
                    case 0:
                        temp_text = StringArrays.enterState[subIndex];
                        attrState = enterState[subIndex][0];
                        if (enterState[subIndex][5] == -1)
                            DisableSpeed = 1;
                        else DisableSpeed = 0;

                        attr_list = StringArrays.compond_attr[subIndex];
                        break;
                    case 1:
                        temp_text = StringArrays.stressState[subIndex];
                        attrState = stressState[subIndex][0];
                        if (stressState[subIndex][5] == -1)
                            DisableSpeed = 1;
                        else
                            DisableSpeed = 0;

                        attr_list = StringArrays.POSITIONS[subIndex];
                        if (subIndex == 4 || subIndex == 6 || subIndex == 7 || subIndex == 28 || subIndex == 30) {
                            speeds = StringArrays.SET_CHANGE;
                        }
                        break;
                    case 2:
                        temp_text = StringArrays.exit_state[subIndex];
                        attrState = exitState[subIndex][0];
                        if (exitState[subIndex][5] == -1)
                            DisableSpeed = 1;
                        else
                            DisableSpeed = 0;

                        attr_list = StringArrays.compond_exit_attr[subIndex];
                        break;
                    case 3:
                        temp_text = StringArrays.FRAME_BORDER[subIndex];
                        attr_list = StringArrays.pathLockList;
                        break;
                    case 4:
                        temp_text = AnimationNames.effectNames[subIndex];
                        DisableCount = 1;
                        speedDisable = 1;
                        break;
                }

                switch (later_type) {
                    case 0:
                        later_text = StringArrays.enterState[later_subIndex];
                        later_attrState = enterState[later_subIndex][0];
                        if (enterState[later_subIndex][5] == -1)
                            later_DisableSpeed = 1;
                        else
                            later_DisableSpeed = 0;

                        later_attr_list = StringArrays.compond_attr[later_subIndex];
                        break;
                    case 1:
                        later_text = StringArrays.stressState[later_subIndex];
                        later_attrState = stressState[later_subIndex][0];
                        if (stressState[later_subIndex][5] == -1)
                            later_DisableSpeed = 1;
                        else
                            later_DisableSpeed = 0;

                        later_attr_list = StringArrays.POSITIONS[later_subIndex];
                        if (later_subIndex == 4 || later_subIndex == 6 || later_subIndex == 7
                                || later_subIndex == 28 || later_subIndex == 30) {
                            later_speeds = StringArrays.SET_CHANGE;
                        }
                        break;
                    case 2:
                        later_text = StringArrays.exit_state[later_subIndex];
                        later_attrState = exitState[later_subIndex][0];
                        if (exitState[later_subIndex][5] == -1)
                            later_DisableSpeed = 1;
                        else
                            later_DisableSpeed = 0;

                        later_attr_list = StringArrays.compond_exit_attr[later_subIndex];
                        break;
                    case 3:
                        later_text = StringArrays.FRAME_BORDER[later_subIndex];
                        later_attr_list = StringArrays.pathLockList;
                        break;
                    case 4:
                        later_text = AnimationNames.effectNames[later_subIndex];
                        DisableCount = 1;
                        speedDisable = 1;
                        break;
                }

                //文本框
                if (temp_text != "" && later_text != "" && !temp_text.equalsIgnoreCase(later_text)) {
                    Text_State += 1;              //记录选择的效果
                }

                //开始
                if (animation.getStartMode() != other.getStartMode()) {
                    Start_Combo_State += 1;       //开始下拉框
                }
                // The attribute control stays enabled only when both effects have an attribute of
                // the same category. Motion paths and type 4 leave their category at 0, so type 4
                // disables the control through DisableCount instead.
                if (attrState != -1 && later_attrState != -1 && attrState == later_attrState) {
                    //属性框
                    switch (attrState) {
                        case 0:
                            // Attribute lists of different content disable the attribute control,
                            // even when the categories match.
                            if (isAttriEquals(attr_list, later_attr_list)) {
                                if ((type == 0 || type == 2) &&
                                        (later_type == 0 || later_type == 2)) {
                                    if (animation.getDirection() != other.getDirection()) {
                                        Attribute_Text_State += 1;
                                    }
                                } else if (type == 1 && later_type == 1) {// 强调
                                    if ((animation.getSubType() == 0 && other.getSubType() == 0) || (animation.getSubType() == 8 && other.getSubType() == 8)) {
                                        if (animation.getAttributeValue() != other.getAttributeValue()) {
                                            Attribute_Text_State += 1;
                                        }
                                    }
                                } else if (type == 3 && later_type == 3) {// 动作路径
                                    ISolidObject so = (ISolidObject) item.getSlideModel().getObject(49, animation.getPathId());
                                    ISolidObject so_next = (ISolidObject) item.getSlideModel().getObject(49, other.getPathId());
                                    if (so == null || so_next == null) {
                                        // When a path object cannot be found, continue skips the
                                        // rest of this pair, including the speed comparison below.
                                        // The pair then counts as matching for speed.
                                        continue;
                                    }
                                    boolean temp = so.isPathLock();
                                    boolean temp_next = so_next.isPathLock();
                                    if (temp != temp_next) {
                                        Attribute_Text_State += 1;
                                    }
                                }
                            } else {
                                DisableCount += 1;
                            }
                            break;
                        case 1:
                            int cc = animation.getColorIndex();
                            int otherCC = other.getColorIndex();
                            if (cc != otherCC) {
                                Attribute_Text_State += 1;
                            } else if (cc == -1 && animation.getColor() != other.getColor()) {
                                Attribute_Text_State += 1;
                            }
                            break;
                        case 2:
                            // A null font name on either side counts as a difference, even when
                            // both names are null.
                            if (animation.getFontName() == null
                                    || other.getFontName() == null) {
                                Attribute_Text_State += 1;
                            } else if (animation.getFontName() != null
                                    && !animation.getFontName()
                                    .equalsIgnoreCase(other.getFontName())) {
                                Attribute_Text_State += 1;
                            }
                            break;
                    }

                } else {
                    DisableCount += 1;
                }


                //速度框
                if (DisableSpeed == 1 || later_DisableSpeed == 1) {
                    // speedDisable is a field that is reset at the start of each call and only
                    // grows during the loop. Once it is nonzero, later pairs are no longer
                    // compared for speed.
                    speedDisable += 1;
                }
                if (speedDisable == 0) {     	//	速度框

                    // Effects whose speed presets differ, such as TIME against SET_CHANGE, cannot
                    // share one speed combo, so speed is disabled.
                    if (isAttriEquals(speeds, later_speeds)) {
                        if (type == 1 &&
                                (subIndex == 4 || subIndex == 6 || subIndex == 7 || subIndex == 28 || subIndex == 30)) {
                            if (animation.getSpeedIndex() != other.getSpeedIndex()) {        //速度下拉框
                                speedState += 1;
                            }
                        } else {
                            int indexA = animation.getSpeedIndex();
                            int indexB = other.getSpeedIndex();
                            if (indexA != indexB) {        //速度下拉框
                                speedState += 1;
                            } else if (indexA == -1) {
                                float f1 = animation.getEndTime() - animation.getStartTime();
                                float f2 = other.getEndTime() - other.getStartTime();
                                if((float) BooleanConverter.round(f1, 2) != (float) BooleanConverter.round(f2, 2)) {
                                    speedState += 1;
                                }
                            }
                        }
                    } else {
                        speedDisable += 1;
                    }
                }


            }

            if (Text_State == 0) {     				//文本框
                if (temp_text != "") {
                    title.setText("修改:" + " " + temp_text);
                }
            } else {
                title.setText("修改所选效果");
            }
            // The start mode is shown only when every selected effect has the same start mode.
            if (Start_Combo_State == 0) {  		//	开始下拉框
                startCombo.selectIndex(animation != null ? animation.getStartMode() : -1);
            } else {
                startCombo.selectIndex(-1);
            }

            if (DisableCount > 0) {     		//属性框
                attribute.setText("属性:");
                attribute.setEnabled(false);
                attributeCombo.setEnabled(false);
            } else {
                attribute.setEnabled(true);
                attributeCombo.setEnabled(true);
                attributeCombo.setCellRenderer(null);
                // Attribute titles and lists are taken from the first selected effect, since the
                // comparison above found them compatible.
                type = animation.getType();
                subIndex = animation.getSubType();
                switch (type) {
                    case 0:

                        if (subIndex == 8) {
                            attribute.setText(StringArrays.attrTitles[0]);
                        } else if (subIndex == 29) {
                            attribute.setText("显示比例:");
                        } else {
                            attribute.setText("方向:");
                        }
                        attributeCombo.setItems(StringArrays.compond_attr[subIndex]);
                        setAttributeCombo(attributeCombo,
                                enterState[subIndex][1],
                                enterState[subIndex][2],
                                StringArrays.compond_attr[subIndex]);
                        // 属性框
                        if (Attribute_Text_State == 0) {
                            isSelected = animation.getDirection();
                            attributeCombo.selectIndex(isSelected);
                        } else {
                            isSelected = -1;
                            attributeCombo.selectIndex(-1);
                        }
                        break;
                    case 1:
                        attribute.setText(stressAttrTitle[subIndex]);
                        switch (stressState[subIndex][0]) {
                            case 0:
                                attributeCombo.setItems(StringArrays.POSITIONS[subIndex]);
                                if (subIndex == 0) {
                                    isSelected = animation.getAttributeIndex();
                                    selectState[1] = animation.getAmount() + 4;
                                } else if (subIndex == 3 || subIndex == 7) {
                                    isSelected = animation.getAttributeIndex();
                                } else if (subIndex == 6) {
                                    int font = animation.getFontStyle();
                                    fontStyle[0] = (font & 1) != 0;
                                    fontStyle[1] = (font & 2) != 0;
                                    fontStyle[2] = (font & 4) != 0;
                                    if (fontStyle[0]) {
                                        if (Attribute_Text_State == 0) {
                                            attributeCombo.selectIndex(0);
                                        } else {
                                            attributeCombo.selectIndex(-1);
                                        }
                                    } else if (fontStyle[1]) {
                                        if (Attribute_Text_State == 0) {
                                            attributeCombo.selectIndex(1);
                                        } else {
                                            attributeCombo.selectIndex(-1);
                                        }
                                    } else if (fontStyle[2]) {
                                        if (Attribute_Text_State == 0) {
                                            attributeCombo.selectIndex(2);
                                        } else {
                                            attributeCombo.selectIndex(-1);
                                        }
                                    } else {
                                        attributeCombo.setText("示例");
                                    }
                                } else if (subIndex == 8) {
                                    isSelected = animation.getAttributeIndex();
                                    selectState[1] = animation.getSecondaryAmount() + 4;
                                }
                                if (subIndex != 6) {
                                    if (Attribute_Text_State == 0) {
                                        attributeCombo.selectIndex(isSelected);
                                    } else {
                                        isSelected = -1;
                                        attributeCombo.selectIndex(-1);
                                    }
                                }
                                break;
                            case 1:
                                if (Attribute_Text_State == 0) {
                                    colorIndex = animation.getColorIndex();
                                    if (colorIndex == -1) {
                                        if (colorCombo != null) {
                                            colorCombo.setSelectedColor(ColorUtil.toColor(animation.getColor()));
                                        } else {
                                            colorCombo = new ColorCombo(new ColorPalette(model.getCurrentSlide().getColorScheme()));
                                            colorCombo.setSelectedColor(ColorUtil.toColor(animation.getColor()));
                                        }
                                    }
                                } else {
                                    colorIndex = -1;
                                    if (colorCombo != null) {
                                        colorCombo.setSelectedItem(null);
                                        colorCombo.setSelectedColor(null);
                                    } else {
                                        colorCombo = new ColorCombo(new ColorPalette(model.getCurrentSlide().getColorScheme()));
                                        colorCombo.setSelectedItem(null);
                                        colorCombo.setSelectedColor(null);
                                    }
                                }
                                setStressAttriColorCombo(attributeCombo);
                                attributeCombo.repaint();
                                break;
                            case 2:
                                attributeCombo.setHideContents(false);
                                attributeCombo.setItems(fontNames);
                                if (Attribute_Text_State == 0) {
                                    attributeCombo.setSelected2(animation.getFontName());
                                } else {
                                    attributeCombo.selectIndex(-1);
                                }
                                break;
                        }
                        break;
                    case 2:
                        if (subIndex == 7) {
                            attribute.setText(StringArrays.attrTitles[0]);
                        } else if (subIndex == 29) {
                            attribute.setText("显示比例:");
                        } else {
                            attribute.setText("方向:");
                        }
                        attributeCombo.setItems(StringArrays.compond_exit_attr[subIndex]);
                        setAttributeCombo(attributeCombo,
                                exitState[subIndex][1],
                                exitState[subIndex][2],
                                StringArrays.compond_exit_attr[subIndex]);
                        if (Attribute_Text_State == 0) {
                            isSelected = animation.getDirection();
                            attributeCombo.selectIndex(isSelected);
                        } else {
                            isSelected = -1;
                            attributeCombo.selectIndex(-1);
                        }
                        break;
                    case 3:

                        attribute.setText(StringArrays.motionState[0]);
                        attributeCombo.setItems(StringArrays.pathLockList);
                        // 路径锁定
                        ISolidObject so = null;
                        if (indexList[0] > 0xffff) {
                            so = model.getCurrentSlide().getSolidObject(animation.getObjectId());
                        } else {
                            final int rowIndex = indexList[0];
                            int id = item.getObjectId(rowIndex);
                            so = model.getCurrentSlide().getSolidObject(id);
                        }
                        if (so != null) {
                            ISolidObject pathObj = so.getAnimationPath(animation.getPathId());
                            if (pathObj != null) {
                                isLock = pathObj.isPathLock();
                                if (Attribute_Text_State == 0) {
                                    attributeCombo.selectIndex(isLock ? 1 : 0);
                                }else{
                                    attributeCombo.selectIndex(-1);
                                }
                            } else {
                                // Without a path object the lock selection is left as it was,
                                // while the items have already been switched to the lock list.
                                break;
                            }
                        } else {
                            isLock = false;
                            if (Attribute_Text_State == 0) {
                                attributeCombo.selectIndex(0);
                            } else {
                                attributeCombo.selectIndex(-1);
                            }
                        }
                        // This is set only after a motion path in a multi-selection has been
                        // shown.
                        notEditPath = true;
                        break;
                }
            }

            if (speedDisable > 0) {				//速度框
            	speed.setText("速度:");
                speed.setEnabled(false);
                speedCombo.setEnabled(false);
            } else {
	            speed.setText("速度:");
                speed.setEnabled(true);
                speedCombo.setEnabled(true);
                type = animation.getType();
                subIndex = animation.getSubType();
                if (type == 1 && (subIndex == 4 || subIndex == 6 ||
                        subIndex == 7 || subIndex == 28 || subIndex == 30)) {
                    int animationIndexA = animation.getSpeedIndex();
                    // At this point other is the last selected effect, not necessarily the second.
                    // Only the first and the last are read again here.
                    int animationIndexB = other.getSpeedIndex();
                    if (speedState == 0) {
                        // When the speeds match and both effects use a custom duration, the first
                        // effect's rounded duration is shown and the method returns. For these
                        // subtypes only speed indexes are compared, so two custom durations of
                        // different lengths still count as equal.
                        if (animationIndexA == -1 && animationIndexB == -1) {
                            float f = animation.getEndTime() - animation.getStartTime();
                            speedCombo.setItems(new Object[]{(float) BooleanConverter.round(f, 2) + " 秒", StringArrays.SET_CHANGE[0],
                                    StringArrays.SET_CHANGE[1], StringArrays.SET_CHANGE[2], StringArrays.SET_CHANGE[3],
                                    StringArrays.SET_CHANGE[4], StringArrays.SET_CHANGE[5], StringArrays.SET_CHANGE[6]});
                            speedCombo.selectIndex(0);
                            speedCount = StringArrays.SET_CHANGE.length + 1;
                            return;
                        }
                        speedCombo.setItems(StringArrays.SET_CHANGE);
                        speedCount = StringArrays.SET_CHANGE.length;
                        speedCombo.selectIndex(animationIndexA);

                    } else {
                        speedCombo.setItems(StringArrays.SET_CHANGE);
                        speedCount = StringArrays.SET_CHANGE.length;
                        speedCombo.selectIndex(-1);
                    }
                } else {

                    int speedIndexA = animation.getSpeedIndex();
                    int speedIndexB = -1;
                    speedIndexB = other.getSpeedIndex();

                    if (speedState == 0) {
                        if(speedIndexA == -1 && speedIndexB == -1) {
                            float f = animation.getEndTime() - animation.getStartTime();
                            speedCombo.setItems(new Object[]{(float) BooleanConverter.round(f, 2)+ " 秒", StringArrays.TIME[0],
                                    StringArrays.TIME[1],StringArrays.TIME[2],StringArrays.TIME[3],
                                    StringArrays.TIME[4]});
                            speedCombo.selectIndex(0);
                            speedCount = 6;
                            return;
                        }
                        speedCombo.setItems(StringArrays.TIME);
                        speedCount = StringArrays.TIME.length;
                        speedCombo.selectIndex(speedIndexA);
                    } else {
                        speedCombo.setItems(StringArrays.TIME);
                        speedCount = StringArrays.TIME.length;
                        speedCombo.selectIndex(-1);

                    }
                }
            }
        }

    }


}
