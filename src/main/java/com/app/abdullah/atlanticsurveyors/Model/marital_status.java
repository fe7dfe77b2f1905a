/*
 * Keeps a numeric id with its display name, both set at construction and never changed afterwards.
 */
package com.app.abdullah.atlanticsurveyors.Model;

public class marital_status {
    private int id;
    private String name;

    public marital_status(int id, String name) {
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
