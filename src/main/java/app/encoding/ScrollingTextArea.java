/*
 * Read-only, black-on-white text area whose scroll pane always shows the vertical bar and never
 * the horizontal one. The constructor walks up from its parent to a JScrollPane, so the superclass
 * constructor must already have placed it in one. The empty processFocusEvent means registered
 * focus listeners are not called.
 */
package app.encoding;

import app.ui.TextLabel;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.FocusEvent;

import javax.swing.JScrollPane;

	class ScrollingTextArea extends TextLabel {

		private static final long serialVersionUID = -6889133943362384445L;

		ScrollingTextArea(int w, int h, boolean b) {
			super(w, h, b);
			setEditable(false);
			setAutoscrolls(true);
			setBackground(Color.white);
			setForeground(Color.black);
			setCaretColor(Color.BLACK);
			Container c = getParent();
			while (! (c instanceof JScrollPane)) {
				c = c.getParent();
			}
			JScrollPane pane = (JScrollPane) c;
			pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		}

		public void processFocusEvent(FocusEvent fe) {
		}

	}
