/*
 * A Bukkit plugin that keeps a list of player names allowed to ride pigs, both in memory and in
 * licensed-players.txt in the plugin's data folder. onEnable registers three permissions, loads
 * the file into LicensedP line by line, and registers the pig listener, which reads that same
 * list. The /pl command routes buy, give and take to licensePlayer or to direct edits of the list.
 * Buying costs one emerald held in hand, giving is free, and both hand out a saddle and a carrot
 * on a stick. Changes stay in memory until onDisable writes the whole list back.
 */
package me.renlero.PigLicense;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class PigLicense extends JavaPlugin { 
	private final Logger log = Logger.getLogger("Minecraft");
	private final String MAIN_C = "pl";
	private static final String prefix = "[PigLicense]";
	private final String[] commands = new String[] { "buy", "give", "take", "version" };

	/**
	 * Shared with the listener. It holds player names, and loading adds every line of the file
	 * without checking for blanks or repeats.
	 */
	public ArrayList<String> LicensedP;
	/**
	 * Set only in loadLicensedPlayers, so saving before the plugin has loaded has no file to write
	 * to.
	 */
	private File save;

	private Permission buyPer = new Permission("license.buy");
	private Permission givePer = new Permission("license.give");
	private Permission takePer = new Permission("license.take");

	public void onEnable() {
		initPlugin();
		Bukkit.getPluginManager().registerEvents(new PlayerRidePigEventListener(this), this);
		log.info(getDescription().getName() + " v" + getDescription().getVersion() + " has been enabled.");
	}

	public void initPlugin() {
		// A fresh list on each init, so its contents come only from the file.
		LicensedP = new ArrayList<String>();
		PluginManager pm = getServer().getPluginManager();
		pm.addPermission(buyPer);
		pm.addPermission(givePer);
		pm.addPermission(takePer);
		loadLicensedPlayers();
	}

	public void onDisable() {
		saveLicensedPlayers();
	}

	/**
	 * Always returns true, so Bukkit never shows usage text, and the boolean from
	 * pigLicenseCommands is ignored.
	 */
	public boolean onCommand(CommandSender s, Command c, String cl, String[] args) {
		Player p = null;
		if (s instanceof Player) {
			p = (Player) s;
		}
		pigLicenseCommands(p, c, args, s);
		return true;
	}

	/**
	 * Only players get any reply; a console sender arrives with p null and nothing happens.
	 * args[0] can match at most one subcommand, so only one branch acts, and an unknown subcommand
	 * gets no reply. Version is gated on op status rather than a permission.
	 */
	public boolean pigLicenseCommands(Player p, Command c, String[] args, CommandSender s) {
		if (p != null) {
			if (c.getName().equalsIgnoreCase(MAIN_C)) {
				if (args.length == 0) {
					msg(p, " Pig License Commands:");
					help(p);
				} else {
					if (args[0].equalsIgnoreCase(commands[0])) {
						if (!p.hasPermission("license.buy")) {
							warningMsg(p, "You do not have permission to buy a license!"); 
						} else { 
							licensePlayer(p, false);
						}
					}

					if (args[0].equalsIgnoreCase(commands[3]) && p.isOp()) { 
						msg(p, "Pig License " + getDescription().getVersion() + " created by Sam Rivers");
					}
					if (args[0].equalsIgnoreCase(commands[2])) {
						if (!p.hasPermission("license.take")) {
							warningMsg(p, "You do not have permission to take a license!");
						} else { 
							// Without a target name, reading args[1] would throw
							// ArrayIndexOutOfBoundsException, so usage is shown and the method
							// returns early.
							if (args.length < 2) {
								warningMsg(p, "/pl take <player>");
								return true;
							}
							// Only online players resolve. The name removed is the resolved
							// player's name, not the typed text.
							if (p.getServer().getPlayer(args[1]) != null) {
								if (LicensedP.contains(p.getServer().getPlayer(args[1]).getName())) {
									LicensedP.remove(p.getServer().getPlayer(args[1]).getName());
									msg(p, p.getServer().getPlayer(args[1]).getName() + " lost his/her license");
								} else {
									msg(p, p.getServer().getPlayer(args[1]).getName() + " is not a licensed player!");
								}
							} else {
								msg(p, args[1] + " is not online!");
							}
						}
					}
					if (args[0].equalsIgnoreCase(commands[1])) {
						if (!p.hasPermission("license.give")) {
							warningMsg(p, "You do not have permission to give a license!");
						} else { 
							if (args.length < 2) {
								warningMsg(p, "/pl give <player>");
								return true;
							}
							if (p.getServer().getPlayer(args[1]) != null) {
								// The target is passed with free set, so licensePlayer's messages
								// go to the target, not the sender.
								licensePlayer(p.getServer().getPlayer(args[1]), true);
							} else {
								msg(p, args[1] + " is not online!");
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * The already-licensed check comes first, so a licensed player is never charged again. A
	 * purchase with no emerald in hand does nothing and sends no message.
	 */
	public void licensePlayer(Player p, boolean free) {
		if (LicensedP.contains(p.getName())) {
			msg(p, "You already bought a license");
		} else {
			// The kit takes two empty slots (null in the contents), so with fewer the warning is
			// sent and no license or kit.
			if (Collections.frequency(Arrays.asList(p.getInventory().getContents()), null) >= 2) {
				if (free) {
					giveStarterKit(p);
					LicensedP.add(p.getName());
					msg(p, "You are now licensed to ride pigs!");
				}
				else if(!free){
					// a bought license costs one emerald held in hand
					if (p.getItemInHand().getType() == Material.EMERALD) {
						// For example, a held stack of 5 becomes 4, while a single emerald is
						// replaced by an air stack, which empties the hand.
						int amount = p.getInventory().getItemInHand().getAmount();
						if (amount > 1) {
							p.getItemInHand().setAmount(amount - 1);
						} else {
							p.getInventory().setItemInHand(new ItemStack(Material.AIR, 1));
						}
						giveStarterKit(p);
						LicensedP.add(p.getName());
						msg(p, "You are now licensed to ride pigs!");
					}
				}
			} else {
				warningMsg(p, "You need at least 2 empty slots to buy a license");
			}
		}
	}

	/**
	 * Called only after licensePlayer has counted two empty slots, so each item has room.
	 */
	public void giveStarterKit(Player p) {
		p.getInventory().addItem(new ItemStack(Material.SADDLE, 1));
		p.getInventory().addItem(new ItemStack(Material.CARROT_STICK, 1));
	}

	public void msg(Player p, String m) {
		p.sendMessage(ChatColor.RED + prefix + ChatColor.GRAY + " " + m);
	}

	public void warningMsg(Player p, String m) {
		p.sendMessage(ChatColor.RED + " " + m);
	}

	public void help(Player p) {
		p.sendMessage(ChatColor.RED + "/" + MAIN_C + " " + commands[0] + ChatColor.GRAY + " - Buy a license to ride pigs.");
		if (p.isOp()) {
			p.sendMessage(ChatColor.RED + "/" + MAIN_C + " " + commands[1] + " <player>" + ChatColor.GRAY + " - Give a license to a player.");
			p.sendMessage(ChatColor.RED + "/" + MAIN_C + " " + commands[2] + " <player>" + ChatColor.GRAY + " - Take a license from a player.");
			p.sendMessage(ChatColor.RED + "/" + MAIN_C + " " + commands[3] + ChatColor.GRAY + " - Pig License version");
		}
	}

	public void saveLicensedPlayers() {  
			// Rewrites the file from scratch with one name per line. Any exception is printed and
			// the method ends without a retry.
			try (BufferedWriter bw = new BufferedWriter(new FileWriter(save))) {
				for (int i = 0; i < LicensedP.size(); i++) { 
					bw.write(LicensedP.get(i));
					bw.newLine();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			} 
	}

	public void loadLicensedPlayers() {
		// The data folder and an empty file are created when missing, so a first start reads zero
		// names.
		save = new File(getDataFolder(), "licensed-players.txt");
		if (!this.getDataFolder().exists()) {
			this.getDataFolder().mkdir();
		}
		if (!save.isFile()) {
			try {
				save.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		try { 
			InputStream is = new FileInputStream(save);
	        InputStreamReader isr = new InputStreamReader(is);
	        BufferedReader br = new BufferedReader(isr);
	        String nextLine;
	        // Each line becomes one entry, in the format saveLicensedPlayers writes.
	        while ((nextLine = br.readLine()) != null) {
	            LicensedP.add(nextLine);
	        }
	        br.close();
		} catch (IOException e) { 
			e.printStackTrace();
			return;
		} 
	}
}
