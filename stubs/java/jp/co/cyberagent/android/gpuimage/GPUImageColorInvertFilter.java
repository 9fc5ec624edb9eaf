// Stand-in for GPUImage 1.x's GPUImageColorInvertFilter (jp.co.cyberagent.android.gpuimage), which no registry
// serves: the served GPUImage 2.1.0 has the same filter in its filter package, so this is that filter.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageColorInvertFilter extends jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter {
}
