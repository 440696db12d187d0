/*
 * Turns text into a QR code bitmap. encode checks its arguments, reads the error correction level
 * and margin from the optional hints, and has the ZXing Encoder build the module grid.
 * renderMatrix then scales that grid and centers it on a white BitMatrix. No state is kept between
 * calls.
 */
package qr.encode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

import java.util.Map;

/**
 * Writes the encoded symbol into a new BitMatrix sized to the request, and never smaller than the symbol
 * plus its quiet zone on every side.
 */
public final class QrCodeWriter implements Writer {
    // Scales every module by the largest whole factor that fits and centers the code in the output.
    private static BitMatrix renderMatrix(QRCode qrCode, int width, int height, int quietZone) {
        ByteMatrix input = qrCode.getMatrix();
        if (input == null) {
            throw new IllegalStateException();
        }
        int inputWidth = input.getWidth();
        int inputHeight = input.getHeight();
        // Each side adds one quiet zone, so the footprint is the symbol plus twice the margin; for
        // example, a 21-module symbol with margin 4 needs 29.
        int qrWidth = inputWidth + (quietZone << 1);
        int qrHeight = inputHeight + (quietZone << 1);
        int outputWidth = Math.max(width, qrWidth);
        int outputHeight = Math.max(height, qrHeight);
        // Integer division picks one factor for both axes so modules stay square; a 100x100
        // request for that 29-wide footprint gives 3, and a 0x0 request gives 1.
        int multiple = Math.min(outputWidth / qrWidth, outputHeight / qrHeight);
        // Padding centers only the symbol, so the leftover space, here (100 - 63) / 2 = 18, serves
        // as the quiet zone and is always at least the margin times the factor.
        int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
        int topPadding = (outputHeight - (inputHeight * multiple)) / 2;
        BitMatrix output = new BitMatrix(outputWidth, outputHeight);
        int inputY = 0;
        int yOffset = topPadding;
        while (inputY < inputHeight) {
            int xOffset = leftPadding;
            for (int inputX = 0; inputX < inputWidth; inputX++) {
                // Only cells equal to 1 are dark; any other value leaves its block white, since a
                // new BitMatrix starts all clear.
                if (input.get(inputX, inputY) == 1) {
                    output.setRegion(xOffset, yOffset, multiple, multiple);
                }
                xOffset += multiple;
            }
            inputY++;
            yOffset += multiple;
        }
        return output;
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        return encode(contents, format, width, height, null);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map hints) throws WriterException {
        int quietZone;
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }
        if (format != BarcodeFormat.QR_CODE) {
            throw new IllegalArgumentException("Can only encode QR_CODE, but got ".concat(String.valueOf(format)));
        }
        // Zero is accepted and yields the smallest output: the footprint at scale 1.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Requested dimensions are too small: " + width + "x" + height);
        }
        ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.L;
        int margin = 4;
        if (hints != null) {
            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                // Using toString lets the hint be either the enum or its name; an unknown name
                // makes valueOf throw IllegalArgumentException.
                errorCorrectionLevel = ErrorCorrectionLevel.valueOf(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
            }
            if (hints.containsKey(EncodeHintType.MARGIN)) {
                // The margin hint is parsed from its text, so a non-numeric value throws
                // NumberFormatException.
                margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
            }
            quietZone = margin;
        } else {
            quietZone = 4;
        }
        QRCode code = Encoder.encode(contents, errorCorrectionLevel, hints);

        return renderMatrix(code, width, height, quietZone);
    }
}
