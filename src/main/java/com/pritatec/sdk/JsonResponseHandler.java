/*
 * Turns a finished HTTP request into a typed result. When the Boolean status is true, the buffered
 * bytes are decoded as UTF-8 and parsed by SdkUtils.parseValue into the callback's declared result
 * type. The callback then gets onResponse with success equal to the result being non-null.
 */
package com.pritatec.sdk;

import com.pritatec.common.callback.BaseCallback;
import com.pritatec.common.callback.Callback;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.ParameterizedType;

/**
 * 网络请求json响应回调
 */
final class JsonResponseHandler extends Callback {
    private ByteArrayOutputStream buffer;
    private BaseCallback callback;

    /**
     * 构造方法,创建此处理器
     *
     * @param buffer   响应输出流的缓冲器
     * @param callback 响应回调句柄
     */
    JsonResponseHandler(ByteArrayOutputStream buffer, BaseCallback callback) {
        this.buffer = buffer;
        this.callback = callback;
    }

    @Override
    public final void onResult(Object o) {
        Boolean status = (Boolean) o;
        Object result = null;
        try {
            buffer.close();
            if (status) {
                String res = new String(buffer.toByteArray(), "utf-8");
                if (Logger.debug)
                    Logger.debug("response=>" + res.replaceAll("\n", ""));
                // The result class is the second type argument of the callback's direct generic
                // superclass: a subclass of BaseCallback<X, Foo> parses into Foo. A raw subclass
                // fails this cast, and the error is logged.
                ParameterizedType pt = (ParameterizedType) callback.getClass().getGenericSuperclass();
                Class<?> type = (Class<?>) pt.getActualTypeArguments()[1];
                result = SdkUtils.parseValue(res, type);
            }
        } catch (Exception ex) {
            Logger.errorFormat(ex, "http json request.");
        }
        // A failed request, a parse error or a null parse all report false with a null result.
        callback.onResponse((result != null), result);
    }
}
