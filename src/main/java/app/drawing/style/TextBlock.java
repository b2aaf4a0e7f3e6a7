/*
 * Holds a text string with its indent and wrap flag for an ITextBlock. These start as null, 0 and
 * false, and clearText() resets only the text, leaving indent and wrap as they are.
 */
package app.drawing.style;

import app.api.style.ITextBlock;

public class TextBlock implements ITextBlock {
	
	private boolean wrap;
	private int indent;
	private String text;
	
	public TextBlock() {
	}
	
	@Override
	public int getIndent() {
		return this.indent;
	}
	
	@Override
	public void setIndent(int i) {
		this.indent = i;
	}
	
	@Override
	public String getText() {
		return this.text;
	}
	
	@Override
	public void setText(String text) {
		this.text = text;
	}
	
	@Override
	public boolean isWrap() {
		return this.wrap;
	}
	
	@Override
	public void setWrap(boolean wrap) {
		this.wrap = wrap;
	}
	
	@Override
	public void clearText() {
		this.text = null;
	}
}
