/*
 * Edits a BarCustomData target and resolves the display texts the customize pages show for it.
 * During a session, recordChange and findOrAdd write into the target, and recordChange also queues
 * per-item activation and invalidation codes in pendingFlags, which the commit replays against the
 * editor manager. Outside a session, reads fall back to the editor manager's current node and the
 * system config. Name lookups go through three resource tables, loaded lazily from
 * getResourcePath, and through id lists that getIdList parses from those tables and caches.
 * setState(1) clears both caches together with the session.
 */
package app.system;

import java.lang.reflect.Array;

import app.sheet.util.StringUtil;
import app.ui.ComponentUtil2;
import emo.doors.AppDocument;
import emo.ebeans.data.ResourceLoader;
import emo.system.BarCustomData;

/**
 * Holds one editing session over a BarCustomData: setState(0) snapshots the target into backup and
 * draws buffer, 3 commits, 2 restores from backup, 1 drops all session state.
 */
public class NameResolver
{
    /**
     * Owner of the editor manager, the system config, the document state and the view mode that
     * every lookup here reads.
     */
    private AppSystem context;
    /**
     * Receives the drawing of the target when a session opens and holds the edited accelerator
     * bytes until commit; getDescriptionText reads the system config instead when this is null.
     */
    public MenuHandler buffer;

    /**
     * Per table index 0 to 2: cachedIds[flags] holds the group list, and cachedValues[flags][low
     * byte of group id] holds that group's item list, both filled by getIdList.
     */
    private Object[][] cachedValues;
    private int[][] cachedIds;
    /**
     * Used length of pendingFlags; each entry is id << 16 | code, where code 1 means invalidate, 2
     * activate and 4 deactivate.
     */
    private int pendingCount;
    private int[] pendingFlags;
    public BarCustomData target;
    /**
     * Copy of the target taken at session start; restore copies it back, findOrAdd compares arrays
     * against it to avoid writing into shared ones, and updateFlags compares accelerators against
     * it.
     */
    private BarCustomData backup;
    /**
     * Lazily loaded char tables, kept until setState(1) drops them.
     */
    private char[][] resourcePaths;
    private char[] descriptionChars;
    private char[] symbolNameChars;
    private int mode;

    public NameResolver( AppSystem s )
    {
        context = s;
    }

    /** Keeps the bar mode BarManager switches to (AppSystem.statusBar). */
    public void setMode( int m )
    {
        mode = m;
    }

    /** The status component shown: none, this is no component (BarManager's fallback then finds none). */
    public javax.swing.JComponent getComponent()
    {
        return null;
    }

    /**
     * Walks an Object[] from the end and turns each MenuItemData for which findEquivalent(flags)
     * finds a match into a Short holding its commandId. For a MenuOption, the nested value is
     * unlinked first with flags 2, and the option is cloned when that changes anything. The
     * caller's array is never written: it is cloned before the first replacement. Values that are
     * not arrays come back untouched.
     */
    public Object unlinkObjects( Object obj, int flags )
    {
        if( obj instanceof Object[] )
        {
            Object[] objs = ( Object[] )obj;
            int i = objs.length;
            while( i-- > 0 )
            {
                Object tmp = objs[ i ];
                // Flags bit 64 leaves top-level items in place; the recursive call passes 2, so
                // items nested in a MenuOption can still be replaced.
                if( tmp instanceof emo.ebeans.data.MenuItemData && ( flags & 64 ) == 0 )
                {
                    emo.ebeans.data.MenuItemData eo = ( emo.ebeans.data.MenuItemData )tmp;
                    short id = eo.commandId;
                    if( eo instanceof emo.ebeans.data.MenuOption )
                    {
                        emo.ebeans.data.MenuOption el = ( emo.ebeans.data.MenuOption )eo;
                        Object linked = unlinkObjects( el.decodeValue(), 2 );
                        if( linked != el.data2 )
                        {
                            el = ( emo.ebeans.data.MenuOption )el.clone();
                            eo = el;
                            el.data2 = linked;
                        }
                        if( el.findEquivalent( flags ) != null )
                            eo = null;
                    }
                    else if( eo.findEquivalent( flags ) != null )
                    {
                        eo = null;
                    }
                    if( eo != tmp )
                    {
                        // objs equals obj only until the first clone, so the array is copied at
                        // most once.
                        if( objs == obj )
                            objs = ( Object[] )objs.clone();
                        objs[ i ] = ( eo != null ) ? eo : new Short( ( short )id );
                    }
                }
            }
            Object result = emo.ebeans.data.MenuOption.normalize( objs );
            // The original object is kept unless a replacement was made or normalize built a new
            // object.
            if( objs != obj || result != objs )
                obj = result;
        }
        return obj;
    }

    /**
     * Ids of 8192 and above are stored as given. At 16384 and above, flag bit 1 also invalidates
     * item id - 16384; for example, 20000 invalidates item 3616. Lower ids are normalized first
     * (flags 65 keeps top-level items), and a value equal to the current one is stored as null.
     * Invalidation then follows only when setValue reports a change.
     */
    public void setAttribute( int id, Object obj, int validateFlag )
    {
        BarManager c = context.editorManager;
        if( id >= 8192 )
        {
            c.setValue( id, obj, -1 );
            if( id >= 16384 && ( validateFlag & 1 ) != 0 )
                c.invalidateItem( id - 16384 );
        }
        else
        {
            obj = unlinkObjects( obj, 65 );
            if( obj != null )
                if( emo.ebeans.data.MenuOption.valueEquals( obj, c.getValue( id, -1, 0 ) ) )
                    obj = null;
            if( c.setValue( id, obj, -1 ) && ( validateFlag & 1 ) != 0 )
                c.invalidateItem( id );
        }
    }

    /**
     * Without a host document the result is null. When a window for the host has a command
     * handler, the handler is asked with code 11 for a negative id, or with 12 | id << 16
     * otherwise. Without such a handler, the question goes to the system config.
     */
    public Object lookupInfo( int id )
    {
        BarCustomData g = target;
        if( g == null )
            g = context.editorManager.currentNode;
        AppDocument h = g.host;
        if( h == null )
            return null;
        DocumentWindow d = context.documentState.findWindow( h, 1 );
        CommandTarget cir;
        if( d != null && ( cir = d.handler ) != null )
        {
            if( id < 0 )
                return cir.queryValue( 11, null );
            return cir.queryValue( 12 | id << 16, null );
        }
        return context.systemConfig.getAppInfo( 1, null, 4105, -1, id, h );
    }

    public void setName( int id, String s )
    {
        updateEntry( null, 8 | id << 16, s );
    }

    /**
     * Scans the current node's slots for the first nonzero flags2 entry whose low byte matches the
     * low byte of i. When obj1 is given, the slot must also hold an equal value; otherwise its
     * string must start with the char i >> 16. If obj1 and obj3 are both null, the entry is
     * removed: each accelerator slot listed for it is re-enabled, flags are recomputed, the slot
     * is cleared and the node compacted. If no slot list comes back, the entry stays and only
     * detachNode(g, true) runs.
     */
    public void updateEntry( Object obj1, int i, Object obj3 )
    {
        BarCustomData g = context.editorManager.currentNode;
        short aword0[] = g.flags2;
        Object aobj[] = g.attrs;
        int j = aword0 != null ? aword0.length : 0;
        for( int k = 0; k < j; k++ )
        {
            short word0 = aword0[ k ];
            if( word0 != 0 && ( byte )word0 == ( byte )i )
            {
                if( obj1 != null )
                {
                    if( !obj1.equals( aobj[ k ] ) )
                        continue;
                    g.flagBits |= 0x200;
                }
                else
                {
                    if( ( ( String )aobj[ k ] ).charAt( 0 ) != ( int )( i >> 16 ) )
                        continue;
                    g.flagBits |= 0x200;
                    if( obj3 == null )
                    {
                        MenuHandler k1 = context.systemConfig;
                        int ai[] = ( int[] )k1.getArray( 8, k, -8, null, context.viewMode, 0 );
                        if( ai != null )
                        {
                            k1.cloneAccelerators();
                            for( int l1 = ai.length; l1-- > 0; )
                                k1.enableSlot( ai[ l1 ], context.viewMode, 1 );

                            updateFlags( g, k1 );
                            aobj[ k ] = null;
                            compact( g );
                            // A non-root node left without any 0x13820 bits is unbound from its
                            // host and loses its slot flags, so the final detach below is skipped.
                            if( context.editorManager.detachNode( g, false ) != 0 )
                                if( g != context.editorManager.rootNode && ( g.flagBits & 0x13820 ) == 0 )
                                {
                                    g.flags2 = null;
                                    context.editorManager.setHostNode( g.host, null );
                                    return;
                                }
                        }
                    }
                    else
                    {
                        // The prefix keeps the stored form as key char plus text, which the
                        // charAt(0) tests here and getDescriptionText case 8 rely on.
                        obj3 = String.valueOf( ( char )( i >> 16 ) ).concat( ( String )obj3 );
                    }
                }
                if( obj3 != null )
                    aobj[ k ] = obj3;
                context.editorManager.detachNode( g, true );
                return;
            }
        }
    }

    /**
     * Needs an open session, because the target is used directly. A value that normalizes to the
     * manager's current value is stored as null, and a store that target.setValue rejects counts
     * as unchanged. A queue code is then chosen: 2 or 4 when the item's flag really flips, or 1
     * when the flag is on with a changed value or the target has bit 0x400. For example, id 5 with
     * its flag newly set queues 5 << 16 | 2.
     */
    public void recordChange( int id, boolean flag, Object obj3 )
    {
        BarManager c = context.editorManager;
        // the target itself stands for a value that was not changed
        if( obj3 != target )
        {
            obj3 = unlinkObjects( obj3, 65 );
            if( obj3 != null )
            {
                Object obj4 = c.getValue( id, -1, 0 );
                if( c.getItemKind( id ) > 0 )
                    obj4 = emo.ebeans.data.MenuOption.normalize( obj4 );
                if( emo.ebeans.data.MenuOption.valueEquals( obj3, obj4 ) )
                    obj3 = null;
            }
            if( !target.setValue( id, obj3, -1 ) )
                obj3 = target;
        }
        int k = 0;
        if( target.setFlag( id, flag ) )
        {
            k = flag ? 2 : 4;
        }
        else if( flag && obj3 != target || ( target.flagBits & 0x400 ) != 0 )
        {
            k = 1;
        }
        if( k != 0 )
        {
            // The first queued change allocates 56 entries; later ones grow the array by one
            // through BarManager.grow when it is full.
            if( pendingFlags == null )
            {
                pendingFlags = new int[ 56 ];
                pendingCount = 0;
            }
            else if( pendingCount >= pendingFlags.length )
            {
                pendingFlags = ( int[] )BarManager.grow( pendingFlags, pendingCount, 1 );
            }
            pendingFlags[ pendingCount++ ] = id << 16 | k;
        }
    }

    /**
     * Negative indexes, nodes without attrs and indexes past the end all give null.
     */
    public Object getValue( int i )
    {
        if( i >= 0 )
        {
            BarCustomData g = target;
            if( g == null )
                g = context.editorManager.currentNode;
            Object aobj[] = g.attrs;
            if( aobj != null && i < aobj.length )
                return aobj[ i ];
        }
        return null;
    }

    /**
     * Needs an open session, since both target and backup are read. For kind 8, a slot matches
     * when its string starts with the char i >> 16; for other kinds it matches when obj1 equals
     * the slot's value. When no slot matches and flag is true, the first zero slot is reused, or
     * both arrays grow by one, and the new slot gets flags i | 0x4000. The result is the slot
     * index, or -1.
     */
    public int findOrAdd( Object obj1, int i, boolean flag )
    {
        short aword0[] = target.flags2;
        Object aobj[] = target.attrs;
        int j = aword0 != null ? aword0.length : 0;
        byte byte0 = ( byte )i;
        for( int k = 0; k < j; k++ )
        {
            short word0 = aword0[ k ];
            if( word0 != 0 && ( byte )word0 == byte0 )
            {
                if( ( byte0 == 8 || !obj1.equals( aobj[ k ] ) ) && ( byte0 != 8 || aobj[ k ] == null || ( ( String )aobj[ k ] ).charAt( 0 ) != i >> 16 ) )
                    continue;
                return k;
            }
        }

        if( flag )
        {
            int l;
            for( l = 0; l < j && aword0[ l ] != 0; l++ );
            if( l == j )
            {
                if( j == 0 )
                {
                    aobj = new Object[ 1 ];
                    aword0 = new short[ 1 ];
                }
                else
                {
                    aobj = ( Object[] )BarManager.grow( ( Object )aobj, j, 1 );
                    aword0 = ( short[] )BarManager.grow( ( Object )aword0, j, 1 );
                }
                target.flags2 = aword0;
                target.attrs = aobj;
            }
            else if( aword0 == backup.flags2 )
            {
                target.attrs = aobj = ( Object[] )aobj.clone();
                target.flags2 = aword0 = ( short[] )aword0.clone();
            }
            aword0[ l ] = ( short )( i | 0x4000 );
            aobj[ l ] = obj1;
            return l;
        }
        return -1;
    }

    /**
     * Recomputes the 0x100 mark from the items that actually reference slots, then trims trailing
     * slots that have neither 0x100 nor 0x200. For example, flags {0x0208, 0x4000, 0x4008} shrink
     * to length 1. If every slot goes, both arrays become null. Among the slots kept, any whose
     * only bit is 0x4000 is cleared to zero.
     */
    private static void compact( BarCustomData g )
    {
        short aword0[] = g.flags2;
        if( aword0 != null )
        {
            int i = aword0.length;
            for( int j = i; j-- > 0; )
                aword0[ j ] &= ~0x100;

            markReferenced( aword0, g.cellValues );
            markReferenced( aword0, g.extras );
            while( i > 0 && ( aword0[ i - 1 ] & 0x300 ) == 0 )
                i--;
            if( i == 0 )
            {
                g.flags2 = null;
                g.attrs = null;
            }
            else
            {
                Object aobj1[] = g.attrs;
                for( int l = 0; l < i; l++ )
                    if( ( aword0[ l ] & ~0x4000 ) == 0 )
                    {
                        aword0[ l ] = 0;
                        aobj1[ l ] = null;
                    }

                if( i != aword0.length )
                {
                    System.arraycopy( ( Object )aword0, 0, ( Object )( aword0 = g.flags2 = new short[ i ] ), 0, i );
                    System.arraycopy( ( Object )aobj1, 0, ( Object )( aobj1 = g.attrs = new Object[ i ] ), 0, i );
                }
            }
            g.flagBits |= 0x200;
        }
    }

    /**
     * Recurses through arrays and MenuOption.data2. A plain item with bit 0x8000000 marks the slot
     * named by its selector char, and only when that slot is in range.
     */
    private static void markReferenced( short aword0[], Object obj )
    {
        if( obj instanceof Object[] )
        {
            Object aobj[] = ( Object[] )obj;
            int i = aobj.length;
            while( i-- > 0 )
                markReferenced( aword0, aobj[ i ] );

            return;
        }
        if( obj instanceof emo.ebeans.data.MenuItemData )
            if( obj instanceof emo.ebeans.data.MenuOption )
            {
                emo.ebeans.data.MenuOption el = ( emo.ebeans.data.MenuOption )obj;
                markReferenced( aword0, el.data2 );
            }
            else
            {
                emo.ebeans.data.MenuItemData eo = ( emo.ebeans.data.MenuItemData )obj;
                if( ( eo.flags & 0x8000000 ) != 0 )
                {
                    char ch = eo.selector;
                    if( ch < aword0.length )
                        aword0[ ch ] |= 0x100;
                }
            }
    }

    /**
     * Decides whether the buffer's accelerators are written into g. The write happens when buffer
     * state bit 4 forces it, when there is no backup and the buffer differs from g's current data,
     * or when the buffer differs from the backup. A buffer equal to the defaults is written as
     * null, and then only if the backup had data. After a write, 0x200 is set again on each slot
     * named by a record of kind -5 or -8. Those records are found in g.chars and in every third
     * slotNames entry (index 2, 5, ...).
     */
    private void updateFlags( BarCustomData g, MenuHandler buf )
    {
        buf.cloneAccelerators();
        char ac[] = null;
        byte abyte0[] = buf.matchesAccelerators( null ) ? null : buf.accelBytes;
        if( abyte0 != null )
            ac = buf.accelChars;
        boolean flag = false;
        int k = context.viewMode;
        if( ( buf.state & 4 ) != 0 )
            flag = true;
        else if( backup == null )
            flag = !buf.matchesAccelerators( g.getData( k ) );
        else if( abyte0 == null )
            flag = backup.getData( k ) != null;
        else
            flag = !buf.matchesAccelerators( backup.getData( k ) );
        if( flag )
        {
            g.setData( k, abyte0, ac );
            short aword0[] = g.flags2;
            if( aword0 != null )
            {
                int i = aword0.length;
                for( int j = i; j-- > 0; )
                    aword0[ j ] &= ~0x200;

                Object aobj[] = g.slotNames;
                int l = aobj != null ? aobj.length / 3 : 0;
                char ac1[] = g.chars;
                // Index -1 stands for g.chars; 0 and up read the slotNames entries.
                for( int i1 = -1; i1 < l; i1++ )
                {
                    if( i1 >= 0 )
                        ac1 = ( char[] )aobj[ i1 * 3 + 2 ];
                    if( ac1 != null )
                    {
                        int j1 = ac1.length;
                        // each record: slot, kind, length, then length pairs of chars
                        for( int k1 = 0; k1 < j1; k1 += 3 + ac1[ k1 + 2 ] * 2 )
                        {
                            short c1 = ( short )ac1[ k1 + 1 ];
                            if( c1 != -5 && c1 != -8 )
                                continue;
                            char c = ac1[ k1 ];
                            if( c < i )
                                aword0[ c ] |= 0x200;
                        }

                    }
                }

            }
        }
    }

    /**
     * Codes 6, 7 and 8 reset the target through resetFrom(null, 0, 1 or 2). Code 6 also redraws
     * the buffer and marks it changed, so the commit writes it. Any code not handled by name rolls
     * back with code 2 and then restarts on a chosen node. When code 0 finds the target already
     * set, that node is used as is and syncSlots is skipped.
     */
    public void setState( int i )
    {
        BarCustomData g = target;
        BarManager c = context.editorManager;
        BarCustomData g1 = context.editorManager.currentNode;
        if( i == 0 )
        {
            // Events stay suppressed for the whole session, until code 1.
            c.suppressEvents = true;
            if( g == null )
            {
                g = g1;
                g.syncSlots( -1, true );
            }
            target = g;
            // The backup is a separate node with no manager, so editing the target never changes
            // it.
            backup = new BarCustomData( null, g.host, null );
            backup.resetFrom( g, -1 );
            buffer = new MenuHandler( null, null );
            g.drawTo( buffer, context.viewMode, true );
            return;
        }
        if( i == 6 )
        {
            g.resetFrom( null, 0 );
            g.drawTo( buffer, context.viewMode, true );
            // Bits 1 and 2 make the commit call updateFlags, and bit 4 forces that call to write.
            buffer.state |= 3;
            buffer.state |= 4;
            return;
        }
        if( i == 7 )
        {
            g.resetFrom( null, 1 );
            return;
        }
        if( i == 8 )
        {
            g.resetFrom( null, 2 );
            return;
        }
        // i1 is 1 for a normal commit. It is 0 when the root was edited while another node is
        // current: then only ids below reservedCount are replayed and invalidations are skipped.
        // It is -1 when the current node became empty and was unbound: then the final compact and
        // detach are skipped.
        if( i == 3 )
        {
            if( ( buffer.state & 3 ) != 0 )
                updateFlags( g, buffer );
            int i1 = 1;
            if( c.detachNode( g, false ) != 0 )
            {
                if( g == context.editorManager.rootNode )
                    i1 = g != g1 ? 0 : 1;
                else if( ( g.flagBits & 0x13820 ) == 0 )
                {
                    if( g != g1 )
                        return;
                    g.flags2 = null;
                    c.setHostNode( g.host, null );
                    i1 = -1;
                }
                else
                    if( g != g1 )
                    {
                        compact( g );
                        c.setHostNode( g.host, g );
                        return;
                    }
                if( i1 > 0 && ( buffer.state & 3 ) != 0 )
                    g.drawTo( context.systemConfig, context.viewMode, false );
            }
            if( pendingFlags != null )
            {
                int j1 = pendingCount;
                // The replay runs from the newest entry back; zero entries are skipped. For
                // example, 0x50002 activates item 5.
                while( j1-- > 0 )
                {
                    int k1 = pendingFlags[ j1 ];
                    int l1 = k1 >> 16;
                    if( k1 != 0 && ( i1 != 0 || l1 < c.reservedCount ) )
                        if( ( k1 & 2 ) != 0 )
                            c.activateItem( l1, true );
                        else if( ( k1 & 4 ) != 0 )
                            c.activateItem( l1, false );
                        else if( i1 != 0 && ( k1 & 1 ) != 0 )
                            c.invalidateItem( l1 );
                }
            }
            if( i1 >= 0 )
            {
                compact( g );
                c.detachNode( g, true );
            }
            return;
        }
        if( i == 2 )
        {
            // Only the target is restored; the buffer and the pending queue stay as they are.
            g.resetFrom( backup, -1 );
            return;
        }
        if( i == 1 )
        {
            // The resource tables and id caches go too, so the next lookups reload them for the
            // view mode in force at that time.
            descriptionChars = null;
            symbolNameChars = null;
            resourcePaths = null;
            cachedIds = null;
            cachedValues = null;
            buffer = null;
            target = null;
            backup = null;
            pendingFlags = null;
            c.suppressEvents = false;
            return;
        }
        // Rolls back first, so the restart below begins from the snapshot's content.
        setState( 2 );
        BarCustomData g2 = context.editorManager.currentNode;
        if( i == 5 )
        {
            // Code 5 keeps the current node unless it is the root, which is replaced by a fresh
            // BarCustomData; other codes switch to the root.
            if( g2 == context.editorManager.rootNode )
                g2 = new BarCustomData( c, context.documentState.activeDocument, null );
        }
        else
            g2 = context.editorManager.rootNode;
        target = g2;
        setState( 0 );
    }

    /**
     * A miss in the given table falls back to the text with index i of the system config's menu
     * data; a negative i turns this fallback off.
     */
    public String lookupString( int id, char ach[], int i )
    {
        String s = ResourceLoader.lookup( id, ach );
        if( s == null && i >= 0 )
        {
            Object obj = context.systemConfig.getMenuData( id, 0 );
            if( obj instanceof emo.ebeans.data.MenuItemData )
                s = ( ( emo.ebeans.data.MenuItemData )obj ).getText( i );
        }
        return s;
    }

    /**
     * When flags > 0, the name comes from the system config for the view mode. Otherwise it comes
     * from the symbol name table, and a miss gives "". A flags value of -1 prefixes the char of id
     * and a space, so id 0x41 with name "Foo" gives "A Foo"; -2 adds a leading space as well,
     * giving " A Foo".
     */
    public String getSymbolName( int id, int flags )
    {
        String s;
        if( flags > 0 )
        {
            Object obj = context.systemConfig.getArray( 6, id, 0, null, context.viewMode, 3 );
            s = obj != null ? ( String )obj : "";
        }
        else
        {
            if( symbolNameChars == null )
                symbolNameChars = ResourceLoader.loadChars( "/b/a0/symbolName", true );
            if( ( s = lookupString( ( short )id, symbolNameChars, -1 ) ) == null )
                s = "";
            if( flags != 0 )
            {
                StringBuffer stringbuffer = new StringBuffer();
                if( flags == -2 )
                    stringbuffer.append( ' ' );
                s = stringbuffer.append( ( char )id ).append( ' ' ).append( s ).toString();
            }
        }
        return s;
    }

    /**
     * Resolves what the key is bound to. A negative entry gives null and entry 0 gives "".
     * locateEntry yields the record offset j, and the kind byte at j picks the naming. Kinds 0
     * (command id at j + 3) and 17 (named command) go on to a group search, which prefixes the
     * first group whose item list holds the command: for example, "Edit - Copy". A command without
     * text is shown as its number; a named one is shown as "name - number".
     */
    public String getDescriptionText( int glyphIndex, int flags )
    {
        MenuHandler buf = buffer;
        if( buf == null )
            buf = context.systemConfig;
        int i3 = buf.findEntry( glyphIndex );
        if( i3 < 0 )
            return null;
        if( i3 == 0 )
            return "";
        int j = buf.locateEntry( i3, flags );
        if( j == 0 )
            return "";
        byte abyte0[] = buf.accelBytes;
        String s = null;
        String s1 = null;
        int i = 0;
        switch( abyte0[ j ] )
        {
            default:
                return buf.readString( i3, j );

            case 6: // '\006'
                return getSymbolName( buf.readValue( j + 1 ), -1 );

            case 5: // '\005'
                {
                    Object obj = getValue( buf.readValue( j + 1 ) );
                    return obj != null ? obj.toString() : "";
                }

            case 3: // '\003'
                return null;

            case 0: // '\0'
                i = ( short )buf.readValue( j + 3 );
                s = lookupString( i, getResourcePath( 0 ), 6 );
                break;

            case 1: // '\001'
            case 2: // '\002'
                if( descriptionChars == null )
                {
                    // The table loaded depends on the flags of the first call; later calls reuse
                    // it whatever their flags.
                    descriptionChars = ( char[] )( flags < 3 ? context.systemConfig.loadResource( null, "/b/a0/acceDescription", 12, 8, -1 ) : ( Object )context.systemConfig.resolveMenuData( null, flags, -1, 12, 15, null, 4179 ) );
                }
                return lookupString( ( short )buf.readValue( j + 3 ), descriptionChars, -1 );

            case 8: // '\b'
                {
                    i = buf.readValue( j + 1 );
                    int c;
                    String s2;
                    if( i >= 16384 )
                    {
                        c = i - 16384;
                        s2 = null;
                    }
                    else
                    {
                        Object obj2 = getValue( i );
                        if( obj2 == null )
                            return "";
                        s2 = ( String )obj2;
                        c = s2.charAt( 0 );
                    }
                    Object obj3 = lookupInfo( c );
                    if( obj3 == null && s2 != null )
                        return s2.substring( 1 );
                    return ( String )obj3;
                }

            case 17: // '\021'
                {
                    i = buf.readValue( j + 1 );
                    s1 = buf.readString( i3, j );
                    Object o = context.invokeDataCommand( 2, s1, null, null );
                    if( o instanceof Integer )
                    {
                        // The data command's numeric result, with bit 0x4000, forms the high half
                        // of the menu-data key, and the char of i forms the low half.
                        int j3 = ( ( Integer )o ).intValue() | 0x4000;
                        Object obj4 = context.systemConfig.getMenuData( j3 << 16 | ( char )i, 0 );
                        if( obj4 instanceof emo.ebeans.data.MenuItemData )
                            s = ( ( emo.ebeans.data.MenuItemData )obj4 ).getText( 6 );
                    }
                    break;
                }
        }
        int[] ai = ( int[] )getIdList( 24576, 0 );
        String s3 = null;
        label0:
        for( int j1 = 0, k1 = ai.length; j1 < k1; j1++ )
        {
            Object obj1 = getIdList( ai[ j1 ], 0 );
            if( obj1 instanceof Object[] )
            {
                Object[] aobj = ( Object[] )obj1;
                for( int l1 = aobj.length; l1-- > 0; )
                {
                    // For a plain command, a group matches on an Integer equal to i. For a named
                    // command, it matches on a string with i at index 2, followed by exactly the
                    // name.
                    if( s1 == null )
                    {
                        if( !( aobj[ l1 ] instanceof Integer ) || ( ( Integer )aobj[ l1 ] ).intValue() != i )
                            continue;
                        obj1 = null;
                        break;
                    }
                    if( aobj[ l1 ] instanceof String )
                    {
                        String s4 = ( String )aobj[ l1 ];
                        if( i != s4.charAt( 2 ) || s4.length() != 3 + s1.length() || !s4.endsWith( s1 ) )
                            continue;
                        obj1 = null;
                        break;
                    }
                }

            }
            else if( s1 == null )
            {
                int ai2[] = ( int[] )obj1;
                int l1 = ai2.length;
                do
                {
                    // When no id in an int[] group matches, the search moves on to the next group.
                    if( l1-- <= 0 )
                        continue label0;
                }
                while( ai2[ l1 ] != i );
                obj1 = null;
            }
            if( obj1 == null )
            {
                // The group id's low 13 bits, moved into the 0x2000 range, name the group; for
                // example, 0x4005 gives 0x2005.
                s3 = lookupString( ( ai[ j1 ] & 0x1fff ) | 0x2000, getResourcePath( 0 ), -1 );
                break;
            }
        }

        String s5;
        if( s != null )
            s5 = ComponentUtil2.stripHelpSuffix( s, 3 );
        else if( s1 == null )
            return Integer.toString( i );
        else
            s5 = ( new StringBuilder( String.valueOf( s1 ) ) ).append( " - " ).append( i ).toString();
        if( s3 != null )
            return ( new StringBuilder( String.valueOf( s3 ) ) ).append( " - " ).append( s5 ).toString();
        else
            return s5;
    }

    /**
     * i must be 0, 1 or 2, the cache size, which maps to table ids 13, 14 and 15. View modes 3 and
     * up take the table from menu data. Lower modes load a named resource, and index 0 appends the
     * mode digit: mode 2 gives "/b/a0/accelerator2". The cache is not keyed by view mode.
     */
    private char[] getResourcePath( int i )
    {
        if( resourcePaths == null )
            resourcePaths = new char[ 3 ][];
        char ac[] = resourcePaths[ i ];
        if( ac == null )
        {
            int j = context.viewMode;
            int k = i != 0 ? i != 1 ? 15 : 14 : 13;
            if( j >= 3 )
            {
                ac = ( char[] )context.systemConfig.resolveMenuData( null, j, -1, k, 15, null, 4179 );
                resourcePaths[ i ] = ac;
                return ac;
            }
            String s = null;
            switch( i )
            {
                case 0: // '\0'
                    s = ( new StringBuilder( "/b/a0/accelerator" ) ).append( ( char )( 48 + j ) ).toString();
                    break;

                case 1: // '\001'
                    s = "/b/a0/menuSource";
                    break;

                default:
                    s = "/b/a0/barSource";
                    break;
            }
            ac = ( char[] )context.systemConfig.loadResource( null, s, k, 8, -1 );
            resourcePaths[ i ] = ac;
        }
        return ac;
    }

    /**
     * Flags bit 8 returns the chars of symbol name 1 as ints, without caching. Otherwise flags
     * selects a table, 0 to 2. Id 24576 is the group list, cached in cachedIds. Other ids keep
     * their low 13 bits c, are looked up as c | 0x4000 and are cached in cachedValues[flags][c &
     * 0xff]. That row exists only once the group list for the same flags has been built, so the
     * group list must be built first.
     */
    public Object getIdList( int id, int flags )
    {
        if( ( flags & 8 ) != 0 )
        {
            String s = getSymbolName( 1, 0 );
            int i = s.length();
            int[] ai = new int[ i ];
            for( int j = 0; j < i; j++ )
                ai[ j ] = ( short )s.charAt( j );

            return ai;
        }
        if( cachedIds == null )
        {
            cachedIds = new int[ 3 ][];
            cachedValues = new Object[ 3 ][];
        }
        Object[] aobj = ( Object[] )null;
        int[] ai = ( int[] )null;
        Object[] cache;
        int i3;
        if( id == 24576 )
        {
            cache = cachedIds;
            i3 = flags;
        }
        else
        {
            char c = ( char )( id & 0x1fff );
            id = c | 0x4000;
            cache = cachedValues[ flags ];
            i3 = c & 0xff;
        }
        Object obj = cache[ i3 ];
        if( obj == null )
        {
            String s1 = lookupString( id, getResourcePath( flags ), -1 );
            int k = s1 != null ? s1.length() : 0;
            // Entries are char pairs, so half the length bounds the count, and the result is
            // trimmed to the number kept.
            int cnt = k >> 1;
            aobj = ( Object[] )null;
            ai = new int[ cnt ];
            if( id == 24576 && cachedValues[ flags ] == null )
                cachedValues[ flags ] = new Object[ cnt ];
            int j1 = 0;
            MenuHandler buf = context.systemConfig;
            int k1 = buf.getFlag();
            int flags0 = k1 << 16 | 0x10 | 0x80;
            int cur = 0;
            while( cur < k )
            {
                short sch = ( short )s1.charAt( cur++ );
                // A pair whose second char, masked with the buffer flag, is nonzero does not apply
                // to this buffer and is skipped.
                int l2 = s1.charAt( cur++ ) & k1;
                // an id of -1 is followed by the length and the chars of a name
                if( sch == -1 )
                {
                    int l1 = s1.charAt( cur++ );
                    int i2 = cur;
                    cur += l1;
                    // Names are kept only in item lists, and only when the system config knows
                    // them. The first name kept switches the result to Object[], with earlier ids
                    // boxed.
                    if( l2 == 0 && id != 24576 )
                    {
                        Object obj6;
                        String s2 = s1.substring( i2, i2 + l1 );
                        if( ( obj6 = buf.getInfo( 255, s2, flags0 ) ) != null && obj6 != "" )
                        {
                            if( aobj == null )
                            {
                                aobj = new Object[ cnt ];
                                for( int j2 = 0; j2 < j1; j2++ )
                                    aobj[ j2 ] = ( Object )ai[ j2 ];

                            }
                            aobj[ j1++ ] = s2;
                        }
                    }
                    continue;
                }
                if( l2 != 0 )
                    continue;
                // Item lists drop ids whose menu data is "". The group list keeps id 8451 only in
                // view mode 1, and drops groups below 256 (low 13 bits) whose own item list is
                // empty. That recursive call fills the row allocated above.
                boolean flag1 = id != 24576 ? buf.getMenuData( sch, flags0 ) == "" : sch == 8451 ? context.viewMode != 1 : ( sch & 0x1fff ) < 256 && Array.getLength( getIdList( sch, flags ) ) == 0;
                if( !flag1 )
                    if( aobj != null )
                        aobj[ j1++ ] = ( int )sch;
                    else
                        ai[ j1++ ] = sch;
            }
            if( aobj != null )
            {
                obj = aobj;
                if( j1 != cnt )
                {
                    Object aobj1[] = new Object[ j1 ];
                    System.arraycopy( aobj, 0, aobj1, 0, j1 );
                    obj = aobj1;
                }
            }
            else
            {
                obj = ai;
                if( j1 != cnt )
                {
                    int ai1[] = new int[ j1 ];
                    System.arraycopy( ai, 0, ai1, 0, j1 );
                    obj = ai1;
                }
            }
            if( cache != null )
                cache[ i3 ] = obj;
        }
        return obj;
    }

    /**
     * With flags bit 8, ints become symbol names in the " c name" form. Otherwise each Integer or
     * int is named from table flags, with group ids 8192 to 28671 moved into the 0x2000 range, so
     * 16389 becomes 8197. The fallback text index is 6 for table 1 and 5 otherwise. Strings are
     * named through the system config, and anything unresolved becomes "".
     */
    public Object[] toStringArray( Object array, int flags )
    {
        int i = Array.getLength( array );
        Object[] aobj = new Object[ i ];
        if( ( flags & 8 ) != 0 )
        {
            for( int l = 0; l < i; l++ )
                aobj[ l ] = getSymbolName( ( ( int[] )array )[ l ], -2 );

            return aobj;
        }
        char[] resId = getResourcePath( flags );
        for( int i1 = 0; i1 < i; i1++ )
        {
            String s = null;
            int k = -1;
            if( array instanceof int[] )
            {
                k = ( ( int[] )array )[ i1 ];
            }
            else
            {
                Object obj = ( ( Object[] )array )[ i1 ];
                if( obj instanceof Integer )
                {
                    k = ( ( Integer )obj ).intValue();
                }
                else
                {
                    Object obj1 = context.systemConfig.getInfo( 255, obj, 0 );
                    if( obj1 instanceof emo.ebeans.data.MenuItemData )
                        s = ( ( emo.ebeans.data.MenuItemData )obj1 ).getText( 6 );
                }
            }
            if( k > 8191 && k < 28672 )
                k = ( k & 0x1fff ) | 0x2000;
            if( k != -1 )
                s = lookupString( k, resId, flags == 1 ? 6 : 5 );
            aobj[ i1 ] = s != null ? ( Object )ComponentUtil2.stripHelpSuffix( s, 3 ) : ( Object )"";
        }

        return aobj;
    }

    /**
     * Case-insensitive for ASCII letters only, and null sorts first. At the first differing char,
     * chars from 0x4E00 to 0x9FA5 sort after all others. Two such chars compare by sortTable (row
     * offset >> 8, column low byte), then by code point. When one string is a prefix of the other,
     * the shorter sorts first: "ab" against "ABC" gives -1.
     */
    public static int compareNames( String s, String s1 )
    {
        if( s == s1 )
            return 0;
        if( s == null || s1 == null )
            return s == null ? -1 : 1;
        int i = s.length();
        int j = s1.length();
        int k = i <= j ? i : j;
        for( int l = 0; l < k; l++ )
        {
            int i1 = s.charAt( l );
            if( i1 >= 97 && i1 <= 122 )
                i1 -= 32;
            int j1 = s1.charAt( l );
            if( j1 >= 97 && j1 <= 122 )
                j1 -= 32;
            if( i1 != j1 )
            {
                // CJK ideographs are ordered through the sort table
                i1 -= 19968;
                j1 -= 19968;
                boolean flag = i1 >= 0 && i1 <= 20901;
                boolean flag1 = j1 >= 0 && j1 <= 20901;
                if( flag != flag1 )
                    return flag ? 1 : -1;
                if( !flag )
                {
                    // Both offsets are shifted alike, so this is the plain code point difference.
                    return i1 - j1;
                }
                else
                {
                    char c = StringUtil.sortTable[ i1 >> 8 ].charAt( i1 & 0xff );
                    char c1 = StringUtil.sortTable[ j1 >> 8 ].charAt( j1 & 0xff );
                    return c != c1 ? ( int )( c - c1 ) : i1 - j1;
                }
            }
        }

        return i - j;
    }
    /** The store the customize pages edit: the session target, else the current node. */
    public BarCustomData getEntryStore()
    {
        return target != null ? target : context.editorManager.currentNode;
    }

    /** Resets the target in mode 6, 7 or 8 (see setState). */
    public void applyMode( int m )
    {
        setState( m );
    }

    /**
     * Passes the code straight to setState, like applyMode.
     */
    public void setCommandMode( int m )
    {
        setState( m );
    }

    /** The group list (24576) or one group's item ids, as getIdList gives them. */
    public Object getCodes( int id, int flags )
    {
        return getIdList( id, flags );
    }

    /**
     * Same as getCodes.
     */
    public Object lookup( int id, int flags )
    {
        return getIdList( id, flags );
    }

    /** The names of the ids, as toStringArray gives them. */
    public Object[] getNames( Object ids, int flags )
    {
        return toStringArray( ids, flags );
    }

    /**
     * Same as getNames.
     */
    public Object resolveColumn( Object ids, int flags )
    {
        return toStringArray( ids, flags );
    }

    /** The value of entry i (a macro name for the macro commands), or null. */
    public Object getEntry( int i )
    {
        return getValue( i );
    }

    /**
     * Same as getSymbolName, including its flags forms.
     */
    public String getName( int id, int flags )
    {
        return getSymbolName( id, flags );
    }

    /** The slot index of the text among entries of kind i (added when flag is true), or -1. */
    public int lookupCode( String s, int i, boolean flag )
    {
        return findOrAdd( s, i, flag );
    }

    /**
     * Same as lookupCode.
     */
    public int lookupIndex( String s, int i, boolean flag )
    {
        return findOrAdd( s, i, flag );
    }

    /** What the key runs in the view mode, as getDescriptionText names it ("" when it is free, null when it cannot be bound). */
    public String getShortcutText( int key, int viewMode )
    {
        return getDescriptionText( key, viewMode );
    }

    /** Queues the entry's change for the commit (setState(3)), as recordChange does. */
    public void setEntry( int id, boolean flag, Object value )
    {
        recordChange( id, flag, value );
    }

    /**
     * Queues like setEntry, but returns the value passed in, not what was stored (which is null
     * when it equals the current one).
     */
    public Object storeValue( int id, boolean flag, Object value )
    {
        recordChange( id, flag, value );
        return value;
    }
}
