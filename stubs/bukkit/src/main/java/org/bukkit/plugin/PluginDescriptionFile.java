// Stand-in for the Bukkit API: a plug-in's plugin.yml: name, version, main class and commands.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
	private final String name, version, main;
	private final Set<String> commands;

	/**
	 * A missing name or main stays null and a missing version becomes "null"; Bukkit throws for
	 * these instead.
	 */
	public PluginDescriptionFile(InputStream in) {
		Map<String, Object> yaml = new Yaml().load(in);
		name = (String) yaml.get("name");
		version = String.valueOf(yaml.get("version"));
		main = (String) yaml.get("main");
		@SuppressWarnings("unchecked")
		Map<String, Object> declared = (Map<String, Object>) yaml.get("commands");
		commands = declared == null ? Collections.<String>emptySet() : declared.keySet();
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public String getMain() {
		return main;
	}

	public Set<String> getCommands() {
		return commands;
	}
}
