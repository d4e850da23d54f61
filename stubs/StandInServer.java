/*
 * Stand-in for the program's two servers, which cannot be reached here: the news server
 * (arhiva.example) and the upload server (www.uploads.example), which e-mails each upload to the
 * accountant. One process serves both; the program reaches it as its HTTP proxy:
 *   java stubs/StandInServer.java <port> <folder>      (from the project root)
 *   java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port> -jar target/easyanaf-comerciant.jar
 * GET /news_easyanaf_comerciant.txt serves stubs/news_easyanaf_comerciant.txt.
 * POST /fiscalwireserver/UploadServlet takes HttpFormPoster's multipart/form-data (fields recipient
 * and password, files file and params), stores the files in <folder>/<code>/, appends
 * "<code> <recipient> <zip name>" to <folder>/outbox.txt in place of the e-mail and answers the
 * code; without the file part or recipient it answers 400.
 */
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StandInServer {

	public static void main(String[] args) throws IOException {
		Path folder = Files.createDirectories(Paths.get(args[1]));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/news_easyanaf_comerciant.txt",
				exchange -> reply(exchange, 200, Files.readAllBytes(Paths.get("stubs", "news_easyanaf_comerciant.txt"))));
		server.createContext("/fiscalwireserver/UploadServlet", exchange -> upload(exchange, folder));
		server.start();
		System.out.println("StandInServer: port " + args[0] + ", folder " + folder.toAbsolutePath());
	}

	static void upload(HttpExchange exchange, Path folder) throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		// ISO-8859-1 maps each byte to one char and back, so file bytes survive the split.
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		Map<String, String> values = new HashMap<>(), fileNames = new HashMap<>();
		if (type != null && type.contains("boundary=")) {
			String[] parts = body.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)));
			// parts[0] is the preamble; the last part, "--", ends the body.
			for (int i = 1; i < parts.length; i++) {
				int headersEnd = parts[i].indexOf("\r\n\r\n");
				if (headersEnd < 0)
					continue;
				String headers = parts[i].substring(0, headersEnd), content = parts[i].substring(headersEnd + 4);
				// The CRLF before the next delimiter belongs to the delimiter.
				content = content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content;
				String name = attribute(headers, "name"), fileName = attribute(headers, "filename");
				values.put(name, content);
				if (fileName != null)
					fileNames.put(name, fileName);
			}
		}
		String recipient = values.get("recipient");
		if (!fileNames.containsKey("file") || recipient == null || recipient.isBlank()) {
			reply(exchange, 400, "Lipsesc fisierul sau destinatarul\n".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String code = UUID.randomUUID().toString().substring(0, 8).toUpperCase();
		Path dir = Files.createDirectories(folder.resolve(code));
		for (Map.Entry<String, String> file : fileNames.entrySet())
			Files.write(dir.resolve(file.getValue()), values.get(file.getKey()).getBytes(StandardCharsets.ISO_8859_1));
		Files.writeString(folder.resolve("outbox.txt"), code + " " + recipient + " " + fileNames.get("file") + "\n",
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		reply(exchange, 200, (code + "\n").getBytes(StandardCharsets.UTF_8));
	}

	/** The value of name="..." in a Content-Disposition header, or null. */
	static String attribute(String headers, String name) {
		Matcher m = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
