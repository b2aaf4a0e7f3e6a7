package emo.net.sync;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel a co-editing session sends its messages through (document, kind, data, flags).
 * <p>
 * Stand-in: the network engine of the shared sessions is not in this tree; the channel keeps the
 * messages sent (getSent) so that what is sent can be read back, and sends nothing further.
 */
public final class CollabChannel {

    /** A message as sent: the shared document, the kind (0 data, 1 announce, 6 join...), data, flags. */
    public static final class Message {
        public final Object document;
        public final int kind;
        public final Object data;
        public final int flags;

        Message(Object document, int kind, Object data, int flags) {
            this.document = document;
            this.kind = kind;
            this.data = data;
            this.flags = flags;
        }
    }

    private static final List<Message> sent = new ArrayList<Message>();

    private CollabChannel() {
    }

    /** Sends the data of the kind for the shared document. */
    public static synchronized void send(Object document, int kind, Object data, int flags) {
        sent.add(new Message(document, kind, data, flags));
    }

    /** The messages sent so far. */
    public static synchronized List<Message> getSent() {
        return new ArrayList<Message>(sent);
    }
}
