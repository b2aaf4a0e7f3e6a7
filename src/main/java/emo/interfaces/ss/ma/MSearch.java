package emo.interfaces.ss.ma;

/**
 * A find or replace request of the macro API (SheetManager.hasOverlap/mergeRange take it).
 * No member is called through this type.
 */
public interface MSearch {
}
