package app.shape.export;

import java.util.ArrayList;
import java.util.List;

/**
 * The records queued for one part of the document while its shapes are written (output type
 * 103 keeps the picture record writers themselves, ShapeRecordWriter.addToList).
 */
public class RecordList {

	public final List<Object> items = new ArrayList<Object>();
}
