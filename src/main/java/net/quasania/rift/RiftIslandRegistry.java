/*
 * Keeps per-player Rift state in a single SavedData: each player's island index, an optional home
 * chamber and escape frame location, and whether the escape frame was placed. get fetches or
 * creates the instance from the Rift level's data storage. The mutators call setDirty only when
 * something actually changed, so the game writes the data back through save. load rebuilds the
 * maps from the same tag names that save writes and raises nextIndex above every stored index.
 */
package net.quasania.rift;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

/**
 * Server-wide registry (one {@link SavedData} stored with the Rift level) of which player has been assigned
 * which island, so a returning player is handed back the same island. It also keeps each player's home chamber
 * and escape frame locations.
 */
public class RiftIslandRegistry extends SavedData {

	/**
	 * The key in the data storage; under a new name, computeIfAbsent would find nothing and start
	 * an empty registry.
	 */
	private static final String NAME = "fragmented_islands";

	/** A persisted chamber location: dimension, block position and facing. */
	public record ChamberRef(GlobalPos pos, Direction facing) {}

	/**
	 * Player UUID to spiral index for RiftIslandLayout. No method of this class removes an entry,
	 * so an index stays with its owner.
	 */
	private final Map<UUID, Integer> ownerToIndex = new HashMap<>();
	private final Map<UUID, ChamberRef> homeChambers = new HashMap<>();
	private final Map<UUID, ChamberRef> escapeFrames = new HashMap<>();
	/** Owners marked as having placed their escape frame. */
	private final Set<UUID> escapeFramesPlaced = new HashSet<>();
	/**
	 * Starts at 0, so the first player assigned gets index 0, which RiftIslandLayout places at the
	 * origin cell.
	 */
	private int nextIndex = 0;

	/**
	 * The third argument is the DataFixTypes; null means no data fixing is applied when loading.
	 */
	public static final SavedData.Factory<RiftIslandRegistry> FACTORY =
			new SavedData.Factory<>(RiftIslandRegistry::new, RiftIslandRegistry::load, null);

	/** The server's registry instance, stored in the Rift level's data storage. */
	public static RiftIslandRegistry get(final ServerLevel riftLevel) {
		// On first access this loads the data stored under NAME, or creates an empty registry if
		// none exists; later calls return the cached instance.
		return riftLevel.getDataStorage().computeIfAbsent(FACTORY, NAME);
	}

	/**
	 * Returns {@code owner}'s island index, allocating and persisting the next free one if
	 * they've never been assigned before.
	 */
	public int indexFor(final UUID owner) {
		final Integer existing = ownerToIndex.get(owner);
		if (existing != null) {
			return existing;
		}

		// Post-increment hands out the current value: with nextIndex 3, the new owner gets 3 and
		// the counter becomes 4. setDirty makes the assignment survive a restart.
		final int index = nextIndex++;
		ownerToIndex.put(owner, index);
		setDirty();
		return index;
	}

	/**
	 * Returns the live map, not a copy; changes made through it do not call setDirty.
	 */
	public Map<UUID, Integer> allocated() {
		return ownerToIndex;
	}

	public @Nullable ChamberRef homeChamber(final UUID owner) {
		return homeChambers.get(owner);
	}

	public void setHomeChamber(final UUID owner, final ChamberRef ref) {
		// put returns the previous value, or null for a new owner, so setDirty runs only when the
		// stored ref differs. As a record, ChamberRef compares by position and facing.
		if (!ref.equals(homeChambers.put(owner, ref))) {
			setDirty();
		}
	}

	public @Nullable ChamberRef escapeFrame(final UUID owner) {
		return escapeFrames.get(owner);
	}

	public void setEscapeFrame(final UUID owner, final ChamberRef ref) {
		if (!ref.equals(escapeFrames.put(owner, ref))) {
			setDirty();
		}
	}

	public boolean hasPlacedEscapeFrame(final UUID owner) {
		return escapeFramesPlaced.contains(owner);
	}

	public void markEscapeFramePlaced(final UUID owner) {
		// Set.add returns false for an owner already marked, so repeated calls do not mark the
		// data dirty again.
		if (escapeFramesPlaced.add(owner)) {
			setDirty();
		}
	}

	@Override
	public CompoundTag save(final CompoundTag tag, final HolderLookup.Provider registries) {
		// Each collection becomes a list of compounds keyed by "owner". HashMap iteration order is
		// unspecified, so the list order can differ between saves.
		final ListTag islands = new ListTag();

		ownerToIndex.forEach((owner, index) -> {
			final CompoundTag entry = new CompoundTag();
			entry.putUUID("owner", owner);
			entry.putInt("index", index);
			islands.add(entry);
		});

		tag.put("islands", islands);
		tag.put("homeChambers", saveChambers(homeChambers));
		tag.put("escapeFrames", saveChambers(escapeFrames));

		final ListTag placed = new ListTag();
		escapeFramesPlaced.forEach(owner -> {
			final CompoundTag entry = new CompoundTag();
			entry.putUUID("owner", owner);
			placed.add(entry);
		});
		tag.put("escapeFramesPlaced", placed);

		tag.putInt("nextIndex", nextIndex);
		return tag;
	}

	private static ListTag saveChambers(final Map<UUID, ChamberRef> chambers) {
		final ListTag list = new ListTag();

		chambers.forEach((owner, ref) -> {
			final CompoundTag entry = new CompoundTag();
			entry.putUUID("owner", owner);
			// The dimension is stored as its resource-location string, the position packed by
			// BlockPos.asLong, and the facing as its serialized name, such as "north".
			entry.putString("dimension", ref.pos().dimension().location().toString());
			entry.putLong("pos", ref.pos().pos().asLong());
			entry.putString("facing", ref.facing().getSerializedName());
			list.add(entry);
		});

		return list;
	}

	private static void loadChambers(final ListTag list, final Map<UUID, ChamberRef> into) {
		for (int i = 0; i < list.size(); i++) {
			final CompoundTag entry = list.getCompound(i);
			// An entry whose dimension string does not parse is skipped, and the rest of the list
			// still loads.
			final ResourceLocation dim = ResourceLocation.tryParse(entry.getString("dimension"));
			if (dim == null) {
				continue;
			}

			// An unknown facing name falls back to NORTH rather than dropping the entry.
			Direction facing = Direction.byName(entry.getString("facing"));
			if (facing == null) {
				facing = Direction.NORTH;
			}

			into.put(entry.getUUID("owner"), new ChamberRef(
					GlobalPos.of(ResourceKey.create(Registries.DIMENSION, dim),
							BlockPos.of(entry.getLong("pos"))),
					facing));
		}
	}

	private static RiftIslandRegistry load(final CompoundTag tag, final HolderLookup.Provider registries) {
		final RiftIslandRegistry registry = new RiftIslandRegistry();
		// getList returns an empty list when the key is missing or holds another element type, so
		// a tag without one of these sections loads that part as empty.
		final ListTag islands = tag.getList("islands", Tag.TAG_COMPOUND);

		for (int i = 0; i < islands.size(); i++) {
			final CompoundTag entry = islands.getCompound(i);
			registry.ownerToIndex.put(entry.getUUID("owner"), entry.getInt("index"));
		}

		loadChambers(tag.getList("homeChambers", Tag.TAG_COMPOUND), registry.homeChambers);
		loadChambers(tag.getList("escapeFrames", Tag.TAG_COMPOUND), registry.escapeFrames);

		final ListTag placed = tag.getList("escapeFramesPlaced", Tag.TAG_COMPOUND);
		for (int i = 0; i < placed.size(); i++) {
			registry.escapeFramesPlaced.add(placed.getCompound(i).getUUID("owner"));
		}

		// getInt gives 0 when the key is missing, and the loop below then corrects it from the
		// map.
		registry.nextIndex = tag.getInt("nextIndex");
		// Never hand out an index that is already taken, even if the stored nextIndex is out of sync with the map.
		for (final int index : registry.ownerToIndex.values()) {
			// For example, a stored nextIndex of 2 with an entry at index 5 becomes 6.
			registry.nextIndex = Math.max(registry.nextIndex, index + 1);
		}

		return registry;
	}

	public static ChamberRef refOf(final ResourceKey<Level> dimension, final BlockPos pos, final Direction facing) {
		// immutable() keeps a mutable BlockPos passed in from changing the stored ref later.
		return new ChamberRef(GlobalPos.of(dimension, pos.immutable()), facing);
	}
}
