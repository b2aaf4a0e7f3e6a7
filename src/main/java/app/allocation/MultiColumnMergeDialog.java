/*
 * Modal dialog that collects a separator and a target for merging the columns of the current
 * selection, then hands the work to the DataToolDriver. The constructor lays out the separator
 * radios, the custom separator field, the same-sheet target field and the text-file checkbox, and
 * loadSelection then reads the selection bounds. Pressing OK validates in actionPerformed,
 * possibly asking for confirmation, and performMerge builds the separator and calls mergeColumns.
 * Separator mode, custom separator and both checkbox states are static, so they carry over to the
 * next dialog.
 */
package app.allocation;

import emo.ss1.Sheet;
import app.sheet.util.EmbedHelper;
import app.ui.PushButton;
import app.ui.FormulaField;
import app.ui.IconCheckBox;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.SelectionListener;
import app.ui.ComponentUtil2;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;

import emo.doors.event.DoorEvent;
import app.system.MessageDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class MultiColumnMergeDialog extends KeyNavDialog implements ActionListener, SelectionListener, FocusListener, KeyListener {
   /**
    * Static fields keep the placement and last choices across instances, and separatorMode 1
    * selects the second radio, the space option, by default.
    */
   private static int dialogPosition = 0;
   private static int separatorMode = 1;
   private static boolean sameSheetEnabled = true;
   private static boolean toTextFile = false;
   private static String customSeparator;
   private String separatorText = "";
   /**
    * Set when the Other radio gains focus, so keyTyped can swallow one typed 'o'.
    */
   private boolean skipNextKey;
   private boolean mergedInRange;
   private boolean hasConflict;
   private int mergedCount;
   private int startColumn;
   private int startRow;
   private int endColumn;
   private int endRow;
   private int targetColumn;
   private int targetRow;
   private DataToolDriver owner;
   private InputField customSeparatorField;
   private FormulaField targetRangeField;
   private GroupTitleLabel separatorGroup;
   private GroupTitleLabel targetGroup;
   private IconCheckBox sameSheetCheck;
   private IconCheckBox toTextFileCheck;
   private RadioIconButton tabRadio;
   private RadioIconButton spaceRadio;
   private RadioIconButton commaRadio;
   private RadioIconButton otherRadio;
   private RadioIconButton semicolonRadio;
   private RadioGroup radioGroup;

   public MultiColumnMergeDialog(Frame owner, DataToolDriver sheet) {
      super(owner, true);
      this.setTitle("多列合并");
      this.owner = sheet;
      int labelWidth2 = ComponentUtil2.measureAndTruncate(" 其他(O) ", ThemeManager.defaultFont, 0, 0) + 20;
      int targetLabelWidth = ComponentUtil2.measureAndTruncate("目标区域(D):", ThemeManager.defaultFont, 0, 0) + 5;
      int contentWidth = 95 + targetLabelWidth + 22 + 6 + 5;
      int okButtonX = contentWidth - 148 - 7;
      int cancelButtonX = contentWidth - 74;
      this.separatorGroup = new GroupTitleLabel("分隔文本方式", contentWidth);
      this.separatorGroup.added(this.contentPanel, 0, 0);
      this.tabRadio = new RadioIconButton(" 制表符(T) ", true, 'T');
      this.tabRadio.placeIn(this.contentPanel, 6, 20);
      this.spaceRadio = new RadioIconButton(" 空格(S) ", false, 'S');
      this.spaceRadio.placeIn(this.contentPanel, 6, 40);
      this.semicolonRadio = new RadioIconButton(" 分号(M) ", false, 'm');
      this.semicolonRadio.placeIn(this.contentPanel, 6, 60);
      this.commaRadio = new RadioIconButton(" 逗号(C) ", false, 'C');
      this.commaRadio.placeIn(this.contentPanel, 6, 80);
      this.otherRadio = new RadioIconButton(" 其他(O) ", false, 'O');
      this.otherRadio.placeIn(this.contentPanel, 6, 100);
      this.defaultButton = new PushButton("确定", this.contentPanel, okButtonX, 212, this);
      this.defaultButton.addActionListener(this);
      this.altButton = new PushButton("取消", this.contentPanel, cancelButtonX, 212, this);
      this.customSeparatorField = new InputField(customSeparator, 20);
      ComponentUtil2.addPreferred(this.customSeparatorField, this.contentPanel, labelWidth2 + 6 + 2, 100, 20, 20);
      this.customSeparatorField.setEnabled(true);
      this.customSeparatorField.setMode(1);
      this.customSeparatorField.bind(this);
      this.customSeparatorField.addKeyListener(this);
      this.radioGroup = new RadioGroup(new RadioIconButton[]{this.tabRadio, this.spaceRadio, this.semicolonRadio, this.commaRadio, this.otherRadio}, this, this);
      // Restores the previously chosen separator, where index 4 is the Other radio beside the
      // custom field.
      this.radioGroup.selectIndex(separatorMode);
      this.otherRadio.addFocusListener(this);
      this.targetGroup = new GroupTitleLabel("合并文本位置", contentWidth);
      this.targetGroup.added(this.contentPanel, 0, 124);
      this.sameSheetCheck = new IconCheckBox(" 本工作表(H)", sameSheetEnabled, 'h', this, this);
      this.sameSheetCheck.showAt(this.contentPanel, 6, 144);
      this.targetRangeField = new FormulaField("", 95, 1);
      this.targetRangeField.setEnabled(sameSheetEnabled);
      this.targetRangeField.bindTo(this.contentPanel, 33, 164, new MnemonicLabel("目标区域(D):", 'D'), targetLabelWidth, this);
      this.toTextFileCheck = new IconCheckBox(" 文本文件(F)", toTextFile, 'F', this, this);
      this.toTextFileCheck.showAt(this.contentPanel, 6, 184);
      // The value init returns is kept statically and passed back in the next time the dialog is
      // built.
      dialogPosition = this.init(dialogPosition, contentWidth, 234);
      this.skipNextKey = false;
      this.loadSelection();
   }

   public void actionPerformed(ActionEvent e) {
      if(e == null) {
         return;
      }

      Object source = e.getSource();
      if(source == this.customSeparatorField) {
         customSeparator = this.customSeparatorField.getText();
         if(customSeparator != null && customSeparator.length() > 0) {
            this.radioGroup.selectIndex(separatorMode = 4);
         }
      } else if(source == this.sameSheetCheck) {
         sameSheetEnabled = this.sameSheetCheck.isSelected();
         this.targetRangeField.setEnabled(sameSheetEnabled);
      } else if(source == this.toTextFileCheck) {
         toTextFile = this.toTextFileCheck.isSelected();
      } else if(source == this.defaultButton) {
         // With the sheet target unchecked, every check is skipped and mergedCount, mergedInRange
         // and hasConflict keep their current values.
         if(sameSheetEnabled) {
            // An empty target field leaves targetColumn and targetRow as they are, which are
            // initially the selection's top-left cell.
            if(this.targetRangeField.getText().length() != 0) {
               if(!this.owner.checkTargetRange((DoorEvent)this.targetRangeField.evaluate(), this.startColumn, this.startRow, this.endColumn, this.endRow)) {
                  this.targetRangeField.editor.requestFocus();
                  return;
               }

               this.targetColumn = this.owner.getParsedColumn();
               this.targetRow = this.owner.getParsedRow();
            }

            // maxtc is the last target column when the selection's width is laid out from
            // targetColumn; for columns 2 to 4 placed at column 10 it is 12.
            int maxtc = this.targetColumn + this.endColumn - this.startColumn;
            int startTr = this.targetRow;
            // A target in the first selected column, between the driver's top row and the last
            // selected row, counts as merging in place, so the whole source row span is checked
            // instead of the single target row.
            if(this.targetColumn == this.startColumn && this.targetRow >= this.owner.getTopRow() && this.targetRow <= this.endRow) {
               this.mergedInRange = true;
               if(!this.owner.checkRange(this.targetColumn, this.startRow, maxtc, this.endRow)) {
                  this.targetRangeField.editor.requestFocus();
                  return;
               }
            } else {
               this.mergedInRange = false;
               if(!this.owner.checkRange(this.targetColumn, this.targetRow, maxtc, startTr)) {
                  this.targetRangeField.editor.requestFocus();
                  return;
               }
            }

            // Starts as the selected column count; when clipped below, with maxtc 1048577 the
            // count drops by 2.
            this.mergedCount = this.endColumn - this.startColumn + 1;
            // the target runs past index 1048575: ask, then clip the merged count
            if(maxtc > 1048575) {
               if(!this.owner.confirm("w20060")) {
                  this.targetRangeField.editor.requestFocus();
                  return;
               }

               this.mergedCount += 1048575 - maxtc;
            }

            // Only an out-of-place target that already holds data prompts, and hasConflict picks
            // between the two confirmations and is later passed to mergeColumns.
            if(!this.mergedInRange && !this.owner.isRangeEmpty(this.targetColumn, startTr, maxtc, startTr)) {
               this.hasConflict = this.owner.containsConflict(this.targetColumn, startTr, maxtc, startTr);
               if(this.hasConflict) {
                  if(!this.owner.confirm("w20506")) {
                     this.targetRangeField.editor.requestFocus();
                     return;
                  }
               } else if(!this.owner.confirm("w20009")) {
                  this.targetRangeField.editor.requestFocus();
                  return;
               }
            }
         }

         // The merge and the undo commit run only when this message dialog returns 0, and the
         // dialog closes either way.
         if(MessageDialog.showErrorCode("c50814") == 0) {
            this.performMerge();

            EmbedHelper.resolveUndoManager(this.owner.document.getControl().getSystem()).commit();
         }

         this.close();
      }

   }

   public void selected(RadioGroup group, int index) {
      separatorMode = index;
   }

   /**
    * Takes the start cell and row limit from the driver and scans left from getMaxColumn, setting
    * endColumn to the first column for which findInColumn returns a non-negative result over the
    * selected rows. If no column qualifies, endColumn keeps its prior value, zero for a new
    * dialog.
    */
   private void loadSelection() {
      int maxColumn = this.owner.getMaxColumn();
      int maxRow = this.owner.getMaxRow();
      this.startColumn = this.owner.getStartColumn();
      this.startRow = this.owner.getStartRow();
      this.targetColumn = this.startColumn;
      this.targetRow = this.startRow;
      this.targetRangeField.setText(this.owner.formatAddress(this.targetColumn, this.targetRow));

      for(int x = maxColumn; x >= this.startColumn; --x) {
         if(this.owner.findInColumn(this.startRow, maxRow, x) >= 0) {
            this.endColumn = x;
            break;
         }
      }

      this.endRow = maxRow;
   }

   /**
    * Maps separatorMode to a string in radio-group order; any other mode leaves separatorText
    * unchanged, empty unless set before.
    */
   private void performMerge() {
      switch(separatorMode) {
      case 0:
         this.separatorText = "\t";
         break;
      case 1:
         this.separatorText = " ";
         break;
      case 2:
         this.separatorText = ";";
         break;
      case 3:
         this.separatorText = ",";
         break;
      case 4:
         this.separatorText = customSeparator;
         break;
      default:
         break;
      }

      Sheet sheet = this.owner.document.getActiveSheet();
      this.owner.mergeColumns(sheet.getIndex(), this.startColumn, this.startRow, this.endColumn, this.endRow, this.separatorText, sameSheetEnabled, this.hasConflict, this.mergedInRange, this.targetColumn, this.targetRow, this.mergedCount, false);
      // For a text file, lines the driver kept from the merge are used, and they are rebuilt from
      // the selection only when it has none.
      if(toTextFile) {
         String[] lines = this.owner.getMergedLines();
         if(lines == null) {
            lines = this.owner.buildLines(this.startColumn, this.startRow, this.endColumn, this.endRow, this.separatorText);
         }

         this.owner.exportLines(lines);
      }

      // For columns 2 to 4 merged at target column 10, the arguments are 10 and 13.
      sheet.refreshRange(this.targetColumn, this.targetColumn + this.endColumn - this.startColumn + 1);
      if(sheet.getOwner().getSystem().isRecording()) {
         this.owner.recordMerge(this.separatorText, sameSheetEnabled, this.targetColumn, this.targetRow, toTextFile);
      }
   }

   /**
    * Focusing the Other radio selects it and moves focus straight to the custom field, and
    * skipNextKey is set only when the selection actually changed.
    */
   public void focusGained(FocusEvent e) {
      if(this.radioGroup.getSelectedIndex() != 4) {
         this.skipNextKey = true;
         this.radioGroup.selectIndex(separatorMode = 4);
      }

      this.customSeparatorField.requestFocus();
   }

   public void focusLost(FocusEvent e) {
   }

   public void keyPressed(KeyEvent e) {
   }

   public void keyReleased(KeyEvent e) {
   }

   public void keyTyped(KeyEvent e) {
      // drop the 'o' of the mnemonic that moved the focus to the custom separator field
      if(this.skipNextKey && e.getKeyChar() == 111) {
         e.consume();
      }

      // Any typed key clears the flag, so at most one keystroke is swallowed per focus change.
      this.skipNextKey = false;
   }
}
