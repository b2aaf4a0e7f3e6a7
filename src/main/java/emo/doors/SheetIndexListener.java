package emo.doors;

/**
 * Told when the index of a sheet changes, so stored sheet indexes can follow.
 */
public interface SheetIndexListener {
}
