/*
 * Writes edits made in a sheet range back to the database table that the session's query was
 * loaded from. canUpdate checks that the query is writable, that some row flag or deleted key
 * exists and that a connection opens. updateTable sorts flagged rows into insert and update lists,
 * finds the key column from the header row, checks every cell and key against the table, and then
 * opens UpdateConfirmDialog with the counts. deleteRows runs the deletes, then the updates through
 * executeUpdates and the inserts through executeInserts. It reads the row lists that updateTable
 * left in the fields, so it must run after updateTable.
 */
package app.table.dbsync;

import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.formula.shared.SharedFormula;
import app.db.check.report.ErrorReporter;
import app.export.wizard.MessageDialog;
import app.export.wizard.UpdateConfirmDialog;
import app.dataimport.ui.DataException;
import app.dataimport.ui.DataSource;
import app.dataimport.ui.DbObjectNode;
import app.dataimport.ui.DoorSession;
import app.dataimport.ui.QueryDefinition;
import app.sheet.util.SheetUtil;
import emo.doors.value.ErrorValue;
import emo.doors.model.DoorsObjectFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Vector;

/**
 * Instances are built only through create; each holds one session and the row lists from its
 * latest updateTable call.
 */
public class TableDbUpdater
{
    /**
     * Supplies the query definition, sheet, range, column names, per-row flags and deleted keys
     * that every method reads.
     */
    private DoorSession context;
    /**
     * Absolute sheet row numbers as Integer, to be inserted; null until updateTable gets past its
     * first check, and it can gain rows moved out of updateRows.
     */
    private Vector insertRows;
    /**
     * Absolute sheet row numbers as Integer, to be updated; rows whose key has no match in the
     * table are moved from here to insertRows.
     */
    private Vector updateRows;
    /**
     * Table part of the key column's label; set by updateTable once a selected key node is found,
     * null before that.
     */
    private String tableName;

    public static TableDbUpdater create(DoorSession session)
    {
        return new TableDbUpdater(session);
    }

    private TableDbUpdater(DoorSession session)
    {
        context = session;
    }

    /**
     * Returns true only when the query is not read-only, column names and flags are non-empty,
     * some flag is nonzero or a deleted key exists, and the source hands back a non-null
     * connection; any exception while connecting gives false.
     */
    public boolean canUpdate()
    {
        if(context.getQueryDefinition().isReadOnly())
            return false;
        String[] strArr = context.getColumnNames();
        if(strArr == null || strArr.length == 0)
            return false;
        int[] flagArr = context.getColumnFlags();
        if(flagArr == null || flagArr.length == 0)
            return false;
        Vector keyVec = context.getDeletedKeys();
        boolean noChange = true;
        int count = flagArr.length;
        // Counts down from the end, and the first nonzero flag is enough to show that some row
        // changed.
        while( --count >= 0 )
            if(flagArr[count] != 0)
            {
                noChange = false;
                break;
            }
        // All flags zero and no deleted keys means there is nothing to write.
        if(noChange && (keyVec == null || keyVec.size() == 0))
            return false;
        QueryDefinition query = context.getQueryDefinition();
        if(query == null)
            return false;
        try
        {
            DataSource source = query.getSource();
            if(source == null)
                return false;
            // The connection is opened here only to test that the source is reachable.
            Connection con = source.connect(context.getWindow());
            if(con != null)
                return true;
            return false;
        }
        catch(Exception e)
        {
        }
        return false;
    }

    /**
     * Checks the pending changes and, if all checks pass, opens the confirm dialog; each failed
     * check shows a dialog or reports an error and returns before the dialog.
     */
    public void updateTable()
    {
        Vector keyVec = context.getDeletedKeys();
        int[] flagArr = context.getColumnFlags();
        // Stops only when both flags and deleted keys are empty; with deletes alone the flag loop
        // below runs zero times, because count becomes 0.
        if((flagArr == null || flagArr.length == 0) && (keyVec == null || keyVec.size() == 0))
        {
            new MessageDialog(context.getWindow().getView().getMainControl().getFrame(), "没有可更新的数据", "").show();
            return;
        }
        // Fresh vectors on each call, so the lists from an earlier call are dropped.
        insertRows = new Vector();
        updateRows = new Vector();
        int[] rangeArr = context.getRange();
        int startRow = rangeArr[0];
        // Flag index i maps to sheet row startRow + i; for example, with a range starting at row
        // 5, a flag of 3 at index 2 puts row 7 into updateRows. Counting down leaves both lists in
        // descending row order.
        int count = flagArr != null ? flagArr.length : 0;
        while( --count >= 0 )
        {
            int ch = flagArr[count];
            // 1 marks a new row, 3 a modified one
            switch(ch)
            {
                case 3:
                    updateRows.addElement(new Integer(startRow + count));
                    break;

                case 1:
                    insertRows.addElement(new Integer(startRow + count));
                    break;
            }
        }

        Vector nodeVec = context.getQueryDefinition().getLayout().getColumns();
        DbObjectNode keyNode = null;
        // Walks the layout columns from last to first and stops at the first selected node; if
        // none is selected, keyNode is left as the node at index 0 or null, and the isSelected
        // test below rejects both.
        int nCount = nodeVec.size();
        do
        {
            if( --nCount >= 0 )
            {
                keyNode = (DbObjectNode)nodeVec.elementAt(nCount);
                if(keyNode == null || !keyNode.isSelected())
                    continue;
            }
            break;
        } while(true);
        boolean yesKey;
        if(keyNode != null && keyNode.isSelected())
            yesKey = true;
        else
            yesKey = false;
        if(!yesKey)
        {
            new MessageDialog(context.getWindow().getView().getMainControl().getFrame(), "没有关键字段，无法对数据库表进行更新", "关键字段").show();
            return;
        }
        // the key label has the form "table"."column"
        String label = keyNode.getLabel();
        // Example: for a label of "orders"."id", i is 8, so keyStr is substring(10, 12) = id and
        // tabStr is substring(1, 7) = orders.
        int i = label.indexOf('.');
        String keyStr = label.substring(i + 2, label.length() - 1);
        String tabStr = label.substring(1, i - 1);
        tableName = tabStr;
        Sheet sheet = context.getSheet();
        // The first row of the range is read as a header row of field names; rangeArr[1] is the
        // first column and rangeArr[3] the width, so a start of 2 with width 4 gives columns 2
        // through 5 inclusive.
        int row = rangeArr[0];
        int beginCol = rangeArr[1];
        int endCol = rangeArr[1] + rangeArr[3] - 1;
        HashMap beginColMap = new HashMap();
        // Keyed by column index, through autoboxing, and mapping to the layout node whose short
        // name matches that column's header; a column without a matching node gets no entry.
        HashMap objMap = new HashMap();
        int keyCol = -1;
        int j = beginCol;
        while(j <= endCol)
        {
            Object value = sheet.getValue(row, j);
            boolean nullInt;
            if(value == null || value.toString().length() == 0)
                nullInt = true;
            else
                nullInt = false;
            if(!nullInt)
            {
                String keyText = value.toString();
                // The first header equal to the key name, ignoring case, fixes keyCol, and later
                // duplicates do not replace it.
                if(keyCol == -1 && keyStr.equalsIgnoreCase(keyText))
                    keyCol = j;
                beginColMap.put(keyText, new Integer(j));
                // Node short names carry surrounding double quotes, so a header of id is compared
                // as "id", ignoring case.
                String fieldStr = (new StringBuilder()).append("\"").append(keyText).append("\"").toString();
                int nodeCount = nodeVec.size();
                do
                {
                    if( --nodeCount >= 0 )
                    {
                        DbObjectNode node = (DbObjectNode)nodeVec.elementAt(nodeCount);
                        if(node == null || !fieldStr.equalsIgnoreCase(node.getShortName()))
                            continue;
                        objMap.put(j, node);
                    }
                    break;
                } while(true);
            }
            j++;
        }
        // The key field has to appear among the headers, or no row can be matched against the
        // table.
        if(keyCol < 0)
        {
            new MessageDialog(context.getWindow().getView().getMainControl().getFrame(), "没有关键字对应的列", "关键字段").show();
            return;
        }
        if(updateRows.size() > 0)
        {
            Statement stat = null;
            try
            {
                Connection con = context.getQueryDefinition().getSource().connect(context.getWindow());
                stat = con.createStatement();
                boolean hasData = false;
                int rowCount = updateRows.size();
                // Counting down lets the loop remove the current entry from updateRows without
                // shifting the entries it has still to visit.
                while( --rowCount >= 0 )
                {
                    int rIndex = ((Integer)updateRows.elementAt(rowCount)).intValue();
                    // Every cell of the row is checked, and the first failure ends the whole
                    // update with no database write.
                    for(int cIndex = beginCol; cIndex <= endCol; cIndex++)
                    {
                        Object value = sheet.getValue(rIndex, cIndex);
                        DbObjectNode node = (DbObjectNode)objMap.get(cIndex);
                        if( !checkCellType(sheet, value, node, rIndex, cIndex) )
                        {
                            new MessageDialog(context.getWindow().getView().getMainControl().getFrame(), "单元格值类型与数据库表字段类型不一致，不能进行更新。", "单元格值类型").show();
                            return;
                        }
                    }
                    Object keyValue = sheet.getValue(rIndex, keyCol);
                    boolean nullStr;
                    if(keyValue == null || keyValue.toString().length() == 0)
                        nullStr = true;
                    else
                        nullStr = false;
                    if(nullStr)
                    {
                        String msg = (new StringBuilder()).append("第 ").append(rIndex).append(" 行的关键字段为空或者长度为0，不能作为关键字段").toString();
                        new MessageDialog(context.getWindow().getView().getMainControl().getFrame(), msg, "关键字段").show();
                        return;
                    }
                    // Looks up the row's key in the table, with single quotes doubled, so a key of
                    // O'Neil is sent as 'O''Neil'.
                    String query = (new StringBuilder()).append("select ").append(((DbObjectNode)objMap.get(Integer.valueOf(keyCol))).getLabel()).append(" From ").append(tabStr).append(" where ").append(keyStr).append("='").append(keyValue.toString().replace("'", "''")).append("'").toString();
                    try
                    {
                        ResultSet rs = stat.executeQuery(query);
                        // A key not found in the table cannot be updated, so the row moves to
                        // insertRows. Only the first missing key raises the prompt, because
                        // hasData turns true; a prompt result of 1 returns at once.
                        if( !rs.next() )
                        {
                            if(!hasData && app.system.MessageDialog.showTitledMessageIn(context.getWindow().getView().getMainControl().getFrame(), "c51595", Integer.toString(rIndex), "") == 1)
                                return;
                            insertRows.addElement(new Integer(rIndex));
                            updateRows.remove(new Integer(rIndex));
                            hasData = true;
                        }
                    }
                    catch(SQLException ex)
                    {
                        ErrorReporter.report(new DataException(ex, 2), null);
                        return;
                    }
                    catch(Exception exception) { }
                }
            }
            catch(DataException e)
            {
                ErrorReporter.report(e, null);
                return;
            }
            catch(SQLException ex)
            {
                ErrorReporter.report(new DataException(ex, 2), null);
                return;
            }
            finally
            {
                // The statement is closed on every exit from the update phase, including the early
                // returns.
                closeStatement(stat);
            }
        }
        Statement stat = null;
        try
        {
            if(insertRows.size() > 0)
            {
                Connection con = context.getQueryDefinition().getSource().connect(context.getWindow());
                stat = con.createStatement();
                // This select is used only to read the table's column count, which must equal the
                // range width; for example, a 4-column range against a 5-column table is refused.
                ResultSet rs = stat.executeQuery((new StringBuilder("select * from ")).append(tabStr).toString());
                int columnCount = rs.getMetaData().getColumnCount();
                if(columnCount != rangeArr[3])
                {
                    new MessageDialog(context.getWindow().getView().getMainControl().getFrame(), "工作表区域的列与数据库表的列数量不一致，不能更新。", "").show();
                    return;
                }
                int rowCount = insertRows.size();
                // break label0 moves on to the next row, and the plain break below ends the loop
                // once every row has been visited.
                do
                {
                    label0:
                    {
                        if( --rowCount >= 0 )
                        {
                            int rIndex = ((Integer)insertRows.elementAt(rowCount)).intValue();
                            for(int cIndex = beginCol; cIndex <= endCol; cIndex++)
                            {
                                Object value = sheet.getValue(rIndex, cIndex);
                                DbObjectNode node = (DbObjectNode)objMap.get(cIndex);
                                // The same cell checks as in the update phase, applied to rows
                                // that are new or were moved over from updateRows.
                                if( !checkCellType(sheet, value, node, rIndex, cIndex) )
                                {
                                    new MessageDialog(context.getWindow().getView().getMainControl().getFrame(), "单元格值类型与数据库表字段类型不一致，不能进行更新。", "单元格值类型").show();
                                    return;
                                }
                            }
                            Object keyValue = sheet.getValue(rIndex, keyCol);
                            boolean nullStr;
                            if(keyValue == null || keyValue.toString().length() == 0)
                                nullStr = true;
                            else
                                nullStr = false;
                            if(nullStr)
                            {
                                String msg = (new StringBuilder()).append("第 ").append(rIndex + 1).append("行的关键字段为空或者长度为 0，不能作为关键字段").toString();
                                new MessageDialog(context.getWindow().getView().getMainControl().getFrame(), msg, "关键字段").show();
                                return;
                            }
                            String query = (new StringBuilder()).append("select ").append(((DbObjectNode)objMap.get(Integer.valueOf(keyCol))).getLabel()).append(" From ").append(tabStr).append(" where ").append(keyStr).append("='").append(keyValue.toString().replace("'", "''")).append("'").toString();
                            try
                            {
                                rs = stat.executeQuery(query);
                                // No row found means the new key is free; a row found means the
                                // key already exists, and the whole update stops.
                                if( !rs.next() )
                                    break label0;
                                String msg = (new StringBuilder()).append("第 ").append(rIndex).append("行的关键字段与数据库表中的关键字段重复。").toString();
                                new MessageDialog(context.getWindow().getView().getMainControl().getFrame(), msg, "关键字段").show();
                                return;
                            }
                            catch(Exception exception) { }
                            break label0;
                        }
                        break;
                    }
                } while(true);
            }
        }
        catch(DataException e)
        {
            ErrorReporter.report(e, null);
            return;
        }
        catch(SQLException ex)
        {
            ErrorReporter.report(new DataException(ex, 2), null);
            return;
        }
        finally
        {
            closeStatement(stat);
        }
        // Hands this updater to the dialog together with the counts in the order delete, insert,
        // update.
        int deleteCount = keyVec != null ? keyVec.size() : 0;
        new UpdateConfirmDialog(this, new int[] {
            deleteCount, insertRows.size(), updateRows.size()
        }).show();
    }

    /**
     * Dispatches on the type id that DoorsObjectFactory gives for the value's class, with null
     * mapped to 0. Depending on the case, it accepts the value, checks it as text through
     * checkValueType, checks it as it stands, or unwraps a formula.
     */
    private boolean checkCellType(Sheet sheet, Object obj, DbObjectNode node, int row, int col)
    {
        boolean ok;
        String msg;
        String asStr;
        int typeId = obj != null ? DoorsObjectFactory.getTypeId(obj.getClass()) : 0;
        switch(typeId)
        {
            case 0:
                // An empty cell, or one of an unlisted type below, passes unless the column node
                // is dirty; if it is dirty, a message names the cell and the check fails.
                if(node.isDirty())
                {
                    msg = (new StringBuilder()).append("\u5355\u5143\u683C").append(SheetUtil.formatRangeRef(row, col, row, col)).append("\u6570\u636E\u4E0D\u80FD\u4E3A\u7A7A\uFF0C\u4E14\u5FC5\u987B\u4E0E\u5F53\u524D\u6570\u636E\u5217\u76F8\u540C\u6570\u636E\u7C7B\u578B\u3002").toString();
                    (new MessageDialog(context.getWindow().getView().getMainControl().getFrame(), msg, "\u5355\u5143\u683C\u503C")).show();
                    ok = false;
                } else
                {
                    ok = true;
                }
                break;

            case -1879048203: 
                ok = true;
                break;

            case 2752512: 
                asStr = ((ErrorValue)obj).toString();
                // The error value is checked by its text form, like a typed-in string.
                ok = checkValueType(sheet, asStr, false, node, row, col);
                break;

            case 995328: 
                // A shared formula is checked by the text that SheetUtil shows for its cell.
                asStr = SheetUtil.getCellText((SharedFormula)obj);
                ok = checkValueType(sheet, asStr, false, node, row, col);
                break;

            case -1879048210: 
            case -1879048209: 
            case -1879048208: 
            case -1879048207: 
                // These values go through unparsed with isNullStr true, so checkValueType skips
                // its checks for positions 2 and 6 and tests the value directly for 8 and 4.
                ok = checkValueType(sheet, obj, true, node, row, col);
                break;

            case 2883584: 
                // Recurses on the formula's computed value, so the result is checked and not the
                // formula itself.
                ok = checkCellType(sheet, ((FormulaValue)obj).getValue(), node, row, col);
                break;

            case -1879048201: 
                asStr = obj.toString();
                ok = checkValueType(sheet, asStr, false, node, row, col);
                break;

            default:
                if(node.isDirty())
                {
                    msg = (new StringBuilder()).append("\u5355\u5143\u683C").append(SheetUtil.formatRangeRef(row, col, row, col)).append("\u6570\u636E\u4E0D\u80FD\u88AB\u6570\u636E\u5E93\u8868\u63A5\u53D7\uFF0C\u8BF7\u4FEE\u6539\uFF0C\u4E14\u5FC5\u987B\u4E0E\u5F53\u524D\u6570\u636E\u5217\u76F8\u540C\u6570\u636E\u7C7B\u578B\u3002").toString();
                    (new MessageDialog(context.getWindow().getView().getMainControl().getFrame(), msg, "\u5355\u5143\u683C\u503C")).show();
                    ok = false;
                } else
                {
                    ok = true;
                }
                break;
        }
        return ok;
    }

    /**
     * Checks one value against the node's getPosition code, and codes not listed pass. When
     * isNullStr is false the value is text and is first parsed with sheet.parseValue at the given
     * cell; each failure shows a message naming the cell and returns false.
     */
    private boolean checkValueType(Sheet sheet, Object obj, boolean isNullStr, DbObjectNode node, int row, int col)
    {
        String msg;
        switch(node.getPosition())
        {
            default:
                break;

            case 2:
                if(isNullStr)
                    break;
                obj = isNullStr ? obj : sheet.parseValue(obj.toString(), row, col);
                if(!(obj instanceof Number))
                {
                    msg = (new StringBuilder()).append("\u5355\u5143\u683C").append(SheetUtil.formatRangeRef(row, col, row, col)).append("\u5BF9\u5E94\u6570\u636E\u5E93\u8868\u5217\u662F\u6570\u5B57\u7C7B\u578B\uFF0C\u5F53\u524D\u5355\u5143\u683C\u503C\u4E0D\u662F\u6570\u5B57\u7C7B\u578B\u3002").toString();
                    (new MessageDialog(context.getWindow().getView().getMainControl().getFrame(), msg, "\u5355\u5143\u683C\u503C")).show();
                    return false;
                }
                break;

            case 6:
                if(isNullStr)
                    break;
                obj = isNullStr ? obj : sheet.parseValue(obj.toString(), row, col);
                if(!(obj instanceof Number))
                {
                    msg = (new StringBuilder()).append("\u5355\u5143\u683C").append(SheetUtil.formatRangeRef(row, col, row, col)).append("\u5BF9\u5E94\u6570\u636E\u5E93\u8868\u5217\u662F\u6D6E\u70B9\u7C7B\u578B\uFF0C\u5F53\u524D\u5355\u5143\u683C\u503C\u4E0D\u662F\u6D6E\u70B9\u7C7B\u578B\u3002").toString();
                    (new MessageDialog(context.getWindow().getView().getMainControl().getFrame(), msg, "\u5355\u5143\u683C\u503C")).show();
                    return false;
                }
                break;

            case 8:
                // Unlike positions 2 and 6, this case also checks values passed in with isNullStr
                // true.
                obj = isNullStr ? obj : sheet.parseValue(obj.toString(), row, col);
                if(!(obj instanceof Number))
                {
                    msg = (new StringBuilder()).append("\u5355\u5143\u683C").append(SheetUtil.formatRangeRef(row, col, row, col)).append("\u5BF9\u5E94\u6570\u636E\u5E93\u8868\u5217\u662F\u53CC\u7CBE\u5EA6\u7C7B\u578B\uFF0C\u5F53\u524D\u5355\u5143\u683C\u503C\u4E0D\u662F\u53CC\u7CBE\u5EA6\u7C7B\u578B\u3002").toString();
                    (new MessageDialog(context.getWindow().getView().getMainControl().getFrame(), msg, "\u5355\u5143\u683C\u503C")).show();
                    return false;
                }
                double floatVal = ((Number)obj).doubleValue();
                // Only infinite values lie beyond these bounds, so this check rejects infinities
                // after the Number test.
                if(floatVal > 1.7976931348623157E+308D || floatVal < -1.7976931348623157E+308D)
                {
                    msg = (new StringBuilder()).append("\u5355\u5143\u683C").append(SheetUtil.formatRangeRef(row, col, row, col)).append("\u5BF9\u5E94\u6570\u636E\u5E93\u8868\u5217\u662F\u53CC\u7CBE\u5EA6\u7C7B\u578B\uFF0C\u5F53\u524D\u5355\u5143\u683C\u503C\u4E0D\u662F\u53CC\u7CBE\u5EA6\u7C7B\u578B\u3002").toString();
                    (new MessageDialog(context.getWindow().getView().getMainControl().getFrame(), msg, "\u5355\u5143\u683C\u503C")).show();
                    return false;
                }
                break;

            case 4:
                obj = isNullStr ? obj : sheet.parseValue(obj.toString(), row, col);
                if(!(obj instanceof Number))
                {
                    msg = (new StringBuilder()).append("\u5355\u5143\u683C").append(SheetUtil.formatRangeRef(row, col, row, col)).append("\u5BF9\u5E94\u6570\u636E\u5E93\u8868\u5217\u662F\u77ED\u6574\u578B\u7C7B\u578B\uFF0C\u5F53\u524D\u5355\u5143\u683C\u503C\u4E0D\u662F\u77ED\u6574\u578B\u7C7B\u578B\u3002").toString();
                    (new MessageDialog(context.getWindow().getView().getMainControl().getFrame(), msg, "\u5355\u5143\u683C\u503C")).show();
                    return false;
                }
                float longVal = ((Number)obj).floatValue();
                // The value must fit the int range and have no fraction; for example, 42 passes,
                // while 3.5 leaves 3.5 - 3 = 0.5 and is rejected.
                if(longVal > 2147483647F || longVal < -2147483648F || longVal - (float)(long)longVal != 0.0F)
                {
                    msg = (new StringBuilder()).append("\u5355\u5143\u683C").append(SheetUtil.formatRangeRef(row, col, row, col)).append("\u5BF9\u5E94\u6570\u636E\u5E93\u8868\u5217\u662F\u77ED\u6574\u578B\u7C7B\u578B\uFF0C\u5F53\u524D\u5355\u5143\u683C\u503C\u662F\u957F\u6574\u578B\u7C7B\u578B\u3002").toString();
                    (new MessageDialog(context.getWindow().getView().getMainControl().getFrame(), msg, "\u5355\u5143\u683C\u503C")).show();
                    return false;
                }
                break;

            case 12:
                String objStr = obj.toString();
                // Text longer than the node's size is refused; for example, abcde against a size
                // of 4 fails.
                if(objStr.length() > node.getSize())
                {
                    msg = (new StringBuilder()).append("\u5355\u5143\u683C").append(SheetUtil.formatRangeRef(row, col, row, col)).append("\u5BF9\u5E94\u6570\u636E\u5E93\u8868\u5217\u662F\u5B57\u7B26\u7C7B\u578B\uFF0C\u5F53\u524D\u5355\u5143\u683C\u5B57\u7B26\u957F\u5EA6\u8D85\u51FA\u4E86\u6570\u636E\u5E93\u8868\u8BBE\u8BA1\u7684\u5B57\u6BB5\u957F\u5EA6\u3002").toString();
                    (new MessageDialog(context.getWindow().getView().getMainControl().getFrame(), msg, "\u5355\u5143\u683C\u503C")).show();
                    return false;
                }
                break;
        }
        return true;
    }

    /**
     * Runs the pending writes over a single Statement: the deletes for each deleted key, then the
     * updates, then the inserts. A connection or statement failure is reported and ends the method
     * before any write.
     */
    public void deleteRows()
    {
        QueryDefinition qd = context.getQueryDefinition();
        Connection con = null;
        try
        {
            con = qd.getSource().connect(context.getWindow());
        }
        catch(DataException e)
        {
            ErrorReporter.report(e, null);
            return;
        }
        Statement stat = null;
        try
        {
            stat = con.createStatement();
        }
        catch(SQLException e)
        {
            ErrorReporter.report(new DataException(e, 2), null);
            return;
        }
        Vector keyVec = context.getDeletedKeys();
        Vector nodeVec = context.getQueryDefinition().getLayout().getColumns();

        DbObjectNode keyNode = null;
        int nCount = nodeVec.size();
        do
        {
            // Same key search as in updateTable; with no selected node, nothing is written and the
            // statement is closed.
            if( --nCount >= 0 )
            {
                keyNode = (DbObjectNode)nodeVec.elementAt(nCount);
                if(keyNode == null || !keyNode.isSelected())
                    continue;
            }
            break;
        } while(true);
        boolean flag;
        if(keyNode != null && keyNode.isSelected())
            flag = true;
        else
            flag = false;
        if(!flag)
        {
            closeStatement(stat);
            return;
        }
        String label = keyNode.getLabel();
        int i = label.indexOf('.');
        String keyStr = label.substring(i + 2, label.length() - 1);
        String tabStr = label.substring(1, i - 1);
        if(keyVec != null)
        {
            try
            {
                // Runs one delete per deleted key, with quotes doubled; for example, key 7 gives
                // delete from orders where id = '7'.
                String dsql = (new StringBuilder()).append("delete from ").append(tabStr).append(" where ").append(keyStr).append(" = '").toString();
                int rIndex = keyVec.size();
                do
                {
                    if( --rIndex < 0 )
                        break;
                    String keyValue = (String)keyVec.elementAt(rIndex);
                    stat.execute((new StringBuilder()).append(dsql).append(String.valueOf(keyValue).replace("'", "''")).append("'").toString());
                } while(true);
            }
            catch(SQLException ex)
            {
                ErrorReporter.report(new DataException(ex, 2), null);
                closeStatement(stat);
                return;
            }
            catch(Exception exception) { }
        }
        int rangeArr[] = context.getRange();
        Sheet sheet = context.getSheet();
        int row = rangeArr[0];
        int beginCol = rangeArr[1];
        int endCol = rangeArr[1] + rangeArr[3] - 1;
        // Here objMap maps header text to column index, the reverse of the column-to-node map that
        // updateTable builds.
        HashMap objMap = new HashMap();
        int cIndex = beginCol;
        do
        {
            if(cIndex > endCol)
                break;
            Object value = sheet.getValue(row, cIndex);
            boolean nullStr;
            if(value == null || value.toString().length() == 0)
                nullStr = true;
            else
                nullStr = false;
            if(!nullStr)
            {
                String keyText = value.toString();
                objMap.put(keyText, new Integer(cIndex));
            }
            cIndex++;
        } while(true);
        // Updates run before inserts, and an SQL failure in the updates returns before any insert
        // is tried; an insert failure is reported, and the statement is still closed.
        if(updateRows.size() > 0)
        {
            try
            {
                executeUpdates(stat, sheet, tabStr, objMap, nodeVec, keyStr);
            }
            catch(SQLException ex)
            {
                ErrorReporter.report(new DataException(ex, 2), null);
                closeStatement(stat);
                return;
            }
            catch(Exception exception) { }
        }
        if(insertRows.size() > 0)
        {
            try
            {
                executeInserts(stat, sheet, tabStr, objMap, nodeVec);
            }
            catch(SQLException ex)
            {
                ErrorReporter.report(new DataException(ex, 2), null);
            }
            catch(Exception exception) { }
        }
        closeStatement(stat);
    }

    /**
     * For each update row, builds update T set f = ?, ... where key = ? from the unselected nodes
     * whose unquoted name is a header. Empty cells are skipped, which leaves those fields
     * unchanged.
     */
    private void executeUpdates(Statement statement, Sheet sheet, String tableName, HashMap objMap, Vector nodeVec, String keyFiled)
            throws Exception
    {
        String colNames[] = context.getColumnNames();
        String sql = (new StringBuilder()).append("update ").append(tableName).append(" set ").toString();
        int rangeArr[] = context.getRange();
        Connection con = statement.getConnection();
        int rowCount = updateRows.size();
        do
        {
            if( --rowCount < 0 )
                break;
            int rIndex = ((Integer)updateRows.elementAt(rowCount)).intValue();
            String valueStr = sql;
            Vector params = new Vector();
            int fieldType = 12;
            int nodeCount = nodeVec.size();
            do
            {
                if( --nodeCount < 0 )
                    break;
                DbObjectNode node = (DbObjectNode)nodeVec.elementAt(nodeCount);
                if(node == null)
                    continue;
                // The selected node is the key, so it is left out of the set clause.
                if(node.isSelected())
                {
                    fieldType = node.getPosition();
                    continue;
                }
                String fieldName = node.getShortName();
                // Drops the first and last characters, the quotes, so "name" becomes name, which
                // matches the header keys of objMap.
                fieldName = fieldName.substring(1, fieldName.length() - 1);
                if(objMap.get(fieldName) == null)
                    continue;
                Object value = sheet.getValue(rIndex, ((Integer)objMap.get(fieldName)).intValue());
                boolean nullStr;
                if(value == null || value.toString().length() == 0)
                    nullStr = true;
                else
                    nullStr = false;
                if(nullStr)
                    continue;
                // Position 16 is written as a literal 1 when the text equals true, ignoring case,
                // and as 0 otherwise; position 12 is bound as text, and other positions are bound
                // as a Number when the value is one, else as text.
                if(node.getPosition() == 16)
                {
                    if("true".equalsIgnoreCase(value.toString()))
                        valueStr = (new StringBuilder()).append(valueStr).append(fieldName).append(" = 1").toString();
                    else
                        valueStr = (new StringBuilder()).append(valueStr).append(fieldName).append(" = 0").toString();
                } else
                if(node.getPosition() == 12)
                {
                    valueStr = (new StringBuilder()).append(valueStr).append(fieldName).append(" = ?").toString();
                    params.addElement(value.toString());
                } else
                {
                    valueStr = (new StringBuilder()).append(valueStr).append(fieldName).append(" = ?").toString();
                    params.addElement(value instanceof Number ? value : value.toString());
                }
                // A comma follows every field except the one from node index 0, and any comma left
                // at the end is trimmed just below.
                if(nodeCount != 0)
                    valueStr = (new StringBuilder()).append(valueStr).append(",").toString();
            } while(true);
            if(valueStr.endsWith(","))
                valueStr = valueStr.substring(0, valueStr.length() - 1);
            valueStr = (new StringBuilder()).append(valueStr).append(" where ").append(keyFiled).append(" = ?").toString();
            // Finds the key parameter by taking colNames at the row's offset from rangeArr[0]; for
            // example, with a range starting at row 5, row 7 uses colNames[2]. If the row is
            // outside the first rangeArr[2] offsets, no key parameter is added.
            int beginCol = rangeArr[0];
            int fieldCount = rangeArr[2];
            int cIndex = 0;
            do
            {
                if(cIndex >= fieldCount)
                    break;
                if(cIndex + beginCol == rIndex)
                {
                    params.addElement(String.valueOf(colNames[cIndex]));
                    break;
                }
                cIndex++;
            } while(true);
            // Parameters are bound from 1 in the order they were added, with the key last, and
            // each row's PreparedStatement is closed even if execute throws.
            PreparedStatement ps = con.prepareStatement(valueStr);
            try
            {
                for(int p = 0; p < params.size(); p++)
                    ps.setObject(p + 1, params.elementAt(p));
                ps.execute();
            }
            finally
            {
                ps.close();
            }
        } while(true);
    }

    /**
     * For each insert row, builds insert into T (f1,f2) values('v1','v2') from every node whose
     * unquoted name is a header, visiting nodes from last to first. Each value is quoted as a
     * string with single quotes doubled, and empty cells become ''.
     */
    private void executeInserts(Statement stat, Sheet sheet, String tabStr, HashMap objMap, Vector nodeVec)
            throws Exception
    {
        String sql = (new StringBuilder()).append("insert into ").append(tabStr).append(" ").toString();
        int rowCount = insertRows.size();
        do
        {
            if( --rowCount < 0 )
                break;
            int rIndex = ((Integer)insertRows.elementAt(rowCount)).intValue();
            String dsql = sql;
            String fieldStr = "(";
            String valueStr = " values(";
            int nodeCount = nodeVec.size();
            do
            {
                if( --nodeCount < 0 )
                    break;
                DbObjectNode node = (DbObjectNode)nodeVec.elementAt(nodeCount);
                if(node == null)
                    continue;
                String fieldName = node.getShortName();
                fieldName = fieldName.substring(1, fieldName.length() - 1);
                if(objMap.get(fieldName) == null)
                    continue;
                Object value = sheet.getValue(rIndex, ((Integer)objMap.get(fieldName)).intValue());
                fieldStr = (new StringBuilder()).append(fieldStr).append(fieldName).toString();
                boolean nullStr;
                if(value == null || value.toString().length() == 0)
                    nullStr = true;
                else
                    nullStr = false;
                if(nullStr)
                {
                    valueStr = (new StringBuilder()).append(valueStr).append("''").toString();
                    // Commas are added after every field except the one from node index 0;
                    // trailing ones are trimmed before the closing parentheses.
                    if(nodeCount != 0)
                    {
                        fieldStr = (new StringBuilder()).append(fieldStr).append(',').toString();
                        valueStr = (new StringBuilder()).append(valueStr).append(',').toString();
                    }
                } else
                {
                    valueStr = (new StringBuilder()).append(valueStr).append("'").append(value.toString().replace("'", "''")).append("'").toString();
                    if(nodeCount != 0)
                    {
                        fieldStr = (new StringBuilder()).append(fieldStr).append(',').toString();
                        valueStr = (new StringBuilder()).append(valueStr).append(',').toString();
                    }
                }
            } while(true);
            if(fieldStr.endsWith(","))
                fieldStr = fieldStr.substring(0, fieldStr.length() - 1);
            if(valueStr.endsWith(","))
                valueStr = valueStr.substring(0, valueStr.length() - 1);
            fieldStr = (new StringBuilder()).append(fieldStr).append(')').toString();
            valueStr = (new StringBuilder()).append(valueStr).append(')').toString();
            dsql = (new StringBuilder()).append(dsql).append(fieldStr).append(valueStr).toString();
            // Each row is executed through the shared statement, and an exception stops the
            // remaining rows and passes to deleteRows.
            stat.execute(dsql);
        } while(true);
    }

    /**
     * Does nothing for null, and a failure while closing is ignored, so callers can use it on any
     * exit path.
     */
    private static void closeStatement(Statement stat)
    {
        if(stat == null)
            return;
        try
        {
            stat.close();
        }
        catch(SQLException e)
        {
        }
    }

    public DoorSession getContext()
    {
        return context;
    }

    /**
     * Null until updateTable has parsed the key label.
     */
    public String getTableName()
    {
        return tableName;
    }
}
