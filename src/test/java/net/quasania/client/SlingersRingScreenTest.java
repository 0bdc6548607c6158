package net.quasania.client;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import java.util.stream.IntStream;
import journeymap.client.waypoint.WaypointHandler;
import journeymap.common.waypoint.WaypointImpl;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.*;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.*;
import net.minecraft.server.level.*;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.network.PacketDistributor;
import net.quasania.example.FragmentedExample;
import net.quasania.item.*;
import net.quasania.network.SlingToWaypointPayload;
import org.junit.jupiter.api.Test;
import qouteall.imm_ptl.core.portal.Portal;

class SlingersRingScreenTest {
    ServerPlayer p;
    ItemStack ring;

    void open(Waypoint... w) {
        p = FragmentedExample.start();
        ring = new ItemStack(ModItems.SLINGERS_RING.get());
        if (w.length > 0) ring.set(ModDataComponents.WAYPOINTS.get(), new Waypoints(List.of(w)));
        p.setItemInHand(InteractionHand.MAIN_HAND, ring);
        ring.use(p.level(), p, InteractionHand.MAIN_HAND);
        assertInstanceOf(SlingersRingScreen.class, s());
    }

    Screen s() {
        return Minecraft.getInstance().screen;
    }

    Waypoint wp(String n, int x, float yaw) {
        return new Waypoint(n, Level.OVERWORLD, new BlockPos(x, 7, -x), yaw);
    }

    List<String> labels() {
        return s().children().stream().map(c -> c.getMessage().getString()).toList();
    }

    AbstractWidget w(String label) {
        return s().children().get(labels().indexOf(label));
    }

    void click(AbstractWidget c) {
        c.mouseClicked(c.getX() + 1, c.getY() + 1, 0);
    }

    void type(String box, String text) {
        EditBox b = (EditBox) w(box);
        b.setValue("");
        b.insertText(text);
    }

    List<String> drawn() {
        GuiGraphics g = new GuiGraphics();
        s().render(g, 0, 0, 0);
        return g.drawnStrings();
    }

    List<Waypoint> saved() {
        return SlingersRingItem.waypointsOf(ring).entries();
    }

    List<? extends Portal> portals(ServerLevel l) {
        return l.getEntities(EntityTypeTest.forClass(Portal.class), q -> true);
    }

    @Test
    void opens() {
        open();
        assertTrue(drawn().contains("No waypoints saved"));
        open(wp("Home", 5, 0), wp("Mine", 9, 0));
        assertTrue(drawn().containsAll(List.of("Home", "Mine")));
        assertFalse(drawn().contains("No waypoints saved") || labels().contains(">"));
    }

    @Test
    void saves() {
        open();
        p.setYRot(90);
        type("Name", "  Home "); type("X", "10"); type("Y", "7"); type("Z", "-10");
        click(w("Save"));
        assertEquals(List.of(wp("Home", 10, 90)), saved());
        click(w("Save"));
        assertEquals("10, 7, -10", saved().get(1).name());
        type("X", "1a");
        assertFalse(w("Save").active);
        click(w("Save"));
        assertEquals(2, saved().size());
        type("X", "10");
        ring.set(ModDataComponents.WAYPOINTS.get(), new Waypoints(Collections.nCopies(Waypoints.MAX_ENTRIES, wp("w", 1, 0))));
        s().tick();
        click(w("Save"));
        assertEquals(Waypoints.MAX_ENTRIES, saved().size());
    }

    @Test
    void deletes() {
        open(wp("A", 1, 0), wp("B", 2, 0), wp("C", 3, 0));
        click(s().children().get(3));
        assertEquals(List.of(wp("A", 1, 0), wp("C", 3, 0)), saved());
        s().tick();
        assertEquals(List.of("A", "x", "C", "x", "Name"), labels().subList(0, 5));
    }

    @Test
    void slings() {
        for (float yaw : new float[]{0, 90}) {
            Waypoint to = wp("A", 40, yaw);
            open(to);
            click(w("A"));
            Portal near = portals(p.serverLevel()).stream().filter(q -> q.getDestPos().x > 40).findFirst().orElseThrow();
            assertTrue(near.transformLocalVec(p.getLookAngle()).dot(to.facing()) > 0.999);
            assertTrue(p.getCooldowns().isOnCooldown(ring.getItem()));
        }
    }

    @Test
    void refuses() {
        open(wp("A", 40, 0), new Waypoint("E", Level.END, BlockPos.ZERO, 0), new Waypoint("G",
                ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse("gone:world")), BlockPos.ZERO, 0));
        ServerLevel end = p.server.getLevel(Level.END);
        for (int i : new int[]{1, 2, 99, 0, 0}) {
            PacketDistributor.sendToServer(new SlingToWaypointPayload(i));
            if (i == 99) p.teleportTo(end, 0, 64, 0, Set.of(), 0, 0);
            if (i == 0) p.getCooldowns().addCooldown(ring.getItem(), 200);
        }
        assertEquals(List.of("ring_refused", "ring_lost_dimension", "ring_no_waypoint", "ring_refused",
                "ring_cooling"), p.shownMessages.stream().map(c -> ((MutableComponent) c).key().substring(19)).toList());
        assertTrue(portals(end).isEmpty() && portals(p.server.overworld()).isEmpty());
    }

    @Test
    void pages() {
        open(IntStream.rangeClosed(1, 7).mapToObj(i -> wp("w" + i, i, 0)).toArray(Waypoint[]::new));
        type("Name", "keep");
        click(w(">"));
        assertEquals(List.of("w6", "x", "w7", "x", "<", ">", "Name"), labels().subList(0, 7));
        assertEquals("keep", ((EditBox) w("Name")).getValue());
    }

    @Test
    void journeyMap() {
        open();
        assertFalse(labels().contains("JourneyMap"));
        ModList.get().setLoaded("journeymap", true);
        var m = WaypointHandler.getInstance().getDao().getWaypoints();
        String ow = "minecraft:overworld";
        m.put("1", new WaypointImpl("Zed", ow, new BlockPos(30, 64, 0), true));
        m.put("2", new WaypointImpl("off", ow, BlockPos.ZERO, false));
        m.put("3", new WaypointImpl(" ", ow, BlockPos.ZERO, true));
        m.put("4", new WaypointImpl("alpha", ow, BlockPos.ZERO, true));
        try {
            open();
            click(w("JourneyMap"));
            assertEquals(List.of("Ring", "JourneyMap", "(unnamed)", "alpha", "Zed"), labels());
            click(w("Zed"));
            assertTrue(portals(p.serverLevel()).stream()
                    .anyMatch(q -> q.getDestPos().distanceToSqr(30.5, 64, 0.5) < 9));
        } finally {
            ModList.get().setLoaded("journeymap", false);
            m.clear();
        }
    }

    @Test
    void tooltip() {
        open(wp("A", 1, 0), wp("B", 2, 0));
        assertEquals("Waypoints: 2/32",
                ring.getTooltipLines(Item.TooltipContext.EMPTY, p, TooltipFlag.NORMAL).get(0).getString());
    }
}
