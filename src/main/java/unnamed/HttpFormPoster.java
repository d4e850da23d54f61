/*
 * Builds and sends one multipart/form-data POST over a single HttpURLConnection. It also carries
 * static helpers for zipping files, splitting pipe-delimited rows and downloading text. The
 * constructor sets the request headers and opens the body stream. addField and addFile then each
 * write one part: text goes through a PrintWriter, file bytes go straight into the same underlying
 * stream. finish writes the closing boundary, sends the request and returns the response lines.
 * Calls must follow that order, and an instance serves one request only, since finish closes the
 * writer and its stream.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class HttpFormPoster
{

   private final String boundary;
   private HttpURLConnection connection;
   private String charset;
   private OutputStream body;
   private PrintWriter writer;

   public HttpFormPoster(String requestURL, String charset) throws IOException
   {
      this.charset = charset;
      // The boundary is === around the current millisecond count. It separates every part and must
      // not occur inside any field value or file.
      this.boundary = "===" + System.currentTimeMillis() + "===";
      URL url = new URL(requestURL);
      connection = (HttpURLConnection) url.openConnection();
      connection.setUseCaches(false);
      connection.setDoOutput(true);
      connection.setDoInput(true);
      // Headers must be set before getOutputStream below, which connects; after that the
      // connection rejects new request properties.
      connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
      connection.setRequestProperty("User-Agent", "Fiscalwire Agent");
      connection.setRequestProperty("Test", "Bonjour");
      body = connection.getOutputStream();
      // autoflush is on, but it acts only on println, printf and format. The append calls below
      // are therefore flushed by hand.
      writer = new PrintWriter(new OutputStreamWriter(body, charset), true);
   }

   public final void addField(String name, String value)
   {
      String crlf = ("\r\n");
      writer.append("--" + boundary).append(crlf);
      writer.append("Content-Disposition: form-data; name=\"" + name + "\"").append(crlf);
      writer.append("Content-Type: text/plain" + "; charset=" + charset).append(crlf);
      writer.append(crlf);
      // Each part is a boundary line, its headers, a blank line, the value, then CRLF.
      writer.append(value).append(crlf);
      writer.flush();
   }

   public final void addFile(String fieldName, File uploadFile) throws IOException
   {
      String crlf = ("\r\n");
      String fileName = uploadFile.getName();
      writer.append("--" + boundary).append(crlf);
      writer.append(
            "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"")
            .append(crlf);
      writer.append("Content-Type: " + URLConnection.guessContentTypeFromName(fileName)).append(crlf);
      writer.append("Content-Transfer-Encoding: binary").append(crlf);
      writer.append(crlf);
      // This flush pushes the part headers out of the writer's buffer before raw bytes go directly
      // into body. Without it, the file bytes could land ahead of their headers.
      writer.flush();
      try (FileInputStream inputStream = new FileInputStream(uploadFile))
      {
         StreamUtils.copy(inputStream, body);
         body.flush();
      }
      // The CRLF after the file content ends the part before the next boundary.
      writer.append(crlf);
      writer.flush();
   }

   public final void addHeader(String name, String value)
   {
      String crlf = ("\r\n");
      // Writes a bare name: value line into the body at its current position. It does not reach
      // the HTTP request headers, which are fixed once the body stream is open.
      writer.append(name + ": " + value).append(crlf);
      writer.flush();
   }

   public final List<String> finish() throws IOException
   {
      List<String> response = new ArrayList<>();
      String crlf = ("\r\n");
      writer.append(crlf).flush();
      writer.append("--" + boundary + "--").append(crlf);
      // Closing the writer also closes the connection's output stream. getResponseCode then
      // completes the request and waits for the status.
      writer.close();
      int status = connection.getResponseCode();
      // Only 200 counts as success; any other status, 201 included, becomes an IOException
      // carrying the code. Response lines are read with the platform default charset, not the one
      // given to the constructor.
      if (status == HttpURLConnection.HTTP_OK)
      {
         BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
         String line = null;
         while ((line = reader.readLine()) != null)
         {
            response.add(line);
         }
         reader.close();
         connection.disconnect();
      }
      else
      {
         throw new IOException("Server returned non-OK status: " + status);
      }
      return response;
   }

   public static void zipFiles(File[] sourceFiles, String destinationFile) throws IOException
   {
      try (ZipOutputStream output = new ZipOutputStream(new FileOutputStream(destinationFile)))
      {
         for (int i = 0; i < sourceFiles.length; i++)
         {
            addToZip("", sourceFiles[i], output);
         }
         output.flush();
      }
   }

   private static void addToZip(String path, File source, ZipOutputStream output) throws IOException
   {
      // Each top-level source is named by itself, and children get their parent's path joined with
      // /. A folder reports holding a.xml and sub/b.xml yields the entries reports/a.xml and
      // reports/sub/b.xml.
      path = path.equals("") ? source.getName() : path + "/" + source.getName();

      // Only files create entries, so an empty folder leaves nothing in the archive.
      if (source.isDirectory())
      {
         File[] files = source.listFiles();
         for (int i = 0; i < files.length; i++)
            addToZip(path, files[i], output);
      }
      else if (source.isFile())
      {
         try (FileInputStream fis = new FileInputStream(source))
         {
            ZipEntry zipEntry = new ZipEntry(path);
            output.putNextEntry(zipEntry);
            StreamUtils.copy(fis, output);
         }
      }
   }

   public static Vector splitPipes(String row)
   {

      // The true argument returns each | as its own token. A pipe directly after a pipe adds a `
      // as an empty field, while a single pipe only separates, so leading and trailing pipes add
      // nothing. For example, a||b gives [a, `, b], a|||b gives [a, `, `, b], |a| gives [a], and
      // an empty row gives an empty Vector.
      StringTokenizer tokens = new StringTokenizer(row, "|", true);
      boolean lastWasPipe = false;
      String token;
      Vector fields = new Vector();
      while (tokens.hasMoreTokens())
      {

         token = tokens.nextToken();
         if (token.equalsIgnoreCase("|"))
         {

            if (lastWasPipe)
            {
               fields.add("`"); // empty field
            }
            else
            {
               lastWasPipe = true;
            }
         }
         else
         {

            lastWasPipe = false;
            fields.add(token);
         }
      }
      return fields;
   }

   public static String fetchText(String url)
   {
      // Reads the whole stream into one string using the platform default charset. A bad URL or
      // any read error prints the trace and returns null instead of partial text.
      StringBuffer buf = new StringBuffer();
      try (InputStream in = new URL(url).openStream())
      {

         InputStreamReader reader = new InputStreamReader(new BufferedInputStream(in));
         char[] charbuf = new char[65535];
         boolean done = false;
         while (!done)
         {
            int read = reader.read(charbuf);
            // read returns -1 at end of stream, and the loop stops on any count below 1.
            if (read > 0)
            {
               String s = new String(charbuf, 0, read);
               buf.append(s);
            }
            else
            {
               done = true;
            }
         }
      }
      catch (MalformedURLException ex)
      {
         ex.printStackTrace();
         return null;
      }
      catch (IOException ex)
      {
         ex.printStackTrace();
         return null;
      }
      return buf.toString();
   }
}
