package app.paste;

import app.editor.FilterInfo;
import emo.ss1.Sheet;
import emo.doors.undo.Command;

// Undoable command that swaps the stored index with the selection model's
// current index on every commit and rollback, then refreshes the sheet.
class SelectionSwapCommand extends Command {
	private static final long serialVersionUID = 1L;

	int savedIndex;

    FilterInfo selectionModel;

    Sheet sheet;

    SelectionSwapCommand(Sheet sheet, FilterInfo selection, int savedIndex) {
        this.selectionModel = selection;
        this.savedIndex = savedIndex;
        this.sheet = sheet;
    }

    @Override
    public boolean commit() {
        if (!super.commit()) {
            return false;
        }
        swapIndex();
        return true;
    }

    @Override
    public boolean rollback() {
        if (!super.rollback()) {
            return false;
        }
        swapIndex();
        return true;
    }

    /**
     * Commit and rollback perform the same exchange, so each call reverses the previous one.
     * savedIndex always holds the value not currently applied.
     */
    private void swapIndex() {
        int index = this.savedIndex;
        this.savedIndex = this.selectionModel.getIndex();
        this.selectionModel.setIndex(index);
        this.sheet.refreshSelection(this.selectionModel);
    }
}
