package app.wp.text;

import app.base.text.model.CalcContext;

/**
 * Input-method helpers of a text document: the text being composed (not yet committed by the
 * input method) is committed into the document or dropped.
 * Stand-in: the document model of this tree (CalcContext) keeps no composed text, so there is
 * nothing to commit or drop.
 */
public final class TextEditUtil {

	private TextEditUtil() {
	}

	/** Commits the text being composed into the document. */
	public static void commitInput(CalcContext doc) {
		// no composed text is kept by the document model of this build
	}

	/** Drops the text being composed. */
	public static void clearInput(CalcContext doc) {
		// no composed text is kept by the document model of this build
	}
}
