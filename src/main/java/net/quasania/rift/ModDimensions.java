package net.quasania.rift;

import net.quasania.Fragmented;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Keys for the Fragmented dimensions.
 */
public final class ModDimensions {

	/**
	 * Holds constants only and is never instantiated.
	 */
	private ModDimensions() {
	}

	/**
	 * The Rift's dimension key. Referencing it only names the dimension; it does not create or load it.
	 */
	public static final ResourceKey<Level> RIFT = ResourceKey.create(Registries.DIMENSION, Fragmented.id("rift"));
}
