/*
 * Five int constants, each named after its value.
 */
package app.ui;

public interface DoorState {
    int VALUE_250 = 250;
    int VALUE_255 = 255;
    int VALUE_80 = 80;
    int VALUE_3 = 3;
    int VALUE_90 = 90;
}
