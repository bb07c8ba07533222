/*
 * Callback contract for loading an image into a given view.
 */
package com.dalvotor.sys.view;

import android.view.View;

public interface LoadPicFunction {
    void LoadImage(View view);
}
