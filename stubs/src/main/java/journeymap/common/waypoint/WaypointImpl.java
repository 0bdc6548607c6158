// Stand-in for JourneyMap's WaypointImpl: a named waypoint in one dimension ("minecraft:overworld").
package journeymap.common.waypoint;

import net.minecraft.core.BlockPos;

public class WaypointImpl {
    private final String name, primaryDimension;
    private final BlockPos pos;
    private final boolean enabled;

    public WaypointImpl(String name, String primaryDimension, BlockPos pos, boolean enabled) {
        this.name = name;
        this.primaryDimension = primaryDimension;
        this.pos = pos;
        this.enabled = enabled;
    }

    public String getName() { return name; }
    public String getPrimaryDimension() { return primaryDimension; }
    public BlockPos getBlockPos() { return pos; }
    public boolean isEnabled() { return enabled; }
}
