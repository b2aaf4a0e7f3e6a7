/*
 * A format-dialog panel that edits a WrapStyle for the owner's selected shapes, using five
 * wrap-type icon buttons, four horizontal-alignment radios and an Advanced button. The
 * constructors take a style, either a new one from WrapStyleManager or the one passed in, lay out
 * the controls, and call updateState. updateState enables or disables the controls by layout
 * category and shape kind and loads the style through syncFromStyle. saveToStyle writes the
 * selections back and sets the changed flags only when a value differs; isModified, isStyleValid,
 * applyStyle and the Advanced action all call it first. Choosing direction 0 disables alignment
 * and the owner's position tab, and direction 4 sets isAdvanced.
 */
package app.barcode.dialog;

import app.barcode.shape.ShapeTypeUtil;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.ui.PushButton;
import app.ui.BasePanel;
import app.ui.MnemonicLabel;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.SelectionListener;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;
import shape.ops.CoordinateUtil;

import app.object.wrap.IconTable;
import app.object.wrap.WrapStyle;
import app.object.wrap.WrapStyleManager;
import app.dialog.controls.DirectionButton;
import app.dialog.controls.DirectionButtonUI;

import emo.interfaces.graphics.ISolidObject;

import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class WrapAlignPanel extends BasePanel
        implements ActionListener, SelectionListener {

    /**
     * Used for the title line widths and to right-align the Advanced button.
     */
    private int panelWidth = 384;
    private DirectionButtonUI renderer;
    private DirectionButton[] directionButtons;
    private MnemonicLabel[] labels;
    private RadioGroup directionGroup;
    private TextDocumentView document;
    private WrapStyle style;
    private WrapStyleManager styleManager;
    private PushButton advancedButton;
    private AdvancedLayoutCallback menu;
    private RadioIconButton[] alignButtons;
    private RadioGroup alignGroup;
    private ShapeFormatDialog owner;
    private static final long serialVersionUID = 1L;
    private boolean isAdvanced = true;

    public WrapAlignPanel(ShapeFormatDialog owner, TextDocumentView document) {

        this.owner = owner;
        this.document = document;
        this.styleManager = new WrapStyleManager(owner.getShapes());
        style = styleManager.createStyle();
        initComponents();
        updateState();
    }

    public WrapAlignPanel(ShapeFormatDialog owner, TextDocumentView document, WrapStyle a) {

        this.owner = owner;
        this.document = document;
        this.styleManager = new WrapStyleManager(owner.getShapes());
        style = a;
        initComponents();
        updateState();
    }

    private void initComponents() {
        FontMetrics fm = getFontMetrics(ThemeManager.defaultFont);

        GroupTitleLabel undLine = new GroupTitleLabel("环绕样式", panelWidth - 8);
        undLine.added(this, 8, 0);

        // 方向图标
        if (renderer == null) renderer = new DirectionButtonUI((byte) 3);

        directionButtons = new DirectionButton[5];
        labels = new MnemonicLabel[5];

        for (int i = 0; i < 5; i++) {
            char key = IconTable.wrapMnemonics[i];
            directionButtons[i] = new DirectionButton(key, false, IconTable.wrapTypes[i]);
            directionButtons[i].setUI(renderer);
            directionButtons[i].setIconImage(IconTable.wrapIcon(IconTable.wrapTypes[i]));

            // Columns: i = 0, 1, 2 give x = 53, 163, 273; i = 3 gives 2·0 → 53 and i = 4 gives 2·1
            // → 273, so the second row (y = 107) fills only the outer columns.
            int x = 53 + (i < 3 ? i % 3 : 2 * (i % 3)) * 110;
            int y = 20 + (i / 3) * 87;
            directionButtons[i].placeIn(this, x, y, 57, 55, owner);
            String str = IconTable.wrapNames[IconTable.wrapTypes[i]];
            // The tooltip is the name without its last three characters.
            directionButtons[i].setToolTipText(str.substring(0, str.length() - 3));

            // Centres the label under the 57-pixel button (a 45-pixel name shifts x by 6) and
            // places it 61 pixels down, just below the 55-pixel button.
            x += (57 - fm.stringWidth(str)) / 2;
            y += 61;
            labels[i] = new MnemonicLabel(str, key);
            labels[i].layoutIn(this, x, y);
        }

        directionGroup = new RadioGroup(directionButtons, owner, this);

        int top = 194;

        // 水平对齐方式
        undLine = new GroupTitleLabel("水平对齐方式", panelWidth - 8);
        undLine.added(this, 8, top);

        top += 26;
        // 四个radio button
        alignButtons = new RadioIconButton[4];
        int buttonLeft = 16;
        for (int i = 0; i < alignButtons.length; i++) {
            alignButtons[i] = new RadioIconButton(IconTable.alignNames[i], (i == 3), IconTable.alignMnemonics[i]);
            alignButtons[i].placeIn(this, buttonLeft, top);
            // Each following radio starts 28 pixels plus the previous label's width further right.
            buttonLeft += 20 + fm.stringWidth(IconTable.alignNames[i]) + 8;
        }
        // The alignment group gets no listener, so only direction changes reach selected().
        alignGroup = new RadioGroup(alignButtons, owner, null);

        int w = 20 + fm.stringWidth("高级(A)...");
        // The button is at least 74 pixels wide and its right edge sits at panelWidth.
        int w2 = w < 74 ? 74 : w;
        advancedButton = new PushButton("高级(A)...",'A');

        advancedButton.added(this, panelWidth - w2, 270, w2, owner);
        advancedButton.addActionListener(this);
    }

    public void updateState() {
        renderer.setAlternateIcons(style.getIconStyle() == 1);

        for (int i = 0; i < 5; i++)
            directionButtons[i].repaint();

        ISolidObject[] shape = owner.getShapes();
        // Only the first shape's layout category is checked; a category above 2 disables
        // everything, and the style is not loaded into the controls.
        boolean shapeflag = (AppLookup.layoutCategory(AppLookup.getLayoutType(document, shape[0])) <= 2);
        if (!shapeflag) {
            setControlsEnabled(false);
            return;
        }

        setControlsEnabled(true);

        // The style is loaded before the shape check below, so a curve or restricted freeform
        // shape still disables the controls afterwards and clears the direction selection.
        syncFromStyle();

        boolean flag = false;
        for (int i = 0; i < shape.length; i++) {
            // && binds tighter than ||, so this reads as (freeform and restricted) or curve.
            if (ShapeTypeUtil.isFreeformType(shape[i].getShapeType()) && CoordinateUtil.isRestrictedShape(shape[i])
                    || CoordinateUtil.isCurveShape(shape[i]))//判断是否曲线类对象
            {
                flag = true;
                break;
            }
        }
        if (flag) {
            setControlsEnabled(false);
            return;
        }
    }

    private void setControlsEnabled(boolean enabled) {
        if (!enabled)
            directionGroup.selectIndex(-1);

        directionGroup.setEnabled(enabled);
        alignGroup.setEnabled(enabled);
        advancedButton.setEnabled(enabled);
    }

    /**
     * Unlike setControlsEnabled, this toggles only the first direction button and keeps the
     * current selection.
     */
    public void setActive(boolean enabled) {
        setDirectionEnabled(enabled);
        alignGroup.setEnabled(enabled);
        advancedButton.setEnabled(enabled);
    }

    public void syncFromStyle() {
        // The first direction button stays enabled only if it already is, exactly one shape is
        // selected, and that shape's object type is not 28.
        setDirectionEnabled(directionButtons[0].isEnabled() && owner.getShapes().length == 1 && owner.getShapes()[0].getObjectType() != 28);

        // Wrap type -1 gives no selection; any other type is mapped to a button through
        // wrapTypeIndex.
        directionGroup.selectIndex((style.getWrapType() == -1) ? -1 : IconTable.wrapTypeIndex[style.getWrapType()]);
        // The same rule as in selected(): the button at index 0 disables alignment.
        if (style.getWrapType() != -1)
            alignGroup.setEnabled(IconTable.wrapTypeIndex[style.getWrapType()] != 0);

        // A mixed alignment, -1, or any value above 2 selects the fourth radio (index 3); for
        // example, alignment 5 selects 3.
        if (style.isAlignmentMixed())
            alignGroup.selectIndex(3);
        else
            alignGroup.selectIndex((style.getAlignment() == -1 || style.getAlignment() > 2) ? 3 : style.getAlignment());

    }

    public void selected(RadioGroup group, int index) {
        if (group == directionGroup) {
            if (index == 0)
                alignGroup.setEnabled(false);
            else
                alignGroup.setEnabled(true);

            // isAdvanced starts as true and is recomputed on every direction choice.
            isAdvanced = (index == 4);
            owner.setPositionTabEnabled(index != 0);

        }
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == advancedButton) {
            saveToStyle();

            menu = new AdvancedLayoutCallback(document.getDocument(), owner, true, styleManager, style);

            // Reloads the controls from style after the advanced dialog object is built.
            syncFromStyle();

            if (owner.getDefaultFocus() != null) owner.getDefaultFocus().requestFocus();
        }
    }

    AdvancedLayoutCallback getAdvancedDialog() {
        return menu;
    }

    public void saveToStyle() {
        if (directionGroup.getSelectedIndex() != -1) {
            // The changed flag is sticky: once true it stays true, and saving an unchanged type
            // leaves it as it was.
            style.setWrapTypeChanged(style.isWrapTypeChanged() || style.getWrapType() != IconTable.wrapTypes[directionGroup.getSelectedIndex()]);
            style.setWrapType(IconTable.wrapTypes[directionGroup.getSelectedIndex()]);
        }

        // Index 3 is never written, so leaving the fourth radio selected keeps the stored
        // alignment untouched.
        if (alignGroup.getSelectedIndex() != -1 && alignGroup.getSelectedIndex() != 3) {
            style.setAlignmentChanged(style.isAlignmentChanged() || style.getAlignment() != alignGroup.getSelectedIndex());
            style.setAlignment(alignGroup.getSelectedIndex());
        }
    }

    public void reset() {
    }

    public void applyStyle() {
        saveToStyle();
        // A null document passes null to the manager.
        styleManager.applyStyle(document == null ? null : document.getDocument(), style);
    }

    private void setDirectionEnabled(boolean enabled) {
        // Only the first direction button is affected.
        directionButtons[0].setEnabled(enabled);
    }

    public boolean isAdvanced() {
        return isAdvanced;
    }

    public boolean isStyleValid() {
        saveToStyle();
        return style.checkValid();
    }
    
    public WrapStyle getStyle() {
    	return style;
    }
    
    public int getDirectionIndex() {
        return directionGroup.getSelectedIndex();
    }

    /** Whether the user changed the wrap type or the alignment (the pending choices are stored first). */
    public boolean isModified() {
        saveToStyle();
        return style.isWrapTypeChanged() || style.isAlignmentChanged();
    }

    /** Writes the style to the objects (applyStyle). */
    public void apply() {
        applyStyle();
    }

}
