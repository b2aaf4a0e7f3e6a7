package vba.word;

/**
 * The Options object of the word-processor macro object model. This program does not offer it:
 * Application.getOptions-style getters give null, so no member is declared.
 */
public interface Options {
    // R4C-BEGIN: members callers use that the class lacked (stand-ins: keep what is set)
    default boolean hasForbidden(int a0) {
        return false;
    }
    default void setUserName(String a0) {
    }
    // R4C-END
}
