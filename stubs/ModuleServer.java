/*
 * Stand-in for the program's web servers, for runs and tests on this machine only (it listens on
 * 127.0.0.1). It stands in for the module server (the module-list XML that PublishDialog writes, and
 * the module zips), the update check (checkversion.php) and the registration server (index2.php),
 * which always refuses. Run it from the repository root and point the program at it:
 *
 *   java stubs/ModuleServer.java <port> <folder>
 *   java -Dbible.server=http://127.0.0.1:<port>/ ...
 *
 * GET /<file>             a file of the folder: a module zip, a module-list XML file (the download
 *                         window fetches its built-in module names as /<name>.zip)
 * GET /modules.xml        when the folder has no such file: one list of the modules of all its XML files
 * GET /checkversion.php   the folder's checkversion.html if there is one (the news of a newer version:
 *                         HTML with an "<a name" anchor), else an empty answer, which means no update
 * GET /index2.php         "ERROR: ...", the refusal that the registration dialog shows
 */

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/** The stand-in server; see the top of this file. */
public class ModuleServer {
	private static final Pattern MODULE = Pattern.compile("<module>.*?</module>", Pattern.DOTALL);

	public static void main(String[] args) throws IOException {
		Path folder = Paths.get(args[1]);
		InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0]));
		HttpServer server = HttpServer.create(address, 0);
		server.createContext("/", exchange -> answer(exchange, folder));
		server.start();
		System.out.println("ModuleServer on http://127.0.0.1:" + server.getAddress().getPort() + "/ serving " + folder);
	}

	/** Answers one request. */
	private static void answer(HttpExchange exchange, Path folder) throws IOException {
		String name = exchange.getRequestURI().getPath().substring(1);
		Path file = folder.resolve(name.replace('\\', '/').contains("/") ? "." : name);
		int status = 200;
		String type = "text/plain; charset=UTF-8";
		byte[] body;
		if (name.equals("index2.php")) {
			body = "ERROR: Registration is not available.\n".getBytes(StandardCharsets.UTF_8);
		} else if (name.equals("checkversion.php")) {
			Path news = folder.resolve("checkversion.html");
			body = Files.isRegularFile(news) ? Files.readAllBytes(news) : new byte[0];
			type = "text/html; charset=UTF-8";
		} else if (!name.isEmpty() && Files.isRegularFile(file)) {
			body = Files.readAllBytes(file);
			type = name.endsWith(".xml") ? "text/xml; charset=UTF-8" : "application/zip";
		} else if (name.equals("modules.xml")) {
			body = moduleList(folder).getBytes(StandardCharsets.UTF_8);
			type = "text/xml; charset=UTF-8";
		} else {
			status = 404;
			body = ("Not found: " + name + "\n").getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** One module list holding the <module> elements of every XML file of the folder, by file name. */
	private static String moduleList(Path folder) throws IOException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<source name=\"ModuleServer\">\n");
		List<Path> files;
		try (Stream<Path> all = Files.list(folder)) {
			files = all.filter(f -> f.toString().endsWith(".xml")).sorted().collect(Collectors.toList());
		}
		for (Path f : files) {
			Matcher module = MODULE.matcher(Files.readString(f));
			while (module.find()) {
				xml.append(module.group()).append('\n');
			}
		}
		return xml.append("</source>\n").toString();
	}
}
