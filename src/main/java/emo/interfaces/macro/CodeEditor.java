/*
 * Declares the contract for a macro code window. It takes header, footer, title and source text
 * through setters and exposes a Swing Document. It reports compile, run and error state, evaluates
 * expressions, invokes named methods, and keeps line, key, method and binding maps. It extends
 * both DocumentListener and DoorsObject, so one object receives edits to that Document and also
 * joins the ChangeLog open, save, clone and move cycle. It inherits every MacroConstants value,
 * and EIOComponent links back to it through getRangeOwner.
 */
package emo.interfaces.macro;

import app.style2.MacroDef;
import app.style2.MacroKey;

import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.doors.DoorsObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * vbe 的代码窗口
 */
public interface CodeEditor extends MacroConstants, DoorsObject, DocumentListener, MacroDisposable
{
	/**
	 * 0xFF is 255, and COLOR_LIMIT below is derived from it as 255 - 2 = 253, so changing this
	 * value moves both.
	 */
	public final static int MAX_COLOR_VALUE = 0xFF;
    public final static int COLOR_LIMIT = MAX_COLOR_VALUE - 2;

  /**
   * Redeclared public because Object.clone is protected; the five-argument clone below is a
   * separate overload that returns a DoorsObject.
   */
  public Object clone();

  public void adjustAfterOpen(ChangeLog changeLog, int row, int col);

  public void adjustAfterSave(ChangeLog changeLog, int row, int col);

  public void adjustBeforeSave(ChangeLog changeLog, int row, int col);

  /**
   * Takes begin and end rows, begin and end columns and an address, and returns a long;
   * EIOComponent declares the same shape for adjusting an address within a region.
   */
  public long adjustDOORSAddress(int row, int row2, int col, int col2, long address);

  public void clear(ChangeLog changeLog, int row, int col);

  public DoorsObject clone(ChangeLog changeLog, int row, ChangeLog changeLog2, int row2, int col2);

  public long getCompatibleIndex();

  public long getDoorsObjectSize(int size);

  public int getDoorsObjectType();

  public void prepareMove(ChangeLog changeLog, int row, ChangeLog changeLog2, int row2, int row3, int col3);

  public void setCompatibleIndex(long compatibleIndex);

  public byte[] getBytes(ChangeLog changeLog, int index);

  public void setHeaderText(String headerText);

  public void setFooterText(String footerText);

  public void setTitleText(String titleText);

  public void setSourceText(String sourceText);

  public javax.swing.text.Document getDocument();

  /**
   * Lets undo the undoable operation on the program code
   *
   */
  public void undo();

  /**
   * getLineCount, isCompiled, isRunnable, evaluate, invokeWithArgs and getTypedValue all throw a
   * checked Exception, so callers must catch or propagate it.
   */
  public int getLineCount(String startLabel) throws Exception;

  /**
   * Returns true if this script is compiled
   *
   * @return true if script is compiled
   */
  public boolean isCompiled() throws Exception;

  public boolean isRunnable() throws Exception;

  /**
   * Returns the error list
   *
   * @return the list of occured errors
   */
  public Vector getErrors();

  public String[] getLineNames();

  public void clearErrors();

  public Object evaluate(String anyExpression) throws Exception;

  public Object invokeWithArgs(String method, Object[] args) throws Exception;

  public Object getTypedValue(Object value, String valueType) throws Exception;

  public boolean hasKey(String key);

  public Vector getKeys();

  public MacroDef[] getMethods();

  public boolean hasMethod(String method);

  /**
   * getBindings, setBindings, getAttributes, getOptions and getLineMap use raw HashMap, so key and
   * value types go unchecked and callers cast on read.
   */
  public HashMap getBindings();

  public boolean hasBinding(String binding);

  public void setBindings(HashMap bindings);

  public HashMap getAttributes();

  public HashMap getOptions();

  public int indexOfLine(String line);

  public HashMap getLineMap();

  public void setLineMap(HashMap lineMap);

  public String getDocumentName();

  public String getSourceName();

  public MacroKey findEditorNode(String nodeStr);

  public MacroKey findEditorMethod(String methodStr);

  public void setEditorName(String name);

  public void setEditorText(String text);

  public boolean isAccessible(Method eventGroup);

  public String[] getParamNames(String lastName);

  public String[] getAllParamNames();

  /**
   * bindMethod takes a Method with a name string, while bindEvent takes an EIOComponent with a
   * Method; EIOComponent's own bindEvent takes an EventSetDescriptor instead.
   */
  public void bindMethod(Method method, String methodName);

  public void bindEvent(EIOComponent eIOComponent, Method allMethod);

  public String getDisplayName();

  public void setDisplayName(String displayName);

  public void setLineMapEntries(HashMap tempMap);

  public void reformat();

  public String getLanguage();

  public int getCodeLength();

  public void setCaretPosition(int offset);

  public void clearCaret();

  public void refClone(ChangeLog changeLog, int sRow, AppDocument document, int length);

  /**
   * These three redeclare the Swing DocumentListener callbacks, which Swing calls with a
   * DocumentEvent when a Document this object listens to changes.
   */
  public void changedUpdate(DocumentEvent event);

  public void insertUpdate(DocumentEvent event);

  public void removeUpdate(DocumentEvent event);

  /**
   * Also declared by MacroDisposable; one implementation serves both.
   */
  public void dispose();

  // write相关: 写入流相关
  public long writeContent(app.dialog3.DataStream out, ChangeLog changeLog, int row, int col) throws java.io.IOException;

  // read相关: 从流中读出相关
  public long readContent(app.dialog3.DataStream in, long contentSize, ChangeLog changeLog, int row, int col) throws java.io.IOException;

	/**
	 * These three have no modifier but are still public, as every interface method is.
	 */
	int getInternalType();
	
	int getAttrType();
	
	int getSharedAttrIndex();

}
