/*
 * Stand-in for the libpng binding: the native side of libpng.PNG, written from the project's
 * calls, not from the real binding. It uses Debian's libpng (libpng-dev).
 */
#include <jni.h>
#include <png.h>
#include <setjmp.h>
#include <stdio.h>
#include <stdlib.h>
#include "libpng_PNG.h"

/* The pixels of the last successful loadPNG: RGBA floats in 0..1, row by row from the top. */
static float *loaded = NULL;
static int loadedWidth = 0, loadedHeight = 0;

static void release(JNIEnv *env, jstring jfilename, const char *filename)
{
    (*env)->ReleaseStringUTFChars(env, jfilename, filename);
}

JNIEXPORT jboolean JNICALL Java_libpng_PNG_loadPNG(JNIEnv *env, jclass cls, jstring jfilename,
                                                   jintArray jwidth, jintArray jheight)
{
    const char *filename = (*env)->GetStringUTFChars(env, jfilename, NULL);
    FILE *file = fopen(filename, "rb");
    release(env, jfilename, filename);
    if (file == NULL)
        return JNI_FALSE;

    png_structp png = png_create_read_struct(PNG_LIBPNG_VER_STRING, NULL, NULL, NULL);
    png_infop info = png ? png_create_info_struct(png) : NULL;
    /* volatile: changed between setjmp and a possible longjmp. */
    png_bytep volatile data = NULL;
    png_bytep *volatile rows = NULL;
    float *volatile pixels = NULL;
    if (info == NULL || setjmp(png_jmpbuf(png))) {
        png_destroy_read_struct(&png, &info, NULL);
        free(pixels);
        free(data);
        free(rows);
        fclose(file);
        return JNI_FALSE;
    }
    png_init_io(png, file);
    png_read_info(png, info);

    /* Every colour type and depth becomes RGBA of 8 or 16 bits. */
    png_set_expand(png);
    png_set_gray_to_rgb(png);
    png_set_add_alpha(png, 0xffff, PNG_FILLER_AFTER);
    png_set_interlace_handling(png);
    png_read_update_info(png, info);

    png_uint_32 width = png_get_image_width(png, info), height = png_get_image_height(png, info);
    int depth = png_get_bit_depth(png, info);
    size_t rowBytes = png_get_rowbytes(png, info);
    data = malloc(rowBytes * height);
    rows = malloc(sizeof(png_bytep) * height);
    pixels = malloc(sizeof(float) * 4 * (size_t)width * height);
    if (data == NULL || rows == NULL || pixels == NULL)
        png_error(png, "out of memory");
    for (png_uint_32 y = 0; y < height; y++)
        rows[y] = data + y * rowBytes;
    png_read_image(png, rows);
    png_read_end(png, NULL);

    size_t count = 4 * (size_t)width * height;
    for (size_t i = 0; i < count; i++)
        pixels[i] = depth == 16 ? ((data[2 * i] << 8) | data[2 * i + 1]) / 65535.0f : data[i] / 255.0f;

    png_destroy_read_struct(&png, &info, NULL);
    free(data);
    free(rows);
    fclose(file);

    free(loaded);
    loaded = pixels;
    loadedWidth = width;
    loadedHeight = height;
    jint w = width, h = height;
    (*env)->SetIntArrayRegion(env, jwidth, 0, 1, &w);
    (*env)->SetIntArrayRegion(env, jheight, 0, 1, &h);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_libpng_PNG_getLoadData(JNIEnv *env, jclass cls, jfloatArray red,
                                                   jfloatArray green, jfloatArray blue, jfloatArray alpha)
{
    jfloatArray channels[4] = { red, green, blue, alpha };
    size_t count = (size_t)loadedWidth * loadedHeight;
    for (int c = 0; c < 4; c++) {
        size_t length = (*env)->GetArrayLength(env, channels[c]);
        if (length > count)
            length = count;
        jfloat *buffer = (*env)->GetFloatArrayElements(env, channels[c], NULL);
        for (size_t i = 0; i < length; i++)
            buffer[i] = loaded[4 * i + c];
        (*env)->ReleaseFloatArrayElements(env, channels[c], buffer, 0);
    }
}

static png_byte toByte(float value)
{
    if (!(value > 0))
        return 0;
    if (value >= 1)
        return 255;
    return (png_byte)(value * 255 + 0.5f);
}

JNIEXPORT jboolean JNICALL Java_libpng_PNG_savePNG(JNIEnv *env, jclass cls, jstring jfilename,
                                                   jint width, jint height, jfloatArray red,
                                                   jfloatArray green, jfloatArray blue, jfloatArray alpha)
{
    jfloatArray channels[4] = { red, green, blue, alpha };
    size_t count = (size_t)width * height;
    for (int c = 0; c < 4; c++)
        if ((size_t)(*env)->GetArrayLength(env, channels[c]) < count)
            return JNI_FALSE;
    png_bytep data = malloc(4 * count);
    if (data == NULL)
        return JNI_FALSE;
    for (int c = 0; c < 4; c++) {
        jfloat *buffer = (*env)->GetFloatArrayElements(env, channels[c], NULL);
        for (size_t i = 0; i < count; i++)
            data[4 * i + c] = toByte(buffer[i]);
        (*env)->ReleaseFloatArrayElements(env, channels[c], buffer, JNI_ABORT);
    }

    const char *filename = (*env)->GetStringUTFChars(env, jfilename, NULL);
    FILE *file = fopen(filename, "wb");
    release(env, jfilename, filename);
    png_structp png = file ? png_create_write_struct(PNG_LIBPNG_VER_STRING, NULL, NULL, NULL) : NULL;
    png_infop info = png ? png_create_info_struct(png) : NULL;
    if (info == NULL || setjmp(png_jmpbuf(png))) {
        png_destroy_write_struct(&png, &info);
        free(data);
        if (file)
            fclose(file);
        return JNI_FALSE;
    }
    png_init_io(png, file);
    png_set_IHDR(png, info, width, height, 8, PNG_COLOR_TYPE_RGBA, PNG_INTERLACE_NONE,
                 PNG_COMPRESSION_TYPE_DEFAULT, PNG_FILTER_TYPE_DEFAULT);
    png_write_info(png, info);
    for (jint y = 0; y < height; y++)
        png_write_row(png, data + 4 * (size_t)y * width);
    png_write_end(png, NULL);
    png_destroy_write_struct(&png, &info);
    free(data);
    return fclose(file) == 0 ? JNI_TRUE : JNI_FALSE;
}
