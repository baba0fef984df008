/*
 * Turns a bit stream into text by reading it in three encodation modes (numeric, alphanumeric and
 * an ISO/IEC 646 set) and switching between them when latch patterns appear. decodeText repeatedly
 * calls decodeChunk, which clears the shared text buffer, positions bitSource and runs decodeMode.
 * decodeMode dispatches on the mode held in bitSource to one of three segment decoders until a
 * segment finishes or stops advancing. Each segment decoder tests the next bits with a mode
 * predicate, decodes characters or digit pairs through readBitsAt, and may change the mode at its
 * end. Because bitSource and result are fields shared by every step, one decode must finish before
 * another starts on the same instance.
 */
package qrcode.decoder;

import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;
import com.google.zxing.oned.rss.expanded.decoders.BlockParsedResult;
import com.google.zxing.oned.rss.expanded.decoders.CurrentParsingState;
import com.google.zxing.oned.rss.expanded.decoders.DecodedChar;
import com.google.zxing.oned.rss.expanded.decoders.DecodedInformation;
import com.google.zxing.oned.rss.expanded.decoders.DecodedNumeric;
import com.google.zxing.oned.rss.expanded.decoders.FieldParser;

final class QrBitStreamDecoder {
    /**
     * Holds the read position and the current mode. The segment decoders move and switch it, and
     * decodeMode reads the mode on each pass.
     */
    private final CurrentParsingState bitSource = new CurrentParsingState();
    /**
     * Text of the chunk being decoded. All three segment decoders share it, and it is cleared at
     * the start of each decodeChunk.
     */
    private final StringBuilder result = new StringBuilder();
    /**
     * Bits to decode; every bounds check compares against its getSize().
     */
    private final BitArray bits;

    QrBitStreamDecoder(BitArray bits) {
        this.bits = bits;
    }

    /**
     * Reads 5 bits first: 15 gives '$', and 5 to 14 give '0' to '9', so 7 gives '2'. Any other
     * value is reread as 6 bits from the same start: 32 to 57 give 'A' to 'Z' (32 gives 'A'), and
     * 58 to 62 give the punctuation below. The returned position lies 5 or 6 bits on.
     * isAlphanumericMode admits only values handled here, so decodeAlphanumericSegment never
     * reaches the exception.
     */
    private DecodedChar decodeAlphanumeric(int bitPointer) {
        int fiveBitValue = this.readBitsAt(bitPointer, 5);
        if (fiveBitValue == 15) {
            return new DecodedChar(bitPointer + 5, '$');
        } else if (fiveBitValue >= 5 && fiveBitValue < 15) {
            return new DecodedChar(bitPointer + 5, (char)(fiveBitValue + 48 - 5));
        } else {
            int sixBitValue = this.readBitsAt(bitPointer, 6);
            if (sixBitValue >= 32 && sixBitValue < 58) {
                return new DecodedChar(bitPointer + 6, (char)(sixBitValue + 33));
            } else {
                char c;
                switch(sixBitValue) {
                    case 58:
                        c = '*';
                        break;
                    case 59:
                        c = ',';
                        break;
                    case 60:
                        c = '-';
                        break;
                    case 61:
                        c = '.';
                        break;
                    case 62:
                        c = '/';
                        break;
                    default:
                        throw new IllegalStateException("Decoding invalid alphanumeric value: " + sixBitValue);
                }

                return new DecodedChar(bitPointer + 6, c);
            }
        }
    }

    /**
     * Shares the 5-bit cases with decodeAlphanumeric, then reads 7 bits: 64 to 89 give 'A' to 'Z',
     * and 90 to 115 give 'a' to 'z' (90 gives 'a'). Remaining values are reread as 8 bits, with
     * 232 to 252 mapping to the punctuation and space below. isSpecialMode admits exactly these
     * ranges, so decodeSpecialSegment never reaches the FormatException.
     */
    private DecodedChar decodeSpecialChar(int bitPointer) throws FormatException {
        char c;
        int fiveBitValue = this.readBitsAt(bitPointer, 5);
        if (fiveBitValue == 15) {
            return new DecodedChar(bitPointer + 5, '$');
        } else if (fiveBitValue >= 5 && fiveBitValue < 15) {
            return new DecodedChar(bitPointer + 5, (char)(fiveBitValue + 48 - 5));
        } else {
            int sevenBitValue = this.readBitsAt(bitPointer, 7);
            if (sevenBitValue >= 64 && sevenBitValue < 90) {
                return new DecodedChar(bitPointer + 7, (char)(sevenBitValue + 1));
            } else if (sevenBitValue >= 90 && sevenBitValue < 116) {
                return new DecodedChar(bitPointer + 7, (char)(sevenBitValue + 7));
            } else {
                int eightBitValue = this.readBitsAt(bitPointer, 8);
                switch(eightBitValue) {
                    case 232:
                        c = '!';
                        break;
                    case 233:
                        c = '\"';
                        break;
                    case 234:
                        c = '%';
                        break;
                    case 235:
                        c = '&';
                        break;
                    case 236:
                        c = '\'';
                        break;
                    case 237:
                        c = '(';
                        break;
                    case 238:
                        c = ')';
                        break;
                    case 239:
                        c = '*';
                        break;
                    case 240:
                        c = '+';
                        break;
                    case 241:
                        c = ',';
                        break;
                    case 242:
                        c = '-';
                        break;
                    case 243:
                        c = '.';
                        break;
                    case 244:
                        c = '/';
                        break;
                    case 245:
                        c = ':';
                        break;
                    case 246:
                        c = ';';
                        break;
                    case 247:
                        c = '<';
                        break;
                    case 248:
                        c = '=';
                        break;
                    case 249:
                        c = '>';
                        break;
                    case 250:
                        c = '?';
                        break;
                    case 251:
                        c = '_';
                        break;
                    case 252:
                        c = ' ';
                        break;
                    default:
                        throw FormatException.getFormatInstance();
                }

                return new DecodedChar(bitPointer + 8, c);
            }
        }
    }

    /**
     * With 7 or more bits left, the 7-bit value v yields the digits (v - 8) / 11 and (v - 8) % 11,
     * so 30 gives 2 and 0, and 127 gives 10 and 9. isNumericMode ensures v is at least 8, so
     * neither part goes negative. With fewer than 7 bits left, 4 bits n are read and the position
     * jumps to the end: n = 0 gives 10 and 10, otherwise the result is n - 1 and 10, so 5 gives 4
     * and 10.
     */
    private DecodedNumeric decodeNumericBlock(int bitPointer) throws FormatException {
        int threeDigitBits;
        if (bitPointer + 7 > this.bits.getSize()) {
            threeDigitBits = readBitsAt(bitPointer, 4);
            if (threeDigitBits == 0) {
                return new DecodedNumeric(this.bits.getSize(), 10, 10);
            } else {
                return new DecodedNumeric(this.bits.getSize(), threeDigitBits - 1, 10);
            }
        } else {
            threeDigitBits = readBitsAt(bitPointer, 7);
            return new DecodedNumeric(bitPointer + 7, (threeDigitBits - 8) / 11, (threeDigitBits - 8) % 11);
        }
    }

    /**
     * Reads numBits bits from start, most significant first, so bits 1,0,1 give 5. There is no
     * range check; callers first bound start + numBits by bits.getSize().
     */
    static int readBits(BitArray bits, int start, int numBits) {
        int result = 0;
        for (int i = 0; i < numBits; i++) {
            if (bits.get(start + i)) {
                result |= 1 << numBits - i - 1;
            }}
        return result;
    }

    /**
     * True only when three bits remain and all of them are zero. With fewer than three bits left
     * it returns false, even if those bits are zero.
     */
    private  boolean isTerminator(int bitPointer) {
        int maxBitIndex = bitPointer + 3;
        if (maxBitIndex > bits.getSize()) {
            return false;
        }

        for (; bitPointer < maxBitIndex; bitPointer++) {
            if (bits.get(bitPointer)) {
                return false;
            }
        }


        return true;
    }

    /**
     * Matches the pattern 00100 bit by bit, checking only bits that exist, so a shorter tail that
     * agrees with its prefix also matches: a final 00 or 001 gives true. At least one bit must
     * remain.
     */
    private  boolean isAlphanumericRemainder(int bitOffset) {
        if (bitOffset + 1 > this.bits.getSize()) {
            return false;
        } else {
            for (int padCheck = 0; padCheck < 5; ++padCheck) {
                if (padCheck + bitOffset >= this.bits.getSize()) {
                    break;
                }

                if (padCheck == 2) {
                    if (!this.bits.get(bitOffset + 2)) {
                        return false;
                    }
                } else if (this.bits.get(padCheck + bitOffset)) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * True for four zero bits, or for a shorter all-zero tail such as a final 000. False when no
     * bit remains or any checked bit is set.
     */
    private boolean isNumericRemainder(int bitOffset) {
        if (bitOffset + 1 > this.bits.getSize()) {
            return false;
        } else {
            for (int padCheck = 0; padCheck < 4; ++padCheck) {
                if (padCheck + bitOffset >= this.bits.getSize()) {
                    break;
                }

                if (this.bits.get(padCheck + bitOffset)) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Accepts 5-bit values 5 to 15, or else 6-bit values 16 to 62. A value that needs more bits
     * than remain is rejected.
     */
    private boolean isAlphanumericMode(int bitPointer) {
        if (bitPointer + 5 > this.bits.getSize()) {
            return false;
        }

        int fiveBitValue = this.readBitsAt(bitPointer, 5);
        if (fiveBitValue >= 5 && fiveBitValue < 16) {
            return true;
        }
        if (bitPointer + 6 > this.bits.getSize()) {
            return false;
        }

        int sixBitValue = this.readBitsAt(bitPointer, 6);
        return sixBitValue >= 16 && sixBitValue < 63;
    }

    /**
     * Accepts the ranges decodeSpecialChar handles: 5-bit values 5 to 15, 7-bit values 64 to 115
     * and 8-bit values 232 to 252, each tested only when enough bits remain.
     */
    private boolean isSpecialMode(int bitPointer) {
        if (bitPointer + 5 > this.bits.getSize()) {
            return false;
        }

        int fiveBitValue = this.readBitsAt(bitPointer, 5);
        if (fiveBitValue >= 5 && fiveBitValue < 16) {
            return true;
        }

        if (bitPointer + 7 > this.bits.getSize()) {
            return false;
        }

        int sevenBitValue = this.readBitsAt(bitPointer, 7);
        if (sevenBitValue >= 64 && sevenBitValue < 116) {
            return true;
        }

        if (bitPointer + 8 > this.bits.getSize()) {
            return false;
        }

        int eightBitValue = this.readBitsAt(bitPointer, 8);
        return eightBitValue >= 232 && eightBitValue < 253;
    }

    /**
     * With fewer than 7 bits left, any tail of 4 to 6 bits counts as numeric, which matches the
     * short case of decodeNumericBlock. Otherwise one of the first four bits must be set, which
     * makes the 7-bit value at least 8: 0001 starts a block, while 0000 does not and is left to
     * isNumericRemainder.
     */
    private boolean isNumericMode(int bitPointer) {
        int maxBitIndex = bitPointer + 3;

        if (bitPointer + 7 > this.bits.getSize()) {
            return bitPointer + 4 <= this.bits.getSize();
        } else {
            for(int i = bitPointer; i < maxBitIndex; ++i) {
                if (this.bits.get(i)) {
                    return true;
                }
            }
            return this.bits.get(maxBitIndex);
        }

    }

    /**
     * Appends characters until the next bits fit no alphanumeric code or an FNC1 character ends
     * the segment. The 000 terminator is tested before the 00100 pattern, since both start with
     * two zeros.
     */
    private BlockParsedResult decodeAlphanumericSegment() {
        while (isAlphanumericMode(bitSource.getPosition())) {
            DecodedChar decodedChar = decodeAlphanumeric(bitSource.getPosition());
            bitSource.setPosition(decodedChar.getNewPosition());
            // A true isFNC1() ends the segment with the text collected so far, and this character is
            // not appended.
            if (decodedChar.isFNC1()) {
                DecodedInformation decodedSegment = new DecodedInformation(bitSource.getPosition(), result.toString());
                return new BlockParsedResult(decodedSegment, true);
            }
            result.append(decodedChar.getValue());
        }
        // When no code fits, a 000 run calls incrementPosition(3) and then setNumeric(). Otherwise a 00100 match either
        // steps 5 bits or, when 5 or fewer bits remain, moves to the end, and then calls setIsoIec646().
        if (isTerminator(bitSource.getPosition())) {
            bitSource.incrementPosition(3);
            bitSource.setNumeric();
        } else {
            if (isAlphanumericRemainder(bitSource.getPosition())) {
                if (bitSource.getPosition() + 5 < bits.getSize()) {
                    bitSource.incrementPosition(5);
                } else {
                    bitSource.setPosition(bits.getSize());
                }
                bitSource.setIsoIec646();
            }
        }
        // If neither pattern matched, the mode and position stay as the loop left them, and
        // decodeMode then stops on its next pass because nothing advances.
        return new BlockParsedResult(false);
    }

    private DecodedInformation decodeMode() throws FormatException {
        BlockParsedResult decodeStep;
        int prepPointer;
        // Keep decoding while the position advances and no segment has finished
        do {
            prepPointer = bitSource.getPosition();
            // Alpha is tested first, then ISO/IEC 646, and any other mode takes the numeric
            // branch.
            if (bitSource.isAlpha()) {
                decodeStep = decodeAlphanumericSegment();

            } else {
                if (bitSource.isIsoIec646()) {
                    decodeStep = decodeSpecialSegment();
                } else {
                    decodeStep = decodeNumericSegment();
                }
            }
            boolean endDecode = decodeStep.isFinished();
            // Stopping when a pass leaves bitSource.getPosition() unchanged keeps input that no table
            // accepts from looping forever.
            if (prepPointer == bitSource.getPosition() || endDecode) {
                break;
            }
        } while (true);

        // The finishing step carries the text. An unfinished step may carry none, which
        // decodeChunk handles by building its own result.
        return decodeStep.getDecodedInformation();
    }

    /**
     * Same structure as decodeAlphanumericSegment, using isSpecialMode and decodeSpecialChar. An
     * FNC1 character returns the text read so far as a finished result.
     */
    private BlockParsedResult decodeSpecialSegment() throws FormatException {
        while (isSpecialMode(bitSource.getPosition())) {
            DecodedChar decodedChar = decodeSpecialChar(bitSource.getPosition());
            bitSource.setPosition(decodedChar.getNewPosition());
            if (decodedChar.isFNC1()) {
                DecodedInformation decodedSegment = new DecodedInformation(bitSource.getPosition(), result.toString());
                return new BlockParsedResult(decodedSegment, true);
            }
            result.append(decodedChar.getValue());
        }
        // End handling matches the alphanumeric segment, except that a 00100 match calls setAlpha()
        // instead of setIsoIec646().
        if (isTerminator(bitSource.getPosition())) {
            bitSource.incrementPosition(3);
            bitSource.setNumeric();
        } else {
            if (isAlphanumericRemainder(bitSource.getPosition())) {
                if (bitSource.getPosition() + 5 < bits.getSize()) {
                    bitSource.incrementPosition(5);
                } else {
                    bitSource.setPosition(bits.getSize());
                }
                bitSource.setAlpha();
            }
        }
        return new BlockParsedResult(false);
    }

    /**
     * Each 7-bit block adds up to two digits to result. Running out of blocks without an FNC1
     * returns an unfinished result, possibly after latching to alpha.
     */
    private BlockParsedResult decodeNumericSegment() throws FormatException {
        while (isNumericMode(bitSource.getPosition())) {
            DecodedNumeric decodedNumeric = decodeNumericBlock(bitSource.getPosition());
            bitSource.setPosition(decodedNumeric.getNewPosition());
            // isFirstDigitFNC1() ends the segment before either component is appended. The second component is
            // carried in DecodedInformation only when isSecondDigitFNC1() is false.
            if (decodedNumeric.isFirstDigitFNC1()) {
                DecodedInformation decodedSegment;
                if (decodedNumeric.isSecondDigitFNC1()) {
                    decodedSegment = new DecodedInformation(bitSource.getPosition(), result.toString());
                } else {
                    decodedSegment = new DecodedInformation(bitSource.getPosition(), result.toString(), decodedNumeric.getSecondDigit());
                }
                return new BlockParsedResult(decodedSegment, true);
            }
            result.append(decodedNumeric.getFirstDigit());
            // isSecondDigitFNC1() stops after the first component, leaving the second digit out of the text.
            if (decodedNumeric.isSecondDigitFNC1()) {
                DecodedInformation decodedSegment = new DecodedInformation(bitSource.getPosition(), result.toString());
                return new BlockParsedResult(decodedSegment, true);
            }
            result.append(decodedNumeric.getSecondDigit());
        }
        // Four zeros, or a shorter zero tail at the end, call setAlpha() and then incrementPosition(4).
        if (isNumericRemainder(bitSource.getPosition())) {
            bitSource.setAlpha();
            bitSource.incrementPosition(4);
        }
        return new BlockParsedResult(false);
    }

    /**
     * Decodes chunk after chunk, appending each non-null FieldParser result, until a chunk ends where it
     * began. A chunk with isRemaining() passes its getRemainingValue() on as the start of the next chunk's text. The
     * returned string includes anything text held before the call.
     */
    String decodeText(StringBuilder text, int bitPointer) throws FormatException, NotFoundException {

        DecodedInformation currentDecodedSegment;
        String lastParsed = null;
        while (true) {
            // lastParsed is null on the first pass, so the first chunk starts from an empty
            // buffer.
            currentDecodedSegment = decodeChunk(bitPointer, lastParsed);
            String parsed = FieldParser.parseFieldsInGeneralPurpose(currentDecodedSegment.getNewString());
            if (parsed != null) {
                text.append(parsed);
            }

            if (currentDecodedSegment.isRemaining()) {
                lastParsed = String.valueOf(currentDecodedSegment.getRemainingValue());
            } else {
                lastParsed = null;
            }
            // A chunk that returns its own start, such as one starting and ending at 40, consumed
            // nothing, so looping again would only repeat it.
            if (bitPointer == currentDecodedSegment.getNewPosition()) {
                break;
            }
            bitPointer = currentDecodedSegment.getNewPosition();
        }
        return text.toString();
    }

    DecodedInformation decodeChunk(int bitPointer, String leftOver) throws FormatException {
        // Clearing is needed because result is a field; without it, each chunk would repeat the
        // text of the chunks before it.
        result.setLength(0);
        if (leftOver != null) {
            result.append(leftOver);
        }
        // decodeMode reads its start from bitSource, so the position must be set before the call.
        // The mode is not reset here and carries over from earlier chunks.
        bitSource.setPosition(bitPointer);
        DecodedInformation decodedSegment = decodeMode();

        // A null or unfinished segment still yields the text read so far, but without getRemainingValue().
        if (decodedSegment == null || !decodedSegment.isRemaining()) {
            return new DecodedInformation(bitSource.getPosition(), result.toString());
        }
        return new DecodedInformation(bitSource.getPosition(), result.toString(), decodedSegment.getRemainingValue());
    }

    /**
     * Instance shortcut to readBits over this decoder's bits; it adds no bounds check.
     */
    int readBitsAt(int start, int numBits) {
        return readBits(bits, start, numBits);
    }
}
