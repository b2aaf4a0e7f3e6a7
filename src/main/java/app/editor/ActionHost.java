package app.editor;

import emo.doors.ChangeLog;
import emo.doors.undo.CellCommand;

/**
 * The link actions of a workbook (app.doors.shift.LinkHandler): undo steps that add a
 * single-range link or a range link to a sheet's change log.
 */
public interface ActionHost {

    /** Adds the single-range link to table 80 of the log; gives the undo step. */
    CellCommand createLinkCommand(ChangeLog log, Object link);

    /** Adds the range link (or link store entry) to table 79 of the log; gives the undo step. */
    CellCommand createRangeLinkCommand(ChangeLog log, Object link);
}
