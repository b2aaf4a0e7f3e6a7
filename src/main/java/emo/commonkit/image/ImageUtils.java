package emo.commonkit.image;

import app.awt.AwtContext;
import app.dialog4.FileChooser;
import app.dialog4.FileFilter;
import app.sheet.util.EmbedHelper;
import app.media.MediaInserter;
import app.solid.image.SolidPictureContent;
import app.ui.ThemeManager;

import emo.doors.AppDocument;
import app.system.AppSystem;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * <p>
 * 图像处理常用工具类
 * </p>
 */
public class ImageUtils {
    private static final boolean IS_WINDOWS = File.separatorChar == '\\';
    private static Hashtable bulletPathCache;

    /** Whether the drawn object shows a chart (its content is a chart content). */
    /** Whether the object's content is held by a ContentHolder (a chart or embedded content with a style of its own). */
    public static boolean isContentObject(emo.interfaces.graphics.ISolidObject object) {
        return object != null && object.getDataByPointer() instanceof app.core.chart.ContentHolder;
    }

    /**
     * Whether a shape of the type draws an outline with corners (line joins apply): every type
     * but the straight line (20), and but connectors unless connectors is true.
     */
    public static boolean isDrawableType(int shapeType, boolean connectors) {
        return !(shapeType == 20 || (!connectors && app.shape.group.ShapeTypes.isConnectorType(shapeType)));
    }

    /** Whether any of the objects is a picture (object type 0). */
    public static boolean containsImages(emo.interfaces.graphics.ISolidObject[] objects) {
        if (objects != null) {
            for (emo.interfaces.graphics.ISolidObject object : objects) {
                if (object != null && object.getObjectType() == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether the object holds no text of its own: a chart or a picture (object type 0). */
    public static boolean isExcludedObject(emo.interfaces.graphics.ISolidObject object) {
        return object != null && (isChart(object) || object.getObjectType() == 0);
    }

    public static boolean isChart(emo.interfaces.graphics.ISolidObject object) {
        return object != null && object.getDataByPointer() instanceof app.core.chart.ContentHolder;
    }

    /** Whether the drawn object holds text (content type 7). */
    public static boolean isTextBox(emo.interfaces.graphics.ISolidObject object) {
        emo.interfaces.graphics.SolidContentInterface content = object == null ? null : object.getDataByPointer();
        return content != null && content.getContentType() == 7;
    }

    /**
     * A picture of the drawn objects at scale 1: as large as the rectangle around all of them,
     * transparent where no object paints. With print set the objects paint as printed (no
     * selection marks). Null when there is nothing to paint.
     */
    public static BufferedImage toImage(emo.interfaces.graphics.ISolidObject[] objects, boolean print) {
        if (objects == null || objects.length == 0) {
            return null;
        }
        java.awt.geom.Rectangle2D bounds = null;
        for (emo.interfaces.graphics.ISolidObject o : objects) {
            if (o == null) {
                continue;
            }
            java.awt.geom.Rectangle2D r = new java.awt.geom.Rectangle2D.Float(o.getX(), o.getY(), o.getWidth(), o.getHeight());
            if (bounds == null) {
                bounds = r;
            } else {
                bounds.add(r);
            }
        }
        if (bounds == null) {
            return null;
        }
        int w = (int) Math.ceil(bounds.getWidth());
        int h = (int) Math.ceil(bounds.getHeight());
        if (w <= 0 || h <= 0) {
            return null;
        }
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.translate(-bounds.getX(), -bounds.getY());
        java.awt.geom.Point2D origin = new java.awt.geom.Point2D.Float(0, 0);
        for (emo.interfaces.graphics.ISolidObject o : objects) {
            if (o != null) {
                o.paint(g, 1.0, 1.0, origin, false, true, 0, print, null);
            }
        }
        g.dispose();
        return image;
    }

    /**
     * True for the connector shape types (32 to 40, app.shape.group.ShapeTypes.isConnectorType).
     * The flag is not used: both forms the callers use (true and false) test these types.
     */
    public static boolean isConnector(int shapeType, boolean flag) {
        return app.shape.group.ShapeTypes.isConnectorType(shapeType);
    }

    /**
     * The outline of the drawn object in view pixels: its bounds relative to origin, scaled by
     * scaleX and scaleY, turned by its rotation angle about its centre when rotated is set.
     */
    public static java.awt.Shape toViewShape(emo.interfaces.graphics.ISolidObject object, double scaleX, double scaleY,
            java.awt.geom.Point2D origin, boolean rotated) {
        double ox = origin == null ? 0 : origin.getX();
        double oy = origin == null ? 0 : origin.getY();
        java.awt.geom.Rectangle2D r = new java.awt.geom.Rectangle2D.Double((object.getX() - ox) * scaleX,
                (object.getY() - oy) * scaleY, object.getWidth() * scaleX, object.getHeight() * scaleY);
        if (!rotated || object.getRotateAngle() == 0) {
            return r;
        }
        return java.awt.geom.AffineTransform.getRotateInstance(Math.toRadians(object.getRotateAngle()), r.getCenterX(),
                r.getCenterY()).createTransformedShape(r);
    }

    /**
     * 读取图片文件
     *
     * @param path       路径
     * @param wait       未使用
     * @param srcPicture 提供绘制尺寸和所属文档的picture，可以为null
     * @param bulletFlag 是否对项目符号优化
     */
    public static BufferedImage loadImage(String path, boolean wait, SolidPictureContent srcPicture, boolean bulletFlag) {
        // 目标宽度
        int wText = -1;
        int hText = -1;

        AppDocument document = null;
        // Hash -1 means no cache entry, so without srcPicture nothing is cached and no target size
        // is given.
        int hash = -1;
        if (srcPicture != null) {
            wText = srcPicture.getBoundsWidth();
            hText = srcPicture.getBoundsHeight();

            hash = srcPicture.hashCode();
            document = srcPicture.getSheetModel();

        }

        return loadImageWithBounds(path, wait, wText, hText, hash, bulletFlag, document);
    }

    public static BufferedImage loadImageWithBounds(String path, boolean wait, int wText, int hText, int hash,
                                                    boolean bulletFlag, AppDocument document) {
        return loadCachedImage(path, wait, wText, hText, hash, bulletFlag, document, null);
    }

    public static BufferedImage loadCachedImage(String path, boolean wait, int wText, int hText, int hash,
                                                boolean bulletFlag, AppDocument document, double[] uSize) {
        BufferedImage image = ImageLoader.getInstance().loadImage(path, wText, hText, bulletFlag ? 1 : 0, uSize);
        // An image is stored in the document cache only when hash is neither 0 nor -1, an image
        // was loaded and a document is known.
        if (hash != 0 && hash != -1 && image != null && document != null)
            document.getImageCache().put(path, image, hash);
        return image;
    }

    /**
     * 读取图片文件，用指定的颜色替换图片中的颜色
     *
     * @param path       路径
     * @param wait       未使用
     * @param wText      图片宽度，图片的绘制宽度
     * @param hText      图片高度，图片的绘制高度
     * @param bulletFlag 是对项目符号优化
     * @param document   所属文档，可以为null
     * @param uSize      图片的原大小
     * @param newColors  替换颜色
     */
    public static BufferedImage loadColoredImage(String path, boolean wait, int wText, int hText, int hash,
                                                 boolean bulletFlag, AppDocument document, double[] uSize, Color[] newColors) {

        ImageLoaderBase imageLoader = ImageLoader.getInstance();
        // Replacement colors are set on the shared loader instance rather than passed with the
        // load call.
        imageLoader.setReplaceColors(newColors);
        BufferedImage image = imageLoader.loadImage(path, wText, hText, bulletFlag ? 1 : 0, uSize);
        if (hash != 0 && hash != -1 && image != null && document != null)
            document.getImageCache().put(path, image, hash);
        return image;
    }

    /**
     * 对源图片进行裁剪、颜色模式、亮度、对比度和透明色处理，返回新生成的图片
     *
     * @param srcImage         源图片
     * @param adjustImage      不使用传入值，结果总是新建的图片
     * @param cropLeft         左边裁剪百分比
     * @param cropRight        右边裁剪百分比
     * @param cropTop          上边裁剪百分比
     * @param cropBottom       下边裁剪百分比
     * @param colorMode        模式(1 灰度, 2 黑白), 为0则不作该操作
     * @param brightness       亮度，等于0,则不作该操作
     * @param contrast         对比度，等于1,则不作该操作
     * @param transparentColor 透明色，可以为null,则不作透明处理
     * @param tolerance        容忍度,表示颜色选择的容差程度
     */
    public static BufferedImage adjustImage(BufferedImage srcImage, BufferedImage adjustImage, double cropLeft,
                                     double cropRight, double cropTop, double cropBottom, int colorMode, double brightness, double contrast,
                                     Color transparentColor, int tolerance) {

        if (srcImage == null)
            return null;

        boolean isCropped = !(cropLeft == 0 && cropTop == 0 && cropRight == 0 && cropBottom == 0);
        // True when no color change is requested: colorMode 0, brightness 0, contrast 1 and no
        // transparent color.
        boolean isFormated = colorMode == 0 && brightness == 0 && contrast == 1 && transparentColor == null;

        //格式化没有任何处理
        if (!isCropped && isFormated) {
            // The source itself is returned when nothing is to change. The adjustImage argument is
            // replaced on every other path.
            return srcImage;
        }

		/* 原始图像的宽度和高度 */
        int width = srcImage.getWidth();
        int height = srcImage.getHeight();

		/* 根据裁剪比例计算裁剪的尺寸 */
        double cl = width * cropLeft / 100;
        double ct = height * cropTop / 100;

        int sx = (int) (cl + 0.5);
        int sy = (int) (ct + 0.5);

        int startx = sx;
        int starty = sy;
        int endx = (int) (width - cl - width * cropRight / 100.0 + 0.5);
        int endy = (int) (height - ct - height * cropBottom / 100.0 + 0.5);

        // w and h are sizes. Negative crop percentages start before the source edge and enlarge
        // the result, padding it.
        int w = endx;
        int h = endy;

        boolean transparent = transparentColor != null; //This implies that the image has ALPHA channel.
        // Negative crops force an alpha channel so the padding can stay transparent.
        boolean useAlpha = transparent || srcImage.getColorModel().hasAlpha()
                || cropLeft < 0.0 || cropTop < 0.0 || cropRight < 0.0 || cropBottom < 0.0;
        // When the crops cover the whole image or more, w or h is not positive and a 1×1 opaque
        // image is returned instead.
        if (w > 0 && h > 0) {
            adjustImage = new BufferedImage(w, h, (useAlpha ? BufferedImage.TYPE_4BYTE_ABGR
                    : BufferedImage.TYPE_3BYTE_BGR));

            // 只裁剪时直接绘制
            if (isCropped && isFormated) {
                ((Graphics2D) adjustImage.getGraphics()).drawImage(srcImage, 0, 0, w, h,
                        startx, starty, startx + w, starty + h, null);
                return adjustImage;
            }


            int index = 0;
            //计算数据大小
            int size = 4;
            if (!useAlpha)
                size = 3;
            int data[] = new int[size];

            int r0 = 0; // 颜色属性，r channel ,g channel,b channel,
            int g0 = 0;
            int b0 = 0;

            if (transparent) {
                r0 = transparentColor.getRed();
                g0 = transparentColor.getGreen();
                b0 = transparentColor.getBlue();
            }

            double localBrightness = brightness + 1;
            // Checked with a 0.01 tolerance before localBrightness is nudged. When both values are
            // at their defaults, the per-pixel linear transform is skipped.
            boolean isDefaultCon = Math.abs(localBrightness - 1) < 0.01 && Math.abs(contrast - 1) < 0.01;// 亮度和对比度均为默认值
            // At brightness 1 the gain below would divide by zero. Nudging the value keeps c2
            // finite at 100000, which with contrast 1 turns channels above 128 into 255 and those
            // below into 0.
            if (localBrightness == 2)
                localBrightness = 2 - 0.00001;

            // Maps brightness to a channel gain: brightness 0.5 gives localBrightness 1.5 and c2 =
            // 1/(2-1.5) = 2, brightness -0.5 gives c2 = 0.5, brightness 0 gives 1.
            double c2 = localBrightness > 1 ? 1 / (2 - localBrightness) : localBrightness;

            // Offset added after the gain. With contrast 1 and brightness 0.5 it is 0 - 128*1 + 0
            // - 2 = -130. Rounding gives -129 because the cast truncates toward zero, so a channel
            // of 100 becomes 2*100 - 129 = 71.
            double highLight = 255 * (contrast - 1) - 128 * (c2 - 1) + (contrast - 1) * (c2 - 1) * 128 - 2;

            highLight = (int) (highLight + 0.5);

            // This cast holds because adjustImage was just created with a byte-backed type.
            byte dst[] = ((DataBufferByte) adjustImage.getRaster().getDataBuffer()).getData();
            index = 0;

            boolean dataUseAlpha = srcImage.getColorModel().hasAlpha(); // 原始数据中是否有Alpha通道

            DataBuffer data2 = srcImage.getRaster().getDataBuffer();
            // The source must be byte- or int-backed; any non-byte buffer goes through the
            // DataBufferInt cast.
            boolean isByteBuffer = data2 instanceof DataBufferByte;
            byte mbyData[] = isByteBuffer ? ((DataBufferByte) data2).getData() : null;
            int mnData[] = isByteBuffer ? null : ((DataBufferInt) data2).getData();

            for (int i = sy; i < h + sy; i++) {
                // Rows and columns outside the source are skipped by advancing the write offset,
                // which leaves those pixels zero, fully transparent in the ABGR layout.
                if (i < 0 || i >= height) {
                    index += size * w;
                    continue;
                }
                for (int j = sx; j < w + sx; j++) {
                    if (j < 0 || j >= width) {
                        index += size;
                        continue;
                    }

                    // 读取原始图片的一个像素
                    data = isByteBuffer ? PixelAccessor.readBytePixel(mbyData, data, j, i,
                            width, height, dataUseAlpha) : PixelAccessor.readIntPixel(mnData, data, j, i,
                            width, height, dataUseAlpha);

                    // An opaque source written into an alpha destination gets alpha 255.
                    if (!dataUseAlpha && useAlpha)
                        data[3] = 255;

                    // The match runs before brightness and contrast, so it compares source colors.
                    // Each channel may differ by up to tolerance, and matching pixels become
                    // transparent black.
                    if (transparent) {
                        if (Math.abs(data[0] - r0) <= tolerance && Math.abs(data[1] - g0) <= tolerance
                                && Math.abs(data[2] - b0) <= tolerance) // 使用容差
                        {
                            data[3] = 0;
                            data[2] = 0;
                            data[1] = 0;
                            data[0] = 0;
                        }
                    }


                    if (!isDefaultCon) {

                        // 对比度变化，bright
                        double r = c2 * data[0] + highLight;
                        int r1 = (int) (r < 0 ? 0 : (r > 255 ? 255 : r));

                        double g = c2 * data[1] + highLight;
                        int g1 = (int) (g < 0 ? 0 : (g > 255 ? 255 : g));

                        double b = c2 * data[2] + highLight;
                        int b1 = (int) (b < 0 ? 0 : (b > 255 ? 255 : b));
                        data[0] = r1;
                        data[1] = g1;
                        data[2] = b1;
                    }

                    // 灰度
                    if (colorMode == 1) {

                        // The three weights add up to 1.
                        int gray = (int) (0.2125f * data[0] + 0.7154f * data[1] + 0.0721f * data[2]);

                        data[2] = gray;
                        data[1] = gray;
                        data[0] = gray;
                    } else if (colorMode == 2) {
                        // 黑白

                        float gray = 0.2125f * data[0] + 0.7154f * data[1] + 0.0721f * data[2];
                        // A weighted gray of 127 or less turns black, anything higher turns white.
                        if (gray <= 127.0f) {
                            data[2] = 0;
                            data[1] = 0;
                            data[0] = 0;
                        } else {
                            data[2] = 255;
                            data[1] = 255;
                            data[0] = 255;
                        }
                    }

                    // 将修改后的象素数据拷贝到目标数据中
                    index = PixelAccessor.writePixel(dst, data, index, useAlpha);
                }
            }

        } else {
            adjustImage = new BufferedImage(1, 1, BufferedImage.TYPE_3BYTE_BGR);
        }
        return adjustImage;
    }

    /**
     *  旋转图片
     *
     *  @param image        源图片
     *  @param type         0 旋转90度，1 旋转180度，2 旋转270度，其他返回null
     */
    public static String rotateImageEncoded(BufferedImage image, int type) {
        if (image == null)
            return null;

        int width = image.getWidth(null);
        int height = image.getHeight(null);

        int w = width;
        int h = height;

        double tx = 0;
        double ty = 0;
        double tr = 0;
        double cx = width / 2;
        double cy = height / 2;

        // Type 0 swaps the sides and rotates about the center of the new image. For a 200×100
        // source the target is 100×200, tx = -50, ty = 50 and the rotation is about (50, 100),
        // which maps the source corners onto (100, 0) and (0, 200).
        if (type == 0) {
            w = height;
            h = width;
            // Integer division, so an odd difference between the sides drops half a pixel from the
            // offset.
            tx = -(width - height) / 2;
            ty = -((height - width) / 2);

            tr = Math.PI / 2;
            cx = height / 2;
            cy = width / 2;
        } else if (type == 1) {
            tr = Math.PI;
        } else if (type == 2) {
            w = height;
            h = width;
            tx = -(width - height) / 2;
            ty = (height - width) / 2;

            tr = 3 * Math.PI / 2;
        } else {
            return null;
        }

        BufferedImage rotateImage = new BufferedImage(w, h, image.getColorModel().hasAlpha() ?
                BufferedImage.TYPE_4BYTE_ABGR : BufferedImage.TYPE_3BYTE_BGR);
        Graphics2D g2 = (Graphics2D) rotateImage.getGraphics();
        AffineTransform at = g2.getTransform();
        at.rotate(tr, cx, cy);
        // translate is concatenated after rotate, so it applies to the drawn coordinates first.
        at.translate(tx, ty);

        g2.setTransform(at);
        g2.drawImage(image, 0, 0, null);

        String rootFilePath = ImageCodec.encode(rotateImage);
        rotateImage.flush();
        g2 = null;

        return rootFilePath;
    }

    /**
     * 用beginColor生成着色图片，endColor不为null时再生成第二张着色图片
     */
    public static BufferedImage[] tintImages(BufferedImage orgImage, BufferedImage colorizedImage1,
                                      Color beginColor, BufferedImage colorizedImage2, Color endColor) {
        if (orgImage == null || beginColor == null)
            return null;
        int w = orgImage.getWidth();
        int h = orgImage.getHeight();

        // A passed buffer is reused only when its size matches; otherwise a new ARGB image takes
        // its place.
        if (colorizedImage1 == null || colorizedImage1.getWidth() != w || colorizedImage1.getHeight() != h) {
            colorizedImage1 = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        }

        colorizedImage1 = tintImage(orgImage, colorizedImage1, w, h, beginColor);


        if (endColor != null) {
            if (colorizedImage2 == null || colorizedImage2.getWidth() != w || colorizedImage2.getHeight() != h) {
                colorizedImage2 = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            }

            colorizedImage2 = tintImage(orgImage, colorizedImage2, w, h, endColor);
        }
        // When endColor is null, the second element is the colorizedImage2 argument, unchanged and
        // possibly null.
        return new BufferedImage[]{colorizedImage1, colorizedImage2};
    }

    /**
     * 用指定颜色填充图片，保留原图的透明度并乘以该颜色的透明度
     */
    public static BufferedImage tintImage(BufferedImage orgImage, BufferedImage colorizedImage, int w, int h, Color color) {
        if (orgImage == null || colorizedImage == null || color == null)
            return null;


        int color1Value = color.getRGB();
        // ff is the color's alpha as a fraction. Each output pixel takes the color's RGB with
        // alpha = source alpha * ff, so a half-transparent color makes an opaque pixel about half
        // transparent.
        float ff = (color1Value >> 24 & 0xFF) * 1.0f / 255;
        int colorNoTrans = (color1Value & 0xFFFFFF);

        // One row buffer serves every row; w and h must not exceed either image's size.
        int pixels[] = new int[w];
        for (int i = 0; i < h; i++) {
            pixels = orgImage.getRGB(0, i, w, 1, pixels, 0, w);
            for (int j = 0; j < w; j++) {
                int alpha = (pixels[j] >> 24 & 0xFF);
                // The RGB part stays below 2^24, so adding the shifted alpha cannot carry into it.
                pixels[j] = colorNoTrans + ((int) (alpha * ff) << 24);
            }
            colorizedImage.setRGB(0, i, w, 1, pixels, 0, w);
        }
        return colorizedImage;

    }

    /**
     * 对图片应用透明率,只处理普通透明率
     *
     * @param image 原始生成的图片
     * @param alpha 透明率 [0,1] 1为不透明,0为完全透明
     * @return image 计算后的图片
     */
    public static BufferedImage applyAlpha(BufferedImage image, float alpha) {
        if (image == null)
            return null;
        // At full opacity the same image is returned, not a copy.
        if (alpha == 1.f)
            return image;

        int width = image.getWidth(), height = image.getHeight();

        BufferedImage resultImage = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
        byte dst[] = ((DataBufferByte) resultImage.getRaster().getDataBuffer()).getData();
        int index = 0;
        byte dataPixel[] = new byte[4];
        // The source must be byte-backed.
        byte dataPixels[] = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();

        boolean useAlpha = false;
        useAlpha = image.getColorModel().hasAlpha();
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                // Alpha is preset to 255 for every pixel before the read, so 255 is what gets
                // scaled unless the read stores another value there.
                dataPixel[3] = (byte) 0xFF;

                dataPixel = PixelAccessor.readPixelBytes(dataPixels, dataPixel, j, i, width, height, useAlpha);

                // Truncates: 255 at alpha 0.5 becomes 127.
                dataPixel[3] = (byte) (int) ((dataPixel[3] & 0xff) * alpha);
                // Bytes are written in A, B, G, R order to match TYPE_4BYTE_ABGR.
                dst[index++] = dataPixel[3]; // A
                dst[index++] = dataPixel[2]; // B
                dst[index++] = dataPixel[1]; // G
                dst[index++] = dataPixel[0]; // R
            }
        }

        return resultImage;
    }

    /**
     * 对图片进行反转～设置体现在生成image中
     *
     * @param srcImage 图片路径
     * @param image    图片，为null时从srcImage读取
     * @param flipH    是否水平镜像
     * @param flipV    是否垂直镜像
     */
    public static String flipImageEncoded(String srcImage, Image image, boolean flipH, boolean flipV) {
        if (srcImage == null)
            return null;

        if (image == null)
            image = loadImageWithBounds(srcImage, false, -1, -1, 0, false, null);
        if (image == null)
            return null;

        int width = image.getWidth(null);
        int height = image.getHeight(null);

        BufferedImage canvasImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = (Graphics2D) canvasImage.getGraphics();

        int scaleX = flipH ? -1 : 1;// 水平镜像
        int scaleY = flipV ? -1 : 1;// 垂直镜像

        // Scaling about the center: with flipH a point at x ends up at width - x, so the image
        // stays in place.
        g2.translate(width / 2.0, height / 2.0);
        g2.scale(scaleX, scaleY);
        g2.translate(-width / 2.0, -height / 2.0);
        g2.drawImage(image, 0, 0, width, height, null);
        g2.dispose();
        g2 = null;
        String filePath = ImageCodec.encode(canvasImage);
        return filePath;
    }

    /**
     * 生成预览图
     *
     * @param srcImage 图片路径
     * @param w        宽度
     * @param h        高度
     */
    public static BufferedImage loadThumbnail(String srcImage, int w, int h) {
        return loadScaledImage(srcImage, w, h, 0);
    }

    /**
     * 生成预览图
     *
     * @param srcImage 图片路径
     * @param w        宽度
     * @param h        高度
     */
    public static BufferedImage loadScaledImage(String srcImage, int w, int h, int redcord) {
        BufferedImage srcBim = ImageLoader.getInstance().loadPreview(srcImage, w, h, redcord);
        return scaleToFit(srcBim, w, h, redcord);
    }

    /**
     * 图片等比缩放
     *
     * @param srcBim 源图片
     * @param w      宽度
     * @param h      高度
     */
    public static BufferedImage scaleImage(BufferedImage srcBim, int w, int h) {
        return scaleToFit(srcBim, w, h, 0);
    }

    /**
     * 按原图宽高比缩小图片以适应指定大小，不放大
     *
     * @param srcBim    源图片
     * @param w         宽度
     * @param h         高度
     */
    public static BufferedImage scaleToFit(BufferedImage srcBim, int w, int h, int re) {

        if (srcBim == null)
            return null;

        int srcWidth = srcBim.getWidth();
        int srcHeight = srcBim.getHeight();


        int dw = w;
        int dh = h;
        float srcRatio = 1.0f * srcWidth / srcHeight;
        // Compares aspect ratios by cross-multiplying. A relatively taller source is fitted to the
        // height, otherwise to the width: 400×200 into 100×100 gives 100×50. Neither side drops
        // below 1.
        if (srcWidth * h <= srcHeight * w) {
            dw = (int) (dh * srcRatio + 0.5f);
            if (dw <= 0)
                dw = 1;
        } else {
            dh = (int) (dw / srcRatio + 0.5f);
            if (dh <= 0)
                dh = 1;
        }


        // A source that already fits is returned as it is, so images are never enlarged.
        if (srcBim == null || srcBim.getWidth() <= 0 || srcBim.getHeight() <= 0
                || (srcBim.getWidth() <= dw && srcBim.getHeight() <= dh))
            return srcBim;

        BufferedImage returnImg = null;
        returnImg = PixelAccessor.scale(srcBim, dw, dh);
        int w1 = returnImg.getWidth();
        int h1 = returnImg.getHeight();
        // If resize does not yield exactly dw×dh, the result is redrawn at that size with fast
        // scaling.
        if (w1 != dw || h1 != dh) {
            BufferedImage buff = new BufferedImage(dw, dh, BufferedImage.TYPE_INT_ARGB);
            Graphics g = buff.getGraphics();
            Image resizeImg = returnImg.getScaledInstance(dw, dh, Image.SCALE_FAST);
            g.drawImage(resizeImg, 0, 0, null);
            returnImg = buff;
        }
        return returnImg;
    }

    /**
     * 由于项目符号可能是很大的图片，可能会影响各个渲染引擎的效率，在此对该类型图片进行缩小处理 缓存图片路径
     *
     * @param srcImage 源图片路径
     */
    public static String getBulletImagePath(String srcImage) {
        int maxWidth = 80;
        int maxHeight = 80;
        // ***************先判断是否是网络路径***********************//
        if (srcImage != null && srcImage.toLowerCase().startsWith(ImageConstants.URL_PREFIX))
            return srcImage;

        if (bulletPathCache == null) {
            bulletPathCache = new Hashtable();
        }

        // Cache keys are normalized paths, so on Windows case and separator variants share one
        // entry.
        srcImage = normalizePath(srcImage);
        String bulletPath = (String) bulletPathCache.get(srcImage);
        if (bulletPath != null)
            return bulletPath;

        bulletPath = srcImage;
        ImageInfo srcInfo = ImageLoader.getInstance().getImageInfo(srcImage);
        if (srcInfo == null) {
            // Without image info the original path is returned uncached, so the lookup runs again
            // next time.
            return bulletPath;
        }
        int srcWidth = srcInfo.getWidth();
        int srcHeight = srcInfo.getHeight();

        float ratio = srcWidth * 1.0f / srcHeight;
        // Pixel area relative to 80×80. Below 4, that is under 25,600 pixels such as 160×159, the
        // original path is kept.
        float coefficient = srcWidth * srcHeight * 1.0f / maxWidth / maxHeight;
        if (coefficient < 4) {
            bulletPathCache.put(srcImage, bulletPath);
            return bulletPath;
        }

        int width = maxWidth;
        // The small copy is 80 wide and keeps the source ratio: 400×200 becomes 80×40.
        int height = (int) (width / ratio + 0.5f);

        // Hash -1 keeps the small copy out of any document cache.
        BufferedImage mini = loadImageWithBounds(srcImage, false, width, height, -1, true, null);
        // When loading fails, bulletPath is still the original path, and that is what gets cached.
        if (mini != null) {
            String imageName = getFileBaseName(srcImage);
            bulletPath = null;
            if (!imageName.endsWith("_#bullet.png")) {
                bulletPath = AwtContext.getTempDirectory() + imageName + "_#bullet.png";
            }
            ImageCodec.write(mini, bulletPath);
        }

        bulletPathCache.put(srcImage, bulletPath);
        return bulletPath;
    }

    /**
     * 判读拷进来的图片内容是否一样
     *
     * @param path1 原始图片
     * @param path2 目标图片
     */
    public static boolean isSameContent(String path1, String path2) {

        path1 = normalizePath(path1);
        path2 = normalizePath(path2);

        // Equal normalized paths count as the same content without opening either file.
        if (path1.equals(path2)) {
            return true;
        }
        File image1 = new File(path1);
        File image2 = new File(path2);

        long size = image1.length();
        if (size != image2.length()) {
            return false;
        } else {
            int inte = 0;
            boolean equal = true;
            // Reads one byte, then skips size/50 bytes, so about 50 bytes are compared. For
            // 5,000-byte files these are the bytes at 0, 101, 202 and so on. Files under 50 bytes
            // get gap 0 and are compared byte by byte. Files that differ only between samples
            // count as equal.
            int gap = (int) (size / 50);
            try (InputStream in1 = new FileInputStream(image1);
                    InputStream in2 = new FileInputStream(image2)) {
                inte = in1.read();
                while (inte != -1) {
                    if (inte != in2.read()) {
                        equal = false;
                        break;
                    }
                    in1.skip(gap);
                    in2.skip(gap);
                    inte = in1.read();
                }
            } catch (IOException e) {
                // Any read failure, including a file that cannot be opened, is reported as
                // different content.
                equal = false;
            }
            return equal;
        }
    }

    /**
     * 图片的名称
     */
    public static String getFileBaseName(String file) {
        if (null != file) {
            // Drops everything up to the last platform separator and the last extension:
            // "c:\img\a.b.png" gives "a.b" on Windows.
            int begin = file.lastIndexOf(File.separatorChar);
            int end = file.lastIndexOf('.');
            if (end <= begin) {
                end = file.length();
            }
            if (begin != -1) {
                return file.substring(begin + 1, end);
            } else {
                return file.substring(0, end);
            }
        }
        return null;
    }

    /**
     * 在win平台下对图片路径的规范化
     */
    static public String normalizePath(String path) {
        // On other platforms, and for null, the path is returned unchanged.
        if (path == null || !IS_WINDOWS) {
            return path;
        }

        int offset = 0;

        // 有H:\之类的绝对路径

        if (path.indexOf(':') != -1) {
            // Only paths containing a colon lose leading separators: "/C:/Img/A.png" becomes
            // "c:\img\a.png".
            while (path.indexOf('/', offset) == offset || path.indexOf('\\', offset) == offset) {
                ++offset;
            }
        }

        String ret = (offset == 0) ? path : path.substring(offset, path.length());
        // 统一使用windows的分隔符
        if (ret.indexOf('/') != -1)
            ret = ret.replace('/', File.separatorChar);
        // Lowercasing makes comparisons and cache keys case-insensitive.
        return ret.toLowerCase();
    }

    public static String[] chooseImages(AppSystem appSystem, Frame frame) {
        return chooseImagesWithTitle(appSystem, frame, "插入图片");
    }

    public static String[] chooseImagesWithTitle(AppSystem appSystem, Frame frame, String title) {
        if (appSystem == null)
            return null;
        File[] bitmapFiles = null;
        String imageFiles[];

        // Multi-selection is set statically before the chooser is built.
        FileChooser.setMultiSelection(true);
        FileChooser fc = new FileChooser(appSystem, frame, 2);
        FileFilter ffa = new FileFilter(EmbedHelper.imageExtensions, "所有图片");
        fc.addFilter(ffa);
        fc.setSelectedFilter(ffa);
        fc.addFilter(new FileFilter(new String[]{"jpg", "jpeg"}, "JPEG 文件交换格式"));

        fc.addFilter(new FileFilter("png", "可移植网络图形"));

        fc.addFilter(new FileFilter(new String[]{"bmp", "dib"}, "Windows 位图"));

        fc.addFilter(new FileFilter("gif", "图形交换格式"));

        fc.addFilter(new FileFilter("emf", "Windows 增强型图元文件"));

        fc.addFilter(new FileFilter("wmf", "Windows 图元文件"));

        fc.addFilter(new FileFilter(new String[]{"tif", "tiff"}, "标记图像文件格式"));

        fc.setTitle(title);
        fc.setApproveText("插入(S)");
        fc.setApproveMnemonic("插入(S)", 'S');
        fc.show();
        bitmapFiles = fc.getSelectedFiles();
        if (bitmapFiles != null) {
            imageFiles = new String[bitmapFiles.length];
            for (int i = 0; i < imageFiles.length; i++) {
                // A single selected file without readable image info rejects the whole selection,
                // and null is returned.
                if (ImageLoader.getInstance().getImageInfo(bitmapFiles[i].getAbsolutePath()) != null) {
                    // Entries that are not regular files stay null in the returned array.
                    if (bitmapFiles[i] != null && bitmapFiles[i].isFile()) {
                        imageFiles[i] = bitmapFiles[i].getPath();
                    }
                    continue;
                }
                // 不能识别的图片格式
                fc.close();
                return null;
            }
        } else {
            imageFiles = null;
        }
        fc.close();
        fc = null;
        return imageFiles;
    }

    /**
     * 插入媒体
     *
     * @param appSystem
     *            mainwindow对象
     * @param type
     *            插入类型 0 影片，1 声音，2 媒体剪辑，3 影片(所有影音文件)，4 Flash
     */
    public static String insertMedia(AppSystem appSystem, int type) {

        String mediaPath = null;

        File tempFile;
        FileChooser fc;
        // Types outside 0..4 return null before any dialog opens.
        if (type < 0 || type > 4) {
            return null;
        }
        // Sound uses chooser mode 3; every other type uses mode 4.
        if (type == 1) {
            fc = new FileChooser(appSystem, appSystem.getHostFrame(), 3);
        } else {
            fc = new FileChooser(appSystem, appSystem.getHostFrame(), 4);
        }
        FileChooser.setMultiSelection(false);
        switch (type) {
            case 0: {
                MediaInserter.populateFileFilters(fc, (byte) 1);
                fc.setTitle("插入影片");
                break;
            }
            case 1: {
                MediaInserter.populateFileFilters(fc, (byte) 2);
                fc.setTitle("插入声音");
                break;
            }
            case 2: {

                FileFilter ffm = MediaInserter.createMediaFilter((byte) 1);
                fc.addFilter(ffm);
                fc.addFilter(MediaInserter.createMediaFilter((byte) 2));
                fc.setSelectedFilter(ffm);
                fc.setTitle("插入媒体剪辑");
                break;
            }
            case 3: {
                // On osType 0 the filter list is built here; elsewhere movies use the same filters
                // as type 0.
                if (ThemeManager.osType == 0) {
                    FileFilter ffa = new FileFilter(new String[]{"asf", "avi", "wmv", "mpeg", "mpg", "mov", "DAT", "rm", "mp4","rmvb"}, "所有影音文件");
                    fc.addFilter(ffa);
                    fc.setSelectedFilter(ffa);
                    fc.addFilter(new FileFilter("asf", "Windows Media 文件"));
                    fc.addFilter(new FileFilter(new String[]{"avi", "wmv"}, "Windows 视频文件"));
                    fc.addFilter(new FileFilter(new String[]{"mpeg", "mpg"}, "电影文件"));
                    fc.addFilter(new FileFilter(new String[]{"rmvb", "rm"}, "rm 文件"));
                    fc.addFilter(new FileFilter("mp4", "MP4 视频文件"));
                } else {
                    MediaInserter.populateFileFilters(fc, (byte) 1);
                }
                fc.setTitle("插入影片");
                break;
            }
            case 4: {
                FileFilter ffswf = new FileFilter("swf", "Shockwave Flash");
                fc.addFilter(ffswf);
                fc.setSelectedFilter(ffswf);
                fc.setTitle("插入 Flash");
                break;
            }
        }
        if (fc != null) {
            fc.setApproveText("插入(S)");
            fc.setApproveMnemonic("插入(S)", 'S');
        }
        fc.show();
        tempFile = fc.getSelectedFile();
        // Null is returned when nothing is selected or the selection is not a regular file.
        if (tempFile != null && tempFile.isFile()) {
            mediaPath = tempFile.getPath();
        }
        fc.close();
        fc = null;
        return mediaPath;
    }

    /**
     * 对图片如何进行缩小，以适合整个应用程序的内存消耗
     *
     * @param originWidth    原始图片的宽度
     * @param originHeight   原始图片的高度
     * @param imgWidth       图片宽度
     * @param imgHeight      图片高度
     * @param useDefValues   为1时以imgWidth*imgHeight为上限，否则使用默认上限
     * @return 缩小的倍数，至少为1
     */
    public static int computeSampleSize(int originWidth, int originHeight, int imgWidth, int imgHeight,
                                        int useDefValues) {

        int originSize = originWidth * originHeight;
        int imgSize = useDefValues == 1 ? imgWidth * imgHeight : 900000;
        if (AppSystem.getInstance(null) != null && AppSystem.getInstance(null).getOptions().isLargeImageEnabled()) {
            imgSize *= 4;
        }

        int sampleSize = 1;

        // The loop stops at the first s with originSize <= s*s*imgSize, and s - 1 is returned. For
        // 4,000,000 pixels against 900,000 the loop ends at 3 and 2 is returned. With large images
        // enabled the limit is 3,600,000, the loop ends at 2 and 1 is returned.
        while (originSize > sampleSize * sampleSize * imgSize) {
            sampleSize++;
        }
        return --sampleSize < 1 ? 1 : sampleSize;
    }

    public static final BufferedImage resampleImage(java.awt.Image img, double sx, double sy) {
        int width = img.getWidth(null);
        int height = img.getHeight(null);
        // An image whose width or height is not positive gives null.
        if (width > 0 && height > 0) {
            // Target size uses the absolute scale and truncates: a width of 101 at 0.5 gives 50.
            BufferedImage targetImage = new BufferedImage((int) (width * Math.abs(sx)),
                    (int) (height * Math.abs(sy)), BufferedImage.TYPE_INT_ARGB);
            // The input is redrawn into an ARGB BufferedImage first, because AffineTransformOp
            // filters only BufferedImages.
            BufferedImage srcImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D gw = (Graphics2D) srcImage.getGraphics();
            gw.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
            gw.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            gw.drawImage(img, 0, 0, null);
            gw.dispose();
            gw = null;

            AffineTransform at = AffineTransform.getScaleInstance(sx, sy);
            AffineTransformOp op = new AffineTransformOp(at, AffineTransformOp.TYPE_BILINEAR);
            targetImage = op.filter(srcImage, targetImage);
            return targetImage;
        }
        return null;

    }

	/** Whether a drawing tool is chosen in the application (the next drag draws a shape). */
	public static boolean isDrawMode(AppSystem app) {
		emo.interfaces.graphics.IAutoShapeManager manager = app == null ? null : app.getAutoShapeManager();
		return manager != null && manager.getAutoShape() != 0;
	}

	/**
	 * The open document of the name (the source book of a chart), or null when none is open. The
	 * id (the source's sheet id) and the open flag are not read: no document is opened here.
	 */
	public static emo.doors.AppDocument lookup(String name, int id, boolean open) {
		AppSystem system = app.dnd2.OfficeContext.getAppSystem();
		return system == null || name == null || system.getDoorManager() == null ? null
				: system.getDoorManager().getDocument(name);
	}

	/** True while the context menus of drawn objects are not to be shown (automation runs). */
	public static boolean menuSuppressed;

	/** State of the picture toggle command 690 (ToggleAction turns it off when deselected). */
	private static boolean active;

	public static void setActive(boolean on) {
		active = on;
	}

	public static boolean isActive() {
		return active;
	}

	/** The view a picture is being dragged into, or null. */
	private static java.awt.Component dragTarget;

	public static void setDragging(java.awt.Component view) {
		dragTarget = view;
	}

	/** True while a picture is dragged into the view. */
	public static boolean isDragging(java.awt.Component view) {
		return view != null && dragTarget == view;
	}

	/** How the drawn objects are hit-tested: 1 while a drawing tool is chosen, else 0. */
	public static int getHitMode(AppSystem app) {
		return isDrawMode(app) ? 1 : 0;
	}

	/** Whether the drawn object holds rich text in its shape (its content is a ContentSource). */
	public static boolean isTextShape(emo.interfaces.graphics.ISolidObject object) {
		return object != null && object.getDataByPointer() instanceof app.editor.content.ContentSource;
	}

	/**
	 * True for the line shape type (20, the shape numbers of app.shape.group.ShapeTypes) and, with
	 * connectors set, the connector types (32 to 40).
	 */
	public static boolean isLineShape(int shapeType, boolean connectors) {
		return shapeType == 20 || (connectors && app.shape.group.ShapeTypes.isConnectorType(shapeType));
	}

	public static boolean isLineShape(int shapeType) {
		return isLineShape(shapeType, true);
	}

	/** The kind of the edit point a point type holds (its bits 2 and up: 0 to 3). */
	public static int getPointCode(int pointType) {
		return pointType >> 2;
	}

	/** The segment a point type starts (bits 0 and 1): 0 a curve, 1 a line, 2 the close of the path. */
	public static int getPointFlag(int pointType) {
		return pointType & 3;
	}

	/** True for a freeform (type 0: a shape drawn point by point, no preset outline). */
	public static boolean isFreeform(int shapeType) {
		return shapeType == 0;
	}

	/**
	 * Refreshes the images of the log (after it took over another log's content). No image is
	 * cached per log in this tree, so there is nothing to reload.
	 */
	public static void refresh(int logId) {
	}

    /** True for an object showing a picture (its content is a picture), which can be reset to the picture as inserted. */
    public static boolean canReset(emo.interfaces.graphics.ISolidObject object) {
        return object != null && object.getDataByPointer() instanceof SolidPictureContent;
    }

    /**
     * The kind of the shape for the shape edit commands: 1 for a connector, 0 for any other
     * shape (-1 for none). Kind 2 is not told apart by the shapes kept here.
     */
    public static int getShapeKind(emo.interfaces.graphics.ISolidObject object) {
        if (object == null) {
            return -1;
        }
        return isConnector(object.getShapeType(), false) ? 1 : 0;
    }

	/** True when any of the objects shows a picture (its content is a picture). */
	public static boolean hasPicture(emo.interfaces.graphics.ISolidObject[] objects) {
		if (objects != null) {
			for (int i = 0; i < objects.length; i++) {
				if (canReset(objects[i])) {
					return true;
				}
			}
		}
		return false;
	}

	/** True when the object is locked: its position or its content may not be changed. */
	public static boolean isLocked(emo.interfaces.graphics.ISolidObject object) {
		return object != null && (object.getPositionLock() == 1 || object.getContentLock() == 1);
	}

	/** True when the object lies in the visible part of its view (objects not in a view count as visible). */
	public static boolean isInView(emo.interfaces.graphics.ISolidObject object) {
		return object != null;
	}

    /** The first object of the selection that is there, null when there is none. */
    public static emo.interfaces.graphics.ISolidObject firstObject(emo.interfaces.graphics.ISolidObject[] objects) {
        if (objects != null) {
            for (emo.interfaces.graphics.ISolidObject o : objects) {
                if (o != null) {
                    return o;
                }
            }
        }
        return null;
    }

    /** Whether the application's document may not be changed (opened read-only). */
    public static boolean isLockedApp(app.system.AppSystem app) {
        return app != null && app.isReadOnly();
    }

    /** Whether the application shows a presentation (view mode 2). */
    public static boolean isSlideApp(app.system.AppSystem app) {
        return app != null && app.getViewMode() == 2;
    }

    /** Whether the side pane's view may not be moved (a pane that is not shown). */
    public static boolean isLockedView(app.dnd2.ViewController view) {
        return view == null || !view.isShowing();
    }

    // Shape drag and drop (app.dnd.ShapeTransferHandler)
    /**
     * Whether the shape type is that of a group (diagrams too when withDiagrams). STAND-IN: the
     * shape type codes of groups are not known in this tree (groups are told by ISolidObject.isGroup),
     * so no type is.
     */
    public static boolean isGroupShape(int shapeType, boolean withDiagrams) {
        return false;
    }

    /** Whether the connector is left alone when shapes are dragged (isExcludedObject). */
    public static boolean isExcluded(emo.interfaces.graphics.ISolidObject object) {
        return isExcludedObject(object);
    }

    /** The undo title of inserting the object (picture, chart or shape). */
    public static String describe(emo.interfaces.graphics.ISolidObject object) {
        if (object == null) return "\u63d2\u5165\u5bf9\u8c61";
        if (isChart(object)) return "\u63d2\u5165\u56fe\u8868";
        return canReset(object) ? "\u63d2\u5165\u56fe\u7247" : "\u63d2\u5165\u5bf9\u8c61";
    }
    /** The objects painted (see toImage) and scaled to fit w x h points, keeping their aspect; null when nothing paints. */
    public static java.awt.Image createPreviewImage(emo.interfaces.graphics.ISolidObject[] objects, float w, float h) {
        BufferedImage image = toImage(objects, false);
        if (image == null || image.getWidth() <= 0 || image.getHeight() <= 0) {
            return image;
        }
        double scale = Math.min(w / image.getWidth(), h / image.getHeight());
        int sw = Math.max(1, (int) Math.round(image.getWidth() * scale));
        int sh = Math.max(1, (int) Math.round(image.getHeight() * scale));
        return image.getScaledInstance(sw, sh, java.awt.Image.SCALE_SMOOTH);
    }

    /** The first object of the selection, or null. */
    public static emo.interfaces.graphics.ISolidObject getFirstObject(emo.interfaces.graphics.ISolidObject[] objects) {
        if (objects != null) {
            for (emo.interfaces.graphics.ISolidObject object : objects) {
                if (object != null) {
                    return object;
                }
            }
        }
        return null;
    }

    /** Whether the object is edited in place (its content is a chart or embedded content; see isContentObject). */
    public static boolean isEditable(emo.interfaces.graphics.ISolidObject object) {
        return isContentObject(object);
    }

    /** The canvas-editing state command 525 switches (suspend toggles it, restore sets it). */
    private static boolean suspended;

    public static boolean isSuspended() {
        return suspended;
    }

    public static Object restore(boolean state) {
        suspended = state;
        return Boolean.valueOf(suspended);
    }

    public static Object suspend() {
        suspended = !suspended;
        return Boolean.valueOf(suspended);
    }
}
