package app.ui.help.menus.strings;

public
interface DelimiterChars {
   //
   //   menu items separator: ;
   //   in the help file, menu item list enclose in '[]' bracket
   //

   char SEPARATOR = ';';

   /**
    * None of these three chars may appear inside a title.
    */
   char OPEN_BRACKET = '[';
   char CLOSE_BRACKET = ']';
}
