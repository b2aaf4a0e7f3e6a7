package app.formula.eval;

import app.editor.CellObject;
import app.editor.EditorContext;
import emo.ss1.Sheet;
import app.editor.StateQuery;
import app.editor.StyleTable;
import app.editor.IWorkbook;
import app.calc.Recalc;
import app.dataimport.ui.DataException;
import app.dataimport.ui.QueryDefinition;
import app.door.check.DoorCheck;
import app.sheet.model.ControlBlock;
import app.sheet.model.FilterColumn;
import app.sheet.model.FilterItem;
import app.sheet.model.FilterSet;
import app.drawing.objects.ClickContext;
import app.drawing.objects.DrawObjectList;
import app.editor2.SheetView;
import app.solid.image.CellStyle;
import app.solid.image.IntList;
import app.solid.image.SolidPictureContent;
import app.sheet.util.SheetUtil;
import app.paste.CellRange;
import emo.doors.Disposable;
import emo.doors.event.DoorEvent;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import emo.sheet.Cell2;
import emo.sheet.ExtAttrCell;
import emo.ss1.cellops.CellArrayUtil;
import emo.ss1.cellops.RangeEditor;
import emo.ss1.cellops.SheetOps;
import emo.ss1.undo.CellChangeRecord;
import app.system.MessageDialog;
import java.sql.SQLException;
import java.util.Vector;
import app.autofill.DefinedNameManager;
import app.sheet.model.Series;
import app.sheet.util.EmbedHelper;
import emo.ss.dialog.pivot.PivotDialog;
import emo.ss1.edit.ChartRefreshEdit;
import app.editor2.SheetLayout;
import emo.ss1.cellops.RowHeightUtil;
import app.sheet.util.CellPool;
import emo.doors.value.ErrorValue;
import java.awt.Color;
import app.editor.ExtendedAttribute;
import app.sheet.util.ColorUtil;
import emo.ss1.cellops.StyleOps;
import java.util.Arrays;
import app.ui.ComponentUtil2;
import app.editor.FormulaValue;
import app.formula.CellFormulaEngine;
import b.g.format.IntParser;

/**
 * 数据透视表在工作表上的视图。
 */
public class BorderPainter implements Disposable, EditorContext {
	/**
	 * [0] is the first row and [1] the last row of the range being laid out. An empty range is
	 * 0..-1.
	 */
	private int[] cursor = new int[2];
	/**
	 * Cached values.
	 */
	private int[][] cachedValues;
	/**
	 * 透视表
	 */
	private FilterSet cellRect;
	/**
	 * 对应的CellRenderer
	 */
	private CellRenderer cellRenderer;
	/**
	 * 标签CellRenderer
	 */
	private CellRenderer cellGrid;
	private CellRange cellRange;
	private CellRange colHeader;
	private CellRange pageArea;
	/**
	 * 对应CR的数据区域范围
	 */
	private CellRange bounds;
	private CellRange bodyArea;
	private CellRange bounds2;
	private PivotRefresher cellPainter;
	/**
	 * 源表
	 */
	private Sheet sheet;
	private boolean dirty;
	/**
	 * 字段数据矩阵
	 */
	private int[][] indexMatrix;
	/**
	 * The current directory index to calculation.
	 * 用于计算的当前目录索引
	 */
	private int currentIndex;
	/**
	 * The directory index bigger.
	 */
	private int bestIndex = -1;
	private int pendingIndex = -1;
	private int cellCounter;
	private int cellCounter2;
	public static Vector allPivotViews=new Vector();
	/**
	 * Shared by all instances. Each resolveKeyForField call clears it before filling it, so its
	 * contents only hold the latest result.
	 */
	public static Vector registry =new Vector();
	public static final String[] aggregateNames=new String[]{"求和","计数","平均值","最大值","最小值","乘积","计数值","标准偏差","总体标准偏差","方差","方差"};  // 汇总函数的显示名称
	/**
	 * 在源表中登记的记录号
	 */
	private int packedOffset;
	/**
	 * 存储透视表的信息的元数据模型
	 */
	private ControlBlock model;
	private PivotHost owner;
	private static int nextId =1;
	int extent;
	boolean disposed;
	private static final char FULL_WIDTH_SPACE = 12288;

	private static final char SPACE_CHAR = ' ';
	private static IntList matchedKeys;
	private static IntList defaultStyle;
	private static IntList numberBuffer;
	private static IntList sharedStyle;

	public BorderPainter(ControlBlock model, Sheet sheet) {
		this.disposed = false;
		this.cellPainter = new PivotRefresher(this);
		this.cellRect = model.getModel();
		this.model = model;
		this.sheet = sheet;
		// Only this constructor advances nextId. That counter is the starting number for
		// assignUniqueName.
		++nextId;
		bounds=new CellRange(2,0,2,0);
		DoorHitUtil.setFieldListVisible((SheetView) sheet.getContext().getSystem().getCurrentPage(), null, true);
	}

	public BorderPainter(Sheet sheet, int index) {
		this.disposed = false;
		this.initFromSheet(sheet, index);
	}

	private void initFromSheet(Sheet sheet, int index) {
		this.packedOffset = index;
		this.sheet = sheet;
		Object[] vec = sheet.getRecord(index);
		cellRange = (CellRange) vec[1];
		colHeader = (CellRange) vec[2];
		pageArea = (CellRange) vec[3];
		bodyArea = (CellRange) vec[4];
		// Slot 5 may be null. Then the default origin (2,0) is used, and it is written back by
		// setDoorRange below.
		if(vec[5]!=null)
			bounds = (CellRange) vec[5];
		else
			bounds = new CellRange(2,0,2,0);

		int modelIndex = (Integer) vec[6];
		this.model = new ControlBlock(modelIndex, sheet);
		this.cellRect = this.model.getModel();
		this.prepareLayout(this.model, sheet, (CellRange)null, true);
		sheet.setField(index, 1, this.cellRange, 1);
		sheet.setField(index, 2, this.colHeader, 1);
		sheet.setField(index, 3, this.pageArea, 1);
		sheet.setField(index, 4, this.bodyArea, 1);
		sheet.setField(index, 5, this.bounds, 1);
		this.cellPainter =new PivotRefresher(this);
		this.cellPainter.attach((SheetView) sheet.getContext().getSystem().getCurrentPage());
		// The view registers with cellRect last, after cellRect has been set and the layout
		// prepared.
		this.cellRect.register(this);
	}

	/**
	 * The shapes of the book's sheets are registered with the document's style table after it was
	 * refreshed (Sheet.registerSheet). STAND-IN: shapes keep their styles themselves in the in-memory
	 * store, so nothing is registered.
	 */
	public static void registerShapes(Sheet book) {
	}

	public static void refreshAllViews(IWorkbook book) {
		// A disposed workbook is skipped entirely.
		if (book.isDisposed()) {
			return;
		}
		Vector list = book.getSheets();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			EditorContext[] items = ((Cell2) list.get(i)).getContents();
			if (items != null) {
				int index = items.length;
				while (index-- > 0) {
					// Every non-null entry of a sheet's contents is cast to BorderPainter. Only
					// views whose model reports isFlagFourteen are refreshed.
					if (items[index] != null && ((BorderPainter) items[index]).getModel().isFlagFourteen()) {
						((BorderPainter) items[index]).refreshViews(true);
					}
				}
			}
		}
	}

	public static ControlBlock createFromSelection(Sheet sheet) {
		DoorEvent event = selectionEvent(sheet);
		return buildPivotModel(sheet, event);
	}
	/** 根据选区创建数据透视表配置事件 */
	public static DoorEvent selectionEvent(Sheet sheet) {
		Vector ranges = sheet.getSelectedRanges();
		// Several selected ranges are rejected. The code reads ranges.get(0) and relies on there
		// being at least one.
		if (ranges.size() > 1) {
			MessageDialog.showErrorCode("w10928");
			return null;
		}
		CellRange range = (CellRange)ranges.get(0);
		int left = range.getLeft();
		int top = range.getTop();
		int right = range.getRight();
		int bottom = range.getBottom();
		// A single cell grows to its merge region. If that region is still one cell, there is no
		// source and w10928 is shown.
		if (right == left && bottom == top) {
			CellRange mergeRange = CellArrayUtil.getMergeRegion(sheet, top, left);
			left = mergeRange.getLeft();
			top = mergeRange.getTop();
			right = mergeRange.getRight();
			bottom = mergeRange.getBottom();
			if (right == left && bottom == top) {
				MessageDialog.showErrorCode("w10928");
				return null;
			}
			CellRange rng = sheet.getRangeAt(left, top);
			if (rng != null && rng.getBottom() >= bottom) {
				left = rng.getRight() + 1;
			}
		}
		// At least two columns are needed. Otherwise w10927 is shown.
		if (right <= left) {
			MessageDialog.showErrorCode("w10927");
			return null;
		} else {
			int index = sheet.getIndex();
			DoorEvent event = new DoorEvent(index, index, top, bottom, left, right, "", "");
			return event;
		}
	}

	public static ControlBlock loadFromStream(QueryDefinition queryDefinition, IWorkbook data) {
		FilterSet def = null;
		IntList keyList = new IntList();

		try {
			def = new FilterSet(queryDefinition, data, keyList);
		} catch (DataException e) {
			MessageDialog.showErrorCode("w11037");
			return null;
		} catch (SQLException e) {
			MessageDialog.showErrorCode("w11037");
			return null;
		}

		ControlBlock model = new ControlBlock(data.getDocument().getSystem(), def);
		FilterColumn[] fields = model.getItemArray();
		int index = fields.length;

		// Key types are read in step with the fields by index, so keyList needs at least
		// fields.length entries. Fields whose key is 93 or 91 get format 5 with a date-time
		// pattern.
		while (index-- > 0) {
			int type = keyList.get(index);
			if (type != 93 && type != 91) {
				continue;
			}
			fields[index].setTextAndType(5, "yyyy-m-d h:mm");
		}

		return model;
	}
	/** 根据指定的事件数据和表格，创建数据透视表设置项模型 */
	public static ControlBlock buildPivotModel(Sheet sheet, DoorEvent event) {
		if (event == null) {
			return null;
		} else {
			FilterSet def = createPivotDef(sheet, event);
			if (def == null) {
				return null;
			} else {
				int left = event.getLeft();
				int right = event.getRight();
				int top = event.getTop();
				int bottom = event.getBottom();
				ControlBlock model = new ControlBlock(sheet.getContext().getSystem(), def);
				applyCellFormats(sheet, left, right, top, bottom, model);
				assignUniqueName(sheet, model);
				return model;
			}
		}
	}
	/**
	 * 创建数据透视表定义
	 *
	 * @param sheet  选中区域的表格
	 * @param event  描述数据透视表相关信息的事件
	 * @return 数据透视表配置项的集合
	 */
	private static FilterSet createPivotDef(Sheet sheet, DoorEvent event) {
		if (event == null) {
			return null;
		} else {
			int left = event.getLeft();
			int right = event.getRight();
			int top = event.getTop();
			int bottom = event.getBottom();
			if (right == left && bottom == top) {
				CellRange mergeRange = CellArrayUtil.getMergeRegion(sheet, top, left);
				left = mergeRange.getLeft();
				top = mergeRange.getTop();
				right = mergeRange.getRight();
				bottom = mergeRange.getBottom();
				if (right == left && bottom == top) {
					MessageDialog.showErrorCode("w10928");
					return null;
				}
			}

			// When a range starts at the corner and reaches at least to the bottom row, its
			// columns are skipped. The source then begins just right of it. Unlike selectionEvent,
			// this applies to any selection, not only a single cell.
			CellRange existing = sheet.getRangeAt(left, top);
			if (existing != null && existing.getBottom() >= bottom) {
				left = existing.getRight() + 1;
			}

			if (right <= left) {
				MessageDialog.showErrorCode("w10927");
				return null;
			} else {
				int index;
				// Every row must have a cell in the first source column, otherwise w11038 is
				// shown.
				for (index = top; index <= bottom; ++index) {
					if (sheet.getCellValue(index, left) == null) {
						MessageDialog.showErrorCode("w11038");
						return null;
					}
				}

				for (index = bottom; index >= top; --index) {
					if (sheet.getCellValue(index, left) != null) {
						bottom = index;
						break;
					}
				}

				for (; left <= right; ++left) {
					boolean empty = true;

					for (index = top; index <= bottom; ++index) {
						if (sheet.getCellValue(index, left) != null) {
							empty = false;
							break;
						}
					}

					if (!empty) {
						break;
					}
				}

				// The first column must also render to non-blank text in every row once trimmed.
				for (index = top; index <= bottom; ++index) {
					String text = SheetUtil.valueToString(sheet.getWorkbook(), sheet.getCellValue(index, left), sheet.getCellStyle(index, left));
					text = text.trim();
					if (text == null || text.length() == 0) {
						MessageDialog.showErrorCode("w11038");
						return null;
					}
				}

				// The caller's event is changed in place, so it afterwards holds the adjusted
				// source bounds.
				event.setLeft(left);
				event.setTop(top);
				event.setRight(right);
				event.setBottom(bottom);
				return new FilterSet(sheet, event);
			}
		}
	}

	private static void applyCellFormats(Sheet sheet, int startCol, int endCol, int startRow, int endRow, ControlBlock model) {
		StyleTable styleTable = sheet.getWorkbook().getStyleTable();

		// Despite the names, col walks the rows startRow..endRow and row walks the columns after
		// startCol. getCell and getStyleIndexAt take (row, column). Each row yields one format
		// for item col - startRow.
		for (int col = startRow; col <= endRow; ++col) {
			int formatId = -1;
			String formatCode = null;
			for (int row = startCol + 1; row <= endCol; ++row) {
				if (sheet.getCell(col, row) != null) {
					int styleId = sheet.getStyleIndexAt(col, row);
					if (styleId == -1) {
						formatId = -1;
						break;
					}
					CellStyle style = styleTable.getStyle(styleId);
					if (style == null || !style.formatValid) {
						formatId = -1;
						break;
					}
					// The value -1 means "no format seen yet" and also "no common format". A row
					// only gets a format when every non-empty cell after the first column has a
					// valid style with the same formatId and formatCode. A row with no such cells
					// keeps -1 and is left alone.
					if (formatId == -1) {
						formatId = style.formatId;
						formatCode = style.formatCode;
					} else if (formatId != style.formatId || formatCode != style.formatCode) {
						formatId = -1;
						break;
					}
				}
			}
			// Only a positive id is applied. A shared formatId of 0 therefore leaves the item's
			// format unchanged.
			if (formatId > 0) {
				model.getItemArray()[col - startRow].setTextAndType(formatId, formatCode);
			}

		}

    }

	public static void assignUniqueName(Sheet sheet, ControlBlock model) {
        EditorContext[] list = ((Cell2)sheet).getContents();
		if (list != null && list.length != 0) {
			int id = nextId;
			String template = "数据透视表" + id;
			int counter = list.length;
			for (int i = 0; i < counter; ++i) {
				// 遍历，判断名字是否重复
				String name = ((BorderPainter)list[i]).getModel().getLabel();
				if (name != null && name.equals(template)) {
					++id;
					template = "数据透视表" + id;
					// Setting i to -1 restarts the scan after each clash, so a bumped name is
					// checked against every view again. The loop ends only when no label equals
					// the template. For example, with labels "数据透视表3" and "数据透视表4" and a nextId of
					// 3, the result is "数据透视表5". This method never changes nextId.
					i = -1;
				}
			}
			model.setLabel(template);
		}else{
			model.setLabel("数据透视表"+nextId);
		}
	}

	public void setViewport(int i, int j) {
		// This is a no-op when the origin is unchanged. Otherwise bounds becomes the single cell
		// (i,j).
		if (bounds != null&&bounds.getLeft() ==i&&bounds.getTop() ==j) {
			return ;
		} else if (bounds == null) {
			bounds = new CellRange();
		}
		bounds.setLeft(i);
		bounds.setTop(j);
		bounds.setRight(i);
		bounds.setBottom(j);
	}
	/**
	 * 按标志从 cellRenderer 或 cellGrid 取范围
	 *
	 * @param triggerFlag  为 2 时使用 cellRenderer，否则使用 cellGrid
	 */
	public int[] computeBounds(int rowIndex, int colIndex, int editIndex, int triggerFlag) {
		if (triggerFlag == 2)
			return cellRenderer.getRange(rowIndex, colIndex, editIndex);
		return cellGrid.getRange(rowIndex, colIndex, editIndex);
	}

	public CellObject locateObject(int left, int top) {
		Vector items = model.getSecondaryItems();
		if(items==null||items.size()==0)
			return null;
		// The row offset from cellRange's top indexes the secondary items. It relies on there
		// being at least that many items.
		if (cellRange.contains(left, top))
			return (CellObject)items.get(top - cellRange.getTop());
		return null;
	}

	public Object getEntry(int rowIndex, int selectionIndex, int columnIndex) {
		Object result;
		// The first column of cellRange is served from the secondary items by row. Other columns
		// go to cellRenderer with the label column removed, hence the extra -1.
		if (rowIndex ==cellRange.getLeft()) {
			if (selectionIndex >= model.getSecondaryItems().size()) {
				return null;
			}
			return model.getSecondaryItems().get(selectionIndex);
		}
		result= cellRenderer.getAt(rowIndex -cellRange.getLeft() - 1, selectionIndex, columnIndex);
		// Bit 8 asks for the raw StateQuery. Any other result then yields null. Neither
		// getAttribute nor getElement sets this bit.
		if (((columnIndex) &8) !=0){
			if( result instanceof StateQuery)
				return (StateQuery)result;
			return null;
		}
		if (result instanceof StateQuery) {
			StateQuery p =(StateQuery) result;
			// A width of -1 stands for the model's group. Otherwise width is an item id and height
			// is matched against getCount of its entries.
			if (p.getWidth() == -1) {
				return model.getOrCreateGroup();
			}
			FilterColumn  cols= model.findItemById(p.getWidth());
			FilterItem[] category = cols.getItems();
			int k = p.getHeight();
			int counter = category.length;
			while (counter-- > 0) {
				if (category[counter].getCount() == k) {
					return (Object)category[counter];
				}
			}
			return null;
		} else {
			return result;
		}
	}

	public Object getAttribute(int left, int top, boolean editFlag) {
		int mask;
		mask = 3;
		// The mask is 3 when editing and 7 otherwise. getAttribute reads the column header area
		// through getLayer.
		if (!editFlag)
			mask = 7;
		return getLayer(left, top, mask);
	}

	public Object getElement(int row, int col, boolean editFlag) {
		int mask = editFlag ? 3 : 7;
		return getEntry(row, col, mask);

	}

	public Object getLayer(int rowIndex, int selectionIndex, int columnIndex) {
		Object result;
		if (rowIndex ==colHeader.getStartRow()) {
			//单独处理第一行标题
			int k = selectionIndex -colHeader.getStartCol();
			Vector items = model.getTertiaryItems();
			int counter = items.size();
			// In compact mode the header column falls back to the full item list in two cases:
			// there are no tertiary items but cellRenderer has content, or cellGrid is empty with
			// exactly one tertiary item.
			if(((counter==0&&!cellRenderer.isEmpty())||(cellGrid.isEmpty()&&counter==1))&&model.compact)
				items = model.getItemList();
			if(k >= items.size())
				return null;
			return items.get(k);
		}
		result= cellGrid.getAt(rowIndex - colHeader.getLeft() - 1, selectionIndex - colHeader.getTop(), columnIndex);

		if ((columnIndex&8)!=0){
			if( result instanceof StateQuery)
				return (StateQuery) result;
			return null;
		}
		if (result instanceof StateQuery) {
			StateQuery p = (StateQuery)result;
			FilterColumn field = model.findItemById(p.getWidth());
			// Hidden or unknown fields give no entry.
			if(field==null||field.isHidden())
				return null;
			FilterItem[]  category= field.getItems();
			int k = p.getHeight();
			int counter = category.length;
			while (counter-- > 0) {
				if (category[counter].getCount() == k)
					return (Object)category[counter];
			}
			return null;
		}
		return result;
	}

	public Object getItemAt(int rowIndex, int selectionIndex) {
		Vector items = model.getItemList();
		// With a single item, the top-left cell above colHeader resolves to that item.
		if(items.size()==1&&rowIndex ==0&&selectionIndex>=0&&selectionIndex<colHeader.getTop())
			return items.get(0);

		if(rowIndex>=0&&rowIndex<cellRange.getLeft()&&selectionIndex>=0&&selectionIndex<colHeader.getTop())
			return null;
		// A body cell is resolved by matching row coordinates through cellRenderer and then column
		// coordinates through cellGrid. It gives null if the row side finds nothing.
		if (bodyArea.contains(rowIndex, selectionIndex)) {
			int x = rowIndex - bodyArea.getLeft();
			int y = selectionIndex - bodyArea.getTop();
			Vector candidates = new Vector();
			Vector hiddenColumns = cellRenderer.findMatching(x, y, candidates);
			if (hiddenColumns == null)
				return null;
			return cellGrid.findMatching(x, y, hiddenColumns);
		}
		return null;
	}

	public CellObject getShapeAt(int rowIndex, int selectionIndex) {
		Vector items = model.getTertiaryItems();
		if (items.size() == 0)
			return null;
		int index;
		if (colHeader.contains(rowIndex, selectionIndex)) {
			if(rowIndex==colHeader.getLeft())
				index = selectionIndex - colHeader.getTop();
			else
				index = rowIndex - colHeader.getLeft() - 1;
			if (index < items.size())
				return (CellObject)items.get(index);
			return null;
		}
		return null;
	}

	public int[] resolveIds(long hitCode, Vector result) {
		int partType = DoorHitUtil.getPartType(hitCode);
		// Only part types 3, 5 and 13 carry ids. Region 2 is the row area and region 3 the column
		// area. Offsets turn them into sheet coordinates, and the +1 skips the label column.
		switch (partType) {
		case 3:
		case 5:
		case 13:
			int regionType = DoorHitUtil.getAreaType(hitCode);
			int index = DoorHitUtil.getIndex(hitCode);
			int left = bounds.getLeft();
			int top = bounds.getTop();
			int offsetX;
			int offsetY;
			if (regionType == 2) {
				offsetX = cellRange.getLeft();
				offsetY = cellRange.getTop();
				return cellRenderer.collectRange(index, result, left + offsetX + 1, top + offsetY);
			}
			if (regionType == 3) {
				offsetX = colHeader.getLeft();
				offsetY = colHeader.getTop();
				return cellGrid.collectRange(index, result, left + offsetX + 1, top + offsetY);
			}
			return null;
		default:
			return null;
		}
	}

	public CellRange getDocument() {
		// The shared bounds is collapsed to its top-left cell in place. Callers then always see a
		// single-cell origin.
		if (bounds == null) {
			bounds = new CellRange(0, 0, 0, 0);
		} else {
			if (bounds.getLeft() != bounds.getRight()) {
				bounds.setRight(bounds.getLeft());
			}

			if (bounds.getTop() != bounds.getBottom()) {
				bounds.setBottom(bounds.getTop());
			}
		}
		return bounds;
	}

	public Sheet getSelection() {
		return sheet;
	}

	public CellRange getPage() {
		return cellRange;
	}

	public CellRange getRoot() {
		return colHeader;
	}

	public CellRange getCurrent(){
		if(pageArea==null) {
			pageArea = new CellRange();
			this.resetPageArea(pageArea);
		}
		return pageArea;
	}

	private void resetPageArea(CellRange rg){
		Vector count = this.model.getPrimaryItems();
		// The page area is only filled when there are no primary items. Its bottom follows
		// colHeader, or 6 when colHeader is null.
		if(count.size()==0){
			rg.setTop(0);
			rg.setLeft(-2);
			rg.setRight(-2);
			if(colHeader==null)
				rg.setBottom(6);
			else
				rg.setBottom(colHeader.getBottom());
		}

	}

	public CellRange getDefault() {
		return bodyArea;
	}

	private CellCommand buildMoveAction(Sheet sheet, int left, int top, CellRange prevBound, CellRange offset, int[][] hiddenRowInfo) {
		CompoundEdit undo = new CompoundEdit();
		IWorkbook workbook = sheet.getWorkbook();
		undo.add(DoorCheck.createConflictView(workbook, 4));
		if (prevBound != null) {
			int right = prevBound.getRight();
			int bottom = prevBound.getBottom();
			int x1 = left;
			int y1 = top;
			// prevBound's bottom and right are used as extents from (left, top) (the first row and
			// column), not as absolute cells. For example, bottom 5 and right 3 at left 10, top 2
			// clear rows 10..15 and columns 2..5.
			int x2 = left + bottom;
			int y2 = top + right;
			// The clear and the change record go into undo before clearCell changes the cells, so
			// undo can restore them.
			undo.add(RangeEditor.clearRange(sheet, x1, y1, x2, y2, false));
			// the old area's formats (borders, fills) go as its values do; the table formats its new area again
			CellStyle plain = new CellStyle(sheet);
			plain.valid = true;
			plain.dirty = false;
			undo.add(StyleOps.applyStyleToRange(workbook, sheet, x1, y1, x2, y2, plain, 4 | 0x400 | 0x800 | 0x80000));
			undo.add(new CellChangeRecord(sheet, x1, y1, x2, y2));
			sheet.refreshRange(x1, y1, x2, y2, 1L);
            for (int col = x2; col >= x1; --col) {
				for (int row = y2; row >= y1; --row) {
                    clearCell(sheet, col, row);
                }
			}
		}

		int deleteLeft;
		int deleteRight;
		int k2;
		// Each hiddenRowInfo entry gives a column offset in [1] and a row offset in [2]. It marks
		// that cell and the one below it. This branch reads prevBound, so prevBound must be
		// non-null whenever hiddenRowInfo is non-empty.
		if (hiddenRowInfo != null && hiddenRowInfo.length > 0) {
			undo.add(new CellChangeRecord(sheet, offset.getLeft() + left, offset.getTop() + top, offset.getRight() + left, offset.getBottom() + top));
			undo.end();

			for (int index = 0; index < hiddenRowInfo.length; ++index) {
				deleteLeft = hiddenRowInfo[index][2] + top;
				deleteRight = hiddenRowInfo[index][1] + left;
				sheet.refreshRange(deleteRight, deleteLeft, deleteRight, deleteLeft + 1, 1L);
				undo.add(RangeEditor.clearRange(sheet, deleteRight, deleteLeft, deleteRight, deleteLeft + 1, false));
				clearCell(sheet, deleteRight, deleteLeft);
				clearCell(sheet, deleteRight, deleteLeft + 1);
			}

			// The refill starts at the first entry's cell and runs to the far corner of prevBound.
			deleteLeft = hiddenRowInfo[0][1] + left;
			deleteRight = prevBound.getRight() + left;
			k2 = hiddenRowInfo[0][2] + top;
			int k1 = prevBound.getBottom() + top;
			Recalc.fillRange(sheet.getWorkbook(), sheet, deleteLeft, k2, deleteRight, k1);
		}

		if (prevBound != null) {
			int right = prevBound.getRight();
			int bottom = prevBound.getBottom();
			deleteLeft = left;
			deleteRight = top;
			k2 = left + right;
			int k3 = top + bottom;
			Recalc.fillRange(sheet.getWorkbook(), sheet, deleteLeft, deleteRight, k2, k3);
		}

		undo.end();
		return undo;
	}

    private void clearCell(Sheet sheet, int col, int row) {
        // 先取属性 32709，无效时改取 32716，有效值以 32716 保留在新单元格上
        int styleIndex = sheet.getExtAttrIndex(col, row, 32709);
        if(!SheetUtil.isValidIndex(styleIndex))
            styleIndex = sheet.getExtAttrIndex(col, row, 32716);
        Object o = sheet.getCell(col, row);
        // Picture content is cleared before the cell is replaced or removed.
        if(o instanceof SolidPictureContent) {
            ((SolidPictureContent) o).clear(sheet.getChangeLog(), 24, sheet.getChangeLog().getFlags());
        }
        if(SheetUtil.isValidIndex(styleIndex)) {
            ExtAttrCell cell = new ExtAttrCell();
            cell.setExtAttrValue(32716, styleIndex);
            sheet.setCell(col, row, cell);
        }else
            sheet.setCell(col, row, null);
    }

	private boolean overlapsOccupied(Sheet targetSheet, CellRange prevBound, CellRange offset, int[][] hiddenRowInfo) {
        if(prevBound==null||offset==null)
            return false;
		int row = prevBound.getLeft();
		int col = prevBound.getTop();
		int right = row + offset.getRight();
		int bottom = col + offset.getBottom();
		CellRange range = new CellRange(row, col, right, bottom);
		CellRange rg = null;
		Vector r1s=null;


		// On the same sheet the view's current body area is subtracted. Cells the view already
		// occupies then do not count as a conflict.
		if(targetSheet==sheet&&bounds!=null&&bodyArea!=null){
			right = bounds.getLeft() + bodyArea.getRight();
			bottom = bounds.getTop() + bodyArea.getBottom();
			rg = new CellRange(bounds.getLeft(), bounds.getTop(), right, bottom);
			r1s = BorderPainter.subtractRegions(range, rg);
		}else{
			r1s = new Vector();
			r1s.add(range);
		}
		if (r1s != null) {
			for(int i=r1s.size();i-->0;) {
				CellRange r0=(CellRange)r1s.get(i);
				if(hasContentInRect(targetSheet, r0.getLeft(), r0.getTop(), r0.getRight(), r0.getBottom(), cachedValues))
					return true;
			}
		}
		if (hiddenRowInfo != null) {

            for(int k = 0; k < hiddenRowInfo.length; ++k) {
                int eleRow = hiddenRowInfo[k][2] + col;
                int eleCol = hiddenRowInfo[k][1] + row;
                // Entries inside the target range or the current body area were already covered
                // above.
                if(range.contains(eleCol, eleRow)||(rg!=null&&rg.contains(eleCol, eleRow)))
                    continue;
				if(targetSheet.getCell(eleCol, eleRow) != null) {
                    // When cachedValues is set, a cell it marks as hidden is not a conflict.
                    // Without cachedValues, any occupied cell is a conflict.
                    if (cachedValues != null) {
                        if(!isHiddenCell(eleCol, eleRow, cachedValues))
                            return true;
                    } else {
                        return true;
                    }
                }
            }

		}
		return false;
	}

	private boolean hasContentInRect(Sheet targetSheet, int left0, int top0, int right0, int bottom0, int[][] hiddenRowInfo){
		for(int i=left0;i<=right0;i++)
			for(int j=top0;j<=bottom0;j++){
				if(cachedValues!=null){
					if(isHiddenCell(i,j,hiddenRowInfo))
						continue;
				}
				if(targetSheet.getCell(i,j)!=null)
					return true;
			}
		return false;
	}

    /**
     * Hidden positions are taken relative to the current bounds origin, not to the move target.
     */
    private boolean isHiddenCell(int col, int row, int[][] hiddenRowInfo) {
        int x = bounds.getLeft();
        int y = bounds.getTop();

		for(int i = hiddenRowInfo.length; i-- > 0; ) {
			int rowx = x + hiddenRowInfo[i][1];
			int rowy = y + hiddenRowInfo[i][2];
			if (col == rowx && (row == rowy || row == rowy + 1))
				return true;
		}

        return false;
    }

	public boolean isReady() {
		return !isAreaBlocked(sheet, bounds, bodyArea, cachedValues);
	}

	private boolean hasListBox(Sheet toSheet, CellRange range, CellRange bodyArea, CellRange offset) {
		if (toSheet != null && range != null && bodyArea != null && offset != null) {
			DrawObjectList drawObjects = (DrawObjectList)toSheet.getWorkbook().getNamedObject("LIST");
			ClickContext hitContext = null;
			if (drawObjects != null) {
				// Any draw object in "LIST" that partly overlaps the target rectangle counts as a
				// hit.
				hitContext = drawObjects.findPartialObjectAt(toSheet, range.getX() + offset.getX(), range.getY(), range.getX() + bodyArea.getWidth(), range.getY() + bodyArea.getHeight());
			}
			return hitContext == null ? false : true;
		} else {
			return false;
		}
	}

    private int rowOffset;

    /**
     * Returns true when the target area may not be written: locked cells, no edit permission,
     * or overlapping objects the user refused to cover.
     */
    private boolean isAreaBlocked(Sheet target, CellRange start, CellRange area, int[][] cells) {
        if (target == null || start == null || area == null) {
            return false;
        }
        // Lock checks apply only while this status bit is clear.
        final boolean unlocked = (target.getProtectionFlags() & 0x1000) == 0;
        if (target.isProtected() && unlocked) {
            MessageDialog.show("w10441");
            return true;
        }
        int startRow = start.getStartRow();
        int startColumn = start.getStartColumn();
        // The area is relative to start. For example, start row 5 with area end row 10 checks up
        // to sheet row 15.
        int endRow = area.getEndRow() + startRow;
        int endColumn = area.getEndColumn() + startColumn;
        if (unlocked && target.isRangeLocked(target, startRow, startColumn, endRow - startRow + 1, endColumn - startColumn + 1)) {
            MessageDialog.show("w10441");
            return true;
        }
        String bookName = target.getBook().getName();
        if (!DoorCheck.checkResize(this.sheet.getControl().getSystem(), bookName, target.getId(), startRow, startColumn, endRow, endColumn)) {
            return true;
        }
        boolean overlaps = SheetOps.hasOverlappingObject(target, startRow, startColumn, endRow, endColumn);
        // Any answer other than 0 is treated as a refusal to cover the objects.
        if (overlaps && MessageDialog.show("q50438") != 0) {
            return true;
        }
        if (cells == null) {
            return false;
        }
        // Each page-field cell entry holds relative row [1] and column [2], and covers that column
        // and the next one.
        for (int i = cells.length; i-- > 0; ) {
            int row = cells[i][1] + startRow;
            int column = cells[i][2] + startColumn;
            if (unlocked && target.isRangeLocked(target, row, column, 1, 2)) {
                MessageDialog.show("w10441");
                return true;
            }
            if (!DoorCheck.checkResize(this.sheet.getControl().getSystem(), bookName, target.getId(), row, column, row, column + 1)) {
                return true;
            }
            // The overlap question is asked at most once. After one overlap is accepted, later
            // cells are not checked for objects.
            if (!overlaps) {
                overlaps = SheetOps.hasOverlappingObject(target, row, column, row, column + 1);
                if (overlaps && MessageDialog.show("q50438") != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean overlapsOtherTable(Sheet target, CellRange start, CellRange area, int[][] cells) {
        if (target == null || start == null || area == null) {
            return false;
        }
        int startRow = start.getStartRow();
        int startColumn = start.getStartColumn();
        int endRow = area.getEndRow() + startRow;
        int endColumn = area.getEndColumn() + startColumn;
        EditorContext[] entities = ((Cell2) target).getEditors();
        if (entities == null) {
            return false;
        }
        for (int i = entities.length; i-- > 0; ) {
            EditorContext entity = entities[i];
            // The table itself is skipped, so re-laying out over its own cells is not reported as
            // a conflict.
            if (entity != null && entity != this) {
                if (DoorHitUtil.tableIntersects(entity, startRow, startColumn, endRow, endColumn)) {
                    return true;
                }
                if (cells != null) {
                    for (int j = cells.length; j-- > 0; ) {
                        if (DoorHitUtil.tableIntersects(entity, startRow + cells[j][1], startColumn + cells[j][2], startRow + cells[j][1], startColumn + cells[j][2] + 1)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public boolean prepareLayout(ControlBlock controlBlock, Sheet sheet, CellRange tableRef, boolean skipChecks) {
        if (cellRect == null || sheet == null) {
            return false;
        }
        // The table's current area on its current sheet must also be writable, not only the new
        // target.
        if (!skipChecks && isAreaBlocked(this.sheet, bounds, bodyArea, cachedValues)) {
            return false;
        }
        Vector pageFields = controlBlock.getPrimaryItems();
        Vector rowFields = controlBlock.getSecondaryItems();
        Vector columnFields = controlBlock.getTertiaryItems();
        Vector values = controlBlock.getItemList();
        FilterSet filters = controlBlock.getModel();
        // Hidden items are removed before the renderers are built, so the computed sizes count
        // visible items only.
        int[][] items = filters.getItemMatrix();
        // 去除隐藏项
        items = excludeHidden(controlBlock, pageFields, items);
        items = excludeHiddenIf(controlBlock, rowFields, items, false);
        items = excludeHiddenIf(controlBlock, columnFields, items, false);
        CellRenderer cellRenderer = new CellRenderer(sheet.getControl().getMainFrame(), true, rowFields, values, items, filters, controlBlock);
        CellRenderer cellRenderer2 = new CellRenderer(sheet.getControl().getMainFrame(), false, columnFields, values, items, filters, controlBlock);
        CellRange sizeRange = new CellRange();
        CellRange rect = new CellRange();
        CellRange rect2 = new CellRange();
        CellRange pageRect = new CellRange();
        if (tableRef == null) {
            tableRef = bounds == null ? new CellRange(0, 0, 0, 0) : new CellRange(bounds);
        }
        // Without row fields or values, the row area is a fixed placeholder in column 0 that ends
        // at relative row 13.
        if (rowFields.size() <= 0 && values.size() <= 0) {
            sizeRange.setStartColumn(0);
            sizeRange.setEndColumn(0);
            sizeRange.setStartRow(columnFields.size() > 0 ? columnFields.size() + 1 : 1);
            sizeRange.setEndRow(13);
        } else {
            int columnCount = columnFields.size();
            // With row fields, the row labels share the last column-header row; without them they
            // start one row lower.
            int firstRow = rowFields.size() > 0 ? columnCount : columnCount + 1;
            if (!controlBlock.compact && columnFields.size() == 0 && values.size() <= 1) {
                firstRow = Math.max(1, firstRow);
            } else if (controlBlock.compact && columnCount == 1 && columnFields.get(0) instanceof Series) {
                firstRow = (rowFields.size() == 0) ? 1 : 0;
            }
            sizeRange.setStartRow(firstRow);
            int depth = 0;
            if (rowFields.size() > 0) {
                depth = cellRenderer.getDepth();
                // Grand-total rows are added only for several row fields, or a single
                // FilterColumn.
                if (rowFields.size() != 1 || rowFields.get(0) instanceof FilterColumn) {
                    if (controlBlock.isFlagOne()) {
                        depth += cellRenderer.hasDataFields() ? values.size() : 1;
                    }
                }
            } else {
                depth = cellRenderer.hasDataFields() ? values.size() : 0;
            }
            sizeRange.setEndRow(firstRow + depth);
            sizeRange.setStartColumn(0);
            sizeRange.setEndColumn(rowFields.size() > 0 ? rowFields.size() - 1 : 0);
        }
        if (columnFields.size() <= 0 && values.size() <= 0) {
            rect.setStartRow(0);
            rect.setEndRow(0);
            int firstColumn = rowFields.size() > 0 ? rowFields.size() : 1;
            rect.setStartColumn(firstColumn);
            rect.setEndColumn(firstColumn + 5);
        } else {
            rect.setStartRow(0);
            int lastRow = columnFields.size();
            if (!controlBlock.compact && columnFields.size() == 0 && values.size() <= 1) {
                lastRow = Math.max((rowFields.size() > 0 ? 1 : 0), lastRow);
            } else if (controlBlock.compact && lastRow == 1 && columnFields.get(0) instanceof Series) {
                lastRow = 0;
            }
            rect.setEndRow(lastRow);
            int firstColumn = rowFields.size() > 0 ? rowFields.size() : 1;
            rect.setStartColumn(firstColumn);
            int depth = 0;
            if (columnFields.size() > 0) {
                depth = cellRenderer2.getDepth();
                if ((controlBlock.isFlagZero() || columnFields.size() > 1) && controlBlock.isFlagZero()) {
                    if (cellRenderer2.hasDataFields()) {
                        if (columnFields.size() > 1 || depth == 0) {
                            depth += values.size();
                        }
                    } else {
                        depth += 1;
                    }
                } else if (columnFields.size() == 1 && cellRenderer2.hasDataFields() && controlBlock.compact) {
                    depth += values.size();
                }
                if (depth < columnFields.size()) {
                    depth = columnFields.size();
                }
            } else {
                depth = cellRenderer2.hasDataFields() ? values.size() : 0;
            }
            // Depth is a column count and the end column is inclusive. For example, first column 2
            // with depth 3 ends at column 4.
            if (depth > 0) {
                depth--;
            }
            rect.setEndColumn(firstColumn + depth);
        }
        // The body runs from below the column headers to the last row-label row, and from after
        // the row-label columns to the last column-header column.
        rect2.setStartRow(rect.getEndRow() + 1);
        rect2.setEndRow(sizeRange.getEndRow());
        rect2.setStartColumn(sizeRange.getEndColumn() + 1);
        rect2.setEndColumn(rect.getEndColumn());
        pageRect.setStartColumn(0);
        // End row -2 keeps row -1 free, so one blank row always sits between the page fields and
        // the table.
        pageRect.setEndRow(-2);
        int size = pageFields.size();
        if (size != 0) {
            int perLine = controlBlock.getKind();
            if (perLine == 0) {
                perLine = size;
            }
            if (controlBlock.isFlagSeven()) {
                if (size > perLine) {
                    int lines = size / perLine;
                    if (size % perLine != 0) {
                        lines++;
                    }
                    // Page fields take three columns each. Filled downward, size 5 with perLine 2
                    // gives 3 lines, so the end column is 7 and the start row is -3.
                    pageRect.setEndColumn(3 * lines - 2);
                    pageRect.setStartRow(-(perLine + 1));
                } else {
                    pageRect.setStartRow(-(size + 1));
                    pageRect.setEndColumn(1);
                }
            } else if (size > perLine) {
                int lines = size / perLine;
                if (size % perLine != 0) {
                    lines++;
                }
                pageRect.setEndColumn(3 * perLine - 2);
                pageRect.setStartRow(-(lines + 1));
            } else {
                pageRect.setStartRow(-1);
                pageRect.setEndColumn(3 * size - 2);
            }
            // Page rows are negative offsets above the table, so the table is pushed down until
            // the page area starts at row 0 or below. For example, page start -4 at table row 1
            // moves the table to row 4.
            if (pageRect.getStartRow() + tableRef.getStartRow() < 0) {
                tableRef.setStartRow(-pageRect.getStartRow());
            }
        } else {
            pageRect.setStartRow(-2);
            // A new table without page fields is placed at row 2.
            if (bounds == null) {
                tableRef.setStartRow(2);
            }
        }
        // The page area is widened to at least the table body's width.
        if (pageRect.getEndColumn() < rect2.getEndColumn()) {
            pageRect.setEndColumn(rect2.getEndColumn());
        }
        boolean fits = true;
        int startRow = tableRef.getStartRow();
        int startColumn = tableRef.getStartColumn();
        // 1048575 and 16383 are the last row and column indices. Every area is clipped, and the
        // user may still accept a clipped layout.
        if (!clipToSheet(sizeRange, startRow, startColumn, 1048575, 16383)) {
            fits = false;
        }
        if (!clipToSheet(rect, startRow, startColumn, 1048575, 16383)) {
            fits = false;
        }
        if (!clipToSheet(rect2, startRow, startColumn, 1048575, 16383)) {
            fits = false;
        }
        if (!clipToSheet(pageRect, startRow, startColumn, 1048575, 16383)) {
            fits = false;
        }
        // skipChecks suppresses this prompt as well.
        if (!skipChecks && !fits && MessageDialog.show("w50944") != 0) {
            return false;
        }
        int[][] cells = buildIndexMatrix(pageFields, controlBlock, tableRef);
        if (!skipChecks && isAreaBlocked(sheet, tableRef, rect2, cells)) {
            return false;
        }
        if (!skipChecks && hasListBox(sheet, tableRef, rect2, pageRect)) {
            MessageDialog.show("w11434");
            return false;
        }
        if (!skipChecks && overlapsOtherTable(sheet, tableRef, rect2, cells)) {
            MessageDialog.show("w10942");
            return false;
        }
        if (!skipChecks && overlapsOccupied(sheet, tableRef, rect2, cells)) {
            boolean ok = MessageDialog.show("w20009") == 0;
            if (!ok) {
                return false;
            }
        }
        // Fields are assigned only after every check has passed, so any false return leaves the
        // current layout untouched.
        this.sheet = sheet;
        indexMatrix = items;
        bounds = tableRef;
        cellRange = sizeRange;
        colHeader = rect;
        bodyArea = rect2;
        pageArea = pageRect;
        this.cellRenderer = cellRenderer;
        cellGrid = cellRenderer2;
        model = controlBlock;
        cellRect = controlBlock.getModel();
        cachedValues = cells;
        return true;
    }

    /**
     * Clips the range so that, shifted by the given offsets, it stays inside the sheet.
     * Returns false when clipping was needed.
     */
    /**
     * EditorContext's range check with a row and column offset and the last row and column: the
     * same check as clipToSheet, which clips the range and gives false when clipping was needed.
     */
    public boolean contains(CellRange rectangle, int rowOffset, int columnOffset, int maxRow, int maxColumn) {
        return clipToSheet(rectangle, rowOffset, columnOffset, maxRow, maxColumn);
    }

    public boolean clipToSheet(CellRange rectangle, int rowOffset, int columnOffset, int maxRow, int maxColumn) {
        // A null range counts as fitting.
        if (rectangle == null) {
            return true;
        }
        boolean result = true;
        if (rectangle.getEndRow() + rowOffset > maxRow) {
            result = false;
            rectangle.setEndRow(maxRow - rowOffset);
        }
        // Only the end is clipped. The start is pulled back to the end so the range never inverts.
        // For example, end row 10 at offset 1048570 becomes 5, and start is capped at 5.
        if (rectangle.getStartRow() > rectangle.getEndRow()) {
            rectangle.setStartRow(rectangle.getEndRow());
        }
        if (rectangle.getEndColumn() + columnOffset > maxColumn) {
            result = false;
            rectangle.setEndColumn(maxColumn - columnOffset);
        }
        if (rectangle.getStartColumn() > rectangle.getEndColumn()) {
            rectangle.setStartColumn(rectangle.getEndColumn());
        }
        return result;
    }

    public boolean layoutAt(ControlBlock controlBlock, Sheet sheet, CellRange tableRef) {
        return layout(controlBlock, sheet, tableRef, false);
    }

    private boolean layout(ControlBlock controlBlock, Sheet sourceSheet, CellRange tableRef, boolean noUndo) {
        if (sourceSheet == null) {
            sourceSheet = this.sheet;
        }
        int startRow = (bounds == null) ? 0 : bounds.getStartRow();
        int startColumn = (bounds == null) ? 0 : bounds.getStartColumn();
        IWorkbook book = sourceSheet.getWorkbook();
        boolean oldAutoCalc = book.isAutoCalc();
        // Automatic calculation stays off during layout. The finally block restores it, including
        // on the early return.
        book.setAutoCalc(false);
        try {
            // These are saved before prepareLayout overwrites them, because the old area must
            // still be moved and undone afterwards.
            CellRange oldDataArea = bodyArea;
            CellRange oldPageArea = pageArea;
            int[][] oldCells = cachedValues;
            ControlBlock oldTable = model;
            Sheet sheet = this.sheet;
            CompoundEdit cedit = null;
            if (!noUndo) {
                cedit = new CompoundEdit();
                // The undo entry captures the old table and bounds before prepareLayout replaces
                // them.
                cedit.addEdit(new DocumentHit(this, oldTable, sheet, startRow, startColumn));
            }
            // A null control block means re-laying out the current table, and all placement checks
            // and prompts are skipped.
            boolean ok = prepareLayout((controlBlock == null) ? oldTable : controlBlock, sourceSheet, tableRef, controlBlock == null);
            if (!ok) {
                return false;
            }
            if (controlBlock != null && !controlBlock.isFlagTen() && oldTable.isFlagTen()) {
                DefinedNameManager.setPrintTitles(sourceSheet.getWorkbook(), sourceSheet, new String[]{"", ""});
            }
            // The first page-field cell, relative to the bounds, is where the recalculated range
            // starts.
            int cellRow = (cachedValues == null) ? 0 : cachedValues[0][1];
            int cellColumn = (cachedValues == null) ? 0 : cachedValues[0][2];
            int newRow = bounds.getStartRow();
            int newColumn = bounds.getStartColumn();
            if (tableRef == null) {
                tableRef = bounds;
            }
            if (!noUndo) {
                cedit.addEdit(buildMoveAction(sourceSheet, tableRef.getStartRow(), tableRef.getStartColumn(), bodyArea, pageArea, cachedValues));
                cedit.addEdit(new ChartRefreshEdit(sourceSheet));
                // Edits are recorded as the new placement, then the chart state, then the old
                // placement.
                cedit.addEdit(buildMoveAction(sheet, startRow, startColumn, oldDataArea, oldPageArea, oldCells));
            } else {
                buildMoveAction(sourceSheet, tableRef.getStartRow(), tableRef.getStartColumn(), bodyArea, pageArea, cachedValues);
                buildMoveAction(sheet, startRow, startColumn, oldDataArea, oldPageArea, oldCells);
            }
            // Moving to another book gives the table a filter set copied for that book, and the
            // packedOffset is reset.
            if (sourceSheet.getBook() != sheet.getBook()) {
                cellRect = cellRect.copyFor(sheet.getWorkbook());
                controlBlock.setModel(cellRect);
                packedOffset = 0;
            } else if (sourceSheet != sheet) {
                addItem(sheet);
                packedOffset = 0;
            }
            ((Cell2) sourceSheet).addEditor(this);
            PivotDialog tablePane = PivotDragOverlay.findDialog((SheetView) book.getControl().getMainControl().getCurrentPage());
            if (tablePane != null) {
                tablePane.updateFields();
                tablePane.updateLayout();
            }
            paintLayout(sourceSheet, indexMatrix);
            paintBorder(sourceSheet);
            Recalc.fillRange(book, sourceSheet, cellRow + newRow, cellColumn + newColumn, bodyArea.getEndRow() + newRow, bodyArea.getEndColumn() + newColumn);
            autoFitColumns(sourceSheet, cedit);
            // The active cell is moved to the table bounds only when it lies outside the table on
            // the active sheet.
            if (sourceSheet == book.getActiveSheet() && !DoorHitUtil.containsCell(this, sourceSheet.getActiveRow(), sourceSheet.getActiveColumn())) {
                Vector ran = new Vector();
                ran.add(new CellRange(newRow, newColumn, newRow, newColumn));
                sourceSheet.setActiveCell(newRow, newColumn);
                sourceSheet.setSelection(ran, false);
            }
            // The old control block is released only when it was replaced on the same sheet.
            if (sheet == sourceSheet && oldTable != controlBlock) {
                oldTable.release(sheet);
            }
            boolean updatedAutoRefresh = model.isFlagFifteen();
            boolean oldAutoRefresh = oldTable.isFlagFifteen();
            // The refresh thread is started or retimed only when auto-refresh is newly on or its
            // interval changed. It is stopped when auto-refresh is turned off.
            if (updatedAutoRefresh) {
                int interval = model.getRowHeight();
                int oldInterval = oldTable.getRowHeight();
                boolean changed = !oldAutoRefresh || oldInterval != interval;
                if (changed) {
                    if (owner == null) {
                        owner = new PivotHost(this);
                        owner.start();
                    } else {
                        owner.setInterval(interval);
                        if (!owner.isAlive()) {
                            owner.start();
                        }
                    }
                }
            } else if (oldAutoRefresh && owner != null) {
                owner.stop();
            }
            // While the book is loading, listeners are not updated and no undo edit is posted.
            if (!book.isLoading()) {
                updateListeners(sourceSheet);
                if (!noUndo) {
                    StringBuffer callBack = new StringBuffer();
                    callBack.append((char) tableRef.getStartRow());
                    callBack.append((char) tableRef.getStartColumn());
                    callBack.append((char) (this.packedOffset >>> 16));
                    callBack.append((char) this.packedOffset);
                    Vector pivotList = new Vector();
                    pivotList.add(Integer.valueOf(sourceSheet.getId()));
                    cedit.end();
                    EmbedHelper.embedInto(cedit, book, "数据透视表");
                }
            }
            sourceSheet.getControl().getMainControl().getToolStates().removeFlags(43, -9);
            SheetView currentSV = (SheetView) sourceSheet.getControl().getMainControl().getCurrentPage();
            if (currentSV != null) {
                cellPainter.attach(currentSV);
            }
        }
        finally {
            book.setAutoCalc(oldAutoCalc);
        }
        return true;
    }

    public boolean layoutOn(ControlBlock controlBlock, Sheet sourceSheet) {
        return layoutAt(controlBlock, sourceSheet, null);
    }

    /**
     * 渲染数据透视表到表中
     * @param sheet         当前表
     * @param indexMatrix   索引矩阵
     */
    private void paintLayout(Sheet sheet, int[][] indexMatrix) {
        // Any answer other than 0 to the size prompt aborts painting. Otherwise painting runs and
        // writes are capped at the sheet limits below.
        if (bodyArea.getEndRow() + bounds.getStartRow() > 1048575 || bodyArea.getEndColumn() + bounds.getStartColumn() > 16383) {
            boolean exceed = MessageDialog.show("w50944") != 0;
            if (exceed) {
                return;
            }
        }
        paintFieldHeaders(sheet, model.getPrimaryItems(), bounds);
        cellRenderer.paint(sheet, cellRange.getStartRow() + bounds.getStartRow(), cellRange.getStartColumn() + bounds.getStartColumn(), false, model);
        cellGrid.paint(sheet, colHeader.getStartRow() + bounds.getStartRow(), colHeader.getStartColumn() + bounds.getStartColumn(), model.compact, model);
        Vector rowFields = model.getSecondaryItems();
        int rowFieldCount = rowFields.size();
        boolean remove = false;
        // Only the first collapsed FilterColumn, searched from the last field, triggers the
        // unhide.
        for (int i = rowFieldCount; --i >= 0; ) {
            CellObject cellObject = (CellObject) rowFields.get(i);
            if (cellObject instanceof FilterColumn && ((FilterColumn) cellObject).isHidden()) {
                remove = true;
                int first = bounds.getStartRow() + bodyArea.getStartRow();
                int last = bounds.getStartRow() + bodyArea.getEndRow();
                Vector hiddenRows = sheet.getHiddenRows();
                if (hiddenRows != null) {
                    // rows inside the data area are no longer hidden
                    for (int j = hiddenRows.size(); j-- > 0; ) {
                        int row = (Integer) hiddenRows.get(j);
                        if (row >= first && row <= last) {
                            hiddenRows.remove(j);
                        }
                    }
                    sheet.setHiddenRows(hiddenRows);
                }
                break;
            }
        }
        cellRenderer.paintOutline(sheet, cellRange.getStartRow() + bounds.getStartRow(), bodyArea.getEndRow() + bounds.getStartRow());
        int columnFieldCount = model.getTertiaryItems().size();
        Series series = model.getOrCreateGroup();
        int valueCount = series.size();
        boolean columnTotal = (model.isFlagZero() && (columnFieldCount > 0 || valueCount > 0))
                || (columnFieldCount == 0 && valueCount > 0);
        boolean rowTotal = (model.isFlagOne() && (rowFieldCount > 0 || valueCount > 0))
                || (rowFieldCount == 0 && valueCount > 0);
        // A single Series row field gets no row total.
        if (rowFieldCount == 1 && rowFields.get(0) instanceof Series) {
            rowTotal = false;
        }
        int totalColumn = 0;
        if (model.compact && cellGrid.hasDataFields() && columnFieldCount == 1) {
            columnTotal = true;
            int row = colHeader.getStartRow() + bounds.getStartRow();
            if (row <= 1048575) {
                // In compact form, value names fill the last valueCount columns of the column
                // area. For example, end column 6, bounds column 2 and 3 values start at column 6.
                totalColumn = colHeader.getEndColumn() + bounds.getStartColumn() - valueCount + 1;
                Series names = model.getOrCreateGroup();
                CellStyle attr = new CellStyle(sheet);
                attr.alignSet = true;
                attr.alignment = 3;
                int attrMask = 1024;
                // Writing stops at the last sheet column.
                for (int k = 0; k < valueCount && totalColumn + k <= 16383; k++) {
                    sheet.setValueAt(row, totalColumn + k, names.nameAt(k));
                    sheet.setCellStyle(row, totalColumn + k, attr, attrMask);
                }
            }
        } else if (columnTotal) {
            if (cellGrid.hasDataFields() && columnFieldCount == 1) {
                columnTotal = false;
            } else {
                totalColumn = colHeader.getStartColumn() + bounds.getStartColumn() + cellGrid.getDepth();
                if (cellGrid.hasDataFields()) {
                    Series names = model.getOrCreateGroup();
                    int row = colHeader.firstRow() + bounds.firstRow() + 1;
                    int column = colHeader.lastColumn() + bounds.firstColumn() - valueCount + 1;
                    for (int k = 0; k < valueCount; k++) {
                        setCellValue(sheet, row, column + k, names.nameAt(k));
                    }
                } else {
                    int row = colHeader.firstRow() + 1;
                    if (row > colHeader.lastRow()) {
                        row = colHeader.lastRow();
                    }
                    setCellValue(sheet, row + bounds.firstRow(), totalColumn, (columnFieldCount > 0) ? "总计" : "汇总");
                }
            }
        }
        int totalRow = 0;
        if (rowTotal) {
            totalRow = cellRange.firstRow() + bounds.firstRow() + cellRenderer.getDepth();
            if (cellRenderer.hasDataFields()) {
                Series names = model.getOrCreateGroup();
                int column = cellRange.firstColumn() + bounds.firstColumn();
                for (int k = 0; k < valueCount; k++) {
                    setCellValue(sheet, totalRow + k + 1, column, names.nameAt(k).concat("汇总"));
                }
            } else {
                totalRow += rowFieldCount > 0 ? 1 : 0;
                setCellValue(sheet, totalRow, cellRange.firstColumn() + bounds.firstColumn(), (rowFieldCount > 0) ? "总计" : "汇总");
            }
        }
        // An empty index matrix returns here, so print titles, the cellPainter and the hidden-row
        // refresh below are not run.
        if (indexMatrix == null || indexMatrix.length == 0 || indexMatrix[0].length == 0) {
            if (valueCount == 1 && cellRange.getStartRow() != 0) {
                sheet.setValueAt(bounds.firstRow(), bounds.firstColumn(), series.nameAt(0));
            }
            sheet.setChangeFlags(16777216L);
            return;
        }
        // The column axis paints the corner only when the row axis did not.
        if (columnTotal && rowTotal && valueCount > 0
                && !cellRenderer.paintCorner(sheet, bodyArea.lastRow() + bounds.firstRow(), totalColumn)) {
            cellGrid.paintCorner(sheet, totalRow, bodyArea.lastColumn() + bounds.firstColumn());
        }
        if (valueCount > 0) {
            if (valueCount == 1 && cellRange.getStartRow() != 0) {
                setCellValue(sheet, bounds.firstRow(), bounds.firstColumn(), series.nameAt(0));
            }
            // cellCounter, currentIndex and bestIndex are traversal state shared with the walkers
            // below, so they must be reset before each pass.
            if (cellRenderer.getRoot() != null || cellGrid.getRoot() != null) {
                this.cellCounter = 0;
                this.currentIndex = 0;
                this.bestIndex = -1;
                if (cellRect.isBuffered()) {
                    Vector collected = new Vector();
                    collectRows(cellRenderer, cellGrid, 0, 0, cellRenderer.getDepth(), 0, indexMatrix[0].length - 1, columnTotal, collected);
                    if (rowTotal) {
                        if (!cellRenderer.hasDataFields()) {
                            // Without data fields on the row axis, there is a single total row.
                            valueCount = 1;
                        }
                        Object[] values = new Object[bodyArea.getColumnCount()];
                        for (int i = 0; i < valueCount; i++) {
                            int row = this.cellCounter + bodyArea.getStartRow() + bounds.getStartRow();
                            // Rows stop at the sheet end or past the body's last row.
                            if (row > 1048575 || this.cellCounter > bodyArea.getEndRow()) {
                                break;
                            } else {
                                if (collected.size() != 0) {
                                    sumInto(collected, values, cellRenderer.getLeafCount(), i);
                                    for (int index = 0; index < bodyArea.getColumnCount(); index++) {
                                        int column = bodyArea.getStartColumn() + bounds.getStartColumn() + index;
                                        if (column > 16383) {
                                            break;
                                        } else {
                                            setCellValue(sheet, row, column, values[index]);
                                            // The array is reused for every total row, so each
                                            // slot is cleared once written.
                                            values[index] = null;
                                        }
                                    }
                                } else {
                                    this.cursor[0] = 0;
                                    this.cursor[1] = indexMatrix[0].length - 1;
                                    this.currentIndex = i;
                                    emitBlock(-1, cellGrid, columnTotal, 0, indexMatrix[0].length - 1, 0, collected);
                                }
                            }
                            this.cellCounter++;
                        }
                    }
                } else {
                    layoutLevel(cellRenderer, cellGrid, 0, 0, cellRenderer.getDepth(), 0, indexMatrix[0].length - 1, columnTotal);
                    if (rowTotal) {
                        if (cellRenderer.hasDataFields()) {
                            int count = series.size();
                            for (int i = 0; i < count; i++) {
                                this.cursor[0] = 0;
                                this.cursor[1] = indexMatrix[0].length - 1;
                                this.currentIndex = i;
                                layoutChild(-1, cellGrid, columnTotal, 0, indexMatrix[0].length - 1, 0);
                                this.cellCounter++;
                            }
                        } else {
                            this.cursor[0] = 0;
                            this.cursor[1] = indexMatrix[0].length - 1;
                            layoutChild(-1, cellGrid, columnTotal, 0, indexMatrix[0].length - 1, 0);
                        }
                    }
                }
            }
        }
        if (model.isFlagTen()) {
            int originRow = bounds.getStartRow();
            int originColumn = bounds.getStartColumn();
            // Print titles repeat the row-label columns on every row, and the rows from the page
            // area (or column headers) down to just above the body.
            String titleColumns = SheetUtil.formatRange(cellRange.firstColumn() + originColumn, 0, cellRange.getColumnCount(), 1048575);
            int firstRow = (model.getPrimaryItems().size() > 0) ? pageArea.firstRow() : colHeader.firstRow();
            String titleRows = SheetUtil.formatRange(0, firstRow + originRow, 16383, bodyArea.firstRow() - firstRow);
            DefinedNameManager.setPrintTitles(sheet.getWorkbook(), sheet, new String[]{titleRows, titleColumns});
        }
        // The cellPainter is created on the first full paint and kept afterwards.
        if (cellPainter == null) {
            cellPainter = new PivotRefresher(this);
        }
        // The hidden rows are set again so the unhide done above takes effect.
        if (remove) {
            sheet.setHiddenRows(sheet.getHiddenRows());
            sheet.setRowsChanged(true);
        }
        sortSelection(sheet);
        sheet.setChangeFlags(16777216L);
    }

    private void setCellValue(Sheet sheet, int row, int col, Object value) {
        // Writes beyond row index 1048575 or column index 16383 are dropped without any signal to
        // the caller.
        if ((row > 1048575) || (col > 16383)) {
            return;
        }
        sheet.setValueAt(row, col, value);
    }

    /*
    * @param sheet sheet页
    */
    private void sortSelection(Sheet sheet) {
        // There is nothing to merge when there are no new ranges. Otherwise the new ranges are
        // merged into the existing range list, which is then stored back.
        Vector vR = sheet.getNewRanges();
        if (vR == null || vR.size() == 0) {
            return;
        }
        Vector bc = sheet.getRangeList();
        bc = SheetLayout.unionMergeRanges(vR, bc);
        sheet.setRangeList(bc);
    }

    /*
    * @param sheet sheet页
    * @param compoundEdit 撤消单元
    * */
    private void autoFitColumns(Sheet sheet, CompoundEdit compoundEdit) {
        int col0 = bounds.getStartColumn();
        int row0 = bounds.getStartRow();
        // The padding scales with zoom and is truncated; for example, zoom 1.5 gives 24 and zoom
        // 0.9 gives 14.
        // The zoom is the book's stored percentage (a worksheet keeps none of its own).
        int zoom = sheet.getWorkbook().getZoom();
        final int PADDING = (int) (16 * (zoom <= 0 ? 1F : zoom / 100F));
        if (model.getSecondaryItems().size() > 0) {
            fitRangeWidth(sheet, col0 + cellRange.getStartColumn(), row0, col0 + cellRange.getStartColumn(), row0 + cellRange.getEndRow(), compoundEdit, PADDING);
            if (model.getSecondaryItems().size() > 1) {
                int offsetCol = col0 + cellRange.getStartColumn() + 1;
                int offsetRow = row0;
                StateQuery[][] states = cellRenderer.getStateMatrix();
                if (states != null) {
                    // the last row of the state matrix is left out
                    int ns = states.length - 1;
                    while (ns-- > 0) {
                        int i = 0;
                        int row = offsetRow + ns;
                        StateQuery[] sx = states[ns];
                        int size = sx.length;
                        while (size-- > 0) {
                            // Null and selectable entries do not contribute to the height.
                            if (sx[size] == null || sx[size].isSelectable())
                                continue;
                            int col = offsetCol + size;
                            i = Math.max(i, RowHeightUtil.getSpanHeight(sheet, col, col, row));
                        }
                        // As in the checks below, a row is only raised here, never lowered.
                        if (sheet.getRowHeight(row) < i) {
                            sheet.setRowHeight(row, i);
                        }
                    }
                }
            }
        }
        if (model.getTertiaryItems().size() > 0 || model.getOrCreateGroup().size() > 0) {
            int offsetCol = col0;
            int offsetRow = row0 + bodyArea.getStartRow();
            fitRangeWidth(sheet, offsetCol, offsetRow, offsetCol + bodyArea.getEndColumn(), row0 + bodyArea.getEndRow(), compoundEdit, PADDING);
        }
        // Each cachedValues entry gives a column offset at [1] and a row offset at [2]. Both that
        // row and the row beneath it are fitted, and the lower one gets PADDING added.
        if (cachedValues != null && cachedValues.length > 0) {
            int ns = cachedValues.length;
            while (ns-- > 0) {
                int offsetCol = col0 + cachedValues[ns][1];
                int offsetRow1 = cachedValues[ns][2] + row0;
                int newWidth = RowHeightUtil.getSpanHeight(sheet, offsetCol, offsetCol, offsetRow1);
                if (newWidth > sheet.getRowHeight(offsetRow1)) {
                    // With an undo unit, the edit returned by setRowHeight is recorded; without
                    // one, the height is applied directly.
                    if (compoundEdit != null)
                        compoundEdit.addEdit(sheet.setRowHeightCmd(offsetRow1, newWidth, false, 1));
                    else
                        sheet.applyRowHeight(offsetRow1, newWidth, false, 1);
                }
                int offsetRow2 = cachedValues[ns][2] + row0 + 1;
                int newWidth1 = RowHeightUtil.getSpanHeight(sheet, offsetCol, offsetCol, offsetRow2);
                newWidth1 += PADDING;
                if (newWidth1 > sheet.getRowHeight(offsetRow2)) {
                    if (compoundEdit != null)
                        compoundEdit.addEdit(sheet.setRowHeightCmd(offsetRow2, newWidth1, false, 1));
                    else
                        sheet.applyRowHeight(offsetRow2, newWidth1, false, 1);
                }
            }
        }
        // Fits the last row of cellRange across the full body width, then the top row of bounds
        // using its first column only.
        int colID = col0;
        int rowID = row0 + cellRange.getEndRow();
        int newWidth = RowHeightUtil.getSpanHeight(sheet, colID, colID + bodyArea.getEndColumn(), rowID);
        if (newWidth > sheet.getRowHeight(rowID)) {
            if (compoundEdit != null)
                compoundEdit.addEdit(sheet.setRowHeightCmd(rowID, newWidth, false, 1));
            else
                sheet.applyRowHeight(rowID, newWidth, false, 1);
        }
        colID = col0;
        rowID = row0;
        newWidth = RowHeightUtil.getSpanHeight(sheet, colID, colID, rowID);
        if (newWidth > sheet.getRowHeight(rowID)) {
            if (compoundEdit != null)
                compoundEdit.addEdit(sheet.setRowHeightCmd(rowID, newWidth, false, 1));
            else
                sheet.applyRowHeight(rowID, newWidth, false, 1);
        }
        // Column widths are fitted last, after all row heights, over the whole body width.
        if (compoundEdit != null)
            compoundEdit.addEdit(sheet.fitColumnWidths(col0, col0 + bodyArea.getEndColumn()));
        else
            sheet.applyColumnWidths(col0, col0 + bodyArea.getEndColumn(), 1);
    }

    /*
    * @param sheet sheet页
    * @param startCol 开始列
    * @param startRow 开始行
    * @param endCol 结束列
    * @param endRow 结束行
    * @param compoundEdit 撤消单元
    * @param PADDING 空白
    *
    * */
    private void fitRangeWidth(Sheet sheet, int startCol, int startRow, int endCol, int endRow, CompoundEdit compoundEdit, final int PADDING) {
        // Non-empty cells in the first column count with PADDING added; the other columns count
        // without it. For example, a first column of 40 with PADDING 16 and other columns of 50
        // gives 56.
        int allMaxWidth = 0;
        for (int i = startRow; i <= endRow; ++i) {
            if (sheet.getCell(i, startCol) != null) {
                allMaxWidth = Math.max(RowHeightUtil.getSpanHeight(sheet, startCol, startCol, i) + PADDING, allMaxWidth);
            }
            if (endCol >= startCol + 1)
                allMaxWidth = Math.max(RowHeightUtil.getSpanHeight(sheet, startCol + 1, endCol, i), allMaxWidth);
        }
        // Every row in the range gets the same value, even if it is lower than the row's current
        // height. An empty range (startRow > endRow) changes nothing, nor does a range where
        // nothing was measured (0: the rows would be hidden).
        for (int i = startRow; i <= endRow && allMaxWidth > 0; ++i) {
            if (compoundEdit != null)
                compoundEdit.addEdit(sheet.setRowHeightCmd(i, allMaxWidth, false, 1));
            else
                sheet.applyRowHeight(i, allMaxWidth, false, 1);
        }
    }

    public void refresh() {
        this.refreshViews(false);
    }

    /**
     * Reloads the shared filter set once, then lays out again every painter on any sheet whose
     * model uses a filter set with the same id. hiddenFlag selects doLayout instead of layoutOn.
     */
    private void refreshViews(boolean hiddenFlag) {
        IWorkbook parent = sheet.getWorkbook();
        FilterSet filterSet = model.getModel();
        filterSet.reload(parent);
        BorderPainter border = null;
        Vector cells = parent.getSheets();
        SheetView view = (SheetView) parent.getApplication().getMainControl().getCurrentPage();
        for (int i = cells.size(); i-- > 0; ) {
            Cell2 cell = (Cell2) cells.get(i);
            EditorContext[] ts = cell.getPivotTables();
            if (ts == null)
                continue;
            for (int j = ts.length; j-- > 0; ) {
                border = (BorderPainter) ts[j];
                if (border.getModel().getModel().id == filterSet.id) {
                    if (hiddenFlag)
                        border.layout(null, null, null, true);
                    else {
                        border.layoutOn(null, null);
                        // Only the non-hidden path binds the active view.
                        border.cellPainter.setView(view);
                    }
                    if (border.owner != null)
                        border.owner.resume();
                }
            }
        }

        // The dialog and the undo manager are updated after all painters have been laid out again,
        // so both see the new layout.
        PivotDialog d = PivotDragOverlay.findDialog(view);
        if (d != null) {
            d.updateFields();
            d.updateLayout();
        }
        EmbedHelper.resolveUndoManager(parent.getApplication().getMainControl()).update(parent.getActiveSheet());
    }

    public static void refreshSheet(IWorkbook parent) {
        // Repaint is turned off for the whole pass, and the previous setting is restored in
        // finally, even if a layout throws.
        boolean old = parent.isRepaintEnabled();
        try {
            parent.setRepaintEnabled(false);
            Vector cells = parent.getSheets();
            Vector panes = new Vector();
            for (int i = cells.size(); i-- > 0; ) {
                Cell2 cell = (Cell2) cells.get(i);
                EditorContext[] ts = cell.getPivotTables();
                if (ts == null)
                    continue;
                for (int j = ts.length; j-- > 0; ) {
                    // Null entries are skipped here, so the later casts only see non-null panes.
                    if (ts[j] == null)
                        continue;
                    panes.add(ts[j]);
                }
            }

            Vector models = new Vector();
            for (int i = panes.size(); i-- > 0; ) {
                BorderPainter border = (BorderPainter) (EditorContext) panes.get(i);
                FilterSet set = border.getModel().getModel();
                // Each distinct FilterSet is reloaded once, on the first pane found from the end
                // that uses it. If that reload returns false, only that pane is dropped from the
                // layout pass.
                if (models.indexOf(set) < 0) {
                    models.add(set);
                    if (!set.reload(parent)) {
                        panes.remove(i);
                    }
                }
            }

            for (int i = panes.size(); i-- > 0; ) {
                EditorContext pane = (EditorContext) panes.get(i);
                BorderPainter border = (BorderPainter) pane;
                border.layoutOn(null, null);
                if (border.owner != null)
                    border.owner.resume();
                // Unlike refreshViews, this clears the view binding.
                border.cellPainter.setView(null);
            }
            PivotDialog d = PivotDragOverlay.findDialog((SheetView) parent.getApplication().getMainControl().getCurrentPage());
            // The dialog is refreshed only when it is visible.
            if (d != null && d.isVisible()) {
                d.updateFields();
                d.updateLayout();
            }
            EmbedHelper.resolveUndoManager(parent.getApplication().getMainControl()).update(parent.getActiveSheet());

        } finally {
            parent.setRepaintEnabled(old);
        }
    }

    public void invalidate(int ntype, int index, int alignment, int newpos) {
        // ntype 0 with alignment 0 returns before any lookup.
        if (ntype == 0 && alignment == 0)
            return;
        CellObject item = null;
        // ntype selects the source list: 1 primary, 2 secondary, 3 tertiary, 4 the group, and any
        // other value the item array.
        switch (ntype) {
            case 1:
                item = (CellObject) model.getPrimaryItems().get(index);
                break;
            case 2:
                item = (CellObject) model.getSecondaryItems().get(index);
                break;
            case 3:
                item = (CellObject) model.getTertiaryItems().get(index);
                break;
            case 4:
                item = model.getOrCreateGroup().getEntry(index);
                break;
            default:
                item = model.getItemArray()[index];
                break;
        }
        // A null item ends the call. A hidden FilterColumn is ignored unless alignment is 0 or 4.
        if (item == null || (item instanceof FilterColumn && ((FilterColumn) item).isHidden() && alignment != 4 && alignment != 0))
            return;
        // The move is applied to a copy and layout runs from that copy; the current model is not
        // touched here.
        ControlBlock cc = model.copy();
        cc.moveItem(ntype, index, alignment, newpos);
        layoutOn(cc, sheet);
    }

    // Moves the columns whose value in the given row equals category to the front of the range
    // and returns how many were moved.
    private int moveMatching(int[][] indexMatrix, int colIndex, int startRow, int endRow, int category) {
        // Example: with rows[2..5] = {7,3,7,1}, startRow 2, endRow 5 and category 7, indices 2 and
        // 3 end up holding 7 and 2 is returned. Matching entries keep their relative order; the
        // others are not guaranteed to.
        int[] rows = indexMatrix[colIndex];
        int count = startRow;
        for (int i = count; i <= endRow; ++i) {
            if (rows[i] == category) {
                swapColumns(indexMatrix, i, count++);
            }
        }
        return count - startRow;
    }

    /**
     * Swaps positions col1 and col2 in every non-null row of the matrix, so all rows stay aligned
     * with each other after a partition on any one of them.
     */
    private void swapColumns(int[][] indexMatrix, int col1, int col2) {
        if (col1 == col2) return;
        int length = indexMatrix.length;
        while (length-- > 0) {
            int[] elem = indexMatrix[length];
            if (elem == null)
                continue;
            int temp = elem[col1];
            elem[col1] = elem[col2];
            elem[col2] = temp;
        }
    }

    /**
     * Counts the unchecked items that come before the first item whose getCount equals id. If no
     * item matches, all unchecked items are counted.
     */
    private int countVisibleItems(FilterItem[] items, int id) {
        int count = 0;
        for (int i = 0; i < items.length; ++i) {
            if (items[i].getCount() == id) break;
            if (!items[i].isChecked())
                count++;
        }
        return count;
    }

    /**
     * Walks the outer-axis state matrix level by level. startCol..endCol is the half-open span at
     * this level, and startRow..endRow are the rows not yet claimed by earlier siblings.
     */
    private void layoutLevel(CellRenderer srcRenderer, CellRenderer dstRenderer, int level, int startCol, int endCol, int startRow, int endRow, boolean canMerge) {
        StateQuery[][] matrix = srcRenderer.getStateMatrix();
        if (matrix == null) {
            return;
        }
        final int offsetRow = startRow;
        final int offsetEndRow = endRow;
        Vector fields = model.getSecondaryItems();
        // Past the last outer field, the inner axis is laid out across the whole width for this
        // leaf. cursor is then reset to this call's row range, and cellCounter moves to the next
        // outer column.
        if (level >= fields.size()) {
            cellCounter2 = 0;
            layoutGroups(dstRenderer, 0, 0, dstRenderer.getWidth(), startRow, endRow);
            cursor[0] = offsetRow;
            cursor[1] = offsetEndRow;
            if (canMerge) {
                layoutLeaf(dstRenderer, startRow, endRow, level - 1);
            }
            cellCounter++;
            return;
        }
        CellObject field = (CellObject) fields.get(level);
        FilterColumn filter = field instanceof FilterColumn ? (FilterColumn) field : null;
        int numLevels = matrix.length;
        // The bottom level is the last matrix row, or the row before it when the data level is the
        // last row.
        boolean bottomLvl = level == numLevels - 1 || (level == numLevels - 2 && srcRenderer.getDataLevel() == numLevels - 1);
        boolean hasPopup = filter == null ? false : filter.isFiltered() && level != numLevels - 1;
        // The header counts as hidden when there is no filter or at the bottom level; otherwise
        // the value comes from filter.isVisible().
        boolean hideHeader = filter == null ? true : bottomLvl ? true : filter.isVisible();
        // Unfolded requires a shown, locked header with at most one selected entry, and either at
        // most one group entry or no data fields. In that case the single selection is laid out
        // before the children instead of after them.
        boolean unfolded = !hideHeader && filter.isLocked() && filter.getSelection().length <= 1 && (model.getOrCreateGroup().size() <= 1 || !srcRenderer.hasDataFields());
        int[] selection = filter == null ? null : (bottomLvl ? null : filter.getSelection());
        int fitIdx = filter == null ? 0 : filter.getFieldIndex();
        StateQuery[] nodes = matrix[level];
        for (int i = startCol; i < endCol; ) {
            StateQuery state = nodes[i];
            if (state == null) {
                i++;
                continue;
            }
            if (state.isVisible()) {
                currentIndex = state.getHeight();
                layoutLevel(srcRenderer, dstRenderer, level + 1, i, i + state.getRight(), startRow, endRow, canMerge);
                // If the node began at cellCounter, one more column is consumed before continuing;
                // otherwise the scan resumes at cellCounter.
                i = (i == cellCounter ? ++cellCounter : cellCounter);
                continue;
            }
            // bestIndex is saved before each node and restored after it, so changes made while
            // handling this node, including by trackMinIndex, do not carry over to its siblings.
            int lastOffset = bestIndex;
            int rangeStart;
            int rangeEnd;
            // A fixed node takes the whole original row range and also resets startRow and endRow.
            // Siblings after a fixed node therefore partition from the original start again.
            if (state.isFixed()) {
                cursor[0] = offsetRow;
                cursor[1] = offsetEndRow;
                startRow = offsetRow;
                endRow = offsetEndRow;
                rangeStart = offsetRow;
                rangeEnd = offsetEndRow;
                trackMinIndex(state.getBottom());
            } else {
                // Partitions the rows in [startRow, endRow] so those whose fitIdx entry equals the
                // node's height value come first. startRow then moves past the k matched rows, so
                // later siblings only see what is left.
                int k = moveMatching(indexMatrix, fitIdx, startRow, endRow, state.getHeight());
                if (k == 0) {
                    // When no rows match, the child is still laid out with the empty row range
                    // 0..-1, so the column keeps its slot.
                    layoutChild(state.getLeft(), dstRenderer, canMerge, 0, -1, level);
                    cellCounter++;
                    i = cellCounter;
                    continue;
                }
                rangeStart = startRow;
                rangeEnd = startRow + k - 1;
                cursor[0] = rangeStart;
                cursor[1] = rangeEnd;
                startRow += k;
            }
            // A node that is not expanded gets layoutChild calls instead of recursion into deeper
            // levels. It gets one call per item list entry when data fields sit below this level,
            // otherwise one call. The cast assumes every such state is a PivotCell.
            if (!bottomLvl && !((PivotCell) state).expanded) {
                if (srcRenderer.hasDataFields() && srcRenderer.getDataLevel() > level) {
                    if (!hideHeader) {
                        ++cellCounter;
                    }
                    int size = model.getItemList().size();
                    for (int j = 0; j < size; ++j) {
                        currentIndex = j;
                        layoutChild(state.getLeft(), dstRenderer, canMerge, rangeStart, rangeEnd, level);
                        ++cellCounter;
                    }
                } else {
                    cellCounter2 = 0;
                    layoutChild(state.getLeft(), dstRenderer, canMerge, rangeStart, rangeEnd, level);
                    ++cellCounter;
                }
                // A filtered level that is not the last one takes one extra column.
                if (hasPopup) ++cellCounter;
                bestIndex = lastOffset;
                i = cellCounter;
                continue;
            }
            if (!hideHeader) {
                if (unfolded && selection != null && selection.length == 1) {
                    layoutChild(selection[0], dstRenderer, canMerge, rangeStart, rangeEnd, level);
                }
                ++cellCounter;
            }
            layoutLevel(srcRenderer, dstRenderer, level + 1, i, i + state.getRight(), rangeStart, rangeEnd, canMerge);
            cursor[0] = offsetRow;
            cursor[1] = offsetEndRow;
            // Selections are laid out after the children and stop once cellCounter reaches endCol.
            if (!unfolded && selection != null) {
                for (int j = 0; j < selection.length; ++j) {
                    if (cellCounter >= endCol) break;
                    if (srcRenderer.getDataLevel() > level) {
                        int size = model.getItemList().size();
                        for (int k = 0; k < size; ++k) {
                            currentIndex = k;
                            layoutChild(selection[j], dstRenderer, canMerge, rangeStart, rangeEnd, level);
                            ++cellCounter;
                        }
                    } else {
                        layoutChild(selection[j], dstRenderer, canMerge, rangeStart, rangeEnd, level);
                        ++cellCounter;
                    }
                }
            }
            if (hasPopup) ++cellCounter;
            i = cellCounter;
            bestIndex = lastOffset;
        }
    }

    private void layoutGroups(CellRenderer srcRenderer,
                              int level,
                              int startColumn, int endColumn, int startRow, int endRow) {
        StateQuery[][] matrix = srcRenderer.getStateMatrix();
        if (matrix == null) {
            return;
        }
        int numLevels = matrix.length;

        // Past the last level, one cell is computed for the current outer and inner column pair
        // over the row range, and the inner counter moves on.
        if (level >= numLevels) {
            computeCell(cellCounter, cellCounter2, startRow, endRow, startColumn, endColumn);
            cellCounter2++;
            return;
        }

        final boolean parent = level == numLevels - 1 || ((level == numLevels - 2) && srcRenderer.getDataLevel() == numLevels - 1);

        CellObject filter = (CellObject) model.getTertiaryItems().get(level);
        int groupIndex = 0;
        int count = 0;
        if (filter instanceof FilterColumn) {
            groupIndex = ((FilterColumn) filter).getFieldIndex();
            if (!parent) {
                int[] sel = ((FilterColumn) filter).getSelection();
                if (sel != null) {
                    count = sel.length;
                    // When data fields sit below this level, each selected entry expands to one
                    // column per item list entry; for example, 2 selections and 3 items give 6.
                    if (srcRenderer.getDataLevel() > level) {
                        count *= model.getItemList().size();
                    }
                }
            }
        }

        StateQuery[] states = matrix[level];
        int s;

        final int offsetRow = startRow;
        final int offsetEndRow = endRow;

        final int endCol = endColumn;

        for (int i = startColumn; i < endColumn; ) {
            StateQuery state = states[i];
            // A null state still consumes an inner column index, unlike in layoutLevel, so
            // cellCounter2 keeps tracking the column position.
            if (state == null) {
                i++;
                cellCounter2++;
                continue;
            }

            if (state.isVisible()) {
                currentIndex = state.getHeight();
                layoutGroups(srcRenderer, level + 1, i, i + state.getRight(), startRow, endRow);
                i = cellCounter2;

            } else {
                int lastOffset = bestIndex;
                int rangeStart;
                int rangeEnd;
                if (state.isFixed()) {
                    cursor[0] = offsetRow;
                    cursor[1] = offsetEndRow;
                    rangeStart = offsetRow;
                    rangeEnd = offsetEndRow;
                    trackMinIndex(state.getBottom());

                } else {
                    s = moveMatching(indexMatrix, groupIndex, startRow, endRow, state.getHeight());
                    rangeStart = startRow;
                    rangeEnd = startRow + s - 1;
                    startRow += s;
                    cursor[0] = rangeStart;
                    cursor[1] = rangeEnd;
                    // When no rows match, a cell is still computed with the empty row range 0..-1,
                    // so the column keeps its slot.
                    if (s == 0) {
                        computeCell(cellCounter, cellCounter2, 0, -1, startColumn, endColumn);
                        cellCounter2++;
                        i = cellCounter2;
                        continue;
                    }
                }

                if (!parent && !((PivotCell) state).expanded) {
                    if (srcRenderer.hasDataFields() && srcRenderer.getDataLevel() > level) {
                        int key = model.getOrCreateGroup().size();
                        for (int k = 0; k < key; ++k) {
                            currentIndex = k;
                            computeCell(cellCounter, cellCounter2, rangeStart, rangeEnd, startColumn, endColumn);
                            cellCounter2++;
                        }
                    } else {
                        computeCell(cellCounter, cellCounter2, rangeStart, rangeEnd, startColumn, endColumn);
                        cellCounter2++;
                    }

                } else {
                    // The last count columns of the node's span are left out of the recursion. The
                    // loop below fills them while the states there are selectable and stops at the
                    // first null or non-selectable one.
                    layoutGroups(srcRenderer, level + 1, i, i + state.getRight() - count, rangeStart, rangeEnd);
                    // pendingIndex is restored after the loop, so the trailing cells leave the
                    // caller's value in place.
                    int savedPendingIndex = pendingIndex;
                    while (cellCounter2 < endCol) {
                        state = states[cellCounter2];
                        if (state != null && state.isSelectable()) {
                            computeCell(cellCounter, cellCounter2, rangeStart, rangeEnd, startColumn, endColumn);
                            cellCounter2++;
                        } else {
                            break;
                        }
                    }
                    pendingIndex = savedPendingIndex;
                }

                i = cellCounter2;
                bestIndex = lastOffset;
            }
        }
    }

    /**
     * Lays out the full inner axis for one outer entry. cursor is saved first and restored
     * afterwards. pendingIndex holds rowIndex only during the call and is -1 afterwards.
     */
    private void layoutChild(int rowIndex, CellRenderer dstRenderer, boolean canMerge, int startRow, int endRow, int level) {
        cellCounter2 = 0;
        this.pendingIndex = rowIndex;
        int offsetRow = cursor[0];
        // This holds cursor[1], the end row of the range, not a column.
        int offsetCol = cursor[1];

        layoutGroups(dstRenderer, 0, 0, dstRenderer.getWidth(), startRow, endRow);

        cursor[0] = startRow;
        cursor[1] = endRow;
        if (canMerge) {
            layoutLeaf(dstRenderer, startRow, endRow, level);
        }
        cursor[0] = offsetRow;
        cursor[1] = offsetCol;
        this.pendingIndex = -1;
    }

    /**
     * Computes one cell per group entry when data fields exist, otherwise one cell. Each computed
     * cell advances cellCounter2.
     */
    private void layoutLeaf(CellRenderer srcRenderer, int startRow, int endRow, int level) {
        if (srcRenderer.hasDataFields()) {
            int key = model.getOrCreateGroup().size();
            for (int k = 0; k < key; ++k) {
                currentIndex = k;
                computeCell(cellCounter, cellCounter2++, startRow, endRow, 0, srcRenderer.getWidth());
            }
        } else {
            computeCell(cellCounter, cellCounter2++, startRow, endRow, 0, srcRenderer.getWidth());
        }
    }

	/** Removes the columns whose keys belong to hidden or filtered out items. */
	private int[][] excludeHidden(ControlBlock model, Vector filters,
										 int[][] matrix) {
		if(filters == null || filters.size() == 0
				|| matrix == null) {
			return matrix;
		}
		// Width comes from row 0, so matrix[0] must not be null.
		int total = matrix[0].length;
		int column = total;
		boolean hide[] = new boolean[total];

		int size = filters.size();
		FilterColumn fc;
		FilterItem items[];
		for(int i = 0; i < size; ++i) {
			fc = (FilterColumn)filters.get(i);
			if(fc == null) {
				continue;
			}
			items = fc.getItems();
			if(items == null) {
				continue;
			}
			int fd = fc.getFieldIndex();
			int index = fc.getSelectedIndex();
			
			boolean filter = false;
			for(int j = 0; j < items.length; ++j) {
				// Skip representative 'cursor' of a multi-select
				if(index >= 0) {
					filter = j != index;
				} else {
					filter = model.isFlagThree()
							? false : items[j].isExcluded();
				}
				if(filter) {
					int key = items[j].getKey();

					int[] values = matrix[fd];
					for(int k = 0; k < total; ++k) {
						if(!hide[k] && values[k] == key) {
							hide[k] = true;
							--column;
						}
					}
				}
			}
		}
		// The caller gets the same array when nothing is removed, and null when every column is
		// removed.
		if(column == total) {
			return matrix;
		} else if(column == 0) {
			return null;
		}
		// Shrink candidates by cloning columns that are not removed
		int[][] result = new int[matrix.length][column];
		int target = 0;
		for(int j = 0; j < total; ++j) {
			if(hide[j]) {
				continue;
			}
			for(int k = 0; k < matrix.length; ++k) {
				if(matrix[k] != null) {
					result[k][target] = matrix[k][j];
				}
			}
			++target;
		}
		return result;
	}

	/**
	 * Removes the columns whose keys belong to hidden items. The selected item
	 * of a multi-select is only taken into account when {@code restrict} is set.
	 */
	private int[][] excludeHiddenIf(ControlBlock model, Vector filters,
										   int[][] matrix, boolean restrict) {
		if(filters == null || filters.size() == 0) { return matrix; }
		if(matrix == null) { return matrix; }

		int total = matrix[0].length;
		int count = total;
		boolean[] cols = new boolean[total];

		int size = filters.size();
		for(int i = 0; i < size; i++) {
			Object o = filters.get(i);
			// Entries that are not FilterColumns, including null, are skipped.
			if(!(o instanceof FilterColumn)) { continue; }
			FilterColumn tag = (FilterColumn)o;

			FilterItem[] filterItems = tag.getItems();
			if(filterItems == null) { continue; }

			int field = tag.getFieldIndex();
			int multiSelect = tag.getSelectedIndex();

			boolean filtered = false;
			for(int j = 0; j < filterItems.length; j++) {
				if(restrict) {
					// Skip representative 'cursor' of a multi-select
					if(multiSelect >= 0) {
						filtered = (j != multiSelect);
					} else {
						filtered = model.isFlagThree() ? false : filterItems[j].isExcluded();
					}
				} else {
					// an item hidden from the field's list (checked, PivotFilterPopup, PivotFieldDialog) is left out too
					filtered = filterItems[j].isExcluded() || filterItems[j].isChecked();
				}
				if(filtered) {
					int key = filterItems[j].getKey();

					for(int k = 0; k < total; k++) {
						if(!cols[k] && (matrix[field][k] == key)) {
							cols[k] = true;
							count--;
						}
					}
				}
			}
		}

		if(count == total) { return matrix; }
		if(count == 0) { return null; }

		int[][] output = new int[matrix.length][count];
		int m = 0;
		for(int i = 0; i < total; i++) {
			if(cols[i]) { continue; }

			for(int k = 0; k < matrix.length; k++) {
				if(matrix[k] == null) { continue; }

				output[k][m] = matrix[k][i];
			}
			m++;
		}

		return output;
	}

	/**
	 * Performs an aggregation function on a set of values.
	 *
	 * @param function Index of the aggregation function.
	 * @param values The values to aggregate.
	 * @return Generally a Number, else an error value; null for no values.
	 */
	public static Object aggregate(int function, Vector values,
								   int first, int last) {
		// An empty vector returns null before first and last are looked at. Ranges are half-open
		// [first, last), and unknown function codes also give null.
		if(values.size() == 0) {
			return null;
		}
		switch(function) {
			case 0: // SUM
				return sumValues(values, first, last);
			case 1: // COUNT
				return countNonEmpty(values, first, last);
			case 2: // AVG
				return averageValues(values, first, last);
			case 3: // MAX
				return extremeValues(true, values, first, last);
			case 4: // MIN
				return extremeValues(false, values, first, last);
			case 5: // PRODUCT
				return productValues(values, first, last);
			case 6: // COUNTNUMBER
				return countNumbers(values, first, last);
			case 7: // STDEV
			case 8: // STDEVP
			case 9: // VAR
			case 10: // VARP
				return deviationValues(values, function, first, last);
		}
		return null;
	}

	private static Object sumValues(Vector values, int first, int last) {
		Object item;
		double result = 0;
		for(int i = first; i < last; i++) {
			item = values.get(i);
			if(item instanceof Number) {
				result += ((Number)item).doubleValue();
			} else if(item instanceof ErrorValue) {
				// The first ErrorValue in the range is returned at once and ends the sum. Other
				// non-numbers are ignored.
				return item;
			}
		}
		return result;
	}

	private static Object countNonEmpty(Vector values, int first, int last) {
		long result = 0;
		Object item;
		for(int i = first; i < last; i++) {
			item = values.get(i);
			if(item == null || item == "") {
				continue;
			}
			++result;
		}
		return result;
	}

	private static Object averageValues(Vector values, int first, int last) {
		double result = 0;
		int entered = 0;
		for(int i = first; i < last; i++) {
			Object item = values.get(i);
			if(item instanceof Number) {
				result += ((Number)item).doubleValue();
				++entered;
			}
		}
		// For 2, "x", 4 the result is 6 / 2 = 3.0. Non-numbers are neither summed nor counted.
		if(entered == 0) {
			return ErrorValue.forCode(8);
		}
		return result / entered;
	}

	private static Object extremeValues(boolean max, Vector values,
										int first, int last) {
		// A range with no numbers gives 0, not an error.
		double result = 0;
		boolean set = false;
		for(int i = first; i < last; i++) {
			Object item = values.get(i);
			if(item instanceof Number) {
				double value = ((Number)item).doubleValue();
				if(!set) {
					set = true;
					result = value;
				}
				// For MIN this replaces on value <= result. A tie writes back an equal value,
				// which changes nothing.
				if(max == (value > result)) {
					result = value;
				}
			}
		}
		return result;
	}

	private static Object countNumbers(Vector values, int first, int last) {
		long result = 0;
		for(int i = first; i < last; i++) {
			if(values.get(i) instanceof Number) {
				++result;
			}
		}
		return result;
	}

	private static Object productValues(Vector values, int first, int last) {
		// Only a negative range length gives 0. An empty range gives the neutral 1.0.
		if((last - first) < 0) {
			return 0;
		}
		double result = 1;
		for(int i = first; i < last; i++) {
			Object item = values.get(i);
			if(item instanceof Number) {
				result *= ((Number)item).doubleValue();
			}
		}
		return result;
	}

	/** Standard deviation or variance; non-numbers in [first, last) count as zero. */
	private static Object deviationValues(Vector values, int criteria,
										  int first, int last) {
		if((last - first) <= 0) {
			return 0;
		}
		// Writes Integer 0 into the caller's vector, so the caller sees the change and the zeros
		// count toward n.
		for(int i = first; i < last; i++) {
			if(!(values.get(i) instanceof Number)) {
				values.set(i, 0);
			}
		}
		double result = 0;
		double expectation = 0;
		int entered = 0;
		// The sums cover every numeric entry of the vector, walking from the end.
		for(int i = values.size(); i-- > 0;) {
			if(!(values.get(i) instanceof Number)) {
				continue;
			}
			++entered;
			double number = ((Number)values.get(i)).doubleValue();
			result += (number * number);
			expectation += number;
		}
		// STDEV and VAR divide by n − 1, so they need at least two values.
		if((entered == 0)
				|| (entered == 1 && (criteria == 7 || criteria == 9))) {
			return ErrorValue.forCode(8);
		}
		// Computational form n·Σx² − (Σx)². For 1, 2, 3: n = 3, Σx² = 14, Σx = 6, m = 42 − 36 = 6,
		// so VAR = 6/6 = 1 and VARP = 6/9 ≈ 0.667.
		double m = (result * entered) - (expectation * expectation);
		switch(criteria) {
			case 7: // STDEV
				return Math.sqrt(m / (entered * (entered - 1)));
			case 8: // STDEVP
				return Math.sqrt(m / (entered * entered));
			case 9: // VAR
				return m / (entered * (entered - 1));
			case 10: // VARP
				return m / (entered * entered);
		}
		return null;
	}

	/**
	 * Layout constraints and properties.
	 */
    public ControlBlock getModel() { return model; }
	public Sheet getSheet() { return sheet; }
	public Vector getPrimaryItems() { return model.getPrimaryItems(); }
	public Vector getItems() { return model.getSecondaryItems(); }
	public Vector getEntries() { return model.getTertiaryItems(); }
	public Vector getFooterItems() { return model.getItemList(); }
	public PivotRefresher getObserver() { return cellPainter; }

	/** The painter of the table's field buttons (made as on the first full paint when there is none yet). */
	public PivotRefresher aY() {
		if (cellPainter == null) {
			cellPainter = new PivotRefresher(this);
		}
		return cellPainter;
	}

    public void setDirty(boolean lockout) { dirty = lockout; }
	public boolean isLocked() { return dirty; }

	/**
	 * Shifts the bounds by offsets in rows and columns.
	 * @param column Delta columns.
	 * @param row Delta rows.
	 * @param doUndo if true, an undo operation is created as well.
	 * @return An undo action, else null if doUndo is false.
	 */
	public CellCommand createCommand(int column, int row, boolean doUndo) {
		CellCommand undo = null;
		// The undo action is built before bounds change.
		if(doUndo) {
			undo = new DocumentHit(this, column, row);
		}
		// Clamps the column shift so the page area's left edge stays at 0 or more. For page start
		// -2, bounds start 1 and column -3, the sum is -4, so column becomes 1 and the edge lands
		// on 0. Rows are not clamped.
		boolean page = model.getPrimaryItems().size() > 0 && pageArea != null;
		if(page && (pageArea.getStartX() + bounds.getStartX() + column) < 0) {
			column = -(pageArea.getStartX() + bounds.getStartX());
		}
		bounds.setStartRow(bounds.getStartY() + row);
		bounds.setEndRow(bounds.getEndY() + row);
		bounds.setStartCol(bounds.getStartX() + column);
		bounds.setEndCol(bounds.getEndX() + column);
		return undo;
	}

	/**
	 * Returns the cached value matrix.
	 */
	public int[][] getMatrix() {
		return cachedValues;
	}

	/**
	 * Hides every item of the last row field except the given one, and lays
	 * out a copy of the model again.
	 *
	 * @param field Ordinal index of the field.
	 * @param key Identifier for the item.
	 * @param grouping Kind of the update; only 2 and 3 are handled.
	 */
	public void updateRange(int field, int key, int grouping) {
		FilterColumn fc = null;
		// Works on a copy, so the current model is left untouched and only passed to layoutOn.
		ControlBlock model = this.model.copy();
		switch(grouping) {
			default:
				return;
			case 2:
				Vector rows = model.getSecondaryItems();
				// When the last row field is not a FilterColumn, the field before it is used, and
				// the cast assumes that one is.
				Object tag = (Object)rows.get(rows.size() - 1);
				if(tag instanceof FilterColumn) {
					fc = (FilterColumn)tag;
				} else {
					fc = (FilterColumn)rows.get(rows.size() - 2);
				}
				break;
			case 3:
				Vector columns = model.getSecondaryItems();
				tag = (Object)columns.get(columns.size() - 1);
				if(tag instanceof FilterColumn) {
					fc = (FilterColumn)tag;
				} else {
					fc = (FilterColumn)columns.get(columns.size() - 2);
				}
				break;
		}
		if(fc == null) {
			return;
		}
		FilterItem[] items = fc.getItems();
		for(int i = items.length; i-- > 0;) {
			// Leaves only the item with the given key visible.
			items[i].setExcluded(!(items[i].getKey() == key));
		}
		model.moveItem(0, field, grouping, -1);
		layoutOn(model, sheet);
	}
    public void setModel(ControlBlock model) {
		// The refresh timer is only touched when the new model has the same source. It starts when
		// auto refresh turns on or its interval changes, and stops when auto refresh turns off.
		if(model.getModel() == this.model.getModel()) {
			boolean captureFrom = model.isFlagFifteen();
			boolean capture = this.model.isFlagFifteen();
			int busyTo = model.getRowHeight();
			int busy = this.model.getRowHeight();
			if(captureFrom) {
				if(!capture || busy != busyTo) {
					if(owner == null) {
						owner = new PivotHost(this);
					} else {
						owner.setInterval(busyTo);
					}
					owner.start();
				}
			} else if(capture && owner != null) {
				owner.stop();
			}
		}
        // Assigned last so the comparison above still sees the old model's settings.
        this.model = model;
    }

	/**
	 * Creates one sheet for each item of the given page field that is not
	 * hidden, and lays the pivot out on each of them.
     *
     * @param ssv The active SheetView.
	 * @param column Ordinal index of the page field.
	 * @return {@code true}, if the sheets were created, else {@code false}.
	 */
	public boolean applyToSelection(SheetView ssv, int column) {
		if(column < 0 || model.getPrimaryItems().size() <= column) {
			return false;
		}
		if(ssv.getWorkbook().isReadOnly()) {
			MessageDialog.showErrorCode("w11414");
			return false;
		}
		FilterColumn tag = (FilterColumn)model.getPrimaryItems().get(column);
		FilterItem[] items = tag.getItems();
		Vector selection = new Vector();
		// Hidden items and the currently selected item are left out.
		for(int i = 0, limit = items.length,
				add = tag.getSelectedIndex(); i < limit; i++) {
			if(!items[i].isExcluded() && i != add) {
				selection.add(items[i]);
			}
		}

		IWorkbook workbook = ssv.getWorkbook();
		boolean old = workbook.isNotifying();
		// Notifications stay off during the bulk sheet insert, and the finally block restores the
		// previous setting even on failure.
		workbook.setNotifying(false);
		try {
			Sheet[] sheets = ((emo.ss1.Workbook) workbook).insertSheetRange(workbook.getActiveSheetIndex(), selection.size());
			BorderPainter extension;
			// Holds only when no item is hidden or selected. Then sheet i matches item i directly.
			if(selection.size() == items.length) {
				for(int i = items.length;
						i-- > 0;) {
					extension = (BorderPainter)withItem(sheets[i]);
					// Shifts right by the page area's negative start, or by 2 when there is no
					// page area.
					int offset = (pageArea != null) ? -pageArea.getStartX() : 2;
					extension.bounds.shift(offset, 0, offset, 0);
					FilterColumn fc = (FilterColumn)extension.getPrimaryItems()
							.get(column);
					fc.setSelectedIndex(i);
					extension.cellPainter.attach(ssv);
					((Cell2)sheets[i]).addEditor(extension);
					String caption = extension.getModel().getCellValue(fc.getFieldIndex(),
							fc.getItems()[i].getKey()).toString();
					if(SheetUtil.hasText(caption)){
						workbook.renameSheet(sheets[i], caption);
					}

					extension.prepareLayout(extension.model, sheets[i], null, true);
					extension.paintLayout(sheets[i], extension.indexMatrix);
					extension.paintBorder(sheets[i]);
					extension.autoFitColumns(sheets[i], null);
					workbook.updateSheet(sheets[i]);
				}
			} else {
				for(int i = selection.size();
						i-- > 0;) {
					extension = (BorderPainter)withItem(sheets[i]);
					extension.bounds.shift(2, 0, 2, 0);
					FilterColumn fc = (FilterColumn)extension.getPrimaryItems()
							.get(column);
					fc.setSelectedIndex(i);
					((Cell2)sheets[i]).addEditor(extension);
					String caption = extension.getModel()
							.getCellValue(fc.getFieldIndex(), fc.getItems()[i].getKey()).toString();
					if(SheetUtil.hasText(caption)){
						workbook.renameSheet(sheets[i], caption);
					}

					extension.prepareLayout(extension.model, sheets[i], null, true);
					extension.paintLayout(sheets[i], extension.indexMatrix);
					extension.autoFitColumns(sheets[i], null);
					workbook.updateSheet(sheets[i]);
				}
			}
			ssv.refresh();
		} finally {
			workbook.setNotifying(old);
		}
		// Undo is notified only after notifications are restored.
		EmbedHelper.resolveUndoManager(workbook.getDocument().getAppSystem())
				.record(ssv.getWorkbook().getSelectionSnapshot());
		return true;
	}

	/**
	 * Writes the field captions and the items shown at the given position
	 * to a new sheet.
	 *
	 * @param row Ordinal row in global space.
	 * @param column Ordinal column in global space.
	 * @return {@code true}, if the sheet was filled, else {@code false}.
	 */
	public boolean isInside(int row, int column) {
		if(sheet.getWorkbook().isReadOnly()) {
			MessageDialog.showErrorCode("w11414");
			return false;
		} else if(sheet.isProtected() && (sheet.getProtectionFlags() & 0x1000) == 0) {
			MessageDialog.showErrorCode("w10441");
			return false;
		}
		// A point in the body with no data items gives nothing to write.
		if((bodyArea.contains(row, column)) && (model.getOrCreateGroup().size() == 0)) {
			return false;
		}
		boolean filter = false;
		// With no row or column fields, or a point past both headers, every column of indexMatrix
		// is kept.
		if(model.getSecondaryItems().size() == 0 && model.getTertiaryItems().size() == 0) {
			filter = true;
		} else {
			row -= bodyArea.getStartX();
			column -= bodyArea.getStartY();
			filter = row >= cellRenderer.getHeaderSize()
					&& column >= cellGrid.getHeaderSize();
		}
		boolean[] work = null;
		if(indexMatrix != null) {
			work = new boolean[indexMatrix[0].length];
			for(int i = work.length;
					i-- > 0;) {
				work[i] = true;
			}
			if(!filter) {
				if(row < 0 || column < 0) {
					return false;
				}
				Vector states = new Vector();
				// Each hidden state along the row and column headers clears the columns that do
				// not match it. These masks add up, so a column survives only if it matches them
				// all.
				cellRenderer.collectStates(states, row);
				cellGrid.collectStates(states, column);

				StateQuery query;
				for(int i = states.size();
						i-- > 0;) {
					query = (StateQuery)states.get(i);
					if(!query.isVisible()) {
						clearMask(query, work);
					}
				}
				// A header point with no states gives false.
				if(states.size() == 0) {
					return false;
				}
			}
		}

        try {
            IWorkbook workbook = sheet.getWorkbook();
            Sheet sptr = ((emo.ss1.Workbook) workbook).appendSheet();
            if (sptr == null) {
                return false;
            }

			// Item cells get a thin gray border. The last item of each field gets the 1.5 width,
			// and captions are bold, blue and underlined on top of that.
			CellStyle topic = new CellStyle(workbook.getDocument());
			topic.drawBorder = true;
			topic.borderType = 0;
			topic.borderWidth = 1f;
			topic.borderColor = Color.gray;
			StyleTable table = workbook.getStyleTable();
			int left = table.addStyle(topic);

			CellStyle top = new CellStyle(workbook.getDocument());
			top.copyFrom(topic);
			top.borderWidth = 1.5f;
			int right = table.addStyle(top);

			CellStyle caption = new CellStyle(workbook.getDocument());
			caption.copyFrom(top);
			caption.customColor = true;
			caption.textColor = Color.BLUE;
			caption.customFont = true;
			caption.setBold(true);
			caption.customUnderline = true;
			caption.underlineType = 2;
			int intersect = table.addStyle(caption);
			for(int r = 0, R = model.getModel().getFieldCount();
				r < R; r++) {

				// Draw title
                sptr.setCell(
						0, r, CellPool.getCachedAttrCell(
								cellRect.getFieldName(r), intersect), 0);

				if(work != null) {
					int origin = 1;
					FilterColumn tag = model.findItemById(r);
					int inner = left;
					int outer = right;
					// Fields with their own number format get format-specific copies of both item
					// styles.
					if(tag != null && tag.getDataType() > 0) {
						CellStyle innerStyle = new CellStyle(sptr);
						innerStyle.copyFrom(topic);
						innerStyle.customFormat = true;
						innerStyle.formatType = tag.getFormatType();
						innerStyle.formatId = tag.getDataType();
						inner = table.addStyle(innerStyle);

						CellStyle outerStyle = new CellStyle(sptr);
						outerStyle.copyFrom(top);
						outerStyle.customFormat = true;
						outerStyle.formatType = tag.getFormatType();
						outerStyle.formatId = tag.getDataType();
						outer = table.addStyle(outerStyle);
					}
					for(int c = 0; c < work.length; c++) {
						if(!work[c]) {
							continue;
						}

						sptr.setCell(
							origin++, r, CellPool.getCachedAttrCell(
									cellRect.getItemName(r,
											indexMatrix[r][c]), inner), 0);
					}
					// Restyles the last written item with the heavier border, but only when at
					// least one item was written.
					if(origin != 1) {

						sptr.setStyleIndex(
							origin - 1, r, outer, 0);
					}
				}
			}
			sptr.autoFitColumn(0, 0, indexMatrix.length, sptr.getLastRow(), 0);
			workbook.updateSheet(sptr);
			EmbedHelper.resolveUndoManager(workbook.getDocument().getAppSystem())
					.record(workbook.getSelectionSnapshot());
			return true;
		} catch(Exception e) {
			return false;
		}
	}

	private void clearMask(StateQuery hide, boolean[] output) {
		final int x = hide.getWidth(), y = hide.getHeight();
		// Keeps only the columns whose value in row getWidth() equals getHeight().
		int[] row = indexMatrix[x];
		for(int j = row.length; --j >= 0; ) {
			if(row[j] != y) {
				output[j] = false;
			}
		}
	}

	/**
	 * Applies the layout style with the given index to a copy of the model and
	 * lays it out again.
	 *
	 * @param index Index of the style; 20 stands for none.
	 */
	public void select(int index) {
		ControlBlock clone = model.copy();
		// Style 20 maps to -1. 0 to 9 use fixed flags, 10 to 19 and -1 use mode flags, and other
		// values only set the layout style.
		if(index == 20) {
			index = -1;
		}
		clone.setLevel(index);
		// Apply style-specific flags.
		if(index >= 0 && index < 10) {
			applyStyleFlags(clone, index);
		} else if((index > 9 && index < 20) || index == -1) {
			configureFlagsForMode(clone, index);
		}
		// Refresh happens only when the layout succeeds.
		if(!layoutOn(clone, null)) {
			return;
		}
		cellPainter.refresh(null);
	}

	/**
	 * Lays out the pivot with the given index again, or attaches a new editor
	 * to the sheet if none exists for it.
	 *
     * @param sheet
	 * @param offset Index of the pivot.
	 */
	public static void attachView(Sheet sheet, int offset) {
		EditorContext[] editors = ((Cell2)sheet).getEditors();
		if(editors != null) {
			for(int i = editors.length;
					i-- > 0;) {
				// Every editor is cast to BorderPainter. A matching editor without pivot info is
				// skipped, and if none is usable a new editor is created.
				if(((BorderPainter)editors[i]).packedOffset == offset) {
					Object[] data = sheet.getRecord(offset);
					if(data == null) {
						continue;
					}
					int dataId = (Integer)data[6];
					ControlBlock model = new ControlBlock(
							dataId, sheet);
					((BorderPainter)editors[i]).layoutOn(model, sheet);
					return;
				}
			}
		}
		// Create a new editor matching the data.
		BorderPainter p = new BorderPainter(sheet, offset);
		((Cell2)sheet).addEditor(p);
		p.layoutOn(p.model, sheet);
	}

	private void configureFlagsForMode(ControlBlock model, int combo) {
		FilterColumn fc;
		boolean value = true;
		switch(combo) {
			case -1:
			case 14:
			case 15:
			case 17:
			case 18:
			case 19:
				// Modes -1, 14, 15, 17, 18 and 19 hide labels on the first row field.
				value = false;
				break;
			default:
				value = true;
		}
		FilterColumn[] columns = model.getItems();
		for(int i = columns.length;
				i-- > 0;) {
			fc = columns[i];
			fc.setCompact(true);
		}
		Vector row = model.getSecondaryItems();
		if(row.size() > 0 && (row.get(0)) instanceof FilterColumn) {
			((FilterColumn)row.get(0)).setShowLabels(value);
		}
		if(combo == -1) {
			return;
		}
		Series series = null;
		// Starts at size − 2, so the last row field is never examined. Walking downward, the
		// Series with the lowest index wins.
		for(int i = row.size() - 1;
				i-- > 0;) {
			Object obj = row.get(i);
			if(obj instanceof Series) {
				series = (Series)obj;
			}
		}
		Vector col = model.getTertiaryItems();
		if(series != null) {
			row.remove(series);
			col.add(series);
		}
		// When the columns hold nothing but the series, the first row field moves to the front of
		// the columns, as long as more than one row field remains.
		if((col.size() == 0 || (col.size() == 1 && col.get(0) instanceof Series))
				&& row.size() > 1) {
			col.add(0, row.remove(0));
		}
	}

	private void applyStyleFlags(ControlBlock model, int style) {
		// Column fields are merged ahead of the row fields in the model's own row vector. Only the
		// data series goes back to the columns.
		Vector filters = model.getSecondaryItems();
		filters.addAll(0, model.getTertiaryItems());
		model.getTertiaryItems().clear();

		Series header = model.getOrCreateGroup();
		if(filters.remove(header)) {
			model.getTertiaryItems().add(header);
		}

		// value sets totals and show sets labels. Styles 1 and 7, and any unlisted style, turn
		// both off.
		boolean value = false, show = false;
		switch(style) {
			case 0:
				value = true;
				show = true;
				break;
			case 2:
				value = true;
				break;
			case 3:
				show = true;
				break;
			case 4:
				show = true;
				break;
			case 5:
				value = true;
				show = true;
				break;
			case 6:
				show = true;
				break;
			case 8:
				value = true;
				break;
			case 9:
				value = true;
				show = true;
				break;
		}
		FilterColumn[] columns = model.getItems();
		FilterColumn current;
		for(int i = columns.length;
				i-- > 0;) {
			current = columns[i];
			current.setCompact(false);
			current.setShowTotals(value);
			current.setShowLabels(show);
		}
		// With labels off, the first row field still shows its labels.
		if(!show && filters.size() > 0) {
			((FilterColumn)filters.get(0)).setShowLabels(true);
		}
	}

	/**
	 * Convenience method to draw the border of a single cell.
	 *
	 * @see #drawBorderSegment(Sheet, int, int, int, int, CellStyle)
	 * @param target An initialized Sheet.
	 * @param x
	 * @param y
     * @param format Cell format.
	 */
	private void drawRangeCells(Sheet target, int x, int y, CellStyle format) {
		drawBorderSegment(target, x, y, x, y, format);
	}

    private void drawBorderSegment(Sheet sheet, int fromRow, int fromCol, int toRow, int toCol, CellStyle border) {
        // A null style draws nothing, which callers rely on to skip a segment.
        if (border == null) {
            return;
        }
        // A start past the last row index 1048575 or the last column index 16383 draws nothing. An
        // end past them is clamped, so a segment that starts inside the grid is cut at its edge.
        if (fromRow > 1048575 || fromCol > 16383) {
            return;
        }
        if (toRow > 1048575) {
            toRow = 1048575;
        }
        if (toCol > 16383) {
            toCol = 16383;
        }
        StyleOps.applyStyleToRange(sheet.getWorkbook(), sheet, fromRow, fromCol,
                toRow, toCol, border, 1024);
    }

    private void paintBorder(Sheet sheet) {
        int mode = this.model.getLevel();
        // Levels 0..9 take the compact cell-border path. Levels 10..19 and -1 always get styled
        // borders, and levels below -1 or above 20 only when cells are merged. Level 20 paints
        // nothing.
        if(mode >= 0 && mode < 10) {
            this.model.compact = true;
            this.paintCellBorders(sheet, mode);
        } else if((mode > 9 && mode < 20) || mode == -1 || ((mode < -1 || mode > 20) && this.model.isFlagFour())) {
            this.paintBorderStyle(sheet, mode);
        }
    }

    /**
     * Paints styled borders for levels -1 and 10..19, and for other levels when cells are merged.
     * Every position is an offset from the bounds anchor.
     */
    private void paintBorderStyle(Sheet sheet, int borderStyle) {
        // Compute anchor position
        int anchorCol = this.bounds.getColumn();
        int anchorRow = this.bounds.getRow();

        // Merged ranges collected while painting
        Vector filterList = sheet.getMergedRanges();
        boolean deep = this.model.isFlagFour();
        // A fresh list is created only when merging; without merging, a missing list stays null.
        if (deep && filterList == null) {
            filterList = new Vector();
        }

        // Grid borders return the column spans that the line drawing reads, and the grid, marker
        // and summary steps all append to the same merged-range list.
        this.paintTopBorders(sheet, borderStyle, anchorRow, anchorCol);

        int[] gridBounds = this.paintGridBorders(sheet, borderStyle,
                anchorRow, anchorCol, deep, filterList);

        this.paintMarkerBorders(sheet, borderStyle,
                anchorRow, anchorCol, deep, filterList);

        // The summary spans one row per item when grouped and one row otherwise. With the summary
        // hidden it spans none.
        int itemCount;
        if (this.cellRenderer.isGrouped()) {
            itemCount = this.model.getItemList().size();
        } else {
            itemCount = 1;
        }

        if (!this.model.isSummaryShown()) {
            itemCount = 0;
        }

        this.drawBorderLines(sheet, borderStyle, anchorRow,
                anchorCol, gridBounds);

        boolean hasHeaderData = this.drawTableGrid(sheet,
                borderStyle, anchorRow, anchorCol,
                itemCount, deep, filterList);

        // Shifts the base up by itemCount - 1 so the summary block ends on the range's last row.
        // With 3 items, the rows run from endRow - 2 to endRow relative to the anchor.
        int borderBottom = anchorRow - (itemCount - 1);
        if (this.model.isSummaryShown()) {
            this.paintVerticalBorders(sheet, borderStyle,
                    borderBottom, anchorCol, itemCount,
                    hasHeaderData, filterList);
        } else {
            // Single line along the last body row
            CellStyle bottomLine = new CellStyle(sheet);
            bottomLine.bottomBorderSet = true;
            bottomLine.bottomBorderType = 0;
            bottomLine.bottomBorderWidth = 0.25f;

            // bounds.getRow() is the anchor row, so this is the body's last row.
            int fromRow = this.bounds.getRow()
                    + this.bodyArea.getEndRow();
            int fromCol = anchorCol;
            int toCol = anchorCol + this.bodyArea.getEndColumn();
            this.drawBorderSegment(sheet, fromRow, fromCol,
                    fromRow, toCol, bottomLine);
        }

        // Written back only when it holds ranges; a null or empty list leaves the sheet's merged
        // ranges as they were.
        if (filterList != null && filterList.size() > 0) {
            sheet.setMergedRanges(filterList);
        }
    }

    /**
     * Styles the marker column beside the header when the header and grid widths differ, or there
     * is no grid, and the header is shown. Otherwise it draws just the body's right edge.
     */
    private void paintMarkerBorders(Sheet sheet, int borderStyle,
                                    int anchorRow, int anchorCol, boolean deepBorder,
                                    Vector filterList) {
        if (borderStyle > 20) {
            return;
        }

        StateQuery[][] gridData = this.cellGrid.getCells();

        int step = this.colHeader.getColumnCount();
        // The offset is the header column count minus the grid column count, or 1 when there is no
        // grid; a 5-column header over a 3-column grid gives 2. A non-null grid must have at least
        // one row.
        int markerOffset = gridData == null ? 1
                : step - gridData[0].length;

        if (markerOffset != 0 && this.model.isHeaderShown()) {
            int markerRow = anchorRow + this.colHeader.getStartRow();
            int markerCol = anchorCol + this.colHeader.getEndColumn();

            CellStyle markerStyle = new CellStyle(sheet);
            markerStyle.topBorderSet = true;
            markerStyle.topBorderType = 0;
            markerStyle.topBorderWidth = 0.25f;
            markerStyle.topBorderColor = Color.WHITE;

            IWorkbook cellAttr = sheet.getWorkbook();

            if (borderStyle == 10 || borderStyle == -1) {
                markerStyle.bottomBorderSet = true;
                markerStyle.leftBorderSet = true;
                markerStyle.rightBorderSet = true;
                markerStyle.bottomBorderType = 0;
                markerStyle.leftBorderType = 0;
                markerStyle.rightBorderType = 0;
                markerStyle.bottomBorderWidth = 0.25f;
                markerStyle.leftBorderWidth = 0.25f;
                markerStyle.rightBorderWidth = 0.25f;
                if (borderStyle == 10 && gridData == null) {
                    markerStyle.setBackground(cellAttr,
                            Color.BLACK);
                }
            } else if (borderStyle == 15) {
                markerStyle.setBackground(cellAttr,
                        ColorUtil.ACCENT_LIGHT);
                markerStyle.topBorderSet = false;
                markerStyle.topBorderType = -1;
                markerStyle.topBorderWidth = 0.0f;
                markerStyle.topBorderColor = Color.WHITE;
            }

            // Draw single marker cell
            if (markerCol - anchorCol <= 2) {
                // Narrow layouts paint only the marker column itself. Wider ones also cover
                // markerOffset columns to its left, offset + 1 cells in total.
                this.drawBorderSegment(sheet, markerRow,
                        markerCol, markerRow, markerCol,
                        markerStyle);
            } else {
                this.drawBorderSegment(sheet, markerRow,
                        markerCol - markerOffset, markerRow,
                        markerCol, markerStyle);
            }

            // Only the first marker row keeps the white top edge; later rows use the default
            // color.
            markerStyle.topBorderColor = null;

            int markerRegion = this.colHeader.getRowCount();
            markerStyle.leftBorderSet = true;
            markerStyle.rightBorderSet = true;
            markerStyle.leftBorderType = 0;
            markerStyle.rightBorderType = 0;
            markerStyle.leftBorderWidth = 0.25f;
            markerStyle.rightBorderWidth = 0.25f;

            // From here on, styling applies to the header rows below the first one.
            markerRow++;
            markerStyle.alignmentSet = true;
            markerStyle.alignment = 2;

            markerStyle.setBold(true);

            switch (borderStyle) {
                case -1:
                    markerStyle.alignmentSet = false;
                    markerStyle.alignment = 0;
                    markerStyle.setBold(false);
                    break;
                case 10:
                    markerStyle.setBackground(cellAttr,
                            Color.BLACK);
                    markerStyle.fontColorSet = true;
                    markerStyle.fontColor = Color.WHITE;
                    break;
                case 11:
                    markerStyle.alignment = 3;
                    markerStyle.setBackground(cellAttr,
                            ColorUtil.HEADER_FILL);
                    markerStyle.fontColorSet = true;
                    markerStyle.fontColor = ColorUtil.HEADER_TEXT;
                    break;
                case 12:
                    markerStyle.topBorderColor = null;
                    break;
                case 13:
                    markerStyle.alignment = 3;
                    break;
                case 14:
                case 17:
                case 18:
                    markerStyle.alignment = 1;
                    markerStyle.rotationSet = true;
                    markerStyle.rotation = 90;
                    if (borderStyle == 14) {
                        markerStyle.leftBorderColor = Color.WHITE;
                        markerStyle.rightBorderWidth = 1.5f;
                        markerStyle.topBorderWidth = 1.5f;
                        markerStyle.fontSizeSet = true;
                        markerStyle.fontSize = 16.0f;
                        if (gridData == null) {
                            markerStyle.fontColorSet = true;
                            markerStyle.fontColor = Color.WHITE;
                            markerStyle.setBackground(cellAttr,
                                    Color.BLACK);
                        }
                        break;
                    } else if (borderStyle == 17) {
                        markerStyle.bottomBorderSet = true;
                        markerStyle.bottomBorderType = 0;
                        markerStyle.bottomBorderWidth = 0.25f;
                        markerStyle.fontSizeSet = true;
                        markerStyle.fontSize = 16.0f;
                        break;
                    }
                    markerStyle.rightBorderWidth = 1.5f;
                    markerStyle.topBorderWidth = 1.5f;
                    break;
                case 15:
                    markerStyle.leftBorderSet = false;
                    markerStyle.leftBorderType = -1;
                    markerStyle.leftBorderWidth = 0.0f;
                    markerStyle.bottomBorderColor = ColorUtil.ACCENT_BORDER;
                    markerStyle.topBorderColor = markerStyle.bottomBorderColor;
                    markerStyle.setBackground(cellAttr,
                            ColorUtil.ACCENT_FILL);
                    markerStyle.fontColorSet = true;
                    markerStyle.fontColor = ColorUtil.ACCENT_LIGHT;
                    break;
                case 16:
                    markerStyle.alignment = 2;
                    markerStyle.leftBorderColor = Color.WHITE;
                    markerStyle.rightBorderWidth = 1.5f;
                    markerStyle.topBorderWidth = 1.5f;
                    break;
                case 19:
                    markerStyle.setBackground(cellAttr,
                            Color.BLACK);
                    markerStyle.fontColorSet = true;
                    markerStyle.fontColor = Color.YELLOW;
                    break;
                // Any style without a case, including those below -1, drops every marker setting
                // made so far, borders included.
                default:
                    markerStyle.reset();
            }

            // The merged block needs at least four header rows. After subtracting two, it spans
            // markerRow to markerRow + markerRegion; six header rows give a merge over markerRow
            // to markerRow + 4.
            if (deepBorder && markerRegion - 2 > 1) {
                markerStyle.setMerged(true);
                markerStyle.alignmentSet = true;
                markerStyle.alignment = 2;
                if (borderStyle >= -1 && borderStyle < 20) {
                    markerStyle.bottomBorderSet = true;
                    markerStyle.bottomBorderType = 0;
                    markerStyle.bottomBorderWidth = 0.25f;
                }
                markerRegion += -2;

                if (markerRegion > 0 || markerOffset - 1 > 0) {
                    this.drawBorderSegment(sheet, markerRow,
                            markerCol - markerOffset,
                            markerRow + markerRegion,
                            markerCol, markerStyle);
                }

                if (markerRegion > 0) {
                    for (int i = 0; i < markerOffset; i++) {
                        filterList.addElement(
                                new CellRange(markerRow, markerCol + i,
                                        markerRow + markerRegion, markerCol + i));
                    }
                }

                // Styles below -1 reach this method only when cells are merged, and they stop here
                // once the merged block is drawn. Styles above 20 already returned at entry.
                if (borderStyle < -1 || borderStyle > 20) {
                    return;
                }

                // Zeroing the region skips both later body segments, which need more than three
                // and more than two rows.
                markerRow += markerRegion;
                markerRegion = 0;
            } else {
                if (markerRegion < 3) {
                    markerStyle.bottomBorderSet = true;
                    markerStyle.bottomBorderType = 0;
                    markerStyle.bottomBorderWidth = 0.25f;
                }

                if (markerRegion > 1) {
                    // The post-increment draws one row and then moves markerRow past it.
                    this.drawBorderSegment(sheet, markerRow,
                            markerCol - markerOffset, markerRow++,
                            markerCol, markerStyle);
                }
            }

            markerStyle.reset();

            if (this.model.isSummaryShown()) {
                markerStyle.leftBorderSet = true;
                markerStyle.rightBorderSet = true;
                markerStyle.topBorderSet = true;
                markerStyle.leftBorderType = 0;
                markerStyle.rightBorderType = 0;
                markerStyle.topBorderType = 0;
                markerStyle.leftBorderWidth = 0.25f;

                if (borderStyle != 14
                        && borderStyle != 16
                        && borderStyle != 18) {
                    markerStyle.rightBorderWidth = 0.25f;
                    markerStyle.topBorderWidth = 0.25f;
                } else {
                    markerStyle.rightBorderWidth = 1.5f;
                    markerStyle.topBorderWidth = 1.5f;
                }
            } else {
                markerStyle.leftBorderSet = true;
                markerStyle.rightBorderSet = true;
                markerStyle.leftBorderType = 0;
                markerStyle.rightBorderType = 0;
                markerStyle.leftBorderWidth = 0.25f;
                if (borderStyle != 14
                        && borderStyle != 16
                        && borderStyle != 18) {
                    markerStyle.rightBorderWidth = 0.25f;
                } else {
                    markerStyle.rightBorderWidth = 1.5f;
                }
            }

            markerStyle.leftBorderColor = Color.WHITE;

            if (markerRegion - 3 > 0) {
                // toRow is computed and stored back into markerRow before the call, while fromRow
                // keeps the old value, so the next step restyles the last row of this run. With
                // markerRegion 5 and markerRow r, rows r to r + 2 are drawn and markerRow becomes
                // r + 2.
                this.drawBorderSegment(sheet, markerRow, markerCol,
                        markerRow = markerRow + markerRegion - 3,
                        markerCol, markerStyle);
            }

            // Style 14 gets no bottom edge on the closing row.
            markerStyle.bottomBorderSet = borderStyle != 14;
            markerStyle.bottomBorderType = 0;
            markerStyle.bottomBorderWidth = 0.25f;

            if (markerRegion > 2) {
                // The post-increment passes the current row as toRow and then advances, so exactly
                // one row gets the closing bottom edge. In the example above, row r + 2 is redrawn
                // and markerRow ends at r + 3.
                this.drawBorderSegment(sheet, markerRow,
                        markerCol, markerRow++, markerCol,
                        markerStyle);
            }

            markerStyle.leftBorderSet = false;
            markerStyle.bottomBorderSet = false;
            markerStyle.leftBorderType = -1;
            markerStyle.bottomBorderType = -1;
            markerStyle.leftBorderWidth = 0.0f;
            markerStyle.bottomBorderWidth = 0.0f;

            markerStyle.setBackground(cellAttr,
                    Color.WHITE);

            switch (borderStyle) {
                case -1:
                    markerStyle.setBackground(cellAttr, null);
                    break;
                case 10:
                case 16:
                case 19:
                    markerStyle.alignmentSet = true;
                    markerStyle.alignment = 2;
                    break;
                case 12:
                    markerStyle.setItalic(true);
                    markerStyle.topBorderWidth = 0.25f;
                    break;
                case 13:
                    markerStyle.alignmentSet = true;
                    markerStyle.alignment = 3;
                    break;
                case 14:
                    markerStyle.setItalic(true);
                    markerStyle.alignmentSet = true;
                    markerStyle.alignment = 1;
                    break;
                case 15:
                    markerStyle.bottomBorderColor = ColorUtil.ACCENT_BORDER;
                    markerStyle.topBorderColor = markerStyle.bottomBorderColor;
                    markerStyle.alignmentSet = true;
                    markerStyle.alignment = 2;
                    break;
                case 17:
                case 18:
                    markerStyle.alignmentSet = true;
                    markerStyle.alignment = 1;
                    break;
            }

            this.bodyArea.getRowCount();
            // The remaining rows down to the body's last row take the body style, over the same
            // columns as the marker.
            this.drawBorderSegment(sheet, markerRow,
                    markerCol - markerOffset,
                    this.bodyArea.getEndRow() + anchorRow, markerCol, markerStyle);
        } else {
            // Without a marker offset, or with the header hidden, only a thin right edge is drawn
            // along the body's last column.
            CellStyle edgeLine = new CellStyle(sheet);
            edgeLine.rightBorderSet = true;
            edgeLine.rightBorderType = 0;
            edgeLine.rightBorderWidth = 0.25f;

            int fromRow = anchorRow;
            int edgeCol = anchorCol + this.bodyArea.getEndColumn();
            int toRow = anchorRow + this.bodyArea.getEndRow();
            this.drawBorderSegment(sheet, fromRow, edgeCol,
                    toRow, edgeCol, edgeLine);
        }
    }

    /**
     * Paints the summary block: itemCount rows that end on the range's last row, first across the
     * range columns and then across the trailing header columns.
     */
    private void paintVerticalBorders(Sheet sheet, int borderStyle,
                                      int anchorRow, int anchorCol, int itemCount,
                                      boolean hasHeaderData, Vector filterList) {
        CellStyle border = new CellStyle(sheet);
        border.leftBorderSet = true;
        border.bottomBorderSet = true;
        border.topBorderSet = true;
        border.leftBorderType = 0;
        border.bottomBorderType = 0;
        border.topBorderType = 0;
        border.leftBorderWidth = 0.25f;
        border.bottomBorderWidth = 0.25f;
        border.topBorderWidth = 0.25f;

        if (borderStyle == -1) {
            border.setBold(false);
        } else {
            border.setBold(true);
        }

        switch (borderStyle) {
            case 10:
                border.setBackground(sheet.getWorkbook(),
                        Color.WHITE);
                break;
            case 11:
                border.fontColorSet = true;
                border.fontColor = ColorUtil.SECONDARY_TEXT;
                border.leftBorderSet = false;
                border.leftBorderType = -1;
                border.leftBorderWidth = 0.0f;
                border.bottomBorderWidth = 2.0f;
                border.setBackground(sheet.getWorkbook(),
                        Color.LIGHT_GRAY);
                break;
            case 12:
                border.leftBorderWidth = 1.5f;
                border.bottomBorderWidth = 1.5f;
                break;
            case 13:
                border.bottomBorderWidth = 2.0f;
                border.setBackground(sheet.getWorkbook(),
                        ColorUtil.getColor(255, 255, 204));
                break;
            case 14:
                border.leftBorderWidth = 2.0f;
                break;
            case 15:
                border.fontSizeSet = true;
                border.fontSize = 14.0f;
                border.rightBorderColor = ColorUtil.ACCENT_BORDER;
                border.leftBorderColor = border.rightBorderColor;
                border.leftBorderWidth = 2.0f;
                break;
            case 16:
                border.leftBorderWidth = 1.5f;
                border.bottomBorderWidth = 1.5f;
                border.topBorderWidth = 1.5f;
                border.setBackground(sheet.getWorkbook(),
                        Color.LIGHT_GRAY);
                break;
            case 17:
                border.fontSizeSet = true;
                border.fontSize = 14.0f;
                border.leftBorderWidth = 2.0f;
                break;
            case 18:
                border.setBackground(sheet.getWorkbook(),
                        Color.LIGHT_GRAY);
                break;
            case 19:
                border.fontColorSet = true;
                border.fontColor = Color.YELLOW;
                border.setBackground(sheet.getWorkbook(),
                        Color.BLACK);
                break;
            case 21:
                border.reset();
                break;
        }

        // Copied after the per-style settings but before merging and the top-edge changes. The
        // trailing header columns therefore get the base style with only the top edge removed.
        CellStyle cachedBorder = (CellStyle) border.clone();
        int curCol = anchorCol + this.cellRange.getStartColumn();
        int curRow = anchorRow + this.cellRange.getEndRow();
        int nextCol = this.cellRange.getColumnCount();

        // Each item row is merged across all range columns on its own, so itemCount rows give
        // itemCount merged ranges.
        if (hasHeaderData && nextCol - 1 > 0) {
            border.setMerged(true);
            border.alignmentSet = true;
            border.alignment = 2;
            this.drawBorderSegment(sheet, curRow, curCol,
                    curRow + itemCount - 1, curCol + nextCol - 1,
                    border);

            for (int i = 0; i < itemCount; i++) {
                filterList.addElement(
                        new CellRange(curRow + i, curCol,
                                curRow + i, curCol + nextCol - 1));
            }
            // Leaves curCol on the last column of the range, not past it.
            curCol += nextCol - 1;
        } else {
            if (nextCol > 1) {
                // The post-increment draws just the first column, then steps right.
                this.drawBorderSegment(sheet, curRow, curCol,
                        curRow + itemCount - 1, curCol++, border);

                // After the first column these styles keep a white top edge; the others lose the
                // top edge and the bold.
                if (borderStyle == -1 || borderStyle == 10
                        || borderStyle == 12 || borderStyle == 14
                        || borderStyle == 15) {
                    border.topBorderColor = Color.WHITE;
                } else {
                    border.topBorderSet = false;
                    border.topBorderType = -1;
                    border.topBorderWidth = 0.0f;
                    border.setBold(false);
                }

                // The middle run starts after the first column, and the compound assignment moves
                // curCol to the last column. With nextCol 5 starting at c: column c is drawn
                // first, c + 1 to c + 4 here, then c + 4 again below with the right edge, and
                // curCol ends at c + 5.
                nextCol += -2;
                this.drawBorderSegment(sheet, curRow, curCol,
                        curRow + itemCount - 1, curCol += nextCol,
                        border);
            }

            // Style 11 gets no right edge. The other styles start at width 1.0, with heavier or
            // lighter widths for some.
            if (borderStyle != 11) {
                border.rightBorderSet = true;
                border.rightBorderType = 0;
                border.rightBorderWidth = 1.0f;

                if (borderStyle == 14 || borderStyle == 12) {
                    border.rightBorderWidth = 2.0f;
                } else if (borderStyle == 16 || borderStyle == 18) {
                    border.rightBorderWidth = 1.5f;
                } else if (borderStyle == -1) {
                    border.rightBorderWidth = 0.25f;
                }
            }

            this.drawBorderSegment(sheet, curRow, curCol,
                    curRow + itemCount - 1, curCol++, border);
        }

        int headerCount = this.colHeader.getColumnCount();
        cachedBorder.topBorderSet = false;
        cachedBorder.topBorderType = -1;
        cachedBorder.topBorderWidth = 0.0f;

        // Header columns beyond the range are painted only when the header has any.
        if (headerCount > 0) {
            this.drawBorderSegment(sheet, curRow,
                    curCol, curRow + itemCount - 1,
                    anchorCol + this.cellRange.getEndColumn() + headerCount,
                    cachedBorder);
        }
    }

    /**
     * Styles the area above and left of the table: the gap column, the top row up to the header,
     * and the range's own cells.
     */
    private void paintTopBorders(Sheet sheet, int borderStyle,
                                 int anchorRow, int anchorCol) {
        // Nothing is painted for styles outside -1..20, or when the range starts in row 0 or the
        // header starts in column 0.
        if (borderStyle < -1 || borderStyle > 20
                || this.cellRange.getStartRow() < 1
                || this.colHeader.getStartColumn() < 1) {
            return;
        }

        CellStyle border = new CellStyle(sheet);

        // True only when the range starts at row 2 or later, that is, when at least one row lies
        // between the anchor row and the range.
        if (anchorRow + 1 < anchorRow + this.cellRange.getStartRow()) {
            if (borderStyle == 15
                    || borderStyle == 12
                    || borderStyle == -1) {
                border.topBorderSet = true;
                border.topBorderType = 0;
                border.topBorderWidth = 0.25f;
                if (borderStyle == 15) {
                    border.topBorderColor = Color.GRAY;
                }
            }

            border.leftBorderSet = true;
            border.leftBorderType = 0;
            border.leftBorderWidth = 0.25f;
            border.leftBorderColor = Color.WHITE;

            this.drawBorderSegment(sheet, anchorRow + 1, anchorCol,
                    anchorRow + this.cellRange.getStartRow() - 1,
                    anchorCol, border);
            // Reset so the top-row segment does not inherit the left edge.
            border.reset();
        }

        border.topBorderSet = true;
        border.topBorderType = 0;
        border.topBorderWidth = 0.25f;
        border.topBorderColor = Color.WHITE;

        if (borderStyle == 15 || borderStyle == -1) {
            border.leftBorderSet = true;
            border.leftBorderType = 0;
            border.leftBorderWidth = 0.25f;
        }

        if (borderStyle == 15) {
            border.leftBorderColor = Color.GRAY;
        }

        this.drawBorderSegment(sheet, anchorRow, anchorCol + 1,
                anchorRow, anchorCol + this.colHeader.getStartColumn() - 1,
                border);

        if (anchorRow + 1 < anchorRow + this.cellRange.getStartRow()) {
            border.reset();
            border.setBackground(sheet.getWorkbook(),
                    Color.WHITE);
            // Fills the gap rows above the range with white. The fill starts one column right of
            // the anchor and spans as many columns as the range has.
            this.drawBorderSegment(sheet, anchorRow + 1,
                    anchorCol + 1,
                    anchorRow + this.cellRange.getStartRow() - 1,
                    anchorCol + this.cellRange.getColumnCount(), border);
        }

        // Styles 19 and 17 stop before the range cells are styled.
        if (borderStyle == 19 || borderStyle == 17) {
            return;
        }

        border.reset();

        if (borderStyle != 15 && borderStyle != -1) {
            border.setBold(true);
            if (borderStyle == 12) {
                border.topBorderSet = true;
                border.topBorderType = 0;
                border.topBorderWidth = 0.25f;
            }
        } else {
            border.leftBorderSet = true;
            border.topBorderSet = true;
            border.leftBorderType = 0;
            border.topBorderType = 0;
            border.leftBorderWidth = 0.25f;
            border.topBorderWidth = 0.25f;
            if (borderStyle == 15) {
                border.topBorderColor = Color.GRAY;
            }
        }

        this.drawRangeCells(sheet, anchorRow, anchorCol,
                border);
    }

    /**
     * Styles the column header and its grid of cells row by row, and returns the per-column spans.
     */
    private int[] paintGridBorders(Sheet sheet, int borderStyle,
                                   int anchorRow, int anchorCol, boolean mergeCells,
                                   Vector filterList) {
        StateQuery[][] gridData = this.cellGrid.getCells();
        CellStyle border = new CellStyle(sheet);
        IWorkbook cellAttr = sheet.getWorkbook();
        // No merging for a single item, or for two items when the grid is grouped
        if (this.model.getItems().length == 1) {
            mergeCells = false;
        } else if (this.model.getItems().length == 2
                && this.cellGrid.isGrouped()) {
            mergeCells = false;
        }
        int[] spans;

        // Without a grid, the spans array is all zeros and one shorter than the header's column
        // count, so the header must have at least one column.
        if (gridData == null) {
            spans = new int[this.colHeader.getColumnCount() - 1];
            if (borderStyle >= -1 && borderStyle <= 20) {
                if (borderStyle != -1 && borderStyle != 13) {
                    if (borderStyle == 10
                            || borderStyle == 14
                            || borderStyle == 16
                            || borderStyle == 19) {
                        border.setBackground(cellAttr,
                                Color.BLACK);
                    } else if (borderStyle == 11) {
                        border.setBackground(cellAttr,
                                Color.LIGHT_GRAY);
                    } else if (borderStyle == 15) {
                        border.setBackground(cellAttr,
                                ColorUtil.ACCENT_LIGHT);
                    } else if (borderStyle == 17
                            || borderStyle == 18) {
                        border.setBackground(cellAttr,
                                Color.WHITE);
                    }
                } else {
                    border.topBorderSet = true;
                    border.topBorderType = 0;
                    border.topBorderWidth = 0.25f;
                    border.topBorderColor = Color.WHITE;
                }

                border.leftBorderSet = true;
                border.bottomBorderSet = true;
                border.leftBorderType = 0;
                border.bottomBorderType = 0;
                border.leftBorderWidth = 0.25f;
                border.bottomBorderWidth = 0.25f;

                this.drawBorderSegment(sheet,
                        anchorRow + this.colHeader.getStartRow(),
                        anchorCol
                                + this.colHeader.getStartColumn(),
                        anchorRow + this.colHeader.getEndRow(),
                        anchorCol
                                + this.colHeader.getEndColumn(),
                        border);
            }
        } else {
            border.setBold(borderStyle != -1);
            border.topBorderSet = true;
            border.topBorderType = 0;
            border.topBorderWidth = 0.25f;

            int curCol = anchorCol + this.colHeader.getStartColumn();
            int curRow = anchorRow + this.colHeader.getStartRow();
            int markCol = curCol;

            // These styles give the first header cell its own left edge and start the top row one
            // column further right.
            if (borderStyle == 10 || borderStyle == -1) {
                border.leftBorderSet = true;
                border.leftBorderType = 0;
                border.leftBorderWidth = 0.25f;
                this.drawRangeCells(sheet, curRow, markCol++,
                        border);
                border.topBorderColor = Color.WHITE;
            } else if (borderStyle == 15) {
                border.setBackground(cellAttr,
                        ColorUtil.ACCENT_LIGHT);
                border.topBorderSet = false;
                border.topBorderType = -1;
                border.topBorderWidth = 0.0f;
            } else {
                border.topBorderColor = Color.WHITE;
            }

            int colCount = gridData[0].length;
            int boundCol = colCount + curCol;

            // Out-of-range styles skip the header top row, because a null style draws nothing, but
            // the grid cells are still filled.
            if (borderStyle < -1 || borderStyle > 20) {
                border = null;
            }

            this.drawBorderSegment(sheet, curRow, markCol,
                    curRow, boundCol - 1, border);

            // Grid rows start just below the header's first row.
            int startRow = curRow + 1;
            int rowCount = gridData.length;

            spans = new int[gridData[0].length];

            // The id table is read in groups of five: base 0 for the first grid row, 5 for middle
            // rows and 10 for the last row. Within a group, +1 is an empty cell, +2 the top of a
            // to-the-end cell and +3 the cells below it. Indexes 4 and 9 are also read on the last
            // row, so the table needs at least 11 entries.
            int[] styleIds = this.getBorderHandles(cellAttr,
                    borderStyle, mergeCells, rowCount);
            int regionStart = 0;
            int regionEnd = 0;

            for (int row = 0; row < rowCount; row++) {
                StateQuery[] rowData = gridData[row];
                int idx = 5;

                // For these styles the last-row test comes first, so a grid with a single row
                // takes the last-row ids (base 10). For every other style a single row takes the
                // first-row ids (base 0).
                if (borderStyle == -1 || borderStyle == 16
                        || borderStyle == 14 || borderStyle == 13
                        || borderStyle == 12) {
                    if (row == rowCount - 1) {
                        idx = 10;
                    } else if (row == 0) {
                        idx = 0;
                    }
                } else if (row == 0) {
                    idx = 0;
                } else if (row == rowCount - 1) {
                    idx = 10;
                }

                for (int col = 0; col < colCount; col++) {
                    int drawCol = col + curCol;

                    if (rowData[col] != null) {
                        if (rowData[col].isFixed()) {
                            if (idx == 10) {
                                this.fillCells(sheet, startRow,
                                        drawCol, startRow, drawCol,
                                        styleIds[idx]);
                            } else {
                                // Remembers the 1-based grid row where a to-the-end cell began, so
                                // later rows know the column is already covered. A later such cell
                                // in the same column overwrites it.
                                spans[col] = row + 1;
                                // Fills from this row down to the last grid row. With rowCount 4
                                // and row 1 that is startRow to startRow + 2, recorded as one
                                // merged range.
                                if (mergeCells && rowCount - row - 1 > 0) {
                                    this.fillCells(sheet, startRow,
                                            drawCol, startRow
                                                    + rowCount - row - 1,
                                            drawCol,
                                            styleIds[idx + 2]);
                                    filterList.addElement(
                                            new CellRange(startRow,
                                                    drawCol,
                                                    startRow
                                                            + rowCount - row - 1,
                                                    drawCol));
                                } else {
                                    this.fillCells(sheet, startRow,
                                            drawCol, startRow, drawCol,
                                            styleIds[idx + 2]);

                                    // A value of -2 in the "below" slot leaves the rows under the
                                    // cell unstyled.
                                    if (styleIds[idx + 3] != -2) {
                                        this.fillCells(sheet,
                                                startRow + 1, drawCol,
                                                startRow + rowCount
                                                        - row - 1,
                                                drawCol,
                                                styleIds[idx + 3]);
                                    }
                                }
                            }
                        } else if (idx == 10) {
                            this.fillCells(sheet, startRow, drawCol,
                                    startRow, drawCol, styleIds[idx]);
                        } else if (mergeCells) {
                            int cspan = rowData[col].getRight();
                            if (cspan > 1) {
                                this.fillCells(sheet, startRow, drawCol,
                                        startRow, drawCol + cspan - 2,
                                        styleIds[idx]);
                                filterList.addElement(
                                        new CellRange(startRow, drawCol,
                                                startRow, drawCol + cspan - 2));
                                // Together with the loop increment, the next column visited is col
                                // + cspan - 1, which matches the cspan - 1 columns just filled. A
                                // span of 3 at column 2 fills columns 2 and 3 and resumes at 4. A
                                // span of 1 or less fills nothing here.
                                col = col - 2 + cspan;
                            }
                        } else {
                            this.fillCells(sheet, startRow, drawCol,
                                    startRow, drawCol, styleIds[idx]);
                        }
                    } else if (spans[col] == 0 && idx != 10) {
                        // Only rows above the last one read idx + 1, so base 10 never reads index
                        // 11. On middle rows, a null cell inside an open span keeps whatever the
                        // span fill gave it.
                        this.fillCells(sheet, startRow, drawCol,
                                startRow, drawCol, styleIds[idx + 1]);
                    } else if (idx == 10) {
                        // On the last row, a column still under a span gets closing id 4 when the
                        // span began on the first row and 9 when it began later. When merging, the
                        // merged range already covers the cell and nothing is drawn.
                        if (spans[col] > 0) {
                            if (spans[col] == 1 && !mergeCells) {
                                this.fillCells(sheet, startRow, drawCol,
                                        startRow, drawCol, styleIds[4]);
                            } else if (spans[col] > 1 && !mergeCells) {
                                this.fillCells(sheet, startRow, drawCol,
                                        startRow, drawCol, styleIds[9]);
                            }
                        } else {
                            this.fillCells(sheet, startRow, drawCol,
                                    startRow, drawCol, styleIds[10]);
                        }
                    }
                }

                startRow++;
            }
        }

        // For each grid column, holds the 1-based row of the last to-the-end cell that began above
        // the last row, or 0 if there is none.
        return spans;
    }

    // Registers the styles of the eleven cell slots for the given mode; a slot left at -2 gets no style.
    private int[] getBorderHandles(IWorkbook wk, int mode, boolean top, int index) {
        int[] ids = new int[11];
        Arrays.fill(ids, -2);
        StyleTable st = wk.getStyleTable();
        // One GeneralStyle, seeded from the workbook defaults, is reused for every slot. What a
        // slot gets is whatever fields are set when its addStyle call runs, so reordering lines
        // inside a case changes which slots carry a border or font.
        CellStyle attr = new CellStyle(wk.getStyleOwner());
        // Only modes 11, 14, 17 and 18 read index. Mode -1 also ignores top and never sets bold
        // text.
        switch (mode) {
            case -1:
                {
                    attr.setFillColor(wk, Color.WHITE);
                    attr.hasBottomBorder = true;
                    attr.bottomBorderStyle = 0;
                    attr.bottomBorderWidth = 0.25f;
                    // A chained assignment gives several slots the same handle, so they share one
                    // style entry. This holds for every chained assignment below.
                    ids[1] = ids[6] = st.addStyle(attr);
                    // The right border is added after slots 1 and 6 are registered, so slots 0, 2,
                    // 5 and 7 get bottom and right borders while 1 and 6 have only the bottom one.
                    attr.hasRightBorder = true;
                    attr.rightBorderStyle = 0;
                    attr.rightBorderWidth = 0.25f;
                    int hdl = st.addStyle(attr);
                    ids[7] = ids[5] = ids[2] = ids[0] = hdl;

                    // Each group after reset() sets its own fields again. The slots 4 and 9 group
                    // below sets no background.
                    attr.reset();
                    attr.setFillColor(wk, Color.WHITE);
                    attr.hasRightBorder = true;
                    attr.rightBorderStyle = 0;
                    attr.rightBorderWidth = 0.25f;
                    ids[3] = ids[8] = st.addStyle(attr);

                    attr.reset();
                    attr.hasTopBorder = true;
                    attr.hasLeftBorder = true;
                    attr.hasRightBorder = true;
                    attr.topBorderStyle = 0;
                    attr.leftBorderStyle = 0;
                    attr.rightBorderStyle = 0;
                    attr.topBorderWidth = 0.25f;
                    attr.leftBorderWidth = 0.25f;
                    attr.rightBorderWidth = 0.25f;
                    ids[4] = ids[9] = st.addStyle(attr);

                    attr.reset();
                    attr.hasTopBorder = true;
                    attr.hasBottomBorder = true;
                    attr.topBorderStyle = 0;
                    attr.bottomBorderStyle = 0;
                    attr.topBorderWidth = 0.25f;
                    attr.bottomBorderWidth = 0.25f;
                    ids[10] = st.addStyle(attr);
                    break;
                }
            case 10:
                attr.setBold(true);
                attr.hasFontColor = true;
                attr.fontColor = Color.WHITE;
                attr.setFillColor(wk, Color.BLACK);
                attr.hasBottomBorder = true;
                attr.bottomBorderStyle = 0;
                attr.bottomBorderWidth = 0.25f;
                ids[1] = st.addStyle(attr);
                attr.hasRightBorder = true;
                attr.rightBorderStyle = 0;
                attr.rightBorderWidth = 0.25f;
                // Wrap and alignment 2 come after slot 1 is registered, so with top set only slots
                // 0 and 2 get them.
                if (top) {
                    attr.setWrapText(true);
                    attr.hasHorizontalAlign = true;
                    attr.horizontalAlign = 2;
                }
                ids[0] = ids[2] = st.addStyle(attr);

                attr.reset();
                attr.hasRightBorder = true;
                attr.rightBorderStyle = 0;
                attr.rightBorderWidth = 0.25f;
                attr.setFillColor(wk, Color.WHITE);
                ids[3] = ids[8] = st.addStyle(attr);
                // Slots 4 and 9 keep the white background and right border of slots 3 and 8 and
                // add left and top borders.
                attr.hasLeftBorder = true;
                attr.hasTopBorder = true;
                attr.leftBorderStyle = 0;
                attr.topBorderStyle = 0;
                attr.leftBorderWidth = 0.25f;
                attr.topBorderWidth = 0.25f;
                ids[4] = ids[9] = st.addStyle(attr);

                attr.reset();
                attr.setBold(true);
                attr.setFillColor(wk, Color.WHITE);
                attr.hasBottomBorder = true;
                attr.bottomBorderStyle = 0;
                attr.bottomBorderWidth = 0.25f;
                ids[6] = st.addStyle(attr);
                if (top) {
                    attr.setWrapText(true);
                    attr.hasHorizontalAlign = true;
                    attr.horizontalAlign = 2;
                }
                attr.hasRightBorder = true;
                attr.rightBorderStyle = 0;
                attr.rightBorderWidth = 0.25f;
                ids[5] = ids[7] = st.addStyle(attr);

                attr.reset();
                attr.setBold(true);
                attr.setFillColor(wk, Color.WHITE);
                attr.hasFontSize = true;
                attr.fontSize = 11.0f;
                attr.hasTopBorder = true;
                attr.hasBottomBorder = true;
                attr.topBorderStyle = 0;
                attr.bottomBorderStyle = 0;
                attr.topBorderWidth = 0.25f;
                attr.bottomBorderWidth = 0.25f;
                attr.hasHorizontalAlign = true;
                attr.horizontalAlign = 2;
                ids[10] = st.addStyle(attr);
                break;
            case 11:
                attr.setBold(true);
                attr.hasFontColor = true;
                attr.fontColor = ColorUtil.SUBTLE_TEXT;
                attr.setFillColor(wk, Color.LIGHT_GRAY);
                attr.hasBottomBorder = true;
                attr.bottomBorderStyle = 0;
                attr.bottomBorderWidth = 0.25f;
                // For index 0 or 1 (or a negative index) this top border is not cleared before the
                // next registration, so slots 0 and 2 carry it too, along with the right border
                // added below.
                if (index < 2) {
                    attr.hasTopBorder = true;
                    attr.topBorderStyle = 0;
                    attr.topBorderWidth = 0.25f;
                }
                ids[1] = st.addStyle(attr);
                attr.hasRightBorder = true;
                attr.rightBorderStyle = 0;
                attr.rightBorderWidth = 0.25f;
                if (top) {
                    attr.setWrapText(true);
                    attr.hasHorizontalAlign = true;
                    attr.horizontalAlign = 2;
                }
                ids[0] = ids[2] = st.addStyle(attr);

                attr.reset();
                attr.setFillColor(wk, Color.WHITE);
                attr.hasRightBorder = true;
                attr.rightBorderStyle = 0;
                attr.rightBorderWidth = 0.25f;
                ids[3] = ids[8] = st.addStyle(attr);
                attr.hasLeftBorder = true;
                attr.hasTopBorder = true;
                attr.leftBorderStyle = 0;
                attr.topBorderStyle = 0;
                attr.leftBorderWidth = 0.25f;
                attr.topBorderWidth = 0.25f;
                ids[4] = st.addStyle(attr);

                attr.reset();
                attr.setBold(true);
                attr.setFillColor(wk, Color.WHITE);
                attr.hasBottomBorder = true;
                attr.bottomBorderStyle = 0;
                attr.bottomBorderWidth = 0.25f;
                ids[6] = st.addStyle(attr);
                attr.hasRightBorder = true;
                attr.rightBorderStyle = 0;
                attr.rightBorderWidth = 0.25f;
                if (top) {
                    attr.setWrapText(true);
                    attr.hasHorizontalAlign = true;
                    attr.horizontalAlign = 2;
                }
                ids[5] = ids[7] = st.addStyle(attr);

                // Slot 9 differs from slot 4 in this mode: right and top borders but no left
                // border.
                attr.reset();
                attr.setFillColor(wk, Color.WHITE);
                attr.hasRightBorder = true;
                attr.hasTopBorder = true;
                attr.rightBorderStyle = 0;
                attr.topBorderStyle = 0;
                attr.rightBorderWidth = 0.25f;
                attr.topBorderWidth = 0.25f;
                ids[9] = st.addStyle(attr);

                attr.reset();
                attr.setBold(true);
                attr.hasFontSize = true;
                attr.fontSize = 11.0f;
                attr.setFillColor(wk, Color.WHITE);
                attr.hasTopBorder = true;
                attr.hasBottomBorder = true;
                attr.topBorderStyle = 0;
                attr.bottomBorderStyle = 0;
                attr.topBorderWidth = 0.25f;
                attr.bottomBorderWidth = 0.25f;
                attr.hasHorizontalAlign = true;
                // Slot 10 uses alignment 3 and font size 11, where mode 10 uses alignment 2 for
                // the same slot.
                attr.horizontalAlign = 3;
                ids[10] = st.addStyle(attr);
                break;
            case 12:
                attr.setBold(true);
                attr.hasFontColor = true;
                attr.fontColor = Color.WHITE;
                attr.setFillColor(wk, ColorUtil.DARK_FILL);
                attr.hasBottomBorder = true;
                attr.bottomBorderStyle = 0;
                attr.bottomBorderWidth = 0.25f;
                ids[1] = st.addStyle(attr);
                attr.hasRightBorder = true;
                attr.rightBorderStyle = 0;
                attr.rightBorderWidth = 0.25f;
                // Alignment 2 is set whatever top is, so the block below only adds text wrapping
                // to slot 0.
                attr.hasHorizontalAlign = true;
                attr.horizontalAlign = 2;
                if (top) {
                    attr.setWrapText(true);
                    attr.hasHorizontalAlign = true;
                    attr.horizontalAlign = 2;
                }
                ids[0] = st.addStyle(attr);

                attr.reset();
                attr.setFillColor(wk, Color.WHITE);
                attr.hasRightBorder = true;
                attr.rightBorderStyle = 0;
                attr.rightBorderWidth = 0.25f;
                ids[3] = st.addStyle(attr);
                // Slot 2 builds on the slot 3 fields (white background, right border) and adds
                // bold text, a bottom border and alignment 2. As with slot 0, top only adds
                // wrapping.
                attr.setBold(true);
                attr.hasBottomBorder = true;
                attr.bottomBorderStyle = 0;
                attr.bottomBorderWidth = 0.25f;
                attr.hasHorizontalAlign = true;
                attr.horizontalAlign = 2;
                if (top) {
                    attr.setWrapText(true);
                    attr.hasHorizontalAlign = true;
                    attr.horizontalAlign = 2;
                }
                ids[2] = st.addStyle(attr);

                attr.reset();
                attr.hasTopBorder = true;
                attr.hasLeftBorder = true;
                attr.hasRightBorder = true;
                attr.topBorderStyle = 0;
                attr.leftBorderStyle = 0;
                attr.rightBorderStyle = 0;
                attr.topBorderWidth = 0.25f;
                attr.leftBorderWidth = 0.25f;
                attr.rightBorderWidth = 0.25f;
                ids[4] = ids[9] = st.addStyle(attr);

                attr.reset();
                attr.setBold(true);
                attr.hasBottomBorder = true;
                attr.hasRightBorder = true;
                attr.bottomBorderStyle = 0;
                attr.rightBorderStyle = 0;
                // 2.0f is the widest border in this method. Slot 5 below is registered from the
                // same fields and keeps this right width.
                attr.rightBorderWidth = 2.0f;
                attr.bottomBorderWidth = 0.25f;
                attr.hasHorizontalAlign = true;
                attr.horizontalAlign = 2;
                ids[6] = st.addStyle(attr);
                if (top) {
                    attr.setWrapText(true);
                    attr.hasHorizontalAlign = true;
                    attr.horizontalAlign = 2;
                }
                ids[5] = st.addStyle(attr);

                attr.reset();
                attr.setBold(true);
                attr.setFillColor(wk, Color.WHITE);
                attr.hasRightBorder = true;
                attr.rightBorderStyle = 0;
                attr.rightBorderWidth = 0.25f;
                attr.hasHorizontalAlign = true;
                attr.horizontalAlign = 2;
                ids[8] = st.addStyle(attr);
                // Slot 7 is slot 8 plus wrapping when top is set. Without top, the two have the
                // same fields under separate handles.
                if (top) {
                    attr.setWrapText(true);
                    attr.hasHorizontalAlign = true;
                    attr.horizontalAlign = 2;
                }
                ids[7] = st.addStyle(attr);

                attr.reset();
                attr.setBold(true);
                attr.setFillColor(wk, Color.WHITE);
                attr.hasTopBorder = true;
                attr.hasBottomBorder = true;
                attr.topBorderStyle = 0;
                attr.bottomBorderStyle = 0;
                attr.topBorderWidth = 0.25f;
                attr.bottomBorderWidth = 0.25f;
                attr.hasHorizontalAlign = true;
                attr.horizontalAlign = 2;
                ids[10] = st.addStyle(attr);
                break;
            case 13:
                {
                    attr.setFillColor(wk, Color.WHITE);
                    attr.hasBottomBorder = true;
                    attr.bottomBorderStyle = 0;
                    attr.bottomBorderWidth = 0.25f;
                    ids[1] = ids[6] = st.addStyle(attr);
                    // Bold starts only after slots 1 and 6 are registered. Of the bottom-bordered
                    // slots, only 0, 2, 5 and 7 are bold.
                    attr.setBold(true);
                    attr.hasRightBorder = true;
                    attr.rightBorderStyle = 0;
                    attr.rightBorderWidth = 0.25f;
                    if (top) {
                        attr.setWrapText(true);
                        attr.hasHorizontalAlign = true;
                        attr.horizontalAlign = 2;
                    }
                    int hdl = st.addStyle(attr);
                    ids[7] = ids[5] = ids[2] = ids[0] = hdl;

                    attr.reset();
                    attr.setFillColor(wk, Color.WHITE);
                    attr.hasRightBorder = true;
                    attr.rightBorderStyle = 0;
                    attr.rightBorderWidth = 0.25f;
                    ids[3] = ids[8] = st.addStyle(attr);

                    attr.reset();
                    attr.hasTopBorder = true;
                    attr.hasLeftBorder = true;
                    attr.hasRightBorder = true;
                    attr.topBorderStyle = 0;
                    attr.leftBorderStyle = 0;
                    attr.rightBorderStyle = 0;
                    attr.topBorderWidth = 0.25f;
                    attr.leftBorderWidth = 0.25f;
                    attr.rightBorderWidth = 0.25f;
                    ids[4] = ids[9] = st.addStyle(attr);

                    attr.reset();
                    attr.setBold(true);
                    attr.setFillColor(wk, Color.WHITE);
                    attr.hasTopBorder = true;
                    attr.hasBottomBorder = true;
                    attr.topBorderStyle = 0;
                    attr.bottomBorderStyle = 0;
                    attr.topBorderWidth = 0.25f;
                    attr.bottomBorderWidth = 0.25f;
                    attr.hasHorizontalAlign = true;
                    attr.horizontalAlign = 3;
                    ids[10] = st.addStyle(attr);
                    break;
                }
            case 14:
                attr.hasFontSize = true;
                attr.fontSize = 16.0f;
                attr.setBold(true);
                attr.setFillColor(wk, Color.WHITE);
                attr.hasRightBorder = true;
                attr.rightBorderStyle = 0;
                attr.rightBorderWidth = 1.5f;
                attr.hasHorizontalAlign = true;
                attr.horizontalAlign = 1;
                // Rotation 90 and the 1.5 right border are registered for slot 0. Slot 2 below
                // keeps the rotation, font and alignment, narrows the right border to 0.25 and
                // adds a bottom border.
                attr.setRotation(90);
                // With top set, alignment 2 replaces the 1 chosen above, for both slot 0 and slot
                // 2.
                if (top) {
                    attr.setWrapText(true);
                    attr.hasHorizontalAlign = true;
                    attr.horizontalAlign = 2;
                }
                ids[0] = st.addStyle(attr);

                attr.rightBorderWidth = 0.25f;
                attr.hasBottomBorder = true;
                attr.bottomBorderStyle = 0;
                attr.bottomBorderWidth = 0.25f;
                ids[2] = st.addStyle(attr);

                attr.reset();
                attr.setFillColor(wk, Color.WHITE);
                ids[1] = st.addStyle(attr);

                // Slot 1 gets only the white background. This right border goes to slots 3 and 8.
                attr.hasRightBorder = true;
                attr.rightBorderStyle = 0;
                attr.rightBorderWidth = 0.25f;
                ids[3] = ids[8] = st.addStyle(attr);

                attr.reset();
                attr.setFillColor(wk, Color.WHITE);
                attr.hasBottomBorder = true;
                attr.bottomBorderStyle = 0;
                attr.bottomBorderWidth = 0.25f;
                ids[6] = st.addStyle(attr);

                attr.reset();
                attr.setBold(true);
                attr.hasBottomBorder = true;
                attr.hasRightBorder = true;
                attr.bottomBorderStyle = 0;
                attr.rightBorderStyle = 0;
                attr.bottomBorderWidth = 0.25f;
                attr.rightBorderWidth = 0.25f;
                if (top) {
                    attr.setWrapText(true);
                    attr.hasHorizontalAlign = true;
                    attr.horizontalAlign = 2;
                }
                ids[5] = ids[7] = st.addStyle(attr);

                attr.reset();
                attr.setBold(true);
                attr.hasFontColor = true;
                attr.fontColor = Color.WHITE;
                attr.setFillColor(wk, Color.BLACK);
                attr.hasTopBorder = true;
                attr.hasBottomBorder = true;
                attr.topBorderStyle = 0;
                attr.bottomBorderStyle = 0;
                attr.topBorderWidth = 0.25f;
                attr.bottomBorderWidth = 0.25f;
                attr.hasHorizontalAlign = true;
                attr.horizontalAlign = 3;
                // Only an index below 2 rotates the slot 10 text and sets font size 16. Higher
                // indexes keep the default size and no rotation.
                if (index < 2) {
                    attr.setRotation(90);
                    attr.hasFontSize = true;
                    attr.fontSize = 16.0f;
                }
                ids[10] = st.addStyle(attr);
                break;
            case 15:
                attr.setBold(true);
                attr.hasFontColor = true;
                attr.fontColor = ColorUtil.ACCENT;
                attr.setFillColor(wk, ColorUtil.ACCENT_FILL);
                // Slot 1 has no border. Slots 0 and 2 add only a right border, plus wrapping when
                // top is set, to the same accent fields.
                ids[1] = st.addStyle(attr);
                attr.setFillColor(wk, ColorUtil.ACCENT_FILL);
                attr.hasRightBorder = true;
                attr.rightBorderStyle = 0;
                attr.rightBorderWidth = 0.25f;
                if (top) {
                    attr.setWrapText(true);
                    attr.hasHorizontalAlign = true;
                    attr.horizontalAlign = 2;
                }
                ids[0] = ids[2] = st.addStyle(attr);

                attr.reset();
                attr.setFillColor(wk, Color.WHITE);
                ids[6] = st.addStyle(attr);
                // Slot 7 differs from slot 6 only when top is set. With top false both have the
                // same fields but separate handles.
                if (top) {
                    attr.setWrapText(true);
                    attr.hasHorizontalAlign = true;
                    attr.horizontalAlign = 2;
                }
                ids[7] = st.addStyle(attr);

                attr.reset();
                attr.setFillColor(wk, Color.WHITE);
                attr.hasRightBorder = true;
                attr.rightBorderStyle = 0;
                attr.rightBorderWidth = 0.25f;
                if (top) {
                    attr.setWrapText(true);
                    attr.hasHorizontalAlign = true;
                    attr.horizontalAlign = 2;
                }
                ids[5] = st.addStyle(attr);

                attr.reset();
                attr.setFillColor(wk, Color.WHITE);
                attr.hasRightBorder = true;
                attr.hasLeftBorder = true;
                attr.rightBorderStyle = 0;
                attr.leftBorderStyle = 0;
                attr.rightBorderWidth = 0.25f;
                attr.leftBorderWidth = 0.25f;
                ids[3] = st.addStyle(attr);
                // Slots 4 and 9 are slot 3 plus a top border, giving left, right and top borders
                // on white.
                attr.hasTopBorder = true;
                attr.topBorderStyle = 0;
                attr.topBorderWidth = 0.25f;
                ids[4] = ids[9] = st.addStyle(attr);

                attr.reset();
                attr.setFillColor(wk, Color.WHITE);
                // Alignment 2 is set further down whatever top is, so top only adds wrapping to
                // slot 10.
                if (top) {
                    attr.setWrapText(true);
                    attr.hasHorizontalAlign = true;
                    attr.horizontalAlign = 2;
                }
                attr.hasRightBorder = true;
                attr.hasTopBorder = true;
                attr.rightBorderStyle = 0;
                attr.topBorderStyle = 0;
                attr.rightBorderWidth = 0.25f;
                attr.topBorderWidth = 0.25f;
                attr.hasHorizontalAlign = true;
                attr.horizontalAlign = 2;
                ids[10] = st.addStyle(attr);
                break;
            case 16:
                {
                    attr.setFillColor(wk, Color.LIGHT_GRAY);
                    ids[1] = st.addStyle(attr);
                    // From here on every change goes to the clone, so attr keeps only the light
                    // gray background it had when slot 1 was registered.
                    CellStyle copy = (CellStyle) attr.clone();
                    copy.setBold(true);
                    copy.hasRightBorder = true;
                    copy.rightBorderStyle = 0;
                    copy.rightBorderWidth = 1.5f;
                    if (top) {
                        copy.setWrapText(true);
                        copy.hasHorizontalAlign = true;
                        copy.horizontalAlign = 2;
                    }
                    ids[0] = st.addStyle(copy);

                    copy.reset();
                    copy.setBold(true);
                    copy.hasRightBorder = true;
                    copy.rightBorderStyle = 0;
                    copy.rightBorderWidth = 1.5f;
                    copy.setFillColor(wk, Color.WHITE);
                    ids[3] = st.addStyle(copy);
                    // Slot 3 is registered before this block, so only slots 2 and 5 can get
                    // wrapping.
                    if (top) {
                        copy.setWrapText(true);
                        copy.hasHorizontalAlign = true;
                        copy.horizontalAlign = 2;
                    }
                    ids[5] = ids[2] = st.addStyle(copy);

                    copy.reset();
                    copy.hasTopBorder = true;
                    copy.hasLeftBorder = true;
                    copy.hasRightBorder = true;
                    copy.topBorderStyle = 0;
                    copy.leftBorderStyle = 0;
                    copy.rightBorderStyle = 0;
                    copy.leftBorderWidth = 1.5f;
                    copy.rightBorderWidth = 1.5f;
                    copy.topBorderWidth = 0.25f;
                    // Slots 4 and 9 get 1.5 side borders with a 0.25 top and no background.
                    ids[4] = ids[9] = st.addStyle(copy);

                    copy.reset();
                    copy.setFillColor(wk, Color.WHITE);
                    ids[6] = ids[8] = st.addStyle(copy);
                    // Slots 6 and 8 share a plain white style. Slot 7 adds bold text and, when top
                    // is set, wrapping.
                    copy.setBold(true);
                    if (top) {
                        copy.setWrapText(true);
                        copy.hasHorizontalAlign = true;
                        copy.horizontalAlign = 2;
                    }
                    ids[7] = st.addStyle(copy);

                    copy.reset();
                    copy.setFillColor(wk, Color.WHITE);
                    copy.setBold(true);
                    copy.hasFontColor = true;
                    copy.fontColor = Color.WHITE;
                    copy.setFillColor(wk, Color.BLACK);
                    ids[10] = st.addStyle(copy);
                    break;
                }
            case 17:
                attr.setFillColor(wk, Color.WHITE);
                attr.hasTopBorder = true;
                attr.hasBottomBorder = true;
                attr.topBorderStyle = 0;
                attr.bottomBorderStyle = 0;
                attr.topBorderWidth = 0.25f;
                attr.bottomBorderWidth = 0.25f;
                ids[1] = st.addStyle(attr);

                attr.setBold(true);
                attr.hasFontSize = true;
                attr.fontSize = 16.0f;
                // Slot 0 keeps the white background and top and bottom borders of slot 1. An index
                // above 1 also gives its text the accent color.
                if (index > 1) {
                    attr.hasFontColor = true;
                    attr.fontColor = ColorUtil.ACCENT;
                }
                attr.hasRightBorder = true;
                attr.rightBorderStyle = 0;
                attr.rightBorderWidth = 0.25f;
                attr.setRotation(90);
                attr.hasHorizontalAlign = true;
                // Alignment follows top: 2 with wrapping when set, 1 otherwise. Slot 2 below
                // repeats the same choice.
                if (top) {
                    attr.setWrapText(true);
                    attr.horizontalAlign = 2;
                } else {
                    attr.horizontalAlign = 1;
                }
                ids[0] = st.addStyle(attr);

                attr.reset();
                attr.setFillColor(wk, Color.WHITE);
                attr.hasRightBorder = true;
                attr.rightBorderStyle = 0;
                attr.rightBorderWidth = 0.25f;
                ids[3] = st.addStyle(attr);

                // Slot 2 builds on the slot 3 fields (white background, right border) and adds
                // bold text at size 16, a bottom border and rotation 90.
                attr.setBold(true);
                attr.hasFontSize = true;
                attr.fontSize = 16.0f;
                attr.hasBottomBorder = true;
                attr.bottomBorderStyle = 0;
                attr.bottomBorderWidth = 0.25f;
                attr.setRotation(90);
                attr.hasHorizontalAlign = true;
                if (top) {
                    attr.setWrapText(true);
                    attr.horizontalAlign = 2;
                } else {
                    attr.horizontalAlign = 1;
                }
                ids[2] = st.addStyle(attr);

                attr.reset();
                attr.hasTopBorder = true;
                attr.hasLeftBorder = true;
                attr.hasRightBorder = true;
                attr.topBorderStyle = 0;
                attr.leftBorderStyle = 0;
                attr.rightBorderStyle = 0;
                attr.topBorderWidth = 0.25f;
                attr.leftBorderWidth = 0.25f;
                attr.rightBorderWidth = 0.25f;
                ids[4] = ids[9] = st.addStyle(attr);

                attr.reset();
                attr.setFillColor(wk, Color.WHITE);
                ids[6] = st.addStyle(attr);

                // Slot 5 gets a style 1 right border and no background. Slot 7 below switches the
                // same fields to style 0 and adds a white background and a bottom border.
                attr.reset();
                attr.hasRightBorder = true;
                attr.rightBorderStyle = 1;
                attr.rightBorderWidth = 0.25f;
                if (top) {
                    attr.setWrapText(true);
                    attr.hasHorizontalAlign = true;
                    attr.horizontalAlign = 2;
                }
                ids[5] = st.addStyle(attr);

                attr.setFillColor(wk, Color.WHITE);
                attr.bottomBorderStyle = 0;
                attr.rightBorderStyle = 0;
                attr.hasBottomBorder = true;
                attr.bottomBorderWidth = 0.25f;
                ids[7] = st.addStyle(attr);

                attr.reset();
                attr.setFillColor(wk, Color.WHITE);
                attr.hasRightBorder = true;
                attr.rightBorderStyle = 0;
                attr.rightBorderWidth = 0.25f;
                ids[8] = st.addStyle(attr);

                attr.reset();
                attr.hasTopBorder = true;
                attr.hasBottomBorder = true;
                attr.topBorderStyle = 0;
                attr.bottomBorderStyle = 0;
                attr.topBorderWidth = 0.25f;
                attr.bottomBorderWidth = 0.25f;
                ids[10] = st.addStyle(attr);
                break;
            case 18:
                attr.setFillColor(wk, Color.WHITE);
                attr.hasBottomBorder = true;
                attr.bottomBorderStyle = 0;
                attr.bottomBorderWidth = 0.25f;
                ids[1] = ids[6] = st.addStyle(attr);

                attr.setBold(true);
                // For an index above 1, slots 2 and 0 get font size 16 and a 1.5 right border. For
                // index 0 or 1 they get neither.
                if (index > 1) {
                    attr.hasFontSize = true;
                    attr.fontSize = 16.0f;
                    attr.hasRightBorder = true;
                    attr.rightBorderStyle = 0;
                    attr.rightBorderWidth = 1.5f;
                }
                attr.setRotation(90);
                attr.hasHorizontalAlign = true;
                if (top) {
                    attr.setWrapText(true);
                    attr.horizontalAlign = 2;
                } else {
                    attr.horizontalAlign = 1;
                }
                ids[2] = st.addStyle(attr);
                // After slot 2 is registered, an index above 1 adds a light gray background for
                // slot 0. Otherwise slot 0 gets a top border instead.
                if (index > 1) {
                    attr.setFillColor(wk, Color.LIGHT_GRAY);
                } else {
                    attr.hasTopBorder = true;
                    attr.topBorderStyle = 0;
                    attr.topBorderWidth = 0.25f;
                }
                ids[0] = st.addStyle(attr);

                attr.reset();
                attr.setFillColor(wk, Color.WHITE);
                attr.hasRightBorder = true;
                attr.rightBorderStyle = 0;
                attr.rightBorderWidth = 1.5f;
                ids[3] = st.addStyle(attr);

                attr.reset();
                attr.hasTopBorder = true;
                attr.hasLeftBorder = true;
                attr.hasRightBorder = true;
                attr.topBorderStyle = 0;
                attr.leftBorderStyle = 0;
                attr.rightBorderStyle = 0;
                attr.leftBorderWidth = 1.5f;
                attr.rightBorderWidth = 1.5f;
                attr.topBorderWidth = 0.25f;
                ids[4] = st.addStyle(attr);
                // Slot 9 repeats slot 4 with the side borders narrowed from 1.5 to 0.25.
                attr.leftBorderWidth = 0.25f;
                attr.rightBorderWidth = 0.25f;
                ids[9] = st.addStyle(attr);

                attr.reset();
                attr.setFillColor(wk, Color.WHITE);
                attr.setBold(true);
                attr.hasBottomBorder = true;
                attr.hasRightBorder = true;
                attr.bottomBorderStyle = 0;
                attr.rightBorderStyle = 0;
                attr.bottomBorderWidth = 0.25f;
                attr.rightBorderWidth = 1.5f;
                if (top) {
                    attr.setWrapText(true);
                    attr.hasHorizontalAlign = true;
                    attr.horizontalAlign = 2;
                }
                ids[5] = st.addStyle(attr);
                // Slot 7 is slot 5 with the right border narrowed from 1.5 to 0.25.
                attr.rightBorderWidth = 0.25f;
                ids[7] = st.addStyle(attr);

                attr.reset();
                attr.setFillColor(wk, Color.WHITE);
                attr.hasRightBorder = true;
                attr.rightBorderStyle = 0;
                attr.rightBorderWidth = 1.5f;
                attr.rightBorderWidth = 0.25f;
                ids[8] = st.addStyle(attr);

                attr.reset();
                attr.setFillColor(wk, Color.WHITE);
                attr.setBold(true);
                attr.hasRightBorder = true;
                attr.hasTopBorder = true;
                attr.hasBottomBorder = true;
                attr.rightBorderStyle = 0;
                attr.topBorderStyle = 0;
                attr.bottomBorderStyle = 0;
                attr.topBorderWidth = 0.25f;
                attr.bottomBorderWidth = 0.25f;
                attr.rightBorderWidth = 1.5f;
                attr.hasHorizontalAlign = true;
                attr.horizontalAlign = 2;
                ids[10] = st.addStyle(attr);
                break;
            case 19:
                attr.setFillColor(wk, Color.BLACK);
                attr.hasBottomBorder = true;
                attr.bottomBorderStyle = 0;
                attr.bottomBorderWidth = 0.25f;
                ids[1] = st.addStyle(attr);

                // Slots 0 and 2 keep the black background and bottom border of slot 1 and add bold
                // highlight-colored text and a right border.
                attr.setBold(true);
                attr.hasFontColor = true;
                attr.fontColor = ColorUtil.HIGHLIGHT;
                attr.hasRightBorder = true;
                attr.rightBorderStyle = 0;
                attr.rightBorderWidth = 0.25f;
                if (top) {
                    attr.setWrapText(true);
                    attr.hasHorizontalAlign = true;
                    attr.horizontalAlign = 2;
                }
                ids[0] = ids[2] = st.addStyle(attr);

                attr.reset();
                attr.setFillColor(wk, Color.WHITE);
                attr.hasRightBorder = true;
                attr.rightBorderStyle = 0;
                attr.rightBorderWidth = 0.25f;
                ids[3] = ids[8] = st.addStyle(attr);

                attr.reset();
                attr.hasTopBorder = true;
                attr.hasLeftBorder = true;
                attr.hasRightBorder = true;
                attr.topBorderStyle = 0;
                attr.leftBorderStyle = 0;
                attr.rightBorderStyle = 0;
                // Width 1.0 on three sides appears only in this mode, for slots 4 and 9.
                attr.topBorderWidth = 1.0f;
                attr.leftBorderWidth = 1.0f;
                attr.rightBorderWidth = 1.0f;
                ids[4] = ids[9] = st.addStyle(attr);

                attr.reset();
                attr.setFillColor(wk, Color.WHITE);
                attr.hasBottomBorder = true;
                attr.bottomBorderStyle = 0;
                attr.bottomBorderWidth = 0.25f;
                ids[6] = st.addStyle(attr);
                // Slot 5 adds a style 1 right border to the white, bottom-bordered fields of slot
                // 6. Slot 7 below is the same with style 0.
                attr.hasRightBorder = true;
                attr.rightBorderStyle = 1;
                attr.rightBorderWidth = 0.25f;
                if (top) {
                    attr.setWrapText(true);
                    attr.hasHorizontalAlign = true;
                    attr.horizontalAlign = 2;
                }
                ids[5] = st.addStyle(attr);
                attr.hasRightBorder = true;
                attr.rightBorderStyle = 0;
                attr.rightBorderWidth = 0.25f;
                ids[7] = st.addStyle(attr);

                attr.reset();
                attr.setBold(true);
                attr.setFillColor(wk, Color.WHITE);
                attr.hasTopBorder = true;
                attr.hasBottomBorder = true;
                attr.topBorderStyle = 0;
                attr.bottomBorderStyle = 0;
                attr.topBorderWidth = 0.25f;
                attr.bottomBorderWidth = 0.25f;
                attr.hasHorizontalAlign = true;
                attr.horizontalAlign = 2;
                ids[10] = st.addStyle(attr);
                break;
            default:
                // Any mode other than -1 and 10 to 19 lands here. Only slots 0, 2 and 5 get a
                // style, and only when top is set, all three sharing one handle. With top false
                // every slot stays -2.
                if (top) {
                    attr.setWrapText(true);
                    attr.hasHorizontalAlign = true;
                    attr.horizontalAlign = 2;
                    int hdl = st.addStyle(attr);
                    ids[5] = ids[2] = ids[0] = hdl;
                }
                break;
        }
        return ids;
    }
    /**
     * Draws one horizontal line of cells per entry in lineTypes. Entry i lands on row topRow + i,
     * and its value picks one of the three styles built for mode.
     */
    private void drawBorderLines(Sheet sheet, int mode, int baseCol, int baseRow, int[] lineTypes) {
        // Returning here, before createBorderStyles, keeps a null or empty request from adding any
        // styles to the workbook's style table.
        if (lineTypes == null || lineTypes.length == 0) {
            return;
        }
        IWorkbook wb = sheet.getWorkbook();
        int[] styles = createBorderStyles(wb, mode);
        int rightCol = baseCol + bodyArea.getEndRow();
        int topRow = baseRow + bodyArea.getStartColumn();
        int leftCol = baseCol + bodyArea.getStartRow();
        // Lines are drawn from last to first. With topRow 5 and three entries, the rows painted
        // are 7, 6, then 5.
        for (int i = lineTypes.length; --i >= 0;) {
            int row = i + topRow;
            // line types above 2 fall back to the first style
            fillCells(sheet, leftCol, row, rightCol, row, styles[lineTypes[i] > 2 ? 0 : lineTypes[i]]);
        }
    }
    /**
     * Sets one style id on every cell in the rectangle. An id of -1 marks a slot that
     * createBorderStyles left unfilled, and it draws nothing.
     */
    private void fillCells(Sheet sheet, int startCol, int startRow, int endCol, int endRow, int styleId) {
        if (styleId == -1) {
            return;
        }
        // clamp to the sheet's row and column limits
        if (startCol<=1048575 && startRow<=16383 && startCol>=0 && startRow >= 0) {
            if (endCol>1048575) {
                endCol = 1048575;
            }
            if (endRow>16383) {
                endRow = 16383;
            }
            for (int colIndex = endCol; colIndex >=startCol; colIndex--) {
                for (int rowIndex = endRow; rowIndex >=startRow; rowIndex--) {
                    sheet.setStyleIndex(colIndex, rowIndex, styleId, 0);
                }
            }
        }
    }

    /**
     * Returns three style ids: [0] for the first line, [1] and [2] for the others. Modes outside
     * 10..19 leave all three at -1, so fillCells skips them. Every call adds fresh entries to the
     * style table.
     */
    private int[] createBorderStyles(IWorkbook wb, int mode) {
        int[] styles = {-1, -1, -1};
        CellStyle style = new CellStyle(wb.getDefaultStyle());
        StyleTable table = wb.getStyleTable();
        switch(mode) {
            case 10:
                style.setFillColor(wb, Color.WHITE);
                style.alignmentSet = true;
                style.alignment = 2;
                styles[0] = table.addStyle(style);
                // The clone keeps the white fill already set. The alignment is cleared below so
                // the bordered style does not carry the alignment of styles[0].
                style = (CellStyle)style.clone();
                style.leftBorderSet = true;
                style.rightBorderSet = true;
                style.leftBorderStyle = 0;
                style.rightBorderStyle = 0;
                style.leftBorderWidth = 0.25F;
                style.rightBorderWidth = 0.25F;
                style.alignmentSet = false;
                style.alignment = 0;
                styles[1] = styles[2] = table.addStyle(style);
                break;
            case 11:
                style.setFillColor(wb, Color.WHITE);
                style.alignmentSet = true;
                style.alignment = 3;
                styles[0] = table.addStyle(style);
                style = (CellStyle)style.clone();
                style.leftBorderSet = true;
                style.rightBorderSet = true;
                style.leftBorderStyle = 0;
                style.rightBorderStyle = 0;
                style.leftBorderWidth = 0.25F;
                style.rightBorderWidth = 0.25F;
                style.alignmentSet = false;
                style.alignment = 0;
                styles[1] = styles[2] = table.addStyle(style);
                break;
            case 12:
                // This mode starts again from the default style. All three ids are then bold, and
                // only styles[0] gets alignment 2.
                style = new CellStyle(wb.getDefaultStyle());
                style.setBold(true);
                style.setFillColor(wb, Color.WHITE);
                style.alignmentSet = false;
                style.alignment = 0;
                styles[1] = styles[2] = table.addStyle(style);
                style = (CellStyle)style.clone();
                style.alignmentSet = true;
                style.alignment = 2;
                styles[0] = table.addStyle(style);
                break;
            case 13:
                style.setFillColor(wb, Color.WHITE);
                style.alignmentSet = true;
                style.alignment = 3;
                styles[0] = table.addStyle(style);
                style = (CellStyle) style.clone();
                style.leftBorderSet = true;
                style.leftBorderStyle = 0;
                style.leftBorderWidth = 0.25F;
                style.alignmentSet = false;
                style.alignment = 0;
                styles[1] = styles[2] = table.addStyle(style);
                break;
            case 14:
                style.setFillColor(wb, Color.WHITE);
                style.setBold(true);
                style.alignmentSet = true;
                style.alignment = 3;
                styles[0] = table.addStyle(style);
                style = (CellStyle) style.clone();
                style.rightBorderSet = true;
                style.leftBorderSet = true;
                style.rightBorderStyle = 0;
                style.leftBorderStyle = 0;
                style.leftBorderWidth = 0.25F;
                style.rightBorderWidth = 1.5F;
                style.alignmentSet = false;
                style.alignment = 0;
                styles[1] = table.addStyle(style);
                // styles[2] is built from the default style rather than cloned, so it has no
                // alignment and no right border.
                style = new CellStyle(wb.getDefaultStyle());
                style.setFillColor(wb, Color.WHITE);
                style.setBold(true);
                style.leftBorderSet = true;
                style.leftBorderStyle = 0;
                style.leftBorderWidth = 0.25F;
                styles[2] = table.addStyle(style);
                break;
            case 15:
                style.setFillColor(wb, Color.WHITE);
                style.alignmentSet = true;
                style.alignment = 2;
                styles[0] = table.addStyle(style);
                style = new CellStyle(wb.getDefaultStyle());
                style.setFillColor(wb, Color.WHITE);
                style.rightBorderSet = true;
                style.leftBorderSet = true;
                style.rightBorderStyle = 0;
                style.leftBorderStyle = 0;
                style.rightBorderWidth = 0.25F;
                style.leftBorderWidth = 0.25F;
                styles[1] = styles[2] = table.addStyle(style);
                break;
            case 16:
                style.setFillColor(wb, Color.WHITE);
                style.alignmentSet = true;
                style.alignment = 2;
                styles[0] = table.addStyle(style);
                style = new CellStyle(wb.getDefaultStyle());
                style.setFillColor(wb, Color.WHITE);
                style.rightBorderSet = true;
                style.leftBorderSet = true;
                style.rightBorderStyle = 0;
                style.leftBorderStyle = 0;
                style.rightBorderWidth = 1.5F;
                style.leftBorderWidth = 1.5F;
                styles[1] = table.addStyle(style);
                style = new CellStyle(wb.getDefaultStyle());
                style.setFillColor(wb, Color.WHITE);
                styles[2] = table.addStyle(style);
                break;
            case 17:
            case 19:
                style.setFillColor(wb, Color.WHITE);
                style.alignmentSet = true;
                style.alignment = 2;
                styles[0] = table.addStyle(style);
                style = new CellStyle(wb.getDefaultStyle());
                style.setFillColor(wb, Color.WHITE);
                style.rightBorderSet = true;
                style.leftBorderSet = true;
                style.rightBorderStyle = 0;
                style.leftBorderStyle = 0;
                style.rightBorderWidth = 0.25F;
                style.leftBorderWidth = 0.25F;
                styles[1] = styles[2] = table.addStyle(style);
                break;
            case 18:
                style.setFillColor(wb, Color.WHITE);
                style.alignmentSet = true;
                style.alignment = 2;
                styles[0] = table.addStyle(style);
                style = new CellStyle(wb.getDefaultStyle());
                style.setFillColor(wb, Color.WHITE);
                style.rightBorderSet = true;
                style.leftBorderSet = true;
                style.rightBorderStyle = 0;
                style.leftBorderStyle = 0;
                style.rightBorderWidth = 1.5F;
                style.leftBorderWidth = 1.5F;
                styles[1] = table.addStyle(style);
                // styles[2] matches styles[1] except for a 1.0 left border.
                style = (CellStyle)style.clone();
                style.leftBorderWidth = 1.0F;
                styles[2] = table.addStyle(style);
                break;
            default:
                break;
        }

        return styles;
    }

    /**
     * Styles the header cell, the column under it and every span of the state grid. Returns
     * whether row grouping stayed on. Ranges drawn as one block are appended to outList. Needs at
     * least rowTotal + 1 entries in both the state grid and model's field list.
     */
    private boolean drawTableGrid(Sheet sheet, int mode, int originCol, int originRow, int footerRows, boolean groupRows, Vector outList) {
        StateQuery[][] states = cellRenderer.getStateGrid();
        // Without a state grid, only the empty-table border is drawn, and grouping is reported
        // off.
        if (states == null) {
            drawEmptyBorder(sheet, originCol, originRow);
            return false;
        }
        IWorkbook wb = sheet.getWorkbook();
        int startCol = originCol + cellRange.getStartRow();
        CellStyle lvl0 = new CellStyle(sheet);
        // Mode 15 overrides this below and turns styling off.
        lvl0.enabled = mode != -1;
        if (mode == 14) {
            lvl0.topBorderSet = true;
            lvl0.bottomBorderSet = true;
            lvl0.topBorderStyle = 0;
            lvl0.bottomBorderStyle = 0;
            lvl0.bottomBorderWidth = 1.5F;
            lvl0.topBorderWidth = 0.25F;
            lvl0.topBorderColor = Color.WHITE;
        } else if (mode == 15) {
            lvl0.topBorderSet = true;
            lvl0.leftBorderSet = true;
            lvl0.bottomBorderSet = true;
            lvl0.topBorderStyle = 0;
            lvl0.leftBorderStyle = 0;
            lvl0.bottomBorderStyle = 0;
            lvl0.topBorderWidth = 0.25F;
            lvl0.leftBorderWidth = 0.25F;
            lvl0.bottomBorderWidth = 0.25F;
            lvl0.topBorderColor = Color.WHITE;
            lvl0.leftBorderColor = Color.GRAY;
            lvl0.enabled = false;
        } else if (mode == 16) {
            lvl0.topBorderSet = true;
            lvl0.rightBorderSet = true;
            lvl0.leftBorderSet = true;
            lvl0.topBorderStyle = 0;
            lvl0.rightBorderStyle = 0;
            lvl0.leftBorderStyle = 0;
            lvl0.topBorderWidth = 0.25F;
            lvl0.rightBorderWidth = 0.25F;
            lvl0.leftBorderWidth = 1.5F;
            lvl0.fontColorSet = true;
            lvl0.fontColor = Color.WHITE;
            lvl0.setFillColor(wb, Color.BLACK);
        } else if (mode == 17) {
            lvl0.topBorderSet = true;
            lvl0.bottomBorderSet = true;
            lvl0.rightBorderSet = true;
            lvl0.leftBorderSet = true;
            lvl0.topBorderStyle = 0;
            lvl0.bottomBorderStyle = 0;
            lvl0.rightBorderStyle = 0;
            lvl0.leftBorderStyle = 0;
            lvl0.topBorderWidth = 0.25F;
            lvl0.bottomBorderWidth = 0.25F;
            lvl0.rightBorderWidth = 0.25F;
            lvl0.leftBorderWidth = 0.25F;
            Color c = ColorUtil.ACCENT;
            lvl0.topBorderColor = c;
            lvl0.bottomBorderColor = c;
            lvl0.rightBorderColor = c;
            lvl0.leftBorderColor = c;
            lvl0.fontColorSet = true;
            lvl0.fontColor = ColorUtil.ACCENT;
        } else if (mode >= -1 && mode < 21) {
            lvl0.topBorderSet = true;
            lvl0.bottomBorderSet = true;
            lvl0.rightBorderSet = true;
            lvl0.leftBorderSet = true;
            lvl0.topBorderStyle = 0;
            lvl0.bottomBorderStyle = 0;
            lvl0.rightBorderStyle = 0;
            lvl0.leftBorderStyle = 0;
            lvl0.topBorderWidth = 0.25F;
            lvl0.bottomBorderWidth = 0.25F;
            lvl0.rightBorderWidth = 0.25F;
            lvl0.leftBorderWidth = 0.25F;
        } else {
            lvl0.reset();
        }

        lvl0.alignmentSet = true;
        lvl0.alignment = 1;
        // The header cell is drawn before the changes below. The left-border removal (modes 15 and
        // 16) and the white fill (modes 14 and 15) apply only to the cells under it.
        drawRangeCells(sheet, startCol, originRow, lvl0);
        if (mode == 15 || mode == 16) {
            lvl0.leftBorderSet = false;
            lvl0.leftBorderStyle = -1;
            lvl0.leftBorderWidth = 0.0F;
        }

        if (mode == 14 || mode == 15) {
            lvl0.setFillColor(wb, Color.WHITE);
        }
        drawBorderSegment(sheet, startCol, originRow + 1, startCol, originRow + cellRange.getEndColumn(), lvl0);
        // Data columns start one to the right of the header column.
        startCol++;
        int columnTotal = cellRange.getRowCount() - footerRows - 1;
        // This is the index of the last grid row. A column count of 5 gives rows 0..4 and rowTotal
        // 4.
        int rowTotal = cellRange.getColumnCount() - 1;
        int rowLevel = 0;
        Object previous = null;
        boolean collapsed = false;
        Vector cellObjects = model.getFields();
        int countCellObjects = cellObjects.size();
        // One hidden FilterColumn anywhere in the field list marks the table collapsed and turns
        // grouping off. The first one found is enough.
        while(--countCellObjects >= 0) {
            CellObject cellObject = (CellObject)cellObjects.elementAt(countCellObjects);
            if (cellObject instanceof FilterColumn && !((FilterColumn)cellObject).isVisible()) {
                collapsed = true;
                groupRows = false;
                break;

            }
        }

        // A single field, or two fields when the renderer reports multiple data fields, never uses
        // grouping.
        if (cellObjects.size() == 1) {
            groupRows = false;
        }else if (cellObjects.size() == 2 && cellRenderer.isMultiData()) {
            groupRows = false;
        }
        int secondRow = originRow + this.colHeader.getEndColumn();
        // Built on first use only. That happens when a filtered column is missing its cell.
        int[] borderIds = (int[])null;
        // -1 means the include style has not been added to the style table yet. It is built at
        // most once per call.
        int includeStyle = -1;
        StateQuery[] rowObjects = (StateQuery[])null;
        Object count_filter = null;
        CellStyle[] cellStyles = createStyles(wb, sheet, mode, collapsed, groupRows, rowTotal);
        Object lastFilter = null;
        for(int row = 0; row <= rowTotal; ++row) {
            int sheetRow = originRow + row;
            StateQuery[] states1 = states[row];
            // The last row is tested first, so a one-row grid (rowTotal 0) gets level 3. With
            // rowTotal 4 the levels are 0, 1, 2, 1, 3. cellStyles is indexed by level plus 0, 3,
            // 6, 9 or 12, and at 15, so it needs 16 entries.
            if (row == rowTotal) {
                rowLevel = 3;
            } else if (row == 0) {
                rowLevel = 0;
            } else if (row % 2 == 1) {
                rowLevel = 1;
            } else if (row % 2 == 0) {
                rowLevel = 2;
            }

            int numStates = states1.length;
            CellObject cellObject = (CellObject) cellObjects.elementAt(row);
            boolean isCollapsedColumn = false;
            boolean firstColumn = false;
            boolean isFiltered = false;
            int filterCount = 0;
            if (cellObject instanceof FilterColumn) {
                if (!((FilterColumn)cellObject).isVisible()) {
                    isCollapsedColumn = true;
                }

                isFiltered = ((FilterColumn)cellObject).isFiltered();
                filterCount = ((FilterColumn)cellObject).getSelection().length;
                if (cellRenderer.isMultiData()) {
                    // Fields ahead of the data position repeat once per data field. For example, 3
                    // selected items with 2 data fields count as 6.
                    if (cellRenderer.getDataIndex() > row) {
                        filterCount *= model.getItemList().size();
                    }
                }
            } else if (cellObject instanceof Series) {
                firstColumn = true;
            }

            boolean rowMerged = false;
            boolean isFirstStripe = false;
            int currentDataCol = startCol;
            // the column index advances by the width of each drawn span
            for(int col = 0; col < numStates;) {
                StateQuery stateQuery = states1[col];
                if (stateQuery == null) {
                    ++col;
                    continue;
                }

                int offset = stateQuery.getRight();
                // This is how far the current span reaches before its filter items. The loop below
                // advances col by it for DataField rows.
                int filterOffset = offset - filterCount;
                int currentCell = startCol + col;
                ExtendedAttribute attribute;
                // A filtered column whose cell in this row is absent, and whose header cell at
                // secondRow is empty, gets its edges drawn with the border ids.
                if (isFiltered && sheet.getCell(currentCell + filterOffset, sheetRow) == null) {
                    attribute = sheet.getCell(currentCell + filterOffset, secondRow);
                    if (attribute == null || attribute.getCellValue() == null) {
                        if (borderIds == null) {
                            borderIds = this.buildStateIndices(wb, sheet, mode, groupRows);
                        }

                        if (mode != -1 && !isFiltered) {
                            this.drawColumnEdges(sheet, currentCell + filterOffset, originRow, secondRow, rowTotal, mode, groupRows, outList, borderIds);
                        } else {
                            // The vertical span runs from this row to the last grid row, so it is
                            // rowTotal - row cells long.
                            this.drawColumnEdges(sheet, currentCell + filterOffset, sheetRow, secondRow, rowTotal - row, mode, groupRows, outList, borderIds);
                        }
                    }
                }

                if (firstColumn) {
                    if (rowLevel == 3) {
                        drawBorderSegment(sheet, currentCell, sheetRow, currentCell + filterOffset - 1, sheetRow, cellStyles[15]);
                    } else if (sheet.getCell(currentCell, originRow + rowTotal) == null) {
                        drawBorderSegment(sheet, currentCell, sheetRow, currentCell, originRow + rowTotal - 1, cellStyles[rowLevel]);
                        drawBorderSegment(sheet, currentCell, originRow + rowTotal, currentCell, originRow + rowTotal, cellStyles[rowLevel + 12]);
                    } else {
                        drawBorderSegment(sheet, currentCell, sheetRow, currentCell + filterOffset - 1, sheetRow, cellStyles[rowLevel]);
                    }

                    // A state in the header row for this column restarts the walk back over empty
                    // cells.
                    if (states[0][col] != null) {
                        isFirstStripe = false;
                    }

                    if (isFirstStripe) {
                        col += filterOffset;
                        continue;
                    }

                    // walk back over the empty cells above this one
                    int targetRow;
                    // Stops at the first cell above that holds a value, or at originRow. With
                    // sheetRow = originRow + 4, empty cells at +3 and +2, and a value at +1,
                    // targetRow ends at originRow + 1.
                    for(targetRow = sheetRow - 1; targetRow >= originRow; --targetRow) {
                        if (targetRow == originRow) {
                            break;
                        }

                        attribute = sheet.getCell(currentCell, targetRow);
                        if (attribute != null && attribute.getCellValue() != null) {
                            break;
                        }
                    }

                    // Only when at least one empty row lies between targetRow and this row.
                    // Otherwise later spans in this row skip the walk.
                    if (targetRow < sheetRow - 1) {
                        // Maps the distance from originRow onto the stripe levels: 0 stays 0, odd
                        // gives 1, other even gives 2. A distance of 3 gives 1 and 4 gives 2.
                        int stripeStyleIndex = targetRow - originRow;
                        if (stripeStyleIndex % 2 == 1) {
                            stripeStyleIndex = 1;
                        } else if (stripeStyleIndex != 0 && stripeStyleIndex % 2 == 0) {
                            stripeStyleIndex = 2;
                        }

                        ExtendedAttribute nextAttr = sheet.getCell(currentCell + 1, sheetRow);
                        // If the next cell to the right holds a value, the gap keeps its stripe
                        // style. The rows below the body, down to secondRow, get a copy with the
                        // side borders turned off.
                        if (nextAttr != null && nextAttr.getCellValue() != null) {
                            drawBorderSegment(sheet, currentCell, targetRow, currentCell, sheetRow - 1, cellStyles[stripeStyleIndex]);
                            CellStyle unborderedStyle = (CellStyle)cellStyles[stripeStyleIndex].clone();
                            unborderedStyle.rightBorderSet = false;
                            unborderedStyle.leftBorderSet = false;
                            unborderedStyle.rightBorderStyle = 0;
                            unborderedStyle.leftBorderStyle = 0;
                            unborderedStyle.rightBorderWidth = -1.0F;
                            unborderedStyle.leftBorderWidth = -1.0F;
                            drawBorderSegment(sheet, currentCell, originRow + rowTotal + 1, currentCell, secondRow, unborderedStyle);
                        } else {
                            // Otherwise the top of the gap uses the stripe + 6 style, and the rest
                            // of the gap and the rows below the body use stripe + 9.
                            drawBorderSegment(sheet, currentCell, targetRow, currentCell, targetRow, cellStyles[stripeStyleIndex + 6]);
                            drawBorderSegment(sheet, currentCell, targetRow + 1, currentCell, sheetRow - 1, cellStyles[stripeStyleIndex + 9]);
                            drawBorderSegment(sheet, currentCell, originRow + rowTotal + 1, currentCell, secondRow, cellStyles[stripeStyleIndex + 9]);
                        }
                    } else {
                        isFirstStripe = true;
                    }

                    col += filterOffset;
                    continue;
                }

                int adjacentCount;
                // Only before any span in this row has been styled. Passing row == rowTotal as the
                // filled flag makes the last row count cells that hold values; other rows count
                // absent cells.
                if (isCollapsedColumn && !rowMerged) {
                    drawBorderSegment(sheet, currentCell, sheetRow, currentCell, originRow + rowTotal, cellStyles[rowLevel]);
                    adjacentCount = countAdjacentCells(sheet, currentCell + 1, sheetRow, filterOffset, row == rowTotal, true);
                    if (adjacentCount > 0) {
                        drawBorderSegment(sheet, currentCell + 1, sheetRow, currentCell + 1 + adjacentCount, sheetRow, cellStyles[rowLevel + 3]);
                        col += adjacentCount;
                        continue;
                    }
                    ++col;
                } else {
                    // Only non-selectable states are cast here. Line 534 casts every state that
                    // reaches it, so those must all be PivotCell.
                    if (!stateQuery.isSelectable() && ((PivotCell)stateQuery).subtotal) {
                        adjacentCount = countAdjacentCells(sheet, currentCell, sheetRow, filterOffset, row == rowTotal, true);
                        // When grouping, the subtotal and its neighbours form one range, and that
                        // range is also reported in outList.
                        if (groupRows && row != rowTotal && adjacentCount > 0) {
                            drawBorderSegment(sheet, currentCell, sheetRow, currentCell + adjacentCount, sheetRow, cellStyles[rowLevel]);
                            col += adjacentCount;
                            outList.addElement(new CellRange(currentCell, sheetRow, currentCell + adjacentCount, sheetRow));
                        } else if (row != rowTotal) {
                            this.drawRangeCells(sheet, currentCell, sheetRow, cellStyles[rowLevel]);
                            // The first cell is already drawn, so the neighbour span starts one
                            // cell to the right.
                            ++currentCell;
                            if (adjacentCount > 0) {
                                col += adjacentCount;
                                // When the neighbours fill the whole span, the last one is
                                // dropped. With filterOffset 3 and 3 neighbours, only the cells at
                                // +1 and +2 get the level + 3 style.
                                if (adjacentCount == filterOffset && adjacentCount != 1) {
                                    --adjacentCount;
                                }

                                this.drawBorderSegment(sheet, currentCell, sheetRow, currentCell + adjacentCount - 1, sheetRow, cellStyles[rowLevel + 3]);
                            } else {
                                ++col;
                            }
                        } else if (adjacentCount > 0) {
                            this.drawBorderSegment(sheet, currentCell, sheetRow, currentCell + adjacentCount - 1, sheetRow, cellStyles[15]);
                            col += adjacentCount;
                        } else {
                            this.drawRangeCells(sheet, currentCell, sheetRow, cellStyles[15]);
                            ++col;
                        }

                        rowMerged = true;
                        continue;
                    }

                    // When grouping, this cell's column from here to the last grid row is drawn as
                    // one range and reported in outList. The header band from colHeader's start
                    // down to secondRow is drawn too.
                    if (groupRows && rowTotal > 0) {
                        this.drawBorderSegment(sheet, currentCell, sheetRow, currentCell, originRow + rowTotal, cellStyles[rowLevel + 6]);
                        outList.addElement(new CellRange(currentCell, sheetRow, currentCell, originRow + rowTotal));
                        this.drawBorderSegment(sheet, currentCell, this.colHeader.getStartColumn() + originRow, currentCell, secondRow, cellStyles[rowLevel + 9]);
                    } else {
                        this.drawRangeCells(sheet, currentCell, sheetRow, cellStyles[rowLevel + 6]);
                        if (((PivotCell)stateQuery).subtotal) {
                            this.drawBorderSegment(sheet, currentCell, sheetRow + 1, currentCell, secondRow, cellStyles[rowLevel + 9]);
                            this.drawRangeCells(sheet, currentCell, originRow + rowTotal, cellStyles[rowLevel + 12]);
                        } else {
                            // White fill in every mode. A top border is added for mode 14, and top
                            // and bottom borders for modes 13 and 15.
                            if (includeStyle == -1) {
                                CellStyle includeStyleTemp = new CellStyle(sheet);
                                includeStyleTemp.setFillColor(wb, Color.WHITE);
                                if (mode != 15 && mode != 13) {
                                    if (mode == 14) {
                                        includeStyleTemp.topBorderSet = true;
                                        includeStyleTemp.topBorderStyle = 0;
                                        includeStyleTemp.bottomBorderWidth = (float) 1.0;
                                    }
                                } else {
                                    includeStyleTemp.topBorderSet = true;
                                    includeStyleTemp.bottomBorderSet = true;
                                    includeStyleTemp.topBorderStyle = 0;
                                    includeStyleTemp.bottomBorderStyle = 0;
                                    includeStyleTemp.bottomBorderWidth = (float) 1.0;
                                    includeStyleTemp.bottomBorderWidth = (float) 1.0;
                                }

                                includeStyle = wb.getStyleTable().addStyle(includeStyleTemp);
                            }

                            this.fillCells(sheet, currentCell, sheetRow + 1, currentCell, originRow + rowTotal, includeStyle);
                            this.drawBorderSegment(sheet, currentCell, originRow + rowTotal + 1, currentCell, secondRow, cellStyles[rowLevel + 9]);
                        }
                    }

                    ++col;
                    rowMerged = true;
                }
            }
        }

        return groupRows;
    }

    /**
     * styles needs at least four ids: [0] top, [1] middle, [2] end of span, [3] bottom.
     */
    private void drawColumnEdges(Sheet sheet, int col, int top, int bottom, int span, int mode, boolean merged, Vector list, int[] styles) {
        // A merged run is one block from top to top + span, and it is reported in list.
        if (merged && span > 0) {
            fillCells(sheet, col, top, col, top + span, styles[0]);
            list.addElement(new CellRange(col, top, col, top + span));
        } else {
            // When span is 0, the cell at top gets styles[0] and then styles[2], so styles[2] is
            // what stays.
            fillCells(sheet, col, top, col, top, styles[0]);
            fillCells(sheet, col, top + 1, col, top + span - 1, styles[1]);
            fillCells(sheet, col, top + span, col, top + span, styles[2]);
        }

        // The cells between the span and bottom get styles[1], and bottom itself gets styles[3].
        fillCells(sheet, col, top + span + 1, col, bottom - 1, styles[1]);
        fillCells(sheet, col, bottom, col, bottom, styles[3]);
    }

    /**
     * One style object is changed between the three draws. Each draw uses the borders set at that
     * moment: sides only across the row, sides plus bottom on the right cell, then no fill and no
     * left border on the cell before the start.
     */
    private void drawEmptyBorder(Sheet sheet, int col, int row) {
        CellStyle style = new CellStyle(sheet);
        style.setFillColor(sheet.getWorkbook(), Color.WHITE);
        style.rightBorderSet = true;
        style.leftBorderSet = true;
        style.rightBorderStyle = 0;
        style.leftBorderStyle = 0;
        style.rightBorderWidth = 0.25F;
        style.leftBorderWidth = 0.25F;
        int right = col + cellRange.getEndRow();
        drawBorderSegment(sheet, cellRange.getStartRow() + col, row, right - 1, row, style);
        style.bottomBorderSet = true;
        style.bottomBorderStyle = 0;
        style.bottomBorderWidth = 0.25F;
        drawBorderSegment(sheet, right, row, right, row, style);
        style.setFillColor(sheet.getWorkbook(), null);
        style.leftBorderSet = false;
        style.leftBorderStyle = -1;
        style.leftBorderWidth = 0.0F;
        this.drawRangeCells(sheet, cellRange.getStartRow() + col - 1, row, style);
    }

    // counts following cells, at most max, that hold a value (filled) or are absent (not filled)
    private int countAdjacentCells(Sheet sheet, int col, int row, int max, boolean filled, boolean horizontal) {
        // Scanning begins one cell past the given position. The result never exceeds max, and it
        // is 0 when max is 0 or less.
        int count = 0;

        int step;
        if (horizontal) {
            if (filled) {
                for(step = 0; step < max; ++step) {
                    col++;
                    ExtendedAttribute cell = sheet.getCell(col, row);
                    if (cell == null || cell.getCellValue() == null) {
                        break;
                    }

                    ++count;
                }
            } else {
                for(step = 0; step < max; ++step) {
                    col++;
                    ExtendedAttribute cell = sheet.getCell(col, row);
                    if (cell != null) {
                        break;
                    }

                    ++count;
                }
            }
        } else if (filled) {
            for(step = 0; step < max; ++step) {
                row++;
                ExtendedAttribute cell = sheet.getCell(col, row);
                if (cell == null || cell.getCellValue() == null) {
                    break;
                }

                ++count;
            }
        } else {
            for(step = 0; step < max; ++step) {
                row++;
                ExtendedAttribute cell = sheet.getCell(col, row);
                if (cell != null) {
                    break;
                }

                ++count;
            }
        }

        return count;
    }

    /**
     * Registers the styles for the given kind and returns their four indices;
     * entries that are not set stay -2.
     */
    private int[] buildStateIndices(IWorkbook book, Sheet sheet,
                                           int direction, boolean inSheet) {
        // Only book supplies the style owner and the registry. The sheet is read only for a border
        // color, in directions 3, 4, 5 and 9. inSheet matters only for directions 10 to 21 and the
        // default branch.
        int[] stateIndices = new int[] {
                -2, -2, -2, -2
        };

        // One style object is reused for several addStyle calls. A field set for an earlier slot
        // carries into later slots unless it is cleared or reset, so the order of these steps
        // decides what each slot gets.
        CellStyle customStyle = new CellStyle(book.getStyleOwner());
        StyleTable instance = book.getStyleTable();
        switch (direction){
            case 0:
                customStyle.setFillColor(book,Color.WHITE);
                stateIndices[2] = stateIndices[1] = instance.addStyle(customStyle);
                // Clearing the fill keeps the white fill of slots 1 and 2 out of slots 0 and 3,
                // which get only the white right border.
                customStyle.setFillColor(book,null);
                customStyle.hasRightBorder = true;
                customStyle.rightBorderType = 0;
                customStyle.rightBorderWidth = 0.25f;
                customStyle.rightBorderColor = Color.WHITE;
                stateIndices[3] = stateIndices[0] = instance.addStyle(customStyle);
                break;
            case 1: {
                customStyle.setFillColor(book,Color.WHITE);
                stateIndices[2] = stateIndices[1] = instance.addStyle(customStyle);

                // Slot 0 inherits the white fill from slots 1 and 2 and adds a bottom border. Slot
                // 3 is built from a fresh style, so it gets only the fill and a top border.
                customStyle.hasBottomBorder = true;
                customStyle.bottomBorderType = 0;
                customStyle.bottomBorderWidth = 0.25f;
                stateIndices[0] = instance.addStyle(customStyle);

                CellStyle customStyle2 = new CellStyle(book.getStyleOwner());
                customStyle2.setFillColor(book,Color.WHITE);

                customStyle2.hasTopBorder = true;
                customStyle2.topBorderType = 0;
                customStyle2.topBorderWidth = 0.25f;
                stateIndices[3] = instance.addStyle(customStyle2);
                break;
            }
            // Only slots 1 and 2 are set here; slots 0 and 3 stay -2. Direction 8 does the same.
            case 2:
                customStyle.setFillColor(book,Color.WHITE);

                stateIndices[2] = stateIndices[1] = instance.addStyle(customStyle);
                break;
            case 3:
            // Directions 3 and 4 build identical styles.
            case 4: {
                customStyle.setFillColor(book,Color.WHITE);
                stateIndices[2] = stateIndices[1] = instance.addStyle(customStyle);

                customStyle.hasTopBorder = true;
                customStyle.topBorderType = 0;
                customStyle.topBorderWidth = 0.25f;
                // A sheet without its own border color falls back to light gray.
                customStyle.topBorderColor = sheet.getGridColor() == null ? Color.LIGHT_GRAY : sheet.getGridColor();
                stateIndices[3] = instance.addStyle(customStyle);

                // Clearing the top border keeps it out of slot 0, which gets only the bottom
                // border with the same fallback color.
                customStyle.hasTopBorder = false;
                customStyle.topBorderType = -1;
                customStyle.topBorderWidth = 0;

                customStyle.hasBottomBorder = true;
                customStyle.bottomBorderType = 0;
                customStyle.bottomBorderWidth = 0.25f;
                customStyle.bottomBorderColor = sheet.getGridColor() == null ? Color.LIGHT_GRAY : sheet.getGridColor();
                stateIndices[0] = instance.addStyle(customStyle);
                break;
            }
            case 5:
            case 6: {
                customStyle.setFillColor(book,Color.WHITE);
                stateIndices[2] = stateIndices[1] = instance.addStyle(customStyle);

                customStyle.hasBottomBorder = true;
                customStyle.bottomBorderType = 0;
                // Only direction 5 gets the 2f bottom border; direction 6 uses 0.25f.
                customStyle.bottomBorderWidth = direction == 5 ? 2f : 0.25f;

                stateIndices[0] = instance.addStyle(customStyle);

                customStyle.hasBottomBorder = false;
                customStyle.bottomBorderType = -1;
                customStyle.bottomBorderWidth = 0;

                customStyle.hasTopBorder = true;
                customStyle.topBorderType = 0;
                customStyle.topBorderWidth = 0.25f;
                // For direction 6 the top border color is not set here, so it keeps whatever the
                // style already holds.
                if(direction == 5) {
                    customStyle.topBorderColor = sheet.getGridColor() == null ? Color.LIGHT_GRAY : sheet.getGridColor();
                }

                stateIndices[3] = instance.addStyle(customStyle);
                break;
            }
            case 7: {
                customStyle.hasTopBorder = true;
                customStyle.hasBottomBorder = true;

                customStyle.topBorderType = 0;
                customStyle.bottomBorderType = 0;
                customStyle.topBorderWidth = 0.25f;
                customStyle.bottomBorderWidth = 0.25f;
                customStyle.bottomBorderColor = customStyle.topBorderColor = Color.WHITE;

                stateIndices[2] = stateIndices[1] = instance.addStyle(customStyle);

                // Turning off both borders gives slots 0 and 3 a style with no border and no fill
                // set here.
                customStyle.hasTopBorder = false;
                customStyle.hasBottomBorder = false;

                customStyle.topBorderType = -1;
                customStyle.bottomBorderType = -1;
                customStyle.topBorderWidth = 0;
                customStyle.bottomBorderWidth = 0;
                customStyle.topBorderColor = null;
                customStyle.bottomBorderColor = null;

                stateIndices[3] = stateIndices[0] = instance.addStyle(customStyle);
                break;
            }
            case 8:
                customStyle.setFillColor(book,Color.WHITE);
                stateIndices[2] = stateIndices[1] = instance.addStyle(customStyle);
                break;
            case 9: {
                customStyle.setFillColor(book,Color.WHITE);
                stateIndices[2] = stateIndices[1] = instance.addStyle(customStyle);

                customStyle.hasBottomBorder = true;
                customStyle.bottomBorderType = 0;
                customStyle.bottomBorderWidth = 0.25f;
                customStyle.bottomBorderColor = ColorUtil.DEFAULT_BORDER_COLOR;
                stateIndices[0] = instance.addStyle(customStyle);

                // reset() drops the bottom border and its default color set for slot 0, so the
                // fill has to be set again for slot 3.
                customStyle.reset();

                customStyle.setFillColor(book,Color.WHITE);
                customStyle.hasTopBorder = true;
                customStyle.topBorderType = 0;
                customStyle.topBorderWidth = 0.25f;
                customStyle.topBorderColor = sheet.getGridColor() == null ? Color.LIGHT_GRAY : sheet.getGridColor();
                stateIndices[3] = instance.addStyle(customStyle);
                break;
            }
            case 10:{
                customStyle.setFillColor(book,Color.WHITE);

                customStyle.hasLeftBorder = true;
                customStyle.leftBorderType = 0;
                customStyle.leftBorderWidth = 0.25f;

                stateIndices[2] = stateIndices[1] = instance.addStyle(customStyle);

                customStyle.reset();

                customStyle.hasLeftBorder = true;
                customStyle.leftBorderType = 0;
                customStyle.leftBorderWidth = 0.25f;

                stateIndices[3] = stateIndices[0] = instance.addStyle(customStyle);
                // The bold clone replaces slot 0 only; slot 3 keeps the plain left-bordered entry.
                if(inSheet){
                    CellStyle customStyle2 = (CellStyle)customStyle.clone();
                    customStyle2.setBold(true);
                    stateIndices[0] = instance.addStyle(customStyle2);
                }
                break;
            }
            case 11: {
                customStyle.setFillColor(book, Color.WHITE);
                customStyle.hasRightBorder = true;
                customStyle.rightBorderType = 0;
                customStyle.rightBorderWidth = 0.25f;
                stateIndices[1] = instance.addStyle(customStyle);

                CellStyle customStyle2 = (CellStyle)customStyle.clone();
                customStyle2.hasBottomBorder = true;
                customStyle2.bottomBorderType = 0;
                customStyle2.bottomBorderWidth = 0.25f;

                if(inSheet){
                    customStyle2.setBold(true);
                }

                stateIndices[0] = instance.addStyle(customStyle2);

                // customStyle2 still carries the right border and, when inSheet, the bold flag, so
                // slot 2 gets them as well. Slot 3 is never assigned in this case and stays -2.
                customStyle2.setFillColor(book,Color.WHITE);
                customStyle2.hasBottomBorder = false;
                customStyle2.bottomBorderType = -1;
                customStyle2.bottomBorderWidth = 0;

                customStyle2.hasTopBorder = true;
                customStyle2.topBorderType = 0;
                customStyle2.topBorderWidth = 0.25f;

                stateIndices[2] = instance.addStyle(customStyle2);
                break;
            }
            case 12: {
                customStyle.setFillColor(book,Color.WHITE);
                customStyle.hasLeftBorder = true;
                customStyle.hasRightBorder = true;

                customStyle.leftBorderType = 0;
                customStyle.rightBorderType = 0;

                customStyle.leftBorderWidth = 0.25f;
                customStyle.rightBorderWidth = 0.25f;

                stateIndices[1] = instance.addStyle(customStyle);

                customStyle.hasTopBorder = true;
                customStyle.topBorderType = 0;
                customStyle.topBorderWidth = 2f;

                stateIndices[2] = instance.addStyle(customStyle);

                customStyle.hasTopBorder = false;
                // Dropping the right border leaves slot 0 with left and bottom borders only, while
                // slots 1 and 2 keep both sides.
                customStyle.hasRightBorder = false;
                customStyle.topBorderType = -1;
                customStyle.rightBorderType = -1;
                customStyle.topBorderWidth = 0;
                customStyle.rightBorderWidth = 0;

                customStyle.hasBottomBorder = true;
                customStyle.bottomBorderType = 0;
                customStyle.bottomBorderWidth = 0.25f;

                if(inSheet){
                    customStyle.setBold(true);
                }

                stateIndices[0] = instance.addStyle(customStyle);

                // reset() clears the bold flag and the left and bottom borders set for slot 0.
                // Slot 3 then gets only the fill, a top border and a right border.
                customStyle.reset();

                customStyle.setFillColor(book,Color.WHITE);
                customStyle.hasTopBorder = true;
                customStyle.hasRightBorder = true;
                customStyle.topBorderType = 0;
                customStyle.rightBorderType = 0;
                customStyle.topBorderWidth = 0.25f;
                customStyle.rightBorderWidth = 0.25f;

                stateIndices[3] = instance.addStyle(customStyle);
                break;
            }
            case 13: {
                customStyle.setFillColor(book,Color.WHITE);
                customStyle.hasRightBorder = true;
                customStyle.hasLeftBorder = true;

                customStyle.rightBorderType = 0;
                customStyle.leftBorderType = 0;

                customStyle.rightBorderWidth = 0.25f;
                customStyle.leftBorderWidth = 0.25f;

                stateIndices[1] = instance.addStyle(customStyle);

                CellStyle customStyle2 = (CellStyle)customStyle.clone();
                customStyle2.hasBottomBorder = true;
                customStyle2.bottomBorderType = 0;
                customStyle2.bottomBorderWidth = 0.25f;

                if(inSheet){
                    customStyle2.setBold(true);
                }

                stateIndices[0] = instance.addStyle(customStyle2);

                // reset() also drops the bold flag, so slots 2 and 3 are never bold, even when
                // inSheet.
                customStyle2.reset();

                customStyle2.setFillColor(book, Color.WHITE);
                customStyle2.hasTopBorder = true;
                customStyle2.hasRightBorder = true;
                customStyle2.hasLeftBorder = true;

                customStyle2.topBorderType = 0;
                customStyle2.rightBorderType = 0;
                customStyle2.leftBorderType = 0;

                customStyle2.topBorderWidth = 0.25f;
                customStyle2.rightBorderWidth = 0.25f;
                customStyle2.leftBorderWidth = 0.25f;

                stateIndices[3] = stateIndices[2] = instance.addStyle(customStyle2);
                break;
            }
            case 14: {
                customStyle.setFillColor(book, Color.WHITE);

                customStyle.hasLeftBorder = true;
                customStyle.leftBorderType = 0;
                customStyle.leftBorderWidth = 0.25f;

                stateIndices[1] = instance.addStyle(customStyle);

                CellStyle customStyle2 = (CellStyle)customStyle.clone();
                customStyle2.hasBottomBorder = true;
                customStyle2.bottomBorderType = 0;
                customStyle2.bottomBorderWidth = 0.25f;

                // When inSheet, slot 0 also gets a top border. The same top flags are set again
                // below, so slots 2 and 3 differ by inSheet only in bold.
                if(inSheet){
                    customStyle2.setBold(true);

                    customStyle2.hasTopBorder = true;
                    customStyle2.topBorderType = 0;
                    customStyle2.topBorderWidth = 0.25f;
                }

                stateIndices[0] = instance.addStyle(customStyle2);

                customStyle2.hasBottomBorder = false;
                customStyle2.bottomBorderType = -1;
                customStyle2.bottomBorderWidth = 0;

                customStyle2.setFillColor(book, Color.WHITE);
                customStyle2.hasTopBorder = true;
                customStyle2.topBorderType = 0;

                // Slot 2 uses a 2f top border and slot 3 a 1.5f one. Both keep the left border
                // and, when inSheet, the bold flag from slot 0.
                customStyle2.topBorderWidth = 2f;

                stateIndices[2] = instance.addStyle(customStyle2);

                customStyle2.topBorderWidth = 1.5f;

                stateIndices[3] = instance.addStyle(customStyle2);
                break;
            }
            case 16: {
                customStyle.hasLeftBorder = true;
                customStyle.leftBorderType = 0;
                customStyle.leftBorderWidth = 0.25f;

                stateIndices[3] = stateIndices[0] = instance.addStyle(customStyle);

                if(inSheet){
                    // When inSheet, customStyle is swapped for a bold clone, so the fill-only
                    // entry in slot 1 and the top-bordered entry in slot 2 are bold too. Slot 3
                    // keeps the first, non-bold entry.
                    customStyle = (CellStyle)customStyle.clone();
                    customStyle.setBold(true);
                    stateIndices[0] = instance.addStyle(customStyle);
                }

                CellStyle customStyle2 = (CellStyle)customStyle.clone();

                customStyle2.setFillColor(book,Color.WHITE);

                stateIndices[1] = instance.addStyle(customStyle2);

                CellStyle customStyle3 = (CellStyle)customStyle2.clone();
                customStyle3.hasTopBorder = true;
                customStyle3.topBorderType = 0;
                customStyle3.topBorderWidth = 1.5f;

                stateIndices[2] = instance.addStyle(customStyle3);
                break;
            }
            case 17: {
                customStyle.setFillColor(book,Color.WHITE);
                customStyle.hasLeftBorder = true;
                customStyle.leftBorderType = 0;
                customStyle.leftBorderWidth = 0.25f;

                stateIndices[1] = instance.addStyle(customStyle);

                CellStyle customStyle2 = (CellStyle)customStyle.clone();
                customStyle2.hasBottomBorder = true;
                customStyle2.bottomBorderType = 0;
                customStyle2.bottomBorderWidth = 0.25f;

                if(inSheet) {
                    customStyle2.setBold(true);

                    customStyle2.hasTopBorder = true;
                    customStyle2.topBorderType = 0;
                    customStyle2.topBorderWidth = 0.25f;
                }

                stateIndices[0] = instance.addStyle(customStyle2);

                customStyle2.hasBottomBorder = false;
                customStyle2.bottomBorderType = -1;
                customStyle2.bottomBorderWidth = 0;

                customStyle2.setFillColor(book,Color.WHITE);
                customStyle2.hasTopBorder = true;
                customStyle2.topBorderType = 0;
                customStyle2.topBorderWidth = 0.25f;

                stateIndices[3] = stateIndices[2] = instance.addStyle(customStyle2);
                break;
            }
            case 18: {
                customStyle.setFillColor(book,Color.WHITE);
                customStyle.hasLeftBorder = true;
                customStyle.leftBorderType = 0;
                customStyle.leftBorderWidth = 0.25f;

                stateIndices[1] = instance.addStyle(customStyle);

                CellStyle customStyle2 = (CellStyle)customStyle.clone();
                customStyle2.hasBottomBorder = true;
                customStyle2.bottomBorderType = 0;
                customStyle2.bottomBorderWidth = 0.25f;

                if(inSheet) {
                    customStyle2.setBold(true);

                    customStyle2.hasTopBorder = true;
                    customStyle2.topBorderType = 0;
                    customStyle2.topBorderWidth = 0.25f;
                }

                stateIndices[0] = instance.addStyle(customStyle2);

                customStyle2.hasBottomBorder = false;
                customStyle2.bottomBorderType = -1;
                customStyle2.bottomBorderWidth = 0;

                customStyle2.setFillColor(book,Color.WHITE);
                customStyle2.hasTopBorder = true;
                customStyle2.topBorderType = 0;
                customStyle2.topBorderWidth = 1.5f;

                // Differs from direction 17 only in the 1.5f top border shared by slots 2 and 3.
                stateIndices[3] = stateIndices[2] = instance.addStyle(customStyle2);
                break;
            }
            case 21:{
                // Without inSheet all four slots stay -2. With it only slot 0 is set, to a bold
                // style with nothing else set here.
                if(inSheet){
                    CellStyle customStyle2 = (CellStyle)customStyle.clone();
                    customStyle2.setBold(true);
                    stateIndices[0] = instance.addStyle(customStyle2);
                }
                break;
            }
            // Directions 15, 19, 20 and any other value not listed, including negative ones, end
            // up here.
            default: {
                customStyle.setFillColor(book,Color.WHITE);
                customStyle.hasRightBorder = true;
                customStyle.hasLeftBorder = true;

                customStyle.rightBorderType = 0;
                customStyle.leftBorderType = 0;

                customStyle.rightBorderWidth = 0.25f;
                customStyle.leftBorderWidth = 0.25f;

                stateIndices[1] = instance.addStyle(customStyle);

                CellStyle customStyle2 = (CellStyle)customStyle.clone();
                customStyle2.hasBottomBorder = true;
                customStyle2.bottomBorderType = 0;
                customStyle2.bottomBorderWidth = 0.25f;
                if(inSheet) {
                    customStyle2.setBold(true);

                    customStyle2.hasTopBorder = true;
                    customStyle2.topBorderType = 0;
                    customStyle2.topBorderWidth = 0.25f;
                }

                stateIndices[0] = instance.addStyle(customStyle2);

                // Slots 2 and 3 keep the left and right borders and, when inSheet, the bold flag
                // from slot 0. They trade the bottom border for a top one.
                customStyle2.hasBottomBorder = false;
                customStyle2.bottomBorderType = -1;
                customStyle2.bottomBorderWidth = 0;
                customStyle2.setFillColor(book,Color.WHITE);
                customStyle2.hasTopBorder = true;
                customStyle2.topBorderType = 0;
                customStyle2.topBorderWidth = 0.25f;

                stateIndices[3] = stateIndices[2] = instance.addStyle(customStyle2);
            }
        }
        return stateIndices;
    }

	/**
	 * Builds the sixteen cell styles of a table style preset. The type selects
	 * the preset, shadow adds a drop shadow to the outer cells and dir decides
	 * how the last row is framed.
	 */
	private CellStyle[] createStyles(IWorkbook context, Sheet sheet,
			int type, boolean doubledLine, boolean shadow, int dir) {
		// Slots the chosen case never assigns stay null. For a type with no case of its own and
		// shadow false, all sixteen are null, so callers must accept null entries. Many slots also
		// hold the very same instance, so a caller changing one slot changes every slot that
		// shares it.
		CellStyle[] ptArray = new CellStyle[16];
		// Because slots share instances, each clone() below is taken before the changes that must
		// not reach the slots already holding the source style. Reordering a clone and the edits
		// after it changes several cells at once.
		CellStyle scs = new CellStyle(context.getStyleContext()), tscs;

		switch (type) {
		case -1:
			scs.hasBottomBorder = true;
			scs.hasTopBorder = true;
			// A border is switched on by setting its has flag, style 0 and a width. It is switched
			// off with the flag false, style -1 and width 0, as in the shadow branch of preset 12.
			// Keep these three fields in step when adding or removing a border.
			scs.bottomBorderStyle = 0;
			scs.topBorderStyle = 0;
			scs.bottomBorderWidth = 0.25f;
			scs.topBorderWidth = 0.25f;
			// A drop shadow is always applied as three writes together: setShadow(true), hasShadow
			// and shadowType 2. Only the slots reached by the shadow branches receive it.
			if (shadow) {
				scs.setShadow(true);
				scs.hasShadow = true;
				scs.shadowType = 2;
			}
			// Slots 0, 1 and 2 hold one instance here, so the shadow set above shows on all three.
			ptArray[2] = scs;
			ptArray[1] = scs;
			ptArray[0] = scs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			ptArray[5] = tscs;
			ptArray[4] = tscs;
			ptArray[3] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.hasTopBorder = true;
			tscs.hasBottomBorder = true;
			tscs.topBorderStyle = 0;
			tscs.bottomBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			tscs.bottomBorderWidth = 0.25f;
			ptArray[15] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasRightBorder = true;
			tscs.hasLeftBorder = true;
			tscs.rightBorderStyle = 0;
			tscs.leftBorderStyle = 0;
			tscs.rightBorderWidth = 0.25f;
			tscs.leftBorderWidth = 0.25f;
			// Slot 9 is the base of this column. Slot 6 is slot 9 plus a top border, and with
			// shadow also a bottom border and a shadow. Slot 12 is slot 9 plus only a bottom
			// border.
			ptArray[9] = tscs;
			tscs = (CellStyle) tscs.clone();
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			if (shadow) {
				tscs.setShadow(true);
				tscs.hasShadow = true;
				tscs.shadowType = 2;
				tscs.hasBottomBorder = true;
				tscs.bottomBorderStyle = 0;
				tscs.bottomBorderWidth = 0.25f;
			}
			ptArray[6] = tscs;
			// Slot 12 is cloned from slot 9, not from tscs, because tscs now holds the
			// top-bordered style of slot 6.
			tscs = (CellStyle) ptArray[9].clone();
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 0.25f;
			ptArray[12] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasRightBorder = true;
			tscs.hasLeftBorder = true;
			tscs.rightBorderStyle = 0;
			tscs.leftBorderStyle = 0;
			tscs.rightBorderWidth = 0.25f;
			tscs.leftBorderWidth = 0.25f;
			ptArray[10] = tscs;
			tscs = (CellStyle) tscs.clone();
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			if (shadow) {
				tscs.setShadow(true);
				tscs.hasShadow = true;
				tscs.shadowType = 2;
				tscs.hasBottomBorder = true;
				tscs.bottomBorderStyle = 0;
				tscs.bottomBorderWidth = 0.25f;
			}
			ptArray[7] = tscs;
			tscs = (CellStyle) ptArray[10].clone();
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 0.25f;
			ptArray[13] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasRightBorder = true;
			tscs.hasLeftBorder = true;
			tscs.rightBorderStyle = 0;
			tscs.leftBorderStyle = 0;
			tscs.rightBorderWidth = 0.25f;
			tscs.leftBorderWidth = 0.25f;
			ptArray[11] = tscs;
			tscs = (CellStyle) tscs.clone();
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			if (shadow) {
				tscs.setShadow(true);
				tscs.hasShadow = true;
				tscs.shadowType = 2;
				tscs.hasBottomBorder = true;
				tscs.bottomBorderStyle = 0;
				tscs.bottomBorderWidth = 0.25f;
			}
			ptArray[8] = tscs;
			tscs = (CellStyle) ptArray[11].clone();
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 0.25f;
			ptArray[14] = tscs;
			break;
		case 10:
			scs.setBold(true);
			scs.hasFontColor = true;
			scs.fontColor = Color.WHITE;
			scs.setFillColor(context, Color.BLACK);
			scs.hasTopBorder = true;
			scs.topBorderStyle = 0;
			scs.topBorderWidth = 0.25f;
			if (shadow) {
				scs.setShadow(true);
				scs.hasShadow = true;
				scs.shadowType = 2;
			}
			ptArray[0] = scs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasLeftBorder = true;
			tscs.hasTopBorder = true;
			tscs.leftBorderStyle = 0;
			tscs.topBorderStyle = 0;
			tscs.leftBorderWidth = 0.25f;
			tscs.topBorderWidth = 0.25f;
			if (shadow) {
				tscs.setShadow(true);
				tscs.hasShadow = true;
				tscs.shadowType = 2;
			}
			ptArray[2] = tscs;
			tscs = (CellStyle) tscs.clone();
			tscs.setBold(true);
			if (shadow) {
				tscs.setShadow(true);
				tscs.hasShadow = true;
				tscs.shadowType = 2;
			}
			ptArray[1] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			ptArray[5] = tscs;
			ptArray[4] = tscs;
			ptArray[3] = tscs;
			// Slot 15 starts from the style shared by slots 3 to 5, so it already has their white
			// fill and top border before the bottom border is added.
			tscs = (CellStyle) tscs.clone();
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 0.25f;
			if (dir == 0) {
				tscs.hasTopBorder = true;
				tscs.topBorderStyle = 0;
				tscs.topBorderWidth = 0.25f;
			}
			ptArray[15] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setBold(true);
			tscs.hasFontColor = true;
			tscs.fontColor = Color.WHITE;
			tscs.setFillColor(context, Color.BLACK);
			// Slots 6, 9 and 12 share one bold white-on-black style. With shadow, slot 6 is
			// replaced by a clone so the shadow stays off slots 9 and 12.
			ptArray[12] = tscs;
			ptArray[9] = tscs;
			ptArray[6] = tscs;
			if (shadow) {
				tscs = (CellStyle) tscs.clone();
				tscs.setShadow(true);
				tscs.hasShadow = true;
				tscs.shadowType = 2;
				ptArray[6] = tscs;
			}
			tscs = new CellStyle(context.getStyleContext());
			tscs.setBold(true);
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasRightBorder = true;
			tscs.hasLeftBorder = true;
			tscs.rightBorderStyle = 0;
			tscs.leftBorderStyle = 0;
			tscs.rightBorderWidth = 0.25f;
			tscs.leftBorderWidth = 0.25f;
			ptArray[10] = tscs;
			tscs = (CellStyle) tscs.clone();
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			if (shadow) {
				tscs.setShadow(true);
				tscs.hasBottomBorder = true;
				tscs.bottomBorderStyle = 0;
				tscs.bottomBorderWidth = 0.25f;
				tscs.hasShadow = true;
				tscs.shadowType = 2;
			}
			ptArray[7] = tscs;
			tscs = (CellStyle) ptArray[10].clone();
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 0.25f;
			ptArray[13] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasRightBorder = true;
			tscs.hasLeftBorder = true;
			tscs.rightBorderStyle = 0;
			tscs.leftBorderStyle = 0;
			tscs.rightBorderWidth = 0.25f;
			tscs.leftBorderWidth = 0.25f;
			ptArray[11] = tscs;
			tscs = (CellStyle) tscs.clone();
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			if (shadow) {
				tscs.setShadow(true);
				tscs.hasBottomBorder = true;
				tscs.bottomBorderStyle = 0;
				tscs.bottomBorderWidth = 0.25f;
				tscs.hasShadow = true;
				tscs.shadowType = 2;
			}
			ptArray[8] = tscs;
			tscs = (CellStyle) ptArray[8].clone();
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 0.25f;
			ptArray[14] = tscs;
			break;
		case 11:
			scs.setBold(true);
			scs.hasFontSize = true;
			scs.fontSize = 14f;
			scs.hasFontColor = true;
			scs.fontColor = ColorUtil.HEADER_DARK;
			scs.setFillColor(context, Color.LIGHT_GRAY);
			scs.hasLeftBorder = true;
			scs.hasRightBorder = true;
			scs.hasTopBorder = true;
			scs.leftBorderStyle = 0;
			scs.rightBorderStyle = 0;
			scs.topBorderStyle = 0;
			scs.leftBorderWidth = 0.25f;
			scs.topBorderWidth = 0.25f;
			scs.rightBorderWidth = 1.5f;
			if (shadow) {
				scs.setShadow(true);
				scs.hasShadow = true;
				scs.shadowType = 2;
			}
			ptArray[0] = scs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.hasLeftBorder = true;
			tscs.hasTopBorder = true;
			tscs.leftBorderStyle = 0;
			tscs.topBorderStyle = 0;
			tscs.leftBorderWidth = 0.25f;
			tscs.topBorderWidth = 0.25f;
			if (shadow) {
				tscs.setShadow(true);
				tscs.hasShadow = true;
				tscs.shadowType = 2;
				tscs.hasLeftBorder = true;
				tscs.leftBorderStyle = 0;
				tscs.leftBorderWidth = 0.25f;
			}
			ptArray[2] = tscs;
			// Slot 1 is a bold clone of slot 2, so it keeps slot 2's borders and, when set, its
			// shadow.
			tscs = (CellStyle) tscs.clone();
			tscs.setBold(true);
			ptArray[1] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			ptArray[5] = tscs;
			ptArray[4] = tscs;
			ptArray[3] = tscs;
			tscs = (CellStyle) tscs.clone();
			// A dir above zero removes the top border that the clone brought over from slots 3 to
			// 5.
			if (dir > 0) {
				tscs.hasTopBorder = false;
				tscs.topBorderStyle = -1;
				tscs.topBorderWidth = 0.0f;
			} else {
				// Any dir of zero or below keeps the top border and colors it like the sheet grid,
				// using light gray when the sheet reports no grid color. The sheet is read only
				// here and in the dir == 0 branches of presets 13 and 16.
				tscs.topBorderColor = sheet.getGridColor() == null ? Color.LIGHT_GRAY : sheet
						.getGridColor();
			}
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 0.25f;
			// Slot 15 gets shadow type 3 whatever the shadow argument is, and it is set without
			// setShadow, unlike the type 2 shadows elsewhere.
			tscs.hasShadow = true;
			tscs.shadowType = 3;
			ptArray[15] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setBold(true);
			tscs.hasFontSize = true;
			tscs.fontSize = 14f;
			tscs.hasFontColor = true;
			tscs.fontColor = Color.WHITE;
			tscs.setFillColor(context, ColorUtil.HEADER_DARK);
			tscs.hasRightBorder = true;
			tscs.rightBorderStyle = 0;
			tscs.rightBorderWidth = 1.5f;
			ptArray[12] = tscs;
			ptArray[9] = tscs;
			// With shadow, slot 9 gets its own shadowed clone and tscs now points at it, so slot
			// 6, cloned next, inherits that shadow. Slot 12 keeps the shared style without shadow.
			if (shadow) {
				tscs = (CellStyle) tscs.clone();
				ptArray[9] = tscs;
				ptArray[9].setShadow(true);
				ptArray[9].hasShadow = true;
				ptArray[9].shadowType = 2;
			}
			tscs = (CellStyle) tscs.clone();
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			ptArray[6] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setBold(true);
			tscs.hasRightBorder = true;
			tscs.hasLeftBorder = true;
			tscs.rightBorderStyle = 0;
			tscs.leftBorderStyle = 0;
			tscs.rightBorderWidth = 0.25f;
			tscs.leftBorderWidth = 0.25f;
			tscs.setFillColor(context, Color.LIGHT_GRAY);
			ptArray[10] = tscs;
			tscs = (CellStyle) tscs.clone();
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			if (shadow) {
				tscs.hasBottomBorder = true;
				tscs.bottomBorderStyle = 0;
				tscs.bottomBorderWidth = 0.25f;
				tscs.setShadow(true);
				tscs.hasShadow = true;
				tscs.shadowType = 2;
			}
			ptArray[7] = tscs;
			tscs = (CellStyle) ptArray[10].clone();
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 0.25f;
			ptArray[13] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasRightBorder = true;
			tscs.hasLeftBorder = true;
			tscs.rightBorderStyle = 0;
			tscs.leftBorderStyle = 0;
			tscs.rightBorderWidth = 0.25f;
			tscs.leftBorderWidth = 0.25f;
			ptArray[11] = tscs;
			tscs = (CellStyle) tscs.clone();
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			if (shadow) {
				tscs.hasBottomBorder = true;
				tscs.bottomBorderStyle = 0;
				tscs.bottomBorderWidth = 0.25f;
				tscs.setShadow(true);
				tscs.hasShadow = true;
				tscs.shadowType = 2;
			}
			ptArray[8] = tscs;
			tscs = (CellStyle) ptArray[11].clone();
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 0.25f;
			ptArray[14] = tscs;
			break;
		case 12:
			scs.setBold(true);
			scs.hasFontSize = true;
			scs.fontSize = 14f;
			scs.hasTopBorder = true;
			scs.topBorderStyle = 0;
			scs.topBorderWidth = 0.25f;
			if (shadow) {
				scs.setShadow(true);
				scs.hasShadow = true;
				scs.shadowType = 2;
			}
			ptArray[0] = scs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			// With shadow, slots 1 and 2 share one style with no top border. Without shadow, slot
			// 1 keeps the top border and slot 2 receives a clone without it just below.
			if (shadow) {
				tscs.hasTopBorder = false;
				tscs.topBorderStyle = -1;
				tscs.topBorderWidth = 0.0f;
				tscs.setShadow(true);
				tscs.hasShadow = true;
				tscs.shadowType = 2;
				ptArray[2] = tscs;
			}
			ptArray[2] = tscs;
			ptArray[1] = tscs;
			if (!shadow) {
				tscs = (CellStyle) tscs.clone();
				tscs.hasTopBorder = false;
				tscs.topBorderStyle = -1;
				tscs.topBorderWidth = 0.0f;
				ptArray[2] = tscs;
			}
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			// Slots 4 and 5 share a plain white style with no border. Slot 3 gets a top border on
			// its own clone.
			ptArray[5] = tscs;
			ptArray[4] = tscs;
			tscs = (CellStyle) tscs.clone();
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			ptArray[3] = tscs;
			// Slot 15 is cloned from slot 4, not from tscs, so the top border of slot 3 is not
			// carried over.
			tscs = (CellStyle) ptArray[4].clone();
			tscs.setItalic(true);
			tscs.hasRightBorder = true;
			tscs.hasBottomBorder = true;
			tscs.rightBorderStyle = 0;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 2f;
			tscs.rightBorderWidth = 1.75f;
			tscs.rightBorderColor = Color.WHITE;
			// With dir == 0 the white right border is dropped and its color cleared. A thin top
			// border is added, and the bottom border narrows from 2 to 0.25.
			if (dir == 0) {
				tscs.setFillColor(context, Color.WHITE);
				tscs.hasRightBorder = false;
				tscs.rightBorderStyle = -1;
				tscs.rightBorderWidth = 0.0f;
				tscs.rightBorderColor = null;
				tscs.hasTopBorder = true;
				tscs.topBorderStyle = 0;
				tscs.bottomBorderWidth = 0.25f;
				tscs.topBorderWidth = 0.25f;
			}
			ptArray[15] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setBold(true);
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasRightBorder = true;
			tscs.rightBorderStyle = 0;
			tscs.rightBorderWidth = 1.5f;
			// Slots 7 to 12 all start as one shared bold style with a 1.5 right border. The steps
			// below split off only the slots that need to differ.
			ptArray[8] = tscs;
			ptArray[12] = tscs;
			ptArray[11] = tscs;
			ptArray[10] = tscs;
			ptArray[9] = tscs;
			ptArray[7] = tscs;
			// With shadow, slots 7, 8 and 9 move to one shadowed clone with a 1.5 bottom border.
			// Slots 10, 11 and 12 keep the shared style without shadow.
			if (shadow) {
				ptArray[7] = (CellStyle) tscs.clone();
				ptArray[7].hasBottomBorder = true;
				ptArray[7].bottomBorderStyle = 0;
				ptArray[7].bottomBorderWidth = 1.5f;
				ptArray[7].setShadow(true);
				ptArray[7].hasShadow = true;
				ptArray[7].shadowType = 2;
				ptArray[9] = ptArray[8] = ptArray[7];
			}
			// Slot 6 is cloned from slot 9 before slot 9 gets its left border, so slot 6 carries
			// no left border. Moving the next lines above this one would give slot 6 that border
			// too.
			tscs = (CellStyle) ptArray[9].clone();
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			ptArray[6] = tscs;
			// Slot 9 is cloned again so its 1.5 left border stays off the slots still sharing its
			// old instance. With shadow those are slots 7 and 8; without shadow they are slots 7,
			// 8, 10, 11 and 12.
			ptArray[9] = (CellStyle) ptArray[9].clone();
			ptArray[9].hasLeftBorder = true;
			ptArray[9].leftBorderStyle = 0;
			ptArray[9].leftBorderWidth = 1.5f;
			// Slots 13 and 14 share one clone of slot 10 with a bottom border of width 2.
			tscs = (CellStyle) ptArray[10].clone();
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 2f;
			ptArray[14] = tscs;
			ptArray[13] = tscs;
			break;
		case 13:
			scs.setBold(true);
			scs.setFillColor(context, ColorUtil.TITLE_FILL);
			scs.hasBottomBorder = true;
			scs.hasRightBorder = true;
			scs.hasTopBorder = true;
			scs.bottomBorderStyle = 0;
			scs.rightBorderStyle = 0;
			scs.topBorderStyle = 0;
			scs.bottomBorderWidth = 0.25f;
			scs.rightBorderWidth = 0.25f;
			scs.topBorderWidth = 0.25f;
			if (shadow) {
				scs.setShadow(true);
				scs.hasShadow = true;
				scs.shadowType = 2;
			}
			ptArray[0] = scs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.setBold(true);
			tscs.hasLeftBorder = true;
			tscs.leftBorderStyle = 0;
			tscs.leftBorderWidth = 0.25f;
			if (shadow) {
				tscs.hasTopBorder = false;
				tscs.topBorderStyle = -1;
				tscs.topBorderWidth = 0.0f;
				tscs.setShadow(true);
				tscs.hasShadow = true;
				tscs.shadowType = 2;
			}
			ptArray[1] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			if (shadow) {
				tscs.setShadow(true);
				tscs.hasShadow = true;
				tscs.shadowType = 2;
			}
			// Slot 2 has a white fill and no border, plus a shadow when asked.
			ptArray[2] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			ptArray[5] = tscs;
			ptArray[4] = tscs;
			tscs = (CellStyle) tscs.clone();
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			ptArray[3] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setBold(true);
			tscs.setItalic(true);
			tscs.setFillColor(context, ColorUtil.TITLE_FILL);
			tscs.hasLeftBorder = true;
			tscs.hasRightBorder = true;
			tscs.leftBorderStyle = 0;
			tscs.rightBorderStyle = 0;
			tscs.rightBorderWidth = 2f;
			tscs.leftBorderWidth = 0.25f;
			ptArray[9] = tscs;
			tscs = (CellStyle) tscs.clone();
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			if (shadow) {
				tscs.setShadow(true);
				tscs.hasShadow = true;
				tscs.shadowType = 2;
				tscs.hasBottomBorder = true;
				tscs.bottomBorderStyle = 0;
				tscs.bottomBorderWidth = 0.25f;
			}
			ptArray[6] = tscs;
			tscs = (CellStyle) ptArray[9].clone();
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 0.25f;
			ptArray[12] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setBold(true);
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasLeftBorder = true;
			tscs.hasRightBorder = true;
			tscs.leftBorderStyle = 0;
			tscs.rightBorderStyle = 0;
			tscs.leftBorderWidth = 0.25f;
			tscs.rightBorderWidth = 0.25f;
			ptArray[10] = tscs;
			ptArray[7] = tscs;
			// The shadowed clone is written straight into slot 7 and tscs is left on the style of
			// slot 10. Slot 13 below is therefore derived from the unshadowed style and gets no
			// shadow.
			if (shadow) {
				ptArray[7] = (CellStyle) tscs.clone();
				ptArray[7].setShadow(true);
				ptArray[7].hasShadow = true;
				ptArray[7].shadowType = 2;
				ptArray[7].hasBottomBorder = true;
				ptArray[7].bottomBorderStyle = 0;
				ptArray[7].bottomBorderWidth = 0.25f;
			}
			tscs = (CellStyle) tscs.clone();
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 0.25f;
			ptArray[13] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasRightBorder = true;
			tscs.rightBorderStyle = 0;
			tscs.rightBorderWidth = 0.25f;
			ptArray[8] = tscs;
			ptArray[11] = tscs;
			// As for slot 7, the shadowed clone goes only into slot 8. Slot 14 is still built from
			// the unshadowed style shared with slot 11.
			if (shadow) {
				ptArray[8] = (CellStyle) tscs.clone();
				ptArray[8].setShadow(true);
				ptArray[8].hasShadow = true;
				ptArray[8].shadowType = 2;
				ptArray[8].hasBottomBorder = true;
				ptArray[8].bottomBorderStyle = 0;
				ptArray[8].bottomBorderWidth = 0.25f;
			}
			tscs = (CellStyle) tscs.clone();
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 0.25f;
			ptArray[14] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 0.25f;
			if (dir == 0) {
				tscs.hasTopBorder = true;
				tscs.topBorderStyle = 0;
				tscs.topBorderWidth = 0.25f;
				// Same grid color rule as in preset 11: the sheet's grid color, or light gray when
				// it has none.
				tscs.topBorderColor = sheet.getGridColor() == null ? Color.LIGHT_GRAY : sheet
						.getGridColor();
			}
			ptArray[15] = tscs;
			break;
		case 14:
			scs.setBold(true);
			if (shadow) {
				scs.setShadow(true);
				scs.hasShadow = true;
				scs.shadowType = 2;
			}
			ptArray[0] = scs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			// The borders of slots 1, 2 and 3 are white and the cells have no fill.
			tscs.topBorderColor = Color.WHITE;
			if (shadow) {
				tscs.setShadow(true);
				tscs.hasShadow = true;
				tscs.shadowType = 2;
			}
			ptArray[2] = tscs;
			ptArray[1] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.hasLeftBorder = true;
			tscs.leftBorderStyle = 0;
			tscs.leftBorderWidth = 0.25f;
			tscs.leftBorderColor = Color.WHITE;
			ptArray[3] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			ptArray[5] = tscs;
			ptArray[4] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setBold(true);
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasLeftBorder = true;
			tscs.leftBorderStyle = 0;
			tscs.leftBorderWidth = 0.25f;
			ptArray[9] = tscs;
			tscs = (CellStyle) tscs.clone();
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			if (shadow) {
				tscs.hasBottomBorder = true;
				tscs.bottomBorderStyle = 0;
				tscs.bottomBorderWidth = 2f;
				tscs.setShadow(true);
				tscs.hasShadow = true;
				tscs.shadowType = 2;
			}
			ptArray[6] = tscs;
			tscs = (CellStyle) ptArray[9].clone();
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 2f;
			ptArray[12] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasLeftBorder = true;
			tscs.leftBorderStyle = 0;
			tscs.leftBorderWidth = 0.25f;
			ptArray[11] = tscs;
			ptArray[10] = tscs;
			tscs = (CellStyle) tscs.clone();
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			if (shadow) {
				tscs.hasBottomBorder = true;
				tscs.bottomBorderStyle = 0;
				tscs.bottomBorderWidth = 2f;
				tscs.setShadow(true);
				tscs.hasShadow = true;
				tscs.shadowType = 2;
			}
			ptArray[8] = tscs;
			ptArray[7] = tscs;
			tscs = (CellStyle) ptArray[10].clone();
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 2f;
			ptArray[14] = tscs;
			ptArray[13] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setItalic(true);
			// With dir == 0 slot 15 gets a thin white right border and no fill. Any other dir
			// gives a white fill instead. The bottom border of width 2 is kept either way.
			if (dir == 0) {
				tscs.hasRightBorder = true;
				tscs.rightBorderStyle = 0;
				tscs.rightBorderWidth = 0.25f;
				tscs.rightBorderColor = Color.WHITE;
			} else {
				tscs.setFillColor(context, Color.WHITE);
			}
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 2f;
			ptArray[15] = tscs;
			break;
		case 15:
			scs.hasLeftBorder = true;
			scs.hasTopBorder = true;
			scs.leftBorderStyle = 0;
			scs.topBorderStyle = 0;
			scs.leftBorderWidth = 0.25f;
			scs.topBorderWidth = 0.25f;
			if (shadow) {
				scs.setShadow(true);
				scs.hasShadow = true;
				scs.shadowType = 2;
			}
			ptArray[2] = scs;
			ptArray[1] = scs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.hasLeftBorder = true;
			tscs.hasTopBorder = true;
			tscs.leftBorderStyle = 0;
			tscs.topBorderStyle = 0;
			tscs.leftBorderWidth = 0.25f;
			tscs.topBorderWidth = 0.25f;
			if (shadow) {
				tscs.setShadow(true);
				tscs.hasShadow = true;
				tscs.shadowType = 2;
			}
			// The gray top border color is set on slot 0 only. Slots 1 and 2 share scs and keep
			// its default border color.
			tscs.topBorderColor = Color.GRAY;
			ptArray[0] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			tscs.topBorderColor = Color.GRAY;
			ptArray[3] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			ptArray[5] = tscs;
			ptArray[4] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setBold(true);
			tscs.setFillColor(context, ColorUtil.COLUMN_FILL);
			// Slots 6 and 9 share a bold style with the column fill. With shadow, slot 6 becomes
			// its own clone, and slot 12 is then cloned from the unshadowed style.
			ptArray[6] = tscs;
			ptArray[9] = tscs;
			if (shadow) {
				ptArray[6] = (CellStyle) tscs.clone();
				ptArray[6].setShadow(true);
				ptArray[6].hasShadow = true;
				ptArray[6].shadowType = 2;
				ptArray[6].hasRightBorder = true;
				ptArray[6].bottomBorderStyle = 0;
				ptArray[6].bottomBorderWidth = 0.25f;
			}
			tscs = (CellStyle) tscs.clone();
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 0.25f;
			ptArray[12] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasLeftBorder = true;
			tscs.leftBorderStyle = 0;
			tscs.leftBorderWidth = 0.25f;
			ptArray[10] = tscs;
			tscs = (CellStyle) tscs.clone();
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			if (shadow) {
				tscs.setShadow(true);
				tscs.hasShadow = true;
				tscs.shadowType = 2;
				tscs.hasRightBorder = true;
				tscs.bottomBorderStyle = 0;
				tscs.bottomBorderWidth = 0.25f;
			}
			ptArray[7] = tscs;
			tscs = (CellStyle) ptArray[10].clone();
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 0.25f;
			ptArray[13] = tscs;
			// Slot 11 is slot 10 with a right border. Slots 8 and 14 are built on slot 11, so both
			// inherit that right border.
			tscs = (CellStyle) ptArray[10].clone();
			tscs.hasRightBorder = true;
			tscs.rightBorderStyle = 0;
			tscs.rightBorderWidth = 0.25f;
			ptArray[11] = tscs;
			tscs = (CellStyle) ptArray[11].clone();
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			ptArray[8] = tscs;
			if (shadow) {
				ptArray[8] = (CellStyle) tscs.clone();
				ptArray[8].hasShadow = true;
				ptArray[8].shadowType = 2;
				ptArray[8].hasBottomBorder = true;
				ptArray[8].bottomBorderStyle = 0;
				ptArray[8].bottomBorderWidth = 0.25f;
			}
			tscs = (CellStyle) ptArray[11].clone();
			tscs.hasBottomBorder = true;
			tscs.hasRightBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.rightBorderStyle = 0;
			tscs.bottomBorderWidth = 0.25f;
			tscs.rightBorderWidth = 0.25f;
			ptArray[14] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasTopBorder = true;
			tscs.hasBottomBorder = true;
			tscs.topBorderStyle = 0;
			tscs.bottomBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			tscs.bottomBorderWidth = 0.25f;
			ptArray[15] = tscs;
			break;
		case 16:
			scs.setBold(true);
			scs.hasTopBorder = true;
			scs.topBorderStyle = 0;
			scs.topBorderWidth = 1.5f;
			if (shadow) {
				scs.setShadow(true);
				scs.hasShadow = true;
				scs.shadowType = 2;
			}
			ptArray[0] = scs;
			// Slot 0 keeps the 1.5 top border. Slots 1 and 2 are clones narrowed to 0.25, slot 2
			// is also not bold, and both carry the shadow set above.
			tscs = (CellStyle) scs.clone();
			tscs.topBorderWidth = 0.25f;
			ptArray[1] = tscs;
			tscs = (CellStyle) tscs.clone();
			tscs.setBold(false);
			ptArray[2] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			ptArray[5] = tscs;
			ptArray[4] = tscs;
			// Slot 3 is the 1.5 top border variant of the style shared by slots 4 and 5.
			tscs = (CellStyle) tscs.clone();
			tscs.topBorderWidth = 1.5f;
			ptArray[3] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setBold(true);
			tscs.setFillColor(context, Color.LIGHT_GRAY);
			ptArray[9] = tscs;
			tscs = (CellStyle) tscs.clone();
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 1.5f;
			if (shadow) {
				tscs.setShadow(true);
				tscs.hasShadow = true;
				tscs.shadowType = 2;
				tscs.hasBottomBorder = true;
				tscs.bottomBorderStyle = 0;
				tscs.bottomBorderWidth = 1.5f;
			}
			ptArray[6] = tscs;
			tscs = (CellStyle) ptArray[9].clone();
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 1.5f;
			ptArray[12] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setBold(true);
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasRightBorder = true;
			tscs.hasLeftBorder = true;
			tscs.rightBorderStyle = 0;
			tscs.leftBorderStyle = 0;
			tscs.rightBorderWidth = 0.25f;
			tscs.leftBorderWidth = 0.25f;
			ptArray[10] = tscs;
			tscs = (CellStyle) tscs.clone();
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			if (shadow) {
				tscs.setShadow(true);
				tscs.hasShadow = true;
				tscs.shadowType = 2;
				tscs.hasBottomBorder = true;
				tscs.bottomBorderStyle = 0;
				tscs.bottomBorderWidth = 1.5f;
			}
			ptArray[7] = tscs;
			tscs = (CellStyle) ptArray[10].clone();
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 1.5f;
			ptArray[13] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasRightBorder = true;
			tscs.hasLeftBorder = true;
			tscs.rightBorderStyle = 0;
			tscs.leftBorderStyle = 0;
			tscs.rightBorderWidth = 0.25f;
			tscs.leftBorderWidth = 0.25f;
			ptArray[11] = tscs;
			tscs = (CellStyle) tscs.clone();
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			if (shadow) {
				tscs.setShadow(true);
				tscs.hasShadow = true;
				tscs.shadowType = 2;
				tscs.hasBottomBorder = true;
				tscs.bottomBorderStyle = 0;
				tscs.bottomBorderWidth = 1.5f;
			}
			ptArray[8] = tscs;
			tscs = (CellStyle) ptArray[11].clone();
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 1.5f;
			ptArray[14] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 1.5f;
			if (dir == 0) {
				tscs.hasTopBorder = true;
				tscs.topBorderStyle = 0;
				tscs.topBorderWidth = 0.25f;
				tscs.topBorderColor = sheet.getGridColor() == null ? Color.LIGHT_GRAY : sheet
						.getGridColor();
			}
			ptArray[15] = tscs;
			break;
		case 17:
			scs.hasBottomBorder = true;
			scs.hasTopBorder = true;
			scs.bottomBorderStyle = 0;
			scs.topBorderStyle = 0;
			scs.bottomBorderWidth = 0.25f;
			scs.topBorderWidth = 0.25f;
			if (shadow) {
				scs.setShadow(true);
				scs.hasShadow = true;
				scs.shadowType = 2;
			}
			ptArray[2] = scs;
			ptArray[1] = scs;
			ptArray[0] = scs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			ptArray[5] = tscs;
			ptArray[4] = tscs;
			ptArray[3] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setBold(true);
			tscs.setFillColor(context, Color.LIGHT_GRAY);
			ptArray[6] = tscs;
			ptArray[9] = tscs;
			if (shadow) {
				// With shadow, slot 6 becomes its own clone with a bottom border. Slot 12 is then
				// cloned from the unshadowed style of slot 9.
				ptArray[6] = (CellStyle) tscs.clone();
				ptArray[6].setShadow(true);
				ptArray[6].hasShadow = true;
				ptArray[6].shadowType = 2;
				ptArray[6].hasBottomBorder = true;
				ptArray[6].bottomBorderStyle = 0;
				ptArray[6].bottomBorderWidth = 0.25f;
			}
			tscs = (CellStyle) tscs.clone();
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 0.25f;
			ptArray[12] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasRightBorder = true;
			tscs.hasLeftBorder = true;
			tscs.rightBorderStyle = 0;
			tscs.leftBorderStyle = 0;
			tscs.rightBorderWidth = 0.25f;
			tscs.leftBorderWidth = 0.25f;
			ptArray[11] = tscs;
			// Slots 10 and 11 share one style. Slots 7 and 8 share its top-bordered clone, and
			// slots 13 and 14 share its bottom-bordered clone.
			ptArray[10] = tscs;
			tscs = (CellStyle) tscs.clone();
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			if (shadow) {
				tscs = (CellStyle) tscs.clone();
				tscs.setShadow(true);
				tscs.hasShadow = true;
				tscs.shadowType = 2;
				tscs.hasBottomBorder = true;
				tscs.bottomBorderStyle = 0;
				tscs.bottomBorderWidth = 0.25f;
			}
			ptArray[8] = tscs;
			ptArray[7] = tscs;
			tscs = (CellStyle) ptArray[10].clone();
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 0.25f;
			ptArray[14] = tscs;
			ptArray[13] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasTopBorder = true;
			tscs.hasBottomBorder = true;
			tscs.topBorderStyle = 0;
			tscs.bottomBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			tscs.bottomBorderWidth = 0.25f;
			ptArray[15] = tscs;
			break;
		case 18:
			scs.hasBottomBorder = true;
			scs.hasTopBorder = true;
			scs.bottomBorderStyle = 0;
			scs.topBorderStyle = 0;
			scs.bottomBorderWidth = 0.25f;
			scs.topBorderWidth = 0.25f;
			if (shadow) {
				scs.setShadow(true);
				scs.hasShadow = true;
				scs.shadowType = 2;
			}
			ptArray[2] = scs;
			ptArray[1] = scs;
			// Slot 0 is a bold clone of the style shared by slots 1 and 2, so it keeps their
			// borders and, when set, their shadow.
			tscs = (CellStyle) scs.clone();
			tscs.setBold(true);
			ptArray[0] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			ptArray[5] = tscs;
			ptArray[4] = tscs;
			ptArray[3] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setBold(true);
			tscs.hasFontColor = true;
			tscs.fontColor = Color.WHITE;
			tscs.setFillColor(context, ColorUtil.ACCENT_DARK);
			ptArray[9] = tscs;
			ptArray[6] = tscs;
			if (shadow) {
				ptArray[6] = (CellStyle) tscs.clone();
				ptArray[6].setShadow(true);
				ptArray[6].hasShadow = true;
				ptArray[6].shadowType = 2;
			}
			// Slot 12 is cloned from the style without shadow that is still in tscs, and it gets a
			// 1.5 bottom border.
			tscs = (CellStyle) tscs.clone();
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 1.5f;
			ptArray[12] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setBold(true);
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasLeftBorder = true;
			tscs.leftBorderStyle = 0;
			tscs.leftBorderWidth = 0.25f;
			ptArray[10] = tscs;
			tscs = (CellStyle) tscs.clone();
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			if (shadow) {
				tscs.setShadow(true);
				tscs.hasShadow = true;
				tscs.shadowType = 2;
				tscs.hasBottomBorder = true;
				tscs.bottomBorderStyle = 0;
				tscs.bottomBorderWidth = 1.5f;
			}
			ptArray[7] = tscs;
			tscs = (CellStyle) ptArray[10].clone();
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 1.5f;
			ptArray[13] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasRightBorder = true;
			tscs.hasLeftBorder = true;
			tscs.rightBorderStyle = 0;
			tscs.leftBorderStyle = 0;
			tscs.rightBorderWidth = 0.25f;
			tscs.leftBorderWidth = 0.25f;
			ptArray[11] = tscs;
			tscs = (CellStyle) tscs.clone();
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			if (shadow) {
				tscs.setShadow(true);
				tscs.hasShadow = true;
				tscs.shadowType = 2;
				tscs.hasBottomBorder = true;
				tscs.bottomBorderStyle = 0;
				tscs.bottomBorderWidth = 1.5f;
			}
			ptArray[8] = tscs;
			tscs = (CellStyle) ptArray[11].clone();
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 1.5f;
			ptArray[14] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasTopBorder = true;
			tscs.hasBottomBorder = true;
			tscs.topBorderStyle = 0;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 1.5f;
			tscs.topBorderWidth = 0.25f;
			ptArray[15] = tscs;
			break;
		case 19:
			scs.hasBottomBorder = true;
			scs.hasTopBorder = true;
			scs.bottomBorderStyle = 0;
			scs.topBorderStyle = 0;
			scs.bottomBorderWidth = 0.25f;
			scs.topBorderWidth = 0.25f;
			if (shadow) {
				scs.setShadow(true);
				scs.hasShadow = true;
				scs.shadowType = 2;
			}
			ptArray[2] = scs;
			ptArray[1] = scs;
			ptArray[0] = scs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			ptArray[5] = tscs;
			ptArray[4] = tscs;
			ptArray[3] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setBold(true);
			// Slot 9 is the base for slots 6 and 12 in this preset: slot 6 adds a top border and
			// slot 12 a bottom border.
			tscs.setFillColor(context, ColorUtil.BAND_FILL);
			ptArray[9] = tscs;
			tscs = (CellStyle) tscs.clone();
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			if (shadow) {
				tscs.setShadow(true);
				tscs.hasShadow = true;
				tscs.shadowType = 2;
				tscs.hasBottomBorder = true;
				tscs.bottomBorderStyle = 0;
				tscs.bottomBorderWidth = 0.25f;
			}
			ptArray[6] = tscs;
			tscs = (CellStyle) ptArray[9].clone();
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 0.25f;
			ptArray[12] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setBold(true);
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasRightBorder = true;
			tscs.hasLeftBorder = true;
			tscs.rightBorderStyle = 0;
			tscs.leftBorderStyle = 0;
			tscs.rightBorderWidth = 0.25f;
			tscs.leftBorderWidth = 0.25f;
			ptArray[11] = tscs;
			ptArray[10] = tscs;
			tscs = (CellStyle) tscs.clone();
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			if (shadow) {
				tscs.setShadow(true);
				tscs.hasShadow = true;
				tscs.shadowType = 2;
				tscs.hasBottomBorder = true;
				tscs.bottomBorderStyle = 0;
				tscs.bottomBorderWidth = 0.25f;
			}
			ptArray[8] = tscs;
			ptArray[7] = tscs;
			tscs = (CellStyle) ptArray[10].clone();
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 0.25f;
			ptArray[14] = tscs;
			ptArray[13] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasTopBorder = true;
			tscs.hasBottomBorder = true;
			tscs.topBorderStyle = 0;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 0.25f;
			tscs.topBorderWidth = 0.25f;
			ptArray[15] = tscs;
			break;
		// For any other type, shadow false leaves every slot null. With shadow, slots 0 to 2 and 6
		// to 8 share one bare style that carries only the shadow, and the rest stay null.
		default:
			if (shadow) {
				scs.setShadow(true);
				scs.hasShadow = true;
				scs.shadowType = 2;
				ptArray[8] = scs;
				ptArray[7] = scs;
				ptArray[6] = scs;
				ptArray[2] = scs;
				ptArray[1] = scs;
				ptArray[0] = scs;
			}
			break;
		}

		// The returned slots still share instances as assigned above.
		return ptArray;
	}
	
	/**
	 * 在源表中登记当前状态
	 * @param s 源表
	 * @return 记录号
	 */
	public int indexOf2(Sheet s){
		// A different sheet cannot hold this record, so the offset is cleared and a fresh row is
		// appended. An offset of 0 always means that no record is registered.
		if (s != this.sheet) {
			packedOffset = 0;
		}
		// Column 0 of a live record holds its own row number as an Integer. That marker is how an
		// existing row is recognised and rewritten in place.
		if (packedOffset != 0 && s.getRecordField(packedOffset, 0) instanceof Integer) {
			s.setField(packedOffset, 0, packedOffset, 1);
			s.setField(packedOffset, 1, cellRange, 1);
			s.setField(packedOffset, 2, colHeader, 1);
			s.setField(packedOffset, 3, pageArea, 1);
			s.setField(packedOffset, 4, bodyArea, 1);
			s.setField(packedOffset, 5, bounds, 1);
			s.setIntField(packedOffset, 6, model.saveState(s, false));
			return packedOffset;
		}
		{
			// The filter set is rebound to the target workbook before saveState runs, so the saved
			// state refers to that workbook.
			if (s.getWorkbook() != this.sheet.getWorkbook()) {
				this.cellRect = this.cellRect.forWorkbook(s.getWorkbook());
				this.model.setModel(this.cellRect);
			}
			// Column 0 is first written as 0 because the row number is only known once addRow
			// returns. It is then filled in below.
			packedOffset = s.addRecord(new Object[] {
				0, cellRange, colHeader, pageArea, bodyArea, bounds, model.saveState(s, true)
			});
			s.setField(packedOffset, 0, packedOffset, 1);
			cellRect.attach(this);
			return packedOffset;
		}
	}
	
	public int size2()
	{
		return packedOffset;
	}

	/**
	 * 得到对应的CellRenderer
	 */
	public CellRenderer getState(){
		return this.cellRenderer;
	}
	
	/**
	 * 得到标签CellRenderer
	 */
	public CellRenderer getSettings()
	{
		return cellGrid;
	}
	
	public void addItem(Sheet s) {
		// Nothing is registered, so there is no row to remove.
		if (packedOffset == 0)
			return;
		s.removeRecord(packedOffset);
		this.model.release(s);
		this.packedOffset = 0;
	}

	public void dispose() {
		// The flag is set under the lock before anything is torn down.
		synchronized (this) {
			disposed = true;
		}
		// Without a sheet or workbook, only the flag is set and the fields are kept.
		if (this.sheet == null)
			return;
		IWorkbook wb = this.sheet.getWorkbook();
		if (wb == null)
			return;
		this.model.dispose(this.sheet);
		cellRect.detach(this, wb);
		this.sheet.removeRecord(packedOffset);
		this.packedOffset = 0;
		this.cachedValues = null;
		this.model = null;
		this.cellRenderer = null;
		this.cellRange = null;
		this.colHeader = null;
		this.pageArea = null;
		this.bounds = null;
		this.bodyArea = null;
		this.cellPainter = null;
		this.sheet = null;
		this.indexMatrix = null;
		this.cellRect = null;
		this.owner = null;
	}
	
	public static void noOp(IWorkbook w) {
	
	}
	
	public EditorContext withItem(Sheet si) {
		ControlBlock block = model.copyWithModel(this.sheet, si);
		EditorContext copy = new BorderPainter(block, si);
		((BorderPainter) copy).bounds = (CellRange) this.bounds.clone();
		if (cachedValues != null)
			((BorderPainter) copy).cachedValues = (int[][])cachedValues.clone();
		if (this.indexMatrix != null)
			((BorderPainter) copy).indexMatrix = (int[][])indexMatrix.clone();
		if (this.cellRenderer != null)
			((BorderPainter) copy).cellRenderer = new CellRenderer(si.getContext().getSheetId(), true, block.getSecondaryItems(), block.getItemList(), ((BorderPainter) copy).indexMatrix, block.getModel(), block);
		if (this.cellGrid != null)
			((BorderPainter) copy).cellGrid = new CellRenderer(si.getContext().getSheetId(), false, block.getTertiaryItems(), block.getItemList(), ((BorderPainter) copy).indexMatrix, block.getModel(), block);
		if (this.cellRange != null)
			((BorderPainter) copy).cellRange = (CellRange) this.cellRange.clone();
		if (this.colHeader != null)
			((BorderPainter) copy).colHeader = (CellRange) this.colHeader.clone();
		if (this.pageArea != null)
			((BorderPainter) copy).pageArea = (CellRange) this.pageArea.clone();
		if (this.bodyArea != null)
			((BorderPainter) copy).bodyArea = (CellRange) this.bodyArea.clone();
		((BorderPainter) copy).cellPainter = new PivotRefresher(copy);
		((BorderPainter) copy).sheet = si;
		((BorderPainter) copy).dirty = dirty;
		((BorderPainter) copy).packedOffset = 0;
		((BorderPainter) copy).cellRect = block.getModel();

		copy.indexOf2(si);
		if (owner != null) {
			((BorderPainter) copy).owner = new PivotHost(copy);
			owner.start();
		}
		return copy;
	}
	
	/**
	 * 返回a中不被b覆盖的区域; a完全在b内时返回null
	 */
	public static Vector subtractRegions(CellRange a, CellRange b) {
		if (b.contains(a))
			return null;
		int x1 = a.getStartRow(), y1 = a.getStartCol(), x2 = a.getEndRow(), y2 = a.getEndCol();
		Vector v = new Vector();
		if (!b.intersects(x1, y1, x2, y2)) {
			v.add(a);
			return v;
		}
		int xx1 = Math.max(x1, b.getStartRow());
		int yy1 = Math.max(y1, b.getStartCol());
		int xx2 = Math.min(x2, b.getEndRow());
		int yy2 = Math.min(y2, b.getEndCol());
		if (y1 != yy1) {
			v.add(new CellRange(x1, y1, x2, yy1 - 1));
			if (x1 != xx1)
				v.add(new CellRange(x1, yy1, xx1 - 1, y2));
			if (x2 != xx2)
				v.add(new CellRange(xx2 + 1, yy1, x2, y2));
			y1 = yy2;
		}
		if (y2 != yy2) {
			v.add(new CellRange(x1, yy2 + 1, x2, y2));
			if (x1 != xx1) {
				CellRange r = new CellRange(x1, y1, xx1 - 1, yy2);
				if (!v.contains(r))
					v.add(r);
			}
			if (x2 != xx2) {
				CellRange r = new CellRange(xx2 + 1, y1, x2, yy2);
				if (!v.contains(r))
					v.add(r);
			}
		}
		if (v.size() == 0) {
			if (x1 != xx1) {
				CellRange r = new CellRange(x1, y1, xx1 - 1, yy2);
				if (!v.contains(r))
					v.add(r);
			}
			if (x2 != xx2) {
				CellRange r = new CellRange(xx2 + 1, y1, x2, yy2);
				if (!v.contains(r))
					v.add(r);
			}
		}
		return v;
	}

	public void moveItem(Sheet sheet, int n) {
		Object v[] = sheet.getRecord(packedOffset);
		// Column 6 of the record holds the saved state. Only an Integer there is used as a row
		// number, and column 13 of that row receives n.
		if (v == null || v.length < 7 || !(v[6] instanceof Integer))
			return;
		sheet.setIntField(((Integer) v[6]).intValue(), 13, n);
	}
	
	private void trackMinIndex(int n) {
		if (n < 0)
			return;
		// The first non-negative n is taken as-is. After that, n replaces it only when its row
		// index value is larger. Indices out of range are ignored.
		if (bestIndex < 0) {
			bestIndex = n;
			return;
		}
    	int[] as = cellRect.getRowIndexes();
    	if (as == null || n >= as.length || bestIndex >= as.length)
    		return;
    	if (as[n] > as[bestIndex])
    		bestIndex = n;
	}
	
	public FilterSet getOwner2() {
	    return this.cellRect;
	}
	
	/**
	 * 按输入文本中的数据字段名和项名查找值
	 */
	public Object lookup(String input) {
		// Lists are static, so every instance shares them; each call clears them before use.
		int i0 = 0;
		if (model.getOrCreateGroup().size() == 0)
			return ErrorValue.forCode(13);

		if (matchedKeys == null) {
			matchedKeys = new IntList();
		}
		else {
			matchedKeys.clear();
		}
		
		if (defaultStyle == null) {
			defaultStyle = new IntList();
		}
		else {
			defaultStyle.clear();
		}
		
		if (numberBuffer == null) {
			numberBuffer = new IntList();
		}
		else {
			numberBuffer.clear();
		}
		
		if (sharedStyle == null) {
			sharedStyle = new IntList();
		}
		else {
			sharedStyle.clear();
		}
		
		String[][] strs = buildTokenArrays();
		
		// Each pass must consume input: first data names, then field-name prefixes followed by one
		// item. Consuming nothing, or an ambiguous item, ends the lookup with an error.
		while (i0 < input.length()) {
			int pos = matchKeywords(input, i0, matchedKeys);
			// More than one data field named in the text is rejected.
			if (matchedKeys.size() > 1)
				return ErrorValue.forCode(13);
			if (pos > i0) {
				i0 = pos;
				continue;
			}
			int end = matchSingleCandidate(input, strs, matchFunctions(input, pos, defaultStyle), numberBuffer, sharedStyle);
			if (end < 0 || end == i0)
				return ErrorValue.forCode(9);
			i0 = end;
		}
		if (matchedKeys.size() == 0 && numberBuffer.size() == 0)
			return ErrorValue.forCode(13);
		
		pruneResults(numberBuffer, sharedStyle);
		return resolveResult(matchedKeys.size() == 0 ? 0 : matchedKeys.get(0), numberBuffer, sharedStyle);
	}

	private String[][] buildTokenArrays() {
		Vector v = this.model.getSecondaryItems();
		Vector w = this.model.getTertiaryItems();
		Vector u = this.model.getPrimaryItems();
		String strs[][] = new String[v.size() + w.size() + u.size()][];
		int h = 0;
		for (int i = 0; i < v.size(); i++) {
            Object cs = v.get(i);
            if (cs instanceof FilterColumn)
            {
            	FilterColumn c = (FilterColumn)cs;
                FilterItem[] items = c.getItems();
                int index = c.getFieldIndex();
                String[] strings = new String[items.length];
                // Checked items are left null, so they can never be matched from text.
                for (int li = 0; li < items.length; li++) {
                	if (!items[li].isChecked())
                		strings[li] = (String)model.getCellValue(index, items[li].getCount());
                }
                strs[h] = strings;
            }
            h++;
		}
		for (int i = 0; i < w.size(); i++) {
            Object cs = w.get(i);
            if (cs instanceof FilterColumn)
            {
            	FilterColumn c = (FilterColumn)cs;
                FilterItem[] items = c.getItems();
                int index = c.getFieldIndex();
                String[] strings = new String[items.length];
                for (int li = 0; li < items.length; li++) {
                	if (!items[li].isChecked())
                		strings[li] = (String)model.getCellValue(index, items[li].getCount());
                }
                strs[h] = strings;
            }
            h++;
		}
		for (int i = 0; i < u.size(); i++) {
			FilterColumn c = (FilterColumn)u.get(i);
			int n = c.getSelectedIndex();
            // A primary field contributes only its selected item. With no selection its row stays
            // null and is skipped.
            if (n >= 0) {
                String[] strings = new String[] { (String)model.getCellValue(c.getFieldIndex(), c.getItems()[n].getCount()) };
                strs[h] = strings;
            }
			h++;
		}
		return strs;
	}

	private int matchKeywords(String input, int start, IntList out) {
		int i0 = start;
		Series series = model.getOrCreateGroup();
		for (int i = 0; i < series.size(); i++) {
			String tag = series.nameAt(i);
			int pos = matchPrefixAt(input, tag, i0);
			if (pos <= 0)
				continue;
			i0 = pos;
			if (out.countOf(i) == 0)
				continue;
			out.add(i);
		}
		for (int i = 0; i < series.size(); i++) {
			String tag = series.getEntry(i).getDisplayName();
			int pos = matchPrefixAt(input, tag, i0);
			if (pos <= 0)
				continue;
			i0 = pos;
			if (out.countOf(i) == 0)
				continue;
			out.add(i);
		}
		return i0;
	}

	private int matchFunctions(String input, int start, IntList items) {
		int i0 = start;
		FilterColumn[] cols = model.getItemArray();
		for (int i = 0; i < cols.length; i++) {
			int pos = matchPrefixAt(input, cols[i].getDisplayName(), i0);
			if (pos <= 0)
				continue;
			i0 = pos;
			items.add(i);
		}
		return i0;
	}

	/**
	 * Rewrites both lists in place. A combined column index (secondary, then tertiary, then
	 * primary, as in buildTokenArrays) becomes a field index, and an item position becomes that
	 * item's count. Primary entries use the selected item, because their token row holds only that
	 * one string.
	 */
	private void pruneResults(IntList li1, IntList li2) {
		int i;
		int n = li1.size();
		Vector secondary = model.getSecondaryItems();
		Vector tertiary = model.getTertiaryItems();
		Vector primary = model.getPrimaryItems();
		while (n-- > 0) {
			i = li1.get(n);
			if (i < secondary.size()) {
				FilterColumn c = (FilterColumn)secondary.get(i);
				li1.set(n, c.getFieldIndex());
				li2.set(n, c.getItems()[li2.get(n)].getCount());
				continue;
			}
			i -= secondary.size();
			if (i < tertiary.size()) {
				FilterColumn c = (FilterColumn)tertiary.get(i);
				li1.set(n, c.getFieldIndex());
				li2.set(n, c.getItems()[li2.get(n)].getCount());
				continue;
			}
			i -= tertiary.size();
			if (i < primary.size()) {
				FilterColumn c = (FilterColumn)primary.get(i);
				li1.set(n, c.getFieldIndex());
				li2.set(n, c.getItems()[c.getSelectedIndex()].getCount());
				continue;
			}
		}
	}
	
	/**
	 * Accepts exactly one matching item string. A second match returns -1. When nothing matches,
	 * start is returned unchanged, and the caller treats that as a failure.
	 */
	private int matchSingleCandidate(String input, String[][] strs, int start, IntList out1, IntList out2) {
		int i0 = start, i = 0, pos = 0;
		boolean found = false;
		for (i = 0; i < strs.length; i++) {
			if (strs[i] == null)
				continue;
			for (int j = 0; j < strs[i].length; j++) {
				if (strs[i][j] == null)
					continue;
				pos = matchPrefixAt(input, strs[i][j], start);
				if (pos <= 0)
					continue;
				if (found)
					return -1;
				found = true;
				i0 = pos;
				out1.add(i);
				out2.add(j);
			}
		}
		return i0;
	}

	/**
	 * Returns the index just past the tag and any trailing blanks, or 0 when the tag does not
	 * match. Leading ASCII and ideographic spaces are skipped first. The tag must end the input or
	 * be followed by a blank. For input "Sum  East", tag "Sum" and pos 0, this returns 5.
	 */
	private int matchPrefixAt(String input, String tag, int pos) {
		while (pos < input.length()) {
			if (input.charAt(pos) != '\u3000' && input.charAt(pos) != ' ')
				break;
			pos++;
		}
		int i0 = input.length() - pos;
		int k0 = tag.length();
		if (k0 > i0)
			return 0;
		int i, k;
		for (i = 0; i < k0; i++) {
			if (input.charAt(i + pos) != tag.charAt(i))
				return 0;
		}
		i = pos + k0;
		if (i0 == k0 || input.charAt(i) == '\u3000' || input.charAt(i) == ' ') {
			for (k = i; k < input.length(); k++) {
				if (input.charAt(k) != '\u3000' && input.charAt(k) != ' ')
					break;
			}
			return k;
		} else {
			return 0;
		}
	}

	/**
	 * 参数第1个为数据字段名, 从第3个起是成对的字段名和项名
	 */
	public Object lookupByNames(Vector args) {
		int size = args.size();
		// Arguments must come in pairs: args[0] is the data name, and field/item pairs start at
		// index 2.
		if (size >= 2 && (size & 1) == 0) {
			String dataName = (String) args.get(0);
			Series series = model.getOrCreateGroup();
			int dataIndex = -1;
			int count = series.size();
			int i = count;
			// Data names are searched from the end, and display names are searched only when no
			// data name matches.
			while (i-- > 0) {
				if (series.nameAt(i).equals(dataName)) {
					dataIndex = i;
					break;
				}
			}
			if (dataIndex == -1) {
				for (int k = 0; k < count; k++) {
					if (series.getEntry(k).getDisplayName().equals(dataName)) {
						dataIndex = k;
						break;
					}
				}
			}
			if (dataIndex == -1)
				return ErrorValue.forCode(13);
			IntList fields = new IntList();
			IntList items = new IntList();
			Vector columns = new Vector();
			Vector secondary = model.getSecondaryItems();
			Vector tertiary = model.getTertiaryItems();
			columns.addAll(secondary);
			columns.addAll(tertiary);
			// The data series itself is not a field that can be filtered by name.
			columns.remove(series);
			int columnCount = columns.size();
			if (columnCount == 0)
				return resolveResult(dataIndex, null, null);
			int pos = 2;
			while (true) {
				if (pos >= args.size())
					return resolveResult(dataIndex, fields, items);
				String fieldName = (String) args.get(pos);
				if (fieldName == null || fieldName.length() == 0)
					return ErrorValue.forCode(13);
				String itemName = (String) args.get(pos + 1);
				// A pair whose item name is empty ends the loop, and the call returns the error
				// below.
				if (itemName == null || itemName.length() == 0)
					break;
				FilterColumn column = null;
				int c = columnCount;
				while (c-- > 0) {
					FilterColumn candidate = (FilterColumn) columns.get(c);
					if (candidate.getDisplayName().equals(fieldName)) {
						column = candidate;
						break;
					}
				}
				if (column == null)
					return ErrorValue.forCode(13);
				FilterItem[] list = column.getItems();
				boolean found = false;
				int j = list.length;
				while (j-- > 0) {
					if (!itemName.equals(model.getCellValue(column.getFieldIndex(), list[j].getCount())))
						continue;
					// Naming a hidden (checked) item is an error rather than an empty result.
					if (list[j].isChecked())
						return ErrorValue.forCode(13);
					items.add(list[j].getCount());
					found = true;
					break;
				}
				if (!found)
					return ErrorValue.forCode(13);
				fields.add(column.getFieldIndex());
				pos += 2;
			}
			return ErrorValue.forCode(13);
		}
		return ErrorValue.forCode(13);
	}

	/**
	 * 同lookupByNames, 但项可以按值匹配, 并包含初级筛选字段
	 */
	public Object lookupByValues(Vector args) {
		int size = args.size();
		if (size >= 2 && (size & 1) == 0) {
			String dataName = (String) args.get(0);
			Series series = model.getOrCreateGroup();
			int dataIndex = -1;
			int count = series.size();
			int i = count;
			while (i-- > 0) {
				if (series.nameAt(i).equals(dataName)) {
					dataIndex = i;
					break;
				}
			}
			if (dataIndex == -1) {
				for (int k = 0; k < count; k++) {
					if (series.getEntry(k).getDisplayName().equals(dataName)) {
						dataIndex = k;
						break;
					}
				}
			}
			if (dataIndex == -1)
				return ErrorValue.forCode(13);
			IntList fields = new IntList();
			IntList items = new IntList();
			Vector columns = new Vector();
			Vector primary = model.getPrimaryItems();
			columns.addAll(primary);
			columns.addAll(model.getSecondaryItems());
			columns.addAll(model.getTertiaryItems());
			int columnCount = columns.size();
			if (columnCount == 0)
				return resolveResult(dataIndex, null, null);
			int pos = 2;
			while (true) {
				if (pos >= args.size())
					return resolveResult(dataIndex, fields, items);
				String fieldName = (String) args.get(pos);
				if (fieldName == null || fieldName.length() == 0)
					return ErrorValue.forCode(13);
				Object value = args.get(pos + 1);
				if (value == null || value.equals(""))
					break;
				String text = value.toString();
				CellObject column = null;
				int c = columnCount;
				while (c-- > 0) {
					CellObject candidate = (CellObject) columns.get(c);
					if (candidate.getDisplayName().equals(fieldName)) {
						column = candidate;
						break;
					}
				}
				if (column == null)
					return ErrorValue.forCode(13);
				if (column instanceof FilterColumn) {
					FilterItem[] list = ((FilterColumn) column).getItems();
					boolean found = false;
					int fieldIndex = ((FilterColumn) column).getFieldIndex();
					int j = list.length;
					while (j-- > 0) {
						// An item matches either by value (numbers compared numerically) or by its
						// display text.
						if (!valuesEqual(value, model.getCellDisplayValue(fieldIndex, list[j].getCount(), false)) && !text.equals(model.getCellValue(fieldIndex, list[j].getCount())))
							continue;
						if (list[j].isChecked())
							return ErrorValue.forCode(13);
						// A primary field only accepts the item that is currently selected.
						if (primary.indexOf(column) >= 0 && ((FilterColumn) column).getSelectedIndex() != j)
							return ErrorValue.forCode(13);
						items.add(list[j].getCount());
						found = true;
						break;
					}
					if (!found)
						return ErrorValue.forCode(13);
					fields.add(fieldIndex);
				} else {
					// For a data-series column, the text must name the data field that was already
					// chosen.
					Series other = (Series) column;
					if (!other.nameAt(dataIndex).equals(text) && !other.getEntry(dataIndex).getDisplayName().equals(text))
						return ErrorValue.forCode(13);
				}
				pos += 2;
			}
			return ErrorValue.forCode(13);
		}
		return ErrorValue.forCode(13);
	}

	// 数字按数值比较, 其他按equals比较
	private boolean valuesEqual(Object a, Object b) {
		if (a instanceof Number && b instanceof Number) {
			if (((Number) a).doubleValue() == ((Number) b).doubleValue())
				return true;
			return false;
		}
		return a.equals(b);
	}

	/**
	 * currentIndex is switched to the data field only for this evaluation and is restored in the
	 * finally block.
	 */
	private Object resolveResult(int index, IntList fields, IntList items) {
		int saved = this.currentIndex;
		this.currentIndex = index;
		int[][] base = excludeHiddenIf(model, model.getPrimaryItems(), model.getModel().getMatrix(), true);
		try {
			if (fields == null)
				return lookupValue(base, 0, base[index].length - 1);
			Vector secondary = model.getSecondaryItems();
			Vector tertiary = model.getTertiaryItems();
			int[][] step = excludeHiddenIf(model, secondary, base, false);
			int[][] matrix = excludeHiddenIf(model, tertiary, step, false);
			Object result = null;
			if (matrix != null) {
				int start = 0;
				int end = matrix[index].length - 1;
				int n = fields.size();
				// Each field narrows the [start, end] window of the matrix to the rows that match
				// its item. Fields are applied from last to first.
				while (n-- > 0)
					end = start + moveMatching(matrix, fields.get(n), start, end, items.get(n)) - 1;
				result = lookupValue(matrix, start, end);
			}
			// An empty result falls back to the model's empty text, or to 0L when that text is
			// absent or "".
			if (result == null) {
				if (model.isFlagNine()) {
					result = model.getValueObject();
					if (result == null || result.equals(""))
						result = 0L;
				} else {
					result = 0L;
				}
			}
			return result;
		} finally {
			this.currentIndex = saved;
		}
	}

	public Object aggregateAt(int field) {
		int saved = this.currentIndex;
		try {
			// itemBuffer is static and shared, so it is emptied before each aggregation.
			itemBuffer.removeAllElements();
			return aggregateField(indexMatrix, cursor[0], cursor[1], field, 0, true, itemBuffer);
		} finally {
			this.currentIndex = saved;
		}
	}

	public static Vector itemBuffer = new Vector();
	
	/**
	 * Evaluates expr once per column index of the full matrix, setting both cursor coordinates to
	 * k. The matrix and cursor are put back afterwards.
	 */
	public Object[] toArray(FormulaValue expr) {
		int[][] source = indexMatrix;
		int r = cursor[0], c = cursor[1];
		indexMatrix = cellRect.getMatrix();
		int rs = indexMatrix[0].length;// 列的目录号
		Object[] ret = new Object[rs];
		for (int k = 0; k < rs; k++) {
			cursor[0] = k;
			cursor[1] = k;
			ret[k] = CellFormulaEngine.evaluate(expr, sheet, 0, 0, this);
		}
		indexMatrix = source;
		cursor[0] = r;
		cursor[1] = c;
		return ret;
	}

    // Keys pack the start in the high 32 bits and the end in the low 32 bits.
    public long computeKey(int level, int field, long key) {
        // Saved so the cursor holds the same values on return as on entry.
        int savedStart = this.cursor[0];
        int savedEnd = this.cursor[1];
        int start;
        int end;
        // A key of -1 means the current cursor range is used instead of a packed key.
        if(key == -1L) {
            start = this.cursor[0];
            end = this.cursor[1];
        } else {
            start = (int)(key >>> 32);
            end = (int)(key & -1L);
        }

        if(field == -1) {
            // The mask keeps a negative end from sign-extending over the start in the high half.
            return (long)start << 32 | (long)end & 4294967295L;
        }

        int last;
        if(end >= 0) {
            // Zero matches gives last = start - 1. For example, start 5 with 3 matches gives last
            // 7.
            last = start + moveMatching(this.indexMatrix, level, start, end, field) - 1;
        } else {
            last = end;
        }

        int[] range = findRange(this.indexMatrix, start, last, field, level);
        int first;
        if(range == null) {
            // No range found yields first = last + 1, an empty range where first is greater than
            // last.
            first = last + 1;
        } else {
            first = range[0];
            last = range[1];
        }

        this.cursor[0] = savedStart;
        this.cursor[1] = savedEnd;
        return (long)first << 32 | (long)last & 4294967295L;
    }

    public Object resolveKey(long key) {
        return this.resolveKeyForField(key, ((FilterColumn)this.model.getItemList().get(this.currentIndex)).getFieldIndex());
    }

    public Object resolveKeyForField(long key, int field) {
        boolean asList = true;
        // Earlier contents are discarded, so callers must use the returned value before the next
        // call.
        registry.removeAllElements();
        int start = (int)(key >>> 32);
        int end = (int)(key & 4294967295L);
        return this.aggregateField(this.indexMatrix, start, end, field, 0, asList, registry);
    }

    // The EditorContext names of the methods above and below.
    public Object resolveValue(long key, int level) {
        return resolveKeyForField(key, level);
    }

    public long createKey(int kind, String first, String second) {
        return hashOf(kind, first, second);
    }

    public Object getById(int id) {
        return aggregateAt(id);
    }

    public Object fromVector(Vector vec) {
        return lookupByNames(vec);
    }

    public Object toVector(Vector items) {
        return lookupByValues(items);
    }

    // Returns the field index in the high 32 bits and the item in the low 32 bits,
    // all ones in the low half when only the field matched, or -1 when nothing matched.
    public long hashOf(int defaultField, String fieldName, String itemName) {
        int fieldIndex = -1;
        if(fieldName != null && fieldName.length() > 0) {
            FilterColumn[] columns = this.model.getItemArray();
            int index = columns.length;

            // Scans from the end, so with duplicate display names the last column wins.
            while(index-- > 0) {
                if(fieldName.equals(columns[index].getDisplayName())) {
                    fieldIndex = columns[index].getFieldIndex();
                    break;
                }
            }

            if(fieldIndex == -1) {
                // An unknown field name combined with an explicit item cannot match anything.
                if(itemName != null) {
                    return -1L;
                }

                // With no item given, the field name itself is tried as an item name.
                itemName = fieldName;
            }
        }

        if(itemName != null && itemName.length() > 0) {
            // Surrounding single quotes are stripped only when both the first and last characters
            // are quotes.
            if(itemName.charAt(0) == '\'' && itemName.charAt(itemName.length() - 1) == '\'') {
                itemName = itemName.substring(1, itemName.length() - 1);
            }

            int field = fieldIndex == -1?defaultField:fieldIndex;
            FilterColumn column = this.model.findItemById(field);
            if(column != null) {
                FilterItem[] items = column.getItems();
                int itemIndex = items.length;

                while(itemIndex-- > 0) {
                    if(itemName.equals(this.model.getCellValue(field, items[itemIndex].getCount()))) {
                        return (long)field << 32 | items[itemIndex].getCount();
                    }
                }
            }

            Vector columnList = this.model.getSecondaryItems();
            boolean firstList = true;
            int size = columnList.size();

            while(--size >= 0) {
                CellObject object = (CellObject)columnList.get(size);
                if(!(object instanceof FilterColumn)) {
                    continue;
                }

                FilterColumn candidate = (FilterColumn)object;
                if(candidate.isHidden()) {
                    continue;
                }

                FilterItem[] candidateItems = candidate.getItems();
                int candidateField = candidate.getFieldIndex();
                int candidateIndex = candidateItems.length;

                while(--candidateIndex >= 0) {
                    if(itemName.equals(this.model.getCellValue(candidateField, candidateItems[candidateIndex].getCount()))) {
                        return (long)candidateField << 32 | candidateItems[candidateIndex].getCount();
                    }
                }

                // After the first list, continue the search in the second one.
                if(size == 0 && firstList) {
                    columnList = this.model.getTertiaryItems();
                    size = columnList.size();
                    firstList = false;
                }
            }
        }

        // Only the field matched, so the low half is all ones.
        return fieldIndex > -1?(long)fieldIndex << 32 | 4294967295L:-1L;
    }

    /**
     * Returns 0 for empty text or no match. Returns 1 or 3 for a column display name, choosing 1
     * when namesOnly is set. Returns 2 or 4 for an item, choosing 2 when its column is in the
     * secondary or tertiary lists.
     */
    public byte parseCode(String text, boolean namesOnly, int defaultField) {
        if(text == null || text.length() == 0) {
            return 0;
        } else {
            String name = text;
            if(text.charAt(0) == 39 && text.charAt(text.length() - 1) == 39) {
                name = text.substring(1, text.length() - 1);
            }

            FilterColumn[] columns = this.model.getItemArray();
            int index = columns.length;

            while(true) {
                --index;
                if(index < 0) {
                    if(namesOnly) {
                        return 0;
                    } else if(text.indexOf(91) > 0 && text.indexOf(93) == text.length() - 1) {
                        String reference = text.substring(0, text.length() - 1);
                        if(reference.charAt(reference.length() - 1) == 39) {
                            reference = reference.substring(0, reference.length() - 1);
                        }

                        if(reference.charAt(0) == 39) {
                            reference = reference.substring(1);
                        }

                        int columnIndex = columns.length;

                        while(columnIndex-- > 0) {
                            FilterColumn column = columns[columnIndex];
                            if(!column.isHidden()) {
                                String columnName = column.getDisplayName();
                                // Skips columns whose own display name ends with '['.
                                if(reference.startsWith(columnName) && reference.charAt(columnName.length() - 1) != 91) {
                                    String itemName = reference.substring(columnName.length());
                                    if(itemName.charAt(0) == 91) {
                                        itemName = itemName.substring(1);
                                    }

                                    if(itemName.charAt(0) == 39) {
                                        itemName = itemName.substring(1);
                                    }

                                    FilterItem[] items = column.getItems();
                                    int field = column.getFieldIndex();
                                    int itemIndex = items.length;

                                    while(true) {
                                        --itemIndex;
                                        if(itemIndex < 0) {
                                            break;
                                        }

                                        if(itemName.equals(this.model.getCellValue(field, items[itemIndex].getCount()))) {
                                            if(this.model.getSecondaryItems().indexOf(column) >= 0 || this.model.getTertiaryItems().indexOf(column) >= 0) {
                                                return 2;
                                            }

                                            return 4;
                                        }
                                    }
                                }
                            }
                        }

                        return 0;
                    } else {
                        // Plain text is looked up as an item of defaultField.
                        FilterColumn column = this.model.findItemById(defaultField);
                        if(column == null) {
                            return 0;
                        } else {
                            FilterItem[] items = column.getItems();
                            int field = column.getFieldIndex();
                            if(text.charAt(0) == 39 && text.charAt(text.length() - 1) == 39) {
                                text = text.substring(1, text.length() - 1);
                            }

                            int itemIndex = items.length;

                            do {
                                --itemIndex;
                                if(itemIndex < 0) {
                                    return 0;
                                }
                            } while(!text.equals(this.model.getCellValue(field, items[itemIndex].getCount())));

                            if(this.model.getSecondaryItems().indexOf(column) >= 0 || this.model.getTertiaryItems().indexOf(column) >= 0) {
                                return 2;
                            }

                            return 4;
                        }
                    }
                }

                if(name.equals(columns[index].getDisplayName())) {
                    if(namesOnly) {
                        return 1;
                    }

                    return 3;
                }
            }
        }
    }

    public String joinWith(String[] existing, String prefix) {
        // Finds the smallest suffix from 1 up that is not taken, comparing case-insensitively. For
        // example, prefix Field with existing field1 and Field2 gives Field3.
        int suffix = 1;
        String candidate = prefix + suffix;
        if(existing == null) {
            return candidate;
        }

        int length = existing.length;
        int index = 0;

        // Restart the scan whenever the candidate is already taken.
        while(index < length) {
            if(candidate.equalsIgnoreCase(existing[index])) {
                ++suffix;
                candidate = prefix + suffix;
                index = 0;
                continue;
            }

            ++index;
        }

        return candidate;
    }

    public String normalize(String name) {
        // Names that SheetUtil.checkSheetName rejects, or that contain a space, are quoted. An
        // accepted name is quoted only if it parses as a number.
        if(SheetUtil.checkSheetName(name) && name.indexOf(32) <= -1) {
            try {
                if(!Double.isNaN(IntParser.parseDouble(name))) {
                    name = '\'' + name + '\'';
                }
            } catch (Exception e) {
            }
        } else {
            name = '\'' + name + '\'';
        }

        // Parentheses also force quoting unless the name already starts with a quote.
        if(name.charAt(0) != 39 && (name.indexOf(40) >= 0 || name.indexOf(41) >= 0)) {
            name = '\'' + name + '\'';
        }

        return name;
    }

    public CellRange getOwner() {
        // Created once, taking its origin from bounds. Later calls reuse and mutate the same
        // instance, so callers holding it see each update.
        if(this.bounds2 == null) {
            this.bounds2 = new CellRange();
            this.bounds2.setX(this.bounds.getX());
            this.bounds2.setY(this.bounds.getY());
        }

        if(this.pageArea != null) {
            this.bounds2.setX(this.bounds.getX() + this.pageArea.getX());
        }

        // bodyArea takes precedence, and cellRange and colHeader are used only when it is null.
        if(this.bodyArea != null) {
            this.bounds2.setRight(this.bounds.getX() + this.bodyArea.getWidth());
            this.bounds2.setBottom(this.bounds.getY() + this.bodyArea.getHeight());
        } else {
            if(this.cellRange != null) {
                this.bounds2.setRight(this.bounds.getX() + this.cellRange.getWidth());
            }

            if(this.colHeader != null) {
                this.bounds2.setBottom(this.bounds.getY() + this.colHeader.getHeight());
            }
        }

        return this.bounds2;
    }

// Paints the borders, edges and grid lines around a sheet's body area, choosing styles by the kind of table style.
/**
 * Builds the eleven-slot cell style presets for a IWorkbook. Every style is created against the
 * workbook's style owner, and every font colour is set through the workbook.
 */
    /**
     * Draws the header band, then the grid body, then either the total rows or a thin closing line
     * under the last body row.
     */
    private void paintCellBorders(Sheet sheet,int kind){
int y=this.bounds.getStartColumn();
int x=this.bounds.getStartRow();
int yEnd=y+this.bodyArea.getColumnCount();
IWorkbook book=sheet.getWorkbook();
// Without multiple totals there is exactly one total row. Otherwise there is one per entry in the
// model's total list.
int sideCount=(!this.cellRenderer.isMultiTotal())?1:this.model.getTotalRows().size();
int xEnd=x+this.bodyArea.getRowCount();
if(this.model.hasTotals()&&(sideCount>0)){
paintSideStyle(sheet,kind,y,xEnd,yEnd,sideCount-1);
// The grid must stop above the total rows, or it would repaint them. For example, xEnd 12 with 2
// totals ends the grid at 10.
xEnd-=sideCount;
}
// The header takes one row per column-header level, so the grid starts right after it.
int row=this.colHeader.getRowCount();
paintEdgeStyle(sheet,kind,y,x,yEnd,row-1);
paintGridLines(book,sheet,x+row,xEnd,y,yEnd,kind);
if((!this.model.hasTotals())||(sideCount==0)){
CellStyle sideStyle=new CellStyle(book.getActiveSheet());
sideStyle.hasTopBorder=true;
sideStyle.topBorderStyle=0;
sideStyle.topBorderWidth=0.25f;
this.drawBorderSegment(sheet,(this.bounds.getStartRow()+this.bodyArea.getLastRow()),y,(this.bounds.getStartRow()+this.bodyArea.getLastRow()),(y+this.bodyArea.getLastColumn()),sideStyle);
}
}

/**
 * Paints the header rows x..x+len. Several kinds paint the inner columns, then the left edge with
 * a left border, then end at yEnd with a right border.
 */
private void paintEdgeStyle(Sheet sheet,int kind,int y,int x,int yEnd,int len){
CellStyle edge=new CellStyle(sheet);
switch(kind){
case 2:
this.applyPaints(sheet.getWorkbook(),Color.WHITE,Color.BLACK,edge);
edge.setBold(true);
edge.hasFontSize=true;
edge.fontSize=14.0f;
edge.hasTopBorder=true;
edge.topBorderStyle=0;
edge.topBorderWidth=2.25f;
this.drawBorderSegment(sheet,x,y,x+len,yEnd-1,edge);
break;
case 3:
this.applyPaints(sheet.getWorkbook(),Color.WHITE,ColorUtil.DARK_TEXT,edge);
edge.setBold(true);
edge.hasFontSize=true;
edge.fontSize=14.0f;
this.drawBorderSegment(sheet,x,y,x+len,yEnd-1,edge);
break;
case 5:
edge.hasFontColor=true;
edge.fontColor=ColorUtil.HEADER_TEXT;
edge.hasFontSize=true;
edge.fontSize=14.0f;
edge.setBold(true);
edge.hasBottomBorder=true;
edge.bottomBorderStyle=0;
edge.bottomBorderWidth=2.25f;
edge.setFillColor(sheet.getWorkbook(),Color.WHITE);
this.drawBorderSegment(sheet,x,y+1,x+len,yEnd-1,edge);
edge.hasLeftBorder=true;
edge.leftBorderStyle=0;
edge.leftBorderWidth=2.25f;
this.drawBorderSegment(sheet,x,y,x+len,y,edge);
// The style is shared by every later segment, so the left border must be cleared before the right
// edge is drawn.
edge.hasLeftBorder=false;
edge.leftBorderStyle=-1;
edge.leftBorderWidth=0.0f;
break;
case 9:
this.applyPaints(sheet.getWorkbook(),Color.WHITE,Color.BLACK,edge);
edge.setBold(true);
edge.hasFontSize=true;
edge.fontSize=14.0f;
this.drawBorderSegment(sheet,x,y,x+len,yEnd-1,edge);
break;
case 6:
this.applyPaints(sheet.getWorkbook(),Color.WHITE,Color.BLACK,edge);
edge.setBold(true);
edge.hasFontSize=true;
edge.fontSize=14.0f;
this.drawBorderSegment(sheet,x,y+1,x+len,yEnd-1,edge);
edge.hasLeftBorder=true;
edge.leftBorderStyle=0;
edge.leftBorderWidth=0.25f;
this.drawBorderSegment(sheet,x,y,x+len,y,edge);
edge.hasLeftBorder=false;
edge.leftBorderStyle=-1;
edge.leftBorderWidth=0.0f;
edge.hasRightBorder=true;
edge.rightBorderStyle=0;
edge.rightBorderWidth=0.25f;
break;
case 0:
case 4:
case 7:
edge.hasFontColor=true;
edge.fontColor=Color.WHITE;
edge.setFillColor(sheet.getWorkbook(),Color.BLACK);
edge.setBold(true);
this.drawBorderSegment(sheet,x,y,x+len,yEnd-1,edge);
break;
case 1:
this.applyPaints(sheet.getWorkbook(),ColorUtil.getColor(255,255,204),Color.BLACK,edge);
edge.setBold(true);
edge.hasFontSize=true;
edge.fontSize=14.0f;
edge.hasTopBorder=true;
edge.topBorderStyle=0;
edge.topBorderWidth=2.25f;
this.drawBorderSegment(sheet,x,(y+1),x+len,yEnd-1,edge);
edge.hasLeftBorder=true;
edge.leftBorderStyle=0;
edge.leftBorderColor=ColorUtil.ACCENT;
edge.leftBorderWidth=0.25f;
this.drawBorderSegment(sheet,x,y,x+len,y,edge);
edge.hasLeftBorder=false;
edge.leftBorderStyle=-1;
edge.leftBorderColor=null;
edge.leftBorderWidth=0.0f;
edge.hasRightBorder=true;
edge.rightBorderStyle=0;
edge.rightBorderColor=ColorUtil.ACCENT;
edge.rightBorderWidth=0.25f;
break;
case 8:
this.applyPaints(sheet.getWorkbook(),Color.WHITE,Color.BLACK,edge);
edge.setBold(true);
edge.hasFontSize=true;
edge.fontSize=14.0f;
this.drawBorderSegment(sheet,x,y,x+len,yEnd-1,edge);
break;
default:
edge.hasTopBorder=true;
edge.hasBottomBorder=true;
edge.topBorderStyle=0;
edge.bottomBorderStyle=0;
edge.bottomBorderWidth=0.25f;
edge.bottomBorderWidth=0.25f;
edge.setFillColor(sheet.getWorkbook(),Color.WHITE);
this.drawBorderSegment(sheet,x,(y+1),x+len,yEnd-1,edge);
edge.hasLeftBorder=true;
edge.leftBorderStyle=0;
edge.leftBorderWidth=0.25f;
this.drawBorderSegment(sheet,x,y,x+len,y,edge);
edge.hasLeftBorder=false;
edge.leftBorderStyle=-1;
edge.leftBorderWidth=0.0f;
edge.hasRightBorder=true;
edge.rightBorderStyle=0;
edge.rightBorderWidth=0.25f;
this.drawBorderSegment(sheet,x,yEnd,x+len,yEnd,edge);
// The default kind draws its own right edge and returns early, so its header is not given
// alignment 3.
return;
}
edge.hasHorizontalAlign=true;
edge.horizontalAlign=3;
this.drawBorderSegment(sheet,x,yEnd,x+len,yEnd,edge);
}

/**
 * Paints the total rows from x to x+len. Each kind styles the inner columns and the two edge
 * columns separately.
 */
private void paintSideStyle(Sheet sheet,int kind,int y,int x,int yEnd,int len){
CellStyle side=new CellStyle(sheet);
side.setBold(true);
switch(kind){
case 4:
case 8:
case 9:
side.hasFontColor=true;
side.fontColor=Color.WHITE;
side.setFillColor(sheet.getWorkbook(),Color.BLACK);
if((kind==8)||(kind==9)){
side.hasFontSize=true;
side.fontSize=14.0f;
}
this.drawBorderSegment(sheet,x,y,x+len,yEnd,side);
break;
case 0:
side.hasFontSize=true;
side.fontSize=14.0f;
side.hasTopBorder=true;
side.topBorderStyle=0;
side.topBorderWidth=0.25f;
this.drawBorderSegment(sheet,x,yEnd,x+len,yEnd,side);
side.setFillColor(sheet.getWorkbook(),Color.WHITE);
this.drawBorderSegment(sheet,x,(y+1),x+len,yEnd-1,side);
side.hasFontColor=true;
side.fontColor=Color.WHITE;
side.setFillColor(sheet.getWorkbook(),Color.BLACK);
this.drawBorderSegment(sheet,x,y,x+len,y,side);
break;
case 5:
side.hasFontColor=true;
side.fontColor=ColorUtil.HEADER_EDGE;
side.setFillColor(sheet.getWorkbook(),Color.WHITE);
side.hasFontSize=true;
side.fontSize=14.0f;
side.hasTopBorder=true;
side.hasBottomBorder=true;
side.topBorderStyle=0;
side.bottomBorderStyle=0;
side.topBorderWidth=2.25f;
side.bottomBorderWidth=2.25f;
side.topBorderColor=side.bottomBorderColor=Color.GRAY;
this.drawBorderSegment(sheet,x,(y+1),x+len,yEnd-1,side);
side.hasRightBorder=true;
side.rightBorderStyle=0;
side.rightBorderWidth=2.25f;
side.rightBorderColor=Color.GRAY;
this.drawBorderSegment(sheet,x,yEnd,x+len,yEnd,side);
side.hasRightBorder=false;
side.rightBorderStyle=-1;
side.rightBorderWidth=0.0f;
side.rightBorderColor=null;
side.hasLeftBorder=true;
side.leftBorderStyle=0;
side.leftBorderWidth=2.25f;
side.leftBorderColor=Color.GRAY;
this.drawBorderSegment(sheet,x,y,x+len,y,side);
break;
case 1:
side.setFillColor(sheet.getWorkbook(),ColorUtil.getColor(255,255,204));
side.hasFontSize=true;
side.fontSize=14.0f;
side.hasTopBorder=true;
side.topBorderStyle=0;
side.topBorderWidth=2.25f;
this.drawBorderSegment(sheet,x,(y+1),x+len,yEnd,side);
side.hasRightBorder=true;
side.rightBorderStyle=0;
side.rightBorderWidth=0.25f;
// The edge cells here are drawn only on row x, not across all the total rows.
this.drawRangeCells(sheet,x,yEnd,side);
side.hasLeftBorder=true;
side.leftBorderStyle=0;
side.leftBorderWidth=0.25f;
side.hasRightBorder=false;
side.rightBorderStyle=-1;
side.rightBorderWidth=0.0f;
this.drawRangeCells(sheet,x,y,side);
break;
case 6:
side.hasFontSize=true;
side.fontSize=16.0f;
side.setFillColor(sheet.getWorkbook(),Color.WHITE);
side.hasTopBorder=true;
side.hasBottomBorder=true;
side.topBorderStyle=0;
side.bottomBorderStyle=0;
side.topBorderWidth=2.25f;
side.bottomBorderWidth=2.25f;
this.drawBorderSegment(sheet,x,(y+1),x+len,yEnd-1,side);
side.hasRightBorder=true;
side.rightBorderStyle=0;
side.rightBorderWidth=0.25f;
this.drawBorderSegment(sheet,x,yEnd,x+len,yEnd,side);
side.hasRightBorder=false;
side.rightBorderStyle=-1;
side.rightBorderWidth=0.0f;
side.hasLeftBorder=true;
side.leftBorderStyle=0;
side.leftBorderWidth=0.25f;
this.drawBorderSegment(sheet,x,y,x+len,y,side);
break;
case 3:
this.applyPaints(sheet.getWorkbook(),Color.WHITE,ColorUtil.DARK_TEXT,side);
side.hasFontSize=true;
side.fontSize=14.0f;
this.drawBorderSegment(sheet,x,yEnd,x+len,yEnd,side);
side.hasHorizontalAlign=true;
side.horizontalAlign=1;
this.drawBorderSegment(sheet,x,y,x+len,yEnd-1,side);
break;
case 7:
side.hasTopBorder=true;
side.hasBottomBorder=true;
side.bottomBorderStyle=1;
side.topBorderStyle=0;
side.topBorderWidth=0.25f;
side.bottomBorderWidth=0.25f;
// Both edge columns are drawn before the white fill is set, so only the inner columns get it.
this.drawBorderSegment(sheet,x,y,x+len,y,side);
this.drawBorderSegment(sheet,x,yEnd,x+len,yEnd,side);
side.setFillColor(sheet.getWorkbook(),Color.WHITE);
this.drawBorderSegment(sheet,x,(y+1),x+len,yEnd-1,side);
break;
case 2:
this.applyPaints(sheet.getWorkbook(),Color.WHITE,ColorUtil.ACCENT,side);
side.hasFontSize=true;
side.fontSize=14.0f;
side.hasHorizontalAlign=true;
side.horizontalAlign=1;
this.drawBorderSegment(sheet,x,y,x+len,yEnd,side);
break;
default:
side.hasTopBorder=true;
side.hasBottomBorder=true;
side.topBorderStyle=0;
side.bottomBorderStyle=0;
side.topBorderWidth=0.25f;
side.bottomBorderWidth=0.25f;
side.setFillColor(sheet.getWorkbook(),Color.WHITE);
this.drawBorderSegment(sheet,x,(y+1),x+len,yEnd-1,side);
side.hasLeftBorder=true;
side.leftBorderStyle=0;
side.leftBorderWidth=0.25f;
this.drawBorderSegment(sheet,x,y,x+len,y,side);
side.hasRightBorder=true;
side.rightBorderStyle=0;
side.rightBorderWidth=0.25f;
this.drawBorderSegment(sheet,x,yEnd,x+len,yEnd,side);
}
}

private void paintGridLines(IWorkbook book,Sheet sheet,int x,int xEnd,int y,int yEnd,int kind){
Vector columns=this.model.getFields();
byte[] states=new byte[columns.size()];
int idx;
CellObject col=null;
// Each field gets a state: 2 means skip styling (hidden filter columns, or every field when kind
// is -1), 1 means a Series, and 0 means a plain field.
for(idx=columns.size();--idx>=0;){
if(kind==-1){
states[idx]=2;
}
else{
col=(CellObject)columns.elementAt(idx);
if((col instanceof FilterColumn)&&((FilterColumn)col).isHidden()){
states[idx]=2;
}
else if(col instanceof Series){
states[idx]=1;
}
}
}
CellStyle topLine=new CellStyle(book.getActiveSheet());
CellStyle bottomLine=new CellStyle(book.getActiveSheet());
if((kind==1)||(kind==6)){
topLine.setFillColor(book,Color.WHITE);
bottomLine.hasRightBorder=true;
topLine.hasLeftBorder=true;
bottomLine.rightBorderStyle=0;
topLine.leftBorderStyle=0;
bottomLine.rightBorderWidth=0.25f;
topLine.leftBorderWidth=0.25f;
bottomLine.setFillColor(book,Color.WHITE);
}
else if((kind==5)||(kind==9)){
topLine.setFillColor(book,Color.WHITE);
bottomLine.hasRightBorder=true;
topLine.hasLeftBorder=true;
topLine.leftBorderStyle=0;
topLine.leftBorderWidth=2.25f;
bottomLine.setFillColor(book,Color.WHITE);
bottomLine.rightBorderStyle=1;
bottomLine.rightBorderWidth=0.25f;
if(kind==9){
topLine.leftBorderColor=bottomLine.rightBorderColor=ColorUtil.DIVIDER;
topLine.leftBorderWidth=0.25f;
}
if(kind==5){
bottomLine.rightBorderColor=ColorUtil.HEADER_EDGE;
}
}
else if(kind==8){
bottomLine.hasRightBorder=true;
topLine.hasTopBorder=true;
bottomLine.rightBorderStyle=0;
topLine.topBorderStyle=0;
bottomLine.rightBorderWidth=0.25f;
topLine.topBorderWidth=0.25f;
topLine.topBorderColor=Color.WHITE;
// A sheet without its own grid colour falls back to light grey.
Color color=sheet.getGridColor();
if(color==null){
color=Color.LIGHT_GRAY;
}
bottomLine.rightBorderColor=color;
}
else if(kind==7){
topLine.setFillColor(book,Color.WHITE);
Color color=sheet.getGridColor();
if(color==null){
color=Color.LIGHT_GRAY;
}
bottomLine.setFillColor(book,Color.WHITE);
bottomLine.hasRightBorder=true;
topLine.hasLeftBorder=true;
bottomLine.rightBorderStyle=0;
topLine.leftBorderStyle=0;
bottomLine.rightBorderWidth=0.25f;
topLine.leftBorderWidth=0.25f;
bottomLine.rightBorderColor=color;
topLine.leftBorderColor=color;
}
else if(kind==-1){
topLine.setFillColor(book,Color.WHITE);
topLine.hasLeftBorder=true;
bottomLine.hasLeftBorder=true;
bottomLine.hasRightBorder=true;
topLine.leftBorderStyle=0;
bottomLine.leftBorderStyle=0;
bottomLine.rightBorderStyle=0;
topLine.leftBorderWidth=0.25f;
bottomLine.leftBorderWidth=0.25f;
bottomLine.rightBorderWidth=0.25f;
}
else{
bottomLine.hasTopBorder=true;
topLine.hasTopBorder=true;
bottomLine.topBorderStyle=0;
topLine.topBorderStyle=0;
bottomLine.topBorderWidth=0.25f;
topLine.topBorderWidth=0.25f;
topLine.topBorderColor=bottomLine.topBorderColor=Color.WHITE;
}
this.drawBorderSegment(sheet,x,y,xEnd,y,topLine);
// For kind 9, the last row of the merged-state grid decides, per row at x+idx, between the bottom
// line and a white top line.
if(kind==9){
StateQuery[][] merged=this.cellRenderer.getCells();
if(merged!=null){
StateQuery[] bottomRow=merged[merged.length-1];
CellStyle blank=new CellStyle(book.getActiveSheet());
blank.hasTopBorder=true;
blank.topBorderStyle=0;
blank.topBorderWidth=0.25f;
blank.topBorderColor=Color.WHITE;
for(idx=bottomRow.length;--idx>=0;){
if(bottomRow[idx]!=null){
this.drawRangeCells(sheet,x+idx,yEnd,bottomLine);
}
else{
this.drawRangeCells(sheet,x+idx,yEnd,blank);
}
}
}
}
else{
this.drawBorderSegment(sheet,x,yEnd,xEnd,yEnd,bottomLine);
}
// The same style object is cleared and reused as the body style, so nothing set above carries
// over.
topLine.reset();
if(this.cellRenderer.getCells()==null){
if(kind==0){
topLine.hasLeftBorder=true;
topLine.hasTopBorder=true;
topLine.leftBorderStyle=0;
topLine.topBorderStyle=0;
topLine.leftBorderWidth=0.25f;
topLine.topBorderWidth=0.25f;
topLine.leftBorderColor=Color.WHITE;
}
else if(kind==1){
topLine.hasLeftBorder=true;
topLine.hasTopBorder=true;
topLine.leftBorderStyle=0;
topLine.topBorderStyle=0;
topLine.topBorderWidth=2.0f;
topLine.leftBorderWidth=0.25f;
topLine.leftBorderColor=Color.WHITE;
topLine.setFillColor(book,ColorUtil.BAND_FILL);
}
else if(kind==2){
topLine.setFillColor(book,ColorUtil.ACCENT);
}
else if(kind==3){
topLine.setFillColor(book,ColorUtil.DARK_TEXT);
}
else if((kind==4)||(kind==8)||(kind==9)){
topLine.setFillColor(book,Color.BLACK);
}
else if(kind==5){
topLine.hasLeftBorder=true;
topLine.hasBottomBorder=true;
topLine.leftBorderStyle=0;
topLine.bottomBorderStyle=0;
topLine.bottomBorderWidth=2.0f;
topLine.leftBorderWidth=0.25f;
topLine.bottomBorderColor=Color.GRAY;
topLine.leftBorderColor=Color.WHITE;
}
else if(kind==6){
topLine.hasLeftBorder=true;
topLine.hasTopBorder=true;
topLine.leftBorderStyle=0;
topLine.topBorderStyle=0;
topLine.topBorderWidth=2.0f;
topLine.leftBorderWidth=0.25f;
topLine.leftBorderColor=Color.WHITE;
}
else if(kind==7){
topLine.hasLeftBorder=true;
topLine.hasTopBorder=true;
topLine.leftBorderStyle=0;
topLine.topBorderStyle=0;
topLine.leftBorderWidth=0.25f;
topLine.topBorderWidth=0.25f;
topLine.leftBorderColor=Color.WHITE;
}
int sIdx=book.getStyleTable().addStyle(topLine);
// With no merged-state grid, one registered style fills the whole body. For example, bounds first
// row 5 and body rows 1..10 give rows 6 through 14.
this.fillCells(sheet,(this.bounds.getFirstRow()+this.bodyArea.getFirstRow()),(this.bounds.getFirstColumn()+this.bodyArea.getFirstColumn()),((this.bounds.getFirstRow()-1)+this.bodyArea.getLastRow()),(this.bounds.getFirstColumn()+this.bodyArea.getLastColumn()),sIdx);
}
else{
topLine.setFillColor(book,Color.WHITE);
int pIdx=book.getStyleTable().addStyle(topLine);
int cIdx=book.getStyleTable().addStyle(bottomLine);
int yStart=this.cellRange.getLastColumn()+y;
CellStyle[] bodyStyles=buildStyleSet(book,kind);
boolean hasSides=(((kind==7)||(kind==6)||(kind==4)||(kind==3))||(kind==1));
CellStyle followStyle=null;
int[] indices=(int[])null;
int ix=x;
while(ix<=xEnd){
// A returned -1 falls to the else branch below, which paints only the column edges. The edge
// indices are built once, on the first such row, and reused for later rows.
int state=this.findFirstValueCell(sheet,ix,y,yStart,states,bodyStyles,pIdx,kind);
// a result outside 0..16383 means the row has no usable value cell
if((state>=0)&&(state<=16383)){
// The band follows the offset of the first value column from y. For example, y=3 and state=6 give
// offset 3, which is odd, so band 1. State equal to yStart gets band 4.
int curAltCol=0;
if(state==yStart){
curAltCol=4;
if(((kind==5)||(kind==9))&&(bottomLine!=null)){
sheet.setStyleIndex(ix,yEnd,cIdx,1024);
}
}
else if(state==y){
curAltCol=0;
}
else if(((state-y)%2)==1){
curAltCol=1;
}
else if(((state-y)%2)==0){
if((kind==8)&&(bottomLine!=null)){
sheet.setStyleIndex(ix,yEnd,cIdx,1024);
}
curAltCol=2;
}
CellStyle altCol;
if(curAltCol==4){
altCol=bodyStyles[9];
}
else if(kind==-1){
altCol=followStyle=bodyStyles[curAltCol];
}
else{
// Normal kinds keep two parallel style rows, slots 3..5 for cells and 6..8 for follow-on cells. So
// buildStyleSet must return at least 11 entries, because slots 9 and 10 are used as well.
altCol=bodyStyles[curAltCol+3];
followStyle=bodyStyles[curAltCol+6];
}
boolean seriesMode=false;
boolean fillRemainder=false;
// This loop runs at most twice. The first pass moves state past yStart, and the second reaches the
// tail code and breaks.
while(true){
if(state<=yStart){
ExtendedAttribute cTop=sheet.getCell(ix,state);
if((cTop!=null)&&(cTop.getCellValue()!=null)){
if((curAltCol==4)||(hasSides==false)){
this.drawRangeCells(sheet,ix,state,altCol);
state++;
continue;
}
if(seriesMode){
this.drawRangeCells(sheet,ix,state,followStyle);
}
ExtendedAttribute cEnd=sheet.getCell(ix,yEnd);
// The column-yEnd cell is the same on every pass, so once it holds a value the whole row stays in
// series mode.
if((cEnd!=null)&&(cEnd.getCellValue()!=null)){
seriesMode=true;
this.drawRangeCells(sheet,ix,state,followStyle);
state++;
continue;
}
this.drawRangeCells(sheet,ix,state,altCol);
// Jumping past yStart ends the scan. The columns from yStart+1 to yEnd-1 then get the plain style
// pIdx instead of a tail style.
state=yStart+1;
fillRemainder=true;
}
else if(followStyle==null){
state=yStart+1;
}
else{
this.drawBorderSegment(sheet,ix,state,ix,yStart,followStyle);
state=yStart+1;
}
}
if(fillRemainder){
this.fillCells(sheet,ix,state,ix,(yEnd-1),pIdx);
break;
}
// Tail styles are taken from slot 0..2, or slot 10 for the yStart case. A null slot leaves the
// row's tail unpainted.
CellStyle tailStyle=bodyStyles[(curAltCol==4)?10:curAltCol];
if(tailStyle==null){
break;
}
this.drawBorderSegment(sheet,ix,state,ix,yEnd,tailStyle);
break;
}
}
else{
if(indices==null){
indices=this.buildStateIndices(book,sheet,kind,false);
}
this.drawColumnEdges(sheet,ix,y,yEnd,this.cellRange.getEndColumn(),kind,false,null,indices);
}
ix++;
}
}
}
/**
 * Scans columns y..yStart of row x and returns the first column holding a value, or -1 if none
 * does. colStates is indexed by column offset from y, so it must have at least yStart-y+1 entries.
 */
private int findFirstValueCell(Sheet sheet,int x,int y,int yStart,byte[] colStates,CellStyle[] styles,int pIdx,int kind){
ExtendedAttribute att=null;
CellStyle style=null;
int valY=-1;
int i=y;
while(i<=yStart){
att=sheet.getCell(x,i);
// Series and hidden columns get banded styles: offset 0 uses slot 3, odd offsets slot 4, and even
// offsets slot 5. The yStart column is never painted here.
if((colStates[i-y]==1)||(colStates[i-y]==2)){
style=null;
if(i==y){
style=styles[3];
}
else if(((i-y)%2)==1){
style=styles[4];
}
else if(((i-y)%2)==0){
style=styles[5];
}
if(i!=yStart){
if(style!=null){
this.drawRangeCells(sheet,x,i,style);
}
}
// Only kind -1 stops at the first value. Other kinds keep scanning so that every column up to
// yStart is styled.
if(att!=null&&att.getCellValue()!=null){
if((valY<0)&&(att.getCellValue()!=null)){
valY=i;
}
if(kind==-1){
return valY;
}
}
}
else{
if(att==null){
// An empty column at offset 0 keeps its style, and other empty columns get the plain style.
if(i!=y){
sheet.setStyleIndex(x,i,pIdx,1024);
}
}
else if(valY==-1&&(att.getCellValue()!=null)){
valY=i;
}
}
i++;
}
return valY;
}

	// Builds the eleven cell styles of the preset with the given index.
	private CellStyle[] buildStyleSet(IWorkbook wb, int index) {
		// Slots are not all distinct objects. One style often fills several slots, for example
		// slots 3 and 6 in presets 1, 3, 4, 5 and 7. Changing a returned style therefore changes
		// every slot that holds it. Presets 0, 2 and 5 leave one slot null (7, 7 and 8
		// respectively), so callers must allow a null entry.
		CellStyle[] styles=new CellStyle[11];
		// base is always created but does not always land in slot 0. Preset 2 puts it only in slot
		// 1, and presets 6 and 8 share it across slots 0, 3 and 6.
		CellStyle base=new CellStyle(wb.getStyleOwner());
		// Any index other than 0 to 9, negative ones included, falls through to the default
		// preset.
		switch (index) {
		case 0: {
			base.setBold(true);
			base.hasTopBorder=true;
			base.hasBottomBorder=true;
			base.topBorderStyle=0;
			base.bottomBorderStyle=0;
			base.topBorderWidth=0.25f;
			base.bottomBorderWidth=0.25f;
			base.topBorderColor=Color.WHITE;
			base.hasFontSize=true;
			base.fontSize=14;
			styles[0]=base;
			// The clone is taken after base is fully set, so title starts from base's bold, font
			// size 14 and borders. The next four lines undo every part of the inherited top
			// border, not just the flag.
			CellStyle title=(CellStyle)base.clone();
			title.hasTopBorder=false;
			title.topBorderStyle=-1;
			title.topBorderWidth=0.0f;
			title.topBorderColor=null;
			title.hasHorizontalAlign=true;
			title.horizontalAlign=1;
			styles[3]=title;
			// title2 differs from title only in its white font colour.
			CellStyle title2=(CellStyle)title.clone();
			title2.setFontColor(wb,Color.WHITE);
			styles[6]=title2;
			CellStyle rowhdr=new CellStyle(wb.getStyleOwner());
			rowhdr.hasFontSize=true;
			rowhdr.fontSize=14;
			rowhdr.hasTopBorder=true;
			rowhdr.hasBottomBorder=true;
			rowhdr.topBorderStyle=0;
			rowhdr.bottomBorderStyle=0;
			rowhdr.topBorderWidth=0.25f;
			rowhdr.bottomBorderWidth=0.25f;
			// The chained assignment gives both borders the same white colour, whereas base above
			// sets only the top colour.
			rowhdr.bottomBorderColor=rowhdr.topBorderColor=Color.WHITE;
			styles[1]=rowhdr;
			CellStyle rowhdr_data=(CellStyle)rowhdr.clone();
			rowhdr_data.setFontColor(wb,Color.WHITE);
			rowhdr_data.hasHorizontalAlign=true;
			rowhdr_data.horizontalAlign=1;
			styles[4]=rowhdr_data;
			// Built from rowhdr_data, so it keeps that style's borders and horizontalAlign.
			CellStyle col_header=(CellStyle)rowhdr_data.clone();
			// resetFont runs before setBold and setFontColor so those two settings survive. Moving
			// it later would discard them.
			col_header.clearFont();
			col_header.setBold(true);
			col_header.setFontColor(wb,Color.LIGHT_GRAY);
			styles[2]=col_header;
			// data inherits col_header's borders and alignment and turns bold off again. The same
			// object fills slots 5 and 8.
			CellStyle data=(CellStyle)col_header.clone();
			data.setItalic(true);
			data.setBold(false);
			data.hasHorizontalAlign=true;
			data.horizontalAlign=1;
			styles[8]=data;
			styles[5]=data;
			CellStyle area=new CellStyle(wb.getStyleOwner());
			area.setFontColor(wb,Color.WHITE);
			styles[9]=area;
			CellStyle area2=(CellStyle)area.clone();
			// This replaces the white font colour copied from area. What a null colour means is
			// decided by setFontColor.
			area2.setFontColor(wb,null);
			area2.hasTopBorder=true;
			area2.hasBottomBorder=true;
			area2.topBorderStyle=0;
			area2.bottomBorderStyle=0;
			area2.topBorderWidth=0.25f;
			area2.bottomBorderWidth=0.25f;
			area2.bottomBorderColor=area2.topBorderColor=Color.WHITE;
			styles[10]=area2;
			
			break;
		}
		case 1: {
			base.setBold(true);
			base.setFontColor(wb,ColorUtil.getColor(0xff,0xff,0xcc));
			base.hasFontSize=true;
			base.fontSize=14;
			styles[0]=base;
			// This one object is shared by slots 3 and 6.
			CellStyle rowhdr_data2=(CellStyle)base.clone();
			rowhdr_data2.hasHorizontalAlign=true;
			rowhdr_data2.horizontalAlign=1;
			styles[6]=rowhdr_data2;
			styles[3]=rowhdr_data2;
			CellStyle rowhdr2=new CellStyle(wb.getStyleOwner());
			rowhdr2.setBold(true);
			styles[1]=rowhdr2;
			// rowhdr_data22 fills slots 4, 5 and 7.
			CellStyle rowhdr_data22=(CellStyle)rowhdr2.clone();
			rowhdr_data22.setFontColor(wb,Color.WHITE);
			rowhdr_data22.hasHorizontalAlign=true;
			rowhdr_data22.horizontalAlign=1;
			styles[7]=rowhdr_data22;
			styles[5]=rowhdr_data22;
			styles[4]=rowhdr_data22;
			CellStyle col_header2=new CellStyle(wb.getStyleOwner());
			col_header2.setBold(true);
			col_header2.hasBottomBorder=true;			
			col_header2.bottomBorderStyle=0;			
			col_header2.bottomBorderWidth=0.25f;
			styles[2]=col_header2;
			CellStyle col_headerTxt=(CellStyle)col_header2.clone();
			col_headerTxt.hasHorizontalAlign=true;
			col_headerTxt.horizontalAlign=1;
			styles[8]=col_headerTxt;
			CellStyle fstdata=new CellStyle(wb.getStyleOwner());
			fstdata.setFontColor(wb,Color.WHITE);
			styles[10]=fstdata;
			CellStyle data=(CellStyle)fstdata.clone();
			data.hasHorizontalAlign=true;
			data.horizontalAlign=1;
			styles[9]=data;
			break;
		}
		case 2: {
			base.setBold(true);
			base.hasBottomBorder=true;
			base.hasTopBorder=true;
			base.bottomBorderStyle=0;
			base.topBorderStyle=0;
			base.bottomBorderWidth=0.25f;
			base.topBorderWidth=0.25f;
			base.bottomBorderColor=base.topBorderColor=Color.WHITE;
			styles[1]=base;
			CellStyle data2=new CellStyle(wb.getStyleOwner());
			data2.setBold(true);
			data2.setFontColor(wb,Color.WHITE);
			styles[4]=data2;
			CellStyle title_row2=(CellStyle)data2.clone();
			title_row2.hasBottomBorder=true;
			title_row2.bottomBorderStyle=0;
			title_row2.bottomBorderWidth=0.25f;
			styles[6]=title_row2;
			// col_title2 keeps title_row2's bold and bottom border and fills both slots 0 and 3.
			CellStyle col_title2=(CellStyle)title_row2.clone();
			col_title2.setFontColor(wb,ColorUtil.ACCENT);
			col_title2.hasPattern=true;
			col_title2.patternColor=Color.WHITE;
			styles[3]=col_title2;
			styles[0]=col_title2;
			// Cloned from slot 1 (base), so it keeps both borders. Only the bottom border colour
			// is cleared, while hasBottomBorder stays true. The result fills slots 2 and 8.
			CellStyle rowhdr2=(CellStyle)styles[1].clone();
			rowhdr2.bottomBorderColor=null;
			styles[8]=rowhdr2;
			styles[2]=rowhdr2;
			CellStyle rowtitle2=(CellStyle)rowhdr2.clone();
			rowtitle2.setFontColor(wb,ColorUtil.HEADER_TEXT);
			styles[5]=rowtitle2;
			CellStyle fstarea=new CellStyle(wb.getStyleOwner());
			fstarea.setFontColor(wb,Color.WHITE);
			styles[9]=fstarea;
			CellStyle col_hdr2=new CellStyle(wb.getStyleOwner());
			col_hdr2.hasBottomBorder=true;
			col_hdr2.hasTopBorder=true;
			col_hdr2.bottomBorderStyle=0;
			col_hdr2.topBorderStyle=0;
			col_hdr2.bottomBorderWidth=0.25f;
			col_hdr2.topBorderWidth=0.25f;
			col_hdr2.bottomBorderColor=col_hdr2.topBorderColor=Color.WHITE;
			styles[10]=col_hdr2;
			break;
		}
		case 3: {
			base.setBold(true);
			base.hasFontSize=true;
			base.fontSize=14;
			base.setFontColor(wb,ColorUtil.TITLE_TEXT);
			styles[0]=base;
			CellStyle title=(CellStyle)base.clone();
			title.hasHorizontalAlign=true;
			title.horizontalAlign=1;
			styles[6]=title;
			styles[3]=title;
			CellStyle rowhdr=new CellStyle(wb.getStyleOwner());
			rowhdr.setBold(true);
			rowhdr.hasTopBorder=true;
			rowhdr.hasBottomBorder=true;
			rowhdr.topBorderStyle=0;
			rowhdr.bottomBorderStyle=0;
			rowhdr.bottomBorderWidth=2.25f;
			rowhdr.topBorderWidth=0.25f;
			rowhdr.topBorderColor=Color.WHITE;
			rowhdr.bottomBorderColor=ColorUtil.FRAME;
			styles[1]=rowhdr;
			// Keeps rowhdr's borders, including the 2.25 bottom width; only the bottom colour
			// changes to HIGHLIGHT.
			CellStyle data_agg_fstitem=(CellStyle)rowhdr.clone();
			data_agg_fstitem.setFontColor(wb,Color.WHITE);
			data_agg_fstitem.hasHorizontalAlign=true;
			data_agg_fstitem.horizontalAlign=1;
			data_agg_fstitem.bottomBorderColor=ColorUtil.HIGHLIGHT;
			styles[4]=data_agg_fstitem;
			// Identical to data_agg_fstitem except that the bottom colour goes back to FRAME.
			CellStyle data_item_agg=(CellStyle)data_agg_fstitem.clone();
			data_item_agg.bottomBorderColor=ColorUtil.FRAME;
			styles[7]=data_item_agg;
			CellStyle midrow=new CellStyle(wb.getStyleOwner());
			midrow.setBold(true);
			midrow.hasPattern=true;
			midrow.patternColor=ColorUtil.FRAME;
			styles[5]=midrow;
			// col_header starts from midrow's bold and FRAME pattern and adds top, left and bottom
			// borders.
			CellStyle col_header=(CellStyle)midrow.clone();
			col_header.hasTopBorder=true;
			col_header.hasLeftBorder=true;
			col_header.hasBottomBorder=true;
			col_header.topBorderStyle=0;
			col_header.leftBorderStyle=0;
			col_header.bottomBorderStyle=0;
			col_header.bottomBorderWidth=2.25f;
			col_header.bottomBorderColor=ColorUtil.FRAME;
			col_header.topBorderWidth=0.25f;
			col_header.leftBorderWidth=0.25f;
			col_header.leftBorderColor=ColorUtil.FRAME;
			col_header.topBorderColor=Color.WHITE;
			styles[2]=col_header;
			CellStyle data_col_header=(CellStyle)col_header.clone();
			data_col_header.hasHorizontalAlign=true;
			data_col_header.horizontalAlign=1;
			styles[8]=data_col_header;
			CellStyle br_corner=new CellStyle(wb.getStyleOwner());
			br_corner.setBold(true);
			br_corner.hasPattern=true;
			br_corner.patternColor=ColorUtil.HIGHLIGHT;
			br_corner.hasBottomBorder=true;
			br_corner.hasTopBorder=true;
			br_corner.bottomBorderStyle=0;
			br_corner.topBorderStyle=0;
			br_corner.bottomBorderWidth=0.25f;
			br_corner.topBorderWidth=0.25f;
			br_corner.topBorderColor=br_corner.bottomBorderColor=Color.WHITE;
			styles[9]=br_corner;
			// br_corner fills both slots 9 and 10.
			styles[10]=br_corner;
						
			break;
		}
		case 4: {
			base.setFontColor(wb,ColorUtil.HEADER_TEXT);
			base.setBold(true);
			styles[0]=base;
			CellStyle title=(CellStyle)base.clone();
			title.hasHorizontalAlign=true;
			title.horizontalAlign=1;
			styles[6]=title;
			styles[3]=title;
			CellStyle rowhdr=new CellStyle(wb.getStyleOwner());
			rowhdr.setBold(true);
			rowhdr.hasLeftBorder=true;
			rowhdr.leftBorderStyle=0;
			rowhdr.leftBorderWidth=0.25f;
			styles[1]=rowhdr;
			CellStyle row_hdrItem=(CellStyle)rowhdr.clone();
			row_hdrItem.setFontColor(wb,Color.WHITE);
			row_hdrItem.hasHorizontalAlign=true;
			row_hdrItem.horizontalAlign=1;
			styles[7]=row_hdrItem;
			CellStyle data=new CellStyle(wb.getStyleOwner());
			data.setBold(true);
			data.setFontColor(wb,Color.WHITE);
			data.hasBottomBorder=true;
			data.bottomBorderStyle=0;
			data.bottomBorderWidth=0.25f;
			styles[4]=data;
			CellStyle col_header=new CellStyle(wb.getStyleOwner());
			col_header.setBold(true);
			col_header.hasPattern=true;
			col_header.patternColor=Color.GRAY;
			styles[5]=col_header;
			CellStyle col_hdr_item=(CellStyle)col_header.clone();
			col_hdr_item.hasTopBorder=true;
			col_hdr_item.hasBottomBorder=true;
			col_hdr_item.hasLeftBorder=true;
			col_hdr_item.leftBorderStyle=1;
			col_hdr_item.topBorderStyle=0;
			col_hdr_item.bottomBorderStyle=0;
			col_hdr_item.topBorderWidth=0.25f;
			col_hdr_item.bottomBorderWidth=0.25f;
			col_hdr_item.leftBorderWidth=0.25f;
			col_hdr_item.bottomBorderColor=col_hdr_item.topBorderColor=Color.WHITE;
			col_hdr_item.leftBorderColor=Color.GRAY;
			styles[2]=col_hdr_item;
			CellStyle area_first=(CellStyle)col_hdr_item.clone();
			area_first.hasHorizontalAlign=true;
			area_first.horizontalAlign=1;
			styles[8]=area_first;
			CellStyle fst_left=new CellStyle(wb.getStyleOwner());
			fst_left.hasPattern=true;
			fst_left.patternColor=ColorUtil.ACCENT;
			fst_left.hasTopBorder=true;
			fst_left.hasBottomBorder=true;
			fst_left.topBorderStyle=0;
			fst_left.bottomBorderStyle=0;
			fst_left.topBorderWidth=0.25f;
			fst_left.bottomBorderWidth=0.25f;
			fst_left.bottomBorderColor=fst_left.topBorderColor=Color.WHITE;
			styles[10]=fst_left;
			// Same as fst_left apart from horizontalAlign.
			CellStyle buttom_left=(CellStyle)fst_left.clone();
			buttom_left.hasHorizontalAlign=true;
			buttom_left.horizontalAlign=1;
			styles[9]=buttom_left;
			break;
		}
		case 5: {
			base.setFontColor(wb,ColorUtil.THEME);
			base.hasPattern=true;
			base.patternColor=Color.WHITE;
			base.setBold(true);
			styles[0]=base;
			CellStyle hdr_item=(CellStyle)base.clone();
			hdr_item.hasHorizontalAlign=true;
			hdr_item.horizontalAlign=1;
			styles[6]=hdr_item;
			styles[3]=hdr_item;
			CellStyle rowhdr=new CellStyle(wb.getStyleOwner());
			rowhdr.setBold(true);
			rowhdr.setFontColor(wb,Color.GRAY);
			rowhdr.hasPattern=true;
			rowhdr.patternColor=Color.WHITE;
			styles[1]=rowhdr;
			CellStyle row_hdr=new CellStyle(wb.getStyleOwner());
			row_hdr.setBold(true);
			row_hdr.setFontColor(wb,Color.WHITE);
			row_hdr.hasBottomBorder=true;
			row_hdr.bottomBorderStyle=0;
			row_hdr.bottomBorderWidth=0.25f;
			row_hdr.bottomBorderColor=ColorUtil.DIVIDER;
			styles[4]=row_hdr;
			// row_hdr fills slots 4 and 7.
			styles[7]=row_hdr;
			CellStyle col_header=new CellStyle(wb.getStyleOwner());
			col_header.setBold(true);
			col_header.hasPattern=true;
			col_header.patternColor=ColorUtil.THEME;
			styles[2]=col_header;
			CellStyle col_header2=(CellStyle)col_header.clone();
			col_header2.hasBottomBorder=true;
			col_header2.bottomBorderStyle=0;
			col_header2.bottomBorderWidth=2.25f;
			col_header2.bottomBorderColor=ColorUtil.FRAME;
			styles[5]=col_header2;
			CellStyle corner=new CellStyle(wb.getStyleOwner());
			corner.hasPattern=true;
			corner.patternColor=ColorUtil.THEME;
			corner.setFontColor(wb,Color.WHITE);
			corner.hasTopBorder=true;
			corner.topBorderStyle=1;
			corner.topBorderWidth=0.25f;
			corner.topBorderColor=ColorUtil.THEME;
			styles[9]=corner;
			CellStyle corner2=new CellStyle(wb.getStyleOwner());
			corner2.hasPattern=true;
			corner2.patternColor=ColorUtil.THEME;
			corner2.setFontColor(wb,Color.WHITE);
			styles[10]=corner2;
			break;
		}
		case 6: {
			base.setFontColor(wb,Color.BLACK);
			base.hasPattern=true;
			base.patternColor=Color.WHITE;
			base.setBold(true);
			base.hasFontSize=true;
			base.fontSize=16;
			// Here base fills slots 0, 3 and 6, with no separately aligned variant.
			styles[6]=base;
			styles[3]=base;
			styles[0]=base;
			CellStyle second=new CellStyle(wb.getStyleOwner());
			second.setFontColor(wb,ColorUtil.HEADER_TEXT);
			styles[7]=second;
			styles[1]=second;
			CellStyle title_style=(CellStyle)second.clone();
			title_style.hasTopBorder=true;
			title_style.hasBottomBorder=true;
			title_style.topBorderStyle=0;
			title_style.bottomBorderStyle=0;
			title_style.topBorderWidth=0.25f;
			title_style.bottomBorderWidth=0.25f;
			styles[4]=title_style;
			CellStyle non_leaf_node=new CellStyle(wb.getStyleOwner());
			non_leaf_node.setBold(true);
			non_leaf_node.hasLeftBorder=true;
			non_leaf_node.leftBorderStyle=0;
			non_leaf_node.leftBorderWidth=1.0f;
			styles[8]=non_leaf_node;
			styles[2]=non_leaf_node;
			// The leaf style is the non-leaf style plus thin top and bottom borders. Only
			// non_leaf_node is shared, by slots 2 and 8.
			CellStyle leaf_node_style=(CellStyle)non_leaf_node.clone();
			leaf_node_style.hasTopBorder=true;
			leaf_node_style.hasBottomBorder=true;
			leaf_node_style.topBorderStyle=0;
			leaf_node_style.bottomBorderStyle=0;
			leaf_node_style.topBorderWidth=0.25f;
			leaf_node_style.bottomBorderWidth=0.25f;
			styles[5]=leaf_node_style;
			CellStyle area_header=new CellStyle(wb.getStyleOwner());
			area_header.hasPattern=true;
			area_header.patternColor=ColorUtil.ACCENT;
			area_header.setFontColor(wb,Color.WHITE);
			styles[10]=area_header;
			CellStyle area_cellstyle=(CellStyle)area_header.clone();
			area_cellstyle.hasTopBorder=true;
			area_cellstyle.topBorderStyle=1;
			area_cellstyle.topBorderWidth=0.25f;
			styles[9]=area_cellstyle;
			break;
		}
		case 7: {
			base.setFontColor(wb,ColorUtil.HIGHLIGHT);
			base.hasPattern=true;
			base.patternColor=Color.WHITE;
			base.setBold(true);
			styles[0]=base;
			CellStyle header_style=(CellStyle)base.clone();
			header_style.hasHorizontalAlign=true;
			header_style.horizontalAlign=1;
			styles[6]=header_style;
			styles[3]=header_style;
			CellStyle col_header=new CellStyle(wb.getStyleOwner());
			col_header.setBold(true);
			col_header.hasTopBorder=true;
			col_header.hasLeftBorder=true;
			col_header.hasBottomBorder=true;
			col_header.topBorderStyle=0;
			col_header.leftBorderStyle=0;
			col_header.bottomBorderStyle=0;
			col_header.topBorderWidth=0.25f;
			col_header.leftBorderWidth=0.25f;
			col_header.bottomBorderWidth=0.25f;
			col_header.topBorderColor=Color.WHITE;
			styles[1]=col_header;
			CellStyle col_header_txt=(CellStyle)col_header.clone();
			col_header_txt.hasHorizontalAlign=true;
			col_header_txt.horizontalAlign=1;
			col_header_txt.setFontColor(wb,Color.WHITE);
			styles[7]=col_header_txt;
			CellStyle data=new CellStyle(wb.getStyleOwner());
			data.setBold(true);
			data.setFontColor(wb,Color.WHITE);
			styles[4]=data;
			CellStyle wbsset=new CellStyle(wb.getStyleOwner());
			wbsset.setBold(true);
			wbsset.hasPattern=true;
			wbsset.patternColor=Color.GRAY;
			wbsset.hasTopBorder=true;
			wbsset.hasBottomBorder=true;
			wbsset.hasLeftBorder=true;
			wbsset.bottomBorderStyle=1;
			wbsset.leftBorderStyle=1;
			wbsset.topBorderStyle=0;
			wbsset.topBorderWidth=0.25f;
			wbsset.bottomBorderWidth=0.25f;
			wbsset.leftBorderWidth=0.25f;
			wbsset.topBorderColor=Color.WHITE;
			styles[2]=wbsset;
			CellStyle wbs_setTxt=(CellStyle)wbsset.clone();
			wbs_setTxt.hasHorizontalAlign=true;
			wbs_setTxt.horizontalAlign=1;
			styles[8]=wbs_setTxt;
			CellStyle wbs_set_agg=new CellStyle(wb.getStyleOwner());
			wbs_set_agg.setBold(true);
			wbs_set_agg.hasPattern=true;
			wbs_set_agg.patternColor=Color.GRAY;
			wbs_set_agg.hasHorizontalAlign=true;
			wbs_set_agg.horizontalAlign=1;
			styles[5]=wbs_set_agg;
			CellStyle wbs_row=new CellStyle(wb.getStyleOwner());
			wbs_row.hasPattern=true;
			wbs_row.patternColor=Color.GRAY;
			wbs_row.hasTopBorder=true;
			wbs_row.hasLeftBorder=true;
			wbs_row.topBorderStyle=0;
			wbs_row.leftBorderStyle=0;
			wbs_row.topBorderWidth=0.25f;
			wbs_row.leftBorderWidth=0.25f;
			wbs_row.leftBorderColor=wbs_row.topBorderColor=Color.WHITE;
			styles[10]=wbs_row;
			CellStyle wbs_rowTXT=(CellStyle)wbs_row.clone();
			wbs_rowTXT.hasHorizontalAlign=true;
			wbs_rowTXT.horizontalAlign=1;
			styles[9]=wbs_rowTXT;
			break;
		}
		case 8: {
			base.setFontColor(wb,Color.GRAY);
			base.hasPattern=true;
			base.patternColor=Color.WHITE;
			base.setBold(true);
			base.hasFontSize=true;
			base.fontSize=16;
			styles[6]=base;
			styles[3]=base;
			styles[0]=base;
			CellStyle second2=new CellStyle(wb.getStyleOwner());
			second2.setBold(true);
			second2.setFontColor(wb,ColorUtil.HEADER_TEXT);
			styles[7]=second2;
			styles[1]=second2;
			CellStyle title_style2=(CellStyle)second2.clone();
			title_style2.hasTopBorder=true;
			title_style2.topBorderStyle=0;
			title_style2.topBorderWidth=2.25f;
			styles[4]=title_style2;
			CellStyle col_header2=new CellStyle(wb.getStyleOwner());
			col_header2.hasLeftBorder=true;
			col_header2.hasBottomBorder=true;
			col_header2.leftBorderStyle=0;
			col_header2.bottomBorderStyle=0;
			col_header2.leftBorderWidth=0.25f;
			col_header2.bottomBorderWidth=0.25f;
			styles[8]=col_header2;
			styles[2]=col_header2;
			// wbsset2 starts from col_header2's left and bottom borders and adds a 2.25-wide top
			// border in EMPHASIS_BORDER.
			CellStyle wbsset2=(CellStyle)col_header2.clone();
			wbsset2.setFontColor(wb,Color.BLACK);
			wbsset2.hasPattern=true;
			wbsset2.patternColor=Color.WHITE;
			wbsset2.hasTopBorder=true;
			wbsset2.topBorderStyle=0;
			wbsset2.topBorderWidth=2.25f;
			wbsset2.topBorderColor=ColorUtil.EMPHASIS_BORDER;
			styles[5]=wbsset2;
			CellStyle wbsset3=new CellStyle(wb.getStyleOwner());
			wbsset3.setFontColor(wb,Color.WHITE);
			styles[10]=wbsset3;
			CellStyle wbset4=(CellStyle)wbsset3.clone();
			wbset4.setItalic(true);
			styles[9]=wbset4;
			break;
		}
		case 9: {
			base.setBold(true);
			base.hasFontSize=true;
			base.fontSize=20;
			base.hasTopBorder=true;
			base.hasBottomBorder=true;
			base.topBorderStyle=0;
			base.bottomBorderStyle=0;
			base.topBorderWidth=0.25f;
			base.bottomBorderWidth=0.25f;
			base.bottomBorderColor=base.topBorderColor=Color.WHITE;
			styles[0]=base;
			CellStyle titleStyle=(CellStyle)base.clone();
			titleStyle.hasHorizontalAlign=true;
			titleStyle.horizontalAlign=1;
			styles[6]=titleStyle;
			// titleStyle is reassigned to a fresh clone, so slot 6 keeps the first version and
			// slot 3 gets the copy with a SHADE top border. base already has a top border, so only
			// its colour differs.
			titleStyle=(CellStyle)titleStyle.clone();
			titleStyle.hasTopBorder=true;
			titleStyle.topBorderStyle=0;
			titleStyle.topBorderWidth=0.25f;
			titleStyle.topBorderColor=ColorUtil.SHADE;
			styles[3]=titleStyle;
			CellStyle titleStyle2=new CellStyle(wb.getStyleOwner());
			titleStyle2.setBold(true);
			titleStyle2.setFontColor(wb,ColorUtil.SHADE);
			titleStyle2.hasPattern=true;
			titleStyle2.patternColor=Color.WHITE;
			styles[1]=titleStyle2;
			CellStyle titleStyle3=(CellStyle)titleStyle2.clone();
			titleStyle3.hasHorizontalAlign=true;
			titleStyle3.horizontalAlign=1;
			styles[4]=titleStyle3;
			CellStyle rowhdr=new CellStyle(wb.getStyleOwner());
			rowhdr.hasBottomBorder=true;
			rowhdr.bottomBorderStyle=1;
			rowhdr.bottomBorderWidth=0.25f;
			rowhdr.bottomBorderColor=ColorUtil.SHADE;
			styles[7]=rowhdr;
			CellStyle col_header=new CellStyle(wb.getStyleOwner());
			col_header.setBold(true);
			col_header.hasTopBorder=true;
			col_header.hasBottomBorder=true;
			col_header.topBorderStyle=0;
			col_header.bottomBorderStyle=0;
			col_header.bottomBorderWidth=2.25f;
			col_header.topBorderWidth=0.25f;
			col_header.topBorderColor=Color.WHITE;
			styles[2]=col_header;
			// col_header2 fills slots 5 and 8 and adds horizontalAlign to col_header's borders.
			CellStyle col_header2=(CellStyle)col_header.clone();
			col_header2.hasHorizontalAlign=true;
			col_header2.horizontalAlign=1;
			styles[8]=col_header2;
			styles[5]=col_header2;
			CellStyle leftcorner=new CellStyle(wb.getStyleOwner());
			leftcorner.hasPattern=true;
			leftcorner.patternColor=ColorUtil.SHADE;
			leftcorner.setFontColor(wb,Color.WHITE);
			styles[10]=leftcorner;
			CellStyle buttomcorner=(CellStyle)leftcorner.clone();
			buttomcorner.hasHorizontalAlign=true;
			buttomcorner.horizontalAlign=1;
			styles[9]=buttomcorner;
			break;
		}
		default: {
			// Fallback preset: slots 0 to 2 share one style, slots 3 to 5 share another, and slots
			// 6 to 8 share a third.
			base.hasBottomBorder=true;
			base.hasLeftBorder=true;
			base.bottomBorderStyle=0;
			base.leftBorderStyle=0;
			base.bottomBorderWidth=0.25f;
			base.leftBorderWidth=0.25f;
			base.setFontColor(wb,Color.WHITE);
			styles[2]=base;
			styles[1]=base;
			styles[0]=base;
			CellStyle title=new CellStyle(wb.getStyleOwner());
			title.hasTopBorder=true;
			title.topBorderStyle=0;
			title.topBorderWidth=0.25f;
			title.setFontColor(wb,Color.WHITE);
			styles[5]=title;
			styles[4]=title;
			styles[3]=title;
			CellStyle data7=new CellStyle(wb.getStyleOwner());
			data7.setFontColor(wb,Color.WHITE);
			styles[8]=data7;
			styles[7]=data7;
			styles[6]=data7;
			CellStyle area=new CellStyle(wb.getStyleOwner());
			area.hasRightBorder=true;
			area.hasTopBorder=true;
			area.rightBorderStyle=0;
			area.topBorderStyle=0;
			area.rightBorderWidth=0.25f;
			area.topBorderWidth=0.25f;
			styles[9]=area;
			CellStyle area2=new CellStyle(wb.getStyleOwner());
			area2.setFontColor(wb,Color.WHITE);
			styles[10]=area2;
			break;
		}
		}
		return styles;
	}

	/**
	 * Applies only the non-null arguments, changing base in place. A null pattern leaves any
	 * existing pattern flag and colour as they are, and a null forecolor leaves the font colour as
	 * it is.
	 */
	private void applyPaints(IWorkbook wb,Color pattern,Color forecolor, CellStyle base) {
		if (pattern!=null) {
			// The flag is set together with the colour, as every style built above does.
			base.hasPattern=true;
			base.patternColor=pattern;
		}
		if (forecolor!=null) {
			base.setFontColor(wb,forecolor);
		}		
	}

	// ---- Pivot calculation core: moved here from app/office/sheet/pivot/layout/BaseLabels.java,
	// a piece of this class filed under another name (same fields: cursor, cachedValues, model,
	// cellRenderer, bounds, bodyArea, sheet, indexMatrix, currentIndex, bestIndex, pendingIndex,
	// cellCounter; its columnCounter is cellCounter2 here and its source dataSource is cellRect). ----

    /**
     * Walks the row tree level by level. cellCounter is the output row in the body area and also
     * the position in table[level], so each branch must advance it by exactly the rows it writes.
     * Past the last row field, one data row is built from the column tree. out becomes nested
     * vectors mirroring the tree, which sumInto reads back for total rows.
     */
    private void collectRows(CellRenderer tree, CellRenderer rowTree, int level, int from, int to, int rowStart, int rowEnd, boolean withSubtotal, Vector out) {
        StateQuery[][] table = tree.getTable();
        if (table == null) {
            return;
        }
        int startValue = rowStart;
        int endValue = rowEnd;
        Vector fields = model.getSecondaryItems();
        if (level >= fields.size()) {
            cellCounter2 = 0;
            Object[] values = new Object[bodyArea.getColumnCount()];
            Vector leaf = new Vector<>();
            fillLeafValues(rowTree, 0, 0, rowTree.getWidth(), rowStart, rowEnd, values, leaf);
            out.add(values);
            cursor[0] = startValue;
            cursor[1] = endValue;
            if (withSubtotal) {
                writeSubtotal(rowTree, -1, values, leaf);
            }
            this.cellCounter++;
            return;
        }
        CellObject item = (CellObject) fields.get(level);
        FilterColumn column = item instanceof FilterColumn ? (FilterColumn) item : null;
        int length = table.length;
        // lastLevel is 1 on the deepest level, or on the level above it when the tree depth is one
        // less than the table height.
        int lastLevel = level != length - 1 && (level != length - 2 || tree.getDepth() != length - 1) ? 0 : 1;
        int filtered = column == null ? 0 : column.isFiltered() && level != length - 1 ? 1 : 0;
        boolean visible = column == null ? true : lastLevel != 0 ? true : column.isVisible();
        // single marks a hidden, locked field. With exactly one selected item, its total goes on
        // the row reserved before its children, not after them.
        int single = !visible && column.isLocked() && column.getSelection().length <= 1 && (model.getOrCreateGroup().size() <= 1 || !tree.hasDataFields()) ? 1 : 0;
        int[] selection = column != null && lastLevel == 0 ? column.getSelection() : null;
        int fieldIndex = 0;
        if (column != null) {
            fieldIndex = column.getFieldIndex();
        }
        StateQuery[] row = table[level];
        int index = from;
        while (index < to) {
            StateQuery cell = row[index];
            if (cell == null) {
                index++;
                continue;
            }
            Vector children = new Vector<>();
            out.add(children);
            if (cell.isVisible()) {
                currentIndex = cell.getHeight();
                collectRows(tree, rowTree, level + 1, index, cell.getRight() + index, rowStart, rowEnd, withSubtotal, children);
                // The recursion advanced cellCounter, so the scan resumes after the rows it wrote.
                index = this.cellCounter;
                continue;
            }
            int savedBest = bestIndex;
            int spanStart;
            int spanEnd;
            if (cell.isFixed()) {
                cursor[0] = startValue;
                cursor[1] = endValue;
                rowStart = startValue;
                rowEnd = endValue;
                spanStart = startValue;
                spanEnd = endValue;
                trackMinIndex(cell.getBottom());
            } else {
                int moved = moveMatching(indexMatrix, fieldIndex, rowStart, rowEnd, cell.getHeight());
                // When no rows match this item, an empty block with range 0..-1 is emitted so the
                // row still gets its values.
                if (moved == 0) {
                    emitBlock(cell.getLeft(), rowTree, withSubtotal, 0, -1, level, children);
                    this.cellCounter++;
                    index = this.cellCounter;
                    continue;
                }
                spanStart = rowStart;
                spanEnd = rowStart + moved - 1;
                cursor[0] = spanStart;
                cursor[1] = spanEnd;
                rowStart += moved;
            }
            if (lastLevel == 0 && !((PivotCell) cell).expanded) {
                // When expanded, one block is written per data item; currentIndex selects that
                // item's format and aggregation.
                if (tree.hasDataFields() && tree.getDataLevel() > level) {
                    if (!visible) {
                        this.cellCounter++;
                    }
                    int size = model.getItemList().size();
                    for (int rowIndex = 0; rowIndex < size; rowIndex++) {
                        currentIndex = rowIndex;
                        emitBlock(cell.getLeft(), rowTree, withSubtotal, spanStart, spanEnd, level, children);
                        this.cellCounter++;
                    }
                } else {
                    cellCounter2 = 0;
                    emitBlock(cell.getLeft(), rowTree, withSubtotal, spanStart, spanEnd, level, children);
                    this.cellCounter++;
                }
                if (filtered != 0) {
                    this.cellCounter++;
                }
                // bestIndex may be changed below, so it is restored and every sibling starts from
                // the same value.
                bestIndex = savedBest;
                index = this.cellCounter;
                continue;
            }
            int savedCounter = this.cellCounter;
            if (!visible) {
                this.cellCounter++;
            }
            collectRows(tree, rowTree, level + 1, index, cell.getRight() + index, spanStart, spanEnd, withSubtotal, children);
            // Children may have moved the shared cursor, so it is reset to this call's range
            // before totals are written.
            cursor[0] = startValue;
            cursor[1] = endValue;
            if (single == 0 && selection != null && selection.length != 0) {
                // Total rows repeat once per data item when expanded. A depthLeft below zero means
                // no deeper levels, so there is one row.
                int repeat = tree.hasDataFields() ? model.getItemList().size() : 1;
                int depthLeft = tree.getDepth() - level - 1;
                if (depthLeft < 0) {
                    repeat = 1;
                }
                Object[] values = new Object[bodyArea.getColumnCount()];
                for (int rep = 0; rep < repeat; rep++) {
                    int rowNo = this.cellCounter + bodyArea.getStartRow() + bounds.getStartRow();
                    // Stops at the sheet row limit or past the body area.
                    if (rowNo > 1048575 || this.cellCounter > bodyArea.getEndRow()) {
                        break;
                    }
                    sumInto(children, values, depthLeft, rep);
                    int column2 = bodyArea.getColumnCount();
                    // Columns go right to left, and each slot is cleared after writing so the next
                    // repetition sums from empty.
                    while (column2-- > 0) {
                        int colNo = bodyArea.getStartColumn() + bounds.getStartColumn() + column2;
                        if (colNo > 16383) {
                            continue;
                        }
                        writeCell(rowNo, colNo, values[column2]);
                        values[column2] = null;
                    }
                    this.cellCounter++;
                }
            } else if (!visible && single != 0 && selection != null && selection.length == 1) {
                // The total goes on the row reserved by the earlier cellCounter increment. The
                // counter is put back afterwards so rows already written are not reused.
                int restoredCounter = this.cellCounter;
                this.cellCounter = savedCounter;
                int rowNo = this.cellCounter + bodyArea.getStartRow() + bounds.getStartRow();
                if (rowNo > 1048575 || this.cellCounter > bodyArea.getEndRow()) {
                    return;
                }
                Object[] values = new Object[bodyArea.getColumnCount()];
                sumInto(children, values, 1, 0);
                int column2 = bodyArea.getColumnCount();
                while (column2-- > 0) {
                    int colNo = bodyArea.getStartColumn() + bounds.getStartColumn() + column2;
                    if (colNo > 16383) {
                        continue;
                    }
                    writeCell(rowNo, colNo, values[column2]);
                    values[column2] = null;
                }
                this.cellCounter = restoredCounter;
            }
            if (filtered != 0) {
                this.cellCounter++;
            }
            index = this.cellCounter;
            bestIndex = savedBest;
        }
    }

    /**
     * Adds every number of the leaf rows under vector into values, slot by slot. depth 0 descends
     * only into child index; any other depth descends into all children. A slot keeps its first
     * Number unchanged and becomes a double once a second one is added. A slot holding a
     * non-number is left as is.
     */
    private void sumInto(Vector vector, Object[] values, int depth, int index) {
        int size = vector.size();
        if (size == 0) {
            return;
        }
        if (vector.get(0) instanceof Object[]) {
            Object[] source = (Object[]) vector.get(0);
            int length = source.length;
            while (length-- > 0) {
                if (source[length] instanceof Number) {
                    if (values[length] == null) {
                        values[length] = source[length];
                        continue;
                    }
                    if (values[length] instanceof Number) {
                        values[length] = ((Number) values[length]).doubleValue() + ((Number) source[length]).doubleValue();
                    }
                }
            }
            return;
        }
        if (depth == 0) {
            sumInto((Vector) (Vector) vector.get(index), values, depth - 1, index);
            return;
        }
        for (int i3 = 0; i3 < size; i3++) {
            sumInto((Vector) (Vector) vector.get(i3), values, depth - 1, index);
        }
    }

    /**
     * Sums the numbers under a nested vector. At depth 1 only child index counts; other depths,
     * negative ones included, take every child. The first non-number met is returned unchanged,
     * and null comes back when no number is found. E.g. {{1,2},{3,null}} at depth -1 gives 6.0.
     */
    private Object sumNested(Vector vector, int depth, int index) {
        if (vector == null || vector.size() == 0) {
            return null;
        }
        int size = vector.size();
        double sum = 0.0;
        int found = 0;
        if (vector.get(0) instanceof Vector) {
            if (depth == 1) {
                return sumNested((Vector) (Vector) vector.get(index), depth - 1, index);
            }
            for (int i4 = 0; i4 < size; i4++) {
                Vector child = (Vector) (Vector) vector.get(i4);
                if (child != null) {
                    Object value = sumNested(child, depth - 1, index);
                    if (value != null) {
                        if (!(value instanceof Number)) {
                            return value;
                        }
                        sum += ((Number) value).doubleValue();
                        found = 1;
                    }
                }
            }
            if (found != 0) {
                return sum;
            }
            return null;
        }
        for (int i4 = 0; i4 < vector.size(); i4++) {
            Object value = vector.get(i4);
            if (value != null) {
                if (!(value instanceof Number)) {
                    return value;
                }
                sum += ((Number) value).doubleValue();
                found = 1;
            }
        }
        if (found != 0) {
            return sum;
        }
        return null;
    }

    /**
     * Fills one output row from the column tree into values, advancing cellCounter2 once per
     * written column, and returns early once the row is full. The same values also go into out,
     * nested like the tree, for subtotals.
     */
    private void fillLeafValues(CellRenderer tree, int level, int from, int to, int rowStart, int rowEnd, Object[] values, Vector out) {
        StateQuery[][] table = tree.getTable();
        if (this.cellCounter2 >= values.length) {
            return;
        }
        if (table == null) {
            // With no column tree there is a single value, and cellCounter2 is left as is.
            values[this.cellCounter2] = computeCell(this.cellCounter, this.cellCounter2, rowStart, rowEnd, from, to);
            out.add(values[this.cellCounter2]);
            return;
        }
        int length = table.length;
        if (level >= length) {
            values[this.cellCounter2] = computeCell(this.cellCounter, this.cellCounter2, rowStart, rowEnd, from, to);
            out.add(values[this.cellCounter2]);
            this.cellCounter2++;
            return;
        }
        int lastLevel = level != length - 1 && (level != length - 2 || tree.getDepth() != length - 1) ? 0 : 1;
        CellObject item = (CellObject) model.getTertiaryItems().get(level);
        int fieldIndex = 0;
        int span = 0;
        if (item instanceof FilterColumn) {
            fieldIndex = ((FilterColumn) item).getFieldIndex();
            // span counts the subtotal columns after this field's items: the selected items, times
            // the data item count when deeper levels exist. E.g. two selected and three items give
            // 6. These columns are cut from the child range and filled by writeSubtotal.
            if (lastLevel == 0) {
                int[] selection = ((FilterColumn) item).getSelection();
                if (selection != null) {
                    span = selection.length;
                    if (tree.getDepth() > level) {
                        span *= model.getItemList().size();
                    }
                }
            }
        }
        StateQuery[] row = table[level];
        int localRowStart = rowStart;
        int localRowEnd = rowEnd;
        int index = from;
        while (index < to) {
            StateQuery cell = row[index];
            if (cell == null) {
                index++;
                this.cellCounter2++;
                continue;
            }
            Vector child = new Vector<>();
            out.add(child);
            if (cell.isVisible()) {
                currentIndex = cell.getHeight();
                fillLeafValues(tree, level + 1, index, cell.getRight() + index, rowStart, rowEnd, values, child);
                index = this.cellCounter2;
                continue;
            }
            int savedBest = bestIndex;
            int spanStart;
            int spanEnd;
            if (cell.isFixed()) {
                cursor[0] = localRowStart;
                cursor[1] = localRowEnd;
                spanStart = localRowStart;
                spanEnd = localRowEnd;
                trackMinIndex(cell.getBottom());
            } else {
                int moved = moveMatching(indexMatrix, fieldIndex, rowStart, rowEnd, cell.getHeight());
                spanStart = rowStart;
                spanEnd = rowStart + moved - 1;
                rowStart += moved;
                cursor[0] = spanStart;
                cursor[1] = spanEnd;
                // An empty match still descends with the empty range spanStart..spanStart-1. If
                // nothing was written, one value for the empty range 0..-1 keeps this column from
                // being skipped.
                if (moved == 0) {
                    fillLeafValues(tree, level + 1, index, cell.getRight() + index - span, spanStart, spanEnd, values, child);
                    if (index == this.cellCounter2) {
                        if (this.cellCounter2 >= values.length) {
                            return;
                        }
                        values[this.cellCounter2] = computeCell(this.cellCounter, this.cellCounter2, 0, -1, from, to);
                        child.add(values[this.cellCounter2]);
                        this.cellCounter2++;
                    }
                    index = this.cellCounter2;
                    continue;
                }
            }
            if (lastLevel == 0 && !((PivotCell) cell).expanded) {
                if (tree.hasDataFields() && tree.getDataLevel() > level) {
                    int repeat = model.getOrCreateGroup().size();
                    for (int rep = 0; rep < repeat; rep++) {
                        currentIndex = rep;
                        if (this.cellCounter2 >= values.length) {
                            return;
                        }
                        values[this.cellCounter2] = computeCell(this.cellCounter, this.cellCounter2, spanStart, spanEnd, from, to);
                        child.add(values[this.cellCounter2]);
                        this.cellCounter2++;
                    }
                } else {
                    if (this.cellCounter2 >= values.length) {
                        return;
                    }
                    values[this.cellCounter2] = computeCell(this.cellCounter, this.cellCounter2, spanStart, spanEnd, from, to);
                    child.add(values[this.cellCounter2]);
                    this.cellCounter2++;
                }
                index = this.cellCounter2;
                bestIndex = savedBest;
                continue;
            }
            fillLeafValues(tree, level + 1, index, cell.getRight() + index - span, spanStart, spanEnd, values, child);
            int savedPending = this.pendingIndex;
            if (span > 0) {
                writeSubtotal(tree, level, values, child);
            }
            this.pendingIndex = savedPending;
            index = this.cellCounter2;
            bestIndex = savedBest;
        }
    }

    /**
     * Writes one data row for the given range. pending replaces the group's default aggregation
     * for this row, and -1 restores the default afterwards. The shared cursor is saved and
     * restored because filling the row overwrites it.
     */
    private void emitBlock(int pending, CellRenderer tree, boolean withSubtotal, int rowFrom, int rowTo, int level, Vector out) {
        this.cellCounter2 = 0;
        this.pendingIndex = pending;
        int savedStart = cursor[0];
        int savedEnd = cursor[1];
        Object[] values = new Object[bodyArea.getColumnCount()];
        Vector leaf = new Vector<>();
        fillLeafValues(tree, 0, 0, tree.getWidth(), rowFrom, rowTo, values, leaf);
        cursor[0] = rowFrom;
        cursor[1] = rowFrom;
        if (withSubtotal) {
            writeSubtotal(tree, 0, values, leaf);
        }
        out.add(values);
        cursor[0] = savedStart;
        cursor[1] = savedEnd;
        this.pendingIndex = -1;
    }

    /**
     * Writes subtotal values at cellCounter2 on the current output row. When expanded below level
     * there is one value per group entry; otherwise there is one value over all children. Stops at
     * the body width or the column limit.
     */
    private void writeSubtotal(CellRenderer tree, int level, Object[] values, Vector children) {
        int row = this.cellCounter + bodyArea.getStartRow() + bounds.getStartRow();
        if (tree.hasDataFields() && tree.getDataLevel() > level) {
            for (int i3 = 0; i3 < model.getOrCreateGroup().size(); i3++) {
                if (this.cellCounter2 >= values.length) {
                    return;
                }
                values[this.cellCounter2] = sumNested(children, tree.getDepth() - level, i3);
                int col = bodyArea.getStartColumn() + bounds.getStartColumn() + this.cellCounter2;
                if (col > 16383) {
                    return;
                }
                writeCell(row, col, values[this.cellCounter2]);
                this.cellCounter2++;
            }
            return;
        }
        if (this.cellCounter2 >= values.length) {
            return;
        }
        values[this.cellCounter2] = sumNested(children, -1, 0);
        int col = bodyArea.getStartColumn() + bounds.getStartColumn() + this.cellCounter2;
        if (col > 16383) {
            return;
        }
        writeCell(row, col, values[this.cellCounter2]);
        this.cellCounter2++;
    }

    /**
     * rowBase and colBase are offsets in the body area. Cells out of bounds return null and are
     * not written.
     */
    private Object computeCell(int rowBase, int colBase, int rowStart, int rowEnd, int colStart, int colEnd) {
        int row = rowBase + bodyArea.getStartRow() + bounds.getStartRow();
        int col = colBase + bodyArea.getStartColumn() + bounds.getStartColumn();
        if (row > 1048575 || col > 16383 || rowBase > bodyArea.getEndRow() || colBase > bodyArea.getEndColumn()) {
            return null;
        }
        Object value = lookupValue(indexMatrix, rowStart, rowEnd);
        writeCell(row, col, value);
        return value;
    }

    /**
     * Null becomes the empty text if one is set, else 0. Error values become the error text if one
     * is set. An empty string writes nothing, leaving the cell as it was.
     */
    private void writeCell(int row, int col, Object value) {
        if (value == null) {
            if (model.isFlagNine()) {
                value = model.getValueObject();
            } else {
                value = Long.valueOf(0L);
            }
        } else if (value instanceof ErrorValue && model.isFlagEight()) {
            value = model.getKeyValue();
        }
        if (value == null || (value instanceof String) && ((String) value).length() == 0) {
            return;
        }
        // The number format comes from the group entry for currentIndex, so currentIndex must be
        // set before each write.
        int formatId = model.getOrCreateGroup().getValue(currentIndex);
        if (formatId > 0) {
            CellStyle style = new CellStyle(sheet);
            style.copyFrom(sheet.getCellStyle(row, col));
            style.enabled = true;
            style.formatId = formatId;
            style.formatParam = model.getOrCreateGroup().getText(currentIndex);
            sheet.setCellStyle(row, col, style, 0);
        }
        sheet.setValueAt(row, col, value);
    }

    private Object lookupValue(int[][] matrix, int from, int to) {
        // allPivotViews is static, shared by all instances and cleared on every lookup.
        // aggregateField appends the gathered values to it.
        allPivotViews.removeAllElements();
        if (bestIndex >= 0) {
            FormulaValue formula = cellRect.getFormulaValue(bestIndex, false);
            if (formula == null) {
                return null;
            }
            return CellFormulaEngine.evaluate(formula, sheet, this.cellCounter, this.cellCounter2, this);
        }
        // A pendingIndex of -1 means the group's default aggregation for currentIndex.
        return aggregateField(matrix, from, to, ((FilterColumn) model.getItemList().get(currentIndex)).getFieldIndex(), pendingIndex == -1 ? model.getOrCreateGroup().getType(currentIndex) : pendingIndex, false, allPivotViews);
    }

    /**
     * The column is looked up by the id as given, and a merged field then reads data through its
     * base id. A hidden column evaluates a formula, with null becoming 0. Unless skipped, a page
     * value wins over the data. Otherwise matrix[fieldId][from..to] gives source rows, skipping
     * -1, and from > to gives an empty list.
     */
    private Object aggregateField(int[][] matrix, int from, int to, int fieldId, int mode, boolean skipPage, Vector values) {
        FilterColumn column = model.findItemById(fieldId);
        if (column == null) {
            return null;
        }
        if (cellRect.isMerged(fieldId)) {
            fieldId = cellRect.getMergeBase(fieldId);
        }
        if (column.isHidden()) {
            FormulaValue formula = cellRect.getFormulaValue(column.getAnchor(), true);
            if (formula == null) {
                return null;
            }
            Object value = CellFormulaEngine.evaluate(formula, sheet, this.cellCounter, this.cellCounter2, this);
            if (value == null) {
                value = Long.valueOf(0L);
            }
            return value;
        }
        if (!skipPage) {
            Object value = lookupPageValue();
            if (value != null) {
                return value;
            }
        }
        for (int i5 = from; i5 <= to; i5++) {
            int i6 = matrix[fieldId][i5];
            if (i6 != -1) {
                Object value = cellRect.getCellValue(fieldId, i6);
                if (value != null && value != "") {
                    values.add(value);
                }
            }
        }
        return aggregate(mode, values, 0, values.size());
    }

    private Object lookupPageValue() {
        if (bestIndex >= 0) {
            FormulaValue formula = cellRect.getFormulaValue(bestIndex, false);
            if (formula == null) {
                return null;
            }
            Object value = CellFormulaEngine.evaluate(formula, sheet, this.cellCounter, this.cellCounter2, this);
            if (value != null && value != "") {
                return value;
            }
        }
        return null;
    }

    /**
     * Binary search for the run of entries equal to value in matrix[field], between low and high
     * inclusive; the row must be sorted ascending there. On a hit the run is widened both ways,
     * e.g. row {1,3,3,3,5} with low 0, high 4 and value 3 gives {1,3}. The result is the shared
     * cursor array, so the next call overwrites it; null means no match.
     */
    private int[] findRange(int[][] matrix, int low, int high, int value, int field) {
        int[] line = matrix[field];
        // A high past the row end is clamped, so callers may pass a larger upper bound.
        if (high >= line.length) {
            high = line.length - 1;
        }
        int lo = low;
        int hi = high;
        while (lo < hi) {
            int mid = (lo + hi) / 2;
            if (line[mid] == value) {
                int first = mid;
                int last = mid;
                for (int j = mid - 1; j >= low; j--) {
                    if (line[j] != value) {
                        first = j + 1;
                        break;
                    }
                    if (j == low) {
                        first = low;
                        break;
                    }
                }
                for (int j = mid + 1; j <= high; j++) {
                    if (line[j] != value) {
                        last = j - 1;
                        break;
                    }
                    if (j == high) {
                        last = high;
                        break;
                    }
                }
                cursor[0] = first;
                cursor[1] = last;
                return cursor;
            }
            if (value > line[mid]) {
                lo = mid + 1;
            } else {
                hi = mid - 1;
            }
        }
        // The loop can end with lo == hi without testing that slot, so it is checked here.
        if (lo == hi && line[lo] == value) {
            cursor[0] = lo;
            cursor[1] = hi;
            return cursor;
        }
        return null;
    }

    /**
     * Lays out one label slot per page field as {fieldIndex, rowOffset, colOffset}. Offsets are
     * relative to the range start, and rows are negative, i.e. above it. kind is the number of
     * fields per group before wrapping. Each field takes three columns: label, value and one
     * spare.
     */
    private int[][] buildIndexMatrix(Vector fields, ControlBlock control, CellRange range) {
        int size;
        if (fields == null || (size = fields.size()) == 0) {
            return null;
        }
        int kind = control.getKindCode();
        boolean downThenOver = control.isFlagSeven();
        // Down then over, kind 2, five fields: start -3, slots (-3,0) (-2,0) (-3,3) (-2,3) (-3,6).
        // Over then down, kind 2, five fields: start -1-2-1 = -4, slots (-4,0) (-4,3) (-3,0)
        // (-3,3) (-2,0). Either way row -1 stays empty between the labels and the range.
        int start = -2;
        if (downThenOver) {
            if (kind == 0 || size < kind) {
                start = -1 - size;
            } else {
                start = -1 - kind;
            }
        } else if (kind != 0) {
            start = -1 - (size / kind) - (size % kind > 0 ? 1 : 0);
        }
        int shifted = start + range.getStartRow();
        // If the top label row would fall above row 0, the range is moved before any offset is
        // used.
        if (shifted < 0) {
            range.setStartRow(range.getStartRow() - shifted);
        }
        int rowCursor = start;
        int colCursor = 0;
        int[][] result = new int[size][3];
        if (kind == 0) {
            int n = 0;
            while (n < size) {
                FilterColumn column = (FilterColumn) fields.get(n);
                result[n][0] = column.getFieldIndex();
                result[n][1] = rowCursor;
                result[n][2] = colCursor;
                // Cursors advance only while another field follows, so the last slot keeps its own
                // position.
                if (++n >= size) {
                    break;
                }
                if (downThenOver) {
                    rowCursor++;
                } else {
                    colCursor += 3;
                }
            }
            return result;
        }
        int n = 0;
        int inGroup = 0;
        while (n < size) {
            FilterColumn column = (FilterColumn) fields.get(n);
            result[n][0] = column.getFieldIndex();
            result[n][1] = rowCursor;
            result[n][2] = colCursor;
            inGroup++;
            if (++n >= size) {
                break;
            }
            if (downThenOver) {
                rowCursor++;
            } else {
                colCursor += 3;
            }
            // After kind fields the layout wraps. Down-then-over jumps back to the start row in
            // the next column group. Over-then-down returns to column 0 one row lower.
            if (inGroup == kind) {
                inGroup = 0;
                if (downThenOver) {
                    rowCursor = start;
                    colCursor += 3;
                } else {
                    colCursor = 0;
                    rowCursor++;
                }
            }
        }
        return result;
    }

    private void paintFieldHeaders(Sheet target, Vector fields, CellRange range) {
        if (fields == null || fields.size() == 0 || cachedValues == null) {
            return;
        }
        // One style is registered, and every label shares it by id.
        CellStyle style = new CellStyle(target);
        style.bordered = true;
        style.boldText = true;
        style.italic = true;
        style.underline = 1;
        style.paddingLeft = 0;
        style.paddingRight = 0;
        style.paddingTop = 0;
        style.paddingBottom = 0;
        style.marginLeft = 0.25f;
        style.marginRight = 0.25f;
        style.marginTop = 0.25f;
        style.marginBottom = 0.25f;
        style.setBorderStyle(1);
        int styleId = target.getStyleTable().addStyle(style);
        style = null;
        int baseRow = range.getStartRow();
        int baseCol = range.getStartColumn();
        int length = cachedValues.length;
        // Walks backwards. cachedValues rows must line up with fields and use the {field,
        // rowOffset, colOffset} layout of buildIndexMatrix.
        while (--length >= 0) {
            writeSubtotalLabel(target, cachedValues[length][1] + baseRow, cachedValues[length][2] + baseCol, (FilterColumn) fields.get(length), styleId);
        }
    }

    private void writeSubtotalLabel(Sheet target, int row, int col, FilterColumn column, int styleId) {
        if (((row > 1048575 ? 1 : 0) | (col > 16383 ? 1 : 0)) != 0) {
            return;
        }
        // Both cells first get the field name in the shared style; the value cell is overwritten
        // below.
        target.setCell(row, col, CellPool.getCachedAttrCell(column.getDisplayName(), styleId));
        target.setCell(row, col + 1, CellPool.getCachedAttrCell(column.getDisplayName(), styleId));
        FilterItem[] items = column.getItems();
        int length = items.length;
        int selectedIndex = column.getSelectedIndex();
        int fieldIndex = column.getFieldIndex();
        // A single selected item shows its value, with the column's number format when its data
        // type is above 0.
        if (selectedIndex != -1) {
            if (column.getDataType() > 0) {
                CellStyle style = new CellStyle(target);
                style.enabled = true;
                style.formatId = column.getDataType();
                style.formatParam = column.getText();
                target.setCellStyle(row, col + 1, style, 1024);
                style = null;
            }
            target.setValueAt(row, col + 1, model.getCellDisplayValue(fieldIndex, items[selectedIndex].getCount(), false));
            return;
        }
        // Otherwise the first label appears when any item is checked and multiple items are not
        // hidden, and the other label in every remaining case.
        if (!model.hidesMultipleItems()) {
            for (int i5 = 0; i5 < length; i5++) {
                if (items[i5].isChecked()) {
                    target.setValueAt(row, col + 1, "(\u591a\u9879)");
                    return;
                }
            }
        }
        target.setValueAt(row, col + 1, "(\u5168\u90e8)");
    }

	/** Registers the table with its source (the FilterSet), which keeps the tables it feeds. */
	private void updateListeners(Sheet sourceSheet) {
		if (cellRect != null) {
			cellRect.register(this);
		}
	}


	/** The refresher that draws the table in its views (see getObserver). */
	public PivotRefresher getRenderer() {
		return getObserver();
	}
}
