/*
 * Holds one lexical token of a formula and renders it back to text according to its type.
 */
package formula.util;

import app.formula.symbol.SymbolTable;

public class FormulaToken
{
	byte type;
	int index;
	byte category;
	float number;
	int extra;
	byte flags;
	Object payload;

	public FormulaToken(int type, int index, byte category, float number, int extra, byte flags)
	{
		this.type = ((byte)type);
		this.index = index;
		this.category = category;
		this.number = number;
		this.extra = extra;
		this.flags = flags;
	}

	public String toString()
	{
		// Type 0 takes a one-character variable from "xtrθy" by index, types 3 and 4 use
		// SymbolTable names, and types 5 to 8 take operator, comma and bracket characters by
		// index. Type 1 prints number, and any other type gives empty text.
		switch (this.type)
		{
		case 0: 
			return "xtrθy".substring(this.index, this.index + 1);
		case 1: 
			return String.valueOf(this.number);
		case 3: 
			return SymbolTable.symbolNames[this.index];
		case 4: 
			return SymbolTable.functionNames[this.index];
		case 5: 
			return "+-*/%^".substring(this.index, this.index + 1);
		case 6: 
			return ",".substring(this.index, this.index + 1);
		case 7: 
			return "([{".substring(this.index, this.index + 1);
		case 8: 
			return ")]}".substring(this.index, this.index + 1);
		}
		return "";
	}

	public byte getType()
	{
		return this.type;
	}

	public boolean isOperator()
	{
		return this.category == 5;
	}
}
