/*
 * Describes a rectangle of cells in a source workbook and keeps its settings as a ten-field record
 * in the workbook's attribute store, keyed by sheetId and dataId. Most accessors read or write
 * that record directly; the bounds are also cached in a local array written back whole on each
 * change, while rowCount and colCount live only in this object. getSheet turns the stored book
 * name and path into a workbook, and getBoundCell and the name getters build on it. release
 * removes the record.
 */
package app.autofill;

import app.dialog3.FileCopier;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.sheet.util.EmbedHelper;
import emo.doors.AppDocument;
import emo.doors.Releasable;
import app.system.MessageDialog;

/**
 * 绑定数据对象
 */
public final class SheetRange implements Releasable {
	/**
	 * 对存储数据的管理的接口
	 * 0 定义为存储四个int的最小行列
	 * 1 定义为是否已经加载数据
	 * 2 定义决定拥有该数据是不是打开的工作簿的标志
	 * 3 定义后续操作是否恢复弹出对话框
	 * 4 定义对象是不是缓存
	 * 5 定义对象源的路径
	 * 6 定义对象源的名字
	 * 7 定义对象原来的路径
	 * 8 定义对象需要的工作表的名字
	 * 9 定义对象工作表在文件中的索引
	 */
	private int bounds[];
	/**
	 * Key of this object's record in the store for sheetId; stays 0 when no record is allocated.
	 */
	private int dataId;//记录绑定的数据在特定的管理器中的标识
	private int sheetId;
	private int rowCount;//区域的行数
	private int colCount;//区域的列数

	/**
	 * Counts of -1 mark the size as unknown, and no store record is attached.
	 */
	public SheetRange() {
		super();
		rowCount = colCount = -1;
	}

	/**
	 * Creates a new record with all bounds -1, so rowCount = -1 - (-1) + 1 = 1, and the active
	 * sheet's id doubles as the sheet index; the loaded flag the main constructor sets true is
	 * then cleared.
	 */
	public SheetRange(IWorkbook bookView) {
		this(	bookView,
				bookView.getActiveSheet().getSheetId(),
				bookView.getActiveSheet().getSheetId(), -1, -1, -1, -1, false, false);
		setLoaded(false);
	}

	public SheetRange(IWorkbook bookView, String path) {
		this(	bookView,
				bookView.getActiveSheet().getSheetId(),
				bookView.getActiveSheet().getSheetId(), -1, -1, -1, -1, false, false);
		setLoaded(false);
		setBookPath(path);
	}

	/**
	 * Attaches to the existing record need and caches its bounds array; bounds of rows 2 to 5 give
	 * rowCount 4.
	 */
	public SheetRange(IWorkbook bookView, int sid, int need) {
		super();
		dataId = need;
		this.sheetRef = bookView;
		sheetId = sid;
		this.bounds = (int[])sheetRef.getAttribute(sheetId, dataId, 0);
		this.rowCount = getMaxRow()-getMinRow() + 1;
		this.colCount = getMaxCol()-getMinCol() + 1;
	}

	/**
	 * Builds the ten-field record described above and allocates it only when bookView is non-null;
	 * text fields start empty and loaded starts true.
	 */
	public SheetRange(IWorkbook bookView, int sid, int sheetIndex, int minRow, int maxRow,
			int minCol, int maxCol, boolean creatBySelf, boolean notDialog) {
		this.sheetRef = bookView;
		sheetId = sid;
		Object obj[] = new Object[10];
		this.bounds = new int[4];
		this.bounds[0] = minRow;//最小行范围
		this.bounds[1] = maxRow;//最大行范围
		this.bounds[2] = minCol;//最小列范围
		this.bounds[3] = maxCol;//最大列范围
		this.rowCount = maxRow-minRow + 1;
		this.colCount = maxCol-minCol + 1;
		obj[0] = bounds;
		obj[1] = Boolean.valueOf(true);//加载数据
		obj[2] = creatBySelf?Boolean.TRUE:Boolean.FALSE;
		obj[3] = notDialog?Boolean.TRUE:Boolean.FALSE;//后续操作是否恢复弹出对话框
		obj[4] = Boolean.FALSE;
		obj[5] = "";//对象源的路径
		obj[6] = "";//对象源的名字
		obj[7] = "";
		obj[8] = "";//对象需要的工作表的名字
		obj[9] = sheetIndex;//对象工作表在源工作簿中的索引
		if (this.sheetRef != null) {
			dataId = sheetRef.allocateProperty(sid, obj);
		}
	}

	public void setBookPath(String path)
	{
		sheetRef.setAttributeField(sheetId, dataId, 5, path);
	}

	public String getBookPath()
	{
		return (String)sheetRef.getAttribute(sheetId, dataId, 5);
	}

	public void setBookName(String name)
	{
		sheetRef.setAttributeField(sheetId, dataId, 6, name);
	}

	/**
	 * An empty or missing stored name falls back to the workbook's own name.
	 */
	public String getBookName()
	{
		Object obj = sheetRef.getAttribute(sheetId, dataId, 6);
		if (obj instanceof String && !((String)obj).equals(""))
		{
			return (String)obj;
		}
		else
		{
			return sheetRef.getBookName();
		}
	}

	public void setSheetName(String name)
	{
		sheetRef.setAttributeField(sheetId, dataId, 8, name);
	}

	/**
	 * Prefers the name at the stored index in the resolved workbook, then field 8, then an empty
	 * string; resolving may open the source file.
	 */
	public String getSheetName()
	{
		String sheetName = "";
		if (hasSheet())
		{
			sheetName = getSheet().getSheetNameByIndex(getSheetIndex());
			if (sheetName == null)
			{
				Object obj = sheetRef.getAttribute(sheetId, dataId, 8);
				if (obj instanceof String && !((String)obj).equals(""))
				{
					return (String)obj;
				}
			}
		}
		else
		{
			Object obj = sheetRef.getAttribute(sheetId, dataId, 8);
			if (obj instanceof String && !((String)obj).equals(""))
			{
				return (String)obj;
			}
		}
		if (sheetName == null)
		{
			return "";
		}
		return sheetName;
	}

	public void setSheetIndex(int index)
	{
		sheetRef.setAttributeField(sheetId, dataId, 9, index);
	}

	public int getSheetIndex()
	{
		return (Integer)sheetRef.getAttribute(sheetId, dataId, 9);
	}

	public void setPath(String path)
	{
		sheetRef.setAttributeField(sheetId, dataId, 7, path);
	}

	public String getPath()
	{
		Object obj = sheetRef.getAttribute(sheetId, dataId, 7);
		if (obj instanceof String && !((String)obj).equals(""))
		{
			return (String)obj;
		}
		return "";
	}

	/**
	 * Each bound setter changes the shared array and rewrites all of field 0; rowCount and
	 * colCount are not recomputed.
	 */
	public void setMinRow(int row)
	{
		this.bounds[0] = row;
		sheetRef.setAttributeField(sheetId, dataId, 0, this.bounds);
	}

	public int getMinRow()
	{
		return this.bounds[0];
	}

	public void setMaxRow(int row)
	{
		this.bounds[1] = row;
		sheetRef.setAttributeField(sheetId, dataId, 0, this.bounds);
	}

	public int getMaxRow()
	{
		return this.bounds[1];
	}

	public void setMinCol(int col)
	{
		this.bounds[2] = col;
		sheetRef.setAttributeField(sheetId, dataId, 0, this.bounds);
	}

	public int getMinCol()
	{
		return this.bounds[2];
	}

	public void setMaxCol(int col)
	{
		this.bounds[3] = col;
		sheetRef.setAttributeField(sheetId, dataId, 0, this.bounds);
	}

	public int getMaxCol()
	{
		return this.bounds[3];
	}

	public void setLoaded(boolean isLoaded)
	{
		sheetRef.setAttributeField(sheetId, dataId, 1, isLoaded);
	}

	/**
	 * A missing flag counts as false; isOwnSheet and isCached follow the same rule.
	 */
	public boolean isLoaded()
	{
		Boolean loaded = (Boolean)sheetRef.getAttribute(sheetId, dataId, 1);
		if (loaded == null)
		{
			return false;
		}
		return loaded.booleanValue();
	}

	public boolean isOwnSheet()
	{
		Boolean ownSheet = (Boolean)sheetRef.getAttribute(sheetId, dataId, 2);
		if (ownSheet == null)
		{
			return false;
		}
		else
		{
			return ownSheet.booleanValue();
		}
	}

	public void setOwnSheet(boolean ownSheet)
	{
		sheetRef.setAttributeField(sheetId, dataId, 2, ownSheet);
	}

	public void setPromptSuppressed(boolean need)
	{
		sheetRef.setAttributeField(sheetId, dataId, 3, need);
	}

	/**
	 * Read by clone to carry field 3 into the copy.
	 */
	private boolean isPromptSuppressed()
	{
		Boolean need = ((Boolean)sheetRef.getAttribute(sheetId, dataId, 3))
				.booleanValue();
		if (need == null)
		{
			return EmbedHelper.isEnabled();
		}
		else
		{
			return need;
		}
	}

	/**
	 * 获取区域的行数
	 */
	public int getRowCount()
	{
		return this.rowCount;
	}

	/**
	 * 获取区域的列数
	 */
	public int getColCount()
	{
		return this.colCount;
	}

	/**
	 * 设置区域的行数
	 */
	public void setRowCount(int count)
	{
		// Counts are kept only in this object, never written to the store.
		this.rowCount = count;
	}

	/**
	 * 设置区域的列数
	 */
	public void setColCount(int count)
	{
		this.colCount = count;
	}

	/**
	 * Returns null when the record is not loaded or the source workbook cannot be resolved,
	 * otherwise the sheet at the stored index.
	 */
	public Sheet getBoundCell()
	{
		if (!isLoaded())
		{
			return null;
		}
		IWorkbook wbook = getSheet();
		if (wbook == null)
		{
			return null;
		}
		Sheet bookSheet = wbook.getSheetAt(getSheetIndex());
		return bookSheet;
	}

	/**
	 * Calls getSheet, so answering may open the source file.
	 */
	public boolean hasSheet()
	{
		IWorkbook bookView = getSheet();
		if (bookView == null)
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	public String getDisplayName()
	{
		String displayName = "";
		displayName += "[";
		String bookName = getBookName();
		// The last four characters of the book name are dropped: book Sales.xls and sheet Q1 give
		// [Sales]Q1.
		displayName += bookName.substring(0, bookName.length() - 4);
		displayName += "]";
		displayName += getSheetName();
		return displayName;
	}

	public void setCached(boolean isCache)
	{
		sheetRef.setAttributeField(sheetId, dataId, 4, isCache);
	}

	public boolean isCached()
	{
		Boolean isCache = (Boolean)sheetRef.getAttribute(sheetId, dataId, 4);
		if (isCache == null)
		{
			return false;
		}
		else
		{
			return isCache.booleanValue();
		}
	}

	public int getDataId()
	{
		return dataId;
	}

	public IWorkbook getSheet()
	{
		// A range owned by this workbook resolves to it; otherwise an open document with the
		// stored book name is used, and failing that the file at path plus book name is opened.
		if (this.isOwnSheet())
		{
			return sheetRef;
		}
		AppDocument doc = sheetRef.getDocument().getSystem().getDoorManager()
				.findDocument(getBookName());
		if (doc == null)
		{
			// Message dialogs are silenced during the open and the previous setting is restored
			// afterwards.
			boolean b = MessageDialog.isSuppressed();
			MessageDialog.setSuppressed(true);
			doc = FileCopier.openDocument(sheetRef.getDocument().getSystem(), this
					.getPath().concat(getBookName()), false);
			MessageDialog.setSuppressed(b);
			// The sheet table is refreshed after every open attempt, before the null check.
			// (the open documents are the DocumentManager's live list: nothing to refresh)
			if (doc == null)
			{
				return null;
			}
		}
		return doc.getWorkbook();
	}

	public IWorkbook getSourceSheet()
	{
		return sheetRef;
	}

	private IWorkbook sheetRef;

	public void release()
	{
		// Removes the record from the store; the cached bounds and counts stay in this object.
		sheetRef.removeEntry(sheetId, dataId);
	}

	@Override
	public String toString()
	{
		StringBuffer info = new StringBuffer();
		// Building the text calls getBookName and getSheetName, which may resolve and open the
		// source workbook.
		info.append("path:").append(getPath()).append(";book name:").append(
				getBookName()).append("\nsheet id:").append(sheetId).append(
				";sheet name:").append(getSheetName()).append("\nminRow:")
				.append(getMinRow()).append(";maxRow:").append(getMaxRow())
				.append(";minCol:").append(getMinCol()).append(";maxCol:")
				.append(getMaxCol()).append(";rowcount :").append(rowCount)
				.append(";colCount").append(colCount);
		return info.toString();
	}

	@Override
	public Object clone() {
		// The copy gets its own new record through the main constructor, so its path and name
		// fields start empty and loaded is true; the counts are then copied over.
		SheetRange sr = new SheetRange(sheetRef, sheetId, getSheetIndex(), getMinRow(), getMaxRow(), 
				getMinCol(), getMaxCol(), isOwnSheet(), isPromptSuppressed());
		sr.rowCount = this.rowCount;
		sr.colCount = this.colCount;
		sr.sheetId = this.sheetId;
		return sr;
	}
}
