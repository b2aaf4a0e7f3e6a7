/*
 * Stores rectangular door ranges per sheet as entry type 213 in a workbook and keeps them in step
 * with cell edits. Records are read into HashMaps of ObjectState keyed by makeKey (start row,
 * start column, sheet). Callers edit copies of these maps, write them back with writeRecords, and
 * wrap before and after maps in SheetStateCommand undo commands. lookupRecord answers point
 * queries, switching to a cached 16x16 bucket index once a sheet holds more than 32 ranges;
 * writeRecords marks that index stale and removeEntry drops it. All static state (key buffer,
 * scratch record, index list, pending list) is shared by every caller, so calls must not
 * interleave.
 */
package app.door.check;

import app.editor.ExtendedAttribute;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.dialog3.FileCopier;
import app.dialog3.RangeCodec;
import app.comment.CellExtension;
import app.calc.DrawUtil;
import app.calc.Recalc;
import app.formula2.CellLock;
import app.solid.image.CellStyle;
import app.sheet.util.DialogFactory;
import app.sheet.util.EmbedHelper;
import app.sheet.util.EmbedUndoManager;
import app.sheet.util.SheetUtil;

import emo.doors.CellOps;
import app.paste.CellRange;
import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.doors.DoorsObject;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import emo.sheet.Cell2;
import emo.ss1.cellops.RowHeightUtil;
import emo.ss1.cellops.StyleOps;
import emo.ss1.attr.ObjectValue;
import app.system.AppSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class DoorCache {
    /**
     * Reused by every makeKey call; its content is only valid until the next call, but the
     * returned String is independent of it.
     */
    private static StringBuffer keyBuffer = new StringBuffer(18);
    /**
     * Single instance returned by lookupRecord, so each lookup overwrites the bounds a previous
     * caller received.
     */
    private static ObjectState scratchRecord = new ObjectState();
    // per-sheet spatial indexes of door ranges
    private static ArrayList cellIndexes = new ArrayList(3);
    /**
     * Filled by applyPattern and moveRecords with the states they create; each of those calls
     * clears it first, and getPendingRecords exposes the live list.
     */
    private static ArrayList pendingRecords = new ArrayList(3);

    /**
     * Converts the sheet's records into CellLock bounds, passing left, top, right and bottom in
     * that order. Unlike getDoors, it returns null rather than an empty array when the sheet has
     * no records.
     */
    public static CellLock[] getShapes(AppSystem appSystem, String str, int i) {
        HashMap loadRecords = loadRecords(appSystem, str, i);
        if (loadRecords.size() == 0) {
            return null;
        }
        ArrayList arrayList = new ArrayList(3);
        for (Map.Entry entry : (Set<Map.Entry>) loadRecords.entrySet()) {
            ObjectState objectState = (ObjectState) entry.getValue();
            arrayList.add(new CellLock(2, objectState.getLeft(), objectState.getTop(), objectState.getRight(), objectState.getBottom()));
        }
        return (CellLock[]) arrayList.toArray(new CellLock[0]);
    }

    /**
     * Returns an empty array, never null, when the document, workbook or records are missing,
     * because loadRecords yields an empty map in those cases.
     */
    public static CellRange[] getDoors(AppSystem appSystem, String str, int i) {
        ArrayList arrayList = new ArrayList(3);
        HashMap loadRecords = loadRecords(appSystem, str, i);
        if (loadRecords.size() > 0) {
            for (Map.Entry entry : (Set<Map.Entry>) loadRecords.entrySet()) {
                ObjectState objectState = (ObjectState) entry.getValue();
                arrayList.add(new CellRange(objectState.getLeft(), objectState.getTop(), objectState.getRight(), objectState.getBottom()));
            }
        }
        return (CellRange[]) arrayList.toArray(new CellRange[0]);
    }

    /**
     * A FormulaValue is first recorded as a door and then drawn with the value applied and
     * recalculated. Any other object is painted directly, and the undo edit paintObject returns is
     * dropped here.
     */
    public static void paintCells(AppSystem appSystem, String str, int i, int i2, int i3, int i4, int i5, Object obj) {
        if (obj instanceof FormulaValue) {
            putRecord(appSystem, str, i, i2, i3, i4, i5);
            drawObjectCells(appSystem, str, i, i2, i3, i4, i5, (FormulaValue) obj, true);
        } else {
            paintObject(appSystem, str, i, i2, i3, i4, i5, obj);
        }
    }

    /**
     * Each call builds fresh ObjectState objects, so callers may mutate or clone the result
     * without touching stored data. Two ranges with the same start cell share a key, so the later
     * one in the array replaces the earlier.
     */
    public static HashMap loadRecords(AppSystem appSystem, String str, int i) {
        if (appSystem.getDoorManager().getDocument(str) == null) {
            return new HashMap();
        }
        IWorkbook workbook = appSystem.getDoorManager().getDocument(str).getWorkbook();
        if (workbook == null || workbook.getChangeLog(i) == null) {
            return new HashMap();
        }
        Object[] objects = workbook.getSheetRecords(i, 213);
        if (objects == null || objects.length == 0) {
            return new HashMap();
        }
        HashMap hashMap = new HashMap();
        // The loop bound comes from the change log's entry count, not the array length, so the
        // array must hold at least that many slots; null slots are skipped.
        int count = workbook.getChangeLog(i).getEntryCount(213);
        for (int i2 = 0; i2 < count; i2++) {
            CellRange cellRange = (CellRange) objects[i2];
            if (cellRange != null) {
                hashMap.put(makeKey(i, cellRange.getStartRow(), cellRange.getStartColumn()), new ObjectState(str, i, cellRange.getStartRow(), cellRange.getStartColumn(), cellRange.getEndRow(), cellRange.getEndColumn()));
            }
        }
        return hashMap;
    }

    /**
     * Matches by reference identity and searches from the newest index, returning -1 when the
     * sheet has no cached index yet.
     */
    private static int findEntryIndex(Sheet sheet) {
        for (int size = cellIndexes.size() - 1; size >= 0; size--) {
            if (sheet == ((CellBlock) cellIndexes.get(size)).table) {
                return size;
            }
        }
        return -1;
    }

    // registers the range in every 16x16 bucket it touches
    private static void addToBuckets(ArrayList[][][] arrayListArr, CellRange cellRange) {
        // Bucket coordinates are row >> 4 and column >> 4, so a range at rows 250..270 and columns
        // 5..20 spans row buckets 15..16 and column buckets 0..1.
        int startRow = cellRange.getStartRow();
        int startCol = cellRange.getStartColumn();
        int endRow = cellRange.getEndRow();
        int endCol = cellRange.getEndColumn();
        int i2 = startRow >> 4;
        int i3 = endRow >> 4;
        int i4 = startCol >> 4;
        int i5 = endCol >> 4;
        ArrayList[][] arrayListArr2 = (ArrayList[][]) null;
        for (int i6 = i2; i6 <= i3; i6++) {
            int i7 = i6 & 15;
            // A new 256-row block is fetched on the first row bucket and whenever the bucket wraps
            // to 0. In the example above, bucket 15 lands in block 0, slot 15, and bucket 16
            // switches to block 1, slot 0, filling four lists in total.
            if (i7 == 0 || i6 == i2) {
                int i8 = i6 >> 4;
                arrayListArr2 = arrayListArr[i8];
                if (arrayListArr2 == null) {
                    arrayListArr2 = new ArrayList[16][16];
                    arrayListArr[i8] = arrayListArr2;
                }
            }
            // The column bucket indexes a 16-wide array directly, so columns must stay below 256;
            // rows are limited to 65536 by the 256 blocks.
            for (int i9 = i4; i9 <= i5; i9++) {
                ArrayList arrayList = arrayListArr2[i7][i9];
                if (arrayList == null) {
                    arrayList = new ArrayList(16);
                    arrayListArr2[i7][i9] = arrayList;
                }
                arrayList.add(cellRange);
            }
        }
    }

    /**
     * Returns the bucket index for the sheet and creates and registers it on first use. An
     * existing index is reused untouched unless writeRecords has flagged it changed since the last
     * build.
     */
    private static ArrayList[][][] buildBuckets(Sheet sheet, Object[] objArr, int i) {
        ArrayList[][][] arrayListArr;
        int findEntryIndex = findEntryIndex(sheet);
        if (findEntryIndex < 0) {
            // There are 256 top-level blocks, each covering 256 rows as a 16x16 grid of 16x16-cell
            // buckets, allocated lazily by addToBuckets.
            arrayListArr = new ArrayList[256][][];
            cellIndexes.add(new CellBlock(sheet, arrayListArr));
        } else {
            CellBlock cellBlock = (CellBlock) cellIndexes.get(findEntryIndex);
            ArrayList[][][] arrayListArr2 = cellBlock.cells;
            if (!cellBlock.changed) {
                return arrayListArr2;
            }
            // Clearing keeps the allocated lists and blocks, so a rebuild only refills them, and
            // ranges that were removed do not linger.
            clearBuckets(arrayListArr2);
            cellBlock.changed = false;
            arrayListArr = arrayListArr2;
        }
        // Only the first i array slots are indexed, matching the count the caller read from the
        // change log.
        for (int i2 = i - 1; i2 >= 0; i2--) {
            CellRange cellRange = (CellRange) objArr[i2];
            if (cellRange != null) {
                addToBuckets(arrayListArr, cellRange);
            }
        }
        return arrayListArr;
    }

    private static CellRange findDoorAt(ArrayList[][][] arrayListArr, int i, int i2) {
        // This uses the same layout as addToBuckets: i >> 8 equals (i >> 4) >> 4, and (i & 255) >>
        // 4 equals (i >> 4) & 15. For example, cell (300, 40) reads bucket [1][2][2]. A bucket
        // holds every range that touches it, so contains() is still needed. A block of 256 rows
        // that no range touches was never allocated.
        ArrayList arrayList = arrayListArr[i >> 8] == null ? null : arrayListArr[i >> 8][(i & 255) >> 4][i2 >> 4];
        if (arrayList == null) {
            return null;
        }
        for (int size = arrayList.size() - 1; size >= 0; size--) {
            CellRange cellRange = (CellRange) arrayList.get(size);
            if (cellRange.contains(i, i2)) {
                return cellRange;
            }
        }
        return null;
    }

    /**
     * Empties every bucket list without releasing any array; memory held by an index is released
     * only when removeEntry drops it.
     */
    private static void clearBuckets(ArrayList[][][] arrayListArr) {
        for (int i = 255; i >= 0; i--) {
            ArrayList[][] arrayListArr2 = arrayListArr[i];
            if (arrayListArr2 != null) {
                for (int i2 = 15; i2 >= 0; i2--) {
                    for (int i3 = 15; i3 >= 0; i3--) {
                        ArrayList arrayList = arrayListArr2[i2][i3];
                        if (arrayList != null) {
                            arrayList.clear();
                        }
                    }
                }
            }
        }
    }

    /**
     * After removal, the next bucketed lookup for this sheet allocates and fills a new index from
     * scratch.
     */
    public static void removeEntry(Sheet sheet) {
        int findEntryIndex = findEntryIndex(sheet);
        if (findEntryIndex >= 0) {
            cellIndexes.remove(findEntryIndex);
        }
    }

    /**
     * Returns the first stored range containing (i, i2), or null when there is none or when the
     * sheet is null. The result is the shared scratchRecord, so callers must copy it before the
     * next lookup.
     */
    public static ObjectState lookupRecord(Sheet sheet, int i, int i2) {
        if (sheet == null) {
            return null;
        }
        ChangeLog changeLog = sheet.getChangeLog();
        Object[] objects = changeLog.getObjects(213);
        int count = changeLog.getObjectCount(213);
        CellRange cellRange = null;
        // few ranges are scanned directly, many go through the bucket index
        if (count <= 32) {
            for (int i3 = count - 1; i3 >= 0; i3--) {
                CellRange cellRange2 = (CellRange) objects[i3];
                if (cellRange2 != null && cellRange2.contains(i, i2)) {
                    cellRange = cellRange2;
                    break;
                }
            }
        } else {
            cellRange = findDoorAt(buildBuckets(sheet, objects, count), i, i2);
        }
        if (cellRange != null) {
            // ObjectState stores rows in left and right and columns in top and bottom, the same
            // mapping every method here uses.
            scratchRecord.setLeft(cellRange.getStartRow());
            scratchRecord.setTop(cellRange.getStartColumn());
            scratchRecord.setRight(cellRange.getEndRow());
            scratchRecord.setBottom(cellRange.getEndColumn());
            return scratchRecord;
        }
        return null;
    }

    /**
     * Gathers records from every sheet of every open document into one map. Keys carry the sheet
     * index but not the document name, so equal sheet indexes and start cells from two documents
     * collide, and the document visited later wins.
     */
    protected static HashMap loadAllRecords(AppSystem appSystem) {
        HashMap hashMap = new HashMap();
        Vector documents = appSystem.getDoorManager().getDocuments();
        if (documents == null) {
            return hashMap;
        }
        int size = documents.size();
        for (int i = 0; i < size; i++) {
            AppDocument document2 = (AppDocument) documents.elementAt(i);
            IWorkbook workbook = document2.getWorkbook();
            if (workbook != null) {
                String name = document2.getName();
                Vector sheets = workbook.getSheets();
                if (sheets == null) {
                    // A workbook with no sheet vector discards everything gathered so far and ends
                    // the scan.
                    return new HashMap();
                }
                int size2 = sheets.size();
                for (int i2 = 0; i2 < size2; i2++) {
                    int sheetIndex = ((Sheet) sheets.elementAt(i2)).getIndex();
                    Object[] objects = workbook.getSheetRecords(sheetIndex, 213);
                    if (objects != null && objects.length != 0) {
                        HashMap hashMap2 = new HashMap();
                        int count = workbook.getChangeLog(sheetIndex).getEntryCount(213);
                        for (int i3 = 0; i3 < count; i3++) {
                            CellRange cellRange = (CellRange) objects[i3];
                            if (cellRange != null) {
                                hashMap2.put(makeKey(sheetIndex, cellRange.getStartRow(), cellRange.getStartColumn()), new ObjectState(name, sheetIndex, cellRange.getStartRow(), cellRange.getStartColumn(), cellRange.getEndRow(), cellRange.getEndColumn()));
                            }
                        }
                        if (hashMap2 != null) {
                            retargetRecords(name, sheetIndex, hashMap2, hashMap);
                        }
                    }
                }
            }
        }
        return hashMap;
    }

    /**
     * The copy taken before the put keeps the loaded map intact as the undo state, and the copy
     * with the new range is written and serves as the redo state. An existing range with the same
     * start cell is replaced.
     */
    public static CellCommand addRecord(AppSystem appSystem, String str, int i, int i2, int i3, int i4, int i5) {
        HashMap loadRecords = loadRecords(appSystem, str, i);
        HashMap hashMap = new HashMap(loadRecords);
        hashMap.put(makeKey(i, i2, i3), new ObjectState(str, i, i2, i3, i4, i5));
        writeRecords(appSystem, str, i, hashMap, 0);
        return new SheetStateCommand(appSystem, str, i, loadRecords, hashMap);
    }

    /**
     * Decodes five-character entries from str and stamps each range marked 2 into the target
     * selection as often as the pattern fits. All resulting states go into one after-map that is
     * written back, and the command holds the maps from before and after.
     */
    public static CellCommand applyPattern(AppSystem appSystem, int selectionStartRow, int selectionStartCol, int targetStartRow, int targetStartCol, int selectionWidth, int selectionHeight, int patternWidth, int patternHeight, String str, String str2, Sheet sheet, boolean z) {
        if (str == null) {
            return null;
        }
        int length = str.length();
        if (length == 0) {
            return null;
        }
        int type = sheet.getIndex();
        HashMap loadRecords = loadRecords(appSystem, str2, type);
        HashMap hashMap = new HashMap(loadRecords);
        // each entry is five chars: a marker followed by the four range bounds
        int i2 = length / 5;
        pendingRecords.clear();
        for (int i = 0; i < i2; i++) {
            // The chars are used as plain numeric values; entries with any other marker, and
            // trailing characters that do not form a full entry, are skipped.
            if (str.charAt(i * 5) == 2) {
                char charAt = str.charAt((i * 5) + 1);
                char charAt2 = str.charAt((i * 5) + 2);
                char charAt3 = str.charAt((i * 5) + 3);
                char charAt4 = str.charAt((i * 5) + 4);
                int rowRepeats;
                int colRepeats;
                // When z is set, the pattern is placed transposed, so each repeat count divides by
                // the opposite pattern dimension and the row and column offsets below swap roles.
                if (z) {
                    rowRepeats = selectionWidth / patternHeight;
                    colRepeats = selectionHeight / patternWidth;
                } else {
                    rowRepeats = selectionWidth / patternWidth;
                    colRepeats = selectionHeight / patternHeight;
                }
                // Integer division yields 0 when the selection is smaller than the pattern; that
                // entry then adds nothing, but the unchanged map is still written.
                if (rowRepeats != 0 && colRepeats != 0) {
                    for (int i7 = 1; i7 <= rowRepeats; i7++) {
                        for (int i8 = 1; i8 <= colRepeats; i8++) {
                            int i9;
                            int i10;
                            int i11;
                            int i12;
                            if (z) {
                                // In the transposed case, the row comes from the entry's column
                                // bound (charAt2) and the column from its row bound (charAt), each
                                // shifted by the difference between selection and target origins.
                                i9 = selectionStartRow + targetStartRow + charAt2 - selectionStartCol + ((i7 - 1) * patternHeight);
                                i10 = selectionStartCol + targetStartCol + charAt - selectionStartRow + ((i8 - 1) * patternWidth);
                                i11 = i9 + charAt4 - charAt2;
                                i12 = i10 + charAt3 - charAt;
                            } else {
                                // Example: bounds 1,2,3,5, target (10,20), patternWidth 4,
                                // patternHeight 6, selectionWidth 8 and selectionHeight 12 give
                                // 2x2 repeats. The first copy is rows 11..13 and columns 22..25,
                                // the second row repeat starts at row 15, and the second column
                                // repeat starts at column 28.
                                i9 = charAt + targetStartRow + ((i7 - 1) * patternWidth);
                                i10 = charAt2 + targetStartCol + ((i8 - 1) * patternHeight);
                                i11 = i9 + charAt3 - charAt;
                                i12 = i10 + charAt4 - charAt2;
                            }
                            String makeKey = makeKey(type, i9, i10);
                            ObjectState objectState = new ObjectState(str2, type, i9, i10, i11, i12);
                            hashMap.put(makeKey, objectState);
                            pendingRecords.add(objectState);
                        }
                    }
                }
            }
        }
        writeRecords(appSystem, str2, type, hashMap, 0);
        return new SheetStateCommand(appSystem, str2, type, loadRecords, hashMap);
    }

    /**
     * Deletes only the record whose start cell is exactly (i2, i3); other ranges covering that
     * cell stay. A missing key still rewrites the sheet with the unchanged map.
     */
    public static CellCommand removeRecord(AppSystem appSystem, String str, int i, int i2, int i3) {
        HashMap loadRecords = loadRecords(appSystem, str, i);
        HashMap hashMap = new HashMap(loadRecords);
        hashMap.remove(makeKey(i, i2, i3));
        writeRecords(appSystem, str, i, hashMap, 0);
        return new SheetStateCommand(appSystem, str, i, loadRecords, hashMap);
    }

    /**
     * Moves one record so that its start cell becomes (i5, i6) in document str2, sheet i4, keeping
     * its size. It builds four maps: source before (hashMap), source after (hashMap3), target
     * before (hashMap2) and target after (hashMap4).
     */
    public static CellCommand moveRecord(AppSystem appSystem, String str, int i, int i2, int i3, String str2, int i4, int i5, int i6) {
        HashMap hashMap = new HashMap();
        HashMap hashMap2 = new HashMap();
        HashMap hashMap3 = new HashMap();
        HashMap hashMap4 = new HashMap();
        HashMap loadRecords = loadRecords(appSystem, str2, i4);
        hashMap2.putAll(loadRecords);
        hashMap4.putAll(loadRecords);
        HashMap loadRecords2 = loadRecords(appSystem, str, i);
        hashMap.putAll(loadRecords2);
        hashMap3.putAll(loadRecords2);
        String makeKey = makeKey(i, i2, i3);
        String makeKey2 = makeKey(i4, i5, i6);
        // A record must exist at the source key, since its clone supplies the extent.
        ObjectState objectState = (ObjectState) ((ObjectState) hashMap.get(makeKey)).clone();
        // Right and bottom are kept as offsets from the old start: rows 2..5 and columns 3..4
        // moved to (10, 7) become rows 10..13 and columns 7..8.
        int right = objectState.getRight() - i2;
        int bottom = objectState.getBottom() - i3;
        objectState.setName(str2);
        objectState.setType(i4);
        objectState.setLeft(i5);
        objectState.setTop(i6);
        objectState.setRight(i5 + right);
        objectState.setBottom(i6 + bottom);
        hashMap4.put(makeKey2, objectState);
        // On the same sheet, only the target map is written, with the old key removed unless it
        // is the new key. Otherwise the record is also removed from the source map, which is
        // written as well.
        if (str.equals(str2) && i == i4) {
            if (!makeKey.equals(makeKey2)) {
                hashMap4.remove(makeKey);
            }
        } else {
            hashMap3.remove(makeKey);
            writeRecords(appSystem, str, i, hashMap3, 0);
        }
        writeRecords(appSystem, str2, i4, hashMap4, 0);
        // On the same sheet, the source before and after maps still hold the loaded maps,
        // unchanged, because only hashMap4 was edited.
        return new SheetStateCommand(appSystem, str, i, hashMap, hashMap3, str2, i4, hashMap2, hashMap4, false);
    }

    /**
     * Each vector element is an int[] holding a source start row and column; every listed record
     * is shifted by the offsets into the target sheet. Nothing is written here; the returned
     * command carries both sheets' before and after maps.
     */
    public static CellCommand moveRecords(AppSystem appSystem, String sourceName, int sourceIndex, int rowOffset, int colOffset, Vector vector, String targetName, int targetIndex) {
        HashMap hashMap = new HashMap();
        HashMap hashMap2 = new HashMap();
        HashMap hashMap3 = new HashMap();
        HashMap hashMap4 = new HashMap();
        HashMap loadRecords = DoorCache.loadRecords(appSystem, targetName, targetIndex);
        hashMap2.putAll(loadRecords);
        hashMap4.putAll(loadRecords);
        HashMap loadRecords2 = DoorCache.loadRecords(appSystem, sourceName, sourceIndex);
        hashMap.putAll(loadRecords2);
        hashMap3.putAll(loadRecords2);
        // When source and target are the same sheet, the old keys are taken out of the target map,
        // because that single map is what ends up holding the moved ranges.
        boolean z = sourceName.equals(targetName) && sourceIndex == targetIndex;
        int size = vector.size();
        // All old keys are removed before any new key is added, so a range moved onto another
        // moved range's old start cell is not deleted afterwards.
        for (int i = 0; i < size; i++) {
            int[] iArr = (int[]) vector.get(i);
            String makeKey = DoorCache.makeKey(sourceIndex, iArr[0], iArr[1]);
            if (z) {
                hashMap4.remove(makeKey);
            } else {
                hashMap3.remove(makeKey);
            }
        }
        DoorCache.pendingRecords.clear();
        for (int i2 = 0; i2 < size; i2++) {
            int[] iArr2 = (int[]) vector.get(i2);
            int i3 = iArr2[0];
            int i4 = iArr2[1];
            int i5 = i3 + rowOffset;
            int i6 = i4 + colOffset;
            String makeKey2 = DoorCache.makeKey(sourceIndex, i3, i4);
            String makeKey3 = DoorCache.makeKey(targetIndex, i5, i6);
            // Every listed start cell must have a record in the source map, or this clone call
            // fails.
            ObjectState objectState = (ObjectState) ((ObjectState) hashMap.get(makeKey2)).clone();
            int right = objectState.getRight() - i3;
            int bottom = objectState.getBottom() - i4;
            objectState.setName(targetName);
            objectState.setType(targetIndex);
            objectState.setLeft(i5);
            objectState.setTop(i6);
            objectState.setRight(i5 + right);
            objectState.setBottom(i6 + bottom);
            hashMap4.put(makeKey3, objectState);
            DoorCache.pendingRecords.add(objectState);
        }
        return new SheetStateCommand(appSystem, sourceName, sourceIndex, hashMap, hashMap3, targetName, targetIndex, hashMap2, hashMap4, false);
    }

    /**
     * The after map holds only the source sheet's records, rekeyed and renamed for the target; the
     * target's loaded records are passed only as the before state.
     */
    public static CellCommand copyRecords(AppSystem appSystem, String str, int i, String str2, int i2) {
        HashMap loadRecords = loadRecords(appSystem, str2, i2);
        HashMap loadRecords2 = loadRecords(appSystem, str, i);
        HashMap hashMap = new HashMap();
        for (Map.Entry entry : (Set<Map.Entry>) loadRecords2.entrySet()) {
            ObjectState objectState = (ObjectState) entry.getValue();
            objectState.setName(str2);
            objectState.setType(i2);
            hashMap.put(makeKey(i2, objectState.getLeft(), objectState.getTop()), objectState);
        }
        return new SheetStateCommand(appSystem, str2, i2, loadRecords, hashMap, false, true);
    }

    /**
     * The source sheet's after state is an empty map, and the target's after map holds clones of
     * each source record keyed by the target sheet at the same start cell.
     */
    public static CellCommand moveAllRecords(AppSystem appSystem, String str, int i, String str2, int i2) {
        HashMap loadRecords = loadRecords(appSystem, str, i);
        HashMap hashMap = new HashMap();
        HashMap loadRecords2 = loadRecords(appSystem, str2, i2);
        HashMap hashMap2 = new HashMap();
        for (Map.Entry entry : (Set<Map.Entry>) loadRecords.entrySet()) {
            ObjectState objectState = (ObjectState) entry.getValue();
            ObjectState objectState2 = (ObjectState) objectState.clone();
            objectState.setName(str2);
            objectState.setType(i2);
            hashMap2.put(makeKey(i2, objectState2.getLeft(), objectState2.getTop()), objectState2);
        }
        return new SheetStateCommand(appSystem, str, i, loadRecords, hashMap, str2, i2, loadRecords2, hashMap2, true);
    }

    /**
     * Resolves the door range at (i, i2) and checks it across all given sheets. On success it logs
     * the action through RangeCodec.beginAction and then delegates to insertObject, which resolves
     * and checks the range again. The selection vector must be non-empty, because its last element
     * is replaced.
     */
    public static boolean insertChecked(IWorkbook workbook2, Sheet[] sheetArr, Vector vector, Object obj, int i, int i2, String str, CompoundEdit compoundEdit) {
        if (sheetArr == null || obj == null) {
            return false;
        }
        CompoundEdit compoundEdit2 = compoundEdit;
        if (compoundEdit == null) {
            compoundEdit2 = new CompoundEdit();
        }
        int length = sheetArr.length;
        int[] iArr = new int[length];
        for (int i3 = 0; i3 < length; i3++) {
            iArr[i3] = sheetArr[i3].getIndex();
        }
        String docName = workbook2.getDocumentName();
        AppSystem appSystem = workbook2.getApplication().getSystem();
        int size = vector.size();
        CellRange range = DoorCheck.findDoorAt(appSystem, docName, workbook2.getActiveSheetIndex(), vector, i, i2);
        // The resolved range replaces the last selection element; the previous element is kept so
        // the selection can be restored if the check fails.
        CellRange previous = (CellRange) vector.set(size - 1, range);
        // setSelection may change the selection-changed flag, so the flag is saved and restored
        // around it.
        boolean selectionChanged = workbook2.isSelectionChanged();
        workbook2.setSelection(vector, true);
        workbook2.setSelectionChanged(selectionChanged);
        if (!DoorCheck.checkDoorArray(appSystem, docName, iArr, range)) {
            vector.setElementAt(previous, size - 1);
            workbook2.setSelection(vector, true);
            return false;
        }
        // The action code is the encoded row followed by the encoded column of the clicked cell.
        String code = new StringBuilder(String.valueOf(CellOps.encodeNumber(i))).append(CellOps.encodeNumber(i2)).toString();
        Object actionValue = obj;
        // A FormulaValue is logged together with its content as a two-element array; other values
        // are logged as they are.
        if (obj instanceof FormulaValue) {
            actionValue = new Object[]{obj, ((FormulaValue) obj).getContent()};
        }
        RangeCodec.beginAction(workbook2, String.valueOf('Q'), iArr, vector, code, actionValue);
        return insertObject(workbook2, sheetArr, vector, obj, i, i2, str, compoundEdit2);
    }

    /**
     * Fills the resolved door range on every listed sheet with obj and records each step in one
     * compound edit. If the caller passes an edit, that edit is ended here. It returns false
     * without changes when the sheets or obj are null or the range check fails.
     */
    public static boolean insertObject(IWorkbook workbook2, Sheet[] sheetArr, Vector vector, Object obj, int i, int i2, String str, CompoundEdit compoundEdit) {
        if (sheetArr == null || obj == null) {
            return false;
        }
        CompoundEdit compoundEdit2 = compoundEdit;
        if (compoundEdit == null) {
            compoundEdit2 = new CompoundEdit();
        }
        int length = sheetArr.length;
        int[] iArr = new int[length];
        for (int i3 = 0; i3 < length; i3++) {
            iArr[i3] = sheetArr[i3].getIndex();
        }
        String docName = workbook2.getDocumentName();
        int size = vector.size();
        CellRange range = DoorCheck.findDoorAt(workbook2.getApplication().getSystem(), docName, workbook2.getActiveSheetIndex(), vector, i, i2);
        CellRange previous = (CellRange) vector.set(size - 1, range);
        boolean selectionChanged = workbook2.isSelectionChanged();
        workbook2.setSelection(vector, true);
        workbook2.setSelectionChanged(selectionChanged);
        if (!DoorCheck.checkDoorArray(workbook2.getApplication().getSystem(), docName, iArr, range)) {
            vector.setElementAt(previous, size - 1);
            workbook2.setSelection(vector, true);
            return false;
        }
        String stringBuffer = new StringBuffer().append(CellOps.encodeNumber(i)).append(CellOps.encodeNumber(i2)).toString();
        int startRow = range.getStartRow();
        int startCol = range.getStartColumn();
        int endRow = range.getEndRow();
        int endCol = range.getEndColumn();
        // The same ToggleCommand instance is added first and last, so it brackets every edit made
        // in between.
        ToggleCommand toggleCommand = new ToggleCommand(workbook2, iArr, startRow, startCol, endRow, endCol);
        compoundEdit2.addEdit(toggleCommand);
        compoundEdit2.addEdit(DoorCheck.createConflictView(workbook2, 0));
        // Cell objects are captured before and after the fill; RangeCellSetter gets both snapshots
        // so undo and redo can restore exact cell contents.
        ArrayList before = snapshotCells(workbook2.getApplication().getSystem(), docName, iArr, range);
        FileCopier fileCopier = workbook2.getFileCopier();
        // The copier keeps its incoming state for the first sheet's write and is switched off
        // after it. It is switched back on after all sheets only if it was on at entry.
        boolean copierEnabled = fileCopier.isEnabled();
        boolean z = obj instanceof FormulaValue;
        if (z) {
            for (int i5 = 0; i5 < length; i5++) {
                int i6 = iArr[i5];
                // Formula values are drawn without being applied here, because the record, value
                // and recalculation are added below, after the after-snapshot.
                drawObjectCells(workbook2.getApplication().getSystem(), docName, i6, startRow, startCol, endRow, endCol, (FormulaValue) obj, false);
                if (copierEnabled) {
                    fileCopier.setEnabled(false);
                }
            }
        } else {
            for (int i7 = 0; i7 < length; i7++) {
                int i8 = iArr[i7];
                compoundEdit2.addEdit(paintObject(workbook2.getApplication().getSystem(), docName, i8, startRow, startCol, endRow, endCol, obj));
                if (copierEnabled) {
                    fileCopier.setEnabled(false);
                }
            }
        }
        ArrayList after = snapshotCells(workbook2.getApplication().getSystem(), docName, iArr, range);
        RangeCellSetter rangeCellSetter = new RangeCellSetter(workbook2.getApplication().getSystem(), docName, iArr, range, before, after);
        compoundEdit2.addEdit(rangeCellSetter);
        if (z) {
            for (int i9 = 0; i9 < length; i9++) {
                int i10 = iArr[i9];
                Sheet sheet = sheetArr[i9];
                // Each sheet first gets the door record, then the value applied at the top-left
                // cell, then a recalculation over the whole range.
                compoundEdit2.addEdit(addRecord(workbook2.getApplication().getSystem(), docName, i10, startRow, startCol, endRow, endCol));
                DrawUtil.applyCellValue((Cell2) sheet, startRow, startCol, obj, true);
                Recalc.fillRangeAll(workbook2, sheet, startRow, startCol, endRow, endCol, true);
                if (copierEnabled) {
                    fileCopier.setEnabled(false);
                }
            }
        }
        compoundEdit2.addEdit(toggleCommand);
        if (copierEnabled) {
            fileCopier.setEnabled(true);
        }
        int rangeKind = SheetUtil.getRangeKind(startRow, startCol, endRow, endCol);
        boolean batchMode = workbook2.isLoading();
        // Only numbers and formula values trigger row height adjustment per sheet. The extension
        // commit is skipped while the workbook is loading.
        if ((obj instanceof Number) || (obj instanceof FormulaValue)) {
            for (int length2 = sheetArr.length - 1; length2 >= 0; length2--) {
                compoundEdit2.addEdit(RowHeightUtil.applyColumnHeightsByMode(sheetArr[length2], startRow, startCol, endRow, endCol, rangeKind, i, i2));
                if (!batchMode) {
                    compoundEdit2.addEdit(((CellExtension) sheetArr[length2].getExtension()).commit());
                }
            }
        }
        compoundEdit2.end();
        Sheet activeSheet = workbook2.getActiveSheet();
        if (activeSheet != null) {
            activeSheet.addFlags(16777216L);
        }
        // While loading, the edit is neither embedded into the undo manager nor committed through
        // RangeCodec.
        if (batchMode) {
            return true;
        }
        // The undo entry is tagged with str and the range bounds, so the whole compound edit is
        // undone as one step.
        EmbedHelper.embedInto(compoundEdit2, workbook2, EmbedUndoManager.createEntry(str, startRow, startCol, endRow, endCol, 0));
        Object obj4 = obj;
        if (z) {
            Object[] objArr = new Object[2];
            objArr[0] = obj;
            objArr[1] = ((FormulaValue) obj).getContent();
            obj4 = objArr;
        }
        RangeCodec.commitAction(workbook2, String.valueOf('Q'), iArr, vector, stringBuffer, obj4);
        return true;
    }

    /**
     * Appends one range at the end of the sheet's 213 entry list, using the current entry count as
     * the new index. The range is not keyed or checked against existing records.
     */
    public static void setDoor(AppSystem appSystem, String sheetName, int sheetIndex, int left, int top, int right, int bottom) {
        IWorkbook workbook = appSystem.getDoorManager().getDocument(sheetName).getWorkbook();
        if (workbook == null) {
            return;
        }
        Sheet sheet = workbook.getSheet(sheetIndex);
        if (sheet == null) {
            return;
        }
        ChangeLog changeLog = workbook.getChangeLog(sheetIndex);
        changeLog.addEntry(213, changeLog.getEntryCount(213), new CellRange(left, top, right, bottom), 0);
    }

    /**
     * Reads the sheet's records, inserts or replaces the one starting at (i2, i3), and writes the
     * map back. No undo command is produced, unlike addRecord.
     */
    public static void putRecord(AppSystem appSystem, String str, int i, int i2, int i3, int i4, int i5) {
        String makeKey = makeKey(i, i2, i3);
        ObjectState objectState = new ObjectState(str, i, i2, i3, i4, i5);
        HashMap loadRecords = loadRecords(appSystem, str, i);
        loadRecords.put(makeKey, objectState);
        writeRecords(appSystem, str, i, loadRecords, 0);
    }

    /**
     * The key order is row, column, sheet, each separated by '|'; for example makeKey(3, 10, 4)
     * yields "10|4|3".
     */
    public static String makeKey(int i, int i2, int i3) {
        keyBuffer.setLength(0);
        keyBuffer.append(i2);
        keyBuffer.append('|');
        keyBuffer.append(i3);
        keyBuffer.append('|');
        keyBuffer.append(i);
        return keyBuffer.toString();
    }

    /**
     * Same as writeRecords but passes mode 1 instead of 0 to it.
     */
    public static void commitRecords(AppSystem appSystem, String str, int i, HashMap hashMap) {
        writeRecords(appSystem, str, i, hashMap, 1);
    }

    /**
     * Replaces the sheet's 213 entries with the map's values and flags any cached bucket index as
     * changed, so the next bucketed lookup rebuilds it. Stored order follows HashMap iteration,
     * not insertion order.
     */
    public static void writeRecords(AppSystem appSystem, String str, int i, HashMap hashMap, int i2) {
        IWorkbook workbook = appSystem.getDoorManager().getDocument(str).getWorkbook();
        if (workbook == null) {
            return;
        }
        Sheet sheet = workbook.getSheet(i);
        if (sheet == null) {
            return;
        }
        int findEntryIndex = findEntryIndex(sheet);
        if (findEntryIndex >= 0) {
            ((CellBlock) cellIndexes.get(findEntryIndex)).changed = true;
        }
        Iterator it = hashMap.entrySet().iterator();
        // The array is sized to the map, so a null value leaves an unused null slot at the end
        // rather than shrinking the array.
        CellRange[] cellRangeArr = new CellRange[hashMap.size()];
        int i3 = 0;
        while (true) {
            int i4 = i3;
            if (!it.hasNext()) {
                workbook.setPropertyArray(i, 213, cellRangeArr);
                return;
            }
            ObjectState objectState = (ObjectState) ((Map.Entry) it.next()).getValue();
            if (objectState != null) {
                cellRangeArr[i4] = new CellRange(objectState.getLeft(), objectState.getTop(), objectState.getRight(), objectState.getBottom());
                i3 = i4 + 1;
            } else {
                i3 = i4;
            }
        }
    }

    /**
     * Stamps each record with the document name and sheet index and copies it into the combined
     * map under its existing key, replacing any entry already there.
     */
    private static void retargetRecords(String str, int i, HashMap hashMap, HashMap hashMap2) {
        for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
            String str2 = (String) entry.getKey();
            ObjectState objectState = (ObjectState) entry.getValue();
            objectState.setName(str);
            objectState.setType(i);
            hashMap2.put(str2, objectState);
        }
    }

    /**
     * Sets obj into every cell of the range, recalculates it, and returns an edit holding any
     * style change. The edit is empty and never ended when no style is needed.
     */
    private static CellCommand paintObject(AppSystem appSystem, String str, int i, int i2, int i3, int i4, int i5, Object obj) {
        int i6 = (i4 - i2) + 1;
        int i7 = (i5 - i3) + 1;
        int i8 = i6 * i7;
        IWorkbook workbook = appSystem.getDoorManager().getDocument(str).getWorkbook();
        Sheet sheet = workbook.getSheet(i);
        CellStyle cellStyle = null;
        // Ranges of 3000 cells or fewer are set cell by cell from the bottom-right corner; larger
        // ones, such as 100 rows by 40 columns (4000 cells), use one bulk fill given the start
        // cell and the row and column counts.
        if (i8 <= 3000) {
            for (int i9 = i4; i9 >= i2; i9--) {
                for (int i10 = i5; i10 >= i3; i10--) {
                    sheet.setCellObject(i9, i10, obj);
                }
            }
        } else {
            sheet.fillCellObjects(i2, i3, i6, i7, obj);
        }
        Recalc.fillRange(workbook, sheet, i2, i3, i4, i5);
        // multi-line text needs wrapping and row height adjustment
        if (obj != null && obj.toString().indexOf(10) >= 0) {
            if (cellStyle == null) {
                cellStyle = new CellStyle(workbook.getApplication());
            }
            cellStyle.wrapText = true;
            cellStyle.fitHeight = true;
        }
        CompoundEdit compoundEdit = new CompoundEdit();
        if (cellStyle != null) {
            compoundEdit.addEdit(StyleOps.applyStyleToRange(workbook, sheet, i2, i3, i4, i5, cellStyle, 5));
            compoundEdit.end();
        }
        return compoundEdit;
    }

    /**
     * Gives every cell in the range its own new value object, built from a clone of the template,
     * so cells never share an instance. When z is set, it also applies the value at the top-left
     * cell and recalculates.
     */
    private static void drawObjectCells(AppSystem appSystem, String str, int i, int i2, int i3, int i4, int i5, FormulaValue formulaValue, boolean z) {
        IWorkbook workbook = appSystem.getDoorManager().getDocument(str).getWorkbook();
        Sheet sheet = workbook.getSheet(i);
        // Cloning once means edits to the template after this call cannot reach any cell; editable
        // and option 2 are read from this clone.
        FormulaValue formulaValue2 = (FormulaValue) ((DoorsObject) formulaValue).clone();
        boolean editable = formulaValue2.isEditable();
        boolean hasOption = formulaValue2.hasOption(2);
        for (int i6 = i4; i6 >= i2; i6--) {
            for (int i7 = i5; i7 >= i3; i7--) {
                // Each cell value receives a fresh copy of the template's styles as its tokens,
                // plus the template's editable flag and option 2 when that option is set.
                FormulaValue cellValue = (FormulaValue) DialogFactory.createInstance("emo.ss1.e.c", 2);
                cellValue.setTokens(((ObjectValue) formulaValue2).copyStyles());
                cellValue.setEditable(editable);
                if (hasOption) {
                    cellValue.setOption(true, 2);
                }
                sheet.setCellObject(i6, i7, cellValue);
            }
        }
        if (z) {
            DrawUtil.applyCellValue((Cell2) sheet, i2, i3, formulaValue2, true);
            Recalc.fillRangeAll(workbook, sheet, i2, i3, i4, i5, true);
        }
    }

    /**
     * Returns one two-dimensional array per sheet index, in the order of iArr, indexed by row and
     * column offset from the range start. Empty cells stay null.
     */
    private static ArrayList snapshotCells(AppSystem appSystem, String str, int[] iArr, CellRange cellRange) {
        IWorkbook workbook = appSystem.getDoorManager().getDocument(str).getWorkbook();
        int startRow = cellRange.getStartRow();
        int startCol = cellRange.getStartColumn();
        int endRow = cellRange.getEndRow();
        int endCol = cellRange.getEndColumn();
        ArrayList arrayList = new ArrayList();
        for (int i2 = 0; i2 < iArr.length; i2++) {
            Sheet sheet = workbook.getSheet(iArr[i2]);
            ExtendedAttribute[][] extendedAttributeArr = new ExtendedAttribute[(endRow - startRow) + 1][(endCol - startCol) + 1];
            for (int i3 = endRow; i3 >= startRow; i3--) {
                for (int i4 = endCol; i4 >= startCol; i4--) {
                    ExtendedAttribute cellObject = sheet.getCellObject(i3, i4);
                    ExtendedAttribute extendedAttribute = cellObject;
                    if (cellObject != null) {
                        // Cloning keeps the snapshot fixed when later edits change the cell
                        // objects in place.
                        extendedAttribute = (ExtendedAttribute) ((DoorsObject) cellObject).clone();
                    }
                    extendedAttributeArr[i3 - startRow][i4 - startCol] = extendedAttribute;
                }
            }
            arrayList.add(extendedAttributeArr);
        }
        return arrayList;
    }

    /**
     * This is the shared list itself, not a copy, so its contents change on the next applyPattern
     * or moveRecords call.
     */
    public static ArrayList getPendingRecords() {
        return pendingRecords;
    }

    /** putRecord in the application of the book. */
    public static void putRecord(app.editor.IWorkbook book, String str, int i, int i2, int i3, int i4, int i5) {
        putRecord(book == null || book.getDocument() == null ? null : book.getDocument().getSystem(), str, i, i2, i3, i4, i5);
    }
}
