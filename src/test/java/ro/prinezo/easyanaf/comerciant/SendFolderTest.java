package ro.prinezo.easyanaf.comerciant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.gson.Gson;

import unnamed.AnafExporter;
import unnamed.HttpFormPoster;

/**
 * Jobs 2, 3 and 6 through the stand-ins: the validator and updater in duk/ and the news and
 * upload server of stubs/StandInServer.java, reached as the HTTP proxy.
 */
class SendFolderTest
{
   @TempDir
   static Path tmp;
   static Process server;
   static Path outbox;
   static Main main;
   static AnafExporter logic;

   @BeforeAll
   static void start() throws Exception
   {
      int port;
      try (ServerSocket socket = new ServerSocket(0))
      {
         port = socket.getLocalPort();
      }
      server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
            "stubs/StandInServer.java", "" + port, tmp.resolve("server").toString()).redirectErrorStream(true)
            .redirectOutput(tmp.resolve("server.log").toFile()).start();
      for (int i = 0;; i++)
         try (Socket socket = new Socket("127.0.0.1", port))
         {
            break;
         }
         catch (IOException e)
         {
            if (i == 300)
               throw e;
            Thread.sleep(100);
         }
      System.setProperty("http.proxyHost", "127.0.0.1");
      System.setProperty("http.proxyPort", "" + port);
      outbox = tmp.resolve("server").resolve("outbox.txt");
      main = Gui.start(null);
      logic = Main.getLogic(main);
   }

   @AfterAll
   static void stop()
   {
      server.destroy();
   }

   /**
    * A cash register export of serial 1234567890: two Z reports and a period file whose mReg has
    * this cif (none for null). As in a .p7b, the XML sits between signature bytes.
    */
   static Path export(String name, String cif, boolean withZ, boolean withPeriod) throws IOException
   {
      Path dir = Files.createDirectories(tmp.resolve(name));
      if (withZ)
      {
         zReport(dir, "0001", "20261201080500", "20261201193000");
         zReport(dir, "0002", "20261202201500", "20261202090000");
      }
      if (withPeriod)
         Files.writeString(dir.resolve("Perioada.p7b"), "0\u0003ANTET<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<mReg"
               + (cif == null ? "" : " cif=\"" + cif + "\"") + ">\n <perioada/>\n</mReg>SEMNATURA");
      return dir;
   }

   static void zReport(Path dir, String number, String... receiptTimes) throws IOException
   {
      StringBuilder receipts = new StringBuilder();
      for (String time : receiptTimes)
         receipts.append(" <bon idB=\"1234567890" + time + "0000" + number + "\"/>\n");
      Files.writeString(dir.resolve("1234567890_Z" + number + ".p7b"),
            "0\u0003ANTET<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<msj>\n" + receipts + "</msj>SEMNATURA");
   }

   static long outboxLines() throws IOException
   {
      return Files.exists(outbox) ? Files.readAllLines(outbox).size() : 0;
   }

   @Test
   void newsShowsTheSecondFieldInBlue() throws Exception
   {
      String log = Gui.awaitLog(main, "Program redus de sarbatori");
      assertTrue(log.contains("<font color=\"blue\">Versiune noua DUK disponibila: apasati Actualizare DUK</font>"));
      assertTrue(log.contains("<font color=\"blue\">Program redus de sarbatori: 24-26 decembrie</font>"));
      assertFalse(log.contains("nu se afiseaza"));

      // A character whose bytes straddle two reads of the fetch stays whole.
      Path file = Files.writeString(tmp.resolve("news.txt"), "a".repeat(65534) + "\u0103");
      assertTrue(HttpFormPoster.fetchText(file.toUri().toString()).endsWith("a\u0103"));
   }

   @Test
   void sendButtonValidatesAndUploadsTheFolder() throws Exception
   {
      Path dir = export("valid", "12345674", true, true);
      Path savedEmail = Paths.get("work", "emailcontabilitate.txt");
      Files.writeString(savedEmail, "vechi@example.ro");

      Gui.click(main, "Trimite set fisiere la Contabilitate");
      JFileChooser chooser = Gui.await(JFileChooser.class);
      SwingUtilities.invokeAndWait(() -> {
         chooser.setSelectedFile(dir.toFile());
         chooser.approveSelection();
      });
      JOptionPane prompt = Gui.await(JOptionPane.class);
      assertEquals("vechi@example.ro", prompt.getInitialSelectionValue());
      SwingUtilities.invokeAndWait(() -> {
         prompt.setInputValue("contabil@example.ro");
         prompt.setValue(JOptionPane.OK_OPTION);
      });

      Matcher code = Pattern.compile("Notati codul (\\w+)").matcher(Gui.awaitLog(main, "Notati codul"));
      assertTrue(code.find());
      assertEquals("contabil@example.ro", Files.readString(savedEmail));
      List<String> mails = Files.readAllLines(outbox);
      String[] mail = mails.get(mails.size() - 1).split(" ");
      assertEquals(code.group(1), mail[0]);
      assertEquals("contabil@example.ro", mail[1]);
      assertTrue(mail[2].startsWith("easyAnaf_12345674_1234567890_"));
      try (ZipFile zip = new ZipFile(tmp.resolve("server").resolve(code.group(1)).resolve(mail[2]).toFile()))
      {
         assertNotNull(zip.getEntry("1234567890_Z0002.p7b"));
      }

      Map<?, ?> params = new Gson().fromJson(Files.readString(dir.resolve("params.json")), Map.class);
      SimpleDateFormat json = new SimpleDateFormat("MMM d, yyyy hh:mm:ss aaa");
      SimpleDateFormat receipt = new SimpleDateFormat("yyyyMMddHHmmss");
      assertEquals("12345674", params.get("cui"));
      assertEquals("1234567890", params.get("serie_echipament"));
      assertEquals(json.format(receipt.parse("20261201080500")), params.get("date_start"));
      assertEquals(json.format(receipt.parse("20261202201500")), params.get("date_stop"));
   }

   @Test
   void validationErrorsAreShownInRedAndNothingIsUploaded() throws Exception
   {
      long sent = outboxLines();
      // A plain opis.xml: its declaration starts the first line.
      Path dir = export("nocif", null, true, false);
      Files.writeString(dir.resolve("opis.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<mReg>\n</mReg>\n");
      assertFalse(logic.processFolder(dir.toString(), "contabil@example.ro", main));
      String log = Gui.log(main);
      assertTrue(log.contains("au erori de validare si nu au fost incarcate pe server"));
      assertTrue(log.contains("<font color=\"red\">E: atributul cif lipseste"));
      assertEquals(sent, outboxLines());
   }

   @Test
   void validatorThatCannotRunStopsTheUpload() throws Exception
   {
      long sent = outboxLines();
      Path jar = Paths.get("duk", "DUKIntegrator.jar"), moved = tmp.resolve("DUKIntegrator.jar");
      Files.move(jar, moved);
      try
      {
         assertFalse(logic.processFolder(export("nodukjar", "12345674", true, true).toString(), "contabil@example.ro", main));
      }
      finally
      {
         Files.move(moved, jar);
      }
      assertTrue(Gui.log(main).contains("<font color=\"red\">Lansare DUK esuata. Verificati DUKIntegrator.jar din folderul duk"));
      assertEquals(sent, outboxLines());
   }

   @Test
   void failedUploadOrZReportsWithoutReceiptsShowAnError() throws Exception
   {
      // The upload server refuses an empty recipient.
      assertFalse(logic.processFolder(export("norecipient", "12345674", true, true).toString(), "", main));
      assertTrue(Gui.log(main).contains("<font color=\"red\">Erori : Server returned non-OK status: 400"));
      assertFalse(Gui.log(main).contains("Notati codul  pentru"));

      Path dir = export("noreceipts", "12345674", false, true);
      zReport(dir, "0001");
      assertFalse(logic.processFolder(dir.toString(), "contabil@example.ro", main));
      assertTrue(Gui.log(main).contains("<font color=\"red\">Erori : Fisierele Z nu contin bonuri"));
   }

   @Test
   void warningsAskAndNoSendsNothing() throws Exception
   {
      long sent = outboxLines();
      String dir = export("badcheckdigit", "12345670", true, true).toString();
      CompletableFuture<Boolean> result = CompletableFuture.supplyAsync(() -> logic.processFolder(dir, "contabil@example.ro", main));
      JOptionPane question = Gui.await(JOptionPane.class);
      assertEquals("Exista Atentionari !! Doriti sa continuati ??", question.getMessage());
      SwingUtilities.invokeAndWait(() -> question.setValue(JOptionPane.NO_OPTION));
      assertFalse(result.get());
      assertTrue(Gui.log(main).contains("<font color=\"orange\">A: atentionare regula: cifra de control a CIF 12345670"));
      assertEquals(sent, outboxLines());
   }

   @Test
   void folderWithoutZReportsOrPeriodFileIsRefused() throws Exception
   {
      assertFalse(logic.processFolder(export("noz", "12345674", false, true).toString(), "contabil@example.ro", main));
      assertTrue(Gui.log(main).contains("noz\" nu contine un export catre ANAF valid ( lipsa fisiere de tipul NUI_Zxxxx.p7b )"));
      assertFalse(logic.processFolder(export("noperiod", "12345674", true, false).toString(), "contabil@example.ro", main));
      assertTrue(Gui.log(main).contains("noperiod\" nu contine un export catre ANAF valid ( lipsa fisier de tipul (Perioada|opis).(p7b|xml) )"));
   }

   @Test
   void dukUpdateRunsDownloadJar()
   {
      assertTrue(logic.downloadDuk(main));
   }
}
