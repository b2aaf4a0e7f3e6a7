package app.formula;

import emo.doors.AppDocument;
import java.util.ArrayList;

/**
 * Function group of FormulaDispatcher for the codes 380..419. The original function library is not in this
 * tree: the call is handed on to FormulaInterpreter, which computes the functions it knows by the same
 * code and gives #NAME? for the others.
 */
class FunctionGroup380 {

    private final FormulaCallContext listener;

    FunctionGroup380(FormulaCallContext listener) {
        this.listener = listener;
    }

    void execute(AppDocument doc, short code, ArrayList args) {
        listener.callFunction(code, args);
    }
}
