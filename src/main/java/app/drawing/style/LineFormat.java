/*
 * Stores line styling for an ILineFormat as plain fields. Width and style start at 1, transparency
 * at 0 and color at null, which are the same values reset() restores.
 */
package app.drawing.style;

import app.api.style.ILineFormat;

import java.awt.Color;

public class LineFormat implements ILineFormat {
	
	private int transparency;
	private int lineWidth;
	private int lineStyle;
	private Color color;
	
	public LineFormat() {
		this.lineWidth = 1;
		this.lineStyle = 1;
	}
	
	@Override
	public void setTransparency(int nTransParency) {
		this.transparency = nTransParency;
	}
	
	@Override
	public int getTransparency() {
		return this.transparency;
	}
	
	@Override
	public void setLineWidth(int nWidth) {
		this.lineWidth = nWidth;
	}
	
	@Override
	public int getLineWidth() {
		return this.lineWidth;
	}
	
	/**
	 * Builds a new java.awt.Color, whose constructor throws IllegalArgumentException when any
	 * component lies outside 0 to 255.
	 */
	@Override
	public void setColorRgb(int r, int g, int b) {
		this.color = new Color(r, g, b);
	}
	
	@Override
	public void setColor(Color color) {
		this.color = color;
	}
	
	@Override
	public Color getColor() {
		return this.color;
	}
	
	@Override
	public void setLineStyle(int nStyle) {
		this.lineStyle = nStyle;
	}
	
	@Override
	public int getLineStyle() {
		return this.lineStyle;
	}
	
	@Override
	public void reset() {
		this.transparency = 0;
		this.lineWidth = 1;
		this.lineStyle = 1;
		this.color = null;
	}
	
	/**
	 * Leaves width, style and transparency untouched, unlike reset().
	 */
	@Override
	public void clearColor() {
		this.color = null;
	}
}
