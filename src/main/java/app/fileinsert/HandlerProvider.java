package app.fileinsert;

/**
 * Gives the insert handler in use and lets it be replaced (HandlerRegistry).
 */
public interface HandlerProvider {

	InsertHandler getHandler();

	void setHandler(InsertHandler handler);
}
