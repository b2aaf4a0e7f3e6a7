package emo.doors;

/**
 * A document object that belongs to a sheet item (cell, link, area).
 */
public interface DoorsItem {
}
