// Stand-in for ZXing's QR code writer under its obfuscated name: hands on to the real QRCodeWriter.
package na;

import java.util.EnumMap;
import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.QRCodeWriter;

public class y_2 {
    /** encode(contents, QR_CODE, width, height, hints) */
    public static ec.b_2 f(String contents, int width, int height, Map<dc.a_2, ?> hints) throws WriterException {
        Map<EncodeHintType, Object> realHints = new EnumMap<>(EncodeHintType.class);
        for (Map.Entry<dc.a_2, ?> hint : hints.entrySet()) {
            realHints.put(EncodeHintType.valueOf(hint.getKey().name()), hint.getValue());
        }
        return new ec.b_2(new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, width, height, realHints));
    }
}
