/*
 * Tests the Slinger's Ring screen through its widgets. open starts a fresh server and ring,
 * optionally preloaded with waypoints, and uses the ring, which must show the screen. Helpers find
 * widgets by their label text, click just inside them, replace the text of edit boxes, and read
 * the strings and fills that render draws. The tests cover the empty and listed states, saving
 * with validation and a full ring, deleting, slinging, refusals on the server, paging, JourneyMap
 * import and the tooltip.
 */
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
    /**
     * Both fields are replaced by each call to open.
     */
    ServerPlayer player;
    ItemStack ring;

    void open(Waypoint... waypoints) {
        player = FragmentedExample.start();
        ring = new ItemStack(ModItems.SLINGERS_RING.get());
        // With no waypoints the component is left unset instead of set to an empty list.
        if (waypoints.length > 0) ring.set(ModDataComponents.WAYPOINTS.get(), new Waypoints(List.of(waypoints)));
        player.setItemInHand(InteractionHand.MAIN_HAND, ring);
        ring.use(player.level(), player, InteractionHand.MAIN_HAND);
        assertInstanceOf(SlingersRingScreen.class, screen());
    }

    Screen screen() {
        return Minecraft.getInstance().screen;
    }

    Waypoint waypoint(String name, int x, float yaw) {
        // An overworld waypoint at (x, 7, -x); x 10 gives (10, 7, -10).
        return new Waypoint(name, Level.OVERWORLD, new BlockPos(x, 7, -x), yaw);
    }

    List<String> labels() {
        return screen().children().stream().map(child -> child.getMessage().getString()).toList();
    }

    AbstractWidget widget(String label) {
        // Takes the first child with that label; the indexes match because labels maps the
        // children in order.
        return screen().children().get(labels().indexOf(label));
    }

    void click(AbstractWidget widget) {
        // Clicks one pixel inside the top-left corner with button 0.
        widget.mouseClicked(widget.getX() + 1, widget.getY() + 1, 0);
    }

    void type(String box, String text) {
        EditBox editBox = (EditBox) widget(box);
        // Clearing first makes the new text replace the box's content instead of being added to
        // it.
        editBox.setValue("");
        editBox.insertText(text);
    }

    GuiGraphics rendered() {
        GuiGraphics graphics = new GuiGraphics();
        screen().render(graphics, 0, 0, 0);
        return graphics;
    }

    List<String> drawn() {
        return rendered().drawnStrings();
    }

    List<Waypoint> saved() {
        return SlingersRingItem.waypointsOf(ring).entries();
    }

    List<? extends Portal> portals(ServerLevel level) {
        return level.getEntities(EntityTypeTest.forClass(Portal.class), portal -> true);
    }

    @Test
    void opens() {
        open();
        assertTrue(drawn().contains("No waypoints saved"));
        // The empty screen makes exactly one fill.
        assertEquals(1, rendered().fillCount());
        open(waypoint("Home", 5, 0), waypoint("Mine", 9, 0));
        assertTrue(drawn().containsAll(List.of("Home", "Mine")));
        // Two waypoints fit on one page, so there is no '>' page button.
        assertFalse(drawn().contains("No waypoints saved") || labels().contains(">"));
    }

    @Test
    void saves() {
        open();
        player.setYRot(90);
        // The name is trimmed to Home, and the player's yaw of 90 is saved as the facing.
        type("Name", "  Home "); type("X", "10"); type("Y", "7"); type("Z", "-10");
        click(widget("Save"));
        assertEquals(List.of(waypoint("Home", 10, 90)), saved());
        // The first save left the name box empty, so this save names the waypoint by its
        // coordinates.
        click(widget("Save"));
        assertEquals("10, 7, -10", saved().get(1).name());
        // A non-numeric X disables Save, and clicking it adds nothing.
        type("X", "1a");
        assertFalse(widget("Save").active);
        click(widget("Save"));
        assertEquals(2, saved().size());
        type("X", "10");
        // Fills the ring to MAX_ENTRIES outside the screen; after a screen tick, Save must not
        // grow the list any further.
        var fullRing = new Waypoints(Collections.nCopies(Waypoints.MAX_ENTRIES, waypoint("w", 1, 0)));
        ring.set(ModDataComponents.WAYPOINTS.get(), fullRing);
        screen().tick();
        click(widget("Save"));
        assertEquals(Waypoints.MAX_ENTRIES, saved().size());
    }

    @Test
    void deletes() {
        open(waypoint("A", 1, 0), waypoint("B", 2, 0), waypoint("C", 3, 0));
        // Child 3 is B's delete button, since each waypoint has a name button followed by an x
        // button.
        click(screen().children().get(3));
        assertEquals(List.of(waypoint("A", 1, 0), waypoint("C", 3, 0)), saved());
        screen().tick();
        assertEquals(List.of("A", "x", "C", "x", "Name"), labels().subList(0, 5));
    }

    @Test
    void slings() {
        for (float yaw : new float[]{0, 90}) {
            Waypoint target = waypoint("A", 40, yaw);
            open(target);
            click(widget("A"));
            // Picks the portal whose destination x is past 40, the one that leads to the waypoint.
            Portal near = portals(player.serverLevel()).stream()
                    .filter(portal -> portal.getDestPos().x > 40).findFirst().orElseThrow();
            // Going through that portal must turn the player's look to the waypoint's facing, with
            // a dot product above 0.999.
            assertTrue(near.transformLocalVec(player.getLookAngle()).dot(target.facing()) > 0.999);
            assertTrue(player.getCooldowns().isOnCooldown(ring.getItem()));
        }
    }

    @Test
    void refuses() {
        open(waypoint("A", 40, 0), new Waypoint("E", Level.END, BlockPos.ZERO, 0), new Waypoint("G",
                ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse("gone:world")), BlockPos.ZERO, 0));
        ServerLevel end = player.server.getLevel(Level.END);
        // Index 1 (End waypoint while in the overworld) is refused, 2 (unknown dimension) is lost,
        // 99 has no entry, and then the player moves to the End. The first 0 is refused from
        // there, and the second 0 meets the cooldown added after the first.
        for (int index : new int[]{1, 2, 99, 0, 0}) {
            PacketDistributor.sendToServer(new SlingToWaypointPayload(index));
            if (index == 99) player.teleportTo(end, 0, 64, 0, Set.of(), 0, 0);
            if (index == 0) player.getCooldowns().addCooldown(ring.getItem(), 200);
        }
        assertEquals(List.of("ring_refused", "ring_lost_dimension", "ring_no_waypoint", "ring_refused",
                "ring_cooling"), player.shownMessages.stream()
                .map(message -> ((MutableComponent) message).key().substring(19)).toList());
        // None of the refused requests may open a portal in either level.
        assertTrue(portals(end).isEmpty() && portals(player.server.overworld()).isEmpty());
    }

    @Test
    void pages() {
        open(IntStream.rangeClosed(1, 7).mapToObj(i -> waypoint("w" + i, i, 0)).toArray(Waypoint[]::new));
        type("Name", "keep");
        click(widget(">"));
        // After '>' the second page starts at w6, so five waypoints fit on a page.
        assertEquals(List.of("w6", "x", "w7", "x", "<", ">", "Name"), labels().subList(0, 7));
        // Text typed before paging survives the page change.
        assertEquals("keep", ((EditBox) widget("Name")).getValue());
    }

    @Test
    void journeyMap() {
        open();
        assertFalse(labels().contains("JourneyMap"));
        // Marks JourneyMap as loaded and fills its waypoint store with one disabled entry and one
        // entry with a blank name.
        ModList.get().setLoaded("journeymap", true);
        var journeyMapWaypoints = WaypointHandler.getInstance().getDao().getWaypoints();
        String overworld = "minecraft:overworld";
        journeyMapWaypoints.put("1", new WaypointImpl("Zed", overworld, new BlockPos(30, 64, 0), true));
        journeyMapWaypoints.put("2", new WaypointImpl("off", overworld, BlockPos.ZERO, false));
        journeyMapWaypoints.put("3", new WaypointImpl(" ", overworld, BlockPos.ZERO, true));
        journeyMapWaypoints.put("4", new WaypointImpl("alpha", overworld, BlockPos.ZERO, true));
        try {
            open();
            click(widget("JourneyMap"));
            // The disabled entry is left out, the blank name shows as (unnamed), and the rest
            // follow as alpha then Zed.
            assertEquals(List.of("Ring", "JourneyMap", "(unnamed)", "alpha", "Zed"), labels());
            click(widget("Zed"));
            // Slinging to Zed must open a portal that lands within 3 blocks of the center of block
            // (30, 64, 0).
            assertTrue(portals(player.serverLevel()).stream()
                    .anyMatch(portal -> portal.getDestPos().distanceToSqr(30.5, 64, 0.5) < 9));
        } finally {
            // Restores the global loaded flag and JourneyMap store even when an assertion fails,
            // so no other test sees them.
            ModList.get().setLoaded("journeymap", false);
            journeyMapWaypoints.clear();
        }
    }

    @Test
    void tooltip() {
        open(waypoint("A", 1, 0), waypoint("B", 2, 0));
        // The first tooltip line gives the saved count over the cap.
        assertEquals("Waypoints: 2/32",
                ring.getTooltipLines(Item.TooltipContext.EMPTY, player, TooltipFlag.NORMAL).get(0).getString());
    }
}
