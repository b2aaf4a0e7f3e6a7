package app.formula;

import app.door.check.ObjectState;
import app.editor.FormulaValue;
import app.editor.ParsedFormula;
import app.formula2.operand.Operand;
import emo.ss1.Sheet;

import java.util.ArrayList;

/**
 * The calculation context FormulaDispatcher hands a function call to: the formula's sheet and cell,
 * the function-group handlers (made on first use), and the result of the call. The original function
 * library is not in this tree; the groups hand each call on to FormulaInterpreter (FormulaInterpreter.call),
 * which gives #NAME? for the functions it does not compute.
 */
public class FormulaCallContext {

    FunctionGroup0 functionGroup0;
    FunctionGroup380 functionGroup380;
    FunctionGroup420 functionGroup420;
    FunctionGroup500 functionGroup500;
    FunctionGroup600 functionGroup600;
    FunctionGroup630 functionGroup630;
    DocumentMenu documentMenu;
    InformationFunctions informationFunctions;
    StateHandler stateHandler;
    FunctionGroup790 functionGroup790;

    /** Reads values of operands and the sheet of the formula. */
    final FormulaSupport evaluator;
    /** Makes the context of a nested calculation (formula text computed in a cell, code 802). */
    final FormulaCallContext formulaHost;

    private final FormulaInterpreter interpreter;
    private ObjectState state;
    private Operand result;
    private boolean calculating;

    public FormulaCallContext(FormulaInterpreter interpreter) {
        this.interpreter = interpreter;
        this.evaluator = interpreter.support;
        this.formulaHost = this;
        this.functionGroup420 = new FunctionGroup420(this);
    }

    Sheet sheet() {
        return evaluator.sheet;
    }

    int row() {
        return evaluator.row;
    }

    int col() {
        return evaluator.col;
    }

    ObjectState objectState() {
        return state;
    }

    FunctionGroup500 getFunctionGroup500() {
        if (functionGroup500 == null) {
            functionGroup500 = new FunctionGroup500(this);
        }
        return functionGroup500;
    }

    /** A new context over a new interpreter of the same owner. */
    FormulaCallContext createListener() {
        return new FormulaCallContext(new FormulaInterpreter(evaluator.owner));
    }

    boolean isCalculating() {
        return calculating;
    }

    /** Computes the parsed formula at (row, col); getResult gives its value. */
    void calculate(Sheet sheet, int row, int col, app.formula.eval.BorderPainter border, ParsedFormula formula, ObjectState state, boolean store) {
        calculating = true;
        this.state = state;
        try {
            FormulaValue value = formula.getFormula();
            interpreter.prepare(sheet, row, col, border, value, state, store);
            result = interpreter.getResult();
        } finally {
            calculating = false;
        }
    }

    Operand getResult() {
        return result;
    }

    /** Computes the function of that code over the arguments (Operands) and keeps the result. */
    void callFunction(int code, ArrayList args) {
        Operand[] ops = new Operand[args == null ? 0 : args.size()];
        for (int i = 0; i < ops.length; i++) {
            ops[i] = (Operand) args.get(i);
        }
        push(interpreter.call(evaluator.sheet, evaluator.row, evaluator.col, code, ops));
    }

    /**
     * Computes the named built-in function over values encoded by ValueCodec and gives its plain value
     * (number, text, boolean or ErrorValue); a function FormulaInterpreter does not know gives #NAME?.
     */
    Object callValues(String function, byte[][] args) {
        Operand[] ops = new Operand[args == null ? 0 : args.length];
        for (int i = 0; i < ops.length; i++) {
            ops[i] = FormulaInterpreter.fromValue(ValueCodec.decode(args[i]));
        }
        int code = FormulaInterpreter.functionCode(function);
        Operand value = code < 0 ? Operand.ERRORS[11 - 7] : interpreter.call(evaluator.sheet, evaluator.row, evaluator.col, code, ops);
        return interpreter.valueOf(value);
    }

    void push(Operand operand) {
        result = operand;
    }

    void pushNumber(double d) {
        push(FormulaInterpreter.fromValue(Double.valueOf(d)));
    }

    void pushBoolean(boolean b) {
        push(b ? Operand.TRUE_VALUE : Operand.FALSE_VALUE);
    }

    void pushString(String s) {
        push(FormulaInterpreter.fromValue(s == null ? "" : s));
    }

    /** The sheet of the formula being computed (FormulaFunctions' view of the context). */
    Sheet getSheet() {
        return sheet();
    }

    void pushOperand(Operand operand) {
        push(operand);
    }

    void pushError(short code) {
        setError(code);
    }

    /** Error code 7..13 (#NULL! .. #N/A) as the result. */
    void setError(short code) {
        push(Operand.ERRORS[code - 7]);
    }
}
