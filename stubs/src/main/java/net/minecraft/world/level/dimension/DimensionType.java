// Stand-in for Minecraft's DimensionType: the few rules of a dimension the mod and the stand-in read.
package net.minecraft.world.level.dimension;

import net.minecraft.resources.ResourceLocation;

public record DimensionType(boolean bedWorks, boolean respawnAnchorWorks, int minY, int height, ResourceLocation effectsLocation) {
}
