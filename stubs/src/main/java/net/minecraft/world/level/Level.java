// Stand-in for Minecraft's Level: blocks by position (air elsewhere), block entities, entities, time, and what was heard.
package net.minecraft.world.level;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import org.jetbrains.annotations.Nullable;

public abstract class Level implements LevelAccessor {
    public static final Codec<ResourceKey<Level>> RESOURCE_KEY_CODEC = ResourceKey.codec(Registries.DIMENSION);
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");

    /** A sound played in this level, kept so a run can read it. */
    public record PlayedSound(SoundEvent sound, SoundSource source, Vec3 pos) {
    }

    public final RandomSource random = RandomSource.create();
    public final List<PlayedSound> playedSounds = new ArrayList<>();
    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    private final boolean isClientSide;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    protected long gameTime;
    private BlockPos sharedSpawnPos = new BlockPos(0, 64, 0);

    protected Level(ResourceKey<Level> dimension, DimensionType dimensionType, boolean isClientSide) {
        this.dimension = dimension;
        this.dimensionType = dimensionType;
        this.isClientSide = isClientSide;
    }

    private static ResourceKey<Level> key(String name) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(name));
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public DimensionType dimensionType() {
        return dimensionType;
    }

    @Nullable
    public MinecraftServer getServer() {
        return null;
    }

    public long getGameTime() {
        return gameTime;
    }

    public int getMaxBuildHeight() {
        return dimensionType.minY() + dimensionType.height();
    }

    public BlockPos getSharedSpawnPos() {
        // This fixed position never changes here, where Minecraft reads the spawn from the world's
        // saved data.
        return sharedSpawnPos;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Any unset position reads as plain air, even outside the build height, where Minecraft
        // gives void air.
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /**
     * Sets a block: a new kind of block replaces the block entity; flag 1 tells the six neighbours
     * (neighborChanged), and without flag 16 the neighbours update their shape to it.
     */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // Any position is accepted, where Minecraft's setBlock returns false outside the build
        // height; onPlace and onRemove are not called either.
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old.equals(state)) return false;
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos, state);

        BlockEntity oldEntity = blockEntities.get(pos);
        if (!state.is(old.getBlock())) {
            if (oldEntity != null) {
                blockEntities.remove(pos);
                oldEntity.setRemoved();
            }
            if (state.getBlock() instanceof EntityBlock entityBlock) {
                BlockEntity created = entityBlock.newBlockEntity(pos, state);
                if (created != null) {
                    created.setLevel(this);
                    blockEntities.put(pos, created);
                }
            }
        } else if (oldEntity != null) {
            oldEntity.setBlockState(state);
        }

        if ((flags & 1) != 0) {
            for (Direction direction : Direction.values()) {
                BlockPos neighbour = pos.relative(direction);
                getBlockState(neighbour).handleNeighborChanged(this, neighbour, state.getBlock(), pos, false);
            }
        }
        if ((flags & 16) == 0) {
            for (Direction direction : Direction.values()) {
                BlockPos neighbour = pos.relative(direction);
                BlockState current = getBlockState(neighbour);
                BlockState updated = current.updateShape(direction.getOpposite(), state, this, neighbour, pos);
                // The neighbour is set with the same flags and no depth limit, while Minecraft
                // drops flag 1 for these shape updates and caps how deep they go.
                if (!updated.equals(current)) setBlock(neighbour, updated, flags);
            }
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // isMoving is ignored and the position always becomes air, where Minecraft leaves the
        // block's fluid in its place and adds flag 64 when moving.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    /** A redstone block on any side powers the position. */
    public boolean hasNeighborSignal(BlockPos pos) {
        for (Direction direction : Direction.values()) {
            if (getBlockState(pos.relative(direction)).is(Blocks.REDSTONE_BLOCK)) return true;
        }
        return false;
    }

    public boolean hasChunk(int chunkX, int chunkZ) {
        // Every chunk counts as loaded here, unlike Minecraft, which answers from the chunks
        // actually loaded.
        return true;
    }

    /** Adds an entity unless an EntityJoinLevelEvent listener cancels it. */
    public boolean addFreshEntity(Entity entity) {
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        addDuringTeleport(entity);
        // This returns true even when the entity was already present or removed; Minecraft's
        // server level refuses both and returns false.
        return true;
    }

    /** Adds an entity arriving from another level (no join event in the stand-in). */
    public void addDuringTeleport(Entity entity) {
        entity.setLevel(this);
        if (!entities.contains(entity)) entities.add(entity);
    }

    /** The entities living here now: not removed, not moved to another level. */
    protected List<Entity> liveEntities() {
        entities.removeIf(entity -> entity.isRemoved() || entity.level() != this);
        return List.copyOf(entities);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : liveEntities()) {
            // Only the entity's position is tested, where Minecraft picks entities whose bounding
            // box meets the area.
            if (type.isInstance(entity) && area.contains(entity.position()) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public List<? extends Player> players() {
        return liveEntities().stream().filter(Player.class::isInstance).map(Player.class::cast).toList();
    }

    public void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound,
                          SoundSource source, float volume, float pitch) {
        playedSounds.add(new PlayedSound(sound, source, new Vec3(x, y, z)));
    }

    /** Client-side particles: drawing is the renderer's, which the stand-in has not. */
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    @Override
    public String toString() {
        // This gives the dimension id, where Minecraft's server level prints its world name.
        return dimension.location().toString();
    }
}
