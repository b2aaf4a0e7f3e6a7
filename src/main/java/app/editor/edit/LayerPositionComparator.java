/*
 * Orders components by their position inside the JLayeredPane that is the first component's
 * parent, lower positions first.
 */
package app.editor.edit;

import java.awt.Component;
import java.util.Comparator;

import javax.swing.JLayeredPane;

class LayerPositionComparator implements Comparator {
	public int compare(Object obj1, Object obj2) {
		try {
			Component c1 = (Component) obj1;
			Component c2 = (Component) obj2;
			JLayeredPane para = (JLayeredPane) c1.getParent();
			int l1 = para.getPosition(c1);
			int l2 = para.getPosition(c2);
			return new Integer(l1).compareTo(new Integer(l2));
		} catch (Exception e) {
			return -1;
		}
	}
}
