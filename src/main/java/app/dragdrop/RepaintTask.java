/*
 * Runnable whose only job is to call repaint on the held ChartHolder.
 */
package app.dragdrop;

final class RepaintTask implements Runnable {
    final ChartHolder view;

    RepaintTask(ChartHolder view) {
        this.view = view;
    }

    @Override
    public void run() {
        this.view.repaint();
    }
}
