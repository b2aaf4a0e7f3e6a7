package app.office.ooxml.spreadsheet;

import app.keymap.XmlElementBuilder;
import app.ooxml.shape.SlideWriter;
import emo.doors.AttrStore;

/**
 * The context of writing a workbook as Office Open XML (.xlsx): the writer of the drawing part
 * of the sheet being written. The package's folder (basePath) holds the xl folder.
 */
public class PivotDocument extends XmlElementBuilder {

	/** The drawing part of the sheet being written; set for each sheet with drawn objects. */
	public SlideWriter slideWriter;

	public PivotDocument(String basePath, AttrStore attrStore) {
		super(basePath, attrStore);
	}
}
