// Stand-in for Minecraft's CollisionGetter: block look-ups for finding free space.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public interface CollisionGetter {
    BlockState getBlockState(BlockPos pos);
}
