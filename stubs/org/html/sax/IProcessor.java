/*
 * Stand-in for org.html.sax.IProcessor of the UOF reading library the program was built with:
 * a parser for one kind of UOF document (word processing, spreadsheet or presentation), made by
 * an IProcessorFactory and driven by org.dom4jyz.io.ESAXReader.
 */
package org.html.sax;

import org.dom4jyz.io.ESAXReader;

public interface IProcessor {

	/** The file type this processor reads (21 word processing, 22 spreadsheet, 23 presentation). */
	int getParsingFileType();

	/**
	 * Called by ESAXReader before the document is read: the processor registers its element
	 * handlers on the reader (ESAXReader.addHandler) and keeps what it needs of the arguments.
	 */
	void prepare(ESAXReader reader, Object system, String path, byte mode, int flag) throws Exception;
}
