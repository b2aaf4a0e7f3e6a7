/*
 * Wraps the first length chars of an array as a CharSequence; setBuffer repoints it so one
 * instance can be reused over different buffers.
 */
package app.doors.build;

class CharArraySequence implements CharSequence {
  private char[] buffer;
  private int length;

  public CharArraySequence(char[] buffer, int length)  {
    this.buffer = buffer;
    this.length = length;
  }

  public void setBuffer(char[] buffer, int length) {
    this.buffer = buffer;
    this.length = length;
  }

  public char charAt(int index) {
    return this.buffer[index];
  }

  public int length() {
    return this.length;
  }

  /**
   * Copies the range into a new array, so the result does not follow later setBuffer calls.
   */
  public CharSequence subSequence(int start, int end) {
    int length = end - start;
    char[] b = new char[length];
    System.arraycopy(this.buffer, start, b, 0, length);
    CharArraySequence cas = new CharArraySequence(b, length);
    return cas;
  }
}
