// Stand-in for the Bukkit API: a command that a plug-in declares in its plugin.yml.
package org.bukkit.command;

public class PluginCommand extends Command {
	private CommandExecutor executor;

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	/**
	 * Null until set; Bukkit's starts as the owning plug-in.
	 */
	public CommandExecutor getExecutor() {
		return executor;
	}
}
