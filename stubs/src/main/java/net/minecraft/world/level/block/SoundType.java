// Stand-in for Minecraft's SoundType: the sounds of a block, known by name.
package net.minecraft.world.level.block;

public record SoundType(String name) {
    public static final SoundType STONE = new SoundType("stone");
}
