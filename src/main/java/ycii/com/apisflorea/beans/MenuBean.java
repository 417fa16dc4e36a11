/*
 * Bundles an icon resource id, a title, a target class and an extra string for one grid item, all
 * fixed at construction.
 */
package ycii.com.apisflorea.beans;

/**
 * One item of the My tab's menu grid.
 */
public class MenuBean {
    private int iconId;
    private String title;
    private Class<?> target;
    private String extra;

    public MenuBean(int iconId, String title, Class<?> target, String extra) {
        this.iconId = iconId;
        this.title = title;
        this.target = target;
        this.extra = extra;
    }

    public int getIconId() {
        return iconId;
    }

    public String getTitle() {
        return title;
    }
}
