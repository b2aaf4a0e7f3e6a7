package app.cell.naming;

import app.sheet.util.StringUtil;

/**
 * 名称条目，按名称排序.
 */
class CellNameEntry implements Comparable {
    /** 名称 */
    private String label;
	/** 名称对应的值(String或String[]) */
    private Object value;
	/** 保留 */
    private Object auxA;
	/** 保留 */
    private Object auxB;

    /**
     * 构造函数.
     * @param value 名称值
     * @param auxA 保存内容
     * @param auxB 保存内容
     */
    CellNameEntry(Object value, Object auxA, Object auxB) {

        this.value = value;
        // The sort label is the first element of a String[] value, otherwise the value itself as a
        // String.
        this.label = (value instanceof String[]) ? ((String[])value)[0] : (String)value;        
        this.auxA = auxA;
        this.auxB = auxB;
    }

    private String getLabel() {
        return label;
    }

    /** 比较当前对象与指定对象的顺序.
     * @param o 指定对象：此对象的名称作一参数与当前对象名称相比较.
     * @return 如果此对象类型是CellNameEntry，则返回整数值：负整数、零或正整数，此对象名称值比指定名称值小、相等或大。
     * 如果此对象类型不是CellNameEntry，则返回-1.
     */
    public int compareTo(Object o) {
        // Any object that is not a CellNameEntry compares as smaller than this one, with -1
        // returned.
        return o instanceof CellNameEntry ? StringUtil.compare(label,((CellNameEntry)o).getLabel(),false) : -1;
    }

    /** 获取名称对应的值.
     */
    public Object getValue() {
        return value;
    }

    /** 获取保存内容.
     */
    public Object getAuxA() {
        return auxA;
    }

    /** 获取保存内容.
     */
    public Object getAuxB() {
        return auxB;
    }
}
