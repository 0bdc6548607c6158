// Stand-in for Minecraft's RespawnAnchorBlock: CHARGE 0..4 and where a player respawning at one stands up.
package net.minecraft.world.level.block;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.CollisionGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.Vec3;

public class RespawnAnchorBlock extends Block {
    public static final IntegerProperty CHARGE = BlockStateProperties.RESPAWN_ANCHOR_CHARGES;
    public static final int MAX_CHARGES = 4;

    public RespawnAnchorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(CHARGE);
    }

    public static boolean canSetSpawn(Level level) {
        return level.dimensionType().respawnAnchorWorks();
    }

    /** The first free two-block-tall spot on one of the four sides of {@code pos}, or above it. */
    public static Optional<Vec3> findStandUpPosition(EntityType<?> type, CollisionGetter level, BlockPos pos) {
        for (Direction side : new Direction[]{Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST, Direction.UP}) {
            BlockPos feet = pos.relative(side);
            // This asks for plain air at both heights and ignores type. Minecraft also tries the
            // diagonals and the rings below and above, and it tests the entity's collision box
            // rather than air.
            if (level.getBlockState(feet).isAir() && level.getBlockState(feet.above()).isAir()) {
                return Optional.of(Vec3.atBottomCenterOf(feet));
            }
        }
        return Optional.empty();
    }
}
