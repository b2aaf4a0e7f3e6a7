/*
 * Keeps PosEntry objects sorted by value in a growable array. markRemoved only flags an entry, and
 * compact drops flagged entries once the array is full. insert and shiftFrom find their starting
 * point with findIndex, which skips flagged entries.
 */
package app.doors.build;

public class PosList {

   PosEntry[] items = new PosEntry[10];
   int removedCount;
   int count;

   final PosEntry insert(int value) {
      PosEntry newEntry = new PosEntry(value);
      // A new value goes before existing equal entries: with values 3,7,7,12, inserting 7 lands at
      // index 1.
      int insIdx = this.findIndex(value);
      this.insertAt(newEntry, insIdx);
      return newEntry;
   }

   final void markRemoved(PosEntry entry) {
      entry.removed = true;
      ++this.removedCount;
   }

   /**
    * Adds delta to every entry from the first live entry with value >= threshold onward, including
    * flagged entries after it.
    */
   final void shiftFrom(int threshold, int delta) {
      int start = this.findIndex(threshold);

      for(int i = start; i < this.count; ++i) {
         this.items[i].value += delta;
      }

   }

   private final int findIndex(int value) {
      // Compacting here, before the index is computed, keeps the returned index valid and frees
      // room so insertAt need not grow.
      if(this.items.length == this.count && this.removedCount != 0) {
         this.compact();
      }

      for(int i = 0; i < this.count; ++i) {
         if(!this.items[i].removed && this.items[i].value >= value) {
            return i;
         }
      }

      return this.count;
   }

   private final void insertAt(PosEntry entry, int idx) {
      if(this.items.length == this.count) {
         // The array grows by 10 slots below 100 entries and by a tenth above that: 200 entries
         // grow to 220.
         int delta = 10;
         if(this.count >= 100) {
            delta = this.count / 10;
         }

         PosEntry[] grown = new PosEntry[this.count + delta];
         System.arraycopy(this.items, 0, grown, 0, idx);
         System.arraycopy(this.items, idx, grown, idx + 1, this.count - idx);
         this.items = grown;
      } else {
         System.arraycopy(this.items, idx, this.items, idx + 1, this.count - idx);
      }

      this.items[idx] = entry;
      ++this.count;
   }

   private final void compact() {
      int removed = 0;
      int oldCount = this.count;

      int i;
      for(i = 0; i < oldCount; ++i) {
         if(this.items[i].removed) {
            ++removed;
            --this.count;
            this.items[i] = null;
         } else {
            this.items[i - removed] = this.items[i];
         }
      }

      for(i = this.count; i < oldCount; ++i) {
         this.items[i] = null;
      }

      this.removedCount = 0;
   }
}
