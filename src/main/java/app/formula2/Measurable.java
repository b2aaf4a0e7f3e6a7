/*
 * Compiles the tokenizer's list into postfix operands by recursive descent, with one method per
 * precedence level. Each level reads its operands through the next higher level and emits the
 * operator after them, so out ends in postfix order. Tokens are consumed from the caller's list
 * through peek, next, at and expect; peek drops blank tokens, but reference first inspects a blank
 * to decide whether it is an intersection. compile resets the per-call state, requires the whole
 * list to be consumed, and wraps out in an ObjectValue together with the volatile and subtotal
 * flags that function sets. A reference to another sheet also adds an entry to the workbook's
 * reference table.
 */
package app.formula2;

import app.editor.FormulaValue;
import app.editor.IWorkbook;
import app.formula.FormulaInterpreter;
import app.formula.eval.BorderPainter;
import app.formula2.operand.MatrixOperand;
import app.formula2.operand.Operand;
import app.sheet.formula.token.kind.Area3DToken;
import app.sheet.formula.token.kind.AreaToken;
import app.sheet.formula.token.kind.Cell3DToken;
import app.sheet.formula.token.kind.CellToken;
import app.sheet.formula.token.kind.CustomFunctionToken;
import app.sheet.formula.token.kind.DoubleToken;
import app.sheet.formula.token.kind.FunctionToken;
import app.sheet.formula.token.kind.LongToken;
import app.sheet.formula.token.kind.NameToken;
import app.sheet.formula.token.kind.StringToken;
import app.solid.image.CellStyle;
import app.solid.image.RangeArea;
import app.util.RangeParser;
import app.util.format.FormulaException;
import app.util.format.FormulaToken;
import emo.doors.value.ErrorValue;
import emo.ss1.Sheet;
import emo.ss1.Workbook;
import emo.ss1.attr.ObjectValue;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * The formula compiler of FormulaEvaluator (the class keeps the name its caller gives it): turns
 * the tokens of FormulaTokenizer into the postfix tokens of a FormulaValue, which
 * app.formula.FormulaInterpreter computes. It takes the tokens it reads off the list, so after
 * an error the list holds what was not read.
 *
 * Precedence, lowest first: comparison (= <> < <= > >=), &, + -, * /, ^, unary + -, %, then the
 * reference operators (: range, blank intersection, and , union inside parentheses).
 */
public class Measurable {

    /**
     * The caller's own list. Compiling removes tokens from it as they are read.
     */
    private LinkedList<FormulaToken> tokens;
    /**
     * Operands and operators in postfix order; compile turns this into the formula's token array.
     */
    private ArrayList<Operand> out = new ArrayList<Operand>();
    private Sheet sheet;
    private int row;
    private int col;
    /**
     * Set by function when a called function is volatile according to FormulaInterpreter.
     */
    private boolean volatileFormula;
    /**
     * Set by function for code 469 and turned into flag 32768 by compile.
     */
    private boolean subtotal;
    /** Depth of parentheses; a list separator inside them is the union operator. */
    private int parens;
    private boolean forDisplay;
    private boolean strict;
    private CellStyle lastState;

    /** Compiles for the display of a formula (defined names); kept for the callers, it changes nothing here. */
    public void setForDisplay(boolean forDisplay) {
        this.forDisplay = forDisplay;
    }

    /** Strict reading asked for by the caller (FormulaEvaluator level bit 4); the grammar here is the same in both modes. */
    public void setStrict(boolean strict) {
        this.strict = strict;
    }

    /** The cell format the last formula asks for; null, since no formula here asks for one. */
    public CellStyle getLastState() {
        return lastState;
    }

    /** Forgets the state of the last compile. */
    public void reset() {
        // compile assigns every field that this method clears, so calling reset before compile is
        // not required.
        out = new ArrayList<Operand>();
        tokens = null;
        sheet = null;
        volatileFormula = false;
        parens = 0;
        lastState = null;
    }

    /**
     * Compiles the tokens into a formula for the cell (targetRow, targetCol) of the sheet.
     * tokenType and flags tell what the formula is for (0 cells, 5 pivot formulas); border is the
     * pivot table of a pivot formula.
     */
    public FormulaValue compile(LinkedList<FormulaToken> tokens, Sheet sheet, int targetRow, int targetCol, short tokenType,
            BorderPainter border, int flags) throws FormulaException {
        // All per-compile state is set here, so one instance can compile many formulas one after
        // another.
        this.tokens = tokens;
        this.sheet = sheet;
        this.row = targetRow;
        this.col = targetCol;
        this.out = new ArrayList<Operand>();
        this.volatileFormula = false;
        this.subtotal = false;
        this.parens = 0;
        this.lastState = null;
        // A list that is empty or holds only blanks is rejected; peek has already removed those
        // blanks.
        if (peek() == null) {
            throw new FormulaException("w50015");
        }
        expression();
        // Leftover tokens mean the text was not one expression. For "1 2", the blank is not an
        // intersection because 1 is not a reference, so 2 is left and the compile throws.
        if (peek() != null) {
            throw new FormulaException("w50015");
        }
        ObjectValue formula = new ObjectValue(0);
        formula.setTokens(out.toArray(new Operand[out.size()]));
        formula.setVolatile(volatileFormula);
        if (subtotal) {
            formula.setFlag(true, 32768);
        }
        // The formula takes its calculation mode from the target sheet.
        formula.setCalcMode(sheet.getCalcMode());
        return formula;
    }

    // ---- reading tokens ----

    /** The next token that is not blank, left on the list. */
    private FormulaToken peek() {
        // Removes leading blank tokens from the list as a side effect, so any later look at the
        // raw list starts past them.
        while (!tokens.isEmpty() && tokens.peek().type == 257) {
            tokens.poll();
        }
        return tokens.peek();
    }

    private FormulaToken next() throws FormulaException {
        FormulaToken t = peek();
        // Throws at the end of the list, so a truncated formula such as "1+" fails when its
        // missing operand is read.
        if (t == null) {
            throw new FormulaException("w50015");
        }
        return tokens.poll();
    }

    private boolean at(int type) {
        FormulaToken t = peek();
        return t != null && t.type == type;
    }

    private void expect(int type) throws FormulaException {
        if (!at(type)) {
            throw new FormulaException("w50015");
        }
        // at has already removed the blanks, so this removes the expected token itself.
        tokens.poll();
    }

    private void emit(Operand t) {
        out.add(t);
    }

    private static Operand operator(int code) {
        return new Operand((short) code, false);
    }

    // ---- grammar ----

    private void expression() throws FormulaException {
        // Comparisons are left-associative: "1<2=TRUE" gives 1 2 < TRUE =. The range 205 to 210
        // includes '=' (207) and '<>' (210).
        concat();
        while (true) {
            FormulaToken t = peek();
            if (t == null || t.type < 205 || t.type > 210) {
                return;
            }
            tokens.poll();
            concat();
            emit(operator(t.type));
        }
    }

    private void concat() throws FormulaException {
        additive();
        while (at(217)) {
            tokens.poll();
            additive();
            emit(operator(217));
        }
    }

    private void additive() throws FormulaException {
        term();
        // The loop makes + and - left-associative: "1-2+3" gives 1 2 - 3 +.
        while (at(200) || at(201)) {
            int type = tokens.poll().type;
            term();
            emit(operator(type));
        }
    }

    private void term() throws FormulaException {
        power();
        while (at(202) || at(203)) {
            int type = tokens.poll().type;
            power();
            emit(operator(type));
        }
    }

    private void power() throws FormulaException {
        unary();
        // The loop also makes ^ left-associative: "2^3^2" gives 2 3 ^ 2 ^.
        while (at(204)) {
            tokens.poll();
            unary();
            emit(operator(204));
        }
    }

    /**
     * A sign binds tighter than ^, so "-2^2" gives 2 215 2 204. The recursion allows repeated
     * signs, as in "--1".
     */
    private void unary() throws FormulaException {
        if (at(201) || at(200)) {
            int type = tokens.poll().type;
            unary();
            // Unary minus is emitted as 215 and unary plus as 216. In the output these codes are
            // not the tokenizer's ')' token.
            emit(operator(type == 201 ? 215 : 216));
            return;
        }
        postfix();
    }

    private void postfix() throws FormulaException {
        reference();
        // The percent sign can repeat: "50%%" gives 50 % %.
        while (at(213)) {
            tokens.poll();
            emit(operator(213));
        }
    }

    /** Operands joined by the range operator ':' and, between references, a blank (intersection). */
    private void reference() throws FormulaException {
        primary();
        while (true) {
            // a blank between two references intersects them (looked at before peek skips blanks)
            if (!tokens.isEmpty() && tokens.peek().type == 257 && tokens.size() > 1 && isReference(tokens.get(1))
                    && lastIsReference()) {
                tokens.poll();
                primary();
                emit(operator(212));
                continue;
            }
            if (at(214)) {
                tokens.poll();
                primary();
                emit(operator(214));
                continue;
            }
            return;
        }
    }

    private static boolean isReference(FormulaToken t) {
        // A name (107) counts as a reference, so "A1 myName" is compiled as an intersection.
        return t.type == 3 || t.type == 4 || t.type == 17 || t.type == 18 || t.type == 107;
    }

    private boolean lastIsReference() {
        if (out.isEmpty()) {
            return false;
        }
        Operand last = out.get(out.size() - 1);
        int code = last.getCode();
        // Also true when the last operand is a range or intersection result (codes 214 and 212),
        // so intersections can chain.
        return last instanceof CellToken || last instanceof AreaToken || last instanceof NameToken || code == 214 || code == 212;
    }

    private void primary() throws FormulaException {
        FormulaToken t = next();
        int type = t.type;
        switch (type) {
            case 0:
            case 1: {
                double d;
                try {
                    // The locale decimal separator is turned into '.' before Double.parseDouble.
                    d = Double.parseDouble(t.text.replace(b.g.format.StringUtil.getDecimalSeparator(), '.'));
                } catch (NumberFormatException e) {
                    throw new FormulaException("w50015");
                }
                // A value too large for a double, such as "1E400", parses as infinity and is
                // rejected.
                if (Double.isInfinite(d)) {
                    throw new FormulaException("w50015");
                }
                // A type 0 whole number of fewer than 16 characters that fits a long becomes a
                // LongToken; anything else, including "1E3", becomes a DoubleToken.
                if (type == 0 && d == (long) d && t.text.length() < 16) {
                    emit(new LongToken((long) d));
                } else {
                    emit(new DoubleToken(d));
                }
                return;
            }
            case 109: {
                // Removes the outer quotes and turns each doubled quote back into one: the text
                // "a""b" becomes a"b.
                String s = t.text.substring(1, t.text.length() - 1).replace("\"\"", "\"");
                emit(new StringToken((short) 109, s));
                return;
            }
            case 5:
                emit(Operand.FALSE_VALUE);
                return;
            case 6:
                emit(Operand.TRUE_VALUE);
                return;
            case 3:
            case 4:
            case 17:
            case 18:
                emit(referenceToken(t.text));
                return;
            case 107:
                emit(nameToken(t.text));
                return;
            // Inside parentheses, each further list item is followed by union 211, and the closing
            // ')' is marked by 255. "(A1,B1)" gives A1 B1 211 255.
            case 250: {
                parens++;
                expression();
                int items = 1;
                while (at(258)) {
                    tokens.poll();
                    expression();
                    emit(operator(211));
                    items++;
                }
                expect(215);
                parens--;
                emit(operator(255));
                return;
            }
            case 251:
                emit(array());
                return;
            case 110:
                function(t, -1);
                return;
            default:
                break;
        }
        // Error types 7 to 13 index Operand.ERRORS from 0.
        if (type >= 7 && type <= 13) {
            emit(Operand.ERRORS[type - 7]);
            return;
        }
        // Function codes from 300 to 1023 are compiled as built-in calls; any other type cannot
        // start an operand.
        if (type >= 300 && type <= 1023) {
            function(t, type);
            return;
        }
        throw new FormulaException("w50015");
    }

    /** A function call: name, '(', arguments split by the list separator, ')'. */
    private void function(FormulaToken name, int code) throws FormulaException {
        expect(250);
        int count = 0;
        int saved = parens;
        parens = 0;
        if (at(215)) {
            tokens.poll();
        } else {
            while (true) {
                // A comma or ')' where an argument should be makes a MISSING operand. "F(,1)" has
                // 2 arguments, and "F(1,,2)" has 3.
                if (at(258) || at(215)) {
                    // an empty argument
                    emit(Operand.MISSING);
                } else {
                    expression();
                }
                count++;
                if (at(258)) {
                    tokens.poll();
                    // A comma just before ')' adds one trailing empty argument: "F(1,)" gives 1
                    // MISSING and a count of 2.
                    if (at(215)) {
                        emit(Operand.MISSING);
                        count++;
                        tokens.poll();
                        break;
                    }
                    continue;
                }
                expect(215);
                break;
            }
        }
        parens = saved;
        // Counts above 255 are rejected before the count is narrowed to a byte.
        if (count > 255) {
            throw new FormulaException("w50015");
        }
        if (code < 0) {
            // A function with no code keeps its name and count. It skips the argument check and
            // the volatile check below.
            emit(new CustomFunctionToken(name.text, (byte) count));
            return;
        }
        // FormulaInterpreter decides whether the function takes this many arguments; if not,
        // compilation fails.
        if (!FormulaInterpreter.acceptsArgs(code, count)) {
            throw new FormulaException("w50015");
        }
        if (FormulaInterpreter.isVolatile(code)) {
            volatileFormula = true;
        }
        if (code == 469) {
            // a SUBTOTAL formula (flag 32768, as FormulaTokens sets it when it reads one)
            subtotal = true;
        }
        emit(new FunctionToken((short) code, (byte) count));
    }

    /** An array constant {1,2;3,4} of numbers, texts, booleans and errors. */
    private Operand array() throws FormulaException {
        ArrayList<ArrayList<Object>> rows = new ArrayList<ArrayList<Object>>();
        ArrayList<Object> current = new ArrayList<Object>();
        rows.add(current);
        while (true) {
            // Each element is an optional sign followed by one literal. "{}" fails, because its
            // first token is '}'.
            FormulaToken t = next();
            boolean negative = false;
            if (t.type == 201 || t.type == 200) {
                negative = t.type == 201;
                t = next();
            }
            Object value;
            switch (t.type) {
                case 0:
                case 1:
                    double d;
                    try {
                        d = Double.parseDouble(t.text.replace(b.g.format.StringUtil.getDecimalSeparator(), '.'));
                    } catch (NumberFormatException e) {
                        throw new FormulaException("w50015");
                    }
                    d = negative ? -d : d;
                    // Whole values are stored as Long and others as Double, so {1.0} holds Long 1
                    // and {1.5} holds Double 1.5.
                    value = d == (long) d ? (Object) Long.valueOf((long) d) : (Object) Double.valueOf(d);
                    break;
                case 109:
                    value = t.text.substring(1, t.text.length() - 1).replace("\"\"", "\"");
                    break;
                case 5:
                    value = Boolean.FALSE;
                    break;
                case 6:
                    value = Boolean.TRUE;
                    break;
                default:
                    if (t.type >= 7 && t.type <= 13) {
                        value = ErrorValue.forCode(t.type);
                        break;
                    }
                    throw new FormulaException("w50015");
            }
            current.add(value);
            // Exactly one of list separator, row separator or '}' must follow each element.
            FormulaToken s = next();
            if (s.type == 258) {
                continue;
            }
            if (s.type == 253) {
                current = new ArrayList<Object>();
                rows.add(current);
                continue;
            }
            if (s.type == 252) {
                break;
            }
            throw new FormulaException("w50015");
        }
        // All rows must have as many elements as the first, so "{1,2;3}" is rejected.
        int cols = rows.get(0).size();
        for (ArrayList<Object> r : rows) {
            if (r.size() != cols) {
                throw new FormulaException("w50015");
            }
        }
        MatrixOperand matrix = new MatrixOperand(rows.size(), cols);
        for (int r = 0; r < rows.size(); r++) {
            for (int c = 0; c < cols; c++) {
                matrix.setValue(r, c, rows.get(r).get(c));
            }
        }
        return matrix;
    }

    private Operand referenceToken(String text) throws FormulaException {
        // A null result means the text is not a reference the sheet can resolve.
        RangeArea area = RangeParser.parse(text, sheet, row, col);
        if (area == null) {
            throw new FormulaException("w50015");
        }
        int code = area.getType();
        if (code == 3) {
            // Each relative flag is the negation of the matching absolute flag, so "$A1" has a
            // fixed column and a relative row.
            return new CellToken(area.firstRow, area.firstCol, !area.firstRowAbsolute, !area.firstColAbsolute);
        }
        if (code == 4) {
            return new AreaToken(area.firstRow, area.firstCol, area.lastRow, area.lastCol, !area.firstRowAbsolute,
                    !area.firstColAbsolute, !area.lastRowAbsolute, !area.lastColAbsolute);
        }
        IWorkbook book = sheet.getWorkbook();
        // a sheet of another book ('dir/[file]sheet'): an entry with the book's directory and file
        int open = area.sheetName.indexOf('[');
        int close = area.sheetName.indexOf(']', open + 1);
        boolean other = book instanceof Workbook && open >= 0 && close > open;
        // A reference within this book whose sheet the book lacks, or a book that is not a
        // Workbook, compiles to the error at index 6 instead of a reference.
        if (!other && (!(book instanceof Workbook) || book.getSheetByName(area.sheetName) == null)) {
            return Operand.ERRORS[13 - 7];
        }
        // an entry of the book's reference table (a sheet of this book: without directory and file)
        String sheetName = other ? area.sheetName.substring(close + 1) : area.sheetName;
        // For this book, directory and file are empty and only the sheet name is recorded. The
        // returned index is stored in the 3D token.
        int refIndex = ((Workbook) book).addRef(other ? area.sheetName.substring(0, open) : "", other ? area.sheetName.substring(open + 1, close) : "",
                sheetName, sheetName);
        // Code 17 is a single cell on another sheet; any other code reaching here becomes an area.
        if (code == 17) {
            Cell3DToken cell = new Cell3DToken(area.firstRow, area.firstCol, !area.firstRowAbsolute, !area.firstColAbsolute);
            cell.setRefIndex(refIndex);
            return cell;
        }
        Area3DToken cells = new Area3DToken(area.firstRow, area.firstCol, area.lastRow, area.lastCol, !area.firstRowAbsolute,
                !area.firstColAbsolute, !area.lastRowAbsolute, !area.lastColAbsolute);
        cells.setRefIndex(refIndex);
        return cells;
    }

    private Operand nameToken(String text) throws FormulaException {
        IWorkbook book = sheet.getWorkbook();
        // Names are looked up only in a Workbook, and the index found is narrowed to short for the
        // token.
        int index = book instanceof Workbook ? ((Workbook) book).lookupName(text) : -1;
        if (index < 0) {
            // a name the book does not know gives #NAME? when computed
            return Operand.ERRORS[11 - 7];
        }
        return new NameToken((short) index);
    }
}
