package app.office.filter;

import java.io.File;

/** A writer of a document to a file of another format (e.g. UOF). */
public interface ExportHandler {

	/** Writes the document to the file (headInfo: the name or head text of the output); false when it failed. */
	boolean write(Object document, File file, String headInfo) throws Exception;

	void close();

	void flush();

	void release();

	/** The bytes of the last write, when the writer keeps them (null when it wrote only the file). */
	byte[] getBytes();
}
