/*
 * Public-field holder for a view's widths, title, order, sort index and bounds.
 */
package app.dialog4;

import java.awt.Rectangle;

public class ViewState
{
  public int[] widths;
  public String title;
  public int order;
  public int sortIndex;
  public Rectangle bounds;
}
