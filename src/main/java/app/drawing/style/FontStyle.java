/*
 * Holds the text-style flags of an IFontStyle and an optional label as plain mutable fields, with
 * no validation and no checks between them. A new instance starts with every flag false and a null
 * label, which is the same state reset() restores.
 */
package app.drawing.style;

import app.api.style.IFontStyle;

public class FontStyle implements IFontStyle {
	
	private boolean bold;
	private boolean italic;
	private boolean underline;
	private boolean strikethrough;
	/**
	 * Superscript and subscript are stored independently: setting one does not clear the other, so
	 * both can be true at once.
	 */
	private boolean superscript;
	private boolean subscript;
	private boolean shadow;
	private String label;
	
	@Override
	public boolean isBold() {
		return this.bold;
	}
	
	@Override
	public void setBold(boolean flag) {
		this.bold = flag;
	}
	
	@Override
	public boolean isItalic() {
		return this.italic;
	}
	
	@Override
	public void setItalic(boolean flag) {
		this.italic = flag;
	}
	
	@Override
	public boolean isUnderline() {
		return this.underline;
	}
	
	@Override
	public void setUnderline(boolean flag) {
		this.underline = flag;
	}
	
	@Override
	public boolean isStrikethrough() {
		return this.strikethrough;
	}
	
	@Override
	public void setStrikethrough(boolean flag) {
		this.strikethrough = flag;
	}
	
	@Override
	public boolean isSuperscript() {
		return this.superscript;
	}
	
	@Override
	public void setSuperscript(boolean flag) {
		this.superscript = flag;
	}
	
	@Override
	public boolean isSubscript() {
		return this.subscript;
	}
	
	@Override
	public void setSubscript(boolean flag) {
		this.subscript = flag;
	}
	
	@Override
	public boolean isShadow() {
		return this.shadow;
	}
	
	@Override
	public void setShadow(boolean flag) {
		this.shadow = flag;
	}
	
	@Override
	public void setLabel(String label) {
		this.label = label;
	}
	
	@Override
	public String getLabel() {
		return this.label;
	}
	
	@Override
	public void reset() {
		this.bold = false;
		this.italic = false;
		this.underline = false;
		this.strikethrough = false;
		this.superscript = false;
		this.subscript = false;
		this.shadow = false;
		this.label = null;
	}
	
	/**
	 * Clears only the label and, unlike reset(), leaves every flag as it is.
	 */
	@Override
	public void clearLabel() {
		this.label = null;
	}
}
