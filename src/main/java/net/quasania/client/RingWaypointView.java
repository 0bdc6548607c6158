package net.quasania.client;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * A JourneyMap waypoint as the ring screen sees it; it must not mention
 * JourneyMap's API, so that it loads without JourneyMap installed.
 */
record RingWaypointView(String name, ResourceKey<Level> dimension, BlockPos pos) {
}
