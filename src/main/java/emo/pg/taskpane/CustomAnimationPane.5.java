package emo.pg.taskpane;

import app.collab.DocumentModel;
import app.collab.effect.AnimationEffect;
import app.collab.owner.AnimationOwner;
import app.collab.sequence.AnimationEffectList;
import app.collab.sequence.AnimationEffectListModel;
import app.context.AwtContext;
import app.dnd2.AppContext2;
import app.dnd2.PaneMediator;
import app.dnd2.ToolbarHelper;
import app.edit.AnimationEdit;
import app.event.model.SelectionListener;
import app.res.pg.pane.AnimationPaneStrings;
import app.selection.ObjectSelection;
import app.sheet.util.ColorUtil;
import emo.commonkit.image.ImageUtils;
import app.solid.image.feature.FeatureFlags;
import app.ui.FocusManager2;
import app.ui.IconCheckBox;
import app.ui.MenuButton;
import app.ui.grid.CellProvider;
import app.ui.grid.CollapsibleList;
import app.ui.grid.DeferredDisableButton;
import app.ui.grid.PanelItem;
import app.ui.grid.SelectionList;
import app.ui.grid.TitledIconButton;
import emo.doors.undo.CompoundEdit;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.ShapeChangeListener;
import emo.interfaces.graphics.ShapeView;
import app.system.AppSystem;
import app.system.IconLoader;
import ui.colorchooser.ColorChooser;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Task pane for a slide's custom animations. It holds the effect list, the add/change menu, the
 * start, attribute and speed combos, reordering, and play and show.
 */
public final class CustomAnimationPane extends JPanel implements ActionListener, FocusListener, CellProvider, PanelItem, KeyListener, SelectionListener, AnimationOwner, ShapeChangeListener
{
    //定义组件
    //动画列表
    private SelectionList list;
    //添加动画菜单
    private TitledIconButton addMenu;
    //删除
    private DeferredDisableButton delButton;
    //开始方式
    private CollapsibleList startCombo;
    private ComboRenderer comboRenderer;
    //动画属性
    private CollapsibleList attributeCombo;
    private CollapsibleList speedCombo;
    private IconCheckBox autoCheck;
    private DeferredDisableButton play;
    private DeferredDisableButton show;
    private DeferredDisableButton upButton;
    private DeferredDisableButton downButton;
    private boolean click = false;
    private boolean previous = false;
    private boolean previousStart = false;
    /**
     * Each element is an Object[] whose element [2], when it is an Integer, is compared against
     * the IDs from adjustPopupMenu.
     */
    private Vector enter;
    private Vector stress;
    private Vector exit;
    //声明菜单其他
    private MenuButton enterOtherItem;
    private MenuButton stressOtherItem;
    private MenuButton exitOtherItem;
    private MenuButton pathOtherItem;
    //创建数据模型
    private DocumentModel model ;
    private AnimationEffectListModel animationList;
    //声明全局静态变量
    private static int[] enterIconConst;//进入
    private static int[] stressIconConst;//强调
    private static int[] exitIconConst;//退出
    private static int[] pathIconConst;//动作路径
    private static int[] mediaIconConst;
    private AnimationEffectList item;//当前动画列表
    //动画效果
    public static int[][] enterState;
    public static int[][] stressState;
    public static int[][] exitState;
    //声明全局变量
    private MenuButton[] menuItem;
    private boolean[] select;        //判断是否选中
    private MenuButton[] stressMenuItem;
    /**
     * Type and effect number of the first selected effect, refreshed whenever a handler reads the
     * selection.
     */
    private int animationType = -1;
    private int effectIndex = -1;
    //处理动画属性多动画选择返回值
    public int isSelected;
    /**
     * Number of entries in the speed combo. It decides whether a combo index is stored as-is or
     * reduced by one.
     */
    private int speedCount;
    //文档
    public AppContext2 view;
    /**
     * Slot 0 holds the chosen direction entry (0..3) and slot 1 the chosen size entry (4 and
     * above).
     */
    private int[] selectState;        //记录放大缩小选中的状态：选中第几个及百分比
    //动作路径其他
    private MenuButton pathU;
    private MenuButton pathL;
    private MenuButton pathE;
    private MenuButton pathR;
    private boolean isLock = false;
    private boolean isEdit = false;
    //字体名集合
    public String[] fontNames;
    //更多菜单
    private MenuButton moreMenu;
    //颜色
    private ColorCombo colorCombo;
    private Color[] colors;
    private int colorIndex = -1;
    //判断颜色下拉框是否显示
    private boolean isColorShow = false;
    private Color color;
    //三个字体属性数组
    private boolean[] fontStyle = new boolean[3];
    private MenuButton[] fontMenu = new MenuButton[3];
    public int value;
    private PaneMediator mediator;
    private MenuButton[] enterMenus;
    private MenuButton[] stressMenus;
    private MenuButton[] exitMenus;
    //声明editing类属性
    public boolean isObjectEdit = false;
    private boolean notEditPath = false;
    private AppSystem mainControl;

    /**
     * Single dispatcher for every control in the pane. The event source picks the branch and the
     * event ID tells events from the same control apart.
     */
    public void actionPerformed(ActionEvent e)
    {
        Object obj = e.getSource();
        String command = e.getActionCommand();
        int id = e.getID();
        ObjectSelection os = view.getObjectSelection();
        if (os != null)
        {
            // A pending selection in mode 1 is dropped on any event with ID 1 before dispatch.
            // Setting os to null keeps the later branches that test os from touching it again.
            if (os.getMode() == 1 && os.isPending())
            {
                if (id == 1)
                {
                    os.clearSelection();
                    os = null;
                }
            }
        }
        boolean delta = false;
        if (obj == show)
        {
            view.setShowing(true);
            view.getToolbarHelper().notifyStep(3);
        }
        else if (obj == play)
        {
            // The toggle relies on the button's label text; changing the "播放" or "停止" wording
            // breaks the switch between play and stop.
            if (play.getText().equalsIgnoreCase("播放"))
            {
                play.setText("停止");
                play.setIcon(IconLoader.getIcon(mediaIconConst[2]));
                IShapeMediator shape = view.getShapeMediator();
                if (shape != null)
                {
                    ShapeView shapeView = shape.getView();
                    if (shapeView != null)
                    {
                        // An active shape edit is ended before playback is signalled.
                        if (shapeView.isEditing())
                        {
                            shapeView.stopEdit();
                        }
                    }
                }
                view.getToolbarHelper().notifyStep(4);
            }
            else
            {
                if (os != null && os.isPending())
                {
                    os.clearSelection();
                    os = null;
                }
            }
        }
        else if (obj == autoCheck)
        {
            boolean isAuto = mayAutoPlay();
            //设置Feature状态
            FeatureFlags.setAutoPlay(isAuto);

            // The auto-play state is written to the feature flags and to the tool state, so both
            // hold the same value.
            mainControl.getToolStates().setState(756, 58, isAuto);
            if (os != null && os.isPending())
            {
                os.clearSelection();
            }
        }
        // vecs collects the effects touched by this event and vecs1 the path shapes to keep
        // selected; both are handed over at the end.
        Vector vecs = new Vector();
        Vector vecs1 = new Vector();
        boolean record = false;
        //动画颜色设置
        if (obj instanceof MenuButton)
        {
            // Menu buttons are treated as colour picks only while the colour list is open. That
            // flag is set when the attribute combo is built for a colour-type stress effect, and
            // cleared on reselection or by "more colours".
            if (isColorShow)
            {
                AnimationEffect aniEx = null;
                AnimationEdit edit = null;
                int[] idx = list.getSelection();
                if (idx == null)
                {
                    return;
                }
                int len = idx.length;
                // Several selected effects are changed together and grouped into one undo step;
                // one selected effect gets a single edit.
                if (len != 1)
                {
                    CompoundEdit cEdit = null;
                    for (int i = 0; i < len; i++)
                    {
                        edit = null;
                        aniEx = getSelectedAnimation(idx[i]);
                        if (aniEx == null)
                        {
                            return;
                        }
                        int cIdx = ((MenuButton)obj).groupIndex;
                        if (cIdx >= 43 && cIdx <= 50)
                        {
                            if (cEdit == null)
                            {
                                cEdit = new CompoundEdit();
                            }
                            // Preset entries 43..50 map onto colors[0..7]; for example, group
                            // index 45 selects colors[2]. The effect keeps this preset index, not
                            // an RGB value.
                            colorIndex = cIdx - 43;
                            color = colors[colorIndex];
                            edit = new AnimationEdit(aniEx, this.model);
                            // The record must read the old colour index before setColorIndex
                            // overwrites it, or undo would restore the new value.
                            edit.record(16120, 1, aniEx.getColorIndex(), colorIndex);
                            cEdit.add(edit);
                            aniEx.setColorIndex(colorIndex);
                        }
                        else if (cIdx >= 64 && cIdx <= 103)
                        {
                            if (cEdit == null)
                            {
                                cEdit = new CompoundEdit();
                            }
                            colorIndex = cIdx;
                            // Custom palette entries keep the raw group index, 64..103, in
                            // colorIndex. Only the low six bits plus 256 are sent to the handler,
                            // so 64 asks for 256 and 103 asks for 295. The effect itself stores
                            // colour index -1 plus the RGB value.
                            cIdx = (cIdx & 0x3f) + 256;
                            color = (Color)FocusManager2.sendToHandler(null,
                                                                       cIdx, null);
                            edit = new AnimationEdit(aniEx, this.model);
                            edit.record(16120, 1, aniEx.getColorIndex(), -1);
                            edit.record(16121, 1, aniEx.getColorValue(), color.getRGB());
                            cEdit.add(edit);
                            aniEx.setColorIndex(-1);
                            aniEx.setColorValue(color.getRGB());
                        }
                        //设置颜色下拉框
                        if (colorCombo != null)
                        {
                            if (color != null)
                            {
                                colorCombo.setDefaultColor(color);
                                colorCombo.setSelectedColor(color);
                            }
                        }
                        vecs.add(aniEx);
                    }
                    if (cEdit != null)
                    {
                        if (mayAutoPlay())
                        {
                            view.getToolbarHelper().notifyStep(6);
                        }
                        model.fireUndoableEditUpdate(cEdit, "动画设置");
                    }
                }
                else
                {
                    aniEx = getSelectedAnimation(idx[0]);
                    if (aniEx == null)
                    {
                        return;
                    }
                    animationType = aniEx.getType();
                    effectIndex = aniEx.getEffectIndex();
                    //判断颜色菜单选中哪一个
                    int cIdx = ((MenuButton)obj).groupIndex;
                    if (cIdx >= 43 && cIdx <= 50)
                    {
                        colorIndex = cIdx - 43;
                        color = colors[colorIndex];
                        edit = new AnimationEdit(aniEx, this.model);
                        edit.record(16120, 1, aniEx.getColorIndex(), colorIndex);
                        aniEx.setColorIndex(colorIndex);
                    }
                    else if (cIdx >= 64 && cIdx <= 103)
                    {
                        colorIndex = cIdx;
                        cIdx = (cIdx & 0x3f) + 256;
                        color = (Color)FocusManager2.sendToHandler(null,
                                                                   cIdx, null);
                        edit = new AnimationEdit(aniEx, this.model);
                        edit.record(16120, 1, aniEx.getColorIndex(), -1);
                        edit.record(16121, 1, aniEx.getColorValue(), color.getRGB());
                        aniEx.setColorIndex(-1);
                        aniEx.setColorValue(color.getRGB());
                    }
                    //设置颜色下拉框
                    if (colorCombo != null)
                    {
                        if (color != null)
                        {
                            colorCombo.setDefaultColor(color);
                            colorCombo.setSelectedColor(color);
                        }
                    }
                    if (edit != null)
                    {
                        this.refreshAnimationScheme(item, idx[0]);
                        if (mayAutoPlay())
                        {
                            view.getToolbarHelper().notifyStep(6);
                        }
                        model.fireUndoableEditUpdate(edit, "动画设置");
                    }
                    vecs.add(aniEx);
                }
            }
        }
        //进入与强调设置属性
        if (menuItem != null)
        {
            int length = menuItem.length;
            int thisIdx = -1;
            for (int i = 0; i < length; i++)
            {
                if (obj == menuItem[i])
                {
                    thisIdx = i;
                    break;
                }
            }
            if (thisIdx != -1)
            {
                // The enter options act as a radio group: only the clicked entry stays marked in
                // select.
                for (int i = 0; i < length; i++)
                {
                    select[i] = (thisIdx == i);
                }
                //设置combobox box
                attributeCombo.selectIndex(thisIdx);
            }
        }
        if (stressMenuItem != null)
        {
            int length = stressMenuItem.length;
            int thisIdx = -1;
            for (int i = 0; i < length; i++)
            {
                if (obj == stressMenuItem[i])
                {
                    thisIdx = i;
                    break;
                }
            }
            if (thisIdx != -1)
            {
                // Stress menu entries 0..3 are the direction choices and go to selectState[0],
                // which also drives the combo. Higher entries are size choices kept only in
                // selectState[1].
                if (thisIdx <= 3)
                {
                    selectState[0] = thisIdx;
                    //设置combobox box
                    attributeCombo.selectIndex(thisIdx);
                }
                else
                {
                    selectState[1] = thisIdx;
                }
            }
        }
        if (fontMenu != null)
        {
            int length = fontMenu.length;
            for (int i = 0; i < length; i++)
            {
                if (obj == fontMenu[i])
                {
                    // Each font style entry toggles on its own. Slot 0 is bold, 1 is italic and 2
                    // is underline.
                    if (fontStyle[i] == false)
                    {
                        fontStyle[i] = true;
                    }
                    else
                    {
                        fontStyle[i] = false;
                    }
                    attributeCombo.selectIndex(i);
                }
            }
        }
        //下拉或者列表选择条目时处理逻辑
        if (command != null && command.contains(". "))
        {
            String efectName = command.substring(command.indexOf(" ") + 1);
            MenuButton item = (MenuButton)obj;
            ImageIcon icon = (ImageIcon)item.getIcon();
            int idx = -1;
            int iIdx = -1;
            //默认进入
            int length = enterIconConst.length;
            for (int i = 0; i < length; i++)
            {
                // ImageIcon keeps Object's equals, so a match needs the menu's icon to be the same
                // object that IconLoader.getIcon returns. Groups are tried in order: enter (0),
                // stress (1), exit (2), path (3).
                if (icon.equals(IconLoader.getIcon(enterIconConst[i])))
                {
                    idx = 0;
                    iIdx = i;
                    break;
                }
            }
            if (idx == -1 && iIdx == -1)
            {
                //默认强调
                length = stressIconConst.length;
                for (int i = 0; i < length; i++)
                {
                    if (icon.equals(IconLoader.getIcon(stressIconConst[i])))
                    {
                        idx = 1;
                        iIdx = i;
                        break;
                    }
                }
                if (idx == -1 && iIdx == -1)
                {
                    //默认退出
                    length = exitIconConst.length;
                    for (int i = 0; i < length; i++)
                    {
                        if (icon.equals(IconLoader.getIcon(exitIconConst[i])))
                        {
                            idx = 2;
                            iIdx = i;
                            break;
                        }
                    }
                    if (idx == -1 && iIdx == -1)
                    {
                        //默认动作路径，不含最后一项
                        length = pathIconConst.length - 1;
                        for (int i = 0; i < length; i++)
                        {
                            if (icon.equals(IconLoader.getIcon(pathIconConst[i])))
                            {
                                idx = 3;
                                iIdx = i;
                                break;
                            }
                        }
                    }
                }
            }
            this.setListData(idx, iIdx, efectName);//用于显示动画列表
            delta = true;
        }
        //下拉动画效果处理
        else if (command != null)
        {

            // The command is matched by reference with ==, so only the exact String instance from
            // AnimationPaneStrings will match. An equal string built elsewhere falls through
            // silently.
            if (command == AnimationPaneStrings.LIST_COMMANDS[0])
            {
                click = true;
                previous = false;
                previousStart = false;
                startCombo.selectIndex(0);
                this.setListStartState(0, true);
            }
            else if (command == AnimationPaneStrings.LIST_COMMANDS[1])
            {
                click = false;
                previous = true;
                previousStart = false;
                startCombo.selectIndex(1);
                this.setListStartState(1, true);
            }
            else if (command == AnimationPaneStrings.LIST_COMMANDS[2])
            {
                click = false;
                previous = false;
                previousStart = true;
                startCombo.selectIndex(2);
                this.setListStartState(2, true);
            }
            else if (command == AnimationPaneStrings.LIST_COMMANDS[3])
            {
                openOptionDialog(0);
            }
            else if (command == AnimationPaneStrings.LIST_COMMANDS[4])
            {
                openOptionDialog(1);
            }
            else if (command == AnimationPaneStrings.LIST_COMMANDS[5])//删除效果
            {
                delAction();
            }
            //动画运行模式
            else if (command == AnimationPaneStrings.RUN_MODES[0])
            {
                mediator.setCurrentEffectList(mediator.getCurrentEffectList());
                mediator.applyMode(0);
            }
            else if (command == AnimationPaneStrings.RUN_MODES[1])
            {
                mediator.setCurrentEffectList(mediator.getCurrentEffectList());
                mediator.applyMode(1);
            }
            else if (command == AnimationPaneStrings.RUN_MODES[2])
            {
                mediator.setCurrentEffectList(mediator.getCurrentEffectList());
                mediator.applyMode(2);
            }
            else if (command == AnimationPaneStrings.RUN_MODES[3])
            {
                mediator.setCurrentEffectList(mediator.getCurrentEffectList());
                mediator.applyMode(3);
            }
        }

        //下拉动画添加按钮事件
        if (obj == addMenu)
        {
            //关闭当前播放
            if (AwtContext.isReady(model.getActiveSettings().getOptions()))
            {
                this.mediator.stopAll();
            }
            if (id == 1)
            {
                // Every effect menu is re-enabled first, so items disabled on an earlier opening
                // do not stay disabled.
                int length = enterMenus.length;
                for (int i = 0; i < length; i++)
                {
                    if (enterMenus[i] != null)
                    {
                        enterMenus[i].setEnabled(true);
                    }
                }
                length = stressMenus.length;
                for (int i = 0; i < length; i++)
                {
                    if (stressMenus[i] != null)
                    {
                        stressMenus[i].setEnabled(true);
                    }
                }
                length = exitMenus.length;
                for (int i = 0; i < length; i++)
                {
                    if (exitMenus[i] != null)
                    {
                        exitMenus[i].setEnabled(true);
                    }
                }

                Object[] pair;
                int cnt = 0;
                int[] items = null;
                //进入不可选择项
                Hashtable hash = getHashMenu(0);
                pair = null;
                cnt = enter.size();
                items = adjustPopupMenu(hash, 0);
                if (items != null)
                {
                    length = items.length;
                    for (int i = 0; i < cnt; i++)
                    {
                        // Entry i of enter must line up with enterMenus[i]. When element [2] is an
                        // Integer found in the list from adjustPopupMenu, that menu is disabled
                        // for this opening.
                        pair = (Object[])enter.get(i);
                        if (pair[2] instanceof Integer)
                        {
                            int num = ((Integer)pair[2]).intValue();
                            for (int j = 0; j < length; j++)
                            {
                                if (num == items[j])
                                {
                                    enterMenus[i].setEnabled(false);
                                }
                            }
                        }
                    }
                }
                //强调不可选择项
                hash = getHashMenu(1);
                pair = null;
                cnt = 0;
                cnt = stress.size();
                items = null;
                items = adjustPopupMenu(hash, 1);
                if (items != null)
                {
                    length = items.length;
                    for (int i = 0; i < cnt; i++)
                    {
                        pair = (Object[])stress.get(i);
                        if (pair[2] instanceof Integer)
                        {
                            int num = ((Integer)pair[2]).intValue();
                            for (int j = 0; j < length; j++)
                            {
                                if (num == items[j])
                                {
                                    stressMenus[i].setEnabled(false);
                                }
                            }
                        }
                    }
                }
                //退出不可选择项
                hash = getHashMenu(2);
                pair = null;
                cnt = 0;
                cnt = exit.size();
                items = null;
                items = adjustPopupMenu(hash, 2);
                if (items != null)
                {
                    length = items.length;
                    for (int i = 0; i < cnt; i++)
                    {
                        pair = (Object[])exit.get(i);
                        if (pair[2] instanceof Integer)
                        {
                            int num = ((Integer)pair[2]).intValue();
                            for (int j = 0; j < length; j++)
                            {
                                if (num == items[j])
                                {
                                    exitMenus[i].setEnabled(false);
                                }
                            }
                        }
                    }
                }
            }
        }
        //设置开始位置
        else if (obj == startCombo)
        {
            // An index of -1 means the selected text is not in the list, and the start mode is
            // left as it is.
            int start = startCombo.indexOfValue(startCombo.getSelected());
            if (start != -1)
            {
                if (id == 0)
                {
                    this.setListStartState(start, true);//更新动画列表开始位置状态并刷新窗口
                }
                else
                {
                    this.setListStartState(start);//更新动画列表开始位置状态并刷新窗口
                }

            }

            // The renderer is sized 20 pixels narrower than the combo and 18 high; the arrow is
            // hidden only for events with ID 1.
            if (id == 1)
            {
                comboRenderer
                        .resize(startCombo.getWidth() - 20,
                                18);
            }
            if (comboRenderer != null)
            {
                comboRenderer.setShowArrow(1 != id);
            }
        }
        //设置属性框
        else if (obj == attributeCombo)
        {
            //判断属性框是否可选
            if (!attributeCombo.isEnabled())
            {
                return;
            }
            AnimationEffect aniEx = null;
            AnimationEdit edit = null;
            int start = -1;
            int[] idx = list.getSelection();
            if (idx == null)
            {
                return;
            }
            int len = idx.length;
            aniEx = getSelectedAnimation(idx[0]);
            if (aniEx == null)
            {
                return;
            }
            animationType = aniEx.getType();
            effectIndex = aniEx.getEffectIndex();
            //重新构建属性框选项
            if (id == 1)
            {
                attributeCombo.removeAll();
                attributeCombo.setHideContents(true);
                attributeCombo.setCellRenderer(null);
                switch (animationType)//判断动画分类
                {
                    case 0:
                    {
                        this.setAttributeCombo(attributeCombo, enterState[effectIndex][1],
                                               enterState[effectIndex][2], AnimationPaneStrings.ENTER_OPTIONS[effectIndex]);
                    }
                    break;
                    case 1:
                    {
                        // Column 0 of a stress row picks the editor kind: 0 is an option list, 1
                        // is a colour list and 2 is a font-name list.
                        switch (stressState[effectIndex][0])
                        {
                            case 0:
                            {
                                if (effectIndex == 0)//放大缩小
                                {
                                    isSelected = selectState[0] = aniEx.getStartValue();
                                    // selectState[1] holds a menu position: entries 0..3 are
                                    // directions and sizes start at entry 4. A stored sub value of
                                    // 2 therefore shows as entry 6. The save paths subtract the
                                    // same 4.
                                    selectState[1] = aniEx.getSubValue() + 4;
                                }
                                else if (effectIndex == 3 || effectIndex == 7)
                                {
                                    isSelected = aniEx.getStartValue();
                                }
                                else if (effectIndex == 8)
                                {
                                    isSelected = selectState[0] = aniEx.getStartValue();
                                    selectState[1] = aniEx.getSubValueB() + 4;
                                }
                                // Effect 6 uses independent bold, italic and underline toggles, so
                                // it has no single selected entry.
                                if (effectIndex != 6)
                                {
                                    attributeCombo.selectIndex(isSelected);
                                }
                                // A -1 in column 3 means a plain option list; otherwise columns 2
                                // and 3 bound the stress option list.
                                if (stressState[effectIndex][3] == -1)
                                {
                                    if (effectIndex == 6)//字体初始化下拉复选框
                                    {
                                        this.setFontAttriCombo(attributeCombo, stressState[effectIndex][1],
                                                               stressState[effectIndex][2], AnimationPaneStrings.STRESS_OPTIONS[effectIndex]);
                                    }
                                    else
                                    {
                                        this.setAttributeCombo(attributeCombo, stressState[effectIndex][1],
                                                               stressState[effectIndex][2], AnimationPaneStrings.STRESS_OPTIONS[effectIndex]);
                                    }

                                }
                                else
                                {
                                    this.setStressAttriCombo(attributeCombo, stressState[effectIndex][2],
                                                             stressState[effectIndex][3], AnimationPaneStrings.STRESS_OPTIONS[effectIndex]);

                                }
                            }
                            break;
                            case 1:
                            {
                                isColorShow = true;
                                //如果单个动画的话,选中更多出现的颜色
                                if (len == 1)
                                {
                                    colorIndex = aniEx.getColorIndex();
                                    if (aniEx.getColorIndex() == -1)
                                    {
                                        if (colorCombo != null)
                                        {
                                            colorCombo.setSelectedColor(ColorUtil.toColor(aniEx.getColorValue()));
                                        }
                                    }
                                }
                                this.setStressAttriColorCombo(attributeCombo);
                            }
                            break;
                            //字体
                            case 2:
                            {
                                attributeCombo.setHideContents(false);
                                attributeCombo.setItems(fontNames);
                            }
                            break;
                        }
                    }
                    break;
                    case 2:
                    {
                        this.setAttributeCombo(attributeCombo, exitState[effectIndex][1],
                                               exitState[effectIndex][2], AnimationPaneStrings.EXIT_OPTIONS[effectIndex]);
                    }
                    break;
                    case 3:
                    {
                        //多动画情况下对它进行管理
                        notEditPath = idx.length > 1;
                        setPathAttributeCombo(attributeCombo);
                    }
                    break;
                }
            }
            //属性框选项重新选择
            else if (id == 0)
            {
                // For a colour-type stress effect, reselecting in the combo only closes the colour
                // list and resyncs it. The colour change itself goes through the menu-button path
                // at the top of this method.
                if (animationType == 1)
                {
                    if (stressState[effectIndex][0] == 1)
                    {
                        isColorShow = false;
                        this.setColorCombo();
                        return;
                    }
                }
            }
            // The combo index is read only for non-colour effects, since a colour combo has no
            // option index.
            if (animationType != 1 || stressState[effectIndex][0] != 1)
            {
                isSelected = attributeCombo.indexOfValue(attributeCombo
                        .getSelected());
            }

            AnimationEffect aniEx2 = null;
            //属性框改变需要处理逻辑
            //多选逻辑处理
            if (len != 1)
            {
                int type = -1;
                CompoundEdit cEdit = new CompoundEdit();
                edit = null;
                start = -1;
                for (int i = 0; i < len; i++)
                {
                    aniEx2 = null;
                    aniEx2 = getSelectedAnimation(idx[i]);
                    if (aniEx2 == null)
                    {
                        return;
                    }
                    type = aniEx2.getType();
                    start = aniEx2.getEffectIndex();
                    //非强调动画处理
                    if (type != 1)
                    {
                        // An undo record for duration is made only on reselection (ID 0) and never
                        // for path effects. ID 1 only rebuilds the options.
                        if (id == 0 && animationType != 3)
                        {
                            if (isSelected != aniEx2.getDurationIndex())
                            {
                                edit = new AnimationEdit(aniEx2, this.model);
                                edit.record(1, -1, aniEx2.getDurationIndex(), isSelected);
                                cEdit.add(edit);
                            }
                        }
                        // A -1 index (no option chosen) never overwrites the stored duration of
                        // the grouped effects.
                        if (isSelected != -1)//防止选中无属性
                        {
                            aniEx2.setDurationIndex(isSelected);
                        }
                    }
                    else if (id == 0)
                    {
                        switch (stressState[start][0])
                        {
                            case 0:
                            {
                                //放大缩小
                                if (start == 0)
                                {
                                    // The scale is derived from the chosen option and the effect
                                    // number; old and new start value, scale and sub value are all
                                    // recorded before any setter runs.
                                    float size = getSize(isSelected, start);
                                    if (aniEx2.getStartValue() != isSelected || aniEx2
                                            .getScale() != size ||
                                        aniEx2.getSubValue() != (selectState[1] - 4))
                                    {
                                        edit = new AnimationEdit(aniEx2, this.model);
                                        edit.record(16117, 1, aniEx2
                                                .getStartValue(), isSelected);
                                        edit.recordFloat(16118, 3, aniEx2.getScale(),
                                                         size);
                                        edit.record(16119, 1,
                                                    aniEx2.getSubValue(), (selectState[1] - 4));
                                        cEdit.add(edit);

                                        //动画属性处理
                                        if (isSelected != -1)
                                        {
                                            aniEx2.setStartValue(isSelected);
                                            //对动画整体缩放设置
                                            aniEx2.setScale(size);
                                            aniEx2.setSubValue(selectState[1] - 4);
                                        }
                                    }
                                }
                                else if (effectIndex == 8)
                                {
                                    float size = getSize(isSelected, effectIndex);
                                    if (aniEx2.getStartValue() != isSelected || aniEx2
                                            .getScale() != size ||
                                        aniEx2.getSubValueB() != (selectState[1] - 4))
                                    {
                                        //方向有改动
                                        if (isSelected != aniEx2.getStartValue())
                                        {
                                            edit = new AnimationEdit(aniEx2, this.model);
                                            edit.record(16117, 1, aniEx2
                                                    .getStartValue(), isSelected);
                                            cEdit.add(edit);
                                        }
                                        //方向没有改动但是大小有改动
                                        else if ((selectState[1] - 4) != aniEx2.getSubValueB())
                                        {
                                            edit = new AnimationEdit(aniEx2, this.model);
                                            edit.record(16125, 1,
                                                        aniEx2
                                                                .getSubValueB(), (selectState[1] - 4));
                                            cEdit.add(edit);
                                        }
                                        //动画属性处理
                                        if (isSelected != -1)
                                        {
                                            aniEx2.setStartValue(
                                                    isSelected);
                                            //对动画整体缩放设置
                                            aniEx2.setScale(size);
                                            aniEx2.setSubValueB(selectState[1] - 4);
                                        }
                                    }
                                }
                                else if (start == 3 || start == 7)
                                {
                                    float size = getSize(isSelected, start);
                                    if (aniEx2.getStartValue() != isSelected || aniEx2
                                            .getScale() != size)
                                    {

                                        edit = new AnimationEdit(aniEx2, this.model);
                                        edit.record(16117, 1, aniEx2
                                                .getStartValue(), isSelected);
                                        edit.recordFloat(16118, 3,
                                                         aniEx2.getScale(), size);
                                        cEdit.add(edit);

                                        if (isSelected != -1)
                                        {
                                            aniEx2.setStartValue(isSelected);
                                            aniEx2.setScale(size);
                                        }
                                    }
                                }
                                //字体样式
                                else if (start == 6)
                                {
                                    //加粗
                                    this.setBold(fontStyle[0]);
                                    //倾斜
                                    this.setItalic(fontStyle[1]);
                                    //下划线
                                    this.setUnline(fontStyle[2]);
                                    // The font style is compared with value after the three
                                    // toggles have been applied above, and recorded only when it
                                    // differs.
                                    if (aniEx2.getFontStyle() != value)
                                    {
                                        edit = new AnimationEdit(aniEx2, this.model);
                                        edit.record(16122, 1, aniEx2
                                                .getFontStyle(), value);
                                        cEdit.add(edit);
                                        aniEx2.setFontStyle(value);
                                    }
                                }
                            }
                            break;
                            case 2:
                            {
                                // Font names are resolved through table 24 for both the chosen
                                // name and the effect's current key. A change is recorded only
                                // when the two indices differ.
                                String name = (String)attributeCombo.getSelected();
                                int num = model.getDocumentInfo().getFontTable().lookupIndex(24, name);
                                //获取动画原字体信息
                                int oNum = model.getDocumentInfo().getFontTable()
                                        .lookupIndex(24, aniEx2.getSourceKey());
                                //判断字体是否改变
                                if (oNum != num)
                                {
                                    edit = new AnimationEdit(aniEx2, this.model);
                                    edit.record(32755, 1, oNum, num);
                                    cEdit.add(edit);
                                    aniEx2.setSourceKey(num);
                                }
                            }
                            break;
                        }
                    }
                    vecs.add(aniEx2);
                }
                //同步渲染效果
                if (!cEdit.isEmpty())
                {
                    for (int i = 0; i < len; i++)
                    {
                        this.refreshAnimationScheme(item, idx[i]);
                    }
                    if (mayAutoPlay())
                    {
                        view.getToolbarHelper().notifyStep(6);
                    }
                    cEdit.commit();
                    model.fireUndoableEditUpdate(cEdit, "动画设置");
                }
            }
            //单属性设置
            else
            {
                edit = null;
                //非强调动画处理
                if (animationType != 1)
                {
                    if (id == 0 && animationType != 3)
                    {
                        // Same duration rule as the group case, but here setDurationIndex runs
                        // even when the index is -1.
                        if (isSelected != aniEx.getDurationIndex())
                        {
                            edit = new AnimationEdit(aniEx, this.model);
                            edit.record(1, -1, aniEx.getDurationIndex(), isSelected);
                        }
                    }
                    aniEx.setDurationIndex(isSelected);
                }
                else if (id == 0)
                {
                    switch (stressState[effectIndex][0])
                    {
                        case 0:
                        {
                            //放大缩小索引是0
                            if (effectIndex == 0)
                            {
                                float size = getSize(isSelected, effectIndex);
                                if (aniEx.getStartValue() != isSelected || aniEx.getScale() != size ||
                                    aniEx.getSubValue() != (selectState[1] - 4))
                                {
                                    edit = new AnimationEdit(aniEx, this.model);
                                    edit.record(16117, 1, aniEx
                                            .getStartValue(), isSelected);
                                    edit.recordFloat(16118, 3, aniEx.getScale(), size);
                                    edit.record(16119, 1, aniEx.getSubValue(),
                                                (selectState[1] - 4));

                                    //动画属性处理
                                    aniEx.setStartValue(isSelected);
                                    //对动画整体缩放设置
                                    aniEx.setScale(size);
                                    aniEx.setSubValue(selectState[1] - 4);
                                }
                            }
                            else if (effectIndex == 8)
                            {
                                float size = getSize(isSelected, effectIndex);
                                if (aniEx.getStartValue() != isSelected || aniEx.getScale() != size ||
                                    aniEx.getSubValueB() != (selectState[1] - 4))
                                {
                                    //方向有改动
                                    if (isSelected != aniEx.getStartValue())
                                    {
                                        edit = new AnimationEdit(aniEx, this.model);
                                        edit.record(16117, 1, aniEx
                                                .getStartValue(), isSelected);
                                    }
                                    //方向没有改动但是大小有改动
                                    else if ((selectState[1] - 4) != aniEx.getSubValueB())
                                    {
                                        edit = new AnimationEdit(aniEx, this.model);
                                        edit.record(16125, 1, aniEx
                                                .getSubValueB(), (selectState[1] - 4));
                                    }
                                    //动画属性处理
                                    aniEx.setStartValue(isSelected);
                                    //对动画整体缩放设置
                                    aniEx.setScale(size);
                                    aniEx.setSubValueB(selectState[1] - 4);
                                }
                            }

                            else if (effectIndex == 3 || effectIndex == 7)
                            {
                                float size = getSize(isSelected, effectIndex);
                                if (aniEx.getStartValue() != isSelected || aniEx.getScale() != size)
                                {
                                    edit = new AnimationEdit(aniEx, this.model);
                                    edit.record(16117, 1, aniEx
                                            .getStartValue(), isSelected);
                                    edit.recordFloat(16118, 3, aniEx.getScale(),
                                                     size);

                                    //动画属性处理
                                    aniEx.setStartValue(isSelected);
                                    //对动画整体缩放设置
                                    aniEx.setScale(size);
                                }
                            }
                            //字体样式
                            else if (effectIndex == 6)
                            {
                                //加粗
                                this.setBold(fontStyle[0]);
                                //倾斜
                                this.setItalic(fontStyle[1]);
                                //下划线
                                this.setUnline(fontStyle[2]);
                                if (aniEx.getFontStyle() != value)
                                {
                                    edit = new AnimationEdit(aniEx, this.model);
                                    edit.record(16122, 1, aniEx
                                            .getFontStyle(), value);
                                    aniEx.setFontStyle(value);
                                }
                            }
                        }
                        break;
                        case 2:
                        {
                            String name = (String)attributeCombo.getSelected();
                            int num = model.getDocumentInfo().getFontTable().lookupIndex(24, name);
                            //获取动画原字体信息
                            int oNum = model.getDocumentInfo().getFontTable().lookupIndex(24, aniEx.getSourceKey());
                            //判断字体是否改变
                            if (oNum != num)
                            {
                                edit = new AnimationEdit(aniEx, this.model);
                                edit.record(32755, 1, oNum, num);
                                aniEx.setSourceKey(num);
                            }
                        }
                        break;
                    }
                }
                //同步渲染效果
                if (edit != null)
                {
                    this.refreshAnimationScheme(item, idx[0]);
                    if (mayAutoPlay())
                    {
                        view.getToolbarHelper().notifyStep(6);
                    }
                    model.fireUndoableEditUpdate(edit, "动画设置");
                }
                vecs.add(aniEx);
            }

        }
        //下拉速度设置
        else if (obj == speedCombo)
        {
            int speed = speedCombo.indexOfValue(speedCombo.getSelected());
            int[] idx = list.getSelection();
            if (idx == null)
            {
                return;
            }
            int len = idx.length;
            AnimationEdit edit = null;
            int type = -1;
            int index = -1;
            AnimationEffect anis = null;
            //多选处理逻辑
            if (len != 1)
            {
                CompoundEdit cEdit = new CompoundEdit();
                for (int i = 0; i < len; i++)
                {
                    edit = null;
                    anis = getSelectedAnimation(idx[i]);//动画效果对象
                    if (anis == null)
                    {
                        return;
                    }
                    type = anis.getType();
                    index = anis.getEffectIndex();
                    // Stress effects 4, 6, 7, 28 and 30 use the alternative speed list and its
                    // 7-entry rule; every other effect uses the 5-entry rule.
                    if (type == 1 && (index == 4 || index == 6 || index == 7
                                      || index == 28 || index == 30))
                    {
                        if (speed != anis.getSpeed())
                        {
                            edit = new AnimationEdit(anis, this.model);
                            edit.record(16140, 0, anis.getSpeed(),
                                        speed);
                            cEdit.add(edit);

                            // The stored speed is the combo index when the list has 7 entries and
                            // one less otherwise. For example, index 3 in an 8-entry list stores
                            // 2.
                            anis.setSpeed(speedCount == 7 ? speed
                                          : speed - 1);
                        }
                    }
                    else
                    {
                        edit = new AnimationEdit(anis, this.model);
                        edit.record(3, -1, anis.getSpeed(), speed);
                        cEdit.add(edit);

                        //动画速度设置
                        anis.setSpeed(speedCount == 5 ? speed
                                      : speed - 1);
                    }
                    vecs.add(anis);
                }
                // Only a non-empty group is redrawn and published; the auto-play step follows the
                // undo notification.
                if (!cEdit.isEmpty())
                {
                    for (int i = 0; i < len; i++)
                    {
                        this.refreshAnimationScheme(item, idx[i]);
                    }
                    model.fireUndoableEditUpdate(cEdit, "动画设置");
                    if (mayAutoPlay())
                    {
                        view.getToolbarHelper().notifyStep(6);
                    }
                }
            }
            //单选处理逻辑
            else
            {
                anis = getSelectedAnimation(idx[0]);//动画效果对象
                if (anis == null)
                {
                    return;
                }
                animationType = anis.getType();
                effectIndex = anis.getEffectIndex();
                if (animationType == 1 && (effectIndex == 4 || effectIndex == 6 || effectIndex == 7
                                           || effectIndex == 28 || effectIndex == 30))
                {
                    if (speed != anis.getSpeed())
                    {
                        int top = anis.getSpeed();
                        int st = speedCount == 7 ? speed : speed - 1;
                        edit = new AnimationEdit(anis, this.model);
                        edit.record(3, -1, top, st);
                        edit.record(16140, 0, anis.getSpeedValue(),
                                    speed);
                        model.fireUndoableEditUpdate(edit, "动画设置");
                        anis.setSpeedValue(speedCount == 7 ? speed
                                           : speed - 1);
                        // Entry 0 of the 8-entry list carries its own duration as leading text.
                        // The number before the first space becomes the length of the time range,
                        // so "1.5 x" sets end = start + 1.5. Text without a space leaves the range
                        // unchanged, and a non-numeric prefix throws NumberFormatException from
                        // parseFloat.
                        if (speedCount == 8 && speed == 0)
                        {
                            String spv = (String)speedCombo.getSelected();
                            int blank = spv.indexOf(" ");
                            if (blank != -1)
                            {
                                spv = spv.substring(0, blank);
                                float val = Float.parseFloat(spv);
                                anis.setTimeRange(anis.getTimeStart(),
                                                  anis.getTimeStart() + val);
                            }
                        }

                        this.refreshAnimationScheme(item, idx[0]);
                        if (mayAutoPlay())
                        {
                            view.getToolbarHelper().notifyStep(6);
                        }
                    }
                }
                else
                {
                    int top = anis.getSpeed();
                    int st = speedCount == 5 ? speed : speed - 1;
                    CompoundEdit cEdit = null;
                    // A speed of -1 means none was set before. In that case the current duration
                    // (end minus start) is recorded first and grouped with the speed change, so a
                    // single undo step can restore the original length.
                    if (top == -1)
                    {
                        cEdit = new CompoundEdit();
                    }
                    edit = new AnimationEdit(anis, this.model);
                    edit.record(3, -1, top, st);
                    if (cEdit == null)
                    {
                        model.fireUndoableEditUpdate(edit, "动画设置");
                    }
                    else
                    {
                        //记录动画初始时长
                        AnimationEdit timeEdit = new AnimationEdit(anis, this.model);
                        // Records the duration as it was before setSpeed and setTimeRange change
                        // it; it must be taken before those calls below.
                        timeEdit.recordFloat(-1, -1, anis.getTimeEnd() - anis.getTimeStart(), 0.0F);
                        cEdit.add(timeEdit);
                        cEdit.add(edit);
                        cEdit.commit();
                        model.fireUndoableEditUpdate(cEdit, "动画设置");
                    }
                    anis.setSpeed(st);
                    // Same duration parsing for entry 0 of the 6-entry ordinary list.
                    if (speedCount == 6 && speed == 0)
                    {
                        String spv = (String)speedCombo.getSelected();
                        int blank = spv.indexOf(" ");
                        if (blank != -1)
                        {
                            spv = spv.substring(0, blank);
                            float val = Float.parseFloat(spv);
                            anis.setTimeRange(anis.getTimeStart(),
                                              anis.getTimeStart() + val);
                        }
                    }
                    this.refreshAnimationScheme(item, idx[0]);
                    if (mayAutoPlay())
                    {
                        view.getToolbarHelper().notifyStep(6);
                    }
                }
                vecs.add(anis);
            }

        }
        //删除动画
        else if (obj == delButton)
        {
            ObjectSelection os2 = view.getObjectSelection();
            if (os2 != null)
            {
                // A lock on a pending or mode-0 selection is released before deleting.
                if (os2.isPending() || os.getMode() == 0)
                {
                    os2.setLocked(false);
                }
            }
            record = true;
            delAction();
            delta = true;
        }
        else if (obj == list)
        {
            //式样区选中条目状态
            if (id == 0)
            {
                //设置动作窗格状态与添加动画菜单位于同一方法中
                this.setSelectedState();
            }
            else if (id == 1)//双击事件
            {
                this.openOptionDialog(0);
            }
            //删除事件
            else if (id == 2)
            {
                ObjectSelection os2 = view.getObjectSelection();
                if (os2 != null)
                {
                    if (os2.isPending() || os.getMode() == 0)
                    {
                        os2.setLocked(false);
                    }
                }
                delAction();
                record = true;
            }
            //选中列表条目事件
            else if (id == 3)
            {
                // Selecting a list row changes the shape selection. Everything is deselected
                // without firing, then the path shape of each selected path effect is selected.
                if (this.mediator == null)
                {
                    return;
                }
                //列表不可用时不进行处理
                if (list.isEnabled() && !ImageUtils.isInputLocked(
                        mediator
                                .getMainControl()))
                {
                    ISolidObject[] sps = this.mediator.getSelectedObjects();
                    if (sps != null)
                    {
                        //设置接口文档编辑条件，决定动画的播放方式
                        this.isObjectEdit = (sps.length == 1) ? sps[0].isEditing() : false;
                        //清空当前所有选择，重新设置当前列表选中的动画改变选择
                        //false表示不去触发机制
                        this.mediator.deSelectAll(false);
                        this.mediator.selectObject(null, false);
                    }
                    int[] indices = list.getSelection();
                    if (indices != null)
                    {
                        int pathC = indices.length;
                        //选中动作路径动画的路径形状
                        for (int i = 0; i < pathC; i++)
                        {
                            AnimationEffect ae = this
                                    .getSelectedAnimation(indices[i]);
                            if (ae != null && ae.getType() == 3)
                            {
                                ISolidObject so = getPathSolidObject(
                                        indices[i]);
                                if (so != null)
                                {
                                    mediator.select(so, false, false);
                                }
                            }
                        }
                    }
                    else
                    {
                        addMenu.setEnabled(false);
                        setPaneState(false);
                    }
                    //重新改变一下动画添加文字
                    addMenu.setText("更改");
                    this.list.setSelectedIndices(indices, true);
                    this.isObjectEdit = false;
                }
            }
        }
        //选择更多动画项目
        //默认进入其他
        if (obj == enterOtherItem)
        {
            // The dialog title follows the add button's label: "更改" gives the change title,
            // anything else the add title.
            AnimationMenuDialog dialog = new AnimationMenuDialog(this.view.getAppSystem().getHostFrame(), true, addMenu
                    .getText().equalsIgnoreCase("更改") ? "更改进入效果" : "添加进入效果", 0, this, this
                                                                         .getHashMenu(0));
            dialog.show();
        }
        //默认强调其他
        else if (obj == stressOtherItem)
        {
            AnimationMenuDialog dialog = new AnimationMenuDialog(this.view.getAppSystem().getHostFrame(), true, addMenu
                    .getText().equalsIgnoreCase("更改") ? "更改强调效果" : "添加强调效果", 1, this, this
                                                                         .getHashMenu(1));
            dialog.show();
        }
        //默认退出其他
        else if (obj == exitOtherItem)
        {
            AnimationMenuDialog dialog = new AnimationMenuDialog(this.view.getAppSystem().getHostFrame(), true, addMenu
                    .getText().equalsIgnoreCase("更改") ? "更改退出效果" : "添加退出效果", 2, this, this
                                                                         .getHashMenu(2));
            dialog.show();
        }
        //动作路径其他
        else if (obj == pathOtherItem)
        {
            // Path effects pass no menu table, unlike the three other effect groups.
            AnimationMenuDialog dialog = new AnimationMenuDialog(this.view.getAppSystem().getHostFrame(), true, addMenu
                    .getText().equalsIgnoreCase("更改") ? "更改动作路径" : "添加动作路径", 3, this, null);
            dialog.show();
        }
        else if (obj == upButton || obj == downButton)
        {
            if (os != null && os.isPending())
            {
                os.clearSelection();
            }
            int[] idx = list.getSelection();//先记下当前选择indices
            if (idx != null)
            {
                int len = idx.length;
                int index = -1;
                ArrayList blockList = new ArrayList();
                ArrayList slideIndexs = new ArrayList();
                int blockCount = 1;
                int[] block = null;
                for (int i = 0; i < len; i++)
                {
                    // An index packs the slide in its upper part and the entry in the lower 16
                    // bits. This groups the selection into one [first, last] block per slide. For
                    // example, {65537, 65538, 131072} gives slides {1, 2} and blocks {1, 2} and
                    // {0, 0}. A block is extended only while consecutive indices share a slide.
                    int slideIndex = idx[i] / 65536;
                    if (slideIndex != index)
                    {
                        if (blockList.size() < blockCount)
                        {
                            block = new int[2];
                            blockList.add(block);
                            blockCount++;
                        }
                        slideIndexs.add(Integer.valueOf(slideIndex));
                        index = slideIndex;
                        block[0] = block[1] = (short)idx[i];
                    }
                    else
                    {
                        block[1] = (short)idx[i];
                    }
                }
                int slideCount = slideIndexs.size();
                if (slideCount > 0)
                {
                    int[] newArray0 = new int[slideCount];
                    int[][] newArray = new int[1 + slideCount][];
                    for (int i = 0; i < slideCount; i++)
                    {
                        newArray0[i] = ((Integer)slideIndexs.get(i));
                        newArray[i + 1] = (int[])blockList.get(i);
                    }
                    // Layout passed to adjustAnimationSeq: row 0 holds the slide numbers, and row
                    // i+1 holds the [first, last] block for slide i. The example above becomes
                    // {{1, 2}, {1, 2}, {0, 0}}.
                    newArray[0] = newArray0;
                    idx = null;
                    int start = adjustAnimationSeq(newArray, obj == upButton);
                    item = this.animationList.getCurrentList();
                    this.resetList(item.getEffects());//更新动画列表
                    // After the move the list is rebuilt, so the old indices are stale. The
                    // selection is re-made as len consecutive indices from the returned start. For
                    // example, start 4 with len 3 selects {4, 5, 6}.
                    idx = new int[len];
                    //重新设置选中，动画顺序更改时需要重置选中条目
                    if (start != -1)
                    {
                        for (int i = 0; i < len; i++)
                        {
                            idx[i] = start + i;
                        }
                    }
                    list.setSelectedIndices(idx, list.isMultiSelect());
                }
            }
        }
        //路径解锁
        else if (obj == pathU)
        {
            isLock = false;
            attributeCombo.selectIndex(0);
            this.setPathAttribute();
        }
        //路径锁定
        else if (obj == pathL)
        {
            isLock = true;
            attributeCombo.selectIndex(1);
            this.setPathAttribute();
        }
        //编辑路径顶点
        else if (obj == pathE)
        {
            int[] idx = list.getSelection();
            if (idx == null)
            {
                return;
            }
            if (idx.length == 1)
            {
                ISolidObject so = getPathSolidObject(idx[0]);
                if (so != null)
                {
                    mediator.select(so, true, false);
                }
                vecs1.add(so);
            }
            // The line-edit toggle runs only when the first selected shape has no animation path
            // pointer. Entering line edit turns tool state 353 off first through the command
            // handler.
            if (this.mediator != null && this.mediator.getSelectedObjects() != null
                && this.mediator.getSelectedObjects()[0].getAnimationPathByPointer() == null)
            {
                isEdit = !isEdit;
                AppSystem main = this.view.getAppSystem();
                boolean lineEdit = !main.getMediator().getView().isLineEdit();
                if (lineEdit && main.getToolStates().getState(353))
                {
                    main.getCommandHandler().execute(11, 353, 537, null, 0, 0);
                }
                main.getMediator().getView().setLineEdit(lineEdit);
            }
        }
        //反转路径方向
        else if (obj == pathR)
        {
            int[] idx = list.getSelection();
            if (idx == null)
            {
                return;
            }
            int len = idx.length;
            // A single path is published as its own undo step; several paths are gathered into one
            // compound step.
            CompoundEdit cEdit = len == 1 ? null : new CompoundEdit();
            for (int i = 0; i < len; i++)
            {
                AnimationEffect aniEx = getSelectedAnimation(idx[i]);
                if (aniEx == null)
                {
                    return;
                }
                ISolidObject object;
                // Indices above 65535 carry a slide number, so the object comes from the effect's
                // own key. Plain indices go through the current list instead.
                if (idx[i] > 65535)
                {
                    object = model.getDocumentInfo().getSolidObject(aniEx.getObjectKey());
                }
                else
                {
                    object = model.getDocumentInfo().getSolidObject(item.getObjectKey(idx[i]));
                }
                ISolidObject animationPath = object.getAnimationPath(aniEx.getPathIndex());
                if (animationPath != null)
                {
                    // The reversal is applied straight to the path shape. The edit only carries
                    // the path object so undo can flip it back.
                    animationPath.setPathReverse(!animationPath.isPathReverse());
                    mediator.synchronizeState(animationPath);
                    ((Component)mediator.getView()).repaint();
                    this.refreshAnimationScheme(item, idx[i]);
                    AnimationEdit edit = new AnimationEdit(aniEx, this.model);
                    edit.record(1, -2, -1, -1);
                    edit.setPathObject(animationPath);
                    if (cEdit == null)
                    {
                        model.fireUndoableEditUpdate(edit, "动画设置");
                    }
                    else
                    {
                        cEdit.add(edit);
                    }
                    vecs1.add(animationPath);
                }
            }
            if (cEdit != null && !cEdit.isEmpty())
            {
                model.fireUndoableEditUpdate(cEdit, "动画设置");
            }
            if (mayAutoPlay())
            {
                view.getToolbarHelper().notifyStep(6);
            }
        }
        //更多颜色
        else if (obj == moreMenu)
        {
            AnimationEdit edit = null;
            isColorShow = false;
            // If the chooser returns no colour, no effect changes, but the selected effects are
            // still passed to the final change notification.
            Color color = ColorChooser.showDialog(2, this.view.getAppSystem().getHostFrame(), "颜色", colorCombo.getSelectedColor());
            int[] idx = list.getSelection();
            if (idx == null)
            {
                return;
            }
            int len = idx.length;
            if (len != 1)
            {
                CompoundEdit cEdit = new CompoundEdit();
                for (int i = 0; i < len; i++)
                {
                    edit = null;
                    AnimationEffect aniEx = getSelectedAnimation(idx[i]);
                    if (aniEx == null)
                    {
                        return;
                    }
                    if (color != null)
                    {
                        colorCombo.setSelectedColor(color);
                        colorCombo.setDefaultColor(color);
                        colorIndex = -1;
                        edit = new AnimationEdit(aniEx, this.model);
                        edit.record(16120, 1, aniEx.getColorIndex(), -1);
                        edit.record(16121, 1, aniEx.getColorValue(), color.getRGB());
                        cEdit.add(edit);
                        aniEx.setColorIndex(colorIndex);
                        aniEx.setColorValue(color.getRGB());
                    }
                    vecs.add(aniEx);
                }
                // A colour applies to every selected effect or to none, so checking the last edit
                // is enough to decide whether the group is published.
                if (edit != null)
                {
                    model.fireUndoableEditUpdate(cEdit, "动画设置");
                    if (mayAutoPlay())
                    {
                        view.getToolbarHelper().notifyStep(6);
                    }
                }
            }
            else
            {
                AnimationEffect aniEx = getSelectedAnimation(idx[0]);
                if (aniEx == null)
                {
                    return;
                }
                animationType = aniEx.getType();
                effectIndex = aniEx.getEffectIndex();
                if (color != null)
                {
                    colorCombo.setSelectedColor(color);
                    colorCombo.setDefaultColor(color);
                    colorIndex = -1;
                    edit = new AnimationEdit(aniEx, this.model);
                    edit.record(16120, 1, aniEx.getColorIndex(), -1);
                    edit.record(16121, 1, aniEx.getColorValue(), color.getRGB());
                    aniEx.setColorIndex(colorIndex);
                    aniEx.setColorValue(color.getRGB());
                }
                vecs.add(aniEx);
                if (edit != null)
                {
                    model.fireUndoableEditUpdate(edit, "动画设置");
                    if (mayAutoPlay())
                    {
                        view.getToolbarHelper().notifyStep(6);
                    }
                }
            }
        }
        //刷新渲染
        this.mediator.notifyChanged(model.getDocumentInfo(), vecs, record, false);
        this.mediator.setPathSelection(vecs1);
        // The toolbar state is refreshed only after an effect was added from a menu or deleted
        // with the delete button.
        if (delta)
        {
            ToolbarHelper.refreshState(model, model.getSelectionState().getSelectedObjects());
        }
    }

}
