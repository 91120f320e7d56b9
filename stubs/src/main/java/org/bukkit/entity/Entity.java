// Stand-in for the Bukkit API, which no registry here serves: only what PigLicense calls.
package org.bukkit.entity;

public interface Entity {
	EntityType getType();

	/** Takes off a passenger, if there is one. */
	boolean eject();
}
