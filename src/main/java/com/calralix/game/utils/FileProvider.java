/*
 * Gives the app its own FileProvider class, which ApkInstaller uses for install URIs.
 */
package com.calralix.game.utils;

public class FileProvider extends android.support.v4.content.FileProvider {}
