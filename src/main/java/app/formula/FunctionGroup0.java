package app.formula;

import emo.doors.AppDocument;
import java.util.ArrayList;

/**
 * Function group of FormulaDispatcher for the codes below 380. The original function library is not in this
 * tree: the call is handed on to FormulaInterpreter, which computes the functions it knows by the same
 * code and gives #NAME? for the others.
 */
class FunctionGroup0 {

    private final FormulaCallContext listener;

    FunctionGroup0(FormulaCallContext listener) {
        this.listener = listener;
    }

    void execute(AppDocument doc, short code, ArrayList args) {
        listener.callFunction(code, args);
    }
}
