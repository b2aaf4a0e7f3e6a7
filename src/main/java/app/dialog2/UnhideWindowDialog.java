/*
 * Lets the user pick one or more names to unhide, starting with the first one selected, and hands
 * the chosen indices to the caller after the modal dialog closes.
 */
package app.dialog2;

import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.SearchableList;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class UnhideWindowDialog extends KeyNavDialog
  implements ActionListener
{
  private SearchableList list;
  /**
   * Null until the confirm action runs.
   */
  private int[] selectedIndices;
  private static int savedSize;

  public UnhideWindowDialog(Frame parent, String[] names)
  {
    super(parent, true);
    this.setTitle("取消隐藏窗口");

    this.list = new SearchableList(names, 290, 110, true);
    this.list.hideHorizontalScrollBar();
    // The model is installed before the mode is set so that multiple-interval selection applies to
    // it, and it keeps at least one entry selected.
    this.list.setSelectionModel(new KeepLastSelectionModel());
    this.list.setSelectionMode(2);
    this.list.setSelectedIndex(0);

    this.list.addWithMenu(this.contentPanel, 0, 0, new MnemonicLabel("选择要取消隐藏的文档(U):", 'U'), -1, this);

    this.defaultButton = new PushButton("确定", this.contentPanel, 135, 138, this);
    this.defaultButton.addActionListener(this);
    this.altButton = new PushButton("取消", this.contentPanel, 216, 138, this);

    savedSize = init(savedSize, 290, 160);
    show();
  }

  public void actionPerformed(ActionEvent e) {
    this.selectedIndices = this.list.getSelectedIndices();
    close();
  }

  public int[] getSelectedIndices() {
    return this.selectedIndices;
  }
}
