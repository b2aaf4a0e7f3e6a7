package app.base.text.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The attribute sets of a text document's pieces (CalcContext.getAttributeTable): addAttributes
 * keeps a set for a piece and gives its index; commit ends a batch of changes.
 */
public class AttributeTable {

    private final List<FormulaDescriptor> sets = new ArrayList<FormulaDescriptor>();
    private final List<Object> owners = new ArrayList<Object>();
    private int committed;

    /** Keeps the attributes for the piece (base: attributes they are added to, may be null); the index. */
    public synchronized int addAttributes(Object piece, Object base, FormulaDescriptor attributes) {
        owners.add(piece);
        sets.add(attributes);
        return sets.size() - 1;
    }

    public synchronized FormulaDescriptor getAttributes(int index) {
        return index >= 0 && index < sets.size() ? sets.get(index) : null;
    }

    /** The keys of a set's lock flag and first table row (AutoFillHandler's pasted tables). */
    public static final int LOCK_KEY = -308;
    public static final int ROW_KEY = -309;

    /** 1 when the set at the index is locked, else 0. */
    public synchronized int getLockState(int index) {
        FormulaDescriptor set = getAttributes(index);
        return set != null && set.getValue(LOCK_KEY, 0) == 1 ? 1 : 0;
    }

    /** Puts the lock flag into the set. */
    public void fillLockAttributes(FormulaDescriptor set, boolean locked) {
        set.putValue(LOCK_KEY, locked ? 1 : 0);
    }

    /** Puts the first of the table rows into the set; no rows take the key out. */
    public void fillRowAttributes(FormulaDescriptor set, int[] rows) {
        if (rows == null || rows.length == 0) {
            set.removeValue(ROW_KEY);
        } else {
            set.putValue(ROW_KEY, rows[0]);
        }
    }

    public synchronized void commit() {
        committed = sets.size();
    }

    public synchronized int getCommittedCount() {
        return committed;
    }

    // STAND-IN parts for the text document commands: the encryption type and the user settings
    // are kept and given back; widths come from no layout (the default border width).
    private int encryptionType;
    private app.editor.layout.UserSettings userSettings;

    /** The encryption type of the document (0: not encrypted); the document is its model. */
    public int getEncryptionType(Object document) {
        return encryptionType;
    }

    public void setEncryptionType(int type) {
        encryptionType = type;
    }

    /** The border width for the paragraph and run (no layout: the default width 1). */
    public int computeWidth(app.core.layout.style.CellText paragraph, app.core.layout.style.CellText run) {
        return 1;
    }

    /** Fills the settings from the table's kept ones, with the option switched as given. */
    public void fillSettings(app.editor.layout.UserSettings settings, boolean on) {
        settings.setIncluded(on);
    }

    public app.editor.layout.UserSettings getUserSettings() {
        return userSettings;
    }

    public void setUserSettings(app.editor.layout.UserSettings settings) {
        userSettings = settings;
    }
}
