package net.quasania.client;

import java.util.List;

import net.neoforged.fml.ModList;

/**
 * Optional JourneyMap support for the slinger's-ring screen; without
 * JourneyMap the screen shows the ring's own waypoints only. All actual
 * JourneyMap API contact lives in {@link JourneyMapWaypoints}, which is only
 * ever reached once {@link #isAvailable()} checked out.
 */
public final class JourneyMapBridge {

    private static final String JOURNEYMAP_MOD_ID = "journeymap";

    private JourneyMapBridge() {
    }

    /**
     * Must be checked before ever referencing {@link JourneyMapWaypoints}.
     */
    public static boolean isAvailable() {
        // ModList can be unset early in loading, and that counts as absent.
        return ModList.get() != null && ModList.get().isLoaded(JOURNEYMAP_MOD_ID);
    }

    /**
     * JourneyMap's waypoints, or an empty list when JourneyMap is absent or
     * its API fails.
     */
    public static List<RingWaypointView> waypoints() {
        if (!isAvailable()) {
            return List.of();
        }
        // Throwable rather than Exception, so linkage errors from a mismatched JourneyMap also
        // fall back to an empty list instead of crashing the screen.
        try {
            return JourneyMapWaypoints.list();
        } catch (Throwable t) {
            // JourneyMap is present but its API didn't behave as expected.
            return List.of();
        }
    }
}
