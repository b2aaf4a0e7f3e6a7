package app.text.parse;

import app.base.text.model.FormulaDescriptor;
import app.core.doc.node.ModelHandler;

/**
 * Evaluates a formula string at a given position against a descriptor.
 */
public interface TextEvaluator extends ModelHandler {

    /**
     * The position and the result are both long values, and the formula arrives as plain text.
     */
    long evaluate(long cellAddr, String formula, FormulaDescriptor ctx);

}
