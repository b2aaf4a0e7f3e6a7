package emo.eiobeans;

/** The list box control placed on a sheet (form control type 5); setSelectionMode takes the ListSelectionModel modes. */
public class EIOListBox extends javax.swing.JList implements IBean {
}
