/*
 * Keeps a list of player names that are licensed to ride pigs, reading it from a text file in the
 * plugin's data folder on enable and writing it back on disable. The /pl command acts on its first
 * argument: buy charges one held emerald, give grants a free license and take removes one. Both
 * buy and give go through licensePlayer, which requires two empty inventory slots and then adds a
 * saddle and a carrot on a stick. The listener registered in onEnable reads the same name list to
 * stop unlicensed players from riding saddled pigs. initPlugin has to run before any save, because
 * it creates the list and loadLicensedPlayers sets the save file.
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
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class PigLicense extends JavaPlugin {

	private final Logger log = Logger.getLogger("Minecraft");

	private final String MAIN_C = "pl";
	private static final String prefix = "[PigLicense]";

	/**
	 * Holds player names, so a license outlasts the Player object, a restart included.
	 */
	public ArrayList<String> LicensedP;

	/**
	 * Stays null until loadLicensedPlayers assigns it, so saveLicensedPlayers depends on
	 * initPlugin having run first.
	 */
	private File save;

	/**
	 * These are registered with the plugin manager in initPlugin; the command checks test the same
	 * node strings by name.
	 */
	private Permission buyPer = new Permission("license.buy");
	private Permission givePer = new Permission("license.give");
	private Permission takePer = new Permission("license.take");

	@Override
	public void onEnable() {
		// Runs before the listener is registered, so the name list exists before any interact
		// event reads it.
		initPlugin();
		Bukkit.getPluginManager().registerEvents(
				new PlayerRidePigEventListener(this), this);
		log.info(getDescription().getName() + " v"
				+ getDescription().getVersion() + " has been enabled.");
	}

	public void initPlugin() {
		// A new list on each call, so the loading below fills an empty list instead of adding to
		// earlier entries.
		LicensedP = new ArrayList<String>();

		PluginManager pm = getServer().getPluginManager();
		pm.addPermission(buyPer);
		pm.addPermission(givePer);
		pm.addPermission(takePer);

		loadLicensedPlayers();
	}

	@Override
	public void onDisable() {
		saveLicensedPlayers();
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command,
			String label, String[] args) {
		// Console and other non-player senders leave p null, and pigLicenseCommands then does
		// nothing for them.
		Player p = null;
		if (sender instanceof Player) {
			p = (Player) sender;
		}
		pigLicenseCommands(p, command, args, sender);
		// Returns true whatever the handler returned, so Bukkit never prints the usage text.
		return true;
	}

	public boolean pigLicenseCommands(Player p, Command c, String[] args,
			CommandSender sender) {
		if (p != null) {
			if (c.getName().equalsIgnoreCase(MAIN_C)) {
				if (args.length < 1) {
					msg(p, " Pig License Commands:");
					help(p);
				} else {
					// The subcommand tests are separate ifs, and an unknown subcommand gets no
					// reply.
					if (args[0].equalsIgnoreCase("buy")) {
						if(!p.hasPermission("license.buy")) {
							warningMsg(p ,"You do not have permission to buy a license!");
						} else {
							licensePlayer(p,false);
						}
					}

					if (args[0].equalsIgnoreCase("version")) {
						// Non-op players get no reply at all.
						if(p.isOp()) {
							msg(p, "Pig License " + getDescription().getVersion() + " created by Sam Rivera");
						}
					}

					if (args[0].equalsIgnoreCase("take")) {
						if(!p.hasPermission("license.take")) {
							warningMsg(p, "You do not have permission to take a license!");
						} else {
							if(args.length<2) {
								warningMsg(p, "/pl take <player>");
							} else {
								// The server lookup returns null when no online player matches,
								// which is the "not online" case.
								if(p.getServer().getPlayer(args[1]) != null) {
									if(isPlayerLicensed(getPlayer(args[1]))) {
										takePlayerLicence(getPlayer(args[1]));
										// Compares display names to decide whether the target is
										// the sender, so a self-take gets one message instead of
										// two.
										if(p.getDisplayName()==getPlayer(args[1]).getDisplayName()) {
											msg(p, "Your license has been taken!");
										} else {
											msg(p, getPlayer(args[1]).getDisplayName()+" lost his/her license");
											msg(getPlayer(args[1]), "Your license has been taken!");
										}
									} else {
										msg(p, getPlayer(args[1]).getDisplayName()+" is not a licensed player!");
									}
								} else {
									msg(p, args[1]+" is not online!");
								}
							}
						}
					}

					if (args[0].equalsIgnoreCase("give")) {
						if(!p.hasPermission("license.give")) {
							warningMsg(p, "You do not have permission to give a license!");
						} else {
							if(args.length<2) {
								warningMsg(p, "/pl give <player>");
							} else {
								if(p.getServer().getPlayer(args[1]) != null) {
									if(!isPlayerLicensed(getPlayer(args[1]))) {

										Inventory inv = getPlayer(args[1]).getInventory();
										ItemStack[] items = inv.getContents();
										// Repeats licensePlayer's slot check here so that the
										// sender, not the target, is told about the missing space.
										int emptySlots=0;
										for (ItemStack item : items) {
											if (item == null) {
												emptySlots++;
											}
										}
										if(emptySlots>=2) {

											// When the target is the sender, only licensePlayer's
											// own message is sent.
											if(p.getDisplayName()==getPlayer(args[1]).getDisplayName()) {
												licensePlayer(p,true);
											} else {
												licensePlayer(getPlayer(args[1]), true);
												msg(p, getPlayer(args[1]).getDisplayName()+" has been licensed!");
											}
										} else {
											msg(p, getPlayer(args[1]).getDisplayName()+" needs to have at least 2 empty slots!");
										}
									} else {
										msg(p, getPlayer(args[1]).getDisplayName()+" is already licensed!");
									}
								} else {
									msg(p, args[1]+" is not online!");
								}
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * With free false, the player must be holding an emerald; otherwise nothing happens and no
	 * message is sent. For example, a held stack of 5 emeralds drops to 4, while a stack of 1 is
	 * replaced by air.
	 */
	public void licensePlayer(Player p, boolean free) {
		if (!isPlayerLicensed(p)) {
			Inventory inv = p.getInventory();
			ItemStack[] items = inv.getContents();
			int emptySlots=0;
			for (ItemStack item : items) {
				if (item == null) {
					emptySlots++;
				}
			}
			// Two empty slots, because giveStarterKit adds two separate items.
			if(emptySlots>=2) {
				if (free) {

						giveStarterKit(p);
						givePlayerLicense(p);
						msg(p, "You are now licensed to ride pigs!");

				} else if (!free && p.getItemInHand().getType() == Material.EMERALD) {
					// A bought license costs one emerald from the held stack
					int amount = p.getInventory().getItemInHand().getAmount();
					if (amount > 1) {
						p.getItemInHand().setAmount(amount - 1);
					} else {
						p.getInventory().setItemInHand(new ItemStack(
								Material.AIR, 1));
					}
					giveStarterKit(p);
					givePlayerLicense(p);
					msg(p, "You are now licensed to ride pigs!");
				}
			} else {
				warningMsg(p,"You need at least 2 empty slots to buy a license");
			}
		} else {
			msg(p, "You already bought a license");
		}
	}

	public Player getPlayer(String name) {
		return Bukkit.getPlayer(name);
	}

	public boolean isPlayerLicensed(Player p) {
		// ArrayList.contains compares names with equals, so the match is case-sensitive and checks
		// each entry in turn.
		if (LicensedP.contains(p.getName())) {
			return true;
		}
		return false;
	}

	public void takePlayerLicence(Player p) {
		// Removes only the first matching entry.
		LicensedP.remove(p.getName());
	}

	public void givePlayerLicense(Player p) {
		// Adds without a duplicate check; both callers test isPlayerLicensed first.
		LicensedP.add(p.getName());
	}

	public void giveStarterKit(Player p) {
		PlayerInventory inventory = p.getInventory();
		inventory.addItem(new ItemStack(Material.SADDLE, 1));
		inventory.addItem(new ItemStack(Material.CARROT_STICK, 1));
	}

	public void msg(Player p, String message) {
		// Unlike warningMsg, this one starts with the red plugin prefix.
		p.sendMessage(ChatColor.RED + prefix + ChatColor.GRAY + " " + message);
	}

	public void warningMsg(Player p, String message) {
		p.sendMessage(ChatColor.RED + " " + message);
	}

	public void help(Player p) {
		p.sendMessage(ChatColor.RED + "/" + MAIN_C + " " + "buy"
				+ ChatColor.GRAY + " - Buy a license to ride pigs.");
		// Only ops see give and take listed, but running them depends on the permission nodes, not
		// on op status.
		if(p.isOp()) {
			p.sendMessage(ChatColor.RED + "/" + MAIN_C + " " + "give"
					+ " <player>" + ChatColor.GRAY
					+ " - Give a license to a player.");
			p.sendMessage(ChatColor.RED + "/" + MAIN_C + " " + "take"
					+ " <player>" + ChatColor.GRAY
					+ " - Take a license from a player.");
		}
	}

	/**
	 * Writes one player name per line and overwrites the whole file each time.
	 */
	public void saveLicensedPlayers() {
		// try-with-resources closes the writer, which flushes the buffered names to the file.
		try (BufferedWriter bw = new BufferedWriter(new FileWriter(save))) {
			for (int i = 0; i < LicensedP.size(); i++) {
				bw.write(LicensedP.get(i));
				bw.newLine();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadLicensedPlayers() {
		// Sets the file that saveLicensedPlayers writes to later.
		save = new File(this.getDataFolder(), "licensed-players.txt");
		if (!this.getDataFolder().exists()) {
			this.getDataFolder().mkdir();
		}
		if (!save.isFile()) {
			try {
				// Creates an empty file when none exists, so the read below loads zero names
				// instead of failing.
				save.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			String nextLine;
			InputStream is = new FileInputStream(save);
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			while ((nextLine = br.readLine()) != null) {
				// Saved names are kept as they are, so players offline at loading keep their license.
				LicensedP.add(nextLine);
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
