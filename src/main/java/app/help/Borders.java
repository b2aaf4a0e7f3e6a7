package app.help;

public interface Borders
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
("晨星软件最终用户许可协议" + Borders.SEPARATOR_CHAR + 
"隐私声明" + Borders.SEPARATOR_CHAR + 
"关于晨星办公 帮助系统" + Borders.SEPARATOR_CHAR + 
"晨星办公 的独特功能" + Borders.SEPARATOR_CHAR + 
"文字处理基本概念" + Borders.SEPARATOR_CHAR + 
"文字处理极值表" + Borders.SEPARATOR_CHAR + 

"浏览文档" + Borders.OPEN_BRACKET_CHAR + 
"在文档窗口中滚动文档" + Borders.SEPARATOR_CHAR + 
"定位到特定的页、行或其他项目" + Borders.SEPARATOR_CHAR + 
"定位到上一个或下一个指定项目" + Borders.SEPARATOR_CHAR + 
"显示或隐藏页间空白" + Borders.SEPARATOR_CHAR + 
"并排查看文档" + Borders.SEPARATOR_CHAR + 
"放大或缩小显示文档" + Borders.OPEN_BRACKET_CHAR + 
"全屏显示文档" + Borders.SEPARATOR_CHAR + 
"改变文档的荧屏倍率" + Borders.SEPARATOR_CHAR + 
"以页面宽度显示文字处理文档" + Borders.SEPARATOR_CHAR + 
"以文本宽度显示文字处理文档" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 


"文档的视图" + Borders.OPEN_BRACKET_CHAR + 
"关于文字处理中的视图" + Borders.SEPARATOR_CHAR + 
"切换文字处理视图" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"编辑文档" + Borders.OPEN_BRACKET_CHAR + 
"常用的编辑操作" + Borders.OPEN_BRACKET_CHAR + 
"关于即点即输" + Borders.SEPARATOR_CHAR + 
"选中文本" + Borders.SEPARATOR_CHAR + 
"删除文本或对象" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"更改有关文本编辑的选项" + Borders.OPEN_BRACKET_CHAR + 
"使用拖放式文本编辑" + Borders.SEPARATOR_CHAR + 
"使用 Insert 键粘贴数据" + Borders.SEPARATOR_CHAR + 
"用输入内容替换所选内容" + Borders.SEPARATOR_CHAR + 
"插入模式和改写模式" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"修饰字符" + Borders.OPEN_BRACKET_CHAR + 
"关于修饰字符" + Borders.SEPARATOR_CHAR + 
"改变字体大小" + Borders.SEPARATOR_CHAR + 
"改变文本的颜色" + Borders.SEPARATOR_CHAR + 
"为文本设置加粗、倾斜和加粗倾斜格式" + Borders.SEPARATOR_CHAR + 
"应用删除线格式" + Borders.SEPARATOR_CHAR + 
"为文本添加或取消下划线" + Borders.SEPARATOR_CHAR + 
"为文本添加着重号" + Borders.SEPARATOR_CHAR + 
"应用或取消高亮显示" + Borders.SEPARATOR_CHAR + 
"更改字母大小写" + Borders.SEPARATOR_CHAR + 
"在半角和全角字符之间切换" + Borders.SEPARATOR_CHAR + 
"隐藏文字" + Borders.SEPARATOR_CHAR + 
"将文字设为上标或下标" + Borders.SEPARATOR_CHAR + 
"为文本设置阳文、阴文、空心或阴影效果" + Borders.SEPARATOR_CHAR + 
"复制文本格式" + Borders.SEPARATOR_CHAR + 
"清除文本格式" + Borders.SEPARATOR_CHAR + 
"提升和降低文本" + Borders.SEPARATOR_CHAR + 
"调整文字之间的水平间距" + Borders.SEPARATOR_CHAR + 
"设置默认字体" + Borders.SEPARATOR_CHAR + 
"设置默认文字间距" + Borders.SEPARATOR_CHAR + 
"调整文字宽度" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"插入其他文档" + Borders.OPEN_BRACKET_CHAR + 
"关于在文字处理文档中插入其他文档" + Borders.SEPARATOR_CHAR + 
"在当前文档中插入其他文字处理文档" + Borders.SEPARATOR_CHAR + 
"在当前文档中插入文字处理模板" + Borders.SEPARATOR_CHAR + 
"在当前文档中插入微软 Word 文件" + Borders.SEPARATOR_CHAR + 
"在当前文档中插入文本文件" + Borders.SEPARATOR_CHAR + 
"在当前文档中插入 RTF 文件" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"查找与替换" + Borders.OPEN_BRACKET_CHAR + 
"查找简单的文本" + Borders.SEPARATOR_CHAR + 
"同时显示所有查找到的内容" + Borders.SEPARATOR_CHAR + 
"查找并替换简单的文本" + Borders.SEPARATOR_CHAR + 
"查找并替换段落标记、分页符等特殊标记或符号" + Borders.SEPARATOR_CHAR + 
"查找选项" + Borders.OPEN_BRACKET_CHAR + 
"设置查找的方向" + Borders.SEPARATOR_CHAR + 
"查找单词时区分大小写或全、半角" + Borders.SEPARATOR_CHAR + 
"仅查找整个单词都匹配的单词" + Borders.SEPARATOR_CHAR + 
"用于查找和替换的通配符" + Borders.SEPARATOR_CHAR + 
"使用通配符查找和替换" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"查找与替换格式或带格式的文本" + Borders.OPEN_BRACKET_CHAR + 
"带字体格式查找和替换文本" + Borders.SEPARATOR_CHAR + 
"带段落格式查找和替换文本" + Borders.SEPARATOR_CHAR + 
"查找和替换段落样式" + Borders.SEPARATOR_CHAR + 
"快速查找高亮显示的文本" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"显示或隐藏格式标记" + Borders.OPEN_BRACKET_CHAR + 
"关于格式标记" + Borders.SEPARATOR_CHAR + 
"显示或隐藏段落标记" + Borders.SEPARATOR_CHAR + 
"显示或隐藏空格标记" + Borders.SEPARATOR_CHAR + 
"显示或隐藏制表符标记" + Borders.SEPARATOR_CHAR + 
"显示隐藏的文字" + Borders.SEPARATOR_CHAR + 
"显示或隐藏分隔符" + Borders.SEPARATOR_CHAR + 
"显示或隐藏所有的格式标记" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"使用文字工具" + Borders.OPEN_BRACKET_CHAR + 
"关于使用文字工具" + Borders.SEPARATOR_CHAR + 
"删除字符间的空格" + Borders.SEPARATOR_CHAR + 
"在中文字符后增加空格" + Borders.SEPARATOR_CHAR + 
"删除段首空格" + Borders.SEPARATOR_CHAR + 
"在每段后面添加相同数目的空段" + Borders.SEPARATOR_CHAR + 
"删除空段" + Borders.SEPARATOR_CHAR + 
"应用智能格式" + Borders.SEPARATOR_CHAR + 
"将相邻段落合并为一段" + Borders.SEPARATOR_CHAR + 
"将西文双引号转换为中文双引号" + Borders.SEPARATOR_CHAR + 
"删除段落中的软回车" + Borders.SEPARATOR_CHAR + 
"将段落中的软回车转换为回车" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"修饰段落" + Borders.OPEN_BRACKET_CHAR + 
"设置段落格式" + Borders.OPEN_BRACKET_CHAR + 
"关于文本对齐方式和间距" + Borders.SEPARATOR_CHAR + 
"设置行间距" + Borders.SEPARATOR_CHAR + 
"设置段落间距" + Borders.SEPARATOR_CHAR + 
"缩进整个段落" + Borders.SEPARATOR_CHAR + 
"缩进段落的首行" + Borders.SEPARATOR_CHAR + 
"使段落从第二行开始缩进" + Borders.SEPARATOR_CHAR + 
"取消段落缩进" + Borders.SEPARATOR_CHAR + 
"设置文本的水平对齐方式" + Borders.SEPARATOR_CHAR + 
"设置文本的垂直对齐方式" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"应用项目符号和编号" + Borders.OPEN_BRACKET_CHAR + 
"关于项目符号和编号" + Borders.SEPARATOR_CHAR + 
"应用项目符号" + Borders.OPEN_BRACKET_CHAR + 
"在段落前添加项目符号" + Borders.SEPARATOR_CHAR + 
"自定义项目符号" + Borders.SEPARATOR_CHAR + 
"为段落添加图片项目符号" + Borders.SEPARATOR_CHAR + 
"调节项目符号的缩进位置" + Borders.SEPARATOR_CHAR + 
"改变项目符号列表的文本缩进距离" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"应用编号" + Borders.OPEN_BRACKET_CHAR + 
"在段落前添加编号" + Borders.SEPARATOR_CHAR + 
"自定义编号" + Borders.SEPARATOR_CHAR + 
"调节编号的对齐方式和对齐位置" + Borders.SEPARATOR_CHAR + 
"改变编号列表的文本缩进距离" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"应用多级符号" + Borders.OPEN_BRACKET_CHAR) + 
("在段落前添加多级符号" + Borders.SEPARATOR_CHAR + 
"自定义多级符号" + Borders.SEPARATOR_CHAR + 
"调节多级符号的对齐方式和对齐位置" + Borders.SEPARATOR_CHAR + 
"改变多级符号列表的文本缩进距离" + Borders.SEPARATOR_CHAR + 
"为章节标题应用一种内置的编号样式" + Borders.SEPARATOR_CHAR + 
"为自定义标题样式的标题添加编号" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"使段落重新开始编号" + Borders.SEPARATOR_CHAR + 
"使段落继续前一列表编号" + Borders.SEPARATOR_CHAR + 
"删除项目符号或编号" + Borders.SEPARATOR_CHAR + 
"将自定义项目符号或编号还原到初始设置" + Borders.SEPARATOR_CHAR + 
"打开或关闭自动项目符号或编号列表功能" + Borders.SEPARATOR_CHAR + 
"在键入的同时自动创建项目符号或编号列表" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"使用制表位" + Borders.OPEN_BRACKET_CHAR + 
"关于制表位" + Borders.SEPARATOR_CHAR + 
"设置默认制表位的间距" + Borders.SEPARATOR_CHAR + 
"添加自定义的制表位" + Borders.SEPARATOR_CHAR + 
"利用水平标尺快速添加制表位" + Borders.SEPARATOR_CHAR + 
"清除或移动自定义的制表位" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"使用样式" + Borders.OPEN_BRACKET_CHAR + 
"关于样式" + Borders.SEPARATOR_CHAR + 
"应用其他样式" + Borders.SEPARATOR_CHAR + 
"新建样式" + Borders.SEPARATOR_CHAR + 
"修改段落或字符样式" + Borders.SEPARATOR_CHAR + 
"设置后续段落的样式" + Borders.SEPARATOR_CHAR + 
"将自定义样式添至模板中" + Borders.SEPARATOR_CHAR + 
"自动更新样式" + Borders.SEPARATOR_CHAR + 
"为样式设置快捷键" + Borders.SEPARATOR_CHAR + 
"删除自定义样式" + Borders.SEPARATOR_CHAR + 
"将文档中的样式复制到其他文档或模板" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"使用文本和语言工具" + Borders.OPEN_BRACKET_CHAR + 
"使用词典查询单词" + Borders.SEPARATOR_CHAR + 
"简繁体中文相互转换" + Borders.SEPARATOR_CHAR + 
"插入编号" + Borders.SEPARATOR_CHAR + 
"插入当前日期或时间" + Borders.SEPARATOR_CHAR + 
"插入符号和特殊字符" + Borders.OPEN_BRACKET_CHAR + 
"关于符号和特殊字符" + Borders.SEPARATOR_CHAR + 
"插入符号" + Borders.SEPARATOR_CHAR + 
"插入特殊符号" + Borders.SEPARATOR_CHAR + 
"插入特殊字符" + Borders.SEPARATOR_CHAR + 
"输入符号“√”和“×”" + Borders.SEPARATOR_CHAR + 
"为符号或特殊字符指定快捷键" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"拼写检查" + Borders.OPEN_BRACKET_CHAR + 
"关于拼写检查" + Borders.SEPARATOR_CHAR + 
"打开或关闭自动拼写检查功能" + Borders.SEPARATOR_CHAR + 
"显示或隐藏拼写错误标记" + Borders.SEPARATOR_CHAR + 
"总提出更正建议" + Borders.SEPARATOR_CHAR + 
"标识或忽略拼写检查的几种特定形式" + Borders.SEPARATOR_CHAR + 
"创建或添加自定义词典" + Borders.SEPARATOR_CHAR + 
"在自定义词典中添加或删除单词" + Borders.SEPARATOR_CHAR + 
"处理单词的拼写错误" + Borders.SEPARATOR_CHAR + 
"重新检查忽略拼写错误的单词" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"自动文集" + Borders.OPEN_BRACKET_CHAR + 
"关于自动文集" + Borders.SEPARATOR_CHAR + 
"插入自动文集词条" + Borders.SEPARATOR_CHAR + 
"创建自动文集词条" + Borders.SEPARATOR_CHAR + 
"打开或关闭显示自动文集词条功能" + Borders.SEPARATOR_CHAR + 
"删除自动文集词条" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"自动更正" + Borders.OPEN_BRACKET_CHAR + 
"关于自动更正" + Borders.SEPARATOR_CHAR + 
"设置自动更正选项" + Borders.SEPARATOR_CHAR + 
"避免自动更正特定的大写和拼写错误" + Borders.SEPARATOR_CHAR + 
"更改自动更正词条的内容" + Borders.SEPARATOR_CHAR + 
"添加自动更正词条" + Borders.SEPARATOR_CHAR + 
"删除自动更正词条" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"自动套用格式" + Borders.OPEN_BRACKET_CHAR + 
"关于自动套用格式" + Borders.SEPARATOR_CHAR + 
"自动套用格式" + Borders.SEPARATOR_CHAR + 
"自动将连字符替换为破折号" + Borders.SEPARATOR_CHAR + 
"自动将直引号改为弯引号" + Borders.SEPARATOR_CHAR + 
"打开或关闭自动格式设置" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"使用超链接" + Borders.OPEN_BRACKET_CHAR + 
"复制数据并粘贴为超链接" + Borders.SEPARATOR_CHAR + 
"创建指向已有文件或网页的超链接" + Borders.SEPARATOR_CHAR + 
"创建指向新建文件的超链接" + Borders.SEPARATOR_CHAR + 
"创建指向电子邮件地址的超链接" + Borders.SEPARATOR_CHAR + 
"打开或关闭自动超链接功能" + Borders.SEPARATOR_CHAR + 
"取消单个内容转换为超链接" + Borders.SEPARATOR_CHAR + 
"选中超链接" + Borders.SEPARATOR_CHAR + 
"设置超链接屏幕提示文字" + Borders.SEPARATOR_CHAR + 
"更改超链接的显示文字" + Borders.SEPARATOR_CHAR + 
"更改超链接的目标位置" + Borders.SEPARATOR_CHAR + 
"复制或移动超链接" + Borders.SEPARATOR_CHAR + 
"删除超链接" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"中文特色" + Borders.OPEN_BRACKET_CHAR + 
"标注拼音" + Borders.OPEN_BRACKET_CHAR + 
"关于拼音指南" + Borders.SEPARATOR_CHAR + 
"给汉字标注拼音" + Borders.SEPARATOR_CHAR + 
"删除拼音" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"带圈字符" + Borders.OPEN_BRACKET_CHAR + 
"关于带圈字符" + Borders.SEPARATOR_CHAR + 
"为字符添加外圈" + Borders.SEPARATOR_CHAR + 
"删除字符外圈" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"合并字符" + Borders.OPEN_BRACKET_CHAR + 
"关于合并字符" + Borders.SEPARATOR_CHAR + 
"合并字符" + Borders.SEPARATOR_CHAR + 
"取消字符合并" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"双行合一" + Borders.OPEN_BRACKET_CHAR + 
"关于双行合一" + Borders.SEPARATOR_CHAR + 
"将两行文字压缩为一行" + Borders.SEPARATOR_CHAR + 
"删除双行合一效果" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"首字下沉" + Borders.OPEN_BRACKET_CHAR + 
"关于首字下沉" + Borders.SEPARATOR_CHAR + 
"设置首字下沉格式" + Borders.SEPARATOR_CHAR + 
"取消首字下沉格式" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"稿纸和信纸样式" + Borders.OPEN_BRACKET_CHAR + 
"关于稿纸和信纸样式" + Borders.SEPARATOR_CHAR + 
"设置稿纸样式" + Borders.SEPARATOR_CHAR + 
"设置信纸样式" + Borders.SEPARATOR_CHAR + 
"竖排信纸及其内容" + Borders.SEPARATOR_CHAR + 
"取消稿纸或信纸样式" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"段落的中文版式" + Borders.OPEN_BRACKET_CHAR + 
"关于中文版式" + Borders.SEPARATOR_CHAR + 
"按中文习惯控制行首和行末的字符" + Borders.SEPARATOR_CHAR + 
"设置西文单词的换行方式" + Borders.SEPARATOR_CHAR + 
"允许行末半角标点溢出边界" + Borders.SEPARATOR_CHAR + 
"调整行首标点的宽度" + Borders.SEPARATOR_CHAR) + 
("自动调整中文与西文或数字之间的间距" + Borders.SEPARATOR_CHAR + 
"设置同一行中不同高度文字的垂直对齐方式" + Borders.SEPARATOR_CHAR + 
"自动调整连续全角标点符号的间距" + Borders.SEPARATOR_CHAR + 
"自动调整字符间距时压缩全角标点符号的宽度" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"设置版面" + Borders.OPEN_BRACKET_CHAR + 
"更改文字方向" + Borders.SEPARATOR_CHAR + 
"添加行号" + Borders.OPEN_BRACKET_CHAR + 
"添加行号" + Borders.SEPARATOR_CHAR + 
"删除行号" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"设置页眉页脚" + Borders.OPEN_BRACKET_CHAR + 
"关于页眉和页脚" + Borders.SEPARATOR_CHAR + 
"添加页眉和页脚" + Borders.OPEN_BRACKET_CHAR + 
"为文字处理文档创建每页都相同的页眉或页脚" + Borders.SEPARATOR_CHAR + 
"为首页创建不同的页眉或页脚" + Borders.SEPARATOR_CHAR + 
"为奇偶页创建不同的页眉或页脚" + Borders.SEPARATOR_CHAR + 
"为文档的各部分创建不同的页眉和页脚" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"放置页眉和页脚" + Borders.OPEN_BRACKET_CHAR + 
"设置页眉或页脚的垂直位置" + Borders.SEPARATOR_CHAR + 
"设置页眉或页脚的水平位置" + Borders.SEPARATOR_CHAR + 
"调整正文和页眉或页脚的间距" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"在页眉或页脚中插入章节号或章节标题" + Borders.SEPARATOR_CHAR + 
"修改页眉和页脚" + Borders.SEPARATOR_CHAR + 
"删除页眉下面的横线" + Borders.SEPARATOR_CHAR + 
"删除页眉和页脚" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"插入页码" + Borders.OPEN_BRACKET_CHAR + 
"插入页码" + Borders.SEPARATOR_CHAR + 
"改变页码的数字格式" + Borders.SEPARATOR_CHAR + 
"在页码中包含章节号" + Borders.SEPARATOR_CHAR + 
"显示或隐藏首页的页码" + Borders.SEPARATOR_CHAR + 
"不从 1 开始编排页码" + Borders.SEPARATOR_CHAR + 
"在首页之后从 1 开始编排页码" + Borders.SEPARATOR_CHAR + 
"使前后节的页码连续编号" + Borders.SEPARATOR_CHAR + 
"从 1 开始重排每章或每节的页码" + Borders.SEPARATOR_CHAR + 
"删除页码" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"换行、分页与分节" + Borders.OPEN_BRACKET_CHAR + 
"插入手动换行符" + Borders.SEPARATOR_CHAR + 

"控制分页" + Borders.OPEN_BRACKET_CHAR + 
"关于分页与分页符" + Borders.SEPARATOR_CHAR + 
"在文字处理文档中插入手动分页符" + Borders.SEPARATOR_CHAR + 
"在所选段落前插入分页符" + Borders.SEPARATOR_CHAR + 
"避免段落的首行或末行分页" + Borders.SEPARATOR_CHAR + 
"使页尾段落与下段同页" + Borders.SEPARATOR_CHAR + 
"避免在段落中出现分页" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"分节" + Borders.OPEN_BRACKET_CHAR + 
"关于节与分节符" + Borders.SEPARATOR_CHAR + 
"将文档分节" + Borders.SEPARATOR_CHAR + 
"改变节的起始位置" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"删除分隔符" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"文档分栏" + Borders.OPEN_BRACKET_CHAR + 
"关于分栏与分栏符" + Borders.SEPARATOR_CHAR + 
"给整篇文字处理文档分栏" + Borders.SEPARATOR_CHAR + 
"给文档的部分内容分栏" + Borders.SEPARATOR_CHAR + 
"在页面上平衡最后一栏的长度" + Borders.SEPARATOR_CHAR + 
"将文本移至下一栏顶端" + Borders.SEPARATOR_CHAR + 
"更改文档分栏的宽度" + Borders.SEPARATOR_CHAR + 
"在分栏间添加垂直线" + Borders.SEPARATOR_CHAR + 
"取消分栏效果" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"设置背景和水印" + Borders.OPEN_BRACKET_CHAR + 
"关于水印" + Borders.SEPARATOR_CHAR + 
"为文档设置背景" + Borders.SEPARATOR_CHAR + 
"设置文字水印背景" + Borders.SEPARATOR_CHAR + 
"设置图片水印背景" + Borders.SEPARATOR_CHAR + 
"删除背景或水印" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"设置边框和底纹" + Borders.OPEN_BRACKET_CHAR + 
"关于边框和底纹" + Borders.SEPARATOR_CHAR + 
"添加边框" + Borders.SEPARATOR_CHAR + 
"设置页面边框" + Borders.SEPARATOR_CHAR + 
"删除页面边框" + Borders.SEPARATOR_CHAR + 
"设置段落边框的边距" + Borders.SEPARATOR_CHAR + 
"设置页面边框的边距" + Borders.SEPARATOR_CHAR + 
"删除边框" + Borders.SEPARATOR_CHAR + 
"添加底纹" + Borders.SEPARATOR_CHAR + 
"清除底纹" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"插入题注" + Borders.OPEN_BRACKET_CHAR + 
"关于题注" + Borders.SEPARATOR_CHAR + 
"为已有对象手动添加题注" + Borders.SEPARATOR_CHAR + 
"插入对象时自动添加题注" + Borders.SEPARATOR_CHAR + 
"更新题注编号" + Borders.SEPARATOR_CHAR + 
"新建题注标签" + Borders.SEPARATOR_CHAR + 
"改变题注的编号格式" + Borders.SEPARATOR_CHAR + 
"改变题注的标签" + Borders.SEPARATOR_CHAR + 
"在题注中包含章节号" + Borders.SEPARATOR_CHAR + 
"删除自定义题注标签" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"处理长篇文档" + Borders.OPEN_BRACKET_CHAR + 
"使用脚注和尾注" + Borders.OPEN_BRACKET_CHAR + 
"关于脚注和尾注" + Borders.SEPARATOR_CHAR + 
"插入脚注或尾注" + Borders.SEPARATOR_CHAR + 
"将脚注转换成尾注或进行相反转换" + Borders.SEPARATOR_CHAR + 
"改变脚注或尾注的位置" + Borders.SEPARATOR_CHAR + 
"为脚注或尾注指定起始编号" + Borders.SEPARATOR_CHAR + 
"查看脚注或尾注" + Borders.SEPARATOR_CHAR + 
"移动或复制脚注或尾注" + Borders.SEPARATOR_CHAR + 
"使脚注或尾注连续编号" + Borders.SEPARATOR_CHAR + 
"改变脚注或尾注的编号格式" + Borders.SEPARATOR_CHAR + 
"自定义脚注或尾注标记" + Borders.SEPARATOR_CHAR + 
"对每节的尾注重新编号" + Borders.SEPARATOR_CHAR + 
"对每节或每页的脚注重新编号" + Borders.SEPARATOR_CHAR + 
"交叉引用脚注或尾注" + Borders.SEPARATOR_CHAR + 
"删除脚注或尾注" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"使用书签" + Borders.OPEN_BRACKET_CHAR + 
"关于书签" + Borders.SEPARATOR_CHAR + 
"插入书签" + Borders.SEPARATOR_CHAR + 
"定位到特定书签" + Borders.SEPARATOR_CHAR + 
"显示或隐藏书签标记" + Borders.SEPARATOR_CHAR + 
"删除书签" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"交叉引用" + Borders.OPEN_BRACKET_CHAR + 
"关于交叉引用" + Borders.SEPARATOR_CHAR + 
"创建交叉引用" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"创建索引和目录" + Borders.OPEN_BRACKET_CHAR + 
"关于索引" + Borders.SEPARATOR_CHAR + 
"标记索引项" + Borders.SEPARATOR_CHAR + 
"编制索引" + Borders.SEPARATOR_CHAR + 
"关于目录" + Borders.SEPARATOR_CHAR + 
"编制目录" + Borders.SEPARATOR_CHAR + 
"更改目录显示级别" + Borders.SEPARATOR_CHAR) + 
("单击自动生成的目录后返回目录" + Borders.SEPARATOR_CHAR + 
"修改索引或目录样式" + Borders.SEPARATOR_CHAR + 
"更新索引或目录" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"使用大纲视图" + Borders.OPEN_BRACKET_CHAR + 
"关于大纲视图" + Borders.SEPARATOR_CHAR + 
"选中大纲视图下的文本" + Borders.SEPARATOR_CHAR + 
"创建大纲" + Borders.SEPARATOR_CHAR + 
"折叠大纲以查看文档的结构" + Borders.SEPARATOR_CHAR + 
"使用大纲视图重新组织文档" + Borders.SEPARATOR_CHAR + 
"大纲视图中的文本格式" + Borders.SEPARATOR_CHAR + 
"为段落设置大纲级别" + Borders.SEPARATOR_CHAR + 
"打印文字处理文档的大纲" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"自动编写摘要与统计字数" + Borders.OPEN_BRACKET_CHAR + 
"关于自动编写文档摘要" + Borders.SEPARATOR_CHAR + 
"自动编写文档摘要" + Borders.SEPARATOR_CHAR + 
"统计文档字数" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"使用文档结构图" + Borders.OPEN_BRACKET_CHAR + 
"关于文档结构图" + Borders.SEPARATOR_CHAR + 
"显示文档结构图" + Borders.SEPARATOR_CHAR + 
"调整文档结构图的宽度" + Borders.SEPARATOR_CHAR + 
"使用文档结构图浏览文档" + Borders.SEPARATOR_CHAR + 
"关闭文档结构图" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"拆分窗口" + Borders.OPEN_BRACKET_CHAR + 
"拆分文档窗口" + Borders.SEPARATOR_CHAR + 
"取消拆分文档窗口" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"使用域" + Borders.OPEN_BRACKET_CHAR + 
"关于域" + Borders.SEPARATOR_CHAR + 
"插入域" + Borders.SEPARATOR_CHAR + 
"改变域格式" + Borders.SEPARATOR_CHAR + 
"更新域" + Borders.SEPARATOR_CHAR + 
"设置域底纹" + Borders.SEPARATOR_CHAR + 
"锁定域或解除对域的锁定" + Borders.SEPARATOR_CHAR + 
"将域转换为常规文本" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"标记文档" + Borders.OPEN_BRACKET_CHAR + 
"关于修订和批注" + Borders.SEPARATOR_CHAR + 
"使用批注" + Borders.OPEN_BRACKET_CHAR + 
"在文字处理文档中插入批注" + Borders.SEPARATOR_CHAR + 
"编辑文字处理文档中的批注" + Borders.SEPARATOR_CHAR + 
"更改批注框的大小或外观" + Borders.SEPARATOR_CHAR + 
"删除文字处理文档中的批注" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"修订文档" + Borders.OPEN_BRACKET_CHAR + 
"启用或关闭修订功能" + Borders.SEPARATOR_CHAR + 
"改变修订文本的标记方式" + Borders.SEPARATOR_CHAR + 
"接受或拒绝文字处理文档中的修订信息" + Borders.SEPARATOR_CHAR + 
"查看所有审阅者或指定审阅者所作的修订" + Borders.SEPARATOR_CHAR + 
"查看文档在修订前、修订中或修订后的外观" + Borders.SEPARATOR_CHAR + 
"打印带有修订和批注显示的文档" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"显示或隐藏所有的修订和批注" + Borders.SEPARATOR_CHAR + 

"使用手写批注" + Borders.OPEN_BRACKET_CHAR + 
"关于手写批注" + Borders.SEPARATOR_CHAR + 
"添加手写批注" + Borders.SEPARATOR_CHAR + 
"选中手写批注" + Borders.SEPARATOR_CHAR + 
"复制手写批注" + Borders.SEPARATOR_CHAR + 
"移动手写批注" + Borders.SEPARATOR_CHAR + 
"改变手写批注的笔迹颜色或宽度" + Borders.SEPARATOR_CHAR + 
"调整手写批注的形状" + Borders.SEPARATOR_CHAR + 
"显示或隐藏手写批注" + Borders.SEPARATOR_CHAR + 
"清除手写批注" + Borders.SEPARATOR_CHAR + 
"退出手写批注状态" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"表格" + Borders.OPEN_BRACKET_CHAR + 
"关于表格" + Borders.SEPARATOR_CHAR + 
"创建表格" + Borders.SEPARATOR_CHAR + 
"绘制复杂的表格" + Borders.SEPARATOR_CHAR + 
"创建嵌套表格" + Borders.SEPARATOR_CHAR + 
"编辑表格" + Borders.OPEN_BRACKET_CHAR + 
"选中表格、行、列或单元格" + Borders.SEPARATOR_CHAR + 
"为表格添加单元格、行或列" + Borders.SEPARATOR_CHAR + 
"删除表格中的单元格、行或列" + Borders.SEPARATOR_CHAR + 
"为表格中的单元格应用自动编号" + Borders.SEPARATOR_CHAR + 
"拆分表格" + Borders.SEPARATOR_CHAR + 
"拆分表格的单元格" + Borders.SEPARATOR_CHAR + 
"合并表格中的单元格" + Borders.SEPARATOR_CHAR + 
"绘制斜线表头" + Borders.SEPARATOR_CHAR + 
"调整斜线表头单元格" + Borders.SEPARATOR_CHAR + 
"删除斜线表头" + Borders.SEPARATOR_CHAR + 
"在表格中输入包含函数的公式" + Borders.SEPARATOR_CHAR + 
"更新表格的计算结果" + Borders.SEPARATOR_CHAR + 
"删除表格" + Borders.SEPARATOR_CHAR + 
"在表格前插入文本" + Borders.SEPARATOR_CHAR + 
"移动表格" + Borders.SEPARATOR_CHAR + 
"调整整个表格的尺寸" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"设置表格格式" + Borders.OPEN_BRACKET_CHAR + 
"调整表格的行高或列宽" + Borders.SEPARATOR_CHAR + 
"自动调整列宽以确保英文单词不换行" + Borders.SEPARATOR_CHAR + 
"设置表格中单元格内文字的对齐方式" + Borders.SEPARATOR_CHAR + 
"添加或调整表格的单元格间距" + Borders.SEPARATOR_CHAR + 
"更改表格中单元格的边距" + Borders.SEPARATOR_CHAR + 
"设置表格在文档中的对齐方式" + Borders.SEPARATOR_CHAR + 
"自动套用表格格式" + Borders.SEPARATOR_CHAR + 
"在后续各页上重复表格的标题行" + Borders.SEPARATOR_CHAR + 
"防止表格跨页断行" + Borders.SEPARATOR_CHAR + 
"显示或隐藏表格的虚框" + Borders.SEPARATOR_CHAR + 
"设置表格底纹" + Borders.SEPARATOR_CHAR + 
"设置表格边框" + Borders.SEPARATOR_CHAR + 
"设置表格与四周文字的距离" + Borders.SEPARATOR_CHAR + 
"使表格中单元格内文本自动换行" + Borders.SEPARATOR_CHAR + 
"更改表格中文字的方向" + Borders.SEPARATOR_CHAR + 
"在表格单元格中插入制表符" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"表格与文本相互转换" + Borders.OPEN_BRACKET_CHAR + 
"将表格转换成文本" + Borders.SEPARATOR_CHAR + 
"将文本转换成表格" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"排序" + Borders.OPEN_BRACKET_CHAR + 
"对表格中的选定列快速排序" + Borders.SEPARATOR_CHAR + 
"仅对列排序" + Borders.SEPARATOR_CHAR + 
"仅对行排序" + Borders.SEPARATOR_CHAR + 
"对表格、连续行或连续列简单排序" + Borders.SEPARATOR_CHAR + 
"利用分隔符对表格进行排序" + Borders.SEPARATOR_CHAR + 
"根据多重排序条件对表格进行排序" + Borders.SEPARATOR_CHAR + 
"利用分隔符对文本进行排序" + Borders.SEPARATOR_CHAR + 
"根据多重排序条件对文本进行排序" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"创建工作表表格" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"插入条码" + Borders.OPEN_BRACKET_CHAR + 
"关于条码" + Borders.SEPARATOR_CHAR + 
"插入四一七条码" + Borders.SEPARATOR_CHAR + 
"插入公文二维条码" + Borders.SEPARATOR_CHAR + 
"设置公文二维条码信息" + Borders.SEPARATOR_CHAR + 
"将条码保存为图片文件" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR) + 
(
"从右向左语言" + Borders.OPEN_BRACKET_CHAR + 
"关于从右向左语言功能" + Borders.SEPARATOR_CHAR + 
"启用从右向左语言功能" + Borders.SEPARATOR_CHAR + 
"为复杂文种设置光标移动方向" + Borders.SEPARATOR_CHAR + 
"使用复杂字体" + Borders.SEPARATOR_CHAR + 
"更改段落方向" + Borders.SEPARATOR_CHAR + 
"指定从右向左文档中节的方向" + Borders.SEPARATOR_CHAR + 
"指定从右向左文档中分栏的方向" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"版式信息" + Borders.OPEN_BRACKET_CHAR + 
"关于版式文件" + Borders.SEPARATOR_CHAR + 
"保存版式信息" + Borders.SEPARATOR_CHAR + 
"取消版式保护" + Borders.SEPARATOR_CHAR + 
"查看、打印或删除版式信息" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"保护文档" + Borders.OPEN_BRACKET_CHAR + 
"保护文字处理文档" + Borders.SEPARATOR_CHAR + 
"指定受保护的文档中可供编辑的区域" + Borders.SEPARATOR_CHAR + 
"取消文字处理文档的保护" + Borders.SEPARATOR_CHAR + 
"对文档进行数字签名" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"打印文档" + Borders.OPEN_BRACKET_CHAR + 
"设置版式" + Borders.OPEN_BRACKET_CHAR + 
"设置每页的字符数和行数" + Borders.SEPARATOR_CHAR + 
"关于多页版式" + Borders.SEPARATOR_CHAR + 
"创建折叠的小册子" + Borders.SEPARATOR_CHAR + 
"创建从右向左折页的小册子" + Borders.SEPARATOR_CHAR + 
"在同一文档中纵横页面混排" + Borders.SEPARATOR_CHAR + 
"设置默认的页面版式" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"指定打印内容" + Borders.OPEN_BRACKET_CHAR + 
"打印文字处理文档的指定区域" + Borders.SEPARATOR_CHAR + 
"仅打印文字处理文档的奇数页或偶数页" + Borders.SEPARATOR_CHAR + 
"打印文字处理文档的背景" + Borders.SEPARATOR_CHAR + 
"打印文件属性" + Borders.SEPARATOR_CHAR + 
"打印文字处理文档中的隐藏文字" + Borders.SEPARATOR_CHAR + 
"避免在当前节中打印尾注" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"在打印前更新文字处理文档中的域" + Borders.SEPARATOR_CHAR + 
"按逆页序打印文字处理文档" + Borders.SEPARATOR_CHAR + 
"反片打印" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"使用图形对象" + Borders.OPEN_BRACKET_CHAR + 
"自选图形" + Borders.OPEN_BRACKET_CHAR + 
"插入自选图形" + Borders.SEPARATOR_CHAR + 
"绘制直线" + Borders.SEPARATOR_CHAR + 
"绘制圆和正方形" + Borders.SEPARATOR_CHAR + 
"关于绘制曲线、不规则曲线和自由曲线" + Borders.SEPARATOR_CHAR + 
"绘制曲线" + Borders.SEPARATOR_CHAR + 
"绘制不规则曲线" + Borders.SEPARATOR_CHAR + 
"绘制自由曲线" + Borders.SEPARATOR_CHAR + 
"更改曲线、不规则曲线或自由曲线的形状" + Borders.SEPARATOR_CHAR + 
"添加或移动连接线" + Borders.SEPARATOR_CHAR + 
"添加或删除箭头" + Borders.SEPARATOR_CHAR + 
"更改线条或连接线的线型" + Borders.SEPARATOR_CHAR + 
"更改线条或连接线的颜色" + Borders.SEPARATOR_CHAR + 
"更改连接线的路径" + Borders.SEPARATOR_CHAR + 
"改变自选图形的形状" + Borders.SEPARATOR_CHAR + 
"在自选图形内添加文本" + Borders.SEPARATOR_CHAR + 
"设置自选图形的默认效果" + Borders.SEPARATOR_CHAR + 
"关于吸附点" + Borders.SEPARATOR_CHAR + 
"添加吸附点" + Borders.SEPARATOR_CHAR + 
"显示吸附点" + Borders.SEPARATOR_CHAR + 
"删除吸附点" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"文本框" + Borders.OPEN_BRACKET_CHAR + 
"关于文本框" + Borders.SEPARATOR_CHAR + 
"插入文本框" + Borders.SEPARATOR_CHAR + 
"更改图形对象中的文字方向" + Borders.SEPARATOR_CHAR + 
"调整自选图形或文本框中文本的边距" + Borders.SEPARATOR_CHAR + 
"调整文本框的大小使其适应文本" + Borders.SEPARATOR_CHAR + 
"随文本框一起旋转文本框内的文字" + Borders.SEPARATOR_CHAR + 
"将文本框转换为图文框" + Borders.SEPARATOR_CHAR + 
"链接文本框" + Borders.OPEN_BRACKET_CHAR + 
"关于文本框的链接" + Borders.SEPARATOR_CHAR + 
"链接文本框" + Borders.SEPARATOR_CHAR + 
"在链接的文本框之间移动" + Borders.SEPARATOR_CHAR + 
"断开文本框之间的链接" + Borders.SEPARATOR_CHAR + 
"删除链接文本框" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"艺术字" + Borders.OPEN_BRACKET_CHAR + 
"插入艺术字" + Borders.SEPARATOR_CHAR + 
"改变艺术字风格" + Borders.SEPARATOR_CHAR + 
"改变艺术字形状" + Borders.SEPARATOR_CHAR + 
"垂直排列艺术字" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"组织结构图" + Borders.OPEN_BRACKET_CHAR + 
"关于组织结构图" + Borders.SEPARATOR_CHAR + 
"创建组织结构图" + Borders.SEPARATOR_CHAR + 
"更改组织结构图的版式" + Borders.SEPARATOR_CHAR + 
"删除组织结构图中的图形" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"图片" + Borders.OPEN_BRACKET_CHAR + 
"插入图片" + Borders.SEPARATOR_CHAR + 
"设置图片的颜色、亮度及对比度" + Borders.SEPARATOR_CHAR + 
"裁剪图片" + Borders.SEPARATOR_CHAR + 
"压缩图片" + Borders.SEPARATOR_CHAR + 
"恢复图片的初始设置" + Borders.SEPARATOR_CHAR + 
"设置插入或粘贴图片的方式" + Borders.SEPARATOR_CHAR + 
"将嵌入式图片转换为浮动图片或进行相反转换" + Borders.SEPARATOR_CHAR + 
"显示或隐藏单元格中的图片" + Borders.SEPARATOR_CHAR + 
"设置单元格中图片的对齐方式" + Borders.SEPARATOR_CHAR + 
"设置图片至单元格边界的距离" + Borders.SEPARATOR_CHAR + 
"插入剪贴画" + Borders.SEPARATOR_CHAR + 
"重命名剪辑或剪辑类别" + Borders.SEPARATOR_CHAR + 
"将图片或声音添加到剪辑库" + Borders.SEPARATOR_CHAR + 
"添加剪辑类别" + Borders.SEPARATOR_CHAR + 
"删除剪贴画或剪贴画类别" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"组合、叠放图形对象" + Borders.OPEN_BRACKET_CHAR + 
"关于组合图形对象" + Borders.SEPARATOR_CHAR + 
"组合图形对象" + Borders.SEPARATOR_CHAR + 
"取消图形对象的组合" + Borders.SEPARATOR_CHAR + 
"重新组合图形对象" + Borders.SEPARATOR_CHAR + 
"关于叠放图形对象" + Borders.SEPARATOR_CHAR + 
"将图形对象置于顶层" + Borders.SEPARATOR_CHAR + 
"将图形对象置于底层" + Borders.SEPARATOR_CHAR + 
"将图形对象上移一层" + Borders.SEPARATOR_CHAR + 
"将图形对象下移一层" + Borders.SEPARATOR_CHAR + 
"将图形对象浮于文字上方" + Borders.SEPARATOR_CHAR + 
"将图形对象衬于文字下方" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"设置边框和填充效果" + Borders.OPEN_BRACKET_CHAR + 
"为图形对象添加边框" + Borders.SEPARATOR_CHAR + 
"删除图形对象的边框" + Borders.SEPARATOR_CHAR + 
"为图形对象添加填充色或填充效果" + Borders.SEPARATOR_CHAR + 
"清除填充色或填充效果" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"设置阴影和三维效果" + Borders.OPEN_BRACKET_CHAR + 
"为图形对象添加阴影" + Borders.SEPARATOR_CHAR + 
"改变图形对象阴影的偏移方向" + Borders.SEPARATOR_CHAR + 
"改变图形对象的阴影颜色" + Borders.SEPARATOR_CHAR + 
"删除图形对象的阴影" + Borders.SEPARATOR_CHAR + 
"为图形对象设置三维效果" + Borders.SEPARATOR_CHAR + 
"改变图形对象的三维效果颜色" + Borders.SEPARATOR_CHAR) + 
("调整图形对象的三维效果" + Borders.SEPARATOR_CHAR + 
"删除图形对象的三维效果" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"处理图形对象" + Borders.OPEN_BRACKET_CHAR + 
"处理图形对象的工具" + Borders.SEPARATOR_CHAR + 
"选中图形对象" + Borders.SEPARATOR_CHAR + 
"改变图形对象的大小" + Borders.SEPARATOR_CHAR + 
"调整图形对象的形状" + Borders.SEPARATOR_CHAR + 
"旋转图形对象" + Borders.SEPARATOR_CHAR + 
"移动图形对象" + Borders.SEPARATOR_CHAR + 
"翻转图形对象" + Borders.SEPARATOR_CHAR + 
"对齐图形对象" + Borders.SEPARATOR_CHAR + 
"等距离排列图形对象" + Borders.SEPARATOR_CHAR + 
"相对于页面、文字或其他参照物定位图形对象" + Borders.SEPARATOR_CHAR + 
"设置文字与图形对象的环绕方式" + Borders.SEPARATOR_CHAR + 
"为图形对象设置可选文字" + Borders.SEPARATOR_CHAR + 
"删除图形对象" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"使用绘图画布" + Borders.OPEN_BRACKET_CHAR + 
"关于绘图画布" + Borders.SEPARATOR_CHAR + 
"打开或关闭绘图画布" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"使用绘图网格" + Borders.OPEN_BRACKET_CHAR + 
"关于绘图网格" + Borders.SEPARATOR_CHAR + 
"显示或隐藏绘图网格线" + Borders.SEPARATOR_CHAR + 
"更改绘图网格的间距" + Borders.SEPARATOR_CHAR + 
"更改网格线的起点" + Borders.SEPARATOR_CHAR + 
"打开或关闭绘图对象对齐网格功能" + Borders.SEPARATOR_CHAR + 
"改变默认的绘图网格设置" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"使用嵌入对象与插件" + Borders.OPEN_BRACKET_CHAR + 
"关于嵌入对象" + Borders.SEPARATOR_CHAR + 
"新建嵌入对象" + Borders.SEPARATOR_CHAR + 
"将文件作为嵌入对象" + Borders.SEPARATOR_CHAR + 
"编辑嵌入对象" + Borders.SEPARATOR_CHAR + 
"删除嵌入对象" + Borders.SEPARATOR_CHAR + 
"使用插件" + Borders.OPEN_BRACKET_CHAR + 
"使用晨星插件" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"使用多媒体" + Borders.OPEN_BRACKET_CHAR + 
"关于多媒体处理" + Borders.SEPARATOR_CHAR + 
"插入声音" + Borders.SEPARATOR_CHAR + 
"插入影片或 Flash" + Borders.SEPARATOR_CHAR + 
"播放声音、影片或 Flash" + Borders.SEPARATOR_CHAR + 
"录制声音" + Borders.SEPARATOR_CHAR + 
"更改保存多媒体文件的默认大小" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"联机会议" + Borders.OPEN_BRACKET_CHAR + 
"邀请他人参加联机会议" + Borders.SEPARATOR_CHAR + 
"接受联机会议的邀请" + Borders.SEPARATOR_CHAR + 
"在会议室中发送谈话内容" + Borders.SEPARATOR_CHAR + 
"限制同时参加联机会议的人数" + Borders.SEPARATOR_CHAR + 
"删除联机会议中的参与者" + Borders.SEPARATOR_CHAR + 
"结束联机会议" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"函数" + Borders.OPEN_BRACKET_CHAR + 
"关于函数" + Borders.SEPARATOR_CHAR + 
"关于嵌套函数" + Borders.SEPARATOR_CHAR + 
"函数参数的省略和简写" + Borders.SEPARATOR_CHAR + 
"输入包含函数的公式" + Borders.SEPARATOR_CHAR + 
"创建自定义函数" + Borders.SEPARATOR_CHAR + 
"数据库函数" + Borders.OPEN_BRACKET_CHAR + 
"数据库函数" + Borders.SEPARATOR_CHAR + 
"DAVERAGE" + Borders.SEPARATOR_CHAR + 
"DCOUNT" + Borders.SEPARATOR_CHAR + 
"DCOUNTA" + Borders.SEPARATOR_CHAR + 
"DGET" + Borders.SEPARATOR_CHAR + 
"DMAX" + Borders.SEPARATOR_CHAR + 
"DMIN" + Borders.SEPARATOR_CHAR + 
"DPRODUCT" + Borders.SEPARATOR_CHAR + 
"DSTDEV" + Borders.SEPARATOR_CHAR + 
"DSTDEVP" + Borders.SEPARATOR_CHAR + 
"DSUM" + Borders.SEPARATOR_CHAR + 
"DVAR" + Borders.SEPARATOR_CHAR + 
"DVARP" + Borders.SEPARATOR_CHAR + 
"GETPIVOTDATA" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"日期与时间函数" + Borders.OPEN_BRACKET_CHAR + 
"日期与时间函数" + Borders.SEPARATOR_CHAR + 
"DATE" + Borders.SEPARATOR_CHAR + 
"DATEDIF" + Borders.SEPARATOR_CHAR + 
"DATEVALUE" + Borders.SEPARATOR_CHAR + 
"DAY" + Borders.SEPARATOR_CHAR + 
"DAYS360" + Borders.SEPARATOR_CHAR + 
"EDATE" + Borders.SEPARATOR_CHAR + 
"EOMONTH" + Borders.SEPARATOR_CHAR + 
"HOUR" + Borders.SEPARATOR_CHAR + 
"JDATE" + Borders.SEPARATOR_CHAR + 
"MINUTE" + Borders.SEPARATOR_CHAR + 
"MONTH" + Borders.SEPARATOR_CHAR + 
"NETWORKDAYS" + Borders.SEPARATOR_CHAR + 
"NOW" + Borders.SEPARATOR_CHAR + 
"SECOND" + Borders.SEPARATOR_CHAR + 
"TIME" + Borders.SEPARATOR_CHAR + 
"TIMEVALUE" + Borders.SEPARATOR_CHAR + 
"TODAY" + Borders.SEPARATOR_CHAR + 
"WEEKDAY" + Borders.SEPARATOR_CHAR + 
"WEEKNUM" + Borders.SEPARATOR_CHAR + 
"WORKDAY" + Borders.SEPARATOR_CHAR + 
"YEAR" + Borders.SEPARATOR_CHAR + 
"YEARFRAC" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"工程函数" + Borders.OPEN_BRACKET_CHAR + 
"工程函数" + Borders.SEPARATOR_CHAR + 
"BESSELI" + Borders.SEPARATOR_CHAR + 
"BESSELJ" + Borders.SEPARATOR_CHAR + 
"BESSELK" + Borders.SEPARATOR_CHAR + 
"BESSELY" + Borders.SEPARATOR_CHAR + 
"BIN2DEC" + Borders.SEPARATOR_CHAR + 
"BIN2HEX" + Borders.SEPARATOR_CHAR + 
"BIN2OCT" + Borders.SEPARATOR_CHAR + 
"COMPLEX" + Borders.SEPARATOR_CHAR + 
"CONVERT" + Borders.SEPARATOR_CHAR + 
"DEC2BIN" + Borders.SEPARATOR_CHAR + 
"DEC2HEX" + Borders.SEPARATOR_CHAR + 
"DEC2OCT" + Borders.SEPARATOR_CHAR + 
"DELTA" + Borders.SEPARATOR_CHAR + 
"ERF" + Borders.SEPARATOR_CHAR + 
"ERFC" + Borders.SEPARATOR_CHAR + 
"EVALUATE" + Borders.SEPARATOR_CHAR + 
"GESTEP" + Borders.SEPARATOR_CHAR + 
"HEX2BIN" + Borders.SEPARATOR_CHAR + 
"HEX2DEC" + Borders.SEPARATOR_CHAR + 
"HEX2OCT" + Borders.SEPARATOR_CHAR + 
"IMABS" + Borders.SEPARATOR_CHAR + 
"IMAGINARY" + Borders.SEPARATOR_CHAR + 
"IMARGUMENT" + Borders.SEPARATOR_CHAR + 
"IMCONJUGATE" + Borders.SEPARATOR_CHAR + 
"IMCOS" + Borders.SEPARATOR_CHAR + 
"IMDIV" + Borders.SEPARATOR_CHAR + 
"IMEXP" + Borders.SEPARATOR_CHAR + 
"IMLN" + Borders.SEPARATOR_CHAR + 
"IMLOG10" + Borders.SEPARATOR_CHAR + 
"IMLOG2" + Borders.SEPARATOR_CHAR + 
"IMPOWER" + Borders.SEPARATOR_CHAR + 
"IMPRODUCT" + Borders.SEPARATOR_CHAR + 
"IMREAL" + Borders.SEPARATOR_CHAR + 
"IMSIN" + Borders.SEPARATOR_CHAR + 
"IMSQRT" + Borders.SEPARATOR_CHAR) + 
("IMSUB" + Borders.SEPARATOR_CHAR + 
"IMSUM" + Borders.SEPARATOR_CHAR + 
"OCT2BIN" + Borders.SEPARATOR_CHAR + 
"OCT2DEC" + Borders.SEPARATOR_CHAR + 
"OCT2HEX" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"财务函数" + Borders.OPEN_BRACKET_CHAR + 
"财务函数" + Borders.SEPARATOR_CHAR + 
"财务函数中涉及的财务术语" + Borders.SEPARATOR_CHAR + 
"ACCRINT" + Borders.SEPARATOR_CHAR + 
"ACCRINTM" + Borders.SEPARATOR_CHAR + 
"AMORDEGRC" + Borders.SEPARATOR_CHAR + 
"AMORLINC" + Borders.SEPARATOR_CHAR + 
"COUPDAYBS" + Borders.SEPARATOR_CHAR + 
"COUPDAYS" + Borders.SEPARATOR_CHAR + 
"COUPDAYSNC" + Borders.SEPARATOR_CHAR + 
"COUPNCD" + Borders.SEPARATOR_CHAR + 
"COUPNUM" + Borders.SEPARATOR_CHAR + 
"COUPPCD" + Borders.SEPARATOR_CHAR + 
"CUMIPMT" + Borders.SEPARATOR_CHAR + 
"CUMPRINC" + Borders.SEPARATOR_CHAR + 
"DB" + Borders.SEPARATOR_CHAR + 
"DDB" + Borders.SEPARATOR_CHAR + 
"DISC" + Borders.SEPARATOR_CHAR + 
"DOLLARDE" + Borders.SEPARATOR_CHAR + 
"DOLLARFR" + Borders.SEPARATOR_CHAR + 
"DURATION" + Borders.SEPARATOR_CHAR + 
"EFFECT" + Borders.SEPARATOR_CHAR + 
"FV" + Borders.SEPARATOR_CHAR + 
"FVSCHEDULE" + Borders.SEPARATOR_CHAR + 
"INTRATE" + Borders.SEPARATOR_CHAR + 
"IPMT" + Borders.SEPARATOR_CHAR + 
"IRR" + Borders.SEPARATOR_CHAR + 
"ISPMT" + Borders.SEPARATOR_CHAR + 
"MDURATION" + Borders.SEPARATOR_CHAR + 
"MIRR" + Borders.SEPARATOR_CHAR + 
"NOMINAL" + Borders.SEPARATOR_CHAR + 
"NPER" + Borders.SEPARATOR_CHAR + 
"NPV" + Borders.SEPARATOR_CHAR + 
"NUM2TXT" + Borders.SEPARATOR_CHAR + 
"ODDFPRICE" + Borders.SEPARATOR_CHAR + 
"ODDFYIELD" + Borders.SEPARATOR_CHAR + 
"ODDLPRICE" + Borders.SEPARATOR_CHAR + 
"ODDLYIELD" + Borders.SEPARATOR_CHAR + 
"PMT" + Borders.SEPARATOR_CHAR + 
"POSTTAX" + Borders.SEPARATOR_CHAR + 
"PPMT" + Borders.SEPARATOR_CHAR + 
"PRETAX" + Borders.SEPARATOR_CHAR + 
"PRICE" + Borders.SEPARATOR_CHAR + 
"PRICEDISC" + Borders.SEPARATOR_CHAR + 
"PRICEMAT" + Borders.SEPARATOR_CHAR + 
"PV" + Borders.SEPARATOR_CHAR + 
"RATE" + Borders.SEPARATOR_CHAR + 
"RECEIVED" + Borders.SEPARATOR_CHAR + 
"SLN" + Borders.SEPARATOR_CHAR + 
"SYD" + Borders.SEPARATOR_CHAR + 
"TBILLEQ" + Borders.SEPARATOR_CHAR + 
"TBILLPRICE" + Borders.SEPARATOR_CHAR + 
"TBILLYIELD" + Borders.SEPARATOR_CHAR + 
"VDB" + Borders.SEPARATOR_CHAR + 
"XIRR" + Borders.SEPARATOR_CHAR + 
"XNPV" + Borders.SEPARATOR_CHAR + 
"YIELD" + Borders.SEPARATOR_CHAR + 
"YIELDDISC" + Borders.SEPARATOR_CHAR + 
"YIELDMAT" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"信息函数" + Borders.OPEN_BRACKET_CHAR + 
"信息函数" + Borders.SEPARATOR_CHAR + 
"CELL" + Borders.SEPARATOR_CHAR + 
"COUNTBLANK" + Borders.SEPARATOR_CHAR + 
"ERROR.TYPE" + Borders.SEPARATOR_CHAR + 
"INFO" + Borders.SEPARATOR_CHAR + 
"ISBLANK" + Borders.SEPARATOR_CHAR + 
"ISERR" + Borders.SEPARATOR_CHAR + 
"ISERROR" + Borders.SEPARATOR_CHAR + 
"ISEVEN" + Borders.SEPARATOR_CHAR + 
"ISLOGICAL" + Borders.SEPARATOR_CHAR + 
"ISNA" + Borders.SEPARATOR_CHAR + 
"ISNONTEXT" + Borders.SEPARATOR_CHAR + 
"ISNUMBER" + Borders.SEPARATOR_CHAR + 
"ISODD" + Borders.SEPARATOR_CHAR + 
"ISREF" + Borders.SEPARATOR_CHAR + 
"ISTEXT" + Borders.SEPARATOR_CHAR + 
"N" + Borders.SEPARATOR_CHAR + 
"NA" + Borders.SEPARATOR_CHAR + 
"RANGE" + Borders.SEPARATOR_CHAR + 
"TYPE" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"逻辑函数" + Borders.OPEN_BRACKET_CHAR + 
"逻辑函数" + Borders.SEPARATOR_CHAR + 
"AND" + Borders.SEPARATOR_CHAR + 
"FALSE" + Borders.SEPARATOR_CHAR + 
"IF" + Borders.SEPARATOR_CHAR + 
"NOT" + Borders.SEPARATOR_CHAR + 
"OR" + Borders.SEPARATOR_CHAR + 
"TRUE" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"查找函数" + Borders.OPEN_BRACKET_CHAR + 
"查找函数" + Borders.SEPARATOR_CHAR + 
"ADDRESS" + Borders.SEPARATOR_CHAR + 
"AREAS" + Borders.SEPARATOR_CHAR + 
"CHOOSE" + Borders.SEPARATOR_CHAR + 
"COLUMN" + Borders.SEPARATOR_CHAR + 
"COLUMNS" + Borders.SEPARATOR_CHAR + 
"HLOOKUP" + Borders.SEPARATOR_CHAR + 
"HYPERLINK" + Borders.SEPARATOR_CHAR + 
"INDEX" + Borders.SEPARATOR_CHAR + 
"INDIRECT" + Borders.SEPARATOR_CHAR + 
"LOOKUP" + Borders.SEPARATOR_CHAR + 
"MATCH" + Borders.SEPARATOR_CHAR + 
"OFFSET" + Borders.SEPARATOR_CHAR + 
"ROW" + Borders.SEPARATOR_CHAR + 
"ROWS" + Borders.SEPARATOR_CHAR + 
"TRANSPOSE" + Borders.SEPARATOR_CHAR + 
"VLOOKUP" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"数学与三角函数" + Borders.OPEN_BRACKET_CHAR + 
"数学与三角函数" + Borders.SEPARATOR_CHAR + 
"ABS" + Borders.SEPARATOR_CHAR + 
"ACOS" + Borders.SEPARATOR_CHAR + 
"ACOSH" + Borders.SEPARATOR_CHAR + 
"ASIN" + Borders.SEPARATOR_CHAR + 
"ASINH" + Borders.SEPARATOR_CHAR + 
"ATAN" + Borders.SEPARATOR_CHAR + 
"ATAN2" + Borders.SEPARATOR_CHAR + 
"ATANH" + Borders.SEPARATOR_CHAR + 
"CEILING" + Borders.SEPARATOR_CHAR + 
"COMBIN" + Borders.SEPARATOR_CHAR + 
"COS" + Borders.SEPARATOR_CHAR + 
"COSH" + Borders.SEPARATOR_CHAR + 
"COUNTIF" + Borders.SEPARATOR_CHAR + 
"DEGREES" + Borders.SEPARATOR_CHAR + 
"EVEN" + Borders.SEPARATOR_CHAR + 
"EXP" + Borders.SEPARATOR_CHAR + 
"FACT" + Borders.SEPARATOR_CHAR + 
"FACTDOUBLE" + Borders.SEPARATOR_CHAR + 
"FLOOR" + Borders.SEPARATOR_CHAR + 
"GCD" + Borders.SEPARATOR_CHAR + 
"INT" + Borders.SEPARATOR_CHAR + 
"LCM" + Borders.SEPARATOR_CHAR + 
"LN" + Borders.SEPARATOR_CHAR + 
"LOG" + Borders.SEPARATOR_CHAR + 
"LOG10" + Borders.SEPARATOR_CHAR + 
"MDETERM" + Borders.SEPARATOR_CHAR + 
"MINVERSE" + Borders.SEPARATOR_CHAR) + 
("MMULT" + Borders.SEPARATOR_CHAR + 
"MOD" + Borders.SEPARATOR_CHAR + 
"MROUND" + Borders.SEPARATOR_CHAR + 
"MULTINOMIAL" + Borders.SEPARATOR_CHAR + 
"ODD" + Borders.SEPARATOR_CHAR + 
"PI" + Borders.SEPARATOR_CHAR + 
"POWER" + Borders.SEPARATOR_CHAR + 
"PRODUCT" + Borders.SEPARATOR_CHAR + 
"QUOTIENT" + Borders.SEPARATOR_CHAR + 
"RADIANS" + Borders.SEPARATOR_CHAR + 
"RAND" + Borders.SEPARATOR_CHAR + 
"RANDBETWEEN" + Borders.SEPARATOR_CHAR + 
"ROMAN" + Borders.SEPARATOR_CHAR + 
"ROUND" + Borders.SEPARATOR_CHAR + 
"ROUNDDOWN" + Borders.SEPARATOR_CHAR + 
"ROUNDUP" + Borders.SEPARATOR_CHAR + 
"SERIESSUM" + Borders.SEPARATOR_CHAR + 
"SIGN" + Borders.SEPARATOR_CHAR + 
"SIN" + Borders.SEPARATOR_CHAR + 
"SINH" + Borders.SEPARATOR_CHAR + 
"SQRT" + Borders.SEPARATOR_CHAR + 
"SQRTPI" + Borders.SEPARATOR_CHAR + 
"SUBTOTAL" + Borders.SEPARATOR_CHAR + 
"SUM" + Borders.SEPARATOR_CHAR + 
"SUMIF" + Borders.SEPARATOR_CHAR + 
"SUMPRODUCT" + Borders.SEPARATOR_CHAR + 
"SUMSQ" + Borders.SEPARATOR_CHAR + 
"SUMX2MY2" + Borders.SEPARATOR_CHAR + 
"SUMX2PY2" + Borders.SEPARATOR_CHAR + 
"SUMXMY2" + Borders.SEPARATOR_CHAR + 
"TAN" + Borders.SEPARATOR_CHAR + 
"TANH" + Borders.SEPARATOR_CHAR + 
"TRUNC" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"统计函数" + Borders.OPEN_BRACKET_CHAR + 
"统计函数" + Borders.SEPARATOR_CHAR + 
"AVEDEV" + Borders.SEPARATOR_CHAR + 
"AVERAGE" + Borders.SEPARATOR_CHAR + 
"AVERAGEA" + Borders.SEPARATOR_CHAR + 
"BETADIST" + Borders.SEPARATOR_CHAR + 
"BETAINV" + Borders.SEPARATOR_CHAR + 
"BINOMDIST" + Borders.SEPARATOR_CHAR + 
"CHIDIST" + Borders.SEPARATOR_CHAR + 
"CHIINV" + Borders.SEPARATOR_CHAR + 
"CHITEST" + Borders.SEPARATOR_CHAR + 
"CONFIDENCE" + Borders.SEPARATOR_CHAR + 
"CORREL" + Borders.SEPARATOR_CHAR + 
"COUNT" + Borders.SEPARATOR_CHAR + 
"COUNTA" + Borders.SEPARATOR_CHAR + 
"COVAR" + Borders.SEPARATOR_CHAR + 
"CRITBINOM" + Borders.SEPARATOR_CHAR + 
"DEVSQ" + Borders.SEPARATOR_CHAR + 
"EXPONDIST" + Borders.SEPARATOR_CHAR + 
"FDIST" + Borders.SEPARATOR_CHAR + 
"FINV" + Borders.SEPARATOR_CHAR + 
"FISHER" + Borders.SEPARATOR_CHAR + 
"FISHERINV" + Borders.SEPARATOR_CHAR + 
"FORECAST" + Borders.SEPARATOR_CHAR + 
"FREQUENCY" + Borders.SEPARATOR_CHAR + 
"FTEST" + Borders.SEPARATOR_CHAR + 
"GAMMADIST" + Borders.SEPARATOR_CHAR + 
"GAMMAINV" + Borders.SEPARATOR_CHAR + 
"GAMMALN" + Borders.SEPARATOR_CHAR + 
"GEOMEAN" + Borders.SEPARATOR_CHAR + 
"GROWTH" + Borders.SEPARATOR_CHAR + 
"HARMEAN" + Borders.SEPARATOR_CHAR + 
"HYPGEOMDIST" + Borders.SEPARATOR_CHAR + 
"INTERCEPT" + Borders.SEPARATOR_CHAR + 
"KURT" + Borders.SEPARATOR_CHAR + 
"LARGE" + Borders.SEPARATOR_CHAR + 
"LINEST" + Borders.SEPARATOR_CHAR + 
"LOGEST" + Borders.SEPARATOR_CHAR + 
"LOGINV" + Borders.SEPARATOR_CHAR + 
"LOGNORMDIST" + Borders.SEPARATOR_CHAR + 
"MAX" + Borders.SEPARATOR_CHAR + 
"MAXA" + Borders.SEPARATOR_CHAR + 
"MEDIAN" + Borders.SEPARATOR_CHAR + 
"MIN" + Borders.SEPARATOR_CHAR + 
"MINA" + Borders.SEPARATOR_CHAR + 
"MODE" + Borders.SEPARATOR_CHAR + 
"NEGBINOMDIST" + Borders.SEPARATOR_CHAR + 
"NORMDIST" + Borders.SEPARATOR_CHAR + 
"NORMINV" + Borders.SEPARATOR_CHAR + 
"NORMSDIST" + Borders.SEPARATOR_CHAR + 
"NORMSINV" + Borders.SEPARATOR_CHAR + 
"PEARSON" + Borders.SEPARATOR_CHAR + 
"PERCENTILE" + Borders.SEPARATOR_CHAR + 
"PERCENTRANK" + Borders.SEPARATOR_CHAR + 
"PERMUT" + Borders.SEPARATOR_CHAR + 
"POISSON" + Borders.SEPARATOR_CHAR + 
"PROB" + Borders.SEPARATOR_CHAR + 
"QUARTILE" + Borders.SEPARATOR_CHAR + 
"RANK" + Borders.SEPARATOR_CHAR + 
"RSQ" + Borders.SEPARATOR_CHAR + 
"SKEW" + Borders.SEPARATOR_CHAR + 
"SLOPE" + Borders.SEPARATOR_CHAR + 
"SMALL" + Borders.SEPARATOR_CHAR + 
"STANDARDIZE" + Borders.SEPARATOR_CHAR + 
"STDEV" + Borders.SEPARATOR_CHAR + 
"STDEVA" + Borders.SEPARATOR_CHAR + 
"STDEVP" + Borders.SEPARATOR_CHAR + 
"STDEVPA" + Borders.SEPARATOR_CHAR + 
"STEYX" + Borders.SEPARATOR_CHAR + 
"TDIST" + Borders.SEPARATOR_CHAR + 
"TINV" + Borders.SEPARATOR_CHAR + 
"TREND" + Borders.SEPARATOR_CHAR + 
"TRIMMEAN" + Borders.SEPARATOR_CHAR + 
"TTEST" + Borders.SEPARATOR_CHAR + 
"VAR" + Borders.SEPARATOR_CHAR + 
"VARA" + Borders.SEPARATOR_CHAR + 
"VARP" + Borders.SEPARATOR_CHAR + 
"VARPA" + Borders.SEPARATOR_CHAR + 
"WEIBULL" + Borders.SEPARATOR_CHAR + 
"ZTEST" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"文本函数" + Borders.OPEN_BRACKET_CHAR + 
"文本函数" + Borders.SEPARATOR_CHAR + 
"ASC" + Borders.SEPARATOR_CHAR + 
"CHAR" + Borders.SEPARATOR_CHAR + 
"CLEAN" + Borders.SEPARATOR_CHAR + 
"CODE" + Borders.SEPARATOR_CHAR + 
"CONCATENATE" + Borders.SEPARATOR_CHAR + 
"DOLLAR" + Borders.SEPARATOR_CHAR + 
"EXACT" + Borders.SEPARATOR_CHAR + 
"FIND" + Borders.SEPARATOR_CHAR + 
"FINDB" + Borders.SEPARATOR_CHAR + 
"FIXED" + Borders.SEPARATOR_CHAR + 
"LEFT" + Borders.SEPARATOR_CHAR + 
"LEFTB" + Borders.SEPARATOR_CHAR + 
"LEN" + Borders.SEPARATOR_CHAR + 
"LENB" + Borders.SEPARATOR_CHAR + 
"LOWER" + Borders.SEPARATOR_CHAR + 
"MID" + Borders.SEPARATOR_CHAR + 
"MIDB" + Borders.SEPARATOR_CHAR + 
"NUMBERSTRING" + Borders.SEPARATOR_CHAR + 
"PROPER" + Borders.SEPARATOR_CHAR + 
"REPLACE" + Borders.SEPARATOR_CHAR + 
"REPLACEB" + Borders.SEPARATOR_CHAR + 
"REPT" + Borders.SEPARATOR_CHAR + 
"RIGHT" + Borders.SEPARATOR_CHAR + 
"RIGHTB" + Borders.SEPARATOR_CHAR + 
"RMB" + Borders.SEPARATOR_CHAR + 
"SEARCH" + Borders.SEPARATOR_CHAR + 
"SEARCHB" + Borders.SEPARATOR_CHAR + 
"SUBSTITUTE" + Borders.SEPARATOR_CHAR + 
"T" + Borders.SEPARATOR_CHAR + 
"TEXT" + Borders.SEPARATOR_CHAR + 
"TRIM" + Borders.SEPARATOR_CHAR) + 
("UPPER" + Borders.SEPARATOR_CHAR + 
"VALUE" + Borders.SEPARATOR_CHAR + 
"WIDECHAR" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 

"科教编辑器" + Borders.OPEN_BRACKET_CHAR + 
"科教编辑器简介" + Borders.SEPARATOR_CHAR + 
"关于科教面板" + Borders.SEPARATOR_CHAR + 
"科教编辑器应用实例" + Borders.OPEN_BRACKET_CHAR + 
"数学应用实例" + Borders.OPEN_BRACKET_CHAR + 
"创建纯字符式子" + Borders.SEPARATOR_CHAR + 
"编写简单的数学公式" + Borders.SEPARATOR_CHAR + 
"绘制几何图形" + Borders.SEPARATOR_CHAR + 
"绘制函数图像" + Borders.OPEN_BRACKET_CHAR + 
"绘制一次函数图像" + Borders.SEPARATOR_CHAR + 
"绘制三角函数图像" + Borders.OPEN_BRACKET_CHAR + 
"绘制正弦函数图像" + Borders.SEPARATOR_CHAR + 
"绘制余弦函数图像" + Borders.SEPARATOR_CHAR + 
"绘制正切函数图像" + Borders.SEPARATOR_CHAR + 
"绘制余切函数图像" + Borders.SEPARATOR_CHAR + 
"绘制反正弦函数图像" + Borders.SEPARATOR_CHAR + 
"绘制反余弦函数图像" + Borders.SEPARATOR_CHAR + 
"绘制反正切函数图像" + Borders.SEPARATOR_CHAR + 
"绘制反余切函数图像" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 
"绘制圆锥曲线" + Borders.OPEN_BRACKET_CHAR + 
"绘制双曲线" + Borders.SEPARATOR_CHAR + 
"绘制抛物线" + Borders.SEPARATOR_CHAR + 
"绘制椭圆" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 
"绘制对数函数图像" + Borders.SEPARATOR_CHAR + 
"绘制指数函数图像" + Borders.SEPARATOR_CHAR + 
"绘制极坐标曲线" + Borders.SEPARATOR_CHAR + 
"绘制参数方程曲线" + Borders.SEPARATOR_CHAR + 
"绘制自定义函数曲线" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 
"物理应用实例" + Borders.OPEN_BRACKET_CHAR + 
"绘制电路图" + Borders.SEPARATOR_CHAR + 
"绘制力学图" + Borders.SEPARATOR_CHAR + 
"绘制弹簧振子" + Borders.SEPARATOR_CHAR + 
"绘制物理实验装置图" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 
"化学应用实例" + Borders.OPEN_BRACKET_CHAR + 
"绘制原子结构图" + Borders.SEPARATOR_CHAR + 
"绘制电子式" + Borders.SEPARATOR_CHAR + 
"绘制分子式" + Borders.SEPARATOR_CHAR + 
"绘制化学方程式" + Borders.SEPARATOR_CHAR + 
"绘制化学实验装置图" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 
"生物应用实例" + Borders.OPEN_BRACKET_CHAR + 
"绘制生物细胞" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 
"地理应用实例" + Borders.OPEN_BRACKET_CHAR + 
"绘制地球公转示意图" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 
"语言及流程图实例" + Borders.OPEN_BRACKET_CHAR + 
"插入汉语拼音" + Borders.SEPARATOR_CHAR + 
"绘制流程图" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 
"基本操作及格式化" + Borders.OPEN_BRACKET_CHAR + 
"科教编辑框中式子的编辑操作" + Borders.SEPARATOR_CHAR + 
"科教编辑框中的格式操作" + Borders.SEPARATOR_CHAR + 
"使用连接线" + Borders.SEPARATOR_CHAR + 
"选中并移动元器件" + Borders.SEPARATOR_CHAR + 
"组合多个元器件后调整大小并进行旋转" + Borders.SEPARATOR_CHAR + 
"调整元器件中液体的高度和颜色" + Borders.SEPARATOR_CHAR + 
"改变导管内径" + Borders.SEPARATOR_CHAR + 
"设置式子和元器件图与文字的混排" + Borders.SEPARATOR_CHAR + 
"绘制实验装置图" + Borders.SEPARATOR_CHAR + 
"设置坐标轴的格式" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 
"自定义操作" + Borders.OPEN_BRACKET_CHAR + 
"自定义素材夹" + Borders.SEPARATOR_CHAR + 
"自定义素材文件" + Borders.SEPARATOR_CHAR + 
"导入和导出素材文件" + Borders.SEPARATOR_CHAR + 
"自定义素材" + Borders.SEPARATOR_CHAR + 
"自定义素材快捷键" + Borders.SEPARATOR_CHAR + 
"改变素材的显示方式" + Borders.SEPARATOR_CHAR + 
"移动或复制素材" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 
Borders.CLOSE_BRACKET_CHAR + 
"使用快捷键" + Borders.OPEN_BRACKET_CHAR + 
"在文档窗口间切换" + Borders.SEPARATOR_CHAR + 
"常用快捷键" + Borders.SEPARATOR_CHAR + 
"功能键及按键组合" + Borders.SEPARATOR_CHAR + 
"使用菜单和工具栏" + Borders.SEPARATOR_CHAR + 
"在对话框中移动" + Borders.SEPARATOR_CHAR + 
"使用打开和另存为对话框" + Borders.SEPARATOR_CHAR + 
"在科教编辑框中使用快捷键" + Borders.SEPARATOR_CHAR + 
"打印和预览文档" + Borders.SEPARATOR_CHAR + 
"使用帮助窗口" + Borders.SEPARATOR_CHAR + 
"修饰字符和段落" + Borders.SEPARATOR_CHAR + 
"编辑或移动文本和图形" + Borders.SEPARATOR_CHAR + 
"执行邮件合并" + Borders.SEPARATOR_CHAR + 
"审阅文档" + Borders.SEPARATOR_CHAR + 
"使用脚注和尾注" + Borders.SEPARATOR_CHAR + 
"处理域" + Borders.SEPARATOR_CHAR + 
"拆分窗口" + Borders.SEPARATOR_CHAR + 
"切换到其他视图" + Borders.SEPARATOR_CHAR + 
"处理文档大纲" + Borders.SEPARATOR_CHAR + 
"在表格中编辑" + Borders.SEPARATOR_CHAR + 
Borders.CLOSE_BRACKET_CHAR);
}
