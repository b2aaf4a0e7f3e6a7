/*
 * Parses a reference of the form "Sheet!Address", or a bare address, into sheet name and address.
 * Invalid input of any kind throws a plain Exception, so callers use the constructor to validate
 * text.
 */
package app.door.check;

import app.sheet.util.SheetUtil;
import emo.doors.Copyable;
import emo.doors.Disposable;

public class SheetReference implements Copyable, Disposable
{

    public SheetReference(String s) throws Exception
    {
        if(s==null || s.length()==0)
            throw new Exception();
        // 第一个'!'的位置
        int i=-1;
        // Scanning backwards and overwriting i leaves the first '!', so "Data!A1" gives i=4.
        for(int j=s.length()-1;j>=0;j--)
            if(s.charAt(j)=='!')
                i=j;
    
        // A leading or trailing '!' leaves an empty part, so it is rejected.
        if(i==0 || i==s.length()-1)
            throw new Exception();
        if(i>0)
        {
            sheetName=extractSheetName(s, i);
            if(sheetName==null || sheetName.length()==0 || !isValidSheetName(sheetName))
            {
                sheetName=null;
                throw new Exception();
            }
            address=extractAddress(s, i);
            if(address==null || address.length()==0 || !isValidAddress(address))
            {
                address=null;
                throw new Exception();
            }
        } else
        {
            if(!isValidAddress(s))
                throw new Exception();
            address=s;
        }
    }

    public String getSheetName()
    {
        return sheetName;
    }

    public String getAddress()
    {
        return address;
    }

    @Override
    public Object clone()
    {
        try
        {
            // The copy is shallow; both references share the same strings.
            return super.clone();
        }
        catch(CloneNotSupportedException e)
        {
            return this;
        }
    }

    /**
     * Drops both strings; getters return null afterwards.
     */
    public void dispose()
    {
        sheetName=null;
        address=null;
    }

    private String extractSheetName(String s, int i)
    {
        if(s==null || s.length()<=0 || i<=0)
            return null;
        String s1=s.substring(0, i);
        // If the prefix contains an apostrophe, its first and last characters are removed, so "'My
        // Sheet'" gives "My Sheet"; two or fewer characters give null.
        if(s1.indexOf(39)<0)
            return s1;
        else
            return s1.length()>2?s1.substring(1, s1.length()-1):null;
    }

    private String extractAddress(String s, int i)
    {
        if(s==null || i<=0 || s.length()<=i+1)
        {
            return null;
        } else
        {
            String s1=s.substring(i + 1);
            return s1;
        }
    }

    private boolean isValidSheetName(String s)
    {
        return SheetUtil.isValidNameString(s);
    }

    /**
     * An address fails if it starts with a digit or '.', is a lone r or c in either case, trims to
     * TRUE or FALSE ignoring case, contains a formula special character, or has only underscores.
     */
    public static boolean isValidAddress(String s)
    {
        int i=s.length();
        if(s==null || i==0 || Character.isDigit(s.charAt(0)))
            return false;
        if(i==1 && (s.charAt(0)=='r' || s.charAt(0)=='c' || s.charAt(0)=='R' || s.charAt(0)=='C'))
            return false;
        String s1=s.trim().toUpperCase();
        if(s1.equals("TRUE") || s1.equals("FALSE"))
            return false;
        if(s.charAt(0)=='.')
            return false;
        boolean flag=false;
        for(int j=0;j<i;j++)
        {
            char c=s.charAt(j);
            if(isForbiddenChar(c))
                return false;
            if(!flag && c!='_')
                flag=true;
        }

        if(!flag)
            return false;
        return true;
    }

    private static boolean isForbiddenChar(char c)
    {
        for(int i=0;i<SheetUtil.FORMULA_SPECIAL_CHARS.length;i++)
            if(c==SheetUtil.FORMULA_SPECIAL_CHARS[i])
                return true;

        return false;
    }
    
    /**
     * Removes trailing underscores one at a time, so "ab__" gives "ab" and "___" gives an empty
     * string.
     */
    public static String stripTrailingUnderscores(String s)
    {
        for(;s.length()>0 && s.charAt(s.length()-1)=='_';s=s.substring(0, s.length() - 1)) { }
        return s;
    }

    private String sheetName;
    private String address;
}
