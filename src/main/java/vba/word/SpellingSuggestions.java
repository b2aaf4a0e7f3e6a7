package vba.word;

/**
 * The SpellingSuggestions object of the word-processor macro object model. This program does not offer it:
 * Application.getSpellingSuggestions gives null, so no member is declared.
 */
public interface SpellingSuggestions {
}
