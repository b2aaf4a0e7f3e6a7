package emo.pg.taskpane;

import app.event.model.SelectionListener;
import app.dnd.item.DragContext;
import app.dnd.util.SmartArtLookup;
import app.graphics.SolidObjects;
import app.paint.fill.ColorSource;
import app.res.strings.color.ColorStrings;
import app.res.strings.motion.PathStrings;
import app.show.anim.EffectNames;
import app.collab.DocumentModel;
import app.show.collab.effect.AnimationEffect;
import app.show.collab.owner.AnimationOwner;
import app.show.collab.slide.AnimationEffectList;
import app.show.collab.slide.AnimationEffectListModel;
import app.show.collab.slide.ImageFrame;
import app.show.collab.slide.SlideRef;
import app.show.edit.AnimationEdit;
import app.ui.ErrorLogger;
import app.dnd2.AppContext2;
import app.dnd2.PaneMediator;
import app.ui.ColorPalette;
import app.ui.FocusManager2;
import app.ui.IconCheckBox;
import app.ui.MenuButton;
import app.ui.grid.CellProvider;
import app.ui.grid.CollapsibleList;
import app.ui.grid.DeferredDisableButton;
import app.ui.grid.PanelItem;
import app.ui.grid.SelectionList;
import app.ui.grid.TitledIconButton;
import emo.doors.al.CellCommand;
import emo.doors.al.CompoundEdit;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.ShapeChangeListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Task pane listing the current slide's animation effects. The main sequence is in list group 0,
 * followed by one group per trigger. Selection values above 65535 encode trigger entries.
 */
public final class CustomAnimationPane extends JPanel
		implements ActionListener, FocusListener, CellProvider, PanelItem, KeyListener, SelectionListener, AnimationOwner,
		ShapeChangeListener {
    private SelectionList list;

    private TitledIconButton addMenu;

    private IconCheckBox autoCheck;

    private DeferredDisableButton play;
    private DeferredDisableButton show;

    private DocumentModel model;

    private AnimationEffectListModel animationList;

    private Vector listVector;

    private AnimationEffectList item;

    public static ImageIcon[][] menuIcon;
    public static char[][] mnemonic;

    private MenuButton[] menuItem;

    private boolean[] select;

    private MenuButton[] stressMenuItem;
    private boolean[] stressSelect;

    public int isSelected;

    public AppContext2 view;

    private int[] selectState;

    private MenuButton pathU;

    private MenuButton pathL;

    private MenuButton pathE;

    private MenuButton pathR;

    private boolean isLock;

    private boolean isEdit;

    private int[][] springList;

    private ColorPalette colorPanel;
    private MenuButton moreMenu;
    private ColorCellRenderer colorCombo;
    private Color[] colors;

    private int colorIndex = -1;
    private Color color;

    private boolean[] fontStyle = new boolean[3];
    private MenuButton[] fontMenu = new MenuButton[3];

    private PaneMediator mediator;

    private boolean notEditPath;

    private ArrayList triggerTipList;
    private ArrayList tipList;

    private int smartartType;

    /**
     * Both arrays must be non-null and of equal length, and entries are compared pairwise ignoring
     * case. Two null arrays count as unequal.
     */
    private boolean isAttriEquals(String[] p_CurrentAttri, String[] p_ObjAttri) {
        if ((p_CurrentAttri == null) || (p_ObjAttri == null)) {
            return false;
        }
        int length = p_CurrentAttri.length;
        if (length != p_ObjAttri.length) {
            return false;
        }

        for (int i = 0; i < length; i++) {
            if (!p_CurrentAttri[i].equalsIgnoreCase(p_ObjAttri[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Rebuilds menuItem and select on every call. Only the option whose index equals isSelected is
     * checked, so -1 checks none. Icons are left out when p_resIconId is -1.
     */
    private void setAttributeCombo(CollapsibleList p_list, int p_resIconId, int p_resMnemonicId,
            String[] p_options) {
        p_list.setItems(p_options);

        int length = p_options != null ? p_options.length : 0;
        ImageIcon[] icons = p_resIconId != -1 ? menuIcon[p_resIconId] : null;
        char[] mnemonic1 = p_resMnemonicId != -1 ? mnemonic[p_resMnemonicId] : null;

        menuItem = new MenuButton[length];
        select = new boolean[length];
        for (int i = 0; i < length; i++) {
            select[i] = isSelected == i;
            menuItem[i] = MenuButton.createWithOptions(p_options[i], icons != null ? icons[i] : null,
                    mnemonic1[i], select[i]);
            menuItem[i].addActionListener(this);
            p_list.add(menuItem[i]);
        }
    }

    /**
     * fontMenu and fontStyle hold three entries, so p_options must have at most three. Each item's
     * check state comes from fontStyle rather than from isSelected.
     */
    private void setFontAttriCombo(CollapsibleList p_list, int p_resIconId, int p_resMnemonicId,
            String[] p_options) {
        p_list.setItems(p_options);

        int count = p_options != null ? p_options.length : 0;
        ImageIcon[] icons = p_resIconId != -1 ? menuIcon[p_resIconId] : null;
        char[] mnemonic1 = p_resMnemonicId != -1 ? mnemonic[p_resMnemonicId] : null;

        for (int i = 0; i < count; i++) {
            fontMenu[i] = MenuButton.createWithOptions(p_options[i], icons != null ? icons[i] : null, mnemonic1[i],
                    fontStyle[i]);
            fontMenu[i].addActionListener(this);
            p_list.add(fontMenu[i]);
        }
    }

    private void setStressAttriCombo(CollapsibleList p_list, int p_resMnemonicId, int separateIndex,
            String[] p_options) {
        p_list.setItems(p_options);

        int count = p_options != null ? p_options.length : 0;
        char[] mnemonic1 = p_resMnemonicId != -1 ? mnemonic[p_resMnemonicId] : null;

        stressMenuItem = new MenuButton[count];
        stressSelect = new boolean[count];
        for (int i = 0; i < count; i++) {
            // Options up to and including separateIndex form the first group, checked against
            // selectState[0]. The rest are checked against selectState[1], and only the first
            // group moves the list's selected item. Example: separateIndex 2 with five options
            // gives items 0 to 2, a separator, then items 3 to 4.
            if (i <= separateIndex) {
                stressSelect[i] = i == selectState[0];
                if (stressSelect[i]) {
                    p_list.setSelectedItem(i);
                }
            } else {
                stressSelect[i] = i == selectState[1];
            }

            stressMenuItem[i] = MenuButton.createWithOptions(p_options[i], null, mnemonic1[i], stressSelect[i]);
            stressMenuItem[i].addActionListener(this);
            p_list.add(stressMenuItem[i]);
            if (i == separateIndex) {
                p_list.addSeparator();
            }
        }
    }

    /**
     * The renderer is created once from the current slide's color scheme and reused on later
     * calls.
     */
    private void setStressAttriColorCombo(CollapsibleList p_list) {
        if (colorCombo == null) {
            colorCombo = new ColorCellRenderer(new ColorSource(model.getCurrentSlide().getColorScheme()));
        }

        p_list.setCellRenderer(colorCombo);

        moreMenu = MenuButton.createWithListener("\u5176\u4ed6\u989c\u8272(M)...", 'M', 1, this);

        colors = (Color[]) view.getApplication().getResources().getValue(14, null);

        // colorIndex ranges: 0 to 7 pick a standard color from the resource array, and that cell
        // is also marked as selected. 64 to 103 map to handler ids 256 to 295; for example, 70
        // gives (70 & 0x3F) + 256 = 262. -1 takes the renderer's current color. Any other value
        // leaves color as the previous call set it.
        if (colorIndex >= 0 && colorIndex <= 7) {
            color = colors[colorIndex];
        } else if (colorIndex >= 64 && colorIndex <= 103) {
            color = (Color) FocusManager2.sendToHandler(null, (colorIndex & 0x3F) + 256, null);
        } else if (colorIndex == -1) {
            color = colorCombo.getColor();
        }

        if (color != null) {
            colorCombo.setDefaultColor(color);
            colorCombo.setColor(color);
        }

        // Only the standard colors 0 to 7 have a palette cell to mark. Every other index passes
        // -1, so no cell is shown as selected.
        int selectIndex = colorIndex >= 0 && colorIndex <= 7 ? colorIndex : -1;

        colorPanel = ColorPalette.createMenuGroup(p_list, null, null, null, this, color,
                moreMenu, selectIndex != -1 ? 1 : -1);
        colorPanel.addStandardColors(this, 0, colors, ColorStrings.names, selectIndex);
    }

    /**
     * The unlock and lock items show isLock in opposite senses, so exactly one of them is checked.
     * The edit item stays disabled while notEditPath is set.
     */
    private void setPathAttributeCombo(CollapsibleList p_list) {
        pathU = MenuButton.createWithOptions(PathStrings.menuLabels[0], null, 'U', !isLock);
        p_list.add(pathU);
        pathU.addActionListener(this);
        pathL = MenuButton.createWithOptions(PathStrings.menuLabels[1], null, 'L', isLock);
        p_list.add(pathL);
        pathL.addActionListener(this);
        p_list.addSeparator();
        pathE = MenuButton.createWithOptions(PathStrings.menuLabels[2], menuIcon[3][2], 'E', isEdit);
        p_list.add(pathE);
        pathE.addActionListener(this);
        pathE.setEnabled(!notEditPath);
        pathR = MenuButton.createFull(PathStrings.menuLabels[3], menuIcon[3][3], null, 82, 0, 0);
        p_list.add(pathR);
        pathR.addActionListener(this);
    }

    public void setPathEdit(boolean p_Edit) {
        isEdit = p_Edit;
    }

    /**
     * Removes every selected effect, main or trigger, as one undoable edit, then rebuilds the list
     * and restores a selection.
     */
    public void delAction() {

        int[] selectItems = list.getSelection();
        if (selectItems != null) {
            int length = selectItems.length;
            CompoundEdit compoundEdit = new CompoundEdit();
            // Removals run from the last selected entry to the first. With the selection in
            // ascending order, removing one entry then leaves the indices of the entries still to
            // be removed unchanged.
            for (int i = length - 1; i >= 0; i--) {
                // Values above 65535 address a trigger group (high half, 1-based) and an effect in it (low half).
                if (selectItems[i] > 65535) {
                    // Worked example: 131075 is 2 * 65536 + 3, which gives trigger group 1 and
                    // effect 3. The cast keeps only the low 16 bits as a signed short, so effect
                    // indices within a trigger group must stay below 32768.
                    int index0 = selectItems[i] / 65536 - 1;
                    short index1 = (short) selectItems[i];
                    int[][] springList = animationList.getTriggerTable();

                    AnimationEffect effect = animationList.getTriggerEffect(index0, index1);
                    ISolidObject pathObj = null;
                    if (effect.getCategory() == 3) {
                        int targetId = effect.getObjectId();
                        ISolidObject shape = model.getCurrentSlide().getObject(targetId);
                        // The path object is read before removeAnimationPath, so it can still be
                        // attached to the edit after the shape no longer holds it.
                        pathObj = shape.getAnimationPath(effect.getPathIndex());
                        shape.removeAnimationPath(effect.getPathIndex());
                        view.getApplication().getActiveEditor().getView().setLineEdit(false);
                        ((Component) mediator.getView()).repaint();
                    }
                    // Column 0 of a trigger table row is the trigger object's id, the same value
                    // setSpringList uses to name the group. The effect index is passed here one
                    // higher than the index given to getTriggerEffect.
                    CellCommand animationEdit = animationList.removeTriggerEffect(springList[index0][0],
                            index0, index1 + 1);

                    if (pathObj != null) {
                        ((AnimationEdit) animationEdit).setRemovedPath(pathObj);
                    }
                    compoundEdit.addEdit(animationEdit);
                    mediator.refreshAnimation(model.getCurrentSlide(), null, false, true);

                } else {
                    AnimationEdit effect = new AnimationEdit(animationList, model, 2);

                    // The before state must be taken before refreshAnimationScheme and
                    // removeEffect change the main list. The after state is taken once the effect
                    // is gone.
                    effect.setBeforeState(animationList.getMainList().getEffectData(),
                            animationList.getMainList().getObjectData());
                    AnimationEffect animation = item.getEffect(selectItems[i]);

                    if (animation == null) {
                        return;
                    }

                    refreshAnimationScheme(item, selectItems[i]);

                    if (animation.getCategory() == 3) {
                        int targetId = item.getObjectId(selectItems[i]);
                        ISolidObject shape = model.getCurrentSlide().getObject(targetId);
                        if (shape != null) {
                            effect.setRemovedPath(shape.getAnimationPath(animation.getPathIndex()));
                            shape.removeAnimationPath(animation.getPathIndex());
                            view.getApplication().getActiveEditor().getView().setLineEdit(false);
                            ((Component) mediator.getView()).repaint();
                        }
                    }
                    item.removeEffect(selectItems[i]);
                    effect.setAfterState(animationList.getMainList().getEffectData(),
                            animationList.getMainList().getObjectData());
                    compoundEdit.addEdit(effect);
                    mediator.refreshAnimation(model.getCurrentSlide(), null, true, false);
                }
            }
            // All removals made by this call go to undo as one compound edit.
            compoundEdit.end();
            model.fireUndoableEditUpdate(compoundEdit, "\u52a8\u753b\u8bbe\u7f6e");

            resetList(item.getCount());
            int ItemLength = listVector.size();
            if (ItemLength > 0) {
                // Only the last selected value is compared with the new list size. When it lies
                // past the end, the last remaining item is selected instead.
                if (selectItems[length - 1] > ItemLength - 1) {
                    list.setSelectedIndices(new int[] { ItemLength - 1 }, list.isMultiSelect());
                } else {
                    list.setSelectedIndices(list.getSelection(), list.isMultiSelect());
                    setSelectedState();
                }
            } else {
                // With nothing left, group 0 is cleared, and the add menu depends only on whether
                // any object is selected.
                list.setGroup(0, null, ItemLength, null, null);
                list.setSelectedIndices(null, list.isMultiSelect());
                setPaneState(false);
                addMenu.setEnabled(mediator.getSelectedObjects() == null ? false : true);
            }
            setPlayButtonState(item.getCount());
        }
        setAnimationImage();
    }

    /**
     * Only the editor of the current view mode is repainted. Modes 0 to 2 skip the repaint when no
     * slide is current.
     */
    public void setAnimationImage() {
        int resource = model.getViewMode();
        if (resource == 5) {
            view.getSlidePane().getEditor().repaint();
        } else if (resource >= 0 && resource < 3 && model.getCurrentSlideIndex() >= 0) {
            view.getNormalPane().getPageEditor().repaint();
        }
    }

    /**
     * Enables the pane controls according to the model, the view state and the view mode. With no
     * model or no current slide, every control is disabled.
     */
    private void setSlideList() {
        refreshList();

        if (model == null || model.getCurrentSlide() == null) {
            addMenu.setEnabled(false);
            setPaneState(false);
            clearList();
            list.setEnabled(false);
            play.setEnabled(false);
            autoCheck.setEnabled(false);
            show.setEnabled(false);
            return;
        }

        // An existing selection is kept. The list is only rebuilt and the pane state refreshed,
        // and the view-mode checks below are skipped.
        if (list.getSelection() != null) {
            if (animationList != null) {
                resetList(item.getCount());
            }

            setSelectedState();
            return;
        }
        addMenu.setEnabled(false);
        setPaneState(false);
        int type = model.getViewMode();

        if (model.getViewState() == 0) {
            show.setEnabled(false);
            if (type != 5) {
                clearList();
                list.setEnabled(false);
                play.setEnabled(false);
                autoCheck.setEnabled(type == 8);
            } else if (view.getSlidePane().getEditor().isLocked()) {
                clearList();
                list.setEnabled(false);
                play.setEnabled(false);
                autoCheck.setEnabled(false);
            } else {
                animationList = model.getCurrentSlide().getAnimationModel();
                item = animationList.getMainList();
                int length = item.getCount();
                list.setEnabled(true);
                autoCheck.setEnabled(true);
                resetList(length);
            }
        } else if (type >= 0 && type < 3) {
            if (view.getNormalPane().getPageEditor().isLocked()) {
                clearList();
                list.setEnabled(false);
                play.setEnabled(false);
                autoCheck.setEnabled(false);
                show.setEnabled(true);
            } else if (model.getCurrentSlide() != null) {
                animationList = model.getCurrentSlide().getAnimationModel();
                item = animationList.getMainList();

                int length = item.getCount();
                list.setEnabled(true);
                autoCheck.setEnabled(true);
                show.setEnabled(true);
                resetList(length);
            } else {
                addMenu.setEnabled(false);
                setPaneState(false);
                clearList();
                list.setEnabled(false);
                play.setEnabled(false);
                autoCheck.setEnabled(false);
                show.setEnabled(false);
            }
        } else if (type == 5) {
            if (view.getSlidePane().getEditor().isLocked()) {
                clearList();
                list.setEnabled(false);
                play.setEnabled(false);
                autoCheck.setEnabled(false);
                show.setEnabled(true);
            } else {
                animationList = model.getCurrentSlide().getAnimationModel();
                item = animationList.getMainList();
                int length = item.getCount();
                list.setEnabled(true);
                autoCheck.setEnabled(true);
                show.setEnabled(true);
                resetList(length);
            }
        } else if (type == 3) {
            clearList();
            list.setEnabled(false);
            show.setEnabled(true);

            // With more than one slide selected, play and the auto check stay disabled regardless
            // of effects.
            if (model.getSelectedSlideCount() > 1) {
                play.setEnabled(false);
                autoCheck.setEnabled(false);
                return;
            }
            if (view.getSorterPane() != null && !view.getSorterPane().isSelectionEmpty()) {
                setPlayButtonState(item != null ? item.getCount() : 0);
            } else {
                play.setEnabled(false);
            }
            autoCheck.setEnabled(view.getSorterPane() != null ? !view.getSorterPane().isSelectionEmpty() : true);
        } else {
            clearList();
            list.setEnabled(false);
            play.setEnabled(false);
            autoCheck.setEnabled(type == 9 || type == 8);
            show.setEnabled(true);
        }
    }

    /**
     * pageIdx is the value callers pass as the main list's effect count. The list is rebuilt in
     * this order: main effects into group 0, then the play button state, then the trigger groups
     * through setSpringList.
     */
    public void resetList(int pageIdx) {

        if (model == null || model.getCurrentSlide() == null) {
            addMenu.setEnabled(false);
            setPaneState(false);
            clearList();
            list.setEnabled(false);
            play.setEnabled(false);
            autoCheck.setEnabled(false);
            show.setEnabled(false);
            return;
        }

        clearList();
        listVector.clear();
        tipList.clear();

        initAnimationList(pageIdx);
        this.setList(true);
        setPlayButtonState(pageIdx);

        // No main effects and no triggers means nothing can be selected. The add menu then stays
        // disabled in three cases: a selected object has object type 8, a member of a selected
        // group has object type 8, or a non-group object of a type other than 20 has a parent
        // object.
        if (animationList == null || (pageIdx == 0 && animationList.getTriggerCount() == 0)) {
            list.setSelectedIndices(null, list.isMultiSelect());
            setPaneState(false);

            if (mediator.getSelectedObjects() != null) {
                boolean isAnimationPlaceHold = false;

                ISolidObject[] objs = mediator.getSelectedObjects();
                if (objs != null) {
                    objs = SolidObjects.normalize(objs);
                    if (objs != null) {
                        int numObjs = objs.length;
                        for (int i = 0; i < numObjs; i++) {
                            if (objs[i] != null) {
                                if (objs[i].isGroup()) {
                                    ISolidObject[] groupObjs = objs[i].getObjects();
                                    if (groupObjs != null) {
                                        int groupObjSize = groupObjs.length;
                                        for (int j = 0; j < groupObjSize; j++) {
                                            if ((groupObjs[j] != null)
                                                    && (groupObjs[j].getObjectType() == 8)) {
                                                isAnimationPlaceHold = true;
                                                break;
                                            }
                                        }
                                    }
                                } else {
                                    int objectType = objs[i].getObjectType();
                                    if ((objectType == 8)
                                            || (objectType != 20)
                                            && objs[i].getParentObject() != null) {
                                        isAnimationPlaceHold = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                addMenu.setEnabled(!isAnimationPlaceHold);
            } else {
                addMenu.setEnabled(false);
            }
        }
        setSpringList();
    }

    private void clearList() {
        if (list == null) {
            return;
        }

        // Empties every group but keeps the group count.
        for (int i = 0; i < list.groupCount; i++) {
            list.setGroup(i, null, 0, null, null);
        }
    }

    /**
     * For slide type 4 with no main effects, effects on the parent slide's main list also enable
     * play. Otherwise play is enabled when there are main effects or the slide reports any effect.
     */
    private void setPlayButtonState(int pageIdx) {
        AnimationEffectList groupTitleAnimation = null;
        SlideRef slide = null;
        if (model.getCurrentSlide() != null) {
            slide = model.getCurrentSlide();

            int i = slide.getSlideType();
            if (pageIdx == 0) {
                if (i == 4) {
                    groupTitleAnimation = ((ImageFrame) slide).getParentSlide().getAnimationModel().getMainList();
                }
            }
        } else {
            return;
        }

        if (groupTitleAnimation != null && groupTitleAnimation.getCount() > 0 || slide.getEffectCount() > 0) {
            play.setEnabled(true);
        } else {
            boolean isGroup = pageIdx > 0 || slide.getEffectCount() > 0;
            play.setEnabled(isGroup);
        }
    }

    private void setList(boolean proc) {
        if (!proc) {
            return;
        }
        int listLen = listVector.size();

        Object[] listItem = new Object[listLen];
        for (int i = 0; i < listLen; i++) {
            listItem[i] = listVector.get(i);
        }

        int tipLen = tipList.size();
        Object[] tipItem = new Object[tipLen];

        for (int i = 0; i < tipLen; i++) {
            tipItem[i] = tipList.get(i);
        }

        // Tooltips are attached only when there is exactly one per item, so a short tip list
        // cannot shift tips onto the wrong rows.
        list.setGroup(0, null, listLen, listItem, listLen == tipLen ? tipItem : null);
    }

    /**
     * Trigger i is shown as list group i + 1, because group 0 holds the main sequence. Triggers
     * with no effects get no group.
     */
    private void setSpringList() {
        triggerTipList.clear();
        SlideRef slide = model.getCurrentSlide();
        if (slide != null) {
            animationList = slide.getAnimationModel();

            springList = animationList.getTriggerTable();

            int listLength = animationList.getTriggerCount();
            int[] animationNumList = new int[listLength];

            for (int i = 0; i < listLength; i++) {
                String title = "\u89e6\u53d1\u5668:";
                animationNumList[i] = animationList.getTriggerEffectCount(i);
                if (animationNumList[i] == 0) {
                    continue;
                }

                ItemCellPanel[] listItemList = new ItemCellPanel[animationNumList[i]];

                String name = model.getCurrentSlide().getObjectName(springList[i][0]);

                String text;
                String titleText = animationList.getText(model.getCurrentSlide().getObject(springList[i][0]));

                // Text that is only whitespace and starts with a line break counts as empty, so
                // the group title then uses the object name alone.
                if (titleText != null) {
                    if ((titleText.trim().length() == 0) && titleText.length() != 0
                            && (titleText.charAt(0) == '\r' || titleText.charAt(0) == '\n')) {
                        text = name;
                    } else {
                        text = name.concat(" :  ").concat(titleText);
                    }
                } else {
                    text = name;
                }

                if (text == null) {
                    continue;
                }

                title = title.concat(" ").concat(text);
                for (int k = 0; k < animationNumList[i]; k++) {
                    AnimationEffect effect = animationList.getTriggerEffect(i, k);
                    if (effect == null) {
                        continue;
                    }

                    // Text content is shown for paragraph-level effects, or for whole-text effects
                    // not built by object. It is dropped when the shape has no text, or only blank
                    // text starting with a line break. Otherwise the row shows the object name.
                    boolean showTextContent = effect.getParagraphIndex() > -1
                            || (effect.getTextMode() == 0) && !effect.isByObject();
                    int targetId = effect.getObjectId();

                    String textContent = animationList.getText(model.getCurrentSlide().getObject(targetId));
                    if (textContent != null) {
                        if ((textContent.trim().length() == 0) && textContent.length() != 0
                                && (textContent.charAt(0) == '\r' || textContent.charAt(0) == '\n')) {
                            showTextContent = false;
                        }
                    } else {
                        showTextContent = false;
                    }

                    name = showTextContent ? ""
                            : model.getCurrentSlide().getObjectName(effect.getObjectId());

                    if (name != null) {
                        if (showTextContent) {
                            int levelIndex = effect.getParagraphIndex();
                            if (levelIndex > -1) {
                                textContent = ErrorLogger.getParagraphText(
                                        model.getCurrentSlide().getObject(effect.getObjectId()), levelIndex);
                            }
                        }
                        listItemList[k] = getAnimationComp(effect, k + 1, name, textContent, true);
                    }
                }

                int listLen = triggerTipList.size();

                Object[] tipItem = new Object[listLen];
                for (int j = 0; j < listLen; j++) {
                    tipItem[j] = triggerTipList.get(j);
                }
                list.setGroup(i + 1, title, animationNumList[i], listItemList,
                        animationNumList[i] == listLen ? tipItem : null);

                // Cleared after each group, so one trigger's tips do not carry into the next.
                triggerTipList.clear();
            }
        }
    }

    /**
     * Opens the option dialog on page 0.
     */
    public void openPathDialog() {
        openOptionDialog(0);
    }

    /**
     * Several selected entries open one dialog covering all of them. A single entry is decoded as
     * either a trigger effect or a main effect, as in delAction.
     */
    public void openOptionDialog(int pageId) {
        int[] selectItems = list.getSelection();
        if (selectItems != null) {
            int length = selectItems.length;
            if (length != 1) {
                AnimationEffect[] selectAnimations = new AnimationEffect[length];
                for (int i = 0; i < length; i++) {
                    selectAnimations[i] = getSelectedAnimation(selectItems[i]);
                }
                AnimationDialog dialog = new AnimationDialog(view.getApplication().getFrame(),
                        true, model.getCurrentSlide(), selectAnimations,
                        mediator.getEffectTargets(selectAnimations), pageId, selectItems, this);
                dialog.show();
            } else {
                int index0 = -1;
                if (selectItems[0] > 65535) {
                    index0 = selectItems[0] / 65536 - 1;
                    short animationId = (short) selectItems[0];

                    AnimationEffect effect = animationList.getTriggerEffect(index0, animationId);

                    int shapeId = effect.getObjectId();
                    String selectedText = EffectNames.getName(effect);

                    ISolidObject shape = model.getCurrentSlide().getObject(shapeId);
                    if (shape == null) {
                        return;
                    }
                    String shapeText = animationList.getText(shape);

                    int selectSubEffect = 0;
                    int type = shape.getObjectType();

                    // Free tables and object type 13 never get the text sub-effect, even when they
                    // have text. Text mode -1 selects sub-effect 0; any other mode selects 1.
                    if ((shapeText != null) && !shape.isPGFreeTable() && type != 13) {
                        boolean showTextContent = effect.getTextMode() == -1;
                        selectSubEffect = showTextContent ? 0 : 1;
                    }

                    // Media effects (category 4) override the text choice: object types 5, 6 and
                    // 12 select sub-effects 2, 3 and 4 and extend the title.
                    if (effect.getCategory() == 4) {
                        int soundType = shape.getObjectType();
                        if (soundType == 5) {
                            selectSubEffect = 2;
                            selectedText = selectedText.concat(" ").concat("\u58f0\u97f3");
                        } else if (soundType == 6) {
                            selectSubEffect = 3;
                            selectedText = selectedText.concat(" ").concat("\u5f71\u7247");
                        } else if (soundType == 12) {
                            selectSubEffect = 4;
                            selectedText = selectedText.concat(" ").concat("CD \u4e50\u66f2");
                        }
                    }

                    // SmartArt overrides every earlier choice with sub-effect 0. Its type comes
                    // from the drag context when one is found, and from the shape otherwise.
                    if (shape.isSmartArt()) {
                        selectSubEffect = 0;
                        if (shape.isSmartArt()) {
                            DragContext context = SmartArtLookup.find(shape);
                            if (context != null) {
                                smartartType = context.getSmartArt_Type();
                            } else {
                                smartartType = shape.getSmartArt_Type();
                            }
                        }
                    }

                    AnimationDialog dialog = new AnimationDialog(model.getCurrentSlide(),
                            shapeId, index0, animationId,
                            view.getApplication().getFrame(), true,
                            selectedText, selectSubEffect, pageId,
                            effect.getCategory() == 3, shape.isSmartArt(),
                            this);
                    dialog.show();
                } else {
                    index0 = selectItems[0];
                    AnimationEffect effect = item.getEffect(index0);
                    if (index0 >= item.getCount()) {
                        return;
                    }

                    int shapeId = item.getObjectId(index0);

                    ISolidObject shape = model.getCurrentSlide().getObject(shapeId);
                    if (shape == null) {
                        return;
                    }
                    String shapeText = animationList.getText(shape);
                    int type = shape.getObjectType();

                    boolean showTextContent = false;

                    if ((shapeText != null) && !shape.isPGFreeTable() && type != 13) {
                        showTextContent = effect.getTextMode() == -1 ? false : true;
                    }

                    String selectedText = getAnimationName(0, index0);
                    int selectSubEffect = showTextContent ? 1 : 0;

                    if (effect.getCategory() == 4) {
                        int soundType = shape.getObjectType();
                        if (soundType == 5) {
                            selectSubEffect = 2;
                            selectedText = selectedText.concat(" ").concat("\u58f0\u97f3");
                        } else if (soundType == 6) {
                            selectSubEffect = 3;
                            selectedText = selectedText.concat(" ").concat("\u5f71\u7247");
                        } else if (soundType == 12) {
                            selectSubEffect = 4;
                            selectedText = selectedText.concat(" ").concat("CD \u4e50\u66f2");
                        }
                    }
                    if (shape.isSmartArt()) {
                        selectSubEffect = 0;
                        DragContext context = SmartArtLookup.find(shape);
                        if (context != null) {
                            smartartType = context.getSmartArt_Type();
                        } else {
                            smartartType = shape.getSmartArt_Type();
                        }
                    }
                    AnimationDialog dialog = new AnimationDialog(model.getCurrentSlide(), 0,
                            index0, view.getApplication().getFrame(), true,
                            selectedText, selectSubEffect, pageId,
                            effect.getCategory() == 3, shape.isSmartArt(), this);
                    dialog.show();
                }
            }
        }
    }

}
