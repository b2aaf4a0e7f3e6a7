package app.ui.help.menus.labels2;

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
