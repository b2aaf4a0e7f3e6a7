package emo.doors;

/**
 * An object whose data is kept in entries of a sheet's change log (a drawn object): clear drops
 * its entry of a table.
 */
public interface ChangeLogEntry {

	/** Removes the entry of the table at the index (-1: the object's own entry) from the log. */
	void clear(ChangeLog log, int table, int index);
}
