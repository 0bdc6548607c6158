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
    static List<? extends Portal> ps(ServerLevel l) {
        return l.getEntities(EntityTypeTest.forClass(Portal.class), p -> true);
    }

    static ItemStack key(ServerPlayer p) {
        ItemStack k = new ItemStack(ModItems.FRAGMENTED_KEY.get());
        p.setItemInHand(MAIN_HAND, k);
        return k;
    }

    static int use(ServerPlayer p) {
        p.getItemInHand(MAIN_HAND).use(p.level(), p, MAIN_HAND);
        int t = 0;
        for (; p.isUsingItem(); t++) p.server.tick();
        return t;
    }

    // J2: key opens a timed 4-portal rift to the island; refused in the End
    @Test
    void keyRift() {
        ServerPlayer p = FragmentedExample.start();
        ServerLevel ow = p.server.overworld(), rift = p.server.getLevel(ModDimensions.RIFT);
        ItemStack k = key(p);
        p.setYRot(90);
        assertEquals(61, use(p));
        int i = RiftIslandRegistry.get(rift).indexFor(p.getUUID());
        int cx = RiftIslandLayout.centerX(i), cz = RiftIslandLayout.centerZ(i);
        assertFalse(rift.getBlockState(new BlockPos(cx, RiftIsland.TOP_Y, cz)).isAir());
        assertEquals(new RiftAnchor(Level.OVERWORLD, p.position()), k.get(ModDataComponents.RIFT_ANCHOR.get()));
        List<? extends Portal> o = ps(ow), r = ps(rift);
        assertEquals(2, o.size());
        assertEquals(2, r.size());
        for (Portal x : o) {
            assertTrue(new Vec3(-1.5, 65.7, .5).distanceToSqr(x.getOriginPos()) < 1e-9);
            assertEquals(ModDimensions.RIFT, x.getDestDim());
            assertEquals(r.get(0).getOriginPos(), x.getDestPos());
        }
        for (Portal x : r) {
            assertTrue(x.getOriginPos().distanceToSqr(new Vec3(cx + .5, 104.7, cz + .5)) < 81);
            assertEquals(Level.OVERWORLD, x.getDestDim());
            assertEquals(o.get(0).getOriginPos(), x.getDestPos());
        }
        assertTrue(ow.sentParticles.stream().anyMatch(s -> s.player() == p));
        for (int t = 1; t < RiftManager.LIFETIME_TICKS; t++) p.server.tick();
        assertEquals(4, ps(ow).size() + ps(rift).size());
        ow.playedSounds.clear();
        rift.playedSounds.clear();
        p.server.tick();
        assertEquals(0, ps(ow).size() + ps(rift).size());
        assertFalse(ow.playedSounds.isEmpty() || rift.playedSounds.isEmpty());
        ServerLevel end = p.server.getLevel(Level.END);
        p.teleportTo(end, 0.5, 64, 0.5, Set.of(), 0, 0);
        assertEquals(0, use(p));
        assertEquals("message.fragmented.rift_refused", ((MutableComponent) p.shownMessages.get(0)).key());
        p.server.tick();
        assertEquals(0, ps(end).size() + ps(ow).size() + ps(rift).size());
    }

    // J3: from the Rift the key leads to its anchor, else to the overworld spawn
    @Test
    void wayHome() {
        ServerPlayer p = FragmentedExample.start();
        ServerLevel rift = p.server.getLevel(ModDimensions.RIFT);
        p.teleportTo(rift, 0.5, 103, 0.5, Set.of(), 0, 0);
        key(p).set(ModDataComponents.RIFT_ANCHOR.get(), new RiftAnchor(Level.NETHER, new Vec3(10.5, 70, -3.5)));
        use(p);
        Portal n = ps(rift).get(0);
        assertEquals(Level.NETHER, n.getDestDim());
        assertEquals(new Vec3(10.5, 71.7, -3.5), n.getDestPos());
        key(p);
        use(p);
        n = ps(rift).get(0);
        assertEquals(Level.OVERWORLD, n.getDestDim());
        assertEquals(new Vec3(0.5, 65.7, 0.5), n.getDestPos());
    }

    // J4: stop discards open rifts; an earlier session's tag is refused
    @Test
    void lifecycle() {
        ServerPlayer p = FragmentedExample.start();
        key(p);
        use(p);
        List<Portal> all = new ArrayList<>(ps(p.server.overworld()));
        all.addAll(ps(p.server.getLevel(ModDimensions.RIFT)));
        assertEquals(4, all.size());
        p.server.stop();
        assertTrue(all.stream().allMatch(Portal::isRemoved));
        ServerLevel ow = FragmentedExample.start().server.overworld();
        Portal old = Portal.ENTITY_TYPE.create(ow);
        old.portalTag = all.get(0).portalTag;
        assertFalse(ow.addFreshEntity(old));
        assertTrue(ps(ow).isEmpty());
    }

    // Island spiral, open-spot search around walls and chambers, orphan sweep
    @Test
    void rules() {
        assertArrayEquals(new int[]{0, 0}, RiftIslandLayout.cell(-3));
        Set<List<Integer>> seen = new HashSet<>();
        int[] prev = null;
        for (int i = 0; i < 49; i++) {
            int[] c = RiftIslandLayout.cell(i);
            int ring = i == 0 ? 0 : i < 9 ? 1 : i < 25 ? 2 : 3;
            assertEquals(ring, Math.max(Math.abs(c[0]), Math.abs(c[1])));
            assertTrue(seen.add(List.of(c[0], c[1])));
            if (i != 1 && i != 9 && i != 25 && prev != null)
                assertEquals(1, Math.abs(c[0] - prev[0]) + Math.abs(c[1] - prev[1]));
            prev = c;
        }
        ServerPlayer p = FragmentedExample.start();
        ServerLevel ow = p.server.overworld();
        BlockPos wall = new BlockPos(0, 65, 1);
        ow.setBlock(wall, Blocks.OBSIDIAN.defaultBlockState(), 3);
        key(p);
        use(p);
        assertEquals(3.5, ps(ow).get(0).getZ(), 1e-6);
        String tag = ps(ow).get(0).portalTag;
        ow.setBlock(wall, ModBlocks.UNFOLDING_CHAMBER.get().defaultBlockState(), 3);
        for (int t = 0; t < RiftManager.LIFETIME_TICKS; t++) p.server.tick();
        Portal stray = Portal.ENTITY_TYPE.create(ow);
        stray.portalTag = tag.substring(0, tag.indexOf('/')) + "/stray";
        assertTrue(ow.addFreshEntity(stray));
        use(p);
        assertTrue(stray.isRemoved());
        assertEquals(3.5, ps(ow).get(0).getZ(), 1e-6);
    }
}
