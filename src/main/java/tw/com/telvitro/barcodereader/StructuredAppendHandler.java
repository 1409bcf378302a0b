package tw.com.telvitro.barcodereader;

import android.os.Bundle;
import android.os.Message;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import tw.com.telvitro.ui.UiHelper;
import tw.com.quickmarklite.R;

/**
 * Collects the parts of a structured append series (at most 16 codes). It stores their decoded
 * bodies in one temporary private file in scan order. Once every part is in and the checksum
 * matches, it writes them out in index order to one file named after the content type.
 */
public final class StructuredAppendHandler {
    private CameraActivity activity;
    private int expectedPartCount = 0;
    private int sessionId = -1;
    private int bytesWritten = 0;
    private int xorChecksum = 0;
    /**
     * Indexed by part number 0..15; 1 marks a part as received.
     */
    private int[] partReceived = new int[16];
    /**
     * Byte offset of each part in the temporary file, or -1 while that part is missing. Parts
     * arrive in any order, so the file is not in index order.
     */
    private int[] partOffsets = new int[16];
    private int[] partLengths = new int[16];
    /**
     * Set by the header parsers; element 0 holds the declared content length.
     */
    private String[] headerFields = new String[2];
    /**
     * Where the body starts inside the first part. It is shared between the parsers and
     * assembleStoredParts and is reset to 0 after use.
     */
    private int bodyOffset = 0;
    private String fileName;
    private String tempFileName = "satmp.txt";

    protected StructuredAppendHandler() {
    }

    /**
     * Handles a stuctured append part
     */
    protected final void handleMessagePart(final CameraActivity activity, final String[] resultFields) {
        this.activity = activity;

        // The third field reads "seriesParity:partParity:index:last:length". A missing or
        // non-numeric field throws here, before any state is changed.
        String[] partHeader = resultFields[2].split(":");
        int seriesParity = Integer.parseInt(partHeader[0]);
        int partParity = Integer.parseInt(partHeader[1]);
        int index = Integer.parseInt(partHeader[2]);
        int last = Integer.parseInt(partHeader[3]);
        int length = Integer.parseInt(partHeader[4]);
        boolean append = true;

        // Parts outside the 16 slots are ignored and leave the state untouched.
        if (index < 0 || index >= partReceived.length) {
            return;
        }

        this.activity.collectingParts = true;

        // "last" is the highest part index, so a series with parts 0..3 has last 3 and 4 parts.
        int partCount = last + 1;
        // If this isn't the first scanned code, and the code is
        // from a different series or declares a different number
        // of parts, then start over with a clean slate
        if (!(this.activity.receivedPartCount == 0)
                && (sessionId != seriesParity || partCount != expectedPartCount)) {
            this.activity.receivedPartCount = 0;
            this.activity.viewfinderView.setReceivedParts(null);
            this.activity.viewfinderView.setPartCount(0);
            this.activity.viewfinderView.invalidate();
        }

        // Start over with a clean slate, if no scans have yet occured
        if (this.activity.receivedPartCount == 0) {
            // Offsets go back to -1 because assembleStoredParts stops at the first part without an
            // offset.
            bytesWritten = 0;
            sessionId = -1;
            xorChecksum = 0;
            for (int i = 0; i < 16; i++) {
                partReceived[i] = 0;
                partOffsets[i] = -1;
                partLengths[i] = 0;
            }
        }

        // Keep track of the number of parts in the series
        expectedPartCount = last + 1;

        // Skip parts that were already received
        if (partReceived[index] != 1) {

            // The first part of a series truncates the temporary file, dropping bytes left from an
            // earlier series; later parts are appended.
            if (this.activity.receivedPartCount == 0) {
                append = false;
            }

            // Remember the series this part belongs to.
            sessionId = seriesParity;

            // Store the content offset in the file
            partOffsets[index] = bytesWritten;

            // Throws IllegalArgumentException on malformed Base64; it is not caught here.
            byte[] base64decoded = decodeBase64Chars(resultFields[3].toCharArray());

            // Store the content length and write it to disk
            partLengths[index] = length;
            // Only the first length bytes of the decoded data are written. A length beyond the
            // decoded size fails the write and leaves the part unmarked and uncounted, so a later
            // scan of it is accepted.
            if (writeToFile(base64decoded, append, length, tempFileName)) {
                // Mark this part as received, and count it.
                partReceived[index] = 1;
                this.activity.receivedPartCount++;

                // Calculate a running checksum XOR
                xorChecksum = xorChecksum ^ partParity;

                // Check to see if this was the last code that
                // was needed. If so, then check against the
                // XOR checksum to see if they match,
                // and, If they do, then read the stored content.
                if (this.activity.receivedPartCount == expectedPartCount) {
                    // First validate checksum
                    if (xorChecksum != seriesParity) {
                        // The XOR of every part's parity must equal seriesParity, which is also the
                        // series id. For example, parities 5 and 3 give 6 and match only 6. On a
                        // mismatch receivedPartCount drops to 0, so the next scan clears all state.
                        this.activity.receivedPartCount = 0;
                        this.activity.viewfinderView.setReceivedParts(null);
                        this.activity.viewfinderView.setPartCount(0);
                        this.activity.viewfinderView.invalidate();
                    } else {
                        // Assemble the stored content into the output file.
                        if (!assembleStoredParts(tempFileName)) {
                            this.activity.receivedPartCount = 0;
                            this.activity.viewfinderView.setReceivedParts(null);
                            this.activity.viewfinderView.setPartCount(0);
                            this.activity.viewfinderView.invalidate();
                        } else {
                            // All OK, so delete file.
                            this.activity.deleteFile(tempFileName);

                        }
                    }
                }

            }

        }
    }

    /**
     * Finishes all actions required after reading in a full Structured Append
     * series
     * 
     * @return true if full series has been received
     */
    protected final boolean finishTransfer() {
        // The series counts as complete once the number of accepted scans equals the declared part
        // count.
        if (this.activity.receivedPartCount == expectedPartCount) {
            expectedPartCount = 0;
            sessionId = -1;
            this.activity.receivedPartCount = 0;
            bytesWritten = 0;
            expectedPartCount = 0;
            xorChecksum = 0;

            // Open the viewer.
            openViewer(fileName);

            // expectedPartCount is already 0 here, so the view receives the part marks with a part
            // count of 0.
            this.activity.viewfinderView.setReceivedParts(partReceived);
            this.activity.viewfinderView.setPartCount(expectedPartCount);

            return true;
        } else {
            // While a series is being decoded the view shows which parts are in; otherwise the
            // indicator is cleared.
            if (this.activity.collectingParts) {
                this.activity.viewfinderView.setReceivedParts(partReceived);
                this.activity.viewfinderView.setPartCount(expectedPartCount);
                this.activity.viewfinderView.invalidate();
            } else {
                this.activity.viewfinderView.setReceivedParts(null);
                this.activity.viewfinderView.setPartCount(0);
                this.activity.viewfinderView.invalidate();
            }

            // Either way the camera preview is restarted for the next scan.
            Message.obtain(this.activity.getHandler(), R.id.restart_preview).sendToTarget();
            return false;
        }
    }

    /**
     * Read the stored structured append content.
     * 
     * @param fname
     *            the temporary file name
     * @return true if the stored content was written out
     */
    private boolean assembleStoredParts(String fname) {
        FileInputStream fis = null;

        try {
            fis = this.activity.openFileInput(fname);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            fis = null;
        }

        if (fis != null) {
            byte[] fileInBytes = null;

            try {
                // The whole temporary file is read into memory, and the part offsets index into
                // this array.
                fileInBytes = new byte[(int) fis.getChannel().size()];
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    fis.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                return false;
            }

            // Put the stored file into a byte array
            try {
                fis.read(fileInBytes);
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    fis.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                return false;
            }

            // Part 0 carries the header, if any, and decides the output file name.
            if (partOffsets[0] != -1) {
                if (!isWithin(fileInBytes, partOffsets[0], partLengths[0])) {
                    try {
                        fis.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    return false;
                }
                byte[] firstPart = new byte[partLengths[0]];
                System.arraycopy(fileInBytes, partOffsets[0], firstPart, 0,
                        partLengths[0]);

                // Check to see if this starts with a content header or a
                // media header
                boolean hasContentHeader = false;
                int contentLength = 0;
                int firstBodyLength = 0;
                boolean hasHeader = false;

                // A content header looks like "CNTS:TYPE:image/png;LNG:1200;BODY:" followed by the
                // body. That leaves "1200" in headerFields[0] and bodyOffset just past "BODY:".
                hasContentHeader = parseContentHeader(firstPart);
                if (hasContentHeader) {
                    // Get the declared length of the content and the part of
                    // it held by the first code
                    contentLength = Integer.parseInt(headerFields[0]);
                    // Example: a 100-byte first part with a 30-byte header has a 70-byte body, so
                    // of a declared 1200 bytes, 1130 must come from later parts.
                    firstBodyLength = partLengths[0] - bodyOffset;
                    hasHeader = true;
                } else {
                    // A media header carries "MEDIA" from its third character and uses LEN and
                    // FILE where the content header uses LNG and BODY.
                    hasHeader = parseMediaHeader(firstPart);
                    if (hasHeader) {
                        // headerFields[0] must be numeric here, or parseInt throws
                        // NumberFormatException.
                        contentLength = Integer.parseInt(headerFields[0]);
                        firstBodyLength = partLengths[0] - bodyOffset;
                    } else if (firstPart.length > 9) {
                        // No header, so guess the file type from its signature
                        if (firstPart[0] == 71 && firstPart[1] == 73 && firstPart[2] == 70) {
                            // "GIF"
                            this.fileName = "telvitro_sa.gif";
                        } else if (firstPart[6] == 74 && firstPart[7] == 70
                                && firstPart[8] == 73 && firstPart[9] == 70) {
                            // "JFIF"
                            this.fileName = "telvitro_sa.jpg";
                        } else if (firstPart[1] == 80 && firstPart[2] == 78 && firstPart[3] == 71) {
                            // "PNG"
                            this.fileName = "telvitro_sa.png";
                        } else if (firstPart[0] == 77 && firstPart[1] == 84
                                && firstPart[2] == 104 && firstPart[3] == 100) {
                            // "MThd"
                            this.fileName = "telvitro_sa.mid";
                        } else {
                            this.fileName = "telvitro_sa.txt";
                        }
                    } else {
                        // Under 10 bytes there is too little to test the signatures, which read up
                        // to index 9.
                        this.fileName = "telvitro_sa.txt";
                    }
                }

                // A body offset past the end of the first part would give a negative array size
                // below. bodyOffset is reset because it outlives this call.
                if (hasHeader && (bodyOffset < 0 || bodyOffset > partLengths[0])) {
                    bodyOffset = 0;
                    try {
                        fis.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    return false;
                }

                FileOutputStream fos = null;

                try {
                    // MODE_PRIVATE replaces any earlier file of the same name.
                    fos = this.activity.openFileOutput(fileName, android.content.Context.MODE_PRIVATE);
                } catch (IOException e) {
                    try {
                        fis.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    return false;
                }

                // Write the first part, skipping its header if it has one.
                try {
                    if (hasHeader) {
                        byte[] firstBody = new byte[partLengths[0] - bodyOffset];
                        System.arraycopy(fileInBytes, partOffsets[0] + bodyOffset,
                                firstBody, 0, firstBodyLength);
                        fos.write(firstBody);
                        bodyOffset = 0;
                    } else {
                        // Binary data, write everything.
                        fos.write(firstPart);
                    }
                    if (hasHeader) {
                        // Count the first part's body against the declared
                        // length of the content.
                        contentLength = contentLength - firstBodyLength;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    try {
                        fis.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    return false;
                }
                // Write the remaining parts, truncating media content to its
                // declared length.
                for (int i = 1; i < 16; i++) {
                    // Parts are written in index order, and the first missing index ends the
                    // output.
                    if (partOffsets[i] == -1) {
                        break;
                    }
                    if (hasHeader) {
                        // Example: with 1130 bytes left and parts of 1000 bytes, part 1 keeps 1000
                        // and leaves 130. Part 2 reaches -870 and keeps 130. Part 3 and later keep
                        // 0.
                        contentLength = contentLength - partLengths[i];
                        if (contentLength < 0) {
                            partLengths[i] += contentLength;
                        }
                        if (partLengths[i] < 0) {
                            partLengths[i] = 0;
                        }
                    }
                    // Guards the copy against offsets or lengths outside the file contents.
                    if (!isWithin(fileInBytes, partOffsets[i], partLengths[i])) {
                        try {
                            fos.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                        try {
                            fis.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                        return false;
                    }
                    byte[] contentPiece = new byte[partLengths[i]];
                    System.arraycopy(fileInBytes, partOffsets[i], contentPiece, 0,
                            partLengths[i]);
                    try {
                        fos.write(contentPiece);
                    } catch (IOException e) {
                        e.printStackTrace();
                        try {
                            fis.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                        return false;
                    }
                }
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }

            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        // Reached when the temporary file cannot be opened.
        return false;
    }

    private static boolean isWithin(final byte[] buf, final int offset, final int length) {
        // Written as offset <= buf.length - length so that a large offset plus length cannot
        // overflow int.
        return offset >= 0 && length >= 0 && offset <= buf.length - length;
    }

    /**
     * Writes given byte to a file.
     * 
     * @param data
     *            byte array
     * @param append
     *            {@code true} = appending; {@code false} truncate if exists
     * @param length
     *            the length in bytes to write
     * @param fname
     *            the file name
     * @return {@code true} if the byte array were saved, {@code false}
     *         otherwise
     */
    private boolean writeToFile(final byte[] data, final boolean append, final int length,
            final String fname) {
        FileOutputStream fos = null;

        // length may be shorter than data; only that prefix is written.
        if (data == null || length < 0 || length > data.length) {
            return false;
        }

        if (append) {
            try {
                fos = this.activity.openFileOutput(fname, android.content.Context.MODE_APPEND);
            } catch (IOException e) {
                return false;
            }
        } else {
            try {
                fos = this.activity.openFileOutput(fname, android.content.Context.MODE_PRIVATE);
            } catch (IOException e) {
                return false;
            }
        }

        try {
            if (fos != null) {
                fos.write(data, 0, length);
                // The file size after this write becomes the offset of the next part.
                bytesWritten = (int) fos.getChannel().size();
                fos.close();
            } else {
                return false;
            }
        } catch (IOException ioe) {
            return false;
        }

        return true;
    }

    /**
     * Base64-decode an input <code>char</code> array into a (smaller)
     * <code>byte</code> array.
     * 
     * @param in
     *            the <code>char</code> array to decode
     * @return A <code>byte</code> array.
     */
    private static byte[] decodeBase64Chars(final char[] in) {
        // Input must be padded to a multiple of 4 characters, or IllegalArgumentException is
        // thrown.
        int iLen = in.length;
        if (iLen % 4 != 0) {
            throw new IllegalArgumentException("Length of Base64 encoded "
                    + "input string is not a multiple of 4.");
        }

        while (iLen > 0 && in[iLen - 1] == '=') {
            iLen--;
        }

        // Padding is stripped first, so "QUI=" counts 3 characters and yields 3*3/4 = 2 bytes.
        int oLen = iLen * 3 / 4;
        byte[] out = new byte[oLen];

        for (int iIdx = 0, oIdx = 0; iIdx < iLen;) {
            char i0 = in[iIdx++];
            char i1 = in[iIdx++];
            // Missing characters of the last group decode as 'A', which is 0, and the output bound
            // keeps their bytes from being stored.
            char i2 = iIdx < iLen ? in[iIdx++] : 'A';
            char i3 = iIdx < iLen ? in[iIdx++] : 'A';
            // Checked before the table lookup, which has only 128 entries.
            if (i0 > 127 || i1 > 127 || i2 > 127 || i3 > 127) {
                throw new IllegalArgumentException(
                        "Illegal character in Base64 encoded data.");
            }
            byte b0 = base64Reverse[i0];
            byte b1 = base64Reverse[i1];
            byte b2 = base64Reverse[i2];
            byte b3 = base64Reverse[i3];
            // '=' inside the data also maps to -1 and is rejected.
            if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0) {
                throw new IllegalArgumentException(
                        "Illegal character in Base64 encoded data.");
            }
            int o0 = (b0 << 2) | (b1 >>> 4);
            int o1 = ((b1 & 0xf) << 4) | (b2 >>> 2);
            int o2 = ((b2 & 3) << 6) | b3;
            out[oIdx++] = (byte) o0;
            if (oIdx < oLen) {
                out[oIdx++] = (byte) o1;
            }
            if (oIdx < oLen) {
                out[oIdx++] = (byte) o2;
            }
        }
        return out;
    }

    /**
     * Refreshes the screen showing the number of structured append codes
     * currently scanned
     */
    private void refreshView() {
        if (activity.collectingParts) {
            activity.viewfinderView.setReceivedParts(partReceived);
            activity.viewfinderView.setPartCount(expectedPartCount);
            activity.viewfinderView.invalidate();
        } else {
            activity.viewfinderView.setReceivedParts(null);
            activity.viewfinderView.setPartCount(0);
            activity.viewfinderView.invalidate();
        }
    }

    /**
     * Checks if there is a media response in given byte array. Ascii encoding
     * must be assumed.
     * 
     * @param firstPart
     *            the array of byte containing the first SA part
     * @return {@code true} if parsed {@code false} otherwise
     */
    private boolean parseMediaHeader(final byte[] firstPart) {

        // One char per byte, so string indexes equal byte offsets in the part.
        StringBuffer sb = new StringBuffer(firstPart.length * 2);
        for (int i = 0; i < firstPart.length; i++) {
            sb.append((char) firstPart[i]);
        }

        String[] contentLead = sb.toString().split(":");
        // The media marker starts at the third character of the first field.
        if (contentLead.length > 3 && contentLead[0].startsWith("MEDIA", 2)) {

            // Get the index of where the body begins
            this.bodyOffset = sb.toString().indexOf("FILE:");
            // If "FILE:" is absent, indexOf gives -1 and bodyOffset becomes 4.
            this.bodyOffset = this.bodyOffset + 5;

            // We now know that the code is media response,
            // now we have to parse the media response and
            // set the filename properly
            String[] contentTypeFields = contentLead[2].split(";");

            this.headerFields = contentLead[3].split(";");

            // Begin attempting the extraction of the data
            if (contentLead[1].equals("TYPE") && contentTypeFields.length > 1
                    && contentTypeFields[1].equals("LEN")
                    && this.headerFields.length > 1
                    && this.headerFields[1].equals("FILE")) {
                String mediaType = contentTypeFields[0];
                if (mediaType.equals("image/gif")) {
                    this.fileName = "telvitro_sa.gif";
                    return true;
                } else if (mediaType.equals("image/jpeg")) {
                    this.fileName = "telvitro_sa.jpg";
                    return true;
                } else if (mediaType.equals("image/png")) {
                    this.fileName = "telvitro_sa.png";
                    return true;
                } else if (mediaType.equals("audio/midi")) {
                    this.fileName = "telvitro_sa.midi";
                    return true;
                } else if (mediaType.equals("audio/sp-midi")) {
                    this.fileName = "telvitro_sa.mid";
                    return true;
                }
            } else {
                // A media header with unexpected fields is not parsed; the part is stored as it is
                return false;
            }
        }

        // Also reached for a well-formed header whose media type is not listed above.
        return false;
    }

    /**
     * Checks if there is a structured response in given byte array. Ascii
     * encoding must be assumed.
     * 
     * @param firstPart
     *            the array of byte containing the first SA part
     * @return {@code true} if parsed {@code false} otherwise
     */
    private boolean parseContentHeader(final byte[] firstPart) {
        // validHeader stays false for unlisted types, so such a part falls through to the media
        // header check.
        boolean validHeader = false;

        StringBuffer sb = new StringBuffer(firstPart.length * 2);
        for (int i = 0; i < firstPart.length; i++) {
            sb.append((char) firstPart[i]);
        }

        String[] contentLead = sb.toString().split(":");
        // Check to see if this is a content declaration.
        if (contentLead.length > 3 && contentLead[0].equals("CNTS")
                && contentLead[1].equals("TYPE")) {

            // We now know that the code is structured append,
            // now we have to parse the content header and
            // set the filename properly
            String[] contentTypeFields = contentLead[2].split(";");

            this.headerFields = contentLead[3].split(";");

            // Begin attempting the extraction of the data
            if (contentTypeFields.length > 1 && contentTypeFields[1].equals("LNG")
                    && this.headerFields.length > 1 && this.headerFields[1]
                    .equals("BODY")) {
                // Get the index of where the body begins
                this.bodyOffset = sb.toString().indexOf("BODY:");
                // bodyOffset now points at the first byte after "BODY:".
                this.bodyOffset = this.bodyOffset + 5;

                String mediaType = contentTypeFields[0];
                if (mediaType.equals("image/gif")) {
                    this.fileName = "telvitro_sa.gif";
                    validHeader = true;
                } else if (mediaType.equals("image/jpeg")) {
                    this.fileName = "telvitro_sa.jpg";
                    validHeader = true;
                } else if (mediaType.equals("image/png")) {
                    this.fileName = "telvitro_sa.png";
                    validHeader = true;
                } else if (mediaType.equals("application/x-mld")) {
                    this.fileName = "telvitro_sa.mld";
                    validHeader = true;
                } else if (mediaType.equals("audio/midi")) {
                    this.fileName = "telvitro_sa.midi";
                    validHeader = true;
                } else if (mediaType.equals("audio/mid")) {
                    this.fileName = "telvitro_sa.mid";
                    validHeader = true;
                }

            }
        }

        return validHeader;
    }

    /**
     * Decodes a BASE-64 encoded string to recover the original data.
     * 
     * @param strin
     *            A string containing BASE-64 encoded data.
     * @return An array containing decoded data.
     */
    private static byte[] decodeBase64(final String strin) {
        // Same decoding as decodeBase64Chars, taking a String.
        char[] in = strin.toCharArray();
        int iLen = in.length;
        if (iLen % 4 != 0) {
            throw new IllegalArgumentException("Length of Base64 encoded "
                    + "input string is not a multiple of 4.");
        }

        while (iLen > 0 && in[iLen - 1] == '=') {
            iLen--;
        }

        int oLen = iLen * 3 / 4;
        byte[] out = new byte[oLen];

        for (int iIdx = 0, oIdx = 0; iIdx < iLen;) {
            char i0 = in[iIdx++];
            char i1 = in[iIdx++];
            char i2 = iIdx < iLen ? in[iIdx++] : 'A';
            char i3 = iIdx < iLen ? in[iIdx++] : 'A';
            if (i0 > 127 || i1 > 127 || i2 > 127 || i3 > 127) {
                throw new IllegalArgumentException(
                        "Illegal character in Base64 encoded data.");
            }
            byte b0 = base64Reverse[i0];
            byte b1 = base64Reverse[i1];
            byte b2 = base64Reverse[i2];
            byte b3 = base64Reverse[i3];
            if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0) {
                throw new IllegalArgumentException(
                        "Illegal character in Base64 encoded data.");
            }
            int o0 = (b0 << 2) | (b1 >>> 4);
            int o1 = ((b1 & 0xf) << 4) | (b2 >>> 2);
            int o2 = ((b2 & 3) << 6) | b3;
            out[oIdx++] = (byte) o0;
            if (oIdx < oLen) {
                out[oIdx++] = (byte) o1;
            }
            if (oIdx < oLen) {
                out[oIdx++] = (byte) o2;
            }
        }
        return out;
    }

    /**
     * Open the content viewer given a file name.
     * 
     * @param fn
     *            name of the file located in the PRIVATE local storage.
     */
    private void openViewer(final String fn) {
        // Stays empty for a name without a dot, which opens the text viewer.
        String extension = "";

        if (fn.contains(".")) {
            if (fn.length() >= fn.lastIndexOf(".") + 1) {
                extension = fn.substring(fn.lastIndexOf(".") + 1).trim();
            }
        }

        // This comparison is case-sensitive, unlike the image checks below.
        if (extension.equals("mid") || extension.equals("midi")) {
            // MIDI content is not opened in a viewer
        } else if (extension.toLowerCase().equals("jpg")
                || extension.toLowerCase().equals("png")
                || extension.toLowerCase().equals("gif")) {
            Bundle bundle = new Bundle();
            bundle.putString("FILE_NAME", fn);
            bundle.putString("VIEWER_TYPE", "IMAGE");
            UiHelper.startActivityWithExtras(activity, StructuredAppendViewer.class
                    .getName(), bundle);
        } else {
            // Everything else, including .txt and .mld, opens as text.
            Bundle bundle = new Bundle();
            bundle.putString("FILE_NAME", fn);
            bundle.putString("VIEWER_TYPE", "TEXT");
            UiHelper.startActivityWithExtras(activity, StructuredAppendViewer.class
                    .getName(), bundle);
        }
    }

    // Mapping table from 6-bit nibbles to Base64 characters.
    private static char[] base64Chars = new char[64];

    static {
        // This block must stay above the base64Reverse block. Static initializers run in text
        // order, and that block reads this table.
        int i = 0;
        for (char c = 'A'; c <= 'Z'; c++) {
            base64Chars[i++] = c;
        }
        for (char c = 'a'; c <= 'z'; c++) {
            base64Chars[i++] = c;
        }
        for (char c = '0'; c <= '9'; c++) {
            base64Chars[i++] = c;
        }
        base64Chars[i++] = '+';
        base64Chars[i++] = '/';
    }

    // Mapping table from Base64 characters to 6-bit nibbles.
    private static byte[] base64Reverse = new byte[128];

    static {
        for (int i = 0; i < base64Reverse.length; i++) {
            // -1 marks a character outside the alphabet, which the decoders reject.
            base64Reverse[i] = -1;
        }
        for (int i = 0; i < 64; i++) {
            base64Reverse[base64Chars[i]] = (byte) i;
        }
    }
}
