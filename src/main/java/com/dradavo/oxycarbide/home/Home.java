package com.dradavo.oxycarbide.home;

/** One named home, serialized by Gson. The dimension is the level's identifier string. */
public final class Home {
    public String name = "";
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
