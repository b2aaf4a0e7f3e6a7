/*
 * Extends Paper with a virtual page size, an enabled flag and a paper id, tied to a PageFormat
 * whose orientation decides how the virtual size is read. The setters store width and height as
 * given, and the getters swap them whenever that format is not portrait.
 */
package emo.file.print;

import java.awt.print.PageFormat;
import java.awt.print.Paper;

/**
 * 此对象为对paper的扩充，主要用来在打印时，实现一些特殊功能，如缩放等
 */
public class EPaper extends Paper implements Cloneable
{
    //虚拟页面的宽度，可以在现实的物理页面的宽度基础上根据情况而缩小或扩大
    private double virtualWidth;
    //虚拟页面的高度，可以在现实的物理页面的高度基础上根据情况而缩小或扩大
    private double virtualHeight;
    private int paperEnabled = 0;
    private int paperID = PrintSetupConstants.DEFAULT_PAPER_ID;
    /**
     * The getters read this format's orientation on every call, so a later orientation change
     * alters what they return without resetting the stored sizes.
     */
    private PageFormat pageFormat;

    public EPaper(PageFormat pageFormat)
    {
        this.pageFormat = pageFormat;
    }

    public int getPaperID()
    {
        return paperID;
    }

    public void setPaperEnabled(int paperEnabled)
    {
        this.paperEnabled = paperEnabled;
    }

    public int getPaperEnabled()
    {
        return paperEnabled;
    }

    public void setPaperID(int paperID)
    {
        this.paperID = paperID;
    }

    @Override
    public Object clone()
    {
        return super.clone();
    }


    public void setVitualPaperWidth(double vitualPaperWidth)
    {
        this.virtualWidth = vitualPaperWidth;
    }

    public double getVirtualPaperWidth()
    {
        // Example: virtual width 500 and height 700 read in landscape give width 700 and height
        // 500.
        return pageFormat.getOrientation() == pageFormat.PORTRAIT ? virtualWidth : virtualHeight;
    }

    public void setVirtualPaperHeight(double vitualPaperHeight)
    {
        this.virtualHeight = vitualPaperHeight;
    }

    public double getVirtualPaperHeight()
    {
        return pageFormat.getOrientation() == pageFormat.PORTRAIT ? virtualHeight : virtualWidth;
    }
}
