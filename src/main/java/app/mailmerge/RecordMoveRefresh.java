package app.mailmerge;

/**
 * Posted to the document after the current record moved (from the old to the new record): shows
 * the fields with the new record.
 */
class RecordMoveRefresh implements Runnable {

    private final MailMergeController controller;
    private final int oldRecord;
    private final int newRecord;

    RecordMoveRefresh(MailMergeController controller, int oldRecord, int newRecord) {
        this.controller = controller;
        this.oldRecord = oldRecord;
        this.newRecord = newRecord;
    }

    int getOldRecord() {
        return oldRecord;
    }

    int getNewRecord() {
        return newRecord;
    }

    public void run() {
        if (controller.getDocument() != null) {
            controller.refreshView();
        }
    }
}
