package app.calc;

import java.util.EventListener;

/**
 * 单元格监听接口。
 */
public interface CellListener extends EventListener {
}
