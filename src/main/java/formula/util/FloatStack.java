/*
 * A growable float stack: top indexes the current top element, and indexed get and set work
 * alongside push and pop.
 */
package formula.util;

public class FloatStack
{
  private int top;
  private float[] data;

  public FloatStack() {
    this.data = new float[20];
  }

  public FloatStack(int capacity) {
    this.data = new float[capacity];
  }

  public int getTop() {
    return this.top;
  }

  /**
   * top starts at 0. Push increments before writing, so call reset to set -1 before the first
   * push, which then fills index 0.
   */
  public void reset() {
    this.top = -1;
  }

  public void shiftTop(int amount) {
    this.top += amount;
  }

  public void setAt(int index, float value) {
    this.data[index] = value;
  }

  public void push(float value)
  {
    float[] arr;
    if (this.top == this.data.length - 1) {
      // Grows by half once the last slot is used, so 20 slots become 30.
      arr = new float[(int)(this.data.length * 1.5F)];
      System.arraycopy(this.data, 0, arr, 0, this.data.length);
      this.data = arr;
    }
    this.data[(++this.top)] = value;
  }

  public float getAt(int index) {
    return this.data[index];
  }
	
  
  public float getFromTop(int depth)
  {
    return this.data[(this.top - depth)];
  }

  public float peek() {
    return this.data[this.top];
  }

  public void setPeek(float value) {
    this.data[this.top] = value;
  }

  public float pop() {
    return this.data[(this.top--)];
  }
}
