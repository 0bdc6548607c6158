package net.quasania.block;

import static net.quasania.block.UnfoldingChamberTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;
import net.minecraft.nbt.CompoundTag;
import net.quasania.example.FragmentedExample;
import net.quasania.item.ModItems;
import org.junit.jupiter.api.Test;

class RiftAnchorTest {
    static final int I = (int) RiftAnchorBlockEntity.CHARGE_INTERVAL_TICKS;

    @Test
    void chargesInRift() {
        var p = FragmentedExample.start();
        var r = rift(p);
        p.teleportTo(r, 1.5, 64, .5, Set.of(), 0, 0);
        var a = place(p, ModItems.RIFT_ANCHOR.get(), C.below());
        tick(p, I);
        assertEquals(0, r.getBlockState(a).getLightEmission());
        tick(p, 41);
        assertEquals(3, r.getBlockState(a).getLightEmission());
    }

    @Test
    void catchUpNoBanking() {
        var p = FragmentedExample.start();
        var o = p.serverLevel();
        var s = ModBlocks.RIFT_ANCHOR.get().defaultBlockState();
        var t = new CompoundTag();
        t.putLong("chargingSince", -9 * I);
        o.setBlock(C, s.setValue(RiftAnchorBlock.CHARGE, 1), 3);
        o.getBlockEntity(C).loadWithComponents(t, null);
        tick(p, 1);
        assertEquals(4, o.getBlockState(C).getValue(RiftAnchorBlock.CHARGE));
        tick(p, 41);
        o.setBlock(C, s, 3);
        tick(p, 41);
        assertEquals(0, o.getBlockState(C).getValue(RiftAnchorBlock.CHARGE));
    }
}
