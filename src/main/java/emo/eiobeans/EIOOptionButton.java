package emo.eiobeans;

/** The option button control placed on a sheet (form control type 4). */
public class EIOOptionButton extends javax.swing.JRadioButton implements IBean {
}
