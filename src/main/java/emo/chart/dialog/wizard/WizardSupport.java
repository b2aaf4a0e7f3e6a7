package emo.chart.dialog.wizard;

import app.system.AppSystem;

/**
 * Hooks that tell the open chart wizard the chart selection changed. Plain stand-in (the wizard
 * does not listen yet): it keeps and gives back the last target and application it was told of.
 */
public final class WizardSupport {

    private static Object target;
    private static AppSystem system;

    private WizardSupport() {
    }

    /** The view's chart target changed (refresh what the wizard shows for it). */
    public static synchronized void refresh(Object wizardTarget) {
        target = wizardTarget;
    }

    /** The chart of the application changed (update the wizard). */
    public static synchronized void update(AppSystem app) {
        system = app;
    }

    public static synchronized Object getTarget() {
        return target;
    }

    public static synchronized AppSystem getSystem() {
        return system;
    }
}
