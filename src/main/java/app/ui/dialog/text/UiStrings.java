package app.ui.dialog.text;

/**
 * The interface declares only fields, which are implicitly public static final even without the
 * redundant modifiers. Each one is a compile-time constant, so javac copies its value into every
 * class that uses it. Editing a value here therefore takes effect only after those classes are
 * recompiled too. The three OVERSIZE fragments are meant to be joined in order. Judging by their
 * Javadoc, PREFIX opens a quotation that MIDDLE closes, so the caller inserts text between them.
 * PRN_FILTER carries a "*." pattern, while PRN_EXTENSION is the bare extension.
 * WINDOWS_PATH_EXAMPLE uses doubled backslashes so that the runtime value contains single ones.
 */
public interface UiStrings {

    /**打开(O)*/
    public static final String OPEN = "\u6253\u5f00(O)";

    /** 查找范围(I):*/
    public static final String LOOK_IN = " \u67e5\u627e\u8303\u56f4(I):";

    /**工具(L)*/
    public static final String TOOLS = "\u5de5\u5177(L)";

    /**查找(F)*/
    public static final String FIND = "\u67e5\u627e(F)";

    /**重命名(M)*/
    public static final String RENAME = "\u91cd\u547d\u540d(M)";

    /**属性(P)...*/
    public static final String PROPERTIES = "\u5c5e\u6027(P)...";

    /**列表(L)*/
    public static final String LIST = "\u5217\u8868(L)";

    /**详细资料(D)*/
    public static final String DETAILS = "\u8be6\u7ec6\u8d44\u6599(D)";

    /**预览(V)*/
    public static final String PREVIEW = "\u9884\u89c8(V)";

    /**排列图标(I)*/
    public static final String ARRANGE_ICONS = "\u6392\u5217\u56fe\u6807(I)";

    /**按名称(N)*/
    public static final String BY_NAME = "\u6309\u540d\u79f0(N)";

    /**按大小(Z)*/
    public static final String BY_SIZE = "\u6309\u5927\u5c0f(Z)";

    /**按类型(T)*/
    public static final String BY_TYPE = "\u6309\u7c7b\u578b(T)";

    /**按日期(D)*/
    public static final String BY_DATE = "\u6309\u65e5\u671f(D)";

    /**向上一级*/
    public static final String UP_ONE_LEVEL = "\u5411\u4e0a\u4e00\u7ea7";

    /**新建文件夹*/
    public static final String NEW_FOLDER = "\u65b0\u5efa\u6587\u4ef6\u5939";

    /**历史*/
    public static final String HISTORY = "\u5386\u53f2";

    /**Acme Suite 文件*/
    public static final String SUITE_FILE = "Acme Suite \u6587\u4ef6";

    /**桌面*/
    public static final String DESKTOP = "\u684c\u9762";

    /**文件名(N):*/
    public static final String FILE_NAME = "\u6587\u4ef6\u540d(N):";

    /**文件类型(T):*/
    public static final String FILE_TYPE = "\u6587\u4ef6\u7c7b\u578b(T):";

    /**名称*/
    public static final String NAME = "\u540d\u79f0";

    /**大小*/
    public static final String SIZE = "\u5927\u5c0f";

    /**类型*/
    public static final String TYPE = "\u7c7b\u578b";

    /**修改时间*/
    public static final String MODIFIED_TIME = "\u4fee\u6539\u65f6\u95f4";

    /**搜索*/
    public static final String SEARCH = "\u641c\u7d22";

    /**匹配单词的所有形式(L)*/
    public static final String MATCH_ALL_WORD_FORMS = "\u5339\u914d\u5355\u8bcd\u7684\u6240\u6709\u5f62\u5f0f(L)";

    /**完全匹配(X)*/
    public static final String MATCH_EXACTLY = "\u5b8c\u5168\u5339\u914d(X)";

    /**新搜索条件(W)*/
    public static final String NEW_SEARCH_CONDITION = "\u65b0\u641c\u7d22\u6761\u4ef6(W)";

    /**定义多重条件*/
    public static final String DEFINE_MULTIPLE_CONDITIONS = "\u5b9a\u4e49\u591a\u91cd\u6761\u4ef6";

    /**与(N)*/
    public static final String AND = "\u4e0e(N)";

    /**或(R)*/
    public static final String OR = "\u6216(R)";

    /**属性(P):*/
    public static final String PROPERTY = "\u5c5e\u6027(P):";

    /**条件(C):*/
    public static final String CONDITION = "\u6761\u4ef6(C):";

    /**值(U):*/
    public static final String VALUE = "\u503c(U):";

    /**添加(A)*/
    public static final String ADD = "\u6dfb\u52a0(A)";

    /**搜索子文件夹(H)*/
    public static final String SEARCH_SUBFOLDERS = "\u641c\u7d22\u5b50\u6587\u4ef6\u5939(H)";

    /**查找(F)*/
    public static final String FIND_ACTION = "\u67e5\u627e(F)";

    /**保存搜索条件(S)...*/
    public static final String SAVE_SEARCH = "\u4fdd\u5b58\u641c\u7d22\u6761\u4ef6(S)...";

    /**打开搜索条件(O)...*/
    public static final String OPEN_SEARCH = "\u6253\u5f00\u641c\u7d22\u6761\u4ef6(O)...";

    /**本搜索条件命名为(N):*/
    public static final String NAME_SEARCH_AS = "\u672c\u641c\u7d22\u6761\u4ef6\u547d\u540d\u4e3a(N):";

    /**打开搜索条件*/
    public static final String OPEN_SEARCH_TITLE = "\u6253\u5f00\u641c\u7d22\u6761\u4ef6";

    /**搜索条件(S):*/
    public static final String SEARCH_CONDITIONS = "\u641c\u7d22\u6761\u4ef6(S):";

    /**重命名(R)...*/
    public static final String RENAME_ELLIPSIS = "\u91cd\u547d\u540d(R)...";

    /**另存为*/
    public static final String SAVE_AS = "\u53e6\u5b58\u4e3a";

    /**保存位置(I):*/
    public static final String SAVE_IN = "\u4fdd\u5b58\u4f4d\u7f6e(I):";

    /**注意: 用所选“保存类型”保存此文件可能会丢失一些格式和信息。*/
    public static final String SAVE_TYPE_WARNING = "\u6ce8\u610f: \u7528\u6240\u9009\u201c\u4fdd\u5b58\u7c7b\u578b\u201d\u4fdd\u5b58\u6b64\u6587\u4ef6\u53ef\u80fd\u4f1a\u4e22\u5931\u4e00\u4e9b\u683c\u5f0f\u548c\u4fe1\u606f\u3002";

    /**保存类型(T):*/
    public static final String SAVE_AS_TYPE = "\u4fdd\u5b58\u7c7b\u578b(T):";

    /**保存(S)*/
    public static final String SAVE = "\u4fdd\u5b58(S)";

    /**以只读方式打开(R)*/
    public static final String OPEN_READ_ONLY = "\u4ee5\u53ea\u8bfb\u65b9\u5f0f\u6253\u5f00(R)";

    /**以副本方式打开(C)*/
    public static final String OPEN_AS_COPY = "\u4ee5\u526f\u672c\u65b9\u5f0f\u6253\u5f00(C)";

    /**欢迎访问Acme公司网站*/
    public static final String WELCOME_WEBSITE = "\u6b22\u8fce\u8bbf\u95eeAcme\u516c\u53f8\u7f51\u7ad9";

    /**添加/更改 FTP 位置*/
    public static final String ADD_MODIFY_FTP_LOCATION = "\u6dfb\u52a0/\u66f4\u6539 FTP \u4f4d\u7f6e";

    /**FTP 站点名(N):*/
    public static final String FTP_SITE_NAME = "FTP \u7ad9\u70b9\u540d(N):";

    /**登录为*/
    public static final String LOG_ON_AS = "\u767b\u5f55\u4e3a";

    /**匿名(Y)*/
    public static final String ANONYMOUS = "\u533f\u540d(Y)";

    /**用户(U)*/
    public static final String USER = "\u7528\u6237(U)";

    /**密码(P):*/
    public static final String PASSWORD = "\u5bc6\u7801(P):";

    /**FTP 站点(S):*/
    public static final String FTP_SITE = "FTP \u7ad9\u70b9(S):";

    /**更改(M)*/
    public static final String MODIFY = "\u66f4\u6539(M)";

    /**确定*/
    public static final String OK = "\u786e\u5b9a";

    /**输入网络密码*/
    public static final String ENTER_NETWORK_PASSWORD = "\u8f93\u5165\u7f51\u7edc\u5bc6\u7801";

    /**输入密码以取得连接。*/
    public static final String ENTER_PASSWORD_TO_CONNECT = "\u8f93\u5165\u5bc6\u7801\u4ee5\u53d6\u5f97\u8fde\u63a5\u3002";

    /**来源:*/
    public static final String SOURCE = "\u6765\u6e90:";

    /**用户名(U):*/
    public static final String USER_NAME = "\u7528\u6237\u540d(U):";

    /**新建文件夹*/
    public static final String NEW_FOLDER_TITLE = "\u65b0\u5efa\u6587\u4ef6\u5939";

    /**当前文件夹*/
    public static final String CURRENT_FOLDER = "\u5f53\u524d\u6587\u4ef6\u5939";

    /**名字(N):*/
    public static final String NAME_LABEL = "\u540d\u5b57(N):";

    /**更改搜索条件名*/
    public static final String RENAME_SEARCH = "\u66f4\u6539\u641c\u7d22\u6761\u4ef6\u540d";

    /**关闭*/
    public static final String CLOSE = "\u5173\u95ed";

    /**保存选项*/
    public static final String SAVE_OPTIONS = "\u4fdd\u5b58\u9009\u9879";

    /**整个工作簿(W)*/
    public static final String ENTIRE_WORKBOOK = "\u6574\u4e2a\u5de5\u4f5c\u7c3f(W)";

    /**当前选项(C)*/
    public static final String CURRENT_SELECTION = "\u5f53\u524d\u9009\u9879(C)";

    /**选定区域(R)*/
    public static final String SELECTED_RANGE = "\u9009\u5b9a\u533a\u57df(R)";

    /**保存历史(H)*/
    public static final String SAVE_HISTORY = "\u4fdd\u5b58\u5386\u53f2(H)";

    /**保存链接(K)*/
    public static final String SAVE_LINK = "\u4fdd\u5b58\u94fe\u63a5(K)";

    /**保存数据(A)*/
    public static final String SAVE_DATA = "\u4fdd\u5b58\u6570\u636e(A)";

    /**FTP 登录*/
    public static final String FTP_LOGIN = "FTP \u767b\u5f55";

    /**登录到 FTP 服务器*/
    public static final String LOG_ON_TO_FTP_SERVER = "\u767b\u5f55\u5230 FTP \u670d\u52a1\u5668";

    /**登录为*/
    public static final String LOG_ON_AS_LABEL = "\u767b\u5f55\u4e3a";

    /**查看*/
    public static final String VIEW = "\u67e5\u770b";

    /**新搜索条件名(N):*/
    public static final String NEW_SEARCH_NAME = "\u65b0\u641c\u7d22\u6761\u4ef6\u540d(N):";

    /**搜索范围(E):*/
    public static final String SEARCH_SCOPE = "\u641c\u7d22\u8303\u56f4(E):";

    /**返回*/
    public static final String BACK = "\u8fd4\u56de";

    /**当前文档(C)*/
    public static final String CURRENT_DOCUMENT = "\u5f53\u524d\u6587\u6863(C)";

    /**当前简报(C)*/
    public static final String CURRENT_PRESENTATION = "\u5f53\u524d\u7b80\u62a5(C)";

    /**删除(R)*/
    public static final String REMOVE = "\u5220\u9664(R)";

    /**导入到当前文件(M)*/
    public static final String IMPORT_TO_CURRENT_FILE = "\u5bfc\u5165\u5230\u5f53\u524d\u6587\u4ef6(M)";

    /**无法预览*/
    public static final String CANNOT_PREVIEW = "\u65e0\u6cd5\u9884\u89c8";

    /**FTP 位置*/
    public static final String FTP_LOCATIONS = "FTP \u4f4d\u7f6e";

    /**添加/更改 FTP 位置*/
    public static final String ADD_MODIFY_FTP_LOCATION_TITLE = "\u6dfb\u52a0/\u66f4\u6539 FTP \u4f4d\u7f6e";

    /**保存搜索条件*/
    public static final String SAVE_SEARCH_TITLE = "\u4fdd\u5b58\u641c\u7d22\u6761\u4ef6";

    /**查找所有的文件*/
    public static final String FIND_ALL_FILES = "\u67e5\u627e\u6240\u6709\u7684\u6587\u4ef6";

    /**本地盘*/
    public static final String LOCAL_DISK = "\u672c\u5730\u76d8";

    /**文件夹*/
    public static final String FOLDER = "\u6587\u4ef6\u5939";

    /**文件*/
    public static final String FILE = "\u6587\u4ef6";

    /**保存选项(S)...*/
    public static final String SAVE_OPTIONS_ELLIPSIS = "\u4fdd\u5b58\u9009\u9879(S)...";

    /**文件安全管理*/
    public static final String FILE_SECURITY ="\u6587\u4ef6\u5b89\u5168\u7ba1\u7406";

    /**文件安全管理(A)...*/
    public static final String FILE_SECURITY_ELLIPSIS = "\u6587\u4ef6\u5b89\u5168\u7ba1\u7406(A)...";

    /**或:*/
    public static final String OR_LABEL = "\u6216:";

    /**是*/
    public static final String YES = "\u662f";

    /**我的电脑*/
    public static final String MY_COMPUTER = "\u6211\u7684\u7535\u8111";

    /**整个网络*/
    public static final String ENTIRE_NETWORK = "\u6574\u4e2a\u7f51\u7edc";

    /**Acme Suite 文件*/
    public static final String SUITE_FILE_TYPE = "Acme Suite \u6587\u4ef6";

    /**网页文件*/
    public static final String WEB_PAGE_FILE = "\u7f51\u9875\u6587\u4ef6";

    /**Microsoft Excel 文件*/
    public static final String EXCEL_FILE = "Microsoft Excel \u6587\u4ef6";

    /**Microsoft Word 文件*/
    public static final String WORD_FILE = "Microsoft Word \u6587\u4ef6";

    /**Microsoft PowerPoint 文件*/
    public static final String POWERPOINT_FILE = "Microsoft PowerPoint \u6587\u4ef6";

    /**Acme Suite 工作区文件*/
    public static final String SUITE_WORKSPACE_FILE = "Acme Suite \u5de5\u4f5c\u533a\u6587\u4ef6";

    /** 文本文件*/
    public static final String TEXT_FILE = "\u6587\u672c\u6587\u4ef6";

    /**所有文件*/
    public static final String ALL_FILES = "\u6240\u6709\u6587\u4ef6";

    /**单元格*/
    public static final String CELL = "\u5355\u5143\u683c";

    /**批注者*/
    public static final String COMMENTER = "\u6279\u6ce8\u8005";

    /**Unicode 文本*/
    public static final String UNICODE_TEXT = "Unicode \u6587\u672c";

    /**文本文件（制表符分隔）*/
    public static final String TAB_DELIMITED_TEXT = "\u6587\u672c\u6587\u4ef6\uff08\u5236\u8868\u7b26\u5206\u9694\uff09";

    /**Acme Suite 模板文件*/
    public static final String SUITE_TEMPLATE_FILE = "Acme Suite \u6a21\u677f\u6587\u4ef6";

    /**新建一个文件(C)*/
    public static final String CREATE_NEW_FILE = "\u65b0\u5efa\u4e00\u4e2a\u6587\u4ef6(C)";

    /**文件夹(N):*/
    public static final String FOLDER_LABEL = "\u6587\u4ef6\u5939(N):";

    /**纯文本*/
    public static final String PLAIN_TEXT = "\u7eaf\u6587\u672c";

    /**编码文本*/
    public static final String ENCODED_TEXT = "\u7f16\u7801\u6587\u672c";

    /**JPEG 文件交换格式*/
    public static final String JPEG_FORMAT = "JPEG \u6587\u4ef6\u4ea4\u6362\u683c\u5f0f";

    /**PNG 可移植式网络图象格式*/
    public static final String PNG_FORMAT = "PNG \u53ef\u79fb\u690d\u5f0f\u7f51\u7edc\u56fe\u8c61\u683c\u5f0f";

    /**与装置无关的位图格式*/
    public static final String DIB_FORMAT = "\u4e0e\u88c5\u7f6e\u65e0\u5173\u7684\u4f4d\u56fe\u683c\u5f0f";

    /**TIFF 格式*/
    public static final String TIFF_FORMAT = "TIFF \u683c\u5f0f";

    /**软磁盘*/
    public static final String FLOPPY_DISK = "\u8f6f\u78c1\u76d8";

    /**光盘*/
    public static final String OPTICAL_DISC = "\u5149\u76d8";

    /**RTF 格式*/
    public static final String RTF_FORMAT = "RTF \u683c\u5f0f";

    /**单元格批注*/
    public static final String CELL_COMMENT = "\u5355\u5143\u683c\u6279\u6ce8";

    /**我的文档*/
    public static final String MY_DOCUMENTS = "\u6211\u7684\u6587\u6863";

    /**常用文件*/
    public static final String FREQUENT_FILES = "\u5e38\u7528\u6587\u4ef6";

    /**全部 Microsoft Office 格式*/
    public static final String ALL_MS_OFFICE_FORMATS = "\u5168\u90e8 Microsoft Office \u683c\u5f0f";

    /**CSV （逗号分隔）*/
    public static final String CSV = "CSV \uff08\u9017\u53f7\u5206\u9694\uff09";

    /**Adobe PDF 文件*/
    public static final String PDF_FILE = "Adobe PDF \u6587\u4ef6";

    /**电子表格文档*/
    public static final String SPREADSHEET_DOCUMENT = "\u7535\u5b50\u8868\u683c\u6587\u6863";

    /**XML 文档*/
    public static final String XML_DOCUMENT = "XML \u6587\u6863";

    /**DBF 4（dBase IV）*/
    public static final String DBF4 = "DBF 4\uff08dBase IV\uff09";

    /**Paradox 文件*/
    public static final String PARADOX_FILE = "Paradox \u6587\u4ef6";

    /**Access 数据库*/
    public static final String ACCESS_DATABASE = "Access \u6570\u636e\u5e93";

    /**Acme Suite 文件和全部 Microsoft Office 格式*/
    public static final String SUITE_AND_MS_OFFICE_FORMATS = "Acme Suite \u6587\u4ef6\u548c\u5168\u90e8 Microsoft Office \u683c\u5f0f";

    /**导入*/
    public static final String IMPORT = "\u5bfc\u5165";

    /**导入(M)*/
    public static final String IMPORT_MNEMONIC = "\u5bfc\u5165(M)";

    /**导出*/
    public static final String EXPORT = "\u5bfc\u51fa";

    /**导出(E)*/
    public static final String EXPORT_MNEMONIC = "\u5bfc\u51fa(E)";

    /**另存为图片*/
    public static final String SAVE_AS_PICTURE = "\u53e6\u5b58\u4e3a\u56fe\u7247";

    /**Microsoft Excel 模板文件*/
    public static final String EXCEL_TEMPLATE = "Microsoft Excel \u6a21\u677f\u6587\u4ef6";

    /**Microsoft Word 模板文件*/
    public static final String WORD_TEMPLATE = "Microsoft Word \u6a21\u677f\u6587\u4ef6";

    /**Microsoft PowerPoint 模板文件*/
    public static final String POWERPOINT_TEMPLATE = "Microsoft PowerPoint \u6a21\u677f\u6587\u4ef6";

    /**全部 Microsoft Office 模板格式*/
    public static final String ALL_MS_OFFICE_TEMPLATE_FORMATS = "\u5168\u90e8 Microsoft Office \u6a21\u677f\u683c\u5f0f";

    /** D:\location\filename */
    public static final String WINDOWS_PATH_EXAMPLE = "D:\\location\\filename";

    /** /usr/local/filename */
    public static final String UNIX_PATH_EXAMPLE = "/usr/local/filename";

    /**缩略图(T)*/
    public static final String THUMBNAILS = "缩略图(T)";

    /** 所有支持的数据源文件*/
    public static final String ALL_DATA_SOURCE_FILES = "\u6240\u6709\u652f\u6301\u7684\u6570\u636e\u6e90\u6587\u4ef6";

    /** Acme Learn文件*/
    public static final String LEARN_FILE = "Acme Learn\u6587\u4ef6";

    /** Acme Learn模板文件*/
    public static final String LEARN_TEMPLATE_FILE = "Acme Learn\u6a21\u677f\u6587\u4ef6";

    /** Microsoft Excel 97/2000/XP/2003 文件*/
    public static final String EXCEL_97_2003_FILE = "Microsoft Excel 97/2000/XP/2003 \u6587\u4ef6";

    /** Microsoft Word 97/2000/XP/2003 文件*/
    public static final String WORD_97_2003_FILE = "Microsoft Word 97/2000/XP/2003 \u6587\u4ef6";

    /** Microsoft PowerPoint 97/2000/XP/2003 文件*/
    public static final String POWERPOINT_97_2003_FILE = "Microsoft PowerPoint 97/2000/XP/2003 \u6587\u4ef6";

    /** Microsoft Excel 97/2000/XP/2003 模板文件*/
    public static final String EXCEL_97_2003_TEMPLATE = "Microsoft Excel 97/2000/XP/2003 \u6a21\u677f\u6587\u4ef6";

    /** Microsoft Word 97/2000/XP/2003 模板文件*/
    public static final String WORD_97_2003_TEMPLATE = "Microsoft Word 97/2000/XP/2003 \u6a21\u677f\u6587\u4ef6";

    /** Microsoft PowerPoint 97/2000/XP/2003 模板文件*/
    public static final String POWERPOINT_97_2003_TEMPLATE = "Microsoft PowerPoint 97/2000/XP/2003 \u6a21\u677f\u6587\u4ef6";

    /** Microsoft Excel 2007/2010 文件*/
    public static final String EXCEL_2007_FILE = "Microsoft Excel 2007/2010 \u6587\u4ef6";

    /** Microsoft Word 2007/2010 文件*/
    public static final String WORD_2007_FILE = "Microsoft Word 2007/2010 \u6587\u4ef6";

    /**  Microsoft PowerPoint 2007/2010 文件*/
    public static final String POWERPOINT_2007_FILE = "Microsoft PowerPoint 2007/2010 \u6587\u4ef6";

    /** DBF 3（dBase III） */
    public static final String DBF3 = "DBF 3\uff08dBase III\uff09";

    /** 所有影音文件*/
    public static final String ALL_MEDIA_FILES = "\u6240\u6709\u5f71\u97f3\u6587\u4ef6";

    /** 所有声音文件*/
    public static final String ALL_SOUND_FILES = "\u6240\u6709\u58f0\u97f3\u6587\u4ef6";

    /** Windows Media 文件*/
    public static final String WINDOWS_MEDIA_FILE = "Windows Media \u6587\u4ef6";

    /** Windows 视频文件*/
    public static final String WINDOWS_VIDEO_FILE = "Windows \u89c6\u9891\u6587\u4ef6";

    /** 电影文件*/
    public static final String MOVIE_FILE = "\u7535\u5f71\u6587\u4ef6";

    /** QuickTime 影片视频*/
    public static final String QUICKTIME_MOVIE = "QuickTime \u5f71\u7247\u89c6\u9891";

    /** Shockwave Flash*/
    public static final String SHOCKWAVE_FLASH = "Shockwave Flash";

    /** rm 文件*/
    public static final String RM_FILE = "rm \u6587\u4ef6";

    /**MP4 视频文件*/
    public static final String MP4_FILE = "MP4 \u89c6\u9891\u6587\u4ef6";

    /** MP3 音频文件*/
    public static final String MP3_FILE = "MP3 \u97f3\u9891\u6587\u4ef6";

    /** Windows 音频文件*/
    public static final String WINDOWS_AUDIO_FILE = "Windows \u97f3\u9891\u6587\u4ef6";

    /** MIDI 文件*/
    public static final String MIDI_FILE = "MIDI \u6587\u4ef6";

    /**插入(U)*/
    public static final String INSERT = "\u63d2\u5165(U)";

    /**插入影片*/
    public static final String INSERT_MOVIE = "\u63d2\u5165\u5f71\u7247";

    /**插入声音*/
    public static final String INSERT_SOUND = "\u63d2\u5165\u58f0\u97f3";

    /**此网页使用了框架，但您的浏览器不支持框架*/
    public static final String FRAMES_UNSUPPORTED = "\u6b64\u7f51\u9875\u4f7f\u7528\u4e86\u6846\u67b6\uff0c\u4f46\u60a8\u7684\u6d4f\u89c8\u5668\u4e0d\u652f\u6301\u6846\u67b6";

    /**此幻灯片无备注*/
    public static final String NO_SLIDE_NOTES = "\u6b64\u5e7b\u706f\u7247\u65e0\u5907\u6ce8";

    /**此幻灯片出现了不可修复的错误，无法显示*/
    public static final String SLIDE_ERROR = "\u6b64\u5e7b\u706f\u7247\u51fa\u73b0\u4e86\u4e0d\u53ef\u4fee\u590d\u7684\u9519\u8bef\uff0c\u65e0\u6cd5\u663e\u793a";

    /**打印到文件*/
    public static final String PRINT_TO_FILE = "\u6253\u5370\u5230\u6587\u4ef6";

    /**打印机文件*/
    public static final String PRINTER_FILE = "\u6253\u5370\u673a\u6587\u4ef6";

    /** *.prn */
    public static final String PRN_FILTER = "*.prn";

    /**prn*/
    public static final String PRN_EXTENSION = "prn";
    
    /**中文办公软件标准格式*/
    public static final String UOF_FORMAT = "\u4e2d\u6587\u529e\u516c\u8f6f\u4ef6\u6807\u51c6\u683c\u5f0f";

    /**中文办公软件标准格式 2.0*/
    public static final String UOF_2_FORMAT = "\u4e2d\u6587\u529e\u516c\u8f6f\u4ef6\u6807\u51c6\u683c\u5f0f 2.0";
    
    /**Access 数据库*/
    public static final String ACCESS_DATABASE_TYPE = "Access \u6570\u636e\u5e93";
    
    /**数字证书文件*/
    public static final String CERTIFICATE_FILE = "\u6570\u5b57\u8bc1\u4e66\u6587\u4ef6";

    /**JPEG 文件交换格式*/
    public static final String JPEG_INTERCHANGE_FORMAT = "JPEG \u6587\u4ef6\u4ea4\u6362\u683c\u5f0f";	

    /**可移植网络图形*/
    public static final String PORTABLE_NETWORK_GRAPHICS = "\u53ef\u79fb\u690d\u7f51\u7edc\u56fe\u5f62";

    /**Windows 位图*/
    public static final String WINDOWS_BITMAP = "Windows \u4f4d\u56fe";

    /**图形交换格式*/
    public static final String GRAPHICS_INTERCHANGE_FORMAT = "\u56fe\u5f62\u4ea4\u6362\u683c\u5f0f";

    /**Windows 增强型图元文件*/
    public static final String ENHANCED_METAFILE = "Windows \u589e\u5f3a\u578b\u56fe\u5143\u6587\u4ef6";

    /**Windows 图元文件*/
    public static final String WINDOWS_METAFILE = "Windows \u56fe\u5143\u6587\u4ef6";

    /**标记图像文件格式*/
    public static final String TAGGED_IMAGE_FILE_FORMAT = "\u6807\u8bb0\u56fe\u50cf\u6587\u4ef6\u683c\u5f0f";

    /**FPX 格式*/
    public static final String FPX_FORMAT = "FPX \u683c\u5f0f";

    /**TGA targa*/
    public static final String TGA_FORMAT = "TGA targa";

    /**可移植的象素映射位图*/
    public static final String PORTABLE_PIXMAP = "\u53ef\u79fb\u690d\u7684\u8c61\u7d20\u6620\u5c04\u4f4d\u56fe";

    /**当前文件中插入的“*/
    public static final String OVERSIZE_PREFIX = "\u5f53\u524d\u6587\u4ef6\u4e2d\u63d2\u5165\u7684\u201c";
    
    /**”文件为*/
    public static final String OVERSIZE_MIDDLE = "\u201d\u6587\u4ef6\u4e3a";
    
    /**，超出了设定的默认值大小，请调整下方的默认值大小，如果不调整，该对象将以“保存链接”方式保存。*/
    public static final String OVERSIZE_SUFFIX = "\uff0c\u8d85\u51fa\u4e86\u8bbe\u5b9a\u7684\u9ed8\u8ba4\u503c\u5927\u5c0f\uff0c\u8bf7\u8c03\u6574\u4e0b\u65b9\u7684\u9ed8\u8ba4\u503c\u5927\u5c0f\uff0c\u5982\u679c\u4e0d\u8c03\u6574\uff0c\u8be5\u5bf9\u8c61\u5c06\u4ee5\u201c\u4fdd\u5b58\u94fe\u63a5\u201d\u65b9\u5f0f\u4fdd\u5b58\u3002";
    
    /**修改(M)...*/
    public static final String MODIFY_ELLIPSIS = "\u4fee\u6539(M)...";
    
    /**继续(C)*/
    public static final String CONTINUE = "\u7ee7\u7eed(C)";
    
    /**副本*/
    public static final String COPY = "\u526f\u672c";
    
    /** 正在打开*/
    public static final String OPENING = " \u6b63\u5728\u6253\u5f00 ";
    
    /**  Acme图表模板文件 */
    public static final String CHART_TEMPLATE_FILE = "Acme\u56fe\u8868\u6a21\u677f\u6587\u4ef6";
    
    /**   网络空间 */
    public static final String NETWORK_SPACE = "\u7f51\u7edc\u7a7a\u95f4";
    
    /**   Windows Media 视频 */
    public static final String WINDOWS_MEDIA_VIDEO = "Windows Media \u89c6\u9891";
    
    /**   科技文档 文件*/
    public static final String TECH_DOCUMENT_FILE = "\u79d1\u6280\u6587\u6863 \u6587\u4ef6";
    
    /**   几何作图 文件*/
    public static final String GEOMETRY_DRAWING_FILE = "\u51e0\u4f55\u4f5c\u56fe \u6587\u4ef6";
    
    /**   课件演示 文件*/
    public static final String COURSEWARE_FILE = "\u8bfe\u4ef6\u6f14\u793a \u6587\u4ef6";
    
    /**   科技文档 模板文件*/
    public static final String TECH_DOCUMENT_TEMPLATE = "\u79d1\u6280\u6587\u6863 \u6a21\u677f\u6587\u4ef6";
    
    /**   课件演示 模板文件*/
    public static final String COURSEWARE_TEMPLATE = "\u8bfe\u4ef6\u6f14\u793a \u6a21\u677f\u6587\u4ef6";
    
    /**   Acme Learn文件 */
    public static final String LEARN_FILE_TYPE = "Acme Learn\u6587\u4ef6";
    
    /**   删除(D) */
    public static final String DELETE = "\u5220\u9664(D)";
    
    /**   关闭 */
    public static final String CLOSE_TITLE = "\u5173\u95ed";
    
    /**   其他用户 */
    public static final String OTHER_USERS = "\u5176\u4ed6\u7528\u6237";
}
