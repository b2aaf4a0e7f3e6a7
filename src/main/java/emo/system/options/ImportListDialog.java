/*
 * Builds and shows a dialog with a row option and a column option grouped in a RadioGroup. OK
 * stores the group's selected index and closes. Any other way out leaves getSelectedIndex at -1.
 * The constructor calls show, so a modal caller reads the result once construction returns.
 */
package emo.system.options;

import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.IconCheckBox;
import app.ui.RadioGroup;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;

import emo.commonkit.font.ChartFont;
import emo.commonkit.font.FontUtil;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ImportListDialog extends KeyNavDialog implements ActionListener {

    /**
     * Static, so it is shared by every instance; each constructor resets it to 156 and then widens
     * it.
     */
    protected static int dialogWidth = 156;
    private int dialogHeight;
    /**
     * Static: the value returned by init is kept and passed to the next dialog built.
     */
    private static int initId;
    private RadioGroup radioGroup;
    private IconCheckBox rowOption;
    private IconCheckBox colOption;
    /**
     * Stays -1 unless OK is pressed.
     */
    private int selectedIndex = -1;

    public ImportListDialog(Dialog parent, boolean modal) {
        super(parent, modal);
        setTitle("导入自定义列表");
        dialogHeight = 90;
        dialogWidth = 156;
        ChartFont fm = (ChartFont) FontUtil.getFontMetrics(ThemeManager.defaultFont);
        int w = fm.stringWidth("在线升级选项") + 110;
        // The width is at least the measured caption plus 110; e.g. a 60-pixel caption gives 170,
        // and a narrower one keeps 156.
        dialogWidth = Math.max(dialogWidth, w);
        buildControls();
        // OK sits 155 pixels from the right edge and Cancel 74, both 22 pixels above the bottom.
        defaultButton = new PushButton("确定", contentPanel, dialogWidth - 148 - 7, dialogHeight - 22, this);
        altButton = new PushButton("取消", contentPanel, dialogWidth - 74, defaultButton.getY(), this);
        initId = init(initId, dialogWidth, dialogHeight);
        // Only OK gets this listener, so Cancel never sets selectedIndex.
        defaultButton.addActionListener(this);
        show();
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == defaultButton) {
            // The index refers to the order of the array given to the RadioGroup.
            selectedIndex = radioGroup.getSelectedIndex();
            close();
        }
    }

    /**
     * 构建对话框各控件
     */
    private void buildControls() {
        new GroupTitleLabel("导入自定义列表来自", dialogWidth).added(contentPanel, 0, 0);
        rowOption = new IconCheckBox("行(R)", false, 'R');
        rowOption.showAt(contentPanel, 8, 20);
        // The column option starts checked.
        colOption = new IconCheckBox("列(C)", true, 'C');
        colOption.showAt(contentPanel, 8, 40);
        radioGroup = new RadioGroup(new IconCheckBox[]{rowOption, colOption}, this, null);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    protected void extraAction() {
        defaultButton.removeActionListener(this);
        radioGroup = null;
        colOption = null;
        rowOption = null;
    }
}
