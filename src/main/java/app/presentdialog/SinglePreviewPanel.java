/*
 * Paints one slide thumbnail centred in a 180 by 145 box. setSlide stores the slide and derives
 * the thumbnail size and drawing scale from the host's aspect scale and page size. paintComponent
 * then draws the slide with a SlideThumbRenderer. Until setSlide runs, the size and scale fields
 * stay zero.
 */
package app.presentdialog;

import app.presentation.collab.render.SlideThumbRenderer;
import app.present.collab.slide.ImageFrame;
import app.ui.BasePanel;
import app.ui.ThemeManager;
import app.graphics.render.SlideRenderer;

import java.awt.Graphics;

import javax.swing.border.SoftBevelBorder;

/**
 * 单幅页面缩略图显示
 */
class SinglePreviewPanel extends BasePanel {
	private static final long serialVersionUID = 1L;

	private int boxWidth = 180;
    
    private float scaledWidth;
    private float scaledHeight;
    private int boxHeight =  145;

    private float scaleX;
    private float scaleY;

    private SlideRenderer renderer;

    private ImageFrame slide;

    final SlideFinderDialog host;

    /**
     * 构造一个新的幻灯片 Panel 其布局使用空的布局管理器
     */
    public SinglePreviewPanel(SlideFinderDialog host, ImageFrame slide) {
        super(null);
        this.host = host;
        setBackground(ThemeManager.selectionColor);
        setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
        renderer = new SlideThumbRenderer();
        this.slide = slide;
    }

    /**
     * Recomputes the thumbnail size from the page aspect and centres it in the 180 by 145 box when
     * painting.
     */
    protected void setSlide(ImageFrame slide) {
        this.slide = slide;
        // With host.scale 0.75, 145 / 0.75 = 193.3 is wider than 180, so the else branch gives 180
        // by 135. Painting then centres it with a top offset of 5 and a left offset of 0.
        if ((float)boxHeight/host.scale <= (float)boxWidth) {
            scaledHeight = 145;
            scaledWidth = (float)scaledHeight/host.scale;
        } else {
            scaledWidth = boxWidth;
            scaledHeight = (float)scaledWidth * host.scale;
        }
        // Converts page units to pixels separately on each axis so the page fills the scaled size.
        scaleX = scaledWidth / host.pageSize.width;
        scaleY = scaledHeight / host.pageSize.height;
    }

    /**
     * 重写 paintComponent 方法。
     */
    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);

        if (slide == null) {
            return ;
        }

        if(slide != null) {
            renderer.setContent(slide);
            renderer.draw(g,
                    (int)((float)(boxWidth -  scaledWidth) / 2),
                    (int)((float)(boxHeight - scaledHeight) / 2),
                    (int)scaledWidth,
                    (int)scaledHeight,
                    0.0f,
                    -1,
                    scaleX,
                    scaleY,
                    true,
                    0);
        }
    }

    /**
     * With slide null, paintComponent returns before touching the renderer, so the nulled renderer
     * is not used after release.
     */
    public void release() {
        slide = null;
        renderer = null;
    }
}
