/*
 * Records one play session: its start and end times in milliseconds, its date and counts of caught
 * and fled Pokémon, spun stops and received items. Equality, hashing and ordering all use only the
 * start time, so two sessions that start in the same millisecond count as the same session. The
 * natural order puts the newest start first.
 */
package com.lorretro.gocompanion.DataObject;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

/**
 * Comparable is used without a type argument, so compareTo takes an Object and must check the type
 * itself.
 */
public class SessionStats implements Serializable, Comparable {
    private long startTimeMillis;
    private long endTimeMillis;
    private int pokemonCaught;
    private int pokemonFled;
    private int StopsSpun;
    private int itemsReceived;
    private Date date;

    public Date getDate() {
        return date;
    }

    public long getEndTimeMillis() {
        return endTimeMillis;
    }

    public int getItemsReceived() {
        return itemsReceived;
    }

    public int getPokemonCaught() {
        return pokemonCaught;
    }

    public int getPokemonFled() {
        return pokemonFled;
    }

    public long getStartTimeMillis() {
        return startTimeMillis;
    }

    public int getStopsSpun() {
        return StopsSpun;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setEndTimeMillis(long endTimeMillis) {
        this.endTimeMillis = endTimeMillis;
    }

    public void setItemsReceived(int itemsReceived) {
        this.itemsReceived = itemsReceived;
    }

    public void setPokemonCaught(int pokemonCaught) {
        this.pokemonCaught = pokemonCaught;
    }
    public void setPokemonFled(int pokemonFled) {
        this.pokemonFled = pokemonFled;
    }
    public void setStartTimeMillis(long startTimeMillis) {
        this.startTimeMillis = startTimeMillis;
    }

    public void setStopsSpun(int stopsSpun) {
        StopsSpun = stopsSpun;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SessionStats that = (SessionStats) o;
        // The end time, counts and date are ignored here, which matches hashCode using only
        // startTimeMillis.
        return startTimeMillis == that.startTimeMillis;
    }

    @Override
    public int hashCode() {
        return Objects.hash(startTimeMillis);
    }

    @Override
    public int compareTo(Object o) {
        // Any argument that is not a SessionStats compares as equal. For example, a start of 2000
        // against 1000 returns -1, so the later session sorts first.
        if(o instanceof SessionStats){
            if (this.startTimeMillis > ((SessionStats) o).startTimeMillis) {
                return -1;
            }
            if (this.startTimeMillis < ((SessionStats) o).startTimeMillis) {
                return 1;
            }
            return 0;
        }else {
            return 0;
        }

    }
}
