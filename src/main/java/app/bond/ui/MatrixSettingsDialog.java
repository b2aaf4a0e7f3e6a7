/*
 * Edits a matrix object's row and column counts, horizontal and vertical alignment, equal-width
 * and equal-height flags, border style, and the row and column separator arrays. One constructor
 * starts from a requested size; the other reads the attributes of an existing DoorCommand. Both
 * then build the controls in initComponents and show the dialog. Radio groups, check boxes and,
 * for a new matrix, the size spinners update the fields as the user works, and the spinners also
 * resize the separator arrays and refresh the grid preview. On OK the fields go into one AttrStore
 * slot, and from there they either build a new matrix added to the editor's content or are applied
 * to the edited matrix as old/new value pairs.
 */
package app.bond.ui;

import app.doors.build.DoorCommand;
import app.doors.build.DoorFactory;
import app.doors.build.DoorSegment;
import app.bond.util.AttrHelper;
import app.core.content.ContentData;
import app.core.content.IWorkBean;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.BasePanel;
import app.ui.RadioIconButton;
import app.ui.NumberSpinner;
import app.ui.RadioGroup;
import app.ui.SelectionListener;
import app.ui.ComponentUtil2;
import app.ui.PushButton;
import emo.doors.AttrStore;
import emo.doors.ChangeLog;
import app.system.AppSystem;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MatrixSettingsDialog
    extends KeyNavDialog
    implements ActionListener, SelectionListener, ChangeListener
{
    private final AppSystem context;

    /**
     * Matrix being edited, or null for a new one. The null case makes actionPerformed create a
     * matrix instead of updating one, and the field is set to null again after OK.
     */
    private DoorCommand doorCommand;
    private int equalWidth;
    private int equalHeight;
    /**
     * The default 1 preselects the second button of each alignment group for a new matrix. The
     * edit constructor overwrites both values, and they must stay within 0-4 (horizontal) and 0-2
     * (vertical), because initComponents indexes the button arrays with them.
     */
    private int verticalAlign = 1;
    private int horizontalAlign = 1;
    /**
     * Separator flags, one per boundary, so they hold columns+1 and rows+1 entries. Unlike most
     * fields here, they are package-private.
     */
    byte[] columnLines;
    byte[] rowLines;
    /**
     * Border style code. -1 corresponds to the last palette button; see the mapping in
     * initComponents and selected.
     */
    private int borderStyle = -1;
    int rows;
    int columns;
    int width;
    int height;
    private RadioIconButton[] borderStyleButtons;
    private SymbolPalette borderStylePanel;
    private RadioGroup horizontalGroup;
    private RadioGroup verticalGroup;
    private RadioGroup borderStyleGroup;
    private RadioIconButton alignLeft;
    private RadioIconButton alignCenter;
    private RadioIconButton alignRight;
    private RadioIconButton alignTop;
    private RadioIconButton alignBaseline;
    private RadioIconButton alignBottom;
    private RadioIconButton alignEquals;
    private RadioIconButton alignDecimal;
    private IconCheckBox equalWidthCheck;
    private IconCheckBox equalHeightCheck;
    private MnemonicLabel columnAlignLabel;
    private MnemonicLabel rowAlignLabel;
    private MnemonicLabel columnCountLabel;
    private MnemonicLabel rowCountLabel;
    private MnemonicLabel hintLabel;
    private MnemonicLabel borderStyleLabel;
    private NumberSpinner columnSpinner;
    private NumberSpinner rowSpinner;
    private BasePanel matrixView;
    /**
     * Number of components placed by the latest layoutRow call.
     */
    private int componentCount;
    private int originX;
    private int originY;
    /**
     * layoutRow sets this to the x after its last component; initComponents then overwrites it
     * with width-74 for the OK and Cancel column.
     */
    private int buttonX;
    /**
     * Static value returned by init and passed back to it by the next dialog, so all instances
     * share it.
     */
    private static int cachedSlot;

    /**
     *  Constructs a MatrixSettingsDialog for a new matrix of the given size.
     *  @param app the AppSystem instance
     *  @param frame the parent Frame
     *  @param rows number of rows
     *  @param columns number of columns
     */
    public MatrixSettingsDialog( AppSystem app, Frame frame, byte rows, byte columns )
    {
        super( frame, true );
        context = app;
        // The size is stored before initComponents, which seeds the spinners and the separator
        // arrays from it.
        this.columns = columns;
        this.rows = rows;
        setTitle( "矩阵设置" );

        //initialize the dialog.
        initComponents( true );
        show();
    }

    /**
     *  Constructs a MatrixSettingsDialog to edit an existing matrix.
     *  @param app the AppSystem instance
     *  @param frame the parent Frame
     *  @param doorCommand the matrix object to edit
     */
    public MatrixSettingsDialog( AppSystem app, Frame frame, DoorCommand doorCommand )
    {
        super( frame, true );
        context = app;
        this.doorCommand = doorCommand;

        //read the current attribute values of the object.
        rows = AttrHelper.getInt( this.doorCommand, -88 );
        columns = AttrHelper.getInt( this.doorCommand, -87 );
        equalWidth = AttrHelper.getInt( this.doorCommand, -86 );
        equalHeight = AttrHelper.getInt( this.doorCommand, -85 );
        horizontalAlign = AttrHelper.getInt( this.doorCommand, -83 );
        verticalAlign = AttrHelper.getInt( this.doorCommand, -84 );
        columnLines = (byte [] )AttrHelper.getValue( this.doorCommand, 0X5C, 536870970 );
        // The arrays are copied so that changes made in the dialog stay off the object's own
        // arrays until OK applies them.
        columnLines = columnLines.clone();
        rowLines = (byte [] )AttrHelper.getValue( this.doorCommand, 0X5B, 536870970 );
        rowLines = rowLines.clone();
        borderStyle = AttrHelper.getInt( this.doorCommand, -82 );
        setTitle( "矩阵设置" );

        //initialize the dialog.
        initComponents( false );
        show();
    }


    /**
     *  Builds the dialog's components.
     *  @param isNew true when a new matrix is being created
     */
    private void initComponents( boolean isNew )
    {
        // Fixed dialog width; the OK and Cancel x position is derived from it.
        width = 380;
        width += 0;
        alignLeft = new RadioIconButton( "左对齐(L)", false, 'L' );
        alignCenter = new RadioIconButton( "居中对齐(N)", false, 'N' );
        alignRight = new RadioIconButton( "右对齐(I)", false, 'I' );
        alignEquals = new RadioIconButton( "等号对齐(Q)", false, 'Q' );
        alignDecimal = new RadioIconButton( "小数点对齐(D)", false, 'D' );
        JToggleButton[] horizontalAlignButtons = new JToggleButton[ 5 ];
        horizontalAlignButtons[ 0 ] = alignLeft;
        horizontalAlignButtons[ 1 ] = alignCenter;
        horizontalAlignButtons[ 2 ] = alignRight;
        horizontalAlignButtons[ 3 ] = alignEquals;
        horizontalAlignButtons[ 4 ] = alignDecimal;
        horizontalAlignButtons[ horizontalAlign ].setSelected( true );
        // The group reports changes to selected(), which stores the new index in horizontalAlign.
        horizontalGroup = new RadioGroup( horizontalAlignButtons, this, this );

        alignTop = new RadioIconButton( "上对齐(T)", false, 'T' );
        alignBaseline = new RadioIconButton( "基线对齐(S)", false, 'S' );
        alignBottom = new RadioIconButton( "下对齐(B)", false, 'B' );
        JToggleButton[] verticalAlignButtons = new JToggleButton[ 3 ];
        verticalAlignButtons[ 0 ] = alignTop;
        verticalAlignButtons[ 1 ] = alignBaseline;
        verticalAlignButtons[ 2 ] = alignBottom;
        verticalAlignButtons[ verticalAlign ].setSelected( true );
        verticalGroup = new RadioGroup( verticalAlignButtons, this, this );

        columnAlignLabel = new MnemonicLabel( "列对齐" );
        rowAlignLabel = new MnemonicLabel( "行对齐" );

        JComponent[] verticalComponents = verticalComponents();
        JComponent[] horizontalComponents;
        JComponent[] extraComponents;
        int componentHeight = 20;
        int componentWidth = 200;
        originX = 0;
        originY = 0;
        // The left column stacks from the top: label at y 0, left/centre/right row at 23,
        // equals/decimal row at 46, row-alignment label at 69 and vertical row at 92. Each step is
        // the 20-pixel height plus 3.
        ComponentUtil2.addPreferred( columnAlignLabel, contentPanel, originX, originY, componentWidth, componentHeight );
        originY += componentHeight + 3;

        // number of alignment rows, used for the dialog height
        int alignRowCount = 3;

        horizontalComponents = horizontalComponents();

        extraComponents = extraAlignComponents();


        // With x 3, width 100 and gap 3, the three buttons start at 3, 106 and 209.
        layoutRow( contentPanel, horizontalComponents, componentHeight, 100, 3, originY, 3 );
        originY += componentHeight + 3;
        layoutRow( contentPanel, extraComponents, componentHeight, 100, 3, originY, 3 );
        originY += componentHeight + 3;

        ComponentUtil2.addPreferred( rowAlignLabel, contentPanel, originX, originY, componentWidth, componentHeight );
        originY += componentHeight + 3;

        layoutRow( contentPanel, verticalComponents, componentHeight, 100, 3, originY, 3 );

        // For a new matrix the spinners are limited to 1-31. When editing, they are disabled and
        // get no change listener, so an existing matrix keeps its size.
        columnSpinner = new NumberSpinner( columns, 1, 35 );
        if (isNew) {
            columnSpinner.setLimit(1.0, 31.0, true, false, columns);
            columnSpinner.enableCheck();
        } else {
            columnSpinner.setEnabled(false);
        }
        columnCountLabel = new MnemonicLabel( "列数(C):", 'C' );

        rowSpinner = new NumberSpinner( rows, 1, 35 );
        if (isNew) {
            rowSpinner.setLimit(1.0, 31.0, true, false, rows);
            rowSpinner.enableCheck();
        } else {
            rowSpinner.setEnabled(false);
        }
        rowCountLabel = new MnemonicLabel( "行数(R):", 'R' );

        // The preview grid starts at y 122, below the alignment rows. The size controls sit to its
        // right at x 235, starting 18 lower at y 140, with the row spinner at 170.
        originY += 30;
        int componentX = originX + 220 + 15;
        int componentY = originY + 18;

        ComponentUtil2.addPreferred( columnCountLabel, contentPanel, componentX, componentY, 100, componentHeight );
        columnSpinner.addWithLabel( contentPanel, componentX, componentY, columnCountLabel, 50, this );
        componentY += 30;
        ComponentUtil2.addPreferred( rowCountLabel, contentPanel, componentX, componentY, 100, componentHeight );

        rowSpinner.addWithLabel( contentPanel, componentX, componentY, rowCountLabel, 50, this );

        equalWidthCheck = new IconCheckBox( "列宽相等(W)", ( equalWidth == 1 ), 'W', this, this );
        equalWidthCheck.addChangeListener( this );

        equalHeightCheck = new IconCheckBox( "行高相等(E)", ( equalHeight == 1 ), 'E', this, this );
        equalHeightCheck.addChangeListener( this );


        // The right column continues with check boxes at y 203 and 227, the border label at 260
        // and the palette at 284.
        componentY += 33;
        ComponentUtil2.addPreferred( equalWidthCheck, contentPanel, componentX, componentY, 150, 25 );

        componentY += 24;
        ComponentUtil2.addPreferred( equalHeightCheck, contentPanel, componentX, componentY, 150, 25 );



        componentY += 33;


        borderStyleLabel = new MnemonicLabel( "边框线型" );
        ComponentUtil2.addPreferred( borderStyleLabel, contentPanel, componentX, componentY, 100, 20 );
        componentY += 24;

        borderStylePanel = new SymbolPalette();
        ComponentUtil2.addPreferred( borderStylePanel, contentPanel, componentX, componentY, 150, 54 );

        borderStyleButtons = borderStylePanel.getButtons();

        // map the border style to the index of its button
        int value;
        // Maps the stored style to a palette button: 5 to 0, 0 to 1, 1 to 2, 4 to 3 and 3 to 4.
        // Any other value, -1 included, selects button 5. selected() applies the inverse.
        switch ( borderStyle )
        {
            case 0:
                value = 1;
                break;
            case 1:
                value = 2;
                break;
            case 3:
                value = 4;
                break;
            case 4:
                value = 3;
                break;
            case 5:
                value = 0;
                break;
            default:
                value = 5;
        }

        borderStyleButtons[ value ].setSelected( true );
        borderStyleGroup = new RadioGroup( borderStyleButtons, this, this );

        // The preview grid gets a reference to this dialog and occupies 220 by 220 at the left,
        // under the alignment rows.
        matrixView = new GridEditor( this );
        matrixView.setBorder( BorderFactory.createLineBorder( Color.black ) );

        ComponentUtil2.addPreferred( matrixView, contentPanel, originX, originY, 220, 220 );


        hintLabel = new MnemonicLabel( "在组件之间单击以增加或改变分隔线。" );

        componentX = originX + 6;
        componentY = originY + 220 + 3;

        ComponentUtil2.addPreferred( hintLabel, contentPanel, componentX, componentY, hintLabel.getPreferredSize().width, 20 );
        // A new matrix gets zeroed arrays of columns+1 and rows+1 entries, so 3 columns give 4
        // column flags. They exist before computeCellSize runs below.
        if ( isNew )
        {
            //a new matrix starts without separator lines.
            columnLines = new byte[ columns + 1 ];
            rowLines = new byte[ rows + 1 ];
            for ( int i = 0; i < columnLines.length; i++ )
            {
                columnLines[ i ] = 0;
            }

            for ( int i = 0; i < rowLines.length; i++ )
            {
                rowLines[ i ] = 0;
            }
        }

        ( (GridEditor)matrixView ).computeCellSize();
        matrixView.repaint();

        //add listeners.
        if ( isNew )
        {
            // Registered only now, so the spinner set-up above cannot reach stateChanged.
            columnSpinner.addChangeListener( this );
            rowSpinner.addChangeListener( this );
        }

        // OK and Cancel stack at the right edge at x 306. OK is at y 10, and Cancel sits 10 pixels
        // below OK's bottom edge.
        buttonX = width - 74;
        originY = 10;
        defaultButton = new PushButton( "确定", contentPanel, buttonX, originY, this );
        defaultButton.addActionListener( this );
        originY += 10 + defaultButton.getHeight();
        altButton = new PushButton( "取消", contentPanel, buttonX, originY, this );
        altButton.addActionListener( this );
        // Height is 60 + 220 + 3 rows of 20 + 10, plus the hint label height, which is 350 plus
        // that height; a 20-pixel hint gives 370.
        height = 60 + hintLabel.getHeight() + 220 + componentHeight * alignRowCount + 10;

        cachedSlot = init( cachedSlot, width, height );
    }


    /*
    *  Lays out the given components in a row.
    */
    public void layoutRow( JComponent parent, JComponent[] components, int height, int width, int x, int y, int gap )
    {
        componentCount = components.length;
        for ( int i = 0; i < componentCount; i++ )
        {
            ComponentUtil2.addPreferred( components[ i ], parent, x, y, width + 8, height );
            x += width + gap;
        }
        buttonX = x;
    }

    /**
     * Left, centre and right share the first row, and equals and decimal go on the second row
     * through extraAlignComponents. The radio group still numbers all five as 0-4.
     */
    private JComponent[] horizontalComponents()
    {
        JComponent[] hs = new JComponent[ 3 ];
        hs[ 0 ] = alignLeft;
        hs[ 1 ] = alignCenter;
        hs[ 2 ] = alignRight;
        return hs;
    }

    private JComponent[] verticalComponents()
    {
        JComponent[] vs = new JComponent[ 3 ];
        vs[ 0 ] = alignTop;
        vs[ 1 ] = alignBaseline;
        vs[ 2 ] = alignBottom;
        return vs;
    }

    private JComponent[] extraAlignComponents()
    {
        JComponent[] extras = new JComponent[ 2 ];
        extras[ 0 ] = alignEquals;
        extras[ 1 ] = alignDecimal;
        return extras;
    }


    /**
     * OK packs the current values into the store and then either creates or updates the matrix
     * before closing. Cancel only closes.
     */
    public void actionPerformed( ActionEvent e )
    {
        final Object source = e.getSource();
        if ( source == defaultButton )
        {
            // Sizes are read back from the spinners and narrowed to byte. For an edited matrix the
            // spinners are disabled and keep the values read from the object.
            rows = (byte)(int)rowSpinner.getValue();
            columns = (byte)(int)columnSpinner.getValue();
            AttrStore store = AttrHelper.getAttrStore( context, null);
            // One slot holds nine entries: the seven ints and the two separator arrays written
            // below.
            int index = store.allocate( 9 );
            // -100+12 to -100+18 are the ids the edit constructor reads (-88 to -82). Row flags go
            // under 0X5B and column flags under 0X5C, with the same flag argument used when
            // reading them.
            store.setInt( index, -100 + 12, rows );
            store.setInt( index, -100 + 13, columns );
             store.setInt( index, -100 + 14, equalWidth );
            store.setInt( index, -100 + 15, equalHeight );
            store.setInt( index, -100 + 17, horizontalAlign );
             store.setInt( index, -100 + 16, verticalAlign );
            store.setInt( index, -100 + 18, borderStyle);
            store.setBytes( index, 0X5B, rowLines, 536870970 );
            store.setBytes( index, 0X5C, columnLines, 536870970 );

            if ( doorCommand == null )
            {
                //create a new matrix with one segment per cell.
                final int shared = store.getInt( index, 268435504, -1 );
                IWorkBean m_itsDoor = context.getEquationEditor() ;
                final ChangeLog m_doorChangeLog = m_itsDoor.getModel().getChangeLog();
                // The new matrix is built on the editor model's change log with type code 14. Its
                // shared value was read from the slot with -1 as the third argument.
                doorCommand = new DoorCommand( m_doorChangeLog, 14, shared );

                // One empty segment is created per cell, on the same change log; 3 rows by 4
                // columns give 12 segments.
                DoorSegment[] segments = new DoorSegment[ rows * columns ];
                for ( int i = 0; i < rows * columns; i++ )
                {
                    segments[ i ] = DoorFactory.newSegment( m_doorChangeLog );
                }
                doorCommand.setSegments( segments );

                m_itsDoor.addContent( new ContentData[]{ doorCommand } );
            }
            else
            {
                //apply the changed attributes to the existing matrix.
                Object[] oldAttributes = { AttrHelper.getInt( doorCommand, -100 + 12 ),
                                          AttrHelper.getInt( doorCommand, -100 + 13 ),
                                          AttrHelper.getInt( doorCommand, -100 + 14 ),
                                          AttrHelper.getInt( doorCommand, -100 + 15 ),
                                          AttrHelper.getInt( doorCommand, -100 + 17 ),
                                          AttrHelper.getInt( doorCommand, -100 + 16 ),
                                          AttrHelper.getInt( doorCommand, -100 + 18 ),
                                          ( (byte[])AttrHelper.getValue( doorCommand, 0X5B, 536870970 ) ).clone(),
                                          ( (byte[])AttrHelper.getValue( doorCommand, 0X5C, 536870970 ) ).clone()
                };
                // Values must appear in the same order as oldAttributes, because applyValues pairs
                // the two arrays by position. The ints are boxed, and the old arrays were copied
                // so they keep the values from before the change.
                Object[] newAttributes = { rows,
                                           columns,
                                           equalWidth,
                                           equalHeight,
                                           horizontalAlign,
                                           verticalAlign,
                                           borderStyle,
                                           rowLines,
                                           columnLines
                };
                // Reads the same slot entry as in the creation path, but passes the matrix's
                // current shared attribute index as the third argument.
                int shared = store.getInt( index, 268435504, doorCommand.getSharedAttrIndex() );
                doorCommand.applyValues( oldAttributes, newAttributes, shared );
            }
            doorCommand = null;
            close();
        }
        else if ( source == altButton )
        {
            close();
        }
    }

    /**
     * For an alignment group, stores the chosen index. For the border palette, converts the
     * selected button back to a style code.
     */
    public void selected( RadioGroup group, int index )
    {
        if ( group == horizontalGroup )
        {
            horizontalAlign = (byte)group.getSelectedIndex();
        }
        else if ( group == verticalGroup )
        {
            verticalAlign = (byte)group.getSelectedIndex();
        }
        else if ( group == borderStyleGroup )
        {
            // Inverse of the initComponents mapping: button 0 gives 5, 1 gives 0, 2 gives 1, 3
            // gives 4 and 4 gives 3. Button 5, or no selection, gives -1.
            if ( borderStyleButtons[ 0 ].isSelected() )
            {
                borderStyle = 5;
            }
            else if ( borderStyleButtons[ 1 ].isSelected() )
            {
                borderStyle = 0;
            }
            else if ( borderStyleButtons[ 2 ].isSelected() )
            {
                borderStyle = 1;
            }
            else if ( borderStyleButtons[ 3 ].isSelected() )
            {
                borderStyle = 4;
            }
            else if ( borderStyleButtons[ 4 ].isSelected() )
            {
                borderStyle = 3;
            }
            else
            {
                borderStyle = -1;
            }
        }
    }

    /**
     * The check boxes store 1 or 0. The spinner branches hang off the trailing else, so they run
     * only for other sources. They re-clamp the typed value to 1-31 and fall back to 5 when the
     * text does not parse.
     */
    public void stateChanged( ChangeEvent e )
    {
        Object source = e.getSource();
        if ( source == equalWidthCheck )
        {
            equalWidth = ( equalWidthCheck.isSelected() ) ? (byte)1 : (byte)0;
        }
        else if ( source == equalHeightCheck )
        {
            equalHeight = ( equalHeightCheck.isSelected() ) ? (byte)1 : (byte)0;
        }
        else

        if ( e.getSource() == columnSpinner )
        {
            int n;
            try
            {
                n = Integer.parseInt( columnSpinner.getTextField().getText() );
                if ( n < 1 )
                {
                    n = 1;
                    columnSpinner.setValue( n );
                }
                else if ( n > 31 )
                {
                    n = 31;
                    columnSpinner.setValue( n );
                }
            }
            catch ( Exception ex )
            {
                n = 5;
                columnSpinner.setValue( n );
            }
            // Resizes the flags to n+1 entries and keeps the leading old ones. Going from 3 to 5
            // columns copies 4 flags into a 6-entry array and leaves 2 at zero; going from 5 to 3
            // copies the first 4. columns is updated only after the copy, because the copy length
            // uses the old count.
            byte[] array = new byte[ n + 1 ];
            if ( columnLines != null )
            {
                System.arraycopy( columnLines, 0, array, 0, Math.min( n, columns ) + 1 );
            }
            columnLines = array;
            columns = (byte)n;
            ( (GridEditor)matrixView ).computeCellSize();

            matrixView.repaint();
        }
        else if ( e.getSource() == rowSpinner )
        {
            int n;
            try
            {
                n = Integer.parseInt( rowSpinner.getTextField().getText() );
                if ( n < 1 )
                {
                    n = 1;
                    rowSpinner.setValue( n );
                }
                else if ( n > 31 )
                {
                    n = 31;
                    rowSpinner.setValue( n );
                }
            }
            catch ( Exception ex )
            {
                n = 5;
                rowSpinner.setValue( n );
            }
            // Same resize for the row flags, followed by a new cell size and a repaint of the
            // preview.
            byte[] array = new byte[ n + 1 ];
            if ( rowLines != null )
            {
                System.arraycopy( rowLines, 0, array, 0, Math.min( n, rows ) + 1 );
            }
            rowLines = array;
            rows = (byte)n;

            ( (GridEditor)matrixView ).computeCellSize();
            matrixView.repaint();
        }

    }
}
