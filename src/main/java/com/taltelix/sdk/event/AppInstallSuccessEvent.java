/*
 * Plain event object holding one package name, set by its constructor.
 */
package com.taltelix.sdk.event;

/**
 * user下载app安装到手机上
 */

public class AppInstallSuccessEvent {

    public String packageName;

    public AppInstallSuccessEvent(String packageName) {
        this.packageName = packageName;
    }

}
