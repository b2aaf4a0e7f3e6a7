/*
 * Keeps view state for an IViewSettings: visibility, an offset, a zoom and x and y scale factors.
 * All of these are ints or flags stored without checks.
 */
package app.drawing.style;

import app.api.style.IViewSettings;

public class ViewSettings implements IViewSettings {
	
	private boolean visible;
	private int offset;
	private int zoom;
	private int scaleX;
	private int scaleY;
	
	/**
	 * Starts visible at zoom 100, with scale factors of 1 and an offset of 0. reset() puts back
	 * exactly these values, so the two must be kept in step.
	 */
	public ViewSettings() {
		this.visible = true;
		this.zoom = 100;
		this.scaleX = 1;
		this.scaleY = 1;
	}

	@Override
	public int getOffset() {
		return this.offset;
	}

	@Override
	public void setOffset(int nOffset) {
		this.offset = nOffset;
	}

	@Override
	public boolean isVisible() {
		return this.visible;
	}

	@Override
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	@Override
	public int getZoom() {
		return this.zoom;
	}

	@Override
	public void setZoom(int zoom) {
		this.zoom = zoom;
	}

	@Override
	public int getScaleX() {
		return this.scaleX;
	}

	@Override
	public void setScaleX(int scaleX) {
		this.scaleX = scaleX;
	}

	@Override
	public int getScaleY() {
		return this.scaleY;
	}

	@Override
	public void setScaleY(int scaleY) {
		this.scaleY = scaleY;
	}
	
	@Override
	public void reset() {
		this.visible = true;
		this.offset = 0;
		this.zoom = 100;
		this.scaleX = 1;
		this.scaleY = 1;
	}
}
