/*
 * Wraps a string array as a kind-2 cell object, returning that same array from both getValues and
 * getItemTexts, with an empty display name.
 */
package app.sheet.model;

import app.editor.CellObject;

public class StringArrayItem implements CellObject {

	String[] vals1;
	
	public StringArrayItem(String[] vals) {
		vals1 = vals;
	}
	
	public Object[] getValues() {
		return vals1;
	}
	
	public String getDisplayName() {
		return "";
	}
	
	public String[] getItemTexts(ControlBlock ctrl) {
		return vals1;
	}
	
	public int getKind() {
		return 2;
	}

	public boolean isReadOnly() {
		return false;
	}
}
