package ro.prinezo.easyanaf.comerciant;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Starts the program as a user does and finds its windows, buttons and dialogs.
 */
final class Gui
{
   static final Path EXECUTE_FILE = Paths.get("easyanaf_execute.properties");

   /**
    * Runs main() with this easyanaf_execute.properties content (none for null) and returns its
    * window. Once per JVM: main() starts the one news thread.
    */
   static Main start(String executeProperties) throws Exception
   {
      if (executeProperties != null)
         Files.writeString(EXECUTE_FILE, executeProperties);
      try
      {
         Main.main(new String[0]);
      }
      finally
      {
         Files.deleteIfExists(EXECUTE_FILE);
      }
      for (Frame frame : Frame.getFrames())
         if (frame instanceof Main)
            return (Main) frame;
      throw new AssertionError("main() opened no window");
   }

   /** The log pane's text, once the messages queued so far are shown. */
   static String log(Main main) throws Exception
   {
      SwingUtilities.invokeAndWait(() -> {});
      return Main.getAreaText(main);
   }

   /** Waits until the log pane's text holds this text, and returns it. */
   static String awaitLog(Main main, String text) throws Exception
   {
      for (int i = 0; i < 300 && !log(main).contains(text); i++)
         Thread.sleep(100);
      return log(main);
   }

   static <T extends Component> List<T> find(Container root, Class<T> type)
   {
      List<T> found = new ArrayList<>();
      for (Component child : root.getComponents())
      {
         if (type.isInstance(child))
            found.add(type.cast(child));
         if (child instanceof Container)
            found.addAll(find((Container) child, type));
      }
      return found;
   }

   /** Clicks the button on the event thread without waiting: its dialogs block there. */
   static void click(Main main, String text)
   {
      for (JButton button : find(main, JButton.class))
         if (button.getText().equals(text))
         {
            SwingUtilities.invokeLater(button::doClick);
            return;
         }
      throw new AssertionError("no button " + text);
   }

   /** Waits for a showing dialog that holds a component of this type. */
   static <T extends Component> T await(Class<T> type) throws InterruptedException
   {
      for (int i = 0; i < 300; i++)
      {
         for (Window window : Window.getWindows())
         {
            List<T> found = find(window, type);
            if (window instanceof JDialog && window.isShowing() && !found.isEmpty())
               return found.get(0);
         }
         Thread.sleep(100);
      }
      throw new AssertionError("no dialog with " + type.getSimpleName());
   }
}
