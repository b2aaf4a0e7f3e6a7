package spreadsheet.pivot;

import org.dom4j.Element;

/** Receives each finished element of a pivot table part being read (PivotEndHandler.onEnd). */
public interface PivotElementReceiver {
    void endElement(Element element);
}
