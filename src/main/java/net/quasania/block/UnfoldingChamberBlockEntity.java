package net.quasania.block;

import java.util.List;
import java.util.UUID;

import net.quasania.rift.ModDimensions;
import net.quasania.rift.RiftIsland;
import net.quasania.rift.RiftIslandLayout;
import net.quasania.rift.RiftIslandRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.SectionPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

import qouteall.imm_ptl.core.api.PortalAPI;
import qouteall.imm_ptl.core.portal.Portal;
import qouteall.imm_ptl.core.portal.PortalManipulation;
import qouteall.q_misc_util.my_util.DQuaternion;

/**
 * Keeps the chamber's portal open while its frame is powered and points it to
 * the other side of the rift:
 * - outside the rift it leads to the owner's escape frame on their island
 *   (also recording this chamber as the owner's home chamber),
 * - inside the rift it leads back to the owner's home chamber,
 * - unpowered or with nothing on the other side, there is no portal.
 */
public class UnfoldingChamberBlockEntity extends BlockEntity {
    /**
     * Each chamber appends its packed position, so a tag identifies one chamber position.
     */
    public static final String CHAMBER_TAG_PREFIX = "fragmented:chamber";

    private static final double PORTAL_WIDTH = 1.0;
    private static final double PORTAL_HEIGHT = 2.0;
    private static final int CHECK_INTERVAL_TICKS = 40;

    /**
     * The escape frame sits this far east of its island's center. Its link faces
     * {@link #DEFAULT_ESCAPE_FACING}.
     */
    private static final int ARRIVAL_OFFSET_X = 4;
    private static final Direction DEFAULT_ESCAPE_FACING = Direction.WEST;

    /**
     * homeSide is true when the link leads from outside into the rift, with the island as its
     * destination. A null rotation means no rotation.
     */
    private record Link(ServerLevel destLevel, Vec3 destPos, boolean homeSide,
                        @Nullable DQuaternion rotation) {}

    /** The portal's axes: w (horizontal, side-to-side, see {@link #axisWOf}) and h (up). */
    private static final Vec3 AXIS_H = new Vec3(0, 1, 0);

    /**
     * Horizontal axis perpendicular to the facing, e.g. NORTH (0,0,-1) gives (-1,0,0) and EAST
     * gives (0,0,-1).
     */
    private static Vec3 axisWOf(Direction facing) {
        return new Vec3(facing.getStepZ(), 0, -facing.getStepX());
    }

    /**
     * Rotation for a portal facing {@code self} whose destination faces
     * {@code other} - a straight-through link at the facings' angle difference.
     */
    private static DQuaternion connectionRotation(Direction self, Direction other) {
        var qSelf = PortalManipulation.getPortalOrientationQuaternion(axisWOf(self), AXIS_H);
        var qOther = PortalManipulation.getPortalOrientationQuaternion(axisWOf(other), AXIS_H);
        // Maps this portal's orientation onto the destination's, plus a half turn about the
        // vertical axis. With equal facings, the result is just that half turn.
        return qOther.hamiltonProduct(qSelf.getConjugated())
                .hamiltonProduct(DQuaternion.rotationByDegrees(AXIS_H, 180));
    }

    private static boolean sameRotation(@Nullable DQuaternion a,
                                        @Nullable DQuaternion b) {
        var a2 = a != null ? a : DQuaternion.identity;
        var b2 = b != null ? b : DQuaternion.identity;
        // q and -q are the same rotation, so the dot product's sign is ignored. A null rotation
        // counts as identity.
        return Math.abs(a2.dotProduct(b2)) > 0.9999;
    }

    /** The player this chamber links for - null until one is set. */
    private UUID owner;

    private int ticksUntilCheck = 0;

    public UnfoldingChamberBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.UNFOLDING_CHAMBER.get(), pos, state);
    }

    public void setOwner(UUID owner) {
        this.owner = owner;
        setChanged();
    }

    /** The portal sits right above the block's middle. */
    public static Vec3 portalCenterOf(BlockPos framePos) {
        // The 2-high portal spans both halves of the frame, e.g. a frame at (10,64,-3) gives a
        // center of (10.5,65.0,-2.5).
        return new Vec3(framePos.getX() + 0.5, framePos.getY() + PORTAL_HEIGHT / 2.0, framePos.getZ() + 0.5);
    }

    private String portalTag() {
        return CHAMBER_TAG_PREFIX + ":" + worldPosition.asLong();
    }

    public void serverTick() {
        if (!(level instanceof ServerLevel level)) return;
        // Post-decrement: the first tick checks immediately, then one check runs every 41 ticks.
        if (ticksUntilCheck-- > 0) return;
        ticksUntilCheck = CHECK_INTERVAL_TICKS;

        if (!UnfoldingChamberBlock.isFramePowered(level, worldPosition)) {
            findOwnPortals(level).forEach(Entity::discard);
            return;
        }

        Link link = resolveLink(level);
        List<Portal> existing = findOwnPortals(level);
        if (link == null) {
            existing.forEach(Entity::discard);
            return;
        }
        // Recreate a portal that points at an outdated destination.
        if (!existing.isEmpty()) {
            // An unchanged link leaves the portals in place, so stable links are never recreated.
            if (pointsAt(existing.get(0), link)) return;
            existing.forEach(Entity::discard);
        }
        // The island and its frame must exist before the portal opens onto them.
        prepareDestination(link);
        openPortal(level, link);
    }

    private static boolean pointsAt(Portal portal, Link link) {
        return portal.getDestDim().equals(link.destLevel().dimension())
                && portal.getDestPos().distanceToSqr(link.destPos()) < 1.0e-2
                && sameRotation(portal.getRotation(), link.rotation());
    }

    @Nullable
    private Link resolveLink(ServerLevel level) {
        if (owner == null) return null; // nobody has bound themselves to this chamber yet
        MinecraftServer server = level.getServer();
        ServerLevel rift = server.getLevel(ModDimensions.RIFT);
        // Without a loaded rift dimension, neither direction has a destination.
        if (rift == null) return null;
        RiftIslandRegistry registry = RiftIslandRegistry.get(rift);
        Direction selfFacing = getBlockState().getValue(UnfoldingChamberBlock.FACING);

        if (level.dimension().equals(ModDimensions.RIFT)) {
            // Inside the rift: record this chamber as the owner's escape frame and
            // lead back to their home chamber. Without a registered home there is no link.
            registry.setEscapeFrame(this.owner, RiftIslandRegistry.refOf(level.dimension(), worldPosition, selfFacing));
            // Every check re-records this chamber, so the escape frame most recently checked wins.
            RiftIslandRegistry.ChamberRef home = registry.homeChamber(this.owner);
            if (home == null) return null;
            ServerLevel homeLevel = server.getLevel(home.pos().dimension());
            // An unloaded home chunk still counts as standing (see chamberStillStands).
            if (homeLevel == null || !chamberStillStands(homeLevel, home.pos().pos())) return null;
            return new Link(homeLevel, portalCenterOf(home.pos().pos()), false,
                    connectionRotation(selfFacing, home.facing()));
        }

        // Outside the rift: register this chamber as the home of the chamber's owner.
        registry.setHomeChamber(this.owner, RiftIslandRegistry.refOf(level.dimension(), worldPosition, selfFacing));

        // Leads to the escape frame on the owner's island.
        RiftIslandRegistry.ChamberRef frame = registry.escapeFrame(this.owner);
        BlockPos framePos;
        Direction frameFacing;
        if (frame != null) {
            framePos = frame.pos().pos();
            frameFacing = frame.facing();
        } else {
            // No known player frame yet - the island's own starter frame works just fine.
            framePos = escapeFramePos(registry.indexFor(this.owner));
            frameFacing = DEFAULT_ESCAPE_FACING;
        }
        // The home side of the link is this one, so the island gets prepared on opening.
        return new Link(rift, portalCenterOf(framePos), true,
                connectionRotation(selfFacing, frameFacing));
    }

    /** Where the island's starter frame stands: east of center. */
    private static BlockPos escapeFramePos(int islandIndex) {
        // Example: island center (x, z) gives (x + 4, SURFACE_Y, z).
        return new BlockPos(
                RiftIslandLayout.centerX(islandIndex) + ARRIVAL_OFFSET_X,
                RiftIsland.SURFACE_Y,
                RiftIslandLayout.centerZ(islandIndex)
        );
    }

    /**
     * Island side of the link only: generate the island and place its starter
     * frame once.
     */
    private void prepareDestination(Link link) {
        // Runs only when a portal is (re)opened, not on every check.
        if (!link.homeSide()) return;
        ServerLevel rift = link.destLevel();
        RiftIslandRegistry registry = RiftIslandRegistry.get(rift);
        int island = registry.indexFor(this.owner);
        RiftIsland.ensureGenerated(
                rift,
                RiftIslandLayout.centerX(island),
                RiftIslandLayout.centerZ(island)
        );
        // Once placed, the frame is not placed again, even if it was removed.
        if (registry.hasPlacedEscapeFrame(this.owner)) return;
        // A failed placement is not marked, so it is retried on the next opening.
        if (placeIslandFrame(rift, escapeFramePos(island))) {
            registry.markEscapeFramePlaced(this.owner);
        }
    }

    /** Only a link that demonstrably points at a loaded, now-missing chamber is dropped. */
    private static boolean chamberStillStands(ServerLevel level, BlockPos pos) {
        if (!isChunkLoaded(level, pos)) return true; // don't judge what you can't see
        return level.getBlockState(pos).is(ModBlocks.UNFOLDING_CHAMBER.get());
    }

    private static boolean isChunkLoaded(ServerLevel level, BlockPos pos) {
        // hasChunk takes chunk coordinates: block x = -1 gives chunk -1, and x = 16 gives chunk 1.
        return level.hasChunk(
                SectionPos.blockToSectionCoord(pos.getX()),
                SectionPos.blockToSectionCoord(pos.getZ())
        );
    }

    private List<Portal> findOwnPortals(ServerLevel level) {
        String tag = portalTag();
        // The box easily covers a portal centered one block above the frame. The tag filter
        // excludes other portals inside it.
        AABB area = new AABB(worldPosition).inflate(4.0);
        return level.getEntitiesOfClass(Portal.class, area, portal -> tag.equals(portal.portalTag));
    }

    private void openPortal(ServerLevel level, Link link) {
        Direction facing = getBlockState().getValue(UnfoldingChamberBlock.FACING);
        Vec3 center = portalCenterOf(worldPosition);
        Vec3 axisW = axisWOf(facing);

        Portal portal = Portal.ENTITY_TYPE.create(level);
        // If creation fails, nothing is added and the next check tries again.
        if (portal == null) return;
        portal.setOriginPos(center);
        portal.setDestinationDimension(link.destLevel().dimension());
        portal.setDestination(link.destPos());
        portal.setOrientationAndSize(axisW, AXIS_H, PORTAL_WIDTH, PORTAL_HEIGHT);
        if (link.rotation() != null) portal.setRotation(link.rotation());
        portal.setInteractable(false);
        // Marker so the frame recognizes "its own" portals - neither player portals
        // nor portals from other frames count.
        portal.portalTag = portalTag();
        // A rejected portal gets no flipped face either.
        if (!level.addFreshEntity(portal)) return;

        // The portal's other face, so it works from both sides of the frame.
        Portal flipped = PortalAPI.createFlippedPortal(portal);
        if (flipped != null) {
            flipped.setInteractable(false);
            flipped.portalTag = portalTag();
            level.addFreshEntity(flipped);
        }
    }

    /** @return true when the frame (again) sits on the island. */
    private boolean placeIslandFrame(ServerLevel rift, BlockPos framePos) {
        // An existing frame counts as placed, and its owner is left unchanged.
        if (rift.getBlockState(framePos).is(ModBlocks.UNFOLDING_CHAMBER.get())) return true;
        BlockState lower = ModBlocks.UNFOLDING_CHAMBER.get().defaultBlockState()
                .setValue(UnfoldingChamberBlock.FACING, DEFAULT_ESCAPE_FACING)
                .setValue(UnfoldingChamberBlock.HALF, DoubleBlockHalf.LOWER);
        // Both halves are set. The owner goes on the lower half's block entity, the one looked up
        // at framePos.
        rift.setBlock(framePos, lower, Block.UPDATE_ALL);
        rift.setBlock(framePos.above(), lower.setValue(UnfoldingChamberBlock.HALF, DoubleBlockHalf.UPPER), Block.UPDATE_ALL);
        // The island frame belongs to this chamber's owner.
        if (rift.getBlockEntity(framePos) instanceof UnfoldingChamberBlockEntity frameBe) {
            frameBe.setOwner(this.owner);
        }
        // Reports whether the block actually stuck, not merely whether setBlock was called.
        return rift.getBlockState(framePos).is(ModBlocks.UNFOLDING_CHAMBER.get());
    }

    /** Closes the portal if the frame lost power and reassesses on the next tick. */
    public void onRedstoneChanged() {
        if (!(level instanceof ServerLevel level)) return;
        if (!UnfoldingChamberBlock.isFramePowered(level, worldPosition)) closePortal();
        // Forces the next serverTick to run a full check instead of waiting up to 41 ticks.
        ticksUntilCheck = 0;
    }

    public void closePortal() {
        if (!(level instanceof ServerLevel level)) return;
        for (Portal portal : findOwnPortals(level)) portal.discard();
    }

    @Override
    public void setRemoved() {
        // Discards while level is still set; closePortal does nothing without a ServerLevel.
        closePortal();
        super.setRemoved();
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Without a stored owner, resolveLink yields no link and the portals stay closed.
        this.owner = tag.hasUUID("owner") ? tag.getUUID("owner") : null;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (owner != null) tag.putUUID("owner", owner);
    }
}
