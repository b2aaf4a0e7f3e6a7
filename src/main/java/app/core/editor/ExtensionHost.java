package app.core.editor;

/**
 * The editing extension of an application (AppSystem.getExtensionHost makes it by class name).
 */
public interface ExtensionHost {
}
