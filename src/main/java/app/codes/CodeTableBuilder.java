package app.codes;

import com.google.zxing.common.BitArray;

import java.util.List;

abstract class CodeTableBuilder {
    static BitArray build(List<CodeEntry> codes) {
        // Two patterns per entry
        int totalPatterns = (codes.size() << 1);

        // The first entry contributes only its second pattern; a missing second
        // pattern on the last entry drops one more
        int requiredPatterns = codes.get(codes.size() - 1).getSecond() == null ? totalPatterns - 2 : totalPatterns - 1;

        BitArray result = new BitArray(12 * requiredPatterns);

        // Each pattern is written as 12 bits, most significant first, at pos
        int pos = 0;

        int codeValue = codes.get(0).getSecond().getValue();
        for (int i = 11; i >= 0; --i) {
            if ((codeValue & (1 << i)) != 0) {
                result.set(pos);
            }
            pos++;
        }

        for (int i = 1; i < codes.size(); i++) {
            CodeEntry entry = codes.get(i);
            codeValue = entry.getFirst().getValue();
            for (int j = 11; j >= 0; --j, ++pos) {
                if ((codeValue & (1 << j)) != 0) {
                    result.set(pos);
                }
            }

            if (entry.getSecond() == null) {
                continue;
            }
            codeValue = entry.getSecond().getValue();
            for (int j = 11; j >= 0; --j, ++pos) {
                if ((codeValue & (1 << j)) != 0) {
                    result.set(pos);
                }
            }
        }

        return result;
    }
}
