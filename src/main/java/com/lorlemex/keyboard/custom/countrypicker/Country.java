package com.lorlemex.keyboard.custom.countrypicker;

/** A country of the phone code picker: its display name and calling code. */
public class Country {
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
