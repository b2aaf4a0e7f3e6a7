package emo.doors;

/**
 * Marks an object that is content of a document (MacroComponent: the macro controls placed on a
 * sheet). It declares no members of its own.
 */
public interface DoorsContent {
}
