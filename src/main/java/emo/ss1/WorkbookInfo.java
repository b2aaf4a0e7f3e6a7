package emo.ss1;

/**
 * What a book knows of the file it was read from: the kind of file (save type: 5 a binary
 * spreadsheet file, 24 an XML one, 25 a binary one whose object layout may be switched off) and
 * whether the object layout after reading is switched off. Kept as set; 0 and false until set.
 */
public class WorkbookInfo {

	private int saveType;

	private boolean layoutDisabled;

	public int getSaveType() {
		return saveType;
	}

	public void setSaveType(int saveType) {
		this.saveType = saveType;
	}

	public boolean isLayoutDisabled() {
		return layoutDisabled;
	}

	public void setLayoutDisabled(boolean layoutDisabled) {
		this.layoutDisabled = layoutDisabled;
	}
}
