package app.allocation;

import app.editor.Workbook2;
import emo.ss1.Sheet;

/**
 * The driver of a text import (TextWizardDialog.getData): the book the text goes into and the
 * sheet chosen as its target (ImportDialog sets it when the place is confirmed).
 */
public class LayoutItem {

	protected Workbook2 workbook;
	protected Sheet targetSheet;

	public LayoutItem() {
	}

	public LayoutItem(Workbook2 workbook) {
		this.workbook = workbook;
	}

	public Workbook2 getWorkbook() {
		return workbook;
	}

	/** Sets the book and sheet the text is imported into. */
	public void setTarget(Workbook2 book, Sheet sheet) {
		this.workbook = book;
		this.targetSheet = sheet;
	}

	public Sheet getTargetSheet() {
		return targetSheet;
	}
}
