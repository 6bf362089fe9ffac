/*
 * Runs the plug-in against a Services instance that is started once for the whole class with a
 * premium name list, the class-wide updates folder and a print stream into mails, and that is
 * stopped after the last test. The tests cover the premium lookup, the update check and download,
 * including a local HTTP server that cuts a download short, and sending a password by mail. Each
 * test builds TestServer instances on its own folder and matches the printed text, as in the other
 * plug-in tests.
 */
package nl.welvafen.login;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import standin.services.Services;

class ServicesTest {
	@TempDir
	static File updates;
	@TempDir
	File dir;
	/**
	 * Never reset, so mail checks look for text anywhere in everything sent so far.
	 */
	static ByteArrayOutputStream mails = new ByteArrayOutputStream();
	static Services services;

	@BeforeAll
	static void start() throws Exception {
		services = new Services(new File("stubs/services/premium.txt"), updates, new PrintStream(mails, true));
	}

	@AfterAll
	static void stop() {
		services.stop();
	}

	@Test
	void premiumLooksUpPaidAccounts() throws Exception {
		TestServer s = new TestServer(dir);
		s.run("op Admin", "join Admin", "chat Admin /register a", "chat Admin /login a");
		assertTrue(s.run("chat Admin /sl premium Notch").contains("[Admin] Notch is a online player!"));
		assertTrue(s.run("chat Admin /sl premium Alice").contains("[Admin] Alice isn't an online player!"));
		// The player joins as "notch" in lower case, and that name must still count as premium.
		assertFalse(s.run("join notch").contains("not premium"));
		assertTrue(s.run("join Alice").contains("User Alice is not premium!"));
	}

	@Test
	void updateIsFoundDownloadedAndDisablesThePlugin() throws Exception {
		File old = new File(updates, "Safe Login v1.30.jar");
		Files.writeString(old.toPath(), "old");
		// With only v1.30 present, the test expects the running plug-in's version to match it.
		assertTrue(new TestServer(dir).run().contains("Your plugin is up to date (v1.30)"));
		Files.writeString(new File(updates, "Safe Login v1.31.jar").toPath(), "new");
		// Setting the old jar's time to zero makes v1.31 clearly the later of the two files.
		old.setLastModified(0);
		assertTrue(new TestServer(dir).run().contains("A new update has been found, downloading is disabled"));

		// Downloading and auto-reload are both on, so after a successful update the plug-in
		// disables itself.
		TestServer s = new TestServer(dir, "update-download: true", "auto-reload: true");
		String start = s.run();
		assertTrue(start.contains("New update for Safe Login: success") && start.contains("Disabling Safe Login"), start);
		// The plug-in is loaded from target/classes, so the update keeps the file name classes.
		assertTrue(Files.readString(new File(dir, "plugins/update/classes").toPath()).equals("new"));
		// A disabled plug-in is no longer in the enabled list that ConsoleServer searches for
		// commands.
		assertTrue(s.run("join Alice", "chat Alice /sl").contains("Unknown command"));

		// Answers /list with a single entry that points to /jar, and /jar announces 1000 bytes but
		// sends only 2, so the download ends short.
		HttpServer dropping = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8126), 0);
		dropping.createContext("/", exchange -> {
			boolean list = exchange.getRequestURI().getPath().equals("/list");
			byte[] body = (list ? "[{\"name\":\"Safe Login v1.31\",\"downloadUrl\":\"http://localhost:8126/jar\"}]" : "PK").getBytes();
			exchange.sendResponseHeaders(200, list ? body.length : 1000);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		dropping.start();
		// The update URL ends with "?", so the project id that Updater appends becomes a query
		// string and the path stays /list.
		assertTrue(new TestServer(dir, "update-download: true", "update-url: http://localhost:8126/list?").run().contains("Safe Login: fail_download"));
		dropping.stop(0);
		// A failed download must leave no partial file in the update folder.
		assertFalse(new File(dir, "plugins/update/classes").exists());
	}

	@Test
	void emailSendsThePasswordToTheRegisteredAddress() throws Exception {
		TestServer s = new TestServer(dir, "email: true");
		s.run("join Alice", "chat Alice /register secret");
		assertTrue(s.run("chat Alice /email register alice@example.com").contains("You need to log in before registering your email"));
		s.run("chat Alice /login secret");
		assertTrue(s.run("chat Alice /email").contains("You didn't register your email yet"));
		assertTrue(s.run("chat Alice /email register alice@example.com").contains("Email set to alice@example.com"));
		assertTrue(s.run("chat Alice /email").contains("An e-mail has been sent to your email adres (alice@example.com)"));
		// The mail can arrive after the command returns, so this polls up to 50 times 100 ms, five
		// seconds in all.
		for (int i = 0; i < 50 && !mails.toString().contains("Your password is: secret"); i++)
			Thread.sleep(100);
		assertTrue(mails.toString().contains("Mail to alice@example.com") && mails.toString().contains("Your password is: secret"), mails.toString());
		assertTrue(s.run("chat Alice /email x").contains("Invalid arguments"));

		// A new server on the same folder with e-mail off; Alice is already registered there.
		assertTrue(new TestServer(dir, "email: false").run("join Alice", "chat Alice /email").contains("Email is disabled on this server"));
	}
}
