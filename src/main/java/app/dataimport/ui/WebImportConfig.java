/*
 * Holds a web import source: a name, a driver, a list of two-string pairs and a flag array. It
 * converts to and from a flat Object array for storage. On save each pair is joined with the
 * separator into one string, and on load that string is split apart again.
 */
package app.dataimport.ui;

import app.editor.IWorkbook;

import emo.doors.Storable;

public class WebImportConfig implements Storable {
   private String name;
   private String driver;
   private String[][] pairs;
   private boolean[] flags;
   /**
    * Joins each pair on save and is passed to String.split on load, so a value that contains it
    * yields more than two parts.
    */
   private String separator = "--";

   public WebImportConfig(IWorkbook workbook, String name, String driver, String[][] pairs, boolean[] flags) {
      this.setName(name);
      this.setDriver(driver);
      this.setPairs(pairs);
      this.setFlags(flags);
   }

   /**
    * Expects the name, driver, joined pairs and flags at indices 0 to 3, the layout that toArray
    * returns. Field initializers run before this body, so the separator is already set when
    * splitting.
    */
   public WebImportConfig(Object[] values) {
      String[] joined = (String[])values[2];
      int count = joined.length;
      String[][] split = new String[count][];

      for(int i = 0; i < count; ++i) {
         split[i] = joined[i].split(this.separator);
      }

      this.setName((String)values[0]);
      this.setDriver((String)values[1]);
      this.setPairs(split);
      this.setFlags((boolean[])values[3]);
   }

   public Object[] toArray() {
      int count = this.pairs.length;
      String[] joined = new String[count];

      for(int i = 0; i < count; ++i) {
         joined[i] = this.pairs[i][0] + this.separator + this.pairs[i][1];
      }

      return new Object[]{this.name, this.driver, joined, this.flags};
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getName() {
      return this.name;
   }

   public void setDriver(String driver) {
      this.driver = driver;
   }

   public String getDriver() {
      return this.driver;
   }

   public void setPairs(String[][] pairs) {
      this.pairs = pairs;
   }

   public String[][] getPairs() {
      return this.pairs;
   }

   public void setFlags(boolean[] flags) {
      this.flags = flags;
   }

   public boolean[] getFlags() {
      return this.flags;
   }

   /**
    * Shallow copy except for flags, which gets its own array so changes on the copy leave this one
    * unchanged; name, driver and pairs stay shared.
    */
   @Override
   public Object clone() {
      try {
         WebImportConfig copy = (WebImportConfig)super.clone();
         int count = this.flags.length;
         boolean[] flagsCopy = new boolean[count];

         for(int i = count - 1; i >= 0; --i) {
            flagsCopy[i] = this.flags[i];
         }

         copy.flags = flagsCopy;
         return copy;
      } catch (CloneNotSupportedException e) {
         return this;
      }
   }
}
