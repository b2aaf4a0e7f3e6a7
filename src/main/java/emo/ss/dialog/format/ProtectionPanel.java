/*
 * Shows the lock and hide-formula check boxes of a cell-format dialog with an explanatory note,
 * loads their states from FormatAttributes and writes changes back. Settings use 1 for on, 0 for
 * off and -1 for a mixed selection; the boxes use 2, 0 and 1.
 */
package emo.ss.dialog.format;

import app.editor.IWorkbook;
import app.solid.image.FormatAttributes;
import app.ui.BasePanel;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.TextLabel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 单元格保护面板
 *
 */
public class ProtectionPanel extends BasePanel implements ActionListener {

    private KeyNavDialog sheetContext;
    private FormatAttributes settings;
    private IconCheckBox lockCheck;
    private IconCheckBox hideFormulaCheck;
    private TextLabel protectionNote;

    public ProtectionPanel(KeyNavDialog sheetContext, IWorkbook workbook, FormatAttributes settings) {
        this.sheetContext = sheetContext;
        this.settings = settings;
        // Controls are built in the constructor, so the panel is complete once created.
        this.buildUi();
    }

    private void buildUi() {
        lockCheck = new IconCheckBox("\u9501\u5b9a(L)", true, 'L', sheetContext);
        lockCheck.showAt(this, 8, 6);
        lockCheck.addActionListener(this);
        int top = 26;
        hideFormulaCheck = new IconCheckBox("\u9690\u85cf\u516c\u5f0f(I)", false, 'I', sheetContext);
        hideFormulaCheck.showAt(this, 8, top);
        hideFormulaCheck.addActionListener(this);
        protectionNote = new TextLabel("\u53ea\u6709\u5728\u5de5\u4f5c\u8868\u88ab\u4fdd\u62a4\u65f6\uff0c\u9501\u5b9a\u5355\u5143\u683c\u6216\u9690\u85cf\u516c\u5f0f\u624d\u6709\u6548\u3002\u5982\u8981\u4fdd\u62a4\u5de5\u4f5c\u8868\uff0c\u8bf7\u9009\u62e9\u201c\u5de5\u5177\u201d\u83dc\u5355\u4e2d\u7684\u201c\u4fdd\u62a4\u201d\u547d\u4ee4\uff0c\u7136\u540e\u9009\u62e9\u201c\u4fdd\u62a4\u5de5\u4f5c\u8868\u201d\u3002\u53ef\u4ee5\u9009\u62e9\u662f\u5426\u52a0\u5bc6\u7801\u4fdd\u62a4\u3002",
                this, 8, top + 60, 370, 60);
        // -1 表示选区内状态不一致，显示为三态
        int lockState = settings.getLockState();
        if (lockState == -1) {
            lockCheck.setTriState(true);
            lockCheck.setState(1);
        } else {
            // A known state sets both the selection and the matching box state: 1 gives selected
            // with state 2, and 0 gives unselected with state 0.
            lockCheck.setSelected(lockState == 1);
            lockCheck.setState(lockState == 1 ? 2 : 0);
        }

        int hideState = settings.getHideFormulaState();
        if (hideState == -1) {
            hideFormulaCheck.setTriState(true);
            hideFormulaCheck.setState(1);
        } else {
            hideFormulaCheck.setSelected(hideState == 1);
            hideFormulaCheck.setState(hideState == 1 ? 2 : 0);
        }

    }

    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (source == lockCheck) {
            // Writes only 1 or 0, so a box that started mixed stores a definite state after its
            // first click.
            settings.setLockState(lockCheck.isSelected() ? 1 : 0);
        } else if (source == hideFormulaCheck) {
            settings.setHideFormulaState(hideFormulaCheck.isSelected() ? 1 : 0);
        }

    }
}
