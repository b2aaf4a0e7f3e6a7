package application;

/**
 * Gives the automation object (Application2) of the running program: the one kept with the
 * program's AppSystem, made over it on first request.
 */
public class ApplicationFactory {

    public static application.IApplication createInstance(application.AppParameters a0) {
        app.system.AppSystem system = app.system.AppSystem.getInstance(null);
        if (system == null) {
            return null;
        }
        Object kept = system.getProperty(Application2.class);
        return kept instanceof Application2 ? (Application2) kept : new Application2(system);
    }

}
