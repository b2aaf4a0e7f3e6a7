package app.text.ruler.marker;

import java.awt.Container;

import javax.swing.JComponent;

/**
 * A ruler component that shows markers (indents, tabs, columns) over its model.
 */
public class EditorComponent extends JComponent {

	private ComponentModel model = new ComponentModel();

	public ComponentModel getModel() {
		return model;
	}

	public void setModel(ComponentModel model) {
		this.model = model;
	}

	/** The container the ruler sits in (its parent). */
	public Container getContainer() {
		return getParent();
	}
}
