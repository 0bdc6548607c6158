/*
 * Declares the mod's one custom sound, "rift", through a deferred register. register must be given
 * the mod event bus before RIFT.get() is called.
 */
package net.quasania.sound;

import net.quasania.Fragmented;
import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModSounds {

	private ModSounds() {}

	public static final DeferredRegister<SoundEvent> SOUNDS =
			DeferredRegister.create(Registries.SOUND_EVENT, Fragmented.MOD_ID);

	/**
	 * A variable-range event makes the audible distance scale with the volume it is played at.
	 */
	public static final DeferredHolder<SoundEvent, SoundEvent> RIFT = SOUNDS.register("rift",
					() -> SoundEvent.createVariableRangeEvent(Fragmented.id("rift")));

	public static void register(IEventBus modBus) {
		SOUNDS.register(modBus);
	}
}
