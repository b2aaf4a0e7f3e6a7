package app.office.ooxml.chart;

import app.office.ooxml.spreadsheet.PivotDocument;
import emo.doors.ChangeLog;
import emo.interfaces.graphics.ISolidObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

/**
 * Writes a chart of a sheet as a chart part of a workbook (xl/charts/chartN.xml). Stand-in: the
 * chart engine's model (series, axes, plot) is not in this tree, so the part holds the chart
 * space with an empty plot area and the chart's name as its title.
 */
public class ChartPartWriter {

	private static final Namespace C = Namespace.get("c", "http://schemas.openxmlformats.org/drawingml/2006/chart");

	private final PivotDocument document;
	private String fileName;

	/** A writer of the charts of the sheet (its log) into the workbook's package. */
	public ChartPartWriter(ChangeLog sheet, PivotDocument document) {
		this.document = document;
	}

	/** Writes the chart of the object as the next chart part (number: its index in the sheet, from 0). */
	public void write(ISolidObject chart, int number) {
		File dir = new File(document.basePath, "xl" + File.separator + "charts");
		dir.mkdirs();
		int n = number + 1;
		while (new File(dir, "chart" + n + ".xml").exists()) {
			n++;
		}
		fileName = "chart" + n + ".xml";
		Document xml = DocumentHelper.createDocument();
		Element chartSpace = xml.addElement(new org.dom4j.QName("chartSpace", C));
		Element chartElem = chartSpace.addElement(new org.dom4j.QName("chart", C));
		String name = chart == null ? null : chart.getName();
		if (name != null && name.length() > 0) {
			Element title = chartElem.addElement(new org.dom4j.QName("title", C));
			Element rich = title.addElement(new org.dom4j.QName("tx", C)).addElement(new org.dom4j.QName("rich", C));
			rich.addElement(new org.dom4j.QName("bodyPr", document.dmlNs));
			document.addParagraph(rich, name);
		}
		chartElem.addElement(new org.dom4j.QName("plotArea", C)).addElement(new org.dom4j.QName("layout", C));
		try (OutputStream out = new FileOutputStream(new File(dir, fileName))) {
			XMLWriter writer = new XMLWriter(out, OutputFormat.createCompactFormat());
			writer.write(xml);
			writer.flush();
		} catch (IOException e) {
			app.system.ErrorLog.log(e);
			fileName = null;
		}
	}

	/** The file name of the part written (chartN.xml), or null before write or if the last write failed. */
	public String getFileName() {
		return fileName;
	}
}
