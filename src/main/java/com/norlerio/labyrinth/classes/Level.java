/*
 * Plain data holder for one finished level. Gson reads and writes the field names as JSON keys, so
 * renaming idLevel, nameLevel or timeLevel changes the stored format.
 */
package com.norlerio.labyrinth.classes;

/**
 * A completed level with its best time ("mm:ss"); Gson stores the list of them under
 * "list_levels".
 */
public class Level {

    /**
     * Zero-based: the stored entry with idLevel 0 is named "Level 1".
     */
    private int idLevel;
    private String nameLevel;
    private String timeLevel;

    public int getIdLevel() {
        return idLevel;
    }

    public void setIdLevel(int idLevel) {
        this.idLevel = idLevel;
    }

    public String getNameLevel() {
        return nameLevel;
    }

    public void setNameLevel(String nameLevel) {
        this.nameLevel = nameLevel;
    }

    public String getTimeLevel() {
        return timeLevel;
    }

    public void setTimeLevel(String timeLevel) {
        this.timeLevel = timeLevel;
    }
}
