// Stand-in for the host's class (Minecraft 1.21.1): position, motion and state of an entity.
package net.minecraft.world.entity;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {

    private final Level level;
    public double xo;
    public double yo;
    public double zo;
    private double x;
    private double y;
    private double z;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float xRot;
    private float yRot;
    private boolean onGround;
    private boolean invisible;
    public boolean wasTouchingWater;
    public boolean inLava;
    public Entity vehicle;
    public int tickCount;

    protected Entity(Level level) {
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    /** Unit vector of the view: pitch {@code xRot} down from the horizon, yaw {@code yRot}. */
    public Vec3 getLookAngle() {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean isInWater() {
        return wasTouchingWater;
    }

    public boolean isInLava() {
        return inLava;
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        // Only records the sound and ignores volume and pitch; the game plays it at the entity
        // unless the entity is silent.
        level.sounds.add(sound);
    }

    public void gameEvent(Holder<GameEvent> event) {
        level.gameEvents.add(event);
    }

    /** One game tick: remembers the last position and moves by the motion. */
    public void tick() {
        tickCount++;
        xo = x;
        yo = y;
        zo = z;
        // Adds the whole motion with no collision; the game's Entity.tick moves nothing itself,
        // and living entities move through travel with collision.
        setPos(x + deltaMovement.x, y + deltaMovement.y, z + deltaMovement.z);
    }
}
