package app.print;

import app.page.dialog.PrintOptionsDialog;
import app.viewer.PdfDocumentView;
import app.viewer.ViewUtils;

import emo.file.print.PrinterNames;

import java.awt.print.Printable;
import java.io.File;

public class PrintController{
    private PdfDocumentView document;
    private PrintSettings settings;
    private PrintOptionsDialog progressDialog;
    private PagePrinter pagePrinter;
    
    private volatile boolean cancelled;
    private int startPage;
    private int pageCount;
    
    private static Thread printThread;
    
    public PrintController(PdfDocumentView document){
        this.document=document;
        // a page setup controller (emo.file.print.PrintManager) works without a viewer document
        this.pagePrinter=document==null?null:new PagePrinter(document,this);
    }
    public Printable getPrintable(){
        return this.pagePrinter;
    }
    /**
     * Sets startPage, which is zero-based, and pageCount before the task starts. PagePrinter reads
     * both for every page.
     */
    public void startPrint(PrintSettings settings){
        this.settings=settings;
        this.cancelled=false;
        //first set the document-dependent settings
        if(settings.getMode()==PrintSettings.MODE_CURRENT){
            this.startPage=ViewUtils.getCurrentPageIndex(this.document);
            this.pageCount=1;
        }else if(settings.getMode()==PrintSettings.MODE_RANGE){
            // Only the first range is used. The pair holds the one-based first and last pages,
            // both inclusive. For example, 3..7 gives startPage 2 and pageCount 5.
            int[] info=(int[])settings.getRangeValues().get(0);
            this.startPage=info[0]-1;
            this.pageCount=info[1]-this.startPage;
        }else{
            this.startPage=0;
            this.pageCount=document.getPageCount();
        }
        // wait until a previous print thread has finished
        while(printThread!=null && printThread.isAlive()){
            try{
                Thread.sleep(100);
            }catch(Exception ex){
            }
        }
        
        // Keeps the text after the last separator. Without a separator lastIndexOf gives -1, so
        // the whole path is kept.
        int p=document.getFrame().getDocument().getFilePath().lastIndexOf(File.separatorChar);
        String filename=document.getFrame().getDocument().getFilePath().substring(p+1);
        String jobName=filename;
        String printerName=settings.getPrinterName();
        // For these two printer names the job name is prefixed with " - ".
        if(printerName!=null&&(printerName.equalsIgnoreCase(PrinterNames.JOB_PREFIX_PRINTER)||printerName.equalsIgnoreCase(PrinterNames.JOB_PREFIX_PRINTER_ALT))){
            jobName=" - "+filename;
        }
        PrintTask task=new PrintTask(this,settings, jobName);
        printThread=new Thread(task);
        printThread.start();
        // updateProgress dereferences progressDialog, so the dialog must exist before the task
        // prints its first page.
        this.showProgress(filename);
    }
    private synchronized void showProgress(String filename){
        this.progressDialog=new PrintOptionsDialog(document.getApp().getHostFrame(),this);
        this.progressDialog.setFileInfo(this.settings.getPrinterName(), filename);
        // The dialog counts pages from 1.
        this.progressDialog.setCurrentPage(this.startPage+1);
        this.progressDialog.show();
    }
    /**
     * Creates empty settings on first use, so callers never get null.
     */
    public PrintSettings getSettings(){
        if(this.settings==null){
            this.settings=new PrintSettings();
        }
        return this.settings;
    }
    public int getStartPage(){
        return this.startPage;
    }
    public int getPageCount(){
        return this.pageCount;
    }
    public void cancel(){
        this.cancelled=true;
    }
    public boolean isCancelled(){
        return this.cancelled;
    }
    public void updateProgress(int index){
        this.progressDialog.setCurrentPage(index+1);
    }
    /**
     * Closes the dialog and restores the defaults. Clearing the static thread lets the next
     * startPrint proceed without waiting.
     */
    public void finishPrint(){
        if(this.progressDialog!=null){
            this.progressDialog.cancelPrinting();
            this.progressDialog=null;
        }
        printThread=null;
        this.cancelled=false;
        this.startPage=0;
        this.pageCount=1;
        System.gc();System.gc();
    }
    public void dispose(){
        this.document=null;
        if(this.settings!=null){
            this.settings.clear();
            this.settings=null;
        }
        this.progressDialog=null;
        if(this.pagePrinter!=null){
            this.pagePrinter.release();
            this.pagePrinter=null;
        }
    }

    /** The settings the print dialog starts with: the last ones used, or new ones (all pages). */
    public PrintSettings getPages(){
        return this.settings!=null?this.settings:new PrintSettings();
    }

    // ---- the page setup dialog's controller calls (app.headerfooter.PrintSetupDialog and its tabs).
    // STAND-IN: the document's page settings store is not in this tree; the controller keeps the
    // settings last applied and gives them back.

    private app.dialog.DocSettings pageSettings;

    /**
     * Tab queries (id -1, the tab in modId) give the settings kept (or the ones passed when none
     * were applied yet); other ids apply the settings (keep them) and give them back.
     */
    public app.dialog.DocSettings handle(app.dialog.DocSettings settings, int id, int modId) {
        if (id == -1) {
            return pageSettings != null ? pageSettings : settings;
        }
        pageSettings = settings;
        return settings;
    }

    /** Applies (keeps) the settings; the settings applied. */
    public Object applySettings(app.dialog.DocSettings settings, int id, int modId) {
        pageSettings = settings;
        return settings;
    }

    /** True when the document has more than one section (a document without sections has one). */
    public boolean hasMultipleSections() {
        return false;
    }
}
