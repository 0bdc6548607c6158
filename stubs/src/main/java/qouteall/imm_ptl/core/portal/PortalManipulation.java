// Stand-in for Immersive Portals' PortalManipulation: portal orientation and round shapes.
package qouteall.imm_ptl.core.portal;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;
import qouteall.q_misc_util.my_util.DQuaternion;

public class PortalManipulation {
    // The rotation taking (X, Y, Z) to (axisW, axisH, axisW x axisH): its matrix has columns a, b, n.
    public static DQuaternion getPortalOrientationQuaternion(Vec3 axisW, Vec3 axisH) {
        Vec3 a = axisW.normalize();
        Vec3 n = a.cross(axisH).normalize();
        Vec3 b = n.cross(a);
        double tr = a.x + b.y + n.z, s;
        DQuaternion q;
        if (tr > 0) {
            s = Math.sqrt(tr + 1) * 2;
            q = new DQuaternion((b.z - n.y) / s, (n.x - a.z) / s, (a.y - b.x) / s, s / 4);
        } else if (a.x > b.y && a.x > n.z) {
            s = Math.sqrt(1 + a.x - b.y - n.z) * 2;
            q = new DQuaternion(s / 4, (b.x + a.y) / s, (n.x + a.z) / s, (b.z - n.y) / s);
        } else if (b.y > n.z) {
            s = Math.sqrt(1 + b.y - a.x - n.z) * 2;
            q = new DQuaternion((b.x + a.y) / s, s / 4, (n.y + b.z) / s, (n.x - a.z) / s);
        } else {
            s = Math.sqrt(1 + n.z - a.x - b.y) * 2;
            q = new DQuaternion((n.x + a.z) / s, (n.y + b.z) / s, s / 4, (a.y - b.x) / s);
        }
        return q.getNormalized();
    }

    // The ellipse inscribed in width x height, as triangleNum points (x along axisW, y along axisH).
    public static void makePortalRound(Portal portal, int triangleNum) {
        List<double[]> shape = new ArrayList<>(triangleNum);
        for (int i = 0; i < triangleNum; i++) {
            double t = 2 * Math.PI * i / triangleNum;
            shape.add(new double[]{portal.getWidth() / 2 * Math.cos(t), portal.getHeight() / 2 * Math.sin(t)});
        }
        portal.specialShape = shape;
    }
}
