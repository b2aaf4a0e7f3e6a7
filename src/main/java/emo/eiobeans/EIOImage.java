package emo.eiobeans;

/** The image control placed on a sheet: shows its icon. */
public class EIOImage extends javax.swing.JLabel implements IBean {
}
