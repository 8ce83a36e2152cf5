package com.ralrodor.birthday.videos.maker.exitpage;

/**
 * Where the exit page's ads list is cached; ExitActivity sets the paths for the running SDK.
 */
public class AdFilePaths {
    public static String adsJsonPath;
    public static String closePathPrefix;
    public static boolean cacheWritten;
}
