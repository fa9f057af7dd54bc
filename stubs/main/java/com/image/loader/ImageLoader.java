// Stand-in for the com.image.loader image loader (no registry serves it): hands on to xUtils 3's
// image binding.
package com.image.loader;

import android.content.Context;
import android.widget.ImageView;

import org.xutils.x;

public class ImageLoader {

    public ImageLoader(Context context) {
    }

    public void load(ImageView imageView, String url) {
        x.image().bind(imageView, url);
    }
}
