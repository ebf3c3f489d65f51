// Stand-in for the host's class (Minecraft 1.21.1): the renderer of a player skin.
package net.minecraft.client.renderer.entity.player;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.player.Player;

public class PlayerRenderer extends LivingEntityRenderer<Player, HumanoidModel<Player>> {

    public PlayerRenderer() {
        super(new HumanoidModel<>());
    }
}
