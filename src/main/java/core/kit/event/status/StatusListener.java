package core.kit.event.status;

/**
 * Told when the status of a text view changes (the macro document events read 31, 1000 and 1001).
 */
public interface StatusListener {

    void statusChanged(int status);
}
