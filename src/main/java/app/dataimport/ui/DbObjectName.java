/*
 * Identifies a database object by schema, catalog, type and name, and stores those four values
 * both to a DataStream and as a workbook row addressed by handle. The string constructors wrap a
 * bare name in double quotes, while the load paths take the name as stored. Equality is decided by
 * qualifiedName, so two objects with the same schema and name match whatever their type or
 * catalog. store allocates a row on first use and updates it in place after that; release frees
 * the row and resets the handle so a later store allocates a new one.
 */
package app.dataimport.ui;

import app.dialog3.DataStream;
import app.editor.IWorkbook;
import emo.doors.ChangeLog;
import emo.doors.CloneableObject;

import java.io.IOException;
import java.io.Serializable;

public class DbObjectName implements Serializable, CloneableObject {

    private static final long serialVersionUID = 1L;
    private String catalog;
    private String schema;
    private String name;
    private String type;
    /**
     * Workbook row handle; 0 or less means no row has been allocated yet.
     */
    private int handle;

    DbObjectName() {
        name = "";
    }

    /**
     * A name gets double quotes on both sides unless it is null, empty, or already starts or ends
     * with a quote. Example: orders becomes "orders", while a name starting with a quote is kept
     * as given.
     */
    DbObjectName(String name) {
        if (name == null || name.length() <= 0 || name.charAt(0) == '\"'
                || name.charAt(name.length() - 1) == '\"') {
            this.name = name;
        } else {
            this.name = '\"' + name + '\"';
        }
    }

    DbObjectName(String schema, String name) {
        if (name == null || name.length() <= 0 || name.charAt(0) == '\"'
                || name.charAt(name.length() - 1) == '\"') {
            this.name = name;
        } else {
            this.name = '\"' + name + '\"';
        }

        this.schema = schema;
    }

    DbObjectName(String type, String name, String schema, String catalog) {
        this.type = type;

        if (name == null || name.length() <= 0 || name.charAt(0) == '\"'
                || name.charAt(name.length() - 1) == '\"') {
            this.name = name;
        } else {
            this.name = '\"' + name + '\"';
        }

        this.schema = schema;
        this.catalog = catalog;
    }

    /**
     * The stored row holds schema, catalog, type and name at positions 0 to 3; no quoting is
     * applied to the name read here.
     */
    public DbObjectName(IWorkbook book, int id, int handle) {

        this.handle = handle;
        Object[] values = book.getStoredRow(id, handle);
        schema = (String) values[0];
        catalog = (String) values[1];
        type = (String) values[2];
        name = (String) values[3];
    }

    /**
     * The schema prefix is added only when the schema is non-blank. Example: schema sales and name
     * "orders" give sales."orders".
     */
    public String qualifiedName() {

        if (schema != null && !schema.trim().equals("")) {
            return schema + "." + name;
        }

        return name;
    }

    /**
     * Returns the name of this DbObjectName object without the schema prefix.
     */
    @Override

    public String toString() {
        return name;
    }

    String getType() {
        return type;
    }

    String getName() {
        return name;
    }

    String getSchema() {
        return schema;
    }

    @Override

    public boolean equals(Object obj) {
        DbObjectName dbObject = (DbObjectName) obj;
        return qualifiedName().equals(dbObject.qualifiedName());
    }

    /**
     * Reads the four fields in the same order that write writes them and returns this object so
     * calls can be chained.
     */
    public DbObjectName load(DataStream in) throws IOException {

        schema = in.readString();
        catalog = in.readString();
        type = in.readString();
        name = in.readString();
        return this;
    }

    public void write(DataStream out) throws IOException {

        out.writeString(schema);
        out.writeString(catalog);
        out.writeString(type);
        out.writeString(name);
    }

    /**
     * Returns the row handle, which is new on the first call and unchanged on later calls.
     */
    public int store(IWorkbook book, int id) {

        if (handle > 0) {
            book.setEntry(id, handle, 0, schema);
            book.setEntry(id, handle, 1, catalog);
            book.setEntry(id, handle, 2, type);
            book.setEntry(id, handle, 3, name);
        } else {
            handle = book.allocateProperty(id, new Object[] { schema,
                    catalog, type, name });
        }

        return handle;
    }

    public void release(ChangeLog log) {
        if (handle > 0) {
            log.removeHandle(handle);
            handle = 0;
        }
    }

    /**
     * The copy is shallow but has handle 0, so storing it creates its own row instead of
     * overwriting the original's.
     */
    @Override

    public Object clone() {
        try {
            DbObjectName copy = (DbObjectName) super.clone();
            copy.handle = 0;
            return copy;
        } catch (CloneNotSupportedException e) {
            return this;
        }
    }
}
