package emo.eiobeans;

/** Constants shared by the macro form controls (EIO beans) and their views; none are read yet. */
public interface EIOBeanConstants {
}
