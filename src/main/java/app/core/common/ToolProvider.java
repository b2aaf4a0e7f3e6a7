package app.core.common;

/**
 * The help and equation tool of an application (AppSystem.getHelpProvider makes it by class name).
 */
public interface ToolProvider {
}
