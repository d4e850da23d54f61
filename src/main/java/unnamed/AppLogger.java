/*
 * Writes timestamped log lines and stack traces to one shared stream, by default a file opened in
 * append mode. All state is static. open creates an instance only to run its constructor, which
 * resets the level, opens the file and, if asked, redirects System.out and System.err into it.
 * Since printStream is assigned only there, open must run before any log call. Every public method
 * is synchronized on the class, which serializes this class's use of the shared DateFormats
 * timestamp format.
 */
package unnamed;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Date;

public final class AppLogger
{

   /**
    * Threshold for logAtLevel: a message is written when its level is at or below this value.
    * Failure is 1, warning 2, info 3 and debug 5, so the reset value 6 lets all of them through.
    */
   private static int level = 6;
   private static String logFileName = "boot.log";
   private static PrintStream printStream;

   /**
    * Seeded with the current epoch second when the log opens, then raised by one for each stack
    * trace written.
    */
   private static long eventCount = 0;

   /**
    * Read only in the constructor, so it must be set to true before open for console output to go
    * into the log file.
    */
   public static boolean redirectSystemStreams = false;

   public static synchronized AppLogger open(String logFilePath)
   {
      return new AppLogger(logFilePath);
   }

   private AppLogger(String logFilePath)
   {
      try
      {
         // This prints the level held before the reset on the next line.
         System.out.println("Logger level : " + level + " logger file : " + logFilePath);
         level = 6;
         logFileName = logFilePath;

         // The true argument opens the file in append mode, so lines from earlier runs are kept.
         FileOutputStream stream = new FileOutputStream(logFileName, true);
         printStream = new PrintStream(stream);
         if (redirectSystemStreams == true)
         {
            System.setOut(printStream);
            System.setErr(printStream);
         }

         eventCount = System.currentTimeMillis() / 1000;
      }
      catch (IOException e)
      {
         e.printStackTrace();
         // Without the log file, the log lines go to the console.
         printStream = System.err;
      }
   }

   private static void writeTrace(Throwable throwable, String txt)
   {
      if (throwable != null)
      {
         // The message line goes first, then the stack trace of the same throwable on the same
         // stream. A null throwable writes nothing at all.
         writeLine(txt);
         throwable.printStackTrace(printStream);
         printStream.flush();
         eventCount++;
      }
   }

   public static synchronized void logError(Object loggedBy, Exception e)
   {
      String msg = loggedBy.getClass().getName();
      logException(msg, e);
   }

   public static synchronized void logException(String enclosingEntity, Exception e)
   {
      // Timestamps use the yyyy_MM_dd_HH_mm_ss pattern. The trace is printed twice: once to
      // standard error here, then to the log stream in writeTrace. With redirection on, both
      // copies land in the log file.
      String formattedMessage = DateFormats.desktop_fast_date_time.format(new Date());
      String message = enclosingEntity + " : " + e.getMessage();
      String formString = formattedMessage + " : " + message;
      e.printStackTrace();
      writeTrace(e, formString);
   }

   /**
    * Real level logging
    *
    */
   private static synchronized void logAtLevel(String enclosingEntity, String msgText, int passedLevel)
   {
      if (passedLevel <= level)
      {
         String formattedMessage = DateFormats.desktop_fast_date_time.format(new Date());
         String message = enclosingEntity + " : " + msgText;
         String formString = formattedMessage + " : " + message;
         writeLine(formString);
      }
   }

   private static void writeLine(String s)
   {
      printStream.print(s);
      // Every line ends with CRLF whatever the platform, and each line is flushed at once.
      printStream.print("\r\n");
      printStream.flush();
   }

   public static synchronized void logInfo(Object loggedBy, String msgText)
   {
      String msg = loggedBy.getClass().getName();
      logAtLevel(msg, msgText, 3);
   }

   public static synchronized void logDebug(Object loggedBy, String msgText)
   {
      String msg = loggedBy.getClass().getName();
      logAtLevel(msg, msgText, 5);

   }

   public static synchronized void logWarning(String enclosingEntity, String msgText)
   {
      logAtLevel(enclosingEntity, msgText, 2);
   }

   private static synchronized void logFailure(String enclosingEntity, String msgText, Throwable e)
   {
      // With a non-null throwable, msgText is written twice: first with timestamp and entity, then
      // bare above the stack trace.
      logAtLevel(enclosingEntity, msgText, 1);
      if (e != null)
      {
         e.printStackTrace();
      }
      writeTrace(e, msgText);
   }

   public static synchronized void logThrowable(Object loggedBy, Throwable e)
   {
      String msg = loggedBy.getClass().getName();
      // The throwable's own message becomes the text. When it has none, both lines read null.
      logFailure(msg, e.getMessage(), e);
   }

}
