package emo.net.onlinediscussion.commands;

/** A member holds (locks for editing) a range of a sheet (id 1004). */
public class Cmd_HoldMes extends Command {
	private static final long serialVersionUID = 1L;

	public static final int ID = 1004;

	private final SelectRange eSelect;

	public Cmd_HoldMes(String name, String bookName, int sheetNumber, SelectRange eSelect) {
		super(ID, name, bookName, sheetNumber);
		this.eSelect = eSelect;
	}

	/** The range held. */
	public SelectRange getESelect() {
		return eSelect;
	}
}
