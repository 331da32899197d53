/*
 * Wraps a list of ToonDetail objects so it can be passed around as one value; the constructor and
 * setter keep the given list reference itself.
 */
package com.melsatro.networks.events;

import com.melsatro.models.ToonDetail;

import java.util.ArrayList;

public class ToonDetailEvent {
    private ArrayList<ToonDetail> toon;

    public ArrayList<ToonDetail> getToon() {
        return toon;
    }

    public void setToon(ArrayList<ToonDetail> toon) {
        this.toon = toon;
    }

    public ToonDetailEvent(ArrayList<ToonDetail> toon) {
        this.toon = toon;
    }
}
