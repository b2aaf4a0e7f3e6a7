package app.ui;

/**
 * VALUE_0 and VALUE_0_ALT both hold zero. 30 appears three times, and 70, 32 and 230 twice each.
 * Every suffixed name is an independent field.
 */
public interface Attachment {
    int VALUE_445 = 445;
    int VALUE_160 = 160;
    int VALUE_220 = 220;
    int VALUE_275 = 275;
    int VALUE_98 = 98;
    int VALUE_38 = 38;
    int VALUE_70 = 70;
    int VALUE_334 = 334;
    int VALUE_392 = 392;
    int VALUE_350 = 350;
    int VALUE_370 = 370;
    int VALUE_200 = 200;
    int VALUE_192 = 192;
    int VALUE_30 = 30;
    int VALUE_32 = 32;
    int VALUE_30_ALT = 30;
    int VALUE_0 = 0;
    int VALUE_0_ALT = 0;
    int VALUE_205 = 205;
    int VALUE_70_ALT = 70;
    int VALUE_285 = 285;
    int VALUE_295 = 295;
    int VALUE_32_ALT = 32;
    int VALUE_30_ALT2 = 30;
    int VALUE_4 = 4;
    int VALUE_94 = 94;
    int VALUE_3 = 3;
    int VALUE_230 = 230;
    int VALUE_152 = 152;
    int VALUE_230_ALT = 230;
    int VALUE_102 = 102;

    /** The index of the range the attachment stands at; 0 where it keeps none. */
    default int getIndex() {
        return 0;
    }

    /** Ties the attachment to a target (null detaches it); kept only by attachments that have one. */
    default void setTarget(Object target) {
    }
}
