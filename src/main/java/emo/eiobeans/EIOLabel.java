package emo.eiobeans;

/** The label control placed on a sheet (form control type 9). */
public class EIOLabel extends javax.swing.JLabel implements IBean {
}
