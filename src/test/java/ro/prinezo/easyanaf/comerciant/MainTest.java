/*
 * Starts the program once with an execute file holding only folder_tosend and keeps its start-up
 * log. The tests then share that one window, so messages and dialogs that one test leaves stay for
 * the next.
 */
package ro.prinezo.easyanaf.comerciant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Desktop;
import java.awt.Dimension;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import unnamed.MessageType;

/**
 * Jobs 1, 5 and 7 on the window that main() opens with an incomplete easyanaf_execute.properties
 * (job 4).
 */
class MainTest
{
   /**
    * Shared by every test, because Gui.start runs main() only once per JVM.
    */
   static Main main;
   /**
    * Taken before any test runs, so clearing the log in another test cannot hide the start-up
    * error.
    */
   static String startLog;

   @BeforeAll
   static void start() throws Exception
   {
      main = Gui.start("folder_tosend=.\n");
      startLog = Gui.log(main);
   }

   @Test
   void windowOpensWithTitleSizeAndFourButtons() throws Exception
   {
      // Reads the Swing components on the event thread.
      SwingUtilities.invokeAndWait(() -> {
         assertEquals("EasyAnaf Comerciant - versiunea 1", main.getTitle());
         assertEquals(new Dimension(1024, 730), main.getSize());
         // Buttons with empty text are left out, and the rest are compared in the order they are
         // found.
         List<String> buttons = Gui.find(main, JButton.class).stream().map(JButton::getText)
               .filter(text -> !text.isEmpty()).collect(Collectors.toList());
         assertEquals(List.of("Trimite set fisiere la Contabilitate", "Goleste log", "Actualizare DUK", "Manual utilizare"), buttons);
      });
   }

   @Test
   void incompleteExecuteFileShowsRedMessage() throws Exception
   {
      assertTrue(startLog.contains("<font color=\"red\">Fisierul " + Gui.EXECUTE_FILE.toAbsolutePath()
            + " are continut incorect/incomplet"));
   }

   @Test
   void clearLogEmptiesThePane() throws Exception
   {
      main.showMessageToUser("mesaj de sters", MessageType.INFO);
      assertTrue(Gui.log(main).contains("mesaj de sters"));
      // Gui.click does not wait, but Gui.log below first flushes the event queue, so the click has
      // run by then.
      Gui.click(main, "Goleste log");
      assertEquals("", Gui.log(main));
      assertFalse(main.logPane.getText().contains("mesaj de sters"));
   }

   @Test
   void manualShowsTheLinkWhereNoBrowserOpensIt() throws Exception
   {
      // Runs only where the desktop cannot browse, the case in which a warning holding the link is
      // expected.
      assumeFalse(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE));
      Gui.click(main, "Manual utilizare");
      JOptionPane warning = Gui.await(JOptionPane.class);
      assertEquals(JOptionPane.WARNING_MESSAGE, warning.getMessageType());
      assertTrue(warning.getMessage().toString().contains("https://docs.google.com/document/d/"));
      // Closing the dialog frees the event thread, which the open dialog blocks.
      SwingUtilities.invokeAndWait(() -> warning.setValue(JOptionPane.OK_OPTION));
   }
}
