/*
 * Shows check boxes that choose which parts of a data label appear, plus an editable separator
 * combo box, and keeps the AxisSettingsSource in step with them. The constructor reads the saved
 * value-flag word, builds and places the widgets, then loadFlags selects boxes from the saved flag
 * word and applyValueFlags switches boxes whose value bit is set to tri-state state 1. Each click
 * on a content check box runs saveFlags, which rebuilds both bit words from the boxes and writes
 * them to options. Every text edit in the separator editor goes through applySeparator, which
 * turns a display name back into a separator character. The owner calls release when done, after
 * which every widget field and options are null.
 */
package app.chart.axis;

import app.chart.wizard.text.ChartWizardText;
import app.text.event.DocumentChangeListener;
import app.base.text.model.DocumentChangeEvent;
import app.ui.AutoCompleteComboBox;
import app.ui.BasePanel;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.ThemeManager;
import emo.commonkit.font.ChartFont;
import emo.commonkit.font.FontUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class DataLabelPanel extends BasePanel
        implements ActionListener, DocumentChangeListener {

    private MnemonicLabel separatorLabel;

    private IconCheckBox seriesNameFlag;

    private IconCheckBox categoryNameFlag;

    private IconCheckBox valueFlag;

    private IconCheckBox legendKeyFlag;

    private IconCheckBox leaderLineFlag;

    private IconCheckBox percentageFlag;

    private IconCheckBox sizeFlag;

    private IconCheckBox separatorFlag;

    private IconCheckBox customSeparatorCheck;

    private AutoCompleteComboBox separatorInput;

    /**
     * Bits of the boxes that are both enabled and selected, rebuilt from zero by saveFlags: 1
     * series name, 2 category name, 4 value, 8 percentage, 16 size, 32 legend key.
     */
    private int selectedFlags;

    /**
     * Same bit layout as selectedFlags, but a bit is set only for a selected box whose tri-state
     * state is 1; seeded from options here and returned by getValueFlags.
     */
    private int valueFlags;

    private AxisSettingsSource options;

    public DataLabelPanel(KeyNavDialog owner, AxisSettingsSource options) {
        this.options = options;
        // Read before any widget exists so that applyValueFlags, the last step of the constructor,
        // can apply it.
        valueFlags = this.options.getLabelValueFlags();
        // Absolute layout: every widget below is placed by explicit coordinates.
        setLayout(null);
        // The font metrics are used only to size the label in front of the separator combo box.
        ChartFont chartFont = (ChartFont) FontUtil.getFontMetrics(ThemeManager.defaultFont);
        BasePanel labelPanel = new BasePanel("标志内容", 200, 120);
        seriesNameFlag = new IconCheckBox(ChartWizardText.dataLabelOptions[1], false, 's', owner, this, false);
        seriesNameFlag.showAt(labelPanel, 5, 15);
        String labelText = ChartWizardText.dataLabelOptions[2];
        // For chart types 4 and 8 the second and third boxes use other captions (entries 6 and 7
        // instead of 2 and 3); their bit positions stay the same.
        if (options.getChartType() == 4 || options.getChartType() == 8) {
            labelText = ChartWizardText.dataLabelOptions[6];
        }
        categoryNameFlag = new IconCheckBox(labelText, false, 'e', owner, this, false);
        categoryNameFlag.showAt(labelPanel, 5, 35);
        String altLabelText = ChartWizardText.dataLabelOptions[3];
        if (options.getChartType() == 4 || options.getChartType() == 8) {
            altLabelText = ChartWizardText.dataLabelOptions[7];
        }
        valueFlag = new IconCheckBox(altLabelText, false, 'v', owner, this, false);
        valueFlag.showAt(labelPanel, 5, 55);
        percentageFlag = new IconCheckBox(ChartWizardText.dataLabelOptions[4], false, 'p', owner, this, false);
        percentageFlag.showAt(labelPanel, 5, 75);
        // Percentage and size start disabled; updateChartTypeFlags, called from loadFlags, enables
        // at most one of them depending on the chart type.
        percentageFlag.setEnabled(false);
        sizeFlag = new IconCheckBox(ChartWizardText.dataLabelOptions[5], false, 'z', owner, this, false);
        sizeFlag.showAt(labelPanel, 5, 95);
        sizeFlag.setEnabled(false);
        int labelWidth = chartFont.stringWidth(ChartWizardText.dataLabelOptions[8]) + 10;
        // The order of these five entries (11 to 15) must match toDisplayText and applySeparator,
        // which map them to space, comma, semicolon, period and newline.
        Object[] separatorOptions = {ChartWizardText.dataLabelOptions[11], ChartWizardText.dataLabelOptions[12],
                ChartWizardText.dataLabelOptions[13], ChartWizardText.dataLabelOptions[14], ChartWizardText.dataLabelOptions[15]};
        separatorInput = new AutoCompleteComboBox(separatorOptions, 80);
        separatorInput.addActionListener(this);
        separatorInput.attachWithAction(this, 5, 20 + labelPanel.getPreferredSize().height,
                new MnemonicLabel(ChartWizardText.dataLabelOptions[8], 't'), labelWidth, owner);
        separatorInput.setEditable(true);
        separatorInput.clearText();
        // From here every insertion or removal in the editor text reaches applySeparator, which
        // writes the separator into options.
        separatorInput.editorField.getTextDocument().addDocumentChangeListener(this);
        legendKeyFlag = new IconCheckBox(ChartWizardText.dataLabelOptions[9], false, 'l', owner, this, false);
        // The legend key sits below the separator row and stays disabled until at least one
        // content flag is on.
        legendKeyFlag.showAt(this, 5, labelPanel.getPreferredSize().height + 40 + 20 + 20);
        legendKeyFlag.setEnabled(false);
        // The leader-line box is created only for chart type 3; for every other type the field
        // stays null, which is why each use checks it first.
        if (options.getChartType() == 3) {
            leaderLineFlag = new IconCheckBox("显示引导线(D)", options.isShowLeaderLines(), 'D', owner, this, false);
            leaderLineFlag.showAt(this, 5, labelPanel.getPreferredSize().height + 60 + 20 + 20);
            leaderLineFlag.setEnabled(false);
        }
        labelPanel.added(this, 5, 10);
        // loadFlags must run before applyValueFlags: it selects boxes and sets their enabled
        // states, and only then are the boxes with value bits put into tri-state state 1.
        loadFlags();
        applyValueFlags();
    }

    /**
     * Routes events by source: content boxes update the bit words, the two separator boxes and the
     * combo box each have their own branch.
     */
    public void actionPerformed(ActionEvent e) {
        if (e == null) {
            return;
        }
        Object source = e.getSource();
        // Any check box other than the two separator boxes counts as a change of label content.
        if (source instanceof IconCheckBox && source != separatorFlag && source != customSeparatorCheck) {
            if (leaderLineFlag != null && source == leaderLineFlag) {
                // The leader-line choice goes straight to options; it has no bit in the flag
                // words.
                options.setShowLeaderLines(leaderLineFlag.isSelected());
            }
            // The first save makes selectedFlags reflect the click for the mask test; the second
            // save records the legend key again after its enabled state changes, since a disabled
            // box adds no bit. Example: unchecking the last content box with the legend key ticked
            // gives 32, 32 & 31 is 0, the legend key is disabled, and the second save writes 0.
            saveFlags();
            // The legend key and leader lines only apply while one of the five content flags is on
            if ((selectedFlags & 31) == 0) {
                legendKeyFlag.setEnabled(false);
                if (leaderLineFlag != null) {
                    leaderLineFlag.setEnabled(false);
                }
            } else {
                legendKeyFlag.setEnabled(true);
                if (leaderLineFlag != null) {
                    leaderLineFlag.setEnabled(true);
                }
            }
            saveFlags();
        } else if (source == separatorFlag) {
            onCustomSeparatorChanged();
        } else if (source == customSeparatorCheck) {
            separatorLabel.setEnabled(customSeparatorCheck.isSelected());
        } else if (source == separatorInput) {
            // Choosing an entry from the list selects the whole editor text.
            separatorInput.getEditor().selectAll();
        }
    }

    /**
     * Only ever sets selections to true and never clears one, so it expects freshly built,
     * unselected boxes.
     */
    private void loadFlags() {
        int savedFlags = options.getLabelFlags();
        String separator = options.getSeparator();
        boolean anySelected = false;
        // Runs first so percentage and size are enabled by chart type; a saved bit for a box
        // disabled for this type still selects it, but saveFlags skips disabled boxes, so that bit
        // is dropped on the next save.
        updateChartTypeFlags();
        if ((savedFlags & 1) == 1) {
            seriesNameFlag.setSelected(true);
            anySelected = true;
        }
        if ((savedFlags >> 1 & 1) == 1) {
            categoryNameFlag.setSelected(true);
            anySelected = true;
        }
        if ((savedFlags >> 2 & 1) == 1) {
            valueFlag.setSelected(true);
            anySelected = true;
        }
        if ((savedFlags >> 3 & 1) == 1) {
            percentageFlag.setSelected(true);
            anySelected = true;
        }
        if ((savedFlags >> 4 & 1) == 1) {
            sizeFlag.setSelected(true);
            anySelected = true;
        }
        // The legend key and leader line are enabled only when at least one of bits 0 to 4 was
        // saved.
        legendKeyFlag.setEnabled(anySelected);
        if (leaderLineFlag != null) {
            leaderLineFlag.setEnabled(anySelected);
        }
        // Bit 5 counts only together with a content bit; a saved word of 32 alone leaves the
        // legend key unselected.
        if (anySelected && (savedFlags >> 5 & 1) == 1) {
            legendKeyFlag.setSelected(true);
        }
        separatorInput.editorField.setText(toDisplayText(separator));
    }

    /**
     * For each of bits 0 to 5 set in valueFlags, puts the matching box into tri-state mode with
     * state 1; the leader-line box has no bit here.
     */
    private void applyValueFlags() {
        int flags = valueFlags;
        if ((flags & 1) == 1) {
            seriesNameFlag.setTriState(true);
            seriesNameFlag.setState(1);
        }
        if ((flags >> 1 & 1) == 1) {
            categoryNameFlag.setTriState(true);
            categoryNameFlag.setState(1);
        }
        if ((flags >> 2 & 1) == 1) {
            valueFlag.setTriState(true);
            valueFlag.setState(1);
        }
        if ((flags >> 3 & 1) == 1) {
            percentageFlag.setTriState(true);
            percentageFlag.setState(1);
        }
        if ((flags >> 4 & 1) == 1) {
            sizeFlag.setTriState(true);
            sizeFlag.setState(1);
        }
        if ((flags >> 5 & 1) == 1) {
            legendKeyFlag.setTriState(true);
            legendKeyFlag.setState(1);
        }
    }

    /**
     * A box adds its bit only when enabled and selected, and its value bit also needs state 1, so
     * valueBits is always a subset of selectedFlags. Example: series name selected with state 1
     * and value selected with another state give selectedFlags 5 and valueBits 1.
     */
    private void saveFlags() {
        selectedFlags = 0;
        int valueBits = 0;
        if (seriesNameFlag.isEnabled() && seriesNameFlag.isSelected()) {
            selectedFlags |= 1;
            if (seriesNameFlag.getState() == 1) {
                valueBits |= 1;
            }
        }
        if (categoryNameFlag.isEnabled() && categoryNameFlag.isSelected()) {
            selectedFlags |= 2;
            if (categoryNameFlag.getState() == 1) {
                valueBits |= 2;
            }
        }
        if (valueFlag.isEnabled() && valueFlag.isSelected()) {
            selectedFlags |= 4;
            if (valueFlag.getState() == 1) {
                valueBits |= 4;
            }
        }
        if (percentageFlag.isEnabled() && percentageFlag.isSelected()) {
            selectedFlags |= 8;
            if (percentageFlag.getState() == 1) {
                valueBits |= 8;
            }
        }
        if (sizeFlag.isEnabled() && sizeFlag.isSelected()) {
            selectedFlags |= 16;
            if (sizeFlag.getState() == 1) {
                valueBits |= 16;
            }
        }
        if (legendKeyFlag.isEnabled() && legendKeyFlag.isSelected()) {
            selectedFlags |= 32;
            if (legendKeyFlag.getState() == 1) {
                valueBits |= 32;
            }
        }
        // Both words are written together, and valueFlags is kept equal to what was written.
        options.setLabelFlags(selectedFlags, valueBits);
        valueFlags = valueBits;
    }

    public int getValueFlags() {
        return valueFlags;
    }

    private void onCustomSeparatorChanged() {
    }

    /**
     * Types 3 and 6 enable percentage, type 8 enables size, and every other type disables both;
     * the two are never enabled at once.
     */
    private void updateChartTypeFlags() {
        switch (options.getChartType()) {
            case 3:
            case 6:
                percentageFlag.setEnabled(true);
                sizeFlag.setEnabled(false);
                break;
            case 8:
                sizeFlag.setEnabled(true);
                percentageFlag.setEnabled(false);
                break;
            default:
                percentageFlag.setEnabled(false);
                sizeFlag.setEnabled(false);
                break;
        }
    }

    /**
     * Null becomes an empty string, the five known characters become their list entries, and any
     * other string is shown as it stands.
     */
    private String toDisplayText(String separator) {
        String result;
        if (separator == null) {
            result = "";
        } else {
            result = separator;
            if (separator.equals(" ")) {
                result = ChartWizardText.dataLabelOptions[11];
            } else if (separator.equals(",")) {
                result = ChartWizardText.dataLabelOptions[12];
            } else if (separator.equals(";")) {
                result = ChartWizardText.dataLabelOptions[13];
            } else if (separator.equals(".")) {
                result = ChartWizardText.dataLabelOptions[14];
            } else if (separator.equals("\n")) {
                result = ChartWizardText.dataLabelOptions[15];
            }
        }
        return result;
    }

    /**
     * Inverse of toDisplayText; text that matches none of the five entries, including empty text,
     * is stored literally as the separator.
     */
    private void applySeparator() {
        String text = separatorInput.editorField.getText();
        if (text.equals(ChartWizardText.dataLabelOptions[11])) {
            text = " ";
        } else if (text.equals(ChartWizardText.dataLabelOptions[12])) {
            text = ",";
        } else if (text.equals(ChartWizardText.dataLabelOptions[13])) {
            text = ";";
        } else if (text.equals(ChartWizardText.dataLabelOptions[14])) {
            text = ".";
        } else if (text.equals(ChartWizardText.dataLabelOptions[15])) {
            text = "\n";
        }
        options.setSeparator(text);
    }

    /**
     * Attribute changes leave the text unchanged, so there is nothing to store.
     */
    public void changedUpdate(DocumentChangeEvent e) {
    }

    public void insertUpdate(DocumentChangeEvent e) {
        applySeparator();
    }

    public void removeUpdate(DocumentChangeEvent e) {
        applySeparator();
    }

    /**
     * Listeners are detached before each reference is cleared, the document listener before the
     * combo box itself.
     */
    public void release() {
        if (separatorInput != null) {
            if (separatorInput.editorField != null && separatorInput.editorField.getTextDocument() != null) {
                separatorInput.editorField.getTextDocument().removeDocumentChangeListener(this);
            }
            separatorInput.removeActionListener(this);
            separatorInput = null;
        }
        if (separatorLabel != null) {
            separatorLabel.setLabelFor(null);
            separatorLabel = null;
        }
        if (seriesNameFlag != null) {
            seriesNameFlag.removeActionListener(this);
            seriesNameFlag = null;
        }
        if (categoryNameFlag != null) {
            categoryNameFlag.removeActionListener(this);
            categoryNameFlag = null;
        }
        if (valueFlag != null) {
            valueFlag.removeActionListener(this);
            valueFlag = null;
        }
        if (legendKeyFlag != null) {
            legendKeyFlag.removeActionListener(this);
            legendKeyFlag = null;
        }
        if (leaderLineFlag != null) {
            leaderLineFlag.removeActionListener(this);
            leaderLineFlag = null;
        }
        if (percentageFlag != null) {
            percentageFlag.removeActionListener(this);
            percentageFlag = null;
        }
        if (sizeFlag != null) {
            sizeFlag.removeActionListener(this);
            sizeFlag = null;
        }
        if (separatorFlag != null) {
            separatorFlag.removeActionListener(this);
            separatorFlag = null;
        }
        if (customSeparatorCheck != null) {
            customSeparatorCheck.removeActionListener(this);
            customSeparatorCheck = null;
        }
        options = null;
    }

    public void updateStructure(DocumentChangeEvent e) {
    }
}
