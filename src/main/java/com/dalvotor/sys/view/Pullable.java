/*
 * Content views report whether a pull down or a pull up may start.
 */
package com.dalvotor.sys.view;

public interface Pullable {
    public boolean canPullDown();

    public boolean canPullUp();
}
