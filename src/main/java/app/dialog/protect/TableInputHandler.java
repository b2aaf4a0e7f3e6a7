/*
 * Handles mouse and key input on RangeEditDialog's table and header. Releasing after a border drag
 * stretches the last column to fill the viewport, and a double click on a border fits that column
 * to its text. A double click on a row or Enter opens Modify, Delete removes the selected row, and
 * Tab moves focus to New. The dialog's own methods do the editing; this class only routes events
 * and sizes columns.
 */
package app.dialog.protect;

import app.ui.ComponentUtil2;
import app.ui.ThemeManager;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

class TableInputHandler extends MouseAdapter implements KeyListener {
   private RangeEditDialog owner;
   private JTableHeader header;
   private DefaultTableModel model;
   private JTable table;
   final RangeEditDialog dialog;

   public TableInputHandler(RangeEditDialog dialog, RangeEditDialog owner, JTableHeader header, DefaultTableModel model, JTable table) {
      super();
      this.dialog = dialog;
      this.owner = owner;
      this.header = header;
      this.model = model;
      this.table = table;
   }

   @Override
   public void mouseReleased(MouseEvent event) {
      // after a column resize, stretch the last column to the visible width
      if (this.header.getCursor().getType() == 11) {
         TableColumnModel columnModel = this.table.getColumnModel();
         int otherWidth = 0;

         for(int column = columnModel.getColumnCount() - 1; column-- > 0; otherWidth += columnModel.getColumn(column).getPreferredWidth()) {
         }

         int visibleWidth = this.dialog.scrollPane.getViewport().getVisibleRect().width;
         columnModel.getColumn(columnModel.getColumnCount() - 1).setPreferredWidth(visibleWidth - otherWidth);
      }

      this.header.revalidate();
   }

   @Override
   public void mousePressed(MouseEvent event) {
      if (event.getClickCount() >= 2) {
         if (event.getSource() instanceof JTableHeader) {
            // double click on a column border fits the column to its content
            if (this.header.getCursor().getType() == 11) {
               Point point = event.getPoint();
               // Moving 3 pixels left makes a click just right of a border hit the column that
               // ends at it.
               --point.x;
               --point.x;
               --point.x;
               int column = this.header.columnAtPoint(point);
               int width = this.fitColumnWidth(column);
               this.table.getColumnModel().getColumn(column).setWidth(width);
               this.table.getColumnModel().getColumn(column).setPreferredWidth(width);
            }
         } else {
            // A double click in the table body opens Modify for the selected row.
            this.owner.editSelectedRange();
         }
      }

      this.header.repaint();
   }

   private int fitColumnWidth(int column) {
      String columnName = this.model.getColumnName(column);
      // The header text plus 10 competes with each non-null cell plus 5: a header of 40 and cells
      // of 60 and 90 give max(50, 65, 95) = 95.
      int width = ComponentUtil2.measureAndTruncate(columnName, ThemeManager.defaultFont, 500, 0) + 10;
      int row = this.model.getRowCount();

      while(row-- > 0) {
         Object value = this.model.getValueAt(row, column);
         if (value != null) {
            int valueWidth = ComponentUtil2.measureAndTruncate(value, ThemeManager.defaultFont, 500, 0) + 5;
            width = Math.max(valueWidth, width);
         }
      }

      return width;
   }

   public void keyPressed(KeyEvent event) {
      if (event.getKeyChar() == '\n') {
         this.owner.editSelectedRange();
         this.table.repaint();
      } else if (event.getKeyChar() == 127) {
         this.owner.deleteSelectedRange();
         this.table.repaint();
      } else if (event.getKeyChar() == '\t') {
         this.dialog.newButton.grabFocus();
      }

   }

   public void keyTyped(KeyEvent event) {
   }

   public void keyReleased(KeyEvent event) {
   }
}
