/*
 * Serves the macro editor's file menu: it syncs the shown document with the model, imports text,
 * Java and form files, exports items, exports and then removes an item, prints, and copies to the
 * clipboard. The static fields fileDialog and formType are set by the export entry points through
 * createTxtDialog or createFrmDialog. writeFormText, saveFormData, hasFileSelection and
 * registerFile read those fields, so they must run only after a dialog has been created. A form is
 * stored as a .frm text file plus a .frx object stream, which saveFormData writes and importFile
 * reads back in the same object order.
 */
package app.editor.edit;

import app.editor.desktop.MacroEditorContext;
import app.desktop.DesktopUtils;
import app.desktop.DocumentFrame;
import app.macro.runtime.DocumentNode;
import app.editor.node.NodeFrame;
import app.editor.view.text.SelectionInfo;
import app.dialog4.FileChooser;
import app.dialog4.FileFilter;
import app.dialog4.ftp.FtpClient;
import app.savedialog.SaveAsDialog;
import app.ui.MenuButton;

import emo.doors.AppDocument;
import emo.ebeans.data.HandlerNode;
import emo.file.print.ClipboardWriter;
import emo.file.print.PrintSettingsHandler;
import emo.macro.model.BeanEntry;
import emo.macro.model.DocumentModel;
import emo.macro.model.FileObject;
import emo.macro.model.MacroBean;
import emo.macro.model.MacroContext;
import emo.macro.model.MacroEntry;
import emo.macro.model.MacroItem;
import emo.macro.model.MacroModel;
import emo.macro.model.ModelElement;
import emo.macro.model.ObjectNode;
import emo.macro.modules.form.FormComponent;
import emo.macro.modules.form.FormNameValidator;
import app.system.AppSystem;
import app.system.ErrorLog;
import app.system.MessageDialog;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.PrintStream;
import java.io.StreamCorruptedException;
import java.util.HashMap;
import java.util.Iterator;

public class MacroFormMenu extends HandlerNode {
	/**
	 * Replaced each time createFrmDialog or createTxtDialog runs. hasFileSelection and
	 * registerFile dereference it, so they need one of those calls first.
	 */
	private static SaveAsDialog fileDialog;

	// kind of item being exported: FILE_TYPE_SOURCE, FILE_TYPE_ENTRY or FILE_TYPE_FORM
	private static int formType = -1;

	public void onViewChange() {
		AppDocument doc = MacroEditorContext.getModel().getActiveDocument();
		// Work is done only when the model's active document is not the one the door manager
		// shows.
		if (doc != null && doc != context.getDoorManager().getCurrentDocument()) {
			ObjectNode node = ((MacroModel) MacroEditorContext.getModel()).getSelectedNode();
			// Without a selected node there is nothing to switch to.
			if (node == null)
				return;
			int type = node.getType();
			// A node of type 261 only saves the document of the node frame shown, and never
			// switches views. Type 256 does nothing.
			if (type == 261) {
				DocumentFrame df = DesktopUtils.getFrame();
				if (df instanceof NodeFrame) {
					DocumentNode dn = ((NodeFrame) df).getNode();
					try {
						dn.saveDocument();
					} catch (Exception e) {
						// A missing file shows message w10858; any other save failure is only
						// logged.
						if (e instanceof FileNotFoundException)
							MessageDialog.showMessage(
									MacroEditorContext.getParentWindow(context),
									"w10858");
						else
							ErrorLog.log(e);
					}
				}
				return;
			} else if (type == 256)
				return;
			// Otherwise the view switches to the focused document, falling back to the active one,
			// unless it is already current.
			doc = MacroEditorContext.getModel().getFocusedDocument();
			if (doc == context.getDoorManager().getCurrentDocument())
				return;
			if (doc == null)
				doc = MacroEditorContext.getModel().getActiveDocument();
			context.viewRouter.activateDocument(doc);
		}
	}

	/**
	 * Imports a text module (.txt), a Java file (.java) or a form (.frm with its .frx data).
	 */
	public void importFile() {
		// The chooser offers txt and frm filters with txt preselected. The .java branch below is
		// reached only if the chooser returns such a file.
		FileChooser fc = new FileChooser(context,
				MacroEditorContext.getParentWindow(context), 0);
		FileFilter filTxt = new FileFilter("txt", "所有文本文件");
		FileFilter filFrm = new FileFilter("frm", "所有窗体文件");

		fc.addFilter(filTxt);
		fc.addFilter(filFrm);
		fc.setFilter(filTxt);
		fc.setTitle("导入");
		fc.setApproveButton("导入(O)", 'O');
		fc.show();

		File file = null;

		try {
			file = fc.getSelectedFile();
			// A cancelled chooser returns here, before fc.dispose at the end runs.
			if (file == null)
				return;
			String fileName = file.getPath();
			// wrapText collects the source text of .txt and .frm files.
			String wrapText = new String();
			// The reader is opened for every extension. Each branch closes it on its own path.
			FileInputStream fs = new FileInputStream(file);
			BufferedReader buf = new BufferedReader(new InputStreamReader(fs));
			String sourcetext = "";
			// Extension tests use endsWith on the lower-cased path, so "A.TXT" matches; the module
			// name then comes from the part before the last ".txt".
			if (fileName.toLowerCase().endsWith("txt")) {
				String str = "";
				while ((str = buf.readLine()) != null) {
					// Lines are rejoined with "\n", so original line endings are normalised and
					// the text always ends with a newline.
					wrapText = wrapText + str + "\n";
				}
				buf.close();
				String name = file.getName();
				int index = name.lastIndexOf(".txt");
				// A name such as ".txt", or "A.TXT" whose extension is upper case, gives index <=
				// 0 and returns without any message. For example, "Module1.txt" gives modName
				// "Module1".
				if (index <= 0)
					return;
				String modName = name.substring(0, index);

				// The module name must pass FormNameValidator before anything is added; otherwise
				// message w10545 is shown.
				boolean correct = FormNameValidator.isValidName(modName);
				if (!correct) {
					MessageDialog.showMessage(
							MacroEditorContext.getParentWindow(context), "w10545");
					return;
				}

				// A false result shows w10476 titled with the module name.
				boolean tip = MacroEditorContext.getModel().importTextModule(wrapText,
						modName, MacroEditorContext.getModel().getActiveDocument());
				if (!tip)
					MessageDialog.showTitledMessageIn(
							MacroEditorContext.getParentWindow(context), "w10476",
							modName, " ");

			} else if (fileName.toLowerCase().endsWith("java")) {
				// The .java branch does not read the text itself; it hands the File to
				// importJavaFile.
				buf.close();
				String name = file.getName();
				int index = name.lastIndexOf(".java");
				if (index <= 0)
					return;
				String modName = name.substring(0, index);

				boolean correct = FormNameValidator.isValidName(modName);
				if (!correct) {
					MessageDialog.showMessage(
							MacroEditorContext.getParentWindow(context), "w10545");
					return;
				}

				boolean tip = ((MacroModel) MacroEditorContext
						.getModel()).importJavaFile(file,
						MacroEditorContext.getModel().getActiveDocument());
				if (!tip)
					MessageDialog.showTitledMessageIn(
							MacroEditorContext.getParentWindow(context), "w10476",
							modName, " ");
			} else if (fileName.toLowerCase().endsWith("frm")) {
				// index points at "frm" in the full path, so "C:\f\Form1.frm" gives the data path
				// "C:\f\Form1.frx" beside it.
				int index = fileName.toLowerCase().lastIndexOf("frm");
				File formData = null;
				ObjectInputStream is = null;
				String name = file.getName();
				String modName = name.substring(0, name.toLowerCase().lastIndexOf(".frm"));
				if (index > 0) {
					// the form data lives in a .frx file next to the .frm source
					String frxPath = fileName.substring(0, index) + "frx";
					formData = new File(frxPath);
					// Without the .frx file the import stops with w10594 before the name is
					// checked.
					boolean e = formData.exists();
					if (!e) {
						buf.close();
						MessageDialog.showMessage(
								MacroEditorContext.getParentWindow(context), "w10594");
						return;
					}

					boolean correct = FormNameValidator.isValidName(modName);
					if (!correct) {
						buf.close();
						MessageDialog.showMessage(
								MacroEditorContext.getParentWindow(context), "w10545");
						return;
					}

					is = new ObjectInputStream(new BufferedInputStream(
							new FileInputStream(formData)));
					// the form data file holds its maps, the beans with their numbers and strings: no other class is read
					is.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
							"java.util.HashMap;java.util.Map$Entry;java.lang.String;java.lang.Number;java.lang.Integer;java.lang.Boolean;emo.macro.model.MacroBean;!*"));
				}

				try {
					// The objects are read in the order saveFormData writes them: field, method,
					// event and bean maps, properties, field table, the action table as a string,
					// and the class name. The trailing Boolean that saveFormData writes is not
					// read.
					HashMap fm = (HashMap) is.readObject();
					HashMap mm = (HashMap) is.readObject();
					HashMap em = (HashMap) is.readObject();
					HashMap bm = (HashMap) is.readObject();
					HashMap props = null;
					props = (HashMap) is.readObject();
					HashMap ft = (HashMap) is.readObject();
					String str = (String) is.readObject();
					// The action table travels as a string built by serializeMap and is rebuilt
					// into BeanEntry values here.
					HashMap at = parseMap(str);
					String className = (String) is.readObject();
					String strt = "";
					// The .frm text is read only after the data file has been decoded.
					while ((strt = buf.readLine()) != null) {
						wrapText = wrapText + strt + "\n";
					}
					buf.close();
					// The module is named by the class name stored in the .frx file, not by the
					// file name.
					ModelElement e = new ModelElement(className, file.getPath());
					Iterator iterator = bm.keySet().iterator();
					HashMap newbm = new HashMap();
					while (iterator.hasNext()) {
						MacroBean mb = (MacroBean) iterator.next();
						Integer p = (Integer) bm.get(mb);
						String c = mb.getBeanClassName();
						Object ob = null;
						try {
							// a bean is a control of the form: no other class named in the file is made
							Class cl = Class.forName(c, false, MacroFormMenu.class.getClassLoader());
							// asSubclass throws ClassCastException for a class that is not a
							// Component, and newInstance needs a public no-argument constructor.
							// Either failure only prints the stack trace and leaves that bean out
							// of newbm.
							ob = cl.asSubclass(Component.class).newInstance();
							mb.setBeanInstance(ob);

							// Each kept bean is re-keyed by a new MacroBean built from its name
							// and the old bean, under the same Integer value.
							newbm.put(new MacroBean(mb.getName(), mb), p);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
					bm = newbm;

					e.setFieldMap(fm);
					e.setMethodMap(mm);
					e.setEventMap(em);
					e.setBeanMap(bm);
					e.setProperties(props);
					e.setClassName(className);
					// The context binds the module to the active document. Its source text is then
					// set from the .frm text.
					MacroContext mc = new MacroContext(context, sourcetext,
							MacroEditorContext.getModel()
									.getActiveDocument(), e);
					mc.setActionTable(at);
					mc.setFieldTable(ft);
					mc.setSourceText(wrapText);
					e.setContext(mc);
					// A false result from addModule shows w10476 titled with the class name.
					boolean flag = MacroEditorContext.getModel().addModule(e,
							MacroEditorContext.getModel()
									.getActiveDocument());
					if (!flag) {
						MessageDialog.showTitledMessageIn(
								MacroEditorContext.getParentWindow(context), "w10476",
								className, " ");
					}
					is.close();

				} catch (Exception e) {
					// Any failure while reading or building the form ends with w10594.
					MessageDialog.showMessage(
							MacroEditorContext.getParentWindow(context), "w10594");
					is.close();
					return;
				}

			} else {
				// Any other extension shows w10177 titled with the file name.
				buf.close();
				MessageDialog.showTitledMessageIn(
						MacroEditorContext.getParentWindow(context), "w10177", file
								.getName(), " ");
			}
		} catch (InvalidClassException ice) {
			// The handlers below mainly catch failures while opening the files and building the
			// ObjectInputStream. A bad stream header there throws StreamCorruptedException. These
			// subclasses of IOException must stay ahead of the IOException catch.
			MessageDialog.showMessage(MacroEditorContext.getParentWindow(context),
					"w10594");
			return;
		} catch (StreamCorruptedException sce) {
			// Corrupted stream data is reported as w10177 with the file name, not as w10594.
			MessageDialog.showTitledMessageIn(
					MacroEditorContext.getParentWindow(context), "w10177", file
							.getName(), " ");
			return;
		} catch (OptionalDataException ode) {
			MessageDialog.showTitledMessageIn(
					MacroEditorContext.getParentWindow(context), "w10177", file
							.getName(), " ");
			return;
		} catch (IOException ioe) {
			// Other I/O failures, such as opening the selected file, show w10594.
			MessageDialog.showMessage(MacroEditorContext.getParentWindow(context),
					"w10594");
			return;
		}

		// This is reached only when no branch returned early.
		fc.dispose();
	}

	public static void exportFile(AppSystem system) {
		MacroItem mi = MacroEditorContext.getModel().getCurrentItem();
		// formType is chosen from the item's class. FileObject gives source, MacroEntry gives
		// entry, and anything else is cast to ModelElement and handled as a form.
		if (mi instanceof FileObject) {
			formType = FILE_TYPE_SOURCE;
			createTxtDialog(system, mi);
		} else if (mi instanceof MacroEntry) {
			formType = FILE_TYPE_ENTRY;
			createTxtDialog(system, mi);
		} else {
			formType = FILE_TYPE_FORM;

			// A form whose check box is selected is exported as text only, through a .txt dialog.
			// Otherwise a .frm dialog is used and the form data is also saved.
			if (((ModelElement) mi).getCheckBox().isSelected()) {
				createTxtDialog(system, mi);
			} else {

				createFrmDialog(system, mi);
			}
		}

		fileDialog.setDialogTitle("导出");
		fileDialog.setConfirmButton("导出(O)", 'O');
		fileDialog.show();
		File uff = null;

		File ftpFile = null;

		File uffFile = null;

		// No chosen file means nothing is written and releaseResources is not called.
		ftpFile = fileDialog.getSelectedFile();
		if (ftpFile == null)
			return;
		String fileName = ftpFile.getPath();
		// For a path ending in ".frm", index points at "frm". For example, "D:\Form1.frm" (length
		// 12) gives index 9 and the data file "D:\Form1.frx".
		int index = fileName.toLowerCase().endsWith(".frm") ? fileName.length() - 3 : -1;
		if (index > 0) {
			String frxPath = fileName.substring(0, index) + "frx";
			uff = new File(frxPath);
		} else {
			// A form saved under a name not ending in ".frm" gets its data at the name plus
			// ".frx", so "Form1" gives "Form1.frx".
			if (formType == FILE_TYPE_FORM)

			{
				if (!((ModelElement) mi).getCheckBox().isSelected()) {
					String tuffFile = fileName + ".frx";
					uff = new File(tuffFile);
				} else uffFile = new File(fileName);

			} else uffFile = new File(fileName);
		}

		// The form data is written before the text, and only for forms not exported as text.
		if (formType == FILE_TYPE_SOURCE) {
			writeFormText(mi, ftpFile, uffFile);
		} else if (formType == FILE_TYPE_ENTRY) {
			writeFormText(mi, ftpFile, uffFile);
		} else if (formType == FILE_TYPE_FORM) {

			if (((ModelElement) mi).getCheckBox().isSelected()) {
				writeFormText(mi, ftpFile, uffFile);
			} else {
				saveFormData(mi, uff);
				writeFormText(mi, ftpFile, uffFile);
			}
		}

		fileDialog.releaseResources();
	}

	/**
	 * Asks whether to export the current item first, then removes it.
	 * 
	 * @param system
	 */
	public static void exportWithConfirm(AppSystem system) {
		// Like exportFile, but the item is removed from the model afterwards.
		MacroModel dm = MacroEditorContext.getModel();

		MacroItem mi = dm.getCurrentItem();
		if (mi == null) {
			return;
		}
		// The answer is tested for 2 and 0 below. Any other answer skips the export but still
		// removes the item.
		int result = MessageDialog.showTitledMessageIn(
				MacroEditorContext.getParentWindow(system), "w60443", mi
						.getName(), "");
		// Result 2 returns at once, so the item is kept.
		if (result == 2)
			return;
		// These export steps are the same as in exportFile and rely on the same static state.
		if (result == 0) {
			if (mi instanceof FileObject) {
				formType = FILE_TYPE_SOURCE;
				createTxtDialog(system, mi);
			} else if (mi instanceof MacroEntry) {
				formType = FILE_TYPE_ENTRY;
				createTxtDialog(system, mi);
			} else {
				formType = FILE_TYPE_FORM;

				if (((ModelElement) mi).getCheckBox().isSelected()) {
					createTxtDialog(system, mi);
				} else {
					createFrmDialog(system, mi);
				}
			}

			fileDialog.setDialogTitle("导出");
			fileDialog.setConfirmButton("导出(O)", 'O');
			fileDialog.show();
			File uff = null;

			File ftpFile = null;

			File uffFile = null;
			ftpFile = fileDialog.getSelectedFile();
			// Closing the dialog without a file returns before the removal, so the item stays in
			// the model.
			if (ftpFile == null)
				return;
			String fileName = ftpFile.getPath();
			int index = fileName.toLowerCase().endsWith(".frm") ? fileName.length() - 3 : -1;
			if (index > 0) {
				String frxPath = fileName.substring(0, index) + "frx";
				uff = new File(frxPath);
			} else {
				if (formType == FILE_TYPE_FORM)

				{
					if (!((ModelElement) mi).getCheckBox().isSelected()) {
						String tuffFile = fileName + ".frx";
						uff = new File(tuffFile);
					} else uffFile = new File(fileName);

				} else uffFile = new File(fileName);
			}

			if (formType == FILE_TYPE_SOURCE) {
				writeFormText(mi, ftpFile, uffFile);
			} else if (formType == FILE_TYPE_ENTRY) {
				writeFormText(mi, ftpFile, uffFile);
			} else if (formType == FILE_TYPE_FORM) {
				if (((ModelElement) mi).getCheckBox().isSelected()) {
					writeFormText(mi, ftpFile, uffFile);
				} else {
					saveFormData(mi, uff);
					writeFormText(mi, ftpFile, uffFile);
				}
			}

			fileDialog.releaseResources();

		}

		// Removal calls a different model method for each item class, and the view is refreshed
		// afterwards.
		if (mi instanceof FileObject) {
			FileObject fo = (FileObject) mi;
			AppDocument doc = mi.getOwnerDocument();
			((MacroModel) MacroEditorContext.getModel()).removeObjects(doc,
					new FileObject[] { fo });
		} else if (mi instanceof MacroEntry) {
			MacroEntry me = (MacroEntry) mi;
			dm.removeEntry(me);
		} else if (mi instanceof ModelElement) {
			ModelElement me = (ModelElement) mi;
			dm.removeModule(me);
		}
		DesktopUtils.refreshView(system);
	}

	/**
	 * Opens print settings for the document that owns the current item.
	 */
	public void printMacro() {
		MacroItem mi = MacroEditorContext.getModel().getCurrentItem();
		PrintSettingsHandler ps = new PrintSettingsHandler(
				mi.getOwnerDocument());
		ps.showPrintDialog(MacroEditorContext.getParentWindow(context));
	}

	/**
	 * Stores a clone of the current item's text selection info and its size in the model, and
	 * records whether text is selected. The writer then copies.
	 */
	public void copyToClipboard() {
		MacroItem mi = MacroEditorContext.getModel().getCurrentItem();
		// The writer is created first, and copyTo runs only after the model has been filled.
		ClipboardWriter w = new ClipboardWriter(context, 4);
		if (mi instanceof ModelElement) {
			ModelElement me = (ModelElement) mi;
			// For a form, a clone of its form component is also stored as the source object, next
			// to the text.
			FormComponent fc = me.getFormNode().getFormComponent();
			SelectionInfo si = (SelectionInfo) me.getMacroContext().getEditor().getDocument();
			MacroEditorContext.getModel().setTargetObject(si.clone());
			MacroEditorContext.getModel().setSourceObject(fc.clone());
			MacroEditorContext.getModel().setViewSize(si.getSize());
			if (si.getSelectedText() != null) {
				MacroEditorContext.setHasSelection(true);
			} else MacroEditorContext.setHasSelection(false);
		} else if (mi instanceof MacroEntry) {
			MacroEntry me = (MacroEntry) mi;
			SelectionInfo si = (SelectionInfo) me.getEditor().getDocument();
			MacroEditorContext.getModel().setTargetObject(si.clone());
			MacroEditorContext.getModel().setViewSize(si.getSize());
			if (si.getSelectedText() != null) {
				MacroEditorContext.setHasSelection(true);
			} else MacroEditorContext.setHasSelection(false);
		} else if (mi instanceof DocumentNode) {
			DocumentNode mf = (DocumentNode) mi;
			SelectionInfo si = (SelectionInfo) mf.getBody().getTextView();
			MacroEditorContext.getModel().setTargetObject(si.clone());
			MacroEditorContext.getModel().setViewSize(si.getSize());
			if (si.getSelectedText() != null) {
				MacroEditorContext.setHasSelection(true);
			} else MacroEditorContext.setHasSelection(false);
		}
		w.copyTo(MacroEditorContext.getParentWindow(context), 4);
	}

	/**
	 * Writes the form's .frx data in the order importFile reads it. Bean instances are left out of
	 * the stream and restored afterwards. Any exception is logged under code MA074031.
	 */
	private static void saveFormData(MacroItem mi, File uff) {
		try {

			ObjectOutputStream os = new ObjectOutputStream(
					new BufferedOutputStream(new FileOutputStream(uff)));

			HashMap bm;
			ModelElement me = (ModelElement) mi;
			MacroContext mc = me.getMacroContext();
			HashMap fm = me.getFieldMap();
			HashMap mm = me.getMethodMap();
			HashMap em = me.getEventMap();
			bm = me.getBeanMap();
			HashMap props = me.getProperties();
			HashMap ft = mc.getFieldTable();
			HashMap at = mc.getActionTable();
			String nm = me.getName();
			Iterator iterator = bm.keySet().iterator();
			HashMap newbm = new HashMap();
			HashMap map = new HashMap();
			// bean instances are detached while writing and put back afterwards
			while (iterator.hasNext()) {
				MacroBean mb = (MacroBean) iterator.next();
				Integer in = (Integer) bm.get(mb);
				// Each instance is kept in map under the bean's Integer, then cleared on the bean
				// so it is not written.
				map.put(in, mb.getBeanInstance());
				mb.setBeanInstance(null);
				newbm.put(mb, in);
			}
			bm = newbm;
			os.writeObject(fm);
			os.writeObject(mm);
			os.writeObject(em);
			os.writeObject(bm);
			os.writeObject(props);
			os.writeObject(ft);
			// The action table is written as a string from serializeMap instead of as a map.
			String str = serializeMap(at);
			os.writeObject(str);
			os.writeObject(nm);
			// A final Boolean.TRUE follows the class name.
			os.writeObject(Boolean.TRUE);

			os.close();
			// After the stream is closed, each bean gets its instance back by looking up its
			// Integer in map.
			iterator = bm.keySet().iterator();
			newbm = new HashMap();
			while (iterator.hasNext()) {
				MacroBean mb = (MacroBean) iterator.next();
				Integer in = (Integer) bm.get(mb);
				Object instance = map.get(in);
				mb.setBeanInstance(instance);
				newbm.put(mb, in);
			}
			bm = newbm;
			// For an FTP target, the client's remote name is set to the data file's name.
			if (hasFileSelection()) {
				registerFile(uff);
			}
		} catch (Exception e) {
			ErrorLog.logWithCode("MA074031", e);
		}
	}

	/**
	 * Writes the item's source text to file; file2 is not used. The text source is chosen by
	 * formType, so the caller must set formType first. IOException is logged under code MA074032.
	 */
	private static void writeFormText(MacroItem mi, File file, File file2) {
		try {
			String wrapText = null;
			PrintStream out = null;
			if (formType == FILE_TYPE_ENTRY) {
				wrapText = ((MacroEntry) mi).getSourceText();
			} else if (formType == FILE_TYPE_SOURCE) {
				wrapText = ((FileObject) mi).getSourceText();
			} else {
				// A form's text comes from its MacroContext, whatever the state of its check box.
				ModelElement me = (ModelElement) mi;
				MacroEntry en = me.getMacroContext();
				me.getCheckBox().isSelected();
				wrapText = en.getSourceText();
			}
			out = new PrintStream(new BufferedOutputStream(new FileOutputStream(
					file)));
			// println appends a line separator after the text.
			out.println(wrapText);
			out.close();

			if (hasFileSelection()) {
				registerFile(file);
			}
		} catch (IOException ioe) {
			ErrorLog.logWithCode("MA074032", ioe);
		}
	}

	/**
	 * The .frm dialog is tied to the active document and proposes the item name plus ".frm".
	 */
	private static void createFrmDialog(AppSystem system, MacroItem mi) {
		FileFilter filFrm = new FileFilter("frm", "所有窗体文件");
		fileDialog = new SaveAsDialog(system, MacroEditorContext.getModel()
				.getActiveDocument(), MacroEditorContext.getParentWindow(system), mi
				.getName()
				+ ".frm", 10);
		fileDialog.addFileType(filFrm);
		fileDialog.selectFileType(filFrm);
	}

	private static void createTxtDialog(AppSystem system, MacroItem mi) {
		FileFilter filTxt = new FileFilter("txt", "所有文本文件");
		String name = null;
		if (mi instanceof FileObject) {
			FileObject fo = (FileObject) mi;
			String na = fo.getName();
			// For a FileObject, the default name is cut at the first ".", so "Module1.java"
			// becomes "Module1.txt".
			name = na.substring(0, na.indexOf("."));
		} else name = mi.getName();
		// The .txt dialog does not take a document argument.
		fileDialog = new SaveAsDialog(system, MacroEditorContext
				.getParentWindow(system), name + ".txt", 10);
		fileDialog.addFileType(filTxt);
		fileDialog.selectFileType(filTxt);
	}

	// format: "<size>$" followed by "key#flag#" and, when flag is true, "value#"
	private static String serializeMap(HashMap at) {
		// Example: a map holding only "btn" flagged with value "run" gives "1$btn#true#run#". If
		// unflagged, it gives "1$btn#false#". A null map gives "". Keys and values must not
		// contain '#' for parseMap to split them back.
		if (at != null) {
			StringBuffer sb = new StringBuffer();
			int size = at.size();
			sb.append(size + "$");
			Iterator iterator = at.keySet().iterator();
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				sb.append(key);
				sb.append("#");
				BeanEntry be = (BeanEntry) at.get(key);
				boolean flag = be.isFlagged();
				sb.append(flag);
				sb.append("#");
				if (flag) {
					sb.append(be.getValue());
					sb.append("#");
				}
			}
			return sb.toString();
		}
		return "";
	}

	/**
	 * Reverses serializeMap: it reads the count before the first '$', then reads that many
	 * entries, splitting on '#'.
	 */
	private static HashMap parseMap(String str) {
		HashMap at = new HashMap();
		if (str != null) {
			int index = str.indexOf("$");
			// A string without '$' makes substring throw StringIndexOutOfBoundsException.
			int size = new Integer(str.substring(0, index));
			String newstr = str.substring(index + 1);
			for (int i = 0; i < size; i++) {
				int index0 = newstr.indexOf("#");
				String key = newstr.substring(0, index0);
				String newstr1 = newstr.substring(index0 + 1);
				int index1 = newstr1.indexOf("#");
				String newstring2 = newstr1.substring(0, index1);
				// Any spelling of "true" in any case sets the flag, and anything else clears it.
				boolean flag = newstring2.equalsIgnoreCase("true") ? true
						: false;
				newstr = newstr1.substring(index1 + 1);
				String newstr3 = null;
				// Only flagged entries carry a value field. Unflagged entries get a null value.
				if (flag) {
					int index2 = newstr.indexOf("#");
					newstr3 = newstr.substring(0, index2);
					newstr = newstr.substring(index2 + 1);
				}
				// Trace of "1$btn#true#run#": key "btn", flag true, value "run", with nothing left
				// over.
				BeanEntry be = new BeanEntry(newstr3, flag);
				at.put(key, be);
			}
		}
		return at;
	}

	/**
	 * Sets the FTP client's remote file name to the given file's name.
	 */
	public static void registerFile(File file) {
		fileDialog.getFtpClient().setRemoteFileName(file.getName());
	}

	/**
	 * True only when the dialog's current file type is 11 or 7 and it has an FTP client.
	 */
	public static boolean hasFileSelection() {
		int type = fileDialog.getCurrentFileType();
		FtpClient client = fileDialog.getFtpClient();
		if ((type == 11 || type == 7)
				&& client != null)
			return true;
		else return false;
	}

	@Override
	public boolean handleEvent(int eventID, int modify, MenuButton w, int start, int end) {
		// IDs 0 to 6 map to the actions below. Any other ID returns false.
		switch (eventID) {
		case 0:
			onViewChange();
			return true;
		case 1:
			importFile();
			return true;
		case 2:
			exportFile(context);
			return true;
		case 3:
			exportWithConfirm(context);
			return true;
		case 4:
			printMacro();
			return true;
		case 5:
			copyToClipboard();
			return true;
		case 6:
			// Shows the current panel in the main window.
			MacroEditorContext.getMainWindow(context).showPanel(MacroEditorContext.getCurrentPanel());
			return true;
		}
		return false;
	}

	/**
	 * These values only tag formType and are compared with it. They must stay distinct.
	 */
	private static final int FILE_TYPE_ENTRY = 16;
	private static final int FILE_TYPE_FORM = 17;
	private static final int FILE_TYPE_SOURCE = 23;

}
