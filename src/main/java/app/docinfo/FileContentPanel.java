/*
 * Builds a file-contents list for a dialog: spreadsheet, word-document and presentation names,
 * each group under a header line with its names indented by nine spaces. With openFlag the names
 * come from an open AppDocument, otherwise from DocumentProperties, and AppSystem.modeCache
 * decides which groups appear.
 */
package app.docinfo;

import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.SearchableList;

import emo.doors.AppDocument;
import app.system.AppSystem;

import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JPanel;

public class FileContentPanel extends JPanel {
	private SearchableList list;
	private KeyNavDialog parent;

	public FileContentPanel(KeyNavDialog parent) {
		super(null);
		this.parent = parent;
	}

	void fillList(AppDocument doc, boolean openFlag, DocumentProperties dp) {
		DefaultListModel model = new DefaultListModel();

		// A mode below 0 shows all three groups, 0 only spreadsheets, 1 only word documents and 2
		// only presentations; a group with no names gets no header either.
		int mode = AppSystem.modeCache;

		if (openFlag) {
			String[] tableItems = doc.getTableInfo() == null ? null : doc
					.getTableInfo().getTableNames();
			Object[][] docInfos = doc.getRows();
			Vector wordItems = new Vector();
			Vector pptItems = new Vector();

			if (docInfos != null) {
				for (Object[] rowData : docInfos) {
					// Each row's first cell is an int array whose index 1 gives the type: 1
					// collects the row's third cell as a word document, 2 as a presentation, and
					// any other type is skipped.
					int docType = ((int[]) rowData[0])[1];
					
					if (docType == 1) {
						wordItems.addElement(rowData[2]);
					}else if (docType == 2) {
						pptItems.addElement(rowData[2]);
					}
				}
			}

			int tableItemCount = tableItems == null ? 0 : tableItems.length;
			if (tableItemCount > 0 && mode <= 0) {
				model.addElement("电子表格");
				for (int i = 0; i < tableItemCount; i++) {
					model.addElement("         " + tableItems[i]);
				}
			}

			int wordItemCount = wordItems.size();
			if (wordItemCount > 0 && (mode < 0 || mode == 1)) {
				model.addElement("文字处理");
				for (int i = 0; i < wordItemCount; i++) {
					model.addElement("         "
							+ ((String) (wordItems.get(i))));
				}
			}
			int pptItemCount = pptItems.size();
			if (pptItemCount > 0 && (mode < 0 || mode == 2)) {
				model.addElement("简报制作");
				for (int i = 0; i < pptItemCount; i++) {
					model.addElement("         "
							+ ((String) (pptItems.get(i))));
				}
			}		
		} else {
			// With no properties the model stays empty, and an empty list is still added.
			if(dp!=null){
				String[] tableItems = dp.getWorksheets();
				int tableItemCount = tableItems == null ? 0 : tableItems.length;
				if (tableItemCount > 0 && mode <= 0) {
					model.addElement("电子表格");
					for (int i = 0; i < tableItemCount; i++) {
						model.addElement("         " + tableItems[i]);
					}
				}								
				String[] wordItems = dp.getWordDocuments();
				int wordItemCount = wordItems == null ? 0 : wordItems.length;
				if (wordItemCount > 0 && (mode < 0 || mode == 1)) {
					model.addElement("文字处理");
					for (int i = 0; i < wordItemCount; i++) {
						model.addElement("         " + wordItems[i]);
					}
				}
				String[] pptItems = dp.getPresentations();
				int pptItemCount = pptItems == null ? 0 : pptItems.length;
				if (pptItemCount > 0 && (mode < 0 || mode == 2)) {
					model.addElement("简报制作");
					for (int i = 0; i < pptItemCount; i++) {
						model.addElement("         " + pptItems[i]);
					}
				}
			}
		}

		// Each call adds a new 340 by 312 list at (10,10) with its mnemonic label and menu, with
		// double-click turned off.
		list = new SearchableList(model, 340, 312, false);
		list.disableDoubleClick();
		list.addWithMenu(this, 10, 10, new MnemonicLabel("文件内容(C):", 'C'), -1,
				parent);
	}

}
