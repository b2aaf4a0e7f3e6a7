/*
 * Turns a date typed as text into a calendar date and a serial day number. setInput only stores
 * the text, and each call to format or getDate re-runs the whole parse through reset. That parse
 * picks a separator, tries a family of patterns, fills in a missing year from the current one,
 * checks the range and then computes the day number. Success shows only as dayOfYear becoming
 * non-negative, because the helper steps just return early and leave state partly filled.
 */
package app.dialog4;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateParser
{
  /**
   * Serial day number of the last parse. It is -1 after a failure and is set only by
   * computeDayNumber.
   */
  private int dayOfYear;
  private int day;
  private int month;
  private int year;
  private int currentYear;
  private int firstSeparator;
  private int lastSeparator;
  private Calendar calendar;
  private Date date;
  private SimpleDateFormat parser;
  private SimpleDateFormat formatter;
  private String input;
  private String pattern;
  private String normalized;
  /**
   * Shared by every instance, and reset rewrites the February entry from the current year's leap
   * status on each call.
   */
  static int daysInMonth[]={31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
  /**
   * The three arrays run in parallel: indices 0-1 are full dates with a year and 2-6 are two-part
   * forms. The pattern field always stores the slash spelling, whichever array matched, so later
   * checks compare against one spelling.
   */
  private static String slashPatterns[]={"MM/dd/yyyy", "yyyy/MM/dd", "MM/dd", "MM/yy", "dd/MMM", "MMM/dd", "MMM/yy"};
  private static String dashPatterns[]={"MM-dd-yyyy", "yyyy-MM-dd", "MM-dd", "MM-yy", "dd-MMM", "MMM-dd", "MMM-yy"};
  private static String dotPatterns[]={"MM.dd.yyyy", "yyyy.MM.dd", "MM.dd", "MM.yy", "dd.MMM", "MMM.dd", "MMM.yy"};

  public void setInput(String txt)
  {
    this.input=txt;
  }

  /**
   * Returns the parsed date in the given SimpleDateFormat pattern, or the literal "error" while
   * dayOfYear is still negative.
   */
  public String format(String pattern)
  {
    reset();
    if (dayOfYear<0) return "error";
    this.formatter.applyPattern(pattern);
    return this.formatter.format(this.calendar.getTime());
  }

  /**
   * Unlike format, this does no failure check. If parsing fails, the calendar is the fresh
   * instance from reset, so the current date and time come back.
   */
  public Date getDate()
  {
    reset();
    return this.calendar.getTime();
  }

  private void reset()
  {
    this.dayOfYear=-1;
    this.pattern=null;
    this.normalized=null;
    this.calendar=Calendar.getInstance();
    this.parser=new SimpleDateFormat("y", Locale.ENGLISH);
    this.parser.setLenient(false);
    this.formatter=new SimpleDateFormat("yyyy.MM.dd", Locale.ENGLISH);
    // Calendar field 1 is YEAR, and two-part inputs without a year borrow this value.
    this.currentYear=(new GregorianCalendar()).get(1);
    daysInMonth[1]=isLeapYear(this.currentYear) ? 29 : 28;
    // parseInput always returns true, so the outcome is carried by normalized: null means no
    // pattern matched and dayOfYear stays -1.
    if (!parseInput()) return;
    if (this.normalized!=null)
    {
      if (!checkMinYear()) return;
      if (!validateFields()) return;
      // Calendar months are zero-based, hence month-1, and the time of day stays that of the
      // instance created above.
      this.calendar.set(this.year, this.month-1, this.day);
      this.normalized=this.formatter.format(this.calendar.getTime());
      computeDayNumber();
    }
  }

  private int findSeparator(String input, boolean first)
  {
    // Character codes 47, 45 and 46 are '/', '-' and '.'. Slash wins over dash and dash over dot,
    // and -1 comes back when none is present.
    int idx=first ? input.indexOf(47) : input.lastIndexOf(47);
    if (idx!=-1) return idx;
    idx=first ? input.indexOf(45) : input.lastIndexOf(45);
    if (idx!=-1) return idx;
    idx=first ? input.indexOf(46) : input.lastIndexOf(46);
    if (idx!=-1) return idx;
    return idx;
  }

  private boolean parseInput()
  {
    this.firstSeparator=findSeparator(this.input, true);
    this.lastSeparator=findSeparator(this.input, false);
    // For example, "3/15" has one separator, so indices 2-6 are tried, while "3/15/2024" has two,
    // so only 0-1 are tried. Text with no separator also takes the short branch, since both
    // positions are -1.
    int start=0;
    int length=slashPatterns.length;
    // one separator: short patterns only; two separators: full dates only
    if (this.firstSeparator==this.lastSeparator)
    start=2;
    else
    length=2;
    int i;
    for(i=start;i<length;i++)
    {
      try
      {
        this.parser.applyPattern(slashPatterns[i]);
        this.date=this.parser.parse(this.input);
        this.normalized=this.formatter.format(this.date);
        this.pattern=slashPatterns[i];
        break;
      }
      catch(ParseException ex)
      {
      }
    }
    // Dash and dot forms are tried only when no slash pattern matched, and a match still records
    // the slash spelling.
    if (this.pattern==null)
    {
      for(i=start;i<length;i++)
      {
        try
        {
          this.parser.applyPattern(dashPatterns[i]);
          this.date=this.parser.parse(this.input);
          this.normalized=this.formatter.format(this.date);
          this.pattern=slashPatterns[i];
          break;
        }
        catch(ParseException ex)
        {
        }
      }
    }
    if (this.pattern==null)
    {
      for(i=start;i<length;i++)
      {
        try
        {
          this.parser.applyPattern(dotPatterns[i]);
          this.date=this.parser.parse(this.input);
          this.normalized=this.formatter.format(this.date);
          this.pattern=slashPatterns[i];
          break;
        }
        catch(ParseException ex)
        {
        }
      }
    }
    if (this.pattern!=null) resolveShortDate();
    return true;
  }

  /**
   * Only a month/day match is reworked. A day beyond that month's length is reread as month/year;
   * otherwise the current year is appended, e.g. "12/25" is reparsed as "12/25/" plus the year
   * with MM/dd/yy. A failed re-parse is ignored and the earlier normalized text stays.
   */
  private void resolveShortDate()
  {
    if (this.pattern.equals("MM/dd"))
    {
      this.month=Integer.parseInt(this.input.substring(0, this.firstSeparator));
      this.day=Integer.parseInt(this.input.substring(this.firstSeparator+1));
      if (this.day>daysInMonth[this.month-1])
      {
        this.pattern="MM/yy";
        this.parser.applyPattern(this.pattern);
      }
      else
      {
        this.input=this.input+"/".concat(String.valueOf(this.currentYear));
        this.parser.applyPattern(this.pattern.concat("/yy"));
      }
      try
      {
        this.date=this.parser.parse(this.input);
        this.normalized=this.formatter.format(this.date);
      }
      catch(ParseException ex)
      {
      }
    }
  }

  private boolean validateFields()
  {
    // normalized is in yyyy.MM.dd form, so the year ends at the first dot and month and day sit at
    // offsets 5-7 and 8-10. Years above 9999 are rejected before those offsets are read.
    int separator=this.normalized.indexOf(46);
    this.year=Integer.parseInt(this.normalized.substring(0, separator));
    if (this.year>9999) return false;
    this.month=Integer.parseInt(this.normalized.substring(5, 7));
    this.day=Integer.parseInt(this.normalized.substring(8, 10));
    // Patterns without a year take the current one. Two-digit years pivot at 30, so 29 becomes
    // 2029 and 30 becomes 1930.
    if (this.pattern.indexOf("y")==-1) this.year=this.currentYear;
    if (this.year<30)
    this.year+=2000;
    else if (this.year<100) this.year+=1900;
    // Dates before the end of 1899 are rejected and pattern is cleared, so reset stops and
    // dayOfYear stays -1.
    if ((this.year<1899)||((this.year==1899)&&(this.month!=12)&&(this.day<30)))
    {
      this.pattern=null;
      return false;
    }
    return true;
  }

  /**
   * For year-first patterns the year digits are read from the raw text before the first separator,
   * and anything under 1899 clears both pattern and normalized.
   */
  private boolean checkMinYear()
  {
    String patternYears=this.pattern.substring(0, 4);
    if (patternYears.equals("yyyy"))
    {
      int separator=findSeparator(this.input, true);
      String txtYears=this.input.substring(0, separator).trim();
      int year=Integer.parseInt(txtYears);
      if (year<1899)
      {
        this.pattern=null;
        this.normalized=null;
        return false;
      }
    }
    return true;
  }

  /**
   * Gregorian rule: 2000 is a leap year, 1900 is not.
   */
  boolean isLeapYear(int year)
  {
    if (((year%4==0)&&(year%100!=0))||(year%400==0)) return true;
    return false;
  }

  // serial day number counted from 1900
  private void computeDayNumber()
  {
    // Counts 365 per whole year since 1900, one more per leap year before this one, the lengths of
    // earlier months, one more after February in a leap year, then the day, plus one. Example: 1
    // January 1901 gives 365, no extra since 1900 is not leap, plus day 1 for 366, stored as 367.
    int num=(this.year-1900)*365;
    for(int i=1900;i<this.year;i++)
    {
      if (isLeapYear(i)) num++;
    }
    for(int i=0;i<this.month-1;i++)
    {
      num+=daysInMonth[i];
    }
    if ((this.month>2)&&(isLeapYear(this.year))) num++;
    num+=this.day;
    this.dayOfYear=(num+1);
  }
}
