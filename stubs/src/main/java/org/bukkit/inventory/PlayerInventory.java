// Stand-in for the Bukkit API, which no registry here serves: only what PigLicense calls.
package org.bukkit.inventory;

import org.bukkit.Material;

/** The hand holds slot 0. */
public class PlayerInventory extends Inventory {
	/** The live stack in the hand, or an AIR stack when it is empty. */
	public ItemStack getItemInHand() {
		return slots[0] != null ? slots[0] : new ItemStack(Material.AIR, 0);
	}

	public void setItemInHand(ItemStack item) {
		slots[0] = item.getType() == Material.AIR ? null : item;
	}
}
