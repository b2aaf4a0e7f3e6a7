/*
 * Builds and drives the alignment tab of a cell-format dialog. It reads a shared FormatAttributes
 * object into absolutely positioned combo boxes, check boxes, spinners, an OrientationDial and a
 * VerticalTextButton, and writes each user change straight back into that object. The constructor
 * only prepares the combo models, so buildUi must run before any listener fires, because every
 * handler uses controls created there. Alignment and wrap changes also re-run updateControlStates,
 * which works out which controls are enabled. The verticalText flag is shared with
 * VerticalTextButton, which flips it and swaps the combo models.
 */
package emo.ss.dialog.format;

import app.solid.image.FormatAttributes;
import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.BasePanel;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.NumberSpinner;
import app.ui.ComponentUtil2;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;
import emo.ss1.cellops.SheetOps;
import app.system.AppSystem;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 对齐方式设置面板
 *
 */
public class AlignmentPanel extends BasePanel implements ActionListener, ChangeListener, PropertyChangeListener {

    AutoCompleteComboBox horizontalAlignCombo;
    /**
     * Plain and indented variants of each combo model are swapped by VerticalTextButton: the axis
     * the text runs along gets the indented list. Variants share one index order, so a selected
     * index keeps its meaning across a swap.
     */
    DefaultComboBoxModel horizontalModel;
    DefaultComboBoxModel indentedHorizontalModel;
    DefaultComboBoxModel verticalModel;
    DefaultComboBoxModel indentedVerticalModel;
    AutoCompleteComboBox verticalAlignCombo;
    AutoCompleteComboBox textDirectionCombo;
    IconCheckBox distributeCheck;
    protected NumberSpinner indentSpinner;
    private IconCheckBox wrapCheck, shrinkCheck, mergeCheck;
    private VerticalTextButton verticalTextButton;
    OrientationDial orientationDial;
    private BasePanel orientationPanel;
    NumberSpinner degreeSpinner;
    private MnemonicLabel degreeLabel, indentLabel;
    /**
     * True in vertical-text mode; VerticalTextButton reads and flips it, and its paint writes the
     * mode into settings, so a change here needs a repaint of that button.
     */
    boolean verticalText;
    private KeyNavDialog sheetContext;
    FormatAttributes settings;
    /**
     * Set when the incoming indent lies outside 0 to 15 and the spinner is blanked; cleared by the
     * first indent spinner change.
     */
    boolean indentEmpty;
    private PushButton clearButton;
    int dialogMode;
    AppSystem application;

    public AlignmentPanel(AppSystem application, KeyNavDialog sheetContext, FormatAttributes settings, int dialogMode) {
        this.sheetContext = sheetContext;
        this.settings = settings;
        this.dialogMode = dialogMode;
        this.application = application;
        horizontalModel = new DefaultComboBoxModel(new String[]{"\u5e38\u89c4", "\u5de6\u5bf9\u9f50", "\u5c45\u4e2d", "\u53f3\u5bf9\u9f50",
                "\u586b\u5145", "\u4e24\u7aef\u5bf9\u9f50", "\u8de8\u5217\u5c45\u4e2d", "\u5206\u6563\u5bf9\u9f50"});
        indentedHorizontalModel = new DefaultComboBoxModel(new String[]{"\u5e38\u89c4", "\u5de6\u5bf9\u9f50(\u7f29\u8fdb)", "\u5c45\u4e2d", "\u53f3\u5bf9\u9f50(\u7f29\u8fdb)",
                "\u586b\u5145", "\u4e24\u7aef\u5bf9\u9f50", "\u8de8\u5217\u5c45\u4e2d", "\u5206\u6563\u5bf9\u9f50"});
        verticalModel = new DefaultComboBoxModel(new String[]{"\u9760\u4e0a", "\u5c45\u4e2d", "\u9760\u4e0b", "\u4e0a\u4e0b\u4e24\u7aef\u5bf9\u9f50"});
        indentedVerticalModel = new DefaultComboBoxModel(new String[]{"\u9760\u4e0a(\u7f29\u8fdb)", "\u5c45\u4e2d", "\u9760\u4e0b(\u7f29\u8fdb)", "\u4e0a\u4e0b\u4e24\u7aef\u5bf9\u9f50"});
    }

    public void buildUi() {
        this.setLayout(null);
        (new GroupTitleLabel("\u6587\u672c\u5bf9\u9f50", 230)).added(this, 10, 10);
        horizontalAlignCombo = new AutoCompleteComboBox(150);
        // Text mode 0 starts in vertical-text mode (see the verticalText setup below), where the
        // horizontal combo takes the plain model; any other value starts horizontal with the
        // indented one.
        horizontalAlignCombo.setModel(settings.getTextMode() == 0 ? horizontalModel : indentedHorizontalModel);
        // The stored alignment is used directly as a model index, so settings values follow the
        // entry order of the model arrays.
        horizontalAlignCombo.setSelectedIndex(settings.getHorizontalAlign());
        horizontalAlignCombo.attachWithAction(this, 20, 30, new MnemonicLabel("\u6c34\u5e73\u5bf9\u9f50(H):", 'H'), -1, sheetContext);
        horizontalAlignCombo.addActionListener(this);
        indentLabel = new MnemonicLabel();
        indentLabel.setText("\u7f29\u8fdb(I):");
        indentLabel.setDisplayedMnemonic('I');
        FontMetrics metrics = this.getFontMetrics(ThemeManager.defaultFont);
        int labelWidth = metrics.stringWidth("\u7f29\u8fdb(I):");
        // Width is the measured text plus one average character: a 60-pixel string of 6 characters
        // gets 60 + 10 = 70 pixels.
        ComponentUtil2.addPreferred(indentLabel, this, 180, 60, labelWidth + labelWidth / "\u7f29\u8fdb(I):".length(), 20);
        indentSpinner = new NumberSpinner(0.0D, 1.0D, 54, 0, null, null);
        indentSpinner.setLimit(0.0D, 15.0D, true, false, 0.0D);
        indentSpinner.bind(sheetContext);
        indentSpinner.refreshValue();
        indentSpinner.enableCheck();
        indentLabel.setLabelFor(indentSpinner);
        ComponentUtil2.addPreferred(indentSpinner, this, 180, 80, 54, 20);
        indentSpinner.addChangeListener(this);
        verticalAlignCombo = new AutoCompleteComboBox(150);
        verticalAlignCombo.setModel(settings.getTextMode() == 0 ? indentedVerticalModel : verticalModel);
        verticalAlignCombo.setSelectedIndex(settings.getVerticalAlign());
        verticalAlignCombo.attachWithAction(this, 20, 80, new MnemonicLabel("\u5782\u76f4\u5bf9\u9f50(V):", 'V'), -1, sheetContext);
        verticalAlignCombo.addActionListener(this);
        distributeCheck = new IconCheckBox("\u4e24\u7aef\u5206\u6563\u5bf9\u9f50(A)", false, 'A', sheetContext);
        distributeCheck.showAt(this, 20, 135);
        distributeCheck.addActionListener(this);
        (new GroupTitleLabel("\u6587\u672c\u63a7\u5236", 230)).added(this, 10, 160);
        wrapCheck = new IconCheckBox("\u81ea\u52a8\u6362\u884c(W)", false, 'W', sheetContext);
        wrapCheck.showAt(this, 20, 180);
        wrapCheck.addActionListener(this);
        shrinkCheck = new IconCheckBox("\u7f29\u5c0f\u5b57\u4f53\u586b\u5145(K)", false, 'K', sheetContext);
        shrinkCheck.showAt(this, 20, 200);
        shrinkCheck.addActionListener(this);
        mergeCheck = new IconCheckBox("\u5408\u5e76\u5355\u5143\u683c(M)", false, 'M', sheetContext);
        mergeCheck.showAt(this, 20, 220);
        mergeCheck.addActionListener(this);
        if (SheetOps.isReadOnly(application.getDoorManager().getWorkbook()) || !settings.isProtected()) {
            mergeCheck.setEnabled(false);
        }

        if (dialogMode == 4 || dialogMode == 5) {
            mergeCheck.setEnabled(false);
        }

        orientationPanel = new BasePanel("\u65b9\u5411", 122, 190);
        orientationPanel.setLayout(null);
        ComponentUtil2.addPreferred(orientationPanel, this, 248, 10, 122, 190);
        verticalTextButton = new VerticalTextButton(this);
        verticalTextButton.setBackground(ThemeManager.frameBackgroundColor);
        verticalTextButton.setBorder(new BevelBorder(0, Color.gray, Color.black, Color.white, Color.lightGray));
        ComponentUtil2.addPreferred(verticalTextButton, orientationPanel, 10, 20, 25, 115);
        orientationDial = new OrientationDial();
        orientationDial.setBackground(ThemeManager.frameBackgroundColor);
        orientationDial.setBorder(new BevelBorder(0, Color.gray, Color.black, Color.white, Color.lightGray));
        ComponentUtil2.addPreferred(orientationDial, orientationPanel, 43, 20, 65, 115);
        degreeLabel = new MnemonicLabel();
        degreeLabel.setText("\u5ea6(D)");
        degreeLabel.setDisplayedMnemonic('D');
        ComponentUtil2.addPreferred(degreeLabel, orientationPanel, 70, 150, 50, 20);
        degreeSpinner = new NumberSpinner(0.0D, 1.0D, 49, 0, null, null);
        // Rotation is limited to -90 to 90; a stored degree outside that range is shown as blank
        // further down.
        degreeSpinner.setLimit(-90.0D, 90.0D, true, false, 0.0D);
        degreeSpinner.addChangeListener(this);
        degreeSpinner.bind(sheetContext);
        degreeSpinner.refreshValue();
        degreeSpinner.enableCheck();
        degreeLabel.setLabelFor(degreeSpinner);
        ComponentUtil2.addPreferred(degreeSpinner, orientationPanel, 10, 150, 49, 20);
        if (application.getLayoutHelper().getViewType() == 1 || application.getLayoutHelper().getViewType() == 15) {
            (new GroupTitleLabel("\u4ece\u53f3\u5411\u5de6", 210)).added(this, 10, 240);
            textDirectionCombo = new AutoCompleteComboBox(new String[]{"\u4ece\u5de6\u5411\u53f3", "\u4ece\u53f3\u5411\u5de6"}, 108);
            textDirectionCombo.setSelectedIndex(settings.getTextDirection());
            textDirectionCombo.attachWithAction(this, 20, 260, new MnemonicLabel("\u6587\u5b57\u65b9\u5411(T):", 'T'), 80, sheetContext);
            textDirectionCombo.addActionListener(this);
        }

        orientationDial.addPropertyChangeListener(this);
        // The repaint matters because painting the button is what copies the vertical mode into
        // settings.
        if (settings.getTextMode() == 0) {
            verticalText = true;
            verticalTextButton.repaint();
        }

        // A degree outside -90 to 90, such as the 100 written by the clear button, shows as no
        // value: a blank spinner and a hidden dial angle.
        int degree = settings.getDegree();
        if (degree >= -90 && degree <= 90) {
            degreeSpinner.setValue(settings.getDegree());
            orientationDial.setAngle(degree);
        } else {
            degreeSpinner.getTextField().setText("");
            orientationDial.setAngleVisible(false);
        }

        // Box states are 0 off, 1 mixed and 2 on; tri-state mode must be on before state 1 can
        // show, so it is switched on before setState.
        if (settings.getDistribute() == 1) {
            distributeCheck.setTriState(true);
        }

        distributeCheck.setState(settings.getDistribute());
        if (settings.getWrap() == 1) {
            wrapCheck.setTriState(true);
        }

        wrapCheck.setState(settings.getWrap());
        if (settings.getShrink() == 1) {
            shrinkCheck.setTriState(true);
        }

        shrinkCheck.setState(settings.getShrink());
        // The merge state is 1 merged, 0 not and -1 mixed; the box shows it as 2, 0 and 1.
        int merge = settings.getMerge() == 1 ? 2 : settings.getMerge() == 0 ? 0 : 1;
        if (merge == 1) {
            mergeCheck.setTriState(true);
        }

        mergeCheck.setState(merge);
        // An indent outside 0 to 15, such as the -1 written by the clear button, blanks the
        // spinner instead of being clamped.
        if (settings.getIndent() >= 0 && settings.getIndent() <= 15) {
            indentSpinner.setValue(settings.getIndent());
        } else {
            indentEmpty = true;
            indentSpinner.getTextField().setText("");
        }

        if (dialogMode == 3) {
            clearButton = new PushButton("\u6e05\u9664(R)", 'R');
            clearButton.added(this, 297, 260, sheetContext);
            clearButton.addActionListener(this);
        }

        // Runs only after every control holds its starting value, since it reads combo selections
        // and spinner values.
        updateControlStates();
        // Mask 60 is focus, key, mouse and mouse-motion events (4 + 8 + 16 + 32).
        this.enableEvents(60L);
        // Closes the focus cycle: degree field, then the vertical-text button, then back to the
        // horizontal combo.
        degreeSpinner.getTextField().setNextFocusableComponent(verticalTextButton);
        verticalTextButton.setNextFocusableComponent(horizontalAlignCombo);
    }

    /**
     * Disabling also resets settings to horizontal text (1) at 0 degrees, so callers that disable
     * the dial need not clear those values.
     */
    private void setDialEnabled(boolean enabled) {
        verticalTextButton.setEnabled(enabled);
        orientationDial.setEnabled(enabled);
        if (enabled) {
            orientationDial.enable(true);
            verticalTextButton.setEnabled(true);
            orientationPanel.setEnabled(true);
        } else {
            settings.setVerticalText(1);
            settings.setDegree(0);
            orientationPanel.setEnabled(false);
            orientationDial.enable(false);
            verticalTextButton.setEnabled(false);
        }
    }

    /**
     * Starts with the dial enabled and checks each rule in order, so the index 4 or 6 rule at the
     * end can disable it again. Where a control is disabled its value is also reset.
     */
    private void updateControlStates() {
        setDialEnabled(true);
        // 仅在靠左/靠右（竖排时靠上/靠下）对齐时允许缩进
        if ((verticalText || horizontalAlignCombo.getSelectedIndex() != 1 && horizontalAlignCombo.getSelectedIndex() != 3)
                && (!verticalText || verticalAlignCombo.getSelectedIndex() != 0 && verticalAlignCombo.getSelectedIndex() != 2)) {
            // Example: horizontal mode with index 2 lands here. A spinner holding a number is
            // reset to 0, but a blank (mixed) spinner stays blank.
            indentLabel.setEnabled(false);
            if (!indentSpinner.getTextField().getText().equals("")) {
                indentSpinner.setValue(0.0D);
                settings.setIndent(0);
            }
        } else {
            indentLabel.setEnabled(true);
            // Indent and rotation are kept exclusive, so a non-zero indent forces the degree to 0.
            if (indentSpinner.getValue() != 0.0D) {
                settings.setDegree(0);
            }
        }

        // Distribute is usable only with horizontal index 7, zero indent, text mode 1 and 0
        // degrees. Otherwise the box is set to mixed (1) in mode 3 and to off elsewhere.
        if (horizontalAlignCombo.getSelectedIndex() == 7 && indentSpinner.getValue() == 0.0D && settings.getTextMode() == 1 && settings.getDegree() == 0) {
            distributeCheck.setEnabled(true);
        } else {
            distributeCheck.setState(dialogMode == 3 ? 1 : 0);
            distributeCheck.setEnabled(false);
        }

        // Any non-zero wrap state, on or mixed, rules out shrinking, as do vertical index 3 and
        // horizontal index 4, 5 or 7.
        if (wrapCheck.getState() != 0 || verticalAlignCombo.getSelectedIndex() == 3 || horizontalAlignCombo.getSelectedIndex() == 4
                || horizontalAlignCombo.getSelectedIndex() == 5 || horizontalAlignCombo.getSelectedIndex() == 7) {
            shrinkCheck.setEnabled(false);
        } else {
            shrinkCheck.setEnabled(true);
        }

        // Horizontal index 4 or 6 rules out rotation and vertical text; the repaint makes the
        // button record horizontal text in settings.
        if (horizontalAlignCombo.getSelectedIndex() == 6 || horizontalAlignCombo.getSelectedIndex() == 4) {
            setDialEnabled(false);
            orientationDial.setAngle(0);
            degreeSpinner.setValue(0.0D);
            degreeSpinner.setEnabled(false);
            verticalText = false;
            verticalTextButton.repaint();
        } else {
            degreeSpinner.setEnabled(true);
        }

    }

    void stopBlink() {
        if (verticalTextButton != null) {
            verticalTextButton.stopBlink();
        }

    }

    /**
     * Only alignment and wrap changes re-run updateControlStates, because they are the only values
     * here that its rules read.
     */
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (source == horizontalAlignCombo) {
            settings.setHorizontalAlign(horizontalAlignCombo.getSelectedIndex());
            updateControlStates();
        } else if (source == verticalAlignCombo) {
            settings.setVerticalAlign(verticalAlignCombo.getSelectedIndex());
            updateControlStates();
        } else if (source == textDirectionCombo) {
            settings.setTextDirection(textDirectionCombo.getSelectedIndex());
        } else if (source == distributeCheck) {
            settings.setDistribute(distributeCheck.getState());
        } else if (source == wrapCheck) {
            settings.setWrap(wrapCheck.getState());
            updateControlStates();
        } else if (source == shrinkCheck) {
            settings.setShrink(shrinkCheck.getState());
        } else if (source == mergeCheck) {
            // The inverse of the merge mapping in buildUi: box 2/0/1 becomes settings 1/0/-1.
            settings.setMerge(mergeCheck.getState() == 2 ? 1 : mergeCheck.getState() == 0 ? 0 : -1);
        } else if (source == clearButton) {
            indentSpinner.getTextField().setText("");
            settings.setHorizontalAlign(-1);
            settings.setVerticalAlign(-1);
            settings.setDistribute(1);
            settings.setWrap(1);
            settings.setMerge(-1);
            settings.setShrink(1);
            settings.setTextDirection(0);
            horizontalAlignCombo.setSelectedIndex(-1);
            verticalAlignCombo.setSelectedIndex(-1);
            wrapCheck.setTriState(true);
            wrapCheck.setState(1);
            mergeCheck.setTriState(true);
            mergeCheck.setState(1);
            shrinkCheck.setTriState(true);
            shrinkCheck.setState(1);
            shrinkCheck.setEnabled(false);
            settings.setIndent(-1);
            settings.setDegree(100);
            verticalText = false;
            degreeSpinner.getTextField().setText("");
            orientationDial.setAngleVisible(false);
        }

    }

    /**
     * Indent and rotation exclude each other, so a non-zero value in one spinner zeroes the other.
     */
    public void stateChanged(ChangeEvent event) {
        Object source = event.getSource();
        if (source == indentSpinner) {
            indentEmpty = false;
            int indent = (int) indentSpinner.getValue();
            settings.setIndent(indent);
            if (verticalText) {
                // Any indent change snaps alignment to an indentable edge. In vertical mode every
                // index but 2 becomes 0; in horizontal mode every index but 3 becomes 1. Example:
                // horizontal index 2 jumps to 1.
                if (verticalAlignCombo.getSelectedIndex() != 2) {
                    verticalAlignCombo.setSelectedIndex(0);
                }
            } else if (horizontalAlignCombo.getSelectedIndex() != 3) {
                horizontalAlignCombo.setSelectedIndex(1);
            }

            if (indent == 0) {
                setDialEnabled(true);
            } else {
                orientationDial.setAngle(0);
                degreeSpinner.setValue(0.0D);
                setDialEnabled(true);
            }
        } else if (source == degreeSpinner) {
            int degree = (int) degreeSpinner.getValue();
            settings.setDegree(degree);
            // An explicit rotation always means horizontal text: settings get 1 and the flag is
            // cleared below.
            settings.setVerticalText(1);
            // At 0 degrees the dial shows the spinner's text; a non-zero angle clears the indent
            // and disables distribute.
            if (degree == 0) {
                orientationDial.setAngleText(degreeSpinner.getTextField().getText());
            } else {
                settings.setIndent(0);
                distributeCheck.setState(0);
                distributeCheck.setEnabled(false);
                indentSpinner.setValue(0.0D);
            }

            orientationDial.setAngle(degree);
            verticalText = false;
            verticalTextButton.repaint();
        }

    }

    /**
     * Handles the dial's "degree" property, whose new value is an Integer. The degree is read back
     * from the spinner after setValue, and the indent and distribute rules of a spinner change are
     * applied again.
     */
    public void propertyChange(PropertyChangeEvent event) {
        if (event.getPropertyName().equals("degree")) {
            verticalText = false;
            verticalTextButton.repaint();
            degreeSpinner.requestFocus();
            degreeSpinner.setValue(((Integer) event.getNewValue()).intValue());
            int degree = (int) degreeSpinner.getValue();
            settings.setVerticalText(1);
            settings.setDegree(degree);
            if (degree != 0) {
                settings.setIndent(0);
                distributeCheck.setState(0);
                distributeCheck.setEnabled(false);
                indentSpinner.setValue(0.0D);
            }
        }

    }
}
