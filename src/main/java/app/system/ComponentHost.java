/*
 * Describes a host that offers a Swing component, one read channel taking three ints and one write
 * channel taking two ints and a value. Each default passes its arguments through unchanged and
 * returns the channel's result: getEntryData reads, and the other seven defaults write.
 */
package app.system;

import javax.swing.JComponent;

public interface ComponentHost
{
    public abstract JComponent getComponent();

    /**
     * Read channel; getEntryData is the only default that routes here.
     */
    public abstract Object queryValue( int i, int j, int k );

    public abstract Object setValue( int i, int j, Object obj );

    // The named requests below go through the two channels above.

    default Object getEntryData( int i, int j, int k )
    {
        return queryValue( i, j, k );
    }

    /**
     * resolveEntry and the six defaults after it differ only in name, so an implementer that
     * overrides setValue changes all seven at once.
     */
    default Object resolveEntry( int i, int j, Object obj )
    {
        return setValue( i, j, obj );
    }

    default Object dispatch( int i, int j, Object obj )
    {
        return setValue( i, j, obj );
    }

    default Object notifyChange( int i, int j, Object obj )
    {
        return setValue( i, j, obj );
    }

    default Object notifyStatus( int i, int j, Object obj )
    {
        return setValue( i, j, obj );
    }

    default Object stateChanged( int i, int j, Object obj )
    {
        return setValue( i, j, obj );
    }

    default Object postEvent( int i, int j, Object obj )
    {
        return setValue( i, j, obj );
    }

    default Object access( int i, int j, Object obj )
    {
        return setValue( i, j, obj );
    }
}
