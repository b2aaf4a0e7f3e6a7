package app.dialog2;

import javax.swing.DefaultListSelectionModel;

// Selection model that never lets the last selected entry be deselected.
public class KeepLastSelectionModel extends DefaultListSelectionModel
{
  @Override
  public void removeSelectionInterval(int index0, int index1)
  {
    int min = getMinSelectionIndex();
    int max = getMaxSelectionIndex();
    // When exactly one row is selected, a removal reselects that row, even if the interval to
    // remove lies elsewhere.
    if (min == max)
      setSelectionInterval(min, min);
    else
      super.removeSelectionInterval(index0, index1);
  }
}
