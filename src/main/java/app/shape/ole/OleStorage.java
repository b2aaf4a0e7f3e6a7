package app.shape.ole;

import app.core.io.RandomWriter;
import app.system.AppSystem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.DocumentEntry;
import org.apache.poi.poifs.filesystem.DocumentInputStream;
import org.apache.poi.poifs.filesystem.Entry;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * An OLE compound file (structured storage) opened for reading, over Apache POI's
 * POIFSFileSystem. A stream of its root storage is handed out as a RandomWriter over the
 * stream's bytes, which reads numbers little-endian as OLE stores them.
 */
public class OleStorage {

	private POIFSFileSystem fileSystem;

	/** Opens the compound file; with writable false (the callers) POI only reads it. */
	public void open(AppSystem app, File file, boolean writable) throws IOException {
		close();
		this.fileSystem = new POIFSFileSystem(file, !writable);
	}

	/**
	 * The named stream of the root storage as a reader positioned at 0, or null when the
	 * storage has no stream of that name (or is not open).
	 */
	public RandomWriter openStream(String name, boolean writable) throws IOException {
		if (this.fileSystem == null) {
			return null;
		}
		DirectoryEntry root = this.fileSystem.getRoot();
		if (!root.hasEntry(name)) {
			return null;
		}
		Entry entry = root.getEntry(name);
		if (!(entry instanceof DocumentEntry)) {
			return null;
		}
		RandomWriter reader = new RandomWriter();
		try (InputStream in = new DocumentInputStream((DocumentEntry) entry)) {
			byte[] bytes = in.readAllBytes();
			reader.write(bytes);
		}
		reader.seek(0);
		return reader;
	}

	/** Closes the compound file; a closed storage may be closed again. */
	public void close() {
		if (this.fileSystem != null) {
			try {
				this.fileSystem.close();
			} catch (IOException e) {
				// nothing is written back, so a failed close loses nothing
			}
			this.fileSystem = null;
		}
	}

	public void release() {
		close();
	}
}
