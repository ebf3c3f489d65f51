// Stand-in for the host's class (Minecraft 1.21.1): an open menu or chat.
package net.minecraft.client.gui.screens;

public class Screen {
}
