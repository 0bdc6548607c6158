// Stand-in for Minecraft's Blocks: the vanilla blocks the mod and its runs place.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

public final class Blocks {
    public static final Block AIR = new Block(Properties.of().air());
    public static final Block OBSIDIAN = new Block(Properties.of());
    public static final Block BEDROCK = new Block(Properties.of());
    public static final Block REDSTONE_BLOCK = new Block(Properties.of());
    public static final Block SHORT_GRASS = new Block(Properties.of().replaceable());
    public static final Block RED_BED = new BedBlock(Properties.of());
    public static final Block RESPAWN_ANCHOR = new RespawnAnchorBlock(Properties.of());

    private Blocks() {
    }
}
