package app.solid.image;

import emo.doors.AppDocument;

/**
 * A cell value that refers to data of its document (e.g. an embedded or linked object). When
 * the cell is copied it is resolved against the source document: resolve gives the value the
 * copy keeps.
 */
public interface ResolvableValue {

	Object resolve(AppDocument document);
}
