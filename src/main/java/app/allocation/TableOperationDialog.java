/*
 * Modal dialog asking for a row-input cell, a column-input cell or both, and passing them to
 * DataToolDriver.applyDataTable. On OK, each non-empty field is parsed by the driver's
 * parseReference, and the results are read back with getParsedColumn, getParsedRow and
 * isParsedMerged before the next parse overwrites them. The mode passed is 0 for a row reference
 * only, 1 for a column reference only and 2 for both.
 */
package app.allocation;

import app.ui.PushButton;
import app.ui.FormulaField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.ThemeManager;

import emo.doors.event.DoorEvent;
import app.system.MessageDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class TableOperationDialog extends KeyNavDialog implements ActionListener {
   /**
    * Holds the value init returns and feeds it back on the next construction, shared by all
    * instances.
    */
   private static int dialogState = 0;
   private FormulaField rowReferenceField;
   private FormulaField columnReferenceField;
   private DataToolDriver owner;

   public TableOperationDialog(Frame owner, boolean modal, DataToolDriver layoutItem) {
      super(owner, modal);
      this.setTitle("模拟运算表");
      this.owner = layoutItem;
      // Both labels get the width of the longer label text plus 10 pixels, and the field area adds
      // 100 more.
      int width = Math.max(this.getFontMetrics(ThemeManager.defaultFont).stringWidth("输入引用行的单元格(R):"), this.getFontMetrics(ThemeManager.defaultFont).stringWidth("输入引用列的单元格(C):")) + 10;
      int dialogWidth = 100 + width;
      int okButtonLeft = dialogWidth - 148 - 7;
      int cancelButtonLeft = dialogWidth - 74;
      this.rowReferenceField = new FormulaField("", 100, 65);
      this.rowReferenceField.bindTo(this.contentPanel, 0, 0, new MnemonicLabel("输入引用行的单元格(R):", 'R'), width, this);
      this.columnReferenceField = new FormulaField("", 100, 65);
      this.columnReferenceField.bindTo(this.contentPanel, 0, 24, new MnemonicLabel("输入引用列的单元格(C):", 'C'), width, this);
      this.defaultButton = new PushButton("确定", this.contentPanel, okButtonLeft, 52, this);
      this.defaultButton.addActionListener(this);
      this.altButton = new PushButton("取消", this.contentPanel, cancelButtonLeft, 52, this);
      dialogState = this.init(dialogState, dialogWidth, 74);
   }

   public void actionPerformed(ActionEvent e) {
      if(e == null) {
         return;
      }

      Object source = e.getSource();
      int col1 = -1;
      int row1 = -1;
      int row2 = -1;
      int col2 = -1;
      if(source == this.defaultButton) {
         boolean rowReference = this.rowReferenceField.getText().length() != 0;
         boolean colReference = this.columnReferenceField.getText().length() != 0;
         boolean rowMerged = false;
         // A field that fails to parse gets the focus back and nothing is applied.
         if(rowReference) {
            if(!this.owner.parseReference((DoorEvent)this.rowReferenceField.evaluate())) {
               this.rowReferenceField.editor.requestFocus();
               return;
            }

            rowMerged = this.owner.isParsedMerged();
            col1 = this.owner.getParsedColumn();
            row1 = this.owner.getParsedRow();
         }

         boolean colMerged2 = false;
         if(colReference) {
            if(!this.owner.parseReference((DoorEvent)this.columnReferenceField.evaluate())) {
               this.columnReferenceField.editor.requestFocus();
               return;
            }

            colMerged2 = this.owner.isParsedMerged();
            // The column field's parsed column goes into row2 and its parsed row into col2, and
            // applyDataTable receives them in that order.
            row2 = this.owner.getParsedColumn();
            col2 = this.owner.getParsedRow();
         }

         if(rowReference) {
            if(colReference) {
               // With both fields filled, a merged row reference, a merged column reference, or
               // both fields naming the same cell shows the w10071 message and stops.
               if(rowMerged) {
                  MessageDialog.showErrorCode("w10071");
                  this.rowReferenceField.editor.requestFocus();
                  return;
               }

               if(!colMerged2 && (col1 != row2 || row1 != col2)) {
                  this.owner.applyDataTable(2, col1, row1, row2, col2);
               } else {
                  MessageDialog.showErrorCode("w10071");
                  this.columnReferenceField.editor.requestFocus();
                  return;
               }
            } else {
               this.owner.applyDataTable(0, col1, row1, 0, 0);
            }
         } else {
            // Both fields empty shows the same message.
            if(!colReference) {
               MessageDialog.showErrorCode("w10071");
               this.rowReferenceField.editor.requestFocus();
               return;
            }

            this.owner.applyDataTable(1, row2, col2, 0, 0);
         }

         this.close();
      }

   }
}
