package application.exceptions;

import app.style2.MacroException;

/**
 * <p>
 * Title: 宏运行的异常
 * </p>
 */
@SuppressWarnings("serial")
public class MacroRunException extends MacroException {

    /**
     * 构造运行异常
     *
     * @param message the detail message of the exception
     */
    public MacroRunException(String message) {
        // Without a code argument, the error code is 0.
        super(message, 0);
    }

    /**
     * 构造运行异常
     *
     * @param message   the detail message of the exception
     * @param errorCode 参看异常中的出错类型说明
     */
    public MacroRunException(String message, int errorCode) {
        super(message, errorCode);
    }

    /**
     * 构造运行异常
     *
     * @param message     the detail message of the exception
     * @param errorCode   参看异常中的出错类型说明
     * @param isHardError 是否是硬性错误
     */
    public MacroRunException(String message, int errorCode, boolean isHardError) {
        // Only this overload passes the hard-error flag. The other two use MacroException's
        // two-argument constructor.
        super(message, errorCode, isHardError);
    }

}
