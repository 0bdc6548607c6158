// Stand-in for JourneyMap's WaypointHandler: an in-memory, mutable waypoint map (by id) a run fills.
package journeymap.client.waypoint;

import java.util.LinkedHashMap;
import java.util.Map;

import journeymap.common.waypoint.WaypointImpl;

public class WaypointHandler {
    private static final WaypointHandler INSTANCE = new WaypointHandler();
    private final WaypointDao dao = new WaypointDao();

    public static WaypointHandler getInstance() { return INSTANCE; }
    public WaypointDao getDao() { return dao; }

    public static class WaypointDao {
        private final Map<String, WaypointImpl> waypoints = new LinkedHashMap<>();

        public Map<String, WaypointImpl> getWaypoints() { return waypoints; }
    }
}
