// Stand-in for the Bukkit API, which no registry here serves: only what PigLicense calls.
package org.bukkit.entity;

public enum EntityType {
	PIG, COW
}
