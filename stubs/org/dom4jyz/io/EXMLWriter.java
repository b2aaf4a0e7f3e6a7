/*
 * Stand-in for org.dom4jyz.io.EXMLWriter of the dom4j variant the program was built with: a dom4j
 * XMLWriter made from a stream and an encoding name, whose OutputFormat the caller may change
 * (getOutputFormat is public here) before it writes.
 */
package org.dom4jyz.io;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

public class EXMLWriter extends XMLWriter {

	public EXMLWriter(OutputStream out, String encoding) throws UnsupportedEncodingException {
		super(out, format(encoding));
	}

	private static OutputFormat format(String encoding) {
		OutputFormat format = new OutputFormat();
		format.setEncoding(encoding);
		return format;
	}

	@Override
	public OutputFormat getOutputFormat() {
		return super.getOutputFormat();
	}
}
