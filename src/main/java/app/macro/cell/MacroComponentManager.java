/*
 * Keeps track of the macro components placed in cells of one sheet, keyed by a per-sheet object
 * id, with each entry holding the row and column of its cell. Registering a component takes a new
 * id from the object layer of the host's sheet, stores a MacroComponentRef for it and maps its
 * view to it; reset then mirrors every entry's handle into a workbook attribute that clear reads
 * back to rebuild the table. When rows, columns or cells are inserted or deleted, drawMacro shifts
 * each stored position and rewrites the linked cell or list fill range of the component it finds
 * there, parsing the old reference through ActiveSheetContext. Moving a component to another sheet
 * unbinds it here and inserts it through the target sheet's registry.
 */
package app.macro.cell;

import app.editor.MacroRegistry;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.dnd2.OfficeContext;
import app.comment.CellExtension;
import app.sheet.util.ColorUtil;
import app.sheet.util.SheetUtil;

import emo.doors.CloneableObject;
import emo.doors.Disposable;
import emo.eiobeans.IBean;
import emo.eiobeans.com.MacroComponentContainer;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.SolidContentInterface;
import emo.interfaces.macro.MacroComponent;
import emo.ss1.SheetOps;
import app.system.AppSystem;

import java.awt.Component;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The constructor and unbind keep the inherited sheetId equal to sheetIndex.
 */
public class MacroComponentManager extends MacroSheetContext implements CloneableObject, Disposable, MacroRegistry {

    /**
     * Maps each macro's view, as returned by getComponent(), to the macro; registerComponent fills
     * it, bindMacro removes from it and dispose releases it.
     */
    private HashMap componentMap;
    Sheet sheet;
    /**
     * Keyed by ColorUtil.toInteger of the component's only-ID, with MacroComponentRef values; each
     * add or remove is followed by reset so the stored workbook attribute lists the same handles.
     */
    private Hashtable entryTable = new Hashtable();
    /**
     * The component most recently inserted or replaced; it is what OfficeContext receives in
     * insertMacro and replaceMacro, and clone copies it.
     */
    private MacroComponent activeComponent;
    /**
     * Id most recently handed out by registerComponent; insertMacro, replaceMacro and removeMacro
     * pass it to OfficeContext right after registering.
     */
    private int lastId;
    public int sheetIndex;
    public IWorkbook host;
    // modes for shifting components when cells, rows or columns are inserted or deleted
    public static final int INSERT_ROW = 0;
    public static final int INSERT_COLUMN = 1;
    public static final int INSERT_CELL_DOWN = 2;
    public static final int INSERT_CELL_RIGHT = 3;
    public static final int DELETE_ROW = 4;
    public static final int DELETE_COLUMN = 5;
    public static final int DELETE_CELL_UP = 6;
    public static final int DELETE_CELL_LEFT = 7;

    public MacroComponentManager(IWorkbook host, Sheet sheet, int sheetIndex) {
        // The sheet's object layer must be a CellExtension, otherwise this cast throws
        // ClassCastException.
        lastId = ((CellExtension) sheet.getObjectLayer()).getMaxId();
        this.sheetIndex = sheetIndex;
        this.host = host;
        this.sheet = sheet;
        this.sheetId = sheetIndex;
        componentMap = new HashMap();
    }

    /** The object kept at the cell of this manager's sheet. */
    Object findComponent(int row, int col) {
        return sheet == null ? null : sheet.getCellObject(row, col);
    }

    /** The sheet of the host at the index keeps the records; this manager's sheet when the host has none there. */
    Sheet recordSheet(int sheetId) {
        Sheet s = host == null ? null : host.getSheet(sheetId);
        return s != null ? s : sheet;
    }

    /**
     * Rebuilds entries from the handles that reset stored rather than emptying anything: each
     * handle becomes a MacroComponentRef keyed by its flags, replacing an entry with the same id
     * and leaving the others in place.
     */
    public void clear() {
        // component handles stored in the workbook for this sheet
        int[] heads = (int[]) host.getAttribute(sheetIndex, 211, 2);
        // Nothing stored for this sheet yet, so the table is left as it is.
        if (heads == null) {
            return;
        }
        for (int i = 0; i < heads.length; i++) {
            MacroComponentRef entry = new MacroComponentRef(this, heads[i]);
            int id = entry.getFlags();
            entryTable.put(ColorUtil.toInteger(id), entry);
            // Raises the object layer's max id to the largest restored id so that later
            // nextObjectId calls do not hand it out again; for example, restored ids 3 and 9 with
            // a max of 5 leave the max at 9. The layer used is that of the host's sheet at
            // sheetIndex.
            if (id > ((CellExtension) (host.getSheet(sheetIndex).getObjectLayer())).getMaxId()) {
                ((CellExtension) (host.getSheet(sheetIndex).getObjectLayer())).setMaxId(id);
            }
        }
    }

    /**
     * Returns the first MacroComponent whose view name equals beanName, searching this sheet's
     * current objects and one level into groups; deeper nesting is not searched.
     */
    public Object lookup(String beanName) {
        CellExtension ext = (CellExtension) this.sheet.getObjectLayer();
        ISolidObject[] objs = ext.getCurrentObjects();
        if (objs != null) {
            for (int i = 0; i < objs.length; i++) {
                SolidContentInterface comp;
                if (objs[i] != null) {
                    if (objs[i].isGroup()) {
                        ISolidObject[] array = objs[i].getObjects();
                        for (int k = 0; k < array.length; k++) {
                            if ((comp = array[k].getDataByPointer()) instanceof MacroComponent) {
                                if (((MacroComponent) comp).getComponent().getName().equals(beanName)) {
                                    return comp;
                                }
                            }
                        }
                    } else if ((comp = objs[i].getDataByPointer()) instanceof MacroComponent) {
                        if (((MacroComponent) comp).getComponent().getName().equals(beanName)) {
                            return comp;
                        }
                    }
                }
            }
        }
        // When ext.call(4, null) gives a non-null result, the sheet returned by ext.call(0, null)
        // is searched as well, through its own registry's getAll; that array can hold null slots,
        // which is why each one is checked.
        if (ext.call(4, null) != null) {
            Sheet tmpSheet = (Sheet) ext.call(0, null);
            MacroComponent[] macroArray = tmpSheet.getMacroRegistry().getAll();
            if (macroArray != null) {
                for (int i = 0; i < macroArray.length; i++) {
                    if (macroArray[i] != null) {
                        if (macroArray[i].getComponent().getName().equals(beanName)) {
                            return macroArray[i];
                        }
                    }
                }
            } else {
                return null;
            }
        }
        return null;
    }

    /** Places a new component in the cell (row, col) of the sheet and registers it (insertMacro, registerMacro). */
    public void addComponent(Sheet newSheet, int rowIndex, int colIndex, MacroComponent macro) {
        insertMacro(newSheet, rowIndex, colIndex, macro);
        registerMacro(macro);
    }

    /**
     * The sheet is switched first because registerMacro attaches the mediator to this sheet's
     * object layer. registerComponent then sets lastId, so OfficeContext must be told afterwards
     * to receive the component's new id.
     */
    public void insertMacro(Sheet newSheet, int rowIndex, int colIndex, MacroComponent macro) {
        if (macro == null) {
            return;
        }
        sheet = newSheet;
        macro.setParent(sheet);
        registerMacro(macro);
        activeComponent = macro;
        registerComponent(rowIndex, colIndex, macro);
        if (macro != null) {
            OfficeContext.addMacroComponent(sheet, lastId, activeComponent);
            SheetOps.setFlagReady();
        }
    }

    /**
     * Takes the same steps as insertMacro, so the component always gets a fresh id and entry; an
     * entry held under a previous id is not touched here.
     */
    public void replaceMacro(Sheet newSheet, int rowIndex, int colIndex, MacroComponent macro) {
        if (macro == null) {
            return;
        }
        sheet = newSheet;
        macro.setParent(sheet);
        registerMacro(macro);
        activeComponent = macro;
        registerComponent(rowIndex, colIndex, macro);
        if (activeComponent != null && macro != null) {
            OfficeContext.addMacroComponent(sheet, lastId, activeComponent);
            SheetOps.setFlagReady();
        }
    }

    /**
     * Registers the component at the cell under a new id and reports it through
     * OfficeContext.addMacroComponent, like insertMacro, but it does not attach the shape mediator
     * and does not change activeComponent.
     */
    public void removeMacro(Sheet newSheet, int rowIndex, int colIndex, MacroComponent macro) {
        if (macro == null) {
            return;
        }
        sheet = newSheet;
        macro.setParent(newSheet);
        registerComponent(rowIndex, colIndex, macro);
        if (macro != null) {
            OfficeContext.addMacroComponent(sheet, lastId, macro);
            SheetOps.setFlagReady();
        }
    }

    /**
     * Removes a component: it disposes and drops its entry, rewrites the stored handles, removes
     * its view from componentMap, detaches its listener and sheet, and tells OfficeContext using
     * the given sheet's document system and index. When no entry exists for the id, only the
     * dispose step is skipped.
     */
    public void bindMacro(Sheet sheet, MacroComponent obj) {
        if (sheet == null || obj == null) {
            return;
        }
        int id = obj.getOnlyID();
        Object tmpObj = entryTable.get(ColorUtil.toInteger(id));
        if (tmpObj != null) {
            ((MacroComponentRef) tmpObj).dispose();
        }
        
        entryTable.remove(ColorUtil.toInteger(id));
        // Without this, clear would later recreate an entry for the removed handle.
        reset();
        componentMap.remove(obj.getComponent());
        obj.removeListener();
        obj.setSheet(null);
        OfficeContext.removeMacroComponent((sheet.getDocument()).getSystem(), sheet.getSheetIndex(), id);
        SheetOps.setFlagReady();
    }
    
    /**
     * Updates only the stored row and column; the component keeps its id and its links are not
     * rewritten. It does nothing when this manager has no sheet or the id has no entry.
     */
    public void moveMacro(MacroComponent obj, int index, int column) {
        if (sheet == null || obj == null) {
            return;
        }
        int id = obj.getOnlyID();
        Object tmpObj = entryTable.get(ColorUtil.toInteger(id));
        if (tmpObj instanceof MacroComponentRef) {
            ((MacroComponentRef) tmpObj).setIndex(index);
            ((MacroComponentRef) tmpObj).setColumn(column);
        }
        
        reset();
        SheetOps.setFlagReady();
    }

    /**
     * Requires the sheet to be set, since it uses that sheet's object layer.
     */
    public void registerMacro(MacroComponent comp) {
        ((CellExtension) sheet.getObjectLayer()).setMediatorAttached(comp.getShapeMediator(), true);
    }

    /**
     * Every call takes a new id from the object layer of the host's sheet at sheetIndex, even for
     * a component that already has one. The id is written into the macro before the entry is
     * stored, so lookups by getOnlyID, as in bindMacro and moveMacro, find this entry.
     */
    private void registerComponent(int index, int column, MacroComponent macro) {
        if (macro == null) {
            return;
        }
        lastId = ((CellExtension) (host.getSheet(sheetIndex).getObjectLayer())).nextObjectId();
        macro.setOnlyID(lastId);
        entryTable.put(ColorUtil.toInteger(lastId), new MacroComponentRef(index, column, macro, this));
        reset();
        componentMap.put(macro.getComponent(), macro);
    }

    /**
     * Returns {row, column}. The id must be registered, because an unknown id leaves ref null and
     * the next line throws NullPointerException.
     */
    public int[] getKeys(int id) {
        int[] indexColumn = new int[2];
        MacroComponentRef ref = (MacroComponentRef) entryTable.get(ColorUtil.toInteger(id));
        indexColumn[0] = ref.getIndex();
        indexColumn[1] = ref.getColumn();
        return indexColumn;
    }

    public MacroComponent getMacro(int id) {
        MacroComponentRef ref = (MacroComponentRef) entryTable.get(ColorUtil.toInteger(id));
        // Null for an unknown id.
        return ref == null ? null : ref.getContainer();
    }

    public Component getView(int id) {
        MacroComponent comp = getMacro(id);
        return comp == null ? null : comp.getComponent();
    }

    /**
     * Gives the fully qualified class name of the view, or null when the id has no component.
     */
    public String getName2(int id) {
        Component view = getView(id);
        return view == null ? null : view.getClass().getName();
    }

    /**
     * Rebinds this manager to newSheet, taking its index and workbook from it, then walks every
     * entry with a non-negative position. Any component in that cell of the new sheet has its
     * sheet cleared and gets newSheet's change log. Each such entry's context is set back to this
     * manager even when the cell holds no component.
     */
    public void unbind(Sheet newSheet) {
        sheet = newSheet;
        sheetIndex = newSheet.getSheetIndex();
        sheetId = sheetIndex;
        host = newSheet.getWorkbook();
        // The table is null only after dispose.
        if (entryTable != null) {
            Enumeration em = entryTable.elements();
            while (em.hasMoreElements()) {
                MacroComponentRef ref = (MacroComponentRef) em.nextElement();
                if (ref != null && ref.getIndex() >= 0 && ref.getColumn() >= 0) {
                    Object obj = sheet.getCellObject(ref.getIndex(), ref.getColumn());
                    if (obj instanceof MacroComponent) {
                        ((MacroComponent) obj).clearSheet();
                        ((MacroComponent) obj).setRealSheet(newSheet.getChangeLog());
                    }
                    ref.setContext(this);
                }
            }
        } else {
            return;
        }
    }

    /**
     * Reports every component found in the cells of the entries to OfficeContext again under its
     * own id, then every object-layer object of type 8 through addSolidComponent; objects inside
     * groups are not visited here.
     */
    public void flushAll() {
        if (entryTable != null) {
            Enumeration em = entryTable.elements();
            while (em.hasMoreElements()) {
                MacroComponentRef ref = (MacroComponentRef) em.nextElement();
                if (ref != null && ref.getIndex() >= 0 && ref.getColumn() >= 0) {
                    Object obj = sheet.getCellObject(ref.getIndex(), ref.getColumn());
                    if (obj instanceof MacroComponent) {
                        MacroComponent comp = (MacroComponent) obj;
                        OfficeContext.addMacroComponent(sheet, comp.getOnlyID(), comp);
                    }
                }
            }
        }
        // With no objects on the layer, only the cell components are reported.
        if (((CellExtension) sheet.getObjectLayer()).hasObjects()) {
            ISolidObject[] objs = (ISolidObject[]) ((CellExtension) sheet.getObjectLayer()).call(1, null);
            AppSystem os = sheet.getDocument().getSystem();
            for (int i = 0; i < objs.length; i++) {
                if (objs[i].getObjectType() == 8) {
                    OfficeContext.addSolidComponent(os, sheet, objs[i]);
                }
            }

        } else {
            return;
        }
    }

    /**
     * The array has one slot per entry, in Hashtable enumeration order rather than by position. A
     * slot stays null when its entry has a negative position or its cell holds no MacroComponent,
     * so callers must skip nulls as lookup does.
     */
    public MacroComponent[] getAll() {
        if (entryTable == null) {
            return null;
        }
        Enumeration em = entryTable.elements();
        // The runtime element type is MacroComponentContainer, so storing a MacroComponent of any
        // other class would throw ArrayStoreException.
        MacroComponent[] cons = new MacroComponentContainer[entryTable.size()];
        int index = 0;
        while (em.hasMoreElements()) {
            MacroComponentRef ref = (MacroComponentRef) em.nextElement();
            if (ref != null && ref.getIndex() >= 0 && ref.getColumn() >= 0) {
                Object obj = sheet.getCellObject(ref.getIndex(), ref.getColumn());
                if (obj instanceof MacroComponent) {
                    cons[index] = (MacroComponent) obj;
                }
            }
            // Advances for every entry, filled or not, so each slot matches one entry.
            index++;
        }
        return cons;
    }

    /**
     * Collects components of type 4, first from the cells of the entries and then from
     * object-layer objects of type 8, including those one level inside groups. It returns null
     * rather than an empty Vector when nothing matches.
     */
    public Vector getList() {
        Vector list = null;
        if (entryTable == null) {
            return list;
        }
        Enumeration em = entryTable.elements();
        while (em.hasMoreElements()) {
            MacroComponentRef ref = (MacroComponentRef) em.nextElement();
            if (ref != null && ref.getIndex() >= 0 && ref.getColumn() >= 0) {
                Object obj = sheet.getCellObject(ref.getIndex(), ref.getColumn());
                if ((obj instanceof MacroComponent) && ((MacroComponent) obj).getComponentType() == 4) {
                    if (list == null) {
                        list = new Vector();
                    }
                    list.add(obj);
                }
            }
        }

        if (((CellExtension) sheet.getObjectLayer()).hasObjects()) {
            ISolidObject[] objs = (ISolidObject[]) ((CellExtension) sheet.getObjectLayer()).call(1, null);
            for (int i = 0; i < objs.length; i++) {
                if (objs[i].getObjectType() == 8) {
                    // Objects of type 8 are expected to carry MacroComponent data, because the
                    // cast has no instanceof check.
                    MacroComponent mc = (MacroComponent) objs[i].getDataByPointer();
                    if (mc.getComponentType() == 4) {
                        if (list == null) {
                            list = new Vector();
                        }
                        list.add(mc);
                    }
                } else if (objs[i].isGroup()) {
                    ISolidObject[] objs2 = objs[i].getObjects();
                    for (int k = 0; k < objs2.length; k++) {
                        if (objs2[k].getObjectType() == 8) {
                            MacroComponent mc = (MacroComponent) objs2[k].getDataByPointer();
                            if (mc.getComponentType() == 4) {
                                if (list == null) {
                                    list = new Vector();
                                }
                                list.add(mc);
                            }
                        }
                    }
                }

            }
        }

        return list;
    }

    /**
     * For each entry it computes the new position for the mode and stores it, then reads the
     * object at the new position, so the sheet's cells must already be shifted. Links are
     * rewritten for every component, not only moved ones, because the cells they reference may
     * have moved. Example: INSERT_ROW with markR 5 and rowSize 2 moves an entry at row 7 to row 9
     * and leaves one at row 4 alone. An unknown mode leaves positions unchanged.
     */
    public void drawMacro(Sheet sheet, int markR, int markC, int rowSize, int colSize, int mode) {
        Enumeration em = entryTable.elements();
        Object obj = null;
        Object macro = null;
        while (em.hasMoreElements()) {
            MacroComponentRef ref = (MacroComponentRef) em.nextElement();
            int index = ref.getIndex();
            int column = ref.getColumn();
            switch (mode) {
                case INSERT_ROW:
                    if (ref.getIndex() >= markR) {
                        index = index + rowSize;
                    }
                    break;
                case INSERT_COLUMN:
                    if (column >= markC) {
                        column = column + colSize;
                    }
                    break;
                // Only entries whose column lies in markC..markC+colSize, both ends inclusive,
                // move down; with markC 2 and colSize 1 that is columns 2 and 3.
                case INSERT_CELL_DOWN:
                    if (column >= markC && column <= markC + colSize) {
                        if (index >= markR) {
                            index = index + rowSize;
                        }
                    }
                    break;
                case INSERT_CELL_RIGHT:
                    if (index >= markR && index <= markR + rowSize) {
                        if (column >= markC) {
                            column = column + colSize;
                        }
                    }
                    break;
                // Every entry at or below markR moves up by rowSize; with markR 5 and rowSize 3,
                // row 10 becomes 7.
                case DELETE_ROW:
                    if (index >= markR) {
                        index = index - rowSize;
                    }
                    break;
                case DELETE_COLUMN:
                    if (column >= markC) {
                        column = column - colSize;
                    }
                    break;
                case DELETE_CELL_UP:
                    if (column >= markC && column <= markC + colSize) {
                        if (index >= markR) {
                            index = index - rowSize;
                        }
                    }
                    break;
                case DELETE_CELL_LEFT:
                    if (index >= markR && index <= markR + rowSize) {
                        if (column >= markC) {
                            column = column - colSize;
                        }
                    }
                    break;
            }
            // The position is stored before the lookup so the entry and the cell object agree.
            ref.setColumn(column);
            ref.setIndex(index);
            obj = sheet.getCellObject(index, column);
            // Uses the given sheet's workbook, not host, as the context for parsing references.
            shiftComponentData(sheet.getWorkbook(), obj, markR, markC, rowSize, colSize, mode);
        }
    }

    /**
     * Null and objects that are not MacroComponents are ignored.
     */
    private void shiftComponentData(IWorkbook currentBook, Object obj, int markR, int markC, int rowSize, int colSize, int mode) {
        if (!(obj instanceof MacroComponent)) {
            return;
        }
        MacroComponent comp = (MacroComponent) obj;
        shiftComponentLinks(currentBook, comp, markR, markC, rowSize, colSize, mode);
    }

    /**
     * Types 3, 4, 7 and 8 carry only a linked cell; types 5 and 6 also carry a list fill range;
     * any other type keeps its references. The view must implement IBean, since the cast happens
     * before the type is checked.
     */
    private void shiftComponentLinks(IWorkbook currentBook, MacroComponent comp, int markR, int markC, int rowSize, int colSize, int mode) {
        int componentType = comp.getComponentType();
        IBean bean3 = (IBean) comp.getComponent();
        comp.getValue("linkedCell");
        String linkedCell;
        String listFillRange;
        switch (componentType) {
            case 7:
            case 8:
            case 3:
            case 4:
                if (comp.getValue("linkedCell") != null) {
                    // setContext parses the reference into ActiveSheetContext, which the compute
                    // method then reads, so each parse must come right before its compute call.
                    ActiveSheetContext.setContext(currentBook, (String) comp.getValue("linkedCell"));
                    linkedCell = computeShiftedLinkedCell(markR, markC, rowSize, colSize, mode);
                    // When the reference cannot be parsed, compute returns null and that null is
                    // passed to the bean.
                    bean3.setLinkedCell(linkedCell);
                }
                break;
            case 5:
            case 6:
                if (comp.getValue("listFillRange") != null) {
                    // The range is parsed and shifted before the linked cell because both share
                    // the single ActiveSheetContext.
                    ActiveSheetContext.setContext(currentBook, (String) comp.getValue("listFillRange"));
                    listFillRange = computeShiftedListRange(markR, markC, rowSize, colSize, mode);
                    bean3.setListFillRange(listFillRange);
                }
                if (comp.getValue("linkedCell") != null) {
                    ActiveSheetContext.setContext(currentBook, (String) comp.getValue("linkedCell"));
                    linkedCell = computeShiftedLinkedCell(markR, markC, rowSize, colSize, mode);
                    bean3.setLinkedCell(linkedCell);
                }
                break;
        }
    }

    /**
     * Shifts a single-cell reference. Here startCol is compared with markR and moved by rowSize,
     * and startRow with markC and colSize; for example, INSERT_ROW with markR 5 and rowSize 2
     * turns startCol 6 into 8.
     */
    private String computeShiftedLinkedCell(int markR, int markC, int rowSize, int colSize, int mode) {
        if (!ActiveSheetContext.isValidRange()) {
            return null;
        }
        int startCol = ActiveSheetContext.getStartCol();
        int startRow = ActiveSheetContext.getStartRow();
        switch (mode) {
            case INSERT_ROW:
                if (startCol >= markR) {
                    startCol = startCol + rowSize;
                }
                break;
            case INSERT_COLUMN:
                if (startRow >= markC) {
                    startRow = startRow + colSize;
                }
                break;
            case INSERT_CELL_DOWN:
                // The band is half-open here, markC <= startRow < markC+colSize; with markC 2 and
                // colSize 1 only startRow 2 qualifies.
                if (startRow >= markC && startRow < markC + colSize) {
                    if (startCol >= markR) {
                        startCol = startCol + rowSize;
                    }
                }
                break;
            case INSERT_CELL_RIGHT:
                if (startCol >= markR && startCol < markR + rowSize) {
                    if (startRow >= markC) {
                        startRow = startRow + colSize;
                    }
                }
                break;
            case DELETE_ROW:
                if (startCol >= markR) {
                    startCol = startCol - rowSize;
                }
                break;
            case DELETE_COLUMN:
                if (startRow >= markC) {
                    startRow = startRow - colSize;
                }
                break;
            case DELETE_CELL_UP:
                if (startRow >= markC && startRow < markC + colSize) {
                    if (startCol >= markR) {
                        startCol = startCol - rowSize;
                    }
                }
                break;
            case DELETE_CELL_LEFT:
                if (startCol >= markR && startCol < markR + rowSize) {
                    if (startRow >= markC) {
                        startRow = startRow - colSize;
                    }
                }
                break;
        }
        // Ends of -1 make buildCellLink produce a single-cell reference.
        return ActiveSheetContext.buildCellLink(markR, markC, startCol, startRow, -1, -1);
    }

    /**
     * Shifts both ends of a range. For inserts, a range starting at or past the mark moves whole,
     * while one that starts before it and reaches it grows at its end only.
     */
    private String computeShiftedListRange(int markR, int markC, int rowSize, int colSize, int mode) {
        if (!ActiveSheetContext.isValidRange()) {
            return null;
        }
        int startCol = ActiveSheetContext.getStartCol();
        int endCol = ActiveSheetContext.getEndCol();
        int startRow = ActiveSheetContext.getStartRow();
        int endRow = ActiveSheetContext.getEndRow();
        switch (mode) {
            // With markR 5 and rowSize 2, startCol 5 and endCol 6 become 7 and 8, while 3 and 6
            // become 3 and 8.
            case INSERT_ROW:
                if (startCol >= markR) {
                    startCol = startCol + rowSize;
                    endCol = endCol + rowSize;
                } else if (startCol < markR && endCol >= markR) {
                    endCol = endCol + rowSize;
                }
                break;
            case INSERT_COLUMN:
                if (startRow >= markC) {
                    startRow = startRow + colSize;
                    endRow = endRow + colSize;
                }
                break;
            case INSERT_CELL_DOWN:
                if (startRow >= markC && startRow <= markC + colSize) {
                    if (startCol >= markR) {
                        startCol = startCol + rowSize;
                        endCol = endCol + rowSize;
                    } else if (startCol < markR && endCol >= markR) {
                        endCol = endCol + rowSize;
                    }
                }
                break;
            case INSERT_CELL_RIGHT:
                // The range moves only when it lies within markR..markR+rowSize and starts at or
                // after markC.
                if (startCol >= markR && endCol <= markR + rowSize && startRow >= markC) {
                    startRow = startRow + colSize;
                    endRow = endRow + colSize;
                }
                break;
            // The threshold is markR+rowSize. A range starting past the deleted band moves up
            // whole, one that starts before and covers the band shrinks, and one starting inside
            // the band is left as is. With markR 5 and rowSize 2, 8..9 becomes 6..7 and 3..10
            // becomes 3..8.
            case DELETE_ROW:
                if (startCol >= markR + rowSize) {
                    startCol = startCol - rowSize;
                    endCol = endCol - rowSize;
                } else if (startCol < markR && endCol >= markR + rowSize) {
                    endCol = endCol - rowSize;
                }
                break;
            case DELETE_COLUMN:
                if (startRow >= markC) {
                    startRow = startRow - colSize;
                    endRow = endRow - colSize;
                }
                break;
            case DELETE_CELL_UP:
                if (startRow >= markC && startRow <= markC + colSize) {
                    if (startCol >= markR + rowSize) {
                        startCol = startCol - rowSize;
                        endCol = endCol - rowSize;
                    } else if (startCol < markR && endCol >= markR + rowSize) {
                        endCol = endCol - rowSize;
                    }
                }
                break;
            case DELETE_CELL_LEFT:
                if (startCol >= markR && endCol <= markR + rowSize && startRow >= markC) {
                    startRow = startRow - colSize;
                    endRow = endRow - colSize;
                }
                break;
        }

        return ActiveSheetContext.buildCellLink(markR, markC, startCol, startRow, endCol, endRow);
    }


    /**
     * Offsets a component's linked cell by rowSize and colSize whatever its position, parsing
     * against host; the list fill range is not touched. The object must be a
     * MacroComponentContainer, since other MacroComponent classes fail this cast.
     */
    public void paint(Object obj, int markR, int markC, int rowSize, int colSize) {
        if (!(obj instanceof MacroComponent)) {
            return;
        }
        MacroComponentContainer comp = (MacroComponentContainer) obj;
        if (comp.getValue("linkedCell") != null) {
            ActiveSheetContext.setContext(host, (String) comp.getValue("linkedCell"));
            String linkedCell = computeOffsetLinkedCell(markR, markC, rowSize, colSize);
            ((IBean) comp.getComponent()).setLinkedCell(linkedCell);
        }
    }

    /**
     * Example: startCol 4 and startRow 2 with rowSize 1 and colSize 3 give 5 and 5.
     */
    private String computeOffsetLinkedCell(int markR, int markC, int rowSize, int colSize) {
        if (!ActiveSheetContext.isValidRange()) {
            return null;
        }
        int startCol = ActiveSheetContext.getStartCol();
        int startRow = ActiveSheetContext.getStartRow();
        startCol += rowSize;
        startRow += colSize;
        return ActiveSheetContext.buildCellLink(markR, markC, startCol, startRow, -1, -1);
    }

    /**
     * True when any entry lies in the rectangle, bounds inclusive on both axes; an empty table
     * gives false.
     */
    public boolean hitTest(int startIndex, int startColumn, int endIndex, int endColumn) {
        Object values[] = entryTable.values().toArray();
        for (int i = 0; i < values.length; i++) {
            MacroComponentRef entry = (MacroComponentRef) values[i];
            int index = entry.getIndex();
            int column = entry.getColumn();
            if (index >= startIndex && index <= endIndex
                    && column >= startColumn && column <= endColumn) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes through bindMacro every component whose entry lies in the inclusive rectangle. It
     * iterates a snapshot array because bindMacro removes entries from the table. A null cell
     * object makes bindMacro return early, but any other non-MacroComponent throws
     * ClassCastException.
     */
    public void highlight(Sheet sheet, int startIndex, int startColumn, int endIndex, int endColumn) {
        if (sheet == null) {
            return;
        }
        Object values[] = entryTable.values().toArray();
        for (int i = 0; i < values.length; i++) {
            MacroComponentRef entry = (MacroComponentRef) values[i];
            int index = entry.getIndex();
            int column = entry.getColumn();
            if (index < startIndex || index > endIndex || column < startColumn || column > endColumn) {
                continue;
            }
            Object obj = sheet.getCellObject(index, column);
            bindMacro(sheet, (MacroComponent) obj);
        }
    }

    /**
     * Moves every component in the inclusive rectangle by rowSize rows and colSize columns onto
     * newSheet and reports whether any was found. It uses a snapshot array since moves between
     * sheets remove entries.
     */
    public boolean checkMacro(Sheet oldSheet, int startIndex, int startColumn, int endIndex, int endColumn, int rowSize, int colSize, Sheet newSheet) {
        Object values[] = entryTable.values().toArray();
        boolean find = false;
        for (int i = 0; i < values.length; i++) {
            MacroComponentRef entry = (MacroComponentRef) values[i];
            int index = entry.getIndex();
            int column = entry.getColumn();
            if (index >= startIndex && index <= endIndex
                    && column >= startColumn && column <= endColumn) {
                find = true;
                moveComponentBetweenSheets(oldSheet, index, column, newSheet, index + rowSize, column + colSize);
            }
        }
        return find;
    }

    private void moveComponentBetweenSheets(Sheet oldSheet, int oldIndex, int oldColumn, Sheet newSheet, int newIndex, int newColumn) {
        if (oldSheet == null || newSheet == null) {
            return;
        }
        // The cell must hold a MacroComponentContainer or be empty.
        MacroComponentContainer contain = (MacroComponentContainer) oldSheet.getCellObject(oldIndex, oldColumn);
        if (contain != null) {
            int id = contain.getOnlyID();
            MacroComponentRef ref = (MacroComponentRef) entryTable.get(ColorUtil.toInteger(id));
            // A component without an entry in this manager is left where it is.
            if (ref == null) {
                return;
            }
            ref.setIndex(newIndex);
            ref.setColumn(newColumn);
            // On the same sheet only the stored position changes. Otherwise the entry is disposed
            // and dropped here before bindMacro runs, and insertMacro registers the component
            // again at the target cell.
            if (!oldSheet.equals(newSheet)) {
                ref.dispose();
                entryTable.remove(ColorUtil.toInteger(id));
                reset();
                oldSheet.getMacroRegistry().bindMacro(oldSheet, contain);
                // On the target sheet the component receives a new id from that sheet's object
                // layer.
                newSheet.getMacroRegistry().insertMacro(newSheet, newIndex, newColumn, contain);
            }
        }
    }
    
    /**
     * Returns {row, column} for each entry whose getSize() is 4, in enumeration order; with three
     * entries of which two match, the result is a 2x2 array.
     */
    public int[][] getGrid() {
        Object herds[] = entryTable.values().toArray();
        int ret[][] = new int[herds.length][2];
        int m = 0;
        for (int i = 0; i < herds.length; i++) {
            MacroComponentRef herd = (MacroComponentRef) herds[i];
            if (herd.getSize() == 4) {
                ret[m][0] = herd.getIndex();
                ret[m][1] = herd.getColumn();
                m++;
            }
        }
        // The working array is sized for all entries, so it is cut down to the m rows actually
        // filled.
        int[][] trimmed = new int[m][2];
        System.arraycopy(ret, 0, trimmed, 0, m);
        ret = null;
        return trimmed;
    }

    /**
     * Both tables are deep-copied through SheetUtil.deepCopy and the active component is cloned,
     * so the copy's entries are separate objects from the original's.
     */
    @Override
    public Object clone() {
        try {
            MacroRegistry obj = (MacroRegistry) super.clone();
            ((MacroComponentManager) obj).componentMap = (HashMap) SheetUtil.deepCopy(componentMap);
            ((MacroComponentManager) obj).entryTable = (Hashtable) SheetUtil.deepCopy(entryTable);
            if (activeComponent != null) {
                ((MacroComponentManager) obj).activeComponent = (MacroComponentContainer) activeComponent.clone();
            }
            return obj;
        } catch (Exception e) {
            // On any exception the original itself is returned, so a caller may receive the same
            // instance.
            return this;
        }
    }

    /**
     * Writes the handle id of every entry into the host attribute (sheetIndex, 211, 2) that clear
     * reads back. An empty table stores an empty array, after which clear adds nothing. host must
     * be set.
     */
    public void reset() {
        int[] hs = null;
        if (entryTable != null) {
            hs = new int[entryTable.size()];
            Enumeration em = entryTable.elements();
            int i = 0;
            while (em.hasMoreElements()) {
                MacroComponentRef ref = (MacroComponentRef) em.nextElement();
                hs[i++] = ref.getHandleId();
            }
        } else {
            return;
        }
        host.setAttribute(sheetIndex, 211, 2, hs);
    }

    /**
     * Same as unbind.
     */
    public void select(Sheet sheet) {
        unbind(sheet);
    }

    /**
     * Disposes the components in componentMap, clears each entry's back reference, then empties
     * and drops both tables. Afterwards getAll and getList return null and reset does nothing,
     * while methods that read the table or sheet directly throw NullPointerException.
     */
    public void dispose() {
        SheetUtil.disposeAll(componentMap);
        componentMap = null;
        if (entryTable != null) {
            Enumeration em = entryTable.keys();
            while (em.hasMoreElements()) {
                Object key = em.nextElement();
                Object obj = entryTable.get(key);
                if (obj instanceof MacroComponentRef) {
                    ((MacroComponentRef) obj).clearContext();
                }
            }
            entryTable.clear();
            entryTable = null;
        }
        activeComponent = null;
        sheet = null;
        host = null;
    }
}
