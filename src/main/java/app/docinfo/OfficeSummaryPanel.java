/*
 * Holds the four-field summary tab (title, subject, signer, signing date), stored as attributes on
 * an AppDocument. The constructor only creates an empty null-layout panel. buildControls must run
 * before readFields or writeFields, because both use the fields it creates. readFields copies
 * attribute values into the fields, and writeFields copies the field text back under the same
 * attribute keys.
 */
package app.docinfo;

import app.editor.toolstate.AppLookup;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;

import emo.doors.AppDocument;

import javax.swing.JPanel;

public class OfficeSummaryPanel extends JPanel {

    private InputField titleField,
            subjectField,
            authorField,
            dateField;

    static final String SUMMARY_TITLE = "公文摘要";
    static final String TITLE_LABEL = "公文标题(T)";
    static final String SUBJECT_LABEL = "公文主题(S)";
    static final String SIGNER_LABEL = "签发人(I)";
    static final String SIGN_DATE_LABEL = "签发日期(D)";

    public OfficeSummaryPanel() {
        super(null);
    }

    /**
     * Fields are editable only when readOnly is true and AppLookup reports no restriction;
     * PropertiesDialog passes true for document-backed dialogs. Rows start at y 10 and are 26
     * pixels apart.
     */
    void buildControls(KeyNavDialog dialog, boolean readOnly) {
        boolean editable = readOnly && !AppLookup.getInstance().isRestricted();
        titleField = new InputField("", 258);
        titleField.setEditable(editable);
        titleField.setMaxLength(3276);
        titleField.addWithLabel(this, 10, 10, new MnemonicLabel(TITLE_LABEL, 'T'), 80, dialog);

        subjectField = new InputField("", 258);
        subjectField.setInputMode(-2);
        subjectField.setEditable(editable);
        subjectField.setMaxLength(-3276);
        subjectField.addWithLabel(this, 10, 36, new MnemonicLabel(SUBJECT_LABEL, 's'), 80, dialog);

        authorField = new InputField("", 258);
        authorField.setEditable(editable);
        authorField.setMaxLength(3276);
        authorField.addWithLabel(this, 10, 62, new MnemonicLabel(SIGNER_LABEL, 'I'), 80, dialog);

        dateField = new InputField("", 258);
        dateField.setEditable(editable);
        dateField.addWithLabel(this, 10, 88, new MnemonicLabel(SIGN_DATE_LABEL, 'D'), 80, dialog);
    }

    /**
     * Writes all four fields without any check, including empty text, under attribute numbers 26
     * to 29.
     */
    void writeFields(AppDocument doc) {
        doc.setAttribute(600001, 1, 26, titleField.getText());
        doc.setAttribute(600001, 1, 27, subjectField.getText());
        doc.setAttribute(600001, 1, 28, authorField.getText());
        doc.setAttribute(600001, 1, 29, dateField.getText());
    }

    void readFields(AppDocument doc) {
        // Only String values are copied, so a missing or non-string attribute leaves that field's
        // current text in place.
        Object value = doc.getAttribute(600001, 1, 26);
        if (value instanceof String) {
            titleField.setText((String) value);
        }
        value = doc.getAttribute(600001, 1, 27);
        if (value instanceof String) {
            subjectField.setText((String) value);
        }
        value = doc.getAttribute(600001, 1, 28);
        if (value instanceof String) {
            authorField.setText((String) value);
        }
        value = doc.getAttribute(600001, 1, 29);
        if (value instanceof String) {
            dateField.setText((String) value);
        }
        // Each field is scrolled back to its first character so long values show their beginning.
        titleField.scrollToOffset(0);
        subjectField.scrollToOffset(0);
        authorField.scrollToOffset(0);
        dateField.scrollToOffset(0);
    }
}
