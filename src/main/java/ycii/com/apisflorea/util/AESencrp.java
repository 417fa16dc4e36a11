package ycii.com.apisflorea.util;

/**
 * Held only as a field type by the login and reset screens; nothing calls it.
 */
public class AESencrp {
}
