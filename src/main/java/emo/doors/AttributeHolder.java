package emo.doors;

/**
 * An object that holds its attributes as an array of attribute indexes.
 */
public interface AttributeHolder {

    short[] getAttributes();

    void setAttributes(short[] attributes);
}
