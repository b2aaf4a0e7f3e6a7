/*
 * Handles files dropped onto the application. drop checks capability and flavors, then stores the
 * hub's file list and schedules run, which calls handleFileDrop on the event thread.
 * handleFileDrop resolves each file, passes media to the document window under the drop point and
 * collects the other files. It then schedules run again to open the collected files. State passes
 * between steps through the dropAt, warrantys and archive fields; run tells the two uses apart by
 * whether archive is set.
 */
package app.system;

import emo.commonkit.image.ImageLoader;
import emo.enative.Neighborhood;

import app.sheet.util.SheetUtil;
import app.media.MediaInserter;
import app.ui.WindowKeyHandler;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.io.File;
import java.util.AbstractList;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

/**
 * Swing拖放目标。
 */
public class FileDropTarget extends DropTarget implements Runnable {
	private AppSystem editor;

	/**
	 * 构造函数。
	 *
	 * @param editor
	 *            宿主对象。
	 * @param comp
	 *            拖放目标。
	 */
	public FileDropTarget(AppSystem editor, Component comp) {
		super(comp, null);
		this.editor = editor;
	}

	/**
	 * 处理文件拖放事件。
	 *
	 * @param comp
	 *            放置位置所在的组件。
	 */
	public void handleFileDrop(Component comp, Point dropAt, Object transferable) {
		if (!(transferable instanceof AbstractList))
			return;
		AbstractList list = (AbstractList) transferable;
		AppSystem ed = editor;
		DocumentWindow wnd = (comp == null) ? null : ed.getDocumentState().findFrame(comp, -1, false);
		Object[] message = null;
		if (wnd != null) {
			// The window is queried with message 31. A non-null reply clears wnd, so nothing is
			// inserted into the window and every regular file is collected for opening.
			if (wnd.query(31, message = new Object[] { transferable, dropAt, null, null }) != null) {
				wnd = null;
			}
		}
		ed.refreshPanel(true);
		ed.primaryPanel.configure(0, 100, Color.blue, Color.lightGray, "", false, "\u6b63\u5728\u62d6\u653e");
		boolean warned = false;
		ArrayList arrayList = new ArrayList();
		// Media are skipped while this mode is neither 0 nor 1. The first file collected for
		// opening sets it to 0 and clears the replace target, so later media are inserted.
		int nFile = ed.getDocumentState().openMode;
		int k = list.size();
		for (int i = 0; i < k; ++i) {
			Object item = list.get(i);
			// The scan stops at the first item that is not a File, leaving the rest unprocessed.
			if (!(item instanceof File))
				break;
			File file = (File) item;
			String path = file.getAbsolutePath();
			// path keeps the dropped absolute path for media detection, while file may be replaced
			// by its case-resolved form and then by a link target.
			file = SheetUtil.resolveFileCase(file);
			try {
				Neighborhood racf = new Neighborhood();
				String linkFile = racf.resolveLink(file.getCanonicalPath());
				if (linkFile != null && linkFile.length() > 0) {
					file = new File(linkFile);
				}
			} catch (Throwable ex) {
			}
			// Only the first missing file or directory shows a message; later ones are skipped
			// silently.
			if (!file.isFile()) {
				if (!warned) {
					if (file.isDirectory()) {
						MessageDialog.showErrorCode("w10418");
					} else {
						MessageDialog.showErrorCode("w10805");
					}
					warned = true;
				}
				continue;
			}
			if (wnd != null) {
				byte mcp = MediaInserter.detectMediaType(path);
				// Type 0 with no image reader becomes 127, which matches no case and sends the
				// file to the open list.
				if (mcp == 0 && ImageLoader.getInstance().getReader(path) == null) {
					mcp = 127;
				}
				switch (mcp) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
					// 媒体文件插入到当前窗口，不作为文档打开
					if (nFile != 0 && nFile != 1) {
						continue;
					}
					message[2] = file.getPath();
					message[3] = path;
					// The media type goes in the upper 16 bits of the query code. Progress is i *
					// 100 / k, so with k = 4 and i = 2 it is 50.
					wnd.query(mcp << 16 | 0x20, message);
					ed.primaryPanel.setProgress(i * 100 / k);
					continue;
				}
			}
			if (nFile != 0) {
				nFile = 0;
				ed.getDocumentState().setReplaceTarget(null);
			}
			arrayList.add(file);
		}
		ed.refreshPanel(false);
		if (wnd != null) {
			wnd.query(33, null);
		}
		if (arrayList.size() > 0) {
			this.archive = arrayList;
			// Opening is deferred to a later event-thread run, which finds archive set.
			SwingUtilities.invokeLater(this);
		}
		WindowKeyHandler.clearPressed(0);
	}

	@Override
	public void dragEnter(DropTargetDragEvent dtde) {
		DragDropHub.post(0, null, null);
		DragDropHub.post(6, dtde, null);
		super.dragEnter(dtde);
	}

	@Override
	public synchronized void dragOver(DropTargetDragEvent dtde) {
		if (DragDropHub.post(259, null, dtde) != null) {
			dtde.rejectDrag();
			return;
		}
		if (DragDropHub.post(768, getComponent(), dtde.getLocation()) != null) {
			return;
		}
		if (DragDropHub.post(6, null, null) != null) {
			super.dragOver(dtde);
		} else {
			dtde.rejectDrag();
		}
	}

	@Override
	public void dragExit(DropTargetEvent dte) {
	}

	@Override
	public void drop(DropTargetDropEvent dtde) {
		if (!editor.getDocumentState().hasCapability(1279)) {
			dtde.rejectDrop();
			return;
		}
		DataFlavor[] flavors = dtde.getCurrentDataFlavors();
		// A drop with an empty flavor list or a URL flavor is completed unsuccessfully and
		// reported.
		if (flavors != null && (flavors.length == 0 || findUrlFlavor(flavors) != null)) {
			dtde.dropComplete(false);
			MessageDialog.showErrorCode("c10691");
			return;
		}
		if (DragDropHub.post(259, null, null) != null) {
			dtde.rejectDrop();
		} else if (DragDropHub.post(768, getComponent(), dtde.getLocation()) != null && DragDropHub.post(2, dtde, null) != null) {
			return;
		} else if (DragDropHub.post(266, null, dtde) == null && flavors != null) {
			if (DragDropHub.post(6, null, null) != null) {
				try {
					dtde.acceptDrop(dtde.getDropAction());
					// The hub converts the transferable through message 6, and only an
					// AbstractList result is kept for run.
					Object transferable = DragDropHub.post(6, null, dtde.getTransferable());
					if (transferable instanceof AbstractList) {
						this.dropAt = dtde.getLocation();
						this.warrantys = transferable;
						SwingUtilities.invokeLater(this);
					}
					dtde.dropComplete(false);
					return;
				} catch (Throwable unsuc) {
				}
			}
			dtde.rejectDrop();
		}
	}
	private Point dropAt;
	private Object warrantys;
	private ArrayList<File> archive;

	public void run() {
		if (archive != null) {
			ArrayList temp = archive;
			archive = null;
			try {
				File file;
				int size = temp.size();
				// Files open from last to first, and an exception stops the remaining ones.
				while (size-- > 0) {
					file = (File) temp.get(size);
					String pth = file.getCanonicalPath();
					editor.fileHandler.open(pth, 1, 1, "");
				}
			} catch (Throwable ex) {
			}
			return;
		}
		// Processes the pending drop against the component this DropTarget was built for, then
		// clears the stored drop.
		handleFileDrop(getComponent(), dropAt, warrantys);
		dropAt = null;
		warrantys = null;
	}

	/**
	 * Matches the exact MIME type of the Java URL flavor.
	 */
	private static DataFlavor findUrlFlavor(DataFlavor[] flavors) {
		for (int i = 0; i < flavors.length; i++) {
			if (flavors[i].getMimeType().equals("application/x-java-url; class=java.net.URL")) {
				return flavors[i];
			}
		}
		return null;
	}
}
