/*
 * Writes to the server logger with a fixed plugin-name and version prefix. It keeps a static
 * reference to the plugin, set when Main builds its own LoggerPrefix, which other classes use to
 * read the config.
 */
package nl.welvafen.login;

import java.util.logging.Logger;

import org.bukkit.Bukkit;

public class LoggerPrefix {
	private Logger logger = Bukkit.getLogger();
	private String version = "1.30";
	protected static Main plugin;
	
	public LoggerPrefix(){
		
	}
	
	public LoggerPrefix(Main plugin){
		LoggerPrefix.plugin = plugin;
	}
	
	public void info(String msg){
		logger.info("[Safe-Login v" + version + "]: " + msg);
	}
	
	public void warning(String msg) {
		logger.warning("[Safe-Login v" + version + "]: " + msg);
	}
	
	public void severe(String msg) {
		logger.severe("[Safe-Login v" + version + "]: " + msg);
	}
}
