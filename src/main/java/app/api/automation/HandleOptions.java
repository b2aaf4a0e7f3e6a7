package app.api.automation;

/**
 * Window options of an automation window handle.
 */
public interface HandleOptions {
}
