/*
 * Holds a set of display settings: three flags, five integers and a title. They sit in plain
 * fields behind paired getters and setters with no validation, so negatives, zero or a null title
 * are stored exactly as given. Implementing DisplayStateConstants makes that interface's constants
 * available to the class without qualification.
 */
package app.view.state;

import app.base.columns.DisplayStateConstants;

public class DisplayState implements DisplayStateConstants {
   /**
    * Until a setter runs, every field keeps its Java default: the flags are false, the integers
    * zero and the title null.
    */
   private boolean enabled;
   private int count;
   private boolean locked;
   private boolean dirty;
   private int width;
   private int height;
   private int offset;
   private String title;
   private int level;

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public boolean isEnabled() {
      return enabled;
   }

   public void setCount(int count) {
      this.count = count;
   }

   public int getCount() {
      return count;
   }

   public void setLocked(boolean locked) {
      this.locked = locked;
   }

   public boolean isLocked() {
      return locked;
   }

   public void setDirty(boolean dirty) {
      this.dirty = dirty;
   }

   public boolean isDirty() {
      return dirty;
   }

   public void setWidth(int width) {
      this.width = width;
   }

   public int getWidth() {
      return width;
   }

   public void setHeight(int height) {
      this.height = height;
   }

   public int getHeight() {
      return height;
   }

   public void setOffset(int offset) {
      this.offset = offset;
   }

   public int getOffset() {
      return offset;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   public String getTitle() {
      return title;
   }

   public void setLevel(int level) {
      this.level = level;
   }

   public int getLevel() {
      return level;
   }
}
