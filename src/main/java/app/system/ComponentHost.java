package app.system;

import javax.swing.JComponent;

/**
 * Supplies a Swing component plus integer-keyed value queries and updates.
 */
public interface ComponentHost
{
    public abstract JComponent getComponent();

    public abstract Object queryValue( int i, int j, int k );

    public abstract Object setValue( int i, int j, Object obj );
}
