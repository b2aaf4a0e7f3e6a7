package emo.interfaces.graphics;

import app.system.AppSystem;

/**
 * The state of the drawing objects selected in an application (AppSystem.getAutoShapeManager):
 * the counts of selected objects by kind and the object being drawn.
 */
public class IAutoShapeManager {
	protected AppSystem app;
	/** The number of selected objects; of selected equations (-1: none), charts, text boxes... */
	public int selectSize;
	public int selectEquation = -1;
	public int selectChart;
	public int selectTextBox;
	public int selectTextArt;
	public int selectLinkedObj;
	public int totleSelect;
	public int selectButton;

	public IAutoShapeManager(AppSystem app) {
		this.app = app;
	}
}
