/*
 * Runs one print job on its own thread. After a short pause it finds the print service by printer
 * name and sets the job name. It then builds a Book of the controller's Printable that spans the
 * controller's page count, takes paper size and orientation from the settings, and prints. Both
 * success and failure end with finishPrint on the controller and then cleanup, which cancels any
 * remaining job and drops references.
 */
package app.print;

import emo.enative.ENativeMethods;
import emo.file.print.PrinterUtil;

import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.SheetCollate;

public class PrintTask implements Runnable{
    private PrintSettings settings;
    private PrinterJob printerJob;
    private PrintController controller;
    private String jobName;
    private String documentName;
    private PrintService printService;
    
    public PrintTask(PrintController controller, PrintSettings settings, String jobName){
        this.controller=controller;
        this.settings=settings;
        this.jobName=jobName;
    }
    @Override
    public void run(){
        try{
            // A half-second pause before configuring the printer; an interrupt is ignored and the
            // task goes on.
            Thread.sleep(500);
        }catch(InterruptedException ex){
        }
        // On failure the controller is cancelled, then finishPrint and cleanup run before
        // returning.
        if(!this.configurePrinter()){
            // The controller is marked cancelled before finishPrint closes the progress dialog and
            // resets its state.
            this.controller.cancel();
            this.controller.finishPrint();
            this.cleanup();
            return;
        }
        this.printDocument();
        this.controller.finishPrint();
        this.cleanup();
    }
    private boolean configurePrinter(){
        printerJob=PrinterJob.getPrinterJob();
        String printerName=this.settings.getPrinterName();
        if(printerName!=null&&printerName.length()>0){
            // The second argument is true for printers that are not network printers.
            printService=PrinterUtil.findPrintService(printerName, !PrinterUtil.isNetworkPrinter(printerName));
            if(printService==null){
                return false;
            }
        }else{
            // Reached only if even the default printer name is null or empty.
            return false;
        }
        try{
            if(printerJob==null){
                return false;
            }
            printerJob.setPrintService(printService);
        }catch(PrinterException ex){
            return false;
        }
        //here we set the name of the job that will appear
        printerJob.setJobName(jobName);
        
        return true;
    }
    private void printDocument(){
        PageFormat pageFormat=new PageFormat();
        Book book=new Book();
        //here we set some customised printing attributes
        Paper paper=new Paper();
        // Index 0 is the width and index 1 the height, in points. The imageable area covers the
        // whole sheet, so PagePrinter's translation to the imageable origin is zero.
        paper.setSize(this.settings.getPaperSize()[0], this.settings.getPaperSize()[1]);// a paper size expressed in points
        paper.setImageableArea(0,0,this.settings.getPaperSize()[0],this.settings.getPaperSize()[1]);
        // use whole page
        pageFormat.setPaper(paper);
        // Orientation 0 is portrait and any other value is landscape.
        pageFormat.setOrientation(this.settings.getOrientation()==0?PageFormat.PORTRAIT:PageFormat.LANDSCAPE);

        // Every page gets the same cloned format, and PagePrinter offsets job indices by the start
        // page. For example, a range of 3 to 5 gives start page 2 and count 3, so job indices 0 to
        // 2 print pages 2 to 4.
        book.append(this.controller.getPrintable(), (PageFormat)pageFormat.clone(), this.controller.getPageCount());
        printerJob.setPageable(book);
        // give executing command to printerJob-object
        PrintRequestAttributeSet pattr = new HashPrintRequestAttributeSet();
        // Copies and collation are requested only when the native check reports collation support
        // for this printer; otherwise the job uses the printer's defaults.
        if(ENativeMethods.isPrinterSupportCollate(settings.getPrinterName())){
            pattr.add(new Copies(settings.getCopies()));
            pattr.add(settings.isCollate()?SheetCollate.COLLATED:SheetCollate.UNCOLLATED);
        }
        try{
            // A print failure is told to the user, and finishPrint still runs afterwards.
            printerJob.print(pattr);
        }catch(PrinterException ex){
            // The error dialog is queued on the event dispatch thread because this method runs on
            // the print thread.
            javax.swing.SwingUtilities.invokeLater(() -> app.system.MessageDialog.showMessageInDialog(null,
                    "无法打印文档：" + ex.getMessage(), "打印", app.system.MessageDialog.FLAG_DEFAULT));
        }
    }
    public void cleanup(){
        this.settings=null;
        this.controller=null;
        // The job is cancelled whether printing finished or failed, and then the references are
        // cleared.
        if(printerJob!=null){ // cancel active job
            printerJob.cancel();
        }
        printerJob=null;
        printService=null;
    }
}
