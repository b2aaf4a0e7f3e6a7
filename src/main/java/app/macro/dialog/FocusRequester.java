/*
 * Runnable that moves keyboard focus to a MacroPasswordDialog's password field when run.
 */
package app.macro.dialog;

final class FocusRequester implements Runnable{
	final MacroPasswordDialog dialog;

	FocusRequester(MacroPasswordDialog passwordDialog){
		dialog = passwordDialog;
	}

	public void run(){
		dialog.passwordField.requestFocus();
	}
}
