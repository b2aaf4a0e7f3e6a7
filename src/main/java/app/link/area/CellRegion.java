/*
 * Models a rectangular cell range that also carries a password, an optional name and a flag of 1
 * or 2, and rewrites that range into pieces when rectangles are subtracted or when rows, columns
 * or blocks are inserted or deleted. The operations return arrays: a single-element array holding
 * this region when it is unaffected, several new regions when it splits, and for subtraction null
 * when nothing remains. Every new piece is built by the password constructor, so it keeps the
 * password and the flag state but not the name. Subtraction goes through
 * SwingUtilities.computeDifference with columns as x and rows as y, and subtractAll repeats
 * subtractRegion over whole arrays, recursing whenever a region splits. The byte form appends the
 * name, password and flag to the parent range's bytes.
 */
package app.link.area;

import app.paste.CellRange;
import emo.doors.ChangeLog;
import emo.doors.DoorsCloneable;
import emo.doors.model.ByteUtil;
import emo.doors.model.ByteWriter;

import java.awt.Rectangle;

import javax.swing.SwingUtilities;

/**
 * 表示工作表中的一个单元格区域。
 */
public class CellRegion extends CellRange implements DoorsCloneable{
    /** 可选的区域名称。 */
	public String name;
    // 标记：由构造参数设为 1 或 2，默认构造时为 0
    private int flag;
    /**
     * Zero means no password (see hasNoPassword); equals compares it, and every piece made by the
     * subtract, shift, block and extend methods copies it.
     */
    private int password;

    public CellRegion() {
    }

    /**
     * Leaves the range at CellRange's default and the flag at 0, so isFlagSet is false and any
     * piece derived from this region gets flag 2.
     */
    public CellRegion(int password) {
    	this.password = password;
    }

    /** 创建带名称的区域。 */
    public CellRegion(int startRow, int startColumn, int endRow, int endColumn, boolean named, String name) {
        super(startRow, startColumn, endRow, endColumn);
        this.name = name;
        // Only 1 counts in isFlagSet, and the password constructor uses the same 1 or 2 encoding,
        // so pieces of a named region keep flag 1 but come out with a null name.
        flag = named ? 1 : 2;
    }

    /** 创建带密码的区域。 */
    public CellRegion(int startRow, int startColumn, int endRow, int endColumn, boolean protect, int password) {
        super(startRow, startColumn, endRow, endColumn);
        this.password = password;
        flag = protect ? 1 : 2;
    }

    /**
     * 判断标记是否为 1。
     *
     * @return 标记是否为 1
     */
    public boolean isFlagSet() {
        return flag == 1;
    }

    /**
     * 更新区域密码。
     *
     * @param password 新密码
     */
    public void setPassword(int password) {
        this.password = password;
    }

    /**
     * 获取区域密码。
     *
     * @return 密码值
     */
    public int getPassword() {
        return password;
    }

    /**
     * 比较两个区域是否相等（范围与密码均相同）。
     *
     * @param obj 另一个区域
     * @return 是否相等
     */
    @Override
    public boolean equals(Object obj) {
        // Only another CellRegion can be equal; the name and the flag take no part in the
        // comparison.
        if (obj instanceof CellRegion) {
            CellRegion region = (CellRegion) obj;
            return (super.equalsRange(region.getStartRow(), region.getStartColumn(), region.getEndRow(), region.getEndColumn())
                    && samePassword(region.password, password));
        }
        return false;
    }

    /**
     * 从多个区域中批量减去另一批区域。
     *
     * @param originals 原始区域数组
     * @param deductions 需要减去的区域数组
     * @return 减去后的结果区域数组，若没有剩余返回 null
     */
    public CellRegion[] subtractAll(CellRegion[] originals, CellRegion[] deductions) {
        // Works only on its two arguments; the region the method is called on plays no part.
        int deductionCount = deductions.length;
        // Each original is cut by each deduction in turn, and originals[i] is overwritten in place
        // while it stays one piece, so the caller's array can change before any new array is made.
        for (int i = 0; i < originals.length; ++i) {
            for (int j = 0; j < deductionCount; ++j) {
                CellRegion[] subtracts = originals[i].subtractRegion(deductions[j]);
                // Fully covered: the original is dropped, i steps back so the entry that moved
                // into slot i is visited next, and the deduction loop is left.
                if (subtracts == null) {
                    originals = removeRegion(originals, originals[i]);
                    if (originals.length == 0) {
                        return null;
                    }
                    --i;
                    break;
                }
                // One piece, either the unchanged original when there is no overlap or a trimmed
                // remainder, takes the original's slot and meets the next deduction.
                if (subtracts.length == 1) {
                    originals[i] = subtracts[0];
                    continue;
                }
                // A split restarts the work on a new array holding the other originals followed by
                // the pieces; from slot 0 every deduction is applied again, including those the
                // pieces have already met.
                if (i == 0) {
                    return subtractAll(concat(removeRegion(originals, originals[i]), subtracts), deductions);
                }
                // From a later slot the recursion keeps only the deductions after j. Example: with
                // deductions D0, D1 and D2 and a split at j = 0, the next call uses D1 and D2
                // only.
                CellRegion[] newDeductions = new CellRegion[deductionCount - (j + 1)];
                System.arraycopy(deductions, j + 1, newDeductions, 0, deductionCount - (j + 1));
                return subtractAll(concat(removeRegion(originals, originals[i]), subtracts), newDeductions);
            }
        }
        // Reached only when no split happened in this call, so the result can be the caller's own
        // array.
        return originals;
    }

    /**
     * 从当前区域中扣减指定矩形范围。
     *
     * @param row 指定矩形顶点行
     * @param col 指定矩形顶点列
     * @param height 高度
     * @param width 宽度
     * @return 结果区域数组；无剩余返回 null
     */
    public CellRegion[] subtractRect(int row, int col, int height, int width) {
        // computeDifference returns up to four rectangles covering the part of this region outside
        // the given one. Example: rows 0 to 4, columns 0 to 4 minus the cell at row 2, column 2
        // gives four pieces around that cell.
        Rectangle[] rectArray = SwingUtilities.computeDifference(
                new Rectangle(getStartColumn(), getStartRow(), getColumnCount(), getRowCount()),
                new Rectangle(col, row, width, height));
        int n = rectArray.length;
        // computeDifference gives an empty array both when the rectangle covers this region and
        // when the two do not intersect; the first comes out as null, the second as this region
        // unchanged.
        if (n == 0) {
            // The given rectangle's inclusive far corner is row + height - 1 and col + width - 1,
            // e.g. row 3 with height 2 covers rows 3 to 4.
            return overlaps(row, col, row + height - 1, col + width - 1) ? null : new CellRegion[]{this};
        }
        CellRegion[] regions = new CellRegion[n];
        boolean flagSet = isFlagSet();
        int k = n;
        // Fills the result from the last index down, so pieces keep the order computeDifference
        // gave.
        while (k-- > 0) {
            Rectangle rectangle = rectArray[k];
            // Converts back to inclusive ends: x 5 with width 3 gives columns 5 to 7.
            regions[k] = new CellRegion(rectangle.y, rectangle.x, rectangle.y + rectangle.height - 1,
                    rectangle.x + rectangle.width - 1, flagSet, this.password);
        }
        return regions;
    }

    /**
     * 从数组中移除指定区域。
     */
    private CellRegion[] removeRegion(CellRegion[] regions, CellRegion region) {
        // The result is exactly one shorter, so exactly one entry may share the range; every entry
        // with that range is left out and the others keep their order.
        CellRegion[] result = new CellRegion[regions.length - 1];
        int count = 0;
        for (int i = 0; i < regions.length; i++) {
            if (!regions[i].isSameRange(region)) {
                result[count++] = regions[i];
            }
        }
        return result;
    }

    /**
     * 拼接两个区域数组。
     */
    public CellRegion[] concat(CellRegion[] first, CellRegion[] second) {
        int firstLength = first.length;
        int secondLength = second.length;
        // Only references are copied, so the result shares its region objects with both inputs.
        CellRegion[] result = new CellRegion[firstLength + secondLength];
        System.arraycopy(first, 0, result, 0, firstLength);
        System.arraycopy(second, 0, result, firstLength, secondLength);
        return result;
    }

    /**
     * 当前区域扣减另一个区域。
     */
    private CellRegion[] subtractRegion(CellRegion region) {
        // Non-overlapping regions skip the difference and come back as this region itself in a
        // single-element array.
        if (overlapsRegion(region)) {
            Rectangle[] rectArray = SwingUtilities.computeDifference(
                    new Rectangle(getStartColumn(), getStartRow(), getColumnCount(), getRowCount()),
                    new Rectangle(region.getStartColumn(), region.getStartRow(), region.getColumnCount(), region.getRowCount()));
            int n = rectArray.length;
            // Overlap is already known here, so an empty difference can only mean the region is
            // fully covered.
            if (n == 0) {
                return null;
            }
            CellRegion[] regions = new CellRegion[n];
            boolean flagSet = isFlagSet();
            int k = n;
            while (k-- > 0) {
                Rectangle rectangle = rectArray[k];
                regions[k] = new CellRegion(rectangle.y, rectangle.x, rectangle.height + rectangle.y - 1,
                        rectangle.width + rectangle.x - 1, flagSet, this.password);
            }
            return regions;
        }
        return new CellRegion[]{this};
    }

    /**
     * 判断两个密码是否一致。
     */
    private boolean samePassword(int first, int second) {
        if (first == second) {
            return true;
        }
        return false;
    }

    /**
     * 插入后按起始行方向调整区域：在插入位置之后则整体后移，跨越插入位置则拆分。
     */
    public CellRegion[] shiftRight(int position, int count) {
        int startRow = getStartRow();
        int startCol = getStartColumn();
        int rowCount = getRowCount();
        int colCount = getColumnCount();
        boolean flagSet = isFlagSet();
        int endRow = startRow + rowCount - 1;
        // Insertion at or before the first row moves this region itself down by count instead of
        // building a new one. Example: rows 5 to 8 with 2 rows inserted at 3 become rows 7 to 10.
        if (position <= startRow) {
            setStartRow(startRow + count);
            setEndRow(count + rowCount + startRow - 1);
            return new CellRegion[]{this};
        }
        // Insertion inside the region splits it: rows before position stay, the rest moves down by
        // count. Example: rows 5 to 8 with 2 rows inserted at 7 give rows 5 to 6 and 9 to 10.
        if (position > startRow && position <= endRow) {
            return new CellRegion[]{
                    new CellRegion(startRow, startCol, position - 1, colCount + startCol - 1, flagSet, password),
                    new CellRegion(position + count, startCol, count + rowCount + startRow - 1, colCount + startCol - 1, flagSet, password)
            };
        }
        // Insertion after the last row leaves the region as it is.
        return new CellRegion[]{this};
    }

    /**
     * 删除后按起始行方向调整区域：删除范围整体在区域之前时前移。
     */
    public CellRegion[] shiftLeft(int position, int count) {
        int startRow = getStartRow();
        // Only a deletion ending above the first row moves the region, up by count; a deletion
        // that touches or follows it returns the region unchanged. Example: deleting rows 1 to 2
        // (position 1, count 2) moves rows 5 to 8 to rows 3 to 6.
        if (position + count - 1 < startRow) {
            return new CellRegion[]{new CellRegion(startRow - count, getStartColumn(), startRow + getRowCount() - 1 - count,
                    getStartColumn() + getColumnCount() - 1, isFlagSet(), getPassword())};
        }
        return new CellRegion[]{this};
    }

    /**
     * 插入后按起始列方向调整区域：在插入位置之后则整体后移，跨越插入位置则拆分。
     */
    public CellRegion[] shiftDown(int position, int count) {
        int startRow = getStartRow();
        int startCol = getStartColumn();
        int rowCount = getRowCount();
        int colCount = getColumnCount();
        int endCol = startCol + colCount - 1;
        boolean flagSet = isFlagSet();
        int pwd = getPassword();
        // Unlike shiftRight, the whole-region move builds a new region and leaves this one
        // untouched. Example: columns 4 to 6 with 3 columns inserted at 2 become columns 7 to 9.
        if (position <= startCol) {
            return new CellRegion[]{new CellRegion(startRow, startCol + count, startRow + rowCount - 1, startCol + colCount + count - 1, flagSet, pwd)};
        }
        // Columns before position stay and the rest moves right by count, e.g. columns 4 to 6 with
        // 2 columns inserted at 5 give columns 4 to 4 and 7 to 8.
        if (position > startCol && position <= endCol) {
            return new CellRegion[]{
                    new CellRegion(startRow, startCol, rowCount + startRow - 1, position - 1, flagSet, password),
                    new CellRegion(startRow, position + count, rowCount + startRow - 1, count + colCount + startCol - 1, flagSet, password)
            };
        }
        return new CellRegion[]{this};
    }

    /**
     * 删除后按起始列方向调整区域：删除范围整体在区域之前时前移。
     */
    public CellRegion[] shiftUp(int position, int count) {
        int startCol = getStartColumn();
        // Column form of shiftLeft: only a deletion lying wholly left of the first column moves
        // the region, left by count.
        if (position + count - 1 < startCol) {
            return new CellRegion[]{new CellRegion(getStartRow(), startCol - count, getStartRow() + getRowCount() - 1,
                    startCol + getColumnCount() - 1 - count, isFlagSet(), getPassword())};
        }
        return new CellRegion[]{this};
    }

    /**
     * 插入矩形块后，沿行方向后移区域中受影响的部分。
     */
    public CellRegion[] subtractBlock(int row, int col, int rows, int cols) {
        int startRow = getStartRow();
        int startCol = getStartColumn();
        int rowCount = getRowCount();
        int colCount = getColumnCount();
        int endRow = startRow + rowCount - 1;
        int endCol = startCol + colCount - 1;
        int blockEndRow = row + rows - 1;
        int blockEndCol = col + cols - 1;
        int pwd = getPassword();
        boolean flagSet = isFlagSet();
        // Affected only when the block starts at or above the last row and shares a column with
        // the region; the columns under the block move down by rows, the others stay.
        if (row <= endRow && blockEndCol >= startCol && col <= endCol) {
            // Block starting at or above the first row: the covered columns move down whole, with
            // no split in the row direction.
            if (row <= startRow) {
                if (col <= startCol) {
                    // Block reaching the first column but ending before the last: the right part
                    // stays and the left part moves down by rows.
                    if (blockEndCol < endCol) {
                        return new CellRegion[]{
                                new CellRegion(startRow, blockEndCol + 1, startRow + rowCount - 1, endCol, flagSet, pwd),
                                new CellRegion(startRow + rows, startCol, startRow + rows + rowCount - 1, blockEndCol, flagSet, pwd)
                        };
                    }
                    return new CellRegion[]{
                            new CellRegion(startRow + rows, startCol, startRow + rows + rowCount - 1, startCol + colCount - 1, flagSet, pwd)
                    };
                }
                // Block starting inside the column span: the left columns stay, the covered middle
                // moves down, and any columns after blockEndCol stay.
                if (blockEndCol < endCol) {
                    return new CellRegion[]{
                            new CellRegion(startRow, startCol, startRow + rowCount - 1, col - 1, flagSet, pwd),
                            new CellRegion(startRow + rows, col, startRow + rows + rowCount - 1, blockEndCol, flagSet, pwd),
                            new CellRegion(startRow, blockEndCol + 1, startRow + rowCount - 1, endCol, flagSet, pwd)
                    };
                }
                return new CellRegion[]{
                        new CellRegion(startRow, startCol, startRow + rowCount - 1, col - 1, flagSet, pwd),
                        new CellRegion(startRow + rows, col, startRow + rows + rowCount - 1, endCol, flagSet, pwd)
                };
            }
            // Block starting below the first row: the rows above it stay in every column, and
            // rowCount - (row - startRow) is how many rows, from row to endRow, move down.
            if (col <= startCol) {
                if (blockEndCol < endCol) {
                    return new CellRegion[]{
                            new CellRegion(startRow, startCol, row - 1, blockEndCol, flagSet, pwd),
                            new CellRegion(startRow, blockEndCol + 1, endRow, endCol, flagSet, pwd),
                            new CellRegion(blockEndRow + 1, startCol,
                                    blockEndRow + rowCount - (row - startRow), blockEndCol, flagSet, pwd)
                    };
                }
                return new CellRegion[]{
                        new CellRegion(startRow, startCol, row - 1, endCol, flagSet, pwd),
                        new CellRegion(blockEndRow + 1, startCol,
                                blockEndRow + 1 + rowCount - (row - startRow) - 1, endCol, flagSet, pwd)
                };
            }
            // Block inside both spans gives four pieces. Example: rows 0 to 9, columns 0 to 9 and
            // a block at row 4, column 3 of 2 rows and 2 columns give rows 0 to 3 in all columns,
            // rows 4 to 9 columns 0 to 2, rows 6 to 11 columns 3 to 4, and rows 4 to 9 columns 5
            // to 9.
            if (blockEndCol < endCol) {
                return new CellRegion[]{
                        new CellRegion(startRow, startCol, row - 1, endCol, flagSet, pwd),
                        new CellRegion(row, startCol, row + rowCount - (row - startRow) - 1, col - 1, flagSet, pwd),
                        new CellRegion(blockEndRow + 1, col,
                                blockEndRow + rowCount - (row - startRow), blockEndCol, flagSet, pwd),
                        new CellRegion(row, blockEndCol + 1,
                                row + rowCount - (row - startRow) - 1, endCol, flagSet, pwd)
                };
            }
            return new CellRegion[]{
                    new CellRegion(startRow, startCol, row - 1, endCol, flagSet, pwd),
                    new CellRegion(row, startCol, row + rowCount - (row - startRow) - 1, col - 1, flagSet, pwd),
                    new CellRegion(row + rows, col,
                            row + rows + rowCount - (row - startRow) - 1, endCol, flagSet, pwd)
            };
        }
        // A block starting below the region or lying outside its columns leaves it unchanged.
        return new CellRegion[]{this};
    }

    /**
     * 删除矩形块后，沿行方向前移区域中受影响的部分。
     */
    public CellRegion[] subtractLeft(int row, int col, int rows, int cols) {
        int startRow = getStartRow();
        int startCol = getStartColumn();
        int rowCount = getRowCount();
        int colCount = getColumnCount();
        int endCol = startCol + colCount - 1;
        int blockEndRow = row + rows - 1;
        int blockEndCol = col + cols - 1;
        int pwd = getPassword();
        boolean flagSet = isFlagSet();
        // Only a deleted block lying wholly above the region and sharing a column with it moves
        // anything; a block that reaches the region's rows leaves it unchanged.
        if (blockEndCol < startCol || col > endCol || blockEndRow >= startRow) {
            return new CellRegion[]{this};
        }
        // Block reaching the first column: the covered left part moves up by rows, and any part
        // right of blockEndCol stays.
        if (col <= startCol) {
            if (blockEndCol < endCol) {
                return new CellRegion[]{
                        new CellRegion(startRow - rows, startCol, startRow + rowCount - rows - 1, blockEndCol, flagSet, pwd),
                        new CellRegion(startRow, blockEndCol + 1, startRow + rowCount - 1, endCol, flagSet, pwd)
                };
            }
            return new CellRegion[]{
                    new CellRegion(startRow - rows, startCol, startRow + rowCount - rows - 1, startCol + colCount - 1, flagSet, pwd)
            };
        }
        // Block starting inside the column span. Example: rows 10 to 14, columns 0 to 9 and a
        // deleted block at row 2, column 3 of 3 rows and 2 columns give rows 10 to 14 columns 0 to
        // 2, rows 7 to 11 columns 3 to 4, and rows 10 to 14 columns 5 to 9.
        if (blockEndCol < endCol) {
            return new CellRegion[]{
                    new CellRegion(startRow, startCol, startRow + rowCount - 1, col - 1, flagSet, pwd),
                    new CellRegion(startRow - rows, col, startRow - rows + rowCount - 1, col + cols - 1, flagSet, pwd),
                    new CellRegion(startRow, blockEndCol + 1, startRow + rowCount - 1, endCol, flagSet, pwd)
            };
        }
        return new CellRegion[]{
                new CellRegion(startRow, startCol, startRow + rowCount - 1, col - 1, flagSet, pwd),
                new CellRegion(startRow - rows, col, startRow + rowCount - rows - 1, endCol, flagSet, pwd)
        };
    }

    /**
     * 插入矩形块后，沿列方向后移区域中受影响的部分。
     */
    public CellRegion[] extendDown(int row, int col, int rows, int cols) {
        int startRow = getStartRow();
        int startCol = getStartColumn();
        int rowCount = getRowCount();
        int colCount = getColumnCount();
        int endRow = startRow + rowCount - 1;
        int endCol = startCol + colCount - 1;
        int blockEndRow = row + rows - 1;
        int blockEndCol = col + cols - 1;
        boolean flagSet = isFlagSet();
        int pwd = getPassword();
        // Affected when the block shares a row with the region and starts at or left of its last
        // column; unlike subtractBlock, a block wholly to the left still moves the covered rows
        // right by cols.
        if (blockEndRow < startRow || row > endRow || col > endCol) {
            return new CellRegion[]{this};
        }
        // Block starting at or above the first row: only rows startRow to blockEndRow move, any
        // rows below stay.
        if (row <= startRow) {
            if (col <= startCol) {
                if (blockEndRow < endRow) {
                    return new CellRegion[]{
                            new CellRegion(startRow, startCol + cols, blockEndRow, startCol + cols + colCount - 1, flagSet, pwd),
                            new CellRegion(blockEndRow + 1, startCol, endRow, startCol + colCount - 1, flagSet, pwd)
                    };
                }
                return new CellRegion[]{
                        new CellRegion(startRow, startCol + cols, startRow + rowCount - 1, startCol + cols + colCount - 1, flagSet, pwd)
                };
            }
            // Columns before col stay, and col to endCol move to col + cols to endCol + cols,
            // where col + cols equals blockEndCol + 1.
            if (blockEndRow < endRow) {
                return new CellRegion[]{
                        new CellRegion(startRow, startCol, blockEndRow, col - 1, flagSet, pwd),
                        new CellRegion(startRow, blockEndCol + 1, blockEndRow, endCol + cols, flagSet, pwd),
                        new CellRegion(blockEndRow + 1, startCol, endRow, endCol, flagSet, pwd)
                };
            }
            return new CellRegion[]{
                    new CellRegion(startRow, startCol, endRow, col - 1, flagSet, pwd),
                    new CellRegion(startRow, blockEndCol + 1, endRow, endCol + cols, flagSet, pwd)
            };
        }
        // Block starting below the first row: rows above it and rows after blockEndRow stay, and
        // the band between them moves right by cols.
        if (col <= startCol) {
            if (blockEndRow < endRow) {
                return new CellRegion[]{
                        new CellRegion(startRow, startCol, row - 1, endCol, flagSet, pwd),
                        new CellRegion(row, startCol + cols, blockEndRow, endCol + cols, flagSet, pwd),
                        new CellRegion(blockEndRow + 1, startCol, endRow, endCol, flagSet, pwd)
                };
            }
            return new CellRegion[]{
                    new CellRegion(startRow, startCol, row - 1, endCol, flagSet, pwd),
                    new CellRegion(row, startCol + cols, endRow, endCol + cols, flagSet, pwd)
            };
        }
        // Block inside both spans. Example: rows 0 to 5, columns 0 to 5 and a block at row 2,
        // column 3 of 2 rows and 4 columns give rows 0 to 5 columns 0 to 2, rows 0 to 1 columns 3
        // to 5, rows 4 to 5 columns 3 to 5, and rows 2 to 3 columns 7 to 9.
        if (blockEndRow < endRow) {
            return new CellRegion[]{
                    new CellRegion(startRow, startCol, endRow, col - 1, flagSet, pwd),
                    new CellRegion(startRow, col, row - 1, endCol, flagSet, pwd),
                    new CellRegion(blockEndRow + 1, col, endRow, endCol, flagSet, pwd),
                    new CellRegion(row, blockEndCol + 1, blockEndRow, endCol + cols, flagSet, pwd)
            };
        }
        return new CellRegion[]{
                new CellRegion(startRow, startCol, endRow, col - 1, flagSet, pwd),
                new CellRegion(startRow, col, row - 1, endCol, flagSet, pwd),
                new CellRegion(row, blockEndCol + 1, endRow, endCol + cols, flagSet, pwd)
        };
    }

    /**
     * 删除矩形块后，沿列方向前移区域中受影响的部分。
     */
    public CellRegion[] extendUp(int row, int col, int rows, int cols) {
        int startRow = getStartRow();
        int startCol = getStartColumn();
        int rowCount = getRowCount();
        int colCount = getColumnCount();
        int endRow = startRow + rowCount - 1;
        int blockEndCol = col + cols - 1;
        int blockEndRow = row + rows - 1;
        boolean flagSet = isFlagSet();
        int pwd = getPassword();
        // Only a deleted block lying wholly left of the region and sharing a row with it moves
        // anything; rows row to blockEndRow move left by cols.
        if (blockEndRow < startRow || row > endRow || blockEndCol >= startCol) {
            return new CellRegion[]{this};
        }
        // Block starting at or above the first row: rows up to blockEndRow move left, any rows
        // below stay.
        if (row <= startRow) {
            if (blockEndRow < endRow) {
                return new CellRegion[]{
                        new CellRegion(startRow, startCol - cols, blockEndRow, startCol + colCount - cols - 1, flagSet, pwd),
                        new CellRegion(blockEndRow + 1, startCol, endRow, startCol + colCount - 1, flagSet, pwd)
                };
            }
            return new CellRegion[]{
                    new CellRegion(startRow, startCol - cols, startRow + rowCount - 1, startCol + colCount - cols - 1, flagSet, pwd)
            };
        }
        // Example: rows 0 to 9, columns 10 to 14 and a deleted block at row 3, column 2 of 2 rows
        // and 5 columns give rows 0 to 2 columns 10 to 14, rows 3 to 4 columns 5 to 9, and rows 5
        // to 9 columns 10 to 14.
        if (blockEndRow < endRow) {
            return new CellRegion[]{
                    new CellRegion(startRow, startCol, row - 1, startCol + colCount - 1, flagSet, pwd),
                    new CellRegion(row, startCol - cols, row + rows - 1, startCol + colCount - cols - 1, flagSet, pwd),
                    new CellRegion(blockEndRow + 1, startCol, endRow, startCol + colCount - 1, flagSet, pwd)
            };
        }
        return new CellRegion[]{
                new CellRegion(startRow, startCol, row - 1, startCol + colCount - 1, flagSet, pwd),
                new CellRegion(row, startCol - cols, endRow, startCol + colCount - cols - 1, flagSet, pwd)
        };
    }

    /**
     * 判断是否与指定范围相交。
     *
     * @param startRow 起始行
     * @param startCol 起始列
     * @param endRow 结束行
     * @param endCol 结束列
     * @return 是否相交
     */
    public boolean overlaps(int startRow, int startCol, int endRow, int endCol) {
        // Inclusive bounds on both axes, so sharing one row or column counts: rows 2 to 4 overlap
        // rows 4 to 6 but not rows 5 to 6.
        return (getStartRow() + getRowCount() - 1 >= startRow && getStartColumn() + getColumnCount() - 1 >= startCol
                && getStartRow() <= endRow && getStartColumn() <= endCol);
    }

    /**
     * 判断是否与另一个区域相交。
     */
    public boolean overlapsRegion(CellRegion region) {
        // A null region never overlaps.
        return (region != null) && overlaps(region.getStartRow(), region.getStartColumn(), region.getEndRow(), region.getEndColumn());
    }

    /**
     * 判断起始位置和大小是否与指定值完全相同。
     *
     * @param row 起始行
     * @param col 起始列
     * @param rows 行数
     * @param cols 列数
     * @return 是否相同
     */
    public boolean equalsRect(int row, int col, int rows, int cols) {
        int lowY = getStartRow();
        int lowX = getStartColumn();
        // Compares the start cell and the end one past the last cell on each axis, so only equal
        // starts with equal sizes match, e.g. start row 3 with 4 rows matches row 3 and rows 4.
        return (lowY == row && lowX == col && ((lowY + getRowCount())) == row + rows && (lowX + getColumnCount()) == col + cols);
    }


    public boolean hasNoPassword() {
        // The no-argument constructor leaves the password at zero, so a region made that way
        // reports no password.
        return password == 0;
    }

    @Override
    public Object clone() {
        return super.clone();
    }

    @Override
    public int getDoorsObjectType() {
        // Both type getters return the same constant.
        return 991232;
    }

    @Override
    public int getInternalType() {
        return 991232;
    }

    @Override
    public byte[] getBytes(ChangeLog changeLog, int type) {
        // The parent range's bytes come first, then the name's bytes when a name is set, then the
        // password and the flag as four bytes each.
        ByteWriter writer = new ByteWriter();
        writer.write(super.getBytes(changeLog, type));
        // A null name writes nothing at all, so the record is simply shorter by the name's bytes.
        if (name != null) {
            writer.write(ByteUtil.stringToBytes(name));
        }
        byte[] bytes4 = new byte[4];
        ByteUtil.putInt(bytes4, 0, password);
        writer.write(bytes4);
        bytes4 = new byte[4];
        ByteUtil.putInt(bytes4, 0, flag);
        writer.write(bytes4);
        return writer.toByteArray();
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // The text adds the password to the range text but leaves out the name and the flag.
        buffer.append(super.toString()).append("password: ").append(getPassword());
        return buffer.toString();
    }
}
