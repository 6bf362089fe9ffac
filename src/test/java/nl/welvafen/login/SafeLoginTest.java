/*
 * Drives the plug-in through TestServer by feeding console lines and matching the printed text:
 * start and stop, register, login, blocking of actions before login, join messages, quit, the
 * admin reset command and numbered error files. Each run returns only what was printed since the
 * previous run, so an assertion sees just the effect of its own lines. Files under plugins/Safe
 * Login carry state between runs and between servers made on the same folder.
 */
package nl.welvafen.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SafeLoginTest {
	/**
	 * An instance field, so each test gets an empty folder and no registration leaks into the next
	 * test.
	 */
	@TempDir
	File dir;

	@Test
	void startWritesConfigLoadsMailJarsAndStopKeepsIt() throws Exception {
		// No settings are given, so TestServer writes no config.yml and the plug-in has to save
		// its own default.
		TestServer plain = new TestServer(dir);
		assertTrue(plain.run().contains("Checking for updates..."));
		File config = new File(plain.data, "config.yml");
		assertTrue(config.exists());
		assertTrue(plain.run("stop").contains("Disabling Safe Login"));
		// Stopping must keep the saved settings, with e-mail off by default.
		assertTrue(Files.readString(config.toPath()).contains("email: false"));

		// A second server on the same folder, with e-mail switched on, must unpack and load the
		// mail jars at start-up.
		String start = new TestServer(dir, "email: true").run();
		assertTrue(start.contains("Extracting javax.mail.jar...") && start.contains("Loading javax.mail.jar..."), start);
		assertTrue(new File(plain.data, "activation.jar").length() > 0);
	}

	@Test
	void registerStoresPasswordEncodedOnce() throws Exception {
		TestServer s = new TestServer(dir);
		// The player is told the password in plain text.
		assertTrue(s.run("join Alice", "chat Alice /register secret").contains("[Alice] You have succesfully registered, your password is secret"));
		String file = Files.readString(new File(s.data, "users/Alice.yml").toPath());
		// The user file must hold the encoded form and never the plain password.
		assertTrue(file.contains("password: c2VjcmV0") && !file.contains("secret"), file);
		assertTrue(s.run("chat Alice /register other").contains("You already have a password"));
	}

	@Test
	void loginAnswersEachCase() throws Exception {
		TestServer s = new TestServer(dir);
		// Each answer depends on the order of the steps: unregistered, then a wrong password, a
		// right one, and a repeated login.
		assertTrue(s.run("join Alice", "chat Alice /login secret").contains("You need to register first"));
		s.run("chat Alice /register secret");
		assertTrue(s.run("chat Alice /login wrong").contains("[Alice] Wrong password"));
		assertTrue(s.run("chat Alice /login secret").contains("[Alice] You succesfully logged in"));
		assertTrue(s.run("chat Alice /login secret").contains("[Alice] You are already logged in"));
	}

	@Test
	void playerCanDoNothingBeforeLogin() throws Exception {
		TestServer s = new TestServer(dir);
		s.run("join Alice", "chat Alice /register secret");
		// These names match the action keys of ConsoleServer, which prints "NAME action:
		// cancelled" or "allowed".
		String[] actions = { "interact", "click", "drop", "break", "place", "damage" };
		for (String action : actions)
			assertTrue(s.run(action + " Alice").contains("Alice " + action + ": cancelled"), action);
		// ConsoleServer moves the player one block along x before the move event, so 0.0 shows
		// that a listener put the player back.
		assertTrue(s.run("move Alice").contains("Alice is at 0.0 64.0 0.0"));
		// Both commands print nothing at all, even when "/login" appears later in the line.
		assertEquals("", s.run("chat Alice /spawn", "chat Alice /spawn /login"));

		s.run("chat Alice /login secret");
		for (String action : actions)
			assertTrue(s.run(action + " Alice").contains("Alice " + action + ": allowed"), action);
		assertTrue(s.run("move Alice").contains("Alice is at 1.0 64.0 0.0"));
		// Once logged in, /spawn reaches the command dispatch, where no enabled plug-in declares
		// it.
		assertTrue(s.run("chat Alice /spawn").contains("[Alice] Unknown command"));
		// A second listener that cancels damage; after login the plug-in must leave that
		// cancellation in place.
		s.server.registerEvents(new Protection(), null);
		assertTrue(s.run("damage Alice").contains("Alice damage: cancelled"));
	}

	/** Another plug-in's protected area: no damage there. */
	public static class Protection implements Listener {
		@EventHandler
		public void onDamage(EntityDamageEvent event) {
			event.setCancelled(true);
		}
	}

	@Test
	void joinAsksToRegisterOrLogInAndWarnsOfNonPremium() throws Exception {
		TestServer s = new TestServer(dir, "email: true");
		String first = s.run("join Alice");
		// Alice counts as not premium here, and a first join asks her to register.
		assertTrue(first.contains("User Alice is not premium!") && first.contains("Please register with '/register <password>'"), first);
		s.run("chat Alice /register secret", "quit Alice");
		String again = s.run("join Alice");
		assertTrue(again.contains("You need to log in with '/login <password>'") && again.contains("get an e-mail"), again);

		// A new server on the same folder with the warning switched off must not mention premium
		// for a new player.
		assertFalse(new TestServer(dir, "premiumwarning: false").run("join Bob").contains("not premium"));
	}

	@Test
	void quitLogsOut() throws Exception {
		TestServer s = new TestServer(dir);
		s.run("join Alice", "chat Alice /register secret", "chat Alice /login secret");
		assertTrue(s.run("quit Alice").contains("Alice has logged out!"));
		assertTrue(s.run("join Alice").contains("You need to log in"));
	}

	@Test
	void resetNeedsPermissionAndMakesPlayerRegisterAgain() throws Exception {
		TestServer s = new TestServer(dir);
		// Admin is op and logged in, Bob is registered but not logged in, Carol is logged in but
		// not op.
		s.run("op Admin", "join Admin", "chat Admin /register a", "chat Admin /login a", "join Bob", "chat Bob /register b",
				"join Carol", "chat Carol /register c", "chat Carol /login c");
		assertTrue(s.run("chat Carol /sl reset Bob").contains("[Carol] You don't have the permissions to do that!"));
		String reset = s.run("chat Admin /sl reset Bob");
		// Bob is online, so the reset both deletes his file and kicks him.
		assertTrue(reset.contains("[Admin] File for Bob deleted, Bob needs to register again.") && reset.contains("Bob was kicked: Your user password has been reset"), reset);
		assertTrue(s.run("join Bob").contains("[Bob] Please register"));
		s.run("chat Bob /register b", "quit Bob");
		// The reset also works for a player who is offline.
		assertTrue(s.run("chat Admin /sl reset Bob").contains("[Admin] File for Bob deleted"));
		assertTrue(s.run("join Bob").contains("[Bob] Please register"));
		// Every malformed form gets the same message, whose spelling must match the plug-in's text
		// exactly.
		for (String wrong : new String[] { "/sl", "/sl premium", "/sl reset", "/sl x Bob" })
			assertTrue(s.run("chat Admin " + wrong).contains("[Admin] You have entered incorrent arguments, use '/sl reset <name>'"), wrong);
	}

	@Test
	void saveErrorWritesNumberedFiles() throws Exception {
		TestServer s = new TestServer(dir);
		// The server is started first, so the plug-in's data folder is set up before the error
		// files are written.
		new FileHandler().saveError("first");
		new FileHandler().saveError("second");
		assertEquals("second", Files.readString(new File(s.data, "error/error - 2.txt").toPath()));
		// The message for the first file was printed during start-up or these calls, and run
		// returns it because nothing has been read yet.
		assertTrue(s.run().contains("Created error file at " + new File(s.data, "error/error - 1.txt").getAbsolutePath()));
	}
}
