/*
 * Keeps the selected cells of a grid whose cells fall into columns, packing each cell into one int
 * with the column in the upper 16 bits and the row in the lower 16. Mouse and key handlers resolve
 * a cell and pick a single, range or toggled selection through selectWithModifiers. They then hand
 * the array to updateSelection, which merges, compares and stores it and fires event 0 on a
 * change. paint reads selection, focusIndex, leadIndex and hoverIndex to draw each visible cell
 * through the provider's renderer.
 */
package app.ui.grid;

import app.ui.Borders;
import app.ui.ComponentUtil2;
import app.ui.WindowKeyHandler;
import app.ui.ThemeManager;
import app.ui.ToolbarButton;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * Multi-spread, single-selectable list
 */
public class SelectionList extends AbstractCellGrid
{
  /** Whether several cells may be selected at once. */
  protected boolean multiSelect;

  /** Either null or indices of selected cells. */
  protected int[] selection;

  // Cell that shows the keyboard focus border.
  protected int focusIndex;

  // First of selection and next that shift-arrows selects.
  protected int anchorIndex;

  // Most recently selected cell; shows the popup arrow when it has a menu.
  protected int leadIndex;

  // Cell under the mouse, or -1.
  protected int hoverIndex;

  /**
   * True while processMouseEvent handles an enabled event; setSelectedIndices then skips
   * scrolling.
   */
  private boolean mouseActive;

  public SelectionList(CellProvider provider, String title, int unitSize, int options)
  {
    super(provider, 1, options | 0x10 | 0x20);
    initColumns(null, new int[1], null, null);
    cellWidth = unitSize;
    cellPad = 8;
    // With unitSize 24 a row takes 32 pixels, and paint insets the renderer by cellPad / 2 = 4 on
    // each side.
    cellFullSize = cellWidth + cellPad; // Leading and trailing pad.
    this.title = title;
    hoverIndex = -1;
  }

  public void setItemCount(int itemCount)
  {
    // Only the first column's count changes.
    itemCounts[0] = itemCount;
    repaint();
  }

  public void setSelectedIndices(int[] a, boolean multiSelect)
  {
    // The caller's array itself becomes the selection, and multiSelect is replaced on every call.
    updateSelection(a, false, multiSelect ? 1 : 0);
    if (a != null && a.length > 0)
    {
      doLayout();
      // While flags has 8 set, as during processMouseEvent's super call, lead and scrolling are
      // left alone. Otherwise the last entry becomes lead, and unless a mouse event is running the
      // span from first to lead is scrolled into view.
      if ((flags & 8) == 0)
      {
        leadIndex = a[a.length - 1];
        if (! mouseActive)
          ensureVisible(a[0], leadIndex);
      }
    }
  }

  public int[] getSelection()
  {
    // This is the stored array, so changing its entries changes the selection without an event.
    return selection;
  }

  /** Distinguish between single and multi-select lists. */
  public boolean isMultiSelect()
  {
    return multiSelect;
  }

  private int removeSelection(int index, boolean applyChange)
  {
    // Returns the selection size if index is selected, else 0; removes it when applyChange is set.
    int[] a = selection;
    if (a == null) return 0;
    int num = a.length;
    // A linear scan; paint and the mouse handlers call it with applyChange false as a plain
    // membership test.
    for (int i = 0; i < num; i++)
    {
      if (index == a[i])
      {
        // Index selected.
        if (applyChange)
        {
          int newNum = num - 1;
          if (newNum == 0) selection = null;
          else
          {
            // Copies both sides of position i: removing 7 from [3, 7, 9] copies 3, then 9, giving
            // [3, 9].
            int[] kept = selection = new int[newNum];
            if (i > 0) System.arraycopy(a, 0, kept, 0, i);
            if (newNum > i) System.arraycopy(a, i + 1, kept, i, newNum - i);
          }
          fireEvent(0, null);
          repaint();
        }
        return num;
      }
    }
    return 0;
  }

  /**
   * @param mode 0 for non-multi, 1 for multi, -1 for no-change.
   */
  private void updateSelection(int[] a, boolean both, int mode)
  {
    resetHighlight(-1);
    boolean yo = false;
    int[] old = selection;

    // With both set, entries of a that are already selected are overwritten with -1 in the
    // caller's array, and the rest are merged with the old ones. If none are new, the old array
    // stays and nothing changes.
    if (both && old != null)
    {
      int dupes = 0;
      int oldNum = old.length;
      if (a != null)
      {
        for (int i = a.length; i-- > 0; )
        {
          int ai = a[i];
          for (int j = 0; j < oldNum; j++)
          {
            if (ai == old[j])
            {
              a[i] = ai = -1;
              break;
            }
          }
          // dupes counts entries of a not yet selected, which sizes the merged array.
          if (ai >= 0) dupes++;
        }
      }

      if (dupes != 0)
      {
        int[] merged = new int[oldNum + dupes];
        System.arraycopy(old, 0, merged, 0, oldNum);
        for (int i = a.length; i-- > 0; )
        {
          int add = a[i];
          if (add >= 0)
          {
            // Insert behind the last entry that is not greater.
            int j = oldNum;
            while (--j >= 0) if (add >= merged[j]) break;
            if (++j < oldNum) System.arraycopy(merged, j, merged, j + 1, oldNum - j);
            merged[j] = add;
            oldNum++;
          }
        }
        a = merged;
      }
      else
        a = old;
    }

    // An array with equal entries in equal order is still stored, but fires no event unless
    // multiSelect changes.
    if (old != a)
    {
      yo = true;
      if (old != null && a != null && a.length == old.length)
      {
        int i = a.length;
        while (i-- > 0)
        {
          if (a[i] != old[i]) break;
        }
        if (i < 0) yo = false;
      }
      selection = a;
    }
    if (mode >= 0)
    {
      boolean multiSelect = mode != 0;
      if (multiSelect != this.multiSelect)
      {
        yo = true;
        this.multiSelect = multiSelect;
      }
    }
    if (yo)
    {
      fireEvent(0, null);
      repaint();
    }
  }

  @Override
  public void paint(Graphics g)
  {
    if (isLayoutPending(false)) return;
    Rectangle clip = g.getClipBounds();
    // A disabled list fills the clip with the control color and draws no cells.
    if (! isEnabled())
    {
      g.setColor(ThemeManager.controlColor);
      g.fillRect(clip.x, clip.y, clip.width, clip.height);
      return;
    }
    int width = getWidth();
    // With width 200, contentRight is 190 and innerWidth 182; cells start at x 5 and the renderer
    // at x 9.
    contentRight = width - 10;
    innerWidth = contentRight - cellPad;
    if (getFirstVisible() < 0)
      paintEmptyArea(g, contentRight, 0);
    else
    {
      Component ccow;
      Object headText;
      int startY;
      for (int ci = columnCount; ci-- > 0; )
      {
        if (headers != null && (headText = headers[ci]) instanceof String)
        {
          startY = headerYs[ci];
          if (startY + 20 > clip.y && startY < clip.y + clip.height)
          {
            g.setColor(ThemeManager.toolbarHoverColor);
            g.fillRect(0, startY, width, 20);
            g.setColor(ThemeManager.windowTextColor);
            Font nf = ThemeManager.defaultFont;
            ComponentUtil2.measureAndTruncate(headText, nf, width - 8, 1056);
            int y = startY + (20 - ComponentUtil2.getTextHeight(nf, 0)) / 2;
            ComponentUtil2.drawText(g, null, 4, y, nf, 0);
            // A focused header is its column with row -1: for column 2 that is (3 << 16) - 1 =
            // 0x2FFFF.
            if (hasFocus() && focusIndex == (((ci + 1) << 16) - 1))
              Borders.focusBorder.paintBorder(this, g, 1, startY + 1, width - 2, 18);
          }
        }
        int num = itemCounts[ci];
        startY = columnStarts[ci];
        for (int ri = num; ri-- > 0; )
        {
          // Row 3 of column 2 is 3 | 0x20000. Only cells meeting the clip fetch content and
          // render.
          int index = ri | (ci << 16);
          int cellY = ri * cellFullSize + startY;
          int cx = 5;
          int cy = cellY;
          if (cx + contentRight > clip.x && cy + cellFullSize > clip.y && cx < clip.x + clip.width && cy < clip.y + clip.height)
          {
            Object cellContent = getCellContent(index);
            boolean selected = removeSelection(index, false) > 0;
            ccow = cellProvider.getCellRenderer(this, cellContent, index, selected, hasFocus());
            rendererPane.paintComponent(g, ccow, null, cx + cellPad / 2, cellY + cellPad / 2, innerWidth, cellWidth);
            if (selected)
            {
              // The popup arrow appears only on the lead cell, and only if the provider reports a
              // menu for it.
              if (index == leadIndex && cellProvider.hasPopupMenu(this, cellContent, index))
                paintPopupArrow(g, index, cx, cellY);
              g.setColor(multiSelect ? ThemeManager.selectionBackgroundColor : ThemeManager.thumbDarkColor);
              g.drawRect(6, cellY + 1, contentRight - 3, cellFullSize - 3);
              g.drawRect(7, cellY + 2, contentRight - 5, cellFullSize - 5);
            }
            else
            {
              // While a popup button owns the list, hover outlines are not drawn, and
              // setHoverIndex does not repaint rows.
              if (index == hoverIndex && owner == null)
              {
                g.setColor(ThemeManager.thumbDarkColor);
                g.drawRect(6, cellY + 1, contentRight - 3, cellFullSize - 3);
              }
            }
            if ((hasFocus() || owner != null) && index == focusIndex)
            {
              Borders.focusBorder.paintBorder(this, g, 5, cellY, contentRight, cellFullSize);
            }
          }
        }
      }
    }
  }

  @Override
  protected int getIndent()
  {
    return 5;
  }

  @Override
  protected void setHoverIndex(int index, int cause)
  {
    int lastIndex = hoverIndex;
    if (lastIndex != index)
    {
      hoverIndex = index;
      if (owner == null)
      {
        repaintRow(lastIndex);
        repaintRow(index);
      }
    }
  }

  /** Both args have column number in highest short, and index in lowest. */
  private int[] computeRange(int indexA, int indexB)
  {
    int column = indexA >> 16;
    // A negative row part means a header or no cell. A fully negative index such as -1 starts at
    // cell 0, and a header starts at row 0 of its column; otherwise indexA is clamped to its
    // column's last row.
    if ((short) indexA < 0)
    {
      if (column < 0)
        column = indexA = 0;
      else
        indexA = column << 16;
    }
    else
    {
      int last = lastIndexOfColumn(column);
      if (indexA >= last) indexA = last;
    }

    // The column sits in the upper bits, so numeric order is column-then-row order and the swap
    // makes indexA the first cell.
    if (indexA > indexB)
    {
      int ta = indexA;
      indexA = indexB;
      indexB = ta;
      column = indexA >> 16;
    }

    int columnEnd = indexB >> 16;

    if (column == columnEnd)
    {
      int[] a = new int[indexB - indexA + 1];
      for (int ai = indexA; ai <= indexB; ai++)
        a[ai - indexA] = ai;
      return a;
    }

    // Across columns the result is the tail of the first column, every cell of the middle ones and
    // the head of the last. Take 0x00005 to 0x20001, where column 0 ends at row 7 and column 1 has
    // 4 rows: that gives 3 + 4 + 2 = 9 cells.
    int start2 = column + 1;
    int oneEnd = lastIndexOfColumn(column);
    int nums = oneEnd >= 0 ? (oneEnd - indexA + 1) : 0;
    nums += (short) indexB + 1;
    for (int i = start2; i < columnEnd; i++) nums += itemCounts[i];

    int[] a = new int[nums];
    int ai = 0;
    if (oneEnd >= 0)
    {
      for (int i = indexA; i <= oneEnd; )
        a[ai++] = i++;
    }
    nums = columnEnd - 1;
    int i = start2 - 1;
    while (i++ < nums)
    {
      int num = itemCounts[i];
      for (int j = 0; j < num; j++)
        a[ai++] = j + (i << 16);
    }
    for (int oneStart = columnEnd << 16; oneStart <= indexB; oneStart++)
      a[ai++] = oneStart;
    return a;
  }

  private void selectWithModifiers(int index, int modifiers)
  {
    int[] a;
    // Shift extends from the unchanged anchor only when something is already selected. Ctrl merges
    // the result into the current selection, and mode 1 marks the list multi-select on every call.
    if ((modifiers & KeyEvent.SHIFT_MASK) != 0 && selection != null)
    {
      // Select range from the anchor.
      a = computeRange(anchorIndex, index);
    }
    else
    {
      a = new int[]{index};
      anchorIndex = index;
    }
    leadIndex = index;
    focusIndex = index;
    updateSelection(a, (modifiers & KeyEvent.CTRL_MASK) != 0, 1);
  }

  @Override
  protected void processFocusEvent(FocusEvent e)
  {
    super.processFocusEvent(e);
    // On focus gain the focus border returns to the lead cell.
    if (leadIndex >= 0 && e.getID() == FocusEvent.FOCUS_GAINED)
      focusIndex = leadIndex;
    repaint();
  }

  @Override
  protected void processMouseMotionEvent(MouseEvent e)
  {
    if (WindowKeyHandler.isMouseBlocked(this, e, 0)) return;
    super.processMouseMotionEvent(e);
    int id = e.getID();
    // Plain moves go to handleDrag; drags go to the cell under the pointer unless a popup button
    // owns the list.
    if (id == MouseEvent.MOUSE_MOVED)
    {
      handleDrag(e);
    }
    else
    {
      if (owner != null) return;
      int index = indexAt(e);
      dispatchMouse(index, e, true);
    }
  }

  @Override
  protected void processMouseEvent(MouseEvent e)
  {
    if (WindowKeyHandler.isMouseBlocked(this, e, 0)) return;
    // flags & 8 is forced on for the super call, then cleared only if it was off before.
    int keepPopup = flags & 8;
    flags |= 8;

    super.processMouseEvent(e);
    if (keepPopup == 0) flags &= ~8;
    if (! isEnabled()) return;

    resetHighlight(-1);
    int id = e.getID();
    mouseActive = true;

    if (id == MouseEvent.MOUSE_CLICKED && ComponentUtil2.isPopupTrigger(e))
    {
      // The count is offset by getStyleFlag first. A count of 2 on a cell with a selection lets
      // the cell handle it, else raises event 1 as Enter does; any odd count raises event 3 unless
      // a cell handles it.
      int clicks = e.getClickCount() - ComponentUtil2.getStyleFlag();
      int index = indexAt(e);
      if (clicks == 2 && selection != null && (short) index >= 0)
      {
        if (! dispatchMouse(index, e, false))
          fireEvent(1, null);
      }
      else if ((clicks & 1) != 0)
      {
        if (index < 0 || ! dispatchMouse(index, e, false))
          fireEvent(3, null);
      }
    }
    else if (id == MouseEvent.MOUSE_PRESSED)
    {
      // Leave popup button.
      ToolbarButton m = owner;
      // Any popup button owning the list is released first and kept in m for the menu check below.
      if (m != null)
      {
        owner = null;
        m.deselect(-2);
      }
      requestFocus();

      int mod = e.getModifiers() & ~KeyEvent.ALT_MASK;
      int index = indexAt(e);
      ensureVisible(index, -1);
      if (index == activeIndex && removeSelection(index, false) > 0 && dispatchMouse(index, e, false))
      {
        // Open the menu only if no popup button was active before this press.
        if (m == null)
          openItemMenu(index);
      }
      else if (ComponentUtil2.isPrimaryPress(e))
      {
        // On an unselected cell the selection is replaced; on a selected one only lead and focus
        // move, so a multi-cell selection survives before the menu opens.
        if ((short) index >= 0)
        {
          if (removeSelection(index, false) == 0)
            selectWithModifiers(index, 0);
          else
          {
            leadIndex = index;
            focusIndex = index;
          }
          openItemMenu(index);
        }
      }
      else if (ComponentUtil2.isPopupTrigger(e))
      {
        // Only a cell with a non-negative row part is selected; a press on nothing (index -1)
        // clears the selection, while a header press keeps it.
        if ((short) index >= 0)
        {
          // Ctrl without Shift on a selected cell removes it; any other combination goes through
          // selectWithModifiers.
          if ((mod & (KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK)) == KeyEvent.CTRL_MASK
              && removeSelection(index, true) > 0)
          {
            // The cell was deselected; if it was lead or focus, move those to
            // the nearest still selected cell above or below.
            if (selection != null && (index == leadIndex || index == focusIndex))
            {
              int left = index;
              int right = index;
              int newIndex = -1;
              // The search widens one step each round, trying up before down. Say [1, 6] is
              // selected and lead 4 was removed: rows 3 and 5 fail, then 2 fails and 6 becomes
              // lead. It stops once findNextIndex returns the same cells on both sides.
              while (newIndex < 0)
              {
                int up = findNextIndex(KeyEvent.VK_UP, left);
                if ((short) up >= 0 && removeSelection(up, false) > 0)
                {
                  newIndex = up;
                }
                else
                {
                  int down = findNextIndex(KeyEvent.VK_DOWN, right);
                  if ((short) down >= 0 && removeSelection(down, false) > 0)
                  {
                    newIndex = down;
                  }
                  else
                  {
                    if (left == up && right == down)
                      break; // Both directions reached their end.
                    left = up;
                    right = down;
                  }
                }
                if (newIndex >= 0)
                {
                  if (index == leadIndex) leadIndex = newIndex;
                  if (index == focusIndex) focusIndex = newIndex;
                }
              }
            }
          }
          else
            selectWithModifiers(index, mod);
        }
        else if (index == -1) // No cell was clicked.
          updateSelection(null, false, 1);
      }
    }
    else if (id == MouseEvent.MOUSE_RELEASED)
    {
      int index = indexAt(e);
      // Any negative index, including a header, clears the hover.
      if (index < 0) index = -1;
      setHoverIndex(index, 0);
      dispatchMouse(index, e, true);
    }
    else if (id == MouseEvent.MOUSE_EXITED)
    {
      setHoverIndex(-1, 0);
      dispatchMouse(-1, e, true);
    }
    mouseActive = false;
  }

  @Override
  protected void processKeyEvent(KeyEvent e)
  {
    int keyCode = e.getKeyCode();
    int id = e.getID();
    int modifiers = e.getModifiers();
    int focusIndex = this.focusIndex;
    // The context-menu key released without Alt, or Shift+F10 pressed, opens the focused cell's
    // menu. If that cell is unselected, it is selected first.
    if ((keyCode == KeyEvent.VK_CONTEXT_MENU && ((modifiers & KeyEvent.ALT_MASK) == 0) && id == KeyEvent.KEY_RELEASED)
        || (keyCode == KeyEvent.VK_F10 && modifiers == KeyEvent.SHIFT_MASK && id == KeyEvent.KEY_PRESSED))
    {
      e.consume();
      if (removeSelection(focusIndex, false) == 0)
      {
        // A focused header is not selected, yet openItemMenu still receives it.
        if ((short) focusIndex >= 0) selectWithModifiers(focusIndex, 0);
      }
      openItemMenu(focusIndex);
      return;
    }

    if (id == KeyEvent.KEY_PRESSED)
    {
      boolean fwd = false;
      switch (keyCode)
      {
        case KeyEvent.VK_PAGE_UP:
        case KeyEvent.VK_PAGE_DOWN:
        case KeyEvent.VK_HOME:
        case KeyEvent.VK_END:
        case KeyEvent.VK_UP:
        case KeyEvent.VK_DOWN:
          // CTRL moves only the focus, otherwise the selection follows.
          int index = focusIndex;
          int nextIndex = findNextIndex(keyCode, index);
          ensureVisible(nextIndex, -1);
          // Only exactly Ctrl skips selection; Shift, or Ctrl+Shift, extends from the anchor, and
          // with Ctrl merges too.
          if (modifiers == KeyEvent.CTRL_MASK)
          {
            this.focusIndex = nextIndex;
            repaint();
          }
          else
          {
            int selIndex = nextIndex;
            // On a header, upward keys select its row 0 and others select the cell findNextIndex
            // gives going up, while focus stays on the header; 0x2FFFF selects 0x20000 on Up.
            if ((short) nextIndex < 0)
            {
              if (keyCode == KeyEvent.VK_HOME || keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_PAGE_UP)
                selIndex = (nextIndex >> 16) << 16;
              else
                selIndex = findNextIndex(KeyEvent.VK_UP, nextIndex);
            }
            selectWithModifiers(selIndex, modifiers);
            if (selIndex != nextIndex)
            {
              this.focusIndex = nextIndex;
              repaint();
            }
          }
          fwd = true;
          break;
        case KeyEvent.VK_ENTER:
          if (selection != null) fireEvent(1, null);
          break;
        case KeyEvent.VK_DELETE:
          if (selection != null && getFirstVisible() >= 0)
          {
            fireEvent(2, null);
          }
          break;
        case KeyEvent.VK_A: // CTRL-A
          // Selects from cell 0 to the last row of the last non-empty column, across all columns.
          if (modifiers == KeyEvent.CTRL_MASK && getFirstVisible() >= 0)
          {
            int colMax = columnCount;
            while (colMax-- > 0)
            {
              int lastIndex = itemCounts[colMax] - 1;
              if (lastIndex >= 0)
              {
                updateSelection(computeRange(0, (colMax << 16) | lastIndex), false, 1);
                break;
              }
            }
            fwd = true;
          }
          break;
      }
      if (fwd) super.processKeyEvent(e);
    }
  }

  /** Where new cells go in the first group: after its last selected cell, else at its end. */
  public int getInsertPosition()
  {
    int pos = getItemCount(0);
    // Only a last selected cell in column 0 counts: entry 0x00004 gives 5, while one in column 1
    // gives the end of column 0.
    if (selection != null && selection.length > 0 && (selection[selection.length - 1] >>> 16) == 0)
      pos = (selection[selection.length - 1] & 0xFFFF) + 1;
    return Math.min(pos, getItemCount(0));
  }

  /**
   * Inserts a cell into the first group at position for each id and selects the new cells (the
   * provider renders them by index).
   */
  public void insertItems(int[] ids, int position)
  {
    if (ids == null || ids.length == 0)
      return;
    int count = getItemCount(0);
    // Out-of-range positions clamp: with 10 cells, position 12 and 3 ids, the new cells are rows
    // 10 to 12 and the count becomes 13.
    position = Math.max(0, Math.min(position, count));
    // headerValues[0] is passed only when groupCount is positive.
    setItems(0, groupCount > 0 ? headerValues[0] : null, count + ids.length, null, getGroupExtra(0));
    int[] sel = new int[ids.length];
    for (int i = 0; i < sel.length; i++)
      sel[i] = position + i;
    // The new rows replace the selection, and the current multiSelect mode is kept.
    setSelectedIndices(sel, multiSelect);
  }
}
