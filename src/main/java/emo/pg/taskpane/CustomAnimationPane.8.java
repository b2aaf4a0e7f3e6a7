package emo.pg.taskpane;

import app.event.model.SelectionListener;
import app.effect.menu.data.EffectTables;
import app.res.pane.text.EffectLabels;
import app.collab.DocumentModel;
import app.collab.ImageIo;
import app.show.model.anim.AnimationEffectList;
import app.show.model.anim.AnimationEffectListModel;
import app.show.model.anim.SlideRef;
import app.show.model.effect.AnimationEffect;
import app.show.model.event.AnimationOwner;
import app.show.select.EffectRegistry;
import app.show.select.ObjectSelection;
import app.dnd2.AppContext2;
import app.dnd2.PaneMediator;
import app.ui.MnemonicLabel;
import app.ui.TextLabel2;
import app.ui.grid.CellProvider;
import app.ui.grid.CollapsibleList;
import app.ui.grid.PanelItem;
import app.ui.grid.SelectionList;
import app.ui.grid.TitledIconButton;
import emo.doors.CellOps;
import emo.doors.ChangeLog;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.ShapeChangeListener;
import emo.interfaces.graphics.ShapeView;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.JPanel;

public final class CustomAnimationPane extends JPanel implements ActionListener, FocusListener, CellProvider, PanelItem, KeyListener, SelectionListener, AnimationOwner, ShapeChangeListener {
    private SelectionList list;
    private TitledIconButton addMenu;
    private TextLabel2 title;

    private MnemonicLabel attribute;
    private CollapsibleList attributeCombo;
    private MnemonicLabel speed;
    private CollapsibleList speedCombo;
    private DocumentModel model;

    private AnimationEffectList item;
    public static int[][] enterState;
    public static int[][] stressState;
    public static int[][] exitState;
    private static int[][] stressAttrIndex;
    public String[] stressAttrTitle;
    private int effectIndex = -1;
    public int isSelected;
    private boolean isAttributeEnable;
    private boolean isSpeedEnable;
    private int speedCount;
    public AppContext2 view;
    private int[] selectState;
    public String[] fontNames;
    private int colorIndex = -1;
    private boolean[] fontStyle = new boolean[3];
    public int value;
    private PaneMediator mediator;
    private int smartartType;
    // 记录是否预览的动画类型
    private int aType;
    // 记录副本动画集合，根据需要恢复原样
    private AnimationEffectListModel alist;
    // 记录原副本动画集合的选中行，根据需要恢复
    private int row;
    // 记录选择的动画项，根据需要恢复列表框选择状态
    private int[] selected;
    // 记录选择的图形，根据需要恢复选择状态
    private ISolidObject[] objs;
    // 记录所有路径动画对应的运动路径对象，根据需要恢复原样
    private Vector paths;
    // 记录是否正在预览动画效果，决定是否刷新一些状态
    private boolean reviewing;

    public Vector getSmartartAllObject(ISolidObject topSolid) {
        Vector m = new Vector();
        // Output order depends on the layout type. For these types the top object's assistants
        // come first, then each employee followed by its assistants. A null topSolid always gives
        // an empty vector.
        if (smartartType == 16 || smartartType == 17 || smartartType == 43 || smartartType == 113 || smartartType == 86) {
            ISolidObject[] objects = topSolid != null ? topSolid.getAssistObjects() : null;
            if (objects != null) {
                for (ISolidObject solidObject : objects) {
                    m.add(solidObject);
                }
            }
            if (topSolid != null) {
                objects = topSolid.getEmployeeObjects();
                if (objects != null) {
                    for (ISolidObject anObject : objects) {
                        m.add(anObject);
                        ISolidObject[] anObjects = anObject.getAssistObjects();
                        if (anObjects != null) {
                            for (ISolidObject object : anObjects) {
                                m.add(object);
                            }
                        }
                    }
                }
            }

        } else if (smartartType == 29) {
            if (topSolid != null) {
                ISolidObject[] objects = topSolid.getEmployeeObjects();
                if (objects != null) {
                    for (ISolidObject o : objects) {
                        m.add(o);
                    }
                }
                ISolidObject[] assistObjects = topSolid.getAssistObjects();
                if (assistObjects != null) {
                    for (ISolidObject object : assistObjects) {
                        m.add(object);
                    }
                }
                if (objects != null) {
                    for (ISolidObject solidObject : objects) {
                        ISolidObject[] so = solidObject.getEmployeeObjects();
                        if (so != null) {
                            for (ISolidObject object : so) {
                                m.add(object);
                            }
                        }

                    }
                    return m;
                }
            }
        } else if (smartartType == 30) {
            if (topSolid != null) {
                ISolidObject[] objects = topSolid.getEmployeeObjects();
                if (objects != null) {

                    // For type 30 the employees are walked in reverse order, each followed by its
                    // assistants.
                    for (int count = objects.length - 1; count >= 0; count--) {
                        m.add(objects[count]);
                        ISolidObject[] anObjects = objects[count].getAssistObjects();
                        if (anObjects != null) {
                            for (ISolidObject anObject : anObjects) {
                                m.add(anObject);
                            }
                        }
                    }
                    return m;
                }
            }
        } else {
            if (topSolid != null) {
                ISolidObject[] objects = topSolid.getEmployeeObjects();
                if (objects != null) {
                    for (ISolidObject anObject : objects) {
                        m.add(anObject);
                        ISolidObject[] anObjects = anObject.getAssistObjects();
                        if (anObjects != null) {
                            for (ISolidObject object : anObjects) {
                                m.add(object);
                            }
                        }
                    }
                }
            }
        }

        return m;
    }

    public Vector getSmartartLevelObject(ISolidObject topSolid) {
        Vector m = new Vector();
        // topSolid must not be null. The result is all employees first, then every employee's
        // assistants.
        ISolidObject[] objects = topSolid.getEmployeeObjects();
        if (objects != null) {
            for (ISolidObject o : objects) {
                m.add(o);
            }
            //判断各级别有不有助理，特别是头结点
            for (ISolidObject solidObject : objects) {
                // Reassigning objects does not change the loop: the enhanced for evaluated the
                // original employee array once.
                objects = solidObject.getAssistObjects();
                if (objects != null) {
                    for (ISolidObject solidObject1 : objects) {
                        m.add(solidObject1);
                    }
                }
            }
            return m;
        }

        return m;
    }

    // 设置动画文本字符的播放样式
    private void setDefaultTextStyle(AnimationEffect oe, int groupIndex, int typeIndex) {
        // In groups 0 to 2, only the listed type indexes get text style 2 and all others keep
        // their current style. Any other group gets style 0.
        switch (groupIndex) {
            case 0:
                switch (typeIndex) {
                    case 20:
                    case 23:
                    case 33:
                    case 41:
                    case 42:
                    case 43: {
                        oe.setTextStyle(2);
                    }
                    default: {
                        break;
                    }
                }
                break;

            case 1:
                switch (typeIndex) {
                    case 13:
                    case 20:
                    case 21:
                    case 22:
                    case 25:
                    case 27:
                    case 28: {
                        oe.setTextStyle(2);
                    }

                }
                break;

            case 2:
                switch (typeIndex) {
                    case 20:
                    case 24:
                    case 33:
                    case 41:
                    case 42:
                    case 43: {
                        oe.setTextStyle(2);
                    }
                    default: {
                        break;
                    }

                }
                break;
            default:
                //设置默认整个文本作用一个对象
                oe.setTextStyle(0);
                break;
        }
    }

    // 获取动画对象的选择项
    public int[] getSelected() {
        return list.getSelection();
    }

    /**
     * This only stores the indices. They are applied to the list when a preview ends.
     */
    public void setSelected(final int[] indices) {
        this.selected = indices;
    }

    /**
     * 动画预览
     */
    public void animationPreview(final int types, final int effectIndex) {
        aType = types;
        final SlideRef slide = model.getSlideRef();
        if (slide == null) {
            return;
        }

        final ObjectSelection os = this.view.getObjectSelection();
        // The slide's animation list is snapshotted only once per preview session. A preview
        // started while one is already running first restores that snapshot, then takes a new one
        // from the restored slide.
        if (alist == null) {
            alist = slide.getAnimationList();
            row = slide.getAnimationRow();
        }
        if (reviewing) {
            resumeAnimationSet();
            if (os != null) {
                os.setOwner(null);
            }
            alist = slide.getAnimationList();
            row = slide.getAnimationRow();
        }
        //选择图形
        objs = model.getController().getSelectedObjects();
        boolean isMultiChoosed = objs == null || objs[0].getObjectType() == 20;
        selected = null;
        if (isMultiChoosed) {
            selected = list.getSelection();
            if (selected != null) {
                int count = selected.length;
                objs = new ISolidObject[count];
                final AnimationEffectList effects = alist.getEffectList();
                Vector indices = new Vector();
                int shapeId = -1;
                ShapeView ctrl = model.getController().getView();
                for (int i = 0; i < count; i++) {
                    AnimationEffect oe = getSelectedAnimation(selected[i]);
                    // Selection values above 65535 are resolved through the effect's own shape id;
                    // smaller values are indexes into the snapshot effect list.
                    if (selected[i] > 65535) {
                        objs[i] = slide.findObject(oe.getShapeId());
                    } else {
                        objs[i] = slide.findObject(effects.getEffectAt(selected[i]));
                    }
                    // 记录第一个形状的ID
                    if (shapeId == -1) {
                        shapeId = objs[i].getObjectID();
                    }
                    // 只有所选动画都属于同一形状时才记录组索引
                    if (shapeId == objs[i].getObjectID() && indices != null) {
                        if (oe.getGroupIndex() > -1) {
                            indices.add(oe.getGroupIndex());
                        }
                    } else {
                        indices = null;
                    }
                    //选择了图形
                    objs[i].setSelected(ctrl, true);
                }
                //选择多个个动画
                if (indices != null) {
                    int len = indices.size();
                    if (len > 0) {
                        int[] ints = new int[len];
                        for (int i = 0; i < len; i++) {
                            ints[i] = (int) indices.get(i);
                        }
                        mediator.selectIndices(ints);
                    }
                }
            }
        }

        reviewing = true;

        // 临时取消该副本的动画列表，并将标记设为全无
        slide.setAnimationList(null);
        slide.setAnimationRow(-1);

        // 设置副本并做预览
        setListDate(types, effectIndex, "", false, false);

        //记录运动路径
        if (paths == null) {
            paths = getAnimationPaths();
        }

        // 取消选择
        if (isMultiChoosed) {
            // 清除选择状态
            final int len = objs == null ? 0 : objs.length;
            ShapeView ctrl = model.getController().getView();
            for (int i = 0; i < len; i++) {
                objs[i].setSelected(ctrl, false);
            }
        }
        // 更新面板上列表框的选择状态
        itemSelectedAction(this.selected);
        // 第一个选择项加粗显示，并设到图层上
        resetList(item.getCurrentIndex());
        // 切换到预览模式
        this.view.getDisplayState().setMode(6);
        //设置副本动画集合的拥有者为面板，以维持副本集合在幻灯片中的状态
        final ObjectSelection newObject = this.view.getObjectSelection();
        // The pane owns the selection while previewing so the preview list stays on the slide.
        // With no selection to own, the preview is ended at once.
        if (newObject != null) {
            newObject.setOwner(this);
        } else {
            // 无效图形直接终结预览动画
            resumeAnimationSet();
        }
    }


    /**
     * 恢复副本动画
     */
    public void resumeAnimationSet() {
        resumeAnimationSet(null);
    }

    /**
     * 恢复副本动画
     */
    public void resumeAnimationSet(final SlideRef slide) {
        if (model == null) {
            return;
        }
        final SlideRef sr = slide == null ? model.getSlideRef() : slide;
        // objs is cleared at the end of a restore, so a second call with nothing previewed returns
        // here and changes nothing.
        if (sr == null || objs == null) {
            return;
        }
        // 移除路径动画对应的运动路径，并记录相关数据
        if (aType == 3 && paths != null) {
            ChangeLog cl = sr.getDocument().getChangeLog();
            for (int i = 0, cnt = paths.size(); i < cnt; i++) {
                ISolidObject p = (ISolidObject) paths.get(i);
                if (p != null) {
                    ISolidObject op = (ISolidObject) p.getParentObject();
                    if (op != null) {
                        op.removeAnimationPath(p);
                    }
                    CellOps.writeCell(cl, 26, p.getShapePointer(), cl.nextId());
                    CellOps.writeCell(cl, 49, p.getColumnNumber(), cl.nextId());
                }
            }
        }

        // 清除运动路径临时内存
        clearTempAnimationPaths();
        //写回图形集合，同时清空标记，最后再回到列表画面
        sr.clearAnimationState();
        sr.setAnimationList(alist);
        sr.setAnimationRow(row);

        refreshList();

        // 取消选择
        itemSelectedAction(null);
        // 清除第一个选择项的粗体
        resetList(item.getCurrentIndex());
        // 重新设置选择项
        itemSelectedAction(selected);
        // 恢复列表框选择项的样式
        resetList(item.getCurrentIndex());

        if (addMenu.getText().equalsIgnoreCase("添加效果")) {
            updatePane();
        }

        // 释放资源
        alist = null;
        selected = null;
        objs = null;
        reviewing = false;
        if (paths != null) {
            paths.clear();
            paths = null;
        }
    }

    public float getSize(int index, int group) {
        float size = -1;
        // Groups 0 and 3 share the factors 0.25, 0.5, 1.5 and 4.0. Group 7 uses 0.25 to 1, and
        // group 8 uses 90, 180, 360 and 720. Any other group or index gives -1.
        switch (group) {
            case 3:
            case 0: {
                switch (index) {
                    case 0: {
                        size = 0.25F;
                        break;
                    }
                    case 1: {
                        size = 0.5F;
                        break;
                    }
                    case 2: {
                        size = 1.5F;
                        break;
                    }
                    case 3: {
                        size = 4.0F;
                        break;
                    }
                }
                break;
            }
            case 7: {
                switch (index) {
                    case 0: {
                        size = 0.25F;
                        break;
                    }
                    case 1: {
                        size = 0.5F;
                        break;
                    }
                    case 2: {
                        size = 0.75F;
                        break;
                    }
                    case 3: {
                        size = 1;
                        break;
                    }
                }
                break;
            }

            case 8: {
                switch (index) {
                    case 0: {
                        size = 90;
                        break;
                    }
                    case 1: {
                        size = 180;
                        break;
                    }
                    case 2: {
                        size = 360;
                        break;
                    }
                    case 3: {
                        size = 720;
                        break;
                    }
                }
                break;
            }
        }
        return size;
    }

    // 设置值的时候加粗
    public void setBold(boolean bold) {
        // Bits 0, 1 and 2 of value hold bold, italic and underline, and each setter changes only
        // its own bit. Example: value 5 (bold and underline) with setItalic(true) becomes 7.
        value = (value & ~0x1) | (bold == true ? 0x1 : 0);
    }

    // 设置值的时候倾斜
    public void setItalic(boolean italic) {
        value = (value & ~0x2) | (italic == true ? 0x2 : 0);
    }

    // 设置值的时候加下划线
    public void setUnline(boolean unline) {
        value = (value & ~0x4) | (unline == true ? 0x4 : 0);
    }

    // 改变面板右半的几个下拉框的状态
    private void changeComboState(int mode, int effectIndex, String strTitle) {
        // 首先将原下拉胡删除
        attributeCombo.removeAll();
        attributeCombo.setHideContents(true);
        attributeCombo.setCellRenderer(null);
        switch (mode) {
            case 0: {
                boolean isSet = true;
                // In each state row, column 0 of -1 means no attribute, columns 1 and 2 go to the
                // combo setup, column 4 is the preselected attribute and column 5 is the
                // preselected speed, where -1 means no speed.
                if (enterState[effectIndex][0] == -1)                 // 没有属性可设定
                {
                    attribute.setText("属性:");
                    attribute.setEnabled(false);
                    attributeCombo.setEnabled(false);
                    isAttributeEnable = false;
                } else {
                    isAttributeEnable = true;
                    attribute.setEnabled(true);
                    if (effectIndex == 8) {
                        attribute.setText(EffectLabels.specialAttributeTitles[0]);
                    } else if (effectIndex == 29) {
                        attribute.setText("显示比例:");
                    } else {
                        attribute.setText("方向:");
                    }

                    attributeCombo.setEnabled(true);

                    attributeCombo.setItems(EffectLabels.enterAttributeItems[effectIndex]);
                    isSelected = enterState[effectIndex][4];
                    setAttributeCombo(attributeCombo, enterState[effectIndex][1], enterState[effectIndex][2], EffectLabels.enterAttributeItems[effectIndex]);
                    attributeCombo.selectIndex(enterState[effectIndex][4]);
                }

                if (enterState[effectIndex][5] == -1)                 // 没有速度可设定
                {
                    isSet = false;
                }
                if (isSet == false) {
                    speed.setEnabled(false);
                    speedCombo.setEnabled(false);
                    isSpeedEnable = false;

                } else {
                    isSpeedEnable = true;
                    speed.setEnabled(true);

                    speedCombo.setEnabled(true);

                    // Effects 32 and 51 put one fixed duration ahead of the first five shared
                    // speed items, giving exactly 6 entries. speedItems must hold at least five.
                    if (effectIndex == 32) {
                        speedCombo.setItems(new Object[]{"0.08".concat(" 秒"),
                                EffectLabels.speedItems[0],
                                EffectLabels.speedItems[1],
                                EffectLabels.speedItems[2],
                                EffectLabels.speedItems[3],
                                EffectLabels.speedItems[4]});
                        speedCount = 6;
                    } else if (effectIndex == 51) {
                        speedCombo.setItems(new Object[]{"15.0".concat(" 秒"),
                                EffectLabels.speedItems[0],
                                EffectLabels.speedItems[1],
                                EffectLabels.speedItems[2],
                                EffectLabels.speedItems[3],
                                EffectLabels.speedItems[4]});
                        speedCount = 6;
                    } else {
                        speedCombo.setItems(EffectLabels.speedItems);
                        speedCount = EffectLabels.speedItems.length;
                    }
                    speedCombo.selectIndex(enterState[effectIndex][5]);
                }
                break;
            }

            case 1: {
                boolean isSet = true;
                if (stressState[effectIndex][0] == -1)                 // 没有属性可设定
                {
                    attribute.setText("属性:");
                    attribute.setEnabled(false);
                    attributeCombo.setEnabled(false);
                    isAttributeEnable = false;
                } else {
                    isAttributeEnable = true;
                    attribute.setEnabled(true);
                    attribute.setText(stressAttrTitle[effectIndex]);
                    attributeCombo.setEnabled(true);

                    // Stress column 0 picks the combo kind: 0 is a list from the stress attribute
                    // items, 1 is a colour combo and 2 is the font name list.
                    switch (stressState[effectIndex][0]) {
                        case 0: {
                            // 设置动画属性下拉框的选项
                            attributeCombo.setItems(EffectLabels.stressAttributeItems[effectIndex]);
                            // With column 3 at -1 there is a single preselected item. Otherwise a
                            // two-value selection is taken from stressAttrIndex when that row has
                            // two entries.
                            if (stressState[effectIndex][3] == -1)
                            {
                                if (effectIndex == 6) { // 字体须另行处理
                                    // 设置字体样式
                                    fontStyle[stressAttrIndex[effectIndex][0]] = true;
                                    setFontAttriCombo(attributeCombo, stressState[effectIndex][1], stressState[effectIndex][2], EffectLabels.stressAttributeItems[effectIndex]);
                                } else {
                                    isSelected = stressAttrIndex[effectIndex][0];
                                    setAttributeCombo(attributeCombo, stressState[effectIndex][1], stressState[effectIndex][2], EffectLabels.stressAttributeItems[effectIndex]);
                                }
                                attributeCombo.selectIndex(stressAttrIndex[effectIndex][0]);
                            } else {
                                if (stressAttrIndex[effectIndex].length == 2) {
                                    selectState[0] = stressAttrIndex[effectIndex][0];
                                    selectState[1] = stressAttrIndex[effectIndex][1];
                                }
                                setStressAttriCombo(attributeCombo, stressState[effectIndex][2], stressState[effectIndex][3], EffectLabels.stressAttributeItems[effectIndex]);
                            }
                            break;
                        }
                        case 1: {
                            colorIndex = stressAttrIndex[effectIndex][0];
                            setStressAttriColorCombo(attributeCombo);
                            break;
                        }
                        case 2: {
                            attributeCombo.setHideContents(false);
                            attributeCombo.setItems(fontNames);
                            attributeCombo.selectIndex(stressAttrIndex[effectIndex][0]);
                            break;
                        }
                    }
                }

                if (stressState[effectIndex][5] == -1)             // 没有速度可设定也没有停留时间可设定
                {
                    isSet = false;
                }

                if (isSet == false) {
                    speed.setEnabled(false);
                    speedCombo.setEnabled(false);
                    isSpeedEnable = false;
                } else {
                    isSpeedEnable = true;
                    speed.setEnabled(true);
                    speedCombo.setEnabled(true);
                    // These stress effects use the alternate speed title and items instead of the
                    // plain speed list.
                    if ((effectIndex == 4) || (effectIndex == 6) || (effectIndex == 7) || (effectIndex == 28) || (effectIndex == 30)) {
                        speed.setText(EffectLabels.altSpeedTitles[0]);
                        speedCombo.setItems(EffectLabels.altSpeedItems);
                        speedCount = EffectLabels.altSpeedItems.length;
                    } else {
                        speed.setText("速度:");
                        speedCombo.setItems(EffectLabels.speedItems);
                        speedCount = EffectLabels.speedItems.length;
                    }
                    speedCombo.selectIndex(stressState[effectIndex][5]);
                }

                break;
            }

            case 2: {
                boolean isSet = true;
                if (exitState[effectIndex][0] == -1)            // 没有属性可设定者
                {
                    attribute.setText("属性:");
                    attribute.setEnabled(false);
                    attributeCombo.setEnabled(false);
                    isAttributeEnable = false;
                } else {
                    isAttributeEnable = true;
                    attribute.setEnabled(true);
                    if (effectIndex == 7) {
                        attribute.setText(EffectLabels.specialAttributeTitles[0]);
                    } else if (effectIndex == 29) {
                        attribute.setText("显示比例:");
                    } else {
                        attribute.setText("方向:");
                    }
                    // 将容纳属性字串的下拉框启动
                    attributeCombo.setEnabled(true);

                    // 按动画类型建立属性下拉框的动作参数标签
                    attributeCombo.setItems(EffectLabels.exitAttributeItems[effectIndex]);
                    isSelected = exitState[effectIndex][4];
                    setAttributeCombo(attributeCombo, exitState[effectIndex][1], exitState[effectIndex][2], EffectLabels.exitAttributeItems[effectIndex]);
                    attributeCombo.selectIndex(exitState[effectIndex][4]);
                }
                if (exitState[effectIndex][5] == -1)
                {
                    isSet = false;
                }

                if (isSet == false) {
                    speed.setEnabled(false);
                    speedCombo.setEnabled(false);
                    isSpeedEnable = false;
                } else {
                    isSpeedEnable = true;
                    speed.setEnabled(true);
                    speedCombo.setEnabled(true);
                    if (effectIndex == 32) {
                        speedCombo.setItems(new Object[]{"0.08".concat(" 秒"),
                                EffectLabels.speedItems[0],
                                EffectLabels.speedItems[1],
                                EffectLabels.speedItems[2],
                                EffectLabels.speedItems[3],
                                EffectLabels.speedItems[4]});
                        speedCount = 6;
                    } else if (effectIndex == 51) {
                        speedCombo.setItems(new Object[]{"15.0".concat(" 秒"),
                                EffectLabels.speedItems[0],
                                EffectLabels.speedItems[1],
                                EffectLabels.speedItems[2],
                                EffectLabels.speedItems[3],
                                EffectLabels.speedItems[4]});
                        speedCount = 6;
                    } else {
                        speedCombo.setItems(EffectLabels.speedItems);
                        speedCount = EffectLabels.speedItems.length;
                    }
                    speedCombo.selectIndex(exitState[effectIndex][5]);
                }
                break;
            }

            case 3: {
                // The path mode leaves the enabled state of the labels and combos as it is and
                // always preselects the first attribute and the third speed.
                isSpeedEnable = true;

                speedCount = EffectLabels.speedItems.length;
                speedCombo.setItems(EffectLabels.speedItems);

                attribute.setText(EffectLabels.pathAttributeTitles[0]);
                attributeCombo.setItems(EffectLabels.pathAttributeItems);
                attributeCombo.selectIndex(0);
                speedCombo.selectIndex(2);
                break;
            }

            case 4: {
                // The edit mode shows the effect name in the title and disables both attribute and
                // speed.
                String animationName = EffectRegistry.effectNames[effectIndex];
                title.setText("修改:".concat(" ").concat(animationName));
                attribute.setText("属性:");
                attribute.setEnabled(false);
                attributeCombo.setEnabled(false);
                isAttributeEnable = false;

                speed.setEnabled(false);
                speedCombo.setEnabled(false);
                isSpeedEnable = false;
                break;
            }
        }
    }

    public Hashtable getHashMenu(final int types) {
        ISolidObject[] objs = null;
        boolean isEditAnimation = false;

        if (addMenu.getText().equalsIgnoreCase("添加效果")) {
            // While adding, editing is allowed only when an object selection exists and the first
            // selected object is not a placeholder.
            isEditAnimation = mediator.getObjectSelection() != null;
            objs = mediator.getSelectedObjects();

            if (isEditAnimation && objs != null && ImageIo.isPlaceHolder(objs[0].getPlaceHolderType())) {
                    isEditAnimation = false;
            }
        } else {
            // 动画选择
            final int[] sels = list.getSelection();
            if (sels != null) {
                final int cnt = sels.length;
                objs = new ISolidObject[cnt];
                int existAnimationSelectCount = 0;
                for (int i = 0; i < cnt; i++) {
                    AnimationEffect oe = getSelectedAnimation(sels[i]);
                    if (sels[i] > 65535) {

                        int shapeId = oe.getShapeId();
                        objs[i] = model.getSlideRef().findObject(shapeId);
                    } else {
                        objs[i] = model.getSlideRef().findObject(item.getEffectAt(sels[i]));
                    }

                    //判断是否是已有的动画集，如果是则需要设置为可编辑
                    if (oe != null && oe.getGroupIndex() > -1) {
                        existAnimationSelectCount++;
                    }
                }
                // While modifying, editing is allowed only when every selected animation already
                // has a group index. Any type other than 0 to 2 returns a null menu.
                if (existAnimationSelectCount == cnt) {
                    isEditAnimation = true;
                }
            }
        }

        Hashtable menu = null;
        switch (types) {
            case 0:// 进入动画
                menu = EffectRegistry.buildMenu(isEditAnimation, objs, 0);
                break;
            case 1:// 强调动画
                menu = EffectRegistry.buildMenu(isEditAnimation, objs, 1);
                break;
            case 2:// 退出动画
                menu = EffectRegistry.buildMenu(isEditAnimation, objs, 2);
                break;
            default:
                break;
        }
        return menu;
    }

    private int[] adjustPopupMenu(final Hashtable menu, final int types) {
        int cnt = menu.size(); // 待显示的菜单项
        if (cnt == 0) {
            return null;
        }

        short[][] sizes = null;
        switch (types) {
            case 0:
                sizes = EffectTables.groupSizes0;
                break;
            case 1:
                sizes = EffectTables.groupSizes1;
                break;
            case 2:
                sizes = EffectTables.groupSizes2;
                break;
            default:
                sizes = new short[0][0];
                break;
        }
        // 获取各项动画的效果序号
        final Enumeration enume = menu.keys();
        // 弹出菜单需要的动画效果序号及组索引值
        int[] temps = new int[cnt];
        int[] rows = new int[cnt];

        // Rows come out in the Hashtable's key order, which is unspecified, not in menu order. An
        // empty menu returns null rather than an empty array.
        for (int cursor = 0; enume.hasMoreElements(); ) {
            Object key = enume.nextElement();
            temps[cursor++] = (Integer) menu.get(key);
        }

        for (int i = 0; i < cnt; i++) {
            // 原菜单组索引值与使用新菜单的对应关系
            int gid = temps[i] / 65536;

            // 原动画类型索引值与使用新菜单的对应关系
            int itemID = (short) temps[i] + 1;

            // 取新菜单索引
            int shift = 0;
            for (int j = 0; j < gid; j++) {
                shift += sizes[j].length;
            }

            // 设置新菜单的新动画类型索引号
            rows[i] = shift + itemID - 1;
        }
        return rows;
    }
}
