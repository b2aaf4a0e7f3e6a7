/*
 * Maps each PDF-reader menu keyword to a string of the form keyword[title;...;]. The strings are
 * built from literals and the delimiter chars inherited from this package's DelimiterChars, so
 * every field is a compile-time constant copied into the classes that read it.
 */
package app.ui.menus.labels;

/**
 * Help topic titles per menu keyword, in the form keyword[title;title;...].
 */
public
interface MenuLabels extends DelimiterChars {
   /**
    * Each title is followed by SEPARATOR, the last one included, so the text before CLOSE_BRACKET
    * always ends in ';'.
    */
   String menuSet1 = "pdf" + OPEN_BRACKET
         + "打开 pdf 文件" + SEPARATOR
         + "打印 pdf 文件" + SEPARATOR
         + "关闭 pdf 文件" + SEPARATOR
         + "关于云帆 PDF 阅读器" + SEPARATOR
         + "切换到其他 pdf 文件窗口" + SEPARATOR
         + "通过书签定位到相关页查看" + SEPARATOR
         + "同时显示多个 pdf 文件窗口" + SEPARATOR
         + "选择查看的页" + SEPARATOR
         + "云帆 PDF 阅读器用户界面" + SEPARATOR
         + CLOSE_BRACKET;

   String menuSet2 = "打开" + OPEN_BRACKET
         + "打开 pdf 文件" + SEPARATOR
         + "关闭 pdf 文件" + SEPARATOR
         + "关于云帆 PDF 阅读器" + SEPARATOR
         + "关于云帆Office 帮助系统" + SEPARATOR
         + "通过书签定位到相关页查看" + SEPARATOR
         + "选择查看的页" + SEPARATOR
         + CLOSE_BRACKET;

   String menuSet3 = "打印" + OPEN_BRACKET
         + "打印 pdf 文件" + SEPARATOR
         + "云帆Office 的独特功能" + SEPARATOR
         + "云帆软件最终用户许可协议" + SEPARATOR
         + CLOSE_BRACKET;

   String menuSet4 = "关闭" + OPEN_BRACKET
         + "关闭 pdf 文件" + SEPARATOR
         + "退出云帆 PDF 阅读器" + SEPARATOR
         + CLOSE_BRACKET;

   String menuSet5 = "切换" + OPEN_BRACKET
         + "切换到其他 pdf 文件窗口" + SEPARATOR
         + "通过书签定位到相关页查看" + SEPARATOR
         + CLOSE_BRACKET;

   /**
    * Worked example: this field is "全屏[全屏显示文文件;]", one title with its trailing separator.
    */
   String menuSet6 = "全屏" + OPEN_BRACKET
         + "全屏显示文文件" + SEPARATOR
         + CLOSE_BRACKET;

   String menuSet7 = "书签" + OPEN_BRACKET
         + "通过书签定位到相关页查看" + SEPARATOR
         + CLOSE_BRACKET;

   String menuSet8 = "缩放" + OPEN_BRACKET
         + "改变文件的荧屏倍率" + SEPARATOR
         + CLOSE_BRACKET;

   /**
    * Titles repeat across keywords, and each set lists its titles on its own. Renaming a topic
    * means changing it in every set that holds it.
    */
   String menuSet9 = "阅读器" + OPEN_BRACKET
         + "打开 pdf 文件" + SEPARATOR
         + "关于云帆 PDF 阅读器" + SEPARATOR
         + "启动云帆 PDF 阅读器" + SEPARATOR
         + "通过书签定位到相关页查看" + SEPARATOR
         + "退出云帆 PDF 阅读器" + SEPARATOR
         + "云帆 PDF 阅读器用户界面" + SEPARATOR
         + CLOSE_BRACKET;
}
