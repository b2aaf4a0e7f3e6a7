package emo.eiobeans;

/** The check box control placed on a sheet (form control type 2). */
public class EIOCheckBox extends javax.swing.JCheckBox implements IBean {
}
