/*
 * Links a cell to a rectangular block of a sheet in a workbook, which it finds by document name,
 * and reports that block's size, text and painted image to the editor, paint and print code. The
 * target workbook is looked up through the door manager and kept in area. It is registered with
 * addLink and unregistered by dispose, setTargetName and onAreaReplaced. Display settings live in
 * the propertyData array, read and written through getProperty and setProperty under fixed integer
 * ids. The calc methods sum row and column sizes with SheetLayoutUtils and cache the results per
 * scale until a setter calls invalidateCache, which does nothing while updating is set. The save
 * and open hooks store a link to the saving document itself under an empty target name and resolve
 * it again afterwards.
 */
package app.link.area;

import app.base.text.model.CalcContext;
import app.comment.CellExtension;
import app.sheetformat.SheetPrintPreview;
import app.doors.shift.LinkOps;
import app.doors.shift.SingleRangeLink;
import app.editor.IWorkbook;
import app.editor.CellContent;
import app.editor.LayoutElement;
import emo.ss1.Sheet;
import app.editor.ExtendedAttribute;
import app.editor.FormulaValue;
import app.editor.LinkValue;
import app.editor.SheetEvent;
import app.editor.ViewItem;
import app.find.RangeReferenceHelper;
import app.formula.ColumnNames;
import app.dialog3.DataStream;
import app.sheet.layout.SheetLayoutUtils;
import app.sheet.util.SheetUtil;
import b.g.format.CellFormatter;
import app.system.AppSystem;
import app.table.render.CellRenderer;

import emo.doors.CellOps;
import app.paste.CellRange;
import emo.doors.ChangeLog;
import emo.doors.DocumentUnits;
import emo.doors.AppDocument;
import emo.doors.DoorsAdjustable;
import emo.doors.DoorsItem;
import emo.doors.DoorsObject;
import emo.doors.Disposable;
import emo.doors.event.DoorEvent;
import emo.doors.model.ByteUtil;
import emo.doors.model.ByteWriter;
import emo.file.print.PrintOptions;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.SolidContentInterface;
import emo.system.link.model.LinkBase;
import emo.system.link.object.ObjectLinker;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.IOException;

import javax.swing.JComponent;

/** 链接类. */
public class LinkArea implements DoorsObject, DoorsItem, CellContent, DoorsAdjustable, Disposable,
    SolidContentInterface, ViewItem, LinkValue {
    /** 目标名字 */
    private String targetName;
    /** 目标表的序号 */
    private int sheetIndex = -1;
    /** 起始行号 */
    private int startRow = -1;
    /** 起始列号 */
    private int startColumn = -1;
    /** 终止行号 */
    private int endRow = -1;
    /** 终止列号 */
    private int endColumn = -1;
    /** 是否自动更新链接. */
    private transient boolean autoRelink = true;
    /** 是否隐藏 */
    private transient boolean hidden;
    /** 链接的目标 */
    private transient IWorkbook area;
    /**
     * Application context used to find documents by name, to drive CellRenderer and to schedule
     * link updates. The no-argument constructor leaves it null, so lookups by name need it set
     * first.
     */
    private transient AppSystem system;
    /** 层标志 */
    private transient int layer;
    /** 文本链接 */
    private transient boolean plainText;
    /** 文字链接数据 */
    private transient char[][] textGrid;

    /**
     * Packed display settings, held only through CellOps with integer property ids. Each getter
     * maps an invalid stored value to its own default.
     */
    private short[] propertyData;

    /** 起始行号 */
    private transient int splitStartRow = -1;
    /** 终止行号 */
    private transient int splitEndRow = -1;
    /** 起始列号 */
    private transient int splitStartColumn = -1;
    /** 终止列号 */
    private transient int splitEndColumn = -1;

    /** 显示前缀 */
    private transient boolean showPrefix;

    /**
     * Selection state set from print options or by callers. It is separate from the selected
     * parameter that paint and drawContent receive.
     */
    private transient boolean selected;

    /** 缓存的宽度 */
    private transient int cachedWidth = 10;
    /** 缓存的高度 */
    private transient int cachedHeight = 10;

    /**
     * Width last computed by calcWidth for a scale other than 1.0. It is returned while
     * lastWidthScale equals the requested scale.
     */
    private transient float widthScaled = 10;
    /**
     * Height last computed by calcHeight for a scale other than 1.0. It is returned while
     * lastHeightScale equals the requested scale.
     */
    private transient float heightScaled = 10;
    /**
     * Width last computed by calcWidth at scale 1.0. It is returned whenever the requested scale
     * equals lastUnitWidthScale.
     */
    private transient float widthBase = 10;
    /**
     * Height last computed by calcHeight at scale 1.0. It is returned whenever the requested scale
     * equals lastUnitHeightScale.
     */
    private transient float heightBase = 10;
    /**
     * Scale other than 1.0 for which heightScaled is valid. A value of 0 means nothing is cached;
     * invalidateCache sets it back to 0.
     */
    private transient float lastHeightScale = 0.0F;
    /**
     * Scale other than 1.0 for which widthScaled is valid. A value of 0 forces the next calcWidth
     * with such a scale to recompute.
     */
    private transient float lastWidthScale = 0.0F;
    /**
     * Becomes 1.0 once heightBase holds a scale-1.0 result. invalidateCache resets it to 0, which
     * forces the next unit-scale calcHeight to recompute.
     */
    private transient float lastUnitHeightScale = 0.0F;
    /**
     * Becomes 1.0 once widthBase holds a scale-1.0 result. invalidateCache resets it to 0.
     */
    private transient float lastUnitWidthScale = 0.0F;
    /** 组大纲的当前层次 */
    private transient int rowGroup = -1;
    /** 组大纲的当前层次 */
    private transient int columnGroup = -1;
    /** 用于块查的组标志 */
    private transient int rowFlag = -1;
    /** 用于块查的组标志 */
    private transient int columnFlag = -1;
    /** 用于块查的大纲标志 */
    private transient int rowSpan = -1;
    /** 用于块查的大纲标志 */
    private transient int columnSpan = -1;
    /** 块查标志，找到它 */
    private transient int rowMark = -1;
    /** 块查标志，找到它 */
    private transient int columnMark = -1;
    
    /** 记录区域 所在的大纲等级 */
    private transient int outlineLevel = -1;

    /**
     * Range link attached by bindLinkData. When it is present, paint copies its sheet index, range
     * and target name into this object before drawing.
     */
    private transient SingleRangeLink linkData;

    /**
     * Drawing-layer object given to setSolidObject. The cast there requires an ISolidObject.
     */
    private transient ISolidObject solidObject;

    /**
     * Target name saved by adjustBeforeSave during a save that copies, and put back by
     * adjustAfterSave.
     */
    private transient String savedName;

    /**
     * While true, invalidateCache returns at once. initFromPrint and setup use this to run many
     * setters and then clear the cache a single time at the end.
     */
    private transient boolean updating;

    /**
     * Empty instance with no system and the range fields at -1, meant to be filled in afterwards.
     */
    public LinkArea() {
    }

    /**
     * Binds only the application context. The target, sheet and range stay unset at -1.
     */
    public LinkArea(final AppSystem sys) {
        system = sys;
    }

    /**
     *
     * @param sys
     * @param link
     */
    public LinkArea( final AppSystem sys, DoorEvent link ) {
        // Delegates with these defaults: view mode, alignment and paddings 0, no cut, wrapping on,
        // all three margins 1.0 (stored as 100), fit mode 0, visible.
        this(sys, link, 0, 0, 0, 0, false, true, 1.0f, 1.0f, 1.0f, 0, true);
    }

    /**
     * 创建一个链接区域对象。
     * @param sys         系统类
     * @param link        链接描述对象
     * @param alignment   查看方式
     * @param direction   对齐方式
     * @param left        左间距
     * @param right       右间距
     * @param cut         切分当前的链接区域
     * @param breakLine   在每一行末处，断开区域
     * @param marginTop   上边的比例
     * @param marginLeft  左边的比例
     * @param marginRight 右边的比例
     * @param fitWhat     适应内容
     * @param show        是否显示
     */
    public LinkArea(final AppSystem sys, DoorEvent link, int alignment, int direction,
                    int left, int right, boolean cut, boolean breakLine, float marginTop,
                    float marginLeft, float marginRight, int fitWhat, boolean show) {
        // concat adds no separator, so a path "dir/" and a file "a.xls" give "dir/a.xls".
        if (link.getPath() != null) {
            targetName = link.getPath().concat(link.getFileName());
        } else {
            targetName = link.getFileName();
        }
        system = sys;
        // The target is bound only if a document with this name is open. Otherwise area stays
        // null, and getSheet or paint retries the lookup later.
        final AppDocument doc = sys.getDoorManager().findDocument(targetName);
        if (doc != null) {
            area = doc.getWorkbook();
        }
        sheetIndex = link.getSheetIndex(sys);
        startRow = link.getStartRow();
        startColumn = link.getStartColumn();
        endRow = link.getEndRow();
        endColumn = link.getEndColumn();
        if (area != null) {
           // Registration is paired with the removeLink calls in dispose, setTargetName and
           // onAreaReplaced.
           area.addLink(this);
        }

        // The setters clamp their inputs before storing them: view mode and alignment to 0..2,
        // paddings to at least 0, fit mode to 0..3.
        setViewMode(alignment);
        setAlignment(direction);

        setLeftPadding(left);
        setRightPadding(right);

        // Cut, wrap and visibility are three bits of the single flags property 16251. Each setter
        // therefore reads and rewrites that property instead of replacing it.
        setFrozen(cut);
        setWrapped(breakLine);

        // Margins are stored in whole hundredths, so 1.0 is kept as 100.
        setTopMargin(marginTop);
        setLeftMargin(marginLeft);
        setRightMargin(marginRight);

        setFitMode(fitWhat);

        setVisible(show);
    }

    /**
     *
     * @param sys
     * @param targetName1
     * @param sheetIndex1
     * @param startRow1
     * @param startColumn1
     * @param endRow1
     * @param endColumn1
     */
    public LinkArea(final AppSystem sys, String targetName1, int sheetIndex1,
                    int startRow1, int startColumn1, int endRow1, int endColumn1) {
        // Binds the same way as the event constructor but stores no display properties, so every
        // getter returns its default until a setter runs.
        this.targetName = targetName1;
        this.sheetIndex = sheetIndex1;
        this.startRow = startRow1;
        this.startColumn = startColumn1;
        this.endRow = endRow1;
        this.endColumn = endColumn1;
        this.system = sys;
        final AppDocument doc = sys.getDoorManager().findDocument(targetName1);
        if (doc != null) {
            area = doc.getWorkbook();
        }
        // The link is registered only when the named document was found open and has a workbook.
        if (area != null) {
           area.addLink(this);
        }
    }

    /**
     *
     * @param sys
     * @param sheetIndex1
     * @param startRow1
     * @param startColumn1
     * @param endRow1
     * @param endColumn1
     */
    public LinkArea(final AppSystem sys, int sheetIndex1, int startRow1,
                    int startColumn1, int endRow1, int endColumn1) {
        // Builds a detached view of a sheet block: no target name, hidden, wrapped, and autoRelink
        // off. A later setTargetName binds the workbook without registering this object as a link.
        this.sheetIndex = sheetIndex1;
        this.startRow = startRow1;
        this.startColumn = startColumn1;
        this.endRow = endRow1;
        this.endColumn = endColumn1;
        setHidden( true );
        setWrapped(true);
        autoRelink = false;
        system = sys;
    }

    /**
     * Object.clone copies the fields, then the property array is cloned so setters on the copy
     * leave the original alone. The copy registers itself with the same workbook as a separate
     * link. Any exception makes this return null.
     */
    @Override
    public Object clone() {
        LinkArea r2;
        try {
            r2 = (LinkArea) super.clone();
            // The copy starts with its size cache cleared, so its first calc call recomputes.
            r2.invalidateCache();
            r2.propertyData = (propertyData == null) ? null : propertyData.clone();
            if (r2.area != null) {
                r2.area.addLink(r2);
            }
        } catch ( Exception ex ) {
            return null;
        }

        return r2;
    }

    /**
     * 创建此链接区域的副本。
     * @param sourceLog 源数据对象
     * @param sourceId 源表的序号
     * @param targetLog 目标数据对象
     * @param targetId 目标表的序号
     * @param offset 复制属性时使用的偏移
     * @return 返回一个副本。
     */
    public DoorsObject clone( ChangeLog sourceLog, int sourceId, ChangeLog targetLog, int targetId, int offset ) {
        LinkArea r2;
        try {
            r2 = (LinkArea) super.clone();
            // Properties go through CellOps.copyProperties with both change logs and the offset
            // instead of a plain array clone.
            r2.propertyData = CellOps.copyProperties(propertyData, sourceLog, targetLog, offset);
            r2.invalidateCache();

            // The copy is registered only when the bound workbook reports a non-null getWorkbook.
            if (r2.area != null) {
                if (r2.area.getWorkbook() != null) {
                    r2.area.addLink(r2);
                }
            }
        } catch ( Exception ex ) {
            return null;
        }

        return r2;
    }

    public DoorEvent getDoorEvent() {
        return null;
    }

    /**
     * @return 返回当前的查看方式。
     */
    public int getViewMode() {
        // Property 16253 holds the view mode; an invalid stored value reads as 0.
        final int mode = getProperty(16253);
        return CellOps.isValid(mode) ? mode : 0;
    }

    /**
     * @return  返回当前的对齐方式
     * @see #setAlignment(int)
     */
    public int getAlignment() {
        final int grauity = getProperty(16252);
        return (CellOps.isValid(grauity)) ? grauity : 0;
    }

    /**
     * 返回左边的间距。
     * @return 返回左边的间距。
     * @see #setLeftPadding(int)
     */
    public int getLeftPadding() {
        // Property 16254 holds the left padding; an invalid value reads as 0.
        final int left = getProperty(16254);
        return (CellOps.isValid(left)) ? left : 0;
    }

    /**
     *
     * @return 返回右边的间距。
     * @see #setRightPadding(int)
     */
    public int getRightPadding() {
        final int right = getProperty(16255);
        return (CellOps.isValid(right)) ? right : 0;
    }

    /**
     * 返回调整大小的百分比。
     * @return 返回调整大小的百分比。
     * @see #setLeftMargin(float)
     */
    public float getLeftMargin() {
        final int result = getProperty(16257);
        // Stored in hundredths: a stored 150 reads as 1.5. An invalid value reads as 1.0, meaning
        // no scaling.
        return (CellOps.isValid(result)) ? result / 100.0F : 1.0F;
    }

    public float getRightMargin() {
        // Property 16258, read in hundredths with 1.0 as the default. getScaledHeight uses it as
        // the factor when the link is not wrapped.
        final int result = getProperty(16258);
        return (CellOps.isValid(result)) ? result / 100.0F : 1.0F;
    }

    public boolean isPlainText() {
        return plainText;
    }

    public char[][] getTextGrid() {
        return textGrid;
    }

    /**
     * 返回上边的缩放比例。
     * @return 返回上边的缩放比例。
     * @see #setTopMargin(float)
     */
    public float getTopMargin() {
        final int result = getProperty(16259);
        // Property 16259, read in hundredths with 1.0 as the default. It replaces the left and
        // right factors whenever isWrapped is true.
        return (CellOps.isValid(result)) ? result / 100.0F : 1.0F;
    }

    public int getFitMode() {
        // Fit modes 1 and 3 make the scaled size getters use calcWidth for width and calcHeight
        // for height. Any other mode takes the other branch.
        final int result = getProperty(16256);
        return (CellOps.isValid(result)) ? result : 0;
    }


    /**
     * 设置查看方式。
     * @param value 查看方式，取值范围0到2。
     */
    public void setViewMode(int value) {
        // Clamping example: setViewMode(5) stores 2, and setViewMode(-1) stores 0.
        if (value < 0) {
            value = 0;
        } else if (value > 2) {
            value = 2;
        }
        setProperty(16253,value);
        invalidateCache();
    }

    /**
     * 设置对齐方式。
     * @param value 对齐方式，取值范围0到2。
     */
    public void setAlignment(int value) {
        if (value < 0) {
            value = 0;
        } else if (value > 2) {
            value = 2;
        }
        setProperty(16252,value);
        invalidateCache();
    }

    /**
     * 设置左边距。
     * @param value 左边距，负值按0处理。
     */
    public void setLeftPadding(int value) {
        if (value < 0) {
            value = 0;
        }
        setProperty(16254,value);
        invalidateCache();
    }

    /**
     * 设置右边边距。
     * @param value 右边边距，负值按0处理。
     */
    public void setRightPadding(int value) {
        if (value < 0) {
            value = 0;
        }
        setProperty(16255,value);
        invalidateCache();
    }

    /**
     * @return 是否设置了裁切标志。
     */
    public boolean isFrozen() {
        final int flags = getProperty(16251);
        // Bit 0x4 of flags property 16251 is the cut flag. An invalid flags value reads as false.
        return CellOps.isValid(flags) && (flags & 0x4) != 0;
    }

    /**
     * 设置裁切标志。
     * @param cut 是否裁剪
     */
    public void setFrozen(boolean cut) {
        int flags = getProperty(16251);
        // An invalid flags value is treated as 0, so the other bits start cleared before this one
        // is set.
        if (!CellOps.isValid(flags)) {
            flags = 0;
        }
        if (cut) {
            flags |= 4;
        } else {
            // Masking with 0xfb clears bit 0x4 and keeps the other low-byte bits; for example
            // flags 7 becomes 3.
            flags &= 0xfb;
        }
        setProperty(16251,flags);
        invalidateCache();
    }

    /**
     * 获取是否换行。
     * @return 是否换行,换行。
     * @see #setWrapped(boolean)
     */
    public boolean isWrapped() {
        final int flags = getProperty(16251);
        // Bit 0x2 of property 16251 is the wrap flag. When it is set, the top margin is used as
        // the scale factor for both width and height.
        return CellOps.isValid(flags) && (flags & 0x2) != 0;
    }

    /**
     * 设置是否每行一换。
     * @param br 是否每行断开链接区。
     */
    public void setWrapped(boolean br) {
        int flags = getProperty(16251);
        if (!CellOps.isValid(flags)) {
            flags = 0;
        }
        if (br) {
            flags |= 0x2;
        } else {
            // Masking with 0xfd clears bit 0x2; for example flags 7 becomes 5.
            flags &= 0xfd;
        }
        setProperty(16251,flags);
        invalidateCache();
    }

    /**
     * 设置上边比例.
     */
    public void setTopMargin(float value) {
        // Rounds to the nearest hundredth before storing: 0.756 gives 76, which reads back as
        // 0.76.
        setProperty(16259, (int) ((value) * 100 + 0.5));
        invalidateCache();
    }

    /**
     * 设置左边比例.
     */
    public void setLeftMargin(float value) {
        setProperty(16257, (int) ((value) * 100 + 0.5));
        invalidateCache();
    }

    /**
     * 设置右边比例.
     */
    public void setRightMargin(float value) {
        setProperty(16258, (int) ((value) * 100 + 0.5));
        invalidateCache();
    }

    /**
     * 设置适应方式。
     * @param wfit 适应方式，取值范围0到3。
     */
    public void setFitMode(int wfit) {
        // Clamps to 0..3: setFitMode(9) stores 3.
        if (wfit < 0) {
            wfit = 0;
        } else if (wfit > 3) {
            wfit = 3;
        }
        setProperty(16256,wfit);
        invalidateCache();
    }

    /**
     * 获取是否显示。
     * @return 如果为真，则显示，如果为假，则不显示。
     * @see #setVisible(boolean)
     */
    public boolean isVisible() {
        final int flags = getProperty(16251);
        // Visibility defaults to true when the flags are invalid, unlike the cut and wrap bits,
        // which default to false.
        return CellOps.isValid(flags)
                ? (flags & 0x1) != 0
                : true;
    }

    /** 设置是否显示。
     * @param value 如果为真，则显示，如果为假，则不显示.
     * @see #isVisible()
     */
    public void setVisible(boolean value) {
        int flags = getProperty(16251);
        if (!CellOps.isValid(flags)) {
            flags = 0;
        }
        if (value) {
            flags |= 0x1;
        } else {
            // 0xfe clears bit 0x1; for example flags 3 becomes 2. This setter leaves the size
            // cache alone, since no calc method reads the visibility bit.
            flags &= 0xfe;
        }
        setProperty(16251,flags);
    }

    /**
     * 返回链接的源文件名。
     * @return 返回链接的源文件
     */
    public String getTargetName() {
        // A bound workbook with a non-null getWorkbook supplies its current name. Otherwise the
        // stored targetName is returned.
        if (area != null) {
            if (area.getWorkbook() != null) {
                return area.getName();
            }
        }
        return targetName;
    }

    /**
     * 设置目标文件名字。
     * @param sys  系统对象
     * @param name 名字
     */
    public void setTargetName( AppSystem sys, String name ) {
        // The name is stored even when no open document matches, and area then becomes null. With
        // autoRelink off, as in print and detached views, the workbook is bound but never added or
        // removed as a link.
        targetName = name;
        final AppDocument doc = sys.getDoorManager().findDocument(targetName);
        if ( autoRelink && area != null) {
            area.removeLink(this);
        }
        area = (doc != null) ? doc.getWorkbook() : null;
        if (autoRelink) {
            if (area != null) {
               area.addLink(this);
            }

        }
        invalidateCache();
    }

    /**
     * 返回链接目标的名字。
     * @return 返回链接目标的名字，没有目标时为null。
     */
    public String getTargetTitle() {
        // Returns null when no workbook is bound, even though targetName may hold a name.
        return (area != null) ? area.getName() : null;
    }

    /**
     * 获取源表序号。
     * @return 源表序号。
     * @see #setSheetIndex(int)
     */
    public int getSheetIndex() {
        return sheetIndex;
    }

    /**
     * 设置链接区域的原表序号。
     * @param index 原表序号。
     */
    public void setSheetIndex(final int index) {
        // Each range setter clears the size cache, because the block it measures has changed.
        sheetIndex = index;
        invalidateCache();
    }

    /**
     * 获取开始行。
     * @return 返回开始行。
     * @see #setStartRow(int)
     */
    public int getStartRow() {
        return startRow;
    }

    /**
     * 设置起始行。
     * @param value 起始行。
     */
    public void setStartRow(final int value) {
        startRow = value;
        invalidateCache();
    }

    /**
     * 获取结束行号。
     * @return 返回结束行号。
     * @see #setEndRow(int)
     */
    public int getEndRow() {
        return endRow;
    }

    /**
     * 设置结束行号。
     * @param y 结束行号。
     */
    public void setEndRow(final int y) {
        endRow = y;
        invalidateCache();
    }

    /**
     * 获取开始列。
     * @return 返回开始列。
     * @see #setStartColumn(int)
     */
    public int getStartColumn() {
        return startColumn;
    }

    /**
     *
     * @param value the column.
     * @see #getStartColumn()
     */
    public void setStartColumn(final int value) {
        startColumn = value;
        invalidateCache();
    }

    /**
     * 获取结束列。
     * @return 返回结束列。
     * @see #setEndColumn(int)
     */
    public int getEndColumn() {
        return endColumn;
    }

    /**
     * 设置结束列。
     * @param value 结束列。
     */
    public void setEndColumn(final int value) {
        endColumn = value;
        invalidateCache();
    }

    public void setSourceIndex(int i) {
        // Kept in propertyData under id 32702 rather than in a field, so it travels with the other
        // properties through clone and getBytes.
        setProperty(32702,i);
        invalidateCache();
    }
    public int getSourceIndex() {
        // Returns the raw property with no validity check, unlike the display getters.
        return getProperty(32702);
    }


    /**
     * 获取链接的源表，必要时重新查找链接目标。
     * @return 源表，找不到目标时为null。
     */
    public Sheet getSheet() {
        // Resolves the target by name on first use and registers this link when a workbook is
        // found. A null result means no open document with that name has a workbook.
        if (area == null) {
            final AppDocument doc = system.getDoorManager().findDocument(targetName);
            area = doc == null ? null : doc.getWorkbook();
            if (area == null) {
                return null;
            }
            area.addLink(this);
        }
        // The sheet at sheetIndex is cast to Sheet.
        return (Sheet) area.getSheet(sheetIndex);
    }

    /**
     * 返回缩放后的宽度，结果按缩放比例缓存。
     * @param scale 缩放比例。
     * @return 缩放后的宽度。
     */
    public float calcWidth(float scale) {
        // The width is the summed column widths of the block, plus a header band when showPrefix
        // is set, plus title rows when split rows start above the block, plus left and right
        // borders. All parts are computed at the given scale.
        final Sheet sheet = getSheet();
        if (sheet == null) {
            // Without a sheet, the last rounded width is returned; it starts at 10.
            return cachedWidth;
        }
        if (sheet.isObjectSheet()) {
            // Object sheets use their bounds width scaled, rounded and reduced by 3: a width of
            // 200 at scale 1.5 gives 300 - 3 = 297.
            return area == null
                    ? 0 : (int) (area.getSheet(sheetIndex).getBounds().getWidth() * scale + 0.5) - 3;
        }
        
        // Recompute only when the matching cache slot is empty or was filled for another scale.
        // First call at 1.0 fills widthBase. First call at 0.5 fills widthScaled. A repeat call at
        // 0.5 finds lastWidthScale equal to 0.5 and returns widthScaled unchanged.
        if (((lastUnitWidthScale == 0.0F) && (scale == 1.0F))
                || ((lastWidthScale == 0.0F) && (scale != 1.0F))
                || ((lastWidthScale != scale) && (scale != 1.0F))) {
            float result = 0.0F;
            int dblHdWidth = 0;
            int rowHdWidth = 0;
            if (scale != 1.0F) {
                // Records which slot this result fills: the unit slot for scale 1.0, the scaled
                // slot for any other scale.
                lastWidthScale = scale;
            } else {
                lastUnitWidthScale = scale;
            }

            result =
                SheetLayoutUtils.getColumnsWidth( sheet, startRow, startColumn,
                                                 endRow, endColumn, scale );
            if ( showPrefix ) {
                // With showPrefix set, the sheet's scaled default height is added to the width.
                result += SheetLayoutUtils.getScaledDefaultHeight(sheet, scale);
            }
            // Title rows count only when they start above the block.
            if ( splitStartRow >= 0 && splitStartRow < startRow ) {
                // The columns of the title rows are capped at 16383.
                int colSum = sheet.getLastColumn();
                if (colSum > 16383) {
                    colSum = 16383;
                }
                // Title rows stop at the earlier of splitEndRow and startRow.
                int endRow = Math.min( splitEndRow, startRow );

                result +=
                    SheetLayoutUtils.getColumnsWidth( sheet, splitStartRow, 0, endRow, colSum, scale );
                int r;
                // Skips hidden rows, so the left border is measured on the first visible row,
                // stopping at DocumentUnits.MAX_ROWS.
                for ( r = splitStartRow;
                      sheet.isRowHidden(r) && r < DocumentUnits.MAX_ROWS;
                      r++ )
                    ;
                dblHdWidth =
                    Math.round( SheetLayoutUtils.getLeftBorderWidth( sheet, startColumn,
                                                                 endColumn, r ) );
            } else {
                int r;
                for ( r = startRow;
                      sheet.isRowHidden(r) && r < DocumentUnits.MAX_ROWS;
                      r++ )
                    ;
                dblHdWidth =
                    Math.round( SheetLayoutUtils.getLeftBorderWidth( sheet, startColumn,
                                                                 endColumn, r ) );
            }

            // The right border is measured along endRow.
            rowHdWidth =
                Math.round( SheetLayoutUtils.getRightBorderWidth( sheet, startColumn,
                                                             endColumn, endRow ) );

            if ( scale != 1.0F ) {
                widthScaled = result + dblHdWidth + rowHdWidth;
            } else {
                widthBase = result + dblHdWidth + rowHdWidth;
            }
            // cachedWidth keeps the rounded total, which is what later calls return when the sheet
            // cannot be resolved.
            cachedWidth = (int) (result + dblHdWidth + rowHdWidth + 0.5);
        }
        
        // Scale 1.0 reads the unit slot; any other scale reads the scaled slot.
        return (scale == lastUnitWidthScale) ? widthBase : widthScaled;
    }

    /**
     * 按整数像素计算缩放后的宽度。
     * @param scale 缩放比率
     * @return 缩放后的宽度。
     */
    public int calcWidthExact( float scale ) {
        // Uses the same parts as calcWidth, but truncates each width sum to int. Nothing is cached
        // per scale; only cachedWidth is updated.
        final Sheet sheet = getSheet();
        if (sheet == null) {
            return cachedWidth;
        }
        if (sheet.isObjectSheet()) {
            return area == null ? 0 : (int)(area.getSheet(sheetIndex).getBounds().getWidth()
                    * scale + 0.5) - 3;
        }
        int result = 0;
        int dblHdWidth = 0;
        int rowHdWidth = 0;

        result = (int) SheetLayoutUtils.sumColumnWidths(sheet, startRow,
                                                startColumn, endRow, endColumn, scale);
        if (showPrefix) {
            result += SheetLayoutUtils.getScaledDefaultHeight(sheet, scale);
        }

        if (splitStartRow >= 0 && splitStartRow < startRow) {
            int colSum = sheet.getLastColumn();
            if (colSum > 16383) {
                colSum = 16383;
            }
            int endRow = Math.min(splitEndRow, startRow);

            result += SheetLayoutUtils.sumColumnWidths(sheet, splitStartRow, 0,
                                                     endRow, colSum, scale);
            int r;
            for (r = splitStartRow;
                 sheet.isRowHidden(r) && r < DocumentUnits.MAX_ROWS; r++) {
            }
            dblHdWidth =
                    Math.round(SheetLayoutUtils.getLeftBorderWidth( sheet, startColumn,
                                                                endColumn, r));
        } else {
            int r;
            for (r = startRow;
                 sheet.isRowHidden(r) && r < DocumentUnits.MAX_ROWS; r++) {
            }
            dblHdWidth =
                    Math.round(SheetLayoutUtils.getLeftBorderWidth( sheet, startColumn,
                                                                endColumn, r));
        }

        rowHdWidth =
                Math.round(SheetLayoutUtils.getRightBorderWidth(sheet, startColumn,
                                                               endColumn, endRow));

        // The integer total is stored in cachedWidth and returned.
        return cachedWidth = result + dblHdWidth + rowHdWidth;
    }

    /**
     * 返回缩放后的高度，结果按缩放比例缓存。
     * @param scale 缩放比率
     * @return 缩放后的高度
     */
    public float calcHeight(float scale) {
        // Mirrors calcWidth with rows and columns swapped. It sums row heights, adds the row
        // header width for endRow when showPrefix is set, and adds title columns lying left of the
        // block.
        final Sheet sheet = getSheet();
        if (sheet == null) {
            return cachedHeight;
        }
        if (sheet.isObjectSheet()) {
            return area == null ? 0 : (int) (area.getSheet(sheetIndex).getBounds().getHeight() * scale + 0.5) - 3;
        }

        // Uses the same per-scale cache test as calcWidth, with the height slots.
        if (((lastUnitHeightScale == 0.0F) && (scale == 1.0F))
                || ((lastHeightScale == 0.0F) && (scale != 1.0F))
                || ((lastHeightScale != scale) && (scale != 1.0F))) {
            float heightA = 0.0F;
            int dblHdHeight = 0;
            int colHdHeight = 0;

            if (scale != 1.0F) {
                lastHeightScale = scale;
            } else {
                lastUnitHeightScale = scale;
            }

            heightA = SheetLayoutUtils.getRowsHeight(sheet, startRow,
                                                     startColumn, endRow,
                                                     endColumn,
                                                     scale);
            if (showPrefix) {
                heightA +=
                        SheetLayoutUtils.getRowHeaderWidthF(sheet, endRow, scale);
            }
            if (splitStartColumn >= 0
                && splitStartColumn < startColumn) {
                // The rows of the title columns are capped at 1048575.
                int rowSum = sheet.getLastRow();
                if (rowSum > 1048575) {
                    rowSum = 1048575;
                }
                int endCol = Math.min(splitEndColumn, startColumn);

                heightA +=
                        SheetLayoutUtils.getRowsHeight(sheet, 0,
                                                      splitStartColumn, rowSum,
                                                      endCol, scale);
                int c;
                // Finds the first visible column, so the horizontal border is measured on it.
                for (c = splitStartColumn;
                     sheet.isColumnHidden(c) && c < DocumentUnits.MAX_COLUMNS; c++) {
                }
                dblHdHeight =
                        Math.round(SheetLayoutUtils.getHorizontalBorderWidth(sheet, startRow,
                                                                   endRow, c));
            } else {
                int c;
                for (c = startColumn;
                     sheet.isColumnHidden(c) && c < DocumentUnits.MAX_COLUMNS; c++) {
                }
                dblHdHeight =
                        Math.round(SheetLayoutUtils.getHorizontalBorderWidth(sheet,
                                                                   startRow,
                                                                   endRow, c));
            }

            // The vertical border is measured along endColumn.
            colHdHeight =
                    Math.round(SheetLayoutUtils.getVerticalBorderWidth(sheet, startRow,
                                                               endRow, endColumn));

            if (scale != 1.0F) {
                heightScaled = heightA + dblHdHeight + colHdHeight;
            } else {
                heightBase = heightA + dblHdHeight + colHdHeight;
            }
            cachedHeight = (int) (heightA + dblHdHeight + colHdHeight + 0.5);
        }

        return (scale == lastUnitHeightScale) ? heightBase : heightScaled;
    }

    /**
     * 按整数像素计算缩放后的高度。
     * @param scale 缩放比率。
     * @return 缩放后的高度。
     */
    public int calcHeightExact( float scale ) {
        // The integer counterpart of calcHeight. Only cachedHeight is updated.
        final Sheet sheet = getSheet();
        if (sheet == null) {
            return cachedHeight;
        }
        if (sheet.isObjectSheet()) {
            return area == null ? 0 : (int) (area.getSheet(sheetIndex).getBounds().getHeight() * scale + 0.5) - 3;
        }
        int heightA = 0;
        int dblHdHeight = 0;
        int colHdHeight = 0;

        heightA = (int) SheetLayoutUtils.sumRowHeights(sheet, startRow, startColumn, endRow, endColumn, scale);
        if (showPrefix) {
            heightA += SheetLayoutUtils.getRowHeaderWidthF(sheet, endRow, scale);
        }

        if (splitStartColumn >= 0 && splitStartColumn < startColumn) {
            int rowSum = sheet.getLastRow();
            if (rowSum > 1048575) {
                rowSum = 1048575;
            }
            int endCol = Math.min(splitEndColumn, startColumn);

            heightA += SheetLayoutUtils.sumRowHeights(sheet, 0, splitStartColumn,
                                                             rowSum, endCol, scale);
            int c;
            for (c = splitStartColumn;
                 sheet.isColumnHidden(c) && c < DocumentUnits.MAX_COLUMNS; c++) {
            }
            dblHdHeight = Math.round(SheetLayoutUtils.getHorizontalBorderWidth(sheet, startRow, endRow, c));
        } else {
            int c;
            for (c = startColumn;
                 sheet.isColumnHidden(c) && c < DocumentUnits.MAX_COLUMNS; c++) {
            }
            dblHdHeight =
                    Math.round(SheetLayoutUtils.getHorizontalBorderWidth(sheet, startRow, endRow, c));
        }

        colHdHeight =
                Math.round(SheetLayoutUtils.getVerticalBorderWidth(sheet, startRow, endRow, endColumn));

        return cachedHeight = heightA + dblHdHeight + colHdHeight;
    }


    /**
     * 返回区域内容的宽度。
     * @param scale 缩放比率
     * @return 区域内容的宽度，没有源表时为-1。
     */
    public float measureLeftPad(float scale) {
        // Returns only the summed column widths, with no header, title part or borders. The -1
        // result tells a missing sheet apart from a width of 0.
        final Sheet sheet = getSheet();
        if (sheet == null) {
            return -1;
        }
        return SheetLayoutUtils.getColumnsWidth(sheet, startRow, startColumn,
                                               endRow, endColumn, scale);
    }

    /**
     * 返回区域内容的高度。
     * @param scale 缩放比率
     * @return 区域内容的高度，没有源表时为-1。
     */
    public float measureRightPad(float scale) {
        // Returns only the summed row heights of the block, or -1 without a sheet.
        final Sheet sheet = getSheet();
        if (sheet == null) {
            return -1;
        }
        return SheetLayoutUtils.getRowsHeight(sheet, startRow, startColumn, endRow, endColumn, scale);
    }

    /**
     * 返回拆分列部分的高度。
     * @param scale 缩放比率
     * @return 拆分列部分的高度，没有源表时为-1。
     */
    public int measureTopPad(float scale) {
        // Measures the title columns part on its own. It gives 0 when no split columns lie left of
        // the block.
        final Sheet sheet = getSheet();
        if (sheet == null) {
            return -1;
        }
        int heightA = 0;
        if (splitStartColumn >= 0 && splitStartColumn < startColumn) {
            int rowSum = sheet.getLastRow();
            if (rowSum > 1048575) {
                rowSum = 1048575;
            }
            // This stops one column before the block, unlike calcHeight: split columns 0..5 with
            // startColumn 3 give endCol 2.
            int endCol = Math.min(splitEndColumn, startColumn - 1);

            heightA = (int) (SheetLayoutUtils.getRowsHeight(sheet, 0,
                                                          splitStartColumn, rowSum,
                                                          endCol, scale) + 0.5);
        }
        return heightA;
    }

    /**
     * 强制计算参照。
     */
    public void recalcReference() {
        if ((area != null) && (area.getWorkbook() != null)) {
            // Passes the size of the block as counts: rows 2..5 with columns 1..1 give 4 rows and
            // 1 column.
            RangeReferenceHelper.setRangeContents(
                    system, area.getName(),
                    sheetIndex, startRow, startColumn,
                    endRow - startRow + 1, endColumn - startColumn + 1);
        }
    }


    /** 设置item所在的层.
     * @param layer the layer.
     */
    public void setLayer(final int layer) {
        this.layer = layer;
    }

    /** @return 返回item所在的层. */
    public int getLayer() {
        return layer;
    }

    /**
     * @return 不缩放时的宽度，四舍五入为整数。
     */
    public int getWidthPixels() {
        // Rounds the unit-scale width, so 99.5 becomes 100.
        return (int)(getScaledWidth(1.0F)+0.5);
    }

    /**
     * 返回缩放比例获取此LinkAreas对象的行宽。
     * @param scale 缩放比率
     * @return 缩放比例获取此LinkAreas对象的行宽
     */
    public float getScaledWidth(float scale) {
        // The factor is the left margin, or the top margin when the link is wrapped, multiplied by
        // scale. A margin of 1.5 at scale 2 passes 3.0 on.
        float f = getLeftMargin();
        if (isWrapped()) {
            f = getTopMargin();
        }

        f *= scale;

        // In fit modes 1 and 3 the width comes from calcWidth. In the other modes the width is
        // taken from calcHeight, or from the sheet bounds height for plain text, so width and
        // height swap roles.
        if (getFitMode() == 1 || getFitMode() == 3) {
            return calcWidth(f);
        }
        if (plainText) {
            return area == null
                    ? 0
                    : (int) (area.getSheet(sheetIndex).getBounds().getHeight()
                    * scale + 0.5) - 3;
        }
        return calcHeight(f);
    }

    /**
     * @return 经过精炼计数，获取此LinkAreas对象的宽度。
     */
    public int getWidthExact() {
        return getScaledWidthExact(1.0F);
    }

    /**
     * @param scale 缩放比率
     * @return 经过精炼计数，并缩放，获取此LinkAreas对象的宽度。
     */
    public int getScaledWidthExact( float scale ) {
        // The integer counterpart of getScaledWidth, using the same factor and branch choice.
        float f = getLeftMargin();
        if ( isWrapped() ) {
            f = getTopMargin();
        }
        f *= scale;

        if ( getFitMode() == 1 || getFitMode() == 3 ) {
            return calcWidthExact( f );
        } else {
            if ( plainText )
                return area == null ? 0 :
                        (int) (area.getSheet(sheetIndex).getBounds().getHeight() * f)
                        - 3;
            else
                return calcHeightExact( f );
        }
    }

    /**
     * @return 返回链接对象的高度。
     */
    public int getHeightPixels() {
        return (int)(getScaledHeight(1.0F)+0.5);
    }

    /**
     * 返回此LinkAreas对象的缩放比例的高度。
     * @param scale 缩放比率
     * @return 获取此LinkAreas对象的缩放比例的高度
     */
    public float getScaledHeight(float scale) {
        // Uses the right margin as its factor, or the top margin when wrapped. In fit modes other
        // than 1 and 3 it measures with calcWidth.
        float f = getRightMargin();
        if (isWrapped()) {
            f = getTopMargin();
        }
        f *= scale;

        if (getFitMode() == 1 || getFitMode() == 3) {
            return calcHeight(f);
        }
        if (plainText) {
            return area == null
                    ? 0
                    : (int) (area.getSheet(sheetIndex).getBounds().getWidth() * scale + 0.5) - 3;
        }
        return calcWidth(f);
    }

    /**
     * @return 返回经过精炼计数的，此LinkAreas对象的高度.
     */
    public int getHeightExact() {
        return getScaledHeightExact(1.0F);
    }

    /**
     * @param scale 缩放比率
     * @return 经过精炼计数的，此LinkAreas对象缩放比例的高度。
     */
    public int getScaledHeightExact( float scale ) {
        // The integer counterpart of getScaledHeight.
        float f = getRightMargin();
        if ( isWrapped() ) {
            f = getTopMargin();

        }
        f *= scale;
        if ( getFitMode() == 1 || getFitMode() == 3 ) {
            return calcHeightExact( f );
        } else {
            if ( plainText )
                return area == null ? 0 :
                        (int) (area.getSheet(sheetIndex).getBounds().getWidth() * f)
                        - 3;
            else
                return calcWidthExact( f );
        }
    }

    /**
     * 根据一个给定的LinkArea对象,
     * @param orig 给定的LinkArea对象
     * @return 返回LinkArea的副本。
     */
    public LinkValue duplicate(Object orig) {
        // Copies only the live target name, the bound workbook and a clone of the properties. The
        // sheet, range and split fields keep the new instance's -1 values. Input that is not a
        // LinkArea gives a blank instance.
        LinkArea n = new LinkArea(system);
        
        if (orig instanceof LinkArea) {
            LinkArea l = (LinkArea) orig;
            n.targetName = l.getTargetName();
            n.area = l.area;
            n.propertyData = (l.propertyData == null) ? null : l.propertyData.clone();
            if (n.area != null) {
                n.area.addLink(n);
            }
        }

        return n;
    }

    /**
     * @param flag 是否附加表头的尺寸
     */
    public void setShowPrefix( boolean flag ) {
        // Clears the cache because the header band changes both calculated sizes.
        showPrefix = flag;
        invalidateCache();
    }

    /**
     * @return 是否附加表头的尺寸
     */
    public boolean isShowPrefix() {
        return showPrefix;
    }

    /**
     * 设置分开的起始行和结束行。
     * @param sr 分开的起始行
     * @param er 分开的结束行
     */
    public void setSplitRows( int sr, int er ) {
        // A start below 0, or not above startRow, leaves the title part out of the width.
        splitStartRow = sr;
        splitEndRow = er;
        invalidateCache();
    }

    /**
     * 设置分开的起始列和结束列。
     * @param sc 分开的起始列
     * @param ec 分开的结束列
     */
    public void setSplitColumns( int sc, int ec ) {
        // A start below 0, or not left of startColumn, leaves the title part out of the height and
        // out of computeCellOffsets.
        splitStartColumn = sc;
        splitEndColumn = ec;
        invalidateCache();
    }

    /**
     * @return 得到分开的起始行。
     */
    public int getSplitStartRow() {
        return splitStartRow;
    }

    /**
     * @return 得到分开的结束行。
     */
    public int getSplitEndRow() {
        return splitEndRow;
    }

    /**
     * @return 得到分开的起始列。
     */
    public int getSplitStartColumn() {
        return splitStartColumn;
    }

    /**
     * @return 得到分开的结束列。
     */
    public int getSplitEndColumn() {
        return splitEndColumn;
    }

    /**
     * 设置是否选择链接区。
     * @param flag 是否选择链接区.
     */
    public void setSelected( boolean flag ) {
        selected = flag;
    }

    /**
     * @return 是否选择链接区。
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     *返回值的字符串形式。
     * @return 返回值的字符串形式。
     */
    @Override
    public String toString() {
        // Renders the block as text. Each cell is followed by two spaces and each row by a
        // newline; a 2x2 block of "a","b","c","d" gives "a  b  \nc  d  \n".
        Sheet sheet = getSheet();
        if ( sheet == null ) {
            // The placeholder is used when the target sheet is not available.
            return "<<" + "链接区域" + ">>";
        }
        StringBuffer val = new StringBuffer();
        // With formula display on, formula cells show their formula text instead of a value.
        boolean fm = sheet.isShowFormulas();
        int sr = getStartRow();
        int er = getEndRow();
        int sc = getStartColumn();
        int ec = getEndColumn();
        for (int i = sr; i <= er; i++) {
            for (int j = sc; j <= ec; j++) {
                ExtendedAttribute cell = sheet.getCell(i, j);
                if ( cell != null ) {
                    Object value = cell.getCellValue();
                    if (value == null) {
                        // A cell whose value is null skips the separator as well, while an empty
                        // cell slot (null cell) still gets it.
                        continue;
                    }
                    if (!(value instanceof Integer) &&
                        !(value instanceof Long) &&
                        !(value instanceof Double) &&
                        !(value instanceof Float) ) {
                        // For a formula cell the result is taken from the FormulaValue. Numbers
                        // are shown as formatted display text, nested link values as the
                        // placeholder, and anything else as the formula's text.
                        if ( value instanceof FormulaValue ) {
                            FormulaValue fm1 = (FormulaValue) value;
                            value = fm1.getValue();
                            if ( fm ) {
                                val.append(
                                        ColumnNames.toText(fm1, sheet,
                                                                        i, j));
                            } else if ( value instanceof LinkValue ) {
                                val.append( "<<" );
                                val.append( "链接区域" );
                                val.append( ">>" );
                            } else if ( (value instanceof Integer) ||
                                        (value instanceof Long) ||
                                        (value instanceof Double) ||
                                        (value instanceof Float) ) {
                                val.append(
                                        CellFormatter.formatCell(sheet, i, j).getDisplayText());
                            } else {
                                val.append( fm1.getText() );
                            }
                        } else {
                            if ( value != null )
                                val.append( value.toString() );
                        }
                    } else
                        val.append(
                                CellFormatter.formatCell(sheet, i, j).getDisplayText());
                }
                val.append( "  " );
            }
            val.append( "\n" );
        }
        return val.toString();
    }

    /** 此参照对表格改变了的情况，必须采取相应的回应
     * @param oldObj old result
     * @param newObj new result
     * @param index old sheet index
     * @param newIndex new sheet index
     */
    public void onAreaReplaced(IWorkbook oldObj, IWorkbook newObj,
                               int index, int newIndex) {
        // Rebinds only when this link is bound to oldObj and a replacement exists. It unregisters
        // from the old book, registers with the new one and takes its name.
        if (oldObj == area && newObj != null) {
            // When both oldObj and area are null, this returns before the sheet index is remapped.
            if (area == null) {
                return;
            }
            area.removeLink(this);
            area = newObj;
            area.addLink(this);
            targetName = area.getName();
        }
        // The sheet index is remapped on its own, whether or not the workbook changed.
        if (index == sheetIndex) {
            sheetIndex = newIndex;
        }
    }


    /** 设置是否是文字链接。含义参见文字链接
     * @param value 是否是文字链接
     */
    public void setPlainText(boolean value) {
        // Only the flag is set; the size cache is not cleared here.
        plainText = value;
    }

    /** 设置文字链接数据。含义参见文字链接
     * @param data 文字链接数据
     * @see #isPlainText()
     * @see #getTextGrid()
     */
    public void setTextGrid(char[][] data) {
        textGrid = data;
    }

    /**
     * Output cell widths
     * @return [0]: Column; [1]: Width
     */
    public int[][] computeCellOffsets() {
        // Returns two parallel arrays: column numbers and their widths at the left-margin scale.
        // Title columns come first, and hidden columns get width 0. It returns null for a missing
        // sheet, an object sheet or no columns.
        final Sheet sheet = getSheet();
        if (sheet == null || sheet.isObjectSheet()) {
            return null;
        }
        int sc = getStartColumn();
        int ec = getEndColumn();

        int count = 0;
        int[] columns;
        int[] width;
        if (splitStartColumn >= 0 && splitStartColumn < sc) {
            if (sc <= splitEndColumn) {
                // This trims the stored splitEndColumn so title columns stop before the block; the
                // field itself keeps the new value.
                splitEndColumn = sc - 1;
            }
            // Example: block columns 3..5 and split columns 0..4 trimmed to 0..2 give 3 + 3 = 6
            // entries.
            columns = new int[ec - sc + 1 + splitEndColumn - splitStartColumn + 1];
            width = new int[columns.length];
            for (int column = splitStartColumn; column <= splitEndColumn; column++) {
                // Widths are rounded: a column of 64 at margin 1.5 gives 96.
                width[count] = sheet.isColumnHidden(column) ? 0 : (int) (sheet.getColumnWidth(
                         column) * getLeftMargin() + 0.5);
                 columns[count++] = column;
            }
        } else {
            columns = new int[ec - sc + 1];
            width = new int[columns.length];
        }
        for (int column = sc; column <= ec; column++) {
            width[count] = sheet.isColumnHidden(column) ? 0 : (int) (sheet.getColumnWidth(
                     column) * getLeftMargin() + 0.5);
            columns[count++] = column;
        }
        if (showPrefix) {
            // The header band is added to the first entry, which is the first title column when
            // there is one.
            width[0] += SheetLayoutUtils.getRowHeaderWidthF(sheet, getEndRow(),
                                                    getLeftMargin());
        }
        return (count == 0) ? null : new int[][]{columns, width};
    }

    /**
     * Works in reverse of computeCellOffsets. A width shown on screen is turned back into a stored
     * column width, or the column is hidden when the width is not positive.
     */
    public void applyResize(int column, int width, final CalcContext ctx) {
        final Sheet sheet = getSheet();
        if (sheet == null || sheet.isObjectSheet()) {
            return;
        }
        if (column < 0) {
            return;
        }
        // The header band was added to the first column's width on the way out, so it is taken off
        // here.
        if (showPrefix && column == getStartColumn()) {
            width -= SheetLayoutUtils.getRowHeaderWidthF(sheet, getEndRow(), getLeftMargin());
        }
        if (width <= 0) {
            sheet.setColumnHidden(column, true);
        } else {
            // Divides by the scale: a width of 150 at margin 1.5 stores 100.
            sheet.setColumnWidth(column, (int) (width / getLeftMargin() + 0.5), true, 0);
            // Showing a hidden column again takes the place of the column refresh done in the
            // other branch.
            if ( sheet.isColumnHidden(column) ) {
                sheet.setColumnHidden(column, false);
            } else {
                LinkOps.refreshLinkColumns(new int[] { column }, sheet);
            }
        }
        ((CellExtension) sheet.getExtension()).refresh();
        if ( ctx !=null ) {
            // The print preview rows are laid out again only with a context and when the document
            // mode is -1.
            if (system.getDocumentState().mode == -1) {
                 SheetPrintPreview.layoutItemRows(ctx,sheet);
            }
        }
        invalidateCache();
    }

    /** 设置所在的大纲等级 */
    public void setOutlineLevel(int level) {
        outlineLevel = level;
    }

    /** @return 返回所在的大纲等级 */
    public int getOutlineLevel() {
        return outlineLevel ;
    }

    public void setProperty(int attr, int value) {
        // CellOps may hand back a different array, so the result must be stored back into
        // propertyData.
        propertyData = CellOps.setAttribute(propertyData, attr, value, false);
    }

    public int getProperty(int attr) {
        return CellOps.getInt(propertyData, attr);
    }

    /**
     * Rebinds by name after open and registers this link when a workbook is found.
     */
    public void adjustAfterOpen(ChangeLog information, int x1, int y1) {
        AppDocument source = system.getDoorManager().findDocument(targetName);
        // An empty name marks a link to the document being opened, so that document from the
        // change log is used instead.
        if (targetName != null && targetName.equals("")) {
            source = information.getDocument( );
        }
        if (source != null) {
            area = source.getWorkbook();
            if (area != null) {
                area.addLink(this);
            }
            // The name is replaced by the resolved document's own name.
            targetName = source.getName();
        }
    }

    /**
     * Reverses adjustBeforeSave. A copying save restores the name kept in savedName, and an empty
     * name becomes the saved document's name again.
     */
    public void adjustAfterSave(ChangeLog information, int x1, int y1) {
        if (information != null) {
            if (information.getDocument() != null) {
                if (information.getDocument().getSaveOptions() != null) {
                    if (information.getDocument().getSaveOptions().isCopying()) {
                        targetName = savedName;
                    }
                }
            }
        }
        if ("".equals(targetName) && information != null) {
            if (information.getDocument() != null) {
                targetName = information.getDocument().getName();
            }
        }
    }

    /**
     * Takes the live workbook name, then stores an empty name if it equals the document being
     * saved. A copying save also keeps that name in savedName and registers the link with
     * ObjectLinker.
     */
    public void adjustBeforeSave(ChangeLog information, int x1, int y1) {
        if (area != null) {
            targetName = area.getName();
        }
        if (information != null) {
            if (information.getDocument() != null) {
                if (information.getDocument().getName().equals(targetName)) {
                    targetName = "";
                }
            }
        }
        if (information != null) {
            if (information.getDocument() != null) {
                if (information.getDocument().getSaveOptions() != null) {
                    if (information.getDocument().getSaveOptions().isCopying()) {
                        savedName = targetName;
                        ObjectLinker.registerForSave(this,
                                information.getDocument().getSaveOptions());
                    }
                }
            }
        }
    }

    public String getSavedName() {
        return savedName;
    }

    public long adjustDOORSAddress(int x1, int y1, int x2, int y2, long address) {
        return 0L;
    }

    public void clear(ChangeLog log, int id, int offset) {
        // Clears this object's properties in the change log and then unregisters it through
        // dispose.
        CellOps.clearProperties(propertyData, log.getKey(), offset);
        dispose();
    }

    public void setCompatibleIndex(long index) {

    }

    public long writeContent(DataStream stream,
                             ChangeLog log, int id, int offset) throws IOException {
        return 0l;
    }

    public long readContent(DataStream stream,
                            long position, ChangeLog log, int id, int offset) throws IOException {
        return 0L;
    }

    /**
     * @return 获取兼容的索引
     */
    public long getCompatibleIndex() {
        // A fixed value, independent of setCompatibleIndex, which stores nothing.
        return -10000L;
    }

    /**
     * @param id 表格的id 序号.
     * @return 总是0.
     */
    public long getDoorsObjectSize(int id) {
        return 0L;
    }

    public int getDoorsObjectType() {
        // The same constant as getInternalType.
        return 4390912;
    }

    public int getInternalType() {
        return 4390912;
    }

    public void prepareMove(ChangeLog source, int sourceId, ChangeLog target, int targetId, int offset, int length) {

    }


    /** 把属性、目标名字和区域范围写成字节数组。
     * @param log 数据对象
     * @param id 表的序号
     * @return 得到的一个字节形势的数组。
     */
    public byte[] getBytes(final ChangeLog log, final int id) {
        // The layout is: the property bytes if any, then the target name if not null, then five
        // 4-byte ints.
        final ByteWriter writer = new ByteWriter();

        final byte[] rs = CellOps.toBytes(propertyData, log, id);
        if ( rs != null ) {
            writer.write(rs);
        }
        if (targetName != null) {
            writer.write(ByteUtil.toBytes(targetName));
        }
        
        // The range block is 20 bytes: sheetIndex, startRow, startColumn, endRow and endColumn at
        // offsets 0, 4, 8, 12 and 16.
        byte[] data = new byte[ 4 * 5 ];
        ByteUtil.putInt(data, 0, sheetIndex);
        ByteUtil.putInt(data, 4, startRow);
        ByteUtil.putInt(data, 8, startColumn);
        ByteUtil.putInt(data, 12, endRow);
        ByteUtil.putInt(data, 16, endColumn);

        writer.write(data);

        return writer.toByteArray();
    }

    /** 返回一个boolean值 "hidden"指定链接区是否被隐藏。
     * @return 返回布尔值隐藏。
     */
    public boolean isHidden() {
        return hidden;
    }

    /** 设置隐藏.
     * @param hidden 是否隐藏。
     */
    public void setHidden( boolean hidden ) {
        this.hidden = hidden;
    }

    /** 处置 */
    public void dispose() {
        // Does nothing when no workbook is bound, so calling it twice is harmless.
        if (area != null) {
           area.removeLink(this);
           // the link updates queued for the books are applied once the application is not busy
           if (!area.isBusy()) {
               LinkOps.scheduleLinkUpdate(system);
           }
           // With area cleared, a later getSheet or paint looks the target up by name again.
           area = null;
        }
    }

    /** 使cache无效 */
    public void invalidateCache() {
        // Skipped while updating, so batch initializers do not clear the cache repeatedly.
        if (updating) {
            return;
        }
        // Zero scales make the next calc call at any scale recompute. Group levels and
        // outlineLevel are left as they are.
        lastHeightScale = 0.0F;
        lastWidthScale = 0.0F;
        lastUnitHeightScale = 0.0F;
        lastUnitWidthScale = 0.0F;
        rowFlag = -1;
        columnFlag = -1;
        rowSpan = -1;
        columnSpan = -1;
        rowMark = -1;
        columnMark = -1;
    }

    /** 用于块查的行组标志. */
    public void setRowFlag( int value ) {
        rowFlag = value;
    }

    /** 用于块查的列组标志. */
    public void setColumnFlag( int value ) {
        columnFlag = value;
    }
    /** 用于块查的行层次值. */
    public void setRowSpan( int value ) {
        rowSpan = value;
    }

    /** 用于块查的列层次值. */
    public void setColumnSpan( int value ) {
        columnSpan = value;
    }

    /** 用于块查的行组标志，找到它. */
    public void setRowMark( int value ) {
        rowMark = value;
    }

    /** 用于块查的列组标志，找到它. */
    public void setColumnMark( int value ) {
        columnMark = value;
    }

    /** 设置列组大纲的当前层次. */
    public void setColumnGroup( int value ) {columnGroup = value;}

    /** 设置行组大纲的当前层次. */
    public void setRowGroup( int value ) {rowGroup = value;}

    /** 获取行组大纲的当前层次. */
    public int getRowGroup() {return rowGroup;}

    /** 获取列组大纲的当前层次. */
    public int getColumnGroup() {return columnGroup;}

    /** 获取用于块查的行组标志. */
    public int getRowFlag() {return rowFlag;}

    /** 获取用于块查的列组标志. */
    public int getColumnFlag() {return columnFlag;}

    /** 获取用于块查的行层次值. */
    public int getRowSpan() {return rowSpan;}

    /** 获取用于块查的列层次值. */
    public int getColumnSpan() {return columnSpan;}

    /** 获取用于块查的行组标志，找到它. */
    public int getRowMark() {return rowMark;}

    /** 获取用于块查的列组标志，找到它. */
    public int getColumnMark() {return columnMark;}

    /** 重置整个数据结构. */
    public void resetState() {
        // Returns the link data and cache fields to their declared defaults. It does not touch
        // system, layer, outlineLevel, linkData or savedName.
        propertyData = null;
        targetName = null;
        sheetIndex = -1;
        startRow = -1;
        startColumn = -1;
        endRow = -1;
        endColumn = -1;
        autoRelink = true;
        hidden = false;
        area = null;
        plainText = false;
        textGrid = null;
        splitStartRow = -1;
        splitEndRow = -1;
        splitStartColumn = -1;
        splitEndColumn = -1;
        showPrefix = false;
        selected = false;
        cachedWidth = 10;
        cachedHeight = 10;
        widthScaled = 10;
        heightScaled = 10;
        widthBase = 10;
        heightBase = 10;
        lastHeightScale = 0.0F;
        lastWidthScale = 0.0F;
        lastUnitHeightScale = 0.0F;
        lastUnitWidthScale = 0.0F;
        rowGroup = -1;
        columnGroup = -1;
        rowFlag = -1;
        columnFlag = -1;
        rowSpan = -1;
        columnSpan = -1;
        rowMark = -1;
        columnMark = -1;
    }

    /**
     * 根据打印参数，更新链接区数据。更新期间不清除缓存。
     * @param context 链接目标
     * @param sheetIndex 源表序号
     * @param startRow 起始行
     * @param startColumn 起始列
     * @param endRow 结束行
     * @param endColumn 结束列
     * @param splitStartRow 拆分的起始行
     * @param splitStartColumn 拆分的起始列
     * @param splitEndRow 拆分的结束行
     * @param splitEndColumn 拆分的结束列
     * @param cellScale 单元格缩放比率
     * @param formats 打印选项
     */
    public void initFromPrint(IWorkbook context,
            int sheetIndex, int startRow, int startColumn, int endRow, int endColumn,
            int splitStartRow, int splitStartColumn, int splitEndRow, int splitEndColumn,
            float cellScale, PrintOptions formats) {
        // Sets updating so the setters below do not each clear the cache.
        updating = true;
        this.sheetIndex = sheetIndex;
        this.startRow = startRow;
        this.startColumn = startColumn;
        this.endRow = endRow;
        this.endColumn = endColumn;

        // Hidden, wrapped and no relinking, as in the detached constructor. All three margins take
        // cellScale, and because wrapping is on, the top margin is the factor that counts.
        setHidden(true);
        setWrapped(true);
        autoRelink = false;
        setVisible(true);
        setLeftMargin( cellScale );
        setRightMargin( cellScale );
        setTopMargin( cellScale );
        setSplitRows(splitStartRow, splitEndRow);
        setSplitColumns(splitStartColumn, splitEndColumn );
        setSelected( formats.isSelected() );
        setShowPrefix( formats.isShowPrefix() );
        setViewMode( formats.getViewMode() );
        setAlignment(formats.getAlignment() );

        // The binding happens after autoRelink is off, so the print copy is never registered with
        // the workbook.
        setTargetName(system, context.getName());
        updating = false;
        // The cache is cleared once, after updating is turned off.
        invalidateCache();
    }

    public void bindLinkData(LinkBase linkData) {
        // Links of any other type are ignored. The workbook comes from the link's binder and is
        // not registered here.
        if ( linkData instanceof SingleRangeLink ) {
            this.linkData = (SingleRangeLink) linkData;
            this.targetName = this.linkData.getTargetName();
            this.area = this.linkData.getBinder().getWorkbook();
        }
    }

    public SingleRangeLink getLinkData() {
        return linkData;
    }

    /** Whether the book of the linked area was found (the area is bound). */
    public boolean isResolved() {
        return area != null;
    }

    /**
     * 向指定的区域绘制链接区域。
     *
     * @param g 用于绘制的图形
     * @param x 绘制区域
     * @param y 绘制区域
     * @param w 绘制区域
     * @param h 绘制区域
     * @param rate 横向比率
     * @param zoom 纵向比率
     * @param border 边框类型，大于等于4时先减去4或7
     */
    public void paint( Graphics g, float x, float y, float w, float h,
                       float mag, int cutRate, float rate, float zoom,
                       boolean selected, int border, boolean option) {
        boolean plainText = (getFitMode() == 1
                || getFitMode() == 3) ? true : false;

        // Margins are reset to 1 first, so getWidthPixels and getHeightPixels measure at factor 1.
        // The paint size divided by that size becomes the new factor: w 200 over a width of 100
        // stores 2.0, kept as 200.
        setLeftMargin(1);
        setRightMargin(1);

        if (plainText) {
            setLeftMargin((w / getWidthPixels() ));
            setRightMargin(( h / getHeightPixels()));
        } else {
            setLeftMargin((w / getWidthPixels() ));
            setRightMargin((h / getHeightPixels() ));
        }

        // 先确定这个对象
        
        if ( area == null ) {
            // Retries the lookup by name when no workbook is bound yet.
            final AppDocument doc = system.getDoorManager().findDocument(targetName);
            if ( doc != null ) {
                area = doc.getWorkbook();
                if ( area != null ) {
                    area.addLink(this);
                }
            }
        }
        if ( (area != null) && (area.getWorkbook() != null) ) {
            // Syncs the sheet index, range and target name from the bound link data before
            // drawing.
            if (linkData != null) {
                // 再更新自身的属性
                final ChangeLog change = area.getWorkbook().getChangeLog(linkData.getSheetId());
                // Without a change log for the linked sheet, nothing is painted.
                if ( change == null )
                    return;
                setSheetIndex(change.getSheetInfo().getIndex());
                CellRange range = linkData.getRange();
                setStartRow(range.getStartRow());
                setStartColumn(range.getStartColumn());
                setEndRow(range.getEndRow());
                setEndColumn(range.getEndColumn());
                setTargetName(system, linkData.getTargetName());
            }
            // Border values 4..6 drop 4 and values from 7 drop 7: 5 becomes 1, 8 becomes 1.
            if (border >= 4 && border < 7) {
                border = border - 4;
            } else if (border >= 7) {
                border = border - 7;
            }
            // The renderer is started and stopped around the drawing, and both paint flags are set
            // back afterwards.
            CellRenderer.startPainter(system);
            // Coordinates are scaled and rounded: x 10.3 at rate 2 gives 21.
            final Rectangle rect =
                    new Rectangle( (int)(x * rate + 0.5),
                            (int)(y * zoom + 0.5),
                            (int)(w * rate + 0.5),
                            (int)(h * zoom + 0.5) );
            CellRenderer.setPaintFlagB(system, true);
            // The old value of flag E is kept and restored after the cell is painted.
            boolean oldIrra = CellRenderer.isPaintFlagE(system);
            CellRenderer.setPaintFlagE(system, false);
            CellRenderer.paintCellInRect(system, null, g, rect, this, true, rate, zoom, border);
            CellRenderer.setPaintFlagE(system, oldIrra);
            CellRenderer.setPaintFlagB(system, false);
            CellRenderer.stopPainter(system);
        }
    }

    public int getContentType() {
        // A fixed content type for this class.
        return 9;
    }

    public void clearContent() {
    }

    /** Empties the page for reuse (LinkValue): the same as clearContent. */
    public void clear() {
        clearContent();
    }

    // ---- LinkValue: the area as a page of cells to paint or print (CellRenderer, CellPrintLayout) ----

    /** One scale for both directions (x()). */
    private transient boolean uniformScale = true;
    /** Rotation in quarter turns (0..3). */
    private transient int quarterTurns;
    /**
     * Only stored by setPrinting and read by isPrinting.
     */
    private transient boolean printing;
    /**
     * Z reports the inverse of this flag.
     */
    private transient boolean hideGrid;
    /**
     * Only stored by setLayoutDone and read by isLayoutDone.
     */
    private transient boolean layoutDone;

    public int J() {
        // Returns the rounded unit-scale width.
        return getWidthPixels();
    }

    public int K() {
        // Returns the rounded unit-scale height.
        return getHeightPixels();
    }

    public int c() {
        return getStartRow();
    }

    public int d() {
        return getEndRow();
    }

    public void g(int row) {
        setStartRow(row);
    }

    public void h(int row) {
        setEndRow(row);
    }

    public Sheet k() {
        // Goes through getSheet, so it may resolve and register the target.
        return getSheet();
    }

    public int M() {
        return getSheetIndex();
    }

    public String m() {
        return getTargetName();
    }

    public void L(AppSystem sys, String documentName) {
        // Relinks through setTargetName, so registration follows autoRelink.
        setTargetName(sys, documentName);
    }

    public boolean v() {
        return uniformScale;
    }

    public void w(boolean uniform) {
        this.uniformScale = uniform;
    }

    /** The scale of the area as a cell content (CellContent's), not its page scale x(). */
    public float getScale() {
        // Uses CellContent's default, not the page scale given by x.
        return CellContent.super.getScale();
    }

    /** The scale of both directions: the horizontal one (getLeftMargin). */
    public float x() {
        return getLeftMargin();
    }

    public void y(float scale) {
        // Sets the left and top margins together: 1.25 stores 125 in each.
        setLeftMargin(scale);
        setTopMargin(scale);
    }

    public float z() {
        return getLeftMargin();
    }

    public void A(float scaleX) {
        setLeftMargin(scaleX);
    }

    public float B() {
        return getTopMargin();
    }

    public void C(float scaleY) {
        setTopMargin(scaleY);
    }

    public int F() {
        return quarterTurns;
    }

    public void G(int turns) {
        // Keeps only the low two bits: 5 becomes 1, and -1 becomes 3.
        this.quarterTurns = turns & 3;
    }

    public boolean Z() {
        return !hideGrid;
    }

    public void setHideGrid(boolean hide) {
        this.hideGrid = hide;
    }

    /** A page of text lines (the plain-text grid) instead of cells. */
    public boolean av() {
        return isPlainText();
    }

    public char[][] aw() {
        return getTextGrid();
    }

    public int r() {
        return getLeftPadding();
    }

    public int t() {
        // Title column height at scale 1.0, or -1 without a sheet.
        return measureTopPad(1.0F);
    }

    public float ax(float scale) {
        return getScaledWidth(scale);
    }

    public float a0(float scale) {
        return getScaledHeight(scale);
    }

    public void setPrinting(boolean printing) {
        this.printing = printing;
    }

    /**
     * LinkValue's form (a printed page, TableLayout): the page shows the block of the book's sheet
     * with the title rows and columns (-1 where none) as its split parts, at the scale, with the
     * row and column headers when the print setup prints headings. Like initFromPrint, the page
     * is not registered with the book.
     */
    public void setup(IWorkbook book, int sheetId, int startColumn, int startRow, int endColumn, int endRow,
            int titleStartRow, int titleStartColumn, int titleEndRow, int titleEndColumn, float scale,
            emo.file.print.PrintSetup printSetup) {
        // The parameters list columns before rows, unlike the fields. The sheet index, block,
        // title rows and columns, scale and header flag are set with updating on.
        updating = true;
        setSheetId(sheetId);
        this.startRow = startRow;
        this.startColumn = startColumn;
        this.endRow = endRow;
        this.endColumn = endColumn;
        setSplitRows(titleStartRow, titleEndRow);
        setSplitColumns(titleStartColumn, titleEndColumn);
        // setScale sets the left and top margins to the same value.
        setScale(scale);
        setShowPrefix(printSetup != null && printSetup.isPrintHeadings());
        autoRelink = false;
        // The book is assigned directly without addLink, like initFromPrint.
        this.area = book;
        this.targetName = book == null ? null : book.getName();
        updating = false;
        invalidateCache();
    }

    /** Links the area to the book (its target), as setup does, without registering it. */
    public void setBook(IWorkbook book) {
        // Binds the book and its name without registering this object, and clears the cache.
        this.area = book;
        this.targetName = book == null ? null : book.getName();
        invalidateCache();
    }

    public boolean isPrinting() {
        return printing;
    }

    public void setScale(float scale) {
        y(scale);
    }

    public void setSheetId(int sheetId) {
        setSheetIndex(sheetId);
    }

    public void setCommentPage(boolean commentPage) {
        setPlainText(commentPage);
    }

    /** The horizontal scale in whole units (see setLeftMargin(float)). */
    public void setLeftMargin(int margin) {
        // Whole units go through the float setter, so 2 is stored as 200.
        setLeftMargin((float) margin);
    }

    public void setRightMargin(int margin) {
        setRightMargin((float) margin);
    }

    public void setLines(char[][] lines) {
        setTextGrid(lines);
    }

    public void setLayoutDone(boolean done) {
        this.layoutDone = done;
    }

    public boolean isLayoutDone() {
        return layoutDone;
    }

    public boolean hasContent() {
        // The link reports content and refuses editing, so the editing hooks below do nothing.
        return true;
    }

    public boolean canEdit() {
        return false;
    }

    public JComponent getEditor() {
        return null;
    }

    public void beginEdit(JComponent component, float x, float y, float w,
            float h, double angle, float zoom) {
    }

    public void stopEdit(JComponent component) {
    }

    public boolean isEditing() {
        return false;
    }

    public void applyFormat(int formatID) {
    }

    public void fireAttrChange(int formatID) {
    }

    public void resetSize(float w, float h) {
    }

    public void resetSize(float x, float y, float w,
            float h, double angle) {
    }

    public void setSolidObject(Object o) {
        solidObject = (ISolidObject)o;
    }

    public Object getSolidObject() {
        return solidObject;
    }

    public int getClickMode() {
        return -1;
    }

    public Image getImage() {
        // The image is produced by CellRenderer from this link's current state.
        AppSystem obj=system;
        return CellRenderer.renderCellImage(obj,(LinkValue)this);
    }

    public int getAttrType() {
        return 0;
    }

    public int getSharedAttrIndex() {
        return 0;
    }

    public void dispatchEvent(MouseEvent event, JComponent component, float x,
            float y, float w, float h, double angle, float zoomX,
            float zoomY) {
    }

    public Point2D getEditorOffset(){
    	return new Point2D.Float(0.0f,0.0f);
    }

    public void tableChanged(final SheetEvent event) {
        final long type = event.getFlags();
        // Clears the cache when any bit from 0x4 through 0x2000 is set. An event with only bits
        // 0x1 or 0x2, such as flags 0x3, keeps it.
        if ( (type & 0x4L) != 0 ||
                (type & 0x8L) != 0 ||
                (type & 0x10L) != 0 ||
                (type & 0x20L) != 0 ||
                (type & 0x40L) != 0 ||
                (type & 0x80L) != 0 ||
                (type & 0x100L) != 0 ||
                (type & 0x200L)  != 0 ||
                (type & 0x400L) != 0 ||
                (type & 0x800L) != 0 ||
                (type & 0x1000L) != 0 ||
                (type & 0x2000L) != 0 ) {
            invalidateCache();
        }
    }

    public LinkValue findViewAt( int row, int col, boolean checkHidden ) {
        // Delegates to CellRenderer, which clips this page at the given cell.
        return CellRenderer.clipToHeight( this, row, col, checkHidden );
    }

    public LinkValue findViewAtPoint( int x, int y ) {
        return CellRenderer.clipRows( this, x, y );
    }
    

    public void drawPreview( IWorkbook context, Graphics g,
    		Rectangle clipRect, boolean selected, float rate) {
        CellRenderer.paintCellScaled(context,g, clipRect,this, selected, rate);
    }

    public void drawContent( IWorkbook context, Graphics g, Rectangle clipRect,
    	boolean selected, float rate, float zoom, int border) {
        CellRenderer.paintCellInRect( system,
                context,
                g,
                clipRect,
                this,
                selected,
                rate,
                zoom,
                border);
    }

    public int getOffsetAt( int x, int y ) {
        return CellRenderer.rowsHeightWithin( this, x, y );
    }

    public void layoutIn( Container container ) {
        CellRenderer.attachTo( system, container );
    }

    // The rotation of the area as a linked value (LinkValue's) and as a cell object
    // (CellContent's) is the same setting: the link value's.
    @Override
    public float getRotation() {
        // Both rotation interfaces read and write the LinkValue setting.
        return LinkValue.super.getRotation();
    }

    @Override
    public void setRotation(float rotation) {
        LinkValue.super.setRotation(rotation);
    }
}
