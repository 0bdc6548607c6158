package net.quasania.rift;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.*;
import net.minecraft.world.damagesource.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.phys.Vec3;
import net.quasania.block.ModBlocks;
import net.quasania.example.FragmentedExample;
import net.quasania.sound.ModSounds;
import org.junit.jupiter.api.Test;

class RiftVoidGuardTest {
    static Vec3 fall(ServerPlayer p, double y) {
        p.teleportTo(p.server.getLevel(ModDimensions.RIFT), .5, y, .5, Set.of(), 0, 0);
        p.server.tick();
        return p.position();
    }

    @Test
    void rescues() {
        var p = FragmentedExample.start();
        var o = p.serverLevel();
        var v = new DamageSource(DamageTypes.FELL_OUT_OF_WORLD);
        var s = p.position();
        assertEquals(s, fall(p, -91));
        assertEquals(ModSounds.RIFT.get(), o.playedSounds.get(0).sound());
        assertEquals("message.fragmented.void_rescue", ((MutableComponent) p.shownMessages.get(0)).key());
        fall(p, 103);
        assertFalse(p.hurt(v, 4));
        assertTrue(p.getHealth() == 20 && p.level() == o);
        p.setPos(0, -100, 0);
        p.server.tick();
        assertEquals(-100, p.getY());
        assertTrue(p.hurt(v, 4));
    }

    @Test
    void respawnPoint() {
        var p = FragmentedExample.start();
        var r = p.server.getLevel(ModDimensions.RIFT);
        var s = p.position();
        var a = p.blockPosition().above();
        var st = ModBlocks.RIFT_ANCHOR.get().defaultBlockState();
        r.setBlock(a, st.setValue(RespawnAnchorBlock.CHARGE, 1), 3);
        p.setRespawnPosition(r.dimension(), a, 0, false, false);
        assertEquals(new Vec3(.5, 65, -.5), fall(p, -91));
        r.setBlock(a, st, 3);
        assertEquals(s, fall(p, -91));
        r.setBlock(a, Blocks.RED_BED.defaultBlockState(), 3);
        assertEquals(s, fall(p, -91));
        p.setRespawnPosition(r.dimension(), a, 0, true, false);
        assertEquals(new Vec3(.5, 65, .5), fall(p, -91));
        assertSame(r, p.level());
    }
}
