/*
 * Lets a respawn anchor charge itself: the block derives its light from CHARGE and, on the server
 * only, hands out a ticker that calls the block entity's serverTick every tick.
 */
package net.quasania.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RespawnAnchorBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * A respawn anchor that recharges itself through its {@link RiftAnchorBlockEntity}.
 */
public class RiftAnchorBlock extends RespawnAnchorBlock implements EntityBlock {

    public RiftAnchorBlock(Properties properties) {
        super(properties);
    }

    /** Light by charge, as the vanilla anchor: 0 when empty up to 15 at 4 charges. */
    public static int lightLevel(BlockState state) {
        // Scales CHARGE against MAX_CHARGES up to 15 and rounds down: 1 charge gives floor(3.75) =
        // 3, 2 gives 7, 3 gives 11.
        return (int) Math.floor(state.getValue(CHARGE) / (float) MAX_CHARGES * 15);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new RiftAnchorBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker on the client and none for any other block entity type, so the cast below only
        // ever sees a RiftAnchorBlockEntity.
        if (level.isClientSide() || type != ModBlockEntities.RIFT_ANCHOR.get()) return null;
        return (tickLevel, pos, tickState, blockEntity) -> ((RiftAnchorBlockEntity) blockEntity).serverTick();
    }
}
