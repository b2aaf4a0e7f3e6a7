/*
 * Modal dialog that moves or copies the current workbook's sheets into another open spreadsheet
 * document or into a new one. The constructor builds two parallel lists from the open documents.
 * The combo box shows a new-document entry followed by each kept document's name, and sheets holds
 * those documents, so combo entry i maps to sheets[i - 1]. Picking a document refills the target
 * list with its sheet names through getTargetNames. OK reads both selections and the copy check
 * box and hands off to SheetOps.
 */
package app.find;

import app.editor.IWorkbook;
import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.SearchableList;

import emo.doors.DoorsDocument;
import emo.ss1.SheetOps;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class MoveSheetDialog extends KeyNavDialog implements ActionListener {
    private IWorkbook book;
    private DoorsDocument[] sheets;
    private AutoCompleteComboBox sheetList;
    private SearchableList targetList;
    private IconCheckBox copyCheck;
    private static int initResult;

    public MoveSheetDialog(Frame parent, IWorkbook book) {
        super(parent, true);
        this.book = book;
        this.setTitle("移动或复制工作表");
        MnemonicLabel sheetLabel = new MnemonicLabel("将选定工作表移至");
        sheetLabel.layoutIn(this.contentPanel, 0, 0);
        // index stays 0, the new-document entry, unless the current document is kept; it then
        // takes that document's 1-based position, which is its combo index because entry 0 is the
        // extra item.
        int index = 0;
        Vector tempdoors = book.getDocument().getAppSystem().getDoorManager().getDocuments();
        int length = tempdoors.size();
        Vector sheetlist = new Vector();
        sheetlist.add("（新集成文件）");
        Vector validdoors = new Vector();
        DoorsDocument doc;
        for (int i = 0; i < length; i++) {
            // only spreadsheet documents (with a workbook) are listed: a text or presentation document has no sheets
            if (!(tempdoors.elementAt(i) instanceof DoorsDocument) || ((DoorsDocument) tempdoors.elementAt(i)).getWorkbook() == null) {
                continue;
            }
            doc = (DoorsDocument) tempdoors.elementAt(i);
            String name = doc.getName();
            int l = name.lastIndexOf('.');
            // Names with a pdf extension are left out of both lists, which keeps their indexes
            // aligned (a new document's name has no extension).
            if (l != -1 && "pdf".equalsIgnoreCase(name.substring(l + 1))) {
                continue;
            }
            validdoors.add(doc);
            sheetlist.add(doc.getName());
            if (doc == book.getDocument()) {
                index = validdoors.size();
            }
        }
        // toArray fills the presized array, so sheets has exactly one slot per kept document.
        this.sheets = new DoorsDocument[validdoors.size()];
        this.sheets = (DoorsDocument[]) validdoors.toArray(this.sheets);
        this.sheetList = new AutoCompleteComboBox(sheetlist, 180);
        this.sheetList.setSelectedIndex(index);
        this.sheetList.attachWithAction(this.contentPanel, 0, 20, new MnemonicLabel("电子表格文档(T):", 'T'), -1,
                this);
        this.sheetList.addActionListener(this);
        // In the system's locked state the document choice stays fixed at the preselected entry.
        if (book.getDocument().getAppSystem().lockedState) {
            this.sheetList.setEnabled(false);
        }
        // sheets is already set here, so for index 0 this gives an empty target list.
        this.targetList = new SearchableList(this.getTargetNames(index), 180, 82, true);
        this.targetList.addWithMenu(this.contentPanel, 0, 66,
                new MnemonicLabel("下列选定工作表之前(B):", 'B'), -1, this);
        this.copyCheck = new IconCheckBox(" 创建副本(C)", false, 'C', this, null);
        this.copyCheck.showAt(this.contentPanel, 0, 172);
        this.defaultButton = new PushButton("确定", this.contentPanel, 25, 200, this);
        this.defaultButton.addActionListener(this);
        this.altButton = new PushButton("取消", this.contentPanel, 106, 200, this);
        initResult = this.init(initResult, 180, 222);
        this.show();
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == this.defaultButton) {
            this.close();
            int index = this.sheetList.getSelectedIndex();
            // Index 0, the new-document entry, yields no document, so book2 is null and the first
            // branch runs.
            DoorsDocument sheet = index > 0 ? this.sheets[index - 1] : null;
            IWorkbook book2 = sheet != null ? sheet.getBook() : null;
            if (book2 == null) {
                if (this.copyCheck.isSelected()) {
                    SheetOps.moveLinkedSheet(this.book, sheet);
                } else {
                    SheetOps.copyLinkedSheet(this.book, sheet);
                }
            } else {
                String name = (String) this.targetList.getSelectedValue();
                // The reference comparison matches because getTargetNames appends the same string
                // literal and Java interns literals; a null name is passed for the end position.
                if (name == "（移到最后）") {
                    name = null;
                }
                if (this.copyCheck.isSelected()) {
                    SheetOps.renameLinkedRange(this.book, book2, name);
                } else {
                    SheetOps.renameSheetLinks(this.book, book2, name);
                }
            }
        } else {
            // Any other event, such as a new combo choice, rebuilds the target list and selects
            // its first row; an empty list is left with nothing selected.
            this.targetList.setListData(this.getTargetNames(this.sheetList.getSelectedIndex()));
            if (this.targetList.getModel().getSize() > 0) {
                this.targetList.setSelectedIndex(0);
            }
        }
    }

    // Sheet names of the chosen target, followed by the "move to end" entry.
    private String[] getTargetNames(int index) {
        IWorkbook target = this.book;
        // For index 0 the list is empty whenever sheets exists; only before sheets is set would it
        // fall through to this dialog's own workbook.
        if (index == 0) {
            if (this.sheets != null) {
                return new String[0];
            }
        } else {
            target = this.sheets[index - 1].getBook();
        }
        if (target == null) {
            return new String[0];
        }
        String[] names = target.getSheetNames();
        int nlen = names.length;
        // One extra slot holds the end marker, so sheets A and B give [A, B, marker].
        String[] target_names = new String[nlen + 1];
        System.arraycopy(names, 0, target_names, 0, nlen);
        target_names[nlen] = "（移到最后）";
        return target_names;
    }
}
