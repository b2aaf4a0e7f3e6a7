package emo.doors;

/**
 * An object that keeps itself as a record of a document's change log: save writes it (first
 * time as a new record) and gives its handle, remove deletes the record again.
 */
public interface Recordable {

	int save(ChangeLog log);

	void remove(ChangeLog log);
}
