package app.recycler.touch;

/**
 * What to do with an item that was swiped away; an adapter returns null for "nothing".
 */
public interface ItemSwipeAction {

    void perform();
}
