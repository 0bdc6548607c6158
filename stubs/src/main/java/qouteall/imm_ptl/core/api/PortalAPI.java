// Stand-in for Immersive Portals' PortalAPI: flipped and reverse twins of a portal.
package qouteall.imm_ptl.core.api;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;
import qouteall.imm_ptl.core.portal.Portal;

public class PortalAPI {
    // Same place and destination, facing the other way; not added to the level.
    public static Portal createFlippedPortal(Portal portal) {
        Portal p = Portal.ENTITY_TYPE.create(portal.level());
        p.setOriginPos(portal.getOriginPos());
        p.setDestinationDimension(portal.getDestDim());
        p.setDestination(portal.getDestPos());
        p.setRotation(portal.getRotation());
        copyFace(portal, p, portal.getAxisW().scale(-1), portal.getAxisH());
        return p;
    }

    // At the destination, leading back, facing back, rotation inverted; not added to the level.
    @Nullable
    public static Portal createReversePortal(Portal portal) {
        MinecraftServer server = portal.level().getServer();
        ServerLevel dest = server == null ? null : server.getLevel(portal.getDestDim());
        if (dest == null) return null;
        Portal p = Portal.ENTITY_TYPE.create(dest);
        p.setOriginPos(portal.getDestPos());
        p.setDestinationDimension(portal.level().dimension());
        p.setDestination(portal.getOriginPos());
        p.setRotation(portal.getRotation() == null ? null : portal.getRotation().getConjugated());
        copyFace(portal, p, portal.transformLocalVec(portal.getAxisW()).scale(-1),
                portal.transformLocalVec(portal.getAxisH()));
        return p;
    }

    // axisW is negated, so the shape's x is mirrored to cover the same points.
    private static void copyFace(Portal from, Portal to, Vec3 axisW, Vec3 axisH) {
        to.setOrientationAndSize(axisW, axisH, from.getWidth(), from.getHeight());
        to.setInteractable(from.isInteractable());
        to.specialShape = from.specialShape == null ? null
                : from.specialShape.stream().map(pt -> new double[]{-pt[0], pt[1]}).toList();
    }
}
