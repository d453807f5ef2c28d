/*
 * Plays real rounds: it presses Play, lets the looper run the three-second countdown and the 30 ms
 * game ticks, tilts the virtual accelerometer, and records each frame with a Canvas that logs
 * calls instead of pixels. The helpers depend on the order in which the game draws and read
 * positions by draw index: the ball at a fixed index, result and accept images last. Wins, losses,
 * best times and level advancement are then checked through the preferences the game writes.
 */
package com.norlerio.labyrinth;

import static com.norlerio.labyrinth.Host.save;
import static com.norlerio.labyrinth.Host.saved;
import static com.norlerio.labyrinth.Host.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.norlerio.labyrinth.activities.MainActivity;
import com.norlerio.labyrinth.classes.Level;
import com.norlerio.labyrinth.fragments.PlayFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayGameViewTest {

    private MainActivity activity;
    private View game;

    /** What one draw of the round puts on screen: each bitmap at its place, and each text. */
    private static class Screen extends Canvas {
        /**
         * Parallel lists: bitmaps.get(i) was drawn at places.get(i). Only this drawBitmap overload
         * is recorded, so indices count only the bitmaps drawn through it.
         */
        final List<Bitmap> bitmaps = new ArrayList<>();
        final List<PointF> places = new ArrayList<>();
        final List<String> texts = new ArrayList<>();

        @Override
        public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            bitmaps.add(bitmap);
            places.add(new PointF(left, top));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }

        /** The colour of the bitmap drawn i-th before the last one. */
        int colourFromEnd(int i) {
            // Compares top-left pixels only, so two images are told apart only if their corner
            // colours differ; colour() samples the same corner from the source drawable.
            return bitmaps.get(bitmaps.size() - 1 - i).getPixel(0, 0);
        }

        /** Drawn after the floor and the four borders. */
        PointF ball() {
            return places.get(5);
        }
    }

    @Before
    public void setUp() throws Exception {
        Host.freshPreferences();
    }

    private int colour(int drawable) {
        return BitmapFactory.decodeResource(activity.getResources(), drawable).getPixel(0, 0);
    }

    /**
     * The level is saved before start so the activity reads it at creation; the game view is the
     * first child the round adds to frame_container.
     */
    private void pressPlay(String level) {
        save("level", level);
        activity = start(true);
        activity.findViewById(R.id.btn_play).performClick();
        Host.idle(0);
        game = ((ViewGroup) activity.findViewById(R.id.frame_container)).getChildAt(0);
    }

    /** One frame as a display would draw it, then one 30 ms tick of the round. */
    private Screen step() {
        Screen screen = new Screen();
        game.draw(screen);
        // Drawing before ticking means each Screen shows the state before that tick moved the
        // ball.
        Host.idle(30);
        return screen;
    }

    /** Presses Play on the level and lets the three-second countdown run out. */
    private Screen playRound(String level) {
        pressPlay(level);
        Host.idle(3000);
        return step();
    }

    /**
     * Tilts the ball through the passages to the finish flag, the way a player would. Passages
     * are the cell pairs 3k and 3k + 1, so the grid is a 13 x 13 lattice of passages with walls
     * on the cells 3k + 2.
     */
    private Screen playToFlag(int level) {
        Screen screen = playRound("" + level);
        Integer[][] grid = activity.getLabyrinth(level);
        // Breadth-first search over the 169 passages, indexed row * 13 + column. previous holds
        // each visited node's parent and -1 for unvisited nodes; the start, 0, is its own parent.
        int[] previous = new int[13 * 13];
        Arrays.fill(previous, -1);
        previous[0] = 0;
        ArrayDeque<Integer> queue = new ArrayDeque<>(List.of(0));
        int flag = -1;
        // Stops when a passage whose top-left cell holds 3 is dequeued. If no such passage were
        // reachable, the empty queue would throw NoSuchElementException and fail the test.
        while (flag < 0) {
            int from = queue.remove();
            int row = from / 13;
            int column = from % 13;
            if (grid[3 * row][3 * column] == 3) {
                flag = from;
            }
            for (int[] move : new int[][]{{0, 1}, {1, 0}, {0, -1}, {-1, 0}}) {
                int r = row + move[0];
                int c = column + move[1];
                // A step counts as open when the wall cell between the two passages holds 1. For
                // example, moving right from column 2 on row 4 checks grid[12][8]: 3 * 4 = 12, and
                // 3 * 2 + 2 = 8, the cell just after the passage pair 6, 7.
                if (r >= 0 && r < 13 && c >= 0 && c < 13 && previous[r * 13 + c] < 0
                        && grid[move[0] == 0 ? 3 * row : 3 * Math.min(row, r) + 2]
                               [move[1] == 0 ? 3 * column : 3 * Math.min(column, c) + 2] == 1) {
                    previous[r * 13 + c] = from;
                    queue.add(r * 13 + c);
                }
            }
        }
        LinkedList<Integer> path = new LinkedList<>(List.of(flag));
        // Walks the parents back from the flag; prepending each one leaves the path in order from
        // the start.
        while (path.getFirst() != 0) {
            path.addFirst(previous[path.getFirst()]);
        }

        int cell = activity.getLayoutWidth() / 40;
        // slack is how far the ball can shift inside a two-cell passage; for example, a 27 px cell
        // and a 40 px ball leave 14 px.
        int slack = 2 * cell - screen.bitmaps.get(5).getWidth();
        float[] origin = {screen.ball().x, screen.ball().y};
        float[] at = origin.clone();
        for (int i = 1; i < path.size(); i++) {
            int from = path.get(i - 1);
            int to = path.get(i);
            // Different columns mean a horizontal step (axis 0), otherwise a vertical one; sign is
            // +1 toward larger indices.
            int axis = from % 13 != to % 13 ? 0 : 1;
            int sign = axis == 0 ? to % 13 - from % 13 : to / 13 - from / 13;
            // x is sent negated because the game negates it, so moving +sign across the screen
            // needs -5 * sign on the sensor; y passes through unchanged.
            Host.tilt(axis == 0 ? -5f * sign : 0f, axis == 1 ? 5f * sign : 0f);
            // One lattice step is 3 cells, so column 4 lies 12 cells right of the origin.
            float target = origin[axis] + 3 * cell * (axis == 0 ? to % 13 : to / 13);
            // Into a passage until the ball lies within it; into the flag until it touches it.
            for (int steps = 0; to == flag ? steps < 10 : at[axis] < target || at[axis] > target + slack; steps++) {
                screen = step();
                // at is the expected position, not one read from the screen; it assumes 10 px per
                // tick, as the tilt test observes.
                at[axis] += 10 * sign;
            }
        }
        return screen;
    }

    private Level[] savedLevels() {
        return new Gson().fromJson(saved("list_levels"), Level[].class);
    }

    @Test
    public void playCountsDownThenBallFollowsTiltAgainstClock() {
        pressPlay("0");
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_play).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frame_container).getVisibility());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof PlayFragment);

        Screen screen = new Screen();
        game.draw(screen);
        // The same Screen is reused, so colourFromEnd(0) always picks the latest draw.
        assertEquals(colour(R.drawable.number_3), screen.colourFromEnd(0));
        Host.idle(1000);
        game.draw(screen);
        assertEquals(colour(R.drawable.number_2), screen.colourFromEnd(0));
        Host.idle(1000);
        game.draw(screen);
        assertEquals(colour(R.drawable.number_1), screen.colourFromEnd(0));
        Host.idle(1000);

        // The field is a square of 40 cells centred in the pager; the ball starts in its first cell.
        screen = step();
        int cell = activity.getLayoutWidth() / 40;
        assertEquals(cell, screen.ball().x, 0f);
        assertEquals((activity.getLayoutHeight() - activity.getLayoutWidth()) / 2 + cell, screen.ball().y, 0f);
        assertEquals("Time left: 01:30", screen.texts.get(0));
        Host.tilt(-3f, 0f);
        // The first step after a tilt still draws the ball unmoved, because a frame is drawn
        // before its tick; the next frame shows the 10 px move.
        step();
        assertEquals(cell + 10, step().ball().x, 0f);

        // The accept image answers only once the round is over.
        game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                activity.getLayoutWidth() / 2f, activity.getLayoutHeight() / 2f + 175, 0));
        // A tap at the point the test aims at the accept image changes nothing while the round is
        // still running.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frame_container).getVisibility());
    }

    @Test
    public void wallStopsBallFlushAndLetsItSlide() {
        // On level 5 the start's right side is a wall and its lower side open.
        Screen screen = playRound("4");
        PointF start = screen.ball();
        int cell = activity.getLayoutWidth() / 40;
        // An x of 5 becomes a leftward move and a y of -5 an upward one, both into the outer
        // border, so the ball must hold still.
        Host.tilt(5f, -5f);
        step();
        PointF held = step().ball();
        assertEquals(start.x, held.x, 0f);
        assertEquals(start.y, held.y, 0f);

        Host.tilt(-5f, 0f);
        step();
        step();
        step();
        PointF flush = step().ball();
        // The ball's right edge stops exactly at the wall's left edge, 3 cells in; with 27 px
        // cells and a 40 px ball, x = 81 - 40 = 41.
        assertEquals(3 * cell - screen.bitmaps.get(5).getWidth(), flush.x, 0f);

        Host.tilt(-5f, 5f);
        step();
        // Pushing right and down, x stays flush against the wall while y still moves its 10 px,
        // because each axis is resolved on its own.
        PointF slid = step().ball();
        assertEquals(flush.x, slid.x, 0f);
        assertEquals(start.y + 10, slid.y, 0f);
    }

    @Test
    public void reachingFlagWinsAdvancesLevelAndStoresTime() {
        Screen screen = playToFlag(0);

        // The win image is drawn just before the accept image, at the end of the frame.
        assertEquals(colour(R.drawable.you_win), screen.colourFromEnd(1));
        assertEquals(colour(R.drawable.accept), screen.colourFromEnd(0));
        assertEquals("1", saved("level"));
        Level[] levels = savedLevels();
        assertEquals(1, levels.length);
        assertEquals(0, levels[0].getIdLevel());
        assertEquals("Level 1", levels[0].getNameLevel());
        // The time spent must format as mm:ss between 00:10 and 00:59.
        assertTrue(levels[0].getTimeLevel(), levels[0].getTimeLevel().matches("00:[1-5][0-9]"));
        assertEquals(1, ((ListView) activity.findViewById(R.id.list_levels)).getAdapter().getCount());
    }

    @Test
    public void bestTimeReplacedOnlyWhenFasterAndLastLevelWrapsToFirst() {
        // A stored best of 01:29 is slower than any win along this route, so it must be replaced.
        save("list_levels", "[{\"idLevel\":9,\"nameLevel\":\"Level 10\",\"timeLevel\":\"01:29\"}]");
        playToFlag(9);
        // Beating index 9, the last level, wraps the saved level back to 0.
        assertEquals("0", saved("level"));
        String time = savedLevels()[0].getTimeLevel();
        assertNotEquals("01:29", time);

        // 00:01 cannot be beaten, so the stored entry must stay unchanged and must not be
        // duplicated.
        save("list_levels", "[{\"idLevel\":9,\"nameLevel\":\"Level 10\",\"timeLevel\":\"00:01\"}]");
        playToFlag(9);
        assertEquals(1, savedLevels().length);
        assertEquals("00:01", savedLevels()[0].getTimeLevel());
    }

    @Test
    public void ninetySecondsWithoutFlagLoseAndKeepLevel() {
        // Level 2 is never tilted, so the ball stays put until the clock runs out.
        Screen screen = playRound("2");
        Set<String> texts = new HashSet<>();
        int frames = 1;
        int gameOver = colour(R.drawable.game_over);
        // Steps until the game-over image is the second-to-last bitmap; 3100 frames (93 s) caps
        // the loop if it never appears.
        while (screen.colourFromEnd(1) != gameOver && frames < 3100) {
            texts.addAll(screen.texts);
            screen = step();
            frames++;
        }

        // Frames follow the 30 ms ticks from the countdown's end; the loss shows at 90 s.
        assertEquals(90_000, 30 * (frames - 1));
        assertEquals(colour(R.drawable.accept), screen.colourFromEnd(0));
        assertTrue(texts.containsAll(List.of("Time left: 01:00", "Time left: 00:59", "Time left: 00:01")));
        assertEquals("2", saved("level"));
    }

    @Test
    public void acceptAfterRoundReturnsToIdleGamePage() {
        Screen screen = playToFlag(0);
        // The accept image is the last bitmap drawn, so its place is the last one recorded; the
        // tap lands 5 px inside its top-left corner.
        PointF accept = screen.places.get(screen.places.size() - 1);

        game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, accept.x + 5, accept.y + 5, 0));

        assertEquals(View.INVISIBLE, activity.findViewById(R.id.frame_container).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_play).getVisibility());
        assertEquals(1, ((Spinner) activity.findViewById(R.id.spinner_level)).getSelectedItemPosition());
    }

    @Test
    public void backDuringRoundHidesPlayContainer() {
        pressPlay("0");

        // During a round, back ends the round instead of finishing the activity.
        activity.onBackPressed();

        assertFalse(activity.isFinishing());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.frame_container).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_play).getVisibility());
    }
}
