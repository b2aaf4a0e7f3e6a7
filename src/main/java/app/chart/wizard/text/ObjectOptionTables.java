package app.chart.wizard.text;

/**
 * Object option tables: titles of the object format dialogs and
 * a few small option lists.
 */
public interface ObjectOptionTables {
    /**
     * 标签位置选项
     */
    String[] labelPositions = new String[]{
        "顶部", "中部", "底部", "顶部居中", "中部居中", "底部居中"
    };

    /**
     * 对象格式菜单选项
     */
    String[] formatCommands = new String[]{
        "设置批注格式", "设置对象格式", "设置自选图形格式", "设置艺术字格式",
        "设置控件格式", "设置图片格式", "设置图表格式", "设置链接区域格式",
        "设置文本框格式", "设置占位符格式", "设置公文域格式", "设置条码格式",
        "设置绘图画布格式", "设置函数图像格式", "设置手写批注格式", "设置组织结构图格式"
    };

    /**
     * 图片颜色模式选项
     */
    String[] colorModes = new String[]{
        "自动", "灰度", "黑白", "水印"
    };

    /**
     * 锚点位置选项
     */
    String[] anchorPositions = new String[]{
        "左上角", "居中"
    };
}
