package com.nokia.places;

/**
 * A place category, such as "eat-drink", to explore by.
 */
public class Category {

    private final String id;

    public Category(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
