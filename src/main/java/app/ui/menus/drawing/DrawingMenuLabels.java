/*
 * Holds one string per drawing-related menu keyword. Each string is the keyword, then
 * OPEN_BRACKET, then every help topic title followed by SEPARATOR, then CLOSE_BRACKET. The
 * delimiters come from the DelimiterChars interface in this same package, which this interface
 * extends, so the bare names need no qualifier. Every operand is a string literal or a constant
 * char, so each field is a compile-time constant that javac copies into the classes that read it.
 * Changing a title therefore means recompiling those classes.
 */
package app.ui.menus.drawing;

/**
 * Help topic titles per menu keyword, in the form keyword[title;title;...].
 */
public
interface DrawingMenuLabels extends DelimiterChars {
   /**
    * A title must not contain ';', '[' or ']', because in this format such a character would look
    * like a boundary. The same title may appear under several keywords, as the anchor-point and
    * custom-material topics do here and in menuSet4.
    */
   String menuSet1 = "自选图形" + OPEN_BRACKET
         + "插入自选图形" + SEPARATOR
         + "处理图形对象的工具" + SEPARATOR
         + "打开或关闭绘图画布" + SEPARATOR
         + "调整文本框的大小使其适应文本" + SEPARATOR
         + "调整自选图形或文本框中文本的边距" + SEPARATOR
         + "改变导管内径" + SEPARATOR
         + "改变自选图形的形状" + SEPARATOR
         + "更改备注页" + SEPARATOR
         + "更改图形对象中的文字方向" + SEPARATOR
         + "关于备注" + SEPARATOR
         + "关于叠放图形对象" + SEPARATOR
         + "关于绘图画布" + SEPARATOR
         + "关于绘制曲线、不规则曲线和自由曲线" + SEPARATOR
         + "关于图形对象" + SEPARATOR
         + "关于文本框" + SEPARATOR
         + "关于吸附点" + SEPARATOR
         + "删除吸附点" + SEPARATOR
         + "设置自选图形的默认效果" + SEPARATOR
         + "使用连接线" + SEPARATOR
         + "随文本框一起旋转文本框内的文字" + SEPARATOR
         + "添加或删除箭头" + SEPARATOR
         + "添加吸附点" + SEPARATOR
         + "为简报中的所有幻灯片插入相同对象" + SEPARATOR
         + "为图形对象设置可选文字" + SEPARATOR
         + "显示吸附点" + SEPARATOR
         + "选中幻灯片中的文本" + SEPARATOR
         + "隐藏母版的背景图形" + SEPARATOR
         + "云帆Office 简介" + SEPARATOR
         + "用声音或高亮显示强调链接" + SEPARATOR
         + "在备注中添加图形对象" + SEPARATOR
         + "在自选图形内添加文本" + SEPARATOR
         + "自定义素材" + SEPARATOR
         + CLOSE_BRACKET;

   /**
    * The last title also gets a SEPARATOR, so each list ends with ";]" rather than "]".
    */
   String menuSet2 = "自由曲线" + OPEN_BRACKET
         + "更改曲线、不规则曲线或自由曲线的形状" + SEPARATOR
         + "关于绘制曲线、不规则曲线和自由曲线" + SEPARATOR
         + "绘制自由曲线" + SEPARATOR
         + CLOSE_BRACKET;

   String menuSet3 = "纵向" + OPEN_BRACKET
         + "等距离排列图形对象" + SEPARATOR
         + "改变帮助窗口的大小" + SEPARATOR
         + "改变程序窗口的大小" + SEPARATOR
         + "改变文档窗口的大小" + SEPARATOR
         + "选择页面方向" + SEPARATOR
         + CLOSE_BRACKET;

   String menuSet4 = "组合" + OPEN_BRACKET
         + "查看宏" + SEPARATOR
         + "对话框界面组件介绍" + SEPARATOR
         + "功能键及按键组合" + SEPARATOR
         + "关于符号和特殊字符" + SEPARATOR
         + "关于设置密码" + SEPARATOR
         + "关于条码" + SEPARATOR
         + "关于吸附点" + SEPARATOR
         + "关于云帆Office 帮助系统" + SEPARATOR
         + "关于组合图形对象" + SEPARATOR
         + "关于组织结构图" + SEPARATOR
         + "绘制弹簧振子" + SEPARATOR
         + "绘制地球公转示意图" + SEPARATOR
         + "绘制电路图" + SEPARATOR
         + "绘制化学实验装置图" + SEPARATOR
         + "绘制几何图形" + SEPARATOR
         + "绘制力学图" + SEPARATOR
         + "绘制流程图" + SEPARATOR
         + "绘制生物细胞" + SEPARATOR
         + "绘制实验装置图" + SEPARATOR
         + "绘制物理实验装置图" + SEPARATOR
         + "将图形对象上移一层" + SEPARATOR
         + "将图形对象下移一层" + SEPARATOR
         + "将图形对象置于底层" + SEPARATOR
         + "将图形对象置于顶层" + SEPARATOR
         + "科教编辑框中式子的编辑操作" + SEPARATOR
         + "取消单个内容转换为超链接" + SEPARATOR
         + "取消图形对象的组合" + SEPARATOR
         + "删除吸附点" + SEPARATOR
         + "设置式子和元器件图与文字的混排" + SEPARATOR
         + "为符号或特殊字符指定快捷键" + SEPARATOR
         + "选中图形对象" + SEPARATOR
         + "重新组合图形对象" + SEPARATOR
         + "自定义素材" + SEPARATOR
         + "自定义素材快捷键" + SEPARATOR
         + "组合多个元器件后调整大小并进行旋转" + SEPARATOR
         + "组合图形对象" + SEPARATOR
         + CLOSE_BRACKET;

   /**
    * The titles shared with menuSet6 are spelled identically there. The help-window position topic
    * appears only in this set.
    */
   String menuSet5 = "最大化" + OPEN_BRACKET
         + "改变帮助窗口的大小" + SEPARATOR
         + "改变帮助窗口的位置" + SEPARATOR
         + "改变程序窗口的大小" + SEPARATOR
         + "改变文档窗口的大小" + SEPARATOR
         + "功能键及按键组合" + SEPARATOR
         + CLOSE_BRACKET;

   String menuSet6 = "最小化" + OPEN_BRACKET
         + "改变帮助窗口的大小" + SEPARATOR
         + "改变程序窗口的大小" + SEPARATOR
         + "改变文档窗口的大小" + SEPARATOR
         + "功能键及按键组合" + SEPARATOR
         + CLOSE_BRACKET;

   String menuSet7 = "左对齐" + OPEN_BRACKET
         + "对齐图形对象" + SEPARATOR
         + "放置链接区域" + SEPARATOR
         + "更改段落方向" + SEPARATOR
         + "字符和段落格式" + SEPARATOR
         + CLOSE_BRACKET;

   /**
    * Worked example: this evaluates to "坐标轴[设置坐标轴的格式;]", the smallest set in this interface, with
    * one title and its trailing separator.
    */
   String menuSet8 = "坐标轴" + OPEN_BRACKET
         + "设置坐标轴的格式" + SEPARATOR
         + CLOSE_BRACKET;
}
