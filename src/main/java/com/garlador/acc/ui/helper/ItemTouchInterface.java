package com.garlador.acc.ui.helper;

/**
 * Receives item drag and swipe events, addressed by list position.
 */
public interface ItemTouchInterface {
    /**
     * @param position1 position of item1
     * @param position2 position of item2
     */
    void onMove(int position1, int position2);
    /**
     * @param position swiped position
     */
    void onSwiped(int position);

    /**
     * Takes no position, unlike onMove and onSwiped.
     */
    void onMoveComplete();
}
