// Stand-in for Minecraft's DataFixTypes: the kind of data a fixer upgrades (no fixing here).
package net.minecraft.util.datafix;

public enum DataFixTypes {
    SAVED_DATA_COMMAND_STORAGE
}
