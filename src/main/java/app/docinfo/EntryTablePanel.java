/*
 * Builds a file table from the names the owner's text manager collects, with one row per file, and
 * stores the model, table and column model on the owner dialog. Each row has a numbered check box
 * in column 0, an icon in column 1, the base name in column 2 and the full path in column 3.
 * Left-clicks in column 0 toggle the check boxes, applySelection checks, clears or inverts them
 * all, and removeSelected drops every checked file from both the text manager and the table.
 */
package app.docinfo;

import app.dialog4.SortHeaderRenderer;
import app.ui.BasePanel;
import app.ui.MnemonicLabel;
import app.ui.ThemeManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.ActionMap;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

class EntryTablePanel extends BasePanel implements MouseListener{
	/**
	 * Counts the rows removed so far; removeSelected uses it to find the next free tail slots of
	 * the selector array.
	 */
	int removedCount=0;
	final RecentFilesDialog owner;
	EntryTablePanel(RecentFilesDialog owner, FontMetrics fm){
		super();
		this.owner=owner;
		setPreferredSize(new Dimension(500,253));
		String[] si=owner.appContext.getTextManager().collectFileNames(true);
		int count=0;
		Object[][] tempCells=null;
		if(si != null){
			count=si.length;
			tempCells=new Object[count][owner.columnNames.length];
			for(int i=0;i<count;i++){
				// Columns 0 and 1 stay null because their renderers draw a check box and an icon,
				// and the icon is taken from the path in column 3.
				Object[] cells=new Object[4];
				cells[2]=baseName(si[i]);
				cells[3]=si[i];
				tempCells[i]=cells;
			}
		}
		owner.tableModel=new DefaultTableModel(tempCells, owner.columnNames);
		owner.table=new EntryTable(owner, owner.tableModel);
		SortHeaderRenderer sortHeaderRenderer = new SortHeaderRenderer(false);
		for(int i=0;i<owner.columnNames.length;i++)
			owner.table.getColumnModel().getColumn(i).
                setHeaderRenderer(sortHeaderRenderer);
		owner.table.getTableHeader().setFont(ThemeManager.defaultFont);
		ActionMap map = owner.table.getActionMap();
        // Replacing selectNextColumnCell, the action Swing binds to Tab in a table, makes Tab
        // leave the table instead of stepping between cells.
        map.put("selectNextColumnCell", new EntryTableFocusNextAction(this, "selectNextColumnCell"));
		owner.table.setCellSelectionEnabled(false);
		owner.table.setSize(270,253);
		owner.table.setShowVerticalLines(false);
		owner.table.setShowGrid(false);
		owner.table.setGridColor(ThemeManager.frameBackgroundColor);
		owner.table.setShowHorizontalLines(false);
		// EntryTable.prepareRenderer fetches the renderers for columns 0 and 1 through this field,
		// so it must be set before the table first paints.
		owner.columnModel=owner.table.getColumnModel();
		// One check box is created for each row loaded above, and no rows are added later in this
		// class.
		owner.columnModel.getColumn(0).setCellRenderer(new RowNumberRenderer(count));
		owner.columnModel.getColumn(1).setCellRenderer(new IconCellRenderer());
		owner.table.getTableHeader().setReorderingAllowed(false);
		owner.table.getTableHeader().setBackground(ThemeManager.controlColor);
		owner.table.addMouseListener(this);
		owner.table.setFont(ThemeManager.defaultFont);
		owner.table.setBackground(ThemeManager.frameBackgroundColor);
		owner.table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		owner.table.setRowHeight(23);
		owner.table.getColumnModel().getColumn(0).setMaxWidth(50);
        owner.table.getColumnModel().getColumn(0).setMinWidth(fm.stringWidth(owner.columnNames[0])+6);
        owner.table.getColumnModel().getColumn(1).setMaxWidth(50);
        owner.table.getColumnModel().getColumn(1).setMinWidth(fm.stringWidth(owner.columnNames[1])+6);
        owner.table.getColumnModel().getColumn(2).setMinWidth(120);
        owner.table.getColumnModel().getColumn(3).setMinWidth(240+20);
		setLayout(new BorderLayout());
		JScrollPane pane=new JScrollPane(owner.table);
		pane.getViewport().setBackground(Color.WHITE);
		add(pane, BorderLayout.CENTER);
	}
	
	private String baseName(String resource){
    	// Keeps the text after the last separator. With no separator, lastIndexOf gives -1, so the
    	// whole string is returned. On Unix, /docs/notes.txt gives notes.txt.
    	return resource.substring(resource.lastIndexOf(File.separator)+1);
    }
	
	public void mouseClicked(MouseEvent e){}
    
    public void mousePressed(MouseEvent e){}

    /**
     * Toggles a row's check box on left-button release in column 0; checking a box enables delete,
     * and the owner recomputes delete and 全选 after each (updateDeleteButton).
     */
    public void mouseReleased(MouseEvent e){
    	if(SwingUtilities.isLeftMouseButton(e)){
    		if(e.getSource().equals(owner.table)){
    			if(owner.table.getSelectedColumn() == 0){
        			int si=owner.table.getSelectedRow();
            		if(owner.table.getColumnModel().getColumn(0).getCellRenderer() instanceof MnemonicLabel){
            			owner.checkBoxes=((RowNumberRenderer)owner.table.getColumnModel().getColumn(0).getCellRenderer()).getSelectors();
            			if(owner.checkBoxes != null && owner.checkBoxes.length > si){
            				boolean b=owner.checkBoxes[si].isSelected();
                			owner.checkBoxes[si].setSelected(!b);
                			// Only checking a box enables Delete here; the disabling case is left
                			// to refreshDeleteButton.
                			if(owner.checkBoxes[si].isSelected()){
                				if(!owner.deleteButton.isEnabled())
                					owner.deleteButton.setEnabled(true);
                			}
                			owner.refreshDeleteButton();
                		}
            		}
            		}
    			}
            // Runs on every left-button release, even outside column 0.
            owner.table.repaint();
    	}
    }

    public void mouseEntered(MouseEvent e){}

    public void mouseExited(MouseEvent e){}
    
    /**
     * flag 1 checks every box, 2 clears every box and 3 inverts each one; any other value changes
     * nothing. Slots that removeSelected has nulled are skipped.
     */
    public void applySelection(int flag){
    	if(owner.checkBoxes == null)
    		owner.checkBoxes=((RowNumberRenderer)owner.table.getColumnModel().getColumn(0).getCellRenderer()).getSelectors();
    	if(owner.checkBoxes != null){
    		for(int i=0;i<owner.checkBoxes.length;i++){
        		if(owner.checkBoxes[i] != null){
        			if(flag == 1)
            			owner.checkBoxes[i].setSelected(true);
            		else if(flag == 2)
            			owner.checkBoxes[i].setSelected(false);
            		else if(flag == 3){
            			owner.checkBoxes[i].setSelected(!owner.checkBoxes[i].isSelected());
            		}
            	}
        	}
    	repaint();
    	}
    }
    
    public void removeSelected(){
    	if(owner.checkBoxes !=null){
    		// k counts the rows removed so far, and each removal shifts later model rows up by
    		// one, so original row i is found at i-k. With rows 1 and 3 checked, row 1 is removed
    		// at index 1, then row 3 at index 3-1=2.
    		int k=0;
        	for(int i=0;i<owner.checkBoxes.length;i++){
        		if(owner.checkBoxes[i] != null && owner.checkBoxes[i].isSelected()){
        			// The path in column 3 is passed to the text manager before its row leaves the
        			// model, while it can still be read.
        			owner.appContext.getTextManager().removeFile((String)owner.table.getModel().getValueAt(i-k, 3));
        			owner.tableModel.removeRow(i-k);
            		k++;
            		// Every checked box is cleared here, so after the loop all remaining boxes are
            		// unchecked.
            		owner.checkBoxes[i].setSelected(false);
            	}
        	}
        	// the removed rows free the last slots of the selector array
        	for(int j=0;j<k;j++){
        		// The renderer indexes selectors by row, so the k slots no longer needed at the
        		// end are nulled just below the slots freed earlier. With 4 slots, removedCount 0
        		// and k 2, slots 3 and 2 become null.
        		owner.checkBoxes[owner.checkBoxes.length-removedCount-1-j]=null;
        	}
        	if(k>0){
        		removedCount+=k;
        		((RowNumberRenderer)owner.table.getColumnModel().getColumn(0).getCellRenderer()).setSelectors(owner.checkBoxes);;
            	repaint();
        	}
    	}
    }
}
