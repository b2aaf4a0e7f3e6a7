/*
 * Compiles, inspects and rewrites spreadsheet formula token arrays (Operand[]): it turns text into
 * tokens, scans tokens for references and names, and adjusts references when cells are copied,
 * moved, filled, transposed or relinked between workbooks. Most rewriting methods load one token
 * into RefAccessor, read and set its bounds there, and replace a reference that leaves the grid or
 * loses its target with one shared error token. Formulas of type 1 keep their tokens in a
 * SharedFormula of the sheet, found by an index in bytes 3 and 4; offsetSharedFormula expands them
 * for a cell, using a static scratch formula under the class lock. The instance half, reached
 * through SheetServices.getCalculator, encodes tokens into bytes after a 3-byte header and decodes
 * bytes back: it builds a tree from the postfix stream, then flattens it with parameter classes
 * and interns the tokens in a small cache.
 */
package app.formula;

import app.editor.ExtendedAttribute;
import app.base.model.DefinedName;
import app.editor.FormulaValue;
import app.formula.shared.SharedFormula;
import emo.ss1.Sheet;
import emo.ss1.Workbook;
import app.core.layout.style.CellText;
import app.data.AreaRef;
import app.solid.image.IntList;
import app.solid.image.RangeArea;
import app.formula2.CellRef;
import app.sheet.formula.ref.AreaReference;
import app.sheet.formula.ref.CellReference;
import app.sheet.formula.ref.ExternalReference;
import app.sheet.formula.ref.MultiSheetReference;
import app.sheet.formula.ref.SheetAreaReference;
import app.sheet.formula.ref.SheetCellReference;
import app.sheet.formula.token.ParamClasses;
import app.sheet.formula.token.kind.Area3DToken;
import app.sheet.formula.token.kind.AreaToken;
import app.sheet.formula.token.kind.ArgMarkerToken;
import app.sheet.formula.token.kind.ArrayToken;
import app.sheet.formula.token.kind.Cell3DToken;
import app.sheet.formula.token.kind.CellToken;
import app.sheet.formula.token.kind.CustomFunctionToken;
import app.sheet.formula.token.kind.DoubleToken;
import app.sheet.formula.token.kind.ExternNameToken;
import app.sheet.formula.token.kind.FunctionToken;
import app.sheet.formula.token.kind.LongToken;
import app.sheet.formula.token.kind.NameToken;
import app.formula2.operand.Operand;
import app.sheet.formula.token.kind.SerialToken;
import app.sheet.formula.token.kind.StringToken;
import app.door.check.Region;
import app.sheet.model.RefAdjuster;
import app.sheet.model.RegionAdjuster;
import app.door.check.ValidationRange;
import app.door.check.ValidationRule;
import app.sheet.model.link.LinkCache;
import app.autofill.DefinedNameManager;
import app.paste.CellRange;
import app.paste.PasteHelper;
import app.link.area.ElementList;
import app.link.area.CellFormatRule;
import emo.system.link.handle.LinkTarget;
import app.sheet.model.rule.RegionFormula;
import app.sheet.select.SelectionRange;
import app.sheet.select.SheetTarget;
import app.editor.keyinput.FormulaBar;
import app.editor2.SheetView;
import app.sheet.util.EmbedHelper;
import app.util.RefDecoder;
import app.sheet.util.SheetUtil;
import emo.doors.CellArea;
import emo.doors.DocObject;
import emo.doors.AppDocument;
import emo.doors.DocumentManager;
import emo.doors.value.ErrorValue;
import emo.interfaces.ss.ma.MultiAreaSelection;
import emo.ss1.cells.CellIterator;
import emo.ss1.attr.ObjectValue;
import emo.ss1.kit.FormulaUtils;
import emo.ss1.cellops.SheetOps;
import emo.ss1.cellops.SheetServices;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Nearly all methods are static and use no instance state. An instance holds the buffer, node pool
 * and token cache that encodeTokens and decodeTokens reuse. The static encode, decode and
 * updateIndexWidth reach that instance through SheetServices.getCalculator for the document's
 * system.
 */
public final class FormulaTokens {
    /**
     * Holds the encoded bytes during encodeTokens. Writing starts at position 3 and the result is
     * copied out, so the same buffer serves every call. Putting more than its 8192 bytes throws
     * BufferOverflowException.
     */
    private ByteBuffer buffer = ByteBuffer.allocateDirect(8192);
    /**
     * The postfix token list that flatten builds during decodeTokens; it is then copied into the
     * formula and cleared on the next decode.
     */
    private ArrayList tokenList = new ArrayList<>();
    /**
     * Number of live nodes on nodeStack; pushNode writes by index, so the list can hold old or
     * null slots above this count.
     */
    private int stackTop;
    /**
     * Operand stack of tree nodes while decoding. An operand pushes a node; an operator or
     * function pops its arguments and pushes one node in their place.
     */
    private ArrayList nodeStack = new ArrayList<>();
    /**
     * Next free slot in nodePool; set back to 0 at each decode so the pooled nodes are reused.
     */
    private int nodeIndex;
    /**
     * Node objects reused across decodes; ensurePool grows the pool and nothing shrinks it.
     */
    private ArrayList nodePool = new ArrayList<>();
    /**
     * Interning cache of up to 128 tokens. An interned token is shared by every formula that
     * decoded an equal token, so it must be cloned before any field changes, as flatten,
     * adjustRefsForMove and relinkTokens do.
     */
    private Operand[] tokenCache = new Operand[128];
    /**
     * Entries of tokenCache in use, from index 0 up.
     */
    private int cacheCount;
    /**
     * Width setting passed to RefDecoder.read and TokenReader.tokenSize while decoding.
     * updateIndexWidth sets it to 1 when the document's storage size is at least 8192 and to 0
     * otherwise.
     */
    private int wideIndexFlag;
    /**
     * Stub arrays from sharedFormulaBytes, indexed by shared id. The list grows with null slots
     * and each array is made when first asked for, so one array per id is handed to every caller.
     */
    private static ArrayList byteCache = new ArrayList<>();
    /**
     * Put in place of any reference that becomes invalid during a rewrite. decodeTokens maps code
     * 13 onto this same instance, so it is shared and must not be changed.
     */
    private static Operand errorToken = Operand.ERRORS[6];
    /**
     * Put by relinkExternalFormula in place of a local name token when the formula's book is not
     * the target.
     */
    private static Operand deletedNameToken = Operand.ERRORS[4];
    /**
     * Type-1 scratch formula reused by offsetSharedFormula (when fresh is false) and by
     * expandSharedBytes. Both are synchronized on the class, and its contents hold only until the
     * next such call.
     */
    private static FormulaValue scratchFormula = new ObjectValue(1);
    /**
     * Shared writer used by writeRefHeader and simplifyToken. It is static and keeps a position
     * between writes, so those calls must not interleave.
     */
    static final BinaryBuffer byteWriter = new BinaryBuffer();
    public static HashMap formulaCache = new HashMap<>();

    /** Whether the formula holds an array constant ({1,2;3,4}). */
    public static boolean hasArrayToken(FormulaValue formula, Sheet sheet) {
        // A null formula or a null token array counts as having no array constant; otherwise the
        // first ArrayToken found ends the scan.
        Operand[] tokens = formula == null ? null : formula.getTokens();
        if (tokens == null) {
            return false;
        }
        for (Operand token : tokens) {
            if (token instanceof ArrayToken) {
                return true;
            }
        }
        return false;
    }

    /**
     * The tokens of a formula text compiled for the cell (row, col) of the sheet (as
     * FormulaEvaluator.compileDisplay reads it); null when the text does not compile.
     */
    public static Operand[] parseTokens(String text, int row, int col, Sheet sheet) {
        // compileDisplay is given the formula as seen from (row, col), so relative references in
        // the result are tied to that cell.
        try {
            FormulaValue value = app.formula2.FormulaEvaluator.compileDisplay(text, sheet, row, col);
            return value == null ? null : value.getTokens();
        } catch (app.util.format.FormulaException e) {
            return null;
        }
    }

    /**
     * Scans from the last token back. The stored index is a short, so it is masked with 0xFFFF
     * before the compare; a stored (short) -1 reads as 65535. Any NameToken matches, including the
     * code-15 tokens this class also casts to ExternNameToken. A null array gives false.
     */
    public static boolean hasNameIndex(Operand[] operands, int nameIndex) {
        if (operands == null) return false;
        for (int i = operands.length - 1; i >= 0; --i) {
            Operand token = operands[i];
            if (token instanceof NameToken && (((NameToken) token).nameIndex & 0xFFFF) == nameIndex) return true;
        }
        return false;
    }

    /**
     * True only for a type 0 formula in which every AreaToken has the same relative or absolute
     * setting at both row ends and at both column ends. An area whose first row is relative and
     * whose last row is absolute makes it false. Cell tokens are not checked, and the token array
     * must not be null.
     */
    public static boolean isPlainFormula(FormulaValue formulaValue) {
        if (formulaValue.getType() != 0) return false;
        for (Operand token : formulaValue.getTokens()) {
            if (token instanceof AreaToken) {
                AreaToken ref = (AreaToken) token;
                if (ref.firstRowRelative ^ ref.lastRowRelative || ref.firstColRelative ^ ref.lastColRelative) return false;
            }
        }
        return true;
    }

    /**
     * Marks in flags[0] every ref-table index and in flags[1] every name index the tokens use.
     * Defined names are followed into their own formulas, with the sheet whose id is sheetId as
     * the scope for local names. An index at or past an array's length is skipped, so the array
     * sizes bound what is recorded.
     */
    public static void markReferencedIndices(Operand[] tokens, Workbook book, int sheetId, boolean[][] flags, Vector vector) {
        if (tokens == null) return;
        for (Operand token : tokens) {
            switch (token.getCode()) {
                case 15: {
                    // The name index is masked to its unsigned value before it serves as an array
                    // index and as the key for getFunctionName.
                    int nameIdx = ((NameToken) token).nameIndex & 0xFFFF;
                    if (nameIdx < flags[1].length) {
                        flags[1][nameIdx] = true;
                    }
                    // The same code-15 token is read as a NameToken for its name index and as an
                    // ExternNameToken for its ref-table index, so both flag arrays get an entry.
                    int refIndex = ((ExternNameToken) token).refIndex;
                    if (refIndex < flags[0].length) {
                        flags[0][refIndex] = true;
                    }
                    // getRefInfo returns the owning workbook and an int pair of first and last
                    // sheet positions. The name is followed only when that owner is this very
                    // book; a null or other owner ends the case. The name is looked up in the
                    // scope of the first sheet of the pair, and a position of -1 means no sheet.
                    Object[] refInfo = book.getRefInfo(refIndex);
                    if (refInfo != null) {
                        Workbook refBook = (Workbook) refInfo[0];
                        if (refBook != book) break;
                        int[] sheets = (int[]) refInfo[1];
                        int first = sheets[0];
                        int last = sheets[1];
                        if (refBook != null && first != -1 && last != -1) {
                            String name = book.getFunctionName(nameIdx);
                            FormulaValue formVal = refBook.getNameFormula(book.getSheetAt(first), name);
                            if (formVal != null) {
                                markReferencedIndices(formVal.getTokens(), book, sheetId, flags, vector);
                            }
                        }
                    }
                    break;
                }
                case 17: {
                    int refIndex = ((Cell3DToken) token).refIndex;
                    if (refIndex < flags[0].length) {
                        flags[0][refIndex] = true;
                    }
                    break;
                }
                case 18: {
                    int refIndex = ((Area3DToken) token).refIndex;
                    if (refIndex < flags[0].length) {
                        flags[0][refIndex] = true;
                    }
                    break;
                }
                // A local name (code 107) is resolved in the scope of the sheet with id sheetId,
                // and its tokens are expanded only the first time they are met.
                case 107: {
                    int nameIdx = ((NameToken) token).nameIndex & 0xFFFF;
                    if (nameIdx < flags[1].length) {
                        flags[1][nameIdx] = true;
                    }
                    String name = book.getFunctionName(nameIdx);
                    FormulaValue formVal = book.getNameFormula(book.getSheetById(sheetId), name);
                    if (formVal != null) {
                        Operand[] subTokens = formVal.getTokens();
                        // markVisitedTokens returns true when this token array was already
                        // expanded during this walk. This stops cycles, such as a name whose
                        // formula refers to itself.
                        if (markVisitedTokens(subTokens, vector)) break;
                        markReferencedIndices(subTokens, book, sheetId, flags, vector);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Returns true when the very same array object is already in vector. Arrays compare by
     * identity, so two equal but distinct arrays both count as new. A miss appends the array, so
     * the vector grows by one per name formula expanded.
     */
    private static boolean markVisitedTokens(Operand[] tokens, Vector vector) {
        for (int i = vector.size() - 1; i >= 0; --i) {
            if (tokens.equals(vector.get(i))) return true;
        }
        vector.add(tokens);
        return false;
    }

    /**
     * Adds one CellRef or AreaRef for each cell, area or 3D reference in tokens, optionally
     * shifted by rowDelta and colDelta. A reference the vector already contains by equals is
     * skipped. Local names are followed with the same shift, so the vector ends with every
     * reference the formula reaches, directly or through names.
     */
    public static void collectCellRefs(Vector vector, Operand[] tokens, boolean delta, int rowDelta, int colDelta, app.editor.IWorkbook bookRef, Sheet sheet) {
        // the callers hold the book as IWorkbook; the book table members are Workbook's
        Workbook book = (Workbook) bookRef;
        String bookName = book.getName();
        int sheetID = sheet.getId();
        for (Operand token : tokens) {
            short id = token.getCode();
            switch (id) {
                case 3: {
                    // The reference is decoded against sheet. shiftRef sets a shifted end that
                    // leaves the grid to -1 rather than dropping the reference, so a reference can
                    // be added with row and column -1.
                    RangeArea rArea = RefDecoder.decode(token, sheet);
                    if (delta) {
                        shiftRef(rArea, rowDelta, colDelta);
                    }
                    // A local cell is recorded against this book's name and the formula sheet's
                    // id, keeping the absolute flags of its first end.
                    CellRef cellRef = new CellRef(bookName, sheetID, rArea.firstRow, rArea.firstCol, rArea.firstRowAbsolute, rArea.firstColAbsolute);
                    if (!vector.contains(cellRef)) {
                        vector.add(cellRef);
                    }
                    break;
                }
                case 4: {
                    RangeArea rArea = RefDecoder.decode(token, sheet);
                    if (delta) {
                        shiftRef(rArea, rowDelta, colDelta);
                    }
                    // A local area uses the formula sheet's id as both first and last sheet.
                    AreaRef areaRef = new AreaRef(bookName, sheetID, sheetID, rArea.firstRow, rArea.lastRow, rArea.firstCol, rArea.lastCol, rArea.firstRowAbsolute, rArea.lastRowAbsolute, rArea.firstColAbsolute, rArea.lastColAbsolute);
                    if (!vector.contains(areaRef)) {
                        vector.add(areaRef);
                    }
                    break;
                }
                case 17:
                case 18: {
                    RangeArea rArea = RefDecoder.decode(token, sheet);
                    if (delta) {
                        shiftRef(rArea, rowDelta, colDelta);
                    }
                    // A reference with no ref-table entry is skipped. When the entry has no owning
                    // book, the sheet positions are raised by one and the book name is the decoded
                    // directory joined with the file name. A negative position skips the
                    // reference.
                    Object[] refInfo = book.getRefInfo(rArea.refIndex);
                    if (refInfo == null) break;
                    if (refInfo[0] == null) {
                        int[] sheets = (int[]) refInfo[1];
                        int sheetID1 = sheets[0];
                        int sheetID2 = sheets[1];
                        if (sheetID1 >= 0 && sheetID2 >= 0) {
                            ++sheetID1;
                            ++sheetID2;
                            String sheetName = rArea.bookDir.concat(rArea.bookFile);
                            if (id == 17) {
                                CellRef cellRef = new CellRef(sheetName, sheetID1, rArea.firstRow, rArea.firstCol, rArea.firstRowAbsolute, rArea.firstColAbsolute);
                                if (!vector.contains(cellRef)) {
                                    vector.add(cellRef);
                                }
                                break;
                            }
                            AreaRef areaRef = new AreaRef(sheetName, sheetID1, sheetID2, rArea.firstRow, rArea.lastRow, rArea.firstCol, rArea.lastCol, rArea.firstRowAbsolute, rArea.lastRowAbsolute, rArea.firstColAbsolute, rArea.lastColAbsolute);
                            if (!vector.contains(areaRef)) {
                                vector.add(areaRef);
                            }
                        }
                        break;
                    }
                    // With an owning book, a span over two sheets always yields an AreaRef across
                    // both sheet ids, even for a code-17 single cell, and is dropped when either
                    // sheet is missing. A single sheet yields a CellRef for code 17 and an AreaRef
                    // otherwise.
                    Workbook sBook = (Workbook) refInfo[0];
                    int[] sheets = (int[]) refInfo[1];
                    int sheetID1 = sheets[0];
                    int sheetID2 = sheets[1];
                    if (sheetID1 != -1 && sheetID2 != -1) {
                        if (sheetID1 != sheetID2) {
                            Sheet firstSheet = sBook.getSheetAt(sheetID1);
                            Sheet lastSheet = sBook.getSheetAt(sheetID2);
                            if (firstSheet != null && lastSheet != null) {
                                AreaRef areaRef = new AreaRef(sBook.getName(), firstSheet.getId(), lastSheet.getId(), rArea.firstRow, rArea.lastRow, rArea.firstCol, rArea.lastCol, rArea.firstRowAbsolute, rArea.lastRowAbsolute,
                                        rArea.firstColAbsolute, rArea.lastColAbsolute);
                                if (!vector.contains(areaRef)) {
                                    vector.add(areaRef);
                                }
                            }
                            break;
                        }
                        Sheet refSheet = sBook.getSheetAt(sheetID1);
                        if (refSheet == null) break;
                        if (id == 17) {
                            CellRef cellRef = new CellRef(sBook.getName(), refSheet.getId(), rArea.firstRow, rArea.firstCol, rArea.firstRowAbsolute, rArea.firstColAbsolute);
                            if (!vector.contains(cellRef)) {
                                vector.add(cellRef);
                            }
                            break;
                        }
                        AreaRef areaRef = new AreaRef(sBook.getName(), refSheet.getId(), refSheet.getId(), rArea.firstRow, rArea.lastRow, rArea.firstCol, rArea.lastCol, rArea.firstRowAbsolute, rArea.lastRowAbsolute, rArea.firstColAbsolute,
                                rArea.lastColAbsolute);
                        if (!vector.contains(areaRef)) {
                            vector.add(areaRef);
                        }
                    }
                    break;
                }
                // The name is looked up in sheet's scope. The recursive call uses the same deltas,
                // so references inside names are shifted like direct ones.
                case 107: {
                    FormulaValue fv = book.getNameFormula(sheet, book.getFunctionName(((NameToken) token).nameIndex & 0xFFFF));
                    // flag 2048 marks a name being visited, so cyclic names are not followed again
                    if (fv != null && !fv.hasFlag(2048)) {
                        fv.setFlag(true, 2048);
                        collectCellRefs(vector, fv.getTokens(), delta, rowDelta, colDelta, book, sheet);
                        fv.setFlag(false, 2048);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Writes a reference header into token in this order: code at offset 0, then row, last row, a
     * row flag byte, column, a column flag byte and the ref index. Each write after the first
     * starts where byteWriter's position was left, so the order of the calls fixes the layout. The
     * shared static writer must not be used by another caller in between.
     */
    static void writeRefHeader(int refIndex, int code, int row, int lastRow, int rowFlags, int col, int colFlags, byte[] token) {
        byteWriter.writeShort(code, 0, token);
        byteWriter.writeShort(row, byteWriter.getPosition(), token);
        byteWriter.writeShort(lastRow, byteWriter.getPosition(), token);
        byteWriter.writeByte(rowFlags, byteWriter.getPosition(), token);
        byteWriter.writeShort(col, byteWriter.getPosition(), token);
        byteWriter.writeByte(colFlags, byteWriter.getPosition(), token);
        byteWriter.writeInt(refIndex, byteWriter.getPosition(), token);
    }

    /**
     * Adds one trailing byte after the header: 1 when sbName is true, otherwise 0.
     */
    static void writeRefHeaderFlag(int refIndex, int code, int row, int lastRow, int rowFlags, int col, int colFlags, boolean sbName, byte[] token) {
        writeRefHeader(refIndex, code, row, lastRow, rowFlags, col, colFlags, token);
        byteWriter.writeByte(sbName ? 1 : 0, byteWriter.getPosition(), token);
    }

    /**
     * Changes the formula array in place. Every cell, area and 3D token is loaded into RefAccessor
     * and passed to the adjuster within book, and the entry is replaced by errorToken when
     * adjustLocal returns false. Other tokens are left alone.
     */
    public static void removeUnwritableRefs(Workbook book, Operand[] formula, RefAdjuster adjuster) {
        int length = formula.length;
        DocumentManager manager = book.getDocument().getApp();
        for (int i = 0; i < length; i++) {
            Operand fToken = formula[i];
            short code = fToken.getCode();
            if (code == 3 || code == 4 || code == 17 || code == 18) {
                RefAccessor.load(manager, fToken);
                if (!adjuster.adjustLocal(fToken, book, book)) {
                    formula[i] = errorToken;
                }
            }
        }
    }

    /**
     * Adjusts, from source to target, the references on sheets the adjuster covers, and returns
     * two bits. Bit value 2 means some reference could not be adjusted and became errorToken; bit
     * value 1 means an adjusted reference has a last row, last column or last sheet. One failed
     * reference plus one adjusted area gives (1 << 1) | 1 = 3; no adjusted reference gives 0.
     */
    public static int adjustRefsForMove(Workbook source, Workbook target, int sheetId, FormulaValue formula, RefAdjuster adjuster) {
        int errFlag = 0;
        int changeFlag = 0;
        Operand[] tokens = formula.getTokens();
        int length = tokens.length;
        DocumentManager manager = source.getDocument().getApp();
        for (int i = 0; i < length; ++i) {
            Operand token = tokens[i];
            short code = token.getCode();
            if (code == 3 || code == 4 || code == 17 || code == 18) {
                RefAccessor.load(manager, token);
                int lastRow = RefAccessor.getLastRow();
                int lastCol = RefAccessor.getLastCol();
                // Local references (codes 3 and 4) are taken only when the adjuster contains
                // sheetId, and 3D references (17 and 18) only when it contains their first sheet
                // in source. All other references are skipped.
                if ((code != 3 && code != 4 || adjuster.containsSheet(sheetId)) && (code != 17 && code != 18 || adjuster.containsSheet(RefAccessor.getFirstSheet(source)))) {
                    // When last row, last column and last sheet are all -1, the reference has no
                    // far end; only references with some extent set changeFlag.
                    if (lastRow != -1 || lastCol != -1 || RefAccessor.getLastSheet(source) != -1) {
                        changeFlag = 1;
                    }
                    // An interned token is shared by every formula that decoded an equal token, so
                    // it is cloned and marked not interned before adjust can change it. The clone
                    // takes its slot in the array.
                    if (token.interned) {
                        token = (Operand) token.clone();
                        token.interned = false;
                        tokens[i] = token;
                    }
                    if (!adjuster.adjust(token, source, target)) {
                        tokens[i] = errorToken;
                        errFlag = 1;
                    }
                }
            }
        }
        // The error flag goes into bit 1 and the change flag into bit 0.
        return (errFlag != 0 ? 1 : 0) << 1 | (changeFlag != 0 ? 1 : 0);
    }

    /**
     * Adjusts references from source to target in formVal's token array in place, putting
     * errorToken where the adjuster reports failure. A reference is tried when RefAccessor finds a
     * first sheet for it in source or the adjuster contains sheetId. Nothing is returned.
     */
    public static void clearInvalidRefs(Workbook source, Workbook target, int sheetId, FormulaValue formVal, RefAdjuster adjuster) {
        Operand[] tokens = formVal.getTokens();
        int length = tokens.length;
        DocumentManager manager = target.getDocument().getApp();
        for (int i = 0; i < length; i++) {
            Operand fToken = tokens[i];
            short code = fToken.getCode();
            if (code == 3 || code == 4 || code == 17 || code == 18) {
                RefAccessor.load(manager, fToken);
                if ((RefAccessor.getFirstSheet(source) != -1 || RefAccessor.getFirstSheet(source) != -1 || adjuster.containsSheet(sheetId)) && !adjuster.adjust(fToken, source, target)) {
                    tokens[i] = errorToken;
                }
            }
        }
    }

    /**
     * Shift that clears an end leaving the grid to -1 and never reorders the ends.
     */
    static void shiftRef(RangeArea rArea, int rowDelta, int colDelta) {
        shiftRefBounds(rArea, rowDelta, colDelta, false, false);
    }

    /**
     * Shift that wraps an end leaving the grid when fmt is true and clears it otherwise, then
     * swaps the ends so that first is not greater than last on each axis.
     */
    static void shiftRefClamped(RangeArea rArea, int rowDelta, int colDelta, boolean fmt) {
        shiftRefBounds(rArea, rowDelta, colDelta, fmt, true);
    }

    /**
     * Shift that wraps ends leaving the grid and does not reorder them.
     */
    public static void shiftRefMasked(RangeArea rArea, int rowDelta, int colDelta) {
        shiftRefBounds(rArea, rowDelta, colDelta, true, false);
    }

    /**
     * Moves only the relative ends: rows by delta, columns by delta2. An end outside rows 0 to
     * 1048575 or columns 0 to 16383 is cleared when bl is false, or wrapped with the masks 0xFFFFF
     * and 0x3FFF when bl is true. Row 2 moved by -5 is -3, and -3 & 0xFFFFF is 1048573; column
     * 16384 wraps to 0. When noRelRow is set, a reversed area is then put back in order.
     */
    public static void shiftRefBounds(RangeArea rArea, int delta, int delta2, boolean bl, boolean noRelRow) {
        // With no shift nothing is checked, so a reference already outside the grid stays as it
        // is.
        if (delta == 0 && delta2 == 0) {
            return;
        }
        if (!rArea.firstRowAbsolute) {
            rArea.firstRow += delta;
        }
        if (!rArea.firstColAbsolute) {
            rArea.firstCol += delta2;
        }
        if (rArea.firstRow < 0 || rArea.firstRow > 1048575 || rArea.firstCol < 0 || rArea.firstCol > 16383) {
            if (!bl) {
                // A cleared first end gets row and column -1 together, and the last end is then
                // not shifted at all. Callers such as offsetSharedFormula detect this by testing
                // firstRow and firstCol for a negative value.
                rArea.firstRow = -1;
                rArea.firstCol = -1;
                return;
            }
            rArea.firstRow &= 0xFFFFF;
            rArea.firstCol &= 0x3FFF;
        }
        // Codes 3 and 17 end here because their decoded area has only the first end to move.
        if (rArea.getCode() == 3 || rArea.getCode() == 17) return;
        if (!rArea.lastRowAbsolute) {
            rArea.lastRow += delta;
        }
        if (!rArea.lastColAbsolute) {
            rArea.lastCol += delta2;
        }
        if (rArea.lastRow < 0 || rArea.lastRow > 1048575 || rArea.lastCol < 0 || rArea.lastCol > 16383) {
            if (!bl) {
                // A cleared last end gets -1 in both fields, while the first end keeps its new
                // value.
                rArea.lastRow = -1;
                rArea.lastCol = -1;
                return;
            }
            rArea.lastRow &= 0xFFFFF;
            rArea.lastCol &= 0x3FFF;
        }
        if (!noRelRow) return;
        // Only shiftRefClamped passes noRelRow true. After a wrap, first row 1048573 and last row
        // 4 become 4 to 1048573.
        if (rArea.firstRow > rArea.lastRow) {
            int tmp = rArea.firstRow;
            rArea.firstRow = rArea.lastRow;
            rArea.lastRow = tmp;
        }
        if (rArea.firstCol <= rArea.lastCol) return;
        int tmp = rArea.firstCol;
        rArea.firstCol = rArea.lastCol;
        rArea.lastCol = tmp;
    }

    /**
     * Works on a clone of value and returns it; non-formulas come back unchanged. References are
     * tested against two rectangles: krange (rows row1 to row2, columns col1 to col2) and other
     * (rows krow1 to krow2, columns kcol1 to kcol2). References the rules below mark invalid
     * become errorToken and set PasteHelper.formulaChanged.
     */
    public static Object translateFormula(CellRange krange, CellRange other, Object value, app.editor.IWorkbook bookRef, Sheet sheet) {
        // the callers hold the book as IWorkbook; the book table members are Workbook's
        Workbook book = (Workbook) bookRef;
        if (!(value instanceof FormulaValue)) {
            return value;
        }
        FormulaValue zFormula = (FormulaValue) ((ObjectValue) value).clone();
        Operand[] tokens = zFormula.getTokens();
        Vector rangeVec = new Vector<>();
        // other's rows and columns as inclusive bounds: start 5 with 3 rows gives krow1 5 and
        // krow2 7; krange's bounds below follow the same rule.
        int krow1 = other.startRow;
        int kcol1 = other.startCol;
        int krow2 = krow1 + other.rowCount - 1;
        int kcol2 = kcol1 + other.colCount - 1;
        int row1 = krange.startRow;
        int col1 = krange.startCol;
        int row2 = row1 + krange.rowCount - 1;
        int col2 = col1 + krange.colCount - 1;
        String kSheetName = other.sheetName;
        String sheetName = krange.sheetName;
        int kSheetID = other.getSheet().getId();
        int sheetID = krange.getSheet().getId();
        // rowAdjust and colAdjust are how far other's start lies from krange's start. Their
        // absolute sizes are tested below against how much of a reference krange covers.
        int rowAdjust = krow1 - row1;
        int colAdjust = kcol1 - col1;
        Workbook fBook = (Workbook) other.getBook();
        Workbook book2 = (Workbook) krange.getBook();
        // The ids from fBook.getColumnIds form the set of sheets a reference may span. Each id is
        // stored as a string mapped to itself, so a null get means the id is not in the set.
        int[] sheets = fBook.getColumnIds();
        DocumentManager docManager = fBook.getDocument().getApp();
        Hashtable cValues = new Hashtable<>();
        for (int i = 0; i < sheets.length; ++i) {
            cValues.put(String.valueOf(sheets[i]), String.valueOf(sheets[i]));
        }
        int firstPass = 1;
        int tokLen = tokens.length;
        // First pass: the box {top, left, bottom, right} of every reference that lies inside both
        // rectangles, in krange's book and starting on krange's sheet, goes into rangeVec. In the
        // second pass, a reference that contains one of these boxes is kept unchanged.
        for (int pelem = 0; pelem < tokLen; pelem++) {
            Operand fToken = tokens[pelem];
            switch (fToken.getCode()) {
                case 3:
                case 4:
                case 17:
                case 18: {
                    String name = RefAccessor.getBookName(book);
                    // An empty or missing book name falls back to this book's name, so local
                    // references count as belonging to it.
                    String bName = name != null && name.length() != 0 ? name : book.getName();
                    int clID1 = RefAccessor.getFirstSheet(book);
                    int clID2 = RefAccessor.getLastSheet(book);
                    RangeArea rArea = RefDecoder.decode(fToken, sheet);
                    int top = rArea.firstRow;
                    // A missing last row or column (-1) is raised to the first, so a single cell
                    // counts as a 1 by 1 box. Row 4 with last row -1 gives top 4 and bottom
                    // max(-1, 4) = 4.
                    int bottom = Math.max(rArea.lastRow, top);
                    int left = rArea.firstCol;
                    int right = Math.max(rArea.lastCol, left);
                    int good = 1;
                    // A reference without a sheet (-1) takes other's sheet id. good is cleared
                    // when any id from low to high is not in cValues; first 2 and last 5 test ids
                    // 2 to 5.
                    int first = clID1 == -1 ? kSheetID : clID1;
                    int last = clID2 == -1 ? kSheetID : clID2;
                    int low = first > last ? last : first;
                    int high = low < last ? last : low;
                    for (int id = low; id <= high; id++) {
                        if (cValues.get(String.valueOf(id)) == null) {
                            good = 0;
                            break;
                        }
                    }
                    // sheetName here is krange.sheetName, compared with the reference's book name;
                    // low must also be krange's sheet id.
                    int originName = good != 0 && sheetName.equals(bName) && low == sheetID ? 1 : 0;
                    if (top >= row1 && bottom <= row2 && left >= col1 && right <= col2 && top >= krow1 && bottom <= krow2 && left >= kcol1
                            && right <= kcol2 && originName != 0) {
                        rangeVec.add(new int[]{top, left, bottom, right});
                    }
                    break;
                }
                default:
                    break;
            }
        }
        // Second pass: each reference is kept (continue), turned into errorToken, or passed on to
        // the name and bounds update at the end of the loop.
        for (int pelem = 0; pelem < tokLen; pelem++) {
            Operand fToken = tokens[pelem];
            short code = fToken.getCode();
            if (code == 3 || code == 4 || code == 17 || code == 18) {
                RefAccessor.load(docManager, fToken);
                int invalid = 0;
                int refIndex = RefAccessor.getRefIndex();
                String name = RefAccessor.getBookName(book);
                String bName = name != null && name.length() != 0 ? name : book.getName();
                int clID1 = RefAccessor.getFirstSheet(book);
                int clID2 = RefAccessor.getLastSheet(book);
                // A reference with no ref-table entry is local, so its sheet is the formula's own
                // sheet.
                if (refIndex == -1) {
                    clID1 = sheet.getId();
                    clID2 = sheet.getId();
                }
                int first = clID1 == -1 ? kSheetID : clID1;
                int last = clID2 == -1 ? kSheetID : clID2;
                int low = first > last ? last : first;
                int high = low < last ? last : low;
                int good2 = 1;
                for (int id = low; id <= high; id++) {
                    if (cValues.get(String.valueOf(id)) == null) {
                        good2 = 0;
                        break;
                    }
                }
                // No further tests are made, and the reference keeps its value, when its book name
                // differs from other.sheetName, when its span holds ids not in fBook, or when the
                // span does not include other's sheet.
                if (good2 == 0 || !kSheetName.equals(bName) || !kSheetName.equals(bName) || kSheetID < low || kSheetID > high) {
                    continue;
                }
                int top = RefAccessor.getFirstRow();
                int bottom = Math.max(RefAccessor.getLastRow(), top);
                int left = RefAccessor.getFirstCol();
                int right = Math.max(RefAccessor.getLastCol(), left);
                // The ternary picks which rule keeps the reference. If its columns lie inside both
                // column ranges and it is on krange's sheet of the same book, the row tests decide
                // whether it straddles an edge of the two rectangles. Otherwise the reference must
                // lie inside both row ranges on krange's sheet and straddle a column edge. A true
                // result keeps the reference.
                if (left >= kcol1 && right <= kcol2 && left >= col1 && right <= col2 && low == sheetID && sheetName.equals(bName)
                        ? row1 <= top && row2 >= top && row2 >= krow1 && krow2 <= bottom
                        || row1 <= bottom && row2 >= bottom && row1 <= krow2 && krow1 >= top
                        : top >= krow1 && bottom <= krow2 && top >= row1 && bottom <= row2 && low == sheetID && sheetName.equals(bName) && (col1 <= left
                        && col2 >= left && col2 >= kcol1 && kcol2 <= right || col1 <= right && col2 >= right && col1 <= kcol2 && kcol1 >= left)) {
                    continue;
                }
                // A reference that encloses a box recorded in the first pass is kept.
                int size = rangeVec.size();
                if (size > 0) {
                    int inVector = 0;
                    for (int i = 0; i < size; i++) {
                        int[] fBox = (int[]) rangeVec.get(i);
                        if (fBox[1] >= left && fBox[3] <= right && fBox[0] >= top && fBox[2] <= bottom) {
                            inVector = 1;
                            break;
                        }
                    }
                    if (inVector != 0) {
                        continue;
                    }
                }
                // The reference lies wholly inside other. It is kept when it lies on krange's
                // sheet and krange cuts through it: across its rows with krange's first or last
                // column inside it, or across its columns with krange's first or last row inside
                // it. Otherwise it is invalid.
                if (kcol1 <= left && kcol2 >= right && krow1 <= top && krow2 >= bottom) {
                    if (row1 <= top && row2 >= bottom && (col1 >= left && col1 <= right || col2 >= left && col2 <= right) && sheetName.equals(bName)
                            && low == sheetID || col1 <= left && col2 >= right
                            && (row1 >= top && row1 <= bottom || row2 >= top && row2 <= bottom) && sheetName.equals(bName) && low == sheetID) {
                        continue;
                    }
                    invalid = 1;
                } else if (kcol1 <= left && kcol2 >= right && (krow1 >= top && krow1 <= bottom || krow2 >= top && krow2 <= bottom)) {
                    if (row1 >= top && row2 <= bottom && krow1 >= top && krow2 <= bottom && col1 <= left && col2 >= right && sheetName.equals(bName)
                            && low == sheetID) {
                        // When krange lies within the reference's rows and columns, the reference
                        // is invalid in two cases: it starts at krange's first row and krange has
                        // fewer rows than |rowAdjust|, or it ends at krange's last row and the
                        // rows from krange's start to that end are fewer than |rowAdjust|. Every
                        // other such case is kept. With krange rows 5 to 6, a reference from row 5
                        // and rowAdjust 4, 6 - 5 + 1 = 2 < 4 makes it invalid.
                        if (row1 == top && row2 - top + 1 < Math.abs(rowAdjust)) {
                            int edge = 1;
                        } else {
                            if (row2 != bottom || bottom - row1 + 1 >= Math.abs(rowAdjust)) {
                                continue;
                            }
                            int edge = 1;
                        }
                    } else if (row2 >= top && row1 <= bottom && col1 <= left && col2 >= right || krow1 < top || krow2 > bottom
                            ? (!sheetName.equals(bName) || low != sheetID) && (krow1 > top || krow2 < top) && (krow1 > bottom || krow2 < bottom)
                            : krow1 != top && krow2 != bottom) {
                        continue;
                    }
                    invalid = 1;
                } else if (krow1 <= top && krow2 >= bottom && (kcol1 >= left && kcol1 <= right || kcol2 >= left && kcol2 <= right)) {
                    if (col1 >= left && col2 <= right && kcol1 >= left && kcol2 <= right && row1 <= top && row2 >= bottom && sheetName.equals(bName)
                            && low == sheetID) {
                        if (col1 == left && col2 - left + 1 < Math.abs(colAdjust)) {
                            int edge = 1;
                        } else {
                            if (col2 != right || right - col1 + 1 >= Math.abs(colAdjust)) {
                                continue;
                            }
                            int edge = 1;
                        }
                    } else if (col2 >= left && col1 <= right && row1 <= top && row2 >= bottom || kcol1 < left || kcol2 > right
                            ? (!sheetName.equals(bName) || low != sheetID) && (kcol1 > left || kcol2 < left) && (kcol1 > right || kcol2 < right)
                            : kcol1 != left && kcol2 != right) {
                        continue;
                    }
                    invalid = 1;
                }
                // An invalid reference skips the name and bounds update below.
                if (invalid != 0) {
                    tokens[pelem] = errorToken;
                    PasteHelper.formulaChanged = true;
                    continue;
                }
            }
            // A name token gets the index that other's book has for the same name text as in
            // krange's book. The index is cast to short here and read back elsewhere with &
            // 0xFFFF. A 3D reference records its current bounds in book's ref table through
            // updateRefBounds.
            if (code == 107) {
                NameToken nt = (NameToken) fToken;
                nt.nameIndex = (short) fBook.lookupName(book2.getFunctionName(nt.nameIndex & 0xFFFF));
            } else if (code == 17) {
                updateRefBounds(book, code, fToken);
            } else if (code == 18) {
                updateRefBounds(book, code, fToken);
            }
        }
        return zFormula;
    }

    /**
     * Whether two formulas read the same when each is written at its own cell (r1, c1 and r2, c2)
     * of the book's active sheet.
     */
    public static boolean formulasEquivalent(app.editor.IWorkbook book, FormulaValue f1, int r1, int c1, FormulaValue f2, int r2, int c2) {
        // Two nulls compare equal, and a single null differs.
        if (f1 == null || f2 == null) {
            return f1 == f2;
        }
        // Each formula is rendered as text at its own cell, so equality means equal text. A null
        // text on both sides also counts as equal.
        String t1 = ColumnNames.toText(f1, book, r1, c1);
        String t2 = ColumnNames.toText(f2, book, r2, c2);
        return t1 == null ? t2 == null : t1.equals(t2);
    }

    /**
     * No sheet is passed, so this suits only formulas that are not type 1, whose tokens live in
     * the formula itself.
     */
    public static FormulaValue offsetFormula(FormulaValue formula, int row, int col) {
        return offsetFormulaAt(formula, row, col, null, 0, 0);
    }

    /**
     * Shifts the relative parts of the formula's tokens in place and returns the same object; type
     * 3 gives null. For type 1, the tokens of the sheet's SharedFormula are shifted, so every cell
     * sharing it changes. The shift is the cell position plus rowAdd or colAdd, less the shared
     * formula's anchor: row 10, rowAdd 0 and anchor row 7 give a shift of 3.
     */
    private static FormulaValue offsetFormulaAt(FormulaValue formula, int row, int col, Sheet sheet, int rowAdd, int colAdd) {
        if (formula.getType() == 3) {
            return null;
        }
        Operand[] operands;
        if (formula.getType() == 1) {
            SharedFormula cInfo = sheet.getSharedFormula(getSharedIndex(formula));
            operands = cInfo.getFormula().getTokens();
            row = row + rowAdd - cInfo.getRow();
            col = col + colAdd - cInfo.getColumn();
        } else {
            operands = formula.getTokens();
        }
        offsetTokens(operands, row, col);
        return formula;
    }

    /**
     * Returns a clone of value in which references that point into krange follow the cells to
     * other's position. A reference that krange only partly covers gets one end moved when the
     * move is along that axis on the same sheet of the same book, and becomes errorToken
     * otherwise. Strict mode also turns a reference moved to another book into an error.
     * Non-formula values come back unchanged.
     */
    public static Object moveFormula(CellRange krange, CellRange other, Object value, app.editor.IWorkbook bookRef, Sheet sheet, boolean strict) {
        // the callers hold the book as IWorkbook; the book table members are Workbook's
        Workbook book = (Workbook) bookRef;
        if (!(value instanceof FormulaValue)) {
            return value;
        }
        FormulaValue zFormula = (FormulaValue) ((ObjectValue) value).clone();
        Operand[] tokens = zFormula.getTokens();
        int changes = 0;
        int row1 = krange.startRow;
        int col1 = krange.startCol;
        int row2 = row1 + krange.rowCount - 1;
        int col2 = col1 + krange.colCount - 1;
        // The move offset: krange starting at row 2 and other at row 7 give rdelt 5.
        int rdelt = other.startRow - row1;
        int cdelt = other.startCol - col1;
        // sheetName holds other's book name and kSheetName holds krange's, both from getBookName.
        // Comparing them tells whether the move crosses books.
        String sheetName = other.getBookName();
        Workbook book2 = (Workbook) other.getBook();
        int sheetID = other.getSheet().getId();
        String kSheetName = krange.getBookName();
        int kSheetID = krange.getSheet().getId();
        Workbook fBook = (Workbook) krange.getBook();
        int[] sheets = fBook.getColumnIds();
        Arrays.sort(sheets);
        Hashtable cValues = new Hashtable<>();
        for (int i = 0; i < sheets.length; ++i) {
            cValues.put(String.valueOf(sheets[i]), String.valueOf(sheets[i]));
        }
        int tokLen = tokens.length;
        DocumentManager docManager = fBook.getDocument().getApp();
        for (int pelem = 0; pelem < tokLen; pelem++) {
            Operand fToken = tokens[pelem];
            short code = fToken.getCode();
            if (code == 3 || code == 4 || code == 17 || code == 18) {
                RefAccessor.load(docManager, fToken);
                int elemID = RefAccessor.getRefIndex();
                int isRows = 0;
                String name = RefAccessor.getBookName(book);
                String bName = name != null && name.length() != 0 ? name : book.getName();
                int clID1 = RefAccessor.getFirstSheet(book);
                int clID2 = RefAccessor.getLastSheet(book);
                // A local reference is pinned to the formula's sheet.
                if (elemID == -1) {
                    clID1 = sheet.getId();
                    clID2 = sheet.getId();
                }
                int first = clID1 == -1 ? kSheetID : clID1;
                int last = clID2 == -1 ? kSheetID : clID2;
                int low = first > last ? last : first;
                int high = low < last ? last : low;
                // A reference is moved only when it is in krange's book and its sheet span holds
                // krange's sheet, and then only when that sheet is the last of the span or the
                // span is one sheet. All other references are left as they are and also skip the
                // name update below.
                if (kSheetID != high && low != high || !kSheetName.equals(bName) || !kSheetName.equals(bName) || kSheetID < low || kSheetID > high) {
                    continue;
                }
                int startRow = RefAccessor.getFirstRow();
                int endRow = RefAccessor.getLastRow();
                int startCol = RefAccessor.getFirstCol();
                int endCol = RefAccessor.getLastCol();
                // A last row of -1 marks a single cell. It moves only when it lies inside krange;
                // in strict mode, a move to another book first turns it into errorToken.
                if (endRow == -1) {
                    if (strict && !sheetName.equals(kSheetName)) {
                        PasteHelper.formulaChanged = true;
                        tokens[pelem] = errorToken;
                        continue;
                    }
                    if (startRow >= row1 && startRow <= row2 && startCol >= col1 && startCol <= col2) {
                        startRow += rdelt;
                        startCol += cdelt;
                        RefAccessor.setFirstRow(startRow, fToken);
                        RefAccessor.setFirstCol(startCol, fToken);
                        isRows = 1;
                    }
                } else {
                    int del = 0;
                    // An area wholly inside krange moves by the full offset on both axes.
                    if (startRow >= row1 && endRow <= row2 && startCol >= col1 && endCol <= col2) {
                        if (strict && !sheetName.equals(kSheetName)) {
                            del = 1;
                        } else {
                            startRow += rdelt;
                            startCol += cdelt;
                            endRow += rdelt;
                            endCol += cdelt;
                            RefAccessor.setFirstRow(startRow, fToken);
                            RefAccessor.setLastRow(endRow, fToken);
                            RefAccessor.setFirstCol(startCol, fToken);
                            RefAccessor.setLastCol(endCol, fToken);
                            isRows = 1;
                        }
                    } else if (col1 <= startCol && col2 >= endCol) {
                        if (row2 >= endRow && row1 >= startRow && row1 <= endRow) {
                            if (cdelt == 0 && kSheetID == sheetID && kSheetName.equals(sheetName) && endRow + rdelt >= startRow
                                    && (rdelt >= 0 || Math.abs(rdelt) <= endRow - row1 + 1)) {
                                if (endRow + rdelt >= startRow) {
                                    endRow += rdelt;
                                    RefAccessor.setLastRow(endRow, fToken);
                                }
                            } else {
                                del = 1;
                            }
                        } else if (row1 <= startRow && row2 >= startRow && row2 < endRow) {
                            if (cdelt == 0 && kSheetID == sheetID && kSheetName.equals(sheetName) && startRow + rdelt <= endRow
                                    && (rdelt <= 0 || Math.abs(rdelt) <= row2 - startRow + 1)) {
                                if (startRow + rdelt <= endRow) {
                                    startRow += rdelt;
                                    RefAccessor.setFirstRow(startRow, fToken);
                                }
                            } else {
                                del = 1;
                            }
                        }
                    } else if (row1 <= startRow && row2 >= endRow) {
                        if (col2 >= endCol && col1 >= startCol && col1 <= endCol) {
                            if (rdelt == 0 && kSheetID == sheetID && kSheetName.equals(sheetName) && endCol + cdelt >= startCol
                                    && (cdelt >= 0 || Math.abs(cdelt) <= endCol - col1 + 1)) {
                                if (endCol + cdelt >= startCol) {
                                    endCol += cdelt;
                                    RefAccessor.setLastCol(endCol, fToken);
                                }
                            } else {
                                del = 1;
                            }
                        } else if (col1 <= startCol && col2 >= startCol && col2 < endCol) {
                            if (rdelt == 0 && kSheetID == sheetID && kSheetName.equals(sheetName) && startCol + cdelt <= endCol
                                    && (cdelt <= 0 || Math.abs(cdelt) <= col2 - startCol + 1)) {
                                if (startCol + cdelt <= endCol) {
                                    startCol += cdelt;
                                    RefAccessor.setFirstCol(startCol, fToken);
                                }
                            } else {
                                del = 1;
                            }
                        }
                    }
                    if (del != 0) {
                        tokens[pelem] = errorToken;
                        PasteHelper.formulaChanged = true;
                        continue;
                    }
                }
                // A moved local reference that now sits on another sheet or in another book is
                // replaced by a new 3D token. The token points at other's sheet through a fresh
                // ref entry in book, and each absolute flag is passed negated, as in every 3D
                // token built in this class.
                if (code != 17 && code != 18) {
                    if (isRows != 0 && (kSheetID != sheetID || !kSheetName.equals(sheetName))) {
                        boolean z = RefAccessor.isFirstRowAbsolute();
                        boolean z0 = RefAccessor.isFirstColAbsolute();
                        boolean z1 = RefAccessor.isLastRowAbsolute();
                        boolean z2 = RefAccessor.isLastColAbsolute();
                        int zBook = book.addRef(book2.getDirectory(), book2.getFileName(), book2.getSheetById(sheetID).getName(), book2.getSheetById(sheetID).getName());
                        if (code == 3) {
                            Cell3DToken range = new Cell3DToken(startRow, startCol, !z, !z0);
                            range.setRefIndex(zBook);
                            tokens[pelem] = range;
                        } else if (code == 4) {
                            Area3DToken range = new Area3DToken(startRow, startCol, endRow, endCol, !z, !z0, !z1, !z2);
                            range.setRefIndex(zBook);
                            tokens[pelem] = range;
                        }
                    }
                } else {
                    // For a 3D reference the ref entry is rebuilt, with a first or last sheet
                    // equal to krange's sheet swapped for other's sheet. Entries without an owning
                    // book are skipped, along with the name update below.
                    Object[] os = book.getRefInfo(RefAccessor.getRefIndex());
                    if (os == null || os[0] == null) {
                        continue;
                    }
                    Workbook fBook2 = (Workbook) os[0];
                    int[] indices = (int[]) os[1];
                    // getItemIdAt turns the stored sheet positions into sheet ids so they can be
                    // compared with kSheetID.
                    int clid1 = fBook2.getItemIdAt(indices[0]);
                    int clid2 = fBook2.getItemIdAt(indices[1]);
                    if (isRows != 0 && (!kSheetName.equals(sheetName) || kSheetID != sheetID) && clid1 != -1 && clid2 != -1) {
                        int newFirst = clid1 == kSheetID ? sheetID : clid1;
                        int newLast = clid2 == kSheetID ? sheetID : clid2;
                        int zBook = book.addRef(book2.getDirectory(), book2.getFileName(), book2.getSheetById(newFirst).getName(), book2.getSheetById(newLast).getName());
                        if (code == 17) {
                            ((Cell3DToken) fToken).refIndex = zBook;
                        } else {
                            ((Area3DToken) fToken).refIndex = zBook;
                        }
                    }
                }
            }
            // As in translateFormula, names are re-pointed, here from krange's book to other's,
            // and 3D bounds are recorded in book.
            if (code == 107) {
                NameToken nt = (NameToken) fToken;
                nt.nameIndex = (short) book2.lookupName(fBook.getFunctionName(nt.nameIndex & 0xFFFF));
            } else if (code == 17) {
                updateRefBounds(book, code, fToken);
            } else if (code == 18) {
                updateRefBounds(book, code, fToken);
            }
        }
        return zFormula;
    }

    /**
     * Shifts in place the relative row and column of cell tokens and the relative ends of area
     * tokens, 3D ones included. No range check is made, so a result can fall outside the grid. An
     * area spanning every row (0 to 1048575) keeps its rows and one spanning every column keeps
     * its columns: rows 0 to 1048575 with rowAdd 3 stay as they are.
     */
    private static void offsetTokens(Operand[] operands, int rowAdd, int colAdd) {
        if (rowAdd == 0 && colAdd == 0) {
            return;
        }
        for (Operand token : operands) {
            switch (token.getCode()) {
                case 3:
                case 17: {
                    CellToken cellRef = (CellToken) token;
                    if (cellRef.rowRelative && rowAdd != 0) {
                        cellRef.row += rowAdd;
                    }
                    if (cellRef.colRelative && colAdd != 0) {
                        cellRef.col += colAdd;
                    }
                    break;
                }
                case 4:
                case 18: {
                    AreaToken cell = (AreaToken) token;
                    if (rowAdd != 0 && (cell.firstRow != 0 || cell.lastRow != 1048575)) {
                        if (cell.firstRowRelative) {
                            cell.firstRow += rowAdd;
                        }
                        if (cell.lastRowRelative) {
                            cell.lastRow += rowAdd;
                        }
                    }
                    if (colAdd != 0 && (cell.firstCol != 0 || cell.lastCol != 16383)) {
                        if (cell.firstColRelative) {
                            cell.firstCol += colAdd;
                        }
                        if (cell.lastColRelative) {
                            cell.lastCol += colAdd;
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Rewrites references in the formula's token array in place and returns value; a type 3
     * formula gives its value instead, unless ptid is set and the two ids are equal. With ptid and
     * lID different from mID, local references become 3D references to sheet lID through a new
     * entry in book. Without ptid, 3D references to an owning book get an equal entry in dn, and
     * local references become 3D references registered in dn.
     */
    public static Object retargetSheetRefs(app.editor.IWorkbook bookRef, app.editor.IWorkbook dnRef, Object value, String lName, String mName, int lID, int mID, boolean ptid) {
        // the callers hold the book as IWorkbook; the book table members are Workbook's
        Workbook book = (Workbook) bookRef;
        Workbook dn = (Workbook) dnRef;
        Operand[] tokens = null;
        int error = 0;
        if (value instanceof FormulaValue) {
            FormulaValue formula = (FormulaValue) value;
            if (formula.getType() == 3 && (!ptid || lID != mID)) {
                return formula.getValue();
            }
            Operand[] formulaTokens = formula.getTokens();
            int length = formulaTokens.length;
            DocumentManager docManager = dn.getDocument().getApp();
            for (int pelem = 0; pelem < length; pelem++) {
                Operand token = formulaTokens[pelem];
                short code = token.getCode();
                if (code == 3 || code == 4 || code == 17 || code == 18) {
                    RefAccessor.load(docManager, token);
                    int sbName = -1;
                    int sbRef = -1;
                    Workbook fBook = null;
                    if (code == 17 || code == 18) {
                        // 3D references whose entry has no owning book are left as they are.
                        Object[] os = book.getRefInfo(RefAccessor.getRefIndex());
                        if (os == null || os[0] == null) {
                            continue;
                        }
                        fBook = (Workbook) os[0];
                        int[] indices = (int[]) os[1];
                        // The first and last sheet positions are turned into sheet ids, whose
                        // names build the new entry.
                        sbName = fBook.getItemIdAt(indices[0]);
                        sbRef = fBook.getItemIdAt(indices[1]);
                    }
                    if (ptid) {
                        if (lID != mID) {
                            int row1 = RefAccessor.getFirstRow();
                            int col1 = RefAccessor.getFirstCol();
                            boolean rowAbs = RefAccessor.isFirstRowAbsolute();
                            boolean colAbs = RefAccessor.isFirstColAbsolute();
                            if (code == 3) {
                                String pnName = book.getSheetById(lID).getName();
                                // addRef takes directory, file, first sheet name and last sheet
                                // name, as in the other calls in this class, so mName goes in as
                                // the directory and lName as the file.
                                int refIndex = book.addRef(mName, lName, pnName, pnName);
                                Cell3DToken range = new Cell3DToken(row1, col1, !rowAbs, !colAbs);
                                range.setRefIndex(refIndex);
                                formulaTokens[pelem] = range;
                            } else if (code == 4) {
                                int row2 = RefAccessor.getLastRow();
                                int col2 = RefAccessor.getLastCol();
                                boolean lastRowAbs = RefAccessor.isLastRowAbsolute();
                                boolean lastColAbs = RefAccessor.isLastColAbsolute();
                                String pnName = book.getSheetById(lID).getName();
                                int refIndex = book.addRef(mName, lName, pnName, pnName);
                                Area3DToken range = new Area3DToken(row1, col1, row2, col2, !rowAbs, !colAbs, !lastRowAbs, !lastColAbs);
                                range.setRefIndex(refIndex);
                                formulaTokens[pelem] = range;
                            }
                        }
                    } else {
                        int row1 = RefAccessor.getFirstRow();
                        int col1 = RefAccessor.getFirstCol();
                        boolean rowAbs = RefAccessor.isFirstRowAbsolute();
                        boolean colAbs = RefAccessor.isFirstColAbsolute();
                        if (fBook != null) {
                            String pnName2 = fBook.getSheetById(sbName).getName();
                            String pnName3 = fBook.getSheetById(sbRef).getName();
                            // The new entry in dn names the owning book by directory and file. The
                            // token is then re-pointed to it and its bounds recorded in dn.
                            int refIndex = dn.addRef(fBook.getDirectory(), fBook.getFileName(), pnName2, pnName3);
                            if (code == 17) {
                                ((Cell3DToken) token).setRefIndex(refIndex);
                                updateRefBounds(dn, code, token);
                            } else if (code == 18) {
                                ((Area3DToken) token).setRefIndex(refIndex);
                                updateRefBounds(dn, code, token);
                            }
                        } else if (code == 3) {
                            String pnName = book.getSheetById(lID).getName();
                            int refIndex = dn.addRef(mName, lName, pnName, pnName);
                            Cell3DToken cRange = new Cell3DToken(row1, col1, !rowAbs, !colAbs);
                            cRange.setRefIndex(refIndex);
                            formulaTokens[pelem] = cRange;
                            updateRefBounds(dn, code, token);
                        } else if (code == 4) {
                            int row2 = RefAccessor.getLastRow();
                            int col2 = RefAccessor.getLastCol();
                            boolean lastRowAbs = RefAccessor.isLastRowAbsolute();
                            boolean lastColAbs = RefAccessor.isLastColAbsolute();
                            String pnName = book.getSheetById(lID).getName();
                            int refIndex = dn.addRef(mName, lName, pnName, pnName);
                            Area3DToken rngToken = new Area3DToken(row1, col1, row2, col2, !rowAbs, !colAbs, !lastRowAbs, !lastColAbs);
                            rngToken.setRefIndex(refIndex);
                            formulaTokens[pelem] = rngToken;
                            updateRefBounds(dn, code, token);
                        }
                    }
                }
            }
            return value;
        }
        return value;
    }

    /**
     * Same as adjustCopiedFormulaWith with fill true, so 3D references are also adjusted and given
     * entries in book.
     */
    public static Object adjustCopiedFormula(app.editor.IWorkbook bookRef, app.editor.IWorkbook dnRef, FormulaValue formula, Sheet sheet, Sheet dSheet, int row, int col, int rowDelta, int colDelta, boolean resetType) {
        // the callers hold the book as IWorkbook; the book table members are Workbook's
        Workbook book = (Workbook) bookRef;
        Workbook dn = (Workbook) dnRef;
        return adjustCopiedFormulaWith(book, dn, formula, sheet, dSheet, row, col, rowDelta, colDelta, resetType, true);
    }

    /**
     * Returns an adjusted clone of formula for pasting it rowDelta rows and colDelta columns away;
     * type 3 gives the formula's value. Relative ends move by the deltas, and a reference with an
     * end that leaves the grid becomes errorToken. Names are re-pointed from dn to book, and with
     * fill, 3D references get entries in book. resetType recalculates the result at the
     * destination cell unless the formula is type 2.
     */
    public static Object adjustCopiedFormulaWith(Workbook book, Workbook dn, FormulaValue formula, Sheet sheet, Sheet dSheet, int row, int col, int rowDelta, int colDelta, boolean resetType,
            boolean fill) {
        int fType = formula.getType();
        if (fType == 3) {
            return formula.getValue();
        }
        FormulaValue formula2 = (FormulaValue) ((ObjectValue) formula).clone();
        Operand[] tokens = formula2.getTokens();
        // A type 1 clone becomes a plain formula: dSheet's shared tokens are expanded for (row,
        // col), the type is set to 0 and the stored bytes are dropped, so the tokens are the only
        // form.
        if (fType == 1 && dSheet != null) {
            int plainType = 0;
            SharedFormula cInfo = dSheet.getSharedFormula(getSharedIndex(formula2));
            // The sheet id test chooses the fresh argument of offsetSharedFormula: ids from 465537
            // up get a new formula, others the shared scratch formula, whose token array is taken
            // at once.
            boolean blCellRef = sheet.getId() >= 465537;
            // offsetSharedFormula takes the column offset before the row offset.
            tokens = offsetSharedFormula(cInfo.getFormula(), col - cInfo.getColumn(), row - cInfo.getRow(), dSheet, row, col, blCellRef).getTokens();
            formula2.setType(plainType);
            formula2.setTokens(tokens);
            formula2.setBytes(null);
        }
        int length = tokens.length;
        DocumentManager docManager = dn.getDocument().getApp();
        for (int pelem = 0; pelem < length; pelem++) {
            Operand token = tokens[pelem];
            short code = token.getCode();
            if (code == 3 || code == 4 || fill && (code == 17 || code == 18)) {
                RefAccessor.load(docManager, token);
                int row1;
                int newRow1 = row1 = RefAccessor.getFirstRow();
                int row2;
                int newRow2 = row2 = RefAccessor.getLastRow();
                int col1;
                int newCol1 = col1 = RefAccessor.getFirstCol();
                int col2;
                int newCol2 = col2 = RefAccessor.getLastCol();
                boolean rowRelative = !RefAccessor.isFirstRowAbsolute();
                int colRelative = RefAccessor.isFirstColAbsolute() ? 0 : 1;
                // An end pair spanning every column (col2 - col1 == 16383) or every row is not
                // shifted on that axis. A cell, whose last column is -1, always counts as partial.
                int partialCols = col2 - col1 != 16383 ? 1 : 0;
                int partialRows = row2 - row1 != 1048575 ? 1 : 0;
                if (rowRelative && partialRows != 0) {
                    newRow1 = row1 + rowDelta;
                    // An end that leaves the grid replaces the whole reference with errorToken,
                    // and continue also skips the name and bounds update for it.
                    if (newRow1 < 0 || newRow1 > 1048575) {
                        tokens[pelem] = errorToken;
                        continue;
                    }
                }
                if (row2 != -1) {
                    boolean lastRowRelative;
                    if ((lastRowRelative = !RefAccessor.isLastRowAbsolute()) && partialRows != 0) {
                        newRow2 = row2 + rowDelta;
                        if (newRow2 < 0 || newRow2 > 1048575) {
                            tokens[pelem] = errorToken;
                            continue;
                        }
                    }
                    // When only one end moved and the shift put it past the other end, the ends
                    // are swapped and their relative flags swapped with them, so each flag stays
                    // with its row. First row 5 (relative) and last row 8 (absolute) shifted by 6
                    // give 11 and 8, stored as 8 (absolute) to 11 (relative).
                    if (newRow1 > newRow2) {
                        int swap = newRow1;
                        newRow1 = newRow2;
                        newRow2 = swap;
                        RefAccessor.setFirstRowFlag(lastRowRelative, token);
                        RefAccessor.setLastRowFlag(rowRelative, token);
                    }
                    RefAccessor.setLastRow(newRow2, token);
                }
                RefAccessor.setFirstRow(newRow1, token);
                if (colRelative != 0 && partialCols != 0) {
                    newCol1 = col1 + colDelta;
                    if (newCol1 < 0 || newCol1 > 16383) {
                        tokens[pelem] = errorToken;
                        continue;
                    }
                }
                if (col2 != -1) {
                    boolean lastColRelative;
                    if ((lastColRelative = !RefAccessor.isLastColAbsolute()) && partialCols != 0) {
                        newCol2 = col2 + colDelta;
                        if (newCol2 < 0 || newCol2 > 16383) {
                            tokens[pelem] = errorToken;
                            continue;
                        }
                    }
                    if (newCol1 > newCol2) {
                        int swap = newCol1;
                        newCol1 = newCol2;
                        newCol2 = swap;
                        RefAccessor.setFirstColFlag(lastColRelative, token);
                        RefAccessor.setLastColFlag(colRelative != 0, token);
                    }
                    RefAccessor.setLastCol(newCol2, token);
                }
                RefAccessor.setFirstCol(newCol1, token);
                if (fill && (code == 17 || code == 18)) {
                    // For sheet ids from 465537 up, 3D references are not kept and become
                    // errorToken.
                    if (sheet.getId() >= 465537) {
                        tokens[pelem] = errorToken;
                        continue;
                    }
                    int clID1 = -1;
                    // The reference gets an entry in book: one built from the owning book's
                    // directory, file and sheet names, or, without an owning book, a copy of dn's
                    // entry. A result of -1 leaves the old index.
                    Object[] os = dn.getRefInfo(RefAccessor.getRefIndex());
                    if (os != null && os[0] != null) {
                        Workbook fBook = (Workbook) os[0];
                        int[] indices = (int[]) os[1];
                        int firstId = fBook.getItemIdAt(indices[0]);
                        int lastId = fBook.getItemIdAt(indices[1]);
                        if (fBook != null && firstId != -1 && lastId != -1) {
                            String name = fBook.getSheetById(firstId).getName();
                            String name2 = fBook.getSheetById(lastId).getName();
                            clID1 = book.addRef(fBook.getDirectory(), fBook.getFileName(), name, name2);
                        }
                    } else {
                        clID1 = book.copyRef(dn, RefAccessor.getRefIndex());
                    }
                    if (clID1 != -1) {
                        if (code == 17) {
                            Cell3DToken range = (Cell3DToken) token;
                            range.setRefIndex(clID1);
                            tokens[pelem] = range;
                        } else {
                            Area3DToken range = (Area3DToken) token;
                            range.setRefIndex(clID1);
                            tokens[pelem] = range;
                        }
                    }
                }
            }
            // Names are re-pointed by text from dn's table to book's; with fill, 3D bounds are
            // then recorded in book.
            if (code == 107) {
                NameToken nt = (NameToken) token;
                nt.nameIndex = (short) book.lookupName(dn.getFunctionName(nt.nameIndex & 0xFFFF));
            } else if (fill && code == 17) {
                updateRefBounds(book, code, token);
            } else if (fill && code == 18) {
                updateRefBounds(book, code, token);
            }
        }
        // The result is calculated at the destination, the source cell moved by the deltas.
        if (resetType && formula2.getType() != 2) {
            CellFormulaEngine.recalc(formula2, sheet, row + rowDelta, col + colDelta);
        }
        return formula2;
    }

    /**
     * Relinks only formulas of types other than 1 and 3, and ignores null. Shared formulas reach
     * relinkTokens through their SharedFormula entries, which relinkSheets passes in.
     */
    public static void relinkFormula(Workbook book, Workbook target, Sheet[] cSheet, Sheet[] dSheet, FormulaValue zFormula, boolean modBook) {
        if (zFormula != null && zFormula.getType() != 1 && zFormula.getType() != 3) {
            relinkTokens(book, target, cSheet, dSheet, zFormula.getTokens(), modBook);
        }
    }

    /**
     * Relinks every formula held by the sheets in dSheet, pairing dSheet[i] with cSheet[i] from
     * the last pair back. This covers cell formulas, shared formulas, conditional format rules and
     * validation rules. dSheet must be at least as long as cSheet; a pair with a null side is
     * skipped, and a null or empty cSheet does nothing.
     */
    public static void relinkSheets(app.editor.IWorkbook bookRef, app.editor.IWorkbook targetRef, Sheet[] cSheet, Sheet[] dSheet, boolean modBook) {
        // the callers hold the book as IWorkbook; the book table members are Workbook's
        Workbook book = (Workbook) bookRef;
        Workbook target = (Workbook) targetRef;
        if (cSheet == null || cSheet.length == 0) {
            return;
        }
        int i = cSheet.length;
        while (i-- > 0) {
            Sheet nSheet = cSheet[i];
            Sheet dNSheet = dSheet[i];
            if (nSheet == null || dNSheet == null) continue;
            CellIterator iter = dNSheet.cellIterator();
            while (iter.hasNext()) {
                ExtendedAttribute eAtt = (ExtendedAttribute) iter.next();
                Object tempValue = eAtt != null ? eAtt.getCellValue() : null;
                if (tempValue instanceof FormulaValue) {
                    relinkFormula(book, target, cSheet, dSheet, (FormulaValue) tempValue, modBook);
                    // Cell results are recalculated only when the copy stays in the same book and
                    // EmbedHelper reports level 0.
                    if (book == target && EmbedHelper.getEmbedLevel() == 0) {
                        CellFormulaEngine.recalc((FormulaValue) tempValue, dNSheet, iter.getRow(), iter.getColumn());
                    }
                }
            }
            SharedFormula[] once = dNSheet.getSharedFormulas();
            if (once != null) {
                for (int i2 = once.length - 1; i2 >= 0; i2--) {
                    if (once[i2] != null) {
                        relinkFormula(book, target, cSheet, dSheet, once[i2].getFormula(), modBook);
                        // The relinked shared formula is written back at its index.
                        dNSheet.setSharedFormula(i2, once[i2]);
                    }
                }
            }
            Vector cRangeSet = dNSheet.getConditionalRegions();
            if (cRangeSet != null) {
                int cLen = cRangeSet.size();
                while (cLen-- > 0) {
                    Region gObj = (Region) cRangeSet.get(cLen);
                    if (gObj == null) continue;
                    ElementList cFormat = gObj.getElements();
                    if (cFormat == null) continue;
                    CellFormatRule[] cRows = cFormat.getRules();
                    if (cRows == null) continue;
                    int cLen2 = cRows.length;
                    while (cLen2-- > 0) {
                        if (cRows[cLen2] == null) continue;
                        if (cRows[cLen2].getFormula1() instanceof FormulaValue) {
                            relinkFormula(book, target, cSheet, dSheet, (FormulaValue) cRows[cLen2].getFormula1(), modBook);
                        }
                        if (cRows[cLen2].getFormula2() instanceof FormulaValue) {
                            relinkFormula(book, target, cSheet, dSheet, (FormulaValue) cRows[cLen2].getFormula2(), modBook);
                        }
                    }
                }
            }
            Vector valueVec = dNSheet.getValidations();
            if (valueVec != null) {
                int cLen = valueVec.size();
                while (cLen-- > 0) {
                    ValidationRange fRange = (ValidationRange) valueVec.get(cLen);
                    if (fRange == null) continue;
                    ValidationRule dvRule = fRange.getValidation();
                    if (dvRule == null) continue;
                    if (dvRule.getFormula1() instanceof FormulaValue) {
                        relinkFormula(book, target, cSheet, dSheet, (FormulaValue) dvRule.getFormula1(), modBook);
                    }
                    if (dvRule.getFormula2() instanceof FormulaValue) {
                        relinkFormula(book, target, cSheet, dSheet, (FormulaValue) dvRule.getFormula2(), modBook);
                    }
                }
            }
        }
    }

    /**
     * Relinks external references in the formulas of every open workbook's sheets that are in
     * neither cSheet nor dSheet, so those references follow the sheets copied from book to target.
     * With modBook, the target book itself is skipped. Shared formulas and then every cell, last
     * row and column first, go through relinkExternalFormula.
     */
    public static void relinkOtherBooks(app.editor.IWorkbook bookRef, app.editor.IWorkbook targetRef, Sheet[] cSheet, Sheet[] dSheet, boolean modBook) {
        // the callers hold the book as IWorkbook; the book table members are Workbook's
        Workbook book = (Workbook) bookRef;
        Workbook target = (Workbook) targetRef;
        Vector wVec = book.getDocument().getApp().getDocuments();
        int dnCount;
        if (wVec == null || (dnCount = wVec.size()) == 0) {
            return;
        }
        int[] dIDs = new int[cSheet.length];
        for (int i = 0; i < cSheet.length; i++) {
            dIDs[i] = book.indexOfItem(cSheet[i]);
        }
        Object previous = null;
        for (int idx = 0; idx < dnCount; idx++) {
            Workbook dList = (Workbook) ((AppDocument) wVec.get(idx)).getWorkbook();
            if (dList != null && (!modBook || dList != target)) {
                Vector dSheets = dList.getSheets();
                if (dSheets != null && dSheets.size() > 0) {
                    int len = dSheets.size();
                    while (len-- > 0) {
                        Sheet other = (Sheet) dSheets.get(len);
                        if (other != null && !SheetOps.contains(cSheet, other) && !SheetOps.contains(dSheet, other)) {
                            SharedFormula[] iN = other.getSharedFormulas();
                            if (iN != null) {
                                for (int dLen = iN.length - 1; dLen >= 0; dLen--) {
                                    if (iN[dLen] != null) {
                                        relinkExternalFormula(book, target, dList, cSheet, dSheet, iN[dLen].getFormula());
                                    }
                                }
                            }
                            int rowCount = other.getRowCount();
                            int counted = 0;
                            for (int rowIndex = rowCount - 1; rowIndex >= 0; rowIndex--) {
                                for (int col = other.getColumnCount(rowIndex) - 1; col >= 0; col--) {
                                    Object cellValue = other.getCellValue(rowIndex, col);
                                    if (cellValue instanceof FormulaValue) {
                                        relinkExternalFormula(book, target, dList, cSheet, dSheet, (FormulaValue) cellValue);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Works on the formula's tokens in place; null and type 1 formulas are skipped.
     */
    private static void relinkExternalFormula(Workbook book, Workbook target, Workbook nbook, Sheet[] cSheet, Sheet[] dSheet, FormulaValue formula) {
        if (formula == null || formula.getType() == 1) {
            return;
        }
        Operand[] tokens = formula.getTokens();
        if (tokens == null) {
            return;
        }
        int length = tokens.length;
        for (int i = 0; i < length; i++) {
            Operand token = tokens[i];
            short code = token.getCode();
            int refIndex = -1;
            if (code == 17) {
                refIndex = ((Cell3DToken) token).refIndex;
            } else if (code == 18) {
                refIndex = ((Area3DToken) token).refIndex;
            } else if (code == 15) {
                refIndex = ((ExternNameToken) token).refIndex;
            } else if (code == 107 && target != nbook) {
                tokens[i] = deletedNameToken;
                continue;
            }
            if (refIndex != -1) {
                // getRefParts gives directory, file, first sheet name and last sheet name. An
                // empty directory and file mark an entry local to nbook.
                String[] os = nbook.getRefParts(refIndex);
                if (os != null) {
                    String rName = null;
                    String je = null;
                    int clID1 = -1;
                    int clID2 = -1;
                    // For a local entry, the sheets are looked up among cSheet only when nbook is
                    // book. If both ends were copied, or the single sheet was copied, the entry is
                    // re-pointed to target. If exactly one end was copied, it stays local to nbook
                    // with the copied end narrowed by mapSheetNames. If no end was copied, the
                    // token is left alone.
                    if (os[0].length() == 0 && os[1].length() == 0) {
                        if (nbook == book) {
                            clID1 = SheetOps.indexOf(os[2], cSheet);
                            clID2 = SheetOps.indexOf(os[3], cSheet);
                        }
                        if (clID1 != clID2) {
                            if (clID1 != -1 && clID2 != -1) {
                                rName = target.getDirectory();
                                je = target.getFileName();
                            } else {
                                rName = "";
                                je = "";
                            }
                        } else if (clID1 != -1) {
                            rName = target.getDirectory();
                            je = target.getFileName();
                        }
                    } else {
                        // An external entry is re-pointed only when it names book by directory and
                        // file and at least one end sheet is among cSheet.
                        clID1 = SheetOps.indexOf(os[2], cSheet);
                        clID2 = SheetOps.indexOf(os[3], cSheet);
                        if (book.getDirectory().equals(os[0]) && book.getFileName().equals(os[1]) && (clID1 != -1 || clID2 != -1)) {
                            rName = target.getDirectory();
                            je = target.getFileName();
                        }
                    }
                    if (rName != null && je != null) {
                        // The new entry's sheet names come from mapSheetNames, and the token's
                        // bounds are recorded under the new index in nbook.
                        String[] objs = mapSheetNames(book, cSheet, dSheet, os, clID1, clID2);
                        int fType = nbook.addRef(rName, je, objs[0], objs[1]);
                        if (code == 17) {
                            ((Cell3DToken) token).refIndex = fType;
                        } else if (code == 18) {
                            ((Area3DToken) token).refIndex = fType;
                        } else if (code == 15) {
                            ((ExternNameToken) token).refIndex = fType;
                        }
                        updateRefBounds(nbook, code, token);
                    }
                }
            }
        }
    }

    /**
     * Re-points, in place, the tokens of a formula copied from book to target. Local names take
     * target's index for the same name text, and ref-table entries are rebuilt in target.
     */
    public static void relinkTokens(app.editor.IWorkbook bookRef, app.editor.IWorkbook targetRef, Sheet[] cSheet, Sheet[] dSheet, Operand[] formula, boolean ptid) {
        // the callers hold the book as IWorkbook; the book table members are Workbook's
        Workbook book = (Workbook) bookRef;
        Workbook target = (Workbook) targetRef;
        if (formula == null) return;
        int len = formula.length;
        int found = 0;
        // Quick scan: the formula is left untouched when it has no local name token and no 3D or
        // external-name token with a ref index of 0 or more.
        for (int i = 0; i < len; i++) {
            Operand tempToken = formula[i];
            short code = tempToken.getCode();
            if (code == 17 && ((Cell3DToken) tempToken).refIndex >= 0) {
                found = 1;
                break;
            }
            if (code == 18 && ((Area3DToken) tempToken).refIndex >= 0) {
                found = 1;
                break;
            }
            if (code == 15 && ((ExternNameToken) tempToken).refIndex >= 0) {
                found = 1;
                break;
            }
            if (code == 107) {
                found = 1;
                break;
            }
        }
        if (found == 0) return;
        // Directory and file of both books; entries are re-pointed between the books by these
        // strings.
        String lName = book.getDirectory();
        String lSheetName = book.getFileName();
        String mName = target.getDirectory();
        String kSheetName = target.getFileName();
        for (int i2 = 0; i2 < len; i2++) {
            Operand token = formula[i2];
            short code = token.getCode();
            int clID1 = -1;
            int fID = -1;
            if (code == 17) {
                fID = ((Cell3DToken) token).refIndex;
            } else if (code == 18) {
                fID = ((Area3DToken) token).refIndex;
            } else if (code == 15) {
                ExternNameToken ref = (ExternNameToken) token;
                clID1 = ref.nameIndex & 0xFFFF;
                fID = ref.refIndex;
            } else if (code == 107) {
                NameToken nTok = (NameToken) token;
                int nID = target.lookupName(book.getFunctionName(nTok.nameIndex & 0xFFFF));
                // An interned name token is shared with other formulas, so it is cloned before its
                // index changes, and the clone takes its slot.
                if (nTok.interned) {
                    nTok = (NameToken) nTok.clone();
                    nTok.interned = false;
                    formula[i2] = nTok;
                }
                nTok.nameIndex = (short) nID;
            }
            if (fID != -1) {
                String[] parts = book.getRefParts(fID);
                if (parts != null) {
                    int removed = 0;
                    // A local entry becomes an entry of target. It points at target itself when
                    // both end sheets were copied, has an empty directory and file when it has no
                    // sheet names, and otherwise points at book by its directory and file.
                    if (parts[0].length() == 0 && parts[1].length() == 0) {
                        String fName = lName;
                        String sName = lSheetName;
                        int first = SheetOps.indexOf(parts[2], cSheet);
                        int last = SheetOps.indexOf(parts[3], cSheet);
                        if (first != -1 && last != -1) {
                            fName = mName;
                            sName = kSheetName;
                        } else if (parts[2].length() == 0 && parts[3].length() == 0) {
                            fName = "";
                            sName = "";
                        }
                        // With ptid, a range with exactly one end among cSheet becomes errorToken
                        // and gets no entry.
                        if (ptid && first != last && (first == -1 || last == -1)) {
                            formula[i2] = errorToken;
                            removed = 1;
                        } else {
                            String[] objs = mapSheetNames(book, cSheet, dSheet, parts, first, last);
                            fID = target.addRef(fName, sName, objs[0], objs[1]);
                        }
                    } else if (parts[0].equals(mName) && parts[1].equals(kSheetName)) {
                        fID = target.addRef("", "", parts[2], parts[3]);
                    } else {
                        fID = target.copyRef(book, fID);
                    }
                    if (removed == 0) {
                        if (code == 17) {
                            ((Cell3DToken) token).refIndex = fID;
                        } else if (code == 18) {
                            ((Area3DToken) token).refIndex = fID;
                        } else if (code == 15) {
                            ((ExternNameToken) token).refIndex = fID;
                        }
                        // For an external name, clID1 holds its old name index, which is replaced
                        // by target's index for the same name text.
                        if (clID1 != -1) {
                            int newId = target.lookupName(book.getFunctionName(clID1));
                            ((ExternNameToken) token).nameIndex = (short) newId;
                        }
                        // Bounds are recorded for the new index in target's table.
                        updateRefBounds(target, code, token);
                    }
                }
            }
        }
    }

    /**
     * Returns the first and last sheet names for a rebuilt entry; an index of -1 means that end
     * sheet was not among the copied sheets. If exactly one end was copied, that end moves inward
     * to the nearest sheet of book that was not copied. Otherwise each copied end takes the name
     * of its copy in dSheet. With cSheet holding S2 and a range S2 to S4, the first name becomes
     * the next uncopied sheet after S2 and the last stays S4.
     */
    private static String[] mapSheetNames(Workbook book, Sheet[] sheet, Sheet[] dSheet, String[] parts, int clID1, int clID2) {
        String kName = parts[2];
        String kSheetName = parts[3];
        if (clID1 != clID2 && (clID1 == -1 || clID2 == -1)) {
            if (clID1 != -1) {
                kName = nextFreeSheetName(book, sheet, parts[2]);
            } else if (clID2 != -1) {
                kSheetName = previousFreeSheetName(book, sheet, parts[3]);
            }
        } else {
            if (clID1 != -1) {
                kName = dSheet[clID1].getName();
            }
            if (clID2 != -1) {
                kSheetName = dSheet[clID2].getName();
            }
        }
        return new String[]{kName, kSheetName};
    }

    /**
     * Transposes a pasted formula's references in place, mapping them from around (originRow,
     * originCol) onto (row, col), and returns the same formula. Type 3 gives its value, and type 1
     * comes back unchanged.
     */
    public static Object transposeFormula(FormulaValue formula, app.editor.IWorkbook bookRef, app.editor.IWorkbook dnRef, int sheetID, Sheet sheet, int originRow, int originCol, int row, int col, boolean resetType) {
        // the callers hold the book as IWorkbook; the book table members are Workbook's
        Workbook book = (Workbook) bookRef;
        Workbook dn = (Workbook) dnRef;
        if (formula.getType() == 3) {
            return formula.getValue();
        }
        if (formula.getType() == 1) {
            return formula;
        }
        Operand[] tokens = formula.getTokens();
        int length = tokens.length;
        DocumentManager docManager = dn.getDocument().getApp();
        for (int pelem = 0; pelem < length; pelem++) {
            Operand token = tokens[pelem];
            short code = token.getCode();
            if (code == 3 || code == 4 || code == 17 || code == 18) {
                RefAccessor.load(docManager, token);
                int startRow = RefAccessor.getFirstRow();
                int endRow = RefAccessor.getLastRow();
                int startCol = RefAccessor.getFirstCol();
                int endCol = RefAccessor.getLastCol();
                int clID1 = -1;
                // A 3D ref to another sheet of its book gets a new entry in book. Refs
                // without an owning book are copied from dn.
                if (code == 17 || code == 18) {
                    Object[] os = dn.getRefInfo(RefAccessor.getRefIndex());
                    if (os != null && os[0] != null) {
                        Workbook refBook = (Workbook) os[0];
                        int[] indices = (int[]) os[1];
                        int firstId = refBook.getItemIdAt(indices[0]);
                        int lastId = refBook.getItemIdAt(indices[1]);
                        if (firstId != sheetID) {
                            clID1 = book.addRef(refBook.getDirectory(), refBook.getFileName(), refBook.getSheetById(firstId).getName(), refBook.getSheetById(lastId).getName());
                        }
                    } else {
                        clID1 = book.copyRef(dn, RefAccessor.getRefIndex());
                    }
                    if (clID1 != -1) {
                        if (code == 17) {
                            ((Cell3DToken) token).refIndex = clID1;
                        } else {
                            ((Area3DToken) token).refIndex = clID1;
                        }
                    }
                }
                // A single cell is moved only when both its row and column are relative; an area
                // is moved when any of its four ends is relative. Once moved, absolute parts are
                // rewritten with the transposed values too.
                if ((endRow != -1 || !RefAccessor.isFirstRowAbsolute() && !RefAccessor.isFirstColAbsolute())
                        && (endRow == -1 || !RefAccessor.isFirstRowAbsolute() || !RefAccessor.isFirstColAbsolute() || !RefAccessor.isLastRowAbsolute() || !RefAccessor.isLastColAbsolute())) {
                    // rows and columns swap places relative to the origin
                    int newRow = row - originCol + startCol;
                    // Origin (2, 3), destination (10, 20) and a reference at row 5, column 4 give
                    // new row 10 - 3 + 4 = 11 and new column 20 - 2 + 5 = 23.
                    int newCol = col - originRow + startRow;
                    if (newRow >= 0 && newRow <= 1048575 && newCol >= 0 && newCol <= 16383) {
                        RefAccessor.setFirstCol(newCol, token);
                        RefAccessor.setFirstRow(newRow, token);
                        if (endRow != -1) {
                            int newEndCol;
                            // An area that reaches the last row becomes one reaching the last
                            // column, and the reverse; other far ends are capped at the grid edge.
                            if (endRow == 1048575) {
                                newEndCol = 16383;
                            } else {
                                int tempCol = col - originRow + endRow;
                                newEndCol = tempCol > 16383 ? 16383 : tempCol;
                            }
                            int newEndRow;
                            if (endCol == 16383) {
                                newEndRow = 1048575;
                            } else {
                                int tempRow = row - originCol + endCol;
                                newEndRow = tempRow > 1048575 ? 1048575 : tempRow;
                            }
                            if (newRow >= 0 && newRow <= 1048575 && newCol >= 0 && newCol <= 16383) {
                                RefAccessor.setLastCol(newEndCol, token);
                                RefAccessor.setLastRow(newEndRow, token);
                            } else {
                                tokens[pelem] = errorToken;
                            }
                        }
                    } else {
                        // A first end that falls outside the grid turns the whole reference into
                        // errorToken.
                        tokens[pelem] = errorToken;
                    }
                }
            }
        }
        if (resetType && formula.getType() != 2) {
            CellFormulaEngine.recalc(formula, sheet, row, col);
        }
        return formula;
    }

    /**
     * Steps forward one sheet position at a time from name until it finds a sheet of book that is
     * not in sheet, and returns that sheet's name.
     */
    private static String nextFreeSheetName(Workbook book, Sheet[] sheet, String name) {
        do {
            name = book.getSheetAt(book.indexOfColumn(name) + 1).getName();
        } while (SheetOps.indexOf(name, sheet) != -1);
        return name;
    }

    /**
     * The same walk, stepping backward.
     */
    private static String previousFreeSheetName(Workbook book, Sheet[] sheet, String name) {
        do {
            name = book.getSheetAt(book.indexOfColumn(name) - 1).getName();
        } while (SheetOps.indexOf(name, sheet) != -1);
        return name;
    }

    /**
     * Returns a new formula built from a copy of formula's tokens, with relative ends shifted by
     * rowAdd and colAdd. It keeps the source's volatile flag, calc mode and result. Type 1
     * formulas are first expanded for (row, col) on sheet, and 3D references are shifted only with
     * include3D.
     */
    public static FormulaValue shiftFormula(FormulaValue formula, int rowAdd, int colAdd, Sheet sheet, int row, int col, boolean strict, boolean include3D) {
        Operand[] tokens;
        if (formula.getType() == 1) {
            tokens = expandSharedBytes(formula.getBytes(), row, col, sheet);
        } else {
            tokens = ((ObjectValue) formula).copyTokens();
        }
        int length = tokens.length;
        DocumentManager docManager = sheet.getDocument().getApp();
        for (int pelem = 0; pelem < length; pelem++) {
            Operand fToken = tokens[pelem];
            short code = fToken.getCode();
            if ((code == 3 || code == 4 || code == 17 || code == 18) && (include3D || code != 17 && code != 18)) {
                RefAccessor.load(docManager, fToken);
                if (rowAdd != 0) {
                    int row1 = RefAccessor.getFirstRow();
                    int row2 = RefAccessor.getLastRow();
                    // A reference spanning every row keeps its rows.
                    if (row1 != 0 || row2 != 1048575) {
                        if (row1 != -1 && !RefAccessor.isFirstRowAbsolute()) {
                            int newRow = row1 + rowAdd;
                            // For an area (code 4), a first row that would go below 0 is held at
                            // 0.
                            if (code == 4) {
                                newRow = newRow < 0 ? 0 : newRow;
                            }
                            // strict turns an end outside the grid into errorToken. Otherwise the
                            // value is wrapped with the mask, so last row 1048575 plus 1 becomes
                            // 1048576 & 0xFFFFF = 0.
                            if (strict && (newRow < 0 || newRow > 1048575)) {
                                tokens[pelem] = errorToken;
                                continue;
                            }
                            RefAccessor.setFirstRow(newRow & 0xFFFFF, fToken);
                        }
                        if (row2 != -1 && !RefAccessor.isLastRowAbsolute()) {
                            int newRow = row2 + rowAdd;
                            if (strict && (newRow < 0 || newRow > 1048575)) {
                                tokens[pelem] = errorToken;
                                continue;
                            }
                            RefAccessor.setLastRow(newRow & 0xFFFFF, fToken);
                        }
                    }
                }
                if (colAdd != 0) {
                    // An absolute column end is read as -1, so the full-width test and the shifts
                    // below treat it as having no column to move.
                    int col1 = RefAccessor.isFirstColAbsolute() ? -1 : RefAccessor.getFirstCol();
                    int col2 = RefAccessor.isLastColAbsolute() ? -1 : RefAccessor.getLastCol();
                    if (col1 != 0 || col2 != 16383) {
                        if (col1 != -1 && !RefAccessor.isFirstColAbsolute()) {
                            int newCol = col1 + colAdd;
                            if (code == 4) {
                                newCol = newCol < 0 ? 0 : newCol;
                            }
                            if (strict && (newCol < 0 || newCol > 16383)) {
                                tokens[pelem] = errorToken;
                                continue;
                            }
                            RefAccessor.setFirstCol(newCol & 0x3FFF, fToken);
                        }
                        if (col2 != -1 && !RefAccessor.isLastColAbsolute()) {
                            int newCol = col2 + colAdd;
                            if (strict && (newCol < 0 || newCol > 16383)) {
                                tokens[pelem] = errorToken;
                            } else {
                                RefAccessor.setLastCol(newCol & 0x3FFF, fToken);
                            }
                        }
                    }
                }
            }
        }
        FormulaValue tFormula = new ObjectValue();
        tFormula.setVolatile(formula.isVolatile());
        tFormula.setCalcMode(formula.getCalcMode());
        tFormula.setTokens(tokens);
        FormulaUtils.setResult(tFormula, formula.getValue());
        return tFormula;
    }

    /**
     * Layout: code 109 in two bytes, the encoded length in two big-endian bytes, then the text
     * bytes; 3 encoded bytes give {0, 109, 0, 3, ...}. A length above 65535 keeps only its low 16
     * bits in the header.
     */
    static byte[] encodeString(AppDocument dn, String sbName) {
        byte[] mBytes = StringCodec.encode(dn, sbName);
        int length = mBytes.length;
        byte[] nBytes = new byte[4 + length];
        nBytes[0] = 0;
        nBytes[1] = 109;
        nBytes[2] = (byte) (length >> 8);
        nBytes[3] = (byte) length;
        System.arraycopy(mBytes, 0, nBytes, 4, length);
        return nBytes;
    }

    /**
     * Two big-endian bytes: 118 gives {0, 118}, and 300 gives {1, 44}.
     */
    static byte[] encodeCode(int code) {
        return new byte[]{(byte) (code >> 8), (byte) code};
    }

    /**
     * Reads only the first token and returns -1 unless it is a code 15, 17 or 18 token. An empty
     * token array throws ArrayIndexOutOfBoundsException.
     */
    public static int firstRefIndex(FormulaValue formula) {
        Operand token = formula.getTokens()[0];
        int refIndex = -1;
        switch (token.getCode()) {
            case 15:
                refIndex = ((ExternNameToken) token).refIndex;
                break;
            case 17:
                refIndex = ((Cell3DToken) token).refIndex;
                break;
            case 18:
                refIndex = ((Area3DToken) token).refIndex;
                break;
            default:
                break;
        }
        return refIndex;
    }

    /**
     * Copies exactly one encoded token starting at idx, its length taken from
     * TokenReader.tokenLength.
     */
    static byte[] copyToken(byte[] barray, int idx) {
        int topLen = TokenReader.tokenLength(barray, idx);
        byte[] nBytes = new byte[topLen];
        System.arraycopy(barray, idx, nBytes, 0, topLen);
        return nBytes;
    }

    /**
     * Replaces in place each local cell or area token that DefinedNameManager.findNameIndex
     * matches to an entry of columns, using a NameToken for nIDs at that entry. Returns formula
     * when at least one token was replaced, else null; type 3 gives null. A single cell passes its
     * first row and column as its last.
     */
    public static FormulaValue replaceWithNames(app.editor.IWorkbook book, FormulaValue formula, app.editor.FilterItem[] columns, int[] nIDs) {
        if (formula.getType() == 3) {
            return null;
        }
        int outFlag = 0;
        Operand[] tokens = formula.getTokens();
        int length = tokens.length;
        for (int i = 0; i < length; i++) {
            Operand token = tokens[i];
            switch (token.getCode()) {
                case 3:
                case 4: {
                    RangeArea area = RefDecoder.decode(token, null);
                    int nIndex = DefinedNameManager.findNameIndex(book, area.firstRow, area.firstCol, area.lastRow != -1 ? area.lastRow : area.firstRow, area.lastCol != -1 ? area.lastCol : area.firstCol, columns);
                    if (nIndex != -1) {
                        tokens[i] = new NameToken((short) nIDs[nIndex]);
                        outFlag = 1;
                    }
                    break;
                }
                default:
                    break;
            }
        }
        if (outFlag != 0) {
            return formula;
        }
        return null;
    }

    /**
     * Stores the token's rectangle in book's ref table under its ref index. A cell gives the same
     * row and column for both corners, and tokens other than codes 17 and 18 are ignored.
     */
    private static void updateRefBounds(Workbook book, short type, Operand token) {
        if (type == 17) {
            Cell3DToken range = (Cell3DToken) token;
            int endRow;
            int startRow = endRow = range.row;
            short endCol;
            short startCol = endCol = range.col;
            book.setRefBounds(range.refIndex, startRow, startCol, endRow, endCol);
        } else if (type == 18) {
            Area3DToken range = (Area3DToken) token;
            int startRow = range.firstRow;
            short startCol = range.firstCol;
            int endRow = range.lastRow;
            short endCol = range.lastCol;
            book.setRefBounds(range.refIndex, startRow, startCol, endRow, endCol);
        }
    }

    /**
     * True when any 3D reference, direct or inside a followed name, reaches one of dIDs. With
     * limited, dIDs hold ref-table indices and are compared with the token's ref index. Otherwise
     * only entries owned by prot count, and dIDs hold sheet positions matched against the entry's
     * first to last position. Names are followed under flag 2048, which is cleared before every
     * return.
     */
    public static boolean referencesSheets(Workbook book, Sheet sheet, Operand[] formula, Workbook prot, int[] dIDs, boolean limited) {
        for (Operand token : formula) {
            switch (token.getCode()) {
                case 15: {
                    ExternNameToken nameRef = (ExternNameToken) token;
                    // An external name is followed in the scope of the first sheet of its owning
                    // book, and its tokens are tested against that book.
                    Object[] ref = book.getRefInfo(nameRef.refIndex);
                    if (ref != null && ref[0] != null) {
                        Workbook fBook = (Workbook) ref[0];
                        int[] indices = (int[]) ref[1];
                        String name = book.getFunctionName(nameRef.nameIndex & 0xFFFF);
                        FormulaValue fv = fBook.getNameFormula(fBook.getSheetAt(indices[0]), name);
                        if (fv != null && !fv.hasFlag(2048)) {
                            fv.setFlag(true, 2048);
                            if (referencesSheets(fBook, sheet, fv.getTokens(), prot, dIDs, limited)) {
                                fv.setFlag(false, 2048);
                                return true;
                            }
                            fv.setFlag(false, 2048);
                        }
                    }
                    break;
                }
                case 17:
                case 18: {
                    int refIndex = RefDecoder.decode(token, null).refIndex;
                    if (limited) {
                        for (int i = dIDs.length - 1; i >= 0; i--) {
                            if (refIndex == dIDs[i]) {
                                return true;
                            }
                        }
                        break;
                    }
                    Object[] ref = book.getRefInfo(refIndex);
                    // The owning book must be prot by identity.
                    if (ref != null && ref[0] != null && prot == (Workbook) ref[0]) {
                        int[] tempIDs = (int[]) ref[1];
                        int startID = tempIDs[0];
                        int endID = tempIDs[1];
                        if (startID != -1 && endID != -1) {
                            if (startID != endID) {
                                for (int i = dIDs.length - 1; i >= 0; i--) {
                                    int id = dIDs[i];
                                    if (startID <= id && id <= endID) {
                                        return true;
                                    }
                                }
                                break;
                            }
                            for (int i = dIDs.length - 1; i >= 0; i--) {
                                if (startID == dIDs[i]) {
                                    return true;
                                }
                            }
                        }
                    }
                    break;
                }
                case 107: {
                    FormulaValue fv = book.getNameFormula(sheet, book.getFunctionName(((NameToken) token).nameIndex & 0xFFFF));
                    if (fv != null && !fv.hasFlag(2048)) {
                        fv.setFlag(true, 2048);
                        if (referencesSheets(book, sheet, fv.getTokens(), prot, dIDs, limited)) {
                            fv.setFlag(false, 2048);
                            return true;
                        }
                        fv.setFlag(false, 2048);
                    }
                    break;
                }
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Turns a decoded reference into a reference object, with size holding the token code. A
     * reference on dSheet becomes a plain CellReference or AreaReference, one on another sheet the
     * Sheet variant. A 3D span over several sheets becomes a MultiSheetReference, with both
     * corners equal for a single cell, except on a restricted sheet. Null is returned for other
     * codes, for entries without an owning book, for a sheet position of -1, and for a missing
     * sheet.
     */
    static CellReference toReference(Sheet cSheet, Sheet dSheet, RangeArea rArea, int size) {
        switch (size) {
            case 3: {
                int row1 = rArea.firstRow;
                int col1 = rArea.firstCol;
                if (cSheet == dSheet) {
                    return new CellReference(row1, col1);
                }
                return new SheetCellReference(cSheet, row1, col1);
            }
            case 4: {
                int row1 = rArea.firstRow;
                int col1 = rArea.firstCol;
                int row2 = rArea.lastRow;
                int col2 = rArea.lastCol;
                if (cSheet == dSheet) {
                    return new AreaReference(row1, col1, row2, col2);
                }
                return new SheetAreaReference(cSheet, row1, col1, row2, col2);
            }
            case 17:
            case 18: {
                int row1 = rArea.firstRow;
                int col1 = rArea.firstCol;
                int row2 = rArea.lastRow;
                int col2 = rArea.lastCol;
                int cVal = rArea.refIndex;
                Object[] ref = cSheet.getWorkbook().getRefInfo(cVal);
                if (ref != null && ref[0] != null) {
                    Workbook fBook = (Workbook) ref[0];
                    int[] indices = (int[]) ref[1];
                    int clID1 = indices[0];
                    int clID2 = indices[1];
                    if (clID1 != -1 && clID2 != -1) {
                        if (clID1 != clID2) {
                            if (cSheet.isRestricted()) {
                                break;
                            }
                            if (size == 17) {
                                row2 = row1;
                                col2 = col1;
                            }
                            return new MultiSheetReference(fBook, clID1, clID2, row1, col1, row2, col2);
                        }
                        Sheet refSheet = fBook.getSheetAt(clID1);
                        if (refSheet == null) {
                            break;
                        }
                        if (size == 17) {
                            if (refSheet == dSheet) {
                                return new CellReference(row1, col1);
                            }
                            return new SheetCellReference(refSheet, row1, col1);
                        }
                        if (refSheet == dSheet) {
                            return new AreaReference(row1, col1, row2, col2);
                        }
                        return new SheetAreaReference(refSheet, row1, col1, row2, col2);
                    }
                }
                break;
            }
            default:
                break;
        }
        return null;
    }

    /**
     * Appends a reference object to rVec for each reference in formula, following names into their
     * formulas, and returns flags. It sets 0x20 when a code 214 token or a volatile name is met,
     * and 0x80 when a code 469 token is met and lineSuppl is set; results from nested names are
     * ORed in. With flag, the absolute settings are copied onto the objects. With insOp, every
     * reference is shifted by rowDelta and colDelta (wrapping, then reordering) and marked
     * shifted.
     */
    public static short collectReferences(Workbook book, Sheet sheet, int rowDelta, int colDelta, Operand[] formula, byte[] bytes, ArrayList rVec, boolean flag, boolean insOp, boolean lineSuppl,
            boolean passThrough) {
        short cFlags = 0;
        boolean restricted = sheet.isRestricted();
        Object pending = null;
        int index = 0;
        for (Operand token : formula) {
            short tType = token.getCode();
            switch (tType) {
                case 3:
                case 4:
                case 17:
                case 18:
                    // The shifted copy from toOperand replaces only the loop variable; the entries
                    // of formula stay as they were.
                    if (insOp) {
                        RangeArea tRange = RefDecoder.decode(token, sheet);
                        shiftRefClamped(tRange, rowDelta, colDelta, true);
                        token = tRange.toOperand();
                    }
                    break;
                default:
                    break;
            }
            switch (tType) {
                case 3: {
                    CellToken ref = (CellToken) token;
                    CellReference range = new CellReference(ref.row, ref.col);
                    if (flag) {
                        range.rowAbsolute = !ref.rowRelative;
                        range.colAbsolute = !ref.colRelative;
                        if (insOp) {
                            range.shifted = true;
                        }
                    }
                    rVec.add(range);
                    break;
                }
                case 4: {
                    AreaToken ref = (AreaToken) token;
                    AreaReference range = new AreaReference(ref.firstRow, ref.firstCol, ref.lastRow, ref.lastCol);
                    if (flag) {
                        range.rowAbsolute = !ref.firstRowRelative;
                        range.colAbsolute = !ref.firstColRelative;
                        range.lastRowAbsolute = !ref.lastRowRelative;
                        range.lastColAbsolute = !ref.lastColRelative;
                        if (insOp) {
                            range.shifted = true;
                        }
                    }
                    rVec.add(range);
                    break;
                }
                case 15: {
                    // On a restricted sheet, names are not followed.
                    if (restricted) {
                        break;
                    }
                    Object[] ref = book.getRefInfo(((ExternNameToken) token).refIndex);
                    if (ref != null && ref[0] != null) {
                        Workbook fBook = (Workbook) ref[0];
                        int[] indices = (int[]) ref[1];
                        String name = book.getFunctionName(((NameToken) token).nameIndex & 0xFFFF);
                        FormulaValue named = fBook.getNameFormula(fBook.getSheetAt(indices[0]), name);
                        if (named != null && !named.hasFlag(2048)) {
                            named.setFlag(true, 2048);
                            // A name's formula is collected with insOp true, so its references are
                            // always shifted by the deltas.
                            cFlags |= collectReferences(fBook, sheet, rowDelta, colDelta, named.getTokens(), bytes, rVec, flag, true, lineSuppl, passThrough);
                            if (named.isVolatile()) {
                                cFlags |= 0x20;
                            }
                            named.setFlag(false, 2048);
                        }
                    }
                    break;
                }
                case 17:
                case 18: {
                    Cell3DToken cRef = null;
                    Area3DToken oRef = null;
                    int row1;
                    short col1;
                    int row2;
                    short col2;
                    int cVal;
                    if (tType == 17) {
                        cRef = (Cell3DToken) token;
                        row1 = cRef.row;
                        col1 = cRef.col;
                        row2 = row1;
                        col2 = col1;
                        cVal = cRef.refIndex;
                    } else {
                        oRef = (Area3DToken) token;
                        row1 = oRef.firstRow;
                        col1 = oRef.firstCol;
                        row2 = oRef.lastRow;
                        col2 = oRef.lastCol;
                        cVal = oRef.refIndex;
                    }
                    // The ref entry is read from sheet's workbook. An owning book other than book,
                    // or none, gives an ExternalReference with the raw bounds and no absolute
                    // flags.
                    Object[] ref = sheet.getWorkbook().getRefInfo(cVal);
                    CellReference dRef;
                    if (ref != null && ref[0] != null) {
                        Workbook fBook = (Workbook) ref[0];
                        if (fBook != book) {
                            dRef = new ExternalReference(cVal, row1, col1, row2, col2);
                        } else {
                            int[] rTokens = (int[]) ref[1];
                            int first = rTokens[0];
                            int last = rTokens[1];
                            // A sheet position of -1 drops the reference, and so does a span of
                            // sheets on a restricted sheet.
                            if (first == -1 || last == -1) {
                                break;
                            }
                            if (first != last) {
                                if (sheet.isRestricted()) {
                                    break;
                                }
                                if (tType == 17) {
                                    row2 = row1;
                                    col2 = col1;
                                }
                                dRef = new MultiSheetReference(fBook, first, last, row1, col1, row2, col2);
                            } else {
                                Sheet rRecord = fBook.getSheetAt(first);
                                if (rRecord == null) {
                                    break;
                                }
                                if (tType == 17) {
                                    if (rRecord == sheet) {
                                        dRef = new CellReference(row1, col1);
                                    } else {
                                        dRef = new SheetCellReference(rRecord, row1, col1);
                                    }
                                } else if (rRecord == sheet) {
                                    dRef = new AreaReference(row1, col1, row2, col2);
                                } else {
                                    dRef = new SheetAreaReference(rRecord, row1, col1, row2, col2);
                                }
                            }
                            if (flag) {
                                boolean rowAbs;
                                boolean colAbs;
                                boolean lastRowAbs;
                                boolean lastColAbs;
                                if (tType == 17) {
                                    rowAbs = !cRef.rowRelative;
                                    colAbs = !cRef.colRelative;
                                    lastRowAbs = rowAbs;
                                    lastColAbs = colAbs;
                                } else {
                                    rowAbs = !oRef.firstRowRelative;
                                    colAbs = !oRef.firstColRelative;
                                    lastRowAbs = !oRef.lastRowRelative;
                                    lastColAbs = !oRef.lastColRelative;
                                }
                                dRef.rowAbsolute = rowAbs;
                                dRef.colAbsolute = colAbs;
                                // Only objects whose getDimension is above 1 get last-end flags,
                                // set through a cast to AreaReference.
                                if (dRef.getDimension() > 1) {
                                    AreaReference rRef2 = (AreaReference) dRef;
                                    rRef2.lastRowAbsolute = lastRowAbs;
                                    rRef2.lastColAbsolute = lastColAbs;
                                }
                                if (insOp) {
                                    dRef.shifted = true;
                                }
                            }
                        }
                    } else {
                        dRef = new ExternalReference(cVal, row1, col1, row2, col2);
                    }
                    rVec.add(dRef);
                    break;
                }
                case 107: {
                    if (restricted) {
                        break;
                    }
                    FormulaValue named = book.getNameFormula(sheet, book.getFunctionName(((NameToken) token).nameIndex & 0xFFFF));
                    if (named != null && !named.hasFlag(2048)) {
                        named.setFlag(true, 2048);
                        cFlags |= collectReferences(book, sheet, rowDelta, colDelta, named.getTokens(), bytes, rVec, flag, true, lineSuppl, passThrough);
                        if (named.isVolatile()) {
                            cFlags |= 0x20;
                        }
                        named.setFlag(false, 2048);
                    }
                    break;
                }
                case 214:
                    cFlags |= 0x20;
                    break;
                case 469:
                    if (lineSuppl) {
                        cFlags |= 0x80;
                    }
                    break;
                default:
                    break;
            }
            index++;
        }
        return cFlags;
    }

    /**
     * Returns the rows of fRange in which some cell holds a formula with a code 469 token, each
     * row once and in ascending order. Shared formulas are read from the sheet's SharedFormula,
     * and the first such cell ends the search in its row.
     */
    public static int[] findMarkedRows(Sheet cSheet, CellRange fRange) {
        int sRow = fRange.getStartRow();
        int eRow = fRange.getEndRow();
        int sCol = fRange.getStartCol();
        int eCol = fRange.getEndCol();
        IntList rows = new IntList(eRow - sRow + 1);
        for (int rowIndex = sRow; rowIndex <= eRow; rowIndex++) {
            int found = 0;
            for (int colIndex = sCol; colIndex <= eCol; colIndex++) {
                Object cellValue = cSheet.getCellValue(rowIndex, colIndex);
                if (cellValue instanceof FormulaValue) {
                    Operand[] formula = tokensOf((FormulaValue) cellValue, cSheet);
                    for (Operand term : formula) {
                        if (term.getCode() == 469) {
                            rows.add(rowIndex);
                            found = 1;
                            break;
                        }
                    }
                    if (found != 0) {
                        break;
                    }
                }
            }
        }
        return rows.toArray();
    }

    /**
     * value must be a FormulaValue; anything else throws ClassCastException.
     */
    public static Object valueOf(Object value) {
        return ((FormulaValue) value).getValue();
    }

    public static int readByteAt(byte[] bArray, int index) {
        return TokenReader.tokenSize(bArray, index, 1);
    }

    public static short readShortAt(byte[] bArray, int index) {
        return TokenReader.readShort(bArray, index);
    }

    /**
     * Re-encodes the text of string tokens in a byte formula from charset tString1 to tString2 and
     * returns the new bytes. It returns barray itself when no token needed a change or when the
     * two names match ignoring case. The input is changed as well: every code 120 tag in barray is
     * rewritten to 109.
     */
    public static byte[] convertEncoding(byte[] barray, String tString1, String tString2) {
        if (tString1.equalsIgnoreCase(tString2)) {
            return barray;
        }
        int length = barray.length;
        byte[] nBytes = (byte[]) null;
        // p2 reads barray and p1 writes nBytes, both starting past the 3-byte header; they stay
        // equal until the first rewritten token.
        int p2 = 3;
        int p1 = 3;
        while (p2 < length) {
            short tag = TokenReader.readShort(barray, p2);
            if (tag == 120) {
                tag = 109;
                barray[p2] = 0;
                barray[p2 + 1] = 109;
            }
            int tLen = TokenReader.tokenLength(barray, p2);
            if (tag == 201) {
                // nBytes is made at the first token that changes, twice the input length, and the
                // unchanged tokens before it are copied in then.
                if (nBytes == null) {
                    nBytes = new byte[length * 2];
                    System.arraycopy(barray, 3, nBytes, 3, p2 - 3);
                }
                p2 += 2;
                // A code 201 token is read as three bytes and written as two; its third byte picks
                // the new code, 217 when it is 1 and 201 otherwise.
                int newTag = barray[p2++] == 1 ? 217 : 201;
                nBytes[p1] = (byte) (newTag >> 8);
                nBytes[p1 + 1] = (byte) newTag;
                p1 += 2;
                continue;
            }
            // For tokens 109 and 110 the code is copied, the text is decoded with tString1 and
            // encoded with tString2, and the new length is written big-endian in front of it. An
            // unsupported charset keeps the bytes as they were. A 110 token has one byte after its
            // text, left out of tLen and copied after the text.
            if (tag == 109 || tag == 110) {
                if (tag == 110) {
                    --tLen;
                }
                if (nBytes == null) {
                    nBytes = new byte[length * 2];
                    System.arraycopy(barray, 3, nBytes, 3, p2 - 3);
                }
                nBytes[p1] = barray[p2];
                nBytes[p1 + 1] = barray[p2 + 1];
                p1 += 4;
                int vLen;
                try {
                    byte[] converted = new String(barray, p2 + 4, tLen - 4, tString1).getBytes(tString2);
                    vLen = converted.length;
                    System.arraycopy(converted, 0, nBytes, p1, vLen);
                } catch (UnsupportedEncodingException ex) {
                    vLen = tLen - 4;
                    System.arraycopy(barray, p2 + 4, nBytes, p1, vLen);
                }
                nBytes[p1 - 2] = (byte) (vLen >> 8);
                nBytes[p1 - 1] = (byte) vLen;
                p1 += vLen;
                p2 += tLen;
                if (tag != 110) continue;
                nBytes[p1] = barray[p2];
                ++p1;
                ++p2;
                continue;
            }
            // Only the 5 bytes that begin an array token are copied here. Its elements are then
            // read as tokens of their own, so strings inside arrays are converted too.
            if (tag == 16) {
                if (nBytes == null) {
                    nBytes = new byte[length * 2];
                    System.arraycopy(barray, 3, nBytes, 3, p2 - 3);
                }
                System.arraycopy(barray, p2, nBytes, p1, 5);
                p1 += 5;
                p2 += 5;
                continue;
            }
            if (nBytes != null) {
                System.arraycopy(barray, p2, nBytes, p1, tLen);
            }
            p2 += tLen;
            p1 += tLen;
        }
        // The header bytes are copied last, and the result is trimmed to the written length p1.
        if (nBytes == null) {
            return barray;
        }
        for (int i = 0; i < 3; i++) {
            nBytes[i] = barray[i];
        }
        byte[] result = new byte[p1];
        System.arraycopy(nBytes, 0, result, 0, p1);
        return result;
    }

    /**
     * Treats barray as a 3-byte header followed by one string token, and returns a new array of
     * the same shape with the text re-encoded. The result's header bytes stay 0, and any exception
     * gives null.
     */
    public static byte[] convertStringEncoding(byte[] barray, String tString1, String tString2) {
        byte[] nBytes = null;
        try {
            byte[] tBytes = new String(barray, 7, barray.length - 7, tString1).getBytes(tString2);
            nBytes = new byte[7 + tBytes.length];
            nBytes[3] = 0;
            nBytes[4] = 109;
            nBytes[5] = (byte) (tBytes.length >> 8);
            nBytes[6] = (byte) tBytes.length;
            System.arraycopy(tBytes, 0, nBytes, 7, tBytes.length);
        } catch (Exception ex) {
            return null;
        }
        return nBytes;
    }

    /**
     * A 6-byte formula (the 3-byte header and one 3-byte token) whose token is code 800 followed
     * by the byte 1 becomes a 5-byte formula holding only code 11 after the same header. Anything
     * else is returned as it is.
     */
    public static byte[] simplifyToken(byte[] barray) {
        if (barray.length != 6) {
            return barray;
        }
        if (barray[5] == 1 && 800 == TokenReader.readShort(barray, 3)) {
            byte[] toks = new byte[5];
            toks[0] = barray[0];
            toks[1] = barray[1];
            toks[2] = barray[2];
            byteWriter.writeShort(11, 3, toks);
            return toks;
        }
        return barray;
    }

    /**
     * When the formula's result is a LinkTarget, copies the first reference's book name, sheet and
     * bounds into it; other results leave everything unchanged. The formula itself is returned in
     * every case.
     */
    public static FormulaValue updateLink(FormulaValue formula, Workbook book) {
        Object udValue = formula.getValue();
        if (!(udValue instanceof LinkTarget)) {
            return formula;
        }
        LinkTarget link = (LinkTarget) udValue;
        Operand[] formulaTokens = formula.getTokens();
        int fLength = formulaTokens.length;
        DocumentManager manager = book.getDocument().getApp();
        for (int index = 0; index < fLength; index++) {
            Operand fToken = formulaTokens[index];
            short code = fToken.getCode();
            switch (code) {
                case 3:
                case 4:
                case 17:
                case 18: {
                    RefAccessor.load(manager, fToken);
                    String field = RefAccessor.getBookName(book);
                    // An empty or missing book name falls back to the book's file name.
                    if (field == null || field.length() == 0) {
                        field = book.getFileName();
                    }
                    link.setBinderName(field);
                    // A 3D reference gives its first sheet, a local one the book's active sheet.
                    if (code != 3 && code != 4) {
                        link.setSheetId(RefAccessor.getFirstSheet(book));
                    } else {
                        link.setSheetId(book.getActiveSheet().getId());
                    }
                    link.setRow(RefAccessor.getFirstRow());
                    int row2 = RefAccessor.getLastRow();
                    // A missing last row or column is set to the first, so a single cell gives a 1
                    // by 1 link.
                    if (row2 == -1) {
                        row2 = RefAccessor.getFirstRow();
                    }
                    link.setLastRow(row2);
                    link.setCol(RefAccessor.getFirstCol());
                    int col2 = RefAccessor.getLastCol();
                    if (col2 == -1) {
                        col2 = RefAccessor.getFirstCol();
                    }
                    link.setLastCol(col2);
                    return formula;
                }
                default:
                    break;
            }
        }
        return formula;
    }

    /**
     * True when any token has code targetType; a type 1 formula is tested through the tokens of
     * its SharedFormula on target.
     */
    public static boolean containsCode(Sheet target, FormulaValue formula, int targetType) {
        Operand[] operands = tokensOf(formula, target);
        for (Operand operand : operands) {
            if (operand.getCode() == targetType) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when a cell or area token is relative on the chosen axis: rows when rows is true,
     * columns otherwise. Names are searched too, local ones in target's scope and external ones in
     * the first sheet of their owning book. Flag 2048 keeps a name from being entered twice and is
     * cleared after each visit.
     */
    private static boolean hasRelativeRefsIn(Sheet target, FormulaValue formula, boolean rows) {
        Operand[] operands = formula.getTokens();
        if (operands == null) {
            return false;
        }
        Workbook book = (Workbook) target.getWorkbook();
        for (Operand token : operands) {
            if (token instanceof AreaToken) {
                AreaToken ref = (AreaToken) token;
                if (rows) {
                    if (ref.firstRowRelative || ref.lastRowRelative) {
                        return true;
                    }
                } else if (ref.firstColRelative || ref.lastColRelative) {
                    return true;
                }
            } else if (token instanceof CellToken) {
                CellToken cellRef = (CellToken) token;
                if (rows) {
                    if (cellRef.rowRelative) {
                        return true;
                    }
                } else if (cellRef.colRelative) {
                    return true;
                }
            } else if (token instanceof NameToken) {
                String name = book.getFunctionName(((NameToken) token).nameIndex & 0xFFFF);
                Sheet nameSheet = null;
                FormulaValue formVal = null;
                short code = token.getCode();
                if (code == 107) {
                    nameSheet = target;
                    formVal = book.getNameFormula(target, name);
                } else if (code == 15) {
                    Object[] tRef = book.getRefInfo(((ExternNameToken) token).refIndex);
                    if (tRef != null) {
                        Workbook referenceBook = (Workbook) tRef[0];
                        if (referenceBook != null) {
                            nameSheet = referenceBook.getSheetAt(((int[]) tRef[1])[0]);
                            formVal = referenceBook.getNameFormula(nameSheet, name);
                        }
                    }
                }
                if (formVal != null && !formVal.hasFlag(2048)) {
                    formVal.setFlag(true, 2048);
                    boolean found = hasRelativeRefsIn(nameSheet, formVal, rows);
                    formVal.setFlag(false, 2048);
                    if (found) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Looks only inside the formulas of the names the tokens use, not at direct references; a name
     * whose formula is relative on the chosen axis gives true. External names are resolved in
     * their owning book but checked with target as the scope.
     */
    public static boolean hasRelativeRefsInNames(Sheet target, FormulaValue formula, boolean rows) {
        Operand[] operands = formula.getTokens();
        if (operands == null) {
            return false;
        }
        Workbook book = (Workbook) target.getWorkbook();
        for (Operand token : operands) {
            if (token instanceof NameToken) {
                String name = book.getFunctionName(((NameToken) token).nameIndex & 0xFFFF);
                Object found = null;
                short code = token.getCode();
                if (code == 107) {
                    FormulaValue formVal = book.getNameFormula(target, name);
                    if (formVal != null && hasRelativeRefsIn(target, formVal, rows)) {
                        return true;
                    }
                } else if (code == 15) {
                    Object[] tRef = book.getRefInfo(((ExternNameToken) token).refIndex);
                    if (tRef != null) {
                        Workbook referenceBook = (Workbook) tRef[0];
                        if (referenceBook != null) {
                            FormulaValue formVal = referenceBook.getNameFormula(referenceBook.getSheetAt(((int[]) tRef[1])[0]), name);
                            if (formVal != null && hasRelativeRefsIn(target, formVal, rows)) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same test as containsCode with code 469.
     */
    public static boolean containsMarkedFunction(FormulaValue formula, Sheet target) {
        Operand[] operands = tokensOf(formula, target);
        for (Operand operand : operands) {
            if (operand.getCode() == 469) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives an area only for a token array that is a single code 17 or 18 token. A first token of
     * any other code gives null whatever follows, and an empty array throws.
     */
    private static RangeArea singleRefArea(Operand[] operands, Sheet target) {
        if (operands == null) {
            return null;
        }
        Operand token = operands[0];
        switch (token.getCode()) {
            case 17:
            case 18:
                if (operands.length != 1) {
                    return null;
                }
                return RefDecoder.decode(token, target);
            default:
                return null;
        }
    }

    /**
     * A one-area selection on the sheet whose id the 3D reference names, with missing last bounds
     * set to the first. Null when the name's formula is not a single 3D reference.
     */
    public static MultiAreaSelection toSelection(DefinedName filter, Sheet target) {
        RangeArea area = singleRefArea(filter.getFormula().getTokens(), target);
        if (area == null) {
            return null;
        }
        Vector vector = new Vector<>();
        vector.add(new CellArea(area.firstRow, area.firstCol, area.lastRow > -1 ? area.lastRow : area.firstRow, area.lastCol > -1 ? area.lastCol : area.firstCol));
        return new SelectionRange(new SheetTarget(target.getWorkbook().getSheetById(area.getFirstSheetId(target.getDocument().getApp()))), vector);
    }

    /**
     * True when some reference of the formula touches source or target, as
     * PasteHelper.touchesRange judges. False when neither range lies in book, when value is not a
     * formula, or when a type 3 formula goes between different books or sheets.
     */
    public static boolean touchesRanges(CellRange source, CellRange target, Object value, app.editor.IWorkbook bookRef) {
        // the callers hold the book as IWorkbook; the book table members are Workbook's
        Workbook book = (Workbook) bookRef;
        if (source.getBook() != book && target.getBook() != book) {
            return false;
        }
        Operand[] tokens = (Operand[]) null;
        if (value instanceof FormulaValue) {
            FormulaValue formula = (FormulaValue) value;
            if (formula.getType() == 3 && (source.getBook() != target.getBook() || source.getSheet() != target.getSheet())) {
                return false;
            }
            Operand[] operands = formula.getTokens();
            int length = operands.length;
            DocumentManager docManager = book.getDocument().getApp();
            for (int i = 0; i < length; i++) {
                Operand operand = operands[i];
                switch (operand.getCode()) {
                    case 3:
                    case 4:
                    case 17:
                    case 18: {
                        RefAccessor.load(docManager, operand);
                        int row1 = RefAccessor.getFirstRow();
                        int row2 = RefAccessor.getLastRow();
                        int col1 = RefAccessor.getFirstCol();
                        int col2 = RefAccessor.getLastCol();
                        if (!PasteHelper.touchesRange(row1, col1, row2, col2, source, book) && !PasteHelper.touchesRange(row1, col1, row2, col2, target, book)) {
                            break;
                        }
                        return true;
                    }
                    default:
                        break;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Returns the local cell and area references of the formula at (row, col) as {row1, row2,
     * col1, col2} arrays, caching the result in cache under "sheetId,row,col". A cached entry is
     * returned even for a different formula. A null formula with no cache entry gives null and
     * stores nothing.
     */
    public static Vector collectRanges(FormulaValue formula, Hashtable cache, Sheet target, int row, int col) {
        String id = new StringBuilder().append(target.getId()).append(',').append(row).append(',').append(col).toString();
        Object ref = cache.get(id);
        if (ref != null) {
            return (Vector) ref;
        }
        if (formula == null) {
            return null;
        }
        Operand[] operands;
        if (formula.getType() == 1) {
            operands = expandSharedTokens(formula, target, row, col);
        } else {
            operands = formula.getTokens();
        }
        Vector cVector = new Vector<>();
        int length = operands.length;
        DocumentManager docManager = target.getDocument().getApp();
        for (int i = 0; i < length; i++) {
            Operand operand = operands[i];
            switch (operand.getCode()) {
                case 3:
                case 4: {
                    RefAccessor.load(docManager, operand);
                    int row1 = RefAccessor.getFirstRow();
                    int row2 = RefAccessor.getLastRow();
                    int col1 = RefAccessor.getFirstCol();
                    int col2 = RefAccessor.getLastCol();
                    // A reference that holds the cell itself empties the list built so far, and
                    // later references are still added. A formula at (5, 2) reading rows 1 to 10
                    // and columns 0 to 3 clears it. A cell whose last row is -1 never matches
                    // here.
                    if (row >= row1 && row <= row2 && col >= col1 && col <= col2) {
                        cVector.removeAllElements();
                        break;
                    }
                    // A single cell becomes a 1 by 1 box.
                    if (row2 == -1 && col2 == -1) {
                        row2 = row1;
                        col2 = col1;
                    }
                    cVector.add(new int[]{row1, row2, col1, col2});
                    break;
                }
                default:
                    break;
            }
        }
        cache.put(id, cVector);
        return cVector;
    }

    /**
     * Selects in the view every range in ranges and expands names into their references, shifted
     * by smTarget's active cell. It switches to the sheet of the first 3D or external-name range,
     * where a 3D reference inside a name replaces that choice and the last one wins. The active
     * cell goes to the first range's first corner.
     */
    public static void selectReferences(Workbook book, Sheet smTarget, RangeArea[] ranges, SheetView sheet) {
        AppSystem app = book.getDocument().getSystem();
        Vector pRanges = new Vector<>();
        int firstRow = -1;
        int firstCol = -1;
        int targetID = -1;
        DocumentManager docManager = smTarget.getDocument().getApp();
        for (int n = 0; n < ranges.length; n++) {
            RangeArea range0 = ranges[n];
            short type = range0.getCode();
            if (targetID == -1 && (type == 17 || type == 15 || type == 18)) {
                targetID = range0.getFirstSheetId(docManager);
            }
            if (type != 107 && type != 15) {
                if (firstRow == -1) {
                    firstRow = range0.firstRow;
                    firstCol = range0.firstCol;
                }
                FormulaBar.addReferenceRange(pRanges, range0);
            } else {
                // An external name (15) is looked up in the scope of the sheet it names, a local
                // one in smTarget's.
                FormulaValue fv = book.getNameFormula(type == 15 ? book.getSheetById(range0.getFirstSheetId(docManager)) : smTarget, range0.name);
                if (fv != null) {
                    for (Operand dName : fv.getTokens()) {
                        short dType = dName.getCode();
                        RangeArea oRange = null;
                        switch (dType) {
                            case 3:
                            case 4:
                            case 17:
                            case 18:
                                oRange = RefDecoder.decode(dName, smTarget);
                                shiftRefClamped(oRange, smTarget.getActiveRow(), smTarget.getActiveCol(), true);
                                break;
                            default:
                                break;
                        }
                        if (dType == 17 || dType == 18) {
                            targetID = oRange.getFirstSheetId(docManager);
                        }
                        if (oRange != null) {
                            if (firstRow == -1) {
                                firstRow = oRange.firstRow;
                                firstCol = oRange.firstCol;
                            }
                            FormulaBar.addReferenceRange(pRanges, oRange);
                        }
                    }
                }
            }
        }
        // A sheet id of -100 shows FormulaBar's invalid-reference message, and nothing is
        // selected.
        if (targetID == -100) {
            FormulaBar.showInvalidReference(sheet);
            return;
        }
        if (targetID != -1) {
            // For a hidden target sheet, editing is stopped, focus is taken unless the view mode
            // is 4, and the mode is reset to 0; nothing is selected.
            if (book.getSheetById(targetID).isHidden()) {
                if (sheet.isEditing()) {
                    sheet.stopEditing();
                }
                if (app.getViewMode() != 4) {
                    sheet.grabFocus();
                }
                sheet.setMode(0);
                return;
            }
            sheet.showSheet(targetID);
        }
        sheet.setSelection(pRanges);
        // When no range gave a corner, firstRow and firstCol are still -1 here.
        sheet.getActiveSheet().setActiveCell(firstRow, firstCol);
        if (app.getViewMode() != 4) {
            sheet.grabFocus();
        }
        app.getStatusBar().refreshAll();
    }

    /**
     * True when fillFormVal is templateFormVal moved by the offset between their anchors. Both
     * must have the same token count and codes, and every template reference, shifted by the row
     * and column offset with wrapping and reordering, must equal the fill's. templateHead and
     * fillHead are rows, templateEnd and fillEnd columns. Tokens other than references are
     * compared by code only, so different constants still match.
     */
    public static boolean isSameRelative(Sheet sheetFrom, FormulaValue templateFormVal, int templateHead, int templateEnd, FormulaValue fillFormVal, int fillHead, int fillEnd) {
        Operand[] templateTokens = (Operand[]) null;
        Operand[] fillTokens = (Operand[]) null;
        // Two type 1 formulas that are equal by equals match at once.
        if (templateFormVal.getType() == 1 && fillFormVal.getType() == 1 && templateFormVal.equals(fillFormVal)) {
            return true;
        }
        Operand[] templateOperands;
        // A type 1 formula uses its SharedFormula's tokens and anchor row and column instead of
        // the given position.
        if (templateFormVal.getType() == 1) {
            SharedFormula shared = sheetFrom.getSharedFormula(getSharedIndex(templateFormVal));
            templateOperands = shared.getFormula().getTokens();
            templateHead = shared.getRow();
            templateEnd = shared.getColumn();
        } else {
            templateOperands = templateFormVal.getTokens();
        }
        Operand[] fillOperands;
        if (fillFormVal.getType() == 1) {
            SharedFormula shared = sheetFrom.getSharedFormula(getSharedIndex(fillFormVal));
            fillOperands = shared.getFormula().getTokens();
            fillHead = shared.getRow();
            fillEnd = shared.getColumn();
        } else {
            fillOperands = fillFormVal.getTokens();
        }
        int length = templateOperands.length;
        if (fillOperands.length != length) {
            return false;
        }
        // A template at row 2 and a fill at row 5 give an offset of 3, so a template reference to
        // row 1 must read row 4 in the fill.
        int templateRowOffset = fillHead - templateHead;
        int templateColOffset = fillEnd - templateEnd;
        RangeArea tplArea = new RangeArea();
        RangeArea fillArea = new RangeArea();
        for (int index = 0; index < length; index++) {
            Operand templateToken = templateOperands[index];
            Operand fillToken = fillOperands[index];
            short tplType = templateToken.getCode();
            if (tplType != fillToken.getCode()) {
                return false;
            }
            switch (tplType) {
                case 3:
                case 4:
                case 17:
                case 18:
                    tplArea.load(templateToken, sheetFrom);
                    fillArea.load(fillToken, sheetFrom);
                    shiftRefClamped(tplArea, templateRowOffset, templateColOffset, true);
                    if (!tplArea.sameArea(fillArea)) {
                        return false;
                    }
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * Checks whether the formula may serve as a range definition. A lone area token is accepted
     * for type 0 and, for other types, rejected with message w11058. Any token of code 15, 17, 18,
     * 16, 211, 214 or 255 rejects the formula, with a message for types other than 0 and silently
     * for type 0. Everything else passes.
     */
    public static boolean validateRangeFormula(FormulaValue formula, int type) {
        Operand[] operands = formula.getTokens();
        int length = operands.length;
        for (int i = 0; i < length; i++) {
            switch (operands[i].getCode()) {
                case 4:
                    if (i == 0 && length == 1) {
                        if (type == 0) {
                            return true;
                        }
                        MessageDialog.show("w11058");
                        return false;
                    }
                    break;
                case 15:
                case 17:
                case 18:
                    if (type != 0) {
                        MessageDialog.show("w11057");
                    }
                    return false;
                case 16:
                case 211:
                case 214:
                case 255:
                    if (type != 0) {
                        MessageDialog.show("w11052");
                    }
                    return false;
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * Applies planner to the references of a shared region formula; references on sheets the
     * planner does not affect are skipped. The rest are paired in order with eCtx's ranges, and
     * when planner.adjust reports true for one, eCtx is removed from the planner and null returned
     * at once. Otherwise the ranges are rebuilt: without clamping, the clone taken first is added
     * to the planner and returned; with clamping, the clone is removed and null returned.
     */
    public static SharedFormula adjustRegion(SharedFormula eCtx, CellArea other, RegionAdjuster planner) {
        SharedFormula oCtx = (SharedFormula) eCtx.clone();
        Operand[] oFormula = eCtx.getFormula().getTokens();
        Vector oRanges = eCtx.getRanges();
        int boundID = 0;
        int length = oFormula.length;
        int removed = 0;
        DocumentManager manager = eCtx.getSheet().getDocument().getApp();
        for (int i = 0; i < length; i++) {
            Operand t = oFormula[i];
            short code = t.getCode();
            switch (code) {
                case 3:
                case 4:
                case 17:
                case 18:
                    RefAccessor.load(manager, t);
                    if (code <= 4 && !planner.affectsSheet(eCtx.getSheet().getId()) || code >= 17 && !planner.affectsSheet(RefAccessor.getFirstSheet((Workbook) eCtx.getSheet().getWorkbook()))) {
                        break;
                    }
                    if (planner.adjust((AreaRef) oRanges.get(boundID), t, other)) {
                        planner.remove(eCtx);
                        removed = 1;
                    }
                    // boundID advances only for references that reach planner.adjust.
                    boundID++;
                    break;
                default:
                    break;
            }
            if (removed != 0) {
                break;
            }
        }
        if (removed == 0) {
            if (!rebuildRegionRanges(eCtx)) {
                planner.add(oCtx);
                return oCtx;
            }
            planner.remove(oCtx);
        }
        return null;
    }

    /**
     * For a moved RegionFormula, rebuilds its ranges: each reference gives the block of cells it
     * covers as the formula spans from originRow and originCol over targetRow to targetEndRow and
     * targetCol to targetEndCol. Relative ends stretch over that span, and absolute ends stay.
     * Returns true when any block had to be clamped to the grid; an unmoved formula returns false
     * with its ranges untouched. eCtx must be a RegionFormula, since it is cast to one.
     */
    public static boolean rebuildRegionRanges(SharedFormula eCtx) {
        if (!eCtx.isMoved()) {
            return false;
        }
        eCtx.getRanges().clear();
        boolean hasOutOfBound = false;
        Operand[] formulaTokens = eCtx.getFormula().getTokens();
        int fLength = formulaTokens.length;
        DocumentManager manager = eCtx.getSheet().getDocument().getApp();
        for (int i = 0; i < fLength; i++) {
            Operand fToken = formulaTokens[i];
            short code = fToken.getCode();
            switch (code) {
                case 3:
                case 4:
                case 17:
                case 18: {
                    RangeArea tRefArea = RefDecoder.decode(fToken, eCtx.getSheet());
                    int startRow = tRefArea.firstRow;
                    int endRow = startRow;
                    if (!tRefArea.firstRowAbsolute) {
                        // Relative row 4 with originRow 2, targetRow 2 and targetEndRow 6 covers
                        // rows 4 to 8.
                        startRow += ((RegionFormula) eCtx).targetRow - ((RegionFormula) eCtx).originRow;
                        endRow += ((RegionFormula) eCtx).targetEndRow - ((RegionFormula) eCtx).originRow;
                    }
                    int startCol = tRefArea.firstCol;
                    int endCol = startCol;
                    if (!tRefArea.firstColAbsolute) {
                        startCol += ((RegionFormula) eCtx).targetCol - ((RegionFormula) eCtx).originCol;
                        endCol += ((RegionFormula) eCtx).targetEndCol - ((RegionFormula) eCtx).originCol;
                    }
                    if (code == 4 || code == 18) {
                        int lastStartRow = tRefArea.lastRow;
                        int lastEndRow = lastStartRow;
                        if (!tRefArea.lastRowAbsolute) {
                            lastStartRow += ((RegionFormula) eCtx).targetRow - ((RegionFormula) eCtx).originRow;
                            lastEndRow += ((RegionFormula) eCtx).targetEndRow - ((RegionFormula) eCtx).originRow;
                        }
                        // For an area, the block runs from the smaller start to the larger end of
                        // both ends.
                        startRow = Math.min(startRow, lastStartRow);
                        endRow = Math.max(endRow, lastEndRow);
                        int lastStartCol = tRefArea.lastCol;
                        int lastEndCol = lastStartCol;
                        if (!tRefArea.lastColAbsolute) {
                            lastStartCol += ((RegionFormula) eCtx).targetCol - ((RegionFormula) eCtx).originCol;
                            lastEndCol += ((RegionFormula) eCtx).targetEndCol - ((RegionFormula) eCtx).originCol;
                        }
                        startCol = Math.min(startCol, lastStartCol);
                        endCol = Math.max(endCol, lastEndCol);
                    }
                    if (startRow < 0) {
                        startRow = 0;
                        hasOutOfBound = true;
                    }
                    if (startCol < 0) {
                        startCol = 0;
                        hasOutOfBound = true;
                    }
                    if (endRow > 1048575) {
                        endRow = 1048575;
                        hasOutOfBound = true;
                    }
                    if (endCol > 16383) {
                        endCol = 16383;
                        hasOutOfBound = true;
                    }
                    // A missing first sheet falls back to the formula's sheet, and a missing last
                    // sheet to the first.
                    int firstSheet = tRefArea.getFirstSheetId(manager);
                    if (firstSheet == -1) {
                        firstSheet = ((RegionFormula) eCtx).sheet.getId();
                    }
                    int lastSheet = tRefArea.getLastSheetId(manager);
                    if (lastSheet == -1) {
                        lastSheet = firstSheet;
                    }
                    AreaRef areaRef = new AreaRef(tRefArea.getBookName(((RegionFormula) eCtx).sheet), firstSheet, lastSheet, startRow, endRow, startCol, endCol);
                    // The clamped bounds of 3D references are also stored in the book's ref table.
                    if (code == 17 || code == 18) {
                        ((Workbook) ((RegionFormula) eCtx).sheet.getWorkbook()).setRefBounds(tRefArea.refIndex, startRow, startCol, endRow == -1 ? startRow : endRow, endCol == -1 ? startCol : endCol);
                    }
                    ((RegionFormula) eCtx).ranges.add(areaRef);
                    break;
                }
                default:
                    break;
            }
        }
        return hasOutOfBound;
    }

    /**
     * Collects the 3D references a formula reduces to, following names. It returns null unless
     * every token is a 3D reference, a code 255 token, or a name whose formula reduces the same
     * way. A name with no formula, or one already in visited, also gives null, which stops names
     * that refer to each other. Lists from nested names are merged into oRanges, and a new list or
     * map is made when null is passed.
     */
    public static Vector collectExternalRanges(Vector oRanges, Operand[] formulaTokens, Sheet eSheet, Hashtable visited) {
        if (oRanges == null) {
            oRanges = new Vector<>();
        }
        if (visited == null) {
            visited = new Hashtable<>();
        }
        int fLength = formulaTokens.length;
        Workbook book = (Workbook) eSheet.getWorkbook();
        for (int i = 0; i < fLength; i++) {
            Operand fToken = formulaTokens[i];
            short tag = fToken.getCode();
            switch (tag) {
                case 15:
                case 107: {
                    RangeArea oRef = (RangeArea) RefDecoder.decode(fToken, eSheet).clone();
                    FormulaValue embedValue;
                    // An external name with a sheet name is resolved in that sheet's scope, and
                    // all other names in eSheet's.
                    if (oRef.sheetName.length() != 0 && tag == 15) {
                        embedValue = book.getNameFormula(book.getSheetByName(oRef.sheetName), oRef.name);
                    } else {
                        embedValue = book.getNameFormula(eSheet, oRef.name);
                    }
                    if (embedValue != null && visited.get(embedValue) == null) {
                        visited.put(embedValue, Boolean.TRUE);
                        Vector nested = collectExternalRanges(null, embedValue.getTokens(), eSheet, visited);
                        if (nested == null) {
                            return null;
                        }
                        oRanges.addAll(nested);
                        nested.clear();
                        break;
                    }
                    return null;
                }
                case 17:
                case 18: {
                    RangeArea oRef = (RangeArea) RefDecoder.decode(fToken, eSheet).clone();
                    if (oRef == null) {
                        return null;
                    }
                    oRanges.add(oRef);
                    break;
                }
                case 255:
                    break;
                default:
                    oRanges.clear();
                    return null;
            }
        }
        return oRanges;
    }

    /**
     * Returns every reference of the formula as a decoded copy shifted by (row, col), with
     * wrapping and reordering; codes 211, 214 and 255 are allowed in between. Any other token
     * gives null.
     */
    public static Vector collectShiftedRanges(Operand[] formulaTokens, Sheet eSheet, int row, int col) {
        if (formulaTokens == null) {
            return null;
        }
        Vector oRanges = new Vector<>();
        for (Operand t : formulaTokens) {
            switch (t.getCode()) {
                case 3:
                case 4:
                case 17:
                case 18: {
                    RangeArea tRange = (RangeArea) RefDecoder.decode(t, eSheet).clone();
                    shiftRefClamped(tRange, row, col, true);
                    oRanges.add(tRange);
                    break;
                }
                case 211:
                case 214:
                case 255:
                    break;
                default:
                    return null;
            }
        }
        return oRanges;
    }

    /**
     * Like collectShiftedRanges, but names are expanded into their shifted references and other
     * tokens are ignored. A missing or already visited name gives null, and a nested name's ranges
     * are appended in reverse order.
     */
    public static Vector collectShiftedRangesWithNames(Vector oRanges, Operand[] formulaTokens, Sheet eSheet, int row, int col, Hashtable visited) {
        if (formulaTokens == null) {
            return null;
        }
        if (oRanges == null) {
            oRanges = new Vector<>();
        }
        if (visited == null) {
            visited = new Hashtable<>();
        }
        for (Operand fToken : formulaTokens) {
            switch (fToken.getCode()) {
                case 3:
                case 4:
                case 17:
                case 18: {
                    RangeArea oRef = (RangeArea) RefDecoder.decode(fToken, eSheet).clone();
                    shiftRefClamped(oRef, row, col, true);
                    oRanges.add(oRef);
                    break;
                }
                case 15:
                case 107: {
                    String name = ((RangeArea) RefDecoder.decode(fToken, eSheet).clone()).name;
                    FormulaValue embedValue = eSheet.getWorkbook().getNameFormula(eSheet, name);
                    if (embedValue != null && visited.get(embedValue) == null) {
                        visited.put(embedValue, Boolean.TRUE);
                        Vector eVector = collectShiftedRangesWithNames(null, embedValue.getTokens(), eSheet, row, col, visited);
                        if (eVector != null && eVector.size() > 0) {
                            for (int j = eVector.size() - 1; j >= 0; j--) {
                                oRanges.add((RangeArea) eVector.get(j));
                            }
                            eVector.clear();
                        }
                        break;
                    }
                    return null;
                }
                default:
                    break;
            }
        }
        return oRanges;
    }

    /**
     * True when some 3D reference's entry in linkCache has a positive first value and non-negative
     * second and third values, and belongs to a workbook whose document file state is 0.
     */
    public static boolean hasUnloadedLinks(Operand[] formula, LinkCache linkCache) {
        if (formula == null) {
            return false;
        }
        for (Operand operand : formula) {
            switch (operand.getCode()) {
                case 17:
                case 18: {
                    RangeArea rangeArea = RefDecoder.decode(operand, null);
                    int[] info = linkCache.getRefInfo(rangeArea.refIndex);
                    if (info != null && info[0] > 0 && info[1] >= 0 && info[2] >= 0) {
                        Object[] bookInfo = linkCache.getBookInfo(rangeArea.refIndex);
                        if (bookInfo != null && bookInfo[0] != null && bookInfo[0] instanceof Workbook && ((Workbook) bookInfo[0]).getDocument().getFileInfo().getState() == 0) {
                            return true;
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Encodes a plain value as token bytes in the form decodeTokens reads back. A formula
     * contributes its result; null gives code 118, an ErrorValue its own code, and true and false
     * codes 6 and 5. Numbers go through encodeNumber and strings through encodeString; a byte
     * array is used as it is, and cell text is encoded as its string. Any other type gives code
     * 117.
     */
    static byte[] encodeValue(AppDocument dn, Object value) {
        if (value instanceof FormulaValue) {
            value = ((FormulaValue) value).getValue();
        }
        if (value == null) {
            return encodeCode(118);
        }
        if (value instanceof ErrorValue) {
            return encodeCode(((ErrorValue) value).getCode());
        }
        if (value instanceof Boolean) {
            return encodeCode(((Boolean) value).booleanValue() ? 6 : 5);
        }
        byte[] cText;
        if (value instanceof Long) {
            // A Long is widened to double for encodeNumber, so values beyond 2^53 may lose low
            // digits.
            cText = encodeNumber(((Long) value).longValue());
        } else if (value instanceof Double) {
            cText = encodeNumber((Double) value);
        } else if (value instanceof String) {
            cText = encodeString(dn, (String) value);
        } else if (value instanceof byte[]) {
            cText = (byte[]) value;
        } else {
            if (!(value instanceof CellText)) {
                return encodeCode(117);
            }
            cText = encodeString(dn, SheetUtil.getCellText((CellText) value));
        }
        return cText;
    }

    /**
     * Ten bytes: code 0 and the value as a big-endian long when it is whole, otherwise code 1 and
     * its IEEE bits. So 3.0 is written as code 0 with the long 3, and 2.5 as code 1 with its
     * double bits. An infinite or NaN value gives code 12 alone.
     */
    static byte[] encodeNumber(double value) {
        if (!Double.isInfinite(value) && !Double.isNaN(value)) {
            int result;
            long lValue;
            if (value == (long) value) {
                result = 0;
                lValue = (long) value;
            } else {
                result = 1;
                lValue = Double.doubleToLongBits(value);
            }
            byte[] barray = new byte[10];
            barray[0] = (byte) (result >> 8);
            barray[1] = (byte) result;
            int shift = 56;
            // Bytes 2 to 8 take bits 63 down to 8, and byte 9 takes the low byte.
            for (int i = 2; i < 9; i++) {
                barray[i] = (byte) (int) (lValue >> shift);
                shift -= 8;
            }
            barray[9] = (byte) (int) lValue;
            return barray;
        }
        return encodeCode(12);
    }

    /**
     * For a type 1 formula these are the SharedFormula's own tokens, as stored for its anchor
     * cell, not shifted to the cell.
     */
    private static Operand[] tokensOf(FormulaValue zFormula, Sheet eSheet) {
        if (zFormula.getType() == 1) {
            return eSheet.getSharedFormula(getSharedIndex(zFormula)).getFormula().getTokens();
        }
        return zFormula.getTokens();
    }

    /**
     * The shared tokens shifted from the anchor to (row, col), built on the scratch formula, which
     * the next call reuses.
     */
    private static synchronized Operand[] expandSharedTokens(FormulaValue zFormula, Sheet eSheet, int row, int col) {
        SharedFormula eContext = eSheet.getSharedFormula(getSharedIndex(zFormula));
        return offsetSharedFormula(eContext.getFormula(), col - eContext.getColumn(), row - eContext.getRow(), eSheet, row, col, false).getTokens();
    }

    /**
     * Like expandSharedTokens, but on a new formula that takes the cell's current result.
     */
    public static FormulaValue expandSharedFormula(FormulaValue fVal, Sheet fSheet, int row, int col) {
        SharedFormula fEC = fSheet.getSharedFormula(getSharedIndex(fVal));
        FormulaValue nfVal = offsetSharedFormula(fEC.getFormula(), col - fEC.getColumn(), row - fEC.getRow(), fSheet, row, col, true);
        FormulaUtils.setResult(nfVal, fVal.getValue());
        return nfVal;
    }

    /**
     * Returns the cached 5-byte stub for a shared id. Bytes 3 and 4 hold the id low byte first, so
     * id 300 gives 44 and 1, and only its low 16 bits are kept. Each array is made once and handed
     * to every caller, so callers must not change it.
     */
    public static byte[] sharedFormulaBytes(int id) {
        int nSize = byteCache.size();
        byte[] bArray;
        if (id >= nSize) {
            byteCache.ensureCapacity(id + 1);
            for (int i = nSize; i <= id; i++) {
                byteCache.add(null);
            }
            bArray = (byte[]) null;
        } else {
            bArray = (byte[]) byteCache.get(id);
        }
        if (bArray == null) {
            byte[] created = new byte[5];
            created[3] = (byte) id;
            created[4] = (byte) (id >>> 8);
            bArray = created;
            byteCache.set(id, bArray);
        }
        return bArray;
    }

    /**
     * Reads the id back from bytes 3 and 4, low byte first.
     */
    public static int sharedFormulaIndex(byte[] inToken) {
        return inToken[3] & 0xff | (inToken[4] & 0xff) << 8;
    }

    /**
     * Builds a new token array in which each reference of formula is shifted by rowDelta and
     * colDelta, with ends that leave the grid cleared; a reference whose first end is cleared
     * becomes Operand.ERRORS[6], the errorToken. Other tokens are shared with the source. With
     * fresh, the tokens go into a new formula; otherwise into the scratch formula, which is
     * recalculated for (row, col) and holds only until the next call.
     */
    public static synchronized FormulaValue offsetSharedFormula(FormulaValue formula, int colDelta, int rowDelta, Sheet sheet, int row, int col, boolean fresh) {
        String bookPath = sheet.getWorkbook().getDocument().getFullPath();
        // The workbook is looked up again by the document's full path through the document
        // manager.
        Workbook sbDoor = (Workbook) sheet.getDocument().getApp().findDocument(bookPath).getWorkbook();
        Operand[] fTokens = formula.getTokens();
        int fLength = fTokens.length;
        Operand[] newTokens = new Operand[fLength];
        for (int i = 0; i < fLength; i++) {
            Operand fToken = fTokens[i];
            switch (fToken.getCode()) {
                case 3:
                case 4:
                case 17:
                case 18: {
                    RangeArea tRefArea = RefDecoder.decode(fToken, sheet);
                    shiftRef(tRefArea, rowDelta, colDelta);
                    short type = tRefArea.getCode();
                    if (tRefArea.firstRow >= 0 && tRefArea.firstCol >= 0) {
                        newTokens[i] = tRefArea.toOperand();
                    } else {
                        // Type 13 marks the error, so the ref-table step below is skipped.
                        type = 13;
                        newTokens[i] = Operand.ERRORS[6];
                    }
                    // A 3D reference whose entry names a book other than this one, by directory
                    // plus file, gets its new bounds recorded; missing last bounds fall back to
                    // the first.
                    if (type != 13 && tRefArea.refIndex != -1) {
                        String[] aReferences = sbDoor.getRefParts(tRefArea.refIndex);
                        if (!aReferences[0].concat(aReferences[1]).equals(bookPath)) {
                            sbDoor.setRefBounds(tRefArea.refIndex, tRefArea.firstRow, tRefArea.firstCol, tRefArea.lastRow >= 0 ? tRefArea.lastRow : tRefArea.firstRow,
                                    tRefArea.lastCol >= 0 ? tRefArea.lastCol : tRefArea.firstCol);
                        }
                    }
                    break;
                }
                default:
                    newTokens[i] = fToken;
                    break;
            }
        }
        FormulaValue tFormula = fresh ? new ObjectValue() : scratchFormula;
        tFormula.setVolatile(formula.isVolatile());
        tFormula.setTokens(newTokens);
        tFormula.setCalcMode(sheet.getCalcMode());
        if (!fresh) {
            // The scratch formula is type 1 at rest. It is switched to type 0 only for recalc and
            // set back afterwards.
            scratchFormula.setType(0);
            CellFormulaEngine.recalc(tFormula, sheet, row, col);
            scratchFormula.setType(1);
        }
        return tFormula;
    }

    /**
     * Puts barray on the scratch formula so expandSharedTokens can read the shared index from it.
     * The nested synchronized call takes the same class lock again, which Java allows.
     */
    public static synchronized Operand[] expandSharedBytes(byte[] barray, int row, int col, Sheet sheet) {
        scratchFormula.setBytes(barray);
        return expandSharedTokens(scratchFormula, sheet, row, col);
    }

    /**
     * The token holds the string dn returns for the entry added to its string table, rather than
     * sbName itself.
     */
    public static Operand[] stringTokens(AppDocument dn, String sbName) {
        String name = dn.getString(dn.addString(sbName));
        return new Operand[]{new StringToken((short) 109, name)};
    }

    /**
     * Same byte order as sharedFormulaIndex, with -1 for every type other than 1.
     */
    public static int getSharedIndex(FormulaValue fVal) {
        if (fVal.getType() == 1) {
            byte[] barray = fVal.getBytes();
            return (barray[3] & 0xff) + ((barray[4] & 0xff) << 8);
        }
        return -1;
    }

    /**
     * Runs on the system's calculator instance, so that instance's buffer is used.
     */
    public static void encode(AppDocument dn, FormulaValue fVal) {
        SheetServices.getCalculator(dn.getSystem()).encodeTokens(dn, fVal);
    }

    /**
     * Writes the tokens, which are in postfix order, into buffer after the 3-byte header and
     * stores the result as fVal's bytes. Most tokens are their code in two bytes followed by a
     * fixed payload. Argument markers are skipped, since flatten inserts them again on decode.
     */
    private void encodeTokens(AppDocument dn, FormulaValue fVal) {
        // Starting at position 3 leaves the header bytes; only the volatile bit in byte 2 is set
        // afterwards.
        buffer.position(3);
        for (Operand fToken : fVal.getTokens()) {
            if (fToken instanceof ArgMarkerToken) continue;
            short tag = fToken.getCode();
            switch (tag) {
                case 0: {
                    buffer.putShort(tag);
                    buffer.putLong(((LongToken) fToken).value);
                    break;
                }
                case 1: {
                    buffer.putShort(tag);
                    buffer.putDouble(((DoubleToken) fToken).value);
                    break;
                }
                case 2: {
                    buffer.putShort(tag);
                    long lValue = ((SerialToken) fToken).value;
                    buffer.putLong(lValue);
                    break;
                }
                case 3:
                case 4:
                case 17:
                case 18: {
                    // References write their own code as part of RangeArea.toBytes.
                    byte[] refBytes = RangeArea.of(fToken, null).toBytes();
                    buffer.put(refBytes);
                    break;
                }
                // Code, name index as a short, then ref index as an int.
                case 15: {
                    buffer.putShort(tag);
                    short nameIndex = ((NameToken) fToken).nameIndex;
                    int refIndex = ((ExternNameToken) fToken).refIndex;
                    buffer.putShort(nameIndex);
                    buffer.putInt(refIndex);
                    break;
                }
                // Code, rowCount - 1 as a short and colCount - 1 as one byte, then each element
                // row by row as a sub-token. A whole number is code 0 with a long, any other
                // number code 1 with a double, and a string 109 with its length. True is 6, false
                // 5, and an error its own code. A 2 by 3 array writes 1 and 2.
                case 16: {
                    buffer.putShort(tag);
                    ArrayToken aMatrix = (ArrayToken) fToken;
                    int rowCount = aMatrix.rowCount;
                    int colCount = aMatrix.colCount & 0xffff;
                    buffer.putShort((short) (rowCount - 1));
                    buffer.put((byte) (colCount - 1));
                    for (int i = 0; i < rowCount; i++) {
                        for (int j = 0; j < colCount; j++) {
                            Object number = aMatrix.getValue(i, j);
                            if (number instanceof Number) {
                                double d = ((Number) number).doubleValue();
                                long lValue = (long) d;
                                if (lValue == d) {
                                    buffer.putShort((short) 0);
                                    buffer.putLong(lValue);
                                } else {
                                    buffer.putShort((short) 1);
                                    buffer.putDouble(d);
                                }
                            } else if (number instanceof String) {
                                buffer.putShort((short) 109);
                                byte[] mBytes = StringCodec.encode(dn, (String) number);
                                int len2 = mBytes.length;
                                buffer.putShort((short) len2);
                                buffer.put(mBytes);
                            } else if (number == Boolean.TRUE) {
                                buffer.putShort((short) 6);
                            } else if (number == Boolean.FALSE) {
                                buffer.putShort((short) 5);
                            } else if (number instanceof ErrorValue) {
                                int code = ((ErrorValue) number).getCode();
                                buffer.putShort((short) code);
                            }
                        }
                    }
                    break;
                }
                case 107: {
                    buffer.putShort(tag);
                    short nameIndex = ((NameToken) fToken).nameIndex;
                    buffer.putShort(nameIndex);
                    break;
                }
                // Code, the length of the encoded text as a short, then the text.
                case 109: {
                    buffer.putShort(tag);
                    byte[] mBytes = StringCodec.encode(dn, (String) ((StringToken) fToken).value);
                    int len2 = mBytes.length;
                    buffer.putShort((short) len2);
                    buffer.put(mBytes);
                    break;
                }
                // Written as a string and followed by the argument count byte, which decodeTokens
                // reads from the token's last byte.
                case 110: {
                    buffer.putShort(tag);
                    CustomFunctionToken gRef = (CustomFunctionToken) fToken;
                    byte[] mBytes = StringCodec.encode(dn, gRef.name);
                    int len2 = mBytes.length;
                    buffer.putShort((short) len2);
                    buffer.put(mBytes);
                    byte cType = gRef.argCount;
                    buffer.put(cType);
                    break;
                }
                // Tokens of code 256 write nothing.
                case 256:
                    break;
                default: {
                    buffer.putShort(tag);
                    // Function codes 300 to 1023 are followed by their argument count byte, which
                    // decodeTokens reads at offset 2.
                    if (tag >= 300 && tag <= 1023) {
                        byte pType = ((FunctionToken) fToken).argCount;
                        buffer.put(pType);
                    }
                    break;
                }
            }
        }
        // The written bytes are copied out, so the next call can reuse the buffer.
        byte[] barray = new byte[buffer.position()];
        buffer.position(0);
        buffer.get(barray);
        writeVolatileFlag(barray, fVal);
        fVal.setBytes(barray);
    }

    /**
     * The width setting decodeTokens passes to RefDecoder and TokenReader: 0 below a storage size
     * of 8192, 1 otherwise. It is kept on the calculator instance, so later decodes on that system
     * use it.
     */
    public static void updateIndexWidth(AppDocument dn) {
        SheetServices.getCalculator(dn.getSystem()).wideIndexFlag = dn.getStorageSize() < 8192L ? 0 : 1;
    }

    /**
     * Runs on the system's calculator instance, whose node pool and token cache are reused.
     */
    public static void decode(AppDocument dn, FormulaValue fVal) {
        SheetServices.getCalculator(dn.getSystem()).decodeTokens(dn, fVal);
    }

    /**
     * Rebuilds fVal's tokens from its bytes. The postfix stream is read into a tree on nodeStack:
     * each operator or function pops its arguments and pushes one node. flatten then walks the
     * tree back into postfix order, setting each token's parameter class and interning it.
     */
    private void decodeTokens(AppDocument dn, FormulaValue fVal) {
        boolean needToCache = false;
        // Tokens start after the 3-byte header.
        int p = 3;
        byte[] bytes = fVal.getBytes();
        int barrayLen = bytes.length;
        // The stack and pool counters are reset, so nodes from the previous decode are reused.
        nodeStack.clear();
        stackTop = 0;
        nodeIndex = 0;
        while (p < barrayLen) {
            short tCode = TokenReader.readShort(bytes, p);
            switch (tCode) {
                case 0: {
                    long long1 = TokenReader.readLong(bytes, p + 2);
                    push(new LongToken(long1));
                    break;
                }
                case 1: {
                    double dbl1 = TokenReader.readDouble(bytes, p + 2);
                    push(new DoubleToken(dbl1));
                    break;
                }
                case 2: {
                    long long1 = TokenReader.readLong(bytes, p + 2);
                    push(new SerialToken(long1));
                    break;
                }
                case 3:
                case 4:
                case 15:
                case 17:
                case 18:
                case 107:
                    // RefDecoder.read parses the whole reference or name token at p, with the
                    // width setting.
                    push(RefDecoder.read(bytes, p, null, wideIndexFlag).toOperand());
                    break;
                case 5:
                    push(Operand.FALSE_VALUE);
                    break;
                case 6:
                    push(Operand.TRUE_VALUE);
                    break;
                // The array case moves p itself through its header (2 + 2 + 1 bytes) and every
                // element, so it ends with continue and skips the advance at the end of the loop.
                case 16: {
                    p += 2;
                    int rowCount = TokenReader.readUShort(bytes, p) + 1;
                    p += 2;
                    int colCount = TokenReader.readByte(bytes, p) + 1;
                    p++;
                    ArrayToken matrix = new ArrayToken(rowCount, colCount);
                    for (int i = 0; i < rowCount; i++) {
                        for (int j = 0; j < colCount; j++) {
                            short subID = TokenReader.readShort(bytes, p);
                            Object value = null;
                            switch (subID) {
                                case 0: {
                                    long long1 = TokenReader.readLong(bytes, p + 2);
                                    value = new Long(long1);
                                    break;
                                }
                                case 1: {
                                    double dbl1 = TokenReader.readDouble(bytes, p + 2);
                                    value = new Double(dbl1);
                                    break;
                                }
                                case 5:
                                    value = Boolean.FALSE;
                                    break;
                                case 6:
                                    value = Boolean.TRUE;
                                    break;
                                case 109:
                                    value = TokenReader.readString(dn, bytes, p + 2);
                                    break;
                                // An element code that is neither listed nor an error code leaves
                                // the element null.
                                default:
                                    if (FormulaUtils.isErrorCode(subID)) {
                                        value = ErrorValue.forCode(subID);
                                    }
                                    break;
                            }
                            matrix.setValue(i, j, value);
                            p += TokenReader.tokenSize(bytes, p, wideIndexFlag);
                        }
                    }
                    push(matrix);
                    continue;
                }
                case 109: {
                    String text = TokenReader.readString(dn, bytes, p + 2);
                    push(new StringToken((short) 109, text));
                    break;
                }
                // The argument count is the token's last byte. stackTop is lowered by that count
                // first, so the arguments are read oldest first and linked as child and next
                // siblings in their written order: stack [a, b, c] with two arguments gives child
                // b and b.next c.
                case 110: {
                    int size = TokenReader.tokenSize(bytes, p, wideIndexFlag);
                    String name = TokenReader.readString(dn, bytes, p + 2);
                    byte numArg = (byte) TokenReader.readByte(bytes, p + size - 1);
                    Node node = newNode(new CustomFunctionToken(name, numArg));
                    Node lastNode = null;
                    stackTop -= numArg;
                    for (int i = 0; i < numArg; i++) {
                        Node argNode = (Node) nodeStack.get(stackTop + i);
                        if (i == 0) {
                            node.child = argNode;
                        } else {
                            lastNode.next = argNode;
                        }
                        lastNode = argNode;
                    }
                    pushNode(node);
                    p += size;
                    continue;
                }
                case 118:
                    push(Operand.MISSING);
                    break;
                // Code 215 becomes a one-argument node that takes the top of the stack.
                case 215: {
                    Node node = newNode(Operand.OP_215);
                    node.child = (Node) nodeStack.get(--stackTop);
                    pushNode(node);
                    break;
                }
                default: {
                    // A function code: its argument byte at offset 2 gives the number of nodes to
                    // pop, linked the same way as for custom functions.
                    if (tCode >= 300 && tCode <= 1023) {
                        byte numArg = (byte) TokenReader.readByte(bytes, p + 2);
                        Node node = newNode(new FunctionToken(tCode, numArg));
                        Node lastNode = null;
                        stackTop -= numArg;
                        for (int i = 0; i < numArg; i++) {
                            Node argNode = (Node) nodeStack.get(stackTop + i);
                            if (i == 0) {
                                node.child = argNode;
                            } else {
                                lastNode.next = argNode;
                            }
                            lastNode = argNode;
                        }
                        pushNode(node);
                        // Codes 469 and 606 set formula flags 32768 and 2. Every other function
                        // code is tested with FormulaInterpreter.isVolatile until one test returns
                        // true.
                        switch (tCode) {
                            case 469:
                                fVal.setFlag(true, 32768);
                                break;
                            case 606:
                                fVal.setFlag(true, 2);
                                break;
                            default:
                                if (!needToCache) {
                                    needToCache = FormulaInterpreter.isVolatile(tCode);
                                }
                                break;
                        }
                        break;
                    }
                    // Codes 7 to 13 map in order onto Operand.ERRORS[0] to [6], so code 13 yields
                    // errorToken and code 11 deletedNameToken.
                    if (tCode >= 7 && tCode <= 13) {
                        push(Operand.ERRORS[tCode - 7]);
                        break;
                    }
                    Operand token;
                    // Codes 205 to 210 map onto Operand.OPERATORS[0] to [5].
                    if (tCode >= 205 && tCode <= 210) {
                        token = Operand.OPERATORS[tCode - 205];
                    } else {
                        switch (tCode) {
                            case 5:
                                token = Operand.FALSE_VALUE;
                                break;
                            case 6:
                                token = Operand.TRUE_VALUE;
                                break;
                            case 118:
                                token = Operand.MISSING;
                                break;
                            case 200:
                                token = Operand.OP_200;
                                break;
                            case 201:
                                token = Operand.OP_201;
                                break;
                            case 202:
                                token = Operand.OP_202;
                                break;
                            case 203:
                                token = Operand.OP_203;
                                break;
                            case 204:
                                token = Operand.OP_204;
                                break;
                            case 211:
                                token = Operand.OP_211;
                                break;
                            case 212:
                                token = Operand.OP_212;
                                break;
                            case 213:
                                token = Operand.OP_213;
                                break;
                            case 214:
                                token = Operand.OP_214;
                                break;
                            case 215:
                                token = Operand.OP_215;
                                break;
                            case 216:
                                token = Operand.OP_216;
                                break;
                            case 217:
                                token = Operand.OP_217;
                                break;
                            case 255:
                                token = Operand.OP_255;
                                break;
                            default:
                                token = new Operand(tCode, true);
                                break;
                        }
                    }
                    // With no operands the token is a leaf, and with one it takes the top node.
                    // With more it takes exactly two, the earlier pushed as left child and the
                    // later as its next sibling.
                    byte argCount = token.getOperandCount();
                    if (argCount == 0) {
                        push(token);
                        break;
                    }
                    Node node = newNode(token);
                    if (argCount == 1) {
                        node.child = (Node) nodeStack.get(--stackTop);
                    } else {
                        Node rChild = (Node) nodeStack.get(--stackTop);
                        Node lChild = (Node) nodeStack.get(--stackTop);
                        node.child = lChild;
                        lChild.next = rChild;
                    }
                    pushNode(node);
                    break;
                }
            }
            // Moves past the token by the size TokenReader reports for it at this width.
            p += TokenReader.tokenSize(bytes, p, wideIndexFlag);
        }
        tokenList.clear();
        // The last node on the stack is the root of the formula; flatten starts there with
        // parameter class 0 and the formula's type.
        Node topNode = (Node) nodeStack.get(--stackTop);
        flatten((short) fVal.getType(), topNode, (byte) 0);
        int tokLen = tokenList.size();
        fVal.setTokens((Operand[]) tokenList.toArray(new Operand[tokLen]));
        if (needToCache) {
            fVal.setVolatile(true);
        }
        // The header's volatile bit is read back, and the bytes are dropped, so the tokens are the
        // formula's only form until the next encode.
        readVolatileFlag(bytes[2], fVal);
        fVal.setBytes(null);
    }

    /**
     * Sets bit 0x20 of header byte 2 when the formula is volatile or has flag 16384.
     */
    public static void writeVolatileFlag(byte[] barray, FormulaValue formula) {
        if (formula.isVolatile() || formula.hasFlag(16384)) {
            barray[2] |= 0x20;
        }
    }

    /**
     * Sets flag 16384 when bit 0x20 of the header byte is set; the flag is never cleared here.
     */
    public static void readVolatileFlag(byte refByte, FormulaValue formula) {
        if ((refByte & 0x20) != 0) {
            formula.setFlag(true, 16384);
        }
    }

    /**
     * Appends fTop's subtree to tokenList in postfix order, arguments first and then the token.
     * pcount is the parameter class the parent gives this position. Function arguments get theirs
     * from ParamClasses.resolve with the function's template, except that class 3 is passed down
     * unchanged.
     */
    private void flatten(short ctype, Node fTop, byte pcount) {
        Operand token = (Operand) fTop.token;
        // Interned tokens are shared, so one is cloned before its parameter class changes.
        if (pcount != token.paramClass) {
            if (token.interned) {
                token = (Operand) token.clone();
                token.interned = false;
            }
            token.paramClass = pcount;
        }
        short tType = token.getCode();
        // A leaf is interned unless FormulaUtils.isUnique marks its code, and then appended.
        if (!token.hasOperands) {
            if (!FormulaUtils.isUnique(tType)) {
                token = intern(token);
            }
            tokenList.add(token);
            return;
        }
        int blockIndex = tType >= 300 && tType <= 1023 ? 1 : 0;
        int blockArgs = 0;
        IntList argPositions = null;
        // Codes 792 and 602 get an argument marker after each argument: def1, with the function's
        // own code, after the first and def2, with code 256, after the rest. The position list
        // records the index just after each marker.
        if (tType == 792) {
            blockArgs = 1;
            argPositions = new IntList(3);
        } else if (tType == 602) {
            blockArgs = 1;
            argPositions = new IntList(30);
        }
        ArgMarkerToken def1 = null;
        ArgMarkerToken def2 = null;
        if (blockArgs != 0) {
            def1 = new ArgMarkerToken(tType, null);
            def2 = new ArgMarkerToken((short) 256, null);
        }
        char pTemplate = '\0';
        if (blockIndex != 0) {
            pTemplate = FunctionParams.getTemplate(tType);
        }
        int i = 0;
        Node tNode = fTop.child;
        while (tNode != null) {
            byte actualPCount = pcount;
            if (blockIndex != 0 && pcount != 3) {
                actualPCount = ParamClasses.resolve(ctype, tType, pTemplate, i, pcount);
            }
            flatten(ctype, tNode, actualPCount);
            if (blockArgs != 0) {
                if (i == 0) {
                    tokenList.add(def1);
                } else {
                    tokenList.add(def2);
                }
                argPositions.add(tokenList.size());
            }
            tNode = tNode.next;
            i++;
        }
        if (blockArgs != 0) {
            int argCount = argPositions.size();
            short[] aLengths = new short[argCount];
            for (int k = 0; k < argCount; k++) {
                aLengths[k] = (short) argPositions.get(k);
            }
            def1.setPositions(aLengths);
            def2.setPositions(aLengths);
            // Both markers share one position list. When interning returns an equal cached marker
            // instead, that marker replaces def1 at the index before the first position and def2
            // at the index before each later one.
            ArgMarkerToken shared1 = (ArgMarkerToken) intern(def1);
            if (shared1 != def1) {
                int lPos = argPositions.get(0) - 1;
                tokenList.set(lPos, shared1);
            }
            ArgMarkerToken shared2 = (ArgMarkerToken) intern(def2);
            if (shared2 != def2) {
                for (int k = 1; k < argCount; k++) {
                    int iPos = argPositions.get(k) - 1;
                    tokenList.set(iPos, shared2);
                }
            }
        }
        // The token itself is interned and appended after its arguments.
        tokenList.add(intern(token));
    }

    private void push(Operand token) {
        pushNode(newNode(token));
    }

    /**
     * Stores by index at stackTop after growing the list; slots above stackTop may still hold old
     * nodes.
     */
    private void pushNode(Node node) {
        ensureStack(stackTop + 1);
        nodeStack.set(stackTop, node);
        stackTop++;
    }

    /**
     * Adds nulls until the list holds at least size slots, one more than needed each time it
     * grows.
     */
    private void ensureStack(int size) {
        int sSize = nodeStack.size();
        if (sSize < size) {
            nodeStack.ensureCapacity(size);
            for (int i = size - sSize; i >= 0; i--) {
                nodeStack.add(null);
            }
        }
    }

    /**
     * Takes the next pooled node and clears its links. Every decode on this instance reuses the
     * pool, so a node must not be kept after decodeTokens returns.
     */
    private Node newNode(Operand token) {
        ensurePool(nodeIndex + 1);
        Node node = (Node) nodePool.get(nodeIndex++);
        node.token = token;
        node.child = null;
        node.next = null;
        return node;
    }

    /**
     * Grows the pool with new nodes, one more than needed each time.
     */
    private void ensurePool(int size) {
        int nSize = nodePool.size();
        if (nSize < size) {
            nodePool.ensureCapacity(size);
            for (int i = size - nSize; i >= 0; i--) {
                nodePool.add(new Node());
            }
        }
    }

    /**
     * Moves the newer half down: entries count to 2 * count - 1 go to 0 to count - 1. Both callers
     * pass half of a full cache, 64.
     */
    private void compactCache(int count) {
        System.arraycopy(tokenCache, count, tokenCache, 0, count);
    }

    /**
     * Returns a cached token equal to token by code and equals, or caches token and marks it
     * interned. A hit in the older half while 64 or more are stored is appended again, so the next
     * halving keeps it. With 128 stored and a hit at index 10, the cache keeps its former entries
     * 64 to 127 as 0 to 63 and stores the hit at 64.
     */
    private Operand intern(Operand token) {
        if (token.interned) {
            return token;
        }
        for (int i = cacheCount - 1; i >= 0; i--) {
            Operand token1 = tokenCache[i];
            if (token1.getCode() == token.getCode() && token1.equals(token)) {
                if (i < 64 && cacheCount >= 64) {
                    if (cacheCount >= 128) {
                        compactCache(cacheCount /= 2);
                    }
                    tokenCache[cacheCount++] = token1;
                }
                return token1;
            }
        }
        // A miss with a full cache halves it first, dropping the older 64 entries.
        if (cacheCount >= tokenCache.length) {
            compactCache(cacheCount /= 2);
        }
        token.interned = true;
        tokenCache[cacheCount++] = token;
        return token;
    }

    /**
     * A defined name as the macro API gives it (SheetCollection.getSheet): its worksheet is the
     * sheet of the first area the name refers to for the sheet, or the sheet itself when the name
     * gives no area or the area names no other sheet.
     */
    public static emo.interfaces.ss.ma.MSheetItem toSheetItem(app.editor.FilterItem item, Sheet sheet) {
        Sheet target = sheet;
        RangeArea[] areas = item == null || sheet == null ? null : item.getRanges(sheet);
        if (areas != null && areas.length > 0 && areas[0] != null
                && areas[0].sheetName != null && areas[0].sheetName.length() > 0) {
            Sheet named = sheet.getWorkbook().getSheetByName(areas[0].sheetName);
            if (named != null) {
                target = named;
            }
        }
        final app.sheet.api.BaseButton worksheet = new app.sheet.api.BaseButton(target);
        // The returned item is a lambda that gives the same BaseButton on every call.
        return () -> worksheet;
    }
    /** The cell data that tags a cell with the shared element id (the cached stub sharedFormulaIndex reads). */
    public static byte[] encodeId(int a0) {
        // The array is the shared cached stub, which callers must not change.
        return sharedFormulaBytes(a0);
    }

    /** The cached header (stub) of the shared element id (sharedFormulaBytes). */
    public static byte[] getCachedHeader(int a0) {
        // The same cached array that encodeId returns for this id.
        return sharedFormulaBytes(a0);
    }

    /**
     * The element that takes the place of a kind-1 opening after the range change, or null when it stays.
     * Stand-in: the transform of kind-1 openings (their formula engine) is not in this tree, so they stay.
     */
    public static app.editor.ElementContext transformFormulaCell(app.link.area.OpeningRecord a0, app.paste.CellRange a1, Object a2) {
        return null;
    }
}
