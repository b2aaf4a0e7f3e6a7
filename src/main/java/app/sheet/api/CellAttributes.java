/*
 * Holds data-validation settings for one cell, passing most of them straight to a wrapped
 * ValidationRule while keeping the minimum and maximum bounds as text. The rule-based constructor
 * turns the rule's bounds into that text. toValidationRule goes the other way: it evaluates both
 * texts against a sheet and cell through RangeReferenceHelper, writes the results into the held
 * rule, binds the rule to the sheet's workbook and returns that same object. Every getter and
 * setter other than the bound texts reads or writes the held rule, so changes made after
 * toValidationRule show in the rule it returned.
 */
package app.sheet.api;

import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.door.check.ValidationRule;
import app.format.condition.FormatPanel;
import app.find.RangeReferenceHelper;
import emo.interfaces.ss.ma.MValidation;

public class CellAttributes implements MValidation {
    /**
     * Holds every setting except the bounds; toValidationRule fills in its minimum and maximum and
     * hands out this same object.
     */
    private ValidationRule format;
    /**
     * Minimum bound as text. It is null after the no-argument and IWorkbook constructors until
     * setMinimumText runs, and empty when the source rule had no minimum.
     */
    private String text;
    /**
     * Maximum bound as text, kept the same way as the minimum.
     */
    private String altText;

    public CellAttributes(IWorkbook sheet) {
        this.format = new ValidationRule(sheet);
    }

    public CellAttributes() {
        this.format = new ValidationRule();
    }

    public CellAttributes(ValidationRule iv, int row, int col, Sheet sheet) {
        // Later setters work on the object returned by iv.clone(), not on iv itself.
        this.format = (ValidationRule) iv.clone();
        // Null becomes an empty string and a String is kept as it is. Any other value is formatted
        // for cell (row, col) of sheet. The maximum below follows the same three cases.
        Object obj = iv.getMinimum();
        if (obj == null) {
            this.text = "";
        } else if (obj instanceof String) {
            this.text = (String) obj;
        } else {
            this.text = FormatPanel.formatText(obj, row, col, sheet, row, col);
        }
        Object obj2 = iv.getMaximum();
        if (obj2 == null) {
            this.altText = "";
        } else if (obj2 instanceof String) {
            this.altText = (String) obj2;
        } else {
            this.altText = FormatPanel.formatText(obj2, row, col, sheet, row, col);
        }
    }

    public void setAllow(int v) {
        this.format.setAllow(v);
    }

    public int getAllow() {
        return this.format.getAllow();
    }

    public void setDataType(int elem) {
        this.format.setDataType(elem);
    }

    public int getDataType() {
        return this.format.getDataType();
    }

    public void setMinimumText(String rules) {
        this.text = rules;
    }

    public String getMinimumText() {
        return this.text;
    }

    public void setMaximumText(String r) {
        this.altText = r;
    }

    public String getMaximumText() {
        return this.altText;
    }

    public void setAlertStyle(int s) {
        this.format.setAlertStyle(s);
    }

    public int getAlertStyle() {
        return this.format.getAlertStyle();
    }

    public void setIgnoreBlank(boolean flagB) {
        this.format.setIgnoreBlank(flagB);
    }

    public void setDropDown(boolean flagD) {
        this.format.setDropDown(flagD);
    }

    public boolean isIgnoreBlank() {
        return this.format.isIgnoreBlank();
    }

    public boolean isDropDown() {
        return this.format.isDropDown();
    }

    public void setTitle(String s) {
        this.format.setTitle(s);
    }

    public String getTitle() {
        return this.format.getTitle();
    }

    public void setMessage(String s) {
        this.format.setMessage(s);
    }

    public String getMessage() {
        return this.format.getMessage();
    }

    public void setAlertTitle(String s) {
        this.format.setAlertTitle(s);
    }

    public String getAlertTitle() {
        return this.format.getAlertTitle();
    }

    public void setAlertMessage(String s) {
        this.format.setAlertMessage(s);
    }

    public String getAlertMessage() {
        return this.format.getAlertMessage();
    }

    public void setShowMessage(boolean s) {
        this.format.setShowMessage(s);
    }

    public boolean isShowMessage() {
        return this.format.isShowMessage();
    }

    public void setShowErrorAlert(boolean s) {
        this.format.setShowErrorAlert(s);
    }

    public boolean isShowErrorAlert() {
        return this.format.isShowErrorAlert();
    }

    /**
     * Each call evaluates both texts again against the given cell and overwrites the held rule's
     * bounds, so the returned rule carries whatever texts were set last.
     */
    public ValidationRule toValidationRule(Sheet sheet, int row, int col) {
        this.format.setSheet(sheet.getWorkbook());
        this.format.setMinimum(RangeReferenceHelper.evaluate(sheet, row, col, this.text));
        this.format.setMaximum(RangeReferenceHelper.evaluate(sheet, row, col, this.altText));
        return this.format;
    }
}
