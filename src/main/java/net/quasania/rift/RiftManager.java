package net.quasania.rift;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.quasania.block.ModBlocks;
import net.quasania.item.ModDataComponents;
import net.quasania.item.RiftAnchor;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

import qouteall.imm_ptl.core.api.PortalAPI;
import qouteall.imm_ptl.core.portal.Portal;
import qouteall.imm_ptl.core.portal.PortalManipulation;
import qouteall.q_misc_util.my_util.DQuaternion;

/**
 * Opens and maintains the paired dimensional rifts the key uses.
 *
 * <p>One rift spawns up to four {@link Portal}s: the main portal on the player's side,
 * the reverse portal on the destination side, plus each one's flipped twin
 * ({@link PortalAPI#createFlippedPortal}). All four carry a tag starting with
 * {@link #PORTAL_TAG_PREFIX} and come down together when the rift's lifetime ends
 * ({@link #onServerTick}); {@link #onEntityJoinLevel} refuses rift portals left over
 * from an earlier session.
 */
public final class RiftManager {

    /** How long a rift stays open, in ticks. */
    public static final int LIFETIME_TICKS = 300;
    /** Portal diameter, in blocks. */
    public static final double PORTAL_DIAMETER = 3.0;
    /**
     * 1.5 blocks; used as the ring radius and as the half-width of the clearance cube in
     * isSpotClear.
     */
    private static final double PORTAL_RADIUS = PORTAL_DIAMETER / 2.0;
    /** How far the portal centre floats above the foot block, so it doesn't sit in the ground. */
    private static final double GROUND_CLEARANCE = 0.2;
    /** Perimeter segments of the round portal shape. */
    private static final int CIRCLE_SEGMENTS = 48;
    private static final float SOUND_VOLUME = 1.0F;
    /** Preferred horizontal distance from the player to the rift's centre. */
    private static final double SPAWN_DISTANCE = 2.0;
    /** Rim particles are sent to players within this many blocks of a portal. */
    private static final double PARTICLE_VIEW_DISTANCE = 48.0;
    /** Tag prefix shared by every rift {@link Portal}. */
    private static final String PORTAL_TAG_PREFIX = "fragmented:rift";

    /** Every rift of this session is tagged with this; leftovers from other sessions are refused on join. */
    private static String sessionTag = PORTAL_TAG_PREFIX + ":" + UUID.randomUUID();

    /**
     * The particles a rift's rim draws with. {@code scatter} swaps part of every mote's
     * motion for a random drift, loosening the ring.
     */
    public record RiftHue(ParticleOptions mote, ParticleOptions counterMote,
                           ParticleOptions spark, double scatter) {

        /** The key's rift rim. */
        public static final RiftHue VOID = new RiftHue(
                ParticleTypes.PORTAL,
                ParticleTypes.REVERSE_PORTAL,
                ParticleTypes.END_ROD,
                0.0);

        /** The ember rim used by {@link #openRiftTo}, scattering. */
        public static final RiftHue EMBER = new RiftHue(
                dust(1.0F, 0.66F, 0.22F),
                dust(1.0F, 0.47F, 0.12F),
                ParticleTypes.SMALL_FLAME,
                0.65);

        private static ParticleOptions dust(float r, float g, float b) {
            return new DustParticleOptions(new Vector3f(r, g, b), 1.0F);
        }
    }

    /** An open rift and all of its portals, tracked until the rift closes. */
    private record OpenRift(UUID owner, String riftTag, Portal nearSide, Portal farSide,
                            List<Portal> all, int closeAtTick, RiftHue hue) {}

    /**
     * Held only in memory. It is emptied on server start and stop, so rift portals saved in the
     * world outlive their entries; the session tag exists to catch those.
     */
    private static final List<OpenRift> OPEN_RIFTS = new ArrayList<>();

    private RiftManager() {}

    /**
     * Opens a rift with the key. Outside the Rift dimension it leads to the player's
     * island and stores where the key was used as the key's anchor; inside the Rift
     * dimension it leads back to that anchor, or to the overworld spawn if the anchor's
     * dimension is unavailable.
     */
    public static boolean openRift(ServerLevel level, ServerPlayer player, ItemStack key) {
        MinecraftServer server = level.getServer();
        // At most one rift per player: opening a new one closes the old one.
        closeRiftsOwnedBy(player.getUUID());

        boolean returning = level.dimension().equals(ModDimensions.RIFT);
        Vec3 facing = flatLookOf(player);

        ServerLevel destLevel;
        Vec3 destPos;
        if (returning) {
            RiftAnchor anchor = key.get(ModDataComponents.RIFT_ANCHOR.get());
            ServerLevel anchorLevel = anchor == null ? null : server.getLevel(anchor.dimension());
            if (anchorLevel != null) {
                destLevel = anchorLevel;
                destPos = liftToPortalCentre(anchor.pos());
            } else {
                // No anchor, or its dimension isn't loaded: fall back to the shared spawn.
                destLevel = server.overworld();
                BlockPos spawn = destLevel.getSharedSpawnPos();
                destPos = liftToPortalCentre(new Vec3(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5));
            }
        } else {
            // Returns false before the anchor is stamped, so a failed outgoing use keeps the
            // previous way home. The player's old rift was already closed above.
            destLevel = server.getLevel(ModDimensions.RIFT);
            if (destLevel == null) {
                return false;
            }
            int island = RiftIslandRegistry.get(destLevel).indexFor(player.getUUID());
            int islandX = RiftIslandLayout.centerX(island);
            int islandZ = RiftIslandLayout.centerZ(island);
            // Generate the island before the exit search, because isSpotClear reads its blocks.
            RiftIsland.ensureGenerated(destLevel, islandX, islandZ);
            destPos = findIslandExitSpot(destLevel, RiftIsland.surfaceFeetPos(islandX, islandZ),
                    facing, islandX, islandZ);
            // Every outgoing use re-stamps the anchor: the last place the key was used is the way home.
            key.set(ModDataComponents.RIFT_ANCHOR.get(),
                    new RiftAnchor(level.dimension(), player.position()));
        }
        // Key rifts pass no destination facing, so the far mouth keeps the portal's default,
        // unrotated orientation.
        return spawnRift(level, player, facing, destLevel, destPos, RiftHue.VOID, null);
    }

    /**
     * Opens an ember rift to an explicit destination. The far mouth is placed at
     * {@code destFeet} and the connection is rotated so the player comes out facing
     * {@code destFacing}.
     */
    public static boolean openRiftTo(ServerLevel level, ServerPlayer player,
                                     ServerLevel destLevel, Vec3 destFeet, Vec3 destFacing) {
        closeRiftsOwnedBy(player.getUUID());
        return spawnRift(level, player, flatLookOf(player), destLevel,
                liftToPortalCentre(destFeet), RiftHue.EMBER, destFacing);
    }

    /**
     * The portal rotation that maps a portal facing {@code entryFacing} onto one facing
     * {@code exitFacing}; the player walks in along the entry facing and leaves along the exit facing.
     */
    private static DQuaternion connectionRotation(Vec3 entryFacing, Vec3 exitFacing) {
        DQuaternion qEntry = PortalManipulation.getPortalOrientationQuaternion(axisWOf(entryFacing), new Vec3(0, 1, 0));
        DQuaternion qExit = PortalManipulation.getPortalOrientationQuaternion(axisWOf(exitFacing), new Vec3(0, 1, 0));
        // Unit quaternion, so the conjugate is the inverse. This undoes the entry orientation and
        // then applies the exit orientation.
        return qExit.hamiltonProduct(qEntry.getConjugated());
    }

    /** The width axis of an upright portal facing {@code n}. */
    private static Vec3 axisWOf(Vec3 n) {
        // Turns the horizontal facing 90° about Y, so it lies in the portal plane. For example,
        // facing (1,0,0) gives (0,0,1). spawnRift builds its width axis the same way.
        return new Vec3(-n.z, 0, n.x);
    }

    /** Where the player is facing, flattened onto the horizontal plane. */
    private static Vec3 flatLookOf(ServerPlayer player) {
        Vec3 look = player.getLookAngle();
        Vec3 facing = new Vec3(look.x, 0.0, look.z);
        // A squared length below 1e-4 means a horizontal length below 0.01.
        if (facing.lengthSqr() < 1.0e-4) {
            // Looking straight up or down: fall back to the yaw.
            facing = Vec3.directionFromRotation(0.0f, player.getYRot());
        }
        // Normalized, so findOpenSpot's distances are in blocks.
        return facing.normalize();
    }

    /**
     * @param facing the direction the origin-side portal faces.
     * @param destFacing if non-null, the facing at the destination; the portal is rotated to match.
     */
    private static boolean spawnRift(ServerLevel level, ServerPlayer player, Vec3 facing,
                                     ServerLevel destLevel, Vec3 destPos,
                                     RiftHue hue, @Nullable Vec3 destFacing) {
        MinecraftServer server = level.getServer();
        ResourceKey<Level> destDim = destLevel.dimension();

        Vec3 center = findOpenSpot(level, player.position(), facing);

        // Upright portal facing the player's look direction.
        Vec3 axisW = new Vec3(-facing.z, 0.0, facing.x);
        Vec3 axisH = new Vec3(0.0, 1.0, 0.0);

        Portal portal = Portal.ENTITY_TYPE.create(level);
        // Nothing has been spawned yet, so returning here leaves no stray portals. The old rift is
        // still gone.
        if (portal == null) return false;

        portal.setOriginPos(center);
        portal.setDestinationDimension(destDim);
        portal.setDestination(destPos);
        portal.setOrientationAndSize(axisW, axisH, PORTAL_DIAMETER, PORTAL_DIAMETER);
        if (destFacing != null) {
            portal.setRotation(connectionRotation(facing, destFacing));
        }
        // Rotation and rounding are set before the twins are derived, so the flipped and reverse
        // portals are built from the finished portal.
        PortalManipulation.makePortalRound(portal, CIRCLE_SEGMENTS);
        portal.setInteractable(false);

        // The flipped twin covers the other face on this side; the reverse portals
        // carry the player back from the destination side.
        Portal flipped = PortalAPI.createFlippedPortal(portal);
        Portal reverse = PortalAPI.createReversePortal(portal);
        // Stays null when no flipped twin exists; spawn then skips it.
        Portal reverseFlipped = flipped == null ? null : PortalAPI.createReversePortal(flipped);

        // Remove rift portals that no tracked rift owns anymore.
        sweepOrphans(level);
        sweepOrphans(destLevel);

        // Begins with sessionTag, so onEntityJoinLevel accepts these portals. It also begins with
        // PORTAL_TAG_PREFIX, so sweeps and teardown can recognize them.
        String riftTag = sessionTag + "/" + UUID.randomUUID();
        List<Portal> all = new ArrayList<>(4);
        // Only the main portal is required. Missing twins or reverse portals leave a rift that is
        // still tracked with fewer portals.
        if (!spawn(portal, level, riftTag, all)) {
            return false;
        }
        spawn(flipped, level, riftTag, all);
        spawn(reverse, destLevel, riftTag, all);
        spawn(reverseFlipped, destLevel, riftTag, all);

        playRiftSound(level, center);
        playRiftSound(destLevel, destPos);

        // The far side is the reverse portal, even if it failed to spawn. Closes 300 ticks from
        // now.
        OPEN_RIFTS.add(new OpenRift(player.getUUID(), riftTag, portal, reverse, all,
                server.getTickCount() + LIFETIME_TICKS, hue));
        return true;
    }

    /** Tag and add one portal of the rift; false (and not tracked) if it is missing or can't be spawned. */
    private static boolean spawn(@Nullable Portal part, ServerLevel level, String riftTag, List<Portal> collected) {
        if (part == null) return false;
        part.setInteractable(false);
        // The tag is set before addFreshEntity so that onEntityJoinLevel sees this session's tag
        // while the entity joins.
        part.portalTag = riftTag;
        if (!level.addFreshEntity(part)) return false;
        collected.add(part);
        return true;
    }

    /** Discard every rift portal in the level whose tag belongs to no tracked rift. */
    private static void sweepOrphans(ServerLevel level) {
        Set<String> live = new HashSet<>();
        for (OpenRift rift : OPEN_RIFTS) {
            live.add(rift.riftTag());
        }
        List<? extends Portal> strays = level.getEntities(EntityTypeTest.forClass(Portal.class),
                p -> {
                    String tag = p.portalTag;
                    // Untagged or foreign portals are never touched.
                    return tag != null
                            && tag.startsWith(PORTAL_TAG_PREFIX)
                            && !live.contains(tag);
                });
        for (Portal stray : strays) {
            stray.discard();
        }
    }

    /** True while {@code owner} has a rift open. */
    public static boolean hasOpenRift(UUID owner) {
        for (OpenRift rift : OPEN_RIFTS) {
            if (rift.owner().equals(owner)) {
                return true;
            }
        }
        return false;
    }

    /** Tear down every rift {@code owner} has open. */
    private static void closeRiftsOwnedBy(UUID owner) {
        Iterator<OpenRift> it = OPEN_RIFTS.iterator();
        while (it.hasNext()) {
            OpenRift rift = it.next();
            if (rift.owner().equals(owner)) {
                // Removed from the list before tearDown, so its tag is no longer live and the
                // sweep there also clears any stray portals with this rift's tag.
                it.remove();
                tearDown(rift, true);
            }
        }
    }

    /**
     * Lift a feet position to the portal's centre: raising it by the radius plus a small
     * clearance keeps the bottom edge just above the feet.
     */
    private static Vec3 liftToPortalCentre(Vec3 feet) {
        // Example: feet at y=64 put the centre at 65.7 and the bottom edge at 64.2.
        return new Vec3(feet.x, feet.y + PORTAL_RADIUS + GROUND_CLEARANCE, feet.z);
    }

    /**
     * Whether the cube around {@code center} holds only air or replaceable blocks and
     * no Unfolding Chamber.
     */
    private static boolean isSpotClear(ServerLevel level, Vec3 center) {
        // BlockPos.containing floors each coordinate. A centre of (10.5, 65.7, 10.5) checks x
        // 9..12, y 64..67, z 9..12. That includes the feet-level row but not the ground below it.
        BlockPos min = BlockPos.containing(
                center.x - PORTAL_RADIUS, center.y - PORTAL_RADIUS, center.z - PORTAL_RADIUS);
        BlockPos max = BlockPos.containing(
                center.x + PORTAL_RADIUS, center.y + PORTAL_RADIUS, center.z + PORTAL_RADIUS);
        for (BlockPos pos : BlockPos.betweenClosed(min, max)) {
            BlockState state = level.getBlockState(pos);
            if (state.is(ModBlocks.UNFOLDING_CHAMBER.get())) {
                return false;
            }
            // Replaceable blocks such as grass count as clear.
            if (!state.isAir() && !state.canBeReplaced()) {
                return false;
            }
        }
        return true;
    }

    /**
     * A clear spot for the origin-side portal: a few distances ahead of the player are
     * tried in order, first clear one wins. If none is clear the default distance is used.
     */
    private static Vec3 findOpenSpot(ServerLevel level, Vec3 feet, Vec3 facing) {
        // Tried in this order: 2, 2.5, 3, 1.5, 3.5, 4, 1 blocks ahead.
        double[] distances = {SPAWN_DISTANCE, SPAWN_DISTANCE + 0.5, SPAWN_DISTANCE + 1.0,
                PORTAL_RADIUS, PORTAL_DIAMETER + 0.5, 4.0, 1.0};
        for (double distance : distances) {
            Vec3 center = liftToPortalCentre(new Vec3(
                    feet.x + facing.x * distance, feet.y, feet.z + facing.z * distance));
            if (isSpotClear(level, center)) {
                return center;
            }
        }
        // Used unchecked when every candidate is blocked.
        return liftToPortalCentre(new Vec3(
                feet.x + facing.x * SPAWN_DISTANCE, feet.y, feet.z + facing.z * SPAWN_DISTANCE));
    }

    /**
     * Where the far portal lands on the island: starting at the preferred spot, shifts
     * along {@code axis} in half-block steps, alternating sides, staying within a limit of
     * the island centre; the first clear spot wins. Nothing found means the preferred spot.
     */
    private static Vec3 findIslandExitSpot(ServerLevel rift, Vec3 preferredFeet, Vec3 axis,
                                           int islandX, int islandZ) {
        // Used both as the farthest shift and as the maximum distance from the island's block
        // centre.
        double apron = 8.0;
        // d runs 0, 0.5, … 8. Each nonzero d is tried on both sides, giving 33 candidates in all.
        for (double d = 0.0; d <= apron; d += 0.5) {
            for (int sign : new int[]{1, -1}) {
                if (d == 0.0 && sign == -1) continue;
                Vec3 feet = preferredFeet.add(axis.x * d * sign, 0.0, axis.z * d * sign);
                // Stay within the limit of the island centre.
                double dx = feet.x - (islandX + 0.5);
                double dz = feet.z - (islandZ + 0.5);
                if (Math.sqrt(dx * dx + dz * dz) > apron) continue;
                Vec3 center = liftToPortalCentre(feet);
                if (isSpotClear(rift, center)) {
                    return center;
                }
            }
        }
        // Used unchecked when no candidate is clear.
        return liftToPortalCentre(preferredFeet);
    }

    private static void playRiftSound(ServerLevel level, Vec3 pos) {
        level.playSound(null, pos.x, pos.y, pos.z, SoundEvents.ENDERMAN_TELEPORT,
                SoundSource.AMBIENT, SOUND_VOLUME, 1.0F);
    }

    /**
     * Ages the open rifts: emits rim particles while a rift is live, tears it down with
     * sound when its lifetime ends, and silently drops a rift whose main portal was
     * removed some other way.
     */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (OPEN_RIFTS.isEmpty()) return;
        int now = event.getServer().getTickCount();
        Iterator<OpenRift> it = OPEN_RIFTS.iterator();
        while (it.hasNext()) {
            OpenRift rift = it.next();
            // The main portal went away by other means. Its remaining portals are discarded
            // without sound.
            if (rift.nearSide().isRemoved()) {
                it.remove();
                tearDown(rift, false);
                continue;
            }
            if (now >= rift.closeAtTick()) {
                it.remove();
                tearDown(rift, true);
                continue;
            }
            emitRiftParticles(rift, now);
        }
    }

    /** Close a rift: optional close sound at both ends, then discard its portals and sweep strays. */
    private static void tearDown(OpenRift rift, boolean withSound) {
        // Sounds are played before discarding, because playCloseSound skips removed portals.
        if (withSound) {
            playCloseSound(rift.nearSide());
            playCloseSound(rift.farSide());
        }
        // Sweep every level this rift touched.
        List<ServerLevel> levels = new ArrayList<>(2);
        for (Portal p : rift.all()) {
            if (p.level() instanceof ServerLevel sl && !levels.contains(sl)) {
                levels.add(sl);
            }
        }
        rift.all().forEach(RiftManager::discard);
        levels.forEach(RiftManager::sweepOrphans);
    }

    private static void playCloseSound(@Nullable Portal portal) {
        if (portal != null && !portal.isRemoved() && portal.level() instanceof ServerLevel level) {
            playRiftSound(level, portal.getOriginPos());
        }
    }

    /**
     * Discard one portal, first loading its chunk via {@code getChunkAt}. Tolerates a
     * missing or already removed portal.
     */
    private static void discard(@Nullable Portal portal) {
        if (portal == null || portal.isRemoved()) return;
        if (portal.level() instanceof ServerLevel level) {
            level.getChunkAt(portal.blockPosition());
        }
        portal.discard();
    }

    /**
     * Emit the rim for every distinct portal position of the rift; portals sharing a
     * position (such as a portal and its flipped twin) draw only once.
     */
    private static void emitRiftParticles(OpenRift rift, int tick) {
        // Positions closer than 0.1 block (squared 1e-2) count as the same mouth.
        List<Vec3> alreadyEmitted = new ArrayList<>(2);
        for (Portal portal : rift.all()) {
            if (portal == null || portal.isRemoved()) continue;
            Vec3 pos = portal.getOriginPos();
            boolean coincident = false;
            for (Vec3 seen : alreadyEmitted) {
                if (seen.distanceToSqr(pos) < 1.0e-2) {
                    coincident = true;
                    break;
                }
            }
            if (!coincident) {
                alreadyEmitted.add(pos);
                emitEventHorizonParticles(portal, tick, rift.hue());
            }
        }
    }

    private static void emitEventHorizonParticles(Portal portal, int tick, RiftHue hue) {
        if (portal == null || portal.isRemoved()) return;
        if (!(portal.level() instanceof ServerLevel level)) return;

        Vec3 center = portal.getOriginPos();
        Vec3 axisW = portal.getAxisW();
        Vec3 axisH = portal.getAxisH();
        Vec3 normal = portal.getNormal();

        // Distances are compared squared: within 48 blocks. With no one nearby, none of the work
        // below is done.
        List<ServerPlayer> nearby = level.players().stream()
                .filter(p -> p.distanceToSqr(center.x, center.y, center.z)
                        < PARTICLE_VIEW_DISTANCE * PARTICLE_VIEW_DISTANCE)
                .toList();
        if (nearby.isEmpty()) return;

        // A rotating ring of motes around the rim; even and odd motes alternate
        // particle type and sit on opposite sides of the portal plane.
        final int RING_COUNT = 50;
        final double RING_R = PORTAL_RADIUS;
        final double RING_WOBBLE = 0.05;
        final double RING_INWARD = 0.12; // offset from the portal plane

        // 0.11 rad per tick: the ring turns once in about 57 ticks.
        double phaseBase = tick * 0.11;
        double motion = 0.35;

        for (int i = 0; i < RING_COUNT; i++) {
            // 50 motes spaced 7.2° apart.
            double a = phaseBase + i * (2.0 * Math.PI / RING_COUNT);
            double ca = Math.cos(a);
            double sa = Math.sin(a);
            // The radius factor swings between 0.98 and 1.08, about 1.47 to 1.62 blocks.
            double wobble = 1.03 + RING_WOBBLE * Math.sin(phaseBase * 2.3 + i);
            double r = RING_R * wobble;
            // Each mote sits 0.12 blocks off the portal plane, even motes on one side and odd on
            // the other.
            double normalOffset = (i % 2 == 0) ? RING_INWARD : -RING_INWARD;
            Vec3 pos = center
                    .add(axisW.scale(ca * r))
                    .add(axisH.scale(sa * r))
                    .add(normal.scale(normalOffset));
            // Tangent to the rim; the hue's scatter swaps part of it for a random drift.
            Vec3 tangent = axisW.scale(-sa).add(axisH.scale(ca));
            Vec3 velocity = tangent;
            if (hue.scatter() > 0.0) {
                Vec3 noise = new Vec3(level.random.nextGaussian(), level.random.nextGaussian(),
                        level.random.nextGaussian());
                // A near-zero noise vector can't be normalized; the plain tangent is kept instead.
                if (noise.lengthSqr() > 1.0e-6) {
                    // With EMBER's 0.65: 0.35 of the tangent plus 0.65 of a random unit direction.
                    velocity = tangent.scale(1.0 - hue.scatter())
                            .add(noise.normalize().scale(hue.scatter()));
                }
            }
            ParticleOptions type = (i % 2 == 0) ? hue.mote() : hue.counterMote();
            for (ServerPlayer p : nearby) {
                // A count of 0 makes the offsets a direction and `motion` its speed. The true flag
                // sends the particle at long range.
                level.sendParticles(p, type, true,
                        pos.x, pos.y, pos.z,
                        0,
                        velocity.x, velocity.y, velocity.z,
                        motion);
            }
        }

        // Sparks racing around the rim, every other tick.
        if (tick % 2 != 0) return;
        final int SPARK_COUNT = 3;
        final double SPARK_R = RING_R;
        final double SPARK_SPEED = 1.7;
        for (int i = 0; i < SPARK_COUNT; i++) {
            // The sparks turn 1.7 times faster than the ring, about 0.187 rad per tick, and are
            // spaced 120° apart.
            double s = phaseBase * SPARK_SPEED + i * (2.0 * Math.PI / SPARK_COUNT);
            Vec3 pos = center
                    .add(axisW.scale(Math.cos(s) * SPARK_R))
                    .add(axisH.scale(Math.sin(s) * SPARK_R));
            for (ServerPlayer p : nearby) {
                // With a count of 1 the offsets are spread, here zero, and 0.005 is the speed.
                level.sendParticles(p, hue.spark(), true,
                        pos.x, pos.y, pos.z, 1,
                        0.0, 0.0, 0.0, 0.005);
            }
        }
    }

    // ---------- lifecycle ----------

    /** Server start: fresh session tag, empty rift list. */
    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        // A new tag each start means rift portals saved in an earlier session are refused when
        // they load.
        sessionTag = PORTAL_TAG_PREFIX + ":" + UUID.randomUUID();
        OPEN_RIFTS.clear();
    }

    /** Server stop: discard the portals of every open rift. */
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        for (OpenRift rift : OPEN_RIFTS) {
            // Portals are discarded here because the list is cleared; otherwise they would stay in
            // the world.
            rift.all().forEach(RiftManager::discard);
        }
        OPEN_RIFTS.clear();
    }

    /** Refuse rift portals that don't belong to the current session. */
    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide()) return;
        if (event.getEntity() instanceof Portal portal) {
            String tag = portal.portalTag;
            if (tag == null || !tag.startsWith(PORTAL_TAG_PREFIX)) return;
            // Only tags from this session pass; any other rift-prefixed tag is refused.
            if (!tag.startsWith(sessionTag)) {
                // A cancelled join keeps the portal out of the level.
                event.setCanceled(true);
            }
        }
    }
}
