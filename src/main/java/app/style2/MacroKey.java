/*
 * Value object that pairs an int id with a string key; two are equal when both parts match.
 */
package app.style2;

public class MacroKey {
    int id;
    String key;

    public MacroKey(int id, String key) {
        this.id = id;
        this.key = key;
    }

    public int getId() {
        return this.id;
    }

    public String getKey() {
        return this.key;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof MacroKey) {
            MacroKey typedOther = (MacroKey) other;
            // Calls equals on the other key, so that key must not be null.
            if (typedOther.getId() == this.id && typedOther.getKey().equals(this.key)) return true;
            return false;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Example: id 2, key "a" gives 31*2+97 = 159.
        return 31 * this.id + (this.key == null ? 0 : this.key.hashCode());
    }
}
