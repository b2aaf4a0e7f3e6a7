package emo.net.onlinediscussion.commands;

import emo.net.onlinediscussion.SSRangeCells;

/** A proposed change that was accepted (id 3); recordId names its row in the record table. */
public class Cmd_AcceptedMacro extends Cmd_Macro {
	private static final long serialVersionUID = 1L;

	public static final int ID = 3;

	public Cmd_AcceptedMacro(String name, String bookName, int sheetNumber, Object[] macroTo, SSRangeCells macroRrom, boolean firstTime, int recordId) {
		super(ID, name, bookName, sheetNumber, macroTo, macroRrom, firstTime);
		setRecordId(recordId);
	}
}
