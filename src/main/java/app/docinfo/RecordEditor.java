/*
 * Builds a panel for entering named values into a table model whose columns hold name, value, type
 * and link source. It keeps the Add, Modify and Delete buttons in step with the fields: every edit
 * of the name or value field and every combo, check box or radio action ends in updateButtons.
 * updateButtons shows Modify instead of Add when the typed name already exists in column 0, and
 * records that row in selectedRow. Add and Modify check number and date values before storing
 * them. When the link box is ticked, they store a value looked up from the chosen source. buildUI
 * must run before any event arrives.
 */
package app.docinfo;

import app.system.MessageDialog;
import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.BasePanel;
import app.ui.IconCheckBox;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.SearchableList;

import app.system.CommandTarget;
import app.editor.toolstate.AppLookup;
import app.pageview.control.ProxyEditorContext;
import app.base.text.model.CalcContext;
import app.text.event.DocumentChangeListener;
import app.base.text.model.DocumentChangeEvent;
import app.resource.text.docinfo.DocInfoStrings;
import emo.doors.AppDocument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

public class RecordEditor extends BasePanel implements ActionListener, ListSelectionListener, DocumentChangeListener{
	MnemonicLabel nameLabel;
	MnemonicLabel typeLabel;
	MnemonicLabel valueLabel;
	MnemonicLabel sourceLabel;
	MnemonicLabel attrLabel;
	PushButton addButton;
	PushButton updateButton;
	PushButton deleteButton;
	InputField nameField;
	InputField spareField;
	InputField valueField;
	BasePanel boolPanel;
	RadioIconButton yesRadio;
	RadioIconButton noRadio;
	DefaultListModel nameListModel;
	DefaultTableModel tableModel;
	SearchableList nameList;
	AutoCompleteComboBox typeCombo;
	AutoCompleteComboBox sourceCombo;
	IconCheckBox linkCheck;
	JTable table;
	TableColumnModel columnModel;
	private ObjectTablePanel linkHelper;
	int originX=10, originY=10;
	/**
	 * Holds the row matched by the last successful findRowByName; Delete and Modify act on it.
	 */
	int selectedRow;
	/**
	 * True when getLinkCandidates found sources; the link check box is only re-enabled from this
	 * flag.
	 */
	boolean linkAvailable;
	boolean autoSelect=true;
	KeyNavDialog context;
	/**
	 * Indices into typeCombo, which buildUI fills from typeOptions in order, so BOOLEAN
	 * corresponds to typeOptions[3].
	 */
	final int TEXT=0, DATE=1, NUMBER=2, BOOLEAN=3;
	String[] listItems=DocInfoStrings.presetNames;
	public static String[] typeOptions=DocInfoStrings.typeNames;
	String[] sourceNames, valueOptions;
	String[] attrOptions=DocInfoStrings.attributeNames;
	String[] yesNoValues =DocInfoStrings.yesNoValues;
	AppDocument document;
	
	public RecordEditor(KeyNavDialog context){
		super(null);
		this.context = context;
	}
	
	void buildUI(AppDocument doc){
		document = doc;
		setSize(400,500);
		nameLabel=new MnemonicLabel("名称(N):", 'N');
		nameField=new InputField("", 140);
		// Each edit of the name reruns updateButtons through the document listener methods at the
		// end of the class.
		nameField.getTextDocument().addDocumentChangeListener(this);
		nameField.addWithLabel(this, originX, originY, nameLabel, 70, context);
		nameListModel=new DefaultListModel();
		nameList=new SearchableList(nameListModel, 140, 70, true);
		populateList();
		nameList.addListSelectionListener(this);
		nameList.added(this, originX+70+0, originY+20);
		typeLabel=new MnemonicLabel("类型(T):", 'T');
		typeLabel.layoutIn(this, originX, originY+100);
		typeCombo=new AutoCompleteComboBox(140);
		fillCombo(typeOptions, typeCombo);
		typeCombo.addActionListener(this);
		typeCombo.attachAt(this, originX+70+0, originY+100);
		typeLabel.assignLabelFor(typeCombo);
		
		valueLabel=new MnemonicLabel("取值(V):", 'V');
		valueLabel.layoutIn(this, originX, originY+120);
		valueField=new InputField("", 140);
		valueField.getTextDocument().addDocumentChangeListener(this);
		valueField.added(this, originX+70+0, originY+120);
		valueLabel.assignLabelFor(valueField);
		attrLabel=new MnemonicLabel("属性(P):", 'P');
		attrLabel.layoutIn(this, originX, originY+140);
		addButton=new PushButton("添加(A)", 'A');
		// Add stays disabled until updateButtons sees a name plus a value, a ticked link box or
		// the yes/no type.
		addButton.setEnabled(false);
		addButton.addActionListener(this);
		addButton.added(this, 250, originY, context);
		deleteButton=new PushButton("删除(D)", 'D');
		deleteButton.setEnabled(false);
		deleteButton.addActionListener(this);
		deleteButton.added(this, 250, originY+25, context);
		linkCheck=new IconCheckBox("链接到内容(L)", false, 'L', context);
		// Null sources leave linkAvailable false, and every later re-enable uses that flag, so the
		// link box then stays disabled.
		sourceNames=getLinkCandidates();
		linkAvailable=(sourceNames != null);
		linkCheck.setEnabled(linkAvailable);
		linkCheck.addActionListener(this);
		linkCheck.showAt(this, 225, originY+120);
		linkHelper=new ObjectTablePanel(this);
		linkHelper.added(this, originX+70+0, originY+140);
		attrLabel.setLabelFor(table);
	}
	
	String[] getLinkCandidates(){
		// Sources are read only in view mode 1 when the routed command target is a
		// ProxyEditorContext; in any other case null is returned.
		if(document.getViewMode() == 1){
			CommandTarget ct=document.getAppSystem().getActionRouter().getCommandTarget();
			if(ct != null && ct instanceof ProxyEditorContext){
				CalcContext ctx = ((ProxyEditorContext)ct).getEditor().getDocument();
				return AppLookup.getInstance().getLinkSources(ctx);
			}
		}
		return null;
	}
	
	public static String lookupLinkValue(AppDocument doc, String source){
		// This is static, so it can resolve a source's current value from a document alone, under
		// the same conditions as getLinkCandidates; it returns null otherwise.
		if(doc.getViewMode() == 1){
			CommandTarget ct=doc.getAppSystem().getActionRouter().getCommandTarget();
			if(ct != null && ct instanceof ProxyEditorContext){
				CalcContext ctx = ((ProxyEditorContext)ct).getEditor().getDocument();
				return AppLookup.getInstance().getLinkValue(ctx, source);
			}
		}
		return null;
	}
	
	void populateList(){
		// A null preset array leaves the name list empty.
		if(listItems != null){
			int c=listItems.length;
			for(int i=0;i<c;i++){
				nameListModel.addElement(listItems[i]);
			}
		}else
			return;
	}
	
	void fillCombo(String[] items, AutoCompleteComboBox combo){
		if(items != null){
			for(String i : items){
				combo.addItem(i);
			}
		}else
			return;
	}
	
	public void actionPerformed(ActionEvent e){
		Object source=e.getSource();
		if(source.equals(addButton)){
			if(linkCheck.isSelected()){
				// A linked row stores the looked-up value in column 1 and the source name in
				// column 3, and the value field is not read.
				tableModel.addRow(new Object[]{nameField.getText(), lookupLinkValue(document, (String)sourceCombo.getSelectedItem()), typeCombo.getSelectedItem(), sourceCombo.getSelectedItem()});
				nameField.setText("");
			}else{
				int type=typeCombo.getSelectedIndex();
				if(type==BOOLEAN){
					// A yes/no row takes the first or second yesNoValues entry, chosen by the
					// radio pair, and has no source.
					tableModel.addRow(new Object[]{nameField.getText(), (yesRadio.isSelected())? yesNoValues[0]: yesNoValues[1], typeCombo.getSelectedItem(), null});
					nameField.setText("");
				}else if(type==NUMBER){
					try{
						// This call only tests the text: Double.valueOf throws for text such as
						// 12abc but accepts 1e3.
						Double.valueOf(valueField.getText());
						tableModel.addRow(new Object[]{nameField.getText(), valueField.getText(), typeCombo.getSelectedItem(), null});
						nameField.setText("");
						valueField.setText("");
					}catch(Exception de){
						// an invalid value is stored with the first type unless the user goes back to the field
						if(MessageDialog.showMessage(context, "w20913") != 0){
							valueField.requestFocus();
							return;
						}
						// typeCombo.getItemAt(0) is the TEXT option, so the rejected value is kept
						// as plain text.
						tableModel.addRow(new Object[]{nameField.getText(), valueField.getText(), typeCombo.getItemAt(0), null});
						nameField.setText("");
						valueField.setText("");
					}
				}else if(type==DATE){
					// Non-lenient parsing rejects impossible day and month values instead of
					// rolling them over. A rejected value goes through the same prompt as a bad
					// number.
					SimpleDateFormat df=new SimpleDateFormat("yy-MM-dd");
					df.setLenient(false);
					try{
						df.parse(valueField.getText());
						tableModel.addRow(new Object[]{nameField.getText(), valueField.getText(), typeCombo.getSelectedItem(), null});
						nameField.setText("");
						valueField.setText("");
					}catch(Exception ce){
						if(MessageDialog.showMessage(context, "w20913") != 0){
							valueField.requestFocus();
							return;
						}
						tableModel.addRow(new Object[]{nameField.getText(), valueField.getText(), typeCombo.getItemAt(0), null});
						nameField.setText("");
						valueField.setText("");
					}
				}else{
					tableModel.addRow(new Object[]{nameField.getText(), valueField.getText(), typeCombo.getSelectedItem(), null});
					nameField.setText("");
					valueField.setText("");
				}
			}
			// Every path that reaches here has cleared the name, so Add is disabled until the next
			// entry.
			addButton.setEnabled(false);
			nameField.requestFocus();
		}else if(source.equals(deleteButton)){
			// selectedRow is current here because Delete is only enabled when findRowByName has
			// matched the typed name.
			tableModel.removeRow(selectedRow);
			nameField.setText("");
			typeCombo.setSelectedIndex(0);
			valueField.setText("");
			linkCheck.setSelected(false);
			linkCheck.setEnabled(linkAvailable);
			// Resets the type to the first option and hides the source controls, since the link
			// box was just cleared.
			updateSourceControls();
			nameField.requestFocus();
		}else if(source.equals(updateButton)){
			if(linkCheck.isSelected()){
				// A linked update keeps the row's name and rewrites its type, looked-up value and
				// source.
				updateButton.setVisible(false);
				nameField.setText("");
				tableModel.setValueAt(typeCombo.getSelectedItem(), selectedRow, 2);
				tableModel.setValueAt(lookupLinkValue(document, (String)sourceCombo.getSelectedItem()), selectedRow, 1);
				tableModel.setValueAt(sourceCombo.getSelectedItem(), selectedRow, 3);
			}else{
				int type=typeCombo.getSelectedIndex();
				if(type==BOOLEAN){
					updateButton.setVisible(false);
					nameField.setText("");
					tableModel.setValueAt((yesRadio.isSelected())? yesNoValues[0]: yesNoValues[1], selectedRow, 1);
					tableModel.setValueAt(typeCombo.getSelectedItem(), selectedRow, 2);
				}else if(type==NUMBER){
					try{
						Double.valueOf(valueField.getText());
						updateButton.setVisible(false);
						nameField.setText("");
						tableModel.setValueAt(valueField.getText(), selectedRow, 1);
						tableModel.setValueAt(typeCombo.getSelectedItem(), selectedRow, 2);
						valueField.setText("");
					}catch(Exception de){
						if(MessageDialog.showMessage(context, "w20913") != 0){
							valueField.requestFocus();
							return;
						}
						updateButton.setVisible(false);
						nameField.setText("");
						tableModel.setValueAt(valueField.getText(), selectedRow, 1);
						tableModel.setValueAt(typeCombo.getItemAt(0), selectedRow, 2);
						valueField.setText("");
					}
				}else if(type==DATE){
					SimpleDateFormat df=new SimpleDateFormat("yy-MM-dd");
					df.setLenient(false);
					try{
						df.parse(valueField.getText());
						updateButton.setVisible(false);
						nameField.setText("");
						tableModel.setValueAt(valueField.getText(), selectedRow, 1);
						tableModel.setValueAt(typeCombo.getSelectedItem(), selectedRow, 2);
						valueField.setText("");
					}catch(Exception ce){
						if(MessageDialog.showMessage(context, "w20913") != 0){
							valueField.requestFocus();
							return;
						}
						updateButton.setVisible(false);
						nameField.setText("");
						tableModel.setValueAt(valueField.getText(), selectedRow, 1);
						tableModel.setValueAt(typeCombo.getItemAt(0), selectedRow, 2);
						valueField.setText("");
					}
				}else{
					updateButton.setVisible(false);
					nameField.setText("");
					tableModel.setValueAt(valueField.getText(), selectedRow, 1);
					tableModel.setValueAt(typeCombo.getSelectedItem(), selectedRow, 2);
					valueField.setText("");
				}
				// An unlinked update clears column 3, so a row that was linked loses its source.
				tableModel.setValueAt(null, selectedRow, 3);
			}
			nameField.requestFocus();
		}else{
			if(source.equals(linkCheck)){
				updateSourceControls();
			}else if(source.equals(typeCombo)){
				// typeOptions[3] is the yes/no type, so the value field is swapped for a radio
				// pair. The pair is built once, on first use, at the value field's position, and
				// afterwards is only shown and reset to yes.
				if(typeCombo.getSelectedItem().equals(typeOptions[3])){
					valueField.setVisible(false);
					if(boolPanel==null){
						boolPanel=new BasePanel("", 140, 20);
						boolPanel.setOpaque(false);
						boolPanel.setLayout(new BoxLayout(boolPanel, BoxLayout.X_AXIS));
						yesRadio=new RadioIconButton("是(Y)", true, 'Y');
						yesRadio.addActionListener(this);
						noRadio=new RadioIconButton("否(O)", false, 'O');
						noRadio.addActionListener(this);
						new RadioGroup(new RadioIconButton[]{yesRadio, noRadio}, context, null);
						yesRadio.placeIn(boolPanel, 0, 0);
						noRadio.placeIn(boolPanel, 70, 0);
						boolPanel.added(this, originX+70, originY+120);
					}else{
						boolPanel.setVisible(true);
						yesRadio.setSelected(true);
						noRadio.setSelected(false);
					}
				}else{
					// boolPanel is null until the yes/no type is first chosen, and until then the
					// value field has never been hidden.
					if(boolPanel != null){
						boolPanel.setVisible(false);
						valueField.setVisible(true);
					}
				}
				
			}
			// Runs for the link box, the type and source combos and the radio buttons, so the
			// button states follow every choice.
			updateButtons();
		}
	}
	
	void updateSourceControls(){
		// Each switch between linked and unlinked starts again from the first type option.
		typeCombo.setSelectedIndex(0);
		if(linkCheck.isSelected()){
			typeCombo.setEnabled(false);
			valueLabel.setVisible(false);
			valueField.setVisible(false);
			// The source label and combo are created on the first tick, in the value field's
			// place, and afterwards are only shown again.
			if(sourceLabel==null){
				sourceLabel=new MnemonicLabel("源(S):", 'S');
				sourceLabel.layoutIn(this, originX, originY+120);
				sourceCombo=new AutoCompleteComboBox(140);
				fillCombo(sourceNames, sourceCombo);
				sourceCombo.addActionListener(this);
				sourceCombo.attachAt(this, originX+70, originY+120);
				sourceLabel.assignLabelFor(sourceCombo);
			}else{
				sourceLabel.setVisible(true);
				// The source selection goes back to its first entry only while the link box is
				// enabled.
				if(linkCheck.isEnabled()){
					sourceCombo.setSelectedIndex(0);
					sourceCombo.setVisible(true);
				}
			}
		}else{
			if(sourceLabel != null){
				sourceLabel.setVisible(false);
				sourceCombo.setVisible(false);
			}
			typeCombo.setEnabled(true);
			valueLabel.setVisible(true);
			// Turning linking off empties and re-enables the value field.
			valueField.setText("");
			valueField.setVisible(true);
			valueField.setEnabled(true);
		}
	}
	
	public void valueChanged(ListSelectionEvent e){
		if(e.getSource().equals(nameList)){
			nameField.setText((String)nameList.getSelectedValue());
		}
		
	}
	
	/**
	 * Compares the key with column 0 of each row in order and stores the first match in
	 * selectedRow, so with duplicate names only the first row is ever chosen. When nothing
	 * matches, selectedRow keeps its old value.
	 */
	boolean findRowByName(String key){
		int count=tableModel.getRowCount();
		for(int i=0;i<count;i++){
			if(tableModel.getValueAt(i, 0).equals(key)){selectedRow=i;return true;}
		}
		return false;
	}
	
	void updateButtons(){
		// There are three states: an empty name, a disabled value field (which is reset to
		// unlinked text entry), or a name checked against the table.
		if("".equals(nameField.getText())){
			if(updateButton != null)
				updateButton.setVisible(false);
			addButton.setVisible(true);
			addButton.setEnabled(false);
			deleteButton.setEnabled(false);
		}else if(!valueField.isEnabled()){
			linkCheck.setEnabled(linkAvailable);
			linkCheck.setSelected(false);
			typeCombo.setEnabled(true);
			sourceLabel.setVisible(false);
			valueLabel.setVisible(true);
			valueField.setText("");
			valueField.setVisible(true);
			valueField.setEnabled(true);
		}else{
			if(findRowByName(nameField.getText())){
				// Modify is created once, on the first name match, at Add's position; the two then
				// take turns being visible.
				if(updateButton==null){
					updateButton=new PushButton("更改(M)", 'M');
					updateButton.addActionListener(this);
					updateButton.added(this, 250, originY, context);
				}
				addButton.setVisible(false);
				updateButton.setVisible(true);
				deleteButton.setEnabled(true);
				// A value is required only for unlinked types other than yes/no, because linked
				// and yes/no rows take their value from the source or the radios. The same test
				// gates Add in the branch below.
				if(linkCheck.isSelected() || typeCombo.getSelectedIndex() == BOOLEAN || !"".equals(valueField.getText()))
					updateButton.setEnabled(true);
				else
					updateButton.setEnabled(false);
			}else{
				if(updateButton != null)
					updateButton.setVisible(false);
				addButton.setVisible(true);
				deleteButton.setEnabled(false);
				if(linkCheck.isSelected() || typeCombo.getSelectedIndex() == BOOLEAN || !"".equals(valueField.getText()))
					addButton.setEnabled(true);
				else
					addButton.setEnabled(false);
			}
		}	
	}
	
	/**
	 * All three document events, from either the name field or the value field, rerun
	 * updateButtons.
	 */
	public void changedUpdate(DocumentChangeEvent e){
		updateButtons();
	}
	
	public void insertUpdate(DocumentChangeEvent e){
		updateButtons();
	}
	
	public void removeUpdate(DocumentChangeEvent e){
		updateButtons();
	}
	
	/**
	 * Structural changes leave the buttons as they are.
	 */
	public void updateStructure(DocumentChangeEvent de2){
		
	}
}
