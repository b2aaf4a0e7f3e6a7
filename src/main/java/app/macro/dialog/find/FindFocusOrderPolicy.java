/*
 * Sets the Tab order of the find and replace dialog by reading its fields and current mode on
 * every call. From the find editor, focus goes to the replace editor in replace mode and to the
 * selected scope radio otherwise. From the replace editor it goes to the selected scope radio.
 * Either radio leads to the direction combo, then to whole word, case sensitive and the buttons,
 * and the chain wraps back to the find editor.
 */
package app.macro.dialog.find;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;

class FindFocusOrderPolicy extends ContainerOrderFocusTraversalPolicy {
   FindReplaceDialog dialog;

   public FindFocusOrderPolicy(FindReplaceDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public Component getComponentAfter(Container container, Component component) {
      int mode = this.dialog.settings.getMode();
      if (component == this.dialog.findCombo.getEditor()) {
         // Any mode other than 100 is treated as replace mode here.
         if (mode != 100) {
            return this.dialog.replaceCombo.editorField;
         }

         // A scope index other than 0 or 1 falls through to the chain below, which returns the
         // find editor field.
         int scope = this.dialog.scopeGroup.getSelectedIndex();
         if (scope == 0) {
            return this.dialog.currentWindowRadio;
         }

         if (scope == 1) {
            return this.dialog.currentProjectRadio;
         }
      }

      if (mode != 100 && component == this.dialog.replaceCombo.editorField) {
         int scope = this.dialog.scopeGroup.getSelectedIndex();
         if (scope == 0) {
            return this.dialog.currentWindowRadio;
         }

         if (scope == 1) {
            return this.dialog.currentProjectRadio;
         }
      }

      if (component != this.dialog.currentWindowRadio && component != this.dialog.currentProjectRadio) {
         if (component == this.dialog.directionCombo) {
            return this.dialog.wholeWordCheck;
         } else if (component == this.dialog.wholeWordCheck) {
            return this.dialog.caseSensitiveCheck;
         } else if (component == this.dialog.caseSensitiveCheck) {
            // A disabled find button is skipped. Replace mode goes straight to cancel, because its
            // replace buttons are disabled along with find. Find mode goes to the replace button,
            // which stays enabled.
            if (this.dialog.findButton.isEnabled()) {
               return this.dialog.findButton;
            } else {
               return mode != 100 ? this.dialog.cancelButton : this.dialog.replaceButton;
            }
         } else if (component == this.dialog.findButton) {
            return this.dialog.replaceButton;
         } else if (component == this.dialog.replaceButton) {
            // Find mode has no replace-all button, so replace leads to cancel.
            return mode != 100 ? this.dialog.replaceAllButton : this.dialog.cancelButton;
         } else if (component == this.dialog.replaceAllButton) {
            return this.dialog.cancelButton;
         } else {
            // Both branches return the find editor field, so cancel and any component not listed
            // wrap around to it.
            return (Component)(component == this.dialog.cancelButton ? this.dialog.findCombo.editorField : this.dialog.findCombo.editorField);
         }
      } else {
         return this.dialog.directionCombo;
      }
   }
}
