/*
 * Static helpers for formula handling: string array lookup, token type labels, trigonometric,
 * hyperbolic and logarithmic functions built from Math, and trimming of decimal strings.
 */
package formula.util;

public class FormulaUtil
{
	/**
	 * Returns the first index whose entry equals str, or -1 when there is none.
	 */
	public final static int indexOf(String str,String strs[]){
		int i,len=strs.length;
		for(i=0;i<len;i++)
			if(strs[i].equals(str)) return i;
		return -1;
	}

	public static String tokenTypeName(byte type)
	{
		switch(type){
			// Types 1 and 2 share a label; type 3 and unknown types give empty text.
			case 0: return "变量";
			case 1:
			case 2: return "数字";
			case 4: return "函数";
			case 5: return "操作符";
			case 6: return "逗号";
			case 7: return "开括号";
			case 8: return "闭括号";
			default: return "";
		}
	}
	

	public static double cot(double x){
		return 1/Math.tan(x);
	}
	
	public static double sec(double x){
		return 1/Math.cos(x);
	}
	
	public static double csc(double x){
		return 1/Math.sin(x);
	}
	
	/**
	 * 1/0 is infinity in double arithmetic, so arccot(0) gives π/2.
	 */
	public static double arccot(double x){
		return Math.atan(1/x);
	}
	
	public static double arcsec(double x){
		return Math.acos(1/x);
	}
	
	public static double arccsc(double x){
		return Math.asin(1/x);
	}
	
	/**
	 * Built from Math.pow(Math.E, x); tanh, coth, sech and csch reuse the same exponentials.
	 */
	public static double sinh(double x){
		return (Math.pow(Math.E,x)-Math.pow(Math.E,-x))/2;
	}
	
	public static double cosh(double x){
		return (Math.pow(Math.E,x)+Math.pow(Math.E,-x))/2;
	}
	
	public static double tanh(double x){
		return sinh(x)/cosh(x);
	}
	
	public static double coth(double x){
		return cosh(x)/sinh(x);
	}
	
	public static double sech(double x){
		return 2/(Math.pow(Math.E,x)+Math.pow(Math.E,-x));
	}
	
	public static double csch(double x){
		return 2/(Math.pow(Math.E,x)-Math.pow(Math.E,-x));
	}
	
	public static double arsinh(double x){
		return Math.log(x+Math.sqrt(x*x+1));
	}
	
	public static double arcosh(double x){
		return Math.log(x+Math.sqrt(x*x-1));
	}
	
	public static double artanh(double x){
		return Math.log((1+x)/(1-x))/2;
	}
	
	public static double arcoth(double x){
		return artanh(1/x);
	}
	
	public static double arcsch(double x){
		return arsinh(1/x);
	}
	
	public static double arsech(double x){
		return arcosh(1/x);
	}
		
	public static double log2(double x){
		return Math.log(x)/Math.log(2);
	}
	
	public static double log10(double x){
		return Math.log(x)/Math.log(10);
	}
	
	public static double logBase(double b, double x){
		return Math.log(x)/Math.log(b);
	}
	
	public static final boolean isTermType(int type){
		if(type==13||
			 type==15||
			 type==6||
			 type==7||
			 type==10||
			 type==11)
			return true;
		else
			return false;
	}
	
	/**
	 * Keeps at most precision digits after the point by cutting, not rounding, then drops trailing
	 * zeros and a bare point. Text without a point is returned unchanged. Example: "3.14000" with
	 * precision 3 is cut to "3.140" and gives "3.14"; "5.000" with precision 2 gives "5".
	 */
	public static final String trimTrailingZeros(String text, int precision)
	{
	  final int len = text.length();
	  int count = 0;
	  boolean modified = false;
	  for (int i = len; --i >= 0; )
	  {
	    if (text.charAt(i) == '.')
	    {
		  if (count > precision)
		  {
		    count = precision;
		    modified = true;
		  }
	      int index = i + count;
	      while (text.charAt(index) == '0')
	      {
	        --index;
	        modified = true;
	      }
	      // Only the point remains after the zeros, so it is dropped too.
	      if (index == i)
	      {
	        --index;
	        modified = true;
	      }
	      if (modified)
	        return text.substring(0, index + 1);
	      return text;
	    }
	    ++count;
	  }
	  return text;
	}
}
