package net.quasania.rift;

import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import net.minecraft.network.chat.*;
import net.minecraft.server.level.*;
import net.minecraft.world.item.*;
import net.minecraft.world.phys.Vec3;
import net.quasania.example.*;
import net.quasania.item.*;
import org.junit.jupiter.api.*;

class RiftShieldTest {
    @Test
    void wards() {
        var o = FragmentedExample.start();
        var s = o.server;
        var rift = s.getLevel(ModDimensions.RIFT);
        var v = new ServerPlayer(s, rift);
        var reg = RiftIslandRegistry.get(rift);
        s.login(v);
        reg.indexFor(o.getUUID());
        int i = reg.indexFor(v.getUUID());
        Vec3 in = new Vec3(300, 90, 400), out = new Vec3(12004.8, 90, 16006.4),
                own = new Vec3(RiftIslandLayout.centerX(i), 90, RiftIslandLayout.centerZ(i));
        for (int t = 0; t < 5; t++, s.tick()) v.setPos(in);
        assertTrue(out.distanceToSqr(v.position()) < 1e-9);
        assertEquals(List.of("message.fragmented.island_warded"),
                v.shownMessages.stream().map(c -> ((MutableComponent) c).key()).toList());
        var key = new ItemStack(ModItems.FRAGMENTED_KEY.get());
        o.setItemInHand(MAIN_HAND, key);
        for (int r = 0; r < 2; r++) {
            v.setPos(own);
            key.use(o.level(), o, MAIN_HAND);
            for (int t = 0; t < 362; t++) {
                s.tick();
                if (t == 60) v.setPos(in);
                assertEquals(t < 60 ? own : in, v.position());
            }
            if (r > 0) s.logout(v); else v.teleportTo(s.overworld(), 0, 64, 0, Set.of(), 0, 0);
            if (r > 0) s.login(v); else v.teleportTo(rift, 300, 90, 400, Set.of(), 0, 0);
            s.tick();
            assertTrue(out.distanceToSqr(v.position()) < 1e-9);
        }
    }
}
