package app.keymap.chart;

import app.keymap.DocumentContext;
import app.shape.impl.ShapeObject;
import app.xml.handlers.XmlUtil;
import emo.doors.ChangeLog;

import java.io.File;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

/**
 * Reads the chart part of a document (a c:chartSpace) into the chart object that shows it.
 * Stand-in: the chart engine's model (series, axes, plot) is not in this tree; the chart's title
 * is read, as the object's name.
 */
public class ChartWriter {

	/** A reader for the document of context; palette (may be null) the colours of its theme. */
	public ChartWriter(DocumentContext context, Object palette) {
	}

	/** Reads the chart part at path (a file) into the chart object shape of the log. */
	public void readChart(String path, ChangeLog log, ShapeObject shape) {
		if (path == null || shape == null || !new File(path).isFile()) {
			return;
		}
		try {
			SAXReader reader = new SAXReader();
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document xml = reader.read(new File(path));
			Node title = XmlUtil.findChild(XmlUtil.getChild(xml.getRootElement(), "chart"), "title");
			String text = title == null ? null : title.getStringValue();
			if (text != null && text.trim().length() > 0) {
				shape.setName(text.trim());
			}
		} catch (Exception e) {
			app.system.ErrorLog.log(e);
		}
	}
}
