// Stand-in for Immersive Portals' Portal entity: holds its geometry and destination, teleports nothing.
package qouteall.imm_ptl.core.portal;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;
import qouteall.q_misc_util.my_util.DQuaternion;

/**
 * Unlike Immersive Portals, whose portals also carry a scale factor that transformLocalVec
 * applies, this stub has no scale, so directions passed through it keep their length and are only
 * rotated.
 */
public class Portal extends Entity {
    public static final EntityType<Portal> ENTITY_TYPE = new EntityType<>(Portal::new);

    public @Nullable String portalTag;
    // Stand-in: shape points (x along axisW, y along axisH) about the origin; null = whole rectangle.
    public @Nullable List<double[]> specialShape;

    private ResourceKey<Level> destDim;
    private Vec3 destPos = Vec3.ZERO, axisW = new Vec3(1, 0, 0), axisH = new Vec3(0, 1, 0);
    private double width, height;
    private @Nullable DQuaternion rotation;
    private boolean interactable = true;

    public Portal(EntityType<?> type, Level level) {
        super(type, level);
        destDim = level.dimension();
    }

    public void setOriginPos(Vec3 pos) { setPos(pos); }
    public Vec3 getOriginPos() { return position(); }
    public void setDestinationDimension(ResourceKey<Level> dim) { destDim = dim; }
    public ResourceKey<Level> getDestDim() { return destDim; }
    public void setDestination(Vec3 pos) { destPos = pos; }
    public Vec3 getDestPos() { return destPos; }

    public void setOrientationAndSize(Vec3 axisW, Vec3 axisH, double width, double height) {
        this.axisW = axisW.normalize();
        this.axisH = axisH.normalize();
        this.width = width;
        this.height = height;
    }

    public Vec3 getAxisW() { return axisW; }
    public Vec3 getAxisH() { return axisH; }
    public Vec3 getNormal() { return axisW.cross(axisH).normalize(); }
    public double getWidth() { return width; }
    public double getHeight() { return height; }
    public void setRotation(@Nullable DQuaternion q) { rotation = q == null ? null : q.getNormalized(); }
    public @Nullable DQuaternion getRotation() { return rotation; }
    public void setInteractable(boolean b) { interactable = b; }
    public boolean isInteractable() { return interactable; }

    // A direction on this side to the matching one at the destination.
    public Vec3 transformLocalVec(Vec3 v) { return rotation == null ? v : rotation.rotate(v); }

    private static String fmt(Vec3 v) { return String.format("(%.2f, %.2f, %.2f)", v.x, v.y, v.z); }

    @Override
    public String toString() {
        return "Portal[" + portalTag + "] " + level().dimension().location() + " " + fmt(getOriginPos())
                + " -> " + destDim.location() + " " + fmt(destPos)
                + " normal " + fmt(getNormal()) + " size " + width + "x" + height;
    }
}
