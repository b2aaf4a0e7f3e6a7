package app.formula;

import app.system.AppSystem;
import java.util.ArrayList;

/**
 * Function group of FormulaDispatcher for the codes 660..709. The original function library is not in this
 * tree: the call is handed on to FormulaInterpreter, which computes the functions it knows by the same
 * code and gives #NAME? for the others.
 */
class DocumentMenu {

    private final FormulaCallContext listener;

    DocumentMenu(FormulaCallContext listener) {
        this.listener = listener;
    }

    void execute(AppSystem system, short code, ArrayList args) {
        listener.callFunction(code, args);
    }
}
