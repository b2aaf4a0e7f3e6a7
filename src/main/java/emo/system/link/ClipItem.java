package emo.system.link;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import app.system.AppSystem;
import emo.doors.AppDocument;

/**
 * One entry of the clipboard: the data copied from a document in the program's own flavor and in
 * the common flavors (text, HTML, image).
 */
public class ClipItem implements Transferable {
	public static final DataFlavor EIO_DATAFLAVOR = new DataFlavor(ClipItem.class, "EIO Office Data");
	public static final DataFlavor TEXT_DATAFLAVOR = DataFlavor.stringFlavor;
	public static final DataFlavor HTML_DATAFLAVOR = DataFlavor.allHtmlFlavor;
	public static final DataFlavor IMAGE_DATAFLAVOR = DataFlavor.imageFlavor;
	public static final DataFlavor BMP_DATAFLAVOR = new DataFlavor("image/bmp", "Bitmap");

	private static int lastId;

	/** The document, workbook or application the data were copied from. */
	protected Object source;
	/** The data by flavor: a text, a file (name) holding the data, or Boolean.TRUE for data still to be made. */
	protected final Map<DataFlavor, Object> data = new LinkedHashMap<DataFlavor, Object>();
	protected AppDocument dataBinder;
	protected AppSystem mainControl;
	protected app.base.CellRecord assistant;
	protected app.base.CellRecord[] textObjectNodes;
	protected int[][][] roots;
	protected String binderFileName;
	protected String tempBinderFileName;
	protected String sourceBinderName;
	protected String tooltip;
	protected int id;
	protected int shapeType = -1;
	protected int sourceObjectType = -1;
	protected int sourceApplicationType = -1;
	protected int sourceSheetID = -1;
	protected boolean fromSystem;
	protected boolean delayFlag;
	protected boolean cut;
	protected boolean canPasteLink = true;
	protected boolean canPasteAsLink = true;

	/** An item of the system clipboard (not copied in this program). */
	public ClipItem() {
		this.fromSystem = true;
	}

	public ClipItem(Object source) {
		this.source = source;
		if (source instanceof AppSystem) {
			this.mainControl = (AppSystem) source;
			// the item's own document (its binder), which keeps what is copied
			this.dataBinder = new emo.doors.DoorsDocument(this.mainControl);
		} else if (source instanceof AppDocument) {
			this.dataBinder = (AppDocument) source;
		} else if (source instanceof app.editor.IWorkbook) {
			// an item over the cells of a book (a paste's source area): its binder is that book's document
			this.dataBinder = ((app.editor.IWorkbook) source).getDocument();
		}
	}

	public Object getSource() {
		return source;
	}

	/** Gives the item a new id (a new copy). */
	public void setID() {
		synchronized (ClipItem.class) {
			this.id = ++lastId;
		}
	}

	public int getID() {
		return id;
	}

	public DataFlavor[] getTransferDataFlavors() {
		synchronized (data) {
			return data.keySet().toArray(new DataFlavor[data.size()]);
		}
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		DataFlavor[] flavors = getTransferDataFlavors();
		for (int i = 0; i < flavors.length; i++) {
			if (flavors[i].equals(flavor)) {
				return true;
			}
		}
		return false;
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		if (!isDataFlavorSupported(flavor)) {
			throw new UnsupportedFlavorException(flavor);
		}
		Object value = getInnerData(flavor);
		if (EIO_DATAFLAVOR.equals(flavor)) {
			return this;
		}
		if (value instanceof File || (value instanceof String && !TEXT_DATAFLAVOR.equals(flavor))) {
			File file = value instanceof File ? (File) value : new File((String) value);
			if (IMAGE_DATAFLAVOR.equals(flavor)) {
				return javax.imageio.ImageIO.read(file);
			}
			if (BMP_DATAFLAVOR.equals(flavor)) {
				return new java.io.ByteArrayInputStream(java.nio.file.Files.readAllBytes(file.toPath()));
			}
			return new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
		}
		return value;
	}

	/** The data stored for the flavor as it is kept (a text, a file name...), or null. */
	public Object getData(DataFlavor flavor) {
		Object value = getInnerData(flavor);
		return value instanceof File ? ((File) value).getPath() : value;
	}

	public Object getInnerData(DataFlavor flavor) {
		synchronized (data) {
			return data.get(flavor);
		}
	}

	public void setData(DataFlavor flavor, Object value) {
		synchronized (data) {
			if (value == null) {
				data.remove(flavor);
			} else {
				data.put(flavor, value);
			}
		}
	}

	public void deleteData(DataFlavor flavor) {
		setData(flavor, null);
	}

	/** The data of the item: its binder document, else what the program's own flavor keeps (the binder's file name). */
	public Object getData() {
		// the own flavor keeps only the name of the binder's file: the data are the binder itself
		return dataBinder != null ? dataBinder : getInnerData(EIO_DATAFLAVOR);
	}

	/**
	 * Turns the flavors whose data were still to be made (Boolean.TRUE) into data: what the binder
	 * file gives for the own flavor; flavors that cannot be made are dropped so the system
	 * clipboard is handed only real data.
	 */
	public void convertDalayFlavors() {
		synchronized (data) {
			for (DataFlavor flavor : getTransferDataFlavors()) {
				if (data.get(flavor) instanceof Boolean) {
					if (EIO_DATAFLAVOR.equals(flavor) && binderFileName != null) {
						data.put(flavor, binderFileName);
					} else {
						data.remove(flavor);
					}
				}
			}
		}
	}

	public boolean hasContent() {
		synchronized (data) {
			return !data.isEmpty() || dataBinder != null;
		}
	}

	/** Lets go of the data: the binder and its temporary file. */
	public void dispose() {
		synchronized (data) {
			data.clear();
		}
		if (tempBinderFileName != null) {
			new File(tempBinderFileName).delete();
			tempBinderFileName = null;
		}
		dataBinder = null;
		assistant = null;
		textObjectNodes = null;
		roots = null;
	}

	public AppDocument getDataBinder() {
		return dataBinder;
	}

	public void setDataBinder(AppSystem control, AppDocument binder) {
		this.mainControl = control;
		this.dataBinder = binder;
	}

	/**
	 * Makes the binder document again from its file when it was let go (after the item went to the
	 * system clipboard).
	 */
	public void restoreBinder(AppSystem control) {
		this.mainControl = control;
		if (dataBinder == null && binderFileName != null && control != null && new File(binderFileName).exists()) {
			dataBinder = app.dialog3.FileCopier.loadDocument(control, binderFileName);
		}
	}

	/** Writes the binder document to a temporary file, the item's binder file from then on. */
	public void saveBinerToFile() {
		if (dataBinder == null) {
			return;
		}
		try {
			File file = File.createTempFile("clip", ".eio");
			file.deleteOnExit();
			if (app.dialog3.FileCopier.writeFile(dataBinder, file.getPath())) {
				tempBinderFileName = binderFileName = file.getPath();
			}
		} catch (IOException e) {
			app.system.ErrorLog.log(e);
		}
	}

	/**
	 * The object of the binder a root entry names: the object of the id in the binder document
	 * (the other numbers of the entry locate it inside that object and are the caller's business).
	 */
	public Object getRootObject(int objectId, int type, int start, int end) {
		return dataBinder != null ? dataBinder.getObject(objectId) : null;
	}

	public AppSystem getMainControl() {
		return mainControl;
	}

	/** The record of what was copied (a cell area's ClipAssistant, a text table's RangeClipAssistant), as the caller takes it. */
	@SuppressWarnings("unchecked")
	public <T extends app.base.CellRecord> T getAssistant() {
		return (T) assistant;
	}

	public void setAssistant(app.base.CellRecord assistant) {
		this.assistant = assistant;
	}

	public app.base.CellRecord[] getTextObjectNodes() {
		return textObjectNodes;
	}

	public void setTextObjectNodes(app.base.CellRecord[] nodes) {
		this.textObjectNodes = nodes;
	}

	/** The copied object: the assistant of a copy of a drawing object, or null when it is none. */
	public emo.interfaces.graphics.ISolidObject getCopyObj() {
		return assistant instanceof emo.interfaces.graphics.ISolidObject ? (emo.interfaces.graphics.ISolidObject) assistant : null;
	}

	/** The copied text boxes. */
	public app.base.CellRecord[] getCopyTextBox() {
		return textObjectNodes;
	}

	public int[][][] getRoots() {
		return roots;
	}

	public void setRoots(int[][][] roots) {
		this.roots = roots;
	}

	public String getBinderFileName() {
		return binderFileName;
	}

	public void setBinderFileName(String name) {
		this.binderFileName = name;
	}

	public String getTempBinderFileName() {
		return tempBinderFileName;
	}

	public String getSourceBinderName() {
		return sourceBinderName;
	}

	public void setSourceBinderName(String name) {
		this.sourceBinderName = name;
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public int getShapeType() {
		return shapeType;
	}

	public void setShapeType(int type) {
		this.shapeType = type;
	}

	/** True when drawing objects (auto shapes) were copied. */
	public boolean isCopyAutoShape() {
		return shapeType > 0;
	}

	public int getSourceObjectType() {
		return sourceObjectType;
	}

	public void setSourceObjectType(int type) {
		this.sourceObjectType = type;
	}

	public int getSourceApplicationType() {
		return sourceApplicationType;
	}

	public void setSourceApplicationType(int type) {
		this.sourceApplicationType = type;
	}

	public int getSourceSheetID() {
		return sourceSheetID;
	}

	public void setSourceSheetID(int id) {
		this.sourceSheetID = id;
	}

	public boolean isFromSystem() {
		return fromSystem;
	}

	public boolean getDelayFlag() {
		return delayFlag;
	}

	public void setDelayFlag(boolean delay) {
		this.delayFlag = delay;
	}

	public boolean isCut() {
		return cut;
	}

	public void setCut(boolean cut) {
		this.cut = cut;
	}

	public boolean canPasteLink() {
		return canPasteLink;
	}

	public void setCanPasteLink(boolean can) {
		this.canPasteLink = can;
	}

	public boolean canPasteAsLink() {
		return canPasteAsLink;
	}

	public void setCanPasteAsLink(boolean can) {
		this.canPasteAsLink = can;
	}
}
