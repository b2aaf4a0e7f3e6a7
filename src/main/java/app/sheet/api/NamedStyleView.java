package app.sheet.api;

import emo.interfaces.ss.ma.MStyle;

/**
 * One named style view of a workbook as NamedViewStore gives it to the macro API: its name, font, the border and
 * font-attribute parts, the cell style, and which parts it applies (flags L, N, R, P, T). Each
 * getter gives what its setter stored.
 */
public class NamedStyleView implements MStyle {

    private String name;
    private Object font;
    private Object formatId;
    private Object borderId;
    private Object style;
    private boolean flagL;
    private boolean flagN;
    private boolean flagR;
    private boolean flagP;
    private boolean flagT;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getFont() {
        return this.font;
    }

    public void setFont(Object font) {
        this.font = font;
    }

    public Object getFormatId() {
        return this.formatId;
    }

    public void setFormatId(Object formatId) {
        this.formatId = formatId;
    }

    public Object getBorderId() {
        return this.borderId;
    }

    public void setBorderId(Object borderId) {
        this.borderId = borderId;
    }

    public Object getStyle() {
        return this.style;
    }

    public void setStyle(Object style) {
        this.style = style;
    }

    public boolean isFlagL() {
        return this.flagL;
    }

    public void setFlagL(boolean flagL) {
        this.flagL = flagL;
    }

    public boolean isFlagN() {
        return this.flagN;
    }

    public void setFlagN(boolean flagN) {
        this.flagN = flagN;
    }

    public boolean isFlagR() {
        return this.flagR;
    }

    public void setFlagR(boolean flagR) {
        this.flagR = flagR;
    }

    public boolean isFlagP() {
        return this.flagP;
    }

    public void setFlagP(boolean flagP) {
        this.flagP = flagP;
    }

    public boolean isFlagT() {
        return this.flagT;
    }

    public void setFlagT(boolean flagT) {
        this.flagT = flagT;
    }
}
