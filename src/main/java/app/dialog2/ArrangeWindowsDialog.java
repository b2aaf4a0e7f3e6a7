/*
 * Offers four arrangements and a checkbox, both seeded from the document state's layout flags. On
 * confirm it passes the chosen index and the checkbox state to the document state's tileFrames.
 */
package app.dialog2;

import app.text.style.group.GroupManager;
import app.ui.PushButton;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.GroupTitleLabel;

import app.system.AppSystem;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ArrangeWindowsDialog extends KeyNavDialog implements ActionListener
{
  AppSystem host;

  private IconCheckBox currentWindowBox;
  private RadioGroup layoutGroup;

  private static int savedSize;

  public ArrangeWindowsDialog(AppSystem host, Frame parent, boolean modal)
  {
    super(parent, modal);
    this.setTitle("重排窗口");

    this.host = host;

    // bit 0x10: only the current file's windows; low two bits: arrangement
    int flags = host.getDocumentState().layoutFlags;

    currentWindowBox = new IconCheckBox(" 当前文件的窗口(W)", (flags & 0x10) != 0, 'W', this);

    // The title and both buttons are placed from this width, which is at least 165; at 165 OK sits
    // at x 10 and Cancel at x 91.
    int width = currentWindowBox.getPreferredSize().width;
    if (width < 165) {
      width = 165;
    }
    new GroupTitleLabel("排列方式", width).added(this.contentPanel, 0, 0);

    RadioIconButton tiled = new RadioIconButton(" 平铺(T)", true, 'T');
    tiled.placeIn(this.contentPanel, 12, 20);

    RadioIconButton horizontal = new RadioIconButton(" 水平并排(O)", false, 'O');
    horizontal.placeIn(this.contentPanel, 12, 40);

    RadioIconButton vertical = new RadioIconButton(" 垂直并排(V)", false, 'V');
    vertical.placeIn(this.contentPanel, 12, 60);

    RadioIconButton cascade = new RadioIconButton(" 层叠(C)", false, 'C');
    cascade.placeIn(this.contentPanel, 12, 80);

    // Button order sets the index passed on: 0 tiled, 1 horizontal, 2 vertical, 3 cascade; flags
    // 0x12 would select vertical and check the box.
    this.layoutGroup = new RadioGroup(new RadioIconButton[] {
      tiled, horizontal, vertical, cascade }, this, null);
    this.layoutGroup.selectIndex(flags & 0x3);

    // When modeCache is above zero the checkbox is never added, yet its state from the flags is
    // still read on confirm.
    if (AppSystem.modeCache <= 0) {
      currentWindowBox.showAt(this.contentPanel, 0, 110);
    }

    this.defaultButton = new PushButton("确定", this.contentPanel, width - 148 - 7, 138, this);
    this.defaultButton.addActionListener(this);
    this.altButton = new PushButton("取消", this.contentPanel, width - 74, 138, this);

    savedSize = init(savedSize, width, 160);
    show();
  }

  public void actionPerformed(ActionEvent e) {
    close();

    // A busy host is cleared around tileFrames and then set busy again, and only in that case does
    // GroupManager.arrangeWindows also run with the same arguments.
    boolean isBusy = this.host.isBusy();
    if (isBusy) {
      this.host.setBusy(false);
    }
    int layout = this.layoutGroup.getSelectedIndex();

    boolean applyToAll = this.currentWindowBox.isSelected();
    this.host.getDocumentState().tileFrames(layout, applyToAll);

    if (isBusy) {
      this.host.setBusy(true);
      GroupManager.arrangeWindows(this.host, layout, applyToAll);
    }
  }
}
