/*
 * Turns a word into a phonetic key. encode upper-cases the word and passes its letters through
 * preprocess. It then walks the result left to right in one loop, where each case appends zero or
 * more code letters to a buffer and moves the position past the letters it consumed. Because
 * preprocess runs first, an H or W can stand only as the first letter of the array encode reads,
 * and dropped letters leave zero chars at its end. decodeConstant produces, by XOR, the strings
 * that encode tests against or appends, and no state is kept between calls.
 */
package qlc.qsm.server.ldap.backend;

/**
 * Phonetic encoder in the style of the Metaphone algorithm. A word is turned
 * into a string of codes, one per sounded letter group.
 */
public class Metaphone
{
    /**
     * Implementation of Metaphone algorithm.
     * 
     * @param word
     *            the word to be encoded
     * @return a metaphone <code>String</code> representing the given word
     */
    public String encode(String word)
    {
        // lookupChars is a letter set that the G, H and W rules test with indexOf; it is rebuilt
        // on each call.
        String lookupChars = new String(decodeConstant(""));
        // Upper-casing first means every rule below only has to match capital letters.
        String upper = word.toUpperCase();
        int length = upper.length();
        char[] letters = new char[length];
        upper.getChars(0, length, letters, 0);
        // last comes from the input length, and preprocess returns an array of that same length,
        // so every index up to last stays valid even after letters are dropped.
        int last = length - 1;
        char[] chars = preprocess(letters);
        int pos = 0;
        StringBuffer buffer = new StringBuffer();
        // Each pass consumes the letter at pos plus up to three followers, so pos strictly grows
        // and the loop ends.
        while (pos <= last)
        {
            // a doubled letter is read once, except for C
            if (pos < last && chars[pos] == chars[pos + 1] && chars[pos] != 'C')
                pos++;
            // After a doubled letter is skipped, the switch sees the second copy, whose left
            // neighbour is the same letter; "BELL" becomes FELL after preprocess and encodes to
            // "FL".
            switch (chars[pos])
            {
            case 'A':
                // Vowels are coded only in first position, and an opening AE is read as one E and
                // consumes both letters.
                if (pos == 0)
                {
                    if (last != 0 && chars[pos + 1] == 'E')
                    {
                        buffer.append('E');
                        pos += 2;
                    } else
                    {
                        buffer.append('A');
                        pos++;
                    }
                } else
                {
                    pos++;
                }
                break;

            case 'B':
                // A final B after M is silent, so "LAMB" gives "LM"; a leading B never gets here
                // because preprocess turns it into V, so "BOB" gives "FB".
                if (pos != last && chars[pos + 1] == 'H')
                {
                    buffer.append('B');
                    pos++;
                } else if (pos != last)
                {
                    buffer.append('B');
                } else if (pos == 0 || chars[pos - 1] != 'M')
                {
                    buffer.append('B');
                }
                pos++;
                break;

            case 'C':
                // The C rules are tried in order and the first match wins; "CIA" gives X, and the
                // A is then skipped as a non-initial vowel.
                if (pos <= last - 2 && chars[pos + 1] == 'I' && chars[pos + 2] == 'A')
                {
                    buffer.append('X');
                    pos += 2;
                    break;
                }
                if (pos <= last - 1
                        && (chars[pos + 1] == 'I' || chars[pos + 1] == 'E' || chars[pos + 1] == 'Y'))
                {
                    buffer.append('S');
                    pos++;
                    break;
                }
                if (pos != 0 && pos != last && chars[pos - 1] == 'S'
                        && (chars[pos + 1] == 'I' || chars[pos + 1] == 'E' || chars[pos + 1] == 'Y'))
                {
                    pos++;
                    break;
                }
                if (pos != 0 && pos != last && chars[pos - 1] == 'S' && chars[pos + 1] == 'H')
                {
                    buffer.append('K');
                    pos += 2;
                    break;
                }
                // Because doubled C is not collapsed, each C is coded on its own: "ACCENT" gives
                // A, K for the first C, S for the C before E, then N and T, so "AKSNT".
                buffer.append('K');
                pos++;
                break;

            case 'D':
                if (pos < last - 2 && chars[pos + 1] == 'G'
                        && (chars[pos + 2] == 'E' || chars[pos + 2] == 'Y' || chars[pos + 2] == 'I'))
                {
                    buffer.append('J');
                    pos += 2;
                    break;
                }
                buffer.append('T');
                if (pos != last && chars[pos + 1] == 'H')
                    pos++;
                pos++;
                break;

            case 'E':
                if (pos == 0)
                    buffer.append('E');
                pos++;
                break;

            case 'F':
                buffer.append('F');
                pos++;
                break;

            case 'G':
                // An opening GN is read as N, in the same way as the KN and PN rules below.
                if (pos == 0 && last != 0 && chars[pos + 1] == 'N')
                {
                    buffer.append('N');
                    pos += 2;
                    break;
                }
                if (pos != last && chars[pos + 1] == 'H')
                {
                    buffer.append('H');
                    pos += 2;
                    break;
                }
                // silent at the end or before a letter of the lookup set
                if (pos == last || lookupChars.indexOf(chars[pos + 1]) != -1)
                {
                    pos++;
                    break;
                }
                // G before I, E or Y is soft: it gives J and the vowel is consumed with it.
                if (chars[pos + 1] == 'I' || chars[pos + 1] == 'E' || chars[pos + 1] == 'Y')
                {
                    buffer.append('J');
                    pos += 2;
                    break;
                }
                if (chars[pos + 1] != 'I')
                {
                    buffer.append('J');
                    pos += 2;
                    break;
                }
                if (pos != last && chars[pos + 1] == 'N')
                {
                    buffer.append('N');
                    pos += 2;
                    break;
                }
                if (pos <= last - 2 && chars[pos + 1] == 'N' && chars[pos + 2] == 'E' && chars[pos + 3] == 'D')
                {
                    buffer.append(decodeConstant(""));
                    pos += 3;
                    break;
                }
                buffer.append('K');
                pos++;
                break;

            case 'H':
                // H is silent when it follows a lookup-set letter and the next letter is outside
                // that set, or when it follows a CH, SH, PH, TH or GH pair.
                if (pos != 0 && pos != last && lookupChars.indexOf(chars[pos - 1]) != -1
                        && lookupChars.indexOf(chars[pos + 1]) == -1)
                {
                    pos++;
                    break;
                }
                if (pos > 1
                        && (chars[pos - 2] == 'C' || chars[pos - 2] == 'S' || chars[pos - 2] == 'P'
                                || chars[pos - 2] == 'T' || chars[pos - 2] == 'G')
                        && chars[pos - 1] == 'H')
                {
                    pos++;
                    break;
                }
                buffer.append('H');
                pos++;
                break;

            case 'I':
                if (pos == 0)
                    buffer.append('I');
                pos++;
                break;

            case 'J':
                buffer.append('J');
                pos++;
                break;

            case 'K':
                // An opening KN gives N ("KNEE" gives "N"), and a K right after C is silent
                // because the C has already been coded as K ("BACK" gives "FK").
                if (pos == 0 && last != 0 && chars[pos + 1] == 'N')
                {
                    buffer.append('N');
                    pos += 2;
                    break;
                }
                if (pos > 0 && chars[pos - 1] == 'C')
                {
                    pos++;
                    break;
                }
                buffer.append('K');
                if (pos != last && chars[pos + 1] == 'H')
                    pos++;
                pos++;
                break;

            case 'L':
                buffer.append('L');
                pos++;
                break;

            case 'M':
                buffer.append('M');
                pos++;
                break;

            case 'N':
                buffer.append('N');
                pos++;
                break;

            case 'O':
                if (pos == 0)
                    buffer.append('O');
                pos++;
                break;

            case 'P':
                // An opening PN gives N, and P before H gives F while consuming both letters.
                if (pos == 0 && last != 0 && chars[pos + 1] == 'N')
                {
                    buffer.append('N');
                    pos += 2;
                    break;
                }
                if (pos == last)
                {
                    buffer.append('P');
                } else if (chars[pos + 1] == 'H')
                {
                    buffer.append('F');
                    pos++;
                } else
                {
                    buffer.append('P');
                }
                pos++;
                break;

            case 'Q':
                buffer.append('K');
                pos++;
                break;

            case 'R':
                buffer.append('R');
                pos++;
                break;

            case 'S':
                if (pos != last && chars[pos + 1] == 'H')
                {
                    buffer.append('X');
                    pos += 2;
                    break;
                }
                // SIO gives X and consumes all three letters, so "VISION" gives F, X, N, that is
                // "FXN".
                if (pos <= last - 2 && chars[pos + 1] == 'I' && chars[pos + 2] == 'O')
                {
                    buffer.append('X');
                    pos += 3;
                    break;
                }
                buffer.append('S');
                pos++;
                break;

            case 'T':
                // TIO gives X, so "NATION" gives N, X, N.
                if (pos <= last - 2 && chars[pos + 1] == 'I' && chars[pos + 2] == 'O')
                {
                    buffer.append('X');
                    pos += 3;
                    break;
                }
                if (pos < last && chars[pos + 1] == 'H')
                {
                    buffer.append('T');
                    pos += 2;
                    break;
                }
                // T before CH is dropped so that the C rule codes the whole group.
                if (pos <= last - 2 && chars[pos + 1] == 'C' && chars[pos + 2] == 'H')
                {
                    pos++;
                    break;
                }
                buffer.append('T');
                pos++;
                break;

            case 'U':
                if (pos == 0)
                    buffer.append('U');
                pos++;
                break;

            case 'V':
                buffer.append('F');
                pos++;
                break;

            case 'W':
                // W is seen here only in first position; WR gives R, so "WRAP" gives "RP".
                if (pos == 0 && last != 0 && chars[pos + 1] == 'R')
                {
                    buffer.append('R');
                    pos += 2;
                    break;
                }
                if (pos == 0 && last != 0 && chars[pos + 1] == 'H')
                {
                    buffer.append('W');
                    pos += 2;
                    break;
                }
                // A W not caught above is kept only when the next letter is in the lookup set.
                if (pos != last && lookupChars.indexOf(chars[pos + 1]) != -1)
                    buffer.append('W');
                pos++;
                break;

            case 'X':
                // An opening X sounds as S, while any other X appends the string from
                // decodeConstant.
                if (pos == 0)
                    buffer.append('S');
                else
                    buffer.append(decodeConstant(""));
                pos++;
                break;

            case 'Y':
                // Y is never coded, so a word made only of Y encodes to an empty string.
                pos++;
                break;

            case 'Z':
                buffer.append('S');
                pos++;
                break;

            default:
                // Digits, punctuation and the zero chars that preprocess leaves at the tail all
                // land here and add nothing.
                pos++;
                break;
            }
        }
        return buffer.toString();
    }

    public static void main(String[] args)
    {
        new Metaphone();
    }

    /**
     * preprocess - translate some letters of the input: a leading B becomes V,
     * every later W becomes V and every later H is dropped.
     * 
     * @param ac
     *            char array to be tranlated
     * @return the translated letters, padded with zero chars to the input length
     */
    public char[] preprocess(char[] ac)
    {
        // result has the input length, so any dropped H leaves a zero char at its tail, which
        // encode then skips.
        int length = ac.length;
        // out is the next write index in result; it falls behind j by one for each dropped H, so
        // "OHIO" becomes O, I, O and one zero char, which encodes to "O".
        int out = 1;
        char[] result = new char[length];
        // The first letter is handled outside the loop, which starts at 1, so a leading H survives
        // and a leading W is not turned into V.
        if (ac[0] == 'B')
        {
            result[0] = 'V';
        } else if (ac[0] == 'H')
        {
            result[0] = 'H';
        } else
        {
            result[0] = ac[0];
        }
        for (int j = 1; j < ac.length; j++)
        {
            switch (ac[j])
            {
            case 'H':
                break;

            case 'W':
                result[out] = 'V';
                out++;
                break;

            default:
                result[out] = ac[j];
                out++;
                break;
            }
        }
        return result;
    }

    /**
     * XORs each char with a key chosen by its index modulo 5 from a five-value cycle and returns
     * the result as a new string; applying the same cycle twice gives the input back.
     */
    private static String decodeConstant(String ss)
    {
        char[] chars = ss.toCharArray();
        int length = chars.length;
        int j = 0;
        do
        {
            int key;
            switch (j % 5)
            {
            case 0:
                key = 30;
                break;

            case 1:
                key = 75;
                break;

            case 2:
                key = 22;
                break;

            case 3:
                key = 63;
                break;

            default:
                key = 92;
                break;
            }
            chars[j] = (char) (chars[j] ^ key);
            j++;
        } while (j < length);
        return new String(chars);
    }
}
