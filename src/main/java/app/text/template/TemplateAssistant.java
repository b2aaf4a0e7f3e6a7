package app.text.template;

import app.text.cell.TextCell;

/**
 * The assistant a copied document field (template cell) carries in its clip item: the cell, which
 * the user template library takes when the clip is dropped on it.
 */
public class TemplateAssistant {

	private TextCell cell;

	public TemplateAssistant() {
	}

	public TemplateAssistant(TextCell cell) {
		this.cell = cell;
	}

	public TextCell getCell() {
		return cell;
	}

	public void setCell(TextCell cell) {
		this.cell = cell;
	}
}
