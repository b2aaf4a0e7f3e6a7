package application;

/**
 * Gives the automation object (ApplicationImpl) of the running program: the one kept with the
 * program's AppSystem, made over it on first request.
 */
public class ApplicationFactory {

    public static application.IApplication createInstance(application.AppParameters a0) {
        app.system.AppSystem system = app.system.AppSystem.getInstance(null);
        if (system == null) {
            return null;
        }
        Object kept = system.getProperty(ApplicationImpl.class);
        return kept instanceof ApplicationImpl ? (ApplicationImpl) kept : new ApplicationImpl(system);
    }

}
