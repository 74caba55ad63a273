/*
 * One prop the user holds: ids and texts are strings, null when absent, and the held count is an
 * int.
 */
package com.evvenix.wallet.bean;

/**
 * 用户的一种道具。
 */
public class PropsEntity {

    private String id;
    private String name;
    /**
     * An int count that reads 0 when absent; the text to show beside it comes from unit.
     */
    private int number;
    private String unit;
    private String desc;
    private String icon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
