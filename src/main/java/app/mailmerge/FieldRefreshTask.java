package app.mailmerge;

/**
 * Posted to the document after merging was switched on or off: shows the fields again.
 */
class FieldRefreshTask implements Runnable {

    private final MailMergeController controller;
    private final boolean mergeEnabled;

    FieldRefreshTask(MailMergeController controller, boolean mergeEnabled) {
        this.controller = controller;
        this.mergeEnabled = mergeEnabled;
    }

    boolean isMergeEnabled() {
        return mergeEnabled;
    }

    public void run() {
        if (controller.getDocument() != null) {
            controller.refreshView();
        }
    }
}
