/*
 * Declares the mod's two blocks in a deferred block register. Each property chain fixes hardness,
 * blast resistance, sound, map color and light for its block. The holders resolve once register
 * has attached the register to the mod bus and registration has run.
 */
package net.quasania.block;

import net.quasania.Fragmented;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {
    private ModBlocks() {
    }

    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks(Fragmented.MOD_ID);

    /**
     * The chamber has hardness 25 and blast resistance 1200, and a constant light level of 7 in
     * every state. noOcclusion and noCollission let entities walk into the block space where its
     * portal stands. PushReaction.BLOCK keeps pistons from moving it.
     */
    public static final DeferredBlock<UnfoldingChamberBlock> UNFOLDING_CHAMBER = BLOCKS.register(
            "unfolding_chamber",
            () -> new UnfoldingChamberBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_BLACK)
                    .sound(SoundType.STONE)
                    .strength(25.0F, 1200.0F)
                    .requiresCorrectToolForDrops()
                    .lightLevel(state -> 7)
                    .noOcclusion()
                    .noCollission()
                    .pushReaction(PushReaction.BLOCK))
    );

    /**
     * The anchor has twice the chamber's hardness but the same blast resistance. Its light level
     * is computed per block state by RiftAnchorBlock.lightLevel rather than being fixed.
     */
    public static final DeferredBlock<RiftAnchorBlock> RIFT_ANCHOR = BLOCKS.register(
            "rift_anchor",
            () -> new RiftAnchorBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_BLUE)
                    .sound(SoundType.STONE)
                    .strength(50.0F, 1200.0F)
                    .requiresCorrectToolForDrops()
                    .lightLevel(RiftAnchorBlock::lightLevel))
    );

    /**
     * Must run during mod construction, like the other register calls in the Fragmented
     * constructor.
     */
    public static void register(IEventBus modBus) {
        BLOCKS.register(modBus);
    }
}
