/*
 * Holds one print job's choices: printer, copies, collation, orientation, page mode, paper size
 * and page ranges. The printer name and paper size fall back to defaults on first read, and the
 * default is stored, so later reads return the same value. clear drops only the ranges and the
 * paper size.
 */
package app.print;

import emo.file.print.PaperSizes;
import emo.file.print.PrinterUtil;

import java.util.Vector;

public class PrintSettings{
    /**
     * Mode values are 0 for all pages, 1 for the current page and 2 for a page range.
     */
    public static int MODE_ALL = 0;
    public static int MODE_CURRENT = MODE_ALL + 1;
    public static int MODE_RANGE = MODE_CURRENT + 1;
    
    private String printerName;
    private int copies=1;
    private boolean collate;
    private int orientation;
    private int mode;
    private double[] paperSize;
    /**
     * The controller reads element 0 as an int array holding a 1-based first page and a last page.
     */
    private Vector rangeValues;
    
    public PrintSettings(){
    }
    public void setPrinterName(String name){
        this.printerName=name;
    }
    public String getPrinterName(){
        // A null or empty name is replaced by the system default printer name and kept.
        if(printerName==null||printerName.length()<=0){
            printerName=PrinterUtil.getDefaultPrinterName();
        }
        return this.printerName;
    }
    public void setMode(int mode){
        this.mode=mode;
    }
    public int getMode(){
        return this.mode;
    }
    public void setRangeValues(Vector rangeValues){
        this.rangeValues=rangeValues;
    }
    public Vector getRangeValues(){
        return this.rangeValues;
    }
    public void setCopies(int copies){
        this.copies=copies;
    }
    public int getCopies(){
        return this.copies;
    }
    public void setCollate(boolean collate){
        this.collate=collate;
    }
    public boolean isCollate(){
        return this.collate;
    }
    public void setOrientation(int orientation){
        this.orientation=orientation;
    }
    public int getOrientation(){
        return this.orientation;
    }
    public void setPaperSize(double[] size){
        this.paperSize=size;
    }
    public double[] getPaperSize(){
        if(this.paperSize==null){
            // The clone means a caller that changes the returned array does not alter the shared
            // default.
            this.paperSize=(double[])PaperSizes.DEFAULT_SIZE.clone();
        }
        return this.paperSize;
    }
    public void clear(){
        this.rangeValues=null;
        this.paperSize=null;
    }
}
