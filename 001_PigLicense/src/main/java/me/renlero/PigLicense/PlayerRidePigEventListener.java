/*
 * Watches right-clicks on entities and lets players whose names are on the plugin's license list
 * use pigs freely. When an unlicensed player clicks a saddled pig, they get a warning, the pig's
 * passenger is ejected and the click is cancelled. Pigs without a saddle are left alone.
 */
package me.renlero.PigLicense;

import net.minecraft.server.EntityPig;

import org.bukkit.craftbukkit.entity.CraftEntity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;

public class PlayerRidePigEventListener implements Listener {

	/**
	 * Static, so the most recently constructed listener sets the plugin for every instance.
	 */
	private static PigLicense plugin;

	public PlayerRidePigEventListener(PigLicense instance) {
		plugin = instance;
	}

	@EventHandler
	public void playerTryToRidePig(PlayerInteractEntityEvent event) {
		CraftEntity ce = (CraftEntity) event.getRightClicked();
		if (event.getRightClicked().getType() == EntityType.PIG) {
			// The server-side pig from getHandle is what supplies hasSaddle.
			EntityPig pig = (EntityPig) ce.getHandle();
			Player p = event.getPlayer();
			if(plugin.LicensedP.contains(p.getName())) {
				return;
			} else if(pig.hasSaddle()) {
				plugin.msg(p, "You are not licensed to ride pigs!");
				// Ejects whatever is riding the clicked pig.
				event.getRightClicked().eject();
				event.setCancelled(true);
			}
		}
	}
}
