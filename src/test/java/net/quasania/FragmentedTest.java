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
        var p = FragmentedExample.start();
        var rift = p.server.getLevel(ModDimensions.RIFT);
        assertEquals(List.of(FRAGMENTED_KEY.get(), ENCHANTED_AMETHYST_SHARD.get(), SLINGERS_RING.get(),
                UNFOLDING_CHAMBER.get(), RIFT_ANCHOR.get()),
                ModCreativeTabs.FRAGMENTED.get().getDisplayItems().stream().map(ItemStack::getItem).toList());
        assertEquals(Fragmented.id("rift"), net.quasania.sound.ModSounds.RIFT.get().getLocation());
        assertNotNull(List.of(ModDataComponents.RIFT_ANCHOR.get(), ModDataComponents.WAYPOINTS.get()));
        for (var t : List.of(OpenRingScreenPayload.TYPE, SlingToWaypointPayload.TYPE, SlingToPositionPayload.TYPE,
                SaveWaypointPayload.TYPE, DeleteWaypointPayload.TYPE)) assertNotNull(PayloadRegistrar.registration(t.id()));
        var old = Portal.ENTITY_TYPE.create(rift);
        old.portalTag = "fragmented:rift:old";
        assertFalse(rift.addFreshEntity(old));
        p.teleportTo(rift, 0, -99, 0, Set.of(), 0, 0);
        p.server.tick();
        assertNotSame(rift, p.level());
    }

    @Test
    void clientLook() {
        var p = FragmentedExample.start();
        assertInstanceOf(RiftDimensionEffects.class, DimensionSpecialEffects.forType(p.server.getLevel(ModDimensions.RIFT).dimensionType()));
        var key = new ItemStack(FRAGMENTED_KEY.get());
        var pulling = ItemProperties.getProperty(key, Fragmented.id("pulling"));
        var pull = ItemProperties.getProperty(key, Fragmented.id("pull"));
        p.setItemInHand(MAIN_HAND, key);
        assertEquals(0, pull.call(key, null, p, 0));
        key.use(p.level(), p, MAIN_HAND);
        for (int t = 1; t <= 60; t++) {
            p.server.tick();
            if (t % 30 == 0) assertEquals(t / 60f, pull.call(key, null, p, 0));
        }
        assertEquals(1, pulling.call(key, null, p, 0));
        assertEquals(0, pulling.call(new ItemStack(FRAGMENTED_KEY.get()), null, p, 0));
    }
}
