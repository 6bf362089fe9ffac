// Stand-in for a Bukkit server: a system class loader that is a URLClassLoader, as on the Java 8 servers that
// Safe Login was written for, so that it can add the jars it extracts. The server starts with
// -Djava.system.class.loader=standin.bukkit.SystemLoader --add-opens java.base/java.net=ALL-UNNAMED
package standin.bukkit;

import java.net.URL;
import java.net.URLClassLoader;

public class SystemLoader extends URLClassLoader {
	public SystemLoader(ClassLoader parent) {
		// Starts with no URLs of its own, so classpath classes load through the parent.
		super(new URL[0], parent);
	}
}
