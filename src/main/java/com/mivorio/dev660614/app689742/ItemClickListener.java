/*
 * Callback that receives the position of the item to open.
 */
package com.mivorio.dev660614.app689742;

public interface ItemClickListener {
    void openContentAt(int position);
}
