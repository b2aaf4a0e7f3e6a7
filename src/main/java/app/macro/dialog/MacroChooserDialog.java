/*
 * Swing dialog that lists the macros of every project in the DocumentModel's project map and lets
 * the user pick one from the list or by typing its name. The user can then run, step into, edit,
 * create or delete that macro. At construction it reads the project map into three lookups and
 * fills a sorted project combo. The lookups are keyed by project name or by "project!name.param".
 * Choosing a project in the combo fills the macro list for that project. The list selection, key
 * and mouse listeners keep selectedName and the name field in step and decide which buttons are
 * enabled, while actionPerformed carries out each button. In mode 2 the dialog assigns instead of
 * running: the chosen key goes to the CommandHandler's assignMacro.
 */
package app.macro.dialog;

import app.core.command.handler.CommandHandler;
import app.macro.desktop.AppContext;
import app.desktop.MainFrame;
import app.macro.ide.code.ModuleNode;
import app.macro.ide.tree.TreeNavigator;
import app.macro.util.MacroCodec;
import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.SearchableList;
import app.ui.ThemeManager;

import emo.doors.AppDocument;
import app.ui.AddressKeyListener;
import emo.macro.model.DocumentModel;
import emo.macro.model.MacroEntry;
import emo.macro.model.ObjectNode;
import emo.macro.model.ProjectRecord;
import app.system.AppSystem;
import app.system.ErrorLog;
import app.system.MessageDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.TreePath;

public class MacroChooserDialog extends KeyNavDialog implements ActionListener, ListSelectionListener, KeyListener, MouseListener {
	private CommandHandler app;

	/**
	 * Previous click event, kept so mouseClicked can drop the second of two consecutive
	 * double-click events.
	 */
	private MouseEvent lastClick;

	/**
	 * Shared by all instances: passed to init on each construction and replaced by what init
	 * returns.
	 */
	private static int dialogState;

	private static final int WIDTH = 350;

	private static final int HEIGHT = 250;

	private AppSystem app2;

	private DefaultListModel macroListModel = new DefaultListModel();

	private DefaultComboBoxModel projectModel = new DefaultComboBoxModel();

	private PushButton runButton;

	private PushButton cancelButton;

	private PushButton stepButton;

	private PushButton editButton;

	private PushButton createButton;

	private PushButton deleteButton;

	private AutoCompleteComboBox projectCombo;

	private InputField nameField;

	private SearchableList macroList;

	/**
	 * 0 is the default. 2 is assignment mode, which hides step, delete and the project combo and
	 * passes keys to assignMacro. Any value other than 0 or 2 takes the starting project from the
	 * DocumentModel's selected document, and mode 1 also parents the password prompt to the main
	 * frame.
	 */
	private final int mode;

	/**
	 * Name the buttons act on: either a list row such as "Module1.Run" or the text typed in the
	 * name field. While it is empty, actionPerformed handles nothing but the project combo.
	 */
	private String selectedName = "";

	private DocumentModel model;

	/**
	 * Project name to a Vector of that project's MacroEntry objects; onProjectSelected reads it to
	 * fill the list.
	 */
	private HashMap macrosByProject = new HashMap();

	/**
	 * Project name to the value of getInfo, which is used as the AppDocument owner for protection,
	 * password and access checks.
	 */
	private HashMap projectsByName = new HashMap();

	/**
	 * Maps each "project!name.param" key to its MacroEntry; run, step, edit and canDelete look
	 * entries up here.
	 */
	private HashMap macroByKey = new HashMap();

	/**
	 * Project the list last showed; onProjectSelected returns early when the combo reports the
	 * same name again.
	 */
	private String currentProject = "";

	/**
	 * Static, so it is shared by every instance. close sets it, loadMacros and extraAction clear
	 * it, and openMacro does nothing while it is set.
	 */
	private static boolean closed;

	public MacroChooserDialog(AppSystem app, Frame parent, boolean modal){
		this(app, parent, modal, 0);
	}

	/**
	 * Builds the dialog for a given starting macro but never shows it, so the caller must.
	 * initFocus runs here before the list is filled, so it finds the list empty and disables every
	 * button. A later list selection re-enables them through valueChanged.
	 */
	public MacroChooserDialog(AppSystem app, Frame parent, String macroKey, CommandHandler omni, boolean modal, int mode){
		super(parent, modal);
		app2 = app;
		this.app = omni;
		setTitle("分配宏");
		dialogState = init(dialogState, WIDTH, HEIGHT);
		this.mode = mode;

		initComponents();

		AppContext.bind(app);

		model = AppContext.getDocumentModel();

		initFocus();

		loadMacros();
		if (app.isBusy()){
			disableButtons();
		}

		// 选中传入的宏
		if (macroKey != null){
			// Keeps the text after the first "!", so "Book1!Module1.Run" selects "Module1.Run". A
			// key without "!" gives indexOf -1 plus 1, which is 0, so the whole key is used.
			String macroName = macroKey.substring(macroKey.indexOf("!") + 1);
			macroList.setSelectedValue(macroName, true);
		}
	}

	/**
	 * Loads the macros before initFocus so focus and row 0 land on a filled list. The closing
	 * show() means that for a modal dialog the constructor returns only after the dialog closes.
	 */
	public MacroChooserDialog(AppSystem app, Frame parent, boolean modal, int mode){
		super(parent, modal);
		app2 = app;
		setTitle("宏");
		dialogState = init(dialogState, WIDTH, HEIGHT);
		this.mode = mode;

		initComponents();

		AppContext.bind(app);

		model = AppContext.getDocumentModel();

		loadMacros();

		initFocus();

		show();
	}

	private void initComponents(){
		nameField = new InputField("", 268);

		macroList = new SearchableList(268, 184);
		// The combo gets the list width 268 less the label width and a 6-pixel gap, which matches
		// the label offset given to attachWithAction, so label and combo together span the list.
		projectCombo = new AutoCompleteComboBox(268 - textWidth("加载宏(A):") - 6);

		runButton = new PushButton("运行(R) ", 'R');
		cancelButton = new PushButton("取消");
		stepButton = new PushButton("逐语句(S)", 'S');
		editButton = new PushButton("编辑(E) ", 'E');
		createButton = new PushButton("创建(C) ", 'C');
		deleteButton = new PushButton("删除(D) ", 'D');

		// 宏名称
		nameField.addWithLabel(contentPanel, 0, 0, new MnemonicLabel("宏名称(M): ", 'M'), -1, this);
		nameField.setFieldWidth(280);
		nameField.setFieldOffset(-129);
		/* 宏列表的小组框 */
		macroList.addWithMenu(contentPanel,0,40,new MnemonicLabel(""),0,this);
		macroList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// 项目列表
		projectCombo.attachWithAction(contentPanel,0, 230,new MnemonicLabel("加载宏(A):",'a'),
				textWidth("加载宏(A):") + 6, this);

		runButton.added(contentPanel,276,20,this);

		cancelButton.added(contentPanel,276,48,this);

		stepButton.added(contentPanel,276,82,this);

		editButton.added(contentPanel,276,110,this);

		createButton.added(contentPanel,276,144,this);

		deleteButton.added(contentPanel,276,172,this);


		runButton.addActionListener(this);
		cancelButton.addActionListener(this);
		stepButton.addActionListener(this);
		editButton.addActionListener(this);
		createButton.addActionListener(this);
		deleteButton.addActionListener(this);
		nameField.addActionListener(this);

		setButton(runButton, cancelButton);

		projectCombo.addActionListener(this);
		macroList.addListSelectionListener(this);
		macroList.addMouseListener(this);
		nameField.addKeyListener(this);

		// Assignment mode keeps only the relabelled run button, cancel, edit and create.
		if (mode == 2){

			stepButton.setVisible(false);
			deleteButton.setVisible(false);
			projectCombo.setVisible(false);
			runButton.setText("确定");
		}
	}

	/**
	 * Rebuilds the list with one row for each params string of each entry: entry "Module1" with
	 * params ["A","B"] gives rows "Module1.A" and "Module1.B". With rows, it selects row 0, which
	 * drives valueChanged. With no rows, it disables the buttons and enables create only when the
	 * typed name is a valid identifier. If the project has no Vector, the list stays cleared.
	 * Exceptions are logged, not thrown.
	 */
	private void onProjectSelected(ActionEvent evt){
		try {
			String currentProject2 = (String)((AutoCompleteComboBox)evt.getSource()).getSelectedItem();
			if (currentProject.equals(currentProject2)){
				return;
			}

			macroListModel.clear();
			if (currentProject2 != null){
				currentProject2 = currentProject2.trim();
				Vector macros = (Vector)macrosByProject.get(currentProject2.trim());
				if (macros == null){
					return;
				}
				Vector v = new Vector();
				int n = macros.size();

				for (int i = 0; i < n; i++){
					MacroEntry e = (MacroEntry)macros.elementAt(i);
					String err = e.getName();
					Vector vec2 = e.getParams();
					for (int j = 0; j < vec2.size(); j++) {
						v.add(err + "." + (String)vec2.elementAt(j));
						macroListModel.addElement(err + "." + (String)vec2.elementAt(j));
					}
				}

				macroList.setModel(macroListModel);

				if (!macroListModel.isEmpty()){
					macroList.setSelectedIndex(0);
				} else {
					if (!createButton.isEnabled()){
						nameField.setText("");

						createButton.setEnabled(false);
					}

					disableButtons();

					// 名称合法时允许创建
					if (isValidIdentifier(nameField.getText())){
						createButton.setEnabled(true);
					}
				}

				// Recorded only after a refill, so a project with no Vector is tried again on its
				// next selection.
				currentProject = currentProject2;
			}
		} catch (Exception ex){
			ErrorLog.log(ex);
		}
	}

	/**
	 * 生成“工程!模块.宏”到宏条目的映射。
	 */
	public static HashMap buildMacroMap(DocumentModel doc){
		HashMap macrosByProject			= doc.getProjectMap();
		// Both arrays come from one unmodified HashMap and so share its iteration order; index ix
		// pairs each AppDocument key with its ProjectRecord.
		Object[] projects				= macrosByProject.keySet().toArray();
		Object[] modules				= macrosByProject.values().toArray();
		HashMap result =new HashMap();
		for (int ix = 0; ix < modules.length; ix++){
			ProjectRecord record			= (ProjectRecord)modules[ix];
			String projectName				= ((AppDocument)projects[ix]).getName();

			Vector macroNames				= new Vector();
			Object[] macros					= record.getEntries();
			if (macros != null){
				for (int i = 0; i < macros.length; i++){
					MacroEntry entry		= (MacroEntry)macros[i];
					String name				= entry.getName();
					Vector paramSets		= entry.getParams();
					for (int k = 0; k < paramSets.size(); k++){
						// Example key: document "Book1", entry "Module1" and param "A" give
						// "Book1!Module1.A".
						result.put(projectName + "!" + name + "." + ((String)paramSets.elementAt(k)), entry);
					}
					macroNames.add(macros[i]);
				}
			}
		}

		return result;
	}

	/**
	 * Fills the lookups and the sorted project combo, then picks the starting project. In modes 0
	 * and 2 that is the door manager's active document, or its default document when there is no
	 * active one. In other modes it is the model's selected document or, failing that, its first.
	 * If no project has that name, the first project is chosen. Does nothing when the model has no
	 * first document, and logs any exception.
	 */
	private void loadMacros(){
		if (model.getFirstDoc() == null){
			return;
		}
		try {
			closed = false;

			HashMap macrosByProject			= model.getProjectMap();
			Object[] projects				= macrosByProject.keySet().toArray();
			Object[] modules				= macrosByProject.values().toArray();

			this.macrosByProject = new HashMap();
			this.macroByKey = new HashMap();

			for (int ix = 0; ix < modules.length; ix++){
				ProjectRecord record		= (ProjectRecord)modules[ix];
				String projectName				= ((AppDocument)projects[ix]).getName();

				projectsByName.put(projectName, record.getInfo());

				Vector macroNames				= new Vector();
				Object[] macros					= record.getEntries();
				if (macros != null){
					for (int i = 0; i < macros.length; i++){
						MacroEntry entry		= (MacroEntry)macros[i];
						String name				= entry.getName();
						Vector paramSets		= entry.getParams();
						for (int k = 0; k < paramSets.size(); k++){
							String key = projectName + "!" + name + "."
										+ ((String)paramSets.elementAt(k));
							macroByKey.put(key, entry);
						}
						macroNames.add(macros[i]);
					}
				}
				this.macrosByProject.put(projectName, macroNames);
			}

			Object[] projectNames = projectsByName.keySet().toArray();
			Arrays.sort(projectNames);
			for (int ix = 0; ix < projectNames.length; ix++){
				projectModel.addElement(projectNames[ix]);
			}
			projectCombo.setModel(projectModel);

			boolean matched = false;
			String activeName = "";

			if ((mode != 0) && (mode != 2)){
				DocumentModel docModel = AppContext.getDocumentModel();
				if (docModel.getSelectedDoc() != null){
					activeName = docModel.getSelectedDoc().getName();
				} else {
					activeName = docModel.getFirstDoc().getName();
				}
			} else {
				AppDocument curDoc = app2.getDoorManager().getActiveDoc();
				if (curDoc == null){
					curDoc = app2.getDoorManager().getDefaultDoc();
				}
				activeName = curDoc.getName();
			}

			// projectNames is the same sorted array the combo model was filled from, so ix is also
			// the combo index.
			for (int ix = 0; ix < projectNames.length; ix++){
				if (projectNames[ix].toString().equals(activeName)){
					projectCombo.setSelectedIndex(ix);
					// currentProject is set only after the selection, so that the
					// onProjectSelected call the selection raises still sees a different name and
					// fills the list.
					currentProject = (String)projectModel.getElementAt(ix).toString();
					matched = true;
					break;
				}
			}

			if (!matched){
				projectCombo.setSelectedIndex(0);
				currentProject = (String)projectModel.getElementAt(0).toString();
			}

			if (macroList.getModel().getSize() >= 1){
				macroList.setSelectedIndex(0);
			}
		} catch (Exception ex){
			ErrorLog.log(ex);
		}
	}

	/**
	 * 检查名称是否为合法标识符（没有文档时不可用）。
	 */
	protected boolean isValidIdentifier(String name){
		if ((name == null) || name.equals("")){
			return false;
		}

		if ((app2.getDoorManager().getDoorList().size() == 0) && (app2.getDoorManager().getDefaultDoc() == null)){
			return false;
		}

		int len = name.length();
		char ch = name.charAt(0);
		// Accepts an ASCII letter, '_' or '$' first and those or digits after it. "Macro_1"
		// passes; "1Macro", "Run-2" and any non-ASCII character fail.
		if (((ch >= 'A') && (ch <= 'Z')) || ((ch >= 'a') && (ch <= 'z')) || (ch == '_') || (ch == '$')){
			for (int i = 1; i < len; i++){
				char ch2 = name.charAt(i);
				if (((ch2 < 'A') || (ch2 > 'Z')) && ((ch2 < 'a') || (ch2 > 'z')) && ((ch2 < '0') || (ch2 > '9'))
					&& (ch2 != '_') && (ch2 != '$')){
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Cancel is the one button it leaves untouched.
	 */
	private void disableButtons(){
		runButton.setEnabled(false);
		stepButton.setEnabled(false);
		editButton.setEnabled(false);
		deleteButton.setEnabled(false);
		createButton.setEnabled(false);
	}

	/**
	 * Sets the buttons for the project selected in the combo. Everything is disabled while the app
	 * is busy. A locked protected project gets run only. Otherwise every button but create is
	 * enabled, with delete decided by canDelete. Create always ends up disabled here; only
	 * keyReleased and onProjectSelected turn it on for a new valid name.
	 */
	private void updateButtons(){
		if (app2.isBusy()){
			disableButtons();
			return;
		}
		AppDocument owner = (AppDocument)projectsByName.get(projectModel.getSelectedItem());
		// 受保护且未解锁的工程只能运行宏
		if (!model.isUnlocked(owner) && model.isProtected(owner)){
			stepButton.setEnabled(false);
			editButton.setEnabled(false);
			deleteButton.setEnabled(false);
			createButton.setEnabled(false);
			runButton.setEnabled(true);
		} else {
			createButton.setEnabled(false);
			runButton.setEnabled(true);
			stepButton.setEnabled(true);
			deleteButton.setEnabled(canDelete());
			editButton.setEnabled(true);
		}
	}

	/**
	 * Only a selected name ending in "show" can be refused. It is looked up as "project!name" and
	 * refused when its MacroEntry is an AddressKeyListener. No selection, or any other name,
	 * allows delete.
	 */
	private boolean canDelete(){
		String curItem = (String)macroList.getSelectedValue();
		if ((curItem == null) || (!curItem.endsWith("show"))){
			return true;
		}
		MacroEntry entry = (MacroEntry)macroByKey.get(projectCombo.getSelectedItem() + "!" + curItem);
		if (entry instanceof AddressKeyListener){
			return false;
		}
		return true;
	}

	/**
	 * The combo is checked first because it must work even with no name selected. docName is the
	 * text before the first '.', so "Module1.Run" gives "Module1". The delete branch finds its
	 * MacroEntry by that text.
	 */
	public void actionPerformed(ActionEvent evt){
		Object source = evt.getSource();
		if (source == projectCombo){
			onProjectSelected(evt);
			return;
		}

		if ((selectedName == null) || selectedName.equals("")){
			return;
		}

		DocumentModel docModel = AppContext.getDocumentModel();
		String docName = selectedName;
		int pos1 = selectedName.indexOf(".");
		if (pos1 > 0){
			docName = selectedName.substring(0, pos1);
		}
		if (source == runButton){
			openMacro();
		} else if (source == cancelButton){
			// Cancel, edit, step, delete and window closing all clear tool state 187; run and
			// create do not.
			app2.getToolStates().setSelected(187, false);
			setVisible(false);
			close();
		} else if (source == editButton){
			// Selects the entry's node in the navigator tree, hides the dialog and opens the
			// editor at the MacroCodec.toFileName form of the name. It then raises the main frame;
			// setState(0) is Frame.NORMAL, which restores it if iconified.
			AppContext.macroDialogOpen = true;
			MacroEntry entry = (MacroEntry)macroByKey.get(projectCombo.getSelectedItem() + "!"
							+ selectedName);
			TreeNavigator tree = AppContext.getMainFrame(app2).getNavigator();
			ObjectNode node = docModel.findNode(entry.getNode());
			TreePath path = new TreePath(node.getPath());
			tree.setSelectionPaths(new TreePath[]{path});
			String left = MacroCodec.toFileName(selectedName.trim());
			setVisible(false);
			AppContext.openMacroEditor(app2, entry, left);
			MainFrame frame = AppContext.getMainFrame(app2);
			frame.toFront();
			frame.setState(0);
			app2.getToolStates().setSelected(187, false);
			if (mode == 2){
				// The assigned key gets the entry name in front when the converted name lacks it,
				// so "Run" becomes "Module1.Run" and is sent with code 2.
				if (left.indexOf(entry.getName()) < 0){
					left = entry.getName() + "." + left;
				}
				app.assignMacro(projectCombo.getSelectedItem() + "!" + left,
							100, 2);
			}
			close();
		} else if (source == createButton){
			AppContext.macroDialogOpen = true;
			AppDocument owner = (AppDocument)projectsByName.get(projectModel.getSelectedItem());
			// checkPassword may close this dialog and block on a modal password prompt; if the
			// owner is still locked afterwards, the create stops here.
			if (!checkPassword(owner)){
				return;
			}
			// Here selectedName is the typed new name, not a list row.
			String fileName = selectedName;
			setVisible(false);
			MacroEntry entry = null;
			// 新宏放入 RecordMacros 模块，没有时先创建
			entry = model.findMacro(owner, "RecordMacros");
			if (entry == null){
				docModel.addMacro(owner, "RecordMacros");
				entry = model.findMacro(owner, "RecordMacros");
			}
			TreeNavigator tree = AppContext.getMainFrame(app2).getNavigator();
			ModuleNode moduleNode = entry.getNode();
			ObjectNode node = AppContext.getDocumentModel().findNode(moduleNode);
			TreePath path = new TreePath(node.getPath());
			tree.setSelectionPaths(new TreePath[]{path});
			saveMacro(entry, fileName);
			if (mode == 2){
				// The assigned key is the entry's name, '.', and the typed name, sent with code 3.
				String run2 = entry.getName() + "." + fileName;
				app.assignMacro(projectCombo.getSelectedItem() + "!" + run2, 100, 3);
			}
			close();
		} else if (source == deleteButton){
			String deleteName = selectedName;
			int result = MessageDialog.showTitledMessageIn(this, "w50549", deleteName, "");
			// A result of 1 or 2 from the confirmation stops the delete; any other result goes
			// ahead.
			if ((result == 1) || (result == 2)){
				return;
			}
			// Index taken before removal so the selection can be restored next to the deleted row.
			int curr = macroList.getSelectedIndex();
			AppDocument owner = (AppDocument)projectsByName.get(projectCombo.getSelectedItem());
			// Counts only when the text after the first '.' equals RecordDialog's record macro
			// name and the owner is the model's current document.
			if ((deleteName.substring(deleteName.indexOf(".") + 1).equals(RecordDialog.getRecordMacroName()))
				 && (owner == docModel.getCurrentDoc())){
				app2.getPageManager().setModified(false);
				app2.setBusy(false);
				app2.getToolStates().setSelected(188, false); // recording stopped: nothing to keep when 188 is pressed
			}
			MacroEntry macro = model.findMacro(owner, docName);
			removeMacro(macro, deleteName);
			app2.getToolStates().setSelected(187, false);
			macroListModel.remove(curr);
			int count = macroList.getModel().getSize();
			// Keeps the same index when rows remain after it, else selects the new last row:
			// deleting row 2 of 3 leaves 2 rows and selects row 1. Deleting the only row clears
			// the name field and disables the buttons.
			if (count != 0){
				if (count > curr){
					macroList.setSelectedIndex(curr);
				} else {
					macroList.setSelectedIndex(count - 1);
				}
			} else {
				nameField.setText("");
				disableButtons();
			}
		} else if (source == nameField){
			// 回车：能创建时创建，否则运行
			if (createButton.isEnabled()){
				createButton.doClick();
			} else {
				runButton.doClick();
				close();
			}
		} else if (source == stepButton){
			// Opens the editor like edit does, then renames the entry to the
			// MacroCodec.toStoredName form of the selected name, which is computed before the
			// editor opens.
			setVisible(false);
			MacroEntry entry = (MacroEntry)macroByKey.get(projectCombo.getSelectedItem() + "!" + selectedName);
			TreeNavigator tree = AppContext.getMainFrame(app2).getNavigator();
			ModuleNode moduleNode = entry.getNode();
			ObjectNode node = AppContext.getDocumentModel().findNode(moduleNode);
			TreePath path = new TreePath(node.getPath());
			tree.setSelectionPaths(new TreePath[]{path});
			String tmp = MacroCodec.toStoredName(selectedName);
			AppContext.openMacroEditor(app2, entry, MacroCodec.toFileName(selectedName.trim()));
			MainFrame frame = AppContext.getMainFrame(app2);
			frame.toFront();
			frame.setState(0);
			app2.getToolStates().setSelected(187, false);
			entry.rename(tmp);
			close();
		}
	}

	/**
	 * 保存宏并打开编辑器
	 * @param macro macro
	 * @param codeName 宏名称
	 */
	private void saveMacro(MacroEntry macro, String codeName){
		model.storeMacro(macro, codeName);
		AppContext.openMacroEditor(app2, macro, codeName);
	}

	/**
	 * 删除宏
	 * @param macro macro
	 * @param codeName 宏名称
	 */
	private void removeMacro(MacroEntry macro, String codeName){
		// The model deletes by the MacroCodec.toKey form, not by the displayed name.
		model.deleteMacro(macro, MacroCodec.toKey(codeName));
	}

	/**
	 * With rows, it focuses the list and selects row 0, and if the app is busy it disables
	 * everything again. With no rows, every button stays disabled.
	 */
	private void initFocus(){
		if (macroListModel.isEmpty()){
			disableButtons();
			createButton.setEnabled(false);
		} else {
			macroList.requestFocus();
			macroList.setSelectedIndex(0);
			if (app2.isBusy()){
				disableButtons();
			}
		}
	}

	/**
	 * Text after the last '.': "Module1.Run" gives "Run". A name with no '.', or only a leading
	 * one, is returned whole.
	 */
	private String simpleName(String fullName){
		int idx = fullName.lastIndexOf('.');
		return idx > 0 ? fullName.substring(idx + 1) : fullName;
	}

	/**
	 * Runs the selected macro, or in mode 2 passes its "project!name" key to assignMacro with code
	 * 0. It stops when closed is set or nothing is selected. If the DocumentModel denies access,
	 * it shows notice "w10478" and leaves the dialog open. The dialog closes before the run, so
	 * the closed flag turns away a second call from a repeated Enter or double-click.
	 */
	private void openMacro(){
		if (closed){
			return;
		}
		if ((selectedName == null) || selectedName.equals("")){
			return;
		}
		AppDocument owner = (AppDocument)projectsByName.get(projectModel.getSelectedItem());
		if (!AppContext.getDocumentModel().canAccess(owner)){
			MessageDialog.showNotice("w10478");
			runButton.requestFocus();
			return;
		}
		close();
		String name = selectedName.trim();
		String key = projectCombo.getSelectedItem() + "!" + name;
		if (mode == 2){
			app.assignMacro(key, 100, 0);
			return;
		}
		MacroEntry entry = (MacroEntry)macroByKey.get(key);

		ModuleNode moduleNode = entry.getNode();
		ObjectNode node = AppContext.getDocumentModel().findNode(moduleNode);
		TreePath path = new TreePath(node.getPath());
		AppContext.getDocumentModel().getTree().setSelectionPath(path);
		// 延迟运行宏
		javax.swing.Timer timer = new javax.swing.Timer(15, new MacroRunListener(app2, entry, name));
		// A non-repeating Swing timer fires once on the event dispatch thread about 15 ms later,
		// so MacroRunListener starts only after this handler and the close have returned.
		timer.setRepeats(false);
		timer.start();
	}

	private boolean containsMacro(String macroName){
		return macroListModel.contains(macroName);
	}

	/**
	 * 按短名称查找列表中的宏，找到时记下其全名
	 */
	private boolean findMacroByName(String name){
		int count = macroList.getModel().getSize();
		for (int i = 0; i < count; i++){
			String fullName = (String)macroListModel.getElementAt(i);
			// The first row whose short name matches wins: typing "Run" picks "Module1.Run" ahead
			// of a later "Module2.Run".
			if (name.equals(simpleName(fullName))){
				selectedName = fullName;
				return true;
			}
		}
		return false;
	}

	/**
	 * Arrow keys pressed in the name field move the list selection one row and turn off create,
	 * because a listed macro is now selected. At the first or last row, the key instead copies the
	 * current row into the name field and refreshes the buttons.
	 */
	private void handleArrowKey(KeyEvent evt){
		int currentIndex = macroList.getSelectedIndex();
		int count = macroListModel.size();
		if (count > 0){
			if (evt.getKeyCode() == KeyEvent.VK_DOWN){
				if (currentIndex + 1 < count){
					macroList.setSelectedIndex(currentIndex + 1);
					macroList.ensureIndexIsVisible(currentIndex + 1);
					createButton.setEnabled(false);
				} else if (currentIndex + 1 == count){
					setNameText(macroList.getSelectedValue().toString());
				}
			} else if (evt.getKeyCode() == KeyEvent.VK_UP){
				if (currentIndex - 1 >= 0){
					macroList.setSelectedIndex(currentIndex - 1);
					macroList.ensureIndexIsVisible(currentIndex - 1);
					createButton.setEnabled(false);
				} else if (currentIndex == 0){
					setNameText(macroList.getSelectedValue().toString());
				}
			}
		}
	}

	private void setNameText(String name){
		nameField.setText(name);
		updateButtons();
	}

	/**
	 * Pixel width of the text in the theme's base font, used to lay out the project label and
	 * combo.
	 */
	private int textWidth(String text){
		return getFontMetrics(ThemeManager.baseFont).stringWidth(text);
	}

	/**
	 * Returns true at once for an unprotected or already unlocked owner. Otherwise it closes this
	 * dialog and opens a modal MacroPasswordDialog, parented to the main frame in mode 1 and to
	 * the host frame otherwise. That dialog's constructor shows it, so this call waits until it
	 * closes. The result is whether the owner is unlocked afterwards.
	 */
	private boolean checkPassword(AppDocument owner){
		if (model.isProtected(owner)){
			if (!model.isUnlocked(owner)){
				close();
				if (mode == 1){
					MacroPasswordDialog passwordDialog = new MacroPasswordDialog(app2, AppContext.getMainFrame(app2),
								true, owner);
				} else {
					MacroPasswordDialog passwordDialog = new MacroPasswordDialog(app2, app2.getHostFrame(),
								true, owner);
				}
				if (!model.isUnlocked(owner)){
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Sets the shared closed flag before the base close so openMacro ignores any later call.
	 */
	@Override
	public void close(){
		closed = true;
		super.close();
	}

	/**
	 * Copies a newly selected row into selectedName and the name field and refreshes the buttons.
	 * Repeat events for the same row, and events while the list is empty, change nothing.
	 */
	public void valueChanged(ListSelectionEvent evt){
		if (macroList.getModel().getSize() <= 0){
			return;
		}
		String name = (String)macroList.getSelectedValue();
		if ((selectedName == null) || !selectedName.equals(name)){
			selectedName = (String)macroList.getSelectedValue();
			if (selectedName == null){
				nameField.setText("");
			}
			nameField.setText(selectedName);
			updateButtons();
		}
	}

	public void keyTyped(KeyEvent e){
	}

	/**
	 * Ignores the combo. Arrow keys move the list, and Enter clicks run, or create when run is
	 * disabled, and then marks the event consumed.
	 */
	public void keyPressed(KeyEvent evt){
		if (evt.getSource() == projectCombo){
			return;
		}

		if ((evt.getKeyCode() == KeyEvent.VK_UP) || (evt.getKeyCode() == KeyEvent.VK_DOWN)){
			handleArrowKey(evt);
		}
		if (evt.getKeyCode() == KeyEvent.VK_ENTER){
			if (runButton.isEnabled()){
				runButton.doClick();
			} else if (createButton.isEnabled()){
				createButton.doClick();
			}
			evt.consume();
		}
	}

	/**
	 * After each key, the typed text becomes the target name. Empty text disables every button,
	 * and modifier or action keys such as arrows stop after recording the text. An exact row match
	 * enables buttons through updateButtons. A match on the short name switches selectedName to
	 * that row's full name. Any other text enables only create, and only when it is a valid
	 * identifier.
	 */
	public void keyReleased(KeyEvent evt){
		if (evt.getSource() == projectCombo){
			return;
		}

		String name = nameField.getText();
		if (name.length() == 0){
			disableButtons();
			createButton.setEnabled(false);
			selectedName = name;
			return;
		}
		selectedName = name;
		if (evt.isActionKey() || (evt.getKeyCode() == KeyEvent.VK_ALT) || (evt.getKeyCode() == KeyEvent.VK_CONTROL)
			|| (evt.getKeyCode() == KeyEvent.VK_SHIFT)){
			return;
		}
		if (macroListModel.isEmpty()){
			disableButtons();
			selectedName = name;
			createButton.setEnabled(isValidIdentifier(name));
		} else {
			disableButtons();

			if (containsMacro(name)){
				updateButtons();
				selectedName = name;
			} else if (findMacroByName(name)){
				updateButtons();
			} else {
				selectedName = name;
				createButton.setEnabled(isValidIdentifier(name));
			}
		}

		// 名称完整时选中列表中相同的项
		if (name.lastIndexOf(".") != name.length() - 1){
			// A name ending in '.', such as "Module1.", is skipped. A match selects its row, which
			// drives valueChanged.
			for (int i = 0; i < macroListModel.size(); i++){
				if (macroListModel.getElementAt(i).toString().equals(name)){
					macroList.setSelectedIndex(i);
					break;
				}
			}
		}
	}

	/**
	 * A double-click opens the selected macro unless the app is busy, and a single click copies
	 * the row into the name field. When two consecutive events both report a count of 2, the
	 * second is dropped and lastClick cleared, so the next event is handled.
	 */
	public void mouseClicked(MouseEvent evt){
		// 跳过紧随上次点击的双击事件
		if ((evt.getClickCount() == 2) && (lastClick != null) && (lastClick.getClickCount() == 2)){
			lastClick = null;
			return;
		}
		lastClick = evt;

		if (macroList.getSelectedValue() == null){
			return;
		}
		selectedName = (String)macroList.getSelectedValue();
		if (evt.getClickCount() >= 2){
			if (!app2.isBusy()){
				openMacro();
			}
		} else {
			setNameText(selectedName);
		}
	}

	public void mouseEntered(MouseEvent e){
	}

	public void mouseExited(MouseEvent e){
	}

	public void mousePressed(MouseEvent e){
	}

	public void mouseReleased(MouseEvent e){
	}

	/**
	 * Closing from the window frame clears tool state 187, as cancel does.
	 */
	@Override
	public void processWindowEvent(WindowEvent evt){
		super.processWindowEvent(evt);
		if (evt.getID() == WindowEvent.WINDOW_CLOSING){
			app2.getToolStates().setSelected(187, false);
		}
	}

	/**
	 * Releases the models, components and maps, and clears the static closed flag so the next
	 * instance starts open.
	 */
	@Override
	protected void extraAction(){
		macroListModel = null;
		projectModel = null;
		macroList = null;
		nameField = null;
		projectCombo = null;
		model = null;
		macrosByProject = null;
		projectsByName = null;
		macroByKey = null;
		closed = false;
	}
}
