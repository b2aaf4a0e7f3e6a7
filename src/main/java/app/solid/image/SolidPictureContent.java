package app.solid.image;

import app.data.DataSource;
import app.editor.CellContent;
import app.core.io.RandomWriter;
import app.dialog3.FileCopier;
import app.export.stream.BitFieldUtil;
import app.export.view.CompView;
import app.sheet.util.ColorUtil;
import app.sheet.util.CommandManager;
import app.sheet.util.DocumentTools;
import app.sheet.util.LengthUnits;
import app.media.EmbeddedMediaObject;
import app.style2.format.FormatUtil;
import app.awt.AwtContext;

import emo.commonkit.font.FontGraphics;
import emo.commonkit.image.PictureSettingEdit;
import emo.commonkit.image.ImageCache;
import emo.commonkit.image.ImageCodec;
import emo.commonkit.image.ImageConstants;
import emo.commonkit.image.ImageInfo;
import emo.commonkit.image.ImageLoader;
import emo.commonkit.image.ImageUtils;
import emo.commonkit.image.PixelAccessor;
import emo.commonkit.image.plugin.gif.GifAnimator;
import emo.commonkit.image.plugin.gif.GifIcon;
import emo.doors.AttrStore;
import emo.doors.CellOps;
import emo.doors.ChangeLog;
import emo.doors.Disposable;
import emo.doors.AppDocument;
import emo.doors.DoorsObject;
import emo.doors.SharedAttrObject;
import emo.doors.resource.ResourceKit;
import emo.doors.undo.CompoundEdit;
import emo.enative.ENativeMethods;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.SolidContentInterface;
import app.system.AppSystem;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.swing.JComponent;

/**
 * 单元格中的图片内容对象
 */
public class SolidPictureContent extends SharedAttrObject implements
		SolidContentInterface, Disposable, CellContent, DataSource {

	private static final long serialVersionUID = 2664510107825736778L;

	// 转换成BufferedImage前的调色板
	private transient Color[] palette;

	// 去掉裁剪后的绘制大小
	private int scaledWidth = -1;
	/**
	 * Both stay -1 until computeDimensions runs; they are the uncropped size that fills the drawn
	 * area once the crops are taken off, and getImage builds its picture at that size.
	 */
	private int scaledHeight = -1;

	// 图片的像素大小
	private int imageWidth;
	/**
	 * setImagePath sets both to -1; loadMetadata refills them from a raster file's info but, for
	 * vector files, only while one of them is not positive, so a size given through setPixelWidth
	 * and setPixelHeight survives.
	 */
	private int imageHeight;

	private boolean selectable = true;

	protected String sourceName; // 文档中图片的名字
	private String tempPath; // 临时文件的路径，例如WMF文件的转换,GIF文件的资源文件
	private transient ChangeLog sheet; // 存放该对象的sheet
	private transient String filePath; // 最初设置的路径名
	private transient long fileModified; // 原始文件最后修改时间
	private transient BufferedImage cachedImage; // 原始图片的缓存
	private transient BufferedImage displayImage; // 修改后最终显示到屏幕的缓存

	private transient BufferedImage zoomedImage; // control模式下的显示缓存

	// 记录绘制到View中的值
	private transient int[] drawBounds;

	// 实际绘制时的缩放倍数
	private transient double scaleX;
	/**
	 * Set by setScale and multiplied into logical coordinates by updateBounds and pickColor;
	 * updateBounds treats a non-positive value in either one as 1 for both.
	 */
	private transient double scaleY;

	// 图片的分辨率
	private transient float naturalWidth;
	/**
	 * Dots per inch from the file, read by getDisplayWidth and getDisplayHeight; setImagePath sets
	 * them to -1, and a value that is not positive in either direction makes those getters assume
	 * 96.
	 */
	private transient float naturalHeight;

	// 与绘制过程相关的一些优化变量
	private transient boolean loadFailed; // 标记加载图片失败
	private transient boolean loaded; // 表示是否从文件中加载过图片的属性
	private transient boolean dirty; // 变换后是否脏，此时是需要重新绘制的
	private transient boolean vectorSource; // 原始文件是否为矢量文件
	private transient boolean animated; // 是否为多帧、动画图片

	// 为快速通道而设
	private transient boolean plainDraw; // 无方向变换、亮度、对比度与填充色
	private transient boolean noEffects; // 无上下左右裁剪

	/**
	 * -1 when no orientation applies, otherwise 1; loadMetadata resets it to -1 and setOrientation
	 * is the only other writer.
	 */
	private transient int orientation;

	/**
	 * Built lazily by getCropRect and cleared by each crop setter, so it does not outlive a crop
	 * change.
	 */
	private transient Rectangle2D cropRect;

	/**
	 * getImage clears this whenever it sees dirty, which forces postProcess to run adjustImage
	 * again for the next picture.
	 */
	private transient int formatFlags; // 已完成的效果处理，1为普通模式，2为control模式

	private transient boolean pendingSync;
	// 以下是与GIF相关的变量
	private transient GifIcon gifPainter; // 绘制GIF用的对象
	private transient GifAnimator gifAnimator;
	private transient BufferedImage gifBuffer; // 绘制GIF时的缓存
	/**
	 * Set only for type 2 files that GifAnimator.canAnimate accepts; paint then draws frames
	 * through GifAnimator instead of GifIcon.
	 */
	private transient boolean gifAnimated;

	private transient ISolidObject solidObject;
	private transient AttrStore attrLib;
	/**
	 * Document-wide cache found lazily from the solid object's document or the active document;
	 * entries are keyed by path and this object's hashCode, and while it is null the images live
	 * only in the fields here.
	 */
	private transient ImageCache imageCache;

	/**
	 * -1 until loadMetadata copies the type reported by ImageInfo or setImageType sets it;
	 * bakeEffects and isEffectAllowed branch on it.
	 */
	private transient int imageType = -1;

	/**
	 * Passed as the last argument of adjustImage; loadMetadata sets it to 16 for type 1 files, and
	 * nothing else here writes it.
	 */
	private transient int rotationMode;
	private transient Color tintColor; // 着色
	private transient boolean tintChanged; // 颜色是否改变，影响着色结果
	private transient BufferedImage tintedImage; // 着色后的结果保存
	private transient BufferedImage spareImage;

	protected transient AppSystem host;

	/**
	 * Leaves host, sheet and path unset; setContext, setSheet or setSolidObject must supply a
	 * document before loadMetadata can reach an attribute store or cache.
	 */
	public SolidPictureContent() {
	}

	/**
	 * 定制一个从文件系统中的图片
	 * */
	public SolidPictureContent(AppSystem host, String filePath) {
		this(host, filePath, null);
	}

	/**
	 * Only records the arguments; nothing is read from the file until the first call that finds
	 * loaded false runs loadMetadata.
	 */
	public SolidPictureContent(AppSystem host, String filePath, ChangeLog sheet) {
		this.filePath = filePath;
		this.sheet = sheet;
		this.host = host;
	}

	public void setContext(AppSystem app) {
		host = app;
	}

	/**
	 * 取得按采样比例缩放后的原始图片。
	 * 
	 * @return 符合当前坐标模式的Image实例
	 * */
	public synchronized BufferedImage getScaledImage() {
		// Returns the source scaled down by an integer sample size, reusing cachedImage while it
		// still fits. Sampled sizes round up, so a 1000 by 750 image at sample size 3 is expected
		// as (1000+2)/3 = 334 by (750+2)/3 = 250.
		if (loaded == false) {
			loadMetadata(); // 加载参数
		}
		// A failed load returns whatever cachedImage holds, such as an image handed over by
		// setImage, until loadMetadata or setImage clears the flag.
		if (loadFailed) {
			return this.cachedImage;
		}
		// Runs before filePath is used, so a source file deleted or changed since loading is
		// replaced by a temporary copy of the image in memory.
		syncTempFile();
		boolean control = AwtContext.isControlMode();
		int sampleSize = ImageUtils.computeSampleSize(this.imageWidth,
				this.imageHeight, this.scaledWidth, this.scaledHeight,
				control ? 1 : 0);
		if (this.cachedImage != null) {
			// Without a path the image came from setImage and cannot be reloaded, so it is
			// returned whatever its size.
			if (this.filePath == null || this.filePath.equalsIgnoreCase("")) {
				return this.cachedImage;
			}
			if (control) {
				// In control mode the cached image is kept when it is above 90 percent of the
				// drawn size in both directions and also exactly matches the sampled size. For a
				// 200 by 100 draw, 190 by 95 passes (0.95) but 170 by 95 fails (0.85). A failing
				// image is dropped without being released.
				if (cachedImage.getWidth() * 1f / this.drawBounds[2] > 0.9f
						&& cachedImage.getHeight() * 1f / this.drawBounds[3] > 0.9f
						&& cachedImage.getWidth() == (this.imageWidth
								+ sampleSize - 1)
								/ sampleSize
						&& this.cachedImage.getHeight() == (this.imageHeight
								+ sampleSize - 1)
								/ sampleSize) {
					return this.cachedImage;
				} else {
					this.cachedImage = null;
				}
			} else {
				// Normal mode keeps cachedImage only at exactly the sampled size; otherwise it is
				// released from the cache before a fresh one is fetched.
				if (this.cachedImage.getWidth() == (this.imageWidth
						+ sampleSize - 1)
						/ sampleSize
						&& this.cachedImage.getHeight() == (this.imageHeight
								+ sampleSize - 1)
								/ sampleSize) {
					return this.cachedImage;
				} else if (filePath != null) {
					// 防止占用内存.当用可缩放的宽高提取的图片，在此时已经不用
					imageCache.release(filePath, this.cachedImage, hashCode());
					this.cachedImage = null;
				}
			}

		}
		// The cache is asked first for the full-size image and then for one at the sampled size.
		if (imageCache != null) {
			cachedImage = imageCache.get(filePath, imageWidth, imageHeight,
					this.hashCode());
			if (cachedImage == null)
				cachedImage = imageCache.get(filePath, (imageWidth
						+ sampleSize - 1)
						/ sampleSize, (imageHeight + sampleSize - 1)
						/ sampleSize, this.hashCode());
		}
		// In normal mode, an image that is not full size is handed back when the uncropped draw
		// size is at least the full pixel size, so the loader below fetches the image again at the
		// size computed for this draw.
		if (cachedImage != null && this.filePath != null && !control
				&& (cachedImage.getWidth() != imageWidth || cachedImage
						.getHeight() != imageHeight)
				&& this.imageWidth <= this.scaledWidth
				&& this.imageHeight <= this.scaledHeight) {
			if (imageCache != null) {
				imageCache.release(this.filePath, cachedImage, this.hashCode());
				cachedImage = null;
			}
		}
		if (cachedImage == null) {
			// Control mode loads at the drawn size itself; normal mode loads at the sampled size.
			if (control) {
				cachedImage = ImageUtils.loadImageWithBounds(
						this.filePath, false, this.drawBounds[2],
						this.drawBounds[3], this.hashCode(), control,
						getSheetModel());
			} else {
				cachedImage = ImageUtils.loadImageWithBounds(
						this.filePath, false, (this.imageWidth
								+ sampleSize - 1)
								/ sampleSize,
						(this.imageHeight + sampleSize - 1) / sampleSize,
						this.hashCode(), control, getSheetModel());
			}
		}
		// Marks failure so later calls return early until loadMetadata or setImage clears it.
		if (cachedImage == null) {
			loadFailed = true;
		}
		return cachedImage;
	}

	/**
	 * 提供一个调色板
	 * 
	 * @param palette
	 */
	public void setPalette(Color[] palette) {
		// Only getImage reads it, passing it to loadColoredImage when a vector picture is
		// rendered.
		this.palette = palette;
	}

	/**
	 * 取得经过裁剪和效果处理后用于显示的图片。
	 * 
	 * @return 符合当前坐标模式的Image实例
	 * */
	public BufferedImage getImage() {
		// Checked before metadata is loaded, so after a failure the last finished picture
		// (possibly null) is returned without another load attempt.
		if (loadFailed) {
			return this.displayImage;
		}
		if (loaded == false) {
			loadMetadata(); // 加载参数
		}
		// Nothing is built until updateBounds or refreshLayout has given the drawn area a non-zero
		// width and height.
		if (drawBounds == null || drawBounds[2] == 0 || drawBounds[3] == 0) {
			return null;
		}
		boolean control = AwtContext.isControlMode();
		// A dirty state clears formatFlags so postProcess reapplies the effects. Control mode
		// drops only zoomedImage. Normal mode drops both, releasing displayImage from the cache
		// unless it is the very object held as cachedImage, which stays in use as the source.
		if (dirty) {
			formatFlags = 0;
			if (control) {
				zoomedImage = null;
			} else {
				if (displayImage != null && this.displayImage != cachedImage
						&& imageCache != null) {
					imageCache.release(filePath, displayImage, this.hashCode());
				}
				displayImage = null;
				this.zoomedImage = null;
			}
		} else {
			// When nothing is dirty, the finished picture of the current mode is returned as it
			// is.
			if (control) {
				if (zoomedImage != null) {
					return zoomedImage;
				}
			} else if (displayImage != null) {
				return displayImage;
			}
		}
		// Recomputes scaledWidth and scaledHeight from the current drawBounds and crops before any
		// of the size checks below.
		computeDimensions();

		dirty = false;
		BufferedImage bi = null;
		if (control) {
			if (zoomedImage != null
					&& (zoomedImage.getWidth() != scaledWidth || zoomedImage
							.getHeight() < scaledHeight)) {
				zoomedImage = null;
			}
			if (zoomedImage != null) {
				bi = zoomedImage;
			} else if (cachedImage != null) {
				bi = cachedImage;
			}
		} else {
			bi = displayImage;
		}
		// With no crop and no effect the finished picture equals the scaled source, so the cache
		// is asked for one at exactly scaledWidth by scaledHeight.
		if (bi == null && plainDraw && noEffects && imageCache != null) {
			bi = imageCache.get(filePath, scaledWidth, scaledHeight,
					this.hashCode());
		}
		// A starting image of any other size is discarded; on the normal-mode fast path it came
		// from the cache and is released there first.
		if (bi != null
				&& (bi.getWidth() != scaledWidth || bi.getHeight() != scaledHeight)) {
			if (!control && plainDraw && noEffects && imageCache != null) {
				imageCache.release(filePath, bi, this.hashCode());
			}
			bi = null;
		}
		boolean scale = false;
		if (bi == null) {
			// Vector files are rendered straight at the uncropped draw size, with the crops
			// applied by the loader. The crop array is ordered top, left, bottom, right, while
			// adjustImage below takes left, right, top, bottom, hence the index order crop[1],
			// crop[3], crop[0], crop[2].
			if (vectorSource) {
				double[] crop = { this.getCropTop(), getCropLeft(), getCropBottom(),
						getCropRight() };
				bi = ImageUtils.loadColoredImage(filePath, false, scaledWidth,
						scaledHeight, this.hashCode(), control, getSheetModel(),
						crop, this.palette);
				if (imageWidth == scaledWidth && this.imageHeight == scaledHeight
						&& cachedImage == null) {
					cachedImage = bi; // 尺寸与显示尺寸相同时作为原图片缓存
				}
				// If rendering returns nothing, the cached source is cropped instead of giving up.
				if (bi == null && cachedImage != null) {
					bi = ImageUtils.adjustImage(cachedImage, bi, crop[1],
							crop[3], crop[0], crop[2], 0, 0, 1, null, 0);
				}
				// A result smaller than the target in both directions is marked for scaling in
				// postProcess.
				if (bi != null
						&& (bi.getWidth() < scaledWidth && bi.getHeight() < scaledHeight)) {
					scale = true;
				}
			} else { // raster
				// Raster files start from the sampled source; unless its size is exactly
				// scaledWidth by scaledHeight, postProcess is told to scale it.
				cachedImage = getScaledImage();
				if (cachedImage != null) {
					if (cachedImage.getWidth() == scaledWidth
							&& cachedImage.getHeight() == scaledHeight) {
						bi = cachedImage;
					} else {
						scale = true;
						bi = cachedImage;
					}
				}
			}
			bi = postProcess(bi, control, scale);
		} else {
			// A reused image already has the right size, so no scaling is asked for.
			bi = postProcess(bi, control, false);
		}
		// 缓存过大时发出提示
		if (this.imageCache != null
				&& this.imageCache.size() > ImageConstants.CACHE_LIMIT) {
			// The warning is raised on every build while the cache stays above the limit.
			getSheetModel().showCacheWarning(1);
		}
		// The result is kept per mode, so normal and control drawing do not overwrite each other's
		// picture.
		if (control) {
			zoomedImage = bi;
		} else {
			displayImage = bi;
		}
		return bi;
	}

	/**
	 * Applies the effects to a starting image. With effects, it first scales to scaledWidth by
	 * scaledHeight unless a fill colour is set, then runs adjustImage once per mode (bit 1 of
	 * formatFlags for normal mode, bit 2 for control mode). If a fill colour kept scaling pending,
	 * it then scales the adjusted image to the drawBounds size instead. Without effects it only
	 * scales, and in normal mode it stores the result in the cache unless the result is
	 * cachedImage.
	 */
	private BufferedImage postProcess(BufferedImage bi, boolean control,
			boolean scale) {
		if (!noEffects || !plainDraw) {
			if (scale && getEffectiveFillColor() == null) {
				BufferedImage temp = PixelAccessor.scale(bi, scaledWidth,
						scaledHeight);
				bi.flush();
				bi = temp;
				scale = false;
			}
			if (control == false) {
				// When the bit is already set the image is returned without being adjusted again;
				// getImage clears formatFlags when it sees dirty.
				if ((formatFlags & 1) != 1) {
					BufferedImage image = ImageUtils.adjustImage(bi, null, getCropLeft(true),
									getCropRight(true), getCropTop(true), getCropBottom(true),
									effectiveOrientation(), getBrightness(), getContrast(),
									getEffectiveFillColor(), rotationMode);
					// The input is flushed only when adjustImage produced a different image, so a
					// source returned unchanged stays usable.
					if (image != bi && bi != null) {
						bi.flush();
					}
					bi = image;
					formatFlags |= 1;
				}
			} else {
				if ((formatFlags & 2) != 2) {
					BufferedImage image = ImageUtils.adjustImage(bi, null, getCropLeft(true),
							getCropRight(true), getCropTop(true), getCropBottom(true), effectiveOrientation(),
							getBrightness(), getContrast(),
							getEffectiveFillColor(), rotationMode);
					if (image != bi && bi != null) {
						bi.flush();
					}
					bi = image;
					formatFlags |= 2;
				}
			}
			// Scale is still true here only when a fill colour was set, since the first step
			// clears it otherwise.
			if (scale) {
				BufferedImage temp = PixelAccessor.scale(bi, drawBounds[2],
						drawBounds[3]);
				bi.flush();
				bi = temp;
			}
		} else {
			if (scale && bi != null) {
				BufferedImage temp = PixelAccessor.scale(bi, scaledWidth,
						scaledHeight);
				if (bi != null) {
					bi.flush();
				}
				bi = temp;
			}
			// A result that is the source image itself is not put into the cache a second time.
			if (control == false && bi != null && bi != cachedImage
					&& imageCache != null) {
				imageCache.put(filePath, bi, this.hashCode());
			}
		}
		return bi;
	}

	/**
	 * 用于加载图片的基本信息。在设置了图片路径之后，此过程必须重载。
	 * */
	public void loadMetadata() {
		// -1 means no orientation until paint calls setOrientation with the caller's value.
		orientation = -1;
		loadFailed = false; // 保证重新加载时loadfailed为false
		if (this.attrLib == null) {
			this.attrLib = getSheetModel().getAttrStore();
		}
		// The path is resolved first, so EMZ or WMZ sources are decompressed and a missing file is
		// swapped for the temporary copy before ImageInfo reads it.
		resolveSourcePath();
		if (filePath != null && !"".equals(filePath)) {
			ImageInfo ii = ImageLoader.getInstance().getImageInfo(filePath);
			if (ii != null) {
				imageType = ii.getType();
				// Type 1 files are given rotation mode 16 for adjustImage.
				if (imageType == 1) {
					rotationMode = 16;
				}
				this.vectorSource = ii.isVector();
				if (vectorSource) { // 矢量文件
					animated = false;
					// For vector files, a positive stored size (for example from setPixelWidth)
					// wins over the size reported by the file.
					if (this.imageWidth <= 0 || this.imageHeight <= 0) {
						imageWidth = ii.getWidth();
						this.imageHeight = ii.getHeight();
						if (ii.getResolutionX() > 0 && ii.getResolutionY() > 0) {
							// The file's resolution is used only when it is above LengthUnits.DPI,
							// or for type 11 when it is below 81 in either direction. Otherwise
							// naturalWidth and naturalHeight keep their values.
							if (ii.getResolutionX() > LengthUnits.DEFAULT_DPI
									|| ii.getResolutionY() > LengthUnits.DEFAULT_DPI) {
								naturalWidth = ii.getResolutionX();
								naturalHeight = ii.getResolutionY();
							} else if (ii.getType() == 11
									&& (ii.getResolutionX() < 81 || ii.getResolutionY() < 81)) {
								naturalWidth = ii.getResolutionX();
								naturalHeight = ii.getResolutionY();
							}
						}
					}
				} else {
					// When the file is not animated, a GIF embedded in a PNG is looked for; on
					// success filePath names the extracted GIF, so its info is read again.
					animated = ii.isAnimated();
					if (animated == false && resolveEmbeddedGif()) {
						// 进行了GIF资源的解析
						ii = ImageLoader.getInstance().getImageInfo(filePath);
						animated = ii.isAnimated();
					}
					if (imageType == 2) {
						// Only type 2 files are checked for frame-by-frame animation.
						gifAnimated = GifAnimator.canAnimate(filePath);
					}
					// Raster files take size and resolution from the file's info, replacing any
					// stored value.
					imageWidth = ii.getWidth();
					this.imageHeight = ii.getHeight();
					naturalWidth = ii.getResolutionX();
					naturalHeight = ii.getResolutionY();
				}
			} else {
				if (cachedImage == null || cachedImage.getWidth() <= 0
						|| cachedImage.getHeight() <= 0) {// 判断如果该图片不存在，则可以判断加载失败
					loadFailed = true;
				}
			}
			// loaded is set even after a failed read, so a missing file is not retried on each
			// paint. refreshLayout then updates the cache, the flags and the drawn area, and dirty
			// forces the next getImage to rebuild.
			loaded = true;
			refreshLayout();
			dirty = true;
		} else {
			// With no path, loaded stays false, so each later access runs loadMetadata again; the
			// cache is still looked up.
			if (imageCache == null) {
				if (solidObject != null) {
					imageCache = solidObject.getCellObjectSheet().getDocument()
							.getImageCache();
				} else {
					AppDocument doorsDoc = host.getDoorManager().getActiveDocument();
					if (doorsDoc != null) {
						imageCache = doorsDoc.getImageCache();
					}
				}
			}
			loadFailed = true;
		}
	}

	/**
	 * 对宽高等基本信息的再加工，更新缓存、标记与绘制区域。
	 * */
	private void refreshLayout() {
		// Prefers the cache of the solid object's document and falls back to the host's active
		// document.
		if (imageCache == null) {
			if (solidObject != null) {
				imageCache = solidObject.getCellObjectSheet().getDocument()
						.getImageCache();
			} else if (host != null
					&& host.getDoorManager().getActiveDocument() != null) {
				imageCache = host.getDoorManager().getActiveDocument().getImageCache();
			}
		}
		// 用保证总是最新状态
		updateFlags();
		// The modification time recorded here is what syncTempFile compares against to detect a
		// changed source.
		if (loadFailed == false && filePath != null) {
			File f = new File(filePath);
			if (f.exists()) {
				fileModified = f.lastModified();
			}
		}
		// An existing drawn area is kept. Otherwise it starts at the solid object's size rounded
		// to whole pixels, or at the image's pixel size when there is no solid object.
		if (solidObject != null && drawBounds == null) {
			this.drawBounds = new int[4];
			drawBounds[2] = (int) (solidObject.getWidth() + 0.5f);
			drawBounds[3] = (int) (solidObject.getHeight() + 0.5f);
		} else if (drawBounds == null) {
			this.drawBounds = new int[4];
			drawBounds[2] = imageWidth;
			drawBounds[3] = imageHeight;
		}
		computeDimensions();
	}

	/**
	 * 按裁剪比例计算未裁剪时的绘制大小，过大时减半。
	 */
	private void computeDimensions() {
		// Crops are percentages; getCropX(true) gives 0 for vector files, whose loader crops by
		// itself. A 200 pixel wide draw with 10 percent off each side gives 200 / 0.8 + 0.5 =
		// 250.5, so scaledWidth is 250.
		float left = getCropLeft(true) / 100.0f;
		float right = getCropRight(true) / 100.0f;
		float top = getCropTop(true) / 100.0f;
		float bottom = getCropBottom(true) / 100.0f;
		scaledWidth = (int) (drawBounds[2] / (1.0f - left - right) + 0.5f);
		scaledHeight = (int) (drawBounds[3] / (1.0f - top - bottom) + 0.5f);
		// A zero result, possible for a tiny draw, is raised to 1 so the image sizes built from it
		// stay valid.
		if (this.scaledWidth == 0) {
			this.scaledWidth = 1;
		}
		if (this.scaledHeight == 0) {
			this.scaledHeight = 1;
		}
		// Above 3 MiB pixels (3,145,728) both sides are halved once: 2000 by 2000 becomes 1000 by
		// 1000, and a still larger area is not halved again.
		if (this.scaledWidth * scaledHeight > 1024 * 1024 * 3) {
			this.scaledWidth = this.scaledWidth / 2;
			this.scaledHeight = this.scaledHeight / 2;
		}
	}

	/**
	 * 用于图片的绘制。把相关信息转换，并通过缩放值，画出一张图片来.
	 * <p>
	 * 在做转换处理时(旋转\翻转)，必须要注意矩阵的处理顺序。
	 */
	public void paint(Graphics g, float x1, float y1, float w, float h,
			float rotate, int flipX, float scaleX, float scaleY,
			boolean isPrint, int orientation, boolean isHeader) {
		// Header drawing ignores the global paint switch. Every path that reaches the end of the
		// method restores the transform and rendering hints saved below.
		if (!isHeader && AwtContext.isPaintDisabled()) {
			return;
		}
		if (w == 0 || h == 0) {
			return;
		}
		// Without content a placeholder is painted, unless the solid object has application type 2
		// and its placeholder type is hidden.
		if (!this.hasContent()) {
			if (solidObject == null
					|| solidObject.getApplicationType() != 2
					|| !AwtContext.isPlaceHolderHidden(solidObject
							.getPlaceHolderType())) {
				paintPlaceholder(
						g, x1, y1, w, h, rotate, flipX, scaleX,
						scaleY, isPrint, orientation, isHeader);
			}
			return;
		}
		// May mark the picture dirty when the orientation differs from the one used in the last
		// paint.
		this.setOrientation(orientation);
		Graphics2D g2d = (Graphics2D) g;
		AffineTransform at = g2d.getTransform();
		RenderingHints rh = g2d.getRenderingHints();

		// The header path computes its own rounded device rectangle and does not use drawBounds,
		// except where it calls getImage.
		if (isHeader) {
			if (scaleX <= 0 || scaleY <= 0) {
				scaleX = scaleY = 1.0f;
			}
			int sx = (int) (x1 * scaleX + 0.5f);
			int sy = (int) (y1 * scaleY + 0.5f);
			int sw = (int) (w * scaleX + 0.5f);
			int sh = (int) (h * scaleY + 0.5f);
			if (sw == 0 && sx != 0) { // w,h值过小时归一为1
				sw = 1;
			}
			if (sh == 0 && sy != 0) {
				sh = 1;
			}
			if (sw == 0 || sh == 0) {
				return;
			}
			// Rotation is about the centre of the scaled rectangle, with the angle turned from
			// degrees into radians.
			if (rotate != 0) {
				g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
						RenderingHints.VALUE_INTERPOLATION_BICUBIC);
				g2d.rotate(rotate * Math.PI / 180, x1 * scaleX + w * scaleX / 2,
						y1 * scaleY + h * scaleY / 2);
			}
			// flipX 0 mirrors horizontally, 1 mirrors vertically and 2 mirrors both ways; any
			// other value draws unflipped.
			int sImgWidth = flipX == 0 || flipX == 2 ? -1
					: 1;
			int sImgHeight = flipX == 1 || flipX == 2 ? -1
					: 1;
			if (sImgWidth != 1 || sImgHeight != 1) {
				// Mirroring is done about the centre by translating there, scaling by -1 and
				// translating back, so the image stays in place.
				int transX = sx + sw / 2, transY = sy + sh / 2;
				g2d.translate(transX, transY);
				g2d.scale(sImgWidth, sImgHeight);
				g2d.translate(-transX, -transY);
			}
			FontGraphics fg = null;
			if (g2d != null) {
				fg = FontGraphics.wrap(g2d);
			}
			// Unrotated, unflipped vector pictures without effects may be drawn natively from the
			// file. getImage is still evaluated as an argument, and on success the saved state is
			// restored and painting ends.
			if (plainDraw && noEffects && vectorSource && rotate == 0
					&& sImgWidth == 1 && sImgHeight == 1
					&& ENativeMethods.isCanDrawImageDirect() && fg != null
					&& fg.drawImageDirect(filePath, getImage(), sx, sy, sw, sh,
							null, 0, 0)) {
				g2d.setRenderingHints(rh);
				g2d.setTransform(at);
				return;
			}
			BufferedImage bi = null;
			// With effects, or with the fast path turned off, the finished picture is built at
			// scale 1.
			if (!plainDraw || !noEffects || AwtContext.isFastPathDisabled()) {
				setScale(1, 1);
				updateBounds(x1, y1, w, h);
				bi = getImage();
			} else if (vectorSource) {
				if (cachedImage != null) {
					bi = cachedImage;
				} else {
					computeDimensions();
					if (scaledWidth * scaledHeight < 120000) {
						setScale(2, 2); // 小图片以2倍大小生成
					} else {
						setScale(1, 1);
					}
					updateBounds(x1, y1, w, h);
					bi = getImage();
				}
			} else {
				// The raster fast path draws the sampled source directly, and drawImage2 stretches
				// it to sw by sh.
				bi = getScaledImage();
			}
			if (!AppSystem.MOBILE && bi != null && bi.getType() != 5
					&& bi.getType() != 6) {
				// 转换成TYPE_3BYTE_BGR或TYPE_4BYTE_ABGR类型的图片
				int imageType = 5;
				if (bi.getColorModel().hasAlpha()) {
					imageType = 6;
				}
				int width = bi.getWidth();
				int height = bi.getHeight();
				BufferedImage temp = new BufferedImage(width, height, imageType);
				Graphics pg = temp.getGraphics();
				pg.drawImage(bi, 0, 0, null);
				bi = temp;
			}
			drawImage2(g2d, bi, sx, sy, sw, sh);
		} else {
			// Device pixels come from the caller's scale; updateBounds may mark the picture dirty
			// when the new size makes the kept picture unfit.
			setScale(scaleX, scaleY);
			updateBounds(x1, y1, w, h); // 将设计稿的width、height转换成页面pixel值
			if (drawBounds[2] == 0 || drawBounds[3] == 0) {
				return;
			}

			int gx = drawBounds[0];
			int gy = drawBounds[1];
			int gw = drawBounds[2];
			int gh = drawBounds[3];
			// The rotation centre uses integer halves of drawBounds.
			if (rotate != 0) {
				g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
						RenderingHints.VALUE_INTERPOLATION_BICUBIC);
				g2d.rotate(rotate * Math.PI / 180, drawBounds[0]
						+ drawBounds[2] / 2, drawBounds[1] + drawBounds[3] / 2);
			}

			int sImgWidth = flipX == 0 || flipX == 2 ? -1
					: 1;
			int sImgHeight = flipX == 1 || flipX == 2 ? -1
					: 1;
			if (sImgWidth != 1 || sImgHeight != 1) {
				int transX = drawBounds[0] + drawBounds[2] / 2, transY = drawBounds[1]
						+ drawBounds[3] / 2;
				g2d.translate(transX, transY);
				g2d.scale(sImgWidth, sImgHeight);
				g2d.translate(-transX, -transY);
			}

			// Animated pictures bypass effects. GifAnimator renders frames into a buffer created
			// once at the unscaled w by h, which is then drawn stretched to the scaled rectangle;
			// other animated files are painted through GifIcon at the scaled size.
			if (animated && AwtContext.animationEnabled) {
				if (gifAnimated) {
					if (gifAnimator == null) {
						gifBuffer = new BufferedImage((int) w, (int) h,
								BufferedImage.TYPE_INT_ARGB);
						gifAnimator = new GifAnimator(filePath, gifBuffer);
					}
					gifAnimator.render((int) w, (int) h);
					if (gifBuffer != null) {
						g2d.drawImage(gifBuffer, (int) (scaleX * x1),
								(int) (scaleY * y1), (int) (w * scaleX),
								(int) (h * scaleY), null);
					}
					g2d.setTransform(at);
					return;
				} else {
					if (gifPainter == null) {
						gifPainter = new GifIcon(filePath);
					}
					g2d.setRenderingHint(RenderingHints.KEY_RENDERING,
							RenderingHints.VALUE_RENDER_QUALITY);
					gifPainter.setSize((int) (w * scaleX), (int) (h * scaleY));
					gifPainter.paintIcon(null, g, (int) (scaleX * x1),
							(int) (scaleY * y1));
					g2d.setTransform(at);
					return;
				}
			}
			// Orientation values of 100 and above pass the finished picture through
			// AwtContext.convertImage first.
			drawImage2(g2d,
					(orientation >= 100) ? AwtContext
							.convertImage(getImage()) : getImage(), gx, gy, gw, gh);
		}
		g2d.setRenderingHints(rh);
		g2d.setTransform(at);
	}

	/**
	 * 绘制图片，有着色颜色时绘制着色后的结果
	 */
	private void drawImage2(Graphics2D g2d, BufferedImage bi, int gx, int gy, int gw,
			int gh) {
		// A null image draws nothing.
		if (bi != null) {
			if (tintColor != null) {
				// The tinted copy is rebuilt when it is missing, smaller than the target or
				// flagged by tintChanged; a larger one is reused as it is. tintChanged is cleared
				// only after a successful tint, and a failed tint draws the untinted image.
				if (tintedImage == null || tintedImage.getWidth() < gw
						|| tintedImage.getHeight() < gh || tintChanged) {
					tintedImage = new BufferedImage(gw, gh,
							BufferedImage.TYPE_INT_ARGB);
					tintedImage = ImageUtils.tintImage(bi, tintedImage, gw,
							gh, tintColor);
					if (tintedImage != null) {
						g2d.drawImage(tintedImage, gx, gy, gw, gh, null);
						tintChanged = false;
					} else {
						g2d.drawImage(bi, gx, gy, gw, gh, null);
					}
				} else {
					g2d.drawImage(tintedImage, gx, gy, gw, gh, null);
				}
			} else {
				g2d.drawImage(bi, gx, gy, gw, gh, null);
			}
		}
	}

	/**
	 * 按缩放倍数计算实际的图像Pixel坐标，并判断缓存是否需要重建
	 * 
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 */
	public void updateBounds(float x, float y, float w, float h) {
		// Converts the logical rectangle to device pixels, rounding each value: x 10.3 at scale
		// 1.5 gives (int)(15.45 + 0.5) = 15. It then decides whether the kept picture must be
		// rebuilt, comparing areas with integer division.
		if (drawBounds == null) {
			this.drawBounds = new int[4];
		}
		if (scaleX <= 0 || scaleY <= 0) {
			scaleX = scaleY = 1.0f;
		}
		if (drawBounds != null) {
			drawBounds[0] = (int) (x * scaleX + 0.5f);
			drawBounds[1] = (int) (y * scaleY + 0.5f);
			drawBounds[2] = (int) (w * scaleX + 0.5f);
			drawBounds[3] = (int) (h * scaleY + 0.5f);
		}
		// In control mode, sizes within 3 pixels keep zoomedImage. Otherwise an area ratio of 100
		// or more keeps it, while a small old picture (60000 pixels or less) with a new area up to
		// 1600 by 1600, or a ratio under 20, forces a rebuild. For 200 by 150 growing to 400 by
		// 300 the ratio is 120000 / 30000 = 4, so it is rebuilt.
		if (AwtContext.isControlMode()) {
			if (this.zoomedImage == null) {
			} else if (dirty) {
				setDirty(true);
			} else if (Math.abs(zoomedImage.getWidth() - drawBounds[2]) > 3
					| Math.abs(zoomedImage.getHeight() - drawBounds[3]) > 3) {
				// 计算原图片显示大小与当前图片绘制大小
				int lb = zoomedImage.getWidth() * zoomedImage.getHeight();
				int lb_1 = drawBounds[2] * drawBounds[3];
				if (lb_1 / lb >= 100) {
					setDirty(false);
				} else if (lb <= 60000 && lb_1 <= 1600 * 1600
						|| lb_1 / lb < 20) {
					setDirty(true);
				} else {
					setDirty(false);
				}
			}
		} else if (displayImage == null) {
		} else if (dirty) {
			setDirty(true);
		} else if ((drawBounds[2] == displayImage.getWidth() * 2
				|| drawBounds[2] - 1 == displayImage.getWidth() * 2 || drawBounds[2] + 1 == displayImage
					.getWidth() * 2)
				&& (drawBounds[3] == displayImage.getHeight() * 2
						|| drawBounds[3] - 1 == displayImage.getHeight() * 2 || drawBounds[3] + 1 == displayImage
							.getHeight() * 2)
				&& scaledWidth * scaledHeight * 4 > 1024 * 1024 * 3) { // 3M像素以下不做限制
			setDirty(false);
		} else if (Math.abs(displayImage.getWidth() - drawBounds[2]) > 3
				| Math.abs(displayImage.getHeight() - drawBounds[3]) > 3) {
			// 计算原图片显示大小与当前图片绘制大小
			int lb = displayImage.getWidth() * displayImage.getHeight();
			int lb_1 = drawBounds[2] * drawBounds[3];
			if (lb <= 60000 && lb_1 <= 1600 * 1600 || lb_1 / lb < 20
					|| lb_1 / (this.imageWidth * this.imageHeight) < 2) {
				if (lb_1 / lb >= 100
						&& lb_1 / (this.imageWidth * this.imageHeight) > 4
						&& lb_1 > 700000) {
					setDirty(false);
				} else {
					setDirty(true);
				}
			} else {
				setDirty(false);
			}
		}
		// Only after the checks above is a zero size with a non-zero origin raised to 1.
		if (drawBounds[2] == 0 && drawBounds[0] != 0) {
			drawBounds[2] = 1;
		}
		if (drawBounds[3] == 0 && drawBounds[1] != 0) {
			drawBounds[3] = 1;
		}
	}

	/**
	 * 将原始图片与路径名关联起来。
	 */
	public void setImagePath(String path) {
		// Compares references, so only the very same String object returns early; an equal path
		// held in another object goes through the full reset.
		if (this.filePath == path) {
			return;
		}
		// 清空旧的信息
		if (loaded && imageCache != null) {
			if (cachedImage != null) {
				imageCache.release(filePath, cachedImage, this.hashCode());
				cachedImage = null;
			}
			if (this.displayImage != null) {
				imageCache.release(filePath, displayImage, this.hashCode());
				this.displayImage = null;
			}
		}
		// Sizes and resolutions go to -1 so loadMetadata reads them again, vector files included,
		// and loaded false makes the next access load. The tinted copy is dropped because it was
		// made from the old image.
		this.filePath = path;
		sourceName = tempPath = null;
		this.imageWidth = this.imageHeight = -1;
		this.naturalHeight = naturalWidth = -1;
		loaded = loadFailed = false;
		dirty = true;
		tintedImage = null;
	}

	/**
	 * 将image直接关联到picture上,saveOrg为true时同时放入缓存
	 */
	public void setImage(BufferedImage image, boolean saveOrg) {
		// With saveOrg and a cache, the old source is released and the new one is put under the
		// current path; otherwise the image is only kept in the field.
		if (saveOrg && imageCache != null) {
			if (this.cachedImage != null) {
				imageCache.release(filePath, cachedImage, this.hashCode());
			}
			this.cachedImage = image;
			imageCache.put(filePath, cachedImage, this.hashCode());
		} else {
			this.cachedImage = image;
		}
		// A null image counts as a failed load; a real one sets the pixel size from the image.
		if (this.cachedImage == null) {
			loadFailed = true;
		} else {
			loadFailed = false;
			imageWidth = this.cachedImage.getWidth();
			this.imageHeight = this.cachedImage.getHeight();
		}
		refreshLayout(); // 外部设置image值后，loadMetaData将不起作用,因此需要调整

		//设置为已经加载
		loaded = true;
	}

	/**
	 * 设置图片的缩放值
	 * <p>
	 * 此值决定了当前的picture在paint时应该取多大的图片。
	 * */
	public void setScale(double sx, double sy) {
		// Only stores the factors; updateBounds applies them on its next call.
		this.scaleX = sx;
		this.scaleY = sy;
	}

	@Override
	public int getInternalType() {
		return 1703936;
	}

	public int getContentType() {
		return 0;
	}

	/**
	 * 是否可以进行编辑
	 * */
	public boolean canEdit() {
		return false;
	}

	/**
	 * 获取编辑器
	 * */
	public JComponent getEditor() {
		return null;
	}

	/**
	 * 开始编辑，并在container中的指定位置显示编辑器。
	 * */
	public void beginEdit(JComponent container, float x1, float y1, float w,
			float h, double scaleX, float rotate) {

	}

	/**
	 * 结束编辑，并回写相应数据。
	 * */
	public void stopEdit(JComponent container) {

	}

	/**
	 * 测试是否在编辑状态
	 * */
	public boolean isEditing() {
		return false;
	}

	/**
	 * 释放对象内含的图片资源
	 */
	public void releaseResources() {
		// Frees the images through clearContent and flushes the image held by GifIcon; gifAnimator
		// is released by dispose.
		clearContent();
		if (gifPainter != null) {
			Image image = gifPainter.getImage();
			if (image != null) {
				image.flush();
				image = null;
			}
			gifPainter = null;
		}
	}

	/**
	 * 清除对象的内容
	 */
	public void clearContent() {
		// zoomedImage is flushed directly, without the cache. The source and display images are
		// handed back to the cache (even when null) before being flushed, and dirty makes the next
		// getImage rebuild; loaded stays true, so metadata is not read again.
		if (zoomedImage != null) {
			zoomedImage.flush();
			zoomedImage = null;
		}
		if (imageCache != null && filePath != null) {
			imageCache.release(filePath, cachedImage, hashCode());
			imageCache.release(filePath, displayImage, hashCode());
		}
		if (cachedImage != null) {
			cachedImage.flush();
			cachedImage = null;
		}
		if (displayImage != null) {
			displayImage.flush();
			displayImage = null;
		}
		dirty = true;
	}

	/**
	 * 清除单元格内容和附加属性
	 */
	@Override
	public void clear(ChangeLog sheet, int row, int col) {
		// Images are freed before the superclass clears the cell.
		clearContent();
		super.clear(sheet, row, col);
	}

	/**
	 * 将缓存的图片换出。1为原图与显示图，2为原图，3为显示图
	 * */
	public void flushCache(int mode) {
		// Nothing happens before a successful load or without a cache. A field is cleared only
		// when swapOut reports success, and the source is swapped out only while its file exists
		// on disk, from which getScaledImage can load it again. dirty is set in every case that
		// gets this far.
		if (imageCache == null || !loaded || loadFailed)
			return;
		if (mode == 1) {
			if (cachedImage != null && filePath != null
					&& new File(filePath).exists()) {
				if (imageCache.swapOut(filePath, cachedImage, true)) {
					cachedImage.flush();
					cachedImage = null;
				}
			}
			if (displayImage != null) {
				if (imageCache.swapOut(filePath, displayImage, true)) {
					displayImage.flush();
					displayImage = null;
				}
			}
		} else if (mode == 2) {
			if (cachedImage != null && filePath != null
					&& new File(filePath).exists()) {
				if (imageCache.swapOut(filePath, cachedImage, false)) {
					cachedImage.flush();
					cachedImage = null;
				}
			}
		} else if (mode == 3 && displayImage != null) {
			if (imageCache.swapOut(filePath, displayImage, true)) {
				displayImage.flush();
				displayImage = null;
			}
		}
		dirty = true;
	}

	// 处理单元格复制到其他的处理
	@Override
	public Object clone() {
		// The path is resolved first so the copy receives the resolved path and file names.
		resolveSourcePath();
		SolidPictureContent pic = (SolidPictureContent) super.clone();

		// The copy starts at attribute index 0 and drops its images, solid object and cache, so it
		// reloads lazily under its own hashCode and cache entries.
		pic.setAttrIndex(0);

		pic.cachedImage = null;
		pic.displayImage = null;
		pic.zoomedImage = null;
		pic.solidObject = null;
		pic.imageCache = null;
		pic.filePath = filePath;
		pic.loaded = false;
		pic.cropRect = null;
		pic.tempPath = tempPath;
		pic.sourceName = sourceName;
		pic.tintedImage = null;
		// An embedded media object whose image exists only in memory hands that image to the copy,
		// after loading metadata if needed.
		if (cachedImage != null && this instanceof EmbeddedMediaObject) {
			if (!loaded) {
				loadMetadata();
			}
			if (!loadFailed
					&& (filePath == null || "".equalsIgnoreCase(filePath) || !new File(
							filePath).exists())) {
				pic.setImage(cachedImage, false);
			}
		}
		// 文件不存在时把内存中的图片交给副本
		if (filePath != null && !new File(filePath).exists()
				&& cachedImage != null) {
			pic.setImage(cachedImage, false);
		}
		return pic;
	}

	@Override
	public DoorsObject clone(ChangeLog source, int sRow, ChangeLog target,
			int tRow, int col) {
		// Binds the copy to the target sheet and takes the host from the target document.
		SolidPictureContent pic = (SolidPictureContent) super.clone(
				source, sRow, target, tRow, col);
		pic.setSheet(target);
		
		pic.host = target.getDocument().getAppSystem();

		return pic;
	}

	@Override
	public void prepareMove(ChangeLog source, int sRow, ChangeLog target,
			int tRow, int formatFrom, int col) {
		// Rebinding the sheet after the move switches the attribute store and host to the
		// target's.
		super.prepareMove(source, sRow, target, tRow, formatFrom, col);
		setSheet(target);
	}

	public boolean hasContent() {
		// Loads lazily; there is content when the load succeeded or an in-memory image is held.
		if (loaded == false)
			loadMetadata();
		if (cachedImage == null && loadFailed == true) {
			return false;
		}
		return true;
	}

	public void applyFormat(int attrIndex) {
		// After the index switch, the setters re-read their values from the new index and mostly
		// find nothing to change. When the new rotation mode is 0, setRotationMode resets contrast
		// to 1 and brightness to 0.
		applyAttrIndex(attrIndex);
		setRotationMode(getRotationMode()); // 重新设置明暗度和对比度
		setContrast(getContrast());
		setBrightness(getBrightness());
	}

	public void setSheet(ChangeLog sheet) {
		// Acts only when the sheet changes: it takes the attribute store and host from the new
		// document and derives the fast-path flags again from the new values.
		if (this.sheet != sheet) {
			this.sheet = sheet;
			if (sheet != null) {
				this.attrLib = this.sheet.getDocument()
						.getAttrStore();
			}
			this.dirty = true;
			host = sheet.getDocument().getAppSystem();
			updateFlags(); // 重新设置
		}
	}

	public ChangeLog getSheet() {
		return sheet;
	}

	// Effect:

	/**
	 * 设置顶边缘按此百分比裁截。
	 * */
	public void setCropTop(float v) {
		// Crop setters return early when the solid object forbids formatting or the value is
		// unchanged. A change marks dirty, drops the crop rectangle, flags the shadow image and
		// the tinted copy for rebuilding, and refreshes the fast-path flags.
		if (solidObject != null && !solidObject.isCanFormat()) {
			return;
		}
		if (getCropTop() == v) {
			return;
		}
		dirty = true;
		cropRect = null;
		this.attributes = CellOps.setFloat(attributes, 16183, v, false);
		solidObject.setShadowImageFlag(true);
		this.tintChanged = true;
		updateFlags();
	}

	/**
	 * 获取顶边缘裁截百分比
	 * */
	public float getCropTop() {
		return getCropTop(false);
	}

	/**
	 * 获取顶边缘裁截百分比，矢量图片在control为true时返回0
	 * */
	private float getCropTop(boolean control) {
		// Image-building code passes true: a vector file is cropped by its loader, so adjustImage
		// and computeDimensions must see 0 here. An unset value (NaN) reads as 0.
		if (vectorSource && control) {
			return 0;
		}
		float f = CellOps.getFloat(attributes, 16183);
		if (Float.isNaN(f)) {
			f = 0f;
		}
		return f;
	}

	/**
	 * 设置底边缘按此百分比裁截。
	 * */
	public void setCropBottom(float v) {
		// Same steps as setCropTop, applied to the bottom crop.
		if (solidObject != null && !solidObject.isCanFormat()) {
			return;
		}
		if (getCropBottom() == v) {
			return;
		}
		dirty = true;
		cropRect = null;
		this.attributes = CellOps.setFloat(attributes, 16184, v, false);
		solidObject.setShadowImageFlag(true);
		this.tintChanged = true;
		updateFlags();
	}

	/**
	 * 获取底边缘裁截百分比
	 * */
	public float getCropBottom() {
		return getCropBottom(false);
	}

	/**
	 * 获取底边缘裁截百分比，矢量图片在control为true时返回0
	 * */
	private float getCropBottom(boolean control) {
		if (vectorSource && control) {
			return 0;
		}
		float f = CellOps.getFloat(attributes, 16184);
		if (Float.isNaN(f)) {
			f = 0f;
		}
		return f;
	}

	/**
	 * 设置左边缘按此百分比裁截。
	 * */
	public void setCropLeft(float v) {
		// Same steps as setCropTop, applied to the left crop.
		if (solidObject != null && !solidObject.isCanFormat()) {
			return;
		}
		if (getCropLeft() == v) {
			return;
		}
		dirty = true;
		cropRect = null;
		this.attributes = CellOps.setFloat(attributes, 16185, v, false);
		solidObject.setShadowImageFlag(true);
		this.tintChanged = true;
		updateFlags();
	}

	/**
	 * 获取左边缘裁截百分比
	 * */
	public float getCropLeft() {
		return getCropLeft(false);
	}

	/**
	 * 获取左边缘裁截百分比，矢量图片在control为true时返回0
	 * */
	private float getCropLeft(boolean control) {
		if (vectorSource && control) {
			return 0;
		}
		float f = CellOps.getFloat(attributes, 16185);
		if (Float.isNaN(f)) {
			f = 0f;
		}
		return f;
	}

	/**
	 * 设置右边缘按此百分比裁截。
	 * */
	public void setCropRight(float v) {
		// Same steps as setCropTop, applied to the right crop.
		if (solidObject != null && !solidObject.isCanFormat()) {
			return;
		}
		if (getCropRight() == v) {
			return;
		}
		dirty = true;
		this.cropRect = null;
		this.attributes = CellOps.setFloat(attributes, 16186, v, false);
		solidObject.setShadowImageFlag(true);
		this.tintChanged = true;
		updateFlags();
	}

	/**
	 * 获取右边缘裁截百分比
	 * */
	public float getCropRight() {
		return getCropRight(false);
	}

	/**
	 * 获取右边缘裁截百分比，矢量图片在control为true时返回0
	 * */
	private float getCropRight(boolean control) {
		if (vectorSource && control) {
			return 0;
		}
		float f = CellOps.getFloat(attributes, 16186);
		if (Float.isNaN(f)) {
			f = 0f;
		}
		return f;
	}

	/**
	 * 对比度（等级）
	 * */
	public void setContrastLevel(int level) {
		if (solidObject != null && !solidObject.isCanFormat()) {
			return;
		}
		// Levels are fiftieths: level 50 gives contrast 1.0 and level 85 gives 1.7.
		setContrast(level / 50f);
	}

	/**
	 * 对比度
	 * <p>
	 * 1表示没有改变。
	 * */
	public void setContrast(float v) {
		if (solidObject != null && !solidObject.isCanFormat()) {
			return;
		}
		// The value goes into the shared attribute store, which returns the index of the record
		// holding it; applyAttrIndex then moves this object to that index. attrLib must be set.
		if (v == getContrast()) {
			return;
		}
		dirty = true;
		int attr = attrLib.setFloatAttr(268435475,
				getSharedAttrIndex(),
				-437, v);
		applyAttrIndex(attr); // 统一设置属性
		updateFlags();
	}

	protected void applyAttrIndex(int attr) {
		// Moves to the new shared record only when the index differs, passing the bound sheet's id
		// as both source and target, so a sheet must be bound.
		if (attr != getSharedAttrIndex()) {
			this.changeSharedAttr(attrLib, attr, sheet.getId(), sheet.getId());
		}
	}

	/**
	 * 对比度
	 * 
	 * @return 对比度，1表示没有改变。
	 * */
	public float getContrast() {
		// Without an attribute store, or when the value is unset, contrast reads as 1, meaning no
		// change.
		if (attrLib == null) {
			return 1f;
		}
		float org = attrLib.getFloat(
				268435475, getSharedAttrIndex(),
				-437);
		if (Float.isNaN(org)) {
			org = 1f;
		}
		return org;
	}

	public int getContrastLevel() {
		// Inverse of setContrastLevel, rounded: 1.7 gives 85.
		return Math.round(getContrast() * 50);
	}

	/**
	 * 亮度（等级）
	 * */
	public void setBrightnessLevel(int level) {
		if (solidObject != null && !solidObject.isCanFormat()) {
			return;
		}
		// Level 50 maps to brightness 0 and level 15 maps to -0.7.
		setBrightness((level / 50f) - 1f);
	}

	/**
	 * 亮度（等级）
	 * */
	public int getBrightnessLevel() {
		// Inverse of setBrightnessLevel, rounded: -0.7 gives 0.3 × 50 = 15.
		return Math.round((getBrightness() + 1f) * 50);
	}

	/**
	 * 亮度
	 * <p>
	 * 0表示没有改变。
	 * */
	public void setBrightness(float v) {
		if (solidObject != null && !solidObject.isCanFormat()) {
			return;
		}
		if (v == getBrightness()) {
			return;
		}
		dirty = true;
		int attr = attrLib.setFloatAttr(268435475,
				getSharedAttrIndex(),
				-436, v);
		applyAttrIndex(attr);
		updateFlags();
	}

	/**
	 * 亮度
	 * 
	 * @return 亮度，0表示没有改变。
	 * */
	public float getBrightness() {
		// Unset, or without a store, brightness reads as 0.
		if (attrLib == null) {
			return 0f;
		}
		float org = attrLib.getFloat(
				268435475, getSharedAttrIndex(),
				-436);
		if (Float.isNaN(org)) {
			org = 0f;
		}
		return org;
	}

	public int getRotationMode() {
		if (attrLib == null) {
			return 0;
		}
		// Integer.MAX_VALUE marks an unset value. Unset values and any value above 3 read as 0,
		// while negative values are returned as stored.
		int type = attrLib.getInt(
				268435475, getSharedAttrIndex(),
				-438);
		if (type == Integer.MAX_VALUE) {
			type = 0;
		}
		if (type > 3) {
			type = 0;
		}
		return type;
	}

	/**
	 * @param rm
	 */
	public void setRotationMode(int rm) {
		if (solidObject != null && !solidObject.isCanFormat()) {
			return;
		}
		// Asking for the current mode returns early; for mode 0 it first resets contrast and
		// brightness.
		int res = getRotationMode();
		if (res == rm) {
			if (res == 0) {
				setContrast(1f);
				setBrightness(0f);
			}
			return;
		}
		// Mode 0 resets contrast to 1 and brightness to 0. Mode 3 sets contrast 1.7 and brightness
		// -0.7 and is stored as 1 when the old mode is 1 or 2, returning early if mode 1 already
		// has those values; from any other mode it is stored as 3. Any other mode is stored
		// unchanged, though values above 3 read back as 0.
		switch (rm) {
		case 0:
			if (res == rm && getContrast() == 1f && getBrightness() == 0f) {
				break;
			}
			res = rm;
			setContrast(1f);
			setBrightness(0f);
			break;
		case 3:
			if (res == 2) {
				res = 1;
			} else {
				if (res == 1 && getContrast() == 1.7f && getBrightness() == -0.7f) {
					return;
				}
				if (res == 1) {
					res = 1;
				} else {
					res = rm;
				}
			}
			setContrast(1.7f);
			setBrightness(-0.7f);
			break;
		default:
			res = rm;
			break;
		}
		// The mode is stored after the contrast and brightness calls, each of which may already
		// have moved this object to a new shared record.
		setDirty(true);
		int attr = attrLib.setIntAttr(268435475,
				getSharedAttrIndex(),
				-438, res);
		applyAttrIndex(attr);
		updateFlags();
	}

	/**
	 * 设置方向
	 * <p>
	 * 归一化后只记录1，其余记为-1。
	 * */
	public void setOrientation(int v) {
		// Normalises the value: 4 to 6 drop by 4, 7 and above drop by 7, and then 2 becomes 1.
		// Only 1 is kept and everything else becomes -1, so 5 and 6 give 1 while 3 gives -1. dirty
		// is set when the stored value changes.
		if (v >= 4 && v < 7) {
			v -= 4;
		} else if (v >= 7) {
			v -= 7;
		}
		if (v == 2) {
			v = 1;
		}
		if (v != 1 && v != 2) {
			setDirty(this.dirty | this.orientation != -1);
			this.orientation = -1;
		} else {
			setDirty(this.dirty | this.orientation != v);
			this.orientation = v;
			// v is 1 here, so this clears plainDraw; updateFlags later derives it again from
			// effectiveOrientation.
			if (plainDraw) {
				plainDraw = v == 0;
			}
		}
	}

	private int effectiveOrientation() {
		// With an orientation set, rotation mode 2 overrides it; without one, the rotation mode is
		// used. Orientation 1 with mode 2 gives 2, orientation 1 with mode 3 gives 1, and no
		// orientation with mode 0 gives 0.
		return orientation != -1 ? (getRotationMode() == 2 ? getRotationMode()
				: orientation) : getRotationMode();
	}

	/**
	 * 设置solidobject对象
	 */
	public void setSolidObject(Object solidObject) {
		// The cast throws for a non-null object that is not an ISolidObject; the host is taken
		// from the object's sheet document when it has one.
		this.solidObject = (ISolidObject) solidObject;
		if (this.solidObject != null
				&& this.solidObject.getCellObjectSheet() != null) {
			host = this.solidObject.getCellObjectSheet().getDocument()
					.getAppSystem();
		}
	}

	/**
	 * 获取solidobject对象
	 */
	public Object getSolidObject() {
		return solidObject;
	}

	/**
	 * 获取对象的文档
	 */
	public AppDocument getSheetModel() {
		// Adopts the solid object's sheet when none is bound, then returns that sheet's document,
		// else the host's active document, else null.
		if (this.sheet == null && solidObject != null) {
			this.sheet = solidObject.getCellObjectSheet();
		}
		if (this.sheet != null) {
			return sheet.getDocument();
		} else if (host != null) {
			return host.getDoorManager().getActiveDocument();
		}
		return null;
	}

	public void storeSolidAttributes(ISolidObject solidObj) {
		if (solidObj == null)
			return;
		// Packs the solid object's settings into a child record of type 11 in its own attribute
		// store, stores that record's index under key 11 of this object's shared attributes, and
		// keeps the cell position in the cell attributes; loadSolidAttributes reverses this. The
		// rotation is cast to int, so 45.7 is stored as 45, and a vertical flip is stored as 2
		// while a horizontal one is stored as 1.
		AttrStore lib = solidObj.getShareAttLib();
		if (lib == null)
			return;
		int attr = lib.newAttr(11);
		lib.putAttr(attr, 19,
				solidObj.getFillAttLib());
		lib.putAttr(attr, 23,
				solidObj.getLineAttLib());
		lib.putAttr(attr, 20,
				solidObj.getThreeDAttLib());
		lib.putAttr(attr, 21,
				solidObj.getShadowAttLib());
		lib.putAttr(attr, 60,
				solidObj.getLineOtherLib());
		lib.putAttr(attr, -457,
				(int) (solidObj.getRotateAngle() * 100 / 100));
		lib.putAttr(attr, -417,
				solidObj.getLockRatio());
		lib.putAttr(attr, -418,
				solidObj.getHalfDrag());
		lib.putAttr(attr, -419,
				solidObj.getPrintMode());
		lib.putAttr(attr, -415,
				solidObj.isHorizontalFlip() ? 1 : 0);
		lib.putAttr(attr, -416,
				solidObj.isVerticalFlip() ? 2 : 0);
		attr = lib.commitAttr(attr, solidObj.getAttrType(),
				((DoorsObject) solidObj).getSharedAttrIndex());
		attr = attrLib.setIntAttr(getAttrType(),
				getSharedAttrIndex(),
				11, attr);
		setAttrIndex(attr);
		// 保存下图片在单元格中的位置
		attributes = CellOps.setInt(attributes, 16194,
				solidObj.getCellPosition(), true);
	}

	public void loadSolidAttributes(ISolidObject solidObj) {
		if (solidObj == null)
			return;
		// Each value is applied to the solid object only when valid; the child record is then
		// removed and this object moves to the index returned.
		if (attrLib != null) {
			int temp = attrLib.getChildInt(getAttrType(),
					getSharedAttrIndex(),
					11, 19);
			if (CellOps.isValid(temp))
				solidObj.setFillAttLib(temp);
			temp = attrLib.getChildInt(getAttrType(),
					getSharedAttrIndex(),
					11, 23);
			if (CellOps.isValid(temp))
				solidObj.setLineAttLib(temp);
			temp = attrLib.getChildInt(getAttrType(),
					getSharedAttrIndex(),
					11, 20);
			if (CellOps.isValid(temp))
				solidObj.setThreeDAttLib(temp);
			temp = attrLib.getChildInt(getAttrType(),
					getSharedAttrIndex(),
					11, 21);
			if (CellOps.isValid(temp))
				solidObj.setShadowAttLib(temp);
			temp = attrLib.getChildInt(getAttrType(),
					getSharedAttrIndex(),
					11, 60);
			if (CellOps.isValid(temp))
				solidObj.setLineOtherLib(temp);
			temp = attrLib.getChildInt(getAttrType(),
					getSharedAttrIndex(),
					11, -457);
			if (CellOps.isValid(temp))
				solidObj.setRotateAngle(temp);
			temp = attrLib.getChildInt(getAttrType(),
					getSharedAttrIndex(),
					11, -417);
			if (CellOps.isValid(temp))
				solidObj.setLockRatio(temp);
			temp = attrLib.getChildInt(getAttrType(),
					getSharedAttrIndex(),
					11, -418);
			if (CellOps.isValid(temp))
				solidObj.setHalfDrag(temp);
			temp = attrLib.getChildInt(getAttrType(),
					getSharedAttrIndex(),
					11, -419);
			if (CellOps.isValid(temp))
				solidObj.setPrintMode(temp);
			temp = attrLib.getChildInt(getAttrType(),
					getSharedAttrIndex(),
					11, -415);
			if (CellOps.isValid(temp))
				solidObj.setHorizontalFlip(temp != 0);
			temp = attrLib.getChildInt(getAttrType(),
					getSharedAttrIndex(),
					11, -416);
			if (CellOps.isValid(temp))
				solidObj.setVerticalFlip(temp != 0);
			temp = attrLib.removeChild(getAttrType(),
					getSharedAttrIndex(),
					11);
			setAttrIndex(temp);
		}
		// 设置保存的单元格的位置
		int pos = CellOps.getInt(attributes, 16194);
		// Integer.MAX_VALUE means no position was stored; a restored position is removed from the
		// cell attributes.
		if (pos != Integer.MAX_VALUE) {
			solidObj.setCellPosition(pos);
			attributes = CellOps.remove(attributes, 16194);
		}
	}

	public void fireAttrChange(int value) {
	}

	public void resetSize(float width, float height) {
	}

	public void resetSize(float width, float height, float ww, float wh,
			double paragraphStyle) {
	}

	public int getClickMode() {
		return -1;
	}

	public int getPaddingTop() {
		return 0;
	}

	public void setPaddingTop(int top) {
	}

	public int getPaddingBottom() {
		return 0;
	}

	public void setPaddingBottom(int bottom) {
	}

	public int getPaddingLeft() {
		return 0;
	}

	public void setPaddingLeft(int left) {
	}

	public int getPaddingRight() {
		return 0;
	}

	public void setPaddingRight(int right) {
	}

	public boolean isBorderVisible() {
		return false;
	}

	public void setBorderVisible(boolean visible) {
	}

	public float getBorderWidth() {
		return 0;
	}

	public void setBorderWidth(float width) {
	}

	public float getBorderAlpha() {
		return 0;
	}

	public void setBorderAlpha(float alpha) {
	}

	public float getBorderOffset() {
		return 0;
	}

	public void setBorderOffset(float offset) {
	}

	public boolean isBorderDashed() {
		return false;
	}

	public void setBorderDashed(boolean dashed) {
	}

	public int getBorderStyle() {
		return 0;
	}

	public void setBorderStyle(int style) {
	}

	public boolean isBorderFlag() {
		return false;
	}

	public void setBorderFlag(boolean flag) {
	}

	public boolean isAnimated() {
		// Loads metadata first, since the animated flag is set there.
		if (!loaded)
			loadMetadata();
		return animated;
	}

	public boolean isSelectable() {
		return selectable;
	}

	public boolean isEffectAllowed() {
		// Type 11 pictures take no effects; getFillColor and isTransparentFill then report none.
		if (getImageType() == 11) {
            return false;
        }
		return true;
	}

	/**
	 * @param dirty 要设置的 dirty。
	 */
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/**
	 * 更新用于优化绘制过程的标记。
	 * */
	private void updateFlags() {
		// Uses the non-short-circuit &, so every getter runs. plainDraw needs effective
		// orientation 0, brightness 0, contrast 1 and no effective fill; noEffects needs all four
		// stored crops at 0, read without the vector exception.
		plainDraw = effectiveOrientation() == 0 & getBrightness() == 0
				& getContrast() == 1 & getEffectiveFillColor() == null;
		noEffects = getCropLeft() == 0 & getCropRight() == 0
				& getCropTop() == 0 & getCropBottom() == 0;
	}

	public void setFillColor(Color color) {
		if (solidObject != null && !solidObject.isCanFormat()) {
			return;
		}
		// Setting any colour, null included, first turns transparent fill off.
		setTransparentFill(false);
		if (getFillColor() == color) {
			return;
		}
		dirty = true;
		// null removes the stored colour; any other colour is stored as its ARGB value and
		// recorded with FormatUtil.
		if (color == null) {
			this.attributes = CellOps.remove(attributes,
					16187);
		} else {
			this.attributes = CellOps.setInt(attributes, 16187,
					color.getRGB(), false);
			FormatUtil.recordFillColor(host, color);
		}
		solidObject.setShadowImageFlag(true);
		this.tintChanged = true;
		updateFlags();
	}

	public Color getFillColor() {
		int c = CellOps.getInt(attributes, 16187);
		// Pictures that do not allow effects (type 11) never report a fill color or transparent
		// fill, whatever is stored. A colour not stored is none (the list gives -1, white, for it).
		if (CellOps.indexOf(attributes, 16187) < 0 || isEffectAllowed() == false) {
			return null;
		}
		return ColorUtil.toColor(c);

	}

	public Color getEffectiveFillColor() {
		// A transparent fill keeps its colour stored but hides it from the effects and the
		// fast-path flags.
		Color c = getFillColor();
		if (c == null) {
			return null;
		}
		return isTransparentFill() ? null : c;
	}

	public void setTransparentFill(boolean transparent) {
		if (solidObject != null && !solidObject.isCanFormat()) {
			return;
		}
		// Marks dirty only when a fill colour exists and the value changes; the attribute is
		// written in every case that passes the format check.
		if (getFillColor() != null && isTransparentFill() != transparent) {
			dirty = true;
			solidObject.setShadowImageFlag(true);
			this.tintChanged = true;
			updateFlags();
		}
		this.attributes = CellOps.setInt(attributes, 16551,
				transparent ? 1 : 0, false);
	}

	public boolean isTransparentFill() {
		int c = CellOps.getInt(
				attributes, 16551);
		// An unset value (Integer.MAX_VALUE), or a picture that takes no effects, reads as opaque.
		if (c == Integer.MAX_VALUE || isEffectAllowed() == false) {
			return false;
		}
		return c == 1;
	}

	// Editing
	/**
	 * 取给定位置的颜色作为填充颜色
	 * 
	 * @param x
	 *            图片上的x
	 * @param y
	 *            图片上的y
	 */
	public void pickColor(int x, int y, boolean hFlip, boolean vFlip) {
		if (solidObject != null && !solidObject.isCanFormat()) {
			return;
		}
		// getImage brings displayImage, scaleX, scaleY and drawBounds up to date before the click
		// is mapped.
		BufferedImage bi = getImage();
		if (bi == null) {
			return;
		}
		try {
			// 转化成像素坐标
			Color c = null;
			// Coordinates are turned into device pixels; clicks outside the drawn area are
			// ignored, and flips mirror the point inside it.
			x = (int) (x * scaleX + 0.5f);
			y = (int) (y * scaleY + 0.5f);
			if (x < 0 || y < 0 || x >= drawBounds[2] || y >= drawBounds[3]) {
				return;
			}
			x = hFlip ? drawBounds[2] - x : x;
			y = vFlip ? drawBounds[3] - y : y;
			// Vector pictures are sampled from the finished picture itself.
			if (vectorSource) {
				c = ColorUtil.toColor(displayImage.getRGB(x, y));
			} else {
				// 像素坐标转换成原图片坐标
				int dWidth = (int) (displayImage.getWidth() * 100 / (100 - getCropLeft() - getCropRight()));
				int dHeight = (int) (displayImage.getHeight() * 100 / (100
						- getCropTop() - getCropBottom()));
				bi = getScaledImage();
				int sx = (int) (bi.getWidth() * (x + getCropLeft() * dWidth / 100) / dWidth);
				int sy = (int) (bi.getHeight() * (y + getCropTop() * dHeight / 100) / dHeight);
				if (sx < 0 || sy < 0 || sx >= bi.getWidth() || sy >= bi.getHeight()) {
					c = new Color(0, 0, 0, 0); // 超出图片区域为透明色
				} else {
					c = ColorUtil.toColor(bi.getRGB(sx, sy));
				}
			}
			setFillColor(c);
		} catch (ArrayIndexOutOfBoundsException e) {
			// A read outside an image lands here, and the fill colour is then left unchanged.
			e.printStackTrace();
		}
	}

	/**
	 * 为图片对象创建链接
	 */
	public void setLinkTarget(ChangeLog sheet, String link) {
		// The link text lives in the sheet's object table 24 and only its index is kept here. A
		// new entry is added when no valid index is stored; otherwise the old entry is
		// overwritten.
		int href = CellOps.getInt(attributes, 32714);
		if (href < 0 || !CellOps.isValid(href)) {
			href = sheet.addObject(24, link);
			this.attributes = CellOps.setInt(attributes, 32714,
					href, false);
			return;
		}
		sheet.setObject(24, href, link);
	}

	/**
	 * 返回链接的有关数据值
	 */
	public String getLinkTarget(ChangeLog sheet) {
		int href = CellOps.getInt(attributes, 32714);
		// Integer.MAX_VALUE means no link was set.
		if (href == Integer.MAX_VALUE || sheet.getObject(24, href) == null) {
			return null;
		}
		return sheet.getObject(24, href).toString();
	}

	public void setAttrIndex(int index) {
		// A change of index marks dirty and refreshes the flags, since effect values are read
		// through the index.
		if (this.getSharedAttrIndex() != index) {
			this.changeSharedAttr(attrLib, index, sheet.getId(), sheet.getId());
			dirty = true;
			updateFlags();
		}
	}

	/**
	 * 获取裁剪矩形的位置
	 */
	public Rectangle2D getCropRect() {
		// Gives the visible part as fractions of the uncropped picture, with negative crops
		// pushing the origin outward. Left and right crops of 10 give x 0 and width 80 / 80 = 1.0;
		// left -20 with right 0 gives x = -20 / 120 ≈ -0.167 and width 100 / 120 ≈ 0.833.
		if (cropRect == null) {
			cropRect = new Rectangle2D.Float();
			float x = 0, y = 0, width = 0, height = 0;
			float left = this.getCropLeft();
			float right = this.getCropRight();
			float top = this.getCropTop();
			float bottom = this.getCropBottom();
			if (left < 0) {
				x = left / (100 - left - right);
			}
			if (top < 0) {
				y = top / (100 - top - bottom);
			}
			width = (100 - (left < 0 ? 0 : left) - (right < 0 ? 0 : right))
					/ (100 - left - right);
			height = (100 - (top < 0 ? 0 : top) - (bottom < 0 ? 0 : bottom))
					/ (100 - top - bottom);
			if (cropRect == null) {
				cropRect = new Rectangle2D.Float(x, y, width, height);
			} else {
				cropRect.setFrame(x, y, width, height);
			}

		}
		return cropRect;
	}

	public int getBoundsWidth() {
		// -1 until a drawn area exists; the same holds for getBoundsHeight.
		return drawBounds == null ? -1 : drawBounds[2];
	}

	public int getBoundsHeight() {
		return drawBounds == null ? -1 : drawBounds[3];
	}

	public int getDisplayWidth() {
		if (!loaded) {
			loadMetadata();
		}
		// Pixels at the file's resolution become LengthUnits.DPI units. At a resolution equal to
		// DPI the size is unchanged, and at twice DPI it halves.
		if (naturalWidth > 0 && naturalHeight > 0) {
			// Both resolutions must be positive, even though only the horizontal one is used here.
			return (int) (this.imageWidth * LengthUnits.DEFAULT_DPI / naturalWidth + 0.5f);
		}
		return (int) (this.imageWidth * LengthUnits.DEFAULT_DPI / 96 + 0.5f);
	}

	public void setPixelWidth(double w) {
		// Rounds half up: 10.5 gives 11 and 10.4 gives 10. A raster load overwrites it, while a
		// vector load keeps a positive value.
		this.imageWidth = (int) (w + 0.5d);
	}

	public int getDisplayHeight() {
		if (!loaded) {
			loadMetadata();
		}
		if (naturalWidth > 0 && naturalHeight > 0) {
			return (int) (this.imageHeight * LengthUnits.DEFAULT_DPI / naturalHeight + 0.5f);
		}
		// 没有分辨率信息时按96计算
		return (int) (this.imageHeight * LengthUnits.DEFAULT_DPI / 96 + 0.5f);
	}

	public void setPixelHeight(double h) {
		this.imageHeight = (int) (h + 0.5d);
	}

	/** The pixel width kept for the picture (setPixelWidth), used while no image is loaded. */
	public int getStoredWidth() {
		return this.imageWidth;
	}

	/** The pixel height kept for the picture (setPixelHeight), used while no image is loaded. */
	public int getStoredHeight() {
		return this.imageHeight;
	}

	@Override
	public int getAttrType() {
		return 268435475;
	}

	public int getDoorsObjectType() {
		return 1703936;
	}

	public int getLayerIndex() {
		return -1;
	}

	/**
	 * @param pendingSync 要设置的 pendingSync。
	 */
	public void setPendingSync(boolean pendingSync) {
		this.pendingSync = pendingSync;
	}

	/**
	 * @return pendingSync
	 */
	public boolean isPendingSync() {
		return pendingSync;
	}

	/**
	 * 解析图片中是否有内嵌的gif数据（PNG中的msOG块），
	 * 解析出的gif写到原路径加".gif"的文件中。
	 * */
	private boolean resolveEmbeddedGif() {
		// Reuses a sibling .gif from an earlier extraction when it is non-empty on disk or held in
		// memory, switching filePath to it.
		String gifPath = filePath + ".gif";
		File gifFile = new File(gifPath);
		if (gifFile != null && gifFile.exists()
				&& (gifFile.length() > 0 || CompView.memoryFiles.get(gifPath) != null)) {
			filePath = gifPath;
			return true;
		}

		RandomWriter source = null;
		RandomWriter target = null;
		try {
			// On mobile, a source that is not on disk is read from the in-memory file table
			// instead.
			if (AppSystem.MOBILE && !(new File(filePath).exists())) {
				byte[] src = (byte[]) CompView.memoryFiles.get(filePath);
				if (src == null)
					return false;
				else {
					return resolveEmbeddedGifBytes(src, gifPath);
				}
			}
			// The first eight bytes are read as four shorts and compared with the GIF and PNG
			// signatures.
			source = BitFieldUtil.openFile(filePath, "r", false);
			int pos = 0;
			int size = source.size();
			short ch1 = source.readShort();
			short ch2 = source.readShort();
			if (ch1 == 0x4947 || ch2 == 0x3846) { // GIF
				source.seek(pos);
				return false;
			}
			if (ch1 == 0x5089 && ch2 == 0x474E && source.readShort() == 0x0A0D
					&& source.readShort() == 0x0A1A) { // PNG
				source.seek(pos + 33); // 定位到IHDR之后的块
				int len = 0;
				// Walks the chunks: a four-byte big-endian length and a four-byte type, after
				// which the data and the four-byte checksum are skipped as 4 + len.
				while (source.position() < size) {
					len = ((source.readByte() & 0xFF) << 24)
							| ((source.readByte() & 0xFF) << 16)
							| ((source.readByte() & 0xFF) << 8) | (source.readByte() & 0xFF);
					byte c1 = source.readByte();
					byte c2 = source.readByte();
					byte c3 = source.readByte();
					byte c4 = source.readByte();
					// A negative length (top bit set) or one running past the file ends the
					// search.
					if (len < 0 || len > size - source.position()) {
						return false;
					}
					if (c1 == 'm' && c2 == 's' && c3 == 'O' && c4 == 'G') { // GIF
						if (len < 11) {
							return false;
						}
						// 跳过msOG块中gif数据之前的11个字节
						len -= 11;
						source.skip(11);
						// The len bytes left after the 11-byte prefix are copied to the .gif file,
						// and filePath switches to it.
						target = BitFieldUtil.openFile(gifPath, "rw", false);
						DocumentTools.copy(source, target, len);
						filePath = gifPath;
						return true;
					}
					if (c1 == 'I' && c2 == 'E' && c3 == 'N' && c4 == 'D') {
						// 结束标志
						return false;
					}
					source.skip(4 + len);
				}
			}
			return false;
		} catch (IOException e) {
			// Read errors end the search with false; both files are closed in finally.
			e.printStackTrace();
			return false;
		} catch (ArrayIndexOutOfBoundsException e1) {
			return false;
		} finally {
			if (source != null) {
				source.close();
				source = null;
			}
			if (target != null) {
				target.close();
				target = null;
			}
		}
	}

	/**
	 * Runs the same search over a byte array, but stores the extracted GIF in the in-memory file
	 * table under gifPath instead of on disk. Any read past the array's end returns false.
	 */
	private boolean resolveEmbeddedGifBytes(byte[] src, String gifPath) {
		try {
			int pos = 0;
			int size = src.length;
			int i = 0;
			short ch1 = BitFieldUtil.toShort(src[i++], src[i++]);
			short ch2 = BitFieldUtil.toShort(src[i++], src[i++]);
			if (ch1 == 0x4947 || ch2 == 0x3846) { // GIF
				return false;
			}
			if (ch1 == 0x5089 && ch2 == 0x474E
					&& BitFieldUtil.toShort(src[i++], src[i++]) == 0x0A0D
					&& BitFieldUtil.toShort(src[i++], src[i++]) == 0x0A1A) { // PNG
				int len;
				// j advances by 8 inside the body and by len + 4 afterwards, which skips the data
				// and the checksum.
				for (int j = pos + 33; j < size; j += len + 4) {
					len = ((src[j++] & 0xFF) << 24) | ((src[j++] & 0xFF) << 16)
							| ((src[j++] & 0xFF) << 8) | (src[j++] & 0xFF);
					byte c1 = src[j++];
					byte c2 = src[j++];
					byte c3 = src[j++];
					byte c4 = src[j++];
					if (len < 0 || len > size - j) {
						return false;
					}
					if (c1 == 'm' && c2 == 's' && c3 == 'O' && c4 == 'G') { // GIF
						if (len < 11) {
							return false;
						}
						// 跳过msOG块中gif数据之前的11个字节
						len -= 11;
						j += 11;
						byte[] tar = new byte[len];
						System.arraycopy(src, j, tar, 0, len);
						filePath = gifPath;
						CompView.memoryFiles.put(gifPath, tar);
						return true;
					}
					if (c1 == 'I' && c2 == 'E' && c3 == 'N' && c4 == 'D') {
						// 结束标志
						return false;
					}
				}
				return false;
			}
			return false;
		} catch (ArrayIndexOutOfBoundsException e1) {
			e1.printStackTrace();
			return false;
		}
	}

	/**
	 * 原文件被删除或修改后，将cachedImage保存为临时文件，并且重新设置filePath到该文件.
	 */
	private void syncTempFile() {
		// Acts only when a path, an in-memory source and a recorded modification time are all
		// present.
		boolean needSynch = false;
		if (filePath != null && cachedImage != null && fileModified != 0) {
			File f = new File(filePath);
			if (f.exists() == false || f.lastModified() != fileModified) {
				needSynch = true;
			}
		}
		if (needSynch) {
			// The in-memory source is written to a temporary file and filePath moves there, so
			// later reloads see the image that is shown rather than the changed or deleted file.
			// For a deleted file, File.lastModified gives 0, which turns the check off.
			tempPath = ImageCodec.saveTemp(cachedImage, 3);
			fileModified = new File(filePath).lastModified();
			filePath = tempPath;
		}
	}

	/**
	 * 图片在保存前需要对相关信息进行保存
	 */
	@Override
	public void adjustBeforeSave(ChangeLog sheet, int operation, int col) {
		// Before saving, the source is brought up to date; tempPath is then filled from the stored
		// name or the resolved path and saved through ResourceKit, which returns the name stored
		// in the document.
		super.adjustBeforeSave(sheet, operation, col);
		syncTempFile();
		if (tempPath == null) {
			if (sourceName != null) {
				this.tempPath = ResourceKit.getTempPath(sourceName, tempPath);
			} else if (resolveSourcePath() != null) {
				this.tempPath = filePath;
			}
		}
		sourceName = ResourceKit.saveSource(sourceName, this.tempPath,
				sheet);
		// tempPath is dropped when ResourceKit reports the source as linked, when the paste mode
		// is 1, or when the solid object's link row is 79.
		if (ResourceKit.isLinked(sourceName, tempPath) == true
				|| FileCopier.getPasteMode() == 1
				|| (solidObject != null
						&& solidObject.getLinkRow() == 79)) {
			tempPath = null;
		}
	}
	
	@Override
	public void adjustAfterSave(ChangeLog sheet, int operation, int col) {
		super.adjustAfterSave(sheet, operation, col);
	}

	/**
	 * 打开保存的文档后，恢复图片的路径与格式
	 */
	@Override
	public void adjustAfterOpen(ChangeLog sheet, int operation, int col) {
		// Registers the stored name, rebuilds the name and temporary path through ResourceKit and
		// binds the sheet. A name ending in .emf, .wmf, .emz or .wmz marks the picture as vector
		// and returns before the path is trimmed.
		super.adjustAfterOpen(sheet, operation, col);
		ResourceKit.register(sourceName, sheet);
		this.sourceName = ResourceKit.resolveName(sourceName, tempPath);
		tempPath = ResourceKit.getTempPath(sourceName, tempPath);
		setSheet(sheet);
		if (sourceName != null) {
			// 判断vector
			String n = sourceName.toLowerCase();
			if (n.endsWith(".emf") || n.endsWith(".wmf")
					|| (n.endsWith(".emz") || (n.endsWith(".wmz")))) {
				this.vectorSource = true;
				return;
			}
		}
		if (tempPath != null) {
			tempPath = tempPath.trim();
		}
	}

	/**
	 * 取得图片的实际路径，必要时把EMZ\WMZ解压为EMF\WMF，
	 * 并为没有Placeable头的WMF文件补上文件头
	 */
	public String resolveSourcePath() {
		// Before a load, a path whose file is missing is replaced by the temporary path from
		// resolveOriginalPath.
		if (filePath != null && loaded == false && !new File(filePath).exists()) {
			resolveOriginalPath();
			filePath = tempPath;
		}
		// With no path, resolveOriginalPath may set filePath itself for a vector source; otherwise
		// the temporary path is used.
		if (filePath == null) {
			resolveOriginalPath();
			if (filePath == null) {
				filePath = tempPath;
			}
		} else if (loaded == false) {
			String sourcePath = null;
			String org = filePath.toLowerCase();
			boolean needConvertResolution = false;
			// Compressed EMZ and WMZ files are decompressed beside the original with the matching
			// extension; on failure the path stays as it is and no header is added. Only the WMZ
			// route adds a header.
			if (org.endsWith(".emz")) {
				sourcePath = filePath.substring(0, filePath.lastIndexOf("."))
						.concat(".emf");
			} else if (org.endsWith(".wmz")) {
				sourcePath = filePath.substring(0, filePath.lastIndexOf("."))
						.concat(".wmf");
				needConvertResolution = true;
			}
			if (sourcePath != null) {
				try {
					if (CommandManager.decompress(filePath, sourcePath)) {
						filePath = sourcePath;
						vectorSource = true;
					} else { // 保持原样
						needConvertResolution = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (needConvertResolution) { // 为WMF文件写入Placeable文件头
				RandomWriter reader = null;
				RandomWriter writer = null;
				try {
					File fTemp = filePath == null ? null : new File(filePath);
					if (fTemp != null && fTemp.exists()) {
						reader = BitFieldUtil.open(fTemp, "r", false);
						if (reader.readShort() == 1 && reader.readShort() == 9) { // MetaHeader
							reader.seek(0);
							// Scans at most the first 256 bytes word by word for the record value
							// 0x20C and takes the next two words as height and width, defaulting
							// to 1024 by 768.
							int height = 768;
							int width = 1024;
							int pos = 0x20C; // SETWINDOWEXT记录
							int end = reader.length() < 256 ? reader.length() : 256;
							while (reader.position() < end) {
								if (pos == reader.readWord()) {
									height = reader.readWord();
									width = reader.readWord();
								}
							}
							byte[] placeableHeader = new byte[22];
							placeableHeader[0] = (byte) 0xD7; // 标识
							placeableHeader[1] = (byte) 0xCD;
							placeableHeader[2] = (byte) 0xC6;
							placeableHeader[3] = (byte) 0x9A;
							placeableHeader[10] = (byte) width; // right
							placeableHeader[11] = (byte) (width >> 8);
							placeableHeader[12] = (byte) height; // bottom
							placeableHeader[13] = (byte) (height >> 8);
							placeableHeader[14] = 0x60; // inch
							// The checksum is the XOR of the header's first ten little-endian
							// words, stored in bytes 20 and 21.
							int sum = 0;
							for (int i = 0; i < 10; i++) { // 前10个字的校验值
								sum ^= ((placeableHeader[i * 2 + 1] & 0x00FF) << 8)
										+ (placeableHeader[i * 2] & 0x00FF);
							}
							placeableHeader[20] = (byte) sum;
							placeableHeader[21] = (byte) (sum >> 8);
							// The header and the whole old file are written to a temporary file,
							// which then replaces the original under the same name.
							reader.seek(0);
							File fTarget = new File(
									DocumentTools.createTempPath(".wmf"));
							writer = BitFieldUtil.open(fTarget, "rw", false);
							writer.write(placeableHeader);
							DocumentTools.copy(reader, writer,
									reader.length());
							reader.close();
							reader = null;
							writer.close();
							writer = null;
							fTemp.delete();
							fTarget.renameTo(fTemp); // 把临时转化文件命名为原文件名
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (reader != null) {
						reader.close();
						reader = null;
					}
					if (writer != null) {
						writer.close();
						writer = null;
					}
				}
			}
		}
		return filePath;
	}

	/**
	 * 取得原文件名
	 * 
	 * @return 图片文件全名
	 */
	public String getOriginalName() {
		return sourceName;
	}

	/**
	 * 获取临时文件路径
	 * 
	 * @return 图片临时文件路径
	 */
	public String getTempPath() {
		// Delegates to resolveOriginalPath, which may decompress a vector source.
		return resolveOriginalPath();
	}

	/**
	 * 取得图片的临时文件路径，矢量图片时同时解压出实际的文件
	 * 
	 * @return 图片的临时文件路径
	 */
	public String resolveOriginalPath() {
		// Without a stored name, the current path doubles as the temporary path.
		if (sourceName == null) {
			if (tempPath == null && filePath != null) {
				tempPath = filePath;
			}
			return tempPath;
		}
		if (tempPath == null) {
			// ResourceKit supplies the temporary path for a stored name. For a vector name or
			// temporary path, an existing filePath is returned at once; otherwise the source is
			// decompressed into a file named tempPic in the working directory, which replaces the
			// source file and becomes filePath. A failed decompression returns null.
			tempPath = ResourceKit.getTempPath(sourceName, tempPath);
			if (tempPath != null) {
				String source = sourceName.toLowerCase();
				String temp = tempPath.toLowerCase();
				if (source != null
						&& (source.endsWith(".emf") || source.endsWith(".wmf")
								|| temp.endsWith(".emz") || temp
										.endsWith(".wmz"))) {
					vectorSource = true;
					if (filePath != null) {
						return filePath;
					}
					String realsPath = ResourceKit
							.getSourcePath(sourceName, tempPath);
					String cmd = "tempPic";
					try {
						if (!CommandManager.decompress(realsPath, cmd))
							return null;
					} catch (IOException e) {
					}
					File cmdFile = new File(realsPath);
					cmdFile.delete();
					new File(cmd).renameTo(cmdFile);
					this.filePath = realsPath;
					return tempPath;
				}
			}
			return tempPath;
		}

		return tempPath;
	}

	/**
	 * 将所有对图片的修改重置回去
	 */
	public void resetEffects() {
		// setRotationMode(0) already resets contrast and brightness, and setFillColor(null) also
		// clears transparent fill.
		if (solidObject != null && !solidObject.isCanFormat()) {
			return;
		}
		this.setCropTop(0);
		this.setCropBottom(0);
		this.setCropLeft(0);
		this.setCropRight(0);
		this.setRotationMode(0);
		this.setContrast(1);
		this.setBrightness(0);
		this.setFillColor(null);
	}

	/**
	 * 图片对象消亡时必须调用的方法
	 */
	public void dispose() {
		// After dispose the picture has no path, so later loads fail until setImagePath is called.
		clearContent();
		this.drawBounds = null;
		sourceName = null;
		filePath = tempPath = null;
		gifPainter = null;
		tintedImage = spareImage = null;
		this.zoomedImage = null;
		cachedImage = displayImage = null;
		if (gifAnimator != null) {
			gifAnimator.release();
			gifAnimator = null;
		}
	}

	public void dispatchEvent(MouseEvent e, JComponent container, float x,
			float y, float w, float h, double scale, float paddingLeft, float rotate) {
	}

	public Point2D getEditorOffset() {
		return new Point2D.Float(0, 0);
	}

	/**
	 * 为图片对象设置着色颜色
	 * */
	public void setTint(Color c) {
		// tintChanged is set only for a non-null colour that is not the same object; null switches
		// tinting off in drawImage2 and keeps the last tinted copy.
		tintChanged = (c != null && tintColor != c);
		tintColor = c;
	}

	/**
	 * 把裁剪与缩小的效果固化到新的图片文件中，并记录撤销
	 */
	public void bakeEffects(int scale, float nonScaledW, float nonScaledH,
			CompoundEdit edit) {
		// Bit 1 of scale asks for a smaller pixel size and bit 2 for the cropping to be baked in.
		// Type 4 pictures are re-encoded under bit 1, and types 11 and 12 are left alone.
		if (loaded == false) {
			loadMetadata();
		}
		if (loadFailed) {
			return;
		}
		if (imageType == 11 || imageType == 12) {
			return;
		}
		boolean reencode = false;
		boolean resize = false;
		boolean scaling = false;
		int srcTw = 0;
		int srcTh = 0;
		if ((scale & 1) == 1) {
			if (this.imageType == 4) {
				reencode = true;
			}
			getSolidObject();
			int oTw = imageWidth;
			int oTh = imageHeight;
			// With a resolution above 96, the display size is the starting size. With 10 percent
			// off left and right, a 2000 by 1500 source drawn at 1000 by 750 gives srcTw 1600 and
			// srcTh 1500, and 2400000 / 750000 = 3.2 > 1.1, so the target becomes 1000 × 100 / 80
			// = 1250 by 750.
			if (naturalWidth > 96
					|| naturalHeight > 96) {
				oTw = getDisplayWidth();
				oTh = getDisplayHeight();
			}
			srcTw = (int) (oTw * (100 - this.getCropLeft() - this.getCropRight()) / 100 + 0.5f);
			srcTh = (int) (oTh * (100 - this.getCropBottom() - this.getCropTop()) / 100 + 0.5f);
			if ((srcTw * srcTh / (nonScaledW * nonScaledH) > 1.1d)) {
				resize = true;
				srcTw = (int) (nonScaledW * 100
						/ (100 - this.getCropLeft() - this.getCropRight()) + 0.5f);
				srcTh = (int) (nonScaledH * 100
						/ (100 - this.getCropTop() - this.getCropBottom()) + 0.5f);
			}
		}
		if ((scale & 2) == 2) {
			// The product of the kept percentages is below 10000 only when some net crop is
			// positive; 10 off the left gives 90 × 100 = 9000.
			if (((100 - this.getCropLeft() - this.getCropRight()) * (100 - this.getCropTop() - this
					.getCropBottom())) < 10000) {
				scaling = true;
			}
		}
		if (!scaling && !resize && !reencode) {
			return;
		}
		// Works on the sampled source returned by getScaledImage.
		BufferedImage bi = getScaledImage();
		// 固化裁剪
		if (scaling) {
			bi = ImageUtils.adjustImage(bi, null, getCropLeft(true),
					getCropRight(true), getCropTop(true),
					getCropBottom(true), 0, 0, 1, null, 0);
		}
		if (resize) {
			bi = PixelAccessor.scale(bi, srcTw, srcTh);
		}
		String suff = null;
		if (this.imageType == 0
				|| this.imageType == 1) {
			suff = ".jpg";
		} else {
			suff = ".png";
		}
		suff = DocumentTools.createTempPath(".png");
		// The new file replaces the source only when it was written and is not larger than the
		// original.
		if (ImageCodec.write(bi, suff)) { // 文件保存成功
			// 比原文件还要大就不替换了
			if (new File(filePath).length() < new File(suff).length()) {
				return;
			}
			// Undo entries record the path change and, when cropping was baked in, each crop's old
			// value and 0. The crops are then zeroed, loaded is cleared and the images are freed,
			// so the new file is read on the next access.
			edit.addEdit(new PictureSettingEdit(
					this.solidObject,
					-300,
					resolveSourcePath(), suff)); // 执行处理，并保存撤销
			setImagePath(suff);
			if (scaling) {
				edit.addEdit(new PictureSettingEdit(this.solidObject,
						16185, this.getCropLeft(),
						0f));
				edit.addEdit(new PictureSettingEdit(this.solidObject,
						16186, this.getCropRight(),
						0f));
				edit.addEdit(new PictureSettingEdit(this.solidObject,
						16183,
						this.getCropTop(), 0f));
				edit.addEdit(new PictureSettingEdit(this.solidObject,
						16184,
						this.getCropBottom(), 0f));
				this.setCropBottom(0);
				this.setCropLeft(0);
				this.setCropRight(0);
				this.setCropTop(0);
				loaded = false;
				clearContent();
			}
		}
	}

	/**
	 * 返回imageType
	 */
	public int getImageType() {
		return imageType;
	}

	/** Sets the kind of image held (until an image file is read, which sets its own kind). */
	public void setImageType(int imageType) {
		this.imageType = imageType;
	}

	private void paintPlaceholder(Graphics g, float x, float y, float w, float h,
			float rotate, int flipX, float scaleX, float scaleY,
			boolean isPrint, int orientation, boolean isHeader) {
	}

	public static String getDisplayName(SolidPictureContent content) {
		// Prefers the stored file name and falls back to the temporary path.
		String name = content.getOriginalName();
		if (name == null) {
			name = content.resolveOriginalPath();
		}
		return name;
	}

	/** The descriptive text (alternative text) of the picture, or null when it has none. */
	private String description;

	/** The descriptive text of the picture in the sheet data log (kept with the picture). */
	public String getDescription(ChangeLog log) {
		return description;
	}

	public void setDescription(ChangeLog log, String description) {
		this.description = description;
	}

	/** How the picture sits in text (3: behind/in front, free of the text); kept as set. */
	private int layoutType;

	public int getLayoutType() {
		return layoutType;
	}

	public void setLayoutType(int layoutType) {
		this.layoutType = layoutType;
	}

	/** The width of the picture at its own size (its bounds width). */
	public float getNaturalWidth() {
		return getBoundsWidth();
	}

	/** Readies a copy of the content for the log it was bound to (setSheet): it keeps its picture, nothing to load. */
	public void prepare() {
	}

	/** The link of the picture in the sheet store that holds it (the sheet id names that store). */
	public String getLinkTarget(int sheetId) {
		// Reads through the sheet this content is bound to, and gives null when none is bound.
		return sheet == null ? null : getLinkTarget(sheet);
	}

	public void setLinkTarget(int sheetId, String link) {
		// Does nothing while no sheet is bound.
		if (sheet != null) {
			setLinkTarget(sheet, link);
		}
	}
    // Members that CellEventHandler calls on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    /** The tool tip of a picture cell: its descriptive text, else the name of its file. */
    public static String getTipText(app.solid.image.SolidPictureContent a0) {
        // Returns null for a null content; otherwise it returns the non-empty descriptive text, or
        // else the last name segment of the path, so pics/a.png gives a.png.
        if (a0 == null) {
            return null;
        }
        if (a0.description != null && a0.description.length() > 0) {
            return a0.description;
        }
        String p = a0.filePath;
        return p == null ? null : new java.io.File(p).getName();
    }
    // (end of the stand-in members)
}
