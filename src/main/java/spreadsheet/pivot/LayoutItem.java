package spreadsheet.pivot;

import org.dom4j.Element;

/** Receives each finished element of a pivot table part being read (PivotEndHandler.onEnd). */
public interface LayoutItem {
    void endElement(Element element);
}
