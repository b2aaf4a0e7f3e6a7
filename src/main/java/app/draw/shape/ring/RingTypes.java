package app.draw.shape.ring;

/**
 * The ring abbreviation types of the chemistry equations (RingAbbrevDialog's list): types 2 and
 * 3 are five-membered rings, the others six-membered; types above 3 may be drawn as long
 * hexagons.
 */
public final class RingTypes {

    private RingTypes() {
    }

    public static final String[] names = { "六角环(竖)", "六角环(横)", "五角环(尖朝上)", "五角环(尖朝下)", "苯环(竖)",
            "苯环(横)" };
}
