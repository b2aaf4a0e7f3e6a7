package app.equation.model;

import app.core.content.ContentData;
import app.doors.build.DoorObject;
import emo.doors.ChangeLog;
import emo.interfaces.graphics.SolidContentInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * The equation of an equation object (the data of an inserted object of kind 15): its root element
 * in the document's log, in which its elements are made, and the elements in their order
 * (characters, matrices...) as the equation editor and its dialogs put them in.
 */
public class EquationData implements SolidContentInterface {

    private final DoorObject root;
    private final List<ContentData> elements = new ArrayList<ContentData>();
    /** The character format of the equation's text (font, size, bold..., style name) the editor applies. */
    private final javax.swing.text.MutableAttributeSet attributes = new javax.swing.text.SimpleAttributeSet();

    public EquationData(ChangeLog log) {
        this.root = new DoorObject(log, 15);
    }

    /** The root element of the equation (its change log is the document's). */
    public DoorObject getRoot() {
        return root;
    }

    public void add(ContentData[] contents) {
        for (int i = 0; contents != null && i < contents.length; i++) {
            elements.add(contents[i]);
        }
    }

    /** Drops the elements after the first count (an edit given up). */
    public void truncate(int count) {
        while (elements.size() > Math.max(count, 0)) {
            elements.remove(elements.size() - 1);
        }
    }

    public javax.swing.text.MutableAttributeSet getAttributes() {
        return attributes;
    }

    public ContentData[] getElements() {
        return elements.toArray(new ContentData[elements.size()]);
    }

    /** The characters of the equation's character elements, in their order (what copy puts on the clipboard and the object shows). */
    public String getText() {
        StringBuilder text = new StringBuilder();
        for (ContentData element : elements) {
            if (element instanceof app.doors.build.CharDoor) {
                text.append(((app.doors.build.CharDoor) element).getChar());
            }
        }
        return text.toString();
    }

    /** The kind of the content: an equation (15, as its object). */
    public int getContentType() {
        return 15;
    }

    public boolean hasContent() {
        return !elements.isEmpty();
    }
}
