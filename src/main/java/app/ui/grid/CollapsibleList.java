/*
 * Wraps a ComboBox built from an item array. When hideContents is set, it can drop the expanded
 * list whenever the popup closes. New items and a renderer are handed straight to inherited
 * members.
 */
package app.ui.grid;

import app.ui.ComboBox;

import javax.swing.ListCellRenderer;

public class CollapsibleList extends ComboBox
{
  private boolean hideContents;

  public CollapsibleList(Object[] items)
  {
    super(null, items, null, 0, 0, 0);
    setKeyboardNavigable(true);
    optionFlags |= 0x400;
    styleFlags |= 0x100000;
  }

  /** If true, will clear contents when popup hides. */
  public void setHideContents(boolean b)
  {
    hideContents = b;
  }

  public void setItems(Object[] dataz)
  {
    dispatchCommand(6, dataz);
  }

  public void setCellRenderer(ListCellRenderer r)
  {
    cellRenderer = r;
  }

  @Override
  protected void onPopupChanged(boolean yes)
  {
    // With hideContents set, the base handler never runs; opening does nothing here, and closing
    // removes every child so the list is rebuilt from empty.
    if (! hideContents)
      super.onPopupChanged(yes);
    else if (! yes)
      removeAll(); // Wipe out expanded list when it closes.
  }
}
