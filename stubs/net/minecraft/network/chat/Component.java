// Stand-in for the host's interface (Minecraft 1.21.1): a text, shown from the lang file.
package net.minecraft.network.chat;

public interface Component {

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key, args);
    }

    /** The text as the game shows it. */
    String getString();

    Style getStyle();
}
