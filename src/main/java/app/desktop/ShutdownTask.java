/*
 * A shutdown-hook thread that runs the office context's shutdown cleanup when the virtual machine
 * exits.
 */
package app.desktop;


import app.dnd2.OfficeContext;
/**
 * 程序退出时执行清理的钩子线程。
 *
 * @see java.lang.Runtime#addShutdownHook
 */
final class ShutdownTask extends Thread {
    final BinderExitListener owner;

    ShutdownTask(BinderExitListener owner) { this.owner = owner; }

    public void run() {
        OfficeContext.onShutdown();
    }
}
