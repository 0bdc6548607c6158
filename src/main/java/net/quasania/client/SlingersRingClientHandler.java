package net.quasania.client;

import net.minecraft.client.Minecraft;

/**
 * Client-side hand-over that keeps the screen out of the packet handler, so
 * common code never references client classes.
 */
public final class SlingersRingClientHandler {

    private SlingersRingClientHandler() {
    }

    public static void openRingScreen() {
        Minecraft minecraft = Minecraft.getInstance();
        // With no player there is no held ring for the screen to read.
        if (minecraft.player != null) {
            minecraft.setScreen(new SlingersRingScreen());
        }
    }
}
