/*
 * Marks the panel initialized, then reloads it and lays it out, in that order.
 */
package emo.system.template;

final class LayoutRefresher implements Runnable {
    final TemplateCenterPanel panel;

    LayoutRefresher(TemplateCenterPanel panel) {
        this.panel = panel;
    }

    public void run() {
        this.panel.initialized = true;
        this.panel.reload();
        this.panel.doLayout();
    }
}
