/*
 * Holds zoom settings as plain stored values: each setter keeps its argument unchanged, with no
 * range check, and each getter returns it, so anything never set reads as 0.
 */
package vba.word;

import vba.office.OfficeBaseImpl;

public class Zoom extends OfficeBaseImpl {

    private int pageColumns; // 页数
    private int pageFit; // 页面适应方式
    private int pageRows; // 页数
    private int percentage; // 显示比例（百分比）

    /**
     * application must be an Application here, unlike the Object-typed constructors of Window and
     * Windows.
     */
    public Zoom(Application application, Object parent) {
        super(application, parent);
    }

    public void setPageColumns(int pageColumns) {
        this.pageColumns = pageColumns;
    }

    public int getPageColumns() {
        return this.pageColumns;
    }

    public void setPageFit(int pageFit) {
        this.pageFit = pageFit;
    }

    public int getPageFit() {
        return this.pageFit;
    }

    public void setPageRows(int pageRows) {
        this.pageRows = pageRows;
    }

    public int getPageRows() {
        return this.pageRows;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    public int getPercentage() {
        return this.percentage;
    }
}
