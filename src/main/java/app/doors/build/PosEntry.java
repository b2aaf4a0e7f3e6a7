/*
 * Sorted position value, with a flag for lazy removal.
 */
package app.doors.build;

public class PosEntry {

   int value;
   boolean removed;

   public PosEntry(int value) {
      this.value = value;
   }
}
