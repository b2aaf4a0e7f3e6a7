/*
 * Lists the active sheet's edit ranges in a table, lets the user add, change or delete them, and
 * writes the whole table back to the sheet. The constructor reads the stored ranges into the table
 * model and two title-keyed maps, builds the controls, then configures the table. New and Modify
 * hide this dialog and hand it to RangeEntryDialog, and the public getters give out the live
 * table, model and maps rather than copies. Nothing reaches the sheet until saveRanges runs from
 * OK, Apply or the protect-sheet button, and it builds a new item for every row instead of editing
 * the stored ones.
 */
package app.dialog.protect;

import app.editor.FilterItem;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.sheet.layout.SelectionHelper;
import app.dialog4.SortHeaderRenderer;
import app.solid.image.RangeArea;
import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;
import app.sheet.util.ColorUtil;
import b.g.format.StringUtil;

import emo.sheet.Cell2;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public class RangeEditDialog extends KeyNavDialog implements ActionListener {
   private static final long serialVersionUID = 1L;
   private IWorkbook workbook;
   private Sheet document;
   private MnemonicLabel descriptionLabel;
   JScrollPane scrollPane;
   private JTable table;
   private EditRangesTableModel tableModel;
   /**
    * Id of each stored range by its title, used by saveRanges to give each rebuilt range its id
    * back; when two ranges share a title, the one read last wins.
    */
   private HashMap entryIds = new HashMap();
   /** The password of each range by its title (the ranges are unlocked by it while the sheet is protected); none: no entry. */
   private HashMap passwords = new HashMap();
   PushButton newButton;
   private PushButton modifyButton;
   private PushButton deleteButton;
   private PushButton hiddenButton;
   private PushButton protectSheetButton;
   private PushButton applyButton;
   /**
    * Shared by all instances: init takes the value left by the previous dialog and its result is
    * kept for the next one.
    */
   private static int layoutHint;

   public RangeEditDialog(Frame frame, IWorkbook workbook) {
      super(frame, true);
      this.setTitle("允许用户编辑区域");
      this.workbook = workbook;
      this.document = workbook.getActiveSheet();
      // Must run before createControls, which builds the JTable on the model created here.
      this.loadRanges();
      this.createControls();
      this.configureTable();
      // Apply starts disabled; Modify and Delete are enabled only if at least one range was
      // loaded.
      this.updateButtonStates(false);
      this.show();
   }

   private void loadRanges() {
      this.tableModel = new EditRangesTableModel(this);
      this.tableModel.addColumn("标题");
      this.tableModel.addColumn("引用单元格");
      // The third column has an empty header, and the two-value rows added below leave its cells
      // empty.
      this.tableModel.addColumn("");
      Cell2 sheetData = (Cell2)this.document;
      FilterItem[] items = sheetData.getEditRanges();
      if (items != null) {
         int count = items.length;
         if (count > 0) {
            // One array serves every row because DefaultTableModel.addRow copies its values into a
            // new row vector.
            String[] row = new String[2];

            for(int i = 0; i < count; ++i) {
               row[0] = items[i].getTitle();
               // formatRanges drops sheet names, so two areas might show as "A1:B2,C3" when the
               // list separator is ','.
               row[1] = this.formatRanges(items[i].getRanges(this.document));
               this.tableModel.addRow(row);
               this.entryIds.put(items[i].getTitle(), items[i].getId());
               // Like the id, the password is keyed by title, so a later range with the same title
               // replaces it.
               if (this.document.getEditRangePassword(items[i]) != null) {
                  this.passwords.put(items[i].getTitle(), this.document.getEditRangePassword(items[i]));
               }
            }
         }
      }

   }

   private void createControls() {
      int left = 0;
      int top = 20;
      this.descriptionLabel = new MnemonicLabel("工作表受保护时使用密码取消锁定的区域(R):", 'R');
      this.descriptionLabel.layoutIn(this.contentPanel, left, left);
      this.table = new JTable(this.tableModel);
      this.scrollPane = new JScrollPane(this.table);
      this.scrollPane.getViewport().setBackground(ThemeManager.frameBackgroundColor);
      // The table scrolls in a 270 by 101 area, and the buttons start at x 277, just right of it.
      ComponentUtil2.addPreferred(this.scrollPane, this.contentPanel, left, top, 270, 101);
      int buttonX = 277;
      this.newButton = new PushButton("新建(N)...", 'N', this.contentPanel, buttonX, top, 74, this);
      this.newButton.addActionListener(this);
      this.setDefaultFocus(this.newButton);
      // Buttons step down by 22 plus a 7 gap, so Modify sits at y 49 and Delete at y 78.
      int y = top + 22 + 7;
      this.modifyButton = new PushButton("修改(M)...", 'M', this.contentPanel, buttonX, y, 74, this);
      this.modifyButton.addActionListener(this);
      // zero-width button that only carries the 'R' mnemonic for the table
      this.hiddenButton = new PushButton("", 'R', this.contentPanel, buttonX, y, 0, this);
      this.hiddenButton.addActionListener(this);
      y += 22 + 7;
      this.deleteButton = new PushButton("删除(D)", 'D', this.contentPanel, buttonX, y, 74, this);
      this.deleteButton.addActionListener(this);
      // The separator goes at y 121, the bottom edge of the 101-high scroll pane that starts at y
      // 20.
      y = top + 101;
      GroupTitleLabel separator = new GroupTitleLabel("", 352);
      separator.added(this.contentPanel, left, y);
      y += 10 + 7;
      FontMetrics metrics = this.getFontMetrics(ThemeManager.defaultFont);
      // The protect button is sized to its label plus 8 instead of the 74 used by the other
      // buttons.
      int protectWidth = metrics.stringWidth("保护工作表(O)...") + 8;
      this.protectSheetButton = new PushButton("保护工作表(O)...", 'O', this.contentPanel, left, y, protectWidth, this);
      this.protectSheetButton.addActionListener(this);
      // OK, Cancel and Apply follow at x 114, 196 and 278, each 74 wide with gaps of 8.
      int x = left + 74 + 40;
      this.defaultButton = new PushButton("确定", this.contentPanel, x, y, this);
      this.defaultButton.addActionListener(this);
      x += 74 + 8;
      this.altButton = new PushButton("取消", this.contentPanel, x, y, this);
      x += 74 + 8;
      this.applyButton = new PushButton("应用(A)", 'A', this.contentPanel, x, y, 74, this);
      this.applyButton.addActionListener(this);
      this.applyButton.setEnabled(false);
      this.table.requestFocus();
      y += 22;
      // Height 160 is the bottom row's y of 138 plus 22; width 352 matches the separator.
      layoutHint = this.init(layoutHint, 352, y);
   }

   private void configureTable() {
      // Mode 0 (AUTO_RESIZE_OFF) keeps each column at its own width, so the three 135-wide
      // columns, 405 in all, scroll sideways in the 270-wide pane.
      this.table.setAutoResizeMode(0);
      this.table.setFont(ThemeManager.defaultFont);
      this.table.setRowMargin(0);
      this.table.setShowGrid(false);
      this.table.setBackground(ThemeManager.frameBackgroundColor);
      this.table.getSelectionModel().setLeadSelectionIndex(-1);
      // Mode 0 is single selection, and Modify, Delete and the key handling all act on
      // getSelectedRow.
      this.table.getSelectionModel().setSelectionMode(0);
      this.table.setSelectionBackground(ColorUtil.selectionBackground);
      this.table.setSelectionForeground(Color.WHITE);
      // The first row is selected only when one exists, because setRowSelectionInterval throws on
      // an empty table.
      if (this.tableModel.getRowCount() > 0) {
         this.table.setRowSelectionInterval(0, 0);
      }

      final JTableHeader header = this.table.getTableHeader();
      // With reordering off, a view column index equals its model index, which TableInputHandler
      // relies on when it reads a column's name and cells by the index under the mouse.
      header.setReorderingAllowed(false);
      header.setFont(ThemeManager.defaultFont);
      TableColumnModel columnModel = this.table.getColumnModel();
      columnModel.setColumnMargin(0);
      int columnCount = this.tableModel.getColumnCount();

      for(int i = 0; i < columnCount; ++i) {
         SortHeaderRenderer renderer = new SortHeaderRenderer(false);
         renderer.setColumn(i);
         columnModel.getColumn(i).setHeaderRenderer(renderer);
         columnModel.getColumn(i).setPreferredWidth(135);
      }

      header.revalidate();
      // The dialog is passed twice, as the handler's dialog and as its owner.
      TableInputHandler handler = new TableInputHandler(this, this, header, this.tableModel, this.table);
      this.table.addMouseListener(handler);
      this.table.addKeyListener(handler);
      header.addMouseListener(handler);
   }

   public void actionPerformed(ActionEvent event) {
      Object source = event.getSource();
      if (source == this.defaultButton) {
         this.saveRanges();
         this.close();
      } else if (source == this.newButton) {
         // This dialog stays hidden while RangeEntryDialog runs. The last argument is true from New and
         // false from Modify.
         Object parent = this;
         this.setVisible(false);
         new RangeEntryDialog(this.workbook.getDocument().getSystem().getHostFrame(), this.workbook, (RangeEditDialog)parent, true);
      } else if (source == this.modifyButton) {
         this.editSelectedRange();
      } else if (source == this.deleteButton) {
         this.deleteSelectedRange();
      } else if (source == this.applyButton) {
         this.saveRanges();
         // Apply saves but keeps the dialog open; Apply stays disabled until a later
         // updateButtonStates(true), such as after a deletion.
         this.applyButton.setEnabled(false);
      } else if (source == this.protectSheetButton) {
         // The ranges are saved before the protect-sheet dialog opens, so the sheet already holds
         // the edited set.
         this.saveRanges();
         this.close();
         new ProtectSheetDialog(this.workbook.getDocument().getSystem().getHostFrame(), this.workbook);
      } else if (source == this.hiddenButton) {
         // The zero-width button's mnemonic moves focus into the table and marks row 0 as the
         // editing row.
         this.table.requestFocus();
         this.table.setEditingRow(0);
      }

   }

   protected void editSelectedRange() {
      // With no selected row, Modify does nothing; the same applies to a double click or Enter
      // that arrives through TableInputHandler.
      if (this.table.getSelectedRow() != -1) {
         Object parent = this;
         this.setVisible(false);
         new RangeEntryDialog(this.workbook.getDocument().getSystem().getHostFrame(), this.workbook, (RangeEditDialog)parent, false);
      }

   }

   protected void deleteSelectedRange() {
      int selectedRow = this.table.getSelectedRow();
      if (selectedRow != -1) {
         String title = (String)this.tableModel.getValueAt(selectedRow, 0);
         // The id is dropped by title before the row is removed, while the title can still be
         // read, unless another row still shares the title.
         if (!this.isTitleShared(title, selectedRow)) {
            this.entryIds.remove(title);
            this.passwords.remove(title);
         }
         this.tableModel.removeRow(selectedRow);
         // Example: with rows 0 to 2, deleting row 2 leaves 2 rows and selects the new last row 1,
         // while deleting row 0 selects row 0, the row that moved up.
         int rowCount = this.tableModel.getRowCount();
         if (rowCount > 0) {
            if (selectedRow >= rowCount) {
               this.table.setRowSelectionInterval(rowCount - 1, rowCount - 1);
            } else {
               this.table.setRowSelectionInterval(selectedRow, selectedRow);
            }
         }

         // Any deletion enables Apply, and Modify and Delete turn off once the table is empty.
         this.updateButtonStates(true);
      }

   }

   /**
    * Linear scan over every row except row; for titles "a", "b", "a" and row 0 it returns true at
    * row 2. Objects.equals also matches two null titles.
    */
   private boolean isTitleShared(String title, int row) {
      for(int i = 0; i < this.tableModel.getRowCount(); ++i) {
         if (i != row && java.util.Objects.equals(title, this.tableModel.getValueAt(i, 0))) {
            return true;
         }
      }
      return false;
   }

   private void saveRanges() {
      Cell2 sheetData = (Cell2)this.document;
      int rowCount = this.tableModel.getRowCount();
      // An empty table stores null instead of a zero-length array.
      if (rowCount > 0) {
         FilterItem[] items = new FilterItem[rowCount];

         for(int i = 0; i < rowCount; ++i) {
            // Each row gets a new item: a reference of "A1:B2,C3" becomes the formula "=A1:B2,C3",
            // and the title is set together with the sheet's name.
            FilterItem item = new app.link.area.EmbeddedObject();
            String title = (String)this.tableModel.getValueAt(i, 0);
            String reference = (String)this.tableModel.getValueAt(i, 1);
            String formula = "=" + reference;
            item.setTitle(this.document.getName(), title);
            item.setFormula(this.workbook, formula);
            // Id and password come from the title-keyed maps, so rows with equal titles get the
            // same id and password.
            item.setId((Integer)this.entryIds.get(title));
            this.document.setEditRangePassword(item, (String)this.passwords.get(title));
            items[i] = item;
         }

         sheetData.setEditRanges(items);
      } else {
         sheetData.setEditRanges((FilterItem[])null);
      }

      // Runs on both paths, after the sheet's ranges are replaced.
      SelectionHelper.updateSelectionFlag(this.document);
   }

   public void updateButtonStates(boolean applyEnabled) {
      this.applyButton.setEnabled(applyEnabled);
      if (this.tableModel.getRowCount() > 0) {
         this.modifyButton.setEnabled(true);
         this.deleteButton.setEnabled(true);
      } else {
         this.modifyButton.setEnabled(false);
         this.deleteButton.setEnabled(false);
      }

   }

   /**
    * Joins the areas' references with the list separator after cutting each one up to its last
    * '!'. For "Sheet1!A1:B2" and "C3" with ',', the loop builds ",A1:B2,C3" and the result is
    * "A1:B2,C3". An area with no '!' is kept whole because lastIndexOf returns -1.
    */
   public String formatRanges(RangeArea[] range) {
      String text = "";
      RangeArea[] areas = range;
      int count = range.length;

      for(int i = 0; i < count; ++i) {
         RangeArea area = areas[i];
         String reference = area.toString();
         // drop the sheet part before '!'
         reference = reference.substring(reference.lastIndexOf('!') + 1, reference.length());
         text = text + StringUtil.getListSeparator() + reference;
      }

      // strip the leading separator
      text = text.substring(1, text.length());
      return text;
   }

   public JTable getTable() {
      return this.table;
   }

   public DefaultTableModel getTableModel() {
      return this.tableModel;
   }

   /**
    * Returns the map itself, not a copy, so a caller's changes reach saveRanges.
    */
   public HashMap getEntryIds() {
      return this.entryIds;
   }

   /** The passwords of the ranges by title (RangeEntryDialog sets a range's). */
   public HashMap getPasswords() {
      return this.passwords;
   }

   @Override
   protected void extraAction() {
      // After this, getTable, getEntryIds and getPasswords return null.
      this.descriptionLabel = null;
      this.scrollPane = null;
      this.table = null;
      this.entryIds = null;
      this.passwords = null;
   }
}
