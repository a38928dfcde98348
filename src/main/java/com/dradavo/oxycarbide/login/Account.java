package com.dradavo.oxycarbide.login;

/** A player account with the password stored as a salted SHA-256 hash. */
public final class Account {
    public String username = "";

    public String playerName = "";

    /** Id of the player the account is bound to. */
    public String uuid = "";

    /**
     * Hex of 16 random bytes, so 32 lowercase hex characters.
     */
    public String salt = "";

    public String hash = "";
}
