/*
 * Builds a modal dialog for creating or editing one conditional-format rule over a sheet range. A
 * list of six rule categories and a combo of four scale, bar and icon styles both lead into
 * applyMode. applyMode swaps the editor panel for a mode number from 0 to 8, resyncs the list
 * selection and repositions the two buttons. The updating flag mutes list callbacks while the
 * selection is changed from code. On close, extraAction sends the collected rule either to a
 * parent rule dialog or to the StatsSink callback, then drops its references.
 */
package app.format.condition;

import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.formula2.FormulaEvaluator;
import app.link.area.CellFormatRule;
import app.link.area.ElementList;
import app.link.area.ExtElement;
import app.link.area.RefElement;
import app.paste.ClipPasteHelper;
import app.autofill.FormatPainter;
import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.SearchableList;
import app.ui.ComponentUtil2;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FormatRuleDialog extends KeyNavDialog implements ActionListener, ListSelectionListener, ItemListener {
    /**
     * Static, so it is shared by every instance; it is passed to init and replaced by init's
     * return value, so each dialog's first layout starts from what the previous dialog left.
     */
    private static int layoutState;
    /**
     * Height reserved for the rule-type list area at the top; layoutEditor places the editor label
     * 30 pixels below it and the editor panel 20 pixels further down.
     */
    private static final int DIALOG_HEIGHT = 118;

    private StatsSink callback;
    private SearchableList ruleTypeList;
    private AutoCompleteComboBox modeCombo;
    private FormatPanelBase editorPanel;
    private Sheet sheet;
    private int originX;
    private int originY;
    private int rangeWidth;
    private int rangeHeight;
    private CellFormatRule rule;
    /**
     * Current editor mode: 0 to 3 match the combo indices, and 4 to 8 match list rows 1 to 5.
     */
    private int mode;
    /**
     * Set only after OK passes validation; extraAction reads it to decide whether a rule is
     * produced.
     */
    private boolean confirmed;
    /**
     * Stays true except inside setupRuleList, so valueChanged ignores selections made from code
     * and does not re-enter applyMode.
     */
    private boolean updating = true;
    private MnemonicLabel editLabel;

    /**
     * Edits the given rule under a parent dialog; callback is left null here, so results reach the
     * caller only through extraAction's parent-dialog branch.
     */
    public FormatRuleDialog(Dialog dialog, boolean modal, String title, CellFormatRule rule, int originX, int originY, Sheet sheet, int rangeWidth, int rangeHeight) {
        super(dialog, modal);
        this.sheet = sheet;
        this.rule = rule;
        ClipPasteHelper.cancelCut(sheet.getBook().getView());
        this.originX = originX;
        this.originY = originY;
        this.rangeWidth = rangeWidth;
        this.rangeHeight = rangeHeight;
        // initDialog reads the rule field, so rule must be assigned before this call.
        initDialog(title, originX, originY, rangeWidth, rangeHeight);
    }

    /**
     * Always modal and never given a rule, so initDialog starts at mode 0; a confirmed result is
     * delivered to callback.
     */
    public FormatRuleDialog(Frame frame, String title, StatsSink callback, int originX, int originY, Sheet sheet, int rangeWidth, int rangeHeight) {
        super(frame, true);
        this.sheet = sheet;
        this.callback = callback;
        ClipPasteHelper.cancelCut(sheet.getBook().getView());
        this.originX = originX;
        this.originY = originY;
        this.rangeWidth = rangeWidth;
        this.rangeHeight = rangeHeight;
        initDialog(title, originX, originY, rangeWidth, rangeHeight);
    }

    // Alt+E is handled as Alt+O
    @Override
    protected boolean checkKey(KeyEvent e) {
        int eventId = e.getID();
        if (eventId == KeyEvent.KEY_PRESSED) {
            // Keeps only the low four modifier bits, then tests the Alt bit among them.
            int rawMods = e.getModifiers() & 0xf;
            if (e.getKeyCode() == KeyEvent.VK_E && (rawMods & KeyEvent.ALT_MASK) != 0) {
                // The incoming event is altered too, but a fresh VK_O event built from its source,
                // time and modifiers is what the superclass checks.
                e.setKeyChar('o');
                e.setKeyCode(KeyEvent.VK_O);
                KeyEvent remapped = new KeyEvent(e.getComponent(), eventId, e.getWhen(), e.getModifiers(),
                        KeyEvent.VK_O, 'o', e.getKeyLocation());
                return super.checkKey(remapped);
            }
        }
        return super.checkKey(e);
    }

    /**
     * Releases and removes any previous panel before building a new one, so only one editor sits
     * in contentPanel. Modes 0 and 1 share ColorScaleEditor; any other unlisted mode falls back to
     * it. Example: with topOffset 118 the label goes at y 148, the panel at 168, and a panel 200
     * high gives a returned height of 368.
     */
    private Dimension layoutEditor(CellFormatRule rule, int mode, Sheet sheet, int originX, int originY, int rangeWidth, int rangeHeight, int topOffset) {
        if (editorPanel != null) {
            editorPanel.release();
            contentPanel.remove(editorPanel);
        }
        switch (mode) {
            case 0:
            case 1:
                editorPanel = new ColorScaleEditor(this, sheet, mode, modeCombo);
                editorPanel.applyCell(rule, mode, sheet, originX, originY, rangeWidth, rangeHeight);
                break;
            case 2:
                editorPanel = new DataBarPanel(this, sheet, mode, modeCombo);
                editorPanel.applyCell(rule, mode, sheet, originX, originY, rangeWidth, rangeHeight);
                break;
            case 3:
                editorPanel = new IconSetPanel(this, sheet, mode, modeCombo);
                editorPanel.applyCell(rule, mode, sheet, originX, originY, rangeWidth, rangeHeight);
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                editorPanel = new FormatPanel(this, sheet, mode);
                editorPanel.applyCell(rule, mode, sheet, originX, originY, rangeWidth, rangeHeight);
                break;
        }
        if (editorPanel == null) {
            editorPanel = new ColorScaleEditor(this, sheet, mode, modeCombo);
            editorPanel.applyCell(rule, mode, sheet, originX, originY, rangeWidth, rangeHeight);
        }
        Dimension panelDim = editorPanel.getPreferredSize();
        topOffset += 30;
        // The label is created once and kept across mode switches; only the editor panel is
        // replaced.
        if (editLabel == null) {
            editLabel = new MnemonicLabel("\u7f16\u8f91\u89c4\u5219\u8bf4\u660e(E):", 'E');
            editLabel.layoutIn(contentPanel, 0, topOffset);
        }
        topOffset += 20;
        editorPanel.added(contentPanel, 0, topOffset);
        editorPanel.setMnemonic('E');
        this.mode = mode;
        return new Dimension(panelDim.width, panelDim.height + topOffset);
    }

    /**
     * Maps a mode to a list row: 0 to 3 all select row 0, and 4 to 8 select rows 1 to 5. A mode
     * outside 0 to 8 leaves the selection unchanged.
     */
    private void setupRuleList(int mode, int width, int height) {
        updating = false;
        if (ruleTypeList == null) {
            ruleTypeList = new SearchableList(new String[]{
                    "\u57fa\u4e8e\u5404\u81ea\u503c\u8bbe\u7f6e\u6240\u6709\u5355\u5143\u683c\u7684\u683c\u5f0f",
                    "\u53ea\u4e3a\u5305\u542b\u4ee5\u4e0b\u5185\u5bb9\u7684\u5355\u5143\u683c\u8bbe\u7f6e\u683c\u5f0f",
                    "\u4ec5\u5bf9\u6392\u540d\u9760\u524d\u6216\u9760\u540e\u7684\u6570\u503c\u8bbe\u7f6e\u683c\u5f0f",
                    "\u4ec5\u5bf9\u9ad8\u4e8e\u6216\u4f4e\u4e8e\u5e73\u5747\u503c\u7684\u6570\u503c\u8bbe\u7f6e\u683c\u5f0f",
                    "\u4ec5\u5bf9\u552f\u4e00\u503c\u6216\u91cd\u590d\u503c\u8bbe\u7f6e\u683c\u5f0f",
                    "\u4f7f\u7528\u516c\u5f0f\u786e\u5b9a\u8981\u8bbe\u7f6e\u683c\u5f0f\u7684\u5355\u5143\u683c"
            }, width, height, false);
            ruleTypeList.addListSelectionListener(this);
            ListItemRenderer renderer = new ListItemRenderer();
            ruleTypeList.setCellRenderer(renderer);
            ruleTypeList.setFixedCellHeight(19);
            ruleTypeList.addWithMenu(contentPanel, 0, 0,
                    new MnemonicLabel("\u9009\u62e9\u89c4\u5219\u7c7b\u578b(S):", 'S'), -1, this);
        } else if (ruleTypeList.getWidth() != width) {
            // When the width changed, the list's grandparent container is resized to the new width
            // at DIALOG_HEIGHT.
            ruleTypeList.getParent().getParent().setSize(width, DIALOG_HEIGHT);
        }
        if (mode >= 0 && mode <= 3) {
            ruleTypeList.setSelectedIndex(0);
        } else if (mode == 4) {
            ruleTypeList.setSelectedIndex(1);
        } else if (mode == 5) {
            ruleTypeList.setSelectedIndex(2);
        } else if (mode == 6) {
            ruleTypeList.setSelectedIndex(3);
        } else if (mode == 7) {
            ruleTypeList.setSelectedIndex(4);
        } else if (mode == 8) {
            ruleTypeList.setSelectedIndex(5);
        }
        updating = true;
    }

    private void initDialog(String title, int originX, int originY, int rangeWidth, int rangeHeight) {
        setTitle(title);
        modeCombo = new AutoCompleteComboBox(new String[]{
                "\u53cc\u8272\u523b\u5ea6", "\u4e09\u8272\u523b\u5ea6", "\u6570\u636e\u6761", "\u56fe\u6807\u96c6"
        }, 138);
        modeCombo.addActionListener(this);
        // A missing rule means mode 0. Modes 1 to 3 only set the combo index; the editor is then
        // built through the action listener registered just above.
        mode = rule == null ? 0 : rule.getType();
        if (mode == 0 || mode > 3) {
            applyMode(mode);
        } else if (mode <= 3) {
            modeCombo.setSelectedIndex(mode);
        }
    }

    /**
     * Row 0 restores the rule's own style when its type is 0 to 3, otherwise mode 0, and sets the
     * combo before calling applyMode. Rows 1 to 5 map to modes 4 to 8; for example, row 3 gives
     * mode 6.
     */
    public void valueChanged(ListSelectionEvent e) {
        if (!updating) {
            return;
        }
        switch (ruleTypeList.getSelectedIndex()) {
            case 0:
                int modeIndex;
                if (rule == null) {
                    modeIndex = 0;
                } else if (rule.getType() >= 0 && rule.getType() <= 3) {
                    modeIndex = rule.getType();
                } else {
                    modeIndex = 0;
                }
                modeCombo.setSelectedIndex(modeIndex);
                applyMode(modeIndex);
                break;
            case 1:
                applyMode(4);
                break;
            case 2:
                applyMode(5);
                break;
            case 3:
                applyMode(6);
                break;
            case 4:
                applyMode(7);
                break;
            case 5:
                applyMode(8);
                break;
            default:
                return;
        }
        // Focus goes back to the list after the panel swap.
        ruleTypeList.requestFocusInWindow();
    }

    /**
     * Buttons are created and init runs only on the first call, when no editor exists yet. Later
     * calls just move the buttons. Example: panel width 400 and height 368 give totalHeight 400,
     * with both buttons at y 378, Cancel at x 326 and OK at x 245.
     */
    private void applyMode(int mode) {
        boolean needEdit = editorPanel == null;
        Dimension panelDim = layoutEditor(rule, mode, sheet, originX, originY, rangeWidth, rangeHeight, DIALOG_HEIGHT);
        setupRuleList(mode, panelDim.width, DIALOG_HEIGHT);
        int totalHeight = panelDim.height + 10 + 22;
        if (needEdit) {
            altButton = new PushButton("\u53d6\u6d88", contentPanel, panelDim.width - 74, totalHeight - 22, this);
            altButton.addActionListener(this);
            defaultButton = new PushButton("\u786e\u5b9a", contentPanel, panelDim.width - 74 - 74 - 7, totalHeight - 22, this);
            defaultButton.addActionListener(this);
            layoutState = init(layoutState, panelDim.width, totalHeight);
        } else {
            placeAt(-2, panelDim.width, totalHeight, true);
            ComponentUtil2.setPreferredBounds(altButton, contentPanel, panelDim.width - 74, totalHeight - 22, 0, 0);
            ComponentUtil2.setPreferredBounds(defaultButton, contentPanel, panelDim.width - 74 - 74 - 7, totalHeight - 22, 0, 0);
            repaint();
        }
    }

    /**
     * Repositions everything for the current panel's size without rebuilding it. The constant
     * 118+40+20+22 = 200 equals applyMode's 118 plus 30+20+10+22, so both methods size the dialog
     * identically.
     */
    public void relayout() {
        Dimension panelDim = editorPanel.getPreferredSize();
        int width = panelDim.width;
        int totalHeight = panelDim.height + DIALOG_HEIGHT + 40 + 20 + 22;
        placeAt(-2, width, totalHeight, true);
        ComponentUtil2.setPreferredBounds(altButton, contentPanel, width - 74, totalHeight - 22, 0, 0);
        ComponentUtil2.setPreferredBounds(defaultButton, contentPanel, width - 74 - 74 - 7, totalHeight - 22, 0, 0);
        repaint();
    }

    /**
     * Only SELECTED events from the combo count. Switching between modes 0 and 1 keeps the
     * existing editor and calls refreshLayout; any other switch rebuilds it through applyMode.
     */
    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() != ItemEvent.SELECTED || e.getSource() != modeCombo) {
            return;
        }
        switch (modeCombo.getSelectedIndex()) {
            case 0:
                if (mode == 1) {
                    editorPanel.refreshLayout(0);
                } else {
                    applyMode(0);
                }
                mode = 0;
                break;
            case 1:
                if (mode == 0) {
                    editorPanel.refreshLayout(1);
                } else {
                    applyMode(1);
                }
                mode = 1;
                break;
            case 2:
                applyMode(2);
                mode = 2;
                break;
            case 3:
                applyMode(3);
                mode = 3;
                break;
        }
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == defaultButton) {
            // A failed check keeps the dialog open with confirmed still false.
            if (!validateEditor()) {
                return;
            }
            confirmed = true;
            close();
        } else if (source == altButton) {
            close();
        } else if (source == modeCombo && !modeCombo.isPopupVisible()) {
            switch (modeCombo.getSelectedIndex()) {
                case 0:
                    if (mode == 1) {
                        editorPanel.refreshLayout(0);
                    } else {
                        applyMode(0);
                    }
                    mode = 0;
                    break;
                case 1:
                    if (mode == 0) {
                        editorPanel.refreshLayout(1);
                    } else {
                        applyMode(1);
                    }
                    mode = 1;
                    break;
                case 2:
                    applyMode(2);
                    mode = 2;
                    break;
                case 3:
                    applyMode(3);
                    mode = 3;
                    break;
            }
        }
    }

    private boolean validateEditor() {
        return editorPanel.canApply();
    }

    private ElementList buildRuleGroup() {
        return new ElementList(new CellFormatRule[]{collectRule()});
    }

    /**
     * buildCell returns a new rule, so priority and stop-if-true are copied from the previous rule
     * first. A priority of -1 means there was no prior rule and the builder's value stays. The
     * rule field is replaced, so a later call reads the newly built rule. Value 1 and value 2 are
     * always converted; RefElement adds its mid value, and ExtElement adds slots 2 and 3.
     */
    public CellFormatRule collectRule() {
        int index = rule == null ? -1 : rule.getPriority();
        boolean flag = rule == null ? false : rule.isStopIfTrue();
        rule = editorPanel.buildCell();
        if (index != -1) {
            rule.setPriority(index);
        }
        rule.setStopIfTrue(flag);
        rule.setValue1(convertValue(rule.getValue1(), sheet, originX, originY, rangeWidth, rangeHeight));
        rule.setValue2(convertValue(rule.getValue2(), sheet, originX, originY, rangeWidth, rangeHeight));
        if (rule instanceof RefElement) {
            RefElement ref = (RefElement) rule;
            ref.setMidValue(convertValue(ref.getMidValue(), sheet, originX, originY, rangeWidth, rangeHeight));
        } else if (rule instanceof ExtElement) {
            ExtElement ext = (ExtElement) rule;
            ext.setValueAt(2, convertValue(ext.getValueAt(2), sheet, originX, originY, rangeWidth, rangeHeight));
            ext.setValueAt(3, convertValue(ext.getValueAt(3), sheet, originX, originY, rangeWidth, rangeHeight));
        }
        return rule;
    }

    // Parses formula text and shifts the formula from the range origin to the origin cell
    private Object convertValue(Object value, Sheet sheet, int originX, int originY, int rangeWidth, int rangeHeight) {
        // A null value stays null, so empty values pass through untouched.
        if (value == null) {
            return null;
        }
        if (value instanceof String) {
            FormulaEvaluator evaluator = FormulaEvaluator.instance;
            value = FormulaEvaluator.computeRecalc((String) value, sheet, rangeWidth, rangeHeight);
        }
        // Values that are neither strings nor FormulaValue are returned as they are. Example:
        // rangeWidth 2, rangeHeight 4, originX 5, originY 4 gives a shift of 3 columns and 0 rows;
        // equal pairs skip translation.
        if (value instanceof FormulaValue && (rangeWidth != originX || rangeHeight != originY)) {
            return FormatPainter.translateFormula(sheet, (FormulaValue) value, rangeWidth, rangeHeight, originX - rangeWidth, originY - rangeHeight);
        }
        return value;
    }

    @Override
    protected void extraAction() {
        // Under the view rule dialog, the collected rule is passed on confirm and null on cancel.
        // The flag records whether the title equals that literal. Otherwise only a confirmed rule,
        // wrapped in a one-element ElementList, goes to callback.
        if (getParent() instanceof app.format.condition.view.FormatRuleDialog) {
            boolean isNewRule = getTitle().equals("\u65b0\u5efa\u683c\u5f0f\u89c4\u5219");
            ((app.format.condition.view.FormatRuleDialog) getParent()).selectRule(confirmed ? collectRule() : null, isNewRule);
        } else if (confirmed) {
            ElementList group = buildRuleGroup();
            callback.setupChart(sheet, group);
        }
        // The panel is released and all references are cleared, so the dialog is not used again
        // after this runs.
        if (editorPanel != null) {
            editorPanel.release();
            editorPanel = null;
        }
        if (ruleTypeList != null) {
            ruleTypeList = null;
        }
        if (modeCombo != null) {
            modeCombo = null;
        }
        callback = null;
        sheet = null;
        rule = null;
    }
}
