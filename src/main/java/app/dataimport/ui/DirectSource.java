package app.dataimport.ui;

import app.dialog3.DataStream;
import app.editor.IWorkbook;

import java.io.IOException;

/**
 * A data source given directly by its connection settings (query kind "2" of QueryDefinition):
 * stored and read like a source given by its path (DatabasePathSource), under a label of its own.
 */
public class DirectSource extends DatabasePathSource {

    public DirectSource(String label) {
        this.name = label;
    }

    /** Reads the source stored in row id of the document. */
    public DirectSource(IWorkbook book, int page, int id) {
        super(book, page, id);
    }

    public DirectSource readDirect(DataStream in) throws IOException {
        readFields(in);
        return this;
    }

    @Override
    public Object clone() {
        // the copy owns no stored row and no open connection
        DirectSource copy = new DirectSource(name);
        copyFieldsTo(copy);
        return copy;
    }
}
