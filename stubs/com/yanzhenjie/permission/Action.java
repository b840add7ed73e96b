// Stand-in for the AndPermission library (not served by any registry): the answer to a permission request.
package com.yanzhenjie.permission;

public interface Action<T> {
    void onAction(T data);
}
