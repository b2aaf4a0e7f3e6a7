package emo.net.onlinediscussion.commands;

import emo.net.onlinediscussion.SSRangeCells;

/**
 * A proposed change (id 1): macroTo holds the coded range (index 0) and the change's data, macroRrom
 * the cells before the change; recordId is its row in the record table (negative: not yet given).
 */
public class Cmd_Macro extends Command {
	private static final long serialVersionUID = 1L;

	public static final int ID = 1;

	private Object[] macroTo;
	private SSRangeCells macroRrom;
	private boolean firstTime;
	private int recordId = -1;

	public Cmd_Macro(String name, String bookName, int sheetNumber, Object[] macroTo, SSRangeCells macroRrom, boolean firstTime) {
		this(ID, name, bookName, sheetNumber, macroTo, macroRrom, firstTime);
	}

	protected Cmd_Macro(int id, String name, String bookName, int sheetNumber, Object[] macroTo, SSRangeCells macroRrom, boolean firstTime) {
		super(id, name, bookName, sheetNumber);
		this.macroTo = macroTo;
		this.macroRrom = macroRrom;
		this.firstTime = firstTime;
	}

	public Object[] getMacroTo() {
		return macroTo;
	}

	public SSRangeCells getMacroRrom() {
		return macroRrom;
	}

	public boolean isFirstTime() {
		return firstTime;
	}

	public int getRecordId() {
		return recordId;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}
}
