/*
 * A numeric id and a name set by the constructor and afterwards only read back.
 */
package com.app.abdullah.atlanticsurveyors.Model;

public class sex {
    private int id;
    private String name;

    public sex(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
