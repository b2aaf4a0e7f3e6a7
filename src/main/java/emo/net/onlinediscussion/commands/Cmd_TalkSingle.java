package emo.net.onlinediscussion.commands;

/** A talk message to one member (id 2001). */
public class Cmd_TalkSingle extends Cmd_Talk {
	private static final long serialVersionUID = 1L;

	public static final int ID = 2001;

	private final String targetName;

	public Cmd_TalkSingle(String name, String bookName, int sheetNumber, String talkMessage, String targetName) {
		super(ID, name, bookName, sheetNumber, talkMessage);
		this.targetName = targetName;
	}

	/** The member the message is for. */
	public String getTargetName() {
		return targetName;
	}
}
