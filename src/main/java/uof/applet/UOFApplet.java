/*
 * Embeds a document editor in a browser applet and exposes a scripting API that forwards each call
 * to an AppBase built in start(), or to its active Document and that document's GUI, track and
 * signature helpers. Most methods wrap the forwarded call in try/catch and report success as true
 * or 0 and any exception as false or -1. openDocument and newDocument do their work on a new
 * thread in the thread group captured at construction, so they return before the document exists,
 * and their status lives in public static fields. start() must run before any other call, because
 * aBase is null until then. stop() closes all documents and deletes the temporary files named in
 * pictureList and eioList.
 */
package uof.applet;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.SwingUtilities;

import org.cesi.security.pki.PKIException;

import uof.uof_app.AppBase;
import uof.uof_app.Application;
import uof.uof_doc.Document;
import uof.uof_text.UserDataField;

public class UOFApplet extends JApplet {

	private static final long serialVersionUID = -5112392511448681759L;

	/**
	 * Thread group of the thread that constructed the applet; the worker threads started by
	 * openDocument and newDocument are placed in it.
	 */
	private ThreadGroup M_T_GROUP = null;

	/**
	 * Assigned only in start(); a call made before start() dereferences null, which the try/catch
	 * wrappers report as false and the other methods throw.
	 */
	AppBase aBase;
	/**
	 * Status codes of the matching methods. Being static, they are shared by every instance loaded
	 * by the same class loader, and returnOpenDocument can still change after openDocument has
	 * returned.
	 */
	public static int returnOpenDocument = 0;
	public static int returnNewDocument = 0;
	public static int returnAddCert = 0;
	public static int returnInsertSeal = 0;
	public static int returnAddSealByID = 0;
	public static int returnEnvelop = 0;
	// paths of temporary files deleted when the applet stops
	public static Vector pictureList = new Vector();
	/**
	 * Holds String paths like pictureList; removeTempFiles casts each entry to String, so any
	 * other type makes stop() throw ClassCastException.
	 */
	public static Vector eioList = new Vector();

	public UOFApplet() {
		M_T_GROUP = Thread.currentThread().getThreadGroup();
	}

	@Override
	public void start() {
		// The result replaces any earlier AppBase, so a second start() without stop() drops the
		// reference to the first one.
		aBase = Application.createApplication(getContentPane(), 1);
	}

	public int openDocument(final String url, final int readOnlyOp) {
		// Passes keyID -1, which selects the keyless branch; the pin "-1" is then never used.
		openDocument(url, readOnlyOp, -1, "-1");
		return UOFApplet.returnOpenDocument;
	}

	/**
	 * Opens the document asynchronously; a keyID below 1 opens it without a key.
	 * Paths without an http or file scheme are treated as local files.
	 */
	public int openDocument(final String url, final int readOnlyOp, final long keyID, final String pin) {

		// Only 0 and 1 are accepted; any other value returns -1 at once and starts no thread.
		if (readOnlyOp != 0 && readOnlyOp != 1) {
			UOFApplet.returnOpenDocument = -1;
			return UOFApplet.returnOpenDocument;
		}
		// Reset on every call, so a 1 left by an earlier failed load does not leak into this
		// call's result.
		UOFApplet.returnOpenDocument = 0;

		// The new thread only queues the load on the Swing event thread, so the document opens
		// some time after this method has returned 0.
		new Thread(M_T_GROUP, new Runnable() {
			public void run() {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						try {
							if (url.startsWith("http") || url.startsWith("file")) {
								if (keyID < 1) {
									aBase.openDocument(new URL(url), readOnlyOp);
								} else {
									aBase.openDocument(new URL(url), readOnlyOp, keyID, pin);
								}
							}

							else {
								String docURL = "file:///".concat(url);
								if (keyID < 1) {
									aBase.openDocument(new URL(docURL), readOnlyOp);
								} else {
									aBase.openDocument(new URL(docURL), readOnlyOp, keyID, pin);
								}
							}
						} catch (MalformedURLException e) {
							// This runs on the event thread after the caller has already received
							// 0, so a malformed URL is visible only by reading returnOpenDocument
							// later. Other exceptions are not caught here.
							UOFApplet.returnOpenDocument = 1;
						}
					}
				});
			}
		}).start();
		return UOFApplet.returnOpenDocument;
	}

	public int getType() {
		return aBase.getType();
	}

	public Document getActiveDocument() {
		return aBase.getActiveDocument();
	}

	public int newDocument(final String path, final int readOnlyOp) {

		if (readOnlyOp != 0 && readOnlyOp != 1) {
			UOFApplet.returnNewDocument = -1;
			return UOFApplet.returnNewDocument;
		}
		UOFApplet.returnNewDocument = 0;

		// Unlike openDocument, this calls newDocument directly on the worker thread rather than
		// through invokeLater. The method itself can only return 0 or -1.
		new Thread(M_T_GROUP, new Runnable() {
			public void run() {
				aBase.newDocument(path, readOnlyOp);
			}
		}).start();
		return UOFApplet.returnNewDocument;
	}

	/**
	 * Any exception, including one from a null GUI or a missing active document, becomes false.
	 * The toolbar, menu and zoom wrappers below follow the same pattern.
	 */
	public boolean hide(int barIndex, int menuIndex) {
		try {
			aBase.getGUI().hide(barIndex, menuIndex);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean unhide(int barIndex, int menuIndex) {
		try {
			// Calls hide and then unhide with the same indices; true only if both complete without
			// an exception.
			aBase.getGUI().hide(barIndex, menuIndex);
			aBase.getGUI().unhide(barIndex, menuIndex);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean hideAll() {
		try {
			aBase.getGUI().hideAll();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean unhideAll() {
		try {
			aBase.getGUI().unhideAll();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Unlike its neighbours, this has no try/catch, so exceptions reach the caller. The same holds
	 * for isLockedToolbar and isEnabled.
	 */
	public boolean isHidden(int menuID) {
		return aBase.getGUI().isHidden(menuID);
	}

	public boolean lockToolbar(int toolbarIndex) {
		try {
			aBase.getGUI().lockToolbar(toolbarIndex);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean unlockToolbar(int toolbarIndex) {
		try {
			aBase.getGUI().unlockToolbar(toolbarIndex);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean isLockedToolbar() {
		return aBase.getGUI().isLockedToolbar();
	}

	public boolean disable(int menuID) {
		try {
			aBase.getGUI().disable(menuID);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean enable(int menuID) {
		try {
			aBase.getGUI().enable(menuID);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean isEnabled(int menuID) {
		return aBase.getGUI().isEnabled(menuID);
	}

	public boolean zoomIn() {
		try {
			aBase.getGUI().zoomIn();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean zoomOut() {
		try {
			aBase.getGUI().zoomOut();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public String getPath() {
		// None of the metadata getters check for a null active document, so with none open they
		// throw NullPointerException.
		return getActiveDocument().getPath();
	}

	public String getUOFName() {
		return getActiveDocument().getName();
	}

	public String getTitle() {
		return getActiveDocument().getTitle();
	}

	public boolean setTitle(String s) {
		getActiveDocument().setTitle(s);
		// Success is judged by reading the value back and testing whether it ends with s. A null
		// read-back throws instead of returning false. The other metadata setters work the same
		// way.
		return getTitle().endsWith(s);
	}

	public String getSubject() {
		return getActiveDocument().getSubject();
	}

	public boolean setSubject(String s) {
		getActiveDocument().setSubject(s);
		return getSubject().endsWith(s);
	}

	public String getCreator() {
		return getActiveDocument().getCreator();
	}

	public String getAuthor() {
		return getActiveDocument().getAuthor();
	}

	public boolean setAuthor(String s) {
		getActiveDocument().setAuthor(s);
		return getAuthor().endsWith(s);
	}

	public String getLastAuthor() {
		return getActiveDocument().getLastAuthor();
	}

	public String getBrief() {
		return getActiveDocument().getBrief();
	}

	public boolean setBrief(String s) {
		getActiveDocument().setBrief(s);
		return getBrief().endsWith(s);
	}

	public String getCreateDate() {
		return getActiveDocument().getCreateDate();
	}

	public int getEditTimes() {
		return getActiveDocument().getEditTimes();
	}

	public String getEditDuration() {
		return getActiveDocument().getEditDuration();
	}

	public String getCategory() {
		return getActiveDocument().getCategory();
	}

	public boolean setCategory(String s) {
		getActiveDocument().setCategory(s);
		return getCategory().endsWith(s);
	}

	public String getModel() {
		return getActiveDocument().getModel();
	}

	public String getKeywords() {
		return getActiveDocument().getKeywords();
	}

	public boolean setKeywords(String s) {
		getActiveDocument().setKeywords(s);
		return getKeywords().endsWith(s);
	}

	public String getCompanyName() {
		return getActiveDocument().getCompanyName();
	}

	public boolean setCompanyName(String s) {
		getActiveDocument().setCompanyName(s);
		return getCompanyName().endsWith(s);
	}

	public String getManager() {
		return getActiveDocument().getManager();
	}

	public boolean setManager(String s) {
		getActiveDocument().setManager(s);
		return getManager().endsWith(s);
	}

	public String getPages() {
		return getActiveDocument().getPages();
	}

	public String getNumOfWords() {
		return getActiveDocument().getNumOfWords();
	}

	public String getNumOfWestChars() {
		return getActiveDocument().getNumOfWestChars();
	}

	public String getNumOfChineseChars() {
		return getActiveDocument().getNumOfChineseChars();
	}

	public String getNumOfLines() {
		return getActiveDocument().getNumOfLines();
	}

	public String getNumOfParagraphs() {
		return getActiveDocument().getNumOfParagraphs();
	}

	public int getNumOfObjs() {
		return getActiveDocument().getNumOfObjs();
	}

	public boolean close() {
		try {
			getActiveDocument().close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean preview() {
		try {
			getActiveDocument().preview();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The dialog is shown later on the event thread; this returns at once and never reports
	 * whether printing happened.
	 */
	public void showPrintDialog() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				getActiveDocument().showPrintDialog();
			}
		});
	}

	/**
	 * @param printerName
	 *            printer to use
	 * @param copies
	 *            number of copies
	 * @param pageRange
	 *            pages to print
	 */
	public boolean print(String printerName, int copies, String pageRange) {
		try {
			getActiveDocument().print(printerName, copies, pageRange);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * @return -1 on error, 3 if the path does not end in .uof or .uofx,
	 *         otherwise the document's saveAs result
	 */
	public int saveAs(String path, String password) {
		try {
			Document doc = getActiveDocument();
			// The null-document check runs before the extension check, so with no document open
			// even a bad path yields -1. A null path throws inside the try and also yields -1.
			if (doc == null)
				return -1;
			// For example, report.doc returns 3 without saving, and report.uofx is passed on to
			// the document.
			if (!(path.endsWith(".uof") || path.endsWith(".uofx")))
				return 3;
			return doc.saveAs(path, password);
		} catch (Exception e) {
			return -1;
		}
	}

	public boolean save() {
		try {
			getActiveDocument().save();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean insertOaField(String oaname) {
		try {
			aBase.getActiveDocument().insertOAField(oaname);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean delOaField(String oaname) {
		try {
			aBase.getActiveDocument().deleteDocumentField(oaname);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * @return the names of all OA fields, each followed by "|"
	 */
	public String getAllOaFieldName() {
		// Returns null when the document returns no field array. Fields named A and B give A|B|,
		// with a trailing separator after each name.
		UserDataField field[] = aBase.getActiveDocument().getFields();
		if (field == null)
			return null;
		String r = "";
		for (int i = 0; i < field.length; i++) {
			r += (field[i].getName() + "|");
		}
		return r;
	}

	public boolean setOaFieldContent(String oaname, String contents) {
		// Returns false only when no field has that name; exceptions from the lookup or setText
		// propagate.
		UserDataField field = aBase.getActiveDocument().getField(oaname);
		if (field != null) {
			field.setText(contents);
			return true;
		}
		return false;
	}

	public String getOaFieldContent(String oaname) {
		UserDataField field = aBase.getActiveDocument().getField(oaname);
		if (field != null)
			return field.getText();
		return null;
	}

	public boolean setTrack(boolean bTrack) {
		if (bTrack)
			aBase.getActiveDocument().getTrack().enableTrack();
		else
			aBase.getActiveDocument().getTrack().disableTrack();
		// Echoes the requested state rather than reporting success; exceptions propagate.
		return bTrack;
	}

	public boolean showTrack(boolean bTrack) {
		if (bTrack)
			aBase.getActiveDocument().getTrack().showTrack();
		else
			showFinalTrack();
		return bTrack;
	}

	public boolean showOriginalTrack() {
		try {
			aBase.getActiveDocument().getTrack().showOriginalTrack();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean showFinalTrack() {
		try {
			aBase.getActiveDocument().getTrack().showFinalTrack();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean rejectAllTrack() {
		try {
			aBase.getActiveDocument().getTrack().rejectAllTrack();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean acceptAllTrack() {
		try {
			aBase.getActiveDocument().getTrack().acceptAllTrack();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean acceptRejectTrack() {
		try {
			// Makes the toolbar at index 10 visible; no track is accepted or rejected here.
			aBase.getGUI().setToolbarVisible(10, true);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public int insertSeal(String sealPath) {
		UOFApplet.returnInsertSeal = 0;
		try {
			// Uses the same URL rule as openDocument. Both catch blocks set -1, so a bad path and
			// a failed insert cannot be told apart.
			if (sealPath.startsWith("http") || sealPath.startsWith("file")) {
				aBase.getActiveDocument().getSignature().insertSeal(new URL(sealPath));
			}

			else {
				String docURL = "file:///".concat(sealPath);
				aBase.getActiveDocument().getSignature().insertSeal(new URL(docURL));
			}
		} catch (MalformedURLException e) {
			UOFApplet.returnInsertSeal = -1;
		} catch (Exception e) {
			UOFApplet.returnInsertSeal = -1;
		}
		return UOFApplet.returnInsertSeal;
	}

	public int addSealByID(long keyID, String pin) throws PKIException {
		UOFApplet.returnAddSealByID = 0;
		try {

			// Although the method declares PKIException, every exception thrown here, PKIException
			// included, is caught and returned as -1. addCert and envelop behave the same way.
			aBase.getActiveDocument().getSignature().addSealByID(keyID, pin);
		} catch (Exception e) {
			UOFApplet.returnAddSealByID = -1;
		}
		return UOFApplet.returnAddSealByID;
	}

	public int addCert(String certtPath) throws PKIException {
		UOFApplet.returnAddCert = 0;
		try {
			if (certtPath.startsWith("http") || certtPath.startsWith("file")) {
				aBase.getActiveDocument().getSignature().addCert(new URL(certtPath));
			}

			else {
				String docURL = "file:///".concat(certtPath);
				aBase.getActiveDocument().getSignature().addCert(new URL(docURL));
			}
		} catch (MalformedURLException e) {
			UOFApplet.returnAddCert = -1;
		} catch (Exception e) {
			UOFApplet.returnAddCert = -1;
		}
		return UOFApplet.returnAddCert;
	}

	/**
	 * 
	 * @param source
	 *            String
	 * @param target
	 *            String
	 */
	public int envelop(String source, String target) throws PKIException {
		UOFApplet.returnEnvelop = 0;
		try {
			aBase.getActiveDocument().getSignature().envelop(source, target);
		} catch (Exception e) {
			UOFApplet.returnEnvelop = -1;
		}
		return UOFApplet.returnEnvelop;
	}

	@Override
	public void stop() {
		// All documents are closed before their temporary files are deleted.
		aBase.closeAll();
		removeTempFiles();
	}

	private void removeTempFiles() {
		// The return value of delete is ignored, so a file that cannot be removed is skipped
		// silently.
		for (int i = 0; i < pictureList.size(); ++i) {
			File file = new File((String) pictureList.get(i));
			if (file != null && file.exists())
				file.delete();
		}
		// The list is cleared even when deletions fail, so a later stop() never retries those
		// paths.
		pictureList.clear();

		for (int i = 0; i < eioList.size(); ++i) {
			File file = new File((String) eioList.get(i));
			if (file != null && file.exists())
				file.delete();
		}
		eioList.clear();
	}

	public boolean setReadOnly(boolean readOnly) {
		try {
			aBase.getActiveDocument().setReadOnly(readOnly);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean estamperLock() {
		try {
			// Returns false on any exception, like the wrappers above; estamperUnlock follows the
			// same pattern.
			aBase.getActiveDocument().estamperLock();
			return true;
		} catch (Exception e) {
			return false;
		}

	}

	public boolean estamperUnlock() {
		try {
			aBase.getActiveDocument().estamperUnlock();
			return true;
		} catch (Exception e) {
			return false;
		}

	}

}
