/*
 * Mutable view settings: a level, five visibility switches that start true, and a flag that starts
 * false. The constructor and setLevel treat bad levels differently.
 */
package app.actions;

public class ViewOptions {
    private int defaultLevel = 1;
    /**
     * defaultLevel is declared first, so it is already 1 when this initializer runs. The
     * constructor overwrites the level anyway.
     */
    private int level = defaultLevel;
    private boolean visibleA;
    private boolean visibleB;
    private boolean visibleC;
    private boolean visibleD;
    private boolean visibleE;
    private boolean flag;

    public ViewOptions() {
        this(-1);
    }

    public ViewOptions(int level) {
        this.visibleA = true;
        this.visibleB = true;
        this.visibleC = true;
        this.visibleD = true;
        this.visibleE = true;
        // Any negative argument, including the -1 from the no-argument constructor, becomes
        // defaultLevel, which is 1.
        if (level < 0) {
            level = this.defaultLevel;
        }

        this.level = level;
    }

    public void setLevel(int level) {
        // Out-of-range values fall to 0, not to defaultLevel. For example, setLevel(-1) gives 0,
        // while new ViewOptions(-1) gives 1. Values 0 through 16 are kept as given.
        if (level < 0 || level > 16) {
            level = 0;
        }

        this.level = level;
    }

    public int getLevel() {
        return this.level;
    }

    public void setVisibleA(boolean visibleA) {
        this.visibleA = visibleA;
    }

    public boolean isVisibleA() {
        return this.visibleA;
    }

    public void setVisibleB(boolean visibleB) {
        this.visibleB = visibleB;
    }

    public boolean isVisibleB() {
        return this.visibleB;
    }

    public void setVisibleC(boolean visibleC) {
        this.visibleC = visibleC;
    }

    public boolean isVisibleC() {
        return this.visibleC;
    }

    public void setVisibleD(boolean visibleD) {
        this.visibleD = visibleD;
    }

    public boolean isVisibleD() {
        return this.visibleD;
    }

    public void setVisibleE(boolean visibleE) {
        this.visibleE = visibleE;
    }

    public boolean isVisibleE() {
        return this.visibleE;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return this.flag;
    }
}
