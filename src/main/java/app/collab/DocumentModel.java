package app.collab;

import java.util.Vector;

/**
 * The presentation document as the slide show and its dialogs see it: its slides, how the show
 * runs (show type, manual or timed advance) and its custom shows.
 * <p>
 * Stand-in: the presentation engine (slide content, drawing, the show itself) is not in this
 * tree; this model keeps and gives back what is set.
 */
public class DocumentModel {

    private final Vector<Slide> slides = new Vector<Slide>();

    /** How the show is presented (0 by a speaker, 1 by an individual, 2 at a kiosk). */
    private int showType;

    private boolean manualAdvance;

    private final CustomShows customShows = new CustomShows();

    /** The custom show the show runs, -1 for none. */
    private int customShowIndex = -1;

    public int getSlideCount() {
        return slides.size();
    }

    /** The slide at the index (from 0), or null. */
    public Slide getSlide(int index) {
        return index >= 0 && index < slides.size() ? slides.get(index) : null;
    }

    public void addSlide(Slide slide) {
        slides.add(slide);
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public boolean isManualAdvance() {
        return manualAdvance;
    }

    /** True: the slides advance only when asked; false: they also advance by their timings. */
    public void setManualAdvance(boolean manualAdvance) {
        this.manualAdvance = manualAdvance;
    }

    public CustomShows getCustomShows() {
        return customShows;
    }

    public int getCustomShowIndex() {
        return customShowIndex;
    }

    public void setCustomShowIndex(int customShowIndex) {
        this.customShowIndex = customShowIndex;
    }

    /** A slide: whether it advances by itself, and after how many seconds. */
    public static class Slide {

        private boolean autoAdvance;

        private int advanceDelay;

        public boolean isAutoAdvance() {
            return autoAdvance;
        }

        public void setAutoAdvance(boolean autoAdvance) {
            this.autoAdvance = autoAdvance;
        }

        public int getAdvanceDelay() {
            return advanceDelay;
        }

        public void setAdvanceDelay(int advanceDelay) {
            this.advanceDelay = advanceDelay;
        }
    }

    /** A custom show: a name and the numbers of the slides it shows, in order. */
    public static class CustomShow {

        private String name;

        private final Vector<Integer> slideNumbers = new Vector<Integer>();

        public CustomShow(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /** The number of slides in the show. */
        public int getCount() {
            return slideNumbers.size();
        }

        public void addSlide(int slideNumber) {
            slideNumbers.add(slideNumber);
        }
    }

    /** The custom shows of the document. */
    public static class CustomShows {

        private final Vector<CustomShow> entries = new Vector<CustomShow>();

        /** The custom shows, or null when there are none. */
        public Vector<CustomShow> getEntries() {
            return entries.isEmpty() ? null : entries;
        }

        /** The custom show at the index, or null. */
        public CustomShow getEntry(int index) {
            return index >= 0 && index < entries.size() ? entries.get(index) : null;
        }

        public void add(CustomShow show) {
            entries.add(show);
        }
    }
}
