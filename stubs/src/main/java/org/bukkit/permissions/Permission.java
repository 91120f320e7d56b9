// Stand-in for the Bukkit API, which no registry here serves: only what PigLicense calls.
package org.bukkit.permissions;

public class Permission {
	private final String name;

	public Permission(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
