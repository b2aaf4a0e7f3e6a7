/*
 * Turns cell or formula-bar text into a result: a number, Boolean, error value, the text itself,
 * or a compiled FormulaValue. It also answers questions about a formula's references. Nearly every
 * public static entry point finds the evaluator of the sheet's application through
 * SheetServices.getKernel and hands off to a private instance method. Those methods share the
 * trackRefs and showErrors flags and the switches on numberEvaluator and valueEvaluator, which
 * each caller sets before resolveToken runs and clears afterwards. The tokenizer holds the tokens
 * of the last parse, so buildResult or getTokens must follow parse on the same evaluator. Other
 * helpers cycle a reference between absolute and relative forms, collect ranges or their text
 * positions, check tokens against a BorderPainter and complete function names.
 */
package app.formula2;

import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.solid.image.CellStyle;
import app.solid.image.RangeArea;
import app.formula.ColumnNames;
import app.formula.FormulaTokens;
import app.editor2.SheetView;
import app.editor.keyinput.FormulaBar;
import app.editor.toolstate.FileTypeItem;
import app.formula.eval.BorderPainter;
import emo.text.input.CellEditorComponent;
import app.sheet.util.ColorUtil;
import app.util.RangeParser;
import app.util.format.FormulaException;
import app.util.format.FormulaToken;
import b.g.format.StringUtil;
import emo.doors.value.ErrorValue;
import emo.ss1.cellops.CellUtils;
import emo.ss1.cellops.SheetServices;
import app.system.AppSystem;
import app.system.ErrorLog;
import app.system.MessageDialog;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Vector;

/** 公式求值入口：解析、计算公式及错误提示。*/
public final class FormulaEvaluator{ 

    /**
     * Set by each constructor call, so it holds the evaluator built last; splitRangesInternal
     * reads its tokenizer through this field instead of this.
     */
    public static FormulaEvaluator instance;

    /**
     * When true and the workbook is not in quiet mode, a FormulaException in resolveToken shows a
     * dialog and is rethrown; when false the failing text is returned as is.
     */
    private boolean showErrors;
    /**
     * When true, resolveToken copies the state of whichever evaluator produced the result into
     * lastState, for getStateOfSheet to read.
     */
    private boolean trackRefs;
    private FormulaTokenizer tokenizer;
    private TypedNumberReader numberEvaluator;
    /**
     * Declared as MenuDataFactory but holds a DateTimeTextParser; it is tried after
     * numberEvaluator for text that does not read as a plain number.
     */
    private MenuDataFactory cellEvaluator;
    private Measurable valueEvaluator;

    /**
     * State captured by the last resolveToken call made while trackRefs was on. It is cleared at
     * the start of every call with non-empty text, so it must be read straight after the
     * evaluation it belongs to.
     */
    private CellStyle lastState;


    /**
     * Each new instance replaces the static instance field. StringUtil is initialised only while
     * the application is not exiting.
     */
    public FormulaEvaluator(){
        if(!AppSystem.exiting) StringUtil.initialize();//初始化 StringUtil

        valueEvaluator = new Measurable();
        tokenizer = new FormulaTokenizer();
        numberEvaluator = new TypedNumberReader();
        cellEvaluator = new DateTimeTextParser();

        instance = this;
    }

    public static double evaluateInCell(String str, Sheet sheet){
        return evaluateWith(str, sheet, 2);
    }
    public static double evaluateText(String str){
        return evaluateWith(str, null, 1);
    }
    /**
     * Evaluates against the sheet of the application's current page with level 3; that page must
     * be a SheetView, or the cast fails.
     */
    public static double evaluateInSheet(AppSystem appSys, String str){
        return evaluateWith(str, ((SheetView)appSys.getDoorManager().getMainControl().getCurrentPage()).getSheet(), 3);
    }

    public static double evaluateInCellFull(String str, Sheet sheet){
        return evaluateWith(str, sheet, 3);
    }
    /**
     * Uses the given evaluator directly instead of looking up the application's kernel.
     */
    public static double evaluateOn(FormulaEvaluator evaluator, String str, Sheet sheet){
        return evaluator.evaluateNumeric(str, sheet, 3);
    }
    public static double evaluateAll(String str){
        return evaluateWith(str, null, 7);
    }

    public static double evaluateAllOn(FormulaEvaluator evaluator, String str){
        return evaluator.evaluateNumeric(str, null, 7);
    }

    /**
     * Picks the application from the sheet, or from AppSystem.getInstance(null) when no sheet is
     * given, then runs the kernel's evaluateNumeric with the given flag level.
     */
    public static double evaluateWith(String str, Sheet sheet, int level){
        AppSystem appSys;

        if(sheet == null)
            appSys = AppSystem.getInstance(null);
        else
            appSys = sheet.getParent().getAppSystem();

        FormulaEvaluator evaluator = SheetServices.getKernel(appSys);

        return evaluator.evaluateNumeric(str, sheet, level);
    }

    // ****************************************数字返回****************************************

    private double evaluateNumeric(String str, Sheet sheet, int level){//返回数字
        double val;//结果

        try{
            if(CellUtils.hasFlag(level, 1)){
                val = numberEvaluator.evaluate(str, null, -1, -1);

                if(!Double.isNaN(val))return val;
            }

            // Without flag 2, a number-reader miss falls through to NaN.
            if(CellUtils.hasFlag(level, 2)){
                if(sheet != null){
                    if(CellUtils.hasFlag(level, 4))sheet = null;
                }

                val = cellEvaluator.evaluate(str, sheet, -1, -1);
                return val;
            }
        }catch(Exception e){
            // ignore  
        }

        // Reached when neither flag produced a value or when any exception was swallowed above, so
        // callers must test the result with Double.isNaN.
        return Double.NaN;
    }

    // ****************************************对象返回****************************************

    public static Object computeValue(String str, Sheet sheet, int targetRow, int targetCol, int level){
        FormulaEvaluator evaluator = SheetServices.getKernel(sheet.getParent().getAppSystem());//获取计算内核

        return evaluator.computeValueInternal(str, sheet, targetRow, targetCol, level);
    }

    /**
     * Maps the level flags onto the shared switches: 1 sets trackRefs, 2 showErrors, 4 strict, 8
     * allowFormat on the number reader and 16 display mode. Flag 32 becomes resolveToken's flag,
     * which keeps the sheet from the number reader. A FormulaException gives null.
     */
    private Object computeValueInternal(String str, Sheet sheet, int targetRow, int targetCol, int level){
        try{
            trackRefs = CellUtils.hasFlag(level, 1);
            showErrors = CellUtils.hasFlag(level, 2);

            numberEvaluator.setAllowFormat(CellUtils.hasFlag(level, 8));
            valueEvaluator.setForDisplay(CellUtils.hasFlag(level, 16));
            valueEvaluator.setStrict(CellUtils.hasFlag(level, 4));

            return resolveTokenSimple (str, sheet, targetRow, targetCol, CellUtils.hasFlag(level, 32));
        }catch(FormulaException e){
            // ignore
            return null;
        }finally{
            // The finally block resets every switch to false rather than restoring earlier values,
            // so a call nested inside another evaluation also clears the outer evaluation's
            // settings.
            trackRefs = false;
            showErrors = false;
            numberEvaluator.setAllowFormat(false);
            valueEvaluator.setForDisplay(false);
            valueEvaluator.setStrict(false);
        }
    }

    public static Object computeFlagged(String str, Sheet sheet, short tokenType) throws FormulaException{
        FormulaEvaluator evaluator = SheetServices.getKernel(sheet.getParent().getAppSystem());

        return evaluator.computeFlaggedInternal(str, sheet, tokenType);
    }

    /**
     * Evaluates at the sheet's active cell with references tracked, errors shown and strict mode
     * on. Both the normal path and the FormulaException path switch these back off; the exception
     * is rethrown to the caller.
     */
    private Object computeFlaggedInternal(String str, Sheet sheet, short tokenType) throws FormulaException{
        try{
            trackRefs = true;
            showErrors = true;
            valueEvaluator.setStrict(true);

            Object result = resolveToken(str, sheet, sheet.getActiveRow(), sheet.getActiveColumn(), tokenType, false, false);

            trackRefs = false;
            showErrors = false;
            valueEvaluator.setStrict(false);

            return result;
        }catch(FormulaException e){
            trackRefs = false;
            showErrors = false;
            valueEvaluator.setStrict(false);

            throw e;
        }
    }

    /**返回
      FormulaValue
      Boolean
      数值
      String
      emo.doors.value.ErrorValue
      null*/
    public static Object computeSimple(String str, Sheet sheet) throws FormulaException{
        // Token type 0 is the same one compileFormula uses.
        return computeFlagged(str, sheet, (short)0);
    }

    /**返回
        FormulaValue
        Boolean
        数值
        String
        ErrorValue*/
    public static Object computeQuiet(String str, Sheet sheet, int targetRow, int targetCol){
        FormulaEvaluator evaluator = SheetServices.getKernel(sheet.getParent().getAppSystem());

        return evaluator.computeQuietInternal(str, sheet, targetRow, targetCol);
    }

    /**
     * Tracks references and uses strict mode and formatted numbers, but leaves showErrors as it
     * is. If a FormulaException still escapes resolveToken, the raw text is returned in place of a
     * value.
     */
    private Object computeQuietInternal(String str, Sheet sheet, int targetRow, int targetCol){
        Object result;

        try{
            trackRefs = true;
            valueEvaluator.setStrict(true);
            numberEvaluator.setAllowFormat(true);

            result = resolveTokenSimple (str, sheet, targetRow, targetCol, false);
        }catch(FormulaException e){
            result = str;
        }

        trackRefs = false;
        valueEvaluator.setStrict(false);
        numberEvaluator.setAllowFormat(false);

        return result;
    }

    /**返回
      FormulaValue
      Boolean
      数值
      String
      ErrorValue
      null**/
    public static Object computeRecalc(String str, Sheet sheet, int targetRow, int targetCol){
        FormulaEvaluator evaluator = SheetServices.getKernel(sheet.getParent().getAppSystem());

        return evaluator.computeNoError(str, sheet, targetRow, targetCol);
    }

    /**
     * Clears all three switches first, so a failing formula comes back from resolveToken as its
     * own text. Only an exception that escapes resolveToken yields null.
     */
    private Object computeNoError(String str, Sheet sheet, int targetRow, int targetCol){
        try{
            showErrors = false;
            valueEvaluator.setStrict(false);
            trackRefs = false;

            // Token type 4 is passed, and flag true keeps the sheet from the number reader.
            return resolveToken(str, sheet, targetRow, targetCol, (short)4, true, false);
        }catch(Exception e){
        }

        return null;
    }

    public static Object computeSilent(String str, Sheet sheet, int targetRow, int targetCol){
        FormulaEvaluator evaluator = SheetServices.getKernel(sheet.getParent().getAppSystem());

        return evaluator.computeSilentInternal(str, sheet, targetRow, targetCol);
    }

    /**
     * Like computeNoError but leaves trackRefs unchanged and uses token type 0 with the number
     * reader given the sheet.
     */
    private Object computeSilentInternal(String str, Sheet sheet, int targetRow, int targetCol){
        try{
            showErrors = false;
            valueEvaluator.setStrict(false);

            return resolveTokenSimple (str, sheet, targetRow, targetCol, false);
        }catch(Exception e){
        }

        return null;
    }

    // ****************************************返回公式****************************************

    public static FormulaValue compileFormula(String str, Sheet sheet, int targetRow, int targetCol){
        FormulaEvaluator evaluator = SheetServices.getKernel(sheet.getParent().getAppSystem());

        return evaluator.compileFormulaInternal(str, sheet, targetRow, targetCol, (short)0);
    }

    public static FormulaValue compileFormulaWith(String str, Sheet sheet, int targetRow, int targetCol, short tokenType){
        FormulaEvaluator evaluator = SheetServices.getKernel(sheet.getParent().getAppSystem());

        return evaluator.compileFormulaInternal(str, sheet, targetRow, targetCol, tokenType);
    }

    /**
     * Parses and compiles the text as a formula at the target cell. On a FormulaException
     * valueEvaluator is reset, because buildResult only resets it on success, and null is
     * returned.
     */
    private FormulaValue compileFormulaInternal(String str, Sheet sheet, int targetRow, int targetCol, short tokenType){
        try{
            tokenizer.parse(str, sheet, targetRow, targetCol);

            return buildResult(sheet, targetRow, targetCol, tokenType, null, 0);
        }catch(FormulaException e){
           valueEvaluator.reset();
           // ignore
        }

        return null;
    }

    public static FormulaValue compileRef(String str, BorderPainter borderPainter, int flags) throws FormulaException{
        FormulaEvaluator evaluator = SheetServices.getKernel(borderPainter.getSheet().getParent().getAppSystem());

        return evaluator.compileRefInternal(str, borderPainter, flags);
    }

    /**
     * Parses in tokenizer mode 5 at cell 0,0 and compiles with token type 5 against the
     * BorderPainter. The mode is set back to 0 on both paths, so later parses use the default
     * mode.
     */
    private FormulaValue compileRefInternal(String str, BorderPainter borderPainter, int flags) throws FormulaException{
        try{
            tokenizer.setMode(5);
            tokenizer.parse(str, borderPainter.getSheet(), 0, 0);
            tokenizer.setMode(0);

            return buildResult(borderPainter.getSheet(), 0, 0, (short)5, borderPainter, flags);
        }catch(FormulaException error){
            tokenizer.setMode(0);
            valueEvaluator.reset();
            // The failing text is shown prefixed with an apostrophe before the exception is
            // rethrown.
            MessageDialog.showTitledMessage(error.getCode(), '\''+str, "");
            throw error;
        }
    }

    /**
     * Compiles the tokens left by the tokenizer's latest parse, so a parse call must come right
     * before it on this evaluator.
     */
    private FormulaValue buildResult(Sheet sheet, int targetRow, int targetCol, short tokenType, BorderPainter borderPainter, int flags) throws FormulaException{
        LinkedList<FormulaToken> tokens = tokenizer.getTokens();
        // If compile throws, the reset below is skipped; each caller resets valueEvaluator in its
        // own catch block.
        FormulaValue result = valueEvaluator.compile(tokens, sheet, targetRow, targetCol, tokenType, borderPainter, flags);

        result.setSheetId(sheet.getSheetId());
        // Reset after each successful compile so the next compile starts from an empty state.
        valueEvaluator.reset();

        return result;
    }

    /**
     * Both draw methods go through the kernel of the sheet's application, which need not be this
     * instance.
     */
    public Object drawValue(String str, Sheet sheet, int targetRow, int targetCol){
        return drawInternalStatic(str, sheet, targetRow, targetCol, 1);
    }

    public Object drawText(String str, Sheet sheet, int targetRow, int targetCol){
        return drawInternalStatic(str, sheet, targetRow, targetCol, 0);
    }

    private static Object drawInternalStatic(String str, Sheet sheet, int targetRow, int targetCol, int mode){
        FormulaEvaluator evaluator = SheetServices.getKernel(sheet.getParent().getAppSystem());

        return evaluator.drawInternal(str, sheet, targetRow, targetCol, mode);
    }

    /**
     * Resolves the text with errors shown and the number reader kept from the sheet. Mode 0
     * (drawText) makes resolveToken return a caught FormulaException as the result instead of
     * showing it. That exception object is then handed back unchanged, because it is neither a
     * String nor a FormulaValue.
     */
    private Object drawInternal(String str, Sheet sheet, int targetRow, int targetCol, int mode){
        showErrors = true;

        Object result = null;
        try{
            result = resolveToken(str, sheet, targetRow, targetCol, (short)0, true, mode == 0);
        }catch(FormulaException e){
            showErrors = false;
            // A rethrown FormulaException gives null, since result was never assigned.
            return result;
        }

        showErrors = false;

        // Plain text is turned into a formula returning that text: the original str, passed
        // through ColumnNames.toLiteral, is prefixed with "=" and compiled.
        if(result instanceof String){//若为字符串，作为文本公式重新编译
            str = "=" + ColumnNames.toLiteral(str);
            
            return compileFormula(str, sheet, targetRow, targetCol);
        }

        // Numbers, Booleans, error values and a returned exception object pass through unchanged.
        if(!(result instanceof FormulaValue))return result;

        FormulaValue formVal = (FormulaValue)result;

        // A compiled formula is kept only if validateRangeFormula accepts it for this mode;
        // otherwise the result is null.
        if(FormulaTokens.validateRangeFormula(formVal, mode))//mode: 基于数值或文本
            return formVal;

        return null;
    }

    public static FormulaValue compileDisplay(String text, Sheet sheet, int targetRow, int targetCol) throws FormulaException{
        FormulaEvaluator evaluator = SheetServices.getKernel(sheet.getParent().getAppSystem());

        return evaluator.compileDisplayInternal(text, sheet, targetRow, targetCol);
    }

    /**
     * Every non-formula result is turned into a compiled formula. A Number, Boolean or ErrorValue
     * is compiled from its toString text. A string identical to the input is compiled as a
     * literal. Any other string, such as the apostrophe-quoted text from the confirmation path in
     * resolveToken, gives null.
     */
    private FormulaValue compileDisplayInternal(String text, Sheet sheet, int targetRow, int targetCol) throws FormulaException{
        try{
            showErrors = true;
            valueEvaluator.setForDisplay(true);

            // Token type 6 and flag true keep the sheet from the number reader; display mode stays
            // on only while this call runs.
            Object obj = resolveToken(text, sheet, targetRow, targetCol, (short)6, true, false);

            showErrors = false;
            valueEvaluator.setForDisplay(false);

            if(obj == null)
                return null;
            if(obj instanceof FormulaValue)
                return (FormulaValue)obj;

            if((obj instanceof Number) || (obj instanceof Boolean) || (obj instanceof ErrorValue))
                text = obj.toString();
            else if(!text.equals(obj))
                return null;
            else
                text = ColumnNames.toLiteral(text);

            // For example, a resolved Boolean TRUE becomes the formula "=true" or whatever
            // Boolean.toString returns, here "=true".
            text = "=" + text;

            return compileFormula(text, sheet, targetRow, targetCol);
        }catch(FormulaException e){
            showErrors = false;
            valueEvaluator.setForDisplay(false);

            throw e;
        }
    }

    // ****************************************解析核心****************************************

    /**解析字符串：常量、数值、错误值或公式*/
    private Object resolveToken(String str, Sheet sheet, int targetRow, int targetCol, short tokenType, boolean flag, boolean textMode) throws FormulaException{
        try{
            if(str == null)return null;

            int charCount = str.length();

            // Empty text is returned as is before lastState is cleared, so an empty input leaves
            // the previous state readable.
            if(charCount == 0)return str;

            lastState = null;

            String text = StringUtil.normalize(str);

            // The branch is chosen by the first character of the normalized text, while charCount
            // and the number reader in the default branch use the original str.
            switch (text.charAt(0)){
                // A leading apostrophe marks literal text; the string is returned untouched,
                // apostrophe included.
                case '\'':{
                    return str;
                }
                // Text starting with '*' is an error value only if ErrorValue.parse recognises it;
                // otherwise it stays text.
                case '*':{
                    ErrorValue errorValue = ErrorValue.parse(text);
                    return errorValue != null ? errorValue : str;
                }
                case '+':
                // A lone sign is text. A signed text that is not a number, such as "-A1", breaks
                // out of the switch and is parsed as a formula below.
                case '-':{
                    if (charCount <= 1)
                        return str;

                    // When flag is true the number reader gets no sheet.
                    double val = numberEvaluator.evaluate(text, flag ? null : sheet, targetRow, targetCol);

                    if(!Double.isNaN(val)){
                        if(trackRefs)lastState = numberEvaluator.getLastState();

                        // Whole values go to fromLong and others to fromDouble. For example 3.0
                        // becomes fromLong(3) and 2.5 fromDouble(2.5). Values beyond the long
                        // range, such as 1e20, cast to Long.MAX_VALUE, compare unequal and take
                        // fromDouble.
                        if(val == (long)val)
                            return ColorUtil.fromLong((long)val);
                        else
                            return ColorUtil.fromDouble(val);
                    }
                    break;
                }
                // '=' and '@' always go to formula parsing below.
                case '=':
                case '@':{
                    break;
                }
                default:{
                    // TRUE and FALSE are matched ignoring case, before any number reading.
                    String up = text.toUpperCase();
                    if(up.equals("TRUE"))return Boolean.TRUE;
                    if(up.equals("FALSE"))return Boolean.FALSE;

                    double val = numberEvaluator.evaluate(str, flag ? null : sheet, targetRow, targetCol);

                    if(Double.isNaN(val)){
                        // The fallback reader always gets the sheet, whatever flag says.
                        val = cellEvaluator.evaluate(str, sheet, targetRow, targetCol);
                        if(!Double.isNaN(val)){
                            if(trackRefs)lastState = cellEvaluator.getLastState();
                        }
                    }else if(trackRefs){
                        lastState = numberEvaluator.getLastState();
                    }

                    // Text no reader accepts is returned as plain text; texts in this default
                    // branch are never parsed as formulas.
                    if(Double.isNaN(val)) return str;

                    if(val == (long)val)
                        return ColorUtil.fromLong((long)val);
                    else
                        return ColorUtil.fromDouble(val);
                }
            }

            // 按公式解析
            if(charCount > 1 && sheet != null){
                // Reached only for texts longer than one character when a sheet is given, so "="
                // alone or a formula without a sheet comes back as the text itself.
                tokenizer.parse(str, sheet, targetRow, targetCol);
                FormulaValue formVal = buildResult(sheet, targetRow, targetCol, tokenType, null, 0);
                if (trackRefs){
                    lastState = valueEvaluator.getLastState();
                }
                return formVal;
            }

            return str;
        }catch(FormulaException e){
            // The compiler is reset first, because buildResult leaves it unreset when compile
            // throws.
            valueEvaluator.reset();
            AppSystem appSys = sheet.getParent().getAppSystem();

            // Without showErrors, or in quiet mode, the catch block ends here and the method
            // returns str after the try.
            if(showErrors && !sheet.getParent().isQuietMode()){
                // In text mode the exception object itself is the return value, and no dialog is
                // shown.
                if(textMode)return e;

                String code = e.getCode();

                // For this code a titled message offers to keep the input as text. Answer 0
                // returns the text with a leading apostrophe; any other answer falls through to
                // the rethrow.
                if(code.equals("w50015")){
                    if(MessageDialog.showTitledMessage(code, '\''+str, "") == 0)
                        return '\''+str;
                }else{
                    // The formula bar's signature help is hidden and editing disabled while the
                    // modal error shows, then restored afterwards.
                    if(appSys.selectionCache instanceof FormulaBar){
                        if(((FormulaBar)appSys.selectionCache).signatureHelp != null) ((FormulaBar)appSys.selectionCache).signatureHelp.setVisible(false);
                        ((FormulaBar)appSys.selectionCache).setEditingEnabled(false);
                    }

                    MessageDialog.showError(code);

                    // 编辑状态下将光标移到最后一个右括号处
                    if(appSys.getCurrentPage() instanceof SheetView && ((SheetView)appSys.getCurrentPage()).isEditing()){
                        SheetView view = (SheetView)appSys.getCurrentPage();

                        if(view != null && view.getCellEditor() != null && view.getCellEditor() instanceof CellEditorComponent){
                            FileTypeItem field = ((CellEditorComponent)view.getCellEditor()).getTextField();
                            // 41 is the char code of ')'. The caret goes to the last closing
                            // parenthesis, offset by the editor's start offset, and the formula
                            // bar's caret is moved to the same offset.
                            int closeIndex = field.getText().lastIndexOf(41);// ')'

                            if(closeIndex != -1){
                                long start = ((CellEditorComponent)view.getCellEditor()).getStartOffset();
                                field.getCaretModel().moveTo(start + closeIndex);
                                if(appSys.selectionCache instanceof FormulaBar) ((FormulaBar)appSys.selectionCache).formulaField.getCaretModel().moveTo((int)field.getCaretModel().getOffset());
                            }
                        }
                    }

                    if(appSys.selectionCache instanceof FormulaBar){
                        if(((FormulaBar)appSys.selectionCache).signatureHelp != null) ((FormulaBar)appSys.selectionCache).signatureHelp.setVisible(true);
                        ((FormulaBar)appSys.selectionCache).setEditingEnabled(true);
                    }
                }

                // The exception is rethrown for every code except the confirmed one above. A
                // sibling catch clause does not catch exceptions thrown inside this catch block,
                // so the rethrow reaches the caller.
                throw e;
            }
        }catch(Exception e){
            // Any other failure is logged with the text, and the text itself is returned.
            ErrorLog.log(str, e);
        }

        return str;
    }

    /**
     * Token type 0 with text mode off; flag says whether the number reader is kept from the sheet.
     */
    private Object resolveTokenSimple (String str, Sheet sheet, int targetRow, int targetCol, boolean flag) throws FormulaException{
    	return resolveToken(str, sheet, targetRow, targetCol, (short)0, flag, false);
    }

    /**
     * Returns the kernel's lastState, which is non-null only if the latest resolveToken on that
     * kernel ran with trackRefs set and succeeded through a reader or the compiler.
     */
    public static CellStyle getStateOfSheet(AppSystem appSys){
        FormulaEvaluator evaluator = SheetServices.getKernel(appSys);

        return evaluator.lastState;
    }

    public static CellStyle getStateOfCell(Sheet sheet){
        return getStateOfSheet(sheet.getParent().getAppSystem());
    }

    public static String formulaToText(String str, Sheet sheet){
        FormulaEvaluator evaluator = SheetServices.getKernel(sheet.getParent().getAppSystem());

        return evaluator.formulaToTextInternal(str, sheet);
    }

    /**
     * Reparses the text as a formula at the active cell and rebuilds it token by token, stepping
     * each reference to its next absolute/relative form. Any failure gives null.
     */
    private String formulaToTextInternal(String str, Sheet sheet){
        try{
            int row = sheet.getActiveRow();
            int col = sheet.getActiveColumn();

            tokenizer.parse('='+str, sheet, row, col);

            LinkedList<FormulaToken> tokens = tokenizer.getTokens();
            StringBuilder sb = new StringBuilder();

            while(!tokens.isEmpty()){
                FormulaToken token = tokens.poll();

                // Token types 3, 17, 4 and 18 are the reference types handled here; all other
                // tokens are copied verbatim.
                if(token.type == 3
                    || token.type == 17
                    || token.type == 4
                    || token.type == 18){
                    RangeArea area = RangeParser.parseRelative(token.text, sheet, row,col);

                    // 循环切换引用的绝对/相对方式
                    if(!area.firstColAbsolute && !area.firstRowAbsolute || !area.firstColAbsolute && area.firstRowAbsolute){
                        area.firstRowAbsolute = !area.firstRowAbsolute;
                        area.firstColAbsolute = !area.firstColAbsolute;
                    }else{
                        area.firstColAbsolute = false;
                    }

                    // Only area types 4 and 18 have a last corner, which cycles by the same rule.
                    if(area.getType() == 4 || area.getType() == 18){
                        if(!area.lastColAbsolute && !area.lastRowAbsolute || !area.lastColAbsolute && area.lastRowAbsolute){
                            area.lastRowAbsolute = !area.lastRowAbsolute;
                            area.lastColAbsolute = !area.lastColAbsolute;
                        }else{
                            area.lastColAbsolute = false;
                        }
                    }

                    // The reference is written back relative to the active cell.
                    sb.append(ColumnNames.formatReference(area, sheet, row, col));
                }else{
                    sb.append(token.text);
                }

            }

            return sb.toString();
        }catch(Exception e){
        }

        return null;
    }

    public static Vector collectRefs(String str, Sheet sheet, int row, int col){
        FormulaEvaluator evaluator = SheetServices.getKernel(sheet.getParent().getAppSystem());
        return evaluator.collectRefsInternal(str, sheet, row, col);
    }

    /**
     * Returns the ranges referenced by the part of the formula that compiles, reading defined
     * names through their own formulas; empty or failed tokenizing gives null.
     */
    private Vector collectRefsInternal(String str, Sheet sheet, int row, int col){
        LinkedList<FormulaToken> tokens = tokenize(str, sheet, row, col);

        if((tokens == null) || (tokens.size() == 0)){
            return null;
        }

        // The copy is taken before compile, because the consumed count below is measured by how
        // much shorter compile leaves the list.
        LinkedList<FormulaToken> tokensCopy = (LinkedList<FormulaToken>)tokens.clone();
        int total = tokensCopy.size();

        try{
            valueEvaluator.compile(tokens, sheet, row, col, (short)0, null, 0);
        }catch(FormulaException e){
            // On a compile error the last consumed token is dropped from the count, so only tokens
            // before the failure point are scanned.
            total--;
        }

        // For example, 6 tokens with a failure leaving 2 in the list give total 5 and consumed 3,
        // so the first 3 tokens of the copy are scanned.
        int consumed = total - tokens.size();
        Vector result = new Vector<>();
        Hashtable seen = new Hashtable<>();

        // The copy is polled from the front, in formula order.
        for(int i = consumed; i > 0; i--){
            FormulaToken token = tokensCopy.poll();

            switch(token.type){
                case 3:
                case 4:
                case 17:
                case 18: {
                    RangeArea area = RangeParser.parseRelative(token.text, sheet, row, col);

                    result.add((RangeArea)area.clone());
                }
                break;
                // Type 107 is a name whose workbook formula is expanded into ranges at this cell.
                // The seen table is shared across all names of one call.
                case 107:{
                    FormulaValue formVal = sheet.getWorkbook().getNameFormula(sheet, token.text);

                    if(formVal != null){
                        FormulaTokens.collectShiftedRangesWithNames(result, formVal.getTokens(), sheet, row, col, seen);
                    }
                }
                break;
            }

        }

        return result;
    }

    public static Vector collectRefsFromList(LinkedList list, Sheet sheet, int row, int col){
        FormulaEvaluator evaluator = SheetServices.getKernel(sheet.getParent().getAppSystem());
        return evaluator.collectRefsFromListInternal(list, sheet, row, col);
    }

    /**
     * Same scan as collectRefsInternal, but on a caller-supplied token list. compile works on that
     * list itself, so the caller's list ends up shorter by the tokens compile took.
     */
    private Vector collectRefsFromListInternal(LinkedList list, Sheet sheet, int row, int col){
        if((list == null) || (list.size() == 0)){
            return null;
        }

        LinkedList<FormulaToken> tokensCopy = (LinkedList<FormulaToken>)list.clone();
        int total = tokensCopy.size();

        try{
            valueEvaluator.compile(list, sheet, row, col, (short)0, null, 0);
        }catch(FormulaException e){
            total--;
        }

        int consumed = total - list.size();
        Vector result = new Vector<>();
        Hashtable seen = new Hashtable<>();

        for(int i = consumed; i > 0; i--){
            FormulaToken token = tokensCopy.poll();

            switch(token.type){
                case 3:
                case 4:
                case 17:
                case 18: {
                    RangeArea area = RangeParser.parseRelative(token.text, sheet, row, col);

                    result.add((RangeArea)area.clone());
                }
                break;
                case 107:{
                    FormulaValue formVal = sheet.getWorkbook().getNameFormula(sheet, token.text);

                    if(formVal != null){
                        FormulaTokens.collectShiftedRangesWithNames(result, formVal.getTokens(), sheet, row, col, seen);
                    }
                }
                break;
            }

        }

        return result;
    }

    /**
     * Returns null when parsing fails, unlike tokenizeInternal.
     */
    private LinkedList tokenizeOnly(String text, Sheet sheet, int row, int col){
        try{
            tokenizer.parse(text, sheet, row, col);

            return tokenizer.getTokens();
        }catch(FormulaException e){
            // ignore
        }

        return null;
    }

    public static LinkedList tokenize(String str, Sheet sheet, int row, int col){
        FormulaEvaluator evaluator = SheetServices.getKernel(sheet.getParent().getAppSystem());

        return evaluator.tokenizeInternal(str, sheet, row, col);
    }

    /**
     * A parse error is ignored, and whatever tokens the tokenizer holds after the failed parse are
     * returned.
     */
    private LinkedList tokenizeInternal(String str, Sheet sheet, int row, int col){
        try{
            tokenizer.parse(str, sheet, row, col);
        }catch(FormulaException e){
            // ignore
        }

        return tokenizer.getTokens();
    }

    public static LinkedList[] splitRanges(String str, Sheet sheet, int row, int col){
        FormulaEvaluator evaluator = SheetServices.getKernel(sheet.getParent().getAppSystem());

        return evaluator.splitRangesInternal(str, sheet, row, col);
    }

    /**
     * Lists where references and bracket tokens sit in the text, for highlighting. The parse is
     * lenient so a partly typed formula still yields tokens, and leniency is switched off on both
     * paths.
     */
    private LinkedList[] splitRangesInternal(String str, Sheet sheet, int row, int col){
        try{
            instance.tokenizer.setLenient(true);
            instance.tokenizer.parse(str, sheet, row, col);
            instance.tokenizer.setLenient(false);
        }catch(FormulaException e){
            instance.tokenizer.setLenient(false);
            // ignore
        }

        LinkedList<FormulaToken> tokens = instance.tokenizer.getTokens();

        if((tokens == null) || (tokens.size() == 0)){
            return null;
        }

        // Offsets start after a leading "=", as the tokens are counted from there. The positions
        // match str only where the token texts laid end to end rebuild it.
        int currentPos = 0;
        if(StringUtil.normalize(str).charAt(0) == '='){
            currentPos++;
        }

        // Each entry holds the token type, start offset and a third value: the text length for
        // references, the nesting depth for brackets.
        int bracketDepth = 0;
        LinkedList<int[]> refPositions = new LinkedList<int[]>();
        LinkedList<int[]> bracketInfo = new LinkedList<int[]>();

        int tokenCount = tokens.size();

        for(int i = 0; i < tokenCount; i++){
            FormulaToken token = tokens.get(i);

            switch(token.type){
                case 3:
                case 4:
                case 17:
                case 18: {
                    refPositions.add(new int[]{token.type, currentPos, token.text.length()});
                }
                break;
                case 107:{
                    // A name is recorded only if the workbook defines a formula for it.
                    if(sheet.getWorkbook().getNameFormula(sheet, token.text) == null)
                        break;
                    refPositions.add(new int[]{token.type, currentPos, token.text.length()});
                }
                break;
                // Type 215 lowers the depth before recording and type 250 records before raising
                // it, so a 250 and its matching 215 carry the same depth; for example, both tokens
                // of an unnested pair get depth 0.
                case 215:{
                    bracketDepth--;
                    bracketInfo.add(new int[]{token.type, currentPos, bracketDepth});
                }
                break;
                case 250:{
                    bracketInfo.add(new int[]{token.type, currentPos, bracketDepth});
                    bracketDepth++;
                }
                break;
            }

            // Every token advances the offset, recorded or not.
            currentPos += token.text.length();
        }

        return new LinkedList[]{refPositions, bracketInfo};
    }

    public static RangeArea[] resolveRanges(String str, Sheet sheet){
        FormulaEvaluator evaluator = SheetServices.getKernel(sheet.getParent().getAppSystem());

        return evaluator.resolveRangesInternal(str, sheet);
    }

    /**
     * Succeeds only when the text is a list of references and names separated by type-258 tokens;
     * any other token, or any part that fails to parse, gives null. Tokenizing at the active cell
     * with no tokens gives an empty array.
     */
    private RangeArea[] resolveRangesInternal(String str, Sheet sheet){
        LinkedList<FormulaToken> tokens = tokenizeOnly(str, sheet, sheet.getActiveRow(), sheet.getActiveColumn());

        if(tokens == null)return null;

        LinkedList<RangeArea> rangeList = new LinkedList<RangeArea>();

        while(!tokens.isEmpty()){
            FormulaToken token = tokens.poll();
            RangeArea range;

            switch(token.type){
                case 3:
                case 4:
                case 17:
                case 18: {
                    // References are parsed with RangeParser.parse, not relative to a cell as in
                    // the collect methods, and each result is cloned before it is stored.
                    range = (RangeArea)RangeParser.parse(token.text, sheet);

                    if(range == null)return null;

                    range = (RangeArea)range.clone();

                    rangeList.add(range);
                }
                break;
                case 15:
                case 107:{
                    range = (RangeArea)RangeParser.parseName(token.text, sheet);

                    if(range == null)return null;

                    range = (RangeArea)range.clone();

                    rangeList.add(range);
                }
                break;
                case 258:
                break;
                default:{
                    tokens.clear();
                    rangeList.clear();
                    return null;
                }
            }

        }

        RangeArea[] ranges = new RangeArea[rangeList.size()];

        rangeList.toArray(ranges);
        rangeList.clear();

        return ranges;
    }

    public byte checkAccess(BorderPainter borderPainter, Sheet sheet, String str, boolean flag, int flags){
        FormulaEvaluator evaluator = SheetServices.getKernel(sheet.getParent().getAppSystem());

        return evaluator.checkAccessInternal(borderPainter, sheet, str, flag, flags);
    }

    /**
     * Return codes: 1 when tokenizing fails, 2 when a token is rejected, 3 or 4 when parseCode
     * gives those values, and 0 when every token passes. Tokenizing uses mode 5 at cell 0,0, and
     * the mode is set back to 0 straight after.
     */
    private byte checkAccessInternal(BorderPainter borderPainter, Sheet sheet, String str, boolean flag, int flags){
        tokenizer.setMode(5);
        LinkedList<FormulaToken> tokens = tokenizeOnly(str, sheet, 0, 0);
        tokenizer.setMode(0);

        if(tokens == null)return 1;

        while(!tokens.isEmpty()){
            FormulaToken token = tokens.poll();
            short type = token.type;
            byte code;

            switch (type){
                case 2:
                case 3:
                case 4:
                case 15:
                case 17:
                case 18:
                case 107:{
                    // Reference and name tokens are judged by the BorderPainter. A code of 3 or 4
                    // ends the scan with that code, any other positive code moves on to the next
                    // token, and zero or below gives 2.
                    code = borderPainter.parseCode(token.text, flag, flags);
                    if(code > 0){
                        if(code == 3){
                            return 3;
                        }else if(code == 4){
                            return 4;
                        }else{
                            continue;
                        }
                    }else{
                        return 2;
                    }
                }
                case 13:
                case 16:
                case 110:
                case 300:
                case 301:
                case 302:
                case 303:
                case 304:
                case 305:
                case 306:
                case 307:
                case 308:
                case 311:
                case 312:
                case 313:
                case 314:
                case 315:
                case 317:
                case 318:
                case 322:
                case 324:
                case 329:
                case 330:
                case 333:
                case 336:
                case 337:
                case 339:
                case 340:
                case 341:
                case 342:
                case 343:
                case 344:
                case 345:
                case 346:
                case 347:
                case 348:
                case 349:
                case 350:
                case 351:
                case 352:
                case 385:
                case 386:
                case 390:
                case 397:
                case 398:
                case 400:
                case 401:
                case 437:
                case 439:
                case 441:
                case 449:
                case 450:
                case 455:
                case 458:
                case 463:
                case 468:
                case 710:
                case 724:
                case 740:
                case 741:
                case 742:
                case 743:
                case 744:
                case 745:
                case 746:
                case 747:
                case 748:
                case 749:
                case 750:
                case 751:
                case 752:
                case 753:
                case 754:
                case 755:
                case 756:
                case 757:
                case 758:
                case 759:
                case 760:
                case 761:
                case 762:
                case 763:
                case 764:
                case 765:
                case 766:
                case 767:
                case 768:
                case 769:
                case 770:
                case 771:
                case 772:
                case 773:
                case 774:
                case 775:
                case 776:
                case 777:
                case 778:
                case 800:
                    return 2;
                default:{
                    // Unlisted types of 300 or more are rejected if they fall in 740 to 789 or 630
                    // to 659, or appear in the inner list; all others, and every unlisted type
                    // below 300, pass.
                    if(type >= 300){
                        if(type >= 740 && type < 790 || type >= 630 && type < 660){
                            return 2;
                        }

                        switch(type){
                            case 320:
                            case 323:
                            case 391:
                            case 395:
                            case 401:
                            case 432:
                            case 445:
                            case 446:
                            case 447:
                            case 457:
                            case 469:
                            case 471:
                            case 474:
                            case 475:
                            case 476:
                            case 505:
                            case 506:
                            case 507:
                            case 514:
                            case 517:
                            case 520:
                            case 522:
                            case 535:
                            case 536:
                            case 539:
                            case 540:
                            case 541:
                            case 542:
                            case 544:
                            case 545:
                            case 551:
                            case 552:
                            case 553:
                            case 561:
                            case 564:
                            case 567:
                            case 568:
                            case 569:
                            case 570:
                            case 576:
                            case 577:
                            case 601:
                            case 603:
                            case 604:
                            case 607:
                            case 608:
                            case 610:
                            case 611:
                            case 612:
                            case 614:
                            case 711:
                            case 712:
                            case 714:
                            case 800:
                                return 2;
                            default:
                                continue;
                        }
                    }
                    continue;
                }
            }
        }

        // For example, one reference for which parseCode gives 1 followed by a type-50 token ends
        // here with 0.
        return 0;
    }

    /**
     * The references of a formula text such as "=A1" or "=Sheet2!B2:C3,D4" (parts apart by the list
     * separator, outside quoted sheet names); null when a part is no reference.
     */
    public static RangeArea[] parseReferences(String text, Sheet sheet) {
        if (text == null) {
            return null;
        }
        // One leading "=" is dropped after trimming.
        String s = text.trim();
        if (s.startsWith("=")) {
            s = s.substring(1);
        }
        // The split uses the locale list separator from StringUtil. For example, with ',' the text
        // "='My, Sheet'!A1,B2" splits into "'My, Sheet'!A1" and "B2", because an apostrophe
        // toggles the quoted state.
        char separator = StringUtil.getListSeparator();
        Vector parts = new Vector();
        boolean quoted = false;
        int start = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\'') {
                quoted = !quoted;
            } else if (c == separator && !quoted) {
                parts.add(s.substring(start, i));
                start = i + 1;
            }
        }
        // The text after the last separator is always added, so text without a separator gives
        // exactly one part.
        parts.add(s.substring(start));
        RangeArea[] areas = new RangeArea[parts.size()];
        for (int i = 0; i < areas.length; i++) {
            // Each part is parsed with RangeParser.parse, and one failing part makes the whole
            // result null.
            areas[i] = RangeParser.parse((String) parts.get(i), sheet);
            if (areas[i] == null) {
                return null;
            }
        }
        return areas;
    }


    // Completing a function name typed in a cell (app.editor.replace.WordReplacer)

    /** The function names (FormulaInterpreter's table) that start with the word, ignoring case, sorted. */
    private static java.util.List<String> namesStartingWith(String word) {
        // Null or empty input returns an empty list, so callers never get null.
        java.util.List<String> found = new java.util.ArrayList<String>();
        if (word == null || word.length() == 0) {
            return found;
        }
        String w = word.toUpperCase();
        for (String name : app.formula.FormulaInterpreter.functionNames()) {
            if (name != null && name.toUpperCase().startsWith(w)) {
                found.add(name);
            }
        }
        // Sorted in natural String order, so the first entry is the one findReplacement completes
        // to.
        java.util.Collections.sort(found);
        return found;
    }

    /**
     * What the word typed in a formula becomes: the function name itself (as the table writes it)
     * when the word is a whole function name, else the first function name it begins followed by
     * "("; null when it begins none.
     */
    public static String findReplacement(String word, Sheet sheet) {
        java.util.List<String> names = namesStartingWith(word);
        if (names.isEmpty()) {
            return null;
        }
        // An exact match, ignoring case, wins over a longer name. For example, if the table held
        // SUM and SUMIF, "sumif" gives "SUMIF" while "su" gives "SUM(".
        for (String name : names) {
            if (name.equalsIgnoreCase(word)) {
                return name;
            }
        }
        return names.get(0) + "(";
    }

    /** The function names the last word of the formula text may be completed to (the cell does not change them). */
    public static java.util.Vector findCandidates(String text, Sheet sheet, int row, int col) {
        java.util.Vector result = new java.util.Vector();
        if (text == null) {
            return result;
        }
        // Walks back from the end over letters, digits and dots to find the last word. For
        // example, "=A1+su" gives "su", while text ending in a space gives an empty word and so an
        // empty result.
        int start = text.length();
        while (start > 0 && (Character.isLetterOrDigit(text.charAt(start - 1)) || text.charAt(start - 1) == '.')) {
            start--;
        }
        result.addAll(namesStartingWith(text.substring(start)));
        return result;
    }

    /** evaluateInSheet in the application of the book. */
    public static double evaluateInSheet(app.editor.IWorkbook book, String str) {
        // The application comes from the book's document, then evaluateInSheet runs on that
        // application's current page with level 3.
        return evaluateInSheet(book == null || book.getDocument() == null ? null : book.getDocument().getSystem(), str);
    }
}
