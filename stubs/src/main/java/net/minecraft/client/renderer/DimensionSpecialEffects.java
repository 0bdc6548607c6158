// Stand-in for net.minecraft.client.renderer.DimensionSpecialEffects: a dimension's sky and fog settings, by effects id.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public abstract class DimensionSpecialEffects {
    /**
     * Empty at start, unlike the game's, which has vanilla effects.
     */
    public static final Map<ResourceLocation, DimensionSpecialEffects> EFFECTS = new HashMap<>();

    public DimensionSpecialEffects(float cloudLevel, boolean hasGround, SkyType skyType,
                                   boolean forceBrightLightmap, boolean constantAmbientLight) {
        // Sky, clouds and light are the renderer's, which the stand-in has not.
    }

    @Nullable
    public static DimensionSpecialEffects forType(DimensionType type) {
        return EFFECTS.get(type.effectsLocation());
    }

    public abstract Vec3 getBrightnessDependentFogColor(Vec3 fogColor, float brightness);

    public abstract boolean isFoggyAt(int x, int y);

    public enum SkyType {
        NONE,
        NORMAL,
        END
    }
}
