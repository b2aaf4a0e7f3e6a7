package app.media;

/**
 * The data of a link object of a slide (object type 12): the text it shows and the address it
 * leads to.
 */
public class TextShapeData {

    private String text;
    private String address;

    public TextShapeData() {
    }

    public TextShapeData(String text, String address) {
        this.text = text;
        this.address = address;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    // Whether the text shape is the selected object (ShapeDragTool)
    private boolean selected;

    public void onSelect() {
        this.selected = true;
    }

    public void onDeselect() {
        this.selected = false;
    }

    public boolean isSelected() {
        return selected;
    }
}
