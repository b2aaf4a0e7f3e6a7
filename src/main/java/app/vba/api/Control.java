package app.vba.api;

/**
 * A control of a command bar as the automation API sees it.
 */
public interface Control {
}
