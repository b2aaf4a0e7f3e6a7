package app.dnd2;

import app.collab.ChartView;
import app.collab.ColumnInfo;
import app.collab.PresentationSlides;
import app.event.model.SelectionModel;
import app.present.collab.slide.ImageFrame;
import app.solid.image.FormatResult;
import app.solid.image.Palette;

import java.io.File;

/**
 * Applies designs to the slides of a presentation view (OfficeContext.getStyleHandler): text format,
 * background pictures, palettes, charts, positions and column layouts, to the slides given, or
 * (SelectionModel.All / Master) to every slide.
 * <p>
 * Stand-in: the slide design engine is not in this tree; palettes go to the slide models, the
 * rest is kept as applied last (getters) for the slide model to take.
 */
public class SlideStyleHandler {

    private final OfficeContext context;
    private FormatResult format;
    private Object picture;
    private SelectionModel pictureModel;
    private ImageFrame[] pictureSlides;
    private ChartView chart;
    private Object chartValue;
    private int positionId;
    private int position;
    private ImageFrame[] positionSlides;
    private ColumnInfo columns;
    private ImageFrame[] columnSlides;

    public SlideStyleHandler(OfficeContext context) {
        this.context = context;
    }

    public void applyFormat(FormatResult format) {
        this.format = format;
    }

    public FormatResult getFormat() {
        return format;
    }

    /** Sets the picture file as background (link: kept as a link, not embedded). */
    public void insertPictureFile(File file, SelectionModel model, boolean link, ImageFrame[] slides) {
        this.picture = file;
        this.pictureModel = model;
        this.pictureSlides = slides;
    }

    /** Sets the picture of the program's resources (by id) as background. */
    public void insertPictureResource(int id, SelectionModel model, ImageFrame[] slides) {
        this.picture = Integer.valueOf(id);
        this.pictureModel = model;
        this.pictureSlides = slides;
    }

    public Object getPicture() {
        return picture;
    }

    public SelectionModel getPictureModel() {
        return pictureModel;
    }

    public ImageFrame[] getPictureSlides() {
        return pictureSlides;
    }

    /** Applies the palette to every slide of the presentation. */
    public void applyPalette(Palette palette, SelectionModel model) {
        PresentationSlides sheet = context.getSheet();
        if (sheet == null) {
            return;
        }
        for (int i = 0; i < sheet.getSlideCount(); i++) {
            sheet.getSlide(i).applyPalette(palette);
        }
    }

    public void applyChart(ChartView chart, Object value) {
        this.chart = chart;
        this.chartValue = value;
    }

    public ChartView getChart() {
        return chart;
    }

    public Object getChartValue() {
        return chartValue;
    }

    public void setPosition(int id, int position, ImageFrame[] slides) {
        this.positionId = id;
        this.position = position;
        this.positionSlides = slides;
    }

    public int getPositionId() {
        return positionId;
    }

    public int getPosition() {
        return position;
    }

    public ImageFrame[] getPositionSlides() {
        return positionSlides;
    }

    public void applyColumns(ColumnInfo columns, SelectionModel model, ImageFrame[] slides) {
        this.columns = columns;
        this.columnSlides = slides;
    }

    public ColumnInfo getColumns() {
        return columns;
    }

    public ImageFrame[] getColumnSlides() {
        return columnSlides;
    }
}
