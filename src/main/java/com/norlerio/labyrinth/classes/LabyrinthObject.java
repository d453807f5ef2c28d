/*
 * Pairs a level's display name with its grid of cell codes; the grid array is kept and returned as
 * given, not copied.
 */
package com.norlerio.labyrinth.classes;

public class LabyrinthObject {

    private String nameLabyrinth;
    private Integer[][] labyrinth;

    LabyrinthObject(String nameLabyrinth, Integer[][] labyrinth) {
        this.nameLabyrinth = nameLabyrinth;
        this.labyrinth = labyrinth;
    }

    public String getNameLabyrinth() {
        return nameLabyrinth;
    }

    public Integer[][] getLabyrinth() {
        return labyrinth;
    }

}
