// Stand-in for Immersive Portals' DQuaternion: an immutable double-precision rotation quaternion.
package qouteall.q_misc_util.my_util;

import net.minecraft.world.phys.Vec3;

public final class DQuaternion {
    public static final DQuaternion identity = new DQuaternion(0, 0, 0, 1);

    public final double x, y, z, w;

    public DQuaternion(double x, double y, double z, double w) {
        this.x = x; this.y = y; this.z = z; this.w = w;
    }

    public static DQuaternion rotationByRadians(Vec3 axis, double radians) {
        Vec3 a = axis.normalize();
        double s = Math.sin(radians / 2);
        return new DQuaternion(a.x * s, a.y * s, a.z * s, Math.cos(radians / 2));
    }

    public static DQuaternion rotationByDegrees(Vec3 axis, double degrees) { return rotationByRadians(axis, Math.toRadians(degrees)); }

    // this * o
    public DQuaternion hamiltonProduct(DQuaternion o) {
        return new DQuaternion(
                w * o.x + x * o.w + y * o.z - z * o.y,
                w * o.y - x * o.z + y * o.w + z * o.x,
                w * o.z + x * o.y - y * o.x + z * o.w,
                w * o.w - x * o.x - y * o.y - z * o.z);
    }

    public DQuaternion getConjugated() { return new DQuaternion(-x, -y, -z, w); }

    public double dotProduct(DQuaternion o) { return x * o.x + y * o.y + z * o.z + w * o.w; }

    public DQuaternion getNormalized() {
        double len = Math.sqrt(dotProduct(this));
        return len < 1e-12 ? identity : new DQuaternion(x / len, y / len, z / len, w / len);
    }

    // q v q*
    public Vec3 rotate(Vec3 v) {
        DQuaternion r = hamiltonProduct(new DQuaternion(v.x, v.y, v.z, 0)).hamiltonProduct(getConjugated());
        return new Vec3(r.x, r.y, r.z);
    }

    @Override
    public String toString() { return String.format("DQuaternion(%.4f, %.4f, %.4f, %.4f)", x, y, z, w); }
}
