/*
 * Callback contract: implementers receive a SwipeMenu through create and return nothing.
 */
package com.views.swipemenulistview;

public interface SwipeMenuCreator {

    public void create(SwipeMenu menu);

}
