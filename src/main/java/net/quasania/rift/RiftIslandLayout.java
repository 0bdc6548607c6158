package net.quasania.rift;

/**
 * Deterministic mapping from an island index to a block-space position in the Rift.
 *
 * <p>Cells form a concentric square spiral around the origin: index 0 is the origin itself, and each
 * following ring {@code r} (Chebyshev distance {@code r}) holds {@code 8 * r} cells, walked one side at a time.
 * Cells are spaced {@link #ISLAND_SPACING} blocks apart on each axis.
 */
public final class RiftIslandLayout {

	private RiftIslandLayout() {
	}

	/** Center-to-center block distance between two adjacent islands on the XZ lattice, per axis. */
	public static final int ISLAND_SPACING = 25_000;

	/** Radius of the shield around each island. */
	public static final int SHIELD_RADIUS = 20_000;

	/** The X block coordinate of the island at the given spiral index. */
	public static int centerX(final int index) {
		// The largest possible ring is about 23,170, times 25,000 gives about 579 million, so the
		// product stays within int.
		return cell(index)[0] * ISLAND_SPACING;
	}

	/** The Z block coordinate of the island at the given spiral index. */
	public static int centerZ(final int index) {
		return cell(index)[1] * ISLAND_SPACING;
	}

	/**
	 * Concentric square spiral on the XZ plane: {@code index <= 0} is the center {@code {0, 0}}; ring {@code r}
	 * then occupies the next {@code 8 * r} indices, walked one side of {@code 2 * r} cells at a time.
	 */
	static int[] cell(final int index) {
		// Negative indices also map to the centre.
		if (index <= 0) {
			return new int[]{0, 0};
		}

		// Find the ring (Chebyshev distance from center) that contains this index.
		int ring = 1;
		int ringStart = 1;

		// Ring r starts at index 1 + 4r(r-1), so ring 2 starts at 9. The loop takes one step per
		// ring.
		while (ringStart + (8 * ring) <= index) {
			ringStart += 8 * ring;
			ring++;
		}

		final int offset = index - ringStart;
		final int side = offset / (2 * ring);
		final int along = offset % (2 * ring);

		// Each of the four sides holds 2*ring cells: 8*ring total per ring.
		return switch (side) {
			case 0 -> new int[]{ring, -ring + along};
			case 1 -> new int[]{ring - along, ring};
			case 2 -> new int[]{-ring, ring - along};
			default -> new int[]{-ring + along, -ring};
		};
	}
}
