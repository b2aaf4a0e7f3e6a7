package app.editor.keyinput;

import javax.swing.JLabel;

/**
 * The label of the formula bar that shows the name of the function being typed.
 */
public class FunctionLabel extends JLabel {
}
