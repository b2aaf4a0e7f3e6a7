/*
 * When ThemeManager.osType is 0, this PageFormat reports the paper sizes as seen in the current
 * orientation by itself and returns an identity matrix; for any other value every override defers
 * to PageFormat.
 */
package emo.file.print;

public class CompatPageFormat extends java.awt.print.PageFormat implements Cloneable
{
    @Override
    public double getWidth()
    {
        // Orientation 1, PageFormat.PORTRAIT, returns the paper's own width; any other orientation
        // returns its height. Example: paper 595 by 842 in landscape reports width 842.
        if(app.ui.ThemeManager.osType == 0)
            return getOrientation() != 1 ? super.getPaper().getHeight() : super.getPaper().getWidth();
        else
            return super.getWidth();
    }

    @Override
    public double getHeight()
    {
        if(app.ui.ThemeManager.osType == 0)
            return getOrientation() != 1 ? super.getPaper().getWidth() : super.getPaper().getHeight();
        else
            return super.getHeight();
    }

    @Override
    public double getImageableWidth()
    {
        if(app.ui.ThemeManager.osType == 0)
            return getOrientation() != 1 ? super.getPaper().getImageableHeight() : super.getPaper().getImageableWidth();
        else
            return super.getImageableWidth();
    }

    @Override
    public double getImageableHeight()
    {
        if(app.ui.ThemeManager.osType == 0)
            return getOrientation() != 1 ? super.getPaper().getImageableWidth() : super.getPaper().getImageableHeight();
        else
            return super.getImageableHeight();
    }

    @Override
    public void setOrientation(int orientation)
        throws IllegalArgumentException
    {
        super.setOrientation(orientation);
    }

    @Override
    public int getOrientation()
    {
        return super.getOrientation();
    }

    @Override
    public double[] getMatrix()
    {
        // The identity matrix applies no rotation, since the getters above already swap width and
        // height for non-portrait pages.
        if(app.ui.ThemeManager.osType == 0)
            return (new double[] {
                1.0D, 0.0D, 0.0D, 1.0D, 0.0D, 0.0D
            });
        else
            return super.getMatrix();
    }

    @Override
    public Object clone()
    {
        return super.clone();
    }
}
