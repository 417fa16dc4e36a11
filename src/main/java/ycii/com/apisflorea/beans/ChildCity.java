package ycii.com.apisflorea.beans;

/**
 * One district of a city, as city/getDistricts.app returns it.
 */
public class ChildCity {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
