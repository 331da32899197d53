/*
 * Bus event that MainActivity turns into the history dialog; every subscriber receives the same
 * list object.
 */
package com.melsatro.networks.events;

import com.melsatro.models.History;

import java.util.ArrayList;

/**
 * Carries the user's purchase history by reference.
 */
public class HistoryEvent {
    private ArrayList<History> history;

    public ArrayList<History> getHistory() {
        return history;
    }

    public HistoryEvent(ArrayList<History> history) {
        this.history = history;
    }
}
