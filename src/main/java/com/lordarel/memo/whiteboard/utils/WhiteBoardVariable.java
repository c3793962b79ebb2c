package com.lordarel.memo.whiteboard.utils;

/**
 * Colours (ARGB) and sizes (board units) of the whiteboard tools.
 */
public class WhiteBoardVariable {

    public interface Color {
        int BLACK = 0xFF000000;
    }

    public interface PenSize {
        int MINI = 4;
        int MIDDLE = 8;
        int LARRGE = 14;
    }

    public interface EraserSize {
        int MINI = 16;
        int MIDDLE = 32;
        int LARRGE = 48;
    }
}
