/*
 * Runs one timed round of a tilt-controlled ball maze as a custom view. Construction sizes a
 * square field, builds the border, maze cells and overlay images, then starts a 3-2-1 countdown on
 * a Handler. After the countdown each tick formats the clock and invalidates, and each onDraw
 * moves the ball from the activity's tilt values, resolves collisions and posts the next tick, so
 * drawing and ticking drive each other. Touching the finish flag records a win, advancing the
 * stored level and best time, and tapping the accept image hands control back to the activity.
 */
package com.norlerio.labyrinth.classes;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.norlerio.labyrinth.R;
import com.norlerio.labyrinth.activities.MainActivity;
import com.norlerio.labyrinth.utils.Const;
import com.norlerio.labyrinth.utils.PrefDefaults;
import com.norlerio.labyrinth.utils.PrefKeys;
import com.norlerio.labyrinth.utils.SharedPrefHelper;

import java.util.ArrayList;
import java.util.List;

public class PlayGameView extends View {

    private BallObject ball;
    private List<ImageObject> walls;
    private Background background;

    private int gameWidth;
    private int gameHeight;
    private boolean gameStarted;
    private boolean isCountGame;
    private int wallHeight;
    private int wallWidth;


    private Paint paintGame;
    private Paint paintText;
    private MainActivity mainActivity;

    private ImageObject wallTop;
    private ImageObject wallBottom;
    private ImageObject wallLeft;
    private ImageObject wallRight;

    private ImageObject imageFinishGameOver;
    private ImageObject imageFinishWin;
    private ImageObject imageAccept;
    private ImageObject image1;
    private ImageObject image2;
    private ImageObject image3;
    private boolean gameIsFinish;
    /**
     * Starts at 4 because the first countdown run decrements before anything is drawn, so frames
     * show 3, 2 and 1.
     */
    private int countGame = 4;

    private Handler handlerCountGame;
    private Runnable runnableCountGame;
    private Handler handlerGame;
    private Runnable runnableGame;
    private String timeLeft;
    private String timeAcc;
    private boolean winGame;
    /**
     * Round length and elapsed time in milliseconds; both move by Const.TIME_UPDATE per tick.
     */
    private int timeLeftMillis;
    private int timeAccMillis;
    /**
     * Vertical margin above a square field when the view is taller than wide; stays 0 otherwise.
     */
    private int frameHeight;


    /**
     * Sets up nothing; with all draw flags false, onDraw paints nothing.
     */
    public PlayGameView(Context context) {
        super(context);
    }

    public PlayGameView(MainActivity mainActivity, Context context, int gameWidth, int gameHeight) {
        super(context);
        this.mainActivity = mainActivity;
        this.gameWidth = gameWidth;
        this.gameHeight = gameHeight;
        startGame();
    }


    /**
     * Resets flags and clocks, then builds in a fixed order: the tick runnable must exist before
     * the countdown, whose last step runs it, and sizes must be known before objects are placed.
     */
    public void startGame() {
        paintGame = new Paint();
        paintText = new Paint();
        walls = new ArrayList<>();


        gameIsFinish = false;
        gameStarted = false;
        isCountGame = true;
        winGame = false;
        timeLeftMillis = 90000;
        timeAccMillis = 0;

        setGame();

        setDimsWalls();

        createObjectsGame();

        setCountGame();
    }

    private void setGame() {
        handlerGame = new Handler();
        runnableGame = new Runnable() {
            @Override
            public void run() {
                if (!gameIsFinish){
                    if (timeLeftMillis <= 0){
                        gameIsFinish = true;
                        winGame = false;
                    }
                    // Formats the clock before invalidating, so the first game frame already has a
                    // time string to draw.
                    updateTimeLeft();
                    invalidate();
                }else{
                    // Once finished, the pending tick is removed and no redraw is requested, which
                    // ends the tick and draw loop that onDraw keeps posting.
                    handlerGame.removeCallbacks(runnableGame);
                }
                // The clocks change after formatting, so the shown time lags one tick behind.
                timeLeftMillis -= Const.TIME_UPDATE;
                timeAccMillis += Const.TIME_UPDATE;
            }
        };
    }

    private void setCountGame() {
        handlerCountGame = new Handler();
        runnableCountGame = new Runnable() {
            @Override
            public void run() {
                // Trace: the runs at 4, 3 and 2 redraw and repost after one second, leaving 3, 2
                // and 1 for onDraw; the run at 1 switches to play and starts the first tick.
                if (countGame <= 1) {
                    gameStarted = true;
                    isCountGame = false;
                    paintGame.setColor(Color.TRANSPARENT);
                    handlerCountGame.removeCallbacks(runnableCountGame);
                    runnableGame.run();
                } else {
                    invalidate();
                    handlerCountGame.postDelayed(runnableCountGame, 1000);
                }
                countGame--;
            }
        };
        runnableCountGame.run();
    }

    private void updateTimeLeft() {

        int secondLeft = timeLeftMillis / 1000;
        int secondAcc = timeAccMillis / 1000;

        int minutesLeft = 0;
        int minutesAcc = 0;

        // Minutes come from subtracting 60 and then adding one back: 90000 ms gives 90 s, then 30
        // s and 1 minute, shown as "01:30"; 45000 ms gives "00:45".
        if (secondLeft >= 60){
            secondLeft -= 60;

            minutesLeft = secondLeft / 60 + 1;

        }

        if (secondAcc >= 60){
            secondAcc -= 60;

            minutesAcc = secondAcc / 60 + 1;

        }

        String minutesLeftStr= "";

        if (minutesLeft < 10){
            minutesLeftStr = "0" + minutesLeft;
        }else{
            minutesLeftStr = minutesLeft + "";
        }

        String secondsLeftStr= "";

        if (secondLeft < 10){
            secondsLeftStr = "0" + secondLeft;
        }else{
            secondsLeftStr = secondLeft + "";
        }

        timeLeft = minutesLeftStr + ":" + secondsLeftStr;

        String minutesAccStr= "";

        if (minutesAcc < 10){
            minutesAccStr = "0" + minutesAcc;
        }else{
            minutesAccStr = minutesAcc + "";
        }

        String secondsAccStr= "";

        if (secondAcc < 10){
            secondsAccStr = "0" + secondAcc;
        }else{
            secondsAccStr = secondAcc + "";
        }

        timeAcc = minutesAccStr + ":" + secondsAccStr;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // While playing, draws the background, border, ball, clock and maze, then moves the ball
        // and posts the next tick, which redraws again, so a move shows on the next frame.
        if (gameStarted){
            canvas.drawBitmap(background.getBackground(), background.getX(), background.getY(), null);
            canvas.drawBitmap(wallTop.getBitmap(),wallTop.getX(),wallTop.getY(), null);
            canvas.drawBitmap(wallBottom.getBitmap(),wallBottom.getX(),wallBottom.getY(), null);
            canvas.drawBitmap(wallLeft.getBitmap(),wallLeft.getX(),wallLeft.getY(), null);
            canvas.drawBitmap(wallRight.getBitmap(),wallRight.getX(),wallRight.getY(), null);
            canvas.drawBitmap(ball.getBall(), ball.getX(), ball.getY(), null);

            paintText.setColor(getResources().getColor(R.color.mp_theme_dark_blue_text,null));
            paintText.setTextSize(18 * getResources().getDisplayMetrics().density);
            // The clock sits at the left wall's x, just above the field top, inside the margin.
            canvas.drawText(getResources().getString(R.string.text_time_left) + ": " + timeLeft, wallWidth, frameHeight - 10,paintText);

            for(ImageObject wall : walls) {
                canvas.drawBitmap(wall.getBitmap(), wall.getX(), wall.getY(), null);
            }
            update();
            handlerGame.postDelayed(runnableGame, Const.TIME_UPDATE);
        }

        // The digit matches countGame after the run that asked for this redraw has decremented it.
        if (isCountGame){
            if (countGame == 1){
                canvas.drawBitmap(image1.getBitmap(),image1.getX(),image1.getY(), null);
            }
            if (countGame == 2){
                canvas.drawBitmap(image2.getBitmap(),image2.getX(),image2.getY(), null);
            }
            if (countGame == 3){
                canvas.drawBitmap(image3.getBitmap(),image3.getX(),image3.getY(), null);
            }
        }

        // Drawn after the game layers, so the result and accept button cover the field; a win
        // found by update in this same pass shows at once.
        if (gameIsFinish){
            if (winGame) {
                canvas.drawBitmap(imageFinishWin.getBitmap(),imageFinishWin.getX(),imageFinishWin.getY(), null);
            }else{
                canvas.drawBitmap(imageFinishGameOver.getBitmap(),imageFinishGameOver.getX(),imageFinishGameOver.getY(), null);
            }
            canvas.drawBitmap(imageAccept.getBitmap(),imageAccept.getX(),imageAccept.getY(), null);
        }
    }

    private void update() {
        // Only the sign of each tilt value counts; the ball moves a fixed Const.GAME_VELOCITY per
        // axis per frame.
        float x = mainActivity.getMoveX();
        float y = mainActivity.getMoveY();
        boolean right = false;
        // down begins true but is cleared for any y not above 0, so it marks only downward motion.
        boolean down = true;

        float probableX = ball.getX();
        float probableY = ball.getY();

        if (x > 0){
            right = true;
            probableX += Const.GAME_VELOCITY;
        }
        if (x < 0){
            probableX -= Const.GAME_VELOCITY;
        }
        if (y > 0){
            probableY += Const.GAME_VELOCITY;
        }else{
            down = false;
        }
        if (y < 0){
            probableY -= Const.GAME_VELOCITY;
        }

        // The x move is checked with the old y, then the y move with the new x, so a block on one
        // axis does not stop sliding along the other.
        float newX = intersectX(probableX, right);
        ball.setX(newX);

        float newY = intersectY(probableY, down);
        ball.setY(newY);

    }

    /**
     * Tests the ball at the proposed x against walls in list order, border first and then the maze
     * row by row. On the first hit it snaps the ball flush to that wall's near side; otherwise it
     * keeps the proposed x.
     */
    private float intersectX(float x, boolean right) {
        Rect ballCollisionShape = ball.getCollisionShape(x, ball.getY());
        Rect imageCollisionShape;
        for (ImageObject wall : walls){
            imageCollisionShape = wall.getCollisionShape();
            if (Rect.intersects(ballCollisionShape, imageCollisionShape)){
                if (wall.isFinish()){
                    gameFinishWin();
                }
                // stop the ball at the edge of the first wall it hits
                if (right) {
                    return wall.getX() - ball.getWidth();
                }
                // When not moving right, including at zero tilt, the ball is placed against the
                // wall's right edge.
                return wall.getX() + wall.getWidth();
            }
        }
        return x;
    }

    /**
     * Works like intersectX on the vertical axis, using the ball's already updated x.
     */
    private float intersectY(float y, boolean down) {
        Rect ballCollisionShape = ball.getCollisionShape(ball.getX(), y);
        Rect imageCollisionShape;
        for (ImageObject wall : walls){
            imageCollisionShape = wall.getCollisionShape();
            if (Rect.intersects(ballCollisionShape, imageCollisionShape)){
                if (wall.isFinish()){
                    gameFinishWin();
                }
                if (down) {
                    return wall.getY() - ball.getHeight();
                }
                return wall.getY() + wall.getHeight();

            }
        }
        return y;
    }

    private void gameFinishWin() {
        // Both axes, and every frame spent touching the flag, can call this; the guard makes the
        // win and level update happen once.
        if (!gameIsFinish) {
            gameIsFinish = true;
            winGame = true;
            updateLevel();
        }
    }

    /**
     * Squares the field in portrait: 1080 x 1920 gives frameHeight 420, gameHeight 1080 and
     * 27-pixel cells on a 40-cell grid.
     */
    public void setDimsWalls(){
        if (gameWidth < gameHeight){
            frameHeight = (gameHeight - gameWidth) / 2;
            gameHeight = gameWidth;
        }
        wallWidth = (gameWidth / 40);
        wallHeight = (gameHeight / 40);
    }

    /**
     * These convert grid cells to pixels; rows also use wallWidth, so cells stay square and start
     * below frameHeight.
     */
    public int getWallPositionX(int coorX){
        return wallWidth * coorX;
    }
    public int getWallPositionY(int coorY){
        return  frameHeight + wallWidth * coorY;
    }
    public int getWallLong(int longWall){
        return wallWidth * longWall;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        float coorX = event.getX();
        float coorY = event.getY();

        switch (action & MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_UP:
                // Only a finger lifted inside the accept image after the round has ended counts.
                if (gameIsFinish
                        &&(coorX >= imageAccept.getX() && coorX <= imageAccept.getX() + imageAccept.getWidth())
                        &&(coorY >= imageAccept.getY() && coorY <= imageAccept.getY() + imageAccept.getHeight())){
                    gameStarted = false;
                    gameIsFinish = false;
                    paintGame.setColor(Color.TRANSPARENT);
                    invalidate();
                    // The spinner is updated after the activity switches, using the level index
                    // that updateLevel may already have advanced.
                    mainActivity.setFragmentGame();
                    updateSpinnerLevel();
                }
            // With no break, ACTION_UP continues here, so every event ends in performClick.
            case MotionEvent.ACTION_MOVE:
            default:
                performClick();
        }
        // Returns true for all events so the view keeps receiving the rest of each gesture.
        return true;


    }

    /**
     * Reads the played level index before storing the next one, then keeps the faster time for
     * that level in the saved list and writes the list back as JSON.
     */
    private void updateLevel() {
        int idLevelPlayed = SharedPrefHelper
                .getIntPreference(getContext(), PrefKeys.LEVEL, PrefDefaults.LEVEL);

        int newLevel;

        // Wraps to the first level after the last: with ten levels, index 3 becomes 4 and index 9
        // becomes 0.
        if (idLevelPlayed < mainActivity.getLabyrinths().size() - 1){
            newLevel = idLevelPlayed + 1;
        }else{
            newLevel = 0;
        }

        SharedPrefHelper.setSharedPreference(PrefKeys.LEVEL, newLevel + "",
                getContext());

        ArrayList<Level> levels = mainActivity.getListLevels();

        boolean isInList = false;

        // A stored time is replaced only when the new one is strictly shorter.
        for (Level item : levels ) {
            if (item.getIdLevel() == idLevelPlayed){
                if (timeIsBefore(item.getTimeLevel(), timeAcc)){
                    item.setTimeLevel(timeAcc);
                }
                isInList = true;
            }
        }

        // A first win adds a record named with the one-based level number, so index 2 becomes
        // "<level text> 3".
        if (!isInList){
            String levelName = mainActivity.getResources().getString(R.string.text_level);
            Level level = new Level();
            level.setIdLevel(idLevelPlayed);
            level.setNameLevel(levelName + " " + (idLevelPlayed + 1));
            level.setTimeLevel(timeAcc);
            levels.add(level);
        }

        SharedPrefHelper.setSharedPreference(PrefKeys.LIST_LEVELS,
                new Gson().toJson(levels),
                getContext());
        // Lets the activity refresh its displayed record list after the save.
        mainActivity.updateListLevels();
    }

    /**
     * Turns two "mm:ss" strings into milliseconds and compares them: "01:10" is 70000 and "00:55"
     * is 55000, so the result is true. Non-numeric parts make parseInt throw
     * NumberFormatException.
     */
    private boolean timeIsBefore(String timeLevel, String timeAcc) {
        String[] timeOld = timeLevel.split(":");
        String[] timeNew = timeAcc.split(":");

        int valueOld = Integer.parseInt(timeOld[0]) * 60 * 1000 + Integer.parseInt(timeOld[1]) * 1000;
        int valueNew = Integer.parseInt(timeNew[0]) * 60 * 1000 + Integer.parseInt(timeNew[1]) * 1000;

        return (valueNew < valueOld);
    }

    /**
     * After a win this selects the next level; after a loss the stored index is unchanged.
     */
    private void updateSpinnerLevel() {
        int idLevelPlaying = SharedPrefHelper
                .getIntPreference(getContext(), PrefKeys.LEVEL, PrefDefaults.LEVEL);

        mainActivity.setSpnLevel(idLevelPlaying);
    }

    /**
     * Calls the superclass so click accessibility events still fire.
     */
    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }

    private void createObjectsGame() {
        wallTop = new ImageObject(0,
                frameHeight, gameWidth, wallHeight, getResources(), R.drawable.wood, false);
        // The bottom wall's top edge is one cell above the field's lower edge, offset by the
        // margin.
        wallBottom = new ImageObject(0,
                gameHeight - wallWidth + frameHeight, gameWidth, wallHeight, getResources(), R.drawable.wood, false);
        wallLeft = new ImageObject(0,
                frameHeight, wallWidth, gameHeight, getResources(), R.drawable.wood, false);
        wallRight = new ImageObject(gameWidth - wallWidth,
                frameHeight, wallWidth, gameHeight, getResources(), R.drawable.wood, false);

        // The ball starts in the first inner cell; its side is twice 80 percent of a cell,
        // truncated first, so 27-pixel cells give 21 * 2 = 42 pixels.
        ball = new BallObject( wallWidth, frameHeight + wallHeight,
                (int) (wallWidth * 0.8) * 2, (int) (wallWidth * 0.8) * 2, getResources());

        background = new Background(0, frameHeight,gameWidth, gameHeight,getResources());



        // Overlays use fixed pixel sizes, centred horizontally and placed around the view's
        // vertical middle: in portrait, (gameHeight + 2 * frameHeight) / 2 is half the full
        // height, for example 960 for 1920.
        imageFinishWin = new ImageObject(gameWidth/2 - 275,
                (gameHeight + 2 * frameHeight) / 2 - 400,
                550, 300,
                getResources(), R.drawable.you_win, false);

        imageFinishGameOver = new ImageObject(gameWidth/2 - 300,
                (gameHeight + 2 * frameHeight) / 2 - 400,
                600, 300,
                getResources(), R.drawable.game_over, false);

        imageAccept = new ImageObject(gameWidth/2 - 150,
                (gameHeight + 2 * frameHeight) / 2 + 100,
                300, 150,
                getResources(), R.drawable.accept, false);

        image1 = new ImageObject(gameWidth/2 - 150,
                (gameHeight + 2 * frameHeight) / 2 - 200,
                300, 400,
                getResources(), R.drawable.number_1, false);

        image2 = new ImageObject(gameWidth/2 - 150,
                (gameHeight + 2 * frameHeight) / 2 - 200,
                300, 400,
                getResources(), R.drawable.number_2, false);

        image3 = new ImageObject(gameWidth/2 - 150,
                (gameHeight + 2 * frameHeight) / 2 - 200,
                300, 400,
                getResources(), R.drawable.number_3, false);

        // Border walls enter the list first, so collisions check them before maze cells.
        walls.add(wallTop);
        walls.add(wallBottom);
        walls.add(wallLeft);
        walls.add(wallRight);

        createObjectsLabyrinth();
    }

    /**
     * Turns a cell position and a span in cells into a pixel-sized wall object.
     */
    private ImageObject getWallObject(int x, int y, int width, int height, int image, boolean isFinish){
        return new ImageObject(getWallPositionX(x),
                getWallPositionY(y),
                getWallLong(width),
                getWallLong(height),
                getResources(), image, isFinish);
    }

    /**
     * Builds the maze for the stored level index; the grid must be at least 38 by 38.
     */
    private void createObjectsLabyrinth() {
        int idLevelPlaying = SharedPrefHelper
                .getIntPreference(getContext(), PrefKeys.LEVEL, PrefDefaults.LEVEL);

        Integer[][] labyrinth = mainActivity.getLabyrinth(idLevelPlaying);

        for (int i = 0; i < 38; i++) {
            for (int j = 0; j < 38; j++) {
                // Cells equal to 1 get no object, so the ball can pass; 3 becomes a 2 by 2 finish
                // flag, and any other value becomes a one-cell grass wall.
                if(labyrinth[i][j] != 1){
                    int wallWidth;
                    int wallHeight;
                    int image;
                    boolean isFinish = false;
                    if (labyrinth[i][j] == 3){
                        wallWidth = 2;
                        wallHeight = 2;
                        image = R.drawable.flag_finish;
                        isFinish = true;
                    }else{
                        wallWidth = 1;
                        wallHeight = 1;
                        image = R.drawable.grass;
                    }

                    // Rows map to y and columns to x, each shifted one cell past the border.
                    walls.add(getWallObject(j + 1, i + 1, wallWidth, wallHeight, image, isFinish));
                }
            }
        }
    }
}
