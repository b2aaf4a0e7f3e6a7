package app.export;

import app.core.io.DocumentSource;
import app.core.io.ExportHandler;
import app.export.csv.CsvExporter;
import app.export.dbf.DbfExporter;
import app.system.AppSystem;

import java.io.File;

/**
 * Makes the reader (DocumentSource) or writer (ExportHandler) of a file format by its filter
 * number: 12 comma-separated text (CsvExporter reads and writes it), 11 dBase (DbfExporter writes
 * it). The readers and writers of the other formats (the maker's binary and HTML filters) are not in
 * this tree: for them there is no reader (null) and no writer (IllegalArgumentException).
 */
public final class FilterIoFactory {

    /** Filter number of dBase files. */
    public static final int FORMAT_DBF = 11;
    /** Filter number of comma-separated text. */
    public static final int FORMAT_CSV = 12;

    private FilterIoFactory() {
    }

    /** The reader of the file in the format, or null when the format has none here. */
    public static DocumentSource createFileScanner(AppSystem system, int mode, File file, boolean apply) {
        return mode == FORMAT_CSV ? new CsvExporter(system, file) : null;
    }

    /** The reader of the file's bytes in the format, or null when the format has none here. */
    public static DocumentSource createByteScanner(AppSystem system, int mode, byte[] data, String fileName, boolean apply) {
        return mode == FORMAT_CSV ? new CsvExporter(system, data, fileName) : null;
    }

    /** The reader of the file in the format, or null when the format has none here. */
    public static DocumentSource createScanner(AppSystem system, int mode, File file) {
        return createFileScanner(system, mode, file, false);
    }

    /** The writer of the format (file name: where the data goes). */
    public static ExportHandler createExporter(AppSystem system, int mode, String fileName) {
        if (mode == FORMAT_CSV) {
            return new CsvExporter(system, new File(fileName));
        }
        if (mode == FORMAT_DBF) {
            return new DbfExporter(system);
        }
        throw new IllegalArgumentException("no writer of format " + mode);
    }
}
