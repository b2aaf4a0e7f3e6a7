package emo.net.onlinediscussion.commands;

/** A talk message to all members of the book's discussion (id 2000). */
public class Cmd_Talk extends Command {
	private static final long serialVersionUID = 1L;

	public static final int ID = 2000;

	private final String talkMessage;

	public Cmd_Talk(String name, String bookName, int sheetNumber, String talkMessage) {
		this(ID, name, bookName, sheetNumber, talkMessage);
	}

	protected Cmd_Talk(int id, String name, String bookName, int sheetNumber, String talkMessage) {
		super(id, name, bookName, sheetNumber);
		this.talkMessage = talkMessage;
	}

	public String getTalkMessage() {
		return talkMessage;
	}
}
