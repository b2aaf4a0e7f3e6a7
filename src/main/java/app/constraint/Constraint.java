/*
 * Holds one solver constraint: a cell range, an operator index and a formula value. clone also
 * clones the range and the formula. If any step throws, clone returns null.
 */
package app.constraint;

import app.editor.FormulaValue;

import app.paste.CellRange;
import emo.doors.DoorsObject;

public class Constraint implements Cloneable{

	private CellRange range;
	 
	/**
	 * Index into the operator list of ConstraintDialog: 0 "<=", 1 "=", 2 ">=", 3 "int", 4 "bin".
	 */
	private int operator;
	
	private FormulaValue formula;
	
	public Constraint(CellRange r,int op,FormulaValue f){
		range = r;
		operator = op;
		formula = f;
	}
	
	public void setRange(CellRange rg){
		range = rg;
	}
	
	public void setOperator(int op){
		operator = op;
	}
	
	public void setFormula(FormulaValue fv){
		formula = fv;
	}
	
	public CellRange getRange(){
		return range;
	}
	
	public int getOperator(){
		return operator;
	}
	
	public FormulaValue getFormula(){
		return formula;
	}
	
	@Override
	public Object clone(){
		try{
			Constraint c = (Constraint)super.clone();
			c.range = (CellRange)range.clone();
			c.formula = (FormulaValue)((DoorsObject)formula).clone();
			
			return c;
		}catch(Exception ex){
			
		}
		return null;
	}
}
