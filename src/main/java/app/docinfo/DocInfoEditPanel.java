/*
 * Builds and drives the editable summary page of a document properties dialog: buildUi places
 * seven single-line inputs, a wrapped comments area and, when editing is allowed, a preview check
 * box at fixed pixel positions. loadFields fills these controls and saveFields writes them back,
 * along one of two paths chosen by the in flag. With in true they go to and from the open
 * document's properties under group 600001, sub-group 1, keys 8 to 16; otherwise they go to and
 * from a DocumentProperties object, which saveFields then passes to FileCopier.saveProperties.
 * buildUi must run before either method, since every field is null until it does.
 */
package app.docinfo;

import app.dialog3.FileCopier;
import app.editor.toolstate.AppLookup;
import app.ui.IconCheckBox;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.TextLabel;
import app.ui.ThemeManager;

import emo.doors.AppDocument;

import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JSeparator;

public class DocInfoEditPanel
    extends JPanel
{
    // File Summary Info.
    private InputField titleField;
    private InputField subjectField;
    private InputField authorField;
    private InputField managerField;
    private InputField unitField;
    private InputField categoryField;
    private InputField keywordsField;

    private TextLabel commentsField;

    private KeyNavDialog owner;
    /**
     * Null unless buildUi ran with editing allowed; only the document path of loadFields and
     * saveFields touches it, as property key 16.
     */
    private IconCheckBox previewCheckBox;
    
    public DocInfoEditPanel()
    {
        // A null layout manager, so every child is placed only by the absolute x, y coordinates
        // given in buildUi.
        super(null);
    }
    
    void buildUi(KeyNavDialog owner, boolean canEdit)
    {
        // The caller's permission is narrowed: in view-only mode every field is read-only and the
        // preview check box is not created, whatever canEdit was passed.
        canEdit = canEdit && !AppLookup.getInstance().isViewOnly();
        this.owner = owner;
        // Rows sit 26 pixels apart from y 10 (10, 36, 62, 88, 114), each with an 80-pixel label
        // column to the left of its input.
        titleField = new InputField("", 258);
        titleField.setEditable(canEdit);
        titleField.setInputMode(3276);
        titleField.addWithLabel(this,
            10, 10, 
            new MnemonicLabel("标题(T):", 't'), 80,
            owner);

        subjectField = new InputField("", 258);
        subjectField.setEditable(canEdit);
        subjectField.setInputMode(3276);
        subjectField.addWithLabel(this, 
            10, 36,
            new MnemonicLabel("主题(S):", 's'), 80,
            owner);

        authorField = new InputField("", 258);
        authorField.setEditable(canEdit);
        authorField.setInputMode(3276);
        authorField.addWithLabel(this,
            10, 62,
            new MnemonicLabel("作者(A):", 'a'), 80,
            owner);

        managerField = new InputField("", 258);
        managerField.setEditable(canEdit);
        managerField.addWithLabel(this,
            10, 88,
            new MnemonicLabel("经理(M):", 'm'), 80,
            owner);

        unitField = new InputField("", 258);
        unitField.setEditable(canEdit);
        unitField.setInputMode(3276);
        unitField.addWithLabel(this,
            10, 114,
            new MnemonicLabel("单位(O):", 'o'), 80,
            owner);

        // The separator at y 146 divides the first five rows from category and keywords, which
        // resume at 158 and 184, still 26 apart.
        JSeparator separator = new JSeparator();
        separator.setBackground(ThemeManager.controlLightColor);
        separator.setForeground(ThemeManager.controlShadowColor);
        separator.setBounds(10, 146, 340, 10);
        this.add(separator);
                        
        categoryField = new InputField("", 258);
        categoryField.setEditable(canEdit);
        categoryField.setInputMode(3276);
        categoryField.addWithLabel(this,
            10, 158,
            new MnemonicLabel("类别(E):", 'e'), 80,
            owner);
        
        keywordsField = new InputField("", 258);
        keywordsField.setEditable(canEdit);
        keywordsField.setInputMode(3276);
        keywordsField.addWithLabel(this,
            10, 184,
            new MnemonicLabel("关键词(K):", 'k'), 80,
            owner);
        
        // The comments label is laid out on its own at 10, 210, and the area is added without a
        // label at x 90 (10 plus the 80-pixel label column). The two are then linked both ways
        // through setItem and setLabelFor, so the mnemonic still reaches the area.
        MnemonicLabel mn = new MnemonicLabel("备注(C):", 'c');
        mn.setPreferredSize(new Dimension(80, 20));
        mn.layoutIn(this, 10, 210);
        commentsField = new TextLabel(258, 60, false);
        commentsField.setEditable(canEdit);
        commentsField.setItem(mn);
        commentsField.setLineWrap(true);
        commentsField.addWithLabel(this,
            90, 210,
            null, -1, owner);
        mn.setLabelFor(commentsField);
        if (canEdit)
        {
            // Placed at y 282, below the 60-pixel-tall comments area that starts at 210.
            previewCheckBox = new IconCheckBox(" 保存预览图片(V)", false, 'v', owner);
            previewCheckBox.showAt(this, 10, 282);
        }                
    }

    /**
     * With in true, every field, including the preview flag, goes into the open document. With in
     * false and a non-null info, the eight text fields are copied into info and saved through
     * FileCopier, and the preview flag is left out. With in false and a null info, nothing
     * happens.
     */
    void saveFields(AppDocument doc, boolean in, String filename, DocumentProperties info)
    {
        if (in)
        {
            // These keys must match the ones loadFields reads, or a value saved under one key
            // would come back into a different field.
            doc.setProperty(600001, 1, 8, titleField.getText());
            doc.setProperty(600001, 1, 9, subjectField.getText());
            doc.setProperty(600001, 1, 10, authorField.getText());
            doc.setProperty(600001, 1, 11, managerField.getText());
            doc.setProperty(600001, 1, 12, unitField.getText());
            doc.setProperty(600001, 1, 13, categoryField.getText());
            doc.setProperty(600001, 1, 14, keywordsField.getText());
            doc.setProperty(600001, 1, 15, commentsField.getText());
            doc.setProperty(600001, 1, 16, previewCheckBox.isSelected());
        }
        else if (info != null)
        {
            info.setTitle(titleField.getText());
            info.setSubject(subjectField.getText());
            info.setAuthor(authorField.getText());
            info.setManager(managerField.getText());
            info.setUnit(unitField.getText());
            info.setCategory(categoryField.getText());
            info.setKeywords(keywordsField.getText());
            info.setComments(commentsField.getText());
            FileCopier.saveProperties(doc.getBook(), filename, info);
        }
    }

    /**
     * Mirrors saveFields with the same flag and keys; when in is false and info is null no text is
     * set, but the carets are still moved to 0.
     */
    void loadFields(AppDocument doc, boolean in, DocumentProperties info)
    {
        if (in)
        {
            // Each value is cast to String, so a property stored under these keys as any other
            // type fails here with a ClassCastException.
            titleField.setText((String)doc.getProperty(600001,
                1, 8));
            subjectField.setText((String)doc.getProperty(600001,
                1, 9));
            authorField.setText((String)doc.getProperty(600001,
                1, 10));
            managerField.setText((String)doc.getProperty(600001,
                1, 11));
            unitField.setText((String)doc.getProperty(600001,
                1, 12));
            categoryField.setText((String)doc.getProperty(600001,
                1, 13));
            keywordsField.setText((String)doc.getProperty(600001,
                1, 14));
            commentsField.setText((String)doc.getProperty(600001,
                1, 15));
            if(!AppLookup.getInstance().isViewOnly())
            {
                Boolean v = (Boolean)doc.getProperty(
                    600001,1,16);
                boolean pv = v == null ? false : v.booleanValue();
                previewCheckBox.setSelected(pv);
            }
            // Loading changes book setting 1/17 as a side effect whenever property 1013/1/1 is
            // absent (a spreadsheet's book; text documents and presentations have none).
            if (doc.getProperty(1013, 1, 1) == null && doc.getBook() != null)
                doc.getBook().getBookValues().put(emo.doors.KeyedValues.key("setting", 1, 17), Integer.valueOf(1));
        }
        else if (info != null)
        {
            titleField.setText(info.getTitle());
            subjectField.setText(info.getSubject());
            authorField.setText(info.getAuthor());
            managerField.setText(info.getManager());
            unitField.setText(info.getUnit());
            categoryField.setText(info.getCategory());
            keywordsField.setText(info.getKeywords());
            commentsField.setText(info.getComments());
        }
        titleField.moveCaretTo(0);
        subjectField.moveCaretTo(0);
        authorField.moveCaretTo(0);
        managerField.moveCaretTo(0);
        unitField.moveCaretTo(0);
        categoryField.moveCaretTo(0);
        titleField.moveCaretTo(0);
        keywordsField.moveCaretTo(0);
    }

}
