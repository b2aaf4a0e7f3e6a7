/*
 * Creates and updates macro form components placed in cells of one sheet. Each create method first
 * checks the cell: if it already holds a macro component, that component goes to the sheet's
 * registry through bindMacro. A new container with that method's type code is then built and
 * stored as the cell object. The method configures the Swing component, refreshes through SheetOps
 * and returns the component. Each update method acts only when the cell already holds a macro
 * component and otherwise does nothing.
 */
package app.macro.cell;

import emo.ss1.Sheet;

import emo.eiobeans.EIOCheckBox;
import emo.eiobeans.EIOComboBox;
import emo.eiobeans.EIOImage;
import emo.eiobeans.EIOLabel;
import emo.eiobeans.EIOListBox;
import emo.eiobeans.EIOOptionButton;
import emo.eiobeans.EIOScrollBar;
import emo.eiobeans.EIOSpinButton;
import emo.eiobeans.IBean;
import emo.eiobeans.com.MacroComponentContainer;
import emo.interfaces.macro.MacroComponent;
import emo.interfaces.ss.ma.MacroWidgetFactory;
import emo.ss1.SheetOps;

import javax.swing.ImageIcon;

public class MacroComponentFactory implements MacroWidgetFactory {

	/**
	 * The sheet that receives every component this factory creates or updates.
	 */
	private Sheet sheet;
	
	public MacroComponentFactory(Sheet sheet)
	{
		this.sheet = sheet;
	}

	@Override
	public Object findComponent(String name) {
		// Returns null when no component is registered under the name.
		MacroComponent com = ((MacroComponent)sheet.getMacroComponents().lookup(name));
		return com==null ? null : com.getComponent();
	}
	
	@Override
	public Object createTextField(int row, int column) {
		Object o=sheet.getCellObject(row, column);
		
		// The old cell object is handed to bindMacro before the new container takes its place in
		// the cell.
		if(o instanceof MacroComponent)
		{
			sheet.getMacroComponents().bindMacro(sheet,(MacroComponent)o);
		}
		// Unlike the other creators, the container is built without a position, so addComponent
		// registers it at the row and column instead.
		MacroComponent com=new MacroComponentContainer(sheet,3);
		sheet.getMacroComponents().addComponent(sheet,row,column,com);
		
		// The trailing 0 is the same flag that every create method passes.
		sheet.setCellObject(row, column,com, 0);
		
		SheetOps.refresh();
		
		return com.getComponent();
	}

	@Override
	public Object createCheckBox(int row, int column, boolean checked, String linktoCell) {
		Object o= sheet.getCellObject(row, column);
		
		if(o instanceof MacroComponent)
		{
			sheet.getMacroComponents().bindMacro(sheet,(MacroComponent)o);
		}
		// The position goes into the container constructor, and 2 is the type code that later
		// casts treat as a check box.
		MacroComponent com=new MacroComponentContainer(sheet,row,column,2);
		
		sheet.setCellObject(row, column,com, 0);
		
		((EIOCheckBox)com.getComponent()).setSelected(checked);
		((IBean)com.getComponent()).setLinkedCell(linktoCell);
		
		
		SheetOps.refresh();
		
		return com.getComponent();
	}

	@Override
	public Object createComboBox(int row, int column, String rangeList, String linktoCell) {
		Object o= sheet.getCellObject(row, column);
		
		if(o instanceof MacroComponent)
		{
			sheet.getMacroComponents().bindMacro(sheet,(MacroComponent)o);
		}
		MacroComponent com=new MacroComponentContainer(sheet,row,column,6);
		
		sheet.setCellObject(row, column,com, 0);
		
		((IBean)com.getComponent()).setListFillRange(rangeList);
		((IBean)com.getComponent()).setLinkedCell(linktoCell);
		
		SheetOps.refresh();
		
		return com.getComponent();
	}

	@Override
	public Object createListBox(int row, int column, String rangeList, String linktoCell, int selectionType) {
		Object o= sheet.getCellObject(row, column);
		
		if(o instanceof MacroComponent)
		{
			sheet.getMacroComponents().bindMacro(sheet,(MacroComponent)o);
		}
		MacroComponent com=new MacroComponentContainer(sheet,row,column,5);
		
		sheet.setCellObject(row, column,com, 0);
		
		((EIOListBox)com.getComponent()).setSelectionMode(selectionType);
		((IBean)com.getComponent()).setListFillRange(rangeList);
		((IBean)com.getComponent()).setLinkedCell(linktoCell);
		
		SheetOps.refresh();
		
		return com.getComponent();
	}

	@Override
	public Object createOptionButton(int row, int column, boolean checked, String linkedCell) {
		Object o= sheet.getCellObject(row, column);
		
		if(o instanceof MacroComponent)
		{
			sheet.getMacroComponents().bindMacro(sheet,(MacroComponent)o);
		}
		MacroComponent com=new MacroComponentContainer(sheet,row,column,4);
		sheet.setCellObject(row, column,com, 0);
		
		((IBean)com.getComponent()).setLinkedCell(linkedCell);
		((EIOOptionButton)com.getComponent()).setSelected(checked);
		
		SheetOps.refresh();
		
		return com.getComponent();
	}

	@Override
	public Object createSpinButton(int row, int column, int value,int min, int max, int increment, String linkedCell) {
		Object o= sheet.getCellObject(row, column);
		
		if(o instanceof MacroComponent)
		{
			sheet.getMacroComponents().bindMacro(sheet,(MacroComponent)o);
		}
		MacroComponent com=new MacroComponentContainer(sheet,row,column,7);
		sheet.setCellObject(row, column,com, 0);
		
		((EIOSpinButton)com.getComponent()).setMaximumValue(max);
		((EIOSpinButton)com.getComponent()).setMinimumValue(min);
		((EIOSpinButton)com.getComponent()).setIncrement(increment);
		((EIOSpinButton)com.getComponent()).setValue((double) value);
		((IBean)com.getComponent()).setLinkedCell(linkedCell);
		
		SheetOps.refresh();
		
		return com.getComponent();
	}

	@Override
	public Object createScrollBar(int row, int column, int value, int min, int max, int unitIncrement, int blockIncrement, String linkedCell) {
		Object o= sheet.getCellObject(row, column);
		
		if(o instanceof MacroComponent)
		{
			sheet.getMacroComponents().bindMacro(sheet,(MacroComponent)o);
		}
		MacroComponent com=new MacroComponentContainer(sheet,row,column,8);
		sheet.setCellObject(row, column,com, 0);
		
		((EIOScrollBar)com.getComponent()).setMaximum(max);
		((EIOScrollBar)com.getComponent()).setMinimum(min);
		((EIOScrollBar)com.getComponent()).setUnitIncrement(unitIncrement);;
		((EIOScrollBar)com.getComponent()).setBlockIncrement(blockIncrement);
		((EIOScrollBar)com.getComponent()).setValue(value);
		((IBean)com.getComponent()).setLinkedCell(linkedCell);
		
		SheetOps.refresh();
		
		return com.getComponent();
	}

	@Override
	public Object createBlankComponent(int row, int column) {
		Object o= sheet.getCellObject(row, column);
		
		if(o instanceof MacroComponent)
		{
			sheet.getMacroComponents().bindMacro(sheet,(MacroComponent)o);
		}
		// Blank, separator, label and progress bar differ only in their type code: 12, 11, 9 and
		// 10.
		MacroComponent com=new MacroComponentContainer(sheet,row,column,12);
		sheet.setCellObject(row, column,com, 0);
		
		
		SheetOps.refresh();
		
		return com.getComponent();
	}
	
	
	@Override
	public Object createSeparator(int row, int column) {
		Object o= sheet.getCellObject(row, column);
		
		if(o instanceof MacroComponent)
		{
			sheet.getMacroComponents().bindMacro(sheet,(MacroComponent)o);
		}
		MacroComponent com=new MacroComponentContainer(sheet,row,column,11);
		sheet.setCellObject(row, column,com, 0);
		
		
		SheetOps.refresh();
		
		return com.getComponent();
	}


	
	@Override
	public Object createLabelComponent(int row, int column) {
		Object o= sheet.getCellObject(row, column);
		
		if(o instanceof MacroComponent)
		{
			sheet.getMacroComponents().bindMacro(sheet,(MacroComponent)o);
		}
		MacroComponent com=new MacroComponentContainer(sheet,row,column,9);
		sheet.setCellObject(row, column,com, 0);
		
		
		SheetOps.refresh();
		
		return com.getComponent();
	}
	
	
	
	
	@Override
	public Object createProgressBar(int row, int column) {
		Object o= sheet.getCellObject(row, column);
		
		if(o instanceof MacroComponent)
		{
			sheet.getMacroComponents().bindMacro(sheet,(MacroComponent)o);
		}
		MacroComponent com=new MacroComponentContainer(sheet,row,column,10);
		sheet.setCellObject(row, column,com, 0);
		
		
		SheetOps.refresh();
		
		return com.getComponent();
	}
	

	
	/**
	 * Refreshes only when the cell holds a macro component, and the refresh is the global SheetOps
	 * one rather than one limited to this cell.
	 */
	public void refreshCell(int row, int column) {
		Object o= sheet.getCellObject(row, column);
		
		if(o instanceof MacroComponent)
		{
			MacroComponent com=(MacroComponent)o;
			
						
			SheetOps.refresh();
			
		
			
		}
	}

	/**
	 * Update methods cast the stored component to one bean class. A cell holding another kind of
	 * component fails the cast instead of being skipped.
	 */
	@Override
	public void updateOptionButton(int row, int column, boolean checked, String linkedCell) {
		Object o= sheet.getCellObject(row, column);
		
		if(o instanceof MacroComponent)
		{
			((IBean)((MacroComponent)o).getComponent()).setLinkedCell(linkedCell);
			((EIOOptionButton)((MacroComponent)o).getComponent()).setSelected(checked);
			
			SheetOps.refresh();
			
		}
		
	}

	@Override
	public void updateScrollBar(int row, int column, int value, int min, int max,int unitIncrement,int blockIncrement, String linkedCell) {
		Object o= sheet.getCellObject(row, column);
		
		if(o instanceof MacroComponent)
		{
			((EIOScrollBar)((MacroComponent)o).getComponent()).setMaximum(max);
			((EIOScrollBar)((MacroComponent)o).getComponent()).setMinimum(min);
			((EIOScrollBar)((MacroComponent)o).getComponent()).setUnitIncrement(unitIncrement);;
			((EIOScrollBar)((MacroComponent)o).getComponent()).setBlockIncrement(blockIncrement);
			((EIOScrollBar)((MacroComponent)o).getComponent()).setValue(value);
			((EIOScrollBar)((MacroComponent)o).getComponent()).setLinkedCell(linkedCell);
			
			SheetOps.refresh();	
		}
	}

	@Override
	public void updateCheckBox(int row, int column, boolean checked, String linkedCell) {
		Object o= sheet.getCellObject(row, column);
		
		if(o instanceof MacroComponent)
		{
			EIOCheckBox box=(EIOCheckBox)((MacroComponent)o).getComponent();
			
			box.setSelected(checked);
			box.setLinkedCell(linkedCell);
			
			SheetOps.refresh();
		}
	}

	@Override
	public void updateComboBox(int row, int column, String rangeList, String linkedCell) {
		Object o= sheet.getCellObject(row, column);
		
		if(o instanceof MacroComponent)
		{
			
			EIOComboBox box=(EIOComboBox)((MacroComponent)o).getComponent();
			box.setListFillRange(rangeList);
			box.setLinkedCell(linkedCell);
			
			
			SheetOps.refresh();
			
		}
	}

	@Override
	public void updateListBox(int row, int column, String rangeList,
			String linkedCell, int selectionType) {
		Object o= sheet.getCellObject(row, column);
		
		if(o instanceof MacroComponent)
		{
			EIOListBox box=(EIOListBox)((MacroComponent)o).getComponent();
			box.setSelectionMode(selectionType);
			box.setListFillRange(rangeList);
			box.setLinkedCell(linkedCell);
			SheetOps.refresh();
		}
	}

	@Override
	public void updateSpinButton(int row, int column, int value,
			int min, int max, int increment, String linkedCell) {
		Object o= sheet.getCellObject(row, column);
		
		if(o instanceof MacroComponent)
		{
			EIOSpinButton box=(EIOSpinButton)((MacroComponent)o).getComponent();
			box.setMaximumValue(max);
			box.setMinimumValue(min);
			box.setIncrement(increment);
			box.setValue((double) value);
			box.setLinkedCell(linkedCell);
			SheetOps.refresh();
		}
		
	}

	@Override
	public void updateImage(int row, int column, String url) {
		Object o= sheet.getCellObject(row, column);
		
		if(o instanceof MacroComponent)
		{
			EIOImage box=(EIOImage)((MacroComponent)o).getComponent();

			// ImageIcon reads the string as a file name and loads the image from it.
			box.setIcon(new ImageIcon(url));
			
			SheetOps.refresh();
		}
		
	}

	@Override
	public void updateLabel(int row, int column, String label) {
		Object o= sheet.getCellObject(row, column);
		
		if(o instanceof MacroComponent)
		{
			EIOLabel box=(EIOLabel)((MacroComponent)o).getComponent();

			box.setText(label);
			
			SheetOps.refresh();
		}
		
	}

}
