package net.quasania.block;

import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.core.*;
import net.minecraft.server.level.*;
import net.minecraft.world.item.*;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.*;
import net.quasania.example.FragmentedExample;
import net.quasania.item.ModItems;
import net.quasania.rift.*;
import org.junit.jupiter.api.Test;
import qouteall.imm_ptl.core.portal.Portal;

class UnfoldingChamberTest {
    static final BlockPos C = new BlockPos(2, 64, 0), R = C.offset(1, 0, 0), F = new BlockPos(4, 103, 0);
    static final Vec3 MID = new Vec3(2.5, 65, .5), W = new Vec3(-1, 0, 0);

    static List<? extends Portal> ps(ServerLevel l) {
        return l.getEntities(EntityTypeTest.forClass(Portal.class), p -> true);
    }

    static void tick(ServerPlayer p, int n) {
        while (n-- > 0) p.server.tick();
    }

    static BlockPos place(ServerPlayer p, Item it, BlockPos g) {
        p.level().setBlock(g, Blocks.OBSIDIAN.defaultBlockState(), 3);
        p.setItemInHand(MAIN_HAND, new ItemStack(it));
        p.getItemInHand(MAIN_HAND).useOn(new UseOnContext(p, MAIN_HAND,
                new BlockHitResult(Vec3.atBottomCenterOf(g), Direction.UP, g, false)));
        return g.above();
    }

    static void power(ServerLevel l, BlockPos q) {
        l.setBlock(q, Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
    }

    static ServerLevel rift(ServerPlayer p) {
        return p.server.getLevel(ModDimensions.RIFT);
    }

    static void open(ServerPlayer p) {
        place(p, ModItems.UNFOLDING_CHAMBER.get(), C.below());
        power(p.serverLevel(), R);
        tick(p, 3);
    }

    @Test
    void opensToIsland() {
        var p = FragmentedExample.start();
        ServerLevel o = p.serverLevel(), r = rift(p);
        open(p);
        var x = ps(o).get(0);
        assertEquals(2, ps(o).size());
        assertEquals(x.getNormal(), ps(o).get(1).getNormal().scale(-1));
        assertEquals(MID, x.getOriginPos());
        assertEquals(ModDimensions.RIFT, x.getDestDim());
        assertEquals(new Vec3(4.5, 104, .5), x.getDestPos());
        assertTrue(W.distanceToSqr(x.transformLocalVec(new Vec3(0, 0, 1))) < 1e-9);
        assertFalse(r.getBlockState(F.offset(-4, -1, 0)).isAir());
        assertEquals(Direction.WEST, r.getBlockState(F).getValue(UnfoldingChamberBlock.FACING));
        assertEquals(p.getUUID(), r.getBlockEntity(F).saveWithoutMetadata(null).getUUID("owner"));
        assertEquals(C, RiftIslandRegistry.get(r).homeChamber(p.getUUID()).pos().pos());
        o.removeBlock(R, false);
        assertTrue(ps(o).isEmpty());
    }

    @Test
    void rules() {
        var p = FragmentedExample.start();
        ServerLevel o = p.serverLevel(), r = rift(p);
        p.setYRot(90);
        open(p);
        var u = C.offset(9, 0, 0);
        assertTrue(W.distanceToSqr(ps(o).get(0).transformLocalVec(W)) < 1e-9);
        o.setBlock(u, o.getBlockState(C), 3);
        o.setBlock(u.above(), o.getBlockState(C.above()), 3);
        power(o, u.below());
        power(r, F.offset(1, 0, 0));
        tick(p, 2);
        assertEquals(2, ps(o).size());
        assertEquals(MID, ps(r).get(1).getDestPos());
        assertEquals(F, RiftIslandRegistry.get(r).escapeFrame(p.getUUID()).pos().pos());
        o.removeBlock(C.above(), false);
        o.removeBlock(u, false);
        assertTrue(o.getBlockState(C).isAir() && o.getBlockState(u.above()).isAir() && ps(o).isEmpty());
        tick(p, 41);
        assertTrue(ps(r).isEmpty());
        r.removeBlock(F, false);
        open(p);
        assertTrue(ps(o).size() == 2 && r.getBlockState(F).isAir());
    }
}
