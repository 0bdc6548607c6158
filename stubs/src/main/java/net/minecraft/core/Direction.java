// Stand-in for Minecraft's Direction: the six block faces.
package net.minecraft.core;

import org.jetbrains.annotations.Nullable;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int stepX;
    private final int stepY;
    private final int stepZ;

    Direction(int stepX, int stepY, int stepZ) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    public int getStepX() {
        return stepX;
    }

    public int getStepY() {
        return stepY;
    }

    public int getStepZ() {
        return stepZ;
    }

    public Direction getOpposite() {
        return values()[ordinal() ^ 1];
    }

    public String getSerializedName() {
        return name().toLowerCase();
    }

    @Nullable
    public static Direction byName(@Nullable String name) {
        for (Direction direction : values()) {
            if (direction.getSerializedName().equals(name)) return direction;
        }
        return null;
    }

    /** The horizontal direction a yaw looks to: 0 south, 90 west, 180 north, 270 east. */
    public static Direction fromYRot(double yRot) {
        int quarter = (int) Math.floor(yRot / 90.0 + 0.5) & 3;
        return new Direction[]{SOUTH, WEST, NORTH, EAST}[quarter];
    }
}
