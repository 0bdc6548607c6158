// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent FIRE_EXTINGUISH = vanilla("block.fire.extinguish");
    public static final SoundEvent PORTAL_TRIGGER = vanilla("block.portal.trigger");
    public static final SoundEvent ENDERMAN_TELEPORT = vanilla("entity.enderman.teleport");

    private SoundEvents() {
    }

    private static SoundEvent vanilla(String name) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(name));
    }
}
