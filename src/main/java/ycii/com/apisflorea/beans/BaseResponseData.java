/*
 * Empty base type that lets the response beans share one declared type.
 */
package ycii.com.apisflorea.beans;

public class BaseResponseData {


}
