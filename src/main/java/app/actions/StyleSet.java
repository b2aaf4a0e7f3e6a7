package app.actions;

import app.solid.image.CellStyle;

public class StyleSet extends CellStyle {
    /**
     * These are shared by every caller. init creates them only once.
     */
    public static StyleSet current;
    public static StyleSet style1;
    public static StyleSet style2;
    public static StyleSet style3;
    public static StyleSet style4;
    public static StyleSet style5;
    public static StyleSet style6;
    public static StyleSet style7;
    public static StyleSet style8;
    public static StyleSet style9;
    public static StyleSet style10;
    public static StyleSet style11;

    public StyleSet(Object owner) {
        super(owner);
    }

    public static void init(Object owner) {
        // Only the first call creates the styles. The owner passed on later calls is ignored.
        if (current == null) {
            current = new StyleSet(owner);
            style1 = new StyleSet(owner);
            style2 = new StyleSet(owner);
            style3 = new StyleSet(owner);
            style4 = new StyleSet(owner);
            style5 = new StyleSet(owner);
            style6 = new StyleSet(owner);
            style7 = new StyleSet(owner);
            style8 = new StyleSet(owner);
            style9 = new StyleSet(owner);
            style10 = new StyleSet(owner);
            style11 = new StyleSet(owner);
        }
    }

    /**
     * Index 0, or any index outside 1 to 9, keeps whatever current already is. For example, after
     * select(o, 3), select(o, 10) still returns style3.
     */
    public static CellStyle select(Object owner, int index) {
        init(owner);
        switch(index) {
            case 0:
                current = current;
                break;
            case 1:
                current = style1;
                break;
            case 2:
                current = style2;
                break;
            case 3:
                current = style3;
                break;
            case 4:
                current = style4;
                break;
            case 5:
                current = style5;
                break;
            case 6:
                current = style6;
                break;
            case 7:
                current = style7;
                break;
            case 8:
                current = style8;
                break;
            case 9:
                current = style9;
                break;
            default:
                current = current;
        }

        // The chosen style is reset on every call, so changes made to it earlier are lost.
        current.reset();
        return current;
    }
}
