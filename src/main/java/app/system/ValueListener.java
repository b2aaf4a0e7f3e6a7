/*
 * Callback interface with one method that receives an int value.
 */
package app.system;

public interface ValueListener {
    void onValue(int value);
}
