package app.word.print.labels;

import java.util.Vector;

/**
 * The merge labels (fields) of a text document by type (117: the merge fields), as the label
 * layout of mail merge reads them (implemented by the document's fields, MergeView).
 */
public interface RecordLabels {

	/** The fields of the type, in document order. */
	Vector getLabels(int type);

	/** The fields of the type naming the source name. */
	Vector getLabelsFor(int type, String name);

	/** Turns the fields of the type into plain text. */
	void removeLabels(int type);
}
