package app.text.ruler.marker;

/**
 * The model of a ruler's marker component: which markers it shows (markerMode bits: 2/4 indents,
 * 0x10 tabs, 0x20 columns, 0x40 table cells, 0x80 frames).
 */
public class ComponentModel {

	public int markerMode;

	public void dispose() {
		markerMode = 0;
	}
}
