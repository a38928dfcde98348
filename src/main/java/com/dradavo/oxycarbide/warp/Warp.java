package com.dradavo.oxycarbide.warp;

/** One named warp, serialized by Gson. The owner is the UUID string of the player who set it. */
public final class Warp {
    public String name = "";
    public String owner = "";
    public String dimension = "";
    public double x;
    public double y;
    public double z;
    public float yaw;
    public float pitch;

    public String name() {
        return name;
    }
}
