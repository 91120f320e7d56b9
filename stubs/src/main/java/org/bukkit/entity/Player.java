// Stand-in for the Bukkit API, which no registry here serves: only what PigLicense calls.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender {
	private final Server server;
	private final String name;
	private final PrintStream console;
	private final PlayerInventory inventory = new PlayerInventory();
	private final Set<String> granted = new HashSet<>();
	private boolean op;

	public Player(Server server, String name, PrintStream console) {
		this.server = server;
		this.name = name;
		this.console = console;
	}

	public Server getServer() {
		return server;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return name;
	}

	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	/** Grants one permission node, as a permissions plug-in does. */
	public void grant(String node) {
		granted.add(node);
	}

	public boolean hasPermission(String node) {
		return op || granted.contains(node);
	}

	/**
	 * Prints "[name] message" on the server console, where Bukkit would send the chat message to
	 * the player's client instead.
	 */
	public void sendMessage(String message) {
		console.println("[" + name + "] " + message);
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public ItemStack getItemInHand() {
		return inventory.getItemInHand();
	}
}
