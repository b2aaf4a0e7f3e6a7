/*
 * Defines a nested help-topic table of contents as one compile-time constant string, together with
 * the three marker characters that give it structure. Because menuData is made only of string
 * literals joined with these char constants, javac folds the whole chain into a single literal, so
 * nothing is built at runtime. A reader walks the string once from left to right. Text ending in
 * ';' is a leaf topic. Text ending in '[' is a submenu title that opens a deeper level, and ']'
 * closes the innermost open level. The next title follows a ']' directly, with no separator
 * between them.
 */
package app.office.help.content;

/**
 * The interface declares only constants. Every field here is implicitly public, static and final,
 * so the explicit modifiers on the char fields change nothing. All four fields are compile-time
 * constants, and javac inlines such constants into any class that reads them. After a marker or a
 * title changes, the classes that use HelpTopicTree must be recompiled as well. Otherwise they
 * keep the old characters or the old tree text baked into their own class files.
 */
public interface HelpTopicTree {
    /**
     * Ends every leaf topic, including the last leaf of a submenu, as in "以文本宽度显示文字处理文档;]". In
     * menuData a ']' follows either a ';' or another ']'. A submenu title never takes this
     * separator, because '[' ends the title instead. Each concatenation appends the character ';'
     * rather than its code 59, because a String is always the left operand of each '+'. Two chars
     * added together with no String on their left would be summed as ints instead.
     */
    final static char MENU_SEPARATOR = ';';
    /**
     * Marks the text just before it as a submenu title and opens one level of nesting. The deepest
     * chain in menuData is five levels: 科教编辑器, 科教编辑器应用实例, 数学应用实例, 绘制函数图像, 绘制三角函数图像. The eight
     * 绘制…函数图像 leaves sit below that chain. Title text is not unique, for example
     * "添加行号[添加行号;删除行号;]" and "链接文本框[…链接文本框;…]". A title can therefore be told apart from a leaf
     * only by the marker that ends it, not by its text.
     */
    final static char SUBMENU_START  = '[';
    /**
     * Closes the innermost open submenu, and a run of these closes several levels at once. In
     * "切换文字处理视图;]]编辑文档[" the first ']' closes 文档的视图 and the second closes 浏览文档, so 编辑文档 starts
     * again at the top level. The top level itself is never wrapped in brackets, and menuData ends
     * with the single ']' that closes 使用快捷键. Where two of these appear side by side, the text
     * built so far is still the left operand. That is why "+ SUBMENU_END + SUBMENU_END" appends
     * "]]" instead of adding the two char codes (93 + 93 = 186).
     */
    final static char SUBMENU_END    = ']';

    // Help topic tree: every entry ends with MENU_SEPARATOR; a submenu title is followed by
    // SUBMENU_START, its entries and a closing SUBMENU_END.
    // Parentheses group the chain, so that javac's default stack holds it.
    String menuData=
		("示例软件最终用户许可协议" + MENU_SEPARATOR +
		"隐私声明" + MENU_SEPARATOR +
		"关于示例Office 帮助系统" + MENU_SEPARATOR +
		"示例Office 的独特功能" + MENU_SEPARATOR +
		"文字处理基本概念" + MENU_SEPARATOR +
		"文字处理极值表" + MENU_SEPARATOR +
		"浏览文档" + SUBMENU_START +
			"在文档窗口中滚动文档" + MENU_SEPARATOR +
			"定位到特定的页、行或其他项目" + MENU_SEPARATOR +
			"定位到上一个或下一个指定项目" + MENU_SEPARATOR +
			"显示或隐藏页间空白" + MENU_SEPARATOR +
			"并排查看文档" + MENU_SEPARATOR +
			"放大或缩小显示文档" + SUBMENU_START +
				"全屏显示文档" + MENU_SEPARATOR +
				"改变文档的荧屏倍率" + MENU_SEPARATOR +
				"以页面宽度显示文字处理文档" + MENU_SEPARATOR +
				"以文本宽度显示文字处理文档" + MENU_SEPARATOR + SUBMENU_END +
			"文档的视图" + SUBMENU_START +
				"关于文字处理中的视图" + MENU_SEPARATOR +
				"切换文字处理视图" + MENU_SEPARATOR + SUBMENU_END + SUBMENU_END +
		"编辑文档" + SUBMENU_START +
			"常用的编辑操作" + SUBMENU_START +
				"关于即点即输" + MENU_SEPARATOR +
				"选中文本" + MENU_SEPARATOR +
				"删除文本或对象" + MENU_SEPARATOR + SUBMENU_END +
			"更改有关文本编辑的选项" + SUBMENU_START +
				"使用拖放式文本编辑" + MENU_SEPARATOR +
				"使用 Insert 键粘贴数据" + MENU_SEPARATOR +
				"用输入内容替换所选内容" + MENU_SEPARATOR +
				"插入模式和改写模式" + MENU_SEPARATOR + SUBMENU_END +
			"修饰字符" + SUBMENU_START +
				"关于修饰字符" + MENU_SEPARATOR +
				"改变字体大小" + MENU_SEPARATOR +
				"改变文本的颜色" + MENU_SEPARATOR +
				"为文本设置加粗、倾斜和加粗倾斜格式" + MENU_SEPARATOR +
				"应用删除线格式" + MENU_SEPARATOR +
				"为文本添加或取消下划线" + MENU_SEPARATOR +
				"为文本添加着重号" + MENU_SEPARATOR +
				"应用或取消高亮显示" + MENU_SEPARATOR +
				"更改字母大小写" + MENU_SEPARATOR +
				"在半角和全角字符之间切换" + MENU_SEPARATOR +
				"隐藏文字" + MENU_SEPARATOR +
				"将文字设为上标或下标" + MENU_SEPARATOR +
				"为文本设置阳文、阴文、空心或阴影效果" + MENU_SEPARATOR +
				"复制文本格式" + MENU_SEPARATOR +
				"清除文本格式" + MENU_SEPARATOR +
				"提升和降低文本" + MENU_SEPARATOR +
				"调整文字之间的水平间距" + MENU_SEPARATOR +
				"设置默认字体" + MENU_SEPARATOR +
				"设置默认文字间距" + MENU_SEPARATOR +
				"调整文字宽度" + MENU_SEPARATOR + SUBMENU_END +
			"插入其他文档" + SUBMENU_START +
				"关于在文字处理文档中插入其他文档" + MENU_SEPARATOR +
				"在当前文档中插入其他文字处理文档" + MENU_SEPARATOR +
				"在当前文档中插入文字处理模板" + MENU_SEPARATOR +
				"在当前文档中插入微软 Word 文件" + MENU_SEPARATOR +
				"在当前文档中插入文本文件" + MENU_SEPARATOR +
				"在当前文档中插入 RTF 文件" + MENU_SEPARATOR + SUBMENU_END +
			"查找与替换" + SUBMENU_START +
				"查找简单的文本" + MENU_SEPARATOR +
				"同时显示所有查找到的内容" + MENU_SEPARATOR +
				"查找并替换简单的文本" + MENU_SEPARATOR +
				"查找并替换段落标记、分页符等特殊标记或符号" + MENU_SEPARATOR +
				"查找选项" + SUBMENU_START +
					"设置查找的方向" + MENU_SEPARATOR +
					"查找单词时区分大小写或全、半角" + MENU_SEPARATOR +
					"仅查找整个单词都匹配的单词" + MENU_SEPARATOR +
					"用于查找和替换的通配符" + MENU_SEPARATOR +
					"使用通配符查找和替换" + MENU_SEPARATOR + SUBMENU_END +
				"查找与替换格式或带格式的文本" + SUBMENU_START +
					"带字体格式查找和替换文本" + MENU_SEPARATOR +
					"带段落格式查找和替换文本" + MENU_SEPARATOR +
					"查找和替换段落样式" + MENU_SEPARATOR +
					"快速查找高亮显示的文本" + MENU_SEPARATOR + SUBMENU_END + SUBMENU_END +
			"显示或隐藏格式标记" + SUBMENU_START +
				"关于格式标记" + MENU_SEPARATOR +
				"显示或隐藏段落标记" + MENU_SEPARATOR +
				"显示或隐藏空格标记" + MENU_SEPARATOR +
				"显示或隐藏制表符标记" + MENU_SEPARATOR +
				"显示隐藏的文字" + MENU_SEPARATOR +
				"显示或隐藏分隔符" + MENU_SEPARATOR +
				"显示或隐藏所有的格式标记" + MENU_SEPARATOR + SUBMENU_END +
			"使用文字工具" + SUBMENU_START +
				"关于使用文字工具" + MENU_SEPARATOR +
				"删除字符间的空格" + MENU_SEPARATOR +
				"在中文字符后增加空格" + MENU_SEPARATOR +
				"删除段首空格" + MENU_SEPARATOR +
				"在每段后面添加相同数目的空段" + MENU_SEPARATOR +
				"删除空段" + MENU_SEPARATOR +
				"应用智能格式" + MENU_SEPARATOR +
				"将相邻段落合并为一段" + MENU_SEPARATOR +
				"将西文双引号转换为中文双引号" + MENU_SEPARATOR +
				"删除段落中的软回车" + MENU_SEPARATOR +
				"将段落中的软回车转换为回车" + MENU_SEPARATOR + SUBMENU_END + SUBMENU_END +
		"修饰段落" + SUBMENU_START +
			"设置段落格式" + SUBMENU_START +
				"关于文本对齐方式和间距" + MENU_SEPARATOR +
				"设置行间距" + MENU_SEPARATOR +
				"设置段落间距" + MENU_SEPARATOR +
				"缩进整个段落" + MENU_SEPARATOR +
				"缩进段落的首行" + MENU_SEPARATOR +
				"使段落从第二行开始缩进" + MENU_SEPARATOR +
				"取消段落缩进" + MENU_SEPARATOR +
				"设置文本的水平对齐方式" + MENU_SEPARATOR +
				"设置文本的垂直对齐方式" + MENU_SEPARATOR + SUBMENU_END +
			"应用项目符号和编号" + SUBMENU_START +
				"关于项目符号和编号" + MENU_SEPARATOR +
				"应用项目符号" + SUBMENU_START +
					"在段落前添加项目符号" + MENU_SEPARATOR +
					"自定义项目符号" + MENU_SEPARATOR +
					"为段落添加图片项目符号" + MENU_SEPARATOR +
					"调节项目符号的缩进位置" + MENU_SEPARATOR +
					"改变项目符号列表的文本缩进距离" + MENU_SEPARATOR + SUBMENU_END +
				"应用编号" + SUBMENU_START +
					"在段落前添加编号" + MENU_SEPARATOR +
					"自定义编号" + MENU_SEPARATOR +
					"调节编号的对齐方式和对齐位置" + MENU_SEPARATOR +
					"改变编号列表的文本缩进距离" + MENU_SEPARATOR + SUBMENU_END +
				"应用多级符号" + SUBMENU_START +
					"在段落前添加多级符号" + MENU_SEPARATOR +
					"自定义多级符号" + MENU_SEPARATOR +
					"调节多级符号的对齐方式和对齐位置" + MENU_SEPARATOR +
					"改变多级符号列表的文本缩进距离" + MENU_SEPARATOR +
					"为章节标题应用一种内置的编号样式" + MENU_SEPARATOR +
					"为自定义标题样式的标题添加编号" + MENU_SEPARATOR + SUBMENU_END +
				"使段落重新开始编号" + MENU_SEPARATOR +
				"使段落继续前一列表编号" + MENU_SEPARATOR +
				"删除项目符号或编号" + MENU_SEPARATOR +
				"将自定义项目符号或编号还原到初始设置" + MENU_SEPARATOR +
				"打开或关闭自动项目符号或编号列表功能" + MENU_SEPARATOR +
				"在键入的同时自动创建项目符号或编号列表" + MENU_SEPARATOR + SUBMENU_END +
			"使用制表位" + SUBMENU_START +
				"关于制表位" + MENU_SEPARATOR +
				"设置默认制表位的间距" + MENU_SEPARATOR +
				"添加自定义的制表位" + MENU_SEPARATOR +
				"利用水平标尺快速添加制表位" + MENU_SEPARATOR +
				"清除或移动自定义的制表位" + MENU_SEPARATOR + SUBMENU_END +
			"使用样式" + SUBMENU_START +
				"关于样式" + MENU_SEPARATOR +
				"应用其他样式" + MENU_SEPARATOR +
				"新建样式" + MENU_SEPARATOR +
				"修改段落或字符样式" + MENU_SEPARATOR +
				"设置后续段落的样式" + MENU_SEPARATOR +
				"将自定义样式添至模板中" + MENU_SEPARATOR +
				"自动更新样式" + MENU_SEPARATOR +
				"为样式设置快捷键" + MENU_SEPARATOR +
				"删除自定义样式" + MENU_SEPARATOR +
				"将文档中的样式复制到其他文档或模板" + MENU_SEPARATOR + SUBMENU_END + SUBMENU_END +
		"使用文本和语言工具" + SUBMENU_START +
			"使用词典查询单词" + MENU_SEPARATOR) +
			("简繁体中文相互转换" + MENU_SEPARATOR +
			"插入编号" + MENU_SEPARATOR +
			"插入当前日期或时间" + MENU_SEPARATOR +
			"插入符号和特殊字符"  + SUBMENU_START +
				"关于符号和特殊字符" + MENU_SEPARATOR +
				"插入符号" + MENU_SEPARATOR +
				"插入特殊符号" + MENU_SEPARATOR +
				"插入特殊字符" + MENU_SEPARATOR +
				"输入符号“√”和“×”" + MENU_SEPARATOR +
				"为符号或特殊字符指定快捷键" + MENU_SEPARATOR + SUBMENU_END +
			"拼写检查" + SUBMENU_START +
				"关于拼写检查" + MENU_SEPARATOR +
				"打开或关闭自动拼写检查功能" + MENU_SEPARATOR +
				"显示或隐藏拼写错误标记" + MENU_SEPARATOR +
				"总提出更正建议" + MENU_SEPARATOR +
				"标识或忽略拼写检查的几种特定形式" + MENU_SEPARATOR +
				"创建或添加自定义词典" + MENU_SEPARATOR +
				"在自定义词典中添加或删除单词" + MENU_SEPARATOR +
				"处理单词的拼写错误" + MENU_SEPARATOR +
				"重新检查忽略拼写错误的单词" + MENU_SEPARATOR + SUBMENU_END +
			"自动文集" + SUBMENU_START +
				"关于自动文集" + MENU_SEPARATOR +
				"插入自动文集词条" + MENU_SEPARATOR +
				"创建自动文集词条" + MENU_SEPARATOR +
				"打开或关闭显示自动文集词条功能" + MENU_SEPARATOR +
				"删除自动文集词条" + MENU_SEPARATOR + SUBMENU_END +
			"自动更正" + SUBMENU_START +
				"关于自动更正" + MENU_SEPARATOR +
				"设置自动更正选项" + MENU_SEPARATOR +
				"避免自动更正特定的大写和拼写错误" + MENU_SEPARATOR +
				"更改自动更正词条的内容" + MENU_SEPARATOR +
				"添加自动更正词条" + MENU_SEPARATOR +
				"删除自动更正词条" + MENU_SEPARATOR + SUBMENU_END +
			"自动套用格式" + SUBMENU_START +
				"关于自动套用格式" + MENU_SEPARATOR +
				"自动套用格式" + MENU_SEPARATOR +
				"自动将连字符替换为破折号" + MENU_SEPARATOR +
				"自动将直引号改为弯引号" + MENU_SEPARATOR +
				"打开或关闭自动格式设置" + MENU_SEPARATOR + SUBMENU_END + SUBMENU_END +
		"使用超链接" + SUBMENU_START +
			"复制数据并粘贴为超链接" + MENU_SEPARATOR +
			"创建指向已有文件或网页的超链接" + MENU_SEPARATOR +
			"创建指向新建文件的超链接" + MENU_SEPARATOR +
			"创建指向电子邮件地址的超链接" + MENU_SEPARATOR +
			"打开或关闭自动超链接功能" + MENU_SEPARATOR +
			"取消单个内容转换为超链接" + MENU_SEPARATOR +
			"选中超链接" + MENU_SEPARATOR +
			"设置超链接屏幕提示文字" + MENU_SEPARATOR +
			"更改超链接的显示文字" + MENU_SEPARATOR +
			"更改超链接的目标位置" + MENU_SEPARATOR +
			"复制或移动超链接" + MENU_SEPARATOR +
			"删除超链接" + MENU_SEPARATOR + SUBMENU_END +
		"中文特色" + SUBMENU_START +
			"标注拼音" + SUBMENU_START +
				"关于拼音指南" + MENU_SEPARATOR +
				"给汉字标注拼音" + MENU_SEPARATOR +
				"删除拼音" + MENU_SEPARATOR + SUBMENU_END +
			"带圈字符" + SUBMENU_START +
				"关于带圈字符" + MENU_SEPARATOR +
				"为字符添加外圈" + MENU_SEPARATOR +
				"删除字符外圈" + MENU_SEPARATOR + SUBMENU_END +
			"合并字符" + SUBMENU_START +
				"关于合并字符" + MENU_SEPARATOR +
				"合并字符" + MENU_SEPARATOR +
				"取消字符合并" + MENU_SEPARATOR + SUBMENU_END +
			"双行合一" + SUBMENU_START +
				"关于双行合一" + MENU_SEPARATOR +
				"将两行文字压缩为一行" + MENU_SEPARATOR +
				"删除双行合一效果" + MENU_SEPARATOR + SUBMENU_END +
			"首字下沉" + SUBMENU_START +
				"关于首字下沉" + MENU_SEPARATOR +
				"设置首字下沉格式" + MENU_SEPARATOR +
				"取消首字下沉格式" + MENU_SEPARATOR + SUBMENU_END +
			"稿纸和信纸样式" + SUBMENU_START +
				"关于稿纸和信纸样式" + MENU_SEPARATOR +
				"设置稿纸样式" + MENU_SEPARATOR +
				"设置信纸样式" + MENU_SEPARATOR +
				"竖排信纸及其内容" + MENU_SEPARATOR +
				"取消稿纸或信纸样式" + MENU_SEPARATOR + SUBMENU_END +
			"段落的中文版式" + SUBMENU_START +
				"关于中文版式" + MENU_SEPARATOR +
				"按中文习惯控制行首和行末的字符" + MENU_SEPARATOR +
				"设置西文单词的换行方式" + MENU_SEPARATOR +
				"允许行末半角标点溢出边界" + MENU_SEPARATOR +
				"调整行首标点的宽度" + MENU_SEPARATOR +
				"自动调整中文与西文或数字之间的间距" + MENU_SEPARATOR +
				"设置同一行中不同高度文字的垂直对齐方式" + MENU_SEPARATOR +
				"自动调整连续全角标点符号的间距" + MENU_SEPARATOR +
				"自动调整字符间距时压缩全角标点符号的宽度" + MENU_SEPARATOR + SUBMENU_END + SUBMENU_END +
		"设置版面" + SUBMENU_START +
			"更改文字方向" + MENU_SEPARATOR +
			"添加行号" + SUBMENU_START +
				"添加行号" + MENU_SEPARATOR +
				"删除行号" + MENU_SEPARATOR + SUBMENU_END +
			"设置页眉页脚" + SUBMENU_START +
				"关于页眉和页脚" + MENU_SEPARATOR +
				"添加页眉和页脚" + SUBMENU_START +
					"为文字处理文档创建每页都相同的页眉或页脚" + MENU_SEPARATOR +
					"为首页创建不同的页眉或页脚" + MENU_SEPARATOR +
					"为奇偶页创建不同的页眉或页脚" + MENU_SEPARATOR +
					"为文档的各部分创建不同的页眉和页脚" + MENU_SEPARATOR + SUBMENU_END +
				"放置页眉和页脚" + SUBMENU_START +
					"设置页眉或页脚的垂直位置" + MENU_SEPARATOR +
					"设置页眉或页脚的水平位置" + MENU_SEPARATOR +
					"调整正文和页眉或页脚的间距" + MENU_SEPARATOR + SUBMENU_END +
				"在页眉或页脚中插入章节号或章节标题" + MENU_SEPARATOR +
				"修改页眉和页脚" + MENU_SEPARATOR +
				"删除页眉下面的横线" + MENU_SEPARATOR +
				"删除页眉和页脚" + MENU_SEPARATOR + SUBMENU_END +
			"插入页码" + SUBMENU_START +
				"插入页码" + MENU_SEPARATOR +
				"改变页码的数字格式" + MENU_SEPARATOR +
				"在页码中包含章节号" + MENU_SEPARATOR +
				"显示或隐藏首页的页码" + MENU_SEPARATOR +
				"不从 1 开始编排页码" + MENU_SEPARATOR +
				"在首页之后从 1 开始编排页码" + MENU_SEPARATOR +
				"使前后节的页码连续编号" + MENU_SEPARATOR +
				"从 1 开始重排每章或每节的页码" + MENU_SEPARATOR +
				"删除页码" + MENU_SEPARATOR + SUBMENU_END +
			"换行、分页与分节" + SUBMENU_START +
				"插入手动换行符" + MENU_SEPARATOR +
				"控制分页" + SUBMENU_START +
					"关于分页与分页符" + MENU_SEPARATOR +
					"在文字处理文档中插入手动分页符" + MENU_SEPARATOR +
					"在所选段落前插入分页符" + MENU_SEPARATOR +
					"避免段落的首行或末行分页" + MENU_SEPARATOR +
					"使页尾段落与下段同页" + MENU_SEPARATOR +
					"避免在段落中出现分页" + MENU_SEPARATOR + SUBMENU_END +
				"分节" + SUBMENU_START +
					"关于节与分节符" + MENU_SEPARATOR +
					"将文档分节" + MENU_SEPARATOR +
					"改变节的起始位置" + MENU_SEPARATOR + SUBMENU_END +
				"删除分隔符" + MENU_SEPARATOR + SUBMENU_END +
			"文档分栏" + SUBMENU_START +
				"关于分栏与分栏符" + MENU_SEPARATOR +
				"给整篇文字处理文档分栏" + MENU_SEPARATOR +
				"给文档的部分内容分栏" + MENU_SEPARATOR +
				"在页面上平衡最后一栏的长度" + MENU_SEPARATOR +
				"将文本移至下一栏顶端" + MENU_SEPARATOR +
				"更改文档分栏的宽度" + MENU_SEPARATOR +
				"在分栏间添加垂直线" + MENU_SEPARATOR +
				"取消分栏效果" + MENU_SEPARATOR + SUBMENU_END +
			"设置背景和水印" + SUBMENU_START +
				"关于水印" + MENU_SEPARATOR +
				"为文档设置背景" + MENU_SEPARATOR +
				"设置文字水印背景" + MENU_SEPARATOR +
				"设置图片水印背景" + MENU_SEPARATOR +
				"删除背景或水印" + MENU_SEPARATOR + SUBMENU_END +
			"设置边框和底纹" + SUBMENU_START +
				"关于边框和底纹" + MENU_SEPARATOR) +
				("添加边框" + MENU_SEPARATOR +
				"设置页面边框" + MENU_SEPARATOR +
				"删除页面边框" + MENU_SEPARATOR +
				"设置段落边框的边距" + MENU_SEPARATOR +
				"设置页面边框的边距" + MENU_SEPARATOR +
				"删除边框" + MENU_SEPARATOR +
				"添加底纹" + MENU_SEPARATOR +
				"清除底纹" + MENU_SEPARATOR + SUBMENU_END +
			"插入题注" + SUBMENU_START +
				"关于题注" + MENU_SEPARATOR +
				"为已有对象手动添加题注" + MENU_SEPARATOR +
				"插入对象时自动添加题注" + MENU_SEPARATOR +
				"更新题注编号" + MENU_SEPARATOR +
				"新建题注标签" + MENU_SEPARATOR +
				"改变题注的编号格式" + MENU_SEPARATOR +
				"改变题注的标签" + MENU_SEPARATOR +
				"在题注中包含章节号" + MENU_SEPARATOR +
				"删除自定义题注标签" + MENU_SEPARATOR + SUBMENU_END + SUBMENU_END +
		"处理长篇文档" + SUBMENU_START +
			"使用脚注和尾注" + SUBMENU_START +
				"关于脚注和尾注" + MENU_SEPARATOR +
				"插入脚注或尾注" + MENU_SEPARATOR +
				"将脚注转换成尾注或进行相反转换" + MENU_SEPARATOR +
				"改变脚注或尾注的位置" + MENU_SEPARATOR +
				"为脚注或尾注指定起始编号" + MENU_SEPARATOR +
				"查看脚注或尾注" + MENU_SEPARATOR +
				"移动或复制脚注或尾注" + MENU_SEPARATOR +
				"使脚注或尾注连续编号" + MENU_SEPARATOR +
				"改变脚注或尾注的编号格式" + MENU_SEPARATOR +
				"自定义脚注或尾注标记" + MENU_SEPARATOR +
				"对每节的尾注重新编号" + MENU_SEPARATOR +
				"对每节或每页的脚注重新编号" + MENU_SEPARATOR +
				"交叉引用脚注或尾注" + MENU_SEPARATOR +
				"删除脚注或尾注" + MENU_SEPARATOR + SUBMENU_END +
			"使用书签" + SUBMENU_START +
				"关于书签" + MENU_SEPARATOR +
				"插入书签" + MENU_SEPARATOR +
				"定位到特定书签" + MENU_SEPARATOR +
				"显示或隐藏书签标记" + MENU_SEPARATOR +
				"删除书签" + MENU_SEPARATOR + SUBMENU_END +
			"交叉引用" + SUBMENU_START +
				"关于交叉引用" + MENU_SEPARATOR +
				"创建交叉引用" + MENU_SEPARATOR + SUBMENU_END +
			"创建索引和目录" + SUBMENU_START +
				"关于索引" + MENU_SEPARATOR +
				"标记索引项" + MENU_SEPARATOR +
				"编制索引" + MENU_SEPARATOR +
				"关于目录" + MENU_SEPARATOR +
				"编制目录" + MENU_SEPARATOR +
				"更改目录显示级别" + MENU_SEPARATOR +
				"单击自动生成的目录后返回目录" + MENU_SEPARATOR +
				"修改索引或目录样式" + MENU_SEPARATOR +
				"更新索引或目录" + MENU_SEPARATOR + SUBMENU_END +
			"使用大纲视图" + SUBMENU_START +
				"关于大纲视图" + MENU_SEPARATOR +
				"选中大纲视图下的文本" + MENU_SEPARATOR +
				"创建大纲" + MENU_SEPARATOR +
				"折叠大纲以查看文档的结构" + MENU_SEPARATOR +
				"使用大纲视图重新组织文档" + MENU_SEPARATOR +
				"大纲视图中的文本格式" + MENU_SEPARATOR +
				"为段落设置大纲级别" + MENU_SEPARATOR +
				"打印文字处理文档的大纲" + MENU_SEPARATOR + SUBMENU_END +
			"自动编写摘要与统计字数" + SUBMENU_START +
				"关于自动编写文档摘要" + MENU_SEPARATOR +
				"自动编写文档摘要" + MENU_SEPARATOR +
				"统计文档字数" + MENU_SEPARATOR + SUBMENU_END +
			"使用文档结构图" + SUBMENU_START +
				"关于文档结构图" + MENU_SEPARATOR +
				"显示文档结构图" + MENU_SEPARATOR +
				"调整文档结构图的宽度" + MENU_SEPARATOR +
				"使用文档结构图浏览文档" + MENU_SEPARATOR +
				"关闭文档结构图" + MENU_SEPARATOR + SUBMENU_END +
			"拆分窗口" + SUBMENU_START +
				"拆分文档窗口" + MENU_SEPARATOR +
				"取消拆分文档窗口" + MENU_SEPARATOR + SUBMENU_END + SUBMENU_END +
		"使用域" + SUBMENU_START +
			"关于域" + MENU_SEPARATOR +
			"插入域" + MENU_SEPARATOR +
			"改变域格式" + MENU_SEPARATOR +
			"更新域" + MENU_SEPARATOR +
			"设置域底纹" + MENU_SEPARATOR +
			"锁定域或解除对域的锁定" + MENU_SEPARATOR +
			"将域转换为常规文本" + MENU_SEPARATOR + SUBMENU_END +
		"标记文档" + SUBMENU_START +
			"关于修订和批注" + MENU_SEPARATOR +
			"使用批注" + SUBMENU_START +
				"在文字处理文档中插入批注" + MENU_SEPARATOR +
				"编辑文字处理文档中的批注" + MENU_SEPARATOR +
				"更改批注框的大小或外观" + MENU_SEPARATOR +
				"删除文字处理文档中的批注" + MENU_SEPARATOR + SUBMENU_END +
			"修订文档" + SUBMENU_START +
				"启用或关闭修订功能" + MENU_SEPARATOR +
				"改变修订文本的标记方式" + MENU_SEPARATOR +
				"接受或拒绝文字处理文档中的修订信息" + MENU_SEPARATOR +
				"查看所有审阅者或指定审阅者所作的修订" + MENU_SEPARATOR +
				"查看文档在修订前、修订中或修订后的外观" + MENU_SEPARATOR +
				"打印带有修订和批注显示的文档" + MENU_SEPARATOR + SUBMENU_END +
			"显示或隐藏所有的修订和批注" + MENU_SEPARATOR +
			"使用手写批注" + SUBMENU_START +
				"关于手写批注" + MENU_SEPARATOR +
				"添加手写批注" + MENU_SEPARATOR +
				"选中手写批注" + MENU_SEPARATOR +
				"复制手写批注" + MENU_SEPARATOR +
				"移动手写批注" + MENU_SEPARATOR +
				"改变手写批注的笔迹颜色或宽度" + MENU_SEPARATOR +
				"调整手写批注的形状" + MENU_SEPARATOR +
				"显示或隐藏手写批注" + MENU_SEPARATOR +
				"清除手写批注" + MENU_SEPARATOR +
				"退出手写批注状态" + MENU_SEPARATOR + SUBMENU_END + SUBMENU_END +
		"表格" + SUBMENU_START +
			"关于表格" + MENU_SEPARATOR +
			"创建表格" + MENU_SEPARATOR +
			"绘制复杂的表格" + MENU_SEPARATOR +
			"创建嵌套表格" + MENU_SEPARATOR +
			"编辑表格" + SUBMENU_START +
				"选中表格、行、列或单元格" + MENU_SEPARATOR +
				"为表格添加单元格、行或列" + MENU_SEPARATOR +
				"删除表格中的单元格、行或列" + MENU_SEPARATOR +
				"为表格中的单元格应用自动编号" + MENU_SEPARATOR +
				"拆分表格" + MENU_SEPARATOR +
				"拆分表格的单元格" + MENU_SEPARATOR +
				"合并表格中的单元格" + MENU_SEPARATOR +
				"绘制斜线表头" + MENU_SEPARATOR +
				"调整斜线表头单元格" + MENU_SEPARATOR +
				"删除斜线表头" + MENU_SEPARATOR +
				"在表格中输入包含函数的公式" + MENU_SEPARATOR +
				"更新表格的计算结果" + MENU_SEPARATOR +
				"删除表格" + MENU_SEPARATOR +
				"在表格前插入文本" + MENU_SEPARATOR +
				"移动表格" + MENU_SEPARATOR +
				"调整整个表格的尺寸" + MENU_SEPARATOR + SUBMENU_END +
			"设置表格格式" + SUBMENU_START +
				"调整表格的行高或列宽" + MENU_SEPARATOR +
				"自动调整列宽以确保英文单词不换行" + MENU_SEPARATOR +
				"设置表格中单元格内文字的对齐方式" + MENU_SEPARATOR +
				"添加或调整表格的单元格间距" + MENU_SEPARATOR +
				"更改表格中单元格的边距" + MENU_SEPARATOR +
				"设置表格在文档中的对齐方式" + MENU_SEPARATOR +
				"自动套用表格格式" + MENU_SEPARATOR +
				"在后续各页上重复表格的标题行" + MENU_SEPARATOR +
				"防止表格跨页断行" + MENU_SEPARATOR +
				"显示或隐藏表格的虚框" + MENU_SEPARATOR +
				"设置表格底纹" + MENU_SEPARATOR +
				"设置表格边框" + MENU_SEPARATOR +
				"设置表格与四周文字的距离" + MENU_SEPARATOR +
				"使表格中单元格内文本自动换行" + MENU_SEPARATOR +
				"更改表格中文字的方向" + MENU_SEPARATOR +
				"在表格单元格中插入制表符" + MENU_SEPARATOR + SUBMENU_END +
			"表格与文本相互转换" + SUBMENU_START +
				"将表格转换成文本" + MENU_SEPARATOR) +
				("将文本转换成表格" + MENU_SEPARATOR + SUBMENU_END +
			"排序" + SUBMENU_START +
				"对表格中的选定列快速排序" + MENU_SEPARATOR +
				"仅对列排序" + MENU_SEPARATOR +
				"仅对行排序" + MENU_SEPARATOR +
				"对表格、连续行或连续列简单排序" + MENU_SEPARATOR +
				"利用分隔符对表格进行排序" + MENU_SEPARATOR +
				"根据多重排序条件对表格进行排序" + MENU_SEPARATOR +
				"利用分隔符对文本进行排序" + MENU_SEPARATOR +
				"根据多重排序条件对文本进行排序" + MENU_SEPARATOR + SUBMENU_END +
			"创建工作表表格" + MENU_SEPARATOR + SUBMENU_END +
		"插入条码" + SUBMENU_START +
			"关于条码" + MENU_SEPARATOR +
			"插入四一七条码" + MENU_SEPARATOR +
			"插入公文二维条码" + MENU_SEPARATOR +
			"设置公文二维条码信息" + MENU_SEPARATOR +
			"将条码保存为图片文件" + MENU_SEPARATOR + SUBMENU_END +
		"从右向左语言" + SUBMENU_START +
			"关于从右向左语言功能" + MENU_SEPARATOR +
			"启用从右向左语言功能" + MENU_SEPARATOR +
			"为复杂文种设置光标移动方向" + MENU_SEPARATOR +
			"使用复杂字体" + MENU_SEPARATOR +
			"更改段落方向" + MENU_SEPARATOR +
			"指定从右向左文档中节的方向" + MENU_SEPARATOR +
			"指定从右向左文档中分栏的方向" + MENU_SEPARATOR + SUBMENU_END +
		"版式信息" + SUBMENU_START +
			"关于版式文件" + MENU_SEPARATOR +
			"保存版式信息" + MENU_SEPARATOR +
			"取消版式保护" + MENU_SEPARATOR +
			"查看、打印或删除版式信息" + MENU_SEPARATOR + SUBMENU_END +
		"保护文档" + SUBMENU_START +
			"保护文字处理文档" + MENU_SEPARATOR +
			"指定受保护的文档中可供编辑的区域" + MENU_SEPARATOR +
			"取消文字处理文档的保护" + MENU_SEPARATOR +
			"对文档进行数字签名" + MENU_SEPARATOR + SUBMENU_END +
		"打印文档" + SUBMENU_START +
			"设置版式" + SUBMENU_START +
				"设置每页的字符数和行数" + MENU_SEPARATOR +
				"关于多页版式" + MENU_SEPARATOR +
				"创建折叠的小册子" + MENU_SEPARATOR +
				"创建从右向左折页的小册子" + MENU_SEPARATOR +
				"在同一文档中纵横页面混排" + MENU_SEPARATOR +
				"设置默认的页面版式" + MENU_SEPARATOR + SUBMENU_END +
			"指定打印内容" + SUBMENU_START +
				"打印文字处理文档的指定区域" + MENU_SEPARATOR +
				"仅打印文字处理文档的奇数页或偶数页" + MENU_SEPARATOR +
				"打印文字处理文档的背景" + MENU_SEPARATOR +
				"打印文件属性" + MENU_SEPARATOR +
				"打印文字处理文档中的隐藏文字" + MENU_SEPARATOR +
				"避免在当前节中打印尾注" + MENU_SEPARATOR + SUBMENU_END +
			"在打印前更新文字处理文档中的域" + MENU_SEPARATOR +
			"按逆页序打印文字处理文档" + MENU_SEPARATOR +
			"反片打印" + MENU_SEPARATOR + SUBMENU_END +
		"使用图形对象" + SUBMENU_START +
			"自选图形" + SUBMENU_START +
				"插入自选图形" + MENU_SEPARATOR +
				"绘制直线" + MENU_SEPARATOR +
				"绘制圆和正方形" + MENU_SEPARATOR +
				"关于绘制曲线、不规则曲线和自由曲线" + MENU_SEPARATOR +
				"绘制曲线" + MENU_SEPARATOR +
				"绘制不规则曲线" + MENU_SEPARATOR +
				"绘制自由曲线" + MENU_SEPARATOR +
				"更改曲线、不规则曲线或自由曲线的形状" + MENU_SEPARATOR +
				"添加或移动连接线" + MENU_SEPARATOR +
				"添加或删除箭头" + MENU_SEPARATOR +
				"更改线条或连接线的线型" + MENU_SEPARATOR +
				"更改线条或连接线的颜色" + MENU_SEPARATOR +
				"更改连接线的路径" + MENU_SEPARATOR +
				"改变自选图形的形状" + MENU_SEPARATOR +
				"在自选图形内添加文本" + MENU_SEPARATOR +
				"设置自选图形的默认效果" + MENU_SEPARATOR +
				"关于吸附点" + MENU_SEPARATOR +
				"添加吸附点" + MENU_SEPARATOR +
				"显示吸附点" + MENU_SEPARATOR +
				"删除吸附点" + MENU_SEPARATOR + SUBMENU_END +
			"文本框" + SUBMENU_START +
				"关于文本框" + MENU_SEPARATOR +
				"插入文本框" + MENU_SEPARATOR +
				"更改图形对象中的文字方向" + MENU_SEPARATOR +
				"调整自选图形或文本框中文本的边距" + MENU_SEPARATOR +
				"调整文本框的大小使其适应文本" + MENU_SEPARATOR +
				"随文本框一起旋转文本框内的文字" + MENU_SEPARATOR +
				"将文本框转换为图文框" + MENU_SEPARATOR +
				"链接文本框" + SUBMENU_START +
					"关于文本框的链接" + MENU_SEPARATOR +
					"链接文本框" + MENU_SEPARATOR +
					"在链接的文本框之间移动" + MENU_SEPARATOR +
					"断开文本框之间的链接" + MENU_SEPARATOR +
					"删除链接文本框" + MENU_SEPARATOR + SUBMENU_END + SUBMENU_END +
			"艺术字" + SUBMENU_START +
				"插入艺术字" + MENU_SEPARATOR +
				"改变艺术字风格" + MENU_SEPARATOR +
				"改变艺术字形状" + MENU_SEPARATOR +
				"垂直排列艺术字" + MENU_SEPARATOR + SUBMENU_END +
			"组织结构图" + SUBMENU_START +
				"关于组织结构图" + MENU_SEPARATOR +
				"创建组织结构图" + MENU_SEPARATOR +
				"更改组织结构图的版式" + MENU_SEPARATOR +
				"删除组织结构图中的图形" + MENU_SEPARATOR + SUBMENU_END +
			"图片" + SUBMENU_START +
				"插入图片" + MENU_SEPARATOR +
				"设置图片的颜色、亮度及对比度" + MENU_SEPARATOR +
				"裁剪图片" + MENU_SEPARATOR +
				"压缩图片" + MENU_SEPARATOR +
				"恢复图片的初始设置" + MENU_SEPARATOR +
				"设置插入或粘贴图片的方式" + MENU_SEPARATOR +
				"将嵌入式图片转换为浮动图片或进行相反转换" + MENU_SEPARATOR +
				"显示或隐藏单元格中的图片" + MENU_SEPARATOR +
				"设置单元格中图片的对齐方式" + MENU_SEPARATOR +
				"设置图片至单元格边界的距离" + MENU_SEPARATOR +
				"插入剪贴画" + MENU_SEPARATOR +
				"重命名剪辑或剪辑类别" + MENU_SEPARATOR +
				"将图片或声音添加到剪辑库" + MENU_SEPARATOR +
				"添加剪辑类别" + MENU_SEPARATOR +
				"删除剪贴画或剪贴画类别" + MENU_SEPARATOR + SUBMENU_END +
			"组合、叠放图形对象" + SUBMENU_START +
				"关于组合图形对象" + MENU_SEPARATOR +
				"组合图形对象" + MENU_SEPARATOR +
				"取消图形对象的组合" + MENU_SEPARATOR +
				"重新组合图形对象" + MENU_SEPARATOR +
				"关于叠放图形对象" + MENU_SEPARATOR +
				"将图形对象置于顶层" + MENU_SEPARATOR +
				"将图形对象置于底层" + MENU_SEPARATOR +
				"将图形对象上移一层" + MENU_SEPARATOR +
				"将图形对象下移一层" + MENU_SEPARATOR +
				"将图形对象浮于文字上方" + MENU_SEPARATOR +
				"将图形对象衬于文字下方" + MENU_SEPARATOR + SUBMENU_END +
			"设置边框和填充效果" + SUBMENU_START +
				"为图形对象添加边框" + MENU_SEPARATOR +
				"删除图形对象的边框" + MENU_SEPARATOR +
				"为图形对象添加填充色或填充效果" + MENU_SEPARATOR +
				"清除填充色或填充效果" + MENU_SEPARATOR + SUBMENU_END +
			"设置阴影和三维效果" + SUBMENU_START +
				"为图形对象添加阴影" + MENU_SEPARATOR +
				"改变图形对象阴影的偏移方向" + MENU_SEPARATOR +
				"改变图形对象的阴影颜色" + MENU_SEPARATOR +
				"删除图形对象的阴影" + MENU_SEPARATOR +
				"为图形对象设置三维效果" + MENU_SEPARATOR +
				"改变图形对象的三维效果颜色" + MENU_SEPARATOR +
				"调整图形对象的三维效果" + MENU_SEPARATOR +
				"删除图形对象的三维效果" + MENU_SEPARATOR + SUBMENU_END +
			"处理图形对象" + SUBMENU_START +
				"处理图形对象的工具" + MENU_SEPARATOR +
				"选中图形对象" + MENU_SEPARATOR +
				"改变图形对象的大小" + MENU_SEPARATOR +
				"调整图形对象的形状" + MENU_SEPARATOR +
				"旋转图形对象" + MENU_SEPARATOR +
				"移动图形对象" + MENU_SEPARATOR +
				"翻转图形对象" + MENU_SEPARATOR +
				"对齐图形对象" + MENU_SEPARATOR) +
				("等距离排列图形对象" + MENU_SEPARATOR +
				"相对于页面、文字或其他参照物定位图形对象" + MENU_SEPARATOR +
				"设置文字与图形对象的环绕方式" + MENU_SEPARATOR +
				"为图形对象设置可选文字" + MENU_SEPARATOR +
				"删除图形对象" + MENU_SEPARATOR + SUBMENU_END +
			"使用绘图画布" + SUBMENU_START +
				"关于绘图画布" + MENU_SEPARATOR +
				"打开或关闭绘图画布" + MENU_SEPARATOR + SUBMENU_END +
			"使用绘图网格" + SUBMENU_START +
				"关于绘图网格" + MENU_SEPARATOR +
				"显示或隐藏绘图网格线" + MENU_SEPARATOR +
				"更改绘图网格的间距" + MENU_SEPARATOR +
				"更改网格线的起点" + MENU_SEPARATOR +
				"打开或关闭绘图对象对齐网格功能" + MENU_SEPARATOR +
				"改变默认的绘图网格设置" + MENU_SEPARATOR + SUBMENU_END + SUBMENU_END +
		"使用嵌入对象与插件" + SUBMENU_START +
			"关于嵌入对象" + MENU_SEPARATOR +
			"新建嵌入对象" + MENU_SEPARATOR +
			"将文件作为嵌入对象" + MENU_SEPARATOR +
			"编辑嵌入对象" + MENU_SEPARATOR +
			"删除嵌入对象" + MENU_SEPARATOR +
			"使用插件" + SUBMENU_START +
				"使用示例插件" + MENU_SEPARATOR + SUBMENU_END + SUBMENU_END +
		"使用多媒体" + SUBMENU_START +
			"关于多媒体处理" + MENU_SEPARATOR +
			"插入声音" + MENU_SEPARATOR +
			"插入影片或 Flash" + MENU_SEPARATOR +
			"播放声音、影片或 Flash" + MENU_SEPARATOR +
			"录制声音" + MENU_SEPARATOR +
			"更改保存多媒体文件的默认大小" + MENU_SEPARATOR + SUBMENU_END +
		"函数" + SUBMENU_START +
			"关于函数" + MENU_SEPARATOR +
			"关于嵌套函数" + MENU_SEPARATOR +
			"函数参数的省略和简写" + MENU_SEPARATOR +
			"输入包含函数的公式" + MENU_SEPARATOR +
			"创建自定义函数" + MENU_SEPARATOR +
			"数据库函数" + SUBMENU_START +
				"数据库函数" + MENU_SEPARATOR +
				"DAVERAGE" + MENU_SEPARATOR +
				"DCOUNT" + MENU_SEPARATOR +
				"DCOUNTA" + MENU_SEPARATOR +
				"DGET" + MENU_SEPARATOR +
				"DMAX" + MENU_SEPARATOR +
				"DMIN" + MENU_SEPARATOR +
				"DPRODUCT" + MENU_SEPARATOR +
				"DSTDEV" + MENU_SEPARATOR +
				"DSTDEVP" + MENU_SEPARATOR +
				"DSUM" + MENU_SEPARATOR +
				"DVAR" + MENU_SEPARATOR +
				"DVARP" + MENU_SEPARATOR +
				"GETPIVOTDATA" + MENU_SEPARATOR + SUBMENU_END +
			"日期与时间函数" + SUBMENU_START +
				"日期与时间函数" + MENU_SEPARATOR +
				"DATE" + MENU_SEPARATOR +
				"DATEDIF" + MENU_SEPARATOR +
				"DATEVALUE" + MENU_SEPARATOR +
				"DAY" + MENU_SEPARATOR +
				"DAYS360" + MENU_SEPARATOR +
				"EDATE" + MENU_SEPARATOR +
				"EOMONTH" + MENU_SEPARATOR +
				"HOUR" + MENU_SEPARATOR +
				"JDATE" + MENU_SEPARATOR +
				"MINUTE" + MENU_SEPARATOR +
				"MONTH" + MENU_SEPARATOR +
				"NETWORKDAYS" + MENU_SEPARATOR +
				"NOW" + MENU_SEPARATOR +
				"SECOND" + MENU_SEPARATOR +
				"TIME" + MENU_SEPARATOR +
				"TIMEVALUE" + MENU_SEPARATOR +
				"TODAY" + MENU_SEPARATOR +
				"WEEKDAY" + MENU_SEPARATOR +
				"WEEKNUM" + MENU_SEPARATOR +
				"WORKDAY" + MENU_SEPARATOR +
				"YEAR" + MENU_SEPARATOR +
				"YEARFRAC" + MENU_SEPARATOR + SUBMENU_END +
			"工程函数" + SUBMENU_START +
				"工程函数" + MENU_SEPARATOR +
				"BESSELI" + MENU_SEPARATOR +
				"BESSELJ" + MENU_SEPARATOR +
				"BESSELK" + MENU_SEPARATOR +
				"BESSELY" + MENU_SEPARATOR +
				"BIN2DEC" + MENU_SEPARATOR +
				"BIN2HEX" + MENU_SEPARATOR +
				"BIN2OCT" + MENU_SEPARATOR +
				"COMPLEX" + MENU_SEPARATOR +
				"CONVERT" + MENU_SEPARATOR +
				"DEC2BIN" + MENU_SEPARATOR +
				"DEC2HEX" + MENU_SEPARATOR +
				"DEC2OCT" + MENU_SEPARATOR +
				"DELTA" + MENU_SEPARATOR +
				"ERF" + MENU_SEPARATOR +
				"ERFC" + MENU_SEPARATOR +
				"EVALUATE" + MENU_SEPARATOR +
				"GESTEP" + MENU_SEPARATOR +
				"HEX2BIN" + MENU_SEPARATOR +
				"HEX2DEC" + MENU_SEPARATOR +
				"HEX2OCT" + MENU_SEPARATOR +
				"IMABS" + MENU_SEPARATOR +
				"IMAGINARY" + MENU_SEPARATOR +
				"IMARGUMENT" + MENU_SEPARATOR +
				"IMCONJUGATE" + MENU_SEPARATOR +
				"IMCOS" + MENU_SEPARATOR +
				"IMDIV" + MENU_SEPARATOR +
				"IMEXP" + MENU_SEPARATOR +
				"IMLN" + MENU_SEPARATOR +
				"IMLOG10" + MENU_SEPARATOR +
				"IMLOG2" + MENU_SEPARATOR +
				"IMPOWER" + MENU_SEPARATOR +
				"IMPRODUCT" + MENU_SEPARATOR +
				"IMREAL" + MENU_SEPARATOR +
				"IMSIN" + MENU_SEPARATOR +
				"IMSQRT" + MENU_SEPARATOR +
				"IMSUB" + MENU_SEPARATOR +
				"IMSUM" + MENU_SEPARATOR +
				"OCT2BIN" + MENU_SEPARATOR +
				"OCT2DEC" + MENU_SEPARATOR +
				"OCT2HEX" + MENU_SEPARATOR + SUBMENU_END +
			"财务函数" + SUBMENU_START +
				"财务函数" + MENU_SEPARATOR +
				"财务函数中涉及的财务术语" + MENU_SEPARATOR +
				"ACCRINT" + MENU_SEPARATOR +
				"ACCRINTM" + MENU_SEPARATOR +
				"AMORDEGRC" + MENU_SEPARATOR +
				"AMORLINC" + MENU_SEPARATOR +
				"COUPDAYBS" + MENU_SEPARATOR +
				"COUPDAYS" + MENU_SEPARATOR +
				"COUPDAYSNC" + MENU_SEPARATOR +
				"COUPNCD" + MENU_SEPARATOR +
				"COUPNUM" + MENU_SEPARATOR +
				"COUPPCD" + MENU_SEPARATOR +
				"CUMIPMT" + MENU_SEPARATOR +
				"CUMPRINC" + MENU_SEPARATOR +
				"DB" + MENU_SEPARATOR +
				"DDB" + MENU_SEPARATOR +
				"DISC" + MENU_SEPARATOR +
				"DOLLARDE" + MENU_SEPARATOR +
				"DOLLARFR" + MENU_SEPARATOR +
				"DURATION" + MENU_SEPARATOR +
				"EFFECT" + MENU_SEPARATOR +
				"FV" + MENU_SEPARATOR +
				"FVSCHEDULE" + MENU_SEPARATOR +
				"INTRATE" + MENU_SEPARATOR +
				"IPMT" + MENU_SEPARATOR +
				"IRR" + MENU_SEPARATOR +
				"ISPMT" + MENU_SEPARATOR +
				"MDURATION" + MENU_SEPARATOR +
				"MIRR" + MENU_SEPARATOR +
				"NOMINAL" + MENU_SEPARATOR +
				"NPER" + MENU_SEPARATOR +
				"NPV" + MENU_SEPARATOR) +
				("NUM2TXT" + MENU_SEPARATOR +
				"ODDFPRICE" + MENU_SEPARATOR +
				"ODDFYIELD" + MENU_SEPARATOR +
				"ODDLPRICE" + MENU_SEPARATOR +
				"ODDLYIELD" + MENU_SEPARATOR +
				"PMT" + MENU_SEPARATOR +
				"POSTTAX" + MENU_SEPARATOR +
				"PPMT" + MENU_SEPARATOR +
				"PRETAX" + MENU_SEPARATOR +
				"PRICE" + MENU_SEPARATOR +
				"PRICEDISC" + MENU_SEPARATOR +
				"PRICEMAT" + MENU_SEPARATOR +
				"PV" + MENU_SEPARATOR +
				"RATE" + MENU_SEPARATOR +
				"RECEIVED" + MENU_SEPARATOR +
				"SLN" + MENU_SEPARATOR +
				"SYD" + MENU_SEPARATOR +
				"TBILLEQ" + MENU_SEPARATOR +
				"TBILLPRICE" + MENU_SEPARATOR +
				"TBILLYIELD" + MENU_SEPARATOR +
				"VDB" + MENU_SEPARATOR +
				"XIRR" + MENU_SEPARATOR +
				"XNPV" + MENU_SEPARATOR +
				"YIELD" + MENU_SEPARATOR +
				"YIELDDISC" + MENU_SEPARATOR +
				"YIELDMAT" + MENU_SEPARATOR + SUBMENU_END +
			"信息函数" + SUBMENU_START +
				"信息函数" + MENU_SEPARATOR +
				"CELL" + MENU_SEPARATOR +
				"COUNTBLANK" + MENU_SEPARATOR +
				"ERROR.TYPE" + MENU_SEPARATOR +
				"INFO" + MENU_SEPARATOR +
				"ISBLANK" + MENU_SEPARATOR +
				"ISERR" + MENU_SEPARATOR +
				"ISERROR" + MENU_SEPARATOR +
				"ISEVEN" + MENU_SEPARATOR +
				"ISLOGICAL" + MENU_SEPARATOR +
				"ISNA" + MENU_SEPARATOR +
				"ISNONTEXT" + MENU_SEPARATOR +
				"ISNUMBER" + MENU_SEPARATOR +
				"ISODD" + MENU_SEPARATOR +
				"ISREF" + MENU_SEPARATOR +
				"ISTEXT" + MENU_SEPARATOR +
				"N" + MENU_SEPARATOR +
				"NA" + MENU_SEPARATOR +
				"RANGE" + MENU_SEPARATOR +
				"TYPE" + MENU_SEPARATOR + SUBMENU_END +
			"逻辑函数" + SUBMENU_START +
				"逻辑函数" + MENU_SEPARATOR +
				"AND" + MENU_SEPARATOR +
				"FALSE" + MENU_SEPARATOR +
				"IF" + MENU_SEPARATOR +
				"NOT" + MENU_SEPARATOR +
				"OR" + MENU_SEPARATOR +
				"TRUE" + MENU_SEPARATOR + SUBMENU_END +
			"查找函数" + SUBMENU_START +
				"查找函数" + MENU_SEPARATOR +
				"ADDRESS" + MENU_SEPARATOR +
				"AREAS" + MENU_SEPARATOR +
				"CHOOSE" + MENU_SEPARATOR +
				"COLUMN" + MENU_SEPARATOR +
				"COLUMNS" + MENU_SEPARATOR +
				"HLOOKUP" + MENU_SEPARATOR +
				"HYPERLINK" + MENU_SEPARATOR +
				"INDEX" + MENU_SEPARATOR +
				"INDIRECT" + MENU_SEPARATOR +
				"LOOKUP" + MENU_SEPARATOR +
				"MATCH" + MENU_SEPARATOR +
				"OFFSET" + MENU_SEPARATOR +
				"ROW" + MENU_SEPARATOR +
				"ROWS" + MENU_SEPARATOR +
				"TRANSPOSE" + MENU_SEPARATOR +
				"VLOOKUP" + MENU_SEPARATOR + SUBMENU_END +
			"数学与三角函数" + SUBMENU_START +
				"数学与三角函数" + MENU_SEPARATOR +
				"ABS" + MENU_SEPARATOR +
				"ACOS" + MENU_SEPARATOR +
				"ACOSH" + MENU_SEPARATOR +
				"ASIN" + MENU_SEPARATOR +
				"ASINH" + MENU_SEPARATOR +
				"ATAN" + MENU_SEPARATOR +
				"ATAN2" + MENU_SEPARATOR +
				"ATANH" + MENU_SEPARATOR +
				"CEILING" + MENU_SEPARATOR +
				"COMBIN" + MENU_SEPARATOR +
				"COS" + MENU_SEPARATOR +
				"COSH" + MENU_SEPARATOR +
				"COUNTIF" + MENU_SEPARATOR +
				"DEGREES" + MENU_SEPARATOR +
				"EVEN" + MENU_SEPARATOR +
				"EXP" + MENU_SEPARATOR +
				"FACT" + MENU_SEPARATOR +
				"FACTDOUBLE" + MENU_SEPARATOR +
				"FLOOR" + MENU_SEPARATOR +
				"GCD" + MENU_SEPARATOR +
				"INT" + MENU_SEPARATOR +
				"LCM" + MENU_SEPARATOR +
				"LN" + MENU_SEPARATOR +
				"LOG" + MENU_SEPARATOR +
				"LOG10" + MENU_SEPARATOR +
				"MDETERM" + MENU_SEPARATOR +
				"MINVERSE" + MENU_SEPARATOR +
				"MMULT" + MENU_SEPARATOR +
				"MOD" + MENU_SEPARATOR +
				"MROUND" + MENU_SEPARATOR +
				"MULTINOMIAL" + MENU_SEPARATOR +
				"ODD" + MENU_SEPARATOR +
				"PI" + MENU_SEPARATOR +
				"POWER" + MENU_SEPARATOR +
				"PRODUCT" + MENU_SEPARATOR +
				"QUOTIENT" + MENU_SEPARATOR +
				"RADIANS" + MENU_SEPARATOR +
				"RAND" + MENU_SEPARATOR +
				"RANDBETWEEN" + MENU_SEPARATOR +
				"ROMAN" + MENU_SEPARATOR +
				"ROUND" + MENU_SEPARATOR +
				"ROUNDDOWN" + MENU_SEPARATOR +
				"ROUNDUP" + MENU_SEPARATOR +
				"SERIESSUM" + MENU_SEPARATOR +
				"SIGN" + MENU_SEPARATOR +
				"SIN" + MENU_SEPARATOR +
				"SINH" + MENU_SEPARATOR +
				"SQRT" + MENU_SEPARATOR +
				"SQRTPI" + MENU_SEPARATOR +
				"SUBTOTAL" + MENU_SEPARATOR +
				"SUM" + MENU_SEPARATOR +
				"SUMIF" + MENU_SEPARATOR +
				"SUMPRODUCT" + MENU_SEPARATOR +
				"SUMSQ" + MENU_SEPARATOR +
				"SUMX2MY2" + MENU_SEPARATOR +
				"SUMX2PY2" + MENU_SEPARATOR +
				"SUMXMY2" + MENU_SEPARATOR +
				"TAN" + MENU_SEPARATOR +
				"TANH" + MENU_SEPARATOR +
				"TRUNC" + MENU_SEPARATOR + SUBMENU_END +
			"统计函数" + SUBMENU_START +
				"统计函数" + MENU_SEPARATOR +
				"AVEDEV" + MENU_SEPARATOR +
				"AVERAGE" + MENU_SEPARATOR +
				"AVERAGEA" + MENU_SEPARATOR +
				"BETADIST" + MENU_SEPARATOR +
				"BETAINV" + MENU_SEPARATOR +
				"BINOMDIST" + MENU_SEPARATOR +
				"CHIDIST" + MENU_SEPARATOR +
				"CHIINV" + MENU_SEPARATOR +
				"CHITEST" + MENU_SEPARATOR +
				"CONFIDENCE" + MENU_SEPARATOR +
				"CORREL" + MENU_SEPARATOR +
				"COUNT" + MENU_SEPARATOR +
				"COUNTA" + MENU_SEPARATOR) +
				("COVAR" + MENU_SEPARATOR +
				"CRITBINOM" + MENU_SEPARATOR +
				"DEVSQ" + MENU_SEPARATOR +
				"EXPONDIST" + MENU_SEPARATOR +
				"FDIST" + MENU_SEPARATOR +
				"FINV" + MENU_SEPARATOR +
				"FISHER" + MENU_SEPARATOR +
				"FISHERINV" + MENU_SEPARATOR +
				"FORECAST" + MENU_SEPARATOR +
				"FREQUENCY" + MENU_SEPARATOR +
				"FTEST" + MENU_SEPARATOR +
				"GAMMADIST" + MENU_SEPARATOR +
				"GAMMAINV" + MENU_SEPARATOR +
				"GAMMALN" + MENU_SEPARATOR +
				"GEOMEAN" + MENU_SEPARATOR +
				"GROWTH" + MENU_SEPARATOR +
				"HARMEAN" + MENU_SEPARATOR +
				"HYPGEOMDIST" + MENU_SEPARATOR +
				"INTERCEPT" + MENU_SEPARATOR +
				"KURT" + MENU_SEPARATOR +
				"LARGE" + MENU_SEPARATOR +
				"LINEST" + MENU_SEPARATOR +
				"LOGEST" + MENU_SEPARATOR +
				"LOGINV" + MENU_SEPARATOR +
				"LOGNORMDIST" + MENU_SEPARATOR +
				"MAX" + MENU_SEPARATOR +
				"MAXA" + MENU_SEPARATOR +
				"MEDIAN" + MENU_SEPARATOR +
				"MIN" + MENU_SEPARATOR +
				"MINA" + MENU_SEPARATOR +
				"MODE" + MENU_SEPARATOR +
				"NEGBINOMDIST" + MENU_SEPARATOR +
				"NORMDIST" + MENU_SEPARATOR +
				"NORMINV" + MENU_SEPARATOR +
				"NORMSDIST" + MENU_SEPARATOR +
				"NORMSINV" + MENU_SEPARATOR +
				"PEARSON" + MENU_SEPARATOR +
				"PERCENTILE" + MENU_SEPARATOR +
				"PERCENTRANK" + MENU_SEPARATOR +
				"PERMUT" + MENU_SEPARATOR +
				"POISSON" + MENU_SEPARATOR +
				"PROB" + MENU_SEPARATOR +
				"QUARTILE" + MENU_SEPARATOR +
				"RANK" + MENU_SEPARATOR +
				"RSQ" + MENU_SEPARATOR +
				"SKEW" + MENU_SEPARATOR +
				"SLOPE" + MENU_SEPARATOR +
				"SMALL" + MENU_SEPARATOR +
				"STANDARDIZE" + MENU_SEPARATOR +
				"STDEV" + MENU_SEPARATOR +
				"STDEVA" + MENU_SEPARATOR +
				"STDEVP" + MENU_SEPARATOR +
				"STDEVPA" + MENU_SEPARATOR +
				"STEYX" + MENU_SEPARATOR +
				"TDIST" + MENU_SEPARATOR +
				"TINV" + MENU_SEPARATOR +
				"TREND" + MENU_SEPARATOR +
				"TRIMMEAN" + MENU_SEPARATOR +
				"TTEST" + MENU_SEPARATOR +
				"VAR" + MENU_SEPARATOR +
				"VARA" + MENU_SEPARATOR +
				"VARP" + MENU_SEPARATOR +
				"VARPA" + MENU_SEPARATOR +
				"WEIBULL" + MENU_SEPARATOR +
				"ZTEST" + MENU_SEPARATOR + SUBMENU_END +
			"文本函数" + SUBMENU_START +
				"文本函数" + MENU_SEPARATOR +
				"ASC" + MENU_SEPARATOR +
				"CHAR" + MENU_SEPARATOR +
				"CLEAN" + MENU_SEPARATOR +
				"CODE" + MENU_SEPARATOR +
				"CONCATENATE" + MENU_SEPARATOR +
				"DOLLAR" + MENU_SEPARATOR +
				"EXACT" + MENU_SEPARATOR +
				"FIND" + MENU_SEPARATOR +
				"FINDB" + MENU_SEPARATOR +
				"FIXED" + MENU_SEPARATOR +
				"LEFT" + MENU_SEPARATOR +
				"LEFTB" + MENU_SEPARATOR +
				"LEN" + MENU_SEPARATOR +
				"LENB" + MENU_SEPARATOR +
				"LOWER" + MENU_SEPARATOR +
				"MID" + MENU_SEPARATOR +
				"MIDB" + MENU_SEPARATOR +
				"NUMBERSTRING" + MENU_SEPARATOR +
				"PROPER" + MENU_SEPARATOR +
				"REPLACE" + MENU_SEPARATOR +
				"REPLACEB" + MENU_SEPARATOR +
				"REPT" + MENU_SEPARATOR +
				"RIGHT" + MENU_SEPARATOR +
				"RIGHTB" + MENU_SEPARATOR +
				"RMB" + MENU_SEPARATOR +
				"SEARCH" + MENU_SEPARATOR +
				"SEARCHB" + MENU_SEPARATOR +
				"SUBSTITUTE" + MENU_SEPARATOR +
				"T" + MENU_SEPARATOR +
				"TEXT" + MENU_SEPARATOR +
				"TRIM" + MENU_SEPARATOR +
				"UPPER" + MENU_SEPARATOR +
				"VALUE" + MENU_SEPARATOR +
				"WIDECHAR" + MENU_SEPARATOR + SUBMENU_END + SUBMENU_END +
		"科教编辑器" + SUBMENU_START +
			"科教编辑器简介" + MENU_SEPARATOR +
			"关于科教面板" + MENU_SEPARATOR +
			"科教编辑器应用实例" + SUBMENU_START +
				"数学应用实例" + SUBMENU_START +
					"创建纯字符式子" + MENU_SEPARATOR +
					"编写简单的数学公式" + MENU_SEPARATOR +
					"绘制几何图形" + MENU_SEPARATOR +
					"绘制函数图像" + SUBMENU_START +
						"绘制一次函数图像" + MENU_SEPARATOR +
						"绘制三角函数图像" + SUBMENU_START +
							"绘制正弦函数图像" + MENU_SEPARATOR +
							"绘制余弦函数图像" + MENU_SEPARATOR +
							"绘制正切函数图像" + MENU_SEPARATOR +
							"绘制余切函数图像" + MENU_SEPARATOR +
							"绘制反正弦函数图像" + MENU_SEPARATOR +
							"绘制反余弦函数图像" + MENU_SEPARATOR +
							"绘制反正切函数图像" + MENU_SEPARATOR +
							"绘制反余切函数图像" + MENU_SEPARATOR + SUBMENU_END +
						"绘制圆锥曲线" + SUBMENU_START +
							"绘制双曲线" + MENU_SEPARATOR +
							"绘制抛物线" + MENU_SEPARATOR +
							"绘制椭圆" + MENU_SEPARATOR + SUBMENU_END +
						"绘制对数函数图像" + MENU_SEPARATOR +
						"绘制指数函数图像" + MENU_SEPARATOR +
						"绘制极坐标曲线" + MENU_SEPARATOR +
						"绘制参数方程曲线" + MENU_SEPARATOR +
						"绘制自定义函数曲线" + MENU_SEPARATOR + SUBMENU_END + SUBMENU_END +
				"物理应用实例" + SUBMENU_START +
					"绘制电路图" + MENU_SEPARATOR +
					"绘制力学图" + MENU_SEPARATOR +
					"绘制弹簧振子" + MENU_SEPARATOR +
					"绘制物理实验装置图" + MENU_SEPARATOR + SUBMENU_END +
				"化学应用实例" + SUBMENU_START +
					"绘制原子结构图" + MENU_SEPARATOR +
					"绘制电子式" + MENU_SEPARATOR +
					"绘制分子式" + MENU_SEPARATOR +
					"绘制化学方程式" + MENU_SEPARATOR +
					"绘制化学实验装置图" + MENU_SEPARATOR + SUBMENU_END +
				"生物应用实例" + SUBMENU_START +
					"绘制生物细胞" + MENU_SEPARATOR + SUBMENU_END +
				"地理应用实例" + SUBMENU_START +
					"绘制地球公转示意图" + MENU_SEPARATOR + SUBMENU_END +
				"语言及流程图实例" + SUBMENU_START +
					"插入汉语拼音" + MENU_SEPARATOR +
					"绘制流程图" + MENU_SEPARATOR + SUBMENU_END + SUBMENU_END +
			"基本操作及格式化" + SUBMENU_START +
				"科教编辑框中式子的编辑操作" + MENU_SEPARATOR +
				"科教编辑框中的格式操作" + MENU_SEPARATOR) +
				("使用连接线" + MENU_SEPARATOR +
				"选中并移动元器件" + MENU_SEPARATOR +
				"组合多个元器件后调整大小并进行旋转" + MENU_SEPARATOR +
				"调整元器件中液体的高度和颜色" + MENU_SEPARATOR +
				"改变导管内径" + MENU_SEPARATOR +
				"设置式子和元器件图与文字的混排" + MENU_SEPARATOR +
				"绘制实验装置图" + MENU_SEPARATOR +
				"设置坐标轴的格式" + MENU_SEPARATOR + SUBMENU_END +
			"自定义操作" + SUBMENU_START +
				"自定义素材夹" + MENU_SEPARATOR +
				"自定义素材文件" + MENU_SEPARATOR +
				"导入和导出素材文件" + MENU_SEPARATOR +
				"自定义素材" + MENU_SEPARATOR +
				"自定义素材快捷键" + MENU_SEPARATOR +
				"改变素材的显示方式" + MENU_SEPARATOR +
				"移动或复制素材" + MENU_SEPARATOR + SUBMENU_END + SUBMENU_END +
		"使用快捷键" + SUBMENU_START +
			"在文档窗口间切换" + MENU_SEPARATOR +
			"常用快捷键" + MENU_SEPARATOR +
			"功能键及按键组合" + MENU_SEPARATOR +
			"使用菜单和工具栏" + MENU_SEPARATOR +
			"在对话框中移动" + MENU_SEPARATOR +
			"使用打开和另存为对话框" + MENU_SEPARATOR +
			"在科教编辑框中使用快捷键" + MENU_SEPARATOR +
			"打印和预览文档" + MENU_SEPARATOR +
			"使用帮助窗口" + MENU_SEPARATOR +
			"修饰字符和段落" + MENU_SEPARATOR +
			"编辑或移动文本和图形" + MENU_SEPARATOR +
			"执行邮件合并" + MENU_SEPARATOR +
			"审阅文档" + MENU_SEPARATOR +
			"使用脚注和尾注" + MENU_SEPARATOR +
			"处理域" + MENU_SEPARATOR +
			"拆分窗口" + MENU_SEPARATOR +
			"切换到其他视图" + MENU_SEPARATOR +
			"处理文档大纲" + MENU_SEPARATOR) +
			"在表格中编辑" + MENU_SEPARATOR + SUBMENU_END;
}
