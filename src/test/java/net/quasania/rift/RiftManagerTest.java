/*
 * Drives the fragmented key through the example server. A use opens two portals in the overworld
 * and two on the user's Rift island, each leading to the other side, and they close with sounds
 * after RiftManager.LIFETIME_TICKS. Other tests cover the way back out of the Rift, portal removal
 * when the server stops, and the island spiral and open-spot search. Helpers give the player a
 * key, use it while ticking the server, and list a level's portals.
 */
package net.quasania.rift;

import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.Vec3;
import net.quasania.block.ModBlocks;
import net.quasania.example.FragmentedExample;
import net.quasania.item.*;
import org.junit.jupiter.api.Test;
import qouteall.imm_ptl.core.portal.Portal;

class RiftManagerTest {
    static List<? extends Portal> portals(ServerLevel level) {
        return level.getEntities(EntityTypeTest.forClass(Portal.class), portal -> true);
    }

    static ItemStack key(ServerPlayer player) {
        ItemStack key = new ItemStack(ModItems.FRAGMENTED_KEY.get());
        player.setItemInHand(MAIN_HAND, key);
        return key;
    }

    /**
     * Starts a use of the held item and ticks the server until the player stops using it,
     * returning that tick count; 0 means the use ended at once.
     */
    static int use(ServerPlayer player) {
        player.getItemInHand(MAIN_HAND).use(player.level(), player, MAIN_HAND);
        int ticks = 0;
        for (; player.isUsingItem(); ticks++) player.server.tick();
        return ticks;
    }

    // J2: key opens a timed 4-portal rift to the island; refused in the End
    @Test
    void keyRift() {
        ServerPlayer player = FragmentedExample.start();
        ServerLevel overworld = player.server.overworld(), rift = player.server.getLevel(ModDimensions.RIFT);
        ItemStack key = key(player);
        // Yaw 90 faces west, toward negative x, and the overworld portals are expected two blocks
        // that way, at x -1.5.
        player.setYRot(90);
        assertEquals(61, use(player));
        int index = RiftIslandRegistry.get(rift).indexFor(player.getUUID());
        int centerX = RiftIslandLayout.centerX(index), centerZ = RiftIslandLayout.centerZ(index);
        assertFalse(rift.getBlockState(new BlockPos(centerX, RiftIsland.TOP_Y, centerZ)).isAir());
        // The key now stores where it was used: the overworld and the player's exact position.
        assertEquals(new RiftAnchor(Level.OVERWORLD, player.position()), key.get(ModDataComponents.RIFT_ANCHOR.get()));
        List<? extends Portal> overworldPortals = portals(overworld), riftPortals = portals(rift);
        assertEquals(2, overworldPortals.size());
        assertEquals(2, riftPortals.size());
        for (Portal portal : overworldPortals) {
            // A squared distance under 1e-9 demands the exact origin (-1.5, 65.7, 0.5) for both
            // overworld portals.
            assertTrue(new Vec3(-1.5, 65.7, .5).distanceToSqr(portal.getOriginPos()) < 1e-9);
            assertEquals(ModDimensions.RIFT, portal.getDestDim());
            assertEquals(riftPortals.get(0).getOriginPos(), portal.getDestPos());
        }
        for (Portal portal : riftPortals) {
            // Rift portals only need to lie within 9 blocks (81 squared) of the point at y 104.7
            // above the island center.
            assertTrue(portal.getOriginPos().distanceToSqr(new Vec3(centerX + .5, 104.7, centerZ + .5)) < 81);
            assertEquals(Level.OVERWORLD, portal.getDestDim());
            assertEquals(overworldPortals.get(0).getOriginPos(), portal.getDestPos());
        }
        assertTrue(overworld.sentParticles.stream().anyMatch(particles -> particles.player() == player));
        // With t starting at 1, this runs LIFETIME_TICKS - 1 ticks after the rift opened, so all
        // four portals must still stand.
        for (int t = 1; t < RiftManager.LIFETIME_TICKS; t++) player.server.tick();
        assertEquals(4, portals(overworld).size() + portals(rift).size());
        // Clearing the sounds first shows that the closing tick plays sound in both levels.
        overworld.playedSounds.clear();
        rift.playedSounds.clear();
        player.server.tick();
        assertEquals(0, portals(overworld).size() + portals(rift).size());
        assertFalse(overworld.playedSounds.isEmpty() || rift.playedSounds.isEmpty());
        ServerLevel end = player.server.getLevel(Level.END);
        // In the End the use must end at once with the refusal message, and a tick later no level
        // holds a portal.
        player.teleportTo(end, 0.5, 64, 0.5, Set.of(), 0, 0);
        assertEquals(0, use(player));
        assertEquals("message.fragmented.rift_refused", ((MutableComponent) player.shownMessages.get(0)).key());
        player.server.tick();
        assertEquals(0, portals(end).size() + portals(overworld).size() + portals(rift).size());
    }

    // J3: from the Rift the key leads to its anchor, else to the overworld spawn
    @Test
    void wayHome() {
        ServerPlayer player = FragmentedExample.start();
        ServerLevel rift = player.server.getLevel(ModDimensions.RIFT);
        player.teleportTo(rift, 0.5, 103, 0.5, Set.of(), 0, 0);
        // A stored Nether anchor at y 70 gives a destination at y 71.7, the same 1.7 offset seen
        // in the spawn destination 65.7 below.
        key(player).set(ModDataComponents.RIFT_ANCHOR.get(), new RiftAnchor(Level.NETHER, new Vec3(10.5, 70, -3.5)));
        use(player);
        Portal portal = portals(rift).get(0);
        assertEquals(Level.NETHER, portal.getDestDim());
        assertEquals(new Vec3(10.5, 71.7, -3.5), portal.getDestPos());
        // A new key without an anchor must instead lead to the overworld spawn.
        key(player);
        use(player);
        portal = portals(rift).get(0);
        assertEquals(Level.OVERWORLD, portal.getDestDim());
        assertEquals(new Vec3(0.5, 65.7, 0.5), portal.getDestPos());
    }

    // J4: stop discards open rifts; an earlier session's tag is refused
    @Test
    void lifecycle() {
        ServerPlayer player = FragmentedExample.start();
        key(player);
        use(player);
        List<Portal> allPortals = new ArrayList<>(portals(player.server.overworld()));
        allPortals.addAll(portals(player.server.getLevel(ModDimensions.RIFT)));
        assertEquals(4, allPortals.size());
        player.server.stop();
        assertTrue(allPortals.stream().allMatch(Portal::isRemoved));
        // addFreshEntity must return false for a portal carrying a tag from before the stop,
        // leaving the level without portals.
        ServerLevel overworld = FragmentedExample.start().server.overworld();
        Portal oldPortal = Portal.ENTITY_TYPE.create(overworld);
        oldPortal.portalTag = allPortals.get(0).portalTag;
        assertFalse(overworld.addFreshEntity(oldPortal));
        assertTrue(portals(overworld).isEmpty());
    }

    // Island spiral, open-spot search around walls and chambers, orphan sweep
    @Test
    void rules() {
        // A negative index falls back to the center cell (0, 0).
        assertArrayEquals(new int[]{0, 0}, RiftIslandLayout.cell(-3));
        Set<List<Integer>> seen = new HashSet<>();
        int[] previous = null;
        for (int i = 0; i < 49; i++) {
            int[] cell = RiftIslandLayout.cell(i);
            // Ring r holds the indices from (2r-1)^2 to (2r+1)^2 - 1, for example 9 to 24 for ring
            // 2, and a cell's ring is its larger absolute coordinate.
            int ring = i == 0 ? 0 : i < 9 ? 1 : i < 25 ? 2 : 3;
            assertEquals(ring, Math.max(Math.abs(cell[0]), Math.abs(cell[1])));
            assertTrue(seen.add(List.of(cell[0], cell[1])));
            // Inside a ring each cell is one orthogonal step from the previous; the first cell of
            // each ring (1, 9 and 25) may jump outward.
            if (i != 1 && i != 9 && i != 25 && previous != null)
                assertEquals(1, Math.abs(cell[0] - previous[0]) + Math.abs(cell[1] - previous[1]));
            previous = cell;
        }
        ServerPlayer player = FragmentedExample.start();
        ServerLevel overworld = player.server.overworld();
        // With obsidian placed at (0, 65, 1), the overworld portal is expected at z 3.5.
        BlockPos wall = new BlockPos(0, 65, 1);
        overworld.setBlock(wall, Blocks.OBSIDIAN.defaultBlockState(), 3);
        key(player);
        use(player);
        assertEquals(3.5, portals(overworld).get(0).getZ(), 1e-6);
        String tag = portals(overworld).get(0).portalTag;
        // Swapping the obsidian for an unfolding chamber must give the same z 3.5 spot on the next
        // use.
        overworld.setBlock(wall, ModBlocks.UNFOLDING_CHAMBER.get().defaultBlockState(), 3);
        // Runs the full lifetime so the first rift has closed before the stray portal is added.
        for (int t = 0; t < RiftManager.LIFETIME_TICKS; t++) player.server.tick();
        Portal stray = Portal.ENTITY_TYPE.create(overworld);
        // The stray shares the tag's part before the first '/' but has another suffix; the next
        // use must remove it.
        stray.portalTag = tag.substring(0, tag.indexOf('/')) + "/stray";
        assertTrue(overworld.addFreshEntity(stray));
        use(player);
        assertTrue(stray.isRemoved());
        assertEquals(3.5, portals(overworld).get(0).getZ(), 1e-6);
    }
}
