/*
 * Blocks right-click interaction with pigs for players whose name is not in the plugin's LicensedP
 * list: the player is told they are unlicensed, the pig's passengers are ejected and the event is
 * cancelled.
 */
package me.renlero.PigLicense;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;

public class PlayerRidePigEventListener implements Listener {
	private static PigLicense plugin;

	public PlayerRidePigEventListener(PigLicense instance) {
		plugin = instance;
	}

	@EventHandler
	public void playerTryToRidePig(PlayerInteractEntityEvent event) { 
		if (event.getRightClicked().getType() == EntityType.PIG) {
			Player p = event.getPlayer();
			if (plugin.LicensedP.contains(p.getName())) {
				return;
			}
			plugin.msg(p, "You are not licensed to ride pigs!");
			event.getRightClicked().eject();
			event.setCancelled(true);
		}
	}
}
