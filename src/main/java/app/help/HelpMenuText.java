/*
 * Holds the default help-menu topic tree for a spreadsheet program as one constant string, with
 * the three delimiter characters that give it structure. The text is a flat sequence in which ';'
 * ends a plain topic, '[' directly after a name opens a group of child topics, and ']' closes the
 * innermost open group; groups nest, down to five levels under 科教编辑器. All members are implicitly
 * public, static and final, and are compile-time constants, so javac folds them into literals
 * inside every class that reads them, and those classes must be recompiled when a value changes.
 * Topic names repeat, for example 编辑数据 is both a top-level group and a leaf under 使用快捷键, so a
 * topic is identified by its path, not by its text alone.
 */
package app.help;

/**
 * 帮助菜单文本的默认内容
 */
public interface HelpMenuText {
    /**
     * Ends every plain topic, including the last child of a group, so a group's text reads like
     * "逻辑函数[逻辑函数;AND;FALSE;IF;NOT;OR;TRUE;]". A group name takes no separator of its own; the '['
     * that follows it ends the name. Chars joined to a String concatenate only while a String
     * stands to their left: every parenthesized piece of menuTree begins with a string literal,
     * and a new piece that began with separator + groupEnd would add the two char codes as an int
     * instead.
     */
    char separator = ';';
    /**
     * Follows a group name with nothing between them and switches the reader to that group's
     * children, as in "自定义工作表设置[更改新建电子表格文档的工作表数量;..." where the name is everything back to the
     * previous ';' or ']'. A name may equal one of its children, as 工程函数 does. No topic name may
     * hold ';', '[' or ']', because any of them would be read as structure instead of text.
     */
    char groupStart = '[';
    /**
     * Closes only the innermost open group and is not followed by a separator; the next name
     * begins straight after it. Consecutive ']' close several levels, so "删除自定义列表;]]" ends 自定义列表
     * and then 编辑数据, returning to the top level. The whole text ends with the ']' that closes
     * 使用快捷键.
     */
    char groupEnd = ']';
    // 每个条目以分号结尾；分组名后紧跟 '[' 开始子条目，以 ']' 结束分组
    // Parentheses group the chain, so that javac's default stack holds it.
    String menuTree =
            ("青禾软件最终用户许可协议" + separator +
                    "隐私声明" + separator +
                    "关于青禾办公 帮助系统" + separator +
                    "青禾办公 的独特功能" + separator +
                    "电子表格基本概念" + separator +
                    "电子表格极值表" + separator +
                    "自定义工作表设置" + groupStart +
                    "更改新建电子表格文档的工作表数量" + separator +
                    "设置工作表的默认标准字体" + separator +
                    "显示或隐藏行头和列头" + separator +
                    "显示或隐藏网格线" + separator +
                    "改变网格线的颜色" + separator +
                    "显示或隐藏编辑栏" + separator +
                    "显示或隐藏工作表标签" + separator +
                    "设置工作表标签背景色" + separator +
                    "改变工作表标签的字体颜色" + separator +
                    "显示工作表中的选定范围" + separator +
                    "使用 R1C1 引用样式" + separator +
                    "显示或隐藏工作表中的所有零值" + separator +
                    groupEnd +
                    "编辑数据" + groupStart +
                    "输入数据" + groupStart +
                    "关于输入文本的有关信息" + separator +
                    "关于输入数字的有关信息" + separator +
                    "关于输入日期和时间的有关信息" + separator +
                    "在单元格中输入数据" + separator +
                    "在单元格中输入日期或时间" + separator +
                    "在单元格中输入身份证号码" + separator +
                    "输入自动设置小数点或以 0 结尾的数字" + separator +
                    "同时在多个单元格中输入相同数据" + separator +
                    "同时在多个工作表中输入相同数据" + separator +
                    "快速删除多个工作表中的所有数据" + separator +
                    groupEnd +
                    "编辑单元格" + groupStart +
                    "编辑单元格内容" + separator +
                    "清除单元格内容或格式" + separator +
                    "在单元格内剪切或复制字符" + separator +
                    "直接编辑单元格或在编辑栏中编辑" + separator +
                    "打开或关闭单元格拖放编辑" + separator +
                    "打开或关闭单元格条目的记忆式键入" + separator +
                    "更改活动单元格的移动方向" + separator +
                    "显示或隐藏提示覆盖非空单元格的信息" + separator +
                    groupEnd +
                    "粘贴数据" + groupStart +
                    "移动或复制单元格内容" + separator +
                    "复制并粘贴可见单元格" + separator +
                    "复制并粘贴单元格格式" + separator +
                    "复制并粘贴公式" + separator +
                    "复制并粘贴有效性条件" + separator +
                    "复制并粘贴单元格数值" + separator +
                    "复制并粘贴单元格数值和格式" + separator +
                    "复制并粘贴列宽" + separator +
                    "复制并粘贴单元格的批注" + separator +
                    "复制并粘贴边框除外的所有内容及格式" + separator +
                    "在同一行或列中复制单元格" + separator +
                    "避免复制的空白单元格替换粘贴区域内的数据单元格" + separator +
                    "粘贴数据时行列转置" + separator +
                    "粘贴数据时进行运算" + separator +
                    groupEnd +
                    "查找与替换" + groupStart +
                    "查找工作表中的文本或数值" + separator +
                    "查找单元格或单元格区域" + separator +
                    "查找空值单元格" + separator +
                    "查找所有浮动对象" + separator +
                    "查找可见单元格" + separator +
                    "查找一行中含有不同数值的单元格" + separator +
                    "查找一列中含有不同数值的单元格" + separator +
                    "查找含有当前单元格的矩形区域" + separator +
                    "查找数据或格式区域内的最后一个单元格" + separator +
                    "替换工作表中的文本或数值" + separator +
                    groupEnd +
                    "填充数据" + groupStart +
                    "关于填充数据" + separator +
                    "填充文本" + separator +
                    "填充数字序列" + separator +
                    "填充日期序列" + separator +
                    "填充公式" + separator +
                    "填充随机数" + separator +
                    "双击自动填充" + separator +
                    "仅填充格式或不带格式填充" + separator +
                    "将单元格数据填充到其他工作表" + separator +
                    "重排单元格内容填充选定区域" + separator +
                    groupEnd +
                    "自定义列表" + groupStart +
                    "创建自定义列表" + separator +
                    "使用自定义列表" + separator +
                    "修改自定义列表" + separator +
                    "删除自定义列表" + separator +
                    groupEnd +
                    groupEnd +
                    "设置格式" + groupStart +
                    "关于设置工作表和单元格格式" + separator +
                    "数字格式" + groupStart +
                    "关于数字格式" + separator +
                    "关于数字和数值" + separator +
                    "以文本格式显示数字" + separator +
                    "将数字显示为日期或时间" + separator +
                    "将数字汉字化" + separator +
                    "将数字显示为中文大写货币" + separator +
                    "以分数或百分数显示数字" + separator +
                    "自动输入百分比" + separator +
                    "以科学计数法显示数字" + separator +
                    "以会计格式或货币格式显示数字" + separator +
                    "显示或隐藏数字中的千位分隔符" + separator +
                    "更改负数的显示方式" + separator +
                    "更改显示的小数位数" + separator +
                    "创建自定义数字格式" + separator +
                    "自定义数字格式的代码组成规则" + separator +
                    "数字格式代码" + separator +
                    "删除自定义数字格式" + separator +
                    groupEnd +
                    "文本格式" + groupStart +
                    "在单元格中显示多行文本" + separator +
                    "合并单元格" + separator +
                    "拆分合并的单元格" + separator +
                    "缩小字体大小以显示单元格中的文本" + separator +
                    "缩进单元格中的文本" + separator +
                    "旋转单元格中的文本" + separator +
                    "设置单元格中文本的水平对齐方式" + separator +
                    "设置单元格中文本的垂直对齐方式" + separator +
                    "将多列文本合并到一列中" + separator +
                    "将同一列的文本拆分到多列单元格中" + separator +
                    "在单元格中绘制斜线表头" + separator +
                    groupEnd +
                    "设置行高列宽" + groupStart +
                    "改变行高" + separator +
                    "改变列宽" + separator +
                    "调整列宽以适应单元格内容" + separator +
                    "调整行高以适应单元格内容" + separator +
                    "设置标准行高" + separator +
                    "设置标准列宽" + separator +
                    "应用标准行高" + separator +
                    "应用标准列宽" + separator +
                    groupEnd +
                    "条件格式" + groupStart +
                    "关于条件格式" + separator +
                    "使用双色刻度设置单元格格式" + separator +
                    "使用三色刻度设置单元格格式" + separator +
                    "使用数据条设置单元格格式" + separator +
                    "使用图标集设置单元格格式" + separator +
                    "只为包含特定内容的单元格设置格式" + separator +
                    "仅对排名靠前或靠后的数值设置格式" + separator +
                    "仅对高于或低于平均值的数值设置格式" + separator +
                    "仅对唯一值或重复值设置格式" + separator +
                    "使用公式确定要设置格式的单元格" + separator +
                    "清除条件格式" + separator +
                    "管理条件格式规则" + separator +
                    "编辑条件格式规则优先级" + separator +
                    "查找含有条件格式的单元格" + separator +
                    groupEnd) +
                    ("自动套用格式" + groupStart +
                    "自动套用单元格格式" + separator +
                    "删除自动套用的格式" + separator +
                    "扩展已有的单元格格式" + separator +
                    groupEnd +
                    "边框和背景" + groupStart +
                    "添加单元格边框" + separator +
                    "设置单元格背景" + separator +
                    "为奇偶行单元格设置不同的背景" + separator +
                    "删除单元格边框" + separator +
                    "删除单元格背景" + separator +
                    "插入图片作为工作表背景" + separator +
                    "删除工作表背景" + separator +
                    groupEnd +
                    "使用样式" + groupStart +
                    "关于使用样式设置单元格格式" + separator +
                    "创建新样式" + separator +
                    "应用样式" + separator +
                    "修改样式" + separator +
                    "合并样式" + separator +
                    "删除单元格样式" + separator +
                    "从样式列表中删除样式" + separator +
                    groupEnd +
                    groupEnd +
                    "操作单元格和工作表" + groupStart +
                    "选中单元格、行、列或工作表" + groupStart +
                    "选中数据或单元格" + separator +
                    "取消对单元格的选定" + separator +
                    "选中一行或多行" + separator +
                    "选中一列或多列" + separator +
                    "选择工作表" + separator +
                    "取消对多个工作表的选定" + separator +
                    groupEnd +
                    "插入单元格、行、列或工作表" + groupStart +
                    "插入空白单元格" + separator +
                    "插入空白行" + separator +
                    "插入空白列" + separator +
                    "移动或复制单元格" + separator +
                    "插入新工作表" + separator +
                    "插入基于模板的新工作表" + separator +
                    groupEnd +
                    "复制、移动或删除" + groupStart +
                    "删除单元格、行或列" + separator +
                    "删除工作表" + separator +
                    "移动或复制工作表" + separator +
                    "将单元格移动或复制到其他工作表" + separator +
                    groupEnd +
                    "显示或隐藏行、列、工作表" + groupStart +
                    "显示或隐藏行" + separator +
                    "显示或隐藏列" + separator +
                    "显示或隐藏工作表" + separator +
                    groupEnd +
                    groupEnd +
                    "使用文本和语言工具" + groupStart +
                    "使用词典查询单词" + separator +
                    "简繁体中文相互转换" + separator +
                    "插入编号" + separator +
                    "插入当前日期或时间" + separator +
                    "插入符号和特殊字符" + groupStart +
                    "关于符号和特殊字符" + separator +
                    "插入符号" + separator +
                    "插入特殊符号" + separator +
                    "插入特殊字符" + separator +
                    "输入符号“√”和“×”" + separator +
                    "为符号或特殊字符指定快捷键" + separator +
                    groupEnd +
                    "拼写检查" + groupStart +
                    "关于拼写检查" + separator +
                    "打开或关闭自动拼写检查功能" + separator +
                    "显示或隐藏拼写错误标记" + separator +
                    "总提出更正建议" + separator +
                    "标识或忽略拼写检查的几种特定形式" + separator +
                    "创建或添加自定义词典" + separator +
                    "在自定义词典中添加或删除单词" + separator +
                    "处理单词的拼写错误" + separator +
                    "重新检查忽略拼写错误的单词" + separator +
                    groupEnd +
                    "自动文集" + groupStart +
                    "关于自动文集" + separator +
                    "插入自动文集词条" + separator +
                    "创建自动文集词条" + separator +
                    "打开或关闭显示自动文集词条功能" + separator +
                    "删除自动文集词条" + separator +
                    groupEnd +
                    "自动更正" + groupStart +
                    "关于自动更正" + separator +
                    "设置自动更正选项" + separator +
                    "避免自动更正特定的大写和拼写错误" + separator +
                    "更改自动更正词条的内容" + separator +
                    "添加自动更正词条" + separator +
                    "删除自动更正词条" + separator +
                    groupEnd +
                    "自动套用格式" + groupStart +
                    "关于自动套用格式" + separator +
                    "自动套用格式" + separator +
                    "自动将连字符替换为破折号" + separator +
                    "自动将直引号改为弯引号" + separator +
                    "打开或关闭自动格式设置" + separator +
                    groupEnd +
                    groupEnd +
                    "使用超链接" + groupStart +
                    "复制数据并粘贴为超链接" + separator +
                    "创建指向已有文件或网页的超链接" + separator +
                    "创建指向新建文件的超链接" + separator +
                    "创建指向电子邮件地址的超链接" + separator +
                    "打开或关闭自动超链接功能" + separator +
                    "取消单个内容转换为超链接" + separator +
                    "选中超链接" + separator +
                    "设置超链接屏幕提示文字" + separator +
                    "更改超链接的显示文字" + separator +
                    "更改超链接的目标位置" + separator +
                    "复制或移动超链接" + separator +
                    "删除超链接" + separator +
                    groupEnd +
                    "插入条码" + groupStart +
                    "关于条码" + separator +
                    "插入四一七条码" + separator +
                    "插入公文二维条码" + separator +
                    "设置公文二维条码信息" + separator +
                    "将条码保存为图片文件" + separator +
                    groupEnd +
                    "从右向左语言" + groupStart +
                    "关于从右向左语言功能" + separator +
                    "启用从右向左语言功能" + separator +
                    "为复杂文种设置光标移动方向" + separator +
                    "使用复杂字体" + separator +
                    "设置工作表的查看方向" + separator +
                    "关于从右向左和从左向右工作表之间的差异" + separator +
                    "设置单元格的文字方向" + separator +
                    "设置从右向左工作表的列宽" + separator +
                    groupEnd +
                    "使用批注" + groupStart +
                    "在工作表中插入批注" + separator +
                    "浏览工作表中的批注" + separator +
                    "编辑工作表中的批注" + separator +
                    "查找含有批注的单元格" + separator +
                    "显示或隐藏工作表中的批注" + separator +
                    "显示批注或批注指示符" + separator +
                    "删除单元格批注" + separator +
                    groupEnd +
                    "使用分页符" + groupStart +
                    "在工作表中插入分页符" + separator +
                    "改变分页符的位置" + separator +
                    "显示或隐藏分页符" + separator +
                    "删除工作表中的手动分页符" + separator +
                    groupEnd +
                    "使用自定义视图" + groupStart +
                    "关于自定义视图" + separator +
                    "创建自定义视图" + separator +
                    "显示自定义视图" + separator) +
                    ("删除自定义视图" + separator +
                    groupEnd +
                    "使用公式" + groupStart +
                    "创建公式" + groupStart +
                    "关于公式" + separator +
                    "使用常用的公式" + separator +
                    "公式中的运算符" + separator +
                    "公式的运算次序" + separator +
                    "公式中的数据转换" + separator +
                    "输入公式" + separator +
                    groupEnd +
                    "编辑公式" + groupStart +
                    "查找含有常量的单元格" + separator +
                    "查找含有公式的单元格" + separator +
                    "查找从属单元格" + separator +
                    "查找引用单元格" + separator +
                    "在编辑栏上显示或隐藏单元格中的公式" + separator +
                    "移动或复制公式" + separator +
                    "删除公式" + separator +
                    groupEnd +
                    "使用引用" + groupStart +
                    "关于 A1 引用样式和 R1C1 引用样式" + separator +
                    "相对引用与绝对引用的区别" + separator +
                    "关于循环引用" + separator +
                    "使用三维引用" + separator +
                    groupEnd +
                    "使用名称" + groupStart +
                    "为单元格或单元格区域命名" + separator +
                    "查看名称引用的内容" + separator +
                    "改变名称所代表的单元格引用" + separator +
                    "将名称粘贴到公式中" + separator +
                    "将名称应用到公式中" + separator +
                    "将行列标题指定为名称" + separator +
                    "删除自定义区域名称" + separator +
                    groupEnd +
                    "计算公式" + groupStart +
                    "关于日期和时间系统" + separator +
                    "改变默认的日期系统" + separator +
                    "两位数表示的年和四位数表示的年" + separator +
                    "工作表中的快速计算" + separator +
                    "手动重运算公式" + separator +
                    "改变工作表重新计算的时间" + separator +
                    "更改计算精度" + separator +
                    "显示或隐藏公式计算的结果" + separator +
                    groupEnd +
                    "数组公式" + groupStart +
                    "关于数组和数组公式" + separator +
                    "输入数组公式" + separator +
                    "编辑数组公式" + separator +
                    "使用数组常量" + separator +
                    "将数组的行列进行互换" + separator +
                    "使用数组公式进行条件计数" + separator +
                    "使用数组公式进行多条件求和" + separator +
                    "查找包含数组公式的单元格区域" + separator +
                    groupEnd +
                    "公式返回错误值的常见原因及处理方法" + separator +
                    groupEnd +
                    "函数" + groupStart +
                    "关于函数" + separator +
                    "关于嵌套函数" + separator +
                    "函数参数的省略和简写" + separator +
                    "输入包含函数的公式" + separator +
                    "创建自定义函数" + separator +
                    "数据库函数" + groupStart +
                    "数据库函数" + separator +
                    "DAVERAGE" + separator +
                    "DCOUNT" + separator +
                    "DCOUNTA" + separator +
                    "DGET" + separator +
                    "DMAX" + separator +
                    "DMIN" + separator +
                    "DPRODUCT" + separator +
                    "DSTDEV" + separator +
                    "DSTDEVP" + separator +
                    "DSUM" + separator +
                    "DVAR" + separator +
                    "DVARP" + separator +
                    "GETPIVOTDATA" + separator +
                    groupEnd +
                    "日期与时间函数" + groupStart +
                    "日期与时间函数" + separator +
                    "DATE" + separator +
                    "DATEDIF" + separator +
                    "DATEVALUE" + separator +
                    "DAY" + separator +
                    "DAYS360" + separator +
                    "EDATE" + separator +
                    "EOMONTH" + separator +
                    "HOUR" + separator +
                    "JDATE" + separator +
                    "MINUTE" + separator +
                    "MONTH" + separator +
                    "NETWORKDAYS" + separator +
                    "NOW" + separator +
                    "SECOND" + separator +
                    "TIME" + separator +
                    "TIMEVALUE" + separator +
                    "TODAY" + separator +
                    "WEEKDAY" + separator +
                    "WEEKNUM" + separator +
                    "WORKDAY" + separator +
                    "YEAR" + separator +
                    "YEARFRAC" + separator +
                    groupEnd +
                    "工程函数" + groupStart +
                    "工程函数" + separator +
                    "BESSELI" + separator +
                    "BESSELJ" + separator +
                    "BESSELK" + separator +
                    "BESSELY" + separator +
                    "BIN2DEC" + separator +
                    "BIN2HEX" + separator +
                    "BIN2OCT" + separator +
                    "COMPLEX" + separator +
                    "CONVERT" + separator +
                    "DEC2BIN" + separator +
                    "DEC2HEX" + separator +
                    "DEC2OCT" + separator +
                    "DELTA" + separator +
                    "ERF" + separator +
                    "ERFC" + separator +
                    "EVALUATE" + separator +
                    "GESTEP" + separator +
                    "HEX2BIN" + separator +
                    "HEX2DEC" + separator +
                    "HEX2OCT" + separator +
                    "IMABS" + separator +
                    "IMAGINARY" + separator +
                    "IMARGUMENT" + separator +
                    "IMCONJUGATE" + separator +
                    "IMCOS" + separator +
                    "IMDIV" + separator +
                    "IMEXP" + separator +
                    "IMLN" + separator +
                    "IMLOG10" + separator +
                    "IMLOG2" + separator +
                    "IMPOWER" + separator +
                    "IMPRODUCT" + separator +
                    "IMREAL" + separator +
                    "IMSIN" + separator +
                    "IMSQRT" + separator +
                    "IMSUB" + separator +
                    "IMSUM" + separator +
                    "OCT2BIN" + separator +
                    "OCT2DEC" + separator +
                    "OCT2HEX" + separator +
                    groupEnd +
                    "财务函数" + groupStart +
                    "财务函数" + separator +
                    "财务函数中涉及的财务术语" + separator) +
                    ("ACCRINT" + separator +
                    "ACCRINTM" + separator +
                    "AMORDEGRC" + separator +
                    "AMORLINC" + separator +
                    "COUPDAYBS" + separator +
                    "COUPDAYS" + separator +
                    "COUPDAYSNC" + separator +
                    "COUPNCD" + separator +
                    "COUPNUM" + separator +
                    "COUPPCD" + separator +
                    "CUMIPMT" + separator +
                    "CUMPRINC" + separator +
                    "DB" + separator +
                    "DDB" + separator +
                    "DISC" + separator +
                    "DOLLARDE" + separator +
                    "DOLLARFR" + separator +
                    "DURATION" + separator +
                    "EFFECT" + separator +
                    "FV" + separator +
                    "FVSCHEDULE" + separator +
                    "INTRATE" + separator +
                    "IPMT" + separator +
                    "IRR" + separator +
                    "ISPMT" + separator +
                    "MDURATION" + separator +
                    "MIRR" + separator +
                    "NOMINAL" + separator +
                    "NPER" + separator +
                    "NPV" + separator +
                    "NUM2TXT" + separator +
                    "ODDFPRICE" + separator +
                    "ODDFYIELD" + separator +
                    "ODDLPRICE" + separator +
                    "ODDLYIELD" + separator +
                    "PMT" + separator +
                    "POSTTAX" + separator +
                    "PPMT" + separator +
                    "PRETAX" + separator +
                    "PRICE" + separator +
                    "PRICEDISC" + separator +
                    "PRICEMAT" + separator +
                    "PV" + separator +
                    "RATE" + separator +
                    "RECEIVED" + separator +
                    "SLN" + separator +
                    "SYD" + separator +
                    "TBILLEQ" + separator +
                    "TBILLPRICE" + separator +
                    "TBILLYIELD" + separator +
                    "VDB" + separator +
                    "XIRR" + separator +
                    "XNPV" + separator +
                    "YIELD" + separator +
                    "YIELDDISC" + separator +
                    "YIELDMAT" + separator +
                    groupEnd +
                    "信息函数" + groupStart +
                    "信息函数" + separator +
                    "CELL" + separator +
                    "COUNTBLANK" + separator +
                    "ERROR.TYPE" + separator +
                    "INFO" + separator +
                    "ISBLANK" + separator +
                    "ISERR" + separator +
                    "ISERROR" + separator +
                    "ISEVEN" + separator +
                    "ISLOGICAL" + separator +
                    "ISNA" + separator +
                    "ISNONTEXT" + separator +
                    "ISNUMBER" + separator +
                    "ISODD" + separator +
                    "ISREF" + separator +
                    "ISTEXT" + separator +
                    "N" + separator +
                    "NA" + separator +
                    "RANGE" + separator +
                    "TYPE" + separator +
                    groupEnd +
                    "逻辑函数" + groupStart +
                    "逻辑函数" + separator +
                    "AND" + separator +
                    "FALSE" + separator +
                    "IF" + separator +
                    "NOT" + separator +
                    "OR" + separator +
                    "TRUE" + separator +
                    groupEnd +
                    "查找函数" + groupStart +
                    "查找函数" + separator +
                    "ADDRESS" + separator +
                    "AREAS" + separator +
                    "CHOOSE" + separator +
                    "COLUMN" + separator +
                    "COLUMNS" + separator +
                    "HLOOKUP" + separator +
                    "HYPERLINK" + separator +
                    "INDEX" + separator +
                    "INDIRECT" + separator +
                    "LOOKUP" + separator +
                    "MATCH" + separator +
                    "OFFSET" + separator +
                    "ROW" + separator +
                    "ROWS" + separator +
                    "TRANSPOSE" + separator +
                    "VLOOKUP" + separator +
                    groupEnd +
                    "数学与三角函数" + groupStart +
                    "数学与三角函数" + separator +
                    "ABS" + separator +
                    "ACOS" + separator +
                    "ACOSH" + separator +
                    "ASIN" + separator +
                    "ASINH" + separator +
                    "ATAN" + separator +
                    "ATAN2" + separator +
                    "ATANH" + separator +
                    "CEILING" + separator +
                    "COMBIN" + separator +
                    "COS" + separator +
                    "COSH" + separator +
                    "COUNTIF" + separator +
                    "DEGREES" + separator +
                    "EVEN" + separator +
                    "EXP" + separator +
                    "FACT" + separator +
                    "FACTDOUBLE" + separator +
                    "FLOOR" + separator +
                    "GCD" + separator +
                    "INT" + separator +
                    "LCM" + separator +
                    "LN" + separator +
                    "LOG" + separator +
                    "LOG10" + separator +
                    "MDETERM" + separator +
                    "MINVERSE" + separator +
                    "MMULT" + separator +
                    "MOD" + separator +
                    "MROUND" + separator +
                    "MULTINOMIAL" + separator +
                    "ODD" + separator +
                    "PI" + separator +
                    "POWER" + separator +
                    "PRODUCT" + separator +
                    "QUOTIENT" + separator +
                    "RADIANS" + separator +
                    "RAND" + separator +
                    "RANDBETWEEN" + separator +
                    "ROMAN" + separator +
                    "ROUND" + separator) +
                    ("ROUNDDOWN" + separator +
                    "ROUNDUP" + separator +
                    "SERIESSUM" + separator +
                    "SIGN" + separator +
                    "SIN" + separator +
                    "SINH" + separator +
                    "SQRT" + separator +
                    "SQRTPI" + separator +
                    "SUBTOTAL" + separator +
                    "SUM" + separator +
                    "SUMIF" + separator +
                    "SUMPRODUCT" + separator +
                    "SUMSQ" + separator +
                    "SUMX2MY2" + separator +
                    "SUMX2PY2" + separator +
                    "SUMXMY2" + separator +
                    "TAN" + separator +
                    "TANH" + separator +
                    "TRUNC" + separator +
                    groupEnd +
                    "统计函数" + groupStart +
                    "统计函数" + separator +
                    "AVEDEV" + separator +
                    "AVERAGE" + separator +
                    "AVERAGEA" + separator +
                    "BETADIST" + separator +
                    "BETAINV" + separator +
                    "BINOMDIST" + separator +
                    "CHIDIST" + separator +
                    "CHIINV" + separator +
                    "CHITEST" + separator +
                    "CONFIDENCE" + separator +
                    "CORREL" + separator +
                    "COUNT" + separator +
                    "COUNTA" + separator +
                    "COVAR" + separator +
                    "CRITBINOM" + separator +
                    "DEVSQ" + separator +
                    "EXPONDIST" + separator +
                    "FDIST" + separator +
                    "FINV" + separator +
                    "FISHER" + separator +
                    "FISHERINV" + separator +
                    "FORECAST" + separator +
                    "FREQUENCY" + separator +
                    "FTEST" + separator +
                    "GAMMADIST" + separator +
                    "GAMMAINV" + separator +
                    "GAMMALN" + separator +
                    "GEOMEAN" + separator +
                    "GROWTH" + separator +
                    "HARMEAN" + separator +
                    "HYPGEOMDIST" + separator +
                    "INTERCEPT" + separator +
                    "KURT" + separator +
                    "LARGE" + separator +
                    "LINEST" + separator +
                    "LOGEST" + separator +
                    "LOGINV" + separator +
                    "LOGNORMDIST" + separator +
                    "MAX" + separator +
                    "MAXA" + separator +
                    "MEDIAN" + separator +
                    "MIN" + separator +
                    "MINA" + separator +
                    "MODE" + separator +
                    "NEGBINOMDIST" + separator +
                    "NORMDIST" + separator +
                    "NORMINV" + separator +
                    "NORMSDIST" + separator +
                    "NORMSINV" + separator +
                    "PEARSON" + separator +
                    "PERCENTILE" + separator +
                    "PERCENTRANK" + separator +
                    "PERMUT" + separator +
                    "POISSON" + separator +
                    "PROB" + separator +
                    "QUARTILE" + separator +
                    "RANK" + separator +
                    "RSQ" + separator +
                    "SKEW" + separator +
                    "SLOPE" + separator +
                    "SMALL" + separator +
                    "STANDARDIZE" + separator +
                    "STDEV" + separator +
                    "STDEVA" + separator +
                    "STDEVP" + separator +
                    "STDEVPA" + separator +
                    "STEYX" + separator +
                    "TDIST" + separator +
                    "TINV" + separator +
                    "TREND" + separator +
                    "TRIMMEAN" + separator +
                    "TTEST" + separator +
                    "VAR" + separator +
                    "VARA" + separator +
                    "VARP" + separator +
                    "VARPA" + separator +
                    "WEIBULL" + separator +
                    "ZTEST" + separator +
                    groupEnd +
                    "文本函数" + groupStart +
                    "文本函数" + separator +
                    "ASC" + separator +
                    "CHAR" + separator +
                    "CLEAN" + separator +
                    "CODE" + separator +
                    "CONCATENATE" + separator +
                    "DOLLAR" + separator +
                    "EXACT" + separator +
                    "FIND" + separator +
                    "FINDB" + separator +
                    "FIXED" + separator +
                    "LEFT" + separator +
                    "LEFTB" + separator +
                    "LEN" + separator +
                    "LENB" + separator +
                    "LOWER" + separator +
                    "MID" + separator +
                    "MIDB" + separator +
                    "NUMBERSTRING" + separator +
                    "PROPER" + separator +
                    "REPLACE" + separator +
                    "REPLACEB" + separator +
                    "REPT" + separator +
                    "RIGHT" + separator +
                    "RIGHTB" + separator +
                    "RMB" + separator +
                    "SEARCH" + separator +
                    "SEARCHB" + separator +
                    "SUBSTITUTE" + separator +
                    "T" + separator +
                    "TEXT" + separator +
                    "TRIM" + separator +
                    "UPPER" + separator +
                    "VALUE" + separator +
                    "WIDECHAR" + separator +
                    groupEnd +
                    groupEnd +
                    "数据操作与分析" + groupStart +
                    "删除或导出数据列表中的重复项" + separator +
                    "排序数据" + groupStart +
                    "关于排序" + separator +
                    "默认的排列顺序" + separator +
                    "简单排序" + separator +
                    "按多个数据列对行进行排序" + separator +
                    "按月或星期对行排序" + separator +
                    "按笔划排序" + separator +
                    "按自定义的顺序进行排序" + separator +
                    "按行对列进行排序" + separator) +
                    ("返回排序前的表格" + separator +
                    groupEnd +
                    "筛选数据" + groupStart +
                    "关于筛选" + separator +
                    "筛选空白或非空白单元格" + separator +
                    "按颜色筛选数据列表" + separator +
                    "筛选列表中的前十个或一定范围的数据" + separator +
                    "自定义自动筛选" + separator +
                    "对自动筛选后的数据进行排序" + separator +
                    "筛选不重复记录" + separator +
                    "高级筛选模式" + separator +
                    "使用高级条件筛选" + separator +
                    "取消筛选" + separator +
                    groupEnd +
                    "使用数据记录单" + groupStart +
                    "关于使用数据记录单" + separator +
                    "使用记录单对话框创建数据列表" + separator +
                    "查找记录" + separator +
                    "查找符合特定条件的记录" + separator +
                    "恢复或更新数据列表中的记录" + separator +
                    "删除数据列表中的记录" + separator +
                    groupEnd +
                    "使用列表" + groupStart +
                    "关于列表" + separator +
                    "创建列表" + separator +
                    "调整列表的大小" + separator +
                    "删除列表中的行或列" + separator +
                    "为列表添加行或列" + separator +
                    "显示或隐藏列表的汇总行" + separator +
                    "将列表转换为普通的单元格区域" + separator +
                    groupEnd +
                    "验证数据" + groupStart +
                    "关于数据有效性验证" + separator +
                    "指定有效的单元格输入项" + separator +
                    "利用数据有效性快速输入" + separator +
                    "验证数据的唯一性和正确性" + separator +
                    "查找含有数据有效性设置的单元格" + separator +
                    "显示或隐藏无效数据的标识圈" + separator +
                    "修改数据有效性设置" + separator +
                    "复制数据有效性设置" + separator +
                    "取消数据有效性设置" + separator +
                    groupEnd +
                    "审核工作表" + groupStart +
                    "关于审核工作表" + separator +
                    "追踪引用单元格" + separator +
                    "追踪从属单元格" + separator +
                    "追踪循环引用单元格" + separator +
                    "追踪错误单元格" + separator +
                    "删除追踪箭头" + separator +
                    groupEnd +
                    "汇总数据" + groupStart +
                    "合并计算" + groupStart +
                    "关于合并计算" + separator +
                    "按数据类别进行合并计算" + separator +
                    "按数据位置进行合并计算" + separator +
                    "自动更新合并计算的结果" + separator +
                    "改变数据源区域的引用" + separator +
                    "为合并计算添加数据源区域" + separator +
                    "删除合并计算的数据源区域" + separator +
                    groupEnd +
                    "分类汇总" + groupStart +
                    "关于分类汇总" + separator +
                    "汇总函数" + separator +
                    "插入分类汇总" + separator +
                    "创建嵌套式多级分类汇总" + separator +
                    "将分类汇总结果复制到其他工作表中" + separator +
                    "删除分类汇总" + separator +
                    groupEnd +
                    "分级显示工作表" + groupStart +
                    "关于分级显示工作表" + separator +
                    "指定摘要数据与明细数据的相对位置" + separator +
                    "自动分级显示工作表" + separator +
                    "人工分级显示工作表" + separator +
                    "显示明细数据" + separator +
                    "隐藏明细数据" + separator +
                    "取消分组" + separator +
                    "取消分级显示" + separator +
                    groupEnd +
                    groupEnd +
                    "分析数据" + groupStart +
                    "关于分配" + separator +
                    "根据不同比例分配总额与固定值之间的差额" + separator +
                    "根据条件进行求和计算" + separator +
                    "根据行列标志查找数据" + separator +
                    "通过假设分析作预算评估" + separator +
                    "调整某个单元格的数值以得到公式的预设值" + separator +
                    "模拟运算表" + groupStart +
                    "创建单变量模拟运算表" + separator +
                    "创建双变量模拟运算表" + separator +
                    "为单变量模拟运算表添加公式" + separator +
                    "自动计算工作表中除模拟运算表外的所有数据" + separator +
                    "将模拟运算表的结果值转换成常数" + separator +
                    "清除模拟运算表的计算结果" + separator +
                    "清除模拟运算表" + separator +
                    groupEnd +
                    "规划求解" + groupStart +
                    "关于规划求解" + separator +
                    "利用规划求解分析数据资料" + separator +
                    "更改或删除约束条件" + separator +
                    "更改求解方法" + separator +
                    "保存并装入规划求解模型" + separator +
                    groupEnd +
                    "方案" + groupStart +
                    "创建方案" + separator +
                    "合并方案" + separator +
                    "创建方案摘要信息" + separator +
                    "保护方案" + separator +
                    groupEnd +
                    "使用数据分析工具" + groupStart +
                    "关于数据分析工具" + separator +
                    "使用单因素方差分析工具" + separator +
                    "使用可重复双因素方差分析工具" + separator +
                    "使用无重复双因素方差分析工具" + separator +
                    "使用相关系数分析工具" + separator +
                    "使用 F-检验 双样本方差分析工具" + separator +
                    "使用回归分析工具" + separator +
                    groupEnd +
                    groupEnd +
                    "数据透视表" + groupStart +
                    "关于数据透视表" + separator +
                    "创建数据透视表" + separator +
                    "重命名数据透视表的字段或项" + separator +
                    "更改数据透视表数据的汇总方式" + separator +
                    "设置数据透视表的格式" + groupStart +
                    "更改数据区域的数字格式" + separator +
                    "在项目上方或项目下方显示分类汇总" + separator +
                    "显示或隐藏行字段项目下面的空白行" + separator +
                    "更改空白单元格的显示方式" + separator +
                    "为外部的行和列项目使用合并单元格或常规单元格" + separator +
                    "应用缩进或非缩进格式" + separator +
                    "将数据透视表返回为默认格式" + separator +
                    "删除数据透视表中的所有格式设置" + separator +
                    groupEnd +
                    "更改数据透视表的布局" + groupStart +
                    "按行或按列排列页字段" + separator +
                    "在工作表上添加或删除字段" + separator +
                    "在工作表上更改数据透视表的布局" + separator +
                    "使用向导更改布局并添加或删除字段" + separator +
                    groupEnd +
                    "更改数据透视表的显示方式" + groupStart +
                    "显示或隐藏项目的明细数据" + separator +
                    "显示或隐藏数据单元格的明细数据" + separator +
                    "显示或隐藏数据透视表的分类汇总" + separator +
                    "显示字段的前几项或后几项" + separator +
                    "重新显示字段中的隐藏项" + separator +
                    "显示或隐藏行或列字段中的项" + separator +
                    "显示或隐藏页字段中的项" + separator +
                    "显示页字段中的不同页" + separator +
                    "在不同的工作表中显示同一数据透视表" + separator +
                    "为数据透视表中的数据分组" + separator) +
                    ("取消组合" + separator +
                    groupEnd +
                    "排序" + groupStart +
                    "按升序或降序对项进行排序" + separator +
                    "关闭自动排序功能" + separator +
                    groupEnd +
                    "创建自定义公式" + groupStart +
                    "添加计算字段" + separator +
                    "向字段中添加计算项" + separator +
                    "调整计算项的求解次序" + separator +
                    "删除计算字段" + separator +
                    "删除计算项" + separator +
                    "显示数据透视表中所有公式的列表" + separator +
                    groupEnd +
                    "打印数据透视表" + groupStart +
                    "将行列标志作为每页的打印标题" + separator +
                    "设置每项的分页符" + separator +
                    "打印数据透视表" + separator +
                    groupEnd +
                    "刷新数据透视表中的数据" + separator +
                    "删除数据透视表" + separator +
                    groupEnd +
                    groupEnd +
                    "导入外部数据" + groupStart +
                    "添加数据源" + groupStart +
                    "添加用户 ODBC 数据源或系统 ODBC 数据源" + separator +
                    "添加 JDBC 驱动" + separator +
                    "添加 JDBC 数据源" + separator +
                    groupEnd +
                    "使用外部数据" + groupStart +
                    "创建查询" + separator +
                    "快速导入外部数据" + separator +
                    "修改对外部数据区域的查询" + separator +
                    "更改外部数据区域的名称" + separator +
                    "在工作表中查找外部数据区域" + separator +
                    "在刷新外部数据区域时保留单元格格式" + separator +
                    "在外部数据区域中自定义字段名称" + separator +
                    "为外部数据区域添加行号" + separator +
                    "复制或移动查询" + separator +
                    "删除查询" + separator +
                    "创建 Web 查询" + separator +
                    "快速将数据导出到数据库" + separator +
                    groupEnd +
                    "刷新外部数据" + groupStart +
                    "刷新外部数据" + separator +
                    "定期刷新数据" + separator +
                    "自动刷新外部数据" + separator +
                    "同时刷新多个外部数据区域" + separator +
                    "设置刷新外部数据区域时输入密码" + separator +
                    "在后台或前台运行查询" + separator +
                    "刷新或更改查询后，保持外部数据区域中的列次序" + separator +
                    "指定刷新外部数据区域时新数据的添加方式" + separator +
                    "取消外部数据刷新" + separator +
                    "更新数据库中的数据" + separator +
                    groupEnd +
                    groupEnd +
                    "修订工作表" + groupStart +
                    "跟踪工作表中的修订信息" + separator +
                    "接受或拒绝工作表中的修订" + separator +
                    groupEnd +
                    "保护工作表" + groupStart +
                    "保护工作表" + separator +
                    "保护工作簿" + separator +
                    "取消工作簿的保护" + separator +
                    "允许指定用户编辑受保护的单元格区域" + separator +
                    "修改允许编辑的单元格区域" + separator +
                    "删除允许编辑的单元格区域" + separator +
                    "取消工作表的保护" + separator +
                    "保护共享工作簿" + separator +
                    "取消共享保护工作簿" + separator +
                    "对文档进行数字签名" + separator +
                    groupEnd +
                    "窗口操作" + groupStart +
                    "同时浏览工作表的不同部分" + separator +
                    "拆分工作表窗口" + separator +
                    "取消拆分工作表窗口" + separator +
                    "冻结窗格" + separator +
                    "取消窗格的冻结" + separator +
                    groupEnd +
                    "打印工作表" + groupStart +
                    "在工作表中添加页眉或页脚" + separator +
                    "设置工作表页面的打印顺序" + separator +
                    "指定工作表在页面中的位置" + separator +
                    "适应纸张的宽度或按指定页数打印工作表" + separator +
                    "打印行头和列头" + separator +
                    "在每一页上打印相同的行列标题" + separator +
                    "打印工作表中的网格线" + separator +
                    "打印时替换单元格中的错误值" + separator +
                    "打印工作表中的批注" + separator +
                    "设置打印区域" + separator +
                    "取消打印区域设置" + separator +
                    "打印工作表的指定区域" + separator +
                    "以黑白方式打印工作表" + separator +
                    "根据纸张尺寸缩放文档大小" + separator +
                    "为工作表定义打印样式" + separator +
                    "应用打印样式" + separator +
                    "以指定打印样式打印工作表" + separator +
                    "删除打印样式" + separator +
                    groupEnd +
                    "编辑与外部数据之间的公式链接" + groupStart +
                    "更新与外部数据之间的公式链接" + separator +
                    "取消与外部数据之间的公式链接" + separator +
                    groupEnd +
                    "粘贴链接数据" + groupStart +
                    "关于粘贴链接及链接管理器" + separator +
                    "隐藏粘贴链接的灰色底纹" + separator +
                    "链接区域" + groupStart +
                    "关于链接区域" + separator +
                    "在单元格中插入链接区域" + separator +
                    "放置链接区域" + separator +
                    "旋转链接区域" + separator +
                    "调整链接区域的大小" + separator +
                    "显示或隐藏链接区域的内容" + separator +
                    "设置链接区域与四周文字的距离" + separator +
                    groupEnd +
                    "更改链接源" + separator +
                    "更新文字链接对象" + separator +
                    "断开链接" + separator +
                    groupEnd +
                    "使用图形对象" + groupStart +
                    "自选图形" + groupStart +
                    "插入自选图形" + separator +
                    "绘制直线" + separator +
                    "绘制圆和正方形" + separator +
                    "关于绘制曲线、不规则曲线和自由曲线" + separator +
                    "绘制曲线" + separator +
                    "绘制不规则曲线" + separator +
                    "绘制自由曲线" + separator +
                    "更改曲线、不规则曲线或自由曲线的形状" + separator +
                    "添加或移动连接线" + separator +
                    "添加或删除箭头" + separator +
                    "更改线条或连接线的线型" + separator +
                    "更改线条或连接线的颜色" + separator +
                    "更改连接线的路径" + separator +
                    "改变自选图形的形状" + separator +
                    "在自选图形内添加文本" + separator +
                    "设置自选图形的默认效果" + separator +
                    "关于吸附点" + separator +
                    "添加吸附点" + separator +
                    "显示吸附点" + separator +
                    "删除吸附点" + separator +
                    groupEnd +
                    "文本框" + groupStart +
                    "关于文本框" + separator +
                    "插入文本框" + separator +
                    "更改图形对象中的文字方向" + separator +
                    "调整自选图形或文本框中文本的边距" + separator +
                    "调整文本框的大小使其适应文本" + separator +
                    "随文本框一起旋转文本框内的文字" + separator +
                    groupEnd) +
                    ("艺术字" + groupStart +
                    "插入艺术字" + separator +
                    "改变艺术字风格" + separator +
                    "改变艺术字形状" + separator +
                    "垂直排列艺术字" + separator +
                    groupEnd +
                    "组织结构图" + groupStart +
                    "关于组织结构图" + separator +
                    "创建组织结构图" + separator +
                    "更改组织结构图的版式" + separator +
                    "删除组织结构图中的图形" + separator +
                    groupEnd +
                    "图片" + groupStart +
                    "插入图片" + separator +
                    "设置图片的颜色、亮度及对比度" + separator +
                    "裁剪图片" + separator +
                    "压缩图片" + separator +
                    "恢复图片的初始设置" + separator +
                    "设置插入或粘贴图片的方式" + separator +
                    "将嵌入式图片转换为浮动图片或进行相反转换" + separator +
                    "显示或隐藏单元格中的图片" + separator +
                    "设置单元格中图片的对齐方式" + separator +
                    "设置图片至单元格边界的距离" + separator +
                    "旋转单元格中的图片" + separator +
                    "调整单元格中图片的大小" + separator +
                    "插入剪贴画" + separator +
                    "重命名剪辑或剪辑类别" + separator +
                    "将图片或声音添加到剪辑库" + separator +
                    "添加剪辑类别" + separator +
                    "删除剪贴画或剪贴画类别" + separator +
                    groupEnd +
                    "组合、叠放图形对象" + groupStart +
                    "关于组合图形对象" + separator +
                    "组合图形对象" + separator +
                    "取消图形对象的组合" + separator +
                    "重新组合图形对象" + separator +
                    "关于叠放图形对象" + separator +
                    "将图形对象置于顶层" + separator +
                    "将图形对象置于底层" + separator +
                    "将图形对象上移一层" + separator +
                    "将图形对象下移一层" + separator +
                    "将图形对象浮于文字上方" + separator +
                    "将图形对象衬于文字下方" + separator +
                    groupEnd +
                    "设置边框和填充效果" + groupStart +
                    "为图形对象添加边框" + separator +
                    "删除图形对象的边框" + separator +
                    "为图形对象添加填充色或填充效果" + separator +
                    "清除填充色或填充效果" + separator +
                    groupEnd +
                    "设置阴影和三维效果" + groupStart +
                    "为图形对象添加阴影" + separator +
                    "改变图形对象阴影的偏移方向" + separator +
                    "改变图形对象的阴影颜色" + separator +
                    "删除图形对象的阴影" + separator +
                    "为图形对象设置三维效果" + separator +
                    "改变图形对象的三维效果颜色" + separator +
                    "调整图形对象的三维效果" + separator +
                    "删除图形对象的三维效果" + separator +
                    groupEnd +
                    "处理图形对象" + groupStart +
                    "处理图形对象的工具" + separator +
                    "选中图形对象" + separator +
                    "改变图形对象的大小" + separator +
                    "调整图形对象的形状" + separator +
                    "旋转图形对象" + separator +
                    "移动图形对象" + separator +
                    "翻转图形对象" + separator +
                    "对齐图形对象" + separator +
                    "等距离排列图形对象" + separator +
                    "防止浮动图形对象随单元格移动或改变大小" + separator +
                    "为图形对象设置可选文字" + separator +
                    "删除图形对象" + separator +
                    groupEnd +
                    groupEnd +
                    "使用嵌入对象与插件" + groupStart +
                    "关于嵌入对象" + separator +
                    "新建嵌入对象" + separator +
                    "将文件作为嵌入对象" + separator +
                    "编辑嵌入对象" + separator +
                    "删除嵌入对象" + separator +
                    "使用插件" + groupStart +
                    "使用青禾插件" + separator +
                    groupEnd +
                    groupEnd +
                    "使用图表" + groupStart +
                    "关于图表" + separator +
                    "图表类型" + groupStart +
                    "图表类型概述" + separator +
                    "柱形图" + separator +
                    "条形图" + separator +
                    "折线图" + separator +
                    "饼图" + separator +
                    "XY 散点图" + separator +
                    "面积图" + separator +
                    "圆环图" + separator +
                    "雷达图" + separator +
                    "气泡图" + separator +
                    "股价图" + separator +
                    "圆柱图" + separator +
                    "圆锥图" + separator +
                    "棱锥图" + separator +
                    "更改默认图表类型" + separator +
                    groupEnd +
                    "创建图表" + groupStart +
                    "创建嵌入式图表" + separator +
                    "创建浮动图表" + separator +
                    "创建图表工作表" + separator +
                    "创建复合图表" + separator +
                    "创建复合饼图" + separator +
                    groupEnd +
                    "显示图表" + groupStart +
                    "更改图表的放置方式" + separator +
                    "防止浮动图表随单元格移动或改变大小" + separator +
                    "选取图表项" + separator +
                    "更改图表项的填充效果" + separator +
                    "更改图表项的边框样式" + separator +
                    "使折线图或 XY（散点图）上的拐角平滑" + separator +
                    "图表坐标轴" + groupStart +
                    "关于图表的坐标轴" + separator +
                    "添加次坐标轴" + separator +
                    "显示或隐藏图表的坐标轴" + separator +
                    "设置分类 (X) 轴的刻度" + separator +
                    "设置时间 (X) 轴的刻度" + separator +
                    "设置数值 (Y) 轴的刻度" + separator +
                    "改变图表的分类轴标志" + separator +
                    "改变坐标轴标签的数字格式" + separator +
                    "改变坐标轴数值或标志的显示角度" + separator +
                    "添加坐标轴标题" + separator +
                    "改变坐标轴标题的对齐方式" + separator +
                    groupEnd +
                    "关于三维图表" + separator +
                    "更改三维图表的视图" + separator +
                    groupEnd +
                    "标记图表" + groupStart +
                    "改变图表中的字体" + separator +
                    "显示或隐藏图表的网格线" + separator +
                    "显示或隐藏图表的图例" + separator +
                    "显示或隐藏图表的数据标志" + separator +
                    "显示或隐藏图表的数据表" + separator +
                    "改变网格线的线型" + separator +
                    "改变图例在图表中的显示位置" + separator +
                    "改变折线图或散点图中数据点标记的样式、颜色及大小" + separator +
                    "改变数据系列的名称" + separator +
                    "添加图表标题" + separator +
                    groupEnd +
                    "编辑图表" + groupStart +
                    "改变图表类型" + separator +
                    "改变图表样式" + separator +
                    "改变数据系列的显示次序" + separator) +
                    ("改变图表的数据源" + separator +
                    "移动或删除图表项" + separator +
                    groupEnd +
                    "预测图表趋势" + groupStart +
                    "关于预测并显示图表的趋势" + separator +
                    "为图表添加趋势线" + separator +
                    "预测并显示图表中的趋势" + separator +
                    "显示趋势线的公式和 R 平方值" + separator +
                    "改变趋势线设置" + separator +
                    "删除趋势线" + separator +
                    groupEnd +
                    "将图表转为图片" + separator +
                    groupEnd +
                    "使用多媒体" + groupStart +
                    "关于多媒体处理" + separator +
                    "插入声音" + separator +
                    "插入影片或 Flash" + separator +
                    "播放声音、影片或 Flash" + separator +
                    "录制声音" + separator +
                    "更改保存多媒体文件的默认大小" + separator +
                    groupEnd +
                    "科教编辑器" + groupStart +
                    "科教编辑器简介" + separator +
                    "关于科教面板" + separator +
                    "科教编辑器应用实例" + groupStart +
                    "数学应用实例" + groupStart +
                    "创建纯字符式子" + separator +
                    "编写简单的数学公式" + separator +
                    "绘制几何图形" + separator +
                    "绘制函数图像" + groupStart +
                    "绘制一次函数图像" + separator +
                    "绘制三角函数图像" + groupStart +
                    "绘制正弦函数图像" + separator +
                    "绘制余弦函数图像" + separator +
                    "绘制正切函数图像" + separator +
                    "绘制余切函数图像" + separator +
                    "绘制反正弦函数图像" + separator +
                    "绘制反余弦函数图像" + separator +
                    "绘制反正切函数图像" + separator +
                    "绘制反余切函数图像" + separator +
                    groupEnd +
                    "绘制圆锥曲线" + groupStart +
                    "绘制双曲线" + separator +
                    "绘制抛物线" + separator +
                    "绘制椭圆" + separator +
                    groupEnd +
                    "绘制对数函数图像" + separator +
                    "绘制指数函数图像" + separator +
                    "绘制极坐标曲线" + separator +
                    "绘制参数方程曲线" + separator +
                    "绘制自定义函数曲线" + separator +
                    groupEnd +
                    groupEnd +
                    "物理应用实例" + groupStart +
                    "绘制电路图" + separator +
                    "绘制力学图" + separator +
                    "绘制弹簧振子" + separator +
                    "绘制物理实验装置图" + separator +
                    groupEnd +
                    "化学应用实例" + groupStart +
                    "绘制原子结构图" + separator +
                    "绘制电子式" + separator +
                    "绘制分子式" + separator +
                    "绘制化学方程式" + separator +
                    "绘制化学实验装置图" + separator +
                    groupEnd +
                    "生物应用实例" + groupStart +
                    "绘制生物细胞" + separator +
                    groupEnd +
                    "地理应用实例" + groupStart +
                    "绘制地球公转示意图" + separator +
                    groupEnd +
                    "语言及流程图实例" + groupStart +
                    "插入汉语拼音" + separator +
                    "绘制流程图" + separator +
                    groupEnd +
                    groupEnd +
                    "基本操作及格式化" + groupStart +
                    "科教编辑框中式子的编辑操作" + separator +
                    "科教编辑框中的格式操作" + separator +
                    "使用连接线" + separator +
                    "选中并移动元器件" + separator +
                    "组合多个元器件后调整大小并进行旋转" + separator +
                    "调整元器件中液体的高度和颜色" + separator +
                    "改变导管内径" + separator +
                    "设置式子和元器件图与文字的混排" + separator +
                    "绘制实验装置图" + separator +
                    "设置坐标轴的格式" + separator +
                    groupEnd +
                    "自定义操作" + groupStart +
                    "自定义素材夹" + separator +
                    "自定义素材文件" + separator +
                    "导入和导出素材文件" + separator +
                    "自定义素材" + separator +
                    "自定义素材快捷键" + separator +
                    "改变素材的显示方式" + separator +
                    "移动或复制素材" + separator +
                    groupEnd +
                    groupEnd +
                    "使用快捷键" + groupStart +
                    "在文档窗口间切换" + separator +
                    "常用快捷键" + separator +
                    "功能键及按键组合" + separator +
                    "使用菜单和工具栏" + separator +
                    "在对话框中移动" + separator +
                    "使用打开和另存为对话框" + separator +
                    "在科教编辑框中使用快捷键" + separator +
                    "打印和预览文档" + separator +
                    "使用帮助窗口" + separator +
                    "编辑数据" + separator +
                    "输入数据" + separator +
                    "插入、删除和复制单元格" + separator +
                    "选择特殊单元格" + separator +
                    "选择单元格、行和列以及对象" + separator +
                    "扩展选定区域" + separator +
                    "在选定区域内移动" + separator +
                    "设置数据格式" + separator +
                    "在工作表内移动和滚动" + separator +
                    "处理工作表" + separator +
                    groupEnd);
}
