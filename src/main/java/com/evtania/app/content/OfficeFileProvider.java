package com.evtania.app.content;

import android.support.v4.content.FileProvider;

/**
 * Hands the SDK's documents and downloaded install packages to WPS and the system installer as
 * content:// addresses, under the authority "<application id>.OfficeFileProvider".
 */
public class OfficeFileProvider extends FileProvider {
}
