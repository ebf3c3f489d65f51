// Stand-in for the host's class (Minecraft 1.21.1): a key binding, held or not.
package net.minecraft.client;

public class KeyMapping {

    private boolean down;

    public boolean isDown() {
        return down;
    }

    public void setDown(boolean down) {
        this.down = down;
    }
}
