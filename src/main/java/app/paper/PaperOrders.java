package app.paper;

/**
 * The icons (IconLoader ids) of the six envelope feed buttons of the envelope dialog, one set for
 * each combination of face (first digit: 0 up, 1 down) and rotation (second digit: 0 clockwise,
 * 1 not rotated).
 */
public final class PaperOrders {

    private PaperOrders() {
    }

    public static final int[] ORDER_BITS_00 = { 1700, 1701, 1702, 1703, 1704, 1705 };

    public static final int[] ORDER_BITS_01 = { 1706, 1707, 1708, 1709, 1710, 1711 };

    public static final int[] ORDER_BITS_10 = { 1712, 1713, 1714, 1715, 1716, 1717 };

    public static final int[] ORDER_BITS_11 = { 1718, 1719, 1720, 1721, 1722, 1723 };
}
