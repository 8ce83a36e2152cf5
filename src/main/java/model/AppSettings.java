/*
 * Holds mutable process-wide static settings that every caller shares and that start from these
 * defaults in each process.
 */
package model;

public class AppSettings {
    public static String filePath = "";
    public static String userName = "";
    public static String shareText = "";
    public static int sortOrder = 0;
    public static boolean isSelected = false;
    public static boolean isEnabled = false;
}
