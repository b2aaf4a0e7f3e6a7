/*
 * Shared delimiter characters for bracketed, semicolon-separated menu help lists.
 */
package app.ui.help.menus.constants;

public
interface DelimiterChars {
	char SEPARATOR = ';';
	char OPEN_BRACKET = '[';
	char CLOSE_BRACKET = ']';
}
