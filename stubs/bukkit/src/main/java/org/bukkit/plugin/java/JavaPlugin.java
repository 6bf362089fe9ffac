// Stand-in for the Bukkit API: the base class of a plug-in's main class, with its folder, config.yml and commands.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
	private PluginDescriptionFile description;
	private File file, dataFolder, configFile;
	private YamlConfiguration config;
	private final Map<String, PluginCommand> commands = new HashMap<>();

	/** Called by the server once it has made the plug-in's main class. */
	public final void init(PluginDescriptionFile description, File file, File dataFolder) {
		this.description = description;
		this.file = file;
		this.dataFolder = dataFolder;
		configFile = new File(dataFolder, "config.yml");
		for (String name : description.getCommands())
			commands.put(name.toLowerCase(), new PluginCommand());
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public FileConfiguration getConfig() {
		if (config == null)
			reloadConfig();
		return config;
	}

	/**
	 * No defaults are attached here, so missing keys read as null, false or 0, unlike Bukkit's
	 * JavaPlugin, which adds the jar's config.yml as defaults when it loads the config.
	 */
	public void reloadConfig() {
		config = new YamlConfiguration();
		try {
			if (configFile.exists())
				config.load(configFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void saveConfig() {
		try {
			getConfig();
			config.save(configFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void saveDefaultConfig() {
		if (configFile.exists())
			return;
		dataFolder.mkdirs();
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
			Files.copy(in, configFile.toPath());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public File getDataFolder() {
		return dataFolder;
	}

	protected File getFile() {
		return file;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public PluginCommand getCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	public Server getServer() {
		return Bukkit.getServer();
	}
}
