// Stand-in for the Minecraft server's entity behind the Bukkit API: only what PigLicense calls.
package org.bukkit.craftbukkit.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public class CraftEntity implements Entity {
	private final EntityType type;
	private final Object handle;

	public CraftEntity(EntityType type, Object handle) {
		this.type = type;
		this.handle = handle;
	}

	/** The server's own entity: an EntityPig for a pig. */
	public Object getHandle() {
		return handle;
	}

	public EntityType getType() {
		return type;
	}

	/** Nothing rides in this stand-in, so there is never a passenger to take off. */
	public boolean eject() {
		return false;
	}
}
