package ycii.com.apisflorea.util.security;

/**
 * Which way a message goes: each direction has its own DES key.
 */
public enum DataDirection {
    TO_SERVER,
    FROM_SERVER
}
