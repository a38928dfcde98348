/*
 * Holds one player's random-teleport progress. The search inputs (player, level, origin and radii)
 * are fixed when it is built. The attempt count, state, countdown and target change as RtpManager
 * advances it each tick. It starts in SEARCHING, and ticksLeft and target only matter once it has
 * switched to COUNTDOWN.
 */
package com.dradavo.oxycarbide.travel;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/** 单个玩家待处理的随机传送请求。 */
public final class RtpRequest {

  /**
   * SEARCHING samples one chunk per tick; COUNTDOWN counts ticksLeft down to the teleport.
   */
  public enum State {
    SEARCHING,
    COUNTDOWN
  }

  private final UUID player;
  private final ServerLevel level;
  private final double originX;
  private final double originZ;
  private final int minRadius;
  private final int maxRadius;

  /**
   * Lowered once per failed sample; the manager drops the request once it reaches zero or below.
   */
  private int attemptsLeft;
  private State state = State.SEARCHING;
  /**
   * Stays 0 until setTicksLeft is called when the search succeeds.
   */
  private int ticksLeft;
  /**
   * Null while searching; set to the safe feet position when the search succeeds.
   */
  private BlockPos target;

  public RtpRequest(
      UUID player,
      ServerLevel level,
      double originX,
      double originZ,
      int minRadius,
      int maxRadius,
      int attempts) {
    this.player = player;
    this.level = level;
    this.originX = originX;
    this.originZ = originZ;
    this.minRadius = minRadius;
    this.maxRadius = maxRadius;
    this.attemptsLeft = attempts;
  }

  public UUID player() {
    return player;
  }

  public ServerLevel level() {
    return level;
  }

  public double originX() {
    return originX;
  }

  public double originZ() {
    return originZ;
  }

  public int minRadius() {
    return minRadius;
  }

  public int maxRadius() {
    return maxRadius;
  }

  public int attemptsLeft() {
    return attemptsLeft;
  }

  public void consumeAttempt() {
    attemptsLeft--;
  }

  public State state() {
    return state;
  }

  public void setState(State state) {
    this.state = state;
  }

  public int ticksLeft() {
    return ticksLeft;
  }

  public void setTicksLeft(int ticksLeft) {
    this.ticksLeft = ticksLeft;
  }

  public void tickCountdown() {
    // Has no lower bound; the manager teleports and removes the request once this reaches zero or
    // below.
    ticksLeft--;
  }

  public BlockPos target() {
    return target;
  }

  public void setTarget(BlockPos target) {
    this.target = target;
  }
}
