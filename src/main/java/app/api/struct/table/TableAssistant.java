package app.api.struct.table;

/**
 * The assistant of a clip item made of table cells (the item's cells are pasted as cells, not
 * as text).
 */
public interface TableAssistant extends app.base.CellRecord {
}
