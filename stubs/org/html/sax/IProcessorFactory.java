/*
 * Stand-in for org.html.sax.IProcessorFactory of the UOF reading library the program was built
 * with: makes the IProcessor for a file type (21 word processing, 22 spreadsheet, 23 presentation).
 */
package org.html.sax;

public interface IProcessorFactory {

	IProcessor createProcessor(int type);
}
