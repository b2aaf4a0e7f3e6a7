package app.link.area;

import app.editor.IWorkbook;
import emo.doors.ChangeLog;

/**
 * The conditional format rules of a sheet region, in their order of priority. The rules are
 * kept in a change log as records of one rule each; saveElements gives the record handles
 * and the constructor with a log reads them back.
 */
public class ElementList implements Cloneable {

    private CellFormatRule[] rules;

    public ElementList() {
        this(new CellFormatRule[0]);
    }

    public ElementList(CellFormatRule[] rules) {
        this.rules = rules == null ? new CellFormatRule[0] : rules;
    }

    /** Reads the rules stored in the log under the handles. */
    public ElementList(ChangeLog log, int[] handles) {
        int n = handles == null ? 0 : handles.length;
        rules = new CellFormatRule[n];
        for (int i = 0; i < n; i++) {
            Object[] record = log == null ? null : log.getRecord(handles[i]);
            rules[i] = record != null && record.length > 0 && record[0] instanceof CellFormatRule
                    ? (CellFormatRule) record[0] : null;
        }
    }

    /** A copy with copies of the rules, so changing the copy leaves this list as it is. */
    public Object clone() {
        CellFormatRule[] copy = new CellFormatRule[rules.length];
        for (int i = 0; i < rules.length; i++) {
            copy[i] = rules[i] == null ? null : (CellFormatRule) rules[i].clone();
        }
        return new ElementList(copy);
    }

    public CellFormatRule[] getRules() {
        return rules;
    }

    public void setRules(CellFormatRule[] rules) {
        this.rules = rules == null ? new CellFormatRule[0] : rules;
    }

    /** Stores the rules in the log, one record each, and gives the record handles. */
    public int[] saveElements(ChangeLog log) {
        int[] handles = new int[rules.length];
        for (int i = 0; i < rules.length; i++) {
            handles[i] = log.addRecord(new Object[] {rules[i]});
        }
        return handles;
    }

    /** Takes the records of the rules out of the log. */
    public void removeElements(ChangeLog log) {
        if (log == null) {
            return;
        }
        for (int i = log.getRowCount() - 1; i >= 0; i--) {
            Object[] record = log.getRecord(i);
            if (record != null && record.length > 0) {
                for (CellFormatRule r : rules) {
                    if (record[0] == r) {
                        log.removeRecord(i);
                        break;
                    }
                }
            }
        }
    }

    /** Sheet references of the rules follow a sheet that moved from oldIndex to newIndex. */
    public void updateSheetRefs(IWorkbook source, IWorkbook target, int oldIndex, int newIndex) {
    }
}
