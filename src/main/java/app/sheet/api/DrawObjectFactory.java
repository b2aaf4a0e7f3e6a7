/*
 * Builds conditional-format records for the host's current ranges and hands them out as view
 * objects. createObject and each create* method go through createRecord, which makes one rule,
 * applies it to every host range, refreshes links over the touched area, marks the sheet changed
 * and refreshes the document. removeObjects strips conditions from the same ranges, but only when
 * some range touches an existing region of the sheet. getCount and getItem query the helper afresh
 * on each call, and the record's format type picks the wrapper class that getItem returns.
 */
package app.sheet.api;

import emo.ss1.Sheet;
import app.sheet.api.rules.Connector;
import app.sheet.api.rules.DrawObject;
import app.sheet.api.rules.GroupShape;
import app.print.setup.IndexOptions;
import app.print.setup.NumberOptions;
import app.sheet.api.rules.OperandParser;
import app.print.setup.PrintLayoutController;
import app.sheet.api.rules.TextBox;
import app.door.check.Region;
import app.sheet.core.cond.CondRuleFactory;
import app.sheet.core.cond.ConditionRule;
import app.link.area.ElementList;
import app.format.condition.view.FormatRange;
import app.doors.shift.LinkOps;
import app.sheetformat.ConditionalFormatHelper;
import app.view.draw.ObjectFactory;
import app.view.draw.items.ConnectorView;
import app.view.draw.items.GroupShapeView;
import app.dialog.print.model.IndexOptionsView;
import app.dialog.print.model.LayoutController;
import app.dialog.print.model.NumberOptionsView;
import app.view.draw.items.ObjectView;
import app.view.draw.items.TextBoxView;

import app.paste.CellRange;
import emo.doors.AppDocument;
import emo.sheet.Cell2;

import java.awt.Rectangle;
import java.util.Vector;

public class DrawObjectFactory
        implements ObjectFactory {
    /**
     * Supplies the owner, the sheet, the selected ranges and the rule style and options, all read
     * at call time.
     */
    private ConditionalFormatHost host;
    /**
     * Created once from the host sheet's frame system at construction and reused by getCount and
     * getItem.
     */
    private ConditionalFormatHelper finder;

    public DrawObjectFactory(ConditionalFormatHost host) {
        this.host = host;
        this.finder = new ConditionalFormatHelper(host.getSheet().getFrame().getSystem(), null);
    }

    @Override public ObjectView createObject(int ruleType,
                                    int startRow,
                                    int startCol,
                                    String formula,
                                    String extra) {
        // The host's owner must be a BaseButton, here and in every create and remove method, or
        // the cast throws ClassCastException.
        Sheet sheet = ((BaseButton) this.host.getOwner()).getSheet();
        // Both operand strings are parsed against the host's ranges; the create* methods below
        // skip this step and pass raw values or null.
        Object firstOp = OperandParser.parse(sheet, this.host.getRanges(), formula);
        Object secondOp = OperandParser.parse(sheet, this.host.getRanges(), extra);
        FormatRange range = createRecord(sheet, ruleType, startRow, startCol, firstOp, secondOp);
        return new DrawObject(sheet, range);
    }

    private FormatRange createRecord(Sheet sheet, int ruleType, int startRow, int startCol, Object firstOp, Object secondOp) {
        // The rule also takes the sheet's active row and column, so the cursor position at call
        // time goes into it.
        ConditionRule rule = CondRuleFactory.create(sheet, ruleType, startRow, startCol, firstOp, secondOp, this.host.getRuleStyle(), this.host.getRuleOptions(), sheet.getActiveRow(), sheet.getActiveColumn());
        // One single-rule list is built here and shared by every range in the loop below.
        ElementList rules = new ElementList(new ConditionRule[]{rule});
        AppDocument document = sheet.getWorkbook().getDocument();

        Vector area = this.host.getRanges();
        int rangeCount = area.size();
        CellRange changed = new CellRange();
        // For each range, changed takes in its first and last corners, then the rule is applied at
        // the range's top-left with its row and column counts.
        for (int i = 0; i < rangeCount; i++) {
            CellRange range = (CellRange) area.elementAt(i);
            int sr = range.getFirstRow();
            int sc = range.getFirstColumn();
            int rc = range.getRowCount();
            int cc = range.getColumnCount();

            changed.include(sr, sc, range
                    .getLastRow(), range
                    .getLastColumn());
            ((Cell2) sheet).applyConditions(sr, sc, rc, cc, rules, false);
        }
        sheet.setRegions(sheet.getRegions());
        // Links are refreshed once, over changed's first row, first column and counts, after every
        // range has been updated.
        LinkOps.refreshLinksInRect(changed
                .getFirstRow(), changed.getFirstColumn(), changed.getRowCount(), changed.getColumnCount(), sheet);
        sheet.markChanged(16777216L);
        document.refresh();
        // The record gets a new Vector holding the same range objects, so adding or removing host
        // ranges later does not alter its list.
        return new FormatRange(new Vector(area), rule, 0);
    }

    @Override public void removeObjects() {
        Sheet sheet = ((BaseButton) this.host.getOwner()).getSheet();
        Vector area = this.host.getRanges();

        // Conditions are removed only when a range touches a region; the change mark and document
        // refresh below run either way.
        if (overlapsExisting(sheet, area)) {
            CellRange changed = new CellRange();
            int rangeCount = area.size();
            for (int i = 0; i < rangeCount; i++) {
                CellRange range = (CellRange) area.elementAt(i);
                int sr = range.getFirstRow();
                int sc = range.getFirstColumn();
                int rc = range.getRowCount();
                int cc = range.getColumnCount();

                changed.include(sr, sc, range
                        .getLastRow(), range
                        .getLastColumn());
                sheet.removeConditions(sr, sc, rc, cc);
            }
            LinkOps.refreshLinksInRect(changed
                    .getFirstRow(), changed.getFirstColumn(), changed.getRowCount(), changed.getColumnCount(), sheet);
        }

        sheet.markChanged(16777216L);
        sheet.getWorkbook().getDocument().refresh();
    }

    /**
     * Returns false when the sheet has no regions; otherwise true as soon as any range's
     * rectangle, with column as x and row as y, lies inside or intersects any region. Example: a
     * range at rows 3 to 4, columns 1 to 2 becomes Rectangle(1, 3, 2, 2).
     */
    private boolean overlapsExisting(Sheet sheet, Vector area) {
        int rangeCount = area.size();
        Vector regions = sheet.getRegions();
        if (regions == null) return false;
        int regionCount = regions.size();
        if (regionCount == 0) return false;

        for (int i = 0; i < rangeCount; i++) {
            CellRange range = (CellRange) area.elementAt(i);
            Rectangle rect = new Rectangle(range.getStartColumn(), range.getStartRow(), range
                    .getColumnCount(), range.getRowCount());
            for (int k = 0; k < regionCount; k++) {
                Region rg = (Region) regions.elementAt(k);
                Rectangle r = rg.toRectangle();

                if (r.contains(rect)) return true;

                if (r.intersects(rect)) return true;
            }
        }

        return false;
    }

    /**
     * Zero when the helper finds no records.
     */
    @Override public int getCount() {
        Vector recs = this.finder.findRecords(this.host
                .getSheet(), this.host.getRanges(), false);
        return (recs == null) ? 0 : recs
                .size();
    }

    /**
     * index must be below getCount(); the lookup is repeated here rather than cached, so count and
     * item come from separate queries.
     */
    @Override public ObjectView getItem(int index) {
        FormatRange record = (FormatRange) this.finder.findRecords(this.host
                .getSheet(), this.host.getRanges(), false)
                .get(index);
        if (record == null) return null;

        // Codes 0 and 1 share Connector and 4 and 8 share DrawObject; any code not listed, such as
        // 9, makes getItem return null.
        switch (record.getFormat().getType()) {
            case 6:
                return new TextBox(this.host.getSheet(), record);
            case 7:
                return new IndexOptions(this.host.getSheet(), record);
            case 5:
                return new NumberOptions(this.host.getSheet(), record);
            case 3:
                return new PrintLayoutController(this.host.getSheet(), record);
            case 0:
            case 1:
                return new Connector(this.host.getSheet(), record);
            case 2:
                return new GroupShape(this.host.getSheet(), record);
            case 4:
            case 8:
                return new DrawObject(this.host.getSheet(), record);
        }
        return null;
    }

    @Override public TextBoxView createTextBox() {
        Sheet sheet = ((BaseButton) this.host.getOwner()).getSheet();
        // Type 6 matches the TextBox case in getItem, so a record made here reads back as a
        // TextBox.
        FormatRange range = createRecord(sheet, 6, 0, 12, null, null);
        return new TextBox(sheet, range);
    }

    @Override public ConnectorView createConnector(int type) {
        Sheet sheet = ((BaseButton) this.host.getOwner()).getSheet();
        // The caller's type passes straight through; only 0 and 1 read back as Connector in
        // getItem, other codes as another wrapper or null.
        FormatRange range = createRecord(sheet, type, -1, -1, null, null);
        return new Connector(sheet, range);
    }

    @Override public GroupShapeView createGroupShape() {
        Sheet sheet = ((BaseButton) this.host.getOwner()).getSheet();
        FormatRange range = createRecord(sheet, 2, -1, -1, null, null);
        return new GroupShape(sheet, range);
    }

    @Override public LayoutController createCommentShape() {
        Sheet sheet = ((BaseButton) this.host.getOwner()).getSheet();
        FormatRange range = createRecord(sheet, 3, -1, -1, null, null);
        return new PrintLayoutController(sheet, range);
    }

    @Override public NumberOptionsView createFormControl() {
        Sheet sheet = ((BaseButton) this.host.getOwner()).getSheet();
        // Unlike createObject, "10" goes in as the first operand without being parsed.
        FormatRange range = createRecord(sheet, 5, 0, 8, "10", null);
        return new NumberOptions(sheet, range);
    }

    @Override public IndexOptionsView createPicture() {
        Sheet sheet = ((BaseButton) this.host.getOwner()).getSheet();
        // Type 7 reads back as IndexOptions in getItem.
        FormatRange range = createRecord(sheet, 7, 0, 36, null, null);
        return new IndexOptions(sheet, range);
    }
}
