package app.chart.wizard.text;

/**
 * Embedded object type names.
 */
public interface SpreadsheetAppNames {
    /**
     * Third-party document type names.
     */
    String[] microsoftTypeNames = new String[]{
        "Microsoft Excel 图表", // chart
        "Microsoft Excel 工作表", // worksheet
        "Microsoft 公式", // equation
        "Microsoft Graph 图表", // chart (Graph)
        "Kingsoft ET 工作表" // worksheet (ET)
    };

    /**
     * The application's own document type names, in the same order.
     */
    String[] nativeTypeNames = new String[]{
        "示例办公 图表", // chart
        "示例办公 工作表", // worksheet
        "示例办公 公式", // equation
        "示例办公 图表", // chart (Graph)
        "示例办公 工作表" // worksheet (ET)
    };
}
