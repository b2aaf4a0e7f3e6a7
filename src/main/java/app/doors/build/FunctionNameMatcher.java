/*
 * Detects whether the caret sits inside a known math function name. matchFunctionAt copies the run
 * of non-delimiter characters around the caret into a shared buffer. findMatch then runs a regex
 * over that buffer and keeps the first name that covers the caret. The buffer, its length, the
 * caret offset and the CharSequence wrapper are all static and reused, which is why the entry
 * point is synchronized.
 */
package app.doors.build;

import app.text.content.ContentStyle;
import app.core.content.ContentData;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FunctionNameMatcher
{
  private static final int minPrintable = 32;
  private static final int maxPrintable = 127;
  /**
   * Longer names come before their prefixes, such as sinh and arcsin before sin, because regex
   * alternation takes the first alternative that matches at a position.
   */
  public static final String FUNCTION_NAMES = "arcsin|arccos|arctan|arccot|sinh|cosh|tanh|coth|arg|log|sin|cos|tan|cot|sec|csc|cov|deg|det|dim|exp|gcd|glb|hom|inf|int|ker|lim|max|min|mod|sgn|sup|var|lg|ln|Im|Pr|Re";
  private static int tokenLength;
  private static int tokenOffset;
  private static char[] tokenChars;
  private static CharArraySequence charSeq;
  private static Pattern functionPattern;

  static
  {
    compilePattern();

    tokenChars = new char[0];

    charSeq = new CharArraySequence(null, 0);
  }

  public static final synchronized boolean matchFunctionAt(int caretPosition, char keyChar, ContentStyle indexConverter, int[] rangeReturn)
  {
    if ((keyChar < ' ') || (keyChar > 127))
      return false;
    char[] chars = extractToken(caretPosition, indexConverter);
    boolean matched = findMatch(chars, 0, tokenLength, tokenOffset, rangeReturn);
    if (matched)
    {
      // Converts the match start from a token index to a document position. Example: the token
      // "2sinx" starts at 50 and the caret is at 52, so the offset is 2. "sin" spans 1 to 4 and
      // covers 2, giving 52 - 2 + 1 = 51 with length 3.
      rangeReturn[0] = (caretPosition - tokenOffset + rangeReturn[0]);
      return true;
    }
    return false;
  }

  private static final boolean findMatch(char[] chars, int start, int tokenLen, int position, int[] rangeReturn)
  {
    // The length bound matters because tokenChars may be longer than the current token and still
    // hold characters from an earlier call.
    charSeq.setBuffer(chars, tokenLen - start);
    Matcher matcher = functionPattern.matcher(charSeq);
    matcher.reset();

    while (matcher.find())
    {
      int ms = matcher.start();
      int me = matcher.end();
      if ((ms <= position) && (me > position))
      {
        rangeReturn[0] = ms;
        rangeReturn[1] = (me - ms);
        return true;
      }
    }
    return false;
  }

  private static final char[] extractToken(int caretPosition, ContentStyle indexConverter)
  {
    DoorSegment cc = ((FormulaContent)indexConverter).getSegment(caretPosition);
    int indexInCC = cc.toLocalIndex(caretPosition);
    int startPos = caretPosition;
    int startPosInCC = indexInCC;
    int length = cc.getStart();
    int length2 = cc.getEnd();

    // walk back over character elements until a delimiter or a non-character element
    while (startPos >= length)
	{
		ContentData co = cc.elementAt(startPosInCC);
		if (!(co instanceof CharDoor) || ((CharDoor)co).isDelimiter())
		{
		  break;
		}
		startPos--;
		startPosInCC--;
	}

    // Each walk stops one step past the token, on a delimiter, a non-character element or the
    // segment edge, so each end is stepped back once.
    startPos++;

    int endPos = caretPosition;
    int endPosInCC = indexInCC;

    while (endPos < length2)
    {
      ContentData co = cc.elementAt(endPosInCC);
      if (!(co instanceof CharDoor) || ((CharDoor)co).isDelimiter())
      {
        break;
      }
      endPos++;
      endPosInCC++;
    }

    endPos--;

    tokenLength = (endPos - startPos + 1);
    if (tokenChars.length < tokenLength)
      tokenChars = new char[tokenLength];
    int posInCC = cc.toLocalIndex(startPos);

    int i = startPos; for (int j = 0; i <= endPos; j++)
    {
      ContentData co = cc.elementAt(posInCC);
      tokenChars[j] = ((CharDoor)co).ch;

      i++; posInCC++;
    }

    tokenOffset = (caretPosition - startPos);

    return tokenChars;
  }

  private static final void compilePattern()
  {
    String p = "arcsin|arccos|arctan|arccot|sinh|cosh|tanh|coth|arg|log|sin|cos|tan|cot|sec|csc|cov|deg|det|dim|exp|gcd|glb|hom|inf|int|ker|lim|max|min|mod|sgn|sup|var|lg|ln|Im|Pr|Re";
    functionPattern = Pattern.compile(p);
  }
}
