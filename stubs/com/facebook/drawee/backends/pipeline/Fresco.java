// Stand-in for Fresco's drawee.backends.pipeline.Fresco entry point (Fresco's own pipeline needs
// native code built for Android only): initialize(Context) sets up the stand-in pipeline of
// ImagePipelineFactory, which SimpleDraweeView and the cache calls use.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

public class Fresco {
    private static ImagePipelineFactory sFactory;

    public static synchronized void initialize(Context context) {
        if (sFactory == null) sFactory = new ImagePipelineFactory(context.getApplicationContext());
    }

    public static synchronized ImagePipelineFactory getImagePipelineFactory() {
        if (sFactory == null) throw new IllegalStateException("Fresco.initialize(Context) has not been called");
        return sFactory;
    }

    public static ImagePipeline getImagePipeline() {
        return getImagePipelineFactory().getImagePipeline();
    }
}
