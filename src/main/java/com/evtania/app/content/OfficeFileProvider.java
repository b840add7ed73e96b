package com.evtania.app.content;

import android.support.v4.content.FileProvider;

/**
 * 把 SDK 的文档和下载的安装包以 content:// 地址交给 WPS 和系统安装程序，
 * 授权为 "应用包名.OfficeFileProvider"。
 */
public class OfficeFileProvider extends FileProvider {
}
