// Stand-in for the Bukkit API, which no registry here serves: only what PigLicense calls.
package org.bukkit.inventory;

/** A player's 36 slots; an empty slot holds null. */
public class Inventory {
	protected final ItemStack[] slots = new ItemStack[36];

	public ItemStack[] getContents() {
		return slots.clone();
	}

	/** The first empty slot, or -1 when none is. */
	private int firstEmpty() {
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] == null) {
				return i;
			}
		}
		return -1;
	}

	/** Puts each stack in the first empty slot; one that finds none is left out. */
	public void addItem(ItemStack... items) {
		for (ItemStack item : items) {
			int slot = firstEmpty();
			if (slot != -1) {
				slots[slot] = item;
			}
		}
	}
}
