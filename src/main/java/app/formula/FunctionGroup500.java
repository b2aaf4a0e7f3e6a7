package app.formula;

import emo.doors.AppDocument;
import app.system.AppSystem;
import java.util.ArrayList;

/**
 * Function group of FormulaDispatcher for the codes 500..599, and the entries of
 * FormulaDispatcher.invokeFunction (the consolidation functions COUNTA, AVERAGE, MAX, MIN, COUNT,
 * STDEV, STDEVP, VAR, VARP; arguments encoded by ValueCodec). The original function library is not in
 * this tree: the call is handed on to FormulaInterpreter, which computes the functions it knows and
 * gives #NAME? for the others (STDEVP, VARP).
 */
class FunctionGroup500 {

    private final FormulaCallContext listener;

    FunctionGroup500(FormulaCallContext listener) {
        this.listener = listener;
    }

    void execute(short code, ArrayList args) {
        listener.callFunction(code, args);
    }

    Object callForDocument(AppDocument doc, byte[][] args) {
        return listener.callValues("COUNTA", args);
    }

    Object callText(AppSystem system, byte[][] args) {
        return listener.callValues("AVERAGE", args);
    }

    Object callLookup(AppSystem system, byte[][] args) {
        return listener.callValues("MAX", args);
    }

    Object callMath(AppSystem system, byte[][] args) {
        return listener.callValues("MIN", args);
    }

    Object callDate(AppSystem system, byte[][] args) {
        return listener.callValues("COUNT", args);
    }

    Object callStatistic(AppSystem system, byte[][] args) {
        return listener.callValues("STDEV", args);
    }

    Object callFinancial(AppSystem system, byte[][] args) {
        return listener.callValues("STDEVP", args);
    }

    Object callLogical(AppSystem system, byte[][] args) {
        return listener.callValues("VAR", args);
    }

    Object callDatabase(AppSystem system, byte[][] args) {
        return listener.callValues("VARP", args);
    }
}
