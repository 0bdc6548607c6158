/*
 * Implements a two-block frame whose lower half owns the block entity and the server ticker.
 * Placement checks for replaceable room above and turns the frame toward the placer. setPlacedBy
 * then writes the upper half and records the placing player as owner. updateShape clears a half
 * once its partner is gone. neighborChanged on either half forwards to the lower block entity,
 * which can call isFramePowered to check both halves for a signal.
 */
package net.quasania.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;

import org.jetbrains.annotations.Nullable;

/**
 * The two-block-tall Unfolding Chamber frame. The lower half carries the
 * {@link UnfoldingChamberBlockEntity} that keeps the portal; either half hears redstone.
 */
public class UnfoldingChamberBlock extends Block implements EntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;

    public UnfoldingChamberBlock(Properties properties) {
        super(properties);
        // Defaults to a north-facing lower half; placement changes only FACING, so a newly placed
        // block always starts as the lower half.
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(HALF, DoubleBlockHalf.LOWER));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, HALF);
    }

    /** Needs room above; the frame faces the placer. */
    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockPos pos = context.getClickedPos();
        Level level = context.getLevel();
        // Refuses placement when the upper half would go past the top build row or the block above
        // can't be replaced; returning null cancels the placement.
        if (pos.getY() >= level.getMaxBuildHeight() - 1 || !level.getBlockState(pos.above()).canBeReplaced(context)) {
            return null;
        }
        // getHorizontalDirection is the way the placer is looking, so its opposite turns the front
        // toward them: a player looking east gets a frame facing west.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        // Runs after the lower half is in place; UPDATE_ALL also notifies the neighbors of the new
        // upper half.
        level.setBlock(pos.above(), state.setValue(HALF, DoubleBlockHalf.UPPER), Block.UPDATE_ALL);
        // Only a Player placer becomes the owner; any other placer leaves the owner unset.
        if (placer instanceof Player player && level.getBlockEntity(pos) instanceof UnfoldingChamberBlockEntity chamber) {
            chamber.setOwner(player.getUUID());
        }
    }

    /** A half whose partner is gone goes too. */
    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                     LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        DoubleBlockHalf half = state.getValue(HALF);
        // The partner sits UP from a lower half and DOWN from an upper half. When an update comes
        // from that side and the neighbor is not this block with the other half, this half turns
        // to air, so breaking either half removes both.
        if (direction == (half == DoubleBlockHalf.LOWER ? Direction.UP : Direction.DOWN)
                && !(neighborState.is(this) && neighborState.getValue(HALF) != half)) {
            return Blocks.AIR.defaultBlockState();
        }
        return state;
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
                                   BlockPos neighborPos, boolean movedByPiston) {
        // Both halves route to the lower position, because that is the only half with a block
        // entity.
        BlockPos lower = state.getValue(HALF) == DoubleBlockHalf.LOWER ? pos : pos.below();
        if (level.getBlockEntity(lower) instanceof UnfoldingChamberBlockEntity chamber) {
            chamber.onRedstoneChanged();
        }
    }

    public static boolean isFramePowered(Level level, BlockPos lowerPos) {
        // True when either half gets a signal from any neighbor.
        return level.hasNeighborSignal(lowerPos) || level.hasNeighborSignal(lowerPos.above());
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return state.getValue(HALF) == DoubleBlockHalf.LOWER ? new UnfoldingChamberBlockEntity(pos, state) : null;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Same guard as the anchor: server side only and only for the chamber's own block entity
        // type, so the cast is always valid.
        if (level.isClientSide() || type != ModBlockEntities.UNFOLDING_CHAMBER.get()) return null;
        return (tickLevel, pos, tickState, blockEntity) -> ((UnfoldingChamberBlockEntity) blockEntity).serverTick();
    }
}
