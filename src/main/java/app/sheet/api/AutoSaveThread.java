/*
 * Loops forever, sleeping the owner's saveInterval in minutes and then calling autoSave(false);
 * any exception, an interrupt included, ends the thread quietly.
 */
package app.sheet.api;

class AutoSaveThread extends Thread {

    AutoSaveThread(AutoSaveOwner editor) {
        this.owner = editor;
    }

    @Override
    public void run() {
        try {
            for (; ; ) {
                // the interval is given in minutes
                sleep(this.owner.saveInterval * 1000L * 60L);
                this.owner.autoSave(false);
            }
        } catch (Exception e) {
            return;
        }
    }

    final AutoSaveOwner owner;
}
