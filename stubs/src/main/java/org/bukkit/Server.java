// Stand-in for the Bukkit API, which no registry here serves: only what PigLicense calls.
package org.bukkit;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public class Server {
	private final Map<String, Player> players = new HashMap<>();
	private final PluginManager pluginManager = new PluginManager();
	private final PrintStream console;

	public Server(PrintStream console) {
		this.console = console;
	}

	/** A player joins with an empty inventory; what is sent to it prints on the console. */
	public void join(String name) {
		players.put(name.toLowerCase(), new Player(this, name, console));
	}

	/** The online player with that name, case ignored, or null. */
	public Player getPlayer(String name) {
		return players.get(name.toLowerCase());
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}
}
