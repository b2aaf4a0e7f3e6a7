/*
 * Index-based contract through which focus handling reads and moves a grid's selection and hover.
 */
package emo.dialog.texture;

public interface SelectableGrid {

    public int getCellCount();

    public int getColumnCount();

    public int getRowCount();

    public int getSelectedIndex();

    public void setSelectedIndex(int index);

    public int getHoverIndex();

    public void setHoverIndex(int index);

}
