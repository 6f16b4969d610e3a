/*
 * native-yuv-to-buffer-lib: the capture screen's native helpers (CameraActivity).
 * yuvToBuffer packs the three planes of a YUV_420_888 image into one I420 buffer
 * (width*height Y bytes, then the U and V quarter planes), the layout of rgbMat.
 * computeSharpnessWithScaleFactor is the focus measure shown live and written per frame.
 */
#include <jni.h>
#include <stdlib.h>

static void copy_plane(const unsigned char *src, jlong cap, int pixel_stride, int row_stride,
                       int w, int h, unsigned char *dst) {
    for (int r = 0; r < h; r++) {
        for (int c = 0; c < w; c++) {
            jlong i = (jlong) r * row_stride + (jlong) c * pixel_stride;
            *dst++ = i < cap ? src[i] : 0;
        }
    }
}

JNIEXPORT jbyteArray JNICALL Java_com_melsatro_app_CameraActivity_yuvToBuffer(
        JNIEnv *env, jobject self, jobject y, jobject u, jobject v,
        jint yPixelStride, jint yRowStride, jint uPixelStride, jint uRowStride,
        jint vPixelStride, jint vRowStride, jint width, jint height) {
    jint cw = width / 2, ch = height / 2;
    jint size = width * height + 2 * cw * ch;
    unsigned char *out = malloc(size);
    if (out == NULL) return NULL;
    jobject planes[3] = {y, u, v};
    jint ps[3] = {yPixelStride, uPixelStride, vPixelStride};
    jint rs[3] = {yRowStride, uRowStride, vRowStride};
    jint ws[3] = {width, cw, cw}, hs[3] = {height, ch, ch};
    unsigned char *dst = out;
    for (int p = 0; p < 3; p++) {
        const unsigned char *src = (*env)->GetDirectBufferAddress(env, planes[p]);
        jlong cap = (*env)->GetDirectBufferCapacity(env, planes[p]);
        if (src == NULL) { free(out); return NULL; }
        copy_plane(src, cap, ps[p], rs[p], ws[p], hs[p], dst);
        dst += (jlong) ws[p] * hs[p];
    }
    jbyteArray result = (*env)->NewByteArray(env, size);
    if (result != NULL) (*env)->SetByteArrayRegion(env, result, 0, size, (const jbyte *) out);
    free(out);
    return result;
}

/*
 * Mean absolute 4-neighbour Laplacian of the luma rows topRow..bottomRow-1; responses below
 * threshold count as noise (0). The mean is multiplied by scaleFactor.
 */
JNIEXPORT jfloat JNICALL Java_com_melsatro_app_CameraActivity_computeSharpnessWithScaleFactor(
        JNIEnv *env, jobject self, jbyteArray array, jint height, jint width, jint topRow,
        jint bottomRow, jint threshold, jfloat scaleFactor) {
    if (array == NULL || width < 3 || height < 3) return 0.0f;
    jsize len = (*env)->GetArrayLength(env, array);
    if ((jlong) width * height > len) return 0.0f;
    if (topRow < 1) topRow = 1;
    if (bottomRow > height - 1) bottomRow = height - 1;
    if (bottomRow <= topRow) return 0.0f;
    jbyte *px = (*env)->GetByteArrayElements(env, array, NULL);
    const unsigned char *y = (const unsigned char *) px;
    double sum = 0.0;
    long count = 0;
    for (int r = topRow; r < bottomRow; r++) {
        const unsigned char *row = y + (long) r * width;
        for (int c = 1; c < width - 1; c++) {
            int lap = 4 * row[c] - row[c - 1] - row[c + 1] - row[c - width] - row[c + width];
            if (lap < 0) lap = -lap;
            if (lap >= threshold) sum += lap;
            count++;
        }
    }
    (*env)->ReleaseByteArrayElements(env, array, px, JNI_ABORT);
    return count == 0 ? 0.0f : (jfloat) (sum / count * scaleFactor);
}
