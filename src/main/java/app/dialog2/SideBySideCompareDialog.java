/*
 * Lets the user pick one title from a list; the caller reads the choice through getSelectedIndex
 * after the modal dialog closes.
 */
package app.dialog2;

import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.SearchableList;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class SideBySideCompareDialog extends KeyNavDialog
  implements ActionListener
{
  private SearchableList list;
  /**
   * Stays -1 unless the confirm action runs, so a cancelled dialog reports -1; the list may also
   * give -1 when nothing is selected.
   */
  private int selectedIndex = -1;
  private static int savedSize;

  public SideBySideCompareDialog(Frame parent, String[] titles)
  {
    super(parent, true);
    this.setTitle("并排比较");

    this.list = new SearchableList(titles, 290, 110, true);
    this.list.hideHorizontalScrollBar();

    this.list.addWithMenu(this.contentPanel, 0, 0, new MnemonicLabel("并排比较(B):", 'B'), -1, this);

    this.defaultButton = new PushButton("确定", this.contentPanel, 135, 138, this);
    this.defaultButton.addActionListener(this);
    this.altButton = new PushButton("取消", this.contentPanel, 216, 138, this);

    savedSize = init(savedSize, 290, 160);
    show();
  }

  public void actionPerformed(ActionEvent e) {
    this.selectedIndex = this.list.getSelectedIndex();
    close();
  }

  public int getSelectedIndex() {
    return this.selectedIndex;
  }
}
