package nl.welvafen.login;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import standin.bukkit.ConsoleServer;

/** The plug-in from target/classes on the stand-in server in a folder of its own, driven as the console does. */
class TestServer {
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	final File data;
	final ConsoleServer server;

	/** Starts with config.yml's defaults, changed by settings such as "email: true". */
	TestServer(File folder, String... settings) throws Exception {
		data = new File(folder, "plugins/Safe Login");
		if (settings.length > 0) {
			String config = Files.readString(Path.of("target/classes/config.yml"));
			for (String setting : settings)
				config = config.replaceFirst("(?m)^" + setting.split(":")[0] + ":.*$", setting);
			// Written before the server starts, so saveDefaultConfig finds it and leaves it.
			data.mkdirs();
			Files.writeString(new File(data, "config.yml").toPath(), config);
		}
		server = new ConsoleServer(folder, new PrintStream(out, true));
		server.enable(server.load(new File("target/classes")));
	}

	/** Runs console lines and gives what was printed since the last run, start-up included. */
	String run(String... lines) {
		for (String line : lines)
			server.command(line);
		String printed = out.toString();
		out.reset();
		return printed;
	}
}
