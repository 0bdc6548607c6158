/*
 * Checks that one start leaves the mod fully wired: the creative tab order, the sound id, the data
 * components and payloads, the Rift's client effects and the key's item properties. loads also
 * checks that a leftover rift portal can't be spawned and that a player put at y -99 in the rift
 * leaves that level after one tick. clientLook checks the pull value across a 60-tick draw.
 */
package net.quasania;

import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static net.quasania.item.ModItems.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import net.minecraft.client.renderer.*;
import net.minecraft.client.renderer.item.*;
import net.minecraft.world.item.*;
import net.neoforged.neoforge.network.registration.*;
import net.quasania.client.*;
import net.quasania.example.*;
import net.quasania.item.*;
import net.quasania.network.*;
import net.quasania.rift.*;
import org.junit.jupiter.api.*;
import qouteall.imm_ptl.core.portal.*;

class FragmentedTest {
    @Test
    void loads() {
        var player = FragmentedExample.start();
        var rift = player.server.getLevel(ModDimensions.RIFT);
        // The tab must list exactly these items, in this order.
        assertEquals(List.of(FRAGMENTED_KEY.get(), ENCHANTED_AMETHYST_SHARD.get(), SLINGERS_RING.get(),
                UNFOLDING_CHAMBER.get(), RIFT_ANCHOR.get()),
                ModCreativeTabs.FRAGMENTED.get().getDisplayItems().stream().map(ItemStack::getItem).toList());
        assertEquals(Fragmented.id("rift"), net.quasania.sound.ModSounds.RIFT.get().getLocation());
        assertNotNull(List.of(ModDataComponents.RIFT_ANCHOR.get(), ModDataComponents.WAYPOINTS.get()));
        for (var payloadType : List.of(OpenRingScreenPayload.TYPE, SlingToWaypointPayload.TYPE, SlingToPositionPayload.TYPE,
                SaveWaypointPayload.TYPE, DeleteWaypointPayload.TYPE))
            assertNotNull(PayloadRegistrar.registration(payloadType.id()));
        // A portal that carries the leftover rift tag must be refused when it is added.
        var oldPortal = Portal.ENTITY_TYPE.create(rift);
        oldPortal.portalTag = "fragmented:rift:old";
        assertFalse(rift.addFreshEntity(oldPortal));
        player.teleportTo(rift, 0, -99, 0, Set.of(), 0, 0);
        player.server.tick();
        assertNotSame(rift, player.level());
    }

    @Test
    void clientLook() {
        var player = FragmentedExample.start();
        var riftType = player.server.getLevel(ModDimensions.RIFT).dimensionType();
        assertInstanceOf(RiftDimensionEffects.class, DimensionSpecialEffects.forType(riftType));
        var key = new ItemStack(FRAGMENTED_KEY.get());
        var pulling = ItemProperties.getProperty(key, Fragmented.id("pulling"));
        var pull = ItemProperties.getProperty(key, Fragmented.id("pull"));
        player.setItemInHand(MAIN_HAND, key);
        // pull is 0 before any use starts.
        assertEquals(0, pull.call(key, null, player, 0));
        key.use(player.level(), player, MAIN_HAND);
        for (int t = 1; t <= 60; t++) {
            player.server.tick();
            // Checked at ticks 30 and 60; pull is the ticks in use over 60, so it reads 0.5 and
            // then 1.0.
            if (t % 30 == 0) assertEquals(t / 60f, pull.call(key, null, player, 0));
        }
        assertEquals(1, pulling.call(key, null, player, 0));
        // pulling is 1 for the key being used and 0 for a fresh key that is not in use.
        assertEquals(0, pulling.call(new ItemStack(FRAGMENTED_KEY.get()), null, player, 0));
    }
}
