/*
 * Represents one command, identified by a group id and an item id, plus a bit index that picks one
 * slot of that command's key data. Most operations first turn the id pair into a command index
 * through AcceleratorTable.resolveKey and then query or change the app's MenuHandler. Editing
 * calls go through the AttrEditor instance fetched from the app on each call. The bit index serves
 * both as a shift, 1 << bitIndex, for masks and as a slot number passed directly to the handler.
 */
package app.ui.bridge;

import app.vba.api.KeyBinding;

import emo.ebeans.data.AcceleratorTable;
import app.autofill.SheetRange;
import app.system.AppSystem;
import app.system.MenuHandler;

import java.awt.Component;

import javax.swing.Action;

public class ToolbarItem implements KeyBinding {
   private int groupId;
   private int itemId;
   private int bitIndex;
   protected AppSystem app;

   public ToolbarItem(int groupId, int itemId, int bitIndex, AppSystem app) {
      this.groupId = groupId;
      this.itemId = itemId;
      this.bitIndex = bitIndex;
      this.app = app;
   }

   public void runDefault() {
      // The accelerators are cloned before applyMask runs, and the editor is refreshed only after
      // the mask has changed.
      this.app.systemConfig.cloneAccelerators();
      this.app.systemConfig.applyMask(this.getCommandIndex(), (byte) this.bitIndex, (byte) 4);
      AttrEditor editor = AttrEditor.getInstance(this.app);
      editor.refresh();
   }

   public void setActive(boolean active) {
      AttrEditor editor = AttrEditor.getInstance(this.app);
      // Active maps to style 256 and inactive to 0, applied under the renderer's current view
      // mask.
      editor.setStyle(this.app.getRenderer().getMask(), this.groupId, this.itemId, active ? 256 : 0);
   }

   public void runFocused() {
      MenuHandler handler = this.app.systemConfig;
      Component focusOwner = this.app.getHostFrame().getFocusOwner();
      int commandIndex = this.getCommandIndex();
      int slot = handler.findEntry(commandIndex);
      // The command is sent to the focused component only when findEntry returns a positive slot;
      // otherwise nothing happens.
      if(slot > 0) handler.handleCommand(focusOwner, commandIndex, 0, handler.locateEntry(slot, this.bitIndex), 0, 1, 1);
   }

   public String getLabel() {
      return this.app.getToolBar().getDescriptionText(this.getCommandIndex(), this.bitIndex);
   }

   public SheetRange getIcon() {
      return null;
   }

   /**
    * Returns -1 unless both the entry and the located child are positive. The key state is read
    * with the entry index and bit index, not with the child index.
    */
   public int getState() {
      MenuHandler handler = this.app.systemConfig;
      int index = handler.findEntry(this.getCommandIndex());
      if(index > 0) {
         int childIndex = handler.locateEntry(index, this.bitIndex);
         if(childIndex > 0) {
            return handler.getKeyState(index, this.bitIndex);
         }
      }

      return -1;
   }

   public int getGroupId() {
      return this.groupId;
   }

   public int getItemId() {
      return this.itemId;
   }

   public String getCommandName() {
      return AcceleratorTable.getName(this.groupId, this.itemId);
   }

   public boolean isEnabled() {
      MenuHandler handler = this.app.systemConfig;
      int commandIndex = this.getCommandIndex();
      byte flag = 1;
      // For example, bitIndex 3 tests bit value 8 of the command's key style.
      int bits = 1 << this.bitIndex;
      return (handler.getKeyStyle(commandIndex) & bits) != 0;
   }

   public void setPosition(int position, int size) {
      AttrEditor editor = AttrEditor.getInstance(this.app);
      editor.setAttrFull(this.app.getRenderer().getMask(), this.groupId, this.itemId, 0, position, size, null);
   }

   public void setPositionWithAction(int position, int size, Action action) {
      MenuHandler handler = this.app.systemConfig;
      byte flag = 1;
      // The override is registered before the attributes are written, so both changes apply for
      // this position.
      handler.putOverride(flag, position, action);
      AttrEditor editor = AttrEditor.getInstance(this.app);
      editor.setAttrFull(this.app.getRenderer().getMask(), this.groupId, this.itemId, 0, position, size, null);
   }

   public void reset() {
      AttrEditor editor = AttrEditor.getInstance(this.app);
      // reset passes a mask built from the bit index instead of the renderer's view mask used by
      // setPosition and setActive.
      int bits = 1 << this.bitIndex;
      editor.setSimple(bits, this.groupId, this.itemId);
   }

   private int getCommandIndex() {
      int group = this.groupId;
      int item = this.itemId;
      return AcceleratorTable.resolveKey(group, item);
   }

   /**
    * True when any bit of mask is also set in the command's key style; for example, mask 6 matches
    * a style of 4.
    */
   protected boolean matchesFlags(int mask, int first, int second, int options) {
      MenuHandler handler = this.app.systemConfig;
      int commandIndex = this.getCommandIndex();
      byte flag = 1;
      int mode = options & flag;
      return (handler.getKeyStyle(commandIndex) & mask) != 0;
   }
}
