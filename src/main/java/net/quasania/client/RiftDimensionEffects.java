package net.quasania.client;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.world.phys.Vec3;

/**
 * How the Rift looks: a void with no clouds, no sky and no ground.
 */
public class RiftDimensionEffects extends DimensionSpecialEffects {

    public RiftDimensionEffects() {
        // A NaN cloud height leaves out clouds. No ground and SkyType.NONE leave only the void.
        super(Float.NaN, false, SkyType.NONE, false, false);
    }

    @Override
    public Vec3 getBrightnessDependentFogColor(Vec3 fogColor, float brightness) {
        // Fog keeps its colour at any brightness.
        return fogColor;
    }

    @Override
    public boolean isFoggyAt(int x, int y) {
        return false;
    }
}
