package emo.file.print;

import emo.enative.ENativeMethods;

import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.OrientationRequested;

/**
 * The properties dialog of a printer, opened from the print dialogs (PrintDialog, MacroPrintDialog,
 * PresentationPrintDialog, SheetPrintDialog) with the printer data (ENativeMethods layout: copies, orientation,
 * paper...). It is the system print dialog of the printer; on OK the copies and orientation chosen
 * are written into the data and the owner dialog gets it back (applyPrinterData, restoreFromData,
 * loadPropertiesFromData, applyNativeData); on cancel the owner's properties button is enabled
 * again.
 */
public class PrinterPropertiesDialog {

    private final int kind;
    private java.awt.Dialog owner;
    private String printerName;
    private byte[] data;

    /** The properties of the printer for documents of the kind (the print dialog's settings index). */
    public PrinterPropertiesDialog(int kind) {
        this.kind = kind;
    }

    public int getKind() {
        return kind;
    }

    public void setOwner(java.awt.Dialog owner) {
        this.owner = owner;
    }

    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    /** Shows the dialog and hands the edited data back to the owner. */
    public void open() {
        PrinterJob job = PrinterJob.getPrinterJob();
        PrintService service = PrinterUtil.findPrintService(printerName, false);
        PrintRequestAttributeSet set = new HashPrintRequestAttributeSet();
        if (data != null) {
            set.add(new Copies(Math.max(1, ENativeMethods.getCopiesFromData(data))));
            set.add(ENativeMethods.getOrientationFromData(data) == 2 ? OrientationRequested.LANDSCAPE
                    : OrientationRequested.PORTRAIT);
        }
        boolean ok = false;
        try {
            if (service != null) {
                job.setPrintService(service);
            }
            ok = data != null && job.printDialog(set);
        } catch (Exception e) {
            ok = false;
        }
        if (ok) {
            Copies copies = (Copies) set.get(Copies.class);
            if (copies != null) {
                ENativeMethods.setCopiesToData(data, copies.getValue());
            }
            ENativeMethods.setOrientationToData(data,
                    OrientationRequested.LANDSCAPE.equals(set.get(OrientationRequested.class)) ? 2 : 1);
        }
        if (owner instanceof PrintDialog) {
            if (ok) {
                ((PrintDialog) owner).applyPrinterData(data);
            } else {
                ((PrintDialog) owner).setPropertiesEnabled(true);
            }
        } else if (owner instanceof MacroPrintDialog) {
            if (ok) {
                ((MacroPrintDialog) owner).restoreFromData(data);
            } else {
                ((MacroPrintDialog) owner).setPropertiesEnabled(true);
            }
        } else if (owner instanceof PresentationPrintDialog) {
            if (ok) {
                ((PresentationPrintDialog) owner).loadPropertiesFromData(data);
            } else {
                ((PresentationPrintDialog) owner).setPropertiesEnabled(true);
            }
        } else if (owner instanceof SheetPrintDialog) {
            if (ok) {
                ((SheetPrintDialog) owner).applyNativeData(data);
            } else {
                ((SheetPrintDialog) owner).setPropertiesEnabled(true);
            }
        }
    }
}
