package app.chart.wizard.text;

/**
 * Menu text tables: the texts of the menu commands whose id has the sign bit set
 * (NewDocMenu.getTableEntry: the high bits pick the table, the low 7 bits the entry), and the
 * option lists of the picture/line dialogs.
 * The tables A-P hold one label per entry index (0-127, the 7-bit index the callers use): the
 * command's table letter and number, as the menu texts of these commands are not in the tree.
 */
public interface MenuTables {
    /**
     * 表中项数 (低7位序号)
     */
    int TABLE_SIZE = 128;

    String[] tableE = Labels.table("E");
    String[] tableF = Labels.table("F");
    String[] tableA = Labels.table("A");
    String[] tableB = Labels.table("B");
    String[] tableC = Labels.table("C");
    String[] tableD = Labels.table("D");
    String[] tableG = Labels.table("G");
    String[] tableO = Labels.table("O");
    String[] tableP = Labels.table("P");

    /**
     * 图案名称
     */
    String[] patternNames = new String[]{
        "图案 1", "图案 2", "图案 3", "图案 4", "图案 5", "图案 6", "图案 7", "图案 8"
    };

    /**
     * 箭头样式
     */
    String[] arrowStyleNames = new String[]{
        "无", "箭头", "开放型箭头", "燕尾箭头", "菱形箭头", "圆型箭头"
    };

    /**
     * 前端箭头大小
     */
    String[] beginArrowNames = new String[]{
        "前端 窄短", "前端 窄中", "前端 窄长", "前端 中短", "前端 中中", "前端 中长",
        "前端 宽短", "前端 宽中", "前端 宽长"
    };

    /**
     * 后端箭头大小
     */
    String[] endArrowNames = new String[]{
        "后端 窄短", "后端 窄中", "后端 窄长", "后端 中短", "后端 中中", "后端 中长",
        "后端 宽短", "后端 宽中", "后端 宽长"
    };

    /**
     * 纹理位置选项
     */
    String[] positionNames = new String[]{
        "拉伸", "平铺", "居中"
    };

    /** Builds the command tables. */
    final class Labels {
        private Labels() {
        }

        static String[] table(String letter) {
            String[] labels = new String[TABLE_SIZE];
            for (int i = 0; i < TABLE_SIZE; i++) {
                labels[i] = "命令 " + letter + (i + 1);
            }
            return labels;
        }
    }
}
