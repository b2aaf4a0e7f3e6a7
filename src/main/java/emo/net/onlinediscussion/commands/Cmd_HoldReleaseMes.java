package emo.net.onlinediscussion.commands;

/** A member releases a range it held (id 1005). */
public class Cmd_HoldReleaseMes extends Command {
	private static final long serialVersionUID = 1L;

	public static final int ID = 1005;

	private final SelectRange eSelect;

	public Cmd_HoldReleaseMes(String name, String bookName, int sheetNumber, SelectRange eSelect) {
		super(ID, name, bookName, sheetNumber);
		this.eSelect = eSelect;
	}

	/** The range released. */
	public SelectRange getESelect() {
		return eSelect;
	}
}
