/*
 * Stores an id and a name passed at construction; neither has a setter, so both stay fixed.
 */
package com.app.abdullah.atlanticsurveyors.Model;

public class religion {
    private int id;
    private String name;

    public religion(int id, String name) {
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
