/*
 * Declares the dispose call that CodeEditor and UserFormView both inherit.
 */
package emo.interfaces.macro;

public interface MacroDisposable
{
  public abstract void dispose();
}
