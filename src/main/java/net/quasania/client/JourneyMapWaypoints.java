package net.quasania.client;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import journeymap.client.waypoint.WaypointHandler;
import journeymap.common.waypoint.WaypointImpl;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/**
 * The only class that touches JourneyMap's classes, kept alone so that they
 * never load or link without JourneyMap installed. Only call it once
 * {@link JourneyMapBridge#isAvailable()} returned true.
 */
final class JourneyMapWaypoints {

    private JourneyMapWaypoints() {
    }

    /**
     * JourneyMap's enabled waypoints with a valid dimension and position,
     * sorted by name.
     */
    static List<RingWaypointView> list() {
        List<RingWaypointView> out = new ArrayList<>();
        // Entries are skipped, not rejected, when disabled or missing a usable dimension or
        // position.
        for (WaypointImpl waypoint : WaypointHandler.getInstance().getDao().getWaypoints().values()) {
            if (waypoint == null || !waypoint.isEnabled()) {
                continue;
            }
            ResourceKey<Level> dimension = parseDimension(waypoint.getPrimaryDimension());
            if (dimension == null) {
                continue;
            }
            BlockPos pos = waypoint.getBlockPos();
            if (pos == null) {
                continue;
            }
            String name = waypoint.getName();
            // Blank names get a placeholder so the row's button is never empty.
            out.add(new RingWaypointView(
                    name == null || name.isBlank() ? "(unnamed)" : name, dimension, pos));
        }
        // Case-insensitive, so "base" and "Base" sort together. The sort is stable, so equal names
        // keep the store's order.
        out.sort(Comparator.comparing(RingWaypointView::name, String.CASE_INSENSITIVE_ORDER));
        return out;
    }

    private static ResourceKey<Level> parseDimension(String id) {
        if (id == null || id.isBlank()) {
            return null;
        }
        // tryParse yields null rather than throwing on a malformed id, so only that waypoint is
        // dropped. A well-formed id is not checked against loaded dimensions.
        ResourceLocation location = ResourceLocation.tryParse(id);
        return location == null ? null : ResourceKey.create(Registries.DIMENSION, location);
    }
}
