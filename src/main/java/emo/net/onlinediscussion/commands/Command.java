package emo.net.onlinediscussion.commands;

import java.io.Serializable;

/**
 * A message of the online discussion: its kind (id: below 500 macro records, 1004/1005 hold
 * marks, 2000 and up talk), the member who sent it, and the book and sheet it is about.
 */
public abstract class Command implements Serializable {
	private static final long serialVersionUID = 1L;

	private final int id;
	private String name;
	private String bookName;
	private int sheetNumber;

	protected Command(int id, String name, String bookName, int sheetNumber) {
		this.id = id;
		this.name = name;
		this.bookName = bookName;
		this.sheetNumber = sheetNumber;
	}

	public int getID() {
		return id;
	}

	/** The member who sent the message. */
	public String getName() {
		return name;
	}

	public String getBookName() {
		return bookName;
	}

	public int getSheetNumber() {
		return sheetNumber;
	}
}
