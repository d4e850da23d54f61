package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The log, in a JVM of its own: a log file that cannot be opened.
 */
class AppLoggerTest
{
   @Test
   void logLinesGoToTheConsoleWithoutTheLogFile(@TempDir Path tmp)
   {
      ByteArrayOutputStream console = new ByteArrayOutputStream();
      System.setErr(new PrintStream(console, true));
      AppLogger.open(tmp.resolve("lipsa").resolve("easyanaf_comerciant.log").toString());
      AppLogger.logInfo(this, "fara fisier de log");
      assertTrue(console.toString().contains("fara fisier de log"));
   }
}
