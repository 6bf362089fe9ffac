// Stand-in for the outside services that Safe Login reaches, on this machine:
// - HTTP on localhost:8125 for Mojang's profile API, /users/profiles/minecraft/NAME: 200 with the profile when NAME is
//   in the premium list (one name a line), else 204; and for BukkitDev's servermods API, /servermods/files?projectIds=N:
//   each .jar in the updates folder, oldest first, named by its file name less ".jar", downloaded from /files/.
// - SMTP on localhost:3025 through GreenMail, authentication off; it prints each mail it receives.
// Arguments: the premium list and the updates folder.
package standin.services;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.StringJoiner;
import java.util.UUID;

import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class Services {
	private final HttpServer http;
	private final GreenMail smtp;

	public Services(File premium, File updates, PrintStream out) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8125), 0);
		http.createContext("/users/profiles/minecraft/", exchange -> {
			String name = exchange.getRequestURI().getPath().substring("/users/profiles/minecraft/".length());
			boolean paid = Files.readAllLines(premium.toPath()).stream().anyMatch(line -> line.trim().equalsIgnoreCase(name));
			// The id comes from the lower-cased name, so any spelling of a name always gets the
			// same id, where the real API gives each account its own id.
			String id = UUID.nameUUIDFromBytes(name.toLowerCase().getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
			send(exchange, paid ? 200 : 204, paid ? "{\"id\":\"" + id + "\",\"name\":\"" + name + "\"}" : null);
		});
		http.createContext("/servermods/files", exchange -> {
			// The projectIds query is never read: every jar in the folder is listed, whatever
			// project is asked for.
			File[] jars = updates.listFiles((dir, name) -> name.endsWith(".jar"));
			jars = jars == null ? new File[0] : jars;
			Arrays.sort(jars, Comparator.comparing(File::lastModified).thenComparing(File::getName));
			StringJoiner list = new StringJoiner(",", "[", "]");
			for (File jar : jars)
				list.add("{\"name\":\"" + jar.getName().replaceAll("\\.jar$", "") + "\",\"downloadUrl\":\"http://"
						+ exchange.getRequestHeaders().getFirst("Host") + "/files/" + jar.getName().replace(" ", "%20") + "\"}");
			send(exchange, 200, list.toString());
		});
		http.createContext("/files/", exchange -> {
			File jar = new File(updates, exchange.getRequestURI().getPath().substring("/files/".length()));
			if (!jar.isFile()) {
				send(exchange, 404, null);
				return;
			}
			exchange.sendResponseHeaders(200, jar.length());
			try (OutputStream body = exchange.getResponseBody()) {
				Files.copy(jar.toPath(), body);
			}
		});
		http.start();
		smtp = new GreenMail(new ServerSetup(3025, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
		smtp.start();
		Thread printer = new Thread(() -> {
			try {
				for (int printed = 0; smtp.waitForIncomingEmail(Long.MAX_VALUE, printed + 1); printed++) {
					MimeMessage mail = smtp.getReceivedMessages()[printed];
					out.println("Mail to " + InternetAddress.toString(mail.getAllRecipients()) + ": " + mail.getSubject() + "\n" + mail.getContent());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		printer.setDaemon(true);
		printer.start();
		out.println("Stand-in services on http://localhost:8125 and smtp://localhost:3025");
	}

	private static void send(HttpExchange exchange, int code, String body) throws IOException {
		byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(code, body == null ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public void stop() {
		http.stop(0);
		smtp.stop();
	}

	public static void main(String[] args) throws IOException {
		new Services(new File(args[0]), new File(args[1]), System.out);
	}
}
