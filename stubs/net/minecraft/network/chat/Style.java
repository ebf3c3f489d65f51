// Stand-in for the host's class (Minecraft 1.21.1): the colour of a text.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting getColor) {

    public static final Style EMPTY = new Style(null);
}
