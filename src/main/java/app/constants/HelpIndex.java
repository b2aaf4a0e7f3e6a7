package app.constants;

/**
 * Base of this package's help index interfaces (entries written "keyword[topic;topic;...;]"): the
 * delimiters of an entry.
 */
public interface HelpIndex extends app.ui.help.menus.strings.DelimiterChars {
}
