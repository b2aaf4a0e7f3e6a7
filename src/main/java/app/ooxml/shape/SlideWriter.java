package app.ooxml.shape;

import app.dragdrop.EmbeddedContent;
import app.keymap.XmlElementBuilder;
import app.ooxml.PartRelationships;
import emo.ss1.Sheet;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

/**
 * The drawing part of one sheet of a workbook written as Office Open XML
 * (xl/drawings/drawingN.xml): the sheet, the relationships of the part, the charts it refers to
 * and the numbers given to its embedded parts.
 */
public class SlideWriter {

	private static final String CHART_TYPE = "application/vnd.openxmlformats-officedocument.drawingml.chart+xml";

	/** The sheet whose drawn objects are written. */
	public final Sheet sheet;
	/** The relationships of the drawing part. */
	public final PartRelationships relations = new PartRelationships();
	private final XmlElementBuilder context;
	private final List<String> charts = new ArrayList<String>();
	private int lastId;

	public SlideWriter(XmlElementBuilder context, Sheet sheet) {
		this.context = context;
		this.sheet = sheet;
	}

	/** The next number of an embedded part, from 1. */
	public int nextId() {
		return ++lastId;
	}

	/** Notes the chart part (its file name in xl/charts) and gives it its content type. */
	public void registerChart(String chartName) {
		if (chartName != null && !charts.contains(chartName)) {
			charts.add(chartName);
			context.contentTypes.addOverride("/xl/charts/" + chartName, CHART_TYPE);
		}
	}

	/** Writes the text of the content as the paragraphs of the text body element. */
	public void writeTextContent(Element element, EmbeddedContent content) {
		String text = content == null || content.getFormula() == null ? null : content.getFormula().getText();
		for (String line : (text == null ? "" : text).split("\r\n|\r|\n", -1)) {
			context.addParagraph(element, line);
		}
	}
}
