/*
 * Orders form items by the top edge (y) of their component bounds, smallest first; both arguments
 * must be FormItem or the cast throws.
 */
package app.editor.edit;

import emo.macro.modules.form.FormItem;

import java.awt.Rectangle;
import java.util.Comparator;

class FormYComparator implements Comparator {
	public int compare(Object o1, Object o2) {
		FormItem f1 = (FormItem) o1;
		FormItem f2 = (FormItem) o2;
		Rectangle r1 = f1.getComponent().getBounds();
		Rectangle r2 = f2.getComponent().getBounds();
		
		return new Integer(r1.y).compareTo(new Integer(r2.y));
	}
}
