package vba.word;

/**
 * The RecentFiles object of the word-processor macro object model. This program does not offer it:
 * Application.getRecentFiles-style getters give null, so no member is declared.
 */
public interface RecentFiles {
}
