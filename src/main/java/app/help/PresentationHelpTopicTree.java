/*
 * Holds the presentation help's table of contents as one string constant, with three char
 * constants as its delimiters. Titles appear in reading order, and nesting comes only from the
 * delimiter characters, because the string carries no depth numbers. Every operand is a literal or
 * a constant, so TREE_SOURCE is a compile-time constant expression. Each concatenation chain
 * starts from a String literal, which makes every char operand append its character as text rather
 * than add up as a number. The `//` subject labels inside the expression are Java comments and add
 * nothing to the string.
 */
package app.help;

/**
 * Fields in an interface are implicitly public, static and final. The compiler inlines constants
 * such as these into each class that reads them, so a class compiled against an older tree keeps
 * the old text until it is recompiled.
 */
public interface PresentationHelpTopicTree {

    /**
     * Ends every leaf title, including the last one in a group, so each group's text ends in ";]".
     * For example "编辑文本" + GROUP_OPEN + "关于占位符" + ITEM_SEPARATOR + … + GROUP_CLOSE gives
     * "编辑文本[关于占位符;…;]". No title contains ';', '[' or ']', and one that did would be read as
     * structure. Titles do not have to be unique. "设置幻灯片背景" is both a group and its own first
     * item, and "编辑幻灯片" is both a top-level group and an item under "使用快捷键".
     */
    char ITEM_SEPARATOR = ';';

    /**
     * Comes right after a title, with no ITEM_SEPARATOR before it, and that marks the title as a
     * group heading rather than a leaf. After a GROUP_CLOSE the next sibling starts directly with
     * no separator, as in "…;]编辑幻灯片对象[". Leaves and sub-groups can mix at one level, in either
     * order. "设置放映方式" lists four leaves and then opens "定义播放类型". "绘制函数图像" closes its nested groups
     * and then goes on with leaves such as "绘制对数函数图像;".
     */
    char GROUP_OPEN = '[';

    /**
     * Ends the innermost open group, and each GROUP_OPEN needs exactly one of these. Runs such as
     * "]]" close several levels in a row, and where a group ends its parent, as with "自定义操作" before
     * "使用快捷键", one close ends that group and the next ends its parent. Adding or removing a topic inside a
     * nested group means counting the closes that follow it, because one missing or extra close
     * moves every later title to a different parent without making the string invalid Java.
     */
    char GROUP_CLOSE = ']';

    // Help topic tree: items end with ITEM_SEPARATOR, a title followed by GROUP_OPEN starts a sub-group closed by GROUP_CLOSE
    String TREE_SOURCE =
            "示例软件最终用户许可协议" + ITEM_SEPARATOR +

            "隐私声明" + ITEM_SEPARATOR +

            "关于示例办公 帮助系统" + ITEM_SEPARATOR +

            "示例办公 的独特功能" + ITEM_SEPARATOR +
            "简报制作的基本概念" + ITEM_SEPARATOR +
            "关于简报视图" + ITEM_SEPARATOR +
            "成功演示的几大要点" + ITEM_SEPARATOR +
            "将幻灯片输出为视频文件" + ITEM_SEPARATOR +
            "显示或隐藏大纲或幻灯片选项卡" + ITEM_SEPARATOR

            + "编辑幻灯片" + GROUP_OPEN +
            "编辑文本" + GROUP_OPEN + "关于占位符" + ITEM_SEPARATOR +
            "在幻灯片中添加文本" + ITEM_SEPARATOR +
            "选中幻灯片中的文本" + ITEM_SEPARATOR +
            "清除幻灯片中的文本或对象" + ITEM_SEPARATOR +
            "拆分正文文本并自动创建一个新幻灯片" + ITEM_SEPARATOR + GROUP_CLOSE +
            "编辑幻灯片对象" + GROUP_OPEN +
            "添加幻灯片" + ITEM_SEPARATOR +
            "复制指定的幻灯片" + ITEM_SEPARATOR +
            "插入其他文件中的幻灯片" + ITEM_SEPARATOR +
            "改变幻灯片顺序" + ITEM_SEPARATOR +
            "显示或隐藏幻灯片" + ITEM_SEPARATOR +
            "删除幻灯片" + ITEM_SEPARATOR +
            "放大或缩小幻灯片" + ITEM_SEPARATOR +
            GROUP_CLOSE +
            "查找与替换" + GROUP_OPEN +
            "查找简报中的文本" + ITEM_SEPARATOR +
            "查找并替换简报中的文本" + ITEM_SEPARATOR +
            "查找指定的幻灯片" + ITEM_SEPARATOR + GROUP_CLOSE +
            "编辑备注" + GROUP_OPEN +
            "关于备注" + ITEM_SEPARATOR +
            "在幻灯片放映前添加备注" + ITEM_SEPARATOR +
            "在放映幻灯片时浏览或编辑备注" + ITEM_SEPARATOR +
            "在备注中添加图形对象" + ITEM_SEPARATOR +
            "更改备注页" + ITEM_SEPARATOR + GROUP_CLOSE +
            "编辑批注" + GROUP_OPEN +
            "在幻灯片中插入批注" + ITEM_SEPARATOR +
            "编辑幻灯片中的批注" + ITEM_SEPARATOR +
            "删除幻灯片中的批注" + ITEM_SEPARATOR +
            GROUP_CLOSE +
            GROUP_CLOSE +

            "设置幻灯片格式" + GROUP_OPEN +
            "使用配色方案" + GROUP_OPEN +
            "关于配色方案" + ITEM_SEPARATOR +
            "应用预设的配色方案" + ITEM_SEPARATOR +
            "自定义配色方案" + ITEM_SEPARATOR +
            "修改配色方案" + ITEM_SEPARATOR +
            "删除配色方案" + ITEM_SEPARATOR +
            GROUP_CLOSE +

            "设置幻灯片背景" + GROUP_OPEN +
            "设置幻灯片背景" + ITEM_SEPARATOR +
            "隐藏母版的背景图形" + ITEM_SEPARATOR +
            GROUP_CLOSE +

            "应用设计模板" + GROUP_OPEN +
            "关于设计模板" + ITEM_SEPARATOR +
            "应用幻灯片设计模板" + ITEM_SEPARATOR +
            "移除幻灯片设计模板" + ITEM_SEPARATOR +
            GROUP_CLOSE +

            "幻灯片版式" + GROUP_OPEN +
            "关于幻灯片版式" + ITEM_SEPARATOR +
            "应用幻灯片版式" + ITEM_SEPARATOR +
            "将幻灯片版式设置为空白版式" + ITEM_SEPARATOR +
            "将幻灯片上的文字设为竖排文字" + ITEM_SEPARATOR + GROUP_CLOSE +

            "网格线和参考线" + GROUP_OPEN +
            "关于网格线和参考线" + ITEM_SEPARATOR +
            "显示或隐藏网格线和参考线" + ITEM_SEPARATOR +
            "设置网格线间距" + ITEM_SEPARATOR +
            "设置参考线" + ITEM_SEPARATOR + GROUP_CLOSE +

            "添加页眉或页脚" + GROUP_OPEN +
            "关于简报的页眉和页脚" + ITEM_SEPARATOR +
            "为幻灯片添加页脚" + ITEM_SEPARATOR +
            "为备注页和讲义添加页眉和页脚" + ITEM_SEPARATOR +
            "设置页眉或页脚的格式" + ITEM_SEPARATOR +
            "删除幻灯片的页脚" + ITEM_SEPARATOR +
            "删除备注页和讲义的页眉页脚" + ITEM_SEPARATOR +
            GROUP_CLOSE +

            GROUP_CLOSE +

            "修饰字符" + GROUP_OPEN +
            "关于修饰字符" + ITEM_SEPARATOR +
            "改变字体大小" + ITEM_SEPARATOR +
            "改变文本的颜色" + ITEM_SEPARATOR +
            "为文本设置加粗、倾斜和加粗倾斜格式" + ITEM_SEPARATOR +
            "应用删除线格式" + ITEM_SEPARATOR +
            "为文本添加或取消下划线" + ITEM_SEPARATOR +
            "为文本添加着重号" + ITEM_SEPARATOR +
            "更改字母大小写" + ITEM_SEPARATOR +
            "在半角和全角字符之间切换" + ITEM_SEPARATOR +
            "将文字设为上标或下标" + ITEM_SEPARATOR +
            "为文本设置阳文、阴文、空心或阴影效果" + ITEM_SEPARATOR +
            "复制文本格式" + ITEM_SEPARATOR +
            "清除文本格式" + ITEM_SEPARATOR +
            "提升和降低文本" + ITEM_SEPARATOR +
            "调整文字之间的水平间距" + ITEM_SEPARATOR +
            GROUP_CLOSE +

            "使用文本和语言工具" + GROUP_OPEN +
            "使用词典查询单词" + ITEM_SEPARATOR +
            "简繁体中文相互转换" + ITEM_SEPARATOR +
            "插入编号" + ITEM_SEPARATOR +
            "插入当前日期或时间" + ITEM_SEPARATOR +
            "插入符号和特殊字符" + GROUP_OPEN +
            "关于符号和特殊字符" + ITEM_SEPARATOR +
            "插入符号" + ITEM_SEPARATOR +
            "插入特殊符号" + ITEM_SEPARATOR +
            "插入特殊字符" + ITEM_SEPARATOR +
            "输入符号“√”和“×”" + ITEM_SEPARATOR +
            "为符号或特殊字符指定快捷键" + ITEM_SEPARATOR +
            GROUP_CLOSE +

            "拼写检查" + GROUP_OPEN +
            "关于拼写检查" + ITEM_SEPARATOR +
            "总提出更正建议" + ITEM_SEPARATOR +
            "标识或忽略拼写检查的几种特定形式" + ITEM_SEPARATOR +
            "创建或添加自定义词典" + ITEM_SEPARATOR +
            "在自定义词典中添加或删除单词" + ITEM_SEPARATOR +
            "处理单词的拼写错误" + ITEM_SEPARATOR +
            "重新检查忽略拼写错误的单词" + ITEM_SEPARATOR +
            GROUP_CLOSE +

            "自动文集" + GROUP_OPEN +
            "关于自动文集" + ITEM_SEPARATOR +
            "插入自动文集词条" + ITEM_SEPARATOR +
            "创建自动文集词条" + ITEM_SEPARATOR +
            "打开或关闭显示自动文集词条功能" + ITEM_SEPARATOR +
            "删除自动文集词条" + ITEM_SEPARATOR +
            GROUP_CLOSE +

            "自动更正" + GROUP_OPEN +
            "关于自动更正" + ITEM_SEPARATOR +
            "设置自动更正选项" + ITEM_SEPARATOR +
            "避免自动更正特定的大写和拼写错误" + ITEM_SEPARATOR +
            "更改自动更正词条的内容" + ITEM_SEPARATOR +
            "添加自动更正词条" + ITEM_SEPARATOR +
            "删除自动更正词条" + ITEM_SEPARATOR +
            GROUP_CLOSE +

            "自动套用格式" + GROUP_OPEN +
            "关于自动套用格式" + ITEM_SEPARATOR +
            "自动套用格式" + ITEM_SEPARATOR +
            "自动将连字符替换为破折号" + ITEM_SEPARATOR +
            "自动将直引号改为弯引号" + ITEM_SEPARATOR +
            "打开或关闭自动格式设置" + ITEM_SEPARATOR +
            GROUP_CLOSE +
            GROUP_CLOSE +

            "使用超链接" + GROUP_OPEN +
            "复制数据并粘贴为超链接" + ITEM_SEPARATOR +
            "创建指向已有文件或网页的超链接" + ITEM_SEPARATOR +
            "创建指向新建文件的超链接" + ITEM_SEPARATOR +
            "创建指向电子邮件地址的超链接" + ITEM_SEPARATOR +
            "打开或关闭自动超链接功能" + ITEM_SEPARATOR +
            "取消单个内容转换为超链接" + ITEM_SEPARATOR +
            "选中超链接" + ITEM_SEPARATOR +
            "设置超链接屏幕提示文字" + ITEM_SEPARATOR +
            "更改超链接的显示文字" + ITEM_SEPARATOR +
            "更改超链接的目标位置" + ITEM_SEPARATOR +
            "复制或移动超链接" + ITEM_SEPARATOR +
            "删除超链接" + ITEM_SEPARATOR +
            GROUP_CLOSE +

            "插入条码" + GROUP_OPEN +
            "关于条码" + ITEM_SEPARATOR +
            "插入四一七条码" + ITEM_SEPARATOR +
            "插入公文二维条码" + ITEM_SEPARATOR +
            "设置公文二维条码信息" + ITEM_SEPARATOR +
            "将条码保存为图片文件" + ITEM_SEPARATOR +
            GROUP_CLOSE +
            "设置简报效果" + GROUP_OPEN +
            "设置动画效果" + GROUP_OPEN +
            "关于动画方案" + ITEM_SEPARATOR +
            "应用预设的动画方案" + ITEM_SEPARATOR +
            "关于自定义动画" + ITEM_SEPARATOR +
            "调整幻灯片中对象或文本的动画顺序" + ITEM_SEPARATOR +
            "自动或通过鼠标单击播放动画" + ITEM_SEPARATOR +
            "应用自定义动画效果" + ITEM_SEPARATOR +
            "为动画添加声音效果" + ITEM_SEPARATOR +
            "设置动画播放时文本的出现方式" + ITEM_SEPARATOR +
            "循环播放动画" + ITEM_SEPARATOR +
            "设置动画播放后对象或文本的状态" + ITEM_SEPARATOR +
            "添加动作路径" + ITEM_SEPARATOR +
            "更改动作路径" + ITEM_SEPARATOR +
            "删除动画效果" + ITEM_SEPARATOR +
            GROUP_CLOSE +

            "设置多媒体动画效果" + GROUP_OPEN +
            "放映幻灯片时循环播放电影或声音" + ITEM_SEPARATOR +
            "电影播放结束后返回到起始画面" + ITEM_SEPARATOR +
            GROUP_CLOSE +

            "使用动作按钮" + GROUP_OPEN + "关于动作按钮" + ITEM_SEPARATOR +
            "插入动作按钮" + ITEM_SEPARATOR +
            "在幻灯片放映过程中跳转到指定位置" + ITEM_SEPARATOR +
            "在幻灯片放映过程中运行宏" + ITEM_SEPARATOR +
            "在幻灯片放映过程中运行其他程序" + ITEM_SEPARATOR +
            "用声音或高亮显示强调链接" + ITEM_SEPARATOR
            + GROUP_CLOSE +
            GROUP_CLOSE +
            "幻灯片母版" + GROUP_OPEN + "关于幻灯片母版" + ITEM_SEPARATOR +
            "关于标题母版" + ITEM_SEPARATOR +
            "关于讲义母版" + ITEM_SEPARATOR +
            "关于备注母版" + ITEM_SEPARATOR +
            "切换至简报的各种母版或视图" + ITEM_SEPARATOR +
            "更改母版的版式" + ITEM_SEPARATOR +
            "删除或恢复母版中的占位符" + ITEM_SEPARATOR +
            "为简报中的所有幻灯片插入相同对象" + ITEM_SEPARATOR +
            "插入幻灯片母版或标题母版" + ITEM_SEPARATOR +
            "重命名幻灯片母版或标题母版" + ITEM_SEPARATOR +
            "保护幻灯片母版或标题母版" + ITEM_SEPARATOR +
            "删除幻灯片母版或标题母版" + ITEM_SEPARATOR +
            GROUP_CLOSE +

            "设置放映方式" + GROUP_OPEN +
            "放映幻灯片的两种方式" + ITEM_SEPARATOR +
            "设置放映幻灯片时右击鼠标是否弹出菜单" + ITEM_SEPARATOR +
            "显示或隐藏放映幻灯片时左下角的弹出式菜单按钮" + ITEM_SEPARATOR +
            "在幻灯片放映结束时以黑色幻灯片结尾" + ITEM_SEPARATOR +
            "定义播放类型" + GROUP_OPEN +
            "播放当前简报中的部分幻灯片" + ITEM_SEPARATOR +
            "自动循环播放幻灯片" + ITEM_SEPARATOR +
            "循环播放幻灯片直至按 Esc 键才停止" + ITEM_SEPARATOR +
            "设置手动或自动换片方式" + ITEM_SEPARATOR +
            "在放映幻灯片时不播放已录制的旁白" + ITEM_SEPARATOR +
            "在放映幻灯片时不播放已设置的动画" + ITEM_SEPARATOR +
            "在放映幻灯片时使用绘图笔" + ITEM_SEPARATOR +
            "设置绘图笔的颜色" + ITEM_SEPARATOR +
            GROUP_CLOSE +

            "幻灯片切换" + GROUP_OPEN +
            "关于幻灯片切换" + ITEM_SEPARATOR +
            "预演时设置幻灯片的播放时间" + ITEM_SEPARATOR +
            "添加幻灯片的切换效果" + ITEM_SEPARATOR +
            "设置幻灯片的换片方式" + ITEM_SEPARATOR +
            "调整幻灯片自动切换所间隔的时间" + ITEM_SEPARATOR +
            "在排练时自动记录幻灯片播放时间" + ITEM_SEPARATOR +
            GROUP_CLOSE +

            "自定义放映" + GROUP_OPEN +
            "关于自定义放映" + ITEM_SEPARATOR +
            "创建自定义放映" + ITEM_SEPARATOR +
            "复制自定义放映" + ITEM_SEPARATOR +
            "添加或删除自定义放映中的幻灯片" + ITEM_SEPARATOR +
            "调整自定义放映中幻灯片的播放顺序" + ITEM_SEPARATOR +
            "放映简报中的自定义放映" + ITEM_SEPARATOR +
            "删除自定义放映" + ITEM_SEPARATOR +
            GROUP_CLOSE +

            "插入旁白" + GROUP_OPEN +
            "关于录制旁白" + ITEM_SEPARATOR +
            "录制旁白" + ITEM_SEPARATOR +
            "删除旁白" + ITEM_SEPARATOR +
            GROUP_CLOSE +
            GROUP_CLOSE +

            "放映幻灯片" + GROUP_OPEN + "放映幻灯片" + ITEM_SEPARATOR +
            "切换至下一张幻灯片" + ITEM_SEPARATOR + "后退到前一张幻灯片" + ITEM_SEPARATOR +
            "在放映幻灯片时定位到其他幻灯片" + ITEM_SEPARATOR +
            "在放映幻灯片时显示或隐藏指针" + ITEM_SEPARATOR +
            "在放映幻灯片时查看放映时间" + ITEM_SEPARATOR +
            "放映幻灯片时连续标记幻灯片" + ITEM_SEPARATOR +
            "放映幻灯片时清除绘图笔标记" + ITEM_SEPARATOR +
            "将桌面扩展到另一个监视器上" + ITEM_SEPARATOR +
            "在两个监视器上同步放映幻灯片" + ITEM_SEPARATOR +
            GROUP_CLOSE +

            "打印简报" + GROUP_OPEN +
            "打印简报中指定的幻灯片" + ITEM_SEPARATOR +
            "打印隐藏的幻灯片" + ITEM_SEPARATOR +
            "打印自定义放映中的幻灯片" + ITEM_SEPARATOR +
            "打印时添加幻灯片外框" + ITEM_SEPARATOR +
            "打印幻灯片及其备注" + ITEM_SEPARATOR +
            "打印讲义" + ITEM_SEPARATOR +
            "打印简报的大纲" + ITEM_SEPARATOR +
            "以彩色、黑白或灰度方式打印简报" + ITEM_SEPARATOR +
            "设置要打印的幻灯片大小" + ITEM_SEPARATOR +
            "更改幻灯片的起始编号" + ITEM_SEPARATOR + GROUP_CLOSE +

            "使用图形对象" + GROUP_OPEN +
            "自选图形" + GROUP_OPEN +
            "插入自选图形" + ITEM_SEPARATOR +
            "绘制直线" + ITEM_SEPARATOR +
            "绘制圆和正方形" + ITEM_SEPARATOR +
            "关于绘制曲线、不规则曲线和自由曲线" + ITEM_SEPARATOR +
            "绘制曲线" + ITEM_SEPARATOR +
            "绘制不规则曲线" + ITEM_SEPARATOR +
            "绘制自由曲线" + ITEM_SEPARATOR +
            "更改曲线、不规则曲线或自由曲线的形状" + ITEM_SEPARATOR +
            "添加或移动连接线" + ITEM_SEPARATOR +
            "添加或删除箭头" + ITEM_SEPARATOR +
            "更改线条或连接线的线型" + ITEM_SEPARATOR +
            "更改线条或连接线的颜色" + ITEM_SEPARATOR +
            "更改连接线的路径" + ITEM_SEPARATOR +
            "改变自选图形的形状" + ITEM_SEPARATOR +
            "在自选图形内添加文本" + ITEM_SEPARATOR +
            "设置自选图形的默认效果" + ITEM_SEPARATOR +
            "关于吸附点" + ITEM_SEPARATOR +
            "添加吸附点" + ITEM_SEPARATOR +
            "显示吸附点" + ITEM_SEPARATOR +
            "删除吸附点" + ITEM_SEPARATOR +
            GROUP_CLOSE +

            "文本框" + GROUP_OPEN +
            "关于文本框" + ITEM_SEPARATOR +
            "插入文本框" + ITEM_SEPARATOR +
            "更改图形对象中的文字方向" + ITEM_SEPARATOR +
            "调整自选图形或文本框中文本的边距" + ITEM_SEPARATOR +
            "调整文本框的大小使其适应文本" + ITEM_SEPARATOR +
            "随文本框一起旋转文本框内的文字" + ITEM_SEPARATOR +
            GROUP_CLOSE +

            "艺术字" + GROUP_OPEN +
            "插入艺术字" + ITEM_SEPARATOR +
            "改变艺术字风格" + ITEM_SEPARATOR +
            "改变艺术字形状" + ITEM_SEPARATOR +
            "垂直排列艺术字" + ITEM_SEPARATOR +
            GROUP_CLOSE +

            "组织结构图" + GROUP_OPEN +
            "关于组织结构图" + ITEM_SEPARATOR +
            "创建组织结构图" + ITEM_SEPARATOR +
            "更改组织结构图的版式" + ITEM_SEPARATOR +
            "删除组织结构图中的图形" + ITEM_SEPARATOR +
            GROUP_CLOSE +

            "图片" + GROUP_OPEN +
            "插入图片" + ITEM_SEPARATOR +
            "设置图片的颜色、亮度及对比度" + ITEM_SEPARATOR +
            "裁剪图片" + ITEM_SEPARATOR +
            "压缩图片" + ITEM_SEPARATOR +
            "恢复图片的初始设置" + ITEM_SEPARATOR +
            "插入剪贴画" + ITEM_SEPARATOR +
            "重命名剪辑或剪辑类别" + ITEM_SEPARATOR +
            "将图片或声音添加到剪辑库" + ITEM_SEPARATOR +
            "添加剪辑类别" + ITEM_SEPARATOR +
            "删除剪贴画或剪贴画类别" + ITEM_SEPARATOR +
            GROUP_CLOSE +

            "组合、叠放图形对象" + GROUP_OPEN +
            "关于组合图形对象" + ITEM_SEPARATOR +
            "组合图形对象" + ITEM_SEPARATOR +
            "取消图形对象的组合" + ITEM_SEPARATOR +
            "重新组合图形对象" + ITEM_SEPARATOR +
            "关于叠放图形对象" + ITEM_SEPARATOR +
            "将图形对象置于顶层" + ITEM_SEPARATOR +
            "将图形对象置于底层" + ITEM_SEPARATOR +
            "将图形对象上移一层" + ITEM_SEPARATOR +
            "将图形对象下移一层" + ITEM_SEPARATOR +
            GROUP_CLOSE +

            "设置边框和填充效果" + GROUP_OPEN +
            "为图形对象添加边框" + ITEM_SEPARATOR +
            "删除图形对象的边框" + ITEM_SEPARATOR +
            "为图形对象添加填充色或填充效果" + ITEM_SEPARATOR +
            "清除填充色或填充效果" + ITEM_SEPARATOR +
            GROUP_CLOSE +

            "设置阴影和三维效果" + GROUP_OPEN +
            "为图形对象添加阴影" + ITEM_SEPARATOR +
            "改变图形对象阴影的偏移方向" + ITEM_SEPARATOR +
            "改变图形对象的阴影颜色" + ITEM_SEPARATOR +
            "删除图形对象的阴影" + ITEM_SEPARATOR +
            "为图形对象设置三维效果" + ITEM_SEPARATOR +
            "改变图形对象的三维效果颜色" + ITEM_SEPARATOR +
            "调整图形对象的三维效果" + ITEM_SEPARATOR +
            "删除图形对象的三维效果" + ITEM_SEPARATOR +
            GROUP_CLOSE +

            "处理图形对象" + GROUP_OPEN +
            "处理图形对象的工具" + ITEM_SEPARATOR +
            "选中图形对象" + ITEM_SEPARATOR +
            "改变图形对象的大小" + ITEM_SEPARATOR +
            "调整图形对象的形状" + ITEM_SEPARATOR +
            "旋转图形对象" + ITEM_SEPARATOR +
            "移动图形对象" + ITEM_SEPARATOR +
            "翻转图形对象" + ITEM_SEPARATOR +
            "对齐图形对象" + ITEM_SEPARATOR +
            "等距离排列图形对象" + ITEM_SEPARATOR +
            "为图形对象设置可选文字" + ITEM_SEPARATOR +
            "删除图形对象" + ITEM_SEPARATOR +
            GROUP_CLOSE +
            GROUP_CLOSE +

            "使用嵌入对象与插件" + GROUP_OPEN +
            "关于嵌入对象" + ITEM_SEPARATOR +
            "新建嵌入对象" + ITEM_SEPARATOR +
            "将文件作为嵌入对象" + ITEM_SEPARATOR +
            "编辑嵌入对象" + ITEM_SEPARATOR +
            "将 Microsoft Office 嵌入对象转换为示例办公 对象" + ITEM_SEPARATOR +
            "删除嵌入对象" + ITEM_SEPARATOR +
            "使用插件" + GROUP_OPEN +
            "使用示例插件" + ITEM_SEPARATOR
            + GROUP_CLOSE
            + GROUP_CLOSE
            + "使用多媒体" + GROUP_OPEN +
            "关于多媒体处理" + ITEM_SEPARATOR +
            "插入声音" + ITEM_SEPARATOR +
            "插入影片或 Flash" + ITEM_SEPARATOR +
            "播放声音、影片或 Flash" + ITEM_SEPARATOR +
            "录制声音" + ITEM_SEPARATOR +
            "在幻灯片中插入 CD 音乐" + ITEM_SEPARATOR +
            "更改保存多媒体文件的默认大小" + ITEM_SEPARATOR +
            GROUP_CLOSE +

            "科教编辑器" + GROUP_OPEN +
            "科教编辑器简介" + ITEM_SEPARATOR +
            "关于科教面板" + ITEM_SEPARATOR +
            "科教编辑器应用实例" + GROUP_OPEN +
            // 数学
            "数学应用实例" + GROUP_OPEN +
            "创建纯字符式子" + ITEM_SEPARATOR +
            "编写简单的数学公式" + ITEM_SEPARATOR +
            "绘制几何图形" + ITEM_SEPARATOR +
            "绘制函数图像" + GROUP_OPEN +
            "绘制一次函数图像" + ITEM_SEPARATOR +
            "绘制三角函数图像" + GROUP_OPEN +
            "绘制正弦函数图像" + ITEM_SEPARATOR +
            "绘制余弦函数图像" + ITEM_SEPARATOR +
            "绘制正切函数图像" + ITEM_SEPARATOR +
            "绘制余切函数图像" + ITEM_SEPARATOR +
            "绘制反正弦函数图像" + ITEM_SEPARATOR +
            "绘制反余弦函数图像" + ITEM_SEPARATOR +
            "绘制反正切函数图像" + ITEM_SEPARATOR +
            "绘制反余切函数图像" + ITEM_SEPARATOR + GROUP_CLOSE +
            "绘制圆锥曲线" + GROUP_OPEN +
            "绘制双曲线" + ITEM_SEPARATOR +
            "绘制抛物线" + ITEM_SEPARATOR +
            "绘制椭圆" + ITEM_SEPARATOR +
            GROUP_CLOSE +
            "绘制对数函数图像" + ITEM_SEPARATOR +
            "绘制指数函数图像" + ITEM_SEPARATOR +
            "绘制极坐标曲线" + ITEM_SEPARATOR +
            "绘制参数方程曲线" + ITEM_SEPARATOR +
            "绘制自定义函数曲线" + ITEM_SEPARATOR +

            GROUP_CLOSE +
            GROUP_CLOSE +
            // 物理
            "物理应用实例" + GROUP_OPEN +
            "绘制电路图" + ITEM_SEPARATOR +
            "绘制力学图" + ITEM_SEPARATOR +
            "绘制弹簧振子" + ITEM_SEPARATOR +
            "绘制物理实验装置图" + ITEM_SEPARATOR +

            GROUP_CLOSE +
            // 化学
            "化学应用实例" + GROUP_OPEN +
            "绘制原子结构图" + ITEM_SEPARATOR +
            "绘制电子式" + ITEM_SEPARATOR +
            "绘制分子式" + ITEM_SEPARATOR +
            "绘制化学方程式" + ITEM_SEPARATOR +
            "绘制化学实验装置图" + ITEM_SEPARATOR +

            GROUP_CLOSE +
            // 生物
            "生物应用实例" + GROUP_OPEN +
            "绘制生物细胞" + ITEM_SEPARATOR +

            GROUP_CLOSE +
            // 地理
            "地理应用实例" + GROUP_OPEN +
            "绘制地球公转示意图" + ITEM_SEPARATOR +

            GROUP_CLOSE +
            // 语言及流程图
            "语言及流程图实例" + GROUP_OPEN +
            "插入汉语拼音" + ITEM_SEPARATOR +
            "绘制流程图" + ITEM_SEPARATOR +

            GROUP_CLOSE +

            GROUP_CLOSE +
            "基本操作及格式化" + GROUP_OPEN +
            "科教编辑框中式子的编辑操作" + ITEM_SEPARATOR +
            "科教编辑框中的格式操作" + ITEM_SEPARATOR +
            "使用连接线" + ITEM_SEPARATOR +
            "选中并移动元器件" + ITEM_SEPARATOR +
            "组合多个元器件后调整大小并进行旋转" + ITEM_SEPARATOR +
            "调整元器件中液体的高度和颜色" + ITEM_SEPARATOR +
            "改变导管内径" + ITEM_SEPARATOR +
            "设置式子和元器件图与文字的混排" + ITEM_SEPARATOR +
            "绘制实验装置图" + ITEM_SEPARATOR +
            "设置坐标轴的格式" + ITEM_SEPARATOR +
            GROUP_CLOSE +

            "自定义操作" + GROUP_OPEN +
            "自定义素材夹" + ITEM_SEPARATOR +
            "自定义素材文件" + ITEM_SEPARATOR +
            "导入和导出素材文件" + ITEM_SEPARATOR +
            "自定义素材" + ITEM_SEPARATOR +
            "自定义素材快捷键" + ITEM_SEPARATOR +
            "改变素材的显示方式" + ITEM_SEPARATOR +
            "移动或复制素材" + ITEM_SEPARATOR +
            GROUP_CLOSE +

            GROUP_CLOSE +
            "使用快捷键" + GROUP_OPEN +
            "在文档窗口间切换" + ITEM_SEPARATOR +
            "常用快捷键" + ITEM_SEPARATOR +
            "功能键及按键组合" + ITEM_SEPARATOR +
            "使用菜单和工具栏" + ITEM_SEPARATOR +
            "在对话框中移动" + ITEM_SEPARATOR +
            "使用打开和另存为对话框" + ITEM_SEPARATOR +
            "在科教编辑框中使用快捷键" + ITEM_SEPARATOR +
            "打印和预览文档" + ITEM_SEPARATOR +
            "使用帮助窗口" + ITEM_SEPARATOR +
            "编辑幻灯片" + ITEM_SEPARATOR +
            "选中文本和对象" + ITEM_SEPARATOR +
            "删除或复制文本和对象" + ITEM_SEPARATOR +
            "在文本内移动" + ITEM_SEPARATOR +
            "字符和段落格式" + ITEM_SEPARATOR +
            "在面板间切换" + ITEM_SEPARATOR +
            "处理简报大纲" + ITEM_SEPARATOR +
            "播放幻灯片" + ITEM_SEPARATOR +
            GROUP_CLOSE;
}
