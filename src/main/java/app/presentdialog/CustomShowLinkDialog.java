/*
 * Shows the document's custom show names in a list so the user can pick one as the link target of
 * the owning ActionEditor. The constructor fills and preselects the list, then adds OK and Cancel
 * buttons. OK writes the chosen name into the owner's slide or custom combo box, depending on the
 * owner's mode box, and passes the row index to the owner. Cancel restores the combo box's earlier
 * selection. Either button closes the dialog.
 */
package app.presentdialog;

import app.collab.DocumentModel;
import app.collab.DocumentModel.CustomShow;
import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.SearchableList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;

/**
 * 链接至自定义放映对话框
 */
public class CustomShowLinkDialog extends KeyNavDialog implements ActionListener {

    private DefaultListModel listModel;
    private SearchableList list;
    private ActionEditor owner;

    private static int sizeState;

    public CustomShowLinkDialog(KeyNavDialog parent,
                        boolean modal,
                        DocumentModel model) {
        super(parent, modal);

        setTitle("链接到自定义放映");
        // The parent must be an ActionEditor, or this cast throws ClassCastException. Its mode
        // box, combo boxes and index fields are read here and written on OK or Cancel.
        owner = (ActionEditor) parent;
        listModel = new DefaultListModel();
        // Lists custom show names in stored order. A null show list leaves the list empty, and OK
        // stays disabled.
        CustomShow[] customShows = model.getCustomShowList().getShows();
        if (customShows != null) {
            for (int i = 0; i < customShows.length; i++) {
                listModel.addElement(customShows[i].getName());
            }
        }
        // The list is 270 wide, so the buttons placed at x 278 sit just to its right.
        list = new SearchableList(listModel, 270,
                                109, false);
        list.addWithMenu(contentPanel, 0, 0,
                        new MnemonicLabel("自定义放映(U):", 'u'), -1,
                        this);
        if (listModel.getSize() >= 1) {
            // Reselects the owner's earlier show for the current mode, otherwise the first row.
            if (((ActionEditor) parent).modeBox.getSelectedIndex() == 0 &&
                ((ActionEditor) parent).getShowIndex() != -1 ||
                (((ActionEditor) parent).modeBox.getSelectedIndex() == 1 &&
                ((ActionEditor) parent).getCustomShowIndex() != -1)) {

                // Mode 0 reads the index stored through getShowIndex, and mode 1 reads the one
                // from getCustomShowIndex. The stored value is used as a list row.
                if (((ActionEditor) parent).modeBox.getSelectedIndex() == 0) {
                    list.setSelectedIndex(((ActionEditor) parent).getShowIndex());
                    list.ensureIndexIsVisible(((ActionEditor) parent).getShowIndex());
                } else {
                    list.setSelectedIndex(((ActionEditor) parent).getCustomShowIndex());
                    list.ensureIndexIsVisible(((ActionEditor) parent).getCustomShowIndex());
                }
            } else {
                list.setSelectedIndex(0);
            }
        }
        defaultButton = new PushButton("确定",
                                        contentPanel, 278, 6, this);
        altButton = new PushButton("取消",
                                        contentPanel, 278, 31, this);
        defaultButton.addActionListener(this);
        altButton.addActionListener(this);
        if (listModel.getSize() == 0) {
            defaultButton.setEnabled(false);
        }

        // The static sizeState carries the value returned by init to the next dialog opened.
        sizeState = init(sizeState, 352, 129);
    }

    /**
     * Runs for both buttons, and close is reached on every path.
     */
    public void actionPerformed(ActionEvent ae) {
        if (ae.getSource() == defaultButton) {
            // With an empty list, OK is already disabled, so nothing on the owner changes.
            if (listModel.getSize() > 0) {
                // The chosen show name replaces the single extra combo box entry at index 12,
                // keeping the count at 13. Both indexes point at it so a cancel restores it.
                if (owner.modeBox.getSelectedIndex() == 0) {
                    // After the removal, the name is added only when exactly 12 entries remain.
                    // With any other count no entry is added, but the indexes below are still set
                    // to 12.
                    if (owner.slideBox.getItemCount() == 13) {
                        owner.slideBox.removeItemAt(12);
                    }
                    if (owner.slideBox.getItemCount() == 12) {
                        owner.slideBox.addItem(list.getSelectedValue());
                        owner.slideBox.setSelectedItem(list.getSelectedValue());
                    }

                    owner.lastSlideIndex = 12;
                    owner.pendingSlideIndex = 12;
                    // Passes the list row, which is the show's position in stored order, not a
                    // combo box index. Mode 1 passes it through applyShowIndex instead.
                    owner.applyShow(list.getSelectedIndex());
                } else {
                    if (owner.customBox.getItemCount() == 13) {
                        owner.customBox.removeItemAt(12);
                    }
                    if (owner.customBox.getItemCount() == 12) {
                        owner.customBox.addItem(list.getSelectedValue());
                        owner.customBox.setSelectedItem(list.getSelectedValue());
                    }

                    owner.lastCustomIndex = 12;
                    owner.pendingCustomIndex = 12;
                    owner.applyShowIndex(list.getSelectedIndex());
                }
                // Action code 6 is set only when a show was available to confirm.
                if (owner.modeBox.getSelectedIndex() == 0) {
                    owner.slideAction = 6;
                } else {
                    owner.customAction = 6;
                }
            }
        } else if (ae.getSource() == altButton) {
            // Cancel reselects the last confirmed entry. That is index 12 whenever an earlier OK
            // in this mode added a show name.
            if (owner.modeBox.getSelectedIndex() == 0) {
                owner.slideBox.setSelectedIndex(owner.lastSlideIndex);
            } else {
                owner.customBox.setSelectedIndex(owner.lastCustomIndex);
            }
        }
        close();
    }
}
