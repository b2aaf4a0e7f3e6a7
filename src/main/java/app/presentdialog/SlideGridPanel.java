/*
 * Draws a strip of three slide cells for the slide finder dialog, each a framed thumbnail above a
 * title box. The strip starts at selectedCell, which is derived from a horizontal pixel offset.
 * paintComponent draws the frames, then a wide border on cells whose slide index appears in the
 * host's state vector for the active tab, then the thumbnails, then numbered titles. computeScale
 * fits thumbnails to the host's aspect ratio (scale) and pageSize; it runs at construction when a
 * model exists, and again in setSlides.
 */
package app.presentdialog;

import app.collab.DocumentModel;
import app.present.collab.slide.SlideRef;
import app.sheet.util.SheetUtil;
import app.sheet.util.LengthUnits;
import app.ui.BasePanel;
import app.ui.ThemeManager;
import app.graphics.render.SlideRenderer;
import app.awt.AwtContext;
import emo.commonkit.font.FontGraphics;
import app.ui.PathResolver;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.util.Vector;

import javax.swing.border.SoftBevelBorder;

/**
 * 幻灯片搜索对话框幻灯片栅格 Panel.
 */
class SlideGridPanel extends BasePanel {

    /**
     * Thumbnail size in pixels, set by computeScale.
     */
    private float scaledWidth;
    private float scaledHeight;

    /**
     * Stroke swapped in by drawSelection for the selection border.
     */
    private Stroke selectionStroke = PathResolver.createStroke(0, 4.0f);

    private int selectedCell;

    private SlideRenderer renderer;
    private DocumentModel slides;
    private Font labelFont = SheetUtil.loadFont(ThemeManager.uiFontName,
            Font.PLAIN,
            12.0f/LengthUnits.scale);

    private final int CELL_WIDTH = 151;
    /**
     * Integer arithmetic gives 151 * 3 / 5 = 90.
     */
    private final int CELL_HEIGHT = CELL_WIDTH * 3 / 5;
    private final int TITLE_HEIGHT = 20;

    /**
     * Pixels per page unit, mapping pageSize onto the thumbnail size.
     */
    private float scaleX;
    private float scaleY;

    /**
     * Supplies tabbedPane, firstState, secondState, scale and pageSize. It is dereferenced during
     * painting and scaling, so it must be non-null.
     */
    final SlideFinderDialog host;

    /**
     * 构造一个新的幻灯片 Panel 其布局使用空的布局管理器
     */
    public SlideGridPanel(SlideFinderDialog host, DocumentModel slides) {
        // Null layout, so every position here is an absolute pixel coordinate.
        super(null);
        this.host = host;
        this.slides = slides;
        setSize(471, 121);
        setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
        setOpaque(false);
        // Without a model the scale stays zero, and paintComponent draws only the empty frames.
        if (this.slides == null) {
            return ;
        }
        computeScale();
    }

    /**
     * 重写 paintComponent 方法。
     */
    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);

        if (slides == null) {
            drawFrames(g);
            return ;
        }

        drawFrames(g);
        // Drawing order matters because later steps paint over earlier ones: frames, then
        // selection borders, then thumbnails, then titles.
        drawSelection(host.tabbedPane.getSelectedIndex(), selectedCell, g);
        drawThumbnails(selectedCell, g);
        if (slides != null) {
            drawTitles((int)selectedCell, g);
        }
    }

    /**
     * 设置幻灯片模型并重新计算缩放比例。
     */
    public void setSlides(DocumentModel slides) {
        this.slides = slides;
        computeScale();
    }

    /**
     * 返回此面板对应的演示文档模型。
     * @return 返回成员变量 slides 的值
     */
    final DocumentModel getSlides() {
        return slides;
    }

    private void drawFrames(Graphics g) {
        // Cells are 157 pixels apart (CELL_WIDTH + 6) with a 3-pixel inset, so frames sit at x =
        // 3, 160 and 317. The title formula i * 151 + (2i + 1) * 3 gives the same x values, at y =
        // 96 with height 20.
        for (int i = 0; i <= 2; i++) {
        	g.drawRect(i * (CELL_WIDTH + 6) + 3, 3, CELL_WIDTH, CELL_HEIGHT);
        	g.drawRect(i * 151 + (2 * i + 1) * 3, CELL_HEIGHT + 6, CELL_WIDTH, TITLE_HEIGHT);
        }
    }

    private void drawTitles(int cell, Graphics g) {
        Graphics2D g2d = (Graphics2D)g;
        g2d.setFont(labelFont);

        String name = "";

        int m = 0;
        // Shows up to three titles starting at cell, and stops after the last slide, so title
        // boxes near the end stay empty.
        for (int indx = cell; indx <= cell + 2; indx++) {
            if (indx >= slides.getSlideCount()) {
                break;
            }
            name =slides.getSlide(indx).getTitle();

            String temp = "";
            // Titles over 18 characters are cut to 14 plus "...", after a one-based number. A
            // 20-character title at index 4 is drawn as "5." plus 14 characters plus "...".
            if (name.length() > 18) {
                temp = (indx + 1) + "." + name.substring(0, 14) + "...";
            } else {
                temp = (indx + 1) + "." + name;
            }

            char[] chars = temp.toCharArray();
            // x = m * 157 + 5 lies 2 pixels inside the title box. y = 111 falls within the box,
            // which spans 96 to 116.
            FontGraphics.wrap((Graphics2D)g).drawChars(chars, 0,chars.length, m* (CELL_WIDTH + 6) + 5, CELL_HEIGHT + 21);

            m++;
        }
    }

    private void drawSelection(int tabIndex, int cell, Graphics g) {
        Graphics2D g2d = (Graphics2D)g;
        Stroke full = g2d.getStroke();
        g2d.setStroke(selectionStroke);
        // Tab 0 reads host.firstState and tab 1 reads host.secondState. Element 2 of each is a
        // Vector of slide indices, and every shown slide cell + i found there is outlined at x = i
        // * 157 + 3.
        if (tabIndex == 0) {
            for (int i = 0; i <= 2; i++) {
            	if(host.firstState != null && host.firstState[2] != null
            			&& ((Vector<Integer>)host.firstState[2]).contains(cell + i)) {
            		g2d.drawRect(i * 157 + 3, 3, CELL_WIDTH, CELL_HEIGHT);
            	}
            }
        } else if (tabIndex == 1) {
            for (int j = 0; j <= 2; j++) {
            	if(host.secondState != null && host.secondState[2] != null
            			&& ((Vector<Integer>)host.secondState[2]).contains(cell + j)) {
            		g2d.drawRect(j * 157 + 3, 3, CELL_WIDTH, CELL_HEIGHT);
            	}
            }
        	
        }
        // Restores the caller's stroke so the other drawing keeps its normal width.
        g2d.setStroke(full);
    }
    
    private void computeScale() {
        // Thumbnail height is scale times width. If an 80-pixel height needs at most 131 pixels of
        // width, height is fixed at 80; otherwise width is fixed at 131. Scale 0.75 gives width
        // 106.7; scale 0.5 would need 160, so the size becomes 131 by 65.5.
        if (80.0f/host.scale <= (float)CELL_WIDTH - 20) {
            scaledHeight = 80;
            scaledWidth = (float)scaledHeight/host.scale;
        } else {
            scaledWidth = (float)CELL_WIDTH - 20;
            scaledHeight = (float)scaledWidth*host.scale;
        }

        scaleX = scaledWidth / host.pageSize.width;
        scaleY = scaledHeight / host.pageSize.height;
    }

    private void drawThumbnails(int cell, Graphics g) {
        renderer = AwtContext.getRenderer();
        int x = 0;SlideRef ref;
        // Draws up to three slides from cell onward. It returns as soon as getSlide yields null or
        // the model has no view.
        for (int i = cell; i <= cell + 2; i++) {
        	ref = slides.getSlide(i);
            if (ref == null) {
                return ;
            }

            renderer.setContent(ref);
            if (slides.getView() == null) {
                return ;
            }

            if (ref == null) {
                return ;
            }

            if (ref.getMaster() != null) {
                AwtContext.prepare(ref.getMaster().getKey());
            }

            try {
                // Centres the thumbnail in its cell, and the + 6 folds in the 3-pixel inset. With
                // width 106.7 the margin is (151 - 106.7 + 6) / 2 = 25.2. With height 80, top is
                // (90 - 80) / 2 + 3 = 8.
                float margin = (float)(((float)(CELL_WIDTH -  scaledWidth) + 6) / 2.0f);
                int top = (int)((float)(CELL_HEIGHT -scaledHeight) / 2 + 3);
                renderer.draw(g,
                        (int)(x * (CELL_WIDTH + 6) + margin),
                        top,
                        (int)scaledWidth,
                        (int)scaledHeight,
                        0.0f,
                        -1,
                        scaleX,
                        scaleY,
                        true,
                        1);
            } catch (Exception e) {
    
            }
            x++;
        }

    }

    /**
     * Returns the same rectangle that drawFrames outlines for thumbnail cell k.
     */
    final Rectangle getCellBounds(int k) {
        return new Rectangle(k * (CELL_WIDTH + 6) + 3, 3,
                CELL_WIDTH, CELL_HEIGHT);
    }

    /**
     * 按横向位置设置选定单元格。
     * @param cell 横向位置
     */
    public void setSelectedCell(int cell) {
        // Rounds a pixel offset to the nearest cell: 200 / 157 = 1.27, plus 0.5, truncates to 1,
        // while 240 gives 2.03 and so 2. The result becomes the first slide shown in the strip.
        selectedCell = (int)(cell / (float)(CELL_WIDTH + 6) + 0.5f);
    }

    /**
     * 获取选定单元格。
     * @return 选定单元格
     */
    public int getSelectedCell() {
        return selectedCell;
    }

    /**
     * After release, paintComponent takes the no-model path and draws frames only.
     */
    public void release() {
        renderer = null;
        slides = null;
        labelFont = null;
    }
}
