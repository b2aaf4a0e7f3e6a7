/*
 * Shows a modal list of document window titles, preselecting the given index, and on confirm
 * closes itself and activates the chosen window. Titles are built in the same order as the windows
 * array, so a list index maps straight to a window.
 */
package app.dialog2;

import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.SearchableList;

import app.system.DocumentWindow;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ActivateWindowDialog extends KeyNavDialog
  implements ActionListener
{
  private SearchableList list;
  private DocumentWindow[] windows;
  private static int savedSize;

  public ActivateWindowDialog(Frame parent, DocumentWindow[] windows, int selectedIndex)
  {
    super(parent, true);
    this.setTitle("激活");

    this.windows = windows;

    int count = windows.length;
    String[] titles = new String[count];
    for (int i = 0; i < count; i++) {
      titles[i] = windows[i].getTitleText();
    }
    this.list = new SearchableList(titles, 290, 160, true);
    this.list.hideHorizontalScrollBar();
    if (selectedIndex != -1) {
      this.list.setSelectedIndex(selectedIndex);
      this.list.ensureIndexIsVisible(selectedIndex);
    }

    this.list.addWithMenu(this.contentPanel, 0, 0, new MnemonicLabel("激活(A):", 'A'), -1, this);

    this.defaultButton = new PushButton("确定", this.contentPanel, 135, 196, this);
    this.defaultButton.addActionListener(this);
    this.altButton = new PushButton("取消", this.contentPanel, 216, 196, this);

    // The value returned by init is kept in a static field and handed to the next instance's init,
    // so every dialog of this class shares it.
    savedSize = init(savedSize, 290, 218);
    show();
  }

  public void actionPerformed(ActionEvent e) {
    close();
    int selected = this.list.getSelectedIndex();
    // Guards against -1, which the list returns when nothing is selected.
    if (selected >= 0 && selected < this.windows.length)
      this.windows[selected].activate(true);
  }
}
