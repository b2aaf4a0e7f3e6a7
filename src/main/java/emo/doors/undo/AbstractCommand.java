package emo.doors.undo;

/**
 * Base of the commands that keep history entries of a workbook (commit, rollback, release).
 */
public class AbstractCommand extends Command {

    public AbstractCommand() {
    }
}
