package emo.net.onlinediscussion.commands;

import java.util.ArrayList;
import java.util.List;

/** A talk message to some members (id 2002). */
public class Cmd_TalkSelective extends Cmd_Talk {
	private static final long serialVersionUID = 1L;

	public static final int ID = 2002;

	private final List<String> names;

	public Cmd_TalkSelective(String name, String bookName, int sheetNumber, String talkMessage, List<String> names) {
		super(ID, name, bookName, sheetNumber, talkMessage);
		this.names = names != null ? new ArrayList<String>(names) : new ArrayList<String>();
	}

	/** The members the message is for. */
	public List<String> getNames() {
		return names;
	}
}
