package app.export;

import app.collab.DocumentModel;
import app.collab.PresentationSlides;
import app.editor.content.ContentSource;
import app.office.filter.DocumentSource;
import app.office.filter.ExportHandler;
import app.system.AppSystem;
import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.doors.DoorsDocument;
import emo.file.print.PrintRunner;
import emo.interfaces.graphics.ISolidObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

import org.apache.poi.hslf.usermodel.HSLFTextShape;
import org.apache.poi.sl.usermodel.Placeholder;
import org.apache.poi.sl.usermodel.Shape;
import org.apache.poi.sl.usermodel.Slide;
import org.apache.poi.sl.usermodel.SlideShow;
import org.apache.poi.sl.usermodel.SlideShowFactory;
import org.apache.poi.sl.usermodel.TextBox;
import org.apache.poi.sl.usermodel.TextShape;
import org.apache.poi.sl.usermodel.TextShape.TextPlaceholder;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * The files of a presentation in other formats. Writes the slides (PresentationSlides) as a PowerPoint file through
 * Apache POI, .ppt and .pot by HSLF (poi-scratchpad) and .pptx by XSLF, each slide with its texts (the title, subtitle,
 * bodies and text boxes) in their places; as a PDF file, a slide a page drawn as the printer prints it
 * (PrintRunner.paintSlide); as a web page of the slides' texts. Reads a PowerPoint file's slides with their texts into a
 * new presentation. Formatting, pictures and drawings are not written or read (no engine for them here).
 */
public class PresentationFile implements ExportHandler, DocumentSource {

	/** The slides' placeholder types (SlideEditorPanel.placeholders) and PowerPoint's; another placeholder is a body. */
	private static final List<Integer> TYPES = Arrays.asList(1, 15, 16, 2, 14);
	private static final List<Placeholder> PLACEHOLDERS = Arrays.asList(Placeholder.TITLE, Placeholder.CENTERED_TITLE,
			Placeholder.SUBTITLE, Placeholder.BODY, Placeholder.BODY);

	private final AppSystem system;
	private final File file;
	private AppDocument document;

	/** The writer. */
	public PresentationFile(AppSystem system) {
		this(system, null);
	}

	/** The reader of the PowerPoint file. */
	public PresentationFile(AppSystem system, File file) {
		this.system = system;
		this.file = file;
	}

	/** The texts of the slide (its objects holding text), bottom first. */
	public static List<ISolidObject> texts(DocumentModel.Slide slide) {
		List<ISolidObject> texts = new ArrayList<ISolidObject>();
		for (ISolidObject o : slide.getShapes()) {
			if (o.getDataByPointer() instanceof ContentSource) {
				texts.add(o);
			}
		}
		return texts;
	}

	public static String text(ISolidObject o) {
		return ((ContentSource) o.getDataByPointer()).getText();
	}

	public boolean write(Object document, File file, String headInfo) throws Exception {
		if (!(document instanceof PresentationSlides)) {
			return false;
		}
		DocumentModel model = ((PresentationSlides) document).getContext().getDocumentModel();
		String name = file.getName().toLowerCase();
		if (name.endsWith(".pdf")) {
			writePdf(model, file);
		} else if (name.endsWith(".htm") || name.endsWith(".html")) {
			writeHtml(model, file);
		} else {
			try (SlideShow<?, ?> show = SlideShowFactory.create(name.endsWith(".pptx")); OutputStream out = new FileOutputStream(file)) {
				show.setPageSize(model.getPageSize());
				for (DocumentModel.Slide slide : model.getSlides()) {
					Slide<?, ?> page = show.createSlide();
					for (ISolidObject o : texts(slide)) {
						TextBox<?, ?> box = page.createTextBox();
						box.setText(text(o));
						box.setAnchor(new Rectangle2D.Double(o.getX(), o.getY(), o.getWidth(), o.getHeight()));
						if (TYPES.contains(o.getPlaceHolderType())) {
							box.setPlaceholder(PLACEHOLDERS.get(TYPES.indexOf(o.getPlaceHolderType())));
						}
					}
				}
				show.write(out);
			}
		}
		return true;
	}

	/** The slides as a PDF file: a page each, the slide drawn on it (at 144 dots an inch) as the printer prints it. */
	private static void writePdf(DocumentModel model, File file) throws IOException {
		PageFormat paper = PrintRunner.slidePaper();
		int width = (int) paper.getWidth(), height = (int) paper.getHeight();
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		List<Integer> offsets = new ArrayList<Integer>();
		pdf.write("%PDF-1.4\n".getBytes(StandardCharsets.ISO_8859_1));
		StringBuilder kids = new StringBuilder();
		for (int i = 0; i < model.getSlideCount(); i++) {
			kids.append(3 + 3 * i).append(" 0 R ");
		}
		// objects: 1 catalog, 2 page tree, then a page, its content and its picture a slide
		pdfObject(pdf, offsets, "<< /Type /Catalog /Pages 2 0 R >>", null);
		pdfObject(pdf, offsets, "<< /Type /Pages /Kids [" + kids + "] /Count " + model.getSlideCount() + " >>", null);
		for (int i = 0; i < model.getSlideCount(); i++) {
			BufferedImage image = new BufferedImage(2 * width, 2 * height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g2 = image.createGraphics();
			g2.setColor(Color.white);
			g2.fillRect(0, 0, image.getWidth(), image.getHeight());
			g2.scale(2, 2);
			PrintRunner.paintSlide(g2, paper, model.getSlide(i), model.getPageSize());
			g2.dispose();
			int[] rgb = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
			byte[] samples = new byte[3 * rgb.length];
			for (int p = 0; p < rgb.length; p++) {
				samples[3 * p] = (byte) (rgb[p] >> 16);
				samples[3 * p + 1] = (byte) (rgb[p] >> 8);
				samples[3 * p + 2] = (byte) rgb[p];
			}
			ByteArrayOutputStream pixels = new ByteArrayOutputStream();
			try (DeflaterOutputStream out = new DeflaterOutputStream(pixels)) {
				out.write(samples);
			}
			pdfObject(pdf, offsets, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + width + " " + height + "] /Resources << /XObject << /S "
					+ (5 + 3 * i) + " 0 R >> >> /Contents " + (4 + 3 * i) + " 0 R >>", null);
			byte[] content = ("q " + width + " 0 0 " + height + " 0 0 cm /S Do Q").getBytes(StandardCharsets.ISO_8859_1);
			pdfObject(pdf, offsets, "<< /Length " + content.length + " >>", content);
			pdfObject(pdf, offsets, "<< /Type /XObject /Subtype /Image /Width " + image.getWidth() + " /Height " + image.getHeight()
					+ " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode /Length " + pixels.size() + " >>", pixels.toByteArray());
		}
		int xref = pdf.size();
		StringBuilder tail = new StringBuilder("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
		for (Integer offset : offsets) {
			tail.append(String.format("%010d 00000 n \n", offset));
		}
		tail.append("trailer\n<< /Size " + (offsets.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
		pdf.write(tail.toString().getBytes(StandardCharsets.ISO_8859_1));
		try (OutputStream out = new FileOutputStream(file)) {
			pdf.writeTo(out);
		}
	}

	/** Writes the next object of the PDF (numbered from 1 in their order): its dictionary, and its stream where it has one. */
	private static void pdfObject(ByteArrayOutputStream pdf, List<Integer> offsets, String dictionary, byte[] stream) throws IOException {
		offsets.add(pdf.size());
		pdf.write((offsets.size() + " 0 obj\n" + dictionary + (stream == null ? "" : "\nstream\n")).getBytes(StandardCharsets.ISO_8859_1));
		if (stream != null) {
			pdf.write(stream);
			pdf.write("\nendstream".getBytes(StandardCharsets.ISO_8859_1));
		}
		pdf.write("\nendobj\n".getBytes(StandardCharsets.ISO_8859_1));
	}

	/** The slides' texts as a web page: a part a slide, its title a heading, its other texts' lines paragraphs. */
	private static void writeHtml(DocumentModel model, File file) throws IOException {
		StringBuilder html = new StringBuilder("<html>\n<head><meta charset=\"UTF-8\"></head>\n<body>\n");
		for (DocumentModel.Slide slide : model.getSlides()) {
			html.append("<div>\n");
			for (ISolidObject o : texts(slide)) {
				String tag = o.getPlaceHolderType() == 1 || o.getPlaceHolderType() == 15 ? "h1" : "p";
				for (String line : text(o).split("\r\n|\r|\n")) {
					html.append('<').append(tag).append('>').append(line.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
							.append("</").append(tag).append(">\n");
				}
			}
			html.append("</div>\n<hr>\n");
		}
		java.nio.file.Files.write(file.toPath(), html.append("</body>\n</html>\n").toString().getBytes(StandardCharsets.UTF_8));
	}

	public void close() {
	}

	public void flush() {
	}

	public void release() {
	}

	public byte[] getBytes() {
		return null;
	}

	/** DocumentFileManager's kind of a presentation file. */
	public int getFileType() {
		return 29;
	}

	public void clean() {
	}

	/**
	 * Reads the PowerPoint file into a new presentation: a slide a slide, each text where it stands, a title placeholder's
	 * (or a .ppt's title-type) text the slide's title (as DocumentModel.readSlides reads the slides of the program's own file).
	 */
	public void parse(AppSystem system, int flag) throws Exception {
		system = system != null ? system : this.system;
		// named after its file: the slide finder lists the presentation by its name
		Element slides = DocumentHelper.createElement("slides").addAttribute("name", file.getName());
		try (SlideShow<?, ?> show = SlideShowFactory.create(file, null, true)) {
			for (Slide<?, ?> page : show.getSlides()) {
				Element slide = slides.addElement("slide").addAttribute("title", "");
				for (Shape<?, ?> shape : page.getShapes()) {
					if (shape instanceof TextShape) {
						TextShape<?, ?> text = (TextShape<?, ?>) shape;
						Placeholder placeholder = text.getPlaceholder();
						// a .ppt's text of the title's run type (as HSLFSlide.addTitle writes it) is the title too
						int run = text instanceof HSLFTextShape ? ((HSLFTextShape) text).getTextParagraphs().get(0).getRunType() : -1;
						int type = run == TextPlaceholder.TITLE.nativeId ? 1 : run == TextPlaceholder.CENTER_TITLE.nativeId ? 15
								: PLACEHOLDERS.contains(placeholder) ? TYPES.get(PLACEHOLDERS.indexOf(placeholder))
								: placeholder == null || placeholder == Placeholder.NONE ? 0 : 2;
						Rectangle2D r = text.getAnchor();
						slide.addElement("text").addAttribute("placeholder", String.valueOf(type)).addAttribute("x", String.valueOf((float) r.getX()))
								.addAttribute("y", String.valueOf((float) r.getY())).addAttribute("width", String.valueOf((float) r.getWidth()))
								.addAttribute("height", String.valueOf((float) r.getHeight())).setText(text.getText());
						if (type == 1 || type == 15) {
							slide.addAttribute("title", text.getText());
						}
						if (type == 15 || type == 16) {
							// a title slide's texts: its layout
							slide.addAttribute("layout", "0");
						}
					}
				}
				if (slide.attribute("layout") == null) {
					// a title and a body
					slide.addAttribute("layout", "1");
				}
			}
		}
		// a presentation document (as DocumentManager.createPresentation makes one), among the open documents only where opened
		document = new DoorsDocument(system);
		document.setViewMode(2);
		document.setPath(file.getPath());
		DocumentModel.readSlides(document, slides);
		if (flag == 1) {
			// opened (not only read for an insert): in its window, named after its file
			system.getDoorManager().registerDocument(document, 1, file.getName(), false, 2);
		}
	}

	public void finish() {
	}

	public AppDocument getDocument() {
		return document;
	}

	public ChangeLog[] getPages() {
		return null;
	}
}
