package emo.eiobeans;

/** The combo box control placed on a sheet (form control type 6). */
public class EIOComboBox extends javax.swing.JComboBox implements IBean {
}
