package emo.convert;

/** The look of the converter's progress bar (the basic one). */
class ProgressBarUI extends javax.swing.plaf.basic.BasicProgressBarUI {
}
