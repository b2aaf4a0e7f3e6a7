package app.formula;


import java.util.ArrayList;

/**
 * Function group of FormulaDispatcher for the codes 740..789. The original function library is not in this
 * tree: the call is handed on to FormulaInterpreter, which computes the functions it knows by the same
 * code and gives #NAME? for the others.
 */
class StateHandler {

    private final FormulaCallContext listener;

    StateHandler(FormulaCallContext listener) {
        this.listener = listener;
    }

    void execute(short code, ArrayList args) {
        listener.callFunction(code, args);
    }
}
