/*
 * Declares the block entity types for the unfolding chamber and the rift anchor in one deferred
 * register. Their holders resolve only after register has attached the register to the mod bus and
 * registration has run. The block entity constructors call get() on these holders, so they depend
 * on that order.
 */
package net.quasania.block;

import net.quasania.Fragmented;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlockEntities {
    private ModBlockEntities() {
    }

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, Fragmented.MOD_ID);

    /**
     * The supplier reads ModBlocks.UNFOLDING_CHAMBER.get(), so it runs only after the blocks are
     * registered. build(null) supplies no data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<UnfoldingChamberBlockEntity>> UNFOLDING_CHAMBER =
            BLOCK_ENTITIES.register(
                    "unfolding_chamber",
                    () -> BlockEntityType.Builder.of(UnfoldingChamberBlockEntity::new, ModBlocks.UNFOLDING_CHAMBER.get())
                            .build(null)
            );

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RiftAnchorBlockEntity>> RIFT_ANCHOR =
            BLOCK_ENTITIES.register(
                    "rift_anchor",
                    () -> BlockEntityType.Builder.of(RiftAnchorBlockEntity::new, ModBlocks.RIFT_ANCHOR.get())
                            .build(null)
            );

    /**
     * Must be called while the mod is being constructed, before the registry events fire, or the
     * holders never resolve.
     */
    public static void register(IEventBus modBus) {
        BLOCK_ENTITIES.register(modBus);
    }
}
