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
    BlockPos P = new BlockPos(1, 2, 3);
    Waypoint W = new Waypoint("a", Level.NETHER, P, 45);

    @Test
    void bounds() {
        Waypoints full = new Waypoints(Collections.nCopies(Waypoints.MAX_ENTRIES, W));
        assertSame(full, full.with(W));
        Waypoints one = Waypoints.EMPTY.with(W);
        assertSame(one, one.without(-1));
        assertSame(one, one.without(1));
        assertNull(one.get(-1));
        assertNull(one.get(1));
    }

    @Test
    void names() {
        assertEquals("1, 2, 3", Waypoint.sanitizeName(null, P));
        assertEquals("1, 2, 3", Waypoint.sanitizeName(" ", P));
        assertEquals("a b", Waypoint.sanitizeName(" a b ", P));
        assertEquals("x".repeat(24), Waypoint.sanitizeName(" " + "x".repeat(30), P));
    }

    @Test
    void codec() {
        var old = Map.of("name", "a", "dimension", "minecraft:overworld", "pos", List.of(1, 2, 3));
        assertEquals(new Waypoint("a", Level.OVERWORLD, P, 0), Waypoint.CODEC.parse(JavaOps.INSTANCE, old).getOrThrow());
        Object saved = Waypoint.CODEC.encodeStart(JavaOps.INSTANCE, W).getOrThrow();
        assertEquals(W, Waypoint.CODEC.parse(JavaOps.INSTANCE, saved).getOrThrow());
    }
}
