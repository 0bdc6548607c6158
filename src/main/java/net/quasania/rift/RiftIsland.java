package net.quasania.rift;

import com.mojang.logging.LogUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

/**
 * Generates a player's island inside the Rift: a tapered, spiral-ridged column of obsidian and bedrock
 * whose top level sits at {@value #TOP_Y} and which reaches {@value #DEPTH} levels downward.
 */
public final class RiftIsland {

	private RiftIsland() {
	}

	private static final Logger LOGGER = LogUtils.getLogger();

	// -- Island geometry.

	/** Y level of the island's top layer. */
	public static final int TOP_Y = 102;
	/** Number of levels the island reaches below {@link #TOP_Y}. */
	public static final int DEPTH = 30;
	/** Maximum horizontal radius of the island. */
	public static final double TOP_RADIUS = 10.0;
	/** Y level the player's feet stand at on top of the island. */
	public static final int SURFACE_Y = 103;

	/**
	 * Amplitude of the spiral ridge added to the radius; it fades out toward the base.
	 */
	private static final double SPIRAL_AMPLITUDE = 1.15;
	/** Phase shift of the spiral ridge per level, in radians. */
	private static final double SPIRAL_TWIST = 0.62;
	/** Exponent shaping how the radius narrows with depth. */
	private static final double TAPER = 0.62;

	/**
	 * XORed with the centre coordinates so each island gets its own, repeatable block mix.
	 */
	private static final long MIX_SEED = 5067184305240100436L;

	/**
	 * The player's feet position on top of the island, centred on the island's middle block.
	 *
	 * @param centerX the island's centre block X
	 * @param centerZ the island's centre block Z
	 * @return the feet position the player should be placed at
	 */
	public static Vec3 surfaceFeetPos(final int centerX, final int centerZ) {
		// The +0.5 places the feet at the middle of the centre block. SURFACE_Y is one above
		// TOP_Y, standing on the top layer.
		return new Vec3(centerX + 0.5, SURFACE_Y, centerZ + 0.5);
	}

	/**
	 * Places the island blocks, unless the island's top centre block is already present.
	 *
	 * @param riftLevel the server level of the Rift
	 * @param centerX   island centre X
	 * @param centerZ   island centre Z
	 */
	public static void ensureGenerated(final ServerLevel riftLevel, final int centerX, final int centerZ) {
		// The top centre is always placed, since at depth 0 its distance is 0 and the edge is at
		// least 8.85. A non-air block here therefore marks an island already built.
		final BlockPos probe = new BlockPos(centerX, TOP_Y, centerZ);
		// The island counts as generated once its top centre block is solid.
		if (!riftLevel.getBlockState(probe).isAir()) {
			// An island with damage elsewhere is not rebuilt while this block is present.
			return;
		}

		LOGGER.info("Generating a Fragmented island at {}, {} in {}", centerX, centerZ, riftLevel.dimension().location());

		// The same centre always gives the same seed, so regeneration reproduces the same layout.
		// X is shifted into the high 32 bits.
		final RandomSource random = RandomSource.create(MIX_SEED ^ ((long) centerX << 32) ^ (long) centerZ);
		// The scan square reaches one block past the radius: ceil(10.0) + 1 = 11, so dx and dz run
		// from -11 to 11.
		final int radiusBound = (int) Math.ceil(TOP_RADIUS) + 1;

		int placed = 0;

		// Inclusive bound gives 31 layers, y = 102 down to 72.
		for (int depth = 0; depth <= DEPTH; depth++) {
			final int y = TOP_Y - depth;

			// t = 0 at the top, 1 at the base -- radius narrows as we descend.
			final double t = depth / (double) DEPTH;
			// Depth 0: base 8.85 plus amplitude 1.15, so the edge reaches 10.0. Depth 15: about
			// 5.76 plus 0.575. Depth 30: both are 0, so only the centre block is placed.
			final double baseRadius = (TOP_RADIUS - SPIRAL_AMPLITUDE) * Math.pow(1.0 - t, TAPER);
			final double amplitude = SPIRAL_AMPLITUDE * (1.0 - t);
			// Obsidian becomes more likely toward the base.
			final double obsidianChance = 0.2 + (0.55 * t);

			for (int dx = -radiusBound; dx <= radiusBound; dx++) {
				for (int dz = -radiusBound; dz <= radiusBound; dz++) {
					final double distance = Math.sqrt((double) dx * dx + (double) dz * dz);
					if (distance > TOP_RADIUS) {
						continue;
					}

					// Non-symmetric outline is applied via sin(θ) term.
					final double angle = Math.atan2(dz, dx);
					// spiral01 stays in [0, 1], so the edge lies between baseRadius and baseRadius
					// + amplitude. The ridge turns 0.62 rad per level.
					final double spiral01 = 0.5 + 0.5 * Math.sin(angle - depth * SPIRAL_TWIST);
					final double edgeLimit = baseRadius + (amplitude * spiral01);

					if (distance > edgeLimit) {
						continue;
					}

					// Obsidian odds rise from 0.2 at the top to 0.75 at the base, with bedrock for
					// the rest.
					final BlockState block = random.nextDouble() < obsidianChance
							? Blocks.OBSIDIAN.defaultBlockState()
							: Blocks.BEDROCK.defaultBlockState();

					final BlockPos pos = new BlockPos(centerX + dx, y, centerZ + dz);

					// Send to clients, skip neighbour shape updates.
					riftLevel.setBlock(pos, block, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
					placed++;
				}
			}
		}

		LOGGER.info("Fragmented island generated: {} blocks between y={} and y={}", placed, TOP_Y - DEPTH, TOP_Y);
	}
}
