package app.collab;

/**
 * A chart position choice sent to the other members of a shared session: the chart and its value.
 */
public class ChartView implements java.io.Serializable {

    private Object value;

    public ChartView(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
