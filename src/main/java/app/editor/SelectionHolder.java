/*
 * Holds int-index selections bound to a listener; setSelected wraps one index in an array.
 */
package app.editor;

public interface SelectionHolder {
   void bind(ValueChangeListener binding);
   void setSelection(int[] indices);
   int[] getSelection();
   void setCount(int all);

   /** Selects the one index (setSelection). */
   default void setSelected(int index) {
      setSelection(new int[] { index });
   }
}
