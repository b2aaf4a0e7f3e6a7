/*
 * Holds one query condition, made of a field, a text value, an operand object and an OR flag, and
 * renders it as display text.
 */
package app.dialog4;

public class Criterion
{
  private boolean isOr;
  private Object operand;
  private String field;
  private String value;

  public Criterion(boolean isOr, String field, String value, Object operand)
  {
    this.isOr=isOr;
    this.field=field;
    this.value=value;
    this.operand=operand;
  }

  public boolean isOr()
  {
    return this.isOr;
  }

  public String getField()
  {
    return this.field;
  }

  public Object getValue()
  {
    return this.value;
  }

  public Object getOperand()
  {
    return this.operand;
  }

  /** The condition the value is matched with (the operand: "is", "begins with", a type filter...). */
  public Object getCondition()
  {
    return this.operand;
  }

  @Override
  public String toString()
  {
    String val="";
    // For the one field name returned by the string lookup, the operand is left out of the text
    // and a null value becomes an empty string, so getValue returns that empty string from then
    // on.
    if (this.field.equals(FileUtils.getString("p"+9)))
    {
      if (this.value==null) this.value="";
      val=field+" "+"是"+" "+value;
    }
    else
    {
      val=field.concat(" ").concat(value).concat(" ").concat(operand.toString());
    }
    // OR criteria get a fixed prefix in front of the whole text.
    if (this.isOr) val="或:"+" "+val;
    return val;
  }
}
