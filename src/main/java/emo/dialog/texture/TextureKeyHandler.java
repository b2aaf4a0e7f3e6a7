/*
 * Keyboard navigation for a SelectableGrid. Arrow keys move the selected index and wrap across
 * rows and columns, and Space selects the hovered cell. When nothing is selected and the hover is
 * on cell 0, Down, Left and Right step from cell 0. Each handled arrow consumes the event; Space
 * consumes it only when it changes the selection.
 */
package emo.dialog.texture;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public class TextureKeyHandler extends KeyAdapter {

    SelectableGrid grid;

    public TextureKeyHandler(SelectableGrid grid) {
        this.grid = grid;
    }

    public void keyPressed(KeyEvent e) {
        // A missing or empty grid ignores every key, which also keeps the later % count from
        // dividing by zero.
        if (grid == null || grid.getCellCount() <= 0) {
            return;
        }

        int count = grid.getCellCount();
        int hoverIndex = grid.getHoverIndex();
        int activeIndex = grid.getSelectedIndex();
        int rows = grid.getRowCount();
        int columns = grid.getColumnCount();

        int oldIndex = activeIndex;
        int keyCode = e.getKeyCode();

        // When the grid is not completely filled, treat Up/Down as Left/Right.
        if (count != rows * columns) {
            // For example, with 45 cells in 6 rows of 8, Up and Down step one cell back or forward
            // instead of a whole row.
            if (keyCode == KeyEvent.VK_UP) {
                keyCode = KeyEvent.VK_LEFT;
            } else if (keyCode == KeyEvent.VK_DOWN) {
                keyCode = KeyEvent.VK_RIGHT;
            }
        }

        switch (keyCode) {
            case KeyEvent.VK_UP: { // 上箭头：上一行
                e.consume();
                // With 6 rows of 8, starting from 2 gives 2-8, which is negative, so the target is
                // column 1 of the last row, 5*8+1 = 41. Starting from 0 wraps to column 7, giving
                // 47. With no selection (-1), Java's remainder gives -2, so it also lands on 47.
                int newIndex = activeIndex - columns;
                if (newIndex < 0) { // 向上走到了头，切换到前一列的末行
                    newIndex = activeIndex % columns - 1;
                    if (newIndex < 0) {
                        newIndex = columns - 1;
                    }
                    newIndex = (rows - 1) * columns + newIndex;
                }
                grid.setSelectedIndex(newIndex);
                break;
            }
            case KeyEvent.VK_DOWN: { // 下箭头：下一行
                e.consume();
                int newIndex;
                if (oldIndex == -1 && hoverIndex == 0) {
                    // From cell 0 the next row starts at columns, for example 8. In a single-row
                    // grid, 1 % columns moves to cell 1, or to 0 when there is only one column.
                    newIndex = columns < count ? columns : 1 % columns;
                } else {
                    newIndex = activeIndex + columns;
                    // With 48 cells in rows of 8, starting from 45 gives 53, which runs past the
                    // end, so the target is the top of column 6. Starting from 47 passes the last
                    // column and wraps to 0.
                    if (newIndex >= count) { // 向下走到了头，切换到后一列的首行
                        newIndex = activeIndex % columns + 1;
                        if (newIndex > columns - 1) {
                            newIndex = 0;
                        }
                    }
                }
                grid.setSelectedIndex(newIndex);
                break;
            }
            case KeyEvent.VK_LEFT: { // 左箭头：前一个选中
                e.consume();
                int newIndex;
                if (oldIndex == -1 && hoverIndex == 0) {
                    newIndex = count - 1;
                } else {
                    // Adding count keeps the result non-negative: from 0 with 48 cells it gives
                    // 47.
                    newIndex = (activeIndex - 1 + count) % count;
                }
                grid.setSelectedIndex(newIndex);
                break;
            }
            case KeyEvent.VK_RIGHT: { // 右箭头：后一个选中
                e.consume();
                int newIndex;
                if (oldIndex == -1 && hoverIndex == 0) {
                    newIndex = 1;
                } else {
                    // From the last cell this wraps to 0; with no selection it gives cell 0.
                    newIndex = (activeIndex + 1) % count;
                }
                grid.setSelectedIndex(newIndex);
                break;
            }
            case KeyEvent.VK_SPACE:
                // When the hovered cell is already selected, or no cell is hovered, the key is
                // left unconsumed.
                if (hoverIndex != activeIndex && hoverIndex != -1) {
                    e.consume();
                    // 按下空格键选中当前单元格
                    grid.setSelectedIndex(hoverIndex);
                }
                break;
        }
    }

}
