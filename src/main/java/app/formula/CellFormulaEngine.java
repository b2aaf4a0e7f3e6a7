package app.formula;

import app.calc.Recalc;
import app.door.check.DoorCache;
import app.door.check.ObjectState;
import app.link.area.OpeningRecord;
import app.editor.FormulaValue;
import app.formula.shared.SharedFormula;
import emo.ss1.Sheet;
import app.formula.eval.BorderPainter;
import app.formula2.FormulaEvaluator;
import app.sheet.formula.token.kind.AreaToken;
import app.formula2.operand.MatrixOperand;
import app.formula2.operand.Operand;
import app.solid.image.RangeArea;
import app.sheet.util.ColorUtil;
import app.sheet.util.EmbedHelper;
import b.g.format.StringUtil;
import emo.doors.value.ErrorValue;
import emo.ss1.attr.FloatValue;
import emo.ss1.attr.LongValue;
import emo.ss1.cellops.CellUtils;
import emo.ss1.cellops.SheetServices;
import app.system.ErrorLog;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 公式引擎
 */
public final class CellFormulaEngine 
{
	private FormulaSupport context;//公式上下文
	//公式解释器
	private FormulaInterpreter interpreter;
	private FormulaInterpreter lazyInterpreter;
	public boolean dirty; //是否为可变的
	public int count;
	public int limit;
	/** Error state of the formula being computed (0 none). */
	public int errorLevel;
	/** Error state of the last result. */
	public int resultLevel;
	private ObjectState tracker = new ObjectState();
	public Recalc state;
	/** Outcome of the last calculation run for Recalc (0 done; 4, 1024, 2048, 8192 other outcomes). */
	public int status;
	/** Outcome of the last array formula calculation; Recalc copies it into status. */
	public int arrayStatus;
	/**
	 * Holds idle interpreters. acquire takes from the front, and callers add them back after use.
	 */
	private Vector interpreterPool = new Vector();
	/**
	 * Marks tokens while evaluateValue runs. It is created on first use.
	 */
	private Hashtable cache;
	
	CellFormulaEngine()
	{
	}
	
	public CellFormulaEngine(FormulaInterpreter interpreter)
	{
		this.interpreter = interpreter;
		// Lazy and pooled interpreters are built from context.owner.
		context = interpreter.support;
	}
	
	/**
	 * Registers the formula of the cell (row, col) of the sheet with the recalculation: it is
	 * made a listener of the cells its formula reads (DrawUtil.updateRegistration).
	 */
	public void register(Sheet sheet, int row, int col, FormulaValue value)
	{
		if (sheet instanceof emo.sheet.Cell2) {
			app.calc.DrawUtil.updateRegistration((emo.sheet.Cell2) sheet, row, col, value, true);
		}
	}
	
	public void setState(Recalc state)
	{
		this.state = state;
	}
	
	public void markDirty() 
	{
		// This only sets the flag. updateDirty may clear it again based on the token.
		if (this.dirty) 
		  return;
		this.dirty = true; 
	}

	public void updateDirty(FormulaValue token)
	{
		this.dirty = token.isVolatile();
	}
	
	public boolean isDirty() 
	{
		return dirty;
	}
	
	/**
	 * 返回按需创建的公式解释器
	 * @return 公式解释器
	 */
	public FormulaInterpreter getLazyInterpreter()
	{
		if (lazyInterpreter == null)
		{
			// Created on first request and kept outside the pool until releaseAll.
			lazyInterpreter=new FormulaInterpreter(context.owner);
			lazyInterpreter.setEngine(this);
		}
		return lazyInterpreter;
	}
	


	/**
	 * 返回表示此令牌的文本
	 * @param token 公式令牌
	 * @param sheet 正在被参照的表
	 * @param row 正在被参照的行
	 * @param col 正在被参照的列
	 */
	public static String textOf(FormulaValue token, Sheet sheet, int row, int col)
	{
		// The static entry points look up the engine by the book's service key, not necessarily
		// this instance.
		return SheetServices.getFormulaParser(sheet.getBook().getAppSystem()).textFor(token, sheet, row, col);
	}

	public String textFor(FormulaValue src, Sheet sheet, int row, int col)
	{
      FormulaValue clser = src;
	  int tc = src != null ? src.getType() : 0;  

      // Returns null for no token, for embed level 1, or for type 3.
      if(src == null || EmbedHelper.getEmbedLevel() == 1 || tc == 3)	
		return null;    
		
	  int r = row;  
	  int c = col;
      // Type 1 takes its formula from the linked element. The result is null if that element is
      // gone.
      if(tc == 1){
		  SharedFormula elm = sheet.getSharedFormula(FormulaTokens.getSharedIndex(src));
		  if(elm == null)
			return null;

		  clser = elm.getFormula();  
	  }

	  if(tc == 2)
	  {
	     // ObjectState keeps the row in left and the column in top, as prepareAt stores them.
	     ObjectState area = DoorCache.lookupRecord(sheet,row, col);   
         r = area.getLeft();
	     c = area.getTop();
         src = (FormulaValue)sheet.getCell(r, c);
         clser = src;
	  }

	  // Only formulas with flag 2 are evaluated. The text comes from the shared context, not from
	  // a return value.
	  if(clser.hasFlag(2))
	  {
        src.setFlag(true,2); 
		this.interpreter.evaluate(sheet, r, c,src,false);
	
		return this.context.resultText;
	  }

	  return null;
	}	

	/**
	 * Puts the formula into the cell (row, col) of the sheet: it is registered with the cells it
	 * reads, computed, and the cells that read this one are computed again.
	 */
	public static void applyFormulaValue(FormulaValue formula, Sheet sheet, int row, int col)
	{
		// the sheet registers the formula with the cells it reads (DrawUtil.updateRegistration)
		sheet.setValueAt(row, col, formula);
		recalc(formula, sheet, row, col);
		Recalc.recalcCellAt(sheet, row, col, false);
	}

	/**
	 * 重算此令牌
	 * @param token 公式令牌
	 * @param sheet 正在被参照的表
	 * @param row 正在被参照的行
	 * @param col 正在被参照的列
	 */
	public static void recalc(FormulaValue token, Sheet sheet, int row, int col)
	{
		SheetServices.getFormulaParser(sheet.getBook().getAppSystem()).recalcSafely(token, sheet, row, col);
	}
	
	public void scheduleRecalc(FormulaValue token, Sheet sheet, int row, int col)
	{
		FormulaInterpreter interpreter = acquire();
		interpreter.recalculate(sheet, row, col, token);
		interpreterPool.add(interpreter);
	}
	
	private void recalcSafely(FormulaValue token, Sheet sheet, int row, int col)
	{
		try {
			// row + 1 makes the logged row one-based. Exceptions are logged, not rethrown.
			interpreter.recalculate(sheet,row,col,token);//重算
		}
		catch (Exception e) {
			ErrorLog.log(sheet.getName() + "!" + ColumnNames.toColumnName(col) + (row + 1), e);
		}
	}

	/**
	 * 重算指定的公式令牌
	 * @param sheet 正在运算的表
	 * @param row 正在运算的行
	 * @param col 正在运算的列
	 * @param token 公式令牌
	 */
	public void recalcCell(Sheet sheet, int row, int col, FormulaValue token)
	{
		try {
			//设强制重算标志
			interpreter.evaluate(sheet, row, col, token, true);//强制重算
			if (interpreter.circular) {
				// the outcome Recalc takes for a cell in a circular reference (it then warns, or iterates)
				status = 2048;
				state.spare = token;
			}
		}
		catch (Exception e) {
			ErrorLog.log("CellFormula:" + ColumnNames.toColumnName(col) + (row + 1), e);
		}
	}
 
	/**
	 * 预处理公式的计算
	 * @param sheet 正在被参照的表
	 * @param row 正在被参照的行
	 * @param col 正在被参照的列
	 * @return 返回解释器
	 */
	private FormulaInterpreter prepareAt(Sheet sheet, int row, int col, FormulaValue token)
	{
		// A single-cell area, with both corners at (row, col).
		tracker.setLeft(row);
		tracker.setTop(col);
		tracker.setRight(row);
		tracker.setBottom(col);
		
		// The interpreter goes back to the pool before the caller reads its result, so read
		// getResult before preparing another formula.
		FormulaInterpreter interpreter = acquire();
		//设置好公式解释器,没有解释处理
		interpreter.prepare(sheet, row, col, null, token, tracker, false);
		interpreterPool.add(interpreter);
		return interpreter;
		
	}
	
	private FormulaInterpreter acquire()
	{
		FormulaInterpreter interpreter=null;
		// An empty pool yields a new interpreter bound to this engine. Otherwise the oldest idle
		// one is reused.
		if (interpreterPool.size() == 0)
		{
			interpreter = new FormulaInterpreter(context.owner);
			interpreter.setEngine(this);
		}
		else
		{
			interpreter = (FormulaInterpreter) interpreterPool.remove(0);
		}
		return interpreter;
	}
	
	/**
	 * 返回指定单元格公式的值
	 * @param token 公式令牌
	 * @param sheet 正在被参照的文档表
	 * @param row 正在被参照的行
	 * @param col 正在被参照的列
	 * @return 返回此单元格公式的值
	 */
	public static Object valueOf(FormulaValue token, Sheet sheet, int row, int col, BorderPainter border)
	{
		return SheetServices.getFormulaParser(sheet.getBook().getAppSystem()).evaluateValue(token, sheet, row, col, border);
	}
	
	public Object evaluateValue(FormulaValue token, Sheet sheet, int row, int col, BorderPainter border)
	{
		/*
		 * 如果存在公式递归调用，返回老值
		 */
		if (cache == null)
			cache = new Hashtable();
		else if (cache.get(token) != null)
		{
			//不应该有这种情况
			cache.clear();
			return token.getCachedValue();
		}
		
		
		FormulaInterpreter interpreter = acquire();
		// The mark lasts only during prepare. A re-entry for the same token returns its cached
		// value and clears all marks.
		cache.put(token, Boolean.TRUE);
		interpreter.prepare(sheet, row, col, border, token, null, false);
		cache.clear();
		Operand operand = interpreter.getResult();

		Object x = interpreter.support.toValue(operand);

		// LongValue and FloatValue are unwrapped to their raw values. Other results are returned
		// as they are.
		if (x instanceof LongValue)
		{
			x = ((LongValue)x).value;
		} else
			if (x instanceof FloatValue)
			{
				x = ((FloatValue)x).value;
			}
		interpreterPool.add(interpreter);
		return x;
	}
	
	/**
	 * 返回此公式单元格中的所有范围区域 
	 * @param token 公式令牌
	 * @param sheet 正在被参照的表
	 * @param row 正在被参照的行
	 * @param col 正在被参照的列
	 * @return 返回此公式中参照的区域
	 */
	public static RangeArea[] rangesOf(FormulaValue token, Sheet sheet, int row, int col) 
	{
		return rangesFor(token, sheet, row, col, false);
	}
	
	public static RangeArea[] rangesFor(FormulaValue token, Sheet sheet, int row, int col, boolean exact) 
	{
		return SheetServices.getFormulaParser(sheet.getBook().getAppSystem()).computeRanges(token, sheet, row, col, exact);
	}
	
	private RangeArea[] computeRanges(FormulaValue token, Sheet sheet, int row, int col, boolean exact) 
	{
		if (exact)
			token.setFlag(true, 6);
		// With exact, flags 6 are applied to the token itself and stay set afterwards.
		Operand operand = prepareAt(sheet,row,col,token).getResult();
		
		if(operand instanceof MatrixOperand)
		{
			MatrixOperand matrix=(MatrixOperand)operand;
			// The low 16 bits of y hold the entry count. First-row entries that are not operands
			// stay null.
			int length=matrix.y & 0xFFFF;
			RangeArea[] result=new RangeArea[length];
			
			for(int i=0;i<length;i++)
			{
				Object o=matrix.valueAt(0, i);
				if(o instanceof Operand)
				{
					RangeArea range = RangeArea.fromOperand((Operand)o, sheet);
					result[i]=range;
				}
			}
			
			return result;
		}
		else
		{
			// Any non-matrix result yields a one-element array.
			RangeArea result[] =new RangeArea[1];
			result[0]=RangeArea.fromOperand(operand, sheet);
			return result;
		}
	}
	
	/**
	 * 将记录(对象)应用于单元格(中的引用公式)
	 * @param record 记录对象
	 * @param recordId 与单元格公式所链接的记录比较的标识
	 */
	public static void applyRecord(OpeningRecord record, int recordId)
	{
		SheetServices.getFormulaParser(record.getSheet().getBook().getAppSystem()).applyRecordCells(record, recordId);
	}
	
	/**
	 * 将记录(对象)应用于单元格(中的引用公式)
	 * @param record 相关的记录对象
	 * @param recordId 与单元格公式所链接的记录比较的标识
	 */
	private void applyRecordCells(OpeningRecord record, int recordId)
	{
		// Visits every cell of the record's rectangle, bounds inclusive. Only type-1 formulas
		// linked to recordId are recalculated.
		int top  = record.getTop(), left = record.getLeft(),
		bottom   = record.getBottom(), right = record.getRight();
		int x,y;
		Sheet s = record.getSheet();
		Object c;
		FormulaValue token;
		
		int tc;
		for (y = top; y <= bottom; y++)
		{
			for (x = left; x <= right; x++)
			{
				c = s.getCell(y, x);
				if (!(c instanceof FormulaValue))
					continue;
				token = (FormulaValue)c;
				tc = token.getType();
				if (tc != 1)
					continue;

				if (FormulaTokens.getSharedIndex(token) == recordId)
				{
					// Uses the static recalc, so the engine for the sheet's book does the work.
					recalc(token, s, y, x);//重算
				}
			}
		}

	}

	/**
	 * 返回表示指定公式的区域
	 * @param token 公式令牌
	 * @param sheet 正在被参照的文档表
	 * @param row 正在被参照的行
	 * @param col 正在被参照的列
	 */
	public static RangeArea rangeOf(FormulaValue token, Sheet sheet, int row, int col)
	{
		return SheetServices.getFormulaParser(sheet.getBook().getAppSystem()).computeRange(token, sheet, row, col);
	}
	
	public RangeArea computeRange(FormulaValue token, Sheet sheet, int row, int col)
	{
		return RangeArea.fromOperand(prepareAt(sheet,row,col,token).getResult(), sheet);
	}
	
	/**
	 * The value of a formula of a pivot table (calculated field or item) at (row, col) of the sheet.
	 * The engine has no pivot context: the formula is computed as a cell formula, so references
	 * work and names of the pivot's fields are unknown names (#NAME?).
	 */
	public static Object evaluate(FormulaValue token, Sheet sheet, int row, int col, app.editor.EditorContext pivot)
	{
		return cellValue(token, sheet, row, col);
	}

	public static Object cellValue(FormulaValue token, Sheet sheet, int row, int col)
	{
		return SheetServices.getFormulaParser(sheet.getBook().getAppSystem()).cellValueOf(token, sheet, row, col);
	}

	private Object cellValueOf(FormulaValue token, Sheet sheet, int row, int col)
	{
		FormulaInterpreter interpreter = prepareAt(sheet, row, col, token);
		Operand operand = interpreter.getResult();
		Object value = interpreter.support.toValue(operand);
		value = CellUtils.cloneAndStore(token, value);
		return value;
	}
	
	public static void collectValues(FormulaValue token, Sheet sheet, int row, int col, java.util.ArrayList list)
	{
		SheetServices.getFormulaParser(sheet.getBook().getAppSystem()).collectValuesInto(token, sheet, row, col, list);
	}
	
	private void collectValuesInto(FormulaValue token, Sheet sheet, int row, int col, java.util.ArrayList list)
	{
		FormulaInterpreter interpreter = prepareAt(sheet, row, col, token);
		Operand operand = interpreter.getResult();
		// Areas are resolved to values first, so they can be flattened as a matrix.
		if (operand instanceof AreaToken)
			operand = interpreter.support.resolveArea((AreaToken)operand);
		
		if (operand instanceof MatrixOperand)
		{
			
			MatrixOperand matrix = (MatrixOperand) operand;
			
			int rows=matrix.x;
			int cols=matrix.y & 0xFFFF;
			
			// Entries are flattened row by row. A non-matrix result adds a single value.
			for(int y=0;y<rows;y++)
			{
				for(int x=0;x<cols;x++)
				{				
					Object value = matrix.valueAt(y, x);
					list.add(value);
				}
			}
		}
		else
		{
			Object value = interpreter.support.toValue(operand);
			list.add(value);
		}
	}
	
	public static Object displayValue(java.lang.String formula, Sheet sheet, int row, int col,
			  java.lang.String sheetName, int index)
	{
		return SheetServices.getFormulaParser(sheet.getBook().getAppSystem()).formatValue(formula, sheet, row, col, sheetName, index);
	}
	
	public Object formatValue(java.lang.String formula, Sheet sheet, int row, int col,
			  java.lang.String sheetName, int sheetIndex) {
		FormulaValue token = FormulaEvaluator.compileFormula(formula, sheet, row, col);
		//can not get it
		if (token == null)
			return null;

		if (token.isVolatile())
		{
			// Volatile formulas are not evaluated, and a fixed text is returned instead.
			return "\u53ef\u53d8\u7684";
		}

		FormulaInterpreter interpreter = prepareAt(sheet, row, col, token);

		Operand operand = interpreter.getResult();

		short tp = operand.getType();

		switch (tp)
		{

			case 4 :
			case 18 :
				RangeArea ra = RangeArea.fromOperand(operand, sheet);
				// With a row span of 1048575, one column gives a label (type 4) or error text 12
				// (type 18), and several columns give "{...}".
				if(ra.lastRow - ra.firstRow==1048575)
				{
					if(ra.firstCol==ra.lastCol)
					{
						if(tp==4)
							return ColumnNames.toRangeLabel(ra,sheet,row,col);
						else
							return ErrorValue.getText(12);
					}
					else
						return "{...}";
				}
				else{
					// Other areas become a matrix and fall through into case 16 with no break.
					Operand result = interpreter.support.toMatrix(operand);
					operand=result;
				}
			case 16 : {
				StringBuilder buffer = new StringBuilder();			
				MatrixOperand matrix=(MatrixOperand)operand;
				
				int rows=matrix.x;
				int cols=matrix.y & 0xFFFF;
											
				// Braces are added only when the result is not 1x1.
				if(rows!=1||cols!=1)
					buffer.append('{');
				
				for (int y = 0; y < rows && buffer.length() < 0xFF; y++)
				{
					for(int x=0;x<cols;x++)
					{
						Object o = matrix.valueAt(y, x);
						if (o == null)
						{
							buffer.append("0");
						}
						else if (o instanceof String)
						{
							buffer.append(ColumnNames.toLiteral((String) o));
						}
						else if (o instanceof Number || o instanceof Boolean)
						{
							buffer.append(FormulaSupport.toText(o));
						}
						else
							buffer.append(ErrorValue.getText(7));
						// Each entry gets a trailing separator. Deleting one character after each
						// row and at the end removes it only when separators are one character
						// long.
						buffer.append(StringUtil.getColumnSeparator());
						
						// 结果过长时停止追加本行
						if(buffer.length()>=0xFF)
							break;
					}
					buffer.delete(buffer.length()-1,buffer.length());
					buffer.append(StringUtil.getRowSeparator());
				}
				buffer.delete(buffer.length()-1,buffer.length());
				if(rows!=1||cols!=1)
					buffer.append('}');
				return buffer.toString();
			}
			default : {
				Object x = interpreter.support.toValue(operand);
				if (x == null)
				{
					// A null result becomes ColorUtil.EMPTY, so this branch never returns null.
					x = ColorUtil.EMPTY;
				}
				
				return x;
			}
		}

	}
	
	public boolean isWritable()
	{
		// These accessors read the Recalc given to setState and throw NullPointerException before
		// it is called.
		return state.enabled;
	}
	
	public boolean isFlagged()
	{
		return state.changed;
	}
	
	public void setFlagged(boolean value)
	{
		state.changed=value;
	}
	
	public boolean isLocked()
	{
		return state.running;
	}
	
	/**
	 * Clears the state of the last calculation run (error levels, outcome, counters).
	 */
	public void reset()
	{
		dirty = false;
		count = 0;
		errorLevel = 0;
		resultLevel = 0;
		status = 0;
		arrayStatus = 0;
	}

	/**
	 * 释放引擎的内部对象
	 */
	public void releaseAll()
	{
		context.reset();
		interpreter.dispose();
		
		if (lazyInterpreter != null)
		{
			lazyInterpreter.dispose();
		}
	}

	/**
	 * Adds to out the values the formula refers to, in formula order: a number written in it, the
	 * value of a referenced cell (a formula cell's value), every cell of a referenced area row by
	 * row. rowOffset/colOffset shift the references (0 for the formula's own place).
	 */
	public static void collectReferences(app.editor.FormulaValue formula, emo.ss1.Sheet sheet, int rowOffset, int colOffset,
			java.util.ArrayList out) {
		app.formula2.operand.Operand[] tokens = formula == null ? null : formula.getTokens();
		if (tokens == null || sheet == null) {
			return;
		}
		for (app.formula2.operand.Operand token : tokens) {
			if (token instanceof app.sheet.formula.token.kind.DoubleToken) {
				out.add(Double.valueOf(((app.sheet.formula.token.kind.DoubleToken) token).value));
			} else if (token instanceof app.sheet.formula.token.kind.LongToken) {
				out.add(Double.valueOf(((app.sheet.formula.token.kind.LongToken) token).value));
			} else if (token instanceof app.sheet.formula.token.kind.CellToken) {
				app.sheet.formula.token.kind.CellToken cell = (app.sheet.formula.token.kind.CellToken) token;
				out.add(referencedValue(sheet, cell.row + rowOffset, cell.col + colOffset));
			} else if (token instanceof app.sheet.formula.token.kind.AreaToken) {
				app.sheet.formula.token.kind.AreaToken area = (app.sheet.formula.token.kind.AreaToken) token;
				for (int r = area.firstRow; r <= area.lastRow; r++) {
					for (int c = area.firstCol; c <= area.lastCol; c++) {
						out.add(referencedValue(sheet, r + rowOffset, c + colOffset));
					}
				}
			}
		}
	}

	private static Object referencedValue(emo.ss1.Sheet sheet, int row, int col) {
		Object v = sheet.getCellValue(row, col);
		return v instanceof app.editor.FormulaValue ? ((app.editor.FormulaValue) v).getValue() : v;
	}
    // Members that CellEventHandler calls on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    private static final java.util.HashMap<Object, Object> KEPT_STATIC_VALUES = new java.util.HashMap<>();
    public static String getLinkAddress(office.base.cell.FormulaCellValue a0, emo.ss1.Sheet a1, int a2, int a3) {
        Object v = KEPT_STATIC_VALUES.get("LinkAddress" + "," + a0 + "," + a1 + "," + a2 + "," + a3);
        return v == null ? null : String.valueOf(v);
    }
    // (end of the stand-in members)
}
