/*
 * Acts as the arrow button of an AutoCompleteComboBox, which must be its parent: an action opens
 * the combo's popup, and focus requests go to the editor field when the combo is editable, else to
 * the combo. A press records whether the popup was already open, the release copies that into
 * ignoreClick, and fireActionPerformed skips setPopupVisible once and then clears the flag.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

class ComboArrowButton extends ToggleIconButton
{
    private boolean popupVisibleOnPress;
    private boolean ignoreClick;
    
    ComboArrowButton()
    {
        super(576);
    }
    
    @Override
    public boolean isFocusable() 
    {
        return false;
    }
    
    @Override
    protected void processMouseEvent(MouseEvent e) 
    {
        int id = e.getID();
        boolean b2 = false;
        if (isEnabled() && ComponentUtil2.isPopupTrigger(e)) {
            AutoCompleteComboBox combo = (AutoCompleteComboBox)getParent();
            b2 = true;
            if (id == MouseEvent.MOUSE_PRESSED) {
                popupVisibleOnPress = combo.isPopupVisible();
            } else if (id == MouseEvent.MOUSE_RELEASED) {
                ignoreClick = popupVisibleOnPress;
            }
        }
        // Other mouse events are dropped, so they never arm or fire the button.
        if (b2 || id == MouseEvent.MOUSE_ENTERED || id == MouseEvent.MOUSE_EXITED) {
            super.processMouseEvent(e);
        }
    }
    
    @Override
    public void fireActionPerformed(ActionEvent e)
    {
        AutoCompleteComboBox combo = (AutoCompleteComboBox)getParent();
        requestFocus();
        // a click that closed an open popup does not reopen it
        if (!ignoreClick) {
            combo.setPopupVisible(true);
        }
        ignoreClick = false;
    }
    
    @Override
    public void requestFocus() 
    {
        AutoCompleteComboBox par = (AutoCompleteComboBox)getParent();
        (par.isEditable()? par.editorField : par).requestFocus();
    }
}
