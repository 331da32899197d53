/*
 * Holds a list of Toon objects as one value; the constructor and setter store the given list
 * reference, and the getter returns that same reference.
 */
package com.melsatro.networks.events;

import com.melsatro.models.Toon;

import java.util.ArrayList;

public class ToonEvent {
    private ArrayList<Toon> toon;

    public ArrayList<Toon> getToon() {
        return toon;
    }

    public void setToon(ArrayList<Toon> toon) {
        this.toon = toon;
    }

    public ToonEvent(ArrayList<Toon> toon) {
        this.toon = toon;
    }
}
