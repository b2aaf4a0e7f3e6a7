/*
 * Renders list cells in several styles chosen by bits in the inherited flags field, and the same
 * component is reused for every cell. setCellStyle switches on a fixed 255×22 size, a row count
 * kept in the high bits and, for multiline lists, a cache of fonts keyed by the cell text.
 * getListCellRendererComponent sets colors, text and border for each cell, and paint then draws
 * according to the style. With no list, the text is painted as wrapped lines beside the icon.
 */
package app.ui;

import emo.commonkit.font.FontFileParseKit;
import emo.commonkit.font.FontMapper;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class CellRenderer extends MnemonicLabel implements ListCellRenderer {
   private int rowIndex;
   private static javax.swing.border.Border sharedBorder;

   private static Dimension fixedSize;
   private HashMap fontCache;

   public void setCellStyle(Icon icon, boolean multiline, int rowCount) {
      if (CellRenderer.fixedSize == null) {
         CellRenderer.fixedSize = new Dimension(255, 22);
      }
      // Bit 0x2 marks the fixed-size style, 4 the font-per-text style, and the row count sits from
      // bit 16 up; for example, rowCount 5 gives 10 | (5 << 16).
      this.flags = 10 | (multiline ? 4 : 0) | (rowCount << 16);
      if (multiline) {
         if (this.fontCache == null) {
            this.fontCache = new HashMap();
         }
      } else {
         this.setFont(ThemeManager.defaultFont);

         if (this.fontCache != null) {
            this.fontCache.clear();
            this.fontCache = null;
         }
      }
      this.setIcon(icon);
   }

   public CellRenderer() {
      this.setOpaque(true);
   }

   public Dimension getPreferredSize() {
      // The fixed-size style ignores the text and icon, so every row measures 255×22.
      return ((this.flags & 0x2) == 0) ? super.getPreferredSize()
            : CellRenderer.fixedSize;
   }

   public Component getListCellRendererComponent(JList parent, Object text,
         int index, boolean selected, boolean hasFocus) {
      if (parent == null) {
         // Setting flags to exactly 9 clears every style bit; paint checks for this value to take
         // the wrapped-text branch.
         this.flags = 9;
         this.setText((String) text);
         return this;
      }

      if (selected && text != null) {
         this.setBackground(parent.getSelectionBackground());
         this.setForeground(parent.getSelectionForeground());
      } else {
         this.setBackground(parent.getBackground());
         this.setForeground(parent.getForeground());
      }

      // In the fixed-size style the model value at index is shown, not the passed value, and
      // rowIndex is kept so paint can find the last row.
      if ((this.flags & 0x2) != 0) {
         this.rowIndex = index;
         this.setText((String)parent.getModel().getElementAt(index));
         return this;
      }
      // Index -2 also sets bit 0x10, which lets a selected cell get the focus border without
      // focus.
      this.flags |= (index == -2) ? 24 : 8;
      this.setFont(parent.getFont());
      this.setEnabled(parent.isEnabled());
      if (text instanceof Icon) {
         this.setIcon((Icon) text);
      } else {
         this.setText((text == null) ? "" : text.toString());
      }

      // When nothing is selected, row 0 is drawn as selected and takes the list's focus state, so
      // a focused empty selection still shows a border on the first row.
      if (!hasFocus && index == 0 && parent.getSelectedIndex() < 0) {
         selected = true;
         hasFocus = parent.hasFocus();
      }

      if (hasFocus || (this.flags & 0x10) != 0 && selected) {
         this.setBorder(Borders.focusBorder);
      } else {
         if (CellRenderer.sharedBorder == null) {
            CellRenderer.sharedBorder = javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1);
         }
         this.setBorder(CellRenderer.sharedBorder);
      }
      return this;
   }

   public void paint(Graphics g) {
      if (this.flags == 9) {
         int width = this.getWidth();
         Icon icon = this.getIcon();
         if (icon != null) {
            icon.paintIcon(this, g,
                  (25 - icon.getIconWidth()) / 2,
                  (30 - icon.getIconHeight()) / 2);
         }
         int lineHeight = ComponentUtil2.getTextHeight(ThemeManager.defaultFont, 0);
         // Turns the line height into the number of lines that fit in the height less 6 pixels; a
         // height of 66 with text height 14 gives 60 / 15 = 4, passed negated to
         // drawMultilineText.
         lineHeight = (this.getHeight() - 6) / (1 + lineHeight);
         g.setColor(this.getForeground());
         ComponentUtil2.drawMultilineText(g, this.getText(), 25, 3,
               ThemeManager.defaultFont, width - 35, 0, -lineHeight, 0, 1024);
      } else if ((this.flags & 0x2) != 0) {
         if ((this.flags & 4) != 0) {
            String text = this.getText();
            // The cell text is used as a font name, and the font is cached under that name.
            Font font = (Font) this.fontCache.get(text);
            if (font == null) {
               // fall back to the UI font when the named font can't be used
               if (FontMapper.needsFallback(text)
                     || !FontFileParseKit.canDisplay(text, 0, text.charAt(0))) {
                  text = ThemeManager.uiFontName;
                  font = (Font) this.fontCache.get(text);
               }
               if (font == null) {
                  // A fallback font is cached under the UI font name, so later misses for any
                  // unusable name reuse it.
                  this.fontCache.put(text, font = new Font(text, Font.PLAIN, 16));
               }
            }
            this.setFont(font);
         }

         super.paint(g);
         // Only the row at rowCount - 1 gets two lines along its bottom edge; with rowCount 5,
         // that is rowIndex 4.
         if (this.rowIndex == (this.flags >> 16) - 1) {
            int width = this.getWidth() - 1;
            int height = this.getHeight() - 1;
            g.drawLine(0, height - 2, width, height - 2);
            g.drawLine(0, height, width, height);
         }
      } else {
         super.paint(g);
      }
   }
}
