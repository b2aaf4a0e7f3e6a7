/*
 * Modal editor for a list of FtpSite entries, each holding a site name, an optional user name and
 * a password. The working list lives in listModel, filled once from the caller's Vector. Key
 * releases in the address or user field decide which of Add, Modify and Delete are enabled, and
 * choosing a row loads it back into the fields. Add, Modify and Delete change only listModel. OK
 * first commits any pending add or modify, then clears the caller's Vector, refills it from
 * listModel, sets the result code to 1 and closes.
 */
package app.dialog4;

import app.system.MessageDialog;
import app.ui.PushButton;
import app.ui.BasePanel;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.AppInfoResolver;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.SearchableList;
import app.ui.SelectionListener;
import app.ui.ComponentUtil2;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FtpSiteDialog extends KeyNavDialog implements ActionListener, KeyListener, ListSelectionListener, SelectionListener, ComponentListener, Runnable
{
  /**
   * Set only by the three-argument constructor. When true, a component listener moves focus to the
   * site list once the dialog is shown.
   */
  private boolean focusOnShow;
  private int dialogHandle;
  /**
   * 1 after OK, otherwise 0; reset to 0 at the start of every action event.
   */
  private int resultCode;
  private static final int GAP=8;
  private static final int PREFIX_LENGTH=6;
  private static final int FIELD_WIDTH=300;
  private MnemonicLabel siteNameLabel;
  private MnemonicLabel passwordLabel;
  private MnemonicLabel siteLabel;
  private AppInfoResolver passwordField;
  private BasePanel loginAs;
  private InputField addressField;
  private RadioIconButton anonymousBox;
  private RadioIconButton userBox;
  private InputField userField;
  private PushButton okButton;
  private PushButton cancelButton;
  private PushButton addButton;
  private PushButton modifyButton;
  private PushButton deleteButton;
  private RadioGroup loginGroup;
  private SearchableList siteList;
  /**
   * The caller's Vector, untouched until OK and then cleared and refilled in list order. When it
   * is null, OK creates a new one that getSites returns.
   */
  private Vector sites;
  /**
   * Working copy that Add, Modify and Delete edit.
   */
  private DefaultListModel listModel;


  public FtpSiteDialog(JDialog dialog, Vector initialSites, boolean focus)
  {
    super(dialog, true);
    focusOnShow=focus;
    buildUi(initialSites);
  }

  /**
   * Leaves focusOnShow false, so no listener is added and the list is not focused on show.
   */
  public FtpSiteDialog(JDialog dialog, Vector initialSites)
  {
    super(dialog, true);
    buildUi(initialSites);
  }

  /**
   * Components are placed top to bottom, each y taken from the previous component's y plus its
   * height plus a small gap, so moving one shifts everything below it.
   */
  private void buildUi(Vector initialSites)
  {
    this.sites=initialSites;
    setTitle("添加/更改 FTP 位置");
    this.siteNameLabel=new MnemonicLabel("FTP 站点名(N):", 'N');
    this.addressField=new InputField("", 300);
    this.addressField.addKeyListener(this);
    this.passwordLabel=new MnemonicLabel("密码(P):", 'p');
    this.passwordField=new AppInfoResolver(300);
    this.loginAs=new BasePanel("登录为", 300, 80);
    this.anonymousBox=new RadioIconButton("匿名(Y)", true, 'y');
    this.userBox=new RadioIconButton("用户(U)", false, 'U');
    this.userBox.setPreferredSize(new Dimension(95, 20));
    this.userField=new InputField();
    this.userField.addKeyListener(this);
    this.siteLabel=new MnemonicLabel("FTP 站点(S):", 's');
    this.listModel=new DefaultListModel();
    this.siteList=new SearchableList(this.listModel, 382, 128, true);
    this.siteList.addListSelectionListener(this);
    // Group index 0 is the anonymous box and 1 the user box, and selected and loadSelected rely on
    // this order.
    this.loginGroup=new RadioGroup(new RadioIconButton[]{anonymousBox, userBox}, this, this);
    this.addressField.addWithLabel(this.contentPanel, 0, 0, this.siteNameLabel, -1, this);
    this.loginAs.added(this.contentPanel, 0, 92);
    this.anonymousBox.placeIn(this.loginAs, 15, 20);
    this.userBox.placeIn(this.loginAs, 15, 46);
    this.anonymousBox.addActionListener(this);
    this.userBox.addActionListener(this);
    ComponentUtil2.addPreferred(this.userField, this.loginAs, this.userBox.getWidth(), this.userBox.getLocation().y, 190, 20);
    this.userField.bind(this);
    this.passwordField.addWithLabel(this.contentPanel, 0, this.loginAs.getLocation().y+this.loginAs.getHeight()+6, this.passwordLabel, -1, this);
    this.siteLabel.layoutIn(this.contentPanel, 0, this.passwordField.getLocation().y+this.passwordField.getHeight()+6);
    this.siteList.addWithMenu(this.contentPanel, 0, this.siteLabel.getLocation().y+this.siteLabel.getHeight()+6, this.siteLabel, -1, this);
    int buttonX=308;
    this.okButton=new PushButton("确定", this.contentPanel, buttonX, 15, this);
    this.okButton.addActionListener(this);
    this.cancelButton=new PushButton("取消", this.contentPanel, buttonX, this.okButton.getLocation().y+this.okButton.getHeight()+9, this);
    this.addButton=new PushButton("添加(A)", 'a', this.contentPanel, buttonX, this.cancelButton.getLocation().y+this.cancelButton.getHeight()+30, this);
    this.modifyButton=new PushButton("更改(M)", 'm', this.contentPanel, buttonX, this.addButton.getLocation().y+this.addButton.getHeight()+9, this);
    this.deleteButton=new PushButton("删除(D)", 'D', this.contentPanel, buttonX, this.modifyButton.getLocation().y+this.modifyButton.getHeight()+9, this);
    this.addButton.addActionListener(this);
    this.modifyButton.addActionListener(this);
    this.deleteButton.addActionListener(this);
    if (this.focusOnShow) this.addComponentListener(this);
    // Add, Modify and Delete stay disabled until a name is typed or a row is chosen, and the user
    // field stays disabled until user mode is picked.
    this.addButton.setEnabled(false);
    this.modifyButton.setEnabled(false);
    this.deleteButton.setEnabled(false);
    this.userField.setEnabled(false);
    // Runs after the list exists. populateList appends without clearing, so a second call would
    // add every site again.
    populateList();
    setButton(this.okButton, this.cancelButton);
    this.dialogHandle=init(this.dialogHandle, 382, 405);
  }

  /**
   * Runs on every key release in the address field. It decides from the typed name which buttons
   * are live and keeps the list selection in step with that name.
   */
  private void refreshState()
  {
    String text=this.addressField.getText();
    int loginMode=this.loginGroup.getSelectedIndex();
    String userText=this.userField.getText().trim();
    // An empty name, or one containing a space, disables all three edit buttons, yet the method
    // still goes on to look the name up below.
    if (text.equals("")||text.indexOf(" ")>=0)
    {
      setButton(this.okButton, this.cancelButton);
      this.addButton.setEnabled(false);
      this.modifyButton.setEnabled(false);
      this.deleteButton.setEnabled(false);
    }
    else
    {
      String lower=text.toLowerCase();
      if (lower.startsWith("http://"))
      {
        MessageDialog.showMessage(this, "w10483");
        this.addressField.requestFocus();
        this.addressField.selectAll();
        return;
      }
      if (lower.length()>6&&lower.startsWith("ftp://"))
      {
        String path=lower.substring(6, lower.length());
        if (path.indexOf("|")>=0||path.indexOf(";")>=0||path.indexOf("?")>=0||path.indexOf("/")>=0||path.indexOf(File.separator)>=0||path.indexOf("!")>=0||path.indexOf("@")>=0||path.indexOf("^")>=0||path.indexOf("&")>=0||path.indexOf("*")>=0||path.indexOf(",")>=0||path.indexOf(":")>=0)
        {
          setButton(this.okButton, this.cancelButton);
          this.addButton.setEnabled(false);
          return;
        }
      }
      else if (lower.indexOf("|")>=0||lower.indexOf(";")>=0||lower.indexOf("?")>=0||lower.indexOf("/")>=0||lower.indexOf(File.separator)>=0||lower.indexOf("!")>=0||lower.indexOf("@")>=0||lower.indexOf("^")>=0||lower.indexOf("&")>=0||lower.indexOf("*")>=0||lower.indexOf(",")>=0||lower.indexOf(":")>=0)
      {
        setButton(this.okButton, this.cancelButton);
        this.addButton.setEnabled(false);
        return;
      }
      // Add is enabled in anonymous mode, or in user mode once a user name is typed.
      if (loginMode==0)
      {
        this.addButton.setEnabled(true);
        setButton(this.addButton, this.cancelButton);
      }
      else if (!userText.equals(""))
      {
        this.addButton.setEnabled(true);
        setButton(this.addButton, this.cancelButton);
      }
    }
    // A name already in the list selects and reveals that row and turns Add off, so an existing
    // name cannot be added from here. An unknown name clears the selection and disables Modify and
    // Delete.
    int i=indexOfSite(text);
    if (i>=0)
    {
      setButton(this.okButton, this.cancelButton);
      this.addButton.setEnabled(false);
      this.siteList.setSelectedIndex(i);
      this.siteList.ensureIndexIsVisible(i);
    }
    else
    {
      this.siteList.clearSelection();
      this.modifyButton.setEnabled(false);
      this.deleteButton.setEnabled(false);
    }
  }

  public int indexOfSite(String siteName)
  {
    if (siteName.toLowerCase().startsWith("ftp://")) siteName=siteName.substring(6);
    int size=this.listModel.size();
    for(int i=0;i<size;i++)
    {
      if (((FtpSite)this.listModel.elementAt(i)).getSiteName().equals(siteName))
      return i;
    }
    // not found
    return -9;
  }

  /**
   * Copies the selected site into the fields and switches to modify mode. A null password shows as
   * empty, and a null user name means anonymous, so radio 0 is chosen and the user field disabled.
   */
  public void loadSelected()
  {
    // Nothing changes for an empty list or when no row is selected.
    if (this.listModel.size()<=0) return;
    FtpSite selectedValue=(FtpSite)this.siteList.getSelectedValue();
    if (selectedValue==null) return;
    String siteName=selectedValue.getSiteName();
    String userName=selectedValue.getUserName();
    String password=selectedValue.getPassword();
    this.addressField.setText(siteName);
    this.modifyButton.setEnabled(true);
    this.deleteButton.setEnabled(true);
    this.addButton.setEnabled(false);
    setButton(this.okButton, this.cancelButton);
    if (password==null)
    this.passwordField.setText("");
    else
    this.passwordField.setText(password);
    if (userName==null)
    {
      this.userField.setText("");
      this.loginGroup.selectIndex(0);
      this.userField.setEnabled(false);
    }
    else
    {
      this.loginGroup.selectIndex(1);
      this.userField.setText(userName);
      this.userField.setEnabled(true);
    }
  }

  /**
   * Copies the caller's sites in order into the working model, or leaves it empty when the Vector
   * is null.
   */
  public void populateList()
  {
    if (this.sites!=null)
    {
      int size=this.sites.size();
      for(int i=0;i<size;i++)
      {
        FtpSite site=(FtpSite)this.sites.elementAt(i);
        this.listModel.addElement(site);
      }
    }
    this.siteList.setModel(this.listModel);
  }

  /**
   * RadioGroup callback. Choosing anonymous disables the user field and clears the password, and
   * choosing user enables and focuses the user field.
   */
  public void selected(RadioGroup group, int index)
  {
    if (index==0)
    {
      this.userField.setEnabled(false);
      this.passwordField.setText("");
      this.anonymousBox.requestFocus();
    }
    else if (index==1)
    {
      this.userField.setEnabled(true);
      this.userField.requestFocus();
    }
  }

  @Override
  public void actionPerformed(ActionEvent evt)
  {
    Object source=evt.getSource();
    this.resultCode=0;
    if (source.equals(this.okButton))
    {
      // OK commits a pending edit first, and Modify takes precedence over Add when both are
      // enabled.
      if (this.modifyButton.isEnabled())
      updateSite();
      else if (this.addButton.isEnabled())
      addSite();
      // The caller's Vector is refilled in place, so a caller holding it sees the edited list.
      if (this.sites!=null)
      this.sites.clear();
      else
      this.sites=new Vector();
      int size=this.listModel.getSize();
      for(int i=0;i<size;i++)
      {
        this.sites.addElement(this.listModel.elementAt(i));
      }
      this.resultCode=1;
      close();
    }
    else if ((source.equals(this.anonymousBox))||(source.equals(this.userBox)))
    {
      // Focus moves to the user field through run after the current event finishes.
      if (source.equals(this.userBox)) SwingUtilities.invokeLater(this);
      // With a row selected and Add off, switching login mode counts as an edit of that row and
      // enables Modify.
      if (!this.addButton.isEnabled()&&(this.siteList.getSelectedIndex()>=0))
      {
        this.modifyButton.setEnabled(true);
      }
      else
      {
        String text=this.addressField.getText();
        // Otherwise the address is checked as in refreshState. A leading space or blank name
        // leaves the buttons unchanged.
        if ((text.startsWith(" "))||(text.trim().equals(""))) return;
        String lower=text.toLowerCase().trim();
        if (lower.startsWith("http://"))
        MessageDialog.showMessage(this, "w10483");
        else if (lower.length()>6&&lower.startsWith("ftp://"))
        {
          String path=lower.substring(6, lower.length());
          if (path.indexOf("|")>=0||path.indexOf(";")>=0||path.indexOf("?")>=0||path.indexOf("/")>=0||path.indexOf(File.separator)>=0||path.indexOf("!")>=0||path.indexOf("@")>=0||path.indexOf("^")>=0||path.indexOf("&")>=0||path.indexOf("*")>=0||path.indexOf(",")>=0||path.indexOf(":")>=0)
          {
            setButton(this.okButton, this.cancelButton);
            this.addButton.setEnabled(false);
          }
        }
        else if ((lower.indexOf("|")>=0||lower.indexOf(";")>=0||lower.indexOf("?")>=0||lower.indexOf("/")>=0||lower.indexOf(File.separator)>=0||lower.indexOf("!")>=0||lower.indexOf("@")>=0||lower.indexOf("^")>=0||lower.indexOf("&")>=0||lower.indexOf("*")>=0||lower.indexOf(",")>=0||lower.indexOf(":")>=0))
        {
          setButton(this.okButton, this.cancelButton);
          this.addButton.setEnabled(false);
        }
        else
        {
          this.addButton.setEnabled(true);
          setButton(this.addButton, this.cancelButton);
        }
      }
    }
    else if (source.equals(this.addButton))
    {
      addSite();
    }
    else if (source.equals(this.modifyButton))
    {
      updateSite();
    }
    else if (source.equals(this.deleteButton))
    {
      deleteSite();
    }
  }

  /**
   * Replaces the selected row with a new FtpSite built from the fields, keeping its position and
   * reselecting it. The user name becomes null in anonymous mode or when empty, which loadSelected
   * reads back as anonymous.
   */
  public void updateSite()
  {
    if (this.listModel.size()<=0) return;
    String password=null;
    int loginMode=this.loginGroup.getSelectedIndex();
    String siteName=this.addressField.getText().trim();
    if (siteName.toLowerCase().startsWith("ftp://")) siteName=siteName.substring(6);
    char[] cs=this.passwordField.getPasswordChars();
    // The length test always holds, so the stored password here is at least an empty string.
    if (cs.length >= 0) password="";
    int length=cs.length;
    for(int i=0;i<length;i++)
    {
      // The password string is rebuilt one character at a time from the password field's
      // characters.
      password=new StringBuilder(String.valueOf(password)).append(cs[i]).toString();
    }
    String text=this.userField.getText();
    if ((loginMode==0)||(text.equals(""))) text=null;
    FtpSite site=new FtpSite(siteName, text, password);
    int selectedIndex=this.siteList.getSelectedIndex();
    this.listModel.removeElementAt(selectedIndex);
    this.listModel.insertElementAt(site, selectedIndex);
    this.siteList.setSelectedIndex(selectedIndex);
    this.modifyButton.setEnabled(false);
    setButton(this.okButton, this.cancelButton);
    this.okButton.requestFocus();
  }

  /**
   * Appends a new site and clears the form and selection. With no password characters the password
   * stays null. The name is not checked for duplicates here; refreshState disables Add when the
   * typed name matches a row.
   */
  public void addSite()
  {
    String password=null;
    int loginMode=this.loginGroup.getSelectedIndex();
    String siteName=this.addressField.getText().trim();
    if (siteName.toLowerCase().startsWith("ftp://")) siteName=siteName.substring(6);
    char[] cs=this.passwordField.getPasswordChars();
    if (cs.length>0) password="";
    int length=cs.length;
    for(int i=0;i<length;i++)
    {
      password=new StringBuilder(String.valueOf(password)).append(cs[i]).toString();
    }
    String text=this.userField.getText();
    if ((loginMode==0)||(text.equals(""))) text=null;
    FtpSite site=new FtpSite(siteName, text, password);
    this.listModel.addElement(site);
    this.addressField.setText("");
    this.userField.setText("");
    this.passwordField.setText("");
    this.addButton.setEnabled(false);
    this.modifyButton.setEnabled(false);
    this.deleteButton.setEnabled(false);
    this.siteList.clearSelection();
    setButton(this.okButton, this.cancelButton);
    this.okButton.requestFocus();
  }

  /**
   * Removes the selected site by value, clears the form and returns focus to the address field.
   */
  public void deleteSite()
  {
    if (this.listModel.size()<=0) return;
    FtpSite selectedValue=(FtpSite)this.siteList.getSelectedValue();
    this.listModel.removeElement(selectedValue);
    this.addressField.setText("");
    this.userField.setText("");
    this.passwordField.setText("");
    this.addButton.setEnabled(false);
    this.modifyButton.setEnabled(false);
    this.deleteButton.setEnabled(false);
    setButton(this.okButton, this.cancelButton);
    this.addressField.requestFocus();
  }

  /**
   * 1 if the dialog was closed with OK, otherwise 0.
   */
  public int getResultCode3()
  {
    return this.resultCode;
  }

  public Vector getSites()
  {
    return this.sites;
  }

  /**
   * Searches the caller's Vector by exact name and selects that index in the list. This matches
   * the right row while the list holds the Vector's sites in the same order, as populateList
   * leaves them. No match leaves the selection as it is.
   */
  public void selectSite(String siteName)
  {
    int found=-1;
    int size=this.sites.size();
    for(int i=0;i<size;i++)
    {
      if (siteName.equals(((FtpSite)this.sites.elementAt(i)).getSiteName()))
      {
        found=i;
        break;
      }
    }
    if (found>=0) this.siteList.setSelectedIndex(found);
  }

  @Override
  public void keyReleased(KeyEvent evt)
  {
    if (evt.getSource().equals(this.addressField))
    {
      refreshState();
    }
    else if (evt.getSource().equals(this.userField))
    {
      String siteName=this.addressField.getText().trim();
      String userName=this.userField.getText().trim();
      // With no row selected, Add needs both a site name and a user name. With a row selected and
      // Add off, editing the user name enables Modify.
      if (this.siteList.getSelectedIndex()<0)
      {
        if ((userName.equals(""))||(siteName.equals("")))
        {
          this.addButton.setEnabled(false);
          setButton(this.okButton, this.cancelButton);
        }
        else
        {
          this.addButton.setEnabled(true);
          setButton(this.addButton, this.cancelButton);
        }
      }
      else if (!this.addButton.isEnabled())
      {
        this.modifyButton.setEnabled(true);
      }
    }
  }

  @Override
  public void keyPressed(KeyEvent e)
  {
  }

  @Override
  public void keyTyped(KeyEvent e)
  {
  }

  /**
   * Registered only when focusOnShow is set.
   */
  @Override
  public void componentShown(ComponentEvent e)
  {
    if (e.getSource().equals(this)) this.siteList.requestFocus();
  }

  @Override
  public void componentResized(ComponentEvent e)
  {
  }

  @Override
  public void componentHidden(ComponentEvent e)
  {
  }

  @Override
  public void componentMoved(ComponentEvent e)
  {
  }

  /**
   * Skips adjusting events, so one finished selection loads the site once.
   */
  @Override
  public void valueChanged(ListSelectionEvent evt)
  {
    if (evt.getSource().equals(this.siteList)&&(!evt.getValueIsAdjusting()))
    this.loadSelected();
  }

  /**
   * Queued by the user radio button through invokeLater.
   */
  @Override
  public void run()
  {
    this.userField.requestFocus();
  }
}
