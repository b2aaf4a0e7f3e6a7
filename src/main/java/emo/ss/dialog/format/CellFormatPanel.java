/*
 * Builds the style tab of a format dialog: a list of seventeen named formats, a preview and six
 * check boxes that pick which parts of a format apply. All state lives in the ViewOptions taken
 * from the OptionsProvider. The constructor creates the controls and then loads them from it.
 * Every list or box change writes back into that object and repaints the preview; getSettings
 * returns what the preview builds.
 */
package emo.ss.dialog.format;

import app.actions.OptionsProvider;
import app.actions.ViewOptions;
import app.ui.BasePanel;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.SearchableList;
import app.ui.GroupTitleLabel;
import app.system.AppSystem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * 单元格样式面板
 *
 */
public class CellFormatPanel extends BasePanel implements ActionListener, ListSelectionListener {

    private KeyNavDialog sheetContext;

    public SearchableList styleList;
    private IconCheckBox numberCheck, fontCheck, alignCheck, borderCheck, patternCheck, sizeCheck;

    private AutoFormatPreview previewPanel;
    /**
     * The list index is stored as its level, and the six boxes as its A to E visibility flags plus
     * its flag.
     */
    private ViewOptions formatSettings;

    public CellFormatPanel(AppSystem system, KeyNavDialog dialog, OptionsProvider optionsProvider) {
        sheetContext = dialog;
        setLayout(null);
        formatSettings = optionsProvider.getOptions();
        String[] styleNames = new String[]{"(\u65e0)", "\u7b80\u6613", "\u7ecf\u5178 1", "\u7ecf\u5178 2", "\u7ecf\u5178 3", "\u4f1a\u8ba1 1", "\u4f1a\u8ba1 2", "\u4f1a\u8ba1 3",
                "\u4f1a\u8ba1 4", "\u5f69\u8272 1", "\u5f69\u8272 2", "\u5f69\u8272 3", "\u5e8f\u5217 1", "\u5e8f\u5217 2", "\u5e8f\u5217 3", "\u4e09\u7ef4\u6548\u679c 1",
                "\u4e09\u7ef4\u6548\u679c 2"};
        styleList = new SearchableList(styleNames, 105, 132, true);
        styleList.addWithMenu(this, 6, 0, new MnemonicLabel("\u9884\u8bbe\u683c\u5f0f(T):", 't'), -1, dialog);
        styleList.addListSelectionListener(this);
        (new GroupTitleLabel("\u9884\u89c8", 237)).added(this, 123, 0);
        previewPanel = new AutoFormatPreview(system, optionsProvider);
        previewPanel.added(this, 129, 20);
        (new GroupTitleLabel("\u683c\u5f0f\u5185\u5bb9", 354)).added(this, 6, 162);
        numberCheck = new IconCheckBox("\u6570\u503c(N)", false, 'N', dialog);
        numberCheck.showAt(this, 16, 182);
        numberCheck.addActionListener(this);
        fontCheck = new IconCheckBox("\u5b57\u4f53(F)", false, 'F', dialog);
        fontCheck.showAt(this, 146, 182);
        fontCheck.addActionListener(this);
        alignCheck = new IconCheckBox("\u5bf9\u9f50(A)", false, 'A', dialog);
        alignCheck.showAt(this, 256, 182);
        alignCheck.addActionListener(this);
        borderCheck = new IconCheckBox("\u8fb9\u6846(B)", false, 'B', dialog);
        borderCheck.showAt(this, 16, 202);
        borderCheck.addActionListener(this);
        patternCheck = new IconCheckBox("\u56fe\u6848(P)", false, 'P', dialog);
        patternCheck.showAt(this, 146, 202);
        patternCheck.addActionListener(this);
        sizeCheck = new IconCheckBox("\u5bbd\u5ea6/\u9ad8\u5ea6(W)", false, 'W', dialog);
        sizeCheck.showAt(this, 256, 202);
        sizeCheck.addActionListener(this);
        // Runs after every control exists, because it writes a value into each one.
        restoreSettings();
    }

    /*
     * 恢复对话框的设置
     */
    private void restoreSettings() {
        // Level is used directly as a list index, so stored levels follow the order of styleNames.
        styleList.setSelectedIndex(formatSettings.getLevel());
        numberCheck.setSelected(formatSettings.isVisibleA());
        fontCheck.setSelected(formatSettings.isVisibleB());
        alignCheck.setSelected(formatSettings.isVisibleC());
        borderCheck.setSelected(formatSettings.isVisibleD());
        patternCheck.setSelected(formatSettings.isVisibleE());
        sizeCheck.setSelected(formatSettings.isFlag());
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (source == numberCheck) {
            formatSettings.setVisibleA(numberCheck.isSelected());
        }

        if (source == fontCheck) {
            formatSettings.setVisibleB(fontCheck.isSelected());
        }

        if (source == alignCheck) {
            formatSettings.setVisibleC(alignCheck.isSelected());
        }

        if (source == borderCheck) {
            formatSettings.setVisibleD(borderCheck.isSelected());
        }

        if (source == patternCheck) {
            formatSettings.setVisibleE(patternCheck.isSelected());
        }

        if (source == sizeCheck) {
            formatSettings.setFlag(sizeCheck.isSelected());
        }

        if (!numberCheck.isSelected() && !fontCheck.isSelected() && !alignCheck.isSelected() && !borderCheck.isSelected() && !patternCheck.isSelected()
                && !sizeCheck.isSelected()) {
            sheetContext.defaultButton.setEnabled(false);
        } else {
            sheetContext.defaultButton.setEnabled(true);
        }

        // The preview gets the same options object again and repaints, so it shows the change at
        // once.
        previewPanel.setOptions(formatSettings);
        previewPanel.repaint();
    }

    public void valueChanged(ListSelectionEvent event) {
        if (event.getSource() == styleList) {
            formatSettings.setLevel(styleList.getSelectedIndex());
            previewPanel.setOptions(formatSettings);
            previewPanel.repaint();
        }

    }

    /**
     * Returns the preview's built options, not formatSettings itself.
     */
    ViewOptions getSettings() {
        return previewPanel.buildUi();
    }
}
