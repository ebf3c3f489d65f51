// Stand-in for the host's enum (Minecraft 1.21.1): the text colours the mod uses.
package net.minecraft;

public enum ChatFormatting {
    DARK_GRAY,
    GRAY,
    BLUE,
    AQUA,
    RED,
    LIGHT_PURPLE
}
