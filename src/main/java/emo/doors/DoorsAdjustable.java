package emo.doors;

/**
 * A document object that adjusts itself when its document is opened or saved.
 */
public interface DoorsAdjustable {
}
