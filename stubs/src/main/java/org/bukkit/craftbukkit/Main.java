// Stand-in for the Minecraft server: it enables each plug-in whose plugin.yml is on the class
// path, then takes one console action a line from standard input (the README lists them).
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import net.minecraft.server.EntityPig;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.entity.CraftEntity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public final class Main {
	private static final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true,
			StandardCharsets.UTF_8);
	private static final CommandSender console = new CommandSender() {
	};
	private static final Server server = new Server(out);
	private static final List<JavaPlugin> plugins = new ArrayList<>();
	private static final Map<String, JavaPlugin> commands = new HashMap<>();

	public static void main(String[] args) throws Exception {
		Bukkit.setServer(server);
		new File("plugins").mkdir();
		enablePlugins();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			if (!line.isBlank()) {
				try {
					act(line.trim().split("\\s+"));
				} catch (RuntimeException e) {
					out.println("error: " + e);
				}
			}
		}
		disablePlugins();
	}

	private static void act(String[] words) throws Exception {
		if (words[0].startsWith("/")) {
			command(console, words);
		} else if (words.length > 1 && words[1].startsWith("/")) {
			command(player(words[0]), Arrays.copyOfRange(words, 1, words.length));
		} else if (words[0].equals("join")) {
			server.join(words[1]);
		} else if (words[0].equals("op")) {
			player(words[1]).setOp(true);
		} else if (words[0].equals("perm")) {
			player(words[1]).grant(words[2]);
		} else if (words[0].equals("give")) {
			int amount = words.length > 3 ? Integer.parseInt(words[3]) : 1;
			player(words[1]).getInventory().addItem(new ItemStack(Material.valueOf(words[2].toUpperCase()), amount));
		} else if (words[0].equals("inv")) {
			StringJoiner line = new StringJoiner(", ", words[1] + ": ", "");
			for (ItemStack item : player(words[1]).getInventory().getContents()) {
				if (item != null) {
					line.add(item.getType() + " x" + item.getAmount());
				}
			}
			out.println(line);
		} else if (words[0].equals("click")) {
			click(player(words[1]), words[2]);
		} else if (words[0].equals("reload")) {
			disablePlugins();
			enablePlugins();
		} else {
			out.println("unknown action: " + words[0]);
		}
	}

	private static Player player(String name) {
		Player player = server.getPlayer(name);
		if (player == null) {
			throw new IllegalArgumentException(name + " is not online");
		}
		return player;
	}

	/** Hands "/NAME ARGS..." to the plug-in whose plugin.yml declares the command. */
	private static void command(CommandSender sender, String[] words) {
		String label = words[0].substring(1);
		JavaPlugin plugin = commands.get(label.toLowerCase());
		if (plugin == null) {
			out.println("unknown command: " + label);
			return;
		}
		// The boolean from onCommand is dropped, whereas Bukkit sends the command's usage text
		// when it returns false, so a false result prints nothing here.
		plugin.onCommand(sender, new Command(label.toLowerCase()), label, Arrays.copyOfRange(words, 1, words.length));
	}

	private static void click(Player player, String kind) {
		CraftEntity entity;
		if (kind.equals("pig") || kind.equals("saddled-pig")) {
			entity = new CraftEntity(EntityType.PIG, new EntityPig(kind.equals("saddled-pig")));
		} else if (kind.equals("cow")) {
			entity = new CraftEntity(EntityType.COW, null);
		} else {
			throw new IllegalArgumentException("no such entity: " + kind);
		}
		PlayerInteractEntityEvent event = new PlayerInteractEntityEvent(player, entity);
		server.getPluginManager().callEvent(event);
		out.println(event.isCancelled() ? "click cancelled" : "click allowed");
	}

	private static void enablePlugins() throws Exception {
		// Plug-ins are found through every plugin.yml on the class path, not as jar files in the
		// plugins folder as Bukkit loads them; that folder is only created.
		for (URL url : Collections.list(Main.class.getClassLoader().getResources("plugin.yml"))) {
			PluginDescriptionFile description;
			try (InputStream in = url.openStream()) {
				description = new PluginDescriptionFile(in);
			}
			JavaPlugin plugin = Class.forName(description.getMain()).asSubclass(JavaPlugin.class)
					.getDeclaredConstructor().newInstance();
			plugin.init(server, description);
			for (String command : description.getCommands()) {
				commands.put(command.toLowerCase(), plugin);
			}
			plugins.add(plugin);
			server.getPluginManager().enablePlugin(plugin);
		}
	}

	private static void disablePlugins() {
		for (JavaPlugin plugin : plugins) {
			server.getPluginManager().disablePlugin(plugin);
		}
		plugins.clear();
		commands.clear();
	}
}
