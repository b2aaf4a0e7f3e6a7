package app.text.base;

import app.text.style.group.GroupManager;

/**
 * Macro recorder hooks of the table options of text documents (Options, table tab): while a
 * macro is recorded each changed option becomes one recorded step (GroupManager), as the other
 * option tabs' recorders do.
 */
public class DocumentDefaults {

    /** The recorder the table options tab reports its changes to. */
    public static final DocumentDefaults current = new DocumentDefaults();

    protected DocumentDefaults() {
    }

    public void setHalfWidthDistinct(boolean on) {
        GroupManager.recordStep("halfWidthDistinct", on);
    }

    public void setNoHtmlSpacing(boolean on) {
        GroupManager.recordStep("noHtmlSpacing", on);
    }

    public void setRowHeightToGrid(boolean on) {
        GroupManager.recordStep("rowHeightToGrid", on);
    }

    public void setNoTableSplit(boolean on) {
        GroupManager.recordStep("noTableSplit", on);
    }

    public void setIndependentRows(boolean on) {
        GroupManager.recordStep("independentRows", on);
    }
}
