// Stand-in for a Bukkit server: it loads and enables each jar in plugins/ and takes one console command a line
// from standard input (see USAGE), printing what players are told, what their actions came to, and each log record.
package standin.bukkit;

import java.io.*;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.*;
import java.util.function.Function;
import java.util.logging.*;

import org.bukkit.*;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.block.*;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;

public class ConsoleServer implements Server, PluginManager {
	static final String USAGE = "Commands: join NAME, quit NAME, op NAME, chat NAME TEXT, move NAME, interact NAME, click NAME, drop NAME, break NAME, place NAME, damage NAME, stop";
	private static final Map<String, Function<Player, Event>> ACTIONS = new LinkedHashMap<>();
	static {
		ACTIONS.put("interact", PlayerInteractEvent::new);
		ACTIONS.put("click", InventoryClickEvent::new);
		ACTIONS.put("drop", PlayerDropItemEvent::new);
		ACTIONS.put("break", BlockBreakEvent::new);
		ACTIONS.put("place", BlockPlaceEvent::new);
		ACTIONS.put("damage", EntityDamageEvent::new);
	}

	final PrintStream out;
	final Set<String> ops = new HashSet<>();
	private final File pluginFolder;
	private final Logger logger = Logger.getLogger("Minecraft");
	private final Map<String, ConsolePlayer> players = new LinkedHashMap<>();
	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
	private final List<JavaPlugin> enabled = new ArrayList<>();
	private final Map<Listener, Plugin> listeners = new LinkedHashMap<>();

	public ConsoleServer(File folder, PrintStream out) {
		this.out = out;
		pluginFolder = new File(folder, "plugins");
		logger.setUseParentHandlers(false);
		for (Handler handler : logger.getHandlers())
			logger.removeHandler(handler);
		logger.addHandler(new Handler() {
			public void publish(LogRecord record) {
				out.println("[" + record.getLevel() + "] " + record.getMessage());
				if (record.getThrown() != null)
					record.getThrown().printStackTrace(out);
			}

			public void flush() {
			}

			public void close() {
			}
		});
		Bukkit.setServer(this);
	}

	public static void main(String[] args) throws Exception {
		ConsoleServer server = new ConsoleServer(new File("."), System.out);
		server.start();
		server.out.println(USAGE);
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		String line;
		do
			line = console.readLine();
		while (server.command(line == null ? "stop" : line));
	}

	/** Loads and enables each jar in plugins/. */
	public void start() {
		File[] jars = pluginFolder.listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			try {
				enable(load(jar));
			} catch (Exception e) {
				logger.log(Level.SEVERE, "Could not load " + jar, e);
			}
		}
	}

	/** Loads a plug-in from a jar or class folder, through a class loader of its own under the system class loader. */
	public JavaPlugin load(File file) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, ClassLoader.getSystemClassLoader());
		PluginDescriptionFile description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new PluginDescriptionFile(in);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(description, file, new File(pluginFolder, description.getName()));
		plugins.put(description.getName(), plugin);
		return plugin;
	}

	public void enable(JavaPlugin plugin) {
		logger.info("Enabling " + plugin.getDescription().getName() + " v" + plugin.getDescription().getVersion());
		enabled.add(plugin);
		plugin.onEnable();
	}

	/** Runs one console command; false once the server has stopped. */
	public boolean command(String line) {
		String[] words = line.trim().split(" ", 3);
		if (words[0].equals("stop")) {
			for (JavaPlugin plugin : new ArrayList<>(enabled))
				disablePlugin(plugin);
			return false;
		}
		ConsolePlayer player = words.length < 2 ? null : players.get(words[1].toLowerCase());
		if (words.length < 2)
			out.println(USAGE);
		else if (words[0].equals("join"))
			join(words[1]);
		else if (words[0].equals("op"))
			ops.add(words[1].toLowerCase());
		else if (player == null)
			out.println(words[1] + " is not online");
		else if (words[0].equals("quit"))
			quit(player);
		else if (words[0].equals("chat") && words.length == 3)
			chat(player, words[2]);
		else if (words[0].equals("move"))
			move(player);
		else if (ACTIONS.containsKey(words[0]))
			out.println(player.getName() + " " + words[0] + ": " + (call(ACTIONS.get(words[0]).apply(player)).isCancelled() ? "cancelled" : "allowed"));
		else
			out.println(USAGE);
		return true;
	}

	private void join(String name) {
		ConsolePlayer player = new ConsolePlayer(this, name);
		players.put(name.toLowerCase(), player);
		call(new PlayerJoinEvent(player));
	}

	void quit(ConsolePlayer player) {
		call(new PlayerQuitEvent(player));
		players.remove(player.getName().toLowerCase());
	}

	private void move(ConsolePlayer player) {
		Location from = player.location;
		player.location = new Location(from.getX() + 1, from.getY(), from.getZ());
		// A real server puts the player back at from when the move is cancelled; this one ignores
		// cancellation, so only a listener's teleport changes the printed place.
		call(new PlayerMoveEvent(player, from));
		Location at = player.location;
		out.println(player.getName() + " is at " + at.getX() + " " + at.getY() + " " + at.getZ());
	}

	/** A chat line: a command when it starts with "/", run unless a listener cancels it. */
	private void chat(ConsolePlayer player, String text) {
		if (!text.startsWith("/")) {
			out.println("<" + player.getName() + "> " + text);
			return;
		}
		if (call(new PlayerCommandPreprocessEvent(player, text)).isCancelled())
			return;
		String[] words = text.substring(1).split(" ");
		for (JavaPlugin plugin : enabled) {
			PluginCommand command = plugin.getCommand(words[0]);
			if (command != null) {
				try {
					// The boolean result is ignored, whereas Bukkit sends the command's usage text
					// when it is false.
					command.getExecutor().onCommand(player, command, words[0], Arrays.copyOfRange(words, 1, words.length));
				} catch (RuntimeException e) {
					logger.log(Level.SEVERE, "Unhandled exception executing command '" + text + "' in plugin " + plugin.getDescription().getName(), e);
					player.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
				}
				return;
			}
		}
		player.sendMessage("Unknown command");
	}

	/** Calls each @EventHandler method for the event, in the order of their priority. */
	private <T extends Event> T call(T event) {
		for (EventPriority priority : EventPriority.values())
			for (Listener listener : listeners.keySet())
				for (Method method : listener.getClass().getMethods()) {
					EventHandler handler = method.getAnnotation(EventHandler.class);
					if (handler == null || handler.priority() != priority || !method.getParameterTypes()[0].isInstance(event))
						continue;
					try {
						method.invoke(listener, event);
					} catch (InvocationTargetException | IllegalAccessException e) {
						logger.log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName() + " to " + listener.getClass().getName(), e.getCause());
					}
				}
		return event;
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.put(listener, plugin);
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public void disablePlugin(Plugin plugin) {
		if (enabled.remove(plugin)) {
			logger.info("Disabling " + plugin.getDescription().getName());
			plugin.onDisable();
			listeners.values().removeIf(plugin::equals);
		}
	}

	/**
	 * Always empty here; Bukkit gives the server-ip setting from server.properties.
	 */
	public String getIp() {
		return "";
	}

	public Logger getLogger() {
		return logger;
	}

	public PluginManager getPluginManager() {
		return this;
	}

	/**
	 * Finds only an exact, case-insensitive name; Bukkit's getPlayer also falls back to an online
	 * player whose name starts with the given text.
	 */
	public Player getPlayer(String name) {
		return players.get(name.toLowerCase());
	}

	public OfflinePlayer getOfflinePlayer(String name) {
		Player player = getPlayer(name);
		return player != null ? player : new OfflinePlayer() {
			public String getName() {
				return name;
			}

			public boolean isOnline() {
				return false;
			}
		};
	}

	public File getUpdateFolderFile() {
		return new File(pluginFolder, "update");
	}
}
