/*
 * Collects a name, a description and optionally a new keyboard shortcut for an item, with an
 * optional file-name field above them. The constructor places each control by hand at fixed pixel
 * offsets, sizes the window from the accumulated height and shows it. In the shortcut field, key
 * presses become shortcut codes, which are accepted only when a command is already assigned to
 * them. OK copies the field values into result fields, and callers read them afterwards through
 * the getters.
 */
package app.bond.ui;

import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.TextLabel;
import app.ui.InputField;
import app.ui.PushButton;
import emo.ebeans.data.AcceleratorTable;
import emo.equ.navigation.CommandKeyMap;
import app.system.AppSystem;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JComponent;

/**
*  This dialog box allows the user to fill out the document properties,
*  including the document's name and a description.
*/
public class ItemEditDialog
    extends KeyNavDialog
    implements ActionListener, KeyListener
{
    /**
     * Value returned by init and passed back to it by the next dialog. Because it is static, every
     * instance of this dialog shares it.
     */
    private static int savedLocation;
    private AppSystem app;
    private InputField fileNameField;
    private InputField nameField;
    private TextLabel descriptionArea;
    /**
     *  Whether the OK button was selected.
     */
    private boolean confirmed;
    private String nameResult;
    private String descriptionResult;
    /**
     * Shortcut code the dialog opened with. It is compared against shortcut so that an unchanged
     * shortcut is reported as -1.
     */
    private int originalShortcut;
    /**
     * Current shortcut code. It is 0 after the user clears it through keyPressed; otherwise it is
     * the last code accepted there.
     */
    private int shortcut;
    private InputField shortcutField;
    private MnemonicLabel shortcutHint;

    public ItemEditDialog( AppSystem app, Frame frame, boolean isSave, String title, String fileName, String name, String description, int shortcutKey )
    {
        super( frame, true );
        setTitle( title );
        this.app = app;
        boolean hasShortcutField = true;

        if ( hasShortcutField == true )
        {
            shortcut = shortcutKey;
            originalShortcut = shortcutKey;
        }

        //initialize the components.
        int controlGap;
        int componentY = 1;

        // Floor for the content width: 155 equals two 74-pixel buttons plus the 7-pixel gap
        // between them.
        int minWidth = 155;
        int width = 0;
        MnemonicLabel fileNameLabel = null;
        if ( fileName != null )
        {
            fileNameLabel = new MnemonicLabel( "文件名(F):", 'f' );
            // The label column is the widest label plus 8. The file-name label counts only when a
            // file name is given.
            width = fileNameLabel.getPreferredSize().width + 8;
        }
        MnemonicLabel nameLabel = new MnemonicLabel( "名称(N):", 'n' );
        controlGap = nameLabel.getPreferredSize().width + 8;
        if ( controlGap > width )
        {
            width = controlGap;
        }
        MnemonicLabel descLabel = new MnemonicLabel( "描述(D):", 'd' );
        controlGap = descLabel.getPreferredSize().width + 8;
        if ( controlGap > width )
        {
            width = controlGap;
        }

        // Content width is the label column plus the 250-pixel fields, but never below 155. For
        // example, 60-pixel labels give width 68 and minWidth 318.
        controlGap = width + 250;
        if ( controlGap > minWidth )
        {
            minWidth = controlGap;
        }

        if ( fileName != null )
        {
            fileNameField = new InputField( fileName, 250 );
            fileNameField.addWithLabel( contentPanel, 0, componentY, fileNameLabel, width, this );
            fileNameField.setTabIndex( -1 );
            componentY += 28;
        }

        nameField = new InputField( name, 250 );
        nameField.setMaxLength( 64 );

        nameField.addWithLabel( contentPanel, 0, componentY, nameLabel, width, this );
        nameField.setMargin( 0 );
        componentY += 28;

        int textRows = 10;
        // The description box fills the rest of the row. With minWidth 318 and width 68 it is 250
        // wide and 80 high (10 rows of 8).
        int textWidth = minWidth - width;
        int textHeight = textRows * 8;
        descriptionArea = new TextLabel( description, textWidth, textHeight, true );

        descriptionArea.addWithLabel( contentPanel, 0, componentY, descLabel, width, this );
        // In save mode the name and description take tab index -1, and the two containers above
        // the description box are made non-opaque. The casts require both parents to be
        // JComponents.
        if ( isSave )
        {
            nameField.setTabIndex( -1 );
            descriptionArea.setTabIndex( -1 );
            JComponent parent = (JComponent)descriptionArea.getParent();
            parent.setOpaque( false );
            parent = (JComponent)parent.getParent();
            parent.setOpaque( false );
        }


        // The vertical position accumulates. With a file name and a shortcut it runs 1, 29, 57,
        // 144, 184 and 192, ending at 214, which is the height passed to init.
        componentY += textHeight + 7;
        // The shortcut row exists only for a non-negative shortcutKey. Otherwise shortcutField and
        // shortcutHint stay null, and keyPressed is never registered.
        if ( shortcutKey >= 0 && hasShortcutField == true )
        {
            MnemonicLabel shortcutLabel = new MnemonicLabel( "请按新快捷键(S):", 'S' );
            controlGap = shortcutLabel.getPreferredSize().width + 8;
            // The shortcut label column is at least as wide as the other labels, and the field
            // takes the rest of minWidth.
            if ( controlGap < width )
            {
                controlGap = width;
            }

            shortcutField = new InputField( AcceleratorTable.formatShortcut( shortcutKey ), minWidth - controlGap );
            shortcutField.addWithLabel( contentPanel, 0, componentY, shortcutLabel, controlGap, this );
            shortcutField.putClientProperty( "disableMnemonic", "" );
            // Lets keyPressed turn key combinations into a shortcut code instead of editing text.
            shortcutField.addKeyListener( this );
            componentY += 20;
            shortcutHint = new MnemonicLabel( "目前指定到:" );

            shortcutHint.setBounds( 0, componentY, minWidth, 28 );
            contentPanel.add( shortcutHint );
            componentY += 20;
        }




        componentY += 8;

        // Cancel sits flush right at minWidth-74, and OK sits 81 pixels to its left. At the 155
        // floor, OK therefore starts at x 0.
        int componentX = minWidth - 74;
        altButton = new PushButton( "取消", contentPanel, componentX, componentY, this );

        componentX -= 74 + 7;
        defaultButton = new PushButton( "确定", contentPanel, componentX, componentY, this );
        defaultButton.addActionListener( this );
        componentY += 22;

        savedLocation = init( savedLocation, minWidth, componentY );



        // Save mode focuses the shortcut field; otherwise the name field gets focus. When
        // shortcutKey was negative the shortcut field is null, so OK gets focus.
        JComponent focusTarget = (isSave && hasShortcutField == true)? shortcutField : nameField;
        if ( focusTarget == null )
        {
            focusTarget = defaultButton;

        }
        setDefaultFocus( focusTarget );
        show();
    }

    /**
     * Invoked when the OK button is pressed.
     */
    public void actionPerformed( ActionEvent evt )
    {
        // Results are set only here. Until this runs, isOK is false and the name and description
        // getters return null.
        confirmed = true;
        nameResult = nameField.getText();
        descriptionResult = descriptionArea.getText();
        // An unchanged shortcut becomes -1, while a cleared one stays 0.
        if ( shortcut == originalShortcut )
        {
            shortcut = -1;
        }
        close();
    }

    /**
     * Returns whether the OK button was pressed (true) or the Cancel button
     * was pressed (false).
     */
    @Override
    public boolean isOK()
    {
        return confirmed;
    }

    /**
     * Returns the document name.
     */
    @Override
    public String getName()
    {
        return nameResult;
    }

    /**
     * Returns the document description.
     */
    public String getDescription()
    {
        return descriptionResult;
    }

    /**
     *  Returns value of the shortcut key.
     *  @return shortcut key value
     *  @see emo.ebeans.data.AcceleratorTable#toShortcutCode
     */
    public int getShortcutValue()
    {
        // -1 means the shortcut matches the one the dialog opened with; 0 means the user cleared
        // it.
        return ( shortcut == originalShortcut ) ? -1 : shortcut;
    }

    /**
     * Ignores bare modifier presses and folds the key and its modifiers into a shortcut code. A
     * code is taken only if CommandKeyMap already assigns a command to it; the event is then
     * consumed, the field shows the formatted code, and the hint names that command.
     */
    public void keyPressed( KeyEvent evt )
    {
        int value = evt.getKeyCode();
        // Key codes 16, 17, 18 and 157 are the AWT Shift, Control, Alt and Meta keys, so pressing
        // a modifier alone changes nothing.
        if ( value != 16 && value != 17 && value != 18 && value != 157 )
        {

            value = AcceleratorTable.toShortcutCode( value, evt.getModifiers() );
            if ( value != 0 )
            {

                switch ( value )
                {
                    // These codes return without consuming the event, so the dialog still receives
                    // them.
                    case 27:
                    case 10:
                    case 4106:
                        return;
                    // These codes are consumed and clear the shortcut to 0, resetting the field
                    // and the hint. The reset happens only while a nonzero shortcut is set.
                    case 8:
                    case 127:
                        evt.consume();
                        if ( shortcut != 0 )
                        {

                            shortcut = 0;
                            shortcutField.setText( "" );

                            shortcutHint.setText( "目前指定到:" );
                        }

                        return;
                }

                String text = CommandKeyMap.getInstance( app ).getAssignedCommand( value, 0 );
                if ( text != null )
                {

                    evt.consume();
                    shortcut = value;
                    shortcutField.setText( AcceleratorTable.formatShortcut( value ) );
                    // Pressing the original shortcut again shows only the hint prefix, not the
                    // command name.
                    text = ( value == originalShortcut ) ? "目前指定到:" : "目前指定到:".concat( text );
                    shortcutHint.setText( text );

                }
            }
        }

    }

    public void keyReleased( KeyEvent evt )
    {

    }

    public void keyTyped( KeyEvent evt )
    {
        // Consumes each typed character, so the shortcut field shows only the text keyPressed
        // sets.
        evt.consume();
    }
    /** The category of the new entry: the dialog offers no category choice, so none (the default category). */
    public Object getCategory() {
        return null;
    }

    /** The remark typed for the entry (the description). */
    public String getRemark() {
        return getDescription();
    }
}
