/*
 * Requests window focus according to the view's focusMode: mode 1 targets inputField when it
 * exists, mode 3 targets the input component when it is non-null, and any other mode does nothing.
 */
package app.dnd2;

class FocusRequestTask implements Runnable {
    final EditView editView;

    FocusRequestTask(EditView editView) {
        this.editView = editView;
    }

    public void run() {
        if (this.editView.focusMode == 1) {
            if (this.editView.inputField != null) {
                this.editView.inputField.requestFocusInWindow();
            }
        } else if (this.editView.focusMode == 3 && this.editView.getInputComponent() != null) {
            this.editView.getInputComponent().requestFocusInWindow();
        }

    }
}
