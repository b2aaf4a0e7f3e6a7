package app.dnd2;

/** The owner an IntStack (a queue of pending indexes) belongs to; no member is called through it. */
public interface IntStackOwner {
}
