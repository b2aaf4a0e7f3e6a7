/*
 * Builds and drives a panel of a print setup dialog that edits a shared DocSettings object through
 * numbered keys. Controls are created by build or bindSettings, filled from settings by
 * loadSettings and written to a target by saveSettings, so build must run before load or save.
 * Each combo, checkbox and spinner event writes its key straight into the bound settings, marks
 * flag 3 and redraws the StylePreviewPanel. Choosing page-format index 3 or 4 also shows the
 * per-sheet combo, locks the apply-to combo and may swap margin values. release drops the
 * references once the dialog is done.
 */
package app.headerfooter;

import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.sheet.util.LengthUnits;
import app.system.AppSystem;
import app.dialog.DocSettings;
import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.BasePanel;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.NumberSpinner;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;

import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listens to its own combos, checkboxes and buttons as an ActionListener and to the two
 * NumberSpinner fields as a ChangeListener; every handler writes into the currently bound settings
 * object.
 */
public class PageSetupPanel extends BasePanel implements ActionListener, ChangeListener {

   
    private AppSystem appContext;
    private KeyNavDialog dialog;
    private DocSettings settings;
    private StylePreviewPanel stylePreviewPanel;
    private AutoCompleteComboBox applyCombo;
    /**
     * Measures label text in ThemeManager.defaultFont so each combo can be placed just past its
     * label's width.
     */
    FontMetrics fm;
    /**
     * Layout cursor used only while initController places controls; y is still 0 when the first
     * group title is added, then steps down by 20, 23 or 40 pixels per row.
     */
    private int x, y;
    /**
     * Bounds from PaperPanel.getMarginLimits: index 0 becomes maxz, the spinners' upper limit, and
     * index 1 becomes minz, passed to each NumberSpinner constructor.
     */
    private double maxz, minz;
    private AutoCompleteComboBox sectionStartCombo;
    private IconCheckBox endNoteCheck;
    /**
     * Last value read from key 288, like the two similar fields below for keys 289 and 290; -1
     * disables the checkbox, and saving always reads the checkbox state rather than these fields.
     */
    private int endNoteValue;
    private AutoCompleteComboBox layoutPagesCombo;
    private IconCheckBox specialHeaderFooterCheck;
    private int specialHeaderFooterValue;
    private IconCheckBox diffOddEvenCheck;
    private int diffOddEvenValue;
    private NumberSpinner topMarginField;
    private NumberSpinner bottomMarginField;
    private AutoCompleteComboBox verticalAlignCombo;
    private AutoCompleteComboBox pageNumberFormatCombo;
    private AutoCompleteComboBox pagesPerSheetCombo;
    private PushButton lineNumberButton;
    /**
     * Set after the first click on lineNumberButton so applySettings(settings, 7, 11) runs only
     * once per panel.
     */
    private boolean lineDialogOpened;
    private PushButton borderButton;
    /**
     * Becomes true once key 270 has been loaded or chosen, which stops a later format change from
     * resetting pagesPerSheetCombo to index 1.
     */
    private boolean perSheetSelected;
    /**
     * Cleared by loadSettings while it selects the apply combo itself, so actionPerformed does not
     * copy that selection back into key 266.
     */
    private boolean enableApplyEvents;

    /**
     * Only stores collaborators and fixes the size at 405 by 350; no controls exist until build or
     * bindSettings runs, so loadSettings and saveSettings must not be called before that.
     */
    public PageSetupPanel(AppSystem appContext, KeyNavDialog dialog) {
        enableApplyEvents = true;

        fm = getFontMetrics(ThemeManager.defaultFont);
        this.appContext = appContext;
        this.dialog = dialog;
        setSize(405, 350);
    }

    /**
     * Settings must be bound before building because initController reads keys 519, 520 and 777
     * from it.
     */
    protected void bindSettings(DocSettings newSettings) {
        settings = newSettings;
        initController();
    }

    private void initController() {
        int stringWidth;
        x = 8;
        GroupTitleLabel sectionLabel = new GroupTitleLabel("\u8282", 385);
        sectionLabel.added(this, x, y);
        // Rows below a group title are indented 8 pixels further than the title.
        x = x + 8;
        y = 20;
        // Locale types 1 and 15 get an extra directionCombo row; in every other locale
        // directionCombo stays null, which loadSettings and saveSettings check for.
        if (appContext.getLayoutHelper().getLocaleType() != 1 && appContext.getLayoutHelper().getLocaleType() != 15) {
            stringWidth = fm.stringWidth("\u8282\u7684\u8d77\u59cb\u4f4d\u7f6e(R):") + 8;
            sectionStartCombo = new AutoCompleteComboBox(new String[]{"\u63a5\u7eed\u672c\u9875", "\u65b0\u5efa\u680f", "\u65b0\u5efa\u9875", "\u5076\u6570\u9875", "\u5947\u6570\u9875"}, 98);
            sectionStartCombo.attachWithAction(this, x, y, new MnemonicLabel("\u8282\u7684\u8d77\u59cb\u4f4d\u7f6e(R):", 'R'), stringWidth, dialog);
            sectionStartCombo.addActionListener(this);
            endNoteCheck = new IconCheckBox("\u53d6\u6d88\u5c3e\u6ce8(U)", endNoteValue == 2, 'U', dialog, this, endNoteValue == 1);
            y = y + 20;
            endNoteCheck.showAt(this, x, y);
        } else {
            stringWidth = fm.stringWidth("\u8282\u7684\u8d77\u59cb\u4f4d\u7f6e(R):");
            int directionWidth = fm.stringWidth("\u8282\u7684\u65b9\u5411(C)");
            // Both labels share the wider of the two widths so the section-start and direction
            // combos line up in one column.
            stringWidth = Math.max(stringWidth, directionWidth);
            sectionStartCombo = new AutoCompleteComboBox(new String[]{"\u63a5\u7eed\u672c\u9875", "\u65b0\u5efa\u680f", "\u65b0\u5efa\u9875", "\u5076\u6570\u9875", "\u5947\u6570\u9875"}, 98);
            sectionStartCombo.attachWithAction(this, x, y, new MnemonicLabel("\u8282\u7684\u8d77\u59cb\u4f4d\u7f6e(R):", 'R'), stringWidth + 8, dialog);
            sectionStartCombo.addActionListener(this);
            y = y + 20;
            directionCombo = new AutoCompleteComboBox(new String[]{"\u4ece\u53f3\u5230\u5de6", "\u4ece\u5de6\u5230\u53f3"}, 98);
            directionCombo.attachWithAction(this, x, y, new MnemonicLabel("\u8282\u7684\u65b9\u5411(C)", 'C'), stringWidth + 8, dialog);
            directionCombo.addActionListener(this);
            endNoteCheck = new IconCheckBox("\u53d6\u6d88\u5c3e\u6ce8(U)", endNoteValue == 2, 'U', dialog, this, endNoteValue == 1);
            // Puts the checkbox on the direction row, right of the 98-pixel-wide combo plus a
            // 40-pixel gap, instead of on a row of its own.
            endNoteCheck.showAt(this, x + stringWidth + 98 + 40, y);
        }

        double min[] = PaperPanel.getMarginLimits(appContext);
        minz = min[1];
        maxz = min[0];
        y = y + 20;
        GroupTitleLabel headerFooterLabel = new GroupTitleLabel("页眉页脚", 385);
        headerFooterLabel.added(this, 8, y);
        y = y + 20;
        specialHeaderFooterCheck = new IconCheckBox("首页不同(P)", specialHeaderFooterValue == 2, 'P', dialog, this, specialHeaderFooterValue == 1);
        specialHeaderFooterCheck.showAt(this, x, y);
        diffOddEvenCheck = new IconCheckBox("奇数页与偶数页不同(O)", diffOddEvenValue == 2, 'O', dialog, this, diffOddEvenValue == 1);
        diffOddEvenCheck.showAt(this, 192, y);

        y = y + 20;
        new MnemonicLabel("距边界:").layoutIn(this, 8, y);
        y = y + 20;
        // Key 519 is held in internal units and shown through LengthUnits.toDisplayValue;
        // stateChanged and saveSettings convert back with fromDisplayValue.
        topMarginField = new NumberSpinner(LengthUnits.toDisplayValue(appContext, (float) settings.getDouble(519)), minz, 98, 2, LengthUnits.getUnit(appContext), this);
        topMarginField.setLimit(0, maxz, true, false, 0);
        topMarginField.enableCheck();
        topMarginField.initEditor();
        topMarginField.addWithLabel(this, x, y, new MnemonicLabel("页眉(H):", 'H'), 95, dialog);

        y = y + 23;
        bottomMarginField = new NumberSpinner(LengthUnits.toDisplayValue(appContext, (float) settings.getDouble(520)), minz, 98, 2, LengthUnits.getUnit(appContext), this);
        bottomMarginField.setLimit(0, maxz, true, false, 0);
        bottomMarginField.initEditor();
        bottomMarginField.enableCheck();
        bottomMarginField.addWithLabel(this, x, y, new MnemonicLabel("页脚(F):", 'F'), 95, dialog);


        y = y + 20;
        GroupTitleLabel pageLabel = new GroupTitleLabel("页面", 201);
        pageLabel.added(this, 8, y);
        y = y + 20;
        verticalAlignCombo = new AutoCompleteComboBox(new String[]{"顶端对齐", "居中", "两端对齐", "底端对齐"}, 98);
        verticalAlignCombo.attachWithAction(this, x, y, new MnemonicLabel("垂直对齐方式(V):", 'V'), x - topMarginField.getX(), dialog);
        verticalAlignCombo.addActionListener(this);


        y = y + 40;
        GroupTitleLabel pageRangeLabel = new GroupTitleLabel("页码范围", 201);
        pageRangeLabel.added(this, 8, y);
        y = y + 20;
        pageNumberFormatCombo = new AutoCompleteComboBox(new String[]{"普通", "对称页边距", "拼页", "书籍折页", "反向书籍折页"}, 98);
        pageNumberFormatCombo.attachWithAction(this, x, y, new MnemonicLabel("多页(M):", 'M'), 95, dialog);
        pageNumberFormatCombo.addActionListener(this);

        y = y + 23;
        pagesPerSheetCombo = new AutoCompleteComboBox(new String[]{"自动", "全部", "4", "8", "12", "16", "20", "24", "28", "32", "36", "40"}, 98);
        pagesPerSheetCombo.attachWithAction(this, x, y, new MnemonicLabel("每册中页数(K):", 'K'), 95, dialog);
        pagesPerSheetCombo.addActionListener(this);

        int unit = 0;
        // unit is 0, so the button is 16 pixels wider than its label text.
        stringWidth = fm.stringWidth("行号(N)...") + 16 + unit;
        lineNumberButton = new PushButton("行号(N)...", 'N');
        lineNumberButton.added(this, 8, y + 20 + 3, stringWidth, dialog);
        lineNumberButton.addActionListener(this);
        // View mode 3 disables the line-number button here; loadSettings disables three more
        // controls for the same mode.
        if (appContext.viewMode == 3) {
            lineNumberButton.setEnabled(false);
        }

        stringWidth = fm.stringWidth("边框(B)...") + 16 + unit;

        borderButton = new PushButton("边框(B)...", 'B');
        // Placed 7 pixels right of the line-number button on the same row, so that button's width
        // must already be set.
        borderButton.added(this, 8 + lineNumberButton.getWidth() + 7, y + 20 + 3, stringWidth, dialog);
        borderButton.addActionListener(this);

        stylePreviewPanel = new StylePreviewPanel("预览", 160, 124, settings);
        stylePreviewPanel.added(this, 219, 126);

        // Items come from key 777, which must hold a String[]; a label width of -1 is passed
        // instead of a measured width.
        applyCombo = new AutoCompleteComboBox((String[]) settings.getObject(777), 160);
        applyCombo.attachWithAction(this, 219, 253, new MnemonicLabel("应用于(Y):", 'Y'), -1, dialog);
        applyCombo.addActionListener(this);
    }

    /**
     * Copies values into the built controls and rebinds settings to newSettings, so later events
     * write into this object.
     */
    protected void loadSettings(DocSettings newSettings) {
        settings = newSettings;
        sectionStartCombo.setSelectedIndex(settings.getInt(267));
        // Direction is stored inverted: key 268 value 0 selects index 1, any other value except -1
        // selects index 0, and -1 clears the selection; saveSettings reverses this.
        if (directionCombo != null) {
            if (settings.getInt(268) != -1)
                directionCombo.setSelectedIndex(settings.getInt(268) == 0 ? 1 : 0);
            else
                directionCombo.setSelectedIndex(-1);
        }
        endNoteValue = settings.getInt(288);
        // A value of -1 disables endNoteCheck and leaves its state as it was.
        if (endNoteValue == -1)
            endNoteCheck.setEnabled(false);
        else
            endNoteCheck.setState(endNoteValue);
        specialHeaderFooterValue = settings.getInt(289);
        specialHeaderFooterCheck.setState(specialHeaderFooterValue);
        diffOddEvenValue = settings.getInt(290);
        diffOddEvenCheck.setState(diffOddEvenValue);
        // Double.MIN_VALUE marks a distance with no single value and is shown as a blank field;
        // saveSettings then leaves that key untouched.
        if (settings.getDouble(519) == Double.MIN_VALUE)
            topMarginField.setTextValue(null);
        else
            topMarginField.setValue(LengthUnits.toDisplayValue(appContext, (float) settings.getDouble(519)));
        if (settings.getDouble(520) == Double.MIN_VALUE)
            bottomMarginField.setTextValue(null);
        else
            bottomMarginField.setValue(LengthUnits.toDisplayValue(appContext, (float) settings.getDouble(520)));
        verticalAlignCombo.setSelectedIndex(verticalAlignFromSetting(settings.getInt(265)));

        // The listener is detached while the stored format is selected, so the format-change
        // branch of actionPerformed (key 258, margin swap, apply combo lock) does not run during
        // loading.
        pageNumberFormatCombo.removeActionListener(this);
        pageNumberFormatCombo.setSelectedIndex(settings.getInt(269));
        pageNumberFormatCombo.addActionListener(this);

        // Only indices 3 and 4 show the per-sheet combo; perSheetSelected is set so
        // actionPerformed keeps the loaded count instead of forcing index 1.
        if (pageNumberFormatCombo.getSelectedIndex() > 2) {
            pagesPerSheetCombo.setVisible(true);
            pagesPerSheetCombo.setSelectedIndex(settings.getInt(270));
            perSheetSelected = true;
        } else
            pagesPerSheetCombo.setVisible(false);


        // The enable state set below follows key 269 the same way actionPerformed does for a
        // chosen format above 2.
        enableApplyEvents = false;
        applyCombo.setSelectedIndex(settings.getInt(266));
        if (settings.getInt(269) > 2)
            applyCombo.setEnabled(false);
        else
            applyCombo.setEnabled(true);
        enableApplyEvents = true;

        stylePreviewPanel.updateLayout(settings);

        // View mode 3 overrides the enabling above for these three combos.
        if (appContext.getViewMode() == 3) {
            applyCombo.setEnabled(false);
            sectionStartCombo.setEnabled(false);
            pageNumberFormatCombo.setEnabled(false);
        }
        stylePreviewPanel.repaint();

    }

    /**
     * Maps a combo index to a key 265 value by swapping 2 and 3; for example index 2 stores 3. Any
     * other index, including -1 for no selection, gives 0.
     */
    private int verticalAlignToSetting(int index) {
        switch (index) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 3;
            case 3:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Same table as verticalAlignToSetting; since swapping 2 and 3 undoes itself, one table serves
     * both directions. Unknown stored values show index 0.
     */
    private int verticalAlignFromSetting(int index) {
        switch (index) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 3;
            case 3:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Stays null unless initController took the locale 1 or 15 branch.
     */
    private AutoCompleteComboBox directionCombo;

    /**
     * Writes the controls into target rather than into the bound settings, marking flag 3 first.
     */
    protected void saveSettings(DocSettings target) {

        target.setFlag(3, true);

        target.setInt(267, sectionStartCombo.getSelectedIndex());

        if (directionCombo != null) {
            if (directionCombo.getSelectedIndex() != -1)
                target.setInt(268, directionCombo.getSelectedIndex() == 1 ? 0 : 1);
            else
                target.setInt(268, -1);
        }
        target.setInt(288, endNoteCheck.getState());
        target.setInt(289, specialHeaderFooterCheck.getState());
        target.setInt(290, diffOddEvenCheck.getState());
        // Checks the target's current value: if it holds the Double.MIN_VALUE marker, the spinner
        // is not read and the distance stays undefined.
        if (target.getDouble(519) != Double.MIN_VALUE)
            target.setDouble(519, LengthUnits.fromDisplayValue(appContext, (float) topMarginField.getValue(true)));
        if (target.getDouble(520) != Double.MIN_VALUE)
            target.setDouble(520, LengthUnits.fromDisplayValue(appContext, (float) bottomMarginField.getValue(true)));
        target.setInt(265, verticalAlignToSetting(verticalAlignCombo.getSelectedIndex()));

        target.setInt(269, pageNumberFormatCombo.getSelectedIndex());

        // Written even when pagesPerSheetCombo is hidden, so key 270 receives whatever index the
        // hidden combo holds.
        target.setInt(270, pagesPerSheetCombo.getSelectedIndex());


    }

    /**
     * Key 284 values 7 and 8 move focus to the top or bottom spinner's text field; any other value
     * moves nothing.
     */
    protected void restoreFocus(DocSettings target) {
        switch (target.getInt(284)) {
            case 7: {
                topMarginField.getTextField().requestFocus();
                break;
            }
            case 8: {
                bottomMarginField.getTextField().requestFocus();
                break;
            }

        }
        // Clears flag 11 and key 284 afterwards so the focus request is used only once.
        target.setFlag(11, false);
        target.setInt(284, 0);
    }

    /**
     * Most sources copy their control into one settings key, then fall through to marking flag 3
     * and redrawing the preview; the two buttons and an unchanged page format return before that
     * tail.
     */
    public void actionPerformed(ActionEvent ae) {
		Object src = ae.getSource();

        if (src == lineNumberButton) {
            // The first click pushes the current settings through the controller with arguments 7
            // and 11; later clicks only open a new LineNumberDialog.
            if (!lineDialogOpened) {
                ((PrintSetupDialog) dialog).getController().applySettings(settings, 7, 11);
            }
            new LineNumberDialog((PrintSetupDialog) dialog, settings);
            lineDialogOpened = true;
            return;
        }
        else if (src == borderButton) {
            // A non-null result from applySettings closes the setup dialog with tab 1 recorded as
            // the last tab; the border dialog then opens on the active view if one exists, whether
            // or not the dialog closed.
            if (((PrintSetupDialog) dialog).getController().applySettings(settings, 7, 0) != null) {
                ((PrintSetupDialog) dialog).setLastTab(1);
                ((PrintSetupDialog) dialog).close();
            }
            TextDocumentView v = AppLookup.getActiveView(appContext);
            if (v != null) {
                v.showBorderDialog(appContext);
            }
            return;
        } else if (src == sectionStartCombo) {
            settings.setInt(267, sectionStartCombo.getSelectedIndex());
        } else if (src == directionCombo) {
            if (directionCombo.getSelectedIndex() != -1)
                settings.setInt(268, directionCombo.getSelectedIndex() == 1 ? 0 : 1);
            else
                settings.setInt(268, -1);
        } else if (src == verticalAlignCombo) {
            settings.setInt(265, verticalAlignToSetting(verticalAlignCombo.getSelectedIndex()));
        } else if (src == applyCombo) {
            if (enableApplyEvents)
                settings.setInt(266, applyCombo.getSelectedIndex());
        } else if (src == pageNumberFormatCombo) {
            int selected = pageNumberFormatCombo.getSelectedIndex();
            // Reselecting the stored format returns at once, skipping flag 3 and the preview
            // redraw.
            if (selected == settings.getInt(269))
                return;
            settings.setInt(269, selected);
            // Any non-zero format updates key 258: 2 when format 1 is chosen while the dialog
            // reports isDirty, otherwise 0. Format 0 leaves key 258 unchanged.
            if (selected != 0) {
                if (selected == 1 && ((PrintSetupDialog) dialog).isDirty()) {
                    settings.setInt(258, 2);
                } else {
                    settings.setInt(258, 0);
                }
            }
            if (selected > 2) {
                pagesPerSheetCombo.setVisible(true);
                // Defaults the count to index 1 only if no count was loaded or chosen before.
                if (!perSheetSelected)
                    pagesPerSheetCombo.setSelectedIndex(1);

                applyCombo.setEnabled(false);
                // The apply target is forced to a fixed item text and locked; with several
                // sections the section start is also cleared to -1 in both the combo and key 267.
                applyCombo.setSelectedItem("整篇文档");
                if (((PrintSetupDialog) dialog).getController().hasMultipleSections()) {
                    sectionStartCombo.setSelectedIndex(-1);
                    settings.setInt(267, -1);
                }
                // When key 285 is 1, it is reset to 0, flag 2 is set, and the values at keys 512
                // and 513 swap.
                if (settings.getInt(285) == 1) {
                    settings.setFlag(2, true);
                    settings.setInt(285, 0);
                    double temp = settings.getDouble(513);
                    settings.setDouble(513, settings.getDouble(512));
                    settings.setDouble(512, temp);


                    // The four values at keys 514 to 517 are rotated: starting from a, b, c, d
                    // they become c, d, b, a.
                    double m1 = settings.getDouble(514);
                    double m2 = settings.getDouble(515);
                    double m3 = settings.getDouble(516);
                    double m4 = settings.getDouble(517);
                    settings.setDouble(514, m3);
                    settings.setDouble(515, m4);
                    settings.setDouble(516, m2);
                    settings.setDouble(517, m1);

                    // The page panel reloads its margin fields from the changed settings only when
                    // its preview exists.
                    if ( ((PrintSetupDialog) dialog).pagePanel.preview!=null )
                    {
                    	((PrintSetupDialog) dialog).pagePanel.reloadMargins(settings);
                    }
                }
            } else {
                // Formats 0 to 2 hide the per-sheet combo and unlock the apply combo, but do not
                // restore any section or margin values changed earlier.
                pagesPerSheetCombo.setVisible(false);
                applyCombo.setEnabled(true);
            }
        } else if (src == pagesPerSheetCombo) {
            settings.setInt(270, pagesPerSheetCombo.getSelectedIndex());
            perSheetSelected = true;
        } else if (src == endNoteCheck) {
            settings.setInt(288, endNoteCheck.getState());
        } else if (src == specialHeaderFooterCheck) {
            settings.setInt(289, specialHeaderFooterCheck.getState());
        } else if (src == diffOddEvenCheck) {
            settings.setInt(290, diffOddEvenCheck.getState());
        }
        settings.setFlag(3, true);

        stylePreviewPanel.updateLayout(settings);
        stylePreviewPanel.repaint();
    }

    /**
     * Converts the edited spinner value back with fromDisplayValue into key 519 or 520; a change
     * from any other source still marks flag 3 and redraws the preview.
     */
    public void stateChanged(ChangeEvent e) {
        Object src;
        src = e.getSource();
        if (src == topMarginField)
            settings.setDouble(519, LengthUnits.fromDisplayValue(appContext, (float) topMarginField.getValue(true)));
        else if (src == bottomMarginField)
            settings.setDouble(520, LengthUnits.fromDisplayValue(appContext, (float) bottomMarginField.getValue(true)));

        settings.setFlag(3, true);

        stylePreviewPanel.updateLayout(settings);
        stylePreviewPanel.repaint();
    }

    /**
     * Drops the dialog, settings and control references and releases the preview panel, keeping
     * appContext. No handler, load or save may run afterwards, since they dereference these
     * fields.
     */
    public void release() {
        dialog = null;
        settings = null;
        bottomMarginField = null;
        topMarginField = null;
        verticalAlignCombo = null;
        directionCombo = null;
        sectionStartCombo = null;
        applyCombo = null;
        diffOddEvenCheck = null;
        specialHeaderFooterCheck = null;
        endNoteCheck = null;
        pagesPerSheetCombo = null;
        pageNumberFormatCombo = null;
        if (stylePreviewPanel != null) {
            stylePreviewPanel.release();
            stylePreviewPanel = null;
        }
        borderButton = null;
        lineNumberButton = null;
    }

    /**
     * Returns null before build and after release, as do the other getters below.
     */
    public AutoCompleteComboBox getApplyCombo() {
        return applyCombo;
    }

    public AutoCompleteComboBox getSectionCombo() {
        return sectionStartCombo;
    }

    public AutoCompleteComboBox getPageRangeCombo() {
        return pageNumberFormatCombo;
    }

    public PushButton getLineNumberButton() {
        return lineNumberButton;
    }



    /** Builds the tab's controls from the settings the first time it is shown (bindSettings). */
    protected void build(DocSettings newSettings) {
        bindSettings(newSettings);
    }
}
