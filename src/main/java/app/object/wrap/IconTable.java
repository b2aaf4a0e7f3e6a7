package app.object.wrap;

/**
 * Names, mnemonics and order of the wrap types and horizontal alignments the wrap panel offers.
 * The program's own name table is lost; these are plain labels chosen for this project (each
 * name ends with its mnemonic in brackets, which tooltips drop).
 */
public final class IconTable {

    /** The names of the wrap types, by wrap type (0..4). */
    public static final String[] wrapNames = {
        "嵌入型(I)", "四周型(Q)", "紧密型(T)", "浮于文字上方(F)", "衬于文字下方(B)"
    };

    /** The wrap types of the panel's five buttons, in button order. */
    public static final int[] wrapTypes = {0, 1, 2, 4, 3};

    public static final char[] wrapMnemonics = {'I', 'Q', 'T', 'B', 'F'};

    /** The button index of each wrap type (the inverse of wrapTypes). */
    public static final int[] wrapTypeIndex = {0, 1, 2, 4, 3};

    public static final String[] alignNames = {"左对齐(L)", "居中(C)", "右对齐(R)", "其他方式(O)"};

    public static final char[] alignMnemonics = {'L', 'C', 'R', 'O'};

    /**
     * The picture of a wrap type on its button, in its plainest drawn form (the program's own pictures are
     * lost): grey lines of text and the object as a blue square, set in the line (0), with the lines kept
     * clear of it (1, tight: 2), over the lines (3) or under them (4).
     */
    public static javax.swing.Icon wrapIcon(final int type) {
        return new javax.swing.Icon() {
            public int getIconWidth() {
                return 40;
            }

            public int getIconHeight() {
                return 36;
            }

            public void paintIcon(java.awt.Component c, java.awt.Graphics g, int x, int y) {
                java.awt.Rectangle box = new java.awt.Rectangle(x + (type == 0 ? 2 : 13), y + 11, 14, 13);
                int gap = type == 1 ? 3 : type == 2 ? 1 : type == 0 ? 2 : -100;
                g.setColor(new java.awt.Color(0x40, 0x70, 0xC0));
                if (type == 4) {
                    g.fillRect(box.x, box.y, box.width, box.height);
                }
                g.setColor(java.awt.Color.gray);
                for (int line = y + 2; line < y + 36; line += 4) {
                    if (line >= box.y - gap && line <= box.getMaxY() + gap) {
                        g.drawLine(x, line, box.x - gap, line);
                        g.drawLine((int) box.getMaxX() + gap, line, x + 39, line);
                    } else {
                        g.drawLine(x, line, x + 39, line);
                    }
                }
                g.setColor(new java.awt.Color(0x40, 0x70, 0xC0));
                if (type != 4) {
                    g.fillRect(box.x, box.y, box.width, box.height);
                }
            }
        };
    }

    private IconTable() {
    }
}
