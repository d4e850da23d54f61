/*
 * Builds the main Swing window: a row of four action buttons above a read-only HTML log pane. Once
 * the window is showing, it starts the shared newsThread. Messages for the user go through
 * showMessageToUser, which queues them on the Swing event thread, so code on any thread can call
 * it. When started through main, it also looks for a properties file in the working directory. If
 * that file names an existing folder and a non-blank address, main hands both to
 * AnafExporter.processFolder with this window as the message target.
 */
package ro.prinezo.easyanaf.comerciant;

import java.awt.Container;
import java.awt.Dimension;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import unnamed.AnafExporter;
import unnamed.MessageType;
import unnamed.SendReportListener;
import unnamed.ClearLogListener;
import unnamed.DownloadDukListener;
import unnamed.OpenDocumentationListener;
import unnamed.LogMessageRunnable;
import unnamed.MainHolder;
import unnamed.NewsThreadHolder;

public class Main extends JFrame
{
   private JFrame frame;
   /**
    * Public and final, so other classes reach the pane directly. buildLogPanel makes it read-only
    * with HTML content, so any text put into it is read as HTML markup.
    */
   public final JTextPane logPane = new JTextPane();

   private JScrollPane logScrollPane;

   /**
    * Built up through setAreaText and appendAreaText. It starts empty rather than null, so the
    * first append yields just the appended value.
    */
   private String areaText = "";

   private AnafExporter logic = AnafExporter.getInstance();

   /**
    * Create the application.
    */
   public Main()
   {
      frame = this;
      frame.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);

      // This is only a preferred size: pack() at the end sizes the frame from it, 1024 by 730
      // pixels.
      Dimension cdim = new Dimension(1024, 730);

      frame.setPreferredSize(cdim);
      Container content = frame.getContentPane();
      // mainFrame
      content.setLayout(new MigLayout("", "grow", "[] [grow]"));

      // The layout has one growing column and two rows. The button row keeps its natural height,
      // and 'wrap' ends it. The log row, added next with 'grow', takes all spare height.
      JPanel panel_actiuni = buildActiuniPanel();
      frame.getContentPane().add(panel_actiuni, "growx, wrap");

      JPanel panel_fisiere = buildLogPanel();
      content.add(panel_fisiere, "grow");

      // pack() sizes the frame from the preferred sizes before it is shown. The title is set only
      // after the frame is already visible.
      frame.pack();
      frame.setVisible(true);
      setTitle("EasyAnaf Comerciant - versiunea " + logic.buildNumber);

      // Wraps this window in a MainHolder on the shared NewsThreadHolder, then starts newsThread.
      // Both steps happen only after the frame is visible.
      NewsThreadHolder.getInstance().mainHolder = new MainHolder(this);
      NewsThreadHolder.getInstance().newsThread.start();
   }

   private JPanel buildActiuniPanel()
   {
      JPanel panel = new JPanel(new MigLayout("", ""));

      JButton btnSendReport = new JButton("Trimite set fisiere la Contabilitate");
      btnSendReport.addActionListener(new SendReportListener(this, this));
      panel.add(btnSendReport, "growx");

      JButton btnClearLog = new JButton("Goleste log");
      btnClearLog.addActionListener(new ClearLogListener(this));
      panel.add(btnClearLog, "growx");

      JButton btnDownloadDUK = new JButton("Actualizare DUK");
      btnDownloadDUK.addActionListener(new DownloadDukListener(this, this));
      panel.add(btnDownloadDUK, "growx");
      
      JButton btnShowDocumentation = new JButton("Manual utilizare");
      btnShowDocumentation.addActionListener(new OpenDocumentationListener(this));
      
      panel.add(btnShowDocumentation, "growx");

      return panel;
   }

   private JPanel buildLogPanel()
   {
      JPanel panel = new JPanel(new MigLayout("", "grow", "grow"));

      // Read-only and HTML: text placed in the pane is rendered as markup, not shown as typed.
      logPane.setEditable(false);
      logPane.setContentType("text/html");

      // The same 200 by 350 is used as both minimum and preferred size, so the layout never
      // shrinks the pane below it.
      Dimension prefDim = new Dimension(200, 350);
      logPane.setMinimumSize(prefDim);
      logPane.setPreferredSize(prefDim);

      logScrollPane = new JScrollPane(logPane);

      panel.add(logScrollPane, "grow");

      return panel;
   }

   public void showMessageToUser(String message, MessageType messageType)
   {

      // invokeLater queues the runnable on the event thread and returns at once. Messages
      // therefore appear in call order, after the current event finishes.
      SwingUtilities.invokeLater(new LogMessageRunnable(this, messageType, message));
   }

   public static final void main(String[] args)
   {

      // The window is built and shown first, so the checks below can report into its log. Without
      // the properties file, main ends after this block and the window stays open.
      Main main = new Main();

      AnafExporter logic = AnafExporter.getInstance();

      // This relative path is resolved against the working directory.
      File execFile = new File("easyanaf_execute.properties");
      if (execFile.exists() && !execFile.isDirectory())
      {
         try
         {
            Properties properties = new Properties();
            try (FileReader reader = new FileReader(execFile))
            {
               properties.load(reader);
            }
            String folderToSend = properties.getProperty("folder_tosend");
            String destinationAddress = properties.getProperty("destination_email");

            // A missing key, or a blank or whitespace-only destination_email, is rejected here.
            // folder_tosend is only tested for null; anything more is left to the directory check
            // below.
            if (folderToSend == null || destinationAddress == null || destinationAddress.trim().length() == 0)
            {
               main.showMessageToUser("Fisierul " + execFile.getAbsolutePath() + " are continut incorect/incomplet ",
                     MessageType.ERROR);
               // Returning leaves the window open with the error shown, and nothing is processed.
               return;
            }

            folderToSend = folderToSend.trim();
            File f = new File(folderToSend);
            if (!f.exists() || !f.isDirectory())
            {
               main.showMessageToUser("Folderul " + folderToSend + " nu exista sau nu e un director ",
                     MessageType.ERROR);
               return;
            }

            // Both values are passed trimmed, along with the window.
            logic.processFolder(folderToSend, destinationAddress.trim(), main);
         }
         catch (IOException e)
         {
            // An unreadable properties file lands here: the stack trace goes to standard error and
            // the message goes to the window.
            e.printStackTrace();
            main.showMessageToUser("Erori : " + e.getMessage(), MessageType.ERROR);
         }
      }
   }

   public static AnafExporter getLogic(Main main)
   {
      return main.logic;
   }

   public static String setAreaText(Main main, String areaText)
   {
      main.areaText = areaText;
      return main.areaText;
   }

   public static String getAreaText(Main main)
   {
      return main.areaText;
   }

   /**
    * Concatenates through string conversion: a null argument adds the word null, and 5 appended to
    * "" gives "5".
    */
   public static String appendAreaText(Main main, Object areaText)
   {
      main.areaText += areaText;
      return main.areaText;
   }

}
