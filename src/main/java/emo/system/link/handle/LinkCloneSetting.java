package emo.system.link.handle;

/**
 * Whether link handles copy their range when cloned (RangeLink, SingleRangeLink). While it is
 * off, a clone gives back the same handle, so the copies share one range.
 */
public final class LinkCloneSetting {

    private static boolean cloning = true;

    private LinkCloneSetting() {
    }

    /** True when a cloned link gets its own copy of the range. */
    public static boolean canClone() {
        return cloning;
    }

    /** Turns copying of link ranges on clone on or off. */
    public static void setCanClone(boolean on) {
        cloning = on;
    }
}
