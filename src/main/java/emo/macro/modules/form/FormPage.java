package emo.macro.modules.form;

import emo.macro.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

/** The page of a user form's document: the elements put on the form, in the order they were added. */
public class FormPage {

    private final List<ModelElement> elements = new ArrayList<>();

    public void addElement(ModelElement element) {
        elements.add(element);
    }

    /** The first element of the page (commands on the whole form are issued on it), or null. */
    public ModelElement getFirstElement() {
        return elements.isEmpty() ? null : elements.get(0);
    }
}
