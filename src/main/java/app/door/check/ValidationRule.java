/*
 * Data-validation rule holding kind and comparison codes, two bounds that may be FormulaValue
 * formulas or plain values, and input-message and error-alert settings. Rules are copied with
 * clone, compared with matches, and have their bound references moved through adjustReferences.
 * save keeps them in a 14-slot ChangeLog record, the ChangeLog constructor reads one back, and
 * discard releases it. The workbook reference is used to compare formulas and to render them as
 * text.
 */
package app.door.check;

import app.formula.ColumnNames;
import app.formula.FormulaTokens;
import app.editor.FormulaValue;
import app.editor.IWorkbook;
import app.sheet.util.SheetUtil;

import emo.doors.Copyable;
import emo.doors.Storable;

public class ValidationRule implements Copyable, Storable {
    /**
     * Not among the stored slots; the ChangeLog constructor fills it from
     * doc.getOwner().getWorkbook().
     */
    private transient IWorkbook sheet;
    /**
     * Index of this rule's ChangeLog record; 0 means unsaved, and clone leaves the copy at 0.
     */
    private int storeIndex;

    private int allow;
    private int dataType;
    /**
     * Any type may appear here; only FormulaValue bounds take part in reference offsetting and in
     * formula comparison.
     */
    private Object minimum;
    private Object maximum;
    /**
     * These defaults remain with the two short constructors; the ChangeLog and full constructors
     * overwrite them.
     */
    private boolean ignoreBlank = true;
    private boolean dropDown = true;
    private boolean showMessage = true;
    private String title = "";
    private String message = "";
    private boolean showErrorAlert = true;
    private int alertStyle;
    private String alertTitle = "";
    private String alertMessage = "";

    public ValidationRule(IWorkbook sheet) {
        this.sheet = sheet;
    }

    public ValidationRule() {

    }

    public ValidationRule(emo.doors.ChangeLog doc, int index) {
        storeIndex = index;
        Object[] stData = doc.getValidationRecord(index);
        // Slot layout matches save: slot 0 is the record index and slots 1-13 follow the field
        // declaration order from allow to alertMessage.
        allow = (Integer) stData[1];
        dataType = (Integer) stData[2];
        minimum = stData[3];
        maximum = stData[4];
        ignoreBlank = (Boolean) stData[5];
        dropDown = (Boolean) stData[6];
        showMessage = (Boolean) stData[7];
        title = (String) stData[8];
        message = (String) stData[9];
        showErrorAlert = (Boolean) stData[10];
        alertStyle = (Integer) stData[11];
        alertTitle = (String) stData[12];
        alertMessage = (String) stData[13];
        sheet = doc.getOwner().getWorkbook();
    }

    public ValidationRule(IWorkbook sheet, int allow, int dataType, int alertStyle,
                          boolean ignore, boolean drop, boolean showMessage, boolean showError,
                          String title, String inputMessage, String errorMessage,
                          String errorText, Object min, Object max) {
        this.sheet = sheet;
        this.allow = allow;
        this.dataType = dataType;
        this.alertStyle = alertStyle;
        this.ignoreBlank = ignore;
        this.dropDown = drop;
        this.showMessage = showMessage;
        this.showErrorAlert = showError;
        this.title = title;
        this.message = inputMessage;
        // The errorMessage parameter fills alertTitle and errorText fills alertMessage.
        this.alertTitle = errorMessage;
        this.alertMessage = errorText;
        this.minimum = min;
        this.maximum = max;
    }

    public void setAllow(int allow) {
        this.allow = allow;
    }

    /**
     * 获取有效性规则适用类型。
     */
    public int getAllow() {
        return allow;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getDataType() {
        return dataType;
    }

    public void setMinimum(Object min) {
        this.minimum = min;
    }

    public Object getMinimum() {
        return minimum;
    }

    public void setMaximum(Object max) {
        this.maximum = max;
    }

    public Object getMaximum() {
        return maximum;
    }

    public void setIgnoreBlank(boolean ignoreBlank) {
        this.ignoreBlank = ignoreBlank;
    }

    public boolean isIgnoreBlank() {
        return ignoreBlank;
    }

    public void setDropDown(boolean dropDown) {
        this.dropDown = dropDown;
    }

    public boolean isDropDown() {
        return dropDown;
    }

    public void setShowMessage(boolean b) {
        this.showMessage = b;
    }

    public boolean isShowMessage() {
        return showMessage;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setMessage(String title) {
        this.message = title;
    }

    public String getMessage() {
        return message;
    }

    public void setShowErrorAlert(boolean showError) {
        this.showErrorAlert = showError;
    }

    public boolean isShowErrorAlert() {
        return showErrorAlert;
    }

    public void setAlertStyle(int alertStyle) {
        this.alertStyle = alertStyle;
    }

    /**
     * 获取错误提示框的类型。
     */
    public int getAlertStyle() {
        return alertStyle;
    }

    public void setAlertTitle(String alertTitle) {
        this.alertTitle = alertTitle;
    }

    public String getAlertTitle() {
        return alertTitle;
    }

    public String getAlertMessage() {
        return alertMessage;
    }

    public void setAlertMessage(String errorText) {
        this.alertMessage = errorText;
    }

    @Override
    public boolean equals(Object obj) {
        // Exact comparison: positions are zero and bounds must be equal by equals.
        return matches(obj, 0, 0, 0, 0, true);
    }

    public boolean matches(Object obj, int col, int row, int col2, int row2, boolean exact) {
        if (!(obj instanceof ValidationRule)) {
            return false;
        }
        ValidationRule asObj = (ValidationRule) obj;
        // Bounds are compared first; the other rule's bounds are paired with col2 and row2 and
        // this rule's with col and row, and those positions go to the formula comparison.
        boolean result = (valuesEqual(sheet, asObj.minimum, col2, row2, minimum, col, row, exact) &&
                valuesEqual(sheet, asObj.maximum, col2, row2, maximum, col, row, exact));
        if (result) {
            result = allow == asObj.allow &&
                    dataType == asObj.dataType &&
                    ignoreBlank == asObj.ignoreBlank &&
                    dropDown == asObj.dropDown &&
                    showMessage == asObj.showMessage &&
                    alertStyle == asObj.alertStyle &&
                    showErrorAlert == asObj.showErrorAlert;
        }
        if (result) {
            // Text fields go through stringsEqual, so null and empty text count as the same.
            result &= stringsEqual(asObj.title, title) &&
                    stringsEqual(asObj.message, message) && stringsEqual(asObj.alertTitle, alertTitle) &&
                    stringsEqual(asObj.alertMessage, alertMessage);
        }
        return result;
    }

    public static boolean valuesEqual(IWorkbook sheet, Object v1, int r1, int c1, Object v2, int r2, int c2,
                                      boolean isEqual) {
        if (isEqual) {
            // In exact mode two nulls or two values equal by equals match; anything else falls
            // through to false.
            if ((v1 == null && v2 == null) || (v1 != null && v2 != null && v1.equals(v2))) {
                return true;
            }
        } else {
            // Otherwise two formulas go to FormulaTokens.formulasEquivalent with their positions,
            // a formula never matches a non-formula, and other values match by toString, e.g.
            // Integer 5 and String "5" match here but not in exact mode.
            if (v1 instanceof FormulaValue) {
                if (v2 instanceof FormulaValue) {
                    return FormulaTokens.formulasEquivalent(sheet.getBook(),
                            (FormulaValue) v1, r1, c1, (FormulaValue) v2, r2, c2);
                } else {
                    return false;
                }
            } else if (v2 instanceof FormulaValue) {
                return false;
            }
            String s1 = null, s2 = null;
            if (v1 != null) {
                s1 = v1.toString();
            }
            if (v2 != null) {
                s2 = v2.toString();
            }

            if ((s1 == null && s2 == null) || (s1 != null && s2 != null && s2.equals(s1))) {
                return true;
            }

        }
        return false;
    }

    private boolean stringsEqual(String s1, String s2) {
        // Example: null and "" are equal, while "a" and "" are not.
        if ((s1 == null || "".equals(s1)) && (s2 == null || "".equals(s2))) {
            return true;
        }
        if (s1 != null && s2 != null && s1.equals(s2)) {
            return true;
        }
        return false;
    }

    @Override
    public Object clone() {
        // storeIndex is not copied, so the copy is unsaved; the workbook reference is shared, and
        // the bounds go through SheetUtil.deepCopy.
        ValidationRule rv = new ValidationRule(sheet);
        rv.allow = allow;
        rv.dataType = dataType;
        rv.alertStyle = alertStyle;
        rv.ignoreBlank = ignoreBlank;
        rv.dropDown = dropDown;
        rv.showMessage = showMessage;
        rv.showErrorAlert = showErrorAlert;
        rv.title = title;
        rv.message = message;
        rv.alertTitle = alertTitle;
        rv.alertMessage = alertMessage;
        rv.minimum = SheetUtil.deepCopy(minimum);
        rv.maximum = SheetUtil.deepCopy(maximum);
        return rv;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("Allow:").append(allow).append(',');
        b.append("data:").append(dataType).append(',');
        // Formula bounds are shown as text through ColumnNames.toText, resolved against position
        // 0, 0.
        b.append("minimum:").append(resolveReference(minimum)).append(',');
        b.append("maximum:").append(resolveReference(maximum)).append(',');
        b.append("ignoreBlank:").append(ignoreBlank).append(',');
        b.append("dropDown:").append(dropDown).append(',');
        b.append("showMessage:").append(showMessage).append(',');
        b.append("title:").append(title).append(',');
        b.append("message:").append(message).append(',');
        b.append("showErrorAlert:").append(showErrorAlert).append(',');
        b.append("alertStyle:").append(alertStyle).append(',');
        b.append("alertTitle:").append(alertTitle).append(',');
        b.append("alertMessage:").append(alertMessage);
        return b.toString();
    }

    private Object resolveReference(Object ref) {
        if (ref instanceof FormulaValue) {
            return ColumnNames.toText(
                    (FormulaValue) ref, sheet.getBook(), 0, 0);
        }
        return ref;
    }

    public void adjustReferences(IWorkbook shSrc, IWorkbook shDest, int offsetRow, int offsetCol) {
        // Both bounds are passed on whatever their type; SheetOps decides what to adjust.
        emo.ss1.cellops.SheetOps.adjustReferences(minimum, shSrc, shDest, offsetRow, offsetCol);
        emo.ss1.cellops.SheetOps.adjustReferences(maximum, shSrc, shDest, offsetRow, offsetCol);
    }

    public void setSheet(IWorkbook sheet) {
        this.sheet = sheet;
    }

    public int save(emo.doors.ChangeLog doc) {
        // A stored rule overwrites slots 1-13 in place; an unsaved one builds the array, adds it,
        // and then writes the new index into slot 0, because stData[0] still held the old unset
        // index.
        if (storeIndex > 0) {
            doc.setRecordValue(storeIndex, 1, allow);
            doc.setRecordValue(storeIndex, 2, dataType);
            doc.setRecordValue(storeIndex, 3, minimum);
            doc.setRecordValue(storeIndex, 4, maximum);
            doc.setRecordValue(storeIndex, 5, ignoreBlank);
            doc.setRecordValue(storeIndex, 6, dropDown);
            doc.setRecordValue(storeIndex, 7, showMessage);
            doc.setRecordValue(storeIndex, 8, title);
            doc.setRecordValue(storeIndex, 9, message);
            doc.setRecordValue(storeIndex, 10, showErrorAlert);
            doc.setRecordValue(storeIndex, 11, alertStyle);
            doc.setRecordValue(storeIndex, 12, alertTitle);
            doc.setRecordValue(storeIndex, 13, alertMessage);
        } else {
            Object[] stData = new Object[14];
            stData[0] = storeIndex;
            stData[1] = allow;
            stData[2] = dataType;
            stData[3] = minimum;
            stData[4] = maximum;
            stData[5] = ignoreBlank;
            stData[6] = dropDown;
            stData[7] = showMessage;
            stData[8] = title;
            stData[9] = message;
            stData[10] = showErrorAlert;
            stData[11] = alertStyle;
            stData[12] = alertTitle;
            stData[13] = alertMessage;
            this.storeIndex = doc.addRecord(stData);
            doc.setRecordValue(storeIndex, 0, storeIndex);
        }
        return storeIndex;
    }

    public void discard(emo.doors.ChangeLog doc) {
        // Clears the bounds and texts, then removes the record if one exists and resets
        // storeIndex, so a later save would add a new record.
        minimum = null;
        maximum = null;
        title = null;
        message = null;
        alertTitle = null;
        alertMessage = null;
        if (storeIndex > 0) {
            doc.removeRecord(storeIndex);
            storeIndex = 0;
        }
    }

    // ---- The same properties under the names other callers use ----

    /** The kind of values allowed (see getAllow). */
    public int getType() {
        return getAllow();
    }

    /** The comparison of the rule (see getDataType). */
    public int getOperator() {
        return getDataType();
    }

    /** The first bound (see getMinimum). */
    public Object getFormula1() {
        return getMinimum();
    }

    /** The second bound (see getMaximum). */
    public Object getFormula2() {
        return getMaximum();
    }

    public boolean isShowInputMessage() {
        return isShowMessage();
    }

    public String getInputTitle() {
        return getTitle();
    }

    public String getInputMessage() {
        return getMessage();
    }

    public boolean isInCellDropDown() {
        return isDropDown();
    }

    public int getErrorStyle() {
        return getAlertStyle();
    }

    public String getErrorTitle() {
        return getAlertTitle();
    }

    public String getErrorMessage() {
        return getAlertMessage();
    }
}
