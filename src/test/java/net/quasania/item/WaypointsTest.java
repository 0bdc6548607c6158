/*
 * Unit tests for a single waypoint and the waypoint list, with no server. Adding to a full list,
 * or removing or reading outside the list, returns the same list or null. Names are trimmed, cut
 * to 24 characters and fall back to the coordinates. The codec round-trips a waypoint and gives a
 * missing facing the value 0.
 */
package net.quasania.item;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.serialization.JavaOps;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

class WaypointsTest {
    static final BlockPos POS = new BlockPos(1, 2, 3);
    static final Waypoint WAYPOINT = new Waypoint("a", Level.NETHER, POS, 45);

    @Test
    void bounds() {
        Waypoints full = new Waypoints(Collections.nCopies(Waypoints.MAX_ENTRIES, WAYPOINT));
        // A full list returns itself from with instead of growing.
        assertSame(full, full.with(WAYPOINT));
        Waypoints one = Waypoints.EMPTY.with(WAYPOINT);
        // Removing at -1 or at the size leaves the list unchanged and returns the same instance.
        assertSame(one, one.without(-1));
        assertSame(one, one.without(1));
        assertNull(one.get(-1));
        assertNull(one.get(1));
    }

    @Test
    void names() {
        assertEquals("1, 2, 3", Waypoint.sanitizeName(null, POS));
        // A null or blank name falls back to the coordinates, written as "x, y, z".
        assertEquals("1, 2, 3", Waypoint.sanitizeName(" ", POS));
        assertEquals("a b", Waypoint.sanitizeName(" a b ", POS));
        // The name is trimmed first, then cut to 24 characters.
        assertEquals("x".repeat(24), Waypoint.sanitizeName(" " + "x".repeat(30), POS));
    }

    @Test
    void codec() {
        var withoutFacing = Map.of("name", "a", "dimension", "minecraft:overworld", "pos", List.of(1, 2, 3));
        // A map without a facing decodes with facing 0.
        assertEquals(new Waypoint("a", Level.OVERWORLD, POS, 0),
                Waypoint.CODEC.parse(JavaOps.INSTANCE, withoutFacing).getOrThrow());
        Object saved = Waypoint.CODEC.encodeStart(JavaOps.INSTANCE, WAYPOINT).getOrThrow();
        assertEquals(WAYPOINT, Waypoint.CODEC.parse(JavaOps.INSTANCE, saved).getOrThrow());
    }
}
