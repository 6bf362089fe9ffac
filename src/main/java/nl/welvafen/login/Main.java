/*
 * Plugin entry point. onEnable saves the default config, registers the listeners and the /sl
 * executor, and optionally checks for and downloads updates. When email is enabled, it extracts
 * the two mail jars to the data folder, adds them to the system class path and then builds the
 * shared Email settings. Email is constructed last because it needs the mail classes to be
 * loadable. Creating the logger field sets LoggerPrefix.plugin, which other classes use to read
 * the config.
 */
package nl.welvafen.login;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

import org.bukkit.Bukkit;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin{

	/**
	 * Built when the plugin object is created, before onEnable, so LoggerPrefix.plugin is set
	 * before any listener runs.
	 */
	LoggerPrefix logger = new LoggerPrefix(this);
	
	public void onEnable(){
		// Writes the bundled config.yml only if none exists, so the getBoolean lookups below see
		// either the user's values or the defaults.
		saveDefaultConfig();
		PluginManager pm = Bukkit.getPluginManager();
		pm.registerEvents(new LoginUsePreventer(), this);
		pm.registerEvents(new Login(), this);
		pm.registerEvents(new Logout(), this);
		this.getCommand("sl").setExecutor(new Executor(this));
		pm.registerEvents(new CommandHandler(), this);
		if (this.getConfig().getBoolean("update")){
			logger.info("Checking for updates...");
			// This first Updater only checks (NO_DOWNLOAD). A second one with NO_VERSION_CHECK is
			// created below to download, and only when update-download is true.
			Updater updater = new Updater(this, 60481, getFile(), Updater.UpdateType.NO_DOWNLOAD, getConfig().getBoolean("update-progress"));
			if (updater.getResult() == Updater.UpdateResult.UPDATE_AVAILABLE){
				if (!getConfig().getBoolean("update-download")){
					logger.info("A new update has been found, downloading is disabled");
					logger.info("Downloading can be enabled from the configuration file");
				}else if (getConfig().getBoolean("update-download")){
					updater = new Updater(this, 60481, getFile(), Updater.UpdateType.NO_VERSION_CHECK, getConfig().getBoolean("update-progress"));
					logger.info("New update for " + getDescription().getName() + ": " + String.valueOf(updater.getResult()).toLowerCase());
					// With auto-reload set, the plugin disables itself so the downloaded file
					// takes effect on the next reload.
					if (getConfig().getBoolean("auto-reload")){
						logger.warning("Secure login disabled because of an update, reload to apply the new update");
						Bukkit.getPluginManager().disablePlugin(this);
					}
				}else if (!getConfig().getBoolean("update-download")){
					logger.info("Update found, to download set update-download to true in the configuration");
				}
			}else if (updater.getResult() != Updater.UpdateResult.UPDATE_AVAILABLE){
				logger.info("Your plugin is up to date " + "(v" + getDescription().getVersion() +")");
			}
		}
		if (getConfig().getBoolean("email")){
	    	logger.info("Loading email...");
	    	try {
	    	    // Both jars are expected in the plugin's data folder. The first loop extracts any
	    	    // missing one via JarUtils; the second loop checks that each now exists before
	    	    // adding it to the class path.
	    	    File[] libs = new File[] { new File(getDataFolder(), "activation.jar"), new File(getDataFolder(), "javax.mail.jar")};

	    	    for (File lib : libs) {
	    	        if (!lib.exists()) {
	    	            JarUtils.extractFromJar(lib.getName(), lib.getAbsolutePath());
	    	            logger.info("Extracting " + lib.getName() + "...");
	    	        }
	    	    }
	    	    for (File lib : libs) {
	    	        if (!lib.exists()) {
	    	            logger.warning("There was a critical error loading! Could not find lib: " + lib.getName());
	    	            // If a jar is still missing, the plugin disables itself and returns before
	    	            // Email is constructed.
	    	            Bukkit.getServer().getPluginManager().disablePlugin(this);
	    	            return;
	    	        }
	    	        addClassPath(JarUtils.getJarUrl(lib));
	    	        logger.info("Loading " + lib.getName() + "...");
	    	    }
	    	} catch (Exception e) {
	    	    e.printStackTrace();
	    	}
			// Runs even when the block above threw, since the catch only prints the exception.
			new Email(this);
	    }
	}
	
	public void onDisable(){
		// Reads the config from disk and writes it straight back.
		reloadConfig();
		saveConfig();
	}

	protected LoggerPrefix getLoggerPrefix() {
		return this.logger;
	}
	
	public File mailJar(){
		return new File(this.getDataFolder() + File.separator + "javax.mail.jar");
	}
	
	private void addClassPath(URL url) throws IOException {
	    // The cast requires the system class loader to be a URLClassLoader. Its addURL method is
	    // protected, so it is reached by reflection and made accessible.
	    URLClassLoader sysloader = (URLClassLoader) ClassLoader.getSystemClassLoader();

	    try {
	        Method method = URLClassLoader.class.getDeclaredMethod("addURL", URL.class);
	        method.setAccessible(true);
	        method.invoke(sysloader, url);
	    } catch (Throwable t) {
	        t.printStackTrace();
	        // Any failure, including a refused setAccessible, is rethrown as an IOException, which
	        // onEnable's catch prints.
	        throw new IOException("Error adding " + url + " to system classloader");
	    }
	}
}
