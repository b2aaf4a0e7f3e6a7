package app.export;

import app.system.AppSystem;
import app.table.selection.DocumentModel;

import java.io.File;

/**
 * Stand-in for a Word 97-2003 writer: writes a text document (its model, DocumentModel) as RTF, as TextFormatWriter
 * writes an .rtf, under the name of a Word document (.doc) or template (.dot). No served package writes a new Word 97
 * file (POI's HWPF rewrites only a .doc it has read); word processors open the RTF so, and 文件 > 打开... reads it
 * back as RTF by its first bytes.
 */
public class WordRtfWriter extends TextFormatWriter {

	public WordRtfWriter(AppSystem context) {
		super(context);
	}

	@Override
	public boolean write(Object document, File file, String headInfo) throws Exception {
		return writeRtf((DocumentModel) document, file);
	}
}
