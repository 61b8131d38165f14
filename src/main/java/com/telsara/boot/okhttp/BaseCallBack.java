/*
 * Base class for HTTP callbacks; its constructor reads the type argument that a subclass such as
 * new BaseCallBack<Foo>(){} gives for T and keeps it in type. Subclasses handle error codes,
 * transport failures and a result already typed as T.
 */
package com.telsara.boot.okhttp;

import com.google.gson.internal.$Gson$Types;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;

import org.json.JSONException;

public abstract class BaseCallBack<T> {
    public  Type type;

    static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        // A subclass that extends the raw BaseCallBack has no type argument, so type stays null.
        if (superclass instanceof Class) {
            return null;
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        // Gson's canonicalize turns the reflected type into Gson's own Type implementations, so
        // equality and hashing of the stored type behave the same in every case.
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }
    public BaseCallBack() {
        type = getSuperclassTypeParameter(getClass());
    }

    public abstract void onError(int error) throws JSONException;

    public abstract void onFailure(Call call, IOException e) throws JSONException;

    public abstract void onSuccess(T bean) throws JSONException;
}
