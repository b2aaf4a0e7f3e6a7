package emo.file.print;

/**
 * Printer names that take the job name as the name of the file they write and drop what stands
 * before " - " in it (Adobe's PDF printers): PrintController gives them " - " + file name, so the
 * file is named after the document.
 */
public interface PrinterNames {
    String JOB_PREFIX_PRINTER = "Adobe PDF";
    String JOB_PREFIX_PRINTER_ALT = "Acrobat Distiller";
}
