package app.export.file;

import java.io.File;

import app.system.AppSystem;

/**
 * A document file of the program's own container format (.eof) opened for reading, as the
 * macro runner's picture-link command opens one before an exporter reads the document out of it.
 * STAND-IN: no reader of the container is in the tree; this keeps what open was given (the
 * application, the file, the write flag) and hands it back, and the document itself is opened
 * through the application's document manager (CsvExporter.prepare).
 */
public class ExportContext {

	private AppSystem system;
	private File file;
	private boolean writable;
	private boolean open;

	public ExportContext() {
	}

	/** Opens the container file for the application (writable false: read only). */
	public void open(AppSystem system, File file, boolean writable) {
		this.system = system;
		this.file = file;
		this.writable = writable;
		this.open = file != null;
	}

	public AppSystem getSystem() {
		return system;
	}

	public File getFile() {
		return file;
	}

	public boolean isWritable() {
		return writable;
	}

	public boolean isOpen() {
		return open;
	}

	public void close() {
		open = false;
	}
}
