/*
 * Interface for command handling: each method takes a command id with a string parameter, a
 * level-and-flags check, a config item test, or a timestamped event or log message to record. It
 * has no code of its own.
 */
package app.config;

public interface CommandHandler {
    void apply(int id, String param);
    void execute(int id, String param);
    boolean matches(int l, int p, String s);
    boolean isSupported(int id, String param);
    boolean isAllowed(int level, int flags);
    boolean canHandle(ConfigItem item);
    void prepare(int l, String map);
    void log(long token, String msg, String id);

    String getDescription();
    String getTitle();
    void recordEvent(long stamp, String id, int g, boolean l);
    void recordAction(long stamp, String id, int g, boolean s);
    void flush();
    void reset();
    void begin();
    void end();
    void close();
}
