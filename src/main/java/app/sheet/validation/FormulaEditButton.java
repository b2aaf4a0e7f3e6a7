/*
 * Shows a small button in its own borderless window over a sheet cell whose number is held as
 * text. Hovering shows a hint popup below the window. Clicking opens a menu with a
 * convert-to-number entry and an edit-in-formula-bar entry, and either choice ends with the owner
 * disposing the popup. The panel's size, location and visibility calls are redirected to the
 * window, so callers place and show the window through the panel. Every menu action reads the
 * active cell of the current view's sheet, and setView can replace that view.
 */
package app.sheet.validation;

import emo.ss1.Sheet;
import app.editor.toolstate.GraphicObject;
import app.editor.toolstate.TextDocumentView;
import emo.doors.settings.DocumentSettings;
import app.ui.ToolbarButton;
import app.ui.MenuButton;

import app.system.IconLoader;

import app.editor2.SheetView;
import app.editor.keyinput.FormulaBar;
import app.editor.keyinput.FormulaInputField;
import app.editor2.SheetLayout;
import app.table.selection.DocumentData;
import app.formula.shared.TextRun;
import app.base.text.model.CalcContext;
import app.paste.CellRange;
import emo.ss1.cellops.CellPopupController;
import emo.text.input.CellEditorComponent;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

public class FormulaEditButton
  extends JPanel
  implements ActionListener, MouseListener
{
  private static final long serialVersionUID = 1L;
  private SheetView view;
  /**
   * Borderless window that hosts this panel; the overridden setLocation, setSize and setVisible
   * act on it rather than only on the panel.
   */
  private JWindow popupWindow;
  private JButton button;
  /**
   * Hover hint; the mouse handlers create it when none was set through setTooltip, and showMenu
   * hides it.
   */
  private HintPopup tooltip;
  /**
   * Rebuilt, together with both menu items, on every click of the button, each time with this
   * object as listener.
   */
  private ToolbarButton popupMenu;
  private MenuButton editItem;
  private MenuButton formulaItem;
  /**
   * Receives the convert request and the dispose call once a menu item is chosen.
   */
  private CellPopupController owner;
  
  public FormulaEditButton(SheetView view, CellPopupController owner)
  {
    // Null layout, so the button is placed only by its explicit bounds.
    super(null);
    this.owner = owner;
    this.view = view;
    this.popupWindow = new JWindow(
      SwingUtilities.getWindowAncestor(view));
    this.popupWindow.getContentPane().add(this);
    // A non-focusable window keeps keyboard focus with the sheet while the button is shown.
    this.popupWindow.setFocusable(false);
    // Hovering over any part of the window, not just the button, also drives the hint.
    this.popupWindow.addMouseListener(this);
    this.popupWindow.setLayout(null);
    
    // Goes through the swapped override, so the panel and window become 25 wide and 22 high, the
    // same size as the button's bounds below.
    setSize(22, 25);
    
    this.button = new JButton();
    this.button.setIcon(IconLoader.getIcon(7));
    this.button.addActionListener(this);
    this.button.setFocusable(false);
    this.button.addMouseListener(this);
    this.button.setBounds(0, 0, 25, 22);
    add(this.button);
    
    // The window is shown as soon as it is built, without waiting for showAt.
    this.popupWindow.setVisible(true);
  }
  
  public void setView(SheetView view)
  {
    this.view = view;
  }
  


  public void actionPerformed(ActionEvent e)
  {
    Object source = e.getSource();
    if (source == this.button) {
      showMenu();
    } else {
      // Any source other than the button closes the popup through the owner. The formula item
      // commits text first, the convert item (entry 1397) turns the flagged cells into numbers.
      if (source == this.formulaItem)
        commitText();
      else if (source == this.editItem)
        this.owner.convertTextToNumber(this.view.getSheet(), this.view.getSheet().getActiveRow(), this.view.getSheet().getActiveColumn());
      this.owner.disposePopup();
    }
  }
  

  private void showMenu()
  {
    // Hides the hover hint so it does not cover the menu.
    this.tooltip.setVisible(false);
    this.popupMenu = new ToolbarButton(3853);
    // The config flag is shifted into the upper 16 bits and 3 is placed in the low bits to select
    // the item's display data.
    this.editItem = ((MenuButton)this.view.getMainControl().systemConfig.getMenuDisplayData(1397, this.view
      .getMainControl().systemConfig.getFlag() << 16 | 0x3));
    this.editItem.addActionListener(this);
    this.popupMenu.add(this.editItem);
    this.formulaItem = MenuButton.createWithOptions("在公式编辑栏中编辑(F)", null, 'F', false);
    this.formulaItem.addActionListener(this);
    this.popupMenu.add(this.formulaItem);
    
    // Opens the menu relative to the popup window at offset (0, 3).
    this.popupMenu.showAt(this.popupWindow, 0, 3);
  }
  
  private void commitText() {
    // Hides the panel, and through the override its window, before editing starts.
    setVisible(false);
    FormulaBar formulaBar = (FormulaBar)this.view.getInputBar();
    FormulaInputField field = formulaBar.formulaField;
    // Without a formula input field there is nothing to commit.
    if (field == null) return;
    String str = field.getText();
    
    // Appends a carriage return to the field text, and size counts it: for "=A1", temp is "=A1\r"
    // and size is 4.
    String temp = new StringBuilder(String.valueOf(str)).append("\r").toString();
    int size = 0;
    if (temp != null) {
      size = temp.length();
    }
    Sheet sheet = this.view.getSheet();
    int row = sheet.getActiveRow();
    int col = sheet.getActiveColumn();
    // Saves the auto-commit flag and forces it on while the cell editor opens; the saved value is
    // put back only if startCellEdit returns false, otherwise auto-commit stays on.
    boolean accept = this.view.getInputManager().isAutoCommit();
    this.view.getInputManager().setAutoCommit(true);
    if (!this.view.startCellEdit(row, col, null)) {
      this.view.getInputManager().setAutoCommit(accept);
    }
    formulaBar.setEditor(null);
    CellEditorComponent cmp = null;
    // If no cell editor opened, nothing is inserted.
    if ((cmp = (CellEditorComponent)this.view.getCellEditor()) == null) {
      return;
    }
    TextDocumentView documentView = null;
    Object obj = cmp.getView();
    long startOffset;
    // Text is inserted only when the editor is hosted by a TextDocumentView; otherwise the method
    // ends here.
    if ((obj instanceof TextDocumentView)) {
      documentView = (TextDocumentView)obj;
      startOffset = cmp.getStartOffset();
      GraphicObject go = (GraphicObject)cmp.getGraphic();
      int height = this.view.getRowHeight();
      int width = this.view.getColumnWidth(col);
      // For a merged cell the insertion area spans the whole merge range instead of one row height
      // and one column width.
      CellRange cellRange = SheetLayout.findMergeAt(sheet, row, col);
      if (cellRange != null) {
        height = this.view.getRowsHeight(cellRange.getStartRow(), 
          cellRange.getEndRow());
        width = this.view.getColumnsWidth(cellRange.getStartColumn(), 
          cellRange.getEndColumn());
      }
      CalcContext calc = documentView.getCalcContext();
      
      DocumentSettings settings = (DocumentSettings)cmp.getView().getSettings();
      
      TextRun experContainer = new TextRun(DocumentData.forContext(calc)
        .lookup(settings.getAttributes(calc), 268435470), temp, calc);
      go.insertText(experContainer, width, height, 0.0);
      documentView.repaint();
      // Puts the caret just before the appended carriage return: with startOffset 10 and size 4 it
      // lands at 13.
      documentView.getCaret().moveTo(startOffset + size - 1);
      
      this.view.getInputManager().update(sheet, 1);
      // Switches the action router to mode 2 only when the workbook's edit mode is 0.
      if (this.view.getWorkbook().getEditMode() == 0)
        this.view.getMainControl().getActionRouter().setMode(2);
      field.requestFocus();
      // Focus returns to the formula field with its caret at size - 1, the end of the original
      // text.
      field.getCaret().moveTo(size - 1);
    }
  }
  
  @Override
  public void setLocation(int x, int y)
  {
    // Moves the window; the panel itself stays at the window's origin.
    this.popupWindow.setLocation(x, y);
  }
  


  @Override
  public void setVisible(boolean print)
  {
    // Changes the window only when its visibility differs from the request, then updates the panel
    // as well.
    if ((this.popupWindow != null) && (print != this.popupWindow.isVisible()))
      this.popupWindow.setVisible(print);
    super.setVisible(print);
  }
  


  @Override
  public boolean isVisible()
  {
    // Whenever a window exists, its visibility is reported instead of the panel's.
    return this.popupWindow != null ? this.popupWindow.isVisible() : super.isVisible();
  }
  


  public HintPopup getTooltip()
  {
    return this.tooltip;
  }
  


  public void setTooltip(HintPopup tooltip)
  {
    this.tooltip = tooltip;
  }
  

  /**
   * The tooltip is always closed. The window is hidden if visible, and disposed whenever dispose
   * is true.
   */
  public void hidePopup(boolean dispose)
  {
    if (this.tooltip != null) this.tooltip.close(dispose);
    
    // With no window, only the tooltip is handled.
    if (this.popupWindow == null) return;
    if (this.popupWindow.isVisible()) {
      this.popupWindow.setVisible(false);
    }
    if (dispose) this.popupWindow.dispose();
  }
  

  public void showAt(int x, int y, Rectangle drawRect)
  {
    // Nothing is shown while the view is editing a cell.
    if (this.view.isEditing()) {
      return;
    }
    // Restores the 25-wide, 22-high size before positioning.
    setSize(22, 25);
    
    setLocation(x, y);
    this.popupWindow.setVisible(true);
    super.setVisible(true);
  }
  
  // The two arguments are applied in swapped order.
  @Override
  public void setSize(int width, int height)
  {
    super.setSize(height, width);
    this.popupWindow.setSize(height, width);
    this.popupWindow.validate();
  }
  

  public void mouseClicked(MouseEvent e) {}
  

  public void mouseEntered(MouseEvent e)
  {
    // The hint is skipped while the menu is showing, so the two never overlap.
    if ((this.popupMenu == null) || (!this.popupMenu.isShowing())) {
      if (this.tooltip == null) {
        this.tooltip = new HintPopup(this.view);
      }
      Point p = this.popupWindow.getLocation();
      // Placed 3 pixels below the bottom edge of the popup window; the message says the cell's
      // number is stored as text or has a leading apostrophe.
      this.tooltip.setLocation(p.x, p.y + this.popupWindow
        .getHeight() + 3);
      this.tooltip.setVisible(true);
      this.tooltip
        .showMessage(this.view, null, "此单元格中的数字为文本格式，或者其前面有撇号。", 
        4);
    }
  }
  
  public void mouseExited(MouseEvent e)
  {
    // Creates a tooltip when none exists, so the hide call below always has a target.
    if (this.tooltip == null) {
      this.tooltip = new HintPopup(this.view);
    }
    this.tooltip.setVisible(false);
  }
  

  public void mousePressed(MouseEvent e) {}
  
  public void mouseReleased(MouseEvent e) {}
}
