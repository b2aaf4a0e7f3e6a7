/*
 * Hosts an office application component inside an applet and exposes document operations (open,
 * create, save, print, protect, track changes) as public methods. start builds the container panel
 * on the event thread and calls load, which creates the application on a worker thread in the
 * applet's thread group and then attaches its component back on the event thread. Most operations
 * start a worker in that group which queues its real work onto the event thread and acts on the
 * active workbook. The boolean operations go through runAndWait and return the shared state flag
 * that this queued work clears on failure. saveDocAs and saveDoc share oldBook and fileName, and
 * every operation needs load's worker to have set iapp first.
 */
package application.applet;

import application.AppParameters;
import application.Application;
import application.ApplicationFactory;
import application.IApplication;
import application.util.Macro;
import application.workbooks.Workbook;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.print.Print;
import application.workbooks.workbook.worksheets.Worksheet;

import java.awt.BorderLayout;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class BaseApplet extends JApplet {
	/**
	 * Thread group of the thread that called start; load and every later operation create their
	 * worker threads in it.
	 */
	protected java.lang.ThreadGroup	group;
	/**
	 * Result flag shared by the boolean operations: each resets it to true, and the work it queues
	 * on the event thread sets it to false on any failure.
	 */
	protected boolean			state	= true;
	JPanel						officeContainer;
	/**
	 * Workbook last saved by saveDocAs to a target not ending in .eio; saveDoc compares the active
	 * workbook with it by identity.
	 */
	Workbook					oldBook;
	/**
	 * Wrapper built in load around the application; the print preview methods delegate to it.
	 */
	Office2010					api;
	/**
	 * Volatile because it is written by load's worker thread and read on the event thread and on
	 * callers' threads; null until that worker has run.
	 */
	volatile IApplication		iapp;
	/**
	 * Target path recorded together with oldBook; saveDoc reuses it through saveAs.
	 */
	String						fileName;
	/**
	 * Print object most recently obtained by printDoc or printDocEx.
	 */
	Print						print;

	public IApplication getApplication(){
		return iapp;
	}

	public void start(){
		// Captured before anything else so that load's thread, started from the event thread
		// below, still joins this group.
		this.group = Thread.currentThread().getThreadGroup();
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				// The panel is built on the event thread, and load runs in the same task, so
				// officeContainer exists before load touches it.
				BaseApplet.this.officeContainer = new JPanel();
				BaseApplet.this.officeContainer.setLayout(new BorderLayout());
				BaseApplet.this.getContentPane().add(BaseApplet.this.officeContainer);
				BaseApplet.this.load();
			}
		});
	}

	public void destroy(){
		// Reads the volatile field once so the null check and the call use the same reference.
		IApplication app = iapp;
		if(app != null){
			app.getWorkbooks().closeAll();
		}
	}

	final boolean load(){
		// Clears earlier contents so that a repeated load does not stack a second application
		// component.
		BaseApplet.this.officeContainer.removeAll();
		// Creating the application runs off the event thread; only attaching its component is
		// queued back onto it.
		new Thread(this.group, new Runnable(){
			public void run(){
				AppParameters activeParameter = AppParameters.getInstance();
				activeParameter.setContainer(BaseApplet.this.officeContainer);
				BaseApplet.this.iapp = ApplicationFactory.createInstance(activeParameter);
				BaseApplet.this.iapp.setTaskPanelVisible(-1, false);
				BaseApplet.this.api = new Office2010(BaseApplet.this.iapp);
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						// The Application singleton is cast to an AWT Component, so the instance
						// created above must be one.
						BaseApplet.this.officeContainer.add("Center", (java.awt.Component) Application.getInstance());
						((JComponent) Application.getInstance()).revalidate();
						// Subclass hook, called on the event thread once the component is attached
						// and revalidated.
						BaseApplet.this.doSomethingElse();
					}
				});
			}
		}).start();
		// Returns before the application exists; callers must not assume iapp is set yet.
		return true;
	}

	public void refreshOfficePane(){
		((JComponent) Application.getInstance()).revalidate();
	}

	protected void doSomethingElse(){}

	/**
	 * Resolves docUrl to a local path, downloading it first when it is remote, then opens it; the
	 * result reflects the queued work because of runAndWait.
	 */
	public boolean loadDoc(final String docUrl, final boolean readOnly){
		this.state = true;
		runAndWait(new Thread(this.group, new Runnable(){
			public void run(){
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						try{
							String path = docUrl;
							// The prefix test is case-insensitive, so HTTP or FTP URLs are
							// downloaded too; any other string is used as a local path unchanged.
							if(docUrl.toLowerCase().startsWith("http")
									|| docUrl.toLowerCase().startsWith("ftp")){
								URL url = new URL(docUrl);
								String docName = url.toString();
								// Takes the text after the last slash: a URL ending in
								// /dir/report.doc gives report.doc, and one ending in a slash
								// gives an empty name.
								docName = docName.substring(docName.lastIndexOf('/') + 1);
								// Rejects empty names, the dot entries and any name that
								// File.getName would shorten, so the download stays directly
								// inside the temp directory.
								if(docName.length() == 0 || docName.equals(".") || docName.equals("..")
										|| !docName.equals(new File(docName).getName())){
									throw new IllegalArgumentException(docName);
								}
								path = new File(System.getProperty("java.io.tmpdir"), docName).getPath();
								// A failed download throws, which the catch below turns into a
								// false result.
								if(!BaseApplet.this.downloadFile(docUrl, path)){
									throw new IllegalStateException(docUrl);
								}
							}
							int readMode = 0;
							if(readOnly){
								readMode = 2;
							}
							// A null workbook from openWorkbook counts as failure, just like an
							// exception.
							if(BaseApplet.this.iapp.getWorkbooks().openWorkbook(path, readMode, 1) == null){
								BaseApplet.this.state = false;
							}
						}catch(Exception ex){
							BaseApplet.this.state = false;
						}
					}
				});
				((JComponent) Application.getInstance()).revalidate();
			}
		}));
		return this.state;
	}

	/**
	 * Starts the worker and waits until the work it queues on the event thread has run, so that
	 * the state this work sets is the one returned. On the event thread itself it cannot wait.
	 */
	private void runAndWait(Thread worker){
		worker.start();
		try{
			// Joining guarantees the worker has already queued its event-thread task before the
			// empty task below is queued.
			worker.join();
			if(!SwingUtilities.isEventDispatchThread()){
				// The event thread runs queued tasks in order, so this empty task only completes
				// after the worker's task has set state.
				SwingUtilities.invokeAndWait(new Runnable(){
					public void run(){}
				});
			}
		}catch(Exception ex){
			// Interruption or a failure while waiting makes the result false.
			this.state = false;
		}
	}

	/**
	 * Runs on the caller's thread and reads iapp directly, so load must have finished first.
	 */
	public boolean hasActiveWorkbook(){
		if(this.iapp.getWorkbooks().getActiveWorkbook() != null){
			return true;
		}
		return false;
	}

	public int currentApplicationType(){
		return this.iapp.getActiveProductType();
	}

	/**
	 * Maps the type case-insensitively: "DOC" gives 1, "xls" gives 0 and "Ppt" gives 2, the same
	 * codes the print methods test as product types. Any other string fails without creating a
	 * workbook.
	 */
	public boolean newDoc(final String type){
		this.state = true;
		runAndWait(new Thread(this.group, new Runnable(){
			public void run(){
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						int temp = 0;
						if(type.equalsIgnoreCase("doc")){
							temp = 1;
						}else if(type.equalsIgnoreCase("xls")){
							temp = 0;
						}else if(type.equalsIgnoreCase("ppt")){
							temp = 2;
						}else{
							BaseApplet.this.state = false;
							return;
						}
						BaseApplet.this.iapp.getWorkbooks().addWorkbook(temp);
					}
				});
				((JComponent) Application.getInstance()).revalidate();
			}
		}));
		return this.state;
	}

	/**
	 * Passes the code straight to addWorkbook and starts the worker without runAndWait, so it
	 * returns the freshly reset true.
	 */
	public boolean newDoc(final int type){
		this.state = true;
		new Thread(this.group, new Runnable(){
			public void run(){
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						BaseApplet.this.iapp.getWorkbooks().addWorkbook(type);
					}
				});
				((JComponent) Application.getInstance()).revalidate();
			}
		}).start();
		return this.state;
	}

	public boolean saveDocAs(final String docUrl){
		this.state = true;
		runAndWait(new Thread(this.group, new Runnable(){
			public void run(){
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						Workbook book = BaseApplet.this.iapp.getWorkbooks().getActiveWorkbook();
						if(book == null){
							BaseApplet.this.state = false;
							return;
						}
						try{
							String path = docUrl;
							String lowerUrl = docUrl.toLowerCase();
							// The check has no dot, so "mydoc" is kept as is while "notes.txt"
							// becomes "notes.txt.eio".
							if(!(lowerUrl.endsWith("doc") || lowerUrl.endsWith("xls")
									|| lowerUrl.endsWith("ppt") || lowerUrl.endsWith("htm")
									|| lowerUrl.endsWith("html") || lowerUrl.endsWith("pdf")
									|| lowerUrl.endsWith("rtf") || lowerUrl.endsWith("eio"))){
								path = path + ".eio";
							}
							// Only targets outside .eio are remembered, so a later saveDoc writes
							// the same book to the same path again.
							if(!path.endsWith(".eio")){
								BaseApplet.this.oldBook = book;
								BaseApplet.this.fileName = path;
							}
							book.saveAs(path);
						}catch(Exception ex){
							BaseApplet.this.state = false;
						}
					}
				});
				((JComponent) Application.getInstance()).revalidate();
			}
		}));
		return this.state;
	}

	public boolean saveDoc(){
		this.state = true;
		runAndWait(new Thread(this.group, new Runnable(){
			public void run(){
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						Workbook book = BaseApplet.this.iapp.getWorkbooks().getActiveWorkbook();
						if(book == null){
							BaseApplet.this.state = false;
							return;
						}
						try{
							// Identity comparison: only the very workbook passed to saveDocAs is
							// re-saved through saveAs.
							if(BaseApplet.this.oldBook == book){
								book.saveAs(BaseApplet.this.fileName);
							}else{
								book.save();
							}
						}catch(Exception ex){
							BaseApplet.this.state = false;
						}
					}
				});
				((JComponent) Application.getInstance()).revalidate();
			}
		}));
		return this.state;
	}

	public boolean closeDoc(){
		this.state = true;
		runAndWait(new Thread(this.group, new Runnable(){
			public void run(){
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						Workbook book = BaseApplet.this.iapp.getWorkbooks().getActiveWorkbook();
						if(book == null){
							BaseApplet.this.state = false;
							return;
						}
						try{
							book.close();
						}catch(Exception ex){
							BaseApplet.this.state = false;
						}
					}
				});
				((JComponent) Application.getInstance()).revalidate();
			}
		}));
		return this.state;
	}

	/**
	 * Copies the URL's content to path; both streams are closed by try-with-resources and any
	 * exception yields false.
	 */
	public boolean downloadFile(String url, String path){
		try(InputStream is = new URL(url).openConnection().getInputStream();
				FileOutputStream fos = new FileOutputStream(new File(path))){
			byte[] byteArray = new byte[1];
			// With a one-byte buffer, read returns 1 per byte and -1 at the end, which stops the
			// loop.
			while(is.read(byteArray) > 0){
				fos.write(byteArray);
			}
		}catch(Exception ex){
			return false;
		}
		return true;
	}

	/**
	 * With printDialog set it only shows the dialog; otherwise it prints directly using the Print
	 * of the active part, chosen by the workbook's product type.
	 */
	public void printDoc(final boolean printDialog){
		new Thread(this.group, new Runnable(){
			public void run(){
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						Workbook book = BaseApplet.this.iapp.getWorkbooks().getActiveWorkbook();
						if(book == null){ return; }
						if(printDialog){
							Macro.showOfficeDialog(103);
							return;
						}else{
							// 1 selects the active document, 0 the active worksheet, and any other
							// value the active presentation.
							int appType = book.getActiveProductType();
							if(appType == 1){
								BaseApplet.this.print = book.getDocuments().getActiveDocument().getPrint();
							}else if(appType == 0){
								BaseApplet.this.print = book.getWorksheets().getActiveWorksheet()
										.getPrint();
							}else{
								BaseApplet.this.print = book.getPresentations()
										.getActivePresentation().getPrint();
							}
							BaseApplet.this.print.printOut();
						}
					}
				});
				((JComponent) Application.getInstance()).revalidate();
			}
		}).start();
	}

	/**
	 * Configures printer, copies and pages on the Print of the active part, chosen here by the
	 * application's product type, then prints.
	 */
	public void printDocEx(final String printerName, final String pageNumber, final int copy){
		new Thread(this.group, new Runnable(){
			public void run(){
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						Workbook book = BaseApplet.this.iapp.getWorkbooks().getActiveWorkbook();
						if(book == null){ return; }
						int appType = BaseApplet.this.iapp.getActiveProductType();
						if(appType == 1){
							BaseApplet.this.print = book.getDocuments().getActiveDocument().getPrint();
						}else if(appType == 0){
							BaseApplet.this.print = book.getWorksheets().getActiveWorksheet().getPrint();
						}else{
							BaseApplet.this.print = book.getPresentations().getActivePresentation()
									.getPrint();
						}
						BaseApplet.this.print.setPrinterName(printerName);
						BaseApplet.this.print.setCopies(copy);
						// "current" prints the current page; text without a dash prints
						// everything, so "5" alone prints all pages.
						if(pageNumber.equalsIgnoreCase("current")){
							BaseApplet.this.print.setCurrent();
						}else{
							int index = pageNumber.indexOf('-');
							if(index < 0){
								BaseApplet.this.print.setAll();
							}else{
								String m = pageNumber.substring(0, index);
								String n = pageNumber.substring(index + 1);
								try{
									int p = Integer.parseInt(m);
									int q = Integer.parseInt(n);
									BaseApplet.this.print.setPageNumbers(BaseApplet.this
											.createPages(p, q));
								}catch(Exception ex){
									BaseApplet.this.print.setAll();
								}
							}
						}
						BaseApplet.this.print.printOut();
					}
				});
				((JComponent) Application.getInstance()).revalidate();
			}
		}).start();
	}

	/**
	 * Builds a comma-separated page list from m to n inclusive: (3,5) gives "3,4,5", while (7,4)
	 * or (4,4) give only the first number.
	 */
	final String createPages(int m, int n){
		if(m >= n){ return new StringBuilder().append(m).toString(); }
		String strRet = "";
		for(int m1 = m; m1 < n; m1++){
			strRet += m1 + ",";
		}
		strRet += n;
		return strRet;
	}

	public void printPreview(){
		new Thread(this.group, new Runnable(){
			public void run(){
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						BaseApplet.this.api.printPreview();
					}
				});
				((JComponent) Application.getInstance()).revalidate();
			}
		}).start();
	}

	public void closePrintPreview(){
		new Thread(this.group, new Runnable(){
			public void run(){
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						BaseApplet.this.api.closePrintPreview();
					}
				});
				((JComponent) Application.getInstance()).revalidate();
			}
		}).start();
	}

	/**
	 * Adds .pdf unless the URL already ends in pdf in any case, then saves the active workbook
	 * under that path.
	 */
	public boolean exportPDF(final String docUrl){
		this.state = true;
		runAndWait(new Thread(this.group, new Runnable(){
			public void run(){
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						try{
							String path = docUrl;
							if(!docUrl.toLowerCase().endsWith("pdf")){
								path = path + ".pdf";
							}
							Workbook book = BaseApplet.this.iapp.getWorkbooks().getActiveWorkbook();
							if(book == null){
								BaseApplet.this.state = false;
								return;
							}
							book.saveAs(path);
						}catch(Exception ex){
							BaseApplet.this.state = false;
						}
					}
				});
				((JComponent) Application.getInstance()).revalidate();
			}
		}));
		return this.state;
	}

	/**
	 * Documents are protected or unprotected, worksheets are protected or unprotected and then
	 * have A1 selected; other product types are left unchanged.
	 */
	public void setReadOnly(final boolean value){
		new Thread(this.group, new Runnable(){
			public void run(){
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						Workbook book = BaseApplet.this.iapp.getWorkbooks().getActiveWorkbook();
						if(book == null){ return; }
						int appType = BaseApplet.this.iapp.getActiveProductType();
						if(appType == 1){
							Document doc = book.getDocuments().getActiveDocument();
							if(value){
								doc.setProtect(2, "");
							}else{
								doc.unprotect("");
							}
						}else if(appType == 0){
							Worksheet sheet = book.getWorksheets().getActiveWorksheet();
							if(value){
								sheet.protect();
							}else{
								sheet.unprotect();
							}
							sheet.select("A1");
						}else{
							return;
						}
					}
				});
				((JComponent) Application.getInstance()).revalidate();
			}
		}).start();
	}

	/**
	 * Sets the active workbook's modified flag; the result is false only when there is no active
	 * workbook or waiting fails.
	 */
	public boolean setFileModified(final boolean value){
		this.state = true;
		runAndWait(new Thread(this.group, new Runnable(){
			public void run(){
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						Workbook book = BaseApplet.this.iapp.getWorkbooks().getActiveWorkbook();
						if(book == null){
							BaseApplet.this.state = false;
							return;
						}
						book.setModifiedFlag(value);
					}
				});
				((JComponent) Application.getInstance()).revalidate();
			}
		}));
		return this.state;
	}

	/**
	 * Reads on the caller's thread rather than through the event thread; no active workbook counts
	 * as unmodified.
	 */
	public boolean isFileModified(){
		Workbook book = this.iapp.getWorkbooks().getActiveWorkbook();
		if(book == null){ return false; }
		return book.isModified();
	}

	public void setAuthor(final String author){
		new Thread(this.group, new Runnable(){
			public void run(){
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						Workbook book = BaseApplet.this.iapp.getWorkbooks().getActiveWorkbook();
						if(book == null){ return; }
						book.getFileProperties().setFileAuthor(author);
					}
				});
				((JComponent) Application.getInstance()).revalidate();
			}
		}).start();
	}

	/**
	 * Returns null when there is no active workbook, otherwise the author from the file
	 * properties.
	 */
	public String getAuthor(){
		Workbook book = this.iapp.getWorkbooks().getActiveWorkbook();
		if(book == null){ return null; }
		return book.getFileProperties().getFileAuthor();
	}

	/**
	 * Documents start tracking through their track-changes object and worksheets through
	 * setTrackChanges; any other product type gives false.
	 */
	public boolean beginTrackChange(){
		this.state = true;
		runAndWait(new Thread(this.group, new Runnable(){
			public void run(){
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						try{
							Workbook book = BaseApplet.this.iapp.getWorkbooks().getActiveWorkbook();
							if(book == null){
								BaseApplet.this.state = false;
								return;
							}
							int appType = BaseApplet.this.iapp.getActiveProductType();
							if(appType == 1){
								book.getDocuments().getActiveDocument().getTrackChanges()
										.beginTrackChange();
							}else if(appType == 0){
								book.getWorksheets().setTrackChanges(true, 1, 0, "", false, true);
							}else{
								BaseApplet.this.state = false;
							}
						}catch(Exception ex){
							BaseApplet.this.state = false;
						}
					}
				});
				((JComponent) Application.getInstance()).revalidate();
			}
		}));
		return this.state;
	}

	/**
	 * Mirrors beginTrackChange, turning worksheet tracking off with the other argument set.
	 */
	public boolean stopTrackChange(){
		this.state = true;
		runAndWait(new Thread(this.group, new Runnable(){
			public void run(){
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						try{
							Workbook book = BaseApplet.this.iapp.getWorkbooks().getActiveWorkbook();
							if(book == null){
								BaseApplet.this.state = false;
								return;
							}
							int appType = BaseApplet.this.iapp.getActiveProductType();
							if(appType == 1){
								book.getDocuments().getActiveDocument().getTrackChanges()
										.stopTrackChange();
							}else if(appType == 0){
								book.getWorksheets().setTrackChanges(false, -1, -1, "", false, true);
							}else{
								BaseApplet.this.state = false;
							}
						}catch(Exception ex){
							BaseApplet.this.state = false;
						}
					}
				});
				((JComponent) Application.getInstance()).revalidate();
			}
		}));
		return this.state;
	}

	/**
	 * Accepts all revisions only for documents; for worksheets and other product types nothing
	 * happens.
	 */
	public void acceptTraceChange(){
		new Thread(this.group, new Runnable(){
			public void run(){
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						Workbook book = BaseApplet.this.iapp.getWorkbooks().getActiveWorkbook();
						if(book == null){ return; }
						int appType = BaseApplet.this.iapp.getActiveProductType();
						if(appType == 1){
							book.getDocuments().getActiveDocument().getTrackChanges()
									.acceptAllRevisions();
						}else if(appType == 0){
							return;
						}
					}
				});
				((JComponent) Application.getInstance()).revalidate();
			}
		}).start();
	}
}
