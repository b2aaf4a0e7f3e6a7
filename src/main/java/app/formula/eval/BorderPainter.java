package app.formula.eval;

import app.editor.CellObject;
import app.editor.EditorContext;
import emo.ss1.Sheet;
import app.editor.StateQuery;
import app.editor.StyleTable;
import app.editor.Workbook2;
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
import emo.ss1.record.CellChangeRecord;
import app.system.MessageDialog;
import java.sql.SQLException;
import java.util.Vector;

/**
 * 数据透视表在工作表上的视图。
 */
public class BorderPainter implements Disposable, EditorContext {
	private int[] cursor = new int[2];
	private int[][] cachedValues;
	private FilterSet cellRect;
	private ProtectSettingsDialog cellRenderer;
	private ProtectSettingsDialog cellGrid;
	private CellRange cellRange;
	private CellRange colHeader;
	private CellRange pageArea;
	private CellRange bounds;
	private CellRange bodyArea;
	private CellRange bounds2;
	private LayoutItem cellPainter;
	private Sheet sheet;
	private boolean dirty;
	private int[][] indexMatrix;
	private int currentIndex;
	private int bestIndex = -1;
	private int pendingIndex = -1;
	private int cellCounter;
	private int cellCounter2;
	public static Vector allPivotViews=new Vector();
	public static Vector registry =new Vector();
	public static final String[] aggregateNames=new String[]{"求和","计数","平均值","最大值","最小值","乘积","计数值","标准偏差","总体标准偏差","方差","方差"};  // 汇总函数的显示名称
	private int packedOffset;
	private ControlBlock model;
	private MenuDataFactory owner;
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
		this.cellPainter = new LayoutItem(this);
		this.cellRect = model.getModel();
		this.model = model;
		this.sheet = sheet;
		// Only this constructor advances nextId. That counter is the starting number for
		// assignUniqueName.
		++nextId;
		bounds=new CellRange(2,0,2,0);
		DoorHitUtil.toggleFilterPanel((SheetView) sheet.getContext().getView().getSheetView(), null, true);
	}

	public BorderPainter(Sheet sheet, int index) {
		this.disposed = false;
		this.initFromSheet(sheet, index);
	}

	private void initFromSheet(Sheet sheet, int index) {
		this.packedOffset = index;
		this.sheet = sheet;
		Object[] vec = sheet.getDoorData(index);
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
		sheet.setDoorRange(index, 1, this.cellRange, 1);
		sheet.setDoorRange(index, 2, this.colHeader, 1);
		sheet.setDoorRange(index, 3, this.pageArea, 1);
		sheet.setDoorRange(index, 4, this.bodyArea, 1);
		sheet.setDoorRange(index, 5, this.bounds, 1);
		this.cellPainter =new LayoutItem(this);
		this.cellPainter.setSheetView((SheetView) sheet.getContext().getView().getSheetView());
		// The view registers with cellRect last, after cellRect has been set and the layout
		// prepared.
		this.cellRect.register(this);
	}

	public static void refreshAllViews(Workbook2 book) {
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
			CellRange mergeRange = CellArrayUtil.getMergeRegion(sheet, left, top);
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
			DoorEvent event = new DoorEvent(index, index, left, right, top, bottom, "", "");
			return event;
		}
	}

	public static ControlBlock loadFromStream(QueryDefinition queryDefinition, Workbook2 data) {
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

		ControlBlock model = new ControlBlock(data.getDocument().getView(), def);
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
			fields[index].setFormat(5, "yyyy-m-d h:mm");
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
				ControlBlock model = new ControlBlock(sheet.getContext().getView(), def);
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
				CellRange mergeRange = CellArrayUtil.getMergeRegion(sheet, left, top);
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
					if (sheet.getCell(left, index) == null) {
						MessageDialog.showErrorCode("w11038");
						return null;
					}
				}

				for (index = bottom; index >= top; --index) {
					if (sheet.getCell(left, index) != null) {
						bottom = index;
						break;
					}
				}

				for (; left <= right; ++left) {
					boolean empty = true;

					for (index = top; index <= bottom; ++index) {
						if (sheet.getCell(left, index) != null) {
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
					String text = SheetUtil.valueToString(sheet.getWorkbook(), sheet.getCell(left, index), sheet.getCellStyle(left, index));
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
		// startCol. getCell and getStyleId are called as (column, row). Each row yields one format
		// for item col - startRow.
		for (int col = startRow; col <= endRow; ++col) {
			int formatId = -1;
			String formatCode = null;
			for (int row = startCol + 1; row <= endCol; ++row) {
				if (sheet.getCell(row, col) != null) {
					int styleId = sheet.getStyleId(row, col);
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
				model.getItemArray()[col - startRow].setFormat(formatId, formatCode);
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
		if (rowIndex ==colHeader.getLeft()) {
			//单独处理第一行标题
			int k = selectionIndex -colHeader.getTop();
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
		int partType = DoorHitUtil.decodeHitPart(hitCode);
		// Only part types 3, 5 and 13 carry ids. Region 2 is the row area and region 3 the column
		// area. Offsets turn them into sheet coordinates, and the +1 skips the label column.
		switch (partType) {
		case 3:
		case 5:
		case 13:
			int regionType = DoorHitUtil.decodeHitType(hitCode);
			int index = DoorHitUtil.decodeHitIndex(hitCode);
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
		Workbook2 workbook = sheet.getWorkbook();
		undo.add(DoorCheck.createConflictView(workbook, 4));
		if (prevBound != null) {
			int right = prevBound.getRight();
			int bottom = prevBound.getBottom();
			int x1 = left;
			int y1 = top;
			// prevBound's right and bottom are used as extents from (left, top), not as absolute
			// cells. For example, right 3 and bottom 5 at left 10, top 2 clear columns 10..13 and
			// rows 2..7.
			int x2 = left + right;
			int y2 = top + bottom;
			// The clear and the change record go into undo before clearCell changes the cells, so
			// undo can restore them.
			undo.add(RangeEditor.clearRange(sheet, x1, y1, x2, y2, false));
			undo.add(new CellChangeRecord(sheet, x1, y1, x2, y2));
			SheetOps.refreshCells(workbook, sheet, x1, y1, x2, y2);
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
				SheetOps.refreshCells(workbook, sheet, deleteRight, deleteLeft, deleteRight, deleteLeft + 1);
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
        int styleIndex = sheet.getExtAttr(col, row, 32709);
        if(!SheetUtil.isValidIndex(styleIndex))
            styleIndex = sheet.getExtAttr(col, row, 32716);
        Object o = sheet.getCell(col, row);
        // Picture content is cleared before the cell is replaced or removed.
        if(o instanceof SolidPictureContent) {
            ((SolidPictureContent) o).clear(sheet.getSheetModel(), 24, sheet.getSheetModel().getFlags());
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
		return !isDropBlocked(sheet, bounds, bodyArea, cachedValues);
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

}
