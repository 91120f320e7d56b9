// Stand-in for the Minecraft server's pig: only what PigLicense calls.
package net.minecraft.server;

public class EntityPig {
	private final boolean saddle;

	public EntityPig(boolean saddle) {
		this.saddle = saddle;
	}

	public boolean hasSaddle() {
		return saddle;
	}
}
