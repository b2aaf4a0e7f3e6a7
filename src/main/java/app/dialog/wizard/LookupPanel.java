/*
 * Runs a lookup step of the guide wizard. Two auto-complete boxes list the column and row labels
 * that the AutoFill context collects from the list sheet, and their selected indices are stored in
 * the shared WizardSettings as startRow and endRow. Choosing a box's no-match entry opens
 * LookupValuePrompt, and an accepted value is inserted as a new-value entry at slot 0. showPreview
 * marks that the column box holds such an entry and hasTitle the row box, with the values kept in
 * description and label. Only one box may select a new value at a time. validateInput checks the
 * choices, may check sort order, then calls fillCells with a mode telling which box, if any,
 * supplied a new value.
 */
package app.dialog.wizard;

import emo.ss1.Sheet;
import app.ui.AutoCompleteComboBox;
import app.ui.BasePanel;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;

import app.paste.CellRange;
import app.system.IconLoader;
import app.system.MessageDialog;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;

public class LookupPanel extends BasePanel implements ActionListener {
   private MnemonicLabel columnLabel;
   private AutoCompleteComboBox columnBox;
   private AutoCompleteComboBox rowBox;
   /**
    * Widest of the two prompts' measured widths and the caller's minWidth; paintComponent also
    * uses it for the length of its horizontal connector.
    */
   private int panelWidth;
   private int panelHeight;
   private AutoFill context;
   private WizardSettings settings;
   private DefaultComboBoxModel columnModel;
   private DefaultComboBoxModel rowModel;
   /**
    * Items as collected from the list sheet; once a new-value entry is inserted at slot 0, box
    * indices run one ahead of this array.
    */
   private String[] columnNames;
   private String[] rowNames;
   private GuideWizardDialog owner;

   public LookupPanel(GuideWizardDialog owner, int minWidth, AutoFill context) {
      this.context = context;
      this.owner = owner;
      this.settings = this.context.getState();
      int y = 0;
      this.panelWidth = Math.max(
         Math.max(
            ComponentUtil2.measureAndTruncate("哪一列包含待查找数据？请选择其列标志(W):", ThemeManager.defaultFont, 0, 0),
            ComponentUtil2.measureAndTruncate("哪一行包含待查找数据？请选择其行标志(S):", ThemeManager.defaultFont, 0, 0)
         ),
         minWidth
      );
      MnemonicLabel columnPrompt = new MnemonicLabel("哪一列包含待查找数据？请选择其列标志(W):", 'W');
      this.columnNames = this.context.collectColumnItems(this.settings.getListSheet());
      this.columnModel = new DefaultComboBoxModel();
      int columnCount = this.columnNames.length;

      for (int index = 0; index < columnCount; index++) {
         this.columnModel.addElement(this.columnNames[index]);
      }

      this.columnBox = new AutoCompleteComboBox(this.columnModel, 260);
      // Starts on index 1 and attaches the listener only afterwards, so construction fires no
      // action; slot 0 is where actionPerformed looks for the no-match entry or an inserted new
      // value.
      this.columnBox.setSelectedIndex(1);
      this.columnBox.addActionListener(this);
      this.columnBox.attachWithAction(this, 0, y, columnPrompt, -1, owner);
      // Advances past the 20-pixel prompt row, the box and a 6-pixel gap, so the icon label starts
      // at 20 + box height + 6, the offset paintComponent recomputes.
      y = y
         + (
            20
               + this.columnBox.getHeight()
               + 6
         );
      this.columnLabel = new MnemonicLabel(IconLoader.getIcon(2355));
      ComponentUtil2.addPreferred(this.columnLabel, this, 16, y, this.panelWidth, 90);
      y += this.columnLabel.getHeight() + 6;
      MnemonicLabel rowPrompt = new MnemonicLabel("哪一行包含待查找数据？请选择其行标志(S):", 'S');
      this.rowNames = this.context.collectRowItems(this.settings.getListSheet());
      this.rowModel = new DefaultComboBoxModel();
      int rowCount = this.rowNames.length;

      for (int index = 0; index < rowCount; index++) {
         this.rowModel.addElement(this.rowNames[index]);
      }

      this.rowBox = new AutoCompleteComboBox(this.rowModel, 260);
      this.rowBox.setSelectedIndex(1);
      this.rowBox.addActionListener(this);
      this.rowBox.attachWithAction(this, 0, y, rowPrompt, -1, owner);
      // Example: with y at 200 and a 22-high box, the panel reports a height of 248.
      this.panelHeight = y + (26 + this.rowBox.getHeight());
   }

   // Draws the connector lines between the prompts and the combo boxes.
   @Override
   public void paintComponent(Graphics graphics) {
      super.paintComponent(graphics);
      // Rebuilds the constructor's layout offset; 45 and 90 below the icon label's top are the
      // middle and bottom of the 90-high area given to that label, so with a 22-high box the
      // vertical line runs from 93 to 138.
      int top = 20 + this.columnBox.getHeight();
      graphics.drawLine(8, top + 6 + 45, 8, top + 6 + 90);
      graphics.drawLine(8, top + 6 + 45, 8 + this.panelWidth / 3, top + 6 + 45);
      // Short bracket from x 260, the width given to each box, out to 275 and then down 22 pixels.
      graphics.drawLine(260, top, 275, top);
      graphics.drawLine(275, top, 275, top + 22);
   }

   protected boolean validateInput() {
      int startRow = this.settings.getStartRow();
      int endRow = this.settings.getEndRow();
      String description = this.settings.getDescription();
      String label = this.settings.getLabel();
      // Each of the first two tests allows a selected new-value entry only if its stored value is
      // non-empty; both boxes also need a non-empty selection, or error w11278 is shown.
      if ((!this.settings.isHasTitle() || endRow != 0 || label != null && !label.equals(""))
         && (!this.settings.isShowPreview() || startRow != 0 || description != null && !description.equals(""))
         && this.columnBox.getSelectedItem() != null
         && !this.columnBox.getSelectedItem().equals("")
         && this.rowBox.getSelectedItem() != null
         && !this.rowBox.getSelectedItem().equals("")) {
         // Both boxes on their new-value entries is rejected. The listeners are detached so the
         // resets fire no actions, both inserted entries are removed, both boxes return to index
         // 1, and the flags and stored values are cleared.
         if (this.settings.isShowPreview()
            && startRow == 0
            && this.settings.isHasTitle()
            && endRow == 0) {
            MessageDialog.showErrorCode("w11280");
            this.columnBox.removeActionListener(this);
            this.rowBox.removeActionListener(this);
            this.columnModel.removeElementAt(0);
            this.columnBox.setSelectedIndex(1);
            this.settings.setShowPreview(false);
            this.rowModel.removeElementAt(0);
            this.rowBox.setSelectedIndex(1);
            this.settings.setHasTitle(false);
            this.rowBox.addActionListener(this);
            this.columnBox.addActionListener(this);
            this.settings.setDescription("");
            this.settings.setLabel("");
            return false;
         } else {
            String columnValue;
            // A start index of 0 takes the stored description instead of the box's text; the row
            // value below follows the same rule with label.
            if (startRow == 0) {
               columnValue = description;
            } else {
               columnValue = (String)this.columnBox.getSelectedItem();
            }

            String rowValue;
            if (endRow == 0) {
               rowValue = label;
            } else {
               rowValue = (String)this.rowBox.getSelectedItem();
            }

            int fillMode = 0;
            Sheet sheet = this.settings.getListSheet();
            CellRange area = this.settings.getArea();
            int areaStartRow = area.getStartRow();
            int areaEndRow = area.getEndRow();
            int areaStartColumn = area.getStartColumn();
            int areaEndColumn = area.getEndColumn();
            String crossLabel;
            if (this.settings.isShowPreview() && startRow == 0) {
               if (this.context.isNotSorted(areaStartColumn + 1, areaEndColumn, areaStartRow, sheet, true)) {
                  // Answer 0 refreshes the fill range before going on, 2 abandons the step, and
                  // any other answer goes on unchanged.
                  switch (MessageDialog.showErrorCode("w61282")) {
                     case 0:
                        this.context.refreshFillRange(sheet, false);
                        break;
                     case 1:
                     default:
                        break;
                     case 2:
                        return false;
                  }
               }

               // Maps the row box index back into rowNames, stepping over an inserted row entry:
               // hasTitle true with endRow 3 reads rowNames[2].
               crossLabel = this.rowNames[this.settings.isHasTitle() ? endRow - 1 : endRow];
               if (!this.context.validateFill(sheet, true, columnValue, crossLabel)) {
                  return false;
               }
            }

            if (this.settings.isHasTitle() && endRow == 0) {
               if (this.context.isNotSorted(areaStartRow + 1, areaEndRow, areaStartColumn, sheet, false)) {
                  switch (MessageDialog.showErrorCode("w61283")) {
                     case 0:
                        this.context.refreshFillRange(sheet, true);
                        break;
                     case 1:
                     default:
                        break;
                     case 2:
                        return false;
                  }
               }

               // Same mapping for the column box: startRow 2 reads columnNames[1] when showPreview
               // is set, otherwise columnNames[2].
               crossLabel = this.columnNames[this.settings.isShowPreview() ? startRow - 1 : startRow];
               if (!this.context.validateFill(sheet, false, rowValue, crossLabel)) {
                  return false;
               }
            }

            // Mode 0 means no new value, 1 a new column value and 2 a new row value; both at once
            // was rejected above, so at most one of these tests holds.
            if (this.settings.isShowPreview() && this.settings.getStartRow() == 0) {
               fillMode = 1;
            }

            if (this.settings.isHasTitle() && this.settings.getEndRow() == 0) {
               fillMode = 2;
            }

            return this.context.fillCells(sheet, columnValue, rowValue, fillMode) ? true : false;
         }
      } else {
         MessageDialog.showErrorCode("w11278");
         return false;
      }
   }

   /**
    * Choosing the no-match entry opens LookupValuePrompt to get a new value. showHidden is set
    * first. If it is still set afterward, no value was taken and the selection moves off the
    * no-match entry.
    */
   public void actionPerformed(ActionEvent event) {
      Object source = event.getSource();
      if (source == this.columnBox) {
         // For a column event, a no-match choice is handled first; unless the prompt is cancelled,
         // the column index is then stored as startRow.
         if ("无匹配的列标志".equals(this.columnBox.getSelectedItem())) {
            this.settings.setShowHidden(true);
            new LookupValuePrompt(this.owner, this.settings, true, this.columnNames[1]).show();
            if (this.settings.isShowHidden()) {
               // A cancelled prompt moves off the no-match entry: to index 1 if that entry sits at
               // slot 0, otherwise to slot 0, where an inserted new value sits ahead of it.
               if ("无匹配的列标志".equals(this.columnBox.getItemAt(0))) {
                  this.columnBox.setSelectedIndex(1);
               } else {
                  this.columnBox.setSelectedIndex(0);
               }

               return;
            }

            String newValue = this.settings.getDescription();
            // If the row box is already on its new value, accepting a column value cancels both:
            // the row entry and label are dropped, and both boxes return to index 1 without the
            // new column value being inserted.
            if (this.settings.isHasTitle() && this.settings.getEndRow() == 0) {
               this.rowBox.removeActionListener(this);
               this.rowModel.removeElementAt(0);
               this.settings.setLabel("");
               this.settings.setHasTitle(false);
               this.rowBox.setSelectedIndex(1);
               this.rowBox.addActionListener(this);
               if (this.settings.isShowPreview()) {
                  this.columnBox.removeActionListener(this);
                  this.columnModel.removeElementAt(0);
                  this.settings.setShowPreview(false);
                  this.columnBox.addActionListener(this);
               }

               this.columnBox.setSelectedIndex(1);
            } else {
               // Otherwise the new value takes slot 0, either replacing an earlier column new
               // value or pushing the list down by one. It becomes the selection with the listener
               // detached, so no nested action fires.
               this.columnBox.removeActionListener(this);
               if (this.settings.isShowPreview()) {
                  this.columnModel.removeElementAt(0);
                  this.columnModel.insertElementAt("新值 - ".concat(newValue), 0);
               } else {
                  this.columnModel.insertElementAt("新值 - ".concat(newValue), 0);
                  this.settings.setShowPreview(true);
               }

               this.columnBox.setSelectedIndex(0);
               this.columnBox.addActionListener(this);
            }
         }

         this.settings.setStartRow(this.columnBox.getSelectedIndex());
      } else if (source == this.rowBox && "无匹配的行标志".equals(this.rowBox.getSelectedItem())) {
         this.settings.setShowHidden(true);
         new LookupValuePrompt(this.owner, this.settings, false, this.rowNames[1]).show();
         if (this.settings.isShowHidden()) {
            if ("无匹配的行标志".equals(this.rowBox.getItemAt(0))) {
               this.rowBox.setSelectedIndex(1);
            } else {
               this.rowBox.setSelectedIndex(0);
            }

            return;
         }

         String newValue = this.settings.getLabel();
         // Mirror of the column case: if the column box is on its new value, both inserted entries
         // are dropped, description is cleared and both boxes return to index 1.
         if (this.settings.isShowPreview() && this.settings.getStartRow() == 0) {
            this.columnBox.removeActionListener(this);
            this.columnModel.removeElementAt(0);
            this.settings.setDescription("");
            this.settings.setShowPreview(false);
            this.columnBox.setSelectedIndex(1);
            this.columnBox.addActionListener(this);
            if (this.settings.isHasTitle()) {
               this.rowBox.removeActionListener(this);
               this.rowModel.removeElementAt(0);
               this.settings.setHasTitle(false);
               this.rowBox.addActionListener(this);
            }

            this.rowBox.setSelectedIndex(1);
         } else {
            this.rowBox.removeActionListener(this);
            if (this.settings.isHasTitle()) {
               this.rowModel.removeElementAt(0);
               this.rowModel.insertElementAt("新值 - ".concat(newValue), 0);
            } else {
               this.rowModel.insertElementAt("新值 - ".concat(newValue), 0);
               this.settings.setHasTitle(true);
            }

            this.rowBox.setSelectedIndex(0);
            this.rowBox.addActionListener(this);
         }
      }

      // Reached by both boxes' events unless a prompt was cancelled, keeping endRow on the row
      // box's current index.
      this.settings.setEndRow(this.rowBox.getSelectedIndex());
   }

   protected void requestInitialFocus() {
      this.columnBox.requestFocus();
   }

   protected int getPanelWidth() {
      return this.panelWidth;
   }

   protected int getPanelHeight() {
      return this.panelHeight;
   }

   protected void saveSelection() {
      // Unlike actionPerformed, stores both indices directly, whatever entry they point at.
      this.settings.setStartRow(this.columnBox.getSelectedIndex());
      this.settings.setEndRow(this.rowBox.getSelectedIndex());
   }

   /**
    * Rebuilds both lists with the listeners detached. The inserted new-value entries are gone, so
    * showPreview and hasTitle are reset, while description and label are left as they are.
    */
   protected void reloadItems() {
      this.columnBox.removeActionListener(this);
      this.rowBox.removeActionListener(this);
      this.columnModel.removeAllElements();
      this.columnNames = this.context.collectColumnItems(this.settings.getListSheet());
      int columnCount = this.columnNames.length;

      for (int index = 0; index < columnCount; index++) {
         this.columnModel.addElement(this.columnNames[index]);
      }

      this.columnBox.setModel(this.columnModel);
      this.columnBox.setSelectedIndex(1);
      this.rowModel.removeAllElements();
      this.rowNames = this.context.collectRowItems(this.settings.getListSheet());
      int rowCount = this.rowNames.length;

      for (int index = 0; index < rowCount; index++) {
         this.rowModel.addElement(this.rowNames[index]);
      }

      this.rowBox.setModel(this.rowModel);
      this.rowBox.setSelectedIndex(1);
      this.settings.setShowPreview(false);
      this.settings.setHasTitle(false);
      this.columnBox.addActionListener(this);
      this.rowBox.addActionListener(this);
   }

   /**
    * Drops the panel's references to its boxes, icon label, context and settings, so no method
    * that reads them should run afterwards.
    */
   protected void releaseReferences() {
      this.columnLabel = null;
      this.columnBox = null;
      this.rowBox = null;
      this.context = null;
      this.settings = null;
   }

   // The step calls of the wizard (GuideWizardDialog): focus the panel, rebuild its lists, save
   // its choices.

   /** Puts the focus in the panel's first box (requestInitialFocus). */
   public void activate() {
      requestInitialFocus();
   }

   /** Rebuilds both lists from the list sheet (reloadItems). */
   public void refresh() {
      reloadItems();
   }

   /** Saves the boxes' choices into the wizard settings (saveSelection). */
   public void commitInput() {
      saveSelection();
   }
}
