// Stand-in for Minecraft's Entity: position, rotations, level and removal.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final EntityType<?> type;
    private Level level;
    private Vec3 position = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private final UUID uuid = UUID.randomUUID();
    private boolean removed;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position().x;
    }

    public double getY() {
        return position().y;
    }

    public double getZ() {
        return position().z;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(getX(), getY(), getZ());
    }

    public void setPos(double x, double y, double z) {
        setPos(new Vec3(x, y, z));
    }

    public void setPos(Vec3 pos) {
        this.position = pos;
    }

    public void teleportTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public Vec3 getLookAngle() {
        return Vec3.directionFromRotation(getXRot(), getYRot());
    }

    public Vec3 getEyePosition() {
        // Here the eyes are always 1.62 above the feet; the real entity takes eye height from its
        // type and pose.
        return position().add(0, 1.62, 0);
    }

    public double distanceToSqr(double x, double y, double z) {
        return position().distanceToSqr(x, y, z);
    }

    /** Nothing moves by itself in the stand-in: no motion, no fall to reset. */
    public void setDeltaMovement(Vec3 deltaMovement) {
    }

    public void resetFallDistance() {
    }

    public void discard() {
        // Only the flag is set here; the real discard also removes the entity from its level.
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void tick() {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " in " + level + " at " + position();
    }
}
