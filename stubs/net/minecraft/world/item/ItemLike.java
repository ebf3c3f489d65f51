// Stand-in for the host's interface (Minecraft 1.21.1).
package net.minecraft.world.item;

public interface ItemLike {

    Item asItem();
}
