package app.formula;

import emo.doors.AppDocument;
import app.system.AppSystem;
import java.util.ArrayList;

/**
 * Function group of FormulaDispatcher for the codes 420..499, and the SUM and PRODUCT entries of
 * FormulaDispatcher.invokeFunction (the consolidation functions; arguments encoded by ValueCodec). The
 * original function library is not in this tree: the call is handed on to FormulaInterpreter, which
 * computes the functions it knows by the same code and gives #NAME? for the others.
 */
class FunctionGroup420 {

    private final FormulaCallContext listener;

    FunctionGroup420(FormulaCallContext listener) {
        this.listener = listener;
    }

    void execute(AppDocument doc, short code, ArrayList args) {
        listener.callFunction(code, args);
    }

    /** SUM of the encoded values. */
    Object callInfo(AppSystem system, byte[][] args) {
        return listener.callValues("SUM", args);
    }

    /** PRODUCT of the encoded values. */
    Object callCellInfo(AppSystem system, byte[][] args) {
        return listener.callValues("PRODUCT", args);
    }
}
