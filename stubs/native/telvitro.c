/*
 * Stand-in for libtelvitro, the app's own native decoder library that
 * tw.com.telvitro.Kernel loads (the real one can't be had).
 *
 * decoder() reads one symbol with libzbar (QR, EAN/UPC, Code 128, Code 39,
 * I2/5), then with libdmtx (DataMatrix) when zbar found nothing, and returns
 * "<F>#1#<text>" as Kernel's callers read it, or "" when nothing is found.
 * A QR symbol that is one part of a structured-append series is read first,
 * with zxing-cpp (structured_append.cpp), and returned as type 2.
 * The app's own 2D format (qm, F = 2) and its encrypted content have no public
 * coder: no qm symbol is found, and encDecoder() returns "".
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <zbar.h>
#include <dmtx.h>

/* Milliseconds libdmtx may spend looking for a DataMatrix. */
#define DMTX_TIMEOUT 300

char *read_qr_part(const unsigned char *gray, int w, int h);

/* Builds the Java string with new String(bytes, "UTF-8"). */
static jstring make_string(JNIEnv *env, const char *s, int len)
{
	jclass cls = (*env)->FindClass(env, "java/lang/String");
	jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "([BLjava/lang/String;)V");
	jbyteArray bytes = (*env)->NewByteArray(env, len);
	(*env)->SetByteArrayRegion(env, bytes, 0, len, (const jbyte *)s);
	return (jstring)(*env)->NewObject(env, cls, init, bytes, (*env)->NewStringUTF(env, "UTF-8"));
}

/* Returns "<code>#1#<data>". */
static jstring make_result(JNIEnv *env, char code, const char *data, int len)
{
	char *s = malloc(len + 4);
	jstring r;
	s[0] = code;
	memcpy(s + 1, "#1#", 3);
	memcpy(s + 4, data, len);
	r = make_string(env, s, len + 4);
	free(s);
	return r;
}

static char zbar_code(zbar_symbol_type_t type)
{
	switch (type) {
	case ZBAR_I25: return '0';
	case ZBAR_QRCODE: return '1';
	case ZBAR_EAN13: return '4';
	case ZBAR_EAN8: return '5';
	case ZBAR_UPCE: return '6';
	case ZBAR_CODE39: return '7';
	case ZBAR_CODE128: return '8';
	case ZBAR_UPCA: return '9';
	default: return 0;
	}
}

JNIEXPORT jstring JNICALL Java_tw_com_telvitro_Kernel_decoder(JNIEnv *env, jobject obj,
		jbyteArray data, jint w, jint h, jint bpp, jint flags, jint rout)
{
	int n = w * h, i;
	unsigned char *gray;
	jbyte *pixels;
	jstring result = NULL;
	zbar_image_scanner_t *scanner;
	zbar_image_t *image;
	const zbar_symbol_t *sym;

	if (data == NULL || w <= 0 || h <= 0 || (*env)->GetArrayLength(env, data) < n * (bpp == 32 ? 4 : 1))
		return make_string(env, "", 0);

	/* 8 bpp is gray, 32 bpp is R,G,B,A as Bitmap.copyPixelsToBuffer gives it. */
	gray = malloc(n);
	pixels = (*env)->GetByteArrayElements(env, data, NULL);
	if (bpp == 32) {
		unsigned char *p = (unsigned char *)pixels;
		for (i = 0; i < n; i++, p += 4)
			gray[i] = (p[0] * 77 + p[1] * 150 + p[2] * 29) >> 8;
	} else {
		memcpy(gray, pixels, n);
	}
	(*env)->ReleaseByteArrayElements(env, data, pixels, JNI_ABORT);

	if (flags & 0x1) {
		char *part = read_qr_part(gray, w, h);
		if (part != NULL) {
			result = make_string(env, part, strlen(part));
			free(part);
			free(gray);
			return result;
		}
	}

	scanner = zbar_image_scanner_create();
	zbar_image_scanner_set_config(scanner, 0, ZBAR_CFG_ENABLE, 0);
	if (flags & 0x1)
		zbar_image_scanner_set_config(scanner, ZBAR_QRCODE, ZBAR_CFG_ENABLE, 1);
	if (flags & 0x10)
		zbar_image_scanner_set_config(scanner, ZBAR_CODE128, ZBAR_CFG_ENABLE, 1);
	if (flags & 0x20)
		zbar_image_scanner_set_config(scanner, ZBAR_CODE39, ZBAR_CFG_ENABLE, 1);
	if (flags & 0x1000)
		zbar_image_scanner_set_config(scanner, ZBAR_I25, ZBAR_CFG_ENABLE, 1);
	if (flags & 0x20700) {
		zbar_image_scanner_set_config(scanner, ZBAR_EAN13, ZBAR_CFG_ENABLE, 1);
		zbar_image_scanner_set_config(scanner, ZBAR_EAN8, ZBAR_CFG_ENABLE, 1);
		zbar_image_scanner_set_config(scanner, ZBAR_UPCE, ZBAR_CFG_ENABLE, 1);
		zbar_image_scanner_set_config(scanner, ZBAR_UPCA, ZBAR_CFG_ENABLE, 1);
	}
	image = zbar_image_create();
	zbar_image_set_format(image, zbar_fourcc('Y', '8', '0', '0'));
	zbar_image_set_size(image, w, h);
	zbar_image_set_data(image, gray, n, NULL);
	if (zbar_scan_image(scanner, image) > 0) {
		for (sym = zbar_image_first_symbol(image); sym != NULL && result == NULL; sym = zbar_symbol_next(sym))
			if (zbar_code(zbar_symbol_get_type(sym)))
				result = make_result(env, zbar_code(zbar_symbol_get_type(sym)),
						zbar_symbol_get_data(sym), zbar_symbol_get_data_length(sym));
	}
	zbar_image_destroy(image);
	zbar_image_scanner_destroy(scanner);

	if (result == NULL && (flags & 0x4)) {
		DmtxImage *img = dmtxImageCreate(gray, w, h, DmtxPack8bppK);
		DmtxDecode *dec = dmtxDecodeCreate(img, 1);
		DmtxTime timeout = dmtxTimeAdd(dmtxTimeNow(), DMTX_TIMEOUT);
		DmtxRegion *reg = dmtxRegionFindNext(dec, &timeout);
		if (reg != NULL) {
			DmtxMessage *msg = dmtxDecodeMatrixRegion(dec, reg, DmtxUndefined);
			if (msg != NULL) {
				result = make_result(env, '3', (const char *)msg->output, msg->outputIdx);
				dmtxMessageDestroy(&msg);
			}
			dmtxRegionDestroy(&reg);
		}
		dmtxDecodeDestroy(&dec);
		dmtxImageDestroy(&img);
	}
	free(gray);
	return result != NULL ? result : make_string(env, "", 0);
}

/* Password-protected qm content: no public coder, so every password is refused. */
JNIEXPORT jstring JNICALL Java_tw_com_telvitro_Kernel_encDecoder(JNIEnv *env, jobject obj,
		jstring password, jstring cipher, jint iv, jint cs1)
{
	return make_string(env, "", 0);
}
