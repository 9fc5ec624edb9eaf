// Stand-in for fresco-processors' GPUFilterPostprocessor, which no registry serves: a Fresco postprocessor that
// runs a GPUImage filter (served GPUImage 2.1.0) over the decoded image and hands the result on.
package com.velvoza.dalu.imageloader.processors.gpu;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.imagepipeline.request.BasePostprocessor;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public abstract class GPUFilterPostprocessor extends BasePostprocessor {

    private final Context context;
    private final GPUImageFilter filter;

    public GPUFilterPostprocessor(Context context, GPUImageFilter filter) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.filter = filter;
    }

    @Override
    public void process(Bitmap dest, Bitmap source) {
        GPUImage gpuImage = new GPUImage(context);
        gpuImage.setImage(source);
        gpuImage.setFilter(filter);
        super.process(dest, gpuImage.getBitmapWithFilterApplied());
    }
}
