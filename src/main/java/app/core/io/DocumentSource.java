package app.core.io;

import app.system.AppSystem;
import emo.doors.ChangeLog;
import emo.doors.AppDocument;

/**
 * Reads a document in one file format (an importer): onBegin, load (the file into a new document of
 * the application), onEnd, then getDocument gives it; release lets go of what the reading kept.
 */
public interface DocumentSource {

    /** Called before the document is read. */
    void onBegin();

    /** Reads the file into a new document; mode is the caller's open mode (or page to read). */
    void load(AppSystem app, int mode) throws Exception;

    /** Called after the document is read. */
    void onEnd();

    /** The document read, or null when reading failed. */
    AppDocument getDocument();

    /** The format read (the filter's number). */
    int getFormatType();

    /** The change logs of the linked or embedded objects read with the document, or null. */
    ChangeLog[] getLinks();

    /** Lets go of the caches and source data kept while reading. */
    void release();
}
