// Stand-in for Fresco's drawee.view.SimpleDraweeView: an ImageView that loads the image at a URI
// through the stand-in pipeline (Picasso, see ImagePipelineFactory), showing the hierarchy's
// placeholder meanwhile. It initializes Fresco from its own context if the app has not.
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class SimpleDraweeView extends ImageView {
    private final GenericDraweeHierarchy mHierarchy;

    public SimpleDraweeView(Context context) {
        this(context, null);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHierarchy = new GenericDraweeHierarchy(this);
        // Fresco is initialized here if needed, unlike Fresco's own view, which throws when
        // Fresco.initialize was not called first.
        Fresco.initialize(context);
    }

    public GenericDraweeHierarchy getHierarchy() {
        return mHierarchy;
    }

    public void setImageURI(String uriString) {
        setImageURI(uriString == null || uriString.isEmpty() ? null : Uri.parse(uriString));
    }

    @Override
    public void setImageURI(Uri uri) {
        Picasso picasso = Fresco.getImagePipelineFactory().getPicasso();
        picasso.cancelRequest(this);
        mHierarchy.showPlaceholder();
        if (uri == null) return;
        picasso.load(uri).noPlaceholder().noFade().into(this, new Callback() {
            @Override
            public void onSuccess() {
                mHierarchy.showActual();
            }

            @Override
            public void onError() {
            }
        });
    }
}
