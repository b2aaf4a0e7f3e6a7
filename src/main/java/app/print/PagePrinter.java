/*
 * Printable that renders one document page for each call from the printer job. Each call adds the
 * controller's start page to the job index to pick the document page, then reports progress. It
 * stops when the controller is cancelled or the index falls outside the page tree. Pages wider
 * than tall are rotated by 90 degrees and scaled to fit the imageable area with its width and
 * height swapped.
 */
package app.print;

import app.viewer.PdfDocumentView;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import org.icepdf.core.pobjects.PDimension;
import org.icepdf.core.pobjects.Page;
import org.icepdf.core.pobjects.PageTree;

public class PagePrinter implements Printable{
    private PdfDocumentView document;
    private PageTree pageTree;
    private PrintController controller;
    private int pageIndex;

    public PagePrinter(PdfDocumentView document, PrintController controller){
        this.document=document;
        this.controller=controller;
        this.pageTree=document.getDocument().getPageTree();
    }
    public int print(Graphics graphics, PageFormat pageFormat, int index) throws PrinterException{
        if(this.controller.isCancelled()){
            return NO_SUCH_PAGE;
        }
        // For example, a start page of 4 and job index 2 print document page 6 (zero-based).
        this.pageIndex=this.controller.getStartPage()+index;
        if(this.pageIndex<0||this.pageIndex>=pageTree.getNumberOfPages()){
            return NO_SUCH_PAGE;
        }
        this.controller.updateProgress(this.pageIndex);
        Page page=this.pageTree.getPage(this.pageIndex);
        PDimension pdim=page.getSize(document.getZoomController().getMinScale());
        float pageWidth=(float)pdim.getWidth();
        float pageHeight=(float)pdim.getHeight();
        float w=1,h=1;
        boolean flag=true;
        Point loc=new Point();
        float angle=document.getZoomController().getMinScale();
        // A landscape page lowers the rotation by 90 and makes the branch below swap the imageable
        // dimensions.
        if(pageWidth>pageHeight){
            angle-=90;
            flag=false;
        }
        if(flag){
            w=(int)pageFormat.getImageableWidth();
            h=(int)pageFormat.getImageableHeight();
        }else{
            w=(int)pageFormat.getImageableHeight();
            h=(int)pageFormat.getImageableWidth();
        }
        // The smaller ratio keeps the whole page inside the area: a 500x700 area and a 600x800
        // page give min(0.833, 0.875) = 0.833, so the width fills the area.
        float z=Math.min(w/pageWidth,h/pageHeight);
        loc.x=(int)pageFormat.getImageableX();
        loc.y=(int)pageFormat.getImageableY();
        graphics.translate(loc.x, loc.y);
        
        // The interrupt flag is restored before the exception is rethrown as a PrinterException,
        // so the print thread still sees the interruption.
        try { page.paint(graphics, 2, 2, angle, z); } catch (InterruptedException e) { Thread.currentThread().interrupt(); throw new PrinterException(e.toString()); }

        // Released with the same owner passed to getPage.
        // ICEpdf 6 frees its pages itself: it has no releasePage
        
        return PAGE_EXISTS;
    }
    
    public int getPageIndex(){
        return this.pageIndex;
    }
    
    /**
     * Called from the controller's dispose to drop the document and page tree references.
     */
    public void release(){
        this.document=null;
        this.pageTree=null;
    }
}
