package app.editor.toolstate;

import app.dialog4.ftp.FtpClient;
import emo.doors.AppDocument;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * STAND-IN for the page presenter of a document view (TextDocumentView.getPresenter): the page layout
 * engine is not in this tree, so a document counts as one page: what its view (a workbook: its
 * sheet view) shows on screen. Picture export paints that component as it is; preview mode and the
 * slide show state are kept and given back.
 */
public class ViewPresenter {

    private final TextDocumentView view;
    private boolean previewMode;
    private int renderMode;
    private boolean showing;

    public ViewPresenter(TextDocumentView view) {
        this.view = view;
    }

    /** Ends a running slide show of the view. */
    public void stopShow() {
        this.showing = false;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public void setPreviewMode(boolean previewMode, int renderMode) {
        this.previewMode = previewMode;
        this.renderMode = renderMode;
    }

    public boolean isPreviewMode() {
        return previewMode;
    }

    public int getRenderMode() {
        return renderMode;
    }

    /**
     * The page sizes (width, height in points) of the document, one page: the size of what is
     * painted (see source), else the paper of the workbook's print settings, else A4.
     */
    public float[][] getPageSizes(AppDocument document) {
        java.awt.Component source = source(document);
        if (source.getWidth() > 0 && source.getHeight() > 0) {
            return new float[][] { { source.getWidth(), source.getHeight() } };
        }
        emo.file.print.PrintSettings settings = document != null && document.getWorkbook() != null
                ? document.getWorkbook().getPrintSettings() : null;
        double width = settings != null ? settings.getPaperWidth() : emo.file.print.PrintSettings.DEFAULT_PAPER_WIDTH;
        double height = settings != null ? settings.getPaperHeight() : emo.file.print.PrintSettings.DEFAULT_PAPER_HEIGHT;
        // thousandths of a centimetre -> points
        return new float[][] { { (float) (width / 1000.0 / 2.54 * 72.0), (float) (height / 1000.0 / 2.54 * 72.0) } };
    }

    /** What a page shows: the workbook's sheet view when the document is a workbook, else this view. */
    private java.awt.Component source(AppDocument document) {
        if (document != null && document.getWorkbook() != null && document.getWorkbook().getView() != null) {
            return document.getWorkbook().getView();
        }
        return view;
    }

    /**
     * Writes the pages (all, or those of pages) as pictures named 1.ext, 2.ext ... into folder,
     * scaled by scale, and uploads them when upload is set (the client is in the remote folder).
     */
    public void exportImages(AppDocument document, File folder, String folderPath, FtpClient client, boolean upload,
            String extension, int[] pages, float scale, boolean report) {
        float[][] sizes = getPageSizes(document);
        int count = pages != null && pages.length > 0 ? pages.length : sizes.length;
        String format = extension.startsWith(".") ? extension.substring(1) : extension;
        if (format.equalsIgnoreCase("jpg")) {
            format = "jpeg";
        }
        for (int i = 0; i < count; i++) {
            int page = pages != null && pages.length > 0 ? pages[i] : i;
            if (page < 0 || page >= sizes.length) {
                continue;
            }
            int w = Math.max(1, Math.round(sizes[page][0] * scale));
            int h = Math.max(1, Math.round(sizes[page][1] * scale));
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            try {
                g.setColor(java.awt.Color.WHITE);
                g.fillRect(0, 0, w, h);
                g.scale(scale, scale);
                source(document).paint(g);
            }
            finally {
                g.dispose();
            }
            File out = new File(folder, (page + 1) + extension);
            try {
                ImageIO.write(image, format, out);
                if (upload && client != null) {
                    client.changeDirectory(folderPath, false);
                    client.upload(out.getName());
                }
            }
            catch (java.io.IOException ex) {
                app.system.ErrorLog.log(ex);
            }
        }
    }

    /** Brings the presented view to the front and gives it the focus. */
    public void activate() {
        if (view instanceof java.awt.Component) {
            ((java.awt.Component) view).requestFocusInWindow();
        }
    }
}
