package emo.interfaces.ss.ma;

/** A conditional format rule of the macro API (app.sheet.api.FormatRule). */
public interface MFormatRule {
    void setPriority(int priority);
    int getPriority();
    boolean isStopIfTrue();
    void setStopIfTrue(boolean stopIfTrue);
    int getOperator();
    void setOperator(int operator);
    String getText();
    void setText(String text);
}
