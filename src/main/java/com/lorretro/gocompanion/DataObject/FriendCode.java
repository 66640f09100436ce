/*
 * Holds one shared friend code with its team, up and down vote counts, database key and local
 * voted and copied flags. Identity for equals and hashCode is the key alone, while isSame compares
 * the code text. The natural order ranks entries by score (up minus down), highest first.
 */
package com.lorretro.gocompanion.DataObject;

import java.io.Serializable;
import java.util.Objects;

public class FriendCode implements Comparable<FriendCode>, Serializable{

    public String code;
    public int team;
    public int down;
    public int up;
    public boolean voted;
    public boolean copied;
    public String key;

    /**
     * Returns false whenever either code is null, so two entries that both lack a code text never
     * match.
     */
    public boolean isSame(FriendCode otherFriendcode){
        if((otherFriendcode != null && otherFriendcode.code != null && code != null) && code.equals(otherFriendcode.code))
            return true;
        return false;
    }

    public String getCode() {
        return code;
    }

    public int getDown() {
        return down;
    }

    public String getKey() {
        return key;
    }

    public int getTeam() {
        return team;
    }

    public int getUp() {
        return up;
    }

    public boolean isCopied() {
        return copied;
    }

    public boolean isVoted() {
        return voted;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FriendCode friendCode = (FriendCode) o;
        // Only the key counts, so contains and indexOf on lists of these match entries by key. Two
        // entries with null keys are equal.
        return Objects.equals(key, friendCode.key);
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCopied(boolean copied) {
        this.copied = copied;
    }

    public void setDown(int down) {
        this.down = down;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTeam(int team) {
        this.team = team;
    }

    public void setUp(int up) {
        this.up = up;
    }

    public void setVoted(boolean voted) {
        this.voted = voted;
    }

    @Override
    public int hashCode() {
        return Objects.hash(key);
    }

    @Override
    public int compareTo(FriendCode o) {
        // Score is up minus down. For example, up 5 and down 2 gives 3, which sorts before up 1
        // and down 0 with a score of 1. Equal scores return 0.
        if (this.up - this.down > o.up - o.down) {
            return -1;
        }
        if (this.up - this.down < o.up - o.down) {
            return 1;
        }
        return 0;
    }
}
