/*
 * Builds the fixed list of ten levels, each pairing a name in the device language with the grid
 * ConstLabyrinth returns for that number.
 */
package com.norlerio.labyrinth.classes;

import android.content.res.Resources;

import com.norlerio.labyrinth.R;
import com.norlerio.labyrinth.utils.ConstLabyrinth;

import java.util.ArrayList;
import java.util.List;

public class Labyrinth {

    private List<LabyrinthObject> labyrinths;

    public Labyrinth(Resources resources) {

        String nameLabyrinth = resources.getString(R.string.text_level);

        ConstLabyrinth constLabyrinth = new ConstLabyrinth();

        labyrinths = new ArrayList<>();

        // The list index is the level number minus one: index 0 holds grid 1 and is named "<level
        // text> 1", matching the one-based names PlayGameView gives records.
        labyrinths.add(new LabyrinthObject(nameLabyrinth + " 1", constLabyrinth.getLabyrinth(1)));
        labyrinths.add(new LabyrinthObject(nameLabyrinth + " 2", constLabyrinth.getLabyrinth(2)));
        labyrinths.add(new LabyrinthObject(nameLabyrinth + " 3", constLabyrinth.getLabyrinth(3)));
        labyrinths.add(new LabyrinthObject(nameLabyrinth + " 4", constLabyrinth.getLabyrinth(4)));
        labyrinths.add(new LabyrinthObject(nameLabyrinth + " 5", constLabyrinth.getLabyrinth(5)));
        labyrinths.add(new LabyrinthObject(nameLabyrinth + " 6", constLabyrinth.getLabyrinth(6)));
        labyrinths.add(new LabyrinthObject(nameLabyrinth + " 7", constLabyrinth.getLabyrinth(7)));
        labyrinths.add(new LabyrinthObject(nameLabyrinth + " 8", constLabyrinth.getLabyrinth(8)));
        labyrinths.add(new LabyrinthObject(nameLabyrinth + " 9", constLabyrinth.getLabyrinth(9)));
        labyrinths.add(new LabyrinthObject(nameLabyrinth + " 10", constLabyrinth.getLabyrinth(10)));
    }

    /**
     * Returns the list itself, not a copy, so changes made by callers show here.
     */
    public List<LabyrinthObject> getLabyrinths() {
        return labyrinths;
    }
}
