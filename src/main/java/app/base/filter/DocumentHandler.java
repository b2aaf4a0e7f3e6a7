package app.base.filter;

import app.system.AppSystem;
import emo.doors.AppDocument;

import java.io.File;

/**
 * The file operations of a window's documents (app.export.DocumentFileManager): opening a file
 * into a document and saving a document to a file in the format its name gives.
 */
public interface DocumentHandler {

	/** The window the operations serve. */
	void setContext(AppSystem context);

	/** Opens the file; {Integer format (-1: not opened), the document or null}. */
	Object[] openFile(File file, int openMode, int openFlag) throws Exception;

	/** Saves the document to the named file in the format of its extension; false when it failed. */
	boolean saveFile(AppDocument document, String name, String suffix) throws java.io.IOException;
}
