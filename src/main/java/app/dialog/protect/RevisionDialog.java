/*
 * Lets the user pick which tracked changes to review by time, author and location, then opens
 * RevisionAcceptDialog on a matching entry of the workbook's change log. The constructor builds
 * the check boxes, combo boxes and location field, fills the author list, restores filter settings
 * stored as workbook attributes, and shows the dialog. OK validates the location and parses it
 * into ranges. It then passes the time index, author index, active sheet index and ranges to
 * RevisionTracker, first to test whether anything matches and then to find the entry to open.
 * After the accept dialog, every sheet is refreshed and the change records may be cleared before
 * this dialog closes.
 */
package app.dialog.protect;

import app.editor.ActionContext;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.door.check.RevisionTracker;
import app.paste.ClipPasteHelper;
import app.editor2.SheetView;
import app.resource.strings.revision.RevisionChoices;
import app.highlight.RevisionAcceptDialog;
import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.FormulaField;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;
import app.sheet.util.EmbedHelper;
import app.ui.LayoutItem;
import app.sheet.util.SheetUtil;

import app.paste.CellRange;
import emo.doors.ChangeLog;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

public class RevisionDialog extends KeyNavDialog
   implements ActionListener, FocusListener, KeyListener {
   private IconCheckBox timeCheckBox;
   private IconCheckBox authorCheckBox;
   private IconCheckBox locationCheckBox;
   private GroupTitleLabel headerPanel;
   private AutoCompleteComboBox timeCombo;
   private AutoCompleteComboBox authorCombo;
   private FormulaField locationField;
   private IWorkbook workbook;
   private ChangeLog changeLog;
   private AppSystem system;
   private int dialogWidth;
   /**
    * Shared by all instances: each init call takes the value left by the previous dialog, and its
    * result is kept for the next one.
    */
   private static int layoutCache;
   /**
    * Set by parseLocation and read by applyChanges, which stops without closing when it is true.
    */
   private boolean locationInvalid;
   /**
    * Ranges of the location filter, null when the location is blank; passed unchanged to every
    * RevisionTracker matching call and to the accept dialog.
    */
   private CellRange[] ranges;

   public RevisionDialog(Frame owner, boolean modal, IWorkbook workbook) {
      super(owner, modal);
      this.workbook = workbook;
      // Change log 0 also supplies the system object used for the host frame, the current page and
      // the revision store.
      this.changeLog = this.workbook.getChangeLog(0);
      this.system = this.changeLog.getOwnerDocument().getSystem();
      this.setTitle("选择需接受或拒绝的修订信息");
      this.modeFlags = 8;
      this.buildDialog();
   }

   private void buildDialog() {
      this.createControls();
      int height = 128;
      // OK and Cancel sit on the bottom edge of a 128-high area, right-aligned: Cancel at the
      // width minus 74, and OK 7 pixels to its left at the width minus 155.
      this.defaultButton = new PushButton("确定", this.contentPanel, this.dialogWidth - 148 - 7, height - 22, this);
      this.altButton = new PushButton("取消", this.contentPanel, this.dialogWidth - 74, height - 22, this);
      layoutCache = this.init(layoutCache, this.dialogWidth, height);
      this.defaultButton.addActionListener(this);
      this.show();
   }

   private void createControls() {
      FontMetrics metrics = this.getFontMetrics(ThemeManager.defaultFont);
      // The widest of the three labels sets the width. For a label width of 50, dialogWidth is 20
      // + 50 + 24 + 208 = 302, and the 208-wide fields start at x 94, flush with the right edge.
      int labelWidth = Math.max(Math.max(metrics.stringWidth("时间(N):"), metrics.stringWidth("作者(O):")), metrics.stringWidth("位置(R):"));
      this.dialogWidth = 20 + labelWidth + 24 + 208;
      int fieldX = this.dialogWidth - 208;
      this.headerPanel = new GroupTitleLabel("哪个修订信息", this.dialogWidth);
      this.headerPanel.added(this.contentPanel, 0, 0);
      this.timeCheckBox = new IconCheckBox("时间(N):", true, 'N', this);
      // Each check box is placed 20 + 6 below the previous one, and each field takes its check
      // box's y.
      this.timeCheckBox.showAt(this.contentPanel, 8, 20);
      this.authorCheckBox = new IconCheckBox("作者(O):", false, 'O', this);
      this.authorCheckBox.showAt(this.contentPanel, 8, this.timeCheckBox.getY() + 20 + 6);
      this.locationCheckBox = new IconCheckBox("位置(R):", false, 'R', this);
      this.locationCheckBox.showAt(this.contentPanel, 8, this.authorCheckBox.getY() + 20 + 6);
      this.timeCombo = new AutoCompleteComboBox(RevisionChoices.timeItems, 208);
      // Index 1 is the initial time choice, and stored settings below may replace it.
      this.timeCombo.setSelectedIndex(1);
      this.timeCombo.attachWithAction(this.contentPanel, fieldX, this.timeCheckBox.getY(), (app.ui.MnemonicLabel) null, 0, this);
      this.authorCombo = new AutoCompleteComboBox(RevisionChoices.authorItems, 208);
      // append the known authors
      int authorIndex = 1;
      Object author = this.workbook.getAttribute(600010, 2, authorIndex);
      if (author != null) {
         while(author != null) {
            this.authorCombo.addItem(author);
            ++authorIndex;
            author = this.workbook.getAttribute(600010, 2, authorIndex);
         }
      }

      this.authorCombo.attachWithAction(this.contentPanel, fieldX, this.authorCheckBox.getY(), (app.ui.MnemonicLabel) null, 0, this);
      this.locationField = new FormulaField("", 208, 65);
      this.locationField.bindTo(this.contentPanel, fieldX, this.locationCheckBox.getY(), (app.ui.MnemonicLabel) null, 0, this);
      this.locationField.editor.setText2("位置(R):");
      // Key and focus events from the editor tick the location box once it holds text (see
      // syncLocationCheck).
      this.locationField.editor.addKeyListener(this);
      this.locationField.editor.addFocusListener(this);
      this.timeCheckBox.addActionListener(this);
      this.authorCheckBox.addActionListener(this);
      this.locationCheckBox.addActionListener(this);
      // restore the previously stored filter settings
      if (this.workbook.getAttribute(600010, 1, 1) != null) {
         if (this.workbook.getAttribute(600010, 1, 3) == Boolean.TRUE) {
            this.authorCheckBox.setSelected(true);
         }

         // Both stored indexes are unboxed from Integer, so they must be present whenever (1, 1)
         // is set.
         this.timeCombo.setSelectedIndex((Integer)this.workbook.getAttribute(600010, 1, 8));
         this.authorCombo.setSelectedIndex((Integer)this.workbook.getAttribute(600010, 1, 9));
         if (this.workbook.getAttribute(600010, 1, 4) == Boolean.TRUE) {
            this.locationCheckBox.setSelected(true);
         }

         // A stored range array ticks the location box even when (1, 4) did not, and its absence
         // unticks it; the field shows only the array's last range.
         if (this.workbook.getAttribute(600010, 1, 10) != null) {
            this.locationCheckBox.setSelected(true);
            CellRange[] rangeBuffer = new CellRange[(Integer)this.workbook.getAttribute(600010, 1, 11)];
            CellRange[] storedRanges = (CellRange[])this.workbook.getAttribute(600010, 1, 10);
            int startColumn = storedRanges[storedRanges.length - 1].getStartColumn();
            int startRow = storedRanges[storedRanges.length - 1].getStartRow();
            int endColumn = storedRanges[storedRanges.length - 1].getEndColumn();
            int endRow = storedRanges[storedRanges.length - 1].getEndRow();
            // formatRange takes the row before the column, so the values are passed as row,
            // column, row, column.
            this.locationField.setText(SheetUtil.formatRange(startRow, startColumn, endRow, endColumn));
         } else {
            this.locationCheckBox.setSelected(false);
         }
      }

      // These calls run each time the dialog is built, before buildDialog shows it.
      RevisionTracker.suspendUpdates(this.workbook);
      this.workbook.setMode(0);
      this.system.getDoorManager().getRevisionStore().setAttribute(600010, 1, 5, false);
      ClipPasteHelper.cancelCut(this.workbook.getDocument().getSystem());
   }

   private void syncLocationCheck() {
      // Only ticks and never unticks, so clearing the field leaves the box ticked.
      String text = this.locationField.getText().trim();
      if (text.length() >= 1) {
         this.locationCheckBox.setSelected(true);
      }

   }

   public void actionPerformed(ActionEvent event) {
      Object source = event.getSource();
      if (source == this.defaultButton) {
         // A ticked location with a blank field shows message w10071, refocuses the field and
         // keeps the dialog open.
         if (this.locationCheckBox.isSelected()) {
            String text = this.locationField.getText().trim();
            if (text.length() < 1) {
               MessageDialog.showMessage(this, "w10071");
               this.locationField.grabFocus();
               return;
            }
         }

         this.applyChanges();
      } else if (source == this.timeCheckBox) {
         if (this.timeCheckBox.isSelected()) {
            this.timeCombo.requestFocus();
         }
      } else if (source == this.authorCheckBox) {
         if (this.authorCheckBox.isSelected()) {
            this.authorCombo.requestFocus();
         }
      } else if (source == this.locationCheckBox) {
         if (this.locationCheckBox.isSelected()) {
            this.locationField.editor.requestFocus();
            Sheet sheet = this.workbook.getActiveSheet();
            // The field text is built from a copy of the active sheet's selection ranges, in the
            // current reference style.
            Vector selection = (Vector)sheet.getSelectionRanges().clone();
            this.locationField.setText(LayoutItem.toReferenceText(selection, this.workbook.getDocument().getSystem().getOptions().getReferenceStyle(), true));
         } else {
            // Unticking clears the field, so parseLocation then yields null ranges unless text is
            // typed again, and typing ticks the box.
            this.locationField.setText("");
         }
      }

   }

   public void keyPressed(KeyEvent event) {
   }

   public void keyTyped(KeyEvent event) {
   }

   public void keyReleased(KeyEvent event) {
      // Typing into the location field while its box is unticked ticks it as soon as the trimmed
      // text is non-empty.
      if (!this.locationCheckBox.isSelected()) {
         this.syncLocationCheck();
      }

   }

   public void focusGained(FocusEvent event) {
      // Applies the same check when the field gains focus.
      if (!this.locationCheckBox.isSelected()) {
         this.syncLocationCheck();
      }

   }

   public void focusLost(FocusEvent event) {
   }

   private void applyChanges() {
      // parseLocation runs first, even with the location box unticked; an unparsable location
      // leaves the dialog visible with focus in the field.
      this.parseLocation();
      if (!this.locationInvalid) {
         this.setVisible(false);
         int authorIndex = this.authorCombo.getSelectedIndex();
         int timeIndex = this.timeCombo.getSelectedIndex();
         int sheetIndex = this.workbook.getActiveSheet().getIndex();
         // With the box ticked, the text is parsed again by parseRanges in the current reference
         // style, which replaces the ranges from parseField.
         if (this.locationCheckBox.isSelected()) {
            String location = this.locationField.getText().trim();
            this.ranges = LayoutItem.parseRanges(this.workbook, location, this.workbook.getDocument().getSystem().getOptions().getReferenceStyle());
         }

         // When nothing matches, message w10294 is shown and the dialog closes without opening the
         // accept dialog.
         if (!RevisionTracker.hasMatch(this.workbook, sheetIndex, timeIndex, authorIndex, this.ranges)) {
            MessageDialog.showMessage(this, "w10294");
            this.close();
         } else {
            // open the accept dialog on the first matching change
            int entryIndex = 1;
            // Entries of kind 20 are read from index 1 upward until getEntry returns null, and the
            // loop breaks after the first one that passes matchesFilter.
            Object entry = this.changeLog.getEntry(20, entryIndex);

            while(entry != null) {
               ActionContext context = (ActionContext)entry;
               if (RevisionTracker.matchesFilter(this.workbook, context, sheetIndex, timeIndex, authorIndex, this.ranges)) {
                  RevisionTracker.suspendUpdates(this.workbook);
                  RevisionTracker.darkenAll(this.workbook);
                  // The accept dialog receives the same filter values, then collects its items
                  // starting from the matched entry.
                  RevisionAcceptDialog acceptDialog = new RevisionAcceptDialog(this.system, this.system.getHostFrame(), context, true, 0);
                  acceptDialog.setRange(sheetIndex, timeIndex, authorIndex, this.ranges);
                  acceptDialog.collectItems(context);
                  acceptDialog.show();
                  int[] sheetIds = this.workbook.getSheetIds();
                  int count = sheetIds.length;

                  // Every sheet of the workbook is refreshed by id on the current page once the
                  // accept dialog's show call returns.
                  for(int i = 0; i < count; ++i) {
                     ((SheetView)this.system.getCurrentPage()).refreshSheet(sheetIds[i]);
                  }

                  // The question q20376 is asked only with 1024 or more records, and an answer of
                  // 0 clears them through showLogRecord.
                  if (RevisionTracker.getRecordCount(this.workbook) >= 1024 && MessageDialog.showMessage(this, "q20376") == 0) {
                     this.showLogRecord();
                  }

                  RevisionTracker.refreshRecords(this.workbook);
                  // The undo manager is reset after every review that opened the accept dialog.
                  EmbedHelper.resolveUndoManager(this.workbook.getDocument().getSystem()).reset();
                  break;
               }

               entry = this.changeLog.getEntry(20, ++entryIndex);
            }

            entry = null;
            this.workbook.getActiveSheet().getIndex();
            // Runs whether or not an entry matched.
            this.workbook.getActiveSheet().updateFlags(16777216L);
            // workbook and ranges are dropped before close, and extraAction touches neither; the
            // range array is emptied from its end before its reference is cleared.
            this.workbook = null;
            if (this.ranges != null) {
               for(int length = this.ranges.length; length > 0; --length) {
                  this.ranges[length - 1] = null;
               }

               this.ranges = null;
            }

            this.close();
         }
      }
   }

   private void showLogRecord() {
      // Called from applyChanges while workbook is still set. When the active sheet has the fixed
      // name compared here, the first existing sheet at index 1 or above is selected, so index 0
      // is never chosen.
      RevisionTracker.clearRecords(this.workbook);
      RevisionTracker.clearAuthors(this.workbook);
      this.workbook.refreshSheetList();
      int sheetCount = this.workbook.getSheetCount();
      if (this.workbook.getActiveSheet().getName().equals("日志")) {
         for(int i = 1; i < sheetCount; ++i) {
            if (this.workbook.getSheet(i) != null) {
               int index = this.workbook.getSheet(i).getIndex();
               ((SheetView)this.system.getCurrentPage()).selectSheet(index);
               break;
            }
         }
      }

   }

   private void parseLocation() {
      this.locationInvalid = false;
      String text = this.locationField.getText().trim();
      // A blank field sets ranges to null, which the matching calls receive as it is, and the flag
      // stays false.
      if (text.length() < 1) {
         this.ranges = null;
      } else {
         // parseField returns null for text it cannot parse, and the flag then stops applyChanges
         // from going on.
         this.ranges = LayoutItem.parseField(this.workbook, this.locationField);
         if (this.ranges == null) {
            this.locationInvalid = true;
            this.locationField.requestFocus();
         }
      }

   }

   @Override
   protected void extraAction() {
      // Removes every listener that buildDialog and createControls added through
      // addActionListener, addKeyListener and addFocusListener, then drops the control references.
      this.defaultButton.removeActionListener(this);
      this.timeCheckBox.removeActionListener(this);
      this.authorCheckBox.removeActionListener(this);
      this.locationCheckBox.removeActionListener(this);
      this.locationField.editor.removeKeyListener(this);
      this.locationField.editor.removeFocusListener(this);
      this.locationCheckBox = null;
      this.authorCheckBox = null;
      this.timeCheckBox = null;
      this.authorCombo = null;
      this.timeCombo = null;
      this.locationField = null;
      this.locationField = null;
      this.changeLog = null;
      this.system = null;
   }
}
