/*
 * Wraps a copy of a sheet's option flags taken at construction and reads or changes single bits of
 * it. Each flagN pair sets, clears or tests the bit of value N, clearing with a mask that is the
 * complement of that bit, and the Alt pairs share bits 256, 512 and 4096 with their plain twins.
 * setState and getState treat bits 0x1 and 0x2 as one three-way setting. No method here writes the
 * flags back to the sheet.
 */
package app.sheet.api;

import emo.ss1.Sheet;

import emo.interfaces.ss.ma.MSheetOptions;

public class SheetOptions implements MSheetOptions {
    /**
     * Null after the no-argument constructor, which also leaves flags at 0.
     */
    Sheet worksheet;
    /**
     * Local copy of the sheet's flags; every setter changes only this field.
     */
    int flags;
    /**
     * Built on first request and reused after that.
     */
    SubOptions subOptions;

    public SheetOptions() {
    }

    SheetOptions(Sheet sheet) {
        this.worksheet = sheet;
        this.flags = this.worksheet.getOptionFlags();
    }

    @Override public void setState(int state) {
        // -1 clears bits 0x1 and 0x2, 0 sets both, 1 sets only 0x2; any other value leaves flags
        // unchanged.
        if (state == -1) {
            this.flags &= 0xFFFFFFFE;
            this.flags &= 0xFFFFFFFD;
        } else if (state == 0) {
            this.flags |= 0x1;
            this.flags |= 0x2;
        } else if (state == 1) {
            this.flags &= 0xFFFFFFFE;
            this.flags |= 0x2;
        }
    }

    @Override public int getState() {
        // Reverses setState: both bits give 0, bit 0x2 alone gives 1, and 0x2 clear gives -1
        // whatever 0x1 holds. Example: flags 0x1 read as -1, 0x3 as 0 and 0x2 as 1.
        if ((this.flags & 0x2) != 0) {
            if ((this.flags & 0x1) != 0) return 0;
            return 1;
        }
        return -1;
    }

    @Override public void setFlag1(boolean flag) {
        // Example of the clear path: flags 0x7 with setFlag1(false) become 0x7 & 0xFFFFFFFE = 0x6.
        if (flag) this.flags |= 1;
        else this.flags &= 0xFFFFFFFE;
    }

    @Override public boolean isFlag1() {
        return ((this.flags & 0x1) != 0);
    }

    @Override public void setFlag2(boolean flag) {
        if (flag) this.flags |= 2;
        else this.flags &= 0xFFFFFFFD;
    }

    @Override public boolean isFlag2() {
        return ((this.flags & 0x2) != 0);
    }

    @Override public void setFlag4(boolean flag) {
        if (flag) this.flags |= 4;
        else this.flags &= 0xFFFFFFFB;
    }

    @Override public boolean isFlag4() {
        return ((this.flags & 0x4) != 0);
    }

    @Override public void setFlag8(boolean flag) {
        if (flag) this.flags |= 8;
        else this.flags &= 0xFFFFFFF7;
    }

    @Override public boolean isFlag8() {
        return ((this.flags & 0x8) != 0);
    }

    @Override public void setFlag16(boolean flag) {
        if (flag) this.flags |= 16;
        else this.flags &= 0xFFFFFFEF;
    }

    @Override public boolean isFlag16() {
        return ((this.flags & 0x10) != 0);
    }

    @Override public void setFlag32(boolean flag) {
        if (flag) this.flags |= 32;
        else this.flags &= 0xFFFFFFDF;
    }

    @Override public boolean isFlag32() {
        return ((this.flags & 0x20) != 0);
    }

    @Override public void setFlag64(boolean flag) {
        if (flag) this.flags |= 64;
        else this.flags &= 0xFFFFFFBF;
    }

    @Override public boolean isFlag64() {
        return ((this.flags & 0x40) != 0);
    }

    @Override public void setFlag128(boolean flag) {
        if (flag) this.flags |= 128;
        else this.flags &= 0xFFFFFF7F;
    }

    @Override public boolean isFlag128() {
        return ((this.flags & 0x80) != 0);
    }

    @Override public void setFlag256(boolean flag) {
        if (flag) this.flags |= 256;
        else this.flags &= 0xFFFFFEFF;
    }

    @Override public boolean isFlag256() {
        return ((this.flags & 0x100) != 0);
    }

    @Override public void setFlag512(boolean flag) {
        if (flag) this.flags |= 512;
        else this.flags &= 0xFFFFFDFF;
    }

    @Override public boolean isFlag512() {
        return ((this.flags & 0x200) != 0);
    }

    @Override public void setFlag1024(boolean flag) {
        if (flag) this.flags |= 1024;
        else this.flags &= 0xFFFFFBFF;
    }

    @Override public boolean isFlag1024() {
        return ((this.flags & 0x400) != 0);
    }

    @Override public void setFlag2048(boolean flag) {
        if (flag) this.flags |= 2048;
        else this.flags &= 0xFFFFF7FF;
    }

    @Override public boolean isFlag2048() {
        return ((this.flags & 0x800) != 0);
    }

    @Override public void setFlag4096(boolean flag) {
        if (flag) this.flags |= 4096;
        else this.flags &= 0xFFFFEFFF;
    }

    @Override public boolean isFlag4096() {
        return ((this.flags & 0x1000) != 0);
    }

    @Override public void setFlag8192(boolean flag) {
        if (flag) this.flags |= 8192;
        else this.flags &= 0xFFFFDFFF;
    }

    @Override public boolean isFlag8192() {
        return ((this.flags & 0x2000) != 0);
    }

    @Override public void setFlag16384(boolean flag) {
        if (flag) this.flags |= 16384;
        else this.flags &= 0xFFFFBFFF;
    }

    @Override public boolean isFlag16384() {
        return ((this.flags & 0x4000) != 0);
    }

    @Override public SubOptions getSubOptions() {
        if (this.subOptions == null) {
            // Passes the sheet from construction, which is null after the no-argument constructor.
            this.subOptions = new SheetSubOptions(this.worksheet);
        }
        return this.subOptions;
    }

    /**
     * Reads the same bit as isFlag256, so either setter shows in both getters.
     */
    @Override public boolean isFlag256Alt() {
        return ((this.flags & 0x100) != 0);
    }

    @Override public boolean isFlag512Alt() {
        return ((this.flags & 0x200) != 0);
    }

    @Override public boolean isFlag4096Alt() {
        return ((this.flags & 0x1000) != 0);
    }

    @Override public void setFlag256Alt(boolean flag) {
        if (flag) this.flags |= 256;
        else this.flags &= 0xFFFFFEFF;
    }

    @Override public void setFlag512Alt(boolean flag) {
        if (flag) this.flags |= 512;
        else this.flags &= 0xFFFFFDFF;
    }

    @Override public void setFlag4096Alt(boolean flag) {
        if (flag) this.flags |= 4096;
        else this.flags &= 0xFFFFEFFF;
    }
}
