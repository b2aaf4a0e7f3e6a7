package vba.word;

/**
 * The Options object of the word-processor macro object model. This program does not offer it:
 * Application.getOptions-style getters give null, so no member is declared.
 */
public interface Options {
    /** Whether the action (code) is forbidden by the options. */
    boolean hasForbidden(int code);

    void setUserName(String name);
}
