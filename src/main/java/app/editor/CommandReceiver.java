package app.editor;

import app.system.AppSystem;
import app.system.CommandTarget;

public interface CommandReceiver {
    /**
     * ACTION_n equals n, from 1 to 57 with no gaps. Zero is not an action value.
     */
    int ACTION_1 = 1;
    int ACTION_2 = 2;
    int ACTION_3 = 3;
    int ACTION_4 = 4;
    int ACTION_5 = 5;
    int ACTION_6 = 6;
    int ACTION_7 = 7;
    int ACTION_8 = 8;
    int ACTION_9 = 9;
    int ACTION_10 = 10;
    int ACTION_11 = 11;
    int ACTION_12 = 12;
    int ACTION_13 = 13;
    int ACTION_14 = 14;
    int ACTION_15 = 15;
    int ACTION_16 = 16;
    int ACTION_17 = 17;
    int ACTION_18 = 18;
    int ACTION_19 = 19;
    int ACTION_20 = 20;
    int ACTION_21 = 21;
    int ACTION_22 = 22;
    int ACTION_23 = 23;
    int ACTION_24 = 24;
    int ACTION_25 = 25;
    int ACTION_26 = 26;
    int ACTION_27 = 27;
    int ACTION_28 = 28;
    int ACTION_29 = 29;
    int ACTION_30 = 30;
    int ACTION_31 = 31;
    int ACTION_32 = 32;
    int ACTION_33 = 33;
    int ACTION_34 = 34;
    int ACTION_35 = 35;
    int ACTION_36 = 36;
    int ACTION_37 = 37;
    int ACTION_38 = 38;
    int ACTION_39 = 39;
    int ACTION_40 = 40;
    int ACTION_41 = 41;
    int ACTION_42 = 42;
    int ACTION_43 = 43;
    int ACTION_44 = 44;
    int ACTION_45 = 45;
    int ACTION_46 = 46;
    int ACTION_47 = 47;
    int ACTION_48 = 48;
    int ACTION_49 = 49;
    int ACTION_50 = 50;
    int ACTION_51 = 51;
    int ACTION_52 = 52;
    int ACTION_53 = 53;
    int ACTION_54 = 54;
    int ACTION_55 = 55;
    int ACTION_56 = 56;
    int ACTION_57 = 57;

    /**
     * Each ALT group restarts at 0. The groups overlap with each other and with ACTION_1 to
     * ACTION_3, so an int alone does not show which group it belongs to.
     */
    int ALT_A0 = 0;
    int ALT_A1 = 1;
    int ALT_A2 = 2;

    int ALT_B0 = 0;
    int ALT_B1 = 1;

    int ALT_C0 = 0;
    int ALT_C1 = 1;
    int ALT_C2 = 2;
    int ALT_C3 = 3;

     /**
      * invoke takes an int and an Object and returns an Object, so callers cast the result.
      */
     Object invoke(int i, Object o);
     int getCount();
     StateQuery[][] getTable();
     boolean toggleFlag(boolean flag);

    void dispatch(int i);

    void execute(AppSystem system);

     void run(CommandTarget target);
    /** The action (handler) of the view for the id (invoke). */
    default Object queryAction(int a0, Object a1) {
        return invoke(a0, a1);
    }

    // A display option of the window (37: the sheet is shown right to left) or def when it has none set
    default Object getOption(int id, Object def) {
        if (id == 37 && this instanceof java.awt.Component) {
            return ((java.awt.Component) this).getComponentOrientation().isLeftToRight() ? Boolean.FALSE : Boolean.TRUE;
        }
        return def;
    }
    /** Commands sent to the view (navigation 18/19...) go through invoke, as all CommandReceiver calls do. */
    default Object navigate(int a0, Object a1) {
        return invoke(a0, a1);
    }
    /** Queries of the view go through invoke. */
    default Object query(int a0, Object a1) {
        return invoke(a0, a1);
    }
}
