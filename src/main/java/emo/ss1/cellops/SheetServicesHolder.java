package emo.ss1.cellops;

import app.calc.DrawUtil;
import app.calc.Recalc;
import app.formula.CellFormulaEngine;
import app.formula.FormulaInterpreter;
import app.formula.FormulaTokens;
import app.formula2.FormulaEvaluator;
import app.ui.AddressKeyListener;

/**
 * The formula services of one application window (SheetServices keeps one per AppSystem): the
 * text reader and compiler (kernel), the formula engine with its interpreter, the recalculation,
 * the token store and the dependency store.
 */
class SheetServicesHolder {

    final FormulaEvaluator kernel;
    final CellFormulaEngine formulaParser;
    final DrawUtil eventSink;
    final Recalc layoutSettings;
    final FormulaTokens calculator;
    /**
     * The function dispatcher context of macros and information functions. Its type
     * (app.ui.AddressKeyListener) is still a constants interface in the tree, so none is made yet.
     */
    final AddressKeyListener renderer;

    SheetServicesHolder() {
        kernel = new FormulaEvaluator();
        formulaParser = new CellFormulaEngine(new FormulaInterpreter(this));
        eventSink = new DrawUtil();
        layoutSettings = new Recalc(formulaParser, eventSink);
        formulaParser.setState(layoutSettings);
        calculator = new FormulaTokens();
        renderer = null;
    }
}
