/*
 * Checks the ward on Rift islands with a second logged-in player. A visitor held at a warded spot
 * is pushed out to a fixed point with exactly one warning, while the owner's key use lets the
 * visitor stand there for 362 ticks. After each of two rounds, returning by changing dimension,
 * and then by logging out and in, must push the visitor out again within one tick.
 */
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
        var owner = FragmentedExample.start();
        var server = owner.server;
        var rift = server.getLevel(ModDimensions.RIFT);
        var visitor = new ServerPlayer(server, rift);
        var registry = RiftIslandRegistry.get(rift);
        server.login(visitor);
        registry.indexFor(owner.getUUID());
        int visitorIndex = registry.indexFor(visitor.getUUID());
        Vec3 warded = new Vec3(300, 90, 400), pushedOut = new Vec3(12004.8, 90, 16006.4),
                ownIsland = new Vec3(RiftIslandLayout.centerX(visitorIndex), 90, RiftIslandLayout.centerZ(visitorIndex));
        // The visitor is put back on the warded spot before each of five ticks, yet must end at
        // pushedOut with a single warning.
        for (int t = 0; t < 5; t++, server.tick()) visitor.setPos(warded);
        assertTrue(pushedOut.distanceToSqr(visitor.position()) < 1e-9);
        assertEquals(List.of("message.fragmented.island_warded"),
                visitor.shownMessages.stream().map(message -> ((MutableComponent) message).key()).toList());
        var key = new ItemStack(ModItems.FRAGMENTED_KEY.get());
        owner.setItemInHand(MAIN_HAND, key);
        for (int round = 0; round < 2; round++) {
            visitor.setPos(ownIsland);
            key.use(owner.level(), owner, MAIN_HAND);
            for (int t = 0; t < 362; t++) {
                server.tick();
                // At tick 60 the visitor steps onto the warded spot and must stay there untouched
                // through the end of the 362 ticks.
                if (t == 60) visitor.setPos(warded);
                assertEquals(t < 60 ? ownIsland : warded, visitor.position());
            }
            if (round > 0) server.logout(visitor); else visitor.teleportTo(server.overworld(), 0, 64, 0, Set.of(), 0, 0);
            if (round > 0) server.login(visitor); else visitor.teleportTo(rift, 300, 90, 400, Set.of(), 0, 0);
            server.tick();
            assertTrue(pushedOut.distanceToSqr(visitor.position()) < 1e-9);
        }
    }
}
