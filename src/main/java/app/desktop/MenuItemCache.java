/*
 * Holds a fixed table of 153 menu item descriptors, indexed 0 to 152, and builds each one lazily
 * the first time getItem asks for its index. getItem looks in the shared static items array and
 * calls createItem on a miss. It then sets the result's commandId to the index and stores it, so
 * later calls for that index return the stored object. createItem is one switch whose cases call
 * MenuItemData.create for single entries and MenuOption.create for entries that also carry a short
 * array of child indices pointing back into this same table. Indices 0 to 102 form nested groups,
 * and 103 to 152 hold further entries and groups, many reusing the arguments of earlier ones.
 */
package app.desktop;

import emo.ebeans.data.MenuItemData;
import emo.ebeans.data.MenuOption;

/**
 * All state lives in the static items array, so every caller that loads this class shares one set
 * of cached descriptors.
 */
public class MenuItemCache
{
    /**
     * Slots stay null until getItem first fills them. The length 153 is one more than the highest
     * case in createItem, and the literal bound in getItem must stay equal to it. The field is
     * public and not final, so other code can read or replace slots directly without going through
     * getItem's commandId step.
     */
    public static MenuItemData[] items = new MenuItemData[153];

    /**
     * Private so the class is used only through its static members.
     */
    private MenuItemCache() {
    }

    // Returns the cached item for the index, building and caching it on first use.
    public static MenuItemData getItem(final int n) {
        // Indices of 153 and up return null without touching the array. Only this upper bound is
        // tested, so callers are expected to pass 0 or more.
        if (n >= 153) {
            return null;
        }
        // A hit costs one array read. A negative n throws ArrayIndexOutOfBoundsException here,
        // before createItem is ever called.
        MenuItemData item = MenuItemCache.items[n];
        // A null slot means not yet built. For example, the first getItem(12) builds entry 12, and
        // every later getItem(12) returns that stored object without calling createItem again.
        if (item == null) {
            item = createItem(n);
            // If createItem yields null, nothing is stored. The slot stays empty, and the next
            // call for the same index tries to build it again.
            if (item != null) {
                // The commandId written is the table index itself, not any argument given to
                // create. Every index up to 152 fits in a short. So entry 109, created with first
                // argument 0, ends up with commandId 109.
                item.commandId = (short)n;
                // Storing only after commandId is set means a filled slot holds an item whose
                // commandId already equals its index.
                MenuItemCache.items[n] = item;
            }
        }
        // Null for an index of 153 or more or for a build that produced nothing; otherwise the
        // cached item for n.
        return item;
    }

    /**
     * Builds a new descriptor for one index and is called only from getItem on a cache miss. The
     * six-argument MenuItemData.create calls make single entries. The seven-argument
     * MenuOption.create calls add a short array whose non-negative values are all indices between
     * 0 and 152 of this same table.
     */
    private static MenuItemData createItem(final int n) {
        MenuItemData menuItemData = null;
        // The case number is the table index. Adding an entry means adding a case, raising both
        // the array length and getItem's bound, and listing the new index in a parent's child
        // array if it belongs to a group.
        switch (n) {
            case 0: {
                // Entry 0 lists children 1 to 7 with -1 values between some of them. The negative
                // values name no slot of this table and are passed to MenuOption as they are.
                menuItemData = MenuOption.create(-1, -1, 8, "\u6587\u4ef6(F)", 70, 0, new short[] { 1, -1, 2, 3, -1, 4, -1, 5, 6, -1, 7 });
                break;
            }
            case 1: {
                // Entry 109 passes the same first three arguments and the same text, differing
                // only in the fifth argument (83 here, 0 there).
                menuItemData = MenuItemData.create(0, 444, 0, "\u4fdd\u5b58", 83, 0);
                break;
            }
            case 2: {
                menuItemData = MenuItemData.create(1, 2033, 0, "\u5bfc\u5165\u6587\u4ef6(I)...", 73, 0);
                break;
            }
            case 3: {
                menuItemData = MenuItemData.create(2, 2030, 0, "\u5bfc\u51fa\u6587\u4ef6(E)...", 69, 0);
                break;
            }
            case 4: {
                // Entries 4, 9 and 10 are the only ones passing 512 as the third argument.
                menuItemData = MenuItemData.create(3, -1, 512, "\u79fb\u9664(R)", 82, 0);
                break;
            }
            case 5: {
                menuItemData = MenuItemData.create(4, -1, 0, "\u9875\u9762\u8bbe\u7f6e(U)...", 85, 0);
                break;
            }
            case 6: {
                menuItemData = MenuItemData.create(5, 441, 0, "\u6253\u5370(P)...", 80, 0);
                break;
            }
            case 7: {
                menuItemData = MenuItemData.create(6, -1, 0, "\u5173\u95ed\u5e76\u8fd4\u56deAcmeSuite(C)", 67, 0);
                break;
            }
            case 8: {
                // Child 22 is itself a MenuOption, so groups nest: entry 8 lists 22, and 22 lists
                // 23 to 26. None of 23 to 26 appears directly in entry 8's array.
                menuItemData = MenuOption.create(-1, -1, 8, "\u7f16\u8f91(E)", 69, 0, new short[] { 9, 10, -1, 11, 12, 13, 14, 15, -1, 16, 17, 18, -1, 19, 20, -1, 21, -1, 22 });
                break;
            }
            case 9: {
                // Entries 114 and 115 share the first two arguments of entries 9 and 10 but pass 0
                // instead of 512, different text and no fifth argument.
                menuItemData = MenuItemData.create(7, 453, 512, "\u65e0\u6cd5\u64a4\u6d88(U)", 0, 0);
                break;
            }
            case 10: {
                menuItemData = MenuItemData.create(8, 443, 512, "\u65e0\u6cd5\u6062\u590d(R)", 0, 0);
                break;
            }
            case 11: {
                menuItemData = MenuItemData.create(9, 424, 0, "\u526a\u5207(T)", 84, 0);
                break;
            }
            case 12: {
                menuItemData = MenuItemData.create(10, 423, 0, "\u590d\u5236(C)", 67, 0);
                break;
            }
            case 13: {
                menuItemData = MenuItemData.create(11, 438, 0, "\u7c98\u8d34(P)", 80, 0);
                break;
            }
            case 14: {
                menuItemData = MenuItemData.create(12, -1, 0, "\u6e05\u9664(L)", 76, 0);
                break;
            }
            case 15: {
                menuItemData = MenuItemData.create(13, -1, 0, "\u5168\u9009(A)", 65, 0);
                break;
            }
            case 16: {
                menuItemData = MenuItemData.create(14, 276, 0, "\u67e5\u627e(F)...", 70, 0);
                break;
            }
            case 17: {
                menuItemData = MenuItemData.create(15, -1, 0, "\u67e5\u627e\u4e0b\u4e00\u4e2a(N)", 78, 0);
                break;
            }
            case 18: {
                menuItemData = MenuItemData.create(16, -1, 0, "\u66ff\u6362(E)...", 69, 0);
                break;
            }
            case 19: {
                menuItemData = MenuItemData.create(17, 210, 0, "\u7f29\u8fdb(I)", 73, 0);
                break;
            }
            case 20: {
                menuItemData = MenuItemData.create(18, 202, 0, "\u51f8\u51fa(O)", 79, 0);
                break;
            }
            case 21: {
                menuItemData = MenuItemData.create(19, 2026, 0, "\u5feb\u901f\u4fe1\u606f(Q)", 81, 0);
                break;
            }
            case 22: {
                menuItemData = MenuOption.create(-1, -1, 8, "\u4e66\u7b7e(B)", 66, 0, new short[] { 23, 24, 25, 26 });
                break;
            }
            case 23: {
                menuItemData = MenuItemData.create(20, 2028, 0, "\u5207\u6362\u4e66\u7b7e(T)", 84, 0);
                break;
            }
            case 24: {
                menuItemData = MenuItemData.create(21, 2023, 0, "\u540e\u4e00\u4e2a\u4e66\u7b7e(N)", 78, 0);
                break;
            }
            case 25: {
                menuItemData = MenuItemData.create(22, 2025, 0, "\u524d\u4e00\u4e2a\u4e66\u7b7e(P)", 80, 0);
                break;
            }
            case 26: {
                menuItemData = MenuItemData.create(23, 2019, 0, "\u6e05\u9664\u5168\u90e8\u4e66\u7b7e(C)", 67, 0);
                break;
            }
            case 27: {
                // The children run 28 to 34 and then jump to 39 and 40, because 35 to 38 belong to
                // entry 34, which is nested in this list.
                menuItemData = MenuOption.create(-1, -1, 8, "\u89c6\u56fe(V)", 86, 0, new short[] { 28, 29, -1, 30, 31, 32, -1, 33, -1, 34, -1, 39, -1, 40 });
                break;
            }
            case 28: {
                menuItemData = MenuItemData.create(24, 2079, 0, "\u4ee3\u7801\u7a97\u53e3(C)", 67, 0);
                break;
            }
            case 29: {
                menuItemData = MenuItemData.create(25, 2080, 0, "\u5bf9\u8c61\u7a97\u53e3(B)", 66, 0);
                break;
            }
            case 30: {
                menuItemData = MenuItemData.create(26, 2038, 0, "\u5de5\u7a0b\u8d44\u6e90\u7ba1\u7406\u5668(P)", 80, 0);
                break;
            }
            case 31: {
                menuItemData = MenuItemData.create(27, 2039, 0, "\u5c5e\u6027\u7a97\u53e3(W)", 87, 0);
                break;
            }
            case 32: {
                menuItemData = MenuItemData.create(28, 2076, 0, "\u8f93\u51fa\u7a97\u53e3(U)", 85, 0);
                break;
            }
            case 33: {
                menuItemData = MenuItemData.create(29, 103, 0, "\u5de5\u5177\u7bb1(X)", 88, 0);
                break;
            }
            case 34: {
                // Entry 34's four children, 35 to 38, are the only entries with third argument 3,
                // and all four pass -1 as the second argument and 0 as the fifth.
                menuItemData = MenuOption.create(-1, -1, 8, "\u5de5\u5177\u680f(T)", 84, 0, new short[] { 35, 36, 37, 38 });
                break;
            }
            case 35: {
                menuItemData = MenuItemData.create(31, -1, 3, "\u8fd0\u884c", 0, 0);
                break;
            }
            case 36: {
                menuItemData = MenuItemData.create(32, -1, 3, "\u7f16\u8f91", 0, 0);
                break;
            }
            case 37: {
                menuItemData = MenuItemData.create(33, -1, 3, "\u6807\u51c6", 0, 0);
                break;
            }
            case 38: {
                menuItemData = MenuItemData.create(34, -1, 3, "\u7528\u6237\u7a97\u4f53", 0, 0);
                break;
            }
            case 39: {
                // Entry 119 repeats these arguments exactly, yet getItem gives this one commandId
                // 39 and that one commandId 119.
                menuItemData = MenuItemData.create(36, 3055, 0, "\u5bf9\u8c61\u6d4f\u89c8\u5668(O)", 79, 0);
                break;
            }
            case 40: {
                menuItemData = MenuItemData.create(37, 4604, 0, "AcmeSuite", 0, 0);
                break;
            }
            case 41: {
                // The child array lists 42 last, after 43, 44 and 45. The order handed to
                // MenuOption follows the array, not the numeric order of the indices.
                menuItemData = MenuOption.create(-1, -1, 8, "\u63d2\u5165(I)", 73, 0, new short[] { 43, 44, 45, 42 });
                break;
            }
            case 42: {
                menuItemData = MenuItemData.create(38, 439, 0, "\u81ea\u5b9a\u4e49\u51fd\u6570(F)...", 70, 0);
                break;
            }
            case 43: {
                menuItemData = MenuItemData.create(39, 2045, 0, "\u7528\u6237\u7a97\u4f53(U)", 85, 0);
                break;
            }
            case 44: {
                menuItemData = MenuItemData.create(40, 2035, 0, "\u6a21\u5757(M)", 77, 0);
                break;
            }
            case 45: {
                menuItemData = MenuItemData.create(41, 2013, 0, "\u7c7b\u6a21\u5757(C)", 67, 0);
                break;
            }
            case 46: {
                // Seven of entry 46's eleven children are themselves MenuOption groups: 47, 55,
                // 61, 66, 71, 74 and 79. Together with the single children 59, 60, 77 and 78,
                // every index from 47 to 83 is reachable from here.
                menuItemData = MenuOption.create(-1, -1, 8, "\u683c\u5f0f(O)", 79, 0, new short[] { 47, 55, -1, 59, 60, -1, 61, 66, -1, 71, 74, -1, 77, 78, -1, 79 });
                break;
            }
            case 47: {
                menuItemData = MenuOption.create(-1, -1, 8, "\u5bf9\u9f50(A)", 65, 0, new short[] { 48, 49, 50, -1, 51, 52, 53, -1, 54 });
                break;
            }
            case 48: {
                // Entries 48 to 53 reappear as 138 to 143 with the same second arguments (249,
                // 248, 251, 252, 250, 247) and texts. There, though, the first argument is 72 for
                // all six.
                menuItemData = MenuItemData.create(42, 249, 0, "\u5de6\u5bf9\u9f50(L)", 76, 0);
                break;
            }
            case 49: {
                menuItemData = MenuItemData.create(43, 248, 0, "\u5c45\u4e2d\u5bf9\u9f50(C)", 67, 0);
                break;
            }
            case 50: {
                menuItemData = MenuItemData.create(44, 251, 0, "\u53f3\u5bf9\u9f50(R)", 82, 0);
                break;
            }
            case 51: {
                menuItemData = MenuItemData.create(45, 252, 0, "\u9876\u7aef\u5bf9\u9f50(T)", 84, 0);
                break;
            }
            case 52: {
                menuItemData = MenuItemData.create(46, 250, 0, "\u4e2d\u95f4\u5bf9\u9f50(M)", 77, 0);
                break;
            }
            case 53: {
                menuItemData = MenuItemData.create(47, 247, 0, "\u5e95\u7aef\u5bf9\u9f50(B)", 66, 0);
                break;
            }
            case 54: {
                menuItemData = MenuItemData.create(48, 4007, 0, "\u5bf9\u9f50\u5230\u7f51\u683c\u7ebf(G)", 71, 0);
                break;
            }
            case 55: {
                menuItemData = MenuOption.create(-1, -1, 8, "\u7edf\u4e00\u5c3a\u5bf8(M)", 77, 0, new short[] { 56, 57, 58 });
                break;
            }
            case 56: {
                menuItemData = MenuItemData.create(49, 2075, 0, "\u5bbd\u5ea6(W)", 87, 0);
                break;
            }
            case 57: {
                menuItemData = MenuItemData.create(50, 2058, 0, "\u9ad8\u5ea6(H)", 72, 0);
                break;
            }
            case 58: {
                menuItemData = MenuItemData.create(51, 2047, 0, "\u4e24\u8005(B)", 66, 0);
                break;
            }
            case 59: {
                menuItemData = MenuItemData.create(52, 2066, 0, "\u9002\u5408\u6587\u5b57(T)", 84, 0);
                break;
            }
            case 60: {
                menuItemData = MenuItemData.create(53, 4008, 0, "\u9002\u5408\u7f51\u683c\u7ebf(D)", 68, 0);
                break;
            }
            case 61: {
                menuItemData = MenuOption.create(-1, -1, 8, "\u6c34\u5e73\u95f4\u8ddd(H)", 72, 0, new short[] { 62, 63, 64, 65 });
                break;
            }
            case 62: {
                // Entries 62 to 65 and 67 to 70 pass the same four texts in the same order. They
                // differ only in their numbers: first arguments 54 to 57 against 58 to 61, and
                // second arguments 2056, 2055, 2054, 2057 against 2072, 2071, 2070, 2073.
                menuItemData = MenuItemData.create(54, 2056, 0, "\u4e00\u81f4(E)", 69, 0);
                break;
            }
            case 63: {
                menuItemData = MenuItemData.create(55, 2055, 0, "\u589e\u52a0(I)", 73, 0);
                break;
            }
            case 64: {
                menuItemData = MenuItemData.create(56, 2054, 0, "\u51cf\u5c0f(D)", 68, 0);
                break;
            }
            case 65: {
                menuItemData = MenuItemData.create(57, 2057, 0, "\u79fb\u9664(R)", 82, 0);
                break;
            }
            case 66: {
                menuItemData = MenuOption.create(-1, -1, 8, "\u5782\u76f4\u95f4\u8ddd(V)", 86, 0, new short[] { 67, 68, 69, 70 });
                break;
            }
            case 67: {
                menuItemData = MenuItemData.create(58, 2072, 0, "\u4e00\u81f4(E)", 69, 0);
                break;
            }
            case 68: {
                menuItemData = MenuItemData.create(59, 2071, 0, "\u589e\u52a0(I)", 73, 0);
                break;
            }
            case 69: {
                menuItemData = MenuItemData.create(60, 2070, 0, "\u51cf\u5c0f(D)", 68, 0);
                break;
            }
            case 70: {
                menuItemData = MenuItemData.create(61, 2073, 0, "\u79fb\u9664(R)", 82, 0);
                break;
            }
            case 71: {
                menuItemData = MenuOption.create(-1, -1, 8, "\u7a97\u4f53\u5185\u5c45\u4e2d(C)", 67, 0, new short[] { 72, 73 });
                break;
            }
            case 72: {
                menuItemData = MenuItemData.create(62, 2059, 0, "\u6c34\u5e73\u5bf9\u9f50(H)", 72, 0);
                break;
            }
            case 73: {
                menuItemData = MenuItemData.create(63, 2074, 0, "\u5782\u76f4\u5bf9\u9f50(V)", 86, 0);
                break;
            }
            case 74: {
                menuItemData = MenuOption.create(-1, -1, 8, "\u6392\u5217\u6309\u94ae(R)", 82, 0, new short[] { 75, 76 });
                break;
            }
            case 75: {
                // Second argument 247 is shared with entries 53 and 143, while the first argument
                // and text differ.
                menuItemData = MenuItemData.create(64, 247, 0, "\u5e95\u90e8(B)", 66, 0);
                break;
            }
            case 76: {
                menuItemData = MenuItemData.create(65, 2062, 0, "\u5411\u53f3(R)", 82, 0);
                break;
            }
            case 77: {
                menuItemData = MenuItemData.create(66, 2053, 0, "\u5efa\u7acb\u7ec4(G)", 71, 0);
                break;
            }
            case 78: {
                menuItemData = MenuItemData.create(67, 2069, 0, "\u53d6\u6d88\u7ec4(U)", 85, 0);
                break;
            }
            case 79: {
                menuItemData = MenuOption.create(-1, -1, 8, "\u6b21\u5e8f(O)", 79, 0, new short[] { 80, 81, 82, 83 });
                break;
            }
            case 80: {
                menuItemData = MenuItemData.create(68, 254, 0, "\u79fb\u81f3\u9876\u5c42(B)", 66, 0);
                break;
            }
            case 81: {
                menuItemData = MenuItemData.create(69, 262, 0, "\u79fb\u81f3\u5e95\u5c42(S)", 83, 0);
                break;
            }
            case 82: {
                menuItemData = MenuItemData.create(70, 263, 0, "\u4e0a\u79fb\u4e00\u5c42(F)", 70, 0);
                break;
            }
            case 83: {
                menuItemData = MenuItemData.create(71, 253, 0, "\u4e0b\u79fb\u4e00\u5c42(K)", 75, 0);
                break;
            }
            case 84: {
                // Entry 84 alternates its five children, 85 to 89, with four -1 values.
                menuItemData = MenuOption.create(-1, -1, 8, "\u8fd0\u884c(R)", 82, 0, new short[] { 85, -1, 86, -1, 87, -1, 88, -1, 89 });
                break;
            }
            case 85: {
                // First argument 75 follows 71 on entry 83. The values 72, 73 and 74 are used
                // instead by the groups at 137, 145 and 148 and their children.
                menuItemData = MenuItemData.create(75, 2015, 0, "\u7f16\u8bd1(C)", 67, 0);
                break;
            }
            case 86: {
                menuItemData = MenuItemData.create(76, -1, 0, "\u5168\u90e8\u7f16\u8bd1(M)", 77, 0);
                break;
            }
            case 87: {
                menuItemData = MenuItemData.create(77, 2002, 0, "\u751f\u6210(B)", 66, 0);
                break;
            }
            case 88: {
                menuItemData = MenuItemData.create(78, -1, 0, "\u5168\u90e8\u751f\u6210(A)", 65, 0);
                break;
            }
            case 89: {
                menuItemData = MenuItemData.create(79, 2041, 0, "\u8fd0\u884c(R)", 82, 0);
                break;
            }
            case 90: {
                // Entry 90 lists children 91, 92 and 93, each separated by a -1, and all three
                // children pass -1 as their second argument.
                menuItemData = MenuOption.create(-1, -1, 8, "\u5de5\u5177(T)", 84, 0, new short[] { 91, -1, 92, -1, 93 });
                break;
            }
            case 91: {
                menuItemData = MenuItemData.create(80, -1, 0, "\u9644\u52a0\u63a7\u4ef6(A)...", 65, 0);
                break;
            }
            case 92: {
                menuItemData = MenuItemData.create(81, -1, 0, "\u9009\u9879(O)...", 79, 0);
                break;
            }
            case 93: {
                menuItemData = MenuItemData.create(82, -1, 0, "\u5de5\u7a0b\u5c5e\u6027(E)...", 69, 0);
                break;
            }
            case 94: {
                // The -2 after the last -1 is the only -2 in any child array of this table. Like
                // -1, it is passed to MenuOption as it is.
                menuItemData = MenuOption.create(-1, -1, 8, "\u7a97\u53e3(W)", 87, 0, new short[] { 95, 96, 97, 98, -1, -2 });
                break;
            }
            case 95: {
                menuItemData = MenuItemData.create(83, -1, 0, "\u6c34\u5e73\u5e73\u94fa(H)", 72, 0);
                break;
            }
            case 96: {
                menuItemData = MenuItemData.create(84, -1, 0, "\u5782\u76f4\u5e73\u94fa(V)", 86, 0);
                break;
            }
            case 97: {
                menuItemData = MenuItemData.create(85, -1, 0, "\u5c42\u53e0(C)", 67, 0);
                break;
            }
            case 98: {
                menuItemData = MenuItemData.create(86, -1, 0, "\u6392\u5217\u56fe\u6807(A)", 65, 0);
                break;
            }
            case 99: {
                menuItemData = MenuOption.create(-1, -1, 8, "\u5e2e\u52a9(H)", 72, 0, new short[] { 100, 101, -1, 102 });
                break;
            }
            case 100: {
                menuItemData = MenuItemData.create(87, 285, 0, "\u5728\u5c4f\u5e2e\u52a9(H)", 72, 0);
                break;
            }
            case 101: {
                menuItemData = MenuItemData.create(88, -1, 0, "\u76ee\u5f55\u548c\u7d22\u5f15(I)", 73, 0);
                break;
            }
            case 102: {
                menuItemData = MenuItemData.create(89, -1, 0, "\u5173\u4e8eAcmeSuite \u5b8f\u7f16\u8f91\u5668(A)...", 65, 0);
                break;
            }
            case 103: {
                // Same arguments as entry 40. Entry 40 is a child of entry 27, while 103 is listed
                // in no child array here and is reached only by asking getItem for 103 directly.
                menuItemData = MenuItemData.create(37, 4604, 0, "AcmeSuite", 0, 0);
                break;
            }
            case 104: {
                // Entry 104 and its children 105 to 108 all pass first argument 92. The children
                // reuse the second arguments and texts of entries 43, 44, 45 and 42, in that
                // order, with larger fifth arguments. Third argument 522 is shared only with the
                // group heads 137, 145 and 148.
                menuItemData = MenuOption.create(92, 2045, 522, "\u7528\u6237\u7a97\u4f53", 0, 0, new short[] { 105, 106, 107, 108 });
                break;
            }
            case 105: {
                menuItemData = MenuItemData.create(92, 2045, 0, "\u7528\u6237\u7a97\u4f53(U)", 597, 0);
                break;
            }
            case 106: {
                menuItemData = MenuItemData.create(92, 2035, 0, "\u6a21\u5757(M)", 845, 0);
                break;
            }
            case 107: {
                menuItemData = MenuItemData.create(92, 2013, 0, "\u7c7b\u6a21\u5757(C)", 1091, 0);
                break;
            }
            case 108: {
                menuItemData = MenuItemData.create(92, 439, 0, "\u81ea\u5b9a\u4e49\u51fd\u6570(F)...", 1350, 0);
                break;
            }
            case 109: {
                // Entries 109 to 136 are single entries. Except for 124, 125, 131 and 132, each
                // matches the first two arguments of an earlier entry. For example, 109 matches 1,
                // 110 matches 11 and 133 matches 80. All of them pass fifth argument 0 except 119.
                menuItemData = MenuItemData.create(0, 444, 0, "\u4fdd\u5b58", 0, 0);
                break;
            }
            case 110: {
                menuItemData = MenuItemData.create(9, 424, 0, "\u526a\u5207(T)", 0, 0);
                break;
            }
            case 111: {
                menuItemData = MenuItemData.create(10, 423, 0, "\u590d\u5236(C)", 0, 0);
                break;
            }
            case 112: {
                menuItemData = MenuItemData.create(11, 438, 0, "\u7c98\u8d34(P)", 0, 0);
                break;
            }
            case 113: {
                menuItemData = MenuItemData.create(14, 276, 0, "\u67e5\u627e", 0, 0);
                break;
            }
            case 114: {
                menuItemData = MenuItemData.create(7, 453, 0, "\u64a4\u6d88", 0, 0);
                break;
            }
            case 115: {
                menuItemData = MenuItemData.create(8, 443, 0, "\u6062\u590d", 0, 0);
                break;
            }
            case 116: {
                // Entries 116, 117, 118 and 120 pass third argument 2, where their counterparts
                // 30, 31, 32 and 33 pass 0. No other entry uses 2.
                menuItemData = MenuItemData.create(26, 2038, 2, "\u5de5\u7a0b\u8d44\u6e90\u7ba1\u7406\u5668", 0, 0);
                break;
            }
            case 117: {
                menuItemData = MenuItemData.create(27, 2039, 2, "\u5c5e\u6027\u7a97\u53e3", 0, 0);
                break;
            }
            case 118: {
                menuItemData = MenuItemData.create(28, 2076, 2, "\u8f93\u51fa\u7a97\u53e3", 0, 0);
                break;
            }
            case 119: {
                menuItemData = MenuItemData.create(36, 3055, 0, "\u5bf9\u8c61\u6d4f\u89c8\u5668(O)", 79, 0);
                break;
            }
            case 120: {
                menuItemData = MenuItemData.create(29, 103, 2, "\u5de5\u5177\u7bb1", 0, 0);
                break;
            }
            case 121: {
                menuItemData = MenuItemData.create(19, 2026, 0, "\u5feb\u901f\u4fe1\u606f", 0, 0);
                break;
            }
            case 122: {
                menuItemData = MenuItemData.create(17, 210, 0, "\u589e\u52a0\u7f29\u8fdb", 0, 0);
                break;
            }
            case 123: {
                menuItemData = MenuItemData.create(18, 202, 0, "\u51cf\u5c11\u7f29\u8fdb", 0, 0);
                break;
            }
            case 124: {
                // First arguments 90 and 91 here and on entry 125, and 100 and 101 on entries 131
                // and 132, appear nowhere else in the table.
                menuItemData = MenuItemData.create(90, 2020, 0, "\u8bbe\u7f6e\u6279\u6ce8\u5757", 0, 0);
                break;
            }
            case 125: {
                menuItemData = MenuItemData.create(91, 2029, 0, "\u89e3\u9664\u6279\u6ce8\u5757", 0, 0);
                break;
            }
            case 126: {
                menuItemData = MenuItemData.create(20, 2028, 0, "\u5207\u6362\u4e66\u7b7e", 0, 0);
                break;
            }
            case 127: {
                menuItemData = MenuItemData.create(21, 2023, 0, "\u540e\u4e00\u4e2a\u4e66\u7b7e", 0, 0);
                break;
            }
            case 128: {
                menuItemData = MenuItemData.create(22, 2025, 0, "\u524d\u4e00\u4e2a\u4e66\u7b7e", 0, 0);
                break;
            }
            case 129: {
                menuItemData = MenuItemData.create(23, 2019, 0, "\u6e05\u9664\u6240\u6709\u4e66\u7b7e", 0, 0);
                break;
            }
            case 130: {
                menuItemData = MenuItemData.create(79, 2041, 0, "\u8fd0\u884c(R)", 0, 0);
                break;
            }
            case 131: {
                menuItemData = MenuItemData.create(100, 549, 0, "\u505c\u6b62\u5b8f", 0, 0);
                break;
            }
            case 132: {
                menuItemData = MenuItemData.create(101, 548, 0, "\u505c\u6b62\u7f16\u8bd1", 0, 0);
                break;
            }
            case 133: {
                menuItemData = MenuItemData.create(68, 254, 0, "\u79fb\u81f3\u9876\u5c42(B)", 0, 0);
                break;
            }
            case 134: {
                menuItemData = MenuItemData.create(69, 262, 0, "\u79fb\u81f3\u5e95\u5c42(S)", 0, 0);
                break;
            }
            case 135: {
                menuItemData = MenuItemData.create(66, 2053, 0, "\u7ec4\u5408", 0, 0);
                break;
            }
            case 136: {
                menuItemData = MenuItemData.create(67, 2069, 0, "\u53d6\u6d88\u7ec4\u5408", 0, 0);
                break;
            }
            case 137: {
                // Heads 137, 145 and 148 pass 32767, the largest short value, as the second
                // argument. Each shares its first argument (72, 73 and 74 respectively) with its
                // children, except child 144.
                menuItemData = MenuOption.create(72, 32767, 522, "\u5de6\u5bf9\u9f50", 0, 0, new short[] { 138, 139, 140, 141, 142, 143, 144 });
                break;
            }
            case 138: {
                // The fifth arguments of entries 138 to 143 rise steadily: 332, 579, 850, 1108,
                // 1357, 1602.
                menuItemData = MenuItemData.create(72, 249, 0, "\u5de6\u5bf9\u9f50(L)", 332, 0);
                break;
            }
            case 139: {
                menuItemData = MenuItemData.create(72, 248, 0, "\u5c45\u4e2d\u5bf9\u9f50(C)", 579, 0);
                break;
            }
            case 140: {
                menuItemData = MenuItemData.create(72, 251, 0, "\u53f3\u5bf9\u9f50(R)", 850, 0);
                break;
            }
            case 141: {
                menuItemData = MenuItemData.create(72, 252, 0, "\u9876\u7aef\u5bf9\u9f50(T)", 1108, 0);
                break;
            }
            case 142: {
                menuItemData = MenuItemData.create(72, 250, 0, "\u4e2d\u95f4\u5bf9\u9f50(M)", 1357, 0);
                break;
            }
            case 143: {
                menuItemData = MenuItemData.create(72, 247, 0, "\u5e95\u7aef\u5bf9\u9f50(B)", 1602, 0);
                break;
            }
            case 144: {
                // Repeats entry 54's arguments exactly, so its first argument is 48 rather than
                // the 72 of its siblings 138 to 143. getItem still gives it commandId 144.
                menuItemData = MenuItemData.create(48, 4007, 0, "\u5bf9\u9f50\u5230\u7f51\u683c\u7ebf(G)", 71, 0);
                break;
            }
            case 145: {
                menuItemData = MenuOption.create(73, 32767, 522, "\u6c34\u5e73\u5c45\u4e2d", 0, 0, new short[] { 146, 147 });
                break;
            }
            case 146: {
                // Entries 146 and 147 reuse the second arguments and texts of entries 72 and 73,
                // with first argument 73 and larger fifth arguments.
                menuItemData = MenuItemData.create(73, 2059, 0, "\u6c34\u5e73\u5bf9\u9f50(H)", 328, 0);
                break;
            }
            case 147: {
                menuItemData = MenuItemData.create(73, 2074, 0, "\u5782\u76f4\u5bf9\u9f50(V)", 598, 0);
                break;
            }
            case 148: {
                menuItemData = MenuOption.create(74, 32767, 522, "\u5bbd\u5ea6\u76f8\u540c", 0, 0, new short[] { 149, 150, 151 });
                break;
            }
            case 149: {
                // Entries 149 to 151 reuse the second arguments and texts of entries 56 to 58,
                // with first argument 74.
                menuItemData = MenuItemData.create(74, 2075, 0, "\u5bbd\u5ea6(W)", 343, 0);
                break;
            }
            case 150: {
                menuItemData = MenuItemData.create(74, 2058, 0, "\u9ad8\u5ea6(H)", 584, 0);
                break;
            }
            case 151: {
                menuItemData = MenuItemData.create(74, 2047, 0, "\u4e24\u8005(B)", 834, 0);
                break;
            }
            case 152: {
                // Entry 152 is the one MenuOption given null instead of a child array. It is also
                // the only entry with third argument 12.
                menuItemData = MenuOption.create(93, 65, 12, "\u7f29\u653e", 0, 0, null);
                break;
            }
            default: {
                // Never reached through getItem, which passes only indices 0 to 152, each with its
                // own case. A negative index never gets here because it throws at the array read
                // first.
                menuItemData = null;
                break;
            }
        }
        // The result is null only from the default case or when a create call itself returns null.
        return menuItemData;
    }
}
