/*
 * Stand-in for org.dom4jyz.io.ESAXReader of the dom4j variant the program was built with: a dom4j
 * SAXReader that reads a whole UOF file for the program. It finds the document kind from the
 * root element's uof:mimetype, has an org.html.sax.IProcessorFactory make the IProcessor for it,
 * lets the processor register its element handlers, and then streams the file through them.
 * The factory class is named by the system property org.html.sax.IProcessorFactory (default:
 * emo.fc.uof.DefaultProcessorFactory) unless one is set with setProcessorFactory.
 */
package org.dom4jyz.io;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

import org.dom4j.ElementPath;
import org.dom4j.io.SAXReader;
import org.dom4jyz.ElementHandler;
import org.html.sax.IProcessor;
import org.html.sax.IProcessorFactory;

public class ESAXReader extends SAXReader {

	private IProcessorFactory factory;
	private IProcessor processor;

	public ESAXReader() {
		super();
	}

	public void setProcessorFactory(IProcessorFactory factory) {
		this.factory = factory;
	}

	/** The processor of the last read, or null before one. */
	public IProcessor getProcessor() {
		return processor;
	}

	/** Registers a handler of the boolean form; true from onEnd detaches the finished element. */
	public void addHandler(String path, final ElementHandler handler) {
		super.addHandler(path, new org.dom4j.ElementHandler() {
			public void onStart(ElementPath elementPath) {
				handler.onStart(elementPath);
			}

			public void onEnd(ElementPath elementPath) {
				if (handler.onEnd(elementPath) && elementPath.getCurrent() != null)
					elementPath.getCurrent().detach();
			}
		});
	}

	/** Reads a UOF file; path is the document's own path, mode and flag go to the processor. */
	public void read(Object system, File file, String path, byte mode, int flag) throws Exception {
		int type;
		try (InputStream in = new FileInputStream(file)) {
			type = fileType(in);
		}
		try (InputStream in = new FileInputStream(file)) {
			read(system, in, type, path, mode, flag);
		}
	}

	/** Reads UOF file data; path is the document's own path, mode and flag go to the processor. */
	public void read(Object system, byte[] data, String path, byte mode, int flag) throws Exception {
		int type = fileType(new ByteArrayInputStream(data));
		read(system, new ByteArrayInputStream(data), type, path, mode, flag);
	}

	private void read(Object system, InputStream in, int type, String path, byte mode, int flag)
			throws Exception {
		setFeature("http://xml.org/sax/features/external-general-entities", false);
		setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		processor = getFactory().createProcessor(type);
		processor.prepare(this, system, path, mode, flag);
		read(in);
	}

	private IProcessorFactory getFactory() throws Exception {
		if (factory == null) {
			String name = System.getProperty("org.html.sax.IProcessorFactory",
					"emo.fc.uof.DefaultProcessorFactory");
			factory = (IProcessorFactory) Class.forName(name).getDeclaredConstructor().newInstance();
		}
		return factory;
	}

	/** 21 word processing, 22 spreadsheet, 23 presentation, from the root's uof:mimetype. */
	private static int fileType(InputStream in) throws IOException {
		try {
			XMLInputFactory xif = XMLInputFactory.newInstance();
			xif.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
			xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			XMLStreamReader r = xif.createXMLStreamReader(in);
			while (r.hasNext() && r.next() != XMLStreamConstants.START_ELEMENT) {
			}
			String mime = null;
			for (int i = 0; r.isStartElement() && i < r.getAttributeCount(); i++) {
				if ("mimetype".equals(r.getAttributeLocalName(i)))
					mime = r.getAttributeValue(i);
			}
			r.close();
			if ("vnd.uof.text".equals(mime))
				return 21;
			if ("vnd.uof.spreadsheet".equals(mime))
				return 22;
			if ("vnd.uof.presentation".equals(mime))
				return 23;
			throw new IOException("Not a UOF document of a known kind: " + mime);
		} catch (javax.xml.stream.XMLStreamException e) {
			throw new IOException(e);
		}
	}
}
