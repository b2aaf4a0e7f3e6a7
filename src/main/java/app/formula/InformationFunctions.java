package app.formula;

import app.system.AppSystem;
import java.util.ArrayList;

/**
 * Function group of FormulaDispatcher for the codes 710..739 (the information functions). The original function library is not in this
 * tree: the call is handed on to FormulaInterpreter, which computes the functions it knows by the same
 * code and gives #NAME? for the others.
 */
class InformationFunctions {

    private final FormulaCallContext listener;

    InformationFunctions(FormulaCallContext listener, FormulaSupport evaluator) {
        this.listener = listener;
    }

    void execute(AppSystem system, short code, ArrayList args) {
        listener.callFunction(code, args);
    }
}
