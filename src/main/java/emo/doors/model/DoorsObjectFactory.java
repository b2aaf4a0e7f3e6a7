/*
 * Turns classes into integer type codes and type codes back into new instances, so stored objects
 * can be tagged with a number and rebuilt later. getTypeCode finds a DoorsObject class name in two
 * parallel tables. computeTypeKey packs that code, or a fixed code for primitives, boxed types,
 * String, Vector, ArrayList and plugin objects, into the high half of a long, with the array depth
 * in the low half, and typeIdFromKey folds that long into one int. createObjectWithControl turns a
 * code into an instance through DialogFactory, and createArray builds typed arrays for a few
 * codes.
 */
package emo.doors.model;

import app.editor.ExtendedAttribute;
import app.sheet.util.DialogFactory;
import emo.doors.DoorsObject;
import emo.ebeans.data.IPluginObject;
import emo.net.onlinediscussion.SSRangeCells;
import app.system.AppSystem;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Has only static members. classNames and typeCodes are read by position, so classNames[i] is
 * tagged with typeCodes[i], and a new class needs an entry at the same index in both arrays.
 */
public final class DoorsObjectFactory {

    /** 类名到type code的映射 */
    public static String[] classNames = {
        "emo.doors.d", // 983040
        "emo.doors.ae", // 1245184
        "b.r.i.g", // 1769472
        "b.r.i.f",
        "b.r.n.d",
        "b.a5.c.ac",
        "b.r.n.g",
        "b.r.n.f",

        "b.p.a.a.e",
        "b.r.n.l.a",
        "b.r.n.e",
        "b.r.n.c", // 1839104
        "b.q.f.g",
        "emo.graphics.wordart.h",
        "b.r.n.p",
        "b.h.q",

        "b.a4.f.g",
        "b.g.d.b",
        "b.a3.c.i",
        "emo.net.onlinediscussion.SSRangeCells",
        "emo.commonkit.font.a7",
        "b.n.a.l",
        "b.r.i.c",
        "b.r.i.a",
        "b.n.c.b.a", // 1781760
        "b.n.c.b.b",
        "b.n.c.b.c", // 1785856

        "b.a1.c.u",
        "b.a1.c.f",
        "b.a1.c.ab",
        "emo.doors.u",
        "b.a1.b.c.a",
        "b.a1.d.c",
        "b.a1.d.y",
        "b.a1.d.p",
        "b.a5.e.e.a",
        "b.a1.b.e.b",
        "b.a1.b.e.a",
        "b.a1.b.f.b",
        "b.h.y.j", // 4128768
        "b.a1.b.i.a",
        "b.h.y.k", // 3997696
        "b.a5.i.f",
        "b.a5.i.d", // 3538944
        "emo.system.link.b.d",
        "b.h.y.q",

        "b.a3.j.m.k", // 4390912
        "b.a3.k.d", // 3211264
        "b.a3.k.g", // 3276800
        "emo.system.link.b.l", // 2097152
        "emo.system.link.b.n", // 2162688

        "b.y.e.g", // 2686976
        "b.h.p.d",
        "b.h.p.h",
        "b.y.e.j.a",
        "b.y.e.i.a", // 2293760
        "b.h.p.a",
        "b.g.g.c",
        "b.g.a1.a",
        "b.g.a1.g",
        "b.g.a1.d",
        "b.q.d.a", // 1720320
        "b.y.e.i.g",
        "b.h.p.c",
        "b.y.e.j.i", // 3358720
        "b.y.e.j.j",
        "b.y.e.j.l", // 3366912
        "b.y.e.j.g", // 3350528
        "b.y.e.j.d", // 3346432
        "b.y.e.j.h", // 3354624

        "emo.ss1.Cell", // 2818048
        "emo.ss1.g",
        "emo.ss1.f", // 2822400
        "emo.ss1.e.c", // 2883584
        "b.a3.j.m.m", // 991232
        "emo.ss1.e.d", // 2949120
        "emo.doors.ab.a", // 987136
        "b.a3.j.m.l", // 3014656
        "b.a3.j.m.p",
        "b.h.o",
        "emo.doors.ab.b",

        "b.h.f.b",
        "b.h.f.c",
        "b.h.f.e",
        "b.h.f.a",
        "b.h.f.k",
        "b.h.f.f",
        "b.h.f.g",
        "b.h.f.i",
        "b.h.f.j",
        "b.h.f.d",
        "b.h.f.l",
        "b.h.f.h",

        "b.e.d.d", // 65536

        "b.n.d.n",// 1572864
        "b.n.d.g", // 1441792
        "b.n.d.k", // 1511424
        "b.n.d.i", // 1507328
        "b.n.d.q", // 1638400
        "b.n.d.p", // 1519616
        "b.n.d.o", // 1515520
        "b.n.d.d", // 1114112

        "emo.eiobeans.com.MacroComponentContainer", // 1
        "emo.doors.r.i",
        "emo.doors.r.h",
        "emo.macro.model.n",
        "emo.macro.model.MacroBean", // 5

        "emo.macro.model.v",
        "emo.macro.model.b2",
        "emo.macro.model.b3",
        "emo.macro.model.b4",

        "emo.macro.model.ba",
        "emo.macro.model.r",
        "emo.macro.model.az",
        "emo.macro.model.b0",
        "emo.macro.model.ay",
        "emo.macro.model.b7",
        "emo.macro.model.f",

        "b.a5.h.b0", // 17
        "b.a5.h.ay",
        "b.a4.f.b.a",
        "emo.doors.t",

        "b.a1.c.r",
        "emo.doors.r.r",

        "emo.doors.h",
        "emo.doors.r.g",
        "emo.doors.k",
        "emo.neiobeans.EIOBean",
        "emo.sketchapp.model.SketchObj",
        "emo.sketchapp.model.SketchContent",
        "emo.sketchapp.model.Animator",
        "emo.edu.navigation.eduplugin.ScieduPluginContent",
        "emo.ballot.KeyInfo",

        "b.h.p.f",
        "b.h.p.e",
    };
    /**
     * Runs parallel to classNames: index 0 pairs "emo.doors.d" with 983040, and index 3 pairs
     * "b.r.i.f" with 1794048. getTypeCode reads this array at each index it matches in classNames,
     * so the array must be at least as long. A code here with no case in createObjectWithControl
     * is rebuilt as an r by that method's default branch.
     */
    public static int[] typeCodes = {
        983040,
        1245184,
        1769472,
        1794048,
        1835008,
        3670016,
        1847296,
        1847552,

        1851392,
        4849664,
        1843200,
        1839104,
        1708032,
        1855488,
        1859584,
        1703936,

        4521984,
        4587520,
        4653056,
        4718592,
        4784128,
        1376256,
        1777664,
        1773568,
        1781760,
        1789952,
        1785856,

        4259840,
        995328,
        4325376,
        4329472,
        3801088,
        3342336,
        3473408,
        3407872,
        3735552,
        3932160,
        3866624,
        4063232,
        4128768,
        4194304,
        3997696,
        3604480,
        3538944,
        2031616,
        917504,

        4390912,
        3211264,
        3276800,
        2097152,
        2162688,

        2686976,
        2621440,
        2555904,
        2424832,
        2293760,
        2228224,
        1966080,
        1716224,
        1716480,
        1716736,
        1720320,
        2359296,
        2490368,
        3358720,
        3362816,
        3366912,
        3350528,
        3346432,
        3354624,

        2818048,
        2822144,
        2822400,
        2883584,
        991232,
        2949120,
        987136,
        3014656,
        3145728,
        3080192,
        2752512,

        196608,
        262144,
        393216,
        131072,
        786432,
        458752,
        524288,
        655360,

        720896,
        327680,
        851968,
        589824,

        65536,

        1572864,
        1441792,
        1511424,
        1507328,
        1638400,
        1519616,
        1515520,
        1114112,

        1,
        16,
        15,
        2,
        5,

        6,
        10,
        11,
        12,

        13,
        7,
        8,
        14,
        3,
        4,

        9,
        17,
        18,
        27,

        36865,
        4915200,
        65535,
        4980736,
        5046272,
        5111808,

        5242880,
        5373952,
        5439488,
        5636096,
        5767168,
        5832704,

        25,
        26,
    };

    /**
     * 简称findClass
     */
    public static int getTypeCode(String classname) {
        // Scans in table order, so the first equal name wins and a lookup costs up to one string
        // comparison per entry; a null classname throws NullPointerException at equals.
        for (int i = 0; i < classNames.length; i++) {
            // Returns the code at the same index, so a name listed twice always yields its earlier
            // code.
            if (classname.equals(classNames[i]))
                return typeCodes[i];
        }
        // 0 means the name is not listed. computeTypeKey passes it through unchanged, so an
        // unlisted DoorsObject class gets the same key as a class that matches none of its
        // branches, and createObjectWithControl turns 0 into an r.
        return 0;
    }

    /**
     * 根据type得到一维数组，注意新添加的类的也需要在下面相应的位置加一下
     */
    public static Object[] createArray(int type, int x) {
        // Stays null for every code except the five cases below, so a caller gets null rather than
        // an exception for any other type.
        Object[] tmp = null;
        // Each case asks DialogFactory for an array of x elements of the class listed for that
        // code in classNames, and casts it to Object[].
        switch (type) {
            case 983040:
                return (Object[]) DialogFactory.newArray("emo.doors.d", x);
            case 1114112:
                // The cases that break store the array in tmp and reach the same final return, so
                // they behave just like the cases that return at once.
                tmp = (Object[])DialogFactory.newArray("b.n.d.d", x);
                break;
            case 2490368:
                return (Object[]) DialogFactory.newArray("b.h.p.c", x);
            case 3407872:
                tmp = (Object[])DialogFactory.newArray("b.a1.d.p",x);
                break;
            case 3473408:
                tmp = (Object[])DialogFactory.newArray("b.a1.d.y",x);
                break;
        }
        return tmp;
    }

    /**
     * 根据type对象
     */
    public static Object createObject(int type) {
        // Passes a null AppSystem, so classes built through newInstanceWithControl, RangeEdit and
        // SSRangeCells receive null instead of an application.
        return createObjectWithControl(null, type);
    }

    /**
     * 根据type创建对象，并传入当前的AppSystem
     */
    public static Object createObjectWithControl(AppSystem c, int type) {
        // Each case names one class. Most use newInstance and ignore c, while the
        // newInstanceWithControl cases, RangeEdit and SSRangeCells hand c to the new object.
        // Several codes share a class: 36866 and 4329472 both give emo.doors.u. Any code without a
        // case, including 0, gives an r.
        Object object;
        switch (type) {
            case 1:
                // Gets c, which is null when reached through createObject.
                object = DialogFactory.newInstanceWithControl("emo.eiobeans.com.MacroComponentContainer", c);
                break;
            case 2:
                object = DialogFactory.newInstance("emo.macro.model.n");
                break;
            case 3:
                object = DialogFactory.newInstance("emo.macro.model.ay");
                break;
            case 4:
                object = DialogFactory.newInstance("emo.macro.model.b7");
                break;
            case 5:
                object = DialogFactory.newInstance("emo.macro.model.MacroBean");
                break;
            case 6:
                object = DialogFactory.newInstance("emo.macro.model.v");
                break;
            case 7:
                object = DialogFactory.newInstanceWithControl("emo.macro.model.r", c);
                break;
            case 8:
                object = DialogFactory.newInstance("emo.macro.model.az");
                break;
            case 9:
                object = DialogFactory.newInstance("emo.macro.model.f");
                break;
            case 10:
                object = DialogFactory.newInstance("emo.macro.model.b2");
                break;
            case 11:
                object = DialogFactory.newInstanceWithControl("emo.macro.model.b3", c);
                break;
            case 12:
                object = DialogFactory.newInstance("emo.macro.model.b4");
                break;
            case 13:
                object = DialogFactory.newInstance("emo.macro.model.ba");
                break;
            case 14:
                object = DialogFactory.newInstance("emo.macro.model.b0");
                break;
            case 15:
                object = DialogFactory.newInstance("emo.doors.model.h");
                break;
            case 16:
                object = DialogFactory.newInstance("emo.doors.model.i");
                break;
            case 17:
                object = DialogFactory.newInstance("b.a5.h.b0");
                break;
            case 18:
                object = DialogFactory.newInstance("b.a5.h.ay");
                break;
            case 25:
                object = DialogFactory.newInstance("b.h.p.f");
                break;
            case 26:
                object = DialogFactory.newInstance("b.h.p.e");
                break;
            case 27:
                object = DialogFactory.newInstance("b.a4.f.b.a");
                break;
            case 36865:
                object = DialogFactory.newInstance("emo.doors.t");
                break;
            // Of these two codes only 4329472 appears in typeCodes, so getTypeCode never produces
            // 36866; it is accepted here only as an input value.
            case 36866:
            case 4329472:
                object = DialogFactory.newInstance("emo.doors.u");
                break;
            // As above, 36867 is absent from typeCodes and is only accepted on input; 1794048 is
            // the code that getTypeCode returns for "b.r.i.f".
            case 36867:
            case 1794048:
                object = DialogFactory.newInstance("b.r.i.f");
                break;
            // Five codes in the 38913 to 38924 range, plus 2818048, build emo.ss1.Cell; of these
            // six, only 2818048 is listed in typeCodes.
            case 38913:
            case 38915:
            case 38917:
            case 38919:
            case 38924:
            case 2818048:
                object = DialogFactory.newInstance("emo.ss1.Cell");
                break;
            // Five more codes from the same range, plus 2822144, share emo.ss1.g; only 2822144 is
            // in typeCodes.
            case 38914:
            case 38916:
            case 38918:
            case 38920:
            case 38925:
            case 2822144:
                // The cast throws ClassCastException if the created object is not an
                // ExtendedAttribute, even though the result is stored as Object.
                object = (ExtendedAttribute)DialogFactory.newInstance("emo.ss1.g");
                break;
            // Three codes from the 38921 to 38923 range, plus 2883584, share emo.ss1.e.c; only
            // 2883584 is in typeCodes.
            case 38921:
            case 38922:
            case 38923:
            case 2883584:
                object = DialogFactory.newInstance("emo.ss1.e.c");
                break;
            case 65536:
                // One of the few classes given c at creation; through createObject it receives
                // null.
                object = DialogFactory.newInstanceWithControl("b.e.d.d", c);
                break;
            case 131072:
                object = DialogFactory.newInstance("b.h.f.a");
                break;
            case 196608:
                object = DialogFactory.newInstance("b.h.f.b");
                break;
            case 262144:
                object = DialogFactory.newInstance("b.h.f.c");
                break;
            case 327680:
                object = DialogFactory.newInstance("b.h.f.d");
                break;
            case 393216:
                object = DialogFactory.newInstance("b.h.f.e");
                break;
            case 458752:
                object = DialogFactory.newInstance("b.h.f.f");
                break;
            case 524288:
                object = DialogFactory.newInstance("b.h.f.g");
                break;
            case 589824:
                object = DialogFactory.newInstanceWithControl("b.h.f.h", c);
                break;
            case 655360:
                object = DialogFactory.newInstance("b.h.f.i");
                break;
            case 720896:
                object = DialogFactory.newInstance("b.h.f.j");
                break;
            case 786432:
                object = DialogFactory.newInstance("b.h.f.k");
                break;
            case 851968:
                object = DialogFactory.newInstance("b.h.f.l");
                break;
            case 917504:
                object = DialogFactory.newInstance("b.h.y.q");
                break;
            case 983040:
                object = DialogFactory.newInstance("emo.doors.d");
                break;
            case 987136:
                object = DialogFactory.newInstance("emo.doors.ab.a");
                break;
            case 991232:
                object = DialogFactory.newInstance("b.a3.j.m.m");
                break;
            case 995328:
                object = DialogFactory.newInstance("b.a1.c.f");
                break;
            case 1114112:
                object = DialogFactory.newInstance("b.n.d.d");
                break;
            case 1245184:
                object = DialogFactory.newInstance("emo.doors.ae");
                break;
            case 1376256:
                object = DialogFactory.newInstance("b.n.a.l");
                break;
            case 1441792:
                object = DialogFactory.newInstance("b.n.d.g");
                break;
            case 1507328:
                object = DialogFactory.newInstance("b.n.d.i");
                break;
            case 1511424:
                object = DialogFactory.newInstance("b.n.d.k");
                break;
            case 1515520:
                object = DialogFactory.newInstance("b.n.d.o");
                break;
            case 1519616:
                object = DialogFactory.newInstance("b.n.d.p");
                break;
            case 1572864:
                object = DialogFactory.newInstance("b.n.d.n");
                break;
            case 1638400:
                object = DialogFactory.newInstance("b.n.d.q");
                break;
            case 1703936:
                object = DialogFactory.newInstance("b.h.q");
                break;
            case 1708032:
                object = DialogFactory.newInstance("b.q.f.g");
                break;
            case 1716224:
                object = DialogFactory.newInstance("b.g.a1.a");
                break;
            case 1716480:
                object = DialogFactory.newInstance("b.g.a1.g");
                break;
            case 1716736:
                object = DialogFactory.newInstance("b.g.a1.d");
                break;
            case 1720320:
                object = DialogFactory.newInstance("b.q.d.a");
                break;
            case 1769472:
                object = DialogFactory.newInstance("b.r.i.g");
                break;
            case 1773568:
                object = DialogFactory.newInstance("b.r.i.a");
                break;
            case 1777664:
                object = DialogFactory.newInstance("b.r.i.c");
                break;
            case 1781760:
                object = DialogFactory.newInstance("b.n.c.b.a");
                break;
            case 1785856:
                object = DialogFactory.newInstance("b.n.c.b.c");
                break;
            case 1789952:
                object = DialogFactory.newInstance("b.n.c.b.b");
                break;
            case 1835008:
                object = DialogFactory.newInstance("b.r.n.d");
                break;
            case 1839104:
                object = DialogFactory.newInstance("b.r.n.c");
                break;
            case 1843200:
                object = DialogFactory.newInstance("b.r.n.e");
                break;
            case 1847296:
                object = DialogFactory.newInstance("b.r.n.g");
                break;
            case 1847552:
                object = DialogFactory.newInstance("b.r.n.f");
                break;
            case 1851392:
                object = DialogFactory.newInstance("b.p.a.a.e");
                break;
            case 1855488:
                object = DialogFactory.newInstance("emo.graphics.wordart.h");
                break;
            case 1859584:
                object = DialogFactory.newInstance("b.r.n.p");
                break;
            case 1966080:
                object = DialogFactory.newInstance("b.g.g.c");
                break;
            case 2031616:
                object = DialogFactory.newInstanceWithControl("emo.system.link.b.d", c);
                break;
            case 2097152:
                object = DialogFactory.newInstance("emo.system.link.b.l");
                break;
            case 2162688:
                object = DialogFactory.newInstance("emo.system.link.b.n");
                break;
            case 2228224:
                object = DialogFactory.newInstance("b.h.p.a");
                break;
            case 2293760:
                object = DialogFactory.newInstance("b.y.e.i.a");
                break;
            case 2359296:
                object = DialogFactory.newInstance("b.y.e.i.g");
                break;
            case 2424832:
                object = DialogFactory.newInstance("b.y.e.j.a");
                break;
            case 2490368:
                object = DialogFactory.newInstance("b.h.p.c");
                break;
            case 2555904:
                object = DialogFactory.newInstance("b.h.p.h");
                break;
            case 2621440:
                object = DialogFactory.newInstance("b.h.p.d");
                break;
            case 2686976:
                object = DialogFactory.newInstance("b.y.e.g");
                break;
            case 2752512:
                object = DialogFactory.newInstance("emo.doors.ab.b");
                break;
            case 2822400:
                object = DialogFactory.newInstance("emo.ss1.f");
                break;
            case 2949120:
                object = DialogFactory.newInstance("emo.ss1.e.d");
                break;
            case 3014656:
                object = DialogFactory.newInstance("b.a3.j.m.l");
                break;
            case 3080192:
                object = DialogFactory.newInstance("b.h.o");
                break;
            case 3145728:
                // Built with its constructor rather than DialogFactory, and given c through
                // setApplication before it is returned; through createObject that value is null.
                app.link.area.RangeEdit re = new app.link.area.RangeEdit();
                re.setApplication(c);
                object = re;
                break;
            case 3211264:
                object = DialogFactory.newInstance("b.a3.k.d");
                break;
            case 3276800:
                object = DialogFactory.newInstanceWithControl("b.a3.k.g", c);
                break;
            case 3342336:
                object = DialogFactory.newInstance("b.a1.d.c");
                break;
            case 3346432:
                object = DialogFactory.newInstance("b.y.e.j.d");
                break;
            case 3350528:
                object = DialogFactory.newInstance("b.y.e.j.g");
                break;
            case 3354624:
                object = DialogFactory.newInstance("b.y.e.j.h");
                break;
            case 3358720:
                object = DialogFactory.newInstance("b.y.e.j.i");
                break;
            case 3362816:
                object = DialogFactory.newInstance("b.y.e.j.j");
                break;
            case 3366912:
                object = DialogFactory.newInstance("b.y.e.j.l");
                break;
            case 3407872:
                object = DialogFactory.newInstance("b.a1.d.p");
                break;
            case 3473408:
                object = DialogFactory.newInstance("b.a1.d.y");
                break;
            case 3538944:
                object = DialogFactory.newInstance("b.a5.i.d");
                break;
            case 3604480:
                object = DialogFactory.newInstance("b.a5.i.f");
                break;
            case 3670016:
                object = DialogFactory.newInstance("b.a5.c.ac");
                break;
            case 3735552:
                object = DialogFactory.newInstance("b.a5.e.e.a");
                break;
            case 3801088:
                object = DialogFactory.newInstance("b.a1.b.c.a");
                break;
            case 3866624:
                object = DialogFactory.newInstance("b.a1.b.e.a");
                break;
            case 3932160:
                object = DialogFactory.newInstance("b.a1.b.e.b");
                break;
            case 3997696:
                object = DialogFactory.newInstance("b.h.y.k");
                break;
            case 4063232:
                object = DialogFactory.newInstance("b.a1.b.f.b");
                break;
            case 4128768:
                object = DialogFactory.newInstance("b.h.y.j");
                break;
            case 4194304:
                object = DialogFactory.newInstance("b.a1.b.i.a");
                break;
            case 4259840:
                object = DialogFactory.newInstance("b.a1.c.u");
                break;
            case 4325376:
                object = DialogFactory.newInstance("app.formula.shared.ab");
                break;
            case 4390912:
                object = DialogFactory.newInstanceWithControl("b.a3.j.m.k", c);
                break;
            case 4521984:
                object = DialogFactory.newInstance("b.a4.f.g");
                break;
            case 4587520:
                object = DialogFactory.newInstance("b.g.d.b");
                break;
            case 4653056:
                object = DialogFactory.newInstance("b.a3.c.i");
                break;
            case 4718592:
                // Constructed directly, with c as its constructor argument.
                object = new SSRangeCells(c);
                break;
            case 4784128:
                object = DialogFactory.newInstance("emo.commonkit.font.a7");
                break;
            case 4849664:
                object = DialogFactory.newInstance("b.r.n.l.a");
                break;
            case 4915200:
                object = DialogFactory.newInstance("b.a1.c.r");
                break;
            case 4980736:
                object = DialogFactory.newInstance("emo.doors.h");
                break;
            case 5046272:
                object = DialogFactory.newInstance("emo.doors.model.g");
                break;
            case 5111808:
                object = DialogFactory.newInstance("emo.doors.k");
                break;
            case 5242880:
                object = DialogFactory.newInstance("emo.neiobeans.EIOBean");
                break;
            case 5373952:
                object = DialogFactory.newInstance("emo.sketchapp.model.SketchObj");
                break;
            case 5439488:
                object = DialogFactory.newInstance("emo.sketchapp.model.SketchContent");
                break;
            case 5636096:
                object = DialogFactory.newInstance("emo.sketchapp.model.Animator");
                break;
            case 5767168:
                object = DialogFactory.newInstance("emo.edu.navigation.eduplugin.ScieduPluginContent");
                break;
            case 5832704:
                object = DialogFactory.newInstance("emo.ballot.KeyInfo");
                break;
            default:
                // The fallback r copies the raw content bytes it is handed and writes them back
                // unchanged. It reports type 65535, so data of an unrecognised code is still
                // written out when the file is saved.
                object = new r();
        }
        return object;
    }

    /**
     * 根据对象得到type
     */
    public static int getTypeId(Class cls) {
        // Combines the two steps: computeTypeKey packs the class into a long, and typeIdFromKey
        // folds that long into an int. A DoorsObject class named "emo.doors.d" gives key 983040L
        // << 32 and id 983040.
        long val = computeTypeKey(cls);
        return typeIdFromKey(val);
    }

    /**
     * Reads the layout built by computeTypeKey: the element class's code is in the high 32 bits
     * and the array depth is in the low 32 bits.
     */
    public static int typeIdFromKey(long val) {
        // The element code; for a non-array key this is the whole value2 that computeTypeKey
        // shifted up, negative codes included.
        int type1 = (int)(val >> 32);
        // The number of array dimensions; it is 0 for any class that is not an array.
        int type2 = (int)val;
        // Non-array classes keep their code unchanged, so their id equals getTypeCode or the fixed
        // code from computeTypeKey.
        if (type2 == 0) {
            return type1;
        }
        int tmpType2 = type2;
        // Moves the depth into bits 28 to 30. The mask keeps only three bits, so depths 1 to 7
        // give 0x10000000 to 0x70000000, and depth 8 shifts to 0x80000000, which the mask reduces
        // to 0.
        int typeBase = (tmpType2 << 28) & 0x70000000;

        // ORs the depth bits onto the element code. For a one-dimensional array of the 983040
        // class, 0x10000000 | 983040 = 269418496. Codes stay below bit 28, so the two parts do not
        // overlap for those entries.
        int typeId = typeBase | type1;
        return typeId;
    }

    /**
     * Builds a long whose high 32 bits carry a code for the element class and whose low 32 bits
     * count array dimensions. A class that matches no branch, or a DoorsObject missing from
     * classNames, leaves 0 in the high half.
     */
    public static long computeTypeKey(Class cls) {
        long value1 = 0;
        long value2 = 0;// 增加后面的类的时候这个一定要搞？
        if (cls.isArray()) {
            // Recurses on the component type and adds 1. The component's code stays in the high
            // half and each dimension adds one to the low half, so int[][] gives (the int code <<
            // 32) + 2.
            value1 = computeTypeKey(cls.getComponentType()) + 1;
        } else {
            // Primitives, String and the boxed wrappers get fixed negative codes. Each test here
            // is by class identity, so subclasses never match these branches.
            if (cls == boolean.class) {
                value2 = -1879048193;
            } else if (cls == byte.class) {
                value2 = -1879048194;
            } else if (cls == char.class) {
                value2 = -1879048195;
            } else if (cls == short.class) {
                value2 = -1879048196;
            } else if (cls == int.class) {
                value2 = -1879048197;
            } else if (cls == long.class) {
                value2 = -1879048198;
            } else if (cls == float.class) {
                value2 = -1879048199;
            } else if (cls == double.class) {
                value2 = -1879048200;
            } else if (cls == String.class) {
                value2 = -1879048201;
            } else if (cls == Boolean.class) {
                value2 = -1879048203;
            } else if (cls == Byte.class) {
                value2 = -1879048204;
            } else if (cls == Character.class) {
                value2 = -1879048205;
            } else if (cls == Short.class) {
                value2 = -1879048206;
            } else if (cls == Integer.class) {
                value2 = -1879048207;
            } else if (cls == Long.class) {
                value2 = -1879048208;
            } else if (cls == Float.class) {
                value2 = -1879048209;
            } else if (cls == Double.class) {
                value2 = -1879048210;
            } else if (cls == Vector.class) {
                // Vector and ArrayList are matched only as those exact classes; a subclass skips
                // to the DoorsObject and IPluginObject checks and otherwise gets 0.
                value2 = 268369921;
            } else if (cls == ArrayList.class) {
                value2 = 268369922;
            } else if (DoorsObject.class.isAssignableFrom(cls)) {
                value2 = getTypeCode(cls.getName());
            } else if (IPluginObject.class.isAssignableFrom(cls)) {
                // Any IPluginObject that is not a DoorsObject shares the one code 5046272, which
                // createObjectWithControl turns into emo.doors.model.g.
                value2 = 5046272;
            }
        }
        // For arrays value2 stays 0 and value1 already holds the packed component key. For other
        // classes value1 is 0 and the code is shifted into the high 32 bits in long arithmetic, so
        // negative codes keep their sign there.
        return (value2 << 32) + value1;
    }

}
