/*
 * Runs a modal dialog for adding, changing and deleting calculated fields of a pivot table, using
 * the FilterSet taken from the workbook. Edits to the name text reach updateStructure, which calls
 * updateButtonStates. That method sets editMode to add, modify or blocked, and the Add/OK buttons
 * act on editMode. Field names picked from the list are spliced into the formula text at the last
 * recorded caret position. Add and delete set the modified flag and refresh the pivot field pane.
 * On window closing, saveChanges persists the changes and commits the undo manager only if
 * something changed.
 */
package emo.ss.dialog.pivot;

import app.editor.EditorContext;
import app.event.Dismissible;
import app.text.event.DocumentChangeListener;
import app.base.text.model.DocumentChangeEvent;
import app.formula.eval.BorderPainter;
import app.formula.eval.PivotDragOverlay;
import app.sheet.model.FilterColumn;
import app.sheet.model.FilterSet;
import app.editor2.SheetView;
import app.editor.toolstate.DocumentChange;
import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.SearchableList;
import app.ui.ComponentUtil2;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;
import app.sheet.util.EmbedHelper;
import app.system.MessageDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.ListSelectionModel;

/**
 * 数据透视表 插入计算字段 对话框
 */

public class CalcFieldDialog
	extends KeyNavDialog
	implements ActionListener, MouseListener, DocumentChangeListener, Dismissible, WindowListener, ItemListener 
{
	private static final long serialVersionUID = 1L;

	private SheetView sheetContext;
	private AutoCompleteComboBox nameCombo;
	private InputField nameField;
	private PushButton addButton;
	private InputField formulaField;
	private PushButton deleteButton;
	private SearchableList  fieldList;
	private PushButton insertFieldButton;
	private FilterSet pivotService;
	private EditorContext workbook;
	/**
	 * Current pivot field names, reloaded after each add or delete; updateButtonStates blocks any
	 * name that matches one of them ignoring case.
	 */
	String [] fieldNames; //字段列表
	/**
	 * Last formula applied or loaded; modifyCalcField compares against it to skip updates that
	 * change nothing.
	 */
	String formula;
	/**
	 * Static, so the location returned by init is shared by every later instance of the dialog.
	 */
	private static int oldlocation1;
	/**
	 * Set only in updateCaretPosition; insertFieldIntoFormula needs it to lie between 0 and the
	 * formula length.
	 */
	private int caretPosition;//在公式中的插入位置
	/**
	 * Stays 0 (add) until updateButtonStates runs.
	 */
	private byte editMode; //编辑模式, 0 添加, 1 修改, -1 不能添加或修改
	private boolean modified;
	/**
	 * Last non-empty name seen by updateButtonStates; itemStateChanged puts it back when the
	 * editor is cleared.
	 */
	private String lastName;
	

	/** 
	 * 设置计算字段
	 */
	public CalcFieldDialog(Frame frame, SheetView dt, EditorContext wb) {
		super(frame, true);
		sheetContext = dt;
		workbook = wb;
		// Requires the workbook to also be a BorderPainter, otherwise the cast throws
		// ClassCastException.
		pivotService = ((BorderPainter) wb).getOwner2();
		modified = false;
		setTitle("插入计算字段");
		
		//计算字段
		String [] names = pivotService.listCalcFieldNames(wb);
		// Label column width is the wider of the two label texts plus 2, so both rows line up.
		int left = Math.max(ComponentUtil2.measureAndTruncate("名称(N):", ThemeManager.defaultFont, 0,  0),
						ComponentUtil2.measureAndTruncate("公式(M):", ThemeManager.defaultFont, 0,  0)) + 2;
		nameCombo = new AutoCompleteComboBox(245);
		int y = 0;
		nameCombo.attachWithAction(contentPanel, 0, y, new MnemonicLabel("名称(N):", 'N'), left, this);			
		nameCombo.setEditable(true); //可编辑	
		nameField = (InputField) nameCombo.getEditor();
		if(names != null){
			for(int k = 0; k < names.length; k++){
				nameCombo.addItem(names[k]);
			}
		}
		nameCombo.addActionListener(this);
		nameCombo.addItemListener(this);
		// The generated name is set before the change listener is attached on the next line.
		nameField.setText(generateFieldName());
		nameField.getTextDocument().addChangeListener(this);
		addButton = new PushButton("添加(A)", 'A');
		addButton.added(contentPanel, 255 + left, y);				
		addButton.addActionListener(this);			
		// Placeholder formula; insertFieldIntoFormula treats this exact text as empty and replaces
		// it.
		formula = "= 0";
		formulaField = new InputField(formula, 245);
		y += 26;
		formulaField.addWithLabel(contentPanel, 0, y, new MnemonicLabel("公式(M):", 'M'), left, this);
		formulaField.addTextListener(this);
		deleteButton = new PushButton("删除(D)", 'D');
		deleteButton.added(contentPanel, 255 + left, y);				
		deleteButton.addActionListener(this);
		//分隔窗
		y += 26;		
		new GroupTitleLabel("", 480).added(contentPanel, 0, y);
		y += 16;
		new MnemonicLabel("字段(F):", 'F').layoutIn(contentPanel, 0, y);
		//字段列表
		y += 26;
		fieldList = new SearchableList(200, 100);	
		// (char) 70 is 'F', the same mnemonic as the "字段(F):" label above.
		fieldList.addWithMenu(contentPanel, 0, y, new MnemonicLabel(null, (char) 70), 0, this);		
		fieldNames = pivotService.listFieldNames(wb);
		fieldList.disableDoubleClick();
		fieldList.setListData(fieldNames);
		fieldList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		fieldList.setSelectedIndex(0);
		fieldList.addMouseListener(this);
		//按钮
		int right = 245 + left + 16 + 74;
		y += 120-14;
		insertFieldButton = new PushButton("插入字段(E)", 'E');
		insertFieldButton.added(contentPanel, 33, y);
		insertFieldButton.addActionListener(this);
		//第二行
		y += 28;
		defaultButton = new PushButton("确定");
		defaultButton.added(contentPanel, right - 164, y);
		defaultButton.addActionListener(this);
		altButton = new PushButton("关闭", contentPanel, 74, 140, this);
		altButton.added(contentPanel, right - 8 - 74, y);
		y += 28;
		// Reuses the stored location and keeps the value init returns for the next dialog.
		oldlocation1 = init(oldlocation1, right, y);
		addWindowListener(this);
	}

	
	/**
	 * 鼠标事件
	 */
	public void mouseClicked(MouseEvent e) {
		int count = e.getClickCount();
		// Double-clicking the field list has the same effect as the Insert Field button.
		if(count == 2){
			insertFieldIntoFormula();
			return;
		}
		
	}


	/**
	 * 鼠标事件
	 */
	public void mouseEntered(MouseEvent e) {
		
	}

	/**
	 * 鼠标事件
	 */
	public void mouseExited(MouseEvent e) {
		
	}

	/**
	 * 鼠标事件
	 */
	public void mousePressed(MouseEvent e) {
		
	}

	/**
	 * 鼠标事件
	 */
	public void mouseReleased(MouseEvent e) {
		
	}
	
	/** 按钮动作 */
	public void actionPerformed(ActionEvent ev) {
		Object obj = ev.getSource();
		if(obj == deleteButton){
			deleteCalcField();
			return;
		}
		
		if(obj == addButton){	
			if(editMode == 0) addCalcField();
			else if(editMode == 1) modifyCalcField();
			return;
		}
		
		if(obj == insertFieldButton){
			insertFieldIntoFormula();
			return;
		}
		
		if(obj == defaultButton){
			
			// In add mode, OK first tries to add. If the name is non-empty but the combo item
			// count did not grow, the add failed (empty formula or rejected by the service), so
			// the dialog stays open. In the other modes OK just closes.
			if(editMode == 0){
				int count = nameCombo.getItemCount();
				addCalcField();
				String name = nameField.getText();
				if(name != null && name.length() > 0 && nameCombo.getItemCount() == count) return;
			}
			
			close();
			return;
		}
		
		// Selecting an existing name from the combo loads its formula into the formula field.
		if(obj == nameCombo){
			if(nameCombo.getSelectedItem() == null) return;
			String name = nameCombo.getSelectedItem().toString();
			if(name == null || name.length() == 0) return;
			loadFormula(name);
		}
	}


	/**
	 * 当用户交互修改字段属性时通知监听者
 * 	 * @param e, 文档事件 
	 */
	public void changedUpdate(DocumentChangeEvent e) {
		
	}


	/**
	 * 当用户交互插入字段属性时通知监听者
 * 	 * @param e, 文档事件 
	 */
	public void insertUpdate(DocumentChangeEvent e) {
		
	}


	/**
	 * 当用户交互删除字段属性时通知监听者
 * 	 * @param e, 文档事件 
	 */
	public void removeUpdate(DocumentChangeEvent e) {

	}
	
	/**
	 * 当用户交互改变字段属性时通知监听者
	 * @param e, 文档事件
	 */
	public void updateStructure(DocumentChangeEvent e) {
		updateButtonStates();
	}

	public void windowActivated(WindowEvent e) {
		
	}


	public void windowClosed(WindowEvent e) {
	}


	public void windowClosing(WindowEvent e) {
		// Saving happens here on window close, and only when an edit was made.
		saveChanges();
	}


	/**
	 * 当公式框发生改变时记录插入位置
 * 	 * @param de
	 */
	public void updateCaretPosition(DocumentChange de) {
		caretPosition = formulaField.getCaretPosition();
	}


	public void windowDeactivated(WindowEvent e) {

	}


	public void windowDeiconified(WindowEvent e) {
		
	}


	public void windowIconified(WindowEvent e) {
		
	}


	public void windowOpened(WindowEvent e) {
		
	}

	private void updateButtonStates() {
		
		// An empty name disables both buttons and leaves lastName and editMode unchanged.
		String name = nameField.getText();
		if(name == null || name.length() == 0){
			deleteButton.setEnabled(false);
			addButton.setEnabled(false);		
			return;
		}
		lastName = name;
		boolean exists = false;		
		// Delete is enabled only if the name exactly matches a calculated field name; this check
		// is case-sensitive.
		String [] names = pivotService.listCalcFieldNames(workbook);
		if(names != null){
			for(int k = names.length; --k >= 0;){
				if(name.equals(names[k])){
					exists = true;
					break;
				}
			}
		}
		deleteButton.setEnabled(exists);
		addButton.setEnabled(true);
		editMode = 0; //添加
		// Combo items match ignoring case. A match switches to modify mode and loads that formula.
		// For example, "profit" matches item "Profit".
		for(int i = nameCombo.getItemCount(); --i >= 0;){
			String n =  nameCombo.getItemAt(i).toString();
			if(name.equalsIgnoreCase(n)){
				editMode = 1;
				loadFormula(name);
				break;
			}
		}	
		if(editMode == 0){
			// A name that equals a source field ignoring case, such as "sales" when "Sales"
			// exists, gets -1, and both buttons are disabled.
			for(int i = fieldNames == null ? 0 : fieldNames.length; --i >= 0;){
				String n =  fieldNames[i];
				if(name.equalsIgnoreCase(n)){
					editMode = -1;
					break;
				}
			}
		}
		if(editMode == 0) addButton.setCaption("添加(A)", 'A');
		else if(editMode == 1) addButton.setCaption("修改(M)", 'M');
		else {
			deleteButton.setEnabled(false);
			addButton.setEnabled(false);
		}
	}
	
	private void addCalcField(){
		String tmp = nameField.getText();
		// An empty name returns with no message, while an empty formula shows error w11609.
		if(tmp == null || tmp.length() == 0){
			return;
		}
		formula = formulaField.getText();
		if(formula == null || formula.length() == 0){
			MessageDialog.showErrorCode("w11609");
			return;
		}
		// The formula is stored with a leading '=', so "A+B" is sent as "=A+B".
		if(formula.charAt(0) != '=') formula =  '=' + formula;
		// On rejection, focus goes back to the formula field and the combo, list and caption stay
		// unchanged.
		if(pivotService.insertCalcField(workbook, tmp, formula, 0) == false){
			formulaField.requestFocus();
			return;
		}
		nameCombo.addItem(tmp);
		nameCombo.setSelectedItem(tmp);
		fieldNames = pivotService.listFieldNames(workbook);
		fieldList.setListData(fieldNames);
		addButton.setCaption("修改(M)", 'M');
		modified = true;
		refreshGrid();
	}
	
	private void modifyCalcField(){
		String tmp = formulaField.getText();
		if(tmp == null || tmp.length() == 0){
			return;
		}
		if(tmp.charAt(0) != '=') tmp =  '=' + tmp;
		// The comparison ignores case, so "=a+b" against a stored "=A+B" sends no update.
		if(tmp.equalsIgnoreCase(formula)) return;
		if(pivotService.updateCalcField(workbook, nameField.getText(), tmp, 0) == false){
			formulaField.requestFocus();
			return;
		}
		modified = true;
		formula = tmp;
	}
	
	private void deleteCalcField(){
		String tmp = nameField.getText();
		if(tmp == null || tmp.length() == 0){
			return;
		}
		// Deletion proceeds only if the workbook's model has a field with this name.
		if(((BorderPainter) workbook).getModel().findField(tmp) == null) return;
		pivotService.removeCalcField(workbook, tmp);
		formulaField.setText("");
		String [] names = pivotService.listCalcFieldNames(workbook); //计算字段名
		// The combo is rebuilt from the service instead of removing one item, so it matches the
		// remaining calculated fields.
		nameCombo.removeAllItems();
		if(names != null){
			for(int k = 0; k < names.length; k++){
				nameCombo.addItem(names[k]);
			}
		}
		nameField.setText(null);
		fieldNames = pivotService.listFieldNames(workbook);
		fieldList.setListData(fieldNames);
		refreshGrid();
		modified = true;
		// With no calculated fields left, both buttons are disabled and a fresh generated name is
		// offered.
		if(nameCombo.getItemCount() == 0){
			addButton.setEnabled(false);
			deleteButton.setEnabled(false);
			nameField.setText(generateFieldName());
		}
	}
	
	private void insertFieldIntoFormula(){
		String field = fieldList.getValue();
		if(field == null || field.length() == 0) return;
		field = workbook.normalize(field);
		String str = formulaField.getText();
		String tmp;
		// An empty formula or the "= 0" placeholder is replaced by '=' plus the field.
		if(str == null || str.length() == 0 || "= 0".equalsIgnoreCase(str)){
			tmp = '=' + field;
			formulaField.setText(tmp);
			return;
		}
		//文本框之前的内容
		int len = str.length();
		// At caret 0, the '=' is removed, the field goes first and a space is added if needed. For
		// example, "= A" with field B gives "=B A".
		if(caretPosition == 0 ){
			if(str.charAt(0) == '=') str = str.substring(1);
			if(str.length() == 0 || str.charAt(0) == ' ') tmp = '=' + field + str;
			else tmp = '=' + field + ' ' + str;
		}
		else if(caretPosition == len){
			// At the end, a space is added unless one is already there. For example, "=A" with
			// caret 2 gives "=A B".
			if(str.charAt(caretPosition-1) == ' ') tmp = str + field;
			else tmp = str + ' ' + field;
		}
		else{
			// In the middle, spaces are added on each side that lacks one. For example, "=A+C"
			// with caret 3 and field B gives "=A+ B C".
			String str1, str2;
			tmp = str.substring(0, caretPosition);
			if(str.charAt(caretPosition-1) == ' ') str1 = tmp + field;
			else str1 = tmp + ' ' + field;
			//文本框之后的内容
			if(str.charAt(caretPosition) == ' ') str2 = str1 + str.substring(caretPosition);
			else str2 = str1 + ' ' + str.substring(caretPosition);
			tmp = str2;
		}
		formulaField.setText(tmp);
	}
	
	private void loadFormula(String name){
		FilterColumn descriptor = pivotService.findCalcField(workbook, name);
		// The formula is loaded only for a found descriptor whose isHidden is true; otherwise the
		// formula field keeps its text.
		if(descriptor == null || !descriptor.isHidden()) return;
		formula = descriptor.describeItem(pivotService.getExpression(descriptor.getAnchor(), true), workbook, 0);
		formulaField.setText(formula);
	}
	
	private void saveChanges(){
		if(modified == false) return;
		// Persists the changes first, then commits the undo manager of the selection's system.
		pivotService.persistChanges(workbook.getSelection());
		EmbedHelper.resolveUndoManager(workbook.getSelection().getSystem()).commit();
	}
	
	/**
	 * 刷新数据透视表字段面板
	 */
	private void refreshGrid(){
		PivotDialog pane = PivotDragOverlay.getFieldPane(sheetContext);
		// Does nothing when getFieldPane returns no pane.
		if(pane != null){
			pane.refreshFields();
			pane.refreshLayout();
		}
	}
	
	/**
	 * 产生一个字段名
	 */
	private String generateFieldName(){
		// This local list shadows the fieldNames field. The generated name is built by
		// workbook.joinWith from these names and the base "字段".
		String [] fieldNames = pivotService.listFieldNames(workbook); //字段名
		return workbook.joinWith(fieldNames, "字段");
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		int stateChange = e.getStateChange();
		// If no item is selected and the editor text is empty, the last name is restored so the
		// name box is not left blank.
		if(stateChange >= 0){
			String text=nameField.getText();
			Object selectedItem = nameCombo.getSelectedItem();
			if(selectedItem==null){
				if(text==null || text.length()==0){
					nameField.setText(lastName);
				}
			}
		}
	}
}
