/*
 * Draws a small page diagram: a shadowed frame, optional hatching, and groups of short lines
 * standing for text, laid out horizontally or vertically, with one of nine marker points
 * highlighted. layoutMarkers turns the paper size and the four margins into pixel edges and marker
 * positions. Most setters only mark the layout stale, and paintComponent recomputes it before
 * drawing. The highlighted marker comes from a row and column pair looked up in one of two 5 by 5
 * tables.
 */
package app.ruler;

import app.ui.ThemeManager;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.JPanel;

/**
 * 绘制页面边距与文本行示意的面板
 */
public class RulerPanel extends JPanel {
  /**
   * 边框宽度
   */
  private final int edgeGap = 3;
  /**
   * 内边距
   */
  private final int edgeInset = 3;
  /**
   * 线条间距
   */
  private int lineSpacing = 4;
  /**
   * 标记内缩
   */
  private int markerInset = 8;
  /**
   * 面板宽度
   */
  private int panelWidth;
  /**
   * 面板高度
   */
  private int panelHeight;
  /**
   * 左边缘
   */
  private int leftEdge;
  /**
   * 顶边缘
   */
  private int topEdge;
  /**
   * 右边缘
   */
  private int rightEdge;
  /**
   * 底边缘
   */
  private int bottomEdge;
  /**
   * 方向: 0=水平, 其他=垂直
   */
  private int orientation;
  /**
   * 是否镜像
   */
  private boolean mirrored;
  /**
   * 是否垂直模式
   */
  private boolean verticalMode;
  /**
   * 标记点数组
   */
  private Point[] markerPoints = new Point[9];
  /**
   * 当前选中标记
   */
  private int selectedMarker;
  /**
   * 当前选中行
   */
  private int selectedRow;
  /**
   * 当前选中列
   */
  private int selectedColumn;
  /**
   * 水平标记索引表（每行 5 列）
   */
  private int[] horizontalMarkerIndex = new int[] { 0, 1, 2, 2, 0, 3, 4, 5, 5, 3, 6, 7, 8, 8, 6, 0, 1, 2, 2, 0, 3, 4, 5, 5, 3 };
  /**
   * 垂直标记索引表（每行 5 列）
   */
  private int[] verticalMarkerIndex = new int[] { 0, 1, 2, 0, 2, 3, 4, 5, 3, 5, 6, 7, 8, 6, 8, 3, 4, 5, 3, 5, 0, 1, 2, 0, 2 };
  /**
   * 需要重新布局标志
   */
  private boolean needsLayout;
  /**
   * 纸张宽度
   */
  private float paperWidth = 21.0F;
  /**
   * 纸张高度
   */
  private float paperHeight = 29.7F;
  /**
   * 左边距
   */
  private float leftMargin = 2.54F;
  /**
   * 右边距
   */
  private float rightMargin = 2.54F;
  /**
   * 顶边距
   */
  private float topMargin = 3.18F;
  /**
   * 底边距
   */
  private float bottomMargin = 3.18F;
  /**
   * 图案类型
   */
  private int patternType;
  /**
   * 图案宽度
   */
  private float patternWidth;
  /**
   * 图案偏移
   */
  private int patternOffset;

  /**
   * 构造函数
   * @param width 宽度
   * @param height 高度
   * @param vertical true=垂直模式
   */
  public RulerPanel(int width, int height, boolean vertical) {
    // The layout is computed at once from the default paper and margin values, with orientation
    // and pattern starting at 0.
    this.panelWidth = width;
    this.panelHeight = height;
    this.verticalMode = vertical;
    this.layoutMarkers();
  }

  /**
   * 布局标记
   */
  private void layoutMarkers() {
    // The left edge in pixels is the margin scaled by a fixed factor divided by the paper width.
    // With the defaults, 79.245 / 21 × 2.54 is about 9.58, which rounds to 10; any result below 4
    // becomes 4.
    this.leftEdge = Math.round((float)(79.24528301886792 / this.paperWidth * this.leftMargin));
    this.leftEdge = this.leftEdge - 4 >= 0 ? this.leftEdge : 4;
    // The right edge is measured in from the panel width, less 3 more pixels, and is then kept at
    // least 7 pixels from the panel's right side. With the defaults it is the panel width minus
    // 13.
    this.rightEdge = this.panelWidth - Math.round((float)(79.24528301886792 / this.paperWidth * this.rightMargin)) - 3;
    this.rightEdge = this.panelWidth - this.rightEdge >= 7 ? this.rightEdge : this.panelWidth - 7;
    // The vertical edges use the same scheme against paper height. 84.057 / 29.7 × 3.18 is 9.0, so
    // the top edge is 9 and the bottom edge is the panel height minus 12, within the same 4 and 7
    // pixel limits.
    this.topEdge = Math.round((float)(84.05660377358491 / this.paperHeight * this.topMargin));
    this.topEdge = this.topEdge - 4 >= 0 ? this.topEdge : 4;
    this.bottomEdge = this.panelHeight - Math.round((float)(84.05660377358491 / this.paperHeight * this.bottomMargin)) - 3;
    this.bottomEdge = this.panelHeight - this.bottomEdge >= 7 ? this.bottomEdge : this.panelHeight - 7;
    // A nonzero pattern width reserves a hatched band. For a nonzero type, the offset is 297 / 4 /
    // paper height × width (5 pixels with the defaults and width 2), and it moves the top edge
    // down.
    if (this.patternWidth != 0.0F) {
      if (this.patternType != 0) {
        this.patternOffset = Math.round((float)(297.0 / 4.0 / this.paperHeight * this.patternWidth));
        this.topEdge += this.patternOffset;
      } else if (this.patternType == 0) {
        // For type 0, the offset uses 210 / 4 over the paper height, which gives about 3.54 and so
        // 4 with the defaults and width 2. The band goes on the left in vertical mode, or when
        // mirrored with orientation 0, and otherwise on the right; drawPattern hatches the same
        // side.
        this.patternOffset = Math.round((float)(210.0 / 4.0 / this.paperHeight * this.patternWidth));
        if (this.verticalMode) {
          this.leftEdge += this.patternOffset;
        } else if (this.mirrored && this.orientation == 0) {
          this.leftEdge += this.patternOffset;
        } else {
          this.rightEdge -= this.patternOffset;
        }
      }
    }
    // Orientation 0 puts markers 0 to 2 just above the top edge and 3 to 5 just below the bottom
    // edge, each at left, centre and right; markers 6 to 8 run across the panel's mid-height.
    // Other orientations keep 1 and 4 at the top and bottom centre but move the corner markers out
    // to the left and right of the text area.
    if (this.orientation == 0) {
      this.markerPoints[0] = new Point(this.leftEdge, this.topEdge - 4);
      this.markerPoints[1] = new Point(this.leftEdge + (this.rightEdge - this.leftEdge) / 2, this.topEdge - 4);
      this.markerPoints[2] = new Point(this.rightEdge, this.topEdge - 4);
      this.markerPoints[3] = new Point(this.leftEdge, this.bottomEdge + 2);
      this.markerPoints[4] = new Point(this.leftEdge + (this.rightEdge - this.leftEdge) / 2, this.bottomEdge + 2);
      this.markerPoints[5] = new Point(this.rightEdge, this.bottomEdge + 2);
      this.markerPoints[6] = new Point(this.markerInset - 3, this.panelHeight / 2 + 1);
      this.markerPoints[7] = new Point(this.panelWidth / 2, this.panelHeight / 2 + 1);
      this.markerPoints[8] = new Point(this.panelWidth - this.markerInset, this.panelHeight / 2 + 1);
    } else {
      this.markerPoints[0] = new Point(this.leftEdge - 4, this.topEdge);
      this.markerPoints[1] = new Point(this.leftEdge + (this.rightEdge - this.leftEdge) / 2, this.topEdge - 4);
      this.markerPoints[2] = new Point(this.rightEdge + 2, this.topEdge);
      this.markerPoints[3] = new Point(this.leftEdge - 4, this.bottomEdge);
      this.markerPoints[4] = new Point(this.leftEdge + (this.rightEdge - this.leftEdge) / 2, this.bottomEdge + 2);
      this.markerPoints[5] = new Point(this.rightEdge + 2, this.bottomEdge);
      this.markerPoints[6] = new Point(this.markerInset, this.panelHeight / 2 + 1);
      this.markerPoints[7] = new Point(this.panelWidth / 2, this.panelHeight / 2 + 1);
      this.markerPoints[8] = new Point(this.panelWidth - this.markerInset, this.panelHeight / 2 + 1);
    }
  }

  /**
   * 绘制组件
   */
  @Override
  public void paintComponent(Graphics g) {
    super.paintComponent(g);
    // Deferred layout: setters only raise the flag, so their effect appears at the next paint;
    // they do not call repaint themselves.
    if (this.needsLayout) {
      this.layoutMarkers();
      this.needsLayout = false;
    }
    this.drawFrame(g);
    this.drawPattern(g);
    this.drawTicks(g);
    // Drawn after the ticks, so the 2 by 2 square uses the text colour they set. selectedMarker
    // starts at 0, so marker 0 shows until updateSelection runs.
    if (this.selectedMarker != -1) {
      g.fillRect(this.markerPoints[this.selectedMarker].x, this.markerPoints[this.selectedMarker].y, 2, 2);
    }
  }

  /**
   * 绘制框架
   */
  private void drawFrame(Graphics g) {
    g.setColor(Color.black);
    // The outline stops 3 pixels short of the panel size, so that the two filled 3-pixel strips on
    // the right and bottom form a shadow; the inner fill then covers everything inside the
    // outline.
    g.drawRect(0, 0, this.panelWidth - 3, this.panelHeight - 3);
    g.fillRect(this.panelWidth - 3, 3, 3, this.panelHeight - 3);
    g.fillRect(3, this.panelHeight - 3, this.panelWidth - 3, 3);
    g.setColor(ThemeManager.frameBackgroundColor);
    g.fillRect(1, 1, this.panelWidth - 4, this.panelHeight - 4);
  }

  /**
   * 绘制图案
   */
  private void drawPattern(Graphics g) {
    // A width of zero means no pattern; setHasPattern only ever sets the width to 2.
    if (this.patternWidth == 0.0F) {
      return;
    }
    g.setColor(Color.black);
    if (this.patternType != 0) {
      // A strip of crossed diagonals, patternOffset pixels high, every 4 pixels across the top.
      for (int x = 0; x < this.panelWidth; x += 4) {
        g.drawLine(x, 0, x + this.patternOffset, this.patternOffset);
        g.drawLine(x + this.patternOffset, 0, x, this.patternOffset);
      }
      return;
    }
    if (this.patternType == 0) {
      int y;
      // Type 0 hatches a vertical strip: at the left in vertical mode or when mirrored with
      // orientation 0, otherwise just inside the right shadow.
      if (this.verticalMode) {
        for (y = 0; y < this.panelHeight; y += 4) {
          g.drawLine(0, y, this.patternOffset, y + this.patternOffset);
          g.drawLine(this.patternOffset, y, 0, y + this.patternOffset);
        }
        return;
      }
      if (this.mirrored) {
        if (this.orientation == 0) {
          for (y = 0; y < this.panelHeight; y += 4) {
            g.drawLine(0, y, this.patternOffset, y + this.patternOffset);
            g.drawLine(this.patternOffset, y, 0, y + this.patternOffset);
          }
        } else {
          for (y = 0; y < this.panelHeight; y += 4) {
            g.drawLine(this.panelWidth - 3 - this.patternOffset, y, this.panelWidth - 3, y + this.patternOffset);
            g.drawLine(this.panelWidth - 3, y, this.panelWidth - 3 - this.patternOffset, y + this.patternOffset);
          }
        }
        return;
      }
      for (y = 0; y < this.panelHeight; y += 4) {
        g.drawLine(this.panelWidth - 3 - this.patternOffset, y, this.panelWidth - 3, y + this.patternOffset);
        g.drawLine(this.panelWidth - 3, y, this.panelWidth - 3 - this.patternOffset, y + this.patternOffset);
      }

    }
  }

  /**
   * 绘制文本行示意
   */
  private void drawTicks(Graphics g) {
    g.setColor(ThemeManager.windowTextColor);
    if (this.orientation == 0) {
      this.drawHorizontalTicks(g);
    } else {
      this.drawVerticalTicks(g);
    }
  }

  /**
   * 绘制水平文本行示意
   */
  private void drawHorizontalTicks(Graphics g) {
    int y = 0;
    // Draws text lines in groups of four while they fit above the bottom edge: the first indented
    // 5 pixels, the next two full width, the last half width, then a 6-pixel gap. With spacing 4
    // and a top edge of 9, the lines fall at 9, 13, 17 and 21, and the next group starts at 27.
    while (this.topEdge + y <= this.bottomEdge) {
      g.drawLine(this.leftEdge + 5, this.topEdge + y, this.rightEdge, this.topEdge + y);
      if (this.topEdge + y + this.lineSpacing > this.bottomEdge) {
        break;
      }
      g.drawLine(this.leftEdge, this.topEdge + y + this.lineSpacing, this.rightEdge, this.topEdge + y + this.lineSpacing);
      if (this.topEdge + y + this.lineSpacing * 2 > this.bottomEdge) {
        break;
      }
      g.drawLine(this.leftEdge, this.topEdge + y + this.lineSpacing * 2, this.rightEdge, this.topEdge + y + this.lineSpacing * 2);
      if (this.topEdge + y + this.lineSpacing * 3 > this.bottomEdge) {
        break;
      }
      g.drawLine(this.leftEdge, this.topEdge + y + this.lineSpacing * 3, this.leftEdge + (this.rightEdge - this.leftEdge) / 2, this.topEdge + y + this.lineSpacing * 3);
      y += this.lineSpacing * 3 + 6;
    }
  }

  /**
   * 绘制垂直文本行示意
   */
  private void drawVerticalTicks(Graphics g) {
    int x = 0;
    int tempX;
    // Mirrors the horizontal ticks as columns running leftwards from the right edge. The first
    // column is shortened 5 pixels at the top and the fourth is half height, with 18 pixels per
    // group at spacing 4.
    while ((tempX = this.rightEdge - (this.lineSpacing * 0 + x)) >= this.leftEdge) {
      g.drawLine(tempX, this.topEdge + 5, tempX, this.bottomEdge);
      if ((tempX = this.rightEdge - (this.lineSpacing * 1 + x)) < this.leftEdge) {
        return;
      }
      g.drawLine(tempX, this.topEdge, tempX, this.bottomEdge);
      if ((tempX = this.rightEdge - (this.lineSpacing * 2 + x)) < this.leftEdge) {
        return;
      }
      g.drawLine(tempX, this.topEdge, tempX, this.bottomEdge);
      if ((tempX = this.rightEdge - (this.lineSpacing * 3 + x)) < this.leftEdge) {
        break;
      }
      g.drawLine(tempX, this.topEdge, tempX, this.topEdge + (this.bottomEdge - this.topEdge) / 2);
      x += this.lineSpacing * 3 + 6;
    }
  }

  /**
   * 更新选择
   */
  public void updateSelection() {
    // Row and column index a 25-entry table as row × 5 + column, so both must be 0 to 4; a column
    // of -1 clears the highlight. Row 2, column 3 gives index 13, which is marker 8 in the
    // horizontal table and 6 in the vertical one.
    if (this.selectedColumn != -1) {
      if (!this.verticalMode) {
        this.selectedMarker = this.horizontalMarkerIndex[this.selectedRow * 5 + this.selectedColumn];
      } else {
        this.selectedMarker = this.verticalMarkerIndex[this.selectedRow * 5 + this.selectedColumn];
      }
    } else {
      this.selectedMarker = -1;
    }
    this.repaint();
  }

  /**
   * 设置选中行
   * @param row 行
   */
  public void setSelectedRow(int row) {
    this.selectedRow = row;
    this.updateSelection();
  }

  /**
   * 设置选中列
   * @param col 列
   */
  public void setSelectedColumn(int col) {
    this.selectedColumn = col;
    this.updateSelection();
  }

  /**
   * 设置垂直模式
   * @param v true=垂直模式
   */
  public void setVerticalMode(boolean v) {
    this.verticalMode = v;
    // Unlike the other setters, this recomputes the layout at once, but it does not repaint.
    this.layoutMarkers();
  }

  /**
   * 设置方向
   * @param ori 方向
   */
  public void setOrientation(int ori) {
    this.orientation = ori;
    this.needsLayout = true;
  }

  /**
   * 设置镜像
   * @param m true=镜像
   */
  public void setMirrored(boolean m) {
    this.mirrored = m;
    this.needsLayout = true;
  }

  /**
   * 设置纸张宽度
   * @param width 宽度
   */
  public void setPaperWidth(float width) {
    this.paperWidth = width;
    this.needsLayout = true;
  }

  /**
   * 设置纸张高度
   * @param height 高度
   */
  public void setPaperHeight(float height) {
    this.paperHeight = height;
    this.needsLayout = true;
  }

  /**
   * 设置左边距
   * @param margin 边距
   */
  public void setLeftMargin(float margin) {
    this.leftMargin = margin;
    this.needsLayout = true;
  }

  /**
   * 设置右边距
   * @param margin 边距
   */
  public void setRightMargin(float margin) {
    this.rightMargin = margin;
    this.needsLayout = true;
  }

  /**
   * 设置顶边距
   * @param margin 边距
   */
  public void setTopMargin(float margin) {
    this.topMargin = margin;
    this.needsLayout = true;
  }

  /**
   * 设置底边距
   * @param margin 边距
   */
  public void setBottomMargin(float margin) {
    this.bottomMargin = margin;
    this.needsLayout = true;
  }

  /**
   * 设置图案类型
   * @param type 图案类型
   */
  public void setPatternType(int type) {
    this.patternType = type;
    this.needsLayout = true;
  }

  /**
   * 设置是否有图案；宽度大于 0 时使用固定的图案宽度
   * @param width 图案宽度
   */
  public void setHasPattern(float width) {
    // Any positive width sets the pattern width to 2; zero or less leaves the current value, so
    // this cannot clear a pattern.
    if (width > 0.0F) {
      this.patternWidth = 2.0F;
      this.needsLayout = true;
    }
  }
}
