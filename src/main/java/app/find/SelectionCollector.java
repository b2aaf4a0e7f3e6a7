/*
 * Gathers the cell ranges that fit one mode of a select command and turns them into the sheet
 * view's selection. mapSelectType turns the dialog's choice into the mode codes that collect and
 * execute switch on; execute runs the chosen collector and passes its ranges to applySelection.
 * The modes cover cell attributes, value or formula types, blank cells, cells that differ from the
 * active row or column, formula precedents and dependents, blank spans, sheet regions,
 * conditional-format rules and validation ranges. Most collectors add to the shared result vector
 * rather than starting a new one. The selection, active sheet and single-or-block flag are
 * captured once by the constructor, and reference tracing shares the visited list and the sorted
 * key cache.
 */
package app.find;

import app.editor.ExtendedAttribute;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.core.model.CellValidator;
import app.formula.shared.SharedFormula;
import app.data.AreaRef;
import app.formula.FormulaTokens;
import app.formula2.CellRef;
import app.editor2.SheetLayout;
import app.door.check.CellReferenceFinder;
import app.door.check.DoorCache;
import app.door.check.Region;
import app.door.check.TableRefs;
import app.door.check.ValidationRange;
import app.door.check.ValidationRule;
import app.actions.ConditionalFormats;
import app.autofill.FormatPainter;
import app.comment.CellExtension;
import app.comment.CommentMediator;
import app.comment.SheetShapeView;
import app.editor2.SheetView;
import app.table.layout.RangeUtil;
import app.sheet.util.SheetUtil;
import app.util.value.ValueWrapper;

import emo.chart.control.ChartControl;
import app.paste.CellRange;
import emo.doors.value.ErrorValue;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.ShapeView;
import emo.sheet.ExtAttrCell;
import emo.ss1.cellops.CellArrayUtil;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.util.Vector;

/**
 * Collects cell ranges for the modes of the select dialog and hands
 * the result to the sheet's selection.
 */
public class SelectionCollector extends RangeReferenceHelper
{
    /** All ranges found so far. */
    private Vector   result     = new Vector();
    /** The sheet's merged blocks: a collected cell inside one brings in the whole block. */
    private Vector   selection;
    /**
     * Set by collectSelection from the sheet's merged blocks; collectFreeCells reads it to decide
     * whether findSelected may be called.
     */
    private boolean  hasSelection;
    /** Cells reached while following references. */
    private Vector   visited    = new Vector();
    /** Collect within the current selection, or in the whole sheet. */
    private boolean  multiCell;
    /**
     * Index of the captured sheet, compared with the sheet ids of formula references to keep only
     * references into this sheet.
     */
    private int      sheetIndex;
    /**
     * Value of the workbook's getSheetName, compared with the book name carried by each reference
     * and passed to the table lookups.
     */
    private String   sheetName;
    /**
     * The sheet all collectors read; fixed at construction.
     */
    private Sheet    sheet2;
	/**
	 * The selected ranges at construction; collectByDefinitions may replace this with an expanded
	 * list.
	 */
	private Vector   ranges;
    /** Sorted keys of the cells already reached while tracing dependents. */
    private long[]   cachedKeys;
    /**
     * Number of valid entries at the front of cachedKeys; the rest of the array is spare capacity.
     */
    private int      cachedCount;
    /** Number of keys found by the last scan. */
    private int      lastCount;

	/**
	 * Takes the selection and active sheet from the workbook; the selection must hold at least one
	 * range, since isSingleCell reads its first element.
	 */
	public SelectionCollector(IWorkbook book)
	{
        super( book );
    	
    	ranges = book.getSelectedRanges();
    	sheet2 = book.getActiveSheet();

        multiCell  = !isSingleCell( ranges, sheet2 );
        sheetIndex = sheet2.getIndex();
        sheetName  = book.getSheetName();
	}
	
	/**
	 * Same setup as the workbook constructor, but for a given sheet and its own selection.
	 */
	public SelectionCollector(Sheet sheet)
	{
		super( sheet.getWorkbook() );
		
    	ranges = sheet.getSelectedRanges();
    	sheet2 = sheet;

        multiCell  = !isSingleCell( ranges, sheet );
        sheetIndex = sheet.getIndex();
        sheetName  = sheet.getWorkbook().getSheetName();
	}

    // True when the selection is a single cell or lies within one selected block.
    private boolean isSingleCell( Vector ranges, Sheet sheet )
    {
        // Several ranges always count as a real selection, so collectors then work inside them.
        if( ranges.size() > 1 ) return false;

        // Vector.elementAt throws when the selection is empty, so callers need at least one range.
        CellRange range = ( CellRange ) ranges.elementAt( 0 );

        // A range whose start and end are the same cell is a single cell.
        if( range.getEndRow() == range.getStartRow() &&
            range.getEndCol() == range.getStartCol() ) return true;

        // A larger block still counts as single when one merged block covers it.
        Vector sel = sheet.getMergedRanges();
        // Without merged blocks a multi-cell range cannot be covered by one, so it counts as a
        // real selection.
        if( sel == null || sel.size() == 0 ) return false;

        int k = sel.size();

        // Walks the merged blocks from the last to the first and stops at the first one that
        // covers the whole range.
        while( k-- > 0 )
        {
            if( ( ( CellRange ) sel.get( k ) ).covers( range ) ) return true;
        }

        return false;
    }
    
	// Maps the dialog's choice to a collection mode and, for the value
	// modes, to a mask of the wanted value types.
	static int[] mapSelectType(final int[] selectType)
	{
		// Slot 0 gets the mode code and slot 1 a type mask filled only for choices 1 and 2:
		// selectType[3..6] each add 1, 2, 4 or 8 when non-zero, so {1, _, _, 1, 0, 1, 0} yields
		// mask 5. Choices 9, 10, 13 and 14 split in two by a sub-option, e.g. {9, 1, ...} maps to
		// 10 and {13, _, 0, ...} to 15.
		final int[] newSelectType = new int[2];
		
		// A choice above 14 matches no case and leaves slot 0 at 0.
		switch (selectType[0])
		{
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
				newSelectType[0] = selectType[0];
				break;
			case 9:
				newSelectType[0] = (selectType[1] == 0) ? 9 : 10;
				break;
			case 10:
				newSelectType[0] = (selectType[1] == 0) ? 11 : 12;
				break;
			case 11:
				newSelectType[0] = 13;
				break;
			case 12:
				newSelectType[0] = 14;
				break;
			case 13:
				newSelectType[0] = (selectType[2] == 0) ? 15 : 16;
				break;
			case 14:
				newSelectType[0] = (selectType[2] == 0) ? 17 : 18;
				break;
		};
		
		// 1, 2 only
		if (selectType[0] == 1 || selectType[0] == 2)
			newSelectType[1] = ( selectType[3] == 0 ? 0: 1 ) +
								( selectType[4] == 0 ? 0: 2 ) + 
								( selectType[5] == 0 ? 0: 4 ) +
								( selectType[6] == 0 ? 0: 8 ) ;

		return newSelectType;
	}
    
    /**
     * Dispatches a mapped mode code to its collector. Code 6 and any unknown code return null;
     * execute handles 6 before calling this.
     */
    public Vector collect(int[] selectType)
    {
		Vector retCollection = null;
    	
        switch( selectType[0] )
        {
            case 0:
            	retCollection = collectByRange();
            	break;
            case 1:
            	retCollection = collectValueRange(selectType);
            	break;
            case 2:
            	retCollection = collectObjects(selectType);
            	break;
            case 3:
            	retCollection = collectSelection();
            	break;
            case 4:
            	retCollection = getActiveCell();
            	break;
            case 5:
            	retCollection = collectTables();
            	break;
            case 7:
            	retCollection = collectColumnGaps();
            	break;
            case 8:
            	retCollection = collectRowGaps();
            	break;
            case 9:
            	retCollection = collectByDefinitions(false);
            	break;
            case 10:
            	retCollection = collectByDefinitions(true);
            	break;
            case 11:
            	retCollection = collectCachedCells(false);
            	break;
            case 12:
            	retCollection = collectCachedCells(true);
            	break;
            case 13:
            	retCollection = collectFreeSpan();
            	break;
            case 14:
            	retCollection = collectBlankRanges();
            	break;
            case 15:
            	retCollection = collectComponents();
            	break;
            case 16:
            	retCollection = collectChartRanges();
            	break;
            case 17:
            	retCollection = collectPictures();
            	break;
            case 18:
            	retCollection = collectSpanned();
            	break;
        }

        return retCollection;
    }
    
    /**
     * Runs a mapped mode and applies the collected ranges; returns false when there was nothing to
     * select.
     */
    public boolean execute(AppSystem system, int[] selectType)
    {
        // Mode 6 moves to the sheet's drawn objects instead of collecting ranges.
        if( selectType[0] == 6 )
    	{
    		return jumpToShape(system);
    	}
    	
    	final Vector v = collect(selectType); 
    	
		// Mode 14 reports its own messages inside collectFreeAreas, so an empty result still
		// returns true and skips the false return below.
		if(selectType[0] == 14 )
		{
			if(v.size() > 0)
				applySelection(v);
			
			return true;
		}
    	
    	// collect returns null for modes with nothing to search and for codes without a collector.
    	if(v ==  null || v.size() == 0)
    	{
    		return false;
    	}

    	// applySelection also decides the return value, for example true when the range checker
    	// refuses the ranges.
    	return applySelection(v);
    }
    
    /**
     * Inside a real selection each range is scanned from the last to the first; otherwise the
     * whole sheet is scanned from row and column 0 to the sheet's counts.
     */
    private Vector collectByRange()
    {
        if( multiCell )
        {
        	int i = ranges.size();
        	
            while( i-- > 0 )
            {
            	// Null entries in the selection are skipped.
            	final CellRange tmp = ( CellRange ) ranges.get( i );
            	
            	if( tmp != null )
            		result = collectByAttribute( sheet2, tmp.getStartRow(), tmp.getStartCol(), tmp.getEndRow(), tmp.getEndCol() );
            }
        }
        else
        {
            result = collectByAttribute( sheet2, 0, 0, sheet2.getRowCount(), sheet2.getColumnCount() );
        }

    	return result;
    }
    
    /**
     * Adds every cell in the bounds whose attribute is an ExtAttrCell holding a valid index under
     * either extended-attribute key; a cell inside a merged block adds the whole block. Returns
     * result with the new ranges added.
     */
    private Vector collectByAttribute(final Sheet sheet, 
			final int startRow,
			final int startColumn, 
			final int endRow,
			final int endColumn)
	{
    	ExtendedAttribute ext = null;
    	CellRange mergedRange = null;
    	
    	// Rows and columns run from the end back to the start.
    	for(int row = endRow; row >= startRow; row--)
    	{
			// The column start is capped by the row's own cell count, so columns past the last
			// stored cell of the row are never read.
			for(int col = Math.min(sheet.getRowCellCount(row), endColumn); col >= startColumn; col--)
    		{
    			ext = sheet.getCellAttribute(row, col);
				if(ext instanceof ExtAttrCell)
				{
					// Either of the two extended-attribute values counts; SheetUtil.isValidIndex
					// decides what a usable value is.
					if(SheetUtil.isValidIndex(ext.getExtAttrValue(32716)) ||
						SheetUtil.isValidIndex(ext.getExtAttrValue(32709)))
					{
						// A merged block is added only when its top-left cell is reached; every
						// other cell of the block is skipped, so the block goes in once.
						mergedRange = sheet.getMergedRange(row, col); 
						
						if(mergedRange == null)
							mergedRange = new CellRange(row, col, row, col);
						else if(row != mergedRange.getStartRow() || col != mergedRange.getStartCol())// a merged range is added only once
							continue;

						// The vector returned by RangeUtil.addRange replaces result.
						result = RangeUtil.addRange(result, mergedRange);
					}
				}
			}
		}

		return result;
	}	
    
	// Returns the last used row and column.
	private int[] getBounds()
	{
        // Slot 0 holds the last row and slot 1 the last column that carry a row or column
        // attribute id other than -1.
        final int[] range = new int[2];
        
        // Scans every row index up to 1048574 and keeps the last one with an attribute id, so the
        // cost does not depend on how much of the sheet is used.
        for(int row = 0; row < 1048575; row++) 
		{
        	if(sheet2.getRowAttrId(row) != -1) 
        	{
        		range[0] = row;
			}
		}

		// Same scan for columns up to index 16382.
		for(int col = 0; col < 16383; col++) 
		{
        	if(sheet2.getColumnAttrId(col) != -1)
			{
        		range[1] = col;
			}
		}
		
		// The result is at least the last row and last column within the sheet's counts; e.g. a
		// last attributed row of 3 with a row count of 10 gives 9. Both values are capped at
		// 1048575.
		range[0] = Math.min(Math.max(range[0], sheet2.getRowCount() - 1), 1048575);
		range[1] = Math.min(Math.max(range[1], sheet2.getColumnCount() - 1), 1048575);

		return range;
	}

    // Returns the bounds of ranges[index], clipped to the used area unless area
    // is set; moves on to the next range when this one starts outside it.
    private int[] clampRange(Vector ranges, int index, boolean area)
	{
		// Reads the bounds of ranges[index]; with area set the bounds are returned untouched.
		final CellRange option = (CellRange)ranges.elementAt(index);
        
		int firstRow	= option.getStartRow();
		int firstColumn	= option.getStartCol();
		int lastRow		= option.getEndRow();
		int lastColumn	= option.getEndCol();
		
		if(area) return new int[] { firstRow, firstColumn, lastRow, lastColumn };
		
		// A range whose first row reaches usedColumnLimit or whose first column reaches
		// usedRowLimit (both inherited) is replaced by the next range, if there is one; the last
		// range is then clipped anyway.
		if(firstRow > usedColumnLimit - 1 || firstColumn > usedRowLimit - 1)
		{
			// The recursion can step over several ranges in a row and returns the first one that
			// starts inside the limits.
			if(++index < ranges.size()) 
				return clampRange(ranges, index, false);
		}
		
        // The end row is clipped to usedColumnLimit - 1 and the end column to usedRowLimit - 1,
        // matching the comparisons above.
        if(lastRow >= usedColumnLimit) 
		{
			lastRow = usedColumnLimit - 1; 
		}
        
        if(lastColumn >= usedRowLimit) 
		{
			lastColumn = usedRowLimit - 1; 
		}

        return new int[] { firstRow, firstColumn, lastRow, lastColumn };
	}
		
    /**
     * Adds the cells in the bounds whose stored value is a constant of a type chosen by the mask
     * in selectType[1]; a cell inside a merged block adds the block once, at its top-left cell.
     */
    private Vector collectByValue(final int startRow, final int startColumn, final int endRow, final int endColumn, final int[] selectType)
	{
		final Sheet sheet = sheet2;
		
		ExtendedAttribute ext = null;
		Object cellValue   = null;
		CellRange mergedRange = null;
		
		// Cells without an attribute are never tested.
		for(int row = endRow; row >= startRow; row--)
		{
			for(int col = endColumn; col >= startColumn; col--)
			{
				ext = sheet.getCellAttribute(row, col);
				
				if(ext != null)
				{
					cellValue = ext.getCellValue();
					
					// Null values and formula values are left out, so this mode only picks
					// constants; collectByObject handles formulas.
					if(!(cellValue == null || cellValue instanceof FormulaValue))
						if(matchesFilter(cellValue, selectType))
						{
							mergedRange = sheet.getMergedRange(row, col);	
							
							if(mergedRange == null)	
							{
								mergedRange = new CellRange(row, col, row, col);
							}
							else if(row != mergedRange.getStartRow() || col != mergedRange.getStartCol())// mergedRange  added once
								continue;
									
							result = RangeUtil.addRange(result, mergedRange);
						}
				}
			}
		}
		
		return result;
	}
      
	/**
	 * In a real selection each range is clipped by clampRange and scanned; otherwise the scan runs
	 * from the top-left cell to the inherited used limits.
	 */
	private Vector collectValueRange(final int[] selectType)
	{
        if( multiCell )
        {
         	int i = ranges.size();
        	
            while( i-- > 0 )
            {
                // clampRange may return the bounds of a later range when this one starts outside
                // the used limits, so that range can be scanned twice.
                final int[] tmp = clampRange(ranges, i, false);
                
        		result = collectByValue(tmp[0], tmp[1], tmp[2], tmp[3], selectType);
            }

        }
        else
        {
        	// The end row is usedColumnLimit and the end column usedRowLimit, in the order
        	// collectByValue takes its arguments.
        	result = collectByValue(0, 0, usedColumnLimit, usedRowLimit, selectType);
        }
        
        return result;
	}
	    
    /**
     * Same scan as collectByValue, but over the cell objects that are formulas, with the mask
     * tested against the formula's value.
     */
    private Vector collectByObject(final int startRow, final int startColumn, final int endRow, final int endColumn, final int[] selectType)
    {
		final Sheet sheet = sheet2;
		
		CellRange mergedRange = null;
		
		for(int row = endRow; row >= startRow; row--)
		{
			for(int col = endColumn; col >= startColumn; col--)
			{
				final Object obj = sheet.getCellObject(row, col);
				// isObjectCell already returns false for null.
				if(obj != null && isObjectCell(obj))
				{
					if(matchesFilter(obj, selectType))
					{
						mergedRange = sheet.getMergedRange(row, col);	
						
						if(mergedRange == null)	
						{
							mergedRange = new CellRange(row, col, row, col);
						}
						else if(row != mergedRange.getStartRow() || col != mergedRange.getStartCol())// mergedRange  added once
							continue;
								
						result = RangeUtil.addRange(result, mergedRange);
					}
				}
			}
		}					

		return result;
	}
	
	/**
	 * True for a FormulaValue, or for a ValueWrapper whose wrapped object is, at any depth, a
	 * FormulaValue.
	 */
	private boolean isObjectCell(Object obj)
	{
		if (obj == null)
			return false;
		
		if (obj instanceof FormulaValue)
			return true;
		
		// Wrappers are peeled off one level per call until a formula, a non-wrapper or null is
		// reached.
		if (obj instanceof ValueWrapper)
			return isObjectCell( (( ValueWrapper ) obj).getWrapped() );
		
		return false;
	}
    
	/**
	 * Same split between real selection and used area as collectValueRange, using collectByObject.
	 */
	private Vector collectObjects(final int[] selectType)
	{
        if( multiCell )
        {
        	int i = ranges.size();

            while( i-- > 0 )
            {
                final int[] tmp = clampRange( ranges, i, false);
                
        		result = collectByObject(tmp[0], tmp[1], tmp[2], tmp[3], selectType);
            }
        }
        else
        {
        	result = collectByObject(0, 0, usedColumnLimit, usedRowLimit, selectType);
        }

        
        return result;
	}
	
	/**
	 * Tests obj against the type mask built by mapSelectType: bit 1 numbers, bit 2 text, bit 4
	 * booleans, bit 8 the values isNamedCell accepts; any set bit that fits gives true.
	 */
	private boolean matchesFilter(Object obj, int[] selectType)
	{
		// A mask of 15 has all four bits set, so the type tests are skipped.
		if(selectType[1] == 15) 
		{
			return true;
		}
		
		// The tests run in bit order and stop at the first match, so a mask of 3 with a number
		// returns before the text test.
		if((selectType[1] & 1) != 0)
		{
			if(isNumberCell(obj)) 
			{
				return true;
			}
		}
		
		if((selectType[1] & 2) != 0)
		{
			if(isTextCell(obj)) 
			{
				return true;
			}
		}
		
		if((selectType[1] & 4) != 0)
		{
			if(isBooleanCell(obj)) 
			{
				return true;
			}
		}
		
		if((selectType[1] & 8) != 0)
		{
			if(isNamedCell(obj)) 
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Looks through any nesting of formula values before the Number test.
	 */
	private boolean isNumberCell(Object obj)
	{
		if (unwrapValue(obj) instanceof Number)
			return true;
		
		return false;
	}
	
	/**
	 * Follows getInner from formula to formula until a non-formula object, which may be null,
	 * remains.
	 */
	private Object unwrapValue(Object obj)
	{
		if (obj instanceof FormulaValue)
			return unwrapValue(( (FormulaValue) obj ).getInner());
		
		return obj;
	}
	
	private boolean isTextCell(Object obj)
	{
		// The innermost value is tested, so a formula whose result is a string counts as text.
		obj = unwrapValue(obj);
		
		// A SharedFormula found as the inner value is also counted as text.
		if (obj instanceof String || obj instanceof SharedFormula) 
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Same unwrapping as isNumberCell, with a Boolean test.
	 */
	private boolean isBooleanCell(Object obj)
	{
    	return unwrapValue(obj) instanceof Boolean;
	}
     
	// True for error values.
    private boolean isNamedCell(Object obj)
	{
    	// Formula values are judged by their reference type alone, never by their text.
    	if (obj instanceof FormulaValue)
    	{
    		// Only this one reference type code gives true.
    		final int code = ( ( FormulaValue ) obj ).getRefType();
    		
    		if (code == 2752512)
    			return true;
    		
    		return false;
    	}
    	
    	// For other objects the uppercased text is handed to ErrorValue.parse; a non-null result
    	// counts as a match.
    	String str = obj.toString();

        if (str != null && str != "")
        {
        	Object value = ErrorValue.parse( str.toUpperCase().toString() );
        	if( value != null )
        	{
        		return true;
        	}
        	
        	return false;
        }
       

		return false;
    }
    
    /**
     * Adds every empty cell in the bounds that no range already in result contains; when merged
     * blocks exist, an empty cell inside one adds the whole block.
     */
    private Vector collectFreeCells(final int startRow, final int startCol, final int endRow, final int endCol)
    {
        ExtendedAttribute ext;
		CellRange range;
		
        for(int r = endRow; r >= startRow; r--)
        {
            for(int col = endCol; col >= startCol; col--)
            {
            	ext = sheet2.getCellAttribute(r, col);
            	// a typed value is kept apart from the cell objects
            	Object value = ext != null ? null : sheet2.getCellValue(r, col);
            	
            	// Cells already covered by a collected range are skipped, so a merged block is
            	// added once rather than once per empty cell.
            	if( isEmptyCell(ext) && (value == null || "".equals(value)) && !containsPoint( result, r, col ) )
				{
            		// hasSelection must have been set by collectSelection first, because
            		// findSelected reads the selection field.
            		if(hasSelection)
            		{
                		// An empty cell inside a merged block brings in the whole block.
                		range = findSelected(r, col);
                		
                		// After the block is added, its other cells fall inside result, so
                		// containsPoint skips them for the rest of the scan.
                		if( range != null )
						{
							result = RangeUtil.addRange( result, range );
							continue;
						}
            		}

					result = RangeUtil.addRange( result, new CellRange( r, col, r, col ) );
				}
            }
        }

        return result;
    }

	/**
	 * Linear search; a null or empty list contains no cell.
	 */
	private boolean containsPoint(Vector ranges, final int row, final int col)
	{
		int size;
		
		// The size is read once while testing for emptiness and reused as the loop bound.
		if( ranges ==  null || (size = ranges.size() ) == 0 ) return false;
		
		for( int k = 0; k < size; k++ )
		{
			if( ( ( CellRange ) ranges.get( k ) ).containsCell( row, col ) )
				return true;
		}
		
		return false;
	}
	
	/**
	 * Returns the first merged block, searched from the end of the list, that contains the cell,
	 * or null when none does.
	 */
	private CellRange findSelected(final int row, final int col)
	{
		// selection must be non-null here; collectSelection and collectColumnGaps set it before
		// any call.
		int i = selection.size();
		CellRange tmp;

		while( i-- > 0 )
		{
			tmp = ( CellRange ) selection.get( i );

            if( tmp.containsCell( row, col ) ) return tmp;
		}

		return null;
	}
	
    /**
             Collects the blank cells in the currently selected region.
             If no region is selected, the used area of the sheet is checked.
    */
	private Vector collectSelection()
    {
		// The merged blocks are read before scanning so collectFreeCells can widen empty cells to
		// whole blocks.
		hasSelection = ((selection = sheet2.getMergedRanges()) != null && selection.size() > 0);

        // Clipping keeps the scan inside the used limits even when a whole row or column is
        // selected.
        if( multiCell )
        {
        	int i = ranges.size();
        	
            while( i-- > 0 )
            {
				final int[] bounds = clampRange(ranges, i, false);
				
				result = collectFreeCells(bounds[0], bounds[1], bounds[2], bounds[3]);
            }
        }
        else
        {
            // Without a real selection the scan covers row 0 to the last used row and column 0 to
            // the last used column found by getBounds.
            final int[] bounds = getBounds();

            // Bounds of 0 and 0 together with no attribute at cell (0, 0) are taken as a sheet
            // with nothing in it, so no range is collected.
            if ( bounds[0] == 0 && bounds[1] == 0 &&
				sheet2.getCellAttribute(0, 0) == null) 
			{
				return null;
			}

            result = collectFreeCells(0, 0, bounds[0], bounds[1]);
        }
        
        return result;
    }
	
	/**
	 * Returns a new list holding one range, the merge region at the active cell, and leaves result
	 * untouched.
	 */
	public Vector getActiveCell()
	{
		final Vector v = new Vector();

		v.addElement( getActiveRange( sheet2 ) );		 

		return v;
	}

    /**
     * CellArrayUtil.getMergeRegion decides what comes back for a cell outside any merged block.
     */
    public static CellRange cellRangeAt( Sheet sheet, int row, int col )
	{
		return CellArrayUtil.getMergeRegion( sheet, row, col );
	}
	
	/**
	 * The range at the sheet's active row and column, as given by cellRangeAt.
	 */
	public static CellRange getActiveRange( Sheet sheet )
	{
		return cellRangeAt( sheet, sheet.getActiveRow(), sheet.getActiveCol() );
	}
  
	/**
	 * Adds the first range from DoorCache, searched from the end of the array, that contains the
	 * active cell; with no ranges or no match result is returned unchanged.
	 */
	private Vector collectTables()
	{
		final CellRange[] tables = DoorCache.getDoors( sheet2.getContext().getSystem(), 
													   sheetName, sheet2.getIndex() );

		final int rowCurrent   = sheet2.getActiveRow();
		final int colCurrent   = sheet2.getActiveCol();

		int i;

		// A null or empty array means nothing to test.
		if(tables == null || (i = tables.length) <= 0) return result;

		while( i-- > 0 )
		{
			if(tables[i].containsCell(rowCurrent, colCurrent)) 
			{
				// Only one containing range is added, even when several overlap at the active
				// cell.
				result.add(tables[i]);
				return result;
			}
		}
		
		return result;
	}
	
    /**
     * Selects all drawn objects of the active sheet and moves the cell cursor to the start cell of
     * the first one; shows error code w10088 when the layout helper refuses or no object could be
     * selected. Always returns true, so execute never reports mode 6 as empty.
     */
    private boolean jumpToShape(AppSystem system)
    {
    	// When jumps are not allowed the message is shown and nothing else changes.
    	if(!system.getLayoutHelper().allowsJump(system))
		{
    		MessageDialog.showErrorCode("w10088");
			return true;
		}
		
		boolean bEnd = false;
		
		SheetView sheetView  = (SheetView) system.getCurrentPage();
		IWorkbook  book  = null;
		Sheet    sheet = null;
		
	
		// The chain of assignments stops at the first null view, workbook or sheet and leaves bEnd
		// false.
		if(sheetView != null && (book = sheetView.getWorkbook()) != null && (sheet = book.getActiveSheet()) != null)
		{
			ISolidObject[] graphicalObject; 
			
			// The sheet's extension is cast to CellExtension without a type test.
			final CellExtension extension = (CellExtension)sheet.getExtension();
			
			if( extension != null && 
               (graphicalObject = extension.getObjectsOfType(8)) != null && graphicalObject.length > 0)
			{	
				ShapeView  view = null;
				
				// The chart control's selected index is set to -1 before the objects are selected.
				if(sheetView.getChartControl() != null)
				{
					ChartControl control = sheetView.getChartControl();
					if(control != null) 
					{
						control.setSelectedIndex(-1);
					}
				}
							
				// The start cell is read from the first object of type 8 before the mediator's
				// selection is changed.
				if (graphicalObject[0] != null)
				{    
					int row = graphicalObject[0].getStartRow();
					int col = graphicalObject[0].getStartColumn();
					
					CommentMediator mediator = sheetView.getCommentMediator();
					
					if (mediator != null)
					{
						// With more than one object the mediator's current bean is cleared before
						// selecting all.
						if(graphicalObject.length > 1)
						{
							mediator.setCurrentBean(null);
						}
						
						// Cell editing is stopped on both the view and its editor before the
						// objects are selected.
						sheetView.stopEditing();
						sheetView.getEditor().stopEdit();

                        // graphicalObject now holds what the mediator had selected, no longer the
                        // type-8 objects.
                        graphicalObject = mediator.getSelectedObjects();
						
                        // When exactly one object is selected, has object type 3 and carries a
                        // CellValidator, that validator's control selection is cleared first.
                        if(graphicalObject != null && graphicalObject.length == 1)
                        {   
                        	if(graphicalObject[0] != null && graphicalObject[0].getObjectType() == 3
                        		&& graphicalObject[0].getDataByPointer() instanceof CellValidator) 
                        	{
                        		((CellValidator)graphicalObject[0].getDataByPointer()).getControl().clearSelection();                        		
                        	}                        	
                        }
                        
						// Every object of the mediator is selected.
						mediator.selectAll();
						
						view = mediator.getView();
						 
						// A SheetShapeView view has chart editing ended before the cell selection
						// moves.
						if(view != null && (view instanceof SheetShapeView))
						{
						    SheetShapeView view2 = (SheetShapeView)view;
							view2.endChartEdit(true);
						}
						
						// The cell cursor goes to the start cell read from the first type-8
						// object.
						sheetView.selectRange(new CellRange(row, col, row, col));
						bEnd = true;
					}
				}
			}
		}
		
		// Reached with bEnd false when any lookup failed or there was no object of type 8.
		if(!bEnd)
		{
			MessageDialog.showErrorCode("w10088");
		}

                return true;
	}
	
    /**
     * Finds cells in the selected ranges whose value differs from the cell
     * of the same row in the active column.
     */
    public Vector collectColumnGaps()
    {
        // The active column is read before the check below, and each selected cell is compared
        // with the cell of the same row in that column.
        final int column = sheet2.getActiveCol();

        // With only one cell or one merged block selected there is nothing to compare, so null is
        // returned and execute reports nothing found.
        if(!multiCell) return null;
        
        final boolean hasSelection;
        
        // This local flag hides the field; only the selection field is shared with findSelected.
        if ((selection = sheet2.getMergedRanges()) != null && selection.size() > 0)
        	hasSelection = true;
        else
        	hasSelection = false;

    	final int size = ranges.size();
    	
        for( int i = 0; i < size; i++ )
        {
        	// Ranges are visited in selection order here, unlike most collectors, which walk them
        	// backwards.
        	final int[] tmp = clampRange(ranges, i, false);
			
            final int startRow = tmp[ 0 ];
            final int startCol = tmp[ 1 ];
            final int endRow = tmp[ 2 ];
        	final int endCol = tmp[ 3 ];
            
            for(int row = endRow; row >= startRow; row--)
            {
            	for(int col = endCol; col >= startCol; col--)
            	{
            		// Cells in the active column are never compared with themselves.
            		if(column == col) continue;
            		
            		// For active column 2, the cell at row 5, column 4 is compared with the cell
            		// at row 5, column 2.
            		final boolean sameValue = isSameValue(
            											  sheet2.getCellAttribute(row, column), row, column, 
                                                          sheet2.getCellAttribute(row, col), row, col);

            		if(!sameValue)
            		{
            			CellRange range;
            			
        				if(hasSelection && (range = findSelected(row, col)) != null)
        				{
        					// use a copy of the merged block holding the cell
        					range = (CellRange)range.clone();
        				}
        				else
        				{
        					range = new CellRange(row, col, row, col);
        				}	
        				
            			result = RangeUtil.addRange(result, range);                        	
            		}
            	}
            }
        }        	

        return result;
    }

    /**
     * Finds cells in the selected ranges whose value differs from the cell
     * of the same column in the active row.
     */
    public Vector collectRowGaps()
    {
        // Mirror of collectColumnGaps: each selected cell is compared with the cell of the same
        // column in the active row, and a differing cell is added as a single cell without
        // merged-block handling.
        final int row = sheet2.getActiveRow();

        if(!multiCell) return null;
        
    	final int size = ranges.size();
		
        for( int i = 0; i < size; i++ )
        {
        	// Clipping by clampRange keeps the scan inside the used limits.
        	final int[] tmp = clampRange(ranges, i, false);

          
            for(int r = tmp[ 2 ]; r >= tmp[ 0 ]; r--)
            {
            	for(int col = tmp[ 3 ]; col >= tmp[ 1 ]; col--)
            	{
            		// cell1 is read from the active row, cell2 from the row being scanned.
            		final ExtendedAttribute cell1 = sheet2.getCellAttribute(row, col);
					final ExtendedAttribute cell2 = sheet2.getCellAttribute(r, col);
					
            		// Cells of the active row are compared with themselves too.
            		final boolean sameValue = isSameValue(cell1, row, col, cell2, r, col);

            		if(!sameValue)
            		{
            			result = RangeUtil.addRange(result, new CellRange(r, col, r, col));
            		}
            	}
            }
        }        	
        
        return result;
    }		
    
    /**
     * Decides whether two cells hold the same content: two missing or two empty cells match, an
     * empty and a filled cell do not, two formulas match when FormulaTokens.isSameRelative accepts
     * them at their positions, and two constants match by equals.
     */
    private boolean isSameValue(ExtendedAttribute cell1, final int row1, final int column1, 
    							ExtendedAttribute cell2, final int row2, final int column2)
	{
		
		// The non-short-circuit & makes no difference here; both operands are plain null tests.
		if (cell1 == null & cell2 == null)
			return true;

		final boolean empty1 = isEmptyCell(cell1);
		final boolean empty2 = isEmptyCell(cell2);

    	// isEmptyCell treats a missing cell, a null value and "" alike, so a missing cell matches
    	// an empty one.
    	if (empty1 & empty2)
    		return true;
    	
    	// Only when both cells hold a value are the values read, so getCellValue is never called
    	// on a null cell.
    	if (!empty1 & !empty2) 
    	{
            final Object value1 = cell1.getCellValue();
            final Object value2 = cell2.getCellValue();
            
            final boolean isFormula1 = value1 instanceof FormulaValue;
            final boolean isFormula2 = value2 instanceof FormulaValue;
            		
            // Formulas are compared relative to their own cells, so formulas at different rows can
            // match.
            if (isFormula1 & isFormula2)
            {
                return FormulaTokens.isSameRelative( sheet2, 
                		( FormulaValue ) value1, row1, column1,
                		( FormulaValue ) value2, row2, column2 );
            }
            else if (!isFormula1 && !isFormula2 && value1 != null && value2 != null)
            {
            	// A formula next to a constant falls past this branch and gives false below.
            	return value1.equals(value2);
            }
    	}
        else return false;

        return false;
    }	
    
	/**
	 * A cell is empty when it is null, has a null value or its value equals "".
	 */
	public static boolean isEmptyCell(ExtendedAttribute cell)
	{
		Object value;
		
		if (cell != null && (value = cell.getCellValue()) != null &&
			!value.equals(""))
		{
			return false;
		}
		
		return true;
	}
	
	// Collects the cells referred to by the formulas in the selection (or in
	// the active cell); when direct is set, references are followed transitively.
    public Vector collectByDefinitions(boolean direct)
    {
		// The inherited workbook supplies the system used by the table lookups below.
		final AppSystem system = sheet.getContext().getSystem();

		// The table ranges of this sheet; rows holds how many there are, 0 when none.
		final CellRange[] definitions = TableRefs.getCellRanges( system, sheetName, sheet2.getIndex() );
		
		final int rows	= definitions != null ? definitions.length : 0;
	    
        if(multiCell)
        {
        	// In the transitive mode the selection is first widened with the table header cells
        	// lined up with each selected table cell.
        	if(rows != 0 && direct)
        		ranges = expandRanges(ranges, definitions, rows);

        	int i = ranges.size();

            while( i-- > 0 )
            {
                final int[] tmp = clampRange( ranges, i, false);                
                
               	for( int r = tmp[ 2 ]; r >= tmp[ 0 ]; r-- )
            		for( int col = tmp[ 3 ]; col >= tmp[ 1 ]; col-- )
            		{
            			collectCell( r, col, definitions, rows, direct );
            		}
            } 
        }
        else
        {
        	// With a single cell selected, the transitive mode widens the selection, marks it as
        	// real and runs again, so the second call takes the multi-cell branch. The ranges
        	// field and multiCell stay changed for this collector.
        	if(direct && rows != 0)
        	{
        		ranges = expandRanges(ranges, definitions, rows);
        		multiCell = true;
        		return collectByDefinitions(direct);
        	}
        	else
        	{
        		// Otherwise only the active cell is traced.
        		collectCell(sheet2.getActiveRow(), sheet2.getActiveCol(), definitions, rows, direct);
        	}
        }

        return result;	
    }
	
    /**
     * Adds to result the in-sheet cells and areas that the formula at (row, col) refers to,
     * transitively when direct is set; cells without an attribute or without a formula add
     * nothing.
     */
    private void collectCell(int row, int col, 
    						 final CellRange[] definitions, final int defRows, final boolean direct)
    {
    	final ExtendedAttribute ext = sheet2.getCellAttribute(row, col);
    	
    	// A cell without an attribute has no formula to follow.
    	if( ext == null ) return;
    	    	
		final Object value = ext.getCellValue();
	
        if( value instanceof FormulaValue )
		{
    		Vector v = new Vector();
    		
    		// Each traced cell starts with an empty visited list, so references gathered for an
    		// earlier cell are not added again.
    		if(direct)
    		{
    			// cachedKeys is not cleared here, so a cell already traced for an earlier selected
    			// cell is not traced again within this collector.
    			visited.clear();

    			v = collectLinked(row, col, value, v);
    		}
    		else
        		CellReferenceFinder.collectRefsOfCell( sheet, sheet2, row, col, ( FormulaValue ) value, v );    		

	        // v is the visited list in the transitive mode and the direct references otherwise.
	        final int size = v != null ? v.size() : 0;
	        
	        if(size > 0)
	        {
	        	int i = size;

	        	while( i-- > 0 )
	            {
	        		Object object = v.get( i );
	        		
	        		if( object instanceof CellRef )
	        		{
	        			final CellRef ref = ( CellRef ) object;
	        			
	        			// References that point to another sheet or book are dropped here as well
	        			// as inside collectLinked.
	        			if( isMatchingTarget( ref, null ) )
	        				result = RangeUtil.addRange( result, new CellRange( ref.row, ref.column, ref.row, ref.column ) );
	        		}
	        		else
	        		{
	        			final AreaRef m = ( AreaRef ) object;
	        			
	        			if( isMatchingTarget( null, m ) )
	        				result = RangeUtil.addRange( result, new CellRange( m.firstRow, m.firstCol, m.lastRow, m.lastCol ) );
	        		}
	            }
	    		
	        	return;
	        }

	        // A formula with no reference found falls back to the table header cells lined up with
	        // it, added through collectDirect.
	        result = collectDirect( definitions, defRows, row, col );
        }
    }

	// True when the reference points into this sheet.
    private boolean isMatchingTarget( CellRef cell, AreaRef mergedRange )
	{
		// A single-cell reference matches when its sheet id equals this sheet's index and its book
		// name equals sheetName, compared by SheetUtil.equalsIgnoreWidth.
		if( cell != null )
		{
			if( cell.sheetId == sheetIndex && SheetUtil.equalsIgnoreWidth( sheetName, cell.getBookName() ) )
				return true;
			
			return false;
		}
		
		// Areas are matched by the active sheet's place in the workbook's sheet order.
		final int activeOrder = sheet.getSheetOrder( sheet2 );
		int sheetStart, sheetEnd;
		
		// A range that spans sheets matches when the active sheet lies between its first and last
		// sheet, taken in either order, and its book name equals sheetName.
		if( mergedRange.firstSheetId != mergedRange.lastSheetId )
		{
			sheetStart = sheet.getSheetPosition( mergedRange.firstSheetId );
			sheetEnd   = sheet.getSheetPosition( mergedRange.lastSheetId );
			
            // The two positions are swapped when the range names its sheets backwards.
            if( sheetEnd < sheetStart )
            {
				final int temp = sheetStart;
				sheetStart = sheetEnd;
				sheetEnd   = temp;
            }
			
            // For sheet positions 2 and 5 an active sheet at position 4 matches, one at position 6
            // does not.
            if( sheetStart > activeOrder || sheetEnd < activeOrder ||
			   !mergedRange.bookName.equals( sheetName ) ) return false;
		}
		else if( mergedRange.firstSheetId != sheetIndex ||
            !mergedRange.bookName.equals( sheetName ) )
			return false;

		return true;
	}

	// Returns the collection of cells that this cell depends on,
	// directly or indirectly.
    private Vector collectLinked(int row, int col, Object value, Vector source)
	{
		// The top-level call passes the formula value; recursive calls pass null and the cell is
		// read here.
		if(value == null)
		{
			value = sheet2.getCellObject( row, col );

            if( !( value instanceof FormulaValue ) ) return null;

			// insertSortedKey refuses a key that is already in cachedKeys, so each cell is traced
			// at most once and circular references end.
			if(!insertSortedKey( -1, ( ( long ) row << 32 ) | col )) return null;
		}

		// source is only scratch space; the references worth keeping are copied into visited
		// before any recursive call reuses it.
		source.clear();
		
		CellReferenceFinder.collectRefsOfCell( sheet, sheet2, row, col, 
											   ( FormulaValue ) value, source);
		// temporarily remember the current array size		
		int oldCount = visited.size();

		CellRef cell;
		Object object;
		
		int newCount, row1, row2, col1, col2;

		// copy the found references that point into this sheet to the list that will be followed
		int i = source.size();
		// Only references into this sheet are queued; others are dropped.
		while( i-- > 0 )
		{
			object = source.get( i );
			
			if(( object instanceof CellRef ) ?
				!isMatchingTarget(( CellRef ) object, null) :
				!isMatchingTarget(null, (AreaRef) object)) continue;
			
			// Appended entries form the slice from oldCount to newCount that this call walks;
			// deeper calls append and walk their own slices.
			visited.add( object );
		}

		// Now iterate through the recently added array elements
		
		newCount = visited.size();

		// E.g. with (0,0) referring to (1,0) and (1,0) referring to (2,0), the walk reaches (1,0),
		// whose own call appends (2,0), leaving visited as [(1,0), (2,0)].
		while( oldCount < newCount )
		{
			object = visited.get( oldCount++ );
			
			if( object instanceof CellRef )
			{
				cell = ( CellRef ) object;
				// A single-cell reference is traced directly.
				collectLinked( cell.row, cell.column, null, source );
			}
			else
			{
				AreaRef mergedRange = ( AreaRef ) object;
				
				row1 = mergedRange.firstRow; col2 = mergedRange.lastCol;
                row2 = mergedRange.lastRow;

				// Every cell of an in-sheet area is traced in turn, row by row and then across the
				// columns.
				if( isMatchingTarget( null, mergedRange ) )
				{
					while( row1 <= row2 )
                    {
						for( col1 = mergedRange.firstCol; col1 <= col2; col1++ )
							collectLinked( row1, col1, null, source );
                        
                        row1++;
                    }
				}            
			}
		}
		
		// The shared visited list is returned, holding every reference reached so far.
		return visited;
	}
	
    /**
     * For every selected cell that lies inside one of the given tables, past
     * its first row and first column, adds the cells of that first row and
     * first column in line with it, and the table's corner cell when it
     * qualifies.
     */
    private Vector expandRanges( Vector ranges, CellRange[] tables, int rows )
    {
        // tables[r] gives each table's bounds in turn.
        CellRange option;
		
		// The size is read once, so ranges added during the loop are not themselves expanded.
		final int size = ranges.size();

		for( int i = 0; i < size; i++ )
	    {
		    // The selected range is clipped to the used limits before its cells are visited.
		    final int[] tmp = clampRange( ranges, i, false);
			
            final int startRow = tmp[ 0 ];
            final int startCol = tmp[ 1 ];
            final int endRow = tmp[ 2 ];
        	final int endCol = tmp[ 3 ];

    	    if(rows != 0)
	    	{
		    	for( int r = 0; r < rows; r++ )
			    {
				    option = tables[ r ];
				
				final int firstRow	= option.getStartRow();
				final int lastRow	= option.getEndRow();
				final int firstCol	= option.getStartCol();
				final int lastCol	= option.getEndCol();
            	
	        		for( int row = startRow; row <= endRow; row++ )
		        	{
			        	for( int col = startCol; col <= endCol; col++ )
				        {
					        // With a table from rows 2 to 6 and columns 1 to 4, the selected cell
					        // (4, 3) lies past the first row and first column.
					        if( firstRow < row && firstCol < col &&
						       lastRow >= row  && lastCol >= col )
    					    {
    					    	// For that example (4, 1) and (2, 3) are added: the first-column
    					    	// cell of the same row and the first-row cell of the same column.
    					    	ranges = RangeUtil.addRange(RangeUtil.addRange(ranges, new CellRange( row, firstCol, row, firstCol ) ),
    															  new CellRange( firstRow, col, firstRow, col ) );
                                
    					    	// The table's corner cell is added only when
    					    	// TableRefs.findCellIndex gives 2 for it.
    					    	if( TableRefs.findCellIndex( sheet.getContext().getSystem(),
                                     sheetName, sheetIndex, firstRow, firstCol ) == 2 )
                                	ranges = RangeUtil.addRange( ranges,
    															 new CellRange( firstRow, firstCol, firstRow, firstCol ) );
                            }
            	    	}
	        		}
		    	}	
    	    }
	    }
	    
	    return ranges;
	}
	
    // Adds the first-row and first-column cells in line with the cell for
    // every range that encloses it past its first row and first column.
    private Vector collectDirect(CellRange[] ranges, int size, int row, int col)
	{
		CellRange option;
		int startRow, startCol, finalRow, endCol;

		// With no table ranges nothing is added and result comes back unchanged.
		if(size != 0)
		{
			for( int i = 0; i < size; i++ )
			{
				option = ranges[ i ];
				
				startRow = option.getStartRow();
				finalRow = option.getEndRow();
				startCol = option.getStartCol();
				endCol   = option.getEndCol();
				
				// The cell must lie past the range's first row and first column and not beyond its
				// last row and column.
				if( startRow < row && startCol < col &&
						finalRow >= row && endCol >= col )
				{	
                    result = RangeUtil.addRange( result,
						new CellRange( row, startCol, row, startCol ) );
                    result = RangeUtil.addRange( result,
						new CellRange( startRow, col, startRow, col ) );
					
					// The same corner test as expandRanges decides whether the range's top-left
					// cell is added too.
					if( TableRefs.findCellIndex( sheet.getContext().getSystem(),
							sheetName, sheetIndex, startRow, startCol ) == 2 )
                        result = RangeUtil.addRange( result,
							new CellRange( startRow, startCol, startRow, startCol ) );
				}
			}
		}			    	

		return result;
	}

    // Collects the formula cells that refer to the selection (or the active cell);
    // with deps, cells referring to those are added until no new one is found.
    public Vector collectCachedCells( boolean deps )
    {
    	// Keys pack a cell as row << 32 | column; row 3, column 5 gives 12884901893.
    	long[]    sortedKeys;
    	int       keyCount;
    	int[][] ranges;
    	int row, col;
    	
    	ranges = null;
    	row = col = -1;

        // In a real selection the targets are the selected ranges unclipped, because clampRange is
        // called with area set; otherwise the active cell alone.
        if( multiCell )
        {
        	int i = this.ranges.size();
        	
        	ranges = new int[i][];
        	
            while( i-- > 0 ) ranges[i] = clampRange( this.ranges, i, true );
        }
        else
        {
        	row = sheet2.getActiveRow();
        	col = sheet2.getActiveCol();
        }
        
        // The first scan finds the formula cells referring to the targets; keys come out in
        // ascending order because cells are scanned row by row, left to right.
        sortedKeys = scanCells( row, col, ranges, null, 0 );
        keyCount   = lastCount;
        
        
        // The dependent mode starts the cache with the first keys and rescans only against the
        // keys newly found in the previous pass.
        if( deps && keyCount > 0 )
        {
        	// The copy keeps the cache apart from the array the next scan searches.
        	cachedKeys = sortedKeys.clone();
        	cachedCount = keyCount;
        	
        	do
        	{
        		// E.g. B1 = A1 and C1 = B1 with A1 active: the first scan finds B1, this pass
        		// finds C1 referring to B1, and the next finds nothing, ending the loop.
        		sortedKeys = scanCells( -1, -1, null, sortedKeys, keyCount );
        		keyCount = lastCount;
        	}
        	while( keyCount > 0 );
        	
        	// The final list is the whole cache, holding the first keys plus every dependent
        	// found.
        	keyCount = cachedCount;
           	sortedKeys = cachedKeys;
           	cachedKeys = null;
        }
        
        // Each key is split back into row and column and added as a one-cell range.
        for( int i = keyCount; i-- > 0; )
        {
        	final long key = sortedKeys[i];
        	
        	// The high 32 bits hold the row and the low 32 bits the column.
        	final int  r   = ( int ) ( key >> 32 ); 
        	final int  c   = ( int ) key;
        		
        	result = RangeUtil.addRange( result, new CellRange( r, c, r, c ) );
        }
        
    	return result;
    }
	
    // Returns the keys (row << 32 | column) of the formula cells that refer to
    // the given cell, to one of the given areas or, when searchedKeys is set,
    // to one of those keys; the count is left in lastCount.
    private long[] scanCells( final int row, final int col, final int[][] topLeftBottomRight, final long[] searchedKeys, final int searchSize )
    {
    	// The sheet is scanned through sheet2, while reference lookups and sheet order come from
    	// the inherited workbook.
    	final Sheet        sheet  = sheet2;
   		final IWorkbook book   = this.sheet;
   		
    	final int rowCo 	= sheet.getRowCount();
    	
    	Object obj;
    	
    	final Vector candidates = new Vector();
    	
    	long[] foundKeys = null;
    	int    foundCount = 0;
    	
    	// Start index for searching cachedKeys; keys are met in ascending order, so each search
    	// can begin where the last one ended.
    	int search = 0;
    	
		// Every row up to the sheet's row count and every stored cell of each row is visited.
		for( int r = 0, size1, size2; r < rowCo; r++ )
		{
			size1 = sheet.getRowCellCount( r );

			for( int c = 0; c < size1; c++ )
			{
                obj = sheet.getCellObject( r, c );

                // Only formula cells can refer to the targets.
                if( !( obj instanceof FormulaValue ) ) continue;

				final long key = ( ( long ) r << 32 ) | c;
				int  position = -1;
				
				// In the dependent mode formula cells already in the cache are skipped, so each
				// cell is added once.
				if( searchedKeys != null )
				{
					// A negative result means the key is already cached.
					position = binarySearch( cachedKeys, cachedCount, search, key );
					// Masking drops the found-flag and keeps either the found index or the
					// insertion index.
					search   = position & 0x7FFFFFFF;
					
					if( position < 0 )
						continue;
				}
					
				candidates.clear();
				
				// The references of this formula are collected into the reused candidates list.
				CellReferenceFinder.collectRefsOfCell( book, sheet, r, c, ( FormulaValue ) obj, candidates );
				
				for( size2 = candidates.size(); size2-- > 0; )
				{
					obj = candidates.get( size2 );
					
					boolean match = false;
					
					if( obj instanceof CellRef )
					{
						final CellRef ref = ( CellRef ) obj;
						
	        			// A single-cell reference counts only when its sheet id and book name are
	        			// this sheet's.
	        			if( ref.sheetId == sheetIndex &&
	        					ref.bookName.equals( sheetName ) )
	        			{
		        			if( searchedKeys != null )
		        			{
		        				// A negative search result means the referenced cell is one of the
		        				// keys searched for.
		        				if( binarySearch( searchedKeys, searchSize, 0, ( ( long ) ref.row << 32 ) | ref.column ) < 0 )
		 	        				match = true;
		        			}
		        			else if( topLeftBottomRight != null )
		        			{
		        				// The reference matches when it falls inside any of the target
		        				// areas; k ends at -1 when none contains it.
		        				int k = topLeftBottomRight.length;
		        				
		        				while( k-- > 0 )
		        					if( ref.row >= topLeftBottomRight[k][0] &&	// top row
		     			    	 		ref.row <= topLeftBottomRight[k][2] &&	// end row
		     			    	 		ref.column >= topLeftBottomRight[k][1] &&	// left column
		     			    	 		ref.column <= topLeftBottomRight[k][3] )	// end column
		     				    	 	break;

		        				// k stays at or above 0 only when the loop broke on a containing
		        				// area.
		        				match = k >= 0;
		        			}	
		        			else match = ref.row == row && ref.column == col;
	        			}
					}
					else
					{
	        			// An area reference goes through the same sheet and book checks as
	        			// isMatchingTarget before it is tested.
	        			final AreaRef m = ( AreaRef ) obj;
	        			
	        			final int activeOrder = book.getSheetOrder( sheet );
	        			int sheetStart, sheetEnd;
	        			
	        			// For a range spanning sheets the active sheet must lie between its ends;
	        			// otherwise this reference is skipped.
	        			if( m.firstSheetId != m.lastSheetId )
	        			{
	        				sheetStart = book.getSheetPosition( m.firstSheetId );
	        				sheetEnd   = book.getSheetPosition( m.lastSheetId );
	        				
	        	            if( sheetEnd < sheetStart )
	        	            {
	        					final int t = sheetStart;
	        					sheetStart = sheetEnd;
	        					sheetEnd   = t;
	        	            }
	        				
	        	            if( !m.bookName.equals( sheetName ) ||
	        	        		sheetStart > activeOrder || sheetEnd < activeOrder )
	        	            	continue;
	        			}
	        			else if( !m.bookName.equals( sheetName ) ||
	        					 m.firstSheetId != sheetIndex )
	        				continue;
	        			
	         			// Areas are tested against the searched keys through their two corner
	         			// keys.
	         			if( searchedKeys != null )
	        			{
	         				// The first corner being one of the keys is already a match.
	         				int start = binarySearch( searchedKeys, searchSize, 0,
	         							( ( long ) m.firstRow << 32 ) | m.firstCol );
	         				
	         				// A start index equal to searchSize means every key lies before the
	         				// area, so no match.
	         				if( start < 0 ) match = true;
	         				else if( start < searchSize )
	         				{
	    	         			// A last corner found among the keys matches; otherwise finish is
	    	         			// where it would go.
	    	         			final int finish = binarySearch( searchedKeys, searchSize, 0,
	    	    							( ( long ) m.lastRow << 32 ) | m.lastCol );
	    	         			
	    	         			// Keys between the two corner positions lie in rows from the first
	    	         			// to the last row of the area, so only their columns still need
	    	         			// checking.
	    	         			if( finish >= 0 )
	    	         			{
	    	         				// look for a found cell between both corners within the columns
	    	         				while( finish > start )
	    	         				{
	    	         					// The low 32 bits of a key are its column.
	    	         					final int column = ( int ) searchedKeys[start++];
	    	         					
	    	         					if( column >= m.firstCol && column <= m.lastCol )
	    	         					{
	    	         						match = true;
	    	         						break;
	    	         					}
	    	         				}
	    	         			}
	    	         			else match = true;
	         				}
	        			}
	        			else if( topLeftBottomRight != null )
	        			{
	        				// An area matches a target area when the two overlap, checked by
	        				// comparing their bounds on both axes.
	        				int k = topLeftBottomRight.length;
	        				
	        				while( k-- > 0 )
	        					if( m.lastRow >= topLeftBottomRight[k][0] &&			// top row
	     			    	 		m.firstRow <= topLeftBottomRight[k][2] &&	// end row
	     			    	 		m.lastCol >= topLeftBottomRight[k][1] &&		// left column
	     			    	 		m.firstCol <= topLeftBottomRight[k][3] )	// end column
	     				    	 	break;

	        				match = k >= 0;
	        			}
	        			else match = m.firstRow <= row && m.lastRow >= row &&
	        						 m.firstCol <= col && m.lastCol >= col;
					}
					
					// Only one matching reference is needed; the rest of this cell's references
					// are not tested.
					if( !match ) continue;
					
		            // The array starts at 1024 slots and is made only when the first match is
		            // found, so nothing found leaves it null.
		            if( foundKeys == null )
		            	foundKeys = new long[1024];
		            else if( foundCount == foundKeys.length )
		            {
		            	final long[] a = foundKeys;
		            	// Capacity doubles up to 65536 and grows by 65536 after that, e.g. 1024 to
		            	// 2048, or 131072 to 196608.
		            	foundKeys = new long[ foundCount < 65536 ? foundCount << 1: foundCount + 65536];
		            	System.arraycopy( a, 0, foundKeys, 0, foundCount );
		            }

		            // The matching formula cell's own key is stored, not the key it refers to.
		            foundKeys[foundCount++] = key;

		            // In the dependent mode the new key also goes into the cache at the insertion
		            // index found above, keeping it sorted.
		            if( searchedKeys != null )
		            	insertSortedKey( position, key );
		            
		            // Leaves the reference loop after the first match.
		            break;
				}
			}
		}
		
        // The count travels through this field because the method returns only the array.
        lastCount = foundCount;
        
		return foundKeys;
    }
	
    /**
     * Inserts key into the sorted cache at position; a negative position means the index must be
     * searched first, and false comes back when the key is already cached.
     */
    private boolean insertSortedKey( int position, long key )
    {
    	long[] a = cachedKeys;
    	int    co = cachedCount;
    	
    	// With no cache yet, a 1024-slot array is made and the key goes at index 0.
    	if( position < 0 )
    	{
    		// A found key has a negative search result, which is refused.
    		if( a == null )
    		{
    			a = new long[1024];
    			cachedKeys = a;
    	    	position = 0;
    		}
    		else if( ( position = binarySearch( a, co, 0, key ) ) < 0 )
    			return false;
    	}	
    	
    	// Same growth rule as scanCells when the array is full.
    	if( co == a.length )
    	{
    		cachedKeys = new long[ co < 65536 ? co << 1: co + 65536];
        	System.arraycopy( a, 0, cachedKeys, 0, co );
    		a = cachedKeys;
    	}
    	
    	// Later keys move up one slot to open the insertion index.
    	if( position < co )
        	System.arraycopy( a, position, a, position + 1, co - position );

        // The key is placed at its index and the count raised.
        a[position] = key;
        cachedCount++;
        
        return true;
    }
    
    // Returns the index of key with the sign bit set when found, else an
    // insertion index.
    private int binarySearch( long[] a, int coo, int i, long key )
    {
    	// Searches a[i..coo) for key; an empty array gives 0.
    	if( coo > 0 )
    	{
    		int j, k;
    		long x;

    		// e.g. searching {10, 20, 30} for 20 returns 1 with the sign bit set; for 25 it
    		// returns 2, the slot where 25 would go.
    		j = coo;
    		k = ( i + j ) >> 1;
    		
    		while( i < j )
    		{
    			// Keys are non-negative, so the difference keeps the sign of the comparison.
    			x = key - a[k];

    			if( x < 0 )
    			{
    				// The search stops when the range can shrink no more from above.
    				if( j == k ) break;
    				
    				j = k;
    			}
    			else
        		if( x > 0 )
        		{
        			// When the lower bound cannot move on, the key belongs just after index k.
        			if( i == k ) return k + 1;
        			
        			i = k;
        		}
        		else return k | 0x80000000;

    			k = ( i + j ) / 2;
    		}
    		
    		// The last middle index is returned as the insertion index.
    		return k;
    	}
    	
    	return 0;
    }
   
	/**
	 * Finds the last unoccupied row at or above the last used row and the last unoccupied column
	 * at or left of the last used column, and returns one cell at that row and column.
	 */
	private Vector collectFreeSpan()
    {
		// getBounds gives the starting row and column; they stay as they are when every row or
		// column down to 0 is occupied.
		final int[] uppermost = getBounds();

		out:
        {   
			// The labeled block lets the first unoccupied row end the search.
			for( int row = uppermost[0]; row >= 0; row-- )
				if( !sheet2.isRowOccupied(row) )
				{
					uppermost[0] = row;
					break out;
				}
        }	

        out:
		{
			// Same search for the columns.
			for( int col = uppermost[1]; col >= 0; col-- )
				if( !sheet2.isColumnOccupied( col ) )
				{
					uppermost[1] = col;
					break out;
				}
		}

        Vector list = new Vector();
        // A new list is returned; result is not touched.
        list.add( new CellRange( uppermost[0], uppermost[1], uppermost[0], uppermost[1] ) );
	
        return list;
    }
	
    /**
     * Without a real selection the whole sheet is scanned, otherwise the selected ranges.
     */
    public Vector collectBlankRanges()
    {
    	return collectFreeAreas(!multiCell, sheet2);
    }	   
   
    // Adds to sink one range for every pair of a run of unoccupied rows and a
    // run of unoccupied columns within the bounds. Returns whether an occupied
    // row or column was met.
	private boolean scanFreeSpans( Vector sink, Sheet sheet, 
								   int startRow, int endRow,
                                   int startCol, int endCol )
	{
		// coRow is 1 while outside a run of unoccupied rows or columns and 0 inside one.
		int  coRow  = 1;
		boolean utilizedSpacesFound = false;
		int  frontRow, backRow;
		
		int[] spansVector;
		int    spansVectorSize;
		backRow = frontRow = startRow;
		// Pairs of start and end rows of each unoccupied run; with the count at 0 the two initial
		// values are only space and get overwritten.
		spansVector     = new int[]{ startRow, endRow };
        spansVectorSize = 0;
            
		// E.g. rows 0 to 9 with only row 3 occupied give the runs [0, 2] and [4, 9].
		for( int row = startRow; row <= endRow; row++ )
			if( !sheet.isRowOccupied( row ) )
				if( coRow == 1 )
                {
					backRow = frontRow = row;
                    coRow = 0;
                }
                else frontRow++;
			else
			{
				// Meeting any occupied row is enough for the method to report data.
				utilizedSpacesFound = true;
				
				// An occupied row ends the current run, which is stored before leaving run state.
				if( coRow == 0 )
				{
                    if( spansVectorSize == spansVector.length )
					{
						final int[] a = new int[spansVector.length + 2];
						System.arraycopy( spansVector, 0, a, 0, spansVectorSize );
						spansVector = a;
					}

					spansVector[spansVectorSize]     = backRow;
					spansVector[spansVectorSize + 1] = frontRow;
					
					spansVectorSize += 2;
					
					coRow = 1;
				}
			}
		
		// A run that reaches endRow is stored after the loop.
		if( coRow == 0 )
        {
            if( spansVectorSize == spansVector.length )
			{
				final int[] a = new int[spansVector.length + 2];
				System.arraycopy( spansVector, 0, a, 0, spansVectorSize );
				spansVector = a;
			}

			spansVector[spansVectorSize]     = backRow;
			spansVector[spansVectorSize + 1] = frontRow;
			
			spansVectorSize += 2;
		}
		
		// The same run scan now goes over the columns, reusing backRow and frontRow as column
		// bounds.
		backRow = frontRow = startCol;
		
		coRow   = 1;
		
		// Each column run is paired with every stored row run.
		for( int col = startCol; col <= endCol; col++ )
			if( !sheet.isColumnOccupied( col ) )
			{
				if( coRow == 1 )
                {
					backRow = frontRow = col;
                    coRow = 0;
                }
				else frontRow++;
			}
			else
			{
				utilizedSpacesFound = true;
				
				if( coRow == 0 )
				{
					// Columns 0 to 4 with only column 2 occupied give runs [0, 1] and [3, 4]; with
					// the two row runs above, four ranges are added, row runs taken from the last
					// to the first.
					for( int k = spansVectorSize; k > 0; )
					{
						k -= 2;
						sink.add( new CellRange( spansVector[k], backRow, spansVector[k + 1], frontRow ) );
					}
					
					coRow = 1;
				}
			}
		
		// A column run that reaches endCol is paired after the loop.
		if( coRow == 0 )
		{
			for( int k = spansVectorSize; k > 0; )
			{
				k -= 2;
				sink.add( new CellRange( spansVector[k], backRow, spansVector[k + 1], frontRow ) );
			}
		}
		
		// False means no occupied row or column was met anywhere in the bounds.
		return utilizedSpacesFound;
	}
   
	/**
	 * Gathers the unoccupied spans of the whole sheet or of each selected range, then shows w10687
	 * and returns an empty list when no occupied row or column was met, or w10089 when none was
	 * found.
	 */
	private Vector collectFreeAreas( boolean checkEverything, Sheet sheet )
    {
    	final Vector specifiedAreasInSheet = new Vector();
		boolean dataInSheet = false;
		
    	if( checkEverything )
    	{
    		// The whole-sheet bounds are rows 0 to 1048575 and columns 0 to 16383.
    		dataInSheet = scanFreeSpans( specifiedAreasInSheet, sheet, 0, 1048575, 0, 16383 );
    	}
    	else
    	{
    		//  scan the selected ranges
			final Vector checkRangesList = sheet.getSelectedRanges();
			// The sheet's current selected ranges are read again here, not the ones captured at
			// construction.
			final int    numRanges = checkRangesList.size();
			
			for( int i = 0; i < numRanges; i++ )
			{
				final CellRange tmp = ( CellRange ) checkRangesList.get( i );
				// One occupied row or column in any range is enough for the data flag.
				dataInSheet |= 
					scanFreeSpans( specifiedAreasInSheet, sheet,
								   tmp.getStartRow(), tmp.getEndRow(), tmp.getStartCol(), tmp.getEndCol() );
			}
    	}
		
		// A span found in a range without any occupied row or column is dropped together with the
		// rest.
		if( !dataInSheet )
		{
			MessageDialog.showErrorCode( "w10687" );
			specifiedAreasInSheet.removeAllElements();
		}
		else if( specifiedAreasInSheet.size() == 0 )
			MessageDialog.showErrorCode( "w10089" );

        return specifiedAreasInSheet;
    }
    
	/**
	 * Adds one range per region of the sheet; a region at (2, 3) with 4 rows and 2 columns becomes
	 * rows 2 to 5, columns 3 to 4.
	 */
	private Vector collectComponents()
	{

		// No regions at all gives null, which execute reports as nothing found.
		final Vector sourceRegions = sheet2.getRegions();

		int i;

		if(sourceRegions ==  null || (i = sourceRegions.size()) == 0)  
			return null;

		Region region;

		int row;
		int col;

		while(i-- > 0)
		{
			region = (Region) sourceRegions.elementAt(i);
			
			row    = region.getRow();
			col    = region.getCol();
			
			// Ranges are appended directly, not through RangeUtil.addRange.
			result.addElement(
                new CellRange( row, col, row + region.getRows() - 1, col + region.getCols() - 1 ) );
		}
		
		return result;
	}
	
    /**
     * Adds the regions returned by ConditionalFormats.getRulesAt for the active cell, each turned
     * into a range from its row and column counts.
     */
    private Vector collectChartRanges()
	{
		// The returned elements are cast to Region below.
		Vector cfVector = ConditionalFormats.getRulesAt( sheet2, 
									sheet2.getActiveRow(),
									sheet2.getActiveCol());
		
		final int size;
		
		// No rule at the active cell gives null.
		if(cfVector == null || 
           (size = cfVector.size()) == 0) return null;
		
		int i = size;
		Region region;

		int row;
		int col;

		while(i-- > 0)
		{
			region = (Region) cfVector.elementAt(i);
			   
			row    = region.getRow();
			col    = region.getCol();
			
			// Same row and column arithmetic as collectComponents, but merged in through
			// RangeUtil.addRange.
			result = RangeUtil.addRange(result, new CellRange(row, col, row + region.getRows() - 1, col + region.getCols() - 1));
		}
		
		
		return result;
	}
	
	/**
	 * Adds every validation range of the sheet, built from its top, left, height and width.
	 */
	private Vector collectPictures()
	{
		// No validation ranges gives null.
		final Vector validationRanges = sheet2.getValidationRanges();

		int i;

		if(validationRanges ==  null || (i = validationRanges.size()) == 0) return null;

		ValidationRange validationRange;

		while(i-- > 0)
		{
			validationRange = (ValidationRange) validationRanges.elementAt(i);
			
			final int row = validationRange.getTop();
			final int col = validationRange.getLeft();
			
			// A range with top 4, left 1, height 3 and width 2 becomes rows 4 to 6, columns 1 to
			// 2.
			result.addElement( new CellRange( row, col, row + validationRange.getHeight() - 1, col + validationRange.getWidth() - 1 ) );
		}
		
		return result;
	}
	
	/**
	 * Adds the validation ranges whose rule is the active cell's rule or matches it.
	 */
	private Vector collectSpanned()
	{
		// Missing and empty lists both give size 0 and a null result.
		final Vector validationRanges = sheet2.getValidationRanges();
		
		final int size = validationRanges != null ? validationRanges.size() : 0;

		if( size == 0 ) return null;
		
		// The rule at the active cell; when it is null nothing is added and result is returned
		// unchanged.
		final ValidationRule currentValidation = 
			FormatPainter.getFormatAt( sheet2, 
									   sheet2.getActiveRow(),
									   sheet2.getActiveCol(), false );
		
		// FormatPainter's static match row and column are read right after getFormatAt and passed
		// to matches as the reference position.
		final int rowRef = FormatPainter.matchRow;
		final int colRef = FormatPainter.matchCol;
		
		// With no rule at the active cell the loop is skipped.
		if( currentValidation != null )
        {
            int i = size;

            while(i-- > 0)
            {
                ValidationRange validationRange = (ValidationRange) validationRanges.elementAt(i);
                ValidationRule testValidation = validationRange.getValidation();
                
                final int rowTop  = validationRange.getTop();
                final int colLeft = validationRange.getLeft();

                // The same rule object matches without calling matches; otherwise matches compares
                // the two rules at their positions.
                if( currentValidation == testValidation ||
                    currentValidation.matches( testValidation, rowRef, colRef, rowTop, colLeft, false ) )
                {
                    // Bottom and right are read directly here rather than derived from height and
                    // width.
                    result = RangeUtil.addRange( result, new CellRange( rowTop, colLeft, validationRange.getBottom(), validationRange.getRight() ) );
                }
            }
        }
        
        return result;
	} 
   
    /**
     * Turns the collected ranges into the view's selection and scrolls to the last range; false
     * only for an empty list.
     */
    public boolean applySelection(Vector ranges)
    {
        // When the range checker refuses the ranges, true is returned without selecting, so
        // execute still reports success.
        if( !sheet.getRangeChecker().accepts( ( CellRange[] ) ranges.toArray( new CellRange[ranges.size()] ) ) )
			return true;
    	
    	// The empty test comes after the checker, so the checker also sees an empty array.
    	if(ranges.size() == 0) return false;

		final AppSystem system = sheet.getContext().getSystem();
		
		// The busy flag is cleared while the selection changes and restored afterwards.
		final boolean idle = system.isBusy();

		if(idle) system.setBusy(false);
		
		final SheetView sheetView = (SheetView) system.getCurrentPage();

		// SheetLayout.unionMergeRanges is given the view sheet's current selection and the new
		// ranges before they are applied.
		SheetLayout.unionMergeRanges( sheetView.getSheet().getSelection(), ranges);
		sheetView.setSelection(ranges);

		final int size = ranges.size();
		
		// The last range in the list decides where the view scrolls and where the cursor goes.
		final CellRange lastRange = (CellRange) ranges.get(size - 1); 

		final int startRow = lastRange.getStartRow();	// bring the active cell into view
		final int startCol = lastRange.getStartCol(); 

		// The whole last range is brought into view before the cursor moves to its top-left cell.
		ensureVisible(sheetView, startRow, startCol, lastRange.getEndRow(), lastRange.getEndCol() );
		sheetView.moveCursor(startRow, startCol);

		// The selection cache is updated only when the system has one.
		if(system.selectionCache != null)
			system.selectionCache.updateForSelection(0);

		// Only restored when it was set on entry.
		if(idle) system.setBusy(true);
        
        return true;
    }
}
