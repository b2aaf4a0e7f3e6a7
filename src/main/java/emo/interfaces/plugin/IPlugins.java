package emo.interfaces.plugin;

/**
 * The content of a plugin object (content type above 10000) being edited in place: the edit menu
 * hands it its clipboard actions (20 cut, 21 copy, 22 paste).
 */
public interface IPlugins {

    void doAction(int action);
}
