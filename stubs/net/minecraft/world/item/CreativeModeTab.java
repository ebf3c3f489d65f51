// Stand-in for the host's class (Minecraft 1.21.1): a tab of the creative menu.
package net.minecraft.world.item;

public class CreativeModeTab {
}
