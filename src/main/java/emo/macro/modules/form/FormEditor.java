package emo.macro.modules.form;

/**
 * The designer of a user form: the layer its controls sit on, the layout helper that shows and
 * moves the selection, the item of each control (itemMap) and the selected items. With no
 * control selected the selection holds the layer's own item.
 */
public interface FormEditor {

    /** The item of each control of the form (the layer's included). */
    java.util.HashMap getItemMap();

    Layer getLayer();

    FormLayoutHelper getLayoutHelper();

    /** The selected items (changed in place by the editor's commands). */
    java.util.ArrayList getSelection();
}
