/*
 * Shows a small modal step-through panel for one macro entry and drives the shared MacroRunner
 * from it. The constructor gives the runner the entry, a class loader over the entry's library
 * paths and this dialog as its step dialog, then starts it. Next advances by one statement. Run
 * closes the panel and runs the rest of the macro afterwards. Stop halts the runner and closes the
 * panel. The static savedX and savedY start at -1 and are written by LocationTracker.
 */
package app.macro.dialog;

import app.office.macro.runtime.ClassPathUtil;
import app.office.macro.runtime.MacroClassLoader;
import app.ui.PushButton;
import app.ui.KeyNavDialog;

import emo.macro.model.MacroEntry;
import emo.macro.model.MacroRunner;
import app.system.ErrorLog;
import app.system.IconLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.SwingUtilities;

public class SentenceRunDialog extends KeyNavDialog implements ActionListener, Runnable {
   private MacroEntry macro;
   private String macroName;
   /**
    * Holds the value returned by init, which is passed back to init when the next instance opens.
    */
   private static int dialogSize;
   private PushButton nextButton;
   private PushButton stopButton;
   private PushButton runButton;
   private static int savedX = -1;
   private static int savedY = -1;

   /**
    * Any failure while configuring or starting the runner closes the dialog and is rethrown as a
    * bare Exception, so the original cause is lost.
    */
   public SentenceRunDialog(MacroEntry entry, String name) throws Exception {
      super(entry.getProject().getFrame(), true);
      this.macro = entry;
      this.macroName = name;
      this.buildUi();
      // Closing the window stops the runner through MacroCloseAdapter.
      this.addWindowListener(new MacroCloseAdapter());

      try {
         MacroRunner runner = MacroRunner.getInstance();
         runner.setEntry(entry);
         URL[] urls = ClassPathUtil.toUrls(entry.getLibraryPaths());
         runner.setClassLoader(new MacroClassLoader(urls));
         runner.setStepDialog(this);
         runner.start();
      } catch (Exception e) {
         this.close();
         throw new Exception();
      }
   }

   private void buildUi() {
      dialogSize = this.init(dialogSize, 95, 95);
      this.setTitle("逐语句");
      this.nextButton = new PushButton("下一条(N)", IconLoader.getIcon(2017), 'N');
      this.runButton = new PushButton("运行(R)", IconLoader.getIcon(2041), 'R');
      this.stopButton = new PushButton("停止(S)", IconLoader.getIcon(2014), 'S');
      this.nextButton.added(this.contentPanel, 10, 10, 80, this);
      this.runButton.added(this.contentPanel, 10, 36, 80, this);
      this.stopButton.added(this.contentPanel, 10, 62, 80, this);
      this.runButton.addActionListener(this);
      this.nextButton.addActionListener(this);
      this.stopButton.addActionListener(this);
      this.setResizable(false);
   }

   @Override
   public void close() {
      super.close();
   }

   public void actionPerformed(ActionEvent event) {
      Object source = event.getSource();
      if (source == this.nextButton) {
         try {
            // Errors while stepping are discarded and the dialog stays open for the next step.
            MacroRunner.getInstance().stepNext(this.macro.getProject(), this.macroName);
         } catch (Exception ignored) {
         }
      } else if (source == this.runButton) {
         // run() is queued on the event thread, so runAll executes only after this handler has
         // closed the dialog.
         SwingUtilities.invokeLater(this);
         this.close();
      } else if (source == this.stopButton) {
         try {
            MacroRunner.getInstance().stop();
         } catch (Exception ignored) {
         }

         this.close();
      }

   }

   static void setSavedX(int x) {
      savedX = x;
   }

   static void setSavedY(int y) {
      savedY = y;
   }

   /**
    * Runs the remaining statements of the macro; failures go to ErrorLog instead of propagating to
    * the event queue.
    */
   public void run() {
      try {
         MacroRunner.getInstance().runAll(this.macro.getProject(), this.macroName);
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }
}
