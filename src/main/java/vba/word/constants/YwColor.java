/*
 * Defines the named color constants and converts between eleven of them and java.awt.Color. Values
 * hold red in the low byte and blue in the high byte, the reverse of Color's packed RGB, so
 * conversion goes through fixed equality chains rather than arithmetic. Both methods compare
 * against the current field values, which are static but not final, so reassigning a field changes
 * what they match.
 */
package vba.word.constants;

import java.awt.Color;

public class YwColor {
    /**
     * new Color(ywColorRed) would show blue, since Color(int) reads red from bits 16 to 23; use
     * getColorFromType for the mapped names.
     */
    public static int ywColorAqua= 0xCCCC33; // 浅绿色
    /**
     * This literal sets the top bit, so as an int it is negative and matches no branch of
     * getColorFromType, which then returns black.
     */
    public static int ywColorAutomatic= 0xFF000000; // 自动
    public static int ywColorBlack= 0x000000; // 黑色
    public static int ywColorBlue= 0xFF0000; // 蓝色
    public static int ywColorBlueGray= 0x996666; // 蓝灰色
    public static int ywColorBrightGreen= 0x00FF00; // 绿色
    public static int ywColorBrown= 0x003399; // 梅色
    public static int ywColorDarkBlue= 0x800000; // 深蓝色
    public static int ywColorDarkGreen= 0x003300; // 深绿色
    public static int ywColorDarkRed= 0x000080; // 深红色
    public static int ywColorDarkTeal= 0x663300; // 深水鸭色
    public static int ywColorDarkYellow= 0x008080; // 棕黄色
    public static int ywColorGold= 0x00CCFF; // 金色
    public static int ywColorGray05= 0xF3F3F3; // 灰色 -5% 的阴影
    public static int ywColorGray10= 0xE6E6E6; // 灰色 -10% 的阴影
    public static int ywColorGray125= 0xE0E0E0; // 灰色 -12.5% 的阴影
    public static int ywColorGray15= 0xD9D9D9; // 灰色 -15% 的阴影
    public static int ywColorGray20= 0xCCCCCC; // 灰色 -20% 的阴影
    public static int ywColorGray25= 0xC0C0C0; // 银色
    public static int ywColorGray30= 0xB3B3B3; // 灰色 -30% 的阴影
    public static int ywColorGray35= 0xA6A6A6; // 灰色 -35% 的阴影
    public static int ywColorGray375= 0xA0A0A0; // 灰色 -37.5% 的阴影
    public static int ywColorGray40= 0x999999; // 灰色 -40% 的阴影
    public static int ywColorGray45= 0x8C8C8C; // 灰色 -45% 的阴影
    public static int ywColorGray50= 0x808080; // 灰色
    public static int ywColorGray55= 0x737373; // 灰色 -55% 的阴影
    public static int ywColorGray60= 0x666666; // 灰色 -60% 的阴影
    public static int ywColorGray625= 0x606060; // 灰色 -62.5% 的阴影
    public static int ywColorGray65= 0x595959; // 灰色 -65% 的阴影
    public static int ywColorGray70= 0x4C4C4C; // 灰色 -70% 的阴影
    public static int ywColorGray75= 0x404040; // 灰色 -75% 的阴影
    public static int ywColorGray80= 0x333333; // 灰色 -80% 的阴影
    public static int ywColorGray85= 0x262626; // 灰色 -85% 的阴影
    public static int ywColorGray875= 0x202020; // 灰色 -87.5% 的阴影
    public static int ywColorGray90= 0x191919; // 灰色 -90% 的阴影
    public static int ywColorGray95= 0x0C0C0C; // 灰色 -95% 的阴影
    public static int ywColorGreen= 0x008000; // 深绿色
    public static int ywColorIndigo= 0x993333; // 靛蓝色
    public static int ywColorLavender= 0xFF99CC; // 淡紫色
    public static int ywColorLightBlue= 0xFF6633; // 青色
    public static int ywColorLightGreen= 0xCCFFCC; // 浅绿色
    public static int ywColorLightOrange= 0x0099FF; // 浅橙色
    public static int ywColorLightTurquoise= 0xFFFFCC; // 天蓝色
    public static int ywColorLightYellow= 0x99FFFF; // 浅黄色
    public static int ywColorLime= 0x00CC99; // 酸橙色
    public static int ywColorOliveGreen= 0x003333; // 橄榄绿色
    public static int ywColorOrange= 0x0066FF; // 橙色
    public static int ywColorPaleBlue= 0xFFCC99; // 淡蓝色
    public static int ywColorPink= 0xFF00FF; // 粉红色
    public static int ywColorPlum= 0x663399; // 梅红色
    public static int ywColorRed= 0x0000FF; // 红色
    public static int ywColorRose= 0xCC99FF; // 玫瑰红
    public static int ywColorSeaGreen= 0x669933; // 海绿色
    public static int ywColorSkyBlue= 0xFFCC00; // 天蓝色
    public static int ywColorTan= 0x99CCFF; // 茶色
    public static int ywColorTeal= 0x808000; // 凫色
    public static int ywColorTurquoise= 0xFFFF00; // 不透明水鸭色
    public static int ywColorViolet= 0x800080; // 紫罗兰色
    public static int ywColorWhite= 0xFFFFFF; // 白色
    public static int ywColorYellow= 0x00FFFF; // 黄色
    
    
    /**
     * Tests the constants in order and returns the first exact match, e.g. 0x0000FF equals
     * ywColorRed and gives Color.RED; the eleven matched values are all distinct, so order does
     * not change the result.
     */
    public static Color getColorFromType(int t){
    	// Gray85 and Gray15 map to Color.DARK_GRAY and LIGHT_GRAY, and getTypeFromColor maps those
    	// back to the same constants, so all eleven pairs round-trip.
    	if(t==ywColorWhite)
    		return Color.WHITE;
    	else if(t==ywColorBlack)
    		return Color.BLACK;
    	else if(t==ywColorBlue)
    		return Color.BLUE;
    	else if(t==ywColorGray85)
    		return Color.DARK_GRAY;
    	else if(t==ywColorGray50)
    		return Color.GRAY;
    	else if(t==ywColorGreen)
    		return Color.GREEN;
    	else if(t==ywColorGray15)
    		return Color.LIGHT_GRAY;
    	else if(t==ywColorOrange)
    		return Color.ORANGE;
    	else if(t==ywColorPink)
    		return Color.PINK;
    	else if(t==ywColorYellow)
    		return Color.YELLOW;
    	else if(t==ywColorRed)
    		return Color.RED;
    	
    	// Any other value, including ywColorAutomatic and the remaining named colors, falls back
    	// to black.
    	return Color.BLACK;
    }
    
    /**
     * An unmatched or null color returns 0, which equals ywColorBlack, so it reads back as black
     * through getColorFromType.
     */
    public static int getTypeFromColor(Color c){
    	// Color.equals compares the whole RGB and alpha value, so new Color(255, 0, 0) matches RED
    	// but a translucent red does not; null matches nothing.
    	if(Color.WHITE.equals(c))
    		return ywColorWhite;
    	else if(Color.BLACK.equals(c))
    		return ywColorBlack;
    	else if(Color.BLUE.equals(c))
    		return ywColorBlue;
    	else if(Color.DARK_GRAY.equals(c))
    		return ywColorGray85;
    	else if(Color.GRAY.equals(c))
    		return ywColorGray50;
    	else if(Color.GREEN.equals(c))
    		return ywColorGreen;
    	else if(Color.LIGHT_GRAY.equals(c))
    		return ywColorGray15;
    	else if(Color.ORANGE.equals(c))
    		return ywColorOrange;
    	else if(Color.PINK.equals(c))
    		return ywColorPink;
    	else if(Color.YELLOW.equals(c))
    		return ywColorYellow;
    	else if(Color.RED.equals(c))
    		return ywColorRed;
    	else 
    		return 0;
    }
}
