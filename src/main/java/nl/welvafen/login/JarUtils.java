package nl.welvafen.login;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class JarUtils {

	/** Copies a file packed at the root of the plugin jar to dest. */
	public static void extractFromJar(String name, String dest) throws IOException {
		// A name not packed in the jar gives a null stream, and Files.copy then throws
		// NullPointerException rather than IOException.
		try (InputStream in = JarUtils.class.getResourceAsStream("/" + name)){
			Files.copy(in, Paths.get(dest), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	public static URL getJarUrl(File file) throws IOException {
		return file.toURI().toURL();
	}
}
