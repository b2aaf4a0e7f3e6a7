/*
 * Gives the macro API a sheet's options as one int state, fifteen boolean flags each with its own
 * isFlag and setFlag pair, a SubOptions object, and a second Alt accessor pair for flags 256, 512
 * and 4096.
 */
package emo.interfaces.ss.ma;

import app.sheet.api.SubOptions;

/** The option flags of a sheet for the macro API (app.sheet.api.SheetOptions). */
public interface MSheetOptions {
    /**
     * The state is a plain int; nothing in this interface limits its range, so the implementing
     * class decides which values it accepts.
     */
    void setState(int state);
    int getState();
    void setFlag1(boolean flag);
    boolean isFlag1();
    void setFlag2(boolean flag);
    boolean isFlag2();
    void setFlag4(boolean flag);
    boolean isFlag4();
    void setFlag8(boolean flag);
    boolean isFlag8();
    void setFlag16(boolean flag);
    boolean isFlag16();
    void setFlag32(boolean flag);
    boolean isFlag32();
    void setFlag64(boolean flag);
    boolean isFlag64();
    void setFlag128(boolean flag);
    boolean isFlag128();
    void setFlag256(boolean flag);
    boolean isFlag256();
    void setFlag512(boolean flag);
    boolean isFlag512();
    void setFlag1024(boolean flag);
    boolean isFlag1024();
    void setFlag2048(boolean flag);
    boolean isFlag2048();
    void setFlag4096(boolean flag);
    boolean isFlag4096();
    void setFlag8192(boolean flag);
    boolean isFlag8192();
    void setFlag16384(boolean flag);
    boolean isFlag16384();
    /**
     * Gives a nested options object rather than a flag.
     */
    SubOptions getSubOptions();
    /**
     * The Alt pairs sit beside isFlag256, isFlag512 and isFlag4096 under separate names; whether
     * each pair reads the same value as its plain flag is up to the implementation.
     */
    boolean isFlag256Alt();
    boolean isFlag512Alt();
    boolean isFlag4096Alt();
    void setFlag256Alt(boolean flag);
    void setFlag512Alt(boolean flag);
    void setFlag4096Alt(boolean flag);
}
