package emo.file.io.newbook;

import app.dialog3.FileCopier;
import app.sheet.util.DocumentTools;
import app.system.AppSystem;
import app.system.MessageDialog;
import app.ui.PushButton;
import app.ui.KeyNavDialog;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * New document from the online templates (ConnectDialog opens it once the template index is
 * loaded): the categories of the index on the left, the templates of the chosen category with
 * their pictures on the right. OK (or a double click) downloads the template file and opens a
 * new document from it.
 */
public class NewBookDialog extends KeyNavDialog implements ActionListener {

	private final AppSystem app;

	private final TemplateLoader loader;

	private final JList categoryList;

	private final IconListPanel templateList;

	private TemplateLoader.DocWindow[] templates;

	public NewBookDialog(AppSystem app, Frame frame, boolean modal, TemplateLoader loader) {
		super(frame, modal);
		this.app = app;
		this.loader = loader;
		setTitle("新建");
		contentPanel.setPreferredSize(new Dimension(580, 330));

		String[] names = loader == null ? null : loader.getTemplateNames();
		categoryList = new JList(names == null ? new String[0] : names);
		categoryList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane categoryPane = new JScrollPane(categoryList);
		categoryPane.setBounds(5, 8, 150, 290);
		contentPanel.add(categoryPane);

		templateList = new IconListPanel(410, 290, true, this) {
			public void notifyItemChanged(boolean fireItemChanged) {
				openSelected();
			}
		};
		templateList.getScrollPane().setBounds(163, 8, 410, 290);
		contentPanel.add(templateList.getScrollPane());

		categoryList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (!e.getValueIsAdjusting()) {
					showCategory((String) categoryList.getSelectedValue());
				}
			}
		});

		defaultButton = new PushButton("确定", contentPanel, 423, 308, this);
		defaultButton.addActionListener(this);
		altButton = new PushButton("取消", contentPanel, 504, 308, this);
		if (names != null && names.length > 0) {
			categoryList.setSelectedIndex(0);
		}
		init(-1, 580, 330);
	}

	/** Lists the templates of the category with their pictures. */
	void showCategory(String name) {
		((javax.swing.DefaultListModel) templateList.getModel()).clear();
		templates = name == null ? null : loader.getTemplates(name);
		if (templates != null) {
			for (int i = 0; i < templates.length; i++) {
				String picture = templates[i].getLocalPath();
				Icon icon = null;
				if (picture != null && new File(picture).isFile()) {
					icon = NewDialog.customIcon(new ImageIcon(picture).getImage(), 96, 96);
				}
				templateList.addItem(icon, templates[i].getText());
			}
		}
		if (templateList.getItemCount() > 0) {
			templateList.selectItem(0);
		}
		defaultButton.setEnabled(templateList.getItemCount() > 0);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == defaultButton) {
			openSelected();
		}
	}

	/** Downloads the chosen template and opens a new document from it. */
	void openSelected() {
		int index = templateList.getSelectedIndex();
		if (templates == null || index < 0 || index >= templates.length) {
			return;
		}
		String local = DocumentTools.fetch(templates[index].getFilePath());
		if (local == null) {
			MessageDialog.showPlainMessageInFrame(null, "无法下载模板。", 0, null);
			return;
		}
		close();
		new FileCopier(app).openFromTemplate(new File(local), 0, "");
	}
}
