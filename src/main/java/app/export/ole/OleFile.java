package app.export.ole;

import app.core.io.RandomWriter;
import app.shape.ole.OleStorage;
import app.system.AppSystem;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * An Office binary file opened for its streams (an OLE compound file, over OleStorage): the root
 * node holds the file's bytes (CompoundFileBytes), getStream gives a stream of the root storage,
 * getPageCount the BIFF version of an Excel workbook (the high byte of the version of the BOF
 * record of its "Workbook" or "Book" stream: 6 for Excel 97 and later (BIFF8), 5 for Excel 5/95; 0 when the
 * file has no workbook stream). An HTML file (isHtml) is not a compound file: only its bytes are
 * kept. The maker's readers of the file's contents are not in this tree.
 */
public class OleFile {

    /** The root of the file: its user object is a CompoundFileBytes with the file's bytes. */
    public DefaultMutableTreeNode rootNode;

    private final OleStorage storage = new OleStorage();
    private boolean compound;
    private File file;

    public void open(AppSystem system, File file, boolean isHtml) throws IOException {
        close();
        this.file = file;
        this.rootNode = new DefaultMutableTreeNode(new CompoundFileBytes(Files.readAllBytes(file.toPath())));
        if (!isHtml) {
            storage.open(system, file, false);
            compound = true;
        }
    }

    /** A stream of the root storage positioned at 0, or null when there is none. */
    public RandomWriter getStream(String name) throws IOException {
        return compound ? storage.openStream(name, false) : null;
    }

    /** The BIFF version of the workbook stream (see above), 0 when there is none. */
    public int getPageCount() throws IOException {
        RandomWriter book = getStream("Workbook");
        if (book == null) {
            book = getStream("Book");
        }
        if (book == null || book.size() < 8) {
            return 0;
        }
        book.seek(0);
        int id = book.readWord();
        book.readWord();
        int version = book.readWord();
        book.close();
        // BOF records: 0x0809 (BIFF5/8), version 0x0500 or 0x0600 (BIFF8)
        if (id != 0x0809) {
            return 0;
        }
        return version >> 8;
    }

    public File getFile() {
        return file;
    }

    public void close() {
        storage.close();
        compound = false;
    }
}
