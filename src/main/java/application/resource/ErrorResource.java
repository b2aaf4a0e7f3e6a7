/*
 * Collects the fixed Chinese message texts used to build error messages. Interface fields are
 * implicitly public, static and final, so each one is a constant.
 */
package application.resource;

public interface ErrorResource {
	/**
	 * Texts that end in a colon and space leave room for a detail appended right after them.
	 */
	public static String OUT_OF_BOUNDS = "参数越界: ";
	public static String PARAM_IS_NULL = "参数不能为空: ";
	public static String CONSTANTS_NOT_EXSIT = "常量不存在: ";
	public static String FILE_NOT_EXSIT = "文件不存在: ";
	public static String HAS_PRECONDITION = "必须满足前置条件：";
	public static String OBJECT_ERROR ="对象错误";
	/**
	 * Pairs with IN_RANGE: PARAM_NEED, then the range, then IN_RANGE reads as one sentence.
	 */
	public static String PARAM_NEED = "参数必须在 ";
	public static String IN_RANGE = " 范围内有效";
	/**
	 * The 5 is literal text and is not tied to any constant in this interface.
	 */
	public static String VERSION_SAVE_ERROR = "版本保存次数大于 5";
	public static String ATTRIBUTE_NAME_INFO = "自定义属性名称的长度必须大于 0";
	public static String TYPE_AND_VALUE_NOT_MATCH = "类型与值不匹配: ";
	public static String NO_APPLICATION = "当前没有激活的应用程序";
	public static String SETLAYOUT_FORBIDDEN = "此时不可对该对象进行版式设置";
	public static String ACTION_ID_NEED = "控件的Action没有指定ID";
	public static String ACTION_NEED = "控件必须指定Action！";
	public static String CONVERT_ERROR = "文件转换失败";
	public static String NO_SAVE_ERROR= "无法设置最后保存者，文件尚未保存";
	public static String FORBID_SAVE= "禁止保存";
	public static String FORBID_SAVEAS= "禁止另存为";
	public static String FILE_READONLY= "文件只读";	
	public static String FORBID_PRINT= "禁止打印";
	public static String FORBID_COPY= "禁止复制";
	public static String FORBID_PRSCM= "禁止拷屏";
	public static String FORBID_CODEBAR="禁止添加条码";
	public static String FORBID_WATERMARK="禁止添加水印";
	public static String CHANGE_CONTENT_ERROR="无法更改Office内部控件内容！";
	public static String COMBOBOX_DEFINE_ACTION_ERROR="自定义下拉框控件无法使用Office内部Action！";
	public static String RIBBON_GROUP_CHECK_ERROR="非用户自定义组，不支持控件自定义！";
	
}
