/*
 * Edits a caption numbering setting packed into one long value. CaptionUtils decodes the format,
 * chapter flag, chapter style and separator from the value to preset the controls. The chapter
 * check box enables or disables the style and separator combos. On OK the selections are packed
 * back with CaptionUtils.buildValue, keeping the old legacy flag, and confirmed is set. Callers
 * read isConfirmed and getSettings afterwards.
 */
package app.dialog.pagenumber;

import app.editor.toolstate.AppLookup;
import office.resources.strings.wp.DialogStrings;
import app.resources.strings.style.StyleNames;
import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;
import app.document.field.caption.CaptionUtils;
import app.table.features.styles.StyleLookup;
import app.region.ui.FormatNames;

import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Dialog;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;

public class PageNumberDialog extends KeyNavDialog
		implements ActionListener {

    // label constants
    private static final String cHAPTER_NUMBER_LABEL = "包含章节号(C)";
    private static final String cHAPTER_NUMBER_NULL = "";
    private static final String cHAPTER_NUMBER_SEPARATOR = "使用分隔符(U):";
    private static final String cHAPTER_NUMBER_NONE_INSERTED = "章节起始样式(S):";

    private static final String cAPTION_TEXT = "格式(F):";
    private static final String cAPTION_EXAMPLE = "例如:";
    private static final String cAPTION_EXAMPLETXT = "图形 II-1, 表格 1-A";

    /**
     * The smallest x at which the example text may start.
     */
    private static final int cAPTION_MIN_WIDTH = 60;
    
	/**
	 * Static, so init's returned state is reused by every later instance.
	 */
	private static int initState;
	//general objects
	private boolean confirmed;
    private MnemonicLabel exampleLabel;
    private MnemonicLabel exampleValueLabel;
    private AutoCompleteComboBox separatorCombo;
    private IconCheckBox includeChapter;
    private AutoCompleteComboBox styleCombo;
    private DefaultComboBoxModel formatModel;
    private AutoCompleteComboBox formatCombo;
    private int formatIndex;
    private int styleIndex;
    private int separatorIndex;
    /**
     * Decoded to preset the controls, and replaced by a rebuilt value only on OK.
     */
    private long fieldValue;
    private AppSystem appContext;

    public PageNumberDialog(AppSystem appContext, Dialog parent, long settings, boolean modal
        ) {
        super(parent, modal);
    	setTitle("题注编号");
        this.appContext = appContext;
        fieldValue = settings;
        buildControls();
        defaultButton.addActionListener(this);
        show();
    }

    /**
     * This creates defaultButton, so it must run before the constructor adds the OK listener.
     */
    private void buildControls() {
        //get longest string length to be displayed
        formatIndex = CaptionUtils.formatIndexOf(CaptionUtils.infoOf(fieldValue));
        FontMetrics fm = getFontMetrics(ThemeManager.defaultFont);
        int maxStringWidth = fm.stringWidth(DialogStrings.separators[0]);
        for (int i = 1; i < DialogStrings.separators.length; i++){
            maxStringWidth = Math.max(maxStringWidth,fm.stringWidth(DialogStrings.separators[i]));
        }

        // The combo width is the widest separator plus 29 px, at least 95; a 50 px separator gives
        // 95 and an 80 px one gives 109.
        int widgetSize = Math.max(maxStringWidth + 22 + 7,
            95);

        // The dialog widens past 260 only when the longer label plus the combo plus 16 exceeds it;
        // a 120 px label with a 109 px combo gives 245, so the width stays 260.
        int captionWidth = Math.max(fm.stringWidth(cHAPTER_NUMBER_SEPARATOR), fm.stringWidth(cHAPTER_NUMBER_NONE_INSERTED)) + widgetSize + 16;
        int dialogWidth = 260;
        if (captionWidth > dialogWidth){
            dialogWidth = captionWidth;
        }
        // curr is the running y position; each control row adds 23 px.
        int curr = 0;
        int listcount = FormatNames.formats.length;
        formatModel = new DefaultComboBoxModel();
        for (int idx = 0; idx < listcount; idx++){
            formatModel.addElement(FormatNames.formats[idx]);
        }
        formatCombo = new AutoCompleteComboBox(formatModel,widgetSize);
        formatCombo.setMaximumRowCount(4);
        MnemonicLabel list = new MnemonicLabel(cAPTION_TEXT, 'F');
        // The combo's x of dialogWidth minus widgetSize aligns it to the right edge, with its
        // label on the left.
        formatCombo.attachWithAction(contentPanel, 0,curr, list, dialogWidth - widgetSize,this);
        formatCombo.setSelectedIndex(formatIndex);
        curr += 23;
        
        int checkBoxWidth = 20 + fm.stringWidth(cHAPTER_NUMBER_LABEL);
        includeChapter = new IconCheckBox(cHAPTER_NUMBER_LABEL, false, 'c', this, this);
        includeChapter.showAt(contentPanel, 0,curr);
        includeChapter.setSelected(CaptionUtils.includesChapter(fieldValue));
        // An untitled GroupTitleLabel fills the rest of the check box row, starting 8 px after the
        // box.
        GroupTitleLabel emptyLabel=new GroupTitleLabel(cHAPTER_NUMBER_NULL,  
            dialogWidth - checkBoxWidth - 8);
        emptyLabel.added(contentPanel, checkBoxWidth + 8, curr);
        curr += 23;
        
        styleCombo = new AutoCompleteComboBox(StyleNames.styleNames, widgetSize);
        styleCombo.setMaximumRowCount(4);
        MnemonicLabel start = new MnemonicLabel(cHAPTER_NUMBER_NONE_INSERTED,  
            'S');
        // The style and separator labels are indented 8 px while their combos stay right-aligned.
        styleCombo.attachWithAction(contentPanel, 8, 
            curr, start, dialogWidth - 8 - widgetSize, this );
        curr += 23;

        // separator list
        MnemonicLabel seplabel = new MnemonicLabel(cHAPTER_NUMBER_SEPARATOR, 'U');
        separatorCombo= new AutoCompleteComboBox(DialogStrings.separators,widgetSize);
        separatorCombo.setMaximumRowCount(4);
        separatorCombo.attachWithAction(contentPanel, 8, 
            curr,seplabel, dialogWidth - 8 - widgetSize, this);
        curr += 23;

        //example of results
        exampleLabel = new MnemonicLabel(cAPTION_EXAMPLE);
        exampleLabel.layoutIn(contentPanel, 8, curr);
        int textLabelRightEdge = 8 + fm.stringWidth(cAPTION_EXAMPLE);
        int exampleOffset = Math.max(cAPTION_MIN_WIDTH, textLabelRightEdge);
        exampleValueLabel = new MnemonicLabel(cAPTION_EXAMPLETXT);
        // The example starts at x 60, or just past the "例如:" text if that is wider. It is a fixed
        // string that this class never updates.
        exampleValueLabel.layoutIn(contentPanel, exampleOffset,exampleLabel.getY());
        curr += 20;        

        ///divider
        GroupTitleLabel offsetLabel=new GroupTitleLabel("", dialogWidth);
        offsetLabel.added(contentPanel, 0, curr);
        // The buttons go on the row after the divider, and init gets a height of curr + 22.
        curr += 18;

        // okay button
        defaultButton = new PushButton("确定",
            contentPanel, dialogWidth - 148 - 8, curr, this);
        // cancel button
        altButton = new PushButton("取消",
            contentPanel, dialogWidth - 74, curr, this);
        // The two combos start in step with the decoded chapter flag; actionPerformed keeps them
        // in step afterwards.
        styleCombo.setEnabled(includeChapter.isSelected());
        separatorCombo.setEnabled(includeChapter.isSelected());
        includeChapter.addActionListener(this);
        //initialize values
        styleIndex = CaptionUtils.styleIndexOf(fieldValue);
        styleCombo.setSelectedIndex(styleIndex);
        separatorIndex = 0;
        // A negative separator index from the settings falls back to the first separator.
        if (CaptionUtils.separatorIndexOf(fieldValue) > -1){
            separatorIndex = CaptionUtils.separatorIndexOf(fieldValue);
        }
        separatorCombo.setSelectedIndex(separatorIndex);
        PageNumberDialog.initState = init(initState, dialogWidth, curr + 22);
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == defaultButton) {
            boolean nochapter = StyleLookup.isStyleMatch(AppLookup.getView(appContext).getDocument(),levelFor(styleCombo.getSelectedIndex()));
            // The message appears only when chapter numbering is on, the style lookup returns
            // false and the parent is a CaptionEditDialog; saving continues after it either way.
            if (includeChapter.isSelected()  && ! nochapter && getParent() instanceof CaptionEditDialog){
                MessageDialog.showErrorCode("c10908");
            }
            // An index of -1 means nothing is selected, and it keeps the value decoded from the
            // settings.
            if(formatCombo.getSelectedIndex() > -1){
                    formatIndex = formatCombo.getSelectedIndex();
                }
                if(styleCombo.getSelectedIndex() > -1){
                    styleIndex = styleCombo.getSelectedIndex();
                }
                if(separatorCombo.getSelectedIndex() > -1){
                    separatorIndex = separatorCombo.getSelectedIndex();
                }
            confirmed = true;

            // update the numbering disposition
            boolean LegacyFlag = CaptionUtils.legacyFlag(fieldValue);
            this.fieldValue  = CaptionUtils.buildValue(separatorIndex, LegacyFlag,
                styleIndex, includeChapter.isSelected(), CaptionUtils.formatCodeOf(formatIndex));
            this.close();
        }else if (source == includeChapter) {
            styleCombo.setEnabled(includeChapter.isSelected());
            separatorCombo.setEnabled(includeChapter.isSelected());
            // Focus goes back to the check box after toggling.
            includeChapter.requestFocus();
        }
    }

    // maps a list index to its one-based number, -1 if out of range
    private static int levelFor(int testlistindex ) {
        switch (testlistindex) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 5;
            case 5:
                return 6;
            case 6:
                return 7;
            case 7:
                return 8;
            case 8:
                return 9;
            default:
                return -1;
        }
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    /**
     * Returns the value passed in, unless OK was pressed, in which case it returns the rebuilt
     * value.
     */
    public long getSettings() {
        return this.fieldValue;
    }

    @Override
    protected void extraAction() {
        // Removes this dialog as a listener from each control, drops the references and empties
        // the format model.
        defaultButton.removeActionListener(this);
        formatCombo.removeActionListener(this);
        styleCombo.removeActionListener(this);
        separatorCombo.removeActionListener(this);
        separatorCombo=null;
        styleCombo=null;
        formatCombo=null;
        includeChapter.removeActionListener(this);
        includeChapter=null;
        exampleValueLabel=null;
        exampleLabel=null;
        formatModel.removeAllElements();
        formatModel=null;
    }

}
