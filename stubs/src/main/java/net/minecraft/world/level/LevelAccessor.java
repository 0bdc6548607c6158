// Stand-in for Minecraft's LevelAccessor: a level as block shape updates see it.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor extends CollisionGetter {
    boolean setBlock(BlockPos pos, BlockState state, int flags);
}
