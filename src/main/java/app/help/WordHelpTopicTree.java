/*
 * Holds the word-processing help topic tree as one compile-time constant, TOPIC_TABLE, built from
 * three marker chars, and declares no methods. The concatenation is cut into parenthesized
 * segments, and the cuts ignore the tree: one segment ends just after the "应用多级符号" group opens,
 * and the next begins with that group's first child, so no segment parses on its own. Each segment
 * is concatenated by itself before the joins, so a String must lead inside every segment, not only
 * at the start; each one here opens with a literal. Because the text is a constant, it is copied
 * into the classes that read it, and they must be rebuilt after an edit.
 */
package app.help;

/**
 * Titles repeat, so a title alone does not pick out one node. Each group under "函数" holds a leaf
 * of its own name, as do "添加行号", "插入页码", "合并字符" and "链接文本框". "拆分窗口" and "使用脚注和尾注" are groups that
 * return as leaves under "使用快捷键". Groups mix leaves and sub-groups: "设置页眉页脚" has a leaf, then two
 * groups, then four leaves. Nesting reaches five levels, from "科教编辑器" down to "绘制三角函数图像", so a
 * reader must track depth with a stack or recursion.
 */
public interface WordHelpTopicTree
{
	/**
	 * Ends every leaf entry, including the last child of a group before its ']'. No topic text may
	 * contain this character, or it would split into two entries. TOPIC_TABLE is concatenated from
	 * this constant, so changing the value changes the table to match. Any topic text that already
	 * contains the new character would then break apart.
	 */
	public final char SEPARATOR_CHAR = ';';
	/**
	 * Follows a group header with no ';' in between. Everything up to the matching ']' belongs to
	 * that group, and those children may open groups of their own.
	 */
	public final char OPEN_BRACKET_CHAR = '[';
	/**
	 * Closes the innermost open group. It comes right after the last child's ';', and the next
	 * sibling's name or another ']' follows directly with no separator. In TOPIC_TABLE these chars
	 * are appended as text only because the expression starts with a String literal and + is
	 * left-associative. Two char constants added on their own are summed as ints instead. For
	 * example, ']' + ']' is 93 + 93 = 186, not "]]".
	 */
	public final char CLOSE_BRACKET_CHAR = ']';

	// Help topic tree: entries end with ';', '[' opens a group of sub-topics and ']' closes it.
	// Parentheses group the chain, so that javac's default stack holds it.
	public final String TOPIC_TABLE = 
("晨星软件最终用户许可协议" + WordHelpTopicTree.SEPARATOR_CHAR + 
"隐私声明" + WordHelpTopicTree.SEPARATOR_CHAR + 
"关于晨星办公 帮助系统" + WordHelpTopicTree.SEPARATOR_CHAR + 
"晨星办公 的独特功能" + WordHelpTopicTree.SEPARATOR_CHAR + 
"文字处理基本概念" + WordHelpTopicTree.SEPARATOR_CHAR + 
"文字处理极值表" + WordHelpTopicTree.SEPARATOR_CHAR + 

"浏览文档" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"在文档窗口中滚动文档" + WordHelpTopicTree.SEPARATOR_CHAR + 
"定位到特定的页、行或其他项目" + WordHelpTopicTree.SEPARATOR_CHAR + 
"定位到上一个或下一个指定项目" + WordHelpTopicTree.SEPARATOR_CHAR + 
"显示或隐藏页间空白" + WordHelpTopicTree.SEPARATOR_CHAR + 
"并排查看文档" + WordHelpTopicTree.SEPARATOR_CHAR + 
"放大或缩小显示文档" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"全屏显示文档" + WordHelpTopicTree.SEPARATOR_CHAR + 
"改变文档的荧屏倍率" + WordHelpTopicTree.SEPARATOR_CHAR + 
"以页面宽度显示文字处理文档" + WordHelpTopicTree.SEPARATOR_CHAR + 
"以文本宽度显示文字处理文档" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 


"文档的视图" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"关于文字处理中的视图" + WordHelpTopicTree.SEPARATOR_CHAR + 
"切换文字处理视图" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"编辑文档" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"常用的编辑操作" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"关于即点即输" + WordHelpTopicTree.SEPARATOR_CHAR + 
"选中文本" + WordHelpTopicTree.SEPARATOR_CHAR + 
"删除文本或对象" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"更改有关文本编辑的选项" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"使用拖放式文本编辑" + WordHelpTopicTree.SEPARATOR_CHAR + 
"使用 Insert 键粘贴数据" + WordHelpTopicTree.SEPARATOR_CHAR + 
"用输入内容替换所选内容" + WordHelpTopicTree.SEPARATOR_CHAR + 
"插入模式和改写模式" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"修饰字符" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"关于修饰字符" + WordHelpTopicTree.SEPARATOR_CHAR + 
"改变字体大小" + WordHelpTopicTree.SEPARATOR_CHAR + 
"改变文本的颜色" + WordHelpTopicTree.SEPARATOR_CHAR + 
"为文本设置加粗、倾斜和加粗倾斜格式" + WordHelpTopicTree.SEPARATOR_CHAR + 
"应用删除线格式" + WordHelpTopicTree.SEPARATOR_CHAR + 
"为文本添加或取消下划线" + WordHelpTopicTree.SEPARATOR_CHAR + 
"为文本添加着重号" + WordHelpTopicTree.SEPARATOR_CHAR + 
"应用或取消高亮显示" + WordHelpTopicTree.SEPARATOR_CHAR + 
"更改字母大小写" + WordHelpTopicTree.SEPARATOR_CHAR + 
"在半角和全角字符之间切换" + WordHelpTopicTree.SEPARATOR_CHAR + 
"隐藏文字" + WordHelpTopicTree.SEPARATOR_CHAR + 
"将文字设为上标或下标" + WordHelpTopicTree.SEPARATOR_CHAR + 
"为文本设置阳文、阴文、空心或阴影效果" + WordHelpTopicTree.SEPARATOR_CHAR + 
"复制文本格式" + WordHelpTopicTree.SEPARATOR_CHAR + 
"清除文本格式" + WordHelpTopicTree.SEPARATOR_CHAR + 
"提升和降低文本" + WordHelpTopicTree.SEPARATOR_CHAR + 
"调整文字之间的水平间距" + WordHelpTopicTree.SEPARATOR_CHAR + 
"设置默认字体" + WordHelpTopicTree.SEPARATOR_CHAR + 
"设置默认文字间距" + WordHelpTopicTree.SEPARATOR_CHAR + 
"调整文字宽度" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"插入其他文档" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"关于在文字处理文档中插入其他文档" + WordHelpTopicTree.SEPARATOR_CHAR + 
"在当前文档中插入其他文字处理文档" + WordHelpTopicTree.SEPARATOR_CHAR + 
"在当前文档中插入文字处理模板" + WordHelpTopicTree.SEPARATOR_CHAR + 
"在当前文档中插入微软 Word 文件" + WordHelpTopicTree.SEPARATOR_CHAR + 
"在当前文档中插入文本文件" + WordHelpTopicTree.SEPARATOR_CHAR + 
"在当前文档中插入 RTF 文件" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"查找与替换" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"查找简单的文本" + WordHelpTopicTree.SEPARATOR_CHAR + 
"同时显示所有查找到的内容" + WordHelpTopicTree.SEPARATOR_CHAR + 
"查找并替换简单的文本" + WordHelpTopicTree.SEPARATOR_CHAR + 
"查找并替换段落标记、分页符等特殊标记或符号" + WordHelpTopicTree.SEPARATOR_CHAR + 
"查找选项" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"设置查找的方向" + WordHelpTopicTree.SEPARATOR_CHAR + 
"查找单词时区分大小写或全、半角" + WordHelpTopicTree.SEPARATOR_CHAR + 
"仅查找整个单词都匹配的单词" + WordHelpTopicTree.SEPARATOR_CHAR + 
"用于查找和替换的通配符" + WordHelpTopicTree.SEPARATOR_CHAR + 
"使用通配符查找和替换" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"查找与替换格式或带格式的文本" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"带字体格式查找和替换文本" + WordHelpTopicTree.SEPARATOR_CHAR + 
"带段落格式查找和替换文本" + WordHelpTopicTree.SEPARATOR_CHAR + 
"查找和替换段落样式" + WordHelpTopicTree.SEPARATOR_CHAR + 
"快速查找高亮显示的文本" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"显示或隐藏格式标记" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"关于格式标记" + WordHelpTopicTree.SEPARATOR_CHAR + 
"显示或隐藏段落标记" + WordHelpTopicTree.SEPARATOR_CHAR + 
"显示或隐藏空格标记" + WordHelpTopicTree.SEPARATOR_CHAR + 
"显示或隐藏制表符标记" + WordHelpTopicTree.SEPARATOR_CHAR + 
"显示隐藏的文字" + WordHelpTopicTree.SEPARATOR_CHAR + 
"显示或隐藏分隔符" + WordHelpTopicTree.SEPARATOR_CHAR + 
"显示或隐藏所有的格式标记" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"使用文字工具" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"关于使用文字工具" + WordHelpTopicTree.SEPARATOR_CHAR + 
"删除字符间的空格" + WordHelpTopicTree.SEPARATOR_CHAR + 
"在中文字符后增加空格" + WordHelpTopicTree.SEPARATOR_CHAR + 
"删除段首空格" + WordHelpTopicTree.SEPARATOR_CHAR + 
"在每段后面添加相同数目的空段" + WordHelpTopicTree.SEPARATOR_CHAR + 
"删除空段" + WordHelpTopicTree.SEPARATOR_CHAR + 
"应用智能格式" + WordHelpTopicTree.SEPARATOR_CHAR + 
"将相邻段落合并为一段" + WordHelpTopicTree.SEPARATOR_CHAR + 
"将西文双引号转换为中文双引号" + WordHelpTopicTree.SEPARATOR_CHAR + 
"删除段落中的软回车" + WordHelpTopicTree.SEPARATOR_CHAR + 
"将段落中的软回车转换为回车" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"修饰段落" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"设置段落格式" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"关于文本对齐方式和间距" + WordHelpTopicTree.SEPARATOR_CHAR + 
"设置行间距" + WordHelpTopicTree.SEPARATOR_CHAR + 
"设置段落间距" + WordHelpTopicTree.SEPARATOR_CHAR + 
"缩进整个段落" + WordHelpTopicTree.SEPARATOR_CHAR + 
"缩进段落的首行" + WordHelpTopicTree.SEPARATOR_CHAR + 
"使段落从第二行开始缩进" + WordHelpTopicTree.SEPARATOR_CHAR + 
"取消段落缩进" + WordHelpTopicTree.SEPARATOR_CHAR + 
"设置文本的水平对齐方式" + WordHelpTopicTree.SEPARATOR_CHAR + 
"设置文本的垂直对齐方式" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"应用项目符号和编号" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"关于项目符号和编号" + WordHelpTopicTree.SEPARATOR_CHAR + 
"应用项目符号" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"在段落前添加项目符号" + WordHelpTopicTree.SEPARATOR_CHAR + 
"自定义项目符号" + WordHelpTopicTree.SEPARATOR_CHAR + 
"为段落添加图片项目符号" + WordHelpTopicTree.SEPARATOR_CHAR + 
"调节项目符号的缩进位置" + WordHelpTopicTree.SEPARATOR_CHAR + 
"改变项目符号列表的文本缩进距离" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"应用编号" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"在段落前添加编号" + WordHelpTopicTree.SEPARATOR_CHAR + 
"自定义编号" + WordHelpTopicTree.SEPARATOR_CHAR + 
"调节编号的对齐方式和对齐位置" + WordHelpTopicTree.SEPARATOR_CHAR + 
"改变编号列表的文本缩进距离" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"应用多级符号" + WordHelpTopicTree.OPEN_BRACKET_CHAR) + 
("在段落前添加多级符号" + WordHelpTopicTree.SEPARATOR_CHAR + 
"自定义多级符号" + WordHelpTopicTree.SEPARATOR_CHAR + 
"调节多级符号的对齐方式和对齐位置" + WordHelpTopicTree.SEPARATOR_CHAR + 
"改变多级符号列表的文本缩进距离" + WordHelpTopicTree.SEPARATOR_CHAR + 
"为章节标题应用一种内置的编号样式" + WordHelpTopicTree.SEPARATOR_CHAR + 
"为自定义标题样式的标题添加编号" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"使段落重新开始编号" + WordHelpTopicTree.SEPARATOR_CHAR + 
"使段落继续前一列表编号" + WordHelpTopicTree.SEPARATOR_CHAR + 
"删除项目符号或编号" + WordHelpTopicTree.SEPARATOR_CHAR + 
"将自定义项目符号或编号还原到初始设置" + WordHelpTopicTree.SEPARATOR_CHAR + 
"打开或关闭自动项目符号或编号列表功能" + WordHelpTopicTree.SEPARATOR_CHAR + 
"在键入的同时自动创建项目符号或编号列表" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"使用制表位" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"关于制表位" + WordHelpTopicTree.SEPARATOR_CHAR + 
"设置默认制表位的间距" + WordHelpTopicTree.SEPARATOR_CHAR + 
"添加自定义的制表位" + WordHelpTopicTree.SEPARATOR_CHAR + 
"利用水平标尺快速添加制表位" + WordHelpTopicTree.SEPARATOR_CHAR + 
"清除或移动自定义的制表位" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"使用样式" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"关于样式" + WordHelpTopicTree.SEPARATOR_CHAR + 
"应用其他样式" + WordHelpTopicTree.SEPARATOR_CHAR + 
"新建样式" + WordHelpTopicTree.SEPARATOR_CHAR + 
"修改段落或字符样式" + WordHelpTopicTree.SEPARATOR_CHAR + 
"设置后续段落的样式" + WordHelpTopicTree.SEPARATOR_CHAR + 
"将自定义样式添至模板中" + WordHelpTopicTree.SEPARATOR_CHAR + 
"自动更新样式" + WordHelpTopicTree.SEPARATOR_CHAR + 
"为样式设置快捷键" + WordHelpTopicTree.SEPARATOR_CHAR + 
"删除自定义样式" + WordHelpTopicTree.SEPARATOR_CHAR + 
"将文档中的样式复制到其他文档或模板" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"使用文本和语言工具" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"使用词典查询单词" + WordHelpTopicTree.SEPARATOR_CHAR + 
"简繁体中文相互转换" + WordHelpTopicTree.SEPARATOR_CHAR + 
"插入编号" + WordHelpTopicTree.SEPARATOR_CHAR + 
"插入当前日期或时间" + WordHelpTopicTree.SEPARATOR_CHAR + 
"插入符号和特殊字符" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"关于符号和特殊字符" + WordHelpTopicTree.SEPARATOR_CHAR + 
"插入符号" + WordHelpTopicTree.SEPARATOR_CHAR + 
"插入特殊符号" + WordHelpTopicTree.SEPARATOR_CHAR + 
"插入特殊字符" + WordHelpTopicTree.SEPARATOR_CHAR + 
"输入符号“√”和“×”" + WordHelpTopicTree.SEPARATOR_CHAR + 
"为符号或特殊字符指定快捷键" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"拼写检查" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"关于拼写检查" + WordHelpTopicTree.SEPARATOR_CHAR + 
"打开或关闭自动拼写检查功能" + WordHelpTopicTree.SEPARATOR_CHAR + 
"显示或隐藏拼写错误标记" + WordHelpTopicTree.SEPARATOR_CHAR + 
"总提出更正建议" + WordHelpTopicTree.SEPARATOR_CHAR + 
"标识或忽略拼写检查的几种特定形式" + WordHelpTopicTree.SEPARATOR_CHAR + 
"创建或添加自定义词典" + WordHelpTopicTree.SEPARATOR_CHAR + 
"在自定义词典中添加或删除单词" + WordHelpTopicTree.SEPARATOR_CHAR + 
"处理单词的拼写错误" + WordHelpTopicTree.SEPARATOR_CHAR + 
"重新检查忽略拼写错误的单词" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"自动文集" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"关于自动文集" + WordHelpTopicTree.SEPARATOR_CHAR + 
"插入自动文集词条" + WordHelpTopicTree.SEPARATOR_CHAR + 
"创建自动文集词条" + WordHelpTopicTree.SEPARATOR_CHAR + 
"打开或关闭显示自动文集词条功能" + WordHelpTopicTree.SEPARATOR_CHAR + 
"删除自动文集词条" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"自动更正" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"关于自动更正" + WordHelpTopicTree.SEPARATOR_CHAR + 
"设置自动更正选项" + WordHelpTopicTree.SEPARATOR_CHAR + 
"避免自动更正特定的大写和拼写错误" + WordHelpTopicTree.SEPARATOR_CHAR + 
"更改自动更正词条的内容" + WordHelpTopicTree.SEPARATOR_CHAR + 
"添加自动更正词条" + WordHelpTopicTree.SEPARATOR_CHAR + 
"删除自动更正词条" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"自动套用格式" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"关于自动套用格式" + WordHelpTopicTree.SEPARATOR_CHAR + 
"自动套用格式" + WordHelpTopicTree.SEPARATOR_CHAR + 
"自动将连字符替换为破折号" + WordHelpTopicTree.SEPARATOR_CHAR + 
"自动将直引号改为弯引号" + WordHelpTopicTree.SEPARATOR_CHAR + 
"打开或关闭自动格式设置" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"使用超链接" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"复制数据并粘贴为超链接" + WordHelpTopicTree.SEPARATOR_CHAR + 
"创建指向已有文件或网页的超链接" + WordHelpTopicTree.SEPARATOR_CHAR + 
"创建指向新建文件的超链接" + WordHelpTopicTree.SEPARATOR_CHAR + 
"创建指向电子邮件地址的超链接" + WordHelpTopicTree.SEPARATOR_CHAR + 
"打开或关闭自动超链接功能" + WordHelpTopicTree.SEPARATOR_CHAR + 
"取消单个内容转换为超链接" + WordHelpTopicTree.SEPARATOR_CHAR + 
"选中超链接" + WordHelpTopicTree.SEPARATOR_CHAR + 
"设置超链接屏幕提示文字" + WordHelpTopicTree.SEPARATOR_CHAR + 
"更改超链接的显示文字" + WordHelpTopicTree.SEPARATOR_CHAR + 
"更改超链接的目标位置" + WordHelpTopicTree.SEPARATOR_CHAR + 
"复制或移动超链接" + WordHelpTopicTree.SEPARATOR_CHAR + 
"删除超链接" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"中文特色" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"标注拼音" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"关于拼音指南" + WordHelpTopicTree.SEPARATOR_CHAR + 
"给汉字标注拼音" + WordHelpTopicTree.SEPARATOR_CHAR + 
"删除拼音" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"带圈字符" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"关于带圈字符" + WordHelpTopicTree.SEPARATOR_CHAR + 
"为字符添加外圈" + WordHelpTopicTree.SEPARATOR_CHAR + 
"删除字符外圈" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"合并字符" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"关于合并字符" + WordHelpTopicTree.SEPARATOR_CHAR + 
"合并字符" + WordHelpTopicTree.SEPARATOR_CHAR + 
"取消字符合并" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"双行合一" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"关于双行合一" + WordHelpTopicTree.SEPARATOR_CHAR + 
"将两行文字压缩为一行" + WordHelpTopicTree.SEPARATOR_CHAR + 
"删除双行合一效果" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"首字下沉" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"关于首字下沉" + WordHelpTopicTree.SEPARATOR_CHAR + 
"设置首字下沉格式" + WordHelpTopicTree.SEPARATOR_CHAR + 
"取消首字下沉格式" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"稿纸和信纸样式" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"关于稿纸和信纸样式" + WordHelpTopicTree.SEPARATOR_CHAR + 
"设置稿纸样式" + WordHelpTopicTree.SEPARATOR_CHAR + 
"设置信纸样式" + WordHelpTopicTree.SEPARATOR_CHAR + 
"竖排信纸及其内容" + WordHelpTopicTree.SEPARATOR_CHAR + 
"取消稿纸或信纸样式" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"段落的中文版式" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"关于中文版式" + WordHelpTopicTree.SEPARATOR_CHAR + 
"按中文习惯控制行首和行末的字符" + WordHelpTopicTree.SEPARATOR_CHAR + 
"设置西文单词的换行方式" + WordHelpTopicTree.SEPARATOR_CHAR + 
"允许行末半角标点溢出边界" + WordHelpTopicTree.SEPARATOR_CHAR + 
"调整行首标点的宽度" + WordHelpTopicTree.SEPARATOR_CHAR) + 
("自动调整中文与西文或数字之间的间距" + WordHelpTopicTree.SEPARATOR_CHAR + 
"设置同一行中不同高度文字的垂直对齐方式" + WordHelpTopicTree.SEPARATOR_CHAR + 
"自动调整连续全角标点符号的间距" + WordHelpTopicTree.SEPARATOR_CHAR + 
"自动调整字符间距时压缩全角标点符号的宽度" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"设置版面" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"更改文字方向" + WordHelpTopicTree.SEPARATOR_CHAR + 
"添加行号" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"添加行号" + WordHelpTopicTree.SEPARATOR_CHAR + 
"删除行号" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"设置页眉页脚" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"关于页眉和页脚" + WordHelpTopicTree.SEPARATOR_CHAR + 
"添加页眉和页脚" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"为文字处理文档创建每页都相同的页眉或页脚" + WordHelpTopicTree.SEPARATOR_CHAR + 
"为首页创建不同的页眉或页脚" + WordHelpTopicTree.SEPARATOR_CHAR + 
"为奇偶页创建不同的页眉或页脚" + WordHelpTopicTree.SEPARATOR_CHAR + 
"为文档的各部分创建不同的页眉和页脚" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"放置页眉和页脚" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"设置页眉或页脚的垂直位置" + WordHelpTopicTree.SEPARATOR_CHAR + 
"设置页眉或页脚的水平位置" + WordHelpTopicTree.SEPARATOR_CHAR + 
"调整正文和页眉或页脚的间距" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"在页眉或页脚中插入章节号或章节标题" + WordHelpTopicTree.SEPARATOR_CHAR + 
"修改页眉和页脚" + WordHelpTopicTree.SEPARATOR_CHAR + 
"删除页眉下面的横线" + WordHelpTopicTree.SEPARATOR_CHAR + 
"删除页眉和页脚" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"插入页码" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"插入页码" + WordHelpTopicTree.SEPARATOR_CHAR + 
"改变页码的数字格式" + WordHelpTopicTree.SEPARATOR_CHAR + 
"在页码中包含章节号" + WordHelpTopicTree.SEPARATOR_CHAR + 
"显示或隐藏首页的页码" + WordHelpTopicTree.SEPARATOR_CHAR + 
"不从 1 开始编排页码" + WordHelpTopicTree.SEPARATOR_CHAR + 
"在首页之后从 1 开始编排页码" + WordHelpTopicTree.SEPARATOR_CHAR + 
"使前后节的页码连续编号" + WordHelpTopicTree.SEPARATOR_CHAR + 
"从 1 开始重排每章或每节的页码" + WordHelpTopicTree.SEPARATOR_CHAR + 
"删除页码" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"换行、分页与分节" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"插入手动换行符" + WordHelpTopicTree.SEPARATOR_CHAR + 

"控制分页" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"关于分页与分页符" + WordHelpTopicTree.SEPARATOR_CHAR + 
"在文字处理文档中插入手动分页符" + WordHelpTopicTree.SEPARATOR_CHAR + 
"在所选段落前插入分页符" + WordHelpTopicTree.SEPARATOR_CHAR + 
"避免段落的首行或末行分页" + WordHelpTopicTree.SEPARATOR_CHAR + 
"使页尾段落与下段同页" + WordHelpTopicTree.SEPARATOR_CHAR + 
"避免在段落中出现分页" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"分节" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"关于节与分节符" + WordHelpTopicTree.SEPARATOR_CHAR + 
"将文档分节" + WordHelpTopicTree.SEPARATOR_CHAR + 
"改变节的起始位置" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"删除分隔符" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"文档分栏" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"关于分栏与分栏符" + WordHelpTopicTree.SEPARATOR_CHAR + 
"给整篇文字处理文档分栏" + WordHelpTopicTree.SEPARATOR_CHAR + 
"给文档的部分内容分栏" + WordHelpTopicTree.SEPARATOR_CHAR + 
"在页面上平衡最后一栏的长度" + WordHelpTopicTree.SEPARATOR_CHAR + 
"将文本移至下一栏顶端" + WordHelpTopicTree.SEPARATOR_CHAR + 
"更改文档分栏的宽度" + WordHelpTopicTree.SEPARATOR_CHAR + 
"在分栏间添加垂直线" + WordHelpTopicTree.SEPARATOR_CHAR + 
"取消分栏效果" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"设置背景和水印" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"关于水印" + WordHelpTopicTree.SEPARATOR_CHAR + 
"为文档设置背景" + WordHelpTopicTree.SEPARATOR_CHAR + 
"设置文字水印背景" + WordHelpTopicTree.SEPARATOR_CHAR + 
"设置图片水印背景" + WordHelpTopicTree.SEPARATOR_CHAR + 
"删除背景或水印" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"设置边框和底纹" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"关于边框和底纹" + WordHelpTopicTree.SEPARATOR_CHAR + 
"添加边框" + WordHelpTopicTree.SEPARATOR_CHAR + 
"设置页面边框" + WordHelpTopicTree.SEPARATOR_CHAR + 
"删除页面边框" + WordHelpTopicTree.SEPARATOR_CHAR + 
"设置段落边框的边距" + WordHelpTopicTree.SEPARATOR_CHAR + 
"设置页面边框的边距" + WordHelpTopicTree.SEPARATOR_CHAR + 
"删除边框" + WordHelpTopicTree.SEPARATOR_CHAR + 
"添加底纹" + WordHelpTopicTree.SEPARATOR_CHAR + 
"清除底纹" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"插入题注" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"关于题注" + WordHelpTopicTree.SEPARATOR_CHAR + 
"为已有对象手动添加题注" + WordHelpTopicTree.SEPARATOR_CHAR + 
"插入对象时自动添加题注" + WordHelpTopicTree.SEPARATOR_CHAR + 
"更新题注编号" + WordHelpTopicTree.SEPARATOR_CHAR + 
"新建题注标签" + WordHelpTopicTree.SEPARATOR_CHAR + 
"改变题注的编号格式" + WordHelpTopicTree.SEPARATOR_CHAR + 
"改变题注的标签" + WordHelpTopicTree.SEPARATOR_CHAR + 
"在题注中包含章节号" + WordHelpTopicTree.SEPARATOR_CHAR + 
"删除自定义题注标签" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"处理长篇文档" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"使用脚注和尾注" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"关于脚注和尾注" + WordHelpTopicTree.SEPARATOR_CHAR + 
"插入脚注或尾注" + WordHelpTopicTree.SEPARATOR_CHAR + 
"将脚注转换成尾注或进行相反转换" + WordHelpTopicTree.SEPARATOR_CHAR + 
"改变脚注或尾注的位置" + WordHelpTopicTree.SEPARATOR_CHAR + 
"为脚注或尾注指定起始编号" + WordHelpTopicTree.SEPARATOR_CHAR + 
"查看脚注或尾注" + WordHelpTopicTree.SEPARATOR_CHAR + 
"移动或复制脚注或尾注" + WordHelpTopicTree.SEPARATOR_CHAR + 
"使脚注或尾注连续编号" + WordHelpTopicTree.SEPARATOR_CHAR + 
"改变脚注或尾注的编号格式" + WordHelpTopicTree.SEPARATOR_CHAR + 
"自定义脚注或尾注标记" + WordHelpTopicTree.SEPARATOR_CHAR + 
"对每节的尾注重新编号" + WordHelpTopicTree.SEPARATOR_CHAR + 
"对每节或每页的脚注重新编号" + WordHelpTopicTree.SEPARATOR_CHAR + 
"交叉引用脚注或尾注" + WordHelpTopicTree.SEPARATOR_CHAR + 
"删除脚注或尾注" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"使用书签" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"关于书签" + WordHelpTopicTree.SEPARATOR_CHAR + 
"插入书签" + WordHelpTopicTree.SEPARATOR_CHAR + 
"定位到特定书签" + WordHelpTopicTree.SEPARATOR_CHAR + 
"显示或隐藏书签标记" + WordHelpTopicTree.SEPARATOR_CHAR + 
"删除书签" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"交叉引用" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"关于交叉引用" + WordHelpTopicTree.SEPARATOR_CHAR + 
"创建交叉引用" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"创建索引和目录" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"关于索引" + WordHelpTopicTree.SEPARATOR_CHAR + 
"标记索引项" + WordHelpTopicTree.SEPARATOR_CHAR + 
"编制索引" + WordHelpTopicTree.SEPARATOR_CHAR + 
"关于目录" + WordHelpTopicTree.SEPARATOR_CHAR + 
"编制目录" + WordHelpTopicTree.SEPARATOR_CHAR + 
"更改目录显示级别" + WordHelpTopicTree.SEPARATOR_CHAR) + 
("单击自动生成的目录后返回目录" + WordHelpTopicTree.SEPARATOR_CHAR + 
"修改索引或目录样式" + WordHelpTopicTree.SEPARATOR_CHAR + 
"更新索引或目录" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"使用大纲视图" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"关于大纲视图" + WordHelpTopicTree.SEPARATOR_CHAR + 
"选中大纲视图下的文本" + WordHelpTopicTree.SEPARATOR_CHAR + 
"创建大纲" + WordHelpTopicTree.SEPARATOR_CHAR + 
"折叠大纲以查看文档的结构" + WordHelpTopicTree.SEPARATOR_CHAR + 
"使用大纲视图重新组织文档" + WordHelpTopicTree.SEPARATOR_CHAR + 
"大纲视图中的文本格式" + WordHelpTopicTree.SEPARATOR_CHAR + 
"为段落设置大纲级别" + WordHelpTopicTree.SEPARATOR_CHAR + 
"打印文字处理文档的大纲" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"自动编写摘要与统计字数" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"关于自动编写文档摘要" + WordHelpTopicTree.SEPARATOR_CHAR + 
"自动编写文档摘要" + WordHelpTopicTree.SEPARATOR_CHAR + 
"统计文档字数" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"使用文档结构图" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"关于文档结构图" + WordHelpTopicTree.SEPARATOR_CHAR + 
"显示文档结构图" + WordHelpTopicTree.SEPARATOR_CHAR + 
"调整文档结构图的宽度" + WordHelpTopicTree.SEPARATOR_CHAR + 
"使用文档结构图浏览文档" + WordHelpTopicTree.SEPARATOR_CHAR + 
"关闭文档结构图" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"拆分窗口" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"拆分文档窗口" + WordHelpTopicTree.SEPARATOR_CHAR + 
"取消拆分文档窗口" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"使用域" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"关于域" + WordHelpTopicTree.SEPARATOR_CHAR + 
"插入域" + WordHelpTopicTree.SEPARATOR_CHAR + 
"改变域格式" + WordHelpTopicTree.SEPARATOR_CHAR + 
"更新域" + WordHelpTopicTree.SEPARATOR_CHAR + 
"设置域底纹" + WordHelpTopicTree.SEPARATOR_CHAR + 
"锁定域或解除对域的锁定" + WordHelpTopicTree.SEPARATOR_CHAR + 
"将域转换为常规文本" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"标记文档" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"关于修订和批注" + WordHelpTopicTree.SEPARATOR_CHAR + 
"使用批注" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"在文字处理文档中插入批注" + WordHelpTopicTree.SEPARATOR_CHAR + 
"编辑文字处理文档中的批注" + WordHelpTopicTree.SEPARATOR_CHAR + 
"更改批注框的大小或外观" + WordHelpTopicTree.SEPARATOR_CHAR + 
"删除文字处理文档中的批注" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"修订文档" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"启用或关闭修订功能" + WordHelpTopicTree.SEPARATOR_CHAR + 
"改变修订文本的标记方式" + WordHelpTopicTree.SEPARATOR_CHAR + 
"接受或拒绝文字处理文档中的修订信息" + WordHelpTopicTree.SEPARATOR_CHAR + 
"查看所有审阅者或指定审阅者所作的修订" + WordHelpTopicTree.SEPARATOR_CHAR + 
"查看文档在修订前、修订中或修订后的外观" + WordHelpTopicTree.SEPARATOR_CHAR + 
"打印带有修订和批注显示的文档" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"显示或隐藏所有的修订和批注" + WordHelpTopicTree.SEPARATOR_CHAR + 

"使用手写批注" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"关于手写批注" + WordHelpTopicTree.SEPARATOR_CHAR + 
"添加手写批注" + WordHelpTopicTree.SEPARATOR_CHAR + 
"选中手写批注" + WordHelpTopicTree.SEPARATOR_CHAR + 
"复制手写批注" + WordHelpTopicTree.SEPARATOR_CHAR + 
"移动手写批注" + WordHelpTopicTree.SEPARATOR_CHAR + 
"改变手写批注的笔迹颜色或宽度" + WordHelpTopicTree.SEPARATOR_CHAR + 
"调整手写批注的形状" + WordHelpTopicTree.SEPARATOR_CHAR + 
"显示或隐藏手写批注" + WordHelpTopicTree.SEPARATOR_CHAR + 
"清除手写批注" + WordHelpTopicTree.SEPARATOR_CHAR + 
"退出手写批注状态" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"表格" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"关于表格" + WordHelpTopicTree.SEPARATOR_CHAR + 
"创建表格" + WordHelpTopicTree.SEPARATOR_CHAR + 
"绘制复杂的表格" + WordHelpTopicTree.SEPARATOR_CHAR + 
"创建嵌套表格" + WordHelpTopicTree.SEPARATOR_CHAR + 
"编辑表格" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"选中表格、行、列或单元格" + WordHelpTopicTree.SEPARATOR_CHAR + 
"为表格添加单元格、行或列" + WordHelpTopicTree.SEPARATOR_CHAR + 
"删除表格中的单元格、行或列" + WordHelpTopicTree.SEPARATOR_CHAR + 
"为表格中的单元格应用自动编号" + WordHelpTopicTree.SEPARATOR_CHAR + 
"拆分表格" + WordHelpTopicTree.SEPARATOR_CHAR + 
"拆分表格的单元格" + WordHelpTopicTree.SEPARATOR_CHAR + 
"合并表格中的单元格" + WordHelpTopicTree.SEPARATOR_CHAR + 
"绘制斜线表头" + WordHelpTopicTree.SEPARATOR_CHAR + 
"调整斜线表头单元格" + WordHelpTopicTree.SEPARATOR_CHAR + 
"删除斜线表头" + WordHelpTopicTree.SEPARATOR_CHAR + 
"在表格中输入包含函数的公式" + WordHelpTopicTree.SEPARATOR_CHAR + 
"更新表格的计算结果" + WordHelpTopicTree.SEPARATOR_CHAR + 
"删除表格" + WordHelpTopicTree.SEPARATOR_CHAR + 
"在表格前插入文本" + WordHelpTopicTree.SEPARATOR_CHAR + 
"移动表格" + WordHelpTopicTree.SEPARATOR_CHAR + 
"调整整个表格的尺寸" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"设置表格格式" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"调整表格的行高或列宽" + WordHelpTopicTree.SEPARATOR_CHAR + 
"自动调整列宽以确保英文单词不换行" + WordHelpTopicTree.SEPARATOR_CHAR + 
"设置表格中单元格内文字的对齐方式" + WordHelpTopicTree.SEPARATOR_CHAR + 
"添加或调整表格的单元格间距" + WordHelpTopicTree.SEPARATOR_CHAR + 
"更改表格中单元格的边距" + WordHelpTopicTree.SEPARATOR_CHAR + 
"设置表格在文档中的对齐方式" + WordHelpTopicTree.SEPARATOR_CHAR + 
"自动套用表格格式" + WordHelpTopicTree.SEPARATOR_CHAR + 
"在后续各页上重复表格的标题行" + WordHelpTopicTree.SEPARATOR_CHAR + 
"防止表格跨页断行" + WordHelpTopicTree.SEPARATOR_CHAR + 
"显示或隐藏表格的虚框" + WordHelpTopicTree.SEPARATOR_CHAR + 
"设置表格底纹" + WordHelpTopicTree.SEPARATOR_CHAR + 
"设置表格边框" + WordHelpTopicTree.SEPARATOR_CHAR + 
"设置表格与四周文字的距离" + WordHelpTopicTree.SEPARATOR_CHAR + 
"使表格中单元格内文本自动换行" + WordHelpTopicTree.SEPARATOR_CHAR + 
"更改表格中文字的方向" + WordHelpTopicTree.SEPARATOR_CHAR + 
"在表格单元格中插入制表符" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"表格与文本相互转换" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"将表格转换成文本" + WordHelpTopicTree.SEPARATOR_CHAR + 
"将文本转换成表格" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"排序" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"对表格中的选定列快速排序" + WordHelpTopicTree.SEPARATOR_CHAR + 
"仅对列排序" + WordHelpTopicTree.SEPARATOR_CHAR + 
"仅对行排序" + WordHelpTopicTree.SEPARATOR_CHAR + 
"对表格、连续行或连续列简单排序" + WordHelpTopicTree.SEPARATOR_CHAR + 
"利用分隔符对表格进行排序" + WordHelpTopicTree.SEPARATOR_CHAR + 
"根据多重排序条件对表格进行排序" + WordHelpTopicTree.SEPARATOR_CHAR + 
"利用分隔符对文本进行排序" + WordHelpTopicTree.SEPARATOR_CHAR + 
"根据多重排序条件对文本进行排序" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"创建工作表表格" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"插入条码" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"关于条码" + WordHelpTopicTree.SEPARATOR_CHAR + 
"插入四一七条码" + WordHelpTopicTree.SEPARATOR_CHAR + 
"插入公文二维条码" + WordHelpTopicTree.SEPARATOR_CHAR + 
"设置公文二维条码信息" + WordHelpTopicTree.SEPARATOR_CHAR + 
"将条码保存为图片文件" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR) + 
(
"从右向左语言" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"关于从右向左语言功能" + WordHelpTopicTree.SEPARATOR_CHAR + 
"启用从右向左语言功能" + WordHelpTopicTree.SEPARATOR_CHAR + 
"为复杂文种设置光标移动方向" + WordHelpTopicTree.SEPARATOR_CHAR + 
"使用复杂字体" + WordHelpTopicTree.SEPARATOR_CHAR + 
"更改段落方向" + WordHelpTopicTree.SEPARATOR_CHAR + 
"指定从右向左文档中节的方向" + WordHelpTopicTree.SEPARATOR_CHAR + 
"指定从右向左文档中分栏的方向" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"版式信息" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"关于版式文件" + WordHelpTopicTree.SEPARATOR_CHAR + 
"保存版式信息" + WordHelpTopicTree.SEPARATOR_CHAR + 
"取消版式保护" + WordHelpTopicTree.SEPARATOR_CHAR + 
"查看、打印或删除版式信息" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"保护文档" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"保护文字处理文档" + WordHelpTopicTree.SEPARATOR_CHAR + 
"指定受保护的文档中可供编辑的区域" + WordHelpTopicTree.SEPARATOR_CHAR + 
"取消文字处理文档的保护" + WordHelpTopicTree.SEPARATOR_CHAR + 
"对文档进行数字签名" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"打印文档" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"设置版式" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"设置每页的字符数和行数" + WordHelpTopicTree.SEPARATOR_CHAR + 
"关于多页版式" + WordHelpTopicTree.SEPARATOR_CHAR + 
"创建折叠的小册子" + WordHelpTopicTree.SEPARATOR_CHAR + 
"创建从右向左折页的小册子" + WordHelpTopicTree.SEPARATOR_CHAR + 
"在同一文档中纵横页面混排" + WordHelpTopicTree.SEPARATOR_CHAR + 
"设置默认的页面版式" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"指定打印内容" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"打印文字处理文档的指定区域" + WordHelpTopicTree.SEPARATOR_CHAR + 
"仅打印文字处理文档的奇数页或偶数页" + WordHelpTopicTree.SEPARATOR_CHAR + 
"打印文字处理文档的背景" + WordHelpTopicTree.SEPARATOR_CHAR + 
"打印文件属性" + WordHelpTopicTree.SEPARATOR_CHAR + 
"打印文字处理文档中的隐藏文字" + WordHelpTopicTree.SEPARATOR_CHAR + 
"避免在当前节中打印尾注" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"在打印前更新文字处理文档中的域" + WordHelpTopicTree.SEPARATOR_CHAR + 
"按逆页序打印文字处理文档" + WordHelpTopicTree.SEPARATOR_CHAR + 
"反片打印" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"使用图形对象" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"自选图形" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"插入自选图形" + WordHelpTopicTree.SEPARATOR_CHAR + 
"绘制直线" + WordHelpTopicTree.SEPARATOR_CHAR + 
"绘制圆和正方形" + WordHelpTopicTree.SEPARATOR_CHAR + 
"关于绘制曲线、不规则曲线和自由曲线" + WordHelpTopicTree.SEPARATOR_CHAR + 
"绘制曲线" + WordHelpTopicTree.SEPARATOR_CHAR + 
"绘制不规则曲线" + WordHelpTopicTree.SEPARATOR_CHAR + 
"绘制自由曲线" + WordHelpTopicTree.SEPARATOR_CHAR + 
"更改曲线、不规则曲线或自由曲线的形状" + WordHelpTopicTree.SEPARATOR_CHAR + 
"添加或移动连接线" + WordHelpTopicTree.SEPARATOR_CHAR + 
"添加或删除箭头" + WordHelpTopicTree.SEPARATOR_CHAR + 
"更改线条或连接线的线型" + WordHelpTopicTree.SEPARATOR_CHAR + 
"更改线条或连接线的颜色" + WordHelpTopicTree.SEPARATOR_CHAR + 
"更改连接线的路径" + WordHelpTopicTree.SEPARATOR_CHAR + 
"改变自选图形的形状" + WordHelpTopicTree.SEPARATOR_CHAR + 
"在自选图形内添加文本" + WordHelpTopicTree.SEPARATOR_CHAR + 
"设置自选图形的默认效果" + WordHelpTopicTree.SEPARATOR_CHAR + 
"关于吸附点" + WordHelpTopicTree.SEPARATOR_CHAR + 
"添加吸附点" + WordHelpTopicTree.SEPARATOR_CHAR + 
"显示吸附点" + WordHelpTopicTree.SEPARATOR_CHAR + 
"删除吸附点" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"文本框" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"关于文本框" + WordHelpTopicTree.SEPARATOR_CHAR + 
"插入文本框" + WordHelpTopicTree.SEPARATOR_CHAR + 
"更改图形对象中的文字方向" + WordHelpTopicTree.SEPARATOR_CHAR + 
"调整自选图形或文本框中文本的边距" + WordHelpTopicTree.SEPARATOR_CHAR + 
"调整文本框的大小使其适应文本" + WordHelpTopicTree.SEPARATOR_CHAR + 
"随文本框一起旋转文本框内的文字" + WordHelpTopicTree.SEPARATOR_CHAR + 
"将文本框转换为图文框" + WordHelpTopicTree.SEPARATOR_CHAR + 
"链接文本框" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"关于文本框的链接" + WordHelpTopicTree.SEPARATOR_CHAR + 
"链接文本框" + WordHelpTopicTree.SEPARATOR_CHAR + 
"在链接的文本框之间移动" + WordHelpTopicTree.SEPARATOR_CHAR + 
"断开文本框之间的链接" + WordHelpTopicTree.SEPARATOR_CHAR + 
"删除链接文本框" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"艺术字" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"插入艺术字" + WordHelpTopicTree.SEPARATOR_CHAR + 
"改变艺术字风格" + WordHelpTopicTree.SEPARATOR_CHAR + 
"改变艺术字形状" + WordHelpTopicTree.SEPARATOR_CHAR + 
"垂直排列艺术字" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"组织结构图" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"关于组织结构图" + WordHelpTopicTree.SEPARATOR_CHAR + 
"创建组织结构图" + WordHelpTopicTree.SEPARATOR_CHAR + 
"更改组织结构图的版式" + WordHelpTopicTree.SEPARATOR_CHAR + 
"删除组织结构图中的图形" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"图片" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"插入图片" + WordHelpTopicTree.SEPARATOR_CHAR + 
"设置图片的颜色、亮度及对比度" + WordHelpTopicTree.SEPARATOR_CHAR + 
"裁剪图片" + WordHelpTopicTree.SEPARATOR_CHAR + 
"压缩图片" + WordHelpTopicTree.SEPARATOR_CHAR + 
"恢复图片的初始设置" + WordHelpTopicTree.SEPARATOR_CHAR + 
"设置插入或粘贴图片的方式" + WordHelpTopicTree.SEPARATOR_CHAR + 
"将嵌入式图片转换为浮动图片或进行相反转换" + WordHelpTopicTree.SEPARATOR_CHAR + 
"显示或隐藏单元格中的图片" + WordHelpTopicTree.SEPARATOR_CHAR + 
"设置单元格中图片的对齐方式" + WordHelpTopicTree.SEPARATOR_CHAR + 
"设置图片至单元格边界的距离" + WordHelpTopicTree.SEPARATOR_CHAR + 
"插入剪贴画" + WordHelpTopicTree.SEPARATOR_CHAR + 
"重命名剪辑或剪辑类别" + WordHelpTopicTree.SEPARATOR_CHAR + 
"将图片或声音添加到剪辑库" + WordHelpTopicTree.SEPARATOR_CHAR + 
"添加剪辑类别" + WordHelpTopicTree.SEPARATOR_CHAR + 
"删除剪贴画或剪贴画类别" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"组合、叠放图形对象" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"关于组合图形对象" + WordHelpTopicTree.SEPARATOR_CHAR + 
"组合图形对象" + WordHelpTopicTree.SEPARATOR_CHAR + 
"取消图形对象的组合" + WordHelpTopicTree.SEPARATOR_CHAR + 
"重新组合图形对象" + WordHelpTopicTree.SEPARATOR_CHAR + 
"关于叠放图形对象" + WordHelpTopicTree.SEPARATOR_CHAR + 
"将图形对象置于顶层" + WordHelpTopicTree.SEPARATOR_CHAR + 
"将图形对象置于底层" + WordHelpTopicTree.SEPARATOR_CHAR + 
"将图形对象上移一层" + WordHelpTopicTree.SEPARATOR_CHAR + 
"将图形对象下移一层" + WordHelpTopicTree.SEPARATOR_CHAR + 
"将图形对象浮于文字上方" + WordHelpTopicTree.SEPARATOR_CHAR + 
"将图形对象衬于文字下方" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"设置边框和填充效果" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"为图形对象添加边框" + WordHelpTopicTree.SEPARATOR_CHAR + 
"删除图形对象的边框" + WordHelpTopicTree.SEPARATOR_CHAR + 
"为图形对象添加填充色或填充效果" + WordHelpTopicTree.SEPARATOR_CHAR + 
"清除填充色或填充效果" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"设置阴影和三维效果" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"为图形对象添加阴影" + WordHelpTopicTree.SEPARATOR_CHAR + 
"改变图形对象阴影的偏移方向" + WordHelpTopicTree.SEPARATOR_CHAR + 
"改变图形对象的阴影颜色" + WordHelpTopicTree.SEPARATOR_CHAR + 
"删除图形对象的阴影" + WordHelpTopicTree.SEPARATOR_CHAR + 
"为图形对象设置三维效果" + WordHelpTopicTree.SEPARATOR_CHAR + 
"改变图形对象的三维效果颜色" + WordHelpTopicTree.SEPARATOR_CHAR) + 
("调整图形对象的三维效果" + WordHelpTopicTree.SEPARATOR_CHAR + 
"删除图形对象的三维效果" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"处理图形对象" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"处理图形对象的工具" + WordHelpTopicTree.SEPARATOR_CHAR + 
"选中图形对象" + WordHelpTopicTree.SEPARATOR_CHAR + 
"改变图形对象的大小" + WordHelpTopicTree.SEPARATOR_CHAR + 
"调整图形对象的形状" + WordHelpTopicTree.SEPARATOR_CHAR + 
"旋转图形对象" + WordHelpTopicTree.SEPARATOR_CHAR + 
"移动图形对象" + WordHelpTopicTree.SEPARATOR_CHAR + 
"翻转图形对象" + WordHelpTopicTree.SEPARATOR_CHAR + 
"对齐图形对象" + WordHelpTopicTree.SEPARATOR_CHAR + 
"等距离排列图形对象" + WordHelpTopicTree.SEPARATOR_CHAR + 
"相对于页面、文字或其他参照物定位图形对象" + WordHelpTopicTree.SEPARATOR_CHAR + 
"设置文字与图形对象的环绕方式" + WordHelpTopicTree.SEPARATOR_CHAR + 
"为图形对象设置可选文字" + WordHelpTopicTree.SEPARATOR_CHAR + 
"删除图形对象" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"使用绘图画布" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"关于绘图画布" + WordHelpTopicTree.SEPARATOR_CHAR + 
"打开或关闭绘图画布" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"使用绘图网格" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"关于绘图网格" + WordHelpTopicTree.SEPARATOR_CHAR + 
"显示或隐藏绘图网格线" + WordHelpTopicTree.SEPARATOR_CHAR + 
"更改绘图网格的间距" + WordHelpTopicTree.SEPARATOR_CHAR + 
"更改网格线的起点" + WordHelpTopicTree.SEPARATOR_CHAR + 
"打开或关闭绘图对象对齐网格功能" + WordHelpTopicTree.SEPARATOR_CHAR + 
"改变默认的绘图网格设置" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"使用嵌入对象与插件" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"关于嵌入对象" + WordHelpTopicTree.SEPARATOR_CHAR + 
"新建嵌入对象" + WordHelpTopicTree.SEPARATOR_CHAR + 
"将文件作为嵌入对象" + WordHelpTopicTree.SEPARATOR_CHAR + 
"编辑嵌入对象" + WordHelpTopicTree.SEPARATOR_CHAR + 
"删除嵌入对象" + WordHelpTopicTree.SEPARATOR_CHAR + 
"使用插件" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"使用晨星插件" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"使用多媒体" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"关于多媒体处理" + WordHelpTopicTree.SEPARATOR_CHAR + 
"插入声音" + WordHelpTopicTree.SEPARATOR_CHAR + 
"插入影片或 Flash" + WordHelpTopicTree.SEPARATOR_CHAR + 
"播放声音、影片或 Flash" + WordHelpTopicTree.SEPARATOR_CHAR + 
"录制声音" + WordHelpTopicTree.SEPARATOR_CHAR + 
"更改保存多媒体文件的默认大小" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"联机会议" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"邀请他人参加联机会议" + WordHelpTopicTree.SEPARATOR_CHAR + 
"接受联机会议的邀请" + WordHelpTopicTree.SEPARATOR_CHAR + 
"在会议室中发送谈话内容" + WordHelpTopicTree.SEPARATOR_CHAR + 
"限制同时参加联机会议的人数" + WordHelpTopicTree.SEPARATOR_CHAR + 
"删除联机会议中的参与者" + WordHelpTopicTree.SEPARATOR_CHAR + 
"结束联机会议" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"函数" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"关于函数" + WordHelpTopicTree.SEPARATOR_CHAR + 
"关于嵌套函数" + WordHelpTopicTree.SEPARATOR_CHAR + 
"函数参数的省略和简写" + WordHelpTopicTree.SEPARATOR_CHAR + 
"输入包含函数的公式" + WordHelpTopicTree.SEPARATOR_CHAR + 
"创建自定义函数" + WordHelpTopicTree.SEPARATOR_CHAR + 
"数据库函数" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"数据库函数" + WordHelpTopicTree.SEPARATOR_CHAR + 
"DAVERAGE" + WordHelpTopicTree.SEPARATOR_CHAR + 
"DCOUNT" + WordHelpTopicTree.SEPARATOR_CHAR + 
"DCOUNTA" + WordHelpTopicTree.SEPARATOR_CHAR + 
"DGET" + WordHelpTopicTree.SEPARATOR_CHAR + 
"DMAX" + WordHelpTopicTree.SEPARATOR_CHAR + 
"DMIN" + WordHelpTopicTree.SEPARATOR_CHAR + 
"DPRODUCT" + WordHelpTopicTree.SEPARATOR_CHAR + 
"DSTDEV" + WordHelpTopicTree.SEPARATOR_CHAR + 
"DSTDEVP" + WordHelpTopicTree.SEPARATOR_CHAR + 
"DSUM" + WordHelpTopicTree.SEPARATOR_CHAR + 
"DVAR" + WordHelpTopicTree.SEPARATOR_CHAR + 
"DVARP" + WordHelpTopicTree.SEPARATOR_CHAR + 
"GETPIVOTDATA" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"日期与时间函数" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"日期与时间函数" + WordHelpTopicTree.SEPARATOR_CHAR + 
"DATE" + WordHelpTopicTree.SEPARATOR_CHAR + 
"DATEDIF" + WordHelpTopicTree.SEPARATOR_CHAR + 
"DATEVALUE" + WordHelpTopicTree.SEPARATOR_CHAR + 
"DAY" + WordHelpTopicTree.SEPARATOR_CHAR + 
"DAYS360" + WordHelpTopicTree.SEPARATOR_CHAR + 
"EDATE" + WordHelpTopicTree.SEPARATOR_CHAR + 
"EOMONTH" + WordHelpTopicTree.SEPARATOR_CHAR + 
"HOUR" + WordHelpTopicTree.SEPARATOR_CHAR + 
"JDATE" + WordHelpTopicTree.SEPARATOR_CHAR + 
"MINUTE" + WordHelpTopicTree.SEPARATOR_CHAR + 
"MONTH" + WordHelpTopicTree.SEPARATOR_CHAR + 
"NETWORKDAYS" + WordHelpTopicTree.SEPARATOR_CHAR + 
"NOW" + WordHelpTopicTree.SEPARATOR_CHAR + 
"SECOND" + WordHelpTopicTree.SEPARATOR_CHAR + 
"TIME" + WordHelpTopicTree.SEPARATOR_CHAR + 
"TIMEVALUE" + WordHelpTopicTree.SEPARATOR_CHAR + 
"TODAY" + WordHelpTopicTree.SEPARATOR_CHAR + 
"WEEKDAY" + WordHelpTopicTree.SEPARATOR_CHAR + 
"WEEKNUM" + WordHelpTopicTree.SEPARATOR_CHAR + 
"WORKDAY" + WordHelpTopicTree.SEPARATOR_CHAR + 
"YEAR" + WordHelpTopicTree.SEPARATOR_CHAR + 
"YEARFRAC" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"工程函数" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"工程函数" + WordHelpTopicTree.SEPARATOR_CHAR + 
"BESSELI" + WordHelpTopicTree.SEPARATOR_CHAR + 
"BESSELJ" + WordHelpTopicTree.SEPARATOR_CHAR + 
"BESSELK" + WordHelpTopicTree.SEPARATOR_CHAR + 
"BESSELY" + WordHelpTopicTree.SEPARATOR_CHAR + 
"BIN2DEC" + WordHelpTopicTree.SEPARATOR_CHAR + 
"BIN2HEX" + WordHelpTopicTree.SEPARATOR_CHAR + 
"BIN2OCT" + WordHelpTopicTree.SEPARATOR_CHAR + 
"COMPLEX" + WordHelpTopicTree.SEPARATOR_CHAR + 
"CONVERT" + WordHelpTopicTree.SEPARATOR_CHAR + 
"DEC2BIN" + WordHelpTopicTree.SEPARATOR_CHAR + 
"DEC2HEX" + WordHelpTopicTree.SEPARATOR_CHAR + 
"DEC2OCT" + WordHelpTopicTree.SEPARATOR_CHAR + 
"DELTA" + WordHelpTopicTree.SEPARATOR_CHAR + 
"ERF" + WordHelpTopicTree.SEPARATOR_CHAR + 
"ERFC" + WordHelpTopicTree.SEPARATOR_CHAR + 
"EVALUATE" + WordHelpTopicTree.SEPARATOR_CHAR + 
"GESTEP" + WordHelpTopicTree.SEPARATOR_CHAR + 
"HEX2BIN" + WordHelpTopicTree.SEPARATOR_CHAR + 
"HEX2DEC" + WordHelpTopicTree.SEPARATOR_CHAR + 
"HEX2OCT" + WordHelpTopicTree.SEPARATOR_CHAR + 
"IMABS" + WordHelpTopicTree.SEPARATOR_CHAR + 
"IMAGINARY" + WordHelpTopicTree.SEPARATOR_CHAR + 
"IMARGUMENT" + WordHelpTopicTree.SEPARATOR_CHAR + 
"IMCONJUGATE" + WordHelpTopicTree.SEPARATOR_CHAR + 
"IMCOS" + WordHelpTopicTree.SEPARATOR_CHAR + 
"IMDIV" + WordHelpTopicTree.SEPARATOR_CHAR + 
"IMEXP" + WordHelpTopicTree.SEPARATOR_CHAR + 
"IMLN" + WordHelpTopicTree.SEPARATOR_CHAR + 
"IMLOG10" + WordHelpTopicTree.SEPARATOR_CHAR + 
"IMLOG2" + WordHelpTopicTree.SEPARATOR_CHAR + 
"IMPOWER" + WordHelpTopicTree.SEPARATOR_CHAR + 
"IMPRODUCT" + WordHelpTopicTree.SEPARATOR_CHAR + 
"IMREAL" + WordHelpTopicTree.SEPARATOR_CHAR + 
"IMSIN" + WordHelpTopicTree.SEPARATOR_CHAR + 
"IMSQRT" + WordHelpTopicTree.SEPARATOR_CHAR) + 
("IMSUB" + WordHelpTopicTree.SEPARATOR_CHAR + 
"IMSUM" + WordHelpTopicTree.SEPARATOR_CHAR + 
"OCT2BIN" + WordHelpTopicTree.SEPARATOR_CHAR + 
"OCT2DEC" + WordHelpTopicTree.SEPARATOR_CHAR + 
"OCT2HEX" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"财务函数" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"财务函数" + WordHelpTopicTree.SEPARATOR_CHAR + 
"财务函数中涉及的财务术语" + WordHelpTopicTree.SEPARATOR_CHAR + 
"ACCRINT" + WordHelpTopicTree.SEPARATOR_CHAR + 
"ACCRINTM" + WordHelpTopicTree.SEPARATOR_CHAR + 
"AMORDEGRC" + WordHelpTopicTree.SEPARATOR_CHAR + 
"AMORLINC" + WordHelpTopicTree.SEPARATOR_CHAR + 
"COUPDAYBS" + WordHelpTopicTree.SEPARATOR_CHAR + 
"COUPDAYS" + WordHelpTopicTree.SEPARATOR_CHAR + 
"COUPDAYSNC" + WordHelpTopicTree.SEPARATOR_CHAR + 
"COUPNCD" + WordHelpTopicTree.SEPARATOR_CHAR + 
"COUPNUM" + WordHelpTopicTree.SEPARATOR_CHAR + 
"COUPPCD" + WordHelpTopicTree.SEPARATOR_CHAR + 
"CUMIPMT" + WordHelpTopicTree.SEPARATOR_CHAR + 
"CUMPRINC" + WordHelpTopicTree.SEPARATOR_CHAR + 
"DB" + WordHelpTopicTree.SEPARATOR_CHAR + 
"DDB" + WordHelpTopicTree.SEPARATOR_CHAR + 
"DISC" + WordHelpTopicTree.SEPARATOR_CHAR + 
"DOLLARDE" + WordHelpTopicTree.SEPARATOR_CHAR + 
"DOLLARFR" + WordHelpTopicTree.SEPARATOR_CHAR + 
"DURATION" + WordHelpTopicTree.SEPARATOR_CHAR + 
"EFFECT" + WordHelpTopicTree.SEPARATOR_CHAR + 
"FV" + WordHelpTopicTree.SEPARATOR_CHAR + 
"FVSCHEDULE" + WordHelpTopicTree.SEPARATOR_CHAR + 
"INTRATE" + WordHelpTopicTree.SEPARATOR_CHAR + 
"IPMT" + WordHelpTopicTree.SEPARATOR_CHAR + 
"IRR" + WordHelpTopicTree.SEPARATOR_CHAR + 
"ISPMT" + WordHelpTopicTree.SEPARATOR_CHAR + 
"MDURATION" + WordHelpTopicTree.SEPARATOR_CHAR + 
"MIRR" + WordHelpTopicTree.SEPARATOR_CHAR + 
"NOMINAL" + WordHelpTopicTree.SEPARATOR_CHAR + 
"NPER" + WordHelpTopicTree.SEPARATOR_CHAR + 
"NPV" + WordHelpTopicTree.SEPARATOR_CHAR + 
"NUM2TXT" + WordHelpTopicTree.SEPARATOR_CHAR + 
"ODDFPRICE" + WordHelpTopicTree.SEPARATOR_CHAR + 
"ODDFYIELD" + WordHelpTopicTree.SEPARATOR_CHAR + 
"ODDLPRICE" + WordHelpTopicTree.SEPARATOR_CHAR + 
"ODDLYIELD" + WordHelpTopicTree.SEPARATOR_CHAR + 
"PMT" + WordHelpTopicTree.SEPARATOR_CHAR + 
"POSTTAX" + WordHelpTopicTree.SEPARATOR_CHAR + 
"PPMT" + WordHelpTopicTree.SEPARATOR_CHAR + 
"PRETAX" + WordHelpTopicTree.SEPARATOR_CHAR + 
"PRICE" + WordHelpTopicTree.SEPARATOR_CHAR + 
"PRICEDISC" + WordHelpTopicTree.SEPARATOR_CHAR + 
"PRICEMAT" + WordHelpTopicTree.SEPARATOR_CHAR + 
"PV" + WordHelpTopicTree.SEPARATOR_CHAR + 
"RATE" + WordHelpTopicTree.SEPARATOR_CHAR + 
"RECEIVED" + WordHelpTopicTree.SEPARATOR_CHAR + 
"SLN" + WordHelpTopicTree.SEPARATOR_CHAR + 
"SYD" + WordHelpTopicTree.SEPARATOR_CHAR + 
"TBILLEQ" + WordHelpTopicTree.SEPARATOR_CHAR + 
"TBILLPRICE" + WordHelpTopicTree.SEPARATOR_CHAR + 
"TBILLYIELD" + WordHelpTopicTree.SEPARATOR_CHAR + 
"VDB" + WordHelpTopicTree.SEPARATOR_CHAR + 
"XIRR" + WordHelpTopicTree.SEPARATOR_CHAR + 
"XNPV" + WordHelpTopicTree.SEPARATOR_CHAR + 
"YIELD" + WordHelpTopicTree.SEPARATOR_CHAR + 
"YIELDDISC" + WordHelpTopicTree.SEPARATOR_CHAR + 
"YIELDMAT" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"信息函数" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"信息函数" + WordHelpTopicTree.SEPARATOR_CHAR + 
"CELL" + WordHelpTopicTree.SEPARATOR_CHAR + 
"COUNTBLANK" + WordHelpTopicTree.SEPARATOR_CHAR + 
"ERROR.TYPE" + WordHelpTopicTree.SEPARATOR_CHAR + 
"INFO" + WordHelpTopicTree.SEPARATOR_CHAR + 
"ISBLANK" + WordHelpTopicTree.SEPARATOR_CHAR + 
"ISERR" + WordHelpTopicTree.SEPARATOR_CHAR + 
"ISERROR" + WordHelpTopicTree.SEPARATOR_CHAR + 
"ISEVEN" + WordHelpTopicTree.SEPARATOR_CHAR + 
"ISLOGICAL" + WordHelpTopicTree.SEPARATOR_CHAR + 
"ISNA" + WordHelpTopicTree.SEPARATOR_CHAR + 
"ISNONTEXT" + WordHelpTopicTree.SEPARATOR_CHAR + 
"ISNUMBER" + WordHelpTopicTree.SEPARATOR_CHAR + 
"ISODD" + WordHelpTopicTree.SEPARATOR_CHAR + 
"ISREF" + WordHelpTopicTree.SEPARATOR_CHAR + 
"ISTEXT" + WordHelpTopicTree.SEPARATOR_CHAR + 
"N" + WordHelpTopicTree.SEPARATOR_CHAR + 
"NA" + WordHelpTopicTree.SEPARATOR_CHAR + 
"RANGE" + WordHelpTopicTree.SEPARATOR_CHAR + 
"TYPE" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"逻辑函数" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"逻辑函数" + WordHelpTopicTree.SEPARATOR_CHAR + 
"AND" + WordHelpTopicTree.SEPARATOR_CHAR + 
"FALSE" + WordHelpTopicTree.SEPARATOR_CHAR + 
"IF" + WordHelpTopicTree.SEPARATOR_CHAR + 
"NOT" + WordHelpTopicTree.SEPARATOR_CHAR + 
"OR" + WordHelpTopicTree.SEPARATOR_CHAR + 
"TRUE" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"查找函数" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"查找函数" + WordHelpTopicTree.SEPARATOR_CHAR + 
"ADDRESS" + WordHelpTopicTree.SEPARATOR_CHAR + 
"AREAS" + WordHelpTopicTree.SEPARATOR_CHAR + 
"CHOOSE" + WordHelpTopicTree.SEPARATOR_CHAR + 
"COLUMN" + WordHelpTopicTree.SEPARATOR_CHAR + 
"COLUMNS" + WordHelpTopicTree.SEPARATOR_CHAR + 
"HLOOKUP" + WordHelpTopicTree.SEPARATOR_CHAR + 
"HYPERLINK" + WordHelpTopicTree.SEPARATOR_CHAR + 
"INDEX" + WordHelpTopicTree.SEPARATOR_CHAR + 
"INDIRECT" + WordHelpTopicTree.SEPARATOR_CHAR + 
"LOOKUP" + WordHelpTopicTree.SEPARATOR_CHAR + 
"MATCH" + WordHelpTopicTree.SEPARATOR_CHAR + 
"OFFSET" + WordHelpTopicTree.SEPARATOR_CHAR + 
"ROW" + WordHelpTopicTree.SEPARATOR_CHAR + 
"ROWS" + WordHelpTopicTree.SEPARATOR_CHAR + 
"TRANSPOSE" + WordHelpTopicTree.SEPARATOR_CHAR + 
"VLOOKUP" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"数学与三角函数" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"数学与三角函数" + WordHelpTopicTree.SEPARATOR_CHAR + 
"ABS" + WordHelpTopicTree.SEPARATOR_CHAR + 
"ACOS" + WordHelpTopicTree.SEPARATOR_CHAR + 
"ACOSH" + WordHelpTopicTree.SEPARATOR_CHAR + 
"ASIN" + WordHelpTopicTree.SEPARATOR_CHAR + 
"ASINH" + WordHelpTopicTree.SEPARATOR_CHAR + 
"ATAN" + WordHelpTopicTree.SEPARATOR_CHAR + 
"ATAN2" + WordHelpTopicTree.SEPARATOR_CHAR + 
"ATANH" + WordHelpTopicTree.SEPARATOR_CHAR + 
"CEILING" + WordHelpTopicTree.SEPARATOR_CHAR + 
"COMBIN" + WordHelpTopicTree.SEPARATOR_CHAR + 
"COS" + WordHelpTopicTree.SEPARATOR_CHAR + 
"COSH" + WordHelpTopicTree.SEPARATOR_CHAR + 
"COUNTIF" + WordHelpTopicTree.SEPARATOR_CHAR + 
"DEGREES" + WordHelpTopicTree.SEPARATOR_CHAR + 
"EVEN" + WordHelpTopicTree.SEPARATOR_CHAR + 
"EXP" + WordHelpTopicTree.SEPARATOR_CHAR + 
"FACT" + WordHelpTopicTree.SEPARATOR_CHAR + 
"FACTDOUBLE" + WordHelpTopicTree.SEPARATOR_CHAR + 
"FLOOR" + WordHelpTopicTree.SEPARATOR_CHAR + 
"GCD" + WordHelpTopicTree.SEPARATOR_CHAR + 
"INT" + WordHelpTopicTree.SEPARATOR_CHAR + 
"LCM" + WordHelpTopicTree.SEPARATOR_CHAR + 
"LN" + WordHelpTopicTree.SEPARATOR_CHAR + 
"LOG" + WordHelpTopicTree.SEPARATOR_CHAR + 
"LOG10" + WordHelpTopicTree.SEPARATOR_CHAR + 
"MDETERM" + WordHelpTopicTree.SEPARATOR_CHAR + 
"MINVERSE" + WordHelpTopicTree.SEPARATOR_CHAR) + 
("MMULT" + WordHelpTopicTree.SEPARATOR_CHAR + 
"MOD" + WordHelpTopicTree.SEPARATOR_CHAR + 
"MROUND" + WordHelpTopicTree.SEPARATOR_CHAR + 
"MULTINOMIAL" + WordHelpTopicTree.SEPARATOR_CHAR + 
"ODD" + WordHelpTopicTree.SEPARATOR_CHAR + 
"PI" + WordHelpTopicTree.SEPARATOR_CHAR + 
"POWER" + WordHelpTopicTree.SEPARATOR_CHAR + 
"PRODUCT" + WordHelpTopicTree.SEPARATOR_CHAR + 
"QUOTIENT" + WordHelpTopicTree.SEPARATOR_CHAR + 
"RADIANS" + WordHelpTopicTree.SEPARATOR_CHAR + 
"RAND" + WordHelpTopicTree.SEPARATOR_CHAR + 
"RANDBETWEEN" + WordHelpTopicTree.SEPARATOR_CHAR + 
"ROMAN" + WordHelpTopicTree.SEPARATOR_CHAR + 
"ROUND" + WordHelpTopicTree.SEPARATOR_CHAR + 
"ROUNDDOWN" + WordHelpTopicTree.SEPARATOR_CHAR + 
"ROUNDUP" + WordHelpTopicTree.SEPARATOR_CHAR + 
"SERIESSUM" + WordHelpTopicTree.SEPARATOR_CHAR + 
"SIGN" + WordHelpTopicTree.SEPARATOR_CHAR + 
"SIN" + WordHelpTopicTree.SEPARATOR_CHAR + 
"SINH" + WordHelpTopicTree.SEPARATOR_CHAR + 
"SQRT" + WordHelpTopicTree.SEPARATOR_CHAR + 
"SQRTPI" + WordHelpTopicTree.SEPARATOR_CHAR + 
"SUBTOTAL" + WordHelpTopicTree.SEPARATOR_CHAR + 
"SUM" + WordHelpTopicTree.SEPARATOR_CHAR + 
"SUMIF" + WordHelpTopicTree.SEPARATOR_CHAR + 
"SUMPRODUCT" + WordHelpTopicTree.SEPARATOR_CHAR + 
"SUMSQ" + WordHelpTopicTree.SEPARATOR_CHAR + 
"SUMX2MY2" + WordHelpTopicTree.SEPARATOR_CHAR + 
"SUMX2PY2" + WordHelpTopicTree.SEPARATOR_CHAR + 
"SUMXMY2" + WordHelpTopicTree.SEPARATOR_CHAR + 
"TAN" + WordHelpTopicTree.SEPARATOR_CHAR + 
"TANH" + WordHelpTopicTree.SEPARATOR_CHAR + 
"TRUNC" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"统计函数" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"统计函数" + WordHelpTopicTree.SEPARATOR_CHAR + 
"AVEDEV" + WordHelpTopicTree.SEPARATOR_CHAR + 
"AVERAGE" + WordHelpTopicTree.SEPARATOR_CHAR + 
"AVERAGEA" + WordHelpTopicTree.SEPARATOR_CHAR + 
"BETADIST" + WordHelpTopicTree.SEPARATOR_CHAR + 
"BETAINV" + WordHelpTopicTree.SEPARATOR_CHAR + 
"BINOMDIST" + WordHelpTopicTree.SEPARATOR_CHAR + 
"CHIDIST" + WordHelpTopicTree.SEPARATOR_CHAR + 
"CHIINV" + WordHelpTopicTree.SEPARATOR_CHAR + 
"CHITEST" + WordHelpTopicTree.SEPARATOR_CHAR + 
"CONFIDENCE" + WordHelpTopicTree.SEPARATOR_CHAR + 
"CORREL" + WordHelpTopicTree.SEPARATOR_CHAR + 
"COUNT" + WordHelpTopicTree.SEPARATOR_CHAR + 
"COUNTA" + WordHelpTopicTree.SEPARATOR_CHAR + 
"COVAR" + WordHelpTopicTree.SEPARATOR_CHAR + 
"CRITBINOM" + WordHelpTopicTree.SEPARATOR_CHAR + 
"DEVSQ" + WordHelpTopicTree.SEPARATOR_CHAR + 
"EXPONDIST" + WordHelpTopicTree.SEPARATOR_CHAR + 
"FDIST" + WordHelpTopicTree.SEPARATOR_CHAR + 
"FINV" + WordHelpTopicTree.SEPARATOR_CHAR + 
"FISHER" + WordHelpTopicTree.SEPARATOR_CHAR + 
"FISHERINV" + WordHelpTopicTree.SEPARATOR_CHAR + 
"FORECAST" + WordHelpTopicTree.SEPARATOR_CHAR + 
"FREQUENCY" + WordHelpTopicTree.SEPARATOR_CHAR + 
"FTEST" + WordHelpTopicTree.SEPARATOR_CHAR + 
"GAMMADIST" + WordHelpTopicTree.SEPARATOR_CHAR + 
"GAMMAINV" + WordHelpTopicTree.SEPARATOR_CHAR + 
"GAMMALN" + WordHelpTopicTree.SEPARATOR_CHAR + 
"GEOMEAN" + WordHelpTopicTree.SEPARATOR_CHAR + 
"GROWTH" + WordHelpTopicTree.SEPARATOR_CHAR + 
"HARMEAN" + WordHelpTopicTree.SEPARATOR_CHAR + 
"HYPGEOMDIST" + WordHelpTopicTree.SEPARATOR_CHAR + 
"INTERCEPT" + WordHelpTopicTree.SEPARATOR_CHAR + 
"KURT" + WordHelpTopicTree.SEPARATOR_CHAR + 
"LARGE" + WordHelpTopicTree.SEPARATOR_CHAR + 
"LINEST" + WordHelpTopicTree.SEPARATOR_CHAR + 
"LOGEST" + WordHelpTopicTree.SEPARATOR_CHAR + 
"LOGINV" + WordHelpTopicTree.SEPARATOR_CHAR + 
"LOGNORMDIST" + WordHelpTopicTree.SEPARATOR_CHAR + 
"MAX" + WordHelpTopicTree.SEPARATOR_CHAR + 
"MAXA" + WordHelpTopicTree.SEPARATOR_CHAR + 
"MEDIAN" + WordHelpTopicTree.SEPARATOR_CHAR + 
"MIN" + WordHelpTopicTree.SEPARATOR_CHAR + 
"MINA" + WordHelpTopicTree.SEPARATOR_CHAR + 
"MODE" + WordHelpTopicTree.SEPARATOR_CHAR + 
"NEGBINOMDIST" + WordHelpTopicTree.SEPARATOR_CHAR + 
"NORMDIST" + WordHelpTopicTree.SEPARATOR_CHAR + 
"NORMINV" + WordHelpTopicTree.SEPARATOR_CHAR + 
"NORMSDIST" + WordHelpTopicTree.SEPARATOR_CHAR + 
"NORMSINV" + WordHelpTopicTree.SEPARATOR_CHAR + 
"PEARSON" + WordHelpTopicTree.SEPARATOR_CHAR + 
"PERCENTILE" + WordHelpTopicTree.SEPARATOR_CHAR + 
"PERCENTRANK" + WordHelpTopicTree.SEPARATOR_CHAR + 
"PERMUT" + WordHelpTopicTree.SEPARATOR_CHAR + 
"POISSON" + WordHelpTopicTree.SEPARATOR_CHAR + 
"PROB" + WordHelpTopicTree.SEPARATOR_CHAR + 
"QUARTILE" + WordHelpTopicTree.SEPARATOR_CHAR + 
"RANK" + WordHelpTopicTree.SEPARATOR_CHAR + 
"RSQ" + WordHelpTopicTree.SEPARATOR_CHAR + 
"SKEW" + WordHelpTopicTree.SEPARATOR_CHAR + 
"SLOPE" + WordHelpTopicTree.SEPARATOR_CHAR + 
"SMALL" + WordHelpTopicTree.SEPARATOR_CHAR + 
"STANDARDIZE" + WordHelpTopicTree.SEPARATOR_CHAR + 
"STDEV" + WordHelpTopicTree.SEPARATOR_CHAR + 
"STDEVA" + WordHelpTopicTree.SEPARATOR_CHAR + 
"STDEVP" + WordHelpTopicTree.SEPARATOR_CHAR + 
"STDEVPA" + WordHelpTopicTree.SEPARATOR_CHAR + 
"STEYX" + WordHelpTopicTree.SEPARATOR_CHAR + 
"TDIST" + WordHelpTopicTree.SEPARATOR_CHAR + 
"TINV" + WordHelpTopicTree.SEPARATOR_CHAR + 
"TREND" + WordHelpTopicTree.SEPARATOR_CHAR + 
"TRIMMEAN" + WordHelpTopicTree.SEPARATOR_CHAR + 
"TTEST" + WordHelpTopicTree.SEPARATOR_CHAR + 
"VAR" + WordHelpTopicTree.SEPARATOR_CHAR + 
"VARA" + WordHelpTopicTree.SEPARATOR_CHAR + 
"VARP" + WordHelpTopicTree.SEPARATOR_CHAR + 
"VARPA" + WordHelpTopicTree.SEPARATOR_CHAR + 
"WEIBULL" + WordHelpTopicTree.SEPARATOR_CHAR + 
"ZTEST" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"文本函数" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"文本函数" + WordHelpTopicTree.SEPARATOR_CHAR + 
"ASC" + WordHelpTopicTree.SEPARATOR_CHAR + 
"CHAR" + WordHelpTopicTree.SEPARATOR_CHAR + 
"CLEAN" + WordHelpTopicTree.SEPARATOR_CHAR + 
"CODE" + WordHelpTopicTree.SEPARATOR_CHAR + 
"CONCATENATE" + WordHelpTopicTree.SEPARATOR_CHAR + 
"DOLLAR" + WordHelpTopicTree.SEPARATOR_CHAR + 
"EXACT" + WordHelpTopicTree.SEPARATOR_CHAR + 
"FIND" + WordHelpTopicTree.SEPARATOR_CHAR + 
"FINDB" + WordHelpTopicTree.SEPARATOR_CHAR + 
"FIXED" + WordHelpTopicTree.SEPARATOR_CHAR + 
"LEFT" + WordHelpTopicTree.SEPARATOR_CHAR + 
"LEFTB" + WordHelpTopicTree.SEPARATOR_CHAR + 
"LEN" + WordHelpTopicTree.SEPARATOR_CHAR + 
"LENB" + WordHelpTopicTree.SEPARATOR_CHAR + 
"LOWER" + WordHelpTopicTree.SEPARATOR_CHAR + 
"MID" + WordHelpTopicTree.SEPARATOR_CHAR + 
"MIDB" + WordHelpTopicTree.SEPARATOR_CHAR + 
"NUMBERSTRING" + WordHelpTopicTree.SEPARATOR_CHAR + 
"PROPER" + WordHelpTopicTree.SEPARATOR_CHAR + 
"REPLACE" + WordHelpTopicTree.SEPARATOR_CHAR + 
"REPLACEB" + WordHelpTopicTree.SEPARATOR_CHAR + 
"REPT" + WordHelpTopicTree.SEPARATOR_CHAR + 
"RIGHT" + WordHelpTopicTree.SEPARATOR_CHAR + 
"RIGHTB" + WordHelpTopicTree.SEPARATOR_CHAR + 
"RMB" + WordHelpTopicTree.SEPARATOR_CHAR + 
"SEARCH" + WordHelpTopicTree.SEPARATOR_CHAR + 
"SEARCHB" + WordHelpTopicTree.SEPARATOR_CHAR + 
"SUBSTITUTE" + WordHelpTopicTree.SEPARATOR_CHAR + 
"T" + WordHelpTopicTree.SEPARATOR_CHAR + 
"TEXT" + WordHelpTopicTree.SEPARATOR_CHAR + 
"TRIM" + WordHelpTopicTree.SEPARATOR_CHAR) + 
("UPPER" + WordHelpTopicTree.SEPARATOR_CHAR + 
"VALUE" + WordHelpTopicTree.SEPARATOR_CHAR + 
"WIDECHAR" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 

"科教编辑器" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"科教编辑器简介" + WordHelpTopicTree.SEPARATOR_CHAR + 
"关于科教面板" + WordHelpTopicTree.SEPARATOR_CHAR + 
"科教编辑器应用实例" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"数学应用实例" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"创建纯字符式子" + WordHelpTopicTree.SEPARATOR_CHAR + 
"编写简单的数学公式" + WordHelpTopicTree.SEPARATOR_CHAR + 
"绘制几何图形" + WordHelpTopicTree.SEPARATOR_CHAR + 
"绘制函数图像" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"绘制一次函数图像" + WordHelpTopicTree.SEPARATOR_CHAR + 
"绘制三角函数图像" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"绘制正弦函数图像" + WordHelpTopicTree.SEPARATOR_CHAR + 
"绘制余弦函数图像" + WordHelpTopicTree.SEPARATOR_CHAR + 
"绘制正切函数图像" + WordHelpTopicTree.SEPARATOR_CHAR + 
"绘制余切函数图像" + WordHelpTopicTree.SEPARATOR_CHAR + 
"绘制反正弦函数图像" + WordHelpTopicTree.SEPARATOR_CHAR + 
"绘制反余弦函数图像" + WordHelpTopicTree.SEPARATOR_CHAR + 
"绘制反正切函数图像" + WordHelpTopicTree.SEPARATOR_CHAR + 
"绘制反余切函数图像" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 
"绘制圆锥曲线" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"绘制双曲线" + WordHelpTopicTree.SEPARATOR_CHAR + 
"绘制抛物线" + WordHelpTopicTree.SEPARATOR_CHAR + 
"绘制椭圆" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 
"绘制对数函数图像" + WordHelpTopicTree.SEPARATOR_CHAR + 
"绘制指数函数图像" + WordHelpTopicTree.SEPARATOR_CHAR + 
"绘制极坐标曲线" + WordHelpTopicTree.SEPARATOR_CHAR + 
"绘制参数方程曲线" + WordHelpTopicTree.SEPARATOR_CHAR + 
"绘制自定义函数曲线" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 
"物理应用实例" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"绘制电路图" + WordHelpTopicTree.SEPARATOR_CHAR + 
"绘制力学图" + WordHelpTopicTree.SEPARATOR_CHAR + 
"绘制弹簧振子" + WordHelpTopicTree.SEPARATOR_CHAR + 
"绘制物理实验装置图" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 
"化学应用实例" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"绘制原子结构图" + WordHelpTopicTree.SEPARATOR_CHAR + 
"绘制电子式" + WordHelpTopicTree.SEPARATOR_CHAR + 
"绘制分子式" + WordHelpTopicTree.SEPARATOR_CHAR + 
"绘制化学方程式" + WordHelpTopicTree.SEPARATOR_CHAR + 
"绘制化学实验装置图" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 
"生物应用实例" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"绘制生物细胞" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 
"地理应用实例" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"绘制地球公转示意图" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 
"语言及流程图实例" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"插入汉语拼音" + WordHelpTopicTree.SEPARATOR_CHAR + 
"绘制流程图" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 
"基本操作及格式化" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"科教编辑框中式子的编辑操作" + WordHelpTopicTree.SEPARATOR_CHAR + 
"科教编辑框中的格式操作" + WordHelpTopicTree.SEPARATOR_CHAR + 
"使用连接线" + WordHelpTopicTree.SEPARATOR_CHAR + 
"选中并移动元器件" + WordHelpTopicTree.SEPARATOR_CHAR + 
"组合多个元器件后调整大小并进行旋转" + WordHelpTopicTree.SEPARATOR_CHAR + 
"调整元器件中液体的高度和颜色" + WordHelpTopicTree.SEPARATOR_CHAR + 
"改变导管内径" + WordHelpTopicTree.SEPARATOR_CHAR + 
"设置式子和元器件图与文字的混排" + WordHelpTopicTree.SEPARATOR_CHAR + 
"绘制实验装置图" + WordHelpTopicTree.SEPARATOR_CHAR + 
"设置坐标轴的格式" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 
"自定义操作" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"自定义素材夹" + WordHelpTopicTree.SEPARATOR_CHAR + 
"自定义素材文件" + WordHelpTopicTree.SEPARATOR_CHAR + 
"导入和导出素材文件" + WordHelpTopicTree.SEPARATOR_CHAR + 
"自定义素材" + WordHelpTopicTree.SEPARATOR_CHAR + 
"自定义素材快捷键" + WordHelpTopicTree.SEPARATOR_CHAR + 
"改变素材的显示方式" + WordHelpTopicTree.SEPARATOR_CHAR + 
"移动或复制素材" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR + 
"使用快捷键" + WordHelpTopicTree.OPEN_BRACKET_CHAR + 
"在文档窗口间切换" + WordHelpTopicTree.SEPARATOR_CHAR + 
"常用快捷键" + WordHelpTopicTree.SEPARATOR_CHAR + 
"功能键及按键组合" + WordHelpTopicTree.SEPARATOR_CHAR + 
"使用菜单和工具栏" + WordHelpTopicTree.SEPARATOR_CHAR + 
"在对话框中移动" + WordHelpTopicTree.SEPARATOR_CHAR + 
"使用打开和另存为对话框" + WordHelpTopicTree.SEPARATOR_CHAR + 
"在科教编辑框中使用快捷键" + WordHelpTopicTree.SEPARATOR_CHAR + 
"打印和预览文档" + WordHelpTopicTree.SEPARATOR_CHAR + 
"使用帮助窗口" + WordHelpTopicTree.SEPARATOR_CHAR + 
"修饰字符和段落" + WordHelpTopicTree.SEPARATOR_CHAR + 
"编辑或移动文本和图形" + WordHelpTopicTree.SEPARATOR_CHAR + 
"执行邮件合并" + WordHelpTopicTree.SEPARATOR_CHAR + 
"审阅文档" + WordHelpTopicTree.SEPARATOR_CHAR + 
"使用脚注和尾注" + WordHelpTopicTree.SEPARATOR_CHAR + 
"处理域" + WordHelpTopicTree.SEPARATOR_CHAR + 
"拆分窗口" + WordHelpTopicTree.SEPARATOR_CHAR + 
"切换到其他视图" + WordHelpTopicTree.SEPARATOR_CHAR + 
"处理文档大纲" + WordHelpTopicTree.SEPARATOR_CHAR + 
"在表格中编辑" + WordHelpTopicTree.SEPARATOR_CHAR + 
WordHelpTopicTree.CLOSE_BRACKET_CHAR);
}
