/*
 * Dialog that edits eight web-query option flags in place: three format radio buttons and five
 * check boxes. Each control is seeded from the matching index of the array it is given. On OK
 * every index is written back from its control and the dialog closes. Ticking the PRE-to-columns
 * box enables or disables the two check boxes that depend on it.
 */
package app.dataimport.ui;

import app.sheet.util.TextMeasure;
import app.ui.PushButton;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.GroupTitleLabel;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class WebQueryOptionsDialog extends KeyNavDialog implements ActionListener {
   private static int lastHeight;
   /**
    * The caller's array, written in place. Indices 0-2 hold the format choice, 3 PRE to columns, 4
    * merge separators, 5 same settings, 6 date detection off and 7 redirect off, so it needs at
    * least eight entries.
    */
   private boolean[] flags;
   RadioIconButton noneOption;
   RadioIconButton rtfOption;
   RadioIconButton htmlOption;
   IconCheckBox preToColumn;
   IconCheckBox mergeSeparators;
   IconCheckBox sameSettings;
   IconCheckBox disableDateDetection;
   IconCheckBox disableRedirect;

   public WebQueryOptionsDialog(Frame owner, boolean modal, boolean[] flags) {
      super(owner, modal);
      this.flags = flags;
      this.buildUi();
      this.show();
   }

   private void buildUi() {
      this.setTitle("Web 查询选项");
      // The group width is at least 203, and wider when the longest check box label plus 40 needs
      // more.
      int labelWidth = Math.max(203, 40 + TextMeasure.measureWidth("全部使用相同的导入设置(U)"));
      (new GroupTitleLabel("格式", labelWidth)).added(this.contentPanel, 0, 0);
      this.noneOption = new RadioIconButton("无(N)", this.flags[0], 'N');
      this.noneOption.placeIn(this.contentPanel, 12, 21);
      this.rtfOption = new RadioIconButton("仅 RTF 格式(R)", this.flags[1], 'R');
      this.rtfOption.placeIn(this.contentPanel, 12, 41);
      this.htmlOption = new RadioIconButton("完全 HTML 格式(F)", this.flags[2], 'F');
      this.htmlOption.placeIn(this.contentPanel, 12, 61);
      new RadioGroup(new RadioIconButton[]{this.noneOption, this.rtfOption, this.htmlOption}, this, null);
      (new GroupTitleLabel("导入预格式化的 <PRE> 块的设置", labelWidth)).added(this.contentPanel, 0, 81);
      this.preToColumn = new IconCheckBox("将 <PRE> 块导至列中(I)", this.flags[3], 'I');
      this.preToColumn.showAt(this.contentPanel, 12, 101);
      this.mergeSeparators = new IconCheckBox("连续分隔符号视为单个处理(T)", this.flags[4], 'T');
      this.mergeSeparators.showAt(this.contentPanel, 12, 121);
      this.sameSettings = new IconCheckBox("全部使用相同的导入设置(U)", this.flags[5], 'U');
      this.sameSettings.showAt(this.contentPanel, 12, 141);
      (new GroupTitleLabel("其他导入设置", labelWidth)).added(this.contentPanel, 0, 161);
      this.disableDateDetection = new IconCheckBox("禁用日期识别(D)", this.flags[6], 'D');
      this.disableDateDetection.showAt(this.contentPanel, 12, 181);
      this.disableRedirect = new IconCheckBox("禁用 Web 查询重定向(W)", this.flags[7], 'W');
      this.disableRedirect.showAt(this.contentPanel, 12, 201);
      // Called once here so the dependent boxes start in the state that matches the initial PRE
      // flag.
      this.updateDependents();
      // The dialog is the wider of the group width and the wider of the first two radio buttons
      // plus 27; both buttons are placed from its right edge.
      int dialogWidth = Math.max(labelWidth, Math.max(this.noneOption.getWidth(), this.rtfOption.getWidth()) + 7 + 20);
      this.defaultButton = new PushButton("确定", this.contentPanel, dialogWidth - 7 - 148, 229, this);
      this.altButton = new PushButton("取消", this.contentPanel, dialogWidth - 74, 229, this);
      this.defaultButton.addActionListener(this);
      // Kept across instances through init, like the width in the import dialog.
      lastHeight = this.init(lastHeight, dialogWidth, 251);
      this.preToColumn.addActionListener(new RefreshActionListener(this));
   }

   /**
    * The merge-separators and same-settings boxes are enabled exactly when PRE-to-columns is
    * selected; their selection is kept, not cleared.
    */
   void updateDependents() {
      this.mergeSeparators.setEnabled(this.preToColumn.isSelected());
      this.sameSettings.setEnabled(this.preToColumn.isSelected());
   }

   /**
    * Only the OK button is registered with this handler, so any event here means confirm and all
    * eight flags are copied back.
    */
   public void actionPerformed(ActionEvent event) {
      this.flags[0] = this.noneOption.isSelected();
      this.flags[1] = this.rtfOption.isSelected();
      this.flags[2] = this.htmlOption.isSelected();
      this.flags[3] = this.preToColumn.isSelected();
      this.flags[4] = this.mergeSeparators.isSelected();
      this.flags[5] = this.sameSettings.isSelected();
      this.flags[6] = this.disableDateDetection.isSelected();
      this.flags[7] = this.disableRedirect.isSelected();
      this.close();
   }
}
