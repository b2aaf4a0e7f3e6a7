/*
 * Declares a modified check, a short flags getter and a commit operation.
 */
package app.doc.layout;

public interface Editable {

    public boolean isModified();

    public short getFlags();

    public void commit();

}
