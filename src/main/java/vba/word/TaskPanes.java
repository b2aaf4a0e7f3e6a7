package vba.word;

/**
 * The TaskPanes object of the word-processor macro object model. This program does not offer it:
 * Application.getTaskPanes-style getters give null, so no member is declared.
 */
public interface TaskPanes {
}
