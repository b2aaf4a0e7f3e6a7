/*
 * Declares a single callback that receives an object to render.
 */
package app.encoding.ui;

public interface CellRenderer {
	void render(Object object);
}
