package com.nornetec.interfaces;

/**
 * A click on a list item, handed from an adapter to its screen: what was clicked (the screen's
 * own type codes), the item's position and the item or list it belongs to.
 */
public interface ClickItemPosition {

    void clickOnItem(int type, int position, Object data);
}
