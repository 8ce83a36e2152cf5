/*
 * Sorts files in natural name order. compare walks both names together; where both hold a digit,
 * digitsEnd finds each digit run and stripZeros drops its leading zeros, so runs compare as
 * numbers, while other characters compare lowercased. When one name runs out, the name with less
 * left sorts first, and a plain compareTo breaks any remaining tie. INSTANCE is one shared,
 * stateless comparator.
 */
package app.files;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by name as a person would: ignoring case, with runs of digits compared as numbers,
 * so "sticker2.png" comes before "sticker10.png".
 */
public class FileNameComparator implements Comparator<File> {
    public static final FileNameComparator INSTANCE = new FileNameComparator();

    @Override
    public int compare(File first, File second) {
        String a = first.getName();
        String b = second.getName();
        int i = 0;
        int j = 0;
        while (i < a.length() && j < b.length()) {
            char ca = a.charAt(i);
            char cb = b.charAt(j);
            if (Character.isDigit(ca) && Character.isDigit(cb)) {
                int endA = digitsEnd(a, i);
                int endB = digitsEnd(b, j);
                String numberA = stripZeros(a.substring(i, endA));
                String numberB = stripZeros(b.substring(j, endB));
                // the longer number is the larger; equal lengths compare digit by digit
                int result = numberA.length() != numberB.length()
                        ? Integer.compare(numberA.length(), numberB.length()) : numberA.compareTo(numberB);
                if (result != 0) {
                    return result;
                }
                i = endA;
                j = endB;
            } else {
                int result = Character.compare(Character.toLowerCase(ca), Character.toLowerCase(cb));
                if (result != 0) {
                    return result;
                }
                i++;
                j++;
            }
        }
        // Example: "a01" and "a1" both end here with nothing left, so compareTo decides and '0' <
        // '1' puts "a01" first; "A.png" against "a.png" ties the same way.
        int result = Integer.compare(a.length() - i, b.length() - j);
        return result != 0 ? result : a.compareTo(b);
    }

    private static int digitsEnd(String s, int start) {
        int end = start;
        while (end < s.length() && Character.isDigit(s.charAt(end))) {
            end++;
        }
        return end;
    }

    private static String stripZeros(String digits) {
        int k = 0;
        // Stops one short of the end, so an all-zero run like "000" keeps "0" rather than becoming
        // empty.
        while (k < digits.length() - 1 && digits.charAt(k) == '0') {
            k++;
        }
        return digits.substring(k);
    }
}
