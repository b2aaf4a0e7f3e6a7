/*
 * Shows a modal list of the names that DefinedNameManager collects as visible for a workbook, and
 * applies the selected ones to that workbook. The constructor loads the names into appNames and
 * builds the list over AppNameListModel, which reads that vector live. It then blocks in show
 * until the dialog closes. Selection changes turn the default button on or off. That button's
 * action closes the dialog, passes the selected values to DefinedNameManager and reports an error
 * code when that call returns false.
 */
package app.cell.naming;

import app.autofill.DefinedNameManager;
import app.editor.IWorkbook;
import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.SearchableList;

import app.system.MessageDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AppNameDialog extends KeyNavDialog implements ActionListener, ListSelectionListener {
   private IWorkbook source;
   /**
    * Static, so the position that init returns is fed back in by the next dialog of this class.
    */
   private static int savedPosition;
   private SearchableList appList;
   private int[] selectedIndices = new int[0];
   private static IWorkbook lastSource;
   Vector appNames = new Vector();
   private ListModel listModel = new AppNameListModel(this);

   public AppNameDialog(Frame frame, IWorkbook workbook) {
      super(frame, true);
      this.source = workbook;
      this.setTitle("应用名称");
      this.loadAppNames();
      this.buildUi();
      this.show();
   }

   private void loadAppNames() {
      if (this.source != lastSource) {
         lastSource = this.source;
      }

      this.appNames = DefinedNameManager.collectVisibleNames(lastSource);
   }

   private void buildUi() {
      this.appList = new SearchableList(this.listModel, 253, 132, true);
      this.appList.setSelectionMode(2);
      this.appList.setShiftSelect(true);
      this.appList.addWithMenu(this.contentPanel, 0, 0, new MnemonicLabel("应用名称(N):", 'N'), -1, this);
      this.appList.addListSelectionListener(this);
      this.defaultButton = new PushButton("确定", this.contentPanel, 98, 158, this);
      // Starts enabled whenever names exist, even with nothing selected; valueChanged then ties it
      // to the selection.
      this.defaultButton.setEnabled(this.appNames.size() != 0);
      this.defaultButton.addActionListener(this);
      this.altButton = new PushButton("取消", this.contentPanel, 179, 158, this);
      savedPosition = this.init(savedPosition, 253, 180);
   }

   public void actionPerformed(ActionEvent event) {
      Object[] selectedValues = this.appList.getSelectedValues();
      // Closing first means any error message appears after the dialog is gone.
      this.close();
      if (!DefinedNameManager.applyNamesFromArray(lastSource, selectedValues)) {
         MessageDialog.showErrorCode("w10282");
      }
   }

   public void valueChanged(ListSelectionEvent event) {
      this.selectedIndices = this.appList.getSelectedIndices();
      if (this.selectedIndices.length <= 0) {
         this.defaultButton.setEnabled(false);
      } else {
         this.defaultButton.setEnabled(true);
      }
   }
}
