package app.export.xml;

import app.core.io.DocumentSource;

/**
 * A reader of HTML (FilterIoFactory.createScanner filter 8) that can read a pasted fragment: in paste
 * mode the document read keeps, between getStartOffset and getEndOffset, the text of the fragment.
 * No HTML reader of this kind is in this tree (FilterIoFactory gives none for filter 8).
 */
public interface XmlHandler extends DocumentSource {

    void setPasteMode(boolean paste);

    long getStartOffset();

    long getEndOffset();
}
