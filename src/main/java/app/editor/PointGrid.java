/*
 * Declares a grid of link points tied to a target sheet and a CellText source. It carries scale,
 * rotation, flip, size, offset and mode settings, build and apply steps over LinkValue arrays, and
 * rendering into a CalcContext. It also defines three byte state codes: 0, 1 and 2.
 */
package app.editor;

import app.cell.border.Border;
import app.ui.Attachment;
import emo.ss1.Sheet;
import app.base.text.model.CalcContext;
import app.core.layout.style.CellText;

public interface PointGrid {
    byte STATE_IDLE = 0;
    byte STATE_ACTIVE = 1;
    byte STATE_LOCKED = 2;

    void commit();
    void reset();

    int[][] getGrid(int state);

   Border lookupPoint(byte group, boolean isTmp);
    LinkValue getPoint(int i);

    void apply(Sheet dest, CellText ctx, LinkValue[] actionFlags);
    void addPoint(LinkValue p);

    /**
     * getPoints and setPoints exchange the whole LinkValue array, while getPoint and addPoint work
     * on one point at a time.
     */
    LinkValue[] getPoints();
    void setPoints(LinkValue[] ps);
    void build(Sheet topWin, int[] outerHookCollect, int[] initGateCollect, int[] unregisterNodeCollect,
               int[] gateOpenCollect, LinkValue[] currPoint, float scaleTmpForGate);

    /**
     * Scale and rotation are floats, each with a matching setter.
     */
    float getScale();
    void setScale(float s);
    void setRotation(float r);
    float getRotation();

    void setRect(int outerFixeInter, int flagInnerHost, int toInner, int flagNextCountPoint);
    void setSize(float w, float h);

    void setTarget(Sheet shape);
    Sheet getTarget();

    void setOffset(int stripOffset, int offset);
    int getFlags();
    void setMode(int mode);
    int getMode();

    void setSource(CellText shape);
    CellText getSource();

    void attach(Attachment point);
    void setFlip(boolean flipH, boolean flipV);

    void setRange(boolean rangeSrc, boolean isGridRelation, Border rangeRel, Border pt2);
    int getColumns();
    int getRows();
    float interpolate(byte stripGroup, byte stripIndex);

    void setPair(int startStripGroup, int cnt);
    void setBounds(boolean valid, boolean group, float src_bx, float dx, float src_by, float dy);
    void setIndex(int ap);

    int getCount();

    boolean hasFlag(int dirMask);
    void render(int xOff, int yOff, int captionWidth, CalcContext c);
}
