/*
 * Text label that always wraps at word boundaries, cannot be edited, and takes its colours from
 * ThemeManager whatever colours were set on it.
 */
package app.dataimport.ui;

import app.ui.TextLabel;
import app.ui.ThemeManager;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

class WrapTextArea extends TextLabel {
    private static final long serialVersionUID = 1L;

    public WrapTextArea() {
		this("", 100, 100);
	}
	
	/**
	 * The second and third arguments are forwarded as width and height, with wrapping off.
	 */
	public WrapTextArea(String labelText, int x, int y) {
		this(labelText, x, y, false);
	}

	public WrapTextArea(String labelText, int width, int height, boolean wrap){
		super(labelText, width, height, wrap);
		setPreferredSize(new Dimension(width, height));		
	}
	
	public WrapTextArea(String labelText, Container parent, int x, int y, int width, int height){
		super(labelText, parent, x, y, width, height);			
	}

    /**
     * This runs whenever the UI delegate is installed, so wrapping and read-only mode are
     * reapplied each time.
     */
    @Override
    public void updateUI() {
        super.updateUI();
        setLineWrap(true);
        setWrapStyleWord(true);
        setEditable(false);
    }   
	
	@Override
	public Color getForeground() {
		return ThemeManager.windowTextColor;
	}
	
	@Override
	public Color getBackground() {
		return ThemeManager.controlColor;
	}	
}
