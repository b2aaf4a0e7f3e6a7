/*
 * Holds a MnemonicLabel item and a second text string, plus a refresh call.
 */
package app.ui;

public interface ValueHolder {
   void setItem(MnemonicLabel item);

   Object getItem();

   String getText2();

   void setText2(String text);

   void refresh();
}
