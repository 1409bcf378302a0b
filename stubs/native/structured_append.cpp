/*
 * Part of the libtelvitro stand-in (see telvitro.c): reads a QR symbol that is
 * one part of a structured-append series with Debian's zxing-cpp, which gives
 * the series header that libzbar does not.
 */
#define ZX_USE_UTF8
#include <ZXing/ReadBarcode.h>
#include <cstdlib>
#include <cstring>
#include <string>

/*
 * Returns a malloc'd "1#2#<series parity>:<part parity>:<index>:<last index>:<length>#<Base64 of the bytes>"
 * as Kernel's callers read it, or NULL when the image holds no such part.
 */
extern "C" char *read_qr_part(const unsigned char *gray, int w, int h)
{
	static const char b64[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	ZXing::Result r = ZXing::ReadBarcode({gray, w, h, ZXing::ImageFormat::Lum},
			ZXing::DecodeHints().setFormats(ZXing::BarcodeFormat::QRCode));
	if (!r.isValid() || !r.isPartOfSequence())
		return NULL;
	const ZXing::ByteArray &bytes = r.bytes();
	int parity = 0, n = bytes.size();
	for (int i = 0; i < n; i++)
		parity ^= bytes[i];
	std::string s = "1#2#" + r.sequenceId() + ":" + std::to_string(parity) + ":" + std::to_string(r.sequenceIndex())
			+ ":" + std::to_string(r.sequenceSize() - 1) + ":" + std::to_string(n) + "#";
	for (int i = 0; i < n; i += 3) {
		int v = bytes[i] << 16 | (i + 1 < n ? bytes[i + 1] << 8 : 0) | (i + 2 < n ? bytes[i + 2] : 0);
		s += b64[v >> 18];
		s += b64[v >> 12 & 63];
		s += i + 1 < n ? b64[v >> 6 & 63] : '=';
		s += i + 2 < n ? b64[v & 63] : '=';
	}
	return strdup(s.c_str());
}
