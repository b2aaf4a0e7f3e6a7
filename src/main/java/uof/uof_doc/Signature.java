package uof.uof_doc;

import app.system.AppSystem;
import emo.doors.AppDocument;
import emo.interfaces.graphics.IShapeMediator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.cesi.security.pki.PKIException;

/**
 * The seals and certificates of a document. A seal picture is put into the document as a
 * picture at the caret. Seals and certificates read from a PKI device (by key id) and digital
 * envelopes need the device library, which is not part of the program: those throw PKIException.
 */
public class Signature {

	private final AppSystem system;

	private final AppDocument document;

	Signature(AppSystem system, AppDocument document) {
		this.system = system;
		this.document = document;
	}

	/** Inserts the seal picture of the URL into the document. */
	public void insertSeal(URL seal) throws Exception {
		File file;
		if ("file".equals(seal.getProtocol())) {
			file = new File(seal.toURI());
		} else {
			file = File.createTempFile("seal", new File(seal.getPath()).getName());
			try (InputStream in = seal.openStream(); OutputStream out = new FileOutputStream(file)) {
				in.transferTo(out);
			}
			uof.applet.UOFApplet.pictureList.add(file.getPath());
		}
		system.getDoorManager().activate(document);
		IShapeMediator mediator = system.getShapeMediator();
		if (mediator == null) {
			throw new IllegalStateException("the document has no view to put the seal in");
		}
		mediator.insertPicture(file.getPath());
	}

	public void addSealByID(long keyID, String pin) throws PKIException {
		throw new PKIException("no PKI device library: seal " + keyID + " cannot be read");
	}

	public void addCert(URL cert) throws PKIException {
		throw new PKIException("no PKI device library: certificate " + cert + " cannot be added");
	}

	public void envelop(String source, String target) throws PKIException {
		throw new PKIException("no PKI device library: " + source + " cannot be enveloped");
	}
}
